package orissa.GroundWidget.LimoPad;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.BrahmaServer.SubmitProviderServiceSettingsInput;
import orissa.GroundWidget.LimoPad.DriverNet.AppUpdateDetails;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceAppMetadata;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetCustomJobOfferTextResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.LoginDriverAndGetProviderSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.LoginDriverInput;
import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RequestDriverPinResetInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;

/*
 * This activity is used to authenticate the driver for the provider. If the driver is authenticated then
 * ZonesActivity (if ReadyToWorkOption is not zero), JobsActivity and MessageActivity are called.
 */

public class LoginActivity extends BaseActivity implements TextWatcher
{
	/**
	 * View references filled in onCreate after setContentView; onStart, attachEvents and the
	 * listeners read them, so none of them may run before onCreate has looked the views up.
	 */
	Button btnLogin, btnTermsOfUse, btnResetPin, btnShowHidePassword, btnSendLog, btnHelp;
	ImageButton btnProvider;
	EditText txeDriverId, txePassword;
	EditText etVehicleNumber, etOdometerReading;
	RelativeLayout rlMain;
	/**
	 * Current login failure text, where empty means no error. AsyncProcessLogin.onPreExecute
	 * clears it, CheckLogin, CheckLogin2 and doInBackground fill it, and onPostExecute shows it
	 * instead of navigating when it is non-empty.
	 */
	String sError = "";
	AppUpdateDetails objAppUpdateDetails;
	TextView txvProviderName, txvHeading, txvSubHeading, tvVehicleNumber, tvvOdometerReading;
	/**
	 * Request code for ProviderListActivity; onActivityResult does not check it and refreshes the
	 * header after any returned result.
	 */
	private final int PROVIDER_LIST_CODE = 999;
	/**
	 * True while the PIN is shown in plain text; the show/hide listener flips it after swapping
	 * the transformation method, so it starts false to match the masked field.
	 */
	private boolean blIsShowingPassword = false;
	/**
	 * Set by RunAutoUpdate when the server offers a newer version; AsyncProcessLogin.onPostExecute
	 * then leaves the driver on this screen and skips starting services and screens, which the
	 * optional update dialog's Continue Login button performs instead.
	 */
	boolean isAppAutoUpdating = false;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		try
		{

			super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.login);


	        // Session state must be restored before anything below reads General.session, such as
	        // the sound defaults, the provider list entry and the provider-name header.
	        General.RestoreSession(this, this.getApplication(), true);
	        // Set after RestoreSession so it applies to the session just restored.
	        General.session.isGPSReportFirstRun = true;

	        try
	        {
		        // A failure here is only logged, so a session without provider settings still
		        // reaches the layout setup; setDefaultSoundsForETG also swallows its own
		        // exceptions.
		        setDefaultSoundsForETG();
	        }
	        catch (Exception e)
	        {
	        	General.LogError(e);
	        }

	        try
	        {
		        // Adds the current provider to the stored ProviderCodeAll list; the same call runs
		        // again after a successful login.
		        setSharedPreferencesFields();
	        }
	        catch (Exception e)
	        {
	        	General.SendError(e);
	        }

	        // Not logged in yet
			General.IsLoggedIn = false;
			
			// Recorded globally so code outside this activity, such as
			// AsyncProcessResetDriverPin.onPreExecute, can reach the foreground screen; onResume
			// sets it again after another screen has been in front.
			General._CurrentActivity = this;

			rlMain = (RelativeLayout) findViewById(R.id.rlMain);
			// A red background marks debugging mode; loginClicked can toggle that mode and
			// recreate the activity to apply it.
			if(General.isDebugging)
				rlMain.setBackgroundColor(Color.RED);
			
			btnLogin = (Button) findViewById(R.id.btnLogin);
			btnTermsOfUse = (Button) findViewById(R.id.btnTermsOfUse);
			
