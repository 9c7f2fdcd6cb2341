/*
 * Displays one standby job in a popup and lets the driver move it through dispatch statuses.
 * onCreate takes the StandbyJobDetail from the intent, binds it through FillJobOfferDetail and
 * fillJobDetails, and starts polling GetJobStats for new job, packet or standby offers, which
 * raise a toast panel and, for job offers, a per-second countdown. While the screen is resumed, a
 * one-minute timer re-fetches the job with GetStandbyJobDetail and rebinds it. Status buttons take
 * their next status from dconfig, may ask for confirmation and send UpdateJobStatus2. GPS settings
 * can keep a button disabled until the device nears the dropoff, re-checked every 20 seconds.
 * onPause stops the refresh timer and onDestroy cancels the rest.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.RejectedExecutionException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AcknowledgeStandbyJobInput;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.EnableJobStatusWithGPSSettings;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobDocumentDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobCustomField;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocationDisplayFormat;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobAction;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateStandbyJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateStandbyJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

/**
 * All view references, timers and job state live in instance fields. Background tasks write
 * selectedStandbyJobDetails and the offer fields, and their onPostExecute methods apply the
 * results on the UI thread.
 */
public class StandbyJobDetailActivity extends PopupActivity{

	/**
	 * The job being shown. The refresh, acknowledge and update tasks replace this whole object
	 * with the server response on their worker threads. Any value copied from it earlier, such as
	 * a button label or the navigation target, describes the job as it was at that bind.
	 */
	StandbyJobDetail						selectedStandbyJobDetails;

	/**
	 * Results of the last offer poll; an empty string means no such offer. onPostExecute of
	 * AsyncProcessCheckNewJobOffer checks them in this order, so a job offer wins over a packet
	 * offer, which wins over a standby job offer.
	 */
	String sNewJobOfferPopupResNo = "";
	String sNewPacketOfferPopupId = "";
	String sNewStandbyJobOfferPopupId = "";

	/**
	 * Countdown for a job offer: timerPopup runs ttNewJobOfferPopup once a second while
	 * blIsPopupLive is true. blIsPacketPopupLive marks a shown packet or standby offer, which has
	 * no countdown.
	 */
	Timer timerPopup = null;
	TimerTask ttNewJobOfferPopup = null;
	boolean blIsPopupLive = false;
	boolean blIsPacketPopupLive = false;
	/**
	 * Absolute expiry time of the offer in device milliseconds, derived in onPostExecute from the
	 * seconds left plus System.currentTimeMillis().
	 */
	long iStartTimePopup;
	/**
	 * Seconds since the provider dispatched the offer, by the provider's clock. The countdown task
	 * adds one per tick and ends the offer once this exceeds the provider's accept/reject timeout.
	 */
	long iSecondsSinceJobOfferedPopup;

	/**
	 * tmrCheckNewJobOffer polls for offers from onCreate until onDestroy or disposeMe.
	 * tmrRefreshJobDetail refreshes the job once a minute and exists only between onResume and
	 * onPause or a status update.
	 */
	Timer tmrCheckNewJobOffer = null;
	Timer tmrRefreshJobDetail = null;

	/**
	 * Dispatch time of the offered job, and the device-minus-provider clock difference in
	 * milliseconds. Both are also copied into General.session.
	 */
	Date dtNewJobPopupDispatchDateTimeActualGMT;
	long iProviderDateTimeDifferenceWithLocal;

	/**
	 * UpdateButtonClick and setStatusByDistanceAndDurationSettings match the four status buttons
	 * to next statuses through their view tags "1" to "4". Each overlay TextView covers its button
	 * with the remaining distance while GPS gating keeps the button disabled.
	 */
	Button btnUpdateButton1;
	Button btnUpdateButton2;
	Button btnUpdateButton3;
	Button btnUpdateButton4;

	TextView tvUpdateButton4Overlay;
	TextView tvUpdateButton3Overlay;
	TextView tvUpdateButton2Overlay;
	TextView tvUpdateButton1Overlay;

	Button btnFlightInfoDropoff;

	Button btnDirectionsDropoff;

	Button btnMap;
	Button btnDone;

	ListView lvPaymentInfoList;

	TextView txvHeading;

	TextView txvTimeoutLabel;

	TextView txvResNo;

	TextView txvPassengerDetail1;
	TextView txvPassengerDetail2;

	TextView txvText1;

	TextView txvDropoff;


	LinearLayout bottomButtons;

	LinearLayout llUpdateButtons;
	LinearLayout llUpdateButtons2;

	TextView txvResNoLabel;
	TextView txvTimeout;

	boolean blFlightInfoDropoff = false;
/**
 * Dispatch configuration for the job's current status. Its nextDispatchStatusPrimary, Alternate,
 * 3rd and 4th fields give the status each button moves the job to, with -1 meaning no button. It
 * is null until FillJobOfferDetail, onResume or the custom status listener looks it up.
 */
DispatchStatusConfig dconfig = null;
	ProgressBar prgbJobRefresh;

	GetJobDocumentDetailInput inputGetJobDocumentDetail = null;
	PropertyInfo piDocumentItems = null;

	/**
	 * Keeps the geocoded dropoff position so that later binds can reuse it, since their freshly
	 * parsed job again lacks a coordinate, instead of geocoding again. A latitude of 0 counts as
	 * not found yet.
	 */
	GeoCoordinate dropoffCoordinate;

Button btnUp;
Button btnDown;

/**
 * Offer toast panel. The Up and Down buttons pin it to the top or the bottom of its parent.
 */
RelativeLayout rlNewJobOfferToast;
RelativeLayout rlTimeout;

ScrollView scvJobDetail;

String title = "";

  Location currentLocation;
  String sStandbyJobId;

  TextView txvRunTypeLabel = null;
  TextView txvRunType = null;
  EnableJobStatusWithGPSSettings enableJobStatusWithGPSSettings = null;
  /**
   * True only until the first fillJobDetails call, which therefore geocodes the dropoff whatever
   * dropoffCoordinate holds.
   */
  private boolean firstRun = true;
  TextView txvDropoffLocationPhoneNumberLabel = null;

  TextView txvDropoffLocationActualWTMinutesLabel = null;


  TextView txvDropoffLocationBilledWTMinutesLabel = null;

  TextView txvJobStatusLabel = null;
  ListView lstvJobDetailsStops = null;
  LinearLayout llJobDetailsStops = null;
  LinearLayout llPickupLayout = null;
  LinearLayout llJobDetailPart2 = null;
  LinearLayout llJobDetailDropoffLayout = null;
  LinearLayout llExtraInfo = null;
  LinearLayout llJobDetailsMain = null;
  Button btnNavigateDropoff = null;
  LinearLayout llJobDropoffButtons = null;
  LinearLayout llDropoffLocationPhoneNumber = null;
  TextView txvDropoffLocationPhoneNumber = null;
  LinearLayout llDropoffLocationActualWTMinutes = null;
  TextView txvDropoffLocationActualWTMinutes = null;
  LinearLayout llDropoffLocationBilledWTMinutes = null;
  TextView txvDropoffLocationBilledWTMinutes = null;
  TextView txvNewJobOfferLabel = null;
  TextView txvDropoffLabel = null;

  /**
   * Pipe-separated map addresses written as a side effect of getFormattedAddress. They are static,
   * so every instance and every caller of that method shares the last value written.
   */
  static String sPickupAddressForMap;
  static String sDropoffAddressForMap;

  public int CONST_BOOK_IN_OUT = 1;
  public int CONST_BOOK_IN = 2;
  public int CONST_BOOK_OUT = 3;
  /**
   * Filled by showDirectionsAlertButton on each bind: the locations that carry directions, a title
   * with one bullet line per such location, and the first view that has directions.
   */
  ArrayList<JobLocation> listOfLocationsWithDirections = new ArrayList<JobLocation>();
  String sAlertDirections = "";
  View viewAlertDirectionsFirstView;

  /**
   * Guards automatic status sending. It is set before an auto-send click and in the update task's
   * onPreExecute. It is cleared in onPostExecute, on No, or when the confirmation dialog is
   * cancelled, so the 20-second GPS re-check cannot start a second update or dialog while one is
   * pending.
   */
  boolean blIsStatusAutoUpdateRunning = false;
  int viewTop = 0;
  int viewRight = 0;
  /**
   * Filled by UpdateButtonClick with the tapped button's position in its window.
   */
  int[] viewCoordinates = new int[2];
  /**
   * A black circle between two spaces, used to separate fields in display text.
   */
  String sFieldSeparator = " \u25cf ";


