/*
 * Carries the data for one end-of-stop report: a job number, a UTC GPS fix, speed and heading,
 * odometer, and the driver credentials inherited from DriverAuthInput. Through KvmSerializable it
 * exposes thirteen indexed properties that ksoap2 walks in order, taking names and types from
 * getPropertyInfo, outgoing values from getProperty and incoming values through setProperty. Index
 * N means the same field in all four methods, so a field added or reordered must be changed in
 * each of them together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/*string jobResNo, dateTime GPSDateTimeUTC, double LatitudeDegrees, double LongitudeDegrees, double HeadingDegrees, double SpeedKnots, 
 
string DriverId, string DriverPin, int DeviceType, string DeviceId, string SessionToken, string ProviderCode, double OdometerReading*/
public class StopEndBlackCarInput extends DriverAuthInput implements KvmSerializable {		
	private static final long serialVersionUID = -3838243479240819779L;
	public String jobResNo;
	public Date GPSDateTimeUTC;
	public double LatitudeDegrees;
	public double LongitudeDegrees;
	public double HeadingDegrees;
	public double SpeedKnots;
	public double OdometerReading;
	
	/**
	 * These strings become the element names on the wire, so they must match the service exactly;
	 * the index of each name is set in the switch statements, not by the order here.
	 */
	public static class Property {		
		public final static String jobResNo = "jobResNo";
		public final static String GPSDateTimeUTC = "GPSDateTimeUTC";
		public final static String LatitudeDegrees = "LatitudeDegrees";
		public final static String LongitudeDegrees = "LongitudeDegrees";
		public final static String HeadingDegrees = "HeadingDegrees";
		public final static String SpeedKnots = "SpeedKnots";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
		public final static String OdometerReading = "OdometerReading";
	}
	
	@Override
	public Object getProperty(int pos) {
		// Primitive fields come back autoboxed, as a Double for positions 2 to 5 and 12 and an
		// Integer for position 8, and any position outside 0 to 12 returns null.
		switch(pos) {
		case 0: return jobResNo;
		case 1: return GPSDateTimeUTC;
		case 2: return LatitudeDegrees;
		case 3: return LongitudeDegrees;
		case 4: return HeadingDegrees;
		case 5: return SpeedKnots;
		case 6: return DriverId;
		case 7: return DriverPin;
		case 8: return DeviceType;
		case 9: return DeviceId;
		case 10: return SessionToken;
		case 11: return ProviderCode;
		case 12: return OdometerReading;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {		
		// Must equal the number of cases handled below; a larger count would make the serializer
		// ask for indices that return null and leave the info unfilled.
		return 13;
	}

	@Override
	public void getPropertyInfo(int pos, Hashtable properties, PropertyInfo info) {				
		// A position outside 0 to 12 leaves info exactly as it was passed in.
		switch(pos) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.jobResNo;
			break;
		case 1:
			info.type = Date.class;
			info.name = Property.GPSDateTimeUTC;
			break;
		case 2:
			info.type = Double.class;
			info.name = Property.LatitudeDegrees;
			break;
		case 3:
			info.type = Double.class;
			info.name = Property.LongitudeDegrees;
			break;
		case 4:
			info.type = Double.class;
			info.name = Property.HeadingDegrees;
			break;
		case 5:
			info.type = Double.class;
			info.name = Property.SpeedKnots;
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.SessionToken;
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCode;
			break;
		case 12:
			info.type = Double.class;
			info.name = Property.OdometerReading;
			break;
		}
	}

	@Override
	public void setProperty(int pos, Object value) {
		// Every case calls value.toString(), so a null value throws NullPointerException, and a
		// non-numeric string sent to a numeric case throws NumberFormatException.
		switch(pos) {
		case 0: jobResNo = value.toString(); break;
		case 1: 
			// A new formatter is created on each call because SimpleDateFormat keeps mutable
			// state, so sharing one across threads would be unsafe; with the zone set to UTC, the
			// text is read as UTC whatever the device's zone.
			SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				// Input must follow month-day-year then 24-hour time, separated by dashes and
				// colons; if parsing fails the exception is swallowed and GPSDateTimeUTC keeps its
				// previous value, which may be null.
				GPSDateTimeUTC = format.parse(value.toString());
			} catch(ParseException ex) {				
			}
			break;
		case 2: LatitudeDegrees = Double.parseDouble(value.toString()); break;
		case 3: LongitudeDegrees = Double.parseDouble(value.toString()); break;
		case 4: HeadingDegrees = Double.parseDouble(value.toString()); break;
		// Speed is rounded to the nearest whole number before storing, so "12.6" becomes 13.0 and
		// "12.4" becomes 12.0, while the other doubles are kept as parsed.
		case 5: SpeedKnots = Math.round(Double.parseDouble(value.toString())); break;
		case 6: DriverId = value.toString(); break;
		case 7: DriverPin = value.toString(); break;
		// Integer.parseInt rejects decimal text, so "2.0" throws here even though it would parse
		// in the double cases.
		case 8: DeviceType = Integer.parseInt(value.toString()); break;
		case 9: DeviceId = value.toString(); break;
		case 10: SessionToken = value.toString(); break;
		case 11: ProviderCode = value.toString(); break;
		case 12: OdometerReading = Double.parseDouble(value.toString()); break;
		}
	}	
}
