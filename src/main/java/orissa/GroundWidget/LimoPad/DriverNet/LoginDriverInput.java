/*
 * Maps the sign-in request onto the ksoap2 KvmSerializable contract. The serializer asks
 * getPropertyCount how many properties there are, then calls getPropertyInfo and getProperty for
 * each index from 0 up, and on reading calls setProperty once per index. The index is the only
 * link between these four methods, so each index must name the same field in all of them.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Sign-in request: the driver's credentials, the app and device details, the vehicle, the
 * odometer reading and the device's time zone.
 */
public class LoginDriverInput implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String driverAuthInput = "driverAuthInput";
		public static final String deviceAppMetadata = "deviceAppMetadata";
		public static final String VehicleNumber = "VehicleNumber";
		public static final String OdometerReading = "OdometerReading";
		public static final String deviceTimeZone = "deviceTimeZone";
	}

	public DriverAuthInput driverAuthInput;
	public DeviceAppMetadata deviceAppMetadata;
	public String VehicleNumber;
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
			return deviceAppMetadata;
		case 2:
			return VehicleNumber;
		case 3:
			return OdometerReading;
		case 4:
			return deviceTimeZone;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in the switches below, so indexes 0 to 4 are asked for. A
		// larger count would make getProperty return null for the extra index.
		return 5;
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
			propertyinfo.type = DeviceAppMetadata.class;
			propertyinfo.name = Property.deviceAppMetadata;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.VehicleNumber;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.OdometerReading;
			break;
		case 4:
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
			// The cast accepts only a DriverAuthInput or null; a value of any other type throws
			// ClassCastException, as does the cast for index 1.
			driverAuthInput = (DriverAuthInput) value;
			break;
		case 1:
			deviceAppMetadata = (DeviceAppMetadata) value;
			break;
		case 2:
			VehicleNumber = value.toString();
			break;
		case 3:
			// The odometer may arrive as text or as a number: toString then parseInt turns "48213"
			// into 48213. A null value, or text such as "48,213", throws.
			OdometerReading = Integer.parseInt(value.toString());
			break;
		case 4:
			deviceTimeZone = value.toString();
			break;
		}
	}
}
