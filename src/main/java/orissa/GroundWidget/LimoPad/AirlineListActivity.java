/*
 * Lets the driver pick an airline from a list or type a code, and hands the choice back to the
 * caller as an activity result. onCreate builds the screen with an empty adapter. It then either
 * copies the cached session list into that adapter at once, or runs AsyncProcessLoadAirlines,
 * whose onPostExecute fills it later. A row tap, Done and Cancel all end in the private setResult,
 * which finishes the screen. sCode is read once from the extras; it prefills the text box and
 * picks the highlighted row in getView.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.Server;

/**
 * Airline picker, the airline counterpart of AirportListActivity. It is started for result (42)
 * with the current code in FlightAirlineCode and, on tablets, the tapped row's viewTop and
 * viewRight. It returns FlightAirlineCode and FlightAirlineName. The airlines are held in
 * General.session.Airlines and loaded with GetAirlinesList the first time.
 */
public class AirlineListActivity extends BaseActivity
{
	ListView lstvAirlines;
	AirlineListAdapter adapterAirlineList;
	EditText txeAirlineCodeValue;
	TextView txvHeading;
	Button btnCancel, btnDone;
	/**
	 * Code passed in by the caller and compared case-insensitively with each row's IATA code; it
	 * stays empty when the extra is missing.
	 */
	String sCode = "";
	int iViewTop = 0;
	int iViewRight = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			// Phones show this as a themed dialog that closes on an outside tap; tablets place it
			// next to the tapped row.
			if (!General.isTablet(this)) {
				// The theme is set before setContentView inflates the layout, so the views use it.
				super.setTheme(R.style.MyTheme);
				setFinishOnTouchOutside(true);
			}

			// requestWindowFeature has to run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setContentView(R.layout.airlinelist);
			super.onCreate(savedInstanceState);

			Bundle extras = getIntent().getExtras();
			// Tablet-only extras give the position of the tapped row, which SetHeightWidth uses to
			// place the window.
			if (General.isTablet(this)) {
				iViewTop = extras.getInt("viewTop");
				iViewRight = extras.getInt("viewRight");
				SetHeightWidth();
			}

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnDone = (Button) findViewById(R.id.btnDone);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txeAirlineCodeValue = (EditText) findViewById(R.id.txeAirlineCodeValue);
			lstvAirlines = (ListView) findViewById(R.id.lstvAirlines);
			lstvAirlines.setItemsCanFocus(false);
			lstvAirlines.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			txvHeading.setText(getString(R.string.title_flight_check_airline_select));

			// A missing FlightAirlineCode extra makes getString return null; the exception is
			// logged and sCode and the text box stay empty. Text without a dash is kept whole
			// after trimming.
			try {
				// Only the code before the first dash is kept: "AA - American" gives "AA".
				sCode = extras.getString("FlightAirlineCode").split("-")[0].trim();
				txeAirlineCodeValue.setText(sCode);
			} catch (Exception e) {
				General.SendError(e);
			}

			// The adapter gets its own list, so clearing it in fillAirlines never touches
			// General.session.Airlines.
			adapterAirlineList = new AirlineListAdapter(new ArrayList<Airline>(), this);
			lstvAirlines.setAdapter(adapterAirlineList);
			attachEvents();

