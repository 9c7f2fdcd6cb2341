/*
 * Drives the app's start and sign-in screens under Robolectric as a driver would, by building
 * activities, filling fields and clicking buttons, then checking the next started intent, the
 * shown dialog or toast, and the static General state. Most tests go through openSignIn, which
 * checks the provider code HARBOR and builds the sign-in screen from the intent that check starts.
 * enterSignIn then fills the driver id and PIN and taps sign-in. Tests that must get past sign-in
 * run the auto-bookin service through openMessages, which keeps its controller in the service
 * field so the @After method can destroy it. Server replies are varied per test by handing
 * serveData a function that rewrites the served XML text before the screens start.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.GetCustomJobOfferTextResult;

/** Start, provider code, saved providers, sign-in, PIN reset, sign-off and auto logout. */
public class StartAndSignInTest extends AppTestBase
{
	/**
	 * Runs before every test, so each sign-in finds both fine and coarse location already granted
	 * to the application.
	 */
	@Before
	public void grantLocation()
	{
		// the driver allows location when the sign-in asks for it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** The service that a test ran, stopped at the end when the test did not sign off. */
	ServiceController<ServiceAutoBookin> service;

	/**
	 * The service is destroyed only when a test built one and ServiceAutoBookin.getInstance()
	 * still returns an instance, so a service that a sign-off already ended is not destroyed a
	 * second time.
	 */
	@After
	public void stopService()
	{
		if (service != null && ServiceAutoBookin.getInstance() != null)
		{
			service.destroy();
		}
	}

	@Test
	public void launcherHandsOnToProviderCode() throws Exception
	{
		// as a user starts the app: the launcher activity that the manifest names
		android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
		// The launcher is taken from the package manager instead of being named, so the test
		// follows whichever activity the manifest marks as the launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends android.app.Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class);
		android.app.Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Advancing the main looper by SPLASH_MILLIS runs the hand-on that the splash screen
		// schedules after that delay, before the started intent is read.
		ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ProviderCodeActivity.class.getName(), next.getComponent().getClassName());
		ProviderCodeActivity providerCode = Robolectric.buildActivity(ProviderCodeActivity.class, next).setup().get();
		assertEquals(android.view.View.VISIBLE, providerCode.findViewById(R.id.txeProviderCode).getVisibility());
	}

	@Test
	public void restartAfterCrashSaysSoAndFlagsTheNextGpsReport()
	{
		// Cleared first, so the assertion below passes only if starting with the crash extra sets
		// the flag again.
		General.blSendAppCrashedMessageWithNextGPS = false;
		// the intent MyExceptionHandler schedules
		Intent restart = new Intent(RuntimeEnvironment.getApplication(), ProviderCodeActivity.class).putExtra("crash", true);
		Robolectric.buildActivity(ProviderCodeActivity.class, restart).setup();
		assertEquals("App restarted after crash", ShadowToast.getTextOfLatestToast());
		assertTrue(General.blSendAppCrashedMessageWithNextGPS);
	}

