/*
 * Shared base for the app's activities: each time a screen resumes, it keeps the screen on, tracks
 * whether the app is in the foreground and re-verifies runtime permissions. Any user touch
 * restarts the auto-logout timer while logged in. A missing permission leads to a blocking dialog
 * whose only action signs the driver off. Location permission is tracked in
 * General.isLocationPermissionGranted and also drives a GPS reset throttled to once a minute. The
 * card-reader callback interface is implemented with empty handlers, so subclasses can override
 * only the ones they need.
 */
package orissa.GroundWidget.LimoPad;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Date;

public class BaseActivity extends FragmentActivity implements uniMagReaderMsg {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// General._CurrentActivity is used rather than this, so these checks follow whatever
		// activity General currently records.
		General.KeepScreenOn(General._CurrentActivity);		
		General.isAppInForeground = true;

        // Permission checks are skipped on the splash, login and provider-selection screens, which
        // run before a driver session exists.
        if (!(General._CurrentActivity instanceof SplashScreenActivity) &&
        	!(General._CurrentActivity instanceof LoginActivity) &&
        	!(General._CurrentActivity instanceof ProviderCodeActivity) &&
        	!(General._CurrentActivity instanceof ProviderListActivity) &&
        	!(General._CurrentActivity instanceof ProviderAddActivity)) {
			try { checkPermissions(this); } catch (Exception ex) { General.LogError(ex); }
        }
        
