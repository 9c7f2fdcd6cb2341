// Stand-in for com.google.android.gms.location.FusedLocationProviderClient of Google Play
// services. It fuses nothing itself: it registers on the system android.location.LocationManager
// (GPS and network providers) and hands each fix on to the callback as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient
{
	private final LocationManager locationManager;
	private final Map<LocationCallback, android.location.LocationListener> listeners = new HashMap<LocationCallback, android.location.LocationListener>();

	FusedLocationProviderClient(Context context)
	{
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Fixes from the GPS and network providers at the request's interval; the callback runs on
	 * looper. Requesting again with the same callback replaces its earlier request.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper)
	{
		removeLocationUpdates(callback);
		android.location.LocationListener listener = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
			}
		};
		listeners.put(callback, listener);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			if (locationManager.getAllProviders().contains(provider))
			{
				locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
			}
		}
	}

	public void removeLocationUpdates(LocationCallback callback)
	{
		android.location.LocationListener listener = listeners.remove(callback);
		if (listener != null)
		{
			locationManager.removeUpdates(listener);
		}
	}
}
