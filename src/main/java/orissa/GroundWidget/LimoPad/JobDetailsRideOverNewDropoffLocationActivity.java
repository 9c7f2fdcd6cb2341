/*
 * Lets a driver replace a job's drop-off location with either a street address or an airport with
 * airline and flight, and hands the choice back to the calling screen as result extras. onCreate
 * loads the JobLocation passed in the intent and fills the matching tab. It then starts the map,
 * whose readiness reverse-geocodes the session's current location and copies it into the address
 * fields. Address text can also be typed or picked from Places autocomplete, which
 * GooglePlaceDownloadTask resolves into separate fields. SaveClick validates and geocodes the
 * entry, showDialogForNewDropoffLocation asks for confirmation when it lies more than a mile from
 * the current location, and setResult(boolean) packs the fields into the result intent and
 * finishes.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;

/**
 * Every input path (tabs, autocomplete, Copy, airport and airline pickers) writes into the single
 * JobLocation field location. Its JobLocationType, 0 for an address and 1 for an airport, decides
 * which fields SaveClick validates and which extras setResult returns.
 */
public class JobDetailsRideOverNewDropoffLocationActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Stays null until onMapReady delivers the map; onDestroy clears it again.
     * AsyncProcessPlotAddress draws on it, so plotting before the map is ready fails inside that
     * task's catch.
     */
    GoogleMap googleMap;
    TextView txvHeading, tvAirport, tvAirline, tvFlightNumber, txvEmptyAirports, txvCurrentLocation;
    EditText txeBuilding, txeStreet, txeCity, txeState, txeZipCode;
    Button btnCancel, btnSave, btnCopy;
    LinearLayout llAddress;
    RelativeLayout rlJobNewRidePickupDropoffList;
    RelativeLayout llMap = null;
    LinearLayout llAirportRow = null;
    LinearLayout llAirlineRow = null;
    TabHost tabHost;
    AutoCompleteTextView etPlacesAddress;

    /**
     * This default is replaced by the caller's JobLocation in onCreate. If the extras are missing,
     * this default is kept with type 0, so the screen opens on the address tab with empty fields.
     */
    JobLocation location = new JobLocation();
    String sName = "";
    Drawable drawable = null;
    /**
     * Written on a background thread by AsyncProcessShowAddress and read on the UI thread by
     * CopyClick and setResult. It stays null until reverse geocoding or the session cache supplies
     * an address.
     */
    Address addressCurrent = null;
    private boolean  blAsDirected= false ;
    /**
     * Read only by onEditorActionListener; while true, every editor action on the autocomplete
     * field is consumed.
     */
    private boolean isBlockRepeatInput = false;

    /**
     * The order of steps matters. The theme must be set before super.onCreate and the window
     * feature before setContentView. FindAllControls must run before attachEvents and before the
     * extras are read, because both use the views it looks up.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        try {

            // Phones get MyTheme; tablets keep the default theme and are sized as a popup by
            // SetHeightWidth.
            if (!General.isTablet(JobDetailsRideOverNewDropoffLocationActivity.this)) {
                super.setTheme(R.style.MyTheme);
            }
            super.onCreate(savedInstanceState);
            super.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            super.setContentView(R.layout.jobdetailsrideovernewdropofflocation);
            SetHeightWidth();

            // Runs before FindAllControls, which already reads General.session.providerSettings to
            // decide whether typed entry is allowed.
            General.RestoreSession(this, this.getApplication(), true);

            // Walks the whole layout so that touching anything other than a text box hides the
            // soft keyboard.
            setupUI(JobDetailsRideOverNewDropoffLocationActivity.this.findViewById(R.id.rlJobNewRidePickupDropoffList));

            FindAllControls();
            attachEvents();
            setUpMapIfNeeded();
            // Starts as an address until the caller's location is loaded below.
            location.JobLocationType = 0;

            Intent i = getIntent();
            Bundle extras = i.getExtras();

            txvHeading.setTextColor(getResources().getColor(R.color.color_white));
            txvHeading.setText(getString(R.string.title_new_ride_dropoff_loacation));

                // A missing extras bundle makes getBundle throw; the catch reports it and leaves
                // the default address-typed location with empty fields.
                try {
                    extras = extras.getBundle("JobLocationBundle");
                    location = (JobLocation) extras.get("JobLocation");
                    // An airport keeps its type; any other location is edited as an address.
                    if (location.JobLocationType != 1) location.JobLocationType = 0;

                    // Switching to tab 1 fires the onTabChanged listener that attachEvents has
                    // already installed, which sets the type to 1 again and repaints the tab
                    // colours.
                    if (location.JobLocationType == 1) {
                        tabHost.setCurrentTab(1);

                        // Shown as "CODE - Description", the exact form SaveClick later splits on
                        // " - " to recover the code and the description.
                        tvAirport.setText(location.DispatchZoneCode + " - " + location.DispatchZoneDesc);
                        tvAirline.setText(location.FlightAirlinePK);
                        tvFlightNumber.setText(location.FlightNo);
                    } else {
                        tabHost.setCurrentTab(0);
                        txeBuilding.setText(location.StreetNo);
                        txeStreet.setText(location.StreetName);
                        txeCity.setText(location.City);
                        txeState.setText(location.State);
                        txeZipCode.setText(location.ZipCode);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

            General.setupUI(rlJobNewRidePickupDropoffList, this);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Function to load map. If map is not created it will create it for you
     */
    private void setUpMapIfNeeded() {
        // On the first call googleMap is null, so the map is only requested and onMapReady does
        // the set-up. The else branch repeats the same set-up if the method is called again once a
        // map exists.
        try {
            // Do a null check to confirm that we have not already instantiated the map.
            if (googleMap == null) {
                // Try to obtain the map from the SupportMapFragment.
                ((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMapAsync(this);
            } else {
                // The Map is verified. It is now safe to manipulate the map.
                googleMap.setMyLocationEnabled(true);
                // The tapped point arg0 is ignored; a tap re-plots and re-geocodes the session's
                // current location, which also re-runs the automatic Copy into the address fields.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                    @Override
                    public void onMapClick(LatLng arg0) {
                        ShowAddress(General.session.currentLocation);
                    }
                });
                ShowAddress(General.session.currentLocation);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Stores the map, then enables the my-location layer, installs the same tap handler and shows
     * the current location at once. googleMap must be assigned first because ShowAddress starts
     * AsyncProcessPlotAddress, which adds a marker to it.
     */
    @Override
    public void onMapReady(GoogleMap pGoogleMap) {
        googleMap = pGoogleMap;
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                ShowAddress(General.session.currentLocation);
            }
        });
        ShowAddress(General.session.currentLocation);
    }

    /**
     * On tablets only, lays the window out as a dialog popup and removes the dimming behind it. It
     * runs at creation and again on every configuration change, because rotation changes the size
     * the popup must fit.
     */
    public void SetHeightWidth() {
        try {
            if (General.isTablet(this)) {
                General.setDialogPopupLayout(this, this.getWindow());
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetHeightWidth();
    }

    /**
     * Paints every tab with the shaded background and grey title, then overrides the selected tab
     * with a sky-blue background and white title. It is called after the tabs are built and on
     * every tab change, so only the current tab stands out.
     */
    public void setTabColor(final Activity activity, TabHost tabhost) {

        try {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                // setBackground exists from API 16; older platforms need the deprecated
                // setBackgroundDrawable.
                if (General.SDK >= 16)
                    tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
                else
                    tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));

                TextView tvTab = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                tvTab.setTextColor(Color.parseColor("#575757"));
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.text_view_size_tabs_flight_check));
                // A failure here is swallowed, so one tab's title styling cannot stop the loop
                // from styling the rest.
                try {
                    tvTab.setAllCaps(false);
                } catch (Exception ex) {

                }
            }
            if (General.SDK >= 16)
                tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
            else
                tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));

            TextView currentTV = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
            currentTV.setTextColor(getResources().getColor(android.R.color.white));
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    /**
     * Loads the yellow pushpin into drawable; the map marker itself builds its icon from the same
     * resource id directly.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            drawable = (Drawable) this.getResources().getDrawable(R.drawable.icopushpinyellow);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Persists the shared session each time the screen leaves view, including any session data
     * changed while it was open.
     */
    @Override
    protected void onStop() {
        super.onStop();
        General.SaveSession(General.session, this);
    }

    /**
     * Clears the markers and drops the map reference before super.onDestroy; failures are only
     * logged so teardown continues.
     */
    @Override
    protected void onDestroy() {
        General.clearReferences(this);
        try {
            if (googleMap != null) {
                googleMap.clear();
                googleMap = null;
            }
        } catch (Exception exCatch) {
            General.LogError(exCatch);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        General.clearReferences(this);
        super.onPause();
    }

    /**
     * Looks up the views and wires the airport and airline rows, the map container tap, the
     * autocomplete field and the two tabs. It must run before attachEvents, which dereferences
     * btnSave, btnCancel, btnCopy and tabHost without null checks.
     */
    private void FindAllControls() {

        try {
            rlJobNewRidePickupDropoffList = (RelativeLayout) findViewById(R.id.rlJobNewRidePickupDropoffList);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnSave = (Button) findViewById(R.id.btnSave);

            txvHeading = (TextView) findViewById(R.id.txvHeading);

            txvEmptyAirports = (TextView) findViewById(R.id.txvEmptyAirports);

            llAddress = (LinearLayout) findViewById(R.id.llAddress);

            txeBuilding = (EditText) findViewById(R.id.txeBuilding);
            txeStreet = (EditText) findViewById(R.id.txeStreet);
            txeCity = (EditText) findViewById(R.id.txeCity);
            txeState = (EditText) findViewById(R.id.txeState);
            txeZipCode = (EditText) findViewById(R.id.txeZipCode);

            tvAirport = (TextView) findViewById(R.id.tvAirport);
            tvAirline = (TextView) findViewById(R.id.tvAirline);
            tvFlightNumber = (TextView) findViewById(R.id.tvFlightNumber);

            llAirportRow = (LinearLayout) findViewById(R.id.llAirportRow);
            llAirportRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AirportClick(v);
                }
            });
            llAirlineRow = (LinearLayout) findViewById(R.id.llAirlineRow);
            llAirlineRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AirlineClick(v);
                }
            });

            llMap = (RelativeLayout) findViewById(R.id.llMap);
            llMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Map Clickled 2", String.valueOf(v.getId()));
                    ShowAddress(General.session.currentLocation);
                }
            });
            btnCopy = (Button) findViewById(R.id.btnCopy);
            txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);

            // Copy stays hidden until AsyncProcessShowAddress finds a current address to copy.
            btnCopy.setVisibility(View.INVISIBLE);

            etPlacesAddress = (AutoCompleteTextView) findViewById(R.id.etPlacesAddress);


            // When the IS_ETG resource is true or the provider setting forces the current
            // location, typed entry is shut off. The autocomplete box is hidden and every address
            // field is disabled, so only the reverse-geocoded current address copied in by
            // CopyClick can be saved.
            if (getResources().getBoolean(R.bool.IS_ETG) || General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
                etPlacesAddress.setVisibility(View.GONE);
                txeBuilding.setEnabled(false);
                txeStreet.setEnabled(false);
                txeCity.setEnabled(false);
                txeState.setEnabled(false);
                txeZipCode.setEnabled(false);
            }

            // autoCompleteListClick looks up General.JsonPredictions by the clicked row's
            // position, so the adapter's rows and that list must stay in the same order.
            etPlacesAddress.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item));
            etPlacesAddress.setOnEditorActionListener(onEditorActionListener);
            etPlacesAddress.setOnFocusChangeListener(onFocusListener);
            etPlacesAddress.setOnItemClickListener(autoCompleteListClick);

            etPlacesAddress.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            // Tab 0 holds the address form and tab 1 the airport form. Each tab's tag is its
            // localized title string, which onTabChanged compares against the airport title to set
            // the location type.
            tabHost = (TabHost) findViewById(R.id.tabHost);
            if (tabHost != null) {
                tabHost.setup();

                TabHost.TabSpec spec;

                spec = tabHost.newTabSpec(getString(R.string.title_new_ride_address));
                spec.setIndicator(getString(R.string.title_new_ride_address), getResources().getDrawable(R.drawable.imgtabhome));
                spec.setContent(R.id.tabAddress);
                tabHost.addTab(spec);

                spec = tabHost.newTabSpec(getString(R.string.title_new_ride_airport));
                spec.setIndicator(getString(R.string.title_new_ride_airport), getResources().getDrawable(R.drawable.imgtabairport));
                spec.setContent(R.id.tabAirports);
                tabHost.addTab(spec);

                // In the forced mode both tab headers are hidden and the content padding is
                // removed, leaving only the address form. The airport tab can no longer be chosen,
                // and SaveClick also treats this mode as an address whatever the type says.
                if (getResources().getBoolean(R.bool.IS_ETG) || General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
                    tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
                    tabHost.getTabContentView().getChildAt(0).setPadding(0, 0, 0, 0);

                    tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
                }

                setTabColor(this, tabHost);
            }


        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Attaches the button and tab-change handlers; it needs FindAllControls to have run first,
     * because an unset control throws and lands in the catch, which shows the error.
     */
    private void attachEvents() {
        try {
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveClick(v);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CancelClick(v);
                }
            });

            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CopyClick(v);
                }
            });
                // The type follows the selected tab: the airport title tag gives 1 and any other
                // tag gives 0, so switching tabs decides which branch SaveClick takes.
                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {

                        if (tabId.equals(getString(R.string.title_new_ride_airport))) {
                            location.JobLocationType = 1;
                        } else {
                            location.JobLocationType = 0;
                        }
                        setTabColor(JobDetailsRideOverNewDropoffLocationActivity.this, tabHost);
                    }
                });
        } catch (Exception e) {
            General.SendError(e);
            if (null != e) {
                General.ShowMessage(this, "Error", e.getMessage());
            }
        }
    }

    private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Turns a picked suggestion into a Places Details request. It takes place_id and description
     * from General.JsonPredictions at the same position, builds the details URL with the session's
     * Places key, and hands the url, description and picked text to GooglePlaceDownloadTask.
     */
    private AdapterView.OnItemClickListener autoCompleteListClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String sLoc = (String) adapterView.getItemAtPosition(position);

            // An empty suggestion only shows a message; no request is made.
            if (sLoc == null || sLoc.equals("")) {
                General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this, "No Location Entered", "No location is entered");
            } else {
                String reference = "";
                String description = "";
                try {
                    // If either lookup fails, the empty default stays and the request below still
                    // goes out with that value.
                    reference = General.JsonPredictions.get(position).getString("place_id");
                    description = General.JsonPredictions.get(position).getString("description");
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }
                // The fields parameter limits the response to address components, formatted
                // address, geometry, name and types, which is everything onPostExecute reads.
                String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + reference
                        + "&fields=address_component,formatted_address,geometry,name,types&key="
                        + General.session.GooglePlacesApiKey;
                // The API key is masked before logging
                if (General.isDebugging)
                    Log.e("Google_URL - Places", url.replaceAll("key=[^&]*", "key=***"));
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("url", url);
                    jsonData.put("description", description);
                    jsonData.put("locationName", sLoc);
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }

                if (General.isDebugging)
                    Log.v("autoCompleteListClick", "url is: " + url.replaceAll("key=[^&]*", "key=***"));
                GooglePlaceDownloadTask googlePlaceDownloadTask = new GooglePlaceDownloadTask();
                // The thread-pool executor lets this download run alongside the other AsyncTasks
                // instead of queuing behind them on the default serial executor.
                googlePlaceDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsonData);
            }
        }
    };

    /**
     * Fetches the Places Details "result" object off the UI thread, then on the UI thread puts the
     * picked text into the search box and splits address_components into building number, street,
     * city, state and postal code for both the form fields and location. The coordinates are
     * parsed into geoCoordinate but not copied into location; the coordinate used on save comes
     * from the geocoding done in SaveClick.
     */
    private class GooglePlaceDownloadTask extends AsyncTask<JSONObject, Integer, JSONObject> {
        JSONObject data = null;
        String locationName = "";
        /**
         * Filled from result.geometry.location in onPostExecute.
         */
        GeoCoordinate geoCoordinate = new GeoCoordinate();

        // Downloading data in non-ui thread
        @Override
        protected JSONObject doInBackground(JSONObject... url) {
            try {
                data = downloadUrl(url[0].getString("url"));
                locationName = url[0].getString("locationName");
            } catch (Exception e) {
                General.SendError(e);
                if (General.isDebugging) Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(JSONObject result) {
            // A null result, from a network failure, a parse error or a response without a
            // "result" key, only shows the not-found message and leaves the fields untouched.
            if (result != null) {
                String locationName = "";

                JSONArray jAddressResults = null;
                try {
                    locationName = this.locationName;
                    // The picked suggestion text is used first; formatted_address is the fallback
                    // when no text was passed in.
                    if (locationName == null || locationName == "") {
                        locationName = result.getString("formatted_address");
                    }

                    jAddressResults = result.getJSONArray("address_components");

                    etPlacesAddress.setText(locationName);
                    // From here locationName holds the place's name, which is used only by the
                    // debug log after the loop.
                    locationName = result.getString("name");

                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                    // On any JSON failure above, jAddressResults can still be null, in which case
                    // the component loop below is skipped.
                    locationName = "";
                }
                String buildingNum = "";
                String streetName = "";
                String city = "";
                String state = "";
                String country = "";
                String postal_code = "";
                String coordinate_latitude = "";
                String coordinate_longitude = "";

                try {
                    JSONObject jGeometryResults = result.getJSONObject("geometry");
                    JSONObject jLatLngResults = jGeometryResults.getJSONObject("location");

                    // optString yields an empty string instead of throwing when lat or lng is
                    // absent.
                    coordinate_latitude = jLatLngResults.optString("lat");
                    coordinate_longitude = jLatLngResults.optString("lng");
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }
                geoCoordinate.Latitude = Double.parseDouble(coordinate_latitude);
                geoCoordinate.Longitude = Double.parseDouble(coordinate_longitude);

                if (jAddressResults != null) {
                    // Each component is classified only by the first entry of its types array. For
                    // example, a component typed ["locality","political"] fills city, while one
                    // typed ["political","sublocality"] matches no branch and is ignored.
                    for (int i = 0; i < jAddressResults.length(); i++) {

                        String start_type = "";
                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            General.SendError(e);
                            if (General.isDebugging) e.printStackTrace();
                        }
                        if (start_type.compareTo("street_number") == 0) {
                            try {
                                // short_name is used for the street number, state, country and
                                // postal code, and long_name for the street and city. A state
                                // therefore arrives in its abbreviated form.
                                buildingNum = ((JSONObject) jAddressResults.get(i)).getString("short_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }

                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if (General.isDebugging) e.printStackTrace();
                        }
                        if (start_type.compareTo("route") == 0) {
                            try {
                                streetName = ((JSONObject) jAddressResults.get(i)).getString("long_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }

                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if (General.isDebugging) e.printStackTrace();
                        }
                        // City can come from neighborhood, locality or sublocality_level_1, and
                        // each later match overwrites the earlier one. If a neighborhood precedes
                        // a locality in the array, the locality ends up as the city.
                        if (start_type.compareTo("neighborhood") == 0) {
                            try {
                                city = ((JSONObject) jAddressResults.get(i)).getString("long_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        } else if (start_type.compareTo("locality") == 0) {
                            try {
                                city = ((JSONObject) jAddressResults.get(i)).getString("long_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        } else if (start_type.compareTo("sublocality_level_1") == 0) {
                            try {
                                city = ((JSONObject) jAddressResults.get(i)).getString("long_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }

                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if (General.isDebugging) e.printStackTrace();
                        }
                        if (start_type.compareTo("administrative_area_level_1") == 0) {
                            try {
                                state = ((JSONObject) jAddressResults.get(i)).getString("short_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }

                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if (General.isDebugging) e.printStackTrace();
                        }
                        // The country is parsed but only logged; the CountryCode extra returned by
                        // setResult comes from addressCurrent instead.
                        if (start_type.compareTo("country") == 0) {
                            try {
                                country = ((JSONObject) jAddressResults.get(i)).getString("short_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }

                        try {
                            start_type = ((JSONArray) (((JSONObject) jAddressResults.get(i)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if (General.isDebugging) e.printStackTrace();
                        }
                        if (start_type.compareTo("postal_code") == 0) {
                            try {
                                postal_code = ((JSONObject) jAddressResults.get(i)).getString("short_name");
                            } catch (JSONException ex) {
                                if (General.isDebugging) ex.printStackTrace();
                            }
                        }
                    }
                }
                if (General.isDebugging) Log.e("PlacesAPI Landmark", locationName);
                if (General.isDebugging) Log.e("PlacesAPI buildingNum", buildingNum);
                if (General.isDebugging) Log.e("PlacesAPI streetName", streetName);
                if (General.isDebugging) Log.e("PlacesAPI city", city);
                if (General.isDebugging) Log.e("PlacesAPI state", state);
                if (General.isDebugging) Log.e("PlacesAPI country", country);
                if (General.isDebugging) Log.e("PlacesAPI postal_code", postal_code);

                // The fields and location are updated together; SaveClick re-reads the fields
                // anyway, so a driver's edits after this point still win.
                txeBuilding.setText(buildingNum);
                location.StreetNo = buildingNum;
                txeStreet.setText(streetName);
                location.StreetName = streetName;
                txeCity.setText(city);
                location.City = city;
                txeState.setText(state);
                location.State = state;
                txeZipCode.setText(postal_code);
                location.ZipCode = postal_code;
            } else {
                General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this, "Could not find location", "No location information could be found for the entered address, please try another address.");
            }
        }
    }

    /**
     * Performs a blocking GET, reads the whole body line by line and returns the object under the
     * top-level "result" key. Any failure, including a missing "result", is reported and yields
     * null. It does network I/O, so it must only be called off the UI thread, as
     * GooglePlaceDownloadTask does.
     */
    private JSONObject downloadUrl(String strUrl) throws IOException {
        JSONObject jObject = null;
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {

            URL url = new URL(strUrl);
            // The API key is masked before logging
            if (General.isDebugging) Log.e("DownloadURL URL", strUrl.replaceAll("key=[^&]*", "key=***"));
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(
                    new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops the line breaks, which does not matter for parsing JSON.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            String data = sb.toString();
            JSONObject json = new JSONObject(data);
            // getString on a nested object returns its JSON text, which is parsed again into a
            // standalone JSONObject.
            jObject = new JSONObject(json.getString("result"));

            br.close();

        } catch (Exception e) {
            General.SendError(e);
            if (General.isDebugging) {
                if (null != e) {
                    Log.d("Error downloading url", e.toString());
                }
            }
        } finally {
            // Closing and disconnecting in finally runs on failure too; an IOException from close
            // propagates to the caller, where doInBackground's catch handles it.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return jObject;
    }

    /**
     * false returns RESULT_CANCELED with no data. true returns RESULT_OK with the extras for the
     * current type plus the coordinate. Either way the keyboard is hidden first and the activity
     * finishes.
     */
    private void setResult(boolean Result) {
        General.HideKeyboard(btnCancel.getContext(), this);

        try {
            if (!Result) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                Intent output = new Intent();
                // The caller reads JobLocationType to know which group of extras below is present.
                output.putExtra("JobLocationType", location.JobLocationType);
                if (location.JobLocationType == 1) {
                    output.putExtra("AirportCode", location.DispatchZoneCode);
                    output.putExtra("AirportName", location.DispatchZoneDesc);
                    output.putExtra("FlightAirlinePK", location.FlightAirlinePK);
                    output.putExtra("FlightNo", location.FlightNo);
                } else {
                    output.putExtra("StreetNo", location.StreetNo);
                    output.putExtra("StreetName", location.StreetName);
                    output.putExtra("City", location.City);
                    output.putExtra("State", location.State);
                    output.putExtra("PostalCode", location.ZipCode);
                    // The country code belongs to the reverse-geocoded current address, not to the
                    // typed address, and is null until that lookup has succeeded.
                    output.putExtra("CountryCode", addressCurrent != null ? addressCurrent.getCountryCode() : null);
                }
                // Set by showDialogForNewDropoffLocation just before this call, or still the
                // caller's value when the background geocoder could not be started.
                output.putExtra("Coordinate", location.Coordinate);
                setResult(RESULT_OK, output);
            }
            finish();
        } catch (Exception e) {
            General.SendError(e);
            if (null != e) {
                General.ShowMessage(this, "Error", e.getMessage());
            }
        }
    }

    /**
     * On the address path City and State are required. It builds a one-line address, geocodes it
     * with the platform Geocoder, and falls back to AsyncProcessGetLatLongFromAddress when that
     * finds nothing. On the airport path it needs airport text, splits out the code and
     * description, and takes the coordinate of the matching session airport. Both paths end in
     * showDialogForNewDropoffLocation, which decides whether to confirm before returning.
     */
    public void SaveClick(View v) {
        try {
            // In the forced current-location mode the address branch is always taken, whatever the
            // type says.
            if (location.JobLocationType == 0 || getResources().getBoolean(R.bool.IS_ETG) || General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
                if (txeCity.getText().length() == 0) {
                    General.ShowMessage(this, txvHeading.getText().toString(), "Please enter City.");
                    txeCity.requestFocus();
                } else if (txeState.getText().length() == 0) {
                    General.ShowMessage(this, txvHeading.getText().toString(), "Please enter State.");
                    txeState.requestFocus();
                } else {
                    location.StreetNo = txeBuilding.getText().toString();
                    location.StreetName = txeStreet.getText().toString();
                    location.City = txeCity.getText().toString();
                    location.State = txeState.getText().toString();
                    location.ZipCode = txeZipCode.getText().toString();

                    // Non-empty parts are joined in order. For example, StreetNo "12", StreetName
                    // "Main St", City "Springfield", State "IL" and an empty zip give "12 Main St,
                    // Springfield, IL".
                    String subAddress = "";
                    if (location.StreetNo.length() > 0) {
                        subAddress += location.StreetNo;
                    }
                    if (location.StreetName.length() > 0) {
                        if (subAddress.length() > 0)   subAddress += " ";
                        subAddress += location.StreetName;
                    }
                    if (location.City.length() > 0) {
                        if (subAddress.length() > 0)   subAddress += ", ";
                        subAddress += location.City;
                    }
                    if (location.State.length() > 0) {
                        if (subAddress.length() > 0)   subAddress += ", ";
                        subAddress += location.State;
                    }
                    if (location.ZipCode.length() > 0) {
                        if (subAddress.length() > 0)   subAddress += ", ";
                        subAddress += location.ZipCode;
                    }

                    if (General.isDebugging) Log.e("Address Location", subAddress);
                    Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
                    List<Address> address = null;
                    try {
                        // Asks for at most one match; an IOException, such as no geocoding backend
                        // or no network, leaves address null and leads to the fallback below.
                        address = coder.getFromLocationName(subAddress, 1);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // When nothing is found, the background geocoder runs with a progress dialog.
                    // If that task cannot even be started, the save goes ahead with
                    // location.Coordinate left as it was.
                    if (address == null || address.isEmpty()) {
                        try {
                            new AsyncProcessGetLatLongFromAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, subAddress);
                        } catch (Exception ex) {
                            General.SendError(ex);
                            setResult(true);
                        }
                    } else {
                        try {
                            // The first and only match supplies the coordinate that is checked
                            // against the current location.
                            showDialogForNewDropoffLocation(new GeoCoordinate(address.get(0).getLatitude(),address.get(0).getLongitude() ));
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                }
            } else { // Airport Entered
                if (tvAirport.getText().length() == 0) {
                    General.ShowMessage(this, txvHeading.getText().toString(), "Please enter Airport.");
                } else {
                    // "JFK - John F Kennedy" splits into the code "JFK" and the description "John
                    // F Kennedy".
                    location.DispatchZoneCode = tvAirport.getText().toString().split(" - ")[0];
                    location.DispatchZoneDesc = tvAirport.getText().toString().split(" - ")[1];
                    location.FlightAirlinePK = tvAirline.getText().toString();
                    location.FlightNo = tvFlightNumber.getText().toString();
                    try {
                        // Matching is on the trimmed IATA code and stops at the first hit. If no
                        // session airport matches, nothing further happens and the screen stays
                        // open.
                        for (Airport airport : General.session.Airports) {
                            if (airport.airportCodeIATA.trim().equals(location.DispatchZoneCode.trim())) {
                                showDialogForNewDropoffLocation(airport.coordinate);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Returns RESULT_CANCELED and closes without touching the caller's location.
     */
    public void CancelClick(View v) {
        setResult(false);
    }

    /**
     * Opens the airport picker with the current airport, airline and flight texts and the row's
     * top and right edges. Request code 41 routes the picker's answer to the airport branch of
     * onActivityResult.
     */
    public void AirportClick(View v) {
        try {
            Intent i = new Intent(this, AirportListActivity.class);
            String AirportCode = tvAirport.getText().toString();
            String AirlineCode = tvAirline.getText().toString();
            String FlightNo = tvFlightNumber.getText().toString();

            i.putExtra("FlightAirportCode", AirportCode);
            i.putExtra("FlightAirlineCode", AirlineCode);
            i.putExtra("FlightNo", FlightNo);

            i.putExtra("viewTop", v.getTop());
            i.putExtra("viewRight", v.getRight());
            startActivityForResult(i, 41);

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    public void AirlineClick(View v) {
        try {
            Intent i = new Intent(this, AirlineListActivity.class);
            // The airline text is stored as "CODE - Name", so only the text before the first " - "
            // is sent; request code 42 routes the answer back.
            String AirlineCode = tvAirline.getText().toString().split(" - ")[0];
            i.putExtra("FlightAirlineCode", AirlineCode);

            i.putExtra("viewTop", v.getTop());
            i.putExtra("viewRight", v.getRight());
            startActivityForResult(i, 42);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Marks the location as an address, so SaveClick validates the address fields.
     */
    public void AddressClick(View v) {
        try {
            location.JobLocationType = 0;
        } catch (Exception e) {
            General.SendError(e);
        }
    }


    /**
     * Handles only RESULT_OK answers: 41 from the airport picker and 42 from the airline picker.
     * It writes "CODE - Name" into the row and passes the same combined text to
     * General.SaveToDevice under the key that was sent out; cancelled pickers change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((resultCode == RESULT_OK) && (requestCode == 41)) {
            try {
                Bundle bex = data.getExtras();
                String airportCode = bex.getString("FlightAirportCode").trim();

                String airportName = bex.getString("FlightAirportName").trim();
                // An empty code leaves the previous airport text in place; the same rule applies
                // to the airline below.
                if (airportCode.length() > 0) {
                    tvAirport.setText(airportCode + " - " + airportName);
                    General.SaveToDevice("FlightAirportCode", tvAirport.getText().toString());
                }

            } catch (Exception e) {
                General.SendError(e);
                if (null != e) {
                    General.ShowMessage(this, "Error", e.getMessage());
                }
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == 42)) {
            try {
                Bundle bex = data.getExtras();
                String airlineCode = bex.getString("FlightAirlineCode").trim();

                String airlineName = bex.getString("FlightAirlineName").trim();
                if (airlineCode.length() > 0) {
                    airlineCode = airlineCode + " - " + airlineName;
                    tvAirline.setText(airlineCode);
                    General.SaveToDevice("FlightAirlineCode", tvAirline.getText().toString());

                }
            } catch (Exception e) {
                General.SendError(e);
                if (null != e) {
                    General.ShowMessage(this, "Error", e.getMessage());
                }
            }
        }
    }

    /**
     * Replaces the address fields with the parts of addressCurrent. A null part leaves its field
     * empty while the matching location member keeps its earlier value. SaveClick re-reads every
     * field, so the saved address follows the fields.
     */
    public void CopyClick(View v) {
        try {
            // Before any current address is known this does nothing, and the button is still
            // hidden then.
            if (addressCurrent != null) {
                txeBuilding.setText("");
                txeStreet.setText("");
                txeCity.setText("");
                txeState.setText("");
                txeZipCode.setText("");

                if (addressCurrent.getFeatureName() != null) {
                    txeBuilding.setText(addressCurrent.getFeatureName());
					location.StreetNo = txeBuilding.getText().toString();
                }
                if (addressCurrent.getThoroughfare() != null) {
                    txeStreet.setText(addressCurrent.getThoroughfare());
					location.StreetName = txeStreet.getText().toString();
                }
                if (addressCurrent.getLocality() != null) {
                    txeCity.setText(addressCurrent.getLocality());
					location.City = txeCity.getText().toString();
                }
                if (addressCurrent.getAdminArea() != null) {
                    txeState.setText(addressCurrent.getAdminArea());
					location.State = txeState.getText().toString();
                }
                if (addressCurrent.getPostalCode() != null) {
                    txeZipCode.setText(addressCurrent.getPostalCode());
					location.ZipCode = txeZipCode.getText().toString();
                }
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * The parameter shadows the location field. It starts two tasks for the same point, one to
     * plot it on the map and one to reverse-geocode it. A null Location throws at getLatitude, and
     * the catch reports it so nothing is shown.
     */
    public void ShowAddress(Location location) {
        try {
            double lat = location.getLatitude();
            double lng = location.getLongitude();

            new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    String.valueOf(lat), String.valueOf(lng));
            new AsyncProcessShowAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    String.valueOf(lat), String.valueOf(lng));

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Parses the coordinates in the background, then on the UI thread drops a pushpin at the
     * session's current location with the current address as snippet, and animates the camera to
     * the passed point at zoom 13. Every caller in this class passes the session's current
     * location, so the marker and camera point coincide.
     */
    private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
        LatLng gpLatLng = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            if (General.isDebugging)
                Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - AsyncProcessPlotAddress");
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                double lat = Double.parseDouble(params[0]);
                double lng = Double.parseDouble(params[1]);


                gpLatLng = new LatLng(lat, lng);
            } catch (Exception exGedAdd) {
                General.SendError(exGedAdd);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // gpLatLng stays null when the strings could not be parsed, which skips both the
                // marker and the camera move.
                if (gpLatLng != null) {
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
                            .title("Current Location")
                            .snippet(General.session.currentAddress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow)));
                }
            } catch (Exception exGedAdd) {
                General.SendError(exGedAdd);
            }
            try {
                if (gpLatLng != null) {
                    CameraUpdate cp = CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
                    googleMap.animateCamera(cp);
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }
    }

    /**
     * Resolves the current address, from the session cache when present or otherwise by reverse
     * geocoding. It shows the address and, when one was found, reveals Copy and clicks it so the
     * address fields fill automatically.
     */
    private class AsyncProcessShowAddress extends AsyncTask<String, Long, Void> {
        double lat, lng;
        String sCurrentAdd = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                lat = Double.parseDouble(params[0]);
                lng = Double.parseDouble(params[1]);

                Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
                List<Address> address;

                // A cached session address is reused as is and skips the Geocoder call entirely.
                if (General.session.myCurrentAddress == null) {
                    address = coder.getFromLocation(lat, lng, 1);
                    if (address != null && address.size() > 0) {
                        addressCurrent = address.get(0);
                        // Address lines are joined with ", ". For example, lines "1 Main St" and
                        // "Springfield" give "1 Main St, Springfield". When the address has no
                        // lines the maximum index is -1 and the loop is skipped.
                        for (int index = 0; index <= addressCurrent.getMaxAddressLineIndex(); index++) {
                            sCurrentAdd += (sCurrentAdd.isEmpty() ? "" : ", ") + addressCurrent.getAddressLine(index);
                        }
                    }
                } else {
                    addressCurrent = General.session.myCurrentAddress;
                    sCurrentAdd = General.session.currentAddress;
                    if (General.isDebugging) Log.e("AddressCurrent", "Run");
                }

            } catch (Exception exGedAdd) {
                General.SendError(exGedAdd);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                // performClick runs CopyClick, which overwrites whatever was typed or loaded from
                // the caller. This happens on each ShowAddress, including the first one when the
                // map becomes ready and any later map tap.
                if (sCurrentAdd.length() > 0) {
                    txvCurrentLocation.setText(sCurrentAdd);
                    btnCopy.setVisibility(View.VISIBLE);
                    btnCopy.performClick();
                } else {
                    txvCurrentLocation.setText("");
                    btnCopy.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                General.SendError(e);
                General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this, "Error", e.getMessage());
            }
        }

    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Recurses through the whole view tree. Each non-EditText view gets a touch listener that
     * hides the keyboard and returns false, so the touch still reaches the view's own handling.
     * Any touch listener the view had before is replaced, and views added after this call are not
     * covered.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(JobDetailsRideOverNewDropoffLocationActivity.this);
                    // Returning false leaves the touch unconsumed, so buttons and rows still
                    // receive their clicks.
                    return false;
                }
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Consumes the Enter key (IME_NULL) and the search action, so neither triggers the field's
     * default handling. Every other action, such as Done, is passed on unless isBlockRepeatInput
     * is set.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
            boolean handledHere = false;
            if (isBlockRepeatInput) {
                handledHere = true;
            } else if ((actionId == EditorInfo.IME_NULL) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                handledHere = true;
            }
            return handledHere;
        }
    };

    /**
     * Decides whether the chosen point needs the driver's confirmation. Yes stores the coordinate
     * and returns RESULT_OK through setResult; No only closes the dialog and leaves the screen
     * open for changes.
     */
    public void showDialogForNewDropoffLocation(final GeoCoordinate coOrdinate){
        final Dialog dialog = General.createDialog(JobDetailsRideOverNewDropoffLocationActivity.this, R.layout.customdialogview);

        // The provider string only labels this Location, which exists just to hold the coordinate
        // for distanceTo.
        Location myLocation = new Location("fused");
        TextView textview_dialog_title = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        textview_dialog_title.setText("Warning:");
        TextView textview_dialog_text = (TextView) dialog.findViewById(R.id.textview_dialog_text);
        Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
        Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);

        button_dialog_yes.setText(getString(R.string.text_button_yes));
        button_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    location.Coordinate = coOrdinate;
                    setResult(true);
                }
                catch (Exception e2) {
                    General.SendError(e2);
                }
            }
        });
        button_dialog_no.setText(getString(R.string.text_button_no));
        button_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e2) {
                }
            }
        });
        // There are three cases. A known coordinate with an unknown current location always asks.
        // Known coordinates on both sides are compared by distance. A null coordinate stores null
        // and asks with the "may not be valid" text.
        if (coOrdinate != null) {
            if (General.session.currentLocation == null) {
                textview_dialog_text.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
                dialog.show();
            } else {
                myLocation.setLatitude(coOrdinate.Latitude);
                myLocation.setLongitude(coOrdinate.Longitude);
                // distanceTo returns metres along the ellipsoid.
                float distance = General.session.currentLocation.distanceTo(myLocation);
                String strDistance;
                // The unit setting only changes the wording: option 0 shows miles and any other
                // value shows kilometres. For example, 2500 m shows "1.55 miles" or "2.50
                // kilometres".
                if (General.session.providerSettings.DistanceDisplayUnitOption == 0) {
                    strDistance = String.format("%.2f", distance * 0.000621371) + " miles";
                } else {
                    strDistance = String.format("%.2f", distance / 1000) + " kilometres";
                }
                // The threshold is always one mile, whichever unit is displayed. 2500 m (1.55
                // miles) opens the dialog, while 1200 m (0.75 miles) is saved at once without
                // asking.
                if (distance * 0.000621371 > 1) {
                    textview_dialog_text.setText("The address you are submitting is " + strDistance + " away from your current location.\nAre you sure you want to submit this address?");
                    dialog.show();
                } else {
                    // Address is valid
                    location.Coordinate = coOrdinate;
                    setResult(true);
                }
            }
        } else {
            //ADDRESS INVALID
            location.Coordinate = coOrdinate;
            // Yes here returns the result with a null Coordinate.
            textview_dialog_text.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
            dialog.show();
        }
    }

    /**
     * Geocoding fallback used when the platform Geocoder found nothing. It calls
     * General.getLatLongFromAddress off the UI thread behind a progress dialog and passes the
     * possibly null result to showDialogForNewDropoffLocation, where null gets the "may not be
     * valid" prompt.
     */
    private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {
        GeoCoordinate constRetValue = null;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            dialog = General.showProgressDialog(JobDetailsRideOverNewDropoffLocationActivity.this, "Please wait...");
            dialog.show();
        }

        @Override
        protected GeoCoordinate doInBackground(String... params) {
            try {
                // Any failure is reported and leaves constRetValue null, which takes the same null
                // path.
                constRetValue = General.getLatLongFromAddress(JobDetailsRideOverNewDropoffLocationActivity.this, params[0]);
            } catch (Exception e) {
                General.SendError(e);
            }
            return constRetValue;
        }

        @Override
        protected void onProgressUpdate(Long... ports) {
        }

        @Override
        protected void onPostExecute(final GeoCoordinate coOrdinate) {
            try {
                showDialogForNewDropoffLocation(coOrdinate);
            } catch (Exception e) {
                General.SendError(e);
            }
            // The progress dialog closes only after the confirmation dialog is shown, or after
            // setResult has already finished the activity.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
