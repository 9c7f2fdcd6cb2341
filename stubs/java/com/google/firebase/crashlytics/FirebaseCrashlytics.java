// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase crash reporting):
// what would be sent with crash reports is written to android.util.Log instead.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics
{
	private static final String TAG = "FirebaseCrashlytics";
	private static FirebaseCrashlytics instance;

	/** Collection is on unless switched off, as with Firebase's default. */
	private boolean collectionEnabled = true;

	public static synchronized FirebaseCrashlytics getInstance()
	{
		if (instance == null)
		{
			instance = new FirebaseCrashlytics();
		}
		return instance;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled)
	{
		collectionEnabled = enabled;
	}

	public void setCustomKey(String key, String value)
	{
		if (collectionEnabled)
		{
			Log.i(TAG, "key " + key + " = " + value);
		}
	}

	public void log(String message)
	{
		if (collectionEnabled)
		{
			Log.i(TAG, message);
		}
	}

	public void recordException(Throwable throwable)
	{
		if (collectionEnabled)
		{
			Log.e(TAG, "non-fatal exception", throwable);
		}
	}
}
