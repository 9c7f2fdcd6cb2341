/*
 * Shows a popup-sized screen where a driver submits an estimated arrival time for an offered job,
 * and sends it to the DriverNet SOAP service. The driver picks the minutes either on a slider or
 * from a row of buttons built from the provider's EtaInputSegments setting. onStart starts a
 * countdown from the provider's timeout period. The reservation number and start time are saved to
 * the device on first start, so a restarted screen resumes the remaining time instead of starting
 * over. When the countdown ends with no request in flight, a timeout job status is sent instead.
 * The shared flags blStartSubmmited and blIsTimeOut keep a timeout from overlapping a submission,
 * and every path that closes the screen goes through Finish.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EtaInputSegment;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

public class SubmitJobETAActivity extends BaseActivity {
    Button btnSubmitNContinue;
    /**
     * txvResNo also supplies the reservation number passed to the slider-mode submit task and to
     * the timeout task, so it must be filled before any of them starts.
     */
    TextView txvHeading, txvResNo, txvTimeOutIn, txvPickup,
            txvPickupDistance, txvPickupDistanceLabel, txvPickupDistanceTravel, txvPickupDistanceTravelLabel, txvETAMinute, txvETATimeOut, txvTimeOutInButtons, txvPickupButtons;
    SeekBar skbETA;
    LinearLayout llTimeout, llButtonBarStyle, llJobETAButtons, llETAButtons;
    LinearLayout rlJobETA;
    /**
     * Holds the one countdown that should be running; each new timer overwrites this reference, so
     * the previous one has to be cancelled first or both would keep ticking and finishing.
     */
    private CountDownTimer cdtmrSubmitJobETA;
    /**
     * Absolute wall-clock deadline in milliseconds, set in onStart to the current time plus the
     * full timeout period; every remaining-time calculation starts from it.
     */
    private long iStartTime;
    Location pickupLocation = null;
    /**
     * Milliseconds already spent since the start time saved on the device; it stays 0 on a first
     * start and is subtracted from iStartTime on every tick.
     */
    long iSecondsElapsed = 0;
    /**
     * True from the moment a submit or timeout task starts until a submit task finishes; the
     * timers check it so a timeout is not sent while a request is already running.
     */
    boolean blStartSubmmited = false;
    /**
     * Set when a countdown finishes; a submit that fails afterwards closes the screen instead of
     * letting the driver retry.
     */
    boolean blIsTimeOut = false;
    RelativeLayout rlPickupInfo, rlPickupInfoButtons;
    /**
     * ETA chosen through the button dialogs; the submit task reads it only in button mode
     * (EtaInputMethod 1).
     */
    String etaValue = "";
    ProviderSettings providerSettings = null;
    /**
     * Parsed segments for button mode, recreated on each FillJobOfferDetail call in button mode
     * before fillButtonEtaLayout appends to it.
     */
    ArrayList<EtaInputSegment> ArrayListEtaInputSegment;
    TextView txvButtonsResNo;
    Button button1;
    /**
     * Buttons added at runtime, kept so a later refill can remove them from llETAButtons before
     * adding new ones.
     */
    ArrayList<Button> etaButtons = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE); // must be before setContentView
            setContentView(R.layout.submitjobeta);
            // Touches outside the window do not close the activity, so only Finish can end it.
            setFinishOnTouchOutside(false);
            super.onCreate(savedInstanceState);

            // Sizes the window before the views are looked up; onConfigurationChanged calls it
            // again.
            SetHeightWidth();

            providerSettings = General.session.getProviderSettings();

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            if (txvHeading != null) {
                txvHeading.setText(getString(R.string.title_job_submit_job_eta));
            }
            btnSubmitNContinue = (Button) findViewById(R.id.btnSubmitNContinue);
            txvResNo = (TextView) findViewById(R.id.txvResNo);
            txvTimeOutIn = (TextView) findViewById(R.id.txvTimeOutIn);
            txvPickup = (TextView) findViewById(R.id.txvPickup);
            txvPickupDistance = (TextView) findViewById(R.id.txvPickupDistance);
            txvPickupDistanceLabel = (TextView) findViewById(R.id.txvPickupDistanceLabel);
            txvPickupDistanceTravel = (TextView) findViewById(R.id.txvPickupDistanceTravel);
            txvPickupDistanceTravelLabel = (TextView) findViewById(R.id.txvPickupDistanceTravelLabel);
            txvETAMinute = (TextView) findViewById(R.id.txvETAMinute);
            txvETATimeOut = (TextView) findViewById(R.id.txvETATimeOut);

            skbETA = (SeekBar) findViewById(R.id.skbETA);

            llTimeout = (LinearLayout) findViewById(R.id.llTimeout);
            rlJobETA = (LinearLayout) findViewById(R.id.rlJobETA);
            llButtonBarStyle = (LinearLayout) findViewById(R.id.llButtonBarStyle);
            llJobETAButtons = (LinearLayout) findViewById(R.id.llJobETAButtons);
            llETAButtons = (LinearLayout) findViewById(R.id.llETAButtons);
            txvButtonsResNo = (TextView) findViewById(R.id.txvButtonsResNo);
            button1 = (Button) findViewById(R.id.button1);
            txvTimeOutInButtons = (TextView) findViewById(R.id.txvTimeOutInButtons);
            txvPickupButtons = (TextView) findViewById(R.id.txvPickupButtons);
            rlPickupInfo = (RelativeLayout) findViewById(R.id.rlPickupInfo);
            rlPickupInfoButtons = (RelativeLayout) findViewById(R.id.rlPickupInfoButtons);


            attachEvents();

            // Starts the travel-time lookup only if both pickupLocation and the session's current
            // location are already known.
            ShowAddress(General.session.currentLocation);

            try {
                // The default timeout warning text is replaced only when the provider has custom
                // text and its short warning is non-empty; failures here are reported without
                // undoing the setup above.
                if (providerSettings.HasCustomJobOfferText) {
                    if (General.customJobOfferText.SubmitETANoResponseWarningShort != null && !General.customJobOfferText.SubmitETANoResponseWarningShort.isEmpty()) {
                        txvETATimeOut.setText(General.customJobOfferText.SubmitETANoResponseWarningShort);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here stops its onFinish from launching a timeout task after the
        // activity is gone.
        General.clearReferences(this);
        if (cdtmrSubmitJobETA != null) {
            cdtmrSubmitJobETA.cancel();
            cdtmrSubmitJobETA = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with onResume, which registers this activity as General._CurrentActivity again.
        General.clearReferences(this);
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        General._CurrentActivity = this;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes can switch the tablet-landscape check, so the window size is
        // recalculated.
        SetHeightWidth();
    }

    /**
     * Tablets in landscape get a fixed-width popup from the dimension resource with wrapped
     * height; everything else gets the full-screen popup layout from General.
     */
    public void SetHeightWidth() {
        int width;
        if (General.isTabletAndLandscape(this)) {
            width = getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width);
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            General.setDialogPopupFullScreenLayout(this, getWindow());
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        try {

            // Timeout converted to milliseconds, e.g. 120 seconds gives 120000; zero means no
            // timeout.
            long timeOutTime = General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds * 1000;
            iStartTime = System.currentTimeMillis() + timeOutTime;

            try {
                // An empty value means no earlier start was saved, so this is a fresh offer;
                // otherwise the screen is being reopened for an offer already counting down.
                String resNo = General.GetFromDevice("SubmitETAResNo");
                // Must run before the save below, because it writes the reservation number into
                // txvResNo.
                FillJobOfferDetail();

                // First start: stores the reservation number and the UTC start time that later
                // starts read back to resume the countdown.
                if (resNo.equals("")) {
                    try {
                        General.SaveToDevice("SubmitETAResNo", txvResNo.getText().toString());
                        General.SaveToDevice("SubmitETAStartTimeGMT", String.valueOf(General.GetUTCdatetimeAsDate().getTime()));
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                } else {
                    // Resumed start: restores the saved reservation number into both layouts and
                    // works out how much of the timeout is already used.
                    try {
                        txvResNo.setText(resNo);
                        txvButtonsResNo.setText(resNo);

                        boolean isNoTimout = (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0);
                        if (isNoTimout) {
                            llTimeout.setVisibility(View.GONE);
                            txvETATimeOut.setVisibility(View.GONE); //hide time out message
                        } else {
                            String tmpValue = General.GetFromDevice("SubmitETAStartTimeGMT");
                            long jobTimeStemp = Long.parseLong(tmpValue);
                            Date startTimeGMT = new Date();
                            startTimeGMT.setTime(jobTimeStemp);
                            // Elapsed milliseconds since the saved start, e.g. 50000 if the screen
                            // is reopened 50 seconds later.
                            iSecondsElapsed = General.GetUTCdatetimeAsDate().getTime() - startTimeGMT.getTime();
                            // the countdown only runs for the time that is left
                            timeOutTime -= iSecondsElapsed;
                            // With the example, 120000 - 50000 leaves 70000 and the countdown
                            // continues; at zero or below the timeout is sent at once. That task's
                            // onPreExecute runs before executeOnExecutor returns and sets
                            // blStartSubmmited, so the already-finished timer created below does
                            // not send a second timeout.
                            if (timeOutTime <= 0 && !blStartSubmmited) {
                                new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txvResNo.getText().toString()});
                            }
                        }

                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            // Countdown timer 
            boolean isNoTimout = (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0);
            if (isNoTimout) {
                llTimeout.setVisibility(View.GONE);
                txvETATimeOut.setVisibility(View.GONE); //hide time out message
            } else {
                // Slider mode: a timer of the remaining time, ticking every 2 seconds and writing
                // to txvTimeOutIn.
                if (General.session.getProviderSettings().EtaInputMethod != 1) {
                    cdtmrSubmitJobETA = new CountDownTimer(timeOutTime, 2000) {

                        public void onTick(long millisUntilFinished) {
                            // Recomputed from the wall clock rather than from millisUntilFinished.
                            // With a deadline 120000 ms ahead and 50000 ms elapsed, the first tick
                            // gives 70 seconds.
                            long remInSec = (iStartTime - System.currentTimeMillis() - iSecondsElapsed) / 1000;
                            int mins = (int) remInSec / 60;
                            int secs = (int) remInSec % 60;
                            if (mins < 0) mins = 0;
                            if (secs < 0) secs = 0;
                            // 70 seconds shows as "1:10"; negative values are clamped to "0:00".
                            txvTimeOutIn.setText(String.format("%d:%02d", mins, secs));

                            // The sound is played on every tick in the last 30 seconds, so about
                            // every 2 seconds in this mode.
                            if (remInSec <= 30)//play sound for last 30 sec
                            {
                                General.PlaySound("SettingsNewJobOfferCountdown");
                            }
                        }

                        public void onFinish() {
                            // Recorded before the check, so a submit already in flight that later
                            // fails will close the screen.
                            blIsTimeOut = true;
                            if (!blStartSubmmited) {
                                new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txvResNo.getText().toString()});
                            }
                        }

                    }.start();
                } else {
                    // Button mode: fillButtonEtaLayout already started a timer during
                    // FillJobOfferDetail, before iSecondsElapsed was read back; that one is
                    // cancelled and a new one started with the elapsed time applied.
                    if (cdtmrSubmitJobETA != null)
                        cdtmrSubmitJobETA.cancel();
                    setTimeoutClockForEtaButtons();
                }
            }

            // INVISIBLE rather than GONE, so the pickup rows keep their space in both layouts.
            if (!General.session.getProviderSettings().JobOfferShowPickupLocation) {
                rlPickupInfo.setVisibility(RelativeLayout.INVISIBLE);
                rlPickupInfoButtons.setVisibility(RelativeLayout.INVISIBLE);
            }
            // End of Countdown Timer 
        } catch (Exception e) {
            General.SendError(e);
            if (e != null)
                General.ShowMessage(this, "Error", e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Only the timer stops here; the next onStart rebuilds the deadline and reads the
            // saved start time again, so the countdown resumes where the wall clock says it
            // should.
            if (cdtmrSubmitJobETA != null)
                cdtmrSubmitJobETA.cancel();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 7 the back key is routed to onBackPressed, which does nothing on
        // this screen.
        if (General.SDK < 7) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void attachEvents() {
        try {
            // Slider-mode submission; the minutes are read from txvETAMinute inside the task's
            // onPreExecute.
            btnSubmitNContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txvResNo.getText().toString()});
                }
            });
            skbETA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    try {
                        // Shows the slider value as two digits, e.g. 7 becomes "07"; the submit
                        // task strips non-digits and parses it back to 7.
                        txvETAMinute.setText(String.format("%02d", progress));
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            });
        } catch (Exception ex) {
            General.SendError(ex);
            if (ex != null)
                General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Fills either the button layout or the slider layout depending on EtaInputMethod; in slider
     * mode it also geocodes the pickup address into pickupLocation for the travel-time lookup.
     */
    private void FillJobOfferDetail() {
        String address = "";
        try {
            // Button mode hides the slider layouts and builds the ETA buttons from the provider
            // settings.
            if (General.session.getProviderSettings().EtaInputMethod == 1) {
                llButtonBarStyle.setVisibility(View.GONE);
                rlJobETA.setVisibility(View.GONE);
                llJobETAButtons.setVisibility(View.VISIBLE);
                ArrayListEtaInputSegment = new ArrayList<>();
                fillButtonEtaLayout();
            } else {
                // Slider mode: the reservation number comes from the session and the minute label
                // starts at the slider's current progress.
                txvResNo.setText(General.session.NewJobOfferResNo);
                txvETAMinute.setText(String.format("%02d", skbETA.getProgress()));    //set default minute for loading

                try {
                    // Display address for the pickup row; a failure leaves address as the empty
                    // string.
                    address = General.FormatString(JobDetailActivity.getFormattedAddress(General.session.SelectedJobDetail.JobDetail.Pickup, true, false));
                    txvPickup.setText(address);
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // The map-style address replaces the display one for geocoding; if this call
                    // throws, the display text is geocoded instead.
                    address = General.FormatString(JobDetailActivity.getFormattedAddressForMap(General.session.SelectedJobDetail.JobDetail.Pickup));
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // Each query asks for at most one match, using the device locale.
                    Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
                    List<Address> objAddress = coder.getFromLocationName(address.replace("|", " "), 1);
                    //for invalid address, retry without the leading "|" parts
                    if (objAddress.size() == 0 && address.indexOf("|") >= 0) {
                        // Example: "Suite 5|100 Main St|Springfield" is first searched as "Suite 5
                        // 100 Main St Springfield"; with no match, the first segment is dropped
                        // and "100 Main St Springfield" is tried.
                        address = address.substring(address.indexOf("|") + 1);
                        objAddress = coder.getFromLocationName(address.replace("|", " "), 1);
                    }

                    // At most three leading segments are dropped in total; a retry happens only
                    // while there is still no match and a "|" remains.
                    if (objAddress.size() == 0 && address.indexOf("|") >= 0) {
                        address = address.substring(address.indexOf("|") + 1);
                        objAddress = coder.getFromLocationName(address.replace("|", " "), 1);
                    }
                    if (objAddress.size() == 0 && address.indexOf("|") >= 0) {
                        address = address.substring(address.indexOf("|") + 1);
                        objAddress = coder.getFromLocationName(address.replace("|", " "), 1);
                    }

                    // pickupLocation stays null when nothing matched, and ShowAddress then starts
                    // no travel-time lookup.
                    if (objAddress.size() > 0) {
                        pickupLocation = new Location("");
                        pickupLocation.setLatitude(objAddress.get(0).getLatitude());
                        pickupLocation.setLongitude(objAddress.get(0).getLongitude());
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Builds one button per provider ETA segment, shows the pickup address and reservation number,
     * and starts the button-mode countdown.
     */
    private void fillButtonEtaLayout() {
        // The heading holds the label string followed by the reservation number; the submit
        // dialogs remove that label to recover the bare number.
        txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + General.session.NewJobOfferResNo);
        txvResNo.setText(General.session.NewJobOfferResNo);


        //EtaInputSegments: 10,10 min,10|15,15 min,15|20,20+ min,20+|-1,other,other
        String resEtaText = General.session.getProviderSettings().EtaInputSegments;
        // The split uses an escaped pipe because String.split takes a regular expression.
        String[] resultSegments = resEtaText.split("\\|");
        // Starts a countdown from iStartTime and iSecondsElapsed as they are at this point;
        // onStart replaces it once the saved elapsed time is known.
        setTimeoutClockForEtaButtons();
        try {
            String address;
            address = General.FormatString(JobDetailActivity.getFormattedAddress(General.session.SelectedJobDetail.JobDetail.Pickup, true, false));
            txvPickupButtons.setText(address);
        } catch (Exception ex) {
            General.SendError(ex);
        }


        // Removing the earlier buttons keeps a repeated fill from stacking duplicates in
        // llETAButtons.
        for (Button oldButton : etaButtons) {
            llETAButtons.removeView(oldButton);
        }
        etaButtons.clear();
        // Each segment must have three comma fields: minutes, long caption and short caption. For
        // "15,15 min,15" the minutes are "15". A segment with fewer fields throws, which
        // FillJobOfferDetail's catch reports, and no buttons are added.
        for (String etaV : resultSegments) { //Creating an array of etaoptions.
            EtaInputSegment tmpMsgItem = new EtaInputSegment();
            String segmentValues[] = etaV.split(",");
            tmpMsgItem.setMinutes(segmentValues[0]);
            tmpMsgItem.setLongCaption(segmentValues[1]);
            tmpMsgItem.setShortCaption(segmentValues[2]);
            ArrayListEtaInputSegment.add(tmpMsgItem);
        }
        for (final EtaInputSegment item : ArrayListEtaInputSegment) {
            // New buttons copy the layout parameters of the template button1, so they size like
            // it.
            Button button = new Button(getApplicationContext());
            button.setLayoutParams(button1.getLayoutParams());
            button.setText(item.getShortCaption());
            // The tag carries the minutes string, e.g. "15" or "-1", which the click handler
            // passes on.
            button.setTag(item.getMinutes());
            button.setVisibility(View.VISIBLE);


            //checking option for screen size of device
            try {
                // Large and extra-large screens get the long caption at the text_view_size_4 size;
                // normal and small keep the short caption. Any other size keeps the short caption
                // set above, and an error also falls back to it.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    button.setText(item.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    button.setText(item.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    button.setText(item.getShortCaption());
                } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    button.setText(item.getShortCaption());
                }
            } catch (Exception e) {
                General.SendError(e);
                button.setText(item.getShortCaption());
            }


            // Each button tap for ETA submition.
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    processEtaButtonClick(button.getTag().toString(), item.getLongCaption());
                }
            });
            // Add the button to layout.
            llETAButtons.addView(button, button.getLayoutParams());
            etaButtons.add(button);
        }
        // end of for loop of btn creation
    }

    /**
     * Remaining time is taken as the deadline minus now minus the elapsed time; with no timeout,
     * the countdown views are hidden and no timer is made.
     */
    private void setTimeoutClockForEtaButtons() {
        long timeOutTime = iStartTime - System.currentTimeMillis() - iSecondsElapsed;
        boolean isNoTimout = (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0);
        if (isNoTimout) {
            llTimeout.setVisibility(View.GONE);
            txvETATimeOut.setVisibility(View.GONE); //hide time out message
        } else {
            // Ticks every second and writes to the button layout's countdown label, e.g. 95
            // seconds left shows "1:35".
            cdtmrSubmitJobETA = new CountDownTimer(timeOutTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    long remInSec = (iStartTime - System.currentTimeMillis() - iSecondsElapsed) / 1000;
                    int mins = (int) remInSec / 60;
                    int secs = (int) remInSec % 60;
                    if (mins < 0) mins = 0;
                    if (secs < 0) secs = 0;
                    txvTimeOutInButtons.setText(String.format("%d:%02d", mins, secs));

                    if (remInSec <= 30)//play sound for last 30 sec
                    {
                        General.PlaySound("SettingsNewJobOfferCountdown");
                    }

                }

                // Like the slider-mode timer: marks the timeout and sends the timeout status
                // unless a request is already running.
                public void onFinish() {
                    blIsTimeOut = true;
                    if (!blStartSubmmited) {
                        new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txvResNo.getText().toString()});
                    }
                }
            }.start();
        }
    }

    //"-1" asks the driver to enter an ETA, any other value is confirmed directly.
    protected void processEtaButtonClick(String tagValue, String longMinutesCaption) {
        try {
            if (!tagValue.equals("-1"))
                showEtaAcceptButtonDialog(tagValue, longMinutesCaption);
            else
                showEnterEtaButtonDialog(tagValue, longMinutesCaption);

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    //dialog for enter eta infromation.;
    private void showEnterEtaButtonDialog(final String tagValue, String longMinutesCaption) {
        //Alert Dialog Started here.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Free-entry dialog shown for the "-1" segment; the typed minutes become etaValue.
        alertDialogBuilder.setTitle("Submit ETA");
        alertDialogBuilder.setMessage("Enter your ETA (in minutes)");

        // Set up the input
        final EditText input = new EditText(this);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(3);   //for limiting 3 numbers.max 3 digit entering.
        input.setFilters(filterArray);

        input.setGravity(Gravity.CENTER);
        // A number-only keyboard, together with the three-character limit, keeps the entry to
        // whole minutes from 0 to 999.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        input.setTextColor(Color.WHITE);
        input.setCursorVisible(true);
        alertDialogBuilder.setView(input);

        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String enterETA = input.getText().toString();
                        // AlertDialog closes on its positive button either way, so after this
                        // error the driver has to tap the button again to get a new dialog.
                        if (enterETA.trim().length() == 0) {
                            General.ShowMessage(SubmitJobETAActivity.this, "Error", "Please enter an ETA.");
                        } else {
                            etaValue = enterETA;
                            // SERIAL_EXECUTOR runs these submissions one after another; the
                            // res-number label is stripped so only the bare number is sent.
                            new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), "")});
                        }
                    }
                }
        );

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Confirmation dialog for a fixed-minute segment, e.g. "Submit an ETA of 15 min?"; submitting
     * stores the segment's minutes as etaValue.
     */
    private void showEtaAcceptButtonDialog(final String tagValue, String longMinutesCaption) {
        final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogview);

        TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        txvTitle.setText("Submit ETA");
        txvTitle.setGravity(Gravity.CENTER);

        TextView txvMsg = (TextView) dialog.findViewById(R.id.textview_dialog_text);
        txvMsg.setText("Submit an ETA of " + longMinutesCaption + "?");
        txvMsg.setGravity(Gravity.CENTER);

        Button btnSubmit = (Button) dialog.findViewById(R.id.button_dialog_yes);
        btnSubmit.setText(getString(R.string.text_button_submit));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etaValue = tagValue;
                // The dialog is dismissed before the task starts, so its progress dialog is not
                // stacked over the confirmation.
                dialog.dismiss();
                new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), "")});
            }
        });

        Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_no);
        btnCancel.setText(getString(R.string.text_button_cancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel only closes the dialog; the countdown keeps running.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Uses General's small-confirm width with wrapped height.
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Single exit path: stops the countdown, clears the stored job-offer and submit-ETA status so
     * a later onStart counts as a fresh start, then closes the activity.
     */
    private void Finish() {
        try {
            if (cdtmrSubmitJobETA != null)
                cdtmrSubmitJobETA.cancel();

            General.RemoveJobOfferStatusFromDevice();
            General.RemoveSubmitETAStatusFromDevice();
            finish();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Sends the chosen ETA minutes for the reservation number in params[0], replaces the session's
     * job detail on success, and either opens the job detail screen or shows the error.
     */
    private class AsyncProcessSubmitETA extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        String sError = "";
        /**
         * Read on the UI thread in onPreExecute, since doInBackground must not touch views.
         */
        String eta = "";

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                // Set on the UI thread before any network work, so a timer finishing during the
                // request sends no timeout; the button is disabled against double taps.
                blStartSubmmited = true;
                btnSubmitNContinue.setEnabled(false);

                if (General.session.getProviderSettings().EtaInputMethod == 1) {
                    // Button mode strips non-digits from the chosen value, e.g. "20+" becomes
                    // "20".
                    eta = etaValue.replaceAll("\\D+", "");//remove non digit symbol
                } else {
                    eta = txvETAMinute.getText().toString().replaceAll("\\D+", "");//remove non digit symbol
                }
                dialog = General.showProgressDialog(SubmitJobETAActivity.this, "Submiting ETA, Please wait...");
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String jobResNo = params[0];

                PropertyInfo jobResNoParam = new PropertyInfo();
                jobResNoParam.type = PropertyInfo.STRING_CLASS;
                jobResNoParam.setName("jobResNo");
                jobResNoParam.setValue(jobResNo);

                PropertyInfo etaMinutesParam = new PropertyInfo();
                etaMinutesParam.type = PropertyInfo.INTEGER_CLASS;
                etaMinutesParam.setName("etaMinutes");
                // An empty or non-numeric eta makes parseInt throw; the catch below turns that
                // into sError and nothing is sent.
                etaMinutesParam.setValue(Integer.parseInt(eta));

                SoapObject ometadata = new SoapObject();

                // Method 0 calls UpdateJobETA, any other value calls
                // UpdateJobEtaForJobOfferAccept; both get the same parameters and result type.
                if (providerSettings.EtaOnJobOfferAcceptMethod == 0) {
                    ometadata = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobETA",
                            UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(),
                            jobResNoParam, etaMinutesParam);

                } else {
                    ometadata = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobEtaForJobOfferAccept",
                            UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(),
                            jobResNoParam, etaMinutesParam);
                }

                int resultCode = Integer.parseInt(ometadata.getProperty("ResultCode").toString());
                // A ResultCode of 999 is success; any other code is treated as an error.
                if (resultCode == 999) {    //Ok
                    if (ometadata.hasProperty("JobDetail")) {
                        // The job detail from the response replaces the session copy that
                        // JobDetailActivity opens after success.
                        General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) ometadata.getProperty("JobDetail"));
                    }
                } else {
                    // The service description has "anyType{}" removed; if nothing is left, a
                    // generic message is used, e.g. code 5 gives "Job ETA could not be updated
                    // (code 5)."
                    sError = ometadata.getProperty("ResultDescription").toString().replace("anyType{}", "");//remove anyType{} symbol
                    if (sError.length() == 0) {
                        sError = "Job ETA could not be updated (code " + resultCode + ").";
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
                // Network and parse failures are reported and their text shown like a service
                // error.
                sError = General.GetErrorText(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                // Cleared so a later timer finish can send the timeout if this submit failed.
                blStartSubmmited = false;
                if (sError.length() > 0) {
                    // After the countdown has run out, a failed submit only shows a toast and
                    // closes; before that, the button is re-enabled so the driver can retry.
                    if (blIsTimeOut) {
                        General.ShowToastLong(SubmitJobETAActivity.this, "Submit ETA timeout" + "\n" + sError);
                        Finish();
                    } else {
                        btnSubmitNContinue.setEnabled(true);
                        General.ShowMessage(SubmitJobETAActivity.this, "Error", sError);
                    }
                } else {
                    // Finish runs first so the timer and saved state are gone before the job
                    // detail screen opens with JobType 1.
                    Finish();
                    General.ShowToastLong(SubmitJobETAActivity.this, "Job ETA Submitted.");

                    if (General.session.SelectedJobDetail != null) {
                        Intent intent = new Intent(SubmitJobETAActivity.this, JobDetailActivity.class);
                        intent.putExtra("JobType", 1);
                        startActivity(intent);
                    } else {
                        General.ShowMessage(SubmitJobETAActivity.this, "Job Detail", "Job not found.");
                    }
                }
                try {
                    // The progress dialog is dismissed last, in its own try, so a failure here
                    // does not hide the result handling above.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    General.SendError(e);
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }
    }

    /**
     * Sends the timeout job status for the reservation number in params[0] and then always closes
     * the screen.
     */
    private class AsyncProcessTimeoutETA extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        String sError = "";

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);

                // Not reset by this task, because its onPostExecute always calls Finish and the
                // screen closes.
                blStartSubmmited = true;
                btnSubmitNContinue.setEnabled(false);
                dialog = General.showProgressDialog(SubmitJobETAActivity.this, "ETA Timeout, Please wait...");
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                int newJobStatus = 109;//timeout status
                String jobResNo = params[0];

                PropertyInfo jobResNoParam = new PropertyInfo();
                SoapObject ometadata = new SoapObject();

                // Version 2 sends one UpdateJobStatusInput object carrying the device location and
                // driver credentials; other versions send the number and status as separate
                // parameters with the session's driver auth.
                if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
                    UpdateJobStatusInput input = new UpdateJobStatusInput();
                    input.jobResNo = jobResNo;
                    input.newJobStatus = newJobStatus;
                    input.deviceLocation = General.session.getDeviceLocation();
                    input.DriverId = General.session.driverAuthInput.DriverId;
                    input.DriverPin = General.session.driverAuthInput.DriverPin;

                    PropertyInfo updateJobStatusInputProperty = new PropertyInfo();
                    updateJobStatusInputProperty.type = UpdateJobStatusInput.class;
                    updateJobStatusInputProperty.setName("updateJobStatusInput");
                    updateJobStatusInputProperty.setValue(input);

                    try {
                        // Logging sits in its own try so a logging failure cannot stop the status
                        // update.
                        General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + input.jobResNo + ", NewStatus=" + input.newJobStatus + ", Type=UpdateJobStatus2");
                    } catch (Exception ex) {
                    }
                    ometadata = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", "",
                            null, (true), true, false, updateJobStatusInputProperty);
                } else {
                    jobResNoParam.type = PropertyInfo.STRING_CLASS;
                    jobResNoParam.setName("jobResNo");
                    jobResNoParam.setValue(jobResNo);

                    try {
                        General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + jobResNo + ", NewStatus=" + newJobStatus + ", Type=UpdateJobStatus");
                    } catch (Exception ex) {
                    }

                    PropertyInfo newJobStatusParam = new PropertyInfo();
                    newJobStatusParam.type = PropertyInfo.INTEGER_CLASS;
                    newJobStatusParam.setName("newJobStatus");
                    newJobStatusParam.setValue(newJobStatus);

                    ometadata = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus",
                            UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(),
                            jobResNoParam, newJobStatusParam);
                }

                // Unlike the submit task, the description is used unchanged when the code is not
                // 999.
                int resultCode = Integer.parseInt(ometadata.getProperty("ResultCode").toString());
                if (resultCode != 999) {
                    sError = ometadata.getProperty("ResultDescription").toString();
                }
            } catch (Exception e) {
                General.SendError(e);
                sError = General.GetErrorText(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                // The screen closes whatever the result; only the toast text differs between
                // failure and success.
                Finish();
                if (sError.length() > 0) {
                    General.ShowToastLong(SubmitJobETAActivity.this, sError);
                } else {
                    General.RemoveSubmitETAStatusFromDevice();
                    General.ShowToastLong(SubmitJobETAActivity.this, "Submit ETA timeout.");
                }
                try {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    General.SendError(e);
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }
    }


    /**
     * Distance and duration are handled in separate tries, so a failure in one still lets the
     * other show; empty values keep their rows hidden.
     */
    protected void ShowDistanceTravel(TravelTimeInfo objTravelTimeInfo) {
        try {
            if (objTravelTimeInfo.sDistance.length() > 0) {
                txvPickupDistance.setText(objTravelTimeInfo.sDistance);
                txvPickupDistance.setVisibility(TextView.VISIBLE);
                txvPickupDistanceLabel.setVisibility(TextView.VISIBLE);
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        try {
            if (objTravelTimeInfo.sDuration.length() > 0) {
                txvPickupDistanceTravel.setText(objTravelTimeInfo.sDuration);

                // A positive in-traffic duration replaces the plain duration text.
                if (objTravelTimeInfo.iDurationInTraffic > 0) {
                    txvPickupDistanceTravel.setText(objTravelTimeInfo.sDurationInTraffic);
                }

                txvPickupDistanceTravel.setVisibility(TextView.VISIBLE);
                txvPickupDistanceTravelLabel.setVisibility(TextView.VISIBLE);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Starts a background travel-time lookup from the given location to the geocoded pickup.
     */
    public void ShowAddress(Location currentloc) {
        try {
            // The non-short-circuit & evaluates both sides; the task starts only when both
            // locations are non-null.
            if ((pickupLocation != null) & (currentloc != null)) {
                new AsyncProcessShowTravelTime(currentloc).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    /**
     * Builds a TravelTimeInfo from both coordinate pairs on the UI thread, runs parse() in the
     * background, then shows the distance and duration or a failure message.
     */
    private class AsyncProcessShowTravelTime extends AsyncTask<String, Long, Void> {
        TravelTimeInfo objTravelTimeInfo = null;
        Location location;
        String sError = "";

        public AsyncProcessShowTravelTime(Location loc) {
            location = loc;
        }

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                // If either location is missing this throws; the error is reported,
                // objTravelTimeInfo stays null and onPostExecute shows the failure text.
                objTravelTimeInfo = new TravelTimeInfo(location.getLatitude(), location.getLongitude(), pickupLocation.getLatitude(), pickupLocation.getLongitude());
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                if (objTravelTimeInfo != null)
                    objTravelTimeInfo.parse();
            } catch (Exception e) {
                General.SendError(e);
                sError = General.GetErrorText(e);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                // Any error or a missing TravelTimeInfo shows the fixed "Could not find" message
                // in the duration field instead.
                if ((objTravelTimeInfo != null) && (sError.length() <= 0)) {
                    ShowDistanceTravel(objTravelTimeInfo);
                } else {
                    txvPickupDistanceTravel.setText("Could not find Travel Time information.");
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * With the back key ignored and touches outside the window ignored, the screen closes only
     * through Finish, after a submit or a timeout.
     */
    @Override
    public void onBackPressed() {
        //prevent user to press back button.
    }
}
