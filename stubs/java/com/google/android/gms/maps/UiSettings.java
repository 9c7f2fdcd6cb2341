// Stand-in for com.google.android.gms.maps.UiSettings of the Google Maps SDK: the map's on-screen
// controls (none are drawn by the stand-in).
package com.google.android.gms.maps;

public final class UiSettings
{
	private boolean zoomControlsEnabled;

	public void setZoomControlsEnabled(boolean enabled)
	{
		zoomControlsEnabled = enabled;
	}
}
