/*
 * Shows a packet's start, end and job pickup stops as markers on a Google map, next to a list that
 * moves the camera to the tapped location. The PacketDetail comes from the launching intent. Once
 * the map is ready and loaded, one job-detail fetch is queued per job summary, and each returned
 * job is plotted by mapJobItem. Locations without usable coordinates are geocoded from their
 * address text in AsyncProcessPlotAddress, so some markers appear after the list is bound. Every
 * task runs on AsyncTask.SERIAL_EXECUTOR and adds to the shared listMarkers, and most tasks end by
 * refitting the camera to all markers.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;

/**
 * Implements OnMapReadyCallback so that getMapAsync in setUpMapIfNeeded can return the map through
 * onMapReady; googleMap stays null until then, and every plotting path assumes it has been set.
 */
public class PacketOnMapActivity extends BaseActivity implements OnMapReadyCallback{
	Button btnDone;
		
	GoogleMap googleMap;
	TextView txvHeading;
 	ProgressBar prgbMap;
 	ListView lstvLocations;

 	/**
 	 * Replaced in onCreate by the serialized PacketDetail from the intent extra "PacketDetail";
 	 * the plotting code and the list adapter both read it.
 	 */
 	PacketDetail packetDetail = null;
 	/**
 	 * Gathers each fetched Job in completion order; it is recreated each time
 	 * getPacketSummaryJobDetails runs.
 	 */
 	ArrayList<Job> listOfPacketJobs;
 	
 	/**
 	 * Holds every marker placed on the map, including current location, start, end and job stops;
 	 * zoomToShowAllLocations fits the camera to these.
 	 */
 	ArrayList<Marker> listMarkers;
 	/**
 	 * Holds job pickup markers only; findStopMarker searches these by title to answer taps on job
 	 * rows.
 	 */
 	public ArrayList<Marker> listStopMarkers;
 	/**
 	 * Set either directly from coordinates or later by a geocoding task, and null until then; like
 	 * markerStartLocation, a list tap before it is placed throws inside the click handler's catch.
 	 */
 	public Marker markerEndLocation;
 	public Marker markerStartLocation;
 	
 	/**
 	 * Incremented once per job stop placed by geocoding.
 	 */
 	int numOfJob = 0;
 	/**
 	 * Stop number drawn on each job marker, advanced once per mapJobItem call and never reset.
 	 */
 	int counter = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Two separate try blocks mean a failure while setting up views still lets the map request
        // below run, and the reverse.
        try {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.packetonmap);
            HeaderActivity.setHeader(this);
            // Restores the shared session before anything reads General.session, as the heading
            // below does.
            General.RestoreSession(this, this.getApplication(), true);
            SetHeightWidth();
            
            listMarkers = new ArrayList<Marker>();
            listStopMarkers = new ArrayList<Marker>();
            
            txvHeading = (TextView)findViewById(R.id.txvHeading);
            if (txvHeading != null)
            {
            	// The heading takes the packet id from the session, not from the intent's
            	// PacketDetail.
            	txvHeading.setText("Packet# " + General.session.SelectedPacketDetail.packetDetail.packetId);	
            }
            	
            //Button
            btnDone = (Button)findViewById(R.id.btnDone);
            //ProgressBar
            prgbMap = (ProgressBar)findViewById(R.id.prgbMap);
            //ListView
            lstvLocations = (ListView)findViewById(R.id.lstvLocations);
            
            // Placeholder until the intent extra is read in the next block.
            packetDetail = new PacketDetail();
        	
