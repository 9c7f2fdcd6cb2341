/*
 * Starts a stop and hands the outcome back to the calling detail screen. onCreate reads the
 * handling method and status from the extras and shows the odometer row only for limo handling.
 * Submit checks that row, then runs AsyncProcessStopBegin off the UI thread. The task writes the
 * returned job and pricing into the same SelectedJobDetail object the caller reads, and its
 * onPostExecute ends the screen through ReturnResult. Cancel finishes without a result, which the
 * caller treats as no change.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Server;
import orissa.GroundWidget.LimoPad.DriverNet.StopEndBlackCarInput;

/**
 * Stop begin (dispatch status 140) of the selected job, General.session.SelectedJobDetail, for the
 * update handling methods 1 (black car) and 2 (limo, which also takes the odometer reading). The
 * detail screens start it for result 83 with updateHandlingMethod and dispatchStatus. Submit sends
 * SubmitStopBeginBlackCar with the device position, stores the job and pricing that come back,
 * and returns ResultDescription: empty on success, the error otherwise.
 */
public class JobDetailStopBeginActivity extends PopupActivity
{
	TextView txvHeading, txvStopBeginResNo;
	LinearLayout llOdometer;
	EditText txeOdometerReading;
	Button btnSubmit, btnCancel;
	int iUpdateHandlingMethod = 0;
	/**
	 * Default used when the dispatchStatus extra is missing, matching the default in onCreate.
	 */
	int iDispatchStatus = 140;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetailstopbegin);
			super.onCreate(savedInstanceState);
			// A tap outside does not end the screen, so it ends only through Submit or Cancel.
			setFinishOnTouchOutside(false);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvStopBeginResNo = (TextView) findViewById(R.id.txvStopBeginResNo);
			llOdometer = (LinearLayout) findViewById(R.id.llOdometer);
			txeOdometerReading = (EditText) findViewById(R.id.txeOdometerReading);
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			Bundle extras = getIntent().getExtras();
			// A missing extra gives 0, which is not limo, so the odometer row stays hidden.
			iUpdateHandlingMethod = extras.getInt("updateHandlingMethod");
			iDispatchStatus = extras.getInt("dispatchStatus", 140);

			DispatchStatusConfig config = General.GetDispatchSetting(iDispatchStatus);
			// Without a configuration for the status, the generic stop begin title is shown.
			txvHeading.setText(config != null ? config.longDescription : getString(R.string.title_stop_begin));
			txvStopBeginResNo.setText(getString(R.string.text_job_detail_signature_res_number) + General.session.SelectedJobDetail.JobDetail.ResNo);
			llOdometer.setVisibility(iUpdateHandlingMethod == DispatchStatusConfig.UpdateHandlingMethodOption.Limo ? View.VISIBLE : View.GONE);

			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Submit();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void Submit()
	{
		String sOdometer = "0";
		// Only the visible odometer row is checked; for black car handling the reading is sent as
		// "0".
		if (llOdometer.getVisibility() == View.VISIBLE) {
			sOdometer = txeOdometerReading.getText().toString().trim();
			// Only emptiness is checked here. Non-numeric text fails in Double.parseDouble in the
			// background task, and the exception message comes back as the error.
			if (sOdometer.isEmpty()) {
				General.ShowMessage(this, getString(R.string.dialog_odometer_title), getString(R.string.dialog_odometer_message));
				return;
			}
		}
		new AsyncProcessStopBegin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sOdometer);
	}

	private void ReturnResult(String sResultDescription)
	{
		Intent intent = new Intent();
		intent.putExtra("ResultDescription", sResultDescription);
		// RESULT_OK is sent even when the call failed; the caller tells success from failure by
		// whether ResultDescription is empty.
		setResult(RESULT_OK, intent);
		finish();
	}

	private class AsyncProcessStopBegin extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		/**
		 * Stays empty on success, which ReturnResult passes on as the success signal.
		 */
		String sError = "";

		@Override
		protected void onPreExecute()
		{
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(JobDetailStopBeginActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try {
				// Kept as a reference so the returned job and pricing are written into the object
				// the detail screen will redraw from.
				GetRidePricingDetailResult selected = General.session.SelectedJobDetail;

				StopEndBlackCarInput input = new StopEndBlackCarInput();
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;
				input.DeviceType = General.session.getDriverAuthInput().DeviceType;
				input.DeviceId = General.session.getDriverAuthInput().DeviceId;
				input.SessionToken = General.session.getDriverAuthInput().SessionToken;
				input.ProviderCode = General.session.getDriverAuthInput().ProviderCode;
				input.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();
				input.jobResNo = selected.JobDetail.ResNo;
				input.OdometerReading = Double.parseDouble(params[0]);
				// Without a position, heading and speed go as -1 and the coordinates as 0.
				input.HeadingDegrees = -1;
				input.SpeedKnots = -1;
				if (General.session.currentLocation != null) {
					input.LatitudeDegrees = General.session.currentLocation.getLatitude();
					input.LongitudeDegrees = General.session.currentLocation.getLongitude();
					if (General.session.currentLocation.hasBearing()) {
						input.HeadingDegrees = Double.parseDouble(General.round(General.session.currentLocation.getBearing()));
					}
					if (General.session.currentLocation.hasSpeed()) {
						// meters per second to knots
						input.SpeedKnots = Double.parseDouble(General.round(General.session.currentLocation.getSpeed() * 1.94384449));
					}
				}

				PropertyInfo pi = new PropertyInfo();
				pi.type = StopEndBlackCarInput.class;
				// The stop end input type is reused for stop begin, sent under the stop begin
				// parameter name.
				pi.name = "stopBeginBlackCarInput";
				pi.setValue(input);

				General.LogGpsActivity_Brahma("SubmitStopBeginBlackCar| ResNo=" + input.jobResNo);
				SoapObject result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
						Server.Methods.SubmitStopBeginBlackCar, GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class,
						true, true, false, pi);

				// Any code other than 999 returns an error and leaves the stored job unchanged.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "").trim();
					if (sError.isEmpty()) {
						// With no usable description, the error carries the raw result code.
						sError = "Server Error (" + result.getProperty("ResultCode") + ")\nPlease try again.";
					}
					return null;
				}

				// Each part is replaced only when the response carries it; a missing part keeps
				// its old value.
				if (result.hasProperty("JobDetail")) {
					selected.JobDetail = General.ParseJobDetail((SoapObject) result.getProperty("JobDetail"));
				}
				if (result.hasProperty("RidePricingDetail")) {
					selected.ridePricingDetail = General.ParsePricing((SoapObject) result.getProperty("RidePricingDetail"));
				}
			} catch (Exception e) {
				General.SendError(e);
				// A message is always set, so an exception is never passed back as success.
				sError = e.getMessage() == null ? "Error updating job." : e.getMessage();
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
			// Runs after the progress dialog is closed, and ends this screen with the result in
			// every case.
			ReturnResult(sError);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registers this screen as the current activity; onPause and onDestroy pass it to
		// General.clearReferences.
		General._CurrentActivity = this;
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
		General.clearReferences(this);
		super.onDestroy();
	}
}