	/**
	 * Setup order matters. The theme and the no-title feature must be applied before
	 * setContentView inflates the layout, or Android rejects the feature request. Controls are
	 * found before events are attached and before the job is bound, because both use the fields
	 * that FindAllControls fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			if (!General.isTablet(this) && !General.isTabletAndLandscape(this)) {
				setTheme(R.style.MyTheme);
			}
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.standbyjobdetail);

			super.onCreate(savedInstanceState);

			// Tapping outside the popup window does not close it; the driver leaves with Done.
			this.setFinishOnTouchOutside(false);

			// Starts with no position; fillJobDetails treats a latitude of 0 as nothing found yet.
			dropoffCoordinate = new GeoCoordinate();

			enableJobStatusWithGPSSettings = General.session.providerSettings.enableJobStatusWithGPSSettings;

			SetHeightWidth();

			// While custom dispatch statuses are not loaded, they load asynchronously and
			// listenerFillJobDetails rebinds the job once they arrive, since dconfig depends on
			// them.
			try {
				if (!General.session.customDispatchStatusLoaded) {
					intializeCustomDispatchStatusssConfigs();
				}
			} catch (Exception e1) {
				General.SendError(e1);
			}
			FindAllControls();
			attachEvents();

			Bundle extras = getIntent().getExtras();
			// The job arrives in the extras under "standbyJobOfferDetails". If the extras are
			// missing, the exception reaches the outer catch and the screen stays unbound, with
			// its scroll view hidden.
			selectedStandbyJobDetails = (StandbyJobDetail) extras.getSerializable("standbyJobOfferDetails");

			FillJobOfferDetail();
			try {
				// The first poll runs at once (delay 0) and then every
				// NewJobOfferCheckingTimeInMiliSecond. The serial executor queues each poll behind
				// the previous one, so two polls do not overlap when writing the shared offer
				// fields.
				tmrCheckNewJobOffer = new Timer();
				tmrCheckNewJobOffer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							new AsyncProcessCheckNewJobOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						} catch (RejectedExecutionException e) {
							General.SendError(e);
						}
					}
				}, 0, General.NewJobOfferCheckingTimeInMiliSecond);
			} catch (Exception e) {
				General.SendError(e);
			}
			// setupUI receives the view three parents above the heading, which serves as the root
			// of the popup content.
			General.setupUI(((View)txvHeading.getParent().getParent().getParent()),this);

		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * The window size depends on orientation, so it is recalculated whenever the configuration
	 * changes without the activity being recreated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Checks the orientation of the screen
		SetHeightWidth();
	}

	/**
	 * A tablet in landscape gets a fixed popup width from resources and a height that wraps the
	 * content. Every other device and orientation fills the screen.
	 */
	public void SetHeightWidth(){
		if (General.isTabletAndLandscape(this)) {
			int width = getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width);
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			getWindow().setLayout(width, height);
		}else getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * Registers this screen as the current activity. When the session already says the job detail
	 * screen is open, it also clears the app's notification.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		General._CurrentActivity = this;
		try {
			if (General.session.IsInJobDetailScreen) {
				General.RemoveNotification(this);			
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Rebuilds the directions summary from scratch on each bind, and only the destination is
	 * examined. If its Directions text is non-blank, the destination is added to the list, a
	 * bullet line "Dropoff" is appended to the alert title, and the dropoff label becomes the
	 * first view with directions. That view is kept once set, so later binds do not move it.
	 */
	private void showDirectionsAlertButton() {
		try {
                sAlertDirections = getResources().getString(R.string.text_jobdetails_directions_alert_title);
                listOfLocationsWithDirections.clear();
            } catch (Exception e) {
                General.SendError(e);
            }

			try {
                if (selectedStandbyJobDetails.destination.Directions != null) {
                    if (selectedStandbyJobDetails.destination.Directions.trim().length() > 0) {
                        listOfLocationsWithDirections.add(selectedStandbyJobDetails.destination);
                        if(viewAlertDirectionsFirstView == null){
                            viewAlertDirectionsFirstView = txvDropoffLabel;
                        }
                        sAlertDirections += "\n" + "\u2022 Dropoff";
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
            }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Marks the job detail screen as open and closes it at once if the app has signed off.
	 * Otherwise it refreshes dconfig for the current status and restarts the one-minute refresh
	 * timer, whose first run fetches the job immediately.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			General._CurrentActivity = this;
		} catch (Exception e) {
			General.SendError(e);
		}
		try {
			General.session.IsInJobDetailScreen = true;

			// Returning here skips the refresh timer, so a signed-off session never polls the job
			// from this screen.
			if (General.blIsAppSignOff) {finish();return;}

			try {
				if (!General.session.customDispatchStatusLoaded) {
					intializeCustomDispatchStatusssConfigs();
				} else {
					dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
				}
			} catch (Exception e1) {
				General.SendError(e1);
			}

			StartRefreshTimer();

		} catch (Exception e) {
			General.SendError(e);
		}
	}


	/**
	 * Stops only the job refresh timer and clears the screen flag. The offer polling timer keeps
	 * running while the screen is paused and is cancelled in onDestroy.
	 */
	@Override
	protected void onPause() {
		General.clearReferences(this);

		StopRefreshTimer();

		try {
		 	General.session.IsInJobDetailScreen = false;
		} catch (Exception e) {
			General.SendError(e);
		}
		
		super.onPause();
	}

	/**
	 * Each timer and runnable is released in its own try block, so a failure on one cannot skip
	 * the rest.
	 */
	@Override
	protected void onDestroy() {
		General.clearReferences(this);

		try {
			if (tmrCheckNewJobOffer != null) {
				tmrCheckNewJobOffer.cancel();
				tmrCheckNewJobOffer = null;
			}
		} catch (Exception e) {}
		
		try {
			if (TimerRefreshJobDetail != null) {
				TimerRefreshJobDetail = null;
			}
		} catch (Exception e) {}

		try {
			if (ttNewJobOfferPopup != null) {
				ttNewJobOfferPopup.cancel();
				ttNewJobOfferPopup = null;
			}
		} catch (Exception e) {}

		try {
			if (tmrRefreshJobDetail != null) {
				tmrRefreshJobDetail.cancel();
				tmrRefreshJobDetail = null;				
			}
		} catch (Exception e) {}

		try {
			if (tmrUpdateJobStatusButtons != null) {
				tmrUpdateJobStatusButtons.cancel();
				tmrUpdateJobStatusButtons = null;
			}
		} catch (Exception e) {}

		try {
			if (timerPopup != null) {
				timerPopup.cancel();
				timerPopup = null;
			}
		} catch (Exception e) {}

		try {
			if (ttNewJobOfferPopup != null) {
				ttNewJobOfferPopup.cancel();
				ttNewJobOfferPopup = null;
			}
		} catch (Exception e) {}

		try {
			if (TimerJobOfferPopup_Tick != null) TimerJobOfferPopup_Tick = null;
		} catch (Exception e) {}

		try {
			if (TimerJobOfferPopup_End != null) TimerJobOfferPopup_End = null;
		} catch (Exception e) {}

		try {
			if (TimerRunnableUpdateJobStatusButtons != null) TimerRunnableUpdateJobStatusButtons = null;
		} catch (Exception e) {}

		try {StopRefreshTimer();} catch (Exception e) {}
		try {StopUpdateStatusButtonsTimer();} catch (Exception e) {}
		// The popup timer is left alone while a packet or standby offer is shown. CancelPopupTimer
		// would clear blIsPacketPopupLive, and disposeMe needs that flag to open the pending
		// packet offer details.
		try {if (!blIsPacketPopupLive) CancelPopupTimer();} catch (Exception e) {}

		disposeMe();
		super.onDestroy();
	}

	/**
	 * Re-evaluates the status buttons every 20 seconds on the UI thread, starting at once. The
	 * null check makes repeated starts harmless, since setStatusByDistanceAndDurationSettings
	 * calls this for every visible button on every evaluation.
	 */
	Timer tmrUpdateJobStatusButtons;
	protected void StartUpdateStatusButtonsTimer(){
		try {
			if (tmrUpdateJobStatusButtons == null) {
				tmrUpdateJobStatusButtons = new Timer();
				TimerTask tt = new TimerTask() { public void run() { runOnUiThread(TimerRunnableUpdateJobStatusButtons);}};
				tmrUpdateJobStatusButtons.schedule(tt, 0, 20000);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Cancels the button re-check timer and drops it, so a later StartUpdateStatusButtonsTimer
	 * creates a fresh one; a cancelled Timer cannot be scheduled again.
	 */
	protected void StopUpdateStatusButtonsTimer(){
		try {
			if (tmrUpdateJobStatusButtons != null) tmrUpdateJobStatusButtons.cancel();
			tmrUpdateJobStatusButtons = null;
		} catch (Exception e) {
			General.SendError(e);
		}		
	}

	/**
	 * Starts the one-minute job refresh unless it is already running, and the first refresh fires
	 * immediately. UpdateJobStatus stops it so a refresh cannot rebind while an update is in
	 * flight, and a successful update starts it again.
	 */
	protected void StartRefreshTimer(){
		try {
			
			if (tmrRefreshJobDetail == null) {
				tmrRefreshJobDetail = new Timer();
				TimerTask tt = new TimerTask() {
					public void run() {	runOnUiThread(TimerRefreshJobDetail);}};
				tmrRefreshJobDetail.schedule(tt, 0, (60000));
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * Cancels and drops the refresh timer. A cancelled Timer cannot be reused, so the next start
	 * builds a new one.
	 */
	protected void StopRefreshTimer(){
		try {
			if (tmrRefreshJobDetail != null) tmrRefreshJobDetail.cancel();
			tmrRefreshJobDetail = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Only RESULT_OK results are handled. Request 81 returns from UpdateRidePricingActivity, 82
	 * carries a flag asking for a price update after submit, and 83 returns from
	 * JobDetailStopBeginActivity; other codes are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 81: try {
					// Result of the Update Ride Pricing screen
					if (General.session.providerSettings.pricingSettings.updateRidePricingSubmitOption == 1){
						// With submit option 1, the pricing result closes this screen through the
						// Done listener, which calls finish. Any other option rebinds the job,
						// then opens the signature screen when pricing is suppressed, or otherwise
						// ReviewRidePricingActivity with refresh and next enabled.
						btnDone.performClick();
					}else{
						FillJobOfferDetail();
						try {
							if (General.session.providerSettings.pricingSettings.suppressPricingOption == 1) {
								Intent intent =new Intent(this, ServiceAckAndSignatureActivity.class);
								this.startActivity(intent);
								return;
							}
							Intent ridePricingActivity = new Intent(this, ReviewRidePricingActivity.class);
							ridePricingActivity.putExtra("JobDetailReviewRidePriceShowRefresh",true);
							ridePricingActivity.putExtra("JobDetailReviewRidePriceShowNext", true);
							ridePricingActivity.putExtra("JobDetailReviewRidePriceTitle",getResources().getString(R.string.ReviewRidePriceTitle));
							ridePricingActivity.putExtra("JobType", 0);
							this.startActivity(ridePricingActivity);
						} catch (Exception e) {
							General.SendError(e);
						}							
					}						
				} catch (Exception e) {
					General.SendError(e);
				}
					break;
				case 82: try {
					// A null Intent or Bundle throws here and is only logged. When the flag is
					// true, the pricing screen opens for request 81 and the job is rebound;
					// otherwise the screen disposes its offer state and finishes.
					Bundle b = data.getExtras();
					boolean blUpdateRidePrice = false;
					try {
						blUpdateRidePrice = b.getBoolean("JobDetailUpdateRidePriceAfterSubmit");
					} catch (Exception e) {
						General.SendError(e);
					}
					if (blUpdateRidePrice) {
						Intent intent = new Intent(this, UpdateRidePricingActivity.class);
						intent.putExtra("JobDetailUpdateRidePriceAfterSubmit",true);
						this.startActivityForResult(intent, 81);							
						FillJobOfferDetail();
					} else {
						disposeMe();
						finish();															
					}
				} catch (Exception e) {
					General.SendError(e);
				}
					break;
				case 83: try {
					// Result of the JobDetailStopBeginActivity
					Bundle b = data.getExtras();
					// An empty ResultDescription means the stop-begin step succeeded, and the job
					// is refreshed; a non-empty one is shown as an error. A missing description is
					// null, so length() throws and the case ends with only a log entry.
					String sResultDescription = "";
					try {
						sResultDescription = b.getString("ResultDescription");
						if (sResultDescription.length()>0){
							General.ShowMessage(this, "Error", sResultDescription);
						}else {
							// Refresh the Job Details
							new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (Exception e) {
						General.SendError(e);
					}						
				} catch (Exception e) {
					General.SendError(e);
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * On SDK levels below 7, the back key is routed to onBackPressed by hand. The key event is
	 * still passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
    	return super.onKeyDown(keyCode, event);
    }

	/**
	 * Back does nothing, so the driver leaves only through Done or through a flow that finishes
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		// Back is disabled on this screen
	}

	/**
	 * Looks up every view used later and applies the custom offer texts and the zoomed font sizes.
	 * The lookups must finish before attachEvents and FillJobOfferDetail, which dereference these
	 * fields.
	 */
	private void FindAllControls(){
		try {
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) txvHeading.setText(R.string.title_job_detail);
			btnDone = (Button) findViewById(R.id.btnDone);
			txvResNo = (TextView) findViewById(R.id.txvResNo);
			txvResNoLabel = (TextView) findViewById(R.id.txvResNoLabel);
			txvPassengerDetail1 = (TextView) findViewById(R.id.txvPassengerDetail1);
			txvPassengerDetail2 = (TextView) findViewById(R.id.txvPassengerDetail2);
			txvText1 = (TextView) findViewById(R.id.txvText1);
			txvTimeoutLabel = (TextView) findViewById(R.id.txvTimeoutLabel);
			btnMap = (Button) findViewById(R.id.btnMap);

			llUpdateButtons = (LinearLayout) findViewById(R.id.llUpdateButtons);
			llUpdateButtons2 = (LinearLayout) findViewById(R.id.llUpdateButtons2);

			btnUpdateButton1 = (Button) findViewById(R.id.btnUpdateButton1);
			btnUpdateButton2 = (Button) findViewById(R.id.btnUpdateButton2);
			btnUpdateButton3 = (Button) findViewById(R.id.btnUpdateButton3);
			btnUpdateButton4 = (Button) findViewById(R.id.btnUpdateButton4);
			
			tvUpdateButton4Overlay = (TextView) findViewById(R.id.tvUpdateButton4Overlay);
			tvUpdateButton3Overlay = (TextView) findViewById(R.id.tvUpdateButton3Overlay);
			tvUpdateButton2Overlay = (TextView) findViewById(R.id.tvUpdateButton2Overlay);
			tvUpdateButton1Overlay = (TextView) findViewById(R.id.tvUpdateButton1Overlay);

			// The buttons are enabled here. setEnableUpdateButtons(false) then only applies
			// hideEtaOptionsIfNecessary, which changes nothing while dconfig is null.
			btnUpdateButton1.setEnabled(true);
			btnUpdateButton2.setEnabled(true);
			btnUpdateButton3.setEnabled(true);
			btnUpdateButton4.setEnabled(true);

			setEnableUpdateButtons(false);

			txvDropoff = (TextView) findViewById(R.id.txvDropoff);
			btnDirectionsDropoff = (Button) findViewById(R.id.btnDirectionsDropoff);
			btnFlightInfoDropoff = (Button) findViewById(R.id.btnFlightInfoDropoff);
			lvPaymentInfoList = (ListView) findViewById(R.id.lvPaymentInfoList);

			bottomButtons = (LinearLayout) findViewById(R.id.bottomButtons);

			scvJobDetail = (ScrollView) findViewById(R.id.scvJobDetail);

			prgbJobRefresh = (ProgressBar) findViewById(R.id.prgbJobRefresh);

			// The detail area stays invisible until fillJobDetails has bound the job and makes it
			// visible as its last step.
			scvJobDetail.setVisibility(View.INVISIBLE);

			rlTimeout = (RelativeLayout) findViewById(R.id.rlTimeout);
			rlNewJobOfferToast = (RelativeLayout) findViewById(R.id.rlNewJobOfferToast);
			btnDown = (Button) findViewById(R.id.btnDown);
			btnUp = (Button) findViewById(R.id.btnUp);
			txvTimeout = (TextView) findViewById(R.id.txvTimeout);

			llExtraInfo = (LinearLayout) findViewById(R.id.llExtraInfo);


			LinearLayout llJobDetailPart1 = (LinearLayout) findViewById(R.id.llJobDetailPart1);
			llJobDetailPart2 = (LinearLayout) findViewById(R.id.llJobDetailPart2);
			llJobDetailDropoffLayout = (LinearLayout) findViewById(R.id.llJobDetailPart4);
			// Divider padding is cleared only when the layout contains the first detail section,
			// and the other two sections are then expected alongside it.
			if (llJobDetailPart1 != null) {
				llJobDetailPart1.setDividerPadding(0);
				llJobDetailPart2.setDividerPadding(0);
				llJobDetailDropoffLayout.setDividerPadding(0);
			}

			txvRunTypeLabel = (TextView) findViewById(R.id.txvRunTypeLabel);
			txvRunType = (TextView) findViewById(R.id.txvRunType);
			txvDropoffLocationPhoneNumberLabel = (TextView) findViewById(R.id.txvDropoffLocationPhoneNumberLabel);
			txvDropoffLocationActualWTMinutesLabel = (TextView) findViewById(R.id.txvDropoffLocationActualWTMinutesLabel);
			txvDropoffLocationBilledWTMinutesLabel = (TextView) findViewById(R.id.txvDropoffLocationBilledWTMinutesLabel);
			txvJobStatusLabel = (TextView) findViewById(R.id.txvJobStatusLabel);
			lstvJobDetailsStops = (ListView) findViewById(R.id.lstvJobDetailsStops);
			llJobDetailsStops = (LinearLayout) findViewById(R.id.llJobDetailsStops);
			llPickupLayout = (LinearLayout) findViewById(R.id.llPickupLayout);
			llJobDetailsMain = (LinearLayout) findViewById(R.id.llJobDetailsMain);
			btnNavigateDropoff = (Button) findViewById(R.id.btnNavigateDropoff);
			llJobDropoffButtons = (LinearLayout) findViewById(R.id.llJobDropoffButtons);
			llDropoffLocationPhoneNumber = (LinearLayout) findViewById(R.id.llDropoffLocationPhoneNumber);
			txvDropoffLocationPhoneNumber = (TextView) findViewById(R.id.txvDropoffLocationPhoneNumber);
			llDropoffLocationActualWTMinutes = (LinearLayout) findViewById(R.id.llDropoffLocationActualWTMinutes);
			txvDropoffLocationActualWTMinutes = (TextView) findViewById(R.id.txvDropoffLocationActualWTMinutes);
			llDropoffLocationBilledWTMinutes = (LinearLayout) findViewById(R.id.llDropoffLocationBilledWTMinutes);
			txvDropoffLocationBilledWTMinutes = (TextView) findViewById(R.id.txvDropoffLocationBilledWTMinutes);
			txvNewJobOfferLabel = (TextView) findViewById(R.id.txvNewJobOfferLabel);
			txvDropoffLabel = (TextView) findViewById(R.id.txvDropoffLabel);

			// Custom offer prompts replace the layout texts only when the provider has custom text
			// and each string is non-empty.
			try {
				if (General.session.providerSettings.HasCustomJobOfferText){
						if(General.customJobOfferText.JobOfferAlertPromptShort != null && !General.customJobOfferText.JobOfferAlertPromptShort.isEmpty()){
							txvText1.setText(General.customJobOfferText.JobOfferAlertPromptShort);
						}
						if(General.customJobOfferText.JobOfferAlertNoResponseWarningShort != null && !General.customJobOfferText.JobOfferAlertNoResponseWarningShort.isEmpty()){
							txvTimeoutLabel.setText(General.customJobOfferText.JobOfferAlertNoResponseWarningShort);
						}
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			setZoomTextSize();

		} catch (Exception e) {
			General.SendError(e);
}
	}

	/**
	 * Each size comes from a dimension resource read as text, and the part before the last '.' is
	 * parsed, so a value such as "16.0sp" gives 16. It is then multiplied by the
	 * JobDetailZoomFactor stored on the device, or by 1 when none is stored, so 16 with a factor
	 * of 1.25 becomes 20 sp. A fractional size is truncated first: "14.5sp" counts as 14.
	 */
	private void setZoomTextSize() {
		// Scales the font sizes by the stored zoom factor
		double zoomFactor = 1;
		String sFontSize = this.getResources().getString(R.dimen.job_details_text_view_size);
		double iFlontSize = Double.valueOf(sFontSize.substring(0,sFontSize.lastIndexOf('.')));
		String sZoomFactor;
		if (!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
		{
			sZoomFactor=General.GetFromDevice("JobDetailZoomFactor");
			zoomFactor=Double.valueOf(sZoomFactor);
		}
		iFlontSize=iFlontSize*zoomFactor;
		txvResNoLabel.setTextSize((float)iFlontSize);
		txvResNo.setTextSize((float)iFlontSize);
		txvRunTypeLabel.setTextSize((float)iFlontSize);
		txvRunType.setTextSize((float)iFlontSize);
		txvJobStatusLabel.setTextSize((float)iFlontSize);
		txvDropoffLabel.setTextSize((float)iFlontSize);
		txvDropoff.setTextSize((float) iFlontSize);

		String sFontSizePassenger = this.getResources().getString(R.dimen.job_details_text_view_size);
		double iFlontSizePassenger = Double.valueOf(sFontSizePassenger.substring(0,sFontSizePassenger.lastIndexOf('.')))*zoomFactor;
		txvPassengerDetail1.setTextSize((float)iFlontSizePassenger);
		txvPassengerDetail2.setTextSize((float) iFlontSizePassenger);
		txvDropoffLocationPhoneNumberLabel.setTextSize((float)iFlontSizePassenger);
		txvDropoffLocationPhoneNumber.setTextSize((float) iFlontSizePassenger);

		txvDropoffLocationActualWTMinutesLabel.setTextSize((float)iFlontSizePassenger);
		txvDropoffLocationActualWTMinutes.setTextSize((float) iFlontSizePassenger);

		txvDropoffLocationBilledWTMinutesLabel.setTextSize((float)iFlontSizePassenger);
		txvDropoffLocationBilledWTMinutes.setTextSize((float) iFlontSizePassenger);

		// The timeout countdown and the offer label use the general text size resource instead of
		// the job detail one, scaled by the same factor.
		String sFontSizeTimeout = this.getResources().getString(R.dimen.text_view_size);
		double iFlontSizeTimeout = Double.valueOf(sFontSizeTimeout.substring(0,sFontSizeTimeout.lastIndexOf('.')))*zoomFactor;
		txvTimeout.setTextSize((float)iFlontSizeTimeout);
		txvNewJobOfferLabel.setTextSize((float)iFlontSizeTimeout);

	}

	/**
	 * With blEnable true, shows each button whose next status is not -1 and applies GPS gating to
	 * it; with false, visibility is left alone. Either way it ends with hideEtaOptionsIfNecessary,
	 * so buttons for status 112 stay hidden under HideEtaOptions even after being made visible
	 * here. dconfig must be set when blEnable is true.
	 */
	private void setEnableUpdateButtons(final boolean blEnable){
		// Enables the Update Job Status buttons based on the current status when called from the refresh timer
		if (blEnable) {
			if (dconfig.nextDispatchStatusPrimary != -1) {
				btnUpdateButton1.setVisibility(View.VISIBLE);
				setStatusByDistanceAndDurationSettings(btnUpdateButton1,tvUpdateButton1Overlay);
			}
			if (dconfig.nextDispatchStatusAlternate != -1) {
				btnUpdateButton2.setVisibility(View.VISIBLE);
				setStatusByDistanceAndDurationSettings(btnUpdateButton2,tvUpdateButton2Overlay);				
			}
			if (dconfig.nextDispatchStatus3rd != -1) {
				btnUpdateButton3.setVisibility(View.VISIBLE);
				setStatusByDistanceAndDurationSettings(btnUpdateButton3,tvUpdateButton3Overlay);				
			}
			if (dconfig.nextDispatchStatus4th != -1) {
				btnUpdateButton4.setVisibility(View.VISIBLE);
				setStatusByDistanceAndDurationSettings(btnUpdateButton4,tvUpdateButton4Overlay);				
			}
		}

		hideEtaOptionsIfNecessary();
	}

	/**
	 * Decides whether a status button may be pressed now. Any GPS option starts the 20-second
	 * re-check timer, and the overlay is hidden so that only a failing check shows it again. The
	 * button tag picks which next status to test: 120 uses the OL distance check, 170 the NDO
	 * check and 180 the OVER check, each only when its option is on and the dropoff qualifies.
	 * Every other status, and any exception, leaves the button enabled.
	 */
	private void setStatusByDistanceAndDurationSettings(final Button button, TextView tvButtonOverlay){
		if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0 || 
			General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0 ||
			General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL){
			StartUpdateStatusButtonsTimer();
		}
		
		tvButtonOverlay.setVisibility(View.GONE);
		
		if (button.getTag().toString().equals("1")){
			// This is the 1st Button
			if (120 == dconfig.nextDispatchStatusPrimary){
				try {
					// The OL gate applies unless the dropoff location type is 3. The button is
					// disabled, and checkDistanceFromLocationForOL decides whether to enable it
					// again.
					if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && selectedStandbyJobDetails.destination.JobLocationType != 3){
						// Do not enable the button until we are close to the landmark.
						button.setEnabled(false);
						checkDistanceFromLocationForOL(button, tvButtonOverlay);
					}else button.setEnabled(true);						
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (170 == dconfig.nextDispatchStatusPrimary){
				try {
					// NDO gating needs a dropoff coordinate with non-zero latitude and longitude
					// and a location type other than 3. Without one, the distance cannot be
					// measured and the button is simply enabled.
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForNDO(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (180 == dconfig.nextDispatchStatusPrimary){
				try {
					// OVER gating uses the same coordinate test as NDO, but with its own option
					// and thresholds.
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForOVER(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else button.setEnabled(true);
		}
		else if (button.getTag().toString().equals("2")){
			// This is the 2nd Button
			if (120 == dconfig.nextDispatchStatusAlternate){
				try {
					// Here the OL gate is skipped when the landmark name contains "AS DIRECTED",
					// compared in upper case so any casing matches.
					if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && 
							!selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
						// Do not enable the button until we are close to the landmark.
						button.setEnabled(false);
						checkDistanceFromLocationForOL(button, tvButtonOverlay);
					}else button.setEnabled(true);						
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (170 == dconfig.nextDispatchStatusAlternate){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForNDO(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (180 == dconfig.nextDispatchStatusAlternate){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForOVER(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else button.setEnabled(true);
		}
		else if (button.getTag().toString().equals("3")){
			// This is the 3rd Button
			if (120 == dconfig.nextDispatchStatus3rd){
				try {
					if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && 
							!selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
						// Do not enable the button until we are close to the landmark.
						button.setEnabled(false);
						checkDistanceFromLocationForOL(button, tvButtonOverlay);
					}else button.setEnabled(true);						
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (170 == dconfig.nextDispatchStatus3rd){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForNDO(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (180 == dconfig.nextDispatchStatus3rd){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForOVER(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else button.setEnabled(true);
		}	
		else {
			// This is the 4th button
			if (120 == dconfig.nextDispatchStatus4th){
				try {
					if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && 
							!selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
						// Do not enable the button until we are close to the landmark.
						button.setEnabled(false);
						checkDistanceFromLocationForOL(button, tvButtonOverlay);
					}else button.setEnabled(true);						
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (170 == dconfig.nextDispatchStatus4th){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForNDO(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else if (180 == dconfig.nextDispatchStatus4th){
				try {
					if (selectedStandbyJobDetails.destination.Coordinate != null &&
							selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
							selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 &&
							selectedStandbyJobDetails.destination.JobLocationType != 3) {
						if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							// Do not enable the button until we are close to the destination as per options
							button.setEnabled(false);
							checkDistanceFromLocationForOVER(button, tvButtonOverlay);
						}else button.setEnabled(true);						
					}else button.setEnabled(true);
				} catch (Exception e) {
					General.SendError(e);
					button.setEnabled(true);
				}
			}
			else button.setEnabled(true);
		}					
	}
	
	/**
	 * Run on the UI thread by the 20-second timer. It shows the buttons again and repeats the GPS
	 * checks, which is how a disabled button becomes enabled as the vehicle approaches.
	 */
	private Runnable TimerRunnableUpdateJobStatusButtons = new Runnable() {
        @Override
        public void run()
            {
                try {
					EnableUpdateButtons();
				} catch (Exception e) {
					General.SendError(e);
				}
            }
    };

    private void EnableUpdateButtons(){
    	try {
			setEnableUpdateButtons(true);
		} catch (Exception e) {
			General.SendError(e);
		}
    }
	
	/**
	 * Run on the UI thread by the one-minute refresh timer. The refresh uses the thread pool, so
	 * it does not wait behind the serial offer polls.
	 */
	private Runnable TimerRefreshJobDetail = new Runnable() {
        @Override
        public void run()
            {
                new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
    };

	/**
	 * Done only finishes the screen, and Map opens the standby job on a map, passing the whole job
	 * under "StandbyJob". Up and Down move the offer toast between the top and bottom of its
	 * parent and swap which arrow is visible. Each status button goes through UpdateButtonClick
	 * with confirmation allowed.
	 */
	private void attachEvents(){
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			
			btnMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {try {
					Intent intent = new Intent(StandbyJobDetailActivity.this,StandbyJobOnMapActivity.class);
					Bundle bundle1= new Bundle();
					bundle1.putSerializable("StandbyJob", selectedStandbyJobDetails);
					intent.putExtras(bundle1);
					startActivity(intent);
				} catch (Exception e) {
					General.SendError(e);
				}
				}
			});


			btnDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replacing the layout params with fresh ones leaves bottom alignment as the
					// only rule, so any earlier top alignment is dropped.
					RelativeLayout.LayoutParams lp =
							new RelativeLayout.LayoutParams(
					            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
					        );
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlNewJobOfferToast.setLayoutParams(lp);
					btnDown.setVisibility(View.INVISIBLE);
					btnUp.setVisibility(View.VISIBLE);
				}
			});


			btnUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout.LayoutParams lp =
							new RelativeLayout.LayoutParams(
					            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
					        );
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rlNewJobOfferToast.setLayoutParams(lp);
					btnUp.setVisibility(View.INVISIBLE);
					btnDown.setVisibility(View.VISIBLE);
				}
			});


			
			btnUpdateButton1.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){UpdateButtonClick(v, true);}
			});

			btnUpdateButton2.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){UpdateButtonClick(v, true);}
			});

			btnUpdateButton3.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){UpdateButtonClick(v, true);}
			});

			btnUpdateButton4.setOnClickListener(new View.OnClickListener(){
				public void onClick(final View v){UpdateButtonClick(v, true);}
			});



		} catch (Exception e) {
			General.SendError(e);
			if (e != null) {
				General.ShowMessage(this, "Error", e.getMessage());
}
		}
	}

	/**
	 * Disables and hides all four status buttons and disables the toast arrows.
	 */
	private void detachEvents(){
		try {
			btnUpdateButton1.setEnabled(false);
			btnUpdateButton2.setEnabled(false);
			btnUpdateButton3.setEnabled(false);
			btnUpdateButton4.setEnabled(false);			
			btnUpdateButton1.setVisibility(View.GONE);
			btnUpdateButton2.setVisibility(View.GONE);
			btnUpdateButton3.setVisibility(View.GONE);
			btnUpdateButton4.setVisibility(View.GONE);
			btnDown.setEnabled(false);
			btnUp.setEnabled(false);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Stops the refresh timer first, so a periodic refresh cannot rebind the screen while the
	 * update is in flight; the update task restarts it on success. When the provider wants vehicle
	 * location updates, a location report is queued on the serial executor. The status update
	 * itself goes to the thread pool with the status as its only argument.
	 */
	private void UpdateJobStatus(final int DispatchStatus, final int UpdateHandlingMethod){
		// Updates the Job Status on the server by calling the UpdateJobStatus2 webservice
		// If successful, the Job Details are refreshed and the status buttons displayed as required
		try {
			StopRefreshTimer();
			// Report the Device Location to the server before updating the Job Status
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0){
				new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
			new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(DispatchStatus));
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * A dropoff of location type 1, the type getFormattedAddress formats as an airport, shows the
	 * flight button; any other type hides it. The listener is replaced on every bind and reads the
	 * job field when clicked, so it uses the latest refreshed values.
	 */
	public void SetMenuActions()
	{try {
		blFlightInfoDropoff = false;
		if (selectedStandbyJobDetails.destination.JobLocationType == 1) {
			blFlightInfoDropoff = true;
		}
	} catch (Exception e) {
		General.SendError(e);
	}
		try {
			
		if (blFlightInfoDropoff) {
			btnFlightInfoDropoff.setVisibility(View.VISIBLE);
			btnFlightInfoDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowFlight(selectedStandbyJobDetails.destination.FlightAirlinePK, selectedStandbyJobDetails.destination.DispatchZoneCode,selectedStandbyJobDetails.standbyJobStartDateTime, selectedStandbyJobDetails.destination.FlightNo,false, false, 0);
				}
			});
		} else btnFlightInfoDropoff.setVisibility(View.GONE);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Returns the first entry of General.DispatchCodes whose status equals the code, or null when
	 * none matches or the list cannot be read.
	 */
	public static DispatchStatusConfig GetStandbyJobDispatchSetting(final int DispatchCode){
		DispatchStatusConfig dStatus = null;	
		try {
			for (int i=0; i < General.DispatchCodes.size(); i++){
				if (DispatchCode == General.DispatchCodes.get(i).dispatchStatus) {dStatus = General.DispatchCodes.get(i);break;}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		return dStatus;
	} 

	/**
	 * Hides all four buttons, then shows one per possible action in list order and labels it with
	 * that status's long description. An action without a matching config keeps the button's
	 * previous text. A null list, or a fifth action, throws inside the loop; the buttons shown so
	 * far stay shown and the error is logged. Clicks still resolve the status from dconfig by
	 * button tag.
	 */
	public void SetUpdateButtons(ArrayList<StandbyJobAction> listOfPossibleStatusUpdates)
	{
		try {
		llUpdateButtons.setVisibility(View.VISIBLE);
		
		btnUpdateButton1.setVisibility(View.GONE);
		btnUpdateButton2.setVisibility(View.GONE);
		btnUpdateButton3.setVisibility(View.GONE);
		btnUpdateButton4.setVisibility(View.GONE);
		DispatchStatusConfig dStatus;
		ArrayList<Button> sttsButtons = new ArrayList<Button>();
		sttsButtons.add(btnUpdateButton1);
		sttsButtons.add(btnUpdateButton2);
		sttsButtons.add(btnUpdateButton3);
		sttsButtons.add(btnUpdateButton4);		
		try {
			for(int i=0; i < listOfPossibleStatusUpdates.size(); i++){
				sttsButtons.get(i).setVisibility(View.VISIBLE);
				dStatus = GetStandbyJobDispatchSetting(listOfPossibleStatusUpdates.get(i).dispatchStatus);
				if (dStatus != null) sttsButtons.get(i).setText(dStatus.longDescription);
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * When the provider hides ETA options, any button whose next status is 112 is hidden together
	 * with its overlay. With dconfig null, nothing changes.
	 */
	private void hideEtaOptionsIfNecessary() {
			try {
				if(dconfig!= null && General.session.providerSettings.HideEtaOptions){
					if(112 == dconfig.nextDispatchStatusPrimary) {
						btnUpdateButton1.setVisibility(View.GONE);
						tvUpdateButton1Overlay.setVisibility(View.GONE);
					}
					if(112 == dconfig.nextDispatchStatusAlternate) {
						btnUpdateButton2.setVisibility(View.GONE);
						tvUpdateButton2Overlay.setVisibility(View.GONE);
					}
					if(112 == dconfig.nextDispatchStatus3rd) {
						btnUpdateButton3.setVisibility(View.GONE);
						tvUpdateButton3Overlay.setVisibility(View.GONE);
					}
					if(112 == dconfig.nextDispatchStatus4th) {
						btnUpdateButton4.setVisibility(View.GONE);
						tvUpdateButton4Overlay.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
	}

	/**
	 * Uses the airport threshold for location type 1 and the address threshold otherwise, and
	 * enables the button only when the straight-line distance is strictly below it. With an
	 * address threshold of 200 m, 150 m enables the button and 250 m disables it with an overlay
	 * reading "Distance to" and 0.16 mi. A distance of -1, meaning it could not be measured, still
	 * ends with the button enabled.
	 */
	private void checkDistanceFromLocationForOL(final Button button, final TextView tvButtonOverlay){

		int intMinimumDistanceAirport = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAirportMeters;
		int intMinimumDistanceAddress = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAddressMeters;
		int intMinimumDistance = intMinimumDistanceAddress;
		if (selectedStandbyJobDetails.destination.JobLocationType == 1) intMinimumDistance = intMinimumDistanceAirport;
		int iStraightLineDistance = findStraightLineDistance();

		if (iStraightLineDistance != -1 && iStraightLineDistance < intMinimumDistance) {
			button.setEnabled(true);
			tvButtonOverlay.setVisibility(View.GONE);

			// Auto-send passes false for confirmation, so the status is sent without a dialog. The
			// flag is set first so the next 20-second check does not send again.
			if (General.session.providerSettings.enableJobStatusWithGPSSettings.autoSendJobStatusOL && !blIsStatusAutoUpdateRunning){
				// Automatically send the status update without confirmation, if option "Auto Send Job Status" is selected.
				blIsStatusAutoUpdateRunning = true;
				if (General.isDebugging) Log.e("blIsStatusAutoUpdateRunning","checkDistanceFromLocationForOL before UpdateButtonClick: " + String.valueOf(blIsStatusAutoUpdateRunning));
				UpdateButtonClick(button, false);			
			}			
		}
		else {
			tvButtonOverlay.setText("Distance to\n" + getDistanceUnitsForDisplay(iStraightLineDistance));
			tvButtonOverlay.setVisibility(View.VISIBLE);
			button.setEnabled(false);		
		}

		if (iStraightLineDistance == -1) button.setEnabled(true);
		
	}
	
	/**
	 * Option 0 shows miles, at 0.000621371192 miles per meter; any other option shows kilometers.
	 * Both use two decimals, formatted in the default locale, so 1609 m gives "1.00 mi" or "1.61
	 * km". If the settings cannot be read, miles are used.
	 */
	private String getDistanceUnitsForDisplay(final double iDistanceMeters){
		try {
			if (General.session.providerSettings.DistanceDisplayUnitOption == 0) return String.format("%.2f",(iDistanceMeters * 0.000621371192)) + " mi";
			else return String.format("%.2f",(iDistanceMeters/1000)) + " km";
		} catch (Exception e) {
			return String.format("%.2f",(iDistanceMeters * 0.000621371192)) + " mi";
		}
	}
	
	/**
	 * Follows the OL check with the NDO thresholds, using the airport values for location type 1.
	 * The whole check is skipped when the NDO option is 0, leaving the button as the caller set
	 * it.
	 */
	private void checkDistanceFromLocationForNDO(final Button button, final TextView tvButtonOverlay){
		int intMinimumDistanceAirport = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAirportMetersForNDO;
		int intMinimumDistanceAddress = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAddressMetersForNDO;
		int intMinimumDistanceMinutesAddress = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO;
		int intMinimumDistanceMinutesAirport = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO;

		int intMinimumDistance = intMinimumDistanceAddress;
		int intMinimumDistanceMinutes = intMinimumDistanceMinutesAddress;

		if (selectedStandbyJobDetails.destination.JobLocationType == 1) {
			intMinimumDistance = intMinimumDistanceAirport;
			intMinimumDistanceMinutes = intMinimumDistanceMinutesAirport;
		}

		if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0) {
			int iStraightLineDistance = findStraightLineDistance();
			if (General.isDebugging) Log.e("checkDistanceFromLocationForNDO","Distance = " + iStraightLineDistance);				
			if (iStraightLineDistance != -1 && iStraightLineDistance < intMinimumDistance) {
				button.setEnabled(true);
				tvButtonOverlay.setVisibility(View.GONE);

				// performClick goes through UpdateButtonClick with confirmation on, so the dialog
				// still appears when ConfirmJobStatusUpdates is set. This differs from the OL
				// path, which skips confirmation. The flag is set before the click, so no further
				// dialog opens while one is showing; answering No clears it.
				if (General.session.providerSettings.enableJobStatusWithGPSSettings.autoSendJobStatusNDO && !blIsStatusAutoUpdateRunning){
					// Automatically send the status update with confirmation on, if option "Auto Send Job Status" is selected.
					blIsStatusAutoUpdateRunning = true;
					button.performClick();
				}

			}
			else {
				tvButtonOverlay.setText("Distance to\n" + getDistanceUnitsForDisplay(iStraightLineDistance));
				tvButtonOverlay.setVisibility(View.VISIBLE);
				button.setEnabled(false);		
			}

			if (iStraightLineDistance == -1) button.setEnabled(true);			
		}				
	}
	
	/**
	 * Works like the NDO check with the OVER thresholds, but the test is inclusive: with a
	 * threshold of 300 m, a distance of exactly 300 m enables the button. Nothing is sent
	 * automatically on this path.
	 */
	private void checkDistanceFromLocationForOVER(final Button button, final TextView tvButtonOverlay){
		int intMinimumDistanceAirport = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAirportMetersForOVER;
		int intMinimumDistanceAddress = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAddressMetersForOVER;
		int intMinimumDistanceMinutesAddress = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER;
		int intMinimumDistanceMinutesAirport = General.session.providerSettings.enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER;

		int intMinimumDistance = intMinimumDistanceAddress;
		int intMinimumDistanceMinutes = intMinimumDistanceMinutesAddress;

		if (selectedStandbyJobDetails.destination.JobLocationType == 1) {
			intMinimumDistance = intMinimumDistanceAirport;
			intMinimumDistanceMinutes = intMinimumDistanceMinutesAirport;
		}

		if (General.session.providerSettings.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0) {
			int iStraightLineDistance = findStraightLineDistance();

			if (iStraightLineDistance != -1 && iStraightLineDistance <= intMinimumDistance) {
				button.setEnabled(true);
				tvButtonOverlay.setVisibility(View.GONE);
			}
			else {
				button.setEnabled(false);		
				tvButtonOverlay.setText("Distance to\n" + getDistanceUnitsForDisplay(iStraightLineDistance));
				tvButtonOverlay.setVisibility(View.VISIBLE);
			}

			if (iStraightLineDistance == -1) button.setEnabled(true);
			
		}				
	}
	
	/**
	 * Returns the straight-line distance in whole meters from the session's current location to
	 * the dropoff, truncating results[0], so 149.9 m gives 149. Any exception, such as a missing
	 * current location or dropoff coordinate, yields -1, which every caller treats as unknown and
	 * answers by enabling the button.
	 */
	private int findStraightLineDistance(){
		int iMinimumDistance = -1;

		float[] results = new float[3];
		
		try {

		Location.distanceBetween(General.session.currentLocation.getLatitude(), 
				General.session.currentLocation.getLongitude(), 
				selectedStandbyJobDetails.destination.Coordinate.Latitude, 
				selectedStandbyJobDetails.destination.Coordinate.Longitude, results);
		iMinimumDistance = (int)results[0];

		} catch (Exception e) {
			General.SendError(e);
		}
		
		return iMinimumDistance;
	}

	/**
	 * The tag, 1 to 4, selects which next status in dconfig the button stands for, and that
	 * status's config goes to AskConfirmationUpdateJobStatus. A non-numeric tag throws and is
	 * logged. A tag outside 1 to 4, or a status with no config, does nothing.
	 */
	public void UpdateButtonClick(final View v, final boolean blConfirmUpdateStatus) {
		try {
			v.getLocationInWindow(viewCoordinates);

			int buttonTag = Integer.parseInt(String.valueOf(v.getTag()));
			DispatchStatusConfig next = null;
			if (1 == buttonTag) {
				next = General.GetDispatchSetting(dconfig.nextDispatchStatusPrimary);
			} else if (2 == buttonTag) {
				next = General.GetDispatchSetting(dconfig.nextDispatchStatusAlternate);
			} else if (3 == buttonTag) {
				next = General.GetDispatchSetting(dconfig.nextDispatchStatus3rd);
			} else if (4 == buttonTag) {
				next = General.GetDispatchSetting(dconfig.nextDispatchStatus4th);
			}
			if (next != null) {
				AskConfirmationUpdateJobStatus(next,blConfirmUpdateStatus);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/* Either the Stop-Begin screen is shown, a confirmation is asked, or the UpdateJobStatus webservice is called directly based on Update Handling Method */
	private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig dconf, boolean blConfirmUpdateStatus)
	{try {
		// Status 140 with handling method 1 or 2 opens the stop-begin screen for request 83
		// instead of sending directly, after reporting the device location when location updates
		// are on; its result arrives in onActivityResult. Otherwise a dialog appears only when the
		// provider requires confirmation and the caller allows it. Automatic OL sends pass false
		// and skip the dialog.
		if (140 == dconf.dispatchStatus && (1 == dconf.updateHandlingMethod || 2 == dconf.updateHandlingMethod))
		{
			Intent intent = new Intent(this, JobDetailStopBeginActivity.class);
			intent.putExtra("updateHandlingMethod", dconf.updateHandlingMethod);
			intent.putExtra("dispatchStatus", dconf.dispatchStatus);
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0){
		new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
			this.startActivityForResult(intent, 83);
		}
		else {
			if (General.session.providerSettings.ConfirmJobStatusUpdates && blConfirmUpdateStatus) {
				try {
					createAndShowAlertDialog(dconf);
				} catch (Exception e) {
					General.SendError(e);
				}
			}
			else {
				UpdateJobStatus(dconf.dispatchStatus, dconf.updateHandlingMethod);
			}
		}
	} catch (Exception e) {
		General.SendError(e);
	}
	}

	/**
	 * Builds the yes/no dialog from the shared custom layout with its title bar and cancel button
	 * hidden. Yes sends the update and dismisses the dialog. No, and any cancel such as the back
	 * key, clear blIsStatusAutoUpdateRunning so a later GPS check may auto-send again. Touching
	 * outside does not cancel it.
	 */
	private void createAndShowAlertDialog(final DispatchStatusConfig dconf) {
		try {
			final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					blIsStatusAutoUpdateRunning = false;
				}
			});
			RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rlTitle);
			rl.setVisibility(View.GONE);
			TextView textView = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			textView.setText(getResources().getString(R.string.update_job_status) + " " + dconf.longDescription + "?");
			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						UpdateJobStatus(dconf.dispatchStatus, dconf.updateHandlingMethod);
						if(dialog != null && dialog.isShowing()) dialog.dismiss();
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						blIsStatusAutoUpdateRunning = false;
						if(dialog != null && dialog.isShowing()) dialog.dismiss();
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
			Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
			btnCancel.setVisibility(View.GONE);
			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * dconfig is looked up again before binding, because the status may have changed since the
	 * last bind.
	 */
	private void FillJobOfferDetail(){
		try {
			dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
			fillJobDetails();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Binds the job in a fixed sequence: status buttons, a missing dropoff coordinate, the
	 * directions summary, the payment list, the menu and buttons again, then time, status,
	 * address, directions, navigation, phone and waiting minutes, and finally it reveals the
	 * scroll view. Each step has its own try block, so one bad field leaves the rest bound.
	 */
	private void fillJobDetails(){
		// Binds the Standby Job Detail values to the Popup Controls

		try {
			if (selectedStandbyJobDetails.dispatchStatus == -1 || selectedStandbyJobDetails.possibleJobActions == null || selectedStandbyJobDetails.possibleJobActions.size() == 0) {
				btnUpdateButton1.setVisibility(View.GONE);
				btnUpdateButton2.setVisibility(View.GONE);
			}
			SetUpdateButtons(selectedStandbyJobDetails.possibleJobActions);
		} catch (Exception e) {
			General.SendError(e);
		}

		try{
			// A missing coordinate is looked up only for location types other than 3. On the first
			// bind, or while no earlier lookup has succeeded, an empty coordinate is attached at
			// once and the geocoder runs in the background; otherwise the earlier result is
			// reused.
			if(selectedStandbyJobDetails.destination.Coordinate == null && selectedStandbyJobDetails.destination.JobLocationType != 3){
				// Without a dropoff coordinate, reuse a previously found one or look it up with the Android geocoder
				if (General.isDebugging) Log.e("JobDetailCoordinate", "Dropoff coordinate is null");
				if(firstRun || dropoffCoordinate.Latitude == 0 ) {
					if (General.isDebugging) Log.e("JobDetailCoordinate", "firstRun || dropoffCoordinate.Latitude == 0");
					// Attaching the placeholder now means the coordinate is no longer null for
					// code that runs before the lookup returns.
					selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();
					// Android geocoder
					final String sAddress = selectedStandbyJobDetails.destination.LandmarkName + " "
							+ selectedStandbyJobDetails.destination.StreetNo + " "
							+ selectedStandbyJobDetails.destination.StreetName + " "
							+ selectedStandbyJobDetails.destination.City + " "
							+ selectedStandbyJobDetails.destination.State + " "
							+ selectedStandbyJobDetails.destination.ZipCode;
					// The lookup blocks on the network, so it runs on a worker thread and its
					// result is applied on the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<Address> listOfFound = null;
								Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
								try {
									// Only one match is requested. An IOException, such as having
									// no network, leaves the list null, so nothing is applied and
									// the placeholder stays.
									listOfFound = geocoder.getFromLocationName(sAddress, 1);
								} catch (IOException e) {
									e.printStackTrace();
								}
								final List<Address> listOfFoundAddresses = listOfFound;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											if (listOfFoundAddresses != null && !listOfFoundAddresses.isEmpty()) {
												if (General.isDebugging)
													Log.e("JobDetailCoordinate", "Android Geocoder found address " + listOfFoundAddresses.get(0).getAddressLine(0));
												double dblFoundPointLon = listOfFoundAddresses.get(0).getLongitude();
												double dblFoundPointLat = listOfFoundAddresses.get(0).getLatitude();
												// A refresh may have replaced the job while the
												// lookup ran, so the coordinate is created again if
												// the new job has none.
												if (selectedStandbyJobDetails.destination.Coordinate == null) {
													selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();
												}
												selectedStandbyJobDetails.destination.Coordinate.Longitude = dblFoundPointLon;
												// The same position is kept in dropoffCoordinate so
												// later binds can reuse it without another lookup.
												dropoffCoordinate.Longitude = dblFoundPointLon;
												dropoffCoordinate.Latitude = dblFoundPointLat;
												selectedStandbyJobDetails.destination.Coordinate.Latitude = dblFoundPointLat;
											}
										} catch (Exception e) {
											General.SendError(e);
										}
									}
								});
							} catch (Exception e) {
								General.SendError(e);
							}
						}
					}).start();
				}
				else {
					if (General.isDebugging) Log.e("JobDetailCoordinate", "Dropoff filled by previously found dropoffCoordinate");
					// The job shares the dropoffCoordinate object itself, so both hold the same
					// position.
					selectedStandbyJobDetails.destination.Coordinate = dropoffCoordinate;
				}
			}
		}catch (Exception e){
			General.SendError(e);
		}
		// After the first bind, lookups repeat only while dropoffCoordinate still has latitude 0,
		// that is, until one succeeds.
		firstRun = false;
		try {
			showDirectionsAlertButton();
		} catch (Exception e) {
			General.SendError(e);
		}

		bindPaymentBreakdownList();

		try {
			if (selectedStandbyJobDetails.dispatchStatus == -1) {
				btnUpdateButton1.setVisibility(View.GONE);
				btnUpdateButton2.setVisibility(View.GONE);
				btnUpdateButton3.setVisibility(View.GONE);
				btnUpdateButton4.setVisibility(View.GONE);
				tvUpdateButton1Overlay.setVisibility(View.GONE);
				tvUpdateButton2Overlay.setVisibility(View.GONE);
				tvUpdateButton3Overlay.setVisibility(View.GONE);
				tvUpdateButton4Overlay.setVisibility(View.GONE);
			}
			SetMenuActions();
			SetUpdateButtons(selectedStandbyJobDetails.possibleJobActions);
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			txvResNo.setText(selectedStandbyJobDetails.standbyJobId);

			try {
				String strDate = "";
				// Display option 1 uses the short day format, 0 the long one, and any other value
				// the plain day format.
				switch (General.session.providerSettings.jobDetailSettings.pickupDayDisplayOption){
					case 1: 
						strDate = General.shortDayFormat().format(selectedStandbyJobDetails.standbyJobStartDateTime);
						break;
					case 0: 
						strDate = General.longDayFormat().format(selectedStandbyJobDetails.standbyJobStartDateTime);
						break;
					default:
						strDate = General.dayFormat().format(selectedStandbyJobDetails.standbyJobStartDateTime);
						break;
				}

				// Shows the standby window as the day, then "from" the start time and "to" the end
				// time, both formatted by General.formatTime.
				txvPassengerDetail1.setText(strDate + " from " + General.formatTime(selectedStandbyJobDetails.standbyJobStartDateTime) + " to " + General.formatTime(selectedStandbyJobDetails.standbyJobEndDateTime));
				txvPassengerDetail2.setText(Variables.Job.DispatchStatus.getStatusDesc(selectedStandbyJobDetails.resStatus, selectedStandbyJobDetails.dispatchStatus, 0));
			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				// Formatting the destination with Pickup false also stores the dropoff map address
				// in the static sDropoffAddressForMap.
				String sDestination = General.FormatString(getFormattedAddress(selectedStandbyJobDetails.destination, false,General.session.providerSettings.JobDetailLocationsShowRoomNumber));
				if (txvHeading != null) {
					txvDropoff.setText(sDestination);
				}
				else
					txvDropoff.setText(sDestination);

				// Colors and indents the dropoff block; a job without a display format leaves the
				// block unchanged.
				setupLocationDisplayFormat(selectedStandbyJobDetails.destination.DisplayFormat, llJobDetailDropoffLayout);

			} catch (Exception e) {
			}

			try {
				btnDirectionsDropoff.setVisibility(View.GONE);
				// The directions button is hidden on every bind and shown only when the formatted
				// directions are non-empty. A non-blank provider title replaces its text. The
				// click shows the directions captured at this bind.
				if (selectedStandbyJobDetails.destination.Directions != null) {
					final String sdirection = General.FormatString(selectedStandbyJobDetails.destination.Directions);
					if (sdirection.length()>0) {
						if (General.session.providerSettings.JobDetailDirectionsButtonTitle != null && General.session.providerSettings.JobDetailDirectionsButtonTitle.trim().length() >0) {
							btnDirectionsDropoff.setText(General.session.providerSettings.JobDetailDirectionsButtonTitle);
						}
						// Set the button data.
						btnDirectionsDropoff.setVisibility(View.VISIBLE);
						btnDirectionsDropoff.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								General.ShowMessage(StandbyJobDetailActivity.this, "Destination Directions", sdirection);
							}
						});
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			llExtraInfo.setVisibility(View.GONE);
			try {
				// Any non-zero navigate option shows the navigate button. Option 1 also moves it
				// from the dropoff button row to the front of the dropoff block.
				int locationsNavigateOption = General.session.providerSettings.jobDetailSettings.locationsNavigateOption;
				if(locationsNavigateOption != 0) {
					btnNavigateDropoff.setVisibility(View.VISIBLE);
				}

				if(locationsNavigateOption == 1) {
					llJobDropoffButtons.removeView(btnNavigateDropoff);
					llJobDetailDropoffLayout.addView(btnNavigateDropoff , 0);
				}

			} catch (Exception e) {
			}

		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			// The navigate listener is attached only once, so the first bind that reaches this
			// point fixes its target text. The click still passes the job's Coordinate as it is at
			// click time.
			if (!btnNavigateDropoff.hasOnClickListeners()){
				initializeNavigationButtons();
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			// The "anyType{}" marker that an empty SOAP value prints as is stripped first, so such
			// a value counts as no phone number.
			if(selectedStandbyJobDetails.destination.PhoneNumber != null && !selectedStandbyJobDetails.destination.PhoneNumber.replace("anyType{}", "").isEmpty()){
				llDropoffLocationPhoneNumber.setVisibility(View.VISIBLE);
				txvDropoffLocationPhoneNumber.setText(selectedStandbyJobDetails.destination.PhoneNumber);
			}

		} catch (Exception e) {
			General.SendError(e);
		}


		try {
			// Billed waiting minutes are shown, underlined and followed by " mins", only when
			// non-zero; 15 becomes "15 mins".
			if(selectedStandbyJobDetails.destination.BilledWTMinutes != 0) {
				llDropoffLocationBilledWTMinutes.setVisibility(View.VISIBLE);
				txvDropoffLocationBilledWTMinutes.setPaintFlags(txvDropoffLocationBilledWTMinutes.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				txvDropoffLocationBilledWTMinutes.setText(selectedStandbyJobDetails.destination.BilledWTMinutes + " mins");
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		scvJobDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies a provider-defined background color and left indentation to the dropoff block. The
	 * color is "RRGGBB" with an optional ",fraction" for opacity; without the fraction, "FF0000"
	 * becomes "#FF0000", fully opaque. The shape gets 20 px rounded corners and a 1 px border in
	 * the same color. Failures in the color step are ignored, and the indentation step still runs.
	 */
	private void setupLocationDisplayFormat(JobLocationDisplayFormat jobLocationDisplayFormat,
											LinearLayout llDropoff) {
		if(jobLocationDisplayFormat != null) {

			try {
				String backgroundColor = jobLocationDisplayFormat.BackgroundColor;
				if (backgroundColor != null && !backgroundColor.isEmpty()) {
					String selectedBackgroundColor;
					String[] parts = backgroundColor.split(",");
					String colorRgb = "#";

					// An optional second part holds the transparency
						try {
							if (parts.length > 1) {
								// The optional second part is a fraction scaled to 0-255 and put in
								// front as two hex alpha digits. For example, "FF0000,0.5" gives
								// "#80" here.
								colorRgb = "#" + String.format("%02X", Math.round(Double.parseDouble(parts[1]) * 255));
							}
						} catch (Exception e) {
						}

					// Color.parseColor accepts only 6 or 8 hex digits, so parts[0] must be bare
					// RRGGBB with no '#'; otherwise parsing throws and the background is left
					// unchanged.
					selectedBackgroundColor = colorRgb + parts[0];

					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setColor(Color.parseColor(selectedBackgroundColor));
					gradientDrawable.setCornerRadius(20f);
					gradientDrawable.setStroke(1, Color.parseColor(selectedBackgroundColor));

					llDropoff.setBackground(gradientDrawable);

				}
			} catch (Exception e) {

			}

			try {
				// The left margin is IndentationWidth times 10 pixels, so a width of 2 gives 20
				// px. The block's layout params must be MarginLayoutParams; otherwise the cast
				// fails and is only logged.
				ViewGroup.MarginLayoutParams marginLayoutParams =(ViewGroup.MarginLayoutParams) llDropoff.getLayoutParams();
				int indentation = 0;

				indentation = jobLocationDisplayFormat.IndentationWidth;
				marginLayoutParams.setMargins(indentation * 10,0,0,0);
				llDropoff.requestLayout();

			}catch (Exception e){
				try {
					General.SendError(e);
				}catch (Exception e1){

				}
			}
		}
	}

	// gets the payment breakdown from the Job detail object received.
	private void bindPaymentBreakdownList() {
		// Builds the payment rows from the pricing held in General.session.SelectedJobDetail.
		// Detail level 2 lists the base charge, every non-zero extra charge, the total, the
		// balance due and a non-zero vehicle rate. Level 1 lists minutes and hourly rate, only
		// when minutes were requested. Any other level hides the list. Missing pricing throws and
		// leaves the list unbound.
		try {
			Locale.setDefault(Locale.getDefault());
			ArrayList<PaymentBreakdownItem> pmntBrkList = new ArrayList<>();
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;

			if (General.session.providerSettings.JobDetailPaymentSectionDetailLevel == 2) {
				PaymentBreakdownItem item = new PaymentBreakdownItem();
				item.sTitle = "Base Charge";
				item.sValue = getCurrencyFormat(ridePricingDetail.BaseCharge);
				pmntBrkList.add(item);

				if (ridePricingDetail.TollsBilled != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Tolls";
					item1.sValue = getCurrencyFormat(ridePricingDetail.TollsBilled);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.StopChgTotal != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Stop Charges";
					item1.sValue = getCurrencyFormat(ridePricingDetail.StopChgTotal);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.WaitTimeAtPUChg != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Waiting Time Charge";
					item1.sValue = getCurrencyFormat(ridePricingDetail.WaitTimeAtPUChg);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.GratuityBilled != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Gratuity";
					item1.sValue = getCurrencyFormat(ridePricingDetail.GratuityBilled);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.FuelSurcharge != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Fuel Surcharge";
					item1.sValue = getCurrencyFormat(ridePricingDetail.FuelSurcharge);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.STCCharge != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "STC Charge";
					item1.sValue = getCurrencyFormat(ridePricingDetail.STCCharge);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.MeetGreetChg != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Meet & Greet Charge";
					item1.sValue = getCurrencyFormat(ridePricingDetail.MeetGreetChg);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.ParkingBilled != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Parking Billed";
					item1.sValue = getCurrencyFormat(ridePricingDetail.ParkingBilled);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.AcctSvcChg != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Acct. Service Charge";
					item1.sValue = getCurrencyFormat(ridePricingDetail.AcctSvcChg);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.OtherCharges != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Other Charges";
					item1.sValue = getCurrencyFormat(ridePricingDetail.OtherCharges);
					pmntBrkList.add(item1);
				}
				if (ridePricingDetail.AccountDiscount != 0f) {
					PaymentBreakdownItem item1 = new PaymentBreakdownItem();
					item1.sTitle = "Acct. Discount";
					item1.sValue = getCurrencyFormat(ridePricingDetail.AccountDiscount);
					pmntBrkList.add(item1);
				}
				// At level 2, the total and the balance due are listed even when zero.
				PaymentBreakdownItem item1 = new PaymentBreakdownItem();
				item1.sTitle = "Total Charges";
				item1.sValue = getCurrencyFormat(ridePricingDetail.InvoiceTotal);
				pmntBrkList.add(item1);

				PaymentBreakdownItem item2 = new PaymentBreakdownItem();
				item2.sTitle = "Balance Due";
				item2.sValue = getCurrencyFormat(ridePricingDetail.BalanceDue);
				pmntBrkList.add(item2);

				if (ridePricingDetail.VehicleHourlyRate != 0f) {
					PaymentBreakdownItem item3 = new PaymentBreakdownItem();
					item3.sTitle = "Vehicle Rate";
					item3.sValue = getCurrencyFormat(ridePricingDetail.VehicleHourlyRate);
					pmntBrkList.add(item3);
				}

			} else if (General.session.providerSettings.JobDetailPaymentSectionDetailLevel == 1){

				if (ridePricingDetail.HourlyRideMinutesRequested != 0) {

					PaymentBreakdownItem item2 = new PaymentBreakdownItem();
					item2.sTitle = "Minutes Requested";
					item2.sValue = String.valueOf(ridePricingDetail.HourlyRideMinutesRequested);
					pmntBrkList.add(item2);

					PaymentBreakdownItem item3 = new PaymentBreakdownItem();
					item3.sTitle = "Hourly Rate";
					item3.sValue = getCurrencyFormat(ridePricingDetail.VehicleHourlyRate);
					pmntBrkList.add(item3);
				}

			} else {
				lvPaymentInfoList.setVisibility(View.GONE);
			}

			// The adapter is set even for an empty list, and
			// General.setListViewHeightBasedOnChildren then sizes the list from its rows.
			PaymentBreakdownItemListAdapter notificationlistadapter = new PaymentBreakdownItemListAdapter(pmntBrkList, this);
			lvPaymentInfoList.setAdapter(notificationlistadapter);
			General.setListViewHeightBasedOnChildren(lvPaymentInfoList);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	// converts a float to a currency string
	// prefixed by the job's currency code and symbol when they are set
	private String getCurrencyFormat(float flValue){
		// Prefixes the job's currency code and a space when the code is set, then adds the
		// currency symbol with the value to two decimals. Without a symbol, the default locale's
		// currency format is used. With code "USD" and symbol "$", 12.5 gives "USD $12.50". If
		// nothing could be added, the locale format alone is returned.
		NumberFormat n = NumberFormat.getCurrencyInstance();
		String moneyString = "";

		try {
			if(!General.session.SelectedJobDetail.JobDetail.CurrencyCode.isEmpty())
				moneyString += General.session.SelectedJobDetail.JobDetail.CurrencyCode + " ";
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			if(!General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty())
				moneyString += General.session.SelectedJobDetail.JobDetail.CurrencySymbol + String.format("%.2f",flValue);
			else
				moneyString += n.format(flValue);
		} catch (Exception e) {
			General.SendError(e);
		}

		if(moneyString.isEmpty())
			moneyString += n.format(flValue);

		return moneyString;
	}

	private void initializeNavigationButtons() {
		// Set the Dropoff navigation target
		final String sDrop;

		// With a non-zero dropoff coordinate, the target is "lat, lon" for the navigation URI
		// scheme. Otherwise it is the map address, with " Airport" appended for type 1, pipes
		// turned into spaces and a driving flag added, for a maps web URL that uses a destination
		// query.
		final String sDropoffUrl;
		if (selectedStandbyJobDetails.destination.Coordinate != null &&
				selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 &&
				selectedStandbyJobDetails.destination.Coordinate.Longitude != 0) {
			sDropoffUrl = "google.navigation:q=";
			sDrop = selectedStandbyJobDetails.destination.Coordinate.Latitude + ", " + selectedStandbyJobDetails.destination.Coordinate.Longitude;
		} else {
			sDrop = (General.FormatString("" + getFormattedAddressForMap(selectedStandbyJobDetails.destination)) + (selectedStandbyJobDetails.destination.JobLocationType == 1 ? " Airport" : "")).replace("|", " ") + "&dirflg=d";
			sDropoffUrl = "http://maps.google.com/maps?daddr=";
		}

		btnNavigateDropoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				General.LaunchNavigationInSelectedMappingApp(StandbyJobDetailActivity.this, selectedStandbyJobDetails.destination.Coordinate, sDropoffUrl, sDrop);
			}
		});
	}


	private void ShowFlight(String sAirlineCode, String sAirportCode, Date sDay, String sFlightNo, boolean blArrival, boolean blIsStop, int iStopNumber)
	{try {
		// Opens the flight screen with the airline, airport, direction and stop flags. A missing
		// day falls back to today, and the day is sent as text in General.dateFormatMilitary.
		Intent intent = new Intent(this, JobFlightDisplayActivity.class);

		try {
			Date Day = sDay;
			if (Day == null) {
				Day = new Date();
			}
			intent.putExtra("FlightAirlineCode", sAirlineCode);
			intent.putExtra("FlightAirportCode", sAirportCode);
			intent.putExtra("FlightArrival", blArrival);
			intent.putExtra("FlightLocationIsStop", blIsStop);
			intent.putExtra("FlightLocationStopNumber", String.valueOf(iStopNumber));
			intent.putExtra("FlightNo", sFlightNo);
			intent.putExtra("FlightSearchDay", General.dateFormatMilitary().format(Day));
			this.startActivity(intent);

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	} catch (Exception e) {}
	}

	/**
	 * Expects the clicked view to be a group whose first child is the label and second child the
	 * value. It shows the value in a message titled with the label.
	 */
	public View.OnClickListener listenerSpecialFieldsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				TextView txvSpecialFieldLabel = (TextView) ((ViewGroup) v).getChildAt(0);
				TextView txvSpecialFieldValue = (TextView) ((ViewGroup) v).getChildAt(1);
				General.ShowMessage(StandbyJobDetailActivity.this, txvSpecialFieldLabel.getText().toString(), txvSpecialFieldValue.getText().toString());
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	};

	/**
	 * Called when the custom dispatch statuses finish loading. It recomputes dconfig with them and
	 * rebinds, or reports an error when no job is set.
	 */
	private General.ListenerAsync listenerFillJobDetails = new General.ListenerAsync() {
		@Override
		public void onComplete() {
			if (selectedStandbyJobDetails != null) {
				dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
				fillJobDetails();
			} else {
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", "There was an error loading the job.\nPlease try again.");
			}
		}
	};


	private void StartAnimation(View v) {
		TransitionDrawable transition = (TransitionDrawable) v.getBackground();
		transition.setOpacity(5);
		transition.startTransition(4000);
	}

	/**
	 * Ends any offer popup: it clears both live flags, cancels the countdown timer and task, hides
	 * the toast and empties its timeout text, and removes the notification.
	 */
	private void CancelPopupTimer() {try {
		blIsPopupLive = false;
		blIsPacketPopupLive = false;
		if (timerPopup != null) timerPopup.cancel();
		if (ttNewJobOfferPopup != null) ttNewJobOfferPopup.cancel();
		rlNewJobOfferToast.setVisibility(View.GONE);
		txvTimeout.setText("");
		General.RemoveNotification(this);
	} catch (Exception e) {
		General.SendError(e);
	}
	}

	// Builds the display address and stores the pipe-separated map address for the pickup or dropoff
	public static String getFormattedAddress(JobLocation jobLocation, boolean Pickup, boolean ShowRoomNumber) {
		// Builds the multi-line display address for location type 1 (airport: zone, landmark,
		// flight and time), 2 (landmark) or 0 (street address); other types give an empty string,
		// and empty parts are skipped. Type 0 with "12", "Main St", "Springfield", "IL", "62701"
		// shows "12 Main St" and "Springfield, IL 62701" on two lines. Its map address is "12|Main
		// St|Springfield|IL|", plus the ZIP when enabled. A failure partway through a branch keeps
		// what was built so far. A null location returns "" and leaves the static map addresses
		// unchanged.
		String sAddress = "";
		String sMapAddress = "";
		int iLocationType;
		try {
			iLocationType = jobLocation.JobLocationType;
		} catch (Exception e) {
			General.SendError(e);
			return sAddress;
		}

		if (iLocationType == 1) {
			// Airport
			try {
				sAddress = jobLocation.DispatchZoneCode + " - " + jobLocation.DispatchZoneDesc + General.GetNewLineCharacter();
				sAddress += jobLocation.LandmarkName.length() > 0 ? jobLocation.LandmarkName + General.GetNewLineCharacter() : "";
				sAddress += "Flight " + jobLocation.FlightAirlinePK + " " + jobLocation.FlightNo + General.GetNewLineCharacter();
				if (jobLocation.FlightTime != null) {
					sAddress += "at " + General.formatTime(jobLocation.FlightTime) + General.GetNewLineCharacter();
				}
				sAddress += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + General.GetNewLineCharacter() : "";
				sMapAddress = jobLocation.DispatchZoneCode.length() > 0 ? jobLocation.DispatchZoneCode + "|" : "";
				sMapAddress += jobLocation.City.length() > 0 ? jobLocation.City + "|" : "";
				sMapAddress += jobLocation.State.length() > 0 ? jobLocation.State + "|" : "";
			} catch (Exception e) {
				General.SendError(e);
			}
		} else if (iLocationType == 2) {
			// Landmark
			try {
				sAddress = jobLocation.LandmarkName.length() > 0 ? jobLocation.LandmarkName + General.GetNewLineCharacter() : "";
				sAddress += (jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + General.GetNewLineCharacter() : "";
				if (ShowRoomNumber) {
					sAddress += jobLocation.RoomNumber.length() > 0 ? "Suite# " + jobLocation.RoomNumber + General.GetNewLineCharacter() : "";
				}
				sAddress += jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + General.GetNewLineCharacter() : "";
				sAddress += jobLocation.AddressLine2.length() > 0 ? jobLocation.AddressLine2 + General.GetNewLineCharacter() : "";
				sAddress += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + General.GetNewLineCharacter() : "";
				sAddress += (jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode + General.GetNewLineCharacter() : "";
				sMapAddress = jobLocation.LandmarkName.length() > 0 ? jobLocation.LandmarkName + "|" : "";
				sMapAddress += jobLocation.StreetNo.length() > 0 ? jobLocation.StreetNo + "|" : "";
				sMapAddress += jobLocation.StreetName.length() > 0 ? jobLocation.StreetName + "|" : "";
				sMapAddress += jobLocation.City.length() > 0 ? jobLocation.City + "|" : "";
				sMapAddress += jobLocation.State.length() > 0 ? jobLocation.State + "|" : "";
				// The ZIP joins the map address only when the provider enables
				// MapGeocodeIncludeZip.
				if (General.session.providerSettings.MapGeocodeIncludeZip) {
					sMapAddress += jobLocation.ZipCode.length() > 0 ? jobLocation.ZipCode + "|" : "";
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		} else if (iLocationType == 0) {
			// Address
			try {
				sAddress = (jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + General.GetNewLineCharacter() : "";
				if (ShowRoomNumber) {
					sAddress += jobLocation.RoomNumber.length() > 0 ? "Suite# " + jobLocation.RoomNumber + General.GetNewLineCharacter() : "";
				}
				sAddress += jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + General.GetNewLineCharacter() : "";
				sAddress += jobLocation.AddressLine2.length() > 0 ? jobLocation.AddressLine2 + General.GetNewLineCharacter() : "";
				sAddress += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + General.GetNewLineCharacter() : "";
				sAddress += (jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode + General.GetNewLineCharacter() : "";
				sMapAddress = jobLocation.StreetNo.length() > 0 ? jobLocation.StreetNo + "|" : "";
				sMapAddress += jobLocation.StreetName.length() > 0 ? jobLocation.StreetName + "|" : "";
				sMapAddress += jobLocation.City.length() > 0 ? jobLocation.City + "|" : "";
				sMapAddress += jobLocation.State.length() > 0 ? jobLocation.State + "|" : "";
				if (General.session.providerSettings.MapGeocodeIncludeZip) {
					sMapAddress += jobLocation.ZipCode.length() > 0 ? jobLocation.ZipCode + "|" : "";
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		} else {
			sAddress = "";
			sMapAddress = "";
		}

		try {
			String sFormattedMapAddress = General.FormatString(sMapAddress);
			// The map address, with "AS DIRECTED" removed, goes to the static pickup or dropoff
			// field depending on Pickup.
			if (Pickup) {
				sPickupAddressForMap = sFormattedMapAddress.replace("AS DIRECTED", "");
			} else {
				sDropoffAddressForMap = sFormattedMapAddress.replace("AS DIRECTED", "");
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		return sAddress;
	}

	// Builds the "| " separated address used for map searches
	public static String getFormattedAddressForMap(JobLocation jobLocation) {
		// Builds a "| "-separated address for map searches. Airports use zone description, zone
		// code, flight city, state and ZIP. Landmarks and street addresses use street number,
		// street, city, state and a ZIP of at least five characters, which ends the string with no
		// separator. "12", "Main St", "Springfield", "IL", "62701" gives "12| Main St|
		// Springfield| IL| 62701" before formatting. "AS DIRECTED" is removed from the result, and
		// other location types give an empty string.
		String sAddress = "";
		int iLocationType;
		try {
			iLocationType = jobLocation.JobLocationType;
		} catch (Exception e) {
			General.SendError(e);
			return sAddress;
		}

		if (iLocationType == 1) {
			// Airport
			try {
				sAddress = jobLocation.DispatchZoneDesc.length() > 0 ? jobLocation.DispatchZoneDesc + "| " : "";
				sAddress += jobLocation.DispatchZoneCode.length() > 0 ? jobLocation.DispatchZoneCode + "| " : "";
				sAddress += jobLocation.FlightCity.length() > 0 ? jobLocation.FlightCity + "| " : "";
				sAddress += jobLocation.State.length() > 0 ? jobLocation.State + "| " : "";
				sAddress += jobLocation.ZipCode.length() > 0 ? jobLocation.ZipCode + "| " : "";
			} catch (Exception e) {
				General.SendError(e);
			}
		} else if (iLocationType == 2 || iLocationType == 0) {
			// Landmark or Address
			try {
				sAddress = jobLocation.StreetNo.length() > 0 ? jobLocation.StreetNo + "| " : "";
				sAddress += jobLocation.StreetName.length() > 0 ? jobLocation.StreetName + "| " : "";
				sAddress += jobLocation.City.length() > 0 ? jobLocation.City + "| " : "";
				sAddress += jobLocation.State.length() > 0 ? jobLocation.State + "| " : "";
				sAddress += jobLocation.ZipCode.length() >= 5 ? "" + jobLocation.ZipCode : "";
			} catch (Exception e) {
				General.SendError(e);
			}
		} else {
			sAddress = "";
		}

		try {
			return General.FormatString(sAddress).replace("AS DIRECTED", "");
		} catch (Exception e) {
			General.SendError(e);
		}
		return sAddress;
	}

	/**
	 * Stops offer polling, then settles any shown offer. A job offer popup has its countdown
	 * cancelled. A packet or standby offer is handed to General.ShowPacketOfferDetails with the
	 * packet stored in the session, and its flag is then cleared.
	 */
	private void disposeMe() {
		try {
			if (tmrCheckNewJobOffer != null) tmrCheckNewJobOffer.cancel();
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			if (blIsPopupLive) {
				CancelPopupTimer();
			} else if (blIsPacketPopupLive) {
				General.ShowPacketOfferDetails(this, General.session.SelectedPacketDetail.packetDetail);
				blIsPacketPopupLive = false;
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Returns the update-button margin dimension in pixels, or 0 if the resource cannot be read.
	 */
	private int getMargin() {
		try {
			return (int) getResources().getDimension(R.dimen.margin_jobs_detail_update_buttons);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Shows the remaining offer time as minutes and two-digit seconds, so 95 seconds left gives
	 * "1:35", and plays the countdown sound on every tick. Java division truncates toward zero:
	 * between 1 and 59 seconds past expiry, minutes are still 0, and the negative seconds are what
	 * hide the toast.
	 */
	private Runnable TimerJobOfferPopup_Tick = new Runnable() {
		@Override
		public void run() {
			try
			{
				int TimeLeft = (int)((iStartTimePopup - System.currentTimeMillis()) / 1000);
				int minutesLeft = TimeLeft / 60;
				int secondsLeft = TimeLeft % 60;

				if (secondsLeft>=0 && minutesLeft>=0){
					txvTimeout.setText(String.format("%d:%02d", minutesLeft, secondsLeft));
					General.PlaySound("SettingsNewJobOfferCountdown");
				}					
				else rlNewJobOfferToast.setVisibility(View.GONE);

			}
			catch (Exception ex)
				{
					General.SendError(ex);
				}
		}
	};

	/**
	 * Polls GetJobStats for new offers. onPreExecute snapshots the session's ready-to-work flag.
	 * doInBackground reads the server's flag and, in priority order, a new job reservation number,
	 * a packet id or a standby job id into the activity fields. onPostExecute writes the flag back
	 * and shows the matching toast.
	 */
	protected class AsyncProcessCheckNewJobOffer extends AsyncTask<String, Long, Void> {
		SoapObject soNewJobOffer;
		boolean blDriverReadyToWork = false;

		@Override
		protected void onPreExecute() {
			
			// Snapshot taken on the UI thread before the poll; doInBackground may overwrite it
			// with the server's value.
			blDriverReadyToWork = General.session.driverReadyToWork.getValue().booleanValue();
			General.LogTaskName(this);
			if (General.isDebugging) Log.e("GetJobStats", "JobDetailActivity");
		}

		@Override
		protected Void doInBackground(String... par) {
			try {
				soNewJobOffer = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
														General.session.getDriverNetServerURL(),
														"GetJobStats",
														GetJobStatsResult.class.getSimpleName(),
														GetJobStatsResult.class,
														false,
														false,
														false,
														General.session.getDriverAuthInputPropertyInfo()
														);
				// With no response, the poll ends early and leaves the offer fields as the
				// previous poll left them.
				if (soNewJobOffer == null) return null;
				// The "anyType{}" marker is removed, so an empty SOAP value means no job offer.
				sNewJobOfferPopupResNo = soNewJobOffer.getProperty("NewJobResNo").toString().replace("anyType{}", "");
				try {
					if(soNewJobOffer.hasProperty("driverIsSignedOnReadyToWork")){
						// The server's ready-to-work state replaces the snapshot only when the
						// response carries it.
						blDriverReadyToWork = Boolean.parseBoolean(soNewJobOffer.getProperty("driverIsSignedOnReadyToWork").toString());
						if (General.isDebugging) Log.e("DriverReadyToWork", String.valueOf(General.session.driverReadyToWork.getValue()));
					}
				} catch (Exception e) {
					General.LogError(e);
				}

				if (!sNewJobOfferPopupResNo.equalsIgnoreCase("")) {
										
					Date dtCurrentDateTimeProvider = General.parseDate(soNewJobOffer.getProperty("ProviderCurrentDateTimeGMT").toString());

					dtNewJobPopupDispatchDateTimeActualGMT = General.parseDate(soNewJobOffer.getProperty("NewJobDispatchDateTimeActualGMT").toString());
					// Elapsed time is measured on the provider's clock: a provider time of
					// 10:00:30 and a dispatch time of 10:00:00 give 30 seconds, whatever the
					// device clock says.
					iSecondsSinceJobOfferedPopup = (dtCurrentDateTimeProvider.getTime() - dtNewJobPopupDispatchDateTimeActualGMT.getTime())/1000;

					Date LocalDateTimeUTC = General.GetUTCdatetimeAsDate();
					// Positive when the device's UTC clock is ahead of the provider's, in
					// milliseconds.
					iProviderDateTimeDifferenceWithLocal= LocalDateTimeUTC.getTime() - dtCurrentDateTimeProvider.getTime();
					
					// Now store it in the General.session for next check
					General.session.NewJobOfferResNo = sNewJobOfferPopupResNo;
					// Seconds left for the driver; a 60-second timeout minus 30 elapsed leaves 30.
					General.session.NewJobOfferSecondsRemaining = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsSinceJobOfferedPopup;
					
					try {
						if (General.isDebugging) Log.e("NewJobOfferSecondsRemaining","StandbyJobDetailActivity AsyncProcessGetNewJobOffers - " + General.session.NewJobOfferSecondsRemaining);
					}catch (Exception er){}

					General.session.NewJobDispatchDateTimeActualGMT= dtNewJobPopupDispatchDateTimeActualGMT;
					General.session.DifferenceWithProviderDateTime = iProviderDateTimeDifferenceWithLocal;
					
					if (General.isDebugging) Log.e("JobOfferDebugging", "StandbyJobDetail NewJobOfferChecker run - ResNo: " + General.session.NewJobOfferResNo);
					
					// A job offer ends the poll here, so packet and standby ids are not read on
					// this run.
					return null;
				}

				// The packet id is overwritten only when the response carries it.
				if (soNewJobOffer.hasProperty("newPacketId")){
					sNewPacketOfferPopupId = soNewJobOffer.getProperty("newPacketId").toString().replace("anyType{}", "");
				}
				// Without a packet, the standby id is reset and read for this poll, and no details
				// are fetched.
				if (sNewPacketOfferPopupId.isEmpty()){
					sNewStandbyJobOfferPopupId = "";
					if(soNewJobOffer.hasProperty("newStandbyJobId"))
						sNewStandbyJobOfferPopupId = soNewJobOffer.getProperty("newStandbyJobId").toString().replace("anyType{}", "");
					return null;
				}
				// A packet offer's details are fetched when the new offer screen is closed, or
				// when it shows a packet other than this one.
				if ((sNewPacketOfferPopupId.length()>0 && !General.session.IsInNewJobOfferScreen) || 
					(sNewPacketOfferPopupId.length()>0 && General.session.IsInNewJobOfferScreen && !sNewPacketOfferPopupId.equals(General.session.NewPacketOfferId))){
					// In this case, we have a new Packet Offer
					// Get the Packet Offer Details
					try {
						GetPacketOfferDetailInput inputGetPacketOfferDetail = new GetPacketOfferDetailInput();
						inputGetPacketOfferDetail.DriverId = General.session.getDriverAuthInput().DriverId;
						inputGetPacketOfferDetail.DriverPin = General.session.getDriverAuthInput().DriverPin;
						inputGetPacketOfferDetail.packetId = sNewPacketOfferPopupId;
						PropertyInfo piPacketOfferDetail = new PropertyInfo();
						piPacketOfferDetail.type = GetPacketOfferDetailInput.class;
						piPacketOfferDetail.name = "getPacketOfferDetailInput";
						piPacketOfferDetail.setNamespace("http://www.dispatch-service.example/DriverNet");
						piPacketOfferDetail.setValue(inputGetPacketOfferDetail);

						SoapObject soPacketOfferDetail = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
								General.session.getDriverNetServerURL(),
								"GetPacketOfferDetail",
								GetJobOfferDetailResult.class.getSimpleName(),
								GetJobOfferDetailResult.class,
								false,
								false,
								false,
								piPacketOfferDetail);

						try {
							// The result code is parsed before the detail, so a non-numeric code
							// throws and the packet is not stored. A parsed packet goes into the
							// session, and the holder is created if needed.
							int iResultCode = Integer.parseInt(soPacketOfferDetail.getProperty("ResultCode").toString());
							PacketDetail packetDetail = General.ParsePacketDetail((SoapObject) soPacketOfferDetail.getProperty("packetDetail"));
							if (General.session.SelectedPacketDetail == null){
								General.session.SelectedPacketDetail = new GetPacketDetailResult();
							}
							General.session.SelectedPacketDetail.packetDetail = packetDetail;
							if (General.isDebugging) Log.d("Result Code", String.valueOf(iResultCode));							
						}catch (Exception ex) {
							General.SendError(ex);
						}							
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}

			} catch (Exception e) {
				// Any failure clears the job reservation number, so no job offer popup is shown
				// for this poll.
				General.SendError(e);
				sNewJobOfferPopupResNo = ""; 
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				
				// The session flag is written only when the server's value differs from it.
				if (General.session.driverReadyToWork.getValue().booleanValue() != blDriverReadyToWork){
					General.session.driverReadyToWork.setValue(blDriverReadyToWork);
				}
				
			} catch (Exception e) {
				General.LogError(e);
			}
			try
				{
				// A job offer takes priority over a packet offer, which takes priority over a
				// standby offer. Each one wakes the device, plays the offer sound, sets window
				// flags that turn the screen on and dismiss the keyguard, shows the toast and
				// posts a notification.
				if (sNewJobOfferPopupResNo.length() > 0) {
					General.WakeupDevice();	
					General.PlaySound("SettingsNewJobOffer");
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					blIsPopupLive = true;

					// A timeout of 0 means no time limit, so the countdown area is hidden and no
					// timer starts.
					if (General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
						rlTimeout.setVisibility(View.INVISIBLE);
					} else {
						rlTimeout.setVisibility(View.VISIBLE);

						// The seconds left become an absolute device time: 60 minus 30 gives 30
						// seconds, so expiry is now plus 30000 ms.
						iStartTimePopup = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsSinceJobOfferedPopup;
						iStartTimePopup = System.currentTimeMillis() + iStartTimePopup * 1000;

						// Runs each second on the timer thread while the popup is live. It adds
						// one elapsed second and calls General.RestoreSession. It posts a tick
						// while the elapsed time stays within the timeout, and the end handler
						// after that. With a 60-second timeout and 30 seconds already elapsed, 30
						// ticks run before the end.
						ttNewJobOfferPopup = new TimerTask() {
							public void run() {
								if (blIsPopupLive) {
									iSecondsSinceJobOfferedPopup += 1;
									try {
										General.RestoreSession(StandbyJobDetailActivity.this, getApplication(), true);
										if (iSecondsSinceJobOfferedPopup <= General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {
											runOnUiThread(TimerJobOfferPopup_Tick);
										}
										else {
											runOnUiThread(TimerJobOfferPopup_End);
										}
									} catch (Exception ex) {
										General.SendError(ex);
										runOnUiThread(TimerJobOfferPopup_End);
									}
								}
							}
						};

						// Any earlier countdown is cancelled, so only one timer drives the toast.
						if (timerPopup != null) timerPopup.cancel();
						timerPopup = new Timer();
						// Fixed-rate scheduling keeps the ticks on a one-second cadence even when
						// one runs late.
						timerPopup.scheduleAtFixedRate(ttNewJobOfferPopup, 0, 1000);
					}
					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowNotification(StandbyJobDetailActivity.this, null);
					General.WakeupDevice();
				}
				else if (sNewPacketOfferPopupId.length() > 0) {
					// Packet offers have no countdown, so the timeout area stays hidden and the
					// toast texts switch to packet wording.
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					blIsPacketPopupLive = true;

					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowPacketNotification(StandbyJobDetailActivity.this);

					rlTimeout.setVisibility(View.INVISIBLE);

					txvNewJobOfferLabel.setText(getString(R.string.settings_newpacketoffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));

					General.WakeupDevice();
				}
				else if(sNewStandbyJobOfferPopupId.length() > 0){
					// A standby offer is shown like a packet offer and sets the same live flag,
					// but with standby wording and its own notification.
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					blIsPacketPopupLive = true;

					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowStandbyJobNotification(StandbyJobDetailActivity.this);

					rlTimeout.setVisibility(View.INVISIBLE);

					txvNewJobOfferLabel.setText(getString(R.string.settings_newstandbyjoboffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));

					General.WakeupDevice();
				}

			}
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
		}
	}

	/**
	 * Posted when the offer's time runs out; the expiry work is queued on the serial executor.
	 */
	private Runnable TimerJobOfferPopup_End = new Runnable() {
		@Override
		public void run() {
			try {
				new AsyncProcessTimerJobOfferPopup_End().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	};

	/**
	 * Holds the two text views of a row, so a recycled row skips findViewById.
	 */
	static class JobCustomFieldViewHolder{
		TextView txvTitle;
		TextView txvValue;
	}

	/**
	 * Lists job custom fields as title and value rows using the payment row layout; a null list
	 * counts as empty.
	 */
	private class JobCustomFieldsListAdapter extends BaseAdapter {

		private ArrayList<JobCustomField> Items;
		private LayoutInflater mInflater;

		public JobCustomFieldsListAdapter(ArrayList<JobCustomField> items, Context context) {
			Items = items;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			if (Items != null)
				return Items.size();
			else
				return 0;
		}

		public Object getItem(int position) {
			return Items.get(position);
		}

		/**
		 * Same zoom scheme as setZoomTextSize, applied to the row size resource text_view_size_1.
		 */
		private void setPaymentListZoomTextSize(JobCustomFieldViewHolder divider) {
			// Scales the font sizes by the stored zoom factor
			double zoomFactor = 1;
			String sFontSize = getResources().getString(R.dimen.text_view_size_1);
			double iFlontSize = Double.valueOf(sFontSize.substring(0,sFontSize.lastIndexOf('.')));
			String sZoomFactor;
			if (!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
			{
				sZoomFactor=General.GetFromDevice("JobDetailZoomFactor");
				zoomFactor=Double.valueOf(sZoomFactor);
			}
			iFlontSize=iFlontSize*zoomFactor;
			divider.txvTitle.setTextSize((float)iFlontSize);
			divider.txvValue.setTextSize((float)iFlontSize);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			JobCustomFieldViewHolder holder;

			super.getViewTypeCount();
			try {
				// Rows are inflated and zoomed only when no view is recycled; a recycled row
				// reuses the holder stored on its tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);

					holder = new JobCustomFieldViewHolder();
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);

					convertView.setTag(holder);

					try {
						setPaymentListZoomTextSize(holder);
					} catch (Exception e) {
						General.SendError(e);
					}
				} else {

					holder = (JobCustomFieldViewHolder) convertView.getTag();

				}

				holder.txvTitle.setText(Items.get(position).DisplayName);
				holder.txvValue.setText(Items.get(position).FieldValue);

			} catch (Exception e) {
				General.SendError(e);
			}

			return convertView;

		}

	}

	// job details payment breakdown list
	static class PaymentBreakdownViewHolder {
		/**
		 * Caches a payment row's title and value views on the row's tag.
		 */
		TextView txvTitle;
		TextView txvValue;
	}

	// custom list adapter for the job detail payment breakdowns
	private class PaymentBreakdownItemListAdapter extends BaseAdapter {

		/**
		 * Rows shown by this adapter; a null list makes getCount return 0.
		 */
		private ArrayList<PaymentBreakdownItem> Items;
		private LayoutInflater mInflater;

		public PaymentBreakdownItemListAdapter(ArrayList<PaymentBreakdownItem> items, Context context) {
			Items = items;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			if (Items != null)
				return Items.size();
			else
				return 0;
		}

		public Object getItem(int position) {
			return Items.get(position);
		}

		/**
		 * Scales the row text by the stored JobDetailZoomFactor, starting from the
		 * text_view_size_1 resource parsed up to its last '.'.
		 */
		private void setPaymentListZoomTextSize(PaymentBreakdownViewHolder divider) {
			// Scales the font sizes by the stored zoom factor
			double zoomFactor = 1;
			String sFontSize = getResources().getString(R.dimen.text_view_size_1);
			double iFlontSize = Double.valueOf(sFontSize.substring(0,sFontSize.lastIndexOf('.')));
			String sZoomFactor;
			if (!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
			{
				sZoomFactor=General.GetFromDevice("JobDetailZoomFactor");
				zoomFactor=Double.valueOf(sZoomFactor);
			}
			iFlontSize=iFlontSize*zoomFactor;
			divider.txvTitle.setTextSize((float)iFlontSize);
			divider.txvValue.setTextSize((float)iFlontSize);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PaymentBreakdownViewHolder holder;

			super.getViewTypeCount();
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);

					holder = new PaymentBreakdownViewHolder();

					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);

					convertView.setTag(holder);

					try {
						setPaymentListZoomTextSize(holder);
					} catch (Exception e) {
						General.SendError(e);
					}
				} else {

					holder = (PaymentBreakdownViewHolder) convertView.getTag();

				}

				holder.txvTitle.setText(Items.get(position).sTitle);
				holder.txvValue.setText(Items.get(position).sValue);

				// The "Balance Due" row is matched by its title text and shown in bold.
				if(Items.get(position).sTitle.equals("Balance Due")) {
					holder.txvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				}

			} catch (Exception e) {
				General.SendError(e);
			}

			return convertView;

		}

	}

	/**
	 * Always reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	// job details payment breakdown item
	private static class PaymentBreakdownItem {
		/**
		 * One payment row: the label and its already formatted value.
		 */
		String sTitle;
		String sValue;
	}

	/**
	 * Reads the standby job again with GetStandbyJobDetail and rebinds it, showing the refresh
	 * progress bar while it runs.
	 */
	private class AsyncProcessSubmitAcknowledge extends AsyncTask<String, Long, Void> {
		String sError = "";
		
		@Override
		protected void onPreExecute() {
				General.LogTaskName(this);
				try {
					if (General.isDebugging) Log.e("AsyncProcessSubmitAcknowledge JobsRefresh","refresh run"); 
					prgbJobRefresh.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					General.SendError(e);
				}

		}

		@Override
		protected Void doInBackground(String... par) {
			try {
				GetStandbyJobDetailInput inputGetJobDetail = new GetStandbyJobDetailInput();
				inputGetJobDetail.DriverId = General.session.getDriverAuthInput().DriverId;
				inputGetJobDetail.DriverPin = General.session.getDriverAuthInput().DriverPin;
				inputGetJobDetail.standbyJobId = selectedStandbyJobDetails.standbyJobId;

				PropertyInfo piInputGetJobDetail = new PropertyInfo();
				piInputGetJobDetail.type = GetStandbyJobDetailInput.class;
				piInputGetJobDetail.name = "getStandbyJobDetailInput";
				piInputGetJobDetail.setNamespace("http://www.dispatch-service.example/DriverNet");
				piInputGetJobDetail.setValue(inputGetJobDetail);


				SoapObject soJobDetail = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetStandbyJobDetail",
						GetStandbyJobDetailResult.class.getSimpleName(),
						GetStandbyJobDetailResult.class,
						false,
						false,
						false,
						piInputGetJobDetail);

				try {
					// A non-numeric result code throws before the job is parsed, so the previous
					// job is kept.
					Integer.parseInt(soJobDetail.getProperty("ResultCode").toString());
					// The standby job is read from the response's "packetDetail" property.
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) soJobDetail.getProperty("packetDetail"));

					if (General.isDebugging) Log.e("StandbyJobOffer", selectedStandbyJobDetails.standbyJobId);
				}catch (Exception ex) {
					General.SendError(ex);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				
				if(sError.length() > 0) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", "Error refreshing job");
				}
				else{
					FillJobOfferDetail();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			try {
				prgbJobRefresh.setVisibility(View.GONE);
			} catch (Exception e) {
				General.SendError(e);
			}

		}
	}

	/**
	 * Fetches the job again by its standbyJobId and rebinds it on the UI thread. The one-minute
	 * timer starts it, and so does a successful stop-begin step.
	 */
	private class AsyncProcessRefreshJobDetail extends AsyncTask<String, Long, Void> {
		String sError = "";
		
		@Override
		protected void onPreExecute() {
				General.LogTaskName(this);
				try {
					if (General.isDebugging) Log.e("EnableJobStatus JobsRefresh","refresh run"); 
					prgbJobRefresh.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					General.SendError(e);
				}

		}

		@Override
		protected Void doInBackground(String... par) {
			try {
				GetStandbyJobDetailInput inputGetJobDetail = new GetStandbyJobDetailInput();
				inputGetJobDetail.DriverId = General.session.getDriverAuthInput().DriverId;
				inputGetJobDetail.DriverPin = General.session.getDriverAuthInput().DriverPin;
				inputGetJobDetail.standbyJobId = selectedStandbyJobDetails.standbyJobId;

				PropertyInfo piInputGetJobDetail = new PropertyInfo();
				piInputGetJobDetail.type = GetStandbyJobDetailInput.class;
				piInputGetJobDetail.name = "getStandbyJobDetailInput";
				piInputGetJobDetail.setNamespace("http://www.dispatch-service.example/DriverNet");
				piInputGetJobDetail.setValue(inputGetJobDetail); // entity class


				SoapObject soJobDetail = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetStandbyJobDetail",
						GetStandbyJobDetailResult.class.getSimpleName(),
						GetStandbyJobDetailResult.class,
						false,
						false,
						false,
						piInputGetJobDetail);

				try {
					// Parsing the code first means a non-numeric code throws and skips the
					// reparse, keeping the previous job on screen.
					int iResultCode = Integer.parseInt(soJobDetail.getProperty("ResultCode").toString());
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) soJobDetail.getProperty("packetDetail"));

					if (General.isDebugging) Log.e("StandbyJobOffer", selectedStandbyJobDetails.standbyJobId);
				}catch (Exception ex) {
					General.SendError(ex);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				
				// On success, FillJobOfferDetail recomputes dconfig and rebinds; the progress bar
				// is hidden in every case.
				if(sError.length() > 0) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", "Error refreshing job");
				}
				else{
					FillJobOfferDetail();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			try {
				prgbJobRefresh.setVisibility(View.GONE);
			} catch (Exception e) {
				General.SendError(e);
			}
			

		}
	}

	/**
	 * Sends an AcknowledgeStandbyJobInput with the job id, device location and driver credentials
	 * through UpdateJobStatus2. A progress dialog shows and the auto-update flag is held while it
	 * runs. The first argument is parsed as the status code written to the activity log. A result
	 * of 999 means success, and the returned job replaces the shown one.
	 */
	private class AsyncProcessAcknowledgeStandbyJob extends AsyncTask<String, Long, Void> {
		AcknowledgeStandbyJobInput ackJobStatusInput;
		int iUpdateCode;
		MyCustomProgressBar dialog = null;

		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
				General.LogTaskName(this);
				ackJobStatusInput = new AcknowledgeStandbyJobInput(General.session.driverAuthInput);

				try {
					blIsStatusAutoUpdateRunning = true;
					if (General.isDebugging && General.isDebugging) Log.e("blIsStatusAutoUpdateRunning","AsyncProcessUpdateJobStatus OnPreExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));
					dialog = General.showProgressDialog(StandbyJobDetailActivity.this, "Updating Job, Please wait...");
				} catch (Exception e) {
					General.SendError(e);
				}
		}

		@Override
		protected Void doInBackground(String... par) {
			try {

				try {
					if (par.length>1 && par[1] !=null) {
						Integer.parseInt(par[1]);
					}
				} catch (Exception e) {
				}

				try {
					iUpdateCode = Integer.parseInt(par[0]);
					ackJobStatusInput.standbyJobId = selectedStandbyJobDetails.standbyJobId;
					ackJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					ackJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					ackJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

					try {
						General.LogGpsActivity_Brahma("UpdateStandbyJobStatusInput| ResNo=" + selectedStandbyJobDetails.standbyJobId + ", NewStatus=" + iUpdateCode);
					} catch (Exception e) {			}

					PropertyInfo piJobStatusInput = new PropertyInfo();
					piJobStatusInput.type = AcknowledgeStandbyJobInput.class;
					piJobStatusInput.name = "acknowledgeStandbyJobInput";
					piJobStatusInput.setValue(ackJobStatusInput);

					SoapObject so = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"UpdateJobStatus2",
						UpdateStandbyJobStatusResult.class.getSimpleName(), 
						UpdateStandbyJobStatusResult.class, 
						true,
						true,
						false,
						piJobStatusInput);

					iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());

					if (iResultCode == 999) {
						// Success. The packet detail contains the latest standby job
						selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) so.getProperty("packetDetail"));
					}
					else {
						sError = so.getProperty("ResultDescription").toString();
						// An empty description, printed by SOAP as "anyType{}", becomes a generic
						// message prefixed with the code; code 3 gives "3 Error updating Job
						// Status. Please try again.". A failure before the code is parsed shows
						// -1.
						if (sError.equals("anyType{}")) sError = iResultCode  + " Error updating Job Status. Please try again.";
					}

				}catch (Exception ex) {
					General.SendError(ex);
					sError = iResultCode  + " Error updating Job Status. Please try again.";
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				// The flag is cleared whatever the outcome, so auto-send can work again.
				blIsStatusAutoUpdateRunning = false;
				if (General.isDebugging) Log.e("blIsStatusAutoUpdateRunning","AsyncProcessUpdateJobStatus OnPostExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));

				if (iResultCode != 999) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", sError);
				}
				else{
					// On success, the job is rebound and the refresh timer is started, unless it
					// is already running.
					FillJobOfferDetail();
					StartRefreshTimer();
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}

			try {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

		}
	}

	/**
	 * Sends the new dispatch status for the standby job through UpdateJobStatus2, with the device
	 * location, credentials and the current time. A progress dialog shows and the auto-update flag
	 * is held until it finishes. A result of 999 means success, and the returned job replaces the
	 * shown one.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void> {
		UpdateStandbyJobStatusInput jobStatusInput;
		int iUpdateCode;
		MyCustomProgressBar dialog = null;

		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
				General.LogTaskName(this);
				jobStatusInput = new UpdateStandbyJobStatusInput();

				try {
					blIsStatusAutoUpdateRunning = true;
					if (General.isDebugging && General.isDebugging) Log.e("blIsStatusAutoUpdateRunning","AsyncProcessUpdateJobStatus OnPreExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));
					dialog = General.showProgressDialog(StandbyJobDetailActivity.this, "Updating Job, Please wait...");
				} catch (Exception e) {
					General.SendError(e);
				}
		}

		@Override
		protected Void doInBackground(String... par) {
			try {

				try {
					if (par.length>1 && par[1] !=null) {
						Integer.parseInt(par[1]);
					}
				} catch (Exception e) {
				}

				try {
					iUpdateCode = Integer.parseInt(par[0]);
					jobStatusInput.standbyJobId = selectedStandbyJobDetails.standbyJobId;
					// par[0] is the target status as text, as passed by UpdateJobStatus. A
					// non-numeric value throws into the catch and produces the -1 error message.
					jobStatusInput.dispatchStatus = iUpdateCode;
					jobStatusInput.deviceLocation = General.session.getDeviceLocation();
					jobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					jobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
					jobStatusInput.jobStatusDateTimeUtc = new Date();

					try {
						General.LogGpsActivity_Brahma("UpdateStandbyJobStatusInput| ResNo=" + selectedStandbyJobDetails.standbyJobId + ", NewStatus=" + iUpdateCode);
					} catch (Exception e) {			}

					PropertyInfo piJobStatusInput = new PropertyInfo();
					piJobStatusInput.type = UpdateStandbyJobStatusInput.class;
					piJobStatusInput.name = "updateStandbyJobStatusInput";
					piJobStatusInput.setValue(jobStatusInput);

					SoapObject so = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
							General.session.getDriverNetServerURL(),
							"UpdateJobStatus2",
							UpdateStandbyJobStatusResult.class.getSimpleName(), 
							UpdateStandbyJobStatusResult.class, 
							true,
							true,
							false,
							piJobStatusInput);

					iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());

					if (iResultCode == 999) {
						// Success. The packet detail contains the latest standby job
						selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) so.getProperty("packetDetail"));
					}
					else {
						sError = so.getProperty("ResultDescription").toString();
						// A description of "anyType{}" means the server sent none, so a generic
						// message with the code is shown instead.
						if (sError.equals("anyType{}")) sError = iResultCode  + " Error updating Job Status. Please try again.";
					}

				}catch (Exception ex) {
					General.SendError(ex);
					sError = iResultCode  + " Error updating Job Status. Please try again.";
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				blIsStatusAutoUpdateRunning = false;
				if (General.isDebugging) Log.e("blIsStatusAutoUpdateRunning","AsyncProcessUpdateJobStatus OnPostExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));

				// On success, the job is rebound and the refresh timer that UpdateJobStatus
				// stopped is restarted. After an error, the timer stays stopped until the next
				// onResume starts it.
				if (iResultCode != 999) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", sError);
				}
				else{
					FillJobOfferDetail();
					StartRefreshTimer();
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}

			try {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

		}
	}

	/**
	 * Expires the job offer popup. The countdown is cancelled first on the UI thread, then the
	 * stored offer state is removed from the device and status 109 is sent for the offered
	 * reservation, and finally a toast says the offer expired. The server response is not
	 * examined.
	 */
	private class AsyncProcessTimerJobOfferPopup_End extends AsyncTask<Integer, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				CancelPopupTimer();
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Integer... par) {
			try {
				try {
					General.RemoveJobOfferStatusFromDevice();
					try {

						// Providers on version 2 get UpdateJobStatus2 with a single input object.
						// Others get the older UpdateJobStatus call, with credentials, reservation
						// number and status as separate properties.
						if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
							UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
							updateJobStatusInput.jobResNo = sNewJobOfferPopupResNo;
							updateJobStatusInput.newJobStatus = 109;
							updateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
							updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
							updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

							PropertyInfo piUpdateJobStatusInput = new PropertyInfo();
							piUpdateJobStatusInput.type = UpdateJobStatusInput.class;
							piUpdateJobStatusInput.name = "updateJobStatusInput";
							piUpdateJobStatusInput.setValue(updateJobStatusInput);
							try {
								General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sNewJobOfferPopupResNo + ", NewStatus=109, Type=UpdateJobStatus2");
							} catch (Exception e) {		}

							SoapObject soUpdateJobStatus = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
									General.session.getDriverNetServerURL(),
									"UpdateJobStatus2",
									"",
									null,
									true,
									true,
									false,
									piUpdateJobStatusInput);
						}
						else {
							PropertyInfo piResNo = new PropertyInfo();
							piResNo.type = PropertyInfo.STRING_CLASS;
							piResNo.name = "jobResNo";
							piResNo.setValue(sNewJobOfferPopupResNo);

							PropertyInfo piNewJobStatus = new PropertyInfo();
							piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
							piNewJobStatus.name = "newJobStatus";
							piNewJobStatus.setValue(109);
							try {
								General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sNewJobOfferPopupResNo + ", NewStatus=109, Type=UpdateJobStatus");
							} catch (Exception e) {		}

							SoapObject soUpdateJobStatus = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet", 
									General.session.getDriverNetServerURL(), 
									"UpdateJobStatus", 
									UpdateJobStatusResult.class.getSimpleName(), 
									UpdateJobStatusResult.class, 
									false, 
									false, 
									false, 
									General.session.getDriverAuthInputPropertyInfo(),
									piResNo,
									piNewJobStatus
									);
						}


					} catch (Exception ex) {
						General.SendError(ex);
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {
				General.ShowToastLong(btnDone.getContext(), "New job offer expired.");
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
		}
	}


	/**
	 * Shows a fixed direction error message, whatever title and message are passed, and then
	 * starts the given intent.
	 */
	private void ShowMessage(String title, String message, Intent intent){
		General.ShowMessage(StandbyJobDetailActivity.this, "Direction Error", "Google Maps App is not installed.");
		startActivity(intent);
	}

	/**
	 * Loads custom dispatch statuses on the serial executor, and only when the provider has them;
	 * listenerFillJobDetails rebinds the job when loading completes.
	 */
	private void intializeCustomDispatchStatusssConfigs() {
		if(General.session.getProviderSettings().HasCustomDispatchStatusConfigs) {
			General.loadCustomerDispatchStatusAsyncExecutor(AsyncTask.SERIAL_EXECUTOR, this, listenerFillJobDetails);
		}
	}

	private static class JobResumeStatus {
		public static final String Directions = "Directions";
		public static final String Instructions = "Instructions";
		public static final String Services = "Services";
		public static final String Stops = "Stops";
	}
}
