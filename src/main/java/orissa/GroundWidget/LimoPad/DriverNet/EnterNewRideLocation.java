/*
 * Carries one pickup or dropoff place for a new-ride request as a nested ksoap2 element. ksoap2
 * walks indexes 0 to 7 through getPropertyInfo and getProperty to write the fields, and
 * setProperty parses text back into them by the same indexes. Every field is sent whatever the
 * location type, so unused fields go out empty or as 0.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * A new ride's pickup or dropoff: JobLocationType 0 is an address, 1 an airport (AirportCode) and
 * 2 a landmark (LandmarkId). Strings start empty and LandmarkId 0 means no landmark.
 */
public class EnterNewRideLocation implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String JobLocationType = "JobLocationType";
		public static final String AirportCode = "AirportCode";
		public static final String LandmarkId = "LandmarkId";
		public static final String StreetNo = "StreetNo";
		public static final String StreetName = "StreetName";
		public static final String City = "City";
		public static final String State = "State";
		public static final String PostalCode = "PostalCode";
	}

	public int JobLocationType;
	/**
	 * Strings start empty rather than null, so a location built without them still returns text
	 * from getProperty.
	 */
	public String AirportCode = "";
	/**
	 * An int, so it is always sent; 0 is what an unset landmark sends.
	 */
	public int LandmarkId;
	public String StreetNo = "";
	public String StreetName = "";
	public String City = "";
	public String State = "";
	public String PostalCode = "";

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return JobLocationType;
		case 1:
			return AirportCode;
		case 2:
			return LandmarkId;
		case 3:
			return StreetNo;
		case 4:
			return StreetName;
		case 5:
			return City;
		case 6:
			return State;
		case 7:
			return PostalCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Eight fields, matching cases 0 to 7 in all three switches; out-of-range indexes return
		// null or are ignored.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// JobLocationType and LandmarkId are written as integers and the address and airport
		// fields as strings; the hashtable argument is unused.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.JobLocationType;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.AirportCode;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.LandmarkId;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.StreetNo;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.StreetName;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.City;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.State;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.PostalCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// Both integer fields use Integer.parseInt, so non-numeric text throws
			// NumberFormatException, and a null value throws at toString in every case.
			JobLocationType = Integer.parseInt(value.toString());
			break;
		case 1:
			AirportCode = value.toString();
			break;
		case 2:
			LandmarkId = Integer.parseInt(value.toString());
			break;
		case 3:
			StreetNo = value.toString();
			break;
		case 4:
			StreetName = value.toString();
			break;
		case 5:
			City = value.toString();
			break;
		case 6:
			State = value.toString();
			break;
		case 7:
			PostalCode = value.toString();
			break;
		}
	}
}
