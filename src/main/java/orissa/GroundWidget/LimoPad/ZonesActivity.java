/*
 * Shows the driver the dispatch zones with their ride, vehicle, priority and ASAP counts, and lets
 * the driver book into or out of a zone, pick a book-in status, choose a going-home zone and
 * switch availability. Data comes from SOAP calls on background AsyncTasks: AsyncProcess runs
 * fillZones, which stores the parsed zones and channels in the shared session and returns the
 * position text, and its onPostExecute hands that text to BindData to rebuild the ListView. A row
 * tap goes through setBookInByPosition, which picks book in, book out or both from
 * iLastBookedInIndexOfZone, shows a dialog and starts AsyncBookInOut. That task reports back to
 * bookInOutFinished, which reloads the list. Refreshes come from onResume, a Timer started in
 * onStart, the driverReadyToWork LiveData observer and callbacks from the bound ServiceAutoBookin,
 * and state is shared through General.session and static fields of ServiceAutoBookin.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.BookInStatus;
import orissa.GroundWidget.LimoPad.DriverNet.BookedInResListItem;
import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchListItem;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriversOnBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriversOnBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetZoneBroadcastResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobStatsListItem;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * Implements AutoBookinCallbacks so the bound ServiceAutoBookin can ask this screen to reload. The
 * link is made in onServiceConnected and removed in onDestroy.
 */
public class ZonesActivity extends BottomMenuActivity implements ServiceAutoBookin.AutoBookinCallbacks {
    /**
     * Set true in onServiceConnected and false on disconnect or in onDestroy. onResume binds again
     * only while it is false, and onDestroy clears the service callbacks and unbinds only while it
     * is true.
     */
    private boolean boundToService = false;

    /**
     * Book-in actions, sent as text in the second slot of every AsyncBookInOut request and passed
     * back to bookInOutFinished: 1 books out of the current zone and into another, 2 is a plain
     * book in, 3 is a book out. bookInOutFinished titles a failure of 1 or 2 as a failed book in
     * and anything else as a plain error.
     */
    public int CONST_BOOK_IN_OUT = 1;
    public int CONST_BOOK_IN = 2;
    public int CONST_BOOK_OUT = 3;
    /**
     * Action chosen by the last setBookInByPosition call and changed again by the status dialogs.
     * The dialog handlers read this field when they are tapped, not when they are built.
     * ShowGoingHomeListPopup and showDialogForStillWorking also send whatever it holds at that
     * moment.
     */
    int iBookInOutButtonCondition;

    /**
     * Settings copy taken once in onCreate. Other code reads either this copy or
     * session.getProviderSettings(), and showDialogForStillWorking changes this copy and writes it
     * back to the session.
     */
    ProviderSettings providerSettings;

    ListView lstvZones;
    Button btnOptions;
    ImageButton btnRefresh;
    TextView txvLastRefresh, txvAutoRefreshTime;
    TextView txvPriorityLabelHeading;
    TextView txvVehiclesLabelHeading;
    TextView txvRidesLabelHeading;
    TextView txvASAPLabelHeading;
    TextView txvEmpty;
    RelativeLayout rlTopBar;
    /**
     * Thread started by AsyncProcess.onPostExecute after each load. It wakes every second to
     * update the seconds-ago text next to the last refresh time. Each load interrupts the previous
     * thread before starting a new one, and onDestroy interrupts the last one.
     */
    private Thread tZonesRefreshTimer = null;
    TextView tvBottomMenuCurrentZone, tvBottomMenuBookInTimer, tvBottomMenuPosition;
    long bookedInStartTime = -1;
    /**
     * A value of -1 means not booked in. setBookInByPosition compares this field with the tapped
     * row to choose book in, book out, or book out and then in. It is written from several places:
     * fillZones and attachEvents write the row the zone takes in its list, and getView writes the
     * adapter row.
     */
    public int iLastBookedInIndexOfZone = -1;
    /**
     * Repeating timer created in onStart that calls TimerMethod at the provider's refresh rate.
     * onStop and onDestroy cancel it.
     */
    private Timer tmrRefreshZone;
    /**
     * Handler and runnable of the one-second booked-in counter started by startZoneBookInTimer.
     * Only one pair is live at a time, because each call removes the previous runnable before
     * posting a new one.
     */
    Handler refreshHandler;
    Runnable timedTask;
    /**
     * True from AsyncProcess.onPreExecute until the end of its onPostExecute. Timer_Tick skips a
     * tick while it is set, so loads started by the timer do not overlap. refresh and
     * AsyncProcessCheckPosition start loads without checking it.
     */
    boolean blIsFillStarted = false;
    long lBookInTimerSeconds = 0;
    TextView tvMultiChannelTitle;
    /**
     * Posts timerRunnable in onResume. onPause and onDestroy remove it.
     */
    Handler timerHandler = new Handler();
    public Location currentLocation;
    /**
     * Zones with at least one ride, ASAP or vehicle, rebuilt by BindData when ShowOnlyActiveZones
     * is set. The Options popup rebinds this list when switching back from the going-home list.
     */
    ArrayList<HashMap<String, Object>> availableZones;
    /**
     * Time of the last finished load in 24-hour form, written by AsyncProcess and shown before the
     * seconds-ago counter.
     */
    private String sLastRefreshTime = "";
    private ViewHolder selectedZoneViewHolder;
    /**
     * Set by the refresh button and the Check Position option. AsyncProcessCheckPosition shows a
     * failure toast only while it is set and always clears it when done, so timer and service
     * refreshes stay silent.
     */
    private boolean blShowGetQueuePositionMessage = false;

    /**
     * The switch's listener sends availability changes. setChecked from code also fires it, but
     * the listener sends only when the new state differs from session.driverReadyToWork. So code
     * that just syncs the switch to that value sends nothing.
     */
    public Switch readyToWorkSwitch;
    /**
     * ivZoneMask is made visible while the driver is unavailable and hidden once available.
     * ivReadyToWorkSwitch shows the switch_available or switch_unavailable image to match.
     */
    ImageView ivZoneMask, ivReadyToWorkSwitch;
    ProgressBar prgbZones;
    RelativeLayout rlStatusBar;
    ImageButton btnGlobe;
    LinearLayout llReadyToWorkSwitch;
    LinearLayout llMultiChannel;
    /**
     * Recreated on every tap of the channel bar, so it always lists the channels from the latest
     * load.
     */
    ListPopupWindow channelPopupList;
    ListView listChannels;
    TextView txvHeading;
    View mapView;

    /**
     * Child views of one zoneslistview row, stored as the row's tag so getView can rebind a
     * recycled row without looking up its views again.
     */
    static class ViewHolder {
        TextView txvZoneName;
        TextView txvRides;
        TextView txvPriority;
        TextView txvVehicles;
        TextView txvASAP;
        TextView txvListIsFrozen;
        Button btnBook;
        TextView txvBookedInTimer;
        TextView txvBookPosition;
        TextView txvBookInStatusDescription;
        RelativeLayout rlMainBar;
    }

    LocationManager locationManager;
    Criteria criteria;

    /**
     * Setup order: views are looked up, attachEvents wires the listeners and syncs the switch,
     * BindData shows whatever zones the session already holds, and refresh starts a fresh load.
     * refresh sits in its own try, so it still runs when the first block fails, and its own
     * failures are dropped without a report.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate is called, so the views already exist when
            // the base class's onCreate runs.
            setContentView(R.layout.zones);
            super.onCreate(savedInstanceState);
            Log.d("ZonesActivity", "onCreate");

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvHeading.setText(getString(R.string.title_zones));
            // Read once here. A settings change made later through the session only reaches the
            // code that reads session.getProviderSettings() directly.
            providerSettings = General.session.getProviderSettings();
            rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
            btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
            btnOptions = (Button) findViewById(R.id.btnOptions);
            txvLastRefresh = (TextView) findViewById(R.id.txvLastRefresh);
            txvAutoRefreshTime = (TextView) findViewById(R.id.txvAutoRefreshTime);
            prgbZones = (ProgressBar) findViewById(R.id.prgbZones);
            txvEmpty = (TextView) findViewById(R.id.txvEmpty);
            rlStatusBar = (RelativeLayout) findViewById(R.id.rlStatusBar);
            btnGlobe = (ImageButton) findViewById(R.id.btnbGlobe);
            llReadyToWorkSwitch = (LinearLayout) findViewById(R.id.llReadyToWorkSwitch);
            llMultiChannel = (LinearLayout) findViewById(R.id.llMultiChannel);
            llMultiChannel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChannelPopupList();
                }
            });
            ivZoneMask = (ImageView) findViewById(R.id.ivZoneMask);
            readyToWorkSwitch = (Switch) findViewById(R.id.readyToWorkSwitch);
            ivReadyToWorkSwitch = (ImageView) findViewById(R.id.ivReadyToWorkSwitch);
            tvBottomMenuCurrentZone = (TextView) findViewById(R.id.tvBottomMenuCurrentZone);
            tvBottomMenuBookInTimer = (TextView) findViewById(R.id.tvBottomMenuBookInTimer);
            tvBottomMenuPosition = (TextView) findViewById(R.id.tvBottomMenuPosition);

            tvMultiChannelTitle = (TextView) findViewById(R.id.tvMultiChannelTitle);

            txvPriorityLabelHeading = (TextView) findViewById(R.id.txvPriorityLabelHeading);
            txvVehiclesLabelHeading = (TextView) findViewById(R.id.txvVehiclesLabelHeading);
            txvRidesLabelHeading = (TextView) findViewById(R.id.txvRidesLabelHeading);
            txvASAPLabelHeading = (TextView) findViewById(R.id.txvASAPLabelHeading);
            // Only priorityColumnOption 1 shows the priority heading here. getView applies the
            // same test to each newly inflated row's priority column.
            if (providerSettings.zonesTabSettings.priorityColumnOption == 1) {
                txvPriorityLabelHeading.setVisibility(View.VISIBLE);
            }

            attachEvents();
            // Shows the zones cached in the session from an earlier load, using the stored
            // position text. BindData returns at once when nothing has been loaded yet.
            BindData(General.CurrentPosition);

        } catch (Exception e) {
            e.printStackTrace();
            General.SendError(e);
        }
        try {
            refresh();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a modal popup over AppSession.ChannelData, as filled by the last fillZones, anchored
     * below the top bar.
     */
    private void showChannelPopupList() {
        channelPopupList = new ListPopupWindow(this);
        channelPopupList.setModal(true);
        channelPopupList.setAdapter(new ChannelListAdapter(AppSession.ChannelData, this));
        channelPopupList.setOnItemClickListener(channelListItemClickListener);
        channelPopupList.setAnchorView(rlTopBar);
        channelPopupList.show();

    }

