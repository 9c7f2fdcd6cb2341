/*
 * Collects free-text feedback of up to 500 characters for one reservation and submits it with the
 * SOAP operation SubmitDriverFeedback. onCreate inflates the layout, sizes the window and wires
 * the buttons and a live character counter. Save checks the length first and only then starts
 * AsyncProcessSubmitDriverFeedback. That task builds the request from the session's driver
 * credentials and the "SubmitETAResNo" extra. On result code 999 it closes the activity; otherwise
 * the user sees an error and the popup stays open.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.SubmitDriverFeedbackInput;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitDriverFeedbackResult;

public class ViewMileageActivity extends PopupActivity {

	Bundle bundle = null;

	private Button btnCancel, btnSave;
	private TextView txvCounter;
	private TextView etFeedback, txvResNoFeedback;

	public void onCreate(Bundle savedInstanceState) {
		try {
		    // Phones that are neither tablets nor tablets in landscape get MyTheme, set before the
		    // content is inflated so that it applies.
		    if (!General.isTablet(this) && !General.isTabletAndLandscape(this)) setTheme(R.style.MyTheme);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.addfeedback);
			super.onCreate(savedInstanceState);
			// A touch outside the popup does not close it, so typed feedback is kept until Cancel
			// or a successful save.
			setFinishOnTouchOutside(false);

			SetHeightWidth();

			// Held so that Show and the background task can both read the reservation number from
			// "SubmitETAResNo".
			bundle = getIntent().getExtras();

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSave = (Button) findViewById(R.id.btnSave);

			txvResNoFeedback = (TextView) findViewById(R.id.txvResNoFeedback);
			txvCounter = (TextView) findViewById(R.id.txvCounter);
			etFeedback = (EditText) findViewById(R.id.etFeedback);

			attachEvents();
			Show();

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onDestroy() {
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

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			SetHeightWidth();
		} catch (Exception ex) {
		}
	}

	public void SetHeightWidth() {
		// Only tablets in landscape get a fixed-width popup that wraps its content; everything
		// else fills the screen.
		if (General.isTabletAndLandscape(this)) {
			int width = getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width);

			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		} else
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void attachEvents() {
		try {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					save();
				}
			});

			etFeedback.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					// Shows the characters left, so 510 typed characters display -10 in dark red
					// and 500 display 0 in blue-gray.
					txvCounter.setText(String.valueOf(500 - arg0.length()));

					if ((500 - arg0.length()) < 0)
						txvCounter.setTextColor(getResources().getColor(R.color.color_dark_red));
					else
						txvCounter.setTextColor(getResources().getColor(R.color.color_blue_gray));
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

				}
			});

		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(ViewMileageActivity.this, "Error", e.getMessage());
		}
	}

	private void save() {
		// Text outside 1–500 characters is not sent; a warning is shown instead.
		if (checkCharacterCount()) {
			saveFeedback();
		} else {
			General.ShowMessage(this, "Add Feedback", getResources().getString(R.string.error_addfeedback_charactercount_warning));
		}
	}

	private void saveFeedback() {
		new AsyncProcessSubmitDriverFeedback().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, etFeedback.getText().toString());

	}

	private boolean checkCharacterCount() {
		// Both empty feedback and text over 500 characters fail this check.
		if (etFeedback.length() <= 500 && etFeedback.length() > 0)
			return true;
		else
			return false;
	}

	public void Show() {
		try {
			txvResNoFeedback.setText("Res# " + bundle.getString("SubmitETAResNo") + " - " + "Feedback");
		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(ViewMileageActivity.this, "Error", e.getMessage());
		}
	}

	private class AsyncProcessSubmitDriverFeedback extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		SoapObject sendMessage;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(ViewMileageActivity.this, "Submitting feedback, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... Progress) {
			try {
				SubmitDriverFeedbackInput submitDriverFeedbackInput = new SubmitDriverFeedbackInput();
				// The input object carries the driver ID and PIN from the session's auth data, not
				// a separate auth parameter.
				submitDriverFeedbackInput.DriverId = General.session.driverAuthInput.DriverId;
				submitDriverFeedbackInput.DriverPin = General.session.driverAuthInput.DriverPin;
				submitDriverFeedbackInput.feedbackText = Progress[0];
				submitDriverFeedbackInput.jobResNo = bundle.getString("SubmitETAResNo");

				PropertyInfo submitDriverFeedbackInputPropInfo = new PropertyInfo();
				submitDriverFeedbackInputPropInfo.type = SubmitDriverFeedbackInput.class;
				submitDriverFeedbackInputPropInfo.name = "submitDriverFeedbackInput";
				// The same namespace is used for the request, so the input object serialises
				// inside the DriverNet namespace.
				submitDriverFeedbackInputPropInfo.setNamespace("http://www.limo-dispatch.example/DriverNet");
				submitDriverFeedbackInputPropInfo.setValue(submitDriverFeedbackInput);

				sendMessage = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "SubmitDriverFeedback", SubmitDriverFeedbackResult.class.getSimpleName(),
						SubmitDriverFeedbackResult.class, false, false, false,

						submitDriverFeedbackInputPropInfo);

			} catch (Exception e) {
				General.SendError(e);
				// A null result tells onPostExecute the request failed before a reply came back.
				sendMessage = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (dialog != null)
					if (dialog.isShowing())
						dialog.dismiss();

				if (sendMessage == null)
					General.ShowMessage(ViewMileageActivity.this, "Error in sending feedback", "Please try sending again.");
				else {
					// Result code 999 is success. Any other code shows the server's
					// ResultDescription, or a generic retry message when that text is empty.
					int iResultCode = Integer.parseInt(sendMessage.getProperty("ResultCode").toString());
					if (iResultCode == 999) {
						General.ShowToastLong(ViewMileageActivity.this, "Feedback sent successfully.");
						finish();
					} else
						General.ShowMessage(ViewMileageActivity.this, "Error in sending Feedback", sendMessage == null || (sendMessage.getProperty("ResultDescription").toString().isEmpty()) ? "Please try sending again." : sendMessage.getProperty(
								"ResultDescription").toString());
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}
}
