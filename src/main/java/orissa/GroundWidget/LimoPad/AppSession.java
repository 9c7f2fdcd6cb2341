/*
 * Holds the driver's session state as one process-wide application object: login credentials,
 * provider and server details, job and zone data, location, and many UI and feature flags, mostly
 * as public fields with plain accessors. onCreate seeds the driver-ready LiveData so that its
 * boolean getter can unbox it. onTerminate resets most fields back to their starting values.
 * getDriverAuthInput rebuilds the authentication input from General.session when none is cached,
 * and getDriverAuthInputPropertyInfo wraps that input as a ksoap2 property for SOAP calls.
 * Collections that other code may hold are cleared in place, and setCurrentRegion and onTerminate
 * keep the current region non-null.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.AppUpdateDetails;
import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailImage;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.VehicleLocationDynamicReportingItem;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;

/**
 * Contains details about current session
 */
public class AppSession extends MultiDexApplication {

    public boolean blBookingAsyncRunning = false;
    public boolean blBookInDidntRunBecauseZonesEmpty = false;
    public boolean blBackupProviderRunning = false;
    public Map GlobeMapFragment = null;
    public HashMap<String, Object> currentDestinationBookZone = null;
    /**
     * Starts as an empty list rather than null, and onTerminate empties it in place, so any code
     * holding this same reference also sees the reset.
     */
    public ArrayList<VehicleLocationDynamicReportingItem> listVehicleLocationDynamicReportingItems = new ArrayList<>();

