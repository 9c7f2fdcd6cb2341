package orissa.GroundWidget.LimoPad.DriverNet;

import android.util.Log;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.General;

/**
 * This class is Serializable, so jobDetailSettings and the types it holds must also be
 * Serializable. Otherwise Java serialization of a populated instance fails with
 * NotSerializableException.
 */
public class ProviderSettings implements Serializable{

	/**
	 * This is null until ParseJobDetailSettingsValues runs. After that it always refers to a new
	 * object.
	 */
	public JobDetailSettings jobDetailSettings = null;

	/**
	 * Reads the job detail settings from the provider's SOAP response and stores
	 * them on a new job detail settings object. Missing or unreadable values fall
	 * back to their defaults.
	 */
	private void ParseJobDetailSettingsValues(SoapObject ps)
	{
		// This is created before any parsing so every catch block has an object to write to. Once
		// this method has run, jobDetailSettings is never null, even when the response has no
		// settings at all.
		this.jobDetailSettings = new JobDetailSettings();
		
		// If this lookup throws, jds stays null. Every later jds.hasProperty call then throws too,
		// so each block below ends in its catch and stores its local default.
		SoapObject jds = null;
        try{
         jds = (SoapObject)ps.getProperty("jobDetailSettings");
        } catch (Exception ex)
        	{
            //no job detail settings found
        	}		
		
		// Each block below follows the same rule. If the key is present and parses, its value is
		// stored. If parsing throws, the catch stores the local default, which is still untouched
		// because the local is only assigned after a successful parse. For example, "abc" gives
		// NumberFormatException and stores 0. If the key is absent, nothing is assigned, and the
		// field keeps whatever JobDetailSettings starts it with. That value can differ from the
		// local default here.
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
		
    	// This is built outside the try so both the normal path and the catch can store it.
    	// complianceSectionSettings is therefore never null after this method, though its fields
    	// may be only partly filled.
    	JobDetailComplianceSectionSettings jdcss = new JobDetailComplianceSectionSettings();			
		try{
			if(jds.hasProperty("complianceSectionSettings"))
			{
				// If the cast or lookup fails, css stays null. The next css.getProperty call then
				// throws and control jumps to the outer catch.
				SoapObject css = null;
			    try{
				   css = (SoapObject)jds.getProperty("complianceSectionSettings");
			    } catch (Exception ex)
			    	{
			        //no compliance section found
			    	}
			    
				// The three values are read in order: option, heading, body. A failure at any step
				// skips the remaining ones. jdcss keeps the values already read and the defaults
				// for the rest. For example, a missing bodyText still keeps the parsed option and
				// heading.
				jdcss.complianceSectionOption = Integer.parseInt(css.getProperty("complianceSectionOption").toString());  
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.complianceSectionOption",
							"complianceSectionOption: " + jdcss.complianceSectionOption);

				jdcss.headingText = css.getProperty("headingText").toString();
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.headingText",
							"headingText: " + jdcss.headingText);
				
				jdcss.bodyText = css.getProperty("bodyText").toString();
				if (General.isDebugging)
					Log.d("ProviderSettings jobDetailComplianceSectionSettings.bodyText",
							"bodyText: " + jdcss.bodyText);
			}
			// This runs only if all reads above succeed, or if the key is absent. Any exception
			// reaches the catch, which stores the same object.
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
				// This logs a literal 0, not the field, so the log line may not match the stored
				// value when JobDetailSettings starts the field with something else.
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

		
		// The text fields use a readable default instead of 0. The catch stores that default only
		// if reading the property throws, for example when getProperty returns null and toString
		// fails.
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
				// Here the log shows the field's current value, which JobDetailSettings set, not
				// the local default above.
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
		
		// The button titles follow the same rule as the status texts. An absent key leaves the
		// field as JobDetailSettings set it, and a failed read stores the local default.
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

		// The three rideOver options and pickupDayDisplayOption below are independent. Each key is
		// read on its own, so a bad value in one does not affect the others.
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
		
		// Boolean.parseBoolean never throws. Any text other than "true", in any letter case, gives
		// false. So "TRUE" gives true, while "1" and "yes" both give false. The catch is reached
		// here only if jds or the property value is null.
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
		
		// bailoutOption falls back to 0 only when parsing fails. An absent key leaves the field
		// unchanged.
		int bailoutOption=0;
		try {
			if (jds.hasProperty("bailoutOption"))
			{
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

		// Whatever this block stores is overwritten by the reset that follows it, so the parsed
		// value never survives this method.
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
		
		// This block logs at error level, unlike the others, so it also appears under a log filter
		// that shows errors only.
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
		
		// The response key is odometerDifferenceRange, while the local has a different name. The
		// value is kept as raw text and is not parsed into numbers here. A failed read stores the
		// empty string.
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

		
		// As with the other text settings, an absent key leaves the field as JobDetailSettings set
		// it. "Trip Purpose" is stored only when reading the property throws.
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
	
}
