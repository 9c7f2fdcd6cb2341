package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

/**
 * Launcher screen. It shows the app name and version for a moment, then hands on to
 * ProviderCodeActivity, which checks the provider code and starts the login.
 */
public class SplashScreenActivity extends BaseActivity
{
	/**
	 * How long the splash stays up before the provider code screen opens.
	 */
	static final int SPLASH_MILLIS = 1500;

	Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.splashscreen);
			super.onCreate(savedInstanceState);

			General._CurrentActivity = this;

			TextView txvReleaseVersion = (TextView) findViewById(R.id.txvReleaseVersion);
			txvReleaseVersion.setText(General.GetAppVersion());
		} catch (Exception ex) {
			General.SendError(ex);
		}

		handler.postDelayed(runnableOpenProviderCode, SPLASH_MILLIS);
	}

	private Runnable runnableOpenProviderCode = new Runnable()
	{
		public void run()
		{
			try {
				Intent intent = new Intent(SplashScreenActivity.this, ProviderCodeActivity.class);
				// Extras given to the launcher (a crash restart, a logout message) go on with it.
				if (getIntent().getExtras() != null) {
					intent.putExtras(getIntent().getExtras());
				}
				startActivity(intent);
			} catch (Exception ex) {
				General.SendError(ex);
			}
			finish();
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		General._CurrentActivity = this;
	}

	@Override
	protected void onPause()
	{
		General.clearReferences(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		handler.removeCallbacks(runnableOpenProviderCode);
		General.clearReferences(this);
		super.onDestroy();
	}
}
