/*
 * Shows the zones held in General.session.ZonesData as a tappable list and hands the chosen row
 * back to the caller. onCreate copies the session zones into listZones, wires the cancel button
 * and row clicks, then binds an adapter over that same list, so a row's position is its index in
 * the copy. A row tap returns that index under the "Position" extra with result code 1 and closes
 * the screen, while Cancel closes it without setting a result. A separate confirm-dialog path
 * starts an AsyncBookInOut book-in, and bookInOutFinished later applies the outcome to shared
 * session and ServiceAutoBookin state.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BookInZoneListActivity extends BaseActivity
{
    String sCode = "";
    ListView lstvZones;
    Button btnCancel;
    boolean blIsCodeEntered = false;
    /**
     * Snapshot of the session zones taken once in onCreate; the adapter reads this same list
     * object, so later changes to ZonesData do not reach the rows.
     */
    ArrayList<HashMap<String, Object>> listZones;
    TextView txvHeading;
    /**
     * Placement values handed to the tablet popup layout in SetHeightWidth; they start at 0 and
     * nothing in this class assigns them.
     */
    int iViewTop = 0;
    int iViewRight = 0;

    /**
     * Operation codes sent to AsyncBookInOut as strings and handed back to bookInOutFinished as
     * the type argument; this class only sends CONST_BOOK_IN, but the callback also branches on
     * the other two.
     */
    public int CONST_BOOK_IN_OUT = 1;
    public int CONST_BOOK_IN = 2;
    public int CONST_BOOK_OUT = 3;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Theme and window feature are applied before setContentView because Android rejects
            // requestWindowFeature once content has been added; super.onCreate then runs after the
            // layout is set.
            if (!General.isTablet(this))
                super.setTheme(R.style.MyTheme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setContentView(R.layout.bookinzonelist);
            super.onCreate(savedInstanceState);
            listZones = new ArrayList<HashMap<String, Object>>();
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            lstvZones = (ListView) findViewById(R.id.lstvZones);

            lstvZones.setItemsCanFocus(false);

            txvHeading.setText(getString(R.string.title__select_zone));

            // If the session or its ZonesData is null, addAll throws here and is reported, leaving
            // listZones empty so the screen still opens with no rows instead of aborting onCreate.
            try
            {
                listZones.addAll(General.session.ZonesData);
            }
            catch (Exception ex)
            {
                General.SendError(ex);
            }

            attachEvents();
            BindList();
            // Depends on the heading sitting three levels below the root that setupUI receives;
            // changing the nesting in bookinzonelist changes which view this reaches.
            General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    @Override
    protected void onDestroy()
    {
        General.clearReferences(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        General.clearReferences(this);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-registers this screen as the shared current activity on every return to the
        // foreground, pairing with the clearReferences call in onPause.
        General._CurrentActivity = BookInZoneListActivity.this;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only tablets re-place the popup after a rotation, because only they show this screen as
        // a positioned popup window.
        if (General.isTablet(this))
            SetHeightWidth();
    }

    public void SetHeightWidth()
    {
        try
        {
            General.setPopupListLayoutPopupLocationFlightInfo(this, getWindow(), iViewTop, iViewRight);
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }

    }

    private void attachEvents()
    {
        try
        {
            btnCancel.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();

                }
            });

            lstvZones.setOnItemClickListener(new OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // The adapter and item are looked up, but the result carries only the
                        // position, which the caller maps back to the zone through ZonesData
                        // order.
                        BookInZoneListListAdapter adapter = (BookInZoneListListAdapter) lstvZones
                                .getAdapter();
                        HashMap<String, Object> item = (HashMap<String, Object>) adapter
                                .getItem(position);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("Position", position);
                        // Result code 1 equals Activity.RESULT_FIRST_USER, so the caller must test
                        // for 1 rather than RESULT_OK (-1) to see a selection.
                        setResult(1, returnIntent);
                        finish();

                    }
                    catch (Exception ex)
                    {
                        General.SendError(ex);
                        if (ex != null)
                        {
                            General.ShowMessage(BookInZoneListActivity.this, "Error", ex
                                    .getMessage());
                        }

                    }
                }
            });

        }
        catch (Exception ex)
        {
            General.SendError(ex);
            if (ex != null)
            {
                General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
    }

    /**
     * Asks the driver to confirm a book-in to the given zone; on Yes it starts the request in the
     * background and closes this screen at once, while No only dismisses the dialog.
     */
    private void createAndShowAlertDialog(final HashMap<String, Object> item)
    {
        try
        {
            final Dialog dialog = General.createDialog(BookInZoneListActivity.this, R.layout.customdialogview);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Book In");

            ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText("Book into zone " + item.get("ZoneName") +"?");

            ((Button) dialog.findViewById(R.id.button_dialog_yes))
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            try
                            {
                                AsyncBookInOut taskBookInOut = new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse(){
                                    // Runs when the background request ends, after this activity
                                    // has already finished, which is why bookInOutFinished reports
                                    // through General._CurrentActivity rather than this.
                                    public void processFinish(String output, int iTYPE, String ZoneName) {
                                        bookInOutFinished(output, iTYPE, ZoneName);
                                    }});
                                // Parameters are the zone code, the book-in code "2", an empty
                                // string, "1" and "0"; the thread-pool executor lets this task run
                                // in parallel with other AsyncTasks instead of queuing behind
                                // them.
                                taskBookInOut.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(item.get("ZoneCode")), String.valueOf(CONST_BOOK_IN), "", "1", "0");

                                if (dialog != null && dialog.isShowing())
                                {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                            catch (Exception ex)
                            {
                                General.SendError(ex);
                            }
                        }
                    });
            ((Button) dialog.findViewById(R.id.button_dialog_no))
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View arg0)
                        {
                            try
                            {
                                if (dialog != null && dialog.isShowing())
                                {
                                    dialog.dismiss();
                                }
                            }
                            catch (Exception ex)
                            {
                                General.SendError(ex);
                            }
                        }
                    });
            Button btnCustomerConfirmationNo = (Button) dialog
                    .findViewById(R.id.button_dialog_cancel);
            // The shared dialog layout has a third button that this yes/no prompt does not use.
            btnCustomerConfirmationNo.setVisibility(View.GONE);

            dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(BookInZoneListActivity.this), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();


        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    /**
     * Treats a non-empty output as an error message and an empty one as success, updates the
     * shared region and zone state, and then resets the book-in status.
     */
    private void bookInOutFinished(String output, int BookInOutButtonCondition, String ZoneName){
        String sError = output;

        try{
            //check for error in booking into region

            if(sError.length() > 0)
            {
                if (sError.contains("null object reference"))
                {
                    sError = "Error booking in. Please try again";
                }

                // Example: type 1 with "Vehicle is already on ..." takes the else branch and shows
                // a plain "Error"; type 2 with any message shows "Book In To Zone X Failed".
                if ((BookInOutButtonCondition == CONST_BOOK_IN) || (BookInOutButtonCondition ==
                        CONST_BOOK_IN_OUT && !sError.contains("Vehicle is already on")))
                {    //If booked in
                    General.ShowMessage(General._CurrentActivity, "Book In To Zone "
                            + ZoneName
                            + " Failed", sError);
                }
                else
                {
                    General.ShowMessage(General._CurrentActivity, "Error", sError);
                }
            }
            else
            {
                try
                {
                    // remember the booked-in region name while booked in
                    if ((General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4")))
                    {
                        ServiceAutoBookin.currentRegionName = ZoneName;
                    }

                    if(General.isDebugging)
                        Log.e("GPSIssue RegionChange", "BookInZoneListActivity regionName after BookIn success - " + ServiceAutoBookin.currentRegionName);
                }
                catch (Exception ex)
                {
                    General.LogError(ex);
                }

                try
                {
                    if (BookInOutButtonCondition == CONST_BOOK_OUT)
                    {
                        // Kept in its own try so that a failure clearing the region name does not
                        // stop the position and session zone from being cleared below.
                        try
                        {
                            ServiceAutoBookin.currentRegionName = "";
                            if(General.isDebugging)
                                Log.e("GPSIssue RegionChange", "JobsActivity regionName after BookOut success - " + ServiceAutoBookin.currentRegionName);
                        }
                        catch (Exception ex)
                        {
                            General.LogError(ex);
                        }
                        General.CurrentPosition = "";
                        General.session.setCurrentBookInZone("", "");
                        General.session.lastZoneBookedIn = "";
                    }
                }catch(Exception ex){
                    General.SendError(ex);
                    return;
                }
            }
        }catch(Exception ex){
            General.SendError(ex);
            return;
        }

        // Reached after both the error and the success branches, so the status returns to "0" even
        // when the request failed.
        try
        {
            try
            {
                General.session.sbookInStatus = "0";
            }
            catch (Exception ex)
            {
            }
            // The displayed zone name is copied from the session's current region; when that
            // region is null, the previous name stays.
            if (General.session.currentRegion != null )
                General.session.currentBookInZoneName = General.session.currentRegion.regionName;
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }

    }

    private void BindList()
    {
        try
        {
            lstvZones.setAdapter(new BookInZoneListListAdapter(listZones, this));
            lstvZones.setItemsCanFocus(false);
            // Single-choice mode without focusable items lets the whole row receive the click that
            // onItemClick turns into the returned position.
            lstvZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }

    }

    private class BookInZoneListListAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;
        private ArrayList<HashMap<String, Object>> listDriverOnList;

        public BookInZoneListListAdapter(ArrayList<HashMap<String, Object>> driversOnList,
                                         Context context)
        {
            this.listDriverOnList = driversOnList;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return listDriverOnList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return listDriverOnList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            super.getViewTypeCount();
            try
            {
                ViewHolder holder;
                // Rows are recycled, so the holder caches the child views on the first inflate and
                // later binds skip findViewById.
                if (convertView == null)
                {
                    convertView = mInflater.inflate(R.layout.bookinzonelistview, null);
                    holder = new ViewHolder();

                    holder.txvZoneName = ((TextView) convertView.findViewById(R.id.txvZoneName));
                    holder.rlZoneRow = ((RelativeLayout) convertView.findViewById(R.id.rlZoneRow));
                    holder.txvZoneNumber = ((TextView) convertView.findViewById(R.id.txvZoneNumber));

                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Row text comes from the adapter's own list, the copy made in onCreate that
                // getCount also uses, so rows match that list in order and length.
                HashMap<String, Object> item = listDriverOnList.get(position);

                holder.txvZoneName.setText(item.get("ZoneName").toString());
                holder.txvZoneNumber.setText(item.get("ZoneCode").toString());

                // The row matching the session's current book-in zone is painted yellow; every
                // other row has its background reset explicitly, since a recycled view would
                // otherwise keep a previous row's yellow.
                if(item.get("ZoneCode").toString().equals(General.session.currentBookInZone)) {
                    holder.rlZoneRow.setBackgroundColor(getResources().getColor(R.color.color_comment_yellow));
                }else if (General.SDK >= 16) {
                    holder.rlZoneRow.setBackground(getResources().getDrawable(R.drawable.white_list_item_press));
                } else {
                    holder.rlZoneRow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_list_item_press));
                }

            }
            catch (Exception ex)
            {
                General.SendError(ex);
                if (ex != null)
                {
                    General.ShowMessage(BookInZoneListActivity.this, "Error", ex.getMessage());
                }
            }
            return convertView;
        }
    }

    static class ViewHolder
    {
        TextView txvZoneName, txvZoneNumber;
        RelativeLayout rlZoneRow;
    }

}
