/*
 * Holds a latitude and longitude and exposes them to ksoap2 through index-based methods that must
 * agree: index 0 is Latitude, index 1 is Longitude, and the count of 2 bounds both.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A point in degrees. Serializable so it can travel in an Intent extra, and mapped for ksoap2 as
 * the Coordinate of a JobLocation.
 */
public class GeoCoordinate implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String Latitude = "Latitude";
		public static final String Longitude = "Longitude";
	}

	public double Latitude;
	public double Longitude;

	/**
	 * Leaves both values at 0.0 until setProperty or the fields fill them.
	 */
	public GeoCoordinate()
	{
	}

	public GeoCoordinate(double latitude, double longitude)
	{
		Latitude = latitude;
		Longitude = longitude;
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return Latitude;
		case 1:
			return Longitude;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.Latitude;
			break;
		case 1:
			propertyinfo.type = Double.class;
			propertyinfo.name = Property.Longitude;
			break;
		}
	}

	/**
	 * Parses each value from its text, so "12.5" gives 12.5. A null value throws
	 * NullPointerException, text that is not a number throws NumberFormatException, and any index
	 * other than 0 or 1 is ignored.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			Latitude = Double.parseDouble(value.toString());
			break;
		case 1:
			Longitude = Double.parseDouble(value.toString());
			break;
		}
	}
}
