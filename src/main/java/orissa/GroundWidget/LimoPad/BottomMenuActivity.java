/*
 * Base activity for every screen that shows the shared bottom tab bar. It finds the tab views and
 * highlights the current screen's tab by testing the runtime subclass. On each resume it decides
 * which tabs appear, using provider settings and whether the device is a tablet, and on phones it
 * moves the tabs that don't fit into a list for the "more" screen. Two java.util.Timers post UI
 * work through runOnUiThread: one refreshes a no-GPS banner every 30 seconds and one blinks the
 * jobs icon every second while job changes are pending. The home tab opens a sign-off popup. Its
 * Exit path may first ask for an odometer reading, then runs an AsyncTask that sends a SOAP
 * sign-off, clears the stored session, and either closes the app or returns to
 * ProviderCodeActivity.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.LogoutDriverInput;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;

/**
 * Subclasses inherit the bar and its timers. The layout holding all the tab ids must already be in
 * place when super.onCreate returns, because FindAllControls looks the views up right after it.
 */
public class BottomMenuActivity extends HeaderActivity {
    /**
     * Row containers for each tab. Each is hidden or shown together with its button so that a
     * hidden tab leaves no empty slot.
     */
    LinearLayout llBottomMessage, llBottomZones, llBottomJobs, llBottomNameSign, llBottomFlightCheck,
            llBottomSettings, llBottomHome, llBottomDriverWorld, llBottomMore;
    /**
     * Count badges. ShowMessages and ShowJobs show them only when their session counter is above
     * zero.
     */
    TextView txvNoOfUnreadMessages, txvNoOfCurrentJobs;
    /**
     * Booked-in marker on the zones tab. ShowZones shows it only when a book-in zone is set and
     * the driver is ready to work, and it is hidden whenever the zones tab is.
     */
    public TextView txvBookedIn;
    Button btnBottomMessage, btnBottomZones, btnBottomJobs, btnBottomNameSign, btnBottomFlightCheck, btnBottomSettings, btnBottomDriverWorld, btnBottomMore;
    ImageButton btnBottomHome;
    /**
     * Number of tabs placed in the bar during the current resume. On phones every optional tab is
     * shown only while this is below 4.
     */
    int iNumberOfIconsShowing = 0;
    /**
     * Names of the tabs that did not fit on a phone, rebuilt on every small-screen resume. It is
     * passed as an intent extra to MoreBottomMenuOptionsActivity, and "Settings" is appended
     * whenever it is non-empty.
     */
    ArrayList<String> listButtonsForSettings;
    /**
     * Each timer is created lazily. A null value means it is not running, which is what the start
     * methods check to avoid scheduling it twice.
     */
    private Timer tmrFreshGpsTimer, tmrBlinkJobIcon;
    boolean blIsMessageTimerFirstTime = true;
    /**
     * Chooses which jobs drawable the next blink tick applies. It flips on every tick and is reset
     * to false when blinking stops.
     */
    boolean blBlink = false;
    LinearLayout llNoGPSMessage;
    public Button bntConnectivityIssues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The session is restored before anything below reads General.session, including the
            // tab highlighting and the job-change check.
            General.RestoreSession(this, getApplication(), true);

