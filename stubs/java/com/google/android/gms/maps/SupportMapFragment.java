// Stand-in for com.google.android.gms.maps.SupportMapFragment of the Google Maps SDK: a fragment
// (usable from a <fragment android:name="com.google.android.gms.maps.SupportMapFragment"> tag)
// whose view is a plain, empty View and whose map is the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment
{
	private GoogleMap map;
	private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();

	public SupportMapFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = new View(inflater.getContext());
		map = new GoogleMap(inflater.getContext().getApplicationContext(), view);
		for (OnMapReadyCallback callback : pending)
		{
			deliver(callback);
		}
		pending.clear();
		return view;
	}

	/** The callback gets the map on the main thread once the fragment's view exists. */
	public void getMapAsync(OnMapReadyCallback callback)
	{
		if (map == null)
		{
			pending.add(callback);
		}
		else
		{
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback)
	{
		final GoogleMap readyMap = map;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onMapReady(readyMap);
			}
		});
	}
}
