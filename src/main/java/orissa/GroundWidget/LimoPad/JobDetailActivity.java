/*
 * Shows the selected job and moves it through its dispatch statuses. onResume and every finished
 * task call ShowJob, which redraws from General.session.SelectedJobDetail and tags each status
 * button with the DispatchStatusConfig it will apply. A click on a status button goes through
 * StatusClick, which routes by status number to the ETA popup, the stop begin screen, the odometer
 * prompt with the ride over screen, a confirmation dialog or straight to
 * AsyncProcessUpdateJobStatus. The update tasks replace the session's selected job with a fresh
 * copy from the server before redrawing, so the screen always shows what the server returned last.
 * Results from the started screens arrive in onActivityResult, keyed by the request codes below.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.Server;
import orissa.GroundWidget.LimoPad.DriverNet.StopEndBlackCarInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;

/**
 * Detail of an ordinary job, General.session.SelectedJobDetail, opened from the jobs list, an
 * accepted job offer, a packet or a submitted ETA, with the JobType extra used to fetch it again.
 * The status buttons offer the next dispatch statuses of the job's current one, as the session's
 * dispatch status configurations give them, and move the job on: the ETA (112), stop begin
 * (140), stop end (150) and ride over (180) have their own screens or calls, every other status
 * goes through UpdateJobStatus2. From here the job is shown on the map, its dropoff edited, its
 * payment taken and feedback sent.
 */
public class JobDetailActivity extends PopupActivity
{
	/**
	 * Request codes that onActivityResult switches on. REQUEST_STOP_BEGIN (83) is the code
	 * JobDetailStopBeginActivity is started with.
	 */
	static final int REQUEST_UPDATE_PRICING = 81;
	static final int REQUEST_RIDE_OVER = 82;
	static final int REQUEST_STOP_BEGIN = 83;
	static final int REQUEST_EDIT_DROPOFF = 84;

	/**
	 * Status buttons are filled in order by ShowJob: the first shown next status goes on
	 * btnStatus1, the next one on btnStatus2, and so on.
	 */
	TextView txvHeading, txvJobStatus, txvPickupTime, txvPassenger, txvPickup, txvDropoff, txvStops, txvNotes;
	Button btnStatus1, btnStatus2, btnStatus3, btnStatus4;
	Button btnMap, btnEditDropoff, btnEta, btnPayment, btnFeedback, btnClose;
	Button[] statusButtons;
	/**
	 * Job type from the JobType extra, default 1. It is passed to General.GetJobDetail on every
	 * refresh and forwarded to ReviewRidePricingActivity.
	 */
	int iJobType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// On phones the theme is switched before any view is inflated, so setContentView
			// already uses MyTheme.
			if (!General.isTablet(this)) {
				super.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetail);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			// The jobs list opens no second detail screen while this one is up.
			General.session.IsInJobDetailScreen = true;
			// A missing extra leaves the job type at 1.
			iJobType = getIntent().getIntExtra("JobType", 1);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvJobStatus = (TextView) findViewById(R.id.txvJobStatus);
			txvPickupTime = (TextView) findViewById(R.id.txvPickupTime);
			txvPassenger = (TextView) findViewById(R.id.txvPassenger);
			txvPickup = (TextView) findViewById(R.id.txvPickup);
			txvDropoff = (TextView) findViewById(R.id.txvDropoff);
			txvStops = (TextView) findViewById(R.id.txvStops);
			txvNotes = (TextView) findViewById(R.id.txvNotes);
			btnStatus1 = (Button) findViewById(R.id.btnStatus1);
			btnStatus2 = (Button) findViewById(R.id.btnStatus2);
			btnStatus3 = (Button) findViewById(R.id.btnStatus3);
			btnStatus4 = (Button) findViewById(R.id.btnStatus4);
			btnMap = (Button) findViewById(R.id.btnMap);
			btnEditDropoff = (Button) findViewById(R.id.btnEditDropoff);
			btnEta = (Button) findViewById(R.id.btnEta);
			btnPayment = (Button) findViewById(R.id.btnPayment);
			btnFeedback = (Button) findViewById(R.id.btnFeedback);
			btnClose = (Button) findViewById(R.id.btnClose);
			// The array order fixes which button receives the primary, alternate, 3rd and 4th next
			// status.
			statusButtons = new Button[] { btnStatus1, btnStatus2, btnStatus3, btnStatus4 };

			// The job is shown in onResume, also after a screen started from here changed it.
			attachEvents();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private Job GetJob()
	{
		// Read from the session on each call, so after a refresh replaces SelectedJobDetail every
		// caller sees the new job.
		return General.session.SelectedJobDetail.JobDetail;
	}

