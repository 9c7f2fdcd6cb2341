/*
 * Lets a driver send an ETA in minutes for a reservation, either by dragging a seek bar or by
 * tapping preset buttons built from provider settings. onCreate binds the views and their
 * handlers. Each onStart picks the input mode, fills the reservation number and sets a starting
 * value. Every submit path, whether the Submit button, a confirmed preset or a typed custom value,
 * runs AsyncProcessUpdateETA with a reservation number and a minutes string. That task sends a
 * SOAP request and finishes the activity on success or shows the error and re-enables the buttons.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EtaInputSegment;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

public class SubmitJobETAExtraActivityPopup extends BaseActivity {

	Button btnSubmit, btnCancel,button1;
	LinearLayout llJobETAButtons, llETAButtons;
	RelativeLayout rlJobETA;
	SeekBar skbETA;
	TextView txvResNo, txvETAMinute, txvButtonsResNo, txvHeading;
	/**
	 * Stays null until the first button-mode fill, so its null check decides whether the preset
	 * buttons still need to be built.
	 */
	ArrayList<EtaInputSegment> ArrayListEtaInputSegment;
	ProviderSettings providerSettings = null;

	/**
	 * Screen position of the popup, read from the intent extras only on tablets and otherwise left
	 * at 0.
	 */
	int iViewTop = 0, iViewRight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setContentView(R.layout.submitjobetaextra);
			super.onCreate(savedInstanceState);

			 // On tablets the popup is placed from the "viewTop" and "viewRight" extras, and
			 // onConfigurationChanged places it again from the same values.
			 if (General.isTablet(this))
			 {
			      Bundle extras = getIntent().getExtras();
			      iViewTop = extras.getInt("viewTop");
			      iViewRight = extras.getInt("viewRight");

			      SetHeightWidth();
			 }

			// Kept for the background task, which reads EtaOnJobOfferAcceptMethod from it to
			// choose the SOAP operation.
			providerSettings = General.session.getProviderSettings();
			SetHeightWidth();
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txvResNo = (TextView) findViewById(R.id.txvResNo);
			txvETAMinute = (TextView) findViewById(R.id.txvETAMinute);
			skbETA = (SeekBar) findViewById(R.id.skbETA);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null)
				txvHeading.setText(getString(R.string.title_job_submit_job_eta));

			rlJobETA = (RelativeLayout) findViewById(R.id.rlJobETA);
			llJobETAButtons = (LinearLayout) findViewById(R.id.llJobETAButtons);
			llETAButtons = (LinearLayout) findViewById(R.id.llETAButtons);
			txvButtonsResNo = (TextView) findViewById(R.id.txvButtonsResNo);
			button1 = (Button) findViewById(R.id.button1);

			attachEvents();
		} catch (Exception e) {
			General.SendError(e);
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

	public void onConfigurationChanged(Configuration newConfig)
	{
	  super.onConfigurationChanged(newConfig);
	  if (General.isTablet(this)) SetHeightWidth();
	}

	public void SetHeightWidth()
	 {
		try
		{
			General.setPopupListLayoutPopupLocationJobDetails(this, getWindow(), iViewTop, iViewRight);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	 }

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible again, not only once after onCreate.
		FillJobOfferDetail();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void attachEvents() {
		try {
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sends the displayed minute text; a label of "05" reaches doInBackground and
					// parses to 5.
					new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString(), txvETAMinute.getText().toString());
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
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
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try {
						// Zero-pads to two digits, so progress 7 shows as "07".
						String mStrHour = String.format("%02d", progress);
						txvETAMinute.setText(mStrHour);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void FillJobOfferDetail() {
		try {
			// Input method 1 swaps the seek bar panel for the panel of preset buttons.
			if (General.session.getProviderSettings().EtaInputMethod == 1)
			{
				rlJobETA.setVisibility(RelativeLayout.GONE);
				llJobETAButtons.setVisibility(LinearLayout.VISIBLE);

				// The list is created only once, so an activity that stops and starts again does
				// not add a second set of buttons.
				if (ArrayListEtaInputSegment == null) {
					ArrayListEtaInputSegment = new ArrayList<EtaInputSegment>();
					fillButtonEtaLayout();// To fill the dynamic buttons
				}
			}

			Bundle extras = getIntent().getExtras();
			// Set after fillButtonEtaLayout, so the "SubmitETAResNo" extra overwrites the
			// session's new-offer number that the fill wrote into both labels.
			txvResNo.setText(extras.getString("SubmitETAResNo"));
			txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + extras.getString("SubmitETAResNo"));

			// A recorded pickup wait time of 0 counts as unset, and the bar then starts at 15
			// minutes.
			if (General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual != 0)
				skbETA.setProgress(General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual);
			else
				skbETA.setProgress(15);
		} catch (Exception ex) {
			General.SendError(ex);
		}

		// Set outside the try so the label shows the bar's value even after an error. It also
		// covers a setProgress call that does not change the value and so fires no change
		// callback.
		String mStrHour = String.format("%02d", skbETA.getProgress());
		txvETAMinute.setText(mStrHour);
	}

	private void fillButtonEtaLayout() {
		txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + General.session.NewJobOfferResNo);
		txvResNo.setText(General.session.NewJobOfferResNo);

		// Segments are separated by "|" and fields by ",". For example "15,15
		// min,15m|-1,Other,Other" yields two segments, with minutes "15" and "-1".
		String[] ArrayEtaInputSegments = General.session.getProviderSettings().EtaInputSegments.split("\\|");

		for (String strEtaInputSegment : ArrayEtaInputSegments) {
			EtaInputSegment objEtaIS = new EtaInputSegment();
			String[] etaISProperties = strEtaInputSegment.split(",");
			// The field order is fixed: index 0 is minutes, 1 is the long caption and 2 is the
			// short caption.
			objEtaIS.setMinutes(etaISProperties[0]);
			objEtaIS.setLongCaption(etaISProperties[1]);
			objEtaIS.setShortCaption(etaISProperties[2]);
			ArrayListEtaInputSegment.add(objEtaIS);

		}

		for (final EtaInputSegment item : ArrayListEtaInputSegment) {
			final Button button = new Button(getApplicationContext());
			// Each new button copies the sizing of the template button1 from the layout, and
			// addView below uses the same parameters.
			button.setLayoutParams(this.button1.getLayoutParams()); // button1 is defined in the layout file
			button.setText(item.getShortCaption());
			// The tag carries the minutes string to the click handler, where "-1" means the driver
			// types the value.
			button.setTag(item.getMinutes());
			button.setVisibility(View.VISIBLE);

			try {
				// Large and extra large screens show the long caption, smaller ones the short caption
				if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					button.setText(item.getLongCaption());
					button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_1));
				}
				else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				{
				     button.setText(item.getLongCaption());
				     button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_1));
				}
				else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				{
					button.setText(item.getShortCaption());
				} else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					button.setText(item.getShortCaption());
				}
			} catch (Exception e) {
				General.SendError(e);
				button.setText(item.getShortCaption());
			}

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processEtaButtonClick(button.getTag().toString(), item.getLongCaption());
				}
			});
			// Add button to LinearLayout
			this.llETAButtons.addView(button, this.button1.getLayoutParams());
		}
	}

	protected void processEtaButtonClick(String strEtaMinute, String strEtaLongCaption) {
		try {
			// Any tag other than "-1" asks for confirmation of that fixed value. "-1" opens a
			// numeric entry dialog instead.
			if (!strEtaMinute.equals("-1")) {
				showEtaAcceptButtonDialog(strEtaMinute, strEtaLongCaption);
			} else {
				showEnterEtaButtonDialog(strEtaMinute, strEtaLongCaption);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void showEtaAcceptButtonDialog(final String strEtaMinute, String strEtaLongCaption) {
		final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogview);

		TextView txtv = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		txtv.setText("Submit ETA");
		txtv.setGravity(Gravity.CENTER);

		TextView dialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		dialogText.setText("Submit an ETA of " + strEtaLongCaption + "?");
		dialogText.setGravity(Gravity.CENTER);

		Button buttonYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
		buttonYes.setText(getString(R.string.text_button_submit));
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the label text from the button-panel header leaves only the reservation
				// number.
				String strResNo = txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), "");

				// The dialog closes before the request runs. On success the activity finishes.
				if (dialog.isShowing())
					dialog.dismiss();
				new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, strResNo, strEtaMinute);
			}
		});

		Button buttonNo = (Button) dialog.findViewById(R.id.button_dialog_no);
		buttonNo.setText(getString(R.string.text_button_cancel));
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

			}
		});

		// The dialog width comes from General and its height follows the content.
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void showEnterEtaButtonDialog(final String strEtaMinute, String strEtaLongCaption) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Submit ETA");
		alert.setMessage("Enter your ETA (in minutes)");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		// Three characters with digit-only input limit a typed ETA to 0–999 minutes.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(3);

		input.setFilters(FilterArray);
		input.setGravity(Gravity.CENTER);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		input.setTextColor(Color.WHITE);
		input.setCursorVisible(true);

		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();

				String strCustomETAMinutes = value.toString();
				// Blank or whitespace-only input shows an error and sends no request.
				if (strCustomETAMinutes.trim().length() == 0) {
					General.ShowMessage(SubmitJobETAExtraActivityPopup.this, "Error", "Please enter an ETA.");

				} else {
					String strResNo = txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), "");

					new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, strResNo, strCustomETAMinutes);
				}
			}
		});

		alert.setNegativeButton(getString(R.string.text_button_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();
	}

	/**
	 * Shared by every submit path. params[0] is the reservation number and params[1] the minutes
	 * string. sError stays empty on success, and onPostExecute branches on it.
	 */
	private class AsyncProcessUpdateETA extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// The buttons stay disabled while the request runs and are enabled again only when
				// it fails.
				btnSubmit.setEnabled(false);
				btnCancel.setEnabled(false);
				this.dialog = General.showProgressDialog(SubmitJobETAExtraActivityPopup.this, "Updating ETA, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		protected Void doInBackground(String... params) {
			try {
				String strResNo = params[0];

				String strETA = params[1];
				PropertyInfo paramResNo = new PropertyInfo();
				paramResNo.type = PropertyInfo.STRING_CLASS;
				paramResNo.name = "jobResNo";
				paramResNo.setValue(strResNo);

				PropertyInfo paramETA = new PropertyInfo();
				paramETA.type = PropertyInfo.INTEGER_CLASS;
				paramETA.name = "etaMinutes";
				// The minutes string has to be a plain integer; a parse failure falls to the
				// catch, and its text becomes sError.
				paramETA.setValue(Integer.parseInt(strETA));
				Log.e("ETA", strETA);
				SoapObject sendMessage = new SoapObject();
				// Setting value 0 calls UpdateJobETA, and any other value calls
				// UpdateJobEtaForJobOfferAccept. Both send the same driver auth, reservation
				// number and minutes.
				if (providerSettings.EtaOnJobOfferAcceptMethod == 0)
					sendMessage = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobETA", UpdateJobStatusResult.class.getSimpleName(),
							UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), paramResNo, paramETA);
				else
					sendMessage = General.CreateSoapRequest("http://www.limo-dispatch.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobEtaForJobOfferAccept", UpdateJobStatusResult.class
							.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), paramResNo, paramETA);

				// Result code 999 is success, and the returned job detail, if any, replaces the
				// selected job's detail in the session.
				if (Integer.parseInt(sendMessage.getProperty("ResultCode").toString()) == 999) {
					if (sendMessage.hasProperty("JobDetail"))
						General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) sendMessage.getProperty("JobDetail"));

				} else {
					// ksoap2 renders an empty element as "anyType{}". Stripping it leaves an empty
					// description, which then falls back to a message holding the result code.
					sError = sendMessage.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.length() == 0) {
						sError = "Job ETA could not be updated (code " + sendMessage.getProperty("ResultCode") + ").";
					}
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
				if (this.dialog != null)
					if (this.dialog.isShowing())
						this.dialog.dismiss();
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				// Any text in sError keeps the popup open for another try. An empty sError closes
				// it and confirms with a toast.
				if (sError.length() > 0) {
					btnSubmit.setEnabled(true);
					btnCancel.setEnabled(true);
					General.ShowMessage(SubmitJobETAExtraActivityPopup.this, "Error", sError);
				} else {
					finish();
					General.ShowToastLong(btnSubmit.getContext(), "Job ETA Updated.");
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