        	attachEvent();
        } catch (Exception e) {
            General.SendError(e);
        }
        try {
        	// A missing extra throws here, so the catch reports it and the map is never requested.
        	packetDetail = (PacketDetail) this.getIntent().getExtras().getSerializable(
                    "PacketDetail");
        	setUpMapIfNeeded();
        } catch (Exception e) {
            General.SendError(e);
        }
    }
	
	@Override
	protected void onDestroy() {
		try {
			// Clears all markers and drops the map reference before the base class tears the
			// activity down.
			if (googleMap != null){
				googleMap.clear();
				googleMap = null;
			}
		} catch(Exception ex) {
			General.LogError(ex);
		}

		General.clearReferences(this);
		super.onDestroy();
	}	

	@Override
	protected void onPause() {
		// Drops references held by General while paused; onResume registers this activity as
		// current again.
		General.clearReferences(this);
		super.onPause();
	}	

	@Override
	protected void onResume() {
        super.onResume();
        General._CurrentActivity = this;
    }

	private void setUpMapIfNeeded() {
        try {
            // Asks for the map only while none is held; the map arrives later in onMapReady.
            if (googleMap == null) {
            	((SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map)).getMapAsync(this);
            }
        } catch (Exception e) {
        	General.SendError(e);
        	e.printStackTrace();
        }
    }
 	
	@Override
	public void onMapReady(GoogleMap map) {
		// Listeners and the current-location marker are set up here, while packet markers wait for
		// onMapLoaded, after which newLatLngBounds in zoomToShowAllLocations can use the map's
		// laid-out size.
		googleMap = map;
		googleMap.setMyLocationEnabled(true);
		
		googleMap.getUiSettings().setZoomControlsEnabled(false);  
		googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {   
            @Override   
            public void onMapLoaded() {  
            	// Starts all packet plotting once the map has finished loading.
            	getPacketSummaryJobDetails();
            }   
        });   
		// Current Location
		if (General.session.currentLocation != null)
		{
			// Uses the exact title "Current Location", which getInfoContents checks to hide the
			// snippet and the direction button.
			Marker tmpMarker = googleMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(General.session.currentLocation
									.getLatitude(),
									General.session.currentLocation
											.getLongitude()))
					.title("Current Location")
					.snippet(General.session.currentAddress)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.icopushpinyellow)));
			
			listMarkers.add(tmpMarker);			 			
		}
		
		// Because getInfoWindow returns null, the default window frame is kept and getInfoContents
		// supplies only its body.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(final Marker marker) {
				View view = getLayoutInflater().inflate(
						R.layout.balloon_overlay, null);

				final TextView txvTitle = (TextView) view
						.findViewById(R.id.balloon_item_title);
				txvTitle.setText(marker.getTitle());
				final TextView txvSnippet = (TextView) view
						.findViewById(R.id.balloon_item_snippet);
				txvSnippet.setText(marker.getSnippet());
				final ImageView btnOpenMapDirection = (ImageView) view
						.findViewById(R.id.buttonOpenMapDirection);
				
				String sTmp = "";
				btnOpenMapDirection.setOnClickListener(new View.OnClickListener() {							
					@Override
					public void onClick(View v) {
						General.LaunchNavigationInSelectedMappingApp(PacketOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude), "http://maps.google.com/maps?daddr=", marker.getSnippet().toString() + "&dirflg=d");						
					}
				});
				
				try {
					if (txvTitle.getText().toString().equals("Current Location")) {
						btnOpenMapDirection.setVisibility(View.GONE);
						txvSnippet.setVisibility(View.GONE);
					} else {
						btnOpenMapDirection.setVisibility(View.VISIBLE);
						
						// Job stops carry a "**HideMe**" prefix in their snippet. The snippet line
						// is then hidden, though its text is still set to the part before the
						// first "|" with the prefix removed; for example, "**HideMe**A|B" gives
						// "A".
						if (marker.getSnippet() == null || marker.getSnippet().startsWith("**HideMe**")) {
							txvSnippet.setVisibility(View.GONE);
							try {
								sTmp = marker.getSnippet().split("\\|")[0].replace("**HideMe**", "");
								txvSnippet.setText(sTmp);
							} catch (Exception err) {
								General.SendError(err);
							}
						} else {
							txvSnippet.setVisibility(View.VISIBLE);
							txvSnippet.setText(marker.getSnippet());
						}
					}
				} catch (Exception e) {
					btnOpenMapDirection.setVisibility(View.VISIBLE);
					txvSnippet.setVisibility(View.VISIBLE);
				}

				return view;
			}
		});		
		
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {			
			@Override
			public void onInfoWindowClick(Marker arg0) {
				// Removes the stop prefix and turns "|" separators into spaces before adding the
				// driving flag, so "**HideMe**A|B" is passed as "A B&dirflg=d"; a null snippet
				// becomes empty text.
				String sSnippet = (arg0.getSnippet() != null ? arg0.getSnippet() : "").replace("**HideMe**", "").replace("|", " ");
    			General.LaunchNavigationInSelectedMappingApp(PacketOnMapActivity.this, new GeoCoordinate(arg0.getPosition().latitude, arg0.getPosition().longitude), "http://maps.google.com/maps?daddr=", sSnippet + "&dirflg=d");
			}
		});
	}
	
	/**
	 * Queues one fetch per job summary, then places the end and start markers, then binds the
	 * list. Since all of them share SERIAL_EXECUTOR, the job fetches run first and any start or
	 * end geocoding follows. Stop geocoding is queued from mapJobItem only as each fetch
	 * completes, so it runs after both.
	 */
	private void getPacketSummaryJobDetails()
	{
		try 
		{
			listOfPacketJobs = new ArrayList<Job>();
			
			// A null jobSummaries throws here; the catch lets the end, start and list steps below
			// still run.
			for (JobSummary js : packetDetail.jobSummaries) {
				AsyncProcessGetJobs tmp = new AsyncProcessGetJobs();
				ArrayList<String> listParam = new ArrayList<String>();
				
				listParam.add(js.ResNo);
				// AsyncProcessGetJobs parses this second parameter as the session id.
				listParam.add(String.valueOf(1));
				
				tmp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listParam.toArray(new String[0]));
			}
		} catch (Exception ex) { General.SendError(ex);}	
		
		String JobDetailLocationType = "";
		try 
		{
			if (packetDetail.endLocation != null)
			{
				// A coordinate of exactly 0,0 counts as missing, so that location is geocoded from
				// its address instead.
				if ((packetDetail.endLocation.Coordinate != null) && (packetDetail.endLocation.Coordinate.Latitude != 0 || packetDetail.endLocation.Coordinate.Longitude != 0))
				{
					LatLng gpLatLng = new LatLng(packetDetail.endLocation.Coordinate.Latitude, packetDetail.endLocation.Coordinate.Longitude);
					
					markerEndLocation = googleMap.addMarker(new MarkerOptions()
							.position(gpLatLng)
							.title("End")
							.snippet(General.FormatString(JobDetailActivity.getFormattedAddressForMap(packetDetail.endLocation).replace("|", " ")))
							.icon(General.getTextMarker(this, "E", R.drawable.map_red_circle)));
					
					listMarkers.add(markerEndLocation);
				}
				else 
				{
					AsyncProcessPlotAddress tmp = new AsyncProcessPlotAddress();
					ArrayList<String> listParam = new ArrayList<String>();
					
					listParam.add(JobDetailActivity.getFormattedAddressForMap(packetDetail.endLocation));
	                // AsyncProcessPlotAddress parameters are the address text, the location type,
	                // the marker kind ("0" end, "1" start, "2" job stop) and a location index.
	                JobDetailLocationType = (packetDetail.endLocation.JobLocationType == 1) ? "Airport" : "Street";
	                listParam.add(JobDetailLocationType);
	                listParam.add("0");                        
	                listParam.add(String.valueOf(""));                        
					 
					tmp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listParam.toArray(new String[0]));
				}
			}
		} catch (Exception ex) { General.SendError(ex);}
		
		try 
		{
			JobDetailLocationType = "";
			if ((packetDetail.startLocation.Coordinate != null) && (packetDetail.startLocation.Coordinate.Latitude != 0 || packetDetail.startLocation.Coordinate.Longitude != 0))
			{
				LatLng gpLatLng = new LatLng(packetDetail.startLocation.Coordinate.Latitude, packetDetail.startLocation.Coordinate.Longitude);
				
				// Start uses a plain green pin while End gets a text marker "E", matching the S
				// and E badges in the list.
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_green_circle);
								
				markerStartLocation = googleMap.addMarker(new MarkerOptions()
						.position(gpLatLng)
						.title("Start")
						.snippet(General.FormatString(JobDetailActivity.getFormattedAddressForMap(packetDetail.startLocation).replace("|", " ")))
						.icon(icon));
				
				listMarkers.add(markerStartLocation);
			}
			else 
			{
				AsyncProcessPlotAddress tmp = new AsyncProcessPlotAddress();
				ArrayList<String> listParam = new ArrayList<String>();
				
				listParam.add(JobDetailActivity.getFormattedAddressForMap(packetDetail.startLocation));
                JobDetailLocationType = (packetDetail.startLocation.JobLocationType == 1) ? "Airport" : "Street";
                listParam.add(JobDetailLocationType);
                listParam.add("1");                        
                listParam.add(String.valueOf(""));                        
				 
				tmp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listParam.toArray(new String[0]));
			}
		} catch (Exception ex) { General.SendError(ex);}
		
		try 
		{
			// The list is bound right away, before any fetch or geocode returns; its rows come
			// from the summaries, not from plotted markers.
			bindList();
		} catch (Exception ex) { General.SendError(ex);}
	}
	
	/**
	 * Rows are in a fixed order: 0 is Show All, 1 is Start, then one row per job summary, and End
	 * is last. With two jobs that gives five rows, jobs at positions 2 and 3 labelled 1 and 2, and
	 * End at 4. The click handler and the adapter both depend on this order, and the placeholder
	 * rows are told apart by AccountCode.
	 */
	private void bindList()
	{
		ArrayList<JobSummary> listJobSummary = new ArrayList<JobSummary>();
		JobSummary tmpJSAddAll = new JobSummary();
		tmpJSAddAll.AccountCode = "PacketAddAll";
		listJobSummary.add(tmpJSAddAll);
		JobSummary tmpJS = new JobSummary();
		tmpJS.AccountCode = "PacketStartLocation";
		listJobSummary.add(tmpJS);
		
		if (packetDetail.jobSummaries != null && packetDetail.jobSummaries.size() > 0)
		{
			listJobSummary.addAll(packetDetail.jobSummaries);
		}
			
		tmpJSAddAll = new JobSummary();
		tmpJSAddAll.AccountCode = "PacketEndLocation";
		listJobSummary.add(tmpJSAddAll);
		
		lstvLocations.setAdapter(new LocationsListAdapter(listJobSummary, this));
		lstvLocations.setItemsCanFocus(false);
		lstvLocations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
 
    @Override
    protected void onStop() {
        super.onStop();
        // Saves the session whenever the activity leaves the screen.
        General.SaveSession(General.session, PacketOnMapActivity.this);
    }
     
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetHeightWidth();
    }
    
    /**
     * On tablets, removes the dimming behind the window; called from onCreate and on every
     * configuration change.
     */
    public void SetHeightWidth() {
        try {
            if (General.isTablet(this)) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }
	
	private void attachEvent()
	{		
		//btnDone
		try 
		{
			btnDone.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();				
				}
			});
		} catch (Exception ex) { General.SendError(ex);}		
		
		try 
        {
			lstvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	try 
                    {
                		// Checked in this order: Show All, the last row (End), Start, then job
                		// rows. With no jobs there are three rows, so End at position 2 never
                		// collides with Start at 1.
                		if (position == 0)
                		{
                			zoomToShowAllLocations();
                		}
                		else if (position == (lstvLocations.getAdapter().getCount() - 1))
                		{
                			// Every single-location tap zooms to level 13.
                			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(markerEndLocation.getPosition(), 13);
                            googleMap.animateCamera(cu);
                		}
                		else if (position == 1)
                		{
                			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(markerStartLocation.getPosition(), 13);
                            googleMap.animateCamera(cu);
                		}
                		else
                		{
                			// Job rows are matched to their stop marker by reservation number,
                			// since geocoded stops can be added after later jobs.
                			if(position >= 0)
                			{
                				// findStopMarker returns null while the job's pickup is not yet
                				// plotted, which ends in the catch below.
                				Marker stop = findStopMarker(((JobSummary) lstvLocations.getAdapter().getItem(position)).ResNo);
                				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(stop.getPosition(), 13);
                                googleMap.animateCamera(cu);
                			}
                		}
                		
                    } catch (Exception e) {
                    	General.SendError(e);
                    }
                }
            });
        } catch (Exception ex) {
            General.SendError(ex);
        }
	}
	
	/**
	 * Runs on the UI thread once per successfully fetched job. The counter advances first, so when
	 * every fetch succeeds the third job gets label 3, the same number its list row at position 4
	 * shows. A valid coordinate places the pickup at once; otherwise the address is geocoded, with
	 * the stop number and ResNo handed to the task.
	 */
	public void mapJobItem(Job job)
    {
		counter++;
		BitmapDescriptor icon = null;
		LatLng tmpLatLng = null;
		
        try
        {
        	getResources().getDimension(R.dimen.pin_dimensions);
		}
		catch (Exception ex) { General.SendError(ex); }

        if ((job.Pickup.Coordinate != null) && (job.Pickup.Coordinate.Latitude != 0 || job.Pickup.Coordinate.Longitude != 0))
        {
        	tmpLatLng = new LatLng(job.Pickup.Coordinate.Latitude, job.Pickup.Coordinate.Longitude);
        	
            icon = General.getTextMarker(this, String.valueOf(counter), R.drawable.map_purple_circle);            
            // This title format has to stay identical to the one in findStopMarker and in the
            // geocoded stop path, or taps on the job's row will not find this marker.
            Marker tmpMarker = googleMap.addMarker(new MarkerOptions().position(tmpLatLng).title(getString(R.string.text_job_detail_signature_res_number) + job.ResNo + ": Pickup").snippet(General.FormatString("**HideMe**" + JobDetailActivity.getFormattedAddressForMap(job.Pickup))).icon(icon));
            listStopMarkers.add(tmpMarker);
            listMarkers.add(tmpMarker);
        }
        else
        {
            // Get coordinate by geocoding the address
        	AsyncProcessPlotAddress tmp = new AsyncProcessPlotAddress();
        	// Stop number and ResNo are set as fields before execution because only string
        	// parameters pass through execute.
        	tmp.stopNumber = counter;
        	tmp.stopResNo = job.ResNo;
            ArrayList<String> listParam = new ArrayList<String>();
            listParam.add(JobDetailActivity.getFormattedAddressForMap(job.Pickup));
            String JobDetailLocationType = (job.Pickup.JobLocationType == 1) ? "Airport" : "Street";
            listParam.add(JobDetailLocationType);
            listParam.add("2");                        
            listParam.add(String.valueOf(job.Pickup.LocationIndex));                        
            
            tmp.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, listParam.toArray(new String[0]));
        }
    }
	
	/**
	 * Scans the stop markers by exact title and returns the first match, or null when none
	 * matches.
	 */
	private Marker findStopMarker(String resNo) {
		String title = getString(R.string.text_job_detail_signature_res_number) + resNo + ": Pickup";
		for (Marker m : listStopMarkers) {
			if (m != null && title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}
	
	private void ShowMessage(String title, String message, final Intent intent) {
        General.ShowMessage(this, "Direction Error", "Google MAP App is not installed.");
        startActivity(intent);
        return;
    }
	
	/**
	 * Fits the camera to every entry in listMarkers with 50 px padding. An empty list is skipped,
	 * because LatLngBounds.Builder.build throws when nothing was included. It runs after each job
	 * fetch and each successful geocode, so the view widens as markers arrive.
	 */
	private void zoomToShowAllLocations()
	{
		try {
			LatLngBounds.Builder bc = null;
			if (listMarkers.size() > 0)
			{
				bc = new LatLngBounds.Builder();
				
				for (Marker item : listMarkers) 
				{
					bc.include(item.getPosition());
				}
				
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bc.build(), 50);
	            googleMap.animateCamera(cu);    
			}
		}
			
		catch (Exception ex) { General.SendError(ex); }
	}
	
	/**
	 * Fetches one job's detail off the UI thread and then plots it; each instance shows its own
	 * progress dialog for the length of its run.
	 */
	private class AsyncProcessGetJobs extends AsyncTask<String, Long, GetRidePricingDetailResult>
    {
		String CurrentResNo = "";
		GetRidePricingDetailResult result;
		String sError = "";
		MyCustomProgressBar dialog = null;
		
		@Override
		protected void onPreExecute() {
			try 
	        {
				General.LogTaskName(this);			
				dialog = General.showProgressDialog(PacketOnMapActivity.this, "Finding jobs. Please wait...");
				
				
				// Pre-filling result means doInBackground returns a non-null object even when the
				// fetch throws; onPostExecute decides by sError, not by the result.
				result = new GetRidePricingDetailResult();				
			} catch (Exception ex) { General.SendError(ex); }
		}

		@Override
		protected GetRidePricingDetailResult doInBackground(String... sParam) {
			try 
			{
				CurrentResNo = sParam[0];
				// getPacketSummaryJobDetails always passes "1"; a non-numeric value would throw
				// here and set sError.
				int SessionID = Integer.parseInt(sParam[1]);
				result = General.GetJobDetail(CurrentResNo, SessionID, 0);
			} 
			catch (Exception e) 
			{
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(final GetRidePricingDetailResult result) {
			try
			{				
				// Only a successful fetch is recorded and plotted.
				if (sError.length() <= 0)
				{					
					try
					{
						listOfPacketJobs.add(result.JobDetail);
						
						mapJobItem(result.JobDetail);
					} 
					catch(Exception e1) 
					{
						General.SendError(e1);
					}
				}
			}
	        catch (Exception e1) { 
	        	General.SendError(e1);
	        	if (e1 != null)
		        	General.ShowMessage(PacketOnMapActivity.this, "Error", e1.getMessage()); 
	        }						
			
			try 
			{
				// Skips dismissal once the activity is destroyed, when the dialog's window is
				// already gone.
				if (!PacketOnMapActivity.this.isDestroyed()) 
				{
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
			catch (Exception ex) { }

			try
			{
				// The camera is refit even when the fetch failed.
				zoomToShowAllLocations();
			}
			catch (Exception ex){ General.SendError(ex); }
		}
		
		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}
	
	//--------------------------------------------------Inner Class-----------------------------------------------------------------//
	 
    private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
    	/**
    	 * These fields carry state between the phases of one geocoding run; mapJobItem sets
    	 * stopNumber and stopResNo before execution, and they are used only for job stops.
    	 */
    	LatLng gpLatLng = null;
        Geocoder geocoder = null;
        List<Address> pickupAddress = null;
        String sError = "";
        String sPickup = "";
        String sPickupType = "";
        String locationType = "";
        int stopNumber = 0;
        String stopResNo = "";
        
    	@Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                // The Geocoder is built on the UI thread with the default locale; the progress bar
                // stays visible until onPostExecute hides it.
                geocoder = new Geocoder(PacketOnMapActivity.this.getBaseContext(), Locale.getDefault());                
                PacketOnMapActivity.this.prgbMap.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                General.SendError(e);
            }
        }
    	
    	@Override
        protected Void doInBackground(String... params) {
            try {
            	sPickup = params[0];
            	sPickupType = params[1];
            	locationType = params[2];
            	
            	try {
                    // Airport locations get " Airport" appended, so "A|B" is looked up as "A|B
                    // Airport".
                    if (sPickupType.equals("Airport")) {
                        sPickup += " Airport";
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }
            	
            	// Tries the full address with "|" turned into spaces, asking for one result. If
            	// nothing is found, up to three more tries each drop the leading "|"-separated
            	// part: "A|B|C|D" is tried as "A B C D", then "B C D", "C D" and "D".
            	pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
                if (pickupAddress.size() == 0 && sPickup.indexOf("|") >= 0) {
                    sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
                    pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
                }

                if (pickupAddress.size() == 0 && sPickup.indexOf("|") >= 0) {
                    sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
                    pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
                }

                if (pickupAddress.size() == 0 && sPickup.indexOf("|") >= 0) {
                    sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
                    pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
                }

                // Trims a trailing separator so the snippet built from sPickup does not end in a
                // comma.
                if (sPickup.endsWith("|")) {
                    sPickup = sPickup.substring(0, sPickup.length() - 1);
                }
                
            } catch (Exception e1) {
                // Any geocoder failure, such as an IOException from having no network, lands here
                // and is shown by onPostExecute.
                General.SendError(e1);
                if (e1 != null) {
                    sError = General.GetErrorText(e1);
                } else {
                    sError = "Error in getting Pickup/Dropoff position.";
                }
            } 
            return null;
        }
    	
    	@Override
        protected void onPostExecute(final Void result) {
            try {
                if (sError.length() == 0) {
                	// Places the first match as Start, End or a numbered job stop, depending on
                	// the marker kind; an empty result shows an error and still refits the camera.
                	if (pickupAddress.size() > 0) {
                		gpLatLng = new LatLng(pickupAddress.get(0).getLatitude(), pickupAddress.get(0).getLongitude());
                		
                		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_green_circle);
                		                		
                		// The start marker uses the same title and icon as the coordinate path in
                		// getPacketSummaryJobDetails, with commas in place of "|" in its snippet.
                		if (locationType.equals("1")) {
                        	markerStartLocation = googleMap.addMarker(new MarkerOptions().position(gpLatLng).title("Start").snippet(General.FormatString(sPickup.replace("|", ","))).icon(icon));
                        	
                        	listMarkers.add(markerStartLocation);
                    	}
                		
                		if (locationType.equals("0")) {
                        	markerEndLocation = googleMap.addMarker(new MarkerOptions()
                            	    .position(gpLatLng)
                            	    .title("End")
                            	    .snippet(General.FormatString(sPickup.replace("|", ",")))
                            	    .icon(General.getTextMarker(PacketOnMapActivity.this, "E", R.drawable.map_red_circle)));
                        	
                        	listMarkers.add(markerEndLocation);
                    	}
                		
                		if (locationType.equals("2")) {
                    		numOfJob = numOfJob + 1;
                        	
                			// This title matches the one built in mapJobItem and searched by
                			// findStopMarker, so the job's list row can find this marker.
                			Marker tmp = googleMap.addMarker(new MarkerOptions().position(gpLatLng).title(getString(R.string.text_job_detail_signature_res_number) + stopResNo + ": Pickup").snippet(General.FormatString("**HideMe**" + sPickup.replace("|", ","))).icon(General.getTextMarker(PacketOnMapActivity.this, String.valueOf(stopNumber), R.drawable.map_purple_circle)));
                			listStopMarkers.add(tmp);
                            listMarkers.add(tmp);
                    	}
                	}
                	else {
                		General.ShowMessage(PacketOnMapActivity.this, "Location Error", "Pickup location not found.");
                	}
                	
                	zoomToShowAllLocations();
                	
                }
                else {
                	General.ShowMessage(PacketOnMapActivity.this, "Error", sError);
                }
            } catch (Exception e) {
                if (e != null) {
                    General.SendError(e);
                    General.ShowMessage(PacketOnMapActivity.this, "Error", e.getMessage());
                }
            }
            // Hidden after every run, whether it succeeded or not.
            if (PacketOnMapActivity.this.prgbMap != null) {
            	PacketOnMapActivity.this.prgbMap.setVisibility(View.GONE);
            }
        }
    	
    	@Override
        protected void onProgressUpdate(final Long... values) {
        }
    }
    
    /**
     * Backs the location list. Its items are JobSummary objects, and the placeholder rows are
     * recognised by the AccountCode values set in bindList.
     */
    private class LocationsListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<JobSummary> JobSummaries;
		
		public LocationsListAdapter(ArrayList<JobSummary> tmpJS, Context context){
			JobSummaries = tmpJS;
			mInflater = LayoutInflater.from(context);
	    }

		public int getCount() {
			return JobSummaries.size();
		}

		public Object getItem(int position) {
			return JobSummaries.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			getViewTypeCount();
			
			try {
				// Rows are recycled through ViewHolder, so findViewById runs only once per
				// inflated row.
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
				
				String SpannableStringBuilder = "";
				
				if (position == 0)
				{
					Drawable d = holder.btnIcon.getBackground();
					d.setColorFilter(getResources().getColor(R.color.color_blue),PorterDuff.Mode.MULTIPLY);									
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("A");
					holder.txvTitle.setText("Show All");
					
					try {
						// Subtracts the three placeholder rows: five rows show "2 jobs", four show
						// "1 job", three show "0 jobs".
						if (JobSummaries != null && JobSummaries.size() > 3)
						{
							holder.txvLocation.setText(String.valueOf(JobSummaries.size() - 3) + ((JobSummaries.size() - 3 > 1) ? " jobs" : " job"));	
						}
						else
						{
							holder.txvLocation.setText(String.valueOf(0) + " " + "jobs");
						}
					}
					catch (Exception e1) {
						General.SendError(e1);
					}				
				}
				else if (JobSummaries.get(position).AccountCode.equals("PacketEndLocation"))
				{
					Drawable d = holder.btnIcon.getBackground();
					d.setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("E");
					holder.txvTitle.setText("End");
					
					try {
						// Prefers the packet's own end city; otherwise uses the last job's
						// dropoff, which sits at size - 2, just before the End row.
						if (packetDetail.endLocation != null && !packetDetail.endLocation.City.equals(""))
						{
							holder.txvLocation.setText(General.FormatString(packetDetail.endLocation.City + ", " + (packetDetail.endLocation.State != null ? packetDetail.endLocation.State : "")));	
						}						
						else 
						{
							if (JobSummaries != null && JobSummaries.size() > 3)
							{
								SpannableStringBuilder = JobSummaries.get(JobSummaries.size() - 2).DropoffCity + ", " + (JobSummaries.get(JobSummaries.size() - 2).DropoffState != null ? JobSummaries.get(JobSummaries.size() - 2).DropoffState : "");	
								holder.txvLocation.setText(General.FormatString(SpannableStringBuilder));
							}
						}
					}
					catch (Exception e1) {
					}
				}
				else if (JobSummaries.get(position).AccountCode.equals("PacketStartLocation"))
				{
					Drawable d = holder.btnIcon.getBackground();
					d.setColorFilter(Color.GREEN,PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.BLACK);
					holder.btnIcon.setText("S");
					holder.txvTitle.setText("Start");
					try {
						// Prefers the packet's own start city; otherwise uses the pickup city at
						// index 2, the first job row when there is one.
						if (packetDetail.startLocation != null && !packetDetail.startLocation.City.equals(""))
						{
							holder.txvLocation.setText(General.FormatString(packetDetail.startLocation.City + ", " + (packetDetail.startLocation.State != null ? packetDetail.startLocation.State : "")));
						}
						else 
						{
							if (JobSummaries != null && JobSummaries.size() > 2)
							{
								SpannableStringBuilder = JobSummaries.get(2).PickupCity + ", " + (JobSummaries.get(2).PickupState != null ? JobSummaries.get(2).PickupState : "");
									
								holder.txvLocation.setText(General.FormatString(SpannableStringBuilder));
							}
						}
					} 
					catch (Exception e1) { General.SendError(e1); }
				}		
				else
				{
					Drawable d = holder.btnIcon.getBackground();
					d.setColorFilter(getResources().getColor(R.color.color_purple),PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					// Job rows are numbered from 1, so position 2 shows 1; this is the numbering
					// mapJobItem's counter gives the markers when every fetch succeeds.
					holder.btnIcon.setText(String.valueOf((position - 1)));
					holder.txvTitle.setText(getString(R.string.text_job_detail_signature_res_number) + JobSummaries.get(position).ResNo);
					
					try 
					{
						if (JobSummaries.get(position).DropoffCity != null && !JobSummaries.get(position).DropoffCity.equals(""))
						{
							holder.txvLocation.setText(General.FormatString(JobSummaries.get(position).DropoffCity + ", " + (JobSummaries.get(position).DropoffState != null ? JobSummaries.get(position).DropoffState : "")));	
						}
						else 
						{
							if (JobSummaries != null && JobSummaries.size() > 0)
							{
								SpannableStringBuilder = JobSummaries.get(position).DropoffCity + ", " + (JobSummaries.get(position).DropoffState != null ? JobSummaries.get(position).DropoffState : "");	
								holder.txvLocation.setText(General.FormatString(SpannableStringBuilder));
							}
						}
					}
					catch (Exception e1) { General.SendError(e1); }
				}
			} 
			catch (Exception e) 
			{
				General.SendError(e);
			}					
			return convertView;
		}		
	}
    
    /**
     * Caches one row's views and is stored as that row's tag.
     */
    static class ViewHolder {
		TextView txvTitle;
		TextView txvLocation;
		Button btnIcon;
	}
}
