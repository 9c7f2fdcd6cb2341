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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import standin.StandInServers;

/** Issue 12: messages. */
public class MessagesTest extends AppTestBase
{
	ServiceController<ServiceAutoBookin> service;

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
		while (!next.getComponent().getClassName().equals(MessageActivity.class.getName()))
		{
			next = waitForStarted(login);
		}
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ServiceAutoBookin.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(ServiceAutoBookin.class, started).create().startCommand(0, 1);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceAutoBookin.class),
			new ComponentName(app, ServiceAutoBookin.class), service.get().onBind(started));
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
		waitUntil(() -> list(messages).getAdapter() != null && list(messages).getAdapter().getCount() > 0);
		return messages;
	}

	static ListView list(MessageActivity messages)
	{
		return (ListView) messages.findViewById(R.id.lstvMessages);
	}

	static String unreadBadge(MessageActivity messages)
	{
		TextView badge = (TextView) messages.findViewById(R.id.txvNoOfUnreadMessages);
		return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
	}

	/** The stand-in DriverNet service's data. */
	static Element serverData() throws Exception
	{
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
			if (driverId.equals(((Element) all.item(i)).getAttribute("driver")))
			{
				found.add((Element) all.item(i));
			}
		}
		return found;
	}

	static String text(Element e, String tag)
	{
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
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
	}

	@Test
	public void listShowsMessagesAndUnreadCount() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		assertEquals(3, list(messages).getAdapter().getCount());
		// nothing has been read on this device yet
		assertEquals("3", unreadBadge(messages));
		assertEquals(View.GONE, messages.findViewById(R.id.txvEmpty).getVisibility());
	}

	@Test
	public void openingMessageShowsItAndMarksItRead() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageDetailActivity detail = openMessage(messages, 2);
		assertEquals("Can you cover my 6pm pickup?", textOf(detail, R.id.txvMessageDetail));
		assertEquals("Sam (22)", textOf(detail, R.id.txvMessageFrom));
		assertEquals("2", unreadBadge(messages));
		Element message3 = serverElements("DriverMessage", "101").get(2);
		waitUntil(() -> "true".equals(text(message3, "isRead")));
	}

	@Test
	public void deleteFromMessageDetailRemovesIt() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		MessageDetailActivity detail = openMessage(messages, 2);
		detail.findViewById(R.id.btnDelete).performClick();
		assertTrue(detail.isFinishing());
		shadowOf(messages).receiveResult(shadowOf(messages).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(),
			shadowOf(detail).getResultIntent());
		waitUntil(() -> { try { return serverElements("DriverMessage", "101").size() == 2; } catch (Exception e) { throw new RuntimeException(e); } });
		waitUntil(() -> list(messages).getAdapter().getCount() == 2);
	}

	@Test
	public void deleteAllEmptiesTheList() throws Exception
	{
		MessageActivity messages = signIn("101", "1234");
		messages.findViewById(R.id.btnDeleteAll).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button_dialog_yes).performClick();
		waitUntil(() -> list(messages).getAdapter().getCount() == 0);
		assertTrue(serverElements("DriverMessage", "101").isEmpty());
		assertEquals("3 messages have been deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals("", unreadBadge(messages));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.txvEmpty).getVisibility());
	}
}
