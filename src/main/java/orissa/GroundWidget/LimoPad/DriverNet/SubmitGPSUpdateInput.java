/*
 * Carries one vehicle position fix (time, latitude, longitude, heading, speed, plus vehicle and
 * segment ids) as a ksoap2 KvmSerializable object. ksoap2 reads getPropertyCount (13), then for
 * each index 0 to 12 takes the name and type from getPropertyInfo and the value from getProperty;
 * setProperty fills fields back by the same indices. The fix fields occupy 0 to 6 and the
 * inherited credential fields 7 to 12. The constructor copies the device and session values from
 * General.session; the caller fills the fix, DriverId and DriverPin.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * One position fix of the vehicle, with the ids of the job segment it is reported for (null when
 * none).
 */
public class SubmitGPSUpdateInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Element names sent through PropertyInfo.name; they are spelled exactly like the fields, with
	 * units kept in the names.
	 */
	public static class Property
	{
		public static final String GPSDateTimeUTC = "GPSDateTimeUTC";
		public static final String LatitudeDegrees = "LatitudeDegrees";
		public static final String LongitudeDegrees = "LongitudeDegrees";
		public static final String HeadingDegrees = "HeadingDegrees";
		public static final String SpeedKnots = "SpeedKnots";
		public static final String VehicleId = "VehicleId";
		public static final String SegmentRowId = "SegmentRowId";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	/**
	 * A java.util.Date holds an instant, not a zone, so the UTC in the name describes the element
	 * rather than anything this field stores.
	 */
	public Date GPSDateTimeUTC;
	/**
	 * All four numbers are doubles sent as Double elements; latitude and longitude are in degrees
	 * and speed in knots, as the names give them.
	 */
	public double LatitudeDegrees;
	public double LongitudeDegrees;
	public double HeadingDegrees;
	public double SpeedKnots;
	public String VehicleId;
	public String SegmentRowId;

	/**
	 * Takes the device and session values from the signed-in session; the caller sets DriverId and
	 * DriverPin.
	 */
	public SubmitGPSUpdateInput()
	{
		try
		{
			// Copying needs both the session and its driverAuthInput; without either the four
			// fields keep their DriverAuthInput values.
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
		// The four doubles come back autoboxed as Double and DeviceType as an integer box; an
		// index outside 0 to 12 returns null.
		switch (index)
		{
		case 0:
			return GPSDateTimeUTC;
		case 1:
			return LatitudeDegrees;
		case 2:
			return LongitudeDegrees;
		case 3:
			return HeadingDegrees;
		case 4:
			return SpeedKnots;
		case 5:
			return VehicleId;
		case 6:
			return SegmentRowId;
		case 7:
			return DriverId;
		case 8:
			return DriverPin;
		case 9:
			return DeviceType;
		case 10:
			return DeviceId;
		case 11:
			return SessionToken;
		case 12:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Bounds ksoap2 to indices 0 to 12 and must equal the case count in each switch.
		return 13;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// The time and the four numbers are typed with Date.class and Double.class instead of
		// PropertyInfo constants; an index with no case changes nothing.
		switch (index)
		{
		case 0:
			propertyinfo.type = Date.class;
			propertyinfo.name = Property.GPSDateTimeUTC;
			break;
		case 1:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.LatitudeDegrees;
			break;
		case 2:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.LongitudeDegrees;
			break;
		case 3:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.HeadingDegrees;
			break;
		case 4:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.SpeedKnots;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.VehicleId;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SegmentRowId;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverId;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DriverPin;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 10:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 11:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.SessionToken;
			break;
		case 12:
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
			// The time is cast, not parsed, so value must already be a Date; a string here throws
			// ClassCastException.
			GPSDateTimeUTC = (Date) value;
			break;
		case 1:
			// The numbers are parsed from text, so "41.5" becomes 41.5; text that is not a number
			// throws NumberFormatException, and a null value throws NullPointerException.
			LatitudeDegrees = Double.parseDouble(value.toString());
			break;
		case 2:
			LongitudeDegrees = Double.parseDouble(value.toString());
			break;
		case 3:
			HeadingDegrees = Double.parseDouble(value.toString());
			break;
		case 4:
			SpeedKnots = Double.parseDouble(value.toString());
			break;
		// The remaining string cases also go through toString(), so value must not be null;
		// indices with no case are ignored.
		case 5:
			VehicleId = value.toString();
			break;
		case 6:
			SegmentRowId = value.toString();
			break;
		case 7:
			DriverId = value.toString();
			break;
		case 8:
			DriverPin = value.toString();
			break;
		case 9:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 10:
			DeviceId = value.toString();
			break;
		case 11:
			SessionToken = value.toString();
			break;
		case 12:
			ProviderCode = value.toString();
			break;
		}
	}
}