    public boolean blSendConnectionErrorMessageWithNextGPS = false;
    public boolean firstRun = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Seeds false only when no value has been set yet, so isDriverReadyToWork can unbox the
        // value without meeting null; a value set earlier is kept.
        if (driverReadyToWork.getValue() == null) {
            driverReadyToWork.setValue(false);
        }
    }

    /**
     * Returns the session to its starting state by resetting credentials, job, zone, location and
     * flag fields, then hands off to the superclass; fields not listed here, such as the refresh
     * rates, API keys and sorted airport lists, keep their current values.
     */
    @Override
    public void onTerminate() {
        //empty everything in device
        if (General.isDebugging) Log.e("Terminate", "Terminate running");

        providerName = "";
        blBackupProviderRunning = false;
        blSendConnectionErrorMessageWithNextGPS = false;
        GlobeMapFragment = null;
        currentDestinationBookZone = null;

        providerCode = "";
        loginName = "";
        loginPassword = "";

        ServiceSettingsXml = "";
        firstName = "";
        lastName = "";
        blIsInSettingsSecondScreen = false;
        SubmitProviderSettingsToGW = false;
        currentJob = "";

        currentBookInZone = "";
        currentBookInZoneName = "";
        currentResNo = "";
        blCallEnhancedJobRefresh = false;
        blIsUsingFakeGPS = false;
        blIsFakeGPSWarningShowing = false;
        isGPSReportFirstRun = true;
        // The static reset sits in its own try block, so any exception it throws is swallowed and
        // the rest of the reset still runs.
        try {
            ServiceAutoBookin.blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
        } catch (Exception ex) {
        }
        DriverNetServerURL = "";
        providerSettings = null;
        driverAuthInput = null;
        setLogConnectionFailures(false);
        setLogGpsActivity(false);
        setNameSignAppDriverId("");
        setLoginMethodOption(0);
        IsInNewJobOfferScreen = false;
        IsInJobDetailScreen = false;
        NewJobOfferSecondsRemaining = 0;
        DifferenceWithProviderDateTime = 0;
        NewJobDispatchDateTimeActualGMT = null;
        GMTDateTimeDifferentWithProvider = 0;
        NewJobOfferResNo = "";
        isNameSignFirstRun = true;
        SelectedJobDetail = null;
        SelectedPacketDetail = null;
        // myMessages starts as null, so it is cleared only if a list was ever assigned; unlike
        // Airports below, it is emptied but the reference is kept.
        if (myMessages != null) {
            myMessages.clear();
        }

        // -1 restores the field's starting value, which is distinct from zero unread messages.
        iUnreadMessages = -1;
        iNoOfCurrentJobs = 0;
        Global_LastRefreshUTCTick = 0;

        // Airports and Airlines are emptied before being dropped, so any other holder of the same
        // list also sees it empty.
        if (Airports != null) {
            Airports.clear();
            Airports = null;
        }
        if (Airlines != null) {
            Airlines.clear();
            Airlines = null;
        }

        // A fresh empty region is assigned instead of null, so getCurrentRegion still returns an
        // object after a reset.
        currentRegion = new PolygonRegion();
        ServiceAutoBookin.currentRegionName = "";
        currentLocation = null;
        RegionsData = null;
        ZonesData = null;
        GoingHomeZoneData = null;
        WaypointRegionsData = null;
        ChannelZonesData = null;
        lastZoneBookedIn = "";

        currentAddress = "";
        deviceLocation = null;
        placemark = null;
        myCurrentAddress = null;
        canUseAutoBookIn = false;
        sessionToken = "";

        isGettingAutoLoggedOut = false;
        AddPassengersOption = 0;

        // ChannelData is static, so this empties the one list shared through the class while
        // keeping the reference.
        if (ChannelData != null) {
            ChannelData.clear();
        }

        if (listVehicleLocationDynamicReportingItems != null) {
            listVehicleLocationDynamicReportingItems.clear();
        }

        // The superclass call comes last, after every field has been reset.
        super.onTerminate();
    }


    public String providerCode;

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String providerName;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String loginPassword;

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }


    public String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String currentJob;


    public String getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(String currentJob) {
        this.currentJob = currentJob;
    }

    public String currentResNo;


    public String getCurrentResNo() {
        return currentResNo;
    }

    public void setCurrentResNo(String currentResNo) {
        this.currentResNo = currentResNo;
    }

    public String currentBookInZone;

    public String getCurrentBookInZone() {
        return currentBookInZone;
    }

    public String currentBookInZoneName;

    /**
     * Sets the zone code and its display name together so the pair stays consistent;
     * setCurrentBookInZoneName changes only the name.
     */
    public void setCurrentBookInZone(String currentBookInZone, String currentBookInZoneName) {
        this.currentBookInZone = currentBookInZone;
        this.currentBookInZoneName = currentBookInZoneName;
    }

    public String getCurrentBookInZoneName() {
        return currentBookInZoneName;
    }

    public void setCurrentBookInZoneName(String currentBookInZoneName) {
        this.currentBookInZoneName = currentBookInZoneName;
    }

    public String DriverNetServerURL;

    public String getDriverNetServerURL() {
        return DriverNetServerURL;
    }

    public void setDriverNetServerURL(String driverNetServerURL) {
        DriverNetServerURL = driverNetServerURL;
    }

    public int PreviousMileage;

    public ProviderSettings getProviderSettings() {
        return providerSettings;
    }

    public void setProviderSettings(ProviderSettings providerSettings) {
        this.providerSettings = providerSettings;
    }

    /**
     * Starts null; getDriverAuthInput fills it in lazily, and onTerminate sets it back to null.
     */
    public DriverAuthInput driverAuthInput = null;

    /**
     * Returns the cached authentication input and rebuilds it when it is null. A rebuild first
     * reports a diagnostic error and then constructs the input. If construction throws, for
     * example because General.session is null, the exception is reported, the field stays null,
     * and null is returned.
     */
    public DriverAuthInput getDriverAuthInput() {
        if (driverAuthInput == null) {
            try {
                try {
                    // The message records only whether General.session exists and whether its
                    // login name is set, never the values themselves.
                    String logMessage = "Error getting DriverAuthInput | session status = "
                            + (General.session == null ? "null" : "correct")
                            + " | driverInfo status = " +
                            (General.session != null && General.session.getLoginName() != null ? "Set correctly" : "Not set");
                    General.SendError(new Exception(logMessage));
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                // The rebuilt input combines the login name, password, the constant 4, the device
                // ID, the session token and the provider code, all read from General.session
                // rather than from this instance.
                setDriverAuthInput(new DriverAuthInput(General.session.getLoginName(), General.session.getLoginPassword(), 4, General.GetDeviceID(getApplicationContext()), General.session.sessionToken, General.session.providerCode));
            } catch (Exception e) {
                General.SendError(e);
            }

        }

        return driverAuthInput;
    }

    public void setDriverAuthInput(DriverAuthInput driverAuthInput) {
        this.driverAuthInput = driverAuthInput;
    }

    /**
     * Wraps the authentication input as a ksoap2 PropertyInfo named driverAuthInput in the
     * DriverNet namespace. The first branch runs only when getDriverAuthInput could not rebuild
     * the input. It tries the same construction once more and returns null, after reporting the
     * errors, if that attempt also fails.
     */
    public PropertyInfo getDriverAuthInputPropertyInfo() {
        if (getDriverAuthInput() == null) {
            try {
                setDriverAuthInput(new DriverAuthInput(General.session.getLoginName(), General.session.getLoginPassword(), 4, General.GetDeviceID(getApplicationContext()), General.session.sessionToken, General.session.providerCode));

                PropertyInfo newPropertyInfo = new PropertyInfo();
                newPropertyInfo.type = DriverAuthInput.class;
                newPropertyInfo.setName("driverAuthInput");
                newPropertyInfo.setNamespace("http://www.driver-service.example/DriverNet");
                newPropertyInfo.setValue(driverAuthInput);
                return newPropertyInfo;

            } catch (Exception e) {
                General.SendError(e);
                try {
                    String logMessage = "Error getting getDriverAuthInputPropertyInfo | session status = "
                            + (General.session == null ? "null" : "correct")
                            + " | driverInfo status = " +
                            (General.session != null && General.session.getLoginName() != null ? "Set correctly" : "Not set");
                    General.SendError(new Exception(logMessage));
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                return null;
            }
        } else {
            PropertyInfo newPropertyInfo = new PropertyInfo();
            newPropertyInfo.type = DriverAuthInput.class;
            newPropertyInfo.setName("driverAuthInput");
            newPropertyInfo.setNamespace("http://www.driver-service.example/DriverNet");
            // This second call to getDriverAuthInput returns the same cached object, because the
            // check above already found it non-null.
            newPropertyInfo.setValue(getDriverAuthInput());
            return newPropertyInfo;

        }
    }


    /**
     * Holds the ready state in observable form; MutableLiveData.setValue must run on the main
     * thread, so setDriverReadyToWork has the same requirement.
     */
    public MutableLiveData<Boolean> driverReadyToWork = new MutableLiveData<>();

    /**
     * Unboxes the LiveData value and relies on onCreate having seeded it; it throws if the value
     * is still null.
     */
    public boolean isDriverReadyToWork() {
        return driverReadyToWork.getValue();
    }

    public void setDriverReadyToWork(boolean driverReadyToWork) {
        this.driverReadyToWork.setValue(driverReadyToWork);
    }

    public Location currentLocation;

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public ArrayList<PolygonRegion> RegionsData;
    public PolygonRegion currentRegion = new PolygonRegion();

    public PolygonRegion getCurrentRegion() {
        return currentRegion;
    }

    /**
     * Null is ignored, so this setter can never replace the current region with null.
     */
    public void setCurrentRegion(PolygonRegion currentRegion) {
        if (currentRegion != null)
            this.currentRegion = currentRegion;
    }

    private DeviceLocation deviceLocation = null;

    public DeviceLocation getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(DeviceLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public int iUnreadMessages = -1;
    public ArrayList<DriverMessage> myMessages = null;
    public boolean blPOBTimerRunning = false;
    public Dialog pobTimerDialog = null;
    public boolean IsInNewJobOfferScreen = false;
    public boolean IsInJobDetailScreen = false;
    public boolean IsInNewRideScreen = false;

    public int iNoOfCurrentJobs = 0;
    public long NewJobOfferSecondsRemaining = 0;
    public int Global_LastRefreshUTCTick = 0;
    /**
     * Static, so the channel list is shared through the class rather than held by one instance.
     */
    public static ArrayList<Channel> ChannelData;
    public long DifferenceWithProviderDateTime = 0;
    public Date NewJobDispatchDateTimeActualGMT = null;
    public long GMTDateTimeDifferentWithProvider = 0;
    public String NewJobOfferResNo = "";
    public String NewPacketOfferId = "";
    public String NewStandByJobId = "";


    public GetRidePricingDetailResult SelectedJobDetail = null;
    public GetPacketDetailResult SelectedPacketDetail = null;


    public int iNoOfSelectedMessageForDelete = 0;

    public ArrayList<HashMap<String, Object>> ZonesData = null;
    public ArrayList<HashMap<String, Object>> GoingHomeZoneData = null;
    public ArrayList<WaypointRegion> WaypointRegionsData = null;
    public ArrayList<HashMap<String, Object>> ChannelZonesData = null;
    public String lastZoneBookedIn = "";
    public String currentAddress = "";
    public Placemark placemark = null;
    public Address myCurrentAddress = null;
    public ArrayList<Airport> Airports;
    public ArrayList<Airline> Airlines;
    public boolean blIsUsingFakeGPS = false;
    public Date dateLastGpsReset = new Date();
    public Date dateLastEtaTrackingRun;
    public Date dateLastDistanceMatrixRun = new Date();
    public boolean blIsFakeGPSWarningShowing = false;
    public boolean LogConnectionFailures = false;
    public boolean LogGpsActivity = false;
    public String NameSignAppDriverId = "";
    public int LoginMethodOption = 0;
    public boolean customDispatchStatusLoaded = false;
    public boolean blIsInSettingsSecondScreen = false;
    public boolean SubmitProviderSettingsToGW = false;
    /**
     * Both lists start empty rather than null, and onTerminate leaves them untouched.
     */
    public ArrayList<Airport> SortedAirportsByDistance = new ArrayList<>();
    public ArrayList<Airport> SortedAirportsByCity = new ArrayList<>();
    public boolean canUseAutoBookIn = false;
    public String sessionToken = "";
    public int iMessageCount = 0;
    public boolean isGettingAutoLoggedOut = false;
    public int LoginDriverIdDefaultKeyboardType = 2;
    public int LoginPinResetOption = 0;
    public int LoginHelpOption = 0;
    public String LoginHelpUrl = "";
    public int LoginDriverIdSaveOption = 0;
    public int SubmitDriverFeedbackOption = 0;
    public int AddPassengersOption = 0;

    public boolean isGPSReportFirstRun = true;

    public boolean isLogConnectionFailures() {
        return LogConnectionFailures;
    }

    public void setLogConnectionFailures(boolean logConnectionFailures) {
        LogConnectionFailures = logConnectionFailures;
    }

    public boolean isLogGpsActivity() {
        return LogGpsActivity;
    }

    public void setLogGpsActivity(boolean logGpsActivity) {
        LogGpsActivity = logGpsActivity;
    }

    public String getNameSignAppDriverId() {
        return NameSignAppDriverId;
    }

    public void setNameSignAppDriverId(String nameSignAppDriverId) {
        NameSignAppDriverId = nameSignAppDriverId;
    }

    public int getLoginMethodOption() {
        return LoginMethodOption;
    }

    public void setLoginMethodOption(int loginMethodOption) {
        LoginMethodOption = loginMethodOption;
    }

    /**
     * onTerminate does not reset these refresh defaults, so values changed during a session stay
     * in place.
     */
    public int JobsListCurrentRefreshRateSeconds = 60;
    public int JobsListCompletedRefreshRateSeconds = 300;
    public int JobsListArchivedRefreshRateSeconds = 300;
    public int JobsListFutureRefreshRateSeconds = 300;

    public int LoginPinDefaultKeyboardType = 2;
    public boolean isNameSignFirstRun = true;
    public String ServiceSettingsXml = "";

    public boolean blIsGpsResetting = false;

    public int NameSignFeatureOption = 0;
    public boolean blCallBookIn2 = false;
    public String sbookInStatus = "0";
    public boolean blCallEnhancedJobRefresh = false;
    public String GoogleDirectionsApiKey = "";
    public String GoogleDistanceMatrixApiKey = "";
    public String GoogleGeocodingApiKey = "";
    public String GooglePlacesApiKey = "";
    public int iChannelListPosition = 0;
    public Date LastJobListRefreshDateTimeUtc = new Date();
    /**
     * This field backs getProviderSettings and setProviderSettings above, and onTerminate sets it
     * to null.
     */
    public ProviderSettings providerSettings = null;
    public int GpsIdleResetMinimumSeconds = 300;
    public AppUpdateDetails appUpdateDetails;
    public JobDocumentDetailImage LandscapeDocumentImage;
    public JobDocumentDetailImage PortraitDocumentImage;
}
