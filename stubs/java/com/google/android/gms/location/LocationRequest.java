// Stand-in for com.google.android.gms.location.LocationRequest of Google Play services (fused
// location): how often fixes are wanted.
package com.google.android.gms.location;

public class LocationRequest
{
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	int priority;
	long interval = 3600000;
	long fastestInterval = 600000;

	public static LocationRequest create()
	{
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority)
	{
		this.priority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis)
	{
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis)
	{
		fastestInterval = millis;
		return this;
	}
}
