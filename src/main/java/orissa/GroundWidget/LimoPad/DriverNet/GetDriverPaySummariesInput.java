/*
 * Request input sent through ksoap2 that carries only the driver and device credentials inherited
 * from DriverAuthInput. They go out as six indexed SOAP properties, in the same order in
 * getProperty, getPropertyInfo and setProperty. The constructor pre-fills the device and session
 * values from General.session and leaves DriverId and DriverPin for the caller to set.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetDriverPaySummariesInput extends DriverAuthInput implements KvmSerializable
{
	/**
	 * Fixed serialization id; changing it breaks reading instances serialized with the old value.
	 */
	private static final long serialVersionUID = -416186582185955151L;

	public static class Property
	{
		public static final String DriverId = "DriverId"; 
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType"; 
		public static final String DeviceId = "DeviceId"; 
		public static final String SessionToken = "SessionToken"; 
		public static final String ProviderCode = "ProviderCode"; 
	}

	/**
	 * Both null checks are needed because either the session or its driverAuthInput may be absent.
	 * Any exception goes to General.LogError and is not rethrown, leaving the fields at their
	 * defaults.
	 */
	public GetDriverPaySummariesInput()
	{
		try
		{
			if(General.session != null && General.session.driverAuthInput != null)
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
	public Object getProperty(int arg0)
	{
		// Credentials start at index 0 here, whereas GetDistanceTracksInput puts jobResNo first,
		// so the same index means different fields in the two classes.
		switch (arg0)
		{
		case 0:
			return DriverId;
		case 1:
			return DriverPin;
		case 2:
			return DeviceType;
		case 3:
			return DeviceId;
		case 4:
			return SessionToken;
		case 5:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable,
			PropertyInfo propertyinfo)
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
	public void setProperty(int index, Object arg1)
	{
		switch (index)
		{
		case 0: // driverId
			this.DriverId = arg1.toString();
			break;
		case 1: // driverPin
			this.DriverPin = arg1.toString();
			break;
		case 2: // DeviceType
			// Only DeviceType is parsed as an integer; non-numeric text throws
			// NumberFormatException, and a null value throws on toString.
			this.DeviceType = Integer.parseInt(arg1.toString());
			break;
		case 3: // DeviceId
			this.DeviceId = arg1.toString();
			break;
		case 4:
			this.SessionToken = arg1.toString();
			break;
		case 5:
			this.ProviderCode = arg1.toString();
			break;
		}

	}

	@Override
	public int getPropertyCount()
	{
		return 6;
	}

}
