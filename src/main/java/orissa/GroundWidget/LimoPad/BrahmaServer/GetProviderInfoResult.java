/*
 * Holds the provider settings returned by a provider-info lookup and exposes them to ksoap2
 * through KvmSerializable, so the response can be filled in by index. The index order, not the
 * order the fields are declared in, defines the mapping. ResultCode and ResultDescription,
 * inherited from MethodResultBase, sit at indexes 5 and 6, between the keyboard types and the
 * location flag. getPropertyInfo supplies each index's element name and type, setProperty parses
 * the incoming text into that field, and getProperty reads the value back. getPropertyCount
 * reports 22 indexes, and the names come from the nested Property class.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetProviderInfoResult extends MethodResultBase implements KvmSerializable {

	/**
	 * Any field whose element never arrives keeps its Java default: null for strings, 0 for ints
	 * and false for booleans.
	 */
	public String ProviderName;
	public String DriverNetWebServiceUrl;
	public int ProviderApiVersion;
	public int LoginDriverIdDefaultKeyboardType;
	public int LoginPinDefaultKeyboardType;
	public boolean LocationServicesRequired;
	public boolean LogConnectionFailures;
	public String GoogleDirectionsApiKey;
	public String GoogleDistanceMatrixApiKey;
	public String GoogleGeocodingApiKey;
	public String GooglePlacesApiKey;	
	public boolean LogGpsActivity;	
	public int GpsIdleResetMinimumSeconds;
	public boolean SubmitProviderSettingsToGW;
	public String NameSignAppDriverId;
	public int LoginMethodOption;
	public int LoginPinResetOption;
	public int LoginHelpOption;
	public String LoginHelpUrl;
	public int LoginDriverIdSaveOption;
	
	// empty constructor
	public GetProviderInfoResult() { 
	 }
	
	@Override // getProperty - Inherited from KvmSerializable
	public Object getProperty(int index) {
		// Indexes 5 and 6 return the inherited result fields; ints and booleans come back boxed.
		switch(index)		{
			case 0: return ProviderName;
			case 1: return DriverNetWebServiceUrl;
			case 2: return ProviderApiVersion;
			case 3: return LoginDriverIdDefaultKeyboardType;
			case 4: return LoginPinDefaultKeyboardType;
			case 5: return ResultCode;
			case 6: return ResultDescription;
			case 7: return LocationServicesRequired;
			case 8: return LogConnectionFailures;
			case 9: return NameSignAppDriverId;
			case 10: return LoginMethodOption;
			case 11: return LoginPinResetOption;
			case 12: return LoginHelpOption;
			case 13: return LoginHelpUrl;
			case 14: return LoginDriverIdSaveOption;
			case 15: return GoogleDirectionsApiKey;
			case 16: return GoogleDistanceMatrixApiKey;
			case 17: return GoogleGeocodingApiKey;	
			case 18: return GooglePlacesApiKey;
			case 19: return LogGpsActivity;
			case 20: return GpsIdleResetMinimumSeconds;
			case 21: return SubmitProviderSettingsToGW;
		}		
		
		// Any index below 0 or above 21 returns null.
		return null;
	}

	

	@Override
	public int getPropertyCount() {
		// There are 22 indexes, one for each case from 0 to 21. Adding a field means adding a case
		// to all three switches and raising this count at the same time.
		return 22;
	}

	@Override // getPropertyInfo - Inherited from KvmSerializable
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// The name set here is what ties an element to its index, so it must equal the element
		// name the server sends; the type sets how ksoap2 treats the value.
		switch(index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderName;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverNetWebServiceUrl;
				break;
			case 2:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.ProviderApiVersion;
				break;
			case 3:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginDriverIdDefaultKeyboardType;
				break;
			case 4:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginPinDefaultKeyboardType;
				break;	
			case 5:
				info.type = PropertyInfo.INTEGER_CLASS;
				// ResultCode and ResultDescription take their names from this class's Property
				// constants, although the fields themselves are declared in the base class.
				info.name = Property.ResultCode;
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ResultDescription;
				break;
			case 7:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = Property.LocationServicesRequired;
				break;
			case 8:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = Property.LogConnectionFailures;
				break;
			case 9:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.NameSignAppDriverId;
				break;
			case 10:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginMethodOption;
				break;
			case 11:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginPinResetOption;
				break;
			case 12:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginHelpOption;
				break;
			case 13:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.LoginHelpUrl;
				break;
			case 14:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.LoginDriverIdSaveOption;
				break;
			case 15:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GoogleDirectionsApiKey;
				break;
			case 16:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GoogleDistanceMatrixApiKey;
				break;
			case 17:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GoogleGeocodingApiKey;
				break;
			case 18:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GooglePlacesApiKey;
				break;
			case 19:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = Property.LogGpsActivity;
				break;
			case 20:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.GpsIdleResetMinimumSeconds;
				break;
			case 21:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = Property.SubmitProviderSettingsToGW;
				break;
		}
	}

	

	@Override // setProperty - Inherited from KvmSerializable
	public void setProperty(int index, Object value) {
		// Every case converts through toString, so any object whose toString yields the text will
		// work; a null value throws NullPointerException.
		switch(index)		{
		case 0: 
			ProviderName = value.toString();
			break;
		case 1:
			DriverNetWebServiceUrl = value.toString();
			break;
		case 2:
			// Numeric cases use Integer.parseInt, so "12" becomes 12, while "12.0" or an empty
			// string throws NumberFormatException and leaves the field unchanged.
			ProviderApiVersion = Integer.parseInt(value.toString());
			break;
		case 3:
			LoginDriverIdDefaultKeyboardType = Integer.parseInt(value.toString());
			break;
		case 4:
			LoginPinDefaultKeyboardType = Integer.parseInt(value.toString());
			break;
		case 5:
			ResultCode = Integer.parseInt(value.toString());
			break;
		case 6:
			ResultDescription = value.toString();
			break;
		case 7: 
			// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or an
			// empty string all give false without an error.
			LocationServicesRequired = Boolean.parseBoolean(value.toString());
			break;
		case 8: 
			LogConnectionFailures = Boolean.parseBoolean(value.toString());
			break;
		case 9: 
			NameSignAppDriverId = value.toString();
			break;
		case 10: 
			LoginMethodOption = Integer.parseInt(value.toString());
			break;
		case 11: 
			LoginPinResetOption = Integer.parseInt(value.toString());
			break;
		case 12: 
			LoginHelpOption = Integer.parseInt(value.toString());
			break;
		case 13: 
			LoginHelpUrl = value.toString();
			break;
		case 14: 
			LoginDriverIdSaveOption = Integer.parseInt(value.toString());
			break;
		case 15:
			GoogleDirectionsApiKey = value.toString();
			break;
		case 16:
			GoogleDistanceMatrixApiKey = value.toString();
			break;
		case 17:
			GoogleGeocodingApiKey = value.toString();
			break;
		case 18:
			GooglePlacesApiKey = value.toString();
			break;
		case 19: 
			LogGpsActivity  = Boolean.parseBoolean(value.toString());
			break;
		case 20: 
			// Stored as a plain count of seconds, so "90" sets 90.
			GpsIdleResetMinimumSeconds = Integer.parseInt(value.toString());
			break;
		case 21: 
			SubmitProviderSettingsToGW = Boolean.parseBoolean(value.toString());
			break;
		}	
	}
	
	/**
	 * Holds the element name for each index, spelled the same as the matching field name.
	 */
	public static class Property {

		public final static String ProviderName = "ProviderName";
		public final static String DriverNetWebServiceUrl = "DriverNetWebServiceUrl";
		public final static String ProviderApiVersion = "ProviderApiVersion";
		public final static String LoginDriverIdDefaultKeyboardType = "LoginDriverIdDefaultKeyboardType";
		public final static String LoginPinDefaultKeyboardType = "LoginPinDefaultKeyboardType";
		public final static String ResultCode = "ResultCode";
		public final static String ResultDescription = "ResultDescription";
		public final static String LocationServicesRequired = "LocationServicesRequired";
		public final static String LogConnectionFailures = "LogConnectionFailures";
		public final static String NameSignAppDriverId = "NameSignAppDriverId";
		public final static String LoginMethodOption = "LoginMethodOption";
		public final static String LoginPinResetOption = "LoginPinResetOption";		
		public final static String LoginHelpOption = "LoginHelpOption";
		public final static String LoginHelpUrl = "LoginHelpUrl";
		public final static String LoginDriverIdSaveOption = "LoginDriverIdSaveOption";
		public final static String GoogleDirectionsApiKey = "GoogleDirectionsApiKey";
		public final static String GoogleDistanceMatrixApiKey = "GoogleDistanceMatrixApiKey";
		public final static String GoogleGeocodingApiKey= "GoogleGeocodingApiKey";
		public final static String GooglePlacesApiKey= "GooglePlacesApiKey";
		public final static String LogGpsActivity  = "LogGpsActivity";
		public final static String GpsIdleResetMinimumSeconds = "GpsIdleResetMinimumSeconds";
		public final static String SubmitProviderSettingsToGW = "SubmitProviderSettingsToGW";
	}

}
