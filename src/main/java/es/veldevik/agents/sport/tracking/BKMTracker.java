package es.veldevik.agents.sport.tracking;

import java.util.ArrayList;

/**
 * 
 * BKMTracker define a tracker in the system
 * 
 * This class is abstract and define the method and properties of every 
 * tracker
 * 
 */
public abstract class BKMTracker {
	
	

	
	/**
	 * Start tracking
	 * 
	 * Must be called on application start
	 */
	public void configureStart() {
		
	}
	
	/**
	 * Stop tracking
	 * 
	 * Must be called on application stop
	 */
	public void configureStop() {
		
	}
	
	/**
	 * Track a screen
	 * 
	 * Generate the apropiate tracking call for this screen. Depend the class
	 * implementation
	 * 
	 * @param pScreenName the screen name to be tracked
	 */
	public abstract void trackScreen(String pScreenName);

	
	/**
	 * Track a view
	 * 
	 * Generate the aprobiate tracking call for this view
	 * 
	 * @param pNavigation the navigation data to track
	 */
	public void trackNavigation(ArrayList<String> pNavigation) {
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Return the only instance of this class
	 * 
	 * @return the only instance of this class
	 */
	public static BKMTracker sharedInstance() {
		
		// Static methods are not overridden, so calling this through BKMTracker always gives null.
		// Callers must name the concrete tracker class.
		return null;
	}

	
}
