/*
 * Drives the app's real screens under Robolectric to check how a ride ends: the ride-over screen
 * and its drop-off choices, the signature, the ride pricing and the payment screen, plus the
 * validation messages on each. Each test may first rewrite the served data with serveData and then
 * build a job through a fixed order of calls: signIn, openJob, then moveTo for each status in
 * turn. Screens started for a result are opened with startedForResult, and their outcome goes back
 * to the caller with returnResult, so each step runs the real result handling. General.session
 * holds the selected job and other state that the screens share. Assertions read the service again
 * through serverJob and serverKept, so they check what was actually submitted and not only what
 * the screen shows.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;

/** Ride over, new and edited drop-off, signature, ride pricing, payment, name sign. */
public class RideOverAndPricingTest extends AppTestBase
{
	/** Provider code and sign-in through their screens, as a driver starts the app. */
	static void signIn(String driverId, String pin)
	{
		// The provider code screen comes first, because the login screen is built from the intent
		// that this screen starts after the code is checked.
		ProviderCodeActivity provider = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) provider.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		provider.findViewById(R.id.btnCheckProviderCode).performClick();
		// The one-argument waitForStarted from the base class returns the intent that the provider
		// screen started, so login opens with the same extras the app passes on.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(provider)).setup().get();
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		// the driver has allowed the app the device's location
		shadowOf(login.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The location permissions are granted before this click, so sign-in runs with location
		// already allowed.
		login.findViewById(R.id.btnLogin).performClick();
		// signed in once it opens the messages
		waitForStarted(login, MessageActivity.class);
	}

