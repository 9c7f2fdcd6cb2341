/*
 * Looks up one flight's live status and shows it in a popup. onCreate reads the airline, flight
 * number, airport, direction and day from the extras, writes the heading and the airport line, and
 * starts a background task. The task builds a query URL with GetFlightQuery from the provider's
 * flight service settings and parses the reply into the shared field flightInfo. Back on the UI
 * thread, ShowFlight fills the status, time and gate views or shows a not-found message.
 * sAirlineCode, sFlightNo, sAirportCode, blArrival and sDay must be set before the task starts,
 * because the query reads them.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import orissa.GroundWidget.LimoPad.DriverNet.FlightInfoWebServiceInfo;

/**
 * Status of the flight of a job location, opened from a job detail screen with FlightAirlineCode,
 * FlightNo, FlightAirportCode, FlightArrival (arrival or departure at that airport),
 * FlightLocationIsStop, FlightLocationStopNumber and FlightSearchDay. It asks the provider's
 * flight information service, as the flight check tab does, and shows the status, the time and
 * the terminal, gate and baggage claim at that airport.
 */
public class JobFlightDisplayActivity extends PopupActivity
{
	TextView txvHeading, txvFlightAirport, txvFlightStatus, txvFlightTime, txvFlightGate, txvFlightMessage;
	Button btnClose;
	String sAirlineCode = "", sFlightNo = "", sAirportCode = "", sDay = "";
	boolean blArrival = true;
	/**
	 * Set only after a parse that did not throw, so any failure leaves it null and ShowFlight
	 * reports the flight as not found.
	 */
	FlightInfo flightInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobflightdisplay);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvFlightAirport = (TextView) findViewById(R.id.txvFlightAirport);
			txvFlightStatus = (TextView) findViewById(R.id.txvFlightStatus);
			txvFlightTime = (TextView) findViewById(R.id.txvFlightTime);
			txvFlightGate = (TextView) findViewById(R.id.txvFlightGate);
			txvFlightMessage = (TextView) findViewById(R.id.txvFlightMessage);
			btnClose = (Button) findViewById(R.id.btnClose);

			Bundle extras = getIntent().getExtras();
			sAirlineCode = General.FormatString(extras.getString("FlightAirlineCode"));
			sFlightNo = General.FormatString(extras.getString("FlightNo"));
			sAirportCode = General.FormatString(extras.getString("FlightAirportCode"));
			// A missing extra is treated as an arrival.
			blArrival = extras.getBoolean("FlightArrival", true);
			// Today is kept when FlightSearchDay is missing or cannot be parsed.
			Date day = new Date();
			try {
				day = General.dateFormatMilitary().parse(extras.getString("FlightSearchDay"));
			} catch (Exception e) {
				General.SendError(e);
			}
			// Eight digits, year then month then day, as the ARRDATE and DEPDATE parameters take
			// them.
			sDay = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day);

			txvHeading.setText(getString(R.string.title_job_flight, sAirlineCode + " " + sFlightNo));
			String sAirport = getString(blArrival ? R.string.text_flight_arriving_at : R.string.text_flight_departing_from, sAirportCode)
					+ " - " + General.dayFormat().format(day);
			// A stop location adds its stop number to the airport line.
			if (extras.getBoolean("FlightLocationIsStop", false)) {
				sAirport += " (" + getString(R.string.text_flight_stop, extras.getString("FlightLocationStopNumber", "")) + ")";
			}
			txvFlightAirport.setText(sAirport);

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			new AsyncProcessGetFlight().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Same query as the flight check tab: one flight, by airline code plus flight number, and by
	 * the arrival or departure airport and day.
	 */
	private String GetFlightQuery(FlightInfoWebServiceInfo info) throws Exception
	{
		// Every parameter ends with "&", so the URL carries a trailing one. Airline "XY", flight
		// "123", arriving at "ABC" gives
		// "...?NumberOfFlights=1&ACID=XY123&ARRAP=ABC&ARRDATE=<day>&" when no credentials are set.
		String sLink = info.FlightInfoWebServiceUrl + "?NumberOfFlights=1&";
		if (info.FlightInfoWebServiceUsername != null && info.FlightInfoWebServiceUsername.length() > 0) {
			sLink += "A=" + info.FlightInfoWebServiceUsername + "&";
		}
		if (info.FlightInfoWebServicePassword != null && info.FlightInfoWebServicePassword.length() > 0) {
			// Only the password is URL-encoded; the username and the codes go in as they are.
			sLink += "B=" + URLEncoder.encode(info.FlightInfoWebServicePassword, "UTF-8") + "&";
		}
		// Airline code and flight number are joined with no separator.
		sLink += "ACID=" + sAirlineCode + sFlightNo + "&";
		if (blArrival) {
			sLink += "ARRAP=" + sAirportCode + "&ARRDATE=" + sDay + "&";
		} else {
			sLink += "DEPAP=" + sAirportCode + "&DEPDATE=" + sDay + "&";
		}
		return sLink;
	}

	private void ShowFlight()
	{
		// A missing result, a null ResultCode, a code of "-1" or a status of "Error" all count as
		// no flight.
		if (flightInfo == null || flightInfo.ResultCode == null || flightInfo.ResultCode.equalsIgnoreCase("-1")
				|| flightInfo.ResultStatus.equalsIgnoreCase("Error")) {
			// The service's own message is preferred when it sent one.
			String sMessage = flightInfo != null && flightInfo.ResultMessage != null ? flightInfo.ResultMessage : getString(R.string.text_flight_not_found);
			txvFlightMessage.setText(sMessage);
			txvFlightMessage.setVisibility(View.VISIBLE);
			return;
		}

		if (flightInfo.AirlineName != null && flightInfo.AirlineName.length() > 0) {
			// The airline name from the reply replaces the code in the heading when given.
			txvHeading.setText(getString(R.string.title_job_flight, flightInfo.AirlineName + " " + sFlightNo));
		}
		txvFlightStatus.setText(flightInfo.FlightStatus);

		// The time at this airport: the actual (or estimated) one when given, else the last listed.
		ArrayList<FlightInfo.DateTime> listTimes = blArrival ? flightInfo.ArrivalDateTime : flightInfo.DepartureDateTime;
		FlightInfo.DateTime time = null;
		// The loop has no break, so among several entries of type Actual the last one wins.
		// Scheduled then Actual picks Actual; Scheduled then Estimated falls back to the last
		// entry, Estimated.
		for (FlightInfo.DateTime dt : listTimes) {
			if (dt.Type.equalsIgnoreCase("Actual")) {
				time = dt;
			}
		}
		if (time == null && !listTimes.isEmpty()) {
			time = listTimes.get(listTimes.size() - 1);
		}
		if (time != null) {
			// Date, time and time type are joined by spaces; trim removes the spaces left when the
			// first or last part is empty.
			txvFlightTime.setText((General.FormatString(time.Date) + " " + General.FormatString(time.Time) + " " + General.FormatString(time.TimeType)).trim());
		}

		FlightInfo.Airport airport = blArrival ? flightInfo.ArrivalAirport : flightInfo.DepartureAirport;
		String sGate = "";
		// Terminal and gate are shown for either direction, baggage claim only for an arrival;
		// parts are separated by two spaces and the end is trimmed.
		if (General.FormatString(airport.Terminal).length() > 0) sGate += getString(R.string.text_flight_terminal, airport.Terminal) + "  ";
		if (General.FormatString(airport.Gate).length() > 0) sGate += getString(R.string.text_flight_gate, airport.Gate) + "  ";
		if (blArrival && General.FormatString(airport.Baggage).length() > 0) sGate += getString(R.string.text_flight_baggage, airport.Baggage);
		txvFlightGate.setText(sGate.trim());
	}

	private class AsyncProcessGetFlight extends AsyncTask<Void, Long, Void>
	{
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(JobFlightDisplayActivity.this, "Searching for flight status, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				// The URL is built from the provider settings and parsed here, off the UI thread;
				// flightInfo is assigned only after parse returns.
				FlightInfo info = new FlightInfo(GetFlightQuery(General.session.getProviderSettings().flightInfoWebServiceInfo));
				info.parse();
				flightInfo = info;
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused)
		{
			try {
				// Separate try blocks ensure the progress dialog is still dismissed when
				// ShowFlight throws.
				ShowFlight();
			} catch (Exception e) {
				General.SendError(e);
			}
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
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