        if (General.isDebugging) {
        	try {
        		// Debug builds tint the header dark red, except on the login screen, to make debug
        		// mode visible.
        		if (!(General._CurrentActivity instanceof LoginActivity) &&
        			findViewById(R.id.rlHeader) != null) {
        			((RelativeLayout) findViewById(R.id.rlHeader)).setBackground(getDrawable(R.color.color_dark_red));
        		}
        	} catch (Exception e) {
        		General.LogError(e);
        	}
        }
	}

	@Override
	public void onUserInteraction(){
	    super.onUserInteraction();
		if (General.IsLoggedIn) {
	        // Any touch on any screen postpones auto-logout, but only while logged in.
	        ServiceAutoBookin.resetAutoLogoutTimer();
		}
	}
	
	void checkPermissions(final Activity activity) {
		// The dialog appears only when hasPermissions returns false, which happens for a missing
		// non-location permission, or for missing location permission when location services are
		// required.
		if (hasPermissions(this, General.PERMISSIONS) == false) {
			final Dialog dialog = new Dialog(activity, R.style.MyThemeDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialogview);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView text = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			text.setText("Permissions Error");

			text = (TextView) dialog.findViewById(R.id.textview_dialog_text);
			text.setText("A Permission was revoked. You will be logged out. Grant required permissions and login again.");
			
			Button dialogNoButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
	        dialogNoButton.setText(activity.getString(R.string.text_button_ok));
	        dialogNoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					(new General.AsyncProcessSignOff()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, 0);
					
					// Dismissing a dialog whose activity is destroyed would fail, so the destroyed
					// state is checked first. Sign-off has already started by then either way.
					if (activity.isDestroyed() == false) {
						if(null!=dialog&&dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			});
			
	        ((Button) dialog.findViewById(R.id.button_dialog_no)).setVisibility(View.GONE);
	        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
	        dialog.show();
	    }
	}
	
	void showForceLogoutDialog(final Activity activity, String sTitle, String sMessage, final boolean blIsLoginScreen) {
		final Dialog dialog = new Dialog(activity, R.style.MyThemeDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogview);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView text = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		text.setText(sTitle);

		text = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		text.setText(sMessage);
		
		Button dialogNoButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
        dialogNoButton.setText(activity.getString(R.string.text_button_ok));
        dialogNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the login screen there is no session to end, so the dialog only closes.
				if (blIsLoginScreen == false) {
					(new General.AsyncProcessSignOff()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0, 0);
				}
				// Clears the fake-GPS warning flag so the warning can be shown again later.
				General.session.blIsFakeGPSWarningShowing = false;
				
				if (activity.isDestroyed() == false) {
					if(null!=dialog&&dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		
        ((Button) dialog.findViewById(R.id.button_dialog_no)).setVisibility(View.GONE);
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
	}	
	
	/**
	 * Returns false on the first missing non-location permission, or on a missing location
	 * permission when General.IsLocationServicesRequired is set. Otherwise it returns true. For
	 * example, missing location while it is not required marks location as not granted but still
	 * returns true. With a null context or null permissions the loop is skipped and the result is
	 * true.
	 */
	boolean hasPermissions(Context context, String... permissions) {
		boolean result = true;
	    if (context != null && permissions != null) {
	        for (String permission : permissions) {
	            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
	            	if (permission.contains("LOCATION")) {
	            		General.isLocationPermissionGranted = false;
	            		if (General.IsLocationServicesRequired) {
	            			return false;
	            		} else {
	            			result = false;
	            		}
	            	} else {
	            		return false;
	            	}
	            }
	        }
	    }
	    
	    // This test runs before the flag is set back to true below, so a location permission
	    // granted again since the last check still triggers one reset. Resets are throttled to one
	    // per 60,000 ms, as in the location report task.
	    if (General.isLocationPermissionGranted == false) {
	    	try {
        		long iGpsResetDifferenceSecond = 0;
				try {
		        	Date dtResetDate = new Date();
					iGpsResetDifferenceSecond = (dtResetDate.getTime() - General.session.dateLastGpsReset.getTime());
				} catch (Exception ex) {
					General.SendError(ex);
				}
            	if (General.isDebugging) { Log.e("GPS", "GPS Reset Difference (seconds) - " + (iGpsResetDifferenceSecond/1000)); }
	        	
	        	if (iGpsResetDifferenceSecond > 1 * 60 * 1000) {
	        		General.session.dateLastGpsReset = new Date();
	        		ServiceAutoBookin.getInstance().forceResetGPS();
	        	}
	    	} catch (Exception ex) { 
	    		General.SendError(ex); 
	    	}
	    }
	    // result is false only when a location permission was found missing, so the flag is
	    // restored only once every listed permission is granted.
	    if (result == true) {
	    	General.isLocationPermissionGranted = true;
	    }
	    
	    return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		General.isAppInForeground = false;
	}

	public void startAutoLogoutWarningActivity() {
		if (General.IsLoggedIn) {
			// When the app is in the background, a notification is shown as well, because the
			// popup activity alone may not be seen.
			if (!General.isAppInForeground) {
				General.ShowAutoLogoutNotification(this);
			}
			startActivity(new Intent(this, PopupAutoLogoutWarningActivity.class));
		}
	}

	public void showPopupMessage(Intent intent) {
		// Popups are suppressed once logged out.
		if (General.IsLoggedIn) {
			startActivity(intent);
		}
	}

	@Override
	public void onReceiveMsgConnected() {
		
	}

	@Override
	public void onReceiveMsgDisconnected() {
		
	}

	@Override
	public void onReceiveMsgCardData(byte flags, byte[] cardData) {
		
	}

	@Override
	public void onReceiveMsgCommandResult(int commandId, byte[] result) {
		
	}

	@Override
	public void onReceiveMsgToConnect() {
		
	}

	@Override
	public void onReceiveMsgToSwipeCard() {
		
	}

	@Override
	public boolean getUserGrant(int type, String message) {
		// Returns false for every grant request from the card reader, whatever its type or
		// message.
		return false;
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progress) {
		
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progress, double result, String profileName) {
		
	}

	@Override
	public void onReceiveMsgAutoConfigCompleted(StructConfigParameters configParameters) {
		
	}

	@Override
	public void onReceiveMsgProcessingCardData() {
		
	}

	@Override
	public void onReceiveMsgFailureInfo(int index, String message) {
		
	}

	@Override
	public void onReceiveMsgTimeout(String message) {
		
	}

	@Override
	public void onReceiveMsgToCalibrateReader() {
		
	}
	
	@Override
	public void onReceiveMsgSDCardDFailed(String message) {
		
	}
	
}
