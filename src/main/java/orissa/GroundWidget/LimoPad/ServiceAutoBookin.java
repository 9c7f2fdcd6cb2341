/*
 * A long-running Android service that tracks the device location and drives the app's background
 * polling. Readings come from the fused provider when Google Play services is available, and from
 * a LocationManager backup listener otherwise. Each reading flows through runOnLocationChanged,
 * which updates the shared session, sends position reports by distance and on a repeating timer,
 * and finds the book-in zone and waypoint regions with point-in-polygon tests. That lookup may
 * book in or out automatically after a warning countdown. Separate Timers post to a main-thread
 * Handler to poll current jobs, messages, new job offers and future jobs, and a countdown enforces
 * idle auto logout. Much of the state lives in static fields and General.session, so static
 * helpers such as runBookIn, ShowZoneChangeWarning and Stop work without an instance, while
 * onCreate must run first to create the location manager, handlers and region list.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRegionsMapInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRegionsMapResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetWaypointRegionsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetWaypointRegionsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetZoneBroadcastResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.POBMonitorSettings;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ReportCurrentWaypointInput;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.VehicleLocationDynamicReportingItem;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * Implements the Play services LocationListener so it can receive readings directly; its own fused
 * updates arrive through myLocationCallBack instead. Me holds the live instance for static
 * callers.
 */
public class ServiceAutoBookin extends Service implements LocationListener {

    /**
     * Handed to every client in onBind; LocalBinder.getService returns this same service object,
     * so bound activities in the same process call its public methods directly.
     */
    private final IBinder binder = new LocalBinder();


    private final String TAG = ServiceAutoBookin.class.getSimpleName();

    //region Declarations
    private static ServiceAutoBookin Me;

    /**
     * Static so runBookIn and the static message task can reach the UI listener; it holds only the
     * last value set, and setCallbacks may replace a null with the current activity.
     */
    private static AutoBookinCallbacks autoBookinCallbacks;
    /**
     * Waypoint region ids the last waypoint check found the device inside; the reporting task
     * replaces the list on each run and compares it with the previous one to detect entry or exit.
     */
    public ArrayList<Integer> listCurrentWaypointIds = new ArrayList<>();

    /**
     * Compared with the button condition AsyncBookInOut hands back, both to choose the error title
     * and to recognise a book out, after which the recorded zone is cleared.
     */
    public static int CONST_BOOK_IN_OUT = 1;
    public static int CONST_BOOK_IN = 2;
    public static int CONST_BOOK_OUT = 3;

    /**
     * Each Timer runs its task on its own background thread; the tasks only post to a main-thread
     * Handler, which then starts the AsyncTask. All are cancelled and nulled in onDestroy.
     */
    public Timer tmrGetNewJobOffers, tmrGetCurrentJobs, tmrGetMessages;
    Job newJobOfferJobDetails;
    public Timer threadCounterTimer;

    //GPS
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    boolean isGPSEnable = false;
    boolean isRegionDataSet = false;


    /**
     * Static so resetAutoLogoutTimer can restart it from anywhere; it stays null when the idle
     * limit is zero or less.
     */
    static CountDownTimer autoLogoutTimer;
    Timer timerGetFutureJobs;

    /**
     * Returns null before onCreate and after onDestroy, so static callers must check for null or
     * catch the exception.
     */
    public static ServiceAutoBookin getInstance() {
        return Me;
    }

