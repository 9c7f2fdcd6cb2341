/*
 * Shows the signed-in driver's pay per job as a list, and a cost breakdown dialog when a row is
 * tapped. onCreate wires the views, attaches the row-click listener and starts
 * AsyncProcessGetDriverPaySummaries. That task sends the session's driver ID and PIN to the
 * GetDriverPaySummaries SOAP method on a worker thread, then turns the reply into DriverPaySummary
 * objects through parseDriverPayJobSummary, CreateDriverPaySummary and parseDriverCosts. Back on
 * the UI thread it rebinds a fresh JobsListAdapter, re-attaches the click listener and restores
 * the scroll position kept in listState. Nearly every step catches its own exceptions and reports
 * them through General.SendError, so bad data gives blank or partial rows rather than a crash.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.DriverCosts;
import orissa.GroundWidget.LimoPad.DriverNet.DriverPaySummary;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverPaySummariesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverPaySummariesResult;

public class DriverPayJobsActivity extends BottomMenuActivity {
	
	/**
	 * Set to true in the fetch task's onPreExecute and back to false at the start of its
	 * onPostExecute, so it is true while a fetch is running.
	 */
	boolean isStartedBinding = false;
	/**
	 * Holds the single open detail dialog. ShowDriverPayPopup dismisses any earlier one before it
	 * builds a new one, the dialog's own back button nulls this field, and onDestroy dismisses it
	 * so no dialog outlives the activity window.
	 */
	Dialog dialogDriverPaySummaryItemDetails;
	TextView txvEmpty;
	ProgressBar progressBarJobs;
	ListView lstvJobs;
	Button btnBack;
	/**
	 * Scroll state of lstvJobs. It is saved in onPause and again before each fetch, then reapplied
	 * after the new adapter is bound, so a refresh does not jump back to the top of the list.
	 */
	Parcelable listState;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is reported and shown as a message instead of crashing; views
        // assigned after the failing step stay null.
        try {
			setContentView(R.layout.driver_pay_jobs);
	        super.onCreate(savedInstanceState);
	        btnBack = (Button)findViewById(R.id.btnBack);
	        btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	        lstvJobs = (ListView) findViewById(R.id.lstvJobs);
	        txvEmpty = (TextView) findViewById(R.id.txvEmpty);
	        
	        progressBarJobs = (ProgressBar)findViewById(R.id.prgbJobs);
	        // The row-click listener is attached before the first fetch starts, and
	        // bindListAdapter runs again after every bind in onPostExecute.
	        attachEvents();
	        
	        // The first load starts here, so the list fills in asynchronously once the SOAP call
	        // returns.
	        getDriverPaySummaries();
		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(this, "Error", e.getMessage());
		} 
    }
    
	private void getDriverPaySummaries() {
		// Each call creates an independent task. onCreate, RefreshJobs and the reload after state
		// restore each start one, and the thread pool executor lets a task run without waiting
		// behind other AsyncTasks on the default serial executor.
		new AsyncProcessGetDriverPaySummaries(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// ShowJobs comes from the superclass. It runs on every start, possibly before any data
			// has arrived, and again in onPostExecute once the list is bound.
			ShowJobs();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}		
	}

	@Override
	protected void onResume() {
		// Registers this screen as General's current activity. General.clearReferences is called
		// with this same instance in onPause and onDestroy.
		General._CurrentActivity = this;
		super.onResume();
	}
	@Override
	public void onPause() {
		General.clearReferences(this);
		try {
			// The empty catch covers the case where lstvJobs is null because onCreate failed part
			// way through.
			listState = lstvJobs.onSaveInstanceState();
		} catch (Exception e) {
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		General.clearReferences(this);
		// The dialog is dismissed and dropped before the activity goes, because a dialog still
		// showing when its activity is destroyed leaks its window.
		if (dialogDriverPaySummaryItemDetails != null) {
			dialogDriverPaySummaryItemDetails.dismiss();
			dialogDriverPaySummaryItemDetails = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The list is not rebuilt from the bundle. A new fetch is started instead, in addition to
		// the one onCreate already began.
		LoadOnOrientationChange(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled. A null data Intent with RESULT_OK makes getExtras
		// throw, and that error is reported and shown as a message.
		if (resultCode == Activity.RESULT_OK) {
			try {
				data.getExtras();
				
			} catch (Exception e) {
				General.SendError(e);
				if (e != null)
					General.ShowMessage(this, "Error", e.getMessage());
			}	
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event ) {                
	     // For General.SDK values below 7 the first, non-repeated back press is sent to
	     // onBackPressed here; super.onKeyDown still runs afterwards in every case.
	     if( General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	         onBackPressed();          
	     }            
	     return super.onKeyDown(keyCode, event);         
	} 
	// The back key is intentionally ignored on this screen
	@Override
	public void onBackPressed() {
	}

	/**
	 * Builds and shows a modal dialog with one job's cost breakdown. Every amount comes from
	 * driverPaySummary.driverCosts and is printed with its currency symbol and two decimals. If
	 * driverCosts or any view lookup fails, the exception is reported and the dialog is never
	 * shown, because show() is the last step.
	 */
	public void ShowDriverPayPopup(final DriverPaySummary driverPaySummary) {
		try {
			// An earlier dialog is dismissed first; if that throws, the error is reported and the
			// new dialog is still built.
			if (this.dialogDriverPaySummaryItemDetails != null) {
				try {
					this.dialogDriverPaySummaryItemDetails.dismiss();
				} catch (Exception e) {
					General.SendError(e);
				}
				this.dialogDriverPaySummaryItemDetails = null;
			}
			this.dialogDriverPaySummaryItemDetails = new Dialog(this, R.style.MyTheme);
			this.dialogDriverPaySummaryItemDetails.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.dialogDriverPaySummaryItemDetails.setContentView(R.layout.dialog_driverpay_details);
			// With both set to false, neither the back key nor a touch outside the dialog closes
			// it; only its own btnBack does.
			this.dialogDriverPaySummaryItemDetails.setCanceledOnTouchOutside(false);
			this.dialogDriverPaySummaryItemDetails.setCancelable(false);
			
			// set up event handlers
			Button btnBack = (Button)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.btnBack);
			
			// The listener nulls the field after dismissing, so the next tap on a row builds a new
			// dialog rather than reusing this one.
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialogDriverPaySummaryItemDetails != null && dialogDriverPaySummaryItemDetails.isShowing()) {
						dialogDriverPaySummaryItemDetails.dismiss();
						dialogDriverPaySummaryItemDetails = null;
					}
				}
			});
			
			// find views
			TextView txvHeading = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.txvHeading);
			TextView tvTotalCharge = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvTotalCharge);
			TextView tvBaseCharge = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvBaseCharge);
			LinearLayout llCommission = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llCommission);
			TextView tvCommission = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvCommission);
			TextView tvCommissionLabel = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvCommissionLabel);
			LinearLayout llHourlyCost = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llHourlyCost);
			TextView tvHourlyCost = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvHourlyCost);
			TextView tvHourlyCostLabel = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvHourlyCostLabel);
			View vBaseChargeDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vBaseChargeDivider);
			LinearLayout llGratuity = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llGratuity);
			TextView tvGratuity = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvGratuity);
			View vGratuityDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vGratuityDivider);
			LinearLayout llExpenses = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llExpenses);
			TextView tvExpenses = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvExpenses);
			LinearLayout llTolls = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llTolls);
			TextView tvTolls = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvTolls);
			LinearLayout llParking = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llParking);
			TextView tvParking = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvParking);
			LinearLayout llAirportFee = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llAirportFee);
			TextView tvAirportFee = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvAirportFee);
			LinearLayout llExtras = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llExtras);
			TextView tvExtras = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvExtras);
			LinearLayout llMisc1 = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llMisc1);
			TextView tvMisc1Label = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvMisc1Label);
			TextView tvMisc1 = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvMisc1);
			LinearLayout llMisc2 = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llMisc2);
			TextView tvMisc2Label = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvMisc2Label);
			TextView tvMisc2 = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvMisc2);
			View vExpensesDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vExpensesDivider);
			LinearLayout llOtherCharges = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llOtherCharges);
			TextView tvOtherCharges = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvOtherCharges);
			LinearLayout llFuel = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llFuel);
			TextView tvFuel = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvFuel);
			LinearLayout llSTCCharge = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llSTCCharge);
			TextView tvSTCCharge = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvSTCCharge);
			LinearLayout llOffHourMeetGreet = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llOffHourMeetGreet);
			TextView tvOffHourMeetGreet = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvOffHourMeetGreet);
			LinearLayout llHoliday = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llHoliday);
			TextView tvHoliday = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvHoliday);
			View vOtherChargesDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vOtherChargesDivider);
			LinearLayout llFees = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llFees);
			TextView tvFees = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvFees);
			LinearLayout llCreditCard = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llCreditCard);
			TextView tvCreditCard = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvCreditCard);
			LinearLayout llProcessing = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llProcessing);
			TextView tvProcessing = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvProcessing);
			View vFeesDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vFeesDivider);
			LinearLayout llCustomCharges = (LinearLayout)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.llCustomCharges);
			TextView tvCustomCharges = (TextView)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.tvCustomCharges);
			View vCustomChargesDivider = (View)this.dialogDriverPaySummaryItemDetails.findViewById(R.id.vCustomChargesDivider);

			// display rate summary information
			txvHeading.setText(String.format(Locale.getDefault(), "Driver Pay - Res# %s",driverPaySummary.resNo));

			// The percent is cast to int, which truncates: 12.75 becomes "Commission (12%)". The
			// doubled %% prints a literal percent sign.
			tvCommissionLabel.setText(String.format(Locale.getDefault(), "Commission (%s%%)", (int)driverPaySummary.driverCosts.commissionPercent));
			// totalMinutes is split into hours and zero-padded minutes. For example, 135 minutes
			// at rate 40.5 with symbol "$" gives "Hourly (2:15 at $40.50/hour)". The default
			// locale may use a comma as the decimal separator.
			tvHourlyCostLabel.setText(String.format(Locale.getDefault(), "Hourly (%d:%02d at %s%.2f/hour)", (driverPaySummary.driverCosts.totalMinutes / 60), driverPaySummary.driverCosts.totalMinutes % 60, driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.hourlyRate));
			// Each amount follows one pattern: the currency symbol, then the value rounded to two
			// decimals, so 7.5 with "$" becomes "$7.50".
			tvAirportFee.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.airportFee));
			tvCommission.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.commissionAmount));
			tvCreditCard.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.creditCardFee));
			tvExtras.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.extraOption));
			tvFuel.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.fuelSurcharge));
			tvGratuity.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.gratuity));
			tvHoliday.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.holidaySurcharge));
			tvHourlyCost.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.hourlyAmount));
			tvMisc1.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.miscCharge1));
			tvMisc2.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.miscCharge2));
			// The misc descriptions go into the labels in parentheses; an empty description shows
			// as "Misc 1 ()".
			tvMisc1Label.setText(String.format(Locale.getDefault(), "Misc 1 (%s)", driverPaySummary.driverCosts.miscDescription1));
			tvMisc2Label.setText(String.format(Locale.getDefault(), "Misc 2 (%s)", driverPaySummary.driverCosts.miscDescription2));
			tvOffHourMeetGreet.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.offHourMeetGreet));
			tvOtherCharges.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.otherCharges));
			tvParking.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.parking));
			tvProcessing.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.processingFee));
			tvSTCCharge.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.stcCharge));
			tvTolls.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.tolls));
			tvBaseCharge.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.baseCharge));
			tvCustomCharges.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.customCharges));
			// The total is the server's totalCost value as received; it is not summed from the
			// lines above.
			tvTotalCharge.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.totalCost));
			tvExpenses.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.totalExpenses));
			tvFees.setText(String.format(Locale.getDefault(), "%s%.2f", driverPaySummary.driverCosts.currencySymbol, driverPaySummary.driverCosts.totalFees));
			
			// show the dialog
			dialogDriverPaySummaryItemDetails.show();
		} catch (Exception e) {
			General.SendError(e);
		}
	}
    /**
     * Failures while wiring the list are reported and also shown to the driver as an error
     * message.
     */
    private void attachEvents() {
    	try {
			bindListAdapter();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		} 
    }
    /**
     * setOnItemClickListener replaces any earlier listener, so running this again after each fetch
     * does not pile up duplicate handlers.
     */
    private void bindListAdapter() {
    	// bind events
		lstvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The adapter is read at click time, so position indexes the list that is
					// bound now, even after a refresh has swapped adapters.
					JobsListAdapter adapter = (JobsListAdapter)lstvJobs.getAdapter();
					DriverPaySummary driverPaySummary = (DriverPaySummary)adapter.getItem(position);	
					ShowDriverPayPopup(driverPaySummary);
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		});
    }
    /**
     * Static nested task, so it holds no hidden reference to the activity, only a WeakReference.
     * The reference field is static and therefore shared: each new task overwrites it, and every
     * running task then reports to the most recently passed activity.
     */
    private static class AsyncProcessGetDriverPaySummaries extends AsyncTask<String, Long, Void> {
    	private static WeakReference<DriverPayJobsActivity> activityReference;
		/**
		 * Stays empty unless the outer catch in doInBackground runs; onPostExecute shows it as an
		 * error message when it is not empty.
		 */
		String sError = "";
		/**
		 * Filled on the worker thread and read in onPostExecute. AsyncTask makes values written in
		 * doInBackground visible to onPostExecute.
		 */
		ArrayList<DriverPaySummary> listDriverPaySummaries = new ArrayList<DriverPaySummary>();
		AsyncProcessGetDriverPaySummaries(DriverPayJobsActivity activity) {
			activityReference = new WeakReference<DriverPayJobsActivity>(activity);
		}
    	@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			activityReference.get().isStartedBinding = true;
			try {
				activityReference.get().progressBarJobs.setVisibility(View.VISIBLE);
				// The current scroll position is captured before the adapter is replaced, so
				// onPostExecute can put the list back where the driver was.
				activityReference.get().listState = activityReference.get().lstvJobs.onSaveInstanceState();
			} catch (Exception e){}
			if (General.isDebugging) {
				Log.e("GetCurrentJobs", "JobsActivity AsyncProcessGetCurrentJobs running");
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			// Stays null if building or sending the request throws. parseDriverPayJobSummary then
			// yields an empty list, and the screen shows its empty text instead of failing.
			SoapObject soapResult = null;
			
			try {
				try {
					GetDriverPaySummariesInput getDriverPaySummariesInput = new GetDriverPaySummariesInput();
					// The credentials come from the shared session. A missing session or auth
					// input throws here, is caught just below, and ends in an empty list.
					getDriverPaySummariesInput.DriverId = General.session.driverAuthInput.DriverId;
					getDriverPaySummariesInput.DriverPin = General.session.driverAuthInput.DriverPin;

					// The PropertyInfo wraps the input object as the one named and typed parameter
					// of the SOAP call.
					PropertyInfo piAuthInput = new PropertyInfo();
					piAuthInput.setValue(getDriverPaySummariesInput);
					piAuthInput.type = GetDriverPaySummariesInput.class;
					piAuthInput.name = "getDriverPaySummariesInput";
					
					String methodName = "GetDriverPaySummaries";
					String responseName = "GetDriverPaySummariesResult";
					String namespace = "http://www.groundwidgets.com/DriverNet";
					String url = General.session.getDriverNetServerURL();
					// The three boolean flags are passed as false; what they control is defined in
					// General.CreateSoapRequest.
					soapResult = General.CreateSoapRequest(namespace, url, methodName, responseName, GetDriverPaySummariesResult.class, false, false, false, piAuthInput);
				} catch (Exception e) {
					General.SendError(e);
				}
				
				// get the list of driver pay jobs
				try {
					// parseDriverPayJobSummary returns a non-null list, so listDriverPaySummaries
					// is never null by the time onPostExecute runs.
					listDriverPaySummaries = parseDriverPayJobSummary(soapResult);
				} catch (Exception ex) {
					General.SendError(ex);
				}
			} catch (Exception e) {
				try {
					General.SendError(e);
					sError = General.GetErrorText(e);
				} catch (Exception e1) {
					General.SendError(e1);
					sError = General.GetErrorText(e1);
				}
			}
			
			// The task has no result value. Its outcome reaches onPostExecute through the
			// listDriverPaySummaries and sError fields.
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void nothing) {
			try {
				// The flag is cleared first, before the cancellation check and before anything
				// else here can throw.
				activityReference.get().isStartedBinding = false;
				if (isCancelled())
					return;
				if (listDriverPaySummaries != null) {
					// An error message does not stop the rebind below, so the driver sees the
					// message and an empty list together.
					if (sError.length()>0) {
						General.ShowMessage(activityReference.get(), "Error", sError);
					}
					
					try {
						// Order matters: a new adapter is bound, the click listener is
						// re-attached, and only then is the scroll state restored, because setting
						// an adapter resets the list position.
						activityReference.get().ShowJobs();
						activityReference.get().BindList(listDriverPaySummaries);
						activityReference.get().bindListAdapter();
						
						// Restore the scroll position
						try {
							if (activityReference.get().listState != null) {
								activityReference.get().lstvJobs.onRestoreInstanceState(activityReference.get().listState);
							}
						} catch (Exception exx) {
							General.SendError(exx);
						}

						try {
							// The empty-state text is shown only when the new adapter has zero
							// rows.
							if (activityReference.get().lstvJobs.getAdapter().getCount() > 0)
								activityReference.get().txvEmpty.setVisibility(View.GONE);
							else
								activityReference.get().txvEmpty.setVisibility(View.VISIBLE);
							try {
								// show connectivity error messages, if present
								if (activityReference.get().bntConnectivityIssues.isShown()) {
									activityReference.get().txvEmpty.setText(activityReference.get().getResources().getString(R.string.text_jobs_no_jobs_available) + "\n Network connection or system error");
								} else
									activityReference.get().txvEmpty.setText(activityReference.get().getResources().getString(R.string.text_jobs_no_jobs_available));
							} catch (Exception ea) {
								General.SendError(ea);
							}
						} catch (Exception exx) {
							General.SendError(exx);
						}
					}catch(Exception e){
						General.SendError(e);
					}
				}
			} catch(Exception ex) {
				General.SendError(ex);
			}
			
			// The progress bar is hidden in its own try, so it disappears even when binding above
			// failed.
			try {
				if (activityReference.get().progressBarJobs != null)
					activityReference.get().progressBarJobs.setVisibility(View.GONE);
			} catch(Exception esx) {
				General.SendError(esx);
			}
		}
		
		
		/**
		 * A null response, or one with no driverPaySummaries child, is logged and gives an empty
		 * list, never null. If one entry throws, it is logged and skipped, and the other entries
		 * are kept.
		 */
		public static ArrayList<DriverPaySummary> parseDriverPayJobSummary(SoapObject soSummaries) {
			ArrayList<DriverPaySummary> listSummaries = new ArrayList<>();
			
			try {
				// The list sits under the child named driverPaySummaries, and each property of
				// that child is one job summary.
				SoapObject soDriverPaySummaries = (SoapObject) soSummaries.getProperty("driverPaySummaries");
				
				int count = soDriverPaySummaries.getPropertyCount();
				for (int i = 0; i < count; i++) {
					try {
						SoapObject driverPaySummary = (SoapObject)soDriverPaySummaries.getProperty(i);
						// A row that throws is reported and skipped, so the list can hold fewer
						// items than count.
						listSummaries.add(CreateDriverPaySummary(driverPaySummary));
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return listSummaries;
		}
		/**
		 * Maps one job SoapObject to a DriverPaySummary. Every text value has the literal
		 * "anyType{}" removed, which is how ksoap2 prints an empty element, so empty elements
		 * become "". Optional fields fall back to "" (names, state, zip, zones) or to null
		 * (vehicleType, resType). It also builds the pickupCity and dropoffCity display labels
		 * from zone, city, state and zip.
		 */
		public static DriverPaySummary CreateDriverPaySummary(SoapObject job) {
	    	DriverPaySummary item = null;
	    	String resNo, jobNoText, accountCode, accountName, dropoffCity, pickupCity, passengerFirstName, passengerLastName, vehicleType, resType;
	    	String pickupState;
	    	String pickupZipCode;
	    	String dropoffState;
	    	String dropoffZipCode;
	    	String pickupDispatchZoneCode;
	    	String pickupDispatchZoneDesc;
	    	String dropoffDispatchZoneCode;
	    	String dropoffDispatchZoneDesc;
	    	int resStatus, dispatchStatus, pickupLocationType, dropoffLocationType;
	    	Date pickupDT;
	    	
			accountCode = job.getProperty("accountCode").toString().replace("anyType{}", "");
			accountName = job.getProperty("accountName").toString().replace("anyType{}", "");
			jobNoText = job.getProperty("jobNo").toString().replace("anyType{}", "");
			// These required fields, from accountCode to resNo, have no try of their own. A
			// missing property, or a number that is "" after stripping, throws out of this method.
			// The loop in parseDriverPayJobSummary then skips this row and keeps the others.
			dispatchStatus = Integer.parseInt(job.getProperty("dispatchStatus").toString().replace("anyType{}", ""));
	    	resStatus = Integer.parseInt(job.getProperty("resStatus").toString().replace("anyType{}", ""));
	    	pickupLocationType = Integer.parseInt(job.getProperty("pickupLocationType").toString().replace("anyType{}", ""));
	    	dropoffLocationType = Integer.parseInt(job.getProperty("dropoffLocationType").toString().replace("anyType{}", ""));
	        resNo = job.getProperty("resNo").toString().replace("anyType{}", "");
	        // The schedule text is not stripped of "anyType{}", and a missing property throws like
	        // the required fields above it.
	        String strPickupDT = job.getProperty("pickupDateTimeScheduled").toString();
	        
	        try {
				passengerFirstName = job.getProperty("passengerFirstName").toString().replace("anyType{}", "");
			} catch (Exception e) {
				passengerFirstName = "";
			}
	        
	        try {
				passengerLastName = job.getProperty("passengerLastName").toString().replace("anyType{}", "");
			} catch (Exception e) {
				passengerLastName = "";
			}
	        
	        try {
				vehicleType = job.getProperty("vehicleType").toString().replace("anyType{}", "");
			} catch (Exception e) {
				// vehicleType and resType become null rather than "" when their property is
				// missing, so code reading them must check for null.
				vehicleType = null;
			}
	        
	        try {
				resType = job.getProperty("resType").toString().replace("anyType{}", "");
			} catch (Exception e) {
				resType = null;
			}
	        
	        try {
	        	// Only ParseException is caught. An unparsable time leaves pickupDT null, and
	        	// bindJobItemData then fails to format that row's date line and reports the error.
	        	pickupDT = General.dateFormatMilitary().parse(strPickupDT);
			} catch (ParseException e) {
				if (General.isDebugging)
					General.LogError(e);
				
				pickupDT = null;
			}
			
	        try {
				pickupState = "" + job.getProperty("pickupState").toString().replace("anyType{}", "");
			} catch (Exception e) {
				pickupState = "";
			}
	        
	        try {
				pickupZipCode = "" + job.getProperty("pickupZipCode").toString().replace("anyType{}", "");
			} catch (Exception e) {
				pickupZipCode = "";
			}
	        
	        try {
				dropoffState = "" + job.getProperty("dropoffState").toString().replace("anyType{}", "");
			} catch (Exception e) {
				dropoffState = "";
			}
	        
	        try {
				dropoffZipCode = "" + job.getProperty("dropoffZipCode").toString().replace("anyType{}", "");
			} catch (Exception e) {
				dropoffZipCode = "";
			}
	        
	        try {
				pickupDispatchZoneCode = "" + job.getProperty("pickupDispatchZoneCode").toString().replace("anyType{}", "");
			} catch (Exception e) {
				pickupDispatchZoneCode = "";
			}
	        
	        try {
				pickupDispatchZoneDesc = "" + job.getProperty("pickupDispatchZoneDesc").toString().replace("anyType{}", "");
			} catch (Exception e) {
				pickupDispatchZoneDesc = "";
			}
	        
	        try {
				dropoffDispatchZoneCode = "" + job.getProperty("dropoffDispatchZoneCode").toString().replace("anyType{}", "");
			} catch (Exception e) {
				dropoffDispatchZoneCode = "";
			}
	        
	        try {
				dropoffDispatchZoneDesc = "" + job.getProperty("dropoffDispatchZoneDesc").toString().replace("anyType{}", "");
			} catch (Exception e) {
				dropoffDispatchZoneDesc = "";
			}
			
			// Airport label, built as zone code, city, then state. Zone "JFK", city "Jamaica",
			// state "NY" gives "JFK - Jamaica, NY". Empty zone or city parts are skipped together
			// with their separators, the state is appended as is, and the zip is not used.
			if (pickupLocationType == 1) {
				// airport pick up
				pickupCity = "";
				try {
					pickupCity += (job.getProperty("pickupDispatchZoneCode").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("pickupDispatchZoneCode").toString().replace("anyType{}", "") + " - ");
				} catch (Exception e) {}
				
				try {
					pickupCity += (job.getProperty("pickupCity").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("pickupCity").toString().replace("anyType{}", "") + ", ");
				} catch (Exception e) {}
				
				try {
					pickupCity += job.getProperty("pickupState").toString().replace("anyType{}", "");
				} catch (Exception e) {}
			} else {
				// Non-airport label. childZone is the zone description plus " - ", parentZone is
				// the city plus ", ", and parentZone is left out when it equals childZone ignoring
				// case.
				String childZone = "";
				String parentZone = "";
				
				try {
					childZone = (job.getProperty("pickupDispatchZoneDesc").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("pickupDispatchZoneDesc").toString().replace("anyType{}", "") + " - ");
				} catch (Exception e) {}
				
				try {
					parentZone = (job.getProperty("pickupCity").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("pickupCity").toString().replace("anyType{}", "") + ", ");
				} catch (Exception e) {}
				
				pickupCity = "";
				pickupAddress: {
					try {
						// Trace: description "Midtown", city "New York", state "NY", zip "10001"
						// gives "Midtown - New York, " here, then "NY ", then "10001 ", ending as
						// "Midtown - New York, NY 10001 " with a trailing space.
						pickupCity += childZone + (childZone.equalsIgnoreCase(parentZone) ? "" : parentZone);
					} catch (Exception e) {
						// leave blank
						break pickupAddress;
					}
					
					try {
						pickupCity += (job.getProperty("pickupState").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("pickupState").toString().replace("anyType{}", "") + " ");
					} catch (Exception e) {}
					
					String zip = "";
					try {
						zip = job.getProperty("pickupZipCode").toString().replace("anyType{}", "");
					} catch (Exception e) {}
					
					try {
						pickupCity += (zip.isEmpty() ? "" : zip + " ");
					} catch (Exception e) {}
				}
			}
	        
	        // Dropoff labels follow the pickup rules. The airport form ends at the state, because
	        // the zip read below is not added to dropoffCity.
	        if (dropoffLocationType == 1) {
				dropoffCity = "";
				try {
					dropoffCity += (job.getProperty("dropoffDispatchZoneCode").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffDispatchZoneCode").toString().replace("anyType{}", "") + " - ");
				} catch (Exception e) {}
				
				try {
					dropoffCity += (job.getProperty("dropoffCity").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffCity").toString().replace("anyType{}", "") + ", ");
				} catch (Exception e) {}
				
				try {
					dropoffCity += job.getProperty("dropoffState").toString().replace("anyType{}", "");
				} catch (Exception e) {}
				
				try {
					job.getProperty("dropoffZipCode").toString().replace("anyType{}", "");
				} catch (Exception e) {}
			} else {
				// Non-airport dropoff: with every part empty except zip "99999", the label becomes
				// "99999 ", which bindJobItemData trims and shows as "As Directed".
				String childZone = "";
				String parentZone = "";
				
				try {
					childZone = (job.getProperty("dropoffDispatchZoneDesc").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffDispatchZoneDesc").toString().replace("anyType{}", "") + " - ");
				} catch (Exception e) {}
				
				try {
					parentZone = (job.getProperty("dropoffCity").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffCity").toString().replace("anyType{}", "") + ", ");
				} catch (Exception e) {}
				
				dropoffCity = "";
				dropoffAddress: {
					try {
						dropoffCity += childZone + (childZone.equalsIgnoreCase(parentZone) ? "" : parentZone);
					} catch (Exception e) {
						// leave blank
						break dropoffAddress;
					}
					
					try {
						dropoffCity += (job.getProperty("dropoffState").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffState").toString().replace("anyType{}", "") + " ");
					} catch (Exception e) {}
					
					try {
						dropoffCity += (job.getProperty("dropoffZipCode").toString().replace("anyType{}", "").isEmpty() ? "" : job.getProperty("dropoffZipCode").toString().replace("anyType{}", "") + " ");
					} catch (Exception e) {}
				}
			}
			
			// parseDriverCosts returns a DriverCosts object even when the driverCosts child is
			// missing, so item.driverCosts is set whenever this block gets that far.
			try {
				item = new DriverPaySummary();
				item.resNo = resNo;
				item.pickupDateTimeScheduled = pickupDT;
				item.passengerFirstName = passengerFirstName;
				item.passengerLastName = passengerLastName;
				item.resStatus = resStatus;
				item.dispatchStatus = dispatchStatus;
				item.vehicleType = vehicleType;
				item.resType = resType;
				item.accountCode = accountCode;
				item.accountName = accountName;
				item.pickupLocationType = pickupLocationType;
				item.pickupDispatchZoneCode = pickupDispatchZoneCode;
				item.pickupDispatchZoneDesc = pickupDispatchZoneDesc;
				item.pickupCity = pickupCity;
				item.pickupState = pickupState;
				item.pickupZipCode = pickupZipCode;
				item.dropoffLocationType = dropoffLocationType;
				item.dropoffDispatchZoneCode = dropoffDispatchZoneCode;
				item.dropoffDispatchZoneDesc = dropoffDispatchZoneDesc;
				item.dropoffCity = dropoffCity;
				item.dropoffState = dropoffState;
				item.dropoffZipCode = dropoffZipCode;
				item.driverCosts = parseDriverCosts(job); 
				// If jobNo is not a number, the catch still returns the item with every other
				// field filled and jobNo left unset.
				item.jobNo = Integer.parseInt(jobNoText);
			} catch (Exception e) {
				General.SendError(e);
			}
			
			
			// Null only if creating the DriverPaySummary itself threw; a failure after that
			// returns a partly filled item.
			return item;
		};
		/**
		 * Reads the driverCosts child field by field. Each value has its own try, so one missing
		 * or unparsable value is logged with General.LogError and its field keeps the initial
		 * value of DriverCosts, while the remaining fields still parse. For example "12.50" gives
		 * 12.5, but "anyType{}" strips to "" and throws NumberFormatException. If the driverCosts
		 * lookup itself throws, the object is returned with no fields set.
		 */
		private static DriverCosts parseDriverCosts(SoapObject job) {
			DriverCosts item = new DriverCosts();
			
			try {
				SoapObject soDriverCosts = (SoapObject)job.getProperty("driverCosts");
				
				try {
					item.airportFee = Double.parseDouble(soDriverCosts.getProperty("airportFee").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.commissionAmount = Double.parseDouble(soDriverCosts.getProperty("commissionAmount").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.creditCardFee = Double.parseDouble(soDriverCosts.getProperty("creditCardFee").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.extraOption = Double.parseDouble(soDriverCosts.getProperty("extraOption").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.fuelSurcharge = Double.parseDouble(soDriverCosts.getProperty("fuelSurcharge").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.gratuity = Double.parseDouble(soDriverCosts.getProperty("gratuity").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.holidaySurcharge = Double.parseDouble(soDriverCosts.getProperty("holidaySurcharge").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.hourlyAmount = Double.parseDouble(soDriverCosts.getProperty("hourlyAmount").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.miscCharge1 = Double.parseDouble(soDriverCosts.getProperty("miscCharge1").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.miscCharge2 = Double.parseDouble(soDriverCosts.getProperty("miscCharge2").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.miscDescription1 = soDriverCosts.getProperty("miscDescription1").toString().replace("anyType{}", "");
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.miscDescription2 = soDriverCosts.getProperty("miscDescription2").toString().replace("anyType{}", "");
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.offHourMeetGreet = Double.parseDouble(soDriverCosts.getProperty("offHourMeetGreet").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.otherCharges = Double.parseDouble(soDriverCosts.getProperty("otherCharges").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.parking = Double.parseDouble(soDriverCosts.getProperty("parking").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.processingFee = Double.parseDouble(soDriverCosts.getProperty("processingFee").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.stcCharge = Double.parseDouble(soDriverCosts.getProperty("stcCharge").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.tolls = Double.parseDouble(soDriverCosts.getProperty("tolls").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.baseCharge = Double.parseDouble(soDriverCosts.getProperty("baseCharge").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.customCharges = Double.parseDouble(soDriverCosts.getProperty("customCharges").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.totalCost = Double.parseDouble(soDriverCosts.getProperty("totalCost").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.totalExpenses = Double.parseDouble(soDriverCosts.getProperty("totalExpenses").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.totalFees = Double.parseDouble(soDriverCosts.getProperty("totalFees").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.currencySymbol = soDriverCosts.getProperty("currencySymbol").toString().replace("anyType{}", "");
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.currencyCode = soDriverCosts.getProperty("currencyCode").toString().replace("anyType{}", "");
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					// The popup label shows commissionPercent truncated to a whole number.
					item.commissionPercent = Double.parseDouble(soDriverCosts.getProperty("commissionPercent").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					item.hourlyRate = Double.parseDouble(soDriverCosts.getProperty("hourlyRate").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
				try {
					// Parsed with Integer.parseInt, so decimal text such as "135.0" fails and the
					// field keeps its initial value.
					item.totalMinutes = Integer.parseInt(soDriverCosts.getProperty("totalMinutes").toString().replace("anyType{}", ""));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				
			} catch (Exception e) {
				General.LogError(e);
			}
			
			
			return item;
		};
    }

    /**
     * Its single View parameter matches the signature Android uses for onClick handlers named in
     * layout XML. It starts another independent fetch.
     */
    public void RefreshJobs(View v) {
    	try {
    		getDriverPaySummaries();
		} catch (Exception e) {
			General.SendError(e);
		} 
    }

    /**
     * Builds a new adapter around the given list; the adapter keeps that list itself, not a copy.
     * If the first attempt throws, the same steps are retried once, and a second failure is
     * reported and shown to the driver.
     */
    void BindList(ArrayList<DriverPaySummary> listJobs) {
    	try {
    		JobsListAdapter adapter = new DriverPayJobsActivity.JobsListAdapter(listJobs, this);
    		lstvJobs.setAdapter(adapter);
    		// Rows that cannot take focus let taps reach the ListView's item-click listener
    		// instead of being taken by focusable child views.
    		lstvJobs.setItemsCanFocus(false);
    		lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception e) {
			try {
				JobsListAdapter adapter = new DriverPayJobsActivity.JobsListAdapter(listJobs, this);
	    		lstvJobs.setAdapter(adapter);
	    		lstvJobs.setItemsCanFocus(false);
	    		lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			} catch (Exception ea) {
				General.SendError(ea);
				if (ea != null)
					General.ShowMessage(this, "Error", ea.getMessage());
			}	
		} 
    }
    
    /**
     * Caches one row's child views so findViewById runs only when a row is inflated. getView
     * stores the holder with setTag and reads it back when the row is recycled.
     */
    static class ViewHolder {
        TextView txvDateNTime;
        TextView txvFromAddress;
        TextView txvJobNo;
        TextView txvJobStatus;
        TextView txvPassengerName;
        TextView txvResNo;
        TextView txvToAddress;
        TextView tvTo;
        TextView txvDriverPay;
        
        RelativeLayout rlStatusColor;
        TextView txvStatusColor2;
		RelativeLayout rlJobSummary;

    }
    /**
     * A non-static inner class, so getView can call the activity's setZoomTextSize and
     * bindJobItemData directly.
     */
    private class JobsListAdapter extends BaseAdapter {
		private ArrayList<DriverPaySummary> Jobs;
        private LayoutInflater mInflater;

        public JobsListAdapter(ArrayList<DriverPaySummary> jobsLst, Context ctx) {
        	Jobs = jobsLst;
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * A null list is treated as empty, giving zero rows.
         */
        public int getCount() {
        	if (Jobs != null)
        		return Jobs.size();
        	else
        		return 0;
        }

        /**
         * There is no range check: an out-of-range position throws, and the click handler that
         * calls this catches and reports it.
         */
        public Object getItem(int pos) {
           return Jobs.get(pos);
        }

        /**
         * The row id is simply its position; ids do not follow an item when the list changes.
         */
        public long getItemId(int pos) {
            return pos;
        }

        public View getView(int pos, View convertView, ViewGroup parent) {
        	super.getViewTypeCount();
            ViewHolder holder;
            try {
	            if (convertView == null) {
		           	convertView = mInflater.inflate(R.layout.driverpay_jobslistview, null);
		                holder = new ViewHolder();
		                holder.txvDateNTime = (TextView) convertView.findViewById(R.id.txvDateNTime);
		                holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
		                holder.txvJobNo = (TextView) convertView.findViewById(R.id.txvJobNo);
		                holder.txvJobStatus = (TextView) convertView.findViewById(R.id.txvJobStatus);
		                holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
		                holder.rlStatusColor = (RelativeLayout) convertView.findViewById(R.id.rlStatusColor);
		                holder.txvStatusColor2 = (TextView) convertView.findViewById(R.id.txvStatusColor2);
		                holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
		                holder.txvPassengerName = (TextView)convertView.findViewById(R.id.txvPassengerName);
		                holder.txvDriverPay = (TextView)convertView.findViewById(R.id.txvDriverPay);
		                holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
		                holder.rlJobSummary = (RelativeLayout) convertView.findViewById(R.id.rlJobSummary);
		                convertView.setTag(holder);
		                // Zoom is applied only when a row is first inflated, so recycled rows keep
		                // the text size they were created with.
		                try {
							setZoomTextSize(holder);
						} catch (Exception e) {
							General.SendError(e);
						}
	            } else {
	                // we have a filled viewholder
	                holder = (ViewHolder) convertView.getTag();
	            }
	            // set the data
	            bindJobItemData(holder, Jobs, pos);
			} catch (Exception e) {
				General.SendError(e);
				if (e != null)
					General.ShowMessage(DriverPayJobsActivity.this, "Error", e.getMessage());
			}
            return convertView;
        }


    }
    // Scales the list text by the zoom factor stored on the device
    private void setZoomTextSize(ViewHolder holder) {
    	// Takes the base text size from the dimen resource's string form up to its last '.', so
    	// text such as "16.0sp" becomes 16. It multiplies that by the device-stored zoom factor,
    	// which defaults to "1" when empty. Factor "1.25" gives 20.0, and setTextSize treats the
    	// value as sp. The pay amount and summary views are not scaled.
    	String orignalSize = getResources().getString(R.dimen.job_status_size);
    	double size = Double.valueOf(orignalSize.substring(0, orignalSize.lastIndexOf('.')));
    	double dimnSize = size;
    	// A stored factor that is not a number makes Double.valueOf throw; getView catches that,
    	// and the row keeps its default sizes.
    	String viewFactor = General.GetFromDevice("JobsTabZoomFactor").isEmpty()? "1": General.GetFromDevice("JobsTabZoomFactor");
		dimnSize *= Double.valueOf(viewFactor);
		holder.txvDateNTime.setTextSize((float) dimnSize);
		holder.txvFromAddress.setTextSize((float) dimnSize);
		holder.txvJobNo.setTextSize((float) dimnSize);
		holder.txvJobStatus.setTextSize((float) dimnSize);
		holder.txvPassengerName.setTextSize((float) dimnSize);
		holder.txvToAddress.setTextSize((float) dimnSize);
		holder.tvTo.setTextSize((float) dimnSize);
		holder.txvResNo.setTextSize((float) dimnSize);
		
	}

	/**
	 * Fills one row from Jobs.get(pos) using session display settings. Each field has its own try,
	 * so one failing field is reported and the rest still bind, while the outer empty catches stop
	 * the row silently. A field that fails keeps whatever text the recycled view already held.
	 */
	@SuppressWarnings("deprecation")
	public void bindJobItemData(ViewHolder holder,ArrayList<DriverPaySummary> Jobs, int pos) {
		int jobResStatus,resDispatchstatus;
		String bookingDispatchstatus;
		String Address1, Address2;
		String AccountName, AccountCode;
		String PassengerName;
		String PickupTime;
		try {
			if (Jobs.size() > 0) {
				try {
					jobResStatus = Jobs.get(pos).resStatus;
					resDispatchstatus=Jobs.get(pos).dispatchStatus;
					try {
						int dispTimeFormat=General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;
						String pickupDate;
						// pickupDayDisplayOption picks the day format: 0 is long, 1 is short, and
						// any other value uses General.dayFormat. A null pickup date throws here,
						// and the date line is left as it was.
						switch (dispTimeFormat) {
						case 0:
							pickupDate = General.longDayFormat().format(Jobs.get(pos).pickupDateTimeScheduled);
							break;
						case 1:
							pickupDate = General.shortDayFormat().format(Jobs.get(pos).pickupDateTimeScheduled);
							break;
						default:
							pickupDate = General.dayFormat().format(Jobs.get(pos).pickupDateTimeScheduled);
						}
						PickupTime = General.formatTime(Jobs.get(pos).pickupDateTimeScheduled);

						holder.txvDateNTime.setText(pickupDate + " at " +PickupTime );
					} catch (Exception expt) {
						General.SendError(expt);
					}
					
					try {
						// The pay is shown as the raw double with no currency symbol or fixed
						// decimals, so 125.5 appears as "125.5", unlike the dialog.
						holder.txvDriverPay.setText(String.valueOf(Jobs.get(pos).driverCosts.totalCost));
					} catch (Exception e) {
						General.SendError(e);
					}
					
					try{
						Address1 = Jobs.get(pos).pickupCity;
						holder.txvFromAddress.setText(Address1);
					}catch(Exception e) {
						General.SendError(e);
					}
					
					try {
						holder.txvJobNo.setText(String.valueOf(Jobs.get(pos).jobNo));
					}catch(Exception e) {
						General.SendError(e);
						
					}
					
					// If the status is unknown, the loaded flag is reset, and a background load of
					// custom statuses starts when the provider has them. The second lookup runs
					// right away, before that load may have finished, so the row can show the raw
					// status number until it is bound again.
					DispatchStatusConfig dispConfig =  General.GetDispatchSetting(resDispatchstatus);
					if(dispConfig == null) {
						try {
							General.session.customDispatchStatusLoaded = false;
							if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs && !General.session.customDispatchStatusLoaded) {
								new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						} catch (Exception ex) {
							General.SendError(ex);
							holder.txvJobStatus.setText(String.valueOf(resDispatchstatus));
						}
						
						dispConfig = General.GetDispatchSetting(resDispatchstatus);
						if (dispConfig == null) {
							holder.txvJobStatus.setText(String.valueOf(resDispatchstatus));
						} else {
							bookingDispatchstatus = dispConfig.longDescription;
							holder.txvJobStatus.setText(bookingDispatchstatus);
						}
					}
					else{
						bookingDispatchstatus = dispConfig.longDescription;
						holder.txvJobStatus.setText(bookingDispatchstatus);
					}
					try {
						holder.txvResNo.setText(Jobs.get(pos).resNo);
						// Resetting the background and text color on every bind keeps recycled
						// rows from carrying over another row's styling.
						holder.txvResNo.setBackgroundColor(getResources().getColor(R.color.color_transparent));
						holder.txvResNo.setTextColor(getResources().getColor(R.color.color_graydark));
					} catch(Exception e) {
						General.SendError(e);
					}
					
					try {
						Address2 = Jobs.get(pos).dropoffCity;
						
						// Drop-off location type 3, or a label that trims to "99999", shows "As
						// Directed" instead of the address.
						if ((Jobs.get(pos).dropoffLocationType == 3) || Jobs.get(pos).dropoffCity.trim().equals("99999")) {
							holder.txvToAddress.setText("As Directed");
						} else {
							holder.txvToAddress.setText(Address2);
						}
						
					} catch(Exception e) {
					}
					
					// Names are joined as "Last, First"; two empty names give ", ".
					PassengerName = Jobs.get(pos).passengerLastName + ", " + Jobs.get(pos).passengerFirstName;
					try {
						// Option 0 shows the account code and name unless HideAccountOnJobs is
						// set. Options 1 to 4 show none, both, code only and name only; for
						// example code "C01" and name "Acct" under option 2 give "Last, First (C01
						// - Acct)". Any other value leaves the text unchanged.
						if (General.session.providerSettings.jobsListSettings.accountCodeNameDisplayOption == 0) {
							try {
								if (!General.session.providerSettings.HideAccountOnJobs) {
									AccountName = Jobs.get(pos).accountName; 
									AccountCode = Jobs.get(pos).accountCode;
									holder.txvPassengerName
											.setText(PassengerName + " (" + AccountCode + " - " + AccountName + ")");
								} else {
									holder.txvPassengerName.setText(PassengerName);
								}
							} catch (Exception e) {
								General.SendError(e);
							}
						} else {
							switch (General.session.providerSettings.jobsListSettings.accountCodeNameDisplayOption) {
								case 1:
									holder.txvPassengerName.setText(PassengerName);
									break;
								case 2:
									AccountCode = Jobs.get(pos).accountCode;
									AccountName = Jobs.get(pos).accountName;
									holder.txvPassengerName.setText(PassengerName + " (" + AccountCode + " - " + AccountName + ")");
									break;
								case 3:
									AccountCode = Jobs.get(pos).accountCode;
									holder.txvPassengerName.setText(PassengerName + " (" + AccountCode + ")");
									break;
								case 4:
									AccountName = Jobs.get(pos).accountName;
									holder.txvPassengerName.setText(PassengerName + " (" + AccountName + ")");
									break;
								default:
									break;
							}
						}
					}catch(Exception e) {
						General.SendError(e);
						// If reading the settings threw, the row falls back to the option 0 rules.
						try {
							if (!General.session.providerSettings.HideAccountOnJobs) {
								AccountCode = Jobs.get(pos).accountCode;
								AccountName = Jobs.get(pos).accountName;
								holder.txvPassengerName
										.setText(PassengerName + " (" + AccountCode + " - " + AccountName + ")");
							} else {
								holder.txvPassengerName.setText(PassengerName);
							}
						} catch (Exception ex) {
							General.SendError(ex);
						}
					}
	        
					// View.setBackground exists only from API level 16, so older platforms use the
					// deprecated setBackgroundDrawable; both bars get their color from the job's
					// reservation status.
					if (General.SDK < 16) {
						holder.rlStatusColor.setBackgroundDrawable(General.GetColor(this, jobResStatus));
						holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, jobResStatus));
					} else {
						holder.rlStatusColor.setBackground(General.GetColor(this, jobResStatus));
						holder.txvStatusColor2.setBackground(General.GetColor(this, jobResStatus));
					}
				} catch (Exception e) {}
				
			} // if list size>0
		} catch (Exception e) {
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Starting the fetch can fail only while the task is created or submitted; such a failure is
     * reported, and the list keeps its current contents.
     */
    private void LoadOnOrientationChange(Bundle savedInstanceState) {
    	try {
    		getDriverPaySummaries();
		} catch (Exception e) {
			General.SendError(e);
		} 
    }
}
