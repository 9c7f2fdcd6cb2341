/*
 * Shows a popup offering a new job to the driver, with Accept and Reject buttons and, when the
 * provider sets a timeout period, a countdown measured from the job's dispatch time. Accept,
 * reject and timeout each run as an AsyncTask that disables both buttons, does its work in
 * doInBackground, then on the UI thread reports the outcome and, on success, clears the stored
 * offer status and notification before closing or moving on. The reservation number, dispatch time
 * and screen flags come from General.session. Two fields tie the countdown to the tasks:
 * blIsTimeOut marks an expired offer, and blStartSubmmited marks an accept in flight so the
 * timer's end does not also send a timeout.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;

public class NewJobOfferActivity extends PopupActivity{
	/**
	 * Despite its name, this holds the wall-clock time in milliseconds at which the countdown
	 * ends; onTick subtracts the current time from it to get the time left.
	 */
	private long iStartTime;
	private CountDownTimer cdtmrNewJobOffer;
	/**
	 * The three-minute default is replaced in onCreate by the seconds left in the offer, so it
	 * only matters if that code is skipped.
	 */
	private int _TimerRefreshTime = 3 * 60 * 1000;
	TextView txvResNo, txvResNoLabel, txvTimeOutInLabel, txvTimeOutIn, txvTimeOutInUnitLabel, txvJobLabel1, txvJobTimeOut, txvJobReject, txvHeading;
	Button btnAccept, btnReject;
	LinearLayout llTimeout;
	/**
	 * Set when the offer has expired, either at creation or in the timer's onFinish; the task
	 * callbacks read it to decide whether a failure should close the offer as timed out.
	 */
	boolean blIsTimeOut = false;
	/**
	 * True only while an accept request is in flight; onFinish checks it so a timeout is not sent
	 * alongside an accept.
	 */
	boolean blStartSubmmited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			try {
				NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification for this offer was posted with the layout id as its id, so
				// cancelling by the same id removes it once the popup is open.
				mNotificationManager.cancel(R.layout.newjoboffer);
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// If the driver is already on the job detail screen, the popup closes at once without
			// building its views or starting a timer.
			if (General.session.IsInJobDetailScreen) {
				this.finish();
				return;
			}
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.newjoboffer);
			// setFinishOnTouchOutside exists only from API 11, so older devices skip it; on newer
			// ones a touch outside the popup cannot dismiss the offer.
			if (Build.VERSION.SDK_INT > 10) {
				this.setFinishOnTouchOutside(false);
			}
			// These flags let the popup appear over the lock screen, dismiss the keyguard, turn
			// the screen on and keep it on while the offer is shown.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			SetHeightWidth();
			txvHeading = (TextView) this.findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(this.getString(R.string.title_job_detail_new_job_offer));
			}
			btnAccept = (Button) findViewById(R.id.btnAccept);
			btnReject = (Button) findViewById(R.id.btnReject);
			llTimeout = (LinearLayout) findViewById(R.id.llTimeout);
			txvResNo = (TextView) findViewById(R.id.txvResNo);
			txvResNoLabel = (TextView) findViewById(R.id.txvResNoLabel);
			txvTimeOutInLabel = (TextView) findViewById(R.id.txvTimeOutInLabel);
			txvTimeOutInUnitLabel = (TextView) findViewById(R.id.txvTimeOutInUnitLabel);
			txvTimeOutIn = (TextView) findViewById(R.id.txvTimeOutIn);
			txvJobReject = (TextView) findViewById(R.id.txvJobReject);
			txvJobTimeOut = (TextView) findViewById(R.id.txvJobTimeOut);
			txvJobLabel1 = (TextView) findViewById(R.id.txvJobLabel1);
			try {
				// When the provider hides rejecting, both the button and its label become
				// INVISIBLE rather than GONE, so the layout keeps their space.
				if (General.session.getProviderSettings().HideRejectJobOfferOption) {
					btnReject.setVisibility(View.INVISIBLE);
					if (txvJobReject != null) {
						txvJobReject.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				if (General.session.providerSettings.JobOfferAcceptButtonTitle != null && !General.session.providerSettings.JobOfferAcceptButtonTitle.isEmpty()) {
					btnAccept.setText(General.session.providerSettings.JobOfferAcceptButtonTitle);
				}
			} catch (Exception ex) {
				General.LogError(ex);
			}
			try {
				setZoomTextSize();
			} catch (Exception e) {
				General.SendError(e);
			}
			try {
				if (General.session.providerSettings.HasCustomJobOfferText) {
					if (General.customJobOfferText.JobOfferActualPromptShort != null && !General.customJobOfferText.JobOfferActualPromptShort.isEmpty()) {
						txvJobLabel1.setText(General.customJobOfferText.JobOfferActualPromptShort);
					}
					if (General.customJobOfferText.JobOfferActualNoResponseWarningShort != null && !General.customJobOfferText.JobOfferActualNoResponseWarningShort.isEmpty()) {
						txvJobTimeOut.setText(General.customJobOfferText.JobOfferActualNoResponseWarningShort);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			// Listeners are attached before the timeout check below, so the buttons work even if
			// the timer setup throws.
			this.attachEvents();
			try {
				txvResNo.setText(General.session.NewJobOfferResNo);

				// A period of 0 means no timeout: the countdown views are hidden and no timer is
				// started, so the offer waits for the driver.
				if (General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
					llTimeout.setVisibility(View.GONE);
					txvJobTimeOut.setVisibility(View.GONE);
				} else {
					Date dt1 = new Date();
					dt1.setTime(General.session.NewJobDispatchDateTimeActualGMT.getTime());
					Date dt2 = General.GetUTCdatetimeAsDate();
					long offset = 0;
					dt2.setTime(dt2.getTime() - offset);
					// Elapsed time since dispatch, comparing the dispatch time in GMT with the
					// current UTC time; for example, dispatched 15 s ago gives 15000 ms, so
					// diffSeconds is 15.
					long diffMilSec = dt2.getTime() - dt1.getTime();
					long diffSeconds = diffMilSec / 1000;
					// An offer already older than the period is treated as expired at once, and
					// the timeout is sent without starting a countdown.
					if (diffSeconds > General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {
						blIsTimeOut = true;
						new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txvResNo.getText().toString());
						return;
					} else {
						// Seconds left in the offer. With a 60 s period and 15 s elapsed this is
						// 45, so the timer runs 45000 ms. If the dispatch time is ahead of the
						// device clock, elapsed is negative: at -10 this gives 70, which the
						// ternary below caps back to 60.
						long diffSeconds2 = General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds - diffSeconds;
						int _TimerSeconds = Integer
								.parseInt(String
										.valueOf(diffSeconds2 > General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds ? General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds
												: diffSeconds2));
						_TimerRefreshTime = _TimerSeconds * 1000;
						iStartTime = System.currentTimeMillis() + _TimerRefreshTime;

						// Ticks every 2000 ms, and each tick updates the label and plays a sound.
						cdtmrNewJobOffer = new CountDownTimer(_TimerRefreshTime, 2000) {
							@Override
							public void onTick(long millisUntilFinished) {
								try {
									// New Job Timer
									long msRemain = (iStartTime - System.currentTimeMillis());
									int minutes = (int) (msRemain / 1000) / 60;
									int seconds = (int) (msRemain / 1000) % 60;
									String timeLeftText = String.format("%d:%02d", minutes, seconds);
									txvTimeOutIn.setText(timeLeftText);

									// Kept in step with the two-second tick interval.
									General.session.NewJobOfferSecondsRemaining -= 2;

									// Countdown sound during the last 30 seconds
									if (General.session.IsInNewJobOfferScreen) {
										if (((msRemain / 1000)) > 30) {
											General.PlaySound("SettingsNewJobOffer");
										} else {
											General.PlaySound("SettingsNewJobOfferCountdown");
										}
									}
								} catch (Exception ex) {
								}
							}

							@Override
							public void onFinish() {
								blIsTimeOut = true;
								// If an accept is in flight, no timeout is sent here; the accept
								// task's onPostExecute sees blIsTimeOut and sends it only if the
								// accept fails.
								if(!blStartSubmmited)	
								{
									new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txvResNo.getText().toString());
								}
							}
						}.start();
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
		// Cancelling the timer here stops later ticks and onFinish from running against a
		// destroyed activity.
		General.clearReferences(this);
		try {
			if (cdtmrNewJobOffer != null) {
				cdtmrNewJobOffer.cancel();
				cdtmrNewJobOffer = null;
			}
		} catch (Exception ex) {

		}
		General.session.IsInNewJobOfferScreen = false;
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this popup as the current activity and turns on the countdown sounds.
		General._CurrentActivity = this;
		General.session.IsInNewJobOfferScreen = true;
	}

	@Override
	protected void onPause() {
		General.clearReferences(this);
		super.onPause();
	}

	private void setZoomTextSize() {
		// The dimension is read as text and cut before its last '.', so a value such as 18.0
		// followed by a unit gives 18, which is then scaled; with a stored zoom factor of 1.5 that
		// is 27. A value without '.' or a non-numeric stored factor throws, and onCreate catches
		// and reports it.
		String txvSizeOffer1 = getResources().getString(R.dimen.text_view_size_1);
		double zoomFactor = 1;
		if (!General.GetFromDevice("JobOfferZoomFactor").isEmpty()) {
			zoomFactor = Double.valueOf(General.GetFromDevice("JobOfferZoomFactor"));
		}
		double dimeOffer1 = Double.valueOf(txvSizeOffer1.substring(0, txvSizeOffer1.lastIndexOf('.'))) * zoomFactor;
		txvResNoLabel.setTextSize((float) (dimeOffer1));
		txvResNo.setTextSize((float) (dimeOffer1));
		txvTimeOutInLabel.setTextSize((float) (dimeOffer1));
		txvTimeOutIn.setTextSize((float) (dimeOffer1));
		txvTimeOutInUnitLabel.setTextSize((float) (dimeOffer1));
		txvJobLabel1.setTextSize((float) (dimeOffer1));
		txvJobTimeOut.setTextSize((float) (dimeOffer1));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	/**
	 * Resizes the window through General.setDialogPopupLayout; it is called on create and again on
	 * every configuration change, such as rotation.
	 */
	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, this.getWindow());
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On SDK levels below 7 the back key is routed to onBackPressed by hand, which does
		// nothing here.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				this.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen
	}

	/**
	 * Each button starts its task with the reservation number shown on screen and then cancels the
	 * app-wide background countdown; a failure to cancel is only reported and does not stop the
	 * task already started.
	 */
	private void attachEvents() {
		try {
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accept
					new AsyncProcessAcceptNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txvResNo.getText().toString());
					try {
						General.tmrNewJobOfferCountDownFromBackground.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});

			btnReject.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reject
					new AsyncProcessRejectNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txvResNo.getText().toString());
					try {
						General.tmrNewJobOfferCountDownFromBackground.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	/**
	 * Cancels the countdown before finishing so onFinish cannot start a timeout task after the
	 * offer is closed.
	 */
	private void Finish() {
		try {
			if (cdtmrNewJobOffer != null) {
				cdtmrNewJobOffer.cancel();
			}
			finish();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Stops the countdown and sends a reject on the serial executor, so it runs after any earlier
	 * tasks queued there.
	 */
	private void Back() {
		try {
			if (cdtmrNewJobOffer != null) {
				cdtmrNewJobOffer.cancel();
			}
			new AsyncProcessBackFromNewJobOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Sends status 109 for the offer and then closes the popup whatever the server answers.
	 */
	private class AsyncProcessTimeOutNewJobOffer extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Both buttons are disabled so the driver cannot accept or reject while the
				// timeout is being sent.
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);
				dialog = General.showProgressDialog(NewJobOfferActivity.this, "Job offer timeout, Please wait...");
				sError = "";
			} catch (Exception ex) {
			}
		}

		protected Void doInBackground(String... params) {
			try {

				final String resno = params[0];

				SoapObject response = null;
				// Version 2 sends one UpdateJobStatusInput object with the driver's id, pin and
				// device location to UpdateJobStatus2; any other version sends the reservation
				// number and status as separate parameters along with the driver auth info to
				// UpdateJobStatus.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
					UpdateJobStatusInput jobInput = new UpdateJobStatusInput();
					jobInput.jobResNo = resno;
					jobInput.newJobStatus = 109;
					jobInput.deviceLocation = General.session.getDeviceLocation();
					jobInput.DriverId = General.session.driverAuthInput.DriverId;
					jobInput.DriverPin = General.session.driverAuthInput.DriverPin;

					PropertyInfo paramUpdateJobStatusInput = new PropertyInfo();
					paramUpdateJobStatusInput.type = UpdateJobStatusInput.class;
					paramUpdateJobStatusInput.name = "updateJobStatusInput";
					paramUpdateJobStatusInput.setValue(jobInput);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + resno + ", NewStatus=109, Type=UpdateJobStatus2");
					} catch (Exception ex) {
					}

					response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", "", null, true, true, false,
							paramUpdateJobStatusInput);
				} else {
					PropertyInfo paramJobResNo = new PropertyInfo();
					paramJobResNo.type = PropertyInfo.STRING_CLASS;
					paramJobResNo.name = "jobResNo";
					paramJobResNo.setValue(resno);

					PropertyInfo paramNewJobStatus = new PropertyInfo();
					paramNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					paramNewJobStatus.name = "newJobStatus";
					paramNewJobStatus.setValue(109);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + resno + ", NewStatus=109, Type=UpdateJobStatus");
					} catch (Exception ex) {
					}

					response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus", "", null, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(), paramJobResNo, paramNewJobStatus);
				}
				// Any ResultCode other than 999 is treated as failure, and the server's
				// description becomes the message; a missing property or non-numeric code throws
				// and is turned into error text below.
				if (Integer.parseInt(response.getProperty("ResultCode").toString()) != 999) {
					sError = response.getProperty("ResultDescription").toString();
				}

			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				if (sError.length() > 0) {
					General.ShowToastLong(NewJobOfferActivity.this, "New job offer timeout.\n" + sError);
				} else {
					// On success the driver is marked not ready to work, and the zones list is
					// refreshed if that screen is current, so it reflects the change.
					if (General.session.driverReadyToWork.getValue()) {
						General.session.driverReadyToWork.setValue(false);
					}
					try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							((ZonesActivity) General._CurrentActivity).refresh();
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}
					General.ShowToastLong(NewJobOfferActivity.this, "New job offer timeout.");
				}

				// The notification and stored offer status are cleared on both success and
				// failure, because the offer is over either way.
				General.RemoveNotification(NewJobOfferActivity.this);
				General.RemoveJobOfferStatusFromDevice();

				Finish();

			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * Sends RejectJobOffer without a progress dialog; it is started only from Back.
	 */
	private class AsyncProcessBackFromNewJobOffer extends AsyncTask<String, Long, Void> {
		String sError;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			sError = "";
		}

		protected Void doInBackground(String... params) {
			try {

				final String resno = params[0];

				PropertyInfo paramJobResNo = new PropertyInfo();
				paramJobResNo.type = PropertyInfo.STRING_CLASS;
				paramJobResNo.name = "jobResNo";
				paramJobResNo.setValue(resno);

				SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "RejectJobOffer", "", null, false, false, false,
						General.session.getDriverAuthInputPropertyInfo(), paramJobResNo);
				if (Integer.parseInt(response.getProperty("ResultCode").toString()) != 999) {
					// Code -999 gets its own retry message naming the reservation; other failures
					// use the server's description.
					if (-999 == Integer.parseInt(response.getProperty("ResultCode").toString())) {
						sError = "Failed to reject job offer for Res# " + resno + ".\nServer error (-999).\nPlease try again.";
					} else {
						sError = response.getProperty("ResultDescription").toString();
					}
				}

			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (sError.length() > 0) {
					// A failed reject closes the popup only if the offer has already expired;
					// otherwise the popup stays as it is.
					if (blIsTimeOut) {
						Finish();
						General.RemoveNotification(NewJobOfferActivity.this);
						General.RemoveJobOfferStatusFromDevice();
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
					}
				} else {
					General.RemoveNotification(NewJobOfferActivity.this);
					General.RemoveJobOfferStatusFromDevice();
					General.ShowToastLong(NewJobOfferActivity.this, "Job offer rejected.");
					Finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * Sends RejectJobOffer for the offer while showing a progress dialog; on failure the driver
	 * can retry unless the offer has expired meanwhile.
	 */
	private class AsyncProcessRejectNewJobOffer extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Cleared rather than set, so if the countdown ends while the reject is in flight,
				// onFinish still sends the timeout.
				blStartSubmmited = false;
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);
				dialog = General.showProgressDialog(NewJobOfferActivity.this, "Rejecting the job offer, Please wait...");
				sError = "";
			} catch (Exception ex) {
			}
		}

		protected Void doInBackground(String... params) {
			try {

				final String resno = params[0];

				PropertyInfo paramJobResNo = new PropertyInfo();
				paramJobResNo.type = PropertyInfo.STRING_CLASS;
				paramJobResNo.name = "jobResNo";
				paramJobResNo.setValue(resno);

				SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "RejectJobOffer", "", null, false, false, false,
						General.session.getDriverAuthInputPropertyInfo(), paramJobResNo);
				if (Integer.parseInt(response.getProperty("ResultCode").toString()) != 999) {
					// Same result handling as the reject in AsyncProcessBackFromNewJobOffer: 999
					// succeeds, -999 gets a retry message naming the reservation, and anything
					// else uses the server's description.
					if (-999 == Integer.parseInt(response.getProperty("ResultCode").toString())) {
						sError = "Failed to reject job offer for Res# " + resno + ".\nServer error (-999).\nPlease try again.";
					} else {
						sError = response.getProperty("ResultDescription").toString();
					}
				}

			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			blStartSubmmited = false;
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception ex) {
			}
			try {
				if (sError.length() > 0) {
					// A failed reject after expiry is reported as a timeout and the offer is
					// closed; before expiry the buttons are re-enabled so the driver can try
					// again.
					if (blIsTimeOut) {
						Finish();
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
						try {
							General.RemoveJobOfferStatusFromDevice();
							General.RemoveNotification(NewJobOfferActivity.this);
						} catch (Exception ex) {
							General.SendError(ex);
						}
					} else {
						btnAccept.setEnabled(true);
						btnReject.setEnabled(true);
						General.ShowMessage(NewJobOfferActivity.this, "Error", sError);
					}
				} else {
					// A successful reject has the same side effects as a successful timeout: the
					// driver is marked not ready, the zones screen refreshes if current, and the
					// stored status and notification are cleared.
					if (General.session.driverReadyToWork.getValue()) {
						General.session.driverReadyToWork.setValue(false);
					}
					try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							((ZonesActivity) General._CurrentActivity).refresh();
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}
					try {
						General.RemoveJobOfferStatusFromDevice();
						General.RemoveNotification(NewJobOfferActivity.this);
					} catch (Exception ex) {
						General.SendError(ex);
					}
					General.ShowToastLong(NewJobOfferActivity.this, "Job offer rejected.");
					Finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * Accepts the offer through General.AcceptNewJobOffer and, on success, opens either the job
	 * detail screen or the ETA screen.
	 */
	private class AsyncProcessAcceptNewJobOffer extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Marks the accept as in flight so the countdown's onFinish does not send a
				// timeout while the accept runs.
				blStartSubmmited = true;
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);
				dialog = General.showProgressDialog(NewJobOfferActivity.this, "Accepting the job offer, Please wait...");
				sError = "";
			} catch (Exception ex) {
			}
		}

		protected Void doInBackground(String... params) {
			try {
				final String resno = params[0];
				try
				{
					General.LogGpsActivity_Brahma("AcceptJobOfferAndGetRidePricingDetail| ResNo=" + resno);
				}
				catch(Exception ex)
				{}
				GetRidePricingDetailResult jobOfferResult = General.AcceptNewJobOffer(resno);
				// Only ResultCode 999 counts as success, and the returned result becomes the
				// session's selected job for the screen that opens next.
				if (jobOfferResult.ResultCode == 999) {
					General.session.SelectedJobDetail = jobOfferResult;
				} else {
					if (jobOfferResult.ResultDescription != null && !jobOfferResult.ResultDescription.isEmpty()) {
						sError = jobOfferResult.ResultDescription;
					} else {
						// With no description, the message takes the reservation number from the
						// returned pricing detail rather than from the requested one.
						sError = "Failed to accept job offer for Res# " + jobOfferResult.ridePricingDetail.ResNo + ".\nServer error (-999).\nPlease try again.";
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = General.GetErrorText(ex);
			}
			return null;
		}

		protected void onProgressUpdate(Long... progress) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception ex) {
			}
			// Cleared before the result is handled, so a countdown that ends after this point
			// sends its own timeout.
			blStartSubmmited = false;
			try {
				if (sError.length() > 0) {
					// If the countdown ran out while accepting, the timeout is reported now. That
					// task clears the notification and stored offer status, then closes.
					if (blIsTimeOut) {
						new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txvResNo.getText().toString());
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
					} else {
						// Only this exact message closes the offer; any other error re-enables the
						// buttons for another attempt.
						if (!sError.equals("JobOffer-Accept failed (105).")) {
							btnAccept.setEnabled(true);
							btnReject.setEnabled(true);
							General.ShowMessage(NewJobOfferActivity.this, "Error", sError);
						} else {
							// Accept failed (105): clear the offer and close after the user confirms
							try {
								General.RemoveNotification(NewJobOfferActivity.this);
								if (cdtmrNewJobOffer != null)
									cdtmrNewJobOffer.cancel();
								General.RemoveJobOfferStatusFromDevice();
							} catch (Exception ex) {
								General.SendError(ex);
							}
							try {
								// This local dialog shadows the task's progress dialog field; its
								// OK button dismisses it and finishes the popup, and the second
								// button is hidden so OK is the only choice.
								final Dialog dialog = new Dialog(NewJobOfferActivity.this, R.style.MyThemeDialog);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.customdialogview);

								TextView textTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
								textTitle.setText("Error");

								TextView txvMsg = (TextView) dialog.findViewById(R.id.textview_dialog_text);
								txvMsg.setText(sError);

								Button con_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
								con_dialog_yes.setText(NewJobOfferActivity.this.getResources().getString(R.string.text_button_ok));
								con_dialog_yes.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										if ((dialog != null) && (dialog.isShowing())) {
											dialog.dismiss();
										}
										finish();
									}
								});

								Button con_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);
								con_dialog_no.setVisibility(View.GONE);

								dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(NewJobOfferActivity.this), WindowManager.LayoutParams.WRAP_CONTENT);
								dialog.show();

							} catch (Exception ex) {
								General.SendError(ex);
							}
						}
					}
				} else {
					if (General.session.driverReadyToWork.getValue()) {
						General.session.driverReadyToWork.setValue(false);
					}
					try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							((ZonesActivity) General._CurrentActivity).refresh();
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.RemoveNotification(NewJobOfferActivity.this);
					} catch (Exception ex) {
						General.SendError(ex);
					}
					// The countdown is cancelled before leaving so it cannot send a timeout for an
					// offer that has been accepted.
					if (cdtmrNewJobOffer != null)
						cdtmrNewJobOffer.cancel();
					General.ShowToastLong(NewJobOfferActivity.this, "Job offer accepted.");
					// When ETA options are hidden, the stored offer status is cleared here and the
					// job detail screen opens with JobType 1 if a job was stored; otherwise the
					// ETA screen opens and the stored status is left in place.
					if (General.session.getProviderSettings().HideEtaOptions) {
						General.RemoveJobOfferStatusFromDevice();
						if (General.session.SelectedJobDetail != null) {
							Intent intent1 = new Intent(NewJobOfferActivity.this, JobDetailActivity.class);
							intent1.putExtra("JobType", 1);
							startActivity(intent1);
						} else {
							General.ShowMessage(NewJobOfferActivity.this, "Job Detail", "Job not found.");
						}
					} else {
						Intent intent1 = new Intent(NewJobOfferActivity.this, SubmitJobETAActivity.class);
						startActivity(intent1);
					}
					// The popup finishes on every successful accept, including when no job detail
					// was found and only a message was shown.
					finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}
}
