package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Suggestions for an address field from the Google Places autocomplete service. The shown texts
 * are the predictions' descriptions, and General.JsonPredictions holds the prediction objects in
 * the same order, so a click at a position can read that prediction's place_id.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable
{
	private static final String PLACES_AUTOCOMPLETE_URL = "https://maps.googleapis.com/maps/api/place/autocomplete/json";

	private ArrayList<String> resultList = new ArrayList<String>();

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId)
	{
		super(context, textViewResourceId);
	}

	@Override
	public int getCount()
	{
		return resultList.size();
	}

	@Override
	public String getItem(int index)
	{
		return resultList.get(index);
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults filterResults = new FilterResults();
				if (constraint != null)
				{
					ArrayList<JSONObject> predictions = autocomplete(constraint.toString());
					filterResults.values = predictions;
					filterResults.count = predictions.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Both lists are replaced together on the UI thread, so the shown rows and
				// General.JsonPredictions always match position for position.
				if (results != null && results.count > 0)
				{
					ArrayList<JSONObject> predictions = (ArrayList<JSONObject>) results.values;
					ArrayList<String> descriptions = new ArrayList<String>();
					for (JSONObject prediction : predictions)
					{
						descriptions.add(prediction.optString("description"));
					}
					General.JsonPredictions = predictions;
					resultList = descriptions;
					notifyDataSetChanged();
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Returns the predictions for the typed text, or an empty list when the call or the reply
	 * fails.
	 */
	private ArrayList<JSONObject> autocomplete(String input)
	{
		ArrayList<JSONObject> predictions = new ArrayList<JSONObject>();
		HttpURLConnection conn = null;
		try
		{
			String sUrl = PLACES_AUTOCOMPLETE_URL + "?input=" + URLEncoder.encode(input, "UTF-8")
					+ "&key=" + General.session.GooglePlacesApiKey;
			// The API key is masked before logging
			if (General.isDebugging) Log.e("Google_URL - Autocomplete", sUrl.replaceAll("key=[^&]*", "key=***"));

			conn = (HttpURLConnection) new URL(sUrl).openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			br.close();

			JSONArray predsJsonArray = new JSONObject(sb.toString()).getJSONArray("predictions");
			for (int i = 0; i < predsJsonArray.length(); i++)
			{
				predictions.add(predsJsonArray.getJSONObject(i));
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return predictions;
	}
}
