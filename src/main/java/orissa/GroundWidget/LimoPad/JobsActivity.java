/*
 * Shows the driver's jobs in one list with four tabs (current, completed, archived and future),
 * reloads the selected list on a countdown, and opens a detail screen for a tapped row. The
 * countdown runnable on a Handler, the LiveData ready-to-work flag, and tab or menu actions all
 * lead to RunProcess, which starts AsyncProcessGetCurrentJobs. That task replaces the matching
 * shared list in General, then rebinds the adapter and click listener and restores the scroll
 * position. A row tap starts one of three detail tasks, and each opens a detail activity only when
 * its reply still matches sLastSelectedResNo. The ready-to-work switch sends a SOAP request; on
 * success it may book the vehicle into or out of the current region, then refresh the zones
 * display. State is shared through General.session and General's job lists, and the adapter chosen
 * in BindList must match the listener chosen in bindListAdapter.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.iharder.Base64;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PacketSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;
import orissa.GroundWidget.LimoPad.DriverNet.WorkSummaryIdentifier;

/**
 * Most handlers below catch every exception, report it through General.SendError and often show
 * its message, so a failure ends only the step it happens in, not the screen.
 */
public class JobsActivity extends BottomMenuActivity {

	Button btnNewRide, btnResChanged;
	ImageButton btnRefresh;
	LinearLayout llMenu, llReadyToWorkSwitch;
	TextView txvHeading;
	public TextView tvRefreshTimer;
	ListView lstvJobs;
	TextView txvEmpty;
	ProgressBar progressBarJobs;
	public  Switch readyToWorkSwitch;	
	ImageView ivReadyToWorkSwitch;
	ArrayList<HashMap<String, Object>> ZonesData;
	ArrayList<PolygonRegion> regionsData;
	
	/**
	 * Selected list: 1 current, 2 completed, 3 archived, 4 future, as setHeader, the tab listener
	 * and LoadOnOrientationChange map them. The same number is sent to the server as the job type.
	 */
	int iSelectedJobType = 1;
	/**
	 * Id of the row last tapped or reopened. Each detail task opens its screen only when its own
	 * id still equals this, so a reply to an earlier tap is dropped.
	 */
	String sLastSelectedResNo = "";
	/**
	 * Index of the pending row among the list's child views, not its adapter position, or -1 for
	 * none. A value of 0 or more makes the next tap cancel the pending price task first.
	 */
	int iLastSelectedIndex = -1;
	/**
	 * True from the onPreExecute of a job-list load until its onPostExecute; while true RunProcess
	 * starts no new load. SetView clears it, so a tab switch can still start one.
	 */
	boolean isStartedBinding = false;
	AsyncProcessGetPacketDetails asyncProcessGetPacketDetails;
	AsyncProcessGetStandbyJobDetails asyncProcessGetStandbyJobDetails;
	
	/**
	 * Set false by SetView and back to true once a list has been bound.
	 */
	boolean blShowSavedStatus = true;
	/**
	 * When false, the next onResume skips its refresh and then sets this back to true. ResChanged
	 * and NewRide clear it before starting their screens, because their results are handled in
	 * onActivityResult.
	 */
	public boolean blRefreshJob = true;

	String currentRegionName = "";
	public TextView txvNoOfFutureJobs;
	
	// Need handler for callbacks to the UI thread
	Handler refreshHandler;
	TabHost tabHost;
	/**
	 * Scroll state of the list. It is saved before a reload starts and in onPause, and restored
	 * after the new adapter is bound so the list keeps its position.
	 */
	Parcelable listState;
	/**
	 * The running job-list load, kept so RunProcess can cancel it before starting the next one.
	 */
	AsyncProcessGetCurrentJobs asyncJobs;
	/**
	 * The running detail request for a plain ride; it is cancelled before a newer selection
	 * replaces it.
	 */
	AsyncProcessGetRidePrice asyncProcessGetRidePrice;

	/**
	 * Request kinds passed to AsyncBookInOut and handed back as iButtonCondition to
	 * bookInOutFinished.
	 */
	public int CONST_BOOK_IN_OUT = 1,CONST_BOOK_IN = 2,CONST_BOOK_OUT = 3;
	
	// Create runnable for posting
	Runnable timedTask = new Runnable() {
		@Override
		public void run() {
			// Runs once a second on the Handler's thread. Example: starting at 60, the first tick
			// shows 59s; on the 60th tick the value reaches 0, resetRefreshTimer loads the rate
			// for the selected tab, a reload is requested, and the new value is shown.
			iCountdownTimerValue = iCountdownTimerValue - 1;
			if (iCountdownTimerValue == 0) {
				resetRefreshTimer();
			    TimerMethod();
			}
			tvRefreshTimer.setText(iCountdownTimerValue + "s");
			// Re-posts itself, so the loop runs until its callbacks are removed in onStart or
			// onDestroy.
			refreshHandler.postDelayed(JobsActivity.this.timedTask, 1000);
		}
	};
	/**
	 * Seconds left until the next automatic reload. It starts at 60 and is reset by
	 * resetRefreshTimer after each countdown and after each finished load.
	 */
	int iCountdownTimerValue = 60;
	/**
	 * Base64 text of the last captured photo, compressed as JPEG; filled by the camera result
	 * branch.
	 */
	String sFullSizeImageByteString = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			
			// The layout is set before the base class's onCreate runs, and views are looked up
			// only after both.
			setContentView(R.layout.jobs);
			super.onCreate(savedInstanceState);

			btnNewRide = (Button) findViewById(R.id.btnNewRide);
			btnResChanged = (Button) findViewById(R.id.btnResChanged);
			btnRefresh = (ImageButton)findViewById(R.id.btnRefresh);
			
			// btnNewRide may be missing from a layout, so it is null-checked. EnterNewRideMethod 1
			// shows it with the provider's title; any other value hides it.
			if (btnNewRide != null) {
				if (General.session.getProviderSettings().EnterNewRideMethod == 1) {
					btnNewRide.setVisibility(View.VISIBLE);
					btnNewRide.setText(General.session.getProviderSettings().EnterNewRideButtonTitle);
				}
				else
					btnNewRide.setVisibility(View.GONE);
			}

			llMenu = (LinearLayout) findViewById(R.id.llMenu);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setVisibility(View.VISIBLE);

			lstvJobs = (ListView) findViewById(R.id.lstvJobs);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			progressBarJobs = (ProgressBar) findViewById(R.id.prgbJobs);

			txvNoOfCurrentJobs = (TextView) findViewById(R.id.txvNoOfCurrentJobs);

			llReadyToWorkSwitch = (LinearLayout) findViewById(R.id.llReadyToWorkSwitch);
			readyToWorkSwitch = (Switch) findViewById(R.id.readyToWorkSwitch);
			
			txvNoOfFutureJobs = (TextView) findViewById(R.id.txvNoOfFutureJobs);

			tvRefreshTimer = (TextView)findViewById(R.id.tvRefreshTimer);

			// The countdown text shows only when lastRefreshTimeDisplayOption is 1; the countdown
			// keeps ticking either way.
			if(General.session.providerSettings.jobsListSettings.lastRefreshTimeDisplayOption == 1) {
				tvRefreshTimer.setVisibility(View.VISIBLE);
			} else {
				tvRefreshTimer.setVisibility(View.GONE);
			}
			// attachEvents must run before the ready-to-work block below, because it looks up
			// ivReadyToWorkSwitch, which that block uses.
			attachEvents();
			
			setHeader(1);

			// Binds any list already loaded in General, so the screen is not empty while the first
			// load runs.
			if (General.myCurrentJobs != null)
				BindList(General.myCurrentJobs);

