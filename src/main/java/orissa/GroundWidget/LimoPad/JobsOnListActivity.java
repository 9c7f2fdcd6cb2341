/*
 * Builds one list of plain text rows from the passed result: a row per job category first, then a
 * row per reservation. The rows are bound to a simple list that has no click handling. A null
 * JobStatsList or BookedInResList just adds no rows. When both add none, the empty text is shown
 * instead.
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

import orissa.GroundWidget.LimoPad.DriverNet.BookedInResListItem;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobStatsListItem;

/**
 * The jobs waiting on a zone's list, as ZonesActivity fetched them with GetJobStatsForBookedInList
 * and passed them whole in the "GetJobStatsForBookedInListResult" extra: the counts per job
 * category, then the reservations on the list.
 */
public class JobsOnListActivity extends PopupActivity
{
	TextView txvHeading, txvNotEligible, txvEmpty;
	ListView lstvJobs;
	Button btnClose;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobsonlist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvNotEligible = (TextView) findViewById(R.id.txvNotEligible);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvJobs = (ListView) findViewById(R.id.lstvJobs);
			btnClose = (Button) findViewById(R.id.btnClose);

			// A missing extra throws here; the catch reports it and the list stays unset.
			GetJobStatsForBookedInListResult result = (GetJobStatsForBookedInListResult) getIntent().getExtras().getSerializable("GetJobStatsForBookedInListResult");
			txvHeading.setText(getString(R.string.title_jobs_on_list, result.BookedInZoneCode));
			txvNotEligible.setVisibility(result.ShowNotEligibleMessage ? View.VISIBLE : View.GONE);

			ArrayList<String> listLabels = new ArrayList<String>();
			if (result.JobStatsList != null) {
				for (JobStatsListItem item : result.JobStatsList) {
					// One row per category, with the category's reservation count and ASAP count
					// filled into the format string.
					listLabels.add(getString(R.string.text_jobs_on_list_category, item.CategoryDescription, item.ResCount, item.AsapCount));
				}
			}
			if (result.BookedInResList != null) {
				for (BookedInResListItem item : result.BookedInResList) {
					// The label grows in steps: the res number prefix plus ResNo and ResType, then
					// " - " date and time only if a pickup is set, then " - " vehicle type only if
					// it is non-empty.
					String sLabel = getString(R.string.text_job_detail_signature_res_number) + item.ResNo + " " + item.ResType;
					if (item.PickupDateTimeScheduled != null) {
						sLabel += " - " + General.dayFormat().format(item.PickupDateTimeScheduled) + " " + General.formatTime(item.PickupDateTimeScheduled);
					}
					if (item.VehicleType != null && item.VehicleType.length() > 0) {
						sLabel += " - " + item.VehicleType;
					}
					listLabels.add(sLabel);
				}
			}
			lstvJobs.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			// Shown only when neither source list gave a row.
			txvEmpty.setVisibility(listLabels.isEmpty() ? View.VISIBLE : View.GONE);

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ex) {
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
