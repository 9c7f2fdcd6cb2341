/*
 * Drives the messages screen end to end: signIn here passes over other screens until the messages
 * screen is started, starts the background service with a start command, and registers its binder
 * so the screen's bindService reaches it. The DriverNet server's XML data is reached through
 * reflection on StandInServers; tests change it before sign-in or midway, and check both the
 * screens and those elements. runDeleteOf holds back AsyncTask background work so that deletes run
 * in a fixed order relative to layout.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServers;

/** Messages. */
public class MessagesTest extends AppTestBase
{
	/**
	 * Destroyed by stopService after each test; it stays null when signIn failed before the
	 * service started.
	 */
	ServiceController<ServiceAutoBookin> service;
	/**
	 * Kept so that a test can end the messages screen's lifecycle when the driver goes on to the
	 * jobs screen.
	 */
	ActivityController<MessageActivity> messagesScreen;

	@After
	public void stopService()
	{
		if (service != null)
		{
			service.destroy();
		}
	}

	/**
	 * Signs the driver in through the provider-code and sign-in screens, runs the service that
	 * sign-in starts (as the device would, bound to whoever binds it), and opens the messages screen
	 * that sign-in goes on to, once it shows the driver's messages.
	 */
	MessageActivity signIn(String driverId, String pin)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Background location is also granted here, unlike in the jobs tests.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_BACKGROUND_LOCATION);
		ProviderCodeActivity code = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) code.findViewById(R.id.txeProviderCode)).setText("HARBOR");
		((Button) code.findViewById(R.id.btnCheckProviderCode)).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, waitForStarted(code)).setup().get();
		((EditText) login.findViewById(R.id.txeDriverId)).setText(driverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(pin);
		((Button) login.findViewById(R.id.btnLogin)).performClick();
		Intent next = waitForStarted(login);
		// Sign-in may start other screens first; each one is passed over until the messages
		// screen's intent comes up.
		while (!next.getComponent().getClassName().equals(MessageActivity.class.getName()))
		{
			next = waitForStarted(login);
		}
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceAutoBookin.class.getName(), started.getComponent().getClassName());
		// Delivers a start command with flags 0 and start id 1, so the service's onStartCommand
		// runs as well as onCreate.
		service = Robolectric.buildService(ServiceAutoBookin.class, started).create().startCommand(0, 1);
		// Without this, the shadow application would not connect the screen's bindService for this
		// service to the service's binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceAutoBookin.class),
			new ComponentName(app, ServiceAutoBookin.class), service.get().onBind(started));
		messagesScreen = Robolectric.buildActivity(MessageActivity.class, next).setup();
		MessageActivity messages = messagesScreen.get();
		// The screen is ready once its adapter holds rows and isStartedBinding has gone false.
		waitUntil(() -> list(messages).getAdapter() != null && list(messages).getAdapter().getCount() > 0 && !messages.isStartedBinding);
		return messages;
	}

	static ListView list(MessageActivity messages)
	{
		return (ListView) messages.findViewById(R.id.lstvMessages);
	}

	static String unreadBadge(MessageActivity messages)
	{
		TextView badge = (TextView) messages.findViewById(R.id.txvNoOfUnreadMessages);
		// A hidden badge reads as "", so when no message is unread the tests compare against "".
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** The stand-in DriverNet service's data. */
	static Element serverData() throws Exception
	{
		// driverNet is a private static field, read with a null target, and its root is the live
		// element; changes to it alter what the server answers.
		Field field = StandInServers.class.getDeclaredField("driverNet");
		field.setAccessible(true);
		Object driverNet = field.get(null);
		Field root = driverNet.getClass().getDeclaredField("root");
		root.setAccessible(true);
		return (Element) root.get(driverNet);
	}

	/** The elements of the stand-in's data with that tag and driver. */
	static List<Element> serverElements(String tag, String driverId) throws Exception
	{
		List<Element> found = new ArrayList<Element>();
		NodeList all = serverData().getElementsByTagName(tag);
		for (int i = 0; i < all.getLength(); i++)
		{
			// getAttribute returns an empty string when the attribute is missing, so elements
			// without a driver attribute never match.
			if (driverId.equals(((Element) all.item(i)).getAttribute("driver")))
			{
				found.add((Element) all.item(i));
			}
		}
		return found;
	}

	static String text(Element e, String tag)
	{
		// Text of the first descendant with that tag; a missing tag makes item(0) null and the
		// call throw.
		return e.getElementsByTagName(tag).item(0).getTextContent();
	}

	static String textOf(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Long-presses the row at the position, which opens the message; returns the detail screen. */
	static MessageDetailActivity openMessage(MessageActivity messages, int position)
	{
		ListView list = list(messages);
		// The long-click listener is called directly, with no row view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
	}

	/**
	 * Does the action that deletes messages and refreshes the list beside it, and runs their background work once the
	 * screen has been laid out, all of it handed back before the screen is laid out again. The delete drops rows from
	 * the list the screen shows (the session's list, which the refresh may replace meanwhile) while it works in the
	 * background and tells the list only when done: a layout in between fails.
	 */
	static void runDeleteOf(Runnable action)
	{
		// Background tasks queue here instead of running, until runAll.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		action.run();
		// The main looper is idled first, so any layout happens before the delete changes the
		// list.
		shadowOf(Looper.getMainLooper()).idle();
		tasks.runAll();
		// Passing null restores the default executor for later tasks.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	@Test
	public void listShowsMessagesAndUnreadCount() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		assertEquals(3, list(messages).getAdapter().getCount());
		// nothing has been read on this device yet
		assertEquals("3", unreadBadge(messages));
		assertEquals(View.GONE, messages.findViewById(R.id.txvEmpty).getVisibility());
		// a personal message's row takes the provider's colour for personal messages
		ListView list = list(messages);
		View row = list.getAdapter().getView(2, null, list).findViewById(R.id.llMain);
		// The row's background must be exactly this ARGB colour.
		assertEquals(0xFFE3F2FD, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void openingMessageShowsItAndMarksItRead() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageDetailActivity detail = openMessage(messages, 2);
		assertEquals("Can you cover my 6pm pickup?", textOf(detail, R.id.txvMessageDetail));
		assertEquals("Sam (22)", textOf(detail, R.id.txvMessageFrom));
		// Opening the message lowers the unread count from 3 to 2.
		assertEquals("2", unreadBadge(messages));
		Element message3 = serverElements("DriverMessage", "101").get(2);
		// The read flag reaches the server in the background, so the element is polled.
		waitUntil(() -> "true".equals(text(message3, "isRead")));
	}

	@Test
	public void trashCanDeletesOneMessage() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		ListView list = list(messages);
		list.getAdapter().getView(2, null, list).findViewById(R.id.btnTrashCan).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 2);
		List<Element> left = serverElements("DriverMessage", "101");
		assertEquals(2, left.size());
		// Messages 1 and 2 remain, so the trash can removed the third one only.
		assertEquals("1", text(left.get(0), "MessageId"));
		assertEquals("2", text(left.get(1), "MessageId"));
	}

	@Test
	public void deleteOnMessageDetailDeletesItOnServer() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageDetailActivity detail = openMessage(messages, 2);
		detail.findViewById(R.id.btnDelete).performClick();
		// Delete finishes the detail screen at once; the messages screen does the delete when it
		// gets the result.
		assertTrue(detail.isFinishing());
		runDeleteOf(() -> shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent,
			shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent()));
		// only the server is checked: the screen refreshes its list while the delete still runs
		waitUntil(() -> serverHas("101", 2));
	}

	/**
	 * Wraps the checked exception, so this can be used inside a waitUntil lambda.
	 */
	static boolean serverHas(String driverId, int messages)
	{
		try
		{
			return serverElements("DriverMessage", driverId).size() == messages;
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Test
	public void deleteAllEmptiesTheList() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		messages.findViewById(R.id.btnDeleteAll).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The delete only runs after the confirm dialog's yes.
		confirm.findViewById(R.id.button_dialog_yes).performClick();
		waitUntil(() -> list(messages).getAdapter().getCount() == 0);
		assertTrue(serverElements("DriverMessage", "101").isEmpty());
		assertEquals("3 messages have been deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("", unreadBadge(messages));
		// With no messages, the empty text shows and the badge is hidden.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.txvEmpty).getVisibility());
	}
	/** Opens the send dialog and presses the button of the canned message's row. */
	static void pressCannedMessage(MessageActivity messages, int position)
	{
		messages.findViewById(R.id.btnSendMessage).performClick();
		ListView codes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstview);
		View row = codes.getAdapter().getView(position, null, codes);
		// The row's compose button either asks for extra input or sends the message at once.
		row.findViewById(R.id.btnSendCompose).performClick();
	}

	/** Opens the extra input screen that the canned message's Compose button asks for. */
	static MessageSendExtraInputActivity composeCannedMessage(MessageActivity messages, int position)
	{
		pressCannedMessage(messages, position);
		// The next started screen must be the extra-input screen; any other fails the assert.
		Intent compose = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageSendExtraInputActivity.class.getName(), compose.getComponent().getClassName());
		return Robolectric.buildActivity(MessageSendExtraInputActivity.class, compose).setup().get();
	}

	@Test
	public void cannedMessageGoesWithItsExtraInput() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageSendExtraInputActivity compose = composeCannedMessage(messages, 0);
		assertEquals("Running late", textOf(compose, R.id.txvExtraInputPrompt));
		((EditText) compose.findViewById(R.id.txeExtraInput)).setText("Ten minutes out");
		compose.findViewById(R.id.btnSend).performClick();
		assertTrue(compose.isFinishing());
		// The compose result is handed back to the messages screen, which sends the message.
		shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent, shadowOf(compose).getResultCode(),
			shadowOf(compose).getResultIntent());
		waitUntil(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
		Element sent = serverElements("sentMessage", "101").get(0);
		// Canned message 0 goes out with code 10 and the typed text as its body.
		assertEquals("10", sent.getAttribute("code"));
		assertEquals("Ten minutes out", sent.getTextContent());
	}
	@Test
	public void newMessagePopsUpWithItsSound() throws Exception
	{
		// the service polls for messages at the provider's refresh rate
		serverData().getElementsByTagName("messagesListRefreshRateSeconds").item(0).setTextContent("1");
		MessageActivity messages = signIn("101", "1234");
		// the driver's sound for new personal messages: the app's own message sound
		Application app = RuntimeEnvironment.getApplication();
		Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/2131492864");
		General.SaveToDevice("SettingsNewMessagesPersonal", sound.toString());
		// the device's ringer volume is up
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Without media info for this source, the shadow player cannot prepare it; this gives a
		// duration of 500 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player the app creates, so the sound can be checked below.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// a new personal message for the driver, to pop up
		Element message = (Element) serverElements("DriverMessage", "101").get(2).cloneNode(true);
		message.getElementsByTagName("MessageId").item(0).setTextContent("4");
		message.getElementsByTagName("DeliveryType").item(0).setTextContent("1");
		message.getElementsByTagName("MessageDetail").item(0).setTextContent("Come to the office, please.");
		serverData().appendChild(message);
		// the driver goes on to the jobs screen, where the service's poll finds it
		messages.findViewById(R.id.btnBottomJobs).performClick();
		Intent jobsIntent = shadowOf(messages).getNextStartedActivity();
		messagesScreen.pause().stop().destroy();
		ActivityController<JobsActivity> jobsScreen = Robolectric.buildActivity(JobsActivity.class, jobsIntent).setup();
		JobsActivity jobs = jobsScreen.get();
		// The service's poll opens the popup, which the jobs screen records as started.
		Intent popup = waitForStarted(jobs);
		// Paused as if the popup covered the jobs screen; resuming it later refreshes the badge.
		jobsScreen.pause();
		PopupMessageActivity popupScreen = Robolectric.buildActivity(PopupMessageActivity.class, popup).setup().get();
		assertEquals("Come to the office, please.", textOf(popupScreen, R.id.txvMessageDetail));
		assertEquals("Sam (22)", textOf(popupScreen, R.id.txvMessageFrom));
		// A fourth unread message raises the count to 4.
		assertEquals("4", textOf(jobs, R.id.txvNoOfUnreadMessages));
		// At least one player must have started on the chosen sound.
		assertTrue(players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED && sound.equals(shadowOf(p).getSourceUri())));
		// OK marks it read
		popupScreen.findViewById(R.id.btnOk).performClick();
		assertTrue(popupScreen.isFinishing());
		jobsScreen.resume();
		// After OK, the resumed screen counts 3 unread.
		assertEquals("3", textOf(jobs, R.id.txvNoOfUnreadMessages));
		waitUntil(() -> "true".equals(text(message, "isRead")));
	}
	@Test
	public void requiredExtraInputLeftEmptyIsRefused() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageSendExtraInputActivity compose = composeCannedMessage(messages, 2);
		assertEquals("Vehicle problem", textOf(compose, R.id.txvExtraInputPrompt));
		((EditText) compose.findViewById(R.id.txeExtraInput)).setText("   ");
		compose.findViewById(R.id.btnSend).performClick();
		assertEquals("Please enter the text of the message.", waitForMessage());
		assertFalse(compose.isFinishing());
	}

	@Test
	public void codeWithoutExtraInputIsSentAtOnceWithTheLocationOnVersion2() throws Exception
	{
		serverData().getElementsByTagName("submitCannedMessageVersion").item(0).setTextContent("2");
		MessageActivity messages = signIn("101", "1234");
		// The provider setting has to reach the session for version 2 to apply.
		assertEquals(2, General.session.getProviderSettings().messagesTabSettings.submitCannedMessageVersion);
		// Row 1's code takes no extra input, so pressing it sends at once.
		pressCannedMessage(messages, 1);
		waitUntil(() -> "Message sent.".equals(ShadowToast.getTextOfLatestToast()));
		Element sent = serverElements("sentMessage", "101").get(0);
		assertEquals("20", sent.getAttribute("code"));
		// The code goes out with an empty body.
		assertEquals("", sent.getTextContent());
	}

	@Test
	public void tappingRowTogglesReadWhichOutlastsRefreshButFleetMessagesStayOffServer() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		ListView list = list(messages);
		List<Element> onServer = serverElements("DriverMessage", "101");
		// the personal message: read, told to the server, and still read after a refresh
		list.performItemClick(null, 2, 2);
		// A tap on a row toggles its read flag; reading the personal message leaves 2 unread.
		assertEquals("2", unreadBadge(messages));
		waitUntil(() -> "true".equals(text(onServer.get(2), "isRead")));
		messages.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> !messages.isStartedBinding);
		assertEquals("2", unreadBadge(messages));
		// The read flag is still set in the session's list after the refresh.
		assertTrue(General.session.myMessages.get(2).isRead);
		// tapped again it is unread once more
		list.performItemClick(null, 2, 2);
		assertEquals("3", unreadBadge(messages));
		// the fleet message is read on the device only
		list.performItemClick(null, 1, 1);
		// Reading the fleet message changes only the device's count.
		assertEquals("2", unreadBadge(messages));
		messages.findViewById(R.id.btnRefresh).performClick();
		waitUntil(() -> !messages.isStartedBinding);
		// The server's flag for the fleet message stays false, even after a refresh.
		assertEquals("false", text(onServer.get(1), "isRead"));
	}

	@Test
	public void tickedMessagesAreDeletedAndOneGoneFromServerIsReported() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		ListView list = list(messages);
		for (int position : new int[] { 0, 2 })
		{
			((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.chkDelete)).setChecked(true);
		}
		// Ticking a box shows the delete button.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.btnDelete).getVisibility());
		// the third message is deleted elsewhere meanwhile
		serverData().removeChild(serverElements("DriverMessage", "101").get(2));
		messages.findViewById(R.id.btnDelete).performClick();
		runDeleteOf(() -> ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick());
		// The failed delete is reported with an error message.
		assertEquals("Error deleting message", waitForMessage());
		List<Element> left = serverElements("DriverMessage", "101");
		assertEquals(1, left.size());
		// Only message 2 is left: message 1 was deleted, and the third was already gone.
		assertEquals("2", text(left.get(0), "MessageId"));
	}
}
