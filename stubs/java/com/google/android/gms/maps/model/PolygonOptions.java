// Stand-in for com.google.android.gms.maps.model.PolygonOptions of the Google Maps SDK.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lacks the SDK's hole, geodesic, z-index, visibility and clickable options.
 */
public final class PolygonOptions
{
	final List<LatLng> points = new ArrayList<LatLng>();
	float strokeWidth = 10;
	int strokeColor = 0xff000000;
	int fillColor;

	public PolygonOptions add(LatLng... points)
	{
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	public PolygonOptions strokeWidth(float width)
	{
		strokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color)
	{
		strokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color)
	{
		fillColor = color;
		return this;
	}
}
