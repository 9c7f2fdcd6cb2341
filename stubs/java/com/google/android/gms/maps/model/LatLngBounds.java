// Stand-in for com.google.android.gms.maps.model.LatLngBounds of the Google Maps SDK: a
// latitude/longitude rectangle, which may cross the 180th meridian (then west > east).
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast)
	{
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** Grows the smallest rectangle around the included points. */
	public static final class Builder
	{
		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.NaN;
		private double east = Double.NaN;

		public Builder include(LatLng point)
		{
			south = Math.min(south, point.latitude);
			north = Math.max(north, point.latitude);
			double longitude = point.longitude;
			if (Double.isNaN(west))
			{
				west = longitude;
				east = longitude;
			}
			else if (!(west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east))
			{
				// extend the side that needs the shorter step
				if ((west - longitude + 360.0) % 360.0 < (longitude - east + 360.0) % 360.0)
				{
					west = longitude;
				}
				else
				{
					east = longitude;
				}
			}
			return this;
		}

		public LatLngBounds build()
		{
			if (Double.isNaN(west))
			{
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
