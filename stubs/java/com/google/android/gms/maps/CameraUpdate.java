// Stand-in for com.google.android.gms.maps.CameraUpdate of the Google Maps SDK: a camera move,
// either to a point and zoom or to fit bounds into the map view.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate
{
	private static final float MAX_ZOOM = 21;

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding)
	{
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	void apply(GoogleMap map)
	{
		if (bounds == null)
		{
			map.cameraTarget = target;
			map.cameraZoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
			return;
		}
		View view = map.view;
		if (view.getWidth() == 0 || view.getHeight() == 0)
		{
			throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
		}
		// Web Mercator: at zoom 0 the world is 256 dp square; x and y below are fractions of it.
		double west = (bounds.southwest.longitude + 180.0) / 360.0;
		double spanX = (bounds.northeast.longitude + 180.0) / 360.0 - west;
		if (spanX < 0)
		{
			spanX += 1;
		}
		double south = mercatorY(bounds.southwest.latitude);
		double north = mercatorY(bounds.northeast.latitude);
		double world = 256 * view.getResources().getDisplayMetrics().density;
		double width = Math.max(1, view.getWidth() - 2 * padding);
		double height = Math.max(1, view.getHeight() - 2 * padding);
		double fit = Math.min(width / (spanX * world), height / ((south - north) * world));
		map.cameraZoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
		double centreY = (south + north) / 2;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centreY))));
		map.cameraTarget = new LatLng(latitude, (west + spanX / 2) * 360.0 - 180.0);
	}

	/** 0 at the north edge of the map, 1 at the south edge. */
	private static double mercatorY(double latitude)
	{
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
