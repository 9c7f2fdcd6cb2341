/*
 * Runs a flight-status lookup screen: the user picks an airline, an airport, a flight number, a
 * day and an arrival or departure tab, then a search builds a query link for a flight web service
 * and fills a result panel from the parsed reply. Every choice is written to device storage
 * through General.SaveToDevice and read back in onStart, so the form survives restarts. The search
 * runs in AsyncProcess: onPreExecute reads the form on the UI thread, doInBackground calls
 * SearchFlight, which stores its result in the shared General.flightInfo, and onPostExecute calls
 * ShowData to render that object. Airline and airport come back from picker activities through
 * onActivityResult, and the day comes from a list dialog.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import orissa.GroundWidget.LimoPad.DriverNet.FlightInfoWebServiceInfo;

/**
 * Activity holding both the parameter form and the result panel; the two RelativeLayouts
 * rlParamScreen and rlResultScreen are swapped by ShowResultView and onBackClick when a back
 * button exists in the layout.
 */
public class FlightSearchActivity extends BottomMenuActivity {
	RelativeLayout rlParamScreen, rlResultScreen;
	TextView txvHeading;
	//Param Screen Controls
	Button btnSearch;
	Button btnBack;
	RelativeLayout rlAirlineRow, rlFlightNoRow, rlDateLabelRow;
	RelativeLayout rlAirportRow;
	TextView txvFlightNameHeading, txvAirport, txvAirline, txvDate;
	TabHost tabHost;
	Button btnAirport,btnAirline,btnDate;
	EditText txeFlightNo;
	//Result Screen Controls
	RelativeLayout rlTopBarResult, rlNotes, rlStatus, rlFlightResultData, rlDeparture, rlArrival;
	TextView txvDataTimeAlert;
	TextView txvStatus, txvOperatedBy;
	//Departure
	TextView txvDepartureLabel, txvDepartureAirportCode, txvDepartureAirportName, txvDepartureTerminalValue;
	TextView txvDepartureTerminalLabel, txvDepartureGateValue, txvDepartureTimeActualLabel, txvDepartureTimeActualValue;
	TextView txvDepartureBaggageLabel,txvDepartureBaggageValue;
	//Arrival
	TextView txvArrivalLabel, txvArrivalAirportCode, txvArrivalAirportName, txvArrivalTerminalValue;
	TextView txvArrivalTerminalLabel, txvArrivalGateValue, txvArrivalTimeActualLabel, txvArrivalTimeActualValue;
	TextView txvArrivalBaggageLabel,txvArrivalBaggageValue;
	//Status
	LinearLayout llStatusTitle;
	TextView txvStatusTitle;
	
	/**
	 * ShowData uses this formatter to build the date prefix of the arrival time text once a date
	 * has been parsed.
	 */
	DateFormat outputFormat = new SimpleDateFormat("");
	/**
	 * Parses the Date field of a flight time entry, which ShowData expects in the year-month-day
	 * form.
	 */
	DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses only the first five characters of a flight time, so "14:35:00" is read as 14:35 and
	 * later shown as "2:35 PM".
	 */
	DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Options for the day-picker list in DateClick, filled once in onCreate from the same string
	 * array that the saved "FlightSearchDay" index refers to.
	 */
	ArrayList<ListDataItem> dates = new ArrayList<ListDataItem>();
	
	/**
	 * Longest airline text shown before truncation; for example a 25-character "code - name"
	 * string becomes its first 20 characters plus "...", 23 characters in all.
	 */
	private final int AIRLINE_MAX_LENGTH = 20;
	
    /**
     * Sets the layout before calling the superclass, then looks up the views and wires listeners;
     * FindControls must run before attachEvents because the listeners are attached to the fields
     * it fills. Any exception here is swallowed without reporting.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        try
        {
	        setContentView(R.layout.flightsearch);
	        super.onCreate(savedInstanceState);
	
	        FindControls();
	        attachEvents();
	        
	        // Each array entry becomes a ListDataItem whose text serves both arguments, so the
	        // list position is the only key the day picker stores.
	        String[] arr_dates = getResources().getStringArray(R.array.flight_search_date_array);
	        for(String date : arr_dates){
	        	dates.add(new ListDataItem(date, date));
	        }
        }
        catch (Exception ex)
        {
        }
    }
	 
    /**
     * Restores the form from device storage each time the screen becomes visible, and redraws the
     * last result if a search has already filled General.flightInfo. Each read sits in its own try
     * so one failed key does not stop the others.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try
        {
        	General._CurrentActivity = this;
        	// Empty defaults mean a key that cannot be read leaves the matching view untouched.
        	String airlineCode = "", airportCode = "", flightNo = "";
        	try { airlineCode = General.GetFromDevice("FlightAirlineCode"); } catch (Exception excps) { General.SendError(excps); }
        	try { airportCode = General.GetFromDevice("FlightAirportCode"); } catch (Exception excps) { General.SendError(excps); }
        	
        	try { flightNo = General.GetFromDevice("FlightNo"); } catch (Exception excps) { General.SendError(excps); }
        	// The stored airline text is truncated again; a value saved already truncated keeps
        	// the same first 20 characters, so it reappears unchanged.
        	if(airlineCode.length() > 0) {
        		if(airlineCode.length() > AIRLINE_MAX_LENGTH) {
        			airlineCode = airlineCode.substring(0, AIRLINE_MAX_LENGTH) + "...";
        		}
        		txvAirline.setText(airlineCode);
        	}
        	if(airportCode.length() > 0) txvAirport.setText(airportCode);
			if(flightNo.length() > 0) txeFlightNo.setText(flightNo);
			//Default select Arrival tab
			boolean blArrival = true;
			try { 
				blArrival = Boolean.parseBoolean(General.GetFromDevice("FlightArrival")); 
			} catch (Exception excps) { General.SendError(excps); }
			// Tab 0 is the arrival tab and tab 1 the departure tab, the same order FindControls
			// adds them in and getSearchType reads them.
			tabHost.setCurrentTab((blArrival) ? 0 : 1);
			try { 
				// The stored value is an index into the date array; a non-numeric or out-of-range
				// index throws, and the catch falls back to the Today text.
				String sDate = General.GetFromDevice("FlightSearchDay"); 
				if(sDate.length() > 0) {
					txvDate.setText(getResources().getStringArray(R.array.flight_search_date_array)[Integer.parseInt(sDate)]);
				}
			} catch (Exception excps) { 
				General.SendError(excps); 
				txvDate.setText(getResources().getString(R.string.Today));
			}
			// General.flightInfo outlives this activity, so returning to the screen redraws the
			// previous result, cleared first so no stale fields from an older layout state remain.
			if(General.flightInfo != null) {
				ClearScreen();
				ShowData();
			}
        }
        catch (Exception exc)
        {
            General.SendError(exc);
        }
    }
    
    /**
     * Releases the shared General references to this activity before the framework tears it down.
     */
    @Override
    protected void onDestroy() {
        General.clearReferences(this);
 
        super.onDestroy();
    }
    
