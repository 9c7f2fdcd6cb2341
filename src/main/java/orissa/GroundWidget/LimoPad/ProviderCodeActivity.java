/*
 * Entry screen that resets the session, installs a crash handler, and then either logs in at once
 * when the session already holds driver auth input, or shows a provider-code form. The form is
 * prefilled from device storage or a resource default. A non-empty code is checked right away off
 * the UI thread by an AsyncTask calling General.CheckProviderCode. On success the session's code
 * and name are added to the stored "ProviderCodeAll" list if missing, and RunLogin hands over to
 * LoginActivity. sProviderCode is shared by the click handler, CheckCode and the background task.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ProviderCodeActivity extends HeaderActivity {
	TextView txvHeading;
	EditText txeProviderCode;
	Button btnCancel, btnCheckProviderCode, btnSendLog;
	/**
	 * Written on the UI thread in onCreate and onClickOk, then read by doInBackground on a worker
	 * thread.
	 */
	String sProviderCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			General._CurrentActivity = this;
			General.RemoveSession(this);
			// Replaces the default handler for every thread in the process, not just this
			// activity.
			Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());

			try {
				// restarted by the exception handler
				if (getIntent().getBooleanExtra("crash", false)) {
					General.blSendAppCrashedMessageWithNextGPS = true;
					Toast.makeText(this, "App restarted after crash", Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			if (this.getResources().getBoolean(
					R.bool.USE_CRASHLYTICS)) {
				FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
				FirebaseCrashlytics.getInstance().setCustomKey("DEVICE_ID", General.GetDeviceID(this));
				General.isCrashlyticsRegistered = true;
			}

			this.setContentView(R.layout.providercode);

			// auto login if everything set
			if (General.session != null
					&& General.session.driverAuthInput != null) {
				// This branch skips the form setup, so txvHeading stays null; the setupUI call at
				// the end then throws into its empty catch.
				this.RunLogin();
			} else {
				try {
					ShowReleaseInfo();

					// create session
					General.session = (AppSession) this.getApplication();

					// Mode 0 is Context.MODE_PRIVATE.
					General.SharedPreferencesForProviders = this.getSharedPreferences(getResources().getString(R.string.app_data), 0);

					try {
						General.SaveToDevice("AppStarted", String.valueOf(false));
					} catch (Exception ex) {
						General.SendError(ex);
					}

					txvHeading = (TextView)findViewById(R.id.txvHeading);
					if (txvHeading != null) {
						General.setHeaderCenter(txvHeading, getString(R.string.app_name));
					}
					txeProviderCode = (EditText)findViewById(R.id.txeProviderCode);
					btnCheckProviderCode = (Button)findViewById(R.id.btnCheckProviderCode);
					btnCancel = (Button)findViewById(R.id.btnCancel);
					btnSendLog = (Button) findViewById(R.id.btnSendLog);

					btnSendLog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							General.SendLogcatMail(ProviderCodeActivity.this);
						}
					});

					if (General.isDebugging) {
						btnSendLog.setVisibility(View.VISIBLE);
					}

					sProviderCode = General.GetFromDevice("ProviderCode");
					// Nothing stored yet, so the resource default is used as the starting code.
					if(sProviderCode.isEmpty()) {
						sProviderCode = getResources().getString(R.string.PROVIDER_CODE); //if not found
					}

					txeProviderCode.setText(sProviderCode);
					// Starts the check before attachEvents, so a stored code is validated with no
					// tap; the buttons are wired while the task runs.
					CheckCode();
					attachEvents();
					txeProviderCode.requestFocus();
				} catch (Exception ex) {
					General.SendError(ex);
					General.ShowMessage(this, "Error", ex.getMessage());
				}
			}
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(getParent(), "Error", e.getMessage());
			// Skips the setupUI step below after a setup failure.
			return;
		}

		try {
			General.setupUI( (View) txvHeading.getParent().getParent().getParent(), this ); //assumes parent is a view and the parent's parent is also a view
		} catch (Exception ignore) {}
	}

	@Override
	protected void onPause() {

		General.clearReferences(this);

		super.onPause();
	}

	@Override
	protected void onDestroy() {

		General.clearReferences(this);

		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();

		General._CurrentActivity = this;
	}

	public void onClickOk(View v) {

		try {
			sProviderCode = txeProviderCode.getText().toString().toUpperCase();

			if (sProviderCode.length() == 0) {
				General.ShowMessage(this, getString(R.string.hint_required),
						getString(R.string.alert_provider_code_required));
				return;
			}

			// Saved before the check runs, so a code the server rejects still becomes the prefill
			// next time.
			General.SaveToDevice("ProviderCode", sProviderCode);
			CheckCode();

		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	public void onClickCancel(View v) {
		finish();
		// Called after finish(), so the activity is already marked finishing when General.Exit
		// runs.
		General.Exit();
	}

	private void attachEvents() {
		try {

			if (btnCheckProviderCode != null) {
				btnCheckProviderCode
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								onClickOk(v);
							}
						});
			}

			if (btnCancel != null) {
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickCancel(v);
					}
				});
			}

			txeProviderCode.setOnFocusChangeListener(new View.OnFocusChangeListener () {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						try{
							// Keeps the soft keyboard shown while the code field has focus.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						} catch (Exception ex) {
							General.SendError(ex);
						}
					}
				}
			});

		} catch (Exception ex) {
			General.SendError(ex);
			if (ex != null) {
				General.ShowMessage(this, "Error", ex.getMessage());
			}

		}

	}

	// Validates the provider code in the background, then starts the login
	private class AsyncProcessCheckProvider
			extends
				AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {

			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(ProviderCodeActivity.this,
						"Checking provider, Please wait...");
				sError = "";
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		// background thread
		@Override
		protected Void doInBackground(String... aArg) {
			try {
				// Reads the outer sProviderCode field; CheckCode passes no arguments, so aArg is
				// empty and must not be indexed.
				sError = General.CheckProviderCode(ProviderCodeActivity.this, sProviderCode);
			} catch (Exception ex) {
				General.SendError(ex);
				// an exception during the check counts as a failed check
				if (sError == null
						|| sError.isEmpty()) {
					sError = "Error while checking provider. Please confirm the code is correct try again";
				}
			}

			return null;
		}

		// update UI thread
		@Override
		protected void onProgressUpdate(Long... progress) {
		}

		// update UI thread
		@Override
		protected void onPostExecute(final Void unused) {

			try {
				// Cleared on every outcome, success or error, before the dialog is dismissed.
				General.session.isGettingAutoLoggedOut = false;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				// A non-empty message means the check failed; the form stays open so the user can
				// edit the code and press the button again.
				if (sError.length() > 0) {

					// error
					General.ShowMessage(ProviderCodeActivity.this,
							"LimoPad Provider Code", sError);

				} else {
					
					String sProviderCodeAll = General.GetFromDevice("ProviderCodeAll");
					// Uses the session's code and name, not sProviderCode. Example: stored
					// "ABCDEFGH;First" with session code IJKLMNOP and name Second becomes
					// "ABCDEFGH;First:IJKLMNOP;Second"; an empty list gets no leading colon.
					if(!General.containsProviderCode(sProviderCodeAll, General.session.getProviderCode())) { //if it already exists do nothing
						//append code+name
						if (sProviderCodeAll.length() > 0) { sProviderCodeAll += ":"; }
						sProviderCodeAll += (General.session.getProviderCode() + ";" + General.session.getProviderName());
						
						General.SaveToDevice("ProviderCodeAll", sProviderCodeAll);
					}
					
					// Login runs whether or not the code was newly added to the list.
					RunLogin();
				}
			} catch (Exception e) {

				General.SendError(e);
			}
		}
	}

	// Starts the provider check if a code is set
	private void CheckCode() {

		try {
			// An empty code starts no task, so the form just waits for input.
			if (!sProviderCode.equals("")) {
				new AsyncProcessCheckProvider()
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception ex) {
			General.SendError(ex);
			if (ex != null) {
				General.ShowMessage(this, "Error", ex.getMessage());
			}

		}
	}

	/**
	 * Show the latest release build and release date
	 */
	protected void ShowReleaseInfo() {
		try {
			TextView txvReleaseBuild = (TextView) findViewById(R.id.txvReleaseVersion);
			TextView txvReleaseDate = (TextView) findViewById(R.id.txvReleaseDate);

			txvReleaseBuild.setText(General.GetAppVersion());
			txvReleaseDate.setText("(2022-06-15)");
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * will call the LoginActivity and pass on any session failure
	 * or inactivity message from the intent
	 *
	 */
	private void RunLogin() {
		String sErrorMessage = "";
		String sInactivityMessage = "";

		try {

			// Tags later crash reports with the provider code of the current session.
			if (this.getResources().getBoolean(
					R.bool.USE_CRASHLYTICS)) {
				FirebaseCrashlytics.getInstance().setCustomKey("PROVIDER", General.session.getProviderCode());
			}

			try {
				// get failure message from intent
				Intent intent = getIntent();
				if (intent != null) {
					// Checked with else-if, so a session failure message wins and at most one of
					// the two messages is forwarded.
					if (intent.hasExtra("SessionToken_Failure")) {
						sErrorMessage = intent
								.getStringExtra("SessionToken_Failure");
					} else if (intent.hasExtra("InactivityLogout")) {
						sInactivityMessage = intent
								.getStringExtra("InactivityLogout");
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			Intent iLogin = new Intent(this, LoginActivity.class);

			// if error message is not empty, add it to the intent
			if (sErrorMessage != null && !sErrorMessage.isEmpty()) {
				iLogin.putExtra("SessionToken_Failure", sErrorMessage);
			}

			if (sInactivityMessage != null && !sInactivityMessage.isEmpty()) {
				iLogin.putExtra("InactivityLogout", sInactivityMessage);
			}

			startActivity(iLogin);
			// Finishing removes this screen from the back stack, so Back from login does not
			// return to the code form.
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

}
