/*
 * Builds the SOAP request for a standby job's detail, keyed by standbyJobId. The constructor fills
 * device, session and provider fields from General.session, and the caller supplies standbyJobId,
 * DriverId and DriverPin. ksoap2 reads indexes 0 to 6 in order, taking names and types from
 * getPropertyInfo and values from getProperty. With standbyJobId at index 0, the credentials run
 * from 1 to 6. For example, DeviceId is at 4 here, where the credential-only requests put it at 3.
 * All switches and the count must keep this alignment.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Request for the GetStandbyJobDetail call. Its own fields take indexes 0 to 0 and the inherited
 * driver credentials follow at 1 to 6.
 */
public class GetStandbyJobDetailInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		/**
		 * Element names per index. getPropertyInfo assigns them to PropertyInfo.name.
		 */
		public static final String standbyJobId = "standbyJobId";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	/**
	 * Starts null. The caller must set it, since it is sent unchanged at index 0.
	 */
	public String standbyJobId;

	/**
	 * Copies the device and session fields from the current session when one exists. DriverId and
	 * DriverPin are left for the caller. Any exception is logged and the object is still built.
	 */
	public GetStandbyJobDetailInput()
	{
		try
		{
			// Without a session or stored credentials, this copy is skipped and the fields keep
			// their prior values.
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
		// Any index other than 0 to 6 returns null.
		switch (index)
		{
		case 0:
			return standbyJobId;
		case 1:
			return DriverId;
		case 2:
			return DriverPin;
		case 3:
			return DeviceType;
		case 4:
			return DeviceId;
		case 5:
			return SessionToken;
		case 6:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Seven: standbyJobId plus six credentials. Keep it equal to the case count of every
		// switch.
		return 7;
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
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 3:
			// DeviceType alone is typed as an integer. Every other element is a string.
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 6:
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
			standbyJobId = value.toString();
			break;
		case 1:
			DriverId = value.toString();
			break;
		case 2:
			DriverPin = value.toString();
			break;
		case 3:
			// parseInt throws NumberFormatException on non-numeric text. A null value fails at
			// toString for every index.
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 4:
			DeviceId = value.toString();
			break;
		case 5:
			SessionToken = value.toString();
			break;
		case 6:
			ProviderCode = value.toString();
			break;
		}
	}
}
