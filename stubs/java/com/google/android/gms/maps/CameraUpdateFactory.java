// Stand-in for com.google.android.gms.maps.CameraUpdateFactory of the Google Maps SDK.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		return new CameraUpdate(latLng, zoom, null, 0);
	}

	/** Fits bounds into the map view less padding pixels on each side. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		return new CameraUpdate(null, 0, bounds, padding);
	}
}
