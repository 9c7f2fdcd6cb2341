/*
 * Shows one job's pickup, stops and dropoff as markers on a Google map, next to a tappable list of
 * the same places. onCreate builds the views and asks for the map asynchronously. onMapReady adds
 * the device-location marker and the marker and info-window handlers, then waits for the map to
 * finish loading. At that point it reads the selected job from General.session and plots each
 * location. A location with stored coordinates is plotted at once; one without them is geocoded in
 * an AsyncProcessPlotAddress task. Every plotting path appends to the shared listMarkers, rebuilds
 * the list and refits the camera, so the view stays consistent however many background geocodes
 * finish, and in whatever order.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;

/**
 * Activity that plots the selected job on a map; it is registered as the OnMapReadyCallback for
 * the map fragment.
 */
public class JobOnMapActivity extends BaseActivity implements OnMapReadyCallback{

	Button btnCancel;
	TextView txvHeading;
	boolean blAnimate = true;
	ListView lstvLocations;
	/**
	 * Holds an empty Job until the map has loaded; onMapLoaded then points it at the session's
	 * selected job object itself, not a copy.
	 */
	Job job = null;
	ProgressBar prgbMap;
	private GoogleMap googleMap;
	/**
	 * Every marker placed on the map, so zoomToShowAllLocations can build bounds that cover all of
	 * them.
	 */
	ArrayList<Marker> listMarkers;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// Android requires window features to be requested before setContentView, so this call
			// must stay ahead of it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			setContentView(R.layout.jobonmap);
			
			// Created before the map is requested, because onMapReady and the geocoding tasks
			// append to it.
			listMarkers = new ArrayList<Marker>();
			
			General.RestoreSession(this, this.getApplication(), true);
			
