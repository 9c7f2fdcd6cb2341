/*
 * Shows one packet of job segments, either as a detail screen or, when the intent flag
 * isNewPacketOffer is set, as an offer with accept and reject buttons. The packet comes from
 * General.session.SelectedPacketDetail: FillPacketDetails copies it into the packet field, fills
 * the header and the packet update buttons, and calls BindList to build the segment list. Status
 * changes for the packet, a single segment, bulk on-location or drop, and no-show are each sent to
 * the dispatch SOAP service from an AsyncTask, and each task refetches the packet through
 * RefreshPacketDetails when it finishes, at least on success. The selectedJob field decides
 * whether a confirmed change targets one segment or the whole packet. A polling timer checks
 * GetJobStats for new job or packet offers and drives a per-second countdown toast, and a refresh
 * timer refetches the packet at the provider's rate while the screen is resumed.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AcceptPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RejectPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteInput2;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteResult;
import orissa.GroundWidget.LimoPad.DriverNet.StopEndBlackCarInput;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitNoShowInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdatePacketStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

/**
 * The fields below hold the view references found in FindAllControls, the timers and flags of the
 * offer popup, and the packet being shown. The inner AsyncTask classes read and write them:
 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
 */
public class PacketDetailActivity extends PopupActivity {
	/**
	 * Captured once in onCreate from the session, and read by StartRefreshTimer, the offer popup
	 * and both confirmation paths.
	 */
	ProviderSettings providerSettings = null;
	/**
	 * Polls for new offers. It is scheduled in onCreate with zero delay and
	 * General.NewJobOfferCheckingTimeInMiliSecond as its period, and it is cancelled in onDestroy
	 * and in disposeMe.
	 */
	Timer tmrCheckNewJobOffer = null;
	/**
	 * sLastSelectedResNo holds the ResNo of the last tapped segment row, and each finished fetch
	 * is compared with it so that only the latest tap opens a screen or shows an error. The two
	 * offer ids are written on the polling task's worker thread and read in its onPostExecute,
	 * where an empty string means there is no offer of that kind.
	 */
	String sLastSelectedResNo = "", sNewJobOfferPopupResNo = "", sNewPacketOfferPopupId = "";
	/**
	 * timerPopup runs ttNewJobOfferPopup once a second while a job offer countdown is live. A new
	 * offer cancels the old timer before creating another, so only one countdown runs at a time.
	 */
	Timer timerPopup = null;
	TimerTask ttNewJobOfferPopup = null;
	Button btnQRScanner;
	/**
	 * Holds the dispatch time of the offered job in GMT. The next field holds the seconds elapsed
	 * since then by the provider's clock; each poll sets that count, and every countdown tick then
	 * adds one to it.
	 */
	Date dtNewJobPopupDispatchDateTimeActualGMT;
	long iSecondsSinceJobOfferedPopup;
	/**
	 * Local UTC time minus the provider's current GMT time, in milliseconds. It is copied into the
	 * session as DifferenceWithProviderDateTime.
	 */
	long iProviderDateTimeDifferenceWithLocal;
	RelativeLayout rlTimeout, rlNewJobOfferToast, rlAcceptRejectButtons;
	/**
	 * The absolute System.currentTimeMillis value at which the job offer countdown reaches zero.
	 * With a 60 second timeout and an offer that is 25 seconds old, it is now plus 35000.
	 */
	long iStartTimePopup;
	/**
	 * blIsPopupLive is true while a job offer countdown is shown, and it gates the tick task.
	 * blIsPacketPopupLive is true once a packet offer toast has been shown, and it makes disposeMe
	 * reopen that offer. isNewPacketOffer comes from the intent and switches the screen into offer
	 * mode.
	 */
	boolean blIsPopupLive = false, isNewPacketOffer = false, blIsPacketPopupLive = false;
	Button btnMap, btnAcceptPacket, btnRejectPacket, btnDone, btnUpdateButton1, btnUpdateButton2, btnUpdateButton3, btnUpdateButton4, btnBulkOnLocation,
			btnBulkOver, btnDown, btnUp;
	/**
	 * These are static, so every instance shares them. getFormattedAddress stores the last pickup
	 * or dropoff geocode string here.
	 */
	static String sPickupAddressForMap, sDropoffAddressForMap;
	TextView tvPacketId, tvPacketIdValue, tvPacketIdLabel, tvPacketDetailsIdLabel, tvDateLabel, tvDateValue, tvStartTimeLabel, tvStartTimeValue,
			tvEndTimeLabel, tvEndTimeValue, tvNumOfBagsLabel, tvNumOfBagsValue, tvNumOfPaxLabel, tvNumOfPaxValue, tvNumOfSegmentsLabel, tvNumOfSegmentsValue,
			tvTripsHeader, tvPacketStatus, txvHeading, tvEmpty, txvTimeout, txvNewJobOfferLabel, txvText1;
	ListView lstvTrips, lvExtraServicesList;
	/**
	 * The packet on screen. It is assigned only in FillPacketDetails, from the session, and stays
	 * null until the first fill. BindList removes segments from its jobSummaries list in place.
	 */
	private PacketDetail packet;
	RelativeLayout llUpdateButtons, rlColumnPacketInfo4;
	/**
	 * viewCoordinates receives the clicked button's window position in both UpdateButtonClick
	 * methods.
	 */
	int viewTop = 0, viewRight = 0;
	int[] viewCoordinates = new int[2];
	/**
	 * The detail fetch started by the most recent row tap. The next tap cancels it before starting
	 * another, and a cancelled AsyncTask never reaches onPostExecute.
	 */
	AsyncProcessGetRidePrice asyncProcessGetRidePrice;
	/**
	 * Shared by the bulk on-location and bulk drop choice dialogs, so it holds whichever of them
	 * was opened last. onDestroy and a submitted confirmation dismiss it.
	 */
	AlertDialog bulkOnLocationDialog;

