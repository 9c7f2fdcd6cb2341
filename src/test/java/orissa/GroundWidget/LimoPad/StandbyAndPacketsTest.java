package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.WorkSummaryIdentifier;

/** Standby jobs and packets, on the map too. */
public class StandbyAndPacketsTest extends AppTestBase
{
	/** Screens opened by a test; destroyed after it so that their timers stop. */
	static final List<ActivityController<?>> opened = new ArrayList<>();

	static <T extends Activity> T open(Class<T> screen, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	@After
	public void closeScreens()
	{
		for (ActivityController<?> controller : opened)
			try
			{
				controller.pause().stop().destroy();
			}
			catch (RuntimeException e)
			{
				// a screen that finished itself may refuse a lifecycle step
			}
		opened.clear();
	}

	/** Signs the driver in through the provider-code and sign-in screens; returns the screen sign-in opens. */
	static Intent signIn(String driverId, String pin)
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ProviderCodeActivity code = open(ProviderCodeActivity.class, null);
		((EditText) code.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		((Button) code.findViewById(R.id.btnCheckProviderCode)).performClick();
		LoginActivity login = open(LoginActivity.class, waitForStarted(code));
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		return waitForStarted(login);
	}

	/** Taps the row of the work item with that id on a new jobs list and returns the screen it opens. */
	static Intent openFromJobsList(String id)
	{
		return openFromJobsList(open(JobsActivity.class, null), id);
	}

	/** Taps the row of the work item with that id once the jobs list shows it; returns the screen it opens. */
	static Intent openFromJobsList(JobsActivity jobs, String id)
	{
		ListView list = (ListView) jobs.findViewById(R.id.lstvJobs);
		int[] row = { -1 };
		waitUntil(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (id.equals(((WorkSummaryIdentifier) list.getAdapter().getItem(i)).workSummaryId))
					row[0] = i;
			return row[0] >= 0;
		});
		shadowOf(list).performItemClick(row[0]);
		return waitForStarted(jobs);
	}

	/** A private field's value, to read back what the map stand-in keeps (it draws nothing). */
	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Opens driver 101's standby job SB-9002 from the jobs list, as the driver does. */
	static StandbyJobDetailActivity openStandbyJob()
	{
		signIn("101", "1234");
		Intent detail = openFromJobsList("SB-9002");
		assertEquals(StandbyJobDetailActivity.class.getName(), detail.getComponent().getClassName());
		StandbyJobDetailActivity standby = open(StandbyJobDetailActivity.class, detail);
		waitUntil(() -> standby.findViewById(R.id.scvJobDetail).getVisibility() == View.VISIBLE);
		return standby;
	}

	@Test
	public void standbyJobFromJobsListMovesThroughStatus()
	{
		StandbyJobDetailActivity standby = openStandbyJob();
		assertEquals("SB-9002", ((TextView) standby.findViewById(R.id.txvResNo)).getText().toString());
		TextView status = (TextView) standby.findViewById(R.id.txvPassengerDetail2);
		Button next = (Button) standby.findViewById(R.id.btnUpdateButton1);
		waitUntil(() -> "Job Accepted".equals(status.getText().toString()) && "En Route".equals(next.getText().toString()));
		next.performClick();
		waitUntil(() -> "En Route".equals(status.getText().toString()));
		assertEquals("On Location", next.getText().toString());
		// each later move sends the status its button names
		next.performClick();
		waitUntil(() -> "On Location".equals(status.getText().toString()));
		assertEquals("Passenger On Board", next.getText().toString());
	}

