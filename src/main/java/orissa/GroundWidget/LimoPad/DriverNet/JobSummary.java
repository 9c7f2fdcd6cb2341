/*
 * Holds a flat summary of one job as public fields: reservation and vehicle identifiers, numeric
 * status codes, account and name-sign text, start and end times, a pickup address group and a
 * dropoff address group, the passenger's name, and flags about signature, card, pricing and
 * disputes. It has no methods and is not KvmSerializable, so its fields are read and written
 * directly. The nested Property class gives each field's name as a string constant. Serializable
 * lets an instance be stored or passed in Java serialized form.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class JobSummary implements Serializable {

    /**
     * Serialization identity; changing it makes instances serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2441072919033109872L;

    public int JobNo;
    public char ResType;
    public String ResNo;
    public String VehicleType;
    public String VehicleId;
    public int PaymentMethod;
    public int NumOfServices;
    public int NumOfPassengers;
    public int ResStatus;
    public int DispatchStatus;

    public String AccountCode;
    public String AccountName;
    public String NameSignText;
    public boolean HasNameSignOverride;
    /**
     * PricingIsMandatory and the other Boolean fields are boxed, so each can be null as well as
     * false; unboxing a null one, as in an if test, throws NullPointerException.
     */
    public Boolean PricingIsMandatory;
    public Date JobStartDateTime;
    public Date JobEndDateTime;

    /**
     * Apart from the Pickup prefix, these fields share their names with JobLocation fields (the
     * location type aside), and the dropoff group below follows the same pattern.
     */
    public String PickupDispatchZoneCode;
    public String PickupDispatchZoneDesc;
    public String PickupAddressLine2;
    public String PickupAddressOnLocation;
    public String PickupCity;
    public String PickupState;
    public String PickupStreetName;
    public String PickupStreetNo;
    public String PickupZipCode;
    public String PickupFlightNo;
    public String PickupFlightAirlinePK;
    public Date PickupFlightTime;
    public String PickupRoomNumber;
    public String PickupAddressCrossStreets;
    /**
     * The pickup group carries a scheduled time, while the dropoff group carries an actual time;
     * neither group has the other kind.
     */
    public Date PickupDateTimeScheduled;
    public int PickupLocationType;
    public GeoCoordinate PickupCoordinate;

    public String DropoffDispatchZoneCode;
    public String DropoffDispatchZoneDesc;
    public String DropoffAddressLine2;
    public String DropoffAddressOnLocation;
    public String DropoffCity;
    public String DropoffState;
    public String DropoffStreetName;
    public String DropoffStreetNo;
    public String DropoffZipCode;
    public String DropoffFlightNo;
    public String DropoffFlightAirlinePK;
    public Date DropoffFlightTime;
    public String DropoffRoomNumber;
    public String DropoffAddressCrossStreets;
    public Date DropoffDateTimeActual;
    public int DropoffLocationType;
    public GeoCoordinate DropoffCoordinate;

    public String PassengerFirstName;
    public String PassengerLastName;
    public int NumOfStops;
    public int VoucherImageOption;
    public Boolean SignatureSubmitted;
    public Boolean CreditCardSwiped;
    public Boolean RideIsPriced;
    public Boolean PassengerDisputedCharges;
    public Boolean HasSpecialInstructions;
    /**
     * ResHasChanged is a primitive boolean, so unlike the boxed flags above it cannot be null and
     * starts false.
     */
    public boolean ResHasChanged;
    public String SegmentRowId;
    /**
     * Starts at 2, the same default that JobLocation uses.
     */
    public int TripPurpose = 2;

    /**
     * The text of each constant equals the field of the same name, and the constants follow the
     * field order, so field names are available as strings in one place.
     */
    public static class Property {
        public static final String JobNo = "JobNo";
        public static final String ResType = "ResType";
        public static final String ResNo = "ResNo";
        public static final String VehicleType = "VehicleType";
        public static final String VehicleId = "VehicleId";
        public static final String PaymentMethod = "PaymentMethod";
        public static final String NumOfServices = "NumOfServices";
        public static final String NumOfPassengers = "NumOfPassengers";
        public static final String ResStatus = "ResStatus";
        public static final String DispatchStatus = "DispatchStatus";

        public static final String AccountCode = "AccountCode";
        public static final String AccountName = "AccountName";
        public static final String NameSignText = "NameSignText";
        public static final String HasNameSignOverride = "HasNameSignOverride";
        public static final String PricingIsMandatory = "PricingIsMandatory";
        public static final String JobStartDateTime = "JobStartDateTime";
        public static final String JobEndDateTime = "JobEndDateTime";

        public static final String PickupDispatchZoneCode = "PickupDispatchZoneCode";
        public static final String PickupDispatchZoneDesc = "PickupDispatchZoneDesc";
        public static final String PickupAddressLine2 = "PickupAddressLine2";
        public static final String PickupAddressOnLocation = "PickupAddressOnLocation";
        public static final String PickupCity = "PickupCity";
        public static final String PickupState = "PickupState";
        public static final String PickupStreetName = "PickupStreetName";
        public static final String PickupStreetNo = "PickupStreetNo";
        public static final String PickupZipCode = "PickupZipCode";
        public static final String PickupFlightNo = "PickupFlightNo";
        public static final String PickupFlightAirlinePK = "PickupFlightAirlinePK";
        public static final String PickupFlightTime = "PickupFlightTime";
        public static final String PickupRoomNumber = "PickupRoomNumber";
        public static final String PickupAddressCrossStreets = "PickupAddressCrossStreets";
        public static final String PickupDateTimeScheduled = "PickupDateTimeScheduled";
        public static final String PickupLocationType = "PickupLocationType";
        public static final String PickupCoordinate = "PickupCoordinate";

        public static final String DropoffDispatchZoneCode = "DropoffDispatchZoneCode";
        public static final String DropoffDispatchZoneDesc = "DropoffDispatchZoneDesc";
        public static final String DropoffAddressLine2 = "DropoffAddressLine2";
        public static final String DropoffAddressOnLocation = "DropoffAddressOnLocation";
        public static final String DropoffCity = "DropoffCity";
        public static final String DropoffState = "DropoffState";
        public static final String DropoffStreetName = "DropoffStreetName";
        public static final String DropoffStreetNo = "DropoffStreetNo";
        public static final String DropoffZipCode = "DropoffZipCode";
        public static final String DropoffFlightNo = "DropoffFlightNo";
        public static final String DropoffFlightAirlinePK = "DropoffFlightAirlinePK";
        public static final String DropoffFlightTime = "DropoffFlightTime";
        public static final String DropoffRoomNumber = "DropoffRoomNumber";
        public static final String DropoffAddressCrossStreets = "DropoffAddressCrossStreets";
        public static final String DropoffDateTimeActual = "DropoffDateTimeActual";
        public static final String DropoffLocationType = "DropoffLocationType";
        public static final String DropoffCoordinate = "DropoffCoordinate";

        public static final String PassengerFirstName = "PassengerFirstName";
        public static final String PassengerLastName = "PassengerLastName";
        public static final String NumOfStops = "NumOfStops";
        public static final String VoucherImageOption = "VoucherImageOption";
        public static final String SignatureSubmitted = "SignatureSubmitted";
        public static final String CreditCardSwiped = "CreditCardSwiped";
        public static final String RideIsPriced = "RideIsPriced";
        public static final String PassengerDisputedCharges = "PassengerDisputedCharges";
        public static final String HasSpecialInstructions = "HasSpecialInstructions";
        public static final String ResHasChanged = "ResHasChanged";
        public static final String SegmentRowId = "SegmentRowId";
        public static final String TripPurpose = "TripPurpose";
    }

}
