/*
 * Shows the driver's clock-in state, lunch and break times, and rows that open the
 * working-schedule and pay screens, talking to a SOAP service through General.CreateSoapRequest.
 * onCreate binds the views, then starts a clock-status task only when the provider's
 * clockInOutOption is 1 (otherwise it hides the clock section), and always starts a schedule load.
 * Each clock, lunch or break tap runs an AsyncTask whose doInBackground calls one SOAP helper;
 * those helpers write the shared fields isDriverClockedIn, clockIn and clockOut from a pool
 * thread. Back on the UI thread, onPostExecute passes the response to setClockResult and a
 * clock-times method only when ResultCode is 999; otherwise it shows an error message.
 * DriverBookObject keeps the last parsed shift state between calls, and performDriverBreak reads
 * it to choose which break number and action the next request sends.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakTime;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockInInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockInResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockOutInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockOutResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingSchedule;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverClockStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverClockStatusResult;

public class DriverWorldActivity extends BottomMenuActivity {
    /**
     * Screen containers; rlParamScreen and rlResultScreen are the pair that ShowResultView and
     * onBackClick swap between, and rlClockInOut is only made visible after a successful status
     * load.
     */
    RelativeLayout rlResultScreen, rlParamScreen, rlClockInOut, rlReviewHours, rlDriverPay;
    ImageButton btnBack;
    private ProgressBar prgbDriverWorld;
    TextView txvHeading, tvClockedStatus, tvClockedInTime, tvClockedOutTime, tvLunchLabel, tvLunchTime,
            tvBreak1Label, tvBreak1Time, tvBreak2Label, tvBreak2Time, tvBreak3Label, tvBreak3Time;
    View vDividerLunch, vDividerBreak1, vDividerBreak2, vDividerBreak3;
    Button btnClockIn, btnClockOut, btnLunch, btnBreak;
    /**
     * Volatile because the SOAP helpers write it on an AsyncTask pool thread while setClockTimes
     * and setDriverClockedInStatus read it on the UI thread.
     */
    volatile boolean isDriverClockedIn = false;
    /**
     * Last parsed shift state; performDriverBreak reads shiftState and lastBreakNumber from it, so
     * it must hold the latest successful response or the wrong break number is sent. The clock-out
     * task replaces it with a fresh instance before refilling.
     */
    DriverBookObject currentDriverBookObject = new DriverBookObject();

    /**
     * Written by getDriverClockStatus, driverClockIn and driverClockOut from the response dates;
     * null means the response had no such time and the screen shows "none". Volatile for the same
     * cross-thread reason as isDriverClockedIn.
     */
    volatile Calendar clockIn, clockOut;

    /**
     * Filled only in AsyncProcessGetDriverWorkingSchedule.onPostExecute, so it is touched on the
     * UI thread alone; the review and pay rows pass this list as an extra, so a tap before the
     * load completes sends an empty list.
     */
    ArrayList<DriverWorkingSchedule> listDriverWorkingSchedule;
    HorizontalScrollView hscvBottomMenuBar;

    /**
     * Order matters: FindAllControls must run before any task starts, because executeOnExecutor
     * calls onPreExecute on this thread at once and that touches prgbDriverWorld; the tasks'
     * onPostExecute also use the bound views.
     */
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before the base class's onCreate runs.
            setContentView(R.layout.driverworld);
            super.onCreate(savedInstanceState);
            listDriverWorkingSchedule = new ArrayList<>();
            FindAllControls();
            // Only an option value of 1 loads the clock status; any other value hides the whole
            // clock section for the lifetime of this screen.
            if (General.session.providerSettings.driverWorldSettings.clockInOutOption == 1) {
                AsyncGetDriverClockStatus();
            } else {
                rlClockInOut.setVisibility(View.GONE);
            }
            // The schedule load is not tied to the clock option and runs in parallel with the
            // status task on the pool executor.
            AsyncGetDriverWorkingSchedule();
            attachEvents();
            ShowData();
            // Climbs three parents from the heading to reach the root view handed to
            // General.setupUI, so this depends on the layout nesting depth around txvHeading.
            General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this screen as General's current activity each time it becomes visible;
        // onResume does the same after onPause has cleared references.
        General._CurrentActivity = this;
    }

    @Override
    protected void onDestroy() {
        // References held by General are cleared both here and in onPause, so they are only set
        // while the screen is in the foreground.
        General.clearReferences(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        General.clearReferences(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        General._CurrentActivity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds one DriverWorkingSchedule from a SOAP child element. Each of the three dates is
     * parsed in its own try, so one bad date leaves only that field unset while the rest still
     * fill; errors are reported only when the USE_CRASHLYTICS boolean resource is true. Exceptions
     * from the string fields are not caught here and propagate to the caller's loop.
     */
    private DriverWorkingSchedule CreateDriverWorkingSchedule(SoapObject soSchedule) {
        DriverWorkingSchedule schedule = new DriverWorkingSchedule();
        schedule.RecordId = soSchedule.getProperty("RecordId").toString();
        try {
            schedule.ShiftDate = General.parseDate(soSchedule.getProperty("ShiftDate").toString());
        } catch (Exception ex) {
            if (getResources().getBoolean(R.bool.USE_CRASHLYTICS))
                General.SendError(ex);
        }
        try {
            schedule.StartTime = General.parseDate(soSchedule.getProperty("StartTime").toString());
        } catch (Exception ex) {
            if (getResources().getBoolean(R.bool.USE_CRASHLYTICS))
                General.SendError(ex);
        }
        try {
            schedule.EndTime = General.parseDate(soSchedule.getProperty("EndTime").toString());
        } catch (Exception ex) {
            if (getResources().getBoolean(R.bool.USE_CRASHLYTICS))
                General.SendError(ex);
        }
        schedule.ScheduleCode = soSchedule.getProperty("ScheduleCode").toString();
        schedule.Reason = soSchedule.getProperty("Reason").toString();
        schedule.VehicleNo = soSchedule.getProperty("VehicleNo").toString();
        schedule.VehicleType = soSchedule.getProperty("VehicleType").toString();
        return schedule;
    }

    /**
     * Loads the driver's working schedule that the review hours row hands to
     * DriverWorkingScheduleActivity.
     */
    public void AsyncGetDriverWorkingSchedule() {
        try {
            // The thread-pool executor lets this load run concurrently with the clock-status task
            // instead of waiting behind it on AsyncTask's serial executor.
            new AsyncProcessGetDriverWorkingSchedule().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Starts the status task; its onPreExecute shows the progress bar on the calling thread before
     * the request begins.
     */
    public void AsyncGetDriverClockStatus() {
        try {
            AsyncProcessGetDriverClockStatus task = new AsyncProcessGetDriverClockStatus();
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Runs on a background thread: sends the driver id and pin to GetDriverClockStatus and updates
     * isDriverClockedIn, clockIn and clockOut in that order. Any exception is reported and stops
     * the remaining updates, so for example a clock-in date that fails to parse leaves both
     * clockIn and clockOut at their previous values. The response is returned even on failure so
     * the task can read its ResultCode.
     */
    private SoapObject getDriverClockStatus() {
        GetDriverClockStatusInput input = new GetDriverClockStatusInput();
        input.DriverId = General.session.driverAuthInput.DriverId;
        input.DriverPin = General.session.driverAuthInput.DriverPin;

        PropertyInfo p = new PropertyInfo();
        p.type = GetDriverClockStatusInput.class;
        // The property name is the element name the service receives for this input, and the
        // namespace must match the one passed to CreateSoapRequest.
        p.name = "getDriverClockStatusInput";
        p.setNamespace("http://www.limo-dispatch.example/DriverNet");
        p.setValue(input);

        SoapObject soResponse = null;

        try {
            soResponse = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session
                            .getDriverNetServerURL(), "GetDriverClockStatus",
                    GetDriverClockStatusResult.class.getSimpleName(), GetDriverClockStatusResult.class, false, false,
                    false, p);
            // Throws when the response carries no numeric result code
            Integer.parseInt(soResponse.getProperty("ResultCode").toString());

            // Raw status values are logged only in debug mode.
            if (General.isDebugging) {
                Log.e("Driver Clock Status", String.valueOf(soResponse.getProperty("driverClockStatus")));
                Log.e("Driver Status Clock In", String.valueOf(soResponse.getProperty("driverClockInDateTimeUtc")));
                Log.e("Driver Status Clock Out", String.valueOf(soResponse.getProperty("driverClockOutDateTimeUtc")));
            }

            try {
                // Only the exact string "1" counts as clocked in; String.valueOf turns a missing
                // property into "null", which compares as false.
                isDriverClockedIn = String.valueOf(soResponse.getProperty("driverClockStatus")).equals("1");
            } catch (NullPointerException error) {
                General.SendError(error);
                isDriverClockedIn = false;
            }

            if (General.isDebugging)
                Log.e("Driver Status Boolean", String.valueOf(isDriverClockedIn));

            Date dateClockIn, dateClockOut;
            // A missing time sets the calendar to null so the screen shows "none". A new
            // calendar replaces the existing one.
            if (soResponse.getProperty("driverClockInDateTimeUtc") != null) {
                // The string General.getDate produces must match the fullDateFormatMilitary
                // pattern, or parse throws and the clock-out update below is skipped.
                DateFormat dateFormat = General.fullDateFormatMilitary();
                String dateClockedIn = General.getDate(String.valueOf(soResponse.getProperty("driverClockInDateTimeUtc")));
                dateClockIn = dateFormat.parse(dateClockedIn);
                Calendar calIn = new GregorianCalendar();
                calIn.setTime(dateClockIn);
                clockIn = calIn;
            } else {
                clockIn = null;
            }

            // The clock-out time follows the same rule as clock-in: present means a fresh
            // calendar, absent means null.
            if (soResponse.getProperty("driverClockOutDateTimeUtc") != null) {
                DateFormat dateFormat = General.fullDateFormatMilitary();
                String dateClockedOut = General.getDate(String.valueOf(soResponse.getProperty("driverClockOutDateTimeUtc")));
                dateClockOut = dateFormat.parse(dateClockedOut);
                Calendar calOut = new GregorianCalendar();
                calOut.setTime(dateClockOut);
                clockOut = calOut;
            } else {
                clockOut = null;
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        return soResponse;
    }

    /**
     * Fills DriverBookObject from a response, then sets the lunch and break buttons and the break
     * rows. Example: shiftState 3 with lastBreakNumber 2 labels the break button "Break 2 End",
     * while any other state with lastBreakNumber 2 labels it "Break 3 Begin". If filling throws,
     * the error is reported and the buttons and rows keep their previous state.
     */
    private void setClockResult(SoapObject soResponse) {
        try {
            currentDriverBookObject.fillDriverBookObject(soResponse);

            if (currentDriverBookObject.canBeginEndLunch) {
                btnLunch.setVisibility(View.VISIBLE);
                // shiftState 2 is treated as "on lunch", matching the end action
                // performDriverBreak sends for that state.
                if (currentDriverBookObject.shiftState == 2) {
                    btnLunch.setText("Lunch End");
                } else {
                    btnLunch.setText("Lunch Begin");
                }
            } else {
                btnLunch.setVisibility(View.GONE);
            }

            if (currentDriverBookObject.canBeginEndBreak) {
                btnBreak.setVisibility(View.VISIBLE);

                if (currentDriverBookObject.shiftState == 3) {
                    btnBreak.setText("Break " + currentDriverBookObject.lastBreakNumber + " End");
                } else {
                    btnBreak.setText("Break " + (currentDriverBookObject.lastBreakNumber + 1) + " Begin");
                }
            } else {
                btnBreak.setVisibility(View.GONE);
            }

            // All rows are hidden and blanked first so rows shown for a previous response do not
            // remain when the new one has fewer entries.
            hideBreakLabels();

            // breakCount counts only non-lunch entries in list order, so the first non-lunch item
            // fills row 1 whatever number it carries. Example: [lunch, break, break] shows the
            // lunch row, Break 1 and Break 2; a fourth non-lunch entry falls through the switch
            // and is not shown. Several lunch entries each overwrite the lunch text, so the last
            // wins.
            int breakCount = 0;
            for (DriverClockBreakTime breakItem : currentDriverBookObject.breakTimes) {
                // breakType 0 marks the lunch entry, the same value performDriverBreak sends for a
                // lunch request.
                if (breakItem.breakType == 0) {
                    tvLunchLabel.setVisibility(View.VISIBLE);
                    tvLunchTime.setVisibility(View.VISIBLE);
                    vDividerLunch.setVisibility(View.VISIBLE);

                    tvLunchTime.setText(getBreakTimeString(breakItem));

                    continue;
                }
                breakCount++;
                switch (breakCount) {
                    case 1:
                        tvBreak1Label.setVisibility(View.VISIBLE);
                        tvBreak1Time.setVisibility(View.VISIBLE);
                        vDividerBreak1.setVisibility(View.VISIBLE);

                        tvBreak1Time.setText(getBreakTimeString(breakItem));
                        break;
                    case 2:
                        tvBreak2Label.setVisibility(View.VISIBLE);
                        tvBreak2Time.setVisibility(View.VISIBLE);
                        vDividerBreak2.setVisibility(View.VISIBLE);

                        tvBreak2Time.setText(getBreakTimeString(breakItem));
                        break;
                    case 3:
                        tvBreak3Label.setVisibility(View.VISIBLE);
                        tvBreak3Time.setVisibility(View.VISIBLE);
                        vDividerBreak3.setVisibility(View.VISIBLE);

                        tvBreak3Time.setText(getBreakTimeString(breakItem));
                        break;
                }
            }
        } catch (Exception error) {
            General.SendError(error);
        }
    }

    /**
     * Formats one break with timeFormatMilitary: no start gives "none", a start without an end
     * gives "S started", and both give "S to E", where S and E are the formatted start and end
     * times.
     */
    private String getBreakTimeString(DriverClockBreakTime breakItem) {
        String resultString = "none";
        if (breakItem.startDateTimeUtc != null) {
            resultString = General.timeFormatMilitary().format(breakItem.startDateTimeUtc.getTime());
            if (breakItem.endDateTimeUtc == null) {
                resultString += " started";
            } else {
                resultString += " to " + General.timeFormatMilitary().format(breakItem.endDateTimeUtc.getTime());
            }
        }
        return resultString;
    }

    /**
     * Resets the lunch row and all three break rows to hidden and empty; setClockResult reveals
     * only the rows the current response needs.
     */
    private void hideBreakLabels() {
        tvLunchLabel.setVisibility(View.GONE);
        tvLunchTime.setVisibility(View.GONE);
        vDividerLunch.setVisibility(View.GONE);
        tvLunchTime.setText("");

        tvBreak1Label.setVisibility(View.GONE);
        tvBreak1Time.setVisibility(View.GONE);
        vDividerBreak1.setVisibility(View.GONE);
        tvBreak1Time.setText("");

        tvBreak2Label.setVisibility(View.GONE);
        tvBreak2Time.setVisibility(View.GONE);
        vDividerBreak2.setVisibility(View.GONE);
        tvBreak2Time.setText("");

        tvBreak3Label.setVisibility(View.GONE);
        tvBreak3Time.setVisibility(View.GONE);
        vDividerBreak3.setVisibility(View.GONE);
        tvBreak3Time.setText("");
    }

    /**
     * Sends DriverClockIn with id, pin, device location and time zone. Only ResultCode 999 sets
     * isDriverClockedIn and refreshes clockIn and clockOut; any other result leaves those fields
     * untouched, and the task shows the error afterwards.
     */
    private SoapObject driverClockIn() {
        DriverClockInInput input = new DriverClockInInput();
        input.DriverId = General.session.driverAuthInput.DriverId;
        input.DriverPin = General.session.driverAuthInput.DriverPin;
        input.deviceLocation = General.session.getDeviceLocation();
        input.deviceTimeZone = General.getDeviceTimeZone();

        PropertyInfo p = new PropertyInfo();
        p.type = DriverClockInInput.class;
        p.name = "driverClockInInput";
        p.setNamespace("http://www.limo-dispatch.example/DriverNet");
        p.setValue(input);

        SoapObject soResponse = null;

        try {
            soResponse = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session
                            .getDriverNetServerURL(), "DriverClockIn",
                    DriverClockInResult.class.getSimpleName(), DriverClockInResult.class, true, true, false, p);

            if (soResponse != null && soResponse.getProperty("ResultCode").toString().equals("999")) {
                isDriverClockedIn = true;

                String dateClockedIn, dateClockedOut;
                if (soResponse.getProperty("driverClockInDateTimeUtc") != null) {
                    DateFormat dateFormat = General.fullDateFormatMilitary();
                    dateClockedIn = General.getDate(String.valueOf(soResponse.getProperty("driverClockInDateTimeUtc")));
                    Date newDate = dateFormat.parse(dateClockedIn);
                    Calendar calIn = new GregorianCalendar();
                    calIn.setTime(newDate);
                    clockIn = calIn;
                } else {
                    clockIn = null;
                }

                if (soResponse.getProperty("driverClockOutDateTimeUtc") != null) {
                    DateFormat dateFormat = General.fullDateFormatMilitary();
                    dateClockedOut = General.getDate(String.valueOf(soResponse.getProperty("driverClockOutDateTimeUtc")));
                    Date newDate = dateFormat.parse(dateClockedOut);
                    Calendar calOut = new GregorianCalendar();
                    calOut.setTime(newDate);
                    clockOut = calOut;
                } else {
                    clockOut = null;
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        return soResponse;
    }

    /**
     * Writes the clock-in and clock-out texts, then updates the status text and buttons. The
     * clock-out time is shown only while clocked out; while clocked in it reads "none" even if
     * clockOut still holds a time from an earlier shift.
     */
    public void setClockTimes() {
        if (clockIn != null) {
            tvClockedInTime.setText(General.timeFormatMilitary().format(clockIn.getTime()));
        } else {
            tvClockedInTime.setText("none");
        }

        // Example: clockIn set, clockOut set, clocked in shows the clock-in time and "none"; the
        // same times while clocked out show both times.
        if (!isDriverClockedIn) {
            if (clockOut != null) {
                tvClockedOutTime.setText(General.timeFormatMilitary().format(clockOut.getTime()));
            } else {
                tvClockedOutTime.setText("none");
            }
        } else {
            tvClockedOutTime.setText("none");
        }
        setDriverClockedInStatus();
    }

    /**
     * Produces the same texts and button states as setClockTimes; it is the variant the break task
     * calls after a lunch or break action.
     */
    public void setBreakClockTimes() {
        if (clockIn != null) {
            tvClockedInTime.setText(General.timeFormatMilitary().format(clockIn.getTime()));
        } else {
            tvClockedInTime.setText("none");
        }

        if (!isDriverClockedIn) {
            if (clockOut != null) {
                tvClockedOutTime.setText(General.timeFormatMilitary().format(clockOut.getTime()));
            } else {
                tvClockedOutTime.setText("none");
            }
        } else {
            tvClockedOutTime.setText("none");
        }
        setDriverClockedInStatus();
    }

    /**
     * Sends DriverClockOut with the same inputs as clock-in. On ResultCode 999 it marks the driver
     * clocked out and refreshes both times; otherwise it shows the service's ResultDescription
     * through General.ShowMessage from this background call.
     */
    private SoapObject driverClockOut() {
        DriverClockOutInput input = new DriverClockOutInput();
        input.DriverId = General.session.driverAuthInput.DriverId;
        input.DriverPin = General.session.driverAuthInput.DriverPin;
        input.deviceLocation = General.session.getDeviceLocation();
        input.deviceTimeZone = General.getDeviceTimeZone();

        PropertyInfo p = new PropertyInfo();
        p.type = DriverClockOutInput.class;
        p.name = "driverClockOutInput";
        p.setNamespace("http://www.limo-dispatch.example/DriverNet");
        p.setValue(input);

        SoapObject soResponse = null;

        try {
            soResponse = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session
                            .getDriverNetServerURL(), "DriverClockOut",
                    DriverClockOutResult.class.getSimpleName(), DriverClockOutResult.class, true, true, false, p);

            String ResultDescription;
            if (soResponse != null && soResponse.getProperty("ResultCode").toString().equals("999")) {
                isDriverClockedIn = false;

                String dateClockedIn, dateClockedOut;
                if (soResponse.getProperty("driverClockInDateTimeUtc") != null) {
                    DateFormat dateFormat = General.fullDateFormatMilitary();
                    dateClockedIn = General.getDate(String.valueOf(soResponse.getProperty("driverClockInDateTimeUtc")));
                    Date newDate = dateFormat.parse(dateClockedIn);
                    Calendar calIn = new GregorianCalendar();
                    calIn.setTime(newDate);
                    clockIn = calIn;
                } else {
                    clockIn = null;
                }

                if (soResponse.getProperty("driverClockOutDateTimeUtc") != null) {
                    DateFormat dateFormat = General.fullDateFormatMilitary();
                    dateClockedOut = General.getDate(String.valueOf(soResponse.getProperty("driverClockOutDateTimeUtc")));
                    Date newDate = dateFormat.parse(dateClockedOut);
                    Calendar calOut = new GregorianCalendar();
                    calOut.setTime(newDate);
                    clockOut = calOut;
                } else {
                    clockOut = null;
                }
            } else {
                ResultDescription = soResponse.getProperty("ResultDescription").toString();
                General.ShowMessage(DriverWorldActivity.this, "Error Clocking Out", ResultDescription);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        return soResponse;
    }

    /**
     * Chooses the break request from the current DriverBookObject, then sends DriverClockBreak
     * with the driver auth property as a second parameter. Example: shiftState 3 and
     * lastBreakNumber 1 sends breakType 1 with actionType 1, ending break 1; shiftState 0 and
     * lastBreakNumber 1 sends breakType 2 with actionType 0, beginning break 2.
     */
    private SoapObject performDriverBreak(boolean blIsLunch) {
        DriverClockBreakInput input = new DriverClockBreakInput();
        input.DriverId = General.session.driverAuthInput.DriverId;
        input.DriverPin = General.session.driverAuthInput.DriverPin;
        input.deviceLocation = General.session.getDeviceLocation();
        input.deviceTimeZone = General.getDeviceTimeZone();

        // Like the break path, the lunch action follows the shift state: shiftState 2 (on lunch)
        // ends it, as the lunch button's label says, otherwise it begins.
        if (blIsLunch == true) {
            input.breakType = 0;
            input.actionType = currentDriverBookObject.shiftState == 2 ? 1 : 0;
        } else if (currentDriverBookObject.shiftState == 3) {
            // While on a break (shiftState 3) the current break number is ended rather than a new
            // one begun.
            input.breakType = currentDriverBookObject.lastBreakNumber;
            input.actionType = 1;
        } else {
            input.breakType = currentDriverBookObject.lastBreakNumber + 1;
            input.actionType = 0;
        }

        PropertyInfo p = new PropertyInfo();
        p.type = DriverClockBreakInput.class;
        p.name = "driverClockBreakInput";
        p.setNamespace("http://www.limo-dispatch.example/DriverNet");
        p.setValue(input);

        SoapObject soResponse = null;

        try {
            soResponse = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session
                            .getDriverNetServerURL(), "DriverClockBreak",
                    DriverClockBreakResult.class.getSimpleName(), DriverClockBreakResult.class, true, true, false, p,
                    General.session.getDriverAuthInputPropertyInfo());

            String ResultDescription;
            // Only ResultCode 999 counts as success; a successful lunch action sets
            // iLunchActionType to 1.
            if (soResponse != null && soResponse.getProperty("ResultCode").toString().equals("999")) {
                if (blIsLunch == true) {
                    currentDriverBookObject.iLunchActionType = 1;
                }
            } else {
                ResultDescription = soResponse.getProperty("ResultDescription").toString();
                General.ShowMessage(DriverWorldActivity.this, "Error Clocking Break", ResultDescription);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        return soResponse;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Exactly one of the clock-in and clock-out buttons is visible at a time, chosen from
     * isDriverClockedIn.
     */
    public void setDriverClockedInStatus() {
        if (isDriverClockedIn == true) {
            tvClockedStatus.setText("Clocked In");
            btnClockOut.setVisibility(View.VISIBLE);
            btnClockIn.setVisibility(View.GONE);
        } else {
            tvClockedStatus.setText("Clocked Out");
            btnClockOut.setVisibility(View.GONE);
            btnClockIn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 7 the back key is routed to onBackPressed here; the event is still
        // passed on to the base class afterwards.
        if (General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back only swaps from the result screen to the parameter screen; onBackClick does nothing
        // while the parameter screen is showing, so this override does not finish the activity.
        onBackClick();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Binds every view field and wires the two navigation rows. The review-hours row is always
     * clickable, while the driver-pay row is made visible and clickable only when driverPayOption
     * is 1; otherwise it keeps its layout visibility. Exceptions are reported, leaving later
     * fields unbound.
     */
    private void FindAllControls() {
        try {
            rlResultScreen = (RelativeLayout) findViewById(R.id.rlResultScreen);
            rlParamScreen = (RelativeLayout) findViewById(R.id.rlParamScreen);
            rlClockInOut = (RelativeLayout) findViewById(R.id.rlClockInOut);

            rlReviewHours = (RelativeLayout) findViewById(R.id.rlReviewHours);
            rlReviewHours.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent newActivity = new Intent(DriverWorldActivity.this, DriverWorkingScheduleActivity.class);
                    // ArrayList is Serializable, so the list as it stands at tap time is copied
                    // into the intent; later additions do not reach the opened screen.
                    newActivity.putExtra("DriverWorkingSchedule", listDriverWorkingSchedule);
                    startActivity(newActivity);
                }
            });

            rlDriverPay = (RelativeLayout) findViewById(R.id.rlDriverPay);
            if (General.session.providerSettings.driverWorldSettings.driverPayOption == 1) {
                rlDriverPay.setVisibility(View.VISIBLE);
                rlDriverPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent newActivity = new Intent(DriverWorldActivity.this, DriverPayJobsActivity.class);
                        newActivity.putExtra("DriverWorkingSchedule", listDriverWorkingSchedule);
                        startActivity(newActivity);
                    }
                });
            }
            tvClockedStatus = (TextView) findViewById(R.id.tvClockedStatus);
            tvClockedInTime = (TextView) findViewById(R.id.tvClockedInTime);
            tvClockedOutTime = (TextView) findViewById(R.id.tvClockedOutTime);
            btnClockIn = (Button) findViewById(R.id.btnClockIn);
            btnClockOut = (Button) findViewById(R.id.btnClockOut);
            btnBreak = (Button) findViewById(R.id.btnBreak);
            btnLunch = (Button) findViewById(R.id.btnLunch);
            prgbDriverWorld = (ProgressBar) findViewById(R.id.prgbDriverWorld);

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            // The heading text is set only when the layout contains the heading view.
            if (txvHeading != null)
                txvHeading.setText("Driver World");
            btnBack = (ImageButton) findViewById(R.id.btnBack);

            vDividerLunch = findViewById(R.id.vDividerLunch);
            tvLunchLabel = (TextView) findViewById(R.id.tvLunchLabel);
            tvLunchTime = (TextView) findViewById(R.id.tvLunchTime);

            vDividerBreak1 = findViewById(R.id.vDividerBreak1);
            tvBreak1Label = (TextView) findViewById(R.id.tvBreak1Label);
            tvBreak1Time = (TextView) findViewById(R.id.tvBreak1Time);

            vDividerBreak2 = findViewById(R.id.vDividerBreak2);
            tvBreak2Label = (TextView) findViewById(R.id.tvBreak2Label);
            tvBreak2Time = (TextView) findViewById(R.id.tvBreak2Time);

            vDividerBreak3 = findViewById(R.id.vDividerBreak3);
            tvBreak3Label = (TextView) findViewById(R.id.tvBreak3Label);
            tvBreak3Time = (TextView) findViewById(R.id.tvBreak3Time);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Wires back, clock-in, clock-out, break and lunch taps. Each tap starts a new task on the
     * thread pool, and every task writes the same shared fields when it completes.
     */
    private void attachEvents() {
        try {
            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackClick();
                    }
                });
            }

            btnClockIn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AsyncProcessDriverClockIn task = new AsyncProcessDriverClockIn();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            btnClockOut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AsyncProcessDriverClockOut task = new AsyncProcessDriverClockOut();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            btnBreak.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AsyncProcessDriverBreak task = new AsyncProcessDriverBreak();
                        // The Boolean argument becomes params[0] in doInBackground; false selects
                        // the break path of performDriverBreak.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            btnLunch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AsyncProcessDriverBreak task = new AsyncProcessDriverBreak();
                        // true selects the lunch path, which sends breakType 0.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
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
     * Looks up a stored sound value: an empty value returns "", "Silent" is returned as is, and
     * anything else is parsed as a ringtone URI whose title is returned, or "" when no ringtone is
     * found.
     */
    private String GetTitle(String arg0) {
        String sName = "";
        try {
            String soundUrl = General.GetFromDevice(arg0);
            if (soundUrl.length() > 0) {
                if (soundUrl.equalsIgnoreCase("Silent")) {
                    sName = "Silent";
                } else {
                    Ringtone r = RingtoneManager.getRingtone(getBaseContext(), Uri.parse(soundUrl));
                    if (r != null) {
                        sName = r.getTitle(this);
                    }
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return sName;
    }

    private void ShowData() {

        try {
            Resources res = getResources();
            String[] listOptions = res.getStringArray(R.array.settings_param_array);

        } catch (Exception ex) {
            try {
                General.SendError(ex);
            } catch (Exception e) {
                General.SendError(e);
            }
        }
    }

    /**
     * Moves from the parameter screen to the result screen, but only when the layout has a back
     * button.
     */
    private void ShowResultView() {
        if (btnBack != null) {
            General.showNextView(this, rlParamScreen, rlResultScreen);
        }
    }

    /**
     * Returns to the parameter screen only when a back button exists and that screen is not
     * already visible.
     */
    public void onBackClick() {
        if (btnBack != null && rlParamScreen.getVisibility() != View.VISIBLE) {
            General.showPreviousView(this, rlParamScreen, rlResultScreen);
        }
    }

    /**
     * Caches the child views of one list row; each adapter fills only the fields its own row
     * layout contains.
     */
    static class ViewHolder {
        ImageView imgv;
        TextView txvTitle;
        TextView txvItem1;
        CheckedTextView checkedTextView;
        RadioButton rbtnOption;
    }

    /**
     * Single-select list of ListDataItem rows that stores the selection in each item's selected
     * flag. The constructor marks only the item at selectedIndex, so an out-of-range index leaves
     * nothing selected.
     */
    private static class SoundAdapter extends BaseAdapter {

        private ArrayList<ListDataItem> Items;
        private LayoutInflater mInflater;

        public SoundAdapter(ArrayList<ListDataItem> items, int selectedIndex, Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);
            for (int ct = 0; ct < Items.size(); ct++) {
                if (selectedIndex == ct)
                    Items.get(ct).selected = true;
                else
                    Items.get(ct).selected = false;
            }
        }

        public int getCount() {
            return Items.size();
        }

        public Object getItem(int position) {
            return Items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and inflates a row only when it is null. The radio button
         * is cleared before being set from Item.selected, so a recycled row never keeps the
         * previous row's check.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.customsingleselectlistview, null);
                    ViewHolder holder = new ViewHolder();
                    holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                    holder.rbtnOption = (RadioButton) convertView.findViewById(R.id.rbtnOption);
                    convertView.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();
                ListDataItem Item = Items.get(position);
                holder.txvTitle.setText(Item.Title);
                // The row position is stored on the radio button as its tag.
                holder.rbtnOption.setTag(Integer.valueOf(position));
                holder.rbtnOption.setChecked(false);
                if (Item.selected)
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
            for (ListDataItem item : Items) {
                if (item.selected)
                    return item;
            }
            return null;
        }

        /**
         * Sets the flag at selectedIndex to value and every other item to its opposite. Example
         * with three items: setSelected(1, true) gives [false, true, false], while setSelected(1,
         * false) gives [true, false, true].
         */
        public void setSelected(int selectedIndex, boolean value) {
            for (int ct = 0; ct < Items.size(); ct++) {
                if (ct == selectedIndex)
                    Items.get(ct).selected = value;
                else
                    Items.get(ct).selected = !value;
            }
        }

    }

    /**
     * Simple list over a String array in which each entry may be comma-separated and only the part
     * before the first comma is shown.
     */
    private static class SettingsListAdapter extends BaseAdapter {

        private String[] Items;
        private LayoutInflater mInflater;

        public SettingsListAdapter(String[] items, Context context) {
            Items = items;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return Items.length;
        }

        public Object getItem(int position) {
            return Items[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            try {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.driverworldlistitem, null);
                    ViewHolder holder = new ViewHolder();
                    holder.txvItem1 = (TextView) convertView.findViewById(R.id.txvItem1);
                    holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
                    convertView.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();
                // Example: "Sound,extra" shows "Sound"; an entry without a comma shows in full.
                String[] listData = Items[position].split(",");
                holder.txvItem1.setText(listData[0]);
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return convertView;
        }
    }

    /**
     * Fetches the clock status off the UI thread and applies it on return. iResultCode starts at
     * -1, so any failure to read a code leaves the task on the error path.
     */
    private class AsyncProcessGetDriverClockStatus extends AsyncTask<String, Long, Void> {
        SoapObject soResponse = null;
        int iResultCode = -1;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                prgbDriverWorld.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            soResponse = getDriverClockStatus();
            try {
                // Parsing throws when the response is null or its code is not numeric; the error
                // is reported and iResultCode stays -1.
                iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
                if (iResultCode != 999) {
                    sError = soResponse.getProperty("ResultDescription").toString();
                    // Descriptions containing "null object reference" are replaced with a readable
                    // message.
                    if (sError.contains("null object reference"))
                        sError = "Error getting driver status. Please try again.";
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(final Void result) {
            // On failure the clock section stays as it was.
            if (iResultCode == 999) {
                // setClockResult runs first for the buttons and rows; setClockTimes then shows the
                // times the background call stored, and the clock section is revealed only on this
                // success path.
                setClockResult(soResponse);
                setClockTimes();
                rlClockInOut.setVisibility(View.VISIBLE);
                try {
                    prgbDriverWorld.setVisibility(View.GONE);
                } catch (Exception e) {

                }
            } else {
                try {
                    prgbDriverWorld.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                // A failure without a service description, such as a missing response, still gets
                // a default message.
                if (sError.isEmpty())
                    sError = "Error getting driver status. Please try again.";
                General.ShowMessage(DriverWorldActivity.this, "Error", sError);
            }
        }
    }

    /**
     * Loads the schedule into a task-local list in the background and hands it over in
     * onPostExecute, so the activity's list only changes on the UI thread. On failure nothing is
     * added and no message is shown.
     */
    private class AsyncProcessGetDriverWorkingSchedule extends AsyncTask<String, Long, Void> {
        ArrayList<DriverWorkingSchedule> list = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            try {
                // The result element is named by string and no result class is given.
                SoapObject soResponse = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session
                                .getDriverNetServerURL(), "GetDriverWorkingScheduleList", "GetDriverWorkingScheduleListResult", null,
                        false, false, false, General.session.getDriverAuthInputPropertyInfo());
                if (soResponse.getProperty("ResultCode").toString().equals("999")) {
                    // Each child property of driverWorkingSchedules is one schedule record; if one
                    // record throws, the records already built are still added in onPostExecute.
                    SoapObject soSchedules = (SoapObject) soResponse.getProperty("driverWorkingSchedules");
                    for (int i = 0; i < soSchedules.getPropertyCount(); i++) {
                        list.add(CreateDriverWorkingSchedule((SoapObject) soSchedules.getProperty(i)));
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            listDriverWorkingSchedule.addAll(list);
        }
    }

    /**
     * Clock-in task: same shape as the status task, with the default text "Error clocking in" when
     * the service gives no description.
     */
    private class AsyncProcessDriverClockIn extends AsyncTask<String, Long, Void> {
        SoapObject soResponse = null;
        int iResultCode = -1;
        String sError = "";
        DriverClockOutResult clockOutResult;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                prgbDriverWorld.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            soResponse = driverClockIn();
            try {
                iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
                if (iResultCode != 999) {
                    sError = soResponse.getProperty("ResultDescription").toString();
                    if (sError.contains("null object reference"))
                        sError = "Error clocking in. Please try again.";
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                prgbDriverWorld.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            // On success the shared fields were already updated by driverClockIn, so the UI
            // refresh only needs the response for the buttons and rows.
            if (iResultCode == 999) {
                setClockResult(soResponse);
                setClockTimes();
            } else {
                if (sError.isEmpty())
                    sError = "Error clocking in. Please try again.";
                General.ShowMessage(DriverWorldActivity.this, "Error", sError);
            }
        }
    }

    /**
     * Clock-out task: same flow as clock-in, with its own default error text.
     */
    private class AsyncProcessDriverClockOut extends AsyncTask<String, Long, Void> {
        SoapObject soResponse = null;
        int iResultCode = -1;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                prgbDriverWorld.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            soResponse = driverClockOut();
            try {
                iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
                if (iResultCode != 999) {
                    sError = soResponse.getProperty("ResultDescription").toString();
                    if (sError.contains("null object reference"))
                        sError = "Error clocking out. Please try again.";
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                prgbDriverWorld.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            if (iResultCode == 999) {
                // A fresh DriverBookObject is used so state from the ended shift is not kept; if
                // filling it throws, it stays at its defaults, so the next break request sends
                // shiftState 0 logic with breakType 1.
                currentDriverBookObject = new DriverBookObject();
                setClockResult(soResponse);
                setClockTimes();
            } else {
                if (sError.isEmpty())
                    sError = "Error clocking out. Please try again.";
                General.ShowMessage(DriverWorldActivity.this, "Error", sError);
            }
        }
    }

    /**
     * Lunch or break task; the caller must pass exactly one Boolean, where true means lunch and
     * false means break.
     */
    private class AsyncProcessDriverBreak extends AsyncTask<Boolean, Long, Void> {
        SoapObject soResponse = null;
        int iResultCode = -1;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                prgbDriverWorld.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // params[0] is read outside the try, so calling execute without an argument throws
            // from doInBackground rather than being reported.
            soResponse = performDriverBreak(params[0]);
            try {
                iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
                if (iResultCode != 999) {
                    sError = soResponse.getProperty("ResultDescription").toString();
                    if (sError.contains("null object reference"))
                        sError = "Error clocking break. Please try again.";
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(final Void result) {
            try {
                prgbDriverWorld.setVisibility(View.GONE);
            } catch (Exception e) {

            }
            if (iResultCode == 999) {
                setClockResult(soResponse);
                // The break path refreshes through setBreakClockTimes after setClockResult has
                // rebuilt the break rows.
                setBreakClockTimes();
            } else {
                if (sError.isEmpty())
                    sError = "Error clocking break. Please try again.";
                General.ShowMessage(DriverWorldActivity.this, "Error", sError);
            }
        }
    }

    /**
     * Parsed shift state from the last successful clock response. Before the first fill both
     * action flags are true and the shift state and break number are 0.
     */
    private static class DriverBookObject {
        int iLunchActionType = 0;
        int iBreakActionType = 0;
        boolean canBeginEndBreak = true;
        boolean canBeginEndLunch = true;
        int shiftState = 0;
        int driverClockStatus = 0;
        int lastBreakNumber = 0;
        ArrayList<DriverClockBreakTime> breakTimes = new ArrayList<DriverClockBreakTime>();

        /**
         * Parses the fields in order, then rebuilds breakTimes. If a numeric field fails, the
         * fields parsed before it keep their new values while later ones and breakTimes keep the
         * old ones. Boolean.parseBoolean returns false for anything other than "true", ignoring
         * case.
         */
        void fillDriverBookObject(SoapObject soResponse) {
            canBeginEndBreak = Boolean.parseBoolean(soResponse.getProperty("canBeginEndBreak").toString());
            canBeginEndLunch = Boolean.parseBoolean(soResponse.getProperty("canBeginEndLunch").toString());
            shiftState = Integer.parseInt(soResponse.getProperty("shiftState").toString());
            driverClockStatus = Integer.parseInt(soResponse.getProperty("driverClockStatus").toString());
            lastBreakNumber = Integer.parseInt(soResponse.getProperty("lastBreakNumber").toString());
            breakTimes = new ArrayList<>();

            // Each child of breakTimes becomes one DriverClockBreakTime in response order, the
            // order setClockResult uses to fill its rows.
            SoapObject subResult = (SoapObject) soResponse.getProperty("breakTimes");
            for (int i = 0; i < subResult.getPropertyCount(); i++) {
                SoapObject pii = (SoapObject) subResult.getProperty(i);
                DriverClockBreakTime clockBreakTime = new DriverClockBreakTime(pii);
                breakTimes.add(clockBreakTime);
            }
        }
    }
}
