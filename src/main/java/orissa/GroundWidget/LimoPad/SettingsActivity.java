/*
 * Builds the driver settings screen: a menu list that swaps in one of four panels (notification
 * sounds, card reader test, navigation app choice, text zoom), each writing its choices to device
 * storage through General.SaveToDevice. A background task loads the device's notification
 * ringtones into notificationSound, and the sound picker dialog later reads that shared list, so
 * it must have finished before a sound row is tapped. SetDefaultSound fills any empty sound key
 * before ShowData reads those keys back as ringtone titles for the sound rows. Panel switching
 * tracks the visible panel in rlCurrentScreen and iSelectedScreen and sets
 * General.session.blIsInSettingsSecondScreen while a panel other than the menu is shown. Which
 * panel is open survives recreation through the saved instance Bundle.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Most handlers catch every exception and pass it to General.SendError, so a failure in one step
 * is logged while the screen keeps running with whatever was set up before it.
 */
public class SettingsActivity extends BottomMenuActivity {
    ListView lstvSettings;
    ListView lstvSettingsSounds;
    ListView lstvNavigationOptions;
    ListView lstvCreditCardReaderOptions;
    ToggleButton chkApplicationSound;
    Button btnBack;
    Button btnNavigationBack;
    Button btnAccessibilityBack;
    Button btnCreditCardReaderBack;
    Button btnHelp;
    Button btnSignOffNExit;
    Button btnSendLog;
    TextView txvHeading;
    TextView txvProviderId;
    TextView txvDriverNumber;
    TextView tvMessageZoomExample;
    TextView tvMessageZoomValue;
    TextView tvSelectionSetByServerMessage;

    RelativeLayout rlParamScreen;
    RelativeLayout rlResultScreen;
    RelativeLayout rlNavigationScreen;

    RelativeLayout rlAccessibilityScreen;
    RelativeLayout rlCreditCardReaderScreen;
    /**
     * Panel that the no-animation switch hides when another panel is opened; it starts as the
     * sound panel and each Show method sets it to the panel it opened.
     */
    RelativeLayout rlCurrentScreen;
    /**
     * Filled by AsyncProcessGetRidePrice off the UI thread; it stays null until that task ends and
     * is null for good if the device reports no notification sounds. Its entries are shared with
     * every SoundAdapter, which rewrites their selected flags.
     */
    ArrayList<ListDataItem> notificationSound = null;
    /**
     * Raw stored navigation choice: 0 to 2 are rows the driver picked, 3 to 5 are the same rows
     * set by the server and lock the list.
     */
    int iNavigationOption = 0;
    /**
     * 0 sounds, 1 card reader, 2 navigation, 3 accessibility, -1 none; the menu click handler
     * skips reopening the panel whose number is stored here.
     */
    int iSelectedScreen = 0;
    /**
     * Stored URI of the sound row being edited, compared case-insensitively against
     * notificationSound URIs to pre-select a dialog row.
     */
    String sSelectUri = "";
    /**
     * Kept open for the activity's lifetime and reused by later calls to getNotificationSounds;
     * onDestroy closes it.
     */
    Cursor alarmsCursor = null;
    RelativeLayout rlReleaseInfo;
    /**
     * Each zoom bar is bound to a text size example, a value label and one storage key in onStart
     * through setSeekerBarValues.
     */
    SeekBar sbMessageZoomSeekBar, sbZoneZoomSeekBar, sbJobsTabZoomSeekBar, sbJobDetailZoomSeekBar, sbJobOfferZoomSeekBar;
    TextView tvZoneZoomExample, tvZoneZoomValue, tvJobsTabZoomExample, tvJobsTabZoomValue, tvJobDetailZoomExample, tvJobDetailZoomValue,
            tvJobOfferZoomExample, tvJobOfferZoomValue;

    /**
     * The theme must be set before setContentView for it to apply to the inflated layout, and only
     * non-tablet devices get MyTheme.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            if (!General.isTablet(this)) {
                setTheme(R.style.MyTheme);
            }
            setContentView(R.layout.settings);
            super.onCreate(savedInstanceState);

            // Starts on the menu; only the Show methods set this flag to true.
            General.session.blIsInSettingsSecondScreen = false;
            FindAllControls();
            // Loads the ringtone list concurrently on the thread pool; nothing waits for it, so
            // the sound dialog may open before it has finished.
            new AsyncProcessGetRidePrice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Listeners are attached before ShowData so that setting the sound toggle's stored
            // state in ShowData already fires the toggle listener.
            attachEvents();

            try {
                // Integer.valueOf throws on an empty or non-numeric value; the catch below then
                // stores "0", while iNavigationOption keeps its default 0.
                iNavigationOption = Integer.valueOf(General.GetFromDevice("MapNavigationLaunchOption"));
                // Values 3 to 5 are choices fixed by the server: the notice is shown and the list
                // stops taking clicks, which NavigationAdapter also reads through the notice's
                // visibility.
                if (iNavigationOption >= 3) {
                    tvSelectionSetByServerMessage.setVisibility(View.VISIBLE);
                    lstvNavigationOptions.setEnabled(false);
                }
                // setSelection only scrolls the list to the row; the radio mark comes from
                // NavigationAdapter, which is built later in ShowData. Server values map to the
                // same rows as 0 to 2, and a value above 5 selects nothing here.
                switch (iNavigationOption) {
                    case 0: {
                        lstvNavigationOptions.setSelection(0); // Google
                        break;
                    }
                    case 1: {
                        lstvNavigationOptions.setSelection(1); // Waze
                        break;
                    }
                    case 2: {
                        lstvNavigationOptions.setSelection(2); // Sygic Truck
                        break;
                    }

                    case 3: {
                        lstvNavigationOptions.setSelection(0); // Google
                        break;
                    }
                    case 4: {
                        lstvNavigationOptions.setSelection(1); // Waze
                        break;
                    }
                    case 5: {
                        lstvNavigationOptions.setSelection(2); // Sygic Truck
                        break;
                    }
                }
            } catch (Exception ex) {
                // Resetting to "0" means the next opening of the screen reads a valid value
                // instead of failing again.
                General.SendError(ex);
                General.SaveToDevice("MapNavigationLaunchOption", "0");
            }

            // Runs after the navigation value is read, because the NavigationAdapter constructor
            // marks its row from iNavigationOption.
            ShowData();

        } catch (Exception e) {
            General.SendError(e);
        }
        // Done in its own try so release info still shows when setup above failed.
        try {
            super.ShowReleaseInfo();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Runs on every return to the screen, so the help button and the zoom bars are refreshed from
     * current session data and storage each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        General._CurrentActivity = this;

        General.session.blIsInSettingsSecondScreen = false;

        try {
            // The help button is shown only when the login help option is exactly 1.
            if (General.session.LoginHelpOption == 1) {
                btnHelp.setVisibility(View.VISIBLE);
            } else {
                btnHelp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Rebinding each bar re-reads its stored factor, so changes saved elsewhere appear when
        // the screen comes back.
        try {
            setSeekerBarValues(sbMessageZoomSeekBar, tvMessageZoomExample, tvMessageZoomValue, "MessageTabZoomFactor");
            setSeekerBarValues(sbZoneZoomSeekBar, tvZoneZoomExample, tvZoneZoomValue, "ZoneTabZoomFactor");
            setSeekerBarValues(sbJobsTabZoomSeekBar, tvJobsTabZoomExample, tvJobsTabZoomValue, "JobsTabZoomFactor");
            setSeekerBarValues(sbJobDetailZoomSeekBar, tvJobDetailZoomExample, tvJobDetailZoomValue, "JobDetailZoomFactor");
            setSeekerBarValues(sbJobOfferZoomSeekBar, tvJobOfferZoomExample, tvJobOfferZoomValue, "JobOfferZoomFactor");
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Hands this activity to General.clearReferences whenever it leaves the foreground; onStart
     * and onResume set General._CurrentActivity to it again.
     */
    protected void onPause() {
        General.clearReferences(this);
        super.onPause();
    }

