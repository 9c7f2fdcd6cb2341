// Stand-in for com.google.android.gms.location.LocationCallback of Google Play services (fused
// location): receives the fixes that FusedLocationProviderClient.requestLocationUpdates delivers.
package com.google.android.gms.location;

public abstract class LocationCallback
{
	public void onLocationResult(LocationResult locationResult)
	{
	}
}
