/*
 * Shows the zones of one secondary dispatch channel and, where allowed, books the driver into a
 * tapped zone. AsyncProcessGetChannelZones fills two lists, zone codes and display labels, at
 * matching indexes. It swaps them in on the UI thread before BindZones shows the labels. A tap
 * looks up the code at the tapped position and runs AsyncProcessChannelBookIn, which reports the
 * outcome and reloads the zones.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Zones of a dispatch channel other than the primary one. ZonesActivity puts the channel's index
 * in AppSession.ChannelData into General.session.iChannelListPosition before opening this screen.
 * The zones come from ChannelGetZoneBroadcast; when the channel allows it, tapping a zone books
 * the driver in there with ChannelBookIn.
 */
public class ChannelZonesActivity extends BottomMenuActivity
{
	TextView txvHeading, txvEmpty;
	ListView lstvChannelZones;
	/**
	 * Read once in onCreate; both requests take its channelId from here through
	 * GetChannelIdPropertyInfo.
	 */
	Channel channel = null;
	/**
	 * Same length and order as listZoneLabels, so a list position maps straight to the zone code
	 * to book into.
	 */
	ArrayList<String> listZoneCodes = new ArrayList<String>();
	ArrayList<String> listZoneLabels = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			setContentView(R.layout.channelzones);
			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvChannelZones = (ListView) findViewById(R.id.lstvChannelZones);

			channel = AppSession.ChannelData.get(General.session.iChannelListPosition);
			// The heading prefers the long name, then the short name, then the id; the channel
			// popup rows try the short name first.
			String sTitle = channel.longName;
			if (sTitle == null || sTitle.length() == 0) sTitle = channel.shortName;
			if (sTitle == null || sTitle.length() == 0) sTitle = channel.channelId;
			txvHeading.setText(sTitle);

			lstvChannelZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// When the channel does not allow booking in, a tap does nothing and shows no
					// message.
					if (channel.canBookInOut) {
						new AsyncProcessChannelBookIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listZoneCodes.get(position));
					}
				}
			});

			new AsyncProcessGetChannelZones().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private PropertyInfo GetChannelIdPropertyInfo()
	{
		PropertyInfo pi = new PropertyInfo();
		pi.type = PropertyInfo.STRING_CLASS;
		pi.name = "channelId";
		pi.setValue(channel.channelId);
		return pi;
	}

	private void BindZones()
	{
		// A new adapter is built on each load because the task hands over fresh list objects
		// rather than editing these.
		lstvChannelZones.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listZoneLabels));
		txvEmpty.setVisibility(listZoneLabels.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Reads the channel's zones: "NAME (CODE) - jobs: J, vehicles: V" for each one.
	 */
	private class AsyncProcessGetChannelZones extends AsyncTask<Void, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		String sError = "";
		/**
		 * Built on the background thread and assigned to the activity's fields only in
		 * onPostExecute, so the list being shown is not changed while a load runs.
		 */
		ArrayList<String> listCodes = new ArrayList<String>();
		ArrayList<String> listLabels = new ArrayList<String>();

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(ChannelZonesActivity.this, "Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				SoapObject result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
						Server.Methods.ChannelGetZoneBroadcast, "", null, false, false, false,
						General.session.getDriverAuthInputPropertyInfo(), GetChannelIdPropertyInfo());
				// Any code other than 999 ends here, with the description as the message and no
				// zones.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "");
					return null;
				}
				// A reply without Zones is treated as a channel with no zones, so the empty text
				// appears.
				if (result.hasProperty("Zones")) {
					SoapObject soZones = (SoapObject) result.getProperty("Zones");
					for (int i = 0; i < soZones.getPropertyCount(); i++) {
						SoapObject soZone = (SoapObject) soZones.getProperty(i);
						String sZoneCode = soZone.getProperty("ZoneCode").toString();
						listCodes.add(sZoneCode);
						// The counts go as text into a string resource. For example, zone
						// "Airport" with code "AP" starts "Airport (AP) - ", and the resource adds
						// the job and vehicle numbers.
						listLabels.add(soZone.getProperty("ZoneName").toString() + " (" + sZoneCode + ") - "
								+ getString(R.string.text_channel_zone_counts, soZone.getProperty("NumberOfJobs").toString(), soZone.getProperty("NumberOfVehicles").toString()));
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			if (sError != null && sError.length() > 0) {
				// Errors are titled with the channel name shown in the heading.
				General.ShowMessage(ChannelZonesActivity.this, txvHeading.getText().toString(), sError);
			}
			// Assigned even after an error, so zones from an earlier load are replaced rather than
			// left on screen.
			listZoneCodes = listCodes;
			listZoneLabels = listLabels;
			BindZones();
		}
	}

	private class AsyncProcessChannelBookIn extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		String sMessage = "";

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(ChannelZonesActivity.this, "Booking in, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			try {
				PropertyInfo piZoneCode = new PropertyInfo();
				piZoneCode.type = PropertyInfo.STRING_CLASS;
				piZoneCode.name = "zoneCode";
				// params[0] is the code of the tapped zone, taken from listZoneCodes.
				piZoneCode.setValue(params[0]);

				SoapObject result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
						Server.Methods.ChannelBookIn, "", null, false, false, false,
						General.session.getDriverAuthInputPropertyInfo(), GetChannelIdPropertyInfo(), piZoneCode);
				// On 999 the confirmation names the zone code; otherwise the server's description
				// is shown as it is.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) == 999) {
					sMessage = getString(R.string.text_channel_booked_in, params[0]);
				} else {
					sMessage = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "");
				}
			} catch (Exception e) {
				General.SendError(e);
				sMessage = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			General.ShowMessage(ChannelZonesActivity.this, txvHeading.getText().toString(), sMessage);
			// The zones are fetched again after every attempt, successful or not, so the counts
			// shown are refreshed.
			new AsyncProcessGetChannelZones().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Kept current so shared tasks that use General._CurrentActivity show their dialogs on
		// this screen.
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