			btnProvider = (ImageButton) findViewById(R.id.btnProvider);
			btnResetPin = (Button)findViewById(R.id.btnResetPin);
			btnShowHidePassword = (Button) findViewById(R.id.btnShowHidePassword);
			btnSendLog = (Button) findViewById(R.id.btnSendLog);
			// Mails the device log; the button is made visible here only in debugging mode.
			btnSendLog.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					General.SendLogcatMail(LoginActivity.this);
				}
			});
			
			if(General.isDebugging)
				btnSendLog.setVisibility(View.VISIBLE);

			btnHelp = (Button) findViewById(R.id.btnHelp);

			txeDriverId = (EditText) findViewById(R.id.txeDriverId);
			txePassword = (EditText) findViewById(R.id.txePassword);
			txvProviderName = (TextView) findViewById(R.id.txvProviderName);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvSubHeading = (TextView) findViewById(R.id.txvSubHeading);
			tvVehicleNumber = (TextView) findViewById(R.id.tvVehicleNumber);
			tvvOdometerReading = (TextView) findViewById(R.id.tvvOdometerReading);
			etVehicleNumber = (EditText) findViewById(R.id.etVehicleNumber);
			etOdometerReading = (EditText) findViewById(R.id.etOdometerReading);

			// The header shows the provider name and the subheading the app name; onActivityResult
			// refreshes the header after ProviderListActivity returns.
			General.setHeaderCenter(txvHeading, General.session.providerName);
			txvSubHeading.setVisibility(View.VISIBLE);
			General.setHeaderCenter(txvSubHeading, getString(R.string.app_name));

			Intent loginIntent = null;
			try
			{
				// Callers that end a session can pass two extras, SessionToken_Failure and
				// InactivityLogout, whose non-empty text is shown as the reason; a missing extra
				// reads as null and is skipped.
				loginIntent = this.getIntent();
				if(loginIntent != null)
				{
					String sFailedToken = loginIntent.getStringExtra("SessionToken_Failure");
					if(sFailedToken != null && !sFailedToken.isEmpty())
					{
						General.ShowMessage(LoginActivity.this, "Session Invalid", sFailedToken);
					}

					String sInactivityLogout = loginIntent.getStringExtra("InactivityLogout");
					if(sInactivityLogout != null && !sInactivityLogout.isEmpty())
					{
						General.ShowMessage(LoginActivity.this, "Logged Out Due To Inactivity", sInactivityLogout);
					}
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
			}

			// setupUI receives the view three parents above the heading, so changing the nesting
			// of the login layout changes which view it gets; a failed cast lands in the outer
			// catch.
			General.setupUI((View)txvHeading.getParent().getParent().getParent(), this);
		}
		catch (Exception Ex) 
		{
			General.SendError(Ex);
		}
		
		// Kept outside the try so the version labels are filled even if the setup above threw.
		ShowReleaseInfo();

	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Refreshed on every start so a provider picked in ProviderListActivity appears when this
		// screen comes back.
		if(txvProviderName != null)
			txvProviderName.setText(General.session.getProviderName());

		// Runs on every start; each setter replaces the previous listener, so listeners do not
		// pile up.
		attachEvents();
		
		// Only package names containing "appstore" check location permission at start; other
		// builds check only when login is pressed, in checkPermissions.
		if(getPackageName().contains("appstore"))
		{
			if (General.IsLocationServicesRequired)
			{
				General.checkForLocationPermission(this);
			}
		}
		
		try
		{
			// LoginMethodOption 2 asks for vehicle number and odometer, 3 asks for vehicle number
			// only with the odometer fixed at "0", and any other value hides both. loginClicked
			// and AsyncProcessLogin test the same option, so the three places must stay in step.
			if(General.session.LoginMethodOption == 2)
			{
				tvVehicleNumber.setVisibility(View.VISIBLE);
				tvvOdometerReading.setVisibility(View.VISIBLE);
				etVehicleNumber.setVisibility(View.VISIBLE);
				etOdometerReading.setVisibility(View.VISIBLE);
			}
			else if(General.session.LoginMethodOption == 3)
			{
				tvVehicleNumber.setVisibility(View.VISIBLE);
				etVehicleNumber.setVisibility(View.VISIBLE);
				etOdometerReading.setText("0");
				tvvOdometerReading.setVisibility(View.GONE);
				etOdometerReading.setVisibility(View.GONE);
			}
			else
			{
				tvVehicleNumber.setVisibility(View.GONE);
				tvvOdometerReading.setVisibility(View.GONE);
				etVehicleNumber.setVisibility(View.GONE);
				etOdometerReading.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

		// The odometer is reset to "0" on every start in all modes, so a mode 2 driver must type a
		// new non-zero reading before loginClicked accepts the login.
		if(etOdometerReading != null)
			etOdometerReading.setText("0");
		
		if(General.isDebugging)
		{
			// Debug-only prefill of test credentials chosen by provider code; the second and third
			// branches set the same values.
			if(General.session.providerCode.equals("XDRYESZD") || (General.session.providerCode.equals("EZSSDACQ")))
			{
				txeDriverId.setText("9991");
				txePassword.setText("9991");
			}
			else if(General.session.providerCode.equals("UUZWZQRY"))
			{				
				txeDriverId.setText("9999");
				txePassword.setText("9999");
				etVehicleNumber.setText("9999");
			}
			else
			{
				txeDriverId.setText("9999");
				txePassword.setText("9999");
				etVehicleNumber.setText("9999");
			}

		}
		
		try
		{
			// A failing focus request is ignored; onResume may move focus again afterwards.
			txeDriverId.requestFocus();
		}
		catch (Exception e) 
		{
		}
		
		if(General.IsLocationServicesDisalbeAndShowMessage)
		{
			// One-shot flag, cleared after its message so the message appears once per setting.
			General.ShowMessage(this, "Location Service Error", getString(R.string.GPSDisableMessageRunningApp));
			General.IsLocationServicesDisalbeAndShowMessage = false;
		}

		try
		{
			// Keyboard type 4 gives a numeric keypad for the driver id; any other value gives text
			// entry in capitals.
			if(General.session.LoginDriverIdDefaultKeyboardType == 4)
				txeDriverId.setInputType(InputType.TYPE_CLASS_NUMBER);
			else
				txeDriverId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

		try
		{
			// A plain number input is not masked by itself, so the numeric case adds a password
			// transformation; the text case masks through the password variation. Either way the
			// show/hide button later swaps the transformation method.
			if(General.session.LoginPinDefaultKeyboardType == 4)
			{
				txePassword.setInputType(InputType.TYPE_CLASS_NUMBER);
				txePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			else
				txePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		catch (Exception e)
		{
			General.SendError(e);
		}


		try
		{
			// Another one-shot flag, reset before its message is shown.
			if (General.isAutoLoggedOff)
			{
				General.isAutoLoggedOff = false;
				General.ShowMessage(this, "Location Services Disabled", getString(R.string.location_services_disabled));
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

		try
		{
			// Reset option 1 shows the reset button and narrows the PIN field to its content so
			// both fit on the row; other values hide the button and let the field take the full
			// width.
			if(General.session.LoginPinResetOption == 1)
			{
				btnResetPin.setVisibility(View.VISIBLE);
				txePassword.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			else
			{
				btnResetPin.setVisibility(View.GONE);
				txePassword.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

		try
		{
			// Help option 1 shows the help button, whose listener opens LoginHelpUrl.
			if(General.session.LoginHelpOption == 1)
			{
				btnHelp.setVisibility(View.VISIBLE);
			}
			else
			{
				btnHelp.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

	}
	
	@Override
	protected void onResume()
	{
		// Set before the superclass call so the global pointer is current for the rest of
		// resuming; onPause clears references again.
		General._CurrentActivity = this;
		super.onResume();

		try
		{
			// Save option 1 refills the driver id stored by AsyncProcessLogin after the last
			// successful login. onResume runs after onStart, so this overrides onStart's focus and
			// any debug prefill of the id; with an id present the cursor goes straight to the PIN.
			if(General.session.LoginDriverIdSaveOption == 1)
			{
				txeDriverId.setText(General.GetFromDevice("DriverID"));

				if(txeDriverId.length()==0) {
					txeDriverId.requestFocus();
				}
				else {
					txePassword.requestFocus();
				}
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

    @Override
    protected void onDestroy()
    {
    	// References are cleared on destroy as well as on pause.
    	General.clearReferences(this);
    	super.onDestroy();
    }

    @Override 
    protected void onPause()
    {     
    	// Pausing happens whenever another screen covers this one; onResume sets _CurrentActivity
    	// back when this screen returns.
    	General.clearReferences(this);
    	super.onPause();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Refreshes the heading after any returned result, including a provider change made in
		// ProviderListActivity.
		General.setHeaderCenter(txvHeading,General.session.providerName);
	}
	
	public void onClickProvider(View view)
	{
		Intent intent = null;
		try 
		{
			// The result comes back through onActivityResult with PROVIDER_LIST_CODE.
			intent = new Intent(LoginActivity.this, ProviderListActivity.class);
			
			startActivityForResult(intent, PROVIDER_LIST_CODE);
		} 
		catch (Exception ex) 
		{
	    	General.SendError(ex);
		}
	}
	
	
	/**
	 * Validates in a fixed order and stops at the first failure: debug toggle, driver id and PIN,
	 * vehicle number, odometer, then location services and permissions. Only the permission step
	 * leads on to the network login.
	 */
	private void loginClicked()
	{
		try
		{
			// An empty driver id with a fixed PIN string toggles debugging mode instead of logging
			// in; the PIN is cleared and recreate reruns onCreate and onStart so the debug
			// background, log button and prefill take effect.
			if(txeDriverId.getText().toString().isEmpty() && txePassword.getText().toString().equals("9999999999"))
			{
				if(General.isDebugging)
				{
					General.isDebugging = false;
					General.ShowToastShort(LoginActivity.this, "Debugging mode disabled");
				}
				else
				{
					General.isDebugging = true;
					General.ShowToastShort(LoginActivity.this, "Debugging mode enabled");
				}
				
				txePassword.setText("");
				recreate();
				return;
			}
			
			// trim makes whitespace-only entries count as empty.
			if(txeDriverId.getText().toString().trim().length() == 0 || txePassword.getText().toString().trim().length() == 0)
			{
				General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(R.string.login_validation_error));
				return;
			}
			
			if(General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3)
			{
				if(etVehicleNumber.getText().toString().trim().length() == 0)
				{
					General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(R.string.Login_Msg_PleaseEnterVehicleNumber));
					return;
				}
				
				// Only mode 2 requires a mileage, and zero counts as missing. parseInt uses the
				// untrimmed text, so a reading such as " 5" or one beyond int range throws; the
				// catch below reports it and no login starts.
				if(General.session.LoginMethodOption == 2 && (etOdometerReading.getText().toString().trim().length() == 0 || Integer.parseInt(etOdometerReading.getText().toString()) == 0))
				{
					General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(R.string.Login_Msg_PleaseEnterMileage));
					return;
				}
			}

			// The keyboard is hidden before any dialog or the progress dialog appears.
			General.HideKeyboard();
			if(General.IsLocationServicesRequired)
			{
				// With location services required but switched off, the force-logout dialog
				// appears and no login is attempted; the driver must press login again after
				// enabling them.
				if(!General.IsLocationServicesEnabled(LoginActivity.this))
				{
					showForceLogoutDialog(LoginActivity.this, "Location Services Not Active", "Location Services are required.\nPlease enable Location Services and login again", true);
				}
				else
				{
					checkPermissions();
				}
			}
			else
			{
				checkPermissions();
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}

	/**
	 * Passes the current id and PIN as strings so doInBackground works from copies rather than the
	 * views; the thread-pool executor lets the task run alongside other AsyncTasks instead of
	 * queuing behind them on the default serial executor.
	 */
	private void runAsyncLogin()
	{
		new AsyncProcessLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { txeDriverId.getText().toString(), txePassword.getText().toString() });
	}


	/**
	 * Chooses the location permissions to ask for and either prompts, with request code 1 answered
	 * in onRequestPermissionsResult, or starts the login straight away when everything is already
	 * granted.
	 */
	void checkPermissions()
	{
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			// From Android 11 background location cannot be requested together with foreground
			// location, so only fine and coarse are listed and hasPermissions checks background
			// access on its own. Android 10 asks for all three at once. On older versions
			// General.PERMISSIONS is left as it is.
			General.PERMISSIONS = new String[]{
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
		}
		else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			General.PERMISSIONS = new String[]{
					Manifest.permission.ACCESS_BACKGROUND_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
		}

		if (!hasPermissions(this, General.PERMISSIONS))
		{
			requestPermissions(General.PERMISSIONS, 1);
		}
		else
		{
			runAsyncLogin();
		}

	}


	/**
	 * Returns false at the first permission not granted, and on Android 11 or later with location
	 * required it also needs background location; a null context or array gives true. Example: an
	 * Android 11 phone with fine and coarse granted but only 'While using' access returns false,
	 * so checkPermissions prompts again.
	 */
	@Override
	boolean hasPermissions(Context context, String... permissions)
	{
		if (context != null && permissions != null)
		{
			for (String permission : permissions)
			{
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
				{
					return false;
				}
			}

			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && General.IsLocationServicesRequired)
			{
				if(!checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Requests made with code 888 are ignored here.
		if (requestCode == 888)
		{
			return;
		}

		// Index of the first permission that was not granted, or -99 when background location is missing
		int index = 0;
		boolean isAllGranted = true;

		// After the loop, index points at the first denied entry, or equals grantResults.length
		// when all were granted. An empty result array, which Android delivers when the prompt is
		// interrupted, leaves isAllGranted true.
		for (; index < grantResults.length; index++)
		{
			if (grantResults[index] != PackageManager.PERMISSION_GRANTED)
			{
				isAllGranted = false;
				break;
			}
		}

		// Background access is checked directly because it was not part of the request on Android
		// 11 and later; its absence overrides the loop result with the -99 marker.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			if (General.IsLocationServicesRequired)
			{
				if(!checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
				{
					isAllGranted = false;
					index = -99;
				}
			}
		}

		if (isAllGranted)
		{
			// Login starts only when both fields hold text, so a permission result that arrives
			// with the fields empty ends here.
			if (!txeDriverId.getText().toString().isEmpty() && !txePassword.getText().toString().isEmpty())
			{
				runAsyncLogin();
			}
		}
		else
		{
			boolean blHideWarning = false;
			try
			{
				// Boolean.parseBoolean treats anything but "true" (ignoring case), null included,
				// as false, so the warning shows until the driver ticks its checkbox.
				blHideWarning = Boolean.parseBoolean(General.GetFromDevice("HideLocationAllTheTimePermissionWarning"));
			}
			catch (Exception e)
			{
				General.LogError(e);
			}
			// When location is optional the driver first sees an explanatory warning, unless opted
			// out, whose OK button then calls showPermissionLogout with the same arguments; when
			// location is required the warning is skipped.
			if (!General.IsLocationServicesRequired && !blHideWarning)
			{
				showDialogForLocationPermissionAllTheTimeWarning(permissions, index);
			}
			else
			{
				showPermissionLogout(permissions, index);
			}
		}
	}

	private boolean checkSinglePermission(String sSingleLocationPermission)
	{
		return ContextCompat.checkSelfPermission(this, sSingleLocationPermission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Decides what a denial means. For a location permission, or the -99 background marker,
	 * required location leads to the settings dialog while optional location lets the login go
	 * ahead anyway; any other denied permission only shows an error and no login starts. When the
	 * marker is not used, the argument must be a real index into permissions.
	 */
	public void showPermissionLogout(String[] permissions, int openintSettings)
	{
		if (openintSettings == -99 || permissions[openintSettings].contains("LOCATION"))
		{
			if (General.IsLocationServicesRequired)
			{
				ShowLocationMessageAndRequestBackground("Location Permission Error", "Location Services must be enabled with 'Allow all the time' access to use this app.\n\n'While Using' access is not acceptable.\n\nSelecting 'Allow all the time' will allow the app to continue sending GPS while in the background.");
			}
			else
			{
				try
				{
					if (!txeDriverId.getText().toString().isEmpty() && !txePassword.getText().toString().isEmpty())
					{
						runAsyncLogin();
					}
				}
				catch (Exception e)
				{
					General.SendError(e);
				}
			}
		}
		else
		{
			General.ShowMessage(this, "Permissions Error", "Please go to Settings to review and accept the required permissions. Once accepted, please login again.");
		}
	}


	private void ShowLocationMessageAndRequestBackground(String title, String message)
	{
		try
		{
			// A dialog with only an OK button, which opens this app's system settings page where
			// the location access level can be changed; the driver then has to press login again.
			final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialogview);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			textViewTitle.setText(title);

			TextView textViewText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			textViewText.setText(message);

			Button button = (Button) dialog.findViewById(R.id.button_dialog_yes);
			button.setText(getString(R.string.text_button_ok));

			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);

					// The dialog is closed after settings are started, and only while this
					// activity still exists.
					if (!isDestroyed() && (dialog != null && dialog.isShowing()))
					{
						dialog.dismiss();
					}
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setVisibility(View.GONE);

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Acts only when the service flagged an update and its version is newer. Example: a local
	 * version "5.2.1b" is reduced to "5.2.1"; against a server "5.3" compare returns 1,
	 * isAppAutoUpdating becomes true and the optional or forced dialog opens according to
	 * isAppUpdateRequired. Called on the UI thread from AsyncProcessLogin.onPostExecute, whose
	 * catch receives anything thrown here.
	 */
	public void RunAutoUpdate()
	{
		// Update is available
		if (General.session.appUpdateDetails.isAppUpdateAvailable())
		{
			// Check if the server has a newer version than ours
			long currentVersion = compare(General.GetAppVersion().replaceAll("[^\\d.]", ""), General.session.appUpdateDetails.getCurrentAppVersionNumber());
			// compare returns only 1 or -1, so only a newer server version passes; equal and older
			// versions both give -1.
			if (currentVersion > 0)
			{
				isAppAutoUpdating = true;
				if (!General.session.appUpdateDetails.isAppUpdateRequired())
				{
					showAutoUpdateAvailableDialog(General.session.appUpdateDetails);
				}
				else
				{
					showAutoUpdateForcedDialog(General.session.appUpdateDetails);
				}
			}
		}
	}


	/**
	 * Wires the controls each time onStart runs. btnLogin and txeDriverId are used without a null
	 * check while the other controls are checked; any exception is reported and its message shown
	 * to the driver.
	 */
	private void attachEvents()
	{
		try
		{
			btnLogin.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					loginClicked();
				}
			});

			if(btnProvider != null)
			{
				btnProvider.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						onClickProvider(v);
					}
				});
			}
			
			if(btnTermsOfUse != null)
			{
				btnTermsOfUse.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						try
						{
							General.ShowMessage(LoginActivity.this, getResources().getString(R.string.Login_Label_TermsOfUseTitle), getResources().getString(R.string.TermsOfUse));
						}
						catch (Exception e)
						{
							General.SendError(e);	
						}
					}
				});
			}
			
			if(btnResetPin != null) 
			{
				btnResetPin.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							// A reset needs a driver id; when it is empty a message titled with
							// the reset label appears and no dialog opens.
							if(txeDriverId.getText().toString().isEmpty())
							{
								General.ShowMessage(LoginActivity.this, getResources().getString(R.string.button_reset_pin), getResources().getString(R.string.login));
							}
							else{
								showDialogForDriverPinReset(v);

							}

						}
						catch (Exception e)
						{
							General.SendError(e);
						}
					}
				});
			}

			if(btnShowHidePassword != null)
			{
				btnShowHidePassword.setOnClickListener(new OnClickListener()
				{
	                @Override
	                public void onClick(View v)
	                {
	                    // Switches between masked and plain PIN; the button background is set to
	                    // show_password while masked and hide_password while shown.
	                    if (blIsShowingPassword)
	                    {
	                    	txePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
	                    	btnShowHidePassword.setBackground(getResources().getDrawable(R.drawable.show_password));
	                    }
	                    else
	                    {
	                    	txePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	                    	btnShowHidePassword.setBackground(getResources().getDrawable(R.drawable.hide_password));
	                    }

	                    try
	                    {
	                    	// Moves the cursor to the end after the transformation swap; a failure
	                    	// is ignored.
	                    	txePassword.setSelection(txePassword.getText().length());
	                    }
	                    catch (Exception e)
	                    {
	                    }

	                    blIsShowingPassword = !blIsShowingPassword;
	               }
				});
			}

			if(btnHelp != null)
			{
				btnHelp.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A null LoginHelpUrl is passed on as an empty string.
						String sUrl = "";
						if(General.session.LoginHelpUrl != null)
							sUrl = General.session.LoginHelpUrl;
						General.openWebSiteInBrowser(LoginActivity.this, sUrl);
					}
				});
			}
			
			txeDriverId.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus) 
				{
					if(hasFocus)
					{
						try
						{
							// Asks for the soft keyboard to stay visible whenever the driver id
							// field gains focus.
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
						catch (Exception e) 
						{
							General.SendError(e);
						}
					}
				}
			});

			
		}
	    catch (Exception e) 
	    {
	    	General.SendError(e);
	    	if(e != null)
	    		General.ShowMessage(LoginActivity.this, "Error", e.getMessage());
		}		
	}

	
	/**
	 * Confirms a PIN reset before sending it. Yes starts AsyncProcessResetDriverPin with the
	 * current id and whatever is in the PIN field, possibly empty, then closes the dialog; No just
	 * closes it. Outside touches do not close it, and the third button is hidden.
	 */
	private void showDialogForDriverPinReset(View v)
	{
		try
		{
			final Dialog dialog = General.createDialog(v.getContext(), R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);
			final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			textViewTitle.setText("Reset Pin");
			final TextView textViewText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			textViewText.setText(this.getResources().getString(R.string.Login_ResetPin_Confirm));
			final Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			yesButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						new AsyncProcessResetDriverPin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { txeDriverId.getText().toString(), txePassword.getText().toString() });

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
					catch (Exception e)
					{
						General.SendError(e);
					}
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
			btnCancel.setVisibility(View.GONE);


			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}
	
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	/**
	 * Left empty, so the back button does nothing on this screen.
	 */
	@Override
	public void onBackPressed() 
	{

	}
	
	public void onClick(View v)
	{
	}
	
	
	/**
	 * Sends a PIN reset request for the given driver and shows the server's answer. ResultCode
	 * starts at 0, so any failure in doInBackground, whose exception text becomes
	 * ResultDescription, leads to the error branch of onPostExecute.
	 */
	class AsyncProcessResetDriverPin extends AsyncTask<String, Long, SoapObject>
	{
		int ResultCode;
		String ResultDescription;
		String sDriverId;
		String sDriverPin;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			try
			{
				// The progress dialog is attached to General._CurrentActivity, the screen recorded
				// as current, rather than to this activity directly.
				dialog = General.showProgressDialog(General._CurrentActivity, "Please wait...");
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
		}

		@Override
		protected SoapObject doInBackground(String... params)
		{
			SoapObject soResult = null;
			try
			{
				sDriverId = params[0];
				sDriverPin = params[1];

				RequestDriverPinResetInput objInput = new RequestDriverPinResetInput();
				objInput.DriverId = sDriverId;
				objInput.DriverPin = sDriverPin;

				PropertyInfo piRDPR = new PropertyInfo();
				piRDPR.setType(RequestDriverPinResetInput.class);
				piRDPR.setName("requestDriverPinResetInput");
				piRDPR.setNamespace("http://www.fleetserver.example/DriverNet");
				piRDPR.setValue(objInput);

				// The response is mapped with the SetDriverReadyToWorkResult type and only
				// ResultCode and ResultDescription are read from it; a null result throws below
				// and is handled as a failure.
				soResult = General.CreateSoapRequest("http://www.fleetserver.example/DriverNet", General.session.getDriverNetServerURL(), "RequestDriverPinReset",
						SetDriverReadyToWorkResult.class.getSimpleName(), SetDriverReadyToWorkResult.class, false, false, false, piRDPR);

				ResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
				// ksoap2 renders an empty element as "anyType{}", so that text is stripped to
				// leave an empty description.
				ResultDescription = soResult.getProperty("ResultDescription").toString().replace("anyType{}", "");
			}
			catch (Exception e)
			{
				General.SendError(e);
				ResultDescription = e.getMessage();
			}
			return soResult;
		}

		@Override
		protected void onPostExecute(SoapObject soDriverPinReset)
		{
			String sEmailAddress = "";
			try
			{
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (Exception e)
			{
				General.SendError(e);
			}

			try
			{
				try
				{
					// The address is optional: a missing property or a null result leaves it empty
					// and the exception is ignored.
					sEmailAddress = soDriverPinReset.getProperty("responseEmailAddress").toString().replace("anyType{}", "");
				}
				catch (Exception e)
				{
				}

				// Default text unless the server supplied a description. Example: code 999 with an
				// empty description and an address in the response gives the default text, a blank
				// line and the address line.
				String sMessage = "Your pin was successfully reset.";
				if (ResultDescription != null && !ResultDescription.isEmpty())
					sMessage = ResultDescription;

				if (ResultCode == 999)
				{
					if (!sEmailAddress.isEmpty())
						sMessage = sMessage + "\n\nA response was sent to this email address:\n" + sEmailAddress;
					General.ShowMessage(LoginActivity.this, "Reset Pin", sMessage);
				}
				else
				{
					// Any code other than 999 counts as an error, including the 0 left by a failed
					// call.
					if (!sEmailAddress.isEmpty())
						ResultDescription = ResultDescription + "\n\nA response was sent to this email address:\n" + sEmailAddress;
					General.ShowMessage(LoginActivity.this, "Error", ResultDescription);
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values)
		{
		}
	}

    /**
     * Runs the login in three steps: onPreExecute takes view and session values on the UI thread,
     * doInBackground calls the service and fills shared state, and onPostExecute chooses between
     * showing sError and moving on to the working screens.
     */
    private class AsyncProcessLogin extends AsyncTask<String, Long, Void>
    {
	    /**
	     * Opened in onPreExecute and dismissed in onPostExecute on every path.
	     */
	    MyCustomProgressBar dialog = null;
    	/**
    	 * Becomes true only when doInBackground reaches its last step; onPostExecute needs it and
    	 * an empty sError to navigate.
    	 */
    	boolean blIsLoggedIn = false;
    	boolean blDriverReadyToWork = false;
    	 /**
    	  * Vehicle number and odometer are read from the views in onPreExecute so doInBackground
    	  * does not touch views; they stay empty and 0 for other login methods.
    	  */
    	 String sVehicleNumber = "";
    	 int OdometerReading = 0;

        @Override
        protected void onPreExecute()
        {
        	// Save Ready to Work so we can compare at end and update once
        	try
        	{
        		blDriverReadyToWork = General.session.driverReadyToWork.getValue();
        	}
        	catch (Exception e) {
        		// A read failure counts as not ready to work.
        		blDriverReadyToWork = false;
        		General.LogError(e);
			}
        	
        	General.LogTaskName(this);
        	
        	
        	try
        	{

            	if(General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3)
            	{
           		 sVehicleNumber = etVehicleNumber.getText().toString();
           		 if(!tvvOdometerReading.getText().toString().trim().isEmpty())
           		 OdometerReading = Integer.parseInt(etOdometerReading.getText().toString());
            	} 

        	}
        	catch (Exception e) {
        		General.SendError(e);
			}
			
			try
			{
				// sError is cleared here so a message from an earlier attempt is not shown for
				// this one.
				dialog = General.showProgressDialog(LoginActivity.this, getResources().getString(R.string.Login_Msg_SigningIn));
				dialog.show();
				sError = "";
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
		}
	
		@Override
		protected Void doInBackground(String... login)
		{
			ProviderSettings pPS = null;
			String sDriverId, sDriverPin;
			SoapObject soLoginResult;
			try
			{
				// The credentials go into the session before the call and stay there even if the
				// login fails.
				sDriverId = login[0];
				sDriverPin = login[1];
				
				General.session.setLoginName(sDriverId);
				General.session.setLoginPassword(sDriverPin);
				
				
				// The same LoginMethodOption test as onStart and loginClicked picks the
				// LoginDriver2 call for modes 2 and 3.
				if(General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3)
				{
					soLoginResult = CheckLogin2(sDriverId, sDriverPin, sVehicleNumber, OdometerReading);
				}
				else
				{
					soLoginResult = CheckLogin(sDriverId, sDriverPin);
				}
				
				// A null result means the service refused or gave no usable answer; CheckLogin or
				// CheckLogin2 has already put the reason in sError, and blIsLoggedIn stays false.
				if(soLoginResult == null)
				{
					return null;
				}

				try
				{
					// Crash reports get the driver and provider as custom keys when the app's
					// USE_CRASHLYTICS resource is true.
					if (getResources().getBoolean(R.bool.USE_CRASHLYTICS))
					{
						FirebaseCrashlytics.getInstance().setCustomKey("DRIVERID", sDriverId);
						FirebaseCrashlytics.getInstance().setCustomKey("ProviderId", General.session.providerCode);
					}

					// The global logged-in flag is raised as soon as the service accepts the
					// credentials, before the follow-up calls below, and both name fields hold the
					// driver id.
					General.IsLoggedIn = true;
					General.session.setFirstName(sDriverId);
					General.session.setLastName(sDriverId);
					
					// If Driver logs in then clear the Zone we have booked in to
					General.session.setCurrentBookInZone("", "");
					// If the Driver Books in and it fails, we want to see the last zone they were booked into
					General.session.lastZoneBookedIn = "";
					// If driver is actually logged in, clear the CurrentJob result
					General.session.setCurrentJob("");

					// Save Driver ID
					General.SaveToDevice("DriverID", General.session.firstName);

					try
					{
						// Repeated after login; a failure is only reported.
						setSharedPreferencesFields();
					}
					catch (Exception e)
					{
						General.SendError(e);
					}

					try
					{
						// The token is kept only when it is non-empty after stripping ksoap2's
						// empty marker; otherwise the earlier session token stays. It must be set
						// before the DriverAuthInput below, which is built with
						// General.session.sessionToken.
						if(soLoginResult.hasProperty("sessionToken") && !soLoginResult.getProperty("sessionToken").toString().replace("anyType{}", "").isEmpty())
						{
							General.session.sessionToken = soLoginResult.getProperty("sessionToken").toString();
							General.SaveToDevice("SessionToken", General.session.sessionToken);
						}
					}
					catch (Exception e) 
					{
						
					}

					// Create DriverAuthInput to be used for all future calls
					General.session.setDriverAuthInput(new DriverAuthInput(sDriverId, sDriverPin, 4, General.GetDeviceID(LoginActivity.this), General.session.sessionToken, General.session.providerCode));
					
					try
					{
						// On failure pPS stays null and General.session.providerSettings keeps its
						// previous value; later steps read both.
						pPS = new ProviderSettings(soLoginResult);
						General.session.providerSettings = pPS;
					}
					catch (Exception e)
					{
						General.SendError(e);
					}

					try
					{
						// what the service says about a newer app version, read by RunAutoUpdate
						General.session.appUpdateDetails = new AppUpdateDetails(soLoginResult.hasProperty("appUpdateDetails")
								? (SoapObject) soLoginResult.getProperty("appUpdateDetails") : new SoapObject());
					}
					catch (Exception e)
					{
						General.SendError(e);
					}
					
					
					try
					{
						//Submit ProviderSettings to brahma server
						if(General.session.SubmitProviderSettingsToGW)
						{
							// Sent only when SubmitProviderSettingsToGW is set, with the same
							// device type 4 used in DeviceAppMetadata; the outcome is inspected,
							// and logged, only in debugging mode.
							SubmitProviderServiceSettingsInput objInput = new SubmitProviderServiceSettingsInput();
							objInput.ProviderCodeCipher = General.session.providerCode;
							objInput.DeviceType = 4;
							objInput.DeviceId = General.GetDeviceID(LoginActivity.this);
							objInput.AppVersionDateTime = General.AppVersionDate;
							objInput.AppVersionNumber = General.GetAppVersion();
							objInput.AppId = getPackageName();
							objInput.ServiceSettingsXml = General.session.ServiceSettingsXml;
							objInput.VehicleNumber = sVehicleNumber;
							objInput.DriverId = sDriverId;

							PropertyInfo piSS = new PropertyInfo();
							piSS.setType(SubmitProviderServiceSettingsInput.class);
							piSS.setName("submitProviderServiceSettingsInput");
							piSS.setValue(objInput);

							SoapObject soResult = General.CreateSoapRequest("http://www.fleetserver.example/BrahmaServer", "https://mobile.fleetserver.example/BrahmaServer/ServerApi.asmx", "SubmitProviderServiceSettings",
									LoginDriverAndGetProviderSettingsResult.class.getSimpleName(), LoginDriverAndGetProviderSettingsResult.class, false, true, false, piSS);
							
							if(General.isDebugging)
							{
								int iResult = Integer.parseInt(soResult.getProperty("ResultCode").toString());
								if(iResult == 999)
								{
									Log.e("SubmitProviderServiceSettings Result", "Success");
								}
								else
								{
									Log.e("SubmitProviderServiceSettings Result", "Failed - "+soResult.getProperty("ResultCode").toString());
								}
							}
						}
					}
					catch (Exception e)
					{
						General.SendError(e);
					}

					
					try
					{
						// A stored navigation option is kept; only a device without one gets the
						// provider's default, and any failure stores "0".
						if(!General.SharedPrefrences.contains("MapNavigationLaunchOption"))
						{
							General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(General.session.providerSettings.MapNavigationLaunchOption));
						}

						if(General.isDebugging)
						{
							Log.e("NavigationOption", General.GetFromDevice("MapNavigationLaunchOption"));
						}
					}
					catch (Exception e)
					{
						General.SendError(e);
						General.SaveToDevice("MapNavigationLaunchOption", 0+"");
					}

					// Save the time we logged in from this device
					General.SaveToDevice("DriverLoginTime", String.valueOf(new Date().getTime()));
				}
				catch (Exception e)
				{
					// Failures in these post-login steps are only reported; they leave
					// blIsLoggedIn and sError as they were, and the code below still runs.
					General.SendError(e);
				}
			}
			catch(Exception Ex)
			{
				General.SendError(Ex);
				blIsLoggedIn = false;
				sError = Ex.getMessage();
				if(sError == null) sError = "Server Error.\nPlease try again.";
				
				return null;
			}
			
			try
			{
				// Read the Ready to Work value returned by the login
				try
				{
					// The server's ready-to-work value replaces the snapshot from onPreExecute;
					// when the property is missing the snapshot stands, so onPostExecute leaves
					// the session value unchanged.
					blDriverReadyToWork = Boolean.parseBoolean(soLoginResult.getProperty("driverIsSignedOnReadyToWork").toString());
				}
				catch (Exception e) 
				{
					General.LogError(e);
				}
				
				// Get the canUseAutoBookIn boolean returned from the result
				try
				{
					// A missing or unreadable canUseAutoBookIn property leaves the previous
					// session value.
					General.session.canUseAutoBookIn = Boolean.parseBoolean(soLoginResult.getProperty("canUseAutoBookIn").toString());			
				}
				catch (Exception e)
				{
					
				}
				
				// Get the Canned Message Codes
				try
				{
					General.GetCannedMessageCodes();
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
				
				//Get Book In status
				try
				{
					// Book-in status codes are fetched only when bookInStatusOption is 1.
					if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
						General.getBookInStatusCodes(LoginActivity.this);
				}
				catch (Exception e)
				{
					General.SendError(e);
				}
				
				// Get the Name Sign Companies only if Name Sign is enabled
				try
				{
					// NameSignLogoMethod 2 fetches a company list from the service; 1 builds one
					// entry named SingleCompany with id 0 from the provider settings and appends
					// it to General.nameSignCompany, whose images AsyncProcessDownloadImages
					// fetches in onPostExecute. Other values add nothing.
					if (2 == General.session.getProviderSettings().NameSignLogoMethod)
					{
						General.GetNameSignCompaniesList();
					}
					else if (1 == General.session.getProviderSettings().NameSignLogoMethod)
					{
						NameSignCompany nsc = new NameSignCompany();
						nsc.BackgroundColor = pPS.NameSignBackgroundColor;
						nsc.ButtonTextColor = pPS.NameSignButtonTextColor;
						nsc.CompanyId = 0;
						nsc.CompanyName = "SingleCompany";
						nsc.CompanyTextColor = pPS.NameSignCompanyTextColor;
						nsc.LandscapeImageUrl = pPS.NameSignLogoLandscapeUrl;
						nsc.PassengerTextColor = pPS.NameSignPassengerTextColor;
						nsc.PortraitImageUrl = pPS.NameSignLogoPortraitUrl;
						
						General.nameSignCompany.add(nsc);
					}
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
				
				
				try
				{
					// Defaults are set first so the custom statuses loaded next can replace them.
					General.InitializeDispatchSettingsToDefault();
				}
				catch (Exception e)
				{
					General.SendError(e);
				}
				
				
				try
				{
					if(General.session.getProviderSettings().HasCustomDispatchStatusConfigs)
					{
						// Retries with no pause between tries: the loop calls
						// LoadCustomerDispatchStatus at most 11 times, with iCount running from 1
						// to 11. A final failure sets sError, which makes onPostExecute show the
						// error and stay on this screen even though blIsLoggedIn ends up true.
						int iCount = 0;
						do
						{
							General.LoadCustomerDispatchStatus(); 
							iCount++;
						}while(!General.session.customDispatchStatusLoaded && iCount <=10);
						
						if(!General.session.customDispatchStatusLoaded)
						{
							sError = "Custom Dispatch Status' could not be loaded. Please login again.";
						}
					}
				}
				catch (Exception e)
				{
					General.SendError(e);
				}
				
				
				// Get the Current Book In Position
				SoapObject soQueuePosition = General.CreateSoapRequest("http://www.fleetserver.example/DriverNet", General.session.getDriverNetServerURL(), "GetQueuePosition", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, 
						General.session.getDriverAuthInputPropertyInfo());

				// The queue-position call above has no try of its own, so a failure there, or a
				// null response, reaches the outer catch, sets sError and leaves blIsLoggedIn
				// false. Only a 999 result with a non-empty ZoneCode sets the book-in zone;
				// otherwise the zone cleared above stays empty.
				if(Integer.parseInt(soQueuePosition.getProperty("ResultCode").toString()) == 999)
				{
					String sZSC = "";
					try
					{
						sZSC = soQueuePosition.getProperty("ZoneCode").toString();
					}
					catch (Exception e) 
					{
						General.SendError(e);
					}
					
					if(sZSC.length() > 0)
						General.session.setCurrentBookInZone(soQueuePosition.getProperty("ZoneCode").toString(), "");
				}

				blIsLoggedIn = true;
			}
			catch(Exception Ex)
			{
				General.SendError(Ex);
				blIsLoggedIn = false;
				sError = Ex.getMessage();
				if(sError == null) sError = "Server Error.\nPlease try again.";
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(Void results)
		{
			try
			{
				// Update the ready to work property if it's changed
				try
				{
					// Writes the ready-to-work value back only when it differs from the session's,
					// so the session value is set at most once per login.
					if(General.session.driverReadyToWork.getValue() != blDriverReadyToWork)
							General.session.driverReadyToWork.setValue(blDriverReadyToWork);
				}
				catch (Exception e) 
				{
					General.LogError(e);
				}
				
				// Any non-empty sError wins over blIsLoggedIn, so a login that succeeded but could
				// not load custom dispatch statuses still shows an error and stays here.
				if(sError.length() > 0)
				{
					// If the error is actually a null object reference, change it to something nicer
					if(sError.contains("null object reference"))
						sError = "Error logging in. Please try again.";
					
					General.ShowMessage(LoginActivity.this, "Login Error", sError);
					txePassword.requestFocus();
				}
				else if(blIsLoggedIn)
				{
					// The update check runs first because it decides, through isAppAutoUpdating,
					// whether the rest of this block starts services and opens screens now.
					General.blIsAppSignOff = false;
					//Auto Update
					try
					{
						RunAutoUpdate();
					}
					catch (Exception e) 
					{
						General.SendError(e);
					}
					
					// Run Async Task to download Name Sign images
					if (1 == General.session.getProviderSettings().NameSignLogoMethod)
					{
						// The image download and the custom job text request start before
						// isAppAutoUpdating is tested, so they run even while an update dialog is
						// showing.
						new AsyncProcessDownloadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "0" });
					}
					
					if(General.session.providerSettings.HasCustomJobOfferText)
					{
						try 
						{
							new AsyncProcessGetCustomJobText().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						} 
						catch (Exception e) 
						{
							General.SendError(e);
						}
					}
					
					if(!isAppAutoUpdating)
					{
						try
						{
							startServices();
							
						}
						catch (Exception e) 
						{
							General.SendError(e);
						}
					
						// If the Provider uses Ready to Work option, launch the Zones activity
						if(General.session.providerSettings.ReadyToWorkOption != 0) 
						{
							// Screens are started in order and the last one ends up on top: with
							// ReadyToWorkOption non-zero, Zones and Jobs are started first, then
							// MessageActivity, or JobsActivity when the messages tab is hidden.
							LoginActivity.this.startActivity(new Intent(LoginActivity.this, ZonesActivity.class));
							LoginActivity.this.startActivity(new Intent(LoginActivity.this, JobsActivity.class));
						}	
						 if(!General.session.getProviderSettings().HideMessagesTab)
		            	{
							Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
							if(dialog != null && dialog.isShowing())
								dialog.dismiss();
							LoginActivity.this.startActivity(intent);
							
		            	}
						 else
						 {
							Intent intent = new Intent(LoginActivity.this, JobsActivity.class);
							if(dialog != null && dialog.isShowing())
								dialog.dismiss();
							LoginActivity.this.startActivity(intent);
						 }
			
						if(dialog != null && dialog.isShowing())
							dialog.dismiss();
						// finish removes this screen, so going back from the working screens does
						// not return to the login form.
						finish();
					}
				}
			}
			catch (Exception e) 
			{
				General.SendError(e);
				General.ShowMessage(LoginActivity.this, "Error", e.getMessage());
			}
			
			try
			{

				// Final dismissal for the error path and for any exception above; its own failure
				// is ignored.
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (Exception e)
			{
			}
		}
	
		@Override
		protected void onProgressUpdate(Long... values)
		{
			
		}
    }

	/**
	 * Fetches and launches the update package named by appUpdateDetails' download URL. Update runs
	 * on the background thread and also starts the installer; the progress dialog closes once it
	 * returns.
	 */
	public class AsyncProcessUpdateApp extends AsyncTask<Void, Long, Void>
	{

		MyCustomProgressBar dialog = null;

		protected void onPreExecute()
		{

			General.LogTaskName(this);

			dialog = General.showProgressDialog(LoginActivity.this, "Please wait...");
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			Update(General.session.appUpdateDetails.getAppDownloadUrl());
			return null;
		}

		protected void onPostExecute(Void res) 
		{
			try
			{
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (Exception e) 
			{
				General.SendError(e);
			}
			
		}

		
	}
	
	/**
	 * Static, so it holds no reference to a LoginActivity; it is started after login and again
	 * from Continue Login, and writes only to General.customJobOfferText.
	 */
	public static class AsyncProcessGetCustomJobText extends AsyncTask<String, Long, SoapObject>
    {
    	@Override
        protected void onPreExecute()
        {
        	General.LogTaskName(this);
        }
	
		@Override
		protected SoapObject doInBackground(String... params)
		{
			// The shared result object is replaced before the request, so readers see one with
			// default fields until onPostExecute fills it; a failed or null response leaves it
			// that way, since getProperty then throws into the catch.
			General.customJobOfferText = new GetCustomJobOfferTextResult();
			SoapObject soResult = null;
			try
			{
				soResult = General.CreateSoapRequest("http://www.fleetserver.example/DriverNet", General.session.getDriverNetServerURL(), "GetCustomJobOfferText", GetCustomJobOfferTextResult.class.getSimpleName(), GetCustomJobOfferTextResult.class, false, false, false, 
						General.session.getDriverAuthInputPropertyInfo());
			}
			catch (Exception e)
			{
				General.SendError(e);
			}
			
			return soResult;
		}
	
		@Override
		protected void onPostExecute(SoapObject codes)
		{
			try
			{
				General.customJobOfferText.ResultCode = Integer.parseInt(codes.getProperty("ResultCode").toString());
				// The texts are copied only on code 999, each with ksoap2's empty marker removed.
				if(General.customJobOfferText.ResultCode == 999)
				{
					General.customJobOfferText.JobOfferActualNoResponseWarningLong = codes.getProperty("JobOfferActualNoResponseWarningLong").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferActualNoResponseWarningShort = codes.getProperty("JobOfferActualNoResponseWarningShort").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferActualPromptLong = codes.getProperty("JobOfferActualPromptLong").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferActualPromptShort = codes.getProperty("JobOfferActualPromptShort").toString().replace("anyType{}", "");
					
					General.customJobOfferText.JobOfferAlertNoResponseWarningLong = codes.getProperty("JobOfferAlertNoResponseWarningLong").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferAlertNoResponseWarningShort = codes.getProperty("JobOfferAlertNoResponseWarningShort").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferAlertPromptLong = codes.getProperty("JobOfferAlertPromptLong").toString().replace("anyType{}", "");
					General.customJobOfferText.JobOfferAlertPromptShort = codes.getProperty("JobOfferAlertPromptShort").toString().replace("anyType{}", "");
					
					General.customJobOfferText.SubmitETANoResponseWarningLong = codes.getProperty("SubmitETANoResponseWarningLong").toString().replace("anyType{}", "");
					General.customJobOfferText.SubmitETANoResponseWarningShort = codes.getProperty("SubmitETANoResponseWarningShort").toString().replace("anyType{}", "");
				}
			}
			catch (Exception e) 
			{
				General.SendError(e);
			}
		}
    }
    
    
    /**
     * Plain driver login with separate auth and device metadata parameters. It returns the
     * response only for ResultCode 999; any other code or a null response returns null and puts a
     * message in sError, taken from ResultDescription when that is not blank and a generic server
     * error otherwise. Exceptions are rethrown to doInBackground, whose outer catch reports them.
     */
    private SoapObject CheckLogin(String DriverID, String Pin) throws Exception
    {
		SoapObject soResult = null;
		
		try
		{
			PropertyInfo piDAI = new PropertyInfo();
			piDAI.setType(DriverAuthInput.class);
			piDAI.setName("driverAuthInput");
			piDAI.setNamespace("http://www.fleetserver.example/DriverNet");
			piDAI.setValue(General.buildDriverAuthInput(this));
			
			
			DeviceAppMetadata objDAM = new DeviceAppMetadata();

			objDAM.AppVersionDateTime = General.AppVersionDate;
			objDAM.AppVersionNumber = General.GetAppVersion();
			objDAM.DeviceType = 4; // Android
			objDAM.DeviceId = General.GetDeviceID(this);
			// Locale and language come from the system configuration rather than the app's
			// resources.
			objDAM.LocaleID = String.valueOf(Resources.getSystem().getConfiguration().locale);
			objDAM.LanguageID = Resources.getSystem().getConfiguration().locale.getLanguage();
			// No push token is sent.
			objDAM.PushNotificationToken = "";
			objDAM.AppId = this.getPackageName();
			objDAM.OSVersion = Build.VERSION.RELEASE;
			objDAM.DeviceModel = General.getDeviceName();

			PropertyInfo piDAM = new PropertyInfo();
			piDAM.setType(objDAM.getClass());
			piDAM.setName("deviceAppMetadata");
			piDAM.setNamespace("http://www.fleetserver.example/DriverNet");
			piDAM.setValue(objDAM);

			SoapObject soLoginResult = General.CreateSoapRequest("http://www.fleetserver.example/DriverNet", General.session.getDriverNetServerURL(), "LoginDriverAndGetProviderSettings", 
					LoginDriverAndGetProviderSettingsResult.class.getSimpleName(), LoginDriverAndGetProviderSettingsResult.class, 
					false, true, false, 
					piDAI, piDAM);
		
			if(soLoginResult != null)
			{
				int ResultCode = Integer.parseInt(soLoginResult.getProperty("ResultCode").toString());
				if(ResultCode == 999)
				{
					soResult = soLoginResult;
				}
				else
				{
					try
					{
						if(soLoginResult.getProperty("ResultDescription").toString().replace("anyType{}", "").trim().length() > 0)
				    		sError = soLoginResult.getProperty("ResultDescription").toString();
				    	else
				    		sError  = "Server Error.\nPlease try again.";
					}
					catch (Exception e)
					{
						sError  = "Server Error.\nPlease try again.";
					}
				}
			}
			else
			{
				sError  = "Server Error.\nPlease try again.";
			}
			
			
		}
		catch(Exception Ex)
		{
			throw Ex;
		}

		return soResult;
    }
    
    
    /**
     * Login for methods 2 and 3, sending auth, device metadata, vehicle number, odometer reading
     * and device time zone inside one LoginDriverInput through the LoginDriver2 call. On code 999
     * the reading becomes the session's PreviousMileage, 0 in mode 3, and the response is
     * returned; otherwise null is returned with sError set. Unlike CheckLogin, the description is
     * used as it comes, without the blank check.
     */
    private SoapObject CheckLogin2(String DriverID, String Pin, String VehicleNumber, int OdometerReading) throws Exception
    {
		SoapObject soResult = null;
		
		try
		{
			DeviceAppMetadata objDAM = new DeviceAppMetadata();

			objDAM.AppVersionDateTime = General.AppVersionDate;
			objDAM.AppVersionNumber = General.GetAppVersion();
			objDAM.DeviceType = 4; // Android
			objDAM.DeviceId = General.GetDeviceID(this);
			objDAM.LocaleID = String.valueOf(Resources.getSystem().getConfiguration().locale);
			objDAM.LanguageID = Resources.getSystem().getConfiguration().locale.getLanguage();
			objDAM.PushNotificationToken = "";
			objDAM.AppId = this.getPackageName();
			objDAM.OSVersion = Build.VERSION.RELEASE;
			objDAM.DeviceModel = General.getDeviceName();
			
			LoginDriverInput objLDI = new LoginDriverInput();
			objLDI.driverAuthInput = General.buildDriverAuthInput(this);
			objLDI.deviceAppMetadata = objDAM;
			objLDI.VehicleNumber = VehicleNumber;
			objLDI.OdometerReading = OdometerReading;
			
			//to get device time zone
			objLDI.deviceTimeZone = General.getDeviceTimeZone();

			PropertyInfo piLDI = new PropertyInfo();
			piLDI.setType(LoginDriverInput.class);
			piLDI.setName("loginDriverInput");
			piLDI.setNamespace("http://www.fleetserver.example/DriverNet");
			piLDI.setValue(objLDI);
			
			SoapObject soLoginResult = General.CreateSoapRequest("http://www.fleetserver.example/DriverNet", General.session.getDriverNetServerURL(), "LoginDriver2", 
					LoginDriverAndGetProviderSettingsResult.class.getSimpleName(), 
					LoginDriverAndGetProviderSettingsResult.class, false, true, false,
					piLDI);
		
			if(soLoginResult != null)
			{
				int ResultCode = Integer.parseInt(soLoginResult.getProperty("ResultCode").toString());
				if(ResultCode == 999)
				{
					General.session.PreviousMileage = OdometerReading;
					soResult = soLoginResult;
				}
				else
				{
					try
					{
						sError = soLoginResult.getProperty("ResultDescription").toString();
					}
					catch (Exception e)
					{
						sError  = "Server Error.\nPlease try again.";
					}	
				}
			}
			else
			{
				sError  = "Server Error.\nPlease try again.";
			}
			
			
		}
		catch(Exception Ex)
		{
			throw Ex;
		}

		return soResult;
    }

    
	/**
	 * Writes the default only when nothing is stored under that key, so an existing choice is
	 * kept.
	 */
	private void SetDefaultSound(String Sound, String DefaultURI) 
	{
		try 
		{
			if(General.GetFromDevice(Sound).length() == 0)
				General.SaveToDevice(Sound, DefaultURI);
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}

	/**
	 * Applies sound defaults when the app's IS_ETG resource is true or the provider's
	 * initialSoundSettingsOption is 1. All exceptions are swallowed, so with IS_ETG false and
	 * providerSettings not yet set, nothing is written.
	 */
	private void setDefaultSoundsForETG()
	{
		try
		{
			if(getResources().getBoolean(R.bool.IS_ETG) || General.session.providerSettings.initialSoundSettingsOption == 1)
			{
				// If ETG or provider has told us to use the ETG settings, set default values

				General.SettingsNewMessagesDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/2131492864";
				// These defaults combine the package name with fixed numbers under the
				// android.resource scheme; the two job-offer sounds share one value.
				General.SettingsNewJobOfferDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/2131492872";
				General.SettingsNewJobOfferCountdownDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/2131492872";

				// Newer messages are loud and all unread types should be silent
				SetDefaultSound("SettingsNewMessagesNormal", General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewMessagesPersonal", General.SettingsNewMessagesDefaultSoundURIForETG);

				SetDefaultSound("SettingsNewMessagesFleetAutomated", General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewMessagesFleetManual", General.SettingsNewMessagesDefaultSoundURIForETG);


				// Unread reminders default to the literal value "Silent".
				SetDefaultSound("SettingsUnReadMessagesNormal", "Silent");
				SetDefaultSound("SettingsUnReadMessagesPersonal", "Silent");
				SetDefaultSound("SettingsUnReadMessagesFleetAutomated", "Silent");
				SetDefaultSound("SettingsUnReadMessagesFleetManual", "Silent");

				// Queue related alerts
				SetDefaultSound("SettingsRidesChanged", "Silent");

				// Jobs
				SetDefaultSound("SettingsNewJobOffer", General.SettingsNewJobOfferDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewJobOfferCountdown", General.SettingsNewJobOfferCountdownDefaultSoundURIForETG);
				
				// All other alerts
				SetDefaultSound("SettingsConnectionError", "Silent");
				SetDefaultSound("SettingsGPSUnavailableNotRequired", "Silent");
				SetDefaultSound("SettingsGPSUnavailableRequired", "Silent");
				SetDefaultSound("SettingsWaypointEntered", "Silent");
				SetDefaultSound("SettingsAutoBookZoneChanged", "Silent");
			}
		}
		catch (Exception ex)
		{
			
		}
	}

	/**
	 * Clears the sign-off flag, applies sounds and makes sure the current provider is in
	 * ProviderCodeAll, a list of code;name pairs joined by colons. Example: with "P1;First" stored
	 * and provider P2 named Second, the list becomes "P1;First:P2;Second"; an empty list gets no
	 * leading colon, and a provider that General.containsProviderCode already finds is not added
	 * again.
	 */
	private void setSharedPreferencesFields()
	{
		General.blIsAppSignOff = false;
		General.setSound(this);

		String sProviderCodeAll = General.GetFromDevice("ProviderCodeAll");
		if(!General.containsProviderCode(sProviderCodeAll, General.session.getProviderCode()))
		{
			if(sProviderCodeAll.length() > 0)
				sProviderCodeAll += ":";
			
			sProviderCodeAll += General.session.getProviderCode() +";"+ General.session.getProviderName();
			
			General.SaveToDevice("ProviderCodeAll", sProviderCodeAll);
		}
	}
	
	/**
	 * Logs the location settings in effect, then restarts ServiceAutoBookin: a running instance is
	 * stopped first so a fresh one is started. On Android 8 and later it is started as a
	 * foreground service, which Android requires to call startForeground soon after starting.
	 */
	public void startServices()
	{
		try
		{
			General.LogGpsActivity_Brahma("LoginDone:vLUF="+ General.session.providerSettings.VehicleLocationUpdateFrequency+ 
					 ", vLTRIM=" + General.session.providerSettings.VehicleLocationTransmitRateInMinutes +
					", vLTRIS=" + General.session.providerSettings.VehicleLocationTransmitRateInSeconds +
					", vLDA=" + General.session.providerSettings.VehicleLocationDesiredAccuracy +
					", vLDF=" + General.session.providerSettings.VehicleLocationDistanceFilter + 
					", LSR=" + General.IsLocationServicesRequired +
					", LSAAE=" + hasPermissions(LoginActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
					);
		}
		catch (Exception e) 
		{
			General.SendError(e);
		}
		
		// Restart the auto book in service
		try
		{
			boolean blIsRunning = ServiceAutoBookin.isRunning(LoginActivity.this);
			Intent intent = new Intent(LoginActivity.this, ServiceAutoBookin.class);
			if (blIsRunning)
			{
				ServiceAutoBookin.Stop();
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				startForegroundService(intent);
			}
			else
			{
				startService(intent);
			}
		}
		catch (Exception e) 
		{
			General.SendError(e);
		}
	}

	/**
	 * Downloads the package at apkurl into update.apk under the app's external downloads
	 * directory, replacing any earlier file, then asks the system to install it; it runs on the
	 * AsyncProcessUpdateApp background thread. Failures are reported through General.SendError,
	 * while exceptions from the install step on Android 10 and later are ignored.
	 */
	public void Update(String apkurl)
    {
    	final String fileName = "update.apk";
		String filePath;
    	try 
    	{
    		if(General.isDebugging)
    			Log.e("AutoUpdate", apkurl);
    		
    		URL url = new URL(apkurl);
    		HttpURLConnection c = (HttpURLConnection) url.openConnection();
    		c.setRequestMethod("GET");
    		c.connect(); 
    		
    		ContextWrapper wrapper = new ContextWrapper(this);
			
			filePath = wrapper.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
			if(filePath.startsWith("/"))
				filePath = filePath.substring(1,filePath.length());

    		File folder = new File(filePath);
    		folder.setReadable(true, false);
    		folder.mkdirs();
    		File file = new File(folder, fileName);
    		if (file.exists()) 
    		{
    			file.delete();
    		}
    		// Both streams are closed also when the download fails partway.
    		try (FileOutputStream fos = new FileOutputStream(file); InputStream is = c.getInputStream())
    		{
    			// Copies in 1 KB chunks until read returns -1 at the end of the stream, logging
    			// each chunk's length.
    			byte[] buffer = new byte[1024];
    			int len1 = 0;
    			while ((len1 = is.read(buffer)) != -1) 
    			{
    				Log.e("BufferLen", len1 + "");
    				fos.write(buffer, 0, len1);
    			}
    		}
    		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    		StrictMode.setVmPolicy(builder.build());

    		// Below API 29 the installer gets a file URI; from 29 on it gets a content URI from
    		// the FileProvider registered under the given authority, with read permission granted
    		// to the receiving app.
    		if(Build.VERSION.SDK_INT<29)
    		{
	    		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
	    		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    		startActivity(intent);
    		}
    		else
    		{
    			try
    			{
		    		Intent intent = new Intent(Intent.ACTION_VIEW);
					if(file.exists()) 
		            {
						file.setReadable(true);
		            	intent.setDataAndType(FileProvider.getUriForFile(LoginActivity.this, "orissa.GroundWidget.LimoPad.appstore.provider", file),"application/vnd.android.package-archive");
		    		}
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    		startActivity(intent);
    			}
    			catch (Exception e) {
				}
    		}
    	} 
    	catch (Exception e) 
    	{
    		General.SendError(e);
    	}
    }	

	/**
	 * Optional update. Update App starts AsyncProcessUpdateApp, while Continue Login does the work
	 * onPostExecute skipped because isAppAutoUpdating was set: it starts services, fetches custom
	 * job text, opens the same screens in the same order and finishes this activity. It also
	 * stores AppStarted as true, which the normal success path here does not.
	 */
	private void showAutoUpdateAvailableDialog(AppUpdateDetails objAppUpdateDetails)
	{
		try
		{
			final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);
			final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			textViewTitle.setText("Login");
			final TextView textViewText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			textViewText.setText("An application update is available.\n\nYour version: "+ General.GetAppVersion() + " " + " (2022-06-15)" + "\nUpdate version: " +objAppUpdateDetails.getCurrentAppVersionNumber());
			final Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			yesButton.setText("Update App");
			yesButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new AsyncProcessUpdateApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setText("Continue Login");
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						try
						{
							startServices();

						}
						catch (Exception e)
						{
							General.SendError(e);
						}

						try
						{
							General.blIsAppSignOff = false;
							General.SaveToDevice("AppStarted", String.valueOf(true));

							if(General.session.providerSettings.HasCustomJobOfferText)
							{
								try
								{
									new AsyncProcessGetCustomJobText().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
								}
								catch (Exception e)
								{
									General.SendError(e);
								}
							}

							// If the Provider uses Ready to Work option, launch the Zones activity
							if(General.session.providerSettings.ReadyToWorkOption != 0)
							{
								LoginActivity.this.startActivity(new Intent(LoginActivity.this, ZonesActivity.class));
								LoginActivity.this.startActivity(new Intent(LoginActivity.this, JobsActivity.class));
							}

							if(!General.session.getProviderSettings().HideMessagesTab)
							{
								Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
								if(dialog != null && dialog.isShowing())
									dialog.dismiss();
								LoginActivity.this.startActivity(intent);
							}
							else
							{
								Intent intent = new Intent(LoginActivity.this, JobsActivity.class);
								if(dialog != null && dialog.isShowing())
									dialog.dismiss();
								LoginActivity.this.startActivity(intent);
							}

							if(dialog != null && dialog.isShowing())
								dialog.dismiss();

							// finish the Login activity now if it wasn't
							finish();

							if (dialog != null && dialog.isShowing())
								dialog.dismiss();
						}

						catch (Exception e)
						{
							General.SendError(e);
						}

					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			dialog.findViewById(R.id.button_dialog_cancel).setVisibility(View.GONE);


			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

	}
	
	/**
	 * Required update: the dialog cannot be cancelled and its only button starts
	 * AsyncProcessUpdateApp and closes it; nothing here starts services or opens the working
	 * screens.
	 */
	private void showAutoUpdateForcedDialog(AppUpdateDetails objAppUpdateDetails)
	{
		try
		{
			final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			textViewTitle.setText("Login");
			final TextView textViewText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			
			textViewText.setText("An application update is required.\n\nYour version: "+ General.GetAppVersion() + " " + " (2022-06-15)" + "\nUpdate version: " +objAppUpdateDetails.getCurrentAppVersionNumber());
			final Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			yesButton.setText("Update App");
			yesButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new AsyncProcessUpdateApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});

			dialog.findViewById(R.id.button_dialog_no).setVisibility(View.GONE);
			dialog.findViewById(R.id.button_dialog_cancel).setVisibility(View.GONE);

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

	}
	
	
	/**
	 * Fills the version labels with the app version and a fixed release label in black, and hides
	 * the device id and resolution labels while keeping their space in the layout.
	 */
	protected void ShowReleaseInfo()
	{
		try
		{
			TextView txvReleaseVersion = (TextView)findViewById(R.id.txvReleaseVersion);
			TextView txvReleaseDate = (TextView)findViewById(R.id.txvReleaseDate);

			txvReleaseVersion.setText(General.GetAppVersion());
			txvReleaseDate.setText(" (2022-06-15)");

			txvReleaseVersion.setTextColor(Color.BLACK);
			txvReleaseDate.setTextColor(Color.BLACK);
			

			TextView txvDeviceID = (TextView)findViewById(R.id.txvDeviceID);
			TextView txvResolution = (TextView)findViewById(R.id.txvResolution);
			txvDeviceID.setVisibility(View.INVISIBLE);
			txvResolution.setVisibility(View.INVISIBLE);
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
		
	}

	/**
	 * Returns 1 when newVersion is newer and -1 otherwise, equal versions included. Examples:
	 * current "5.10" against new "5.9" gives -1 at the second part; "5.2" against "5.2.1" reads
	 * the missing third part as 0 and gives 1. A part that is not a number, including the empty
	 * part from an empty string, makes Long.parseLong throw.
	 */
	public long compare(String currentVersion, String newVersion)
	{		
		String[] currentParts = currentVersion.split("\\.");
		String[] newParts = newVersion.split("\\.");

		// Compare the dotted parts as numbers, left to right; a missing part counts as 0, so 1.10 is newer than 1.9
		for(int i = 0; i < Math.max(currentParts.length, newParts.length); i++)
		{
			long lAppVersion = i < currentParts.length ? Long.parseLong(currentParts[i]) : 0;
			long lServerVersion = i < newParts.length ? Long.parseLong(newParts[i]) : 0;

			if(lServerVersion != lAppVersion)
			{
				return lServerVersion > lAppVersion ? 1 : -1;
			}
		}
		return -1;
	} 
	
	/**
	 * Explains 'Allow all the time' location access when location is optional. Ticking the
	 * checkbox stores HideLocationAllTheTimePermissionWarning so onRequestPermissionsResult skips
	 * this dialog later; OK passes the same arguments to showPermissionLogout, which lets a
	 * location denial go on to login, and then closes the dialog.
	 */
	private void showDialogForLocationPermissionAllTheTimeWarning(String[] permissions, int openSettings)
	{
		try
		{
			final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.recordaudio_permission_dialogview);
			CheckBox cbDoNotShowMessageAgain = (CheckBox) dialog.findViewById(R.id.cbDoNotShowAudioPermissionWarning);
			cbDoNotShowMessageAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					General.SaveToDevice("HideLocationAllTheTimePermissionWarning", String.valueOf(isChecked));
				}
			});
			final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			textViewTitle.setText("Location Permissions");
			final TextView textViewText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			textViewText.setText("Setting the Location permission to 'Allow all the time' will allow the app to continue sending GPS while in the background. GPS is only sent when logged in on the app.\nGo to your app settings to review or change any permissions.");
			final Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
			yesButton.setText(getString(R.string.text_button_ok));
			yesButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showPermissionLogout(permissions, openSettings);
					dialog.dismiss();
				}
			});

			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setVisibility(View.GONE);

			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch (Exception e) {
			General.SendError(e);
		}
	}
}
