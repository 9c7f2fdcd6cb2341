package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.isDebugging;

import android.util.Log;

import java.io.Serializable;

import orissa.GroundWidget.LimoPad.General;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Provider-specific feature switches and display options, filled from the
 * LoginDriverAndGetProviderSettings SOAP result. Every setting is read on its own; a missing or
 * unparsable value keeps the field's initializer, or 0, false or null for fields without one.
 * Serializing this object requires every field type here to be serializable too.
 */
public class ProviderSettings implements Serializable {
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
     * "New Ride" survives only when the property is missing. An empty element becomes "" after the
     * anyType{} strip, replacing this default with a blank title.
     */
    public String EnterNewRideButtonTitle = "New Ride";
    public boolean SkipSignatureAndReceiptAfterPricing = false;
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
     * 60 remains the refresh rate when the server omits or sends an unparsable value.
     */
    public int FutureJobsRefreshRateSeconds = 60;
    public int FutureJobsCountBadgeOption = 0;
    public int EtaInputMethod = 0;
    public boolean ShowDriverWorldTab = false;
    public boolean ZonesCanViewJobStatsForBookedInList = false;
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
     * This is created eagerly because the ready-to-work block writes into it rather than replacing
     * it.
     */
    public LoginDriverAndGetProviderSettingsResult DriverIsSignedOnReadyToWork = new LoginDriverAndGetProviderSettingsResult();
    public int BookInMethod;
    public int AcceptJobOfferVersion;
    public int UpdateJobStatusVersion;
    public int CreditCardSubmitOption;
    public int SubmitGPSUpdateVersion;
    public FlightInfoWebServiceInfo flightInfoWebServiceInfo;
    public int JobOfferAcceptRejectTimeoutPeriodInSeconds;
    public int JobOfferSubmitETATimeoutPeriodInSeconds;
    public String RideReceiptHeaderLine1;
    public String RideReceiptHeaderLine2;
    public String RideReceiptHeaderLine3;
    /**
     * This is a Boolean object, so it stays null, not false, when the property cannot be read.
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
    public int JobsCompletedMaximumHoursBack;
    public int JobsArchivedMaximumHoursBack;
    public boolean HasCustomJobOfferText;
    public int EnterNewRideMethod;
    public int VehicleLocationUpdateFrequency;
    public String VehicleLocationDynamicReportingSettings;
    public int VehicleLocationDesiredAccuracy;
    public int VehicleLocationDistanceFilter;
    public String NameSignBackgroundColor;
    public int JobsFutureMaximumHoursForward;

    /**
     * Reads every setting from the ProviderSettings child of the login result. After this
     * constructor, pricingSettings, driverWorldSettings, pushNotificationsSettings,
     * taxiCardSettings, locationEtaTrackingSettings, zonesTabSettings and flightInfoWebServiceInfo
     * are always non-null. The receipt, name-sign, button-title, color and ETA-segment strings are
     * never null.
     */
    public ProviderSettings(SoapObject loginDriverAndGetProviderSettingsResult) {
        // This lookup and cast sit outside any try, so a result without a ProviderSettings object
        // makes the constructor throw instead of falling back to defaults.
        SoapObject providerSettingsSoap = (SoapObject) loginDriverAndGetProviderSettingsResult.getProperty("ProviderSettings");

        try {
            // Each setting gets its own try so one missing or malformed value cannot stop the rest
            // from loading. A failed parse, including the empty-element text anyType{}, leaves the
            // field's previous value.
            this.JobOfferDataSource = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferDataSource").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferDataSource", "JobOfferDataSource: " + this.JobOfferDataSource);
        } catch (Exception e) {
        }

