// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services. The
// stand-in services are always present, so availability is SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
	}

	/** A dialog telling the user about errorCode; null for SUCCESS, as there is nothing to fix. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		if (errorCode == ConnectionResult.SUCCESS)
		{
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
