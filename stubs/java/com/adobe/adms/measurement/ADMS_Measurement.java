package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the Adobe (Omniture) ADMS measurement SDK, which can't be had here. It sends
 * nothing: each hit (track, trackEvents) is kept with the props and eVars set for it, so a run
 * or a test can print what the app tracked. Only the members the app calls.
 */
public class ADMS_Measurement {

	private static ADMS_Measurement sInstance = null;

	/** Every hit sent, oldest first: "page props={..} evars={..}" or "events=X props={..} ..". */
	private static final List<String> stHits = Collections.synchronizedList(new ArrayList<String>());

	private TreeMap<Integer, String> mProps = new TreeMap<Integer, String>();
	private TreeMap<Integer, String> mEvars = new TreeMap<Integer, String>();

	/**
	 * The one instance (the context is not needed to keep the hits).
	 */
	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		return sharedInstance();
	}

	/**
	 * The one instance.
	 */
	public static synchronized ADMS_Measurement sharedInstance() {
		if (sInstance == null) {
			sInstance = new ADMS_Measurement();
		}
		return sInstance;
	}

	/**
	 * Names the report suite and the server hits would go to; nothing is sent, so nothing is kept.
	 */
	public void configureMeasurement(String reportSuiteId, String trackingServer) {
	}

	/**
	 * Starts the measurement session for the activity (no session is kept).
	 */
	public void startActivity(Activity activity) {
	}

	/**
	 * Ends the measurement session.
	 */
	public void stopActivity() {
	}

	/**
	 * Clears the props and eVars of the next hit.
	 */
	public void clearVars() {
		mProps.clear();
		mEvars.clear();
	}

	public void setProp(int index, String value) {
		mProps.put(Integer.valueOf(index), value);
	}

	public void setEvar(int index, String value) {
		mEvars.put(Integer.valueOf(index), value);
	}

	/**
	 * Sends a page hit with the vars set.
	 */
	public void track() {
		stHits.add("page props=" + mProps + " evars=" + mEvars);
	}

	/**
	 * Sends an event hit with the vars set.
	 */
	public void trackEvents(String events) {
		stHits.add("events=" + events + " props=" + mProps + " evars=" + mEvars);
	}

	/**
	 * A copy of the hits sent so far.
	 */
	public static List<String> getHits() {
		synchronized (stHits) {
			return new ArrayList<String>(stHits);
		}
	}

	/**
	 * Forgets the hits sent so far.
	 */
	public static void clearHits() {
		stHits.clear();
	}
}
