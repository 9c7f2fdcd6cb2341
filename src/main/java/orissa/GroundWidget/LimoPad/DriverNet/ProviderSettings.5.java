package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * Holds no instance state and serves only as a namespace for setting keys and option codes. The
 * nested holders are static, so none of their constants is part of a serialized form of this type.
 */
public class ProviderSettings implements Serializable {

    /// ProviderSettings property constants
    public static class Property {
        /* Provider Settings */
        final public static String jobDetailSettings = "jobDetailSettings";
        /**
         * Every value spells its own field name exactly, case included, and new keys should follow
         * the same pattern. These are compile-time constants that Java copies into each class that
         * reads them, so changing a value needs every such class recompiled, not only this file.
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
        final public static String ReadyToWorkOption = "ReadyToWorkOption";
        final public static String GeneralTimeFormatOption = "GeneralTimeFormatOption";
        final public static String VehicleLocationUpdateFrequency = "VehicleLocationUpdateFrequency";
        final public static String VehicleLocationDynamicReportingSettings = "VehicleLocationDynamicReportingSettings";
        final public static String VehicleLocationTransmitRateInSeconds = "VehicleLocationTransmitRateInSeconds";
        final public static String VehicleLocationTransmitRateInMinutes = "VehicleLocationTransmitRateInMinutes";
        final public static String VehicleLocationTransmitTarget = "VehicleLocationTransmitTarget";
        final public static String VehicleLocationDistanceFilter = "VehicleLocationDistanceFilter";
        final public static String VehicleLocationDesiredAccuracy = "VehicleLocationDesiredAccuracy";
        final public static String DeviceSleepOption = "DeviceSleepOption";
        final public static String CreditCardSubmitOption = "CreditCardSubmitOption";
        final public static String HasCustomJobOfferText = "HasCustomJobOfferText";
        final public static String AccountDiscountDisplayOption = "AccountDiscountDisplayOption";
        final public static String AccountDriverNotesDisplayOption = "AccountDriverNotesDisplayOption";
        final public static String JobsCompletedMaximumHoursBack = "JobsCompletedMaximumHoursBack";
        final public static String JobsArchivedMaximumHoursBack = "JobsArchivedMaximumHoursBack";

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
        /**
         * This key starts lowercase, unlike its neighbours in this group, as do killAppOnLogout
         * and enableQRCodeScanOption. The case is part of the string and must be kept as written.
         */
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
     * Declared abstract so the holder is not instantiated. Its codes run from 0 to 3 with no gaps.
     * Off is 0, which is also Java's default for an int field, so an int that was never assigned
     * reads as Off.
     */
    public abstract static class VehicleLocationUpdateFrequencies {
        /**
         * Int constants are also inlined into callers at compile time, so renumbering any code
         * here needs a full rebuild to take effect everywhere.
         */
        final public static int Off = 0;
        final public static int LoginAndStatus = 1;
        final public static int RegularInterval = 2;
        final public static int DynamicReporting = 3;
    }

    /**
     * UserSpecified takes 0, so an unassigned int matches it. HideTab, at 3, is the highest code.
     */
    public abstract static class NameSignLogoMethodOption {
        final public static int NameSignLogoMethodUserSpecified = 0;
        final public static int NameSignLogoMethodProviderSingleCompany = 1;
        final public static int NameSignLogoMethodProviderMultiCompany = 2;
        final public static int NameSignLogoMethodHideTab = 3;
    }

    /**
     * AllScreenSizes is 0 and therefore matches an unassigned int. Hidden, at 2, is the highest
     * code.
     */
    public abstract static class NameSignFeatureOption {
        final public static int NameSignFeatureOptionAllScreenSizes = 0;
        final public static int NameSignFeatureOptionLargeScreenOnly = 1;
        final public static int NameSignFeatureOptionHidden = 2;
    }

    /**
     * A two-state code is kept as an int rather than a boolean. NotActive is 0, the int default.
     */
    public abstract static class EnterNewRideMethodOption {
        final public static int NotActive = 0;
        final public static int Active = 1;
    }
}
