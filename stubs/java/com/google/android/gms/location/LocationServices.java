// Stand-in for com.google.android.gms.location.LocationServices of Google Play services: entry
// point to the fused location provider.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices
{
	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
	{
		return new FusedLocationProviderClient(context);
	}
}
