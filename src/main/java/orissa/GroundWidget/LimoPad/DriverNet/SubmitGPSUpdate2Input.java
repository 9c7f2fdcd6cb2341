/*
 * Carries one device location report, with the vehicle and job segment ids, as a ksoap2
 * KvmSerializable object. ksoap2 reads getPropertyCount (9), then for each index takes the element
 * name and type from getPropertyInfo and the value from getProperty; setProperty restores fields
 * by the same indices. The report fields are at 0 to 2 and the inherited credential fields at 3 to
 * 8. The constructor takes the device and session values from General.session, so the caller
 * supplies the location, ids, DriverId and DriverPin.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * The device location, with its geocoded placemark, and the ids of the job segment it is reported
 * for (null when none).
 */
public class SubmitGPSUpdate2Input extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each string here is the element name sent through PropertyInfo.name; vehicleId and
	 * segmentRowId are lowercase here.
	 */
	public static class Property
	{
		public static final String deviceLocation = "deviceLocation";
		public static final String vehicleId = "vehicleId";
		public static final String segmentRowId = "segmentRowId";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	/**
	 * Sent as a nested object typed DeviceLocation at index 0.
	 */
	public DeviceLocation deviceLocation;
	/**
	 * Both ids are plain strings; a null one is returned as null by getProperty.
	 */
	public String vehicleId;
	public String segmentRowId;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public SubmitGPSUpdate2Input()
	{
		try
		{
			// Runs the copy only when both the session and its driverAuthInput are present;
			// otherwise the four fields keep their DriverAuthInput values.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceType = General.session.driverAuthInput.DeviceType;
				DeviceId = General.session.driverAuthInput.DeviceId;
				SessionToken = General.session.driverAuthInput.SessionToken;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
			}
		} catch (Exception e)
		{
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// An index with no case returns null, and DeviceType comes back autoboxed.
		switch (index)
		{
		case 0:
			return deviceLocation;
		case 1:
			return vehicleId;
		case 2:
			return segmentRowId;
		case 3:
			return DriverId;
		case 4:
			return DriverPin;
		case 5:
			return DeviceType;
		case 6:
			return DeviceId;
		case 7:
			return SessionToken;
		case 8:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Has to match the nine cases in every switch; a new field needs a new index in all three
		// methods and a higher count.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// deviceLocation is declared by its class rather than a PropertyInfo constant; an index
		// with no case leaves propertyinfo untouched.
		switch (index)
		{
		case 0:
			propertyinfo.type = DeviceLocation.class;
			propertyinfo.name = Property.deviceLocation;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.vehicleId;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.segmentRowId;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// deviceLocation is cast and needs a DeviceLocation instance; every other case calls
		// toString() on value, so value must not be null there. Indices with no case are ignored.
		switch (index)
		{
		case 0:
			deviceLocation = (DeviceLocation) value;
			break;
		case 1:
			vehicleId = value.toString();
			break;
		case 2:
			segmentRowId = value.toString();
			break;
		case 3:
			DriverId = value.toString();
			break;
		case 4:
			DriverPin = value.toString();
			break;
		case 5:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 6:
			DeviceId = value.toString();
			break;
		case 7:
			SessionToken = value.toString();
			break;
		case 8:
			ProviderCode = value.toString();
			break;
		}
	}
}
