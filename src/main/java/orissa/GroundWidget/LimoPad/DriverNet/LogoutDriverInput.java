/*
 * Uses the same ksoap2 index contract as the sign-in request, with three properties: index 0 holds
 * the credentials, 1 the odometer as an integer and 2 the time zone. Every switch must keep that
 * order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Sign-off request: the driver's credentials, the odometer reading and the device's time zone.
 */
public class LogoutDriverInput implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String driverAuthInput = "driverAuthInput";
		public static final String OdometerReading = "OdometerReading";
		public static final String deviceTimeZone = "deviceTimeZone";
	}

	public DriverAuthInput driverAuthInput;
	public int OdometerReading;
	public String deviceTimeZone;

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return driverAuthInput;
		case 1:
			return OdometerReading;
		case 2:
			return deviceTimeZone;
		}

		// Indexes outside 0 to 2 yield null here, getPropertyInfo leaves the PropertyInfo
		// unchanged for them, and setProperty ignores them.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = DriverAuthInput.class;
			propertyinfo.name = Property.driverAuthInput;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.OdometerReading;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.deviceTimeZone;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// The cast accepts only a DriverAuthInput or null.
			driverAuthInput = (DriverAuthInput) value;
			break;
		case 1:
			// parseInt needs a non-null value whose text is a plain integer; "120500" becomes
			// 120500.
			OdometerReading = Integer.parseInt(value.toString());
			break;
		case 2:
			deviceTimeZone = value.toString();
			break;
		}
	}
}
