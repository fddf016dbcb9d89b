package com.comscore.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the comScore Census SDK, which can't be had here. It sends nothing: each start
 * notification is kept ("appName clientId"), so a run or a test can print it. Only the members
 * the app calls.
 */
public class Census {

	private static Census sInstance = null;

	private static final List<String> stStarts = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * The one instance.
	 */
	public static synchronized Census getInstance() {
		if (sInstance == null) {
			sInstance = new Census();
		}
		return sInstance;
	}

	/**
	 * Notifies the start of the app with the publisher's ids.
	 */
	public void notifyStart(Context context, String clientId, String publisherSecret) {
		if (context == null || clientId == null || publisherSecret == null) {
			throw new IllegalArgumentException("Census.notifyStart needs a context and the publisher ids");
		}
		stStarts.add(comScore.getAppName() + " " + clientId);
	}

	/**
	 * A copy of the start notifications sent so far.
	 */
	public static List<String> getStarts() {
		synchronized (stStarts) {
			return new ArrayList<String>(stStarts);
		}
	}

	/**
	 * Forgets the start notifications sent so far.
	 */
	public static void clearStarts() {
		stStarts.clear();
	}
}
