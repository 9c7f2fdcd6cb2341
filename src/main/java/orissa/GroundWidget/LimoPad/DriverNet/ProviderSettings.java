/*
 * Turns the ProviderSettings part of a LoginDriverAndGetProviderSettings SOAP result into plain
 * fields and nested option objects that the rest of the app reads. The constructor does all the
 * work. It reads each top-level value in its own try block, then calls private Parse and load
 * helpers that each build one nested settings object from a child SoapObject, and finally turns
 * text fields that are still null into empty strings. Parsing also writes shared app state: the
 * ready-to-work LiveData on General.session, the session's dynamic vehicle reporting list,
 * General.DeviceSleepOption and a map navigation option saved on the device. Some reads test
 * values read earlier, so the order of the blocks matters. The static nested classes at the end
 * hold element names, option codes and the plain holder types for several sections.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.isDebugging;

import android.util.Log;

import java.io.Serializable;

import orissa.GroundWidget.LimoPad.General;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Provider-specific feature switches and display options, filled from the
 * LoginDriverAndGetProviderSettings SOAP result. Every setting is read on its own; a missing or
 * unparsable value keeps the field's initializer, or 0, false or null for fields without one.
 * Serializing this object requires every field type here to be serializable too.
 * <p>
 * Holds the provider settings read from a SOAP response. Each public section stays null until its
 * Parse method runs, and that method always replaces it with a new instance, even when the
 * response has no matching section.
 * <p>
 * This class is Serializable, so jobDetailSettings and the types it holds must also be
 * Serializable. Otherwise Java serialization of a populated instance fails with
 * NotSerializableException.
 * <p>
 * Settings for a provider, filled from a SOAP response by the parse methods below. Java
 * serialization of this object also requires HealthSurveySettings, EnableJobStatusWithGPSSettings
 * and POBMonitorSettings to be Serializable.
 */
public class ProviderSettings implements Serializable {
    /**
     * Each read assigns only after its parse has returned, so an exception leaves the field
     * exactly as it was before the read. For example, an enableQRCodeScanOption element holding
     * 1.5 makes Integer.parseInt throw before the assignment runs, and the field is still 0 after
     * the constructor.
     */
    public int enableQRCodeScanOption = 0;
    public boolean HasCustomDispatchStatusConfigs = false;
    public boolean HideNoShowOption = false;
    public boolean killAppOnLogout = false;
    public boolean HideZonesTab = false;
    public boolean HideMessagesTab = false;
    public boolean HideRejectJobOfferOption = false;
    public boolean ShowFutureJobsOption = false;
    public boolean ConfirmJobStatusUpdates = false;
    public int JobDetailPaymentSectionDetailLevel = 0;
    public boolean JobDetailShowPassengerCallerPhoneNumbers = false;
    public boolean JobDetailStopsShowPassengerName = false;
    public boolean JobDetailLocationsShowRoomNumber = false;
    public boolean JobDetailShowVehicleNumber = false;
    /**
     * Default title used when the element cannot be read. An element whose text is only anyType{}
     * is emptied by the constructor instead, so a present but empty element gives a blank title
     * rather than this default.
     */
    public String EnterNewRideButtonTitle = "New Ride";
    public boolean SkipSignatureAndReceiptAfterPricing = false;
    /**
     * Read early in the constructor. Only the values 1 and 2 make it copy the server's
     * ready-to-work flag into DriverIsSignedOnReadyToWork and General.session. Any other value,
     * including the 0 left by a failed read, leaves both untouched.
     */
    public int ReadyToWorkOption = 0;
    public int JobOfferDataSource = 0;
    public int AccountDiscountDisplayOption = 0;
    public boolean AcceptCityStateForDropoffZip = false;
    public boolean JobDetailShowRunType = false;
    public boolean JobDetailStopsShowPhoneNumber = false;
    public int AccountDriverNotesDisplayOption = 0;
    public boolean ZonesCanViewOtherDriversOnList = false;
    public boolean SkipReceiptAfterSignature = false;
    public int UpdateRidePricingVoucherNoHandlingMethod = 0;
    public int StopsWTMinutesHandlingMethod = 0;
    public boolean JobDetailShowDispatchDateTimeActualLocal = false;
    public boolean JobDetailShowPaymentSectionAlways = false;
    public boolean ShowRideOverScreenAlways = false;
    public boolean JobDetailStopsShowWTMinutes = false;
    public boolean ServiceAckSendEmailReceiptOn = false;
    public boolean JobOfferShowExtraServices = false;
    public boolean JobOfferShowVehicleType = false;
    public boolean JobOfferShowPickupDateTime = false;
    public boolean JobOfferShowPickupLocation = false;
    public boolean JobOfferShowDropoffLocation = false;
    public boolean JobOfferShowResType = false;
    public boolean MapGeocodeIncludeZip = false;
    public boolean HideAccountOnJobs = false;
    public boolean FutureJobsMonitorAlways = false;
    /**
     * Sixty seconds unless the FutureJobsRefreshRateSeconds element parses as an integer. A parsed
     * 0 or negative number is stored as it is, because this class applies no range check to it.
     */
    public int FutureJobsRefreshRateSeconds = 60;
    public int FutureJobsCountBadgeOption = 0;
    public int EtaInputMethod = 0;
    public boolean ShowDriverWorldTab = false;
    public boolean ZonesCanViewJobStatsForBookedInList = false;
    /**
     * These six holders are not built by the Parse methods. The constructor creates each of them
     * inline, outside any try block, before it reads that section, so a completed construction
     * leaves none of the six null, even when the server omits the section.
     */
    public PricingSettings pricingSettings = null;
    public ZonesTabSettings zonesTabSettings = null;
    public DriverWorldSettings driverWorldSettings = null;
    public PushNotificationsSettings pushNotificationsSettings = null;
    public TaxiCardSettings taxiCardSettings = null;
    public LocationEtaTrackingSettings locationEtaTrackingSettings = null;
    public int GeneralTimeFormatOption = 0;
    public int DeviceSleepOption = 0;
    public int DistanceDisplayUnitOption = 0;
    public int ServiceAckSubmitButtonOption = 0;
    public int SubmitNoShowVersion = 0;
    public int initialSoundSettingsOption = 0;
    /**
     * Created here, so it is never null. Its flag is set only when ReadyToWorkOption is 1 or 2 and
     * the driverIsSignedOnReadyToWork primitive of the outer result can be read.
     */
    public LoginDriverAndGetProviderSettingsResult DriverIsSignedOnReadyToWork = new LoginDriverAndGetProviderSettingsResult();
    /**
     * The String fields from here down that no read reaches are replaced with empty strings at the
     * end of the constructor. VehicleLocationDynamicReportingSettings and the Boolean
     * PromptForDisagreeWithChargesReasons are outside that pass and can stay null.
     */
    public int BookInMethod;
    public int AcceptJobOfferVersion;
    public int UpdateJobStatusVersion;
    public int CreditCardSubmitOption;
    public int SubmitGPSUpdateVersion;
    /**
     * Set on every completed construction from the flight info section. Empty user name and
     * password, false flags and a fallback location stand in for parts that could not be read.
     */
    public FlightInfoWebServiceInfo flightInfoWebServiceInfo;
    public int JobOfferAcceptRejectTimeoutPeriodInSeconds;
    public int JobOfferSubmitETATimeoutPeriodInSeconds;
    public String RideReceiptHeaderLine1;
    public String RideReceiptHeaderLine2;
    public String RideReceiptHeaderLine3;
    /**
     * A Boolean wrapper rather than a primitive, so it stays null when the element cannot be read,
     * and code that unboxes it must allow for that. A readable element gives true only for the
     * text true in any letter case.
     */
    public Boolean PromptForDisagreeWithChargesReasons;
    public int ZonesInfoRefreshRateInSeconds;
    public int NameSignLogoMethod;
    public String NameSignLogoLandscapeUrl;
    public String NameSignLogoPortraitUrl;
    public boolean HideCalloutOption;
    public int PricingFlowMethod;
    public String NameSignButtonTextColor;
    public String NameSignCompanyTextColor;
    public String NameSignPassengerTextColor;
    public boolean NameSignCompanyNameBlankOnSignIn;
    /**
     * JobsCompletedMaximumHoursBack, JobsArchivedMaximumHoursBack and
     * JobsFutureMaximumHoursForward are stored as the server sends them. An unreadable element
     * gives 0, and this class applies no bound to any of them.
     */
    public int JobsCompletedMaximumHoursBack;
    public int JobsArchivedMaximumHoursBack;
    public boolean HasCustomJobOfferText;
    public int EnterNewRideMethod;
    public int VehicleLocationUpdateFrequency;
    /**
     * Raw text of the dynamic reporting table, read only when VehicleLocationUpdateFrequency is 3.
     * Its parsed, sorted form is kept in General.session.listVehicleLocationDynamicReportingItems,
     * not in this object.
     */
    public String VehicleLocationDynamicReportingSettings;
    public int VehicleLocationDesiredAccuracy;
    public int VehicleLocationDistanceFilter;
    public String NameSignBackgroundColor;
    public int JobsFutureMaximumHoursForward;
    public boolean ShowPreviousZoneInfoIfGetQueuePositionFails;
    public boolean HideEtaOptions;
    public int VehicleLocationTransmitTarget;
    public int VehicleLocationTransmitRateInMinutes;
    public int VehicleLocationTransmitRateInSeconds;
    public boolean ShowOnlyActiveZones;
    public int EtaOnJobOfferAcceptMethod;
    public int JobDetailAutoRefreshRateInSeconds;
    public int ReviewRidePricingWTLayoutOption;
    public int MapNavigationLaunchOption;
    public int PaymentMethodChangeOnSignatureOption;
    public String JobDetailDirectionsButtonTitle;
    public String JobOfferAcceptButtonTitle;
    public String FutureJobsIndicatorColor;
    /**
     * Read as text with anyType{} removed. This class does not interpret its format.
     */
    public String EtaInputSegments;

    /**
     * Precondition: the argument must be non-null and hold a ProviderSettings child that is a
     * SoapObject. That first lookup and cast run outside any try block, so a failure there ends
     * construction with the exception. After it every read is guarded, and the constructor
     * completes even when most elements are absent.
     */
    public ProviderSettings(SoapObject loginDriverAndGetProviderSettingsResult) {
        SoapObject providerSettingsSoap = (SoapObject) loginDriverAndGetProviderSettingsResult.getProperty("ProviderSettings");

        try {
            // Each setting gets its own try block, so one absent or malformed element cannot stop
            // the reads after it. Integer.parseInt accepts only plain integer text: 2 gives 2,
            // while an empty string, 2.0 or text with spaces throws, and the empty catch leaves
            // the field unchanged.
            this.JobOfferDataSource = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferDataSource").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferDataSource", "JobOfferDataSource: " + this.JobOfferDataSource);
        } catch (Exception e) {
        }

