/*
 * Lets a driver send an ETA in minutes for a job, picked on a slider or, when the provider's ETA
 * input method is 1, from preset buttons built from the provider's segment string. onCreate binds
 * views and listeners, and each onStart calls FillJobOfferDetail to choose the input mode, show
 * the reservation number from the intent extras and set the slider's starting value. The slider's
 * Submit button, the confirm dialog of a preset button and the typed-entry dialog all start
 * AsyncProcessUpdateETA with a two-item array of reservation number and minutes. That task calls
 * the server over SOAP; on success the activity closes with a toast, and on error it shows the
 * message and re-enables the buttons.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EtaInputSegment;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

public class SubmitJobETAExtraActivity extends BaseActivity {

	SeekBar skbETA;
	Button btnSubmit;
	Button btnCancel;
	TextView txvResNo;
	TextView txvETAMinute;
	TextView txvHeading;
	ProviderSettings providerSettings = null;
	RelativeLayout rlJobETA;
	LinearLayout llJobETAButtons;

	TextView txvButtonsResNo;
	LinearLayout llETAButtons;
	Button button1;
	ArrayList<EtaInputSegment> ArrayListEtaInputSegment;
	/**
	 * Holds the buttons built by fillButtonEtaLayout so a later call can remove them from
	 * llETAButtons before adding new ones, instead of stacking duplicates.
	 */
	private final ArrayList<Button> generatedEtaButtons = new ArrayList<Button>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Window features must be requested before content is set, so this call has to stay
			// ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.submitjobetaextra);
			super.onCreate(savedInstanceState);

			providerSettings = General.session.getProviderSettings();
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			txvResNo = (TextView) findViewById(R.id.txvResNo);
			txvETAMinute = (TextView) findViewById(R.id.txvETAMinute);

			skbETA = (SeekBar) findViewById(R.id.skbETA);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(getString(R.string.title_job_submit_job_eta));
			}

			rlJobETA = (RelativeLayout) findViewById(R.id.rlJobETA);
			llJobETAButtons = (LinearLayout) findViewById(R.id.llJobETAButtons);
			llETAButtons = (LinearLayout) findViewById(R.id.llETAButtons);
			txvButtonsResNo = (TextView) findViewById(R.id.txvButtonsResNo);

			button1 = (Button) findViewById(R.id.button1);

			attachEvents();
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
		// Registers this screen as the app's current activity each time it comes to the
		// foreground.
		General._CurrentActivity = this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so the input mode, reservation number and
		// slider value are refreshed after the activity returns from the background.
		FillJobOfferDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void attachEvents() {
		try {
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The minutes come from the two-digit label, not the slider, so "07" is sent
					// and later parsed to 7; the serial executor runs repeated submits one after
					// another.
					new AsyncProcessUpdateETA().executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR,
							new String[] { txvResNo.getText().toString(),txvETAMinute.getText().toString() });
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			skbETA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Pads to two digits, so progress 5 shows "05" and 45 shows "45".
						txvETAMinute.setText(String.format("%02d", progress));
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void FillJobOfferDetail() {
		try {
			// Input method 1 replaces the slider with ETA buttons
			if (General.session.getProviderSettings().EtaInputMethod == 1) {
				rlJobETA.setVisibility(View.GONE);
				llJobETAButtons.setVisibility(View.VISIBLE);
				ArrayListEtaInputSegment = new ArrayList<EtaInputSegment>();
				fillButtonEtaLayout();
			}
			
			// These extras are set after fillButtonEtaLayout, so the intent's reservation number
			// overwrites the session's new-offer number in both labels; if there are no extras the
			// lookup throws and the catch below reports it.
			Bundle b = getIntent().getExtras();
			txvResNo.setText(b.getString("SubmitETAResNo"));
			txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + b.getString("SubmitETAResNo"));
			// The slider starts at the job's actual pickup wait time, or at 15 minutes when that
			// value is 0.
			if (General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual != 0) {
				skbETA.setProgress(General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual);
			}
			else {
				skbETA.setProgress(15);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
		// Outside the try so the label always matches the slider, even when a step above failed.
		txvETAMinute.setText(String.format("%02d", skbETA.getProgress()));
	}

	/**
	 * Sends one ETA update; params[0] is the reservation number and params[1] the minutes as text.
	 * sError is the only channel between the background step and the UI step: empty means success.
	 */
	private class AsyncProcessUpdateETA extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Both buttons stay disabled for the whole request and are re-enabled only on the
				// error path, because success closes the activity.
				btnSubmit.setEnabled(false);
				btnCancel.setEnabled(false);
				dialog = General.showProgressDialog(
						SubmitJobETAExtraActivity.this, "Updating ETA, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... param) {
			SoapObject resSoap;
			try {
				String sJobResNo = param[0];
				String eta = param[1];

				PropertyInfo piJobResNo = new PropertyInfo();
				piJobResNo.type = PropertyInfo.STRING_CLASS;
				piJobResNo.name = "jobResNo";
				piJobResNo.setValue(sJobResNo);

				PropertyInfo piETA = new PropertyInfo();
				piETA.type = PropertyInfo.INTEGER_CLASS;
				piETA.name = "etaMinutes";
				// Text that is not a number throws here, which skips the request and turns the
				// exception into the error message shown to the driver.
				piETA.setValue(Integer.parseInt(eta));

				Log.e("ETA", eta);
				resSoap = new SoapObject();
				// Provider setting 0 selects the UpdateJobETA operation; any other value selects
				// UpdateJobEtaForJobOfferAccept, with the same arguments and result type.
				if (providerSettings.EtaOnJobOfferAcceptMethod == 0) {
					resSoap = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
							General.session.getDriverNetServerURL(),
							"UpdateJobETA",
							UpdateJobStatusResult.class.getSimpleName(),
							UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(),
							piJobResNo, piETA);
				} else {
					resSoap = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
							General.session.getDriverNetServerURL(),
							"UpdateJobEtaForJobOfferAccept",
							UpdateJobStatusResult.class.getSimpleName(),
							UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(),
							piJobResNo, piETA);
				}

				int response = Integer.parseInt(resSoap.getProperty(
						"ResultCode").toString());
				// Only ResultCode 999 takes the success path; any other code is treated as a
				// failure and reported.
				if (response == 999) {
					// When the response carries a job detail, it replaces the session's selected
					// job detail so other screens see the updated job.
					if (resSoap.hasProperty("JobDetail")) {
						General.session.SelectedJobDetail.JobDetail = General
								.ParseJobDetail((SoapObject) resSoap
										.getProperty("JobDetail"));
					}
				} else {
					// Removes the text ksoap2 gives an empty element, so a blank description falls
					// through to the message with the code, e.g. code 3 gives "Job ETA could not
					// be updated (code 3).".
					sError = resSoap.getProperty("ResultDescription").toString()
							.replace("anyType{}", "");
					if (sError.length() == 0) {
						sError = "Job ETA could not be updated (code " + response + ").";
					}
				}
			}

			catch (Exception ex) {
				General.SendError(ex);
				// A failed call or parse also counts as an error, so the UI step shows this text
				// rather than closing.
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Dismissed in its own try so a failure here still lets the result be handled
				// below.
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				if (sError.length() > 0) {
					btnSubmit.setEnabled(true);
					btnCancel.setEnabled(true);
					General.ShowMessage(SubmitJobETAExtraActivity.this, "Error", sError);

				} else {
					// The toast uses the button's context because the activity is finishing at
					// this point.
					finish();
					General.ShowToastLong(
							SubmitJobETAExtraActivity.this.btnSubmit
									.getContext(), "Job ETA Updated.");

				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	private void fillButtonEtaLayout() {
		// Both labels are set from the session's new-offer number here, but FillJobOfferDetail
		// overwrites them right after with the intent's value.
		txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + General.session.NewJobOfferResNo);
		txvResNo.setText(General.session.NewJobOfferResNo);
		
		// Segments come as "minutes,longCaption,shortCaption|..."
		final String ETAsegment = General.session.getProviderSettings().EtaInputSegments;
		// Each segment needs at least three comma-separated parts; fewer throws an index
		// exception, which leaves this method and is caught in FillJobOfferDetail, so no buttons
		// are built.
		ArrayList<String> stringArray = new ArrayList<String>(Arrays.asList(ETAsegment.split("\\|")));
		String[] eTasegment = null;
		for (String string : stringArray) {
			eTasegment = string.split(",");
			EtaInputSegment ems = new EtaInputSegment();
			ems.setMinutes(eTasegment[0]);
			ems.setLongCaption(eTasegment[1]);
			ems.setShortCaption(eTasegment[2]);
			ArrayListEtaInputSegment.add(ems);
		}
		// Clears buttons from an earlier start so each segment appears once.
		for (Button old : generatedEtaButtons) {
			llETAButtons.removeView(old);
		}
		generatedEtaButtons.clear();
		for (final EtaInputSegment item : ArrayListEtaInputSegment) {
			final Button bttn = new Button(getApplicationContext());
			// Each new button copies the layout parameters of the template button1 in the layout.
			bttn.setLayoutParams(button1.getLayoutParams());
			bttn.setText(item.getShortCaption());
			// The tag holds the segment's minutes as text, which the click handler passes on as
			// the ETA.
			bttn.setTag(item.getMinutes());
			bttn.setVisibility(View.VISIBLE);

			try {
				// Large and extra-large screens show the long caption in a larger text size;
				// normal and small screens, and any undefined size, keep the short caption set
				// above.
				switch (getResources().getConfiguration().screenLayout
						& Configuration.SCREENLAYOUT_SIZE_MASK) {
				
				case Configuration.SCREENLAYOUT_SIZE_XLARGE: // Tablet view
					bttn.setText(item.getLongCaption());
					bttn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources()
							.getDimension(R.dimen.text_view_size_4));
				break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE: // Tablet view
					bttn.setText(item.getLongCaption());
					bttn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources()
							.getDimension(R.dimen.text_view_size_4));
					break;
				case Configuration.SCREENLAYOUT_SIZE_NORMAL: // Phones
					bttn.setText(item.getShortCaption());
					break;
				case Configuration.SCREENLAYOUT_SIZE_SMALL: // Small phones
					bttn.setText(item.getShortCaption());
					break;
				}
			} catch (Exception e) {
				General.SendError(e);
				bttn.setText(item.getShortCaption());
			}

			bttn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// get tag

					processEtaButtonClick(bttn.getTag().toString(),
							item.getLongCaption());

				}
			});
			llETAButtons.addView(bttn, button1.getLayoutParams());
			generatedEtaButtons.add(bttn);
		}

	}

	protected void processEtaButtonClick(String etaminutes,
			String longCaptions) {

		try {
			// "-1" means the driver types the ETA in
			if (!etaminutes.equals("-1")) {
				showEtaAcceptButtonDialog(etaminutes, longCaptions);

			} else {
				showEnterEtaButtonDialog(etaminutes, longCaptions);
			}

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	private void showEtaAcceptButtonDialog(final String etaminutes, String caption) {
		final Dialog dialog = new Dialog(this,R.style.MyThemeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogview);

		TextView text = (TextView) dialog
				.findViewById(R.id.textview_dialog_title);
		text.setText("Submit ETA");
		text.setGravity(Gravity.CENTER);

		TextView msg = (TextView) dialog
				.findViewById(R.id.textview_dialog_text);
		msg.setText("Submit an ETA of " + caption + "?");
		msg.setGravity(Gravity.CENTER);

		Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
		yesButton.setText(getString(R.string.text_button_submit));

		yesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The res number is recovered by removing the label prefix from the header text.
				// The dialog closes before the request runs.
				dialog.dismiss();
				// Stripping the label string from the header leaves only the reservation number,
				// e.g. label text followed by "1234" gives "1234", which is then sent with this
				// button's minutes.
				new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), ""),etaminutes});
			}
		});

		Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
		noButton.setText(getString(R.string.text_button_cancel));

		noButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		// Width comes from a helper for small confirmation popups; height fits the content.
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(SubmitJobETAExtraActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void showEnterEtaButtonDialog(final String etaminutes, String longCaptions) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Submit ETA");
		builder.setMessage("Enter your ETA (in minutes)");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		// Three digits and a number-only keyboard keep typed values in the 0 to 999 range, so the
		// parse in the task succeeds.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });;
		input.setGravity(Gravity.CENTER);

		input.setInputType(InputType.TYPE_CLASS_NUMBER);

		input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		input.setTextColor(Color.WHITE);
		input.setCursorVisible(true);

		builder.setView(input);

		builder.setPositiveButton("Ok",new DialogInterface.OnClickListener()
											{
												public void onClick(DialogInterface dialog,int whichButton) {

													String etavalue = input.getText().toString();
													// A blank entry shows an error and sends nothing;
													// the dialog still closes, so the driver must press
													// the button again.
													if (etavalue.trim().length() == 0) {
														General.ShowMessage(SubmitJobETAExtraActivity.this,"Error","Please enter an ETA.");
													} 
													else 
													{
														// Uses the same reservation number recovery as the
														// confirm dialog, with the typed minutes as the ETA.
														new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] {txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), ""),etavalue });
													}

												}
											});

		builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
			// Empty handler: the dialog closes and no ETA is sent.
			public void onClick(DialogInterface dialog,int whichButton) {
											}
										});
		builder.show();
	}

}
