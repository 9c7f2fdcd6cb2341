/*
 * Lets a driver edit one job location as either a street address or an airport with flight, then
 * sends it to the dispatch server; the numeric intent action picks the pickup, drop-off or stop
 * heading. onCreate loads the JobLocation passed in the intent, fills the address or airport tab,
 * and reverse-geocodes a starting point to centre the map and show a current address. Picking a
 * Places suggestion downloads its details and fills the address fields. Save either geocodes the
 * typed address or looks up the airport's coordinate, asks for confirmation when the point is more
 * than a mile from the device, and then posts the update over SOAP. The field location is the
 * object edited throughout and is the same instance as passedJobLocation, while General.session
 * supplies settings, credentials, airports and the device position.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobLocationInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobLocationResult;

public class JobDetailsEditDropoffLocationActivity extends FragmentActivity implements
        OnMapReadyCallback {

    TextView txvHeading;
    RelativeLayout rlJobNewRidePickupDropoffList;
    RelativeLayout llMap = null;
    Button btnCopy, btnCancel, btnSave;
    TextView txvCurrentLocation, txvEmptyAirports;

    /**
    Address tab**/
    LinearLayout llAddress;
    EditText txeBuilding, txeStreet, txeCrossStreet, txeAddressLine2, txeCity, txeState, txeZipCode;

    AutoCompleteTextView etPlacesAddress;

    Spinner spinnerTripPurpose;
    TextView tvTripPurposeLabel;
    LinearLayout llTripPurpose;
    /**
    Airport tab**/
    LinearLayout llAirportRow = null;
    LinearLayout llAirlineRow = null;
    TextView tvAirport = null;
    TextView tvAirline = null;
    TextView tvFlightNumber = null;

    TabHost tabHost;
    /**
     * The JobLocation being edited. onCreate replaces this placeholder with the object from the
     * intent, so later writes here also change passedJobLocation, and AsyncProcessUpdateLocation
     * sends it as the job location point.
     */
    JobLocation location = new JobLocation();

    /**
     * Set by onMapReady and stays null until the map fragment delivers the map; onDestroy clears
     * it again.
     */
    GoogleMap googleMap;
    String sName = "";
    Drawable drawable = null;
    /**
     * Last reverse-geocoded Address, from AsyncProcessShowAddress or the session's cached one.
     * CopyClick copies its parts into the fields and does nothing while it is null.
     */
    Address addressCurrent = null;


    private boolean blAsDirected = false;
    /**
     * Parsed from the intent action in onCreate, where 1, 2 and 3 select the pickup, drop-off and
     * stop headings. An unparsable action leaves it 0, and other numbers are kept with an empty
     * heading; the value is sent as LocationPointType in the update.
     */
    private int iLocationPointType = 0;

    /**
     * The JobLocation from the intent extra LocationObject. Its CanChangeLocation and
     * CanChangeTripPurpose flags decide what the screen lets the driver edit.
     */
    private JobLocation passedJobLocation = null;

    /**
     * When true, onEditorActionListener consumes every editor action of the Places box.
     */
    private boolean isBlockRepeatInput = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            // The MyTheme style is applied only on phones. It has to be set before super.onCreate
            // so that the inflated views use it.
            if (!General.isTablet(JobDetailsEditDropoffLocationActivity.this)) {
                super.setTheme(R.style.MyTheme);
            }
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView adds content,
            // so this order must stay.
            requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
            setContentView(R.layout.jobdetailseditdropofflocation);
            // On tablets this turns the window into a dialog-style popup without the dimmed
            // background; onConfigurationChanged runs it again.
            SetHeightWidth();

            General.RestoreSession(this, getApplication(), true);

            setupUI(findViewById(R.id.rlJobNewRidePickupDropoffList));

            //Default
            location.JobLocationType = 0;
            // The caller must put a JobLocation under LocationObject. If the extras are missing,
            // the exception falls to the outer catch and is reported, and the screen is left
            // unpopulated.
            Bundle b = getIntent().getExtras();
            passedJobLocation = (JobLocation) b.get("LocationObject");
            location =passedJobLocation;
            // FindAllControls must run before attachEvents, because attachEvents sets listeners on
            // the buttons and tab host that it finds. attachEvents also reattaches the copy
            // listener that the locked mode in FindAllControls removed.
            FindAllControls();

            attachEvents();
            setUpMapIfNeeded();

            //Set Heading based on LoctaionType
            try {
                // The action string carries the location point type; for example, "2" gives 2 and
                // the drop-off heading. A non-numeric action throws here and is only logged, which
                // leaves the heading text as laid out and the type at 0.
                iLocationPointType = Integer.parseInt(getIntent().getAction());
                switch (iLocationPointType) {
                    case 1:
                        txvHeading.setText(
                                this.getString(R.string.title_new_ride_pickup_loacation));
                        break;
                    case 2:
                        txvHeading.setText(this.getString(
                                R.string.title_new_ride_dropoff_loacation));
                        break;
                    case 3:
                        txvHeading.setText(this.getString(
                                R.string.JobDetailStopBeginHeadingStopLocation));
                        break;
                    default:
                        txvHeading.setText("");
                        break;
                }
            } catch (Exception ex) {
                General.LogError(ex);
            }
            txvHeading.setTextColor(getResources().getColor(R.color.color_white));

            /**Settings Address Line**/
            try {
                // JobLocationType 1 means airport and anything else means address, matching what
                // the tab listener writes. The airport text is built as 'code - description' so
                // that SaveClick can split it back on ' - '.
                if (1 == location.JobLocationType) { //Airport
                    tabHost.setCurrentTab(1);
                    tvAirport.setText(passedJobLocation.DispatchZoneCode + " - " + passedJobLocation.DispatchZoneDesc);
                    tvAirline.setText(passedJobLocation.FlightAirlinePK);
                    tvFlightNumber.setText(passedJobLocation.FlightNo);
                } else {
                    tabHost.setCurrentTab(0); //Address Tab
                    txeBuilding.setText(passedJobLocation.StreetNo);
                    txeStreet.setText(passedJobLocation.StreetName);
                    txeCrossStreet.setText(passedJobLocation.AddressCrossStreets);
                    txeAddressLine2.setText(passedJobLocation.AddressLine2);
                    txeCity.setText(passedJobLocation.City);
                    txeState.setText(passedJobLocation.State);
                    txeZipCode.setText(passedJobLocation.ZipCode);
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }

            // In normal mode, the map and the current-address panel start from the job's own
            // coordinate. When IS_ETG or forceCurrentLocationOnEditDropoff is on, they start from
            // the device's session location instead.
            if (!getResources().getBoolean(R.bool.IS_ETG) &&
                    !General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
                Location locDropOff = new Location("fused");
                locDropOff.setLatitude(passedJobLocation.Coordinate.Latitude);
                locDropOff.setLongitude(passedJobLocation.Coordinate.Longitude);
                ShowAddress(locDropOff);
            } else {
                ShowAddress(General.session.currentLocation);
            }

            try {
                // Maps the stored TripPurpose to spinner rows (0 Blank, 1 Business, 2 Personal).
                // Stored 0 selects Business, 1 selects Personal, and anything else, such as 2,
                // selects Blank; SaveClick applies the reverse mapping.
                switch (passedJobLocation.TripPurpose) {
                    case 0:
                        spinnerTripPurpose.setSelection(1);
                        break;
                    case 1:
                        spinnerTripPurpose.setSelection(2);
                        break;
                    default:
                        spinnerTripPurpose.setSelection(0);
                        break;
                }
            } catch (Exception ex){
                General.LogError(ex);
            }
            // The spinner stays visible but locked when the job does not allow its trip purpose to
            // be changed.
            spinnerTripPurpose.setEnabled(passedJobLocation.CanChangeTripPurpose);
            General.setupUI(rlJobNewRidePickupDropoffList, this);

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Releases references and clears the map's markers before destruction. Exceptions from the map
     * are only logged, so super.onDestroy still runs.
     */
    protected void onDestroy() {
        General.clearReferences(this);
        try{
            if (googleMap != null){
                googleMap.clear();
                googleMap=null;
            }
        }
        catch(Exception ex){
            General.LogError(ex);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // General.clearReferences runs on every pause as well as on destroy.
        General.clearReferences(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Called once from onCreate, where googleMap is still null, so the normal path is the
     * asynchronous getMapAsync request answered by onMapReady. The else branch repeats
     * onMapReady's setup for a map that is already held.
     */
    private void setUpMapIfNeeded() {
        try {
            if (googleMap == null) {
                // Try to obtain google map from SupportMapFragment.
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            } else {
                googleMap.setMyLocationEnabled(true);
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    public void onMapClick(LatLng arg0) {
                        ShowAddress(General.session.currentLocation);
                    }
                });
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps the map for AsyncProcessPlotAddress and enables the my-location layer. A map tap
        // ignores the tapped point and runs ShowAddress again with the device's session location,
        // which recentres the map and refreshes the current address.
        this.googleMap = (googleMap);
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            public void onMapClick(LatLng arg0) {
                ShowAddress(General.session.currentLocation);
            }
        });
    }


    /**
     * Only tablets are changed. General.setDialogPopupLayout sizes the window as a popup, and the
     * dim-behind flag is cleared so the screen underneath is not darkened.
     */
    public void SetHeightWidth() {
        try {
            if (General.isTablet(this)) {
                General.setDialogPopupLayout(this, getWindow());
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the tablet popup sizing whenever the configuration changes.
        SetHeightWidth();
    }

    /**
     * Restyles every tab on each call. All tabs get the shaded white background and a grey,
     * non-capitalised title at the configured size. The current tab's title is then turned white,
     * and its background turns sky blue only when the location is editable and neither IS_ETG nor
     * the force flag is set. It runs after the tabs are added and again on each tab change.
     */
    public void setTabColor(Activity activity, TabHost tabhost) {
        try {
            int i = 0;
            while (i < tabhost.getTabWidget().getChildCount()) {

                //Tab backgroud image
                if (General.SDK >= 16) {
                    tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
                } else {
                    tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
                }

                //Tab Text Color
                TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                tv.setTextColor(Color.parseColor("#575757"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.text_view_size_tabs_flight_check));

                // A failure of setAllCaps is ignored, so one tab's title cannot stop the loop from
                // styling the remaining tabs.
                try {
                    tv.setAllCaps(false);
                } catch (Exception ex) {
                }
                i = i +1;
            }

            if (!getResources().getBoolean(R.bool.IS_ETG) && !General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff ) {
                if (passedJobLocation.CanChangeLocation){
                    //Highlight Tab
                    if (General.SDK >= 16) {
                        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
                    } else {
                        tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));
                    }
                }
            }

            // Highlight selected tabs Text Color
            TextView tv1 = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
            tv1.setTextColor(getResources().getColor(android.R.color.white));


        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // The yellow pushpin drawable is loaded again each time the activity starts.
            drawable = getResources().getDrawable(R.drawable.icopushpinyellow);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persists the shared session whenever the activity leaves the screen.
        General.SaveSession(General.session, JobDetailsEditDropoffLocationActivity.this);
    }

    /**
     * Looks up every view, builds the trip-purpose spinner and the two tabs, and applies the
     * read-only lock. It reads passedJobLocation, so onCreate has to assign that before calling
     * it.
     */
    private void FindAllControls() {
        try {
            rlJobNewRidePickupDropoffList = (RelativeLayout) findViewById(R.id.rlJobNewRidePickupDropoffList);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnSave = (Button) findViewById(R.id.btnSave);
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvEmptyAirports = (TextView) findViewById(R.id.txvEmptyAirports);

            spinnerTripPurpose = (Spinner) findViewById(R.id.spinnerTripPurpose);
            tvTripPurposeLabel = (TextView) findViewById(R.id.tvTripPurposeLabel);
            llTripPurpose = (LinearLayout) findViewById(R.id.llTripPurpose);

            // The trip-purpose row and its adapter exist only when the provider's
            // tripPurposeOption is 1; otherwise the spinner is left without an adapter.
            if (General.session.providerSettings.jobDetailSettings.tripPurposeOption == 1) {
                llTripPurpose.setVisibility(View.VISIBLE);

                try {
                    tvTripPurposeLabel.setText(General.session.providerSettings.jobDetailSettings.tripPurposeFieldName);
                } catch (Exception ex) {
                }

                // The row order is a contract: index 0 Blank, 1 Business and 2 Personal is what
                // onCreate's selection and SaveClick's TripPurpose mapping assume.
                final String[] listTripPurposeOptions = new String[]{"Blank", "Business", "Personal"};
                ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.jobdetails_trip_purpose_spinner_item, listTripPurposeOptions) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView tw = (TextView) view.findViewById(R.id.txvTitle);

                        // Colours each row's title by its label: grey for Blank or any unknown
                        // label, red for Business and blue for Personal.
                        switch (listTripPurposeOptions[position]){
                            case "Blank":
                                //set the color
                                tw.setTextColor(Color.GRAY);
                                break;
                            case "Personal":
                                //set the color
                                tw.setTextColor(Color.BLUE);
                                break;
                            case "Business":
                                //set the color
                                tw.setTextColor(Color.RED);
                                break;
                            default:
                                //set the color
                                tw.setTextColor(Color.GRAY);
                                break;
                        }
                        return view;
                    }
                };
                spinnerTripPurpose.setAdapter(adapter);
            }

            llAddress = (LinearLayout) findViewById(R.id.llAddress);
            txeBuilding = (EditText) findViewById(R.id.txeBuilding);
            txeStreet = (EditText) findViewById(R.id.txeStreet);
            txeAddressLine2 = (EditText) findViewById(R.id.txeAddressLine2);
            txeCrossStreet = (EditText) findViewById(R.id.txeCrossStreet);
            txeCity = (EditText) findViewById(R.id.txeCity);
            txeState = (EditText) findViewById(R.id.txeState);
            txeZipCode = (EditText) findViewById(R.id.txeZipCode);

            tvAirport= (TextView) findViewById(R.id.tvAirport);
            tvAirline= (TextView) findViewById(R.id.tvAirline);
            tvFlightNumber= (TextView) findViewById(R.id.tvFlightNumber);
            llAirportRow = (LinearLayout) findViewById(R.id.llAirportRow);
            // Tapping the airport or airline row opens the matching picker. The lock block below
            // removes these listeners when editing is not allowed.
            llAirportRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AirportClick(v);
                }
            });
            llAirlineRow = (LinearLayout) findViewById(R.id.llAirlineRow);
            llAirlineRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AirlineClick(v);
                }
            });
            llMap = (RelativeLayout) findViewById(R.id.llMap);
            // Tapping the map container recentres on the device's session location, the same as a
            // tap on the map itself.
            llMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("Map Clickled 2", String.valueOf(v.getId()));
                    ShowAddress(General.session.currentLocation);
                    }
            });

            btnCopy = (Button) findViewById(R.id.btnCopy);
            txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);

            // The copy button starts hidden. Only AsyncProcessShowAddress shows it, once a current
            // address string has been found.
            btnCopy.setVisibility(View.INVISIBLE);

            etPlacesAddress=(AutoCompleteTextView)findViewById(R.id.etPlacesAddress);
            // Suggestions come from PlacesAutoCompleteAdapter. The item listener relies on
            // General.JsonPredictions holding the matching prediction at the same position.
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


            // The tabs are added address first and airport second, so child 0 is the address tab
            // and child 1 the airport tab, as the rest of the class assumes. The tab tags are the
            // localized titles, which the tab-change listener compares against.
            tabHost = (TabHost) findViewById(R.id.tabHost);
            if (tabHost != null) {
            tabHost.setup();

            TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.title_new_ride_address));
            spec.setIndicator(getString(R.string.title_new_ride_address), getResources().getDrawable(R.drawable.imgtabhome));
            spec.setContent(R.id.tabAddress);
            tabHost.addTab(spec);

            TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.title_new_ride_airport));
            spec3.setIndicator(getString(R.string.title_new_ride_airport), getResources().getDrawable(R.drawable.imgtabairport));

            spec3.setContent(R.id.tabAirports);

            tabHost.addTab(spec3);

            //settings Lock if not allowed to edit
            if (getResources().getBoolean(R.bool.IS_ETG)
                    || General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff
                    || !passedJobLocation.CanChangeLocation){
                // Editing is locked when IS_ETG or forceCurrentLocationOnEditDropoff is set, or
                // when the job forbids location changes. In that case the search box is hidden,
                // the fields and tabs are disabled, and the picker rows and copy button are
                // detached.
                etPlacesAddress.setVisibility(View.GONE);
                txeBuilding.setEnabled(false);
                txeStreet.setEnabled(false);
                txeCity.setEnabled(false);
                txeState.setEnabled(false);
                txeZipCode.setEnabled(false);
                txeAddressLine2.setEnabled(false);
                txeCrossStreet.setEnabled(false);
                llAirlineRow.setOnClickListener(null);
                llAirportRow.setOnClickListener(null);
                tvFlightNumber.setEnabled(false);
                tvFlightNumber.setBackgroundColor(Color.TRANSPARENT);

                tabHost.getTabWidget().getChildAt(1).setEnabled(false);//airport tab disable
                tabHost.getTabWidget().getChildAt(0).setEnabled(false);//address tab disable

                btnCopy.setOnClickListener(null);
                btnCopy.setVisibility(View.INVISIBLE);
            }

            setTabColor(this, tabHost);
            }


        } catch (Exception ex) {
            General.SendError(ex);

        }
    }

    /**
     * Wires Save, Cancel and Copy to their handlers and keeps location.JobLocationType in step
     * with the visible tab. It must run after FindAllControls because it uses the views that
     * method finds.
     */
    private void attachEvents(){
        try {

            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SaveClick(v);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CancelClick(v);
                }
            });

            // Because this runs after FindAllControls, the copy listener is present even in locked
            // mode. It still copies only when the job allows location changes, and the automatic
            // copy in AsyncProcessShowAddress relies on this listener.
            btnCopy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (passedJobLocation.CanChangeLocation) {
                        CopyClick(v);
                    }
                }
            });

           final JobDetailsEditDropoffLocationActivity activity = this;
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                public void onTabChanged(String tabId) {

                    // Tabs are told apart by their tag, the localized airport title. Switching
                    // tabs therefore sets JobLocationType to 1 for airport or 0 for address, which
                    // decides what SaveClick validates and sends.
                    if (tabId.equals(JobDetailsEditDropoffLocationActivity.this.getString(R.string.title_new_ride_airport))) {
                        location.JobLocationType = 1; //Airport
                    } else { //Address
                        location.JobLocationType = 0;
                    }
                    setTabColor(activity, tabHost);
                }
            });

        }
        catch (Exception err){
            General.SendError(err);

            if(err != null ) {
                General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", err.getMessage());
            }
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            if(isBlockRepeatInput)
                return true;

            // Returning true consumes the action, so the keyboard's search or unspecified action
            // does nothing further in the Places box; other actions fall through to the default
            // handling.
            return (actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED);
        }

    };

    private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
        }};

    /**
     * Turns a chosen Places suggestion into a details request. The place_id and description are
     * read from General.JsonPredictions at the clicked position, the details URL is built with the
     * session's Places API key, and GooglePlaceDownloadTask fetches it off the UI thread.
     */
    private AdapterView.OnItemClickListener autoCompleteListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView,
                                View view,
                                int position,
                                long id) {

            String locationNameFromList = (String) adapterView.getItemAtPosition(position);

            // An empty or null suggestion shows a message and sends no request.
            if (locationNameFromList == null || locationNameFromList.equals("")) {
                General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "No Location Entered", "No location is entered");
                return;
            }


            String locationId = "";
            String DescriptionFromJson = "";
            // If the prediction lacks place_id, the error is reported and the request goes out
            // with an empty id.
            try {
                locationId = General.JsonPredictions.get(position).getString("place_id");
                DescriptionFromJson = General.JsonPredictions.get(position).getString("description");

            } catch (JSONException e) {
                General.SendError(e);
                if(General.isDebugging){
                    e.printStackTrace();
                }
            }

            // The fields parameter limits the response to address components, formatted address,
            // geometry, name and types, which covers everything onPostExecute reads.
            String sPlacesURL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + locationId + "&fields=address_component,formatted_address,geometry,name,types&key=" + General.session.GooglePlacesApiKey;

            if (General.isDebugging) {
                 // Only the part before &key= is logged, so the API key is not written to the log.
                 Log.e("Google_URL - Places", sPlacesURL.split("&key=")[0]);
             }

            // The task takes one JSONObject carrying the url, the description and the suggestion
            // text as locationName.
            JSONObject geoJson = new JSONObject();
            try {
                geoJson.put("url", sPlacesURL);
                geoJson.put("description", DescriptionFromJson);
                geoJson.put("locationName", locationNameFromList);
            } catch (JSONException e) {
                General.SendError(e);
                if(General.isDebugging){
                    e.printStackTrace();
                }
            }

            if (General.isDebugging) {
                Log.v("autoCompleteListClick", "url is: " + sPlacesURL.split("&key=")[0]);
            }
            new JobDetailsEditDropoffLocationActivity.GooglePlaceDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, geoJson);


        }
    };





   /**
    * Downloads Places Details for one suggestion and fills the address fields from it.
    * doInBackground makes the network call, and onPostExecute parses the result on the UI thread.
    * A null result, from any download or parse failure, shows the could-not-find message instead.
    */
   private class GooglePlaceDownloadTask extends AsyncTask<JSONObject, Integer, JSONObject> {
        JSONObject data = null;
        String locationName="";
        GeoCoordinate geoCoordinate = new GeoCoordinate();

        // Downloading data in non-ui thread
        @Override
        protected JSONObject doInBackground(JSONObject... url) {
            try {
                // Fetching the data from web service
                data = downloadUrl(url[0].getString("url"));
                locationName=url[0].getString("locationName");
            } catch (Exception e) {
                General.SendError(e);
                if (General.isDebugging) {
                    Log.d("Background Task", e.toString());
                }
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(JSONObject result) {
            if(result!=null) {

                JSONArray addressObj = null;

                String comment = "";

                JSONObject detail = result;

                String sLandmark = "";
                String sBuildingNumber = "";
                String sStreetName = "";
                String sCity = "";
                String sState = "";
                String sCountry = "";
                String sPostalCode = "";

                String sLattitude = "";
                String sLongitude = "";

                try {
                    // The search field shows the suggestion text the driver picked;
                    // formatted_address is used only when no name was passed.
                    if(locationName==null||locationName==""){
                        comment = detail.getString("formatted_address");
                    }
                    else
                    {
                        comment=locationName;
                    }
                    addressObj = detail.getJSONArray("address_components");
                    etPlacesAddress.setText(comment);

                    // The place name is read only for the debug log below.
                    sLandmark= detail.getString("name");

                }

                catch (JSONException e) {
                    General.SendError(e);
                    if(General.isDebugging) {
                        e.printStackTrace();
                    }
                }

                try {
                    JSONObject geometry = detail.getJSONObject("geometry");
                    JSONObject location = geometry.getJSONObject("location");
                    // optString returns the coordinates as text, and an empty string when a key is
                    // absent.
                    sLattitude = location.optString("lat");
                    sLongitude = location.optString("lng");
                }
                catch (JSONException e) {
                    General.SendError(e);
                    if(General.isDebugging){
                    e.printStackTrace();}
                }


                geoCoordinate.Latitude = Double.parseDouble(sLattitude);
                geoCoordinate.Longitude = Double.parseDouble(sLongitude);


                if(addressObj!=null) {
                    // Each component is matched only on the first entry of its types array. Street
                    // number, state, country and postal code take short_name, while route and city
                    // take long_name. City accepts neighborhood, locality or sublocality_level_1,
                    // and a later match overwrites an earlier one, so components ordered locality
                    // then neighborhood leave the neighborhood as the city.
                    for (int i1 = 0; i1 < addressObj.length(); i1++) {

                        String sAddresstype = "";
                        try {
                            // A component without types leaves sAddresstype empty, so none of the
                            // checks below match it.
                            sAddresstype = ((JSONArray) (((JSONObject)addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            General.SendError(e);
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("street_number") == 0) {
                            try {
                                sBuildingNumber = ((JSONObject)(addressObj.get(i1))).getString("short_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                         ex.printStackTrace();}
                            }
                        }

                        try {
                            // The type is read again before each check. It yields the same value
                            // each time, so every check is independent of the others.
                            sAddresstype = ((JSONArray) (((JSONObject)addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("route") == 0) {
                            try {
                                sStreetName = ((JSONObject)(addressObj.get(i1))).getString("long_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                    ex.printStackTrace();}
                            }
                        }

                        try {
                            sAddresstype = ((JSONArray) (((JSONObject)addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("neighborhood") == 0) {
                            try {
                                sCity = ((JSONObject)(addressObj.get(i1))).getString("long_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                        ex.printStackTrace();}
                            }
                        }
                        else if (sAddresstype.compareTo("locality") == 0) {
                            try {
                                sCity = ((JSONObject)(addressObj.get(i1))).getString("long_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                         ex.printStackTrace();}
                            }
                        }
                        else if (sAddresstype.compareTo("sublocality_level_1") == 0) {
                            try {
                                sCity = ((JSONObject)(addressObj.get(i1))).getString("long_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                         ex.printStackTrace();}
                            }
                        }

                        try {
                            sAddresstype = ((JSONArray) (((JSONObject) addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("administrative_area_level_1") == 0) {
                            try {
                                sState = ((JSONObject)(addressObj.get(i1))).getString("short_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                          ex.printStackTrace();}
                            }
                        }

                        try {
                            sAddresstype = ((JSONArray) (((JSONObject) addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("country") == 0) {
                            try {
                                sCountry = ((JSONObject)(addressObj.get(i1))).getString("short_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                            ex.printStackTrace();}
                            }
                        }

                        try {
                            sAddresstype = ((JSONArray) (((JSONObject) addressObj.get(i1)).get("types"))).getString(0);
                        } catch (JSONException e) {
                            if(General.isDebugging){
                                e.printStackTrace();}
                        }

                        if (sAddresstype.compareTo("postal_code") == 0) {
                            try {
                                sPostalCode = ((JSONObject)(addressObj.get(i1))).getString("short_name");
                            } catch (JSONException ex) {
                                if(General.isDebugging){
                                            ex.printStackTrace();
                                }
                            }
                        }


                    }
                }


                if(General.isDebugging) {
                    Log.e("PlacesAPI Landmark", sLandmark);
                    Log.e("PlacesAPI buildingNum", sBuildingNumber);
                    Log.e("PlacesAPI streetName", sStreetName);
                    Log.e("PlacesAPI city", sCity);
                    Log.e("PlacesAPI state", sState);
                    Log.e("PlacesAPI country", sCountry);
                    Log.e("PlacesAPI postal_code", sPostalCode);
                }

                // Each parsed value is shown in its field and mirrored into location. Parts that
                // were not found become empty strings, so they overwrite any previous entry.
                txeBuilding.setText(sBuildingNumber);
                location.StreetNo = sBuildingNumber;

                txeStreet.setText(sStreetName);
                location.StreetName = sStreetName;

                txeCity.setText(sCity);
                location.City = sCity;

                txeState.setText(sState);
                location.State = sState;

                txeZipCode.setText(sPostalCode);
                location.ZipCode = sPostalCode;

                txeCrossStreet.setText("");
                txeAddressLine2.setText("");

            } else {
                General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Could not find location","No location information could be found for the entered address, please try another address.");
            }
        }}


    /**
     * Reads the whole HTTP response into one string, parses it, and takes the result member as a
     * string to parse again, so a body of the form {"status":...,"result":{...}} yields the inner
     * object. Any failure, including a missing result member, is reported and gives null. Only
     * closing the stream in the finally block can throw IOException to the caller.
     */
    private JSONObject downloadUrl(String strUrl) throws IOException {

        JSONObject outJSON = null;

        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            if(General.isDebugging){
            Log.e("DownloadURL URL", strUrl.split("&key=")[0]);}
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br= new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb= new StringBuffer();
            String line="";
            while( ( line=br.readLine() )!=null){
                sb.append(line);
            }
            String data = sb.toString();

            JSONObject recObj=new JSONObject(data);
            String sJsonBody = recObj.getString("result");
            outJSON = new JSONObject(sJsonBody);

            br.close();

        } catch (Exception e) {
            General.SendError(e);
            if(General.isDebugging){
            Log.d("Error downloading url", e.toString());}

        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return outJSON;
    }

    /**
     * An overload taking a boolean; the calls inside pass ints, so they reach Activity.setResult
     * and do not recurse. False finishes with RESULT_CANCELED. True returns the edited values in
     * an intent: airport code, name, airline and flight for type 1, or otherwise the address parts
     * plus the current address's country code, and the coordinate in both cases.
     */
    private void setResult(boolean Result) {

        General.HideKeyboard(btnCancel.getContext(), JobDetailsEditDropoffLocationActivity.this);

        try {
            if (Result == false) {
                setResult(RESULT_CANCELED);
            } else {

                Intent intent = new Intent();
                intent.putExtra("JobLocationType", location.JobLocationType);

                if (1 == location.JobLocationType) { /// Airport selected
                    intent.putExtra("AirportCode", location.DispatchZoneCode);
                    intent.putExtra("AirportName", location.DispatchZoneDesc);
                    intent.putExtra("FlightAirlinePK", location.FlightAirlinePK);
                    intent.putExtra("FlightNo", location.FlightNo);
                } else { /// If not airport i.e Address selected
                    intent.putExtra("StreetNo", location.StreetNo);
                    intent.putExtra("StreetName", location.StreetName);
                    intent.putExtra("City", location.City);
                    intent.putExtra("State", location.State);
                    intent.putExtra("PostalCode", location.ZipCode);
                    // The country code comes from addressCurrent, which AsyncProcessShowAddress
                    // must have set. A null addressCurrent throws into the catch below, which
                    // shows the error and does not call finish.
                    intent.putExtra("CountryCode", addressCurrent.getCountryCode());
                }

                intent.putExtra("Coordinate",location.Coordinate);

                setResult(RESULT_OK, intent);
            }
            // finish runs for both outcomes, after the reply has been set.
            finish();

        } catch (Exception errParseJSON) {
            General.SendError(errParseJSON);

            if(errParseJSON != null ) {
                General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", errParseJSON.getMessage());
            }
        }
    }

    /**
     * Saves in two steps. First, when the trip-purpose row is in use, the spinner row becomes
     * TripPurpose (0 Blank to 2, 1 Business to 0, 2 Personal to 1). Then, for an address, City and
     * State are required, and the fields are copied into location and joined into one string to
     * geocode. For an airport, the code is looked up in the session's airports and that coordinate
     * goes to the distance check. showDialogForNewDropoffLocation sends the server update later.
     */
    public void SaveClick(View v) {
        try {

            if (General.session.providerSettings.jobDetailSettings.tripPurposeOption == 1) {
                switch (spinnerTripPurpose.getSelectedItemPosition()) {
                    case 0: //Blank
                        location.TripPurpose= 2;
                        break;
                    case 1: //Business
                        location.TripPurpose= 0;
                        break;
                    case 2: //Personal
                        location.TripPurpose= 1;
                        break;
                }
            }
        } catch (Exception ex){
            General.LogError(ex);
        }

        try {
            if (location.JobLocationType == 0) { //Address

                // City and State are required. Each failed check shows a message, focuses the
                // field and returns without sending anything; building, street and zip may be
                // empty.
                if (txeCity.getText().length() == 0) {
                    General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, txvHeading.getText().toString(), "Please enter City.");
                    txeCity.requestFocus();
                    return;
                }

                if (txeState.getText().length() == 0) {
                    General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, txvHeading.getText().toString(), "Please enter State.");
                    txeState.requestFocus();
                    return;
                }
                location.StreetNo = txeBuilding.getText().toString();
                location.StreetName = txeStreet.getText().toString();
                location.City = txeCity.getText().toString();
                location.State = txeState.getText().toString();
                location.ZipCode = txeZipCode.getText().toString();
                location.AddressCrossStreets = txeCrossStreet.getText().toString();
                location.AddressLine2 = txeAddressLine2.getText().toString();

                // Joins the non-empty parts, with a space between number and street and ', '
                // before each later part. With number A, street B, city C, an empty state and zip
                // D, the result is 'A B, C, D'.
                String addressContent="";
                if(location.StreetNo.length() > 0){
                    addressContent=addressContent+ location.StreetNo;
                }
                if(location.StreetName.length() > 0){
                    if (addressContent.length() > 0){
                        addressContent = addressContent + " ";
                    }
                    addressContent=addressContent+location.StreetName;
                }
                if(location.City.length() > 0){
                    if (addressContent.length() > 0){
                        addressContent = addressContent + ", ";
                    }
                    addressContent=addressContent+ location.City;
                }
                if(location.State.length() > 0){
                    if (addressContent.length() > 0){
                        addressContent = addressContent + ", ";
                    }
                    addressContent=addressContent+location.State ;
                }
                if(location.ZipCode.length() > 0){
                    if (addressContent.length() > 0){
                        addressContent = addressContent + ", ";
                    }
                    addressContent=addressContent+ location.ZipCode;
                }

                try {
                    // Geocoding runs in the background, and its result feeds
                    // showDialogForNewDropoffLocation. If the task cannot be started, the update
                    // is sent at once with the coordinate that location already holds.
                    new JobDetailsEditDropoffLocationActivity.AsyncProcessGetLatLongFromAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, addressContent);
                } catch (Exception gtposterror) {
                    General.SendError(gtposterror);
                    new JobDetailsEditDropoffLocationActivity.AsyncProcessUpdateLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                if (tvAirport.getText().length() == 0) {
                    General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, txvHeading.getText().toString(), "Please enter Airport.");
                    return;
                }
                // The airport text is in the 'code - description' form written by onCreate and
                // onActivityResult; for example, 'ABC - Sample' gives code ABC and description
                // Sample.
                location.DispatchZoneCode = tvAirport.getText().toString().split(" - ")[0];
                location.DispatchZoneDesc = tvAirport.getText().toString().split(" - ")[1];
                location.FlightAirlinePK = tvAirline.getText().toString();
                location.FlightNo = tvFlightNumber.getText().toString();

                try {

                        // The first session airport whose trimmed IATA code matches is used. If
                        // none matches, nothing is sent and no message is shown.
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

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Cancelling discards the edits and finishes with RESULT_CANCELED.
     */
    public void CancelClick(View v) {
        setResult( false );
    }

    /**
     * Opens the airport picker seeded with the current airport, airline and flight texts, plus the
     * tapped row's top and right edges. Request code 41 routes the answer to the airport branch of
     * onActivityResult.
     */
    public void AirportClick(View v) {

        try {
            Intent intent = new Intent(this, AirportListActivity.class);
            String sAirPortCode = tvAirport.getText().toString();
            String sAirLineCOde = tvAirline.getText().toString();
            String sFlightNO = tvFlightNumber.getText().toString();

            //Pass Flight Number
            intent.putExtra("FlightAirportCode", sAirPortCode);
            intent.putExtra("FlightAirlineCode", sAirLineCOde);
            intent.putExtra("FlightNo", sFlightNO);
            intent.putExtra("viewTop", v.getTop());
            intent.putExtra("viewRight", v.getRight());
            startActivityForResult(intent, 41);
        } catch (Exception errLoadingAirort) {
            General.SendError(errLoadingAirort);
        }
    }

    /**
     * Opens the airline picker with only the code part of the current airline text, split on ' -
     * ', plus the row position. Request code 42 routes the answer to the airline branch.
     */
    public void AirlineClick(View v) {
        try {
            Intent intent = new Intent(this, AirlineListActivity.class);
            intent.putExtra("FlightAirlineCode", tvAirline.getText().toString().split(" - ")[0]);
            intent.putExtra("viewTop", v.getTop());
            intent.putExtra("viewRight", v.getRight());
            startActivityForResult(intent, 42);
        } catch (Exception errLoadingAirline) {
            General.SendError(errLoadingAirline);
        }

    }

    /**
     * Sets the location type to address without changing the visible tab.
     */
    public void AddressClick(View v) {
        try {
            location.JobLocationType = 0;
        }
        catch (Exception errSettingLocationTypeAsAddress){
            General.SendError(errSettingLocationTypeAsAddress);
        }
    }

    /**
     * Handles picker results. Request 41 sets the airport text and request 42 the airline text,
     * both as 'code - name', and each text is saved on the device under the matching key. A result
     * with an empty code, or a cancelled picker, leaves the text unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == RESULT_OK && requestCode == 41) { //Airport list

                //Get back airport name
                Bundle b = data.getExtras();
                String sSelectedCode = b.getString("FlightAirportCode").trim();
                String sSelectedName = b.getString("FlightAirportName").trim();

                if (sSelectedCode.length() > 0) {
                    tvAirport.setText(sSelectedCode + " - " + sSelectedName);
                    General.SaveToDevice("FlightAirportCode", tvAirport.getText().toString());
                }
            }
            else if (resultCode == RESULT_OK && requestCode == 42) { //Airline list

                //Get back airline name
                Bundle b = data.getExtras();
                String sSelectedCode = b.getString("FlightAirlineCode").trim();
                String sSelectedName = b.getString("FlightAirlineName").trim();

                if (sSelectedCode.length() > 0) {
                    tvAirline.setText(sSelectedCode + " - " + sSelectedName);
                    General.SaveToDevice("FlightAirlineCode", tvAirline.getText().toString());
                }
            }
        }
        catch (Exception err){
            General.SendError(err);

            if(err != null ) {
                General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", err.getMessage());
            }
        }
    }

    /**
     * Replaces the address fields with the reverse-geocoded current address. All fields are
     * cleared first, then each non-null part is filled in: feature name as building, thoroughfare
     * as street, locality as city, admin area as state and postal code as zip. A null part leaves
     * its location value as it was, but SaveClick reads every field again anyway.
     */
    public void CopyClick(View v) {
        try {

            if (addressCurrent != null) {
                txeBuilding.setText("");
                txeStreet.setText("");
                txeCity.setText("");
                txeState.setText("");
                txeZipCode.setText("");
                txeCrossStreet.setText("");
                txeAddressLine2.setText("");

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
        } catch (Exception errGetAddress) {
            General.SendError(errGetAddress);
        }
    }

    /**
     * Starts two independent background tasks from one fix: one centres the map, and the other
     * reverse-geocodes the fix and refreshes the current-address panel. A null location throws
     * here and is reported, so neither task starts.
     */
    public void ShowAddress(Location location) {
        try {

            double current_lat = location.getLatitude();
            double current_lng = location.getLongitude();

                    new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,String.valueOf(current_lat), String.valueOf(current_lng));
                    new AsyncProcessShowAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(current_lat), String.valueOf(current_lng));

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        View focusedView = activity.getCurrentFocus();
        // Nothing is hidden when no view has focus, since there is then no window token to pass.
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }

    /**
     * Walks the view tree recursively and gives every view except EditTexts a touch listener that
     * hides the keyboard. The listener returns false, so the touch still reaches the view.
     */
    public void setupUI(View view) {

        if (view instanceof EditText) {
        } else {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(JobDetailsEditDropoffLocationActivity.this);
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * The final check before sending. With a coordinate and a known device position, the
     * straight-line distance decides: more than one mile asks for confirmation, and otherwise
     * location.Coordinate is set and the update sent directly. An unknown device position or a
     * null coordinate always asks. Yes then sends with that coordinate, including null, and No
     * just closes the dialog.
     */
    public void showDialogForNewDropoffLocation(final GeoCoordinate coordinate)
    {
        final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
        Location currentLocation = new Location("fused");
        TextView textViewTitle, textViewMessage;
        Button buttonYes, buttonNo;

        textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        textViewMessage = (TextView) dialog.findViewById(R.id.textview_dialog_text);
        buttonYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
        buttonNo = (Button) dialog.findViewById(R.id.button_dialog_no);

        textViewTitle.setText("Warning:");


        buttonYes.setText(getString(R.string.text_button_yes));
        buttonYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed first; then the coordinate being checked, possibly
                    // null, is stored and the update is sent.
                    location.Coordinate = coordinate;
                    new AsyncProcessUpdateLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                catch (Exception err)
                {
                    General.SendError(err);
                }
            }
        });
        buttonNo.setText(getString(R.string.text_button_no));
        buttonNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {

                    if (dialog != null && dialog.isShowing())
                    {
                       dialog.dismiss();
                    }
                }
                catch (Exception err)
                {
                }
            }
        });

        if (coordinate != null)
        {
            if (General.session.currentLocation == null)
            {
                textViewMessage.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
                dialog.show();
            }
            else
            {
                currentLocation.setLatitude(coordinate.Latitude);
                currentLocation.setLongitude(coordinate.Longitude);
                // distanceTo returns metres. For example, 2000 m gives 1.24 miles, or 2.00
                // kilometres with the metric option, and because 1.24 is above 1.0 the dialog is
                // shown; 1500 m is 0.93 miles and is sent without asking.
                float distance = General.session.currentLocation.distanceTo(currentLocation);
                String distanceInke = "";
                // DistanceDisplayUnitOption 0 shows miles and any other value shows kilometres;
                // this affects only the message text.
                if (General.session.providerSettings.DistanceDisplayUnitOption == 0) //Imperial
                {
                    distanceInke = String.format("%.2f", ((double) distance) * 0.000621371) + " miles";
                }
                else
                {
                    distanceInke = String.format("%.2f", (distance / 1000f)) + " kilometres";
                }

                // The one-mile threshold is always measured in miles, whatever unit is displayed.
                double distanceInMiles = ((double) distance) * 0.000621371;
                if (distanceInMiles > 1.0)
                {
                    textViewMessage.setText("The address you are submitting is " + distanceInke + " away from your current location.\nAre you sure you want to submit this address?");
                    dialog.show();
                }
                else
                {
                    location.Coordinate = coordinate;
                    new AsyncProcessUpdateLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
        else
        {
            // With no coordinate from geocoding, the null is stored and the driver is warned that
            // the address may not be valid before choosing whether to send it anyway.
            location.Coordinate = coordinate;
            textViewMessage.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
            dialog.show();
        }
    }

    /**
     * Reverse-geocodes a coordinate into the current-address text and addressCurrent, then shows
     * or hides the copy button. When the session already holds myCurrentAddress, that cached
     * address and its text are used and the passed coordinate is ignored.
     */
    private class AsyncProcessShowAddress extends AsyncTask<String, Long, Void> {
        String sCurrentAdd = "";
        double lat, lng;

        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                lat = Double.parseDouble(params[0]);
                lng = Double.parseDouble(params[1]);

                Geocoder geocoder = new Geocoder(
                        getBaseContext(), Locale.getDefault());

                List<android.location.Address> addresses;

                if(General.session.myCurrentAddress == null) {
                    // Only the first Geocoder match is taken, and its address lines are joined
                    // with ', '.
                    addresses = geocoder.getFromLocation(lat, lng, 1);

                    if (addresses != null && addresses.size() > 0) {
                        addressCurrent = addresses.get(0);

                        // getMaxAddressLineIndex is the last valid index, hence the <=; it is -1
                        // when the address has no lines, and the loop is then skipped.
                        for (int i = 0; i <= addressCurrent.getMaxAddressLineIndex(); i++) {
                            String addL0 = addressCurrent.getAddressLine(i);
                            sCurrentAdd = sCurrentAdd + ((sCurrentAdd.isEmpty()) ? "" : ", ") + addL0;
                        }

                    }
                } else {
                    addressCurrent = General.session.myCurrentAddress;
                    sCurrentAdd = General.session.currentAddress;
                    if (General.isDebugging) {
                        Log.e("AddressCurrent", "Run");
                    }
                }
             } catch (Exception ex) {
                General.SendError(ex);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {

                // An empty address hides the copy button, and a found one shows it. In IS_ETG or
                // force mode on an editable job, the button is clicked at once so the fields take
                // the current address, and it is then hidden again in those modes so the driver
                // cannot copy manually.
                if (sCurrentAdd.length() > 0) {
                    txvCurrentLocation.setText(sCurrentAdd);

                    btnCopy.setVisibility(View.VISIBLE);
                    if ((getResources().getBoolean(R.bool.IS_ETG) ||
                            General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) &&
                            passedJobLocation.CanChangeLocation){
                        btnCopy.performClick();
                    }
                } else {
                    txvCurrentLocation.setText("");
                    btnCopy.setVisibility(View.INVISIBLE);
                }

                if (getResources().getBoolean(R.bool.IS_ETG) || General.session.providerSettings.jobDetailSettings.forceCurrentLocationOnEditDropoff) {
                    btnCopy.setVisibility(View.INVISIBLE);
                }

            } catch (Exception err) {
                General.SendError(err);
                if (err != null) {
                    General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", err.getMessage());
                }

            }


        }

    }

    /**
     * Moves the camera to the given coordinate at zoom level 13 and drops a yellow pin titled
     * Current Location at the device's session position, which need not be the same point.
     */
    private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {

        LatLng gpLatLng = null;

        protected void onPreExecute() {
            General.LogTaskName(this);
            if(General.isDebugging) {
                Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - AsyncProcessPlotAddress");
            }
        }


        @Override
        protected Void doInBackground(String... params) {

            try {
                double lat = Double.parseDouble(params[0]);
                double lng = Double.parseDouble(params[1]);

                gpLatLng = new LatLng(lat, lng);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                // If onMapReady has not yet delivered the map, googleMap is null and the call
                // throws into the catch, so the camera move and pin are skipped for this run.
                if (gpLatLng != null) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
                    googleMap.animateCamera(cu);
                }

                googleMap.addMarker(new MarkerOptions()
                        .position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
                        .title("Current Location")
                        .snippet(General.session.currentAddress)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow)));

            } catch (Exception ex) {
                General.SendError(ex);

            }
        }

    }

    /**
     * Sends the edited location to the server. The input carries the session's driver credentials,
     * the device id and type, the job's reservation number, location as the job location point,
     * and iLocationPointType. The reply is kept in sendMessage, which is null after any error.
     */
    private class AsyncProcessUpdateLocation extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        SoapObject sendMessage = null;

        protected void onPreExecute() {

            try {
                dialog = General.showProgressDialog(JobDetailsEditDropoffLocationActivity.this, "Updating location, Please wait...");
            } catch (Exception ex){
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            try {

                UpdateJobLocationInput newRide = new UpdateJobLocationInput();

                newRide.DriverId = General.session.driverAuthInput.DriverId;
                newRide.DriverPin = General.session.driverAuthInput.DriverPin;
                newRide.ProviderCode = General.session.driverAuthInput.ProviderCode;
                newRide.SessionToken = General.session.driverAuthInput.SessionToken;
                newRide.DeviceId = General.GetDeviceID(JobDetailsEditDropoffLocationActivity.this);
                newRide.DeviceType = 4; //Android
                newRide.JobLocationPoint = location;
                newRide.JobResNo = General.session.SelectedJobDetail.JobDetail.ResNo;

                newRide.LocationPointType = iLocationPointType;

                PropertyInfo pInfo = new PropertyInfo();
                pInfo.type = UpdateJobLocationInput.class;
                pInfo.name = "updateJobLocationInput";
                pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
                pInfo.setValue(newRide);

                sendMessage = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobLocation", UpdateJobLocationResult.class.getSimpleName(), UpdateJobLocationResult.class, true, true, false, pInfo);

            } catch (Exception ex) {
                General.SendError(ex);
                sendMessage = null;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null reply, from a failed build or call, asks the driver to try again and
                // keeps the screen open.
                if (sendMessage == null) {
                    General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error updating Location", "Please try sending again.");
                }
                else {
                    // ResultCode 999 is treated as success: a long toast, RESULT_OK with an empty
                    // intent, and finish. Any other code shows the server's ResultDescription, or
                    // a retry prompt when that is empty.
                    if (Integer.parseInt(sendMessage.getProperty("ResultCode").toString()) == 999) {
                        General.ShowToastLong(JobDetailsEditDropoffLocationActivity.this, "Location updated successfully.");
                        Intent data = new Intent();
                        setResult(RESULT_OK, data);
                        finish();

                    } else { //ResultCode != 999

                        General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error updating Location", (sendMessage != null && (!sendMessage.getProperty("ResultDescription").toString().isEmpty()))?sendMessage.getProperty("ResultDescription").toString():"Please try sending again.");
                    }
                }

            } catch (Exception ex) {
                General.SendError(ex);

            }
        }

    }

    /**
     * Geocodes the joined address text behind a progress dialog. The coordinate, or null when
     * General.getLatLongFromAddress fails, is passed to showDialogForNewDropoffLocation.
     */
    private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {
        MyCustomProgressBar dialog = null;

        protected void onPreExecute() {
            General.LogTaskName(this);
            dialog = General.showProgressDialog(JobDetailsEditDropoffLocationActivity.this, "Please wait...");
            dialog.show();
        }

        @Override
        protected GeoCoordinate doInBackground(String... params) {

            GeoCoordinate geoCoordinates = null;

            try {
                    geoCoordinates = General.getLatLongFromAddress(JobDetailsEditDropoffLocationActivity.this, params[0]);

            } catch (Exception ex) {
                General.SendError(ex);
            }

            return geoCoordinates;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(final GeoCoordinate coordinate) {
            try {
               // The distance check runs before the progress dialog is dismissed. The two steps
               // are in separate try blocks, so a failure in the check still lets the dialog
               // close.
               showDialogForNewDropoffLocation(coordinate);
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {


                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (Exception Ex) {

            }
        }

    }

}
