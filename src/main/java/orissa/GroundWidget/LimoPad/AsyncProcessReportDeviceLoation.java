/*
 * Sends the device's current GPS fix to the DriverNet SOAP service from a background task, tagging
 * it with the active job when one is close enough to pickup. doInBackground first picks the active
 * job from the first current job, then decides between forcing a GPS reset (no fix, or a stale
 * one) and sending an update. The update uses SubmitGPSUpdate or SubmitGPSUpdate2, depending on
 * the provider's SubmitGPSUpdateVersion. Shared state lives in General and General.session:
 * one-shot message flags are consumed while the request is built and cleared again in
 * onPostExecute on the UI thread. The last reset time throttles resets to one per minute.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.TargetApi;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitGPSUpdate2Input;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitGPSUpdateInput;

public class AsyncProcessReportDeviceLoation extends AsyncTask<String, Long, Void>{
	ServiceAutoBookin gpsService = null;
	String sError = "";
	/**
	 * Stays -999 unless a SOAP result was parsed, so onPostExecute can tell "no response" apart
	 * from a server code.
	 */
	int iResultCode = -999;
	String sResultDescription = "";
	/**
	 * Both stay null unless the first current job qualifies as active, in which case the update is
	 * sent without job linkage only when they are null.
	 */
	String sActiveJobSegmentRowId = null;
	String sActiveJobVehicleId = null;
	
	protected void onPreExecute() {
		General.LogTaskName(this);
    	if (General.isDebugging) { Log.e("ReportDeviceLoation", "Running Report Device Location"); }
	}
	
	@Override
	protected Void doInBackground(String... args) {
	    // args[0] is the trigger label; it is also tested below to word the activity log, and a
	    // missing argument only skips this debug line.
	    try { if (General.isDebugging) { Log.e("ReportDeviceLoation", args[0]); } } catch (Exception e) { }
		
		try {
			try {
				if (General.myCurrentJobs != null && General.myCurrentJobs.isEmpty() == false) {
					// Only the first job in the list is considered. The job is active when its
					// pickup is less than the advance window away and its dispatch status is not a
					// final one. For example, a 30-minute window is 1,800,000 ms, and a pickup 20
					// minutes out (1,200,000 ms) qualifies. A pickup already in the past gives a
					// negative difference and also qualifies.
					JobSummary summary = General.myCurrentJobs.get(0);
					if ((summary.PickupDateTimeScheduled.getTime() - new Date().getTime()) < General.session.providerSettings.jobsListSettings.activeJobGpsReportingAdvanceMinutes * 60 * 1000L &&
						General.session.providerSettings.jobsListSettings.activeJobGpsReportingFinalDispatchStatuses.contains(String.valueOf(summary.DispatchStatus)) == false) {
						
						sActiveJobSegmentRowId = summary.SegmentRowId;
						sActiveJobVehicleId = summary.VehicleId;
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			
			// While a reset is in progress, no report or further reset is attempted.
			if (General.session.blIsGpsResetting == true) {
				return null;
			}
			
			// Without a location there is no age; the reset branch below handles that case
		    long iGpsAgeMillis = General.session.currentLocation != null ? age_ms() : 0;
	    	if (General.isDebugging) { Log.e("GPS", "iGpsAgeMillis - " + iGpsAgeMillis); }


			// A stale fix triggers a reset only after the first run has passed, because the flag
			// is cleared once a report is attempted below. A missing location always enters this
			// branch.
			if (
					General.session.currentLocation == null || 
					(iGpsAgeMillis >= General.session.GpsIdleResetMinimumSeconds * 1000 && General.session.isGPSReportFirstRun == false)
					) {
			
				long iGpsResetDifferenceSecond = 0;
				try {
					Date dtResetDate = new Date();
					// The difference is in milliseconds despite the name. If dateLastGpsReset is
					// null, the exception is caught and the difference stays 0, so no reset
					// happens.
					iGpsResetDifferenceSecond = (dtResetDate.getTime() - General.session.dateLastGpsReset.getTime());
				} catch (Exception ex) {
					General.SendError(ex);
				}
				if(General.isDebugging) { Log.e("GPS", "GPS Reset Difference (seconds) - " + (iGpsResetDifferenceSecond/1000)); }
				
				// Resets are throttled to one per 60,000 ms. Whether or not a reset runs, this
				// branch returns without sending a normal update.
				if (iGpsResetDifferenceSecond > 1 * 60 * 1000) {
			    	General.session.dateLastGpsReset = new Date();
					sendGpsResetStatusUpdate();
					resetGPS();
				}
				return null;
			}
			
			try {
				General.session.isGPSReportFirstRun = false;
				
				if (General.session.providerSettings.SubmitGPSUpdateVersion != 2) {
					try {
						// Labels containing "Timer" or "locationDistance" are logged as periodic
						// updates; any other label counts as a device-driven fix.
						if (args[0].contains("Timer") || args[0].contains("locationDistance")) {
							// Periodic Update
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput| periodic update");
						} else {
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput| location update received from device");
						}
					} catch (Exception ex) {
						try {
							if (General.isDebugging) {
								ex.printStackTrace();
							}
						} catch (Exception ex1) {
						}
					}			
					
					SubmitGPSUpdateInput input = new SubmitGPSUpdateInput();
					input.DriverId = General.session.getDriverAuthInput().DriverId;
					input.DriverPin = General.session.getDriverAuthInput().DriverPin;
					// A fix time of 0 falls back to the current clock time.
					if (General.session.currentLocation.getTime() != 0) {
						input.GPSDateTimeUTC = new Date(General.session.currentLocation.getTime());
					} else {
						input.GPSDateTimeUTC = Calendar.getInstance().getTime();
					}
					input.VehicleId = sActiveJobVehicleId;
					input.SegmentRowId = sActiveJobSegmentRowId;
					input.HeadingDegrees = Double.parseDouble(General.round(General.session.currentLocation.getBearing()));
					input.LatitudeDegrees = General.session.currentLocation.getLatitude();
					input.LongitudeDegrees = General.session.currentLocation.getLongitude();
					double dCurrentSpeedMetersPerSecond = Double.valueOf(General.session.currentLocation.getSpeed());
					
					// meters per second to knots
			        double dSpeedKnots = dCurrentSpeedMetersPerSecond * 1.94384449;
			        input.SpeedKnots = Double.parseDouble(General.round(dSpeedKnots));
			
					PropertyInfo pi = new PropertyInfo();
					pi.type = SubmitGPSUpdateInput.class;
					pi.name = "submitGPSUpdateInput";
					pi.namespace = "http://ns.dispatch.example/DriverNet";
					pi.setValue(input);
			
					SoapObject soapResult = General.CreateSoapRequest("http://ns.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "SubmitGPSUpdate", MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true, false, pi);

					if (soapResult != null) {
						// A response without these properties throws and is reported by the
						// surrounding catch, leaving iResultCode at -999.
						iResultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());
						sResultDescription = soapResult.getProperty("ResultDescription").toString();
					}
				} else {
					try {
						if (args[0].contains("Timer") || args[0].contains("locationDistance")) {
							// Periodic Update
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput2| periodic update");
						} else {
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput2| location update received from device");
						}
					} catch (Exception ex) {}
					
					try {
						SubmitGPSUpdate2Input input = new SubmitGPSUpdate2Input();
						input.DriverId = General.session.getDriverAuthInput().DriverId;
						input.DriverPin = General.session.getDriverAuthInput().DriverPin;
						// In version 2 the location payload comes prebuilt from the session
						// instead of from the individual Location fields.
						input.deviceLocation = General.session.getDeviceLocation();
						
						String sGPSConnectionErrorMessage = "";
						try {
							// Each flag is cleared as soon as its text is added, so the message
							// rides on exactly one update. When both are set, the address reads
							// "*Device Connection Error | *App crashed and restarted | " followed
							// by the current address.
							if (General.session.blSendConnectionErrorMessageWithNextGPS == true) {
								sGPSConnectionErrorMessage = "*Device Connection Error | ";
								General.session.blSendConnectionErrorMessageWithNextGPS = false;
							}
						} catch (Exception ex) { General.LogError(ex); }

						try {
							if (General.blSendAppCrashedMessageWithNextGPS == true) {
								sGPSConnectionErrorMessage = sGPSConnectionErrorMessage + "*App crashed and restarted | ";
								General.blSendAppCrashedMessageWithNextGPS = false;
							}
						} catch (Exception ex) { General.LogError(ex); }
						
						try {
							input.deviceLocation.geocodedPlacemark.formattedAddress = sGPSConnectionErrorMessage + General.session.currentAddress;
						} catch (Exception e) {
							General.SendError(e);
						}  
						
						input.vehicleId = sActiveJobVehicleId;
						input.segmentRowId = sActiveJobSegmentRowId;
			
						PropertyInfo pi = new PropertyInfo();
						pi.type = SubmitGPSUpdate2Input.class;
						pi.name = "submitGPSUpdate2Input";
						pi.namespace = "http://ns.dispatch.example/DriverNet";
						pi.setValue(input);
				
						SoapObject soapResult = General.CreateSoapRequest("http://ns.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "SubmitGPSUpdate2", MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true, false, pi);
						if (soapResult != null) {
							iResultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());
							sResultDescription = soapResult.getProperty("ResultDescription").toString();
						}
					} catch (Exception ex2) {
						General.SendError(ex2);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
		catch (Exception ex) {
			General.SendError(ex);
			// Only failures escaping the inner handlers reach here; sError is set but not read
			// within this class.
			sError = ex.getMessage();
		}
		return null;
	}

	/**
	 * Tells the server a reset is happening by sending the session location with the address
	 * prefixed by "*". It always uses SubmitGPSUpdate2 regardless of the version setting, ignores
	 * the result, and only logs failures.
	 */
	private void sendGpsResetStatusUpdate() {
		try {
			SubmitGPSUpdate2Input input = new SubmitGPSUpdate2Input();
			input.DriverId = General.session.getDriverAuthInput().DriverId;
			input.DriverPin = General.session.getDriverAuthInput().DriverPin;
			input.deviceLocation = General.session.getDeviceLocation();
			
			input.deviceLocation.geocodedPlacemark.formattedAddress = "*" + General.session.currentAddress;
			
			PropertyInfo pi = new PropertyInfo();
			pi.type = SubmitGPSUpdate2Input.class;
			pi.name = "submitGPSUpdate2Input";
			pi.namespace = "http://ns.dispatch.example/DriverNet";
			pi.setValue(input);
	
			SoapObject soapResult = General.CreateSoapRequest("http://ns.dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "SubmitGPSUpdate2", MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true, false, pi);
		} catch (Exception ex2) {
			General.LogError(ex2);
		}
	}
	
	/**
	 * Returns how old the current fix is, in milliseconds, using the most reliable clock the
	 * platform offers.
	 */
	public long age_ms()
	{
	    if (Build.VERSION.SDK_INT >= 17)
	        return age_ms_api_17(General.session.currentLocation);
	    else
	        return age_ms_api_pre_17(General.session.currentLocation);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private long age_ms_api_17(Location location)
	{
	    // Both values come from the monotonic elapsed-realtime clock, so wall-clock changes do not
	    // affect the age. For example, 5,000,000,000 ns divided by 1,000,000 gives 5,000 ms.
	    return (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1000000;
	}

	private long age_ms_api_pre_17(Location location)
	{
	    // Before API 17 only wall-clock time is available, so changing the device clock shifts
	    // this age.
	    return System.currentTimeMillis() - location.getTime();
	}	
	
	private void resetGPS() {
		try {
			General.LogGpsActivity_Brahma("LocationController| GPS controller is being reset");
		} catch (Exception ex) {}
		try {
			if (General.isDebugging) { Log.e("GPS", "resetGPS() - attempts = " + General.gpsRefreshAttempts); }
	    	gpsService = ServiceAutoBookin.getInstance();
	    	// The reset itself is delegated to the service singleton; the field reference is
	    	// dropped afterwards so the task does not keep holding it.
	    	gpsService.forceResetGPS();
	    	gpsService = null;
	    	
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	private void refreshGPS() {
		try {
	    	gpsService = ServiceAutoBookin.getInstance();
	    	gpsService.getSingleLocationUpdateToRefreshGPS();
	    	gpsService = null;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
    protected void onProgressUpdate(Long... progress) {
    
    }

	protected void onPostExecute(final Void unused) {
		try {
	    	if (General.isDebugging) {
	    		// The code 999 is treated as a successful send in this debug log; every other
	    		// code, including the -999 default, logs as a failure.
	    		if (iResultCode == 999) {
	    			Log.e("GPSDebugging", "AsyncProcessReportDeviceLoation SENT");
	    			Placemark oPlacemark = General.session.getDeviceLocation().geocodedPlacemark;
	    		} else {
	    			Log.e("GPSDebugging", "Failed to Send");
	    		}
	    	}
    	} catch (Exception ex) {
    		General.SendError(ex);
    	}
		
		try {
			// Clearing the flags again here covers runs that returned early or used the version-1
			// path, so a stale message is not carried onto a later update.
			General.session.blSendConnectionErrorMessageWithNextGPS = false;
		} catch (Exception ex) {
			General.SendError(ex);
		}
		
		try {
			General.blSendAppCrashedMessageWithNextGPS = false;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
}
