/*
 * Shows the vehicle's current position as an address and hands it back as the new dropoff.
 * onCreate builds the popup with Use This Location disabled and starts a background task. The task
 * fills the shared fields coordinate and addressCurrent from the session's current location, using
 * the session's cached address when there is one and a single Geocoder lookup otherwise.
 * onPostExecute then shows the address lines, the bare coordinates or a no-GPS message, and
 * enables the button only when a coordinate exists, so ReturnLocation can run only after a
 * coordinate is known.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;

/**
 * Dropoff of an as-directed ride at ride over. JobDetailRideOverActivity opens it for result 822
 * when the job's dropoff is as directed: the dropoff is taken to be where the vehicle is now. The
 * current address is shown; Use This Location returns it as a street address (JobLocationType 0,
 * StreetNo, StreetName, City, State, PostalCode, CountryCode and the Coordinate), Cancel returns
 * RESULT_CANCELED and the ride is completed without a new dropoff.
 */
public class JobDetailsRideOverNewDropoffLocationForAsDirectedActivity extends PopupActivity
{
	TextView txvHeading, txvCurrentLocation;
	Button btnUseLocation, btnCancel;
	/**
	 * Written by the background task and read on the UI thread after onPostExecute; null when no
	 * address could be found.
	 */
	Address addressCurrent = null;
	/**
	 * Stays null when the session has no current location, which keeps Use This Location disabled.
	 */
	GeoCoordinate coordinate = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// The Android window feature has to be requested before setContentView adds any
			// content.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetailsrideovernewdropofflocationforasdirected);
			super.onCreate(savedInstanceState);
			// A touch outside the popup does not close it, so the way out is one of the two
			// buttons or Back.
			setFinishOnTouchOutside(false);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);
			btnUseLocation = (Button) findViewById(R.id.btnUseLocation);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			txvHeading.setText(getString(R.string.title_new_ride_dropoff_loacation));
			// Kept disabled until onPostExecute has a coordinate, so no result goes back without
			// one.
			btnUseLocation.setEnabled(false);

			btnUseLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReturnLocation();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			// The thread pool lets this run at once instead of queuing behind other AsyncTasks on
			// the default serial executor.
			new AsyncProcessGetCurrentAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Address getters return null for parts they lack; turning them into "" means no extra is ever
	 * a null string.
	 */
	private static String NotNull(String sText)
	{
		return sText == null ? "" : sText;
	}

	private void ReturnLocation()
	{
		Intent intent = new Intent();
		intent.putExtra("JobLocationType", 0);
		// With no address found every string field is "", but the Coordinate extra is still
		// filled.
		intent.putExtra("StreetNo", addressCurrent == null ? "" : NotNull(addressCurrent.getSubThoroughfare()));
		intent.putExtra("StreetName", addressCurrent == null ? "" : NotNull(addressCurrent.getThoroughfare()));
		intent.putExtra("City", addressCurrent == null ? "" : NotNull(addressCurrent.getLocality()));
		intent.putExtra("State", addressCurrent == null ? "" : NotNull(addressCurrent.getAdminArea()));
		intent.putExtra("PostalCode", addressCurrent == null ? "" : NotNull(addressCurrent.getPostalCode()));
		intent.putExtra("CountryCode", addressCurrent == null ? "" : NotNull(addressCurrent.getCountryCode()));
		intent.putExtra("Coordinate", coordinate);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * The address already known for the current position is used; otherwise the position is
	 * looked up with the Geocoder.
	 */
	private class AsyncProcessGetCurrentAddress extends AsyncTask<Void, Long, Void>
	{
		String sAddress = "";

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				// With no location coordinate stays null, and onPostExecute shows the no-GPS
				// message instead.
				if (General.session.currentLocation == null) {
					return null;
				}
				coordinate = new GeoCoordinate(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude());
				if (General.session.myCurrentAddress != null) {
					addressCurrent = General.session.myCurrentAddress;
				} else {
					// At most one result is asked for; a lookup that throws, for example with no
					// network, is caught below and leaves coordinate set, so the coordinates are
					// shown.
					List<Address> addresses = new Geocoder(getBaseContext(), Locale.getDefault())
							.getFromLocation(coordinate.Latitude, coordinate.Longitude, 1);
					if (addresses != null && addresses.size() > 0) {
						addressCurrent = addresses.get(0);
					}
				}
				if (addressCurrent != null) {
					// getMaxAddressLineIndex is -1 when there are no lines, so the loop does not
					// run and the coordinate fallback is used. Lines "12 Main St" and
					// "Springfield" give "12 Main St, Springfield".
					for (int i = 0; i <= addressCurrent.getMaxAddressLineIndex(); i++) {
						sAddress += (sAddress.isEmpty() ? "" : ", ") + addressCurrent.getAddressLine(i);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			if (coordinate == null) {
				txvCurrentLocation.setText(getString(R.string.no_gps_alert_message));
				return;
			}
			if (sAddress.isEmpty()) {
				// Locale.US keeps a decimal point whatever the device locale; 40.712776,
				// -74.005974 shows as "40.71278, -74.00597".
				sAddress = String.format(Locale.US, "%.5f, %.5f", coordinate.Latitude, coordinate.Longitude);
			}
			txvCurrentLocation.setText(sAddress);
			btnUseLocation.setEnabled(true);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Paired with the clearReferences calls in onPause and onDestroy.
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
