/*
 * Holds the address, flight, passenger, waiting-minute, time, coordinate and flag fields of one
 * job location and lets ksoap2 write it to and read it from SOAP. The three KvmSerializable
 * methods share one index scheme, 0 to 34: getPropertyInfo gives each index a wire name from the
 * Property constants and a type, getProperty returns the current value, and setProperty converts
 * an incoming value back into the field. getPropertyCount bounds that range, so any new field
 * needs the same new index in all three switches and a raised count. Serializable also lets
 * instances be stored or passed in Java serialized form.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobLocation implements KvmSerializable, Serializable {

    /**
     * Fixes the Java serialization identity of the class; changing it makes data serialized under
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2943863599314720195L;

    public int LocationIndex;
    /**
     * String fields start as empty strings, so a field that setProperty never receives reads as ""
     * rather than null, and getProperty returns "" for it.
     */
    public String AddressLine2 = "";
    public String AddressOnLocation = "";
    public String City = "";
    public String DispatchZoneCode = "";
    public String DispatchZoneDesc = "";
    public String FlightAirlinePK = "";
    /**
     * Date fields stay null until setProperty parses a value for them, and getProperty then
     * returns null.
     */
    public Date FlightTime;
    public String FlightNo = "";
    public String FlightCity = "";
    public int JobLocationType;
    public String State = "";
    public String StreetName = "";
    public String StreetNo = "";
    public String Directions = "";
    public String ZoneMDTArea = "";
    public String ZipCode = "";
    public String LandmarkName = "";
    public String AddressCrossStreets = "";
    public String PassengerFirstName = "";
    public String PassengerLastName = "";
    public String RoomNumber = "";
    public String PhoneNumber = "";
    public int ActualWTMinutes;
    public int BilledWTMinutes;
    public Date LocationStartTime;
    public Date LocationEndtime;
    /**
     * Coordinate and DisplayFormat start null and are only ever set from objects already of those
     * types, never parsed from text.
     */
    public GeoCoordinate Coordinate;
    public String PhaseName = "";
    public String CountryCode = "";
    public JobLocationDisplayFormat DisplayFormat;
    public boolean CanChangeLocation = false;
    /**
     * TripPurpose starts at 2 and NeedNavigation starts true, while the two change flags start
     * false.
     */
    public int TripPurpose = 2;
    public boolean CanChangeTripPurpose = false;
    public boolean NeedNavigation = true;

    /**
     * Wire names used by getPropertyInfo; the text of each constant equals the constant's own
     * name.
     */
    public static class Property {
        public static final String LocationIndex = "LocationIndex";
        public static final String AddressLine2 = "AddressLine2";
        public static final String AddressOnLocation = "AddressOnLocation";
        public static final String City = "City";
        public static final String DispatchZoneCode = "DispatchZoneCode";
        public static final String DispatchZoneDesc = "DispatchZoneDesc";
        public static final String FlightAirlinePK = "FlightAirlinePK";
        public static final String FlightTime = "FlightTime";
        public static final String FlightNo = "FlightNo";
        public static final String FlightCity = "FlightCity";
        public static final String JobLocationType = "JobLocationType";
        public static final String State = "State";
        public static final String StreetName = "StreetName";
        public static final String StreetNo = "StreetNo";
        public static final String Directions = "Directions";
        public static final String ZoneMDTArea = "ZoneMDTArea";
        public static final String ZipCode = "ZipCode";
        public static final String LandmarkName = "LandmarkName";
        public static final String AddressCrossStreets = "AddressCrossStreets";
        public static final String PassengerFirstName = "PassengerFirstName";
        public static final String PassengerLastName = "PassengerLastName";
        public static final String RoomNumber = "RoomNumber";
        public static final String PhoneNumber = "PhoneNumber";
        public static final String ActualWTMinutes = "ActualWTMinutes";
        public static final String BilledWTMinutes = "BilledWTMinutes";
        public static final String LocationStartTime = "LocationStartTime";
        /**
         * The element name for index 26 comes from this constant, not from the field
         * LocationEndtime, so it keeps the capital T.
         */
        public static final String LocationEndTime = "LocationEndTime";
        public static final String Coordinate = "Coordinate";
        public static final String PhaseName = "PhaseName";
        public static final String CountryCode = "CountryCode";
        public static final String DisplayFormat = "DisplayFormat";
        public static final String CanChangeLocation = "CanChangeLocation";
        public static final String TripPurpose = "TripPurpose";
        public static final String CanChangeTripPurpose = "CanChangeTripPurpose";
        public static final String NeedNavigation = "NeedNavigation";
    }

    /**
     * Reassigns the same defaults as the field initializers, so a new instance always starts with
     * TripPurpose 2, NeedNavigation true, both change flags false and no display format.
     */
    public JobLocation() {
        CanChangeLocation = false;
        TripPurpose = 2;
        CanChangeTripPurpose = false;
        DisplayFormat = null;
        NeedNavigation = true;
    }

    /**
     * Returns the value stored for an index as an Object, so int fields come back boxed as Integer
     * and boolean fields as Boolean. The order must match getPropertyInfo and setProperty: for
     * example, index 26 returns LocationEndtime, which getPropertyInfo names LocationEndTime.
     */
    @Override
    public Object getProperty(int arg0) {
        switch (arg0) {
            case 0:
                return LocationIndex;
            case 1:
                return AddressLine2;
            case 2:
                return AddressOnLocation;
            case 3:
                return City;
            case 4:
                return DispatchZoneCode;
            case 5:
                return DispatchZoneDesc;
            case 6:
                return FlightAirlinePK;
            case 7:
                return FlightTime;
            case 8:
                return FlightNo;
            case 9:
                return FlightCity;
            case 10:
                return JobLocationType;
            case 11:
                return State;
            case 12:
                return StreetName;
            case 13:
                return StreetNo;
            case 14:
                return Directions;
            case 15:
                return ZoneMDTArea;
            case 16:
                return ZipCode;
            case 17:
                return LandmarkName;
            case 18:
                return AddressCrossStreets;
            case 19:
                return PassengerFirstName;
            case 20:
                return PassengerLastName;
            case 21:
                return RoomNumber;
            case 22:
                return PhoneNumber;
            case 23:
                return ActualWTMinutes;
            case 24:
                return BilledWTMinutes;
            case 25:
                return LocationStartTime;
            case 26:
                return LocationEndtime;
            case 27:
                return Coordinate;
            case 28:
                return PhaseName;
            case 29:
                return CountryCode;
            case 30:
                return DisplayFormat;
            case 31:
                return CanChangeLocation;
            case 32:
                return TripPurpose;
            case 33:
                return CanChangeTripPurpose;
            case 34:
                return NeedNavigation;
        }
        // Any index outside 0 to 34, including a negative one, falls through to null.
        return null;
    }

    /**
     * Must equal the number of indices that the three switches handle, 0 through 34; ksoap2 walks
     * indices 0 up to this count minus one.
     */
    @Override
    public int getPropertyCount() {
        return 35;
    }

    /**
     * Fills the caller's PropertyInfo with the name and type for an index; the Hashtable argument
     * is not read. An index outside 0 to 34 leaves arg2 exactly as it was passed in.
     */
    @Override
    public void getPropertyInfo(int arg0, Hashtable arg1, PropertyInfo arg2) {
        switch (arg0){
            case 0:
                arg2.type = PropertyInfo.INTEGER_CLASS;
                arg2.name = Property.LocationIndex;
                break;
            case 1:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.AddressLine2;
                break;
            case 2:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.AddressOnLocation;
                break;
            case 3:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.City;
                break;
            case 4:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.DispatchZoneCode;
                break;
            case 5:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.DispatchZoneDesc;
                break;
            case 6:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.FlightAirlinePK;
                break;
            case 7:
                arg2.type = Date.class;
                arg2.name = Property.FlightTime;
                break;
            case 8:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.FlightNo;
                break;
            case 9:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.FlightCity;
                break;
            case 10:
                arg2.type = PropertyInfo.INTEGER_CLASS;
                arg2.name = Property.JobLocationType;
                break;
            case 11:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.State;
                break;
            case 12:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.StreetName;
                break;
            case 13:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.StreetNo;
                break;
            case 14:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.Directions;
                break;
            case 15:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.ZoneMDTArea;
                break;
            case 16:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.ZipCode;
                break;
            case 17:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.LandmarkName;
                break;
            case 18:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.AddressCrossStreets;
                break;
            case 19:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.PassengerFirstName;
                break;
            case 20:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.PassengerLastName;
                break;
            case 21:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.RoomNumber;
                break;
            case 22:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.PhoneNumber;
                break;
            case 23:
                arg2.type = PropertyInfo.INTEGER_CLASS;
                arg2.name = Property.ActualWTMinutes;
                break;
            case 24:
                arg2.type = PropertyInfo.INTEGER_CLASS;
                arg2.name = Property.BilledWTMinutes;
                break;
            case 25:
                arg2.type = Date.class;
                arg2.name = Property.LocationStartTime;
                break;
            case 26:
                arg2.type = Date.class;
                arg2.name = Property.LocationEndTime;
                break;
            case 27:
                arg2.type = GeoCoordinate.class;
                arg2.name = Property.Coordinate;
                break;
            case 28:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.PhaseName;
                break;
            case 29:
                arg2.type = PropertyInfo.STRING_CLASS;
                arg2.name = Property.CountryCode;
                break;
            case 30:
                arg2.type = JobLocationDisplayFormat.class;
                arg2.name = Property.DisplayFormat;
                break;
            case 31:
                arg2.type = Boolean.class;
                arg2.name = Property.CanChangeLocation;
                break;
            case 32:
                arg2.type = Integer.class;
                arg2.name = Property.TripPurpose;
                break;
            case 33:
                arg2.type = Boolean.class;
                arg2.name = Property.CanChangeTripPurpose;
                break;
            case 34:
                arg2.type = Boolean.class;
                arg2.name = Property.NeedNavigation;
                break;
        }
    }

    /**
     * Stores a value received for an index, converting numbers, booleans and dates from their text
     * form. A null value throws NullPointerException from toString for every index except 27 and
     * 30, where null is simply assigned to the field.
     */
    @Override
    public void setProperty(int arg0, Object arg1) {
        // A new formatter is made on each call, so none is shared between threads. It reads
        // month-day-year with 24-hour time in the default time zone and is lenient by default, so
        // a month of 13 rolls over into January of the following year.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss") ;

        switch (arg0){
            case 0:
                // Text such as "5" becomes 5, but empty or non-numeric text throws
                // NumberFormatException, which is not caught here; the same holds for indices 10,
                // 23, 24 and 32.
                LocationIndex = Integer.parseInt(arg1.toString());
                break;
            case 1:
                AddressLine2 = arg1.toString();
                break;
            case 2:
                AddressOnLocation = arg1.toString();
                break;
            case 3:
                City = arg1.toString();
                break;
            case 4:
                DispatchZoneCode = arg1.toString();
                break;
            case 5:
                DispatchZoneDesc = arg1.toString();
                break;
            case 6:
                FlightAirlinePK = arg1.toString();
                break;
            case 7:
                try{
                    // parse reads from the start of the text and ignores whatever follows the
                    // pattern, so ".123" after the seconds is dropped; text that does not match at
                    // the start throws ParseException.
                    FlightTime = format.parse( arg1.toString() ) ;
                } catch (ParseException e) {
                    // unparseable dates leave the field unchanged
                }
                break;
            case 8:
                FlightNo = arg1.toString();
                break;
            case 9:
                FlightCity = arg1.toString();
                break;
            case 10:
                JobLocationType = Integer.parseInt(arg1.toString());
                break;
            case 11:
                State = arg1.toString();
                break;
            case 12:
                StreetName = arg1.toString();
                break;
            case 13:
                StreetNo = arg1.toString();
                break;
            case 14:
                Directions = arg1.toString();
                break;
            case 15:
                ZoneMDTArea = arg1.toString();
                break;
            case 16:
                ZipCode = arg1.toString();
                break;
            case 17:
                LandmarkName = arg1.toString();
                break;
            case 18:
                AddressCrossStreets = arg1.toString();
                break;
            case 19:
                PassengerFirstName = arg1.toString();
                break;
            case 20:
                PassengerLastName = arg1.toString();
                break;
            case 21:
                RoomNumber = arg1.toString();
                break;
            case 22:
                PhoneNumber = arg1.toString();
                break;
            case 23:
                ActualWTMinutes = Integer.parseInt( arg1.toString() );
                break;
            case 24:
                BilledWTMinutes = Integer.parseInt( arg1.toString() );
                break;
            case 25:
                try{
                    // If parsing fails, LocationStartTime keeps its previous value, which is null
                    // on a new instance.
                    LocationStartTime = format.parse( arg1.toString() ) ;
                } catch (ParseException e) {
                }
                break;
            case 26:
                try {
                    // If parsing fails, LocationEndtime likewise keeps its previous value.
                    LocationEndtime = format.parse( arg1.toString() ) ;
                } catch (ParseException e) {
                }
                break;
            case 27:
                try {
                    // A null value passes the cast and clears Coordinate.
                    Coordinate = (GeoCoordinate)arg1;
                }catch (Exception e){
                    // values of another type are ignored
                }
                break;
            case 28:
                PhaseName = arg1.toString();
                break;
            case 29:
                CountryCode = arg1.toString();
                break;
            case 30:
                // Unlike index 27, this cast is not wrapped in a try, so a value of another type
                // throws ClassCastException to the caller, while null clears DisplayFormat.
                DisplayFormat = (JobLocationDisplayFormat)arg1;
                break;
            case 31:
                // parseBoolean gives true only for "true" in any letter case; "1", "yes" and empty
                // text all give false, and indices 33 and 34 behave the same way.
                CanChangeLocation = Boolean.parseBoolean( arg1.toString() );
                break;
            case 32:
                // A received value replaces the default of 2.
                TripPurpose = Integer.parseInt( arg1.toString() );
                break;
            case 33:
                CanChangeTripPurpose = Boolean.parseBoolean( arg1.toString() );
                break;
            case 34:
                NeedNavigation = Boolean.parseBoolean(arg1.toString());
                break;
        }
    }

}
