/*
 * Drives the driver app's job screens end to end under Robolectric: each test signs a driver in
 * through the provider-code and login screens, then clicks views and builds every next screen
 * itself from the intent the previous one recorded. Robolectric records started activities without
 * launching them, so waitForActivity, position, openDetail and returnResult are what carry control
 * from screen to screen and hand results back by hand. Shared state lives in General's static
 * fields and its session; clearJobLists resets the job lists before each test. Tests that need
 * other server data call serveData before signIn, so the changed data is in place when the app
 * first loads it.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

/** Jobs list, job offers and ETA, job detail and its statuses, job on the map, feedback, new ride. */
public class JobsTest extends AppTestBase
{
	@Before
	public void clearJobLists()
	{
		// These lists are static and outlive a test, so without this a list loaded by one test
		// could satisfy another test's waits before its own load arrives.
		General.myCurrentJobs = null;
		General.myCompletedJobs = null;
		General.myArchivedJobs = null;
		General.myFutureJobs = null;
		General.myJobsChanged = 0;
	}

	/** Signs in through the provider-code and sign-in screens; returns the screen the sign-in opens. */
	static Intent signIn(String driverId, String pin)
	{
		// the driver allows location when the sign-in asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// setupActivity runs the full create, start and resume, so the provider-code screen's
		// views exist before its text is set.
		ProviderCodeActivity provider = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) provider.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		provider.findViewById(R.id.btnCheckProviderCode).performClick();
		// The intent that the provider-code screen recorded is used to build the login screen,
		// since nothing launches it otherwise.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(provider)).setup().get();
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		login.findViewById(R.id.btnLogin).performClick();
		// Only the intent is returned, not a built screen; callers that need the jobs list build
		// their own with openJobs.
		return waitForStarted(login);
	}

	/**
	 * Kept so that stopService can destroy it after the test; it stays null in tests that never
	 * call startService.
	 */
	private ServiceController<ServiceAutoBookin> service;

	/** Runs the background service that the sign-in starts (offer polling and the like). */
	void startService()
	{
		// getNextStartedService takes the oldest recorded service start; if sign-in started none,
		// the null intent makes getComponent throw and the test fails there.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServiceAutoBookin.class.getName(), intent.getComponent().getClassName());
		// Only create is run on the service, with no start command delivered, unlike the signIn of
		// MessagesTest.
		service = Robolectric.buildService(ServiceAutoBookin.class, intent).create();
	}

	@After
	public void stopService()
	{
		// Tests that never started the service leave the field null, and there is nothing to
		// destroy.
		if (service != null)
			service.destroy();
	}

	/** Waits until the app starts a screen of that class (passing over others) and returns its intent. */
	static Intent waitForActivity(Class<?> screen)
	{
		// A one-element array, because the lambda cannot assign a captured local but can store
		// into an array.
		Intent[] started = new Intent[1];
		// Each poll takes one recorded intent and drops it when its class does not match. For
		// example, if sign-in recorded JobsActivity and then NewJobOfferActivity, waiting for the
		// offer discards the jobs intent, and a later wait for JobsActivity would not see it.
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
			&& started[0].getComponent().getClassName().equals(screen.getName()));
		return started[0];
	}

	static JobsActivity openJobs()
	{
		// The session serves as the context, so signIn must already have run; setup brings the
		// screen to resumed, which starts its load.
		return Robolectric.buildActivity(JobsActivity.class, new Intent(General.session, JobsActivity.class)).setup().get();
	}

	/** The texts of every row of a list, as the list shows them. */
	static String rows(ListView list)
	{
		StringBuilder sb = new StringBuilder();
		// The adapter is read again on every pass because a load may replace it. A null adapter
		// gives an empty string, and each row is rendered afresh, with no view to reuse.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			texts(list.getAdapter().getView(i, null, list), sb);
		return sb.toString();
	}

	static String texts(View view, StringBuilder sb)
	{
		// Only visible text views count, so hidden fields cannot produce a match; buttons are text
		// views too, so their labels are part of the text. Each text ends with a newline.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			sb.append(((TextView) view).getText()).append('\n');
		// Depth first through view groups. The return value is everything in the builder so far,
		// so to get the text of a single row a caller passes a fresh builder.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), sb);
		return sb.toString();
	}

	@Test
	public void jobsListShowsCurrentCompletedArchivedAndFutureJobs()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		ListView list = jobs.findViewById(R.id.lstvJobs);
		// Waits for the first load before the adapter is captured; otherwise the refresh check
		// below could compare against an empty list.
		waitUntil(() -> rows(list).contains("5001"));
		// a refresh asks only for the changes since the load
		ListAdapter loaded = list.getAdapter();
		jobs.findViewById(R.id.btnRefresh).performClick();
		// The refresh counts as done once the list holds a different adapter object; the
		// comparison is by identity, not by content.
		waitUntil(() -> list.getAdapter() != loaded);
		assertTrue(rows(list).contains("5001"));
		// completed, archived and future jobs each on their own tab
		TabHost tabs = jobs.findViewById(R.id.tabHost);
		// Index 0 is never read because the loop starts at tab 1; tabs 1, 2 and 3 expect 5003,
		// 5004 and 5002.
		String[] tabJobs = { "5001", "5003", "5004", "5002" };
		for (int tab = 1; tab < 4; tab++)
		{
			tabs.setCurrentTab(tab);
			String job = tabJobs[tab];
			waitUntil(() -> rows(list).contains(job));
			// The current job 5001 and the standby job SB-9002 must not appear on any of the other
			// three tabs.
			assertFalse(rows(list).contains("5001"));
			assertFalse(rows(list).contains("SB-9002"));
		}
		// a row opens its own job
		openDetail(list, "5002");
		// Which job the detail screen shows is read back from the session that the row tap filled.
		assertEquals("5002", General.session.SelectedJobDetail.JobDetail.ResNo);
	}

	@Test
	public void futureJobsAreMonitoredInTheBackgroundWhenTheProviderAsks() throws Exception
	{
		// the provider monitors future jobs always, every second
		serveData(s -> s.replace("<FutureJobsMonitorAlways>false<", "<FutureJobsMonitorAlways>true<")
			.replace("<FutureJobsRefreshRateSeconds>300<", "<FutureJobsRefreshRateSeconds>1<"));
		signIn("101", "1234");
		// Sign-in has not gone on to the jobs screen here, so the future jobs can only come from
		// the service's own polling.
		assertFalse(General._CurrentActivity instanceof JobsActivity);
		startService();
		// With the refresh rate set to 1 second, the service's poll fills the static list soon
		// after the service is created.
		waitUntil(() -> General.myFutureJobs != null && !General.myFutureJobs.isEmpty());
		assertEquals(1, General.myFutureJobs.size());
		assertEquals("5002", General.myFutureJobs.get(0).ResNo);
	}

	/** Signs in driver 102, who is first on the queue of the zone of open job 5010, and opens the offer screen that the polling starts. */
	NewJobOfferActivity openOffer()
	{
		signIn("102", "2345");
		startService();
		// The controller is kept in a field so that a test can run the offer screen's lifecycle to
		// its end later.
		offerScreen = Robolectric.buildActivity(NewJobOfferActivity.class, waitForActivity(NewJobOfferActivity.class)).setup();
		return offerScreen.get();
	}

	private ActivityController<NewJobOfferActivity> offerScreen;

	@Test
	public void acceptedOfferWithEtaBecomesDriversJob()
	{
		NewJobOfferActivity offer = openOffer();
		assertEquals("5010", ((TextView) offer.findViewById(R.id.txvResNo)).getText().toString());
		offer.findViewById(R.id.btnAccept).performClick();
		SubmitJobETAActivity eta = Robolectric.buildActivity(SubmitJobETAActivity.class, waitForActivity(SubmitJobETAActivity.class)).setup().get();
		((SeekBar) eta.findViewById(R.id.skbETA)).setProgress(15);
		// Submits an ETA with the seek bar at 15.
		eta.findViewById(R.id.btnSubmitNContinue).performClick();
		waitForActivity(JobDetailActivity.class);
		assertEquals("5010", General.session.SelectedJobDetail.JobDetail.ResNo);
		// Only checks that an ETA was stored, not how it is written.
		assertFalse(General.session.SelectedJobDetail.JobDetail.DriverEta.isEmpty());
	}

	/** Position of the row of the jobs list that shows the text, once the list shows it. */
	static int position(ListView list, String text)
	{
		// The wait guarantees that a matching row exists, which is what lets the unbounded loop
		// below end with a return.
		waitUntil(() -> rows(list).contains(text));
		for (int i = 0;; i++)
			if (texts(list.getAdapter().getView(i, null, list), new StringBuilder()).contains(text))
				return i;
	}

	static View row(ListView list, String text)
	{
		int i = position(list, text);
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps the row of the jobs list that shows the text and returns the job detail screen it opens. */
	JobDetailActivity openDetail(ListView list, String text)
	{
		int i = position(list, text);
		// No view is passed; the item listener gets the row as both its position and its id.
		list.performItemClick(null, i, i);
		// Kept in a field so that the stale-screen test can build a second detail screen from the
		// same intent.
		detailScreen = Robolectric.buildActivity(JobDetailActivity.class, waitForActivity(JobDetailActivity.class)).setup();
		return detailScreen.get();
	}

	private ActivityController<JobDetailActivity> detailScreen;

	@Test
	public void jobDetailMovesJobThroughStatusesUntilRideOver()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		ListView list = jobs.findViewById(R.id.lstvJobs);
		JobDetailActivity detail = openDetail(list, "5001");
		TextView status = detail.findViewById(R.id.txvJobStatus);
		assertEquals("Job Accepted", status.getText().toString());
		// Each press moves the job to the status on the button, and the button then offers the
		// status after it.
		for (String next : new String[] { "En Route", "On Location", "Passenger On Board" })
		{
			Button button = detail.findViewById(R.id.btnStatus1);
			assertEquals(next, button.getText().toString());
			button.performClick();
			// The status changes after the server replies, so the test waits rather than reading
			// it at once.
			waitUntil(() -> status.getText().toString().equals(next));
		}
		// the ride is over on the ride-over screen, which completes it (RideOverAndPricingTest)
		Button rideOver = detail.findViewById(R.id.btnStatus1);
		assertEquals("Ride Over", rideOver.getText().toString());
		rideOver.performClick();
		// Only checks that the ride-over screen is started; what happens there is tested
		// elsewhere.
		waitForActivity(JobDetailRideOverActivity.class);
	}

	@Test
	public void jobOnMapMarksPickupAndDropoffAndHandsNavigationToChosenApp()
	{
		signIn("101", "1234");
		JobDetailActivity detail = openDetail(openJobs().findViewById(R.id.lstvJobs), "5001");
		detail.findViewById(R.id.btnMap).performClick();
		JobOnMapActivity map = Robolectric.buildActivity(JobOnMapActivity.class, waitForActivity(JobOnMapActivity.class)).setup().get();
		// The markers are added after the job loads, so the test waits for at least the pickup and
		// the dropoff.
		waitUntil(() -> map.listMarkers.size() >= 2);
		Marker pickup = marker(map, "Pickup"), dropoff = marker(map, "Dropoff");
		assertEquals(40.7075, pickup.getPosition().latitude, 1e-6);
		assertEquals(-73.7781, dropoff.getPosition().longitude, 1e-6);
		// the driver chose Waze in the settings; a tap on the dropoff marker opens its info window,
		// and a tap on that window starts navigation to the dropoff
		PackageInfo waze = new PackageInfo();
		waze.packageName = "com.waze";
		// Installing a package with this name lets the app find the chosen navigation app on the
		// device.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(waze);
		General.SaveToDevice("MapNavigationLaunchOption", "1");
		// The map's click listeners are read through reflection and called directly, which is the
		// same as a tap on the marker and then on its window.
		Object googleMap = ZonesAndBookInTest.field(JobOnMapActivity.class, map, "googleMap");
		// In the Maps API, returning false lets the map carry on with its default handling of the
		// click, which opens the info window.
		assertFalse(((GoogleMap.OnMarkerClickListener) ZonesAndBookInTest.field(GoogleMap.class, googleMap, "onMarkerClickListener")).onMarkerClick(dropoff));
		((GoogleMap.OnInfoWindowClickListener) ZonesAndBookInTest.field(GoogleMap.class, googleMap, "onInfoWindowClickListener")).onInfoWindowClick(dropoff);
		// The navigation link carries the dropoff's coordinates; its longitude -73.7781 matches
		// the marker checked above.
		assertEquals("waze://?ll=40.6413,-73.7781&navigate=yes", shadowOf(map).getNextStartedActivity().getDataString());
	}

	static Marker marker(JobOnMapActivity map, String title)
	{
		for (Marker m : map.listMarkers)
			if (title.equals(m.getTitle()))
				return m;
		// A missing marker fails the test with its title in the message.
		throw new AssertionError("no marker " + title);
	}

	/** Opens the feedback screen from the detail of job 5001. */
	ViewMileageActivity openFeedback()
	{
		signIn("101", "1234");
		JobDetailActivity detail = openDetail(openJobs().findViewById(R.id.lstvJobs), "5001");
		detail.findViewById(R.id.btnFeedback).performClick();
		return Robolectric.buildActivity(ViewMileageActivity.class, waitForActivity(ViewMileageActivity.class)).setup().get();
	}

	@Test
	public void feedbackIsSent()
	{
		ViewMileageActivity feedback = openFeedback();
		// on a phone the screen takes the app's theme, not the floating popup's
		assertFalse(feedback.getWindow().isFloating());
		assertEquals("Res# 5001 - Feedback", ((TextView) feedback.findViewById(R.id.txvResNoFeedback)).getText().toString());
		((EditText) feedback.findViewById(R.id.etFeedback)).setText("Gate code 4412 did not work.");
		feedback.findViewById(R.id.btnSave).performClick();
		// The screen finishes only after the send succeeds, so the toast is read after that.
		waitUntil(feedback::isFinishing);
		assertEquals("Feedback sent successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changedRideIsNoticedAndOpensFromTheRidesChangedList()
	{
		// driver 102 takes job 5010, whose reservation has been changed since
		NewJobOfferActivity offer = openOffer();
		offer.findViewById(R.id.btnAccept).performClick();
		SubmitJobETAActivity eta = Robolectric.buildActivity(SubmitJobETAActivity.class, waitForActivity(SubmitJobETAActivity.class)).setup().get();
		eta.findViewById(R.id.btnSubmitNContinue).performClick();
		waitForActivity(JobDetailActivity.class);
		// The offer screen is taken through pause, stop and destroy before a new jobs screen
		// opens.
		offerScreen.pause().stop().destroy();
		openChangedRide("5010");
	}

	/** Picks the one changed ride from the rides-changed notice of a new jobs list; waits for its detail. */
	static void openChangedRide(String resNo)
	{
		JobsActivity jobs = openJobs();
		Button notice = jobs.findViewById(R.id.btnResChanged);
		// The notice appears only once the jobs screen has loaded and found changed rides.
		waitUntil(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("Rides Changed (1)", notice.getText().toString());
		notice.performClick();
		Intent request = waitForActivity(JobsRidesChangedActivity.class);
		JobsRidesChangedActivity changed = Robolectric.buildActivity(JobsRidesChangedActivity.class, request).setup().get();
		ListView list = changed.findViewById(R.id.lstvRidesChanged);
		// The one changed ride must be the first row, and its text must begin with its reservation
		// number.
		assertTrue(rows(list).startsWith("Res# " + resNo));
		list.performItemClick(null, 0, 0);
		// The rides-changed screen returns the picked ride as its result; the jobs screen then
		// opens its detail.
		returnResult(jobs, request, changed);
		waitForActivity(JobDetailActivity.class);
		assertEquals(resNo, General.session.SelectedJobDetail.JobDetail.ResNo);
	}

	@Test
	public void changedRideOpensFromAListThatHoldsStandbyJobs() throws Exception
	{
		// job 5001 of driver 101, whose list holds standby job SB-9002, has been changed
		serveData(s -> s.replace("<job driver=\"101\" list=\"current\">", "<job driver=\"101\" list=\"current\" changed=\"Pickup time\">"));
		signIn("101", "1234");
		openChangedRide("5001");
	}

	@Test
	public void voucherImageIsPhotographedSentAndThenShown()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		ListView list = jobs.findViewById(R.id.lstvJobs);
		// job 5001 wants a voucher image: its row's camera button opens the voucher screen
		row(list, "5001").findViewById(R.id.ivVoucherImageButton).performClick();
		JobVoucherImageActivity voucher = Robolectric.buildActivity(JobVoucherImageActivity.class, waitForActivity(JobVoucherImageActivity.class)).setup().get();
		voucher.findViewById(R.id.btnTakePhoto).performClick();
		// The voucher screen asks the camera for a result; the test takes that request to answer
		// it.
		Intent camera = shadowOf(voucher).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An ACTION_IMAGE_CAPTURE result without an output file returns a small bitmap in the data
		// extra; here it is 8 by 8 pixels.
		shadowOf(voucher).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitUntil(() -> voucher.getString(R.string.text_voucher_image_sent).equals(ShadowToast.getTextOfLatestToast()));
		// once refreshed, the row opens the voucher to view
		ListAdapter before = list.getAdapter();
		jobs.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> list.getAdapter() != before);
		row(list, "5001").findViewById(R.id.ivVoucherImageButton).performClick();
		JobVoucherImageActivity shown = Robolectric.buildActivity(JobVoucherImageActivity.class, waitForActivity(JobVoucherImageActivity.class)).setup().get();
		// Once the job has a voucher image, the screen only shows it and hides the take-photo
		// button.
		assertEquals(View.GONE, shown.findViewById(R.id.btnTakePhoto).getVisibility());
		// The image loads in the background, so the test waits for a drawable to appear.
		waitUntil(() -> ((ImageView) shown.findViewById(R.id.ivVoucherImage)).getDrawable() != null);
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	static void returnResult(Activity caller, Intent request, Activity finished)
	{
		// Waits until the finished screen has set its result and called finish, then delivers that
		// result code and intent to the caller's onActivityResult, using the same request intent.
		waitUntil(finished::isFinishing);
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void newRideReturnsItsReservationNumberToJobs()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		jobs.findViewById(R.id.btnNewRide).performClick();
		Intent newRideIntent = waitForActivity(JobNewRideActivity.class);
		JobNewRideActivity newRide = Robolectric.buildActivity(JobNewRideActivity.class, newRideIntent).setup().get();
		// the default account and its defaults (pickup address, payment method) fill the form
		waitUntil(() -> text(newRide, R.id.txvAccountNo).contains("Acme Industries") && text(newRide, R.id.txvPickUp).contains("Harbor Street"));
		((EditText) newRide.findViewById(R.id.txePassengerFName)).setText("Lee");
		((EditText) newRide.findViewById(R.id.txePassengerLName)).setText("Chan");
		newRide.findViewById(R.id.rlDropoff).performClick();
		Intent dropoffIntent = waitForActivity(JobNewRidePickupDropoffListActivity.class);
		JobNewRidePickupDropoffListActivity dropoff = Robolectric.buildActivity(JobNewRidePickupDropoffListActivity.class, dropoffIntent).setup().get();
		dropoff.findViewById(R.id.btnLandmark).performClick();
		ListView places = dropoff.findViewById(R.id.lstvPlaces);
		// Row 1 of the landmark list is expected to be the Convention Center.
		places.performItemClick(null, 1, 1);
		returnResult(newRide, dropoffIntent, dropoff);
		assertEquals("Convention Center", text(newRide, R.id.txvDropoff));
		assertEquals("Bill to account (ACCT)", text(newRide, R.id.txvPaymentMethod));
		newRide.findViewById(R.id.btnSave).performClick();
		// The new-ride screen's result goes back to the jobs screen, which shows the saved
		// message.
		returnResult(jobs, newRideIntent, newRide);
		String saved = waitForMessage();
		assertTrue(saved, saved.matches("Ride saved with Res# \\d+"));
		// For "Ride saved with Res# 6001", the index of '#' plus 2 skips the sign and the space,
		// leaving "6001".
		String resNo = saved.substring(saved.indexOf('#') + 2);
		// the jobs list picks the new ride up with its changes, and OK opens the ride
		ListView list = jobs.findViewById(R.id.lstvJobs);
		waitUntil(() -> rows(list).contains(resNo));
		// The dialog shown with the new ride is confirmed; its yes button opens the ride's detail.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		waitForActivity(JobDetailActivity.class);
		assertEquals(resNo, General.session.SelectedJobDetail.JobDetail.ResNo);
	}

	@Test
	public void newRideOnADefaultAccountWithoutDefaultsAsksForItsVehicleType() throws Exception
	{
		// replaceFirst changes only the first HasDefaults element, which belongs to the default
		// account.
		serveData(s -> s.replaceFirst("<HasDefaults>true</HasDefaults>", "<HasDefaults>false</HasDefaults>"));
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		jobs.findViewById(R.id.btnNewRide).performClick();
		JobNewRideActivity newRide = Robolectric.buildActivity(JobNewRideActivity.class, waitForActivity(JobNewRideActivity.class)).setup().get();
		waitUntil(() -> text(newRide, R.id.txvAccountNo).contains("Acme Industries"));
		// Without defaults, the form shows the vehicle-type row, which the driver must fill.
		waitUntil(() -> newRide.findViewById(R.id.rlVehicleType).getVisibility() == View.VISIBLE);
	}

	@Test
	public void newRideOnAnAccountWithAnEmptyDefaultServiceTypeTakesTheFirstListedOne() throws Exception
	{
		// Leaves the account's default service type as an empty element.
		serveData(s -> s.replaceFirst("<DefaultServiceTypeId>PTP</DefaultServiceTypeId>", "<DefaultServiceTypeId />"));
		signIn("101", "1234");
		openJobs().findViewById(R.id.btnNewRide).performClick();
		JobNewRideActivity newRide = Robolectric.buildActivity(JobNewRideActivity.class, waitForActivity(JobNewRideActivity.class)).setup().get();
		waitUntil(() -> text(newRide, R.id.txvPickUp).contains("Harbor Street"));
		// Both the label and the input's id must come from the first service type in the list.
		waitUntil(() -> text(newRide, R.id.txvServiceType).equals("Point to point") && "PTP".equals(newRide.enterNewRideInput.ServiceTypeId));
	}

	@Test
	public void newRideOnTheCashAccountStartsFromItsDefaults()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		jobs.findViewById(R.id.btnNewRide).performClick();
		Intent newRideIntent = waitForActivity(JobNewRideActivity.class);
		JobNewRideActivity newRide = Robolectric.buildActivity(JobNewRideActivity.class, newRideIntent).setup().get();
		waitUntil(() -> text(newRide, R.id.txvPickUp).contains("Harbor Street"));
		newRide.findViewById(R.id.rlAccountNo).performClick();
		Intent accountIntent = waitForActivity(JobNewRideAccountListActivity.class);
		JobNewRideAccountListActivity accounts = Robolectric.buildActivity(JobNewRideAccountListActivity.class, accountIntent).setup().get();
		((ListView) accounts.findViewById(R.id.lstvAccounts)).performItemClick(null, 2, 2);
		returnResult(newRide, accountIntent, accounts);
		waitUntil(() -> text(newRide, R.id.txvPickUp).contains("Station Plaza") && text(newRide, R.id.txvPaymentMethod).equals("Cash (CASH)"));
		assertTrue(text(newRide, R.id.txvAccountNo), text(newRide, R.id.txvAccountNo).contains("Cash customer"));
		// the pickup opens its picker on the account's default address
		newRide.findViewById(R.id.rlPickUp).performClick();
		// The picker gets the default street through the StreetName extra of its intent.
		assertEquals("Station Plaza", waitForActivity(JobNewRidePickupDropoffListActivity.class).getStringExtra("StreetName"));
	}

	// ----- rules and error paths -----

	@Test
	public void jobDetailIsParsedFromTheReplyAndOnlyForTheDriversOwnJobs() throws Exception
	{
		signIn("101", "1234");
		// Called directly, without any screen, so the parsing of the server's reply is checked
		// field by field.
		GetRidePricingDetailResult result = General.GetJobDetail("5001", 1, 0);
		assertEquals(999, result.ResultCode);
		Job job = result.JobDetail;
		assertEquals("5001", job.ResNo);
		assertEquals("Dana", job.PassengerFirstName);
		assertEquals(110, job.DispatchStatus);
		assertEquals(2, job.NumOfPassengers);
		assertNotNull(job.PickupDateTimeScheduled);
		assertNull(job.JobStartDateTime);
		// An ETA the driver has not given is parsed as an empty string, not as null, and the start
		// time stays null.
		assertEquals("", job.DriverEta);
		assertEquals(Boolean.FALSE, job.PricingIsMandatory);
		assertEquals("Harbor Street", job.Pickup.StreetName);
		assertEquals(40.7075, job.Pickup.Coordinate.Latitude, 1e-6);
		assertEquals("AIRPORT", job.Dropoff.DispatchZoneCode);
		assertEquals(0, job.Stops.size());
		assertEquals("PO-5001", job.JobCustomFields.get(0).FieldValue);
		assertEquals(99.5f, result.ridePricingDetail.InvoiceTotal, 0.001f);
		// a future job comes from its own operation
		assertEquals("5002", General.GetJobDetail("5002", 4, 0).JobDetail.ResNo);
		// a job of another driver is refused with the service's reason
		GetRidePricingDetailResult other = General.GetJobDetail("5010", 1, 0);
		// A job that belongs to another driver gives a negative result code, the server's reason
		// text and no job.
		assertEquals(-3, other.ResultCode);
		assertEquals("Res# 5010 is not one of your jobs.", other.ResultDescription);
		assertNull(other.JobDetail);
	}

	@Test
	public void offerNotAnsweredInTimeIsReportedAsTimedOut() throws Exception
	{
		NewJobOfferActivity offer = openOffer();
		// the provider gives 60 seconds to answer
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		waitUntil(offer::isFinishing);
		assertEquals("New job offer timeout.", ShadowToast.getTextOfLatestToast());
		// After the timeout, a late accept of the same offer is refused with 105.
		assertEquals(105, General.AcceptNewJobOffer("5010").ResultCode);
	}

	@Test
	public void rejectedOfferClosesAndCannotBeAcceptedAfterwards() throws Exception
	{
		NewJobOfferActivity offer = openOffer();
		offer.findViewById(R.id.btnReject).performClick();
		waitUntil(offer::isFinishing);
		GetRidePricingDetailResult late = General.AcceptNewJobOffer("5010");
		assertEquals(105, late.ResultCode);
		// The description quotes the operation and the code.
		assertEquals("JobOffer-Accept failed (105).", late.ResultDescription);
	}

	@Test
	public void etaStatusOpensTheEtaScreenWhichUpdatesTheEta()
	{
		signIn("101", "1234");
		JobDetailActivity detail = openDetail(openJobs().findViewById(R.id.lstvJobs), "5001");
		// status 110 offers its primary (115) and alternate (112) next statuses
		assertEquals("En Route", text(detail, R.id.btnStatus1));
		Button eta = detail.findViewById(R.id.btnStatus2);
		assertEquals("ETA Submitted", eta.getText().toString());
		eta.performClick();
		SubmitJobETAExtraActivityPopup popup = Robolectric.buildActivity(SubmitJobETAExtraActivityPopup.class,
			waitForActivity(SubmitJobETAExtraActivityPopup.class)).setup().get();
		assertEquals("5001", text(popup, R.id.txvResNo));
		((SeekBar) popup.findViewById(R.id.skbETA)).setProgress(20);
		popup.findViewById(R.id.btnSubmit).performClick();
		waitUntil(popup::isFinishing);
		assertEquals("Job ETA Updated.", ShadowToast.getTextOfLatestToast());
		// The popup's ETA is stored on the selected job in the session.
		assertFalse(General.session.SelectedJobDetail.JobDetail.DriverEta.isEmpty());
	}

	@Test
	public void feedbackMustHoldOneTo500Characters()
	{
		ViewMileageActivity feedback = openFeedback();
		String warning = "Feedback takes 1 to 500 characters.";
		// Saving with the box still empty brings up the warning.
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals(warning, waitForMessage());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) feedback.findViewById(R.id.etFeedback)).setText(new String(new char[501]).replace('\0', 'x'));
		// The counter shows the characters left: 500 minus 501 gives -1.
		assertEquals("-1", text(feedback, R.id.txvCounter));
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals(warning, waitForMessage());
		// After the warning, the screen stays open and nothing is sent.
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void newRideWithoutPassengerNameIsRefused()
	{
		signIn("101", "1234");
		JobsActivity jobs = openJobs();
		jobs.findViewById(R.id.btnNewRide).performClick();
		JobNewRideActivity newRide = Robolectric.buildActivity(JobNewRideActivity.class, waitForActivity(JobNewRideActivity.class)).setup().get();
		waitUntil(() -> text(newRide, R.id.txvAccountNo).contains("Acme Industries"));
		// Saving with no passenger name shows the warning, and the screen stays open.
		newRide.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Passenger First Name.", waitForMessage());
		assertFalse(newRide.isFinishing());
	}

	@Test
	public void statusTheJobCannotGoToIsRefusedWithTheServicesReason()
	{
		signIn("101", "1234");
		ListView list = openJobs().findViewById(R.id.lstvJobs);
		JobDetailActivity detail = openDetail(list, "5001");
		// a second, stale screen of the same job still offers En Route after the job moved on
		JobDetailActivity stale = Robolectric.buildActivity(JobDetailActivity.class, detailScreen.getIntent()).setup().get();
		for (String next : new String[] { "En Route", "On Location" })
		{
			detail.findViewById(R.id.btnStatus1).performClick();
			waitUntil(() -> text(detail, R.id.txvJobStatus).equals(next));
		}
		assertEquals("En Route", text(stale, R.id.btnStatus1));
		stale.findViewById(R.id.btnStatus1).performClick();
		// The job is at 120 after On Location, and the stale screen asks for 115, so the server
		// refuses and its reason is shown.
		assertEquals("Res# 5001 cannot go from status 120 to 115.", waitForMessage());
	}
}
