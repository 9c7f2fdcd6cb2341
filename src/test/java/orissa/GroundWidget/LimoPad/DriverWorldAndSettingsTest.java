package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import orissa.GroundWidget.LimoPad.DriverNet.DriverPaySummary;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/** Issue 13: driver world (clock, working hours, pay), flight search, settings and the more menu. */
public class DriverWorldAndSettingsTest extends AppTestBase
{
	/** Signs in through the provider-code and sign-in screens and returns the screen sign-in opens. */
	static Activity signIn(String driverId, String pin)
	{
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ProviderCodeActivity code = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) code.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		code.findViewById(R.id.btnCheckProviderCode).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(code)).setup().get();
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		login.findViewById(R.id.btnLogin).performClick();
		Intent next = waitForStarted(login);
		// the system creates the service that sign-in started, so that screens can bind to it
		Intent serviceIntent = shadowOf(login).getNextStartedService();
		service = Robolectric.buildService(ServiceAutoBookin.class, serviceIntent).create();
		shadowOf(login.getApplication()).setComponentNameAndServiceForBindService(serviceIntent.getComponent(),
			service.get().onBind(serviceIntent));
		return open(next);
	}

	static ServiceController<ServiceAutoBookin> service;

	@After
	public void stopService()
	{
		if (service != null)
			service.destroy();
		service = null;
	}

	/** Starts the screen of the intent that the app started. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent)
	{
		try
		{
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Clicks a view of the activity and starts the screen it opens. */
	static <T extends Activity> T click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		return open(waitForStarted(activity));
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void driverClocksInTakesLunchAndBreakAndClocksOut()
	{
		Activity messages = signIn("101", "1234");
		DriverWorldActivity world = click(messages, R.id.btnBottomDriverWorld);
		waitUntil(() -> world.findViewById(R.id.rlClockInOut).getVisibility() == View.VISIBLE);
		assertEquals("Clocked Out", text(world, R.id.tvClockedStatus));

		world.findViewById(R.id.btnClockIn).performClick();
		waitUntil(() -> text(world, R.id.tvClockedStatus).equals("Clocked In"));
		assertEquals("Lunch Begin", text(world, R.id.btnLunch));

		world.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(world, R.id.btnLunch).equals("Lunch End"));
		assertTrue(text(world, R.id.tvLunchTime).endsWith("started"));
		world.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(world, R.id.tvLunchTime).contains(" to "));
		assertEquals("Break 1 Begin", text(world, R.id.btnBreak));

		world.findViewById(R.id.btnBreak).performClick();
		waitUntil(() -> text(world, R.id.btnBreak).equals("Break 1 End"));
		assertTrue(text(world, R.id.tvBreak1Time).endsWith("started"));

		world.findViewById(R.id.btnClockOut).performClick();
		waitUntil(() -> text(world, R.id.tvClockedStatus).equals("Clocked Out"));
		assertTrue(text(world, R.id.tvClockedOutTime).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void reviewHoursShowsTheWorkingSchedule()
	{
		DriverWorldActivity world = click(signIn("101", "1234"), R.id.btnBottomDriverWorld);
		waitUntil(() -> world.listDriverWorkingSchedule.size() == 2);
		DriverWorkingScheduleActivity hours = click(world, R.id.rlReviewHours);
		ListView list = hours.findViewById(R.id.lstvSchedule);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().contains("DAY"));
		assertTrue(list.getAdapter().getItem(1).toString().contains("EVE"));
	}

	@Test
	public void driverPayListsJobsAndShowsCostBreakdown()
	{
		DriverWorldActivity world = click(signIn("101", "1234"), R.id.btnBottomDriverWorld);
		DriverPayJobsActivity pay = click(world, R.id.rlDriverPay);
		ListView list = pay.findViewById(R.id.lstvJobs);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		int row = ((DriverPaySummary) list.getAdapter().getItem(0)).resNo.equals("5003") ? 0 : 1;
		list.performItemClick(null, row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Driver Pay - Res# 5003", ((TextView) dialog.findViewById(R.id.txvHeading)).getText().toString());
		assertEquals("Commission (70%)", ((TextView) dialog.findViewById(R.id.tvCommissionLabel)).getText().toString());
		assertEquals("$88.50", ((TextView) dialog.findViewById(R.id.tvTotalCharge)).getText().toString());
	}
}
