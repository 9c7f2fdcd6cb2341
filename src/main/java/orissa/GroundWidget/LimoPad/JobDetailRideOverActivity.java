/*
 * Collects the end-of-ride dropoff for the job selected in General.session and sends it to the
 * DriverNet SetRideComplete SOAP operation. onCreate binds the views and hides or checks the
 * pricing toggle from provider settings. onStart reads the odometer and as-directed extras, shows
 * the current dropoff, and for an as-directed dropoff (type 3) may open a picker once, under
 * request 822, whose result submits on its own. The Submit button validates the input and runs
 * AsyncProcessRideOver, which uses the shared jobLocation, blIsAsDirected and iOdometerReading. On
 * result code 999 the private setResult overload tells the caller whether pricing should follow,
 * or opens the service acknowledgement screen.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteInput2;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteResult;

/**
 * Popup screen shown on top of the job detail; on tablets it is sized as a dialog window, and on
 * phones it uses MyTheme.
 */
public class JobDetailRideOverActivity extends PopupActivity {

	Button btnSubmit;
	Button btnGoBack;
	TextView txvCurrent;
	TextView txvChangeDropoffZipCodeLabel;
	TextView txvNewDropOffZipCodeLabel;
	TextView txvDropOffZipCodeLabel;
	ToggleButton chkChangeDropoffZipCode;
	ToggleButton chkChangeDropoffLocation;
	ToggleButton chkPricing;
	EditText txeNewDropOffZipCode;
	TextView txeNewDropOffLocation;
	TextView txvHeading;
	LinearLayout llNewDropOffZipCode;
	LinearLayout llPricing;
	RelativeLayout rlChangeDropOffZipCode;
	RelativeLayout rlChangeDropOffLocation;
	LinearLayout llNewDropOffLocation;
	TextView txvChangeDropoffLocationLabel;

	/**
	 * Stays 0 when the starting intent has no "JobDetailOdometerReading" extra; it is sent with
	 * both input types and becomes session.PreviousMileage after a successful call.
	 */
	private int iOdometerReading = 0;
	/**
	 * When true, doInBackground sends the full-location input and takes the dropoff zip from
	 * jobLocation rather than from the task argument; a cancelled 822 picker clears it.
	 */
	boolean blIsAsDirected = false;
	/**
	 * onStart runs again when a picker returns, so this flag keeps the as-directed picker from
	 * opening more than once per activity instance.
	 */
	private boolean blAsDirectedPickerOpened = false;
	/**
	 * Dropoff chosen on this screen; each 821 or 822 result replaces it with a new object, and
	 * onStart adopts the session dropoff when it is as-directed.
	 */
	JobLocation jobLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is reported through SendError, and the screen stays open with
		// whatever views were bound before the exception.
		try {
			// The theme is applied before setContentView so that the inflated views pick it up.
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme);

			// requestWindowFeature must run before setContentView, otherwise Android throws an
			// AndroidRuntimeException.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.jobdetailrideover);

