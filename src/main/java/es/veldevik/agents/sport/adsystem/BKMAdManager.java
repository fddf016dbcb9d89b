/*
 * Routes ad requests to ad systems by target name. createAdItems fills a map from target key to
 * BKMAdInterface implementation when an instance is built. Each targeted method then looks up
 * adTarget in that map and forwards the call, doing nothing when the target is null or not
 * registered. setBlackList and the no-argument hideAds instead apply to every registered system. A
 * shared instance is reached through getInstance, and the flag set by setAdEnabled gates only the
 * three show calls.
 */
package es.veldevik.agents.sport.adsystem;

import com.meltenex.taptap.BKMTapTapAdSystem;

import java.util.Collection;
import java.util.HashMap;

public class BKMAdManager {
	
	//region Constants
	
	public static final String BKM_AD_BLOCK_ALL = "all";
	public static final String BKM_AD_BLOCK_ALL_PREROLL = "all_preroll";
	public static final String BKM_AD_BLOCK_APP_START = "appstart";
	public static final String BKM_AD_BLOCK_ALL_ANDROID = "all_android";
	public static final String BKM_AD_BLOCK_ALL_TABLET = "all_android_tablet";
	public static final String BKM_AD_BLOCK_ALL_MOBILE = "all_android_mobile";
	public static final String BKM_AD_BLOCK_ALL_PREROLL_MOBILE = "all_preroll_android_mobile";
	public static final String BKM_AD_BLOCK_ALL_PREROLL_TABLET = "all_preroll_android_tablet";
	/**
	 * Key under which the only shown ad system is registered in mAdSystems; pass it as adTarget,
	 * since any other target finds nothing and the call is dropped.
	 */
	public static final String BKM_AD_TAPTAP_TARGET = "bkmtaptap";
	public static final String BKM_AD_TAPTAP_IDS = "bkmtaptap_ids";
	public static final String BKM_AD_TAPTAP_ISTABLET = "bkmtaptap_istablet";
	public static final String BKM_AD_TAPTAP_CONTAINER = "bkmtaptap_container";
	public static final String BKM_AD_TAPTAP_PREROLL_LISTENER = "bkmtaptap_prerolllistener";
	public static final String BKM_AD_TAPTAP_CONTEXT = "bkmtaptap_context";
	
	//endregion
	
	//region Declarations
	
	private HashMap<String, BKMAdInterface> mAdSystems = null;
	/**
	 * Starts true. When false, showAd, showPreRoll and showPostRoll return without effect, while
	 * initialization, blacklists and hiding still go through.
	 */
	private boolean mAdEnabled = true;
	
	//endregion
	
	//region Singleton implementation
	
	private static BKMAdManager sShared = null;
	
	/**
	 * Public, so a direct new builds its own map and enabled flag, apart from the instance
	 * getInstance hands out.
	 */
	public BKMAdManager() {
		createAdItems();
	}
	
	//endregion

	//region Ad system maintenance
	
	private void createAdItems() {
		mAdSystems = new HashMap<String, BKMAdInterface>();
		mAdSystems.put(BKM_AD_TAPTAP_TARGET, new BKMTapTapAdSystem());
	}
	
	public void setAdEnabled(boolean adEnabled) {
		mAdEnabled = adEnabled;
	}
	
	//endregion
	
	//region Delegation
	
	public void initializeAdSystem(String adTarget, HashMap<String, Object> config) {
		if (adTarget != null) {
			BKMAdInterface adSystem = mAdSystems.get(adTarget);
			
			if (adSystem != null) {
				adSystem.initializeAdSystem(config);
			}
		}
	}
	
	/**
	 * Passes the same comma-separated string, null included, to every registered system; with one
	 * registered system that is a single call.
	 */
	public void setBlackList(String blackList) {
		if (mAdSystems != null) {
			Collection<BKMAdInterface> adSystems = mAdSystems.values();

			for (BKMAdInterface adSystem : adSystems) {
				adSystem.setBlackList(blackList);
			}
		}
	}
	
	public void showAd(String adTarget, String adId, HashMap<String, Object> adParameters) {
		// All four conditions must hold; a null adId skips the ad even while ads are enabled.
		if (mAdEnabled && mAdSystems != null && adTarget != null && adId != null) {
			BKMAdInterface adSystem = mAdSystems.get(adTarget);
			
			if (adSystem != null) {
				adSystem.showAd(adId, adParameters);
			}
		}
	}
	
	public void showPreRoll(String adTarget, String onAdId, HashMap<String, Object> params) {
		if (mAdEnabled && adTarget != null) {
			BKMAdInterface adSystem = mAdSystems.get(adTarget);
			
			if (adSystem != null) {
				adSystem.showPreRoll(onAdId, params);
			}
		}
	}
	
	public void showPostRoll(String adTarget, String onAdId, HashMap<String, Object> params) {
		if (mAdEnabled && adTarget != null) {
			BKMAdInterface adSystem = mAdSystems.get(adTarget);
			
			if (adSystem != null) {
				adSystem.showPostRoll(onAdId, params);
			}
		}
	}
	
	public void hideAds(String adTarget) {
		if (mAdSystems != null  && adTarget != null) {
			BKMAdInterface adSystem = mAdSystems.get(adTarget); 
			
			if (adSystem != null) {
				adSystem.hideAds();
			}
		}
	}
	
	/**
	 * Unlike hideAds(String), hides ads on every registered system regardless of target or of
	 * mAdEnabled.
	 */
	public void hideAds() {
		if (mAdSystems != null) {
			Collection<BKMAdInterface> adSystems = mAdSystems.values();

			for (BKMAdInterface adSystem : adSystems) {
				adSystem.hideAds();
			}
		}
	}
	
	//endregion
	
	//region Singleton acces
	
	public static BKMAdManager getInstance() {
		// Lazy creation: the first call builds the shared manager and later calls return that same
		// object.
		if (sShared == null) {
			sShared = new BKMAdManager();
		}
		
		return sShared;
	}
	
	//endregion
}