	/**
	 * Sets the theme and the window feature before setContentView, then starts a custom dispatch
	 * status load if one is needed. It reads isNewPacketOffer from the extras, finds the views,
	 * attaches listeners, queues the first fill of the screen and starts the offer polling timer.
	 * Most steps sit in their own catch, so one failure does not stop the rest.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {

			// Tablets in either orientation keep the manifest theme; only other devices switch to
			// R.style.MyTheme.
			if (General.isTablet(this)) {
				// do nothing
			} else if (General.isTabletAndLandscape(this)) {
				// do nothing
			} else {
				setTheme(R.style.MyTheme);
			}

			// Android requires requestWindowFeature to be called before setContentView and throws
			// otherwise, so the no-title feature is requested first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.packetdetail);
			super.onCreate(savedInstanceState);

			// load the custom dispatch statuses if they are not loaded yet
			try {
				// The load starts only when the provider has custom configurations and the session
				// has not loaded them yet. It runs on the thread pool, so the screen does not wait
				// for it.
				if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs && General.session.customDispatchStatusLoaded == false) {
					new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			if (Build.VERSION.SDK_INT > 10) {
				this.setFinishOnTouchOutside(false);
			}

			providerSettings = General.session.getProviderSettings();
			SetHeightWidth();

			try {
				// Calls intializeCustomDispatchStatusssConfigs while the session still reports
				// that nothing is loaded. That method checks HasCustomDispatchStatusConfigs again
				// before it starts a load.
				if (General.session.customDispatchStatusLoaded == false) {
					intializeCustomDispatchStatusssConfigs();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			Bundle extras = getIntent().getExtras();

			try {
				// With no extras Bundle this call throws and the exception is reported.
				// isNewPacketOffer then stays false, so the screen opens in detail mode.
				isNewPacketOffer = extras.getBoolean("isNewPacketOffer", false);
			} catch (Exception e) {
				General.SendError(e);
			}

			// FindAllControls must run first because attachEvents dereferences the buttons it
			// finds. attachEvents must follow the extras read, since it checks isNewPacketOffer to
			// decide whether rows are clickable.
			FindAllControls();
			attachEvents();

			// AsyncProcessShowData does no background work. It shows a progress dialog and then
			// fills the screen from the session in onPostExecute. It uses the serial executor, so
			// it queues ahead of later serial refreshes.
			new AsyncProcessShowData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);

			try {
				tmrCheckNewJobOffer = new Timer();
				// Zero delay makes the first offer check immediate. Each tick starts a new
				// AsyncProcessCheckNewJobOffer on the thread pool, so two checks can run at once
				// if one takes longer than the period.
				tmrCheckNewJobOffer.schedule(new TimerTask() {
					@Override
					public void run() {
						new AsyncProcessCheckNewJobOffer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				}, 0, General.NewJobOfferCheckingTimeInMiliSecond);
			} catch (Exception e) {
				General.SendError(e);
			}
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	/**
	 * Landscape tablets get a fixed popup width from R.dimen.landscape_popup_window_width and a
	 * wrapped height; every other device fills the screen. This is called from onCreate and again
	 * from onConfigurationChanged, because a rotation changes which branch applies.
	 */
	public void SetHeightWidth() {
		if (General.isTabletAndLandscape(this)) {
			getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Runs on every start, so the mode-specific visibility is applied again when the activity
	 * returns from the background. Offer mode shows only accept and reject. Detail mode hides them
	 * and shows done, map and both bulk buttons.
	 */
	@Override
	protected void onStart() {

		super.onStart();

		General._CurrentActivity = this;

		try {

			// The notification is removed only when the session flag is already set; onResume sets
			// the flag to true and onPause sets it to false.
			if (General.session.IsInJobDetailScreen) {
				General.RemoveNotification(PacketDetailActivity.this);
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			if (isNewPacketOffer) {
				rlAcceptRejectButtons.setVisibility(View.VISIBLE);
				txvHeading.setText(R.string.title_packet_offer);
				btnDone.setVisibility(View.GONE);
				btnMap.setVisibility(View.GONE);
				btnBulkOnLocation.setVisibility(View.GONE);
				btnBulkOver.setVisibility(View.GONE);
			} else {
				rlAcceptRejectButtons.setVisibility(View.GONE);
				txvHeading.setText(R.string.title_packet_detail);
				btnDone.setVisibility(View.VISIBLE);
				btnMap.setVisibility(View.VISIBLE);
				btnBulkOnLocation.setVisibility(View.VISIBLE);
				btnBulkOver.setVisibility(View.VISIBLE);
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
	 * Registers this activity as the current one and marks the session as being in the detail
	 * screen. It finishes at once when the app has been signed off, retries the custom status
	 * load, and starts the refresh timer that onPause stops.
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
			if (General.blIsAppSignOff == true) {
				// Returning here keeps a finishing activity from starting the refresh timer.
				finish();
				return;
			}

			try {
				if (General.session.customDispatchStatusLoaded == false) {
					intializeCustomDispatchStatusssConfigs();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			StartRefreshTimer();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Stopping the refresh timer here pairs with StartRefreshTimer in onResume, so no periodic
	 * fetch runs while the screen is not in front. The restarted timer fires immediately on
	 * resume.
	 */
	@Override
	protected void onPause() {

		StopRefreshTimer();

		General.session.IsInJobDetailScreen = false;
		General.clearReferences(this);
		super.onPause();
	}

	/**
	 * Dismisses the bulk dialog, cancels every timer, drops the runnables and then calls
	 * disposeMe. Each cancel sits in its own empty catch, so one failure does not skip the rest.
	 */
	@Override
	protected void onDestroy() {
		if (bulkOnLocationDialog != null && bulkOnLocationDialog.isShowing()) {
			bulkOnLocationDialog.dismiss();
		}
		try {
			if (tmrCheckNewJobOffer != null) {
				tmrCheckNewJobOffer.cancel();
				tmrCheckNewJobOffer = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (tmrRefreshPacketDetail != null) {
				tmrRefreshPacketDetail.cancel();
				tmrRefreshPacketDetail = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (ttNewJobOfferPopup != null) {
				ttNewJobOfferPopup.cancel();
				ttNewJobOfferPopup = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (timerPopup != null) {
				timerPopup.cancel();
				timerPopup = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (TimerJobOfferPopup_Tick != null) {
				TimerJobOfferPopup_Tick = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (TimerJobOfferPopup_End != null) {
				TimerJobOfferPopup_End = null;
			}
		} catch (Exception ex) {
		}
		try {
			if (TimerRefreshJobDetail != null) {
				TimerRefreshJobDetail = null;
			}
		} catch (Exception ex) {
		}
		try {
			StopRefreshTimer();
		} catch (Exception ex) {
		}
		try {
			// CancelPopupTimer clears blIsPacketPopupLive along with blIsPopupLive, so the packet
			// flag is saved first and restored afterwards.
			boolean blWasPacketPopupLive = blIsPacketPopupLive;
			CancelPopupTimer();
			// the packet offer state is kept so that disposeMe can show it again, unless this screen
			// is the offer itself
			blIsPacketPopupLive = blWasPacketPopupLive && !isNewPacketOffer;
		} catch (Exception ex) {
		}

		General.clearReferences(this);
		// At this point blIsPopupLive is false because CancelPopupTimer has just run. disposeMe
		// can therefore only take its packet-offer branch, which reopens an offer that arrived
		// while this detail screen was shown.
		disposeMe();
		super.onDestroy();
	}

	/**
	 * Below SDK 7 the back key is routed to onBackPressed, which does nothing on this screen. The
	 * event is still passed on to super.onKeyDown afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up every view the activity uses. setZoomTextSize comes last because it needs the
	 * header text views to be assigned already, and any exception it throws is caught here.
	 */
	private void FindAllControls() {
		try {

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(R.string.title_packet_detail);
			}

			btnDone = (Button) findViewById(R.id.btnDone);
			btnQRScanner = (Button) findViewById(R.id.btnQRScanner);
			tvPacketId = (TextView) findViewById(R.id.tvPacketId);
			tvPacketIdLabel = (TextView) findViewById(R.id.tvPacketIdLabel);
			tvPacketDetailsIdLabel = (TextView) findViewById(R.id.tvPacketDetailsIdLabel);
			tvPacketStatus = (TextView) findViewById(R.id.tvPacketStatus);
			llUpdateButtons = (RelativeLayout) findViewById(R.id.llUpdateButtons);
			rlAcceptRejectButtons = (RelativeLayout) findViewById(R.id.rlAcceptRejectButtons);
			btnRejectPacket = (Button) findViewById(R.id.btnRejectPacket);
			btnAcceptPacket = (Button) findViewById(R.id.btnAcceptPacket);
			tvPacketIdValue = (TextView) findViewById(R.id.tvPacketIdValue);
			tvDateValue = (TextView) findViewById(R.id.tvDateValue);
			tvDateLabel = (TextView) findViewById(R.id.tvDateLabel);
			tvStartTimeValue = (TextView) findViewById(R.id.tvStartTimeValue);
			tvStartTimeLabel = (TextView) findViewById(R.id.tvStartTimeLabel);
			tvEndTimeValue = (TextView) findViewById(R.id.tvEndTimeValue);
			tvEndTimeLabel = (TextView) findViewById(R.id.tvEndTimeLabel);
			tvNumOfSegmentsValue = (TextView) findViewById(R.id.tvNumOfSegmentsValue);
			tvNumOfSegmentsLabel = (TextView) findViewById(R.id.tvNumOfSegmentsLabel);
			tvNumOfPaxValue = (TextView) findViewById(R.id.tvNumOfPaxValue);
			tvNumOfPaxLabel = (TextView) findViewById(R.id.tvNumOfPaxLabel);
			tvNumOfBagsLabel = (TextView) findViewById(R.id.tvNumOfBagsLabel);
			tvNumOfBagsValue = (TextView) findViewById(R.id.tvNumOfBagsValue);
			tvTripsHeader = (TextView) findViewById(R.id.tvTripsHeader);
			btnMap = (Button) findViewById(R.id.btnMap);
			btnBulkOnLocation = (Button) findViewById(R.id.btnBulkOnLocation);
			btnBulkOver = (Button) findViewById(R.id.btnBulkOver);
			btnUpdateButton1 = (Button) findViewById(R.id.btnUpdateButton1);
			btnUpdateButton2 = (Button) findViewById(R.id.btnUpdateButton2);
			btnUpdateButton3 = (Button) findViewById(R.id.btnUpdateButton3);
			btnUpdateButton4 = (Button) findViewById(R.id.btnUpdateButton4);
			lstvTrips = (ListView) findViewById(R.id.lstvTrips);
			tvEmpty = (TextView) findViewById(R.id.tvEmpty);
			lvExtraServicesList = (ListView) findViewById(R.id.lvExtraServicesList);
			// tvEmpty is shown in place of the trips list whenever the adapter reports zero items,
			// including when BindList filters out every segment.
			lstvTrips.setEmptyView(tvEmpty);

			rlTimeout = (RelativeLayout) findViewById(R.id.rlTimeout);
			rlNewJobOfferToast = (RelativeLayout) findViewById(R.id.rlNewJobOfferToast);
			rlColumnPacketInfo4 = (RelativeLayout) findViewById(R.id.rlColumnPacketInfo4);
			btnDown = (Button) findViewById(R.id.btnDown);
			btnUp = (Button) findViewById(R.id.btnUp);
			txvTimeout = (TextView) findViewById(R.id.txvTimeout);
			txvNewJobOfferLabel = (TextView) findViewById(R.id.txvNewJobOfferLabel);
			txvText1 = (TextView) findViewById(R.id.txvText1);
			setZoomTextSize();

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Only request code 0 triggers a refetch of the packet. Results for other request codes are
	 * passed to super and otherwise ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 0) {
			try {
				RefreshPacketDetails();
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	}

	private void attachEvents() {

		try {

			btnDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					finish();
				}
			});

			btnMap.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {

						Intent intent = new Intent(PacketDetailActivity.this, PacketOnMapActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PacketDetail", General.session.SelectedPacketDetail.packetDetail);
						intent.putExtras(bundle);
						startActivity(intent);

					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			btnBulkOnLocation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Collects each distinct PickupAddressOnLocation in first-seen order, so
						// segments at A, B, A give the list [A, B]. Matching uses String.equals,
						// so addresses that differ only in case or spacing stay separate entries.
						ArrayList<String> listOfSegmentPickups = new ArrayList<String>();
						for (JobSummary oJobSummary : packet.jobSummaries) {
							if (listOfSegmentPickups.contains(oJobSummary.PickupAddressOnLocation)) {
								// do nothing
							} else {
								listOfSegmentPickups.add(oJobSummary.PickupAddressOnLocation);
							}
						}
						showBulkOnLocationChoicesDialog(listOfSegmentPickups);
					} catch (Exception e) {
						General.SendError(e);
				}}

			});

			btnBulkOver.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// Works like the pickup collection but over DropoffAddressOnLocation, and
						// it feeds the drop confirmation.
						ArrayList<String> listOfSegmentDropoffs = new ArrayList<String>();
						for (JobSummary oJobSummary : packet.jobSummaries) {
							if (listOfSegmentDropoffs.contains(oJobSummary.DropoffAddressOnLocation)) {
								//do nothing
							} else {
								listOfSegmentDropoffs.add(oJobSummary.DropoffAddressOnLocation);
							}
						}
						showBulkOverChoicesDialog(listOfSegmentDropoffs);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
			// Moves the offer toast to the bottom edge and swaps which arrow is shown. Fresh
			// LayoutParams replace any earlier alignment rule, so the toast is never aligned to
			// both edges.
			btnDown.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlNewJobOfferToast.setLayoutParams(params);
					btnDown.setVisibility(View.INVISIBLE);
					btnUp.setVisibility(View.VISIBLE);
				}
			});

			btnUp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rlNewJobOfferToast.setLayoutParams(params);
					btnUp.setVisibility(View.INVISIBLE);
					btnDown.setVisibility(View.VISIBLE);
				}
			});

			// All four packet buttons share UpdateButtonClick, which reads the button's tag to
			// pick the matching entry of packet.possibleStatusUpdates.
			btnUpdateButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			// In offer mode the rows are not clickable. Otherwise a tap fetches the segment's job
			// detail and opens the job detail screen.
			if (isNewPacketOffer) {
				lstvTrips.setOnItemClickListener(null);
			} else {
				lstvTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					// The child index (not the adapter position) of the row whose spinner is
					// showing, or -1 when no spinner is showing.
					private int iLastSelectedIndex = -1;

					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

						try {
							TripListAdapter currentlstvJobslist = (TripListAdapter) lstvTrips.getAdapter();

							// A tap while an earlier fetch is pending cancels that fetch and hides
							// the spinner on every visible child. getChildAt returns null for
							// indices past the visible children, hence the null check inside the
							// loop.
							if (iLastSelectedIndex >= 0) {

								// stop the running get ride price task, if any
								if (asyncProcessGetRidePrice != null) {
									asyncProcessGetRidePrice.cancel(true);
								}
								sLastSelectedResNo = "";
								for (int i = 0; i < currentlstvJobslist.getCount(); i++) {
									try {

										View vi = lstvTrips.getChildAt(i);
										if (vi != null) {
											ProgressBar prgbJob = (ProgressBar) vi.findViewById(R.id.prgbJob);
											if (prgbJob != null) {
												prgbJob.setVisibility(View.GONE);
											}
										}

									} catch (Exception e) {
										General.SendError(e);
									}

								}

								iLastSelectedIndex = -1;

							}

							// Recording the ResNo before the fetch starts lets
							// AsyncProcessGetRidePrice ignore its result if another row was tapped
							// in the meantime.
							String CurrentResNo = String.valueOf(((JobSummary) currentlstvJobslist.getItem(arg2)).ResNo);
							sLastSelectedResNo = CurrentResNo;
							ProgressBar prg;

							// Converts the adapter position into a child index for getChildAt. On
							// SDK 11 and above, tapping position 7 while position 5 is the first
							// visible row gives child 2.
							if (Build.VERSION.SDK_INT <= 10) {
								iLastSelectedIndex = lstvTrips.getLastVisiblePosition() - arg2;
							} else {
								iLastSelectedIndex = arg2 - lstvTrips.getFirstVisiblePosition();
							}

							prg = (ProgressBar) lstvTrips.getChildAt(iLastSelectedIndex).findViewById(R.id.prgbJob);
							if (prg != null) {
								prg.setVisibility(View.VISIBLE);
							}

							asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
							// The parameters are the ResNo, the adapter position as text, and job
							// type 1. When the task finishes, it uses the position to find and
							// hide this row's spinner.
							asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CurrentResNo, String.valueOf(arg2), String.valueOf(1));

						} catch (Exception e) {
							General.SendError(e);
						}
					}
				});
			}

			// The background countdown timer is cancelled here and again inside
			// AcceptNewPacketOffer. This first cancel sits in its own catch, so the accept still
			// goes ahead when the timer is null.
			btnAcceptPacket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (General.tmrNewJobOfferCountDownFromBackground != null) {
							General.tmrNewJobOfferCountDownFromBackground.cancel();
						}
					} catch (Exception e) {
						General.SendError(e);
					}
					AcceptNewPacketOffer();
				}
			});

			btnRejectPacket.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (General.tmrNewJobOfferCountDownFromBackground != null) {
							General.tmrNewJobOfferCountDownFromBackground.cancel();
						}
					} catch (Exception e) {
						General.SendError(e);
					}
					RejectNewPacketOffer();
				}
			});

		} catch (Exception e) {
			// A failure while wiring listeners is reported and also shown to the user with the
			// exception message.
			General.SendError(e);
			if (!(e == null)) {
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
			}
		}
	}

	/**
	 * Lists the distinct pickup addresses with none preselected. Picking one opens a confirmation
	 * while this list stays open, and the list closes only when that confirmation is submitted.
	 * The array is built in list order, so the click index also indexes listOfSegmentPickups.
	 */
	private void showBulkOnLocationChoicesDialog(ArrayList<String> listOfSegmentPickups) {

		final CharSequence[] FlightStatusOptions = listOfSegmentPickups.toArray(new CharSequence[listOfSegmentPickups.size()]);
		bulkOnLocationDialog = new AlertDialog.Builder(PacketDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT).

				// Set the dialog title
				setTitle("Select Your Location For On Location").

				setNeutralButton("Cancel", null).

				// specify the items, with no item selected by default
				setSingleChoiceItems(FlightStatusOptions, -1, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String bulkOnLocationAddress = listOfSegmentPickups.get(which);
						// ask to confirm the chosen pickup location
						showOnLocationStatusUpdateConfirmation("Confirm", "Submit On Location for all Pickups at " + bulkOnLocationAddress + "?",
								bulkOnLocationAddress, listOfSegmentPickups);

					}
				}).

				create();
		bulkOnLocationDialog.show();
	}

	/**
	 * Submit starts one AsyncProcessUpdateJobStatusForBulkOnLocation for each segment whose pickup
	 * address equals the chosen one. Each runs on the thread pool with its own progress dialog and
	 * refresh, so three matching segments give three requests and three refetches. Cancel closes
	 * only this confirmation and leaves the choice list open for another pick.
	 */
	private void showOnLocationStatusUpdateConfirmation(String sTitle, String sMessage, String sBulkPickupAddress, ArrayList<String> listOfSegmentPickups) {
		try {

			final Dialog dialog = new Dialog(PacketDetailActivity.this, R.style.MyThemeDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialogview);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			tvTitle.setText(sTitle);
			TextView tvMessage = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			tvMessage.setText(sMessage);

			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
			btnYes.setText(getString(R.string.text_button_submit));
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					for (JobSummary segment : packet.jobSummaries) {
						if (segment.PickupAddressOnLocation.equals(sBulkPickupAddress)) {
							new AsyncProcessUpdateJobStatusForBulkOnLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, segment.ResNo);
						}
					}

					// isDestroyed guards against dismissing a dialog after its activity is gone,
					// which can throw once the activity's window no longer exists.
					if (isDestroyed() == false) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					if (isDestroyed() == false) {
						if (bulkOnLocationDialog != null && bulkOnLocationDialog.isShowing()) {
							bulkOnLocationDialog.dismiss();
						}
					}
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setVisibility(View.VISIBLE);
			btnNo.setText(getString(R.string.text_button_cancel));
			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isDestroyed() == false) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});

			// The dialog takes the helper's small confirmation width and wraps its height.
			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Follows the same flow as the pickup list but over drop addresses. It also stores its dialog
	 * in bulkOnLocationDialog, so the shared dismiss calls reach whichever list is open.
	 */
	private void showBulkOverChoicesDialog(ArrayList<String> listOfSegmentDropoffs) {
		final CharSequence[] FlightStatusOptions = listOfSegmentDropoffs.toArray(new CharSequence[listOfSegmentDropoffs.size()]);
		bulkOnLocationDialog = new AlertDialog.Builder(PacketDetailActivity.this, AlertDialog.THEME_HOLO_LIGHT).

				// Set the dialog title
				setTitle("Select Your Location For Drop").

				setNeutralButton("Cancel", null).

				// specify the items, with no item selected by default
				setSingleChoiceItems(FlightStatusOptions, -1, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String bulkDropoffAddress = listOfSegmentDropoffs.get(which);
						// ask to confirm the chosen dropoff location
						showOverStatusUpdateConfirmation("Confirm", "Submit Over/Drop for all Pickups at " + bulkDropoffAddress + "?",
								bulkDropoffAddress, listOfSegmentDropoffs);

					}
				}).

				create();
		bulkOnLocationDialog.show();
	}

	/**
	 * Submit sends a SetRideComplete request through AsyncProcessUpdateJobStatusForBulkOver for
	 * every segment whose drop address equals the chosen one. Each request refreshes the packet
	 * when it finishes.
	 */
	private void showOverStatusUpdateConfirmation(String sTitle, String sMessage, String sDropoffAddress, ArrayList<String> listOfSegmentDropoffs) {
		try {

			final Dialog dialog = new Dialog(PacketDetailActivity.this, R.style.MyThemeDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialogview);

			TextView tvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			tvTitle.setText(sTitle);
			TextView tvMessage = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			tvMessage.setText(sMessage);

			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
			btnYes.setText(getString(R.string.text_button_submit));
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					for (JobSummary segment : packet.jobSummaries) {
						if (segment.DropoffAddressOnLocation.equals(sDropoffAddress)) {
							new AsyncProcessUpdateJobStatusForBulkOver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, segment.ResNo);
						}
					}

					if (isDestroyed() == false) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					if (isDestroyed() == false) {
						if (bulkOnLocationDialog != null && bulkOnLocationDialog.isShowing()) {
							bulkOnLocationDialog.dismiss();
						}
					}
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setVisibility(View.VISIBLE);
			btnNo.setText(getString(R.string.text_button_cancel));
			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isDestroyed() == false) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Sends SetRideComplete for one ResNo with the driver's credentials, an empty drop zip code
	 * and the current device location. It then shows any error and refetches the packet.
	 */
	private class AsyncProcessUpdateJobStatusForBulkOver extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		/**
		 * Stays -1 when the request throws before a result code is parsed. onPostExecute checks
		 * sError, not this code.
		 */
		int iResultCode = -1;
		String sError = "";
		String sResNo = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(PacketDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				sResNo = params[0];

				SetRideCompleteInput2 oSetRideCompleteInput = new SetRideCompleteInput2();
				oSetRideCompleteInput.DriverId = General.session.getDriverAuthInput().DriverId;
				oSetRideCompleteInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				oSetRideCompleteInput.DropoffZipCode = "";
				oSetRideCompleteInput.ResNo = sResNo;
				oSetRideCompleteInput.deviceLocation = General.session.getDeviceLocation();

				try {
					General.LogGpsActivity_Brahma("SetRideCompleteInput|" + params[0]);
				} catch (Exception e) {
				}

				PropertyInfo piSetRideCompleteInput = new PropertyInfo();
				piSetRideCompleteInput.type = SetRideCompleteInput2.class;
				piSetRideCompleteInput.name = "setRideCompleteInput";
				piSetRideCompleteInput.namespace = "http://www.dispatchservice.example/DriverNet";
				piSetRideCompleteInput.setValue(oSetRideCompleteInput);

				SoapObject result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
						"SetRideComplete", SetRideCompleteResult.class.getSimpleName(), SetRideCompleteResult.class, true, true, false,
						piSetRideCompleteInput);

				// A missing or non-numeric ResultCode makes parseInt throw; the catch turns that
				// into the error text.
				iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

				if (iResultCode != 999) {
					// ksoap2 renders an empty element as anyType{}, so that text is stripped. An
					// empty description then falls back to a message that names the ResNo.
					sError = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.isEmpty()) {
						sError = "Error updating Res# " + sResNo;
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
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				}

				// The packet is refetched even after an error, so the list reflects what the
				// server holds. The refetch is asynchronous, so the progress dialog closes before
				// it finishes.
				RefreshPacketDetails();

			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());

			}

			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Sends a status update with code 120 for one ResNo, choosing the request format from the
	 * provider's UpdateJobStatusVersion. It then shows any error and refetches the packet.
	 */
	private class AsyncProcessUpdateJobStatusForBulkOnLocation extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iResultCode = -999;
		int iUpdateCode;
		String sError = "";
		String sResNo = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(PacketDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				iUpdateCode = 120;
				sResNo = params[0];

				SoapObject result = null;

				// Version 2 sends one UpdateJobStatusInput, carrying credentials and device
				// location, to UpdateJobStatus2. Any other version sends UpdateJobStatus the
				// session's credential property plus separate jobResNo and newJobStatus
				// properties, with no location.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
					// version 2: one input object

					UpdateJobStatusInput oUpdateJobStatusInput = new UpdateJobStatusInput();
					oUpdateJobStatusInput.jobResNo = sResNo;
					oUpdateJobStatusInput.newJobStatus = iUpdateCode;
					oUpdateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					oUpdateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					oUpdateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

					PropertyInfo piUpdateJobStatusInput = new PropertyInfo();
					piUpdateJobStatusInput.type = UpdateJobStatusInput.class;
					piUpdateJobStatusInput.name = "updateJobStatusInput";
					piUpdateJobStatusInput.setValue(oUpdateJobStatusInput);

					// The log call has its own catch and its failure is ignored, so logging never
					// stops the request.
					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + selectedJob.ResNo + ", NewStatus=" + iUpdateCode
								+ ", Type=UpdateJobStatus2");
					} catch (Exception e) {
					}
					result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus2", "", null, true, true, false, piUpdateJobStatusInput);

				} else {
					// version 1: separate properties
					PropertyInfo piUpdateJobStatusInput = new PropertyInfo();
					piUpdateJobStatusInput.type = PropertyInfo.STRING_CLASS;
					piUpdateJobStatusInput.name = "jobResNo";
					piUpdateJobStatusInput.setValue(sResNo);

					PropertyInfo piUpdateJobStatusNewJobStatus = new PropertyInfo();
					piUpdateJobStatusNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piUpdateJobStatusNewJobStatus.name = "newJobStatus";
					piUpdateJobStatusNewJobStatus.setValue(iUpdateCode);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + PacketDetailActivity.this.selectedJob.ResNo + ", NewStatus="
								+ iUpdateCode + ", Type=" + "UpdateJobStatus");
					} catch (Exception e) {
					}

					result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(), piUpdateJobStatusInput, piUpdateJobStatusNewJobStatus);

				}

				// Result code 999 is the only value treated as success; any other code becomes
				// error text.
				iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

				if (iResultCode != 999) {
					sError = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.isEmpty()) {
						sError = "Error updating Res# " + sResNo;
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
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				}

				RefreshPacketDetails();

			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
			}

			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Queues the reject on the serial executor. If the background countdown timer is null, the
	 * cancel throws; that is reported without affecting the queued reject.
	 */
	protected void RejectNewPacketOffer() {
		new AsyncProcessRejectNewPacketOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, packet.packetId);
		try {
			General.tmrNewJobOfferCountDownFromBackground.cancel();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Same as the reject path, but accepts instead. On success, AsyncProcessAcceptNewPacketOffer
	 * reopens this screen in detail mode.
	 */
	protected void AcceptNewPacketOffer() {
		new AsyncProcessAcceptNewPacketOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, packet.packetId);
		try {
			General.tmrNewJobOfferCountDownFromBackground.cancel();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Disables and hides the first two packet update buttons and leaves the other two as they are.
	 */
	private void detachEvents() {
		try {
			btnUpdateButton1.setEnabled(false);
			btnUpdateButton2.setEnabled(false);
			btnUpdateButton1.setVisibility(View.GONE);
			btnUpdateButton2.setVisibility(View.GONE);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Stops the refresh timer so that a periodic fetch does not refill the screen during the
	 * update. It reports the device location when location updates are enabled, then queues the
	 * packet update, whose onPostExecute starts the timer again.
	 */
	private void UpdatePacketStatus(int iPacketDispatchStatus) {
		try {
			StopRefreshTimer();

			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
				new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}
			new AsyncProcessUpdatePacketStatus().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(iPacketDispatchStatus));

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Resources.getString on a dimension returns its text form, such as 16.0sp. Everything from
	 * the last dot is cut off, giving 16, which is multiplied by the stored zoom factor, so a
	 * factor of 1.25 gives 20. A fractional dimension loses its fraction, and an empty stored
	 * factor means 1.
	 */
	private void setZoomTextSize() {
		String job_details_text_view_size = this.getResources().getString(R.dimen.job_details_text_view_size);
		job_details_text_view_size = job_details_text_view_size.substring(0, job_details_text_view_size.lastIndexOf('.'));
		double JobDetailZoomFactor;
		// A non-numeric stored factor makes Double.valueOf throw. There is no catch here, so the
		// exception reaches the caller's catch before any size has been set.
		if (!General.GetFromDevice("JobDetailZoomFactor").isEmpty()) {
			JobDetailZoomFactor = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor")).doubleValue();
		} else {
			JobDetailZoomFactor = 1;
		}
		double finalSize = Double.valueOf(job_details_text_view_size) * JobDetailZoomFactor;

		tvPacketIdLabel.setTextSize((float) finalSize);
		tvPacketDetailsIdLabel.setTextSize((float) finalSize);
		tvPacketId.setTextSize((float) finalSize);
		tvPacketStatus.setTextSize((float) finalSize);
		tvPacketIdLabel.setTextSize((float) finalSize);
		tvDateLabel.setTextSize((float) finalSize);
		tvPacketIdValue.setTextSize((float) finalSize);
		tvDateValue.setTextSize((float) finalSize);
		tvStartTimeLabel.setTextSize((float) finalSize);
		tvEndTimeLabel.setTextSize((float) finalSize);
		tvStartTimeValue.setTextSize((float) finalSize);
		tvEndTimeValue.setTextSize((float) finalSize);
		tvNumOfSegmentsLabel.setTextSize((float) finalSize);
		tvNumOfPaxLabel.setTextSize((float) finalSize);
		tvNumOfBagsLabel.setTextSize((float) finalSize);
		tvNumOfSegmentsValue.setTextSize((float) finalSize);
		tvNumOfPaxValue.setTextSize((float) finalSize);
		tvNumOfBagsValue.setTextSize((float) finalSize);
		tvTripsHeader.setTextSize((float) finalSize);

	}

	/**
	 * Has no background work; it exists to show a progress dialog while FillPacketDetails and
	 * BindList run in onPostExecute. FillPacketDetails already ends with BindList, so the list
	 * adapter is built twice on this path.
	 */
	private class AsyncProcessShowData extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(PacketDetailActivity.this, "Loading job detail screen. Please wait...");

			} catch (Exception e) {
				General.SendError(e);
			}

		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				FillPacketDetails();
				BindList();

			} catch (Exception e) {
				General.SendError(e);
			}

		}

		@Override
		protected Void doInBackground(String... params) {
			// Nothing runs off the UI thread; returning at once moves straight to onPostExecute.
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Fetches a packet detail into the session and refills the screen. onPreExecute clears the
	 * session entry first, so the session holds null until the fetch ends.
	 */
	private class AsyncProcessGetPacketDetails extends AsyncTask<String, Long, Void> {

		String packetId = "";
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				General.session.SelectedPacketDetail = null;
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				packetId = params[0];

				General.session.SelectedPacketDetail = General.GetPacketDetail(params[0], 0);

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				} else {
					// Result errors are shown only when the fetched packet id equals
					// sLastSelectedResNo; otherwise they stay silent.
					if (packetId.equals(sLastSelectedResNo)) {

						if (General.session.SelectedPacketDetail == null) {
							General.ShowMessage(PacketDetailActivity.this, "Error", "Error in getting packet detail.");
						} else {
							if (General.session.SelectedPacketDetail.ResultCode != 999) {
								General.ShowMessage(PacketDetailActivity.this, "Error", General.session.SelectedPacketDetail.ResultDescription);
							}
						}
					}
				}
				// Runs even after an error. When the session entry is null, FillPacketDetails
				// throws inside its own catch before it reassigns packet, so the previous contents
				// stay on screen.
				FillPacketDetails();
			} catch (Exception e) {
				General.SendError(e);
				if (!(e == null)) {
					General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {

		}
	}

	/**
	 * Sends UpdatePacketStatus with the new dispatch status, the packet id, the credentials and
	 * the device location. On result 999 it fetches the packet into the session in the background,
	 * and onPostExecute then starts another fetch through RefreshPacketDetails. The refresh timer
	 * is restarted whatever the outcome.
	 */
	private class AsyncProcessUpdatePacketStatus extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		int iUpdateCode, iResultCode = -999;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(PacketDetailActivity.this, "Updating Packet, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				// params[0] is the status code, passed as text by UpdatePacketStatus.
				iUpdateCode = Integer.parseInt(params[0]);

				UpdatePacketStatusInput oUpdatePacketStatusInput = new UpdatePacketStatusInput();
				oUpdatePacketStatusInput.packetId = packet.packetId;
				oUpdatePacketStatusInput.newPacketDispatchStatus = iUpdateCode;
				oUpdatePacketStatusInput.deviceLocation = General.session.getDeviceLocation();
				oUpdatePacketStatusInput.DriverId = General.session.driverAuthInput.DriverId;
				oUpdatePacketStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

				PropertyInfo piUpdatePacketStatusInput = new PropertyInfo();
				piUpdatePacketStatusInput.type = UpdatePacketStatusInput.class;
				piUpdatePacketStatusInput.name = "updatePacketStatusInput";
				piUpdatePacketStatusInput.setValue(oUpdatePacketStatusInput);

				SoapObject result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
						"UpdatePacketStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, true, true, false,
						General.session.getDriverAuthInputPropertyInfo(), piUpdatePacketStatusInput);

				iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

				if (iResultCode == 999) {
					General.session.SelectedPacketDetail = General.GetPacketDetail(packet.packetId, 0);
				} else {
					sError = result.getProperty("ResultDescription").toString();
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
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				} else {
					if (iResultCode == 999) {
						RefreshPacketDetails();
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
			}

			// This dismiss sits outside the try, so it still runs when showing the error message
			// throws.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Pairs with the StopRefreshTimer call in UpdatePacketStatus.
			StartRefreshTimer();
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Starts a packet fetch on the thread pool, so it can run alongside a timer-driven fetch on
	 * the serial executor. It needs packet to be set.
	 */
	private void RefreshPacketDetails() {
		new AsyncProcessGetPacketDetails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, packet.packetId);
	}

	/**
	 * Shows one packet button per possible status update, in list order, labelled with the
	 * matching long description; a list [a, b] shows buttons 1 and 2. Buttons past the list length
	 * keep whatever visibility they had. A fifth entry makes buttonList.get throw after four
	 * buttons are set, and a null list throws before any button changes; both cases are caught
	 * here.
	 */
	public void SetUpdateButtons(ArrayList<Integer> possibleStatusUpdates) {

		try {
			llUpdateButtons.setVisibility(View.VISIBLE);

			ArrayList<Button> buttonList = new ArrayList<Button>();
			buttonList.add(btnUpdateButton1);
			buttonList.add(btnUpdateButton2);
			buttonList.add(btnUpdateButton3);
			buttonList.add(btnUpdateButton4);

			try {

				for (int i = 0; i < possibleStatusUpdates.size(); i++) {
					buttonList.get(i).setVisibility(View.VISIBLE);
					DispatchStatusConfig oDispatchStatusConfig = GetPacketDispatchSetting(possibleStatusUpdates.get(i));
					// An unknown status gives a null config, which leaves that button's label as it
					// was and goes on with the rest.
					if (oDispatchStatusConfig != null) buttonList.get(i).setText(oDispatchStatusConfig.longDescription);
				}

			} catch (Exception e) {
				General.SendError(e);
			}

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * The tag is parsed as text, so tags 1 to 4 map to indices 0 to 3 of
	 * packet.possibleStatusUpdates, and tag 2 picks the second status. That status's config then
	 * goes to the packet-level confirmation.
	 */
	public void UpdateButtonClick(View v) {
		try {
			v.getLocationInWindow(viewCoordinates);

			int iTag = Integer.parseInt(String.valueOf(v.getTag()));

			int iButton = iTag - 1;

			AskConfirmationUpdateJobStatus(General.GetDispatchSetting(packet.possibleStatusUpdates.get(iButton)));

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Packet-level flow. A config with dispatch status 140 and handling method 1 or 2 opens
	 * JobDetailStopBeginActivity with request code 83, after reporting the location when updates
	 * are enabled. Otherwise the change is confirmed first when the provider asks for
	 * confirmation, or sent at once.
	 */
	private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig oDispatchStatusConfig) {
		try {
			if (140 == oDispatchStatusConfig.dispatchStatus
					&& (1 == oDispatchStatusConfig.updateHandlingMethod || 2 == oDispatchStatusConfig.updateHandlingMethod)) {
				Intent intent = new Intent(PacketDetailActivity.this, JobDetailStopBeginActivity.class);
				intent.putExtra("updateHandlingMethod", oDispatchStatusConfig.updateHandlingMethod);

				if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
					new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}
				startActivityForResult(intent, 83);
			} else {

				if (providerSettings.ConfirmJobStatusUpdates) {
					try {

						// no row is selected, so the confirmation updates the packet status
						selectedJob = null;
						createAndShowAlertDialog(oDispatchStatusConfig);

					} catch (Exception e) {
						General.SendError(e);
					}

				} else {
					UpdatePacketStatus(oDispatchStatusConfig.dispatchStatus);
				}

			}

		} catch (Exception e) {
			General.SendError(e);
		}
	}



	/**
	 * Copies the session's packet into packet and fills the header (status text, update buttons,
	 * id, date, times and counts), then rebuilds the lists. Each field sits in its own try, so one
	 * bad value leaves only that field unchanged, and a null date or time leaves the old text.
	 */
	private void FillPacketDetails() {

		try {
			// MM/dd gives month and day with leading zeros, so 5 March shows as 03/05.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
			packet = General.session.SelectedPacketDetail.packetDetail;

			try {

				// Only the first two buttons are hidden when there is nothing to update.
				// SetUpdateButtons still runs, and for a null list it throws inside its own catch.
				if (packet.packetDispatchStatus == -1 || packet.possibleStatusUpdates == null || packet.possibleStatusUpdates.size() == 0) {
					btnUpdateButton1.setVisibility(View.GONE);
					btnUpdateButton2.setVisibility(View.GONE);
				}

					tvPacketStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(packet.packetResStatus, packet.packetDispatchStatus, 1));
					SetUpdateButtons(packet.possibleStatusUpdates);

			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				tvPacketId.setText(packet.packetId);
				tvPacketIdValue.setText(packet.packetId);

				try {
					if (packet.startDateTime != null) {
						tvDateValue.setText(dateFormat.format(packet.startDateTime));
					}
				} catch (Exception e) {
					General.SendError(e);
				}

				try {
					if (packet.startDateTime != null) {
						tvStartTimeValue.setText(General.formatTime(packet.startDateTime));
					}
				} catch (Exception e) {
					General.SendError(e);
				}

				try {
					if (packet.endDateTime != null) {
						tvEndTimeValue.setText(General.formatTime(packet.endDateTime));
					}
				} catch (Exception e) {
					General.SendError(e);
				}

				try {
					tvNumOfSegmentsValue.setText(String.valueOf(packet.numberOfJobs));
				} catch (Exception e) {
					General.SendError(e);
				}

				try {
					tvNumOfPaxValue.setText(String.valueOf(packet.numberOfPassengers));
				} catch (Exception e) {
					General.SendError(e);
				}

				try {
					tvNumOfBagsValue.setText(String.valueOf(packet.numberOfBags));
				} catch (Exception e) {
					General.SendError(e);
				}

			} catch (Exception e) {
				General.SendError(e);
			}

			BindList();

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Searches General.DispatchCodes linearly for the first entry with this status. It returns
	 * null when nothing matches or when the search throws.
	 */
	public static DispatchStatusConfig GetPacketDispatchSetting(int DispatchCode) {

		try {
			for (int i = 0; i < General.DispatchCodes.size(); i++) {
				if (DispatchCode == General.DispatchCodes.get(i).dispatchStatus) {
					return General.DispatchCodes.get(i);
				}
			}
			return null;
		} catch (Exception e) {
			General.SendError(e);
		}
		return null;
	}

	/**
	 * The view's background must be a TransitionDrawable or the cast throws. The transition runs
	 * over 4000 ms.
	 */
	private void StartAnimation(View linearLayout) {

		TransitionDrawable transition = (TransitionDrawable) linearLayout.getBackground();
		transition.setOpacity(5);
		transition.startTransition(4000);
	}

	/**
	 * Runs on the UI thread once per countdown tick. The remaining time is computed from
	 * iStartTimePopup, not from the elapsed counter: 95400 ms left gives 95 seconds, shown as
	 * 1:35, with integer division dropping the fraction. Once the end time has passed the values
	 * go negative, and the toast is hidden instead.
	 */
	private Runnable TimerJobOfferPopup_Tick = new Runnable() {
		public void run() {
			try {

				// tempMinutes first holds the total remaining seconds, and it is divided into
				// minutes only after the seconds have been taken from it.
				int tempMinutes = (int) ((iStartTimePopup - System.currentTimeMillis()) / 1000);
				int tempSeconds = tempMinutes % 60;
				tempMinutes = tempMinutes / 60;

				if (tempSeconds >= 0 && tempMinutes >= 0) {

					txvTimeout.setText(String.format("%d:%02d", tempMinutes, tempSeconds));
					General.PlaySound("SettingsNewJobOfferCountdown");
				} else {
					rlNewJobOfferToast.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}
	};

	/**
	 * Ends an expired job offer. It cancels the countdown, removes the stored offer status and
	 * tells the driver with a toast, then sends UpdateJobStatus with status 109 for the offered
	 * ResNo. A failed request is reported, but the popup stays closed.
	 */
	private Runnable TimerJobOfferPopup_End = new Runnable() {
		public void run() {
			try {

				CancelPopupTimer();
				General.RemoveJobOfferStatusFromDevice();
				General.ShowToastLong(btnDone.getContext(), "New job offer expired.");
				try {

					PropertyInfo piJobResNo = new PropertyInfo();
					piJobResNo.type = PropertyInfo.STRING_CLASS;
					piJobResNo.name = "jobResNo";
					piJobResNo.setValue(sNewJobOfferPopupResNo);

					PropertyInfo piNewJobStatus = new PropertyInfo();
					piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piNewJobStatus.name = "newJobStatus";
					piNewJobStatus.setValue(109);

					General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus",
							UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false,
							false, false, General.session.getDriverAuthInputPropertyInfo(), piJobResNo, piNewJobStatus);

				} catch (Exception e) {
					General.SendError(e);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}
	};

	/**
	 * Clears both popup flags, cancels the countdown timer and task, hides the toast and removes
	 * the notification. timerPopup keeps its cancelled instance, which the next offer cancels
	 * again and replaces.
	 */
	private void CancelPopupTimer() {
		try {
			blIsPopupLive = false;
			blIsPacketPopupLive = false;

			if (timerPopup != null) {
				timerPopup.cancel();
			}

			if (ttNewJobOfferPopup != null) {
				ttNewJobOfferPopup.cancel();
			}

			rlNewJobOfferToast.setVisibility(View.GONE);
			txvTimeout.setText("");
			General.RemoveNotification(this);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Returns a multi-line display address and, as a side effect, stores a pipe-separated geocode
	 * string in the static pickup or dropoff field. Type 0 lists street, suite, cross streets,
	 * extra lines and city. Type 2 puts the landmark first, and type 1 shows zone, landmark,
	 * flight and flight time. Any other type gives an empty address and an empty geocode.
	 */
	public String getFormattedAddress(JobLocation Location, boolean pickup, boolean showRoomNumber) {

		String address = "",sAddressGeocode="";
		try {
			if (Location.JobLocationType == 0) {
				try {
					// A line is added only when its fields are non-empty. The city line appears if
					// any of city, state or zip has text, so a lone state of IL gives the line ",
					// IL " followed by the newline.
					address += (Location.StreetNo + Location.StreetName).length() > 0
							? Location.StreetNo + " " + Location.StreetName + General.GetNewLineCharacter()
							: "";
					if (showRoomNumber) {
						address += (Location.RoomNumber).length() > 0 ? "Suite# " + Location.RoomNumber + General.GetNewLineCharacter() : "";
					}
					address += (Location.AddressCrossStreets).length() > 0 ? Location.AddressCrossStreets + General.GetNewLineCharacter() : "";
					address += (Location.AddressLine2).length() > 0 ? Location.AddressLine2 + General.GetNewLineCharacter() : "";
					address += (Location.AddressOnLocation).length() > 0 ? Location.AddressOnLocation + General.GetNewLineCharacter() : "";
					address += (Location.City + Location.State + Location.ZipCode).length() > 0
							? Location.City + ", " + Location.State + " " + Location.ZipCode + General.GetNewLineCharacter()
							: "";

					// For 12, Main St, Springfield and IL, the geocode string becomes 12|Main
					// St|Springfield|IL| before General.FormatString. The zip is added only when
					// MapGeocodeIncludeZip is set.
					sAddressGeocode += (Location.StreetNo).length() > 0 ? Location.StreetNo + "|" : "";
					sAddressGeocode += (Location.StreetName).length() > 0 ? Location.StreetName + "|" : "";
					sAddressGeocode += (Location.City).length() > 0 ? Location.City + "|" : "";
					sAddressGeocode += (Location.State).length() > 0 ? Location.State + "|" : "";
					if (General.session.providerSettings.MapGeocodeIncludeZip) {
						sAddressGeocode += (Location.ZipCode).length() > 0 ? Location.ZipCode + "|" : "";
					}

				} catch (Exception e) {
					// A null field throws inside the branch; the text appended before it is kept
					// and returned.
					General.SendError(e);
				}

			} else if (Location.JobLocationType == 2) {
				try {
					address += (Location.LandmarkName).length() > 0 ? Location.LandmarkName + General.GetNewLineCharacter() : "";
					address += (Location.StreetNo + Location.StreetName).length() > 0 ? Location.StreetNo + " " + Location.StreetName + General.GetNewLineCharacter() : "";
					if (showRoomNumber) {
						address += (Location.RoomNumber).length() > 0 ? "Suite# " + Location.RoomNumber + General.GetNewLineCharacter() : "";
					}

					address += (Location.AddressCrossStreets).length() > 0 ? Location.AddressCrossStreets + General.GetNewLineCharacter() : "";
					address += (Location.AddressLine2).length() > 0 ? Location.AddressLine2 + General.GetNewLineCharacter() : "";
					address += (Location.AddressOnLocation).length() > 0 ? Location.AddressOnLocation + General.GetNewLineCharacter() : "";
					address += (Location.City + Location.State + Location.ZipCode).length() > 0
							? Location.City + ", " + Location.State + " " + Location.ZipCode + General.GetNewLineCharacter()
							: "";

					sAddressGeocode += (Location.LandmarkName).length() > 0 ? Location.LandmarkName + "|" : "";
					sAddressGeocode += (Location.StreetNo).length() > 0 ? Location.StreetNo + "|" : "";
					sAddressGeocode += (Location.StreetName).length() > 0 ? Location.StreetName + "|" : "";
					sAddressGeocode += (Location.City).length() > 0 ? Location.City + "|" : "";
					sAddressGeocode += (Location.State).length() > 0 ? Location.State + "|" : "";
					if (General.session.providerSettings.MapGeocodeIncludeZip) {
						sAddressGeocode += (Location.ZipCode).length() > 0 ? Location.ZipCode + "|" : "";
					}

				} catch (Exception e) {
					General.SendError(e);
				}

			} else if (Location.JobLocationType == 1) {
				try {
					address = Location.DispatchZoneCode + " - " + Location.DispatchZoneDesc + General.GetNewLineCharacter();
					address += (Location.LandmarkName).length() > 0 ? Location.LandmarkName + General.GetNewLineCharacter() : "";
					address += "Flight " + Location.FlightAirlinePK + " " + Location.FlightNo + General.GetNewLineCharacter();
					if (Location.FlightTime != null) {
						// Pickups show the flight time as an arrival, dropoffs as a departure.
						address += (pickup ? "Arriving at " : "Departing at ") + General.formatTime(Location.FlightTime) + General.GetNewLineCharacter();
					}

					address += (Location.AddressOnLocation).length() > 0 ? Location.AddressOnLocation + General.GetNewLineCharacter() : "";
					sAddressGeocode += (Location.DispatchZoneCode).length() > 0 ? Location.DispatchZoneCode + "|" : "";
					sAddressGeocode += (Location.City).length() > 0 ? Location.City + "|" : "";
					sAddressGeocode += (Location.State).length() > 0 ? Location.State + "|" : "";

				} catch (Exception e) {
					General.SendError(e);
				}

			}

			try {
				sAddressGeocode = General.FormatString(sAddressGeocode);
				// AS DIRECTED is removed from the stored map string only; the returned display
				// address keeps it.
				if (pickup) {
					sPickupAddressForMap = sAddressGeocode.replace("AS DIRECTED", "");
				} else {
					sDropoffAddressForMap = sAddressGeocode.replace("AS DIRECTED", "");
				}
			} catch (Exception e) {
				General.SendError(e);
			}

		} catch (Exception e) {
			General.SendError(e);
		}

		return address;
	}

	/**
	 * Builds a geocode string with pipe-and-space separators and has no side effects. Unlike
	 * getFormattedAddress, it always appends the zip when present, with no trailing separator, so
	 * 12, Main St, Springfield, IL, 62701 gives 12| Main St| Springfield| IL| 62701.
	 */
	public String getFormattedAddressForMap(JobLocation Location) {
		String geocodeString = "";
		try {
			if (Location.JobLocationType == 0) {
				try {
					geocodeString += (Location.StreetNo).length() > 0 ? Location.StreetNo + "| " : "";
					geocodeString += (Location.StreetName).length() > 0 ? Location.StreetName + "| " : "";
					geocodeString += (Location.City).length() > 0 ? Location.City + "| " : "";
					geocodeString += (Location.State).length() > 0 ? Location.State + "| " : "";
					geocodeString += (Location.ZipCode).length() > 0 ? "" + Location.ZipCode : "";

				} catch (Exception e) {
					General.SendError(e);
				}

			} else if (Location.JobLocationType == 2) {
				try {
					geocodeString += (Location.LandmarkName).length() > 0 ? Location.LandmarkName + "| " : "";
					geocodeString += (Location.StreetNo).length() > 0 ? Location.StreetNo + "| " : "";
					geocodeString += (Location.StreetName).length() > 0 ? Location.StreetName + "| " : "";
					geocodeString += (Location.City).length() > 0 ? Location.City + "| " : "";
					geocodeString += (Location.State).length() > 0 ? Location.State + "| " : "";
					geocodeString += (Location.ZipCode).length() > 0 ? "" + Location.ZipCode : "";

				} catch (Exception e) {
					General.SendError(e);
				}

			} else if (Location.JobLocationType == 1) {
				try {
					geocodeString += (Location.DispatchZoneCode).length() > 0 ? Location.DispatchZoneCode + "| " : "";
					geocodeString += (Location.City).length() > 0 ? Location.City + "| " : "";
					geocodeString += (Location.State).length() > 0 ? Location.State + "| " : "";

				} catch (Exception e) {
					General.SendError(e);
				}

			}

			geocodeString = General.FormatString(geocodeString);
			geocodeString = geocodeString.replace("AS DIRECTED", "");

		} catch (Exception e) {
			General.SendError(e);
		}

		return geocodeString;
	}


	/**
	 * Cancels the polling timer. It then either closes a live job offer countdown or, for a packet
	 * offer that was shown, opens that offer again from the session's packet detail.
	 */
	private void disposeMe() {
		try {
			if (tmrCheckNewJobOffer != null) {
				tmrCheckNewJobOffer.cancel();
			}
		} catch (Exception e1) {

			General.SendError(e1);
		}

		try {

			if (blIsPopupLive == true) {
				CancelPopupTimer();
			} else if (blIsPacketPopupLive == true) {
				General.ShowPacketOfferDetails(this, General.session.SelectedPacketDetail.packetDetail);
			}

		} catch (Exception e1) {
			General.SendError(e1);
		}
	}

	/**
	 * Polls GetJobStats. A returned NewJobResNo starts the job offer toast and countdown. Without
	 * one, a newPacketId not already on screen has its offer detail fetched into the session and
	 * the packet offer toast is shown. The driver's ready-to-work flag from the reply is written
	 * back to the session in onPostExecute.
	 */
	protected class AsyncProcessCheckNewJobOffer extends AsyncTask<String, Long, Void> {

		SoapObject soNewJobOffer;
		boolean blDriverReadyToWork = false;

		@Override
		protected void onPreExecute() {
			// This snapshot lets onPostExecute tell whether the reply changed the flag.
			blDriverReadyToWork = General.session.driverReadyToWork.getValue();
			General.LogTaskName(this);

			if (General.isDebugging) {
				Log.e("GetJobStats", "PacketDetailActivity");
			}

		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				soNewJobOffer = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
						"GetJobStats", GetJobStatsResult.class.getSimpleName(), GetJobStatsResult.class, false, false, false,
						General.session.getDriverAuthInputPropertyInfo());
				sNewJobOfferPopupResNo = soNewJobOffer.getProperty("NewJobResNo").toString();
				// ksoap2 renders an empty element as anyType{}, which is stripped, so an empty
				// reply becomes an empty ResNo.
				sNewJobOfferPopupResNo = sNewJobOfferPopupResNo.replace("anyType{}", "");

				try {

					if (soNewJobOffer.hasProperty("driverIsSignedOnReadyToWork")) {
						blDriverReadyToWork = Boolean.parseBoolean(soNewJobOffer.getProperty("driverIsSignedOnReadyToWork").toString());
						try {

							// If the zones screen is the current activity, it is refreshed on the
							// UI thread. The new flag value reaches the session only later, in
							// onPostExecute.
							PacketDetailActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									try {

										if (General._CurrentActivity instanceof ZonesActivity) {
											((ZonesActivity) General._CurrentActivity).refresh();
										}
									} catch (Exception e) {
										General.SendError(e);
									}
								}
							});

						} catch (Exception e) {
							General.LogError(e);
						}

						if (General.isDebugging) {
							Log.e("ReadyToWork", String.valueOf(General.session.driverReadyToWork.getValue()));
						}
					}
				} catch (Exception e) {
					General.LogError(e);
				}

				// With no job offer, the packet offer path runs and the method returns before any
				// date parsing.
				if (sNewJobOfferPopupResNo.equalsIgnoreCase("") == true || sNewJobOfferPopupResNo.equalsIgnoreCase("anyType{}") == true) {

					// this is for new Packet offer
					if (soNewJobOffer.hasProperty("newPacketId")) {
						sNewPacketOfferPopupId = soNewJobOffer.getProperty("newPacketId").toString().replace("anyType{}", "");
					}

					if (sNewPacketOfferPopupId.isEmpty() == false) {

						// The offer detail is fetched when no offer screen is open, or when one is
						// open for a different packet id. An offer already on screen is not
						// fetched again.
						if (sNewPacketOfferPopupId.length() > 0 && General.session.IsInNewJobOfferScreen == false
								|| (sNewPacketOfferPopupId.length() > 0 && General.session.IsInNewJobOfferScreen == true
										&& !sNewPacketOfferPopupId.equals(General.session.NewPacketOfferId))) {
							PropertyInfo piGetPacketOfferDetailInput;
							try {

								GetPacketOfferDetailInput oGetPacketOfferDetailInput = new GetPacketOfferDetailInput();
								oGetPacketOfferDetailInput.DriverId = General.session.getDriverAuthInput().DriverId;
								oGetPacketOfferDetailInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
								oGetPacketOfferDetailInput.packetId = sNewPacketOfferPopupId;

								piGetPacketOfferDetailInput = new PropertyInfo();
								piGetPacketOfferDetailInput.type = GetPacketOfferDetailInput.class;
								piGetPacketOfferDetailInput.name = "getPacketOfferDetailInput";
								piGetPacketOfferDetailInput.namespace = "http://www.dispatchservice.example/DriverNet";
								piGetPacketOfferDetailInput.setValue(oGetPacketOfferDetailInput);

							} catch (Exception e) {
								General.SendError(e);
								// Returning here skips the request when the input cannot be built.
								// onPostExecute still runs with whatever id was read.
								return null;
							}

							try {

								SoapObject soapResult = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet",
										General.session.getDriverNetServerURL(), "GetPacketOfferDetail", GetJobOfferDetailResult.class.getSimpleName(),
										GetJobOfferDetailResult.class, false, false, false, piGetPacketOfferDetailInput);

								try {

									int resultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());
									PacketDetail packetDetail = General.ParsePacketDetail((SoapObject) soapResult.getProperty("packetDetail"));

									Log.e("PacketOffer", packetDetail.packetId + " " + packetDetail.startLocation.ZipCode);
									// The offer's packet replaces the packet detail in the shared
									// session object, which this screen's map button and disposeMe
									// also read. A missing result object is created first.
									if (General.session.SelectedPacketDetail == null) {
										General.session.SelectedPacketDetail = new GetPacketDetailResult();
									}
									General.session.SelectedPacketDetail.packetDetail = packetDetail;
									Log.d("Result Code", String.valueOf(resultCode));

								} catch (Exception ex) {
									General.SendError(ex);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						if (soNewJobOffer.hasProperty("newStandbyJobId")) {
							soNewJobOffer.getProperty("newStandbyJobId").toString().replace("anyType{}", "");
						}
					}

					return null;
				}

				// Both times come from the provider, so the offer's age does not depend on the
				// device clock. A provider time of 10:00:30 and a dispatch time of 10:00:00 give
				// 30 seconds, and a 60 second timeout then leaves 30 seconds in
				// NewJobOfferSecondsRemaining.
				Date dtProviderCurrentDateTimeGMT = General.parseDate(soNewJobOffer.getProperty("ProviderCurrentDateTimeGMT").toString());
				dtNewJobPopupDispatchDateTimeActualGMT = General.parseDate(soNewJobOffer.getProperty("NewJobDispatchDateTimeActualGMT").toString());

				iSecondsSinceJobOfferedPopup = (dtProviderCurrentDateTimeGMT.getTime() - dtNewJobPopupDispatchDateTimeActualGMT.getTime()) / 1000;
				iProviderDateTimeDifferenceWithLocal = General.GetUTCdatetimeAsDate().getTime() - dtProviderCurrentDateTimeGMT.getTime();

				General.session.NewJobOfferResNo = sNewJobOfferPopupResNo;
				General.session.NewJobOfferSecondsRemaining = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds
						- iSecondsSinceJobOfferedPopup;
				General.session.NewJobDispatchDateTimeActualGMT = dtNewJobPopupDispatchDateTimeActualGMT;
				General.session.DifferenceWithProviderDateTime = iProviderDateTimeDifferenceWithLocal;

				if (General.isDebugging) {
					Log.e("JobOfferDebugging", "PacketDetail NewJobOfferChecker run - ResNo: " + General.session.NewJobOfferResNo);
				}
			} catch (Exception e) {

				// Any failure clears the ResNo, so onPostExecute shows no job offer.
				sNewJobOfferPopupResNo = "";
				General.SendError(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {
				// Writes the flag only when it differs from the session's current value.
				if (General.session.driverReadyToWork.getValue() != blDriverReadyToWork) {
					General.session.driverReadyToWork.setValue(blDriverReadyToWork);
				}
			} catch (Exception e) {
				General.LogError(e);
			}

			try {
				// Every poll that still returns a ResNo runs this branch again, which recomputes
				// the countdown from the server times and replaces the running timer.
				if (sNewJobOfferPopupResNo.length() > 0) {
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");

					// These window flags turn the screen on and dismiss the keyguard, so the offer
					// is visible on a locked device.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

					blIsPopupLive = true;

					// A timeout of 0 means no countdown: the timer area is hidden and no tick task
					// starts.
					if (providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
						rlTimeout.setVisibility(View.INVISIBLE);
					} else {
						rlTimeout.setVisibility(View.VISIBLE);

						// The remaining seconds become an absolute end time: a 60 second timeout
						// on an offer that is 25 seconds old gives now plus 35000 ms.
						iStartTimePopup = providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsSinceJobOfferedPopup;
						iStartTimePopup = System.currentTimeMillis() + iStartTimePopup * 1000;

						ttNewJobOfferPopup = new TimerTask() {
							@Override
							public void run() {
								// Checking blIsPopupLive means a task that still runs after
								// CancelPopupTimer does nothing.
								if (blIsPopupLive) {
									iSecondsSinceJobOfferedPopup = iSecondsSinceJobOfferedPopup + 1;
									try {

										// The session is restored before the timeout is read
										// again. The choice between tick and end uses the elapsed
										// counter, while the displayed time uses iStartTimePopup.
										General.RestoreSession(PacketDetailActivity.this, PacketDetailActivity.this.getApplication(), true);

										if (iSecondsSinceJobOfferedPopup <= General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {
											runOnUiThread(TimerJobOfferPopup_Tick);
										} else {
											runOnUiThread(TimerJobOfferPopup_End);
										}

									} catch (Exception e) {
										General.SendError(e);
										runOnUiThread(TimerJobOfferPopup_End);
									}
								}
							}
						};
						if (timerPopup != null) {
							timerPopup.cancel();
						}
						timerPopup = new Timer();
						// Fixed-rate scheduling with zero delay runs the first tick immediately
						// and then once a second.
						timerPopup.scheduleAtFixedRate(ttNewJobOfferPopup, 0, 1000);
					}

					rlNewJobOfferToast.setVisibility(View.VISIBLE);

					General.ShowNotification(PacketDetailActivity.this, null);

					General.WakeupDevice();
				} else if (sNewPacketOfferPopupId.length() > 0) {
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");

					getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
					blIsPacketPopupLive = true;
					rlNewJobOfferToast.setVisibility(View.VISIBLE);

					General.ShowPacketNotification(PacketDetailActivity.this);

					rlTimeout.setVisibility(View.INVISIBLE);
					txvNewJobOfferLabel.setText(getString(R.string.settings_newpacketoffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));

					General.WakeupDevice();

				} else {
					if (soNewJobOffer.hasProperty("newStandbyJobId")) {
						String sNewStandbyJobId = soNewJobOffer.getProperty("newStandbyJobId").toString();
						sNewStandbyJobId = sNewStandbyJobId.replace("anyType{}", "");
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());

			}
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {

		}
	}

	/**
	 * Drops segments with dispatch status 180 from packet.jobSummaries in place, so the session's
	 * packet loses them too. It then rebuilds the extra services section and the trips adapter.
	 */
	private void BindList() {
		try {
			packet.jobSummaries.removeIf(jobSummary -> jobSummary.DispatchStatus == 180);
	
		} catch (Exception ex) {
			General.SendError(ex);
		}
	
		setExtraServicesList();

	
		try {
			lstvTrips.setAdapter(new TripListAdapter(packet.jobSummaries, this));
			General.setPacketSegmentsListViewHeightBasedOnChildren(lstvTrips);
		} catch (Exception e) {
			General.SendError(e);
		}
		
	}

	/**
	 * Adds one entry per segment with NumOfServices above 0, showing the ResNo, the pickup address
	 * and the count with a -WC suffix, so 2 services show as 2-WC. With no entries the section is
	 * hidden.
	 */
	private void setExtraServicesList() {
		// Binding Extra Services List
		ArrayList<ExtraServicesItem> listESItems = new ArrayList<ExtraServicesItem>();
		for (JobSummary oJobSummary : packet.jobSummaries) {
			if (oJobSummary.NumOfServices > 0)
				listESItems.add(new ExtraServicesItem(oJobSummary.ResNo, oJobSummary.PickupAddressOnLocation, String.valueOf(oJobSummary.NumOfServices) + "-WC"));
		}
		if (listESItems.isEmpty() == true) {
			rlColumnPacketInfo4.setVisibility(View.GONE);
		} else {
			rlColumnPacketInfo4.setVisibility(View.VISIBLE);
			ExtraServicesListAdapter extraServicesListAdapter = new ExtraServicesListAdapter(listESItems, PacketDetailActivity.this);
			lvExtraServicesList.setAdapter(extraServicesListAdapter);
			General.setListViewHeightBasedOnChildren(lvExtraServicesList);
		}
	}

	/**
	 * A view-holder adapter over the extra services items. Text sizes are set only when a row is
	 * first inflated; recycled rows keep the sizes they already have.
	 */
	private class ExtraServicesListAdapter extends BaseAdapter {

		private ArrayList<ExtraServicesItem> listExtraServicesItems;
		private LayoutInflater mInflater;

		public ExtraServicesListAdapter(ArrayList<ExtraServicesItem> listESItems, Context context) {
			this.listExtraServicesItems = listESItems;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listExtraServicesItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listExtraServicesItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Return the relative position
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExtraServicesViewHolder holder = null;

			try {
				if (convertView == null) {
					// Inflating with a null parent means the inflater does not apply the layout
					// parameters of the row's root element.
					convertView = mInflater.inflate(R.layout.packet_extraservices_listview, null);

					holder = new ExtraServicesViewHolder();
					holder.tvESResNo = (TextView) convertView.findViewById(R.id.tvESResNo);
					holder.tvESPlaceName = (TextView) convertView.findViewById(R.id.tvESPlaceName);
					holder.tvESCount = (TextView) convertView.findViewById(R.id.tvESCount);
					setHolderZoomTextSize(holder);
					convertView.setTag(holder);

				} else {
					holder = (ExtraServicesViewHolder) convertView.getTag();
				}

				try {

					ExtraServicesItem oESItem = listExtraServicesItems.get(position);
					holder.tvESResNo.setText(oESItem.sResNo);
					holder.tvESPlaceName.setText(oESItem.sPlaceName);
					holder.tvESCount.setText(oESItem.sCount);

				} catch (Exception e) {
					General.SendError(e);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return convertView;
		}

		private void setHolderZoomTextSize(ExtraServicesViewHolder holder) {
			String text_view_size_3 = PacketDetailActivity.this.getResources().getString(R.dimen.text_view_size_3);
			double JobDetailZoomFactor;
			text_view_size_3 = text_view_size_3.substring(0, text_view_size_3.lastIndexOf('.'));
			if (!General.GetFromDevice("JobDetailZoomFactor").isEmpty()) {
				JobDetailZoomFactor = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor")).doubleValue();
			} else {
				JobDetailZoomFactor = 1;
			}
			double finalSize = Double.valueOf(text_view_size_3) * JobDetailZoomFactor;

			holder.tvESResNo.setTextSize((float) finalSize);
			holder.tvESPlaceName.setTextSize((float) finalSize);
			holder.tvESCount.setTextSize((float) finalSize);

		}
	}

	/**
	 * A plain value holder for one extra services row.
	 */
	private class ExtraServicesItem {

		String sResNo = "", sPlaceName = "", sCount = "";

		public ExtraServicesItem(String resno, String placename, String count) {
			this.sResNo = resno;
			this.sPlaceName = placename;
			this.sCount = count;

		}

	}

	static class ExtraServicesViewHolder {
		TextView tvESResNo;
		TextView tvESPlaceName;
		TextView tvESCount;

	}

	/**
	 * iJobPosition is rewritten on every bind, so listeners on a recycled row act on that row's
	 * current position.
	 */
	static class TripListViewHolder {
		Button btnJobSummaryNoShow;
		Button btnJobSummaryUpdateButton1;
		Button btnJobSummaryUpdateButton2;
		Button btnJobSummaryUpdateButton3;
		Button btnJobSummaryUpdateButton4;
		int iJobPosition;
		TextView txvFromAddress;
		TextView txvPassengerName;
		TextView txvPaymentType;
		TextView txvResNo;
		TextView txvResStatus;
		TextView txvToAddress;
		TextView txvTripTime;
		TextView txvVehicleType;
	}

	/**
	 * Adapter over the packet's segments; getCount treats a null list as empty.
	 */
	private class TripListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<JobSummary> Jobs;

		public TripListAdapter(ArrayList<JobSummary> Jobs, Context context) {

			this.Jobs = Jobs;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			if (Jobs != null) {
				return Jobs.size();
			} else {
				return 0;
			}
		}

		public Object getItem(int position) {
			return this.Jobs.get(position);
		}

		public long getItemId(int position) {
			// Return the relative position
			return position;
		}

		/**
		 * Binds one segment row. The view holder is created on first inflate, click listeners are
		 * set again on every bind, and then the texts, update buttons, payment colour and vehicle
		 * type are filled.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			TripListViewHolder holder = null;

			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.packet_tripslistview, null);

					holder = new TripListViewHolder();
					holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
					holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
					holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
					holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
					holder.txvTripTime = (TextView) convertView.findViewById(R.id.txvTripTime);
					holder.txvResStatus = (TextView) convertView.findViewById(R.id.txvResStatus);
					holder.btnJobSummaryNoShow = (Button) convertView.findViewById(R.id.btnJobSummaryNoShow);
					holder.btnJobSummaryUpdateButton1 = (Button) convertView.findViewById(R.id.btnJobSummaryUpdateButton1);
					holder.btnJobSummaryUpdateButton2 = (Button) convertView.findViewById(R.id.btnJobSummaryUpdateButton2);
					holder.btnJobSummaryUpdateButton3 = (Button) convertView.findViewById(R.id.btnJobSummaryUpdateButton3);
					holder.btnJobSummaryUpdateButton4 = (Button) convertView.findViewById(R.id.btnJobSummaryUpdateButton4);
					holder.txvPaymentType = (TextView) convertView.findViewById(R.id.txvPaymentType);
					holder.txvVehicleType = (TextView) convertView.findViewById(R.id.txvVehicleType);
					holder.iJobPosition = position;
					setHolderZoomTextSize(holder);

					convertView.setTag(holder);

				} else {
					holder = (TripListViewHolder) convertView.getTag();
				}

				// Every listener reads tempHolder.iJobPosition when clicked, so a recycled row
				// acts on the segment it shows now, not the one it was inflated for.
				holder.iJobPosition = position;
				final TripListViewHolder tempHolder = holder;
				holder.btnJobSummaryUpdateButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateButtonClick(v, tempHolder.iJobPosition);
					}
				});
				holder.btnJobSummaryUpdateButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateButtonClick(v, tempHolder.iJobPosition);
					}
				});
				holder.btnJobSummaryUpdateButton3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateButtonClick(v, tempHolder.iJobPosition);
					}
				});
				holder.btnJobSummaryUpdateButton4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UpdateButtonClick(v, tempHolder.iJobPosition);
					}
				});
				holder.btnJobSummaryNoShow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// No-show submits the row's ResNo directly, with no confirmation.
						new AsyncProcessSubmitNoShow().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Jobs.get(tempHolder.iJobPosition).ResNo);
					}
				});

				bindTripItemData(convertView, holder, Jobs, position);

				// Must run after the listeners above are set. setUpdateButtonFortmat may call
				// setClickable(false), and View.setOnClickListener makes a view clickable again.
				SetJobSummaryUpdateButtons(holder, Jobs.get(position));

				// Payment method 1 gets an opaque blue background, 2 an opaque green one, and
				// every other value opaque grey.
				holder.txvPaymentType.setText(Variables.Job.PaymentMethod.getType(Jobs.get(position).PaymentMethod));
				if (Jobs.get(position).PaymentMethod == 1) {
					holder.txvPaymentType.setBackgroundColor(0xFF0000FF);
				} else if (Jobs.get(position).PaymentMethod == 2) {
					holder.txvPaymentType.setBackgroundColor(0xFF00FF00);
				} else {
					holder.txvPaymentType.setBackgroundColor(0xFF888888);
				}

				try {

					if (Jobs.get(position).VehicleType != null && !Jobs.get(position).VehicleType.isEmpty()) {
						holder.txvVehicleType.setVisibility(View.VISIBLE);
						holder.txvVehicleType.setText(Jobs.get(position).VehicleType);
						// A vehicle type of Express, in any case, is drawn in red and any other
						// type in black. An empty or null type hides the field.
						if (Jobs.get(position).VehicleType.equalsIgnoreCase("Express")) {
							holder.txvVehicleType.setTextColor(0xffff0000);
						} else {
							holder.txvVehicleType.setTextColor(0xff000000);
						}
					} else {
						holder.txvVehicleType.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					General.LogError(e);
				}

			} catch (Exception e) {
				General.SendError(e);
				if (!(e == null)) {
					General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
				}
			}

			return convertView;
		}

		/**
		 * Uses the same trimming and zoom as setZoomTextSize, but reads
		 * R.dimen.packet_jobsummary_pickup_dropoff_size and applies the result to every text in
		 * the row.
		 */
		private void setHolderZoomTextSize(TripListViewHolder holder) {
			String text_view_size = PacketDetailActivity.this.getResources().getString(R.dimen.packet_jobsummary_pickup_dropoff_size);

			double JobDetailZoomFactor;
			text_view_size = text_view_size.substring(0, text_view_size.lastIndexOf('.'));
			if (!General.GetFromDevice("JobDetailZoomFactor").isEmpty()) {
				JobDetailZoomFactor = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor")).doubleValue();
			} else {
				JobDetailZoomFactor = 1;
			}
			double finalSize = Double.valueOf(text_view_size) * JobDetailZoomFactor;

			holder.txvResNo.setTextSize((float) finalSize);
			holder.txvPassengerName.setTextSize((float) finalSize);
			holder.txvFromAddress.setTextSize((float) finalSize);
			holder.txvToAddress.setTextSize((float) finalSize);
			holder.txvTripTime.setTextSize((float) finalSize);
			holder.txvVehicleType.setTextSize((float) finalSize);
			holder.txvResStatus.setTextSize((float) finalSize);
			holder.btnJobSummaryNoShow.setTextSize((float) finalSize);
			holder.btnJobSummaryUpdateButton1.setTextSize((float) finalSize);
			holder.btnJobSummaryUpdateButton2.setTextSize((float) finalSize);
			holder.btnJobSummaryUpdateButton3.setTextSize((float) finalSize);
			holder.btnJobSummaryUpdateButton4.setTextSize((float) finalSize);
			holder.txvPaymentType.setTextSize((float) finalSize);

		}

		/**
		 * Row-level click. It sets selectedJob to the row's segment, looks up the config of its
		 * current dispatch status, and maps button tag 1, 2, 3 or 4 to the primary, alternate,
		 * third or fourth next status, so tag 3 picks nextDispatchStatus3rd. An unknown tag, or a
		 * next status with no config, leaves nothing to ask. A current status with no config
		 * throws into the catch.
		 */
		public void UpdateButtonClick(View v, int iPosition) {
			try {
				v.getLocationInWindow(viewCoordinates);

				int iButtonTag = Integer.parseInt(String.valueOf(v.getTag()));
				DispatchStatusConfig oDispatchStatusConfig = null;

				selectedJob = Jobs.get(iPosition);

				// get the configurations
				DispatchStatusConfig oNextDispatchStatus = General.GetDispatchSetting(selectedJob.DispatchStatus);

				// get the update tag
				if (1 == iButtonTag) {
					// Update Primary Button
					oDispatchStatusConfig = General.GetDispatchSetting(oNextDispatchStatus.nextDispatchStatusPrimary);
				} else if (2 == iButtonTag) {
					oDispatchStatusConfig = General.GetDispatchSetting(oNextDispatchStatus.nextDispatchStatusAlternate);
				} else if (3 == iButtonTag) {
					oDispatchStatusConfig = General.GetDispatchSetting(oNextDispatchStatus.nextDispatchStatus3rd);
				} else if (4 == iButtonTag) {
					oDispatchStatusConfig = General.GetDispatchSetting(oNextDispatchStatus.nextDispatchStatus4th);
				}

				if (oDispatchStatusConfig != null) {
					// ask to change the job status
					AskConfirmationUpdateJobStatus(oDispatchStatusConfig);
				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}

		/**
		 * Row-level counterpart of the activity's method. Status 140 with handling 1 or 2 opens
		 * the stop-begin screen with both extras; otherwise the change is confirmed or sent
		 * through UpdateJobStatus. selectedJob stays set, so a confirmation updates this segment.
		 */
		private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig oDispatchStatusConfig) {
			try {
				if (140 == oDispatchStatusConfig.dispatchStatus
						&& (1 == oDispatchStatusConfig.updateHandlingMethod || 2 == oDispatchStatusConfig.updateHandlingMethod)) {
					Intent intent = new Intent(PacketDetailActivity.this, JobDetailStopBeginActivity.class);
					intent.putExtra("updateHandlingMethod", oDispatchStatusConfig.updateHandlingMethod);
					intent.putExtra("dispatchStatus", oDispatchStatusConfig.dispatchStatus);

					if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
						new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
					startActivityForResult(intent, 83);
				} else {
					if (providerSettings.ConfirmJobStatusUpdates) {
						try {
							createAndShowAlertDialog(oDispatchStatusConfig);
						} catch (Exception e) {
							General.SendError(e);
						}
					} else {
						UpdateJobStatus(oDispatchStatusConfig.dispatchStatus, oDispatchStatusConfig.updateHandlingMethod);
					}

				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}

		/**
		 * Submits a no-show for one ResNo. On result 999 it fetches the packet into the session in
		 * the background, and onPostExecute starts another fetch. A failed request returns early
		 * with its error text.
		 */
		private class AsyncProcessSubmitNoShow extends AsyncTask<String, Long, Void> {
			MyCustomProgressBar dialog = null;
			int iResultCode = -999;
			String sError = "";
			boolean blUndispatchedRide = false;

			@Override
			protected void onPreExecute() {

				General.LogTaskName(this);

				try {
					dialog = General.showProgressDialog(PacketDetailActivity.this, "Submitting No Show request, Please wait...");

				} catch (Exception e) {
					General.SendError(e);
				}
			}

			@Override
			protected Void doInBackground(String... params) {
				try {
					SubmitNoShowInput oSubmitNoShowInput = new SubmitNoShowInput();

					oSubmitNoShowInput.DriverId = General.session.getDriverAuthInput().DriverId;
					oSubmitNoShowInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					oSubmitNoShowInput.deviceLocation = General.session.getDeviceLocation();
					oSubmitNoShowInput.jobResNo = params[0];

					PropertyInfo piSubmitNoShowInput = new PropertyInfo();
					piSubmitNoShowInput.type = SubmitNoShowInput.class;
					piSubmitNoShowInput.name = "submitNoShowInput";
					piSubmitNoShowInput.setNamespace("http://www.dispatchservice.example/DriverNet");
					piSubmitNoShowInput.setValue(oSubmitNoShowInput);

					SoapObject soapResult = null;
					try {
						soapResult = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
								"SubmitNoShow", MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true, false, piSubmitNoShowInput);
					} catch (Exception e) {
						General.SendError(e);
						sError = General.GetErrorText(e);
						return null;
					}

					try {
						// Result code 999 is the only value treated as success; any other code
						// shows the server's description.
						iResultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());

						if (iResultCode == 999) {
							General.session.SelectedPacketDetail = General.GetPacketDetail(packet.packetId, 0);
							
						} else {
							sError = soapResult.getProperty("ResultDescription").toString();
						}
					} catch (Exception e) {
						sError = General.GetErrorText(e);
						General.SendError(e);
					}

				} catch (Exception e) {
					sError = General.GetErrorText(e);
					General.SendError(e);
				}

				return null;
			}

			@Override
			protected void onPostExecute(final Void unused) {

				try {
					if (sError.length() > 0) {
						General.ShowMessage(PacketDetailActivity.this, "Error Submitting No Show", sError);
					} else {
						if (iResultCode == 999) {
							RefreshPacketDetails();
						}
					}
				} catch (Exception e) {
					General.SendError(e);
					General.ShowMessage(PacketDetailActivity.this, "Error Submitting No Show", e.getMessage());
				}
				try {
					// The progress dialog is dismissed only while the activity is alive.
					if (isDestroyed() == false) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception ex) {
				}

			}

			@Override
			protected void onProgressUpdate(Long... iProgress) {
			}
		}
	}

	/**
	 * Shows or hides the four row buttons from the config of the segment's current dispatch
	 * status. A next status of -1 hides its button; any other value shows it and sets its label
	 * through setUpdateButtonFortmat.
	 */
	public void SetJobSummaryUpdateButtons(TripListViewHolder holder, JobSummary oJobSummary) {

		try {
			DispatchStatusConfig oDispatchStatusConfig = General.GetDispatchSetting(oJobSummary.DispatchStatus);

			// action buttons are shown only for res status 20 or 30
			if (oDispatchStatusConfig == null || (oJobSummary.ResStatus != 20 && oJobSummary.ResStatus != 30)) {
				holder.btnJobSummaryUpdateButton1.setVisibility(View.GONE);
				holder.btnJobSummaryUpdateButton2.setVisibility(View.GONE);
				holder.btnJobSummaryUpdateButton3.setVisibility(View.GONE);
				holder.btnJobSummaryUpdateButton4.setVisibility(View.GONE);
				holder.btnJobSummaryNoShow.setVisibility(View.GONE);
				return;
			}

			if (oDispatchStatusConfig.nextDispatchStatusPrimary == -1) {
				holder.btnJobSummaryUpdateButton1.setVisibility(View.GONE);
			} else {
				holder.btnJobSummaryUpdateButton1.setVisibility(View.VISIBLE);
				setUpdateButtonFortmat(holder.btnJobSummaryUpdateButton1, oDispatchStatusConfig.nextDispatchStatusPrimary);

			}

			if (oDispatchStatusConfig.nextDispatchStatusAlternate == -1) {
				holder.btnJobSummaryUpdateButton2.setVisibility(View.GONE);
			} else {
				holder.btnJobSummaryUpdateButton2.setVisibility(View.VISIBLE);
				setUpdateButtonFortmat(holder.btnJobSummaryUpdateButton2, oDispatchStatusConfig.nextDispatchStatusAlternate);
			}

			if (oDispatchStatusConfig.nextDispatchStatus3rd == -1) {
				holder.btnJobSummaryUpdateButton3.setVisibility(View.GONE);
			} else {
				holder.btnJobSummaryUpdateButton3.setVisibility(View.VISIBLE);
				setUpdateButtonFortmat(holder.btnJobSummaryUpdateButton3, oDispatchStatusConfig.nextDispatchStatus3rd);
			}

			if (oDispatchStatusConfig.nextDispatchStatus4th == -1) {
				holder.btnJobSummaryUpdateButton4.setVisibility(View.GONE);
			} else {
				holder.btnJobSummaryUpdateButton4.setVisibility(View.VISIBLE);
				setUpdateButtonFortmat(holder.btnJobSummaryUpdateButton4, oDispatchStatusConfig.nextDispatchStatus4th);
			}

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Labels a row button with the status's short description, or with the bare number when no
	 * config exists. Statuses 140, 150 and 180 also get the dark blue background, a ... suffix and
	 * a non-clickable state, so a label X becomes X...
	 */
	private void setUpdateButtonFortmat(Button btnJobSummaryUpdateButton, int iDispatchStatus) {
		try {
			DispatchStatusConfig oDispatchStatusConfig = General.GetDispatchSetting(iDispatchStatus);
			if (oDispatchStatusConfig == null) {
				btnJobSummaryUpdateButton.setText(String.valueOf(iDispatchStatus));
			} else {
				btnJobSummaryUpdateButton.setText(oDispatchStatusConfig.shortDescription);
			}

			if (iDispatchStatus == 140 || iDispatchStatus == 150 || iDispatchStatus == 180) {
				// Older Android versions use the deprecated setBackgroundDrawable, because
				// setBackground needs API 16.
				if (General.isOldAndroid()) {
					btnJobSummaryUpdateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonbluedark));
				} else {
					btnJobSummaryUpdateButton.setBackground(getResources().getDrawable(R.drawable.buttonbluedark));
				}

				btnJobSummaryUpdateButton.setText(btnJobSummaryUpdateButton.getText().toString() + "...");
				btnJobSummaryUpdateButton.setClickable(false);
			}

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Fills the text fields of one row. Each field has its own try, so one failing value does not
	 * blank the others.
	 */
	public void bindTripItemData(View convertView, TripListViewHolder holder, ArrayList<JobSummary> Jobs, int position) {

		JobSummary oJobSummary = Jobs.get(position);
		try {
			holder.txvResNo.setText(oJobSummary.ResNo);
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			holder.txvTripTime.setText(General.formatTime(oJobSummary.PickupDateTimeScheduled));
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			// A failure to build the status text is ignored without a report.
			holder.txvResStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(oJobSummary.ResStatus, oJobSummary.DispatchStatus, 1));
		} catch (Exception e) {
		}

		try {
			// Names appear as last, first, with whitespace trimmed and nulls turned into empty
			// text. " Smith " and "Ann" give Smith, Ann, and two nulls give ", ".
			holder.txvPassengerName.setText((oJobSummary.PassengerLastName != null ? oJobSummary.PassengerLastName.trim() : "") + ", "
					+ (oJobSummary.PassengerFirstName != null ? oJobSummary.PassengerFirstName.trim() : ""));
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			holder.txvFromAddress.setText(oJobSummary.PickupCity);
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			holder.txvToAddress.setText(oJobSummary.DropoffCity);
		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Confirmation for a status change. The title bar and cancel button are hidden, the message is
	 * the update_job_status text followed by the status's long description and a question mark,
	 * and touches outside the dialog do not close it.
	 */
	private void createAndShowAlertDialog(final DispatchStatusConfig oDispatchStatusConfig) {
		try {

			final Dialog dialog = General.createDialog(PacketDetailActivity.this, R.layout.customdialogview);

			dialog.setCanceledOnTouchOutside(false);

			RelativeLayout rlTitle = (RelativeLayout) dialog.findViewById(R.id.rlTitle);
			rlTitle.setVisibility(View.GONE);

			TextView messageText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			messageText.setText(getResources().getString(R.string.update_job_status) + " " + oDispatchStatusConfig.longDescription + "?");

			Button dialogButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// with no selected row the confirmation is for the packet itself
						if (selectedJob == null) {
							UpdatePacketStatus(oDispatchStatusConfig.dispatchStatus);
						} else {
							UpdateJobStatus(oDispatchStatusConfig.dispatchStatus, oDispatchStatusConfig.updateHandlingMethod);
						}

						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			Button dialogNoButton = (Button) dialog.findViewById(R.id.button_dialog_no);
			dialogNoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						General.SendError(e);
					}

				}
			});

			Button dialogCancelButton = (Button) dialog.findViewById(R.id.button_dialog_cancel);
			dialogCancelButton.setVisibility(View.GONE);

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(PacketDetailActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);

			dialog.show();

		} catch (Exception e) {

			General.SendError(e);
		}

	}


	/**
	 * Routes a segment status change for selectedJob. Status 112 opens the ETA screen, 150 with
	 * handling 1 or 2 runs the stop-end request, 160 with handling 1 asks for an odometer reading
	 * first, and every other case sends the plain update. The device location is reported first
	 * when location updates are enabled.
	 */
	private void UpdateJobStatus(int iDispatchStatus, int iUpdateHandlingMethod) {
		try {
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
				new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			}

			// The ETA screen takes its res number from the row's ride, selectedJob.
			if (112 == iDispatchStatus) {
				// submit ETA
				Intent intent = new Intent(PacketDetailActivity.this, SubmitJobETAExtraActivity.class);
				intent.putExtra("SubmitETAResNo", selectedJob.ResNo);
				startActivity(intent);
			} else if (150 == iDispatchStatus && (1 == iUpdateHandlingMethod || 2 == iUpdateHandlingMethod)) {
				new AsyncProcessUpdateJobStatusStopEnd().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			} else if (160 == iDispatchStatus) {
				if (iUpdateHandlingMethod == 1) {
					// ask for the odometer reading before updating the status
					createAndShowOdometerDialog(iDispatchStatus);
				} else {
					new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iDispatchStatus));
				}
			} else {
				// update the job status
				new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iDispatchStatus));
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Odometer prompt. An empty entry shows a message and keeps the dialog open. Otherwise the
	 * reading goes to AsyncProcessUpdateJobStatus as its second parameter and the dialog closes.
	 * Touches outside the dialog do not close it.
	 */
	private void createAndShowOdometerDialog(final int iDispatchStatus) {

		try {

			final Dialog dialog = General.createDialog(PacketDetailActivity.this, R.layout.customdialog_odometer);
			dialog.setCanceledOnTouchOutside(false);
			final EditText etOdometerReading = (EditText) dialog.findViewById(R.id.edittext_dialog_text);

			Button dialogOkButton = (Button) dialog.findViewById(R.id.button_dialog_ok);
			dialogOkButton.setText(getString(R.string.text_button_submit_continue));
			dialogOkButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etOdometerReading.getText().toString().isEmpty()) {
						General.ShowMessage(PacketDetailActivity.this, getString(R.string.dialog_odometer_title),
								getString(R.string.dialog_odometer_message));
					} else {
						new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iDispatchStatus),
								etOdometerReading.getText().toString());
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(PacketDetailActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Sends a segment status change for selectedJob in the provider's request version. On result
	 * 999 it fetches that segment's job detail into the session, and onPostExecute then refetches
	 * the packet.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		int iUpdateCode, iResultCode = -999;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(PacketDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				int odometerValue = 0;
				try {
					// Callers that pass only the status leave params[1] out of range. That
					// exception, like a non-numeric reading, is reported and the reading stays 0.
					odometerValue = (params[1] != null ? Integer.parseInt(params[1]) : 0);
				} catch (Exception e) {
					General.SendError(e);
				}

				iUpdateCode = Integer.parseInt(params[0]);
				SoapObject result = null;
				// Version 2 carries the odometer reading and the device location in one input
				// object. The older format sends only the ResNo and the status, next to the
				// credentials.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2) {

					UpdateJobStatusInput oUpdateJobStatusInput = new UpdateJobStatusInput();
					oUpdateJobStatusInput.jobResNo = selectedJob.ResNo;
					oUpdateJobStatusInput.newJobStatus = iUpdateCode;
					oUpdateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					oUpdateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					oUpdateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
					oUpdateJobStatusInput.odometerReading = odometerValue;

					PropertyInfo piUpdateJobStatusInput = new PropertyInfo();
					piUpdateJobStatusInput.type = UpdateJobStatusInput.class;
					piUpdateJobStatusInput.name = "updateJobStatusInput";
					piUpdateJobStatusInput.setValue(oUpdateJobStatusInput);
					try {
						General.LogGpsActivity_Brahma(
								"UpdateJobStatusInput| ResNo=" + selectedJob.ResNo + ", NewStatus=" + iUpdateCode + ", Type=" + "UpdateJobStatus2");
					} catch (Exception e) {
					}
					result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus2", "", null, true, true, false, piUpdateJobStatusInput);
				} else {

					PropertyInfo piUpdateJobStatusInput = new PropertyInfo();
					piUpdateJobStatusInput.type = PropertyInfo.STRING_CLASS;
					piUpdateJobStatusInput.name = "jobResNo";
					piUpdateJobStatusInput.setValue(selectedJob.ResNo);

					PropertyInfo piUpdateJobStatusNewJobStatus = new PropertyInfo();
					piUpdateJobStatusNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piUpdateJobStatusNewJobStatus.name = "newJobStatus";
					piUpdateJobStatusNewJobStatus.setValue(iUpdateCode);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + selectedJob.ResNo + ", NewStatus=" + iUpdateCode + ", Type="
								+ "UpdateJobStatus");
					} catch (Exception e) {
					}
					result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(), piUpdateJobStatusInput, piUpdateJobStatusNewJobStatus);
				}

				iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

				if (iResultCode == 999) {
					// The job detail is fetched with the segment's ResType and JobNo, whereas the
					// row tap passes job type 1 and job number 0.
					General.session.SelectedJobDetail = General.GetJobDetail(selectedJob.ResNo, selectedJob.ResType, selectedJob.JobNo);

				} else {
					sError = result.getProperty("ResultDescription").toString();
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
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				} else {
					if (iResultCode == 999) {
						RefreshPacketDetails();
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
			}

			try {

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Rejects the offered packet. Both buttons are disabled during the request, and result 999
	 * clears the session's packet detail. The screen closes either way; on failure the buttons are
	 * enabled again and the message is shown on whichever activity General._CurrentActivity names
	 * after finish.
	 */
	private class AsyncProcessRejectNewPacketOffer extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				btnAcceptPacket.setEnabled(false);
				btnRejectPacket.setEnabled(false);
				dialog = General.showProgressDialog(PacketDetailActivity.this, "Rejecting the packet offer, Please wait...");
				sError = "";
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String packetId = params[0];
				RejectPacketOfferResult result = General.RejectNewPacketOffer(packetId);

				if (result.ResultCode == 999) {
					General.session.SelectedPacketDetail.packetDetail = null;
				} else {
					// A -999 result gets its own retry message that names the packet id; other
					// failures show the server's description.
					if (-999 == result.ResultCode) {
						sError = "Failed to reject packet offer for PacketId# " + packetId + ".\nServer error (-999).\nPlease try again.";
					} else {
						sError = result.ResultDescription;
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
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			try {
				if (sError.length() > 0) {
					btnAcceptPacket.setEnabled(true);
					btnRejectPacket.setEnabled(true);
					finish();
					General.ShowMessage(General._CurrentActivity, "Reject Packet Offer", sError);
				} else {
					General.ShowToastLong(PacketDetailActivity.this, "Packet offer rejected.");
					finish();
				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Accepts the offered packet. Result 999 stores the returned packet detail in the session, and
	 * success closes this screen and opens a new one with isNewPacketOffer false, which fills
	 * itself from that session entry. On failure the buttons are enabled again and the message is
	 * shown on the current activity after finish.
	 */
	private class AsyncProcessAcceptNewPacketOffer extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				btnAcceptPacket.setEnabled(false);
				btnRejectPacket.setEnabled(false);
				dialog = General.showProgressDialog(PacketDetailActivity.this, "Accepting the packet offer, Please wait...");
				sError = "";
			} catch (Exception e) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String packetId = params[0];
				AcceptPacketOfferResult result = General.AcceptNewPacketOffer(packetId);

				if (result.ResultCode == 999) {
					General.session.SelectedPacketDetail.packetDetail = result.packetDetail;
				} else {
					if (-999 == result.ResultCode) {
						sError = "Failed to accept packet offer for PacketId# " + packetId + ".\nServer error (-999).\nPlease try again.";
					} else {
						sError = result.ResultDescription;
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
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}

			try {
				if (sError.length() > 0) {
					btnAcceptPacket.setEnabled(true);
					btnRejectPacket.setEnabled(true);
					finish();
					General.ShowMessage(General._CurrentActivity, "Accept Packet Offer", sError);
				} else {
					General.ShowToastLong(PacketDetailActivity.this, "Packet offer accepted.");
					if (General.session.SelectedPacketDetail != null) {
						// close this screen and reopen it as packet detail
						finish();
						Intent intent = new Intent(PacketDetailActivity.this, PacketDetailActivity.class);
						intent.putExtra("JobType", 1);
						intent.putExtra("isNewPacketOffer", false);
						startActivity(intent);
					} else {
						General.ShowMessage(PacketDetailActivity.this, "Packet Detail", "Packet not found.");
						finish();
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Fetches the tapped segment's job detail with GetJobDetail and opens JobDetailActivity when
	 * the result is 999 and the row is still the latest tap. Finally it hides the spinner on that
	 * row, found by subtracting the first visible position, so position 7 with first visible
	 * position 5 gives child 2.
	 */
	private class AsyncProcessGetRidePrice extends AsyncTask<String, Long, Void> {

		String CurrentResNo = "", sError = "";
		int iSelectedRowNo = -1;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Clearing the session entry first means a failed fetch leaves it null, which
				// onPostExecute reports as an error for the latest tap.
				General.session.SelectedJobDetail = null;
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				CurrentResNo = params[0];
				iSelectedRowNo = Integer.parseInt(params[1]);
				int JobType = Integer.parseInt(params[2]);

				General.session.SelectedJobDetail = General.GetJobDetail(CurrentResNo, JobType, 0);

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {

				if (sError.length() > 0) {

					General.ShowMessage(PacketDetailActivity.this, "Error", sError);

				} else {
					// A result for an older tap is dropped silently, but its spinner is still
					// hidden below.
					if (CurrentResNo.equals(sLastSelectedResNo)) {

						if (General.session.SelectedJobDetail == null) {
							General.ShowMessage(PacketDetailActivity.this, "Error", "Error in getting job detail.");

						} else {
							if (General.session.SelectedJobDetail.ResultCode == 999) {
								try {
									Intent intent = new Intent(PacketDetailActivity.this, JobDetailActivity.class);
									intent.putExtra("JobType", 1);
									startActivity(intent);
								} catch (Exception e) {
									General.SendError(e);
								}

							} else {
								General.ShowMessage(PacketDetailActivity.this, "Error", General.session.SelectedJobDetail.ResultDescription);
							}
						}
					}
				}

				if (iSelectedRowNo > -1) {
					try {
						View vi = lstvTrips.getChildAt(iSelectedRowNo - lstvTrips.getFirstVisiblePosition());
						if (vi != null) {
							ProgressBar prgbJob = (ProgressBar) vi.findViewById(R.id.prgbJob);
							prgbJob.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						General.SendError(e);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				if (!(e == null)) {
					General.ShowMessage(PacketDetailActivity.this, "Error", e.getMessage());
				}

			}

		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Sends SubmitStopEndBlackCar for selectedJob with the driver's credentials and the current
	 * location fix. With no fix, latitude and longitude stay 0 and heading and speed stay -1;
	 * heading and speed are also -1 when the fix lacks them. On result 999 the returned job detail
	 * and pricing replace those in the session's selected job detail, and the packet is refetched
	 * whatever the outcome.
	 */
	private class AsyncProcessUpdateJobStatusStopEnd extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(PacketDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				StopEndBlackCarInput stopEndBlackCarInput = new StopEndBlackCarInput();
				stopEndBlackCarInput.DriverId = General.session.getDriverAuthInput().DriverId;
				stopEndBlackCarInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				stopEndBlackCarInput.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();
				stopEndBlackCarInput.jobResNo = selectedJob.ResNo;
				stopEndBlackCarInput.HeadingDegrees = -1;
				stopEndBlackCarInput.SpeedKnots = -1;
				stopEndBlackCarInput.LatitudeDegrees = 0;
				stopEndBlackCarInput.LongitudeDegrees = 0;

				if (General.session.currentLocation != null) {
					if (General.session.currentLocation.hasBearing()) {
						// General.round returns text, which is parsed back into a double.
						stopEndBlackCarInput.HeadingDegrees = Double.parseDouble(General.round(General.session.currentLocation.getBearing()));
					}

					stopEndBlackCarInput.LatitudeDegrees = General.session.currentLocation.getLatitude();
					stopEndBlackCarInput.LatitudeDegrees = General.session.currentLocation.getLatitude();
					stopEndBlackCarInput.LongitudeDegrees = General.session.currentLocation.getLongitude();

					if (General.session.currentLocation.hasSpeed()) {
						// meters per second to knots
						double dblSpeedKnots = General.session.currentLocation.getSpeed();
						dblSpeedKnots = dblSpeedKnots * 1.94384449;
						stopEndBlackCarInput.SpeedKnots = Double.parseDouble(General.round(dblSpeedKnots));
					}
				}

				PropertyInfo piStopEndBlackCarInput = new PropertyInfo();
				piStopEndBlackCarInput.type = StopEndBlackCarInput.class;
				piStopEndBlackCarInput.name = "stopEndBlackCarInput";
				piStopEndBlackCarInput.namespace = "http://www.dispatchservice.example/DriverNet";
				piStopEndBlackCarInput.setValue(stopEndBlackCarInput);
				try {
					General.LogGpsActivity_Brahma("SubmitStopEndBlackCar| ResNo=" + selectedJob.ResNo);
				} catch (Exception e) {
				}
				SoapObject result = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(),
						"SubmitStopEndBlackCar", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, true, true, false,
						piStopEndBlackCarInput);

				// For a result other than 999, the server's description is used when it still has
				// text after anyType{} and whitespace are stripped. Otherwise the message carries
				// the code, as in Server Error (5).
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					if (result.getProperty("ResultDescription").toString().replace("anyType{}", "").trim().length() > 0) {
						sError = result.getProperty("ResultDescription").toString();
					} else {
						sError = "Server Error (" + result.getProperty("ResultCode") + ")\nPlease try again.";
					}
					return null;
				}

				// Each parse has an empty catch, so a null selected job detail or a missing
				// element leaves the session as it was, with no error.
				try {
					General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) result.getProperty("JobDetail"));
				} catch (Exception e) {
				}

				try {
					General.session.SelectedJobDetail.ridePricingDetail = General.ParsePricing((SoapObject) result.getProperty("RidePricingDetail"));
				} catch (Exception e) {
				}

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			try {
				if (sError.length() > 0) {
					General.ShowMessage(PacketDetailActivity.this, "Error", sError);
				}
				RefreshPacketDetails();
			} catch (Exception e) {
				General.SendError(e);
			}

		}

		@Override
		protected void onProgressUpdate(Long... iProgress) {
		}
	}

	/**
	 * Fetches the packet when the refresh timer fires, and does nothing until the first fill sets
	 * packet. The serial executor queues it behind other serial tasks such as the initial fill and
	 * the packet updates.
	 */
	private Runnable TimerRefreshJobDetail = new Runnable() {
		public void run() {
			try {
				if (packet != null) {
					new AsyncProcessGetPacketDetails().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, packet.packetId);
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	};

	/**
	 * Null means no refresh timer is running. StartRefreshTimer checks this, so repeated onResume
	 * calls never create a second timer.
	 */
	Timer tmrRefreshPacketDetail = null;
	/**
	 * The segment a status change targets; null makes a confirmed change update the packet
	 * instead. Row buttons set it, packet buttons clear it, and the confirmation dialog,
	 * UpdateJobStatus and the segment update tasks read it.
	 */
	JobSummary selectedJob = null;

	/**
	 * Starts the refresh timer only when none is running and the provider's rate is above 0. The
	 * rate is in seconds, so 30 gives a 30000 ms period, and the zero delay triggers a fetch
	 * immediately. The timer thread only posts TimerRefreshJobDetail to the UI thread.
	 */
	protected void StartRefreshTimer() {
		try {
			if (tmrRefreshPacketDetail == null) {
				if (providerSettings.JobDetailAutoRefreshRateInSeconds > 0) {
					tmrRefreshPacketDetail = new Timer();
					tmrRefreshPacketDetail.schedule(new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(TimerRefreshJobDetail);
						}
					}, 0, providerSettings.JobDetailAutoRefreshRateInSeconds * 1000);
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * The field is nulled after the cancel because a cancelled java.util.Timer cannot schedule
	 * again, and StartRefreshTimer creates a new timer only when the field is null.
	 */
	protected void StopRefreshTimer() {
		try {
			if (tmrRefreshPacketDetail != null) {
				tmrRefreshPacketDetail.cancel();
			}
			tmrRefreshPacketDetail = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Always reports that no route is displayed.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// the back button is ignored on this screen
	}

	/**
	 * intializeCustomDispatchStatusssConfigs - used to intialize custom dispatch status.
	 */
	private void intializeCustomDispatchStatusssConfigs() {
		// Starts the background load only when the provider has custom dispatch status
		// configurations. The callers check the session's loaded flag before calling.
		if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs) {
			new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			Log.e("LoadCustomDispatchStatus", "Running in intializeCustomDispatchStatusssConfigs() JobDetailsActivity");
		}
	}
}
