/*
 * Loads the driver's current jobs in the background, lists their passengers in a popup sorted by
 * name or by reservation status, and hands the chosen name back to the caller as the activity
 * result. onStart runs AsyncProcessPassengers, which replaces the shared General.myCurrentJobs and
 * then sorts and binds it. Tab changes and menu items set iSelectedType and re-sort that same list
 * in place. A pick either finishes at once with names and an empty NameSignCompany, or, for a job
 * with a name-sign override, first fetches the job detail through
 * AsyncProcessGetCurrentJobsAndSetResult.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

public class NameSignPassengerNameListActivity extends PopupActivity {
	Button btnCancel;
	TabHost tabHost;
	ListView lstvPassengers;
	TextView txvHeading;
	
    /**
     * Sort-mode codes stored in iSelectedType and compared in SortNBind's comparator: ByName (1)
     * orders by full passenger name, ByStatus (2) by ResStatus.
     */
    public abstract static class PassengerSelectType{
        public static int ByName = 1;
        public static int ByStatus = 2;
    }
    
    /**
     * Read by the comparator on every sort; it starts as by-name, which matches the first tab
     * added in attachEvents.
     */
    int iSelectedType = PassengerSelectType.ByName;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {	

		try{
			// The theme is applied only on non-tablets, and before setContentView so that it takes
			// effect when the layout is inflated.
			if (!General.isTablet(this)) {
	    		super.setTheme(R.style.MyTheme);
	    	}
			 
	        // Window features must be requested before setContentView, otherwise Android throws.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.namesignpassengernamelistfromjobs);

	        super.onCreate(savedInstanceState);

	        SetHeightWidth();
	        
	        txvHeading = (TextView) findViewById(R.id.txvHeading);        
	        txvHeading.setText(getString(R.string.title_namesign_select_pax_name));	
	        
			btnCancel = (Button) findViewById(R.id.btnCancel);	
			
			lstvPassengers = (ListView) findViewById(R.id.lstvPassengers);
			lstvPassengers.setItemsCanFocus(false);
			tabHost = (TabHost) findViewById(R.id.tabHost);
		
			attachEvents();			
									
		}catch(Exception e){
			General.SendError(e);
		}
	}

	@Override
    protected void onStart() {
		 super.onStart();
		 
		 // The job list is reloaded on every start, not only on first creation.
		 // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting
		 // on the serial default executor.
		 new AsyncProcessPassengers().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
    protected void onStop() {
		 super.onStop();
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
		// Each resume sets this activity as General._CurrentActivity; onPause and onDestroy pass
		// it to General.clearReferences.
		General._CurrentActivity=this;
	}
	
	@Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
		super.onConfigurationChanged(newConfig);
        // The popup size is recomputed after rotation because the window dimensions change.
        SetHeightWidth();
    }
	
	public void SetHeightWidth(){
    	try{
    		
    		General.setDialogPopupLayout(this, getWindow());	
    		    		    		
    	}catch(Exception e){
    		General.SendError(e);
    	}
    }
	
	/**************************************************************************/
    // START: Menu
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.xml.namesignselectpassengermenu, menu);
        return true; 
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {        
        switch (item.getItemId()) {
            case R.id.mnuNameSignSelectPsgByName:            	
            	// Menu choices call the same handlers as the tabs, but they only re-sort; the tab
            	// host's current tab is not changed here.
            	onClickByName(null);
                break;
            case R.id.mnuNameSignSelectPsgByStatus:
            	onClickByStatus(null);
                break;
            case R.id.mnuNameSignSelectPsgCancel:
            	onClickCancel(null);
            	break;
            default:
                break;
        }
        // Returns true for every item, including ids not matched above.
        return true;
    }
    
    // END: Menu
	/**************************************************************************/
    
    public void onClickByStatus(View v){
    	iSelectedType = PassengerSelectType.ByStatus;
    	SortNBind();
    }
    
    public void onClickByName(View v){
    	iSelectedType = PassengerSelectType.ByName;
    	SortNBind();
    }
    
    public void onClickCancel(View v){
		// Cancel returns empty names, a null company and code 0, which is
		// Activity.RESULT_CANCELED.
		setResult("", "", null, 0);
    }
    
    
	/**************************************************************************/
    // START: Details
    
    private void attachEvents(){
		try{
			
			if (tabHost != null) {
				tabHost.setup();
				// Each tab's tag is its localized title string. The change listener below compares
				// against the same string resources, so a tag and its listener branch must stay in
				// step.
				TabSpec tabInvoiceCharges = tabHost.newTabSpec(getString(R.string.title_namesign_pax_by_name));
				tabInvoiceCharges.setContent(R.id.tabByName);
				tabInvoiceCharges.setIndicator(getString(R.string.title_namesign_pax_by_name));
				TabSpec tabAccountCharges = tabHost.newTabSpec(getString(R.string.title_namesign_pax_by_status));
				tabAccountCharges.setIndicator(getString(R.string.title_namesign_pax_by_status));
				tabAccountCharges.setContent(R.id.tabByStatus);

				tabHost.addTab(tabInvoiceCharges);
				tabHost.addTab(tabAccountCharges);

				//////////Color of tab
				setTabColor(this, tabHost);

				final Activity activity = this;
				tabHost.setOnTabChangedListener(new OnTabChangeListener(){
					@Override
					public void onTabChanged(String tabId) {
						if (tabId.equals(getString(R.string.title_namesign_pax_by_name))) {
							onClickByName(null);
						} else if (tabId.equals(getString(R.string.title_namesign_pax_by_status))) {
							onClickByStatus(null);
						} 

						// Recolouring runs after each change, because setTabColor marks whichever
						// tab is current at the moment it is called.
						setTabColor(activity, tabHost);
					}
				});
			}

			if (btnCancel != null){
				btnCancel.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	onClickCancel(v);
		            }
		        });							
			}
			
			// The clicked item comes from the adapter, which is backed by the shared job list.
			// Jobs with an override take the async detail fetch; all others finish immediately
			// with the passenger's own first and last names.
			lstvPassengers.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override  
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {  
					try{
						
						JobSummary jobSummary = (JobSummary) ((PassengerListAdapter) lstvPassengers.getAdapter()).getItem(position);
						// This company object has nothing set; only the override path fills one
						// from the job detail.
						NameSignCompany company = new NameSignCompany();
					
						if (jobSummary.HasNameSignOverride){
							new AsyncProcessGetCurrentJobsAndSetResult().execute(jobSummary);
						}else {
							setResult(jobSummary.PassengerFirstName, jobSummary.PassengerLastName, company, RESULT_OK);
						}
					}catch(Exception e){
						General.SendError(e);
						if (e != null) {				
							General.ShowMessage(NameSignPassengerNameListActivity.this, "Error", e.getMessage());
						}
					}
				}
			});
			
									
		}catch(Exception e){
			General.SendError(e);
			if (e != null) {				
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}
	}
    
    /**
     * Works in two passes. First every tab gets the shaded background, a grey title and a text
     * size parsed from an integer resource. Then the current tab alone is repainted sky blue with
     * a white title. Any exception from setAllCaps is swallowed, so styling continues for the
     * remaining tabs.
     */
    public void setTabColor(Activity activity, TabHost tabhost) {
        try {   	
            for(int i=0;i<tabhost.getTabWidget().getChildCount();i++)
            {
            	// setBackground exists only from API 16, so older devices use
            	// setBackgroundDrawable.
            	if (General.SDK >= 16 ) {
            		tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded)); //unselected
	            } else {				
	            	tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded)); //unselected
	            }	        
	            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
	            tv.setTextColor(Color.parseColor("#575757")); 
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(activity.getString(R.integer.text_view_size_tabs_flight_check)));	            
	            try {
					tv.setAllCaps(false);
				} catch (Exception e) {
				}
            }
            
            if (General.SDK >= 16 ) {
            	tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));    //selected
            } else {				
            	tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));    //selected
            }	                
            TextView tvc = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title); // for Selected Tab
            tvc.setTextColor(getResources().getColor(android.R.color.white));          
        } catch (Exception e) {
        	General.SendError(e);
        }
    }
	
	/**
	 * The company is wrapped in a Bundle under "NameSignCompany", and that bundle is placed under
	 * "PassengerNameSignInfo". The names are stored as "NameSignFirstName" and "NameSignLastName".
	 * finish then closes the popup, so every path through here ends the activity.
	 */
	private void setResult (String FirstName, String LastName, NameSignCompany NameSignInfo, int ResultCode) {
		try{
			
			Bundle b = new Bundle();
		    b.putSerializable("NameSignCompany", NameSignInfo); 
		    	    
		    Intent intent = new Intent();
			intent.putExtra("NameSignFirstName", FirstName);
			intent.putExtra("NameSignLastName", LastName);
			intent.putExtra("PassengerNameSignInfo", b);
			setResult(ResultCode, intent);
	        finish();						
		}catch(Exception e){
			General.SendError(e);
			if (e != null) {				
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}
	}
    
    private void BindData(){	
		try{	
			// The adapter holds the General.myCurrentJobs list itself. Later re-sorts reorder that
			// list in place and only need notifyDataSetChanged, not a new adapter.
			lstvPassengers.setAdapter(new PassengerListAdapter(General.myCurrentJobs, this));
			lstvPassengers.setItemsCanFocus(false);
			lstvPassengers.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		}catch(Exception ex){
			General.SendError(ex);
			if (ex != null) {				
				General.ShowMessage(this, "Error", ex.getMessage());
			}
		}
	}
    
    /**
     * Sorts the shared list in place using the mode in iSelectedType. By name it compares "First
     * Last" ignoring case, so "anna Zed" comes before "Bob Adams". By status it is ascending by
     * ResStatus. Collections.sort is stable, so jobs with equal status keep their previous
     * relative order, for example the name order from an earlier sort.
     */
    private void SortNBind(){
    	try{
    		Collections.sort(General.myCurrentJobs, new Comparator<JobSummary>() {
    	         @Override
    	         public int compare(final JobSummary object1, final JobSummary object2) {
    	             int result = 0;
    	            
    	             if (iSelectedType == PassengerSelectType.ByName) {	          
    	            	 String Name1 = object1.PassengerFirstName + " " + object1.PassengerLastName;
    	            	 String Name2 = object2.PassengerFirstName + " " + object2.PassengerLastName;
    	            	 result = Name1.compareToIgnoreCase(Name2);
    	             } else if (iSelectedType == PassengerSelectType.ByStatus) {
    	            	 if (object1.ResStatus > object2.ResStatus) {
    	            		 result = 1;
    	            	 } else if (object1.ResStatus < object2.ResStatus) {
        	            	 result = -1; 	            		 
    	            	 } else {
        	            	 result = 0; 
    	            	 }
    	            	 
    	             }    	        	 
    	             return result;
    	         }
    	     }); 
    		
    		((PassengerListAdapter) lstvPassengers.getAdapter()).notifyDataSetChanged();
    		
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
    
	/**
	 * Cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder{
		TextView txvName;
		TextView txvStatusColor;
		TextView txvDetail;
		Button btnNameSignTextField;
		Button btnPassengerNameField;
		LinearLayout llNameSignTextFieldButtons;
	}
	
	/**
	 * Rows map one to one onto the given list, and a row's id is simply its position.
	 */
	private class PassengerListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<JobSummary> listJobSummaries;
		
		public PassengerListAdapter(ArrayList<JobSummary> list,Context context){
			listJobSummaries = list;	
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list is shown as an empty list rather than failing.
			if (listJobSummaries != null){
				return listJobSummaries.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return listJobSummaries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;	
			
			try{
				if (convertView == null){
					// A row view is inflated only when there is none to recycle; otherwise the
					// holder stored in its tag is reused.
					convertView = mInflater.inflate(R.layout.namesignpassengernamelistview, null);	
					holder = new ViewHolder();
					holder.txvName = (TextView) convertView.findViewById(R.id.txvName);	
					holder.txvStatusColor = (TextView) convertView.findViewById(R.id.txvStatusColor);
					holder.txvDetail = (TextView) convertView.findViewById(R.id.txvDetail);
					holder.llNameSignTextFieldButtons = (LinearLayout) convertView.findViewById(R.id.llNameSignTextFieldButtons);
					holder.btnNameSignTextField = (Button) convertView.findViewById(R.id.btnNameSignTextField);
					holder.btnPassengerNameField = (Button) convertView.findViewById(R.id.btnPassengerNameField);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}	
				
				final JobSummary jobSummary = listJobSummaries.get(position);
				int iResStatus = jobSummary.ResStatus;
				int iDispatchStatus = jobSummary.DispatchStatus;
				
				// Click listeners are set again on every bind, because a recycled row would
				// otherwise still point at the job it showed before.
				holder.btnPassengerNameField.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	NameSignCompany company = new NameSignCompany();
						setResult(jobSummary.PassengerFirstName, jobSummary.PassengerLastName, company, RESULT_OK);
		            }
		        });
									
				holder.btnNameSignTextField.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	NameSignCompany nameSignCompany = new NameSignCompany();
		            	
		            	try {
		            		// The text is split at the first space into at most two parts, so
		            		// "John Smith Jr" gives "John" and "Smith Jr". A single word such as
		            		// "Smith" has no second part: on the non-override path, indexing [1]
		            		// throws and the catch returns the whole text as the first name with
		            		// an empty last name.
		            		String arrayNameSign [] = jobSummary.NameSignText.split(" ", 2);
		            		if (jobSummary.HasNameSignOverride){
		            			new AsyncProcessGetCurrentJobsAndSetResult().execute(jobSummary);
		            		}else {
		            			setResult (arrayNameSign[0], arrayNameSign[1], nameSignCompany, RESULT_OK);
		            		}
						} catch (Exception e) {
							General.SendError(e);
							setResult (jobSummary.NameSignText, "", nameSignCompany, RESULT_OK);
						}	            	
		            }
		        });
				
				// The displayed name is "Last, First", while sorting compares "First Last".
				String sName = jobSummary.PassengerLastName + ", " + jobSummary.PassengerFirstName;
				String sPickupDateTime = General.dayFormat().format(jobSummary.PickupDateTimeScheduled) + " at " + General.formatTime(jobSummary.PickupDateTimeScheduled);				
				// The detail line reads "ResNo - status description - day at time", with the
				// status text derived from both the reservation and the dispatch status.
				String sDetail = jobSummary.ResNo + " - " + Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, 1) + " - " + sPickupDateTime;
				
				holder.txvName.setText(sName);
				holder.txvDetail.setText(sDetail);
				
				if (General.SDK < 16 ) {
					holder.txvStatusColor.setBackgroundDrawable(General.GetColor(NameSignPassengerNameListActivity.this, iResStatus));
	            } else {				
	            	holder.txvStatusColor.setBackground(General.GetColor(NameSignPassengerNameListActivity.this, iResStatus));
	            }
				
				// With name-sign text, the plain name label is hidden and the button row is shown,
				// and within that row the passenger-name button is hidden. Without it, only the
				// label is shown.
				if (jobSummary.NameSignText != null && !jobSummary.NameSignText.isEmpty()) {
					holder.txvName.setVisibility(View.GONE);
					holder.llNameSignTextFieldButtons.setVisibility(View.VISIBLE);
					try {
						String arrayNameSign [] = jobSummary.NameSignText.split(" ", 2);
						// Shown as "rest, first word": "Mary Ann Lee" becomes "Ann Lee, Mary". A
						// single word throws on [1], and the raw text is shown instead.
						holder.btnNameSignTextField.setText(arrayNameSign[1] + ", " + arrayNameSign[0]);							
					} catch (Exception e) {
						holder.btnNameSignTextField.setText(jobSummary.NameSignText);
						General.SendError(e);
					}							
					holder.btnPassengerNameField.setVisibility(View.GONE);
				} else {
					holder.txvName.setVisibility(View.VISIBLE);
					holder.llNameSignTextFieldButtons.setVisibility(View.GONE);
				}					
			}catch(Exception e){
				General.SendError(e);
				if (e != null) {				
					e.getMessage();
					General.ShowMessage(NameSignPassengerNameListActivity.this, "Error", e.getMessage());
				}
			}

			return convertView;
		}
		
	}

	/**
	 * Shows a progress dialog, fetches the jobs off the UI thread into the shared static list,
	 * then sorts and binds on the UI thread. If the fetch throws, the error is reported and the
	 * list keeps its previous contents.
	 */
	private class AsyncProcessPassengers extends AsyncTask<String, Long, Void>{
		MyCustomProgressBar dialog = null;
		
		@Override
		protected void onPreExecute(){	    	  
				try{
					General.LogTaskName(this);
					dialog = General.showProgressDialog(NameSignPassengerNameListActivity.this, "Loading Passenger names. Please wait...");				
				}catch(Exception e){
					General.SendError(e);
				}
	    }

	    @Override
	    protected Void doInBackground(final String... params){
			
	    	try{
	    		General.myCurrentJobs = General.GetJobs(1);			
			} catch (Exception e) {
				General.SendError(e);
			}	    	      	
			return null;
	    }

	    @Override
	    protected void onProgressUpdate(final Long... value){		
		}

		/**
		 * The dialog is dismissed before binding; the second check at the end finds it no longer
		 * showing unless the first attempt threw.
		 */
		@Override
	    protected void onPostExecute(final Void unused){
			try{
				if(dialog!=null){
			    	if(dialog.isShowing()){
			    		dialog.dismiss();		
			    	}
		    	}
			}catch(Exception e){
			}
						
			try{	
				// The sort runs before the new adapter is attached, so the list is already ordered
				// when BindData hands it to the ListView. Any exception from the notify step
				// inside SortNBind is caught and reported there.
				SortNBind();
				BindData();							
				
			}catch(Exception e){
				General.SendError(e);
			}
			
	    	if(dialog!=null){
		    	if(dialog.isShowing()){
		    		dialog.dismiss();		
		    	}
	    	} 
	    }
	}
	
	/**
	 * Used for jobs with a name-sign override. It loads the job detail by ResNo, ResType and
	 * JobNo, takes its NameSignOverride as the company, then finishes with the name-sign text or
	 * the passenger names. sError holds the text of a failed fetch.
	 */
	private class AsyncProcessGetCurrentJobsAndSetResult extends AsyncTask<JobSummary, Long, Void>{
		String sError= "";
		NameSignCompany company;
		GetRidePricingDetailResult job;
		JobSummary jobSummary;
		
		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			// These defaults give onPostExecute non-null objects; if no override is read, the
			// empty company is what gets returned.
			company = new NameSignCompany();
			jobSummary = new JobSummary();
			job = new GetRidePricingDetailResult(); 
		}
		
		@Override
		protected Void doInBackground(final JobSummary... params){
			try {
												
				jobSummary = params[0];
				job = General.GetJobDetail(jobSummary.ResNo, jobSummary.ResType, jobSummary.JobNo);
				
				try {
					if (jobSummary.HasNameSignOverride){
						// If the detail or its JobDetail is missing, the exception is caught and
						// reported here, and the empty company from onPreExecute is returned with
						// the names.
						company = job.JobDetail.NameSignOverride;	            			
	        		}
				} catch (Exception e1) {
					General.SendError(e1);
				}
				
				
			} catch (Exception e) {
				General.SendError(e);
				sError = General.GetErrorText(e);
			}
			
			
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(final Long... value){
		
		}
	    
	    @Override
	    protected void onPostExecute(final Void unused){
	    	
	   	 	try {				
	   	 		// sError is set only when the outer try fails, for example when GetJobDetail
	   	 		// throws. The popup then shows the error and stays open with no result set.
	   	 		if (!sError.isEmpty()) {
	   	 			General.ShowMessage(NameSignPassengerNameListActivity.this, "Error", sError);
	   	 			return;
	   	 		}
	   	 		// Unlike the row button path, a one-word text is handled by a length check:
	   	 		// "Smith" gives first name "Smith" and an empty last name, and "Mary Ann Lee"
	   	 		// gives "Mary" and "Ann Lee".
	   	 		if (jobSummary.NameSignText != null && !jobSummary.NameSignText.isEmpty()) {
	   	 			String arrayNameSign [] = jobSummary.NameSignText.split(" ", 2);
		   	 		if (arrayNameSign.length == 1) {	   	 			
	   	 				setResult (arrayNameSign[0], "", company, RESULT_OK);
		   	 		} else {
		            	setResult (arrayNameSign[0], arrayNameSign[1], company, RESULT_OK);
		   	 		}	            						
	   	 		} else {
	   	 			// With no name-sign text, the passenger's own names are returned together with
	   	 			// the override company.
	   	 			setResult(jobSummary.PassengerFirstName, jobSummary.PassengerLastName, company, RESULT_OK);
	   	 		}							
			} catch (Exception e) {
				General.SendError(e);
			}							
	        		        	        		        	        		        	        
	    }
	}

}
