/*
 * Builds the acknowledge-standby-job request as a ksoap2 KvmSerializable. The constructor takes
 * credentials from an existing DriverAuthInput, and the caller then sets standbyJobId and
 * deviceLocation. ksoap2 writes the request by walking getPropertyCount, getPropertyInfo and
 * getProperty index by index, and reads values back through setProperty with the same indexes. All
 * four methods share one index order, so adding or moving a field means changing every switch and
 * the count together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Acknowledges a standby job; it is sent to UpdateJobStatus2 as acknowledgeStandbyJobInput. Its
 * own fields take indexes 0 and 1 and the inherited driver credentials follow at 2 to 7.
 */
public class AcknowledgeStandbyJobInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names for serialization. This nested class hides DriverAuthInput.Property and
	 * repeats the credential names, so every index here has its name in this class.
	 */
	public static class Property
	{
		public static final String standbyJobId = "standbyJobId";
		public static final String deviceLocation = "deviceLocation";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String standbyJobId;
	public DeviceLocation deviceLocation;

	/**
	 * Copies every credential field from the given DriverAuthInput, which must not be null.
	 */
	public AcknowledgeStandbyJobInput(DriverAuthInput auth)
	{
		// Unlike the other request types, nothing is read from General.session here, so the
		// session token is whatever auth holds.
		DriverId = auth.DriverId;
		DriverPin = auth.DriverPin;
		DeviceType = auth.DeviceType;
		DeviceId = auth.DeviceId;
		SessionToken = auth.SessionToken;
		ProviderCode = auth.ProviderCode;
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return standbyJobId;
		case 1:
			return deviceLocation;
		case 2:
			return DriverId;
		case 3:
			return DriverPin;
		case 4:
			return DeviceType;
		case 5:
			return DeviceId;
		case 6:
			return SessionToken;
		case 7:
			return ProviderCode;
		}

		// Any index outside 0 to 7 yields null rather than an exception.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases above, because ksoap2 asks for indexes 0 up to this count
		// minus one.
		return 8;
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
			propertyinfo.type = DeviceLocation.class;
			propertyinfo.name = Property.deviceLocation;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 4:
			// DeviceType is the only int credential, so it is declared INTEGER_CLASS and
			// getProperty boxes it to Integer.
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 7:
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
			// A null value throws NullPointerException at toString. Case 4 also throws
			// NumberFormatException for text that is not a whole number. Indexes outside 0 to 7
			// are ignored.
			standbyJobId = value.toString();
			break;
		case 1:
			deviceLocation = (DeviceLocation) value;
			break;
		case 2:
			DriverId = value.toString();
			break;
		case 3:
			DriverPin = value.toString();
			break;
		case 4:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 5:
			DeviceId = value.toString();
			break;
		case 6:
			SessionToken = value.toString();
			break;
		case 7:
			ProviderCode = value.toString();
			break;
		}
	}
}
