package orissa.GroundWidget.LimoPad.DriverNet;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;

/**
 * Holds the provider settings read from a SOAP response. Each public section stays null until its
 * Parse method runs, and that method always replaces it with a new instance, even when the
 * response has no matching section.
 */
public class ProviderSettings implements Serializable {

	public JobsListSettings jobsListSettings = null;
	public JobOfferSettings jobOfferSettings = null;
	public WaypointRegionSettings waypointRegionSettings = null;
	public MessagesTabSettings messagesTabSettings = null;
	public AutoLogoutSettings autoLogoutSettings = null;
	
	/**
	 * Rebuilds the shared session list of dynamic reporting items from text such as
	 * "0,100,60|50,500,30". Each item is "speed,distance,time", and items are separated by '|'. A
	 * malformed item is logged and skipped so the others still load. A null argument throws at the
	 * split, after the session list has already been reset to empty.
	 */
	private void parseVehicleLocationDynamicReportingSettings(String sVehicleLocationDynamicReportingSettings)
	{
		// The session list is replaced, not appended to, so items from an earlier call never
		// survive. If no item parses, the list is left empty rather than null.
		orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems = new ArrayList<VehicleLocationDynamicReportingItem>();
		// The pipe is escaped because split takes a regex, where a bare '|' matches the empty
		// string. An empty argument gives one empty item, which fails to parse and leaves the list
		// empty.
		String[] sVehicleLocationDynamicReportingItems = sVehicleLocationDynamicReportingSettings.split("\\|");
		
		for(String sVehicleLocationDynamicReportingItem : sVehicleLocationDynamicReportingItems)
		{
			VehicleLocationDynamicReportingItem item = new VehicleLocationDynamicReportingItem();
			try
			{
				// Fewer than three fields throws an index exception, caught below, and the item is
				// dropped. Fields after the third are ignored.
				String[] sValues = sVehicleLocationDynamicReportingItem.split(",");	
				item.speedKilometersPerHour = Double.parseDouble(sValues[0]);
				item.reportingDistanceMeters = Double.parseDouble(sValues[1]);
				item.reportingTimeSeconds = Double.parseDouble(sValues[2]);
				
				// Adding only after all three values parse keeps half-filled items out of the
				// list.
				orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems.add(item);
			}
			catch(Exception ex)
			{
				orissa.GroundWidget.LimoPad.General.LogError(ex);
			}
		}
		
		// Sort by speedKilometersPerHour, low -> high speed
		Collections.sort(orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems, new Comparator<VehicleLocationDynamicReportingItem>(){
		    @Override
			public int compare(VehicleLocationDynamicReportingItem pm1, VehicleLocationDynamicReportingItem pm2) {
		    	// Explicit comparisons are used because casting a difference of doubles to int
		    	// would truncate. For example, 0.5 - 0.0 would become 0, and the two speeds would
		    	// be treated as equal. Collections.sort is stable, so items with equal speeds keep
		    	// the order they had in the input.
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
		
		// Dumps the sorted list, lowest speed first.
		if( orissa.GroundWidget.LimoPad.General.isDebugging )
		{
			for( VehicleLocationDynamicReportingItem item : orissa.GroundWidget.LimoPad.General.session.listVehicleLocationDynamicReportingItems )
			{
				Log.e("listVehicleLocationDynamicReportingItems", item.speedKilometersPerHour +", "+ item.reportingDistanceMeters +", "+ item.reportingTimeSeconds);
			}
		}
	}	
	
	/**
	 * Unlike the other sections, a missing or non-object autoLogoutSettings is checked for null.
	 * In that case every field keeps its AutoLogoutSettings initial value, and no fallback is
	 * written.
	 */
	private void ParseAutoLogoutSettings(SoapObject soProviderSettings) {
		this.autoLogoutSettings = new AutoLogoutSettings();
		
		SoapObject soAutoLogoutSettings = null;
		try {
			// A missing property or a failed cast is swallowed here and leaves the reference null.
			soAutoLogoutSettings = (SoapObject)soProviderSettings.getProperty("autoLogoutSettings");
		} catch (Exception e) { }
		
		if( soAutoLogoutSettings != null )
		{
			// Each property has its own try, so one bad value cannot stop the later ones from
			// loading. On any failure the field keeps its initial value, because these catches
			// assign nothing.
			try {
				if( soAutoLogoutSettings.hasProperty("sessionIdleMaximumMinutes") ) {
					// A non-integer value such as "5.0" makes parseInt throw, and the field stays
					// as it was.
					int dSessionIdleMaximumMinutes = Integer.parseInt( soAutoLogoutSettings.getProperty("sessionIdleMaximumMinutes").toString() );
					this.autoLogoutSettings.sessionIdleMaximumMinutes = dSessionIdleMaximumMinutes;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "SessionIdleMaximumMinutes: "+ dSessionIdleMaximumMinutes);
				}
			} catch (Exception e) { }
			
			try {
				if( soAutoLogoutSettings.hasProperty("autoLogoutWarningText") ) {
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
					int dAutoLogoutCountdownSeconds = Integer.parseInt( soAutoLogoutSettings.getProperty("autoLogoutCountdownSeconds").toString() );
					this.autoLogoutSettings.autoLogoutCountdownSeconds = dAutoLogoutCountdownSeconds;
					if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings autoLogoutSettings ", "autoLogoutCountdownSeconds: "+ dAutoLogoutCountdownSeconds);
				}
			} catch (Exception e) { }
		}
	}
	
	/**
	 * This section is not null-checked. If messagesTabSettings is absent, every hasProperty call
	 * throws, and each catch then writes its fallback value. A section that is present but lacks a
	 * property leaves that field at its MessagesTabSettings initial value instead. So "absent
	 * section" and "absent property" can give different results.
	 */
	private void ParseMessagesTabSettings(SoapObject soProviderSettings) {
		this.messagesTabSettings = new MessagesTabSettings();
		
		SoapObject soMessagesTabSettings = null;
		try {
			soMessagesTabSettings = (SoapObject)soProviderSettings.getProperty("messagesTabSettings");
		} catch (Exception e) { }
		
		try {
			if( soMessagesTabSettings.hasProperty("messagesListRowColorMessageTypeNormal") ) {
				String sMessagesListRowColorMessageTypeNormal = soMessagesTabSettings.getProperty("messagesListRowColorMessageTypeNormal").toString();
				this.messagesTabSettings.messagesListRowColorMessageTypeNormal = sMessagesListRowColorMessageTypeNormal;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings", "messagesListRowColorMessageTypeNormal: "+ messagesTabSettings.messagesListRowColorMessageTypeNormal);
			}
		} catch (Exception e) {
			// Fallback for a missing section or an unreadable value is an empty string, not null.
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
			// Integer fallbacks such as this 0 apply only when an exception is thrown. They never
			// apply when the property is simply absent.
			this.messagesTabSettings.lastRefreshTimeDisplayOption = 0;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.lastRefreshTimeDisplayOption", "lastRefreshTimeDisplayOption: "+ this.messagesTabSettings.lastRefreshTimeDisplayOption);
		}
		
		try {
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
				// The refresh rate has a floor of 10 seconds, so "3" or "-1" becomes 10. Larger
				// values pass through unchanged.
				if( dMessagesListRefreshRateSeconds < 10 )
				{
					dMessagesListRefreshRateSeconds = 10;
				}
				this.messagesTabSettings.messagesListRefreshRateSeconds = dMessagesListRefreshRateSeconds;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.messagesListRefreshRateSeconds", "messagesListRefreshRateSeconds: "+ dMessagesListRefreshRateSeconds);
			}
		} catch (Exception e) {
			// An unreadable or missing value falls back to 60 seconds, not to the 10-second floor.
			// For example, "abc" gives 60.
			this.messagesTabSettings.messagesListRefreshRateSeconds = 60;
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.messagesListRefreshRateSeconds", "messagesListRefreshRateSeconds: "+ this.messagesTabSettings.messagesListRefreshRateSeconds);
		}
		
		// The local variable starts at the fallback of 30. If parseInt throws, the assignment
		// never happens, so the catch below still writes 30.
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
		// This log reports the local variable, which is still 30 when the property is absent, even
		// though the field itself was not written in that case.
		if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings messagesTabSettings.removeFleetMessagesAfterMinutes", "removeFleetMessagesAfterMinutes: "+ dRemoveFleetMessagesAfterMinutes);
	}	
	
	/**
	 * Same pattern as the messages section. A missing waypointRegionSettings section makes
	 * hasProperty throw, and waypointRegionFeatureOption is then set to 0.
	 */
	private void ParseWaypointRegionSettings(SoapObject soProviderSettings) {
		this.waypointRegionSettings = new WaypointRegionSettings();
		
		SoapObject waypointRegionSettings = null;
		try {
			waypointRegionSettings = (SoapObject)soProviderSettings.getProperty("waypointRegionSettings");
		} catch (Exception e) { }
		
		try {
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
	 * Same pattern. If jobOfferSettings is missing or any value is not an integer, the affected
	 * option falls back to 0. Each option has its own try, so the others are unaffected.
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
	 * Same pattern. A missing jobsListSettings section makes every hasProperty throw, so every
	 * field below takes its catch-block fallback. Those fallbacks are not all 0, so check each
	 * catch before assuming a default.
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
			if( jobsListSettings.hasProperty("activeJobGpsReportingAdvanceMinutes") ) {
				int dActiveJobGpsReportingAdvanceMinutes = Integer.parseInt(jobsListSettings.getProperty("activeJobGpsReportingAdvanceMinutes").toString());
				this.jobsListSettings.activeJobGpsReportingAdvanceMinutes = dActiveJobGpsReportingAdvanceMinutes;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingAdvanceMinutes", "activeJobGpsReportingAdvanceMinutes: " + dActiveJobGpsReportingAdvanceMinutes);
			}
		} catch (Exception e) {
			// Non-zero fallback. A missing section or an unreadable value gives 30 minutes here.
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
			// Non-zero fallback. A missing section or an unreadable value gives 2, not 0.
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
			if( jobsListSettings.hasProperty("activeJobGpsReportingFinalDispatchStatuses") ) {
				// Stored as the raw comma-separated text without splitting or validation. Whatever
				// the server sends, including an empty string, is kept as is.
				String sActiveJobGpsReportingFinalDispatchStatuses = jobsListSettings.getProperty("activeJobGpsReportingFinalDispatchStatuses").toString();
				this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses = sActiveJobGpsReportingFinalDispatchStatuses;
				if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingFinalDispatchStatuses", "activeJobGpsReportingFinalDispatchStatuses: " + this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses );
			}
		} catch (Exception e) {
			// The fallback keeps the same comma-separated form as a server-sent value, so readers
			// of this field see one format either way.
			this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses = "175,180";
			if( orissa.GroundWidget.LimoPad.General.isDebugging ) Log.d("ProviderSettings jobsListSettings.activeJobGpsReportingFinalDispatchStatuses", "activeJobGpsReportingFinalDispatchStatuses: " + this.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses );
		}
		
		try {	
			// Read separately from the messages-tab option of the same name. The two sections can
			// hold different values.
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
}
