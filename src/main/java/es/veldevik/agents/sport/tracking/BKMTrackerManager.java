package es.veldevik.agents.sport.tracking;

import com.solderix.bkmlog.BKMLog;

import java.util.ArrayList;

/**
 * The BKMTrackerManager is the system structure in charge of manage the
 * tracking of information
 * 
 * It record the trackers and make the apropiate calls. Aslo define what happens
 * if one track or if ther is no tracker configured.
 * 
 */

public class BKMTrackerManager {
	
	
	/**
	 * Use to store the only class instance
	 */
	private static BKMTrackerManager sharedInstance = null;
	
	/**
	 * Use to store the system trackers
	 */
	private static ArrayList<BKMTracker> trackers = null;
	
	/**
	 * Store if the tracking is enabled at this moment
	 * 
	 * If its not will not perform any tracking
	 */
	private boolean trackEnabled = false;
	
	/**
	 * Return the only instance of this class
	 * 
	 * @return the only instance of this class
	 */
	public static BKMTrackerManager sharedInstance() {
		
		// Created on first call. The constructor is implicit and public, so an instance made with
		// new shares the static tracker list but starts with tracking disabled.
		if(BKMTrackerManager.sharedInstance == null) {
			BKMTrackerManager.sharedInstance = new BKMTrackerManager();
		}
		
		return BKMTrackerManager.sharedInstance;
	}
	
	
	/**
	 * Add a tracker to the system
	 * 
	 * This method add the parameter tracker to the system
	 * 
	 * @param pTracker the tracker to add
	 */
	public static void addTracker(BKMTracker pTracker) {
		
		if(pTracker == null) {
			return;
		}
		
		// The list is static and shared by every manager instance.
		if(trackers == null) {
			trackers = new ArrayList<BKMTracker>();
		}
		
		
		// Duplicates are allowed, and a tracker added twice receives every call twice.
		trackers.add(pTracker);
		
		
	}
	
	
	/**
	 * Remove a tracker from the system
	 * 
	 * This method remove the parameter from the system if it contains it
	 * 
	 * @param pTracker the tracker to remove
	 */
	public static void removeTracker(BKMTracker pTracker) {
		
		if(pTracker == null) {
			return;
		}
		
		if(trackers == null) {
			trackers = new ArrayList<BKMTracker>();
		}
		
		
		// Removes only the first matching entry, compared with equals.
		trackers.remove(pTracker);
	}
	
	
	/**
	 * Remove all trackers from the system
	 * 
	 * Use this method to remove all the trackers from the system
	 */
	public static void removeAllTrackers() {
		
		if(trackers != null) {
			trackers.clear();
		}
	}
	
	
	/**
	 * Track an event on the system
	 * 
	 * Use to track events on the system. for example : Jump to specific page,
	 * show a popup etc
	 * 
	 * @param pEvent the event to track
	 */
	public void trackEvent(String pEvent) {
		
		// Null events are not logged.
		if(pEvent != null && !this.trackEnabled) {
			
			BKMLog.logD("Try to track screen " + pEvent + " but tracking its not enabled");
			
			return;
		}
	}
	
	/**
	 * Track a screen in the system
	 * 
	 * Use to track a change a visina a new screen in the system
	 * 
	 * @param pScreenName the name of the screen to track
	 */
	public void trackScreen(String pScreenName) {
		
		// Null or empty names are dropped before the enabled check, so they are never logged.
		if(pScreenName == null || pScreenName.length() == 0 || trackers == null) {
			return;
		}
		
		if(!this.trackEnabled) {
			
			BKMLog.logD("Try to track screen " + pScreenName + " but tracking its not enabled");
			
			return;
		}
		
		// Trackers are called in the order they were added.
		for(BKMTracker t : trackers) {
			t.trackScreen(pScreenName);
		}
		
		
	}
	
	/**
	 * Enable or disable the tracking in the system
	 * 
	 * @param pEnabled true if the tracking its enabled or false in other case
	 */
	public void trackEnabled(boolean pEnabled) {
		
		this.trackEnabled = pEnabled;
	}
	
	
	/**
	 * Start the tracking in the system
	 * 
	 * Must be called when the system its ready to start the tracking
	 */
	public void startTracking() {
		
		// Start and stop ignore trackEnabled and always reach every tracker.
		if(trackers == null) {
			return;
		}
		
		for(BKMTracker t : trackers) {
			t.configureStart();
		}
	}
	
	
	/**
	 * Stop the tracking in the system
	 * 
	 * Must be called when the system its going down
	 */
	public void endTracking() {
		
		if(trackers == null) {
			return;
		}
		
		for(BKMTracker t : trackers) {
			t.configureStop();
		}
	}
	
	/**
	 * Track a change of navigation path
	 * 
	 * Use to track a view set of variable that specify the path in the
	 * application
	 * 
	 * @param pNavigation the navigation data to track
	 */
	public void trackNavigation(ArrayList<String> pNavigation) {
		
		// Null or empty paths are dropped before the enabled check, so they are never logged.
		if(pNavigation == null || pNavigation.size() == 0 || trackers == null) {
			return;
		}
		
		if(!this.trackEnabled) {
			
			BKMLog.logD("Try to track navigation " + pNavigation + " but tracking its not enabled");
			
			return;
		}
		
		for(BKMTracker t : trackers) {
			t.trackNavigation(pNavigation);
		}
		
		
	}
	
	
}
