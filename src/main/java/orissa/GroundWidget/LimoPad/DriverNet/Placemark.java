/*
 * Carries one geocoded address across ksoap2 as ten string properties, indexed 0 to 9 in the order
 * of the Property constants, formattedAddress first and ISOcountryCode last. getPropertyCount,
 * getPropertyInfo, getProperty and setProperty all work from that same index. Adding a field
 * therefore means a new case in each of the three switches and a higher count.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The address that the geocoder found for the device's position. Mapped for ksoap2 as the
 * geocodedPlacemark of a DeviceLocation.
 */
public class Placemark implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Property
	{
		public static final String formattedAddress = "formattedAddress";
		public static final String thoroughfare = "thoroughfare";
		public static final String subThoroughfare = "subThoroughfare";
		public static final String locality = "locality";
		public static final String subLocality = "subLocality";
		public static final String administrativeArea = "administrativeArea";
		public static final String subAdministrativeArea = "subAdministrativeArea";
		public static final String postalCode = "postalCode";
		public static final String country = "country";
		public static final String ISOcountryCode = "ISOcountryCode";
	}

	/**
	 * Every field starts as an empty string, so getProperty returns an empty string, never null,
	 * for any part not yet set.
	 */
	public String formattedAddress = "";
	public String thoroughfare = "";
	public String subThoroughfare = "";
	public String locality = "";
	public String subLocality = "";
	public String administrativeArea = "";
	public String subAdministrativeArea = "";
	public String postalCode = "";
	public String country = "";
	public String ISOcountryCode = "";

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return formattedAddress;
		case 1:
			return thoroughfare;
		case 2:
			return subThoroughfare;
		case 3:
			return locality;
		case 4:
			return subLocality;
		case 5:
			return administrativeArea;
		case 6:
			return subAdministrativeArea;
		case 7:
			return postalCode;
		case 8:
			return country;
		case 9:
			return ISOcountryCode;
		}

		// Reached for any index outside 0 to 9.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Ten, matching cases 0 to 9; with a lower count the last fields would not be written.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		// Each index gets PropertyInfo.STRING_CLASS, so every part of the address, postal code
		// included, is written as text.
		switch (index)
		{
		case 0:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.formattedAddress;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.thoroughfare;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.subThoroughfare;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.locality;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.subLocality;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.administrativeArea;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.subAdministrativeArea;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.postalCode;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.country;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.ISOcountryCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// A non-String value is kept as its text, so an Integer 10001 becomes "10001"; a null
			// value throws NullPointerException.
			formattedAddress = value.toString();
			break;
		case 1:
			thoroughfare = value.toString();
			break;
		case 2:
			subThoroughfare = value.toString();
			break;
		case 3:
			locality = value.toString();
			break;
		case 4:
			subLocality = value.toString();
			break;
		case 5:
			administrativeArea = value.toString();
			break;
		case 6:
			subAdministrativeArea = value.toString();
			break;
		case 7:
			postalCode = value.toString();
			break;
		case 8:
			country = value.toString();
			break;
		case 9:
			ISOcountryCode = value.toString();
			break;
		}
	}
}
