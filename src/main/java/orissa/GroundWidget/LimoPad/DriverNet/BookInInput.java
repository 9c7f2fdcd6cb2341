/*
 * Builds the book-in request that ksoap2 serializes. The constructor fills the device and session
 * credentials from General.session, and the caller fills DriverId, DriverPin and the book-in
 * fields. ksoap2 then reads getPropertyCount, getPropertyInfo and getProperty index by index, and
 * calls setProperty with the same indexes when it reads values back. The thirteen indexes must
 * line up across all four methods and the count, so moving a field means editing each switch.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Request for the BookIn2 and BookIn3 calls. The going-home fields stay null except for a going-
 * home book-in. Its own fields take indexes 0 to 6 and the inherited driver credentials follow at
 * 7 to 12.
 */
public class BookInInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * These strings become the element names. The class hides DriverAuthInput.Property and repeats
	 * the credential names under this type's own numbering.
	 */
	public static class Property
	{
		public static final String DriverCoordinate = "DriverCoordinate";
		public static final String ZoneCode = "ZoneCode";
		public static final String bookInStatusCode = "bookInStatusCode";
		public static final String ZoneUniqueId = "ZoneUniqueId";
		public static final String BookInType = "BookInType";
		public static final String GoingHomeZoneUniqueId = "GoingHomeZoneUniqueId";
		public static final String GoingHomeZoneCode = "GoingHomeZoneCode";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public GeoCoordinate DriverCoordinate;
	public String ZoneCode;
	public String bookInStatusCode;
	public String ZoneUniqueId;
	/**
	 * Sent as an integer, so a value the caller never sets goes out as 0.
	 */
	public int BookInType;
	public String GoingHomeZoneUniqueId;
	public String GoingHomeZoneCode;

	/**
	 * Copies the device and session fields from the current session when one exists. DriverId and
	 * DriverPin are left for the caller. Any exception is logged and the object is still built.
	 */
	public BookInInput()
	{
		try
		{
			// Both checks keep a missing session or missing stored credentials from throwing. In
			// that case the four fields keep their defaults: null strings and DeviceType 0.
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
			// Only exceptions raised while reading the session reach here. Fields copied before
			// the failure keep their values.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return DriverCoordinate;
		case 1:
			return ZoneCode;
		case 2:
			return bookInStatusCode;
		case 3:
			return ZoneUniqueId;
		case 4:
			// The int is boxed to Integer, matching the INTEGER_CLASS type declared for index 4.
			return BookInType;
		case 5:
			return GoingHomeZoneUniqueId;
		case 6:
			return GoingHomeZoneCode;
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

		// Indexes outside 0 to 12 give null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// ksoap2 asks for indexes 0 to 12. A count one lower would leave ProviderCode, the last
		// index, out of the request.
		return 13;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			// The declared class for index 0 means getProperty(0) must return a GeoCoordinate or
			// null.
			propertyinfo.type = GeoCoordinate.class;
			propertyinfo.name = Property.DriverCoordinate;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ZoneCode;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.bookInStatusCode;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ZoneUniqueId;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.BookInType;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.GoingHomeZoneUniqueId;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.GoingHomeZoneCode;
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
			// The cast throws ClassCastException for anything other than a GeoCoordinate or null.
			DriverCoordinate = (GeoCoordinate) value;
			break;
		case 1:
			// Values are turned into text with toString, so a null value throws
			// NullPointerException here and in every case below.
			ZoneCode = value.toString();
			break;
		case 2:
			bookInStatusCode = value.toString();
			break;
		case 3:
			ZoneUniqueId = value.toString();
			break;
		case 4:
			// Integer.parseInt accepts only whole-number text. For example, "2" gives 2, while
			// "2.0" throws NumberFormatException; case 9 behaves the same.
			BookInType = Integer.parseInt(value.toString());
			break;
		case 5:
			GoingHomeZoneUniqueId = value.toString();
			break;
		case 6:
			GoingHomeZoneCode = value.toString();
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
