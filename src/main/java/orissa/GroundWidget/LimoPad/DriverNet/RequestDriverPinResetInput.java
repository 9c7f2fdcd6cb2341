/*
 * Builds a PIN-reset request that carries only the DriverAuthInput fields and exposes them to
 * ksoap2 as six indexed properties, from 0 for DriverId through 5 for ProviderCode. Its device and
 * provider values come from General.buildDriverAuthInput, not from General.session.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Asks for a new PIN for the driver. Only the inherited credentials are sent.
 */
public class RequestDriverPinResetInput extends DriverAuthInput implements KvmSerializable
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


	/**
	 * The driver is not signed in yet, so the device and provider values are built the way the
	 * sign-in builds them; the caller sets DriverId and DriverPin.
	 */
	public RequestDriverPinResetInput()
	{
		try
		{
			// General._CurrentActivity is passed as it stands. If the build throws, or returns
			// null and so causes a NullPointerException, the exception is logged and the four
			// fields keep their defaults.
			DriverAuthInput driverAuthInput = General.buildDriverAuthInput(General._CurrentActivity);
			DeviceType = driverAuthInput.DeviceType;
			DeviceId = driverAuthInput.DeviceId;
			SessionToken = driverAuthInput.SessionToken;
			ProviderCode = driverAuthInput.ProviderCode;
		} catch (Exception e)
		{
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			// The credentials come first here, at index 0, because this class adds no fields of
			// its own.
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
	public int getPropertyCount()
	{
		// One count per inherited credential field; it must stay equal to the number of cases in
		// each switch.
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
			// DeviceType is the one integer field and is read back with parseInt, so "3" becomes 3
			// while a null or non-numeric value throws.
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
