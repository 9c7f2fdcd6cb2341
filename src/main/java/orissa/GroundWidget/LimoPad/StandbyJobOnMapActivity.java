/*
 * Shows a standby job's destination and the device's position on a Google map, with a side list
 * for moving the camera between them. onCreate finds the views, restores the session, wires the
 * listeners and asks for the map. onMapReady then adds the current-location marker and the marker
 * and info-window handlers. When the map has loaded, it reads the job from the launching intent.
 * It places the destination marker directly when coordinates are known, or geocodes the address in
 * AsyncProcessPlotAddress. Either path then rebuilds the list, fits the camera to every marker in
 * listMarkers and draws a driving route, which blDrawRouteHasRun limits to one attempt.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;

/**
 * Implements OnMapReadyCallback so setUpMapIfNeeded can pass this activity to getMapAsync and get
 * the map back in onMapReady.
 */
public class StandbyJobOnMapActivity extends BaseActivity implements OnMapReadyCallback {
    ProgressBar prgbMap;
    Button btnCancel;
    TextView txvHeading;
    ListView lstvLocations;

    /**
     * Null until onMapReady delivers the map and again after onDestroy; setUpMapIfNeeded branches
     * on it.
     */
    private GoogleMap googleMap;
    boolean blAnimate = true;
    /**
     * Starts as an empty placeholder from onCreate and is replaced in onMapLoaded by the object
     * stored in the intent extras under "StandbyJob".
     */
    StandbyJobDetail job = null;
    /**
     * Every marker this activity adds is appended here; zoomToShowAllLocations fits the camera to
     * their positions, and nothing in this class removes entries.
     */
    ArrayList<Marker> listMarkers;
    /**
     * Set on the first call to drawRouteOnMap so a later call from either onMapLoaded or
     * onPostExecute does not request and draw the route a second time.
     */
    boolean blDrawRouteHasRun = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any failure while setting up views is reported through General.SendError; the map
        // request below sits outside this try, so it still runs.
        try {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.jobonmap);
            listMarkers = new ArrayList<>();

