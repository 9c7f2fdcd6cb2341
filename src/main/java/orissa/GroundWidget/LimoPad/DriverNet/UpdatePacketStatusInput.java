/*
 * Carries a packet status change as nine ordered ksoap2 slots: the packet id, the new dispatch
 * status and the DeviceLocation, then the six authentication values inherited from
 * DriverAuthInput. Writing a message walks indices 0 to 8 through getPropertyInfo for the name and
 * type and getProperty for the value. setProperty fills the same slots by index when reading. The
 * constructor takes four of the authentication values from General.session, so only the driver
 * values and the packet data are left for the caller.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Moves a packet to a new dispatch status, with the device location.
 */
public class UpdatePacketStatusInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The strings used as element names in the message; the lower-case packetId,
	 * newPacketDispatchStatus and deviceLocation must be kept exactly.
	 */
	public static class Property
	{
		public static final String packetId = "packetId";
		public static final String newPacketDispatchStatus = "newPacketDispatchStatus";
		public static final String deviceLocation = "deviceLocation";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String packetId;
	/**
	 * Integer status code; left unset, it is sent as 0.
	 */
	public int newPacketDispatchStatus;
	public DeviceLocation deviceLocation;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public UpdatePacketStatusInput()
	{
		try
		{
			// Nothing is copied unless both the session and its driverAuthInput are non-null.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceType = General.session.driverAuthInput.DeviceType;
				DeviceId = General.session.driverAuthInput.DeviceId;
				SessionToken = General.session.driverAuthInput.SessionToken;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
			}
		} catch (Exception e)
		{
			// The exception is logged and swallowed, so the constructor completes even if only
			// some values were copied.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// Index 1 is boxed to Integer to match its declared type, and index 2 returns the
		// DeviceLocation object; indices past 8 give null.
		switch (index)
		{
		case 0:
			return packetId;
		case 1:
			return newPacketDispatchStatus;
		case 2:
			return deviceLocation;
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
		// Must match the cases in the three index methods, since the serializer requests slots 0
		// to this count minus one.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// An index with no case leaves propertyinfo as passed in.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.packetId;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.newPacketDispatchStatus;
			break;
		case 2:
			propertyinfo.type = DeviceLocation.class;
			propertyinfo.name = Property.deviceLocation;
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
		// Unknown indices change nothing; a null value throws NullPointerException in every case
		// except 2.
		switch (index)
		{
		case 0:
			packetId = value.toString();
			break;
		case 1:
			// "4" becomes 4, while non-integer text throws NumberFormatException and leaves the
			// field as it was.
			newPacketDispatchStatus = Integer.parseInt(value.toString());
			break;
		case 2:
			// The value has to be a DeviceLocation already; other types throw ClassCastException.
			deviceLocation = (DeviceLocation) value;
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