    /**
     * Clears the shared references on every pause; onResume and onStart set
     * General._CurrentActivity back to this activity.
     */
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
    
    /**
     * Handles the two picker results: request 41 comes from AirportClick and request 42 from
     * AirlineClick. A result with an empty code changes nothing.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
    	try
        {
	    	// The code and name extras are trimmed before use, so a missing extra throws here and
	    	// lands in the catch, which reports and shows the message.
	    	if (resultCode == RESULT_OK && requestCode == 41) {
	    		Bundle extras = imageReturnedIntent.getExtras();
	    		String sCode = extras.getString("FlightAirportCode").trim();
	    		String sName = extras.getString("FlightAirportName").trim();
	    		if (sCode.length() > 0) {
		    		txvAirport.setText(sCode + " - " + sName);
		    		// The key "FlightAirportCode" stores the whole displayed "code - name" text,
		    		// not the bare code, and AsyncProcess later splits that text on "-" to get the
		    		// code back.
		    		General.SaveToDevice("FlightAirportCode",txvAirport.getText().toString());
	    		}
	        }
	    	else if (resultCode == RESULT_OK && requestCode == 42) {
	    		Bundle extras = imageReturnedIntent.getExtras();
	    		String sCode = extras.getString("FlightAirlineCode").trim();
	    		String sName = extras.getString("FlightAirlineName").trim();
	    		if (sCode.length() > 0) {
		    		// For example code "XY" and a long name give "XY - " plus the name; anything
		    		// past 20 characters is cut and "..." appended.
		    		String strAirline = sCode + " - " + sName;
		    		if(strAirline.length() > AIRLINE_MAX_LENGTH) {
	        			strAirline = strAirline.substring(0, AIRLINE_MAX_LENGTH) + "...";
	        		}
		    		txvAirline.setText(strAirline);
		    		// Saves the truncated display text, which is exactly what onStart reads back
		    		// and shows.
		    		General.SaveToDevice("FlightAirlineCode",txvAirline.getText().toString());
	    		}
	    	}
        }
        catch(Exception ex)
        {
        	General.SendError(ex);
        	if (ex != null)
            { 
        		General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
    }
    @Override 	 
    public void onConfigurationChanged(Configuration newConfig) { 	 
        super.onConfigurationChanged(newConfig); 	 
    }
    /**
     * Keeps which screen was visible and the day warning text across recreation, since both are
     * set at run time and not restored by the views themselves.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
 	   SaveOnOrientationChange(savedInstanceState);
 	   super.onSaveInstanceState(savedInstanceState);
    }
 	 
    /**
     * Restores the state saved by SaveOnOrientationChange before the superclass restores view
     * state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
 	   LoadOnOrientationChange(savedInstanceState);
 	   super.onRestoreInstanceState(savedInstanceState);
    }
    
	/**
	 * On SDK levels below 7 the back key is routed to onBackPressed by hand; the event is still
	 * passed to the superclass afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0)
		    onBackPressed();
		 
	    return super.onKeyDown(keyCode, e);
	}
	/**
	 * Does not call the superclass, so this override only switches the result panel back to the
	 * form through onBackClick.
	 */
	@Override
	public void onBackPressed() 
	{
	    this.onBackClick();
	}
	/**
	 * Builds the single-choice day dialog for id 43; any other id, or a failure while building,
	 * yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 43) {
			try {
				// The preselected row mirrors the current day text: Today maps to position 1,
				// Tomorrow to position 2, and any other text to position 0.
				int iSelectedPosition = 0;
				if(txvDate.getText().toString().equalsIgnoreCase(getString(R.string.Today))){
					iSelectedPosition = 1;
				} else if(txvDate.getText().toString().equalsIgnoreCase(getString(R.string.Tomorrow))) {
					iSelectedPosition = 2;
				}
				AlertDialog.Builder builder = General.createAlertDialog(this);
				builder.setTitle(getResources().getString(
						R.string.title_flight_check_day_select));
				// The list comes from the same array as the dates field, so the clicked position
				// is a valid index for onStart and AsyncProcess to reuse.
				builder.setSingleChoiceItems(R.array.flight_search_date_array,iSelectedPosition,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,	int which) {
								// Saves the chosen index before updating the label, so the stored
								// value and the shown text stay in step.
								General.SaveToDevice("FlightSearchDay", String.valueOf(which));
								txvDate.setText(getResources().getStringArray(R.array.flight_search_date_array)[which]);
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				return alert;
			} catch (Exception e) {
				General.SendError(e);
				return null;
			}
		}
		return null;
	}

	
	///User Defined Methods
    private void FindControls()
    {
    	// Looks up every view, hides the result parts until a search runs, builds the two tabs and
    	// finds the navigation layouts. The whole body sits in one try, so a failure part way
    	// leaves later fields null and is only reported.
    	try {
	    	//Heading
	        txvHeading = (TextView) findViewById(R.id.txvHeading);
	        txvHeading.setText(R.string.title_flight_check);
	        
	        //Param Screen Controls
	        btnSearch = ((Button) findViewById(R.id.btnSearch));
	        txvFlightNameHeading =  (TextView) findViewById(R.id.txvFlightNameHeading);
	        txvAirport =  (TextView) findViewById(R.id.txvAirport);
	        txvAirline =  (TextView) findViewById(R.id.txvAirline);
	        rlAirportRow = (RelativeLayout) findViewById(R.id.rlAirportRow);
	        rlAirlineRow = (RelativeLayout) findViewById(R.id.rlAirlineRow);
	        rlFlightNoRow = (RelativeLayout) findViewById(R.id.rlFlightNoRow);
	        rlDateLabelRow = (RelativeLayout) findViewById(R.id.rlDateLabelRow);
	        
	        txeFlightNo = (EditText) findViewById(R.id.txeFlightNo); 
	        txvDate = (TextView) findViewById(R.id.txvDate);
	        
	        //Result Screen Controls
	        rlTopBarResult = (RelativeLayout) findViewById(R.id.rlTopBarResult);
	        rlNotes = (RelativeLayout) findViewById(R.id.rlNotes);
	        rlStatus = (RelativeLayout) findViewById(R.id.rlStatus);
	        rlFlightResultData = (RelativeLayout) findViewById(R.id.rlFlightResultData);
	        txvDataTimeAlert = (TextView) findViewById(R.id.txvDataTimeAlert);
	        //Status details
	        txvStatus = (TextView) findViewById(R.id.txvStatus);
	        llStatusTitle = (LinearLayout)findViewById(R.id.llStatusTitle);
	        txvStatusTitle = (TextView) findViewById(R.id.txvStatusTitle);
	        
			txvOperatedBy = (TextView) findViewById(R.id.txvOperatedBy);
	        //Departure Controls
	        txvDepartureLabel = (TextView) findViewById(R.id.txvDepartureLabel);
	        rlDeparture = (RelativeLayout) findViewById(R.id.rlDeparture);
	        txvDepartureAirportCode = (TextView) findViewById(R.id.txvDepartureAirportCode);
	        txvDepartureTimeActualLabel = (TextView) findViewById(R.id.txvDepartureTimeActualLabel);
	        txvDepartureAirportName = (TextView) findViewById(R.id.txvDepartureAirportName);
	        txvDepartureTimeActualValue = (TextView) findViewById(R.id.txvDepartureTimeActualValue);
	        txvDepartureTerminalValue = (TextView) findViewById(R.id.txvDepartureTerminalValue);
	        txvDepartureTerminalLabel = (TextView) findViewById(R.id.txvDepartureTerminalLabel);
	        txvDepartureGateValue = (TextView) findViewById(R.id.txvDepartureGateValue);
	        //Arrival Controls
	        txvArrivalLabel = (TextView) findViewById(R.id.txvArrivalLabel);
	        rlArrival = (RelativeLayout) findViewById(R.id.rlArrival);
	        txvArrivalAirportCode = (TextView) findViewById(R.id.txvArrivalAirportCode);
	        txvArrivalTimeActualLabel = (TextView) findViewById(R.id.txvArrivalTimeActualLabel);
	        txvArrivalAirportName = (TextView) findViewById(R.id.txvArrivalAirportName);
	        txvArrivalTimeActualValue = (TextView) findViewById(R.id.txvArrivalTimeActualValue);
	        txvArrivalTerminalValue = (TextView) findViewById(R.id.txvArrivalTerminalValue);
	        txvArrivalTerminalLabel = (TextView) findViewById(R.id.txvArrivalTerminalLabel);
	        txvArrivalGateValue = (TextView) findViewById(R.id.txvArrivalGateValue);
	        //baggage
	        txvArrivalBaggageLabel = (TextView) findViewById(R.id.txvArrivalBaggageLabel);
	        txvArrivalBaggageValue = (TextView) findViewById(R.id.txvArrivalBaggageValue);
	        txvDepartureBaggageLabel = (TextView) findViewById(R.id.txvDepartureBaggageLabel);
	        txvDepartureBaggageValue = (TextView) findViewById(R.id.txvDepartureBaggageValue);
	        
	        btnAirline = (Button)findViewById(R.id.btnAirline);
	       	btnAirport = (Button)findViewById(R.id.btnAirport);
	       	btnDate = (Button)findViewById(R.id.btnDate);
	       	
	       	//Hide Views
	       	txvOperatedBy.setVisibility(View.GONE);
	       	// The result data, status block and operated-by line stay hidden until ClearScreen and
	       	// ShowData reveal them during a search.
	       	rlFlightResultData.setVisibility(View.GONE);
	       	rlStatus.setVisibility(View.GONE);
	       	
	        
	        tabHost = (TabHost)findViewById(R.id.tabHost);
	        if(tabHost != null){
	        	// A TabHost found with findViewById needs setup() before tabs are added.
	        	tabHost.setup();
	        	
	        	// Each tab's tag is its own label text, which lets the change listener recognise
	        	// the arrival tab by comparing the tab id with that label.
	        	TabHost.TabSpec tabSpec1 = tabHost.newTabSpec(getString(R.string.text_flightsearch_arrival));
	        	tabSpec1.setContent(R.id.tabFlightArrival);
	        	tabSpec1.setIndicator(getString(R.string.text_flightsearch_arrival));
	
	        	TabHost.TabSpec tabSpec2 = tabHost.newTabSpec(getString(R.string.text_flightsearch_departure));
	        	tabSpec2.setIndicator(getString(R.string.text_flightsearch_departure));
	        	tabSpec2.setContent(R.id.tabFlightDeparture);
	        	
	        	tabHost.addTab(tabSpec1);
	        	tabHost.addTab(tabSpec2);
	        	setTabColor(this, tabHost);
	        	final Activity activity = this;
	        	// Each tab switch stores whether arrival is selected, which onStart reads back,
	        	// and repaints the tab colours so the new tab is highlighted.
	        	tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() 
	        	{
					public void onTabChanged(String tabId) {
						if(tabId.equals(getString(R.string.text_flightsearch_arrival))){
							General.SaveToDevice("FlightArrival", String.valueOf(true));
						} else {
							General.SaveToDevice("FlightArrival", String.valueOf(false));
						}
						setTabColor((Activity)activity, tabHost);
					}
	            });
	        }
	       	
	        //Find Controls for Back
	        rlParamScreen = (RelativeLayout)findViewById(R.id.rlParamScreen);
	    	rlResultScreen = (RelativeLayout)findViewById(R.id.rlResultScreen);
	    	// The back button lookup has its own try so that a layout without this view does not
	    	// abort the rest of FindControls; btnBack then stays null and the view swapping is
	    	// skipped.
	    	try
	    	{btnBack = (Button) findViewById(R.id.btnBack);
	    	btnBack.setVisibility(View.GONE);}catch(Exception e){}
	    	// Hands the view three levels above the heading to General.setupUI together with this
	    	// activity.
	    	General.setupUI((View)txvHeading.getParent().getParent().getParent(), this);
    	 }
		 catch(Exception ex)
        {
        	General.SendError(ex);
        }
    }
    /**
     * Repaints every tab in the unselected style first and then paints only the current tab in sky
     * blue with white text; the reset pass is what removes the highlight from a tab that was
     * selected before. SDK 16 and above use setBackground, older levels the deprecated
     * setBackgroundDrawable.
     */
    public void setTabColor(Activity currentActivity, TabHost tabhost) {
		try {
			for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
				if (General.SDK >= 16) {
					tabhost.getTabWidget()
							.getChildAt(i)
							.setBackground(
									getResources()
											.getDrawable(
													R.drawable.activity_bgcolor_white_shaded));
				} else {
					tabhost.getTabWidget()
							.getChildAt(i)
							.setBackgroundDrawable(
									getResources()
											.getDrawable(
													R.drawable.activity_bgcolor_white_shaded));
				}

				TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i)
						.findViewById(android.R.id.title); // Unselected Tabs
				tv.setTextColor(Color.parseColor("#575757"));
				// The tab text size is read from an integer resource as a string and parsed, then
				// applied in scaled pixels.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(currentActivity.getString(R.integer.text_view_size_tabs_flight_check)));
				// setAllCaps is wrapped on its own so a failure there does not stop the loop over
				// the remaining tabs.
				try
				{tv.setAllCaps(false);}catch(Exception ex){}
			}
			// The current tab index is also the child index in the tab widget, since tabs were
			// added in order.
			if (General.SDK >= 16) {
				tabhost.getTabWidget()
						.getChildAt(tabhost.getCurrentTab())
						.setBackground(
								getResources().getDrawable(
										R.color.color_skyblue));
			} else {
				tabhost.getTabWidget()
						.getChildAt(tabhost.getCurrentTab())
						.setBackgroundDrawable(
								getResources().getDrawable(
										R.color.color_skyblue));
			}
			TextView tv = (TextView) tabhost.getTabWidget()
					.getChildAt(tabhost.getCurrentTab())
					.findViewById(android.R.id.title); // for Selected Tab
			tv.setTextColor(getResources().getColor(android.R.color.white));
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
    
