// Stand-in for com.google.android.gms.location.LocationListener of Google Play services (fused
// location): receives a new fix.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener
{
	void onLocationChanged(Location location);
}