	@Test
	public void standbyJobOnMapShowsDestinationDriverAndRoute() throws Exception
	{
		StandbyJobDetailActivity standby = openStandbyJob();
		Location here = new Location("gps");
		here.setLatitude(40.7128);
		here.setLongitude(-74.0060);
		General.session.setCurrentLocation(here);
		standby.findViewById(R.id.btnMap).performClick();
		StandbyJobOnMapActivity map = open(StandbyJobOnMapActivity.class, waitForStarted(standby));
		waitUntil(() -> map.listMarkers.size() == 2);
		Marker driver = map.listMarkers.get(0), destination = map.listMarkers.get(1);
		assertEquals("Current Location", driver.getTitle());
		assertEquals(40.6413, destination.getPosition().latitude, 1e-6);
		assertEquals(-73.7781, destination.getPosition().longitude, 1e-6);
		List<?> routes = (List<?>) field(field(map, "googleMap"), "polylines");
		assertEquals(1, routes.size());
		List<?> path = (List<?>) field(routes.get(0), "points");
		LatLng start = (LatLng) path.get(0), end = (LatLng) path.get(path.size() - 1);
		assertEquals(40.7128, start.latitude, 1e-4);
		assertEquals(-74.0060, start.longitude, 1e-4);
		assertEquals(40.6413, end.latitude, 1e-4);
		assertEquals(-73.7781, end.longitude, 1e-4);
		// a tap on the destination's info window starts navigation there
		((GoogleMap.OnInfoWindowClickListener) field(field(map, "googleMap"), "onInfoWindowClickListener")).onInfoWindowClick(destination);
		assertEquals("http://maps.google.com/maps?daddr=" + destination.getSnippet() + "&dirflg=d", shadowOf(map).getNextStartedActivity().getDataString());
	}

