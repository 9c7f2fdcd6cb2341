// Stand-in for com.google.android.gms.maps.GoogleMap of the Google Maps SDK: a renderer stand-in
// that draws nothing. It keeps the markers, polygons and polylines added to it and the camera
// (target and zoom); its my-location fix comes from android.location.LocationManager. Nothing is
// shown, so no info window is asked for; the marker-click and info-window-click listeners are kept
// as given, for the host to deliver a tap to.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
	public interface OnMapLoadedCallback
	{
		void onMapLoaded();
	}

	public interface OnMapClickListener
	{
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener
	{
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter
	{
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Context context;
	final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private boolean myLocationEnabled;
	LatLng cameraTarget = new LatLng(0, 0);
	float cameraZoom;
	OnMarkerClickListener onMarkerClickListener;
	OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(Context context, View view)
	{
		this.context = context;
		this.view = view;
	}

	public UiSettings getUiSettings()
	{
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options)
	{
		Polygon polygon = new Polygon(options);
		polygons.add(polygon);
		return polygon;
	}

	public Polyline addPolyline(PolylineOptions options)
	{
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	/** Removes every marker, polygon and polyline. */
	public void clear()
	{
		markers.clear();
		polygons.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update)
	{
		update.apply(this);
	}

	/** There is no animation on a map that draws nothing: the camera moves at once. */
	public void animateCamera(CameraUpdate update)
	{
		update.apply(this);
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		myLocationEnabled = enabled;
	}

	/** The newest last-known fix of the GPS and network providers; null with the layer off. */
	public Location getMyLocation()
	{
		if (!myLocationEnabled)
		{
			return null;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
			{
				best = location;
			}
		}
		return best;
	}

	/** With nothing to render the map is loaded at once; the callback runs on the main thread. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback)
	{
		if (callback == null)
		{
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener)
	{
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener)
	{
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
	}
}
