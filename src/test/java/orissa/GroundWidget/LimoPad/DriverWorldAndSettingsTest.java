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
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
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

	/** Clicks a view that the driver sees on the activity and starts the screen it opens. */
	static <T extends Activity> T click(Activity activity, int id)
	{
		assertTrue(activity.findViewById(id).isShown());
		activity.findViewById(id).performClick();
		return open(waitForStarted(activity));
	}

	/** Opens a tab that did not fit in the phone's bottom bar through the more menu. */
	static <T extends Activity> T openFromMore(Activity activity, String label)
	{
		MoreBottomMenuOptionsActivity more = click(activity, R.id.btnBottomMore);
		ListView list = more.findViewById(R.id.lstvMoreOptions);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals(label))
				list.performItemClick(null, i, i);
		return open(waitForStarted(more));
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void driverClocksInTakesLunchAndBreakAndClocksOut()
	{
		DriverWorldActivity world = openFromMore(signIn("101", "1234"), "Driver World");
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
		DriverWorldActivity world = openFromMore(signIn("101", "1234"), "Driver World");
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
		DriverWorldActivity world = openFromMore(signIn("101", "1234"), "Driver World");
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

	/** Gives the device a position fix, as the GPS would. */
	static void fix(double latitude, double longitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/** Opens a picker from a row of the activity, picks the row showing text and hands the result back. */
	static void pick(Activity activity, int rowId, int listId, String text)
	{
		activity.findViewById(rowId).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity picker = open(started.intent);
		ListView list = picker.findViewById(listId);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(listId == R.id.lstvAirlines ? R.id.txvAirlineCode : R.id.txvAirportCode)).getText().toString().equals(text))
				list.performItemClick(row, i, i);
		}
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void flightSearchShowsArrivalTimesAndGate()
	{
		Activity messages = signIn("101", "1234");
		fix(40.6413, -73.7781);
		waitUntil(() -> General.session.Airports != null && General.session.Airports.size() == 2);
		FlightSearchActivity flight = openFromMore(messages, "Flight View");
		pick(flight, R.id.rlAirlineRow, R.id.lstvAirlines, "HC");
		pick(flight, R.id.rlAirportRow, R.id.lstvAirports, "HCA");
		assertEquals("HC - Harbor Air", text(flight, R.id.txvAirline));
		TabHost tabs = flight.findViewById(R.id.tabHost);
		// the arrival tab, as its indicator's click does (Robolectric's tab host draws no indicators)
		tabs.setCurrentTab(0);
		((EditText) flight.findViewById(R.id.txeFlightNo)).setText("100");
		flight.findViewById(R.id.btnSearch).performClick();
		waitUntil(() -> flight.findViewById(R.id.rlFlightResultData).getVisibility() == View.VISIBLE);
		assertEquals("Harbor Air 100", text(flight, R.id.txvFlightNameHeading));
		assertEquals("BVX", text(flight, R.id.txvDepartureAirportCode));
		assertEquals("HCA", text(flight, R.id.txvArrivalAirportCode));
		assertEquals("B12", text(flight, R.id.txvArrivalGateValue));
		assertTrue(text(flight, R.id.txvArrivalTimeActualValue).contains("7:10 AM"));
	}
}