    /**
     * Row 0 opens a new ZonesActivity. Any other row stores its index in
     * session.iChannelListPosition and opens ChannelZonesActivity. onStart resets that index to 0
     * whenever this screen starts again.
     */
    private AdapterView.OnItemClickListener channelListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int iPosition, long id) {
            if (iPosition != 0) {
                General.session.iChannelListPosition = iPosition;
                final Intent intent = new Intent(ZonesActivity.this, ChannelZonesActivity.class);
                startActivity(intent);
            } else {
                final Intent intent = new Intent(ZonesActivity.this, ZonesActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Runs on the UI thread after the server accepted going unavailable. It marks the driver not
     * ready, books out of the zone tied to the current GPS region when there is one, clears the
     * booked-in zone fields in the session, masks the list, disables Options and reloads.
     */
    public void readyToWorkUnavailableSuccess() {
        ServiceAutoBookin.blCanUseAutoBookin = true;
        // The LiveData is written only when the value changes. Its observer from onStart calls
        // refresh on every value set, so this check avoids an extra reload.
        if (General.session.driverReadyToWork.getValue()) {
            General.session.driverReadyToWork.setValue(false);
        }
        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
        // The book out goes to the region's bookInCode, not to the zone booked through the list.
        // With no current region nothing is sent, but the session fields below are still cleared.
        if (General.session.currentRegion != null && General.session.currentRegion.bookInCode != null) {
            // This is the only request here whose fifth value is "2". The row dialogs send "0" and
            // showDialogForStillWorking sends "1".
            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                @Override
                public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                    bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{
                            String.valueOf(General.session.currentRegion.bookInCode),
                            String.valueOf(CONST_BOOK_OUT),
                            "", "1","2"
                    });
        }


        // Cleared right after starting the request rather than in its callback. This means a later
        // readyToWorkSuccess treats lastZoneBookedIn as empty and books in again, even in the same
        // region.
        General.session.lastZoneBookedIn = "";
        General.session.currentBookInZoneName = "";
        General.session.setCurrentBookInZone("", "");
        // Masks the list and disables Options straight away, before the book-out result arrives.
        ivZoneMask.setVisibility(View.VISIBLE);
        btnOptions.setEnabled(false);
        btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
        ShowBookOut();
        refresh();
    }

    /**
     * When BookInMethod is 3, books the driver into the zone whose ZoneCode matches the current
     * GPS region's bookInCode, unless that zone has DisableAutoBookIn. lastZoneBookedIn keeps the
     * region name, so going available again in the same region does not book in twice. Other
     * BookInMethod values only update the switch, mask and buttons before reloading.
     */
    public void readyToWorkSuccess() {
        if (General.isDebugging) {
            Log.e("GPSDebugging ReadyToWorkDebugging", "readyToWorkSuccess running");
        }
        // Set on both success paths, available and unavailable.
        ServiceAutoBookin.blCanUseAutoBookin = true;
        if (!General.session.driverReadyToWork.getValue()) {
            General.session.driverReadyToWork.setValue(true);
        }
        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
        if (providerSettings.BookInMethod == 3) {
            // With no GPS region the driver gets the no-book-in message. The UI below is still
            // unmasked.
            if (General.session.currentRegion == null) {
                General.ShowMessage(this, "Available/Unavailable Error", getResources().getString(R.string.readytowork_no_bookin));
            } else if (!"".equals(General.session.currentRegion.regionName)) {
                // No earlier auto book in is recorded, so the region's zone is booked into if it
                // can be found.
                if ("".equals(General.session.lastZoneBookedIn)) {
                    if (General.isDebugging) {
                        Log.e("BookIn - ZonesActivity", "lastZoneBookedIn = (empty)");
                    }
                    // Linear search of the session zones by code. When no zone matches, zone stays
                    // null and nothing is sent.
                    HashMap<String, Object> zone = null;
                    for (int i = 0; i < General.session.ZonesData.size(); i++) {
                        String sZoneCode = String.valueOf(General.session.ZonesData.get(i).get("ZoneCode"));
                        if (sZoneCode.equals(String.valueOf(General.session.currentRegion.bookInCode))) {
                            zone = General.session.ZonesData.get(i);
                            break;
                        }
                    }
                    // DisableAutoBookIn is stored on each zone by fillZones. "true" stops the
                    // automatic book in for that zone.
                    if (zone != null && !Boolean.parseBoolean(zone.get("DisableAutoBookIn").toString())) {
                        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                            @Override
                            public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{
                                        String.valueOf(General.session.currentRegion.bookInCode),
                                        String.valueOf(CONST_BOOK_IN),
                                        "", "1", "0"
                                });
                        // Recorded as soon as the request starts, not after it succeeds. A failed
                        // book in is therefore not retried for the same region on the next call.
                        General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                    }
                } else {
                    if (General.isDebugging) {
                        Log.e("BookIn - ZonesActivity", "lastZoneBookedIn = (empty)");
                    }
                    // Books in again only when the region differs from the last one booked in
                    // automatically. For example, lastZoneBookedIn "A" with region "A" sends
                    // nothing, while region "B" books into B's zone.
                    if (!General.session.currentRegion.regionName.equals(General.session.lastZoneBookedIn)) {
                        if (General.isDebugging) {
                            Log.e("BookIn - ZonesActivity", "lastZoneBookedIn & currentRegion.regionName = (empty)");
                        }
                        try {
                            HashMap<String, Object> zone = null;
                            for (int i = 0; i < General.session.ZonesData.size(); i++) {
                                String sZoneCode = String.valueOf(General.session.ZonesData.get(i).get("ZoneCode"));
                                if (sZoneCode.equals(String.valueOf(General.session.currentRegion.bookInCode))) {
                                    zone = General.session.ZonesData.get(i);
                                    break;
                                }
                            }
                            // Here zone is not null-checked. When no code matched, the dereference
                            // throws into the catch below, which shows the no-book-in message.
                            if (!Boolean.parseBoolean(zone.get("DisableAutoBookIn").toString())) {
                                new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                    @Override
                                    public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                        bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{
                                                String.valueOf(General.session.currentRegion.bookInCode),
                                                String.valueOf(CONST_BOOK_IN),
                                                "", "1", "0"
                                        });
                                // Records the new region so the next call for the same region does
                                // nothing.
                                General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            General.ShowMessage(this, "Available/Unavailable Error", getResources().getString(R.string.readytowork_no_bookin));
                        }
                    }
                }
            } else {
                Log.e("GPSDebugging readyToWorkSuccess", "regionName = \"\"");
            }
        }

        // The list is unmasked and the buttons enabled whether or not a book in was sent, because
        // being available is what opens the list.
        ivZoneMask.setVisibility(View.INVISIBLE);
        btnRefresh.setEnabled(true);
        btnOptions.setEnabled(true);
        btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));

        ShowZones();
        refresh();
    }

    /**
     * Callback for every AsyncBookInOut started here. An error text shows a message. Success
     * updates the status bar for a book in, or clears the position and zone for a book out, and
     * then reloads. On both paths session.sbookInStatus is reset to "0" and the current GPS
     * region's name is copied into currentBookInZoneName.
     */
    private void bookInOutFinished(String sError, int iBookInOutButtonCondition, String sZoneName) {
        try {
            if (General.isDebugging) {
                Log.e("ReadyToWorkDebugging", "bookInOutFinished running - sError = " + sError + " - ZoneName = " + sZoneName);
            }
            // An empty sError means success. A null one throws here and goes straight to
            // SendError, skipping the resets below.
            if (sError.length() > 0) {
                // Exception text about a null reference is replaced with a retry prompt before it
                // is shown.
                if (sError.contains("null object reference")) {
                    sError = "Error booking in. Please try again";
                }
                // Failures of book in and of book-out-and-in name the zone in the title. A failed
                // book out gets a generic title.
                if (iBookInOutButtonCondition == CONST_BOOK_IN ||
                        iBookInOutButtonCondition == CONST_BOOK_IN_OUT) {
                    General.ShowMessage(this, "Book In To Zone " + sZoneName + " Failed", sError);
                } else {
                    General.ShowMessage(this, "Error", sError);
                }
            } else {
                // The status bar work runs only when the layout has a status bar. The reload
                // further down runs either way.
                if (rlStatusBar != null) {
                    // A book out clears the service's region name and then everything ShowBookOut
                    // clears.
                    if (iBookInOutButtonCondition == CONST_BOOK_OUT) {

                        try {

                            // Emptying the service's currentRegionName makes its next region check
                            // start with no zone recorded.
                            ServiceAutoBookin.currentRegionName = "";
                            if (General.isDebugging) {
                                Log.e("GPSIssue RegionChange", "ZonesActivity regionName after BookOut success - " + ServiceAutoBookin.currentRegionName);
                            }
                        } catch (Exception e) {
                            General.LogError(e);
                        }


                        ShowBookOut();
                    } else {

                        //region regionChange
                        try {
                            // Only statuses "0" and "4" copy the booked zone's name into
                            // ServiceAutoBookin.currentRegionName. Other statuses leave the
                            // service's region as it was.
                            if (General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4")) {
                                ServiceAutoBookin.currentRegionName = sZoneName;
                            }
                            if (General.isDebugging) {
                                Log.e("GPSIssue RegionChange", "ZonesActivity regionName after BookIn success - " + ServiceAutoBookin.currentRegionName);
                            }
                        } catch (Exception e) {
                            General.LogError(e);
                        }
                        //endregion regionChange

                        if (tvBottomMenuPosition != null) {
                            // The status bar shows the shared position text from the last load.
                            // The reload below then replaces it.
                            tvBottomMenuPosition.setText(General.CurrentPosition);
                        }
                        rlStatusBar.setVisibility(View.VISIBLE);
                        // A stored zone name of "Book Out" counts as no zone and blanks the bottom
                        // menu text.
                        String sBookedInZone = General.session.getCurrentBookInZoneName();
                        if (sBookedInZone.length() > 0) {
                            if (sBookedInZone.equals("Book Out")) {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone.setText("");
                                }
                            } else {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone.setText(sBookedInZone);
                                }
                            }
                        }
                    }
                }


                try {
                    // Status "99" asks the service to rerun its location handling at once with the
                    // session's last location, unless its zone-change warning is already on
                    // screen.
                    if (General.session.sbookInStatus.equals("99")) {
                        if (!ServiceAutoBookin.blZoneChangeWarningShowing) {
                            ServiceAutoBookin.getInstance().runOnLocationChanged(General.session.currentLocation, true);
                        }
                    }
                } catch (Exception e) {
                    General.LogError(e);
                }
                // Both book in and book out end in a full reload, so the list shows the server's
                // view of the result.
                ShowZones();
                try {
                    refresh();
                } catch (Exception e) {
                    General.SendError(e);
                }

            }

            try {
                // Reset after success and after failure alike, so the next action starts from
                // status "0" unless a status dialog picks another.
                General.session.sbookInStatus = "0";
            } catch (Exception ex) {

            }

            // This runs for every result. After a manual book in to a zone other than the GPS
            // region, currentBookInZoneName holds the region's name until the next load sets it
            // again.
            if (General.session.currentRegion != null) {
                if (General.isDebugging) {
                    Log.e("ZonesActivity bookInOutFinished", "sCurrentBookInZoneName = " + General.session.currentRegion.regionName);
                }
                General.session.currentBookInZoneName = General.session.currentRegion.regionName;
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Undoes the user's toggle after a failed request to go available. setChecked fires the switch
     * listener, but driverReadyToWork still holds the old value, so the listener sees no change
     * and sends nothing.
     */
    public void readyToWorkFail(String ResultDescription) {
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Available.\n\n" + ResultDescription);

        Log.e("ReadyToWork Fail", String.valueOf(ResultDescription));
        // For example, the switch turned on, the request failed, setChecked(false) runs and the
        // listener's off branch finds the driver not ready, so it does nothing.
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    /**
     * Same undo for a failed request to go unavailable. The listener's on branch finds the driver
     * still ready and sends nothing, though with bookInStatusOption 1 it does reset sbookInStatus
     * to "0".
     */
    public void readyToWorkUnavailableFail(String ResultDescription) {
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Unavailable.\n\n" + ResultDescription);

        Log.e("ReadyToWork Fail", String.valueOf(ResultDescription));
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    /**
     * Sends SetDriverReadyToWork with the driver's id, PIN and the requested state from params[0].
     * It then picks one of four handlers from the requested state and whether ResultCode is 999,
     * the only code treated as success. If the call throws, ResultCode stays 0 and the fail
     * handler runs with a null description.
     */
    class AsyncProcessReadyToWork extends AsyncTask<Boolean, Long, Void> {

        /**
         * Kept from params[0] so onPostExecute knows which direction was requested, even when the
         * call failed.
         */
        boolean readyToWork;
        int ResultCode;
        String ResultDescription;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);

            try {
                // The progress dialog stays up for the whole request and is dismissed first in
                // onPostExecute.
                dialog = General.showProgressDialog(ZonesActivity.this, "Please wait...");
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            try {
                // params[0] is true to go available and false to go unavailable. Both the field
                // and the request use it.
                readyToWork = params[0];
                SetDriverReadyToWorkInput setDriverReadyToWorkInput = new SetDriverReadyToWorkInput();

                setDriverReadyToWorkInput.DriverId = General.session.getDriverAuthInput().DriverId;
                setDriverReadyToWorkInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                setDriverReadyToWorkInput.isReadyToWork = params[0];

                PropertyInfo setDriverReadyToWorkInputPropertyInfo = new PropertyInfo();
                setDriverReadyToWorkInputPropertyInfo.type = SetDriverReadyToWorkInput.class;
                setDriverReadyToWorkInputPropertyInfo.name = "setDriverReadyToWorkInput";
                setDriverReadyToWorkInputPropertyInfo.setNamespace("http://www.driverservice.example/DriverNet");
                setDriverReadyToWorkInputPropertyInfo.setValue(setDriverReadyToWorkInput);

                SoapObject response = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
                        General.session.getDriverNetServerURL(), "SetDriverReadyToWork",
                        SetDriverReadyToWorkResult.class.getSimpleName(),
                        SetDriverReadyToWorkResult.class, false, false, false,
                        setDriverReadyToWorkInputPropertyInfo);
                // A missing or non-numeric ResultCode throws into the catch. ResultCode then stays
                // 0, which leads to the fail path.
                ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                // ksoap2 renders an empty element as the text anyType{}. Removing it leaves a
                // blank description instead.
                ResultDescription = response.getProperty("ResultDescription").toString().replace("anyType{}", "");

            } catch (Exception e) {
                General.SendError(e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                // Dismissed before any handler runs, because the handlers may show their own
                // dialogs.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // 999 leads to the success handler for the requested direction. Any other code,
                // including the default 0 after an exception, leads to the matching fail handler.
                if (readyToWork) {
                    if (ResultCode == 999) {
                        readyToWorkSuccess();
                    } else {
                        readyToWorkFail(ResultDescription);
                    }
                } else {
                    if (ResultCode == 999) {
                        readyToWorkUnavailableSuccess();
                    } else {
                        readyToWorkUnavailableFail(ResultDescription);
                    }

                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Wires the buttons, the map button, the switch and the switch image, sets the switch and mask
     * from session.driverReadyToWork when the ready-to-work feature is on, and works out which row
     * is booked in from the cached session zones.
     */
    private void attachEvents() {

        try {
            // The list is looked up here rather than in onCreate, so BindData, which runs after
            // attachEvents, can use it.
            lstvZones = (ListView) findViewById(R.id.lstvZones);

            btnRefresh.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Marks this refresh as asked for by the user, so a failed queue-position
                    // lookup shows a toast.
                    blShowGetQueuePositionMessage = true;
                    refresh();
                }
            });

            btnOptions.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        ShowOptionsListPopup();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            // The map button is shown only when the session holds region or waypoint-region data.
            // Its click opens the Map screen with a slide animation.
            if (btnGlobe != null) {
                try {
                    if ((General.session.RegionsData != null && !General.session.RegionsData.isEmpty())
                            || (General.session.WaypointRegionsData != null && !General.session.WaypointRegionsData.isEmpty())) {
                        btnGlobe.setVisibility(View.VISIBLE);
                    } else {
                        btnGlobe.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                btnGlobe.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(ZonesActivity.this, Map.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                });
            }

            // Copies the session's last known location. Later updates reach gpsLocationRefreshed,
            // which does not change this field.
            currentLocation = General.session.currentLocation;
            availableZones = new ArrayList<HashMap<String, Object>>();
            ivZoneMask.setOnClickListener(null);

            // Turning the switch on sends an available request only when the session says the
            // driver is not ready, and turning it off sends an unavailable request only when it
            // says the driver is ready. This check keeps the setChecked calls in refresh,
            // attachEvents and the fail handlers from sending requests.
            readyToWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    if (b) {

                        // With bookInStatusOption 1, every on event resets the pending book-in
                        // status to "0", including on events that come from code.
                        if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                            General.session.sbookInStatus = "0";
                        }

                        if (!General.session.driverReadyToWork.getValue()) {

                            // Session flag set before each available request. The request itself
                            // runs on the thread pool and reports to readyToWorkSuccess or
                            // readyToWorkFail.
                            General.session.blCallBookIn2 = true;
                            new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                        }
                    } else {
                        try {
                            // A failure to start the unavailable request is reported, and the
                            // switch keeps its new position.
                            if (General.session.driverReadyToWork.getValue()) {
                                new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                }
            });

            // Tapping the switch image counts as tapping the switch, so both go through the
            // listener above.
            ivReadyToWorkSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    readyToWorkSwitch.performClick();
                }
            });
            //region onCreate readyToWorkSwitch (pt.2)
            if (providerSettings.ReadyToWorkOption == 1 ||
                    providerSettings.ReadyToWorkOption == 2) {
                llReadyToWorkSwitch.setVisibility(View.VISIBLE);

                // The heading shows only when the screen size class is neither normal nor small.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL
                        && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    txvHeading.setVisibility(View.VISIBLE);
                } else {
                    txvHeading.setVisibility(View.GONE);
                }

                // Syncs the switch, mask, buttons and image to the session's state. Because the
                // state matches, the listener fires without sending anything.
                if (General.session.driverReadyToWork.getValue()) {
                    readyToWorkSwitch.setChecked(true);
                    ivZoneMask.setVisibility(View.INVISIBLE);
                    btnRefresh.setEnabled(true);
                    btnOptions.setEnabled(true);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
                } else {
                    // While unavailable, Options is disabled and greyed and the mask covers the
                    // list. The refresh button is left as it is here, unlike in refresh.
                    readyToWorkSwitch.setChecked(false);
                    ivZoneMask.setVisibility(View.VISIBLE);
                    btnOptions.setEnabled(false);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
                }
            }
            //end region onCreate readyToWorkSwitch


            if (General.session.getCurrentBookInZone() != "") {
                try {
                    // Finds the booked zone among the cached session zones by code. Its row is the
                    // number of zones BindData would show before it, the same measure fillZones
                    // uses. This lets a tap made before the first load finishes pick the right
                    // action.
                    for (int i = 0; i < General.session.ZonesData.size(); i++) {
                        if (String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(General.session.getCurrentBookInZone())) {
                            // For example, with ShowOnlyActiveZones on and zones [A empty, B
                            // active, C booked], C is at i 2 and the row is 1.
                            iLastBookedInIndexOfZone = countShownZones(General.session.ZonesData.subList(0, i));
                            break;
                        }
                    }
                    Log.e("LastBookedInIndex", String.valueOf(iLastBookedInIndexOfZone));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Starts a zone load (AsyncProcess) and a queue-position check (AsyncProcessCheckPosition)
     * side by side on the thread pool, without checking blIsFillStarted. It then syncs the switch,
     * mask and buttons to session.driverReadyToWork.
     */
    public void refresh() {
        // The load below binds the normal zone list, so the going-home state and hidden headings
        // are reset to match.
        blIsShowingGoingHomeList = false;
        try {
            // Headings are shown again in case the going-home view had hidden them. This includes
            // the priority heading, whatever priorityColumnOption is.
            txvPriorityLabelHeading.setVisibility(View.VISIBLE);
            txvRidesLabelHeading.setVisibility(View.VISIBLE);
            txvASAPLabelHeading.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            General.LogError(ex);
        }

        // Two separate tasks: when the check finds the driver booked in, its onPostExecute starts
        // a second AsyncProcess, so one refresh can load the zones twice.
        new AsyncProcess(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        String sCurrentBookInZone = General.session.getCurrentBookInZoneName();
        // isCheckIn false means a successful result is not shown. A failure is toasted only after
        // a user refresh.
        new AsyncProcessCheckPosition(sCurrentBookInZone, false, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //region refresh() readyToWorkSwitch (pt.3)
        try {
            // The sync runs only for ReadyToWorkOption 1 or 2. Other options leave the switch and
            // mask as they are.
            if (General.session.getProviderSettings().ReadyToWorkOption == 1
                    || General.session.providerSettings.ReadyToWorkOption == 2) {

                // Setting the switch to the session's own value fires the listener without sending
                // a request.
                if (General.session.driverReadyToWork.getValue()) {
                    readyToWorkSwitch.setChecked(true);
                    ivZoneMask.setVisibility(View.GONE);
                    btnOptions.setEnabled(true);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));
                    btnRefresh.setEnabled(true);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
                } else {
                    // Unlike attachEvents, this path also disables the refresh button while the
                    // driver is unavailable.
                    readyToWorkSwitch.setChecked(false);
                    ivZoneMask.setVisibility(View.VISIBLE);
                    btnOptions.setEnabled(false);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
                    btnRefresh.setEnabled(false);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        //endregion refresh() readyToWorkSwitch
    }

    /**
     * Same queue lookup as refresh, but isCheckIn true makes AsyncProcessCheckPosition show a
     * successful result in a dialog.
     */
    private void checkPosition() {
        String sCurrentBookInZone = General.session.getCurrentBookInZoneName();
        new AsyncProcessCheckPosition(sCurrentBookInZone,
                true, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on AsyncProcess's background thread. It calls GetZoneBroadcast and GetQueuePosition,
     * writes the zones into session.ZonesData and session.GoingHomeZoneData and the channels into
     * AppSession.ChannelData, marks the booked zone, and returns the position text. It returns ""
     * when the queue response is null or has neither position nor vehicle count, "empty" when its
     * code is not 999, and otherwise for example "3/7" from position 3 and 7 vehicles, or "/7"
     * with no position.
     */
    public String fillZones() throws Exception {
        String currentPosition = "";

        int iResultCode = -1;
        String zoneCode = "empty";
        String bookedInZoneCode = "";
        String zoneUniqueId = "empty";

        try {
            // Cleared at the start of every load. Nothing in this method sets it again.
            General.session.currentDestinationBookZone = null;
        } catch (Exception ex) {
        }
        // Starts empty. If the broadcast cannot be read, AppSession.ChannelData is set to an empty
        // list further down.
        ArrayList<Channel> multiChannelsList = new ArrayList<>();
        ArrayList<HashMap<String, Object>> zoneList = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> allGoingHomeZones = new ArrayList<HashMap<String, Object>>();
        SoapObject response1 = null;
        SoapObject response = null; //getQueuePosition
        // Both calls use the stored driver credentials. An exception from either is reported and
        // rethrown, leaving every session list untouched, and AsyncProcess then toasts the
        // message.
        try {
            response1 = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
                    General.session.getDriverNetServerURL(), "GetZoneBroadcast",
                    GetZoneBroadcastResult.class.getSimpleName(),
                    GetZoneBroadcastResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
            response = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
                    General.session.getDriverNetServerURL(), "GetQueuePosition",
                    GetQueuePositionResult.class.getSimpleName(),
                    GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

        } catch (Exception e) {
            General.SendError(e);
            throw e;
        }

        // A queue result code other than 999 sets the return text to "empty". A failure to parse
        // the code leaves the text "" and iResultCode -1.
        if (response != null) {
            try {
                iResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                // "empty" is not zero length, so AsyncProcess shows it in the status bar instead
                // of clearing the booked-in state.
                if (iResultCode != 999) {
                    currentPosition = "empty";
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }


        //region GetQueuePosition Results
        if (iResultCode == 999) {
            try {
                // The code is trimmed because the booked-zone match below compares it with each
                // zone's code, ignoring case.
                if (response.hasProperty("ZoneCode")) {
                    zoneCode = response.getProperty("ZoneCode").toString().trim();
                }
            } catch (Exception e) {
                General.LogError(e);
            }
            try {
                // With no CurrentListPosition element, the text starts empty, so a vehicle count
                // alone gives "/7".
                if (response.hasProperty("CurrentListPosition")) {
                    currentPosition = response.getProperty("CurrentListPosition").toString();
                } else {
                    currentPosition = "";
                }

                // For example, CurrentListPosition 3 and NumberOfVehicles 7 give "3/7". This is
                // the text the status bar and the booked row show.
                if (response.hasProperty("NumberOfVehicles")) {
                    currentPosition = currentPosition + "/" + response.getProperty("NumberOfVehicles").toString();
                }
            } catch (Exception e) {
                General.LogError(e);
            }
            try {
                // Parse errors here are only logged. The values read so far are kept.
                if (response.hasProperty("GoingHomeZoneCode")) {
                    // An empty element gives "" here, not the "empty" default. An empty id
                    // marks no zone as booked in.
                    bookedInZoneCode = response.getProperty("GoingHomeZoneCode").toString().replace("anyType{}", "");
                }
                if (response.hasProperty("GoingHomeZoneUniqueId")) {
                    zoneUniqueId = response.getProperty("GoingHomeZoneUniqueId").toString().replace("anyType{}", "");
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
        }
        //endregion GetQueuePositionResults

        if (response1 != null) {
            // The session lists are replaced only when the broadcast has a Zones node. The
            // assignments come after the loop, so a parse error partway through keeps the previous
            // lists.
            try {
                if (response1.hasProperty("Zones")) {

                    // Each child of Zones is one zone. Its position in the broadcast is passed to
                    // CreateZone as the zone's index.
                    SoapObject element = (SoapObject) response1.getProperty("Zones");
                    int iCount = element.getPropertyCount();
                    zoneList = new ArrayList<HashMap<String, Object>>();
                    allGoingHomeZones = new ArrayList<HashMap<String, Object>>();
                    String zoneName;
                    String sZoneCode;
                    String zoneUniqueId1;
                    int zoneBookedListType;
                    // These are declared outside the loop. The booked-in state, status code,
                    // timer, booked flag and allowed list are reset at the top of each zone's
                    // block below, while the counts and flags are overwritten by each zone's
                    // parse.
                    int numberOfRides = 0;
                    int numberOfPriority = 0;
                    int numberOfVehicles = 0;
                    int numberOfAsaps = 0;
                    int iDisplayFormat;
                    String allowedBookInStatusList = "";
                    int iSecondsSinceBookIn = 0;
                    String bookInStatusCode = "";
                    boolean blIsBookedIn = false;
                    boolean blListIsFrozen = false;
                    boolean blValidateGpsForManualBookIn = false;
                    boolean blDisableAutoBookIn = false;
                    String sAdjacentZonesForManualBookIn = "";
                    ZoneBookInState zoneBookInState = null;
                    // Required fields (name, code, job, vehicle and ASAP counts) throw when absent
                    // or not numeric, which ends the whole loop. Optional fields fall back to 0,
                    // "" or false.
                    for (int index = 0; index < iCount; index++) {
                        SoapObject countryObj = (SoapObject) element.getProperty(index);
                        zoneName = countryObj.getProperty("ZoneName").toString();
                        sZoneCode = countryObj.getProperty("ZoneCode").toString();
                        // NumberOfJobs is stored under the key Rides, which getView and BindData
                        // read.
                        numberOfRides = Integer.parseInt(countryObj.getProperty("NumberOfJobs").toString());
                        numberOfVehicles = Integer.parseInt(countryObj.getProperty("NumberOfVehicles").toString());
                        // Priority is optional. A missing or bad value counts as 0, which getView
                        // shows in grey.
                        try {
                            if (countryObj.hasProperty("NumberOfPriority")) {
                                numberOfPriority = Integer.parseInt(countryObj.getProperty("NumberOfPriority").toString());
                            } else {
                                numberOfPriority = 0;
                            }
                        } catch (Exception ex) {
                            numberOfPriority = 0;
                            ex.printStackTrace();
                        }

                        // BookListType decides which list the zone goes into. A missing value
                        // counts as 0, the normal list.
                        try {
                            if (countryObj.hasProperty("BookListType")) {
                                zoneBookedListType = Integer.parseInt(countryObj.getProperty("BookListType").toString());
                            } else {
                                zoneBookedListType = 0;
                            }
                        } catch (Exception e) {
                            zoneBookedListType = 0;
                            General.LogError(e);
                        }

                        // DisplayFormat 1 makes getView draw the zone name in white on black. A
                        // missing value counts as 0.
                        try {
                            if (countryObj.hasProperty("DisplayFormat")) {
                                iDisplayFormat = Integer.parseInt(countryObj.getProperty("DisplayFormat").toString());
                            } else {
                                iDisplayFormat = 0;

                            }
                        } catch (Exception ce) {
                            iDisplayFormat = 0;
                            General.LogError(ce);
                        }

                        // Unlike priority, the ASAP count is required and ends the loop when
                        // absent.
                        numberOfAsaps = Integer.parseInt(countryObj.getProperty("NumberOfAsaps").toString());

                        //region Going Home
                        try {
                            // The unique id is used to match the going-home zone from the queue
                            // response and to send going-home requests.
                            if (countryObj.hasProperty("zoneUniqueId")) {
                                zoneUniqueId1 = countryObj.getProperty("zoneUniqueId").toString();
                            } else {
                                zoneUniqueId1 = "";
                            }
                        } catch (Exception ge) {
                            zoneUniqueId1 = "";
                            General.LogError(ge);
                        }
                        //endregion Going Home

                        zoneBookInState = null;
                        // Reset per zone, so one zone's booked-in state never carries over to the
                        // next.
                        bookInStatusCode = "";
                        iSecondsSinceBookIn = 0;
                        blIsBookedIn = false;
                        allowedBookInStatusList = "";
                        // With bookInStatusOption 1, a book-in state in the broadcast marks the
                        // zone booked in and supplies its status code and timer.
                        try {
                            if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                                zoneBookInState = General.parseZoneBookInStateDetails(countryObj);
                                if (zoneBookInState != null) {
                                    bookInStatusCode = zoneBookInState.bookInStatusCode;
                                    iSecondsSinceBookIn = zoneBookInState.secondsSinceBookInToList;
                                    blIsBookedIn = true;
                                }
                                // A missing allowedBookInStatusList throws into the catch and
                                // leaves "" for this zone. The book-in state read just above is
                                // kept.
                                allowedBookInStatusList = countryObj.getProperty("allowedBookInStatusList").toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A missing or bad ListFrozen is reported and counts as not frozen.
                        try {
                            blListIsFrozen = Boolean.parseBoolean(countryObj.getProperty("ListFrozen").toString());
                        } catch (Exception fl) {
                            blListIsFrozen = false;
                            General.SendError(fl);
                        }

                        // The zone named by GetQueuePosition is the booked-in one. Its timer comes
                        // from the queue response, not the broadcast. Its row is the number of zones
                        // shown before it in its own list (zones or going-home zones).
                        if (sZoneCode.equalsIgnoreCase(zoneCode)) {
                            // The booked row is counted before this zone is added, so it equals
                            // the number of shown zones ahead of it in the same list.
                            iLastBookedInIndexOfZone = zoneBookedListType == 0 ? countShownZones(zoneList) : allGoingHomeZones.size();
                            // The session's current zone follows the server's queue record,
                            // replacing any zone set earlier.
                            General.session.setCurrentBookInZone(sZoneCode, zoneName);
                            General.session.currentBookInZoneName = zoneName;
                            // The timer comes from the queue response, so the booked zone's timer
                            // overrides any value taken from the book-in state above. A missing
                            // element throws and ends the loop.
                            iSecondsSinceBookIn = Integer.parseInt(response.getProperty("SecondsSinceBookInToList").toString());
                            int i = Integer.parseInt(response.getProperty("CurrentListPosition").toString());
                            iLastBookedInIndexOfZone = zoneBookedListType == 0 ? countShownZones(zoneList) : allGoingHomeZones.size();
                            blIsBookedIn = true;
                        }

                        // Going-home match: a zone whose unique id equals GoingHomeZoneUniqueId
                        // from the queue response is also marked booked in, even when its code
                        // differs.
                        if (!zoneUniqueId.isEmpty() && zoneUniqueId.equals(zoneUniqueId1)) {
                            blIsBookedIn = true;
                        }

                        // Stored on the zone for the book-in flows. A missing or bad value counts
                        // as false.
                        try {
                            blValidateGpsForManualBookIn = countryObj.hasProperty("ValidateGpsForManualBookIn") ?
                                    Boolean.parseBoolean(countryObj.getProperty("ValidateGpsForManualBookIn").toString()) : false;
                        } catch (Exception e) {
                            blValidateGpsForManualBookIn = false;
                            e.printStackTrace();
                        }

                        // Read by readyToWorkSuccess to skip the automatic book in for this zone.
                        // A missing or bad value counts as false.
                        try {
                            blDisableAutoBookIn = countryObj.hasProperty("DisableAutoBookIn") ?
                                    Boolean.parseBoolean(countryObj.getProperty("DisableAutoBookIn").toString()) : false;
                        } catch (Exception e) {
                            blDisableAutoBookIn = false;
                            e.printStackTrace();
                        }

                        // A missing element is reported and stored as "". ksoap2's anyType{} text
                        // for an empty element is removed.
                        try {
                            sAdjacentZonesForManualBookIn = countryObj.getProperty("AdjacentZonesForManualBookIn").toString().replace("anyType{}", "");
                        } catch (Exception ge) {
                            sAdjacentZonesForManualBookIn = "";
                            General.SendError(ge);
                        }

                        // BookListType 0 goes to the normal list and any other value to the
                        // going-home list. Both keep the broadcast order.
                        if (zoneBookedListType == 0) {
                            zoneList.add(General.CreateZone(zoneName, sZoneCode, numberOfRides, numberOfVehicles, numberOfAsaps, blIsBookedIn, iSecondsSinceBookIn, index, blListIsFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId1, numberOfPriority, blValidateGpsForManualBookIn, blDisableAutoBookIn, zoneBookedListType, sAdjacentZonesForManualBookIn, iDisplayFormat));
                        } else {
                            allGoingHomeZones.add(General.CreateZone(zoneName, sZoneCode, numberOfRides, numberOfVehicles, numberOfAsaps, blIsBookedIn, iSecondsSinceBookIn, index, blListIsFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId1, numberOfPriority, blValidateGpsForManualBookIn, blDisableAutoBookIn, zoneBookedListType, sAdjacentZonesForManualBookIn, iDisplayFormat));
                        }
                    }
                    // Both session lists are replaced together, once the whole broadcast has been
                    // parsed.
                    General.session.ZonesData = zoneList;
                    General.session.GoingHomeZoneData = allGoingHomeZones;
                }
            } catch (Exception ze) {
                General.SendError(ze);
            }
        }

        //region Channels
        try {
            // Rebuilt on every load. Without a Channels node the list becomes empty, and
            // setupChannelData then returns early, leaving the channel bar as it was.
            multiChannelsList = new ArrayList<>();
            if (response1 != null) {
                if (response1.hasProperty("Channels")) {
                    SoapObject channelsNode = (SoapObject) response1.getProperty("Channels");
                    int iCount = channelsNode.getPropertyCount();
                    for (int i = 0; i < iCount; i++) {
                        SoapObject channelNode = (SoapObject) channelsNode.getProperty(i);
                        Channel channel = new Channel();
                        channel.channelId = channelNode.getProperty("channelId").toString();
                        channel.shortName = channelNode.getProperty("shortName").toString();
                        channel.longName = channelNode.getProperty("longName").toString();
                        channel.notes = channelNode.getProperty("notes").toString();
                        // Boolean fields are parsed from text, so any value other than "true", in
                        // any case, reads as false.
                        channel.isPrimary = Boolean.parseBoolean(channelNode.getProperty("isPrimary").toString());
                        channel.isActive = Boolean.parseBoolean(channelNode.getProperty("isActive").toString());
                        channel.canBookInOut = Boolean.parseBoolean(channelNode.getProperty("canBookInOut").toString());
                        channel.canGetJobStatsForBookedInList = Boolean.parseBoolean(channelNode.getProperty("canGetJobStatsForBookedInList").toString());
                        channel.canGetDriversOnBookedInList = Boolean.parseBoolean(channelNode.getProperty("canGetDriversOnBookedInList").toString());
                        multiChannelsList.add(channel);
                    }
                }
            }
            // Assigned only after every channel has been parsed. A missing field throws and keeps
            // the previous list.
            AppSession.ChannelData = multiChannelsList;
        } catch (Exception ex) {
            General.SendError(ex);
        }
        //endregion Channels

        return currentPosition;
    }

    /**
     * Runs on the UI thread. It keeps the list's scroll state, publishes the position text,
     * refreshes the channel bar, and sets a new ZoneListAdapter over the session zones, filtered
     * to active zones when ShowOnlyActiveZones is set. Going-home zones are not shown here; the
     * Options popup switches to them.
     */
    protected void BindData(String CurrentPosition) {
        try {
            // Binding always shows the normal zone list, so the going-home state is reset.
            blIsShowingGoingHomeList = false;
            // Nothing has been loaded yet. The list, position text and channel bar are left
            // untouched.
            if (General.session.ZonesData == null) {
                return;
            }
            // The scroll state is taken before the adapter is replaced and restored after it, so a
            // reload keeps the driver's place in the list.
            Parcelable lvState = null;
            General.CurrentPosition = CurrentPosition;
            try {
                // Happens before setAdapter, which would reset the scroll position.
                lvState = lstvZones.onSaveInstanceState();
            } catch (Exception states) {
                General.SendError(states);
            }

            // The channel bar follows the channels from the same load that produced these zones.
            setupChannelData();

            // With ShowOnlyActiveZones, only zones that have a ride, an ASAP or a vehicle are
            // listed, and the empty-list text follows the filtered count.
            if (General.session.getProviderSettings().ShowOnlyActiveZones) {
                if (availableZones == null) {
                    availableZones = new ArrayList<HashMap<String, Object>>();
                }
                // Cleared and refilled in place, so the Options popup toggle rebinds the latest
                // filtered list.
                availableZones.clear();
                ArrayList<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>();
                zones.addAll(General.session.ZonesData);
                int iVehicles, iRides, iASAPs;
                for (int i = 0; i < zones.size(); i++) {
                    iRides = (Integer) zones.get(i).get("Rides");
                    iASAPs = (Integer) zones.get(i).get("ASAPs");
                    iVehicles = (Integer) zones.get(i).get("Vehicles");
                    // For example, a zone with 0 rides, 0 ASAPs and 2 vehicles is kept, and one
                    // with 0, 0 and 0 is dropped.
                    if (iRides != 0 || iASAPs != 0 || iVehicles != 0) {
                        availableZones.add(zones.get(i));
                    }
                }
                // The adapter holds the row maps that fillZones built, so getView reads the values
                // from the last load.
                lstvZones.setAdapter(new ZoneListAdapter(availableZones, this, General.CurrentPosition));
                if (availableZones.size() > 0) {
                    txvEmpty.setVisibility(View.GONE);
                } else {
                    txvEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                // The adapter gets its own list object holding the same zone maps.
                ArrayList<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>();
                zones.addAll(General.session.ZonesData);
                lstvZones.setAdapter(new ZoneListAdapter(zones, this, General.CurrentPosition));
                if (General.session.ZonesData.size() > 0) {
                    txvEmpty.setVisibility(View.GONE);
                } else {
                    txvEmpty.setVisibility(View.VISIBLE);
                }
            }
            // Rows do not take focus, so taps reach each row's button through its own listener.
            lstvZones.setItemsCanFocus(false);
            lstvZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // With no saved state, for example on the first bind, the list starts at the top.
            if (lvState != null) {
                lstvZones.onRestoreInstanceState(lvState);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Shows the channel bar only when at least one channel is not primary. The title comes from
     * the first channel's short name, then its long name, then its id, whichever is first
     * non-empty.
     */
    private void setupChannelData() {
        try {
            // An empty channel list returns without changing the bar's visibility.
            if (AppSession.ChannelData.isEmpty()) {
                return;
            } else {
                // A list of primary channels only leaves the bar as it was.
                if (containsNonPrimaryChannels(AppSession.ChannelData)) {
                    llMultiChannel.setVisibility(View.VISIBLE);
                    // set Title
                    tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).shortName);
                    // Falls back in turn when the text set just before is empty.
                    if (tvMultiChannelTitle.getText().length() == 0) {
                        tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).longName);
                    }
                    if (tvMultiChannelTitle.getText().length() == 0) {
                        tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).channelId);
                    }
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Counts the zones that BindData would show from the given list.
     */
    private int countShownZones(List<HashMap<String, Object>> zones) {
        int iCount = 0;
        for (HashMap<String, Object> zone : zones) {
            if (!General.session.getProviderSettings().ShowOnlyActiveZones
                    || (Integer) zone.get("Rides") != 0 || (Integer) zone.get("ASAPs") != 0 || (Integer) zone.get("Vehicles") != 0) {
                iCount++;
            }
        }
        return iCount;
    }

    /**
     * Adds the description of each allowed status code to the dialog items, in the order of the
     * codes, and returns the codes lined up with those items. A code with no matching description
     * adds no item and is left out. A booked-in driver's Book Out item comes first, as "-1".
     */
    private String[] addBookInStatusItems(String[] codes, boolean blIsBookedIn, ArrayList<String> sListItems) {
        ArrayList<String> sItemCodes = new ArrayList<>();
        if (blIsBookedIn) {
            sItemCodes.add("-1");
        }
        for (String statusCode : codes) {
            for (BookInStatus element : General.BookedInStatusCodes) {
                if (element.bookInStatusCode.equals(statusCode)) {
                    sListItems.add(element.bookInStatusDescription);
                    sItemCodes.add(statusCode);
                }
            }
        }
        return sItemCodes.toArray(new String[sItemCodes.size()]);
    }

    /**
     * True as soon as one channel has isPrimary false. An empty list gives false.
     */
    private boolean containsNonPrimaryChannels(ArrayList<Channel> channelList) {
        for (Channel channel : channelList) {
            if (!channel.isPrimary) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adapter over a list of zone maps built by General.CreateZone. getView also writes booked-in
     * state into the session and the activity while binding.
     */
    private class ZoneListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> Zones;

        /**
         * The CurrentPosition argument is not stored. getView reads General.CurrentPosition when
         * it binds a booked row.
         */
        public ZoneListAdapter(ArrayList<HashMap<String, Object>> results, Context context, String CurrentPosition) {
            Zones = results;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return Zones.size();
        }

        public Object getItem(int position) {
            return Zones.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Scales three dimension resources by the ZoneTabZoomFactor stored on the device, or by
         * 1.0 when it is unset. Each dimension is read as text and cut at its last dot, so text
         * that reads 18.0sp becomes 18 and any fraction is dropped. With a factor of 1.5 that
         * gives 27, set with setTextSize's default sp unit. A non-numeric stored factor throws to
         * getView's catch, and the row keeps its layout sizes.
         */
        private void setZoomTextSize(ViewHolder holder) {
            final String sHeadingTextSizeWhole = getResources().getString(R.dimen.text_view_size_2);
            // The number is read from the dimension's text form, not from getDimension, so only
            // the digits before the last dot count.
            final double dHeadingTextSize = Double.valueOf(sHeadingTextSizeWhole.substring(0, sHeadingTextSizeWhole.lastIndexOf('.')));


            final String sButtonTextSizeWhole = getResources().getString(R.dimen.button_text_size_book_in_out);
            final double dButtonTextSize = Double.valueOf(sButtonTextSizeWhole.substring(0, sButtonTextSizeWhole.lastIndexOf('.')));

            final String sBookInTimerTextSizeWhole = getResources().getString(R.dimen.zones_current_position_text_size);
            final double dBookInTimerTextSize = Double.valueOf(sBookInTimerTextSizeWhole.substring(0, sBookInTimerTextSizeWhole.lastIndexOf('.')));

            double dZoneTabZoomFactor = 1.0;
            // An empty stored value keeps the factor at 1.0, so sizes stay at the resource values.
            if (!General.GetFromDevice("ZoneTabZoomFactor").isEmpty()) {

                dZoneTabZoomFactor = Double.valueOf(General.GetFromDevice("ZoneTabZoomFactor"));
            }

            // For example, 18 × 1.5 gives 27, 14 × 1.5 gives 21, and 12 × 1.5 gives 18.
            final float iHeadingTextSize = (float) (dHeadingTextSize * dZoneTabZoomFactor);
            final float iButtonTextSize = (float) (dButtonTextSize * dZoneTabZoomFactor);
            final float iBookInTimerTextSize = (float) (dBookInTimerTextSize * dZoneTabZoomFactor);


            holder.txvRides.setTextSize(iHeadingTextSize);
            holder.txvPriority.setTextSize(iHeadingTextSize);
            holder.txvASAP.setTextSize(iHeadingTextSize);
            holder.txvVehicles.setTextSize(iHeadingTextSize);

            holder.txvZoneName.setTextSize(iHeadingTextSize);
            holder.btnBook.setTextSize(iButtonTextSize);

            holder.txvBookedInTimer.setTextSize(iBookInTimerTextSize);
            holder.txvBookPosition.setTextSize(iBookInTimerTextSize);
            holder.txvBookInStatusDescription.setTextSize(iBookInTimerTextSize);


        }

        /**
         * Binds one zone row. A row counts as booked in when its IsBookedIn flag is set or its
         * code equals session.currentBookInZone. A booked row gets the red book-out button, the
         * booked-in counter and the position text, and starts the shared counter. Other rows get
         * the whitish book-in button. A frozen list shows the frozen background, and on a row that
         * is not booked in it also hides the button.
         */
        public View getView(final int iPosition, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {
                super.getViewTypeCount();

                // A recycled row brings its ViewHolder in its tag. Sizes and the priority column
                // were set when it was inflated, so they are not set again.
                if (convertView != null) {
                    holder = (ViewHolder)convertView.getTag();
                } else {

                    // Inflated with no parent, so the row's root layout parameters are not taken
                    // from the list.
                    convertView = mInflater.inflate(R.layout.zoneslistview, null);
                    holder = new ViewHolder();
                    holder.rlMainBar = (RelativeLayout) convertView.findViewById(R.id.rlMainBar);
                    holder.txvBookedInTimer = (TextView) convertView.findViewById(R.id.txvBookedInTimer);
                    holder.txvZoneName = (TextView) convertView.findViewById(R.id.txvZoneName);
                    holder.txvRides = (TextView) convertView.findViewById(R.id.txvRides);
                    holder.txvPriority = (TextView) convertView.findViewById(R.id.txvPriority);
                    holder.txvVehicles = (TextView) convertView.findViewById(R.id.txvVehicles);
                    holder.txvASAP = (TextView) convertView.findViewById(R.id.txvASAP);
                    holder.btnBook = (Button) convertView.findViewById(R.id.btnBook);
                    holder.txvListIsFrozen = (TextView) convertView.findViewById(R.id.txvListIsFrozen);
                    holder.txvBookInStatusDescription = (TextView) convertView.findViewById(R.id.txvBookInStatusDescription);

                    // The priority column's visibility is fixed when the row is inflated, using
                    // the settings copy from onCreate.
                    if (providerSettings.zonesTabSettings.priorityColumnOption == 1) {
                        holder.txvPriority.setVisibility(View.VISIBLE);
                    } else {
                        holder.txvPriority.setVisibility(View.GONE);
                    }
                    holder.txvBookPosition = (TextView) convertView.findViewById(R.id.txvBookPosition);
                    // The holder is stored before the sizes are applied. A failure in
                    // setZoomTextSize still leaves a reusable row.
                    convertView.setTag(holder);

                    try {
                        setZoomTextSize(holder);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }

                // The counts are cast straight to Integer, so a zone map without one of them
                // throws to the outer catch and the row stays as it was.
                holder.txvZoneName.setText((String) Zones.get(iPosition).get("ZoneName"));
                holder.txvRides.setText(String.valueOf(((Integer) Zones.get(iPosition).get("Rides")).intValue()));
                holder.txvPriority.setText(String.valueOf(((Integer) Zones.get(iPosition).get("NumberOfPriority")).intValue()));
                holder.txvVehicles.setText(String.valueOf(((Integer) Zones.get(iPosition).get("Vehicles")).intValue()));
                holder.txvASAP.setText(String.valueOf(((Integer) Zones.get(iPosition).get("ASAPs")).intValue()));

                //region text colors of the zone counts
                try {
                    // A count of 0 is grey. Otherwise rides, vehicles, priority and ASAPs each get
                    // their own color.
                    int gettaskile = (Integer) Zones.get(iPosition).get("Rides");
                    if (gettaskile == 0) {
                        holder.txvRides.setTextColor(Color.LTGRAY);
                    } else {
                        holder.txvRides.setTextColor(getColor(R.color.color_rebrand_zones_rides));
                    }

                    int gettaskileAsaps = (Integer) Zones.get(iPosition).get("Vehicles");

                    if (gettaskileAsaps == 0) {
                        holder.txvVehicles.setTextColor(Color.LTGRAY);
                    } else {
                        holder.txvVehicles.setTextColor(getColor(R.color.color_rebrand_zones_vehicles));
                    }


                    int gettaskilePriority = (Integer) Zones.get(iPosition).get("NumberOfPriority");

                    if (gettaskilePriority == 0) {
                        holder.txvPriority.setTextColor(Color.LTGRAY);
                    } else {
                        holder.txvPriority.setTextColor(getColor(R.color.color_purple));
                    }

                    int gettaskileASAPs = (Integer) Zones.get(iPosition).get("ASAPs");

                    if (gettaskileASAPs == 0) {
                        holder.txvASAP.setTextColor(Color.LTGRAY);
                    } else {
                        holder.txvASAP.setTextColor(getColor(R.color.color_rebrand_zones_asaps));
                    }
                } catch (Exception ex) {
                    General.LogError(ex);
                }
                //endregion text colors of the zone counts


                holder.txvPriority.setText(String.valueOf(((Integer) Zones.get(iPosition).get("NumberOfPriority")).intValue()));
                holder.txvVehicles.setText(String.valueOf(((Integer) Zones.get(iPosition).get("Vehicles")).intValue()));
                holder.txvASAP.setText(String.valueOf(((Integer) Zones.get(iPosition).get("ASAPs")).intValue()));

                // Read as objects and unboxed in the tests below, so a map without IsBookedIn or
                // ListFrozen throws to the outer catch.
                Boolean blIsBookedIn = (Boolean) Zones.get(iPosition).get("IsBookedIn");
                String sZoneCode = (String) Zones.get(iPosition).get("ZoneCode").toString();
                Boolean blListIsFrozen = (Boolean) Zones.get(iPosition).get("ListFrozen");

                // The label is taken before this bind changes it. On a recycled row it is the
                // label from its previous bind; on a new row it is the label from the layout.
                String buttonText = holder.btnBook.getText().toString();

                // Reset on every bind because rows are recycled. The booked branch turns these
                // back on.
                holder.btnBook.setTextColor(Color.BLACK);
                holder.txvBookPosition.setVisibility(View.INVISIBLE);
                holder.txvBookedInTimer.setVisibility(View.INVISIBLE);
                // A row is shown as not booked only when neither its own flag nor the session's
                // current zone code says it is booked.
                if (!blIsBookedIn && !General.session.currentBookInZone.equals(sZoneCode)) {
                    holder.txvBookedInTimer.setVisibility(View.INVISIBLE);
                    holder.txvBookInStatusDescription.setVisibility(View.GONE);

                    // Frozen rows that are not booked hide the book button and show the frozen
                    // notice instead.
                    if (blListIsFrozen) {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        }
                        holder.txvListIsFrozen.setVisibility(View.VISIBLE);
                        holder.btnBook.setVisibility(View.INVISIBLE);
                    } else {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_transparent));
                        }
                        holder.txvListIsFrozen.setVisibility(View.INVISIBLE);
                        holder.btnBook.setVisibility(View.VISIBLE);
                    }

                    // Versions before 16 use the older setBackgroundDrawable call. Both calls set
                    // the same drawable.
                    if(General.SDK < 16){
                        holder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonwhitish));

                    }else{
                        holder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonwhitish));
                    }

                    // Tablets get the long Book In label and also blank the row's counter. Phones
                    // get the short label. Both blank the bottom menu counter.
                    if (General.isTablet(ZonesActivity.this)) {
                        holder.btnBook.setText(getString(R.string.text_button_book_in));
                        holder.txvBookedInTimer.setText("");
                        if (tvBottomMenuBookInTimer != null) {
                            tvBottomMenuBookInTimer.setText("");
                        }
                    } else {
                        holder.btnBook.setText(getString(R.string.text_button_book_in_only));
                        if (tvBottomMenuBookInTimer != null) {
                            tvBottomMenuBookInTimer.setText("");
                        }
                    }
                } else {
                    // With bookInStatusOption 1, the row shows the description of its stored
                    // status code. A code with no match in General.BookedInStatusCodes leaves the
                    // description view as the recycled row had it.
                    if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                        try {
                            // An empty stored code hides the description.
                            if (!Zones.get(iPosition).get("bookInStatusCode").equals("")) {
                                String sBookInStatusCode = Zones.get(iPosition).get("bookInStatusCode").toString();
                                for (BookInStatus item : General.BookedInStatusCodes) {
                                    if (item.bookInStatusCode.equals(sBookInStatusCode)) {
                                        holder.txvBookInStatusDescription.setVisibility(View.VISIBLE);
                                        holder.txvBookInStatusDescription.setText(item.bookInStatusDescription);
                                    }
                                }
                            } else {
                                holder.txvBookInStatusDescription.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }

                    }

                    // A booked row shows the frozen background when its list is frozen, and the
                    // booked-in background otherwise. Its button stays visible either way.
                    if (blListIsFrozen) {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        }
                    } else {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_booked_in));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_booked_in));
                        }
                    }


                    // Booked rows always keep the button, so the driver can book out even from a
                    // frozen list.
                    holder.txvListIsFrozen.setVisibility(View.INVISIBLE);
                    holder.btnBook.setVisibility(View.VISIBLE);
                    if(General.SDK < 16){
                        holder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonred));
                    }else{
                        holder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonred));
                    }
                    holder.btnBook.setTextColor(Color.WHITE);
                    // This stores the adapter row, the same row that fillZones works out.
                    iLastBookedInIndexOfZone = iPosition;

                    // Binding a booked row writes it as the session's current zone. Scrolling the
                    // row back into view sets it again.
                    String zoneName = (String) Zones.get(iPosition).get("ZoneName");
                    General.session.setCurrentBookInZone(sZoneCode, zoneName);
                    // A reported 0 starts the count at 1, so the first tick shows 0:02. A value of
                    // 60 shows 1:01 on its first tick.
                    long lBookedInTimerValue = Long.parseLong(Zones.get(iPosition).get("SecondsSinceBookIn").toString());
                    if (lBookedInTimerValue == 0) {
                        lBookedInTimerValue = 1;
                    }
                    // A one-element array lets the counter runnable change the value it captured.
                    long[] iBookedInTimerValue = new long[1];
                    iBookedInTimerValue[0] = lBookedInTimerValue;
                    // Each booked row bound replaces the running counter, so only the last bound
                    // booked row's view keeps counting.
                    startZoneBookInTimer(iBookedInTimerValue, holder.txvBookedInTimer);
                    holder.txvBookedInTimer.setVisibility(View.VISIBLE);
                    holder.txvBookPosition.setVisibility(View.VISIBLE);
                    holder.txvBookPosition.setText(General.CurrentPosition);

                    // The long Book Out label is used only when the row last showed either long
                    // label. Otherwise the short label is used. The bottom menu zone name is
                    // updated only on the long-label path.
                    if (buttonText.equalsIgnoreCase(getString(R.string.text_button_book_in))
                            || buttonText.equalsIgnoreCase(getString(R.string.text_button_book_out))) {
                        if (zoneName.equals("Book Out")) {
                            if (tvBottomMenuCurrentZone != null) {
                                tvBottomMenuCurrentZone.setText("");
                            }
                        } else {
                            if (tvBottomMenuCurrentZone != null) {
                                tvBottomMenuCurrentZone.setText(General.session.currentBookInZoneName);
                            }
                        }
                        holder.btnBook.setText(getString(R.string.text_button_book_out));
                    } else {
                        holder.btnBook.setText(getString(R.string.text_button_book_out_only));
                    }

                    //region Change Book Out to Book Out x
                    try {
                        // With bookInStatusOption 1, the booked button instead offers a change of
                        // status, with a long label on tablets and a short one on phones.
                        if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                            if (General.isTablet(ZonesActivity.this)) {
                                holder.btnBook.setText(getString(R.string.text_button_book_out_change));
                            } else {
                                holder.btnBook.setText(getString(R.string.text_button_book_out_x));
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    //endregion Change Book Out to Book Out x
                }

                // Set on every bind so the listener carries this row's position and this adapter's
                // list into setBookInByPosition.
                holder.btnBook.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ZonesActivity.this.setBookInByPosition(iPosition, Zones);
                    }
                });

                //region BookListType
                try {
                    // Going-home rows hide their counts and their book button, leaving the name
                    // and vehicle count.
                    if ((Integer) Zones.get(iPosition).get("BookListType") != 0) {
                        holder.txvPriority.setVisibility(View.INVISIBLE);
                        holder.txvASAP.setVisibility(View.INVISIBLE);
                        holder.txvRides.setVisibility(View.INVISIBLE);
                        holder.btnBook.setVisibility(View.INVISIBLE);
                    }

                } catch (Exception ex) {
                    General.LogError(ex);
                }
                //endregion BookListType

                try {
                    // DisplayFormat 1 draws the name in white on black. Other values reset it to
                    // black on transparent, which recycled rows need.
                    if ((Integer) Zones.get(iPosition).get("DisplayFormat") == 1) {
                        holder.txvZoneName.setTextColor(Color.WHITE);
                        holder.txvZoneName.setBackgroundColor(Color.BLACK);
                    } else {
                        holder.txvZoneName.setTextColor(Color.BLACK);
                        holder.txvZoneName.setBackgroundColor(Color.TRANSPARENT);
                    }
                } catch (Exception e) {
                    if (General.isDebugging) {
                        Log.e("ERROR GetZoneBroadcast", e.getMessage());
                    }
                    General.LogError(e);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return convertView;
        }
    }

    /**
     * Replaces any running booked-in counter with a new one that writes the count to tv once a
     * second as minutes and two-digit seconds. For example, 125 ticks to 126 and shows 2:06. When
     * session.currentBookInZoneName is empty nothing starts, and any earlier counter stays
     * stopped. The runnable posts itself again until the next call or onDestroy removes it.
     */
    void startZoneBookInTimer(final long[] iBookedInTimerValue, final TextView tv) {
        try {
            // The old runnable is removed before its handler is dropped, so two counters never
            // write at once.
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(timedTask);
                refreshHandler = null;
            }
            if (timedTask != null) {
                timedTask = null;
            }
        } catch (Exception e) {
        }
        // Whether the counter starts depends on the session's zone name, not on the row being
        // bound.
        if (!General.session.currentBookInZoneName.equals("")) {
            refreshHandler = new Handler();
            timedTask = new Runnable() {
                public void run() {

                    // Incremented before formatting, so the first value shown is one second past
                    // the value passed in.
                    iBookedInTimerValue[0] += 1;

                    long sec = (iBookedInTimerValue[0] % 60);

                    String minutes = Long.toString(iBookedInTimerValue[0] / 60);
                    String seconds = sec < 10 ? "0" + sec : Long.toString(sec);
                    String text = "";
                    text += minutes + ":";
                    text += seconds;
                    tv.setText(text);
                    refreshHandler.postDelayed(timedTask, 1000);
                }
            };
            // The first tick runs as soon as the main looper gets to it. Later ticks follow one
            // second apart.
            refreshHandler.post(timedTask);
        }
    }

    /**
     * True while the list shows going-home zones. The Options popup flips it and names its toggle
     * item from it, and refresh and BindData set it back to false.
     */
    boolean blIsShowingGoingHomeList = false;

    /**
     * Handles a tap on a row's button. It first picks the action from iLastBookedInIndexOfZone and
     * builds a confirmation text. Then one of three flows runs: ReadyToWorkOption other than 1;
     * option 1 with a tap on a row that is not the booked one; option 1 with a tap on the booked
     * row. In each flow, bookInStatusOption 1 shows a list of allowed statuses instead of a yes/no
     * confirmation.
     */
    private void setBookInByPosition(final int iPosition, final ArrayList<HashMap<String, Object>> Zones) {
        String confirmationMessage = "";
        // Kept in a field because the dialog handlers, ShowGoingHomeListPopup and the job stats
        // task read the tapped zone after this method returns.
        BookedInZone = Zones.get(iPosition);
        boolean blIsBookedIn = (Boolean) BookedInZone.get("IsBookedIn");
        // For example, booked at row 2: a tap on row 5 gives 1 (book out and in) and a tap on row
        // 2 gives 3 (book out). With -1, any tap gives 2.
        if (iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) {
            iBookInOutButtonCondition = CONST_BOOK_IN_OUT;
            confirmationMessage = "Book out of zone " + General.session.getCurrentBookInZoneName() + " and Book into zone " + Zones.get(iPosition).get("ZoneName") + "?";
        } else if (iLastBookedInIndexOfZone == iPosition) {

            // Both branches book out. Option 1 only changes the text to ask whether the driver is
            // still working, and that text is used by the third flow's still-working dialog.
            if (General.session.getProviderSettings().ReadyToWorkOption == 1) {
                iBookInOutButtonCondition = CONST_BOOK_OUT;
                confirmationMessage = "Will book out of zone " + General.session.getCurrentBookInZoneName() + "\nAfter Book Out, are you still working?";
            } else {
                iBookInOutButtonCondition = CONST_BOOK_OUT;
                confirmationMessage = "Book out of zone " + General.session.getCurrentBookInZoneName() + "?";
            }

        } else {
            // No row is booked, so the tap is a plain book in.
            iBookInOutButtonCondition = CONST_BOOK_IN;
            confirmationMessage = "Book into zone " + Zones.get(iPosition).get("ZoneName") + "?";
        }

        // First flow: any ReadyToWorkOption other than 1. A failure while building the dialogs
        // falls back to the plain confirmation in the catch below.
        if (General.session.getProviderSettings().ReadyToWorkOption != 1) {
            try {
                // With bookInStatusOption 1, a list of the zone's allowed statuses replaces the
                // confirmation, and the chosen item decides the action.
                if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Zone " + BookedInZone.get("ZoneName"));
                    // A comma list such as "0,4". A null list throws on split, which in this flow
                    // leads to the plain confirmation fallback.
                    String allowedBookInStatusList = (String) BookedInZone.get("allowedBookInStatusList");
                    statusCodes = allowedBookInStatusList.split(",");

                    ArrayList<String> sListItems = new ArrayList<>();
                    // A booked zone gets Book Out as the first item and "-1" as the first code, so
                    // items and codes stay in line.
                    if (blIsBookedIn) {
                        sListItems.add("Book Out");
                        allowedBookInStatusList = "-1," + allowedBookInStatusList;
                        statusCodes = allowedBookInStatusList.split(",");
                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                    }

                    // For example, a booked zone with allowed "0,4" gives items [Book Out,
                    // description of 0, description of 4] and codes [-1, 0, 4], provided both
                    // codes have descriptions.
                    statusCodes = addBookInStatusItems(statusCodes, blIsBookedIn, sListItems);

                    //region Job Stats
                    try {
                        // Job Stats is added after the statuses and has no code. Its handler runs
                        // before any code is read.
                        if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                            sListItems.add(getResources().getString(R.string.text_button_job_stats));
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    //endregion Job Stats

                    sListItems.add("Cancel");

                    // Item order: Book Out if booked, the status descriptions, Job Stats if
                    // enabled, then Cancel.
                    final String[] arrayStatusDescriptions = sListItems.toArray(new String[sListItems.size()]);
                    builder.setItems(arrayStatusDescriptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            // Cancel and Job Stats are matched by label first, so only status
                            // items reach the code lookup.
                            if (!arrayStatusDescriptions[item].equals("Cancel")) {
                                if (arrayStatusDescriptions[item].equals(getResources().getString(R.string.text_button_job_stats))) {
                                    new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                } else {
                                    try {
                                        // The tapped index indexes both arrays. With items [Book
                                        // Out, status 0, status 4, Cancel] and codes [-1, 0, 4],
                                        // the third item stores "4". An index past the end of the
                                        // codes uses the previous code instead.
                                        General.session.sbookInStatus = statusCodes[item];
                                    } catch (IndexOutOfBoundsException ex) {
                                        General.session.sbookInStatus = statusCodes[item - 1];
                                    }
                                    // Together with the next check, the Book Out item ends as book
                                    // out (3), and any status item ends as book in (2), replacing
                                    // a pending book out and in.
                                    if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) || !arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_IN;
                                    }

                                    if (arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                                    }

                                    // A status whose description is "Going Home" opens the
                                    // going-home zone list instead of sending now. That popup
                                    // sends the request with the going-home zone added.
                                    if (arrayStatusDescriptions[item].equals("Going Home")) {
                                        ShowGoingHomeListPopup();
                                    } else {
                                        try {
                                            // Sends the tapped zone's code with the action held in
                                            // the field when the item is tapped.
                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                                @Override
                                                public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                                    bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                    new String[]{
                                                            String.valueOf(BookedInZone.get("ZoneCode")),
                                                            String.valueOf(iBookInOutButtonCondition),
                                                            "", "1", "0"
                                                    });


                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }
                                    }

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    try {


                        // Plain yes/no confirmation showing confirmationMessage. Yes dismisses
                        // first and then sends the action chosen at the top.
                        final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

                        // Touching outside does not close it, so the driver must pick a button.
                        dialog.setCanceledOnTouchOutside(false);
                        ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Confirmation");
                        ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(confirmationMessage);
                        Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                        // The request sends BookedInZone's code and the field's action as they are
                        // at the moment Yes is tapped.
                        yesButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                }
                                try {
                                    new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                        @Override
                                        public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                            bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                            new String[]{
                                                    String.valueOf(BookedInZone.get("ZoneCode")),
                                                    String.valueOf(iBookInOutButtonCondition),
                                                    "", "1", "0"
                                            });
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                    return;
                                }
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        });

                        // No only closes the dialog. Nothing is sent and no state changes.
                        Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                        noButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                }
                            }
                        });

                        Button cancelButton = (Button) dialog.findViewById(R.id.button_dialog_cancel);
                        // The third button is hidden unless jobStatsDisplayOption is 1, when it
                        // becomes a Job Stats button for this zone.
                        cancelButton.setVisibility(View.GONE);

                        //region Job Stats Popup
                        try {
                            if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                                cancelButton.setVisibility(View.VISIBLE);
                                cancelButton.setText(getResources().getString(R.string.text_button_job_stats));
                                cancelButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        try {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception ex) {
                                            General.SendError(ex);
                                        }
                                    }
                                });
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        //endregion Job Stats Popup
                        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            } catch (Exception ex) {
                // Reached when building the status list or the confirmation throws, for example
                // with a null allowedBookInStatusList.
                ex.printStackTrace();
                // the status list could not be shown, fall back to a plain confirmation
                try {
                    final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

                    dialog.setCanceledOnTouchOutside(false);
                    ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Confirmation");
                    ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(confirmationMessage);
                    Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                    // Here Yes sends before dismissing. A failed send returns early and leaves the
                    // dialog open.
                    yesButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                    @Override
                                    public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                        bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{
                                                String.valueOf(BookedInZone.get("ZoneCode")),
                                                String.valueOf(iBookInOutButtonCondition),
                                                "", "1", "0"
                                        });
                            } catch (Exception e) {
                                General.SendError(e);
                                return;
                            }
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                    Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                    noButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                General.SendError(e);
                            }
                        }
                    });

                    Button cancelButton = (Button) dialog.findViewById(R.id.button_dialog_cancel);
                    cancelButton.setVisibility(View.GONE);

                    try {
                        if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                            cancelButton.setVisibility(View.VISIBLE);
                            cancelButton.setText(getResources().getString(R.string.text_button_job_stats));
                            cancelButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    try {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        General.SendError(e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        } else if (iLastBookedInIndexOfZone != iPosition) {
            try {
                // A failure while building either dialog is only reported here. This flow has no
                // plain confirmation fallback.
                if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Zone " + BookedInZone.get("ZoneName"));

                    String allowedBookInStatusList = (String) BookedInZone.get("allowedBookInStatusList");

                    statusCodes = allowedBookInStatusList.split(",");
                    ArrayList<String> sListItems = new ArrayList<>();
                    if (blIsBookedIn) {
                        sListItems.add("Book Out");
                        allowedBookInStatusList = "-1," + allowedBookInStatusList;
                        statusCodes = allowedBookInStatusList.split(",");
                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                    }

                    statusCodes = addBookInStatusItems(statusCodes, blIsBookedIn, sListItems);

                    //region jobStatsDisplayOption
                    try {
                        if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                            sListItems.add(getResources().getString(R.string.text_button_job_stats));
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    //endregion jobStatsDisplayOption

                    sListItems.add("Cancel");

                    final String[] arrayStatusDescriptions = sListItems.toArray(new String[sListItems.size()]);
                    builder.setItems(arrayStatusDescriptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            if (!arrayStatusDescriptions[item].equals("Cancel")) {
                                if (arrayStatusDescriptions[item].equals(getResources().getString(R.string.text_button_job_stats))) {
                                    new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                } else {
                                    try {
                                        General.session.sbookInStatus = statusCodes[item];
                                    } catch (IndexOutOfBoundsException ex) {
                                        General.session.sbookInStatus = statusCodes[item - 1];
                                    }
                                    // The same rule as the first flow: Book Out sends 3, any other
                                    // status sends 2.
                                    if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) || !arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_IN;
                                    }
                                    if (arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                                    }
                                    // Going Home hands the send to the going-home popup. Every
                                    // other status sends here and then dismisses.
                                    if (arrayStatusDescriptions[item].equals("Going Home")) {
                                        ShowGoingHomeListPopup();
                                    } else {
                                        try {

                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                                @Override
                                                public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                                    bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                    new String[]{
                                                            String.valueOf(BookedInZone.get("ZoneCode")),
                                                            String.valueOf(iBookInOutButtonCondition),
                                                            "", "1", "0"
                                                    });

                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }

                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {

                                        }
                                    }

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    // Yes/no confirmation for book in, or for book out and in, when no status list
                    // is used.
                    final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

                    dialog.setCanceledOnTouchOutside(false);
                    ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Confirmation");
                    ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(confirmationMessage);
                    Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                    yesButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {

                            }
                            try {
                                // The request starts before the session fields below are cleared,
                                // so it already holds the tapped zone's code.
                                new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                    @Override
                                    public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                        // In this flow the dialog is also dismissed from the
                                        // callback, after the request ends.
                                        bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                        try {
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        new String[]{
                                                String.valueOf(BookedInZone.get("ZoneCode")),
                                                String.valueOf(iBookInOutButtonCondition),
                                                "", "1", "0"
                                        });

                                // Cleared right after the start, so the list shows no booked zone
                                // until the reload in bookInOutFinished puts the new one in.
                                General.session.currentBookInZoneName = "";
                                General.session.setCurrentBookInZone("", "");
                                General.session.lastZoneBookedIn = "";
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                        }
                    });

                    Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                    noButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                        }
                    });

                    Button cancelButton = (Button) dialog.findViewById(R.id.button_dialog_cancel);
                    cancelButton.setVisibility(View.GONE);

                    try {
                        //region Job Stats
                        if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                            cancelButton.setVisibility(View.VISIBLE);
                            cancelButton.setText(getResources().getString(R.string.text_button_job_stats));
                            cancelButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    try {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        General.SendError(ex);
                                    }
                                }
                            });
                        }
                        //endregion Job Stats
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        } else {
            // Third flow: ReadyToWorkOption 1 with a tap on the booked row. With
            // bookInStatusOption 1 the status list is shown, and choosing Book Out moves to the
            // still-working dialog. Otherwise the still-working dialog opens straight away.
            try {
                if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Zone " + Zones.get(iPosition).get("ZoneName"));

                    String allowedBookInStatusList = (String) Zones.get(iPosition).get("allowedBookInStatusList");
                    // Logs the allowed list before it is split. A null list throws here, which
                    // ends the flow in the outer catch.
                    Log.d("zoneBookInStatus", allowedBookInStatusList);

                    statusCodes = allowedBookInStatusList.split(",");
                    ArrayList<String> sListItems = new ArrayList<>();
                    if (blIsBookedIn) {
                        sListItems.add("Book Out");
                        allowedBookInStatusList = "-1," + allowedBookInStatusList;
                        statusCodes = allowedBookInStatusList.split(",");
                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                    }

                    statusCodes = addBookInStatusItems(statusCodes, blIsBookedIn, sListItems);

                    //region jobStatsDisplayOption
                    try {
                        if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                            sListItems.add(getResources().getString(R.string.text_button_job_stats));
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    //endregion jobStatsDisplayOption

                    sListItems.add("Cancel");

                    final String[] arrayStatusDescriptions = sListItems.toArray(new String[sListItems.size()]);
                    builder.setItems(arrayStatusDescriptions, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int item) {
                            if (!arrayStatusDescriptions[item].equals("Cancel")) {
                                if (arrayStatusDescriptions[item].equals(getResources().getString(R.string.text_button_job_stats))) {
                                    new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }
                                } else {
                                    try {
                                        General.session.sbookInStatus = statusCodes[item];
                                    } catch (IndexOutOfBoundsException ex) {
                                        General.session.sbookInStatus = statusCodes[item - 1];
                                    }
                                    // As in the other flows, status items end as book in (2) and
                                    // Book Out as book out (3).
                                    if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) || !arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_IN;
                                    }

                                    // false when the request is handed to another dialog or refused
                                    boolean blCallBookInOut = true;
                                    // Book Out under ReadyToWorkOption 1 or 2 is handed to the
                                    // still-working dialog, which sends the request itself.
                                    if (arrayStatusDescriptions[item].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                                        String msg = "Book out of zone " + General.session.getCurrentBookInZoneName() + "?";
                                        if(General.session.getProviderSettings().ReadyToWorkOption == 1 || General.session.getProviderSettings().ReadyToWorkOption == 2){
                                            showDialogForStillWorking(msg, iPosition);
                                            blCallBookInOut = false;
                                        }
                                    }

                                    /*region destination zone checking for book in button click*/
                                    if (General.session.sbookInStatus.equals("99")) {
                                        String destinationZoneName = General.session.currentDestinationBookZone.get("ZoneCode").toString();
                                        if (!destinationZoneName.equals(General.session.currentRegion.bookInCode)) {

                                            blCallBookInOut = false;
                                            // The current zone shown is ServiceAutoBookin's region
                                            // code, or "unknown" when that is empty.
                                            String sZoneName = ServiceAutoBookin.currentRegion.bookInCode.isEmpty() ? "unknown" : ServiceAutoBookin.currentRegion.bookInCode;
                                            String message = "Sorry, you cannot Clear because you are not in the Destination Book zone \n(" +
                                                    General.session.currentDestinationBookZone.get("ZoneName").toString()
                                                    + ")\n\n Your current zone is not " +
                                                    General.session.currentDestinationBookZone.get("ZoneName").toString()
                                                    + "\n\n Your current zone is " +
                                                    sZoneName + ".";
                                            General.ShowMessage(ZonesActivity.this, "Book In", message);
                                        }

                                    }
                                    /*endregion destination zone checking for book in button click*/

                                    if (arrayStatusDescriptions[item].equals("Going Home")) {
                                        ShowGoingHomeListPopup();
                                    } else if (blCallBookInOut) {
                                        try {
                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                                @Override
                                                public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                                    bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                                    new String[]{
                                                            String.valueOf(((HashMap<String, Object>) Zones.get(iPosition)).get("ZoneCode")),
                                                            String.valueOf(iBookInOutButtonCondition),
                                                            "", "1", "0"
                                                    });

                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                General.SendError(e);
                                            }
                                        } catch (Exception ex) {
                                            General.SendError(ex);
                                        }
                                    }

                                    try {
                                        dialog.dismiss();
                                    } catch (Exception e) {

                                    }


                                }


                            } else {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    General.SendError(e);
                                }
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // No status list: the still-working dialog opens with the book-out text chosen
                    // at the top, and the field already holds 3.
                    showDialogForStillWorking(confirmationMessage, iPosition);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Builds the Options list from provider settings. Check Position is always there; View Drivers
     * appears when allowed; Job Stats appears only when allowed and jobStatsDisplayOption is 0,
     * since option 1 puts it in the row dialogs; Book In appears when ShowOnlyActiveZones is set
     * and ReadyToWorkOption is not 2. A toggle between the zone and going-home lists appears when
     * going-home zones exist, and Cancel comes last.
     */
    private void ShowOptionsListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Options");
        ArrayList<String> sOptionsItems = new ArrayList<>();
        // Check Position runs the queue lookup with a result dialog.
        sOptionsItems.add(getResources().getString(R.string.text_button_check_position));
        try {
            // View Drivers opens the list of drivers on the booked-in list.
            if (providerSettings.ZonesCanViewOtherDriversOnList) {
                sOptionsItems.add(getResources().getString(R.string.text_button_view_drivers));
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        //region jobStatsDisplayOption
        try {
            // Job Stats appears here only while jobStatsDisplayOption is 0.
            if (providerSettings.ZonesCanViewJobStatsForBookedInList && providerSettings.zonesTabSettings.jobStatsDisplayOption == 0 ) {
                sOptionsItems.add(getResources().getString(R.string.text_button_job_stats));
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        //endregion jobStatsDisplayOption
        if (providerSettings.ShowOnlyActiveZones) {
            // The Book In item opens the full zone picker, which reaches zones the active-only
            // filter hides.
            if (providerSettings.ReadyToWorkOption != 2) {
                sOptionsItems.add(getResources().getString(R.string.text_button_book_in));
            }
        }


        // The toggle's label follows the list being shown, so one item switches both ways.
        if (General.session.GoingHomeZoneData != null && General.session.GoingHomeZoneData.size() > 0) {
            if (blIsShowingGoingHomeList) {
                sOptionsItems.add("Show Zones");
            } else {
                sOptionsItems.add("Show Going Home Zones");
            }
        }
        // Cancel's label comes from a resource. The handler tests for the literal "Cancel", and a
        // label matching no action below only dismisses the dialog.
        sOptionsItems.add(getResources().getString(R.string.text_button_cancel));

        // Labels are matched back to actions by text, ignoring case, so two options with the same
        // text would both run the first matching action.
        final String[] arrayGoingHomeZoneNames = sOptionsItems.toArray(new String[sOptionsItems.size()]);

        builder.setItems(arrayGoingHomeZoneNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                String sOption = arrayGoingHomeZoneNames[item];
                if (!sOption.equals("Cancel")) {
                    try {
                        // The drivers task shows no progress dialog and opens its own screen when
                        // done.
                        if (sOption.equalsIgnoreCase(getResources().getString(R.string.text_button_view_drivers))) {
                            new AsyncProcessGetDriversOnBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sOption.equalsIgnoreCase(getResources().getString(R.string.text_button_check_position))) {
                            // Marks the check as asked for by the user, so a failure is toasted as
                            // well as a success shown.
                            blShowGetQueuePositionMessage = true;
                            checkPosition();
                        } else if (sOption.equalsIgnoreCase(getResources().getString(R.string.text_button_job_stats))) {
                            new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (sOption.equalsIgnoreCase(getResources().getString(R.string.text_button_book_in))) {
                            // Opens the zone picker. Its choice returns through onActivityResult.
                            showBookInList();
                        } else if (sOption.equalsIgnoreCase("Show Zones") || sOption.equalsIgnoreCase("Show Going Home Zones")) {
                            // While going-home zones are shown, the toggle restores the zone list
                            // (availableZones when ShowOnlyActiveZones is set) and its headings.
                            // Otherwise it shows session.GoingHomeZoneData and hides the priority,
                            // rides and ASAP headings, the columns getView hides on going-home
                            // rows.
                            if (blIsShowingGoingHomeList) {
                                if (General.session.getProviderSettings().ShowOnlyActiveZones) {
                                    //bind only non-zero
                                    lstvZones.setAdapter(new ZoneListAdapter(availableZones, ZonesActivity.this, General.CurrentPosition));
                                } else {
                                    ArrayList<HashMap<String, Object>> zones = new ArrayList<HashMap<String, Object>>();
                                    zones.addAll(General.session.ZonesData);

                                    lstvZones.setAdapter(new ZoneListAdapter(zones, ZonesActivity.this, General.CurrentPosition));
                                }
                                txvPriorityLabelHeading.setVisibility(View.VISIBLE);
                                txvRidesLabelHeading.setVisibility(View.VISIBLE);
                                txvASAPLabelHeading.setVisibility(View.VISIBLE);
                            } else {
                                // Binds the session's going-home list directly, without a copy.
                                lstvZones.setAdapter(new ZoneListAdapter(General.session.GoingHomeZoneData, ZonesActivity.this, General.CurrentPosition));
                                txvPriorityLabelHeading.setVisibility(View.INVISIBLE);
                                txvRidesLabelHeading.setVisibility(View.INVISIBLE);
                                txvASAPLabelHeading.setVisibility(View.INVISIBLE);

                            }
                            // Flipped after the rebind, so it always names the list now on screen.
                            blIsShowingGoingHomeList = !blIsShowingGoingHomeList;
                        }

                    } catch (Exception e) {
                        General.SendError(e);
                        // A failed action returns before dismissing, so the dialog stays open.
                        return;
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Lists the going-home zone names plus Cancel. Choosing one sends the pending action for
     * BookedInZone with two extra values: the going-home zone's code and its zoneUniqueId. It is
     * reached from the status dialogs when the chosen status is "Going Home", after
     * session.sbookInStatus has been set.
     */
    private void ShowGoingHomeListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Going Home Zones");
        ArrayList<String> sGoingHomeZones = new ArrayList<>();
        // Captured before the dialog opens, so the tapped index matches the names shown even if a
        // load replaces the session list meanwhile.
        final ArrayList<HashMap<String, Object>> goingHomeZoneData = General.session.GoingHomeZoneData;

        // The names come from the going-home zones in broadcast order. An empty list shows only
        // Cancel.
        for (HashMap<String, Object> item : goingHomeZoneData) {
            sGoingHomeZones.add(item.get("ZoneName").toString());
        }
        sGoingHomeZones.add("Cancel");

        final String[] arrayGoingHomeZoneNames = sGoingHomeZones.toArray(new String[sGoingHomeZones.size()]);
        builder.setItems(arrayGoingHomeZoneNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int item) {
                if (!arrayGoingHomeZoneNames[item].equals("Cancel")) {
                    // The list captured when the dialog was built is used, so the index picks the
                    // zone whose name was shown.
                    HashMap<String, Object> goingHomeZone = goingHomeZoneData.get(item);
                    try {
                        // The request's zone is BookedInZone, the row tapped before, not the
                        // going-home zone. The going-home zone travels in the sixth and seventh
                        // values.
                        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                            @Override
                            public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                                bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{
                                        String.valueOf(BookedInZone.get("ZoneCode")),
                                        String.valueOf(iBookInOutButtonCondition),
                                        "", "1", "0", goingHomeZone.get("ZoneCode").toString(), goingHomeZone.get("zoneUniqueId").toString()
                                });


                    } catch (Exception e) {
                        General.SendError(e);
                        // A failed send returns before dismissing, leaving the list open for
                        // another try.
                        return;
                    }

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                } else {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Three-button book-out prompt. Still Working and Not Working both send the action held in
     * iBookInOutButtonCondition for session.currentBookInZone, with "1" as the fifth value, and
     * clear the session's zone fields straight away. Not Working also takes the driver off
     * ready-to-work. Cancel only closes. Both callers leave the field at 3, book out.
     */
    private void showDialogForStillWorking(String sConfirmationMessage, final int iPosition) {
        // A vertical layout, so the three longer labels stack.
        final Dialog dialog = General.createDialog(this, R.layout.customdialogviewvertical);

        // Touching outside does not close it, so one of the three buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Book Out");
        ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(sConfirmationMessage);
        Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
        // The yes button is relabelled and keeps the driver available after the book out.
        yesButton.setText("Still Working");
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the session's current zone code rather than BookedInZone, so the book
                    // out targets the zone the session holds as booked.
                    new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                        @Override
                        public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                            bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{
                                    General.session.currentBookInZone,
                                    String.valueOf(iBookInOutButtonCondition),
                                    "", "1", "1"
                            });

                    // Cleared right after the start, so the list shows no booked zone until the
                    // reload in bookInOutFinished.
                    General.session.currentBookInZoneName = "";
                    General.session.setCurrentBookInZone("", "");
                    General.session.lastZoneBookedIn = "";

                } catch (Exception ex) {
                    General.SendError(ex);
                }
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });

        Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
        // The no button is relabelled. It books out and also ends the driver's ready-to-work
        // state.
        noButton.setText("Not Working");
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sent before the switch changes, so the book out goes out ahead of any
                    // unavailable request.
                    new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                        @Override
                        public void processFinish(String sError, int iBookInOutButtonCondition, String sZoneName) {
                            bookInOutFinished(sError, iBookInOutButtonCondition, sZoneName);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new String[]{
                                    General.session.currentBookInZone,
                                    String.valueOf(iBookInOutButtonCondition),
                                    "", "1", "1"
                            });


                    General.session.currentBookInZoneName = "";
                    General.session.setCurrentBookInZone("", "");
                    General.session.lastZoneBookedIn = "";
                    // setChecked runs before driverReadyToWork is cleared. The switch listener
                    // therefore still finds the driver ready and starts an unavailable request,
                    // whose success path runs readyToWorkUnavailableSuccess.
                    readyToWorkSwitch.setChecked(false);
                    // The copy held here is changed and written back, so later session reads show
                    // the driver as not signed on.
                    providerSettings.DriverIsSignedOnReadyToWork.driverIsSignedOnReadyToWork = false;
                    General.session.setProviderSettings(providerSettings);
                    // The LiveData change runs the onStart observer, which calls refresh.
                    if (General.session.driverReadyToWork.getValue()) {
                        General.session.driverReadyToWork.setValue(false);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    // A failure returns before dismissing, leaving the dialog open.
                    return;
                }

                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.button_dialog_cancel);
        // Cancel is always shown here, unlike the confirmation dialogs, where it is used for Job
        // Stats.
        cancelButton.setVisibility(View.VISIBLE);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        });

        // The width comes from General.GetScreenWidthSmallPopupConfirm and the height wraps the
        // content.
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    /**
     * Clears every trace of a booked zone kept here: the shared position text, the session's
     * current zone and last auto-booked zone, the row index and the bottom menu texts.
     */
    private void ShowBookOut() {
        try {
            // Emptied first, so a row bound after this call shows no position.
            General.CurrentPosition = "";
            General.session.setCurrentBookInZone("", "");
            General.session.lastZoneBookedIn = "";
            // -1 makes the next tap on any row a plain book in.
            iLastBookedInIndexOfZone = -1;
            if (tvBottomMenuCurrentZone != null) {
                tvBottomMenuCurrentZone.setText("");
                tvBottomMenuBookInTimer.setText("");
                tvBottomMenuPosition.setText("");
            }

            // ShowZones runs after the clearing, so it sees no booked zone.
            ShowZones();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Fetches job stats for the booked-in list and opens JobsOnListActivity with the parsed
     * result. With jobStatsDisplayOption 1 the request names BookedInZone explicitly; when
     * BookedInZone is null that step throws, is reported, and the request goes out without it. A
     * 999 response may also carry driverIsSignedOnReadyToWork, which is copied into the session
     * and triggers a refresh of whichever ZonesActivity is current.
     */
    public class AsyncProcessGetJobStatsForBookedInList extends AsyncTask<Void, Long, SoapObject> {
        GetJobStatsForBookedInListResult result;
        String sError = "";
        boolean blDriverReadyToWork = false;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            // Taken on the UI thread before the request. The result handling reads the session
            // value directly.
            blDriverReadyToWork = General.session.driverReadyToWork.getValue();
            General.LogTaskName(this);
            result = new GetJobStatsForBookedInListResult();

            try {
                dialog = General.showProgressDialog(ZonesActivity.this, "Please wait...");
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            try {
                GetJobStatsForBookedInListInput jobStatsForBookedInListInput = new GetJobStatsForBookedInListInput();
                jobStatsForBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
                jobStatsForBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;
                //region jobStatsDisplayOption
                try {
                    // Option 1 asks for the stats of the tapped zone. Option 0 leaves the server
                    // to use the driver's booked zone.
                    if (providerSettings.zonesTabSettings.jobStatsDisplayOption == 1) {
                        jobStatsForBookedInListInput.overrideZoneUniqueId = BookedInZone.get("zoneUniqueId").toString();
                        jobStatsForBookedInListInput.overrideZoneCode = BookedInZone.get("ZoneCode").toString();

                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                //endregion jobStatsDisplayOption

                PropertyInfo getJobStatsForBookedInListInputObjPI = new PropertyInfo();
                getJobStatsForBookedInListInputObjPI.type = GetJobStatsForBookedInListInput.class;
                getJobStatsForBookedInListInputObjPI.name = "getJobStatsForBookedInListInput";
                getJobStatsForBookedInListInputObjPI.setValue(jobStatsForBookedInListInput);

                // Any exception is turned into text for the message in onPostExecute, and the task
                // returns null.
                SoapObject response = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
                        General.session.getDriverNetServerURL(), "GetJobStatsForBookedInList",
                        GetJobStatsForBookedInListResult.class.getSimpleName(),
                        GetJobStatsForBookedInListResult.class, false, false, false, getJobStatsForBookedInListInputObjPI);
                return response;
            } catch (Exception e) {
                // The text is kept for onPostExecute, which shows it unless it is empty or about a
                // null reference.
                sError = General.GetErrorText(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final SoapObject soJobStatsItems) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // A null response means the call failed. The else branch below shows sError or a
                // generic prompt.
                if (soJobStatsItems != null) {

                    // A missing or bad ResultCode throws to the outer catch, which only reports
                    // it.
                    result.ResultCode = Integer.parseInt(soJobStatsItems.getProperty("ResultCode").toString());
                    try {
                        result.ResultDescription = soJobStatsItems.getProperty("ResultDescription").toString().replace("anyType{}", "");
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    // Only 999 opens the stats screen. Other codes show the server's description.
                    if (result.ResultCode == 999) {
                        try {
                            // The server's ready-to-work flag is copied into the session only when
                            // it differs, so an unchanged value does not run the LiveData
                            // observer.
                            if (soJobStatsItems.hasProperty("driverIsSignedOnReadyToWork")) {
                                if (Boolean.parseBoolean(soJobStatsItems.getProperty("driverIsSignedOnReadyToWork").toString()) != General.session.driverReadyToWork.getValue()) {
                                    General.session.driverReadyToWork.setValue(Boolean.parseBoolean(soJobStatsItems.getProperty("driverIsSignedOnReadyToWork").toString()));
                                }
                                try {
                                    // Posted to the UI thread and aimed at
                                    // General._CurrentActivity, which may be a different instance
                                    // from the one that started this task.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (General._CurrentActivity instanceof ZonesActivity) {
                                                    ((ZonesActivity) General._CurrentActivity).refresh();
                                                }
                                            } catch (Exception ex) {
                                                General.SendError(ex);
                                            }
                                        }
                                    });
                                } catch (Exception ex) {
                                    General.LogError(ex);
                                }
                                if (General.isDebugging) {
                                    Log.e("driverReadyToWork", String.valueOf(General.session.driverReadyToWork.getValue()));
                                }
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        // A missing BookedInZoneCode throws to the outer catch and no screen
                        // opens.
                        result.BookedInZoneCode = soJobStatsItems.getProperty("BookedInZoneCode").toString().replace("anyType{}", "");

                        //region jobStatsDisplayOption
                        try {
                            // An empty code from the server falls back to the tapped zone's code
                            // and unique id.
                            if (result.BookedInZoneCode.isEmpty()) {
                                result.BookedInZoneCode = BookedInZone.get("ZoneCode").toString();
                                result.BookedInZoneUniqueId = BookedInZone.get("zoneUniqueId").toString();

                            }

                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        //endregion jobStatsDisplayOption

                        //region jobStatsDisplayOption new node BookedInZoneUniqueId
                        try {
                            // Read after the fallback, so a BookedInZoneUniqueId element in the
                            // response replaces the id taken from BookedInZone.
                            if (soJobStatsItems.hasProperty("BookedInZoneUniqueId")) {
                                result.BookedInZoneUniqueId = soJobStatsItems.getProperty("BookedInZoneUniqueId").toString().replace("anyType{}", "");
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        //endregion jobStatsDisplayOption new node BookedInZoneUniqueId
                        try {
                            // A missing list leaves JobStatsList as the result object had it. A
                            // bad item throws and keeps the items parsed so far.
                            if (soJobStatsItems.hasProperty("JobStatsList")) {

                                SoapObject jobStatsListNode = (SoapObject) soJobStatsItems.getProperty("JobStatsList");
                                result.JobStatsList = new ArrayList<>();
                                int iCount1 = jobStatsListNode.getPropertyCount();
                                for (int i = 0; i < iCount1; i++) {
                                    JobStatsListItem jobStatsListItemObj = new JobStatsListItem();
                                    SoapObject jobStatsListItemNode = (SoapObject) jobStatsListNode.getProperty(i);
                                    jobStatsListItemObj.CategoryCode = jobStatsListItemNode.getProperty("CategoryCode").toString().trim();
                                    jobStatsListItemObj.CategoryDescription = jobStatsListItemNode.getProperty("CategoryDescription").toString().trim();
                                    // The counts are parsed as integers, so a non-numeric count
                                    // throws and ends the list at that item.
                                    jobStatsListItemObj.ResCount = Integer.parseInt(jobStatsListItemNode.getProperty("ResCount").toString());
                                    jobStatsListItemObj.AsapCount = Integer.parseInt(jobStatsListItemNode.getProperty("AsapCount").toString());
                                    result.JobStatsList.add(jobStatsListItemObj);
                                }
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        try {
                            result.ShowNotEligibleMessage = Boolean.parseBoolean(soJobStatsItems.getProperty("ShowNotEligibleMessage").toString());
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        try {
                            if (soJobStatsItems.hasProperty("BookedInResList")) {
                                SoapObject bookedInResListItemNode = (SoapObject) soJobStatsItems.getProperty("BookedInResList");
                                result.BookedInResList = new ArrayList<>();
                                int iCount1 = bookedInResListItemNode.getPropertyCount();
                                for (int i = 0; i < iCount1; i++) {
                                    BookedInResListItem bookedInResListItemObj = new BookedInResListItem();
                                    SoapObject bookedInResListItemNode1 = (SoapObject) bookedInResListItemNode.getProperty(i);
                                    bookedInResListItemObj.ResNo = bookedInResListItemNode1.getProperty("ResNo").toString().trim();
                                    bookedInResListItemObj.ResType = bookedInResListItemNode1.getProperty("ResType").toString().trim();
                                    // Dates are optional. A missing or unparsable date is left as
                                    // the item had it.
                                    try {
                                        bookedInResListItemObj.PickupDateTimeScheduled = General.parseDate(bookedInResListItemNode1.getProperty("PickupDateTimeScheduled").toString());
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        bookedInResListItemObj.DispatchDateTimeScheduled = General.parseDate(bookedInResListItemNode1.getProperty("DispatchDateTimeScheduled").toString());
                                    } catch (Exception ex) {
                                    }
                                    bookedInResListItemObj.VehicleType = bookedInResListItemNode1.getProperty("VehicleType").toString().replace("anyType{}", "");
                                    bookedInResListItemObj.DriverSkills = bookedInResListItemNode1.getProperty("DriverSkills").toString().replace("anyType{}", "");
                                    bookedInResListItemObj.VehicleOptions = bookedInResListItemNode1.getProperty("VehicleOptions").toString().replace("anyType{}", "");
                                    result.BookedInResList.add(bookedInResListItemObj);
                                }
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }

                        // The whole result is passed as one Serializable extra.
                        final Intent intent = new Intent(ZonesActivity.this, JobsOnListActivity.class);
                        Bundle bookedInZonenodePack = new Bundle();
                        bookedInZonenodePack.putSerializable("GetJobStatsForBookedInListResult", result);
                        intent.putExtras(bookedInZonenodePack);
                        startActivity(intent);
                    } else {
                        General.ShowMessage(ZonesActivity.this, "Zones", "Sorry, cannot show Job Stats.\n\n" + result.ResultDescription);
                    }
                } else {
                    // With no response, the exception text is shown unless it is empty or mentions
                    // a null reference, which get a generic retry prompt.
                    if (!sError.isEmpty() && !sError.contains("null object reference")) {
                        General.ShowMessage(ZonesActivity.this, "Zones", "Sorry, cannot show Job Stats.\n\n" + sError);
                    } else {
                        General.ShowMessage(ZonesActivity.this, "Zones", "Error loading job stats. Please try again");
                    }
                }
            } catch (Exception Ex) {
                General.SendError(Ex);
            }

        }
    }

    /**
     * Fetches the drivers on the booked-in list and opens DriversOnListActivity with the list and
     * zone code. No progress dialog is shown. A failed call returns null, which throws on the
     * first read and ends in the generic error message.
     */
    public class AsyncProcessGetDriversOnBookedInList extends AsyncTask<Void, Long, SoapObject> {
        GetDriversOnBookedInListResult result;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            // A new result object for each run. The task instance is used only once.
            result = new GetDriversOnBookedInListResult();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            try {
                GetDriversOnBookedInListInput driversOnBookedInListInput = new GetDriversOnBookedInListInput();
                driversOnBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
                driversOnBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;

                PropertyInfo getDriversOnBookedInListInputObjPI = new PropertyInfo();
                getDriversOnBookedInListInputObjPI.type = GetDriversOnBookedInListInput.class;
                getDriversOnBookedInListInputObjPI.name = "getDriversOnBookedInListInput";
                getDriversOnBookedInListInputObjPI.setValue(driversOnBookedInListInput);

                SoapObject response = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
                        General.session.getDriverNetServerURL(), "GetDriversOnBookedInList",
                        GetDriversOnBookedInListResult.class.getSimpleName(),
                        GetDriversOnBookedInListResult.class, false, false, false, getDriversOnBookedInListInputObjPI);
                // A null response from CreateSoapRequest is passed on, and onPostExecute then
                // throws on its first read.
                return response;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final SoapObject driverDetails) {
            try {
                // A missing or bad ResultCode goes to the outer catch and the generic error
                // message.
                result.ResultCode = Integer.parseInt(driverDetails.getProperty("ResultCode").toString());
                try {
                    result.ResultDescription = driverDetails.getProperty("ResultDescription").toString();
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                // Only 999 opens the drivers screen. Other codes show the server's description.
                if (result.ResultCode == 999) {
                    result.BookedInZoneCode = driverDetails.getProperty("BookedInZoneCode").toString();
                    result.LoggedInVehicleNo = driverDetails.getProperty("LoggedInVehicleNo").toString();
                    result.DriversOnBookedInList = new ArrayList<>();
                    // A missing list throws to the outer catch. An empty list opens the screen
                    // with no drivers.
                    SoapObject driverListNode = (SoapObject) driverDetails.getProperty("DriversOnBookedInList");
                    int iCount1 = driverListNode.getPropertyCount();
                    for (int i = 0; i < iCount1; i++) {
                        DispatchListItem dispatchListObj = new DispatchListItem();
                        SoapObject dispatchListItemNode = (SoapObject) driverListNode.getProperty(i);
                        dispatchListObj.DriverColorCode = dispatchListItemNode.getProperty("DriverColorCode").toString();
                        dispatchListObj.ListPosition = Integer.parseInt(dispatchListItemNode.getProperty("ListPosition").toString());
                        dispatchListObj.VehicleNo = dispatchListItemNode.getProperty("VehicleNo").toString();
                        result.DriversOnBookedInList.add(dispatchListObj);
                    }

                    // Only the driver list and the zone code are passed on. The vehicle number
                    // read above is kept only in result.
                    final Intent intent = new Intent(ZonesActivity.this, DriversOnListActivity.class);
                    Bundle bookedInZone = new Bundle();
                    bookedInZone.putSerializable("DriverList", result.DriversOnBookedInList);
                    bookedInZone.putString("BookedInZoneCode", result.BookedInZoneCode);
                    intent.putExtras(bookedInZone);
                    startActivity(intent);
                } else {
                    General.ShowMessage(ZonesActivity.this, "Zones", "Sorry, cannot View Drivers.\n\n" + result.ResultDescription);
                }
            } catch (Exception Ex) {
                // Any parse error, including a null response, shows a retry prompt and is
                // reported.
                General.ShowMessage(ZonesActivity.this, "Zones", "Error viewing Drivers. Please try again.");
                General.SendError(Ex);
            }
        }
    }

    /**
     * Looks up the driver's queue place and builds sQuePosition, either a message such as "You are
     * booked into Zone X since … at position 4." or the server's description. When a booked zone
     * is found it starts a full zone load. With isCheckIn the message is shown in a dialog. A
     * failure is toasted only for a user refresh.
     */
    private static class AsyncProcessCheckPosition extends AsyncTask<String, Long, Void> {
        /**
         * The zone name is captured when the task is created, so the message names the zone the
         * session held then.
         */
        String sQuePosition = "", sCurrentBookedInZoneName = "";
        /**
         * Static, so every task of this class shares it and each constructor points it at its own
         * activity. get() returns null once that activity has been collected.
         */
        private static WeakReference<ZonesActivity> activityReference;
        /**
         * True for Check Position, which shows a successful result in a dialog. False for refresh.
         */
        boolean isCheckIn;
        int iResultCode = -1;

        /**
         * The zone name, flag and reference are set here, on the UI thread, before the task runs.
         */
        protected AsyncProcessCheckPosition(String sCurrentBookInZoneName, boolean isCheckIn, ZonesActivity context) {
            try {
                General.LogTaskName(this);
                sCurrentBookedInZoneName = sCurrentBookInZoneName;
                this.isCheckIn = isCheckIn;
                activityReference = new WeakReference<ZonesActivity>(context);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // The spinner is shown through the weak reference. A collected activity throws
                // into the catch.
                activityReference.get().prgbZones.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... newitem) {
            try {
                // Uses the same stored credentials and operation as fillZones.
                SoapObject response = General.CreateSoapRequest("http://www.driverservice.example/DriverNet", General.session.getDriverNetServerURL(), "GetQueuePosition",
                        GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

                // A failure before the code is read leaves iResultCode at -1, so onPostExecute
                // shows nothing. A failure after it keeps the code and the retry text.
                iResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                if (iResultCode == 999) {
                    String sZoneCode = "";
                    try {
                        sZoneCode = response.getProperty("ZoneCode").toString();
                    } catch (Exception ge) {
                        sZoneCode = "";
                        General.SendError(ge);
                    }
                    // A non-empty ZoneCode means the driver is in a queue.
                    if (sZoneCode.length() > 0) {
                        // Seconds are turned into milliseconds for General.secondsToString. For
                        // example, 90 seconds is passed as 90000.
                        long lBookedInTimeInSeconds = Long.parseLong(response.getProperty("SecondsSinceBookInToList").toString());
                        sQuePosition = "You are booked into Zone " + sCurrentBookedInZoneName + " since " + General.secondsToString(lBookedInTimeInSeconds * 1000L)
                                + " at position " + response.getProperty("CurrentListPosition").toString() + ".";

                    } else {
                        // A 999 response with no zone gives the server's description, which does
                        // not start with the booked-in prefix, so no load follows.
                        sQuePosition = response.getProperty("ResultDescription").toString();
                    }
                } else {

                    // Left at 0 when the element is missing or not numeric.
                    int iBackofficeErrorCode = 0;
                    try {
                        iBackofficeErrorCode = Integer.parseInt(response.getProperty("BackofficeErrorCode").toString());
                    } catch (Exception ex) {

                    }
                    // Code 164 uses the message from a string resource instead of the server's
                    // text.
                    if (iBackofficeErrorCode == 164) {
                        sQuePosition = activityReference.get().getString(R.string.text_get_queue_position_message);
                    } else if (response.hasProperty("BackofficeErrorMessage") && response.getProperty("BackofficeErrorMessage") != null) {
                        // The server's description and back-office message are shown on two lines.
                        sQuePosition = response.getProperty("ResultDescription").toString() + "\n" + response.getProperty("BackofficeErrorMessage").toString();
                    } else {
                        sQuePosition = response.getProperty("ResultDescription").toString();
                    }
                }
            } catch (Exception e) {
                // Any failure in the lookup or the parsing gives this retry text.
                sQuePosition = "Error in getting queue position, please try again later.";
            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                // On success, a failure toast is never shown.
                if (iResultCode == 999) {
                    // The booked-in test is the message prefix built in doInBackground. Changing
                    // that text changes whether the extra load runs.
                    if (sQuePosition.startsWith("You are booked into Zone")) {
                        new AsyncProcess(activityReference.get()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // Refresh passes false, so a plain refresh never shows this dialog.
                    if (isCheckIn) {
                        General.ShowMessage(activityReference.get(), activityReference.get().getString(R.string.text_get_queue_position_title), sQuePosition);
                    }
                } else if (activityReference.get().blShowGetQueuePositionMessage && iResultCode != -1) {
                    // -1 means the lookup failed before the code was read. Such failures are never
                    // toasted, even after a user refresh.
                    General.ShowToastShort(activityReference.get(), sQuePosition + " " + iResultCode);
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // Hides the spinner. A concurrent AsyncProcess may still be loading.
                activityReference.get().prgbZones.setVisibility(View.GONE);
            } catch (Exception ex) {
                General.SendError(ex);
            }
            // Cleared after every check, so only the check started by a user's tap can toast.
            activityReference.get().blShowGetQueuePositionMessage = false;
        }
    }

    /**
     * Zone load task. onPreExecute shows the spinner and sets blIsFillStarted; doInBackground runs
     * fillZones; onPostExecute binds the list, updates or clears the booked-in status bar, stamps
     * the refresh time, restarts the seconds-ago thread and clears blIsFillStarted.
     */
    public static class AsyncProcess extends AsyncTask<String, Long, Void> {
        /**
         * Static, so every task of this class shares it and each constructor points it at its own
         * activity. Tasks from refresh, the timer and AsyncProcessCheckPosition all write here.
         */
        private static WeakReference<ZonesActivity> activityReference;
        String error = "";
        String sCurrentPosition = "";


        /**
         * Created on the UI thread by refresh, Timer_Tick and AsyncProcessCheckPosition.
         */
        AsyncProcess(ZonesActivity context) {
            activityReference = new WeakReference<ZonesActivity>(context);
        }

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                if (activityReference.get().prgbZones != null) {
                    activityReference.get().prgbZones.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
            // Set outside the try, so it is set even if showing the spinner failed.
            activityReference.get().blIsFillStarted = true;
        }

        @Override
        protected Void doInBackground(String... newitem) {
            try {
                // fillZones runs on this background thread and writes the session lists and
                // iLastBookedInIndexOfZone directly.
                sCurrentPosition = activityReference.get().fillZones();
            } catch (Exception e) {
                General.SendError(e);
                // The message is kept for the toast. An exception without a message leaves error
                // null, and onPostExecute then binds as if the load had worked.
                error = e.getMessage();

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                // A failed load skips binding, keeps the old list and only shows a toast.
                if (error != null && error.length() > 0) {
                    // Messages about a null reference are replaced with "Error loading zones".
                    if (error.contains("null object reference")) {
                        error = "Error loading zones";
                    }
                    General.ShowToastLong(activityReference.get(), "Error:" + error);
                } else {
                    // Binds the zones fillZones just stored, with the returned position text.
                    activityReference.get().BindData(sCurrentPosition); //bind the data to the Listview

                    // An empty position means no booked place, so the booked-in state is cleared.
                    // "empty" from a non-999 queue result is not zero length and takes the status
                    // bar path.
                    if (sCurrentPosition.length() == 0) {
                        activityReference.get().ShowBookOut();
                    } else {
                        // Status Bar
                        if (activityReference.get().rlStatusBar != null) {
                            // The status bar shows the position text, for example "3/7".
                            if (activityReference.get().tvBottomMenuPosition != null) {
                                activityReference.get().tvBottomMenuPosition.setText(sCurrentPosition);
                            }
                            activityReference.get().rlStatusBar.setVisibility(View.VISIBLE);
                            // "Book Out" as the stored zone name blanks the bottom zone text. An
                            // empty name leaves it as it was.
                            String sBookedInZone = General.session.getCurrentBookInZoneName();
                            if (sBookedInZone.length() > 0) {
                                if (sBookedInZone.equals("Book Out")) {
                                    if (activityReference.get().tvBottomMenuCurrentZone != null) {
                                        activityReference.get().tvBottomMenuCurrentZone.setText("");
                                    }
                                } else {
                                    if (activityReference.get().tvBottomMenuCurrentZone != null) {
                                        activityReference.get().tvBottomMenuCurrentZone.setText(sBookedInZone);
                                    }
                                }
                            }
                        }
                    }

                    // Runs after both the book-out path and the status bar path.
                    activityReference.get().ShowZones();


                }

            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // The spinner is hidden whether the load worked or not.
                activityReference.get().prgbZones.setVisibility(View.GONE);
            } catch (Exception ex) {
                General.SendError(ex);
            }

            //region lastRefresh
            try {

                // The time is stamped whether the load worked or not.
                Calendar cal = Calendar.getInstance();

                // Stored on the activity so the seconds-ago thread can put it before its counter.
                activityReference.get().sLastRefreshTime = General.timeFormatMilitary().format(cal.getTime());
                // Only a running thread is interrupted and dropped here.
                if (activityReference.get().tZonesRefreshTimer != null && activityReference.get().tZonesRefreshTimer.isAlive()) {
                    activityReference.get().tZonesRefreshTimer.interrupt();
                    activityReference.get().tZonesRefreshTimer = null;
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
            //endregion lastRefresh


            try {
                // Also clears a thread that is still referenced but has finished.
                activityReference.get().tZonesRefreshTimer.interrupt();
                activityReference.get().tZonesRefreshTimer = null;
            } catch (Exception ex) {
                General.LogError(ex);
            }

            try {
                // A new counter thread starts from 0 after every load, so the text always counts
                // from the latest refresh.
                activityReference.get().tZonesRefreshTimer = new Thread() {

                    // A one-element array lets the inner runnable change the count.
                    private long[] iBookedInTimerValue = new long[1];

                    {
                        iBookedInTimerValue[0] = 0;
                    }

                    public void run() {
                        try {
                            // Loops until interrupted. An interrupt during sleep throws out of the
                            // loop and ends the thread.
                            while (!isInterrupted()) {
                                Thread.sleep(1000);
                                // Each second's update is posted to the UI thread, where the text
                                // view can be changed.
                                activityReference.get().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            iBookedInTimerValue[0] += 1;

                                            long sec = (iBookedInTimerValue[0] % 60);

                                            long minutes = iBookedInTimerValue[0] / 60;

                                            // For example, 65 ticks shows "(1m 5s ago)" and 9
                                            // shows "(9s ago)".
                                            String text = "(" + (minutes > 0 ? minutes + "m " : "") + sec + "s ago)";
                                            if (activityReference.get().txvLastRefresh != null) {
                                                activityReference.get().txvLastRefresh.setText(activityReference.get().sLastRefreshTime + " " + text);
                                            }

                                        } catch (Exception e) {
                                            General.LogError(e);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                // Started after the reference is stored, so the next load can find and interrupt
                // it.
                activityReference.get().tZonesRefreshTimer.start();
            } catch (Exception e) {
                General.LogError(e);
            }

            try {
                // Cleared last, so Timer_Tick starts no new load until all the UI work above is
                // done.
                activityReference.get().blIsFillStarted = false;
            } catch (Exception ex) {
                General.LogError(ex);
            }
        }

    }


    /**
     * Resets the channel index, registers the ready-to-work observer, binds ServiceAutoBookin and
     * starts the auto-refresh timer.
     */
    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Back on this screen the channel index returns to 0, the entry the channel popup uses
            // for this screen.
            General.session.iChannelListPosition = 0;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // Earlier observers from this activity are removed first, so each change triggers one
            // refresh.
            General.session.driverReadyToWork.removeObservers(this);
            // LiveData delivers its current value to a new active observer, so registering here
            // also runs a refresh when the screen starts, if a value has been set.
            General.session.driverReadyToWork.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    try {
                        refresh();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                }
            });
        } catch (Exception ex) {
            General.LogError(ex);
        }

        // Binds on every start. onResume binds as well while no connection has come up yet.
        Intent intent = new Intent(this, ServiceAutoBookin.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        try {

            // The refresh period in seconds comes from the session's current settings.
            int iRefreshRate = General.session.getProviderSettings().ZonesInfoRefreshRateInSeconds;

            // A rate of 0 hides the auto-refresh label and loads once, without a timer.
            if (iRefreshRate == 0) {
                txvAutoRefreshTime.setVisibility(View.INVISIBLE);
                TimerMethod();
            } else {
                txvAutoRefreshTime.setVisibility(View.VISIBLE);
                // For example, 30 gives 30000 ms between loads.
                long lInterval = iRefreshRate * 1000;

                // The period is shown in the label without the " ago" suffix that
                // General.secondsToString adds.
                String sRefreshTime = General.secondsToString(lInterval).replace(" ago", "");
                txvAutoRefreshTime.setText("Auto Refreshes Every " + sRefreshTime);

                // Only a positive rate schedules loads. A negative rate shows the label but
                // schedules nothing.
                if (iRefreshRate > 0) {
                    if (tmrRefreshZone != null) {
                        tmrRefreshZone = null;
                    }
                    // onStop cancels the previous timer, so a new one is made on each start.
                    tmrRefreshZone = new Timer();
                    // The first load runs at once, then every interval, on the Timer's own thread.
                    tmrRefreshZone.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TimerMethod();
                        }
                    }, 0, lInterval);
                }
            }
        } catch (Exception ez) {
            ez.printStackTrace();
            General.SendError(ez);
        }

    }

    /**
     * Also called once directly from onStart when the refresh rate is 0.
     */
    private void TimerMethod() {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.


        this.runOnUiThread(Timer_Tick);

    }

    /**
     * Skips the load while the session flags a job offer or job detail screen, or while an
     * AsyncProcess is still running.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            //This method runs in the same thread as the UI.

            try {
                // Loads are skipped while a job offer or job detail screen is flagged in the
                // session.
                if (General.session.IsInNewJobOfferScreen || General.session.IsInJobDetailScreen) {
                    return;
                }

                // The tick is dropped rather than queued, so the next load waits for the next
                // interval.
                if (blIsFillStarted) {
                    return;
                }
                // Started on the thread pool, so the load runs beside any queue check.
                new AsyncProcess(ZonesActivity.this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                General.SendError(ex);
            }

        }
    };

    /**
     * Cancels the auto-refresh timer. onStart starts a new one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // cancel() stops future runs. A run already in progress still posts its Timer_Tick.
            if (tmrRefreshZone != null) {
                tmrRefreshZone.cancel();
                tmrRefreshZone = null;
            }
        } catch (Exception ez) {
            ez.printStackTrace();
            General.SendError(ez);
        }
    }


    /**
     * Saves the position text, the booked row index and the timer fields, so a rotation can
     * restore them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs before the base class saves its own state.
        SaveOnOrientationChange(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the saved fields and rebinds the list from the session zones with the saved
     * position.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before the base class restores its own state, including the list's views.
        LoadOnOrientationChange(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Below SDK 7 the back key is sent to onBackPressed by hand. onBackPressed does nothing, so
     * back never leaves this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats with a count above 0, and only the first press is handled here.
        if (General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Writes the fields that LoadOnOrientationChange reads back by the same keys.
     */
    private void SaveOnOrientationChange(Bundle bundle) {
        try {
            //region save
            bundle.putString("CurrentPosition", General.CurrentPosition);
            // Keeps the booked row so a tap after rotation picks the right action before the next
            // load.
            bundle.putInt("iLastBookedInIndexOfZone", iLastBookedInIndexOfZone);
            bundle.putLong("iStartTime", iStartTime);
            bundle.putInt("iHours", iHours);
            bundle.putInt("iMinutes", iMinutes);
            bundle.putString("sStartTime", sStartTime);
            //endregion save
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Reads the saved fields back by the same keys and rebinds the list.
     */
    private void LoadOnOrientationChange(Bundle bundle) {
        try {
            String currentPosition = bundle.getString("CurrentPosition");
            sStartTime = bundle.getString("sStartTime");
            iLastBookedInIndexOfZone = bundle.getInt("iLastBookedInIndexOfZone");
            iStartTime = bundle.getLong("iStartTime");
            iHours = bundle.getInt("iHours");
            iMinutes = bundle.getInt("iMinutes");
            // Rebinds straight away with the saved position. BindData does nothing if no zones
            // have been loaded.
            BindData(currentPosition);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Set in onServiceConnected and cleared in onDestroy after unbinding.
     */
    private ServiceAutoBookin autoBookinService;
    /**
     * Zone map of the last tapped row, set by setBookInByPosition. Dialog handlers,
     * ShowGoingHomeListPopup and the job stats task read it later. It is null until a row is
     * tapped.
     */
    HashMap<String, Object> BookedInZone;
    /**
     * Codes in line with the items of the last status dialog, so a tapped index maps to a code.
     */
    String[] statusCodes;
    /**
     * Saved and restored across rotation. Nothing else in this class sets them.
     */
    int iHours;
    int iMinutes;
    private long iStartTime;
    String sStartTime;

    /**
     * Stops timerRunnable. The zone refresh Timer keeps running until onStop.
     */
    @Override
    protected void onPause() {
        // Runs before the base class's onPause.
        General.clearReferences(this);
        super.onPause();
        // Removes any pending run of timerRunnable, which onResume posted.
        timerHandler.removeCallbacks(timerRunnable);
        Log.d("ZonesActivity", "onPaue");
    }

    /**
     * Clears the service's callbacks and unbinds, stops the booked-in counter, detaches the
     * adapter, interrupts the seconds-ago thread and cancels the refresh Timer before the base
     * onDestroy.
     */
    @Override
    protected void onDestroy() {
        General.clearReferences(this);
        try {
            // Only a live connection is unbound.
            if (boundToService) {
                // The service is told to drop this activity before the unbind.
                autoBookinService.setCallbacks(null);
                unbindService(serviceConnection);
                boundToService = false;
                if (General.isDebugging) {
                    Log.e("boundToService", String.valueOf("On Destroy - " + boundToService));
                }
                autoBookinService = null;
                serviceConnection = null;
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Removes the counter's pending runnable so it stops writing to a row view of this
        // activity.
        try {
            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(timedTask);
                refreshHandler = null;
            }
            if (timedTask != null) {
                timedTask = null;
            }
        } catch (Exception e) {
            General.LogError(e);
        }

        try {
            // Detaching the adapter lets the row views and their zone maps go.
            if (lstvZones != null && lstvZones.getAdapter() != null) {
                lstvZones.setAdapter(null);
                lstvZones = null;
            }
        } catch (Exception e) {
        }

        // An interrupt ends the seconds-ago thread at its next sleep.
        if (tZonesRefreshTimer != null) {
            tZonesRefreshTimer.interrupt();
            tZonesRefreshTimer = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        // Stops future loads from the Timer.
        if (tmrRefreshZone != null) {
            tmrRefreshZone.cancel();
            timerHandler = null;
        }

        if (Timer_Tick != null) {
            Timer_Tick = null;
        }
        if (timerRunnable != null) {
            timerRunnable = null;
        }

        super.onDestroy();
    }

    /**
     * Marks this as General._CurrentActivity, reloads, binds the service if no connection is up,
     * and posts timerRunnable.
     */
    @Override
    protected void onResume() {
        // Set before the reload, so results aimed at General._CurrentActivity, such as the job
        // stats refresh, reach this instance.
        General._CurrentActivity = this;
        super.onResume();
        // Every return to the screen reloads the zones and the queue position.
        refresh();
        // Binds again only while no connection is up.
        if (!boundToService) {
            Intent intent = new Intent(this, ServiceAutoBookin.class);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        if (General.isDebugging) {
            Log.e("boundToService", String.valueOf("OnResume - " + boundToService));
        }


        // Posted with no delay. onPause removes it.
        timerHandler.postDelayed(timerRunnable, 0);
        Log.d("ZonesActivity", "onResume");
    }

    /**
     * Registers this activity for ServiceAutoBookin callbacks once connected. The binder is cast
     * to ServiceAutoBookin.LocalBinder, which only works when the service runs in this process.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder gives direct access to the service object.
            ServiceAutoBookin.LocalBinder binder = (ServiceAutoBookin.LocalBinder) service;
            autoBookinService = binder.getService();
            boundToService = true;
            // From here on the service can call autoBookinScreenRefresh and the other callbacks on
            // this activity.
            autoBookinService.setCallbacks(ZonesActivity.this);

            if (General.isDebugging) {
                Log.e("boundToService", String.valueOf(boundToService));
            }

        }

        // Called when the service's process ends unexpectedly. The callbacks set on the service
        // are not cleared here.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            boundToService = false;

            if (General.isDebugging) {
                Log.e("boundToService", String.valueOf(boundToService));
            }

        }
    };

    /**
     * The service's request for a redraw runs a full refresh: a zone load, a queue check and a
     * switch sync.
     */
    @Override
    public void autoBookinScreenRefresh() {
        if (General.isDebugging) {
            Log.e("autobookincallbacks", "ZonesActivity - autoBookinScreenRefresh");
        }
        refresh();
    }

    /**
     * Only logs when debugging. A new location does not change this screen.
     */
    @Override
    public void gpsLocationRefreshed(Location currentLocation) {
        if (General.isDebugging) {
            Log.e("autobookincallbacks", "ZonesActivity - gpsLocationRefreshed");
        }
    }

    /**
     * Only logs when debugging. Driver messages are not shown on this screen.
     */
    @Override
    public void updateMessages(ArrayList<DriverMessage> messages) {
        if (General.isDebugging) {
            Log.e("autobookincallbacks", "ZonesActivity - updateMessages");
        }
    }

    /**
     * Posted in onResume and removed in onPause and onDestroy.
     */
    Runnable timerRunnable;


    /**
     * Opens the zone picker with request code 1. onActivityResult reads the chosen position back.
     */
    public void showBookInList() {
        final Intent bookInActivity = new Intent(ZonesActivity.this, BookInZoneListActivity.class);
        // Waits for a result instead of just starting the picker, so the choice comes back here.
        startActivityForResult(bookInActivity, 1);
    }


    /**
     * Result code 1 carries a Position extra. It is used as an index into a fresh copy of
     * session.ZonesData and handed to setBookInByPosition, so the usual dialogs run as if that
     * row's button had been tapped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            General._CurrentActivity = this;
        } catch (Exception ex) {
            General.SendError(ex);
        }
        // Only result code 1 carries a choice. Any other code, including a cancelled picker,
        // changes nothing.
        if (resultCode == 1) {

            // The position is read from the extras without a check, so a result 1 without it
            // throws.
            int iBookInByPosition = (Integer) data.getExtras().get("Position");
            ArrayList<HashMap<String, Object>> Zones = new ArrayList<HashMap<String, Object>>();
            Zones.addAll(General.session.ZonesData);

            // The picked row goes through the same action choice and dialogs as a tap on the list.
            setBookInByPosition(iBookInByPosition, Zones);
            ShowZones();
        }

    }

}
