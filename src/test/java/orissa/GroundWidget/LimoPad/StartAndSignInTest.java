package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

/** Issue 7: start, provider code, sign-in. */
public class StartAndSignInTest extends AppTestBase
{
	@Test
	public void launcherHandsOnToProviderCode()
	{
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		ShadowLooper.idleMainLooper(SplashScreenActivity.SPLASH_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ProviderCodeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void knownProviderCodeLeadsToSignIn()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) activity.findViewById(R.id.txeProviderCode)).setText("harbor");
		((Button) activity.findViewById(R.id.btnCheckProviderCode)).performClick();
		Intent next = waitForStarted(activity);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("HARBOR", General.GetFromDevice("ProviderCode"));
	}

	@Test
	public void unknownProviderCodeShowsRefusal()
	{
		ProviderCodeActivity activity = Robolectric.setupActivity(ProviderCodeActivity.class);
		((EditText) activity.findViewById(R.id.txeProviderCode)).setText("NOSUCH");
		((Button) activity.findViewById(R.id.btnCheckProviderCode)).performClick();
		assertTrue(waitForMessage().contains("NOSUCH"));
	}
}