			// An empty cached list counts as not loaded, so a provider that returned no airlines
			// is asked again each time the screen opens.
			if (General.session.Airlines == null || General.session.Airlines.isEmpty()) {
				new AsyncProcessLoadAirlines().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				fillAirlines();
			}
		} catch (Exception ex) {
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
		// Shared tasks such as AsyncProcessSendMessage show their progress dialog on
		// General._CurrentActivity, so it is pointed at this screen while it is in front.
		General._CurrentActivity = this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Phones use the dialog theme and need no placement; tablets recompute the position from
		// the same saved row coordinates.
		if (General.isTablet(this)) {
			SetHeightWidth();
		}
	}

	public void SetHeightWidth()
	{
		try {
			General.setPopupListLayoutPopupLocationFlightInfo(this, this.getWindow(), iViewTop, iViewRight);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	public void fillAirlines()
	{
		try {
			// Clearing first lets this run from onCreate and after a load without doubling rows;
			// while the session list is null the list is left empty.
			adapterAirlineList.Airlines.clear();
			if (General.session.Airlines != null) {
				adapterAirlineList.Airlines.addAll(General.session.Airlines);
			}
			adapterAirlineList.notifyDataSetChanged();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void attachEvents()
	{
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Typed text is returned as the code with an empty name; empty text ends as Cancel.
				setResult(txeAirlineCodeValue.getText().toString(), "");
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult("", "");
			}
		});

		lstvAirlines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The IATA code is returned rather than the name; a row whose code is blank ends
				// as Cancel through setResult.
				Airline airline = (Airline) adapterAirlineList.getItem(i);
				setResult(airline.airlineCodeIATA, airline.airlineName);
			}
		});
	}

	/**
	 * Overload of Activity.setResult that takes the code and name. A code that is empty or only
	 * spaces gives RESULT_CANCELED with no data. Otherwise the code is trimmed, so " UA " comes
	 * back as "UA", and the name goes back unchanged. finish runs in both cases.
	 */
	private void setResult(String AirlineCode, String AirlineName)
	{
		try {
			if (AirlineCode.trim().length() == 0) {
				setResult(RESULT_CANCELED);
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FlightAirlineCode", AirlineCode.trim());
				returnIntent.putExtra("FlightAirlineName", AirlineName);
				setResult(RESULT_OK, returnIntent);
			}
			finish();
		} catch (Exception e) {
			General.SendError(e);
			// The error is also shown, since an exception before finish leaves the screen open
			// without a result.
			General.ShowMessage(AirlineListActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * Loads the provider's airlines into General.session.Airlines with GetAirlinesList.
	 */
	private class AsyncProcessLoadAirlines extends AsyncTask<Void, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		/**
		 * Set on the background thread and read in onPostExecute; an empty value means the load
		 * succeeded.
		 */
		String sError = "";

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(AirlineListActivity.this, "Loading airlines, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				SoapObject result = General.CreateSoapRequest(Server.NAMESPACE, General.session.getDriverNetServerURL(),
						Server.Methods.GetAirlinesList, "", null, false, false, false, General.session.getDriverAuthInputPropertyInfo());

				// 999 is the service's success code. Any other code stops here, with the
				// description as the error and the cached list untouched. A null reply throws
				// instead, and the exception message becomes the error.
				if (Integer.parseInt(result.getProperty("ResultCode").toString()) != 999) {
					sError = result.getProperty("ResultDescription").toString().replace(Server.AnyType, "");
					return null;
				}

				ArrayList<Airline> list = new ArrayList<Airline>();
				SoapObject soAirlines = (SoapObject) result.getProperty("Airlines");
				for (int i = 0; i < soAirlines.getPropertyCount(); i++) {
					SoapObject soAirline = (SoapObject) soAirlines.getProperty(i);
					Airline airline = new Airline();
					airline.airlineCodeIATA = soAirline.getProperty("airlineCodeIATA").toString().trim();
					airline.airlineName = soAirline.getProperty("airlineName").toString().replace(Server.AnyType, "").trim();
					list.add(airline);
				}
				// The session list is replaced only after every row has parsed, so a failure
				// partway through keeps the earlier value.
				General.session.Airlines = list;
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
				General.ShowMessage(AirlineListActivity.this, "Error", sError);
			}
			// Runs even after an error and shows whatever the session holds, which may be nothing.
			fillAirlines();
		}
	}

	/**
	 * Holds a recycled row's two text views as its tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	static class ViewHolder
	{
		TextView txvAirlineCode;
		TextView txvAirlineName;
	}

	private class AirlineListAdapter extends BaseAdapter
	{
		private ArrayList<Airline> Airlines;
		private LayoutInflater mInflater;

		public AirlineListAdapter(ArrayList<Airline> list, Context context)
		{
			this.Airlines = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return Airlines.size();
		}

		@Override
		public Object getItem(int i)
		{
			return Airlines.get(i);
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			try {
				ViewHolder viewHolder;
				if (view == null) {
					view = mInflater.inflate(R.layout.airlinelistview, null);
					viewHolder = new ViewHolder();
					viewHolder.txvAirlineCode = (TextView) view.findViewById(R.id.txvAirlineCode);
					viewHolder.txvAirlineName = (TextView) view.findViewById(R.id.txvAirlineName);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}

				Airline airline = Airlines.get(i);
				viewHolder.txvAirlineCode.setText(airline.airlineCodeIATA);
				viewHolder.txvAirlineName.setText(airline.airlineName);
				// The airline passed in is shown in orange.
				if (sCode.equalsIgnoreCase(airline.airlineCodeIATA)) {
					viewHolder.txvAirlineCode.setTextColor(getResources().getColor(R.color.color_orange));
				} else {
					// Both branches set a colour because a recycled row keeps the colour of the
					// airline it showed before.
					viewHolder.txvAirlineCode.setTextColor(getResources().getColor(R.color.color_silver_blue));
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return view;
		}
	}
}
