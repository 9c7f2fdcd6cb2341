// Stand-in for com.google.android.gms.maps.model.Marker of the Google Maps SDK: a marker kept by
// the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker
{
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	public Marker(MarkerOptions options)
	{
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public LatLng getPosition()
	{
		return position;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSnippet()
	{
		return snippet;
	}
}
