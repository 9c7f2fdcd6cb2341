/*
 * Lets the user pick an airport code, either by tapping a row in a list sorted by distance or by
 * city, or by typing the code and pressing Done, and returns the choice to the calling activity.
 * The lists come from shared session state in General.session. SortAirport builds
 * SortedAirportsByDistance and SortedAirportsByCity from Airports, and fillAirports copies one of
 * them into the adapter's backing list. Every exit path goes through the private setResult(String,
 * String), which packs the code and name into a result Intent and finishes the activity.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;

/**
 * On phones it is styled as a dialog that closes on an outside touch. On tablets it is placed as a
 * popup next to the view whose position the caller passes in the extras.
 */
public class AirportListActivity extends BottomMenuActivity
{

    ListView lstvAirports;
    AirportListAdapter adapterAirportList;
    EditText txeAirportCodeValue;
    TextView txvHeading;
    Button btnCancel, btnDone;
    Button btnByCity = null, btnByDistance = null;
    /**
     * Code received in the FlightAirportCode extra; getView colours the matching row's code
     * orange.
     */
    String sCode = "";
    /**
     * Set by the first key event in the code field; after that, getView stops clearing the field
     * when it draws the matching row.
     */
    boolean blIsCodeEntered = false;
    /**
     * Screen position of the calling view, read from the extras on tablets only, and reused by
     * SetHeightWidth on every configuration change.
     */
    int iViewTop = 0;
    int iViewRight = 0;
    LinearLayout llListTypeSwitch = null;

