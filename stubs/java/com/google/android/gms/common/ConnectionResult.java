// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services: the
// availability status codes.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
