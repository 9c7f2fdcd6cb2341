/*
 * Carries one location fix as a ksoap2 KvmSerializable that is also java.io.Serializable, with
 * nested GeoCoordinate and Placemark objects alongside plain numbers. ksoap2 reads names and types
 * from getPropertyInfo and values from getProperty for indexes 0 to 5. setProperty parses
 * read-back values by the same index, turning text into a UTC Date or into doubles.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The device's last fix, sent with status updates and reports. geocodedPlacemark may belong to an
 * earlier fix.
 */
public class DeviceLocation implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String timestampUtc = "timestampUtc";
		public static final String coordinate = "coordinate";
		public static final String altitudeMeters = "altitudeMeters";
		public static final String speedMetersPerSecond = "speedMetersPerSecond";
		public static final String courseDegrees = "courseDegrees";
		public static final String geocodedPlacemark = "geocodedPlacemark";
	}

	public Date timestampUtc;
	public GeoCoordinate coordinate;
	public double altitudeMeters;
	public double speedMetersPerSecond;
	public double courseDegrees;
	public Placemark geocodedPlacemark;

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return timestampUtc;
		case 1:
			return coordinate;
		case 2:
			// The three doubles are boxed to Double, matching the Double.class types declared for
			// indexes 2 to 4.
			return altitudeMeters;
		case 3:
			return speedMetersPerSecond;
		case 4:
			return courseDegrees;
		case 5:
			return geocodedPlacemark;
		}

		// Indexes outside 0 to 5 give null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = Date.class;
			propertyinfo.name = Property.timestampUtc;
			break;
		case 1:
			propertyinfo.type = GeoCoordinate.class;
			propertyinfo.name = Property.coordinate;
			break;
		case 2:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.altitudeMeters;
			break;
		case 3:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.speedMetersPerSecond;
			break;
		case 4:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.courseDegrees;
			break;
		case 5:
			propertyinfo.type = Placemark.class;
			propertyinfo.name = Property.geocodedPlacemark;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// A fresh formatter per call, because a SimpleDateFormat holds mutable parse state and
			// is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			// Reading the text as UTC gives the same instant on every device. Without this line,
			// the device's default zone would shift the result by its offset.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try
			{
				timestampUtc = format.parse(value.toString());
			}
			catch (ParseException e)
			{
				// an unparseable date leaves the field unchanged
			}
			break;
		case 1:
			coordinate = (GeoCoordinate) value;
			break;
		case 2:
			// Double.parseDouble takes decimal text such as "12.5"; other text throws
			// NumberFormatException, and a null value throws NullPointerException.
			altitudeMeters = Double.parseDouble(value.toString());
			break;
		case 3:
			speedMetersPerSecond = Double.parseDouble(value.toString());
			break;
		case 4:
			courseDegrees = Double.parseDouble(value.toString());
			break;
		case 5:
			// A value that is neither a Placemark nor null throws ClassCastException; index 1 does
			// the same for GeoCoordinate.
			geocodedPlacemark = (Placemark) value;
			break;
		}
	}
}
