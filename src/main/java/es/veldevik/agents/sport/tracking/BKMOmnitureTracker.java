package es.veldevik.agents.sport.tracking;

import android.app.Activity;
import android.content.Context;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.solderix.bkmlog.BKMLog;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import java.util.ArrayList;

/**
 * BKMOmnitureTracker is the tracker for Omniture
 * 
 * Its an implementation of the Omniture library
 * 
 */
public class BKMOmnitureTracker extends BKMTracker {
	
	
	// Reporting Suite for PRO
	private static final String RSID_PRO = "mediasetglobal";
	
	// Reporting Suite for DEV
	private static final String RSID_DEV = "mediasetglobaldev";
	
	// Server for PRO and DEV
	private static final String SERVER_PRO = "mediaset.d1.sc.omtrdc.net";
	/**
	 * Same host as PRO. Only the report suite differs between the two modes.
	 */
	private static final String SERVER_DEV = "mediaset.d1.sc.omtrdc.net";
	
	/**
	 * Use to store the only class instance
	 */
	private static BKMOmnitureTracker sharedInstance = null;
	
	
	
	/**
	 * Return the only instance of this class
	 * 
	 * @return the only instance of this class
	 */
	public static BKMTracker sharedInstance() {
		
		if(BKMOmnitureTracker.sharedInstance == null) {
			
			
			BKMOmnitureTracker.sharedInstance = new BKMOmnitureTracker();
		}
		
		return BKMOmnitureTracker.sharedInstance;
	}
	
	
	/**
	 * Constructor
	 */
	public BKMOmnitureTracker() {
		super();
	}
	
	
	/**
	 * Start tracking
	 * 
	 * Must be called on application start
	 */
	@Override
	public void configureStart() {
		
		String TRACKING_RSID = null;
		String TRACKING_SERVER = null;
		
		// The mode is fixed by a build constant, not chosen at run time.
		if(Constants.TRACK_OMNITURE_PRO) {			
			
			TRACKING_RSID = RSID_PRO;
			TRACKING_SERVER = SERVER_PRO;					
			
			BKMLog.logD("Omniture - PRO");
			
		} else {			
			
			TRACKING_RSID = RSID_DEV;
			TRACKING_SERVER = SERVER_DEV;
			
			BKMLog.logD("Omniture - DEV");
		}
		
		Activity mainView = ApplicationManager.getInstance().getMainScreen();
		Context context = ApplicationManager.getInstance().getContext();
		
		
		// This is the only call that passes a context. Stop and the track calls use the
		// no-argument accessor, so they rely on start having run first.
		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(context);
		measurement.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
		// The start event is sent only after the activity is registered.
		measurement.startActivity(mainView);
		
	
		
		// Unlike navigation tracking, this event is also gated by Constants.TRACK_ENABLED.
		trackCustomEvents("Start");
		
		
		
	}
	
	/**
	 * Stop tracking
	 * 
	 * Must be called on application stop
	 */
	@Override
	public void configureStop() {
		// This is the only place the measurement activity is stopped.
		ADMS_Measurement.sharedInstance().stopActivity();
	}
	
	/**
	 * Track a screen
	 * 
	 * Generate the aprobiate tracking call for this screen. 
	 * 
	 * In case of Omniture the function do nothing because do not send anything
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
		
		ADMS_Measurement s = ADMS_Measurement.sharedInstance();
		
		// Clearing first keeps slots from an earlier call, such as a deeper navigation level, from
		// leaking into this hit.
		s.clearVars();
		

		// Slots 2 to 7 carry the same fixed hierarchy on every hit, and each prop is mirrored in
		// the eVar with the same number.
		s.setProp(2, "Mediaset Espa\u00f1a");
		s.setEvar(2, "Mediaset Espa\u00f1a");
		
		s.setProp(3, "Telecinco");
		s.setEvar(3, "Telecinco");

		s.setProp(4, "Telecinco.es");
		s.setEvar(4, "Telecinco.es");
		
		s.setProp(5, "Apps Telecinco");
		s.setEvar(5, "Apps Telecinco");
		
		s.setProp(6, "Apps");
		s.setEvar(6, "Apps");
		
		s.setProp(7, "App Mediaset Sport");
		s.setEvar(7, "App Mediaset Sport");
		
		// Navigation levels are reported from slot 8 onwards
		int i = 8;
		
		
		// Each level takes the next slot. For example, ["Futbol", "Liga"] fills slots 8 and 9. The
		// list length is not capped here.
		for(String nav : pNavigation) {							
			
			s.setEvar(i, nav);
			
			s.setProp(i, nav);
			
			i++;
		}
		
		// The hit is sent once, after all slots are set.
		s.track();	
		
		
	}
	
	
	/**
	 * Track event
	 * 
	 * Generate the aprobiate tracking call for the set of events
	 * 
	 * @param pEvents
	 */
	private void trackCustomEvents(String pEvents) {
		
		// Null or empty event names are dropped silently.
		if(pEvents == null || pEvents.length() == 0 || !Constants.TRACK_ENABLED) {
			return;
		}
		
		
		ADMS_Measurement s = ADMS_Measurement.sharedInstance();
		
		s.clearVars();
		

		s.setProp(2, "Mediaset Espa\u00f1a");
		s.setEvar(2, "Mediaset Espa\u00f1a");
		
		s.setProp(3, "Telecinco");
		s.setEvar(3, "Telecinco");

		s.setProp(4, "Telecinco.es");
		s.setEvar(4, "Telecinco.es");
		
		s.setProp(5, "Apps Telecinco");
		s.setEvar(5, "Apps Telecinco");
		
		s.setProp(6, "Apps");
		s.setEvar(6, "Apps");
		
		s.setProp(7, "App Mediaset Sport");
		s.setEvar(7, "App Mediaset Sport");
		
		// Sends an event hit rather than a page hit, with the same fixed slots 2 to 7.
		s.trackEvents(pEvents);
				
	}
	
}
