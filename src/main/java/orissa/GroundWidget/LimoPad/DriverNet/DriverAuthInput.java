/*
 * Holds the six driver credentials and serializes them for ksoap2 on its own, in the order given
 * by getPropertyInfo and getProperty. Subclasses add request fields by overriding all four
 * KvmSerializable methods. They place their own fields first and these credentials after them, so
 * the indexes here apply only to a plain DriverAuthInput.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The driver's credentials sent with every DriverNet call, either as the "driverAuthInput"
 * argument or inherited by a request type. Its own properties take indexes 0 to 5.
 */
public class DriverAuthInput implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String DriverId;
	public String DriverPin;
	public int DeviceType;
	public String DeviceId;
	public String SessionToken;
	public String ProviderCode;

	/**
	 * Leaves every string null and DeviceType 0. Each subclass constructor shown calls this one
	 * implicitly, then fills its own fields.
	 */
	public DriverAuthInput()
	{
	}

	/**
	 * Stores the six values as given, with no checks for null or empty text.
	 */
	public DriverAuthInput(String driverId, String driverPin, int deviceType, String deviceId, String sessionToken, String providerCode)
	{
		DriverId = driverId;
		DriverPin = driverPin;
		DeviceType = deviceType;
		DeviceId = deviceId;
		SessionToken = sessionToken;
		ProviderCode = providerCode;
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return DriverId;
		case 1:
			return DriverPin;
		case 2:
			// Boxed to Integer, matching the INTEGER_CLASS type declared for index 2.
			return DeviceType;
		case 3:
			return DeviceId;
		case 4:
			return SessionToken;
		case 5:
			return ProviderCode;
		}

		// Indexes outside 0 to 5 give null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 5:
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
			DriverId = value.toString();
			break;
		case 1:
			DriverPin = value.toString();
			break;
		case 2:
			// A null value throws NullPointerException, and text that is not a whole number throws
			// NumberFormatException.
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 3:
			DeviceId = value.toString();
			break;
		case 4:
			SessionToken = value.toString();
			break;
		case 5:
			ProviderCode = value.toString();
			break;
		}
	}
}
