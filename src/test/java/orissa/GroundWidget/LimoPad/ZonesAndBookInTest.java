/*
 * Signs drivers in through the provider-code and sign-in screens, runs ServiceAutoBookin as the
 * system would, and checks zone lists, book-in and book-out in their several methods,
 * ready-to-work, the zone map, GPS reporting and the parsing rules behind them. Tests read and
 * change the server's XML data and queues through reflection on StandInServers, so a setting can
 * be altered before sign-in loads it and a booking can be checked on the server side. Each screen
 * built through show is recorded in open. closeScreens tears those screens down in reverse order,
 * destroys the service and calls ServiceAutoBookin.Stop to reset its static zone state. The app's
 * work runs on AsyncTask's pool, so tests wait on conditions with waitUntil, using tasksDone and
 * waitForRegions where timing matters.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServers;

/** Zones, book in and out, ready to work, zone lists and map, the location service. */
public class ZonesAndBookInTest extends AppTestBase
{
	/** The screens the test opened, closed after it in reverse order. */
	private final java.util.List<ActivityController<?>> open = new java.util.ArrayList<>();
	/**
	 * Set by runService and destroyed after the test when present.
	 */
	private ServiceController<ServiceAutoBookin> service;
	/** The screens the sign-in opened, in the order it opened them. */
	private final java.util.List<Intent> openedBySignIn = new java.util.ArrayList<>();

	@After
	public void closeScreens()
	{
		// Screens are closed newest first, so a screen opened on top of another goes before it.
		// Screens already destroyed, such as a finished sign-in, are skipped.
		for (int i = open.size() - 1; i >= 0; i--)
		{
			if (!open.get(i).get().isDestroyed())
			{
				open.get(i).pause().stop().destroy();
			}
		}
		if (service != null)
		{
			service.destroy();
		}
		// the service's zone state is static; the app resets it this way when it stops the service
		ServiceAutoBookin.Stop();
	}

	// ----- helpers -----

	/** The stand-in server's live data (seeded from stubs/standin-data.xml). */
	static Document serverData()
	{
		// Both driverNet and its data field are private and are read through field. The returned
		// Document is the live object, so edits to it change the server's later replies.
		Object driverNet = field(StandInServers.class, null, "driverNet");
		return (Document) field(driverNet.getClass(), driverNet, "data");
	}

	/** Sets one of the provider's settings (the first element of that name under ProviderSettings). */
	static void providerSetting(String name, String value) throws Exception
	{
		// Only the first ProviderSettings element and its first child of that name are changed. A
		// name that is not present makes item(0) null, and the call throws.
		Element settings = (Element) serverData().getElementsByTagName("ProviderSettings").item(0);
		settings.getElementsByTagName(name).item(0).setTextContent(value);
	}

	/**
	 * A linear search over the driver elements by their DriverId attribute, giving null when none
	 * matches.
	 */
	static Element serverDriver(String id)
	{
		NodeList drivers = serverData().getElementsByTagName("driver");
		for (int i = 0; i < drivers.getLength(); i++)
		{
			if (((Element) drivers.item(i)).getAttribute("DriverId").equals(id))
			{
				return (Element) drivers.item(i);
			}
		}
		return null;
	}

	/** Signs in through the provider-code and sign-in screens; returns the sign-in screen once it has handed on. */
	LoginActivity signIn(String driverId, String pin)
	{
		// All three location permissions, background included, are granted before the screens
		// start, so permission checks made during sign-in or by the service pass.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ProviderCodeActivity provider = show(ProviderCodeActivity.class);
		((EditText) provider.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		((Button) provider.findViewById(R.id.btnCheckProviderCode)).performClick();
		Intent toLogin = waitForStarted(provider);
		LoginActivity login = show(LoginActivity.class, toLogin);
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		// Sign-in finishes itself once it has handed on, so the recorded starts are read only
		// after that.
		waitUntil(() -> login.isFinishing());
		// Robolectric hands back started activities latest first, so inserting each one at index 0
		// turns them into opening order.
		for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null;)
		{
			openedBySignIn.add(0, next);
		}
		return login;
	}

	/**
	 * Runs the location service that the sign-in started, as the system would: created, started,
	 * and handed to the screens that bind to it.
	 */
	ServiceAutoBookin runService(LoginActivity login)
	{
		Intent started = shadowOf(login).getNextStartedService();
		assertEquals(ServiceAutoBookin.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs as it would
		// after a real service start, not only onCreate.
		service = Robolectric.buildService(ServiceAutoBookin.class, started).create().startCommand(0, 1);
		// Registering the binder lets later bindService calls from the screens reach this
		// instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(started.getComponent(),
				service.get().onBind(started));
		return service.get();
	}