    /**
     * Wires the search button, the optional back button, the three picker rows and the flight
     * number field. The picker rows and back button are checked for null because their layouts may
     * omit them.
     */
    private void attachEvents()
    {
        try
        {
        	 btnSearch.setOnClickListener(new View.OnClickListener() 
             {
                 public void onClick(View v) 
                 {
                	 // A blank flight number, after trimming, blocks the search: the flight number
                	 // row flashes blue for 300 ms and then white for 100 ms, played once, and no
                	 // request is made.
                	 if(txeFlightNo.getText().toString().trim().length() == 0) {
                		 AnimationDrawable anim = new AnimationDrawable();
                		 anim.addFrame(new ColorDrawable(getResources().getColor(R.color.color_blue_ios)),300);
                		 anim.addFrame(new ColorDrawable(Color.WHITE),100);
                		 anim.setOneShot(true);
                		 if (General.SDK >= 16) {
                			 rlFlightNoRow.setBackground(anim);
                		 } else {
                			 rlFlightNoRow.setBackgroundDrawable(anim);
                		 }
    					 anim.start();
                		 return;
                	 }
                	 General.HideKeyboard();
                	 // The task runs on the thread pool executor rather than the default serial
                	 // one, so it does not queue behind other AsyncTasks in the app.
                	 new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                 }
             });
             if (btnBack != null)
             {
                 btnBack.setOnClickListener(new View.OnClickListener()
                 {
                     public void onClick(View v)
                     {
                         onBackClick();
                     }
                 });
             }
             if(rlAirlineRow != null){
            	 rlAirlineRow.setOnClickListener(new View.OnClickListener() 
            	 {
            		 public void onClick(View v) 
            		 {
            			 AirlineClick(v);
            		 }
            	 });
             }
             
             if(rlAirportRow != null){
            	 rlAirportRow.setOnClickListener(new View.OnClickListener() 
            	 {
            		 public void onClick(View v) 
            		 {
            			 AirportClick(v);
            		 }
            	 });
             }
             
             if(rlDateLabelRow != null){
            	 rlDateLabelRow.setOnClickListener(new View.OnClickListener() 
            	 {
            		 public void onClick(View v) 
            		 {
            			 DateClick(v);
            		 }
            	 });
             }
             // Saves the flight number on every key event; returning false lets the EditText still
             // handle the key. AsyncProcess saves it again before searching, so the stored number
             // matches the one searched.
             txeFlightNo.setOnKeyListener(new View.OnKeyListener() {
     			@Override
     			public boolean onKey(View view, int keyCode, KeyEvent event) {
     				General.SaveToDevice("FlightNo", txeFlightNo.getText().toString());
     				return false;
     			}
     		});
        }
        catch(Exception ex)
        {
        	General.SendError(ex);
        	if (ex != null)
            { General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
    }
    /**
     * Builds the query link and parses the reply into General.flightInfo; it runs on the
     * background thread from doInBackground. Blank username or password leave out the A and B
     * parameters, and each parameter ends with "&".
     */
    private void SearchFlight(String URL, String Username, String Password, String AirlineCode, String AirlineName, String FlightNo, String AirportCode, boolean blArrival, String Date){
    	try
        {
    		String sLink = URL;
    		// Worked example: airline "XY", flight "123", airport "ABC", arrival tab and day
    		// string D give
    		// URL?NumberOfFlights=1&A=user&B=encodedpass&ACID=XY123&ARRAP=ABC&ARRDATE=D& with a
    		// trailing "&".
    		sLink += "?NumberOfFlights=1&";
	    	if(Username!=null && Username.length() > 0){
	    		sLink += "A=" + Username + "&"; 
	    	}
	    	if(Password!=null && Password.length() > 0){
	    		try {
					// Only the password is URL-encoded; if UTF-8 encoding fails, the B parameter
					// is left out and the error reported.
					sLink += "B=" + URLEncoder.encode(Password, "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				} 
	    	}
			// ACID joins the trimmed airline code and flight number with no separator, so "XY "
			// and "123" become "XY123".
			sLink += "ACID=" + URLEncoder.encode(AirlineCode.trim() + FlightNo.trim(), "UTF-8") + "&";
	    	// The tab choice decides both the airport parameter and the date parameter:
	    	// ARRAP/ARRDATE for arrival, DEPAP/DEPDATE for departure.
	    	if(blArrival) {
	    		sLink += "ARRAP=" + AirportCode.trim() + "&";
	    		sLink += "ARRDATE=" + Date.trim() + "&";
	    	} else {
	    		sLink += "DEPAP=" + AirportCode.trim() + "&";
	    		sLink += "DEPDATE=" + Date.trim() + "&";
	    	}
	    	// The new object replaces any previous result at once, before parsing, so ShowData
	    	// always reads this search's object.
	    	General.flightInfo = new FlightInfo(sLink);
	    	// The airline name taken from the form is used only when the FlightInfo built from the
	    	// link has a blank AirlineName, and it is set before parse() is called.
	    	if(General.flightInfo.AirlineName==null||General.flightInfo.AirlineName.trim().length() == 0){
	    		General.flightInfo.AirlineName=AirlineName;
	    	}
	    	General.flightInfo.parse();
        }
        catch(Exception ex)
        {
        	General.SendError(ex);
        	if (ex != null)
            { General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
	}
    
    /**
     * Background search task: onPreExecute copies the form values on the UI thread, doInBackground
     * uses only those copies and the provider settings, and onPostExecute renders the shared
     * result.
     */
    private class AsyncProcess extends AsyncTask<String, Long, Void> {
    	/**
    	 * Progress dialog shown during the search; it is dismissed in onPostExecute, or in
    	 * onPreExecute when setup fails.
    	 */
    	MyCustomProgressBar dialog = null;
    	//Back-end Details
    	FlightInfoWebServiceInfo flightInfoWebServiceInfo = null;
    	/**
    	 * Copies of the form taken on the UI thread, so doInBackground does not touch views.
    	 */
    	String sAirlineCode = "", sAirlineName = "", sAirportCode = "", sFlightNo = "", sDay = "";
    	/**
    	 * Clears the result panel, shows progress, saves the flight number, reads the web service
    	 * settings from the session and extracts the search fields. Airline and airport texts are
    	 * split on "-": "XY - Name" gives code "XY " and name " Name"; the code is trimmed later
    	 * in SearchFlight.
    	 */
    	@Override
        protected void onPreExecute() {
	    	General.LogTaskName(this);
	    	try{
	    		ClearScreen();
				dialog = General.showProgressDialog(FlightSearchActivity.this, "Searching for flight status, Please wait...");
	        	General.SaveToDevice("FlightNo", txeFlightNo.getText().toString());
	    		flightInfoWebServiceInfo = General.session.getProviderSettings().flightInfoWebServiceInfo;
	    		// A text with no "-" makes index 1 out of range, which sends control to the catch
	    		// and cancels the task.
	    		sAirlineCode = txvAirline.getText().toString().split("-")[0];
	    		sAirlineName = txvAirline.getText().toString().split("-")[1];
	    		sAirportCode = txvAirport.getText().toString().split("-")[0];
	    		sFlightNo = txeFlightNo.getText().toString();
	    		
	    		// Starts from today; the Tomorrow and Yesterday choices shift the calendar by one
	    		// day and show a warning with the shifted date in place of "%@", formatted like
	    		// "Mon, Jan 05, 2015"-style text from the pattern "EEE, MMM dd, yyyy".
	    		Date dt = new Date();
	    		Calendar cal = Calendar.getInstance();
	    		cal.setTime(dt);
	    		
	    		txvDataTimeAlert.setText("");
	    		txvDataTimeAlert.setVisibility(View.GONE);
	    		SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy");
	    		if(txvDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Tomorrow))){
   					cal.add(Calendar.DAY_OF_YEAR, 1);
   					String sDate = df.format(cal.getTime());
   					txvDataTimeAlert.setText(getResources().getString(R.string.FlightCheck_Text_NotTodayWarning).replace("%@", sDate));
   					txvDataTimeAlert.setVisibility(View.VISIBLE);
   				} else if(txvDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Yesterday))){
   					cal.add(Calendar.DAY_OF_YEAR, -1);
   					String sDate = df.format(cal.getTime());
   					txvDataTimeAlert.setText(getResources().getString(R.string.FlightCheck_Text_NotTodayWarning).replace("%@", sDate));
   					txvDataTimeAlert.setVisibility(View.VISIBLE);
   				}
	    		// Builds the day string as four-digit year, two-digit month and two-digit day;
	    		// Calendar months start at 0, hence the +1. A month of 3 and a day of 5 append
	    		// "03" and "05".
	    		sDay = String.valueOf(cal.get(Calendar.YEAR));
				int month = cal.get(Calendar.MONTH) + 1;
				if(month < 10) {
					sDay += "0" + month;
				} else {
					sDay += String.valueOf(month);
				}
				int days = cal.get(Calendar.DAY_OF_MONTH);
				if(days < 10) {
					sDay += "0" + days;
				} else {
					sDay += String.valueOf(days);
				}
	            
			}
			catch(Exception e){ 
				General.SendError(e); 
				try {if (dialog!=null && dialog.isShowing()) dialog.dismiss();}
				catch(Exception ex){}
				// Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
				// the screen keeps ClearScreen's searching message.
				cancel(true);
			}
        }
        /**
         * Runs the network search off the UI thread; getSearchType reads the tab index to pick
         * arrival or departure parameters.
         */
        @Override
        protected Void doInBackground(String... arg) {
        	try{
        		SearchFlight(flightInfoWebServiceInfo.FlightInfoWebServiceUrl, 
        						flightInfoWebServiceInfo.FlightInfoWebServiceUsername, 
        						flightInfoWebServiceInfo.FlightInfoWebServicePassword, 
        						sAirlineCode,
        						sAirlineName,
        						sFlightNo,
        						sAirportCode,
        						getSearchType(),
        						sDay);
			}
			catch(Exception e){ 
				General.SendError(e); 
			}
            return null;
        }

        /**
         * Renders the shared result and then switches to the result panel; the progress dialog is
         * dismissed even if rendering throws.
         */
        @Override
        protected void onPostExecute(final Void unused) {
        	try{
        		ShowData();
        		ShowResultView();
			}
			catch(Exception e){ 
				General.SendError(e); 
			}
        	 try {if (dialog!=null && dialog.isShowing()) dialog.dismiss();}
			 catch(Exception ex){}
        }

		@Override
		protected void onProgressUpdate(Long... values) {}
		/**
		 * True means arrival: tab 0 or any failure reading the tab gives true, any other tab gives
		 * false.
		 */
		private boolean getSearchType(){
			boolean blReturnValue = true;
			try {
				if(tabHost.getCurrentTab() != 0 ){
					blReturnValue = false;
				}
			} catch (Exception e) {
				
			}
			return blReturnValue;
		}
    }
    
	/**
	 * Fills the result panel from General.flightInfo. A result counts as found only when
	 * ResultCode is non-null and not "-1" and ResultStatus is not "Error", compared ignoring case;
	 * otherwise the status block shows an error title and the service message or a fallback text.
	 * Any exception while rendering is reported and shown as a message.
	 */
	private void ShowData(){
		try{
			txvFlightNameHeading.setText(General.flightInfo.AirlineName +" "+txeFlightNo.getText().toString());
			txvStatus.setVisibility(View.VISIBLE);
			if(General.flightInfo.ResultCode!=null && 
					!General.flightInfo.ResultCode.equalsIgnoreCase("-1") && 
					!General.flightInfo.ResultStatus.equalsIgnoreCase("Error")){
				rlFlightResultData.setVisibility(View.VISIBLE);
				try {
					txvStatusTitle.setText(getResources().getString(R.string.text_flightcheck_status));
					if (General.SDK < 16) {
						llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground_rounded));
					} else {
						llStatusTitle.setBackground(getResources().getDrawable(R.drawable.whitebackground_rounded));
					}
				} catch (Exception localException) {
					General.SendError(localException);
				}
				txvStatus.setText(General.flightInfo.FlightStatus);
				// Status colours: in-air, arrived and departed are green; landed, canceled and
				// delayed are red; any other status is blue. Each is compared with a string
				// resource, ignoring case.
				if (getResources().getString(R.string.FlightInfo_Text_FlightStatus_InAir).equalsIgnoreCase(General.flightInfo.FlightStatus) ||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Arrived).equalsIgnoreCase(General.flightInfo.FlightStatus) ||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Departed).equalsIgnoreCase(General.flightInfo.FlightStatus)) {
					txvStatus.setTextColor(getResources().getColor(R.color.color_dark_green));
				} else if (getResources().getString(R.string.FlightInfo_Text_FlightStatus_Landed).equalsIgnoreCase(General.flightInfo.FlightStatus) ||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Canceled).equalsIgnoreCase(General.flightInfo.FlightStatus) ||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Delayed).equalsIgnoreCase(General.flightInfo.FlightStatus)) {
					txvStatus.setTextColor(getResources().getColor(R.color.color_red));
					try {
						if (General.SDK < 16) {
							llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground_rounded));
						} else {
							llStatusTitle.setBackground(getResources().getDrawable(R.drawable.whitebackground_rounded));
						}
					} catch (Exception localException) {
						General.SendError(localException);
					}
				} else {
					txvStatus.setTextColor(getResources().getColor(R.color.color_blue));
				}
				// ClearScreen hid this line, so it stays hidden unless the result names an
				// operating carrier.
				if(General.flightInfo.IsOperatorAvailable){
					txvOperatedBy.setText("Operated by " + General.flightInfo.OperatorAirlineName + " Flight " + General.flightInfo.OperatorFlightNumber);
					txvOperatedBy.setVisibility(View.VISIBLE);
				}
				//Find Depature Info
				FlightInfo.DateTime dtDepartureActual = null;
				// Among entries typed "Actual", a gate-time entry always replaces the current
				// pick, while an estimated or scheduled entry is taken only if nothing is picked
				// yet. For example scheduled, then estimated, then gate picks the gate entry;
				// scheduled then estimated keeps the scheduled one.
				for(FlightInfo.DateTime dt : General.flightInfo.DepartureDateTime){
					if(dt.Type.equalsIgnoreCase("Actual")){
						if(dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsGateTime))){
							dtDepartureActual = dt;
						}
						if(dtDepartureActual == null && 
								dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsEstimatedTime))){
							dtDepartureActual = dt;
						}
						if(dtDepartureActual == null && 
								dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsScheduledTime))){
							dtDepartureActual = dt;
						}
					}
				}
				// With no matching entry the last entry of the list is used; an empty list makes
				// get(-1) throw, which ends rendering in the outer catch.
				if(dtDepartureActual == null){
					dtDepartureActual = General.flightInfo.DepartureDateTime.get(General.flightInfo.DepartureDateTime.size()-1);
				}
				
				txvDepartureAirportCode.setText(General.flightInfo.DepartureAirport.AirportCode);
				txvDepartureAirportName.setText(General.flightInfo.DepartureAirport.CityName);
				// The city gets ", " plus the state id when present, otherwise ", " plus the
				// country id, otherwise nothing.
				if(General.flightInfo.DepartureAirport.StateId != null){
					txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + General.flightInfo.DepartureAirport.StateId);
				} else if(General.flightInfo.DepartureAirport.CountryId != null){
					txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + General.flightInfo.DepartureAirport.CountryId);
				}
				
				txvDepartureTimeActualLabel.setText(dtDepartureActual.Type);
				Date departureDate = null;
				if(dtDepartureActual.Date != null){
					try {
						departureDate = inputFormat.parse(dtDepartureActual.Date);
						String dateOutput = outputFormat.format(departureDate);
					} catch (Exception e) {
						String dateOutput = dtDepartureActual.Date;
					}
				}
				// Time is expected to start with HH:mm; a shorter string makes substring throw.
				// "14:35" is shown as "2:35 PM" through the "h:mm a" format.
				Date departureTime = timeFormat.parse((dtDepartureActual.Time.substring(0,5)));
				DateFormat format = new SimpleDateFormat("h:mm a");
				String timeText = format.format(departureTime.getTime());
				// "Local" uses the local-time resource text; any other zone such as "EST" becomes
				// " (EST time)" after the time.
				String timeZoneText = (dtDepartureActual != null && dtDepartureActual.TimeZone != null && dtDepartureActual.TimeZone.equals("Local"))?
									( getResources().getString(R.string.FlightInfo_Text_LocalTime)) : 
									( new StringBuilder(" (").append(dtDepartureActual.TimeZone).append(" ").append("time)").toString());
				txvDepartureTimeActualValue.setText(new StringBuilder(timeText).append(" ").append(timeZoneText).toString());
				txvDepartureTerminalValue.setText(General.flightInfo.DepartureAirport.Terminal);
				try {
					// Terminal label and value are hidden together when the terminal is null or
					// blank, and shown again otherwise, since a previous result may have hidden
					// them.
					if(General.flightInfo.DepartureAirport.Terminal == null || General.flightInfo.DepartureAirport.Terminal.trim().isEmpty()) {
						txvDepartureTerminalLabel.setVisibility(View.GONE);
						txvDepartureTerminalValue.setVisibility(View.GONE);
					} else {
						txvDepartureTerminalLabel.setVisibility(View.VISIBLE);
						txvDepartureTerminalValue.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					General.SendError(e);
				}
				txvDepartureGateValue.setText(General.flightInfo.DepartureAirport.Gate);
				//Find Arrival Info
				FlightInfo.DateTime dtArrivalActual = null;
				// Same selection rule as for departure: a gate time replaces the current pick, and
				// an estimated or scheduled entry is taken only while nothing has been picked.
				for(FlightInfo.DateTime dt : General.flightInfo.ArrivalDateTime){
					if(dt.Type.equalsIgnoreCase("Actual")){
						if(dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsGateTime))){
							dtArrivalActual = dt;
						}
						if(dtArrivalActual == null && 
								dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsEstimatedTime))){
							dtArrivalActual = dt;
						}
						if(dtArrivalActual == null && 
								dt.TimeType.equalsIgnoreCase(getResources().getString(R.string.FlightInfo_Text_TimeIsScheduledTime))){
							dtArrivalActual = dt;
						}
					}
				}
				// Falls back to the last arrival entry; an empty list throws into the outer catch.
				if(dtArrivalActual == null){
					dtArrivalActual = General.flightInfo.ArrivalDateTime.get(General.flightInfo.ArrivalDateTime.size()-1);
				}
				txvArrivalAirportCode.setText(General.flightInfo.ArrivalAirport.AirportCode);
				txvArrivalAirportName.setText(General.flightInfo.ArrivalAirport.CityName);
				if(General.flightInfo.ArrivalAirport.StateId != null){
					txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + General.flightInfo.ArrivalAirport.StateId);
				} else if(General.flightInfo.ArrivalAirport.CountryId != null){
					txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + General.flightInfo.ArrivalAirport.CountryId);
				}
				
				txvArrivalTimeActualLabel.setText(dtArrivalActual.Type);
				Date arrivalDate = null;
				if(dtArrivalActual.Date != null){
					try {
						arrivalDate = inputFormat.parse(dtArrivalActual.Date);
						String dateOutput = outputFormat.format(arrivalDate);
					} catch (Exception ex) {
						String dateOutput = dtArrivalActual.Date;
					}
				}
				// Reuses the "h:mm a" formatter from the departure part, so both times render
				// alike.
				Date arrivalTime = timeFormat.parse((dtArrivalActual.Time.substring(0,5)));
				String str = "";
				// The arrival text starts with outputFormat's rendering of the date only when the
				// date parsed; otherwise the prefix is empty.
				if(arrivalDate ==null){
					str = "";
				} else {
					str = outputFormat.format(arrivalDate);
				}

				String str2 = format.format(arrivalTime.getTime());
				String timeZone = (dtArrivalActual!=null && dtArrivalActual.TimeZone!=null && dtArrivalActual.TimeZone.equals("Local"))?
								(getResources().getString(R.string.FlightInfo_Text_LocalTime)) :
								(" (" + dtArrivalActual.TimeZone + " time)");
				// Joined as date prefix, time, a space and the zone text, for example "" + "2:35
				// PM" + " " + " (EST time)".
				txvArrivalTimeActualValue.setText(str + str2 + " " + timeZone);
				txvArrivalTerminalValue.setText(General.flightInfo.ArrivalAirport.Terminal);
				try {
					if(General.flightInfo.ArrivalAirport.Terminal == null || General.flightInfo.ArrivalAirport.Terminal.trim().isEmpty()) {
						txvArrivalTerminalValue.setVisibility(View.GONE);
						txvArrivalTerminalLabel.setVisibility(View.GONE);
					} else {
						txvArrivalTerminalValue.setVisibility(View.VISIBLE);
						txvArrivalTerminalLabel.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					General.SendError(e);
				}
				txvArrivalGateValue.setText(General.flightInfo.ArrivalAirport.Gate);
				// Baggage rows are shown with the value when present; otherwise both are hidden
				// and the value is cleared so no older baggage text remains.
				if(General.flightInfo.ArrivalAirport.Baggage != null && !General.flightInfo.ArrivalAirport.Baggage.isEmpty()) {
					txvArrivalBaggageLabel.setVisibility(View.VISIBLE);
					txvArrivalBaggageValue.setVisibility(View.VISIBLE);
					txvArrivalBaggageValue.setText(General.flightInfo.ArrivalAirport.Baggage);
				} else {
					txvArrivalBaggageLabel.setVisibility(View.GONE);
					txvArrivalBaggageValue.setVisibility(View.GONE);
					txvArrivalBaggageValue.setText("");
				}
				if(General.flightInfo.DepartureAirport.Baggage != null && !General.flightInfo.DepartureAirport.Baggage.isEmpty()) {
					txvDepartureBaggageLabel.setVisibility(View.VISIBLE);
					txvDepartureBaggageValue.setVisibility(View.VISIBLE);
					txvDepartureBaggageValue.setText(General.flightInfo.DepartureAirport.Baggage);
				} else {
					txvDepartureBaggageLabel.setVisibility(View.GONE);
					txvDepartureBaggageValue.setVisibility(View.GONE);
					txvDepartureBaggageValue.setText("");
				}
			} else {
				// Failure branch: the status title switches to the error text on a red rounded
				// background.
				txvStatusTitle.setText(getResources().getString(R.string.text_flightcheck_error));
				try{
	                 if(General.SDK < 16)
	                 {
	                	llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundlabelwithredbg));
	                 }
	                 else
	                 {
	                	 llStatusTitle.setBackground(getResources().getDrawable(R.drawable.roundlabelwithredbg));
	                 }
	             }
	             catch(Exception e){General.SendError(e);}
				// Without a service message a fixed retry text is shown; the colour is set to
				// white only when rlStatus is null.
				if(General.flightInfo.ResultMessage==null)
				{
					txvStatus.setText("Not able to find flight status, please try again.");
					if(rlStatus==null){
						txvStatus.setTextColor(getResources().getColor(R.color.color_white));
					}
				}
				else
				{
					txvStatus.setText(General.flightInfo.ResultMessage);
					if(rlStatus==null){
						txvStatus.setTextColor(getResources().getColor(R.color.color_white));
					}
				}
			}
		} catch(Exception ex) {
        	General.SendError(ex);
        	if (ex != null) { 
        		General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
	}
	
	/**
	 * Resets the result fields before a search or a redraw: texts are emptied, notes and result
	 * data hidden, the status block shown with a white "Searching for flight..." text. Terminal
	 * and baggage visibility are left as they are, since ShowData sets them on every successful
	 * render.
	 */
	private void ClearScreen(){
		try{
			txvOperatedBy.setText("");
			txvDepartureAirportCode.setText("");
			txvDepartureAirportName.setText("");
			txvDepartureAirportName.setText("");
			txvDepartureTimeActualLabel.setText("");
			txvDepartureTimeActualValue.setText("");
			txvDepartureTerminalValue.setText("");
			txvDepartureGateValue.setText("");
			txvArrivalAirportCode.setText("");
			txvArrivalAirportName.setText("");
			txvArrivalTimeActualLabel.setText("");
			txvArrivalTimeActualValue.setText("");
			txvArrivalTerminalValue.setText("");
			txvArrivalGateValue.setText("");
			rlNotes.setVisibility(View.GONE);
			rlStatus.setVisibility(View.VISIBLE);
			txvOperatedBy.setVisibility(View.GONE);
			rlFlightResultData.setVisibility(View.GONE);
		
			//Show search message
			txvStatus.setText("Searching for flight...");
			txvStatus.setTextColor(getResources().getColor(R.color.color_white));
			
		} catch(Exception ex) {
        	General.SendError(ex);
        	if (ex != null) { 
        		General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
	}
	
    /**
     * Opens the airport picker with the current airport text and the tapped row's top and right
     * edges; the result returns to onActivityResult under request code 41.
     */
    public void AirportClick(View v) 
    {
        try
        {
        	Intent i = new Intent(FlightSearchActivity.this, AirportListActivity.class);
        	i.putExtra("FlightAirportCode", txvAirport.getText().toString());
        	i.putExtra("viewTop", v.getTop());
        	i.putExtra("viewRight", v.getRight());
        	startActivityForResult(i, 41);
        }catch (Exception es){
        	General.SendError(es);
        }
    }
    
    /**
     * Opens the airline picker, passing only the part before the first "-" as the current code;
     * the result returns under request code 42.
     */
    public void AirlineClick(View v) 
    {
        try
        {
        	Intent i = new Intent(FlightSearchActivity.this, AirlineListActivity.class);
        	i.putExtra("FlightAirlineCode", txvAirline.getText().toString().split("-")[0]);
        	i.putExtra("viewTop", v.getTop());
        	i.putExtra("viewRight", v.getRight());
        	startActivityForResult(i, 42);
        }catch (Exception es){
        	General.SendError(es);
        }
    }
    
    /**
     * Shows the day list as a dialog placed near the tapped row on tablets and full screen
     * otherwise. A tap saves the chosen index, updates the day label and closes the dialog.
     */
    public void DateClick(View v) 
    {
    	final Dialog dialog;
    	     if(General.isTablet(this))
    	     {  
    	    	dialog = General.createDialog(this, R.layout.customdialoglistviewwhite);  
    	    	General.setDialogListLayoutPopupLocation(this, dialog, v);
    	     } else
    	     {
        	    dialog = General.createFullScreenDialog
        	    		(this, R.layout.customdialoglistviewwhite);
        	    } 
    	    	
    	    
        ((TextView) dialog.findViewById(R.id.txvHeading)).setText(getString(R.string.title_flight_check_day_select));
        ListView lstview = ((ListView) dialog.findViewById(R.id.lstview));
        lstview.setFooterDividersEnabled(false);
        FlightSearchDateAdapter adptr = new FlightSearchDateAdapter(dates, FlightSearchActivity.this);
		lstview.setAdapter(adptr);
		// Each opening clears all selection marks and marks position 1, whatever day is currently
		// saved.
		for(ListDataItem item: dates)
		{item.selected = false;}
		dates.get(1).selected=true;
		lstview.setSelection(1);
		
		lstview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	  	 {
	            @Override
	            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) 
	            {
		    			// The row position comes from the radio button's tag, which the adapter
		    			// sets to the row position in getView, so it indexes the dates list
		    			// directly.
		    			int iSelectedValue = Integer.parseInt(((RadioButton)v.findViewById(R.id.rbtnOption)).getTag().toString());
				  		for(ListDataItem item: dates)
		    			{item.selected = false;}
				  		dates.get(iSelectedValue).selected = true;
						try
						{
							// Saves the index, the same form onStart and the onCreateDialog list
							// use, then shows the item's Title.
							General.SaveToDevice("FlightSearchDay", String.valueOf(iSelectedValue));
							txvDate.setText(dates.get(iSelectedValue).Title);
							if (dialog != null && dialog.isShowing()) dialog.dismiss();
						}
						catch(Exception e)
						{
							General.SendError(e);
							General.ShowMessage(FlightSearchActivity.this, "Error", e.getMessage());
						}
	               }
	            });
        ((Button) dialog.findViewById(R.id.button_dialog_yes)).setVisibility(View.GONE);
        ((Button) dialog.findViewById(R.id.button_dialog_cancel)).setVisibility(View.GONE);
	    	//Show Cancel Button
	    ((Button) dialog.findViewById(R.id.button_dialog_no)).setText(getString(R.string.text_button_cancel));
        ((Button) dialog.findViewById(R.id.button_dialog_no)).setOnClickListener(new View.OnClickListener() 
        {
            // The remaining "no" button, relabelled Cancel, only closes the dialog without
            // changing the saved day.
            @Override
            public void onClick(View v) 
            {
                try
                {
	        		if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
                catch(Exception ex){}
            }
        });
        dialog.show();
    }
    
    /**
     * Stores the result screen's visibility, GONE when that layout is absent, and the day warning
     * text. Both keys are the string form of view ids, so they only match when the same layout is
     * used on restore.
     */
    private void SaveOnOrientationChange(Bundle savedInstanceState)
    {
    	try{
       	   int visibility = View.GONE;
       	   if(rlResultScreen != null){
       		   visibility = rlResultScreen.getVisibility();
       	   }
       	   savedInstanceState.putInt(String.valueOf(txvHeading.getId()), visibility);
       	   savedInstanceState.putString(String.valueOf(txvDataTimeAlert.getId()), txvDataTimeAlert.getText().toString());
       	}catch(Exception ex){}
    }
    /**
     * Shows the result panel again when it was saved as visible, then restores the warning text
     * and shows it only when non-empty. Failures are ignored, leaving the default form state.
     */
    private void LoadOnOrientationChange(Bundle savedInstanceState)
    {
    	try
    	{
			if(rlResultScreen !=null)
	       	{
	            if(savedInstanceState.getInt(String.valueOf(txvHeading.getId()))==View.VISIBLE)
	            {
	            	ShowResultView();
	            }
	       	}
	       	txvDataTimeAlert.setText(savedInstanceState.getString(String.valueOf(txvDataTimeAlert.getId())));
	       	if(txvDataTimeAlert.getText().length()>0){
	       		txvDataTimeAlert.setVisibility(View.VISIBLE);
	       	}
       	 }catch(Exception ex){}
    }
    
    /**
     * Switches to the result panel only when both the back button and the parameter layout exist;
     * the back button is made visible first so the user can return.
     */
    private void ShowResultView(){
    	if(btnBack!=null)
        {
	        if(rlParamScreen!=null)
	        {
	    		btnBack.setVisibility(View.VISIBLE);
	    		General.showNextView(this, rlParamScreen, rlResultScreen);
	        }
        }
    }
    
    /**
     * Returns from the result panel to the form, and only when the form is not already visible;
     * without a back button or form layout it does nothing.
     */
    public void onBackClick() 
    {
    	if(btnBack!=null)
    	{
	        if(rlParamScreen!=null)
	        {
	        	if(rlParamScreen.getVisibility()!=View.VISIBLE)
	        	{
	        		General.showPreviousView(this, rlParamScreen, rlResultScreen);
	        	}
	        }
    	}
    }
    
    ///Adapter Flight Search Date
    private static class FlightSearchDateAdapter extends BaseAdapter {

                /**
                 * Inflater cached once from the context passed in, reused for every new row.
                 */
                private LayoutInflater mInflater;
                private ArrayList<ListDataItem> Items;
                /**
                 * Keeps the same list object it is given, so selection changes made by DateClick
                 * on the dates field are seen on the next getView.
                 */
                public FlightSearchDateAdapter(ArrayList<ListDataItem> items, Context context) {
                    // Cache the LayoutInflate to avoid asking for a new one each time.
                	super();
                	Items = items;
                    mInflater = LayoutInflater.from(context);
                }
                
                 /**
                 * The number of items in the list is the number of date options.
                 *
                 * @see android.widget.ListAdapter#getCount()
                 */
                public int getCount() {
                    return Items.size();
                }

                /**
                 * Returns the date option at the given position.
                 *
                 * @see android.widget.ListAdapter#getItem(int)
                 */
                public Object getItem(int position) {
                    return Items.get(position);
                }

                /**
                 * Use the array index as a unique id.
                 *
                 * @see android.widget.ListAdapter#getItemId(int)
                 */
                public long getItemId(int position) {
                    return position;
                }
                /**
                 * Make a view to hold each row.
                 *
                 * @see android.widget.ListAdapter#getView(int, android.view.View,
                 * android.view.ViewGroup)
                 */
               public View getView(final int position, View convertView, ViewGroup parent) {
                   // A ViewHolder keeps references to children views to avoid unneccessary calls
                   // to findViewById() on each row.
	            	super.getViewTypeCount();
	            	try 
	            	{    
	            		// Rows are recycled: a new row is inflated only when convertView is null,
	            		// and its ViewHolder is stored as the view tag for reuse.
	            		ViewHolder holder;
	            		    	                	
		            	// When convertView is not null, we can reuse it directly, there is no need
		                // to re-inflate it. We only inflate a new View when the convertView supplied
		                // by ListView is null.
		                if (convertView == null) 
		                {
		                	    convertView = mInflater.inflate(R.layout.customsingleselectlistviewwhite, null);
		                    // Creates a ViewHolder and store references to the two children views
		                    // we want to bind data to.
		                    holder = new ViewHolder();
		                    holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
		                    holder.rbtnOption = (RadioButton) convertView.findViewById(R.id.rbtnOption);
		                    convertView.setTag(holder);
		                }
		                else
		                {
		                    // Get the ViewHolder back to get fast access to the views.
		                    holder = (ViewHolder) convertView.getTag();
		                }
		                // Binds title, stores the position in the radio button's tag for
		                // onItemClick, and unchecks before checking, since a recycled row may
		                // still carry the previous row's checked state.
		                final ListDataItem item = (ListDataItem) Items.get(position);
		                holder.txvTitle.setText(item.Title);
		            	holder.rbtnOption.setTag(position);
		            	holder.rbtnOption.setChecked(false);
		            	if(item.selected)
		            	{holder.rbtnOption.setChecked(true);}
	            	} 
	            	catch (Exception ex) 
	            	{
	            		General.SendError(ex);
	            	}
	            	return convertView;
                }
    }   

    /**
     * Holder for row child views; in this file only txvTitle and rbtnOption are filled and read.
     */
    static class ViewHolder 
    {
     	Boolean IsRead;
     	ImageButton btnTrashCan;
     	CheckBox chkDelete;
     	ImageView imgvRead;
    	LinearLayout llMain;
    	RadioButton rbtnOption;
    	TextView txvDate;
    	TextView txvSubject;
    	TextView txvTitle;
    }
}
