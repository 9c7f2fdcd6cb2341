/*
 * Builds the app and device description as a standalone ksoap2 KvmSerializable that does not
 * extend DriverAuthInput and is also java.io.Serializable. Callers set the public fields. ksoap2
 * reads getPropertyCount, then getPropertyInfo and getProperty for each index from 0 to 9.
 * setProperty maps read-back values to the same indexes and turns the text at index 0 into a Date.
 * All four methods share one index order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * The app and device description sent with a login.
 */
public class DeviceAppMetadata implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant's text is what getPropertyInfo hands ksoap2 as the element name.
	 */
	public static class Property
	{
		public static final String AppVersionDateTime = "AppVersionDateTime";
		public static final String AppVersionNumber = "AppVersionNumber";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String LocaleID = "LocaleID";
		public static final String LanguageID = "LanguageID";
		public static final String PushNotificationToken = "PushNotificationToken";
		public static final String AppId = "AppId";
		public static final String OSVersion = "OSVersion";
		public static final String DeviceModel = "DeviceModel";
	}

	public Date AppVersionDateTime;
	public String AppVersionNumber;
	public int DeviceType;
	public String DeviceId;
	public String LocaleID;
	public String LanguageID;
	public String PushNotificationToken;
	public String AppId;
	public String OSVersion;
	public String DeviceModel;

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			// Returns the Date object itself, so turning it into text is left to the serializer.
			return AppVersionDateTime;
		case 1:
			return AppVersionNumber;
		case 2:
			// Autoboxed to Integer to match the INTEGER_CLASS type declared for index 2.
			return DeviceType;
		case 3:
			return DeviceId;
		case 4:
			return LocaleID;
		case 5:
			return LanguageID;
		case 6:
			return PushNotificationToken;
		case 7:
			return AppId;
		case 8:
			return OSVersion;
		case 9:
			return DeviceModel;
		}

		// Indexes outside 0 to 9 give null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo propertyinfo)
	{
		switch (index)
		{
		case 0:
			propertyinfo.type = Date.class;
			propertyinfo.name = Property.AppVersionDateTime;
			break;
		case 1:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.AppVersionNumber;
			break;
		case 2:
			propertyinfo.type = PropertyInfo.INTEGER_CLASS;
			propertyinfo.name = Property.DeviceType;
			break;
		case 3:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceId;
			break;
		case 4:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.LocaleID;
			break;
		case 5:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.LanguageID;
			break;
		case 6:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.PushNotificationToken;
			break;
		case 7:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.AppId;
			break;
		case 8:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.OSVersion;
			break;
		case 9:
			propertyinfo.type = PropertyInfo.STRING_CLASS;
			propertyinfo.name = Property.DeviceModel;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// A new formatter per call avoids sharing a SimpleDateFormat, which keeps mutable
			// parse state and is not thread-safe. No time zone is set, so the text is read in the
			// device's default zone, unlike DeviceLocation, which parses in UTC.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			try
			{
				// The pattern is month, day and four-digit year, then 24-hour time with seconds,
				// so text with the year first fails to parse. A null value throws
				// NullPointerException, which the ParseException catch does not handle.
				AppVersionDateTime = format.parse(value.toString());
			}
			catch (ParseException e)
			{
				// an unparseable date leaves the field unchanged
			}
			break;
		case 1:
			// Each string case calls toString, so a null value throws NullPointerException.
			AppVersionNumber = value.toString();
			break;
		case 2:
			// Accepts only whole-number text; anything else throws NumberFormatException.
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 3:
			DeviceId = value.toString();
			break;
		case 4:
			LocaleID = value.toString();
			break;
		case 5:
			LanguageID = value.toString();
			break;
		case 6:
			PushNotificationToken = value.toString();
			break;
		case 7:
			AppId = value.toString();
			break;
		case 8:
			OSVersion = value.toString();
			break;
		case 9:
			DeviceModel = value.toString();
			break;
		}
	}
}
