/*
 * Builds the new-ride booking request that ksoap2 serializes through the KvmSerializable
 * interface. The constructor fills the session-derived credentials from General.session. The
 * caller then sets the booking fields, including the nested Pickup, Dropoff and PaymentInput
 * objects, which are written as child elements through their own KvmSerializable methods. When the
 * request is written, ksoap2 asks getPropertyCount for 24 and then, for each index in turn, gets
 * the name and type from getPropertyInfo and the value from getProperty, so each index maps to one
 * element in that order. setProperty parses text back into the typed fields by the same indexes.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Request for the EnterNewRide call. Its own fields take indexes 0 to 17 and the inherited driver
 * credentials follow at 18 to 23.
 */
public class EnterNewRideInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Names used as the written element names; each must match the element the service expects,
	 * and its position is set by the index that refers to it in the switches.
	 */
	public static class Property
	{
		public static final String AccountCode = "AccountCode";
		public static final String BookingType = "BookingType";
		public static final String Pickup = "Pickup";
		public static final String Dropoff = "Dropoff";
		public static final String PickupDateTime = "PickupDateTime";
		public static final String DidPromptForPassengerName = "DidPromptForPassengerName";
		public static final String PassengerFirstName = "PassengerFirstName";
		public static final String PassengerLastName = "PassengerLastName";
		public static final String DidPromptForBookingAgent = "DidPromptForBookingAgent";
		public static final String BookingAgentFirstName = "BookingAgentFirstName";
		public static final String BookingAgentLastName = "BookingAgentLastName";
		public static final String CellPhone = "CellPhone";
		public static final String EmailAddress = "EmailAddress";
		public static final String SpecialInstructions = "SpecialInstructions";
		public static final String SegmentTypeId = "SegmentTypeId";
		public static final String ServiceTypeId = "ServiceTypeId";
		public static final String VehicleTypeId = "VehicleTypeId";
		public static final String PaymentInput = "PaymentInput";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String AccountCode;
	public int BookingType;
	/**
	 * Pickup and Dropoff are nested location objects; their JobLocationType decides whether the
	 * airport, landmark or address fields carry the place.
	 */
	public EnterNewRideLocation Pickup;
	public EnterNewRideLocation Dropoff;
	/**
	 * Sent as the Date object itself; only setProperty converts from text, using the pattern
	 * below.
	 */
	public Date PickupDateTime;
	public boolean DidPromptForPassengerName;
	public String PassengerFirstName;
	public String PassengerLastName;
	public boolean DidPromptForBookingAgent;
	public String BookingAgentFirstName;
	public String BookingAgentLastName;
	public String CellPhone;
	public String EmailAddress;
	public String SpecialInstructions;
	public String SegmentTypeId;
	public String ServiceTypeId;
	public String VehicleTypeId;
	/**
	 * Nested payment element; its card fields are meant only for credit-card methods.
	 */
	public EnterNewRidePaymentInput PaymentInput;

	/**
	 * Copies the device and session fields from the current session when one exists. DriverId and
	 * DriverPin are left for the caller. Any exception is logged and the object is still built.
	 */
	public EnterNewRideInput()
	{
		// Only DeviceId, DeviceType, ProviderCode and SessionToken come from the session; every
		// booking field starts at its Java default: null, 0 or false.
		try
		{
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception e)
		{
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// Primitive fields come back boxed as Integer or Boolean; an index outside 0 to 23 returns
		// null.
		switch (index)
		{
		case 0:
			return AccountCode;
		case 1:
			return BookingType;
		case 2:
			return Pickup;
		case 3:
			return Dropoff;
		case 4:
			return PickupDateTime;
		case 5:
			return DidPromptForPassengerName;
		case 6:
			return PassengerFirstName;
		case 7:
			return PassengerLastName;
		case 8:
			return DidPromptForBookingAgent;
		case 9:
			return BookingAgentFirstName;
		case 10:
			return BookingAgentLastName;
		case 11:
			return CellPhone;
		case 12:
			return EmailAddress;
		case 13:
			return SpecialInstructions;
		case 14:
			return SegmentTypeId;
		case 15:
			return ServiceTypeId;
		case 16:
			return VehicleTypeId;
		case 17:
			return PaymentInput;
		case 18:
			return DriverId;
		case 19:
			return DriverPin;
		case 20:
			return DeviceType;
		case 21:
			return DeviceId;
		case 22:
			return SessionToken;
		case 23:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of indexes handled in each switch, 18 own fields plus 6 inherited
		// ones.
		return 24;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// The type set here tells ksoap2 how to write each value, so it must match the field's
		// Java type at the same index; the hashtable argument is unused.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.AccountCode;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.BookingType;
			break;
		case 2:
			propertyinfo.type = EnterNewRideLocation.class;
			propertyinfo.name = Property.Pickup;
			break;
		case 3:
			propertyinfo.type = EnterNewRideLocation.class;
			propertyinfo.name = Property.Dropoff;
			break;
		case 4:
			// Typed as Date, so writing it relies on how the envelope handles Date values.
			propertyinfo.type = Date.class;
			propertyinfo.name = Property.PickupDateTime;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.BOOLEAN_CLASS;
			propertyinfo.name = Property.DidPromptForPassengerName;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.PassengerFirstName;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.PassengerLastName;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.BOOLEAN_CLASS;
			propertyinfo.name = Property.DidPromptForBookingAgent;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.BookingAgentFirstName;
			break;
		case 10:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.BookingAgentLastName;
			break;
		case 11:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.CellPhone;
			break;
		case 12:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.EmailAddress;
			break;
		case 13:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SpecialInstructions;
			break;
		case 14:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SegmentTypeId;
			break;
		case 15:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ServiceTypeId;
			break;
		case 16:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.VehicleTypeId;
			break;
		case 17:
			propertyinfo.type = EnterNewRidePaymentInput.class;
			propertyinfo.name = Property.PaymentInput;
			break;
		case 18:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 19:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 20:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 21:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 22:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 23:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Apart from the casts at indexes 2, 3 and 17, every case calls toString on the value, so
		// a null value throws NullPointerException before any field changes.
		switch (index)
		{
		case 0:
			AccountCode = value.toString();
			break;
		case 1:
			// Non-numeric text throws NumberFormatException and leaves BookingType unchanged.
			BookingType = Integer.parseInt(value.toString());
			break;
		case 2:
			Pickup = (EnterNewRideLocation) value;
			break;
		case 3:
			Dropoff = (EnterNewRideLocation) value;
			break;
		case 4:
			// The pattern is month-day-year with a 24-hour clock, read in the device's default
			// time zone; SimpleDateFormat is lenient by default, so an out-of-range field such as
			// month 13 rolls over instead of failing.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			try
			{
				PickupDateTime = format.parse(value.toString());
			}
			catch (ParseException e)
			{
				// an unparseable date leaves the field unchanged
			}
			break;
		case 5:
			// parseBoolean gives true only for "true" in any letter case; "1", "yes" or empty text
			// all give false.
			DidPromptForPassengerName = Boolean.parseBoolean(value.toString());
			break;
		case 6:
			PassengerFirstName = value.toString();
			break;
		case 7:
			PassengerLastName = value.toString();
			break;
		case 8:
			DidPromptForBookingAgent = Boolean.parseBoolean(value.toString());
			break;
		case 9:
			BookingAgentFirstName = value.toString();
			break;
		case 10:
			BookingAgentLastName = value.toString();
			break;
		case 11:
			CellPhone = value.toString();
			break;
		case 12:
			EmailAddress = value.toString();
			break;
		case 13:
			SpecialInstructions = value.toString();
			break;
		case 14:
			SegmentTypeId = value.toString();
			break;
		case 15:
			ServiceTypeId = value.toString();
			break;
		case 16:
			VehicleTypeId = value.toString();
			break;
		case 17:
			// Throws ClassCastException unless the value is an EnterNewRidePaymentInput; null is
			// accepted and clears the payment.
			PaymentInput = (EnterNewRidePaymentInput) value;
			break;
		case 18:
			DriverId = value.toString();
			break;
		case 19:
			DriverPin = value.toString();
			break;
		case 20:
			// Same integer parsing as BookingType; bad text throws and leaves DeviceType
			// unchanged.
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 21:
			DeviceId = value.toString();
			break;
		case 22:
			SessionToken = value.toString();
			break;
		case 23:
			ProviderCode = value.toString();
			break;
		}
	}
}
