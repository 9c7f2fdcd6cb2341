/*
 * Carries the request that completes a ride as a ksoap2 KvmSerializable object. ksoap2 reads
 * getPropertyCount (11), then walks indices 0 to 10, taking each element's name and type from
 * getPropertyInfo and its value from getProperty; setProperty fills an object back by the same
 * indices. The constructor copies the device and session fields from the shared General.session,
 * so the caller adds only the ride values plus DriverId and DriverPin before sending. All four
 * index-keyed methods share one order: ride fields at 0 to 4, then the inherited credential fields
 * at 5 to 10.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Completes a ride with the dropoff location the driver entered, the dropoff zip code, the
 * odometer reading and the device location.
 */
public class SetRideCompleteInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names handed to ksoap2 through PropertyInfo.name; each string matches its field's
	 * spelling exactly, including the lowercase odometerReading and deviceLocation.
	 */
	public static class Property
	{
		public static final String ResNo = "ResNo";
		public static final String DropoffZipCode = "DropoffZipCode";
		public static final String DropoffLocation = "DropoffLocation";
		public static final String odometerReading = "odometerReading";
		public static final String deviceLocation = "deviceLocation";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public String ResNo;
	public String DropoffZipCode;
	public JobLocation DropoffLocation;
	/**
	 * Sent as an integer element at index 3; setProperty parses it from text, so "48210" becomes
	 * 48210, and non-numeric text throws NumberFormatException.
	 */
	public int odometerReading;
	public DeviceLocation deviceLocation;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public SetRideCompleteInput()
	{
		try
		{
			// Both links are checked because the session or its driverAuthInput can be null; in
			// that case the four fields keep whatever DriverAuthInput gives them.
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
		// Primitive fields come back autoboxed, so odometerReading is returned as an Integer; an
		// index outside 0 to 10 falls through to null.
		switch (index)
		{
		case 0:
			return ResNo;
		case 1:
			return DropoffZipCode;
		case 2:
			return DropoffLocation;
		case 3:
			return odometerReading;
		case 4:
			return deviceLocation;
		case 5:
			return DriverId;
		case 6:
			return DriverPin;
		case 7:
			return DeviceType;
		case 8:
			return DeviceId;
		case 9:
			return SessionToken;
		case 10:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in each switch here; a new field needs this count raised
		// and the same new index added to getProperty, getPropertyInfo and setProperty.
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// The location fields are typed by their own classes (JobLocation, DeviceLocation) instead
		// of a PropertyInfo class constant; an index with no case leaves propertyinfo as it was
		// passed in.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ResNo;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DropoffZipCode;
			break;
		case 2:
			propertyinfo.type = JobLocation.class;
			propertyinfo.name = Property.DropoffLocation;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.odometerReading;
			break;
		case 4:
			propertyinfo.type = DeviceLocation.class;
			propertyinfo.name = Property.deviceLocation;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 10:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// Scalar values are read through toString(), so value must not be null; the two location
		// fields are cast directly and need an instance of that class, otherwise a
		// ClassCastException is thrown. Indices with no case are ignored.
		switch (index)
		{
		case 0:
			ResNo = value.toString();
			break;
		case 1:
			DropoffZipCode = value.toString();
			break;
		case 2:
			DropoffLocation = (JobLocation) value;
			break;
		case 3:
			odometerReading = Integer.parseInt(value.toString());
			break;
		case 4:
			deviceLocation = (DeviceLocation) value;
			break;
		case 5:
			DriverId = value.toString();
			break;
		case 6:
			DriverPin = value.toString();
			break;
		case 7:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 8:
			DeviceId = value.toString();
			break;
		case 9:
			SessionToken = value.toString();
			break;
		case 10:
			ProviderCode = value.toString();
			break;
		}
	}
}