        try {
            // BookInMethod is kept as a raw integer code; 0 when the element is absent or not an
            // integer.
            this.BookInMethod = Integer.parseInt(providerSettingsSoap.getProperty("BookInMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings BookInMethod", "BookInMethod: " + this.BookInMethod);
        } catch (Exception e) {
        }

        try {
            // AcceptJobOfferVersion, UpdateJobStatusVersion and SubmitGPSUpdateVersion are stored
            // as plain integers, with no mapping and no range check, and are 0 when unreadable.
            this.AcceptJobOfferVersion = Integer.parseInt(providerSettingsSoap.getProperty("AcceptJobOfferVersion").toString());
            if (isDebugging)
                Log.d("ProviderSettings AcceptJobOfferVersion", "AcceptJobOfferVersion: " + this.AcceptJobOfferVersion);
        } catch (Exception e) {
        }

        try {
            this.UpdateJobStatusVersion = Integer.parseInt(providerSettingsSoap.getProperty("UpdateJobStatusVersion").toString());
            if (isDebugging)
                Log.d("ProviderSettings UpdateJobStatusVersion", "UpdateJobStatusVersion: " + this.UpdateJobStatusVersion);
        } catch (Exception e) {
        }

        try {
            // ReadyToWorkOption must be assigned before the ready-to-work block further down,
            // which tests it. If this read moved after that block, the test would see 0 and skip
            // the sync.
            this.ReadyToWorkOption = Integer.parseInt(providerSettingsSoap.getProperty("ReadyToWorkOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings ReadyToWork", "ReadyToWork: " + this.ReadyToWorkOption);
        } catch (Exception e) {
        }

        try {
            // CreditCardSubmitOption is kept as sent. A failed read is silent and leaves 0, the
            // same value the server could send on purpose, so afterwards the two cases cannot be
            // told apart.
            this.CreditCardSubmitOption = Integer.parseInt(providerSettingsSoap.getProperty("CreditCardSubmitOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings CreditCardSubmitOption", "CreditCardSubmitOption: " + this.CreditCardSubmitOption);
        } catch (Exception e) {
        }

        try {
            this.SubmitGPSUpdateVersion = Integer.parseInt(providerSettingsSoap.getProperty("SubmitGPSUpdateVersion").toString());
            if (isDebugging)
                Log.d("ProviderSettings SubmitGPSUpdateVersion", Integer.toString(this.SubmitGPSUpdateVersion));
        } catch (Exception e) {
        }

        try {
            // Only options 1 and 2 sync the flag. Example: with ReadyToWorkOption 2 and
            // driverIsSignedOnReadyToWork text true, the holder gets true, and if
            // General.session.driverReadyToWork holds false, true is posted to it.
            if (this.ReadyToWorkOption == 1 || this.ReadyToWorkOption == 2) {
                // This value comes from the outer login result passed to the constructor, not from
                // the ProviderSettings child, and it must be a SoapPrimitive. Any other type
                // throws ClassCastException, which the catch reports through General.SendError.
                SoapPrimitive loginDriverProviderSettings = (SoapPrimitive) (loginDriverAndGetProviderSettingsResult.getProperty("driverIsSignedOnReadyToWork"));
                // Boolean.parseBoolean turns the primitive's text into true only when it reads
                // true in any letter case, so text such as 1 or yes counts as false.
                this.DriverIsSignedOnReadyToWork.setDriverIsSignedOnReadyToWork(Boolean.parseBoolean(loginDriverProviderSettings.toString()));//gets driver state set initially
                // The LiveData is written only when the server value differs from the one it
                // holds. postValue hands the value to the main thread, so code that reads
                // driverReadyToWork just after this constructor returns can still see the old
                // value.
                if (Boolean.parseBoolean(loginDriverProviderSettings.toString()) != General.session.driverReadyToWork.getValue()) {
                    General.session.driverReadyToWork.postValue(Boolean.parseBoolean(loginDriverProviderSettings.toString()));
                }
                if (isDebugging)
                    Log.d("ProviderSettings ReadyToWork DriverIsSignedOnReadyToWork", "loginDriverProviderSettings: " + loginDriverProviderSettings.toString());
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Locals that collect the flight info parts. They carry their defaults into the
        // FlightInfoWebServiceInfo built after the reads, so each read below only has to overwrite
        // its own local.
        org.ksoap2.serialization.SoapObject flightInfoWebServiceInfo = null;
        String sUserID = "";
        String sPassword = "";
        boolean hasCustomAirports = false;
        boolean hasCustomAirlines = false;
        GeoCoordinate ProviderDefaultLocation = new GeoCoordinate();

        try {
            // When this lookup or cast fails the local stays null. Each flight info block after it
            // then throws on hasProperty and falls into its catch, leaving its local at the
            // default. The user name and password blocks report this through General.SendError;
            // the airport and airline blocks stay silent.
            flightInfoWebServiceInfo = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("FlightInfoWebServiceInfo");
        } catch (Exception e) {
            General.SendError(e);
        }

        try {
            //FlightInfoWebServiceInfo
            if (flightInfoWebServiceInfo.hasProperty("FlightInfoWebServiceUsername")) {
                sUserID = flightInfoWebServiceInfo.getProperty("FlightInfoWebServiceUsername").toString();
                // Removes the literal anyType{} text, so an element whose text is only that gives
                // an empty user name.
                sUserID = sUserID.replace("anyType{}", "");

                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info sUserID", "sUserID: " + sUserID);
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        try {

            if (flightInfoWebServiceInfo.hasProperty("FlightInfoWebServicePassword")) {
                sPassword = flightInfoWebServiceInfo.getProperty("FlightInfoWebServicePassword").toString();
                // The password does not reach the log: the message shows eight asterisks when a
                // password was read and nothing when it is empty.
                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info sPassword", "sPassword: " + (sPassword.isEmpty() ? "" : "********"));
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        try {
            if (flightInfoWebServiceInfo.hasProperty("ProviderSpecifiedAirports")) {
                // hasProperty guards the read, so an absent element leaves false with no
                // exception. A present element gives true only when its text is true in any letter
                // case; the airline flag below follows the same rule.
                hasCustomAirports = Boolean.parseBoolean(flightInfoWebServiceInfo.getProperty("ProviderSpecifiedAirports").toString());
                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info hasCustomAirports", "hasCustomAirports: " + hasCustomAirports);
            }
        } catch (Exception e) {
        }

        try {
            if (flightInfoWebServiceInfo.hasProperty("ProviderSpecifiedAirlines")) {
                hasCustomAirlines = Boolean.parseBoolean(flightInfoWebServiceInfo.getProperty("ProviderSpecifiedAirlines").toString());
                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info hasCustomAirlines", "hasCustomAirlines: " + hasCustomAirlines);
            }
        } catch (Exception e) {
        }

        try {
            // Three outcomes. An absent element leaves the freshly created GeoCoordinate as it is.
            // A present element that is a GeoCoordinate replaces it. Any exception, including a
            // null section or a value of another type, lands in the catch, which writes fallback
            // coordinates into the default instance.
            if (flightInfoWebServiceInfo.hasProperty("ProviderDefaultLocation")) {
                ProviderDefaultLocation = (GeoCoordinate) flightInfoWebServiceInfo.getProperty("ProviderDefaultLocation");

                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info ProviderDefaultLocation", "ProviderDefaultLocation: " + ProviderDefaultLocation.Latitude + ", " + ProviderDefaultLocation.Longitude);
            }
        } catch (Exception e) {
            // The catch writes fixed coordinates into the default instance, so the flight info
            // object still gets a location when this block fails. Only this path uses these
            // numbers; an absent element with no exception keeps the plain default instead.
            ProviderDefaultLocation.Latitude = 40.6397;
            ProviderDefaultLocation.Longitude = -73.7789;
        }

        // The locals are passed in this order: user name, password, airport flag, airline flag,
        // location. The endpoint text is fixed here and is not read from the response.
        this.flightInfoWebServiceInfo = new FlightInfoWebServiceInfo("https://xml.flightview.com/fvGroundWidgetsMasterOOOI/fvxml.exe", sUserID, sPassword, hasCustomAirports, hasCustomAirlines, ProviderDefaultLocation);

        try {
            // Both job offer timeouts are whole seconds. A missing element leaves 0, and 0 is
            // stored as it is rather than replaced by a default, so consumers see 0 in that case.
            this.JobOfferAcceptRejectTimeoutPeriodInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferAcceptRejectTimeoutPeriodInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferAcceptRejectTimeoutPeriodInSeconds", "JobOfferAcceptRejectTimeoutPeriodInSeconds: " + this.JobOfferAcceptRejectTimeoutPeriodInSeconds);
        } catch (Exception e) {
        }

        try {
            // The ETA timeout is read separately from the accept or reject timeout, so one can be
            // set while the other stays 0.
            this.JobOfferSubmitETATimeoutPeriodInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferSubmitETATimeoutPeriodInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferSubmitETATimeoutPeriodInSeconds", "JobOfferSubmitETATimeoutPeriodInSeconds: " + this.JobOfferSubmitETATimeoutPeriodInSeconds);
        } catch (Exception e) {
        }

        try {
            // toString of the element is stored first, then anyType{} is stripped on the next
            // line. If the lookup throws, neither step runs, and the field stays null until the
            // empty-string pass at the end of the constructor turns it into an empty string.
            this.RideReceiptHeaderLine1 = providerSettingsSoap.getProperty("RideReceiptHeaderLine1").toString();
            this.RideReceiptHeaderLine1 = RideReceiptHeaderLine1.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings RideReceiptHeaderLine1", "RideReceiptHeaderLine1: " + this.RideReceiptHeaderLine1);
        } catch (Exception e) {
        }

        try {
            this.RideReceiptHeaderLine2 = providerSettingsSoap.getProperty("RideReceiptHeaderLine2").toString(); //has anyType{}
            this.RideReceiptHeaderLine2 = RideReceiptHeaderLine2.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings RideReceiptHeaderLine2", "RideReceiptHeaderLine2: " + this.RideReceiptHeaderLine2);
        } catch (Exception e) {
        }

        try {
            this.RideReceiptHeaderLine3 = providerSettingsSoap.getProperty("RideReceiptHeaderLine3").toString(); //has anyType{}
            this.RideReceiptHeaderLine3 = RideReceiptHeaderLine3.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings RideReceiptHeaderLine3", "RideReceiptHeaderLine3: " + this.RideReceiptHeaderLine3);
        } catch (Exception e) {
        }

        try {
            // The boolean from parseBoolean is boxed into the Boolean field. Only a failed lookup
            // leaves the field null.
            this.PromptForDisagreeWithChargesReasons = Boolean.parseBoolean(providerSettingsSoap.getProperty("PromptForDisagreeWithChargesReasons").toString());
            if (isDebugging)
                Log.d("ProviderSettings PromptForDisagreeWithChargesReasons", "PromptForDisagreeWithChargesReasons: " + this.PromptForDisagreeWithChargesReasons);
        } catch (Exception e) {
        }

        try {
            // Stored as sent, and 0 when the element is absent or not an integer. No minimum is
            // applied here, unlike messagesListRefreshRateSeconds, which ParseMessagesTabSettings
            // raises to at least 10.
            this.ZonesInfoRefreshRateInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("ZonesInfoRefreshRateInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings ZonesInfoRefreshRateInSeconds", "ZonesInfoRefreshRateInSeconds: " + this.ZonesInfoRefreshRateInSeconds);
        } catch (Exception e) {
        }

        try {
            // The codes match NameSignLogoMethodOption below. An unreadable element leaves 0,
            // which is NameSignLogoMethodUserSpecified.
            this.NameSignLogoMethod = Integer.parseInt(providerSettingsSoap.getProperty("NameSignLogoMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings NameSignLogoMethod", "NameSignLogoMethod: " + this.NameSignLogoMethod);
        } catch (Exception e) {
        }

        try {
            // Both logo addresses are text with anyType{} removed, and their form is not checked
            // here.
            this.NameSignLogoLandscapeUrl = providerSettingsSoap.getProperty("NameSignLogoLandscapeUrl").toString();
            this.NameSignLogoLandscapeUrl = this.NameSignLogoLandscapeUrl.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignLogoLandscapeUrl", "NameSignLogoLandscapeUrl: " + this.NameSignLogoLandscapeUrl);
        } catch (Exception e) {
        }

        try {
            this.NameSignLogoPortraitUrl = providerSettingsSoap.getProperty("NameSignLogoPortraitUrl").toString();
            this.NameSignLogoPortraitUrl = this.NameSignLogoPortraitUrl.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignLogoPortraitUrl", "NameSignLogoPortraitUrl: " + this.NameSignLogoPortraitUrl);
        } catch (Exception e) {
        }

        try {
            // One of the few top-level reads whose failure is reported through General.SendError
            // instead of being ignored. The field then keeps false.
            this.HasCustomDispatchStatusConfigs = Boolean.parseBoolean(providerSettingsSoap.getProperty("HasCustomDispatchStatusConfigs").toString());
            if (isDebugging)
                Log.d("ProviderSettings HasCustomDispatchStatusConfigs", "HasCustomDispatchStatusConfigs: " + this.HasCustomDispatchStatusConfigs);
        } catch (Exception e) {
            General.SendError(e);
        }

        try {
            // HideNoShowOption and the other Hide flags become true only when the element text is
            // true in any letter case. A failed read leaves false.
            this.HideNoShowOption = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideNoShowOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideNoShowOption", "HideNoShowOption: " + this.HideNoShowOption);
        } catch (Exception e) {
        }

        try {
            this.killAppOnLogout = Boolean.parseBoolean(providerSettingsSoap.getProperty("killAppOnLogout").toString());
            if (isDebugging)
                Log.d("ProviderSettings killAppOnLogout", "killAppOnLogout: " + this.killAppOnLogout);
        } catch (Exception e) {
        }

        try {
            this.HideCalloutOption = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideCalloutOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideCalloutOption", "HideCalloutOption: " + this.HideCalloutOption);
        } catch (Exception e) {
        }

        try {
            // PricingFlowMethod is kept as the raw integer, and is 0 when unreadable.
            this.PricingFlowMethod = Integer.parseInt(providerSettingsSoap.getProperty("PricingFlowMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings PricingFlowMethod", "PricingFlowMethod: " + this.PricingFlowMethod);
        } catch (Exception e) {
        }

        try {
            this.HideZonesTab = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideZonesTab").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideZonesTab", "HideZonesTab: " + this.HideZonesTab);
        } catch (Exception e) {
        }

        try {
            // The four name sign colours are stored as text with no conversion. An absent element
            // ends as an empty string after the final pass, and an element whose text is only
            // anyType{} is emptied here.
            this.NameSignButtonTextColor = providerSettingsSoap.getProperty("NameSignButtonTextColor").toString();
            this.NameSignButtonTextColor = this.NameSignButtonTextColor.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignButtonTextColor", "NameSignButtonTextColor: " + this.NameSignButtonTextColor);
        } catch (Exception e) {
        }

        try {
            this.NameSignCompanyTextColor = providerSettingsSoap.getProperty("NameSignCompanyTextColor").toString();
            this.NameSignCompanyTextColor = this.NameSignCompanyTextColor.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignCompanyTextColor", "NameSignCompanyTextColor: " + this.NameSignCompanyTextColor);
        } catch (Exception e) {
        }

        try {
            this.NameSignPassengerTextColor = providerSettingsSoap.getProperty("NameSignPassengerTextColor").toString();
            this.NameSignPassengerTextColor = this.NameSignPassengerTextColor.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignPassengerTextColor", "NameSignPassengerTextColor: " + this.NameSignPassengerTextColor);
        } catch (Exception e) {
        }

        try {
            this.HideMessagesTab = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideMessagesTab").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideMessagesTab", "HideMessagesTab: " + this.HideMessagesTab);
        } catch (Exception e) {
            // Restates the initializer value false. The try assigns only after parseBoolean
            // returns, so the field is already false on this path; the line makes the fallback
            // explicit.
            this.HideMessagesTab = false;
        }

        try {
            this.NameSignCompanyNameBlankOnSignIn = Boolean.parseBoolean(providerSettingsSoap.getProperty("NameSignCompanyNameBlankOnSignIn").toString());
            if (isDebugging)
                Log.d("ProviderSettings NameSignCompanyNameBlankOnSignIn", "NameSignCompanyNameBlankOnSignIn: " + this.NameSignCompanyNameBlankOnSignIn);
        } catch (Exception e) {
        }

        try {
            this.JobsCompletedMaximumHoursBack = Integer.parseInt(providerSettingsSoap.getProperty("JobsCompletedMaximumHoursBack").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobsCompletedMaximumHoursBack", "JobsCompletedMaximumHoursBack: " + this.JobsCompletedMaximumHoursBack);
        } catch (Exception e) {
        }

        try {
            // Archived jobs have their own limit, read independently of the completed-jobs value
            // above.
            this.JobsArchivedMaximumHoursBack = Integer.parseInt(providerSettingsSoap.getProperty("JobsArchivedMaximumHoursBack").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobsArchivedMaximumHoursBack", "JobsArchivedMaximumHoursBack: " + this.JobsArchivedMaximumHoursBack);
        } catch (Exception e) {
        }

        try {
            this.HideRejectJobOfferOption = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideRejectJobOfferOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideRejectJobOfferOption", "HideRejectJobOfferOption: " + this.HideRejectJobOfferOption);
        } catch (Exception e) {
        }

        try {
            this.HasCustomJobOfferText = Boolean.parseBoolean(providerSettingsSoap.getProperty("HasCustomJobOfferText").toString());
            if (isDebugging)
                Log.d("ProviderSettings HasCustomJobOfferText", "HasCustomJobOfferText: " + this.HasCustomJobOfferText);
        } catch (Exception e) {
        }

        try {
            // The codes match EnterNewRideMethodOption: 0 NotActive, 1 Active. An unreadable
            // element leaves 0.
            this.EnterNewRideMethod = Integer.parseInt(providerSettingsSoap.getProperty("EnterNewRideMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings EnterNewRideMethod", "EnterNewRideMethod: " + this.EnterNewRideMethod);
        } catch (Exception e) {
        }

        try {
            // Must run before the dynamic reporting block below, which tests this value for 3. The
            // codes follow VehicleLocationUpdateFrequencies.
            this.VehicleLocationUpdateFrequency = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationUpdateFrequency").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationUpdateFrequency", "VehicleLocationUpdateFrequency: " + this.VehicleLocationUpdateFrequency);
        } catch (Exception e) {
        }

        try {
            // 3 is VehicleLocationUpdateFrequencies.DynamicReporting. For any other value the
            // session's dynamic reporting list is not touched, so a list from an earlier parse
            // stays in General.session.
            if (this.VehicleLocationUpdateFrequency == 3) {
                // Taken as raw text without removing anyType{}. The parser splits it into items
                // and drops any item it cannot read.
                this.VehicleLocationDynamicReportingSettings = providerSettingsSoap.getProperty("VehicleLocationDynamicReportingSettings").toString();

                if (isDebugging)
                    Log.d("ProviderSettings VehicleLocationDynamicReportingSettings", "VehicleLocationDynamicReportingSettings: " + this.VehicleLocationDynamicReportingSettings);

                if (this.VehicleLocationDynamicReportingSettings != null) {
                    // Replaces General.session.listVehicleLocationDynamicReportingItems with a new
                    // sorted list. The parser catches failures item by item, so a malformed item
                    // is skipped there and does not reach this catch.
                    parseVehicleLocationDynamicReportingSettings(this.VehicleLocationDynamicReportingSettings);
                }
            }
        } catch (Exception e) {
        }

        try {
            // VehicleLocationDesiredAccuracy and VehicleLocationDistanceFilter are stored as plain
            // integers, and 0 stands for an unreadable element.
            this.VehicleLocationDesiredAccuracy = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationDesiredAccuracy").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationDesiredAccuracy", "VehicleLocationDesiredAccuracy: " + this.VehicleLocationDesiredAccuracy);
        } catch (Exception e) {
        }

        try {
            this.VehicleLocationDistanceFilter = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationDistanceFilter").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationDistanceFilter", "VehicleLocationDistanceFilter: " + this.VehicleLocationDistanceFilter);
        } catch (Exception e) {
        }

        try {
            this.NameSignBackgroundColor = providerSettingsSoap.getProperty("NameSignBackgroundColor").toString();
            this.NameSignBackgroundColor = this.NameSignBackgroundColor.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings NameSignBackgroundColor", "NameSignBackgroundColor: " + this.NameSignBackgroundColor);
        } catch (Exception e) {
        }

        try {
            // ShowPreviousZoneInfoIfGetQueuePositionFails, like the other boolean flags here,
            // needs the word true in some letter case to become true.
            this.ShowPreviousZoneInfoIfGetQueuePositionFails = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowPreviousZoneInfoIfGetQueuePositionFails").toString());
            if (isDebugging)
                Log.d("ProviderSettings ShowPreviousZoneInfoIfGetQueuePositionFails", "ShowPreviousZoneInfoIfGetQueuePositionFails: " + this.ShowPreviousZoneInfoIfGetQueuePositionFails);
        } catch (Exception e) {
        }

        try {
            this.ShowFutureJobsOption = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowFutureJobsOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings ShowFutureJobsOption", "ShowFutureJobsOption: " + this.ShowFutureJobsOption);
        } catch (Exception e) {
        }

        try {
            // Hours forward for future jobs, stored as sent and 0 when unreadable.
            this.JobsFutureMaximumHoursForward = Integer.parseInt(providerSettingsSoap.getProperty("JobsFutureMaximumHoursForward").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobsFutureMaximumHoursForward", "JobsFutureMaximumHoursForward: " + this.JobsFutureMaximumHoursForward);
        } catch (Exception e) {
        }

        try {
            this.ConfirmJobStatusUpdates = Boolean.parseBoolean(providerSettingsSoap.getProperty("ConfirmJobStatusUpdates").toString());
            if (isDebugging)
                Log.d("ProviderSettings ConfirmJobStatusUpdates", "ConfirmJobStatusUpdates: " + this.ConfirmJobStatusUpdates);
        } catch (Exception e) {
        }

        try {
            this.HideEtaOptions = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideEtaOptions").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideEtaOptions", "HideEtaOptions: " + this.HideEtaOptions);
        } catch (Exception e) {
        }

        try {
            // VehicleLocationTransmitTarget and the two transmit rates read further down are
            // independent reads. Nothing here combines the minute and second rates, so both can be
            // non-zero at the same time.
            this.VehicleLocationTransmitTarget = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationTransmitTarget").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationTransmitTarget", "VehicleLocationTransmitTarget: " + this.VehicleLocationTransmitTarget);
        } catch (Exception e) {
        }

        try {
            this.ShowOnlyActiveZones = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowOnlyActiveZones").toString());
            if (isDebugging)
                Log.e("ProviderSettings ShowOnlyActiveZones", "ShowOnlyActiveZones: " + this.ShowOnlyActiveZones);
        } catch (Exception e) {
        }

        try {
            // EtaOnJobOfferAcceptMethod is an integer code stored as it is, with no translation
            // step, unlike MapNavigationLaunchOption further down.
            this.EtaOnJobOfferAcceptMethod = Integer.parseInt(providerSettingsSoap.getProperty("EtaOnJobOfferAcceptMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings EtaOnJobOfferAcceptMethod", "EtaOnJobOfferAcceptMethod: " + this.EtaOnJobOfferAcceptMethod);
        } catch (Exception e) {
        }

        try {
            // JobDetailAutoRefreshRateInSeconds is stored as sent. The 0 left by a failed read is
            // not replaced by a default.
            this.JobDetailAutoRefreshRateInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobDetailAutoRefreshRateInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailAutoRefreshRateInSeconds", "JobDetailAutoRefreshRateInSeconds: " + this.JobDetailAutoRefreshRateInSeconds);
        } catch (Exception e) {
        }

        try {
            // JobDetailPaymentSectionDetailLevel keeps its initializer 0 when unreadable, because
            // the assignment happens only after a successful parse.
            this.JobDetailPaymentSectionDetailLevel = Integer.parseInt(providerSettingsSoap.getProperty("JobDetailPaymentSectionDetailLevel").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailPaymentSectionDetailLevel", "JobDetailPaymentSectionDetailLevel: " + this.JobDetailPaymentSectionDetailLevel);
        } catch (Exception e) {
        }

        try {
            this.JobDetailShowPassengerCallerPhoneNumbers = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailShowPassengerCallerPhoneNumbers").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailShowPassengerCallerPhoneNumbers", "JobDetailShowPassengerCallerPhoneNumbers: " + this.JobDetailShowPassengerCallerPhoneNumbers);
        } catch (Exception e) {
        }

        try {
            this.JobDetailStopsShowPassengerName = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailStopsShowPassengerName").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailStopsShowPassengerName", "JobDetailStopsShowPassengerName: " + this.JobDetailStopsShowPassengerName);
        } catch (Exception e) {
        }

        try {
            this.JobDetailLocationsShowRoomNumber = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailLocationsShowRoomNumber").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailLocationsShowRoomNumber", "JobDetailLocationsShowRoomNumber: " + this.JobDetailLocationsShowRoomNumber);
        } catch (Exception e) {
        }

        try {
            this.JobDetailShowVehicleNumber = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailShowVehicleNumber").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailShowVehicleNumber", "JobDetailShowVehicleNumber: " + this.JobDetailShowVehicleNumber);
        } catch (Exception e) {
        }

        try {
            // The two Account display options are independent integer codes, and each keeps 0 when
            // unreadable.
            this.AccountDiscountDisplayOption = Integer.parseInt(providerSettingsSoap.getProperty("AccountDiscountDisplayOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings AccountDiscountDisplayOption", "AccountDiscountDisplayOption: " + this.AccountDiscountDisplayOption);
        } catch (Exception e) {
        }

        try {
            this.AccountDriverNotesDisplayOption = Integer.parseInt(providerSettingsSoap.getProperty("AccountDriverNotesDisplayOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings AccountDriverNotesDisplayOption", "AccountDriverNotesDisplayOption: " + this.AccountDriverNotesDisplayOption);
        } catch (Exception e) {
        }

        try {
            this.UpdateRidePricingVoucherNoHandlingMethod = Integer.parseInt(providerSettingsSoap.getProperty("UpdateRidePricingVoucherNoHandlingMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings UpdateRidePricingVoucherNoHandlingMethod", "UpdateRidePricingVoucherNoHandlingMethod: " + this.UpdateRidePricingVoucherNoHandlingMethod);
        } catch (Exception e) {
        }

        try {
            // StopsWTMinutesHandlingMethod is stored as an integer code. Text such as 1.0 throws
            // and keeps 0.
            this.StopsWTMinutesHandlingMethod = Integer.parseInt(providerSettingsSoap.getProperty("StopsWTMinutesHandlingMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings StopsWTMinutesHandlingMethod", "StopsWTMinutesHandlingMethod: " + this.StopsWTMinutesHandlingMethod);
        } catch (Exception e) {
        }

        try {
            this.FutureJobsCountBadgeOption = Integer.parseInt(providerSettingsSoap.getProperty("FutureJobsCountBadgeOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings FutureJobsCountBadgeOption", "FutureJobsCountBadgeOption: " + this.FutureJobsCountBadgeOption);
        } catch (Exception e) {
        }

        try {
            this.EtaInputMethod = Integer.parseInt(providerSettingsSoap.getProperty("EtaInputMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings EtaInputMethod", "EtaInputMethod: " + this.EtaInputMethod);
        } catch (Exception e) {
        }

        try {
            this.ReviewRidePricingWTLayoutOption = Integer.parseInt(providerSettingsSoap.getProperty("ReviewRidePricingWTLayoutOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings ReviewRidePricingWTLayoutOption", "ReviewRidePricingWTLayoutOption: " + this.ReviewRidePricingWTLayoutOption);
        } catch (Exception e) {
        }

        try {
            // The block runs three steps that share one catch: parse the server value, translate
            // it with the switch, then sync it with the value saved on the device. A failure in
            // any step sends control to the catch, which sets the option to 0 whatever the earlier
            // steps produced.
            this.MapNavigationLaunchOption = Integer.parseInt(providerSettingsSoap.getProperty("MapNavigationLaunchOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings MapNavigationLaunchOption", "MapNavigationLaunchOption: " + this.MapNavigationLaunchOption);

            // map the server's option value onto the app's own option values
            switch (this.MapNavigationLaunchOption) {
                // Translation table: 0 and 1 give 0, 2 gives 1, 3 gives 2, 4 and 5 give 3, 6 gives
                // 4, 7 gives 5. A value with no case, such as 8 or -1, passes through unchanged.
                case 0:
                case 1:
                    this.MapNavigationLaunchOption = 0;
                    break;
                case 2:
                    this.MapNavigationLaunchOption = 1;
                    break;
                case 3:
                    this.MapNavigationLaunchOption = 2;
                    break;
                case 4:
                case 5:
                    this.MapNavigationLaunchOption = 3;
                    break;
                case 6:
                    this.MapNavigationLaunchOption = 4;
                    break;
                case 7:
                    this.MapNavigationLaunchOption = 5;
                    break;
            }


            // The saved value comes back as text and goes through Integer.parseInt. Text that is
            // not an integer throws here, and the catch then resets MapNavigationLaunchOption to 0
            // even though the switch has already translated it.
            int savedMapNavigationOption = Integer.parseInt(General.GetFromDevice("MapNavigationLaunchOption"));
            // The device copy is overwritten when either side is 3 or more. Server 6 maps to 4, so
            // 4 is saved. Server 2 maps to 1; with a saved 4, the saved value becomes 1. Server 1
            // maps to 0; with a saved 1, neither side reaches 3 and the device keeps 1.
            if (MapNavigationLaunchOption >= 3 || savedMapNavigationOption >= 3) {
                General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(MapNavigationLaunchOption));
            }

            if (isDebugging)
                Log.d("ProviderSettings MapNavigationLaunchOption Adjusted", "MapNavigationLaunchOption Adjusted: " + this.MapNavigationLaunchOption);
        }
        catch (Exception e) {
            // Covers an absent or malformed element as well as a failed device read. In each case
            // the app sees option 0.
            this.MapNavigationLaunchOption = 0;
        }

        try {
            // PaymentMethodChangeOnSignatureOption is read after the map option block, so a
            // failure in that block does not affect it.
            this.PaymentMethodChangeOnSignatureOption = Integer.parseInt(providerSettingsSoap.getProperty("PaymentMethodChangeOnSignatureOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings PaymentMethodChangeOnSignatureOption", "PaymentMethodChangeOnSignatureOption: " + this.PaymentMethodChangeOnSignatureOption);
        } catch (Exception e) {
        }

        try {
            // A successful read replaces the initializer 60 with the server value; on failure 60
            // stays.
            this.FutureJobsRefreshRateSeconds = Integer.parseInt(providerSettingsSoap.getProperty("FutureJobsRefreshRateSeconds").toString());
            if (isDebugging)
                Log.e("ProviderSettingsFutureJobsRefreshRateSeconds", "FutureJobsRefreshRateSeconds: " + this.FutureJobsRefreshRateSeconds);
        } catch (Exception e) {
        }

        try {
            // If this read fails the field keeps New Ride. If it succeeds, a value whose text is
            // only anyType{} becomes an empty string, so an empty element does not bring the
            // default back.
            this.EnterNewRideButtonTitle = providerSettingsSoap.getProperty("EnterNewRideButtonTitle").toString();
            this.EnterNewRideButtonTitle = this.EnterNewRideButtonTitle.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings EnterNewRideButtonTitle", "EnterNewRideButtonTitle: " + this.EnterNewRideButtonTitle);
        } catch (Exception e) {
        }

        try {
            // Title text with anyType{} stripped. A failed read leaves null until the final pass
            // turns it into an empty string; unlike EnterNewRideButtonTitle, this field has no
            // default title.
            this.JobDetailDirectionsButtonTitle = providerSettingsSoap.getProperty("JobDetailDirectionsButtonTitle").toString();
            this.JobDetailDirectionsButtonTitle = this.JobDetailDirectionsButtonTitle.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings JobDetailDirectionsButtonTitle", "JobDetailDirectionsButtonTitle: " + this.JobDetailDirectionsButtonTitle);
        } catch (Exception e) {
        }

        try {
            this.JobOfferAcceptButtonTitle = providerSettingsSoap.getProperty("JobOfferAcceptButtonTitle").toString();
            this.JobOfferAcceptButtonTitle = this.JobOfferAcceptButtonTitle.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings JobOfferAcceptButtonTitle", "JobOfferAcceptButtonTitle: " + this.JobOfferAcceptButtonTitle);
        } catch (Exception e) {
        }

        try {
            // The colour is stored as text and is not parsed here, so a malformed value passes
            // through unchanged.
            this.FutureJobsIndicatorColor = providerSettingsSoap.getProperty("FutureJobsIndicatorColor").toString();
            this.FutureJobsIndicatorColor = this.FutureJobsIndicatorColor.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings FutureJobsIndicatorColor", "FutureJobsIndicatorColor: " + this.FutureJobsIndicatorColor);
        } catch (Exception e) {
        }

        try {
            this.EtaInputSegments = providerSettingsSoap.getProperty("EtaInputSegments").toString();
            this.EtaInputSegments = this.EtaInputSegments.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings EtaInputSegments", "EtaInputSegments: " + this.EtaInputSegments);
        } catch (Exception e) {
        }

        try {
            this.VehicleLocationTransmitRateInMinutes = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationTransmitRateInMinutes").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationTransmitRateInMinutes", "VehicleLocationTransmitRateInMinutes: " + this.VehicleLocationTransmitRateInMinutes);
        } catch (Exception e) {
        }

        try {
            // Seconds and minutes arrive as separate elements. Each keeps 0 when unreadable, and
            // neither is derived from the other.
            this.VehicleLocationTransmitRateInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationTransmitRateInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationTransmitRateInSeconds ", "VehicleLocationTransmitRateInSeconds : " + this.VehicleLocationTransmitRateInSeconds);
        } catch (Exception e) {
        }

        try {
            this.SkipSignatureAndReceiptAfterPricing = Boolean.parseBoolean(providerSettingsSoap.getProperty("SkipSignatureAndReceiptAfterPricing").toString());
            if (isDebugging)
                Log.d("ProviderSettings SkipSignatureAndReceiptAfterPricing", "SkipSignatureAndReceiptAfterPricing: " + this.SkipSignatureAndReceiptAfterPricing);
        } catch (Exception e) {
        }

        try {
            this.AcceptCityStateForDropoffZip = Boolean.parseBoolean(providerSettingsSoap.getProperty("AcceptCityStateForDropoffZip").toString());
            if (isDebugging)
                Log.d("ProviderSettings AcceptCityStateForDropoffZip", "AcceptCityStateForDropoffZip: " + this.AcceptCityStateForDropoffZip);
        } catch (Exception e) {
        }

        try {
            this.JobDetailShowRunType = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailShowRunType").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailShowRunType", "JobDetailShowRunType: " + this.JobDetailShowRunType);
        } catch (Exception e) {
        }

        try {
            this.JobDetailStopsShowPhoneNumber = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailStopsShowPhoneNumber").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailStopsShowPhoneNumber", "JobDetailStopsShowPhoneNumber: " + this.JobDetailStopsShowPhoneNumber);
        } catch (Exception e) {
        }

        try {
            this.ZonesCanViewOtherDriversOnList = Boolean.parseBoolean(providerSettingsSoap.getProperty("ZonesCanViewOtherDriversOnList").toString());
            if (isDebugging)
                Log.d("ProviderSettings ZonesCanViewOtherDriversOnList", "ZonesCanViewOtherDriversOnList: " + this.ZonesCanViewOtherDriversOnList);
        } catch (Exception e) {
        }

        try {
            this.SkipReceiptAfterSignature = Boolean.parseBoolean(providerSettingsSoap.getProperty("SkipReceiptAfterSignature").toString());
            if (isDebugging)
                Log.d("ProviderSettings SkipReceiptAfterSignature", "SkipReceiptAfterSignature: " + this.SkipReceiptAfterSignature);
        } catch (Exception e) {
        }

        try {
            this.JobDetailShowDispatchDateTimeActualLocal = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailShowDispatchDateTimeActualLocal").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailShowDispatchDateTimeActualLocal", "JobDetailShowDispatchDateTimeActualLocal: " + this.JobDetailShowDispatchDateTimeActualLocal);
        } catch (Exception e) {
        }

        try {
            this.JobDetailShowPaymentSectionAlways = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailShowPaymentSectionAlways").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailShowPaymentSectionAlways", "JobDetailShowPaymentSectionAlways: " + this.JobDetailShowPaymentSectionAlways);
        } catch (Exception e) {
        }

        try {
            this.ShowRideOverScreenAlways = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowRideOverScreenAlways").toString());
            if (isDebugging)
                Log.d("ProviderSettings ShowRideOverScreenAlways", "ShowRideOverScreenAlways: " + this.ShowRideOverScreenAlways);
        } catch (Exception e) {
        }

        try {
            this.JobDetailStopsShowWTMinutes = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobDetailStopsShowWTMinutes").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailStopsShowWTMinutes", "JobDetailStopsShowWTMinutes: " + this.JobDetailStopsShowWTMinutes);
        } catch (Exception e) {
        }

        try {
            this.ServiceAckSendEmailReceiptOn = Boolean.parseBoolean(providerSettingsSoap.getProperty("ServiceAckSendEmailReceiptOn").toString());
            if (isDebugging)
                Log.d("ProviderSettings ServiceAckSendEmailReceiptOn", "ServiceAckSendEmailReceiptOn: " + this.ServiceAckSendEmailReceiptOn);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowExtraServices = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowExtraServices").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferShowExtraServices", "JobOfferShowExtraServices: " + this.JobOfferShowExtraServices);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowVehicleType = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowVehicleType").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferShowVehicleType", "JobOfferShowVehicleType: " + this.JobOfferShowVehicleType);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowPickupDateTime = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowPickupDateTime").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferShowPickupDateTime", "JobOfferShowPickupDateTime: " + this.JobOfferShowPickupDateTime);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowPickupLocation = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowPickupLocation").toString());
            if (isDebugging)
                Log.d("ProviderSettingsPickupDropff JobOfferShowPickupLocation", "JobOfferShowPickupLocation: " + this.JobOfferShowPickupLocation);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowDropoffLocation = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowDropoffLocation").toString());
            if (isDebugging)
                Log.d("ProviderSettingsPickupDropff JobOfferShowDropoffLocation", "JobOfferShowDropoffLocation: " + this.JobOfferShowDropoffLocation);
        } catch (Exception e) {
        }

        try {
            this.JobOfferShowResType = Boolean.parseBoolean(providerSettingsSoap.getProperty("JobOfferShowResType").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferShowResType", "JobOfferShowResType: " + this.JobOfferShowResType);
        } catch (Exception e) {
        }


        try {
            this.MapGeocodeIncludeZip = Boolean.parseBoolean(providerSettingsSoap.getProperty("MapGeocodeIncludeZip").toString());
            if (isDebugging)
                Log.d("ProviderSettings MapGeocodeIncludeZip", "MapGeocodeIncludeZip: " + this.MapGeocodeIncludeZip);
        } catch (Exception e) {
        }

        try {
            this.HideAccountOnJobs = Boolean.parseBoolean(providerSettingsSoap.getProperty("HideAccountOnJobs").toString());
            if (isDebugging)
                Log.d("ProviderSettings HideAccountOnJobs", "HideAccountOnJobs: " + this.HideAccountOnJobs);
        } catch (Exception e) {
        }

        try {
            this.FutureJobsMonitorAlways = Boolean.parseBoolean(providerSettingsSoap.getProperty("FutureJobsMonitorAlways").toString());
            if (isDebugging)
                Log.d("ProviderSettings FutureJobsMonitorAlways", "FutureJobsMonitorAlways: " + this.FutureJobsMonitorAlways);
        } catch (Exception e) {
            // Restates the initializer false, as HideMessagesTab does above.
            this.FutureJobsMonitorAlways = false;
        }

        try {
            this.ZonesCanViewJobStatsForBookedInList = Boolean.parseBoolean(providerSettingsSoap.getProperty("ZonesCanViewJobStatsForBookedInList").toString());
            if (isDebugging)
                Log.d("ProviderSettings ZonesCanViewJobStatsForBookedInList", "ZonesCanViewJobStatsForBookedInList: " + this.ZonesCanViewJobStatsForBookedInList);
        } catch (Exception e) {
        }

        try {
            // ShowDriverWorldTab is a separate top-level flag. The driverWorldSettings section is
            // parsed later whether this flag is true or not.
            this.ShowDriverWorldTab = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowDriverWorldTab").toString());
            if (isDebugging)
                Log.d("ProviderSettings ShowDriverWorldTab", "ShowDriverWorldTab: " + this.ShowDriverWorldTab);
        } catch (Exception e) {
        }


        // The section parsers run after the top-level reads above. Each builds a fresh object and
        // swallows its own failures, and none reads a field that another sets, so their order
        // among themselves changes only the order of debug log lines.
        ParseEnableJobStatusWithGPSSettingsValues(providerSettingsSoap);
        ParseHealthSurveySettings(providerSettingsSoap);
        ParseJobsListSettingsValues(providerSettingsSoap);
        ParseJobDetailSettingsValues(providerSettingsSoap);
        ParseJobOfferSettings(providerSettingsSoap);
        ParseWaypointRegionSettings(providerSettingsSoap);
        ParseMessagesTabSettings(providerSettingsSoap);
        ParseAutoLogoutSettings(providerSettingsSoap);

        // Starts as an empty SoapObject. If the pricingSettings lookup fails, each read below then
        // fails inside its own catch, and every PricingSettings field keeps its default.
        org.ksoap2.serialization.SoapObject pricingSettingsSoap = new org.ksoap2.serialization.SoapObject();
        try {
            pricingSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("pricingSettings");
        } catch (Exception e) {
            General.SendError(e);
        }

        // Each PricingSettings field is filled by its own try block, so values read before a bad
        // element are kept after it.
        this.pricingSettings = new PricingSettings();

        try {
            this.pricingSettings.suppressPricingOption = Integer.parseInt(pricingSettingsSoap.getProperty("suppressPricingOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings suppressPricingOption", "pricingSettings.suppressPricingOption: " + this.pricingSettings.suppressPricingOption);
        } catch (Exception e) {
        }

        try {
            // updateRidePricingSubmitOption and updateRidePricingEditOption are separate integer
            // codes read from the pricingSettings child.
            this.pricingSettings.updateRidePricingSubmitOption = Integer.parseInt(pricingSettingsSoap.getProperty("updateRidePricingSubmitOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings updateRidePricingSubmitOption", "pricingSettings.updateRidePricingSubmitOption: " + this.pricingSettings.updateRidePricingSubmitOption);
        } catch (Exception e) {
        }

        try {
            // The three ShowAllPricing flags are read from pricingSettings, not from the top
            // level, and are true only for the text true.
            this.pricingSettings.updateRidePricingShowAllPricing = Boolean.parseBoolean(pricingSettingsSoap.getProperty("updateRidePricingShowAllPricing").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings updateRidePricingShowAllPricing", "pricingSettings.updateRidePricingShowAllPricing: " + this.pricingSettings.updateRidePricingShowAllPricing);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.reviewRidePricingShowAllPricing = Boolean.parseBoolean(pricingSettingsSoap.getProperty("reviewRidePricingShowAllPricing").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings reviewRidePricingShowAllPricing", "pricingSettings.reviewRidePricingShowAllPricing: " + this.pricingSettings.reviewRidePricingShowAllPricing);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.serviceAckSignatureShowAllPricing = Boolean.parseBoolean(pricingSettingsSoap.getProperty("serviceAckSignatureShowAllPricing").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings serviceAckSignatureShowAllPricing", "pricingSettings.serviceAckSignatureShowAllPricing: " + this.pricingSettings.serviceAckSignatureShowAllPricing);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.setRideCompletePricingOption = Integer.parseInt(pricingSettingsSoap.getProperty("setRideCompletePricingOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings setRideCompletePricingOption", "pricingSettings.setRideCompletePricingOption: " + this.pricingSettings.setRideCompletePricingOption);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.serviceAckSignatureGratuityOption = Integer.parseInt(pricingSettingsSoap.getProperty("serviceAckSignatureGratuityOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings serviceAckSignatureGratuityOption", "pricingSettings.serviceAckSignatureGratuityOption: " + this.pricingSettings.serviceAckSignatureGratuityOption);
        } catch (Exception e) {
            // This option and updateRidePricingEditOption print a stack trace on failure instead
            // of staying silent. The field still keeps 0.
            e.printStackTrace();
        }

        try {
            this.pricingSettings.updateRidePricingEditOption = Integer.parseInt(pricingSettingsSoap.getProperty("updateRidePricingEditOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings updateRidePricingEditOption", "pricingSettings.updateRidePricingEditOption: " + this.pricingSettings.updateRidePricingEditOption);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.pricingSettings.moneyFieldInputTypingOption = Integer.parseInt(pricingSettingsSoap.getProperty("moneyFieldInputTypingOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings moneyFieldInputTypingOption", "pricingSettings.moneyFieldInputTypingOption: " + this.pricingSettings.moneyFieldInputTypingOption);
        } catch (Exception e) {
        }

        try {
            // Parsed with Float.parseFloat, so decimal text is accepted: 250.50 gives 250.5. The
            // warning value below follows the same rule, and both stay 0 when unreadable.
            this.pricingSettings.moneyFieldInputMaximumValue = Float.parseFloat(pricingSettingsSoap.getProperty("moneyFieldInputMaximumValue").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings moneyFieldInputMaximumValue", "pricingSettings.moneyFieldInputMaximumValue: " + this.pricingSettings.moneyFieldInputMaximumValue);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.moneyFieldInputWarningValue = Float.parseFloat(pricingSettingsSoap.getProperty("moneyFieldInputWarningValue").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings moneyFieldInputWarningValue", "pricingSettings.moneyFieldInputWarningValue: " + this.pricingSettings.moneyFieldInputWarningValue);
        } catch (Exception e) {
        }

        //driver World Settings---------------------------------------
        org.ksoap2.serialization.SoapObject driverWorldSettingsSoap = new org.ksoap2.serialization.SoapObject();
        // DriverWorldSettings is created before the lookup, where pricing created its holder after
        // the placeholder. The effect is the same: the object exists even when the section is
        // absent.
        this.driverWorldSettings = new DriverWorldSettings();

        try {
            driverWorldSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("driverWorldSettings");
        } catch (Exception e) {
        }

        try {
            // clockInOutOption, driverPayOption and schedulingOption fail silently and keep the
            // DriverWorldSettings defaults.
            this.driverWorldSettings.clockInOutOption = Integer.parseInt(driverWorldSettingsSoap.getProperty("clockInOutOption").toString());
            if (isDebugging)
                Log.d("driverWorldSettings", "driverWorldSettings clockInOutOption: " + this.driverWorldSettings.clockInOutOption);
        } catch (Exception e) {
        }

        try {
            this.driverWorldSettings.driverPayOption = Integer.parseInt(driverWorldSettingsSoap.getProperty("driverPayOption").toString());
            if (isDebugging)
                Log.d("driverWorldSettings", "driverWorldSettings driverPayOption: " + this.driverWorldSettings.driverPayOption);
        } catch (Exception e) {
        }

        try {
            this.driverWorldSettings.schedulingOption = Integer.parseInt(driverWorldSettingsSoap.getProperty("schedulingOption").toString());
            if (isDebugging)
                Log.d("driverWorldSettings", "driverWorldSettings schedulingOption: " + this.driverWorldSettings.schedulingOption);
        } catch (Exception e) {
        }

        try {
            this.driverWorldSettings.reviewHoursOption = Integer.parseInt(driverWorldSettingsSoap.getProperty("reviewHoursOption").toString());
            if (isDebugging)
                Log.d("driverWorldSettings", "driverWorldSettings reviewHoursOption: " + this.driverWorldSettings.reviewHoursOption);
        } catch (Exception e) {
            // reviewHoursOption alone falls back to 1, not 0, and the failure is reported through
            // General.SendError. With no driverWorldSettings section at all, the other three
            // options keep their defaults and reviewHoursOption is 1.
            this.driverWorldSettings.reviewHoursOption = 1;
            General.SendError(e);
        }

        org.ksoap2.serialization.SoapObject pushNotificationsSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.pushNotificationsSettings = new PushNotificationsSettings();

        // The hasProperty guard makes an absent section the quiet case: nothing is read, nothing
        // is reported, and both push values keep 0. A present section whose values cannot be read
        // reports each failure through General.SendError.
        if (providerSettingsSoap.hasProperty("pushNotificationsSettings")) {
            try {
                pushNotificationsSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("pushNotificationsSettings");
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // pushNotificationsOptions is an integer code. A failure here is reported, since
                // the section was found.
                this.pushNotificationsSettings.pushNotificationsOptions = Integer.parseInt(pushNotificationsSettingsSoap.getProperty("pushNotificationsOptions").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  pushNotificationsSettings pushNotificationsOptions", "pushNotificationsSettings pushNotificationsOptions: " + this.pushNotificationsSettings.pushNotificationsOptions);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // willPushNewMessages is parsed with Integer.parseInt, so text such as true throws
                // and leaves 0. The server must send a number.
                this.pushNotificationsSettings.willPushNewMessages = Integer.parseInt(pushNotificationsSettingsSoap.getProperty("willPushNewMessages").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  pushNotificationsSettings willPushNewMessages", "pushNotificationsSettings willPushNewMessages: " + this.pushNotificationsSettings.willPushNewMessages);
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        org.ksoap2.serialization.SoapObject taxiCardSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.taxiCardSettings = new TaxiCardSettings();

        // Same pattern as the push notifications section. An absent section is silent and leaves
        // the TaxiCardSettings initializers, 0 and empty strings. A present section reports every
        // element that fails.
        if (providerSettingsSoap.hasProperty("taxiCardSettings")) {
            try {
                taxiCardSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("taxiCardSettings");
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // taxiCardFeatureOption is parsed as an integer. A failure is reported, and the
                // option keeps 0.
                this.taxiCardSettings.taxiCardFeatureOption = Integer.parseInt(taxiCardSettingsSoap.getProperty("taxiCardFeatureOption").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings taxiCardFeatureOption", "taxiCardSettings taxiCardFeatureOption: " + this.taxiCardSettings.taxiCardFeatureOption);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // companyId and the two service addresses are stored exactly as toString gives
                // them, without anyType{} removal or trimming.
                this.taxiCardSettings.companyId = taxiCardSettingsSoap.getProperty("companyId").toString();
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings companyId", "taxiCardSettings companyId: " + this.taxiCardSettings.companyId);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // The production and test addresses are read separately, and this class does not
                // choose between them.
                this.taxiCardSettings.webServiceProductionUrl = taxiCardSettingsSoap.getProperty("webServiceProductionUrl").toString();
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings webServiceProductionUrl", "taxiCardSettings webServiceProductionUrl: " + this.taxiCardSettings.webServiceProductionUrl);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                this.taxiCardSettings.webServiceTestUrl = taxiCardSettingsSoap.getProperty("webServiceTestUrl").toString();
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings webServiceTestUrl", "taxiCardSettings webServiceTestUrl: " + this.taxiCardSettings.webServiceTestUrl);
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        org.ksoap2.serialization.SoapObject locationEtaTrackingSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.locationEtaTrackingSettings = new LocationEtaTrackingSettings();

        // No hasProperty guard and no error report here. If the section is absent, both tracking
        // values keep 0, and the device idle block below reports the failure.
        try {
            locationEtaTrackingSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("locationEtaTrackingSettings");
        } catch (Exception e) {
        }

        try {
            // locationEtaTrackingOption keeps 0 on failure without any report.
            this.locationEtaTrackingSettings.locationEtaTrackingOption = Integer.parseInt(locationEtaTrackingSettingsSoap.getProperty("locationEtaTrackingOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings  locationEtaTrackingSettings locationEtaTrackingOption", "locationEtaTrackingSettings locationEtaTrackingOption: " + this.locationEtaTrackingSettings.locationEtaTrackingOption);
        } catch (Exception e) {
        }

        try {
            this.locationEtaTrackingSettings.trackingFrequencySeconds = Integer.parseInt(locationEtaTrackingSettingsSoap.getProperty("trackingFrequencySeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings locationEtaTrackingSettings trackingFrequencySeconds", "locationEtaTrackingSettings trackingFrequencySeconds: " + this.locationEtaTrackingSettings.trackingFrequencySeconds);
        } catch (Exception e) {
        }

        try {
            // If the tracking section or its deviceIdleSettings child cannot be read, this line
            // throws before the holder is created. locationEtaTrackingSettings.deviceIdleSettings
            // then stays null, and callers must check it before use.
            org.ksoap2.serialization.SoapObject deviceIdleSettingsSoap = (org.ksoap2.serialization.SoapObject) locationEtaTrackingSettingsSoap.getProperty("deviceIdleSettings");
            DeviceIdleSettings deviceIdleSettings = new DeviceIdleSettings();
            // Attached before its values are read, so values that parse are kept after a later
            // failure inside this block. The inner catches keep one bad element from stopping the
            // rest.
            this.locationEtaTrackingSettings.deviceIdleSettings = deviceIdleSettings;
            try {
                deviceIdleSettings.deviceIdleReportingOption = Integer.parseInt(deviceIdleSettingsSoap.getProperty("deviceIdleReportingOption").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings deviceIdleReportingOption", "DeviceIdleSettings deviceIdleReportingOption: " + deviceIdleSettings.deviceIdleReportingOption);
            } catch (Exception e) {
                // Only deviceIdleReportingOption reports its failure through General.SendError.
                // The duration, speed and radius values fail silently and keep 0.
                General.SendError(e);
            }

            try {
                // durationMinimumMinutes must be a whole number: 5 stores 5.
                deviceIdleSettings.durationMinimumMinutes = Integer.parseInt(deviceIdleSettingsSoap.getProperty("durationMinimumMinutes").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings durationMinimumMinutes", "DeviceIdleSettings durationMinimumMinutes: " + deviceIdleSettings.durationMinimumMinutes);
            } catch (Exception e) {
            }

            try {
                // Integer parse, so a speed written as 15.5 throws and leaves 0.
                deviceIdleSettings.speedMaximumMilesPerHour = Integer.parseInt(deviceIdleSettingsSoap.getProperty("speedMaximumMilesPerHour").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings speedMaximumMilesPerHour", "DeviceIdleSettings speedMaximumMilesPerHour: " + deviceIdleSettings.speedMaximumMilesPerHour);
            } catch (Exception e) {
            }

            try {
                // trackedLocationRadiusFeet must be an integer: 150 stores 150, while 150.0 throws
                // and keeps 0.
                deviceIdleSettings.trackedLocationRadiusFeet = Integer.parseInt(deviceIdleSettingsSoap.getProperty("trackedLocationRadiusFeet").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings trackedLocationRadiusFeet", "DeviceIdleSettings trackedLocationRadiusFeet: " + deviceIdleSettings.trackedLocationRadiusFeet);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        org.ksoap2.serialization.SoapObject zonesTabSettingsSoap = new org.ksoap2.serialization.SoapObject();
        // ZonesTabSettings follows the same placeholder pattern. Every option starts at 0, each
        // one that parses replaces it, and failures are silent.
        this.zonesTabSettings = new ZonesTabSettings();
        try {
            zonesTabSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("zonesTabSettings");
        } catch (Exception e) {
        }

        try {
            // bookInStatusOption, priorityColumnOption and bookOutMethodOption log at error level
            // when isDebugging is set. Their value rules are the same as for the other zones
            // options.
            this.zonesTabSettings.bookInStatusOption = Integer.parseInt(zonesTabSettingsSoap.getProperty("bookInStatusOption").toString());
            if (isDebugging)
                Log.e("ProviderSettings zonesTabSettings bookInStatusOption", String.valueOf(this.zonesTabSettings.bookInStatusOption));
        } catch (Exception e) {
        }

        try {
            this.zonesTabSettings.priorityColumnOption = Integer.parseInt(zonesTabSettingsSoap.getProperty("priorityColumnOption").toString());
            if (isDebugging)
                Log.e("ProviderSettings zonesTabSettings priorityColumnOption", String.valueOf(this.zonesTabSettings.priorityColumnOption));
        } catch (Exception e) {
        }

        try {
            this.zonesTabSettings.bookOutMethodOption = Integer.parseInt(zonesTabSettingsSoap.getProperty("bookOutMethodOption").toString());
            if (isDebugging)
                Log.e("ProviderSettings zonesTabSettings bookOutMethodOption", String.valueOf(this.zonesTabSettings.bookOutMethodOption));
        } catch (Exception e) {
        }

        try {
            this.zonesTabSettings.jobStatsDisplayOption = Integer.parseInt(zonesTabSettingsSoap.getProperty("jobStatsDisplayOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings zonesTabSettings jobStatsDisplayOption", String.valueOf(this.zonesTabSettings.jobStatsDisplayOption));
        } catch (Exception e) {
        }

        try {
            this.zonesTabSettings.listPositionDisplayOption = Integer.parseInt(zonesTabSettingsSoap.getProperty("listPositionDisplayOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings zonesTabSettings listPositionDisplayOption", String.valueOf(this.zonesTabSettings.listPositionDisplayOption));
        } catch (Exception e) {
        }

        try {
            // The delay is in whole seconds, and is 0 when unreadable.
            this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds = Integer.parseInt(zonesTabSettingsSoap.getProperty("autoBookOnZoneChangeDelaySeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings zonesTabSettings autoBookOnZoneChangeDelaySeconds", String.valueOf(this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds));
        } catch (Exception e) {
        }


        try {
            // These top-level options are read after the nested sections. The section parsers
            // never read them, so moving these reads does not change the sections.
            this.GeneralTimeFormatOption = Integer.parseInt(providerSettingsSoap.getProperty("GeneralTimeFormatOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings GeneralTimeFormatOption", "GeneralTimeFormatOption: " + this.GeneralTimeFormatOption);
        } catch (Exception e) {
        }

        try {
            this.DeviceSleepOption = Integer.parseInt(providerSettingsSoap.getProperty("DeviceSleepOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings DeviceSleepOption", "DeviceSleepOption: " + this.DeviceSleepOption);
            // The parsed value is copied to the static General.DeviceSleepOption only when the
            // parse succeeds. On failure the static keeps its earlier value while this field stays
            // 0, so the two can differ.
            General.DeviceSleepOption = this.DeviceSleepOption;
        } catch (Exception e) {
        }

        try {
            // DistanceDisplayUnitOption is a top-level code, parsed independently of
            // distanceDisplayFormat in the GPS job status settings.
            this.DistanceDisplayUnitOption = Integer.parseInt(providerSettingsSoap.getProperty("DistanceDisplayUnitOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings DistanceDisplayUnitOption", "DistanceDisplayUnitOption: " + this.DistanceDisplayUnitOption);
        } catch (Exception e) {
        }

        try {
            this.ServiceAckSubmitButtonOption = Integer.parseInt(providerSettingsSoap.getProperty("ServiceAckSubmitButtonOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings ServiceAckSubmitButtonOption", "ServiceAckSubmitButtonOption: " + this.ServiceAckSubmitButtonOption);
        } catch (Exception e) {
        }

        try {
            // SubmitNoShowVersion is a plain integer, and is 0 when unreadable.
            this.SubmitNoShowVersion = Integer.parseInt(providerSettingsSoap.getProperty("SubmitNoShowVersion").toString());
            if (isDebugging)
                Log.d("ProviderSettings SubmitNoShowVersion", "SubmitNoShowVersion: " + this.SubmitNoShowVersion);
        } catch (Exception e) {
        }

        try {
            this.initialSoundSettingsOption = Integer.parseInt(providerSettingsSoap.getProperty("initialSoundSettingsOption").toString());
            if (isDebugging)
                Log.e("ProviderSettings initialSoundSettingsOption", "initialSoundSettingsOption: " + this.initialSoundSettingsOption);
        } catch (Exception e) {
        }

        try {
            // enableQRCodeScanOption is the last top-level read. Its element name starts with a
            // lowercase letter, as in Property.enableQRCodeScanOption.
            this.enableQRCodeScanOption = Integer.parseInt(providerSettingsSoap.getProperty("enableQRCodeScanOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings enableQRCodeScanOption", "enableQRCodeScanOption: " + this.enableQRCodeScanOption);
        } catch (Exception e) {
        }

        // Final pass. String fields that no read reached are still null and become empty strings
        // here, so callers can use them without null checks. Example: a response without
        // RideReceiptHeaderLine2 leaves that field null after its catch, and this pass makes it
        // empty.
        if (this.RideReceiptHeaderLine1 == null) {
            this.RideReceiptHeaderLine1 = "";
        }

        if (this.RideReceiptHeaderLine2 == null) {
            this.RideReceiptHeaderLine2 = "";
        }

        if (this.RideReceiptHeaderLine3 == null) {
            this.RideReceiptHeaderLine3 = "";
        }

        if (this.NameSignLogoLandscapeUrl == null) {
            this.NameSignLogoLandscapeUrl = "";
        }

        if (this.NameSignLogoPortraitUrl == null) {
            this.NameSignLogoPortraitUrl = "";
        }

        if (this.NameSignButtonTextColor == null) {
            this.NameSignButtonTextColor = "";
        }

        if (this.NameSignCompanyTextColor == null) {
            this.NameSignCompanyTextColor = "";
        }

        if (this.NameSignPassengerTextColor == null) {
            this.NameSignPassengerTextColor = "";
        }

        if (this.NameSignBackgroundColor == null) {
            this.NameSignBackgroundColor = "";
        }

        // EnterNewRideButtonTitle starts as New Ride and keeps it when the read fails, so a failed
        // read does not reach this assignment.
        if (this.EnterNewRideButtonTitle == null) {
            this.EnterNewRideButtonTitle = "";
        }

        if (this.JobDetailDirectionsButtonTitle == null) {
            this.JobDetailDirectionsButtonTitle = "";
        }

        if (this.JobOfferAcceptButtonTitle == null) {
            this.JobOfferAcceptButtonTitle = "";
        }

        if (this.FutureJobsIndicatorColor == null) {
            this.FutureJobsIndicatorColor = "";
        }

        if (this.EtaInputSegments == null) {
            this.EtaInputSegments = "";
        }


    }//end of constructor


	/**
	 * Declared after the constructor, but Java runs every field initializer before the constructor
	 * body. These = null assignments therefore come first, and what the Parse methods assign later
	 * is not overwritten.
	 */
	public JobsListSettings jobsListSettings = null;
	public JobOfferSettings jobOfferSettings = null;
	public WaypointRegionSettings waypointRegionSettings = null;
	public MessagesTabSettings messagesTabSettings = null;
	public AutoLogoutSettings autoLogoutSettings = null;
	
	/**
	 * Parses text made of speed,distance,time items separated by a bar, for example
	 * 60,400,30|10,50,120, into General.session.listVehicleLocationDynamicReportingItems, sorted
	 * by speed. Each call replaces the list rather than appending to it.
	 */
	private void parseVehicleLocationDynamicReportingSettings(String sVehicleLocationDynamicReportingSettings)
	{
		// A new list is assigned first, so items from an earlier parse never mix with these, and a
		// string with no valid item leaves an empty list.
		orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems = new ArrayList<VehicleLocationDynamicReportingItem>();
		// The bar is escaped because String.split takes a regular expression, in which a bare |
		// matches the empty string and would split between every character.
		String[] sVehicleLocationDynamicReportingItems = sVehicleLocationDynamicReportingSettings.split("\\|");
		
		for(String sVehicleLocationDynamicReportingItem : sVehicleLocationDynamicReportingItems)
		{
			VehicleLocationDynamicReportingItem item = new VehicleLocationDynamicReportingItem();
			try
			{
				// Each item needs at least three comma-separated numbers, which become
				// speedKilometersPerHour, reportingDistanceMeters and reportingTimeSeconds in that
				// order. Example: 60,400,30 gives 60, 400 and 30. Extra values are ignored; fewer
				// than three throw ArrayIndexOutOfBoundsException.
				String[] sValues = sVehicleLocationDynamicReportingItem.split(",");	
				item.speedKilometersPerHour = Double.parseDouble(sValues[0]);
				item.reportingDistanceMeters = Double.parseDouble(sValues[1]);
				item.reportingTimeSeconds = Double.parseDouble(sValues[2]);
				
				// Added only after all three numbers parse, so a half-parsed item never enters the
				// list.
				orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems.add(item);
			}
			catch(Exception ex)
			{
				// A bad item is logged through General.LogError and skipped, and the loop goes on
				// with the next one. Example: 60,400,30|x,1,1 keeps only the first item.
				orissa.GroundWidget.LimoPad.General.LogError(ex);
			}
		}
		
		// Sort by speedKilometersPerHour, low -> high speed
		Collections.sort(orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems, new Comparator<VehicleLocationDynamicReportingItem>(){
		    @Override
			public int compare(VehicleLocationDynamicReportingItem pm1, VehicleLocationDynamicReportingItem pm2) {
		    	// Orders by speed, lowest first. Equal speeds compare as 0, and Collections.sort
		    	// is stable, so such items keep their order from the input. Example:
		    	// 60,400,30|10,50,120 becomes the 10 item followed by the 60 item.
		    	if( pm1.speedKilometersPerHour > pm2.speedKilometersPerHour )
		    	{
		    		return 1;
		    	}
		    	else if( pm1.speedKilometersPerHour < pm2.speedKilometersPerHour )
		    	{
		    		return -1;
		    	}
		    	else
		    	{
		    		return 0;
		    	}
		    }
		});
		
		// Debug dump of the sorted list, one line per item at error level, so the final order can
		// be checked in the log.
		if( orissa.GroundWidget.LimoPad.General.isDebugging )
		{
			for( VehicleLocationDynamicReportingItem item : orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems )
			{
				Log.e("listVehicleLocationDynamicReportingItems", item.speedKilometersPerHour +", "+ item.reportingDistanceMeters +", "+ item.reportingTimeSeconds);
			}
		}
	}	
	
	/**
	 * Builds autoLogoutSettings from the autoLogoutSettings child. Unlike the other section
	 * parsers it checks the child for null first, then reads each element only when hasProperty
	 * finds it. A value that is absent or fails to parse keeps its AutoLogoutSettings initializer.
	 */
	private void ParseAutoLogoutSettings(SoapObject soProviderSettings) {
		this.autoLogoutSettings = new AutoLogoutSettings();
		
		SoapObject soAutoLogoutSettings = null;
		try {
			soAutoLogoutSettings = (SoapObject)soProviderSettings.getProperty("autoLogoutSettings");
		} catch (Exception e) { }
		
		if( soAutoLogoutSettings != null )
		{
			try {
				// Each element is read only if present, so an absent element skips parsing
				// entirely and nothing is thrown.
				if( soAutoLogoutSettings.hasProperty("sessionIdleMaximumMinutes") ) {
					// Example: sessionIdleMaximumMinutes 15 stores 15, while text such as 15.0
					// throws in parseInt and leaves 0.
					int dSessionIdleMaximumMinutes = Integer.parseInt( soAutoLogoutSettings.getProperty("sessionIdleMaximumMinutes").toString() );
					this.autoLogoutSettings.sessionIdleMaximumMinutes = dSessionIdleMaximumMinutes;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "SessionIdleMaximumMinutes: "+ dSessionIdleMaximumMinutes);
				}
			} catch (Exception e) { }
			
			try {
				if( soAutoLogoutSettings.hasProperty("autoLogoutWarningText") ) {
					// The three texts are stored as toString gives them, without removing
					// anyType{}.
					String sAutoLogoutWarningText = soAutoLogoutSettings.getProperty("autoLogoutWarningText").toString();
					this.autoLogoutSettings.autoLogoutWarningText = sAutoLogoutWarningText;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "sAutoLogoutWarningText: "+ sAutoLogoutWarningText);
				}
			} catch (Exception e) { }
			
			try {
				if( soAutoLogoutSettings.hasProperty("stillWorkingButtonText") ) {
					String sStillWorkingButtonText = soAutoLogoutSettings.getProperty("stillWorkingButtonText").toString();
					this.autoLogoutSettings.stillWorkingButtonText = sStillWorkingButtonText;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "sStillWorkingButtonText: "+ sStillWorkingButtonText);
				}
			} catch (Exception e) { }
			
			try {
				if( soAutoLogoutSettings.hasProperty("logoutButtonText") ) {
					String logoutButtonText = soAutoLogoutSettings.getProperty("logoutButtonText").toString();
					this.autoLogoutSettings.logoutButtonText = logoutButtonText;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "logoutButtonText: "+ logoutButtonText);
				}
			} catch (Exception e) { }
			
			try {
				if( soAutoLogoutSettings.hasProperty("autoLogoutCountdownSeconds") ) {
					// The countdown is in whole seconds, and is 0 when absent or unreadable.
					int dAutoLogoutCountdownSeconds = Integer.parseInt( soAutoLogoutSettings.getProperty("autoLogoutCountdownSeconds").toString() );
					this.autoLogoutSettings.autoLogoutCountdownSeconds = dAutoLogoutCountdownSeconds;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "autoLogoutCountdownSeconds: "+ dAutoLogoutCountdownSeconds);
				}
			} catch (Exception e) { }
		}
	}
	
	/**
	 * Builds messagesTabSettings from the messagesTabSettings child with no null check. If the
	 * child cannot be read, each hasProperty call throws and its catch writes the fallback, which
	 * for every value here equals the MessagesTabSettings initializer. An element that is only
	 * absent skips its block and also keeps the initializer.
	 */
	private void ParseMessagesTabSettings(SoapObject soProviderSettings) {
		this.messagesTabSettings = new MessagesTabSettings();
		
		SoapObject soMessagesTabSettings = null;
		try {
			soMessagesTabSettings = (SoapObject)soProviderSettings.getProperty("messagesTabSettings");
		} catch (Exception e) { }
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRowColorMessageTypeNormal") ) {
				// Colour text stored without removing anyType{}. The catch writes an empty string
				// when the child could not be read.
				String sMessagesListRowColorMessageTypeNormal = soMessagesTabSettings.getProperty("messagesListRowColorMessageTypeNormal").toString();
				this.messagesTabSettings.messagesListRowColorMessageTypeNormal = sMessagesListRowColorMessageTypeNormal;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeNormal: "+ messagesTabSettings.messagesListRowColorMessageTypeNormal);
			}
		} catch (Exception e) {
			this.messagesTabSettings.messagesListRowColorMessageTypeNormal = "";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeNormal: "+ messagesTabSettings.messagesListRowColorMessageTypeNormal);
		}
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRowColorMessageTypePersonal") ) {
				String sMessagesListRowColorMessageTypePersonal = soMessagesTabSettings.getProperty("messagesListRowColorMessageTypePersonal").toString();
				this.messagesTabSettings.messagesListRowColorMessageTypePersonal = sMessagesListRowColorMessageTypePersonal;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypePersonal: "+ sMessagesListRowColorMessageTypePersonal);
			}
		} catch (Exception e) {
			this.messagesTabSettings.messagesListRowColorMessageTypePersonal = "";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypePersonal: "+ messagesTabSettings.messagesListRowColorMessageTypePersonal);
		}
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRowColorMessageTypeFleetManual") ) {
				String sMessagesListRowColorMessageTypeFleetManual = soMessagesTabSettings.getProperty("messagesListRowColorMessageTypeFleetManual").toString();
				this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual = sMessagesListRowColorMessageTypeFleetManual;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) {
					Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeFleetManual: "+ messagesTabSettings.messagesListRowColorMessageTypeFleetManual);
				}
			}
		} catch (Exception e) {
			this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual = "";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeFleetManual: "+ this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual +" CATCH");
		}
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRowColorMessageTypeFleetAuto") ) {
				String sMessagesListRowColorMessageTypeFleetAuto = soMessagesTabSettings.getProperty("messagesListRowColorMessageTypeFleetAuto").toString();
				this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto = sMessagesListRowColorMessageTypeFleetAuto;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeFleetAuto: "+ messagesTabSettings.messagesListRowColorMessageTypeFleetAuto);
			}
		} catch (Exception e) {
			this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto = "";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeFleetAuto: "+ messagesTabSettings.messagesListRowColorMessageTypeFleetAuto);
		}
		
		try {
			if( soMessagesTabSettings.hasProperty("lastRefreshTimeDisplayOption") ) {
				int dLastRefreshTimeDisplayOption = Integer.parseInt(soMessagesTabSettings.getProperty("lastRefreshTimeDisplayOption").toString());
				this.messagesTabSettings.lastRefreshTimeDisplayOption = dLastRefreshTimeDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.lastRefreshTimeDisplayOption", "lastRefreshTimeDisplayOption: "+ this.messagesTabSettings.lastRefreshTimeDisplayOption);
			}
		} catch (Exception e) {
			this.messagesTabSettings.lastRefreshTimeDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.lastRefreshTimeDisplayOption", "lastRefreshTimeDisplayOption: "+ this.messagesTabSettings.lastRefreshTimeDisplayOption);
		}
		
		try {
			// submitCannedMessageVersion is an integer code with fallback 0.
			if( soMessagesTabSettings.hasProperty("submitCannedMessageVersion") ) {
				int dSubmitCannedMessageVersion = Integer.parseInt(soMessagesTabSettings.getProperty("submitCannedMessageVersion").toString());
				this.messagesTabSettings.submitCannedMessageVersion = dSubmitCannedMessageVersion;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.submitCannedMessageVersion", "submitCannedMessageVersion: "+ dSubmitCannedMessageVersion);
			}
		} catch (Exception e) {
			this.messagesTabSettings.submitCannedMessageVersion = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.submitCannedMessageVersion", "submitCannedMessageVersion: "+ this.messagesTabSettings.submitCannedMessageVersion);
		}
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRefreshRateSeconds") ) {
				int dMessagesListRefreshRateSeconds = Integer.parseInt(soMessagesTabSettings.getProperty("messagesListRefreshRateSeconds").toString());
				// Lower bound of 10 seconds. A server value of 5 is stored as 10, 0 or a negative
				// number also becomes 10, and 30 stays 30. A value that does not parse leaves the
				// block through the catch and gives 60.
				if( dMessagesListRefreshRateSeconds < 10 )
				{
					dMessagesListRefreshRateSeconds = 10;
				}
				this.messagesTabSettings.messagesListRefreshRateSeconds = dMessagesListRefreshRateSeconds;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.messagesListRefreshRateSeconds", "messagesListRefreshRateSeconds: "+ dMessagesListRefreshRateSeconds);
			}
		} catch (Exception e) {
			this.messagesTabSettings.messagesListRefreshRateSeconds = 60;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.messagesListRefreshRateSeconds", "messagesListRefreshRateSeconds: "+ this.messagesTabSettings.messagesListRefreshRateSeconds);
		}
		
		// Kept in a local so the catch and the debug line after the block can use it. If the
		// element parses, the local takes that value; if parseInt throws, the local is still 30
		// and the catch stores 30.
		int dRemoveFleetMessagesAfterMinutes = 30;
		try {
			if( soMessagesTabSettings.hasProperty("removeFleetMessagesAfterMinutes") ) {
				dRemoveFleetMessagesAfterMinutes = Integer.parseInt(soMessagesTabSettings.getProperty("removeFleetMessagesAfterMinutes").toString());
				this.messagesTabSettings.removeFleetMessagesAfterMinutes = dRemoveFleetMessagesAfterMinutes;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.removeFleetMessagesAfterMinutes", "removeFleetMessagesAfterMinutes: "+ dRemoveFleetMessagesAfterMinutes);
			}
		} catch (Exception e) {
			this.messagesTabSettings.removeFleetMessagesAfterMinutes = dRemoveFleetMessagesAfterMinutes;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.removeFleetMessagesAfterMinutes", "removeFleetMessagesAfterMinutes: "+ dRemoveFleetMessagesAfterMinutes);
		}
		// Logs the local after every path. When the element is absent this prints 30, which the
		// field also holds from its initializer.
		if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.removeFleetMessagesAfterMinutes", "removeFleetMessagesAfterMinutes: "+ dRemoveFleetMessagesAfterMinutes);
	}	
	
	/**
	 * Builds waypointRegionSettings from its child, which has one value. A missing child or an
	 * unreadable value sets waypointRegionFeatureOption to 0, and an absent element leaves the
	 * initializer, which is also 0.
	 */
	private void ParseWaypointRegionSettings(SoapObject soProviderSettings) {
		this.waypointRegionSettings = new WaypointRegionSettings();
		
		SoapObject waypointRegionSettings = null;
		try {
			waypointRegionSettings = (SoapObject)soProviderSettings.getProperty("waypointRegionSettings");
		} catch (Exception e) { }
		
		try {
			// Guarded by hasProperty. A missing child makes this call throw, and the catch writes
			// 0.
			if( waypointRegionSettings.hasProperty("waypointRegionFeatureOption") ) {
				int dWaypointRegionFeatureOption = Integer.parseInt(waypointRegionSettings.getProperty("waypointRegionFeatureOption").toString());
				this.waypointRegionSettings.waypointRegionFeatureOption = dWaypointRegionFeatureOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings waypointRegionSettings.waypointRegionFeatureOption", "waypointRegionFeatureOption: " + dWaypointRegionFeatureOption );
			}
		} catch (Exception e) {
			this.waypointRegionSettings.waypointRegionFeatureOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings waypointRegionSettings.waypointRegionFeatureOption", "waypointRegionFeatureOption: " + this.waypointRegionSettings.waypointRegionFeatureOption );
		}
	}	
	
	/**
	 * Builds jobOfferSettings from the jobOfferSettings child. Each of its three options falls
	 * back to 0 on any failure, the same as its initializer.
	 */
	private void ParseJobOfferSettings(SoapObject soProviderSettings) {
		this.jobOfferSettings = new JobOfferSettings();
		
		SoapObject jobOfferSettings = null;
		try {
			jobOfferSettings = (SoapObject)soProviderSettings.getProperty("jobOfferSettings");
		} catch (Exception e) { }
		
		try {
			if( jobOfferSettings.hasProperty("jobTimesDisplayOption") ) {
				int dJobTimesDisplayOption = Integer.parseInt(jobOfferSettings.getProperty("jobTimesDisplayOption").toString());
				this.jobOfferSettings.jobTimesDisplayOption = dJobTimesDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.jobTimesDisplayOption", "jobTimesDisplayOption: " + dJobTimesDisplayOption);
			}
		} catch (Exception e) {
			this.jobOfferSettings.jobTimesDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.jobTimesDisplayOption", "jobTimesDisplayOption: " + this.jobOfferSettings.jobTimesDisplayOption );
		}
		
		try {
			// etaPromptOption is an integer code, separate from the top-level
			// EtaOnJobOfferAcceptMethod.
			if( jobOfferSettings.hasProperty("etaPromptOption") ) {
				int dEtaPromptOption = Integer.parseInt(jobOfferSettings.getProperty("etaPromptOption").toString());
				this.jobOfferSettings.etaPromptOption = dEtaPromptOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.etaPromptOption", "etaPromptOption: " + dEtaPromptOption);
			}
		} catch (Exception e) {
			this.jobOfferSettings.etaPromptOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.etaPromptOption", "etaPromptOption: " + this.jobOfferSettings.etaPromptOption );
		}
		
		try {
			// googleDrivingMetricsApiOption is stored as an integer code; this class does not act
			// on it.
			if( jobOfferSettings.hasProperty("googleDrivingMetricsApiOption") ) {
				int dGoogleDrivingMetricsApiOption = Integer.parseInt(jobOfferSettings.getProperty("googleDrivingMetricsApiOption").toString());
				this.jobOfferSettings.googleDrivingMetricsApiOption = dGoogleDrivingMetricsApiOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.googleDrivingMetricsApiOption", "googleDrivingMetricsApiOption: " + dGoogleDrivingMetricsApiOption);
			}
		} catch (Exception e) {
			this.jobOfferSettings.googleDrivingMetricsApiOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobOfferSettings.googleDrivingMetricsApiOption", "googleDrivingMetricsApiOption: " + this.jobOfferSettings.googleDrivingMetricsApiOption );
		}
	}	
	
	/**
	 * Builds jobsListSettings from its child. The catch fallbacks repeat the JobsListSettings
	 * initializers, so a missing child, an absent element and an unreadable element all end at the
	 * same values, in field order: 0, 30, 2, 0, 0, the list 175,180, and 0.
	 */
	private void ParseJobsListSettingsValues(SoapObject soProviderSettings) {
		this.jobsListSettings = new JobsListSettings();
		
		SoapObject jobsListSettings = null;
		try {
			jobsListSettings = (SoapObject)soProviderSettings.getProperty("jobsListSettings");
		} catch (Exception e) { }
		
		try {
			if( jobsListSettings.hasProperty("jobTimesOnJobSummariesDisplayOption") ) {
				int dJobTimesOnJobSummariesDisplayOption = Integer.parseInt(jobsListSettings.getProperty("jobTimesOnJobSummariesDisplayOption").toString());
				this.jobsListSettings.jobTimesOnJobSummariesDisplayOption = dJobTimesOnJobSummariesDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.jobTimesOnJobSummariesDisplayOption", "jobTimesOnJobSummariesDisplayOption: " + dJobTimesOnJobSummariesDisplayOption);
			}
		} catch (Exception e) {
			this.jobsListSettings.jobTimesOnJobSummariesDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.jobTimesOnJobSummariesDisplayOption", "jobTimesOnJobSummariesDisplayOption: " + this.jobsListSettings.jobTimesOnJobSummariesDisplayOption );
		}
		
		try {
			// Example: activeJobGpsReportingAdvanceMinutes 45 stores 45, while text 45.0 throws
			// and the catch stores 30.
			if( jobsListSettings.hasProperty("activeJobGpsReportingAdvanceMinutes") ) {
				int dActiveJobGpsReportingAdvanceMinutes = Integer.parseInt(jobsListSettings.getProperty("activeJobGpsReportingAdvanceMinutes").toString());
				this.jobsListSettings.activeJobGpsReportingAdvanceMinutes = dActiveJobGpsReportingAdvanceMinutes;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingAdvanceMinutes", "activeJobGpsReportingAdvanceMinutes: " + dActiveJobGpsReportingAdvanceMinutes);
			}
		} catch (Exception e) {
			// Fallback of 30 minutes, not 0, to match the initializer.
			this.jobsListSettings.activeJobGpsReportingAdvanceMinutes = 30;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingAdvanceMinutes", "activeJobGpsReportingAdvanceMinutes: " + this.jobsListSettings.activeJobGpsReportingAdvanceMinutes );
		}
		
		try {
			if( jobsListSettings.hasProperty("pickupDayDisplayOption") ) {
				int dPickupDayDisplayOption = Integer.parseInt(jobsListSettings.getProperty("pickupDayDisplayOption").toString());
				this.jobsListSettings.pickupDayDisplayOption = dPickupDayDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.pickupDayDisplayOption", "pickupDayDisplayOption: " + dPickupDayDisplayOption);
			}
		} catch (Exception e) {
			// Fallback of 2, matching the JobsListSettings initializer for pickupDayDisplayOption.
			this.jobsListSettings.pickupDayDisplayOption = 2;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.pickupDayDisplayOption", "pickupDayDisplayOption: " + this.jobsListSettings.pickupDayDisplayOption );
		}
		
		try {
			if( jobsListSettings.hasProperty("accountCodeNameDisplayOption") ) {
				int dAccountCodeNameDisplayOption = Integer.parseInt(jobsListSettings.getProperty("accountCodeNameDisplayOption").toString());
				this.jobsListSettings.accountCodeNameDisplayOption = dAccountCodeNameDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.accountCodeNameDisplayOption", "accountCodeNameDisplayOption: " + dAccountCodeNameDisplayOption);
			}
		} catch (Exception e) {
			this.jobsListSettings.accountCodeNameDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.accountCodeNameDisplayOption", "accountCodeNameDisplayOption: " + this.jobsListSettings.accountCodeNameDisplayOption );
		}	
			
		try {	
			if( jobsListSettings.hasProperty("refreshMethodOption") ) {
				int dRefreshMethodOption = Integer.parseInt(jobsListSettings.getProperty("refreshMethodOption").toString());
				this.jobsListSettings.refreshMethodOption = dRefreshMethodOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.refreshMethodOption", "refreshMethodOption: " + dRefreshMethodOption);
			}
		} catch (Exception e) {
			this.jobsListSettings.refreshMethodOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.refreshMethodOption", "refreshMethodOption: " + this.jobsListSettings.refreshMethodOption );
		}
		
		try {	
			// Stored as the server sends it and not split here. A present element replaces the
			// whole default list.
			if( jobsListSettings.hasProperty("activeJobGpsReportingFinalDispatchStatuses") ) {
				String sActiveJobGpsReportingFinalDispatchStatuses = jobsListSettings.getProperty("activeJobGpsReportingFinalDispatchStatuses").toString();
				this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses = sActiveJobGpsReportingFinalDispatchStatuses;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingFinalDispatchStatuses", "activeJobGpsReportingFinalDispatchStatuses: " + this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses );
			}
		} catch (Exception e) {
			this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses = "175,180";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingFinalDispatchStatuses", "activeJobGpsReportingFinalDispatchStatuses: " + this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses );
		}
		
		try {	
			// jobsListSettings has its own lastRefreshTimeDisplayOption, separate from the one in
			// messagesTabSettings. Both fall back to 0.
			if( jobsListSettings.hasProperty("lastRefreshTimeDisplayOption") ) {
				int dLastRefreshTimeDisplayOption = Integer.parseInt(jobsListSettings.getProperty("lastRefreshTimeDisplayOption").toString());
				this.jobsListSettings.lastRefreshTimeDisplayOption = dLastRefreshTimeDisplayOption;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.lastRefreshTimeDisplayOption", "lastRefreshTimeDisplayOption: " + dLastRefreshTimeDisplayOption);
			}
		} catch (Exception e) {
			this.jobsListSettings.lastRefreshTimeDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.lastRefreshTimeDisplayOption", "lastRefreshTimeDisplayOption: " + this.jobsListSettings.lastRefreshTimeDisplayOption );
		}
	}


	public JobDetailSettings jobDetailSettings = null;

	/**
	 * Reads the job detail settings from the provider's SOAP response and stores
	 * them on a new job detail settings object. Missing or unreadable values fall
	 * back to their defaults.
	 */
	private void ParseJobDetailSettingsValues(SoapObject ps)
	{
		this.jobDetailSettings = new JobDetailSettings();
		
		// If the child cannot be read, jds stays null, and every hasProperty below throws into its
		// catch, which stores the local fallback: 0, false, Scheduled, Confirmed, Declined,
		// Confirm, Decline, Trip Purpose or an empty string. If the child exists but lacks an
		// element, the else path only logs, and the field keeps the JobDetailSettings default.
		SoapObject jds = null;
        try{
         jds = (SoapObject)ps.getProperty("jobDetailSettings");
        } catch (Exception ex)
        	{
            //no job detail settings found
        	}		
		
		// Each value uses a local seeded with its fallback. The try overwrites the local on
		// success, and the catch stores it unchanged. Example: jobTimesDisplayOption text 2 stores
		// 2, and text two throws and stores 0.
		int jobTimesDisplayOption = 0;
		try {
			if (jds.hasProperty("jobTimesDisplayOption")) {
				jobTimesDisplayOption = Integer.parseInt(jds.getProperty(
						"jobTimesDisplayOption").toString());
				this.jobDetailSettings.jobTimesDisplayOption = jobTimesDisplayOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.jobTimesDisplayOption",
							String.valueOf(jobTimesDisplayOption));
			}
		} catch (Exception e) 
		{
			this.jobDetailSettings.jobTimesDisplayOption = jobTimesDisplayOption;
			if (General.isDebugging)
				Log.d(
						"ProviderSettings jobDetailSettings.jobTimesDisplayOption",
						String.valueOf(jobTimesDisplayOption));
		}

		int stopTimesDisplayOption = 0;
		try {
			// stopTimesDisplayOption follows the same local-plus-catch pattern, with fallback 0.
			if(jds.hasProperty("stopTimesDisplayOption")) {
				stopTimesDisplayOption=  Integer.parseInt(jds.getProperty("stopTimesDisplayOption").toString());
				this.jobDetailSettings.stopTimesDisplayOption = stopTimesDisplayOption;
				if (General.isDebugging)
					Log.d(
							"ProviderSettings jobDetailSettings.stopTimesDisplayOption",
									"stopTimesDisplayOption: " + stopTimesDisplayOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.stopTimesDisplayOption = stopTimesDisplayOption;
			if (General.isDebugging)
				Log.d(
						"ProviderSettings jobDetailSettings.stopTimesDisplayOption",
								"stopTimesDisplayOption: " + stopTimesDisplayOption);
		}

		
		int locationsDisplayOption = 0;
		try {
			if(jds.hasProperty("locationsDisplayOption")){
				locationsDisplayOption= Integer.parseInt(jds.getProperty("locationsDisplayOption").toString());
				this.jobDetailSettings.locationsDisplayOption = locationsDisplayOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.locationsDisplayOption",
							"locationsDisplayOption: " + locationsDisplayOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.locationsDisplayOption = locationsDisplayOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.locationsDisplayOption",
						"locationsDisplayOption: " + locationsDisplayOption);
		}
		
    	// The compliance holder is created first and stored on both paths, so
    	// complianceSectionSettings is set even when the section is absent or fails part way.
    	JobDetailComplianceSectionSettings jdcss = new JobDetailComplianceSectionSettings();			
		try{
			if(jds.hasProperty("complianceSectionSettings"))
			{
				SoapObject css = null;
			    try{
				   css = (SoapObject)jds.getProperty("complianceSectionSettings");
			    } catch (Exception ex)
			    	{
			        //no compliance section found
			    	}
			    
				// Read in the order option, heading, body, with no guard on each value. If css is
				// null or the option does not parse, the outer catch stores the holder with the
				// values read so far, and the rest keep the JobDetailComplianceSectionSettings
				// defaults.
				jdcss.complianceSectionOption = Integer.parseInt(css.getProperty("complianceSectionOption").toString());  
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.complianceSectionOption",
							"complianceSectionOption: " + jdcss.complianceSectionOption);

				// headingText and bodyText are stored as toString gives them, without removing
				// anyType{}.
				jdcss.headingText = css.getProperty("headingText").toString();
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.headingText",
							"headingText: " + jdcss.headingText);
				
				jdcss.bodyText = css.getProperty("bodyText").toString();
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.bodyText",
							"bodyText: " + jdcss.bodyText);
			}
			this.jobDetailSettings.complianceSectionSettings = jdcss;
		}
		catch (Exception e) 
		{
			this.jobDetailSettings.complianceSectionSettings = jdcss;
		}

		int locationsNavigateOption = 0;
		try {
			if (jds.hasProperty("locationsNavigateOption")) {
				locationsNavigateOption = Integer.parseInt(jds.getProperty(
						"locationsNavigateOption").toString());
				this.jobDetailSettings.locationsNavigateOption = locationsNavigateOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.locationsNavigateOption",
							"locationsNavigateOption: " + locationsNavigateOption);
			} else {
				// When the element is absent the log prints 0, a literal, not the field, which
				// keeps the JobDetailSettings default.
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.locationsNavigateOption",
							"locationsNavigateOption: " + 0);
			}
		} catch (Exception e) {
			this.jobDetailSettings.locationsNavigateOption = locationsNavigateOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.locationsNavigateOption",
						"locationsNavigateOption: " + locationsNavigateOption);
		}

		
		// The status and button texts have readable fallbacks: Scheduled, Confirmed, Declined,
		// Confirm and Decline. Present elements are stored as toString gives them, without
		// removing anyType{}.
		String resStatusDriverScheduledText="Scheduled";
		try {
			if(jds.hasProperty("resStatusDriverScheduledText")){
				resStatusDriverScheduledText= jds.getProperty("resStatusDriverScheduledText").toString();
				this.jobDetailSettings.resStatusDriverScheduledText = resStatusDriverScheduledText;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverScheduledText",
							"resStatusDriverScheduledText: " + this.jobDetailSettings.resStatusDriverScheduledText);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverScheduledText",
							"resStatusDriverScheduledText: " + this.jobDetailSettings.resStatusDriverScheduledText);
			}
		} catch (Exception e) {
			this.jobDetailSettings.resStatusDriverScheduledText = resStatusDriverScheduledText;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.resStatusDriverScheduledText",
						"resStatusDriverScheduledText: " + this.jobDetailSettings.resStatusDriverScheduledText);
		}
		
		String resStatusDriverConfirmedText="Confirmed";
		try {
			if(jds.hasProperty("resStatusDriverConfirmedText")){
				resStatusDriverConfirmedText= jds.getProperty("resStatusDriverConfirmedText").toString();
				this.jobDetailSettings.resStatusDriverConfirmedText = resStatusDriverConfirmedText;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverConfirmedText",
							"resStatusDriverConfirmedText: " + this.jobDetailSettings.resStatusDriverConfirmedText);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverConfirmedText",
							"resStatusDriverConfirmedText: " + this.jobDetailSettings.resStatusDriverConfirmedText);
			}
		} catch (Exception e) {
			this.jobDetailSettings.resStatusDriverConfirmedText = resStatusDriverConfirmedText;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.resStatusDriverConfirmedText",
						"resStatusDriverConfirmedText: " + this.jobDetailSettings.resStatusDriverConfirmedText);
		}		
		
		String resStatusDriverDeclinedText="Declined";
		try {
			if(jds.hasProperty("resStatusDriverDeclinedText")){
				resStatusDriverDeclinedText= jds.getProperty("resStatusDriverDeclinedText").toString();
				this.jobDetailSettings.resStatusDriverDeclinedText = resStatusDriverDeclinedText;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverDeclinedText",
							"resStatusDriverDeclinedText: " + this.jobDetailSettings.resStatusDriverDeclinedText);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.resStatusDriverDeclinedText",
							"resStatusDriverDeclinedText: " + this.jobDetailSettings.resStatusDriverDeclinedText);
			}
		} catch (Exception e) {
			this.jobDetailSettings.resStatusDriverDeclinedText = resStatusDriverDeclinedText;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.resStatusDriverDeclinedText",
						"resStatusDriverDeclinedText: " + this.jobDetailSettings.resStatusDriverDeclinedText);
		}	
		
		String actionButtonConfirmTitle="Confirm";
		try {
			if(jds.hasProperty("actionButtonConfirmTitle")){
				actionButtonConfirmTitle= jds.getProperty("actionButtonConfirmTitle").toString();
				this.jobDetailSettings.actionButtonConfirmTitle = actionButtonConfirmTitle;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.actionButtonConfirmTitle  ",
							"actionButtonConfirmTitle  : " + this.jobDetailSettings.actionButtonConfirmTitle);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.actionButtonConfirmTitle  ",
							"actionButtonConfirmTitle  : " + this.jobDetailSettings.actionButtonConfirmTitle);
			}
		} catch (Exception e) {
			this.jobDetailSettings.actionButtonConfirmTitle = actionButtonConfirmTitle;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.actionButtonConfirmTitle  ",
						"actionButtonConfirmTitle  : " + this.jobDetailSettings.actionButtonConfirmTitle);
		}	
		
		String actionButtonDeclineTitle="Decline";
		try {
			if(jds.hasProperty("actionButtonDeclineTitle")){
				actionButtonDeclineTitle= jds.getProperty("actionButtonDeclineTitle").toString();
				this.jobDetailSettings.actionButtonDeclineTitle = actionButtonDeclineTitle;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.actionButtonDeclineTitle  ",
							"actionButtonDeclineTitle  : " + this.jobDetailSettings.actionButtonDeclineTitle);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.actionButtonDeclineTitle  ",
							"actionButtonDeclineTitle  : " + this.jobDetailSettings.actionButtonDeclineTitle);
			}
		} catch (Exception e) {
			this.jobDetailSettings.actionButtonDeclineTitle = actionButtonDeclineTitle;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.actionButtonDeclineTitle  ",
						"actionButtonDeclineTitle  : " + this.jobDetailSettings.actionButtonDeclineTitle);
		}	

		// The three ride-over options and pickupDayDisplayOption use the same pattern with
		// fallback 0. This pickupDayDisplayOption belongs to jobDetailSettings and is separate
		// from the jobsListSettings one, whose fallback is 2.
		int rideOverDropoffLocationOption=0;
		try {
			if (jds.hasProperty("rideOverDropoffLocationOption"))
			{
				rideOverDropoffLocationOption = Integer.parseInt(jds.getProperty("rideOverDropoffLocationOption").toString());
				this.jobDetailSettings.rideOverDropoffLocationOption = rideOverDropoffLocationOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverDropoffLocationOption",
							"rideOverDropoffLocationOption  : " + this.jobDetailSettings.rideOverDropoffLocationOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverDropoffLocationOption  ",
							"rideOverDropoffLocationOption  : " + this.jobDetailSettings.rideOverDropoffLocationOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.rideOverDropoffLocationOption = rideOverDropoffLocationOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.rideOverDropoffLocationOption  ",
						"rideOverDropoffLocationOption  : " + this.jobDetailSettings.rideOverDropoffLocationOption);
		}	
		
		// Flag rule: true only for the text true in any letter case, false for any other text, and
		// false when the section cannot be read.
		boolean forceCurrentLocationOnEditDropoff=false;
		try {
			if(jds.hasProperty("forceCurrentLocationOnEditDropoff")){
				forceCurrentLocationOnEditDropoff= Boolean.parseBoolean(jds.getProperty("forceCurrentLocationOnEditDropoff").toString());
				this.jobDetailSettings.forceCurrentLocationOnEditDropoff = forceCurrentLocationOnEditDropoff;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.forceCurrentLocationOnEditDropoff",
							"forceCurrentLocationOnEditDropoff  : " + this.jobDetailSettings.forceCurrentLocationOnEditDropoff);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.forceCurrentLocationOnEditDropoff  ",
							"forceCurrentLocationOnEditDropoff  : " + this.jobDetailSettings.forceCurrentLocationOnEditDropoff);
			}
		} catch (Exception e) {
			this.jobDetailSettings.forceCurrentLocationOnEditDropoff = forceCurrentLocationOnEditDropoff;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.forceCurrentLocationOnEditDropoff  ",
						"forceCurrentLocationOnEditDropoff  : " + this.jobDetailSettings.forceCurrentLocationOnEditDropoff);
		}

		int rideOverAsDirectedDropoffOption=0;
		try {
			if (jds.hasProperty("rideOverAsDirectedDropoffOption"))
			{
				rideOverAsDirectedDropoffOption = Integer.parseInt(jds.getProperty("rideOverAsDirectedDropoffOption").toString());
				this.jobDetailSettings.rideOverAsDirectedDropoffOption = rideOverAsDirectedDropoffOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverAsDirectedDropoffOption",
							"rideOverAsDirectedDropoffOption  : " + this.jobDetailSettings.rideOverAsDirectedDropoffOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverAsDirectedDropoffOption  ",
							"rideOverAsDirectedDropoffOption  : " + this.jobDetailSettings.rideOverAsDirectedDropoffOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.rideOverAsDirectedDropoffOption = rideOverAsDirectedDropoffOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.rideOverAsDirectedDropoffOption  ",
						"rideOverAsDirectedDropoffOption  : " + this.jobDetailSettings.rideOverAsDirectedDropoffOption);
		}	
		
		int rideOverDeviceLocationOption=0;
		try {
			if (jds.hasProperty("rideOverDeviceLocationOption"))
			{
				rideOverDeviceLocationOption = Integer.parseInt(jds.getProperty("rideOverDeviceLocationOption").toString());
				this.jobDetailSettings.rideOverDeviceLocationOption = rideOverDeviceLocationOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverDeviceLocationOption",
							"rideOverDeviceLocationOption  : " + this.jobDetailSettings.rideOverDeviceLocationOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.rideOverDeviceLocationOption  ",
							"rideOverDeviceLocationOption  : " + this.jobDetailSettings.rideOverDeviceLocationOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.rideOverDeviceLocationOption = rideOverDeviceLocationOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.rideOverDeviceLocationOption  ",
						"rideOverDeviceLocationOption  : " + this.jobDetailSettings.rideOverDeviceLocationOption);
		}

		
		int pickupDayDisplayOption=0;
		try {
			if (jds.hasProperty("pickupDayDisplayOption"))
			{
				pickupDayDisplayOption = Integer.parseInt(jds.getProperty("pickupDayDisplayOption").toString());
				this.jobDetailSettings.pickupDayDisplayOption = pickupDayDisplayOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.pickupDayDisplayOption",
							"pickupDayDisplayOption  : " + this.jobDetailSettings.pickupDayDisplayOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.pickupDayDisplayOption  ",
							"pickupDayDisplayOption  : " + this.jobDetailSettings.pickupDayDisplayOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.pickupDayDisplayOption = pickupDayDisplayOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.pickupDayDisplayOption  ",
						"pickupDayDisplayOption  : " + this.jobDetailSettings.pickupDayDisplayOption);
		}	
		
		int bailoutOption=0;
		try {
			if (jds.hasProperty("bailoutOption"))
			{
				// bailoutOption has fallback 0. An absent element keeps the JobDetailSettings
				// default and is only logged.
				bailoutOption = Integer.parseInt(jds.getProperty("bailoutOption").toString());
				this.jobDetailSettings.bailoutOption = bailoutOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.bailoutOption  ",
							"bailoutOption  : " + this.jobDetailSettings.bailoutOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.bailoutOption  ",
							"bailoutOption  : " + this.jobDetailSettings.bailoutOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.bailoutOption = bailoutOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.bailoutOption  ",
						"bailoutOption  : " + this.jobDetailSettings.bailoutOption);
		}		

		int tripPurposeOption=0;
		try {
			if (jds.hasProperty("tripPurposeOption"))
			{
				tripPurposeOption = Integer.parseInt(jds.getProperty("tripPurposeOption").toString());
				this.jobDetailSettings.tripPurposeOption = tripPurposeOption;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.tripPurposeOption  ",
							"tripPurposeOption  : " + this.jobDetailSettings.tripPurposeOption);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.tripPurposeOption  ",
							"tripPurposeOption  : " + this.jobDetailSettings.tripPurposeOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.tripPurposeOption = tripPurposeOption;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.tripPurposeOption  ",
						"tripPurposeOption  : " + this.jobDetailSettings.tripPurposeOption);
		}	
		
		// the trip purpose option is always reset to 0, whatever the response held
		this.jobDetailSettings.tripPurposeOption = 0;
		
		// Fallback 0 on any failure; the debug lines for this value use error level.
		int viewDistanceTracksOption = 0;
		try {
			if(jds.hasProperty("viewDistanceTracksOption")){
				viewDistanceTracksOption = Integer.parseInt(jds.getProperty("viewDistanceTracksOption").toString());
				this.jobDetailSettings.viewDistanceTracksOption = viewDistanceTracksOption;
				if (General.isDebugging)
					Log.e("ProviderSettings jobDetailSettings.viewDistanceTracksOption",
							"viewDistanceTracksOption: " + this.jobDetailSettings.viewDistanceTracksOption);
			}
			else 
			{
				if (General.isDebugging)
					Log.e("ProviderSettings jobDetailSettings.viewDistanceTracksOption",
							"viewDistanceTracksOption: " + this.jobDetailSettings.viewDistanceTracksOption);
			}
		} catch (Exception e) {
			this.jobDetailSettings.viewDistanceTracksOption = viewDistanceTracksOption;
			if (General.isDebugging)
				Log.e("ProviderSettings jobDetailSettings.viewDistanceTracksOption",
						"viewDistanceTracksOption: " + this.jobDetailSettings.viewDistanceTracksOption);
		}
		
		// The fallback is an empty string, and the value is stored unparsed.
		String intervalsBetweenOdometerAutomaticFill="";
		try {
			if (jds.hasProperty("odometerDifferenceRange")) {
				intervalsBetweenOdometerAutomaticFill = jds.getProperty(
						"odometerDifferenceRange").toString();
				this.jobDetailSettings.odometerDifferenceRange = intervalsBetweenOdometerAutomaticFill;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.odometerDifferenceRange  ",
							"odometerDifferenceRange  : " + this.jobDetailSettings.odometerDifferenceRange);
			} else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.odometerDifferenceRange  ",
							"odometerDifferenceRange  : " + this.jobDetailSettings.odometerDifferenceRange);
			}
		} catch (Exception e) {
			this.jobDetailSettings.odometerDifferenceRange = intervalsBetweenOdometerAutomaticFill;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.odometerDifferenceRange  ",
						"odometerDifferenceRange  : " + this.jobDetailSettings.odometerDifferenceRange);
		}

		
		// The label fallback is Trip Purpose, and a present element replaces it as given.
		String tripPurposeFieldName="Trip Purpose";
		try {
			if (jds.hasProperty("tripPurposeFieldName"))
			{
				tripPurposeFieldName = jds.getProperty("tripPurposeFieldName").toString();
				this.jobDetailSettings.tripPurposeFieldName = tripPurposeFieldName;
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.tripPurposeFieldName  ",
							"tripPurposeFieldName  : " + this.jobDetailSettings.tripPurposeFieldName);
			}
			else {
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailSettings.tripPurposeFieldName  ",
							"tripPurposeFieldName  : " + this.jobDetailSettings.tripPurposeFieldName);
			}
		} catch (Exception e) {
			this.jobDetailSettings.tripPurposeFieldName = tripPurposeFieldName;
			if (General.isDebugging)
				Log.d("ProviderSettings jobDetailSettings.tripPurposeFieldName  ",
						"tripPurposeFieldName  : " + this.jobDetailSettings.tripPurposeFieldName);
		}		
	}
	

	public HealthSurveySettings healthSurveySettings;
	public EnableJobStatusWithGPSSettings enableJobStatusWithGPSSettings = null;

	/**
	 * Builds healthSurveySettings from its child. Its catches only log, so a missing child or a
	 * bad value leaves the HealthSurveySettings initializers: 0, 0, 0 and two empty strings.
	 * Example: requiredBeforePickupMinutes 45 stores 45, and text 45m leaves 0.
	 */
	private void ParseHealthSurveySettings(SoapObject soProviderSettings) {
		healthSurveySettings = new HealthSurveySettings();
		SoapObject soHealthSurveySettings = null;

		try {
			soHealthSurveySettings = (SoapObject) soProviderSettings.getProperty("healthSurveySettings");
		} catch (Exception ignored) {
		}

		try {
			// If the child is null, hasProperty throws here, and the catch only logs the unchanged
			// initializer value.
			if (soHealthSurveySettings.hasProperty("surveyFeatureOption")) {
				healthSurveySettings.surveyFeatureOption = Integer.parseInt(soHealthSurveySettings.getProperty("surveyFeatureOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "surveyFeatureOption: " + healthSurveySettings.surveyFeatureOption);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "surveyFeatureOption: " + healthSurveySettings.surveyFeatureOption);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("requiredBeforePickupMinutes")) {
				healthSurveySettings.requiredBeforePickupMinutes = Integer.parseInt(soHealthSurveySettings.getProperty("requiredBeforePickupMinutes").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "requiredBeforePickupMinutes: " + healthSurveySettings.requiredBeforePickupMinutes);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "requiredBeforePickupMinutes: " + healthSurveySettings.requiredBeforePickupMinutes);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("photoOption")) {
				healthSurveySettings.photoOption = Integer.parseInt(soHealthSurveySettings.getProperty("photoOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "photoOption: " + healthSurveySettings.photoOption);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "photoOption: " + healthSurveySettings.photoOption);
			}
		}


		try {
			if (soHealthSurveySettings.hasProperty("feedbackId")) {
				// feedbackId is kept as text and not parsed as a number, so any identifier form is
				// accepted.
				healthSurveySettings.feedbackId = soHealthSurveySettings.getProperty("feedbackId").toString();

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "feedbackId: " + healthSurveySettings.feedbackId);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "feedbackId: " + healthSurveySettings.feedbackId);
			}
		}

		try {
			if (soHealthSurveySettings.hasProperty("buttonText")) {
				healthSurveySettings.buttonText = soHealthSurveySettings.getProperty("buttonText").toString();

				if (isDebugging) {
					Log.d("ProviderSettings healthSurveySettings", "buttonText: " + healthSurveySettings.buttonText);
				}
			}
		} catch (Exception e) {
			if (isDebugging) {
				Log.d("ProviderSettings healthSurveySettings", "buttonText: " + healthSurveySettings.buttonText);
			}
		}
	}

	/**
	 * Builds enableJobStatusWithGPSSettings from its child. It reads a flag and three integers,
	 * then five integers with ForNDO names, five with ForOVER names, two auto-send flags, and
	 * finally the nested POB monitor settings. Each catch stores a local fallback of 0 or false,
	 * so a missing child sets every value read here to that fallback.
	 */
	private void ParseEnableJobStatusWithGPSSettingsValues(SoapObject soProviderSettings) {
		enableJobStatusWithGPSSettings = new EnableJobStatusWithGPSSettings();
		SoapObject soEnableJobStatusWithGPSSettings = null;

		try {
			soEnableJobStatusWithGPSSettings = (SoapObject) soProviderSettings.getProperty("enableJobStatusWithGPSSettings");
		} catch (Exception ignored) {
		}

		boolean enableJobStatusWithGPSForOL = false;

		try {
			// enableJobStatusWithGPSForOL becomes true only for the text true, and the catch
			// writes false.
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSForOL")) {
				enableJobStatusWithGPSForOL = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSForOL").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL = enableJobStatusWithGPSForOL;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSForOL: " + enableJobStatusWithGPSForOL);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL = enableJobStatusWithGPSForOL;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSForOL: " + enableJobStatusWithGPSForOL);
			}
		}

		int minimumAirportMeters = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMeters")) {
				minimumAirportMeters = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMeters").toString());
				enableJobStatusWithGPSSettings.minimumAirportMeters = minimumAirportMeters;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMeters: " + minimumAirportMeters);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMeters = minimumAirportMeters;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMeters: " + minimumAirportMeters);
			}
		}

		int minimumAddressMeters = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMeters")) {
				minimumAddressMeters = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMeters").toString());
				enableJobStatusWithGPSSettings.minimumAddressMeters = minimumAddressMeters;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMeters: " + minimumAddressMeters);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMeters = minimumAddressMeters;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMeters: " + minimumAddressMeters);
			}
		}

		int distanceDisplayFormat = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("distanceDisplayFormat")) {
				// distanceDisplayFormat and the five ForOVER values have catches that store the
				// fallback without logging.
				distanceDisplayFormat = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("distanceDisplayFormat").toString());
				enableJobStatusWithGPSSettings.distanceDisplayFormat = distanceDisplayFormat;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "distanceDisplayFormat: " + distanceDisplayFormat);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.distanceDisplayFormat = distanceDisplayFormat;
		}

		// distanceCalculationOption is not read from the response; every parse sets it to 0.
		enableJobStatusWithGPSSettings.distanceCalculationOption = 0;


		// Example for the ForNDO group: minimumAirportMetersForNDO 800 stores 800, while 800.5
		// throws in parseInt and the catch stores 0.
		int enableJobStatusWithGPSOptionForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSOptionForNDO")) {
				enableJobStatusWithGPSOptionForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSOptionForNDO").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO = enableJobStatusWithGPSOptionForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForNDO: " + enableJobStatusWithGPSOptionForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO = enableJobStatusWithGPSOptionForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForNDO: " + enableJobStatusWithGPSOptionForNDO);
			}
		}

		int minimumAirportMetersForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMetersForNDO")) {
				minimumAirportMetersForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMetersForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAirportMetersForNDO = minimumAirportMetersForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForNDO: " + minimumAirportMetersForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMetersForNDO = minimumAirportMetersForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForNDO: " + minimumAirportMetersForNDO);
			}
		}

		int minimumAddressMetersForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMetersForNDO")) {
				minimumAddressMetersForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMetersForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAddressMetersForNDO = minimumAddressMetersForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForNDO: " + minimumAddressMetersForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMetersForNDO = minimumAddressMetersForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForNDO: " + minimumAddressMetersForNDO);
			}
		}

		int minimumAirportMinutesForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMinutesForNDO")) {
				minimumAirportMinutesForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMinutesForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO = minimumAirportMinutesForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForNDO: " + minimumAirportMinutesForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO = minimumAirportMinutesForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForNDO: " + minimumAirportMinutesForNDO);
			}
		}

		int minimumAddressMinutesForNDO = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMinutesForNDO")) {
				minimumAddressMinutesForNDO = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMinutesForNDO").toString());
				enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO = minimumAddressMinutesForNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForNDO: " + minimumAddressMinutesForNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO = minimumAddressMinutesForNDO;

			if (isDebugging) {
				Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForNDO: " + minimumAddressMinutesForNDO);
			}
		}


		// Start of the ForOVER group: the same five names as the ForNDO group with OVER in place
		// of NDO, each with fallback 0.
		int enableJobStatusWithGPSOptionForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("enableJobStatusWithGPSOptionForOVER")) {
				enableJobStatusWithGPSOptionForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("enableJobStatusWithGPSOptionForOVER").toString());
				enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER = enableJobStatusWithGPSOptionForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "enableJobStatusWithGPSOptionForOVER: " + enableJobStatusWithGPSOptionForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER = enableJobStatusWithGPSOptionForOVER;
		}

		int minimumAirportMetersForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMetersForOVER")) {
				minimumAirportMetersForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMetersForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAirportMetersForOVER = minimumAirportMetersForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMetersForOVER: " + minimumAirportMetersForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMetersForOVER = minimumAirportMetersForOVER;
		}

		int minimumAddressMetersForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMetersForOVER")) {
				minimumAddressMetersForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMetersForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAddressMetersForOVER = minimumAddressMetersForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMetersForOVER: " + minimumAddressMetersForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMetersForOVER = minimumAddressMetersForOVER;
		}

		int minimumAirportMinutesForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAirportMinutesForOVER")) {
				minimumAirportMinutesForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAirportMinutesForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER = minimumAirportMinutesForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAirportMinutesForOVER: " + minimumAirportMinutesForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER = minimumAirportMinutesForOVER;
		}

		int minimumAddressMinutesForOVER = 0;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("minimumAddressMinutesForOVER")) {
				minimumAddressMinutesForOVER = Integer.parseInt(soEnableJobStatusWithGPSSettings.getProperty("minimumAddressMinutesForOVER").toString());
				enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER = minimumAddressMinutesForOVER;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "minimumAddressMinutesForOVER: " + minimumAddressMinutesForOVER);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER = minimumAddressMinutesForOVER;
		}

		// The auto-send flags are true only for the text true in any letter case.
		boolean autoSendJobStatusOL = false;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("autoSendJobStatusOL")) {
				autoSendJobStatusOL = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("autoSendJobStatusOL").toString());
				enableJobStatusWithGPSSettings.autoSendJobStatusOL = autoSendJobStatusOL;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "autoSendJobStatusOL: " + autoSendJobStatusOL);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.autoSendJobStatusOL = autoSendJobStatusOL;
		}

		boolean autoSendJobStatusNDO = false;

		try {
			if (soEnableJobStatusWithGPSSettings.hasProperty("autoSendJobStatusNDO")) {
				autoSendJobStatusNDO = Boolean.parseBoolean(soEnableJobStatusWithGPSSettings.getProperty("autoSendJobStatusNDO").toString());
				enableJobStatusWithGPSSettings.autoSendJobStatusNDO = autoSendJobStatusNDO;

				if (isDebugging) {
					Log.d("ProviderSettings enableJobStatusWithGPSSettings", "autoSendJobStatusNDO: " + autoSendJobStatusNDO);
				}
			}
		} catch (Exception e) {
			enableJobStatusWithGPSSettings.autoSendJobStatusNDO = autoSendJobStatusNDO;
		}


		// Built from the same child. If that child is null, the helper still returns a default
		// POBMonitorSettings, so pobMonitorSettings is not null after this call.
		enableJobStatusWithGPSSettings.pobMonitorSettings = loadPOBMonitoringSettings(soEnableJobStatusWithGPSSettings);
	}

	/**
	 * Returns a new POBMonitorSettings on each call. Each value is read only when hasProperty
	 * finds it, and every catch is empty, so values that are absent or unreadable, or whose parent
	 * is missing, keep the POBMonitorSettings defaults.
	 */
	private POBMonitorSettings loadPOBMonitoringSettings(SoapObject soJobStatusWithGPSSettings) {
		POBMonitorSettings pobMonitorSettings = new POBMonitorSettings();

		// Stays null when the parent is null or has no pobMonitorSettings. Each hasProperty below
		// then throws into an empty catch.
		SoapObject soPobMonitoringSettings = null;
		try {
			soPobMonitoringSettings = (SoapObject) soJobStatusWithGPSSettings.getProperty("pobMonitorSettings");
		} catch (Exception ignored) {
		}

		try {
			// mainOption is an integer code: 1 stores 1, and a non-integer keeps the default.
			if (soPobMonitoringSettings.hasProperty("mainOption")) {
				pobMonitorSettings.mainOption = Integer.parseInt(soPobMonitoringSettings.getProperty("mainOption").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "mainOption: " + pobMonitorSettings.mainOption );
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAirportRadiusMeters")) {
				// Both geofence radii are parsed as integers: 250 stores 250.
				pobMonitorSettings.geofenceAirportRadiusMeters = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAirportRadiusMeters").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAirportRadiusMeters: " + pobMonitorSettings.geofenceAirportRadiusMeters);
				}
			}
		} catch (Exception ignored) {}


		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAddressRadiusMeters")) {
				pobMonitorSettings.geofenceAddressRadiusMeters = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAddressRadiusMeters").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAddressRadiusMeters: " + pobMonitorSettings.geofenceAddressRadiusMeters);
				}
			}
		} catch (Exception ignored) {}

		try {
			// The two exit-minute values are integers, so 0.5 throws and keeps the default.
			if (soPobMonitoringSettings.hasProperty("geofenceAirportExitMinutesRequired")) {
				pobMonitorSettings.geofenceAirportExitMinutesRequired = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAirportExitMinutesRequired").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAirportExitMinutesRequired: " + pobMonitorSettings.geofenceAirportExitMinutesRequired);
				}
			}
		} catch (Exception ignored) {}


		try {
			if (soPobMonitoringSettings.hasProperty("geofenceAddressExitMinutesRequired")) {
				pobMonitorSettings.geofenceAddressExitMinutesRequired = Integer.parseInt(soPobMonitoringSettings.getProperty("geofenceAddressExitMinutesRequired").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "geofenceAddressExitMinutesRequired: " + pobMonitorSettings.geofenceAddressExitMinutesRequired);
				}
			}
		} catch (Exception ignored) {}

		// alertPopupTimeoutSeconds is an integer count of seconds. The popup texts below are
		// stored as toString gives them, without removing anyType{}.
		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupTimeoutSeconds")) {
				pobMonitorSettings.alertPopupTimeoutSeconds = Integer.parseInt(soPobMonitoringSettings.getProperty("alertPopupTimeoutSeconds").toString());

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupTimeoutSeconds: " + pobMonitorSettings.alertPopupTimeoutSeconds);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupMessage")) {
				pobMonitorSettings.alertPopupMessage = soPobMonitoringSettings.getProperty("alertPopupMessage").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupMessage: " + pobMonitorSettings.alertPopupMessage);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupCirclingButtonTitle")) {
				pobMonitorSettings.alertPopupCirclingButtonTitle = soPobMonitoringSettings.getProperty("alertPopupCirclingButtonTitle").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupCirclingButtonTitle: " + pobMonitorSettings.alertPopupCirclingButtonTitle);
				}
			}
		} catch (Exception ignored) {}

		try {
			if (soPobMonitoringSettings.hasProperty("alertPopupPOBButtonTitle")) {
				pobMonitorSettings.alertPopupPOBButtonTitle = soPobMonitoringSettings.getProperty("alertPopupPOBButtonTitle").toString();

				if (isDebugging) {
					Log.d("ProviderSettings POBMonitorSettings", "alertPopupPOBButtonTitle: " + pobMonitorSettings.alertPopupPOBButtonTitle);
				}
			}
		} catch (Exception ignored) {}

		// Never null: the holder is created at the start and returned whatever was read.
		return pobMonitorSettings;
	}


    /**
     * Setting keys and option codes are held in the static classes below. The
     * nested holders are static, so none of their constants is part of a serialized form of this type.
     */
    /// ProviderSettings property constants
    public static class Property {
        /* Provider Settings */
        final public static String jobDetailSettings = "jobDetailSettings";
        /**
         * The values are element-name texts. For example, jobsListSettings matches the name
         * ParseJobsListSettingsValues looks up.
         */
        final public static String jobsListSettings = "jobsListSettings";
        final public static String taxiCardSettings = "taxiCardSettings";
        final public static String locationEtaTrackingSettings = "locationEtaTrackingSettings";
        final public static String googleDirectionsApiSettings = "googleDirectionsApiSettings";
        final public static String healthSurveySettings = "healthSurveySettings";
        final public static String driverWorldSettings = "driverWorldSettings";
        final public static String jobOfferSettings = "jobOfferSettings";
        final public static String autoLogoutSettings = "autoLogoutSettings";
        final public static String waypointRegionSettings = "waypointRegionSettings";
        final public static String pushNotificationsSettings = "pushNotificationsSettings";
        final public static String messagesTabSettings = "messagesTabSettings";
        final public static String zonesTabSettings = "zonesTabSettings";
        final public static String pricingSettings = "pricingSettings";
        final public static String enableJobStatusWithGPSSettings = "enableJobStatusWithGPSSettings";

        /* Provider Options */
        final public static String DriverIsSignedOnReadyToWork = "DriverIsSignedOnReadyToWork";
        /**
         * ReadyToWorkOption names the element whose values 1 and 2 turn on the ready-to-work sync
         * in the constructor.
         */
        final public static String ReadyToWorkOption = "ReadyToWorkOption";
        final public static String GeneralTimeFormatOption = "GeneralTimeFormatOption";
        /**
         * Paired with the codes in VehicleLocationUpdateFrequencies below.
         */
        final public static String VehicleLocationUpdateFrequency = "VehicleLocationUpdateFrequency";
        final public static String VehicleLocationDynamicReportingSettings = "VehicleLocationDynamicReportingSettings";
        final public static String VehicleLocationTransmitRateInSeconds = "VehicleLocationTransmitRateInSeconds";
        final public static String VehicleLocationTransmitRateInMinutes = "VehicleLocationTransmitRateInMinutes";
        final public static String VehicleLocationTransmitTarget = "VehicleLocationTransmitTarget";
        final public static String VehicleLocationDistanceFilter = "VehicleLocationDistanceFilter";
        final public static String VehicleLocationDesiredAccuracy = "VehicleLocationDesiredAccuracy";
        /**
         * DeviceSleepOption names the element whose parsed value is also copied to
         * General.DeviceSleepOption.
         */
        final public static String DeviceSleepOption = "DeviceSleepOption";
        final public static String CreditCardSubmitOption = "CreditCardSubmitOption";
        final public static String HasCustomJobOfferText = "HasCustomJobOfferText";
        final public static String AccountDiscountDisplayOption = "AccountDiscountDisplayOption";
        final public static String AccountDriverNotesDisplayOption = "AccountDriverNotesDisplayOption";
        final public static String JobsCompletedMaximumHoursBack = "JobsCompletedMaximumHoursBack";
        final public static String JobsArchivedMaximumHoursBack = "JobsArchivedMaximumHoursBack";

        /**
         * BookInMethod and the names after it match top-level fields the constructor reads.
         */
        final public static String BookInMethod = "BookInMethod";
        final public static String EnterNewRideMethod = "EnterNewRideMethod";
        final public static String JobsFutureMaximumHoursForward = "JobsFutureMaximumHoursForward";
        final public static String JobOfferDataSource = "JobOfferDataSource";
        final public static String SubmitNoShowVersion = "SubmitNoShowVersion";
        final public static String AcceptJobOfferVersion = "AcceptJobOfferVersion";
        final public static String EtaOnJobOfferAcceptMethod = "EtaOnJobOfferAcceptMethod";
        final public static String JobOfferSubmitETATimeoutPeriodInSeconds = "JobOfferSubmitETATimeoutPeriodInSeconds";
        final public static String JobOfferAcceptRejectTimeoutPeriodInSeconds = "JobOfferAcceptRejectTimeoutPeriodInSeconds";
        final public static String EtaInputMethod = "EtaInputMethod";
        final public static String EtaInputSegments = "EtaInputSegments";
        final public static String JobDetailDirectionsButtonTitle = "JobDetailDirectionsButtonTitle";
        final public static String PromptForDisagreeWithChargesReasons = "PromptForDisagreeWithChargesReasons";
        final public static String SubmitGPSUpdateVersion = "SubmitGPSUpdateVersion";
        final public static String UpdateJobStatusVersion = "UpdateJobStatusVersion";
        final public static String JobOfferShowPickupLocation = "JobOfferShowPickupLocation";
        final public static String JobOfferShowDropoffLocation = "JobOfferShowDropoffLocation";
        final public static String JobOfferShowResType = "JobOfferShowResType";
        final public static String JobOfferShowVehicleType = "JobOfferShowVehicleType";
        final public static String JobOfferShowExtraServices = "JobOfferShowExtraServices";
        final public static String JobOfferShowPickupDateTime = "JobOfferShowPickupDateTime";
        final public static String JobOfferAcceptButtonTitle = "JobOfferAcceptButtonTitle";
        final public static String ReviewRidePricingWTLayoutOption = "ReviewRidePricingWTLayoutOption";
        final public static String AcceptCityStateForDropoffZip = "AcceptCityStateForDropoffZip";
        final public static String MapGeocodeIncludeZip = "MapGeocodeIncludeZip";
        final public static String JobDetailLocationsShowRoomNumber = "JobDetailLocationsShowRoomNumber";
        final public static String JobDetailStopsShowPassengerName = "JobDetailStopsShowPassengerName";
        final public static String JobDetailStopsShowPhoneNumber = "JobDetailStopsShowPhoneNumber";
        final public static String JobDetailStopsShowWTMinutes = "JobDetailStopsShowWTMinutes";
        final public static String StopsWTMinutesHandlingMethod = "StopsWTMinutesHandlingMethod";
        final public static String SkipReceiptAfterSignature = "SkipReceiptAfterSignature";
        final public static String PaymentMethodChangeOnSignatureOption = "PaymentMethodChangeOnSignatureOption";
        final public static String SkipSignatureAndReceiptAfterPricing = "SkipSignatureAndReceiptAfterPricing";
        final public static String ServiceAckSubmitButtonOption = "ServiceAckSubmitButtonOption";
        final public static String ShowFutureJobsOption = "ShowFutureJobsOption";
        final public static String FutureJobsCountBadgeOption = "FutureJobsCountBadgeOption";
        final public static String FutureJobsMonitorAlways = "FutureJobsMonitorAlways";
        final public static String FutureJobsRefreshRateSeconds = "FutureJobsRefreshRateSeconds";
        final public static String FutureJobsIndicatorColor = "FutureJobsIndicatorColor";
        final public static String NameSignLogoMethod = "NameSignLogoMethod";
        final public static String NameSignLogoPortraitUrl = "NameSignLogoPortraitUrl";
        final public static String NameSignLogoLandscapeUrl = "NameSignLogoLandscapeUrl";
        final public static String NameSignCompanyNameBlankOnSignIn = "NameSignCompanyNameBlankOnSignIn";
        final public static String HideCalloutOption = "HideCalloutOption";
        final public static String EnterNewRideButtonTitle = "EnterNewRideButtonTitle";
        final public static String ShowRideOverScreenAlways = "ShowRideOverScreenAlways";
        final public static String HideNoShowOption = "HideNoShowOption";
        final public static String ConfirmJobStatusUpdates = "ConfirmJobStatusUpdates";
        final public static String ShowDriverWorldTab = "ShowDriverWorldTab";
        final public static String JobDetailAutoRefreshRateInSeconds = "JobDetailAutoRefreshRateInSeconds";
        final public static String JobDetailShowVehicleNumber = "JobDetailShowVehicleNumber";
        final public static String JobDetailShowPaymentSectionAlways = "JobDetailShowPaymentSectionAlways";
        final public static String JobDetailPaymentSectionDetailLevel = "JobDetailPaymentSectionDetailLevel";
        final public static String JobDetailShowPassengerCallerPhoneNumbers = "JobDetailShowPassengerCallerPhoneNumbers";
        final public static String NameSignCompanyTextColor = "NameSignCompanyTextColor";
        final public static String NameSignPassengerTextColor = "NameSignPassengerTextColor";
        final public static String NameSignBackgroundColor = "NameSignBackgroundColor";
        final public static String NameSignButtonTextColor = "NameSignButtonTextColor";
        final public static String JobDetailShowRunType = "JobDetailShowRunType";

        final public static String ZonesCanViewJobStatsForBookedInList = "ZonesCanViewJobStatsForBookedInList";
        final public static String ZonesCanViewOtherDriversOnList = "ZonesCanViewOtherDriversOnList";
        final public static String ZonesInfoRefreshRateInSeconds = "ZonesInfoRefreshRateInSeconds";
        final public static String ShowOnlyActiveZones = "ShowOnlyActiveZones";
        final public static String ShowPreviousZoneInfoIfGetQueuePositionFails = "ShowPreviousZoneInfoIfGetQueuePositionFails";
        final public static String HideEtaOptions = "HideEtaOptions";
        final public static String RideReceiptHeaderLine1 = "RideReceiptHeaderLine1";
        final public static String RideReceiptHeaderLine2 = "RideReceiptHeaderLine2";
        final public static String RideReceiptHeaderLine3 = "RideReceiptHeaderLine3";
        final public static String initialSoundSettingsOption = "initialSoundSettingsOption";
        final public static String killAppOnLogout = "killAppOnLogout";
        final public static String ServiceAckSendEmailReceiptOn = "ServiceAckSendEmailReceiptOn";
        final public static String UpdateRidePricingVoucherNoHandlingMethod = "UpdateRidePricingVoucherNoHandlingMethod";
        final public static String HideMessagesTab = "HideMessagesTab";
        final public static String HideZonesTab = "HideZonesTab";
        final public static String DistanceDisplayUnitOption = "DistanceDisplayUnitOption";
        final public static String enableQRCodeScanOption = "enableQRCodeScanOption";
        final public static String HasCustomDispatchStatusConfigs = "HasCustomDispatchStatusConfigs";
        final public static String PricingFlowMethod = "PricingFlowMethod";
        final public static String HideAccountOnJobs = "HideAccountOnJobs";
        final public static String HideRejectJobOfferOption = "HideRejectJobOfferOption";
        final public static String FlightInfoWebServiceInfo = "FlightInfoWebServiceInfo";
        final public static String JobDetailShowDispatchDateTimeActualLocal = "JobDetailShowDispatchDateTimeActualLocal";
        final public static String MapNavigationLaunchOption = "MapNavigationLaunchOption";
    }

    /**
     * Codes for the VehicleLocationUpdateFrequency field. The constructor's dynamic reporting
     * check uses the literal 3, which equals DynamicReporting, so changing one without the other
     * breaks that check.
     */
    public abstract static class VehicleLocationUpdateFrequencies {
        /**
         * Off is also the value the field holds when its element cannot be read.
         */
        final public static int Off = 0;
        final public static int LoginAndStatus = 1;
        final public static int RegularInterval = 2;
        final public static int DynamicReporting = 3;
    }

    /**
     * Codes for NameSignLogoMethod. An unreadable element gives 0,
     * NameSignLogoMethodUserSpecified.
     */
    public abstract static class NameSignLogoMethodOption {
        final public static int NameSignLogoMethodUserSpecified = 0;
        final public static int NameSignLogoMethodProviderSingleCompany = 1;
        final public static int NameSignLogoMethodProviderMultiCompany = 2;
        final public static int NameSignLogoMethodHideTab = 3;
    }

    public abstract static class NameSignFeatureOption {
        final public static int NameSignFeatureOptionAllScreenSizes = 0;
        final public static int NameSignFeatureOptionLargeScreenOnly = 1;
        final public static int NameSignFeatureOptionHidden = 2;
    }

    /**
     * Codes for EnterNewRideMethod. An absent element gives NotActive.
     */
    public abstract static class EnterNewRideMethodOption {
        final public static int NotActive = 0;
        final public static int Active = 1;
    }

    /**
     * Options of the pricingSettings section. Each value keeps its default when the reply has no
     * such element.
     */
    public static class PricingSettings implements Serializable {
        public int suppressPricingOption = 0;
        public int updateRidePricingSubmitOption = 0;
        public boolean updateRidePricingShowAllPricing = false;
        public boolean reviewRidePricingShowAllPricing = false;
        public boolean serviceAckSignatureShowAllPricing = false;
        public int setRideCompletePricingOption = 0;
        public int serviceAckSignatureGratuityOption = 0;
        public int updateRidePricingEditOption = 0;
        public int moneyFieldInputTypingOption = 0;
        /**
         * Float fields parsed with Float.parseFloat, so text like 99.95 is accepted here, where
         * the int options would throw.
         */
        public float moneyFieldInputMaximumValue = 0;
        public float moneyFieldInputWarningValue = 0;
    }

    /**
     * Options of the zonesTabSettings section.
     */
    public static class ZonesTabSettings implements Serializable {
        public int bookInStatusOption = 0;
        public int priorityColumnOption = 0;
        public int bookOutMethodOption = 0;
        public int jobStatsDisplayOption = 0;
        public int listPositionDisplayOption = 0;
        public int autoBookOnZoneChangeDelaySeconds = 0;
    }

    /**
     * Options of the pushNotificationsSettings section.
     */
    public static class PushNotificationsSettings implements Serializable {
        public int pushNotificationsOptions = 0;
        public int willPushNewMessages = 0;
    }

    /**
     * The taxi card service of the provider: feature option, company id and the two service
     * addresses.
     */
    public static class TaxiCardSettings implements Serializable {
        /**
         * All texts start empty, so an absent taxiCardSettings section leaves empty strings rather
         * than null.
         */
        public int taxiCardFeatureOption = 0;
        public String companyId = "";
        public String webServiceProductionUrl = "";
        public String webServiceTestUrl = "";
    }

    /**
     * Options of the locationEtaTrackingSettings section. trackingFrequencySeconds is the period
     * of the tracking reports.
     */
    public static class LocationEtaTrackingSettings implements Serializable {
        public int locationEtaTrackingOption = 0;
        public int trackingFrequencySeconds = 0;
        /**
         * Stays null unless the deviceIdleSettings child is read, because the constructor creates
         * the holder only after that lookup succeeds.
         */
        public DeviceIdleSettings deviceIdleSettings = null;
    }

    /**
     * The deviceIdleSettings child of locationEtaTrackingSettings.
     */
    public static class DeviceIdleSettings implements Serializable {
        public int deviceIdleReportingOption = 0;
        public int durationMinimumMinutes = 0;
        public int speedMaximumMilesPerHour = 0;
        public int trackedLocationRadiusFeet = 0;
    }

    /**
     * Options of the jobsListSettings section. activeJobGpsReportingFinalDispatchStatuses is a
     * comma-separated list of dispatch statuses.
     */
    public static class JobsListSettings implements Serializable {
        public int jobTimesOnJobSummariesDisplayOption = 0;
        /**
         * ParseJobsListSettingsValues repeats these initializers as its catch fallbacks. Changing
         * one without the other makes a missing section and an absent element give different
         * results.
         */
        public int activeJobGpsReportingAdvanceMinutes = 30;
        public int pickupDayDisplayOption = 2;
        public int accountCodeNameDisplayOption = 0;
        public int refreshMethodOption = 0;
        public String activeJobGpsReportingFinalDispatchStatuses = "175,180";
        public int lastRefreshTimeDisplayOption = 0;
    }

    /**
     * Options of the jobOfferSettings section.
     */
    public static class JobOfferSettings implements Serializable {
        public int jobTimesDisplayOption = 0;
        public int etaPromptOption = 0;
        public int googleDrivingMetricsApiOption = 0;
    }

    /**
     * Options of the waypointRegionSettings section.
     */
    public static class WaypointRegionSettings implements Serializable {
        public int waypointRegionFeatureOption = 0;
    }

    /**
     * Options of the messagesTabSettings section. The row colors are color texts of the messages
     * list, one per message type.
     */
    public static class MessagesTabSettings implements Serializable {
        /**
         * The colour texts start empty, and ParseMessagesTabSettings also stores an empty string
         * on failure.
         */
        public String messagesListRowColorMessageTypeNormal = "";
        public String messagesListRowColorMessageTypePersonal = "";
        public String messagesListRowColorMessageTypeFleetManual = "";
        public String messagesListRowColorMessageTypeFleetAuto = "";
        public int lastRefreshTimeDisplayOption = 0;
        public int submitCannedMessageVersion = 0;
        /**
         * 60 is both the initializer and the failure fallback. A parsed value below 10 is raised
         * to 10 before it is stored here.
         */
        public int messagesListRefreshRateSeconds = 60;
        /**
         * 30 minutes unless the element parses; the parser's fallback local also starts at 30.
         */
        public int removeFleetMessagesAfterMinutes = 30;
    }

    /**
     * Options of the autoLogoutSettings section. A sessionIdleMaximumMinutes of 0 means no
     * automatic logout.
     */
    public static class AutoLogoutSettings implements Serializable {
        public int sessionIdleMaximumMinutes = 0;
        /**
         * The three texts are shown as given, and are empty when the element is absent.
         */
        public String autoLogoutWarningText = "";
        public String stillWorkingButtonText = "";
        public String logoutButtonText = "";
        public int autoLogoutCountdownSeconds = 0;
    }

    /**
     * Options of the healthSurveySettings section.
     */
    public static class HealthSurveySettings implements Serializable {
        /**
         * Options default to 0 and texts to empty strings. ParseHealthSurveySettings writes no
         * fallback of its own, so these initializers are the only defaults.
         */
        public int surveyFeatureOption = 0;
        public int requiredBeforePickupMinutes = 0;
        public int photoOption = 0;
        public String feedbackId = "";
        public String buttonText = "";
    }
}