    /**
     * Asks for a single reading, from GPS when that provider is enabled and from the network
     * provider otherwise, delivered on the main looper. The result runs the first-connection path,
     * which does nothing once onConnectedHasRun is set, and then the normal location-change path.
     */
    public void getSingleLocationUpdateToRefreshGPS() {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    // A null reading is ignored here so neither path sees it; in
                    // runOnLocationChanged a null would start the Google retry sequence.
                    if (location != null) {
                        runOnConnected(location);
                        runOnLocationChanged(location, false);
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            }, Looper.getMainLooper());

        } else {
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new android.location.LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    if (location != null) {
                        runOnConnected(location);
                        runOnLocationChanged(location, false);
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {

                }

                @Override
                public void onProviderEnabled(String s) {

                }

                @Override
                public void onProviderDisabled(String s) {

                }
            }, Looper.getMainLooper());
        }

    }

    /**
     * Tears down every location source and both timed chains, resets counters and flags to their
     * start values, and rebuilds the requests. blIsGpsResetting makes the next distance check pass
     * whatever the movement, and runOnLocationChanged clears it again.
     */
    public void forceResetGPS() {
        General.session.blIsGpsResetting = true;
        try {
            if (General.isDebugging) {
                android.util.Log.e("GPS", "ServiceAutoBookin forceReset");
            }

            if (timerBackupGpsProvider != null) {
                timerBackupGpsProvider.cancel();
            }

            onConnectedHasRun = false;
            blBackupGPSReportingTimerRunning = false;
            blGoogleServicesEnabled = false;
            iGoogleOnConnectGPSFailedCounter = 0;
            iGoogleRunOnLocationChangedGPSFailedCounter = 0;

            iBackupProviderTimer = 0;
            blGPSTimerRunning = false;
            blBackupGPSEnabled = false;

            // Each removal has its own try, so a source that was never registered, such as the
            // backup listener when fused updates were in use, cannot stop the rest of the
            // teardown.
            try {
                gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
            } catch (Exception exc) {

            }
            try {
                locationEtaTrackingHandler.removeCallbacks(timedGetEtaTrackingRunnable);
            } catch (Exception exc) {

            }
            try {
                fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
            } catch (Exception exc) {

            }
            try {
                locationManager.removeUpdates(myBackupGPSListener);
            } catch (Exception exc) {
                //User was not using Backup GPS when reset was requested
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }
        // Runs even when the teardown threw, so a reset never leaves the service without a
        // location request.
        try {
            setupGPSRequests();
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    /**
     * Only ConnectionResult.SUCCESS counts; any other status, such as a missing, disabled or
     * outdated install, sends setupGPSRequests down the backup path.
     */
    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Runs on the thread pool, so it can overlap the timed and distance-triggered reports started
     * elsewhere.
     */
    public void reportDeviceLocation() {
        new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * getService is package-private, so only classes in this package can reach the service through
     * the binder.
     */
    public class LocalBinder extends Binder {
        ServiceAutoBookin getService() {
            // Return this instance so clients can call public methods
            return ServiceAutoBookin.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
	
	

    /**
     * Implemented by the UI; its methods are called on the main thread from location readings, the
     * message poll and book-in completion.
     */
    public interface AutoBookinCallbacks {
        void gpsLocationRefreshed(Location currentLocation);

        void updateMessages(ArrayList<DriverMessage> liveMessages);

        void autoBookinScreenRefresh();
    }
    


//region Standard Service Methods

    public void setCallbacks(AutoBookinCallbacks callbacks) {
        autoBookinCallbacks = callbacks;
        if (General.isDebugging) android.util.Log.e("boundToService", "setCallbacks null - " + (autoBookinCallbacks == null ? "true" : "false"));
        // A null argument, for example from a screen detaching, falls back to the current activity
        // when that activity implements the interface, so callbacks keep reaching whatever screen
        // is showing.
        if (autoBookinCallbacks == null) {
            if (General._CurrentActivity instanceof AutoBookinCallbacks) {
                autoBookinCallbacks = (AutoBookinCallbacks) General._CurrentActivity;
                if (General.isDebugging) android.util.Log.e("boundToService", "setCallbacks by InstanceOf null - " + (autoBookinCallbacks == null ? "true" : "false"));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that setGeocoder and any static caller see this instance during the rest of
        // startup.
        Me = this;
        if (General.isDebugging) {
            android.util.Log.e("GPS", "ServiceAutoBookin onCreate");
        }


        // Must exist before loadRegions starts, because the region download and the zone lookup
        // both lock on this list.
        regionsData = new ArrayList<>();

        newJobOfferJobDetails = new Job();

        currentRegion = new PolygonRegion();
        listCurrentWaypointIds = new ArrayList<>();
        // Created before setupGPSRequests and the receiver registration, which use it on the
        // backup path.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (General.isDebugging) {
            startThreadCounterTimer();
        }
        // Regions, zones and waypoints download in parallel on the thread pool. The zone lookup
        // that follows the region download may run before zones arrive, in which case its
        // DisableAutoBookIn check finds no zone data and is skipped.
        loadRegions();
        loadZones();
        loadWaypoints();
        registerLocationServicesReceiver();

        //region GPS Code
        setGPSCriteria();
        //endregion

        setGeocoder();
        // Location setup comes after the criteria and the geocoder, because choosing a backup
        // provider reads gpsCriteria and the first reading starts a geocoder lookup.
        setupGPSRequests();
        // The current-jobs, messages and new-offer timers fire at once (delay zero) and then at
        // their configured periods.
        startCurrentJobsTimer();
        startGetMessagesTimer();
        startNewJobOffersTimer();
        startFutureJobsTimer();


        startAutoLogoutCountdownTimer();
    }

    /**
     * Counts down the configured idle minutes and opens the warning screen on the current activity
     * when it ends. For example, 30 minutes gives 1800 seconds, a 1,800,000 ms countdown that
     * ticks each second. A limit of zero or less starts nothing and leaves autoLogoutTimer null.
     */
    private void startAutoLogoutCountdownTimer() {
        try {
            int sessionIdleMaximumSeconds = General.session.providerSettings.autoLogoutSettings.sessionIdleMaximumMinutes * 60;
            if (General.isDebugging) Log.e("AutoLogout", "sessionIdleMaximumSeconds " + sessionIdleMaximumSeconds);

            if (sessionIdleMaximumSeconds > 0) {

                autoLogoutTimer = new CountDownTimer(sessionIdleMaximumSeconds * 1000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        if (General.isDebugging) Log.e("AutoLogout", String.valueOf(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        if (General.isDebugging) Log.e("AutoLogout", "Timer finished");
                       General._CurrentActivity.startAutoLogoutWarningActivity();
                    }
                }.start();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Debug-only repeating task that posts an empty runnable to the service handler every 3
     * seconds; it is cancelled in onDestroy.
     */
    private void startThreadCounterTimer() {
        try {
            final Handler handler = new Handler();
            threadCounterTimer = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            };
            threadCounterTimer.schedule(doAsynchronousTask, 0, 3000);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Restarts the idle countdown from its full length; CountDownTimer.start after cancel begins
     * again from the original duration. It is skipped while the warning is showing or when logged
     * out, and does nothing if no countdown was created.
     */
    public static void resetAutoLogoutTimer() {
        if (autoLogoutTimer != null) {
            if (!General.blIsAutoLogoutWarningShowing && General.IsLoggedIn) {
                autoLogoutTimer.cancel();
                autoLogoutTimer.start();
                Log.e("AutoLogout", "Timer restarted");
            }
        }
    }


    private General.GpsReceiver locationServicesReceiver;

    /**
     * Listens for PROVIDERS_CHANGED broadcasts. When location services turn off and the settings
     * require them, the current activity shows a forced-logout dialog; turning them on only clears
     * isHandlingLocationTriggered. The receiver is unregistered in onDestroy.
     */
    private void registerLocationServicesReceiver() {
        try {
            locationServicesReceiver = new General.GpsReceiver(new General.LocationCallBack() {
                @Override
                public void onLocationTriggered() {
                    if (General.IsLocationServicesEnabled(General._CurrentActivity)) {
                        General.LogGpsActivity_Brahma("LocationController|Location Services Status Changed|status=Enabled, gps required is " + General.IsLocationServicesRequired);
                        General.isHandlingLocationTriggered = false;
                    } else {
                        General.LogGpsActivity_Brahma("LocationController|Location Services Status Changed|status=Disabled, gps required is " + General.IsLocationServicesRequired);
                        try {
                            if (General.IsLocationServicesRequired) {
                                if (General._CurrentActivity != null) {
                                    General._CurrentActivity.showForceLogoutDialog(General._CurrentActivity, "Location Services Not Active", getString(R.string.logout_location_services_required), false);
                                }
                            }
                        } catch (Exception ex) {
                            if (General.isDebugging) {
                                Log.e("onLocationTriggered", ex.getMessage());
                            }
                        }
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(locationServicesReceiver, intentFilter);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Polls current jobs on the configured period, skipping a tick while JobsActivity is current.
     * Any previous timer is cancelled first so a restart never leaves two running. The task uses
     * execute(), the serial AsyncTask executor, so its polls queue behind other serial tasks
     * instead of overlapping.
     */
    private void startCurrentJobsTimer() {

        try {
            final Handler handler = new Handler();

            try {
                if (tmrGetCurrentJobs != null) {
                    tmrGetCurrentJobs.cancel();
                }
            } catch (Exception e) {
                General.LogError(e);
            }
            tmrGetCurrentJobs = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (!(General._CurrentActivity instanceof JobsActivity)) {
                                    new AsyncProcessGetCurrentJobs().execute();
                                }
                            } catch (Exception exc) {

                            }
                        }
                    });
                }
            };
            // A 15 second rate gives a 15000 ms period. A rate of zero or less makes
            // Timer.schedule throw IllegalArgumentException; the catch reports it and no polling
            // starts.
            tmrGetCurrentJobs.schedule(doAsynchronousTask, 0, General.session.JobsListCurrentRefreshRateSeconds * 1000);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Polls for new job, packet and standby offers every NewJobOfferCheckingTimeInMiliSecond,
     * skipping a tick while the offer screen or a job detail screen is open.
     */
    private void startNewJobOffersTimer() {
        try {
            final Handler handler = new Handler();

            try {
                if (tmrGetNewJobOffers != null) {
                    tmrGetNewJobOffers.cancel();
                }
            } catch (Exception e) {
                General.LogError(e);
            }
            tmrGetNewJobOffers = new Timer();
            TimerTask doAsynchronousTask = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                if (!General.session.IsInNewJobOfferScreen && !General.session.IsInJobDetailScreen) {
                                    new AsyncProcessGetNewJobOffers().execute();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            };
            tmrGetNewJobOffers.schedule(doAsynchronousTask, 0, General.NewJobOfferCheckingTimeInMiliSecond);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Starts only when the messages tab is shown; otherwise the service does no message polling. A
     * tick is skipped while MessageActivity is current.
     */
    private void startGetMessagesTimer() {
        try {
            if (!General.session.getProviderSettings().HideMessagesTab) {
                final Handler handler = new Handler();

                try {
                    if (tmrGetMessages != null) {
                        tmrGetMessages.cancel();
                    }
                } catch (Exception e) {
                    General.LogError(e);
                }
                tmrGetMessages = new Timer();
                TimerTask doAsynchronousTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                try {
                                    if (!(General._CurrentActivity instanceof MessageActivity)) {
                                        new AsyncProcessMessages().execute();
                                    }
                                } catch (Exception ignored) {

                                }
                            }
                        });
                    }
                };
                tmrGetMessages.schedule(doAsynchronousTask, 0, General.session.getProviderSettings().messagesTabSettings.messagesListRefreshRateSeconds * 1000);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Returns true as soon as messageId.equals holds for an element's getMessageId; an empty list
     * gives false. A bound method reference is evaluated eagerly, so a null messageId throws
     * NullPointerException even for an empty list.
     */
    public static boolean containsMessageId(final List<DriverMessage> list, final String messageId) {
        return list.stream().map(DriverMessage::getMessageId).anyMatch(messageId::equals);
    }

    //endregion

    //region POB Monitoring
    private void RunPOBMonitoring(int iPickupLocationType) {
        // Picks the geofence by pickup type: type 1 uses the airport radius and exit minutes, and
        // any other type uses the address ones. It needs a current location and does nothing while
        // a countdown is already running.
        POBMonitorSettings pobSettings = General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings;
        if (General.session.currentLocation != null) {
            if (!General.session.blPOBTimerRunning) {
                if (iPickupLocationType == 1) {
                    setupPOBTimerForAddressOrAirport(pobSettings.geofenceAirportRadiusMeters, pobSettings.geofenceAirportExitMinutesRequired);
                } else {
                    setupPOBTimerForAddressOrAirport(pobSettings.geofenceAddressRadiusMeters, pobSettings.geofenceAddressExitMinutesRequired);
                }
            }
        }
    }

    /**
     * Countdown started when the driver leaves the pickup geofence; when it reaches zero it either
     * submits passenger on board or asks the driver, depending on settings.
     */
    private MyCountDownTimer tmrPOBMonitor_DriverOutOfGeofence;

    /**
     * Starts the out-of-geofence countdown when the driver is farther than iRadiusMeters from the
     * pickup, and cancels a running one once back inside. Nothing happens without a monitored job
     * or while a status update is in flight. Example: with a 200 m radius and 3 minutes, standing
     * at 350 m starts a 180,000 ms countdown that rechecks every 2000 ms. It reaches onFinish only
     * if no tick finds the driver within 200 m.
     */
    public void setupPOBTimerForAddressOrAirport(final int iRadiusMeters, final int iExitMinutesRequired) {
        if (pobMonitoringSelectedJob != null && !blAsyncUpdateJobStatusRunning) {
            float distance = getDistanceFromCurrentToPOBJobPickupLocation();

            if (distance > iRadiusMeters) {
                if (!General.session.blPOBTimerRunning) {
                    tmrPOBMonitor_DriverOutOfGeofence = new MyCountDownTimer(iExitMinutesRequired * 60 * 1000, 2000) {
                        public void onTick(long millisUntilFinished) {
                            if (pobMonitoringSelectedJob != null && !blAsyncUpdateJobStatusRunning) {
                                General.session.blPOBTimerRunning = true;

                                float distance = getDistanceFromCurrentToPOBJobPickupLocation();

                                if (General.isDebugging) {
                                    Log.e("POBTimer onTick()", (millisUntilFinished / 1000) + "s" + " - Distance: " + distance);
                                }

                                // Coming back inside the radius cancels the countdown and clears
                                // the running flag, so a brief exit never leads to a status
                                // update.
                                if (distance <= iRadiusMeters) {
                                    General.session.blPOBTimerRunning = false;
                                    if (General.isDebugging) Log.e("POBTimer cancelled", "Tick cancelled");

                                    tmrPOBMonitor_DriverOutOfGeofence.cancel();
                                }
                            }
                        }

                        public void onFinish() {
                            if (General.isDebugging) Log.e("POBTimer onFinish()", "finished");
                            // Set before the update so that the tick and setup guards stop any new
                            // countdown while the request runs; the update task's onPostExecute
                            // clears it.
                            blAsyncUpdateJobStatusRunning = true;

                            updatePOBMonitoringJobStatus();
                        }
                    }.start();
                    // Marked as running right after start, so the next location-driven call does
                    // not start a second countdown.
                    General.session.blPOBTimerRunning = true;
                }
            } else {
                if (General.session.blPOBTimerRunning) {
                    General.session.blPOBTimerRunning = false;
                    tmrPOBMonitor_DriverOutOfGeofence.cancel();
                }
            }
        }
    }

    /**
     * Straight-line meters from the latest session location to the pickup coordinate. Returns 0
     * when the pickup has no coordinate or anything throws, and callers treat 0 as inside the
     * geofence.
     */
    private float getDistanceFromCurrentToPOBJobPickupLocation() {
        try {
            if (pobMonitoringSelectedJob.Pickup.Coordinate != null) {
                Location pickupLocation = new Location(pobMonitoringSelectedJob.Pickup.AddressOnLocation);
                pickupLocation.setLatitude(pobMonitoringSelectedJob.Pickup.Coordinate.Latitude);
                pickupLocation.setLongitude(pobMonitoringSelectedJob.Pickup.Coordinate.Longitude);

                return General.session.currentLocation.distanceTo(pickupLocation);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return 0;
    }

    /**
     * Code 130 is labelled POB in the progress text and any other code Circling; 200 is the other
     * code this class sends.
     */
    public void updateJobStatus(int iUpdateStatus) {
        new AsyncProcessUpdateJobStatus(iUpdateStatus).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * mainOption 1 submits POB straight away; any other value asks the driver first through a
     * timed dialog.
     */
    private void updatePOBMonitoringJobStatus() {
        if (General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption == 1) {
            updateJobStatus(130);
            General.session.blPOBTimerRunning = false;
        } else {
            showAlertDialogButtonClicked();
        }
    }

    /**
     * Shows at most one POB dialog at a time, and only while a job is being monitored. The screen
     * orientation is locked while the dialog shows and set back to unspecified when it is
     * dismissed.
     */
    public void showAlertDialogButtonClicked() {
        General._CurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        if ((General.session.pobTimerDialog == null || !General.session.pobTimerDialog.isShowing()) && pobMonitoringSelectedJob != null) {

            General.session.pobTimerDialog = new Dialog(General._CurrentActivity, R.style.MyThemeDialog);
            POBMonitorSettings pobSettings = General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings;

            General.session.pobTimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            General.session.pobTimerDialog.setContentView(R.layout.customdialogview);
            General.session.pobTimerDialog.setCancelable(false);
            General.session.pobTimerDialog.setCanceledOnTouchOutside(false);
            General.session.pobTimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    General._CurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            });

            TextView tvTitle = General.session.pobTimerDialog.findViewById(R.id.textview_dialog_title);
            tvTitle.setText("POB Status Update - Res: " + pobMonitoringSelectedJob.ResNo);

            final TextView tvText = General.session.pobTimerDialog.findViewById(R.id.textview_dialog_text);
            tvText.setText("Is the passenger on board, or are you circling?\n" +
                    "POB will be automatically submitted in " + pobSettings.alertPopupTimeoutSeconds + "s");


            // If the driver does not answer within alertPopupTimeoutSeconds (for example 20
            // seconds, with the text updated each second), POB (130) is submitted and the dialog
            // closes.
            final MyCountDownTimer pob = new MyCountDownTimer(pobSettings.alertPopupTimeoutSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        tvText.setText("Is the passenger on board, or are you circling?\n" +
                                "POB will be automatically submitted in " + (millisUntilFinished / 1000) + "s");
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }
                }

                @Override
                public void onFinish() {
                    updateJobStatus(130);
                    General.session.blPOBTimerRunning = false;
                    try {
                        if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing())
                            General.session.pobTimerDialog.dismiss();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            };

            //region Yes Button
            Button btnYes = General.session.pobTimerDialog.findViewById(R.id.button_dialog_yes);
            // The yes button is relabelled Circling and sends 200; the no button is relabelled POB
            // and sends 130. Both cancel the auto-submit countdown first, so it cannot send a
            // second update.
            btnYes.setText("Circling");

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pob.cancel();
                    updateJobStatus(200);
                    General.session.blPOBTimerRunning = false;
                    try {
                        if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing())
                            General.session.pobTimerDialog.dismiss();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });
            //endregion

            //region No Button
            Button btnNo = General.session.pobTimerDialog.findViewById(R.id.button_dialog_no);
            btnNo.setText("POB");
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pob.cancel();
                    updateJobStatus(130);
                    General.session.blPOBTimerRunning = false;
                    try {
                        if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing())
                            General.session.pobTimerDialog.dismiss();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });
            //endregion

            General.session.pobTimerDialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(General._CurrentActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
            General.session.pobTimerDialog.show();
            pob.start();
        }
    }

    /**
     * Sends a status change for pobMonitoringSelectedJob, using the operation version the provider
     * settings choose. On completion it clears the monitored job and the in-flight flag, so
     * monitoring resumes only when a later current-jobs poll selects a job again.
     */
    private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void> {

        MyCustomProgressBar dialog = null;
        int iResultCode = -1;
        String sError = "";
        int iUpdateCode;

        public AsyncProcessUpdateJobStatus(int iUpdatecode) {
            iUpdateCode = iUpdatecode;
        }

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                String sStatus = "POB";
                if (iUpdateCode != 130) {
                    sStatus = "Circling";
                }

                dialog = General.showProgressDialog(General._CurrentActivity, "Updating Job Status to " + sStatus + ", Please wait...");
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // When location reporting is on, a position report is sent alongside the status
                // change.
                if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
                    reportDeviceLocation();
                }
            } catch (Exception exc) {
                General.SendError(exc);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            SoapObject soUpdateJobStatus;
            try {
                SoapObject request=null;
                // Version 2 wraps everything in one UpdateJobStatusInput that carries the device
                // location and an odometer reading of 0. Any other version sends the auth info,
                // reservation number and new status as separate parameters.
                if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
                    try {
                        General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + pobMonitoringSelectedJob.ResNo + ", NewStatus=" + iUpdateCode + ", Type=UpdateJobStatus2");
                    } catch (Exception e) {

                    }
                    //region UpdateJobStatus2
                    UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
                    updateJobStatusInput.jobResNo = pobMonitoringSelectedJob.ResNo;
                    updateJobStatusInput.newJobStatus = iUpdateCode;
                    updateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
                    updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
                    updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
                    updateJobStatusInput.odometerReading = 0;

                    final PropertyInfo propertyInfo = new PropertyInfo();
                    propertyInfo.type = UpdateJobStatusInput.class;
                    propertyInfo.name = "updateJobStatusInput";
                    propertyInfo.setValue(updateJobStatusInput);

                    request = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", "",
                            null, true, true, false, propertyInfo);
                    //endregion
                } else {
                    try {
                        General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + pobMonitoringSelectedJob.ResNo + ", NewStatus=" + iUpdateCode + ", Type=UpdateJobStatus");
                    } catch (Exception e) {

                    }
                    //region UpdateJobStatus
                    PropertyInfo piResNo = new PropertyInfo();
                    piResNo.type = PropertyInfo.STRING_CLASS;
                    piResNo.name = "jobResNo";
                    piResNo.setValue(pobMonitoringSelectedJob.ResNo);

                    PropertyInfo piNewJobStatus = new PropertyInfo();
                    piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
                    piNewJobStatus.name = "newJobStatus";
                    piNewJobStatus.setValue(iUpdateCode);

                    request = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(),
                            "UpdateJobStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false,
                            General.session.getDriverAuthInputPropertyInfo(), piResNo, piNewJobStatus);
                    //endregion
                }

                soUpdateJobStatus = request;

                // The object CreateSoapRequest returns is read as the response. A result code of
                // 999 is treated as success, and any other code copies ResultDescription into
                // sError.
                iResultCode = Integer.parseInt(soUpdateJobStatus.getProperty("ResultCode").toString());

                if (iResultCode != 999) {
                    sError = soUpdateJobStatus.getProperty("ResultDescription").toString();
                }
            } catch (Exception ex) {
                General.SendError(ex);
                sError = General.GetErrorText(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                // Cleared whether or not the request succeeded, so a failed update is not retried
                // for the same job until it is selected again.
                blAsyncUpdateJobStatusRunning = false;
                pobMonitoringSelectedJob = null;
                if (sError.length() > 0) {
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    //endregion

    private void startFutureJobsTimer() {
        try {
            // The service polls future jobs only when FutureJobsMonitorAlways is set.
            if (General.session.providerSettings.FutureJobsMonitorAlways) {
                startAsynchronousGetFutureJobsTimer();
            }
        } catch (Exception e) {
            if (General.isDebugging) {
                e.printStackTrace();
            }
            General.SendError(e);
        }
    }

    /**
     * Downloads regions on the thread pool; when the download finishes, the task runs a zone
     * lookup against them.
     */
    private void loadRegions() {
        try {
            new AsyncProcessGetRegions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    /**
     * Downloads the zone lists and channels into the session without showing a progress dialog.
     */
    private void loadZones() {
        try {
            new AsyncProcessFillZones().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            if (General.isDebugging) {
                e.printStackTrace();
            }
            General.SendError(e);
        }
    }

    /**
     * Waypoint regions download only when the waypoint feature option is 1; otherwise
     * WaypointRegionsData keeps its value and no waypoint reporting runs.
     */
    private void loadWaypoints() {
        try {
            if (General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1) {
                new AsyncProcessFillWaypoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            if (General.isDebugging) {
                e.printStackTrace();
            }
            General.SendError(e);
        }
    }

    /**
     * Prefers the service as the Geocoder context and falls back to the current activity when no
     * instance is recorded.
     */
    private void setGeocoder() {
        try {
            if (Me != null) {
                geocoder = new Geocoder(Me, Locale.getDefault());
            } else {
                geocoder = new Geocoder(General._CurrentActivity, Locale.getDefault());
            }
        } catch (Exception e) {
            if (General.isDebugging) {
                e.printStackTrace();
            }
            General.SendError(e);
        }
    }
    //endregion

    //region GPS

    private Handler gpsTimerHandler = null;
    private Handler locationEtaTrackingHandler = null;
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationRequest locationRequest;
    Location currentLocation;

    LatLng currentPoint = null;
    /**
     * Meters moved since the last distance-triggered report. runOnLocationChanged adds to it, and
     * it goes back to 0 when a report is sent.
     */
    private double dDistanceTravelledSinceLastLocationReport = 0;
    Geocoder geocoder = null;
    LocationManager locationManager;
    /**
     * Used only to choose the backup provider: fine accuracy, low power, and no altitude, bearing
     * or speed.
     */
    Criteria gpsCriteria = new Criteria();

    private boolean blGetLocationInfoRunning = false;
    private boolean isGetCurrentAddressRunning = false;

    // Every 10th location result is handled even if the distance check fails
    int iBypassDistanceCheckIndex = 0;
    /**
     * Last speed, in whole km/h, used for dynamic reporting; the starting value of -1 guarantees
     * the first speed is processed.
     */
    double dLastSpeedChecked = -1;

    /**
     * Builds a high-accuracy request with both the interval and the fastest interval set to
     * iGPSRequestTimeMillis (5000 ms). It then uses fused updates when Play services reports
     * success and the backup LocationManager listener otherwise. The report interval limits load
     * first so the timed report chain uses them.
     */
    private void setupGPSRequests() {
        try {
            // Handlers are created once, on the thread that first calls this (onCreate runs on the
            // main thread), so later resets reuse them and removeCallbacks acts on the same queue.
            if (gpsTimerHandler == null) {
                gpsTimerHandler = new Handler();
            }
            if (locationEtaTrackingHandler == null) {
                locationEtaTrackingHandler = new Handler();
            }

            setProviderGPSLimits();

            locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(iGPSRequestTimeMillis)
                    .setFastestInterval(iGPSRequestTimeMillis);

            try {
                if (isGooglePlayServicesAvailable(this)) {
                    blGoogleServicesEnabled = true;
                    enableGoogleBasedGPS();
                } else {
                    blGoogleServicesEnabled = false;

                    if (!blBackupGPSEnabled) {
                        enableBackupGPS("setupGPSRequests() - Google Play Services Not Available");
                    }

                    if (blGPSTimerRunning) {
                        timerBackupGpsProvider.start();
                        blGPSTimerRunning = true;
                    }
                }
            } catch (Exception exc) {
                // Any failure while choosing the source falls back to the LocationManager
                // listener.
                enableBackupGPS("setupGPSRequests() catch{} - " + exc.getMessage());
                General.SendError(exc);

                if (General.isDebugging)
                    exc.printStackTrace();
            }
        } catch (Exception exc) {
            General.SendError(exc);
            if (General.isDebugging)
                exc.printStackTrace();
        }
    }

    LocationCallback myLocationCallBack;

    /**
     * Created once and reused; enableBackupGPS sets it back to null after removing it, so the next
     * enable builds a fresh callback.
     */
    private void createLocationCallback() {
        if (myLocationCallBack == null) {
            myLocationCallBack = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // When location services are required, readings from a mock provider are not
                    // used. The first one shows the no-GPS banner and a forced-logout dialog, and
                    // blIsFakeGPSWarningShowing stops the warning from repeating. Without that
                    // requirement, every reading is accepted.
                    if (General.session != null) {
                        if (General.IsLocationServicesRequired) {
                            if (!locationResult.getLastLocation().isFromMockProvider()) {
                                runOnLocationResult(locationResult);
                            } else {
                                if (!General.session.blIsFakeGPSWarningShowing) {
                                    General.session.blIsFakeGPSWarningShowing = true;
                                    General.session.blIsUsingFakeGPS = true;
                                    setNoGPSMessageVisible(View.VISIBLE);
                                    if (General._CurrentActivity != null) {
                                        if (General.IsLocationServicesRequired) {
                                            General._CurrentActivity.showForceLogoutDialog(General._CurrentActivity, "GPS Required", getResources().getString(R.string.no_location_fake_gps), false);
                                        }
                                    }
                                }
                            }
                        } else {
                            runOnLocationResult(locationResult);
                        }
                    }
                }
            };
        }
    }

    /**
     * Handles each fused result: it records the reading in the session, runs the first-connection
     * path once and notifies the UI. It runs the full location-change path when the device moved
     * far enough or the bypass counter allows it.
     */
    private void runOnLocationResult(LocationResult locationResult) {
        General.session.blIsUsingFakeGPS = false;
        General.session.currentLocation = locationResult.getLastLocation();

        if (General.isDebugging) {
            Runtime runtime = Runtime.getRuntime();
            long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
            long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
            long availHeapSizeInMB = maxHeapSizeInMB - usedMemInMB;
            Log.e("MemoryHeaps", "\n" +
                    "UsedMemoryMB: " + usedMemInMB + "\n" +
                    "MaxHeapSizeMB: " + maxHeapSizeInMB + "\n" +
                    " AvailHeapMB: " + availHeapSizeInMB);
        }

        if (blIsFirstConnection) {
            runOnConnected(locationResult.getLastLocation());
            // Cleared after the first-connection path has stored this reading. The distance check
            // below then has no previous point, its comparison fails inside the try, and it
            // returns true, so the first reading always reaches runOnLocationChanged.
            currentLocation = null;
            blIsFirstConnection = false;
        }
        if (autoBookinCallbacks != null) {
            autoBookinCallbacks.gpsLocationRefreshed(locationResult.getLastLocation());
        }

        // The index is compared before it is incremented: after a reset, ten results that moved
        // less than 5 m are skipped and the eleventh passes anyway. When the bypass passes, the
        // distance check is not evaluated. Either way, the index resets to 0 when the branch is
        // taken.
        if (iBypassDistanceCheckIndex++ >= 10 || isDistanceToLastLocationGreaterThanMin(locationResult.getLastLocation())) {
            iBypassDistanceCheckIndex = 0;
            if (General.isDebugging) Log.e("ByPassDistanceCheck", "Reset");
            runOnLocationChanged(locationResult.getLastLocation(), false);

            try {
                int iVehicleLocationUpdateFrequency = General.session.getProviderSettings().VehicleLocationUpdateFrequency;
                // Frequency mode 3 turns on speed-based reporting, which recomputes the distance
                // and time intervals from this reading's speed.
                if (3 == iVehicleLocationUpdateFrequency) {
                    if (currentLocation != null) {
                        setDynamicReportingItemWithSpeedMetersPerSecond(locationResult.getLastLocation().getSpeed(), General.session.listVehicleLocationDynamicReportingItems);
                    }
                }
            } catch (Exception e) {
                General.LogError(e);
            }
        }

        // Called on every result; the running flag inside ensures only one timed report chain
        // exists.
        startTimerForTimedGPSReports();
    }

    /**
     * True when the new reading is at least 5 m from currentLocation or a GPS reset is in
     * progress. Any exception, including one from a null previous location, returns true, so the
     * reading is processed rather than dropped.
     */
    private boolean isDistanceToLastLocationGreaterThanMin(Location myNewLocation) {
        try {
            if (General.isDebugging) {
                android.util.Log.e("GPSDebugging isDistanceToLastLocationGreaterThanMin", "Distance: " + myNewLocation.distanceTo(currentLocation));
            }

            return (myNewLocation.distanceTo(currentLocation) >= 5) || General.session.blIsGpsResetting;
        } catch (Exception exc) {
            General.LogError(exc);
            return true;
        }
    }

    /**
     * Starts the repeating timed report once, when reporting is enabled and the interval is
     * positive. blBackupGPSReportingTimerRunning prevents a second chain and is cleared only by
     * forceResetGPS and onDestroy. The first report goes out at once.
     */
    private void startTimerForTimedGPSReports() {
        try {
            int iVehicleLocationUpdateFrequency = General.session.getProviderSettings().VehicleLocationUpdateFrequency;
            if (iVehicleLocationUpdateFrequency != 0) {
                if (!blBackupGPSReportingTimerRunning) {
                    if (PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS > 0) {
                        blBackupGPSReportingTimerRunning = true;
                        gpsTimerHandler.postDelayed(timedGPSUpdateRunnable, 0);
                    }
                }
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Registers the shared callback with the fused client on the main looper. If that throws, the
     * backup listener is enabled; if a backup provider started and the countdown is not marked
     * running, the 120 second backup countdown begins.
     */
    private void enableGoogleBasedGPS() {
        try {
            createLocationCallback();
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, myLocationCallBack, Looper.getMainLooper());
        } catch (Exception ex) {
            General.SendError(ex);

            if (!blBackupGPSEnabled) {
                enableBackupGPS("enableGoogleBasedGPS() catch{} - " + ex.getMessage());
            }

            if (blBackupProviderRunning) {
                if (!blGPSTimerRunning) {
                    timerBackupGpsProvider.start();
                    blGPSTimerRunning = true;
                }
            }

            if (General.isDebugging) {
                ex.printStackTrace();
            }
        }
    }

    String TAG_DYNAMICREPORTING = "DynamicReporting";

    /**
     * Turns a speed into reporting distance and time intervals by straight-line interpolation
     * between the two reporting items around it; the search expects items in rising speed order.
     * With fewer than two items, 150 m and 60 s are used, and the pending timed report is left as
     * it is.
     */
    private void setDynamicReportingItemWithSpeedMetersPerSecond(float fNewSpeedMetersPerSecond, ArrayList<VehicleLocationDynamicReportingItem> listVdrItems) {
        int iPositionAboveItemFound = -1;

        // Speed is converted from m/s to km/h and truncated. For example, 9.9 m/s × 3.6 = 35.64
        // becomes 35, so changes within the same whole km/h stop at the check below.
        double newSpeedKmPerHour = (int) ((double) fNewSpeedMetersPerSecond * 3.6);

        if (newSpeedKmPerHour != dLastSpeedChecked) {
            dLastSpeedChecked = newSpeedKmPerHour;

            VehicleLocationDynamicReportingItem itemToUse;
            if (listVdrItems.size() < 2) {
                itemToUse = new VehicleLocationDynamicReportingItem();
                itemToUse.speedKilometersPerHour = newSpeedKmPerHour;
                itemToUse.reportingDistanceMeters = 150;
                itemToUse.reportingTimeSeconds = 60;
            } else {
                // Finds the first item whose speed is at least the new speed and takes the item
                // before it as the lower bound. Worked example with items (0 km/h, 50 m, 120 s),
                // (50, 150, 60) and (100, 300, 30) and a speed of 36: i=1 matches, so items 0 and
                // 1 are used.
                for (int i = 0; i < listVdrItems.size(); i++) {
                    if (newSpeedKmPerHour <= listVdrItems.get(i).speedKilometersPerHour) {
                        if (i == 0) {
                            //Slowest Speed Is Above New - Just use first item
                            iPositionAboveItemFound = 0;
                            break;
                        } else {
                            //Normal Case
                            iPositionAboveItemFound = i - 1;
                        }
                        break;
                    }
                }

                // Still -1 means the speed is above every item, so the last two items are used and
                // the line is extrapolated upward. A speed at or below the first item selects
                // items 0 and 1; the distance extrapolates downward and the time keeps item 0's.
                if (iPositionAboveItemFound == -1) {
                    //New speed is above all items - use the last two
                    iPositionAboveItemFound = listVdrItems.size() - 2;
                }

                int iUpperPosition = iPositionAboveItemFound + 1;
                int iLowerPosition = iPositionAboveItemFound;

                VehicleLocationDynamicReportingItem lowerItem = listVdrItems.get(iLowerPosition);
                VehicleLocationDynamicReportingItem upperItem = listVdrItems.get(iUpperPosition);

                //region Doing math
                double speedDifference = upperItem.speedKilometersPerHour - lowerItem.speedKilometersPerHour;
                // Continuing the example: the speed difference is 50, the distance slope
                // (150-50)/50 = 2 and the time slope (60-120)/50 = -1.2. That gives 2×36+50 = 122
                // m and -1.2×36+120 = 76.8, truncated to 76 s. At 120 km/h, items 1 and 2 give
                // 3×70+150 = 360 m and -0.6×70+60 = 18 s.
                double slopeDistance = (upperItem.reportingDistanceMeters - lowerItem.reportingDistanceMeters) / speedDifference;
                double slopeTime = (upperItem.reportingTimeSeconds - lowerItem.reportingTimeSeconds) / speedDifference;

                itemToUse = new VehicleLocationDynamicReportingItem();
                itemToUse.speedKilometersPerHour = newSpeedKmPerHour;
                itemToUse.reportingDistanceMeters = (int) ((slopeDistance * (newSpeedKmPerHour - lowerItem.speedKilometersPerHour)) + lowerItem.reportingDistanceMeters);
                itemToUse.reportingTimeSeconds = (int) ((slopeTime * (Math.max(newSpeedKmPerHour, lowerItem.speedKilometersPerHour) - lowerItem.speedKilometersPerHour)) + lowerItem.reportingTimeSeconds);
                //endregion

                Log.e(TAG_DYNAMICREPORTING, "Found ReportingItem: " +
                        "\nspeedKilometersPerHour = " + itemToUse.speedKilometersPerHour +
                        "\nreportingDistanceMeters = " + itemToUse.reportingDistanceMeters +
                        "\nreportingTimeSeconds = " + itemToUse.reportingTimeSeconds);

                //Resetting Timer
                try {
                    gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
                } catch (Exception e) {

                }

                // The pending timed report is reposted so it keeps its cadence. The wait is the
                // interval in force before this call minus the time since the last report started,
                // floored at 0. Example: a 60,000 ms interval with 20,000 ms elapsed gives a
                // report in 40,000 ms. The new interval applies from the repost after that.
                long nanoSeconds = System.nanoTime() - timedGpsUpdateStartTime;
                long milliseconds = TimeUnit.NANOSECONDS.toMillis(nanoSeconds);
                long millisecondsUntilNextReport = PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS - milliseconds;
                if (millisecondsUntilNextReport < 0) {
                    millisecondsUntilNextReport = 0;
                }

                Log.e(TAG_DYNAMICREPORTING, "timeUntilNextReport: " + millisecondsUntilNextReport);
                try {
                    gpsTimerHandler.postDelayed(timedGPSUpdateRunnable, millisecondsUntilNextReport);
                } catch (Exception e) {

                }
            }

            // These fields are read by reportDeviceLocationByDistance and by the timed runnable
            // when it reposts itself.
            PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = (int) itemToUse.reportingDistanceMeters;
            PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = ((int) itemToUse.reportingTimeSeconds * 1000);
        } else {
            Log.e(TAG_DYNAMICREPORTING, "Same: New = " + newSpeedKmPerHour + " Last = " + dLastSpeedChecked);
        }
    }


    /**
     * Stays -1 until setProviderGPSLimits runs, which always sets a positive value: the configured
     * filter or 10 m.
     */
    private int PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = -1;
    /**
     * Period of the timed reports; the provider transmit rate and speed-based reporting overwrite
     * it.
     */
    public int PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = 60 * 1000; // 1 min

    /**
     * A transmit rate in seconds takes precedence over one in minutes. For example, 0 seconds and
     * 2 minutes gives 120,000 ms. If both are 0, the previous value stays, which starts at 60,000
     * ms.
     */
    private void setProviderGPSLimits() {
        try {
            if (General.isDebugging) {
                Log.e("GPS PROVIDER_GPS_UPDATE", "VehicleLocationUpdateFrequency " + General.session.providerSettings.VehicleLocationUpdateFrequency);
            }
            if (General.session.providerSettings.VehicleLocationTransmitRateInSeconds > 0) {
                PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = General.session.providerSettings.VehicleLocationTransmitRateInSeconds * 1000;
            } else if (General.session.providerSettings.VehicleLocationTransmitRateInMinutes > 0) {
                PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = General.session.providerSettings.VehicleLocationTransmitRateInMinutes * 60 * 1000;
                if (General.isDebugging) {
                    Log.e("GPS PROVIDER_GPS_UPDATE", "PROVIDER_GPS_UPDATE_TIME_INTERVAL - " + PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS);
                }
            }
        } catch (Exception ex) {
            if (General.isDebugging) {
                ex.printStackTrace();
            }
        }
        try {
            if (General.session.providerSettings.VehicleLocationDistanceFilter > 0) {
                PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = General.session.providerSettings.VehicleLocationDistanceFilter;
                if (General.isDebugging) {
                    Log.e("GPS PROVIDER_GPS_UPDATE", "PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL - " + PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL);
                }
            } else {
                PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = 10;
            }
        } catch (Exception ex) {
            General.SendError(ex);
            PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = 10;
        }
    }

    private void setGPSCriteria() {
        try {
            gpsCriteria.setAltitudeRequired(false);
            gpsCriteria.setBearingRequired(false);
            gpsCriteria.setSpeedRequired(false);
            gpsCriteria.setPowerRequirement(Criteria.POWER_LOW);
            gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    //region Timed GPS Updates
    long timedGpsUpdateStartTime = 0;

    /**
     * Sends one report, stamps the start time that dynamic reporting uses to keep the cadence,
     * then reposts itself with the current interval. It repeats until its callbacks are removed.
     */
    private Runnable timedGPSUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Recorded before the report task starts, so elapsed time is measured from the
                // start of the last report.
                timedGpsUpdateStartTime = System.nanoTime();
                new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "Timer");

            } catch (Exception ex) {
                General.SendError(ex);
            }

            gpsTimerHandler.postDelayed(this, PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS);
        }
    };

    /**
     * Runs ETA tracking at most once per window. The window is trackingFrequencySeconds minus 10,
     * at least 60, or 300 if the setting cannot be read. For example, 120 s gives 110 s, and 30 s
     * gives 20, raised to 60. The first run, with no previous date, always proceeds.
     */
    private Runnable timedGetEtaTrackingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                int iMinSecondsBetweenRuns;
                try {
                    iMinSecondsBetweenRuns = General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds - 10;
                } catch (Exception ex) {
                    General.SendError(ex);
                    iMinSecondsBetweenRuns = 300;
                }

                if (iMinSecondsBetweenRuns < 60) {
                    iMinSecondsBetweenRuns = 60;
                }

                long lSecondsSinceLastRun = 0;
                try {
                    if (General.session.dateLastEtaTrackingRun != null) {
                        lSecondsSinceLastRun = (new Date().getTime() - General.session.dateLastEtaTrackingRun.getTime()) / 1000;
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                if (General.isDebugging) {
                    Log.e("Eta Tracking", "Last Run Difference (seconds) - " + lSecondsSinceLastRun);
                }

                // The date is stamped before the task starts, so a second trigger inside the
                // window is skipped even while the first request is still running.
                if (lSecondsSinceLastRun > iMinSecondsBetweenRuns || General.session.dateLastEtaTrackingRun == null) {
                    General.session.dateLastEtaTrackingRun = new Date();
                    new AsyncProcessGetEtaTrackingLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // Removing pending copies first means a repost never queues this runnable twice,
                // even when runOnConnected also posted it.
                locationEtaTrackingHandler.removeCallbacks(this);
            } catch (Exception ex) {
                General.LogError(ex);
            }

            try {
                locationEtaTrackingHandler.postDelayed(this, General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds * 1000);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    };



    /**
     * Builds the session DeviceLocation from a reading. Altitude, speed and bearing go through
     * General.round and back to double, the timestamp is the reading's own time, and the placemark
     * is whatever the last geocode stored.
     */
    private void setDeviceLocation(Location newLocation) {
        try {
            GeoCoordinate gc = new GeoCoordinate();
            gc.Latitude = newLocation.getLatitude();
            gc.Longitude = newLocation.getLongitude();

            DeviceLocation gpsDeviceLocation = new DeviceLocation();
            gpsDeviceLocation.altitudeMeters = Double.parseDouble(General.round(newLocation.getAltitude()));
            gpsDeviceLocation.coordinate = gc;
            gpsDeviceLocation.timestampUtc = new Date(newLocation.getTime());
            gpsDeviceLocation.speedMetersPerSecond = Double.parseDouble(General.round(newLocation.getSpeed()));
            gpsDeviceLocation.courseDegrees = Double.parseDouble(General.round(newLocation.getBearing()));
            gpsDeviceLocation.geocodedPlacemark = General.session.placemark;

            General.session.setDeviceLocation(gpsDeviceLocation);
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    /**
     * Play services LocationListener callback. It records the reading and, when the device moved 5
     * m or more, runs the change path and a distance check for reporting; the timed chain is
     * started either way.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (General.isDebugging) {
            if (this.currentLocation != null) {
                android.util.Log.e("GPS GPS_Reporting", "onLocationChanged - " + "distanceBetween: " + this.currentLocation.distanceTo(location));
            }
        }

        General.session.currentLocation = location;
        if (isDistanceToLastLocationGreaterThanMin(location)) {
            runOnLocationChanged(location, false);
            reportDeviceLocationByDistance();
        }

        startTimerForTimedGPSReports();
    }

    /**
     * Sends a report once the movement added up since the last one reaches the distance interval,
     * then resets the total. With the 10 m default, moves of 4, 4 and 3 m reach 11 m on the third
     * reading, which reports and resets to 0.
     */
    private void reportDeviceLocationByDistance() {
        try {
            int iVehicleLocationUpdateFrequency = General.session.getProviderSettings().VehicleLocationUpdateFrequency;
            if (iVehicleLocationUpdateFrequency != 0) {
                if (dDistanceTravelledSinceLastLocationReport >= PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL) {
                    new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "locationDistance = " + dDistanceTravelledSinceLastLocationReport);
                    dDistanceTravelledSinceLastLocationReport = 0;
                }
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Posts to the main looper so the banner is always changed on the UI thread; only a
     * BottomMenuActivity screen has the banner, so other screens are ignored.
     */
    private void setNoGPSMessageVisible(final int iVisibility) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (General._CurrentActivity != null) {
                            if (General._CurrentActivity instanceof BottomMenuActivity) {
                                ((BottomMenuActivity) General._CurrentActivity).llNoGPSMessage.setVisibility(iVisibility);
                            }
                        }
                    } catch (Exception exception) {
                        General.SendError(exception);
                    }
                }
            });
        } catch (Exception e) {
            General.SendError(e);
        }
    }
    //End of Timed GPS Updates

    //region Backup GPS
    boolean blBackupGPSEnabled = false;
    /**
     * Read when timerBackupGpsProvider is initialised, so it must stay declared above that field;
     * changing it later does not change the countdown length.
     */
    int iTimerSeconds = 120;
    boolean blGPSTimerRunning = false;
    boolean blBackupProviderRunning = false;
    /**
     * Update interval for both the fused request and the backup provider listener.
     */
    int iGPSRequestTimeMillis = 5 * 1000;
    /**
     * True until the first reading runs the first-connection path; the fused result handler and
     * the backup countdown set it to false.
     */
    boolean blIsFirstConnection = true;

    /**
     * Backup countdown of 120 seconds that ticks each second. Once any location is known, it runs
     * the first-connection work if still pending and cancels itself. If it runs out, the backup
     * flags reset and both location paths run with currentLocation; if that is still null, the
     * retry logic starts again.
     */
    final CountDownTimer timerBackupGpsProvider = new CountDownTimer(iTimerSeconds * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (currentLocation != null) {
                if (blIsFirstConnection) {
                    runOnConnected(currentLocation);
                    runOnLocationChanged(currentLocation, false);
                    startTimerForTimedGPSReports();

                    blIsFirstConnection = false;
                }

                timerBackupGpsProvider.cancel();
            }
        }

        @Override
        public void onFinish() {
            blBackupProviderRunning = false;
            iGoogleOnConnectGPSFailedCounter = 0;
            iBackupProviderTimer = 0;
            blGPSTimerRunning = false;
            blBackupGPSEnabled = false;
            runOnConnected(currentLocation);
            runOnLocationChanged(currentLocation, false);
            startTimerForTimedGPSReports();
        }
    };

    int iBackupProviderTimer = 0;

    /**
     * Switches to LocationManager updates: it removes fused updates, then picks a provider. The
     * best enabled provider for gpsCriteria is used unless it is GPS (swapped for network) or is
     * passive, disabled or already tried. Otherwise fused, GPS and network are tried in that
     * order, each only once. listTriedProviders records each choice, so repeated calls move down
     * the list.
     */
    private void enableBackupGPS(String sReason) {
        try {
            blBackupGPSEnabled = true;
            if (General.isDebugging) android.util.Log.e("GPSDebugging backup", "BACKUP GPS ENABLED - " + sReason);

            try {
                if (fusedLocationProviderClient != null) {
                    fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
                    myLocationCallBack = null;
                }
            } catch (Exception exc) {
                General.SendError(exc);
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }
        if (!blBackupProviderRunning) {

            // Removing the listener first means a provider change never leaves it registered
            // twice.
            locationManager.removeUpdates(myBackupGPSListener);

            String provider = locationManager.getBestProvider(gpsCriteria, true);

            if (provider != null && provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }

            if (provider == null || provider.isEmpty() || provider.equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER)
                    || !locationManager.isProviderEnabled(provider) || listTriedProviders.contains(provider)) {

                if (locationManager.isProviderEnabled("fused") && !listTriedProviders.contains("fused")) {
                    locationManager.requestLocationUpdates("fused", iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
                    if (General.isDebugging) android.util.Log.e("GPS ServiceAutoBookin", "WORKED - requestLocationUpdates(fused)");

                    blBackupProviderRunning = true;
                    listTriedProviders.add("fused");

                } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !listTriedProviders.contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
                    if (General.isDebugging) {
                        android.util.Log.e("GPS ServiceAutoBookin", "WORKED - requestLocationUpdates(LocationManager.GPS_PROVIDER)");
                    }

                    blBackupProviderRunning = true;
                    listTriedProviders.add(LocationManager.GPS_PROVIDER);

                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !listTriedProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
                    if (General.isDebugging) {
                        android.util.Log.e("GPS ServiceAutoBookin", "WORKED - requestLocationUpdates(LocationManager.NETWORK_PROVIDER)");
                    }

                    blBackupProviderRunning = true;
                    listTriedProviders.add(LocationManager.NETWORK_PROVIDER);
                }
            } else {
                locationManager.requestLocationUpdates(provider, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
                if (General.isDebugging) {
                    android.util.Log.e("GPS ServiceAutoBookin", "WORKED - requestLocationUpdates(" + provider + ")");
                }
                blBackupProviderRunning = true;
                listTriedProviders.add(provider);
            }
        }

        // If no provider could start, the tried list is cleared so the next attempt starts over. A
        // one-shot 10 second Timer then clears blBackupGPSEnabled so the backup can be enabled
        // again; that Timer is created only while timer is null.
        if (!blBackupProviderRunning) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        blBackupGPSEnabled = false;
                    }
                }, 10000);
            }

            listTriedProviders.clear();
        }

        // Runs the first-connection path with whatever location is known; when there is none, this
        // call feeds the retry counters in runOnConnected.
        runOnConnected(currentLocation);
    }

    ArrayList<String> listTriedProviders = new ArrayList<>();

    private Timer timer;
    /**
     * Receives backup-provider readings on the main looper. Every reading updates the UI and the
     * session. Readings at least 5 m from the last one also run the first-connection path, which
     * does nothing after the first time, and the change path.
     */
    private android.location.LocationListener myBackupGPSListener = new android.location.LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (General.isDebugging) {
                if (location != null) {
                    android.util.Log.e("GPSDebugging", "myBackupGPSListener onLocationChanged - " + "timestamp: " + General.dateFormatCivilian().format(new Date(location.getTime())));
                }

                if (currentLocation != null) {
                    android.util.Log.e("GPS GPS_Reporting", "myBackupGPSListener onLocationChanged - " + "distanceBetween: " + currentLocation.distanceTo(location));
                }
            }

            if (autoBookinCallbacks != null) {
                autoBookinCallbacks.gpsLocationRefreshed(location);
            }

            General.session.currentLocation = location;


            if (isDistanceToLastLocationGreaterThanMin(location)) {
                runOnConnected(location);
                runOnLocationChanged(location, false);
            }


            startTimerForTimedGPSReports();
        }
    };

    /**
     * Set once the first-connection work has run with a non-null location; only forceResetGPS
     * clears it.
     */
    boolean onConnectedHasRun = false;

    /**
     * One-time setup when the first usable location arrives. It stores the location, reports
     * waypoints, geocodes the address, starts timed reports and ETA tracking, and loads airport
     * data if missing. With a null location it retries fused updates: calls one to five
     * re-register and raise the counter to 5, and the sixth resets it, enables the backup listener
     * and starts the backup countdown.
     */
    private void runOnConnected(final Location location) {
        if (!onConnectedHasRun) {
            try {
                if (location != null) {
                    onConnectedHasRun = true;
                    if (General.isDebugging)
                        android.util.Log.e("GPS GPS_Reporting", "runOnConnected() Successfully connected - " + General.dateFormatCivilian().format(new Date(location.getTime())));

                    currentLocation = location;
                    setDeviceLocation(currentLocation);
                    currentPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                    try {
                        if (General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1) {
                            if (General.session.WaypointRegionsData != null) {
                                new AsyncProcessReportCurrentWaypoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    if (!isGetCurrentAddressRunning) {
                        new AsyncProcessGetCurrentAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
                    }

                    startTimerForTimedGPSReports();

                    try {
                        if (General.session.providerSettings.locationEtaTrackingSettings.locationEtaTrackingOption == 1) {
                            if (General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds > 0) {
                                // Tracking starts only with option 1 and a positive frequency;
                                // after that, the runnable schedules itself again.
                                locationEtaTrackingHandler.postDelayed(timedGetEtaTrackingRunnable, 0);
                            }
                        }
                    } catch (Exception exc) {
                        General.SendError(exc);
                    }

                    try {
                        if (General.session.Airports == null || General.session.Airports.size() == 0) {
                            General.ProcessAirportData();
                        }
                    } catch (Exception exc) {
                        General.SendError(exc);
                    }

                    startTimerForTimedGPSReports();
                } else {
                    if (blGoogleServicesEnabled) {
                        if (iGoogleOnConnectGPSFailedCounter < 5) {
                            enableGoogleBasedGPS();
                            iGoogleOnConnectGPSFailedCounter++;
                        } else {
                            iGoogleOnConnectGPSFailedCounter = 0;
                            if (!blBackupGPSEnabled) {
                                enableBackupGPS("runOnConnected - iGoogleRunOnLocationChangedGPSFailedCounter = " + iGoogleRunOnLocationChangedGPSFailedCounter);
                            }

                            // Starts the backup countdown when no backup provider came up or the
                            // countdown is not already marked running.
                            if (!blBackupProviderRunning || !blGPSTimerRunning) {
                                timerBackupGpsProvider.start();
                                blGPSTimerRunning = true;
                            }
                        }
                    } else {
                        iGoogleOnConnectGPSFailedCounter = 0;
                        if (!blBackupGPSEnabled) {
                            enableBackupGPS("runOnConnected - iGoogleRunOnLocationChangedGPSFailedCounter = " + iGoogleRunOnLocationChangedGPSFailedCounter);
                        }

                        if (!blBackupProviderRunning || !blGPSTimerRunning) {
                            timerBackupGpsProvider.start();
                            blGPSTimerRunning = true;
                        }
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Separate retry counters for the first-connection path and the change path; each allows five
     * fused re-registrations before switching to the backup listener.
     */
    int iGoogleOnConnectGPSFailedCounter = 0;
    int iGoogleRunOnLocationChangedGPSFailedCounter = 0;
    private boolean blGoogleServicesEnabled;

    /**
     * Guards the timed report chain; true from its first post until forceResetGPS or onDestroy.
     */
    boolean blBackupGPSReportingTimerRunning = false;

    /**
     * Central handler for a new reading. It stops the backup countdown, hides the no-GPS banner,
     * adds the distance moved to the report total and stores the reading. It then starts distance
     * and timed reports, geocoding (for update version 2), the zone lookup and waypoint reporting.
     * blSkipZoneChangeWarning goes to the zone lookup, which then books in without showing the
     * countdown dialog.
     */
    public void runOnLocationChanged(Location myNewLocation, boolean blSkipZoneChangeWarning) {
        try {
            if (myNewLocation != null) {
                if (General.isDebugging) {
                    Log.e("ByPassDistanceCheck", "runOnLocationChanged");
                }
                timerBackupGpsProvider.cancel();
                setNoGPSMessageVisible(View.GONE);
                try {
                    if (currentLocation != null && myNewLocation != null) {
                        // Measured against the previous reading before currentLocation is
                        // replaced; with no previous reading, nothing is added.
                        dDistanceTravelledSinceLastLocationReport += currentLocation.distanceTo(myNewLocation);
                    }
                } catch (Exception exc) {
                    General.SendError(exc);
                }
                currentLocation = myNewLocation;
                setDeviceLocation(currentLocation);
                currentPoint = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                reportDeviceLocationByDistance();
                startTimerForTimedGPSReports();

                int gpsUpdateVersion = General.session.providerSettings.SubmitGPSUpdateVersion;
                if (gpsUpdateVersion == 2) {
                    if (!isGetCurrentAddressRunning) {
                        new AsyncProcessGetCurrentAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myNewLocation);
                    }
                }

                try {
                    // At most one zone lookup runs at a time; readings that arrive meanwhile do
                    // not queue another.
                    if (!blAsyncProcessGetCurrentBookInZoneByLocationRunning) {
                        new AsyncProcessGetCurrentBookInZoneByLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, blSkipZoneChangeWarning);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    if (General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1) {
                        if (General.session.WaypointRegionsData != null) {
                            new AsyncProcessReportCurrentWaypoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

            } else {
                // A null reading shows the banner and retries fused updates up to five times
                // before moving to the backup listener; each null is also sent as an error.
                setNoGPSMessageVisible(View.VISIBLE);
                if (iGoogleRunOnLocationChangedGPSFailedCounter < 5) {
                    enableGoogleBasedGPS();
                    iGoogleRunOnLocationChangedGPSFailedCounter++;
                } else {
                    iGoogleRunOnLocationChangedGPSFailedCounter = 0;

                    if (!blBackupGPSEnabled) {
                        enableBackupGPS("runOnLocationChanged - iGoogleRunOnLocationChangedGPSFailedCounter = " + iGoogleRunOnLocationChangedGPSFailedCounter);
                    }

                    if (blBackupProviderRunning) {
                        if (!blGPSTimerRunning) {
                            timerBackupGpsProvider.start();
                            blGPSTimerRunning = true;
                        }
                    }
                }
                General.SendError(new Exception("runOnLocationChanged - Current Location null - iGoogleRunOnLocationChangedGPSFailedCounter " + iGoogleRunOnLocationChangedGPSFailedCounter));
            }
        } catch (NullPointerException nullPointerException) {
            General.SendError(nullPointerException);
        }

        try {
            // Cleared after every call, so only the first reading after forceResetGPS gets past
            // the 5 m check without moving.
            General.session.blIsGpsResetting = false;
        } catch (Exception exc) {

        }
    }

    /**
     * Regions downloaded by getRegionData. The list is also the lock shared by the download and
     * the point-in-polygon lookup.
     */
    private ArrayList<PolygonRegion> regionsData;
    /**
     * Static zone state shared with runBookIn and ShowZoneChangeWarning. currentRegion is the last
     * lookup result, and currentRegionName is the zone recorded after a successful book in; Stop
     * resets both.
     */
    static PolygonRegion currentRegion = new PolygonRegion();
    public static String currentRegionName = "";
    public static boolean blZoneChangeWarningShowing = false;

    /**
     * Returns the first region, in list order, whose polygon contains the point, using an even-odd
     * crossing count. A region with no vertices never matches. Example: for the square
     * (0,0),(0,10),(10,10),(10,0) and the point (5,5), two edges span longitude 5. Only the edge
     * from (10,10) to (10,0) crosses at or above latitude 5 (at 10), so the count is one and the
     * point is inside.
     */
    public PolygonRegion PointInPolygon(LatLng point, ArrayList<PolygonRegion> regions) {

        if (General.isDebugging) Log.e("Book", "PointInPolygon - regionsSize - " + regions.size());

        for (PolygonRegion region : regions) {

            int nVert = region.getGeoCoordinateList().length;
            int i, j;
            boolean oddNodes = false;
            LatLng[] v = region.getGeoCoordinateList();

            j = nVert - 1;
            for (i = 0; i < nVert; i++) {
                //Ray-casting algorithm. Check if the horizontal "ray" from the given point intersects each edge and count the number of polygon segments it interesects.
                if (((v[i].longitude >= point.longitude) != (v[j].longitude >= point.longitude)) && //Polygon segment spans horizontal ray
                        (point.latitude
                                <= (v[j].latitude - v[i].latitude) * (point.longitude - v[i].longitude) / (v[j].longitude - v[i].longitude) + v[i].latitude)) {
                    oddNodes = !oddNodes;
                }
                j = i;
            }
            if (oddNodes) {
                //Driver is inside this region.
                return region;
            }
        }

        //Driver is not inside any particular region. Return an empty Region object denoting a "No Region" case
        return new PolygonRegion();
    }

    /**
     * Same even-odd test as PointInPolygon, but over every waypoint region. It collects the id of
     * each region containing the point, in WaypointRegionsData order. A null point or missing
     * waypoint data gives an empty list.
     */
    public ArrayList<Integer> PointInWaypointRegion(LatLng point) {

        ArrayList<Integer> waypointIds = new ArrayList<>();


        if (point != null) {
            if (General.session.WaypointRegionsData != null) {
                for (WaypointRegion region : General.session.WaypointRegionsData) {

                    int nVert = region.coordinates.size();
                    int i, j;
                    boolean oddNodes = false;

                    ArrayList<GeoCoordinate> v = region.coordinates;

                    j = nVert - 1;
                    for (i = 0; i < nVert; i++) {
                        //Ray-casting algorithm. Check if the horizontal "ray" from the given point intersects each edge and count the number of polygon segments it interesects.
                        if (((v.get(i).Longitude >= point.longitude) != (v.get(j).Longitude >= point.longitude)) && //Polygon segment spans horizontal ray
                                (point.latitude
                                        <= (v.get(j).Latitude - v.get(i).Latitude) * (point.longitude - v.get(i).Longitude) / (v.get(j).Longitude - v.get(i).Longitude) + v.get(i).Latitude)) {
                            oddNodes = !oddNodes;
                        }
                        j = i;
                    }
                    if (oddNodes) {
                        //Driver is inside this region.
                        waypointIds.add(region.waypointId);
                    }
                }
            }
        }

        //Ids of all waypoint regions containing the point
        return waypointIds;
    }

    /**
     * Reports waypoint entry or exit. It synchronizes on the service so overlapping runs compare
     * and replace listCurrentWaypointIds one at a time. A report is sent only when the new id list
     * differs from the previous one in content or order.
     */
    public class AsyncProcessReportCurrentWaypoints extends AsyncTask<String, Long, Void> {
        ArrayList<Integer> listPreviousWaypoints;

        public AsyncProcessReportCurrentWaypoints() {
            listPreviousWaypoints = new ArrayList<Integer>();
        }

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            synchronized (ServiceAutoBookin.this) {
            try {
                listPreviousWaypoints.addAll(listCurrentWaypointIds);

                listCurrentWaypointIds = PointInWaypointRegion(currentPoint);

                if (!listPreviousWaypoints.equals(listCurrentWaypointIds)) {

                    //These changes indicate the driver is in a different waypoint than before. So either entered or exited one of the waypoints.

                    try {
                        if (listPreviousWaypoints.size() < listCurrentWaypointIds.size()) {
                            //Playing sound when entering new waypoints.
                            General.PlaySound("SettingsWaypointEntered");
                        }
                    } catch (Exception exc) {
                        General.LogError(exc);
                    }

                    ReportCurrentWaypointInput input = new ReportCurrentWaypointInput();
                    input.DriverId = General.session.getDriverAuthInput().DriverId;
                    input.DriverPin = General.session.getDriverAuthInput().DriverPin;
                    input.deviceLocation = General.session.getDeviceLocation();
                    input.currentWaypointIds = listCurrentWaypointIds;
                    input.previousWaypointIds = listPreviousWaypoints;
                    General.submitReportCurrentWaypointInput(General._CurrentActivity, input);
                }
            } catch (Exception exc) {
                General.SendError(exc);
            }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

        }
    }

    /**
     * Reverse-geocodes one result, joins its address lines with ", " into currentAddress, then
     * fills the placemark. Geocoder failures are swallowed, so the previous address and placemark
     * stay in place.
     */
    private void getCurrentAddress(Location location) {
        try {
            if (geocoder == null) {
                setGeocoder();
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }

        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (Exception ignored) {
        }

        try {
            if (addresses != null && addresses.size() > 0) {
                String sAddress = "";
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    sAddress = sAddress + (sAddress.isEmpty() ? "" : ", ") + addresses.get(0).getAddressLine(i);
                }
                General.session.currentAddress = sAddress;

                try {
                    fillPlacemarkDataFromGeocoder(addresses.get(0));
                    if (General.isDebugging) {
                        Log.e("GPS Placemark Geocode", "Placemark filled by Android Geocoder");
                    }
                } catch (Exception exc) {
                    General.SendError(exc);
                }
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    /**
     * Builds the placemark, using empty strings for missing parts, and stores it on the session
     * and on its device location. formattedAddress drops any literal text null from the joined
     * address. When locality is empty, subLocality is copied into the stored Address only; the
     * placemark keeps the empty locality.
     */
    private void fillPlacemarkDataFromGeocoder(Address address) {
        String subThoroughfare = address.getSubThoroughfare() != null ? address.getSubThoroughfare() : "";
        String thoroughfare = address.getThoroughfare() != null ? address.getThoroughfare() : "";
        String countryName = address.getCountryName() != null ? address.getCountryName() : "";
        String adminArea = address.getAdminArea() != null ? address.getAdminArea() : "";
        String subAdminArea = address.getSubAdminArea() != null ? address.getSubAdminArea() : "";
        String countryCode = address.getCountryCode() != null ? address.getCountryCode() : "";
        String locality = address.getLocality() != null ? address.getLocality() : "";
        String postalCode = address.getPostalCode() != null ? address.getPostalCode() : "";
        String subLocality = address.getSubLocality() != null ? address.getSubLocality() : "";

        Placemark placemark = new Placemark();
        placemark.thoroughfare = subThoroughfare + " " + thoroughfare;
        placemark.country = countryName;
        placemark.administrativeArea = adminArea;
        placemark.subAdministrativeArea = subAdminArea;
        placemark.formattedAddress = General.session.currentAddress.replace("null", "");
        placemark.ISOcountryCode = countryCode;
        placemark.locality = locality;
        placemark.postalCode = postalCode;
        placemark.subLocality = subLocality;
        placemark.subThoroughfare = subThoroughfare;

        try {
            General.session.placemark = placemark;
            General.session.getDeviceLocation().geocodedPlacemark = placemark;
        } catch (Exception exc) {
            General.SendError(exc);
        }

        try {
            if (locality.isEmpty()) {
                address.setLocality(subLocality);
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }

        try {
            General.session.myCurrentAddress = address;
        } catch (Exception exc) {
            General.SendError(exc);
        }
    }

    /**
     * isGetCurrentAddressRunning is set in onPreExecute and cleared in onPostExecute, both on the
     * main thread, so callers skip starting a second lookup while one runs.
     */
    private class AsyncProcessGetCurrentAddress extends AsyncTask<Location, Long, Void> {
        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            isGetCurrentAddressRunning = true;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(Location... params) {
            try {
                Location location = params[0];

                getCurrentAddress(location);
            } catch (Exception exc) {
                General.SendError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                isGetCurrentAddressRunning = false;

            } catch (Exception exc) {
                General.SendError(exc);
            }
        }
    }

    /**
     * Decides from the current point whether to book in, book out or warn. The background part
     * finds the region, checks destination booking and DisableAutoBookIn, and builds the warning
     * text. onPostExecute then shows the countdown dialog or books in at once.
     */
    public class AsyncProcessGetCurrentBookInZoneByLocation extends AsyncTask<Boolean, Long, Void> {
        String error = "", sCurrentPosition = "";
        MyCustomProgressBar dialog = null;
        int autoBookOnZoneChangeDelaySeconds = 0;

        String message="";

        boolean blRunBooking = false;
        boolean blDriverIsNotDestinationBooked=true;
        boolean blDriverIsInDestinationZone=false;
        boolean blSkipZoneChangeWarning=false;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            blAsyncProcessGetCurrentBookInZoneByLocationRunning = true;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }

        @Override
        protected Void doInBackground(Boolean... params) {
            try {
                // After the region download this task starts with no arguments; params[0] then
                // throws, and the flag stays false, so the warning can show.
                blSkipZoneChangeWarning=params[0];
            } catch (Exception ex) {

            }

            try {
                if (currentPoint == null) {
                    // With no location yet, nothing is decided and no booking runs.
                    return null;
                } else {
                    PolygonRegion oldRegion = currentRegion;

                    // Locks on the list that the region download fills, so the lookup never
                    // iterates while regions are being added.
                    synchronized (regionsData) {
                        currentRegion = PointInPolygon(currentPoint, regionsData);
                    }

                    if (General.isDebugging) {
                        Log.e("Book", "AsyncProcessGetCurrentBookInZoneByLocation - currentRegion - " + currentRegion.regionName);
                    }

                    // Any pending zone warning is cancelled as soon as the region name changes,
                    // before the new decision is made.
                    if (!oldRegion.regionName.equals(currentRegion.regionName)) {
                        if (dialogDriverZoneWarning != null) {
                            try {
                                dialogDriverZoneWarning.cancel();
                            } catch (Exception e) {

                            }
                        }
                    }

                    blDriverIsNotDestinationBooked=true;
                    blDriverIsInDestinationZone=false;

                    // With a destination zone recorded, the driver counts as destination booked,
                    // and is in that zone when its ZoneCode equals the current region's
                    // bookInCode.
                    if(currentRegion!=null){
                        if(General.session.currentDestinationBookZone!=null){
                            blDriverIsNotDestinationBooked=false;
                            if(General.session.currentDestinationBookZone.get("ZoneCode").toString().equals(currentRegion.bookInCode)){
                                blDriverIsInDestinationZone=true;
                            }
                        }
                    }

                    if(General.isDebugging){
                        Log.e("DestinationBook", "blDriverIsInDestinationZone - " + blDriverIsInDestinationZone);
                    }

                    // Java binds && before ||, so this reads: in the destination zone, or auto
                    // book-in allowed and either (the region name differs from the recorded zone
                    // and there is no destination booking) or (no zone name recorded and
                    // currentRegion.regionName is not the "" literal). A destination-booked driver
                    // therefore triggers this only on reaching that zone or from no recorded zone.
                    if (blDriverIsInDestinationZone || (blCanUseAutoBookin
                            && (!currentRegion.regionName.equals(currentRegionName)
                            && blDriverIsNotDestinationBooked
                            || currentRegionName.equals("")
                            && currentRegion.regionName != ""))) {

                        General.session.currentRegion = currentRegion;

                        try {
                            if (General.session != null) {
                                if (General.session.ZonesData != null) {
                                    for (int i = 0; i < General.session.ZonesData.size(); i++) {
                                        if (General.session.ZonesData.get(i).get("ZoneCode").equals(currentRegion.bookInCode)) {
                                            HashMap<String, Object> zone = General.session.ZonesData.get(i);

                                            // A zone flagged DisableAutoBookIn ends the task with
                                            // no booking, unless the driver is entering the
                                            // destination zone.
                                            if (!blDriverIsInDestinationZone && Boolean.parseBoolean(zone.get("DisableAutoBookIn").toString())) {
                                                blRunBooking = false;
                                                return null;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception exc) {
                            General.SendError(exc);
                        }

                        //region Moving on because Zone Can be booked
                        if (General.session.providerSettings.BookInMethod == 3) {
                            // Automatically Book In
                            blRunBooking = true;
                        }

                        if (General.isDebugging) {
                            Log.e("GPSIssue RegionChange", "YES Region Change");
                            Log.e("GPSIssue", "AsyncProcessGetCurrentBookInZoneByLocation Zone Changed 'NEW' " + "currentRegion.regionName = " + currentRegion.regionName);
                            Log.e("GPSIssue", "AsyncProcessGetCurrentBookInZoneByLocation Zone Changed 'OLD' " + "currentRegionName = " + currentRegionName);
                        }
                        try {
                            // The text announces a book in to the new region when regionName is
                            // not the "" literal, and a book out from the current zone otherwise;
                            // the dialog's countdown follows its trailing "in...".
                            if (currentRegion.regionName != "") {
                                message = "Zone changed from " + (General.session.currentBookInZone != "" ? General.session.currentBookInZone : "None") + " to " + (currentRegion.regionName != "" ? currentRegion.regionName : "None") + ". Will automatically Book-In to " + currentRegion.regionName + " in...";
                            } else {
                                message = "Zone changed from " + (General.session.currentBookInZone != "" ? General.session.currentBookInZone : "None") + " to " + (currentRegion.regionName != "" ? currentRegion.regionName : "None") + ". Will automatically Book-Out from " + General.session.currentBookInZone + " in...";
                            }

                            sZoneWarningZoneDriverIsLeaving = General.session.currentBookInZone;//Remember the zone name to know if driver entered a new zone

                            try {
                                autoBookOnZoneChangeDelaySeconds = General.session.providerSettings.zonesTabSettings.autoBookOnZoneChangeDelaySeconds;
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        //endregion

                    } else {
                        if (!(dialogDriverZoneWarning == null)) {
                            try {
                                dialogDriverZoneWarning.cancel();
                            } catch (Exception e) {
                            }
                        }

                        if (General.isDebugging) {
                            Log.e("GPSIssue RegionChange", "No Region Change");
                            Log.e("Service blCanUseAutoBookin", "blCanUseAutoBookin? - " + blCanUseAutoBookin);
                            Log.e("DestinationBook", "BookIn NOT running - blDriverIsInDestinationZone - " + blDriverIsInDestinationZone);
                        }
                        return null;
                    }

                }
            } catch (Exception exc) {
                General.SendError(exc);
                error = exc.getMessage();
                exc.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            //region Message Dialog Show
            try {
                // Nothing happens unless this run chose to book and the driver is ready to work.
                // With a positive delay and no skip flag, a countdown dialog is shown; otherwise
                // runBookIn runs at once.
                if (blRunBooking && General.session.driverReadyToWork.getValue()) {
                    if (autoBookOnZoneChangeDelaySeconds > 0 && !blSkipZoneChangeWarning) {
                        // sZoneWarningZoneDriverIsLeaving holds the zone that was booked when the
                        // warning was prepared. If it differs from the new region, the warning is
                        // shown. If they match: for a destination zone, a destination warning
                        // shows and sbookInStatus becomes "99"; otherwise the region name is
                        // recorded and any open warning is cancelled.
                        if (!sZoneWarningZoneDriverIsLeaving.equals(currentRegion.regionName)) {
                            sZoneWarningZoneDriverIsLeaving = General.session.currentBookInZone;
                            if (dialogDriverZoneWarning == null || !dialogDriverZoneWarning.isShowing()) {
                                //Show the warning
                                blZoneChangeWarningShowing = true;

                                ShowZoneChangeWarning(message, autoBookOnZoneChangeDelaySeconds);
                            }
                        } else {
                            if (blDriverIsInDestinationZone) {
                                if (dialogDriverZoneWarning == null || !dialogDriverZoneWarning.isShowing()) {
                                    General.session.sbookInStatus = "99";

                                    //Show the warning
                                    blZoneChangeWarningShowing = true;
                                    message = "You have reached your Destination Zone. Will Automatically Book-In to " + currentRegion.regionName + " in...";

                                    ShowZoneChangeWarning(message, autoBookOnZoneChangeDelaySeconds);
                                }
                            } else {
                                //Back in the old zone that was warning to leave
                                //Cancel the warning if it's showing
                                try {
                                    currentRegionName = currentRegion.regionName;
                                } catch (Exception e) {
                                    General.LogError(e);
                                }
                                try {
                                    if (dialogDriverZoneWarning != null && dialogDriverZoneWarning.isShowing()) {
                                        dialogDriverZoneWarning.cancel();
                                        blZoneChangeWarningShowing = false;
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }
                    } else {
                        runBookIn(currentRegion, currentRegionName);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            //endregion

            try {
                // Cleared last, on the main thread, so a new lookup can start only after this
                // decision has been applied.
                blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Static so that Stop and onDestroy can reset it; onPreExecute sets it and onPostExecute
     * clears it.
     */
    static boolean blAsyncProcessGetCurrentBookInZoneByLocationRunning=false;

    /**
     * When false, only reaching the destination zone can trigger a booking.
     */
    public static boolean blCanUseAutoBookin=true;

    /**
     * Starts the book-in or book-out task on the thread pool for newRegion. It passes a condition
     * worked out from the recorded zone sCurrentRegion and the new region name. On completion it
     * updates the zone state, the map and the UI. A device location report starts right after the
     * task is queued, not after it finishes.
     */
    private static void runBookIn(PolygonRegion newRegion, String sCurrentRegion) {
        General.session.blCallBookIn2 = true;
        // Written back to sbookInStatus after every completion, so a status such as the "99" set
        // by the destination warning lasts only until this book-in returns.
        String job_PreviousJobStatus = "0";

        //region Getting the bookin code
        String bookInCondition;
        try {

            if (General.session.driverReadyToWork.getValue() && sCurrentRegion.isEmpty() && !newRegion.regionName.isEmpty()) {
                //Book in from no zone
                bookInCondition = "2";
            } else if (General.session.driverReadyToWork.getValue() && !sCurrentRegion.isEmpty() && !newRegion.regionName.isEmpty()) {
                //Book In From Last Zone
                bookInCondition = "1";
            } else if (General.session.driverReadyToWork.getValue() && !sCurrentRegion.isEmpty() && newRegion.regionName.isEmpty()) {
                //Book Out From Last Zone
                bookInCondition = "3";
            } else {
                //Normal Book In
                bookInCondition = "0";
            }

        } catch (Exception e) {
            General.SendError(e);

            //Normal Book In in case error Occurs
            bookInCondition = "0";
        }
        //endregion

        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
            @Override
            public void processFinish(String sError, int BookInOutButtonCondition, String sZoneName) {
                try {
                    if (sError.length() > 0) {
                        // Replaces a raw null-reference message with a readable one before it is
                        // shown.
                        if (sError.contains("null object reference")) {
                            sError = "Error booking in. Please try again";
                        }

                        // A failed book in, or a combined book in/out whose error is not the
                        // vehicle-already-on message, is titled with the zone name; every other
                        // failure gets a plain Error title.
                        if (BookInOutButtonCondition == CONST_BOOK_IN || (BookInOutButtonCondition == CONST_BOOK_IN_OUT && !sError.contains("Vehicle is already on"))) {
                            General.ShowMessage(General._CurrentActivity, "Book In To Zone " + sZoneName + " Failed", sError);
                        } else {

                            General.ShowMessage(General._CurrentActivity, "Error", sError);
                        }

                    } else {

                        //region Refresh map data
                        try {
                            if (General.session.GlobeMapFragment != null) {
                                General.session.GlobeMapFragment.drawRegions();
                                General.session.GlobeMapFragment.setMapZoneData();
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        //endregion

                        if (BookInOutButtonCondition == CONST_BOOK_OUT) {
                            try {
                                // After a successful book out no zone is recorded, so the next
                                // region entered is treated as a book in from no zone.
                                currentRegionName = "";

                                if (General.isDebugging)
                                    Log.e("GPSIssue RegionChange", "ServiceAutoBookin regionName after BookOut success - " + currentRegionName);
                            } catch (Exception ex) {
                                General.LogError(ex);
                            }
                            General.CurrentPosition = "";
                            General.session.setCurrentBookInZone("", "");
                            General.session.lastZoneBookedIn = "";
                        } else {
                            try {
                                // The booked zone name is recorded only when sbookInStatus is
                                // empty, "0" or "4"; other statuses leave currentRegionName as it
                                // was.
                                if (General.session.sbookInStatus.isEmpty() || General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4")) {
                                    currentRegionName = sZoneName;
                                }
                                if (General.isDebugging)
                                    Log.e("GPSIssue RegionChange", "ServiceAutoBookin regionName after BookIn success - " + currentRegionName);
                            } catch (Exception ex) {
                                General.LogError(ex);
                            }
                        }
                    }

                    try {
                        General.session.sbookInStatus = job_PreviousJobStatus;
                    } catch (Exception ignored) {
                    }

                    // The displayed zone name follows the last region lookup, whatever the booking
                    // outcome.
                    if (General.session.currentRegion != null) {
                        General.session.currentBookInZoneName = General.session.currentRegion.regionName;
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }

                try {
                    if (autoBookinCallbacks != null) {
                        autoBookinCallbacks.autoBookinScreenRefresh();
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                try {
                    if (General._CurrentActivity != null) {
                        if (General._CurrentActivity instanceof BottomMenuActivity) {

                            ((BottomMenuActivity) General._CurrentActivity).ShowZones();
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(newRegion.bookInCode), bookInCondition, sCurrentRegion, "2", "0");


        int iVehicleLocationUpdateFrequency = General.session.getProviderSettings().VehicleLocationUpdateFrequency;
        if (iVehicleLocationUpdateFrequency != 0) {
            new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Zone that was booked when the warning was prepared, compared with the new region to tell
     * leaving from returning; the lookup task writes it.
     */
    private String sZoneWarningZoneDriverIsLeaving = "";

    /**
     * Shows the zone-change countdown dialog. Any earlier warning is cancelled first so only one
     * exists, and the map screen is the dialog's context when present. Continue, or the countdown
     * reaching zero, books into the current region with the zone name captured when the dialog
     * opened; cancelling stops the countdown.
     */
    public static void ShowZoneChangeWarning(String sMessage, int delay) {
        try {
            General.PlaySound("SettingsAutoBookZoneChanged");
        } catch (Exception ex) {
            General.LogError(ex);
        }

        try {
            Activity litebox = General._CurrentActivity;
            // Captured now, so a book-in from this dialog uses the zone recorded when it opened,
            // even if currentRegionName changes in the meantime.
            final String sTempCurrentRegionName = currentRegionName;

            try {
                if (dialogDriverZoneWarning != null) {
                    dialogDriverZoneWarning.cancel();
                }
            } catch (Exception ignored) {
            }

            if (General.session.GlobeMapFragment != null) {
                litebox = General.session.GlobeMapFragment;
            }
            dialogDriverZoneWarning = new Dialog(litebox, R.style.MyThemeDialog) {
                @Override
                public void onBackPressed() {
                    //ignore
                }
            };

            dialogDriverZoneWarning.setCanceledOnTouchOutside(false);
            dialogDriverZoneWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogDriverZoneWarning.setContentView(R.layout.zonechangewarningdialog);

            TextView tvDialogText = dialogDriverZoneWarning.findViewById(R.id.tv_dialog_text);
            tvDialogText.setText(sMessage);

            final TextView tvTimer = dialogDriverZoneWarning.findViewById(R.id.tvTimer);

            final Button btnContinue = dialogDriverZoneWarning.findViewById(R.id.btnContinue);
            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // currentRegion is read at click time, so a lookup after the dialog opened
                    // changes which region is booked, while the recorded zone stays the captured
                    // one.
                    ServiceAutoBookin.runBookIn(currentRegion, sTempCurrentRegionName);

                    try {
                        dialogDriverZoneWarning.cancel();
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }
                }
            });

            // Ticks every second: the sound repeats every 60 ticks, the label shows whole seconds
            // left, and the dialog is cancelled if the driver stops being ready to work. With a 90
            // second delay, the sound plays on opening and once more after 60 ticks.
            final CountDownTimer timer = new CountDownTimer(delay * 1000, 1000) {
                int iPlaySoundCounter = 0;

                public void onTick(long millisUntilFinished) {
                    try {
                        if (++iPlaySoundCounter == 60) {
                            iPlaySoundCounter = 0;

                            General.PlaySound("SettingsAutoBookZoneChanged");
                        }
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));

                    try {
                        if (!General.session.driverReadyToWork.getValue()) {
                            dialogDriverZoneWarning.cancel();
                        }
                    } catch (Exception ex) {

                    }
                }

                public void onFinish() {
                    // Running the continue handler books in and cancels the dialog, which also
                    // stops this timer through the cancel listener.
                    btnContinue.performClick();
                    blZoneChangeWarningShowing = false;
                    try {
                        dialogDriverZoneWarning.cancel();
                    } catch (Exception ex) {

                    }
                }
            }.start();


            // Cancelling stops the countdown, so a dismissed warning can never book in later.
            dialogDriverZoneWarning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    timer.cancel();
                    blZoneChangeWarningShowing = false;
                }
            });

            dialogDriverZoneWarning.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    blZoneChangeWarningShowing = false;
                }
            });


            dialogDriverZoneWarning.show();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Static so the static warning and book-in code and the lookup task all share one dialog.
     */
    private static Dialog dialogDriverZoneWarning;
    //endregion

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (General.isDebugging)
            android.util.Log.e("GPS", "ServiceAutoBookin onStartCommand");

        try {
            General.LogGpsActivity_Brahma("LocationController|Started|Just logged in, gps required is " + General.IsLocationServicesRequired);
        } catch (Exception iex) {
        }

        // On Android O and later, the service runs in the foreground with a notification, on a
        // channel created with IMPORTANCE_NONE; tapping the notification opens the app's launch
        // activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent notificationIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            String NOTIFICATION_CHANNEL_ID = ServiceAutoBookin.class.getSimpleName();
            String channelName = ServiceAutoBookin.class.getSimpleName();
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            Notification notification =
                    new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle(getText(R.string.app_name))
                            .setContentText("GroundPad is using your Location while in the background.")
                            .setSmallIcon(R.drawable.icoapplogo)
                            .setContentIntent(pendingIntent)
                            .setTicker("")
                            .build();

            startForeground(9, notification);
        }

        // START_NOT_STICKY: if the system kills the service, it is not recreated until the app
        // starts it again.
        return Service.START_NOT_STICKY;

    }

    /**
     * Checks the running-services list for this class by its fully qualified name, getting the
     * system service through the current activity. Any exception, such as having no current
     * activity, returns false.
     */
    public static boolean isRunning(Activity caller) {
        try {
            ActivityManager manager = (ActivityManager) General._CurrentActivity.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ServiceAutoBookin.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return false;
    }

    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (General.blIsAppSignOff) {
                General.LogGpsActivity_Brahma("LocationController|OnDestroy|Just logged out, gps required is " + General.IsLocationServicesRequired);
            } else {
                General.LogGpsActivity_Brahma("LocationController|OnDestroy|Not Logged Out, LocationController Service Destroyed, gps required is " + General.IsLocationServicesRequired);
            }
        } catch (Exception ex) {
        }

        try {
            // Wrapped because unregisterReceiver throws if the registration never succeeded.
            unregisterReceiver(locationServicesReceiver);
        } catch (Exception e) {
        }

        // Every repeating source stops here: the timed report and ETA chains, the backup and POB
        // countdowns, location updates and all polling timers, so nothing fires against the
        // destroyed service.
        gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
        blBackupGPSReportingTimerRunning = false;

        locationEtaTrackingHandler.removeCallbacks(timedGetEtaTrackingRunnable);

        timerBackupGpsProvider.cancel();
        if (tmrPOBMonitor_DriverOutOfGeofence != null) tmrPOBMonitor_DriverOutOfGeofence.cancel();

        if (General.isDebugging) android.util.Log.e("GPS", "ServiceAutoBookin destroyed");

        try {
            if (fusedLocationProviderClient != null) {
                fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
                myLocationCallBack = null;
                fusedLocationProviderClient = null;
            }
        } catch (Exception exc) {
            General.SendError(exc);
        }

        try {
            if (locationManager != null) {
                if (myBackupGPSListener != null) {
                    locationManager.removeUpdates(myBackupGPSListener);
                    myBackupGPSListener = null;
                }
            }
        } catch (Exception exc) {
            General.LogError(exc);
        }

        if (timerGetFutureJobs != null) {
            timerGetFutureJobs.cancel();
            timerGetFutureJobs = null;
        }

        if (tmrGetCurrentJobs != null) {
            tmrGetCurrentJobs.cancel();
            tmrGetCurrentJobs = null;
        }

        if (tmrGetMessages != null) {
            tmrGetMessages.cancel();
            tmrGetMessages = null;
        }

        if (tmrGetNewJobOffers != null) {
            tmrGetNewJobOffers.cancel();
            tmrGetNewJobOffers = null;
        }

        if (threadCounterTimer != null) {
            threadCounterTimer.cancel();
            threadCounterTimer = null;
        }

        if (autoLogoutTimer != null) {

            autoLogoutTimer.cancel();
            autoLogoutTimer = null;
        }

        // Static state is reset and Me is cleared, so getInstance returns null afterwards.
        blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
        Me = null;
    }

    /**
     * Static stop for outside callers: it resets the static zone state so a later start sees no
     * recorded zone, then asks the live instance, if any, to stop itself; onDestroy does the rest.
     */
    public static void Stop() {
        try {
            if (General.blIsAppSignOff) {
                General.LogGpsActivity_Brahma("LocationController|Stopped|Just logged out, gps required is " + General.IsLocationServicesRequired);
            } else {
                General.LogGpsActivity_Brahma("LocationController|Stopped|Not Logged Out, LocationController Service was Stopped, gps required is " + General.IsLocationServicesRequired);
            }
        } catch (Exception ex) {
        }

        blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
        currentRegionName = "";
        currentRegion = new PolygonRegion();

        if (Me != null) {
            Me.stopSelf();
        }
    }
	
	

    //endregion

    public String fillZones() throws Exception {
        try {
            // Clears the destination zone first, so after this call the zone lookup no longer
            // treats the driver as destination booked.
            General.session.currentDestinationBookZone = null;
        } catch (Exception ignored) {
        }

        try {
            final String xmlnsURL = "http://www.groundwidgets.com/DriverNet";

            // Two requests, zone broadcast and then queue position; each returned object is read
            // as the response.
            SoapObject soZoneBroadcast = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetZoneBroadcast", GetZoneBroadcastResult.class.getSimpleName(), GetZoneBroadcastResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
            SoapObject soQueuePosition = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetQueuePosition", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

            String sCurrentZoneCode = "";
            String sCurrentPosition = "";
            String sGoingHomeZoneUniqueId = "";

            //region Queue position
            try {
                int resultCode = Integer.parseInt(soQueuePosition.getProperty("ResultCode").toString());

                // 999 is the only code treated as success; anything else leaves no current zone
                // and no queue position.
                if (resultCode == 999) {
                    try {
                        sCurrentZoneCode = soQueuePosition.getProperty("ZoneCode").toString().trim();
                        // The position text is list position and vehicle count, so 3 of 12 gives
                        // "3/12", which fillZones returns.
                        sCurrentPosition = soQueuePosition.getProperty("CurrentListPosition").toString() + "/" + soQueuePosition.getProperty("NumberOfVehicles").toString();

                        try {
                            if (soQueuePosition.hasProperty("GoingHomeZoneCode")) {
                                soQueuePosition.getProperty("GoingHomeZoneCode").toString().replace("anyType{}", "");
                            }
                            if (soQueuePosition.hasProperty("GoingHomeZoneUniqueId")) {
                                // replace strips the text ksoap2 gives an empty element, so a
                                // missing id compares as an empty string.
                                sGoingHomeZoneUniqueId = soQueuePosition.getProperty("GoingHomeZoneUniqueId").toString().replace("anyType{}", "");
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        sCurrentZoneCode = "";
                        sCurrentPosition = "";
                        sGoingHomeZoneUniqueId = "";
                    }
                } else {
                    sCurrentZoneCode = "";
                    sCurrentPosition = "";
                    sGoingHomeZoneUniqueId = "";
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            //endregion

            //region Zones
            try {
                // If the Zones property, or a required field of any zone, is missing or malformed,
                // the whole zone section stops and the session zone lists keep their old values.
                SoapObject soZones = (SoapObject) soZoneBroadcast.getProperty("Zones");
                int zoneCount = soZones.getPropertyCount();

                ArrayList<HashMap<String, Object>> zonesList = new ArrayList<>();
                ArrayList<HashMap<String, Object>> goingHomeZonesList = new ArrayList<>();

                for (int i = 0; i < zoneCount; i++) {
                    SoapObject soZone = (SoapObject) soZones.getProperty(i);

                    String zoneName = soZone.getProperty("ZoneName").toString();
                    String zoneCode = soZone.getProperty("ZoneCode").toString();
                    int numberOfJobs = Integer.parseInt(soZone.getProperty("NumberOfJobs").toString());
                    int numberOfVehicles = Integer.parseInt(soZone.getProperty("NumberOfVehicles").toString());
                    int numberOfAsaps = Integer.parseInt(soZone.getProperty("NumberOfAsaps").toString());

                    int numberOfPriority;
                    try {
                        // Optional fields default to 0 or false when absent or unparsable, without
                        // stopping the zone.
                        numberOfPriority = soZone.hasProperty("NumberOfPriority") ? Integer.parseInt(soZone.getProperty("NumberOfPriority").toString()) : 0;
                    } catch (Exception ex) {
                        General.LogError(ex);
                        numberOfPriority = 0;
                    }

                    int bookListType;
                    try {
                        bookListType = soZone.hasProperty("BookListType") ? Integer.parseInt(soZone.getProperty("BookListType").toString()) : 0;
                    } catch (Exception ex) {
                        General.LogError(ex);
                        bookListType = 0;
                    }

                    int displayFormat;
                    try {
                        displayFormat = soZone.hasProperty("DisplayFormat") ? Integer.parseInt(soZone.getProperty("DisplayFormat").toString()) : 0;
                    } catch (Exception ex) {
                        General.LogError(ex);
                        displayFormat = 0;
                    }

                    boolean validateGpsForManualBookIn;
                    try {
                        validateGpsForManualBookIn = soZone.hasProperty("ValidateGpsForManualBookIn") && Boolean.parseBoolean(soZone.getProperty("ValidateGpsForManualBookIn").toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        validateGpsForManualBookIn = false;
                    }

                    boolean disableAutoBookIn;
                    try {
                        disableAutoBookIn = soZone.hasProperty("DisableAutoBookIn") && Boolean.parseBoolean(soZone.getProperty("DisableAutoBookIn").toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        disableAutoBookIn = false;
                    }

                    String zoneUniqueId = soZone.getProperty("zoneUniqueId").toString();

                    //region Book in state
                    boolean isBookedIn = false;
                    ZoneBookInState zoneBookInState = null;
                    String bookInStatusCode = "";
                    int secondsSinceBookInToList = 0;
                    String allowedBookInStatusList = "";

                    try {
                        // Book-in state is parsed only with bookInStatusOption 1; a parsed state
                        // marks the zone booked in and supplies its status code and seconds.
                        if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                            zoneBookInState = parseZoneBookInStateDetails(soZone);

                            if (zoneBookInState != null) {
                                try {
                                    bookInStatusCode = zoneBookInState.bookInStatusCode;
                                    secondsSinceBookInToList = zoneBookInState.secondsSinceBookInToList;
                                    isBookedIn = true;
                                } catch (Exception ex) {
                                    isBookedIn = true;
                                    ex.printStackTrace();
                                    secondsSinceBookInToList = 0;
                                }
                            }

                            allowedBookInStatusList = soZone.getProperty("allowedBookInStatusList").toString();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        allowedBookInStatusList = "";
                    }
                    //endregion

                    boolean listFrozen;
                    try {
                        listFrozen = Boolean.parseBoolean(soZone.getProperty("ListFrozen").toString());
                    } catch (Exception ex) {
                        General.SendError(ex);
                        listFrozen = false;
                    }

                    // The zone matching the queue-position zone code becomes the session's current
                    // book-in zone and takes its seconds from the queue response, overriding the
                    // parsed state.
                    if (sCurrentZoneCode.equalsIgnoreCase(zoneCode)) {
                        General.session.setCurrentBookInZone(zoneCode, zoneName);
                        General.session.currentBookInZoneName = zoneName;
                        secondsSinceBookInToList = Integer.parseInt(soQueuePosition.getProperty("SecondsSinceBookInToList").toString());
                        Integer.parseInt(soQueuePosition.getProperty("CurrentListPosition").toString());
                        isBookedIn = true;
                    }

                    if (sGoingHomeZoneUniqueId.equals(zoneUniqueId)) {
                        isBookedIn = true;
                    }

                    String adjacentZonesForManualBookIn;
                    try {
                        adjacentZonesForManualBookIn = soZone.getProperty("AdjacentZonesForManualBookIn").toString().replace("anyType{}", "");
                    } catch (Exception ex) {
                        General.SendError(ex);
                        adjacentZonesForManualBookIn = "";
                    }

                    // BookListType 0 goes to the normal zone list and any other value to the
                    // going-home list; the loop index i is stored with each zone.
                    if (bookListType == 0) {
                        zonesList.add(General.CreateZone(zoneName, zoneCode, numberOfJobs, numberOfVehicles, numberOfAsaps, isBookedIn, secondsSinceBookInToList,
                                i, listFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId, numberOfPriority, validateGpsForManualBookIn, disableAutoBookIn, bookListType, adjacentZonesForManualBookIn, displayFormat));
                    } else {
                        goingHomeZonesList.add(General.CreateZone(zoneName, zoneCode, numberOfJobs, numberOfVehicles, numberOfAsaps, isBookedIn, secondsSinceBookInToList,
                                i, listFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId, numberOfPriority, validateGpsForManualBookIn, disableAutoBookIn, bookListType, adjacentZonesForManualBookIn, displayFormat));
                    }
                }

                // Both lists are assigned whole after the loop, so readers never see a partly
                // built zone list.
                General.session.ZonesData = zonesList;
                General.session.GoingHomeZoneData = goingHomeZonesList;
            } catch (Exception ex) {
                General.SendError(ex);
            }
            //endregion

            //region Channels
            try {
                ArrayList<Channel> channels = new ArrayList<>();
                // With no Channels property, the static channel list becomes empty rather than
                // keeping old data.
                if (soZoneBroadcast.hasProperty("Channels")) {
                    SoapObject soChannels = (SoapObject) soZoneBroadcast.getProperty("Channels");
                    int channelCount = soChannels.getPropertyCount();

                    for (int i = 0; i < channelCount; i++) {
                        SoapObject soChannel = (SoapObject) soChannels.getProperty(i);

                        Channel channel = new Channel();
                        channel.channelId = soChannel.getProperty("channelId").toString();
                        channel.shortName = soChannel.getProperty("shortName").toString();
                        channel.longName = soChannel.getProperty("longName").toString();
                        channel.notes = soChannel.getProperty("notes").toString();
                        channel.isPrimary = Boolean.parseBoolean(soChannel.getProperty("isPrimary").toString());
                        channel.isActive = Boolean.parseBoolean(soChannel.getProperty("isActive").toString());
                        channel.canBookInOut = Boolean.parseBoolean(soChannel.getProperty("canBookInOut").toString());
                        channel.canGetJobStatsForBookedInList = Boolean.parseBoolean(soChannel.getProperty("canGetJobStatsForBookedInList").toString());
                        channel.canGetDriversOnBookedInList = Boolean.parseBoolean(soChannel.getProperty("canGetDriversOnBookedInList").toString());

                        channels.add(channel);
                    }
                }
                AppSession.ChannelData = channels;
            } catch (Exception ex) {
                General.SendError(ex);
            }
            //endregion

            return sCurrentPosition;
        } catch (Exception ex) {
            General.SendError(ex);
            // Errors raised outside the inner catches, such as while building the requests, are
            // rethrown after being sent, so AsyncProcessFillZones logs the message.
            throw ex;
        }
    }

    /**
     * Returns null when the zoneBookInState element or a required field is missing or malformed;
     * ksoap2 lookups and parsing signal these as RuntimeException. Only the response time and the
     * going-home fields are optional, and a null state leaves the zone not booked in.
     */
    private ZoneBookInState parseZoneBookInStateDetails(SoapObject soZone) {
        ZoneBookInState zoneBookInState = new ZoneBookInState();
        try {
            SoapObject soBookInState = (SoapObject) soZone.getProperty("zoneBookInState");

            zoneBookInState.bookInStatusCode = soBookInState.getProperty("bookInStatusCode").toString();
            zoneBookInState.currentListPosition = Integer.parseInt(soBookInState.getProperty("currentListPosition").toString());

            try {
                zoneBookInState.positionResponseTime = General.StringDateToDate(soBookInState.getProperty("positionResponseTime").toString());
            } catch (Exception ex) {
                zoneBookInState.positionResponseTime = null;
            }

            zoneBookInState.secondsSinceBookInToList = Integer.parseInt(soBookInState.getProperty("secondsSinceBookInToList").toString());

            try {
                if (soBookInState.hasProperty("goingHomeZoneCode")) {
                    zoneBookInState.goingHomeZoneCode = soBookInState.getProperty("goingHomeZoneCode").toString().replace("anyType{}", "");
                }
                if (soBookInState.hasProperty("goingHomeZoneUniqueId")) {
                    zoneBookInState.goingHomeZoneUniqueId = soBookInState.getProperty("goingHomeZoneUniqueId").toString().replace("anyType{}", "");
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
        } catch (RuntimeException ex) {
            zoneBookInState = null;
        }
        return zoneBookInState;
    }

    /**
     * Runs fillZones off the main thread; any error message is only logged.
     */
    public class AsyncProcessFillZones extends AsyncTask<String, Long, Void> {
        String error = "", sCurrentPosition = "";
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                sCurrentPosition = fillZones();
            } catch (Exception ex) {
                General.SendError(ex);
                error = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                if (error.length() > 0) {
                    android.util.Log.e(TAG, error);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Polls future jobs every FutureJobsRefreshRateSeconds. When the jobs screen shows the future
     * list (type 4), its refresh button is clicked so that screen updates itself. Otherwise, or if
     * that check throws, the background fetch runs.
     */
    public void startAsynchronousGetFutureJobsTimer() {
        final Handler handler = new Handler();
        timerGetFutureJobs = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (General._CurrentActivity instanceof JobsActivity && ((JobsActivity) General._CurrentActivity).iSelectedJobType == 4) {
                                ((JobsActivity) General._CurrentActivity).btnRefresh.performClick();
                            } else {
                                try {
                                    new AsyncProcessGetFutureJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                } catch (Exception ignored) {

                                }
                            }
                        } catch (Exception exc) {
                            try {
                                //Run even if error when checking current activity
                                new AsyncProcessGetFutureJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            } catch (Exception ignored) {

                            }
                        }
                    }
                });
            }
        };
        timerGetFutureJobs.schedule(doAsynchronousTask, 0, General.session.providerSettings.FutureJobsRefreshRateSeconds * 1000);
    }

    /**
     * Static, so it reaches the UI only through static fields. It merges fetched messages into the
     * session list, drops expired fleet messages, pops up a new direct message and refreshes the
     * UI.
     */
    public static class AsyncProcessMessages extends AsyncTask<String, Long, Void> {
        private ArrayList<DriverMessage> arr;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            // Count taken before fetching; a longer list afterwards is what allows the popup.
            General.session.iMessageCount = General.session.myMessages.size();
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                arr = General.GetMessages();
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                if (arr != null) {
                    ArrayList<DriverMessage> list = new ArrayList<>();

                    if (General.session.myMessages != null) {
                        list.addAll(General.session.myMessages);
                    }

                    // Fetched messages replace entries with the same MessageId. Each new one is
                    // inserted at index 0, so the last new message fetched ends up first.
                    if (!list.isEmpty()) {
                        for (DriverMessage message :
                                arr) {
                            boolean replaced = false;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).MessageId == (message.MessageId)) {
                                    list.set(i, message);

                                    replaced = true;
                                    break;
                                }
                            }

                            if (!replaced) {
                                list.add(0, message);
                            }

                        }
                    } else {
                        list.addAll(arr);
                    }

                    // Message types 2 and 3 older than the limit are removed, counting in whole
                    // minutes. With a limit of 60, a message inserted 90 minutes ago gives 90 >
                    // 60, so it is removed and, if unread, the unread count drops by one.
                    if (General.session.providerSettings.messagesTabSettings.removeFleetMessagesAfterMinutes > 0) {
                        ArrayList<DriverMessage> messagesToRemove = new ArrayList<>();
                        for (DriverMessage x : list) {
                            if (x.MessageType == 3 || x.MessageType == 2) {
                                long millis = x.InsertDateTime.getTime();
                                long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
                                long minutesSinceNow = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - minutes;

                                if (General.isDebugging) Log.e("MessageAgeInMinutes SAB", String.valueOf(minutesSinceNow));

                                if (minutesSinceNow > General.session.providerSettings.messagesTabSettings.removeFleetMessagesAfterMinutes) {
                                    messagesToRemove.add(x);
                                    if (General.isDebugging)
                                        Log.e("MessageAgeInMinutes SAB", "Message removed - " + minutesSinceNow);

                                    if (!x.isRead) {
                                        General.session.iUnreadMessages--;
                                    }
                                }
                            }
                        }

                        list.removeAll(messagesToRemove);
                    }

                    General.session.myMessages = list;
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                if (General.session.myMessages != null && General.session.myMessages.size() > 0) {
                    // A popup shows only when the first message has DeliveryType 1, the list grew
                    // during this poll, the sign screen is not showing and the message is unread.
                    // It is then marked read, so later polls do not show it again.
                    if (General.session.myMessages.get(0).DeliveryType == 1) {
                        if (General.session.iMessageCount < General.session.myMessages.size()) {
                            if (!(General._CurrentActivity instanceof NameSignActivity)) {
                                //show pop up messagescreen here
                                Intent intent = new Intent(General._CurrentActivity, PopupMessageActivity.class);

                                DriverMessage message = new DriverMessage();
                                message = General.session.myMessages.get(0);
                                if (!message.isRead) {
                                    String dateTime = "";

                                    dateTime = General.dayFormat().format(message.InsertDateTime) + " at " + General.formatTime(message.InsertDateTime) + " (" + General.secondsToString(System.currentTimeMillis() - message.InsertDateTime.getTime()) + ") ";

                                    Bundle b = new Bundle();
                                    b.putInt("MessageId", message.MessageId);
                                    b.putString("MessageDateTime", dateTime);
                                    b.putString("MessageFrom", String.valueOf(message.MessageFrom));
                                    b.putString("MessageDetail", message.MessageDetail);


                                    //set Data into intent
                                    intent.putExtras(b);
                                    General._CurrentActivity.showPopupMessage(intent);

                                    General.session.myMessages.get(0).isRead = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {

                if (autoBookinCallbacks != null) {
                    autoBookinCallbacks.updateMessages(General.session.myMessages);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            if (General._CurrentActivity != null) {
                if (General._CurrentActivity instanceof BottomMenuActivity) {
                    ((BottomMenuActivity) General._CurrentActivity).ShowMessages();
                }
            }
        }
    }

    /**
     * Downloads the provider's regions and appends each one to regionsData with its type, name,
     * colors, selection order, book-in code and coordinates. A missing bookInCode falls back to
     * the region name. Errors are sent and the list is returned as far as it was filled.
     */
    public ArrayList<PolygonRegion> getRegionData() throws Exception {
        try {
            PolygonRegion polygonRegion;
            double dLatitude;
            double dLongitude;

            GetRegionsMapInput getRegionsMapInput = new GetRegionsMapInput();
            getRegionsMapInput.DriverId = General.session.getDriverAuthInput().DriverId;
            getRegionsMapInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.type = GetRegionsMapInput.class;
            propertyInfo.name = "getRegionsMapInput";
            propertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
            propertyInfo.setValue(getRegionsMapInput);

            SoapObject request = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetRegionsMap", GetRegionsMapResult.class.getSimpleName(), GetRegionsMapResult.class, false, false, false, propertyInfo);
            SoapObject soZones = (SoapObject) request.getProperty("polygonRegions");

            int zoneCount = soZones.getPropertyCount();

            // The lookup sees the regions only once the whole list is in.
            synchronized (regionsData) {
                for (int i = 0; i < zoneCount; i++) {
                    SoapObject soZone = (SoapObject) soZones.getProperty(i);
                    final int regionType = Integer.parseInt(soZone.getProperty("regionType").toString());
                    final String regionName = soZone.getProperty("regionName").toString();
                    final String strFillColor = soZone.getProperty("fillColor").toString();
                    final String strStrokeColor = soZone.getProperty("strokeColor").toString();
                    final int selectionOrder = Integer.parseInt(soZone.getProperty("selectionOrder").toString());

                    String sBookInCode = regionName;
                    try {
                        sBookInCode = soZone.getProperty("bookInCode").toString();
                    } catch (Exception ex) {

                    }

                    SoapObject soCoordinates = (SoapObject) soZone.getProperty("coordinates");

                    int coordinatesCount = soCoordinates.getPropertyCount();

                    LatLng[] regionsList = new LatLng[coordinatesCount];

                    for (int j = 0; j < coordinatesCount; j++) {
                        SoapObject soCoordinate = (SoapObject) soCoordinates.getProperty(j);

                        dLatitude = Double.valueOf(soCoordinate.getProperty("Latitude").toString());
                        dLongitude = Double.valueOf(soCoordinate.getProperty("Longitude").toString());
                        regionsList[j] = new LatLng(dLatitude, dLongitude);

                    }

                    //Creating Region Object
                    polygonRegion = CreateRegion(regionType, regionName, strFillColor, strStrokeColor, selectionOrder, sBookInCode, regionsList, i);

                    regionsData.add(polygonRegion);
                }
            }


        } catch (Exception ex) {
            General.SendError(ex);
        }
        return this.regionsData;

    }

    private PolygonRegion CreateRegion(int regionType, String regionName, String fillColor, String strokeColor,
                                       int selectionOrder, String bookInCode, LatLng[] regionsList, int indexInList) {
        PolygonRegion region = new PolygonRegion();
        try {
            region.setRegionType(regionType);
            region.setRegionName(regionName);
            region.setFillColor(fillColor);
            region.setStrokeColor(strokeColor);
            region.setSelectionOrder(selectionOrder);
            region.setBookInCode(bookInCode);
            region.setGeoCoordinateList(regionsList);
            region.setIndexInList(indexInList);
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return region;
    }


    /**
     * Polls the driver's current jobs (list type 1). When POB monitoring is on, the loop stops at
     * the first job with dispatch status 120 whose detail loads, making it the monitored job, and
     * onPostExecute runs the geofence check for it.
     */
    private class AsyncProcessGetCurrentJobs extends AsyncTask<String, Long, Void> {

        int iPickupLocationType = 0;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            if (General.isDebugging) {
                android.util.Log.e("GetCurrentJobs", "ServiceAutoBookin AsyncProcessGetCurrentJobs running");
            }
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                General.myCurrentJobs = General.GetJobs(1);

                if (General.myCurrentJobs != null) {
                    // mainOption 0 turns POB monitoring off, so no job is selected here.
                    if (General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption != 0) {
                        for (JobSummary job : General.myCurrentJobs) {
                            if (job.DispatchStatus == 120) {
                                try {
                                    GetRidePricingDetailResult jobDetail = General.GetJobDetail(job.ResNo, 1, job.JobNo);

                                    pobMonitoringSelectedJob = jobDetail.JobDetail;
                                    blPOBMonitorIsActive = true;

                                    iPickupLocationType = job.PickupLocationType;
                                    break;
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                }
                            }
                            blPOBMonitorIsActive = false;
                        }
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                // The jobs tab blinks while myJobsChanged is positive and stops blinking
                // otherwise.
                if (General.myJobsChanged > 0) {
                    if (General._CurrentActivity != null) {
                        if (General._CurrentActivity instanceof BottomMenuActivity)
                            ((BottomMenuActivity) General._CurrentActivity).StartBlinkJobs();
                    }
                } else {
                    if (General._CurrentActivity != null) {
                        if (General._CurrentActivity instanceof BottomMenuActivity)
                            ((BottomMenuActivity) General._CurrentActivity).EndBlinkJobs();
                    }
                }

                if (General._CurrentActivity != null) {
                    if (General._CurrentActivity instanceof BottomMenuActivity)
                        ((BottomMenuActivity) General._CurrentActivity).ShowJobs();
                }

                // Without active monitoring, the monitored job is dropped.
                if (blPOBMonitorIsActive) {
                    RunPOBMonitoring(iPickupLocationType);
                } else {
                    pobMonitoringSelectedJob = null;
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Shared by the current-jobs poll, the POB countdown and the status update: whether monitoring
     * is active, the job being watched, and whether a status update is in flight.
     */
    boolean blPOBMonitorIsActive = false;
    Job pobMonitoringSelectedJob = null;
    boolean blAsyncUpdateJobStatusRunning = false;

    /**
     * Polls job stats for a new job offer, then a packet offer, then a standby offer, and shows
     * the first one found. It also syncs the ready-to-work flag from the server: captured in
     * onPreExecute, overwritten from the response, and written to the session in onPostExecute on
     * the main thread.
     */
    private static class AsyncProcessGetNewJobOffers extends AsyncTask<String, Long, Void> {

        SoapObject soGetJobOfferDetail = null;
        boolean blDriverReadyToWork;

        @Override
        protected void onPreExecute() {
            blDriverReadyToWork = General.session.driverReadyToWork.getValue();
            General.LogTaskName(this);
            if (General.isDebugging) {
                android.util.Log.e("AsyncProcessGetNewJobOffers", "ServiceAutoBookin AsyncProcessGetNewJobOffers running");
            }
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                final String xmlnsURL = "http://www.groundwidgets.com/DriverNet";
                SoapObject soGetJobStats = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetJobStats", GetJobStatsResult.class.getSimpleName(), GetJobStatsResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

                if (soGetJobStats != null) {
                    String newJobResNo = "";
                    try {
                        if (soGetJobStats.hasProperty("NewJobResNo")) {
                            newJobResNo = soGetJobStats.getProperty("NewJobResNo").toString().replace("anyType{}", "");
                            if (General.isDebugging) Log.e("NewJobOffer", "Res No: " + newJobResNo);
                        } else {
                            newJobResNo = "";
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    try {
                        if (soGetJobStats.hasProperty("driverIsSignedOnReadyToWork")) {
                            boolean blNewValue = Boolean.parseBoolean(soGetJobStats.getProperty("driverIsSignedOnReadyToWork").toString());
                            blDriverReadyToWork = blNewValue;
                            // When ready-to-work changes, the zone lookup reruns on the UI thread
                            // with the warning skipped, unless a zone warning is already showing,
                            // and the zones screen refreshes.
                            if (General.session.driverReadyToWork.getValue() != (blNewValue)) {
                                try {
                                    General._CurrentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (!blZoneChangeWarningShowing) {
                                                    ServiceAutoBookin.getInstance().runOnLocationChanged(General.session.currentLocation, true);
                                                }
                                            } catch (Exception ex) {
                                                General.LogError(ex);
                                            }

                                            try {
                                                if (General._CurrentActivity instanceof ZonesActivity) {

                                                    ((ZonesActivity) General._CurrentActivity).refresh();
                                                }
                                            } catch (Exception exc) {
                                                General.SendError(exc);
                                            }
                                        }
                                    });

                                } catch (Exception ex) {
                                    General.LogError(ex);
                                }
                            }

                            if (General.isDebugging) {
                                android.util.Log.e("ReadyToWork - JobOffer", String.valueOf(blDriverReadyToWork));
                            }
                        }
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }

                    // A job offer takes priority; packet and standby offers are checked only when
                    // no new job reservation number came back.
                    if (!newJobResNo.isEmpty()) {
                        Date providerCurrentDateTimeGMT = General.parseDate(soGetJobStats.getProperty("ProviderCurrentDateTimeGMT").toString());
                        Date newJobDispatchDateTimeActualGMT = General.parseDate(soGetJobStats.getProperty("NewJobDispatchDateTimeActualGMT").toString());

                        // Elapsed offer time is measured on the provider's clock, and the offset
                        // between device and provider is kept separately. Example: an offer
                        // dispatched 15 s before the provider's current time, with a 30 s accept
                        // timeout, leaves 15 s remaining.
                        long iSecondsFromNewJobOffer = (providerCurrentDateTimeGMT.getTime() - newJobDispatchDateTimeActualGMT.getTime()) / 1000;
                        long iProviderDeviceTimeDifference = General.GetUTCdatetimeAsDate().getTime() - providerCurrentDateTimeGMT.getTime();

                        // An offer already on the offer screen is not shown again, but the sound
                        // below still plays on every poll that returns an offer.
                        if (!General.session.IsInNewJobOfferScreen || !General.session.NewJobOfferResNo.equals(newJobResNo)) {
                            General.session.NewJobOfferResNo = newJobResNo;

                            General.session.NewJobOfferSecondsRemaining = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsFromNewJobOffer;

                            try {
                                if (General.isDebugging) {
                                    android.util.Log.e("NewJobOfferSecondsRemaining", "ServiceAutoBookin AsyncProcessGetNewJobOffers - " + General.session.NewJobOfferSecondsRemaining);
                                }
                            } catch (Exception ex) {

                            }

                            General.session.NewJobDispatchDateTimeActualGMT = newJobDispatchDateTimeActualGMT;
                            General.session.DifferenceWithProviderDateTime = iProviderDeviceTimeDifference;
                            if (General.isDebugging) {
                                Log.e("JobOfferDebugging", "ServiceNewJobOfferChecker run - ResNo: " + General.session.NewJobOfferResNo);
                            }

                            //Load new job offer details
                            if (General.session.getProviderSettings().JobOfferDataSource == 1) {
                                try {
                                    GetJobOfferDetailInput getJobOfferDetailInput = new GetJobOfferDetailInput();
                                    getJobOfferDetailInput.DriverId = General.session.getDriverAuthInput().DriverId;
                                    getJobOfferDetailInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                                    getJobOfferDetailInput.jobResNo = newJobResNo;

                                    PropertyInfo propertyInfo = new PropertyInfo();
                                    propertyInfo.type = GetJobOfferDetailInput.class;
                                    propertyInfo.name = "getJobOfferDetailInput";
                                    propertyInfo.setNamespace(xmlnsURL);
                                    propertyInfo.setValue(getJobOfferDetailInput);

                                    soGetJobOfferDetail = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetJobOfferDetail", GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false, false, false, propertyInfo);
                                    try {
                                        int iResult = Integer.parseInt(soGetJobOfferDetail.getProperty("ResultCode").toString());
                                    } catch (Exception exc) {
                                        General.SendError(exc);
                                    }
                                } catch (Exception exc) {
                                    General.SendError(exc);
                                }

                                General.ShowNewDetailedJobOffer(General._CurrentActivity, soGetJobOfferDetail, newJobResNo, iSecondsFromNewJobOffer, newJobDispatchDateTimeActualGMT, iProviderDeviceTimeDifference, true);
                            } else {
                                General.ShowNewJobOffer(General._CurrentActivity, newJobResNo, iSecondsFromNewJobOffer, newJobDispatchDateTimeActualGMT, iProviderDeviceTimeDifference, true);
                            }

                        }

                        General.PlaySound("SettingsNewJobOffer");

                    } else {
                        //region Packet Offer detail
                        String newPacketId = "";

                        if (soGetJobStats.hasProperty("newPacketId")) {
                            newPacketId = soGetJobStats.getProperty("newPacketId").toString().replace("anyType{}", "");
                        }

                        if (!newPacketId.isEmpty()) {
                            // If that packet is already on the offer screen, the task ends with no
                            // new dialog and no sound.
                            if (General.session.IsInNewJobOfferScreen && newPacketId.equals(General.session.NewPacketOfferId)) {
                                return null;
                            }
                            try {
                                GetPacketOfferDetailInput getPacketOfferDetailInput = new GetPacketOfferDetailInput();
                                getPacketOfferDetailInput.DriverId = General.session.getDriverAuthInput().DriverId;
                                getPacketOfferDetailInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                                getPacketOfferDetailInput.packetId = newPacketId;

                                PropertyInfo propertyInfo = new PropertyInfo();
                                propertyInfo.type = GetPacketOfferDetailInput.class;
                                propertyInfo.name = "getPacketOfferDetailInput";
                                propertyInfo.setNamespace(xmlnsURL);
                                propertyInfo.setValue(getPacketOfferDetailInput);

                                soGetJobOfferDetail = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetPacketOfferDetail", GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false, false, false, propertyInfo);
                                try {
                                    int iResult = Integer.parseInt(soGetJobOfferDetail.getProperty("ResultCode").toString());

                                    PacketDetail arr = General.ParsePacketDetail((SoapObject) soGetJobOfferDetail.getProperty("packetDetail"));

                                    if (General.session.SelectedPacketDetail == null) {
                                        General.session.SelectedPacketDetail = new GetPacketDetailResult();
                                    }

                                    General.session.SelectedPacketDetail.packetDetail = arr;

                                    try {
                                        General.ShowPacketOfferDetails(General._CurrentActivity, arr);
                                    } catch (Exception e) {
                                        General.SendError(e);
                                    }

                                } catch (Exception exc) {
                                    General.SendError(exc);
                                }
                            } catch (Exception exc) {
                                General.SendError(exc);
                            }
                            General.PlaySound("SettingsNewJobOffer");

                        } else {
                            //region StandBy Job Offer
                            if (soGetJobStats.hasProperty("newStandbyJobId")) {
                                String newStandbyJobId = soGetJobStats.getProperty("newStandbyJobId").toString().replace("anyType{}", "");
                                if (!newStandbyJobId.isEmpty()) {
                                    // A standby offer is shown, with sound, unless the same one is
                                    // already on the offer screen.
                                    if (!General.session.IsInNewJobOfferScreen || !newStandbyJobId.equals(General.session.NewStandByJobId)) {
                                        try {
                                            GetStandbyJobDetailInput input = new GetStandbyJobDetailInput();
                                            input.DriverId = General.session.getDriverAuthInput().DriverId;
                                            input.DriverPin = General.session.getDriverAuthInput().DriverPin;
                                            input.standbyJobId = newStandbyJobId;

                                            PropertyInfo propertyInfo = new PropertyInfo();
                                            propertyInfo.type = GetStandbyJobDetailInput.class;
                                            propertyInfo.name = "getStandbyJobDetailInput";
                                            propertyInfo.setNamespace(xmlnsURL);
                                            propertyInfo.setValue(input);

                                            soGetJobOfferDetail = General.CreateSoapRequest(xmlnsURL, General.session.getDriverNetServerURL(), "GetStandbyJobDetail", GetStandbyJobDetailResult.class.getSimpleName(), GetStandbyJobDetailResult.class, false, false, false, propertyInfo);
                                            try {
                                                int iResult = Integer.parseInt(soGetJobOfferDetail.getProperty("ResultCode").toString());

                                                StandbyJobDetail arr = General.ParseStandbyJobDetail((SoapObject) soGetJobOfferDetail.getProperty("packetDetail"));

                                                if (General.isDebugging) {
                                                    android.util.Log.e("StandbyJobOffer", arr.standbyJobId);
                                                }

                                                try {
                                                    General.ShowStandbyJobOfferDetails(General._CurrentActivity, arr);
                                                } catch (Exception e) {
                                                    General.SendError(e);
                                                }

                                            } catch (Exception exc) {
                                                General.SendError(exc);
                                            }
                                        } catch (Exception exc) {
                                            General.SendError(exc);
                                        }

                                        General.PlaySound("SettingsNewJobOffer");
                                    }
                                }
                            }
                            //endregion
                        }
                        //endregion
                    }
                }
            } catch (Exception exc) {
                General.SendError(exc);
            }
            return null;
        }


        @Override
        protected void onPostExecute(final Void result) {
            try {
                // Written only when the value changed, on the main thread.
                if (blDriverReadyToWork != General.session.driverReadyToWork.getValue()) {
                    General.session.driverReadyToWork.setValue(blDriverReadyToWork);
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
        }

    }

    /**
     * Downloads waypoint polygons. Only a 999 result replaces WaypointRegionsData, with an empty
     * list when the response has none; any other result keeps the old data in use.
     */
    private void fillWaypoints() {
        try {
            GetWaypointRegionsInput input = new GetWaypointRegionsInput();
            input.DriverId = General.session.getDriverAuthInput().DriverId;
            input.DriverPin = General.session.getDriverAuthInput().DriverPin;
            input.SessionToken = General.session.sessionToken;

            SoapObject readyRequest = null;

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.type = GetWaypointRegionsInput.class;
            propertyInfo.name = "getWaypointRegionsInput";
            propertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
            propertyInfo.setValue(input);

            readyRequest = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetWaypointRegions", GetWaypointRegionsResult.class.getSimpleName(), GetWaypointRegionsResult.class, false, false, false, propertyInfo);

            SoapObject result = readyRequest;

            try {
                int resultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                if (resultCode == 999) {
                    General.session.WaypointRegionsData = new ArrayList<>();
                    if (result.hasProperty("waypointRegions")) {
                        SoapObject soWaypointRegions = (SoapObject) result.getProperty("waypointRegions");
                        int waypointRegionsCount = soWaypointRegions.getPropertyCount();

                        for (int i = 0; i < waypointRegionsCount; i++) {
                            SoapObject soWaypoint = (SoapObject) soWaypointRegions.getProperty(i);

                            WaypointRegion region = new WaypointRegion();
                            region.waypointId = Integer.parseInt(soWaypoint.getProperty("waypointId").toString());
                            region.selectionOrder = Integer.parseInt(soWaypoint.getProperty("selectionOrder").toString());
                            region.waypointTitle = soWaypoint.getProperty("waypointTitle").toString();
                            region.waypointDescription = soWaypoint.getProperty("waypointDescription").toString();
                            region.fillColor = soWaypoint.getProperty("fillColor").toString();
                            region.strokeColor = soWaypoint.getProperty("strokeColor").toString();
                            region.coordinates = new ArrayList<>();

                            SoapObject soCoordinates = (SoapObject) soWaypoint.getProperty("coordinates");
                            int coordinatesCount = soCoordinates.getPropertyCount();

                            for (int j = 0; j < coordinatesCount; j++) {
                                SoapObject soCoordinate = (SoapObject) soCoordinates.getProperty(j);

                                GeoCoordinate coordinate = new GeoCoordinate();
                                coordinate.Latitude = Double.valueOf(soCoordinate.getProperty("Latitude").toString());
                                coordinate.Longitude = Double.valueOf(soCoordinate.getProperty("Longitude").toString());

                                region.coordinates.add(coordinate);
                            }

                            General.session.WaypointRegionsData.add(region);
                        }
                    }
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }


    public class AsyncProcessFillWaypoints extends AsyncTask<String, Long, Void> {
        String error = "", sCurrentPosition = "";
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                fillWaypoints();
            } catch (Exception ex) {
                General.SendError(ex);
                error = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                if (error.length() > 0) {
                    android.util.Log.e(TAG, error);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

        }
    }

    /**
     * Downloads regions into the session, then runs a zone lookup so the book-in zone is known as
     * soon as regions exist.
     */
    public class AsyncProcessGetRegions extends AsyncTask<String, Long, Void> {
        String error = "", sCurrentPosition = "";
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                General.session.RegionsData = getRegionData();
            } catch (Exception ex) {
                General.SendError(ex);
                error = ex.getMessage();
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Compute the current book-in zone from the current location and the newly downloaded regions.
            try {
                new AsyncProcessGetCurrentBookInZoneByLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
