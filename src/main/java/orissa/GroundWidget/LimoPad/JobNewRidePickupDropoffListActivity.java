/*
 * Picks the pickup or dropoff location of a new ride from one of four kinds. onCreate reads the
 * request code and the current location from the extras, treats request code 8033 as the dropoff
 * picker, and shows the panel for the current kind. ShowType switches between a single-choice list
 * of airports or landmarks and the address form, and records the kind in iLocationType. A list tap
 * returns the entry at once, Done returns the typed address after checking it, and As Directed
 * returns only the type. iLocationType ties ShowType to the list's click handler.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAirport;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLandmark;

/**
 * Pickup (request code 8032) or dropoff (8033) picker of the new ride screen. The location type
 * is an airport (1, from General.EnterNewRideAirports), a landmark (2, from
 * General.EnterNewRideLandmarks) or a street address (0); a dropoff may also be as directed (3).
 * The current location comes in and the chosen one goes back under JobLocationType, AirportCode
 * and AirportName, LandmarkId and LandmarkName, or StreetNo, StreetName, City, State and
 * PostalCode.
 */
public class JobNewRidePickupDropoffListActivity extends PopupActivity
{
	/**
	 * These values go back as JobLocationType.
	 */
	static final int TYPE_ADDRESS = 0, TYPE_AIRPORT = 1, TYPE_LANDMARK = 2, TYPE_AS_DIRECTED = 3;