			// ReadyToWorkOption 1 or 2 shows the availability switch row; other values leave it as
			// the layout has it.
			if(General.session.getProviderSettings().ReadyToWorkOption == 1 ||
					General.session.providerSettings.ReadyToWorkOption == 2) {
				llReadyToWorkSwitch.setVisibility(View.VISIBLE);
				// On normal and small screens the heading is hidden while the switch row shows;
				// larger screens keep both.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_NORMAL &&
						(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
					txvHeading.setVisibility(View.VISIBLE);
				} else {
					txvHeading.setVisibility(View.GONE);
				}

				// Setting the switch to match the stored flag sends no request, because its
				// listener acts only when the new state differs from driverReadyToWork.
				if (General.session.driverReadyToWork.getValue()) {
					readyToWorkSwitch.setChecked(true);
					btnRefresh.setEnabled(true);
					ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
				}else {
					readyToWorkSwitch.setChecked(false);
					ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
				}
				
			}
		} catch (Exception e) {
			General.SendError(e);
			if (e != null) {
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}
	}

	/**
	 * Maps a job type to the heading text; any value other than 2, 3 or 4 gives the current-jobs
	 * title.
	 */
	private void setHeader(int iSelectedJobType)
	{
		String sHeader = "";
		if (iSelectedJobType == 3)
			sHeader = getString(R.string.title_jobs_archived);
		else if(iSelectedJobType == 2)
			sHeader = getString(R.string.title_jobs_completed);
		else if(iSelectedJobType == 4)
			sHeader = getString(R.string.title_jobs_future);
		else
			sHeader = getString(R.string.title_jobs_current);
		txvHeading.setText(sHeader);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try {
			
			// LiveData delivers its current value when this owner becomes started. Observing here
			// therefore triggers RunProcess at once, besides on every later change.
			// The observer of the last start is removed first, as in ZonesActivity.
			General.session.driverReadyToWork.removeObservers(this);
			General.session.driverReadyToWork.observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean aBoolean) {
					RunProcess();
				}
			});
			ShowJobs();

			// Future Jobs badge
			try {
				// The badge shows the future-job count only when FutureJobsCountBadgeOption is 1
				// and the count is above 0. A null future list throws here and is only reported.
				if (General.session.providerSettings.FutureJobsCountBadgeOption == 1 && General.myFutureJobs.size() > 0)
				{
					txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
					txvNoOfFutureJobs.setVisibility(View.VISIBLE);
				}
				else
				{
					txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
					txvNoOfFutureJobs.setVisibility(View.GONE);
				}
			}
			catch (Exception e) {
				General.SendError(e);
			}

			tvRefreshTimer.setText(iCountdownTimerValue + "s");

			// The old callbacks are removed before posting again, so there is a single countdown
			// loop; without this each start would add one more decrement per second.
			if (null != refreshHandler) {
				// Remove any existing callbacks to the handler
				refreshHandler.removeCallbacks(timedTask);
				refreshHandler = null;
			}

			refreshHandler = new Handler();
			// Post the countdown task to the handler
			refreshHandler.post(timedTask);
		} catch (Exception e) {
			General.SendError(e);
			if (e != null) {
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}

	}

	/**
	 * Sets the countdown to the rate for the selected tab. Future jobs prefer the provider's
	 * FutureJobsRefreshRateSeconds and fall back to the session rate when that is 0 or cannot be
	 * read. A type outside 1 to 4 keeps 60.
	 */
	private void resetRefreshTimer()
	{
		iCountdownTimerValue = 60;
		try {
			switch (iSelectedJobType) {
				case 4: try {
					if (General.session.providerSettings.FutureJobsRefreshRateSeconds != 0) {
						iCountdownTimerValue = General.session.providerSettings.FutureJobsRefreshRateSeconds;
					} else {
						iCountdownTimerValue = General.session.JobsListFutureRefreshRateSeconds;
					}
				} catch (Exception e)
				{
					iCountdownTimerValue = General.session.JobsListFutureRefreshRateSeconds;
				}
					break;
				case 3: iCountdownTimerValue = General.session.JobsListArchivedRefreshRateSeconds;
					break;
				case 2: iCountdownTimerValue = General.session.JobsListCompletedRefreshRateSeconds;
					break;
				case 1: iCountdownTimerValue = General.session.JobsListCurrentRefreshRateSeconds;
					break;
			}
			if (General.isDebugging)
				Log.e("ResetRefreshTimer", String.valueOf(iCountdownTimerValue));
		} catch (Exception e)
		{
			General.SendError(e);
		}

	}

	@Override
	protected void onResume() {
		// Records this screen as the current activity before anything else, for code that shows
		// messages on General._CurrentActivity.
		General._CurrentActivity = this;
		super.onResume();
		try{
			// The switch is enabled again each time the screen returns; a failure here is ignored.
			readyToWorkSwitch.setEnabled(true);		}catch(Exception ex){}

		// Refreshes unless a screen opened through ResChanged or NewRide asked to skip it. The
		// flag is reset, so only one resume is skipped.
		if (blRefreshJob)
			RefreshJobs(null);
		blRefreshJob = true;

	}

	@Override
	public void onPause() {
		General.clearReferences(this);
		
		try {
			// The scroll state is kept so the next reload can restore it.
			listState = lstvJobs.onSaveInstanceState();
		} catch (Exception e) {}
		
        super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		General.clearReferences(this);

		// Stops the countdown so the runnable no longer fires for a destroyed screen.
		if (null != refreshHandler) {
			// Remove any existing callbacks to the handler
			refreshHandler.removeCallbacks(timedTask);
			refreshHandler = null;
		}

		if (timedTask != null) timedTask = null;
		if (Timer_Tick != null) Timer_Tick = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current tab's tag is saved before the base class saves its own state.
		SaveOnOrientationChange(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// LoadOnOrientationChange selects the saved tab and starts a reload.
		LoadOnOrientationChange(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only successful results are handled. data is read without a null check, so a missing
		// Intent throws into the outer catch.
		if (resultCode == RESULT_OK) {
			
			try {

				Bundle bundleResult = data.getExtras();
				String ResNo;
				
				switch (requestCode) {
					// Job offer ETA submitted: any pending ride detail request is cancelled and a
					// new one is started for the returned Res#.
					case 73: // new job offer ETA submitted
							String sOfferResNo = bundleResult.getString("NewJobOfferETASubmit");
							if (asyncProcessGetRidePrice != null)
								asyncProcessGetRidePrice.cancel(true);

							asyncProcessGetRidePrice = new AsyncProcessGetRidePrice(this);
							// Multithreaded running for AsyncTask
							asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { sOfferResNo, "-1" });
							break;
					// The rides-changed screen returned a Res#: the matching row is found, its
					// spinner is shown, and its details are loaded as a current job.
					case 801: // ridechanged
							ResNo = bundleResult.getString("SubmitETAResNo");
							try {
								int jobIndex;

								BaseAdapter adapter = (BaseAdapter) lstvJobs.getAdapter();
								// With a previous selection, that request is cancelled and the
								// spinners are hidden while scanning. So this loop visits every
								// row and keeps the last match.
								if (iLastSelectedIndex >= 0) {
									if (asyncProcessGetRidePrice != null)
										asyncProcessGetRidePrice.cancel(true);

									sLastSelectedResNo = "";
									jobIndex = -1;
									for (int i = 0; i < adapter.getCount(); i++) {
										try {
											if (rowResNo(adapter.getItem(i)).equalsIgnoreCase(
													ResNo))
												jobIndex = i;
											ProgressBar progressBarJob = (ProgressBar) lstvJobs
													.getChildAt(i).findViewById(R.id.prgbJob);
											if (null != progressBarJob)
												progressBarJob.setVisibility(View.GONE);

										} catch (Exception e) {
											General.SendError(e);
											General.SendError(e);
										}
									}
									iLastSelectedIndex = -1;
								}else{
									// With no previous selection, the scan stops at the first
									// match.
									jobIndex = -1;
									for (int i = 0; i < adapter.getCount(); i++) {
										try {
											if (rowResNo(adapter.getItem(i)).equalsIgnoreCase(
													ResNo)){
												jobIndex = i;
												break;
											}
										} catch (Exception e) {
											General.SendError(e);
											General.SendError(e);
										}
									}
								}
								// No row carries the Res#, so nothing is opened.
								if (jobIndex <= -1)
									return;

								sLastSelectedResNo = ResNo;
								// Converts the adapter position to a child index. Example:
								// jobIndex 12 with the first visible row at 10 gives child 2. A
								// row scrolled out of view has no child view, so no spinner shows.
								iLastSelectedIndex = jobIndex
										- lstvJobs.getFirstVisiblePosition();
								try {
									View v = lstvJobs.getChildAt(iLastSelectedIndex);
									if (null != v) {
										ProgressBar progressBarJob = (ProgressBar) v
												.findViewById(R.id.prgbJob);
										if (null != progressBarJob)
											progressBarJob.setVisibility(View.VISIBLE);
									}
								} catch (Exception e) {
									General.SendError(e);
									General.SendError(e);
								}
								// The third argument 1 asks for the job as a current job, whatever
								// tab is selected.
								asyncProcessGetRidePrice = new AsyncProcessGetRidePrice(this);
								// Multithreaded running for AsyncTask
								asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										new String[] { ResNo, String.valueOf(jobIndex), String.valueOf(1) });
							} catch (Exception e) {
								General.SendError(e);
							}
							break;
					// The new-ride screen closed: the in-new-ride flag is cleared so RunProcess
					// may load again, and a confirmation dialog is shown when a Res# came back.
					case 803:
							General.session.IsInNewRideScreen = false;
							final String sResNoNew = bundleResult.getString("ResNo");
							final boolean blAutoShowJob = bundleResult.getBoolean("blAutoOpenJob", false);
							if(sResNoNew.length() > 0) {
								final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.customdialogview);
								((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Enter New Ride");
								((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText("Ride saved with Res# " + sResNoNew);
								Button ok = (Button) dialog.findViewById(R.id.button_dialog_yes);
								ok.setText(getString(R.string.text_button_ok));

								ok.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The saved ride's detail opens only when the result asked
										// for it or the IS_ETG resource flag is true. It uses
										// position 0 and the selected tab's job type.
										if(blAutoShowJob || getResources().getBoolean(R.bool.IS_ETG))
										{

											sLastSelectedResNo = sResNoNew;
											asyncProcessGetRidePrice = new AsyncProcessGetRidePrice(JobsActivity.this);
											// Multithreaded running for AsyncTask
											asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
													new String[] { sResNoNew, String.valueOf(0), String.valueOf(iSelectedJobType) });
										}

										if (!isDestroyed()) {
											if (dialog != null) {
												if (dialog.isShowing()) {
													dialog.dismiss();
												}
											}
										}
									}
								});

								Button cancel = (Button) dialog.findViewById(R.id.button_dialog_no);
								cancel.setVisibility(View.GONE);

								dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), LinearLayout.LayoutParams.WRAP_CONTENT);
								dialog.show();
								// Unchecking the switch goes through its listener, so if the
								// driver is marked ready an unavailable request is sent. The list
								// is then reloaded.
								readyToWorkSwitch.setChecked(false);
								RefreshJobs(null);
							}
							break;
					// Camera result for the file at mCurrentPhotoPath made by createImageFile. A
					// 200x200 thumbnail is made, the full image is JPEG-compressed at quality 30
					// and Base64-encoded into sFullSizeImageByteString, and the EXIF orientation
					// is read.
					case 8035:
						if (resultCode == RESULT_OK) {
							try {
								Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory
										.decodeFile(mCurrentPhotoPath), 200, 200);

								Bitmap preview_bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath);

								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								preview_bitmap.compress(Bitmap.CompressFormat.JPEG,30, baos);
								byte[] fullSizeImage = baos.toByteArray();
								sFullSizeImageByteString = Base64.encodeBytes(fullSizeImage);

								//Rotate Logic
								ExifInterface ei = new ExifInterface(mCurrentPhotoPath);
								int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
								switch(orientation) {

									case ExifInterface.ORIENTATION_ROTATE_90:
										rotate(thumb, 90);
										break;

									case ExifInterface.ORIENTATION_ROTATE_180:
										rotate(thumb, 180);
										break;

									case ExifInterface.ORIENTATION_ROTATE_270:
										rotate(thumb, 270);
										break;

									case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
										flip(thumb, true, false);
										break;

									case ExifInterface.ORIENTATION_FLIP_VERTICAL:
										flip(thumb, false, true);
										break;
								}
							} catch (Exception e) {
								General.SendError(e);
							}
						}
				}
			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(this, "Error", e.getMessage());
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.xml.jobsmenu, menu);
		return true;
	}
	
	/**
	 * Runs each time the menu opens, so item visibility follows the latest counts and settings.
	 * The rides-changed item shows only when myJobsChanged is above 0, future jobs when
	 * ShowFutureJobsOption is set, and new ride when EnterNewRideMethod is 1.
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
		
			MenuItem mnuJobsRidesChanged = (MenuItem) menu.findItem(R.id.mnuJobsRidesChanged);
			if (General.myJobsChanged > 0)
				mnuJobsRidesChanged.setVisible(true);
			else
				mnuJobsRidesChanged.setVisible(false);

			MenuItem mnuJobsFuture = menu.findItem(R.id.mnuJobsFuture);
			if(General.session.getProviderSettings().ShowFutureJobsOption)
				mnuJobsFuture.setVisible(true);
			else
				mnuJobsFuture.setVisible(false);

			MenuItem mnuJobsNewRide = (MenuItem) menu.findItem(R.id.mnuJobsNewRide);
			if (General.session.getProviderSettings().EnterNewRideMethod == 1) {
				mnuJobsNewRide.setVisible(true);
				mnuJobsNewRide.setTitle(General.session.getProviderSettings().EnterNewRideButtonTitle);
			} else
				mnuJobsNewRide.setVisible(false);
		} catch (Exception e) {
			General.SendError(e);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Tab indices follow the order the tabs are added in attachEvents: 0 current, 1
			// completed, 2 archived, 3 future.
			switch (item.getItemId()) {
			case R.id.mnuJobsRidesChanged:
				ResChanged(null);
				break;

			case R.id.mnuJobsCurrent:
				tabHost.setCurrentTab(0);
				ShowCurrentJobs(null);
				break;
			case R.id.mnuJobsFuture:
				tabHost.setCurrentTab(3);
				ShowFutureJobs(null);
				break;
			case R.id.mnuJobsCompleted:
				tabHost.setCurrentTab(1);
				ShowCompletedJobs(null);
				break;
			case R.id.mnuJobsArchived:
				tabHost.setCurrentTab(2);
				ShowArchivedJobs(null);
				break;
			case R.id.mnuJobsNewRide:
				NewRide(null);
				break;
			case R.id.mnuJobsRefresh:
				RefreshJobs(null);
				break;
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On SDK levels below 7 the back key is routed to onBackPressed, which does nothing on
		// this screen.
		if ((General.SDK < 7) && (keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from the countdown, which runs on the main thread, so runOnUiThread runs Timer_Tick
	 * at once.
	 */
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			// This method runs in the same thread as the UI.
			// Do something to the UI thread here
			try {
				// No reload while a job detail screen is open; RunProcess checks the same flag
				// again.
				if (!General.session.IsInJobDetailScreen) {
					RunProcess();
				}
			} catch (Exception ex) {
				General.SendError(ex);
				if (ex != null)
					General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
			}
		}
	};

	/**
	 * Central reload step. A new job-list load starts only when no offer, detail or new-ride
	 * screen is flagged open and no load is binding; any older load is cancelled first. Then the
	 * switch and its image are matched to driverReadyToWork.
	 */
	private void RunProcess() {

		try {

			if (!General.session.IsInNewJobOfferScreen && !General.session.IsInJobDetailScreen
					&& !General.session.IsInNewRideScreen && !isStartedBinding) {
				if (asyncJobs != null)
					asyncJobs.cancel(true);

				asyncJobs = new AsyncProcessGetCurrentJobs(this);
				// Uses the serial execute, while the detail tasks run on the thread pool.
				asyncJobs.execute(String.valueOf(iSelectedJobType));
			}

			if (General.session.getProviderSettings().ReadyToWorkOption == 1 ||
					General.session.providerSettings.ReadyToWorkOption == 2) {

				// setChecked here only makes the switch agree with the flag, so its listener sends
				// no request.
				if (General.session.driverReadyToWork.getValue()) {
					readyToWorkSwitch.setChecked(true);
					btnRefresh.setEnabled(true);
					ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
				} else {
					readyToWorkSwitch.setChecked(false);
					ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
				}


			}

		} catch (Exception e) {
			General.SendError(e);
			if (e != null) {
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}

	}

	/**
	 * Switches the selected tab and clears isStartedBinding, so the following RunProcess is not
	 * held back by a load started for the previous tab.
	 */
	private void SetView(int iJobType) {
		try {
			blShowSavedStatus = false;
			isStartedBinding = false;
			iSelectedJobType = iJobType;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * True until setTabColor first takes its colouring branch. While true, a selected future tab
	 * still gets the configured colours instead of the selected-tab drawable.
	 */
	boolean firstRun = true;
	
	private  void attachEvents() {
		try {
			

			// Turning on: if bookInStatusOption is 1 the stored book-in status is reset to "0",
			// and a ready request is sent only when the driver is not yet ready, with
			// blCallBookIn2 set. Turning off sends an unavailable request only when the driver is
			// ready. Because of these checks, setChecked calls that agree with driverReadyToWork
			// send nothing.
			readyToWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					try {
						if (arg1) {
							if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								General.session.sbookInStatus = "0";
							if (!General.session.driverReadyToWork.getValue()) {
								// If ReadyToWork is successful potentially call BookIn
								General.session.blCallBookIn2 = true;
								new JobsActivity.AsyncProcessReadyToWork().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, true, false);
							}
						} else {
							if (General.session.driverReadyToWork.getValue()) {
								new JobsActivity.AsyncProcessReadyToWork().executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, false, false);
							}
						}
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
			
			ivReadyToWorkSwitch = (ImageView) findViewById(R.id.ivReadyToWorkSwitch) ;
			ivReadyToWorkSwitch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The image acts as the switch: performClick toggles the switch and fires its
					// listener.
					readyToWorkSwitch.performClick();
					
				}
			});

			// ShowMenu toggles llMenu's visibility before the action runs.
			btnResChanged.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowMenu(null);
					ResChanged(v);
				}
			});

			if (btnNewRide != null) {
				btnNewRide.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowMenu(null);
						NewRide(v);
					}
				});
			}

			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RefreshJobs(v);
				}
			});

			// The click listener is attached before the tabs are built, so taps work on the list
			// bound in onCreate.
			bindListAdapter();
			
			// -------------------------------
			// Tabbing
			tabHost = (TabHost) findViewById(R.id.tabHost);
			// tabHost may be null for a layout; the tab setup is then skipped.
			if (tabHost != null) {
				tabHost.setup();
				
				TabHost.TabSpec currentTabSpec = tabHost.newTabSpec(getString(R.string.text_jobs_current));
				currentTabSpec.setContent(R.id.tabCurrent);
				currentTabSpec.setIndicator(getString(R.string.text_jobs_current));

				// provide completed spec
				TabHost.TabSpec completedTabSpec = tabHost.newTabSpec(getString(R.string.text_jobs_completed));
				completedTabSpec.setIndicator(getString(R.string.text_jobs_completed));
				completedTabSpec.setContent(R.id.tabCompleted);

				// provide archived spec
				TabHost.TabSpec archivedTabSpec = tabHost.newTabSpec(getString(R.string.text_jobs_archived));
				archivedTabSpec.setIndicator(getString(R.string.text_jobs_archived));
				archivedTabSpec.setContent(R.id.tabArchived);

				// The future tab is added only when ShowFutureJobsOption is set. It is then the
				// fourth child, index 3, which is the child setTabColor colours.
				TabHost.TabSpec futureTabSpec = null;
				if(General.session.getProviderSettings().ShowFutureJobsOption)
				{
					// provide future spec
					futureTabSpec = tabHost.newTabSpec(getString(R.string.text_jobs_future));
					futureTabSpec.setIndicator(getString(R.string.text_jobs_future));
					futureTabSpec.setContent(R.id.tabFuture);
				}

				// add all tabs
				tabHost.addTab(currentTabSpec);
				tabHost.addTab(completedTabSpec);
				tabHost.addTab(archivedTabSpec);
				if(null!=futureTabSpec) {
					tabHost.addTab(futureTabSpec);
					setTabColor(this, tabHost, true);
				}
				General.setTabStyle(this,tabHost);
				

				// Tab ids are the localized tab titles, so the comparison uses the same strings as
				// the TabSpecs. Each branch reloads its list and colours the future tab as
				// unselected or selected.
				tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					
					@Override
					public void onTabChanged(String tabId) {
						if (tabId.equals(getString(R.string.text_jobs_current))) {
							ShowCurrentJobs(null);
							setTabColor(JobsActivity.this, tabHost,false);
						} else if (tabId.equals(getString(R.string.text_jobs_completed))) {
							ShowCompletedJobs(null);
							setTabColor(JobsActivity.this, tabHost,false);
						} else if (tabId.equals(getString(R.string.text_jobs_archived))) {
							ShowArchivedJobs(null);
							setTabColor(JobsActivity.this, tabHost,false);
						} else if (tabId.equals(getString(R.string.text_jobs_future))) {
							ShowFutureJobs(null);
							setTabColor(JobsActivity.this, tabHost,true);
						}
					}
				});
			}

		} catch (Exception e) {
			General.SendError(e);
			if (e != null) {
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}

	}

	/** The Res# of a row of the jobs list, whichever adapter the list has ("" for a packet or standby job). */
	static String rowResNo(Object item) {
		// Example: a summary of type 1 or 2 gives "", so a search for a Res# never matches a
		// packet or standby row.
		if (item instanceof WorkSummaryIdentifier)
			return ((WorkSummaryIdentifier) item).workSummaryType == 0 ? ((WorkSummaryIdentifier) item).workSummaryId : "";
		return String.valueOf(((JobSummary) item).ResNo);
	}

	/**
	 * Call this after BindList whenever the list contents may change. The condition is evaluated
	 * again each time, and a mismatch with the adapter would make the cast in the handler throw
	 * into its catch.
	 */
	private void bindListAdapter(){

		// Same condition as BindList. On the current tab, any packets or standby jobs mean the list holds a
		// SortedWorkSummariesAdapter, otherwise a JobsListAdapter, and the casts in the two
		// listeners below depend on this.
		if (iSelectedJobType == 1 && ((null != General.myPackets && General.myPackets.size() > 0) || (null != General.myStandbyJobs && General.myStandbyJobs.size() > 0))){

			// Set up click listener.
			lstvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
					try {
						// Call your Activity where you want to land after
						// clicking on a particular list item.
						SortedWorkSummariesAdapter adapter = (SortedWorkSummariesAdapter) lstvJobs.getAdapter();

						// A tap while another row is pending cancels that ride request and forgets
						// it, so only the newest tap can open a screen.
						if (iLastSelectedIndex >= 0) {
							if (asyncProcessGetRidePrice != null)
								asyncProcessGetRidePrice.cancel(true);

							sLastSelectedResNo = "";
							iLastSelectedIndex = -1;
						}
						// Child index of the tapped row. Example on newer SDKs: position 7 with
						// first visible position 5 gives 2. On SDK 10 and below the difference is
						// taken from the last visible position instead.
						if (Build.VERSION.SDK_INT <= 10) // use old method
							iLastSelectedIndex = lstvJobs.getLastVisiblePosition() - arg2;
						else
							iLastSelectedIndex = arg2 - lstvJobs.getFirstVisiblePosition();

						WorkSummaryIdentifier jobSum = (WorkSummaryIdentifier) adapter.getItem(arg2);
						int jobType = jobSum.workSummaryType;
						String jobId = jobSum.workSummaryId;

						// Type 0 is a regular ride, 1 a packet, and any other value a standby job.
						// Each has its own detail task, and all of them record the summary id as
						// the selection.
						if(jobType == 0){

							sLastSelectedResNo = jobId;
							asyncProcessGetRidePrice = new AsyncProcessGetRidePrice(JobsActivity.this);
							asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { jobId, String.valueOf(arg2), String.valueOf(iSelectedJobType) });
						} else if(jobType == 1){

							sLastSelectedResNo = jobId;
							asyncProcessGetPacketDetails = new AsyncProcessGetPacketDetails(JobsActivity.this);
							asyncProcessGetPacketDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { jobId, String.valueOf(arg2) });
						} else {

							sLastSelectedResNo = jobId;
							asyncProcessGetStandbyJobDetails = new AsyncProcessGetStandbyJobDetails(JobsActivity.this);
							asyncProcessGetStandbyJobDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] { jobId, String.valueOf(arg2) });
						}

					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

		} else {

			lstvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
					try {
						// Call your Activity where you want to land after
						// clicking on a particular list item.


						JobsListAdapter adapter = (JobsListAdapter) lstvJobs.getAdapter();
						String ResNo = "";

						if (iLastSelectedIndex >= 0) {
							if (asyncProcessGetRidePrice != null)
								asyncProcessGetRidePrice.cancel(true);

							sLastSelectedResNo = "";
							iLastSelectedIndex = -1;
						}

						// ResNo is kept as text so the detail task's reply can be matched against
						// sLastSelectedResNo.
						ResNo = String.valueOf(((JobSummary) adapter.getItem(arg2)).ResNo);

						sLastSelectedResNo = ResNo;
						if (Build.VERSION.SDK_INT <= 10) // use old method
							iLastSelectedIndex = lstvJobs.getLastVisiblePosition() - arg2;
						else
							iLastSelectedIndex = arg2 - lstvJobs.getFirstVisiblePosition();

						asyncProcessGetRidePrice = new AsyncProcessGetRidePrice(JobsActivity.this);
						// Multithreaded running for AsyncTask
						asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new String[] { ResNo, String.valueOf(arg2), String.valueOf(iSelectedJobType) });
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
		}
	}

	
	/**
	 * Loads a packet's detail into General.session.SelectedPacketDetail off the main thread, then
	 * opens PacketDetailActivity if the reply is still for the selected row.
	 */
	private static class AsyncProcessGetPacketDetails extends AsyncTask<String, Long, Void> {
		String packetId = "";
		int iSelectedRowNo = -1;
		/**
		 * Static, so all instances share one reference: creating a new task of this class points
		 * any earlier, still-running one at the newest activity.
		 */
		private static WeakReference<JobsActivity> activityReference;
		String sError = "";

		// only retain a weak reference to the activity
		AsyncProcessGetPacketDetails(JobsActivity context) {

			activityReference = new WeakReference<JobsActivity>(context);
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				activityReference.get().progressBarJobs.setVisibility(View.VISIBLE);
			} catch (Exception ex1) {
			}
			try {
				// Cleared first, so a null after the call means the fetch produced nothing.
				General.session.SelectedPacketDetail = null;
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				packetId = params[0];
				// params[1] is the adapter position; a non-number throws and becomes sError.
				iSelectedRowNo = Integer.parseInt(params[1]);

				General.session.SelectedPacketDetail = General.GetPacketDetail(packetId, 0);

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			//If this AsyncTask was cancelled then we're done, just return
			if (isCancelled()) {
				return;
			}

			try {
				if (sError.length() > 0) {
					General.ShowMessage(activityReference.get(), "Error", sError);
				} else {
					// A reply for a row that is no longer selected is dropped without a message.
					if (packetId.equals(activityReference.get().sLastSelectedResNo)) {
						if (General.session.SelectedPacketDetail == null) {
							General.ShowMessage(activityReference.get(), "Error", "Error in getting packet detail.");
						} else {
							// ResultCode 999 is the success code here, as in the other detail
							// tasks and in the ready-to-work request.
							if (General.session.SelectedPacketDetail.ResultCode == 999) {
								try {
									if (!General.session.IsInJobDetailScreen) {
										Intent intent = new Intent(activityReference.get(), PacketDetailActivity.class);
										intent.putExtra("JobType", activityReference.get().iSelectedJobType);

										activityReference.get().startActivity(intent);
									}
								} catch (Exception e) {
									General.SendError(e);
									General.SendError(e);
								}

							} else {
								General.ShowMessage(activityReference.get(), "Error", General.session.SelectedPacketDetail.ResultDescription);
							}
						}
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(activityReference.get(), "Error", e.getMessage());
				}
			}
			// The list spinner is hidden whatever happened; a cleared activity reference throws
			// here and is ignored.
			try {
				activityReference.get().progressBarJobs.setVisibility(View.GONE);
			} catch (Exception ex3) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}

	/**
	 * Same flow as the packet task, but the reply is kept on the task and passed to
	 * StandbyJobDetailActivity as the standbyJobOfferDetails extra.
	 */
	private static class AsyncProcessGetStandbyJobDetails extends AsyncTask<String, Long, Void> {
		String standbyJobId = "";
		int iSelectedRowNo = -1;
		private static WeakReference<JobsActivity> activityReference;
		String sError = "";
		GetStandbyJobDetailResult jobDetailResult;

		// only retain a weak reference to the activity
		AsyncProcessGetStandbyJobDetails(JobsActivity context) {

			activityReference = new WeakReference<JobsActivity>(context);
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				activityReference.get().progressBarJobs.setVisibility(View.VISIBLE);
			} catch (Exception ex1) {
			}
			
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				standbyJobId = params[0];
				iSelectedRowNo = Integer.parseInt(params[1]);

				// The reply stays in jobDetailResult, not in the session, so the opened screen
				// gets it only through the intent extra.
				jobDetailResult = General.GetStandbyJobDetail(standbyJobId, 0);

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			//If this AsyncTask was cancelled then we're done, just return
			if (isCancelled()) {
				return;
			}

			try {
				if (sError.length() > 0) {
					General.ShowMessage(activityReference.get(), "Error", sError);
				} else {
					// Standby ids share sLastSelectedResNo with rides and packets, so a later tap
					// of any kind discards this reply.
					if (standbyJobId.equals(activityReference.get().sLastSelectedResNo)) {
						if (jobDetailResult == null) {
							General.ShowMessage(activityReference.get(), "Error", "Error in getting job detail.");
						} else {
							if (jobDetailResult.ResultCode == 999) {
								try {
									if (!General.session.IsInJobDetailScreen) {
										Intent intent = new Intent(activityReference.get(), StandbyJobDetailActivity.class);
										intent.putExtra("JobType", activityReference.get().iSelectedJobType);
										intent.putExtra("standbyJobOfferDetails", jobDetailResult.standbyJobDetail);
										activityReference.get().startActivity(intent);
									}
								} catch (Exception e) {
									General.SendError(e);
								}

							} else {
								General.ShowMessage(activityReference.get(), "Error", jobDetailResult.ResultDescription);
							}
						}
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(activityReference.get(), "Error", e.getMessage());
				}
			}
			try {
				activityReference.get().progressBarJobs.setVisibility(View.GONE);
			} catch (Exception ex3) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}

	/**
	 * Loads a ride's details into General.session.SelectedJobDetail and opens JobDetailActivity.
	 * Its parameters are Res#, adapter position and job type.
	 */
	public static class AsyncProcessGetRidePrice extends AsyncTask<String, Long, Void> {
		String CurrentResNo = "";
		int iSelectedRowNo = -1;
		private static WeakReference<JobsActivity> activityReference;
		String sError = "";

		// only retain a weak reference to the activity
		AsyncProcessGetRidePrice(JobsActivity context) {

			activityReference = new WeakReference<JobsActivity>(context);
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				activityReference.get().progressBarJobs.setVisibility(View.VISIBLE);
			} catch (Exception ex1) {
			}
			try {
				// Cleared before the request, so a null after it means no detail came back.
				General.session.SelectedJobDetail = null;
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				CurrentResNo = params[0];
				iSelectedRowNo = Integer.parseInt(params[1]);
				int iJobType = Integer.parseInt(params[2]);

				General.session.SelectedJobDetail = General.GetJobDetail(CurrentResNo, iJobType, 0);

			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			//If this AsyncTask was cancelled then we're done, just return
			if (isCancelled()) {
				return;
			}

			try {
				if (sError.length() > 0) {
					General.ShowMessage(activityReference.get(), "Error", sError);
				} else {
					// Matching against sLastSelectedResNo drops replies for rows tapped earlier.
					if (CurrentResNo.equals(activityReference.get().sLastSelectedResNo)) {
						if (General.session.SelectedJobDetail == null) {
							General.ShowMessage(activityReference.get(), "Error", "Error in getting job detail.");
						} else {
							if (General.session.SelectedJobDetail.ResultCode == 999) {
								try {
									if (!General.session.IsInJobDetailScreen) {
										// The JobType extra is the tab selected when the reply
										// arrives, not the type sent in the request.
										Intent intent = new Intent(activityReference.get(), JobDetailActivity.class);
										intent.putExtra("JobType", activityReference.get().iSelectedJobType);
										activityReference.get().startActivity(intent);
									}
								} catch (Exception e) {
									General.SendError(e);
								}

							} else {
								General.ShowMessage(activityReference.get(), "Error", General.session.SelectedJobDetail.ResultDescription);
							}
						}
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(activityReference.get(), "Error", e.getMessage());
				}
			}
			try {
				activityReference.get().progressBarJobs.setVisibility(View.GONE);
			} catch (Exception ex3) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}

	@Override
	public void onBackPressed() {
		// Back does nothing on this screen.
		return;
	}

	/**
	 * Colours the future tab (child index 3) only when FutureJobsMonitorAlways is set and future
	 * jobs exist. When the future tab is selected after the first run, it gets the selected-tab
	 * drawable, full opacity and white text. Otherwise it gets the provider's indicator colours
	 * and the badge is refreshed.
	 */
	public void setTabColor(Activity activity,TabHost tabhost,boolean blFutureJobsSelected)
	{
		String sBgColor = "#00BB00";
		String sTextColor = "#FFFFFF";
		try

		{
			if (General.session.providerSettings.FutureJobsMonitorAlways && General.myFutureJobs.size() > 0) {

				if(blFutureJobsSelected && !firstRun)
				{
					// Older Android uses setBackgroundDrawable; newer uses setBackground.
					if(General.isOldAndroid()) {
						Drawable d = getResources().getDrawable(R.drawable.tab_selected_holo);
						tabhost.getTabWidget().getChildAt(3).setBackgroundDrawable(d);
					}
					else
					{
						Drawable d = getResources().getDrawable(R.drawable.tab_selected_holo);
						tabhost.getTabWidget().getChildAt(3).setBackground(d);
					}
					tabhost.getTabWidget().getChildAt(3).setAlpha(1);
					TextView tabTextView = (TextView) tabhost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
					tabTextView.setTextColor(Color.parseColor("#FFFFFF"));
					tabTextView.setAlpha(1);
				}
				else
				{
					firstRun = false;
					String sOpaque = "1"; String sFontOpaque = "1";

					try {
						String sFutureJobsIndicatorColor = General.session.providerSettings.FutureJobsIndicatorColor;
						if (null != sFutureJobsIndicatorColor && !sFutureJobsIndicatorColor.isEmpty()) {
							// Format: "bgColor,bgAlpha;textColor,textAlpha"
							String[] sCombinedArray = sFutureJobsIndicatorColor.split(";");
							// Example: "00AA00,0.8;FFFFFF,1" gives background #00AA00 at alpha 0.8
							// and text #FFFFFF at alpha 1. A value that is not in this form throws
							// partway, and the parts not yet parsed keep their defaults.
							String[] sbckGroundArray = sCombinedArray[0].split(",");
							sBgColor = "#" + sbckGroundArray[0];
							sOpaque = sbckGroundArray[1];
							String[] sFontArray = sCombinedArray[1].split(",");
							sTextColor = "#" + sFontArray[0];
							sFontOpaque = sFontArray[1];
						}
					}
					catch (Exception e) {
						General.SendError(e);
					}
					try {
						if (General.session.providerSettings.FutureJobsCountBadgeOption == 1) {

							txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
							txvNoOfFutureJobs.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						General.SendError(e);
					}

					tabhost.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor(sBgColor));
					tabhost.getTabWidget().getChildAt(3).setAlpha(Float.parseFloat(sOpaque));
					TextView tabTextView = (TextView) tabhost.getTabWidget().getChildAt(3).findViewById(android.R.id.title);
					tabTextView.setTextColor(Color.parseColor(sTextColor));
					tabTextView.setAlpha(Float.parseFloat(sFontOpaque));
					// The text size comes from an integer resource, read as a string and parsed.
					tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP , Integer.parseInt(activity.getString(R.integer.text_view_size_tabs)));
					try {
						tabTextView.setAllCaps(false);
					}
					catch (Exception e) {
					}
				}
			}
		}
		catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Fetches the list for one job type into General's shared list, then rebinds the screen if
	 * that type is still selected.
	 */
	private static class AsyncProcessGetCurrentJobs extends AsyncTask<String, Long, Void> {
		int iJobType;
		private static WeakReference<JobsActivity> activityReference;
		String sError = "";

		// only retain a weak reference to the activity
		AsyncProcessGetCurrentJobs(JobsActivity context) {

			activityReference = new WeakReference<JobsActivity>(context);
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			// Set before anything else so RunProcess will not start a second load while this one
			// runs.
			activityReference.get().isStartedBinding = true;

			try {
				activityReference.get().progressBarJobs.setVisibility(View.VISIBLE);
				// Scroll state is saved before the adapter is replaced, for the restore in
				// onPostExecute.
				activityReference.get().listState = activityReference.get().lstvJobs.onSaveInstanceState();
			} catch (Exception ex1) {
			}

			if(General.isDebugging)
				Log.e("GetCurrentJobs", "JobsActivity AsyncProcessGetCurrentJobs running");
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				iJobType = Integer.parseInt(params[0]);

				// listJobsOld keeps the previous list so a null from GetJobs does not empty the
				// screen.
				ArrayList<JobSummary> listJobsOld = new ArrayList<JobSummary>();

				try {
					switch (iJobType) {
						case 1:
							listJobsOld = General.myCurrentJobs;
							// If GetJobs throws, the assignment does not happen and the shared
							// list keeps its old value.
							General.myCurrentJobs = General.GetJobs(iJobType);
							break;
						case 2:
							listJobsOld = General.myCompletedJobs;
							General.myCompletedJobs = General.GetJobs(iJobType);
							break;
						case 3:
							listJobsOld = General.myArchivedJobs;
							General.myArchivedJobs = General.GetJobs(iJobType);
							break;
						case 4:
							listJobsOld = General.myFutureJobs;
							General.myFutureJobs = General.GetJobs(iJobType);
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}

				// If GetJobs returned null, the old list is put back. Example: 5 current jobs were
				// shown and the fetch returns null, so myCurrentJobs is set back to those 5.
				try {
					switch (iJobType) {
						case 1:
							if (General.myCurrentJobs == null)
								General.myCurrentJobs = listJobsOld;
							break;
						case 2:
							if (General.myCompletedJobs == null)
								General.myCompletedJobs = listJobsOld;
							break;
						case 3:
							if (General.myArchivedJobs == null)
								General.myArchivedJobs = listJobsOld;
							break;
						case 4:
							if (General.myFutureJobs == null) {
								General.myFutureJobs = listJobsOld;
								try {
									if(General.isDebugging)
										Log.e("Future", "AsyncProcessGetCurrentJobs - Future Jobs null - set to Temp" + String.valueOf(General.myFutureJobs.size()));
								}
								catch (Exception ex2)
								{
									General.LogError(ex2);
								}
							}
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			try {

				//Reset
				activityReference.get().resetRefreshTimer();

				// The countdown reset and the binding flag reset both run before the cancel check,
				// so they happen for every completed load.
				activityReference.get().isStartedBinding = false;
				//If this AsyncTask was cancelled then we're done, just return
				if (isCancelled()) {
					return;
				}

				ArrayList<JobSummary> listJobs = new ArrayList<JobSummary>();

				try {
					switch (iJobType) {
						case 1:
							if (General.myCurrentJobs != null)
								listJobs = General.myCurrentJobs;
							break;
						case 2:
							if (General.myCompletedJobs != null)
								listJobs = General.myCompletedJobs;
							break;
						case 3:
							if (General.myArchivedJobs != null)
								listJobs = General.myArchivedJobs;
							break;
						case 4:
							if (null != General.myFutureJobs)
								listJobs = General.myFutureJobs;
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}

				if (listJobs != null) {
					// A load for a tab the user has since left only updates General's list and the
					// rides-changed button, not the visible list.
					if (iJobType == activityReference.get().iSelectedJobType) {

						activityReference.get().setHeader(activityReference.get().iSelectedJobType);

						if (sError.length() > 0) {
							General.ShowMessage(activityReference.get(), "Error", sError);
						}

						try {
							activityReference.get().ShowJobs();

							try {
								if (General.session.providerSettings.FutureJobsCountBadgeOption == 1 && General.myFutureJobs.size() > 0) {
									activityReference.get().txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
									activityReference.get().txvNoOfFutureJobs.setVisibility(View.VISIBLE);
								} else {
									activityReference.get().txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
									activityReference.get().txvNoOfFutureJobs.setVisibility(View.GONE);
								}
							} catch (Exception e) {
							}

							// BindList runs before bindListAdapter, so the click listener matches
							// the adapter just chosen.
							activityReference.get().BindList(listJobs);

							activityReference.get().bindListAdapter();

							try {
								if (activityReference.get().listState != null)
									activityReference.get().lstvJobs.onRestoreInstanceState(activityReference.get().listState);
							} catch (Exception ex) {
								General.SendError(ex);
							}
							activityReference.get().blShowSavedStatus = true;
							// The empty-list text shows only when the new adapter has no rows.
							if (activityReference.get().lstvJobs.getAdapter().getCount() > 0) {
								activityReference.get().txvEmpty.setVisibility(View.GONE);
							} else {
								activityReference.get().txvEmpty.setVisibility(View.VISIBLE);
							}

							try {
								// While bntConnectivityIssues is shown, a network note is appended
								// to the empty-list text.
								if (activityReference.get().bntConnectivityIssues.isShown()) {
									activityReference.get().txvEmpty.setText(activityReference.get().getResources().getString(R.string.text_jobs_no_jobs_available) + "\n"
											+ " Network connection or system error");
								} else {
									activityReference.get().txvEmpty.setText(activityReference.get().getResources().getString(R.string.text_jobs_no_jobs_available));
								}
							} catch (Exception ex) {
								General.SendError(ex);
							}
						} catch (Exception ex2) {
							General.SendError(ex2);
						}
					}

					// The rides-changed button shows the count from myJobsChanged, as in "(3)"
					// when 3 rides changed; a count of 0 hides it.
					if (General.myJobsChanged == 0) {
						activityReference.get().btnResChanged.setVisibility(View.GONE);
					} else {
						activityReference.get().btnResChanged.setVisibility(View.VISIBLE);
						activityReference.get().btnResChanged.setText(
								activityReference.get().getString(R.string.RidesChangedMenu)
										+ " (" + General.myJobsChanged + ")");
					}
				}

			} catch (Exception ex4) {
				General.SendError(ex4);
			}

			try {
				if (activityReference.get().progressBarJobs != null) {
					activityReference.get().progressBarJobs.setVisibility(View.GONE);
				}
			} catch (Exception ex3) {
				General.SendError(ex3);
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Rows follow the order of General.myWorkSummaries, which mixes rides, packets and standby
	 * jobs. Each row's data is looked up by id in the list for its type.
	 */
	private class SortedWorkSummariesAdapter extends BaseAdapter {
		private ArrayList<WorkSummaryIdentifier> Summaries;
		private ArrayList<JobSummary> listJobs;

		private LayoutInflater mInflater;

		/**
		 * Only the summaries decide the row count; the ride list is used only to find the data for
		 * type-0 rows.
		 */
		public SortedWorkSummariesAdapter(ArrayList<JobSummary> jobsSet, ArrayList<WorkSummaryIdentifier> sortedSet, Context parentContext) {
			Summaries = sortedSet;
			listJobs = jobsSet;
			mInflater = LayoutInflater.from(parentContext);
		}

		// =========================================================================
		// Overrides
		// =========================================================================

		@Override
		public int getCount() {
			// A null summary list gives zero rows instead of throwing.
			return Summaries != null ? Summaries.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Summaries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			super.getViewTypeCount();

			try {
				// Child views are looked up once per inflated row and cached in a ViewHolder; a
				// reused row takes its holder from the tag.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobslistview, null);
					holder = new ViewHolder();
					// Bind UI variables.
					holder.txvDateNTime = (TextView) convertView.findViewById(R.id.txvDateNTime);
					holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
					holder.txvJobNo = (TextView) convertView.findViewById(R.id.txvJobNo);
					holder.txvJobStatus = (TextView) convertView.findViewById(R.id.txvJobStatus);
					holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
					holder.rlStatusColor = (RelativeLayout) convertView.findViewById(R.id.rlStatusColor);
					holder.txvStatusColor2 = (TextView) convertView.findViewById(R.id.txvStatusColor2);
					holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
					holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
					holder.rlJobSummary = (RelativeLayout) convertView.findViewById(R.id.rlJobSummary);

					holder.llStops = (LinearLayout) convertView.findViewById(R.id.llStops);
					holder.txvStops = (TextView) convertView.findViewById(R.id.txvStops);
					holder.imgvSpeInst = (ImageView) convertView.findViewById(R.id.imgvSpeInst);

					holder.llPassengers = (LinearLayout) convertView.findViewById(R.id.llPassengers);
					holder.txvPassengers = (TextView) convertView.findViewById(R.id.txvPassengers);

					holder.llServices = (LinearLayout) convertView.findViewById(R.id.llServices);
					holder.llIcons = (LinearLayout) convertView.findViewById(R.id.llIcons);
					holder.txvServices = (TextView) convertView.findViewById(R.id.txvServices);
					holder.imgvRidePrice = (ImageView) convertView.findViewById(R.id.imgvRidePrice);
					holder.ivVoucherImageButton = (ImageView) convertView.findViewById(R.id.ivVoucherImageButton);

					holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
					holder.llHolderTimesDisplay = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplay);
					holder.txvHolderTimesDisplayStart = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayStart);
					holder.txvHolderTimesDisplayEnd = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayEnd);
					holder.txvHolderTimesDisplayDrop = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayDrop);

					holder.llHolderTimesDisplayStart = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayStart);
					holder.llHolderTimesDisplayEnd = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayEnd);
					holder.llHolderTimesDisplayDrop = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayDrop);


					convertView.setTag(holder);
					try {
						setZoomTextSize(holder);
					} catch (Exception ex3) {
						General.SendError(ex3);
					}
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The row's type and id come from the summary at this adapter position before
				// position is reused as an index into the data list.
				int summaryType = Summaries.get(position).workSummaryType;
				String summaryId = Summaries.get(position).workSummaryId;

				// Bind UI elements here.
				if(summaryType == 0){
					// REGULAR RIDE
					for (int i = 0; i < listJobs.size(); i++) {
						// Linear scan where the last match wins. Example: a summary at position 4
						// whose id matches listJobs index 1 binds index 1. If no ride matches,
						// position keeps its adapter value.
						if(listJobs.get(i).ResNo.equals(summaryId))
							position = i;
					}
					bindJobItemData(convertView, holder, listJobs, position);
				} else if(summaryType ==1){
					// PACKET
					for (int i = 0; i < General.myPackets.size(); i++) {
						// The same lookup in General.myPackets by packetId.
						if( General.myPackets.get(i).packetId.equals(summaryId))
							position = i;
					}
					bindPacketItemData(convertView, holder,  General.myPackets, position);
				} else if (summaryType ==2){
					// STANDBY JOB
					for (int i = 0; i < General.myStandbyJobs.size(); i++) {
						// The same lookup in General.myStandbyJobs by standbyJobId.
						if( General.myStandbyJobs.get(i).standbyJobId.equals(summaryId))
							position = i;
					}
					bindStandbyJobItemData(convertView, holder,  General.myStandbyJobs, position);
				}

			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(JobsActivity.this, "Error", e.getMessage());
				}
			}

			return convertView;
		}
	}

	/**
	 * Plain adapter used on the other tabs and when there are no packets or standby jobs; its rows map one to one onto
	 * the job list.
	 */
	private class JobsListAdapter extends BaseAdapter {

		private ArrayList<JobSummary> Jobs;

		private LayoutInflater mInflater;

		public JobsListAdapter(ArrayList<JobSummary> jobsSet, Context parentContext) {
			Jobs = jobsSet;
			mInflater = LayoutInflater.from(parentContext);
		}

		// =========================================================================
		// Overrides
		// =========================================================================

		@Override
		public int getCount() {
			// A null job list gives zero rows instead of throwing.
			return Jobs != null ? Jobs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Jobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			super.getViewTypeCount();

			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobslistview, null);
					holder = new ViewHolder();
					// Bind UI variables.
					holder.txvDateNTime = (TextView) convertView.findViewById(R.id.txvDateNTime);
					holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
					holder.txvJobNo = (TextView) convertView.findViewById(R.id.txvJobNo);
					holder.txvJobStatus = (TextView) convertView.findViewById(R.id.txvJobStatus);
					holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
					holder.rlStatusColor = (RelativeLayout) convertView.findViewById(R.id.rlStatusColor);
					holder.txvStatusColor2 = (TextView) convertView.findViewById(R.id.txvStatusColor2);
					holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
					holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
					holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
					holder.rlJobSummary = (RelativeLayout) convertView.findViewById(R.id.rlJobSummary);

					holder.llStops = (LinearLayout) convertView.findViewById(R.id.llStops);
					holder.txvStops = (TextView) convertView.findViewById(R.id.txvStops);
					holder.imgvSpeInst = (ImageView) convertView.findViewById(R.id.imgvSpeInst);

					holder.llPassengers = (LinearLayout) convertView.findViewById(R.id.llPassengers);
					holder.txvPassengers = (TextView) convertView.findViewById(R.id.txvPassengers);

					holder.llServices = (LinearLayout) convertView.findViewById(R.id.llServices);
					holder.llIcons = (LinearLayout) convertView.findViewById(R.id.llIcons);
					holder.txvServices = (TextView) convertView.findViewById(R.id.txvServices);
					holder.imgvRidePrice = (ImageView) convertView.findViewById(R.id.imgvRidePrice);
					holder.ivVoucherImageButton = (ImageView) convertView.findViewById(R.id.ivVoucherImageButton);

					holder.llHolderTimesDisplay = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplay);
					holder.llHolderTimesDisplayStart = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayStart);
					holder.llHolderTimesDisplayEnd = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayEnd);
					holder.llHolderTimesDisplayDrop = (LinearLayout) convertView.findViewById(R.id.llHolderTimesDisplayDrop);
					holder.txvHolderTimesDisplayStart = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayStart);
					holder.txvHolderTimesDisplayEnd = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayEnd);
					holder.txvHolderTimesDisplayDrop = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayDrop);


					convertView.setTag(holder);
					try {
						setZoomTextSize(holder);
					} catch (Exception ex3) {
						General.SendError(ex3);
					}
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// calling method to bind xml elements for items
				bindJobItemData(convertView, holder, Jobs, position);

			} catch (Exception e) {
				General.SendError(e);
				if (e != null) {
					General.ShowMessage(JobsActivity.this, "Error", e.getMessage());
				}
			}

			return convertView;
		}
	}

	/**
	 * Runs on the main thread after a successful ready request. It allows auto book-in, sets the
	 * LiveData flag (whose observer calls RunProcess), and with BookInMethod 3 books into the
	 * current region's zone unless that zone has DisableAutoBookIn. Finally it opens the zones
	 * screen unless HideZonesTab is set.
	 */
	public void readyToWorkSuccess() {
		ServiceAutoBookin.blCanUseAutoBookin = true;
		// setValue is called only on a change, so the observer is not notified again for an equal
		// value.
		if (!General.session.driverReadyToWork.getValue()) {
			General.session.driverReadyToWork.setValue(true);
		}
		ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);

		if (General.session.providerSettings.BookInMethod == 3) {
			if (General.session.currentRegion != null) {
				if (!"".equals(General.session.currentRegion.regionName)) {
					if ("".equals(General.session.lastZoneBookedIn)) {
						if (General.isDebugging)
							Log.e("BookIn - JobsActivity", "lastZoneBookedIn = (empty)");
						HashMap<String, Object> zonesMap = null;
						for(int i = 0; i < General.session.ZonesData.size(); i++) {
							// ZoneCode and bookInCode are both turned into strings before
							// comparing, so an int 12 and the text "12" match.
							if(String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(String.valueOf(General.session.currentRegion.bookInCode))) {
								zonesMap = General.session.ZonesData.get(i);
								break;
							}
						}
						// DisableAutoBookIn is read through toString and parseBoolean, so only the
						// text "true", in any case, blocks the book-in.
						if(zonesMap != null && !Boolean.parseBoolean(zonesMap.get("DisableAutoBookIn").toString())) {

							new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
								@Override
								public void processFinish(String s, int iButtonCondition, String sCurrentRegionName) {
									bookInOutFinished(s, iButtonCondition, sCurrentRegionName);
								}
							}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN),
									"", "1", "0");
							// The region is recorded as soon as the request starts, before its
							// result is known, so the next success in this region books nothing.
							General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
						}

						// Reloads the list right away so the new availability shows.
						new AsyncProcessGetCurrentJobs(this).execute(String.valueOf(iSelectedJobType));

					} else {
						if (General.isDebugging)
							Log.e("BookIn - JobsActivity", "lastZoneBookedIn = (empty)");

						// A region other than the last one booked gets a new book-in; the same
						// region is left alone.
						if (!General.session.currentRegion.regionName.equals(General.session.lastZoneBookedIn)) {
							if (General.isDebugging)
								Log.e("BookIn - JobsActivity", "lastZoneBookedIn & currentRegion.regionName = (empty)");
							try {
								HashMap<String, Object> zonesMap = null;
								for(int i = 0; i < General.session.ZonesData.size(); i++) {
									if(String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(String.valueOf(General.session.currentRegion.bookInCode))) {
										zonesMap = General.session.ZonesData.get(i);
										break;
									}
								}
								if(!Boolean.parseBoolean(zonesMap.get("DisableAutoBookIn").toString())) {
									new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
										@Override
										public void processFinish(String s, int iButtonCondition, String sCurrentRegionName) {
											bookInOutFinished(s, iButtonCondition, sCurrentRegionName);
										}
									}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN),
											"", "1", "0");
									General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
								}

								new AsyncProcessGetCurrentJobs(this).execute(String.valueOf(iSelectedJobType));

							} catch (Exception e) {
								General.SendError(e);
								General.ShowMessageNoTitle(this, getResources().getString(R.string.readytowork_no_bookin));
							}
						}
					}
				}
			} else {
				// With BookInMethod 3 and no current region, the driver is only told that no
				// book-in happened.
				General.ShowMessageNoTitle(this, getResources().getString(R.string.readytowork_no_bookin));
			}
		}
		if(!General.session.getProviderSettings().HideZonesTab) {
			final Intent intent = new Intent(this, ZonesActivity.class);
			startActivity(intent);
		}
		btnRefresh.setEnabled(true);

	}

	/**
	 * Shows the server's reason and flips the switch back. Example: the driver turned it on, the
	 * request failed, and the flag is still false. setChecked(false) reaches the listener, which
	 * sees the flag already false and sends nothing.
	 */
	public void readyToWorkFail(String resultDescription) {

		General.ShowMessage(this, "Available/Unavailable", "Cannot set to Available.\n\n"
				+ resultDescription);
		Log.e("ReadyToWork Fail", String.valueOf(resultDescription));
		readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
	}

	/**
	 * Sends SetDriverReadyToWork over SOAP with the driver's id and pin while a progress dialog
	 * shows. It then calls one of four handlers, chosen by the requested state and by whether
	 * ResultCode is 999.
	 */
	class AsyncProcessReadyToWork extends AsyncTask<Boolean, Long, Void> {
		boolean readyToWork;
		int ResultCode;
		String ResultDescription;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				dialog = General.showProgressDialog(JobsActivity.this, "Please wait...");
			} catch (Exception ex1) {
				General.SendError(ex1);
			}

		}

		@Override
		protected Void doInBackground(Boolean... params) {

			try {

                // params[0] is the requested state; it also decides which pair of handlers runs
                // afterwards.
                readyToWork = params[0];

				SetDriverReadyToWorkInput setDriverReadyToWorkInput = new SetDriverReadyToWorkInput();
				setDriverReadyToWorkInput.DriverId = General.session.getDriverAuthInput().DriverId;
				setDriverReadyToWorkInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
				setDriverReadyToWorkInput.isReadyToWork = params[0];

                PropertyInfo property = null;
				property = new PropertyInfo();
				property.type = SetDriverReadyToWorkInput.class;
				property.name = "setDriverReadyToWorkInput";
				property.setNamespace("http://www.groundwidgets.com/DriverNet");
				property.setValue(setDriverReadyToWorkInput);

				// The reply is read as a ksoap2 SoapObject, and ResultCode and ResultDescription
				// are taken from its properties as text.
				Object output = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
						General.session.getDriverNetServerURL(), "SetDriverReadyToWork",
						SetDriverReadyToWorkResult.class.getSimpleName(), SetDriverReadyToWorkResult.class, false, false, false, property);

				SoapObject soapObject = (SoapObject) output;

				ResultCode = Integer.parseInt(soapObject.getProperty("ResultCode").toString());
				// ksoap2 renders an empty element as "anyType{}", so that text is removed to leave
				// an empty description.
				ResultDescription = soapObject.getProperty("ResultDescription").toString()
						.replace("anyType{}", "");

			} catch (Exception ex) {
				// On any failure ResultCode stays 0, so onPostExecute takes the fail path.
				General.SendError(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {


		}

		/**
		 * The progress dialog is closed before either handler runs.
		 */
		protected void onPostExecute(final Void result) {
			try {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception ex1) {
				General.SendError(ex1);
			}
			try {
				if (readyToWork) {
					if (ResultCode == 999) {
						readyToWorkSuccess();
					} else {

						readyToWorkFail(ResultDescription);

					}
				} else {
					if (ResultCode == 999) {
						readyToWorkUnavailableSuccess();
					} else {

						readyToWorkUnavailableFail(ResultDescription);

					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

	}

	public void ClearList() {
		ArrayList<JobSummary> listJobs = General.myCurrentJobs;
	}

	/**
	 * Each Show* method selects its tab through SetView and reloads. The View parameter matches
	 * the signature layouts use for onClick handlers.
	 */
	public void ShowArchivedJobs(View view) {
		SetView(3);
		RunProcess();
	}
	
	public void ShowFutureJobs(View view) {
		SetView(4);
		RunProcess();
	}

	public void ShowCurrentJobs(View view) {
		SetView(1);
		RunProcess();
	}

	public void ShowCompletedJobs(View view) {
		try {
			SetView(2);
			RunProcess();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Manual refresh; RunProcess still skips the load while another screen is flagged open or a
	 * load is binding.
	 */
	public void RefreshJobs(View view) {
		try {
			RunProcess();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Opens the rides-changed screen with request code 801, whose result reopens a job in
	 * onActivityResult. The refresh on the next resume is skipped.
	 */
	public void ResChanged(View view) {
		try {
			blRefreshJob = false;
			final Intent intent = new Intent(this, JobsRidesChangedActivity.class);
			startActivityForResult(intent, 801);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Opens the new-ride screen with request code 803; its result shows the saved Res# and reloads
	 * the list.
	 */
	public void NewRide(View view) {
		try {
				blRefreshJob = false;
				final Intent intent = new Intent(this, JobNewRideActivity.class);
				startActivityForResult(intent, 803);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Chooses the adapter. On the current tab, any packets or standby jobs select
	 * SortedWorkSummariesAdapter over General.myWorkSummaries; otherwise JobsListAdapter is used
	 * over listJobs. If that throws, it falls back to JobsListAdapter.
	 */
	void BindList(ArrayList<JobSummary> listJobs) {
		try {
			if (iSelectedJobType == 1 && ((null != General.myPackets && General.myPackets.size() > 0) || (null != General.myStandbyJobs && General.myStandbyJobs.size() > 0))) {
				lstvJobs.setAdapter(new SortedWorkSummariesAdapter(listJobs, General.myWorkSummaries, this));
				lstvJobs.setItemsCanFocus(false);
				lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} else {
				lstvJobs.setAdapter(new JobsListAdapter(listJobs, this));
				lstvJobs.setItemsCanFocus(false);
				lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			}
		} catch (Exception e) {
			try {
				lstvJobs.setAdapter(new JobsListAdapter(listJobs, this));
				lstvJobs.setItemsCanFocus(false);
				lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} catch (Exception exception) {
				General.SendError(exception);
				if (exception != null) {
					General.ShowMessage(this, "Error", exception.getMessage());
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Scales the status text size by the JobsTabZoomFactor device setting. The dimen string is cut
	 * at its last dot, so a value such as "14.0sp" gives 14; with a factor of 1.5 every listed
	 * text view gets 21.
	 */
	private void setZoomTextSize(ViewHolder holder) {
		String jobStatusSizeString = getResources().getString(R.dimen.job_status_size);
		Double jobStatusSize = Double.valueOf(jobStatusSizeString.substring(0, jobStatusSizeString.lastIndexOf('.')));
		Double zoomFactor = 1.0;
		// An empty setting keeps the factor at 1.0; a non-numeric one throws to the caller, which
		// reports it.
		if(!General.GetFromDevice("JobsTabZoomFactor").isEmpty())
			zoomFactor = Double.valueOf(General.GetFromDevice("JobsTabZoomFactor"));
		Double zoomTextSize = jobStatusSize * zoomFactor;
		holder.txvDateNTime.setTextSize(zoomTextSize.floatValue());
		holder.txvFromAddress.setTextSize(zoomTextSize.floatValue());
		holder.txvJobNo.setTextSize(zoomTextSize.floatValue());
		holder.txvJobStatus.setTextSize(zoomTextSize.floatValue());
		holder.txvPassengerName.setTextSize(zoomTextSize.floatValue());
		holder.txvToAddress.setTextSize(zoomTextSize.floatValue());
		holder.tvTo.setTextSize(zoomTextSize.floatValue());
		holder.txvResNo.setTextSize(zoomTextSize.floatValue());

	}

	/**
	 * The key is the tab host's id as text, the same key LoadOnOrientationChange reads.
	 */
	private void SaveOnOrientationChange(Bundle savedInstanceState) {
		try {
			savedInstanceState.putString(String.valueOf(tabHost.getId()), tabHost.getCurrentTabTag());
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Starts the camera only if some app handles image capture. Output goes to a new file exposed
	 * through the app's FileProvider authority (package name plus ".fileprovider"), and the result
	 * arrives as request 8035. If the file cannot be created, nothing starts.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				Uri photoURI = FileProvider.getUriForFile(this,
						getApplication().getPackageName() + ".fileprovider",
						photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				startActivityForResult(takePictureIntent, 8035);
			}
		}
	}

	/**
	 * Returns a rotated bitmap made by Bitmap.createBitmap with a rotation matrix and filtering.
	 */
	public static Bitmap rotate(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
	}

	/**
	 * A scale of -1 mirrors that axis; for example horizontal true and vertical false scale by
	 * (-1, 1).
	 */
	public static Bitmap flip(Bitmap src, boolean horizontal, boolean vertical) {
		Matrix matrix = new Matrix();
		matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Path of the file the camera writes into. createImageFile sets it and the 8035 result reads
	 * it.
	 */
	String mCurrentPhotoPath = "";
	/**
	 * Creates an empty .jpg in the app's external Pictures folder. createTempFile adds a unique
	 * part after the JPEG_<timestamp>_ prefix, so two calls in the same second do not clash.
	 * Throws IOException if the file cannot be created.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		// Save a file: path for use with ACTION_VIEW intents
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private void setPic() {
		// Get the dimensions of the View
		int targetW = 60;
		int targetH = 60;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

		// Decode the image file into a Bitmap sized to fill the view
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

	}

	/**
	 * Fills one recycled row from Jobs.get(position). Background and icon visibility are set in
	 * both directions, so a reused row does not keep the previous job's look. A failure not caught
	 * inside is swallowed by the outer catch.
	 */
	public void bindJobItemData(View convertView, ViewHolder holder, ArrayList<JobSummary> Jobs, final int position) {
		try {
			if (Jobs.size() > 0) {
				// Start, end and actual drop-off times show only when jobTimesDisplayOption is 1.
				// An empty or failed format gives the blank string resource.
				if(General.session.providerSettings.jobDetailSettings.jobTimesDisplayOption  ==1) {
					holder.llHolderTimesDisplay.setVisibility(View.VISIBLE);
					try {
						String formattedTime = General.formatTime(Jobs.get(position).JobStartDateTime);
						if (null != formattedTime && !formattedTime.trim().isEmpty()) {
							holder.txvHolderTimesDisplayStart.setText(formattedTime);
						}
						else
							holder.txvHolderTimesDisplayStart.setText(getString(R.string.blank));
					}
					catch (Exception ex)
					{
						holder.txvHolderTimesDisplayStart.setText(getString(R.string.blank));
					}

					try {
						String formattedTime = General.formatTime(Jobs.get(position).JobEndDateTime);
						if (null != formattedTime && !formattedTime.trim().isEmpty())
							holder.txvHolderTimesDisplayEnd.setText(formattedTime);
						else
							holder.txvHolderTimesDisplayEnd.setText(getString(R.string.blank));
					}
					catch (Exception ex)
					{
						holder.txvHolderTimesDisplayEnd.setText(getString(R.string.blank));
					}

					try {
						String formattedTime = General.formatTime(Jobs.get(position).DropoffDateTimeActual);
						if (null != formattedTime && !formattedTime.trim().isEmpty())
							holder.txvHolderTimesDisplayDrop.setText(formattedTime);
						else
							holder.txvHolderTimesDisplayDrop.setText(getString(R.string.blank));
					}
					catch (Exception ex)
					{
						holder.txvHolderTimesDisplayDrop.setText(getString(R.string.blank));
					}
				}
				else
					holder.llHolderTimesDisplay.setVisibility(View.GONE);
			}
			// Counts default to 0 when a read fails, which hides their icons below.
			int numOfStops=0;
			try {
				numOfStops = Jobs.get(position).NumOfStops;
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
			
			int numOfServices=0;
			try {
				numOfServices = Jobs.get(position).NumOfServices;
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}

			int numOfPassengers=0;
			try {
				numOfPassengers = Jobs.get(position).NumOfPassengers;
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}

			int iResStatus = Jobs.get(position).ResStatus;
			int iDispatchStatus = Jobs.get(position).DispatchStatus;
			
			Boolean HasSpecialInstructions = Jobs.get(position).HasSpecialInstructions;
			Boolean RidePriceQuote = false;
			try {
				RidePriceQuote = Jobs.get(position).RideIsPriced;
			} catch (Exception ex) {
				General.SendError(ex);
			}

			Boolean ResHasChanged = false;
			try {
				ResHasChanged = Jobs.get(position).ResHasChanged;
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Changed rides get a yellow background and others a transparent one. The SDK check
			// picks setBackgroundDrawable below level 16.
			if (ResHasChanged) {
				if (General.SDK < 16) {
					convertView.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
				} else {
					convertView.setBackground(getResources().getDrawable(R.color.color_comment_yellow));
				}
			} else {
				if (General.SDK < 16) {
					convertView.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
				} else {
					convertView.setBackground(getResources().getDrawable(R.color.color_transparent));
				}
			}

			try {
				String daysFormat = "";
				int result = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;
				// pickupDayDisplayOption 0 gives the long day, 1 the short day, and anything else
				// the plain day format. The text reads "<day> at <time>".
				switch (result)
				{
					case 0 : daysFormat = General.longDayFormat().format(Jobs.get(position).PickupDateTimeScheduled);
						break;
					case 1: daysFormat = General.shortDayFormat().format(Jobs.get(position).PickupDateTimeScheduled);
						break;
					default: daysFormat = General.dayFormat().format(Jobs.get(position).PickupDateTimeScheduled);
						break;
				}

				String timeFormat = General.formatTime(Jobs.get(position).PickupDateTimeScheduled);
				holder.txvDateNTime.setText(daysFormat + " at " + timeFormat);

			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				holder.txvFromAddress.setText(Jobs.get(position).PickupCity);
			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				holder.txvJobNo.setText(String.valueOf(Jobs.get(position).JobNo));
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// ResStatus 20 or 30 show the long description from the dispatch status configuration.
			// If none is found, a load of custom configurations may be started and the lookup is
			// tried once more; a second miss shows the raw dispatch number.
			if (iResStatus == 20 || iResStatus == 30) {
				DispatchStatusConfig ds2 = General.GetDispatchSetting(iDispatchStatus);
				if (ds2 == null) {
					try {
						General.session.customDispatchStatusLoaded = false;
						if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs && !General.session.customDispatchStatusLoaded) {
							// Multithreaded running for AsyncTask
							new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (Exception exx) {
						General.SendError(exx);
						General.SendError(exx);
						holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
					}
					DispatchStatusConfig ds3 = General.GetDispatchSetting(iDispatchStatus);
					if (ds3 == null)
						holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
					else
						holder.txvJobStatus.setText(ds3.longDescription);
				} else
					holder.txvJobStatus.setText(ds2.longDescription);
			} else {
				// Other statuses use getStatusDesc with the selected tab's type.
				holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
			}

			try {
				// Ride rows reset the Res# label to transparent with dark gray text, undoing the
				// purple label a packet row may have left.
				holder.txvResNo.setText(Jobs.get(position).ResNo);
				holder.txvResNo.setBackgroundColor(getResources().getColor(R.color.color_transparent));
				holder.txvResNo.setTextColor(getResources().getColor(R.color.color_graydark));
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				holder.txvStops.setText(String.valueOf(numOfStops));
			} catch (Exception ex) {
			}
			try {
				holder.txvServices.setText(String.valueOf(numOfServices));
			} catch (Exception ex) {
			}
			try {
				holder.txvPassengers.setText(String.valueOf(numOfPassengers));
			} catch (Exception ex) {
			}
			try {
				// Location type 3, or a city that is "99999" after trimming, shows "As Directed".
				if (Jobs.get(position).DropoffLocationType == 3 || Jobs.get(position).DropoffCity.trim().equals("99999")) {
					holder.txvToAddress.setText("As Directed");
				} else {
					holder.txvToAddress.setText(Jobs.get(position).DropoffCity);
				}
			} catch (Exception ex) {
			}

			// The name reads "Last, First".
			String passengerName = Jobs.get(position).PassengerLastName + ", " + Jobs.get(position).PassengerFirstName;

			try {
				// accountCodeNameDisplayOption 0 defers to HideAccountOnJobs, 1 shows the name
				// only, 2 code and name, 3 the code, and 4 the account name; any other value sets
				// no text. Example: option 3 gives "Last, First (CODE)".
				if (General.session.providerSettings.jobsListSettings.accountCodeNameDisplayOption == 0) {
					try {
						if (!General.session.providerSettings.HideAccountOnJobs) {
							holder.txvPassengerName.setText(passengerName + " ("
									+ Jobs.get(position).AccountCode + " - "
									+ Jobs.get(position).AccountName + ")");
						} else {
							holder.txvPassengerName.setText(passengerName);
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}
				} else {
					switch (General.session.providerSettings.jobsListSettings.accountCodeNameDisplayOption)
					{
						case 1 : holder.txvPassengerName.setText(passengerName);
							break;
						case 2 : holder.txvPassengerName.setText(passengerName + " (" + Jobs.get(position).AccountCode + " - "
								+ Jobs.get(position).AccountName + ")");
							break;
						case 3 : holder.txvPassengerName.setText(passengerName + " ("
								+ Jobs.get(position).AccountCode +")");
							break;
						case 4 : holder.txvPassengerName.setText(passengerName + " ("
								+ Jobs.get(position).AccountName +")");
							break;
					}
				}
			} catch (Exception ex) {
				// If reading the settings throws, the option-0 rule is used instead.
				General.SendError(ex);
				try {
					if (!General.session.providerSettings.HideAccountOnJobs) {
						holder.txvPassengerName.setText(passengerName + " ("
								+ Jobs.get(position).AccountCode + " - "
								+ Jobs.get(position).AccountName + ")");
					} else {
						holder.txvPassengerName.setText(passengerName);
					}
				} catch (Exception ex1) {
					General.SendError(ex1);
				}
			}
			// The status colour strip comes from General.GetColor for the ResStatus.
			if (General.SDK < 16) {
				holder.rlStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
				holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
			} else {
				holder.rlStatusColor.setBackground(General.GetColor(this, iResStatus));
				holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
			}

			if (numOfStops > 0) {
				holder.txvStops.setVisibility(View.VISIBLE);
				holder.llStops.setVisibility(View.VISIBLE);
			} else {
				holder.txvStops.setVisibility(View.GONE);
				holder.llStops.setVisibility(View.GONE);
			}
			if (numOfServices > 0) {
				holder.txvServices.setVisibility(View.VISIBLE);
				holder.llServices.setVisibility(View.VISIBLE);
			} else {
				holder.txvServices.setVisibility(View.GONE);
				holder.llServices.setVisibility(View.GONE);
			}
			// The passenger count shows only above 1; stops and services show when above 0.
			if (numOfPassengers > 1) {
				holder.txvPassengers.setVisibility(View.VISIBLE);
				holder.llPassengers.setVisibility(View.VISIBLE);
			} else {
				holder.txvPassengers.setVisibility(View.GONE);
				holder.llPassengers.setVisibility(View.GONE);
			}

			try {
				if (HasSpecialInstructions) {
					holder.imgvSpeInst.setVisibility(View.VISIBLE);
				} else {
					holder.imgvSpeInst.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				General.LogError(ex);
			}

			try {
				// The price icon shows for a ride not yet priced, unless PricingFlowMethod is 1.
				if (!RidePriceQuote && General.session.getProviderSettings().PricingFlowMethod != 1) {
					holder.imgvRidePrice.setVisibility(View.VISIBLE);
				} else {
					holder.imgvRidePrice.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				General.LogError(ex);
			}
			try {
				// VoucherImageOption 0 hides the button, 1 shows a camera icon, and 2 or 3 show a
				// checkmark; other values leave it as it was.
				int iVoucherImageOption = Jobs.get(position).VoucherImageOption;
				switch (iVoucherImageOption) {
					case 0:
						holder.ivVoucherImageButton.setVisibility(View.GONE);
						break;
					case 1:
						holder.ivVoucherImageButton.setVisibility(View.VISIBLE);
						holder.ivVoucherImageButton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
						break;
					case 2:
						holder.ivVoucherImageButton.setVisibility(View.VISIBLE);
						holder.ivVoucherImageButton.setImageDrawable(getResources().getDrawable(R.drawable.checkmark));
						break;
					case 3:
						holder.ivVoucherImageButton.setVisibility(View.VISIBLE);
						holder.ivVoucherImageButton.setImageDrawable(getResources().getDrawable(R.drawable.checkmark));
						break;
				}
			} catch (Exception ex) {
				General.LogError(ex);
			}
			// position is final, so the click opens the voucher screen for this row's job, passed
			// as a serialized JobSummary inside a bundle.
			holder.ivVoucherImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("JobSummary", (Serializable) Jobs.get(position));
					final Intent intent = new Intent(JobsActivity.this, JobVoucherImageActivity.class);
					intent.putExtra("JobSummaryBundle", bundle);
					startActivity(intent);
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Fills a row for a packet using the ride row's views. The stops count shows the packet's
	 * number of jobs, services its bags, and the Res# label reads "Packet" on purple; the
	 * passenger name and price icon are hidden.
	 */
	public void bindPacketItemData(View convertView, ViewHolder holder, ArrayList<PacketSummary> Packets, final int position) {

		int numOfStops=0;
		try {
			numOfStops = Packets.get(position).numberOfJobs;
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}

		int numOfServices=0;
		try {
			numOfServices = Packets.get(position).numberOfBags;
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}

		int numOfPassengers=0;
		try {
			numOfPassengers = Packets.get(position).numberOfPassengers;
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}

		// Both stay -1 when the fields cannot be read, which sends the status text through
		// getStatusDesc below.
		int iResStatus = -1;
		int iDispatchStatus = -1;
		try {
			iResStatus = Packets.get(position).packetResStatus;
			iDispatchStatus = Packets.get(position).packetDispatchStatus;
		} catch (Exception ex) {
			General.SendError(ex);
		}

		Boolean packetHasChanged = false;

		try {
			packetHasChanged = Packets.get(position).packetHasChanged;
		} catch (Exception ex) {
			General.SendError(ex);
		}

		if (packetHasChanged) {
			if (General.SDK < 16) {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
			} else {
				convertView.setBackground(getResources().getDrawable(R.color.color_comment_yellow));
			}
		} else {
			if (General.SDK < 16) {
				convertView.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
			} else {
				convertView.setBackground(getResources().getDrawable(R.color.color_transparent));
			}
		}

		try {
			String daysFormat = "";
			int result = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;
			switch (result)
			{
				case 0 : daysFormat = General.longDayFormat().format(Packets.get(position).startDateTime);
					break;
				case 1: daysFormat = General.shortDayFormat().format(Packets.get(position).startDateTime);
					break;
				default: daysFormat = General.dayFormat().format(Packets.get(position).startDateTime);
					break;
			}

			String timeFormat = General.formatTime(Packets.get(position).startDateTime);
			holder.txvDateNTime.setText(daysFormat + " at " + timeFormat);

		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			// Start and end locations are turned into text by General.getLocationString.
			holder.txvFromAddress.setText(General.getLocationString((Packets.get(position).startLocation)));
		} catch (Exception e) {
			General.SendError(e);
		}
		try {
			holder.txvJobNo.setText(String.valueOf(Packets.get(position).packetId));
		} catch (Exception ex) {
			General.SendError(ex);
		}

		if (iResStatus == 20 || iResStatus == 30) {
			DispatchStatusConfig ds2 = General.GetDispatchSetting(iDispatchStatus);
			if (ds2 == null) {
				try {
					General.session.customDispatchStatusLoaded = false;
					if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs && !General.session.customDispatchStatusLoaded) {
						// Multithreaded running for AsyncTask
						new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} catch (Exception exx) {
					General.SendError(exx);
					holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
				}
				DispatchStatusConfig ds3 = General.GetDispatchSetting(iDispatchStatus);
				if (ds3 == null)
					holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
				else
					holder.txvJobStatus.setText(ds3.longDescription);
			} else
				holder.txvJobStatus.setText(ds2.longDescription);
		} else {
			holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
		}

		try {
			// The trailing spaces are part of the label text.
			holder.txvResNo.setText("Packet     ");
			holder.txvResNo.setTextColor(getResources().getColor(R.color.color_white));
			holder.txvResNo.setBackgroundColor(getResources().getColor(R.color.color_purple));

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			holder.txvStops.setText(String.valueOf(numOfStops));
		} catch (Exception ex) {
		}
		try {
			holder.txvServices.setText(String.valueOf(numOfServices));
		} catch (Exception ex) {
		}
		try {
			holder.txvPassengers.setText(String.valueOf(numOfPassengers));
		} catch (Exception ex) {
		}
		try {
			holder.txvToAddress.setText(General.getLocationString((Packets.get(position).endLocation)));
		} catch (Exception ex) {
		}

		try {
			holder.txvPassengerName.setVisibility(View.GONE);
		} catch (Exception ex1) {
		}
		try {
			holder.imgvRidePrice.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
		if (General.SDK < 16) {
			holder.rlStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
			holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
		} else {
			holder.rlStatusColor.setBackground(General.GetColor(this, iResStatus));
			holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
		}

		if (numOfStops > 0) {
			holder.txvStops.setVisibility(View.VISIBLE);
			holder.llStops.setVisibility(View.VISIBLE);
		} else {
			holder.txvStops.setVisibility(View.GONE);
			holder.llStops.setVisibility(View.GONE);
		}
		if (numOfServices > 0) {
			holder.txvServices.setVisibility(View.VISIBLE);
			holder.llServices.setVisibility(View.VISIBLE);
		} else {
			holder.txvServices.setVisibility(View.GONE);
			holder.llServices.setVisibility(View.GONE);
		}
		if (numOfPassengers > 1) {
			holder.txvPassengers.setVisibility(View.VISIBLE);
			holder.llPassengers.setVisibility(View.VISIBLE);
		} else {
			holder.txvPassengers.setVisibility(View.GONE);
			holder.llPassengers.setVisibility(View.GONE);
		}
		holder.imgvSpeInst.setVisibility(View.GONE);
		holder.imgvRidePrice.setVisibility(View.GONE);
	}

	/**
	 * Fills a row for a standby job. The time reads "<day> from <start> to <end>", the
	 * from-address reads "Standby Job", and the id goes in the job number. The icons, counts,
	 * times row and Res# label are hidden, and the row gets the standby background colour.
	 */
	public void bindStandbyJobItemData(View convertView, ViewHolder holder, ArrayList<StandbyJobSummary> listStandByJobs, final int position) {

		int iResStatus = -1;
		int iDispatchStatus = -1;
		try {
			iResStatus = listStandByJobs.get(position).resStatus;
			iDispatchStatus = listStandByJobs.get(position).dispatchStatus;
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			String daysFormat = "";
			int result = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;
			switch (result)
			{
				case 0 : daysFormat = General.longDayFormat().format(listStandByJobs.get(position).standbyJobStartDateTime);
					break;
				case 1: daysFormat = General.shortDayFormat().format(listStandByJobs.get(position).standbyJobStartDateTime);
					break;
				default: daysFormat = General.dayFormat().format(listStandByJobs.get(position).standbyJobStartDateTime);
					break;
			}

			String timeFormatStart = General.formatTime(listStandByJobs.get(position).standbyJobStartDateTime);
			String timeFormatEnd = General.formatTime(listStandByJobs.get(position).standbyJobEndDateTime);
			holder.txvDateNTime.setText(daysFormat + " from " + timeFormatStart + " to " + timeFormatEnd);

		} catch (Exception e) {
			General.SendError(e);
		}
		try {

			holder.txvFromAddress.setText("Standby Job");
			holder.llIcons.setVisibility(View.INVISIBLE);

			holder.llHolderTimesDisplay.setVisibility(View.GONE);
			holder.llHolderTimesDisplayStart.setVisibility(View.INVISIBLE);
			holder.llHolderTimesDisplayEnd.setVisibility(View.INVISIBLE);
			holder.llHolderTimesDisplayDrop.setVisibility(View.INVISIBLE);
			holder.txvHolderTimesDisplayStart.setVisibility(View.INVISIBLE);
			holder.txvHolderTimesDisplayDrop.setVisibility(View.INVISIBLE);
			holder.txvHolderTimesDisplayEnd.setVisibility(View.INVISIBLE);
			holder.imgvRidePrice.setVisibility(View.INVISIBLE);
			holder.imgvSpeInst.setVisibility(View.INVISIBLE);
			holder.llServices.setVisibility(View.INVISIBLE);
			holder.llStops.setVisibility(View.INVISIBLE);
			holder.txvResNo.setVisibility(View.INVISIBLE);
			holder.llPassengers.setVisibility(View.INVISIBLE);
			holder.imgvSpeInst.setVisibility(View.GONE);
			holder.imgvRidePrice.setVisibility(View.GONE);

		} catch (Exception e) {
			General.SendError(e);
		}
		try {
			holder.txvJobNo.setText(String.valueOf(listStandByJobs.get(position).standbyJobId));
		} catch (Exception ex) {
			General.SendError(ex);
		}

		if (iResStatus == 20 || iResStatus == 30) {
			DispatchStatusConfig ds2 = General.GetDispatchSetting(iDispatchStatus);
			if (ds2 == null) {
				try {
					General.session.customDispatchStatusLoaded = false;
					if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs && !General.session.customDispatchStatusLoaded) {
						// Multithreaded running for AsyncTask
						new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				} catch (Exception exx) {
					General.SendError(exx);
					holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
				}
				DispatchStatusConfig ds3 = General.GetDispatchSetting(iDispatchStatus);
				if (ds3 == null)
					holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
				else
					holder.txvJobStatus.setText(ds3.longDescription);
			} else
				holder.txvJobStatus.setText(ds2.longDescription);
		} else {
			holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
		}

		try {
			holder.txvResNo.setText("StandbyJob     ");

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// Uses setBackground with no SDK check, unlike the ride and packet rows.
			convertView.setBackground(getResources().getDrawable(R.color.color_standbybackground));
		} catch (Exception ex) {
		}
		try {
			holder.txvToAddress.setText(General.getLocationString((listStandByJobs.get(position).destination)));
		} catch (Exception ex) {
		}

		try {
			holder.txvPassengerName.setVisibility(View.GONE);
		} catch (Exception ex1) {
		}
		try {
			holder.imgvRidePrice.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
		if (General.SDK < 16) {
			holder.rlStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
			holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
		} else {
			holder.rlStatusColor.setBackground(General.GetColor(this, iResStatus));
			holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
		}

	}

	/**
	 * Cached child views of one jobs list row, stored as the row's tag. Both adapters fill every
	 * field, and the three bind methods write to them.
	 */
	static class ViewHolder {
		TextView txvDateNTime, txvFromAddress, txvJobNo, txvJobStatus,
				txvStatusColor2, txvResNo, txvToAddress, txvPassengerName,
				txvStops, txvServices, txvPassengers;
		RelativeLayout rlStatusColor, rlJobSummary;
		LinearLayout llStops;
		LinearLayout llServices;
		LinearLayout llPassengers;
		LinearLayout llIcons;
		ImageView imgvSpeInst, imgvRidePrice,ivVoucherImageButton;
		TextView tvTo;
		// Job times display row
		LinearLayout llHolderTimesDisplay = null;
		LinearLayout llHolderTimesDisplayStart = null;
		LinearLayout llHolderTimesDisplayEnd = null;
		LinearLayout llHolderTimesDisplayDrop = null;
		TextView txvHolderTimesDisplayStart = null;
		TextView txvHolderTimesDisplayEnd = null;
		TextView txvHolderTimesDisplayDrop = null;
	}

	/**
	 * Selects the saved tab again by comparing its tag to each localized tab title, ignoring case,
	 * then sets the heading and reloads. The final RunProcess starts no second load while the
	 * first is binding, since execute runs onPreExecute at once and sets isStartedBinding; it
	 * still updates the switch.
	 */
	private void LoadOnOrientationChange(Bundle savedInstanceState) {
		try {
			String sTabTag = savedInstanceState.getString(String.valueOf(tabHost.getId()));
			if (sTabTag.equalsIgnoreCase(getString(R.string.text_jobs_current))) {
				iSelectedJobType = 1;
				ShowCurrentJobs(null);
				tabHost.setCurrentTab(0);
			} else if (sTabTag.equalsIgnoreCase(getString(R.string.text_jobs_completed))) {
				iSelectedJobType = 2;
				ShowCompletedJobs(null);
				tabHost.setCurrentTab(1);
			} else if (sTabTag.equalsIgnoreCase(getString(R.string.text_jobs_archived))) {
				iSelectedJobType = 3;
				ShowArchivedJobs(null);
				tabHost.setCurrentTab(2);
			}
			else if (sTabTag.equalsIgnoreCase(getString(R.string.text_jobs_future))) {
				iSelectedJobType = 4;
				ShowFutureJobs(null);
				tabHost.setCurrentTab(3);
			}
			setHeader(iSelectedJobType);

			RunProcess();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Toggles the side menu llMenu, sliding it out when visible and in when hidden. The visibility
	 * changes before the animation starts.
	 */
	public void ShowMenu(View view) {
		try {
			Animation leftSlideAnim;
			if (llMenu.getVisibility() == View.VISIBLE) {
				leftSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
				llMenu.setVisibility(View.GONE);
			} else {
				leftSlideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
				llMenu.setVisibility(View.VISIBLE);
			}
			llMenu.startAnimation(leftSlideAnim);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Mirror of readyToWorkFail for the unavailable request. The switch is flipped back on, and
	 * since the flag still says ready the listener sends no request.
	 */
	public void readyToWorkUnavailableFail(String resultDescription){
		General.ShowMessage(this, "Available/Unavailable", "Cannot set to Unavailable.\n\n"
				+ resultDescription);
		Log.e("ReadyToWork Fail", String.valueOf(resultDescription));
		readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
	}

	/**
	 * Clears the ready flag, books out of the current region, and clears the stored zone names so
	 * the next ready success books in again.
	 */
	public void readyToWorkUnavailableSuccess() {

		ServiceAutoBookin.blCanUseAutoBookin = true;
		if (General.session.driverReadyToWork.getValue()) {
			General.session.driverReadyToWork.setValue(false);
		}
		// With no braces, this null check guards only the book-out request; the lines after it
		// always run.
		if (General.session.currentRegion != null)
		new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
			@Override
			public void processFinish(String s, int iButtonCondition, String sCurrentRegionName) {
				bookInOutFinished(s, iButtonCondition, sCurrentRegionName);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_OUT),
				"", "1", "2");
		ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
		General.session.currentBookInZoneName = "";
		General.session.setCurrentBookInZone("","");
		General.session.lastZoneBookedIn = "";
	}

	/**
	 * Callback of AsyncBookInOut, with its error text, request kind and region name.
	 */
	private void bookInOutFinished(String sError, int iButtonCondition, String sCurrentRegionName) {
		try {
			if (sError.length() > 0) {
				// A null-reference message is replaced by a readable retry message.
				if (sError.contains("null object reference"))
					sError = "Error booking in. Please try again";

				String sTitle = "Error";
				// The title names the zone for a book-in, and for book-in-or-out unless the error
				// says the vehicle is already on.
				if (iButtonCondition == CONST_BOOK_IN || (iButtonCondition == CONST_BOOK_IN_OUT && !sError.contains("Vehicle is already on")))
				{
					sTitle = "Book In To Zone " + sCurrentRegionName + " Failed";
				}

				General.ShowMessage(General._CurrentActivity, sTitle, sError);

			} else {
				// A successful book-out clears the tracked region, position and zone. A successful
				// book-in records the region only when sbookInStatus is "0" or "4".
				if (iButtonCondition == CONST_BOOK_OUT) {
					try {
						ServiceAutoBookin.currentRegionName = "";
						if(General.isDebugging)
							Log.e("GPSIssue RegionChange","JobsActivity regionName after BookOut success - " + ServiceAutoBookin.currentRegionName);
					} catch (Exception ex) {
						General.LogError(ex);
					}
					General.CurrentPosition = "";
					General.session.setCurrentBookInZone("","");
					General.session.lastZoneBookedIn = "";
				} else {
					try {
						if (General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4")) {
							ServiceAutoBookin.currentRegionName = sCurrentRegionName;
						}
						if(General.isDebugging)
							Log.e("GPSIssue RegionChange","JobsActivity regionName after BookIn success - " + ServiceAutoBookin.currentRegionName);
					} catch (Exception ex) {
						General.LogError(ex);
					}
				}
			}
			
			try {
				// sbookInStatus is reset to "0" after every result, success or not.
				General.session.sbookInStatus = "0";
			} catch (Exception ex) {
			}

			if (General.session.currentRegion != null) {
				General.session.currentBookInZoneName = General.session.currentRegion.regionName;
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
				// The zones display is refreshed in every case, even after an error.
				ShowZones();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}


}