	/** Waits until the app starts that screen (passing over others it starts meanwhile) and returns the intent. */
	static Intent waitForScreen(Class<?> screen)
	{
		// A one-element array lets the lambda store what it finds, because a captured local must
		// be effectively final.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Each poll drains every recorded start, so starts of other screens are consumed and
			// lost. If the wanted screen started more than once, the last one drained is kept.
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			{
				if (next.getComponent().getClassName().equals(screen.getName()))
				{
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	<T extends Activity> T show(Class<T> screen)
	{
		return show(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	<T extends Activity> T show(Class<T> screen, Intent intent)
	{
		// setup runs the screen up to resumed, and the controller is kept so that closeScreens can
		// pause, stop and destroy it.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		open.add(controller);
		return controller.get();
	}

	/** The text of a view of the zone row whose name is zoneName, or null while no such row shows. */
	static String rowText(ZonesActivity zones, String zoneName, int viewId)
	{
		ListView list = zones.lstvZones;
		// Before the zones load, the list may be null or may have no adapter, so null is returned
		// instead of throwing.
		if (list == null || list.getAdapter() == null)
		{
			return null;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Each row is built fresh from the adapter, so it reflects the current data and not
			// the views on screen.
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (zoneName.equals(((TextView) row.findViewById(R.id.txvZoneName)).getText().toString()))
			{
				return ((TextView) row.findViewById(viewId)).getText().toString();
			}
		}
		return null;
	}

	/** Taps the book button of the zone row whose name is zoneName. */
	static void tapBook(ZonesActivity zones, String zoneName)
	{
		// a book-in's zone fills (refresh, then the queue check's own) may answer in either order: they end first
		waitUntil(ZonesAndBookInTest::tasksDone);
		ListView list = zones.lstvZones;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (zoneName.equals(((TextView) row.findViewById(R.id.txvZoneName)).getText().toString()))
			{
				((Button) row.findViewById(R.id.btnBook)).performClick();
				return;
			}
		}
		// Reached only when no row carries that name.
		throw new AssertionError("no row " + zoneName);
	}

	/** Answers Yes in the confirmation dialog that shows. */
	static void confirm()
	{
		// Waits for a showing dialog, because the confirmation appears only after the tap has been
		// handled.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
	}

	/** Gives the device a GPS fix at that point, as the location hardware would. */
	static void fix(double latitude, double longitude)
	{
		fix(latitude, longitude, 0);
	}

	static void fix(double latitude, double longitude, float speedMetersPerSecond)
	{
		// the location requests ask for fixes some seconds apart
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setSpeed(speedMetersPerSecond);
		// Both the wall-clock and the elapsed-realtime stamps are set to now, so the fix reads as
		// current by either clock.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		// simulateLocation on the LocationManager's shadow delivers the fix to the registered
		// listeners, the service's among them.
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(location);
	}

	/**
	 * Waits until the service has the provider's regions and has looked up the driver's zone with them: their arrival
	 * starts a zone lookup, and a fix that comes while a lookup runs is not looked up. Every task of the app runs on
	 * AsyncTask's pool and posts its result before its thread is free.
	 */
	static void waitForRegions()
	{
		// 4 is the number of regions in the served data, the same four whose markers the map test
		// checks.
		waitUntil(() -> General.session.RegionsData != null && General.session.RegionsData.size() == 4 && tasksDone()
				&& !ServiceAutoBookin.blAsyncProcessGetCurrentBookInZoneByLocationRunning);
	}

	/** No task runs on AsyncTask's pool and every posted result has been handled. */
	static boolean tasksDone()
	{
		// The pool is cast to ThreadPoolExecutor to read its active count. An idle main looper is
		// also required, because a finished task's result stays queued until the looper runs it.
		return ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
				&& shadowOf(android.os.Looper.getMainLooper()).isIdle();
	}

	/** The texts of the General.ShowMessage dialogs that show now (later dialogs, such as progress ones, may cover them). */
	static java.util.List<String> shownMessages()
	{
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
		{
			// Only dialogs that are showing and have a textview_dialog_text view contribute a
			// text.
			TextView text = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.textview_dialog_text) : null;
			if (text != null)
			{
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** Picks the item of that text in the list dialog (AlertDialog with items) that shows. */
	static void choose(String item)
	{
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// getItems gives the dialog's list entries, and clickOnItem runs that entry's listener as
		// a tap would.
		CharSequence[] items = shadowOf(alert).getItems();
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].toString().equals(item))
			{
				shadowOf(alert).clickOnItem(i);
				return;
			}
		}
		// The message lists every item shown, to make a wrong label easy to spot.
		throw new AssertionError("no item " + item + " in " + java.util.Arrays.toString(items));
	}

	/** The zone whose queue holds the driver on the stand-in server, or null. */
	static String serverZoneOf(String driverId)
	{
		Object driverNet = field(StandInServers.class, null, "driverNet");
		@SuppressWarnings("unchecked")
		java.util.Map<String, java.util.List<String>> queues = (java.util.Map<String, java.util.List<String>>) field(driverNet.getClass(), driverNet, "queues");
		// The map is read while holding driverNet's monitor, the same lock the direct bookIn call
		// in the broadcast test takes.
		synchronized (driverNet)
		{
			for (java.util.Map.Entry<String, java.util.List<String>> q : queues.entrySet())
			{
				if (q.getValue().contains(driverId))
				{
					return q.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * Reads a declared field, a static one when owner is null. Checked reflection errors are
	 * rethrown unchecked, so callers need no throws clause for them.
	 */
	static Object field(Class<?> type, Object owner, String name)
	{
		try
		{
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	// ----- jobs -----

	@Test
	public void zonesShowBroadcastCountsAndQueuePosition() throws Exception
	{
		// Driver 102 is on the AIRPORT queue as served, so the airport row shows 1 vehicle and the
		// bottom menu shows position 1/1.
		runService(signIn("102", "2345"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> "1".equals(rowText(zones, "Harbor City Airport", R.id.txvVehicles)));
		assertEquals("1", rowText(zones, "Downtown", R.id.txvVehicles));
		assertEquals("0", rowText(zones, "North Park", R.id.txvVehicles));
		waitUntil(() -> "1/1".equals(zones.tvBottomMenuPosition.getText().toString()));
		assertEquals("Harbor City Airport", zones.tvBottomMenuCurrentZone.getText().toString());

		// another driver joins the airport queue; a refresh shows it
		Object driverNet = field(StandInServers.class, null, "driverNet");
		// bookIn is private on the server object, so it is found and opened through reflection and
		// called with driver 103 and zone AIRPORT.
		java.lang.reflect.Method bookIn = driverNet.getClass().getDeclaredMethod("bookIn", String.class, String.class, String.class);
		bookIn.setAccessible(true);
		synchronized (driverNet)
		{
			bookIn.invoke(driverNet, "103", "AIRPORT", "0");
		}
		zones.btnRefresh.performClick();
		// After the refresh the airport holds 102 and then 103, so the row shows 2 vehicles and
		// 102's position becomes 1/2.
		waitUntil(() -> "2".equals(rowText(zones, "Harbor City Airport", R.id.txvVehicles)));
		assertEquals("0", rowText(zones, "Downtown", R.id.txvVehicles));
		waitUntil(() -> "1/2".equals(zones.tvBottomMenuPosition.getText().toString()));
	}

	@Test
	public void bookInAndOutFromTheZonesScreen() throws Exception
	{
		runService(signIn("101", "1234"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> rowText(zones, "Harbor Point", R.id.txvZoneName) != null);
		// The same book button books in when the driver is not booked in and books out on the
		// second tap, and each tap asks for confirmation.
		tapBook(zones, "Harbor Point");
		confirm();
		waitUntil(() -> "Harbor Point".equals(zones.tvBottomMenuCurrentZone.getText().toString()));
		// serverZoneOf confirms the booking on the server's queues and not only on screen.
		assertEquals("HARBOR", serverZoneOf("101"));
		waitUntil(() -> "1/1".equals(zones.tvBottomMenuPosition.getText().toString()));

		tapBook(zones, "Harbor Point");
		confirm();
		waitUntil(() -> serverZoneOf("101") == null);
		// An empty zone in the bottom menu means the driver is booked out.
		waitUntil(() -> "".equals(zones.tvBottomMenuCurrentZone.getText().toString()));
	}

	@Test
	public void bookInWithStatusAndBookOutByZoneUseBookIn3AndBookOut2() throws Exception
	{
		// Settings are changed before signIn, so the session that sign-in loads already carries
		// them. With status option 1 the book tap offers a list of statuses instead of a yes/no
		// dialog.
		providerSetting("bookInStatusOption", "1");
		providerSetting("bookOutMethodOption", "2");
		runService(signIn("101", "1234"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> rowText(zones, "Harbor Point", R.id.txvZoneName) != null);
		tapBook(zones, "Harbor Point");
		choose("On break, back soon");
		waitUntil(() -> "On break, back soon".equals(rowText(zones, "Harbor Point", R.id.txvBookInStatusDescription)));
		assertEquals("HARBOR", serverZoneOf("101"));

		tapBook(zones, "Harbor Point");
		// With bookOutMethodOption 2, the second tap offers Book Out in that same list.
		choose("Book Out");
		waitUntil(() -> serverZoneOf("101") == null);
		String bookIn = zones.getString(R.string.text_button_book_in_only);
		// Once booked out, the row's button goes back to the book-in-only label.
		waitUntil(() -> bookIn.equals(rowText(zones, "Harbor Point", R.id.btnBook)));
	}

	@Test
	public void bookInFromTheZoneListUsesBookIn2() throws Exception
	{
		providerSetting("ShowOnlyActiveZones", "true");
		providerSetting("BookInMethod", "2");
		runService(signIn("101", "1234"));
		// With only active zones shown and BookInMethod 2, the booking goes through the full zone
		// list screen.
		ZonesActivity zones = bookInFromZoneList("NORTH");
		waitUntil(() -> "North Park".equals(zones.tvBottomMenuCurrentZone.getText().toString()));
		assertEquals("NORTH", serverZoneOf("101"));
	}

	@Test
	public void goingHomeBookInNamesTheHomeZone() throws Exception
	{
		providerSetting("bookInStatusOption", "1");
		runService(signIn("101", "1234"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> rowText(zones, "Harbor Point", R.id.txvZoneName) != null);
		tapBook(zones, "Harbor Point");
		// Going Home asks a second question, for the home zone. The booking is made in the tapped
		// zone, and the chosen home zone is marked as booked.
		choose("Going Home");
		choose("Home - Bayside");
		waitUntil(() -> "Harbor Point".equals(zones.tvBottomMenuCurrentZone.getText().toString()));
		// The cast is needed because the row map holds plain Objects.
		waitUntil(() -> (Boolean) General.session.GoingHomeZoneData.get(0).get("IsBookedIn"));
		zones.btnOptions.performClick();
		choose("Show Going Home Zones");
		// The going-home zone's row offers book out, because that zone counts as booked.
		assertEquals(zones.getString(R.string.text_button_book_out_x), rowText(zones, "Home - Bayside", R.id.btnBook));
		assertEquals("HARBOR", serverZoneOf("101"));
	}

	@Test
	public void readyToWorkSwitchSetsTheDriverAvailableAndUnavailable() throws Exception
	{
		providerSetting("ReadyToWorkOption", "1");
		LoginActivity login = signIn("101", "1234");
		runService(login);
		// the sign-in opens the zones screen first when the provider uses ready to work
		java.util.List<String> opened = new java.util.ArrayList<>();
		for (Intent next : openedBySignIn)
		{
			opened.add(next.getComponent().getShortClassName());
		}
		// Short class names start with a dot because they are relative to the package. The opening
		// order is zones, jobs and then messages.
		assertEquals("[.ZonesActivity, .JobsActivity, .MessageActivity]", opened.toString());
		ZonesActivity zones = show(ZonesActivity.class, openedBySignIn.get(0));
		// The mask covers the zones while the driver is not ready to work.
		assertEquals(android.view.View.VISIBLE, zones.ivZoneMask.getVisibility());
		zones.ivReadyToWorkSwitch.performClick();
		// ready is an attribute of the driver element on the server, changed by the call that the
		// switch makes.
		waitUntil(() -> "true".equals(serverDriver("101").getAttribute("ready")));
		waitUntil(() -> zones.ivZoneMask.getVisibility() != android.view.View.VISIBLE);
		assertTrue(zones.readyToWorkSwitch.isChecked());
		assertTrue(zones.btnOptions.isEnabled());

		zones.ivReadyToWorkSwitch.performClick();
		waitUntil(() -> "false".equals(serverDriver("101").getAttribute("ready")));
		waitUntil(() -> zones.ivZoneMask.getVisibility() == android.view.View.VISIBLE);
		// The session's ready-to-work value follows the switch back to false.
		assertTrue(!General.session.driverReadyToWork.getValue());
	}

	/** Opens the zones screen once the zones are known, picks a zone in the full zone list and confirms the book-in. */
	ZonesActivity bookInFromZoneList(String zoneCode)
	{
		ZonesActivity zones = show(ZonesActivity.class);
		// The options need the zones loaded before book-in can list them.
		waitUntil(() -> General.session.ZonesData != null);
		zones.btnOptions.performClick();
		choose(zones.getString(R.string.text_button_book_in));
		// Book-in from the options starts the zone list for a result, and the intent is read from
		// the shadow because Robolectric does not run it.
		Intent toList = shadowOf(zones).getNextStartedActivityForResult().intent;
		BookInZoneListActivity list = show(BookInZoneListActivity.class, toList);
		for (int i = 0; i < list.lstvZones.getAdapter().getCount(); i++)
		{
			// Rows are HashMaps keyed by ZoneCode. Every row whose code matches is clicked.
			if (zoneCode.equals(((java.util.HashMap<?, ?>) list.lstvZones.getAdapter().getItem(i)).get("ZoneCode")))
			{
				list.lstvZones.performItemClick(null, i, i);
			}
		}
		// The list's result code and intent are passed back to the zones screen by hand, and the
		// zones screen then asks for confirmation.
		shadowOf(zones).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		confirm();
		return zones;
	}

	/** The texts of a list's rows. */
	static java.util.List<String> rows(ListView list)
	{
		java.util.List<String> texts = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			texts.add(list.getAdapter().getItem(i).toString());
		}
		return texts;
	}

	@Test
	public void driversOnTheBookedInList() throws Exception
	{
		runService(signIn("102", "2345"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> General.session.ZonesData != null);
		zones.btnOptions.performClick();
		choose(zones.getString(R.string.text_button_view_drivers));
		// waitForScreen drains the other starts until the drivers screen appears.
		DriversOnListActivity drivers = show(DriversOnListActivity.class, waitForScreen(DriversOnListActivity.class));
		assertEquals("Drivers on AIRPORT", drivers.txvHeading.getText().toString());
		// Only one row shows, at position 1, because 102 is alone on AIRPORT.
		assertEquals("[1. 22]", rows(drivers.lstvDrivers).toString());
	}

	@Test
	public void jobsOnATappedZonesList() throws Exception
	{
		runService(signIn("102", "2345"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> rowText(zones, "Harbor City Airport", R.id.txvZoneName) != null);
		tapBook(zones, "Harbor City Airport");
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// Cancelling the dialog that the tap on the driver's own zone shows opens that zone's jobs
		// list instead of booking out.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_cancel).performClick();
		JobsOnListActivity jobs = show(JobsOnListActivity.class, waitForScreen(JobsOnListActivity.class));
		assertEquals("Jobs on AIRPORT", jobs.txvHeading.getText().toString());
		// The assertion message prints every row when none of them starts with Res# 5010.
		assertTrue(rows(jobs.lstvJobs).toString(), rows(jobs.lstvJobs).stream().anyMatch(r -> r.startsWith("Res# 5010")));
	}

	@Test
	public void channelZonesListAndBookIn() throws Exception
	{
		runService(signIn("101", "1234"));
		ZonesActivity zones = show(ZonesActivity.class);
		// The channel switch appears only after the channels have loaded.
		waitUntil(() -> zones.llMultiChannel.getVisibility() == android.view.View.VISIBLE);
		zones.llMultiChannel.performClick();
		// Item 1 is the second channel in the popup.
		zones.channelPopupList.performItemClick(1);
		ChannelZonesActivity channel = show(ChannelZonesActivity.class, waitForScreen(ChannelZonesActivity.class));
		assertEquals("Airport Shuttle", channel.txvHeading.getText().toString());
		waitUntil(() -> channel.lstvChannelZones.getAdapter() != null && !channel.lstvChannelZones.getAdapter().isEmpty());
		// the shuttle channel holds the airport and harbor zones only
		assertEquals(java.util.List.of("AIRPORT", "HARBOR"), channel.listZoneCodes);
		// indexOf gives -1 when no row has exactly that text, and the assertion then prints the
		// rows.
		int harbor = rows(channel.lstvChannelZones).indexOf("Harbor Point (HARBOR) - jobs: 1, vehicles: 0");
		assertTrue(rows(channel.lstvChannelZones).toString(), harbor >= 0);
		// Tapping a channel row books in at once, with no confirmation. The row's vehicle count
		// then goes from 0 to 1.
		channel.lstvChannelZones.performItemClick(null, harbor, harbor);
		waitUntil(() -> shownMessages().contains("Booked in at HARBOR."));
		assertEquals("HARBOR", serverZoneOf("101"));
		waitUntil(() -> rows(channel.lstvChannelZones).contains("Harbor Point (HARBOR) - jobs: 1, vehicles: 1"));
	}

	@Test
	public void zonesMapDrawsTheRegionsAroundTheDriver() throws Exception
	{
		runService(signIn("102", "2345"));
		// The fix comes before the map opens, so the camera can centre on it.
		fix(40.6413, -73.7781);
		waitUntil(() -> General.session.RegionsData != null && General.session.RegionsData.size() == 4 && General.session.currentLocation != null);
		ZonesActivity zones = show(ZonesActivity.class);
		assertEquals(android.view.View.VISIBLE, zones.btnGlobe.getVisibility());
		zones.btnGlobe.performClick();
		Map map = show(Map.class, waitForScreen(Map.class));
		// mMap and its markers, polygons and cameraTarget are private fields, read through
		// reflection.
		Object googleMap = field(Map.class, map, "mMap");
		java.util.List<String> titles = new java.util.ArrayList<>();
		for (Object marker : (java.util.List<?>) field(googleMap.getClass(), googleMap, "markers"))
		{
			titles.add(((com.google.android.gms.maps.model.Marker) marker).getTitle());
		}
		assertEquals("[Harbor City Airport, Downtown, Harbor Point, North Park]", titles.toString());
		int red = 0;
		for (Object polygon : (java.util.List<?>) field(googleMap.getClass(), googleMap, "polygons"))
		{
			// Counts the polygons whose stroke is opaque red, which is ARGB 0xffff0000.
			red += (Integer) field(polygon.getClass(), polygon, "strokeColor") == 0xffff0000 ? 1 : 0;
		}
		assertEquals("the booked-in zone's region is outlined in red", 1, red);
		com.google.android.gms.maps.model.LatLng camera = (com.google.android.gms.maps.model.LatLng) field(googleMap.getClass(), googleMap, "cameraTarget");
		assertEquals(40.6413, camera.latitude, 1e-6);
		assertEquals(-73.7781, camera.longitude, 1e-6);
	}

	@Test
	public void serviceReportsTheFixesItGets() throws Exception
	{
		runService(signIn("101", "1234"));
		fix(40.7128, -74.0060);
		// The server keeps the coordinates as attribute text. -74.0060 is read back as -74.006
		// because a Java double prints without trailing zeros.
		waitUntil(() -> "40.7128".equals(serverDriver("101").getAttribute("Latitude")));
		assertEquals("-74.006", serverDriver("101").getAttribute("Longitude"));
	}

	@Test
	public void serviceReportsWithSubmitGPSUpdateWhenTheProviderSaysVersion1() throws Exception
	{
		providerSetting("SubmitGPSUpdateVersion", "1");
		runService(signIn("101", "1234"));
		fix(40.7831, -73.9712);
		waitUntil(() -> "40.7831".equals(serverDriver("101").getAttribute("Latitude")));
		assertEquals("-73.9712", serverDriver("101").getAttribute("Longitude"));
	}

	@Test
	public void serviceBooksInWhenAFixFallsInsideAZone() throws Exception
	{
		// BookInMethod 3 with no change delay, together with a driver the server already has as
		// ready, lets a fix inside a zone book the driver in at once.
		providerSetting("BookInMethod", "3");
		providerSetting("autoBookOnZoneChangeDelaySeconds", "0");
		serverDriver("101").setAttribute("ready", "true");
		runService(signIn("101", "1234"));
		waitUntil(() -> General.session.RegionsData != null && General.session.RegionsData.size() == 4 && General.session.ZonesData != null);
		ZonesActivity zones = show(ZonesActivity.class);
		waitForRegions();
		// 40.7033, -74.0170 lies inside the HARBOR region of the served data.
		fix(40.7033, -74.0170);
		waitUntil(() -> "HARBOR".equals(serverZoneOf("101")));
		// the service has the bound zones screen refresh
		waitUntil(() -> "Harbor Point".equals(zones.tvBottomMenuCurrentZone.getText().toString()));
	}

	@Test
	public void serviceReportsTheWaypointRegionsItEnters() throws Exception
	{
		providerSetting("waypointRegionFeatureOption", "1");
		runService(signIn("101", "1234"));
		waitUntil(() -> General.session.WaypointRegionsData != null && General.session.WaypointRegionsData.size() == 2);
		fix(40.650, -73.790);
		// Entering a waypoint region reports its id, here 1, in a single attribute.
		waitUntil(() -> "1".equals(serverDriver("101").getAttribute("currentWaypointIds")));
		// leaving it reports an empty list
		fix(40.600, -73.700);
		waitUntil(() -> "".equals(serverDriver("101").getAttribute("currentWaypointIds")));
	}

	@Test
	public void servicePollsForOffersAndOpensTheOfferScreen() throws Exception
	{
		runService(signIn("102", "2345"));
		// Driver 102 has an offer waiting. Polling for it opens the offer screen and keeps the
		// reservation number in the session.
		waitForScreen(NewJobOfferActivity.class);
		assertEquals("5010", General.session.NewJobOfferResNo);
	}

	// ----- rules -----

	static org.ksoap2.serialization.SoapObject zoneWithState(String position, String time)
	{
		// Builds a Zone for NORTH whose book-in state takes the position and time that the caller
		// gives, with status 1 and 30 seconds fixed.
		org.ksoap2.serialization.SoapObject state = new org.ksoap2.serialization.SoapObject("", "zoneBookInState");
		state.addProperty("bookInStatusCode", "1");
		state.addProperty("currentListPosition", position);
		state.addProperty("positionResponseTime", time);
		state.addProperty("secondsSinceBookInToList", "30");
		return new org.ksoap2.serialization.SoapObject("", "Zone").addProperty("ZoneCode", "NORTH").addProperty("zoneBookInState", state);
	}

	@Test
	public void zoneBookInStateIsReadOnlyForTheZoneTheDriverIsBookedInto() throws Exception
	{
		signIn("102", "2345");
		// Calls GetZoneBroadcast directly with the session's driver auth after signIn, with no
		// service running, and then parses the raw SoapObject zone by zone.
		org.ksoap2.serialization.SoapObject reply = General.CreateSoapRequest("http://www.driverservice.example/DriverNet", General.session.getDriverNetServerURL(),
				"GetZoneBroadcast", "GetZoneBroadcastResult", orissa.GroundWidget.LimoPad.DriverNet.GetZoneBroadcastResult.class, false, false, false,
				General.session.getDriverAuthInputPropertyInfo());
		org.ksoap2.serialization.SoapObject zones = (org.ksoap2.serialization.SoapObject) reply.getProperty("Zones");
		java.util.Map<String, orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState> states = new java.util.LinkedHashMap<>();
		for (int i = 0; i < zones.getPropertyCount(); i++)
		{
			org.ksoap2.serialization.SoapObject zone = (org.ksoap2.serialization.SoapObject) zones.getProperty(i);
			// parseZoneBookInStateDetails gives null for a zone that carries no book-in state.
			states.put(zone.getProperty("ZoneCode").toString(), General.parseZoneBookInStateDetails(zone));
		}
		orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState airport = states.get("AIRPORT");
		// Only AIRPORT, where 102 is booked, carries a state: status 0, position 1, a parsed time
		// and an empty going-home zone.
		assertEquals("0", airport.bookInStatusCode);
		assertEquals(1, airport.currentListPosition);
		assertTrue(airport.positionResponseTime != null);
		assertEquals("", airport.goingHomeZoneCode);
		assertEquals(null, states.get("DOWNTOWN"));
		assertEquals(null, states.get("HARBOR"));
	}

	@Test
	public void zoneBookInStateWithABadPositionIsDroppedAndABadTimeOnlyLosesTheTime()
	{
		// A position that is not a number drops the whole state.
		assertEquals(null, General.parseZoneBookInStateDetails(zoneWithState("second", "2026-12-17T10:00:00")));
		// A time that cannot be parsed only leaves positionResponseTime null, while the position
		// and the seconds are still read.
		orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState state = General.parseZoneBookInStateDetails(zoneWithState("2", "soon"));
		assertEquals(2, state.currentListPosition);
		assertEquals(30, state.secondsSinceBookInToList);
		assertEquals(null, state.positionResponseTime);
		// A state that arrives as an empty anyType primitive instead of an object also gives null.
		org.ksoap2.serialization.SoapObject empty = new org.ksoap2.serialization.SoapObject("", "Zone")
				.addProperty("zoneBookInState", new org.ksoap2.serialization.SoapPrimitive("", "zoneBookInState", "anyType{}"));
		assertEquals(null, General.parseZoneBookInStateDetails(empty));
	}

	@Test
	public void dynamicReportingItemsAreSortedAndSetTheReportingPaceForTheSpeed() throws Exception
	{
		providerSetting("VehicleLocationUpdateFrequency", "3");
		// Items are separated by |, and each holds a speed in km/h, a distance in metres and a
		// time in seconds. The items "fast" and "100,500" are dropped, and the two that remain are
		// sorted by speed.
		providerSetting("VehicleLocationDynamicReportingSettings", "60,300,90|20,100,30|fast|100,500");
		ServiceAutoBookin gps = runService(signIn("101", "1234"));
		java.util.List<Double> speeds = new java.util.ArrayList<>();
		for (orissa.GroundWidget.LimoPad.DriverNet.VehicleLocationDynamicReportingItem item : General.session.listVehicleLocationDynamicReportingItems)
		{
			speeds.add(item.speedKilometersPerHour);
		}
		assertEquals("[20.0, 60.0]", speeds.toString());
		// 13.9 m/s is 50 km/h: between 20 km/h (100 m, 30 s) and 60 km/h (300 m, 90 s)
		fix(40.7128, -74.0060, 13.9f);
		// 13.9 m/s is about 50 km/h, three quarters of the way from 20 to 60 km/h. The time is 30
		// + 0.75 × 60 = 75 seconds, which is 75000 ms, and the distance is 100 + 0.75 × 200 = 250
		// m.
		waitUntil(() -> gps.PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS == 75000);
		// The distance interval is private, so it is read through reflection.
		assertEquals(250, field(ServiceAutoBookin.class, gps, "PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL"));
	}

	@Test
	public void withFewerThanTwoDynamicReportingItemsThePaceIsFixed() throws Exception
	{
		providerSetting("VehicleLocationUpdateFrequency", "3");
		providerSetting("VehicleLocationDynamicReportingSettings", "50,500,45");
		ServiceAutoBookin gps = runService(signIn("101", "1234"));
		assertEquals(1, General.session.listVehicleLocationDynamicReportingItems.size());
		fix(40.7128, -74.0060, 13.9f);
		// A single item leaves nothing to interpolate between, so the pace stays at 150 m and
		// 60000 ms despite the speed.
		waitUntil(() -> (Integer) field(ServiceAutoBookin.class, gps, "PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL") == 150);
		assertEquals(60000, gps.PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS);
	}

	@Test
	public void refusedBookInShowsTheServersReason() throws Exception
	{
		providerSetting("ShowOnlyActiveZones", "true");
		runService(signIn("101", "1234"));
		// DEPOT is refused by the server, so its reason shows and nothing is booked, either on the
		// server or on the screen.
		ZonesActivity zones = bookInFromZoneList("DEPOT");
		waitUntil(() -> shownMessages().contains("The list of zone Depot (closed) is frozen."));
		assertEquals(null, serverZoneOf("101"));
		assertEquals("", zones.tvBottomMenuCurrentZone.getText().toString());
	}

	@Test
	public void notBookedInTheListsAreRefusedAndThePositionSaysSo() throws Exception
	{
		providerSetting("jobStatsDisplayOption", "0");
		runService(signIn("101", "1234"));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> General.session.ZonesData != null);
		zones.btnOptions.performClick();
		choose(zones.getString(R.string.text_button_view_drivers));
		// Each refusal names the action that was refused and the reason for it.
		waitUntil(() -> shownMessages().contains("Sorry, cannot View Drivers.\n\nYou are not booked into a zone."));
		zones.btnOptions.performClick();
		choose(zones.getString(R.string.text_button_job_stats));
		waitUntil(() -> shownMessages().contains("Sorry, cannot show Job Stats.\n\nYou are not booked into a zone."));
		zones.btnOptions.performClick();
		choose(zones.getString(R.string.text_button_check_position));
		waitUntil(() -> shownMessages().contains("You are not booked into a zone."));
		// Checking the position leaves the position text empty while the driver is not booked in.
		assertEquals("", zones.tvBottomMenuPosition.getText().toString());
	}

	@Test
	public void manualBookInIntoAGpsValidatedZoneNeedsTheDriverThere() throws Exception
	{
		NodeList zoneData = serverData().getElementsByTagName("Zone");
		for (int i = 0; i < zoneData.getLength(); i++)
		{
			Element zone = (Element) zoneData.item(i);
			if (zone.getElementsByTagName("ZoneCode").item(0).getTextContent().equals("DOWNTOWN"))
			{
				// Turns on GPS checking for manual book-in in DOWNTOWN only.
				zone.getElementsByTagName("ValidateGpsForManualBookIn").item(0).setTextContent("true");
			}
		}
		runService(signIn("101", "1234"));
		waitForRegions();
		// This fix lies in NORTH, so the DOWNTOWN book-in is refused. The later fix lies in
		// DOWNTOWN, and the same book-in then goes through.
		fix(40.7831, -73.9712);
		// currentRegion is static on the service, and waiting on its bookInCode makes sure the
		// lookup for this fix has finished.
		waitUntil(() -> "NORTH".equals(ServiceAutoBookin.currentRegion.bookInCode));
		ZonesActivity zones = show(ZonesActivity.class);
		waitUntil(() -> rowText(zones, "Downtown", R.id.txvZoneName) != null);
		tapBook(zones, "Downtown");
		confirm();
		waitUntil(() -> shownMessages().stream().anyMatch(m -> m.startsWith("Sorry, you cannot book in to Downtown")));
		assertEquals(null, serverZoneOf("101"));

		fix(40.7100, -74.0000);
		waitUntil(() -> "DOWNTOWN".equals(ServiceAutoBookin.currentRegion.bookInCode));
		tapBook(zones, "Downtown");
		confirm();
		waitUntil(() -> "DOWNTOWN".equals(serverZoneOf("101")));
	}

	@Test
	public void noAutoBookInIntoAZoneThatDisablesIt() throws Exception
	{
		NodeList zoneData = serverData().getElementsByTagName("Zone");
		for (int i = 0; i < zoneData.getLength(); i++)
		{
			Element zone = (Element) zoneData.item(i);
			if (zone.getElementsByTagName("ZoneCode").item(0).getTextContent().equals("HARBOR"))
			{
				zone.getElementsByTagName("DisableAutoBookIn").item(0).setTextContent("true");
			}
		}
		providerSetting("BookInMethod", "3");
		providerSetting("autoBookOnZoneChangeDelaySeconds", "0");
		serverDriver("101").setAttribute("ready", "true");
		runService(signIn("101", "1234"));
		waitUntil(() -> General.session.RegionsData != null && General.session.RegionsData.size() == 4 && General.session.ZonesData != null);
		waitForRegions();
		// This fix lies inside HARBOR, whose auto book-in has just been disabled.
		fix(40.7033, -74.0170);
		waitUntil(() -> "HARBOR".equals(ServiceAutoBookin.currentRegion.bookInCode) && !ServiceAutoBookin.blAsyncProcessGetCurrentBookInZoneByLocationRunning);
		// After the lookup ends, one more second of real time passes, so that any booking has time
		// to reach the server before the check that none did.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(null, serverZoneOf("101"));
	}
}