    /**
     * Order matters here: setTheme and requestWindowFeature must run before setContentView,
     * because Android rejects window features requested after content is set. The initial adapter
     * list is replaced straight away by the simulated By Distance click at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {
            if (!General.isTablet(this)) {
                super.setTheme(R.style.MyTheme);
                setFinishOnTouchOutside(true);
            }

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setContentView(R.layout.airportlist);
            super.onCreate(savedInstanceState);

            // On tablets the extras must exist, or getInt throws and the outer catch reports it,
            // leaving the rest of setup undone.
            if (General.isTablet(this)) {
                Bundle extras = getIntent().getExtras();
                iViewTop = extras.getInt("viewTop");
                iViewRight = extras.getInt("viewRight");

                SetHeightWidth();
            }


            txvHeading = (TextView) findViewById(R.id.txvHeading);
            btnDone = (Button) findViewById(R.id.btnDone);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            txeAirportCodeValue = (EditText) findViewById(R.id.txeAirportCodeValue);
            lstvAirports = (ListView) findViewById(R.id.lstvAirports);
            lstvAirports.setItemsCanFocus(false);

            txvHeading.setText(getString(R.string.title_flight_check_airport_select));
            llListTypeSwitch = (LinearLayout) findViewById(R.id.llListTypeSwitch);
            llListTypeSwitch.setOnClickListener(null);

            btnByCity = (Button) findViewById(R.id.btnByCity);
            btnByDistance = (Button) findViewById(R.id.btnByDistance);
            attachEvents();


            btnDone.requestFocus();
            ArrayList <Airport> arrayAirportSorted = new ArrayList <Airport>();
            // ArrayList.addAll throws on a null collection. A null session list here is skipped,
            // and fillAirports fills the list further down.
            if (General.session.SortedAirportsByDistance != null)
                arrayAirportSorted.addAll(General.session.SortedAirportsByDistance);
            // The adapter keeps this list as its backing list rather than a copy, so fillAirports
            // changes what the ListView shows by clearing and refilling that list.
            adapterAirportList = new AirportListAdapter(arrayAirportSorted, this);
            lstvAirports.setAdapter(adapterAirportList);
            lstvAirports.setItemsCanFocus(false);
            lstvAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            try {
                Bundle objBundle = this.getIntent().getExtras();
                // Keeps only the part before the first hyphen, so "JFK - Kennedy" becomes "JFK". A
                // missing extra throws here and is only reported, leaving sCode empty.
                sCode = objBundle.getString("FlightAirportCode").split("-")[0].trim();
                this.txeAirportCodeValue.setText(sCode);
            } catch (Exception e) {
                General.SendError(e);
            }

            // Each tab button gives itself the white selected look and the other one the tab
            // background, then reloads the list in its own order.
            btnByDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnByDistance.setBackgroundColor(getResources().getColor(R.color.color_white));
                    btnByDistance.setTextColor(Color.parseColor("#787878"));
                    btnByCity.setBackgroundResource(R.drawable.tabs_location_type_background);
                    btnByCity.setTextColor(Color.parseColor("#ffffff"));
                    fillAirports(true);
                }
            });
            btnByCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnByCity.setBackgroundColor(getResources().getColor(R.color.color_white));
                    btnByCity.setTextColor(Color.parseColor("#787878"));
                    btnByDistance.setBackgroundResource(R.drawable.tabs_location_type_background);
                    btnByDistance.setTextColor(Color.parseColor("#ffffff"));

                    fillAirports(false);
                }
            });
            // Selects the distance tab by default, which also runs fillAirports(true) and replaces
            // the list built above.
            btnByDistance.performClick();
            // Walks three parents up from the heading to reach the root passed to General.setupUI,
            // so the layout nesting around txvHeading must stay the same.
            General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
        }catch (Exception ex){General.SendError(ex);}
    }

    @Override
    protected  void onDestroy(){
        General.clearReferences(this);
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        General.clearReferences(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Records this activity as the current one in General's shared static field.
        General._CurrentActivity = this;
    }

    /**
     * Rebuilds the adapter's list in place: by distance when asked and that session list exists,
     * otherwise by city. If both sorted lists give nothing, it uses the unsorted session Airports.
     * Any exception, such as a null city list, is reported, and the catch appends the unsorted
     * list instead.
     */
    public void fillAirports(boolean sortedByDistance) {
        ArrayList<Airport> arrayAirport ;
        try {
            arrayAirport = new ArrayList<Airport>();
            // The clear comes first because the adapter list is appended to and never replaced;
            // without it each tab switch would stack the lists.
            adapterAirportList.Airports.clear();
            if(sortedByDistance && General.session.SortedAirportsByDistance != null) {
                arrayAirport.addAll(General.session.SortedAirportsByDistance);
            } else {
                arrayAirport.addAll(General.session.SortedAirportsByCity);
            }
            // An empty sorted list adds nothing here, which is what sends control into the
            // fallback below.
            adapterAirportList.Airports.addAll(arrayAirport);

                    // Fall back to the unsorted list when no sorted one is available
                    if (arrayAirport.size() == 0) {
                        arrayAirport.addAll(General.session.Airports);
                        adapterAirportList.Airports.addAll(arrayAirport);
                    }
                    adapterAirportList.notifyDataSetChanged();
        } catch (Exception e) {
            // The catch appends without clearing, because the list was already cleared at the top
            // of the try.
            General.SendError(e);
            arrayAirport = new ArrayList<Airport>();
            if(General.session.Airports != null)
                arrayAirport.addAll(General.session.Airports);
            adapterAirportList.Airports.addAll(arrayAirport);
            adapterAirportList.notifyDataSetChanged();
        }
    }


