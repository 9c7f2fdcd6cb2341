/*
 * Holds one reservation job as the driver app sees it: passenger, account and payment details,
 * pickup, dropoff and stops, schedule and dispatch times, pricing flags, and extra passengers,
 * services, documents and custom fields. It has no behaviour of its own. The nested Property class
 * lists string names that match the fields for code that maps them by name. Being Serializable, an
 * instance can be written as a whole, which needs every field's type to be serializable too.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Job implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable; changing it makes Java reject previously
	 * written objects with InvalidClassException.
	 */
	private static final long serialVersionUID = -2368735484406713548L;

	/**
	 * JobNo and the other int fields without an initializer start at 0.
	 */
	public int JobNo;
	public String ResNo = "";
	public String PassengerFirstName = "";
	public String PassengerLastName = "";
	/**
	 * The only numeric field with a nonzero default; a new Job starts with 2 here.
	 */
	public int TripPurpose = 2;
	public String ProfileId = "";
	public int NumOfPassengers = 0;
	public int NumOfStops = 0;
	public String AccountName = "";
	public String AccountCode = "";
	public int PaymentMethod = 0;
	public int CreditCardType = 0;
	public String CreditCardCode = "";
	public String CreditCardNumberEnding = "";
	/**
	 * Stored as a float, so amounts are binary approximations; for example 0.1 is not held
	 * exactly.
	 */
	public float FlatRateRaw = 0;
	public String AccountDriverNotes = "";
	public String PassengerDriverNotes = "";
	public String SpecialInstructions = "";
	/**
	 * Pickup, Dropoff and every Date field start null until assigned, so readers must check before
	 * use.
	 */
	public JobLocation Pickup;
	public Date PickupDateTimeScheduled;
	public Date DriverSpotDateTime;
	public Date DriverReportDateTime;
	public int DispatchStatus;
	public Date DispatchDateTimeActualGMT;
	public Date DispatchDateTimeActualLocal;
	public Date JobStartDateTime;
	public Date DropoffDateTimeActual;
	public Date JobEndDateTime;
	public JobLocation Dropoff;
	/**
	 * Collections are created empty so callers can iterate or add without a null check.
	 */
	public ArrayList<JobLocation> Stops = new ArrayList<JobLocation>();
	public ArrayList<JobExtraService> ExtraServices = new ArrayList<JobExtraService>();
	/**
	 * These are Boolean objects, not primitives; they default to false, but if one is set to null,
	 * using it in a condition throws NullPointerException on unboxing.
	 */
	public Boolean PricingIsMandatory = false;
	public Boolean RideIsPriced = false;
	public Boolean SignatureSubmitted = false;
	public Boolean CreditCardSwiped = false;
	public Boolean PassengerDisputedCharges = false;
	public String VehicleType = "";
	/**
	 * The default char 0 is the NUL character, not the digit '0'.
	 */
	public char ResType = 0;
	public String EmailAddress = "";
	public ArrayList<JobExtraPassenger> ExtraPassengers = new ArrayList<JobExtraPassenger>();
	public boolean SuppressPricingOnServiceAck = false;
	public String ChangedFieldIdsList = "";
	public String PassengerPhoneNumber = "";
	public String CallerPhoneNumber = "";
	public String VehicleNumber = "";
	public String DriverEta = "";
	public ArrayList<JobDocumentItem> DocumentItems = new ArrayList<JobDocumentItem>();
	public ArrayList<JobCustomField> JobCustomFields = new ArrayList<JobCustomField>();
	public int GratuityHandlingMethod = 0;
	public int ServiceAckDisplayOption = 0;
	public int PackagePODOption = 0;
	/**
	 * Both flags default to false by the language rule.
	 */
	public boolean showGoogleDrivingMetics;
	public boolean showAppleDrivingMetrics;
	public boolean isExtraDriver = false;

	public boolean healthSurveyCompleted = false;
	public int ResStatus;
	public Date CreditCardExpDate;
	public String RunType = "";
	public String PaymentMethodCode = "";

	public String CellPhoneNumber = "";

	public boolean ShowCollectVoucherFromPassenger = false;

	public String BackofficePaymentMethodCode = "";
	/**
	 * Created eagerly, so it is never null on a new Job, while Greeter below starts null and needs
	 * a check.
	 */
	public NameSignCompany NameSignOverride = new NameSignCompany();
	public String NameSignText = "";
	public String CurrencyCode = "";
	public String CurrencySymbol = "";

	public String SegmentRowId = "";
	public String VehicleId = "";

	public JobGreeter Greeter = null;

	/**
	 * Each constant equals its field's name, so code that maps data by name can use these instead
	 * of literals; renaming a field without its constant breaks that match.
	 */
	public static class Property {

		public static final String JobNo = "JobNo";
		public static final String ResNo = "ResNo";
		public static final String PassengerFirstName = "PassengerFirstName";
		public static final String PassengerLastName = "PassengerLastName";
		public static final String TripPurpose = "TripPurpose";
		public static final String ProfileId = "ProfileId";
		public static final String NumOfPassengers = "NumOfPassengers";
		public static final String NumOfStops = "NumOfStops";
		public static final String AccountName = "AccountName";
		public static final String AccountCode = "AccountCode";
		public static final String PaymentMethod = "PaymentMethod";
		public static final String CreditCardType = "CreditCardType";
		public static final String CreditCardCode = "CreditCardCode";
		public static final String CreditCardNumberEnding = "CreditCardNumberEnding";
		public static final String FlatRateRaw = "FlatRateRaw";
		public static final String AccountDriverNotes = "AccountDriverNotes";
		public static final String PassengerDriverNotes = "PassengerDriverNotes";
		public static final String SpecialInstructions = "SpecialInstructions";
		public static final String Pickup = "Pickup";
		public static final String PickupDateTimeScheduled = "PickupDateTimeScheduled";
		public static final String DriverSpotDateTime = "DriverSpotDateTime";
		public static final String DriverReportDateTime = "DriverReportDateTime";
		public static final String DispatchStatus = "DispatchStatus";
		public static final String DispatchDateTimeActualGMT = "DispatchDateTimeActualGMT";
		public static final String DispatchDateTimeActualLocal = "DispatchDateTimeActualLocal";
		public static final String JobStartDateTime = "JobStartDateTime";
		public static final String DropoffDateTimeActual = "DropoffDateTimeActual";
		public static final String JobEndDateTime = "JobEndDateTime";
		public static final String Dropoff = "Dropoff";
		public static final String Stops = "Stops";
		public static final String ExtraServices = "ExtraServices";
		public static final String PricingIsMandatory = "PricingIsMandatory";
		public static final String RideIsPriced = "RideIsPriced";
		public static final String SignatureSubmitted = "SignatureSubmitted";
		public static final String CreditCardSwiped = "CreditCardSwiped";
		public static final String PassengerDisputedCharges = "PassengerDisputedCharges";
		public static final String VehicleType = "VehicleType";
		public static final String ResType = "ResType";
		public static final String EmailAddress = "EmailAddress";
		public static final String ExtraPassengers = "ExtraPassengers";
		public static final String SuppressPricingOnServiceAck = "SuppressPricingOnServiceAck";
		public static final String ChangedFieldIdsList = "ChangedFieldIdsList";
		public static final String PassengerPhoneNumber = "PassengerPhoneNumber";
		public static final String VehicleNumber = "VehicleNumber";
		public static final String DriverEta = "DriverEta";
		public static final String DocumentItems = "DocumentItems";
		public static final String JobCustomFields = "JobCustomFields";
		public static final String GratuityHandlingMethod = "GratuityHandlingMethod";
		public static final String ServiceAckDisplayOption = "ServiceAckDisplayOption";
		public static final String CallerPhoneNumber = "CallerPhoneNumber";
		public static final String PackagePODOption = "PackagePODOption";
		public static final String healthSurveyCompleted = "healthSurveyCompleted";

		public static final String ResStatus = "ResStatus";
		public static final String CreditCardExpDate = "CreditCardExpDate";
		public static final String RunType = "RunType";
		public static final String PaymentMethodCode = "PaymentMethodCode";
		public static final String CellPhoneNumber = "CellPhoneNumber";
		public static final String isExtraDriver = "isExtraDriver";
		public static final String ShowCollectVoucherFromPassenger = "ShowCollectVoucherFromPassenger";
		public static final String BackofficePaymentMethodCode = "BackofficePaymentMethodCode";

		public static final String NameSignOverride = "NameSignOverride";
		public static final String NameSignText = "NameSignText";

		public static final String CurrencyCode = "CurrencyCode";
		public static final String CurrencySymbol = "CurrencySymbol";

		public static final String SegmentRowId = "SegmentRowId";
		public static final String VehicleId = "VehicleId";
		public static final String Greeter = "Greeter";

	}

}
