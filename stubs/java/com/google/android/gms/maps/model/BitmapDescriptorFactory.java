// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps SDK.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory
{
	public static BitmapDescriptor fromResource(int resourceId)
	{
		return new BitmapDescriptor(null, resourceId);
	}

	public static BitmapDescriptor fromBitmap(Bitmap image)
	{
		return new BitmapDescriptor(image, 0);
	}
}
