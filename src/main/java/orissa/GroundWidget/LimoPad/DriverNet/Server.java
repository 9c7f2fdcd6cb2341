/*
 * Holds the fixed strings a SOAP client needs to reach the driver web service: a namespace, a
 * changeable endpoint address, a marker for empty values, and the operation names grouped in the
 * nested Methods class. Nothing here performs a call. Other code reads these constants when it
 * builds requests, so each string must match what the service expects character for character.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class Server {	
	/**
	 * A constant, so every request built from it carries the same namespace; changing it changes
	 * the qualified name of every operation and element at once.
	 */
	public static final String NAMESPACE = "http://www.dispatch-service.example/DriverNet";	
	/**
	 * Unlike the other members this is neither final nor initialized, so it stays null until some
	 * code assigns it, and any read before that assignment gets null; because it is static, one
	 * assignment is seen by every caller in the process.
	 */
	public static String URL = null;
	/**
	 * This literal matches the text ksoap2 produces when an element with no content is turned into
	 * a string, so code can compare a returned value against it to spot an empty field rather than
	 * treating the literal as real data.
	 */
	public static final String AnyType = "anyType{}";
	
	/**
	 * Marked abstract only so it cannot be instantiated; it has no methods and serves purely as a
	 * namespace for the operation-name constants below.
	 */
	public abstract static class Methods {
		/**
		 * Each value is identical to its field name, so callers refer to operations through a
		 * compiler-checked symbol instead of a bare literal, and a misspelt symbol fails at
		 * compile time rather than at the server; when adding one, keep the value exactly as the
		 * service spells it, since the comparison is case-sensitive.
		 */
		public final static String AddDriverWorkingSchedule = "AddDriverWorkingSchedule";
		public final static String AcceptJobOffer = "AcceptJobOffer";
		/**
		 * A numeric suffix is part of the name itself, so AcceptJobOffer and AcceptJobOffer2 are
		 * two separate operations that must each have their own constant rather than one derived
		 * from the other.
		 */
		public final static String AcceptJobOffer2 = "AcceptJobOffer2";		
		public final static String AcceptJobOfferAndGetRidePricingDetail = "AcceptJobOfferAndGetRidePricingDetail";
		public final static String AcceptPacketOffer = "AcceptPacketOffer";
		public final static String BailoutRequest = "BailoutRequest";
		public final static String BookIn = "BookIn";
		/**
		 * BookIn, BookIn2 and BookIn3 follow the same rule: three distinct strings, none built
		 * from another.
		 */
		public final static String BookIn2 = "BookIn2";
		public final static String BookIn3 = "BookIn3";
		public final static String BookOut = "BookOut";
		public final static String BookOut2 = "BookOut2";
		public final static String ChannelBookIn = "ChannelBookIn";
		public final static String ChannelBookOut = "ChannelBookOut";
		public final static String ChannelGetDriversOnBookedInList = "ChannelGetDriversOnBookedInList";
		public final static String ChannelGetQueuePosition = "ChannelGetQueuePosition";
		public final static String ChannelGetJobStatsForBookedInList = "ChannelGetJobStatsForBookedInList";
		public final static String ChannelGetZoneBroadcast = "ChannelGetZoneBroadcast";
		public final static String ConfirmDriverWorkingSchedule = "ConfirmDriverWorkingSchedule";
		public final static String DeleteDriverMessageSingle = "DeleteDriverMessageSingle";
		public final static String DeleteDriverMessagesAll = "DeleteDriverMessagesAll";
		public final static String DeleteDriverWorkingSchedule = "DeleteDriverWorkingSchedule";
		public final static String DriverClockBreak = "DriverClockBreak";
		public final static String DriverClockIn = "DriverClockIn";
		public final static String DriverClockOut = "DriverClockOut";
		public final static String DriverMessageWasRead = "DriverMessageWasRead";
		public final static String EditDriverWorkingSchedule = "EditDriverWorkingSchedule";
		public final static String EnterNewRide = "EnterNewRide";
		public final static String GetAirlinesList = "GetAirlinesList";
		public final static String GetAirportsList = "GetAirportsList";
		public final static String GetArchivedJobs = "GetArchivedJobs";
		public final static String GetBookInStatusCodes = "GetBookInStatusCodes";
		public final static String GetCannedMessageCodes = "GetCannedMessageCodes";
		public final static String GetCompletedJobs = "GetCompletedJobs";
		public final static String GetCurrentJobs = "GetCurrentJobs";
		public final static String GetCustomJobOfferText = "GetCustomJobOfferText";
		public final static String GetDisagreeWithChargesReasonsList = "GetDisagreeWithChargesReasonsList";	
		public final static String GetDispatchStatusConfigsList = "GetDispatchStatusConfigsList";		
		public final static String GetDriversOnBookedInList = "GetDriversOnBookedInList";
		public final static String GetDriverMessageSingle = "GetDriverMessageSingle";
		public final static String GetDriverMessagesAll = "GetDriverMessagesAll";
		public final static String GetDriverMessageStats = "GetDriverMessageStats";
		public final static String GetDriverPaySummaries = "GetDriverPaySummaries";
		public final static String GetDriverScheduleCodeList = "GetDriverScheduleCodeList";
		public final static String GetDriverWorkingScheduleList = "GetDriverWorkingScheduleList";		
		public final static String GetEnterNewRideAccountDefaults = "GetEnterNewRideAccountDefaults";
		public final static String GetEnterNewRideAirportsList = "GetEnterNewRideAirportsList";
		public final static String GetEnterNewRideAccountPaymentMethodSettings = "GetEnterNewRideAccountPaymentMethodSettings";
		public final static String GetEnterNewRideAccountSegmentTypes = "GetEnterNewRideAccountSegmentTypes";
		public final static String GetEnterNewRideAccountServiceTypes = "GetEnterNewRideAccountServiceTypes";
		public final static String GetEnterNewRideAccountVehicleTypes = "GetEnterNewRideAccountVehicleTypes";
		public final static String GetEnterNewRideLandmarksList = "GetEnterNewRideLandmarksList";
		public final static String GetEnterNewRideAccountsList = "GetEnterNewRideAccountsList";
		/**
		 * The list is mostly alphabetical but not strictly, as this entry shows; order has no
		 * effect because each entry is looked up by name, so a new entry may go anywhere.
		 */
		public final static String GetDriverClockStatus = "GetDriverClockStatus";
		public final static String GetEtaTrackingLocation = "GetEtaTrackingLocation";
		public final static String GetFlightInfoWebServiceInfo = "GetFlightInfoWebServiceInfo";
		public final static String GetFutureJobs = "GetFutureJobs";
		public final static String GetFutureRidePricingDetail = "GetFutureRidePricingDetail";
		public final static String GetJobCustomFieldPickList = "GetJobCustomFieldPickList";
		public final static String GetJobDetails = "GetJobDetails";
		public final static String GetJobDocumentDetail = "GetJobDocumentDetail";
		public final static String GetJobListChanges = "GetJobListChanges";
		public final static String GetJobOfferDetail = "GetJobOfferDetail";
		public final static String GetJobStats = "GetJobStats";
		public final static String GetJobStatsForBookedInList = "GetJobStatsForBookedInList";
		public final static String GetNameSignCompaniesList = "GetNameSignCompaniesList";
		public final static String GetPacketDetail = "GetPacketDetail";
		public final static String GetPacketOfferDetail = "GetPacketOfferDetail";
		public final static String GetQueuePosition = "GetQueuePosition"; 
		public final static String GetRegionsMap = "GetRegionsMap"; 
		public final static String GetRidePricingDetail = "GetRidePricingDetail"; 		
		public final static String GetStandbyJobDetail = "GetStandbyJobDetail"; 
		public final static String GetVoucherImage = "GetVoucherImage";
		public final static String GetWaypointRegions = "GetWaypointRegions"; 
		public final static String GetZoneBroadcast = "GetZoneBroadcast";
		public final static String LoginDriver = "LoginDriver";
		public final static String LoginDriver2 = "LoginDriver2";
		public final static String LoginDriverAndGetProviderSettings = "LoginDriverAndGetProviderSettings";
		/**
		 * Only the suffixed logout name has a constant here; there is no plain LogoutDriver entry
		 * to pair with it.
		 */
		public final static String LogoutDriver2 = "LogoutDriver2";
		public final static String RejectJobOffer = "RejectJobOffer";
		public final static String RejectPacketOffer = "RejectPacketOffer";		
		public final static String ReportCurrentWaypoint = "ReportCurrentWaypoint";
		public final static String ReportLocationEtaTracking = "ReportLocationEtaTracking";
		public final static String RequestDriverPinReset = "RequestDriverPinReset";
		public final static String RideReceiptPrinted = "RideReceiptPrinted";
		public final static String ScheduledRideConfirmed = "ScheduledRideConfirmed";
		public final static String ScheduledRideDeclined = "ScheduledRideDeclined";
		public final static String SetDriverReadyToWork = "SetDriverReadyToWork";
		public final static String SetRideComplete = "SetRideComplete";
		public final static String SignoffDriver = "SignoffDriver";
		public final static String SubmitCannedMessage = "SubmitCannedMessage";
		public final static String SubmitCannedMessage2 = "SubmitCannedMessage2";
		public final static String SubmitCreditCardSwipe = "SubmitCreditCardSwipe";
		public final static String SubmitCreditCardSwipe2 = "SubmitCreditCardSwipe2";
		public final static String SubmitDriverFeedback = "SubmitDriverFeedback";
		public final static String SubmitGPSUpdate = "SubmitGPSUpdate";
		/**
		 * Two GPS submission names are kept side by side, so the caller chooses which one to
		 * invoke, and the two need not take the same inputs.
		 */
		public final static String SubmitGPSUpdate2 = "SubmitGPSUpdate2";
		public final static String SubmitNoShow = "SubmitNoShow";
		public final static String SubmitPackagePOD = "SubmitPackagePOD";
		public final static String SubmitQRCode = "SubmitQRCode";
		public final static String SubmitProviderServiceSettings = "SubmitProviderServiceSettings";
		public final static String SubmitSignature = "SubmitSignature";
		public final static String SubmitStopBeginBlackCar = "SubmitStopBeginBlackCar";
		public final static String SubmitStopEndBlackCar = "SubmitStopEndBlackCar";
		public final static String SubmitVoucherImage = "SubmitVoucherImage";
		public final static String UpdateJobCustomFields = "UpdateJobCustomFields";
		public final static String UpdateJobETA = "UpdateJobETA";
		public final static String UpdateJobEtaForJobOfferAccept = "UpdateJobEtaForJobOfferAccept";
		public final static String UpdateJobLocation = "UpdateJobLocation";
		public final static String UpdateJobStatus = "UpdateJobStatus";
		public final static String UpdateJobStatus2 = "UpdateJobStatus2";
		public final static String UpdatePacketStatus = "UpdatePacketStatus";
		public final static String UpdateRidePricing = "UpdateRidePricing";
	}
}
