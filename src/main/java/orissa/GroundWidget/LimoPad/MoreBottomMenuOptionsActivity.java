/*
 * Copies the passed tab names into listButtons and shows a label for each, in the same order, so a
 * tapped position indexes its name. OpenOption maps the name to a screen class, starts it and
 * closes this list. Taps are ignored while the new job offer screen is showing.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the bottom-menu tabs that did not fit in the phone bar. BottomMenuActivity passes their
 * names ("Messages", "Zones", "NameSign", "FlightView", "DriverWorld", "Settings") in the
 * "listButtonsForSettings" extra; a tap opens that tab's screen.
 */
public class MoreBottomMenuOptionsActivity extends BottomMenuActivity
{
	ListView lstvMoreOptions;
	TextView txvHeading;
	ArrayList<String> listButtons = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			setContentView(R.layout.morebottommenuoptions);
			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_more_options));
			lstvMoreOptions = (ListView) findViewById(R.id.lstvMoreOptions);

			// Has its own catch, so a bad extra only leaves the list empty while the screen still
			// shows.
			try {
				ArrayList<String> list = getIntent().getStringArrayListExtra("listButtonsForSettings");
				if (list != null) {
					listButtons.addAll(list);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			ArrayList<String> listLabels = new ArrayList<String>();
			for (String sName : listButtons) {
				listLabels.add(GetLabel(sName));
			}
			lstvMoreOptions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			lstvMoreOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OpenOption(listButtons.get(position));
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private String GetLabel(String sName)
	{
		switch (sName) {
			case "Messages": return getString(R.string.more_option_messages);
			case "Zones": return getString(R.string.more_option_zones);
			case "NameSign": return getString(R.string.more_option_name_sign);
			case "FlightView": return getString(R.string.more_option_flight_view);
			case "DriverWorld": return getString(R.string.more_option_driver_world);
			case "Settings": return getString(R.string.more_option_settings);
		}
		// Any name not in the switch is shown as it is.
		return sName;
	}

	/**
	 * Opens the tab's screen and closes this one, as the bottom-menu tabs do.
	 */
	private void OpenOption(String sName)
	{
		try {
			// While a new job offer is being shown, taps here open nothing.
			if (General.session.IsInNewJobOfferScreen) return;
			Class<?> target = null;
			switch (sName) {
				case "Messages": target = MessageActivity.class; break;
				case "Zones": target = ZonesActivity.class; break;
				case "NameSign": target = NameSignActivity.class; break;
				case "FlightView": target = FlightSearchActivity.class; break;
				case "DriverWorld": target = DriverWorldActivity.class; break;
				case "Settings": target = SettingsActivity.class; break;
			}
			// An unknown name leaves target null, so the tap does nothing and this screen stays
			// open.
			if (target != null) {
				startActivity(new Intent(this, target));
				// Closed after starting the target, so this list does not remain under the new
				// screen.
				finish();
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// MyExceptionHandler may use this activity as its context when the session is null.
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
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
