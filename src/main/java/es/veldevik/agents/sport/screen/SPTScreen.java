/*
 * Base screen that adds ad dispatching and custom back navigation. rmDispatchAds checks AppInfo,
 * unloads whatever ad is showing, and then shows an interstitial or a banner by name; only the
 * interstitial path creates a view, held in mInterstitial until it is replaced or unloaded.
 * onBackPressed lets a social panel go back first, and on the main menu screen sends the user to
 * the first menu item instead of leaving.
 */
package es.veldevik.agents.sport.screen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.uimanagers.BKMScreen;
import com.meltenex.realmedia.BKMRMView;
import com.meltenex.realmedia.BKMRMViewDelegate;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.layout.SocialMobileLayout;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.HashMap;

/**
 * The base class of all client's screen
 *
 */
public class SPTScreen extends BKMScreen {

	/**
	 * The single live interstitial; each show or unload releases the previous one first.
	 */
	private BKMRMView mInterstitial = null;
	public SPTScreen() {
		super();
	}

	/**
	 * A null name, missing local AppInfo or blocked banners leave current ads untouched;
	 * "Interstitial" in any letter case selects the interstitial path, and any other name takes
	 * the banner path.
	 */
	public void rmDispatchAds(String adName){
		if (adName!=null){
			BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
			AppInfo appInfo = (AppInfo)dm.get(Constants.METHOD_APPINFO_FROM_LOCAL, null);
			if (appInfo == null) return;
			if (appInfo.isBannerBlocked()) return;
			rmUnloadAds();
			if (adName.equalsIgnoreCase("interstitial"))
				rmShowIntersticial(adName);
			else rmShowBanner(adName);
		}
	}

    public void rmShowBanner(String adName){
		BKMLog.logD("RealMedia Banners implementation pending");
	}
	
	public void rmShowIntersticial(String adName){
		if (mInterstitial != null){
			mInterstitial.unloadAd();
			mInterstitial = null;
		}
		mInterstitial = BKMRMView.getAdViewForType(BKMRMView.BKMRMViewType.BKMRMViewTypeInterstitial, this);
		if (mInterstitial!=null){
			mInterstitial.setBKMRMListener(new BKMRMViewDelegate(){});
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("kActivityKey", this);
			params.put("kOpenExternalBrowserKey", Boolean.valueOf(false));
			params.put("kDomainNameKey", "ads.example");
			params.put("kPageNameKey", Constants.SPT_IS_TABLET? "androidtablet.appsport":"androidmobile.appsport");
			params.put("kAdPositionKey", "x02");
			mInterstitial.launchAdIntoView(null, params);
		}
	}
    
    public void rmUnloadBanner(){
    	BKMLog.logD("RealMedia Banners implementation pending");
    }
    
    public void rmUnloadIntersticial(){
		if (mInterstitial!=null){
			mInterstitial.unloadAd();
	    	mInterstitial = null;
		}
	}

	public void rmUnloadAds(){
		rmUnloadBanner();
		rmUnloadIntersticial();
	}
	
    private int getNumberOfFragments(){
    	FragmentManager fm = getSupportFragmentManager();
    	return fm.getBackStackEntryCount();    	
    }
    
    private SPTLayout getHeadLayoutMounted(){
    	Fragment f = getSupportFragmentManager().findFragmentById(R.id.bkm_screen_container_view_main_container);
    	// Anything in the main container that is not an SPTLayout yields null, which onBackPressed
    	// treats as a plain back.
    	f = (f != null && f instanceof SPTLayout)? (SPTLayout)f:null;
    	return (SPTLayout)f;
    }

    @Override
    public void onBackPressed() {
    	// The social panel closes its open detail, writer or message first.
    	if (getHeadLayoutMounted() instanceof SocialMobileLayout && ((SocialMobileLayout) getHeadLayoutMounted()).goBack()) {
    		return;
    	}
    	if (!(this instanceof MainMenuScreen)){
    		super.onBackPressed();
    		return;
    	}
    	// Only a MainMenuScreen with an empty back stack and a mounted layout that has an id is
    	// redirected; every other case takes the default back.
    	int fragmentCount = getNumberOfFragments();
    	SPTLayout layout = getHeadLayoutMounted();
    	if (layout==null){
    		super.onBackPressed();
    		return;
    	}
    	String layoutId = layout.getLayoutId();
    	String layoutParams = layout.getLayoutParams();
    	if (fragmentCount<=0 && layoutId != null){
    		AppInfo appInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
    		if (appInfo == null){
    			super.onBackPressed();
    			return;
    		}
    		MenuItem firstMenuItem = appInfo.getFirstMenuItem();
    		MenuItem menuItem = null;
    		// Without a first menu item, home is the target unless home is already showing.
    		if (firstMenuItem == null){
    			if (!layoutId.equalsIgnoreCase(Constants.LAYOUT_PANEL_ID_HOME)){
    				menuItem = new MenuItem();
    				menuItem.mNavigationPanelId = Constants.LAYOUT_PANEL_ID_HOME;
    			}
    		}else if (!layoutId.equalsIgnoreCase(firstMenuItem.mNavigationPanelId) || (layoutParams !=null && !layoutParams.equalsIgnoreCase(firstMenuItem.mNavigationDatas))){
    			menuItem = firstMenuItem;
    		}
			if (menuItem == null){
    			super.onBackPressed();
    		}else{
    			MainMenuScreen screen = (MainMenuScreen) this;
    			screen.navigateToMenuItem(menuItem);
    		}    		
    	}else{
    		super.onBackPressed();
    	}
    	
    }
	
}