			prgbMap = (ProgressBar) findViewById(R.id.prgbMap);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			lstvLocations = (ListView) this.findViewById(R.id.lstvLocations);
			job = new Job();
			attachEvent();
		}catch(Exception ex)
		{
			General.SendError(ex);
		}

		// Sits outside the try block, so the map is still requested if view setup throws; the
		// method has its own exception handling.
		setUpMapIfNeeded();
	}

	@Override
	protected void onDestroy() {
		try {
			// The map's markers are cleared and the reference dropped before the shared references
			// are released.
			if (this.googleMap != null) {
				this.googleMap.clear();
				this.googleMap = null;
			}
		} catch (Exception e) {
			General.LogError(e);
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
		
		// Makes this activity General._CurrentActivity again whenever it returns to the
		// foreground.
		General._CurrentActivity = this;
	}
	
	/**
	 * Rebuilds the location list in a fixed row order: "Show All" at 0, pickup at 1, each stop,
	 * dropoff, then "My Location" only when the session has a current location. With two stops the
	 * rows are 0 Show All, 1 Pickup, 2 Stop #1, 3 Stop #2, 4 Dropoff, 5 My Location.
	 */
	private void bindList()
	{
		ArrayList<ListLocationItem> listLocationItems = new ArrayList<ListLocationItem>();
		
		listLocationItems.add(new ListLocationItem(new GeoCoordinate(),getResources().getString(R.string.text_show_all),"",0));
		
		listLocationItems.add(new ListLocationItem(job.Pickup.Coordinate,getResources().getString(R.string.text_job_detail_pickup),General.FormatString(getFormattedAddress(job.Pickup)),1));
		
		int iIndex = 2;
		
		for(JobLocation jobLocation: job.Stops)
		{
			// iIndex starts at 2 for the first stop, so iIndex-1 numbers the stops from 1.
			listLocationItems.add(new ListLocationItem(jobLocation.Coordinate, "Stop #"+(iIndex-1),General.FormatString(getFormattedAddress(jobLocation)) ,iIndex));
			iIndex++;
		}
		
		listLocationItems.add(new ListLocationItem(job.Dropoff.Coordinate,getResources().getString(R.string.text_job_detail_dropoff),General.FormatString(getFormattedAddress(job.Dropoff)), iIndex));
		
		if(General.session.currentLocation != null)
		{
			iIndex++;
			// The row's text is the session's current address, or "lat, lng" text when that
			// address is null or empty.
			listLocationItems.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()),getResources().getString(R.string.text_my_location),General.session.currentAddress !=null && !General.session.currentAddress.isEmpty()? General.session.currentAddress: General.session.currentLocation.getLatitude() + ", " + General.session.currentLocation.getLongitude(),iIndex));
		}
		else if(General.session.currentLocation != null)
		{
			iIndex++;
			listLocationItems.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()),getResources().getString(R.string.text_my_location),"Current Location could not be found",iIndex));
		}
		
		// A new adapter is created on every call, so each rebuild after a geocode shows the
		// coordinates that exist at that moment.
		lstvLocations.setAdapter(new LocationsListAdapter	(listLocationItems,this));
		lstvLocations.setItemsCanFocus(false);
		lstvLocations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	/**
	 * Builds a one-line address according to JobLocationType. Type 1 (airport or landmark) uses
	 * the landmark name and the address on location; if both are empty it falls back to airline,
	 * flight number and dispatch zone. Types 0 and 2 build a street address, type 3 gives "As
	 * Directed", and any other type gives an empty string. If an exception is thrown, for example
	 * by a null field, it is reported and the text built so far is returned.
	 */
	public static String getFormattedAddress(JobLocation jobLocation)
	{
		String sFormattedAddress = "";
		
		try
		{
			// 1: airport / landmark location
			if (jobLocation.JobLocationType == 1)
			{
				sFormattedAddress += ((jobLocation.LandmarkName.length() > 0 ? jobLocation.LandmarkName + " " : ""));
				sFormattedAddress += ((jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation : ""));
				
				if(sFormattedAddress.isEmpty())
				{
					sFormattedAddress += ((jobLocation.FlightAirlinePK.length() > 0 ? jobLocation.FlightAirlinePK + " " : ""));
					sFormattedAddress += ((jobLocation.FlightNo.length() > 0 ? jobLocation.FlightNo + ", " : ""));
					sFormattedAddress += ((jobLocation.DispatchZoneCode.length() > 0 ? jobLocation.DispatchZoneCode + " - " : ""));
					sFormattedAddress += (jobLocation.DispatchZoneDesc.length() > 0 ? jobLocation.DispatchZoneDesc : "");
				}
			}
			else if (jobLocation.JobLocationType == 2)
			{
				sFormattedAddress += ((jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + " " : "");
				sFormattedAddress += (jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + " " : "");
				sFormattedAddress += (jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + " " : "");
				sFormattedAddress += ((jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode : "");
			}
			else if (jobLocation.JobLocationType == 0)
			{
				// Type 0 puts a comma after the street, where type 2 uses a space. For example,
				// StreetNo "12", StreetName "Main St", City "Town", State "ST", ZipCode "00000"
				// gives "12 Main St, Town, ST 00000".
				sFormattedAddress += ((jobLocation.StreetNo + jobLocation.StreetName).length() > 0 ? jobLocation.StreetNo + " " + jobLocation.StreetName + ", " : "");
				sFormattedAddress += (jobLocation.AddressCrossStreets.length() > 0 ? jobLocation.AddressCrossStreets + " " : "");
				sFormattedAddress += (jobLocation.AddressOnLocation.length() > 0 ? jobLocation.AddressOnLocation + " " : "");
				sFormattedAddress += ((jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0 ? jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode : "");
			}
			// 3: as directed
			else if (jobLocation.JobLocationType == 3)
			{
				sFormattedAddress += "As Directed";
			}
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
		return sFormattedAddress;
	}
	
	/**
	 * With no map yet, it asks the fragment for one asynchronously and onMapReady is called later.
	 * With a map already present, it only adds the current-location marker.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		try {
			if (googleMap == null) {

				// If the layout has no fragment with this id, the lookup is null and the resulting
				// exception is caught and reported below.
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
				mapFragment.getMapAsync(this);
			} else {
				try {
						Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()))
						.title("Current Location")
						.snippet(General.session.currentAddress)
						.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));
						
						listMarkers.add(marker);
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		} catch (Exception e) {
			General.SendError(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		
		this.googleMap = map;
		
		map.setMyLocationEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		// When General.session.currentLocation is null, getLatitude throws here, so no
		// current-location marker is added and the error is only reported.
		try {
			Marker marker = googleMap.addMarker(new MarkerOptions()
			.position(new LatLng(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()))
			.title("Current Location").snippet(General.session.currentAddress)
			.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));
			
			listMarkers.add(marker);
		}catch (Exception e) {
			General.SendError(e);
		}

		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the tap, so markers whose snippet is "**HideMe**" open
				// no info window. Returning false keeps the map's default behaviour of centring on
				// the marker and showing its window.
				if ("**HideMe**".equals(marker.getSnippet()))
					return true;
				else
					return false;
			}
		});

		// getInfoWindow returns null, so the map keeps its default frame and fills it with
		// getInfoContents.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@SuppressLint("InflateParams")
			@Override
			public View getInfoContents(final Marker marker) {

				// Each call inflates a new balloon view showing the marker's title and snippet,
				// plus an icon that starts navigation.
				View v = getLayoutInflater().inflate(R.layout.balloon_overlay,
						null);

				TextView tvTitle = ((TextView) v.findViewById(R.id.balloon_item_title));

				tvTitle.setText(marker.getTitle());

				final TextView tvSnippet = ((TextView) v.findViewById(R.id.balloon_item_snippet));

				tvSnippet.setText(marker.getSnippet());

				ImageView iv = (ImageView) v
						.findViewById(R.id.buttonOpenMapDirection);
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Navigates to the marker's position, using the visible snippet text as
						// the destination label, with "&dirflg=d" appended to ask for driving
						// directions.
						General.LaunchNavigationInSelectedMappingApp(
								JobOnMapActivity.this, new GeoCoordinate(marker
										.getPosition().latitude,
										marker.getPosition().longitude),
								"http://maps.google.com/maps?daddr=",
								tvSnippet.getText().toString() + "&dirflg=d");
					}
				});
				
				try
				{
					// The current-location marker has no address to navigate to, so its direction
					// icon and snippet are hidden.
					if(tvTitle.getText().toString().equals("Current Location"))
					{
						iv.setVisibility(View.GONE);
						tvSnippet.setVisibility(View.GONE);
					}
				}
				catch(Exception ex)
				{
					iv.setVisibility(View.VISIBLE);
					tvSnippet.setVisibility(View.VISIBLE);
				}
				return v;
			}
		});

		googleMap
				.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick(Marker marker) {
						// Tapping anywhere on the info window starts the same navigation; a null
						// snippet becomes an empty string so the suffix is still valid.
						General.LaunchNavigationInSelectedMappingApp(
								JobOnMapActivity.this, new GeoCoordinate(marker
										.getPosition().latitude,
										marker.getPosition().longitude),
								"http://maps.google.com/maps?daddr=",
								(marker.getSnippet() != null ? marker.getSnippet() : "") + "&dirflg=d");
					}
				});

		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				try {
					
					getIntent().getExtras();
					// The job is the session's object itself, so coordinates written by the
					// geocoding tasks land in the session and are saved in onStop.
					job = General.session.SelectedJobDetail.JobDetail;
					
					try
					{
						txvHeading.setText(getString(R.string.text_job_detail_signature_res_number) + " " + job.ResNo);
					}
					catch(Exception ex)
					{
						General.SendError(ex);
					}
					
					// Location type 3 is "as directed" and has no place to plot; type 1 is an airport
					if (job.Dropoff.JobLocationType != 3) {
						// A null coordinate, or one at exactly (0, 0), counts as missing and sends
						// the location to the geocoder instead.
						if (job.Dropoff.Coordinate != null && (job.Dropoff.Coordinate.Latitude != 0 || job.Dropoff.Coordinate.Longitude != 0))
						{
							LatLng gpLatLng = new LatLng(job.Dropoff.Coordinate.Latitude, job.Dropoff.Coordinate.Longitude);
							Marker marker = googleMap.addMarker(new MarkerOptions().position(gpLatLng)
							.title("Dropoff")
							.snippet(JobDetailActivity.getFormattedAddressForMap(job.Dropoff).replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this,"D", R.drawable.map_red_circle)));
							
							listMarkers.add(marker);
						}
						else
							new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,JobDetailActivity.getFormattedAddressForMap(job.Dropoff), job.Dropoff.JobLocationType == 1 ? "Airport"  : "Street", "0", "", job.Dropoff);
					}
					if (job.Pickup.JobLocationType != 3) {
						if (job.Pickup.Coordinate != null && (job.Pickup.Coordinate.Latitude != 0 || job.Pickup.Coordinate.Longitude != 0)) 
						{
							LatLng gpLatLng = new LatLng(job.Pickup.Coordinate.Latitude, job.Pickup.Coordinate.Longitude);

							Marker marker = googleMap.addMarker(new MarkerOptions().position(gpLatLng)
							.title("Pickup").snippet(JobDetailActivity.getFormattedAddressForMap(job.Pickup).replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this,"P", R.drawable.map_green_circle)));
							
							listMarkers.add(marker);
						}
						else
							new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,JobDetailActivity.getFormattedAddressForMap(job.Pickup), job.Pickup.JobLocationType == 1 ? "Airport"  : "Street", "1", "", job.Pickup);
					}

					// Stops follow the same rule as pickup and dropoff; their marker title and
					// icon label use the stop's LocationIndex.
					for (JobLocation jobLocation : job.Stops) {

						if (jobLocation.JobLocationType != 3)
						{
							if (jobLocation.Coordinate != null && (jobLocation.Coordinate.Latitude != 0 || jobLocation.Coordinate.Longitude != 0)) {
								LatLng gpLatLng = new LatLng(jobLocation.Coordinate.Latitude,jobLocation.Coordinate.Longitude);
								String sStopLocation = "";
								try{
									// A stop's snippet joins landmark, street, city, state and zip
									// with spaces, rather than using getFormattedAddressForMap as
									// pickup and dropoff do.
									sStopLocation = jobLocation.LandmarkName +" "+ jobLocation.StreetNo + " "+ jobLocation.StreetName + " "+ jobLocation.City + " "+ jobLocation.State + " "+ jobLocation.ZipCode;
								}catch(Exception e){}
								Marker marker = googleMap.addMarker(new MarkerOptions().position(gpLatLng).title(getResources().getString(R.string.text_job_detail_stop) + jobLocation.LocationIndex)
										.snippet(sStopLocation)
										.icon(General.getTextMarker(JobOnMapActivity.this,String.valueOf(jobLocation.LocationIndex), R.drawable.map_purple_circle)));
								
								listMarkers.add(marker);
							}
							else
								new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,JobDetailActivity.getFormattedAddressForMap(jobLocation), jobLocation.JobLocationType == 1 ? "Airport"  : "Street", "2", String.valueOf(jobLocation.LocationIndex), jobLocation);
						}
					}

					// Hides the progress bar and shows what is known so far; each geocoding task
					// that finishes later rebuilds the list and zooms again.
					if(prgbMap != null)
						prgbMap.setVisibility(View.GONE);
					
					try
					{
						bindList();
					}
					catch(Exception ex)
					{
						General.SendError(ex);
					}
					
					zoomToShowAllLocations();
				}
				catch (Exception e)
				{
					General.SendError(e);
					// Any failure while plotting is both reported and shown to the driver in an
					// error dialog.
					General.ShowMessage(JobOnMapActivity.this, "Error", e.getMessage());
				}
			}
		});
	}

	/**
	 * Shows a fixed "Direction Error" dialog and then starts the given intent.
	 */
	private void ShowMessage(String title, String message, final Intent intent) {
		General.ShowMessage(this, "Direction Error",
				"Google MAP App is not installed.");

		startActivity(intent);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {

			General._CurrentActivity = this;

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Saves the session, including any coordinates the geocoding tasks wrote into the job's
		// locations.
		General.SaveSession(General.session, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// E VE N T S
	private void attachEvent() {

		try {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JobOnMapActivity.this.finish();
				}
			});

		} catch (Exception exUI) {
			General.SendError(exUI);
		}
		
		try
		{
			lstvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					try
					{
						// A row whose coordinate is still null throws when read below; the
						// exception is caught and only reported.
						ListLocationItem item = (ListLocationItem) lstvLocations.getAdapter().getItem(position);
						
						if(position==0)
							zoomToShowAllLocations();
						else
						{
							CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(item.coordinate.Latitude,item.coordinate.Longitude), 13);
							googleMap.animateCamera(center);
						}
					}
					catch(Exception exLocationsList)
					{
						General.SendError(exLocationsList);
					}
				}
			});
		}
		catch(Exception exLocationsListEvent)
		{
			General.SendError(exLocationsListEvent);
		}
	}
	
	/**
	 * Draws the rows built by bindList. A row is styled by its position and title, not by its
	 * stored index.
	 */
	private class LocationsListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<ListLocationItem> listLocationItems;
		
		/**
		 * The inflater is fetched once here and reused for every row.
		 */
		public LocationsListAdapter(ArrayList<ListLocationItem> listLocationItems, Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.listLocationItems = listLocationItems;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * location items.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return listLocationItems.size();
		}

		/**
		 * Returns the location item shown in the given row.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return listLocationItems.get(position);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			super.getViewTypeCount();
			try {
				ViewHolder holder;
				// Each new row view is inflated once; its child views are cached in a ViewHolder
				// stored as the view's tag and reused when the row is recycled.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.packetmaplocationslistitem, null);

					holder = new ViewHolder();

					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
					holder.btnIcon = (Button) convertView.findViewById(R.id.btnIcon);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ListLocationItem item = (ListLocationItem) listLocationItems.get(position);
				// Recycled views keep the previous row's visibility and text, so both are reset
				// before the row is styled.
				holder.txvLocation.setVisibility(View.VISIBLE);
				holder.txvLocation.setText("");
				// Styling is checked in this order: position 0, then the dropoff title, then the
				// pickup title, then the last position. When there is no My Location row the
				// dropoff is the last row, but the title test catches it first, so it is still
				// drawn as "D".
				if (position == 0) 
				{
					// MULTIPLY tints the button background toward the given colour while keeping
					// its shape.
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_buttonbluedark),PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("A");
					holder.txvTitle.setText("Show All");
					holder.txvLocation.setVisibility(View.GONE);
				} 
				else if (listLocationItems.get(position).sTitle.equals(getResources()
						.getString(R.string.text_job_detail_dropoff)))
				{
					holder.btnIcon.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("D");
					holder.txvTitle.setText("Dropoff");
					try
					{
						if(!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					}catch(Exception ex)
					{
						General.SendError(ex);
					}
				}
				else if (item.sTitle.equals(getResources()
						.getString(R.string.text_job_detail_pickup))) 
				{
					holder.btnIcon.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.BLACK);
					holder.btnIcon.setText("P");
					holder.txvTitle.setText("Pickup");
					try
					{
						if(!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					}catch(Exception ex)
					{
						General.SendError(ex);
					}
				}
				else if(position == listLocationItems.size()-1)
				{
					holder.btnIcon.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("M");
					holder.txvTitle.setText("My Location");
					try
					{
						if(!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					}catch(Exception ex)
					{
						General.SendError(ex);
					}
				}
				else 
				{
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_purple), PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					// Stop rows show position-1; with the fixed row order, row 2 shows "1".
					holder.btnIcon.setText(String.valueOf(position-1));
					holder.txvTitle.setText(listLocationItems.get(position).sTitle);
					try
					{
						if(!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					}catch(Exception ex)
					{
						General.SendError(ex);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views so getView avoids repeated findViewById calls on recycled rows.
	 */
	static class ViewHolder {
		TextView txvTitle;
		TextView txvLocation;
		Button btnIcon;
	}
	
	/**
	 * One list row: the coordinate the map centres on when the row is tapped, the title that
	 * getView matches on, and the address text.
	 */
	private static class ListLocationItem
	{
		GeoCoordinate coordinate;
		String sTitle;
		String sLocation;
		int iIndex;
		
		public ListLocationItem(GeoCoordinate coordinate, String sTitle, String sLocation, int iIndex)
		{
			this.coordinate = coordinate;
			this.sTitle = sTitle;
			this.sLocation = sLocation;
			this.iIndex = iIndex;
		}
	}
	
	// GeoCoder Plot Address Async Task
	private class AsyncProcessPlotAddress extends AsyncTask<Object, Void, JSONObject> {

		JobLocation jobLocation;
		LatLng gpLatLng = null;

		String sError = "";

		String sPickup = "";
		String sPickupType = "";
		String stopNumber = "";
		String locationType = "";

		/**
		 * Runs on the UI thread before the lookup and shows the progress bar while geocoding.
		 */
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				if (General.isDebugging) {
					Log.e("Geocode Running",
							"JobOnMapActivity - AsyncProcessPlotAddress");
					Log.e("GoogleAPI",
							"Geocoder - JobOnMapActivity.AsyncProcessPlotAddress");
				}

				prgbMap.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		/**
		 * Runs off the UI thread. Several tasks can run at once on the thread pool, and each task
		 * has its own fields.
		 */
		protected JSONObject doInBackground(Object... params) {

			try {

				sPickup = (String) params[0];
				sPickupType = (String) params[1];
				locationType = (String) params[2];
				stopNumber = (String) params[3];
				jobLocation = (JobLocation) params[4];

				// Pipe separators in the map-formatted address are turned into commas before
				// geocoding, and airports get " Airport" appended to help the lookup.
				sPickup = sPickup.replace("|", ",");

				if (sPickupType.equals("Airport"))
					sPickup += " Airport";

				// fetch a list of location
				List<Address> list = null;

				// create a Geocoder object
				Geocoder geocoder = new Geocoder(JobOnMapActivity.this.getBaseContext(),Locale.getDefault());
				try {
					// Asks for at most one match; only the first result is ever used.
					list = geocoder.getFromLocationName(sPickup, 1);// max
																	// result
																	// to return
																	// 1
				} catch (IOException e) {
					// An IOException leaves list null, so gpLatLng stays null and sError is set
					// below, as it is when nothing is found or another exception occurs.
					e.printStackTrace();
				}

				if (list != null && !list.isEmpty()) {
					double lng = list.get(0).getLongitude();
					double lat = list.get(0).getLatitude();

					gpLatLng = new LatLng(lat, lng);

					// Writes the result back into the job location, so the next list rebuild and
					// the saved session both have coordinates.
					jobLocation.Coordinate = new GeoCoordinate(lat, lng);
				}
				else
					sError = "Error in getting Pickup/Dropoff position.";
			} catch (Exception ex) {
				General.SendError(ex);

				if (ex != null)
					sError = General.GetErrorText(ex);
				else
					sError = "Error in getting Pickup/Dropoff position.";

				return null;
			}
			return null;
		}

		/**
		 * Runs on the UI thread. If the lookup succeeded it adds one marker according to the kind
		 * code; otherwise it shows sError. In every case it then hides the progress bar, rebuilds
		 * the list and refits the camera.
		 */
		protected void onPostExecute(JSONObject jsonObj) {
			
			try
			{		
				String juu = "";
				
				if (sError.isEmpty()) {
					if (locationType.equals("1")) {
						// For an airport pickup the snippet becomes "zone code, zone description",
						// with " Airport" appended unless the text already contains it. Code "ABC"
						// with description "City Intl" gives "ABC, City Intl Airport". With an
						// empty description the text is just " Airport", which is non-empty and so
						// replaces the geocoded address.
						if (job.Pickup.JobLocationType == 1) {
							if (job.Pickup.DispatchZoneDesc.length() > 0)
									juu =   job.Pickup.DispatchZoneCode + ", " + job.Pickup.DispatchZoneDesc;
							
							if(!juu.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
								juu +=   " Airport";
						}
						
						Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(gpLatLng)
						.title("Pickup")
						.snippet(juu.length() > 0 ? juu : sPickup.replace("|", ","))
						.icon(General.getTextMarker(JobOnMapActivity.this, "P",R.drawable.map_green_circle)));
						
						listMarkers.add(marker);
					}

					if (locationType.equals("0")) {
						if (job.Dropoff.JobLocationType == 1) {
							if (job.Dropoff.DispatchZoneDesc.length() > 0)
									juu = job.Dropoff.DispatchZoneCode + ", " + job.Dropoff.DispatchZoneDesc;
							
							if(!juu.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
								juu +=  " Airport";
						}

						Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(gpLatLng)
						.title("Dropoff")
						.snippet(juu.length() > 0 ? juu : sPickup.replace("|", ","))
						.icon(General.getTextMarker(JobOnMapActivity.this, "D",R.drawable.map_red_circle)));

						listMarkers.add(marker);
					}

					if (locationType.equals("2")) {
						
						try
						{
								  // The stop is looked up as job.Stops at stopNumber minus one, so
								  // stop "2" reads Stops.get(1). A failed lookup is only printed,
								  // and the geocoded address stays as the snippet.
								  if (job.Stops.get(Integer.valueOf(stopNumber)-1).JobLocationType == 1) 
								  {
									  if (job.Stops.get(Integer.valueOf(stopNumber)-1).DispatchZoneDesc.length() > 0) 
										  juu = job.Stops.get(Integer.valueOf(stopNumber)-1).DispatchZoneCode + ", " + job.Stops.get(Integer.valueOf(stopNumber)-1).DispatchZoneDesc;
									  
									  if(!juu.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
										juu +=  " Airport";
								   }
						}catch(Exception ex)
						{
							ex.printStackTrace();
						}
						
						Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(gpLatLng)
						.title(getResources().getString(	R.string.text_job_detail_stop) + stopNumber)
						.snippet(juu.length() > 0 ? juu : sPickup.replace("|", ",")).icon(General.getTextMarker(JobOnMapActivity.this, String.valueOf(stopNumber),R.drawable.map_purple_circle)));

						listMarkers.add(marker);
					}
				} 
				else
					General.ShowMessage(
						JobOnMapActivity.this, "Error",
						sError);
			}catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
			
			// The bar is hidden when any task finishes, even if other geocodes are still running.
			if(prgbMap != null)
				prgbMap.setVisibility(View.GONE);

			try
			{
				bindList();
			}catch(Exception e)
			{
				General.SendError(e);
			}
			
			zoomToShowAllLocations();
		}
	}

	/**
	 * Fits the camera to the bounds of every marker in listMarkers, with a 50-pixel margin.
	 * Nothing happens when there are no markers, since empty bounds cannot be built.
	 */
	private void zoomToShowAllLocations()
	{
		try
		{
			if(listMarkers.size() > 0)
			{
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				 
			    for (Marker mark : listMarkers) {
			        builder.include(mark.getPosition());
			    }

			    LatLngBounds bounds = builder.build();

			    int padding = 50; // offset from edges of the map in pixels
			    
			    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

			    googleMap.animateCamera(cu);
			}
		}
		catch(Exception exZoom)
		{
			General.SendError(exZoom);
		}
	}
}
