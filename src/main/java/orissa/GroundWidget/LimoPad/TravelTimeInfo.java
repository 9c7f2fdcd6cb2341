package orissa.GroundWidget.LimoPad;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Driving distance and time between two points from the Google Distance Matrix service, with the
 * time in current traffic when the service has one. Built on the UI thread; parse() does the
 * network call and must run in the background. Texts are the service's display texts ("12.3 mi",
 * "25 mins"); the numbers are meters and seconds.
 */
public class TravelTimeInfo
{
	private static final String DISTANCE_MATRIX_URL = "https://maps.googleapis.com/maps/api/distancematrix/json";

	private String sUrl;

	public String sDistance = "";
	public String sDuration = "";
	public String sDurationInTraffic = "";
	public int iDistance = 0;
	public int iDuration = 0;
	public int iDurationInTraffic = 0;

	public TravelTimeInfo(double dOriginLatitude, double dOriginLongitude, double dDestinationLatitude, double dDestinationLongitude)
	{
		// departure_time=now asks for the duration in current traffic as well.
		sUrl = DISTANCE_MATRIX_URL
				+ "?origins=" + dOriginLatitude + "," + dOriginLongitude
				+ "&destinations=" + dDestinationLatitude + "," + dDestinationLongitude
				+ "&mode=driving&departure_time=now"
				+ "&key=" + General.session.GoogleDistanceMatrixApiKey;
	}

	/**
	 * Fetches and reads the first element of the matrix. Throws when the call fails or the
	 * service found no route, so callers show their fallback text.
	 */
	public void parse() throws Exception
	{
		// The API key is masked before logging
		if (General.isDebugging) Log.e("Google_URL - DistanceMatrix", sUrl.replaceAll("key=[^&]*", "key=***"));

		HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
		StringBuilder sb = new StringBuilder();
		try
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			br.close();
		}
		finally
		{
			conn.disconnect();
		}

		JSONObject json = new JSONObject(sb.toString());
		if (!"OK".equals(json.optString("status")))
		{
			throw new Exception("Distance Matrix status " + json.optString("status") + " " + json.optString("error_message"));
		}

		JSONObject element = json.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
		if (!"OK".equals(element.optString("status")))
		{
			throw new Exception("No route found (" + element.optString("status") + ")");
		}

		JSONObject distance = element.getJSONObject("distance");
		sDistance = distance.optString("text");
		iDistance = distance.optInt("value");

		JSONObject duration = element.getJSONObject("duration");
		sDuration = duration.optString("text");
		iDuration = duration.optInt("value");

		JSONObject durationInTraffic = element.optJSONObject("duration_in_traffic");
		if (durationInTraffic != null)
		{
			sDurationInTraffic = durationInTraffic.optString("text");
			iDurationInTraffic = durationInTraffic.optInt("value");
		}
	}
}
