/*
 * Builds the request for a job-list-changes call and exposes it to ksoap2 as an indexed property
 * bag. The constructor copies the driver's credentials from the shared General.session into fields
 * inherited from DriverAuthInput, and callers then set the refresh filters. getProperty,
 * setProperty and getPropertyInfo must agree on one fixed index order from 0 to 10, and
 * getPropertyCount must return the number of those slots. The serializer walks indices 0 to
 * count-1 and pairs each value with the name and type reported for the same index.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetJobListChangesInput extends DriverAuthInput implements
		KvmSerializable {

	/**
	 * Element names used on the wire; getPropertyInfo copies them into PropertyInfo.name, so
	 * renaming a constant changes the request the server receives.
	 */
	public static class Property {
		public final static String lastRefreshDateTimeUtc = "lastRefreshDateTimeUtc";
		public final static String listType = "listType";
		public final static String jobSegmentRowIds = "jobSegmentRowIds";
		public static final String packetIds = "packetIds";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
		public final static String lastRefreshUTCTick = "lastRefreshUTCTick";
	}

	/**
	 * Stays null until assigned or set through index 0; getProperty then returns null for that
	 * slot.
	 */
	public java.util.Date lastRefreshDateTimeUtc;
	/**
	 * The int fields are boxed to Integer by getProperty, matching the INTEGER_CLASS type that
	 * getPropertyInfo reports for indices 3, 7 and 10.
	 */
	public int listType = 0;
	/**
	 * These filters default to empty strings rather than null, so a fresh request sends empty
	 * values for them.
	 */
	public String jobSegmentRowIds = "";
	public String packetIds = "";
	public int lastRefreshUTCTick = 0;

	/**
	 * With no session or no stored auth input, the credential fields keep the defaults
	 * DriverAuthInput gives them; any exception while copying is logged and the object is still
	 * built.
	 */
	public GetJobListChangesInput() {
		try {
			if (General.session != null
					&& General.session.driverAuthInput != null) {
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
				DriverId = General.session.driverAuthInput.DriverId;
				DriverPin = General.session.driverAuthInput.DriverPin;
			}
		} catch (Exception exc) {
			General.LogError(exc);
		}
	}

	@Override
	public Object getProperty(int index) {
		// Index 0 is the date, 1 to 6 the inherited credentials, and 7 to 10 this class's filters;
		// any other index yields null.
		switch (index) {
		case 0:
			return lastRefreshDateTimeUtc;
		case 1:
			return DriverId;
		case 2:
			return DriverPin;
		case 3:
			return DeviceType;
		case 4:
			return DeviceId;
		case 5:
			return SessionToken;
		case 6:
			return ProviderCode;
		case 7:
			return listType;
		case 8:
			return jobSegmentRowIds;
		case 9:
			return packetIds;
		case 10:
			return lastRefreshUTCTick;
		default:
			return null;

		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the highest index handled in the switches plus one; adding a property means
		// raising this and adding the same case to all three switches.
		return 11;
	}

	@Override
	public void setProperty(int index, Object value) {
		// Every case calls value.toString(), so a null value throws NullPointerException; the
		// integer cases use Integer.parseInt, so text such as "abc" throws NumberFormatException
		// to the caller, unlike the date case.
		switch (index) {
		case 0:
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			// It parses in UTC, as the field's name says.
			java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(
					"MM-dd-yyyy HH:mm:ss");
			format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			try {
				lastRefreshDateTimeUtc = format.parse(value.toString());
			} catch (java.text.ParseException e) {
				// unparsable dates leave the previous value in place
			}
			break;
		case 1:
			DriverId = value.toString();
			break;
		case 2:
			DriverPin = value.toString();
			break;
		case 3:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 4:
			DeviceId = value.toString();
			break;
		case 5:
			SessionToken = value.toString();
			break;
		case 6:
			ProviderCode = value.toString();
			break;
		case 7:
			listType = Integer.parseInt(value.toString());
			break;
		case 8:
			jobSegmentRowIds = value.toString();
			break;
		case 9:
			packetIds = value.toString();
			break;
		case 10:
			lastRefreshUTCTick = Integer.parseInt(value.toString());
			break;
		// Unknown indices are ignored without error.
		default:
			break;
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// An index outside 0 to 10 leaves info unchanged.
		switch (index) {
		case 0:
			// Only this slot reports a type other than the PropertyInfo string or integer classes.
			info.type = java.util.Date.class;
			info.name = Property.lastRefreshDateTimeUtc;
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.SessionToken;
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCode;
			break;
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.listType;
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.jobSegmentRowIds;
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.packetIds;
			break;
		case 10:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.lastRefreshUTCTick;
			break;
		}

	}
}
