// Stand-in for com.google.android.gms.common.GoogleApiAvailability of Google Play services. The
// stand-in services (fused location, maps) are always present, so availability is SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return instance;
	}

	public int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}
}