            try {

                // FindAllControls must run before the highlighting below. Otherwise the button
                // fields are still null and setCompoundDrawables throws.
                FindAllControls();

            } catch (Exception ex) {

                General.SendError(ex);

            }
            try {
                // Only the first matching subclass gets its selected drawable. A screen that is
                // none of these leaves every tab in its plain icon.
                if (this instanceof MessageActivity)
                    btnBottomMessage.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenumessagesselected), null, null);
                else if (this instanceof JobsActivity)
                    btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenujobsselected), null, null);
                else if (this instanceof ZonesActivity)
                    btnBottomZones.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenuzonesselected), null, null);
                else if (this instanceof NameSignActivity)
                    btnBottomNameSign.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenunamesignselected), null, null);
                else if (this instanceof FlightSearchActivity)
                    btnBottomFlightCheck.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenuflightselected), null, null);
                else if (this instanceof SettingsActivity)
                    btnBottomSettings.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.icobottommenusettingsselected), null, null);
                else if (this instanceof DriverWorldActivity)
                    btnBottomDriverWorld.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.driver_world_icon_selected), null,
                            null);
                else if (this instanceof MoreBottomMenuOptionsActivity)
                    btnBottomMore.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenumoreselected), null,
                            null);
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Pending job changes start the jobs-icon blink on whichever screen opens next.
            // StartBlinkJobs does nothing if the timer already exists, so repeated calls are
            // harmless.
            if (General.myJobsChanged > 0) {
                StartBlinkJobs();
            }

            // The GPS check starts with zero delay, so the banner is updated right after creation
            // rather than 30 seconds later.
            StartFreshGpsTimer();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Used on tablets only. The tab is hidden when NameSignFeatureOption is 2, when the provider's
     * NameSignLogoMethod is 3, or when the option is 1 on a non-tablet. Otherwise it is shown and
     * counted. The small-screen path repeats the same condition inline.
     */
    private void setNameSignTabVisibility() {
        if (General.session.NameSignFeatureOption == 2 || (General.session.providerSettings.NameSignLogoMethod == 3) || (General.session.NameSignFeatureOption == 1 && !General.isTablet(this))) {
            btnBottomNameSign.setVisibility(View.GONE);
            llBottomNameSign.setVisibility(View.GONE);
        } else {
            btnBottomNameSign.setVisibility(View.VISIBLE);
            llBottomNameSign.setVisibility(View.VISIBLE);
            iNumberOfIconsShowing++;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Tablets show every enabled tab. Phones cap the bar at four tabs and overflow the
            // rest.
            if (General.isTablet(this))
                onResumeLargeScreen();
            else
                onResumeSmallScreen();

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Tabs are considered in a fixed priority: Messages, Zones, Jobs (always), NameSign,
     * FlightView, DriverWorld. Only the first four enabled ones stay. Example with everything
     * enabled: Messages 1, Zones 2, Jobs 3, NameSign 4; FlightView and DriverWorld overflow, so
     * the list becomes FlightView, DriverWorld, Settings. With messages and zones hidden, Jobs,
     * NameSign, FlightView and DriverWorld fill the four slots, the list stays empty, and Settings
     * remains visible.
     */
    private void onResumeSmallScreen() {
        // The counter is reset because it is incremented on every resume, and the bar is rebuilt
        // from scratch each time.
        iNumberOfIconsShowing = 0;

        // When location services are required but switched off, showForceLogoutDialog is called
        // with the location message. The isHandlingLocationTriggered flag keeps this from firing
        // again while that case is already being handled.
        if (General.IsLocationServicesRequired && !General.isHandlingLocationTriggered && !General.IsLocationServicesEnabled(this)) {
            showForceLogoutDialog(this, "Location Services Not Active", getString(R.string.logout_location_services_required), false);
        }

        try {
            // setting icons
            listButtonsForSettings = new ArrayList<String>();
            // A tab hidden by provider settings is neither counted nor added to the overflow list,
            // so it disappears from the "more" screen as well. Its badge is hidden with it.
            if (General.session.getProviderSettings().HideMessagesTab) {
                btnBottomMessage.setVisibility(View.GONE);
                llBottomMessage.setVisibility(View.GONE);
                txvNoOfUnreadMessages.setVisibility(View.GONE);
            } else {
                // On the first pass the counter is 0, so Messages always fits when it is enabled.
                if (iNumberOfIconsShowing < 4) {
                    ShowMessages();
                    iNumberOfIconsShowing++;
                } else {
                    listButtonsForSettings.add("Messages");
                    btnBottomMessage.setVisibility(View.GONE);
                    llBottomMessage.setVisibility(View.GONE);
                    txvNoOfUnreadMessages.setVisibility(View.GONE);
                }
            }

            if (General.session.getProviderSettings().HideZonesTab) {
                btnBottomZones.setVisibility(View.GONE);
                llBottomZones.setVisibility(View.GONE);
                // The booked-in marker belongs to the zones tab, so it is hidden together with it.
                txvBookedIn.setVisibility(View.GONE);
            } else {
                if (iNumberOfIconsShowing < 4) {
                    ShowZones();
                    iNumberOfIconsShowing++;
                } else {
                    listButtonsForSettings.add("Zones");
                    btnBottomZones.setVisibility(View.GONE);
                    llBottomZones.setVisibility(View.GONE);
                    txvBookedIn.setVisibility(View.GONE);
                }
            }

            // --> Jobs
            ShowJobs();
            // Jobs is counted unconditionally. It never goes to the overflow list and always takes
            // one of the four slots.
            iNumberOfIconsShowing++;

            // This is the same hiding rule as setNameSignTabVisibility. On a phone, option 1
            // always hides the tab here, because isTablet is false on this path.
            if (General.session.NameSignFeatureOption == 2 || (General.session.providerSettings.NameSignLogoMethod == 3)
                    || (General.session.NameSignFeatureOption == 1 && !General.isTablet(this))) {
                btnBottomNameSign.setVisibility(View.GONE);
                llBottomNameSign.setVisibility(View.GONE);
            } else {
                if (iNumberOfIconsShowing < 4) {
                    btnBottomNameSign.setVisibility(View.VISIBLE);
                    llBottomNameSign.setVisibility(View.VISIBLE);
                    iNumberOfIconsShowing++;
                } else {
                    listButtonsForSettings.add("NameSign");
                    btnBottomNameSign.setVisibility(View.GONE);
                    llBottomNameSign.setVisibility(View.GONE);
                }
            }

            // Flight check has no provider switch. It is shown whenever a slot is left; otherwise
            // it goes to the overflow list.
            if (iNumberOfIconsShowing < 4)
                iNumberOfIconsShowing++;
            else {
                listButtonsForSettings.add("FlightView");
                llBottomFlightCheck.setVisibility(View.GONE);
                btnBottomFlightCheck.setVisibility(View.GONE);
            }

            // Driver world appears only when the provider enables it. Once enabled, it competes
            // for the last slot like any other tab.
            if (!General.session.getProviderSettings().ShowDriverWorldTab) {
                btnBottomDriverWorld.setVisibility(View.GONE);
                llBottomDriverWorld.setVisibility(View.GONE);
            } else {
                if (iNumberOfIconsShowing < 4) {
                    iNumberOfIconsShowing++;
                } else {
                    listButtonsForSettings.add("DriverWorld");
                    btnBottomDriverWorld.setVisibility(View.GONE);
                    llBottomDriverWorld.setVisibility(View.GONE);
                }
            }

            // If anything overflowed, Settings is moved into the list as well and its slot is
            // taken by the More tab. With an empty list, More keeps whatever visibility the layout
            // gives it.
            if (!listButtonsForSettings.isEmpty()) {
                listButtonsForSettings.add("Settings");
                llBottomSettings.setVisibility(View.GONE);
                btnBottomSettings.setVisibility(View.GONE);
                llBottomMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Tablets have no four-tab cap and build no overflow list. Each enabled tab is simply shown,
     * and Jobs is always refreshed.
     */
    private void onResumeLargeScreen() {

        if (General.IsLocationServicesRequired && !General.isHandlingLocationTriggered && !General.IsLocationServicesEnabled(this)) {
            showForceLogoutDialog(this, "Location Services Not Active", getString(R.string.logout_location_services_required), false);
        }

        // The name-sign visibility is set first, through the shared helper, before the other tabs.
        setNameSignTabVisibility();

        // setting icons
        try {
            // Zones and its booked-in marker are hidden together when the provider hides the tab.
            if (General.session.getProviderSettings().HideZonesTab) {
                btnBottomZones.setVisibility(View.GONE);
                llBottomZones.setVisibility(View.GONE);
                txvBookedIn.setVisibility(View.GONE);
            } else {
                ShowZones();
                iNumberOfIconsShowing++;
            }

            // On tablets Messages shows whenever it is not hidden by the provider, and its badge
            // is refreshed through ShowMessages.
            if (General.session.getProviderSettings().HideMessagesTab) {
                btnBottomMessage.setVisibility(View.GONE);
                llBottomMessage.setVisibility(View.GONE);
                txvNoOfUnreadMessages.setVisibility(View.GONE);
            } else {
                ShowMessages();
                iNumberOfIconsShowing++;
            }

            // Driver world stays at its layout visibility when enabled. Only the disabled case
            // changes any views.
            if (!General.session.getProviderSettings().ShowDriverWorldTab) {
                btnBottomDriverWorld.setVisibility(View.GONE);
                llBottomDriverWorld.setVisibility(View.GONE);
            } else {
                iNumberOfIconsShowing++;
            }

            //--> Jobs
            ShowJobs();

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is saved each time the screen stops, so tab switches (which finish this
        // activity) and backgrounding both persist it.
        General.SaveSession(General.session, this);
    }

    /**
     * Both timers own background threads that keep posting runnables until they are cancelled.
     * Cancelling them here stops updates to the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (tmrBlinkJobIcon != null)
                tmrBlinkJobIcon.cancel();
        } catch (Exception ex) {
            General.SendError(ex);
        }
        try {
            if (tmrFreshGpsTimer != null)
                tmrFreshGpsTimer.cancel();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The check repeats every 30 seconds for the life of the activity. It is scheduled only once
     * because of the null check.
     */
    public void StartFreshGpsTimer() {
        try {
            if (tmrFreshGpsTimer == null) {
                int seconds = 30;
                int period = seconds * 1000; // repeat every 30 sec.
                tmrFreshGpsTimer = new Timer();
                tmrFreshGpsTimer.schedule(new TimerTask() {
                    public void run() {
                        TimerMethodFreshGps();
                    }
                }, 0, period);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    private void TimerMethodFreshGps() {
        // This method is called directly by the timer
        // and runs in the same thread as the timer.

        // We call the method that will work with the UI
        // through the runOnUiThread method.
        try {
            // Any exception is swallowed here. An uncaught exception inside a TimerTask would end
            // the timer's thread and stop all later checks.
            this.runOnUiThread(runnableFreshGps);
        } catch (Exception ex) {

        }
    }

    /**
     * The fix counts as stale when there is no location at all, or when its age is at or over
     * General.FreshGpsThresholdInMillis. For example, if the threshold were 60000 ms, a fix taken
     * 75 s ago would show the banner and a fix taken 20 s ago would hide it.
     */
    private Runnable runnableFreshGps = new Runnable() {
        public void run() {
            try {
                if (General.session.currentLocation == null || (System.currentTimeMillis() - General.session.currentLocation.getTime() >= General.FreshGpsThresholdInMillis)) {
                    try {
                        // The debug log has its own empty catch. On this branch currentLocation
                        // can be null, and calling getTime on it would throw before the banner is
                        // shown.
                        if (General.isDebugging)
                            Log.e("GPS_Time", "OLD Age " + ((System.currentTimeMillis() - General.session.currentLocation.getTime()) / 1000));
                    } catch (Exception ex) {
                    }

                    // While the fix stays stale, the banner is set visible again on every
                    // 30-second tick.
                    llNoGPSMessage.setVisibility(View.VISIBLE);

                    // The no-GPS sound plays only when the auto-bookin service instance exists and
                    // is past its first connection. It then repeats on every tick while the fix
                    // stays stale.
                    if (ServiceAutoBookin.getInstance() != null && !ServiceAutoBookin.getInstance().blIsFirstConnection) {
                        General.PlayNoGpsSound();
                    }
                } else {
                    try {
                        if (General.isDebugging)
                            Log.e("GPS_Time", "Valid Age " + ((System.currentTimeMillis() - General.session.currentLocation.getTime()) / 1000));
                    } catch (Exception ex) {
                    }
                    llNoGPSMessage.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                // Reporting is wrapped again so that a failure inside SendError itself is still
                // reported and never escapes to the UI thread.
                try {
                    General.SendError(ex);
                } catch (Exception ex2) {
                    General.SendError(ex2);
                }
            }
        }
    };

    /**
     * The blink ticks every second with no initial delay. Each tick flips the icon once, so a full
     * on-off cycle takes two seconds.
     */
    public void StartBlinkJobs() {
        try {
            if (tmrBlinkJobIcon == null) {
                int seconds = 1;
                int period = seconds * 1000; // repeat every 1 sec.
                tmrBlinkJobIcon = new Timer();
                tmrBlinkJobIcon.schedule(new TimerTask() {
                    public void run() {
                        TimerMethodBlinkJobIcon();
                    }
                }, 0, period);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Cancelling the timer and setting the field to null let a later StartBlinkJobs create a fresh
     * timer. The tick-off runnable then restores the resting icon, because the last tick may have
     * left either drawable showing.
     */
    public void EndBlinkJobs() {
        try {
            if (tmrBlinkJobIcon != null) {
                tmrBlinkJobIcon.cancel();
                tmrBlinkJobIcon = null;
                blBlink = false;
                this.runOnUiThread(tmrBlinkJobIcon_TickOff);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    private void TimerMethodBlinkJobIcon() {
        // This method is called directly by the timer
        // and runs in the same thread as the timer.

        // We call the method that will work with the UI
        // through the runOnUiThread method.
        try {
            // The empty catch keeps the timer thread alive, as in TimerMethodFreshGps.
            this.runOnUiThread(tmrBlinkJobIcon_Tick);
        } catch (Exception ex) {
        }
    }

    /**
     * With blBlink false, a tick shows the plain icon and sets the flag; the next tick shows the
     * selected icon and clears it. So the drawable alternates on every tick.
     */
    private Runnable tmrBlinkJobIcon_Tick = new Runnable() {
        public void run() {
            try {
                if (blBlink) {
                    btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobsselected), null,
                            null);
                } else {
                    btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobs), null, null);
                }
                blBlink = !blBlink;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    };

    /**
     * On the jobs screen the resting state is the selected icon. On every other screen it is the
     * plain one, matching the highlight set in onCreate.
     */
    private Runnable tmrBlinkJobIcon_TickOff = new Runnable() {
        public void run() {
            try {
                if (BottomMenuActivity.this instanceof JobsActivity) {
                    btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobsselected), null,
                            null);
                } else {
                    btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobs), null, null);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    };

    /**
     * Everything runs inside one try. If a lookup or listener fails, every later control stays
     * unwired and the failure is only reported. Name sign, home and More are null-checked, so
     * layouts without them still work; all the other views are assumed to exist.
     */
    private void FindAllControls() {
        try {
            txvNoOfUnreadMessages = (TextView) findViewById(R.id.txvNoOfUnreadMessages);
            txvNoOfCurrentJobs = (TextView) findViewById(R.id.txvNoOfCurrentJobs);

            txvBookedIn = (TextView) findViewById(R.id.txvBookedIn);

            llBottomMessage = (LinearLayout) findViewById(R.id.llBottomMessage);
            llBottomZones = (LinearLayout) findViewById(R.id.llBottomZones);
            llBottomJobs = (LinearLayout) findViewById(R.id.llBottomJobs);
            llBottomNameSign = (LinearLayout) findViewById(R.id.llBottomNameSign);
            llBottomFlightCheck = (LinearLayout) findViewById(R.id.llBottomFlightCheck);
            llBottomSettings = (LinearLayout) findViewById(R.id.llBottomSettings);
            llBottomMore = (LinearLayout) findViewById(R.id.llBottomMore);
            llBottomHome = (LinearLayout) findViewById(R.id.llBottomHome);
            llBottomDriverWorld = (LinearLayout) findViewById(R.id.llBottomDriverWorld);

            llNoGPSMessage = (LinearLayout) findViewById(R.id.llNoGPSMessage);

            bntConnectivityIssues = (Button) findViewById(R.id.bntConnectivityIssues);

            btnBottomMessage = (Button) findViewById(R.id.btnBottomMessage);
            btnBottomZones = (Button) findViewById(R.id.btnBottomZones);
            btnBottomJobs = (Button) findViewById(R.id.btnBottomJobs);
            btnBottomNameSign = (Button) findViewById(R.id.btnBottomNameSign);
            btnBottomFlightCheck = (Button) findViewById(R.id.btnBottomFlightCheck);
            btnBottomSettings = (Button) findViewById(R.id.btnBottomSettings);
            btnBottomHome = (ImageButton) findViewById(R.id.btnBottomHome);
            btnBottomDriverWorld = (Button) findViewById(R.id.btnBottomDriverWorld);
            btnBottomMore = (Button) findViewById(R.id.btnBottomMore);

            // Each tab forwards to a public onClickBottom method, so a subclass can override one
            // tab's behaviour without rewiring the listener.
            btnBottomMessage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomMessage(v);
                }
            });

            btnBottomZones.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomZones(v);
                }
            });

            btnBottomJobs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomJobs(v);
                }
            });

            if (btnBottomNameSign != null)
                btnBottomNameSign.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickBottomNameSign(v);
                    }
                });

            btnBottomFlightCheck.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomFlightCheck(v);
                }
            });

            btnBottomSettings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomSettings(v);
                }
            });

            if (btnBottomHome != null)
                btnBottomHome.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClickBottomHome(v);
                    }
                });

            btnBottomDriverWorld.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onClickBottomDriverWorld(v);
                }
            });
            // Unlike the other tabs, More does not finish the current screen. It hands over the
            // overflow list built on the last small-screen resume.
            if (btnBottomMore != null)
                btnBottomMore.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Every tab handler returns early while a new job offer screen is up,
                            // so the bar cannot be used to leave it.
                            if (General.session.IsInNewJobOfferScreen) return;
                            if (!(BottomMenuActivity.this instanceof MoreBottomMenuOptionsActivity)) {
                                Intent intent = new Intent(BottomMenuActivity.this, MoreBottomMenuOptionsActivity.class);
                                intent.putExtra("listButtonsForSettings", listButtonsForSettings);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                });
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Each tab starts its target and then finishes the current screen, so switching tabs replaces
     * screens instead of stacking them. Tapping the current screen's own tab does nothing.
     */
    public void onClickBottomMessage(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof MessageActivity)) {
                startActivity(new Intent(this, MessageActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomZones(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof ZonesActivity)) {
                startActivity(new Intent(this, ZonesActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomJobs(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof JobsActivity)) {
                startActivity(new Intent(this, JobsActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomNameSign(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof NameSignActivity)) {
                startActivity(new Intent(this, NameSignActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomFlightCheck(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof FlightSearchActivity)) {
                startActivity(new Intent(this, FlightSearchActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomSettings(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            // Settings also reopens from inside SettingsActivity when the session says its second
            // screen is showing. A fresh instance is started and the current one finished.
            if (!(this instanceof SettingsActivity) || General.session.blIsInSettingsSecondScreen) {
                startActivity(new Intent(this, SettingsActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public void onClickBottomDriverWorld(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            if (!(this instanceof DriverWorldActivity)) {
                startActivity(new Intent(this, DriverWorldActivity.class));
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Opens a small popup anchored at the bottom right, headed with the provider name and driver
     * id. Its only button dismisses the popup and calls Exit.
     */
    public void onClickBottomHome(View v) {
        try {
            if (General.session.IsInNewJobOfferScreen) return;
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.signoffnexit, null);
                final Button btnSignOffNExit = (Button) view.findViewById(R.id.btnSignOffNExit);
                TextView txvHeading = (TextView) view.findViewById(R.id.txvHeading);
                // This dereferences getDriverAuthInput, so it needs a restored session; any
                // exception is caught by the inner try and reported.
                txvHeading.setText(General.session.getProviderName() + " - " + General.session.getDriverAuthInput().DriverId);

                AlertDialog.Builder build = General.createAlertDialogTransparent(this);
                build.setView(view);
                final AlertDialog alertDialog = build.create();

                alertDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                alertDialog.show();

                btnSignOffNExit.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // A failed dismiss is ignored so that Exit still runs.
                            alertDialog.dismiss();
                        } catch (Exception ignored) {
                        }
                        Exit();
                    }
                });

                // Touching outside the popup closes it without signing off.
                alertDialog.setCanceledOnTouchOutside(true);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Its signature matches a layout onClick handler and it is not wired in this class. The reason
     * shown follows a fixed priority: fake GPS first, then location services off, then missing
     * permission, and otherwise the generic no-GPS text.
     */
    public void showNoGpsMessage(View v) {
        try {
            if (General.session.blIsUsingFakeGPS) {
                General.ShowMessage(this, "No GPS", getResources().getString(R.string.no_location_fake_gps));
            } else {
                if (!General.IsLocationServicesEnabled(this)) {
                    General.ShowMessage(this, "No GPS", getResources().getString(R.string.no_location_services_alert_message));
                } else if (!General.isLocationPermissionGranted) {
                    General.ShowMessage(this, "No GPS", getResources().getString(R.string.no_location_permission_alert_message));
                } else {
                    General.ShowMessage(this, "No GPS", getResources().getString(R.string.no_gps_alert_message));
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * The path depends on the session's LoginMethodOption. Value 2 asks for an odometer reading
     * before AsyncProcessSignOff2; value 3 runs AsyncProcessSignOff2 with a reading of 0; any
     * other value runs AsyncProcessSignOff with the auto-logoff flag false. Nothing happens when
     * there is no session.
     */
    public void Exit() {
        if (General.session != null) {
            if (General.session.LoginMethodOption == 2) {
                try {
                    // Now prompt for odometer reading before continuing
                    final Dialog dialog = General.createDialog(this, R.layout.odometer_prompt_dispatch_status);
                    // Outside taps are disabled, so the prompt closes only through submit, cancel,
                    // or the dismiss calls in code.
                    dialog.setCanceledOnTouchOutside(false);
                    LinearLayout llPreviousReading = (LinearLayout) dialog
                            .findViewById(R.id.llPreviousReading);
                    if (General.session.LoginMethodOption == 2) {
                        llPreviousReading.setVisibility(View.VISIBLE);
                    }

                    TextView txvHeading = ((TextView) dialog
                            .findViewById(R.id.txvHeading));
                    txvHeading.setText("Sign Off - Mileage");

                    TextView txtpreviousmilage = (TextView) dialog
                            .findViewById(R.id.txvPreviousMileage);
                    // The previous reading is shown with locale grouping (12345 becomes "12,345"
                    // in an English locale), while the edit field below gets plain digits that
                    // parseInt can read.
                    txtpreviousmilage.setText(NumberFormat.getInstance().format(General.session.PreviousMileage));

                    final EditText etMileage = (EditText) dialog.findViewById(R.id.etMileage);
                    // The field starts prefilled with the previous reading, as plain digits.
                    etMileage.setText(String.valueOf(General.session.PreviousMileage));
                    final Button buttonDialogSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                    buttonDialogSubmit.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            try {
                                // Empty or non-numeric input throws NumberFormatException. It is
                                // caught and reported, and the dialog stays open for another try.
                                int inputMileage = Integer.parseInt(etMileage.getText().toString());
                                // The skip flag is set only by the "Yes, submit it" button in the
                                // range confirmation. That button re-clicks this one, and the flag
                                // lets the second click bypass the check.
                                if (blSkipMileageCheck || isValidMileage(buttonDialogSubmit, inputMileage)) {
                                    blSkipMileageCheck = false;
                                    // The flag is cleared before the task starts, so a later
                                    // sign-off is checked again. The dialog is dismissed only once
                                    // the task has been launched.
                                    new AsyncProcessSignOff2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(inputMileage));

                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                        }
                    });

                    Button buttonDialogCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    buttonDialogCancel.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            try {
                                // Cancelling also clears any pending bypass. The dismiss listener
                                // repeats the reset for every other way the dialog closes.
                                blSkipMileageCheck = false;
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reset the value to false on dialog dismiss
                            blSkipMileageCheck = false;
                        }
                    });

                    // The width comes from General's small-popup size and the height wraps the
                    // content. It has to be set here, after the dialog is built and before it is
                    // shown.
                    dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this),
                            LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            } else if (General.session.LoginMethodOption == 3) {
                new AsyncProcessSignOff2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(0));
            } else {
                new AsyncProcessSignOff().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }
    }

    // Variable to skip mileage check
    boolean blSkipMileageCheck = false;

    /**
     * Returns true only for an accepted reading, and stores that reading in
     * session.PreviousMileage as a side effect. Checks run in order: the reading must be above
     * zero, at least the previous reading (equal is allowed), and, when a range is configured,
     * inside it.
     */
    private boolean isValidMileage(final Button btnDialogSubmit, final int inputMileage) {
        // Checking if the mileage is valid or not
        if (inputMileage <= 0) {
            General.ShowMessage(BottomMenuActivity.this, "", "Mileage must be a number from 1 to 999,999.");
            return false;
        }

        // Example: with a previous reading of 10000, entering 9990 is rejected here, while 10000
        // itself passes.
        if (inputMileage < General.session.PreviousMileage) {
            General.ShowMessage(BottomMenuActivity.this, "", "New mileage (" + inputMileage + ") cannot be less than the previous reading (" + General.session.PreviousMileage + ").");
            return false;
        }

        // The range is read as "min,max" and compared with the increase over the previous reading.
        // Example: with a previous reading of 10000 and a range of "0,500", entering 10300 gives
        // an increase of 300, which is accepted. Entering 10800 gives 800, which opens the
        // confirmation.
        if (!General.session.providerSettings.jobDetailSettings.odometerDifferenceRange.isEmpty()) {
            String range[] = General.session.providerSettings.jobDetailSettings.odometerDifferenceRange.split(",");
            int difference = inputMileage - General.session.PreviousMileage;
            if (difference >= Integer.parseInt(range[0]) && difference <= Integer.parseInt(range[1])) {
                General.session.PreviousMileage = inputMileage;
                return true;
            } else {
                // Create a custom dialog
                final Dialog dialog = General.createDialog(General._CurrentActivity, R.layout.customdialogview);
                TextView dialogTitleText = (TextView) dialog.findViewById(R.id.textview_dialog_title);
                TextView dialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
                dialogText.setText("New mileage (" + inputMileage + ") is too low or too high compared to the previous reading (" + General.session.PreviousMileage + ").\n\nAre you sure " + inputMileage + " is correct?");
                dialogTitleText.setText("Sign Off");

                Button dialogNoButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                // "No" only closes the confirmation. The odometer dialog stays open with the
                // entered value so the driver can change it.
                dialogNoButton.setText("No, let me change it");
                dialogNoButton.setTextColor(Color.BLUE);
                dialogNoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                });
                Button dialogYesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                dialogYesButton.setTextColor(Color.RED);
                dialogYesButton.setText("Yes, submit it");
                // "Yes" stores the reading, sets the bypass flag and clicks submit
                // programmatically. That re-runs the submit handler, which starts the sign-off
                // task and closes the odometer dialog.
                dialogYesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            blSkipMileageCheck = true;
                            General.session.PreviousMileage = inputMileage;
                            btnDialogSubmit.performClick();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                });

                dialog.show();
            }
        } else {
            General.session.PreviousMileage = inputMileage;
            return true;
        }
        // Reached only when the out-of-range confirmation was shown. The submit handler does
        // nothing more until the driver answers it.
        return false;
    }

    /**
     * Sends LogoutDriver2 with the auth input, the odometer reading and the device time zone, then
     * runs the local sign-off on the UI thread. It does this whether the request succeeded or
     * failed.
     */
    class AsyncProcessSignOff2 extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        /**
         * Stays at -1 unless a response was parsed.
         */
        int iResultCode = -1;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                // A failure to show the progress dialog is ignored. The later dismiss calls check
                // for null, so sign-off continues without it.
                dialog = General.showProgressDialog(BottomMenuActivity.this, "Signing Off, Please wait...");
            } catch (Exception ex) {
            }
            // The app-wide sign-off flag is set before the request starts.
            General.blIsAppSignOff = true;
        }

        @Override
        protected Void doInBackground(String... odeoMetterReading) {
            // Exit always passes the string form of an int, so parseInt receives plain digits.
            int odometer = odeoMetterReading[0] != "" ? Integer.parseInt(odeoMetterReading[0]) : 0;
            Timer timer = new Timer();
            // The killer task runs after 20 seconds unless the timer is cancelled when the request
            // returns. The cleanup in onCancelled mirrors onPostExecute, so the local sign-off
            // finishes either way.
            timer.schedule(new TaskKiller(this), 20000);
            try {
                LogoutDriverInput lDInput = new LogoutDriverInput();
                lDInput.driverAuthInput = General.session.driverAuthInput;
                lDInput.OdometerReading = odometer;
                lDInput.deviceTimeZone = General.getDeviceTimeZone();

                // The input object is sent as a single SOAP parameter named logoutDriverInput in
                // the DriverNet namespace.
                PropertyInfo pi = new PropertyInfo();
                pi.type = LogoutDriverInput.class;
                pi.namespace = "http://www.groundwidgets.com/DriverNet";
                pi.name = "logoutDriverInput";
                pi.setValue(lDInput);

                SoapObject result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                        General.session.getDriverNetServerURL(), "LogoutDriver2", MethodResultBase.class.getName(), MethodResultBase.class, true, true,
                        false, pi);

                // Any code other than 999 takes the error branch and keeps ResultDescription in
                // sError.
                iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());
                if (iResultCode != 999) {/** error */
                    sError = result.getProperty("ResultDescription").toString();
                }
            } catch (Exception ex) {
                // A failed request is only reported. The local sign-off in onPostExecute still
                // runs afterwards.
                General.SendError(ex);
            }
            // The killer timer is cancelled once the request has finished, succeeded or not.
            timer.cancel();
            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // The kill-app setting is captured before RemoveSession and ClearSession run.
                boolean killapp = General.session.providerSettings.killAppOnLogout;
                // Clears the stored pin, the in-memory credentials and the saved session, and
                // marks the app as not started.
                General.SaveToDevice("DriverPin", "");

                General.session.loginName = "";
                General.session.loginPassword = "";
                General.RemoveSession(BottomMenuActivity.this);
                General.SaveToDevice("AppStarted", String.valueOf(false));

                // The service instance is destroyed in its own try, so a missing instance cannot
                // abort the remaining cleanup.
                ServiceAutoBookin.Stop();
                try {
                    ServiceAutoBookin.getInstance().onDestroy();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                General.ClearSession(true);

                // The app closes fully when either resource flag or the provider's killAppOnLogout
                // is set. Otherwise the provider-code screen is opened and this activity finishes.
                if (getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT) || killapp) {
                    try {
                        // Each finish call has its own try, so General.Exit still runs if one of
                        // them throws.
                        finishAffinity();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    try {
                        finishAndRemoveTask();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    General.Exit();
                } else {
                    try {
                        Intent intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
                        startActivity(intent);

                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        finish();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                // On a failed cleanup the method returns here and skips the final dismiss below.
                return;
            }
            // This final dismiss covers the kill-app branch, which never dismissed the progress
            // dialog itself.
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        /**
         * Runs on the UI thread once the request returns, with the same cleanup and branching as
         * onCancelled.
         */
        @Override
        protected void onPostExecute(final Void result) {
            try {
                General.SaveToDevice("DriverPin", "");
                String providerCode = General.session.providerCode;
                boolean killapp = General.session.providerSettings.killAppOnLogout;

                General.session.loginName = "";
                General.session.loginPassword = "";
                General.RemoveSession(BottomMenuActivity.this);
                General.SaveToDevice("AppStarted", String.valueOf(false));

                ServiceAutoBookin.Stop();
                try {
                    ServiceAutoBookin.getInstance().onDestroy();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                General.ClearSession(true);

                if (getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT) || killapp) {
                    try {
                        finishAffinity();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    try {
                        finishAndRemoveTask();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    General.Exit();
                } else {
                    try {
                        Intent intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
                        startActivity(intent);

                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        finish();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                return;
            }
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected void onProgressUpdate(Long... value) {
        }
    }

    /**
     * Sends SignoffDriver with only the auth input and ignores the reply. It then performs the
     * same local sign-off as AsyncProcessSignOff2, also passing on whether this was an automatic
     * logoff.
     */
    class AsyncProcessSignOff extends AsyncTask<Boolean, Long, Void> {
        String sError = "";
        boolean isAutoLoggedOff = false;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                dialog = General.showProgressDialog(BottomMenuActivity.this, "Signing Off, Please wait...");
            } catch (Exception ignored) {
            }
            General.blIsAppSignOff = true;
        }

        @Override
        protected Void doInBackground(Boolean... isAutoLoggedOff) {
            try {
                // A missing argument falls back to false, meaning a manual sign-off.
                this.isAutoLoggedOff = isAutoLoggedOff[0];
            } catch (Exception ex) {
                this.isAutoLoggedOff = false;
                General.SendError(ex);
            }
            Timer timer = new Timer();
            // The same 20-second killer timer as AsyncProcessSignOff2 is used, and it is cancelled
            // once the request returns.
            timer.schedule(new TaskKiller(this), 20000);
            try {
                // Any failure of the request is reported and does not stop the local sign-off.
                General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "SignoffDriver", "", null,
                        false, false, false, General.session.getDriverAuthInputPropertyInfo());
            } catch (Exception ex) {
                General.SendError(ex);
            }
            timer.cancel();
            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                boolean killapp = General.session.providerSettings.killAppOnLogout;
                General.SaveToDevice("DriverPin", "");

                General.session.loginName = "";
                General.session.loginPassword = "";
                General.RemoveSession(BottomMenuActivity.this);
                General.SaveToDevice("AppStarted", String.valueOf(false));

                ServiceAutoBookin.Stop();
                try {
                    ServiceAutoBookin.getInstance().onDestroy();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                General.ClearSession(true);

                if (getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT) || killapp) {
                    try {
                        finishAffinity();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    try {
                        finishAndRemoveTask();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    General.Exit();
                } else {
                    try {
                        Intent intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
                        // The flag is set before the provider-code screen starts, so that screen
                        // can read it as soon as it is created.
                        General.isAutoLoggedOff = isAutoLoggedOff;
                        startActivity(intent);

                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        finish();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                return;
            }
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                boolean killapp = General.session.providerSettings.killAppOnLogout;
                General.SaveToDevice("DriverPin", "");

                General.session.loginName = "";
                General.session.loginPassword = "";
                General.RemoveSession(BottomMenuActivity.this);
                General.SaveToDevice("AppStarted", String.valueOf(false));

                ServiceAutoBookin.Stop();
                try {
                    ServiceAutoBookin.getInstance().onDestroy();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                General.ClearSession(true);

                if (getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT) || killapp) {
                    try {
                        finishAffinity();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    try {
                        finishAndRemoveTask();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    General.Exit();
                } else {
                    try {
                        Intent intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
                        // This is the flag this task received in doInBackground, defaulting to
                        // false.
                        General.isAutoLoggedOff = isAutoLoggedOff;
                        startActivity(intent);

                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        finish();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                return;
            }
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected void onProgressUpdate(Long... value) {
        }
    }

    /**
     * The badge shows the session's current job count only when it is positive. Otherwise it is
     * reset to "0" and hidden. Exceptions here are ignored without being reported.
     */
    protected void ShowJobs() {
        try {
            if (General.session.iNoOfCurrentJobs > 0) {
                txvNoOfCurrentJobs.setText(String.valueOf(General.session.iNoOfCurrentJobs));
                txvNoOfCurrentJobs.setVisibility(View.VISIBLE);
            } else {
                txvNoOfCurrentJobs.setText(String.valueOf(0));
                txvNoOfCurrentJobs.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The unread badge shows only for a positive count and is refreshed on every resume where the
     * messages tab is in the bar.
     */
    protected void ShowMessages() {
        try {
            if (txvNoOfUnreadMessages != null && General.session.iUnreadMessages > 0) {
                txvNoOfUnreadMessages.setVisibility(View.VISIBLE);
                txvNoOfUnreadMessages.setText(String.valueOf(General.session.iUnreadMessages));
            } else {
                txvNoOfUnreadMessages.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * The booked-in marker needs both a non-empty book-in zone and driverReadyToWork set to true.
     * Either one missing hides it.
     */
    public void ShowZones() {
        try {
            if (General.isDebugging)
                Log.e("ReadyToWorkDebugging", "ShowZones running - currentBookInZone = " + General.session.currentBookInZone);

            if (General.session.currentBookInZone.length() > 0 && General.session.driverReadyToWork.getValue()) {
                txvBookedIn.setVisibility(View.VISIBLE);
            } else {
                txvBookedIn.setVisibility(View.GONE);
            }
            if (General.isDebugging)
                Log.e("Show Zones", "Zones");
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Fills the version label from General.GetAppVersion and sets the release-date label to a
     * fixed literal that is not read from the build. It assumes the subclass layout contains both
     * views.
     */
    protected void ShowReleaseInfo() {
        try {
            TextView txvReleaseVersion = (TextView) findViewById(R.id.txvReleaseVersion);
            TextView txvReleaseDate = (TextView) findViewById(R.id.txvReleaseDate);
            txvReleaseVersion.setText(General.GetAppVersion());
            txvReleaseDate.setText(" (2022-06-15)");
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }
}
