/*
 * Robolectric tests that sign a driver in through the provider code and login screens, then
 * exercise the driver world clock, schedule and pay, flight search, settings, the card reader test
 * screen and the bottom bar. signIn grants location permissions, creates by hand the service that
 * login started, and registers its binder so later screens can bind to it; the service controller
 * sits in a static field that @After destroys. open, click, openFromMore and pick build each next
 * screen from the intent the current one started, so a test walks the same screens a driver would.
 * Some tests restart the servers on an edited copy of the data file through serveData and delete
 * the copy in finally.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import orissa.GroundWidget.LimoPad.DriverNet.DriverPaySummary;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

/** Driver world (clock, working hours, pay), flight search, settings and the more menu. */
public class DriverWorldAndSettingsTest extends AppTestBase
{
	/** Signs in through the provider-code and sign-in screens and returns the screen sign-in opens. */
	static Activity signIn(String driverId, String pin)
	{
		// The location permissions are granted before the first screen starts.
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		// The provider code screen runs fully through create, start and resume; its check button
		// sends the code, and the login screen is built from the intent it starts.
		ProviderCodeActivity code = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) code.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		code.findViewById(R.id.btnCheckProviderCode).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(code)).setup().get();
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		login.findViewById(R.id.btnLogin).performClick();
		// waitForStarted runs the main looper until login starts its next screen, after the
		// sign-in reply has come back.
		Intent next = waitForStarted(login);
		// the system creates the service that sign-in started, so that screens can bind to it
		Intent serviceIntent = shadowOf(login).getNextStartedService();
		// Only create() runs here, not onStartCommand; the controller is kept so stopService can
		// destroy it.
		service = Robolectric.buildService(ServiceAutoBookin.class, serviceIntent).create();
		// Mapping the component to this instance's onBind result makes later bindService calls
		// from screens connect to this same service.
		shadowOf(login.getApplication()).setComponentNameAndServiceForBindService(serviceIntent.getComponent(),
			service.get().onBind(serviceIntent));
		return open(next);
	}

	/**
	 * Static so the static signIn can set it; reset to null after each test.
	 */
	static ServiceController<ServiceAutoBookin> service;

	@After
	public void stopService()
	{
		// Tests that fail before signing in leave it null.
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
			// The class comes from the intent's component, so any screen the app starts can be
			// built without naming it; the unchecked cast relies on the caller's T.
			// ClassNotFoundException is rethrown unchecked so the helpers need no throws clause.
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
		// The view must really be on screen for the driver, not only present in the layout.
		assertTrue(activity.findViewById(id).isShown());
		activity.findViewById(id).performClick();
		return open(waitForStarted(activity));
	}

	/** Opens a tab that did not fit in the phone's bottom bar through the more menu. */
	static <T extends Activity> T openFromMore(Activity activity, String label)
	{
		// The more menu is itself a screen, started from the bottom bar button.
		MoreBottomMenuOptionsActivity more = click(activity, R.id.btnBottomMore);
		ListView list = more.findViewById(R.id.lstvMoreOptions);
		// Each row whose item equals label is clicked; when none matches, waitForStarted below
		// times out after 20 seconds.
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
		// The clock row becomes visible only once the screen has loaded, so the status is read
		// after that.
		waitUntil(() -> world.findViewById(R.id.rlClockInOut).getVisibility() == View.VISIBLE);
		assertEquals("Clocked Out", text(world, R.id.tvClockedStatus));

		world.findViewById(R.id.btnClockIn).performClick();
		// Each click goes to the server in the background, so the text is polled rather than read
		// right away.
		waitUntil(() -> text(world, R.id.tvClockedStatus).equals("Clocked In"));
		assertEquals("Lunch Begin", text(world, R.id.btnLunch));

		world.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(world, R.id.btnLunch).equals("Lunch End"));
		// While a lunch runs its time line ends with "started"; once it ends it shows a range with
		// " to ".
		assertTrue(text(world, R.id.tvLunchTime).endsWith("started"));
		world.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(world, R.id.tvLunchTime).contains(" to "));
		assertEquals("Break 1 Begin", text(world, R.id.btnBreak));

		world.findViewById(R.id.btnBreak).performClick();
		waitUntil(() -> text(world, R.id.btnBreak).equals("Break 1 End"));
		assertTrue(text(world, R.id.tvBreak1Time).endsWith("started"));

		world.findViewById(R.id.btnClockOut).performClick();
		waitUntil(() -> text(world, R.id.tvClockedStatus).equals("Clocked Out"));
		// The clock-out time must be two digits, a colon and two digits.
		assertTrue(text(world, R.id.tvClockedOutTime).matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void lunchFollowsTheShiftStateOnAReopenedScreen()
	{
		Activity start = signIn("101", "1234");
		DriverWorldActivity world = openFromMore(start, "Driver World");
		waitUntil(() -> world.findViewById(R.id.rlClockInOut).getVisibility() == View.VISIBLE);
		// The shift state is built on the first screen; the second one is opened from the sign-in
		// screen, not from this one.
		world.findViewById(R.id.btnClockIn).performClick();
		waitUntil(() -> text(world, R.id.tvClockedStatus).equals("Clocked In"));
		world.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(world, R.id.btnLunch).equals("Lunch End"));

		// reopened while on lunch, the screen ends the lunch; then a second lunch begins there
		DriverWorldActivity again = openFromMore(start, "Driver World");
		waitUntil(() -> text(again, R.id.btnLunch).equals("Lunch End"));
		again.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(again, R.id.tvLunchTime).contains(" to "));
		assertEquals("Lunch Begin", text(again, R.id.btnLunch));
		again.findViewById(R.id.btnLunch).performClick();
		waitUntil(() -> text(again, R.id.btnLunch).equals("Lunch End"));
	}

	@Test
	public void reviewHoursShowsTheWorkingSchedule()
	{
		DriverWorldActivity world = openFromMore(signIn("101", "1234"), "Driver World");
		// Both schedule entries are loaded before the review screen opens; its rows are told apart
		// by the DAY and EVE shift codes.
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
		// Row order is not fixed, so the row for Res# 5003 is found by its reservation number;
		// with two rows the other index is 1.
		int row = ((DriverPaySummary) list.getAdapter().getItem(0)).resNo.equals("5003") ? 0 : 1;
		list.performItemClick(null, row, row);
		// The breakdown opens as a dialog over the same screen, not as a new activity.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Driver Pay - Res# 5003", ((TextView) dialog.findViewById(R.id.txvHeading)).getText().toString());
		assertEquals("Commission (70%)", ((TextView) dialog.findViewById(R.id.tvCommissionLabel)).getText().toString());
		assertEquals("$85.00", ((TextView) dialog.findViewById(R.id.tvBaseCharge)).getText().toString());
		// Commission is 70% of the $85.00 base charge: 85.00 × 0.70 = 59.50.
		assertEquals("$59.50", ((TextView) dialog.findViewById(R.id.tvCommission)).getText().toString());
		assertEquals("$6.50", ((TextView) dialog.findViewById(R.id.tvFees)).getText().toString());
		assertEquals("$95.00", ((TextView) dialog.findViewById(R.id.tvTotalCharge)).getText().toString());
	}

	/** Gives the device a position fix, as the GPS would. */
	static void fix(double latitude, double longitude)
	{
		// The fix carries the current time and 10 m accuracy; simulateLocation hands it to
		// listeners registered with the location manager.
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
		// The row opens the picker for a result, so the request is taken from the shadow and the
		// picker is built from its intent.
		activity.findViewById(rowId).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Activity picker = open(started.intent);
		ListView list = picker.findViewById(listId);
		// The picker fills its list in the background.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			// Airline rows and airport rows show their code in different views, chosen by which
			// list is searched; the matching row is clicked with its own built view.
			if (((TextView) row.findViewById(listId == R.id.lstvAirlines ? R.id.txvAirlineCode : R.id.txvAirportCode)).getText().toString().equals(text))
				list.performItemClick(row, i, i);
		}
		// A pick must finish the picker; its result code and intent are then delivered to the
		// opener, as the system would on return.
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void flightSearchShowsArrivalTimesAndGate()
	{
		Activity messages = signIn("101", "1234");
		fix(40.6413, -73.7781);
		// After the fix, the session's airport list is loaded in the background; the wait holds
		// until it has two entries.
		waitUntil(() -> General.session.Airports != null && General.session.Airports.size() == 2);
		FlightSearchActivity flight = openFromMore(messages, "Flight View");
		pick(flight, R.id.rlAirlineRow, R.id.lstvAirlines, "HC");
		pick(flight, R.id.rlAirportRow, R.id.lstvAirports, "HCA");
		// The airline text joins the code and the name.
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
		// Only the time part is checked; the field may carry more text.
		assertTrue(text(flight, R.id.txvArrivalTimeActualValue).contains("7:10 AM"));
	}

	@Test
	public void settingsKeepMappingAppAndTextSize()
	{
		Activity messages = signIn("101", "1234");
		SettingsActivity settings = openFromMore(messages, "Settings");
		ListView panes = settings.findViewById(R.id.lstvSettings);
		// Panes are chosen by index: 2 opens the navigation options and 3 the text size pane, as
		// the later checks bear out.
		panes.performItemClick(null, 2, 2);
		ListView maps = settings.findViewById(R.id.lstvNavigationOptions);
		// Row 1 of the mapping list is saved as option "1", as the last assertion checks.
		maps.performItemClick(null, 1, 1);
		panes.performItemClick(null, 3, 3);
		((SeekBar) settings.findViewById(R.id.sbMessageZoomSeekBar)).setProgress(50);

		SettingsActivity again = openFromMore(messages, "Settings");
		// Progress 50 shows as 1.50 on a freshly opened screen, so the value outlives the first
		// screen.
		assertEquals("1.50", text(again, R.id.tvMessageZoomValue));
		ListView mapsAgain = again.findViewById(R.id.lstvNavigationOptions);
		View waze = mapsAgain.getAdapter().getView(1, null, mapsAgain);
		assertTrue(((RadioButton) waze.findViewById(R.id.rbtnOption)).isChecked());
		assertEquals("1", General.GetFromDevice("MapNavigationLaunchOption"));
	}

	@Test
	public void cardReaderTestAsksForSwipeWhenReaderIsPlugged()
	{
		// With a wired headset reported on, the status reaches the swipe prompt;
		// cardReaderTestReportsAMissingReader runs without it.
		AudioManager audio = (AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setWiredHeadsetOn(true);
		SettingsActivity settings = openFromMore(signIn("101", "1234"), "Settings");
		((ListView) settings.findViewById(R.id.lstvSettings)).performItemClick(null, 1, 1);
		ListView readers = settings.findViewById(R.id.lstvCreditCardReaderOptions);
		assertTrue(readers.isShown());
		// Row 0 of the reader list opens the card reader test screen.
		readers.performItemClick(null, 0, 0);
		TestCardReaderActivity test = open(waitForStarted(settings));
		waitUntil(() -> text(test, R.id.txvReaderStatus).equals(test.getString(R.string.text_card_reader_swipe)));
	}

	@Test
	public void bottomBarShowsFourTabsAndTheMoreMenuTheRest()
	{
		Activity messages = signIn("101", "1234");
		assertTrue(messages.findViewById(R.id.btnBottomZones).isShown());
		assertFalse(messages.findViewById(R.id.btnBottomSettings).isShown());
		MoreBottomMenuOptionsActivity more = click(messages, R.id.btnBottomMore);
		ListView list = more.findViewById(R.id.lstvMoreOptions);
		// Four tabs fit the bottom bar; the more menu lists the other three in this order.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Flight View", list.getAdapter().getItem(0));
		assertEquals("Driver World", list.getAdapter().getItem(1));
		assertEquals("Settings", list.getAdapter().getItem(2));

		int[] tabs = { R.id.btnBottomZones, R.id.btnBottomJobs, R.id.btnBottomNameSign };
		Class<?>[] screens = { ZonesActivity.class, JobsActivity.class, NameSignActivity.class };
		for (int i = 0; i < tabs.length; i++)
		{
			assertTrue(messages.findViewById(tabs[i]).isShown());
			messages.findViewById(tabs[i]).performClick();
			// Each click must start its own screen; waitForStarted takes the started intents in
			// order, one per click.
			assertEquals(screens[i].getName(), waitForStarted(messages).getComponent().getClassName());
		}
		Activity world = openFromMore(messages, "Driver World");
		world.findViewById(R.id.btnBottomMessage).performClick();
		assertEquals(MessageActivity.class.getName(), waitForStarted(world).getComponent().getClassName());
		// Switching tabs from a screen opened through more finishes that screen.
		assertTrue(world.isFinishing());
	}

	@Test
	public void clockInRefusedByServerLeavesDriverClockedOut()
	{
		Activity messages = signIn("101", "1234");
		DriverWorldActivity first = openFromMore(messages, "Driver World");
		// Two screens are open at once: stale loads while clocked out and is not refreshed when
		// first clocks in.
		DriverWorldActivity stale = openFromMore(messages, "Driver World");
		waitUntil(() -> text(stale, R.id.tvClockedStatus).equals("Clocked Out"));
		first.findViewById(R.id.btnClockIn).performClick();
		waitUntil(() -> text(first, R.id.tvClockedStatus).equals("Clocked In"));

		// The server refuses the second clock-in; the stale screen shows the server's message and
		// keeps its old status.
		stale.findViewById(R.id.btnClockIn).performClick();
		assertEquals("You are already clocked in.", waitForMessage());
		assertEquals("Clocked Out", text(stale, R.id.tvClockedStatus));
	}

	@Test
	public void flightSearchRefusesAnEmptyFlightNumber()
	{
		FlightSearchActivity flight = openFromMore(signIn("101", "1234"), "Flight View");
		// flightInfo and the status text are kept to prove that an empty flight number starts no
		// search.
		FlightInfo before = General.flightInfo;
		String status = text(flight, R.id.txvStatus);
		flight.findViewById(R.id.btnSearch).performClick();
		// The empty flight number row is marked by an animation drawable as its background.
		assertTrue(flight.findViewById(R.id.rlFlightNoRow).getBackground() instanceof AnimationDrawable);
		assertSame(before, General.flightInfo);
		assertEquals(status, text(flight, R.id.txvStatus));
	}

	@Test
	public void cardReaderTestReportsAMissingReader()
	{
		SettingsActivity settings = openFromMore(signIn("101", "1234"), "Settings");
		((ListView) settings.findViewById(R.id.lstvSettings)).performItemClick(null, 1, 1);
		((ListView) settings.findViewById(R.id.lstvCreditCardReaderOptions)).performItemClick(null, 0, 0);
		TestCardReaderActivity test = open(waitForStarted(settings));
		// Without a wired headset, connect fails and the not-attached text is set during onCreate,
		// so it is read without waiting.
		assertEquals(test.getString(R.string.text_card_reader_not_attached), text(test, R.id.txvReaderStatus));
	}

	/** Provider settings of the sign-in reply with a bad value in one section and another section missing. */
	@Test
	public void providerSettingsWithABadValueAndAMissingSection() throws Exception
	{
		// In the copy, clockInOutOption becomes a non-number and the whole
		// FlightInfoWebServiceInfo section is cut out; (?s) lets .*? span lines, and the lazy
		// match stops at the first closing tag.
		Path file = serveData(data -> data.replace("<clockInOutOption>1</clockInOutOption>", "<clockInOutOption>one</clockInOutOption>")
			.replaceAll("(?s)<FlightInfoWebServiceInfo>.*?</FlightInfoWebServiceInfo>", ""));
		try
		{
			DriverWorldActivity world = openFromMore(signIn("101", "1234"), "Driver World");
			ProviderSettings settings = General.session.providerSettings;
			// The unreadable value falls back to 0 and hides the clock row, while the other values
			// of the same section still parse; the missing section leaves empty and false
			// defaults.
			assertEquals(0, settings.driverWorldSettings.clockInOutOption);
			assertEquals(1, settings.driverWorldSettings.driverPayOption);
			assertEquals(1, settings.driverWorldSettings.schedulingOption);
			assertEquals("", settings.flightInfoWebServiceInfo.FlightInfoWebServiceUsername);
			assertFalse(settings.flightInfoWebServiceInfo.ProviderSpecifiedAirlines);
			assertEquals(60, settings.JobOfferAcceptRejectTimeoutPeriodInSeconds);
			assertEquals(View.GONE, world.findViewById(R.id.rlClockInOut).getVisibility());
			assertTrue(world.findViewById(R.id.rlDriverPay).isShown());
		}
		finally
		{
			// The edited copy is removed even when an assertion fails.
			Files.delete(file);
		}
	}

	@Test
	public void settingsHelpOpensTheProvidersHelpPage() throws Exception
	{
		Path file = serveData(data -> data.replace("<LoginHelpOption>0</LoginHelpOption>", "<LoginHelpOption>1</LoginHelpOption>")
			.replace("<LoginHelpUrl />", "<LoginHelpUrl>help.harborcitycars.example</LoginHelpUrl>"));
		try
		{
			SettingsActivity settings = openFromMore(signIn("101", "1234"), "Settings");
			assertTrue(settings.findViewById(R.id.btnHelp).isShown());
			settings.findViewById(R.id.btnHelp).performClick();
			Intent page = waitForStarted(settings);
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http://help.harborcitycars.example", page.getDataString());
		}
		finally
		{
			Files.delete(file);
		}
	}

	/** The device's notification sounds, as the media store lists them. */
	public static class DeviceSounds extends ContentProvider
	{
		/**
		 * Titles by position: id 1 is Bell, id 2 is Chime.
		 */
		static final String[] TITLES = { "Bell", "Chime" };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only internal audio media paths return rows; any other path gets an empty cursor
			// with the asked-for columns.
			if (!uri.getPath().startsWith("/internal/audio/media"))
				return cursor;
			for (int id = 1; id <= TITLES.length; id++)
			{
				// A path ending in "media" lists every sound, one ending in an id only that row;
				// for .../media/2 id 1 is skipped and Chime is returned.
				if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(String.valueOf(id)))
					continue;
				Object[] row = new Object[projection.length];
				// Columns are filled by name: _id gets the id, a column starting with title gets
				// the title, a quoted column returns its own text without quotes, any other column
				// null.
				for (int c = 0; c < projection.length; c++)
					row[c] = projection[c].equals("_id") ? (Object) id : projection[c].startsWith("title") ? TITLES[id - 1]
						: projection[c].startsWith("\"") ? projection[c].replace("\"", "") : null;
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public String getType(Uri uri)
		{
			// Every uri reports the same type.
			return "audio/ogg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
		{
			return 0;
		}
	}

	@Test
	public void soundPickedForAnEventIsKept()
	{
		// Registered under the media authority, so the app's queries for media sounds reach this
		// provider.
		Robolectric.setupContentProvider(DeviceSounds.class, "media");
		// ShadowMediaPlayer plays only data sources registered through addMediaInfo, so the
		// default notification sound and both device sounds are registered before any screen plays
		// them.
		for (String sound : new String[] { "content://settings/system/notification_sound", "content://media/internal/audio/media/1",
			"content://media/internal/audio/media/2" })
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo());
		Activity messages = signIn("101", "1234");
		SettingsActivity settings = openFromMore(messages, "Settings");
		// notificationSound is loaded in the background.
		waitUntil(() -> settings.notificationSound != null);
		((ListView) settings.findViewById(R.id.lstvSettings)).performItemClick(null, 0, 0);
		ListView events = settings.findViewById(R.id.lstvSettingsSounds);
		// The event row is found by its label, not by its position.
		int row = soundRow(events, settings.getString(R.string.settings_new_message_normal));
		events.performItemClick(events.getAdapter().getView(row, null, events), row, row);
		ListView sounds = ShadowDialog.getLatestDialog().findViewById(R.id.lstview);
		// Item 2 of the sound dialog is saved as media/2, Chime, as the assertion below bears out.
		sounds.performItemClick(sounds.getAdapter().getView(2, null, sounds), 2, 2);
		assertEquals("content://media/internal/audio/media/2", General.GetFromDevice("SettingsNewMessagesNormal"));

		SettingsActivity again = openFromMore(messages, "Settings");
		ListView eventsAgain = again.findViewById(R.id.lstvSettingsSounds);
		// The reopened screen reads the saved uri back and shows its title from the provider.
		View shown = eventsAgain.getAdapter().getView(soundRow(eventsAgain, again.getString(R.string.settings_new_message_normal)), null, eventsAgain);
		assertEquals("Chime", ((TextView) shown.findViewById(R.id.txvItem2)).getText().toString());
	}

	static int soundRow(ListView events, String label)
	{
		for (int i = 0; i < events.getAdapter().getCount(); i++)
			if (((TextView) events.getAdapter().getView(i, null, events).findViewById(R.id.txvItem1)).getText().toString().equals(label))
				return i;
		// A missing label fails the test and names the label.
		throw new AssertionError("no row " + label);
	}
}
