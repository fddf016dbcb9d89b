package es.veldevik.agents.sport.tracking;

import android.content.Context;

import com.comscore.analytics.Census;
import com.comscore.analytics.comScore;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import java.util.ArrayList;

/**
 * BKMComscoreTracker is the tracker for comscore
 * 
 * Its an implementation of the comScore library
 * 
 * 
 */

public class BKMComscoreTracker extends BKMTracker {
	
	/**
	 * Use to store the only class instance
	 */
	private static BKMComscoreTracker sharedInstance = null;
	
	/**
	 * Return the only instance of this class
	 * 
	 * @return the only instance of this class
	 */
	public static BKMTracker sharedInstance() {
		
		// Created on first call. Later calls return the same object.
		if(BKMComscoreTracker.sharedInstance == null) {
			BKMComscoreTracker.sharedInstance = new BKMComscoreTracker();
		}
		
		return BKMComscoreTracker.sharedInstance;
	}
	
	
	/**
	 * Constructor
	 */
	public BKMComscoreTracker() {
		super();
	}
	
	/**
	 * Start tracking
	 * 
	 * Must be called on application start
	 */
	@Override
	public void configureStart() {
		
		String comScorecAppName = "MEDIASET*SPORT";
		
		// The tablet build reports under its own app name so phone and tablet traffic can be told
		// apart.
		if(Constants.SPT_IS_TABLET) {
			comScorecAppName = "MEDIASET*SPORT*TAB";
		}
		
		// The app name is set before Census starts, and it is set even when no context is
		// available.
		comScore.setAppName(comScorecAppName);
		
		
		Context context = ApplicationManager.getInstance().getContext();
		
		// Without a context Census is never started, but the parent start still runs.
		if(context != null) {
		
			// Any failure from Census is only printed, so the parent start still runs.
			try {
				Census.getInstance().notifyStart(context, 
												 "YOUR_COMSCORE_CLIENT_ID", 
												 "YOUR_COMSCORE_PUBLISHER_SECRET");
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
		
		}
		
		super.configureStart();
	}
	
	/**
	 * Stop tracking
	 * 
	 * Must be called on application stop
	 */
	@Override
	public void configureStop() {
		
	}
	
	/**
	 * Track a screen
	 * 
	 * Generate the aprobiate tracking call for this screen. Depend the class
	 * implementation
	 * 
	 * @param pScreenName the screen name to be tracked
	 */
	@Override
	public void trackScreen(String pScreenName) {
		
	}
	
	
	/**
	 * Track a view
	 * 
	 * Generate the aprobiate tracking call for this view
	 * 
	 * @param pNavigation the navigation data to track
	 */
	@Override
	public void trackNavigation(ArrayList<String> pNavigation) {
		
	}
}