	/** Waits for the activity to start one of that type (passing over others started before) and returns its intent. */
	static Intent waitForStarted(Activity activity, Class<? extends Activity> type)
	{
		// A one-element array lets the lambda store the intent it polled, since a lambda cannot
		// assign a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes each intent from the queue as it reads it, so intents for
		// other activity types are dropped while waiting and are not seen by later calls.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null
				&& next[0].getComponent().getClassName().equals(type.getName()));
		// The matching intent is returned so the caller can build the started activity with the
		// same extras.
		return next[0];
	}

	/** Whether an activity of that type has been started (the started ones are passed over). */
	static boolean startedSoFar(Activity activity, Class<? extends Activity> type)
	{
		// This drains the whole queue of started intents, so a later waitForStarted only sees
		// activities started after this call.
		boolean found = false;
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
		{
			// found is OR-ed rather than returned at once, so the loop keeps going and empties the
			// queue even after a match.
			found |= next.getComponent() != null && next.getComponent().getClassName().equals(type.getName());
		}
		return found;
	}

	/** The job's detail fetched and its screen opened, as the jobs list does on a tap. */
	static JobDetailActivity openJob(String resNo) throws Exception
	{
		// The intent below carries only the JobType extra, so the job itself goes into the session
		// first, fetched from the service.
		General.session.SelectedJobDetail = General.GetJobDetail(resNo, 1, 0);
		// setup runs the whole create, start and resume sequence, so the screen's buttons and
		// status text are ready to use when this returns.
		return Robolectric.buildActivity(JobDetailActivity.class, new Intent().putExtra("JobType", 1)).setup().get();
	}

	/** Clicks the detail's button for that next status and waits for the job to reach it. */
	static void moveTo(JobDetailActivity detail, int status)
	{
		// The wanted status can sit behind any of the four status buttons; each button's tag holds
		// the DispatchStatusConfig that it moves to.
		for (int id : new int[] { R.id.btnStatus1, R.id.btnStatus2, R.id.btnStatus3, R.id.btnStatus4 })
		{
			View button = detail.findViewById(id);
			// Hidden buttons are skipped even if their tag matches, since the driver could not tap
			// them.
			if (button.getVisibility() == View.VISIBLE && ((DispatchStatusConfig) button.getTag()).dispatchStatus == status)
			{
				// The long description is taken before the click, so the wait can check that the
				// screen's status text changed to that label and not only the session value.
				String shown = ((DispatchStatusConfig) button.getTag()).longDescription;
				button.performClick();
				// For 180 the click opens the odometer dialog or the ride-over screen instead, and
				// the job reaches 180 only after the ride-over screen submits, as the tests check
				// later; waiting here would never end.
				if (status != 180)
				{
					waitUntil(() -> General.session.SelectedJobDetail.JobDetail.DispatchStatus == status
							&& shown.equals(((TextView) detail.findViewById(R.id.txvJobStatus)).getText().toString()));
				}
				return;
			}
		}
		// Fails the test when no visible button leads to that status, rather than silently leaving
		// the job where it was.
		throw new AssertionError("no button for status " + status);
	}

	/** The job of driver 101 on board, its detail screen open. */
	static JobDetailActivity jobOnBoard() throws Exception
	{
		signIn("101", "1234");
		JobDetailActivity detail = openJob("5001");
		// Statuses are taken one step at a time in this order, since each click only offers the
		// buttons for the next steps; the job ends at 130, the status the tests treat as on board.
		for (int status : new int[] { 115, 120, 130 })
		{
			moveTo(detail, status);
		}
		return detail;
	}

	/** Starts the activity that the given one started for a result. */
	static <T extends Activity> T startedForResult(Activity from, Class<T> type, ShadowActivity.IntentForResult[] request)
	{
		// The request goes into the caller's array, because returnResult later needs its intent to
		// route the result back to the caller.
		waitUntil(() -> (request[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		// Checks that the started activity is of the expected type before it is built, so a wrong
		// screen fails here with a clear message.
		assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request[0].intent).setup().get();
	}

	/** Hands the finished activity's result back to the one that started it. */
	static void returnResult(Activity from, ShadowActivity.IntentForResult request, Activity finished)
	{
		// Hands back the code and data that the finished activity set, so the caller's
		// onActivityResult runs as it would on a device.
		shadowOf(from).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static GetRidePricingDetailResult serverJob(String resNo) throws Exception
	{
		// Reads the job again from the service instead of the session, so assertions see what was
		// submitted.
		return General.GetJobDetail(resNo, 1, 0);
	}

	@Test
	public void rideOverCompletesTheRideWithTheOdometerReading() throws Exception
	{
		// (?s) lets .*? run across lines, and $1 keeps everything up to the tag; only the first
		// promptForOdometer after the 180 status is turned from false to true.
		serveData(s -> s.replaceFirst("(?s)(<dispatchStatus>180</dispatchStatus>.*?<promptForOdometer>)false", "$1true"));
		JobDetailActivity detail = jobOnBoard();
		moveTo(detail, 180);
		// The odometer prompt is the latest dialog opened by the click to status 180.
		Dialog odometer = ShadowDialog.getLatestDialog();
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("48213");
		// On OK with a reading, the ride-over screen is started for a result, and the reading is
		// checked below as PreviousMileage 48213.
		odometer.findViewById(R.id.button_dialog_ok).performClick();

		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);
		// Ticking the box opens the new ZIP field, which must be filled before submit, as
		// rideOverAsksForAnOdometerReadingAndANewZip shows.
		rideOver.findViewById(R.id.chkChangeDropoffZipCode).performClick();
		((EditText) rideOver.findViewById(R.id.txeNewDropOffZipCode)).setText("10044");
		rideOver.findViewById(R.id.btnSubmit).performClick();
		waitUntil(rideOver::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rideOver).getResultCode());
		assertEquals(48213, General.session.PreviousMileage);

		// The job detail finishes only once the ride-over result reaches it, so this check must
		// follow returnResult.
		returnResult(detail, request[0], rideOver);
		assertTrue(detail.isFinishing());
		GetRidePricingDetailResult job = serverJob("5001");
		assertEquals(180, job.JobDetail.DispatchStatus);
		assertEquals("10044", job.JobDetail.Dropoff.ZipCode);
	}

	/** Picks the airport of that code from the airport list that the screen opened. */
	static void pickAirport(Activity from, String code)
	{
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		// The airport list is built from the intent the screen started for a result, so the picked
		// row goes back to that screen.
		AirportListActivity list = startedForResult(from, AirportListActivity.class, request);
		ListView rows = (ListView) list.findViewById(R.id.lstvAirports);
		// Every row whose IATA code matches gets a click; the loop does not stop at the first
		// match.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
		{
			if (((Airport) rows.getAdapter().getItem(i)).airportCodeIATA.equals(code))
			{
				rows.performItemClick(null, i, i);
			}
		}
		// The list's result goes back to the screen that opened it, which shows the picked
		// airport, as the later assertions check.
		returnResult(from, request[0], list);
	}

	@Test
	public void newDropoffPickedAtRideOverIsSentWithTheRideComplete() throws Exception
	{
		// With this option set to 1, the ride-over screen offers the new drop-off location box
		// used below.
		serveData(s -> s.replace("<rideOverDropoffLocationOption>0<", "<rideOverDropoffLocationOption>1<"));
		JobDetailActivity detail = jobOnBoard();
		// the airports as the location service loads them after sign-in
		General.ProcessAirportData();
		moveTo(detail, 180);
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);

		rideOver.findViewById(R.id.chkChangeDropoffLocation).performClick();
		ShadowActivity.IntentForResult[] locationRequest = new ShadowActivity.IntentForResult[1];
		JobDetailsRideOverNewDropoffLocationActivity location = startedForResult(rideOver, JobDetailsRideOverNewDropoffLocationActivity.class, locationRequest);
		((TabHost) location.findViewById(R.id.tabHost)).setCurrentTab(1);
		location.findViewById(R.id.llAirportRow).performClick();
		pickAirport(location, "BVX");
		// The picked airport is shown as its code and name joined by " - ".
		assertEquals("BVX - Bayview Regional", ((TextView) location.findViewById(R.id.tvAirport)).getText().toString());
		location.findViewById(R.id.btnSave).performClick();
		// no position of the vehicle is known: the driver confirms the new drop-off
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// The location screen finishes right after the Yes, so its result can be returned without
		// waiting.
		assertTrue(location.isFinishing());
		returnResult(rideOver, locationRequest[0], location);
		assertEquals("BVX - Bayview Regional", ((TextView) rideOver.findViewById(R.id.txeNewDropOffLocation)).getText().toString());

		rideOver.findViewById(R.id.btnSubmit).performClick();
		waitUntil(rideOver::isFinishing);
		GetRidePricingDetailResult job = serverJob("5001");
		assertEquals(180, job.JobDetail.DispatchStatus);
		// The drop-off sent with the ride complete has JobLocationType 1, with the airport code in
		// DispatchZoneCode.
		assertEquals(1, job.JobDetail.Dropoff.JobLocationType);
		assertEquals("BVX", job.JobDetail.Dropoff.DispatchZoneCode);
	}

	@Test
	public void asDirectedRideTakesTheVehiclesPositionAsDropoff() throws Exception
	{
		// Two edits: the as-directed option is switched on, and the first JobLocationType after
		// LocationIndex 99 becomes 3, which the detail then shows with the as-directed title.
		serveData(s -> s.replace("<rideOverAsDirectedDropoffOption>0<", "<rideOverAsDirectedDropoffOption>1<")
				.replaceFirst("(?s)(<LocationIndex>99</LocationIndex>.*?<JobLocationType>)0<", "$13<"));
		JobDetailActivity detail = jobOnBoard();
		assertEquals(detail.getString(R.string.title_new_ride_as_directed), ((TextView) detail.findViewById(R.id.txvDropoff)).getText().toString());
		// the device's last fix, as the location service keeps it
		Location fix = new Location("fused");
		fix.setLatitude(40.7128);
		fix.setLongitude(-74.006);
		// The fix goes straight into the session before the ride over, so the as-directed screen
		// can show it at once.
		General.session.currentLocation = fix;
		moveTo(detail, 180);
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);

		ShadowActivity.IntentForResult[] locationRequest = new ShadowActivity.IntentForResult[1];
		JobDetailsRideOverNewDropoffLocationForAsDirectedActivity here = startedForResult(rideOver,
				JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class, locationRequest);
		// Use-location is enabled only once a position is known, so the test waits for it before
		// reading the text.
		waitUntil(() -> here.findViewById(R.id.btnUseLocation).isEnabled());
		// Coordinates are shown with five decimals: 40.7128 becomes 40.71280 and -74.006 becomes
		// -74.00600.
		assertEquals("40.71280, -74.00600", ((TextView) here.findViewById(R.id.txvCurrentLocation)).getText().toString());
		here.findViewById(R.id.btnUseLocation).performClick();
		returnResult(rideOver, locationRequest[0], here);

		// the ride over goes on by itself with the location returned
		waitUntil(rideOver::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(rideOver).getResultCode());
		GetRidePricingDetailResult job = serverJob("5001");
		assertEquals(180, job.JobDetail.DispatchStatus);
		// The position returned this way is saved with JobLocationType 0 and the fix's
		// coordinates, not as an as-directed drop-off.
		assertEquals(0, job.JobDetail.Dropoff.JobLocationType);
		assertEquals(40.7128, job.JobDetail.Dropoff.Coordinate.Latitude, 1e-6);
	}

	@Test
	public void signatureAfterRideOverIsSubmitted() throws Exception
	{
		// Turns on both the ride-complete pricing option and the service acknowledgement display,
		// after which the submit below opens the signature screen.
		serveData(s -> s.replace("<setRideCompletePricingOption>0<", "<setRideCompletePricingOption>1<")
				.replaceFirst("<ServiceAckDisplayOption>0<", "<ServiceAckDisplayOption>1<"));
		JobDetailActivity detail = jobOnBoard();
		moveTo(detail, 180);
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);
		rideOver.findViewById(R.id.btnSubmit).performClick();
		Intent next = waitForStarted(rideOver, ServiceAckAndSignatureActivity.class);

		ServiceAckAndSignatureActivity ack = Robolectric.buildActivity(ServiceAckAndSignatureActivity.class, next).setup().get();
		// The signer name comes filled in from the job, and the total shown is the job's 99.50.
		assertEquals("Dana Whitfield", ((EditText) ack.findViewById(R.id.txeSignerName)).getText().toString());
		assertTrue(((TextView) ack.findViewById(R.id.txvServiceAckTotal)).getText().toString().contains("$99.50"));
		// the passenger signs with a finger stroke
		View pad = ((ViewGroup) ack.findViewById(R.id.flSignature)).getChildAt(0);
		// Down, move and up make one stroke from (10,10) to (60,40), so the pad holds a drawing
		// when submit is pressed.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 40, 0));
		ack.findViewById(R.id.btnSubmit).performClick();
		waitUntil(ack::isFinishing);
		assertTrue(serverJob("5001").JobDetail.SignatureSubmitted);
		// the service has the signer's name and the signature's image
		assertEquals("Dana Whitfield", serverKept("5001", "SignerName"));
		// More than 100 characters shows that real image data was kept, not an empty value.
		assertTrue(serverKept("5001", "SignatureImage").length() > 100);
	}

	/** What the stand-in service keeps of a job beside its details (a child of that tag of the job's element). */
	static String serverKept(String resNo, String tag)
	{
		// Reads the document from ZonesAndBookInTest.serverData; the tag may occur under several
		// jobs, so each match is checked by its parent's ResNo.
		org.w3c.dom.NodeList kept = ZonesAndBookInTest.serverData().getElementsByTagName(tag);
		for (int i = 0; i < kept.getLength(); i++)
			if (((org.w3c.dom.Element) kept.item(i).getParentNode()).getElementsByTagName("ResNo").item(0).getTextContent().equals(resNo))
				return kept.item(i).getTextContent();
		// null means no element of that tag belongs to the job, so a caller comparing strings sees
		// a mismatch rather than an error.
		return null;
	}

	@Test
	public void editedDropoffFromPlacesIsSentWithUpdateJobLocation() throws Exception
	{
		signIn("101", "1234");
		JobDetailActivity detail = openJob("5001");
		detail.findViewById(R.id.btnEditDropoff).performClick();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailsEditDropoffLocationActivity edit = startedForResult(detail, JobDetailsEditDropoffLocationActivity.class, request);
		// The edit screen opens with the job's current drop-off, here the street Airport Road.
		assertEquals("Airport Road", ((EditText) edit.findViewById(R.id.txeStreet)).getText().toString());

		AutoCompleteTextView places = (AutoCompleteTextView) edit.findViewById(R.id.etPlacesAddress);
		places.setText("Grand");
		// Suggestions load asynchronously, so the test waits for the single match for Grand before
		// reading it.
		waitUntil(() -> places.getAdapter().getCount() == 1);
		assertEquals("Grand Hotel, 250 Grand Avenue, Harbor City, HC 10002, US", places.getAdapter().getItem(0));
		// the driver taps the suggestion in the drop-down list
		ListView dropDown = new ListView(edit);
		dropDown.setAdapter(places.getAdapter());
		// The listener is called directly, with a ListView carrying the field's adapter as its
		// parent, in the way a tap on the first drop-down row would reach it.
		places.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
		// Choosing a suggestion splits the address into the fields: street Grand Avenue, building
		// 250 and ZIP 10002.
		waitUntil(() -> ((EditText) edit.findViewById(R.id.txeStreet)).getText().toString().equals("Grand Avenue"));
		assertEquals("250", ((EditText) edit.findViewById(R.id.txeBuilding)).getText().toString());
		assertEquals("10002", ((EditText) edit.findViewById(R.id.txeZipCode)).getText().toString());

		// the device geocoder does not resolve the address: No keeps the old drop-off and the screen
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("The address may not be valid. Use it anyway?", waitForMessage());
		// No leaves the screen open and sends nothing, so the service still has Airport Road.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_no).performClick();
		assertFalse(edit.isFinishing());
		assertEquals("Airport Road", serverJob("5001").JobDetail.Dropoff.StreetName);

		// A second save asks the same question; Yes now sends the address and ends the screen.
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("The address may not be valid. Use it anyway?", waitForMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		returnResult(detail, request[0], edit);
		// The detail updates its drop-off text only after the edit result comes back.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.txvDropoff)).getText().toString().contains("Grand Avenue"));
		GetRidePricingDetailResult job = serverJob("5001");
		assertEquals("Grand Avenue", job.JobDetail.Dropoff.StreetName);
		assertEquals("10002", job.JobDetail.Dropoff.ZipCode);
	}

	/** Types the digits one by one into a money field, as the keyboard does. */
	static void typeDigits(EditText field, String digits)
	{
		// The field is cleared first, so the typed digits do not add to the old amount.
		field.setText("");
		for (char digit : digits.toCharArray())
		{
			// Appending one character at a time fires the field's text watcher once per digit,
			// which reformats the money value; setText would send the whole string in one change.
			field.getText().append(digit);
		}
	}

	/** Ride over with the pricing asked for; returns the pricing screen that the job detail opens. */
	static UpdateRidePricingActivity rideOverToPricing(JobDetailActivity detail, ShadowActivity.IntentForResult[] pricingRequest)
	{
		// This helper expects a job on board with no odometer prompt, so moving to 180 opens the
		// ride-over screen directly.
		moveTo(detail, 180);
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);
		// Ticking pricing makes the ride-over result carry JobDetailUpdateRidePriceAfterSubmit,
		// which makes the job detail open the pricing screen once the result is returned.
		rideOver.findViewById(R.id.chkPricing).performClick();
		rideOver.findViewById(R.id.btnSubmit).performClick();
		waitUntil(rideOver::isFinishing);
		assertTrue(shadowOf(rideOver).getResultIntent().getBooleanExtra("JobDetailUpdateRidePriceAfterSubmit", false));
		returnResult(detail, request[0], rideOver);
		// The caller's array receives the pricing request, so the caller can later return the
		// pricing result to the job detail.
		return startedForResult(detail, UpdateRidePricingActivity.class, pricingRequest);
	}

	@Test
	public void ridePricingEditedWithMoneyFieldsIsReviewedAndSigned() throws Exception
	{
		// money fields read each typed digit as cents
		serveData(s -> s.replace("<moneyFieldInputTypingOption>0<", "<moneyFieldInputTypingOption>1<"));
		JobDetailActivity detail = jobOnBoard();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		UpdateRidePricingActivity pricing = rideOverToPricing(detail, request);
		EditText baseCharge = (EditText) pricing.findViewById(R.id.txeBaseCharge);
		// The base charge loads after the screen opens, so the test waits for 85.00 before
		// editing.
		waitUntil(() -> baseCharge.getText().toString().equals("85.00"));
		typeDigits((EditText) pricing.findViewById(R.id.txeTolls), "1250");
		typeDigits((EditText) pricing.findViewById(R.id.txeParking), "500");
		assertEquals("12.50", ((EditText) pricing.findViewById(R.id.txeTolls)).getText().toString());
		pricing.findViewById(R.id.btnSubmit).performClick();
		waitUntil(pricing::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pricing).getResultCode());
		// Submitting stores the new total with the service before the pricing screen finishes.
		assertEquals(109.0, serverJob("5001").ridePricingDetail.InvoiceTotal, 0.001);

		returnResult(detail, request[0], pricing);
		// The job detail opens the review after the pricing result comes back, and the review's
		// Next then goes on to the signature screen.
		Intent review = waitForStarted(detail, ReviewRidePricingActivity.class);
		ReviewRidePricingActivity reviewed = Robolectric.buildActivity(ReviewRidePricingActivity.class, review).setup().get();
		assertEquals(reviewed.getString(R.string.text_review_total, "$109.00"), ((TextView) reviewed.findViewById(R.id.txvReviewTotal)).getText().toString());
		reviewed.findViewById(R.id.btnNext).performClick();
		waitForStarted(reviewed, ServiceAckAndSignatureActivity.class);
	}

	@Test
	public void customPricingFieldsOfFlowSevenAreSubmitted() throws Exception
	{
		// Switches the pricing flow to 7 and inserts a CustomPricingFields list of three entries
		// after ResNo 5001, so the pricing screen shows one list row per entry.
		serveData(s -> s.replace("<PricingFlowMethod>0<", "<PricingFlowMethod>7<")
				.replaceFirst("<ResNo>5001</ResNo>\\s*<VoucherNo />", "<ResNo>5001</ResNo><CustomPricingFields>140,360e,230</CustomPricingFields><VoucherNo />"));
		JobDetailActivity detail = jobOnBoard();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		UpdateRidePricingActivity pricing = rideOverToPricing(detail, request);
		ListView fields = (ListView) pricing.findViewById(R.id.lstvCustomPricing);
		assertEquals(View.VISIBLE, fields.getVisibility());
		assertEquals(3, fields.getAdapter().getCount());
		// populateItems lays out the list's rows, so getChildAt can reach their views.
		shadowOf(fields).populateItems();
		View tolls = fields.getChildAt(1);
		// The first row's value field is hidden; the second row, edited below, is the one that
		// sets TollsBilled.
		assertEquals(View.GONE, fields.getChildAt(0).findViewById(R.id.txeValue).getVisibility());
		((EditText) tolls.findViewById(R.id.txeValue)).setText("20.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		waitUntil(pricing::isFinishing);
		GetRidePricingDetailResult job = serverJob("5001");
		assertEquals(20.0, job.ridePricingDetail.TollsBilled, 0.001);
		// The total is 111.50, which is the job's 99.50 with tolls raised from 8.00 to 20.00.
		assertEquals(111.5, job.ridePricingDetail.InvoiceTotal, 0.001);
	}

	@Test
	public void customPricingAboveTheWarningIsSubmittedOnYes() throws Exception
	{
		serveData(s -> s.replace("<PricingFlowMethod>0<", "<PricingFlowMethod>7<")
				.replaceFirst("<ResNo>5001</ResNo>\\s*<VoucherNo />", "<ResNo>5001</ResNo><CustomPricingFields>140,360e,230</CustomPricingFields><VoucherNo />"));
		JobDetailActivity detail = jobOnBoard();
		UpdateRidePricingActivity pricing = rideOverToPricing(detail, new ShadowActivity.IntentForResult[1]);
		ListView fields = (ListView) pricing.findViewById(R.id.lstvCustomPricing);
		shadowOf(fields).populateItems();
		((EditText) fields.getChildAt(1).findViewById(R.id.txeValue)).setText("600.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		// 600.00 is above the $500 warning, so a question is shown and nothing is sent until the
		// driver answers Yes.
		assertTrue(waitForMessage().endsWith("greater than $500. Are you sure you want to submit?"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		waitUntil(pricing::isFinishing);
		assertEquals(600.0, serverJob("5001").ridePricingDetail.TollsBilled, 0.001);
	}

	/** The payment screen of job 5001 on board, its payment methods loaded. */
	static RideOverPaymentOptions openPayment(JobDetailActivity detail)
	{
		// The payment screen is built from the intent that the button starts.
		detail.findViewById(R.id.btnPayment).performClick();
		RideOverPaymentOptions payment = Robolectric.buildActivity(RideOverPaymentOptions.class,
				waitForStarted(detail, RideOverPaymentOptions.class)).setup().get();
		ListView methods = (ListView) payment.findViewById(R.id.lstvPaymentMethods);
		// The two payment methods load asynchronously; the rows are laid out only after both are
		// present.
		waitUntil(() -> methods.getAdapter() != null && methods.getAdapter().getCount() == 2);
		shadowOf(methods).populateItems();
		return payment;
	}

	/** Taps the payment method of that code. */
	static void pickPaymentMethod(RideOverPaymentOptions payment, String code)
	{
		ListView methods = (ListView) payment.findViewById(R.id.lstvPaymentMethods);
		for (int i = 0; i < methods.getAdapter().getCount(); i++)
		{
			if (((EnterNewRidePaymentMethod) methods.getAdapter().getItem(i)).BackofficePaymentMethodCode.equals(code))
			{
				// The row's laid-out view is passed to the click, so openPayment's populateItems
				// must run first.
				methods.performItemClick(methods.getChildAt(i), i, i);
			}
		}
	}

	/** Picks month and year in the expiry date dialog and confirms. */
	static void pickExpiry(RideOverPaymentOptions payment, int month, int year)
	{
		payment.findViewById(R.id.llExpDate).performClick();
		// The expiry picker opens as an AlertDialog, so its positive button is reached through
		// getButton.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.npYear)).setValue(year);
		((NumberPicker) dialog.findViewById(R.id.npMonth)).setValue(month);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button, so the expiry text
		// or error message is ready to read afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cardTypedInIsSubmittedForPayment() throws Exception
	{
		JobDetailActivity detail = jobOnBoard();
		RideOverPaymentOptions payment = openPayment(detail);
		// The amount shown is the job's 99.50, the same total the signature screen shows.
		assertEquals("Amount $99.50", ((TextView) payment.findViewById(R.id.tvAmount)).getText().toString());
		pickPaymentMethod(payment, "CC");
		// Picking CC shows the card fields, with the holder name filled in from the passenger.
		assertEquals(View.VISIBLE, payment.findViewById(R.id.llNewRideCreditCardInfo).getVisibility());
		assertEquals("Dana Whitfield", ((EditText) payment.findViewById(R.id.etHolderName)).getText().toString());
		((EditText) payment.findViewById(R.id.etCardData)).setText("4111111111111111");
		((EditText) payment.findViewById(R.id.etCardSecurityCodeData)).setText("123");
		// Two years ahead keeps the expiry valid on any run date; month 8 shows as Aug.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
		pickExpiry(payment, 8, year);
		assertEquals("Aug " + year, ((TextView) payment.findViewById(R.id.tvExpDateData)).getText().toString());

		payment.findViewById(R.id.btnSave).performClick();
		waitForStarted(payment, ServiceAckAndSignatureActivity.class);
		GetRidePricingDetailResult job = serverJob("5001");
		assertTrue(job.JobDetail.CreditCardSwiped);
		// Only the last four digits of the card number are stored on the job.
		assertEquals("1111", job.JobDetail.CreditCardNumberEnding);
		// Month and year are kept as separate values, so they are joined here to compare with the
		// picked date.
		assertEquals("8/" + year, serverKept("5001", "CreditCardExpMonth") + "/" + serverKept("5001", "CreditCardExpYear"));
		assertEquals("Dana Whitfield", serverKept("5001", "CreditCardHolderName"));
		assertEquals("123", serverKept("5001", "CreditCardSecurityCode"));
	}

	@Test
	public void nameSignShowsThePickedPassengerWithTheCompany() throws Exception
	{
		// Name sign logo method 2 together with the override company adds Acme Industries, and
		// sign-in then lists two companies in General.nameSignCompany.
		serveData(s -> s.replace("<NameSignLogoMethod>0<", "<NameSignLogoMethod>2<")
				.replaceFirst("<NameSignOverride>false</NameSignOverride>",
						"<NameSignOverride><CompanyId>2</CompanyId><CompanyName>Acme Industries</CompanyName></NameSignOverride>"));
		signIn("101", "1234");
		assertEquals(2, General.nameSignCompany.size());
		NameSignActivity nameSign = Robolectric.buildActivity(NameSignActivity.class).setup().get();
		nameSign.findViewById(R.id.btnSelectPassenger).performClick();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		NameSignPassengerNameListActivity passengers = startedForResult(nameSign, NameSignPassengerNameListActivity.class, request);
		ListView rows = (ListView) passengers.findViewById(R.id.lstvPassengers);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Tapping the only passenger ends the list screen with that passenger as its result.
		rows.performItemClick(null, 0, 0);
		waitUntil(passengers::isFinishing);
		returnResult(nameSign, request[0], passengers);
		// The name sign shows the passenger returned, along with the company.
		assertEquals("Dana Whitfield", ((TextView) nameSign.findViewById(R.id.txvNameSign)).getText().toString());
		assertEquals("Acme Industries", ((TextView) nameSign.findViewById(R.id.txvNameSignCompany)).getText().toString());
	}

	// ----- rules and error paths -----

	@Test
	public void rideOverAsksForAnOdometerReadingAndANewZip() throws Exception
	{
		// The same rewrite as in rideOverCompletesTheRideWithTheOdometerReading, so the odometer
		// prompt appears when moving to 180.
		serveData(s -> s.replaceFirst("(?s)(<dispatchStatus>180</dispatchStatus>.*?<promptForOdometer>)false", "$1true"));
		JobDetailActivity detail = jobOnBoard();
		moveTo(detail, 180);
		Dialog odometer = ShadowDialog.getLatestDialog();
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("");
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		// An empty reading gives the odometer message, and startedSoFar confirms that the
		// ride-over screen was never started.
		assertEquals(detail.getString(R.string.dialog_odometer_message), waitForMessage());
		assertTrue(!startedSoFar(detail, JobDetailRideOverActivity.class));

		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("1200");
		// The same dialog is used again with 1200, and this time the ride-over screen opens.
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailRideOverActivity rideOver = startedForResult(detail, JobDetailRideOverActivity.class, request);
		rideOver.findViewById(R.id.chkChangeDropoffZipCode).performClick();
		// The ZIP box is ticked but its field is empty, so submit stops with a message.
		rideOver.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter Zip Code.", waitForMessage());
		// The job stays at 130 because no ride complete was sent.
		assertEquals(130, serverJob("5001").JobDetail.DispatchStatus);
	}

	@Test
	public void pricingAboveTheMaximumIsRefusedAndAboveTheWarningAsked() throws Exception
	{
		JobDetailActivity detail = jobOnBoard();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		UpdateRidePricingActivity pricing = rideOverToPricing(detail, request);
		EditText tolls = (EditText) pricing.findViewById(R.id.txeTolls);
		// The default tolls of 8.00 load asynchronously, so the test waits before editing.
		waitUntil(() -> tolls.getText().toString().equals("8.00"));
		tolls.setText("2500.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		// 2500.00 is above the $2000 maximum and is refused outright, with no option to send.
		assertEquals("Cannot enter a value greater than $2000. Please adjust the pricing and try again.", waitForMessage());

		tolls.setText("600.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Tolls charges are greater than $500. Are you sure you want to submit?", waitForMessage());
		// While the warning question is open the service still has 8.00; only Yes sends the
		// 600.00.
		assertEquals(8.0, serverJob("5001").ridePricingDetail.TollsBilled, 0.001);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		waitUntil(pricing::isFinishing);
		assertEquals(600.0, serverJob("5001").ridePricingDetail.TollsBilled, 0.001);
	}

	@Test
	public void cardDetailsAreCheckedBeforeTheyAreSent() throws Exception
	{
		JobDetailActivity detail = jobOnBoard();
		RideOverPaymentOptions payment = openPayment(detail);
		pickPaymentMethod(payment, "CC");
		payment.findViewById(R.id.btnSave).performClick();
		// The checks run in order: card number present, then number valid, then holder name, and
		// each failure shows its own message.
		assertEquals("Please enter Credit Card Number.", waitForMessage());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) payment.findViewById(R.id.etCardData)).setText("4111111111111112");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Credit Card Number is not valid.", waitForMessage());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) payment.findViewById(R.id.etCardData)).setText("4111111111111111");
		((EditText) payment.findViewById(R.id.etHolderName)).setText(" ");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Name on Card.", waitForMessage());

		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so passing it as a 1-based month picks last month; in May
		// it is 4, which is April. It is skipped in January, where it would be 0.
		if (now.get(Calendar.MONTH) > 0)
		{
			// a month already gone this year is no expiry date
			String shown = ((TextView) payment.findViewById(R.id.tvExpDateData)).getText().toString();
			pickExpiry(payment, now.get(Calendar.MONTH), now.get(Calendar.YEAR));
			assertEquals(payment.getString(R.string.invalid_date), waitForMessage());
			// A refused date leaves the expiry text as it was.
			assertEquals(shown, ((TextView) payment.findViewById(R.id.tvExpDateData)).getText().toString());
		}
		// None of the refused attempts sent the card to the service.
		assertTrue(!serverJob("5001").JobDetail.CreditCardSwiped);
	}

	@Test
	public void accountPaymentNeedsNoCardAndSubmitOptionTwoClosesTheScreen() throws Exception
	{
		// With submit option 2 a save closes the payment screen instead of going on to the
		// signature screen.
		serveData(s -> s.replace("<CreditCardSubmitOption>0<", "<CreditCardSubmitOption>2<"));
		JobDetailActivity detail = jobOnBoard();
		RideOverPaymentOptions payment = openPayment(detail);
		pickPaymentMethod(payment, "ACCT");
		// The account method hides the card fields, so no card details are asked for.
		assertEquals(View.GONE, payment.findViewById(R.id.llNewRideCreditCardInfo).getVisibility());
		payment.findViewById(R.id.btnSave).performClick();
		waitUntil(payment::isFinishing);
		assertTrue(!startedSoFar(payment, ServiceAckAndSignatureActivity.class));
		// This checks the session's job, which the save marks as paid, rather than the service.
		assertTrue(General.session.SelectedJobDetail.JobDetail.CreditCardSwiped);
	}

	@Test
	public void signatureIsRequiredBeforeSubmit() throws Exception
	{
		signIn("101", "1234");
		// The signature screen is built without an intent and reads the job from the session, so
		// the session is set first.
		General.session.SelectedJobDetail = serverJob("5001");
		ServiceAckAndSignatureActivity ack = Robolectric.buildActivity(ServiceAckAndSignatureActivity.class).setup().get();
		View pad = ((ViewGroup) ack.findViewById(R.id.flSignature)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		// Clear wipes the stroke just drawn, so submit sees an empty pad.
		ack.findViewById(R.id.btnClear).performClick();
		ack.findViewById(R.id.btnSubmit).performClick();
		assertEquals(ack.getString(R.string.alert_signature_required), waitForMessage());
		assertTrue(!ack.isFinishing());
		// The service still has no signature for the job.
		assertTrue(!serverJob("5001").JobDetail.SignatureSubmitted);
	}

	@Test
	public void editedDropoffNeedsCityAndState() throws Exception
	{
		signIn("101", "1234");
		JobDetailActivity detail = openJob("5001");
		detail.findViewById(R.id.btnEditDropoff).performClick();
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		JobDetailsEditDropoffLocationActivity edit = startedForResult(detail, JobDetailsEditDropoffLocationActivity.class, request);
		((EditText) edit.findViewById(R.id.txeCity)).setText("");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter City.", waitForMessage());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) edit.findViewById(R.id.txeCity)).setText("Harbor City");
		((EditText) edit.findViewById(R.id.txeState)).setText("");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter State.", waitForMessage());
		assertTrue(!edit.isFinishing());
		// The service still has the old State HC, since nothing was sent.
		assertEquals("HC", serverJob("5001").JobDetail.Dropoff.State);
	}

	/** The payment screen of job 5001 on board, with the card reader in the headset jack ready for a swipe. */
	static RideOverPaymentOptions openPaymentWithReader(JobDetailActivity detail)
	{
		// the reader sits in the headset jack, and the app may record from it
		((AudioManager) detail.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		// Recording is allowed before the payment screen opens, because the reader is started when
		// the screen sets up.
		shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		RideOverPaymentOptions payment = openPayment(detail);
		// Swipe Ready shows that the reader was found in the headset jack and is listening.
		waitUntil(() -> ((TextView) payment.findViewById(R.id.tvReaderStatus)).getText().toString().equals("Swipe Ready"));
		return payment;
	}

	@Test
	public void cardReaderInTheHeadsetJackWaitsForASwipe() throws Exception
	{
		JobDetailActivity detail = jobOnBoard();
		RideOverPaymentOptions payment = openPaymentWithReader(detail);
		TextView status = (TextView) payment.findViewById(R.id.tvReaderStatus);

		((AudioManager) detail.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(false);
		// The unplug broadcast with state 0 sets the reader status to Detached.
		payment.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		waitUntil(() -> status.getText().toString().equals("Detached"));
	}

	@Test
	public void swipedCompanyCardIsSubmittedWithItsExpiryAfterTheDriverComesBack() throws Exception
	{
		// the provider lets the driver change the payment method
		serveData(s -> s.replace("<PaymentMethodChangeOnSignatureOption>0<", "<PaymentMethodChangeOnSignatureOption>1<"));
		JobDetailActivity detail = jobOnBoard();
		RideOverPaymentOptions payment = openPaymentWithReader(detail);
		pickPaymentMethod(payment, "CC");
		// the driver leaves the app and comes back to the screen
		Instrumentation app = InstrumentationRegistry.getInstrumentation();
		// Stop, restart and start run the screen's lifecycle as if the driver left and came back,
		// before the swipe arrives.
		app.callActivityOnStop(payment);
		app.callActivityOnRestart(payment);
		app.callActivityOnStart(payment);
		// a company card: its track's name has no "/"
		payment.onReceiveMsgCardData((byte) 0, "%B4111111111111111^ACME CORP^3008?".getBytes());
		assertEquals("ACME CORP", ((EditText) payment.findViewById(R.id.etHolderName)).getText().toString());
		assertEquals("Aug 2030", ((TextView) payment.findViewById(R.id.tvExpDateData)).getText().toString());

		// Saving sends the swiped card's expiry as month 8 and year 2030, checked below.
		payment.findViewById(R.id.btnSave).performClick();
		waitForStarted(payment, ServiceAckAndSignatureActivity.class);
		assertEquals("8/2030", serverKept("5001", "CreditCardExpMonth") + "/" + serverKept("5001", "CreditCardExpYear"));
		assertEquals("CC", serverJob("5001").JobDetail.BackofficePaymentMethodCode);
	}
}
