package es.veldevik.agents.sport.adsystem;

import java.util.HashMap;

/**
 * An ad system that BKMAdManager picks by target key. The blacklist is one comma-separated string.
 */
public interface BKMAdInterface {
	/**
	 * Method to initialize the ad system
	 * @param config The configuration for the ad system
	 */
	void initializeAdSystem(HashMap<String, Object> config);
	
	/**
	 * Set the blackList for this ad system
	 * @param blackList String with all channels/contents that are separated by , 
	 */
	void setBlackList(String blackList);
	
	/**
	 * Method to request an ad
	 * @param adId The ad id
	 * @param adParameters The ad parameters
	 */
	void showAd(String adId, HashMap<String, Object> adParameters);
	
	/**
	 * Method to request a preroll
	 * @param prerollId The preroll id
	 * @param params The preroll parameters
	 */
	void showPreRoll(String prerollId, HashMap<String, Object> params);
	
	/**
	 * Method to request a postRoll
	 * @param postRollId The postroll id
	 * @param params The postroll parameters
	 */
	void showPostRoll(String postRollId, HashMap<String, Object> params);
	
	/**
	 * Method to hide / destroy the current ads
	 */
	void hideAds();

	/**
	 * Reset the ad system
	 */
	void resetAdSystem();
}
