package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (the library can't be had here): only the
 * result code the app compares against.
 */
public class ConnectionResult {

	/** The connection (or the check) succeeded. */
	public static final int SUCCESS = 0;

	/** Google Play services is missing on the device. */
	public static final int SERVICE_MISSING = 1;

	/** The installed Google Play services is out of date. */
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;

	/** Google Play services is disabled. */
	public static final int SERVICE_DISABLED = 3;
}