	TextView txvHeading;
	Button btnAirport, btnLandmark, btnAddress, btnAsDirected, btnDone, btnCancel;
	ListView lstvPlaces;
	LinearLayout llAddress;
	EditText txeStreetNo, txeStreetName, txeCity, txeState, txePostalCode;
	/**
	 * Defaults to the pickup code.
	 */
	int iRequestCode = 8032;
	int iLocationType = TYPE_ADDRESS;
	/**
	 * The current airport and landmark decide which row ShowType checks.
	 */
	String sAirportCode = "";
	int iLandmarkId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			if (!General.isTablet(this)) {
				super.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobnewridepickupdropofflist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnAirport = (Button) findViewById(R.id.btnAirport);
			btnLandmark = (Button) findViewById(R.id.btnLandmark);
			btnAddress = (Button) findViewById(R.id.btnAddress);
			btnAsDirected = (Button) findViewById(R.id.btnAsDirected);
			btnDone = (Button) findViewById(R.id.btnDone);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			lstvPlaces = (ListView) findViewById(R.id.lstvPlaces);
			llAddress = (LinearLayout) findViewById(R.id.llAddress);
			txeStreetNo = (EditText) findViewById(R.id.txeStreetNo);
			txeStreetName = (EditText) findViewById(R.id.txeStreetName);
			txeCity = (EditText) findViewById(R.id.txeCity);
			txeState = (EditText) findViewById(R.id.txeState);
			txePostalCode = (EditText) findViewById(R.id.txePostalCode);

			Bundle extras = getIntent().getExtras();
			// Extras are required here: a null bundle throws, and the catch below skips the rest
			// of the setup.
			iRequestCode = extras.getInt("RequestCode", 8032);
			iLocationType = extras.getInt("JobLocationType", TYPE_ADDRESS);
			sAirportCode = extras.getString("AirportCode", "");
			iLandmarkId = extras.getInt("LandmarkId", 0);
			txeStreetNo.setText(extras.getString("StreetNo", ""));
			txeStreetName.setText(extras.getString("StreetName", ""));
			txeCity.setText(extras.getString("City", ""));
			txeState.setText(extras.getString("State", ""));
			txePostalCode.setText(extras.getString("PostalCode", ""));

			// Any request code other than 8033 is treated as a pickup.
			boolean blIsDropoff = iRequestCode == 8033;
			txvHeading.setText(getString(blIsDropoff ? R.string.title_new_ride_dropoff_loacation : R.string.title_new_ride_pickup_loacation));
			// Only a dropoff can be left as directed.
			btnAsDirected.setVisibility(blIsDropoff ? View.VISIBLE : View.GONE);
			// An incoming as-directed type on a pickup falls back to the address form.
			if (!blIsDropoff && iLocationType == TYPE_AS_DIRECTED) {
				iLocationType = TYPE_ADDRESS;
			}

			attachEvents();
			ShowType(iLocationType);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void attachEvents()
	{
		btnAirport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowType(TYPE_AIRPORT);
			}
		});
		btnLandmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowType(TYPE_LANDMARK);
			}
		});
		btnAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowType(TYPE_ADDRESS);
			}
		});
		btnAsDirected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("JobLocationType", TYPE_AS_DIRECTED);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DoneAddress();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lstvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list is visible only for airports and landmarks, so iLocationType is one of
				// those two here.
				intent.putExtra("JobLocationType", iLocationType);
				if (iLocationType == TYPE_AIRPORT) {
					// The position indexes the shared list directly, in the order ShowType built
					// the labels.
					EnterNewRideAirport airport = General.EnterNewRideAirports.get(position);
					intent.putExtra("AirportCode", airport.AirportCode);
					intent.putExtra("AirportName", airport.AirportName);
				} else {
					EnterNewRideLandmark landmark = General.EnterNewRideLandmarks.get(position);
					intent.putExtra("LandmarkId", landmark.LandmarkId);
					intent.putExtra("LandmarkName", landmark.LandmarkName);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Airports and landmarks show as a list with the current one checked; an address shows the
	 * address fields and the Done button.
	 */
	private void ShowType(int iType)
	{
		try {
			iLocationType = iType;
			// Both TYPE_ADDRESS and TYPE_AS_DIRECTED show the address form; an incoming
			// as-directed dropoff therefore opens on the form, and Done returns it as an address.
			boolean blIsList = iType == TYPE_AIRPORT || iType == TYPE_LANDMARK;
			lstvPlaces.setVisibility(blIsList ? View.VISIBLE : View.GONE);
			llAddress.setVisibility(blIsList ? View.GONE : View.VISIBLE);
			btnDone.setVisibility(blIsList ? View.GONE : View.VISIBLE);
			if (!blIsList) {
				return;
			}

			// The adapter is rebuilt on each switch, so it always matches the kind just chosen.
			ArrayList<String> listLabels = new ArrayList<String>();
			int iSelected = -1;
			if (iType == TYPE_AIRPORT) {
				for (int i = 0; i < General.EnterNewRideAirports.size(); i++) {
					EnterNewRideAirport airport = General.EnterNewRideAirports.get(i);
					listLabels.add(airport.AirportCode + " - " + airport.AirportName);
					if (airport.AirportCode.equals(sAirportCode)) iSelected = i;
				}
			} else {
				for (int i = 0; i < General.EnterNewRideLandmarks.size(); i++) {
					EnterNewRideLandmark landmark = General.EnterNewRideLandmarks.get(i);
					listLabels.add(landmark.LandmarkName);
					// iLandmarkId defaults to 0, so with no current landmark only a landmark whose
					// id is 0 gets checked.
					if (landmark.LandmarkId == iLandmarkId) iSelected = i;
				}
			}
			lstvPlaces.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lstvPlaces.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, listLabels));
			if (iSelected >= 0) {
				lstvPlaces.setItemChecked(iSelected, true);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void DoneAddress()
	{
		try {
			// Street name and city are required; number, state and postal code may be empty. A
			// city with no street name is refused and the screen stays open.
			if (txeStreetName.getText().toString().trim().length() == 0 || txeCity.getText().toString().trim().length() == 0) {
				General.ShowMessage(this, txvHeading.getText().toString(), getString(R.string.alert_new_ride_address_required));
				return;
			}
			Intent intent = new Intent();
			// Always an address, even when the form was opened for an as-directed dropoff.
			intent.putExtra("JobLocationType", TYPE_ADDRESS);
			intent.putExtra("StreetNo", txeStreetNo.getText().toString().trim());
			intent.putExtra("StreetName", txeStreetName.getText().toString().trim());
			intent.putExtra("City", txeCity.getText().toString().trim());
			intent.putExtra("State", txeState.getText().toString().trim());
			intent.putExtra("PostalCode", txePostalCode.getText().toString().trim());
			// The keyboard is hidden before the popup closes.
			General.HideKeyboard(this, this);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		// Paired with the assignment in onResume, which registers this screen again when it
		// returns.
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
