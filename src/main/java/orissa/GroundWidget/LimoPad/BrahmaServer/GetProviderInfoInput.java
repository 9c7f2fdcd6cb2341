/*
 * Carries the request fields for a provider-info lookup as a ksoap2 KvmSerializable object, so the
 * SOAP serializer can read and write them by integer index. getPropertyInfo names and types each
 * index, getProperty returns the value at the same index, and setProperty converts text back into
 * the matching field. All three switches and getPropertyCount must agree on indexes 0 through 8.
 * The nested Property class holds the element names, and the public fields are the only state.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetProviderInfoInput implements KvmSerializable {
	public int DeviceType;
	public String DeviceId;
	public String ProviderCodeCipher;
	public String AppVersionNumber;
	public Date AppVersionDateTime;
	public String AppId;
	public String OSVersion;
	public String DeviceModel;
	public String NetworkInfo;
	
	public GetProviderInfoInput(){
		
	}
	
	@Override
	public Object getProperty(int arg0) {
		// Returns the field for index 0 to 8 and boxes DeviceType into an Integer; this index
		// order, not the field names, fixes the order of the elements.
		switch(arg0){
		case 0:
			return DeviceType;
		case 1:
			return DeviceId;
		case 2:
			return ProviderCodeCipher;
		case 3:
			return AppVersionNumber;
		case 4:
			return AppVersionDateTime;		
		case 5:
			return AppId;
		case 6:
			return OSVersion;
		case 7:
			return DeviceModel;
		case 8:
			return NetworkInfo;	
		}		
		
		// Any index outside 0 to 8 yields null rather than throwing.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// The serializer walks indexes from 0 up to this count minus one, so this value has to
		// stay in step with the three switches.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCodeCipher;
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.AppVersionNumber;
			break;
		case 4:
			// Only the date slot uses Date.class as its type instead of one of the PropertyInfo
			// type constants.
			info.type = Date.class;
			info.name = Property.AppVersionDateTime;
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.AppId;
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.OSVersion;
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceModel;
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.NetworkInfo;
			break;
		}
	}

	@Override
	public void setProperty(int arg0, Object arg1) {
		switch (arg0) {
		case 0:
			// Integer.parseInt throws NumberFormatException for non-numeric text, and every case
			// calls toString, so a null value throws before any field changes.
			DeviceType = Integer.parseInt(arg1.toString());
			break;
		case 1:
			DeviceId = arg1.toString();
			break;
		case 2:
			ProviderCodeCipher = arg1.toString();
			break;
		case 3:
			AppVersionNumber = arg1.toString();
			break;
		case 4:
			// Expects month-day-year followed by a 24-hour time, with dashes in the date and
			// colons in the time; a new formatter is built on each call.
			SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			try {
				AppVersionDateTime = df.parse(arg1.toString());
			} catch (ParseException e) {
				// an unparseable date leaves the field unchanged
			}
			break;
		case 5:
			AppId = arg1.toString();
			break;
		case 6:
			OSVersion = arg1.toString();
			break;
		case 7:
			DeviceModel = arg1.toString();
			break;
		case 8:
			NetworkInfo = arg1.toString();
			break;
		}	
	}
	
	public static class Property {
		
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String ProviderCodeCipher = "ProviderCodeCipher";
		public final static String AppVersionNumber = "AppVersionNumber";
		public final static String AppVersionDateTime= "AppVersionDateTime";
		public final static String AppId = "AppId";
		public final static String OSVersion = "OSVersion";
		public final static String DeviceModel = "DeviceModel";
		public final static String NetworkInfo = "NetworkInfo";
	}

}
