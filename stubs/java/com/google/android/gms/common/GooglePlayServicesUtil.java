package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the library can't be had here): the
 * messaging stand-in (com.google.android.gms.gcm.GoogleCloudMessaging) is always present, so the
 * check succeeds.
 */
public class GooglePlayServicesUtil {

	/**
	 * Tells whether Google Play services can be used on this device: the stand-in always can.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Tells whether the user can fix the given error (install, update or enable the services).
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}
}
