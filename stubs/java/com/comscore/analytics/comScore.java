package com.comscore.analytics;

/**
 * Stand-in for the comScore analytics SDK's comScore class, which can't be had here. It keeps the
 * app name it is given, so a run can print it. Only the members the app calls.
 */
public class comScore {

	private static String stAppName = null;

	/**
	 * Names the app in the measurements.
	 */
	public static void setAppName(String appName) {
		stAppName = appName;
	}

	public static String getAppName() {
		return stAppName;
	}
}