			super.onCreate(savedInstanceState);

			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);

			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnGoBack = (Button) findViewById(R.id.btnGoBack);
			txvCurrent = (TextView) findViewById(R.id.txvCurrent);
			chkChangeDropoffZipCode = (ToggleButton) findViewById(R.id.chkChangeDropoffZipCode);
			txeNewDropOffZipCode = (EditText) findViewById(R.id.txeNewDropOffZipCode);
			chkPricing = (ToggleButton) findViewById(R.id.chkPricing);
			llNewDropOffZipCode = (LinearLayout) findViewById(R.id.llNewDropOffZipCode);

			txvHeading.setText(getString(R.string.title_job_detail_ride_over));
			// The new-zip entry starts empty and hidden; the zip toggle listener shows it.
			txeNewDropOffZipCode.setText("");
			llNewDropOffZipCode.setVisibility(View.GONE);

			txvChangeDropoffZipCodeLabel = (TextView) findViewById(R.id.txvChangeDropoffZipCodeLabel);
			txvNewDropOffZipCodeLabel = (TextView) findViewById(R.id.txvNewDropOffZipCodeLabel);
			txvDropOffZipCodeLabel = (TextView) findViewById(R.id.txvDropOffZipCodeLabel);
			llPricing = (LinearLayout) findViewById(R.id.llPricing);

			rlChangeDropOffZipCode = (RelativeLayout) findViewById(R.id.rlChangeDropOffZipCode);
			rlChangeDropOffLocation = (RelativeLayout) findViewById(R.id.rlChangeDropOffLocation);
			llNewDropOffLocation = (LinearLayout) findViewById(R.id.llNewDropOffLocation);
			// Tapping the new-location row opens the location picker under request 821 through
			// NewLocationClick.
			llNewDropOffLocation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NewLocationClick(v);

				}
			});
			txeNewDropOffLocation = (TextView) findViewById(R.id.txeNewDropOffLocation);
			txvChangeDropoffLocationLabel = (TextView) findViewById(R.id.txvChangeDropoffLocationLabel);
			chkChangeDropoffLocation = (ToggleButton) findViewById(R.id.chkChangeDropoffLocation);

			// Under either of these pricing settings onPostExecute always returns false for
			// pricing, so the toggle is hidden and unchecked.
			if (General.session.providerSettings.pricingSettings.setRideCompletePricingOption == 1
					|| General.session.providerSettings.PricingFlowMethod == 1) {
				llPricing.setVisibility(View.GONE);
				chkPricing.setChecked(false);

			}

			// This check runs after the one above, so on an ETG build the toggle ends up checked
			// but hidden. Example: ETG with pricing option 0 and flow method 0 leads to
			// setResult(true, RESULT_OK) after a successful call.
			if (getResources().getBoolean(R.bool.IS_ETG)) {
				llPricing.setVisibility(View.GONE);
				chkPricing.setChecked(true);
			}



			attachEvents();

			// Starts as an empty object so that NewLocationClick always has something to
			// serialize, even before any pick.
			jobLocation = new JobLocation();
			// Passes the view three levels above the heading, together with this activity, to
			// General.setupUI.
			General.setupUI(
					(View) txvHeading.getParent().getParent().getParent(),
					JobDetailRideOverActivity.this);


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

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the tablet popup sizing whenever a configuration change is delivered to this
		// activity.
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {
			if (General.isTablet(this)) {
				// Only tablets get the dialog layout and lose the dimming behind the window;
				// phones keep the theme chosen in onCreate.
				General.setDialogPopupLayout(this, getWindow());

				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// getExtras returns null when the intent has no extras, so containsKey throws here;
			// the exception is caught and both fields keep their defaults.
			Bundle extras = getIntent().getExtras();

			// onActivityResult is delivered after onStart, so a flag cleared by a cancelled 822
			// result is not overwritten by this line before the submit that the cancel triggers.
			if (extras.containsKey("blAsDirected"))
				blIsAsDirected = extras.getBoolean("blAsDirected");

			if (extras.containsKey("JobDetailOdometerReading"))
				iOdometerReading = extras.getInt("JobDetailOdometerReading");
		} catch (Exception e) {
			General.SendError(e);
		}

		try {

			JobLocation jlAsDirected = General.session.SelectedJobDetail.JobDetail.Dropoff;

			if (jlAsDirected.JobLocationType == 3) {
				// Opens the picker only on the first start, and only when
				// rideOverAsDirectedDropoffOption is 1 or the build is ETG.
				if (!blAsDirectedPickerOpened
						&& (General.session.providerSettings.jobDetailSettings.rideOverAsDirectedDropoffOption == 1
						|| getResources().getBoolean(R.bool.IS_ETG))) {
					blAsDirectedPickerOpened = true;
					Intent NewLocIntent = new Intent(
							JobDetailRideOverActivity.this,
							JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
					Bundle locBndl = new Bundle();

					// The result is routed by the request code 822 passed to
					// startActivityForResult, not by this extra, so it lands in case 822 of
					// onActivityResult.
					NewLocIntent.putExtra("RequestCode", 821);
					// start A new Activity
					startActivityForResult(NewLocIntent, 822);
				}

			}

			// Shows "City, State Zip", for example "Austin, TX 78701", and relabels the zip field
			// so that it also accepts a city and state.
			if (General.session.providerSettings.AcceptCityStateForDropoffZip) {
				txvCurrent.setText(jlAsDirected.City + ", "
						+ jlAsDirected.State + " " + jlAsDirected.ZipCode);
				txvChangeDropoffZipCodeLabel
						.setText("Change Dropoff Location");
				txvDropOffZipCodeLabel
						.setText(getString(R.string.title_new_ride_dropoff_loacation));
				txeNewDropOffZipCode.setHint("Zip OR City State");
			} else
				txvCurrent.setText(jlAsDirected.ZipCode);

			// Location mode hides the zip toggle row and shows the location toggle row instead.
			// The current value is the dispatch zone code for type 1 and the street address for
			// any other type.
			if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 1) {
				txvDropOffZipCodeLabel
						.setText(getString(R.string.title_new_ride_dropoff_loacation));
				rlChangeDropOffZipCode.setVisibility(View.GONE);
				llNewDropOffZipCode.setVisibility(View.GONE);
				rlChangeDropOffLocation.setVisibility(View.VISIBLE);
				if (jlAsDirected.JobLocationType == 1) {
					txvCurrent.setText(jlAsDirected.DispatchZoneCode);
					Log.e("CurrentTextSize",
							String.valueOf(txvCurrent.getTextSize()));

				} else {
					txvCurrent.setText(jlAsDirected.StreetNo + " "
							+ jlAsDirected.StreetName + ", " + jlAsDirected.City
							+ ", " + jlAsDirected.State + " "
							+ jlAsDirected.ZipCode);
					Log.e("CurrentTextSize",
							String.valueOf(txvCurrent.getTextSize()));
				}
			}

			// Runs last so that "As Directed" replaces any text set above; adopting the session
			// dropoff lets an as-directed submit send it.
			if (jlAsDirected.JobLocationType == 3) {
				txvCurrent.setText("As Directed");
				jobLocation = jlAsDirected;
			}

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void attachEvents() {
		try {
			btnSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Submitting is blocked only when a toggle is on and its matching field is
					// empty; when both toggles are off, the submit goes ahead without a new value.
					if (chkChangeDropoffZipCode.isChecked()
							&& txeNewDropOffZipCode.getText().toString()
									.length() == 0) {
						General.ShowMessage(JobDetailRideOverActivity.this,
								"Set Ride Complete", "Please enter Zip Code.");
						txeNewDropOffZipCode.requestFocus();
						return;
					} else if (chkChangeDropoffLocation.isChecked()
							&& txeNewDropOffLocation.getText().toString()
									.length() == 0) {
						General.ShowMessage(JobDetailRideOverActivity.this,
								"Set Ride Complete",
								"Please enter City and State.");
						txeNewDropOffLocation.requestFocus();
						return;
					}

					// With option 0 the device-location report runs in parallel with the ride-over
					// call; AsyncProcessRideOver can start another report in onPreExecute.
					if (General.session.providerSettings.jobDetailSettings.rideOverDeviceLocationOption == 0) {
						AsyncProcessReportDeviceLoation apReportDeviceLocation = new AsyncProcessReportDeviceLoation();
						apReportDeviceLocation.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}

					// Zip mode: the trimmed zip is passed only while the toggle is on; with no
					// argument, doInBackground sends an empty zip.
					if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 0) {

						if (chkChangeDropoffZipCode.isChecked()) {
							AsyncProcessRideOver apRideOver = new AsyncProcessRideOver();
							apRideOver.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, txeNewDropOffZipCode.getText().toString()
											.trim());
						} else {
							AsyncProcessRideOver apRideOver = new AsyncProcessRideOver();
							apRideOver.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						}
					} else {
						// Location mode passes the session dropoff's ZipCode, while the picked
						// jobLocation itself travels as DropoffLocation when the toggle is shown
						// and checked.
						if (chkChangeDropoffLocation.isChecked()) {
							AsyncProcessRideOver apRideOver = new AsyncProcessRideOver();
							apRideOver.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode);
						} else {
							AsyncProcessRideOver apRideOver = new AsyncProcessRideOver();
							apRideOver.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						}
					}
				}
			});

			// Closes the screen without calling setResult.
			btnGoBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			chkChangeDropoffZipCode
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Unchecking the toggle clears the field, so checking it again starts
							// with an empty zip.
							if (isChecked) {
								llNewDropOffZipCode.setVisibility(View.VISIBLE);
							} else {
								txeNewDropOffZipCode.setText("");
								llNewDropOffZipCode.setVisibility(View.GONE);
							}
						}
					});

			chkChangeDropoffLocation
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking the toggle opens the picker right away, because
							// performClick runs the row's listener, which calls NewLocationClick.
							if (isChecked) {
								llNewDropOffLocation.setVisibility(View.VISIBLE);
								llNewDropOffLocation.performClick();
							} else {
								txeNewDropOffLocation.setText("");
								llNewDropOffLocation.setVisibility(View.GONE);
							}

						}
					});

		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(JobDetailRideOverActivity.this, "Error",
						e.getMessage());
		}
	}

	public void NewLocationClick(View v) {
		try {
			// Hides the keyboard, then sends the current jobLocation to the picker inside a nested
			// bundle under "JobLocationBundle".
			General.HideKeyboard(v.getContext(), this);

			Intent NewLocIntent = new Intent(JobDetailRideOverActivity.this,
					JobDetailsRideOverNewDropoffLocationActivity.class);
			Bundle locBndl = new Bundle();
			locBndl.putSerializable("JobLocation", jobLocation);
			NewLocIntent.putExtra("RequestCode", 821);
			NewLocIntent.putExtra("JobLocationBundle", locBndl);

			startActivityForResult(NewLocIntent, 821);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {

			// Extras are read only for OK results; if data is null the call throws, and the outer
			// catch reports it.
			if (resultCode == RESULT_OK) {
				Bundle extraBndl = data.getExtras();

				switch (requestCode) {
				// Handles type 1 as an airport and type 0 as an address; any other type keeps only
				// the type and the coordinate and leaves the shown text unchanged.
				case (821):
					try {

						Log.e("Location Returned", "returned here");

						jobLocation = new JobLocation();

						jobLocation.JobLocationType = extraBndl
								.getInt("JobLocationType");

						if (1 == jobLocation.JobLocationType) {
							jobLocation.DispatchZoneCode = extraBndl.getString("AirportCode");
							jobLocation.DispatchZoneDesc = extraBndl.getString("AirportName");
							jobLocation.FlightAirlinePK = extraBndl
									.getString("FlightAirlinePK");
							jobLocation.FlightNo = extraBndl.getString("FlightNo");
							txeNewDropOffLocation
									.setText(jobLocation.DispatchZoneCode
											+ " - "
											+ jobLocation.DispatchZoneDesc);
						}

						else if (extraBndl.getInt("JobLocationType") == 0) {
							jobLocation.StreetNo = extraBndl
									.getString("StreetNo");
							jobLocation.StreetName = extraBndl
									.getString("StreetName");
							jobLocation.City = extraBndl.getString("City");
							jobLocation.State = extraBndl.getString("State");
							jobLocation.ZipCode = extraBndl.getString("PostalCode");
							jobLocation.CountryCode = extraBndl.getString("CountryCode");

							// Joins the non-empty parts only. Example: "12", "Main St", "", "TX",
							// "75001" gives "12 Main St, TX, 75001". A null part throws at
							// length(), and the inner catch leaves Coordinate unset.
							String completeLocation = "";

							if (jobLocation.StreetNo.length() > 0) {
								completeLocation += jobLocation.StreetNo;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.StreetName.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += " ";

								completeLocation += jobLocation.StreetName;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.City.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.City;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.State.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.State;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.ZipCode.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.ZipCode;
								Log.e("Location Returned", completeLocation);
							}

							txeNewDropOffLocation.setText(completeLocation);
						}

						// Read for every location type, cast from the bundle's untyped value.
						jobLocation.Coordinate = (GeoCoordinate) extraBndl
								.get("Coordinate");
					} catch (Exception e) {
						General.SendError(e);
					}
					break;

				case (822):

					try {

						Log.e("Location Returned", "returned here");
						jobLocation = new JobLocation();

						jobLocation.JobLocationType = extraBndl
								.getInt("JobLocationType");

						// The address branch is taken for type 0, on ETG builds, or when
						// forceCurrentLocationOnEditDropoff is set, even if the type is 1; the
						// airport branch applies only otherwise.
						if (extraBndl.getInt("JobLocationType") == 0
								|| getResources().getBoolean(R.bool.IS_ETG)
								|| General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
							jobLocation.StreetNo = extraBndl
									.getString("StreetNo");
							jobLocation.StreetName = extraBndl
									.getString("StreetName");
							jobLocation.City = extraBndl.getString("City");
							jobLocation.State = extraBndl.getString("State");
							jobLocation.ZipCode = extraBndl.getString("PostalCode");
							jobLocation.CountryCode = extraBndl.getString("CountryCode");

							String completeLocation = "";

							if (jobLocation.StreetNo.length() > 0) {
								completeLocation += jobLocation.StreetNo;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.StreetName.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += " ";

								completeLocation += jobLocation.StreetName;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.City.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.City;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.State.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.State;
								Log.e("Location Returned", completeLocation);
							}

							if (jobLocation.ZipCode.length() > 0) {
								if (completeLocation.length() > 0)
									completeLocation += ", ";

								completeLocation += jobLocation.ZipCode;
								Log.e("Location Returned", completeLocation);
							}

							txeNewDropOffLocation.setText(completeLocation);
						}

						else if (1 == jobLocation.JobLocationType) {
							jobLocation.DispatchZoneCode = extraBndl.getString("AirportCode");
							jobLocation.DispatchZoneDesc = extraBndl.getString("AirportName");
							jobLocation.FlightAirlinePK = extraBndl
									.getString("FlightAirlinePK");
							jobLocation.FlightNo = extraBndl.getString("FlightNo");
							txeNewDropOffLocation
									.setText(jobLocation.DispatchZoneCode
											+ " - "
											+ jobLocation.DispatchZoneDesc);
						}

						jobLocation.Coordinate = (GeoCoordinate) extraBndl
								.get("Coordinate");

					} catch (Exception e) {
						General.SendError(e);
					}

					// submit even if reading the returned location failed
					btnSubmit.performClick();
					break;
				}

			} else if (resultCode == RESULT_CANCELED
					&& requestCode == 822) {
				blIsAsDirected = false;
				btnSubmit.performClick();
			}

		} catch (Exception e) {
			General.SendError(e);
		} finally {
			// The keyboard is hidden after every result, including results that threw an
			// exception.
			General.HideKeyboard(JobDetailRideOverActivity.this,
					JobDetailRideOverActivity.this);
		}
	}

	/**
	 * With pricing option 1, display options 0, 2 and 3 return a result, and option 1 opens
	 * ServiceAckAndSignatureActivity without setting one, so the caller receives the default
	 * RESULT_CANCELED. Any other value matches no case, and the screen neither sets a result nor
	 * finishes.
	 */
	private void setResult(boolean UpdatePriceRideAfterSubmit, int i) {
		try {

			Intent moJobDetailRidoverData = new Intent();
			if (General.session.providerSettings.pricingSettings.setRideCompletePricingOption == 1) {
				int ServiceAckDisplayOption = General.session.SelectedJobDetail.JobDetail.ServiceAckDisplayOption;
				switch (ServiceAckDisplayOption) {
				case 0:
				case 2:
				case 3:
					moJobDetailRidoverData.putExtra(
							"JobDetailUpdateRidePriceAfterSubmit",
							UpdatePriceRideAfterSubmit);
					// This resolves to Activity.setResult(int, Intent), not to this overload,
					// because the parameter types differ.
					setResult(i, moJobDetailRidoverData);
					finish();
					break;

				case 1:
					Intent intent = new Intent(this,
							ServiceAckAndSignatureActivity.class);
					startActivity(intent);
					finish();
					break;
				}

			} else {
				moJobDetailRidoverData.putExtra(
						"JobDetailUpdateRidePriceAfterSubmit",
						UpdatePriceRideAfterSubmit);
				setResult(i, moJobDetailRidoverData);

				finish();
			}

		} catch (Exception e) {
			General.SendError(e);
			if (e != null)
				General.ShowMessage(JobDetailRideOverActivity.this, "Error",
						e.getMessage());
		}

	}

	/**
	 * Sends SetRideComplete in the background; sError being non-empty marks a failure, and
	 * iResultCode stays at -999 until the server answers.
	 */
	private class AsyncProcessRideOver extends
			AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iResultCode = -999;
		String sError = "";
		private boolean isShown = false;
		private boolean isChecked;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				dialog = General.showProgressDialog(
						JobDetailRideOverActivity.this,
						"Updating Job, Please wait...");
				// The view state is captured on the UI thread so that doInBackground never reads
				// the toggle. isShown is false whenever the toggle or any ancestor is not visible,
				// for example when the location row is GONE in zip mode.
				isShown = chkChangeDropoffLocation.isShown();
				isChecked = chkChangeDropoffLocation.isChecked();

			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				// Starts an extra device-location report whenever VehicleLocationUpdateFrequency
				// is non-zero, independent of the report started by the Submit button.
				if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
					new AsyncProcessReportDeviceLoation()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				}

			} catch (Exception e) {

				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				String DropoffZipCode = "";
				
				try {
					// When no argument is given, DropoffZipCode stays empty.
					if (arg0.length > 0)
						DropoffZipCode = arg0[0];
				} catch (Exception e) {
					General.SendError(e);
				}

				SoapObject soapResponse;

				// The full input carries jobLocation as DropoffLocation; SetRideCompleteInput2
				// carries only the zip, the odometer reading and the device location.
				if ((isShown && isChecked) || blIsAsDirected) {
					SetRideCompleteInput input = new SetRideCompleteInput();
					input.DriverId = General.session.getDriverAuthInput().DriverId;
					input.DriverPin = General.session.getDriverAuthInput().DriverPin;
					if (blIsAsDirected) {
						input.DropoffZipCode = jobLocation.ZipCode;
					} else {
						input.DropoffZipCode = DropoffZipCode;
					}
					input.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
					input.DropoffLocation = jobLocation;
					input.odometerReading = iOdometerReading;
					input.deviceLocation = General.session.getDeviceLocation();
					// A logging failure is ignored here, whereas in the else branch it reaches the
					// outer catch and aborts the call.
					try {
						General.LogGpsActivity_Brahma("SetRideCompleteInput|"
								+ General.session.SelectedJobDetail.JobDetail.ResNo);
					} catch (Exception ex) {
					}
					PropertyInfo pi_input = new PropertyInfo();
					pi_input.type = SetRideCompleteInput.class;
					pi_input.name = "setRideCompleteInput";
					pi_input.namespace = "http://www.groundwidgets.com/DriverNet";
					pi_input.setValue(input);

					// Make SOAP Call
					soapResponse = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
							General.session.getDriverNetServerURL(),
							"SetRideComplete",
							SetRideCompleteResult.class.getSimpleName(),
							SetRideCompleteResult.class, true, true, false,
							pi_input);

					// A missing or non-numeric ResultCode throws, and the outer catch turns the
					// exception into sError.
					iResultCode = Integer.parseInt(soapResponse.getProperty(
							"ResultCode").toString());
				} else {

					SetRideCompleteInput2 input = new SetRideCompleteInput2();
					input.DriverId = General.session.getDriverAuthInput().DriverId;
					input.DriverPin = General.session.getDriverAuthInput().DriverPin;
					input.odometerReading = iOdometerReading;
					input.DropoffZipCode = DropoffZipCode;
					input.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
					input.deviceLocation = General.session.getDeviceLocation();

					General.LogGpsActivity_Brahma("SetRideCompleteInput|"
							+ General.session.SelectedJobDetail.JobDetail.ResNo);
					PropertyInfo pi_input = new PropertyInfo();
					pi_input.type = SetRideCompleteInput2.class;
					pi_input.name = "setRideCompleteInput";
					pi_input.namespace = "http://www.groundwidgets.com/DriverNet";
					pi_input.setValue(input);

					// Make SOAP Call
					soapResponse = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
							General.session.getDriverNetServerURL(),
							"SetRideComplete",
							SetRideCompleteResult.class.getSimpleName(),
							SetRideCompleteResult.class, true, true, false,
							pi_input);

					iResultCode = Integer.parseInt(soapResponse.getProperty(
							"ResultCode").toString());

				}

				// Code 999 is success: the session's job detail and pricing are replaced with the
				// server's copies, and the odometer reading becomes PreviousMileage.
				if (iResultCode == 999) {
					General.session.PreviousMileage = iOdometerReading;
					General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) soapResponse
							.getProperty("JobDetail"));
					General.session.SelectedJobDetail.ridePricingDetail = General
							.ParsePricing((SoapObject) soapResponse
									.getProperty("RidePricingDetail"));
				} else {
					// If the description is empty, sError stays empty and onPostExecute shows
					// "Ride over not updated." instead.
					sError = soapResponse.getProperty("ResultDescription")
							.toString();
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(final Void unused) {
			try {

				// An error text takes priority over the result code. On success driverReadyToWork
				// is cleared, and pricing is requested when the settings do not force false and
				// pricing is mandatory or the toggle is checked.
				if (sError.length() > 0) {
					General.ShowMessage(JobDetailRideOverActivity.this,
							"Error", sError);
				} else {
					if (iResultCode == 999) {
						if (General.session.driverReadyToWork.getValue()) {
							General.session.driverReadyToWork.setValue(false);
						}
						if (General.session.providerSettings.pricingSettings.setRideCompletePricingOption == 1
								|| General.session.providerSettings.PricingFlowMethod == 1) {
							setResult(false, RESULT_OK);
						} else {
							if (General.session.SelectedJobDetail.JobDetail.PricingIsMandatory
									|| chkPricing.isChecked()) {
								setResult(true, RESULT_OK);
							} else {
								setResult(false, RESULT_OK);
							}
						}
					} else {
						General.ShowMessage(JobDetailRideOverActivity.this,
								"Error", "Ride over not updated.");
					}

				}

			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobDetailRideOverActivity.this, "Error",
						e.getMessage());
			}
			try {
				// The dialog is dismissed after the result has been handled, including when
				// setResult has already finished the activity.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			
		}
	}

}
