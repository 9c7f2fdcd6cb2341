/*
 * Walks General.myCurrentJobs once, and for each job flagged as changed adds the job to
 * listChangedJobs and a label to the shown list at the same time. A row's position therefore
 * indexes its job directly. Tapping a row sets RESULT_OK with that job's ResNo and closes. Close
 * returns without a result.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

/**
 * The current jobs whose reservation has changed (ResHasChanged), opened from the jobs screen for
 * result 801. Tapping one returns its ResNo in SubmitETAResNo, and JobsActivity opens its detail.
 */
public class JobsRidesChangedActivity extends PopupActivity
{
	TextView txvHeading, txvEmpty;
	ListView lstvRidesChanged;
	Button btnClose;
	/**
	 * Kept in step with the label list: index i in one is the same job as index i in the other.
	 */
	ArrayList<JobSummary> listChangedJobs = new ArrayList<JobSummary>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobsrideschanged);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvRidesChanged = (ListView) findViewById(R.id.lstvRidesChanged);
			btnClose = (Button) findViewById(R.id.btnClose);

			txvHeading.setText(getString(R.string.RidesChangedMenu));

			ArrayList<String> listLabels = new ArrayList<String>();
			// A null job list leaves both lists empty, so only the empty text shows.
			if (General.myCurrentJobs != null) {
				for (JobSummary job : General.myCurrentJobs) {
					if (job.ResHasChanged) {
						listChangedJobs.add(job);
						String sLabel = getString(R.string.text_job_detail_signature_res_number) + job.ResNo;
						if (job.PickupDateTimeScheduled != null) {
							sLabel += " - " + General.dayFormat().format(job.PickupDateTimeScheduled) + " " + General.formatTime(job.PickupDateTimeScheduled);
						}
						// trim removes the joining space when either name part comes out empty.
						sLabel += " - " + (General.FormatString(job.PassengerFirstName) + " " + General.FormatString(job.PassengerLastName)).trim();
						listLabels.add(sLabel);
					}
				}
			}
			lstvRidesChanged.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			txvEmpty.setVisibility(listLabels.isEmpty() ? View.VISIBLE : View.GONE);

			lstvRidesChanged.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// Valid only because labels and jobs were appended together in the loop above.
					intent.putExtra("SubmitETAResNo", listChangedJobs.get(position).ResNo);
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No result is set, so the caller receives RESULT_CANCELED and opens nothing.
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