	private void attachEvents()
	{
		// The config comes from the button's tag, set in ShowJob. A button that was never tagged
		// passes null, and StatusClick ignores it.
		for (final Button button : statusButtons) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StatusClick(v, (DispatchStatusConfig) v.getTag());
				}
			});
		}

		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JobDetailActivity.this, JobOnMapActivity.class));
			}
		});

		btnEditDropoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action carries the location point type: 2 is the dropoff.
				Intent intent = new Intent(JobDetailActivity.this, JobDetailsEditDropoffLocationActivity.class);
				intent.setAction("2");
				// The current dropoff goes to the editor; the edited job comes back through the
				// REQUEST_EDIT_DROPOFF refresh, not through the result intent.
				intent.putExtra("LocationObject", GetJob().Dropoff);
				startActivityForResult(intent, REQUEST_EDIT_DROPOFF);
			}
		});

		btnEta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartEta(v);
			}
		});

		btnPayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JobDetailActivity.this, RideOverPaymentOptions.class));
			}
		});

		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobDetailActivity.this, ViewMileageActivity.class);
				// The feedback screen gets the job only by its reservation number, under the same
				// extra key the ETA popup uses.
				intent.putExtra("SubmitETAResNo", GetJob().ResNo);
				startActivity(intent);
			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills the screen from the selected job and labels a button for each next status of its
	 * current one (primary, alternate, 3rd, 4th); a status without a configuration gets no button.
	 */
	private void ShowJob()
	{
		try {
			Job job = GetJob();
			// The heading is the localised reservation-number label with the ResNo appended.
			txvHeading.setText(getString(R.string.text_job_detail_signature_res_number) + job.ResNo);

			DispatchStatusConfig current = General.GetDispatchSetting(job.DispatchStatus);
			// When the session has no configuration for the current status, the raw status number
			// is shown instead.
			txvJobStatus.setText(current != null ? current.longDescription : String.valueOf(job.DispatchStatus));
			txvPickupTime.setText(job.PickupDateTimeScheduled == null ? ""
					: General.dayFormat().format(job.PickupDateTimeScheduled) + " " + General.formatTime(job.PickupDateTimeScheduled));
			// Trimming keeps a missing first or last name from leaving a stray space. The
			// passenger count is added only when positive: "Ann", "Lee" and 2 give "Ann Lee (2)",
			// while a count of 0 adds nothing.
			txvPassenger.setText((General.FormatString(job.PassengerFirstName) + " " + General.FormatString(job.PassengerLastName)).trim()
					+ (job.NumOfPassengers > 0 ? " (" + job.NumOfPassengers + ")" : ""));
			boolean blShowRoomNumber = General.session.providerSettings.JobDetailLocationsShowRoomNumber;
			txvPickup.setText(getFormattedAddress(job.Pickup, true, blShowRoomNumber));
			// Dropoff location type 3 is shown as the "as directed" title rather than as an
			// address. StartRideOver uses the same test for blAsDirected.
			txvDropoff.setText(job.Dropoff != null && job.Dropoff.JobLocationType == 3
					? getString(R.string.title_new_ride_as_directed) : getFormattedAddress(job.Dropoff, false, blShowRoomNumber));
			txvStops.setText(job.NumOfStops > 0 ? getString(R.string.text_job_detail_stops, job.NumOfStops) : "");
			txvStops.setVisibility(job.NumOfStops > 0 ? View.VISIBLE : View.GONE);
			// The three note fields are joined by newlines. The outer trim drops leading or
			// trailing newlines that empty first or last fields would leave.
			String sNotes = (General.FormatString(job.SpecialInstructions) + General.GetNewLineCharacter()
					+ General.FormatString(job.PassengerDriverNotes) + General.GetNewLineCharacter()
					+ General.FormatString(job.AccountDriverNotes)).trim();
			txvNotes.setText(sNotes);

			// No configuration for the current status leaves the array empty, so every status
			// button is hidden below.
			int[] nextStatuses = new int[0];
			if (current != null) {
				nextStatuses = new int[] { current.nextDispatchStatusPrimary, current.nextDispatchStatusAlternate,
						current.nextDispatchStatus3rd, current.nextDispatchStatus4th };
			}
			int iButton = 0;
			for (int iStatus : nextStatuses) {
				// Next statuses of 0 or less, or with no configuration, are skipped without using
				// up a button. Example: primary 130, alternate 0, 3rd 150 puts 130 on btnStatus1
				// and 150 on btnStatus2, and hides the rest.
				DispatchStatusConfig next = iStatus > 0 ? General.GetDispatchSetting(iStatus) : null;
				if (next != null) {
					statusButtons[iButton].setText(next.longDescription);
					statusButtons[iButton].setTag(next);
					statusButtons[iButton].setVisibility(View.VISIBLE);
					iButton++;
				}
			}
			// Hides the buttons left after the last configured status. iButton can reach at most
			// 4, because both arrays have four entries.
			for (; iButton < statusButtons.length; iButton++) {
				statusButtons[iButton].setVisibility(View.GONE);
			}

			btnEditDropoff.setVisibility(job.Dropoff != null && job.Dropoff.CanChangeLocation ? View.VISIBLE : View.GONE);
			// Payment is taken once the passenger is on board, until the card is swiped.
			btnPayment.setVisibility(current != null && current.isAtOrPastPOB && !job.CreditCardSwiped ? View.VISIBLE : View.GONE);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void StartEta(View v)
	{
		// The clicked view's top and right edges go with the request; getTop and getRight are
		// measured in the view's parent's coordinates.
		Intent intent = new Intent(this, SubmitJobETAExtraActivityPopup.class);
		intent.putExtra("SubmitETAResNo", GetJob().ResNo);
		intent.putExtra("viewTop", v.getTop());
		intent.putExtra("viewRight", v.getRight());
		startActivity(intent);
	}

	private void StatusClick(View v, DispatchStatusConfig config)
	{
		try {
			if (config == null) return;
			// When location updates are enabled, the device position is reported in parallel with
			// the status change; nothing waits for it.
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
				new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}

			// The black car or limo test matters here only for stop begin (140). For stop end
			// (150), the update task checks the handling method itself.
			boolean blBlackCarOrLimo = config.updateHandlingMethod == DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar
					|| config.updateHandlingMethod == DispatchStatusConfig.UpdateHandlingMethodOption.Limo;

			// ETA (112) and ride over (180) never pass through the confirmation dialog, even when
			// ConfirmJobStatusUpdates is set.
			if (config.dispatchStatus == 112) {
				StartEta(v);
			} else if (config.dispatchStatus == 140 && blBlackCarOrLimo) {
				Intent intent = new Intent(this, JobDetailStopBeginActivity.class);
				intent.putExtra("updateHandlingMethod", config.updateHandlingMethod);
				intent.putExtra("dispatchStatus", config.dispatchStatus);
				startActivityForResult(intent, REQUEST_STOP_BEGIN);
			} else if (config.dispatchStatus == 180) {
				// Ride over: the odometer reading is asked first when the status wants it.
				if (config.promptForOdometer || config.updateHandlingMethod == DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar) {
					AskOdometer(config);
				} else {
					StartRideOver(0);
				}
			} else if (General.session.providerSettings.ConfirmJobStatusUpdates) {
				AskConfirmation(config);
			} else {
				UpdateJobStatus(config, 0);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void UpdateJobStatus(DispatchStatusConfig config, int iOdometer)
	{
		// The values go to the task as strings and are parsed back in doInBackground. The odometer
		// reading is 0 for every path except the ride over prompt.
		new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				String.valueOf(config.dispatchStatus), String.valueOf(config.updateHandlingMethod), String.valueOf(iOdometer));
	}

	private void StartRideOver(int iOdometer)
	{
		Intent intent = new Intent(this, JobDetailRideOverActivity.class);
		// The ride over screen is told whether the dropoff is "as directed" (location type 3).
		intent.putExtra("blAsDirected", GetJob().Dropoff != null && GetJob().Dropoff.JobLocationType == 3);
		intent.putExtra("JobDetailOdometerReading", iOdometer);
		startActivityForResult(intent, REQUEST_RIDE_OVER);
	}

	private void AskConfirmation(final DispatchStatusConfig config)
	{
		final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
		((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText(config.longDescription);
		((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(
				getString(R.string.text_job_detail_confirm_status, config.longDescription, GetJob().ResNo));
		// Yes closes the dialog before the update starts, so the progress dialog is the only one
		// on screen.
		Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				UpdateJobStatus(config, 0);
			}
		});
		Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog's width is set before show; its height wraps the content.
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void AskOdometer(final DispatchStatusConfig config)
	{
		final Dialog dialog = General.createDialog(this, R.layout.customdialog_odometer);
		// Tapping outside does not close the prompt; it ends through Submit or Back.
		dialog.setCanceledOnTouchOutside(false);
		final EditText etOdometerReading = (EditText) dialog.findViewById(R.id.edittext_dialog_text);
		Button btnOk = (Button) dialog.findViewById(R.id.button_dialog_ok);
		btnOk.setText(getString(R.string.text_button_submit_continue));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iOdometer;
				try {
					// Only whole numbers are accepted. Empty or non-numeric text, such as "12 345"
					// or "1.5", shows the odometer message and keeps the dialog open with what was
					// typed.
					iOdometer = Integer.parseInt(etOdometerReading.getText().toString().trim());
				} catch (NumberFormatException ex) {
					General.ShowMessage(JobDetailActivity.this, getString(R.string.dialog_odometer_title), getString(R.string.dialog_odometer_message));
					return;
				}
				dialog.dismiss();
				StartRideOver(iOdometer);
			}
		});
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens change nothing here. JobDetailStopBeginActivity returns RESULT_OK even
		// on failure, so its errors arrive as ResultDescription; its Cancel button returns no
		// result.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			switch (requestCode) {
				case REQUEST_RIDE_OVER:
					// After the ride is complete the pricing is updated when the ride over asks
					// for it; otherwise the job is done here.
					if (data != null && data.getBooleanExtra("JobDetailUpdateRidePriceAfterSubmit", false)) {
						Intent intent = new Intent(this, UpdateRidePricingActivity.class);
						intent.putExtra("JobDetailUpdateRidePriceAfterSubmit", true);
						startActivityForResult(intent, REQUEST_UPDATE_PRICING);
					} else {
						finish();
					}
					break;
				case REQUEST_UPDATE_PRICING:
					// After pricing: submit option 1 closes the job here; otherwise
					// suppressPricingOption 1 goes straight to the signature screen; otherwise the
					// review screen opens with refresh and next enabled. Every branch finishes
					// this screen.
					if (General.session.providerSettings.pricingSettings.updateRidePricingSubmitOption == 1) {
						finish();
					} else if (General.session.providerSettings.pricingSettings.suppressPricingOption == 1) {
						startActivity(new Intent(this, ServiceAckAndSignatureActivity.class));
						finish();
					} else {
						Intent intent = new Intent(this, ReviewRidePricingActivity.class);
						intent.putExtra("JobDetailReviewRidePriceShowRefresh", true);
						intent.putExtra("JobDetailReviewRidePriceShowNext", true);
						intent.putExtra("JobDetailReviewRidePriceTitle", getString(R.string.ReviewRidePriceTitle));
						intent.putExtra("JobType", iJobType);
						startActivity(intent);
						finish();
					}
					break;
				case REQUEST_STOP_BEGIN:
					// An empty or missing description means stop begin succeeded and already
					// stored the updated job in the session, so ShowJob can redraw without a
					// server call.
					String sResultDescription = data == null ? "" : data.getStringExtra("ResultDescription");
					if (sResultDescription != null && sResultDescription.length() > 0) {
						General.ShowMessage(this, "Error", sResultDescription);
					} else {
						ShowJob();
					}
					break;
				case REQUEST_EDIT_DROPOFF:
					// The dropoff editor's result is not read; the job is fetched again and
					// redrawn.
					new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					break;
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * params: [0] new dispatch status, [1] its update handling method, [2] odometer reading. Stop
	 * end (150) of a black car or limo job goes through SubmitStopEndBlackCar with the device
	 * position; every other status through UpdateJobStatus2. The job is fetched again afterwards.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		/**
		 * Empty means success. onPostExecute shows any non-empty text and then redraws.
		 */
		String sError = "";

		@Override
		protected void onPreExecute()
		{
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(JobDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try {
				int iStatus = Integer.parseInt(params[0]);
				int iMethod = Integer.parseInt(params[1]);
				Job job = GetJob();
				SoapObject result;

				// Stop end (150) of a black car or limo job uses its own call, carrying the device
				// position instead of a status number. Any other combination uses
				// UpdateJobStatus2.
				if (iStatus == 150 && (iMethod == DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar
						|| iMethod == DispatchStatusConfig.UpdateHandlingMethodOption.Limo)) {
					StopEndBlackCarInput input = new StopEndBlackCarInput();
					input.DriverId = General.session.getDriverAuthInput().DriverId;
					input.DriverPin = General.session.getDriverAuthInput().DriverPin;
					input.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();
					input.jobResNo = job.ResNo;
					// Heading and speed stay -1 when the position has no fix, bearing or speed.
					// Without a position, latitude and longitude are left as the input object sets
					// them.
					input.HeadingDegrees = -1;
					input.SpeedKnots = -1;
					if (General.session.currentLocation != null) {
						input.LatitudeDegrees = General.session.currentLocation.getLatitude();
						input.LongitudeDegrees = General.session.currentLocation.getLongitude();
						if (General.session.currentLocation.hasBearing()) {
							input.HeadingDegrees = Double.parseDouble(General.round(General.session.currentLocation.getBearing()));
						}
						if (General.session.currentLocation.hasSpeed()) {
							// Speed is converted from metres per second to knots: 10 m/s becomes
							// 19.44 knots, as General.round formats it.
							input.SpeedKnots = Double.parseDouble(General.round(General.session.currentLocation.getSpeed() * 1.94384449));
						}
					}
					PropertyInfo pi = new PropertyInfo();
					pi.type = StopEndBlackCarInput.class;
					pi.name = "stopEndBlackCarInput";
					pi.setValue(input);
					General.LogGpsActivity_Brahma("SubmitStopEndBlackCar| ResNo=" + job.ResNo);
					result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
							Server.Methods.SubmitStopEndBlackCar, GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class,
							true, true, false, pi);
				} else {
					UpdateJobStatusInput input = new UpdateJobStatusInput();
					input.jobResNo = job.ResNo;
					input.newJobStatus = iStatus;
					input.odometerReading = Integer.parseInt(params[2]);
					input.deviceLocation = General.session.getDeviceLocation();
					input.DriverId = General.session.driverAuthInput.DriverId;
					input.DriverPin = General.session.driverAuthInput.DriverPin;
					PropertyInfo pi = new PropertyInfo();
					pi.type = UpdateJobStatusInput.class;
					pi.name = "updateJobStatusInput";
					pi.setValue(input);
					General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + job.ResNo + ", NewStatus=" + iStatus + ", Type=UpdateJobStatus2");
					result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
							"UpdateJobStatus2", "", null, true, true, false, pi);
				}

				// Result code 999 is the only success. Any other code stops here without a
				// refresh, so the screen redraws the job as it was.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					// Server.AnyType is cut out of the description before the empty check; a
					// description holding only that text gets the fallback message.
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "").trim();
					if (sError.isEmpty()) {
						sError = "Error updating Res# " + job.ResNo;
					}
					return null;
				}

				// The job is fetched again, so the new status and its next-status buttons come
				// from the server, not from this screen.
				GetRidePricingDetailResult refreshed = General.GetJobDetail(job.ResNo, iJobType, job.JobNo);
				if (refreshed.ResultCode == 999) {
					General.session.SelectedJobDetail = refreshed;
				} else {
					sError = refreshed.ResultDescription;
					if (sError == null || sError.trim().isEmpty()) {
						sError = "Error refreshing Res# " + job.ResNo;
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				// An exception without a message leaves sError null, and onPostExecute then shows
				// no message.
				sError = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			if (sError != null && sError.length() > 0) {
				General.ShowMessage(JobDetailActivity.this, "Error", sError);
			}
			// The job is redrawn whether or not the update worked.
			ShowJob();
		}
	}

	private class AsyncProcessRefreshJobDetail extends AsyncTask<Void, Long, Void>
	{
		String sError = "";

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				// Same refresh as after a status update. A failure keeps the old selection and
				// shows the server's description.
				GetRidePricingDetailResult refreshed = General.GetJobDetail(GetJob().ResNo, iJobType, GetJob().JobNo);
				if (refreshed.ResultCode == 999) {
					General.session.SelectedJobDetail = refreshed;
				} else {
					sError = refreshed.ResultDescription;
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			if (sError != null && sError.length() > 0) {
				General.ShowMessage(JobDetailActivity.this, "Error", sError);
			}
			ShowJob();
		}
	}

	/**
	 * Address of a job location as the detail screens show it, one part to a line.
	 */
	public static String getFormattedAddress(JobLocation jobLocation, boolean Pickup, boolean ShowRoomNumber)
	{
		// Both address helpers delegate to StandbyJobDetailActivity, so the two detail screens
		// format locations the same way.
		return StandbyJobDetailActivity.getFormattedAddress(jobLocation, Pickup, ShowRoomNumber);
	}

	/**
	 * Address of a job location for a map search, its parts separated by "|".
	 */
	public static String getFormattedAddressForMap(JobLocation jobLocation)
	{
		return StandbyJobDetailActivity.getFormattedAddressForMap(jobLocation);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers this screen as the current activity; onPause and onDestroy pass it to
		// General.clearReferences.
		General._CurrentActivity = this;
		ShowJob();
	}

	@Override
	protected void onPause()
	{
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the flag set in onCreate, so the jobs list can open a detail screen again.
		General.session.IsInJobDetailScreen = false;
		General.clearReferences(this);
		super.onDestroy();
	}
}