	/** Books the signed-in driver into the zone through the app's book-in task, once the zones are loaded. */
	static void bookIn(String zoneCode)
	{
		String[] error = new String[1];
		waitUntil(() -> General.session.ZonesData != null);
		new AsyncBookInOut((sError, condition, zone) -> error[0] = sError).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zoneCode, "2", "", "1", "0");
		waitUntil(() -> error[0] != null);
		assertEquals("", error[0]);
	}

	ServiceController<ServiceAutoBookin> service;

	@After
	public void stopService()
	{
		if (service != null)
			service.destroy();
	}

	JobsActivity jobs;

	/** Driver 101 signs in, the app's background service runs, the driver books into NORTH and is offered packet P-7001. */
	PacketDetailActivity packetOffer()
	{
		signIn("101", "1234");
		jobs = open(JobsActivity.class, null);
		service = Robolectric.buildService(ServiceAutoBookin.class).create();
		bookIn("NORTH");
		Intent offer = waitForStarted(jobs);
		assertEquals(PacketDetailActivity.class.getName(), offer.getComponent().getClassName());
		PacketDetailActivity packet = open(PacketDetailActivity.class, offer);
		waitUntil(() -> "P-7001".equals(((TextView) packet.findViewById(R.id.tvPacketIdValue)).getText().toString()));
		refreshed(packet);
		return packet;
	}

	/**
	 * Waits for the screen's first auto refresh to be through: its timer, started on resume, refetches the
	 * packet at once and General.session.SelectedPacketDetail is null until the answer is in (the accept and
	 * map buttons and the map screen read it).
	 */
	static void refreshed(PacketDetailActivity packet)
	{
		try
		{
			CountDownLatch ticked = new CountDownLatch(1);
			((Timer) field(packet, "tmrRefreshPacketDetail")).schedule(new TimerTask()
			{
				public void run()
				{
					ticked.countDown();
				}
			}, 0);
			assertTrue(ticked.await(20, TimeUnit.SECONDS));
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> General.session.SelectedPacketDetail != null);
	}

	/** The packet screen the app reopens once the offer is accepted. */
	PacketDetailActivity acceptedPacket()
	{
		PacketDetailActivity offer = packetOffer();
		offer.findViewById(R.id.btnAcceptPacket).performClick();
		Intent detail = waitForStarted(offer);
		assertEquals(false, detail.getBooleanExtra("isNewPacketOffer", true));
		PacketDetailActivity packet = open(PacketDetailActivity.class, detail);
		ListView trips = (ListView) packet.findViewById(R.id.lstvTrips);
		waitUntil(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2);
		refreshed(packet);
		return packet;
	}

	/** A row of a list as its adapter draws it now. */
	static View row(ListView list, int position)
	{
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void packetOfferAcceptedThenStatusMoves()
	{
		PacketDetailActivity packet = acceptedPacket();
		TextView status = (TextView) packet.findViewById(R.id.tvPacketStatus);
		Button accepted = (Button) packet.findViewById(R.id.btnUpdateButton1);
		assertEquals("Job Assigned", status.getText().toString());
		assertEquals("Job Accepted", accepted.getText().toString());
		accepted.performClick();
		waitUntil(() -> "Job Accepted".equals(status.getText().toString()));
		// the packet now offers the moves that follow acceptance
		waitUntil(() -> "En Route".equals(accepted.getText().toString()));
		assertEquals("ETA Submitted", ((Button) packet.findViewById(R.id.btnUpdateButton2)).getText().toString());
	}

	/** The driver leaves the screen on top for the jobs list, loaded before an offer was taken, and refreshes it. */
	static void refreshJobs(JobsActivity jobs)
	{
		opened.get(opened.size() - 1).pause();
		jobs.findViewById(R.id.btnRefresh).performClick();
	}

	@Test
	public void acceptedPacketJoinsTheJobsListLoadedBeforeTheOffer()
	{
		acceptedPacket();
		refreshJobs(jobs);
		assertEquals(PacketDetailActivity.class.getName(), openFromJobsList(jobs, "P-7001").getComponent().getClassName());
	}

	@Test
	public void packetOnMapShowsItsLocationsAndMovesTheCamera() throws Exception
	{
		PacketDetailActivity packet = acceptedPacket();
		packet.findViewById(R.id.btnMap).performClick();
		PacketOnMapActivity map = open(PacketOnMapActivity.class, waitForStarted(packet));
		waitUntil(() -> map.listMarkers.size() >= 4);
		List<String> titles = new ArrayList<>();
		for (Marker m : map.listMarkers)
			titles.add(m.getTitle());
		assertTrue(titles.containsAll(List.of("Start", "End", "Res# 5012: Pickup", "Res# 5013: Pickup")));
		ListView rows = (ListView) map.findViewById(R.id.lstvLocations);
		assertEquals(5, rows.getAdapter().getCount());
		Object googleMap = field(map, "googleMap");
		shadowOf(rows).performItemClick(4);
		assertEquals(40.6413, ((LatLng) field(googleMap, "cameraTarget")).latitude, 1e-6);
		shadowOf(rows).performItemClick(1);
		assertEquals(40.7831, ((LatLng) field(googleMap, "cameraTarget")).latitude, 1e-6);
		assertEquals(-73.9712, ((LatLng) field(googleMap, "cameraTarget")).longitude, 1e-6);
		// a tap on a ride's info window navigates to its address, without the mark that hides its directions button
		Marker pickup = map.listMarkers.stream().filter(m -> m.getTitle().equals("Res# 5012: Pickup")).findFirst().get();
		((GoogleMap.OnInfoWindowClickListener) field(googleMap, "onInfoWindowClickListener")).onInfoWindowClick(pickup);
		assertEquals("http://maps.google.com/maps?daddr=12  North Park Drive  Harbor City  HC  10040&dirflg=d", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void standbyJobOfferAcknowledged()
	{
		signIn("103", "3456");
		JobsActivity jobs = open(JobsActivity.class, null);
		service = Robolectric.buildService(ServiceAutoBookin.class).create();
		Intent offer = waitForStarted(jobs);
		assertEquals(StandbyJobDetailActivity.class.getName(), offer.getComponent().getClassName());
		StandbyJobDetailActivity standby = open(StandbyJobDetailActivity.class, offer);
		TextView status = (TextView) standby.findViewById(R.id.txvPassengerDetail2);
		Button acknowledge = (Button) standby.findViewById(R.id.btnUpdateButton1);
		waitUntil(() -> "Job Assigned".equals(status.getText().toString()) && "Job Accepted".equals(acknowledge.getText().toString()));
		assertEquals("SB-9001", ((TextView) standby.findViewById(R.id.txvResNo)).getText().toString());
		acknowledge.performClick();
		waitUntil(() -> "Job Accepted".equals(status.getText().toString()));
		// the reply is the job now the driver's, with the actions that follow acceptance
		assertEquals("En Route", acknowledge.getText().toString());
		refreshJobs(jobs);
		assertEquals(StandbyJobDetailActivity.class.getName(), openFromJobsList(jobs, "SB-9001").getComponent().getClassName());
	}

	@Test
	public void standbyJobAtAirportShowsItsFlight()
	{
		StandbyJobDetailActivity standby = openStandbyJob();
		Button flight = (Button) standby.findViewById(R.id.btnFlightInfoDropoff);
		assertEquals(View.VISIBLE, flight.getVisibility());
		flight.performClick();
		JobFlightDisplayActivity display = open(JobFlightDisplayActivity.class, waitForStarted(standby));
		TextView gate = (TextView) display.findViewById(R.id.txvFlightGate);
		waitUntil(() -> gate.getText().length() > 0);
		assertEquals("Flight Harbor Air 205", ((TextView) display.findViewById(R.id.txvHeading)).getText().toString());
		assertEquals("Terminal B  Gate B3", gate.getText().toString());
	}

	@Test
	public void packetOfferRejectedIsNotOfferedAgain()
	{
		PacketDetailActivity offer = packetOffer();
		offer.findViewById(R.id.btnRejectPacket).performClick();
		waitUntil(() -> "Packet offer rejected.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(offer.isFinishing());
		// the service keeps polling; a turned-down packet is not offered to the driver again
		long end = System.currentTimeMillis() + General.NewJobOfferCheckingTimeInMiliSecond + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void packetJobMovesThroughItsStatusesToTheEtaScreen()
	{
		PacketDetailActivity packet = acceptedPacket();
		ListView trips = (ListView) packet.findViewById(R.id.lstvTrips);
		assertEquals("Job Assigned", ((TextView) row(trips, 0).findViewById(R.id.txvResStatus)).getText().toString());
		Button accept = (Button) row(trips, 0).findViewById(R.id.btnJobSummaryUpdateButton1);
		assertEquals("Accepted", accept.getText().toString());
		accept.performClick();
		waitUntil(() -> "Job Accepted".equals(((TextView) row(trips, 0).findViewById(R.id.txvResStatus)).getText().toString()));
		// the ride last updated is the other row's; the ETA is still for the row tapped
		row(trips, 1).findViewById(R.id.btnJobSummaryUpdateButton1).performClick();
		waitUntil(() -> "Job Accepted".equals(((TextView) row(trips, 1).findViewById(R.id.txvResStatus)).getText().toString()));
		Button eta = (Button) row(trips, 0).findViewById(R.id.btnJobSummaryUpdateButton2);
		assertEquals("ETA", eta.getText().toString());
		eta.performClick();
		Intent etaScreen = waitForStarted(packet);
		assertEquals("5012", etaScreen.getStringExtra("SubmitETAResNo"));
		SubmitJobETAExtraActivity submit = open(SubmitJobETAExtraActivity.class, etaScreen);
		((SeekBar) submit.findViewById(R.id.skbETA)).setProgress(20);
		submit.findViewById(R.id.btnSubmit).performClick();
		waitUntil(() -> "Job ETA Updated.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5012", General.session.SelectedJobDetail.JobDetail.ResNo);
		assertTrue(General.parseDate(General.session.SelectedJobDetail.JobDetail.DriverEta).getTime() > System.currentTimeMillis() + 15 * 60000);
	}

	@Test
	public void packetJobNoShow()
	{
		PacketDetailActivity packet = acceptedPacket();
		ListView trips = (ListView) packet.findViewById(R.id.lstvTrips);
		Button noShow = (Button) row(trips, 1).findViewById(R.id.btnJobSummaryNoShow);
		assertEquals(View.VISIBLE, noShow.getVisibility());
		noShow.performClick();
		waitUntil(() -> row(trips, 1).findViewById(R.id.btnJobSummaryNoShow).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(trips, 1).findViewById(R.id.btnJobSummaryUpdateButton1).getVisibility());
		assertEquals(60, General.session.SelectedPacketDetail.packetDetail.jobSummaries.get(1).ResStatus);
		assertEquals("No Show", ((TextView) row(trips, 1).findViewById(R.id.txvResStatus)).getText().toString());
		assertEquals(View.VISIBLE, row(trips, 0).findViewById(R.id.btnJobSummaryNoShow).getVisibility());
	}

	@Test
	public void packetRidesCompletedTogetherAtTheirDropoff()
	{
		PacketDetailActivity packet = acceptedPacket();
		ListView trips = (ListView) packet.findViewById(R.id.lstvTrips);
		packet.findViewById(R.id.btnBulkOver).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// the packet screen lists only the segments still to be driven
		waitUntil(() -> General.session.SelectedPacketDetail != null && General.session.SelectedPacketDetail.packetDetail != null
			&& trips.getAdapter().getCount() == 0);
	}

	@Test
	public void standbyJobOnMapWithoutAFixShowsTheDestinationOnly() throws Exception
	{
		StandbyJobDetailActivity standby = openStandbyJob();
		General.session.setCurrentLocation(null);
		standby.findViewById(R.id.btnMap).performClick();
		StandbyJobOnMapActivity map = open(StandbyJobOnMapActivity.class, waitForStarted(standby));
		waitUntil(() -> map.listMarkers.size() == 1);
		assertEquals(40.6413, map.listMarkers.get(0).getPosition().latitude, 1e-6);
		assertEquals(0, ((List<?>) field(field(map, "googleMap"), "polylines")).size());
	}

	/** Clicks a trip row's button and waits until the row shows the status it leads to. */
	static void moveTrip(ListView trips, int button, String status)
	{
		row(trips, 0).findViewById(button).performClick();
		waitUntil(() -> status.equals(((TextView) row(trips, 0).findViewById(R.id.txvResStatus)).getText().toString()));
	}

	/** Black car stops; packet job 5012 accepted and driven to passenger on board, then its detail opened from its row. */
	JobDetailActivity packetJobOnBoard(boolean withStop) throws Exception
	{
		// the stop, where the job has one, is the one job 5011 has
		serveData(s -> s.replaceFirst("(?s)(<dispatchStatus>140</dispatchStatus>.*?<updateHandlingMethod>)0", "$11")
			.replaceFirst("(?s)(<dispatchStatus>150</dispatchStatus>.*?<updateHandlingMethod>)0", "$11")
			.replaceFirst("(?s)(<ResNo>5012</ResNo>.*?)<Stops />", withStop ? "$1" + s.replaceFirst("(?s).*?(<Stops>.*?</Stops>).*", "$1") : "$0"));
		PacketDetailActivity packet = acceptedPacket();
		ListView trips = (ListView) packet.findViewById(R.id.lstvTrips);
		moveTrip(trips, R.id.btnJobSummaryUpdateButton1, "Job Accepted");
		moveTrip(trips, R.id.btnJobSummaryUpdateButton1, "En Route");
		moveTrip(trips, R.id.btnJobSummaryUpdateButton1, "On Location");
		moveTrip(trips, R.id.btnJobSummaryUpdateButton1, "Passenger On Board");
		// the row's stop button only points on ("Stop..." takes no tap): the tap opens the job's detail
		Button rowStop = (Button) row(trips, 0).findViewById(R.id.btnJobSummaryUpdateButton2);
		assertEquals("Stop...", rowStop.getText().toString());
		assertFalse(rowStop.isClickable());
		shadowOf(trips).performItemClick(0);
		return open(JobDetailActivity.class, waitForStarted(packet));
	}

	/** Clicks the detail's stop button and submits the stop-begin screen it opens; returns that screen, finished. */
	static JobDetailStopBeginActivity beginStop(JobDetailActivity detail)
	{
		Button stop = (Button) detail.findViewById(R.id.btnStatus2);
		assertEquals("At Stop", stop.getText().toString());
		stop.performClick();
		Intent request = waitForStarted(detail);
		JobDetailStopBeginActivity begin = open(JobDetailStopBeginActivity.class, request);
		assertEquals("Res# 5012", ((TextView) begin.findViewById(R.id.txvStopBeginResNo)).getText().toString());
		begin.findViewById(R.id.btnSubmit).performClick();
		waitUntil(begin::isFinishing);
		shadowOf(detail).receiveResult(request, shadowOf(begin).getResultCode(), shadowOf(begin).getResultIntent());
		return begin;
	}

	@Test
	public void packetJobBeginsAndEndsAStop() throws Exception
	{
		JobDetailActivity detail = packetJobOnBoard(true);
		beginStop(detail);
		TextView status = (TextView) detail.findViewById(R.id.txvJobStatus);
		assertEquals("At Stop", status.getText().toString());
		Button done = (Button) detail.findViewById(R.id.btnStatus1);
		assertEquals("Stop Completed", done.getText().toString());
		done.performClick();
		waitUntil(() -> "Stop Completed".equals(status.getText().toString()));
		Job job = General.session.SelectedJobDetail.JobDetail;
		assertEquals("5012", job.ResNo);
		assertTrue(job.Stops.get(0).LocationStartTime != null && job.Stops.get(0).LocationEndtime != null);
	}

	@Test
	public void stopBeginOfAJobWithoutAStopShowsTheRefusal() throws Exception
	{
		JobDetailActivity detail = packetJobOnBoard(false);
		beginStop(detail);
		assertEquals("Res# 5012 has no stop to begin.", waitForMessage());
		assertEquals("Passenger On Board", ((TextView) detail.findViewById(R.id.txvJobStatus)).getText().toString());
	}
}