        try {
            // The version and method settings below follow the same rule: an unparsable value
            // leaves 0, since these fields have no initializer.
            this.BookInMethod = Integer.parseInt(providerSettingsSoap.getProperty("BookInMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings BookInMethod", "BookInMethod: " + this.BookInMethod);
        } catch (Exception e) {
        }

        try {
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
            this.ReadyToWorkOption = Integer.parseInt(providerSettingsSoap.getProperty("ReadyToWorkOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings ReadyToWork", "ReadyToWork: " + this.ReadyToWorkOption);
        } catch (Exception e) {
        }

        try {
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
            // Only ready-to-work options 1 and 2 carry the sign-on state, and it is read from the
            // outer result object, not from providerSettingsSoap. This must run after
            // ReadyToWorkOption is parsed above.
            if (this.ReadyToWorkOption == 1 || this.ReadyToWorkOption == 2) {
                SoapPrimitive loginDriverProviderSettings = (SoapPrimitive) (loginDriverAndGetProviderSettingsResult.getProperty("driverIsSignedOnReadyToWork"));
                // The flag is written into the DriverIsSignedOnReadyToWork object the field
                // initializer created, so that object must already exist here.
                this.DriverIsSignedOnReadyToWork.setDriverIsSignedOnReadyToWork(Boolean.parseBoolean(loginDriverProviderSettings.toString()));//gets driver state set initially
                // The shared ready-to-work value is posted only when it differs, so observers are
                // not notified of an unchanged state. postValue delivers later, so getValue right
                // after this still returns the old value.
                if (Boolean.parseBoolean(loginDriverProviderSettings.toString()) != General.session.driverReadyToWork.getValue()) {
                    General.session.driverReadyToWork.postValue(Boolean.parseBoolean(loginDriverProviderSettings.toString()));
                }
                if (isDebugging)
                    Log.d("ProviderSettings ReadyToWork DriverIsSignedOnReadyToWork", "loginDriverProviderSettings: " + loginDriverProviderSettings.toString());
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Each flight info value has a local default, so later failures leave a usable value for
        // the FlightInfoWebServiceInfo built below.
        org.ksoap2.serialization.SoapObject flightInfoWebServiceInfo = null;
        String sUserID = "";
        String sPassword = "";
        boolean hasCustomAirports = false;
        boolean hasCustomAirlines = false;
        GeoCoordinate ProviderDefaultLocation = new GeoCoordinate();

        try {
            // A failure here leaves flightInfoWebServiceInfo null. Each flight info block below
            // then fails on its own, and some of those failures are reported.
            flightInfoWebServiceInfo = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("FlightInfoWebServiceInfo");
        } catch (Exception e) {
            General.SendError(e);
        }

        // If the FlightInfoWebServiceInfo element was missing, flightInfoWebServiceInfo is still
        // null here. hasProperty then throws, the error is reported, and sUserID keeps its empty
        // default.
        try {
            //FlightInfoWebServiceInfo
            if (flightInfoWebServiceInfo.hasProperty("FlightInfoWebServiceUsername")) {
                sUserID = flightInfoWebServiceInfo.getProperty("FlightInfoWebServiceUsername").toString();
                // ksoap2 renders an empty element as the text anyType{}. Stripping it turns an
                // empty username into "".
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
                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info sPassword", "sPassword: " + (sPassword.isEmpty() ? "" : "********"));
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Same null case as above, but this catch is silent, so a missing flight info element
        // leaves hasCustomAirports false without a report.
        try {
            if (flightInfoWebServiceInfo.hasProperty("ProviderSpecifiedAirports")) {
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

        // When the element exists but has no ProviderDefaultLocation, the freshly constructed
        // GeoCoordinate is kept. The fallback coordinates below apply only when an exception
        // occurs, such as a failed cast or a null flight info object.
        try {
            if (flightInfoWebServiceInfo.hasProperty("ProviderDefaultLocation")) {
                ProviderDefaultLocation = (GeoCoordinate) flightInfoWebServiceInfo.getProperty("ProviderDefaultLocation");

                if (isDebugging)
                    Log.d("ProviderSettingsFlight Info ProviderDefaultLocation", "ProviderDefaultLocation: " + ProviderDefaultLocation.Latitude + ", " + ProviderDefaultLocation.Longitude);
            }
        } catch (Exception e) {
            // These fixed fallback coordinates replace whatever the GeoCoordinate held when the
            // read failed.
            ProviderDefaultLocation.Latitude = 40.6397;
            ProviderDefaultLocation.Longitude = -73.7789;
        }

        // This is always constructed, even when every flight info read failed, so the field is
        // never null after the constructor. It then carries the empty credentials, false flags and
        // default or fallback location.
        this.flightInfoWebServiceInfo = new FlightInfoWebServiceInfo("https://xml.flightview.com/fvGroundWidgetsMasterOOOI/fvxml.exe", sUserID, sPassword, hasCustomAirports, hasCustomAirlines, ProviderDefaultLocation);

        try {
            this.JobOfferAcceptRejectTimeoutPeriodInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferAcceptRejectTimeoutPeriodInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferAcceptRejectTimeoutPeriodInSeconds", "JobOfferAcceptRejectTimeoutPeriodInSeconds: " + this.JobOfferAcceptRejectTimeoutPeriodInSeconds);
        } catch (Exception e) {
        }

        try {
            this.JobOfferSubmitETATimeoutPeriodInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobOfferSubmitETATimeoutPeriodInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobOfferSubmitETATimeoutPeriodInSeconds", "JobOfferSubmitETATimeoutPeriodInSeconds: " + this.JobOfferSubmitETATimeoutPeriodInSeconds);
        } catch (Exception e) {
        }

        try {
            this.RideReceiptHeaderLine1 = providerSettingsSoap.getProperty("RideReceiptHeaderLine1").toString();
            // Stripping anyType{} turns an empty element into "". A missing property leaves null,
            // which the normalization at the end turns into "".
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
            // Boolean.parseBoolean never throws and yields false for anything but "true" in any
            // case, so only the lookup or toString can reach the catch. An empty element therefore
            // reads as false.
            this.PromptForDisagreeWithChargesReasons = Boolean.parseBoolean(providerSettingsSoap.getProperty("PromptForDisagreeWithChargesReasons").toString());
            if (isDebugging)
                Log.d("ProviderSettings PromptForDisagreeWithChargesReasons", "PromptForDisagreeWithChargesReasons: " + this.PromptForDisagreeWithChargesReasons);
        } catch (Exception e) {
        }

        try {
            this.ZonesInfoRefreshRateInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("ZonesInfoRefreshRateInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings ZonesInfoRefreshRateInSeconds", "ZonesInfoRefreshRateInSeconds: " + this.ZonesInfoRefreshRateInSeconds);
        } catch (Exception e) {
        }

        try {
            this.NameSignLogoMethod = Integer.parseInt(providerSettingsSoap.getProperty("NameSignLogoMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings NameSignLogoMethod", "NameSignLogoMethod: " + this.NameSignLogoMethod);
        } catch (Exception e) {
        }

        try {
            this.NameSignLogoLandscapeUrl = providerSettingsSoap.getProperty("NameSignLogoLandscapeUrl").toString();
            // URL and color strings are stored as sent, minus the anyType{} marker. No format
            // check is done here.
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
            this.HasCustomDispatchStatusConfigs = Boolean.parseBoolean(providerSettingsSoap.getProperty("HasCustomDispatchStatusConfigs").toString());
            if (isDebugging)
                Log.d("ProviderSettings HasCustomDispatchStatusConfigs", "HasCustomDispatchStatusConfigs: " + this.HasCustomDispatchStatusConfigs);
        } catch (Exception e) {
            General.SendError(e);
        }

        try {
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
            // Only a failed lookup reaches this catch. false matches the field's initializer, so
            // the tab stays visible.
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
            this.EnterNewRideMethod = Integer.parseInt(providerSettingsSoap.getProperty("EnterNewRideMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings EnterNewRideMethod", "EnterNewRideMethod: " + this.EnterNewRideMethod);
        } catch (Exception e) {
        }

        try {
            this.VehicleLocationUpdateFrequency = Integer.parseInt(providerSettingsSoap.getProperty("VehicleLocationUpdateFrequency").toString());
            if (isDebugging)
                Log.d("ProviderSettings VehicleLocationUpdateFrequency", "VehicleLocationUpdateFrequency: " + this.VehicleLocationUpdateFrequency);
        } catch (Exception e) {
        }

        try {
            // This depends on VehicleLocationUpdateFrequency having been parsed in the block
            // above. Only value 3 reads the dynamic reporting settings; for any other value the
            // field stays null.
            if (this.VehicleLocationUpdateFrequency == 3) {
                this.VehicleLocationDynamicReportingSettings = providerSettingsSoap.getProperty("VehicleLocationDynamicReportingSettings").toString();

                if (isDebugging)
                    Log.d("ProviderSettings VehicleLocationDynamicReportingSettings", "VehicleLocationDynamicReportingSettings: " + this.VehicleLocationDynamicReportingSettings);

                // The value comes from toString on the SOAP property, so this guard only skips
                // parsing when the field is still unset.
                if (this.VehicleLocationDynamicReportingSettings != null) {
                    // The raw dynamic reporting text is handed on as-is. Only the anyType{} strip
                    // is missing here, so an empty element reaches the parser as that literal
                    // text.
                    parseVehicleLocationDynamicReportingSettings(this.VehicleLocationDynamicReportingSettings);
                }
            }
        } catch (Exception e) {
        }

        try {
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
            this.EtaOnJobOfferAcceptMethod = Integer.parseInt(providerSettingsSoap.getProperty("EtaOnJobOfferAcceptMethod").toString());
            if (isDebugging)
                Log.d("ProviderSettings EtaOnJobOfferAcceptMethod", "EtaOnJobOfferAcceptMethod: " + this.EtaOnJobOfferAcceptMethod);
        } catch (Exception e) {
        }

        try {
            this.JobDetailAutoRefreshRateInSeconds = Integer.parseInt(providerSettingsSoap.getProperty("JobDetailAutoRefreshRateInSeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings JobDetailAutoRefreshRateInSeconds", "JobDetailAutoRefreshRateInSeconds: " + this.JobDetailAutoRefreshRateInSeconds);
        } catch (Exception e) {
        }

        try {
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
            // The raw server option is stored first and then rewritten in place by the switch
            // below, so the field never keeps the raw server value once the switch runs.
            this.MapNavigationLaunchOption = Integer.parseInt(providerSettingsSoap.getProperty("MapNavigationLaunchOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings MapNavigationLaunchOption", "MapNavigationLaunchOption: " + this.MapNavigationLaunchOption);

            // map the server's option value onto the app's own option values
            switch (this.MapNavigationLaunchOption) {
                // Server 0 and 1 become 0, 2 becomes 1, 3 becomes 2, 4 and 5 become 3, 6 becomes
                // 4, 7 becomes 5. With no default branch, any other value passes through
                // unchanged.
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


            // If the stored device value is missing or not a number, parseInt throws and the catch
            // below resets the option to 0, discarding the remapped server value.
            int savedMapNavigationOption = Integer.parseInt(General.GetFromDevice("MapNavigationLaunchOption"));
            // The value is persisted only when the new or the saved option is 3 or above. Server 6
            // maps to 4 and is saved as "4"; server 1 maps to 0 and, with a saved 1, leaves
            // storage alone; server 0 with a saved 3 overwrites storage with "0".
            if (MapNavigationLaunchOption >= 3 || savedMapNavigationOption >= 3) {
                General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(MapNavigationLaunchOption));
            }

            if (isDebugging)
                Log.d("ProviderSettings MapNavigationLaunchOption Adjusted", "MapNavigationLaunchOption Adjusted: " + this.MapNavigationLaunchOption);
        }
        catch (Exception e) {
            // Any failure lands here, including the device read and save, so the option ends as 0
            // even after a successful remap.
            this.MapNavigationLaunchOption = 0;
        }

        try {
            this.PaymentMethodChangeOnSignatureOption = Integer.parseInt(providerSettingsSoap.getProperty("PaymentMethodChangeOnSignatureOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings PaymentMethodChangeOnSignatureOption", "PaymentMethodChangeOnSignatureOption: " + this.PaymentMethodChangeOnSignatureOption);
        } catch (Exception e) {
        }

        try {
            this.FutureJobsRefreshRateSeconds = Integer.parseInt(providerSettingsSoap.getProperty("FutureJobsRefreshRateSeconds").toString());
            if (isDebugging)
                Log.e("ProviderSettingsFutureJobsRefreshRateSeconds", "FutureJobsRefreshRateSeconds: " + this.FutureJobsRefreshRateSeconds);
        } catch (Exception e) {
        }

        try {
            this.EnterNewRideButtonTitle = providerSettingsSoap.getProperty("EnterNewRideButtonTitle").toString();
            this.EnterNewRideButtonTitle = this.EnterNewRideButtonTitle.replace("anyType{}", "");
            if (isDebugging)
                Log.d("ProviderSettings EnterNewRideButtonTitle", "EnterNewRideButtonTitle: " + this.EnterNewRideButtonTitle);
        } catch (Exception e) {
        }

        try {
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
            // As with HideMessagesTab, the catch restores the field's initial false.
            this.FutureJobsMonitorAlways = false;
        }

        try {
            this.ZonesCanViewJobStatsForBookedInList = Boolean.parseBoolean(providerSettingsSoap.getProperty("ZonesCanViewJobStatsForBookedInList").toString());
            if (isDebugging)
                Log.d("ProviderSettings ZonesCanViewJobStatsForBookedInList", "ZonesCanViewJobStatsForBookedInList: " + this.ZonesCanViewJobStatsForBookedInList);
        } catch (Exception e) {
        }

        try {
            this.ShowDriverWorldTab = Boolean.parseBoolean(providerSettingsSoap.getProperty("ShowDriverWorldTab").toString());
            if (isDebugging)
                Log.d("ProviderSettings ShowDriverWorldTab", "ShowDriverWorldTab: " + this.ShowDriverWorldTab);
        } catch (Exception e) {
        }


        // These helpers are called without a surrounding try, unlike every read above. Anything
        // they let escape propagates out of the constructor and the rest of the settings below are
        // never read.
        ParseEnableJobStatusWithGPSSettingsValues(providerSettingsSoap);
        ParseHealthSurveySettings(providerSettingsSoap);
        ParseJobsListSettingsValues(providerSettingsSoap);
        ParseJobDetailSettingsValues(providerSettingsSoap);
        ParseJobOfferSettings(providerSettingsSoap);
        ParseWaypointRegionSettings(providerSettingsSoap);
        ParseMessagesTabSettings(providerSettingsSoap);
        ParseAutoLogoutSettings(providerSettingsSoap);

        // The empty placeholder stays if the lookup fails. Each pricing read below then fails on
        // its own and leaves the PricingSettings default, while pricingSettings itself is still
        // non-null.
        org.ksoap2.serialization.SoapObject pricingSettingsSoap = new org.ksoap2.serialization.SoapObject();
        try {
            pricingSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("pricingSettings");
        } catch (Exception e) {
            General.SendError(e);
        }

        // This is created before any pricing value is read, so callers always get an object even
        // when the pricingSettings element is absent.
        this.pricingSettings = new PricingSettings();

        try {
            this.pricingSettings.suppressPricingOption = Integer.parseInt(pricingSettingsSoap.getProperty("suppressPricingOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings suppressPricingOption", "pricingSettings.suppressPricingOption: " + this.pricingSettings.suppressPricingOption);
        } catch (Exception e) {
        }

        try {
            this.pricingSettings.updateRidePricingSubmitOption = Integer.parseInt(pricingSettingsSoap.getProperty("updateRidePricingSubmitOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings updateRidePricingSubmitOption", "pricingSettings.updateRidePricingSubmitOption: " + this.pricingSettings.updateRidePricingSubmitOption);
        } catch (Exception e) {
        }

        try {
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
            // This and the next read print a stack trace on failure and still keep the
            // PricingSettings default.
            this.pricingSettings.serviceAckSignatureGratuityOption = Integer.parseInt(pricingSettingsSoap.getProperty("serviceAckSignatureGratuityOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings pricingSettings serviceAckSignatureGratuityOption", "pricingSettings.serviceAckSignatureGratuityOption: " + this.pricingSettings.serviceAckSignatureGratuityOption);
        } catch (Exception e) {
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
            // The money limits are floats parsed from text; an empty or non-numeric value keeps
            // the PricingSettings default.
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
        this.driverWorldSettings = new DriverWorldSettings();

        // A missing driverWorldSettings element is not reported. The reads below then fail quietly
        // on the empty placeholder.
        try {
            driverWorldSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("driverWorldSettings");
        } catch (Exception e) {
        }

        try {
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
            // Unlike its siblings, reviewHoursOption falls back to 1 rather than keeping the
            // object default, and the failure is reported.
            this.driverWorldSettings.reviewHoursOption = 1;
            General.SendError(e);
        }

        org.ksoap2.serialization.SoapObject pushNotificationsSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.pushNotificationsSettings = new PushNotificationsSettings();

        // When the element is absent the reads are skipped without any report and the new object
        // keeps its defaults. A present but malformed element reports every failed value.
        if (providerSettingsSoap.hasProperty("pushNotificationsSettings")) {
            try {
                pushNotificationsSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("pushNotificationsSettings");
            } catch (Exception e) {
                General.SendError(e);
            }

            // If the cast above failed, this reads from the empty placeholder and the failure is
            // reported.
            try {
                this.pushNotificationsSettings.pushNotificationsOptions = Integer.parseInt(pushNotificationsSettingsSoap.getProperty("pushNotificationsOptions").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  pushNotificationsSettings pushNotificationsOptions", "pushNotificationsSettings pushNotificationsOptions: " + this.pushNotificationsSettings.pushNotificationsOptions);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                this.pushNotificationsSettings.willPushNewMessages = Integer.parseInt(pushNotificationsSettingsSoap.getProperty("willPushNewMessages").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  pushNotificationsSettings willPushNewMessages", "pushNotificationsSettings willPushNewMessages: " + this.pushNotificationsSettings.willPushNewMessages);
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        org.ksoap2.serialization.SoapObject taxiCardSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.taxiCardSettings = new TaxiCardSettings();

        // Same rule as push notifications: an absent taxiCardSettings element is skipped quietly,
        // and a present one reports each failed read.
        if (providerSettingsSoap.hasProperty("taxiCardSettings")) {
            try {
                taxiCardSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("taxiCardSettings");
            } catch (Exception e) {
                General.SendError(e);
            }

            // If the cast above failed, every taxi card read runs against the empty placeholder
            // and reports its own failure.
            try {
                this.taxiCardSettings.taxiCardFeatureOption = Integer.parseInt(taxiCardSettingsSoap.getProperty("taxiCardFeatureOption").toString());
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings taxiCardFeatureOption", "taxiCardSettings taxiCardFeatureOption: " + this.taxiCardSettings.taxiCardFeatureOption);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                // The card company id and URLs are taken as raw text with no anyType{} strip, so
                // an empty element arrives as that literal text.
                this.taxiCardSettings.companyId = taxiCardSettingsSoap.getProperty("companyId").toString();
                if (isDebugging)
                    Log.d("ProviderSettings  taxiCardSettings companyId", "taxiCardSettings companyId: " + this.taxiCardSettings.companyId);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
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

        // A failed lookup is silent. The two tracking reads below then fail on the empty
        // placeholder and keep their defaults.
        try {
            locationEtaTrackingSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("locationEtaTrackingSettings");
        } catch (Exception e) {
        }

        try {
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
            // The whole device-idle block sits inside one outer try. A missing deviceIdleSettings
            // element skips every inner read and is reported once.
            org.ksoap2.serialization.SoapObject deviceIdleSettingsSoap = (org.ksoap2.serialization.SoapObject) locationEtaTrackingSettingsSoap.getProperty("deviceIdleSettings");
            DeviceIdleSettings deviceIdleSettings = new DeviceIdleSettings();
            try {
                // Only a failed reporting option is reported. The duration, speed and radius reads
                // below fail silently.
                deviceIdleSettings.deviceIdleReportingOption = Integer.parseInt(deviceIdleSettingsSoap.getProperty("deviceIdleReportingOption").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings deviceIdleReportingOption", "DeviceIdleSettings deviceIdleReportingOption: " + deviceIdleSettings.deviceIdleReportingOption);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                deviceIdleSettings.durationMinimumMinutes = Integer.parseInt(deviceIdleSettingsSoap.getProperty("durationMinimumMinutes").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings durationMinimumMinutes", "DeviceIdleSettings durationMinimumMinutes: " + deviceIdleSettings.durationMinimumMinutes);
            } catch (Exception e) {
            }

            try {
                deviceIdleSettings.speedMaximumMilesPerHour = Integer.parseInt(deviceIdleSettingsSoap.getProperty("speedMaximumMilesPerHour").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings speedMaximumMilesPerHour", "DeviceIdleSettings speedMaximumMilesPerHour: " + deviceIdleSettings.speedMaximumMilesPerHour);
            } catch (Exception e) {
            }

            try {
                deviceIdleSettings.trackedLocationRadiusFeet = Integer.parseInt(deviceIdleSettingsSoap.getProperty("trackedLocationRadiusFeet").toString());
                if (isDebugging)
                    Log.d("ProviderSettings DeviceIdleSettings trackedLocationRadiusFeet", "DeviceIdleSettings trackedLocationRadiusFeet: " + deviceIdleSettings.trackedLocationRadiusFeet);
            } catch (Exception e) {
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // A missing zonesTabSettings element leaves the empty placeholder, so every zones tab read
        // below keeps its default.
        org.ksoap2.serialization.SoapObject zonesTabSettingsSoap = new org.ksoap2.serialization.SoapObject();
        this.zonesTabSettings = new ZonesTabSettings();
        try {
            zonesTabSettingsSoap = (org.ksoap2.serialization.SoapObject) providerSettingsSoap.getProperty("zonesTabSettings");
        } catch (Exception e) {
        }

        try {
            // The zones tab options are ints; an empty or non-numeric value keeps the
            // ZonesTabSettings default.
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
            // Zones tab reads after the first three log at debug level. All of them follow the
            // same keep-default-on-failure rule.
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
            // The delay is in seconds as sent by the server, with no range check here.
            this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds = Integer.parseInt(zonesTabSettingsSoap.getProperty("autoBookOnZoneChangeDelaySeconds").toString());
            if (isDebugging)
                Log.d("ProviderSettings zonesTabSettings autoBookOnZoneChangeDelaySeconds", String.valueOf(this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds));
        } catch (Exception e) {
        }


        try {
            this.GeneralTimeFormatOption = Integer.parseInt(providerSettingsSoap.getProperty("GeneralTimeFormatOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings GeneralTimeFormatOption", "GeneralTimeFormatOption: " + this.GeneralTimeFormatOption);
        } catch (Exception e) {
        }

        try {
            this.DeviceSleepOption = Integer.parseInt(providerSettingsSoap.getProperty("DeviceSleepOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings DeviceSleepOption", "DeviceSleepOption: " + this.DeviceSleepOption);
            // The global copy is updated only when the value parsed, so a failed read leaves
            // General.DeviceSleepOption as it was.
            General.DeviceSleepOption = this.DeviceSleepOption;
        } catch (Exception e) {
        }

        try {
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
            // The last read; the string normalization below must stay after every text read so no
            // later assignment can bring back a null.
            this.enableQRCodeScanOption = Integer.parseInt(providerSettingsSoap.getProperty("enableQRCodeScanOption").toString());
            if (isDebugging)
                Log.d("ProviderSettings enableQRCodeScanOption", "enableQRCodeScanOption: " + this.enableQRCodeScanOption);
        } catch (Exception e) {
        }

        // From here on, every text setting that could still be null is normalized to "", so
        // consumers can use it without null checks. This covers missing properties that never
        // reached the strip step.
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

        // The "New Ride" initializer means this is null only if something assigned null
        // explicitly. The check is kept alongside the others for uniformity.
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

        // EtaInputSegments is read as text above; after this it is at least "".
        if (this.EtaInputSegments == null) {
            this.EtaInputSegments = "";
        }


    }//end of constructor
}