            // Restores General.session before anything reads it; currentLocation, currentAddress
            // and the Directions key all come from that session later.
            General.RestoreSession(this, getApplication(), true);
            prgbMap = (ProgressBar) findViewById(R.id.prgbMap);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            txvHeading = findViewById(R.id.txvHeading);
            lstvLocations = (ListView) findViewById(R.id.lstvLocations);
            // Keeps job non-null until onMapLoaded replaces it with the real job.
            job = new StandbyJobDetail();
            // Must run after the findViewById calls, because it sets listeners on btnCancel and
            // lstvLocations.
            attachEvent();
        } catch (Exception ex) {
            General.SendError(ex);
        }
        // googleMap is always null here, so this only requests the map asynchronously; the rest of
        // the setup continues in onMapReady.
        setUpMapIfNeeded();
    }


    @Override
    protected void onDestroy() {
        try {
            // Clears markers, polylines and listeners from the map and drops the reference so
            // later calls see a null map.
            if (googleMap != null) {
                googleMap.clear();
                googleMap = null;
            }
        } catch (Exception ex) {
            General.LogError(ex);
        }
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
        // Records this activity as the current one; onStart does the same.
        General._CurrentActivity = this;
    }

    /**
     * Builds the rows in a fixed order that getView and the click handler rely on: row 0 is "Show
     * All", row 1 is the destination, and a third row holds the device location when one is known.
     */
    private void bindList() {

        ArrayList<ListLocationItem> list = new ArrayList<>();

        // The empty coordinate on this row is never used for the camera, because a click on
        // position 0 zooms to all markers instead.
        list.add(new ListLocationItem(new GeoCoordinate(),getResources().getString(R.string.text_show_all), "", 0));
        // Reads job.destination, so it must run after onMapLoaded has installed the real job; the
        // address text comes from getFormattedAddress and is then passed through
        // General.FormatString.
        list.add(new ListLocationItem(job.destination.Coordinate, getResources().getString(R.string.text_job_detail_destination), General.FormatString(getFormattedAddress(job.destination)), 1));

        // The index is list.size(), which is 2 at this point, and the text is "lat, lng", for
        // example 40.7 and -73.9 give "40.7, -73.9".
        if(General.session.currentLocation!=null) {
            list.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()), getResources().getString(R.string.text_my_location), General.session.currentLocation.getLatitude() + ", " + General.session.currentLocation.getLongitude(), list.size()));
        } else if (General.session.currentLocation != null) {
            list.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()), getResources().getString(R.string.text_my_location), "Current Location could not be found", list.size()));
        }
        // A fresh adapter is set on each call, so rebinding after geocoding picks up the
        // coordinate that AsyncProcessPlotAddress wrote into job.destination.
        LocationsListAdapter adaptor = new LocationsListAdapter(list, this);
        lstvLocations.setAdapter(adaptor);
        lstvLocations.setItemsCanFocus(false);
        lstvLocations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    //setting job location list adapter
    private class LocationsListAdapter extends BaseAdapter {
        /**
         * Stores the caller's list reference as given; rows are read from it on every getView
         * call.
         */
        private ArrayList<ListLocationItem> listLocationItems;
        private LayoutInflater mInflater;

        public LocationsListAdapter(ArrayList<ListLocationItem> listTemp, Context adapterContext) {
            this.listLocationItems = listTemp;
            mInflater = LayoutInflater.from(adapterContext);

        }

        public int getCount() {
            return listLocationItems.size();
        }

        public Object getItem(int position) {
            return listLocationItems.get(position);
        }

        public long getItemId(int position) {
            // The row id is simply its position.
            return position;
        }

        /**
         * Branches are checked in order and the first match wins: position 0, then a title equal
         * to the dropoff or destination string, then the pickup string, then the last row, and otherwise a
         * numbered stop. Every branch sets colour and text, so recycled rows are fully restyled.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            try {
                ViewHolder holder;
                // Inflates a row only when there is no recycled view, and caches its child views
                // in the tag so recycled rows skip findViewById.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.packetmaplocationslistitem, null);
                    holder = new ViewHolder();
                    holder.txvTitle = (TextView) convertView
                            .findViewById(R.id.txvTitle);
                    holder.txvLocation = (TextView) convertView
                            .findViewById(R.id.txvLocation);
                    holder.btnIcon = (Button) convertView
                            .findViewById(R.id.btnIcon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                ListLocationItem item = listLocationItems.get(position);
                // Reset before branching because a recycled row may still be hidden by the "Show
                // All" branch or still show an earlier row's address.
                holder.txvLocation.setVisibility(View.VISIBLE);
                holder.txvLocation.setText("");
                if (position == 0) {
                      
                    holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_buttonbluedark), Mode.MULTIPLY);
                    holder.btnIcon.setTextColor(Color.WHITE);
                    holder.btnIcon.setText("A");
                    holder.txvTitle.setText("Show All");                    
                    holder.txvLocation.setVisibility(View.GONE);
                } else if (listLocationItems.get(position).sTitle.equals(getResources().getString(R.string.text_job_detail_dropoff)) || item.sTitle.equals(getResources().getString(R.string.text_job_detail_destination))) {
                     
                    holder.btnIcon.getBackground().setColorFilter(Color.RED, Mode.MULTIPLY);
                    holder.btnIcon.setTextColor(Color.WHITE);
                    holder.btnIcon.setText("D");

                    holder.txvTitle.setText("Dropoff");
                    try {
                        // An empty location string leaves the text cleared above.
                        if (!item.sLocation.isEmpty()) {
                            holder.txvLocation.setText(item.sLocation);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                } else if (item.sTitle.equals(getResources().getString(R.string.text_job_detail_pickup))) {
                     
                    holder.btnIcon.getBackground().setColorFilter(Color.GREEN, Mode.MULTIPLY);
                    holder.btnIcon.setTextColor(Color.BLACK);
                    holder.btnIcon.setText("P");

                    holder.txvTitle.setText("Pickup");
                    try {
                        if (!item.sLocation.isEmpty()) {
                            holder.txvLocation.setText(item.sLocation);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                } else if (position == listLocationItems.size() - 1) {
                     
                    holder.btnIcon.getBackground().setColorFilter(Color.BLUE, Mode.MULTIPLY);
                    holder.btnIcon.setTextColor(Color.WHITE);
                    holder.btnIcon.setText("M");
                    holder.txvTitle.setText("My Location");
                    try {
                        if (!item.sLocation.isEmpty()) {
                            holder.txvLocation.setText(item.sLocation);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                } else {
                     
                    holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_purple), Mode.MULTIPLY);
                    holder.btnIcon.setTextColor(Color.WHITE);
                    // Numbers stops from position minus one, so position 3 would show "2".
                    holder.btnIcon.setText(String.valueOf(position - 1));

                    holder.txvTitle.setText(listLocationItems.get(position).sTitle);
                    try {
                        if (!item.sLocation.isEmpty()) {
                            holder.txvLocation.setText(item.sLocation);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }
            return convertView;
        }
    }

    /**
     * Chooses a layout by JobLocationType: 1 uses landmark or flight and zone fields, 2 and 0 use
     * street, cross streets, place and city fields, and any other type returns "". Each branch
     * returns whatever it had built if a field throws, for example a null field.
     */
    public static String getFormattedAddress(JobLocation jobLocation) {
        String sAddress = "";
        try {
            if (jobLocation.JobLocationType == 1) {
                String sLocation = "";
                try {
                    // Landmark and on-site address come first; for example LandmarkName "Hall" and
                    // AddressOnLocation "Gate 2" give "Hall Gate 2".
                    sLocation = jobLocation.LandmarkName.length() > 0 ? jobLocation.LandmarkName + " " : "";
                    sLocation += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation : "";

                    // Only when both are empty does it fall back to flight and zone fields; for
                    // example "AA", "10", "Z1" and "North" give "AA 10, Z1 - North".
                    if (sLocation.isEmpty()) {
                        sLocation += jobLocation.FlightAirlinePK.length() > 0 ? jobLocation.FlightAirlinePK + " " : "";
                        sLocation += jobLocation.FlightNo.length() > 0 ? jobLocation.FlightNo + ", " : "";
                        sLocation += jobLocation.DispatchZoneCode.length() > 0 ? jobLocation.DispatchZoneCode + " - " : "";
                        sLocation += jobLocation.DispatchZoneDesc.length() > 0 ? jobLocation.DispatchZoneDesc : "";
                    }

                    sAddress = sLocation;
                } catch (Exception ex) {
                    sAddress = sLocation;
                    General.SendError(ex);
                }
            } else if (jobLocation.JobLocationType == 2) {
                String location = "";
                try {

                    // The chained assignment just stores the appended value. The length test is on
                    // the concatenation, so either part being non-empty includes both; StreetNo
                    // "12", StreetName "Main St", City "Town", State "NY", ZipCode "10001" give
                    // "12 Main St Town, NY 10001".
                    location = location += (jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + " " : "";
                    location += jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + " " : "";
                    location += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + " " : "";
                    // City, state and zip are added together when any one is non-empty; with only
                    // State "NY" this yields ", NY ".
                    location += (jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode : "";
                    sAddress = location;
                } catch (Exception ex) {
                    sAddress = location;
                    General.SendError(ex);
                }
            } else if (jobLocation.JobLocationType == 0) {
                String sLocation = "";
                try {

                    // Same as type 2 except for a comma after the street name, so the earlier
                    // example gives "12 Main St, Town, NY 10001".
                    sLocation = sLocation += (jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + ", " : "";
                    sLocation += jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + " " : "";
                    sLocation += jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + " " : "";
                    sLocation += (jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode : "";
                    sAddress = sLocation;
                } catch (Exception ex) {
                    sAddress = sLocation;
                    General.SendError(ex);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return sAddress;
    }


    /**
     * sets up map if not setup
     */
    private void setUpMapIfNeeded() {
        try {
            // Called only from onCreate, where googleMap is still null, so there the first branch
            // runs and onMapReady receives the map.
            if (googleMap == null) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            } else {
                try {

                    // If currentLocation is null, the exception is reported and no marker is
                    // added.
                    Marker currentlocation = googleMap.addMarker(new MarkerOptions().position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
                            .title("Current Location")
                            .snippet(General.session.currentAddress)
                            .icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));

                    listMarkers.add(currentlocation);

                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored first so the listeners and the onMapLoaded work below can use it.
        googleMap = map;
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        try {

            // This "M" marker is the first entry in listMarkers, so zoom-to-fit includes the
            // device whenever its location was known.
            Marker currentlocation = googleMap.addMarker(new MarkerOptions().position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
                    .title("Current Location")
                    .snippet(General.session.currentAddress)
                    .icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));

            listMarkers.add(currentlocation);

        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Returning true consumes the tap for markers whose snippet is "**HideMe**", so no info
        // window opens and the camera stays put; any other marker gets the default behaviour.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if ("**HideMe**".equals(marker.getSnippet())) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                // Returning null keeps the default window frame and asks getInfoContents for the
                // inner view.
                return null;
            }

            @Override
            public View getInfoContents(final Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.balloon_overlay, null);

                final TextView tvTitle = (TextView) v.findViewById(R.id.balloon_item_title);
                tvTitle.setText(marker.getTitle());
                final TextView tvSnippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
                tvSnippet.setText(marker.getSnippet());

                ImageView buttonOpenMapDirection = (ImageView) v.findViewById(R.id.buttonOpenMapDirection);
                buttonOpenMapDirection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Launches navigation with the marker's position, a maps URL prefix, and
                        // the snippet text followed by "&dirflg=d".
                        General.LaunchNavigationInSelectedMappingApp(StandbyJobOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude), "http://maps.google.com/maps?daddr=", tvSnippet.getText().toString() + "&dirflg=d");

                    }
                });

                try {
                    // Matches the current-location marker by its title and hides the directions
                    // icon and address for it; if that check throws, both are shown.
                    if (tvTitle.getText().toString().equals("Current Location")) {
                        buttonOpenMapDirection.setVisibility(View.GONE);
                        tvSnippet.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    buttonOpenMapDirection.setVisibility(View.VISIBLE);
                    tvSnippet.setVisibility(View.VISIBLE);
                }

                return v;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Same launch as the icon handler, but it uses the marker snippet directly and
                // turns a null snippet into "".
                General.LaunchNavigationInSelectedMappingApp(StandbyJobOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude), "http://maps.google.com/maps?daddr=", (marker.getSnippet() != null ? marker.getSnippet() : "") + "&dirflg=d");
            }
        });

        // Job-dependent work waits until the map has rendered; newLatLngBounds in
        // zoomToShowAllLocations needs a laid-out map and can throw if called earlier.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                             @Override
                                             public void onMapLoaded() {
                                                 try {
                                                     Bundle values = getIntent().getExtras();
                                                     // If there are no extras, the resulting exception
                                                     // goes to the outer catch, which reports it and
                                                     // shows an error dialog.
                                                     job = (StandbyJobDetail) values.getSerializable("StandbyJob");

                                                     try {
                                                         txvHeading.setText(getString(R.string.text_standbyjob_detail_job_number) + " " + job.standbyJobId);
                                                     } catch (Exception ex) {
                                                         General.SendError(ex);
                                                     }

                                                     // Type 3 destinations get no marker. A coordinate of
                                                     // (0, 0) counts as missing and is sent for
                                                     // geocoding, while (0, 5) is plotted directly.
                                                     if (job.destination.JobLocationType != 3) {
                                                         if (job.destination.Coordinate != null && ((job.destination.Coordinate.Latitude != 0) || (job.destination.Coordinate.Longitude != 0))) {
                                                             LatLng pickupLatLng = new LatLng(job.destination.Coordinate.Latitude, job.destination.Coordinate.Longitude);
                                                             Marker currentlocation = googleMap.addMarker(new MarkerOptions().position(pickupLatLng)
                                                                     .title(getResources().getString(R.string.text_job_detail_destination))
                                                                     .snippet(JobDetailActivity.getFormattedAddressForMap(job.destination).replace("|", ","))
                                                                     .icon(General.getTextMarker(StandbyJobOnMapActivity.this, "D", R.drawable.map_red_circle)));
                                                             listMarkers.add(currentlocation);
                                                         } else {
                                                             // Arguments, in the order doInBackground reads them:
                                                             // address text, "Airport" for type 1 or "Street",
                                                             // "0" as the location type, an empty stop number,
                                                             // and the destination object that receives the
                                                             // geocoded coordinate. SERIAL_EXECUTOR runs such
                                                             // tasks one at a time.
                                                             new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, JobDetailActivity.getFormattedAddressForMap(job.destination), job.destination.JobLocationType == 1 ? "Airport" : "Street", "0", "", job.destination);
                                                         }

                                                     }


                                                     if (prgbMap != null) {
                                                         prgbMap.setVisibility(View.GONE);
                                                     }

                                                     try {
                                                         // Binds with whatever destination coordinate is
                                                         // known now; the geocoding task binds again when it
                                                         // finishes.
                                                         bindList();
                                                     } catch (Exception ex) {
                                                         General.SendError(ex);
                                                     }
                                                     // Fits the camera to the markers added so far; a
                                                     // geocoded marker triggers another fit in
                                                     // onPostExecute.
                                                     zoomToShowAllLocations();
                                                     try {
                                                         // Uses the same coordinate test as above. When the
                                                         // destination had to be geocoded, onPostExecute
                                                         // draws the route instead.
                                                         if (job.destination.JobLocationType == 3 || (job.destination.Coordinate != null && ((job.destination.Coordinate.Latitude != 0) || (job.destination.Coordinate.Longitude != 0)))) {
                                                             drawRouteOnMap();
                                                         }
                                                     }catch(Exception e) {
                                                         // Route errors are only printed, and only when
                                                         // debugging.
                                                         if (General.isDebugging)
                                                             e.printStackTrace();
                                                     }

                                                 } catch (Exception ex) {
                                                     General.SendError(ex);
                                                     General.ShowMessage(StandbyJobOnMapActivity.this, "Error", ex.getMessage());
                                                 }

                                             }
                                         }
        );

    }

    /**
     * Requests driving directions from the session's current location to the destination
     * coordinate and draws the first route as one polyline. The flag is set before the request, so
     * a failed request is not retried.
     */
    private void drawRouteOnMap(){

        if (!blDrawRouteHasRun) {
            blDrawRouteHasRun = true;
            List<LatLng> path = new ArrayList<LatLng>();
            // Both endpoints are sent as "lat,lng" text, for example "40.7,-73.9".
            String origin = String.valueOf(General.session.currentLocation.getLatitude()) + "," + String.valueOf(General.session.currentLocation.getLongitude());
            String destination = String.valueOf(job.destination.Coordinate.Latitude) + "," + String.valueOf(job.destination.Coordinate.Longitude);
            GeoApiContext geoApiContext = new GeoApiContext.Builder()
                    .apiKey(General.session.GoogleDirectionsApiKey)
                    .build();
            DirectionsApiRequest _directionRequest = DirectionsApi.getDirections(
                    geoApiContext,
                    origin,
                    destination);

            try {

                // await sends the request and blocks until the result arrives or an exception is
                // thrown.
                DirectionsResult res = _directionRequest.await();

                // Only the first route is used.
                if (res.routes != null && res.routes.length > 0) {
                    DirectionsRoute route = res.routes[0];

                    if (route.legs != null) {
                        for (int i = 0; i < route.legs.length; i++) {
                            DirectionsLeg leg = route.legs[i];
                            if (leg.steps != null) {
                                for (int j = 0; j < leg.steps.length; j++) {
                                    DirectionsStep step = leg.steps[j];
                                    // When a step has sub-steps, their polylines are decoded
                                    // instead of the step's own, so the same stretch of road is
                                    // not added twice.
                                    if (step.steps != null && step.steps.length > 0) {
                                        for (int k = 0; k < step.steps.length; k++) {
                                            DirectionsStep step1 = step.steps[k];
                                            EncodedPolyline points1 = step1.polyline;
                                            if (points1 != null) {
                                                //Decode polyline and add points to list of route coordinates
                                                List<com.google.maps.model.LatLng> coords1 = points1.decodePath();
                                                for (com.google.maps.model.LatLng coord1 : coords1) {
                                                    path.add(new LatLng(coord1.lat, coord1.lng));
                                                }
                                            }
                                        }
                                    } else {
                                        EncodedPolyline points = step.polyline;
                                        if (points != null) {
                                            //Decode polyline and add points to list of route coordinates
                                            List<com.google.maps.model.LatLng> coords = points.decodePath();
                                            for (com.google.maps.model.LatLng coord : coords) {
                                                path.add(new LatLng(coord.lat, coord.lng));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors are logged and the loop stops; any points gathered before the failure are
                // still drawn below.
                Log.e("StandbyJobOnMap", ex.getLocalizedMessage());
            } finally {
                // Releases the context's resources whether the request succeeded or failed.
                geoApiContext.shutdown();
            }


            // Nothing is drawn when no points were decoded; otherwise all legs form one blue line
            // of width 5.
            if (path.size() > 0) {
                PolylineOptions opts = new PolylineOptions().addAll(path).color(Color.BLUE).width(5);
                googleMap.addPolyline(opts);
            }}
    }

    private void ShowMessage(String title, String message, Intent openMap) {

        // Shows a fixed direction-error dialog through General, then starts the given intent.
        General.ShowMessage(this, "Direction Error", "Google MAP App is not installed.");
        startActivity(openMap);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            General._CurrentActivity = this;
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Persists the session each time the activity stops.
        General.SaveSession(General.session, this);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * Geocodes an address on a background thread, writes the result into the passed JobLocation,
     * then adds the dropoff marker and refreshes the list, zoom and route on the main thread.
     */
    private class AsyncProcessPlotAddress extends AsyncTask<Object, Void, JSONObject> {
        /**
         * Stays null unless geocoding found an address; it gates the route drawing in
         * onPostExecute.
         */
        LatLng gpLatLng = null;
        String sPickup = "";
        /**
         * A non-empty value makes onPostExecute show an error dialog instead of adding a marker.
         */
        String sError = "";
        JobLocation jobLocation;

        String sPickupType = "";
        String stopNumber = "";
        String locationType = "";


        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                if (General.isDebugging) {
                    Log.e("Geocode Running", "JobOnMapActivity - AsyncProcessPlotAddress");
                    Log.e("GoogleAPI", "Geocoder - JobOnMapActivity.AsyncProcessPlotAddress");
                }

                // Runs on the main thread before the background work, so showing the progress bar
                // here is allowed.
                prgbMap.setVisibility(View.VISIBLE);

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected JSONObject doInBackground(Object... arg0) {
            try {
                sPickup = (String) arg0[0]; // get address to plot
                sPickupType = (String) arg0[1];
                locationType = (String) arg0[2];
                stopNumber = (String) arg0[3];
                jobLocation = (JobLocation) arg0[4];

                // Pipes become commas, so "12 Main St|Town" is sent as "12 Main St,Town";
                // "Airport" entries also get " Airport" appended.
                sPickup = sPickup.replace("|", ",");

                if (sPickupType.equals("Airport")) {
                    sPickup += " Airport";
                }
                Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
                List<Address> address = null;
                try {
                    // Asks for at most one match. An IOException leaves address null, so no
                    // coordinate is set and, with sError still empty, no error dialog appears.
                    address = coder.getFromLocationName(sPickup, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (address != null && !address.isEmpty()) {

                    double longitude = address.get(0).getLongitude();
                    double latitude = address.get(0).getLatitude();

                    gpLatLng = new LatLng(latitude, longitude);

                    // Writes into the object passed as the fifth argument, which is
                    // job.destination, so the list rebuilt in onPostExecute gets this coordinate.
                    jobLocation.Coordinate = new GeoCoordinate(latitude, longitude);


                }
            } catch (Exception e) {
                General.SendError(e);
                if (e != null) {
                    sError = General.GetErrorText(e);
                } else
                    sError = "Error in getting Pickup/Dropoff position.";
            }
            // The result is not used; onPostExecute reads the fields set above instead.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {

            //Check if exception occurred somewhere during the background process
            try {
                String zoneDdl = "";

                if (sError.isEmpty()) {



                    // "0" is the location type that onMapLoaded passes for the destination.
                    if (locationType.equals("0")) {

                        // For airport destinations the snippet is built from the zone: code "Z1"
                        // and description "North" give "Z1, North Airport"; an empty description
                        // leaves just " Airport".
                        if (job.destination.JobLocationType == 1) {
                            //check if zone description is available
                            if (job.destination.DispatchZoneDesc.length() > 0) {
                                zoneDdl += job.destination.DispatchZoneCode + ", " + job.destination.DispatchZoneDesc;
                            }

                            if (!zoneDdl.toUpperCase(Locale.getDefault()).contains("AIRPORT")) {
                                zoneDdl += " Airport";
                            }
                        }

                        // Uses the zone text when there is any, and otherwise the address text
                        // that was geocoded.
                        listMarkers.add(googleMap.addMarker(new MarkerOptions().position(gpLatLng).title("Dropoff")
                                .snippet(zoneDdl.length() > 0 ? zoneDdl : sPickup.replace("|", ","))
                                .icon(General.getTextMarker(StandbyJobOnMapActivity.this, "D", R.drawable.map_red_circle))));
                    }
                } else {
                    General.ShowMessage(StandbyJobOnMapActivity.this, "Error", sError);
                }
            } catch (Exception ex) {
                if (ex != null) {
                    ex.printStackTrace();
                }
            }
            // Runs whether or not a marker was added, so the progress bar never stays visible
            // after the task ends.
            if (prgbMap != null) {
                prgbMap.setVisibility(View.GONE);
            }

            try {
                // Rebinds so the destination row carries the geocoded coordinate, then refits the
                // camera to include the new marker.
                bindList();
            } catch (Exception ex) {
                General.SendError(ex);
            }
            zoomToShowAllLocations();
            // A route is requested only when geocoding produced a position.
            if (gpLatLng != null) {
                try {
                    drawRouteOnMap();
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        }
    }


    /**
     * Caches a row's three views in its tag for reuse by getView.
     */
    static class ViewHolder {
        TextView txvTitle;
        TextView txvLocation;
        Button btnIcon;
    }

    private void attachEvent() {


        try {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this screen.
                    finish();

                }
            });
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            lstvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    try {

                        // Positions match the rows built by bindList, so position 0 is always
                        // "Show All".
                        ListLocationItem selectedLocation = (ListLocationItem) lstvLocations.getAdapter().getItem(position);
                        //if show all is clicked
                        if (position == 0) {
                            zoomToShowAllLocations();
                        }
                        //otherwise if a specific location item is clicked, zoom to that location
                        else {
                            // Centres on the row's coordinate at zoom 13; a destination that was
                            // never located still holds (0, 0) and moves the camera there.
                            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(new LatLng(selectedLocation.coordinate.Latitude, selectedLocation.coordinate.Longitude), 13);  //level = zoom level: most zoomed out is 0, increases to show more detail
                            googleMap.animateCamera(zoom);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    private void zoomToShowAllLocations(){
        try {
            // With no markers the camera is left unchanged.
            if (listMarkers.size() > 0) {
                //set zoom level to show all markers
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : listMarkers) {
                    builder.include(marker.getPosition());
                }
                // Builds the smallest bounds containing every marker and keeps 50 pixels of
                // padding from the map edges.
                CameraUpdate zoom = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);  //level = zoom level: most zoomed out is 0, increases to show more detail

                googleMap.animateCamera(zoom);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Plain data for one list row: its coordinate, the title matched in getView, the address text
     * and its index.
     */
    private static class ListLocationItem {
        GeoCoordinate coordinate;
        String sTitle;
        String sLocation;
        int iIndex;

        public ListLocationItem(GeoCoordinate coord,String title, String location, int index) {
            coordinate = coord;
            sTitle = title;
            sLocation = location;
            iIndex = index;
        }        
    }

}
