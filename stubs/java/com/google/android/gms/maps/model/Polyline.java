// Stand-in for com.google.android.gms.maps.model.Polyline of the Google Maps SDK: a line kept by
// the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline
{
	private final List<LatLng> points;
	private final int color;
	private final float width;

	public Polyline(PolylineOptions options)
	{
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
	}
}
