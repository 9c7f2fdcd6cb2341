/*
 * Lists the drivers on the zone book-in list in a popup. onCreate sizes the window, puts the zone
 * code in the heading, labels each row as "position. vehicle" and shows the empty text when no
 * rows came. Closing finishes the popup, and the lifecycle hooks keep General._CurrentActivity
 * pointing at it while it is shown.
 */
package orissa.GroundWidget.LimoPad;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchListItem;

/**
 * The drivers on the list of the zone the driver is booked into, as ZonesActivity fetched them
 * with GetDriversOnBookedInList: "DriverList" holds the DispatchListItem rows and
 * "BookedInZoneCode" the zone. Each row shows the list position and the vehicle number.
 */
public class DriversOnListActivity extends PopupActivity
{
	TextView txvHeading, txvEmpty;
	ListView lstvDrivers;
	Button btnClose;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// The no-title feature has to be requested before setContentView adds content, because
			// Android rejects the request afterwards.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.driversonlist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvDrivers = (ListView) findViewById(R.id.lstvDrivers);
			btnClose = (Button) findViewById(R.id.btnClose);

			Bundle extras = getIntent().getExtras();
			// A missing zone code extra falls back to an empty string in the heading.
			txvHeading.setText(getString(R.string.title_drivers_on_list, extras.getString("BookedInZoneCode", "")));

			ArrayList<DispatchListItem> listDrivers = (ArrayList<DispatchListItem>) extras.getSerializable("DriverList");
			ArrayList<String> listLabels = new ArrayList<String>();
			if (listDrivers != null) {
				for (DispatchListItem item : listDrivers) {
					// For example, ListPosition 3 and VehicleNo 112 give the row "3. 112". Rows
					// keep the order of the list as it was passed.
					listLabels.add(item.ListPosition + ". " + item.VehicleNo);
				}
			}
			lstvDrivers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			txvEmpty.setVisibility(listLabels.isEmpty() ? View.VISIBLE : View.GONE);

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ex) {
			// Errors while filling the popup, such as an intent without extras, are reported here
			// rather than ending the screen.
			General.SendError(ex);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		// Releases the shared current-screen reference only when it still points to this popup.
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		General.clearReferences(this);
		super.onDestroy();
	}
}