    /**
     * Clears the second-screen flag and closes the ringtone cursor; errors here are swallowed so
     * super.onDestroy always runs.
     */
    protected void onDestroy() {
        General.clearReferences(this);

        try {
            General.session.blIsInSettingsSecondScreen = false;

            // Nulling the field after close keeps getNotificationSounds from reusing a closed
            // cursor.
            if (alarmsCursor != null) {
                alarmsCursor.close();
                alarmsCursor = null;
            }
        } catch (Exception ex) {
        }

        super.onDestroy();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * The toggle value read here is not used later in this method.
     */
    @Override
    protected void onResume() {
        super.onResume();

        General._CurrentActivity = this;

        boolean blIsSoundDisabled = chkApplicationSound.isChecked();

        // On non-tablets no panel counts as selected after resuming, so tapping any menu row opens
        // its panel again.
        if (General.isTablet(this) == false) {
            iSelectedScreen = -1;
        }
    }

    /**
     * Handles a ringtone picker result: a null picked URI (the silent choice) falls back to the
     * device default notification URI under the fixed title "Transmitter", and the request code
     * chooses which storage key and sound row get the new URI and title.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String title = "Transmitter";
            try {

                // Throws if data is null; the catch below reports it and shows a message.
                Uri uri = data.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                String uriStr = "";
                if (uri != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                    title = ringtone.getTitle(this);
                    uriStr = uri.toString();
                }
                else {
                    // Stores the default notification URI, not "Silent", so a null pick never
                    // saves the silent marker.
                    uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    uriStr = uri.toString();
                    title = "Transmitter";
                }

                // The sound list's adapter; the request code below picks which of its rows gets
                // the new title.
                SoundListAdapter adapter = (SoundListAdapter) lstvSettingsSounds
                        .getAdapter();
                // Request codes 91 to 106 each map to one storage key and the matching row label;
                // an unknown code saves nothing and only redraws.
                switch (requestCode) {
                    case 91:
                        General.SaveToDevice("SettingsNewMessagesNormal", uriStr);
                        adapter.updateList(getString(R.string.settings_new_message_normal), title);
                        break;
                    case 93:
                        General.SaveToDevice("SettingsNewJobOffer", uriStr);
                        adapter.updateList(getString(R.string.settings_newjoboffer),
                                title);
                        break;
                    case 94:
                        General.SaveToDevice("SettingsNewJobOfferCountdown", uriStr);
                        adapter.updateList(getString(R.string.settings_newjoboffer_countdown),
                                title);
                        break;
                    case 92:
                        General.SaveToDevice("SettingsUnReadMessagesNormal", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_unread_message_normal), title);
                        break;
                    case 96:
                        General.SaveToDevice("SettingsNewMessagesPersonal", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_new_message_personal), title);
                        break;
                    case 97:
                        General.SaveToDevice("SettingsNewMessagesFleetManual", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_new_message_fleet_manual),
                                title);
                        break;
                    case 98:
                        General.SaveToDevice("SettingsNewMessagesFleetAutomated", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_new_message_fleet_auto),
                                title);
                        break;
                    case 99:
                        General.SaveToDevice("SettingsUnReadMessagesPersonal", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_unread_message_personal), title);
                        break;
                    case 100:
                        General.SaveToDevice("SettingsUnReadMessagesFleetManual", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_unread_message_fleet_manual),
                                title);
                        break;
                    case 101:
                        General.SaveToDevice("SettingsUnReadMessagesFleetAutomated", uriStr);
                        adapter.updateList(
                                getString(R.string.settings_unread_message_fleet_automated),
                                title);
                        break;
                    case 102:
                        General.SaveToDevice("SettingsGPSUnavailableNotRequired", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_gps_unavailable_not_required),
                                title);
                        break;
                    case 103:
                        General.SaveToDevice("SettingsGPSUnavailableRequired", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_gps_unavailable_required),
                                title);
                        break;
                    case 95:
                        General.SaveToDevice("SettingsConnectionError", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_connection_error),
                                title);
                        break;
                    case 104:
                        General.SaveToDevice("SettingsRidesChanged", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_rides_changed), title);
                        break;
                    case 105:
                        General.SaveToDevice("SettingsWaypointEntered", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_waypoint_entered), title);
                        break;
                    case 106:
                        General.SaveToDevice("SettingsAutoBookZoneChanged", uriStr);

                        adapter.updateList(
                                getString(R.string.settings_autobookin_zone_changed), title);
                        break;
                }
                // Redraws the list so the new title replaces the old one in the visible row.
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                General.SendError(ex);
                // Some exceptions carry no message, so a fixed text is shown instead of an empty
                // error.
                if (ex.getMessage() == null)
                    General.ShowMessage(this, "Error", "No ringtone availale.");
                else
                    General.ShowMessage(this, "Error", ex.getMessage());

            }
        }

    }

    /**
     * On SDK levels below 7 a first back key press goes to onBackPressed, which in this class does
     * nothing; the key event still passes to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (General.SDK < 7) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores panel visibility before the Bundle is handed to the framework, so orientation changes
     * can reopen the same panel.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SaveOnOrientationChange(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores panels before the framework restores view state from the same Bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LoadOnOrientationChange(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Looks up all views once; a lookup that fails aborts the rest of this method, and later
     * handlers that use the missing fields are caught by their own try blocks.
     */
    private void FindAllControls() {

        try {
            lstvSettings = (ListView) findViewById(R.id.lstvSettings);
            lstvSettingsSounds = (ListView) findViewById(R.id.lstvSettingsSounds);
            lstvNavigationOptions = (ListView) findViewById(R.id.lstvNavigationOptions);
            lstvCreditCardReaderOptions = (ListView) findViewById(R.id.lstvCreditCardReaderOptions);
            chkApplicationSound = (ToggleButton) findViewById(R.id.chkApplicationSound);
            btnSignOffNExit = (Button) findViewById(R.id.btnSignOffNExit);

            rlParamScreen = (RelativeLayout) findViewById(R.id.rlParamScreen);
            rlResultScreen = (RelativeLayout) findViewById(R.id.rlResultScreen);
            rlNavigationScreen = (RelativeLayout) findViewById(R.id.rlNavigationScreen);
            rlAccessibilityScreen = (RelativeLayout) findViewById(R.id.rlAccessibilityScreen);
            rlCreditCardReaderScreen = (RelativeLayout) findViewById(R.id.rlCreditCardReaderScreen);
            // Starts pointing at the sound panel so the first no-animation switch has a panel to
            // hide.
            rlCurrentScreen = rlResultScreen;

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvHeading.setText(getString(R.string.title_settings));
            txvProviderId = (TextView) findViewById(R.id.txvProviderId);
            txvDriverNumber = (TextView) findViewById(R.id.txvDriverNumber);

            btnBack = (Button) findViewById(R.id.btnBack);
            btnNavigationBack = (Button) findViewById(R.id.btnNavigationBack);
            btnAccessibilityBack = (Button) findViewById(R.id.btnAccessibilityBack);
            btnCreditCardReaderBack = (Button) findViewById(R.id.btnCreditCardReaderBack);

            // The main back button is hidden until a Show method moves away from the menu panel.
            btnBack.setVisibility(View.GONE);
            btnHelp = (Button) findViewById(R.id.btnHelp);

            rlReleaseInfo = (RelativeLayout) findViewById(R.id.rlReleaseInfo);
            // A long press on the release info toggles the global debug flag and recreates the
            // activity, so the send log button below is reevaluated against the new flag.
            rlReleaseInfo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    General.isDebugging = !General.isDebugging;
                    General.ShowToastLong(SettingsActivity.this, "Debug mode " + (General.isDebugging ? "enabled" : "disabled"));

                    // recreate rebuilds the activity, which runs onSaveInstanceState and reopens
                    // the same panel afterwards.
                    recreate();

                    return false;
                }
            });

