/*
 * Builds the book-out request for ksoap2. The constructor copies credentials from General.session,
 * and the caller sets DriverId, DriverPin, location, zone and the two int codes. Serialization
 * walks indexes 0 to 10, using getPropertyInfo for each name and type and getProperty for each
 * value, and setProperty reads values back by the same index. Every switch and the count share one
 * order, so each change must touch all of them.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Request for the BookOut2 call. Its own fields take indexes 0 to 4 and the inherited driver
 * credentials follow at 5 to 10.
 */
public class BookOutInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names. This class hides DriverAuthInput.Property, so all eleven names are reachable
	 * under BookOutInput.Property.
	 */
	public static class Property
	{
		public static final String DriverCoordinate = "DriverCoordinate";
		public static final String ZoneCode = "ZoneCode";
		public static final String ZoneUniqueId = "ZoneUniqueId";
		public static final String WorkingState = "WorkingState";
		public static final String BookOutType = "BookOutType";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public GeoCoordinate DriverCoordinate;
	public String ZoneCode;
	public String ZoneUniqueId;
	/**
	 * WorkingState and BookOutType are plain ints, so one the caller never sets is sent as 0.
	 */
	public int WorkingState;
	public int BookOutType;

	/**
	 * Copies the device and session fields from the current session when one exists. DriverId and
	 * DriverPin are left for the caller. Any exception is logged and the object is still built.
	 */
	public BookOutInput()
	{
		try
		{
			// When there is no session or no stored credentials, the strings stay null and
			// DeviceType stays 0, and nothing in this constructor fills them.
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
			// Logging keeps construction from failing. Fields copied before the exception keep
			// their values.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return DriverCoordinate;
		case 1:
			return ZoneCode;
		case 2:
			return ZoneUniqueId;
		case 3:
			// Boxed to Integer to match the INTEGER_CLASS type given for index 3; index 4 works
			// the same way.
			return WorkingState;
		case 4:
			return BookOutType;
		case 5:
			return DriverId;
		case 6:
			return DriverPin;
		case 7:
			return DeviceType;
		case 8:
			return DeviceId;
		case 9:
			return SessionToken;
		case 10:
			return ProviderCode;
		}

		// Indexes below 0 or above 10 give null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			// The declared class must match what getProperty(0) returns, which is a GeoCoordinate
			// or null.
			propertyinfo.type = GeoCoordinate.class;
			propertyinfo.name = Property.DriverCoordinate;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ZoneCode;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ZoneUniqueId;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.WorkingState;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.BookOutType;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 10:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// A value of any other class throws ClassCastException.
			DriverCoordinate = (GeoCoordinate) value;
			break;
		case 1:
			// A null value throws NullPointerException at toString in this and every later string
			// case. Indexes with no case change nothing.
			ZoneCode = value.toString();
			break;
		case 2:
			ZoneUniqueId = value.toString();
			break;
		case 3:
			// Integer.parseInt needs whole-number text. For example, "1" gives 1, while empty or
			// decimal text throws NumberFormatException; cases 4 and 7 behave the same.
			WorkingState = Integer.parseInt(value.toString());
			break;
		case 4:
			BookOutType = Integer.parseInt(value.toString());
			break;
		case 5:
			DriverId = value.toString();
			break;
		case 6:
			DriverPin = value.toString();
			break;
		case 7:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 8:
			DeviceId = value.toString();
			break;
		case 9:
			SessionToken = value.toString();
			break;
		case 10:
			ProviderCode = value.toString();
			break;
		}
	}
}
