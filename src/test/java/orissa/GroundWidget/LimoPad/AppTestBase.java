package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import standin.StandInServers;

/**
 * Runs the app under Robolectric against the stand-in servers (stubs/server), started afresh
 * from their data file for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/** Set when the stand-in servers run in a process of their own (README, Start). */
	static final boolean EXTERNAL_SERVERS = Boolean.getBoolean("standin.external");

	@Before
	public void startServers() throws Exception
	{
		if (!EXTERNAL_SERVERS)
		{
			StandInServers.start();
		}
		// each test starts as a new process of the app would
		General.session = null;
		General.SharedPrefrences = null;
		General.SharedPreferencesForProviders = null;
	}

	@After
	public void stopServers()
	{
		// MyExceptionHandler (installed by ProviderCodeActivity) ends the process; the test is over
		Thread.setDefaultUncaughtExceptionHandler(null);
		if (!EXTERNAL_SERVERS)
		{
			StandInServers.stop();
		}
	}

	/** Restarts the stand-in servers on a copy of their data file changed by edit; returns the copy. */
	static Path serveData(UnaryOperator<String> edit) throws Exception
	{
		Path copy = Files.createTempFile("standin-data", ".xml");
		copy.toFile().deleteOnExit();
		Files.writeString(copy, edit.apply(Files.readString(Paths.get("stubs", "standin-data.xml"))));
		System.setProperty("standin.data", copy.toString());
		try
		{
			StandInServers.start();
		} finally
		{
			System.clearProperty("standin.data");
		}
		return copy;
	}

	/** Lets the main looper run until the condition holds, while background tasks work. */
	static void waitUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			} catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns the intent it started. */
	static Intent waitForStarted(Activity activity)
	{
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for General.ShowMessage's dialog and returns its text. */
	static String waitForMessage()
	{
		waitUntil(() -> messageView() != null);
		return messageView().getText().toString();
	}

	private static TextView messageView()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? (TextView) dialog.findViewById(R.id.textview_dialog_text) : null;
	}
}