            btnSendLog = (Button) findViewById(R.id.btnSendLog);
            btnSendLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.SendLogcatMail(SettingsActivity.this);
                }
            });

            // The send log button is only ever made visible here; its starting visibility comes
            // from the layout.
            if (General.isDebugging) {
                btnSendLog.setVisibility(View.VISIBLE);
            }
            tvMessageZoomExample = (TextView) findViewById(R.id.tvMessageZoomExample);
            sbMessageZoomSeekBar = (SeekBar) findViewById(R.id.sbMessageZoomSeekBar);
            tvMessageZoomValue = (TextView) findViewById(R.id.tvMessageZoomValue);

            tvZoneZoomValue = (TextView) findViewById(R.id.tvZoneZoomValue);
            sbZoneZoomSeekBar = (SeekBar) findViewById(R.id.sbZoneZoomSeekBar);
            tvZoneZoomExample = (TextView) findViewById(R.id.tvZoneZoomExample);

            tvJobsTabZoomExample = (TextView) findViewById(R.id.tvJobsTabZoomExample);
            sbJobsTabZoomSeekBar = (SeekBar) findViewById(R.id.sbJobsTabZoomSeekBar);
            tvJobsTabZoomValue = (TextView) findViewById(R.id.tvJobsTabZoomValue);

            tvJobDetailZoomExample = (TextView) findViewById(R.id.tvJobDetailZoomExample);
            sbJobDetailZoomSeekBar = (SeekBar) findViewById(R.id.sbJobDetailZoomSeekBar);
            tvJobDetailZoomValue = (TextView) findViewById(R.id.tvJobDetailZoomValue);

            tvJobOfferZoomExample = (TextView) findViewById(R.id.tvJobOfferZoomExample);
            sbJobOfferZoomSeekBar = (SeekBar) findViewById(R.id.sbJobOfferZoomSeekBar);
            tvJobOfferZoomValue = (TextView) findViewById(R.id.tvJobOfferZoomValue);
            tvSelectionSetByServerMessage = (TextView) findViewById(R.id.tvSelectionSetByServerMessage);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Connects every button, list and toggle to its handler; the buttons are null-checked but the
     * lists and toggle are not, so a missing list aborts the remaining wiring.
     */
    private void attachEvents() {
        try {
            if (btnSignOffNExit != null) {
                btnSignOffNExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Exit();
                    }
                });
            }

            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick();
                    }
                });
            }

            if (btnNavigationBack != null) {
                btnNavigationBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationBackClick();
                    }
                });
            }

            if (btnAccessibilityBack != null) {
                btnAccessibilityBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAccessibilityBackClick();
                    }
                });
            }

            if (btnCreditCardReaderBack != null) {
                btnCreditCardReaderBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCreditCardBackClick();
                    }
                });
            }

            // Saves the toggle state as the text "true" or "false" under "Settings", then fills
            // any empty sound keys with defaults.
            chkApplicationSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    General.SaveToDevice("Settings", String.valueOf(isChecked));

                    SetDefaultSound();
                }
            });

            // Rows 0 to 3 open the sound, card reader, navigation and accessibility panels; a tap
            // on the row whose panel is already open does nothing.
            lstvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (iSelectedScreen != 0 && position == 0) {//Results
                        ShowResultView();
                    }
                    if (iSelectedScreen != 1 && 1 == position) {//CreditCardReader
                        ShowCreditCardReaderView();
                    }
                    if (iSelectedScreen != 2 && 2 == position) {//Navigation
                        ShowNavigationView();
                    }
                    if (iSelectedScreen != 3 && 3 == position) {//Accessibility
                        ShowAccessibilityView();
                    }
                }
            });

            // Stores 1 or 2 for the second and third rows and 0 for anything else, then moves the
            // radio mark to the tapped row.
            lstvNavigationOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Only the values 0 to 2 are written here; values 3 to 5 come only from the
                    // server and lock the list in onCreate.
                    if (position == 1) { //Waze
                        General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(1));
                    } else if (position == 2) { //Sygic Truck
                        General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(2));
                    } else { //Google
                        General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(0));
                    }

                    // setSelected with true marks the tapped row and clears all others.
                    NavigationAdapter ra = (NavigationAdapter) lstvNavigationOptions.getAdapter();
                    ra.setSelected(position, true);
                    ra.notifyDataSetChanged();

                }
            });

            // Only the first row does something: it opens TestCardReaderActivity so the reader can
            // be tried.
            lstvCreditCardReaderOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    if (position == 0) { //ID Tech UniMag
                        startActivity(new Intent(SettingsActivity.this, TestCardReaderActivity.class));

                    }
                }
            });

            // Each sound row opens a picker dialog for that row's SoundItem.
            lstvSettingsSounds
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            SoundItem item = (SoundItem) parent
                                    .getItemAtPosition(position);

                            ShowNotificaitonDialog(item, view);
                        }
                    });

            if (btnHelp != null) {
                btnHelp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null help URL is passed on as an empty string.
                        String sUrl = General.session.LoginHelpUrl != null ? General.session.LoginHelpUrl : "";

                        General.openWebSiteInBrowser(SettingsActivity.this, sUrl);
                    }
                });
            }

            // Shows the provider name and driver id from the current login session; a null session
            // field aborts here and is logged.
            txvProviderId.setText(General.session.providerName);
            txvDriverNumber.setText(General.session.driverAuthInput.DriverId);

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Binds one zoom bar: dragging writes the factor 1 + progress/100 to sPrefsKey and resizes the
     * example text, and the stored factor is turned back into a progress value when the bar is
     * bound. The listener is attached before setProgress, so restoring the stored value can fire
     * it and save the same value again.
     */
    private void setSeekerBarValues(SeekBar seekBar, final TextView tvExample, final TextView tvValue, final String sPrefsKey) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Reading a dimension through getString yields its text form; only the part before
                // the last dot is used as the base size, for instance "18.0sp" becomes 18.
                String sValueString = getResources().getString(R.dimen.settings_accessibility_example_text_size);
                // Throws if the text has no dot, since lastIndexOf returns -1; the exception is
                // not caught inside the listener.
                double fTextSize = Double.valueOf(sValueString.substring(0, sValueString.lastIndexOf('.')));

                // Progress 50 gives 0.5 and a factor of 1.5, so a base size of 18 becomes 27.
                double fActualProgress = progress / 100.0; //what percentage of 1

                double fSeekBarJumpFactor = fActualProgress + 1;

                tvExample.setTextSize((float) (fTextSize * fSeekBarJumpFactor));

                // The displayed value uses the default locale's decimal mark, while the stored
                // value from String.valueOf always uses a dot, so reading it back with
                // Double.valueOf works in any locale.
                tvValue.setText(String.format("%.2f", fSeekBarJumpFactor));
                tvExample.setText("Zoom Factor " + String.format("%.2f", fSeekBarJumpFactor));

                // Every move of the bar, including one set from code, writes the factor at once.
                General.SaveToDevice(sPrefsKey, String.valueOf(fSeekBarJumpFactor));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // An empty key gives progress 0 (factor 1.0); a stored "1.5" gives (1.5 - 1) * 100 = 50.
        // Any fraction of a percent is cut off by the int cast.
        double seekBarValue = General.GetFromDevice(sPrefsKey).isEmpty() ? 0 : (Double.valueOf(General.GetFromDevice(sPrefsKey)) - 1) * 100.0;
        // Changing the progress calls the listener above, which saves the value back; with an
        // empty key and progress already 0 nothing fires and nothing is saved.
        seekBar.setProgress((int) seekBarValue);
    }


    /**
     * Turns a stored sound value into a row label: an empty value gives an empty title, "Silent"
     * in any case gives "Silent", and a URI gives its ringtone title. Exceptions leave whatever
     * title was set before them.
     */
    private String GetTitle(String Sound) {
        String Title = "";

        try {
            String s = General.GetFromDevice(Sound);

            // An empty title makes ShowData keep the row's empty value.
            if (s.length() > 0) {
                if ((s.equalsIgnoreCase("Silent")) == false) {
                    Ringtone ringtone = RingtoneManager.getRingtone(getBaseContext(), Uri.parse(s));

                    if (ringtone != null) {
                        Title = ringtone.getTitle(this);

                        // A ringtone whose title contains "UNKNOWN RINGTONE" in any case is shown
                        // as Silent.
                        if (Title.toUpperCase(Locale.getDefault()).contains("UNKNOWN RINGTONE")) {
                            Title = "Silent";
                        }
                    }
                } else {
                    Title = "Silent";
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // A title equal to the decimal id of either raw resource is replaced by a readable name.
        if (Title.equals(String.valueOf(R.raw.contact))) {
            Title = "Contact";
        }

        if (Title.equals(String.valueOf(R.raw.voyager))) {
            Title = "Voyager";
        }
        return Title;
    }

    /**
     * Writes the default only when the key is empty, so a sound the driver chose, including
     * "Silent", is never overwritten.
     */
    private void SetDefaultSound(String Sound, String DefualtURI) {
        try {
            if (General.GetFromDevice(Sound).length() == 0) {
                General.SaveToDevice(Sound, DefualtURI);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    /**
     * Fills every empty sound key with a default, picking one of two default sets. Runs from
     * ShowData on each screen build and from the sound toggle, and only touches keys that are
     * still empty.
     */
    private void SetDefaultSound() {
        try {
            // The first set applies when the IS_ETG resource flag is false and the provider's
            // initial sound option is not 1; any other case uses the second set.
            if (!getResources().getBoolean(R.bool.IS_ETG) && General.session.providerSettings.initialSoundSettingsOption != 1) {
                SetDefaultSound(
                        "SettingsNewMessagesNormal",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsNewMessagesPersonal",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsNewMessagesFleetAutomated",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsNewMessagesFleetManual",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsUnReadMessagesNormal",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsUnReadMessagesPersonal",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsUnReadMessagesFleetAutomated",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsUnReadMessagesFleetManual",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsRidesChanged",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());

                SetDefaultSound(
                        "SettingsNewJobOffer",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());

                SetDefaultSound(
                        "SettingsNewJobOfferCountdown",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());

                SetDefaultSound(
                        "SettingsConnectionError",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());

                SetDefaultSound("SettingsGPSUnavailableNotRequired", "Silent");
                SetDefaultSound("SettingsGPSUnavailableRequired", "Silent");
                SetDefaultSound(
                        "SettingsWaypointEntered",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
                SetDefaultSound(
                        "SettingsAutoBookZoneChanged",
                        RingtoneManager.getDefaultUri(
                                RingtoneManager.TYPE_NOTIFICATION).toString());
            } else {
                // Builds android.resource URIs from the package name and fixed resource numbers,
                // and also stores them in General fields that other code can read.
                General.SettingsNewMessagesDefaultSoundURIForETG = "android.resource://" + getPackageName()
                        + "/2131492864";
                General.SettingsNewJobOfferDefaultSoundURIForETG = "android.resource://" + getPackageName()
                        + "/2131492872";
                General.SettingsNewJobOfferCountdownDefaultSoundURIForETG = "android.resource://" + getPackageName()
                        + "/2131492872";

                // Message alerts and both job offer alerts get the packaged sounds; the remaining
                // keys default to Silent.
                SetDefaultSound("SettingsNewMessagesNormal", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesPersonal", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesFleetAutomated", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesFleetManual", General.SettingsNewMessagesDefaultSoundURIForETG);
                // Unread reminders default to Silent in this set, unlike the first set, which
                // gives them the device notification sound.
                SetDefaultSound("SettingsUnReadMessagesNormal", "Silent");
                SetDefaultSound("SettingsUnReadMessagesPersonal", "Silent");
                SetDefaultSound("SettingsUnReadMessagesFleetAutomated", "Silent");
                SetDefaultSound("SettingsUnReadMessagesFleetManual", "Silent");
                SetDefaultSound(
                        "SettingsRidesChanged",
                        "Silent");
                SetDefaultSound(
                        "SettingsNewJobOffer",
                        General.SettingsNewJobOfferDefaultSoundURIForETG);

                SetDefaultSound(
                        "SettingsNewJobOfferCountdown",
                        General.SettingsNewJobOfferCountdownDefaultSoundURIForETG);

                SetDefaultSound(
                        "SettingsConnectionError",
                        "Silent");
                SetDefaultSound("SettingsGPSUnavailableNotRequired", "Silent");
                SetDefaultSound("SettingsGPSUnavailableRequired", "Silent");
                SetDefaultSound("SettingsWaypointEntered", "Silent");
                SetDefaultSound("SettingsAutoBookZoneChanged", "Silent");

            }

        } catch (Exception ex) {
            General.SendError(ex);
        }

    }


    /**
     * Fills the four panels' lists from resources and stored settings; each list is set up in its
     * own try, so a failure in one leaves the others working. The sound part sets the toggle,
     * fills empty defaults, then reads a title for each sound key.
     */
    private void ShowData() {
        try {
            String[] Data;

            // Each entry of this array is split on commas by SettingsListAdapter: the first part
            // is the row title.
            Data = getResources().getStringArray(R.array.settings_param_array);

            SettingsListAdapter adapter = new SettingsListAdapter(Data, this);
            lstvSettings.setAdapter(adapter);
            lstvSettings.setItemsCanFocus(false);
            lstvSettings
                    .setDivider((getResources().getDrawable(android.R.drawable.divider_horizontal_dark)));
            // Single choice mode only affects list highlighting; the panel switch is driven by the
            // click listener.
            lstvSettings.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            try {
                // The three rows' order is fixed: stored navigation values 0, 1 and 2 and the
                // adapter's position checks rely on it.
                ArrayList<NavigationItem> navigationOptions = new ArrayList<NavigationItem>();
                NavigationItem googleMapItem = new NavigationItem();
                googleMapItem.Title = "Google";
                googleMapItem.selected = false;

                NavigationItem wazeItem = new NavigationItem();
                wazeItem.Title = "Waze";
                wazeItem.selected = false;

                NavigationItem sygicTruckItem = new NavigationItem();
                sygicTruckItem.Title = "Sygic Truck";
                sygicTruckItem.selected = false;

                navigationOptions.add(googleMapItem);
                navigationOptions.add(wazeItem);
                navigationOptions.add(sygicTruckItem);


                // The adapter marks the row from iNavigationOption while it is built.
                NavigationAdapter adapter = new NavigationAdapter(navigationOptions, this);
                lstvNavigationOptions.setAdapter(adapter);
                lstvNavigationOptions.setItemsCanFocus(false);
                lstvNavigationOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                ArrayList<String> creditCardReaderOptions = new ArrayList<String>();

                creditCardReaderOptions.add("ID Tech UniMag");

                CreditCardReaderListAdapter adapter = new CreditCardReaderListAdapter(creditCardReaderOptions, this);
                lstvCreditCardReaderOptions.setAdapter(adapter);
                lstvCreditCardReaderOptions.setItemsCanFocus(false);
                lstvCreditCardReaderOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


            } catch (Exception ex) {
                General.SendError(ex);
            }


            // A missing or unparsable value parses as false; only an exception from reading
            // storage forces the toggle on.
            boolean blIsSoundDisabled = false;

            try {
                blIsSoundDisabled = Boolean.parseBoolean(General
                        .GetSoundSettingsFromDevice("Settings"));
            } catch (Exception e) {
                General.SendError(e);
                blIsSoundDisabled = true;
            }

            // If the checked state changes, the listener from attachEvents saves it and calls
            // SetDefaultSound.
            chkApplicationSound.setChecked(blIsSoundDisabled);

            blIsSoundDisabled = chkApplicationSound.isChecked();

            SoundItem itemNewMessage = new SoundItem(
                    getString(R.string.settings_new_message_normal), "");
            SoundItem itemNewMessagePersonal = new SoundItem(
                    getString(R.string.settings_new_message_personal), "");
            SoundItem itemNewMessageFleetManual = new SoundItem(
                    getString(R.string.settings_new_message_fleet_manual), "");
            SoundItem itemNewMessageFleetAutomated = new SoundItem(
                    getString(R.string.settings_new_message_fleet_auto), "");

            SoundItem itemUnreadMessage = new SoundItem(
                    getString(R.string.settings_unread_message_normal), "");
            SoundItem itemUnreadMessagePersonal = new SoundItem(
                    getString(R.string.settings_unread_message_personal), "");
            SoundItem itemUnreadMessageFleetManual = new SoundItem(
                    getString(R.string.settings_unread_message_fleet_manual), "");
            SoundItem itemUnreadMessageFleetAutomated = new SoundItem(
                    getString(R.string.settings_unread_message_fleet_automated),
                    "");

            SoundItem itemGPSUnavailableNotRequired = new SoundItem(
                    getString(R.string.settings_gps_unavailable_not_required), "");
            SoundItem itemGPSUnavailableRequired = new SoundItem(
                    getString(R.string.settings_gps_unavailable_required), "");

            SoundItem itemNewJobOffer = new SoundItem(
                    getString(R.string.settings_newjoboffer), "");

            SoundItem itemNewJobOfferCountdown = new SoundItem(
                    getString(R.string.settings_newjoboffer_countdown), "");

            SoundItem itemConnectionError = new SoundItem(
                    getString(R.string.settings_connection_error), "");


            SoundItem itemRidesChangedList = new SoundItem(
                    getString(R.string.settings_rides_changed), "");
            SoundItem itemWaypointEntered = new SoundItem(
                    getString(R.string.settings_waypoint_entered), "");

            SoundItem itemAutobookinZoneChanged = new SoundItem(
                    getString(R.string.settings_autobookin_zone_changed), "");


            // Defaults must be written before the titles are read, or a fresh install would show
            // empty values.
            SetDefaultSound();

            // Each row keeps an empty value unless GetTitle returns text; the same pattern repeats
            // for every sound key below.
            String sTitle = GetTitle("SettingsNewMessagesNormal");

            if (sTitle.length() > 0) {
                itemNewMessage.value = sTitle;
            }

            sTitle = GetTitle("SettingsNewMessagesPersonal");

            if (sTitle.length() > 0) {
                itemNewMessagePersonal.value = sTitle;
            }

            sTitle = GetTitle("SettingsNewMessagesFleetAutomated");

            if (sTitle.length() > 0) {
                itemNewMessageFleetAutomated.value = sTitle;
            }
            sTitle = GetTitle("SettingsNewMessagesFleetManual");

            if (sTitle.length() > 0) {
                itemNewMessageFleetManual.value = sTitle;
            }

            sTitle = GetTitle("SettingsUnReadMessagesNormal");

            if (sTitle.length() > 0) {
                itemUnreadMessage.value = sTitle;
            }

            sTitle = GetTitle("SettingsUnReadMessagesPersonal");

            if (sTitle.length() > 0) {
                itemUnreadMessagePersonal.value = sTitle;
            }

            sTitle = GetTitle("SettingsUnReadMessagesFleetAutomated");

            if (sTitle.length() > 0) {
                itemUnreadMessageFleetAutomated.value = sTitle;
            }
            sTitle = GetTitle("SettingsUnReadMessagesFleetManual");

            if (sTitle.length() > 0) {
                itemUnreadMessageFleetManual.value = sTitle;
            }
            sTitle = GetTitle("SettingsRidesChanged");

            if (sTitle.length() > 0) {
                itemRidesChangedList.value = sTitle;
            }
            sTitle = GetTitle("SettingsGPSUnavailableNotRequired");

            if (sTitle.length() > 0) {
                itemGPSUnavailableNotRequired.value = sTitle;
            }
            sTitle = GetTitle("SettingsGPSUnavailableRequired");

            if (sTitle.length() > 0) {
                itemGPSUnavailableRequired.value = sTitle;
            }

            sTitle = GetTitle("SettingsNewJobOffer");

            if (sTitle.length() > 0) {
                itemNewJobOffer.value = sTitle;
            }

            sTitle = GetTitle("SettingsNewJobOfferCountdown");

            if (sTitle.length() > 0) {
                itemNewJobOfferCountdown.value = sTitle;
            }

            sTitle = GetTitle("SettingsConnectionError");

            if (sTitle.length() > 0) {
                itemConnectionError.value = sTitle;
            }

            sTitle = GetTitle("SettingsWaypointEntered");

            if (sTitle.length() > 0) {
                itemWaypointEntered.value = sTitle;
            }

            sTitle = GetTitle("SettingsAutoBookZoneChanged");

            if (sTitle.length() > 0) {
                itemAutobookinZoneChanged.value = sTitle;
            }


            // The order added here is the order of rows in the sound list; rows are later found by
            // label, not position.
            ArrayList<SoundItem> items = new ArrayList<SoundItem>();
            items.add(itemNewMessage);
            items.add(itemUnreadMessage);
            items.add(itemNewJobOffer);

            items.add(itemNewJobOfferCountdown);
            items.add(itemConnectionError);

            items.add(itemRidesChangedList);
            items.add(itemNewMessagePersonal);
            items.add(itemNewMessageFleetManual);
            items.add(itemNewMessageFleetAutomated);

            items.add(itemUnreadMessagePersonal);
            items.add(itemUnreadMessageFleetAutomated);
            items.add(itemUnreadMessageFleetManual);
            items.add(itemGPSUnavailableNotRequired);
            items.add(itemGPSUnavailableRequired);
            items.add(itemWaypointEntered);
            items.add(itemAutobookinZoneChanged);

            lstvSettingsSounds.setAdapter(new SoundListAdapter(items, this));
            lstvSettingsSounds.setItemsCanFocus(false);
            lstvSettingsSounds
                    .setDivider((getResources().getDrawable(android.R.drawable.divider_horizontal_dark)));

            lstvSettingsSounds.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Saves each panel's visibility under its own key, skipping panels that were not found; a
     * failure for one panel is ignored so the rest are still saved.
     */
    private void SaveOnOrientationChange(Bundle savedInstanceState) {
        try {
            if (rlResultScreen != null)
                savedInstanceState.putInt("SoundsScreen",
                        rlResultScreen.getVisibility());
        } catch (Exception ex) {
        }
        try {
            if (rlNavigationScreen != null)
                savedInstanceState.putInt("NavigationScreen",
                        rlNavigationScreen.getVisibility());
        } catch (Exception ex) {
        }
        try {
            if (rlAccessibilityScreen != null)
                savedInstanceState.putInt("AccessibilityScreen",
                        rlAccessibilityScreen.getVisibility());
        } catch (Exception ex) {
        }
        try {
            if (rlCreditCardReaderScreen != null)
                savedInstanceState.putInt("CreditCardReaderScreen",
                        rlCreditCardReaderScreen.getVisibility());
        } catch (Exception ex) {
        }
    }

    /**
     * Reopens every panel whose saved visibility was VISIBLE, in the order sounds, navigation,
     * accessibility, card reader, so the last one shown wins and becomes rlCurrentScreen.
     */
    private void LoadOnOrientationChange(Bundle savedInstanceState) {
        try {
            // Bundle.getInt returns 0 for a missing key, which equals View.VISIBLE; the keys are
            // written under the same null checks used here.
            if (rlResultScreen != null
                    && savedInstanceState.getInt("SoundsScreen") == View.VISIBLE)
                ShowResultView();
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            if (rlNavigationScreen != null
                    && savedInstanceState.getInt("NavigationScreen") == View.VISIBLE)
                ShowNavigationView();
        } catch (Exception ex) {
        }

        try {
            if (rlAccessibilityScreen != null
                    && savedInstanceState.getInt("AccessibilityScreen") == View.VISIBLE)
                ShowAccessibilityView();
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            if (rlCreditCardReaderScreen != null
                    && savedInstanceState.getInt("CreditCardReaderScreen") == View.VISIBLE)
                ShowCreditCardReaderView();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Runs getNotificationSounds on a background thread; the other callbacks do nothing beyond
     * logging the task name.
     */
    public class AsyncProcessGetRidePrice extends
            AsyncTask<String, Long, Void> {
        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {

            // Assigned from the worker thread with no lock; the UI reads it only when a sound row
            // is tapped.
            notificationSound = getNotificationSounds();
            return null;

        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(final Void unused) {

        }
    }

    /**
     * Returns a list that starts with a Silent entry, followed by one entry per notification sound
     * from the ringtone cursor. Returns null when the cursor is empty and cannot move to a first
     * row; an exception returns what was collected so far.
     */
    private ArrayList<ListDataItem> getNotificationSounds() {
        ArrayList<ListDataItem> data = new ArrayList<ListDataItem>();
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // The cursor is created once and kept in the field; a second call reuses it from
            // wherever its position was left.
            if (alarmsCursor == null)
                alarmsCursor = manager.getCursor();

            // An empty cursor cannot move to a first row, so this path ends with null.
            if (alarmsCursor.getCount() == 0) {
                if (!alarmsCursor.moveToFirst()) {
                    return null;
                }
            }

            // The Silent entry stores the text "Silent" as its URI value, matching the marker
            // saved by SetDefaultSound.
            data.add(new ListDataItem("Silent", "Silent"));
            // moveToNext from the starting position before the first row reaches the first row,
            // then each later row until the end.
            while (!alarmsCursor.isAfterLast() && alarmsCursor.moveToNext()) {
                int currentPosition = alarmsCursor.getPosition();
                Uri ringtoneUri = manager.getRingtoneUri(currentPosition);
                android.media.Ringtone ringtone = General.getRingtone(this, ringtoneUri);
                data.add(new ListDataItem(ringtone.getTitle(this), ringtoneUri));
            }

        } catch (Exception ex) {
            General.SendError(ex);
        }

        return data;
    }

    /**
     * Resolves a URI with authority "settings", such as the default notification alias, to the URI
     * held in its "value" column; any other URI, or a failed or empty query, is returned
     * unchanged.
     */
    public Uri uriMap(Uri sound) {
        Uri newUri = (sound);
        Cursor c = null;

        // getAuthority returns null for a URI without an authority, which would throw here.
        if (sound.getAuthority().equals("settings")) {
            try {
                c = getContentResolver().query(sound, new String[]{"value"}, null, null, null);
                if (c != null && c.moveToFirst()) {
                    newUri = Uri.parse(c.getString(0));
                }
            } catch (Exception ex) {
            } finally {
                if (c != null)
                    c.close();
            }
        }
        // Logs the mapping at error level under the "Sounds" tag.
        Log.e("Sounds", sound + "->" + newUri);
        return newUri;
    }

    /**
     * Opens a single-choice sound picker for one sound row: the row's label selects the storage
     * key, the stored URI pre-selects a dialog row, and tapping an entry saves it at once. Only
     * NullPointerException is caught, which covers notificationSound still being null.
     */
    private void ShowNotificaitonDialog(final SoundItem item, View view) {
        try {
            Dialog dialog = null;
            String sTitle = "";

            // The label of the SoundItem is compared with each localized string; a label that
            // matches nothing leaves an empty title and an empty sSelectUri.
            if (item.key.equals(this
                    .getString(R.string.settings_connection_error))) {
                sTitle = getString(R.string.settings_connection_error);
                sSelectUri = General.GetFromDevice("SettingsConnectionError");
            } else if (item.key.equals(this
                    .getString(R.string.settings_new_message_normal))) {
                sTitle = getString(R.string.settings_new_message_normal);
                sSelectUri = General.GetFromDevice("SettingsNewMessagesNormal");
            } else if (item.key.equals(this
                    .getString(R.string.settings_new_message_personal))) {
                sTitle = getString(R.string.settings_new_message_personal);
                sSelectUri = General
                        .GetFromDevice("SettingsNewMessagesPersonal");
            } else if (item.key.equals(this
                    .getString(R.string.settings_new_message_fleet_auto))) {
                sTitle = getString(R.string.settings_new_message_fleet_auto);
                sSelectUri = General
                        .GetFromDevice("SettingsNewMessagesFleetAutomated");
            } else if (item.key.equals(this
                    .getString(R.string.settings_new_message_fleet_manual))) {
                sTitle = getString(R.string.settings_new_message_fleet_manual);
                sSelectUri = General
                        .GetFromDevice("SettingsNewMessagesFleetManual");
            } else if (item.key.equals(this
                    .getString(R.string.settings_newjoboffer))) {
                sTitle = getString(R.string.settings_newjoboffer);
                sSelectUri = General.GetFromDevice("SettingsNewJobOffer");
            }else if (item.key.equals(this
                    .getString(R.string.settings_newjoboffer_countdown))) {
                sTitle = getString(R.string.settings_newjoboffer_countdown);
                sSelectUri = General.GetFromDevice("SettingsNewJobOfferCountdown");
            }
            else if (item.key.equals(this
                    .getString(R.string.settings_unread_message_normal))) {
                sTitle = getString(R.string.settings_unread_message_normal);
                sSelectUri = General
                        .GetFromDevice("SettingsUnReadMessagesNormal");
            } else if (item.key.equals(this
                    .getString(R.string.settings_unread_message_personal))) {
                sTitle = getString(R.string.settings_unread_message_personal);
                sSelectUri = General
                        .GetFromDevice("SettingsUnReadMessagesPersonal");
            } else if (item.key
                    .equals(this
                            .getString(R.string.settings_unread_message_fleet_automated))) {
                sTitle = getString(R.string.settings_unread_message_fleet_automated);
                sSelectUri = General
                        .GetFromDevice("SettingsUnReadMessagesFleetAutomated");
            } else if (item.key
                    .equals(this
                            .getString(R.string.settings_unread_message_fleet_manual))) {
                sTitle = getString(R.string.settings_unread_message_fleet_manual);
                sSelectUri = General
                        .GetFromDevice("SettingsUnReadMessagesFleetManual");
            } else if (item.key.equals(getString(R.string.settings_rides_changed))) {
                sTitle = getString(R.string.settings_rides_changed);
                sSelectUri = General.GetFromDevice("SettingsRidesChanged");
            } else if (item.key
                    .equals(this
                            .getString(R.string.settings_gps_unavailable_not_required))) {
                sTitle = getString(R.string.settings_gps_unavailable_not_required);
                sSelectUri = General
                        .GetFromDevice("SettingsGPSUnavailableNotRequired");
            } else if (item.key
                    .equals(this
                            .getString(R.string.settings_gps_unavailable_required))) {
                sTitle = getString(R.string.settings_gps_unavailable_required);
                sSelectUri = General
                        .GetFromDevice("SettingsGPSUnavailableRequired");
            } else if (item.key.equals(getString(R.string.settings_waypoint_entered))) {
                sTitle = getString(R.string.settings_waypoint_entered);
                sSelectUri = General.GetFromDevice("SettingsWaypointEntered");
            } else if (item.key.equals(getString(R.string.settings_autobookin_zone_changed))) {
                sTitle = getString(R.string.settings_autobookin_zone_changed);
                sSelectUri = General.GetFromDevice("SettingsAutoBookZoneChanged");
            }

            // Tablets get a popup of fixed size placed against the tapped row; other devices get a
            // full screen dialog with the same layout.
            if (General.isTablet(this)) {
                dialog = General.createDialog(this,
                        R.layout.settings_sounds_dialoglistview);

                int[] location = new int[2];

                view.getLocationInWindow(location);

                General.setDialogListLayoutPopupLocationWithWidth(this, dialog, (int) this.getResources().getDimension(R.dimen.sounds_list_popup_window_width),
                        (int) this.getResources().getDimension(R.dimen.sounds_list_popup_window_height), view);
            } else {
                dialog = General.createFullScreenDialog(this,
                        R.layout.settings_sounds_dialoglistview);
            }

            TextView txvHeading = (TextView) dialog
                    .findViewById(R.id.txvHeading);

            if (txvHeading != null) {
                txvHeading.setText(sTitle);
            }

            int selectedIndex = 0;

            // The stored default alias would match no list entry, because the list holds actual
            // ringtone URIs; mapping it first lets the default pre-select its real sound.
            Uri uri = uriMap(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            // Only the exact default notification URI string is replaced; other stored URIs are
            // compared unchanged.
            if (sSelectUri.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())) {
                sSelectUri = uri.toString();
            }

            // Counts up to the first match; with no match the count equals the list size.
            Iterator<ListDataItem> it = notificationSound.iterator();
            while (it.hasNext()) {
                ListDataItem a = it.next();
                if (a.Uri.toString().equalsIgnoreCase(sSelectUri)) {
                    break;
                }
                selectedIndex++;
            }
            // No match falls back to row 0, which is the Silent entry.
            if (selectedIndex == notificationSound.size()) {
                selectedIndex = 0;
            }

            final ListView lstview = (ListView) dialog
                    .findViewById(R.id.lstview);

            // The adapter works on the activity's shared list, marking only selectedIndex as
            // selected.
            SoundAdapter adapter = new SoundAdapter(notificationSound,
                    selectedIndex, this);
            lstview.setAdapter(adapter);
            lstview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            // The OK button is hidden further down; its click handler is still used, triggered
            // through performClick after each row tap.
            final Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
            btnYes.setText(getString(R.string.text_button_ok));

            final Dialog pdialog = dialog;
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SoundListAdapter adapter = (SoundListAdapter) lstvSettingsSounds
                                .getAdapter();
                        SoundAdapter adapter2 = (SoundAdapter) lstview
                                .getAdapter();

                        // Null if no entry is selected, which throws below and shows the
                        // exception's message.
                        ListDataItem selectedItem = adapter2.getSelectedItem();

                        String key = "";
                        String sFullKey = "";

                        // Maps the row label to its storage key and to the label used to find the
                        // row in the main sound list.
                        if (item.key.equals(SettingsActivity.this
                                .getString(R.string.settings_connection_error))) {
                            key = "SettingsConnectionError";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_connection_error);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_new_message_normal))) {
                            key = "SettingsNewMessagesNormal";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_new_message_normal);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_new_message_personal))) {
                            key = "SettingsNewMessagesPersonal";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_new_message_personal);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_new_message_fleet_auto))) {
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_new_message_fleet_auto);
                            key = "SettingsNewMessagesFleetAutomated";
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_new_message_fleet_manual))) {
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_new_message_fleet_manual);
                            key = "SettingsNewMessagesFleetManual";
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_unread_message_normal))) {
                            key = "SettingsUnReadMessagesNormal";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_unread_message_normal);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_newjoboffer))) {
                            key = "SettingsNewJobOffer";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_newjoboffer);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_newjoboffer_countdown))) {
                            key = "SettingsNewJobOfferCountdown";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_newjoboffer_countdown);
                        }

                        else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_unread_message_personal))) {
                            key = "SettingsUnReadMessagesPersonal";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_unread_message_personal);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_unread_message_fleet_automated))) {

                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_unread_message_fleet_automated);
                            key = "SettingsUnReadMessagesFleetAutomated";
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_unread_message_fleet_manual))) {
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_unread_message_fleet_manual);
                            key = "SettingsUnReadMessagesFleetManual";
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_gps_unavailable_not_required))) {
                            key = "SettingsGPSUnavailableNotRequired";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_gps_unavailable_not_required);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_gps_unavailable_required))) {
                            key = "SettingsGPSUnavailableRequired";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_gps_unavailable_required);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_rides_changed))) {
                            key = "SettingsRidesChanged";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_rides_changed);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_waypoint_entered))) {
                            key = "SettingsWaypointEntered";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_waypoint_entered);
                        } else if (item.key
                                .equals(SettingsActivity.this

                                        .getString(R.string.settings_autobookin_zone_changed))) {
                            key = "SettingsAutoBookZoneChanged";
                            sFullKey = SettingsActivity.this

                                    .getString(R.string.settings_autobookin_zone_changed);
                        }

                        // With an unmatched label, key stays empty and the URI is saved under an
                        // empty key.
                        General.SaveToDevice(key, selectedItem.Uri.toString());

                        adapter.updateList(sFullKey, selectedItem.Title);
                        adapter.notifyDataSetChanged();

                        if (pdialog != null && pdialog.isShowing())
                            pdialog.dismiss();

                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(SettingsActivity.this, "Error",
                                ex.getMessage());
                    }
                }
            });
            // Hidden because selection is saved as soon as a row is tapped.
            btnYes.setVisibility(View.GONE);

            Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
            btnNo.setText(getString(R.string.text_button_back));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (pdialog != null && pdialog.isShowing())
                            pdialog.dismiss();
                    } catch (Exception ex) {

                    }
                }
            });
            // A tap selects that row, plays its sound unless it is Silent, then saves through the
            // hidden OK button.
            lstview
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            SoundAdapter adapter = (SoundAdapter) lstview
                                    .getAdapter();
                            View v = view.findViewById(R.id.rbtnOption);

                            // The radio button's tag holds the row position set in
                            // SoundAdapter.getView.
                            int index = Integer.parseInt(((RadioButton) v)
                                    .getTag().toString());

                            ListDataItem item;
                            item = (ListDataItem) adapter.getItem(index);
                            // After the loop below finds the tapped entry by title, setSelected
                            // with true leaves only that row selected.
                            adapter.setSelected(index, false);
                            Iterator<ListDataItem> itr = adapter.getItems().iterator();
                            while (itr.hasNext()) {
                                ListDataItem a = (ListDataItem) itr.next();
                                if (item.Title.equalsIgnoreCase(a.Title)) {
                                    adapter.setSelected(index, true);
                                    // Silent has no playable URI, so nothing is played for it.
                                    if (!item.Title.equals("Silent")) {
                                        android.media.Ringtone ringtone = General.getRingtone(SettingsActivity.this, a.Uri);
                                        ringtone.play();
                                    }
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();

                            // Saving and closing the dialog both happen in the OK handler, so a
                            // tap both previews and saves.
                            btnYes.performClick();
                        }
                    });
            // Shown only after every listener is attached.
            dialog.show();
        } catch (NullPointerException ex) {
            General.SendError(ex);
        }
    }

    /**
     * Opens the sound panel: with a menu panel present it animates from the menu and shows the
     * main back button, otherwise it swaps from the current panel without animation.
     */
    private void ShowResultView() {
        try {
            iSelectedScreen = 0;
            // Both branches set the second-screen flag; when neither applies, only iSelectedScreen
            // and rlCurrentScreen change.
            if (rlParamScreen != null && rlResultScreen != null) {

                General.session.blIsInSettingsSecondScreen = true;

                General.showNextView(this, rlParamScreen, rlResultScreen);
                btnBack.setVisibility(View.VISIBLE);
            } else if (rlCurrentScreen != null && rlResultScreen != null) {
                General.session.blIsInSettingsSecondScreen = true;

                General.showNextViewNoAnimation(this, rlCurrentScreen,
                        rlResultScreen);
            }

            // Set in every case, so the next switch hides this panel.
            rlCurrentScreen = rlResultScreen;
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Same switch pattern as ShowResultView for the navigation panel; the no-animation path hides
     * this panel's own back button.
     */
    private void ShowNavigationView() {
        try {
            iSelectedScreen = 2;
            if (rlParamScreen != null && rlNavigationScreen != null) {

                General.session.blIsInSettingsSecondScreen = true;

                General.showNextView(this, rlParamScreen, rlNavigationScreen);
                btnBack.setVisibility(View.VISIBLE);
            } else if (rlCurrentScreen != null && rlNavigationScreen != null) {

                // On the path without a menu panel, this panel's own back button is hidden.
                btnNavigationBack.setVisibility(View.GONE);
                General.session.blIsInSettingsSecondScreen = true;

                General.showNextViewNoAnimation(this, rlCurrentScreen,
                        rlNavigationScreen);

            }

            rlCurrentScreen = rlNavigationScreen;
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Same switch pattern for the zoom panel; the no-animation path hides its own back button.
     */
    private void ShowAccessibilityView() {
        try {
            iSelectedScreen = 3;
            if (rlParamScreen != null && rlAccessibilityScreen != null) {

                General.session.blIsInSettingsSecondScreen = true;

                General.showNextView(this, rlParamScreen, rlAccessibilityScreen);
                btnBack.setVisibility(View.VISIBLE);
            } else if (rlCurrentScreen != null && rlAccessibilityScreen != null) {

                btnAccessibilityBack.setVisibility(View.GONE);
                General.session.blIsInSettingsSecondScreen = true;

                General.showNextViewNoAnimation(this, rlCurrentScreen,
                        rlAccessibilityScreen);

            }

            rlCurrentScreen = rlAccessibilityScreen;
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Same switch pattern for the card reader panel; the no-animation path hides its own back
     * button.
     */
    private void ShowCreditCardReaderView() {
        try {
            iSelectedScreen = 1;
            if (rlParamScreen != null && rlCreditCardReaderScreen != null) {

                General.session.blIsInSettingsSecondScreen = true;

                General.showNextView(this, rlParamScreen, rlCreditCardReaderScreen);
                btnBack.setVisibility(View.VISIBLE);
            } else if (rlCurrentScreen != null && rlCreditCardReaderScreen != null) {

                btnCreditCardReaderBack.setVisibility(View.GONE);
                General.session.blIsInSettingsSecondScreen = true;

                General.showNextViewNoAnimation(this, rlCurrentScreen,
                        rlCreditCardReaderScreen);

            }

            rlCurrentScreen = rlCreditCardReaderScreen;
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Returns to the menu panel when it is hidden: from the sound panel if that is visible,
     * otherwise from the current panel.
     */
    public void onBackClick() {

        iSelectedScreen = -1;
        if (rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {

            General.session.blIsInSettingsSecondScreen = false;

            // rlResultScreen is not null-checked here; when the menu panel exists it was found in
            // the same layout.
            if (rlResultScreen.getVisibility() == View.VISIBLE) {
                General.showPreviousView(this, rlParamScreen, rlResultScreen);
            } else {
                General.showPreviousView(this, rlParamScreen, rlCurrentScreen);
            }
        }
    }

    /**
     * Returns to the menu only from a visible navigation panel; in every case no panel counts as
     * selected afterwards.
     */
    public void onNavigationBackClick() {
        iSelectedScreen = -1;
        if (btnNavigationBack != null) {
            if (rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {

                General.session.blIsInSettingsSecondScreen = false;

                if (rlNavigationScreen.getVisibility() == View.VISIBLE) {
                    General.showPreviousView(this, rlParamScreen, rlNavigationScreen);

                }
            }
        }
    }

    /**
     * Returns to the menu only from a visible zoom panel.
     */
    public void onAccessibilityBackClick() {
        iSelectedScreen = -1;
        if (btnAccessibilityBack != null) {
            if (rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {

                General.session.blIsInSettingsSecondScreen = false;

                if (rlAccessibilityScreen.getVisibility() == View.VISIBLE) {
                    General.showPreviousView(this, rlParamScreen, rlAccessibilityScreen);

                }
            }
        }
    }

    /**
     * Returns to the menu only from a visible card reader panel; the guard checks
     * btnAccessibilityBack, not btnCreditCardReaderBack.
     */
    public void onCreditCardBackClick() {
        iSelectedScreen = -1;
        if (btnAccessibilityBack != null) {
            if (rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {

                General.session.blIsInSettingsSecondScreen = false;

                if (rlCreditCardReaderScreen.getVisibility() == View.VISIBLE) {
                    General.showPreviousView(this, rlParamScreen, rlCreditCardReaderScreen);

                }
            }
        }
    }

    /**
     * The hardware back key does nothing on this screen; leaving it goes through the on-screen
     * buttons or the sign off button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Menu rows from a string array; each entry is split on commas, the first part is bold and the
     * second part appears only when the row layout has no image view.
     */
    private static class SettingsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private String[] Items;

        public SettingsListAdapter(String[] items, Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Items.length;
        }

        @Override
        public Object getItem(int position) {
            return Items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            SoundViewHolder holder = null;

            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.settingslitsitem, null);

                    holder = new SoundViewHolder();
                    holder.txvItem1 = (TextView) convertView
                            .findViewById(R.id.txvItem1);
                    holder.txvItem2 = (TextView) convertView
                            .findViewById(R.id.txvItem2);
                    holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);

                    convertView.setTag(holder);
                } else {
                    holder = (SoundViewHolder) convertView.getTag();
                }

                String Data = Items[position];

                // An entry with no comma has no second part; when it is needed, the index error is
                // caught and logged and the row keeps only its title.
                String arr[] = Data.split(",");

                holder.txvItem1.setText(arr[0]);
                holder.txvItem1.setTypeface(null, Typeface.BOLD);

                // If the layout has an image view, the second part is ignored.
                if (holder.imgv == null)
                    holder.txvItem2.setText(arr[1]);
            } catch (Exception ex) {
                General.SendError(ex);
            }

            return convertView;
        }
    }

    /**
     * Rows of the sound list: each shows a label and the current sound title, and updateList
     * changes a title in place by label.
     */
    private static class SoundListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        ArrayList<SoundItem> Items;

        public SoundListAdapter(ArrayList<SoundItem> items, Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Updates every item whose label equals key; with no match nothing changes, and the caller
         * must call notifyDataSetChanged to redraw.
         */
        public void updateList(String key, String title) {
            Iterator<SoundItem> itr = this.Items.iterator();
            while (itr.hasNext()) {
                SoundItem item = (SoundItem) itr.next();

                if (item.key.equals(key)) {
                    item.value = title;
                }
            }
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views carry their holder in the tag, so inflation and view lookups happen once
         * per row view.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            SoundViewHolder holder = null;

            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.settingssounditem, null);

                    holder = new SoundViewHolder();
                    holder.txvItem1 = (TextView) convertView
                            .findViewById(R.id.txvItem1);
                    holder.txvItem2 = (TextView) convertView
                            .findViewById(R.id.txvItem2);

                    convertView.setTag(holder);
                } else {
                    holder = (SoundViewHolder) convertView.getTag();
                }

                SoundItem item = Items.get(position);

                holder.txvItem1.setText(item.key);

                try {
                    // Strips the wrapper from titles like "Default (Chime)" to "Chime"; the change
                    // is written back into the item, so it lasts.
                    item.value = item.value.replace("Default ringtone (", "");
                    item.value = item.value.replace("Default (", "");
                    item.value = item.value.replace(")", "");
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                holder.txvItem2.setText(item.value);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return convertView;
        }
    }

    /**
     * Single-choice list of sounds over a shared list of ListDataItem; the selection is kept as
     * flags on the items, not in the view.
     */
    private static class SoundAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ListDataItem> Items;

        public SoundAdapter(ArrayList<ListDataItem> items, int selectedIndex,
                            Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);

            // Resets every item's flag so only selectedIndex is marked; an index outside the list
            // leaves none marked.
            for (int j = 0; j < Items.size(); j++) {
                Items.get(j).selected = (selectedIndex == j) ? true : false;
            }
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            SoundViewHolder holder = null;

            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.customsingleselectlistview, null);

                    holder = new SoundViewHolder();
                    holder.txvTitle = (TextView) convertView
                            .findViewById(R.id.txvTitle);
                    holder.rbtnOption = (RadioButton) convertView
                            .findViewById(R.id.rbtnOption);


                    convertView.setTag(holder);
                } else {
                    holder = (SoundViewHolder) convertView.getTag();
                }

                ListDataItem item = Items.get(position);

                holder.txvTitle.setText(item.Title);

                // The tag lets the dialog's click handler find the row index from the radio
                // button.
                holder.rbtnOption.setTag(position);

                holder.rbtnOption.setChecked(false);

                // Check the currently selected sound
                if (item.selected)
                    holder.rbtnOption.setChecked(true);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return convertView;
        }

        public ArrayList<ListDataItem> getItems() {
            return Items;
        }

        /**
         * Returns the first selected item, or null when none is selected.
         */
        public ListDataItem getSelectedItem() {
            Iterator<ListDataItem> itrLDI = Items.iterator();

            while (itrLDI.hasNext()) {
                ListDataItem ldi = itrLDI.next();
                if (ldi.selected) {
                    return ldi;
                }
            }
            return null;
        }

        /**
         * With val true only index is selected; with val false every other item is selected and
         * index is cleared.
         */
        public void setSelected(int index, boolean val) {
            for (int i = 0; i < Items.size(); i++) {
                if (i == index)
                    Items.get(i).selected = val;
                else
                    Items.get(i).selected = !val;
            }
        }
    }

    /**
     * Not static because it reads iNavigationOption, the server notice and resources of the
     * activity.
     */
    private class NavigationAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<NavigationItem> Items;

        public NavigationAdapter(ArrayList<NavigationItem> items, Context context) {
            try {
                Items = items;
                mInflater = LayoutInflater.from(context);
                // Uses the value onCreate read before ShowData. Server-set values 3 to 5 mark
                // rows 0 to 2. An index outside the list is caught here and leaves no row marked.
                Items.get(iNavigationOption >= 3 ? iNavigationOption - 3 : iNavigationOption).selected = true;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            NavigationViewHolder holder = null;

            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.custom_row_navigation_settings, null);

                    holder = new NavigationViewHolder();
                    holder.txvAppTitle = (TextView) convertView
                            .findViewById(R.id.txvAppTitle);
                    holder.txvStatus = (TextView) convertView
                            .findViewById(R.id.txvStatus);
                    holder.rbRadioButton = (RadioButton) convertView
                            .findViewById(R.id.rbtnOption);
                    holder.ivIcon = (ImageView) convertView
                            .findViewById(R.id.ivIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (NavigationViewHolder) convertView.getTag();
                }

                NavigationItem item = Items.get(position);

                holder.txvAppTitle.setText(item.Title);

                // Rows 0 to 2 each get an icon and a status that depends on whether their package
                // is installed; the positions match the order built in ShowData.
                if (position == 0) { //Google
                    if (General.isAppInstalled("com.google.android.apps.maps")) {
                        holder.txvStatus.setText("Availble");
                    } else {
                        holder.txvStatus.setText("Not Installed");
                    }
                    holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.gmaps_icon));
                }
                if (position == 1) { //Waze
                    if (General.isAppInstalled("com.waze")) {
                        holder.txvStatus.setText("Availble");
                    } else {
                        holder.txvStatus.setText("Not Installed");
                    }
                    holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.waze_icon));
                }
                if (position == 2) { //Sygic Truck
                    if (General.isAppInstalled("com.sygic.truck")) {
                        holder.txvStatus.setText("Availble");
                    } else {
                        holder.txvStatus.setText("Not Installed");
                    }
                    holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.sygic_truck_icon));
                }

                // When the server-set notice is visible, row text turns light gray to show the
                // list is locked.
                if(tvSelectionSetByServerMessage.isShown()){
                    holder.txvAppTitle.setTextColor(Color.LTGRAY);
                    holder.txvStatus.setTextColor(Color.LTGRAY);
                }

                holder.rbRadioButton.setTag(position);
                holder.rbRadioButton.setChecked(false);

                // Check the currently selected navigation app
                if (item.selected)
                    holder.rbRadioButton.setChecked(true);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return convertView;
        }

        public ArrayList<NavigationItem> getItems() {
            return Items;
        }

        /**
         * Returns the first selected navigation item, or null when none is.
         */
        public NavigationItem getSelectedItem() {
            Iterator<NavigationItem> itrLDI = Items.iterator();

            while (itrLDI.hasNext()) {
                NavigationItem ldi = itrLDI.next();
                if (ldi.selected) {
                    return ldi;
                }
            }
            return null;
        }

        /**
         * Same rule as SoundAdapter.setSelected: true marks only index, false marks all but index.
         */
        public void setSelected(int index, boolean val) {
            for (int i = 0; i < Items.size(); i++) {
                if (i == index)
                    Items.get(i).selected = val;
                else
                    Items.get(i).selected = !val;
            }
        }
    }

    /**
     * Card reader rows reuse the sound row layout, with a fixed second line asking the user to
     * tap.
     */
    private static class CreditCardReaderListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        ArrayList<String> Items;

        public CreditCardReaderListAdapter(ArrayList<String> items, Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            SoundViewHolder holder = null;

            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(
                            R.layout.settingssounditem, null);

                    holder = new SoundViewHolder();
                    holder.txvItem1 = (TextView) convertView
                            .findViewById(R.id.txvItem1);
                    holder.txvItem2 = (TextView) convertView
                            .findViewById(R.id.txvItem2);

                    convertView.setTag(holder);
                } else {
                    holder = (SoundViewHolder) convertView.getTag();
                }

                String item = Items.get(position);

                holder.txvItem1.setText(item);
                // The hint is the same for every row; the tap is handled by the list listener in
                // attachEvents.
                holder.txvItem2.setText("(Tap to test)");

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return convertView;
        }
    }

    /**
     * Holder shared by three adapters; each fills only the fields its own layout has, and the
     * others stay null.
     */
    static class SoundViewHolder {
        TextView txvTitle;
        TextView txvItem1;
        TextView txvItem2;
        CheckedTextView checkedTextView;
        RadioButton rbtnOption;
        ImageView imgv;
    }

    /**
     * key is the localized row label, which is how rows are matched to storage keys; value is the
     * sound title shown.
     */
    private static class SoundItem {
        public SoundItem(String Key, String Value) {
            this.key = Key;
            this.value = Value;
        }

        public String key;
        public String value;
    }

    /**
     * Title is the row's display text; selected drives the radio mark.
     */
    public static class NavigationItem {
        public String Title;
        public boolean selected;
    }

    /**
     * Holder for navigation rows, filled once per inflated view and stored in the view's tag.
     */
    static class NavigationViewHolder {
        TextView txvAppTitle;
        TextView txvStatus;
        ImageView ivIcon;
        RadioButton rbRadioButton;
        Boolean IsRead;
    }

}
