package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;

/**
 * Opened by BaseActivity.startAutoLogoutWarningActivity when the idle countdown of
 * ServiceAutoBookin runs out. It counts down autoLogoutCountdownSeconds more: the still-working
 * button restarts the idle countdown, the logout button or the end of the countdown signs the
 * driver off.
 */
public class PopupAutoLogoutWarningActivity extends BaseActivity
{
	TextView txvHeading, txvAutoLogoutWarningText, txvAutoLogoutCountdown;
	Button btnStillWorking, btnLogout;
	CountDownTimer countDownTimer = null;
	/**
	 * Set once an answer (or the end of the countdown) has been acted on, so the sign-off runs once.
	 */
	boolean blIsAnswered = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.popupautologoutwarning);
			super.onCreate(savedInstanceState);
			// Only the buttons close this screen.
			setFinishOnTouchOutside(false);

			// While this flag is set, user input does not restart the idle countdown.
			General.blIsAutoLogoutWarningShowing = true;

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvAutoLogoutWarningText = (TextView) findViewById(R.id.txvAutoLogoutWarningText);
			txvAutoLogoutCountdown = (TextView) findViewById(R.id.txvAutoLogoutCountdown);
			btnStillWorking = (Button) findViewById(R.id.btnStillWorking);
			btnLogout = (Button) findViewById(R.id.btnLogout);

			ProviderSettings.AutoLogoutSettings settings = General.session.providerSettings.autoLogoutSettings;
			txvHeading.setText(getString(R.string.title_auto_logout_warning));
			if (settings.autoLogoutWarningText.length() > 0) {
				txvAutoLogoutWarningText.setText(settings.autoLogoutWarningText);
			}
			if (settings.stillWorkingButtonText.length() > 0) {
				btnStillWorking.setText(settings.stillWorkingButtonText);
			}
			if (settings.logoutButtonText.length() > 0) {
				btnLogout.setText(settings.logoutButtonText);
			}

			btnStillWorking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StillWorking();
				}
			});

			btnLogout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Logout();
				}
			});

			StartCountdown(settings.autoLogoutCountdownSeconds);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * A countdown of 0 or less gives no time to answer: the driver is signed off at once.
	 */
	private void StartCountdown(int iSeconds)
	{
		if (iSeconds <= 0) {
			Logout();
			return;
		}
		txvAutoLogoutCountdown.setText(String.valueOf(iSeconds));
		countDownTimer = new CountDownTimer(iSeconds * 1000L, 1000) {
			public void onTick(long millisUntilFinished) {
				txvAutoLogoutCountdown.setText(String.valueOf(millisUntilFinished / 1000));
			}

			public void onFinish() {
				txvAutoLogoutCountdown.setText("0");
				Logout();
			}
		}.start();
	}

	private void StillWorking()
	{
		if (blIsAnswered) return;
		blIsAnswered = true;
		try {
			if (countDownTimer != null) countDownTimer.cancel();
			General.blIsAutoLogoutWarningShowing = false;
			ServiceAutoBookin.resetAutoLogoutTimer();
		} catch (Exception ex) {
			General.SendError(ex);
		}
		finish();
	}

	private void Logout()
	{
		if (blIsAnswered) return;
		blIsAnswered = true;
		try {
			if (countDownTimer != null) countDownTimer.cancel();
			General.blIsAutoLogoutWarningShowing = false;
			// Marks the sign-off as an inactivity logout for the screens that follow it.
			General.session.isGettingAutoLoggedOut = true;
			(new General.AsyncProcessSignOff()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, 0);
		} catch (Exception ex) {
			General.SendError(ex);
		}
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back counts as an answer: the driver is still there.
		StillWorking();
	}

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
		if (countDownTimer != null) countDownTimer.cancel();
		General.clearReferences(this);
		super.onDestroy();
	}
}
