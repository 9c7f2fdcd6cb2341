// Stand-in for com.google.android.gms.maps.model.PolylineOptions of the Google Maps SDK.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the SDK's geodesic, pattern, cap and z-index options.
 */
public final class PolylineOptions
{
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10;

	public PolylineOptions addAll(Iterable<LatLng> points)
	{
		for (LatLng point : points)
		{
			this.points.add(point);
		}
		return this;
	}

	public PolylineOptions color(int color)
	{
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width)
	{
		this.width = width;
		return this;
	}
}
