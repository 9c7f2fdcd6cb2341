/*
 * Carries a standby job's status change as ten ordered ksoap2 slots: the standby job id, the
 * dispatch status, the DeviceLocation and the status time as a Date, then the six authentication
 * values inherited from DriverAuthInput. The serializer walks indices 0 to 9, taking each
 * element's name and type from getPropertyInfo and its value from getProperty. setProperty fills
 * the same slots by index when reading. The constructor seeds four authentication values from
 * General.session, and the caller sets the job data and the driver values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Moves a standby job to a new dispatch status at the given time, with the device location.
 */
public class UpdateStandbyJobStatusInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names for the message; they are paired with indices in getPropertyInfo and must keep
	 * their exact case.
	 */
	public static class Property
	{
		public static final String standbyJobId = "standbyJobId";
		public static final String dispatchStatus = "dispatchStatus";
		public static final String deviceLocation = "deviceLocation";
		public static final String jobStatusDateTimeUtc = "jobStatusDateTimeUtc";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String standbyJobId;
	/**
	 * Integer status code; if never set, it is sent as 0.
	 */
	public int dispatchStatus;
	public DeviceLocation deviceLocation;
	/**
	 * A Date holds only an instant, with no zone; how it appears as text depends on how the
	 * serializer formats Date values.
	 */
	public Date jobStatusDateTimeUtc;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public UpdateStandbyJobStatusInput()
	{
		try
		{
			// Both the session and its driverAuthInput must be non-null for the copy; otherwise
			// the four values keep the inherited defaults.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceType = General.session.driverAuthInput.DeviceType;
				DeviceId = General.session.driverAuthInput.DeviceId;
				SessionToken = General.session.driverAuthInput.SessionToken;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
			}
		} catch (Exception e)
		{
			// The error is logged and not rethrown, so a partly filled instance can still be
			// returned.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// Index 1 is boxed to Integer, while index 2 and index 3 return the DeviceLocation and
		// Date objects as they are; other indices past 9 give null.
		switch (index)
		{
		case 0:
			return standbyJobId;
		case 1:
			return dispatchStatus;
		case 2:
			return deviceLocation;
		case 3:
			return jobStatusDateTimeUtc;
		case 4:
			return DriverId;
		case 5:
			return DriverPin;
		case 6:
			return DeviceType;
		case 7:
			return DeviceId;
		case 8:
			return SessionToken;
		case 9:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Equals the ten cases in each index method; the serializer reads slots 0 to 9.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.standbyJobId;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.dispatchStatus;
			break;
		case 2:
			propertyinfo.type = DeviceLocation.class;
			propertyinfo.name = Property.deviceLocation;
			break;
		case 3:
			// Index 3 is the only slot typed by Date.class, so the serializer must handle Date
			// values for this request to be written.
			propertyinfo.type = Date.class;
			propertyinfo.name = Property.jobStatusDateTimeUtc;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Unknown indices are ignored; a null value throws NullPointerException in every
		// text-based case, while cases 2 and 3 just store the null.
		switch (index)
		{
		case 0:
			standbyJobId = value.toString();
			break;
		case 1:
			// "5" gives 5; non-integer text throws NumberFormatException and the field stays as it
			// was.
			dispatchStatus = Integer.parseInt(value.toString());
			break;
		case 2:
			deviceLocation = (DeviceLocation) value;
			break;
		case 3:
			// Unlike the other slots, the time is not parsed from text: a String value here throws
			// ClassCastException, so the value must already be a Date.
			jobStatusDateTimeUtc = (Date) value;
			break;
		case 4:
			DriverId = value.toString();
			break;
		case 5:
			DriverPin = value.toString();
			break;
		case 6:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 7:
			DeviceId = value.toString();
			break;
		case 8:
			SessionToken = value.toString();
			break;
		case 9:
			ProviderCode = value.toString();
			break;
		}
	}
}
