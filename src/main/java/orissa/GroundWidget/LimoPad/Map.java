/*
 * Draws the regions kept in General.session on a Google map and tracks the device location while
 * the screen is open. onCreate stores this activity in General.session.GlobeMapFragment, takes the
 * session's region and waypoint lists, sets the title from the current zones, starts location
 * updates through getLocation and asks for the map. The map arrives asynchronously in onMapReady,
 * which moves the camera and calls drawRegions. drawRegions wipes the map and draws one polygon
 * and one centre marker per region, plus waypoints in debug mode and a box around everything.
 * onResume redraws from the same lists, and onDestroy stops updates and clears the session
 * reference.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;

/**
 * Other code reaches the open screen through General.session.GlobeMapFragment, which is set in
 * onCreate and onStart and cleared in onDestroy.
 */
public class Map extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs and null again after onDestroy, so every draw path checks it or
     * waits for the map callback.
     */
    private GoogleMap mMap;
    private boolean firstRun = true;
    ImageButton redGlobe = null;

    TextView markerText;
    Context context;
    double dLongitude;
    double dLatitude;
    /**
     * Points at the session's own list object, not a copy, so changes made to that list show up on
     * the next drawRegions call.
     */
    ArrayList<PolygonRegion> regionsData;
    ArrayList<WaypointRegion> waypointsData;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // flag for whether a location provider is available
    boolean canGetLocation = false;

    /**
     * Latest fix, written both by getLocation and by locationListener; it may stay null if no
     * provider has reported yet.
     */
    Location location; // location

    // The minimum distance to change Updates in meters
    private static final float MIN_DISTANCE = 25; // 25 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME = 1000 * 15; // 15 seconds

    // Declaring a Location Manager
    private LocationManager locationManager;

    // Receives the updates requested in getLocation
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            // Only the fields are updated here; nothing is redrawn and the camera is not moved
            // when a new fix comes in.
            location = newLocation;
            dLatitude = newLocation.getLatitude();
            dLongitude = newLocation.getLongitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLocation later reads this field to look up the LocationManager.
        context = getBaseContext();

        setContentView(R.layout.map_fragment);
        // Registers this screen in the session so code elsewhere, such as a caller of
        // setMapZoneData, can reach it while it is open.
        General.session.GlobeMapFragment = this;

        // Checks the status of the (mandatory) Google Play services.
        int iSuccess = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        // An unavailable Play services result only shows the platform's resolution dialog (request
        // code 1); setup carries on either way.
        if(iSuccess != ConnectionResult.SUCCESS) {
            android.app.Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(iSuccess, this, 1);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        regionsData =  new ArrayList<PolygonRegion>();

        // Either list may be null; drawRegions checks each one before use.
        regionsData = General.session.RegionsData;
        waypointsData = General.session.WaypointRegionsData;

        // Getting LocationManager object from System Service LOCATION_SERVICE
        locationManager = (LocationManager) this
                .getSystemService(LOCATION_SERVICE);

        // The red globe button closes this screen and returns to the previous one.
        redGlobe = (ImageButton) findViewById(R.id.btnbGlobe_red);
        redGlobe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        try {
            if (General.session.currentRegion != null) {
                // A non-empty name causes the zone name to be looked up by its code; an empty name
                // gives "none". For example, regionName "" with currentBookInZoneName "X" gives
                // the title "PZ: none - BZ:  " followed by the looked-up book-in zone name.
                String curRegionName = (!"".equals(General.session.currentRegion.regionName)) ? General.GetZoneName(General.session.currentRegion.bookInCode) : "none";
                String curBookZoneName = (!"".equals(General.session.currentBookInZoneName)) ? General.GetZoneName(General.session.currentBookInZone) : "none";
                setTitle("PZ: " + curRegionName + " - BZ:  " + curBookZoneName);
            }
        }
        catch (Exception ex){
            // A failed lookup or a null session field is reported here, and the default title
            // stays.
            General.SendError(ex);
        }

        // getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With both providers off, the map is not requested here, but onResume, which always
        // follows onCreate, still calls setUpMapIfNeeded because mMap is null.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            General.ShowToastLong(getApplicationContext(), "GPS signal not found");
        } else {
            // Location updates are registered before the map is requested, so locationListener can
            // start receiving fixes while the map loads.
            getLocation();
            setUpMapIfNeeded();
            firstRun = false;
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        General.session.GlobeMapFragment = this;
    }

    /**
     * Repeats the title logic from onCreate so the title can be refreshed after the session's
     * zones change while this screen is open.
     */
    public void setMapZoneData(){
        try {
            if (General.session.currentRegion != null) {
                String curRegionName = (!"".equals(General.session.currentRegion.regionName)) ? General.GetZoneName(General.session.currentRegion.bookInCode) : "none";
                String curBookZoneName = (!"".equals(General.session.currentBookInZoneName)) ? General.GetZoneName(General.session.currentBookInZone) : "none";
                setTitle("PZ: " + curRegionName + " - BZ:  " + curBookZoneName);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Turns "RRGGBB, alpha" into a string for Color.parseColor by splitting on commas with any
     * spaces around them. "FF0000, 1.0" gives "#FF0000", while "FF0000, 0.5" gives alpha 0.5 * 100
     * = 50 and so "#50FF0000". Input without a second item, or with a non-numeric alpha, throws,
     * and the caller's catch decides what happens next.
     */
    private String formatColorString(String color){

        List<String> items= Arrays.asList(color.split("\\s*,\\s*"));
        String strColor = "";
        double dAlpha = Double.valueOf(items.get(1));
        if (dAlpha == 1.0){
            strColor = "#" + items.get(0);
        }
        else
        {
            dAlpha = dAlpha * 100;
            int iAlpha = (int)dAlpha;
            strColor = "#" + iAlpha + items.get(0);
        }
        return strColor;
    }

    /**
     * Utility method to extract a Bitmap from a View (e.g. a View from layout XML file)
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        // The context must be an Activity, because it is cast to get the window's display size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixel counts passed as measure specs have no mode bits, so they count as UNSPECIFIED
        // and the view takes its own wrap_content size.
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        view.buildDrawingCache();
        // The bitmap uses the measured size, not the full display size used for layout, so the
        // marker image is only as big as its content.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Rebuilds the whole overlay each time: it clears the map, then adds region polygons and
     * markers, waypoints in debug mode, and a bounding box. It reads mMap directly, so callers
     * must make sure the map is ready. An exception partway through stops drawing, is reported,
     * and leaves whatever was already added.
     */
    void drawRegions(){
        try {
            // A failure here is ignored so that drawing can still be attempted below.
            mMap.clear();
        }
        catch (Exception ex){

        }

        try {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the layout
            View customMarkerView = inflater.inflate(R.layout.custom_marker_layout, null);
            // One inflated marker view is reused for every marker; its text is changed and the
            // view is snapshotted into a new bitmap before each marker is added.
            markerText = (TextView) customMarkerView.findViewById(R.id.num_txt);

            // miny/maxx hold the latitude bounds, minx/maxy the longitude bounds
            double miny = 0;
            double minx = 0;
            double maxy = 0;
            double maxx = 0;
            // The bounds start from the first region's first vertex, not from zero, so the min and
            // max values always lie inside the data.
            boolean firstpoint = true;

            LatLng cordNorthWest = new LatLng(0,0);
            LatLng cordNorthEast = new LatLng(0,0);
            LatLng cordSouthEast = new LatLng(0,0);
            LatLng cordSouthWest = new LatLng(0,0);
            PolygonOptions currentPolygon = null;
            PolygonRegion currPolyRegion = null;

            if (regionsData != null) {
                for (int i = 0; i < regionsData.size(); i++) {
                    if (firstpoint){
                        miny = regionsData.get(i).getGeoCoordinateList()[0].latitude;
                        minx = regionsData.get(i).getGeoCoordinateList()[0].longitude;
                        maxx = regionsData.get(i).getGeoCoordinateList()[0].latitude;
                        maxy = regionsData.get(i).getGeoCoordinateList()[0].longitude;
                        firstpoint = false;
                    }

                    // Set some values on the TextView
                    markerText.setText(regionsData.get(i).regionName);

                    PolygonOptions regionPolygon = new PolygonOptions();
                    int iCount = 0;

                    double cordX = 0;
                    double cordY = 0;

                    // The average of the vertices below gives the marker position. For example,
                    // the square (0,0), (0,2), (2,2), (2,0) gives cordX = 4 and cordY = 4 over
                    // iCount = 4, which places the marker at (1,1).
                    LatLng[] coordinates = regionsData.get(i).getGeoCoordinateList();

                    for (LatLng coord : coordinates) {
                        iCount++;

                        cordX += coord.latitude;
                        cordY += coord.longitude;
                        // Add the cords to the polygon
                        regionPolygon.add(coord);

                        // Set Bounding Region to surround all Polygon Regions
                        if (coord.latitude < miny) {
                            miny = coord.latitude;
                        }
                        if (coord.latitude > maxx) {
                            maxx = coord.latitude;
                        }

                        if (coord.longitude < minx) {
                            minx = coord.longitude;
                        }

                        if (coord.longitude > maxy) {
                            maxy = coord.longitude;
                        }
                    }

                    LatLng coord = new LatLng(cordX / iCount, cordY / iCount);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(coord);
                    markerOptions.title(regionsData.get(i).getRegionName());

                    // The snapshot is taken after setText, so this marker's image shows this
                    // region's name.
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, customMarkerView)));

                    regionPolygon.strokeWidth(3);
                    // A fill string that formatColorString or parseColor rejects throws here and
                    // ends the whole drawRegions call through the outer catch.
                    regionPolygon.fillColor(Color.parseColor(formatColorString(regionsData.get(i).getFillColor())));

                    // The region whose bookInCode matches the current book-in zone gets a red
                    // outline. If no book-in zone is set, the current region gets a purple outline
                    // instead. Any other region keeps its own stroke colour. A matched polygon is
                    // held back and added only after the loop.
                    if (General.session.currentBookInZone.equals(regionsData.get(i).bookInCode)) {
                        currentPolygon = regionPolygon;
                        currentPolygon.strokeColor(0xffff0000);
                        currPolyRegion = regionsData.get(i);
                    }
                    else if ("".equals(General.session.currentBookInZone) && (General.session.currentRegion == regionsData.get(i)))
                    {
                        currentPolygon = regionPolygon;
                        currentPolygon.strokeColor(getResources().getColor(R.color.color_purple));
                        currPolyRegion = regionsData.get(i);
                    }
                    else {
                        regionPolygon.strokeColor(Color.parseColor(formatColorString(regionsData.get(i).getStrokeColor())));
                        // Resetting this to null lets the polygon of a region that did not match
                        // be added right away below.
                        currPolyRegion = null;
                    }

                    // Every region gets a marker, whether or not its polygon is highlighted.
                    mMap.addMarker(markerOptions);

                    // Matched polygons are skipped here, so if several regions match, only the
                    // last one kept in currentPolygon is ever drawn.
                    if (currPolyRegion == null) {
                        mMap.addPolygon(regionPolygon);
                    }

                }

                // The highlighted polygon is added once, after all others, with its stroke widened
                // from 3 to 8.
                if (currentPolygon != null) {
                    currentPolygon.strokeWidth(8);
                    mMap.addPolygon(currentPolygon);
                }
            }
            // Waypoints are drawn only in debug mode; they also widen the bounding box computed
            // above.
            if (General.isDebugging) {
                if (waypointsData != null) {
                    // The dark green text colour stays on the shared marker view for every
                    // waypoint marker after this point.
                    markerText.setTextColor(getResources().getColor(R.color.color_dark_green));
                    for (WaypointRegion waypoint : waypointsData) {

                        markerText.setText(waypoint.waypointTitle);

                        PolygonOptions waypointPolygon = new PolygonOptions();
                        int iCount = 0;
                        double cordX = 0;
                        double cordY = 0;
                        for (GeoCoordinate coord : waypoint.coordinates) {
                            iCount++;
                            LatLng polyCoord = new LatLng(coord.Latitude, coord.Longitude);
                            cordX += polyCoord.latitude;
                            cordY += polyCoord.longitude;
                            // Add the cords to the polygon
                            waypointPolygon.add(polyCoord);

                            // Set Bounding Region to surround all Polygon Regions
                            if (polyCoord.latitude < miny) {
                                miny = polyCoord.latitude;
                            }

                            if (polyCoord.latitude > maxx) {
                                maxx = polyCoord.latitude;
                            }

                            if (polyCoord.longitude < minx) {
                                minx = polyCoord.longitude;
                            }

                            if (polyCoord.longitude > maxy) {
                                maxy = polyCoord.longitude;
                            }
                        }
                        LatLng coord = new LatLng(cordX / iCount, cordY / iCount);
                        MarkerOptions markerOptions = new MarkerOptions();

                        markerOptions.position(coord);
                        markerOptions.title(waypoint.waypointTitle);

                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, customMarkerView)));

                        waypointPolygon.strokeWidth(3);
                        // Waypoint colour errors fall back to a transparent fill and the
                        // jobs-green stroke instead of ending the drawing, unlike region colours.
                        try {
                            waypointPolygon.fillColor(Color.parseColor(formatColorString(waypoint.fillColor)));
                        } catch (Exception ex) {
                            waypointPolygon.fillColor(Color.TRANSPARENT);
                        }
                        try {
                            waypointPolygon.strokeColor(Color.parseColor(formatColorString(waypoint.strokeColor)));
                        } catch (Exception ex) {
                            waypointPolygon.strokeColor(getResources().getColor(R.color.color_jobs_green));
                        }

                        mMap.addMarker(markerOptions);
                        mMap.addPolygon(waypointPolygon);
                    }
                }
            }

            // A bound that is exactly 0 counts as "no data", so the box is skipped when nothing
            // was drawn. It is also skipped when any edge lies exactly on the equator or the prime
            // meridian.
            if ((maxx != 0) && (miny != 0) && (maxy != 0) && (minx != 0)) {
                // Draw Bounding Box
                cordNorthWest = new LatLng(maxx, minx);
                // The corners go in as (maxLat,minLng), (maxLat,maxLng), (minLat,maxLng),
                // (minLat,minLng), which walks round the rectangle whatever the variable names
                // say.
                cordNorthEast = new LatLng(miny, minx);
                cordSouthEast = new LatLng(maxx, maxy);
                cordSouthWest = new LatLng(miny, maxy);

                PolygonOptions boundingPolygon = new PolygonOptions();
                boundingPolygon.add(cordNorthWest, cordSouthEast, cordSouthWest, cordNorthEast);

                boundingPolygon.strokeWidth(getResources().getInteger(R.integer.bounding_box_stroke_width));
                boundingPolygon.strokeColor(Color.parseColor("#90e59400"));

                //Add to Map to see region
                mMap.addPolygon(boundingPolygon);
            }
        }
        catch (Exception ex){
            General.SendError(ex);
        }
    }

    /**
     * Until a map exists, it asks the fragment for one, and onMapReady then does the drawing; once
     * the map exists, it redraws at once.
     */
    private void setUpMapIfNeeded() {
        try {
            // Do a null check to confirm that we have not already instantiated the map.
            if (mMap == null) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                        .getMapAsync(this);
            } else {
                drawRegions();
            }
        }
        catch (Exception ex){
            General.SendError(ex);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Storing the map first lets later onResume calls redraw directly instead of asking for
        // the map again.
        mMap = googleMap;

        // This call sits outside the try block below and needs location permission to have been
        // granted already.
        mMap.setMyLocationEnabled(true);
        try {
            // The camera is placed at zoom 10 on the first position found: the session location,
            // then the map's own location, then the first vertex of the first region. If none of
            // these is there, the error is reported and the camera stays put.
            if (General.session.getCurrentLocation() != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(General.session.getCurrentLocation().getLatitude(), General.session.getCurrentLocation().getLongitude()), 10));
            } else if (mMap.getMyLocation() != null) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), 10));
            } else {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(regionsData.get(0).getGeoCoordinateList()[0].latitude, regionsData.get(0).getGeoCoordinateList()[0].longitude), 10));
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Regions are drawn even if moving the camera failed.
        drawRegions();
    }

    /**
     * Returns the session location when there is one, without registering any listener. Otherwise
     * it registers locationListener (5000 ms, 2 m) with the enabled providers and returns the last
     * known fix, which may be null. A missing permission throws inside the try and is reported.
     */
    public Location getLocation() {
        // getting GPS status
        if (General.session.currentLocation == null) {
            try {
                LocationManager mLocationManager;
                // This local name hides the field but holds the same context stored in onCreate.
                Context context = this.context;

                mLocationManager = (LocationManager) context
                        .getSystemService(LOCATION_SERVICE);
                this.locationManager = mLocationManager;

                mLocationManager.getProvider(LocationManager.FUSED_PROVIDER);
                this.isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                this.isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                // With both GPS and network off, updates come from the fused provider, and
                // canGetLocation stays false.
                if (!isGPSEnabled && !isNetworkEnabled) {
                    // no network provider is enabled
                    mLocationManager.requestLocationUpdates(
                            LocationManager.FUSED_PROVIDER, 5000, 2, locationListener);
                } else {
                    this.canGetLocation = true;
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        mLocationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                5000,
                                2, locationListener);
                        if (General.isDebugging) {
                            Log.d("Network", "Network Enabled");
                        }
                        // The network's last known fix is used first, and its coordinates are
                        // copied into dLatitude and dLongitude.
                        if (mLocationManager != null) {
                            location = mLocationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                            if (location != null) {
                                dLatitude = location.getLatitude();
                                dLongitude = location.getLongitude();
                            }
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // GPS updates are requested only when the network gave no last known fix,
                        // so a network fix means no GPS listener is registered.
                        if (location == null) {

                            mLocationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    5000,
                                    2, locationListener);
                            if (General.isDebugging) {
                                Log.d("GPS", "GPS Enabled");
                            }
                            if (mLocationManager != null) {
                                location = mLocationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                                if (location != null) {
                                    dLatitude = location.getLatitude();
                                    dLongitude = location.getLongitude();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
            }

        } else {
            // Here the session's location object itself is reused; no updates are requested on
            // this path.
            location = General.session.currentLocation;
        }

        return location;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up any changes made to the session lists while the screen
        // was hidden.
        if (mMap != null) {
            drawRegions();
            mMap.setMyLocationEnabled(true);
        }
        else
            setUpMapIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the slide animation to the screen transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onStop() {
        super.onStop();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onDestroy() {
        try{

            // Removing the listener stops the LocationManager from delivering updates to this
            // activity after it is destroyed.
            if (locationManager != null) {
                locationManager.removeUpdates(locationListener);
            }

            if (mMap != null) {
                mMap.clear();
                mMap = null;
            }

        }

        catch(Exception ex){
            General.LogError(ex);
        }
        // Clearing the session reference stops other code from reaching this activity once it is
        // destroyed.
        General.session.GlobeMapFragment = null;
        super.onDestroy();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing added shows an empty options menu.
        return true;
    }
}