    /**
     * Re-runs the popup placement on tablets so a rotation keeps the window next to the original
     * view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(General.isTablet(this)) {
            SetHeightWidth();
        }
    };

    /**
     * Uses the stored iViewTop and iViewRight, so it is only meaningful after onCreate has read
     * them from the extras.
     */
    public void SetHeightWidth() {
        try {
            General.setPopupListLayoutPopupLocationFlightInfo(this,this.getWindow(),iViewTop,iViewRight);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    private void attachEvents()
    {
        try {
            btnDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Returns whatever is typed, with an empty name; empty text leads to a
                    // cancelled result.
                    setResult(txeAirportCodeValue.getText().toString(), "");
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setResult("", "");
                }
            });

            // The row position indexes straight into the adapter list, so the list must not change
            // between drawing and the click.
            lstvAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Airport airport = (Airport) adapterAirportList.getItem(i);
                        setResult(airport.airportCodeIATA, airport.airportName);
                    } catch (Exception e) {
                        General.SendError(e);
                        if (e != null) {
                            General.ShowMessage(AirportListActivity.this, "Error", e.getMessage());
                        }
                    }
                }
            });
            txeAirportCodeValue.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {

                    blIsCodeEntered = true;

                    // Returning false leaves the key unconsumed, so the EditText still receives
                    // and handles it.
                    return false;
                }
            });

        } catch (Exception e) {
            General.SendError(e);
            if (e != null) {
                General.ShowMessage(AirportListActivity.this, "Error", e.getMessage());
            }
        }
    }

    /**
     * Shared exit for Done, Cancel and row taps. An empty code ends with result 0, which is
     * RESULT_CANCELED, and no data. Any other code returns RESULT_OK with FlightAirportCode and
     * FlightAirportName extras. A null code throws on length(), so the catch reports it and the
     * activity stays open.
     */
    private void setResult(String AirportCode, String AirportName)
    {
        try {
          if(AirportCode.length() == 0)
                setResult(0);
            else{
                Intent returnIntent = new Intent();
                returnIntent.putExtra("FlightAirportCode", AirportCode);
                returnIntent.putExtra("FlightAirportName", AirportName);
                setResult(RESULT_OK, returnIntent);
            }
            // finish runs after either result is set, so the caller always sees a result on a
            // normal exit.
            finish();
        } catch (Exception e) {
            General.SendError(e);
            if (e != null) {
                General.ShowMessage(AirportListActivity.this, "Error", e.getMessage());
            }
        }
    }

    /**
     * Refills the list by distance and attaches the same adapter again with single choice mode,
     * the same setup that onCreate performs.
     */
    private void BindAirports()
    {
        try {
            fillAirports(true);
            lstvAirports.setAdapter(adapterAirportList);
            lstvAirports.setItemsCanFocus(false);
            lstvAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Fills both session lists from a copy of Airports: by distance first, then by city. Neither
     * sort method clears its target, so each call appends another full set.
     */
    public void SortAirport() {
        ArrayList <Airport> arrayAirport = new ArrayList <Airport>();
        arrayAirport.addAll(General.session.Airports);

        sortByDistance(arrayAirport);
        sortByCity(arrayAirport);
    }

    /**
     * Sorts a copy by city, ignoring case, so the caller's list keeps its order. The result is
     * appended to the session city list, which must already exist.
     */
    public void sortByCity(List<Airport> listAirport) {
        List <Airport> list = new ArrayList <Airport>();
        list.addAll(listAirport);
        Collections.sort(list, new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                Airport airport1 = (Airport) o1;
                Airport airport2 = (Airport) o2;
                int i = airport1.city.compareToIgnoreCase(airport2.city);
                return i;
            }
        });

                General.session.SortedAirportsByCity.addAll(list);

    }

    /**
     * Computes each airport's straight-line distance in metres from the user and sorts nearest
     * first. Without a usable location, the copy keeps its input order but is still appended to
     * the session list.
     */
    public void sortByDistance(List<Airport> listAirport) {
        final List <Airport> list = new ArrayList <Airport>();
        list.addAll(listAirport);
        Location currentLocation = null;
        // A location already stored in the session takes priority. Only without one are the last
        // known fused, GPS and network fixes tried, in that order, each one only when the one
        // before gives nothing usable.
        if (General.session.currentLocation == null) {
            // Try the fused provider first, then GPS, then network
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            currentLocation =
                    locationManager.getLastKnownLocation("fused");
            Location gpsLocation = new Location("");
            Location networkLocation = new Location("");
            // A fix that equals a newly built Location is treated like no fix, and the next
            // provider is tried.
            if (currentLocation == null || currentLocation.equals(gpsLocation)) {
                currentLocation =
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (currentLocation == null || currentLocation.equals(networkLocation)) {
                currentLocation =
                        locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }
        } else {
            currentLocation = General.session.currentLocation;
        }

        if (currentLocation != null) {
            if (!currentLocation.equals(new Location(""))) {

                // Stores the distance on each Airport object. The copy shares these objects with
                // the session lists, so dDistance changes there as well.
                for (Airport airport : list) {
                    Location locationUser = new Location("fused");
                    locationUser.setLatitude(airport.coordinate.Latitude);
                    locationUser.setLongitude(airport.coordinate.Longitude);
                    double distanceInMeters = currentLocation.distanceTo(locationUser);
                    airport.dDistance = distanceInMeters;
                }
                // Float.compare puts smaller distances first: 800.0 against 1200.5 gives a
                // negative result, so the 800 m airport comes first.
                Collections.sort(list, new Comparator<Object>() {
                    public int compare(Object o1, Object o2) {
                        Airport airport1 = (Airport) o1;
                        Airport airport2 = (Airport) o2;
                        // Large starting value that stays in place only if reading a distance
                        // throws.
                        float a1 = 999999999;
                        float a2 = 999999999;
                        try {
                            a1 = (float) airport1.dDistance;
                            a2 = (float) airport2.dDistance;
                        } catch (Exception e) {
                            General.SendError(e);
                            Log.e("Sorting Error", airport1.airportName);
                        }
                        return java.lang.Float.compare(a1, a2);
                    }
                });

            }
        }
        // Appends rather than replaces, and needs the session list to exist already or this line
        // throws.
        General.session.SortedAirportsByDistance.addAll(list);
    }

    /**
     * Caches a row's three TextViews in the view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txvAirportAddress;
        TextView txvAirportCode;
        TextView txvAirportName;
    }

    /**
     * Plain adapter over a list it does not copy; item ids are just positions.
     */
    private class AirportListAdapter extends BaseAdapter
    {
        /**
         * Same list object that onCreate passes in. fillAirports changes it directly and then
         * calls notifyDataSetChanged.
         */
        private ArrayList<Airport> Airports;
        private LayoutInflater mInflater;

        public AirportListAdapter(ArrayList<Airport> list, Context context)
        {
            this.Airports = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Airports.size();
        }

        @Override
        public Object getItem(int i) {
            return Airports.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            super.getViewTypeCount();
            try {
                ViewHolder viewHolder;
                // A null view means no recycled row is available, so a new one is inflated.
                // Otherwise the holder comes back from the tag set when it was first made.
                if (view == null) {
                    view = mInflater.inflate(R.layout.airportlistview, null);

                    viewHolder = new ViewHolder();
                    viewHolder.txvAirportAddress = (TextView) view.findViewById(R.id.txvAirportAddress);
                    viewHolder.txvAirportCode = (TextView) view.findViewById(R.id.txvAirportCode);
                    viewHolder.txvAirportName = (TextView) view.findViewById(R.id.txvAirportName);

                    view.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag();
                }

                try {
                    Airport airport = Airports.get(i);
                    String address = airport.city + ", " + airport.stateCode;
                    viewHolder.txvAirportAddress.setText(address);
                    viewHolder.txvAirportCode.setText(airport.airportCodeIATA);
                    viewHolder.txvAirportName.setText(airport.airportName);
                    // Reads back the code just set and trims it, so the comparison with sCode
                    // ignores surrounding spaces as well as case.
                    String selectedCode = viewHolder.txvAirportCode.getText().toString().trim();

                    // Highlight the airport matching the code passed in
                    if (sCode.equalsIgnoreCase(selectedCode)) {
                        viewHolder.txvAirportCode.setTextColor(getResources().getColor(R.color.color_orange));
                        // Clears the field while the user has not typed, which leaves the orange
                        // row as the visible hint. Once a key has been pressed, the typed text
                        // stays.
                        if (!blIsCodeEntered)
                            txeAirportCodeValue.setText("");
                    } else {
                        viewHolder.txvAirportCode.setTextColor(getResources().getColor(R.color.color_silver_blue));
                    }
                } catch (Exception e) {
                    General.SendError(e);
                    if (e != null) {
                        General.ShowMessage(AirportListActivity.this, "Error", e.getMessage());
                    }
                }

            } catch (Exception e) {
                General.SendError(e);
            }
            return view;
        }
    }
}
