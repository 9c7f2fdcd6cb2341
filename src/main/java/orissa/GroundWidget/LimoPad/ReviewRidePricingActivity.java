/*
 * Lists the charges, total and balance due of the selected job, reading them straight from
 * General.session.SelectedJobDetail each time ShowPricing runs. Refresh works by replacing that
 * session object in a background task and then calling ShowPricing again from onPostExecute. Next
 * opens the signature screen, which reads the same selected job, and closes this one. The job type
 * from the extras is sent back to the server with each refresh.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;

/**
 * Shows the pricing of the selected job (General.session.SelectedJobDetail) for the driver to
 * review after it has been updated: the charges that are not zero, the total and the balance due.
 * The extras JobDetailReviewRidePriceTitle, JobDetailReviewRidePriceShowRefresh,
 * JobDetailReviewRidePriceShowNext and JobType set the title, whether the pricing can be fetched
 * again, and whether Next goes on to the service acknowledgement and signature.
 */
public class ReviewRidePricingActivity extends PopupActivity
{
	TextView txvHeading, txvReviewResNo, txvReviewTotal, txvReviewBalanceDue;
	ListView lstvPricing;
	Button btnRefresh, btnNext, btnClose;
	/**
	 * Passed to General.GetJobDetail on refresh; it is 1 when the JobType extra is absent.
	 */
	int iJobType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.reviewridepricing);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvReviewResNo = (TextView) findViewById(R.id.txvReviewResNo);
			txvReviewTotal = (TextView) findViewById(R.id.txvReviewTotal);
			txvReviewBalanceDue = (TextView) findViewById(R.id.txvReviewBalanceDue);
			lstvPricing = (ListView) findViewById(R.id.lstvPricing);
			btnRefresh = (Button) findViewById(R.id.btnRefresh);
			btnNext = (Button) findViewById(R.id.btnNext);
			btnClose = (Button) findViewById(R.id.btnClose);

			Bundle extras = getIntent().getExtras();
			String sTitle = extras.getString("JobDetailReviewRidePriceTitle");
			// With no title extra, the default review title is used.
			txvHeading.setText(sTitle != null ? sTitle : getString(R.string.ReviewRidePriceTitle));
			// Both the refresh and next buttons stay hidden unless their extras are true.
			btnRefresh.setVisibility(extras.getBoolean("JobDetailReviewRidePriceShowRefresh", false) ? View.VISIBLE : View.GONE);
			btnNext.setVisibility(extras.getBoolean("JobDetailReviewRidePriceShowNext", false) ? View.VISIBLE : View.GONE);
			iJobType = extras.getInt("JobType", 1);

			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The new pricing is shown from the task's onPostExecute.
					new AsyncProcessRefreshPricing().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});

			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ReviewRidePricingActivity.this, ServiceAckAndSignatureActivity.class));
					// Finishing here means the signature screen takes this screen's place.
					finish();
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ShowPricing();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void ShowPricing()
	{
		// SelectedJobDetail and its JobDetail are read without null checks, so they must be set
		// before this screen opens.
		GetRidePricingDetailResult selected = General.session.SelectedJobDetail;
		txvReviewResNo.setText(getString(R.string.text_job_detail_signature_res_number) + selected.JobDetail.ResNo);

		RidePricingDetail p = selected.ridePricingDetail;
		ArrayList<String> listLines = new ArrayList<String>();
		// With no pricing detail, the list is empty and the total and balance texts keep whatever
		// they showed before.
		if (p != null) {
			AddLine(listLines, "Base Charge", p.BaseCharge);
			AddLine(listLines, "Hourly Rate", p.VehicleHourlyRate);
			AddLine(listLines, "Wait Time at Pickup", p.WaitTimeAtPUChg);
			AddLine(listLines, "Wait Time at Stops", p.WaitTimeAtStopChg);
			AddLine(listLines, "Stop Charges", p.StopChgTotal);
			AddLine(listLines, "Extra Services", p.ExtraServiceCharges);
			AddLine(listLines, "Meet & Greet", p.MeetGreetChg);
			AddLine(listLines, "Tolls", p.TollsBilled);
			AddLine(listLines, "Parking", p.ParkingBilled);
			AddLine(listLines, "Airport Fee", p.AirportFee);
			AddLine(listLines, "Fuel Surcharge", p.FuelSurcharge);
			AddLine(listLines, "Off Hour Surcharge", p.OffHourSurcharge);
			AddLine(listLines, "Holiday Surcharge", p.HolidaySurcharge);
			AddLine(listLines, "STC", p.STCCharge);
			AddLine(listLines, "Service Charge", p.AcctSvcChg);
			AddLine(listLines, "Gratuity", p.GratuityBilled);
			// The two parts are shown as one line: 5 plus 2.5 gives "Miscellaneous: $7.50", and
			// two zeros give no line.
			AddLine(listLines, "Miscellaneous", p.MiscChg1PaidByCompany + p.MiscChg1PaidByDriver);
			AddLine(listLines, "Other Charges", p.OtherCharges);
			// The discount is always shown as negative, whatever sign it is stored with: 10 or -10
			// both give "Discount: $-10.00".
			AddLine(listLines, "Discount", -Math.abs(p.AccountDiscount));
			AddLine(listLines, "Sales Tax", p.SalesTax);
			AddLine(listLines, "Work Comp Tax", p.WorkCompTax);
			// The total and balance due are shown even when they are zero, unlike the charge
			// lines.
			txvReviewTotal.setText(getString(R.string.text_review_total, FormatMoney(p.InvoiceTotal)));
			txvReviewBalanceDue.setText(getString(R.string.text_review_balance_due, FormatMoney(p.BalanceDue)));
		}
		// A new adapter is made on each call, so a refresh replaces the whole list.
		lstvPricing.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLines));
	}

	private void AddLine(ArrayList<String> listLines, String sLabel, float flValue)
	{
		// Only an exact zero is dropped, so negative amounts are still listed.
		if (flValue != 0) {
			listLines.add(sLabel + ": " + FormatMoney(flValue));
		}
	}

	/**
	 * The amount with the job's currency symbol, e.g. "$12.50".
	 */
	private String FormatMoney(float flValue)
	{
		// An empty symbol falls back to "$". "%.2f" rounds to two decimals in the device's default
		// locale, so 12.5 shows as "12.50", or with a comma in some locales.
		String sSymbol = General.FormatString(General.session.SelectedJobDetail.JobDetail.CurrencySymbol);
		return (sSymbol.isEmpty() ? "$" : sSymbol) + String.format("%.2f", flValue);
	}

	private class AsyncProcessRefreshPricing extends AsyncTask<Void, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(ReviewRidePricingActivity.this, "Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try {
				GetRidePricingDetailResult selected = General.session.SelectedJobDetail;
				// The pricing is fetched again with the same reservation number and job number,
				// and with the job type from the extras.
				GetRidePricingDetailResult result = General.GetJobDetail(selected.JobDetail.ResNo, iJobType, selected.JobDetail.JobNo);
				// The selected detail is replaced only when the result code is 999. Any other code
				// keeps the old detail and shows the server's description.
				if (result.ResultCode == 999) {
					General.session.SelectedJobDetail = result;
				} else {
					sError = result.ResultDescription;
				}
			} catch (Exception e) {
				General.SendError(e);
				// getMessage can be null, and the null check in onPostExecute then shows no
				// message.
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
				General.ShowMessage(ReviewRidePricingActivity.this, "Error", sError);
			}
			// ShowPricing runs even after an error, which redraws the old detail.
			ShowPricing();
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