	@Test
	public void knownProviderCodeLeadsToSignIn()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) activity.findViewById(R.id.txeProviderCode)).setText("harbor");
		((Button) activity.findViewById(R.id.btnCheckProviderCode)).performClick();
		// The provider-code check answers asynchronously, so the started intent is waited for
		// instead of being read at once.
		Intent next = waitForStarted(activity);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The code typed in lower case is saved upper-cased ("harbor" becomes HARBOR), and
		// ProviderCodeAll keeps the code and the provider's name joined by a semicolon.
		assertEquals("HARBOR", General.GetFromDevice("ProviderCode"));
		assertEquals("HARBOR;Harbor City Cars", General.GetFromDevice("ProviderCodeAll"));
	}

	@Test
	public void unknownProviderCodeShowsRefusal()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) activity.findViewById(R.id.txeProviderCode)).setText("NOSUCH");
		((Button) activity.findViewById(R.id.btnCheckProviderCode)).performClick();
		// The refusal only has to contain the typed code, so its other wording can change without
		// breaking this check.
		assertTrue(waitForMessage().contains("NOSUCH"));
	}

	@Test
	public void emptyProviderCodeShowsRequiredMessage()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((Button) activity.findViewById(R.id.btnCheckProviderCode)).performClick();
		assertEquals(activity.getString(R.string.alert_provider_code_required), waitForMessage());
		// An empty code must not hand on to any screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void savedProvidersListAddAndPickOneToSignInWith() throws Exception
	{
		// Inserts a second provider, BAYSIDEC with login method 1, right after the opening
		// <standin> tag of the served data, so that adding it to the saved list can succeed.
		serveData(xml -> xml.replace("<standin>", "<standin>\n<provider code=\"BAYSIDEC\" driverNetUrl=\"https://driver.fleetserver.example/DriverNet/DriverNetService.asmx\">"
				+ "<ProviderInfo><ProviderName>Bayside Cabs</ProviderName><LoginMethodOption>1</LoginMethodOption></ProviderInfo></provider>"));
		LoginActivity login = openSignIn();
		login.findViewById(R.id.btnProvider).performClick();
		Intent toList = waitForStarted(login);
		ProviderListActivity list = Robolectric.buildActivity(ProviderListActivity.class, toList).setup().get();
		ListView rows = list.findViewById(R.id.lstvProviders);
		// The adapter is set once the saved providers have loaded, and its single row is the
		// HARBOR code that openSignIn saved.
		waitUntil(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());

		list.findViewById(R.id.btnAdd).performClick();
		Intent toAdd = waitForStarted(list);
		ProviderAddActivity add = Robolectric.buildActivity(ProviderAddActivity.class, toAdd).setup().get();
		// the letters of the code are checked and kept, without the separator
		((EditText) add.findViewById(R.id.txeProviderCode)).setText("bayside-c");
		// The typed bayside-c is kept as BAYSIDEC, which matches the provider inserted above, so
		// the add is accepted and the screen finishes.
		add.findViewById(R.id.btnDone).performClick();
		waitUntil(add::isFinishing);
		// Robolectric does not pass results between activities built apart, so the add screen's
		// result code is handed to the list by hand, and the list then reloads to two rows.
		shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		waitUntil(() -> rows.getAdapter().getCount() == 2);
		// Saved providers are joined by a colon, each one as code;name, with the new entry last.
		assertEquals("HARBOR;Harbor City Cars:BAYSIDEC;Bayside Cabs", General.GetFromDevice("ProviderCodeAll"));

		// rows are sorted by name: Bayside Cabs (just added, selected), then Harbor City Cars
		View harbor = rows.getAdapter().getView(1, null, rows);
		assertEquals("HARBOR", ((TextView) harbor.findViewById(R.id.txvProviderCode)).getText().toString());
		// Selecting the HARBOR row, at index 1, moves the choice away from the just-added BAYSIDEC
		// row that was selected.
		harbor.findViewById(R.id.rbtnProvider).performClick();
		list.findViewById(R.id.btnDone).performClick();
		waitUntil(list::isFinishing);
		// Passing RESULT_OK back makes the sign-in screen take the chosen provider and show its
		// name in the heading.
		shadowOf(login).receiveResult(toList, Activity.RESULT_OK, null);
		assertEquals("Harbor City Cars", ((TextView) login.findViewById(R.id.txvHeading)).getText().toString());

		// Signing in after switching back to HARBOR must still reach the messages screen.
		enterSignIn(login, "102", "2345");
		assertEquals(MessageActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}

	@Test
	public void signInLoadsTheSessionAndGoesOnAsTheProviderSays()
	{
		// A fresh result object is set first, so the later wait for ResultCode 999 sees text that
		// this sign-in loaded and not text left over from an earlier test.
		General.customJobOfferText = new GetCustomJobOfferTextResult();
		LoginActivity login = openSignIn();
		enterSignIn(login, "102", "2345");
		// HARBOR has no ready-to-work option and shows the messages tab: the messages screen opens
		Intent next = waitForStarted(login);
		assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
		// Sign-in finishes its own screen once it has handed on.
		assertTrue(login.isFinishing());
		assertTrue(General.IsLoggedIn);
		assertEquals("102", General.session.getDriverAuthInput().DriverId);
		// 60 seconds is the job offer timeout as the provider serves it.
		assertEquals(60, General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds);
		// driver 102 is on the AIRPORT queue
		assertEquals("AIRPORT", General.session.currentBookInZone);
		waitUntil(() -> General.customJobOfferText.ResultCode == 999);
		assertEquals("New job offer", General.customJobOfferText.JobOfferActualPromptShort);
		// Sign-in also starts ServiceAutoBookin. Robolectric only records that start and does not
		// run the service.
		assertEquals(ServiceAutoBookin.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void signInGoesOnToZonesAndJobsWhereTheProviderUsesReadyToWork() throws Exception
	{
		// Turning ready-to-work on and hiding the messages tab in the served XML changes which
		// screens sign-in opens.
		serveData(xml -> xml.replace("<ReadyToWorkOption>0<", "<ReadyToWorkOption>1<").replace("<HideMessagesTab>false<", "<HideMessagesTab>true<"));
		LoginActivity login = openSignIn();
		enterSignIn(login, "101", "1234");
		// Robolectric hands the started screens back latest first: with the messages tab hidden,
		// the jobs screen comes last instead of the messages screen
		assertEquals(JobsActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		assertEquals(JobsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ZonesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// No further start may be recorded, so sign-in opened nothing besides the zones and jobs
		// screens.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPinShowsTheServicesRefusal()
	{
		LoginActivity login = openSignIn();
		enterSignIn(login, "101", "9999");
		// The service's own refusal text is shown as it comes.
		assertEquals("Invalid Driver ID or PIN.", waitForMessage());
		assertFalse(General.IsLoggedIn);
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyDriverIdOrPinIsAskedForBeforeAnyCall()
	{
		LoginActivity login = openSignIn();
		enterSignIn(login, "101", "");
		assertEquals(login.getString(R.string.login_validation_error), waitForMessage());
		// The first dialog is dismissed so that the second check reads the dialog shown by the
		// second attempt.
		ShadowDialog.getLatestDialog().dismiss();
		enterSignIn(login, "", "1234");
		assertEquals(login.getString(R.string.login_validation_error), waitForMessage());
		// Neither attempt may hand on to another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void showAndHidePin()
	{
		LoginActivity login = openSignIn();
		EditText pin = login.findViewById(R.id.txePassword);
		View showHide = login.findViewById(R.id.btnShowHidePassword);
		// The button toggles: the first tap shows the PIN as plain text and the second tap masks
		// it again.
		showHide.performClick();
		assertTrue(pin.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		showHide.performClick();
		assertTrue(pin.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void pinResetIsRequestedForTheDriver()
	{
		LoginActivity login = openSignIn();
		((EditText) login.findViewById(R.id.txeDriverId)).setText("101");
		View reset = login.findViewById(R.id.btnResetPin);
		// The reset button must be visible for HARBOR before it can be tapped.
		assertEquals(View.VISIBLE, reset.getVisibility());
		reset.performClick();
		// A reset first asks for confirmation, and the Yes button of that dialog sends the
		// request.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// The reply names the address that the reset went to, as served for driver 101.
		assertEquals("Your pin was successfully reset.\n\nA response was sent to this email address:\nalex.morgan@harborcitycars.example",
				waitForMessage());
	}

	@Test
	public void pinResetOfAnUnknownDriverShowsTheRefusal()
	{
		LoginActivity login = openSignIn();
		((EditText) login.findViewById(R.id.txeDriverId)).setText("999");
		login.findViewById(R.id.btnResetPin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// An unknown driver gets the server's refusal, which names the id.
		assertEquals("Driver ID 999 is not known.", waitForMessage());
	}

	@Test
	public void signOffFromTheBottomMenuClearsTheSession()
	{
		MessageActivity messages = signInToMessages();
		// Home on the bottom menu opens a dialog whose sign-off-and-exit button ends the session
		// and returns to the provider-code screen.
		messages.findViewById(R.id.btnBottomHome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSignOffNExit).performClick();
		assertEquals(ProviderCodeActivity.class.getName(), waitForStarted(messages).getComponent().getClassName());
		assertSignedOut();
	}

	@Test
	public void signInWithVehicleAndMileageThenLogoutWithMileage() throws Exception
	{
		// Login method option 2 makes the sign-in screen ask for the vehicle number and the
		// odometer reading.
		serveData(xml -> xml.replace("<LoginMethodOption>1</LoginMethodOption>", "<LoginMethodOption>2</LoginMethodOption>"));
		LoginActivity login = openSignIn();
		assertEquals(View.VISIBLE, login.findViewById(R.id.etVehicleNumber).getVisibility());
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("17");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("12000");
		enterSignIn(login, "101", "1234");
		MessageActivity messages = openMessages(login);
		// The odometer reading given at sign-in becomes the session's previous mileage, and the
		// sign-off reading is later checked against it.
		assertEquals(12000, General.session.PreviousMileage);

		messages.findViewById(R.id.btnBottomHome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSignOffNExit).performClick();
		// With login method 2, sign-off opens a further dialog for the closing mileage before it
		// signs out.
		Dialog mileage = ShadowDialog.getLatestDialog();
		((EditText) mileage.findViewById(R.id.etMileage)).setText("12040");
		// 12040 is above the 12000 given at sign-in, so the reading is accepted.
		mileage.findViewById(R.id.btnSubmit).performClick();
		assertEquals(ProviderCodeActivity.class.getName(), waitForStarted(messages).getComponent().getClassName());
		assertSignedOut();
	}

	@Test
	public void vehicleNumberAndMileageAreAskedForWhereTheProviderWantsThem() throws Exception
	{
		serveData(xml -> xml.replace("<LoginMethodOption>1</LoginMethodOption>", "<LoginMethodOption>2</LoginMethodOption>"));
		LoginActivity login = openSignIn();
		enterSignIn(login, "102", "2345");
		// The checks run in order: the vehicle number is asked for first, and the mileage only
		// once the vehicle number is filled.
		assertEquals(login.getString(R.string.Login_Msg_PleaseEnterVehicleNumber), waitForMessage());
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("22");
		enterSignIn(login, "102", "2345");
		assertEquals(login.getString(R.string.Login_Msg_PleaseEnterMileage), waitForMessage());
		// Both refused attempts leave the driver on the sign-in screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void autoLogoutWarnsAfterTheIdleMinutesThenLogsOut() throws Exception
	{
		// An idle maximum of 1 minute makes the warning due after 60 seconds of looper time.
		serveData(xml -> xml.replace("<sessionIdleMaximumMinutes>0<", "<sessionIdleMaximumMinutes>1<"));
		MessageActivity messages = signInToMessages();

		// Idling the main looper for 60 seconds runs the idle timer's delayed post.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Intent toWarning = waitForStarted(messages);
		assertEquals(PopupAutoLogoutWarningActivity.class.getName(), toWarning.getComponent().getClassName());
		PopupAutoLogoutWarningActivity warning = Robolectric.buildActivity(PopupAutoLogoutWarningActivity.class, toWarning).setup().get();
		assertEquals("You have been idle. Still working?",
				((TextView) warning.findViewById(R.id.txvAutoLogoutWarningText)).getText().toString());

		// no answer within the countdown
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// After a second 60 seconds without an answer, the warning screen signs out by itself and
		// starts the provider-code screen.
		Intent next = waitForStarted(warning);
		assertEquals(ProviderCodeActivity.class.getName(), next.getComponent().getClassName());
		assertSignedOut();
		// the provider-code screen checks the saved code again and the sign-in screen tells why
		ProviderCodeActivity providerCode = Robolectric.buildActivity(ProviderCodeActivity.class, next).setup().get();
		// The intent that the provider-code screen starts after its recheck is the sign-in screen,
		// and building that screen shows the inactivity dialog.
		Robolectric.buildActivity(LoginActivity.class, waitForStarted(providerCode)).setup();
		assertEquals("Logged Out Due To Inactivity",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_title)).getText().toString());
	}

	@Test
	public void stillWorkingKeepsTheSessionAndRestartsTheIdleCountdown() throws Exception
	{
		serveData(xml -> xml.replace("<sessionIdleMaximumMinutes>0<", "<sessionIdleMaximumMinutes>1<"));
		MessageActivity messages = signInToMessages();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		PopupAutoLogoutWarningActivity warning = Robolectric.buildActivity(PopupAutoLogoutWarningActivity.class, waitForStarted(messages)).setup().get();
		// Still working closes the warning and leaves the session signed in.
		warning.findViewById(R.id.btnStillWorking).performClick();
		assertTrue(warning.isFinishing());
		assertTrue(General.IsLoggedIn);
		assertEquals("101", General.session.getDriverAuthInput().DriverId);

		// the full idle period runs again before the next warning
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		// At 59 seconds no warning is due yet, and one more second reaches the full minute. This
		// shows that the countdown restarted when the driver answered, not from the first warning.
		assertNull(shadowOf(messages).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(PopupAutoLogoutWarningActivity.class.getName(), waitForStarted(messages).getComponent().getClassName());
	}

	/** Signs in with vehicle 17 at 12000 miles and taps sign-off, which asks for the mileage. */
	MessageActivity signInWithMileageAndSignOff() throws Exception
	{
		// Shared setup for the two mileage tests. It returns while the mileage dialog is showing,
		// with 12000 as the previous reading.
		serveData(xml -> xml.replace("<LoginMethodOption>1</LoginMethodOption>", "<LoginMethodOption>2</LoginMethodOption>"));
		LoginActivity login = openSignIn();
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("17");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("12000");
		enterSignIn(login, "101", "1234");
		MessageActivity messages = openMessages(login);
		messages.findViewById(R.id.btnBottomHome).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSignOffNExit).performClick();
		return messages;
	}

	@Test
	public void signOffWithThePrefilledMileageSignsOut() throws Exception
	{
		MessageActivity messages = signInWithMileageAndSignOff();
		// the field starts with the previous reading, submitted as it is
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
		// Submitting the prefilled 12000 equals the previous reading and is accepted.
		assertEquals(ProviderCodeActivity.class.getName(), waitForStarted(messages).getComponent().getClassName());
		assertSignedOut();
	}

	@Test
	public void signOffMileageBelowThePreviousReadingIsRefused() throws Exception
	{
		signInWithMileageAndSignOff();
		Dialog mileage = ShadowDialog.getLatestDialog();
		((EditText) mileage.findViewById(R.id.etMileage)).setText("11000");
		// 11000 is below the 12000 given at sign-in.
		mileage.findViewById(R.id.btnSubmit).performClick();
		assertEquals("New mileage (11000) cannot be less than the previous reading (12000).", waitForMessage());
		// The dialog stays open and the session stays signed in, so the driver can correct the
		// reading.
		assertTrue(mileage.isShowing());
		assertTrue(General.IsLoggedIn);
	}

	@Test
	public void providerAddRefusesACodeOfFewerThanEightLetters()
	{
		// openSignIn runs only for what it leaves behind, such as the saved HARBOR provider, and
		// its screen is not used.
		openSignIn();
		ProviderAddActivity add = Robolectric.setupActivity(ProviderAddActivity.class);
		((EditText) add.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		add.findViewById(R.id.btnDone).performClick();
		// HARBOR has six letters, two short of the eight that the add screen demands.
		assertTrue(waitForMessage().startsWith("Provider Code must be 8 letters"));
		assertFalse(add.isFinishing());
	}

	@Test
	public void appUpdateIsOfferedOnlyForANewerServerVersion()
	{
		LoginActivity login = openSignIn();
		// versions are compared part by part: 1.10 is newer than 1.9
		assertTrue(login.compare("1.10", "1.9") < 0);
		assertTrue(login.compare("1.9", "1.10") > 0);
	}

	/** Checks the provider code HARBOR and opens the sign-in screen that the check starts. */
	private static LoginActivity openSignIn()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) activity.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		activity.findViewById(R.id.btnCheckProviderCode).performClick();
		// Robolectric records started activities without running them, so the sign-in screen is
		// built from the recorded intent.
		return Robolectric.buildActivity(LoginActivity.class, waitForStarted(activity)).setup().get();
	}

	/**
	 * Sets both fields and clicks sign-in. Blank strings pass through unchanged, which the
	 * validation tests rely on.
	 */
	private static void enterSignIn(LoginActivity login, String sDriverId, String sPin)
	{
		((EditText) login.findViewById(R.id.txeDriverId)).setText(sDriverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(sPin);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/**
	 * Signs driver 101 in (not booked in, so no job offer comes) and opens the messages screen that
	 * the sign-in goes on to.
	 */
	private MessageActivity signInToMessages()
	{
		LoginActivity login = openSignIn();
		enterSignIn(login, "101", "1234");
		return openMessages(login);
	}

	/**
	 * Runs the service that the sign-in started (Robolectric runs services only when asked), lets
	 * screens bind to it, and opens the messages screen that the sign-in goes on to.
	 */
	private MessageActivity openMessages(LoginActivity login)
	{
		Intent next = waitForStarted(login);
		// The service intent is read from the application's shadow, where sign-in's service start
		// was recorded.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The controller is kept in the service field so that stopService can destroy it after the
		// test. Only create is run here, with no start command.
		service = Robolectric.buildService(ServiceAutoBookin.class, intent).create();
		// Registering the binder from onBind for the service's component lets the messages
		// screen's bindService connect to this very instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
		// The messages screen is built last, so it binds after the binder has been registered.
		return Robolectric.buildActivity(MessageActivity.class, next).setup().get();
	}

	/**
	 * A signed-out state means not logged in, no driver auth input, an empty saved password, and
	 * no session provider code saved on the device.
	 */
	private static void assertSignedOut()
	{
		assertFalse(General.IsLoggedIn);
		assertNull(General.session.driverAuthInput);
		assertEquals("", General.session.loginPassword);
		assertEquals("", General.GetFromDevice("Session_ProviderCode"));
	}
}
