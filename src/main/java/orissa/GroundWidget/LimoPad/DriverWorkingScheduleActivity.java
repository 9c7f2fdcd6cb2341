/*
 * Shows the shifts of the driver's working schedule as a plain text list. onCreate reads the
 * schedule list from the intent, turns each shift into a two-line label with FormatSchedule, and
 * shows the empty-text view when there are no shifts. The resume and pause hooks register the
 * screen as General._CurrentActivity and release it again.
 */
package orissa.GroundWidget.LimoPad;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingSchedule;

/**
 * Review hours of Driver World: the driver's working schedule that DriverWorldActivity loaded and
 * passed in the "DriverWorkingSchedule" extra, one row per shift.
 */
public class DriverWorkingScheduleActivity extends BottomMenuActivity
{
	TextView txvHeading, txvEmpty;
	ListView lstvSchedule;
	Button btnBack;

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState)
	{
		// Any failure while building the screen goes to General.SendError, and the views stay as
		// far as they were filled.
		try {
			setContentView(R.layout.driverworkingschedule);
			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvSchedule = (ListView) findViewById(R.id.lstvSchedule);
			btnBack = (Button) findViewById(R.id.btnBack);

			txvHeading.setText(getString(R.string.title_driver_working_schedule));

			// A missing extra leaves listSchedule null, which gives an empty list and shows
			// txvEmpty.
			ArrayList<DriverWorkingSchedule> listSchedule = (ArrayList<DriverWorkingSchedule>) getIntent().getSerializableExtra("DriverWorkingSchedule");
			ArrayList<String> listLabels = new ArrayList<String>();
			if (listSchedule != null) {
				for (DriverWorkingSchedule schedule : listSchedule) {
					listLabels.add(FormatSchedule(schedule));
				}
			}
			lstvSchedule.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			txvEmpty.setVisibility(listLabels.isEmpty() ? View.VISIBLE : View.GONE);

			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * One shift on two lines: date and hours, then schedule code, vehicle and reason.
	 */
	private String FormatSchedule(DriverWorkingSchedule schedule)
	{
		String sText = "";
		// Each part is added only when present, so a shift without a date or times still gets its
		// code line.
		if (schedule.ShiftDate != null) {
			sText += General.dayFormat().format(schedule.ShiftDate) + "  ";
		}
		if (schedule.StartTime != null) {
			sText += General.formatTime(schedule.StartTime);
		}
		if (schedule.EndTime != null) {
			// With times 8:00 and 16:00 and the 12-hour format, this gives "8:00 AM - 4:00 PM". An
			// end time without a start time leaves a leading dash.
			sText += " - " + General.formatTime(schedule.EndTime);
		}
		sText += General.GetNewLineCharacter() + General.FormatString(schedule.ScheduleCode);
		// The vehicle number and type are joined and trimmed, so the vehicle part is left out only
		// when both are empty.
		String sVehicle = (General.FormatString(schedule.VehicleNo) + " " + General.FormatString(schedule.VehicleType)).trim();
		if (sVehicle.length() > 0) {
			sText += "  " + getString(R.string.text_vehicle) + " " + sVehicle;
		}
		if (General.FormatString(schedule.Reason).length() > 0) {
			sText += "  " + General.FormatString(schedule.Reason);
		}
		// The trim also drops the line break that begins the text when the shift has no date or
		// times.
		return sText.trim();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Lets General's shared helpers, such as sign-off and hiding the keyboard, act on this
		// screen.
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		// Clears General._CurrentActivity only if it still points to this screen, so a screen that
		// has already taken over stays registered.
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
