/*
 * Prepares the app on top of the BKMBootstrap lifecycle hooks. onLoadAgents binds screen, layout
 * and data-manager ids in the shared agent manager to class names given as strings, picking either
 * the tablet or the mobile variants for the detail layouts. onBootStart sets up ads and tracking
 * from Constants. onBootFinish uses the AppInfo held by ApplicationManager to choose one path: the
 * version-block screen, the first menu screen, or the SSO panel. It also reads and clears two
 * pending values kept on MainActivity, the SSO callback URL and the notification payload, so each
 * is acted on once.
 */
package com.solravia.bootstrap;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meltenex.bcubecore.bootstrap.BKMBootstrap;
import com.meltenex.bcubecore.managers.BKMAgentManager;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.meltenex.bkmgcmv2.BKMGCMDataSource;
import com.meltenex.bkmgcmv2.BKMGCMV2;

import es.veldevik.agents.sport.adsystem.BKMAdManager;
import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.layout.ContentDetailNWSMobileLayout;
import es.veldevik.agents.sport.layout.ContentDetailNWSTabletLayout;
import es.veldevik.agents.sport.layout.ContentDetailPGLCommonLayout;
import es.veldevik.agents.sport.layout.ContentDetailVIDMobileLayout;
import es.veldevik.agents.sport.layout.ContentDetailVIDTabletLayout;
import es.veldevik.agents.sport.layout.ContentListLayout;
import es.veldevik.agents.sport.layout.HomeLayout;
import es.veldevik.agents.sport.layout.LiveChannelsLayout;
import es.veldevik.agents.sport.layout.LiveMatchesLayout;
import es.veldevik.agents.sport.layout.SSOLayout;
import es.veldevik.agents.sport.layout.SocialMobileLayout;
import es.veldevik.agents.sport.layout.SplashLayout;
import es.veldevik.agents.sport.layout.VersionBlockLayout;
import es.veldevik.agents.sport.layout.VideoPlayerContentLayout;
import es.veldevik.agents.sport.layout.VideoPlayerLayout;
import es.veldevik.agents.sport.layout.WebBrowserLayout;
import es.veldevik.agents.sport.layout.WebBrowserWithNavigationLayout;
import es.veldevik.agents.sport.layout.WidgetLayout;
import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.screen.SSOScreen;
import es.veldevik.agents.sport.screen.SplashScreen;
import es.veldevik.agents.sport.screen.VersionBlockScreen;
import es.veldevik.agents.sport.tracking.BKMComscoreTracker;
import es.veldevik.agents.sport.tracking.BKMOmnitureTracker;
import es.veldevik.agents.sport.tracking.BKMTrackerManager;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.sport.MainActivity;

import java.util.HashMap;

/**
 * Each hook calls its BKMBootstrap counterpart where it overrides one with a super call, so the
 * base setup runs before this class adds its own entries or navigation.
 */
public class Bootstrap extends BKMBootstrap{


	/**
	 * Registers the agents shared by phone and tablet builds under three categories: screens,
	 * layouts and data-manager methods. Screens and layouts are stored as canonical class names,
	 * not instances.
	 */
	private void loadCommonAgents(BKMAgentManager agm){
		
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN,Constants.SCREEN_PANEL_ID_SSO,SSOScreen.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN,Constants.SCREEN_PANEL_ID_MENU,MainMenuScreen.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN,Constants.SCREEN_PANEL_ID_EMPTY,EmptyScreen.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN,Constants.SCREEN_PANEL_ID_VERSION_BLOCK,VersionBlockScreen.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN,Constants.SCREEN_PANEL_ID_SPLASH,SplashScreen.class.getCanonicalName());


		
		// Each layout id maps to exactly one layout class here. The device-specific detail layouts
		// are added later by loadMobileAgents or loadTabletAgents.
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.BKM_SPLASH_LAYOUT,SplashLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_SSO,SSOLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_HOME,HomeLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENT_LIST,ContentListLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENTPGL_DETAIL,ContentDetailPGLCommonLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_PLAYER_CONTENT_DETAIL,VideoPlayerContentLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_VERSION_BLOCK,VersionBlockLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_LIVE_MATCHES,LiveMatchesLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS,LiveChannelsLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_LIVE,VideoPlayerLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_WIDGET,WidgetLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_WEBBROWSER,WebBrowserLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_WEBBROWSER_WITH_NAVIGATION,WebBrowserWithNavigationLayout.class.getCanonicalName());
		
		// In test-flight builds, all thirteen layouts registered above get a second id equal to
		// their numeric id plus 9000, bound to the same class; screens get no such copy.
		Configuration configuration = (Configuration)ApplicationManager.getInstance().getConfiguration();
		if ( configuration.isTestFlightVersion() ) {
			// The id constants must hold decimal integers, because Integer.parseInt throws
			// NumberFormatException otherwise. For example, an id of "12" would also be registered
			// as "9012".
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.BKM_SPLASH_LAYOUT) + 9000) ),SplashLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_SSO) + 9000) ),SSOLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_HOME) + 9000) ),HomeLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_CONTENT_LIST) + 9000) ),ContentListLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_CONTENTPGL_DETAIL) + 9000) ),ContentDetailPGLCommonLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_PLAYER_CONTENT_DETAIL) + 9000) ),VideoPlayerContentLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_VERSION_BLOCK) + 9000) ),VersionBlockLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_LIVE_MATCHES) + 9000) ),LiveMatchesLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS) + 9000) ),LiveChannelsLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_LIVE) + 9000) ),VideoPlayerLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_WIDGET) + 9000) ),WidgetLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_WEBBROWSER) + 9000) ),WebBrowserLayout.class.getCanonicalName());
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_WEBBROWSER_WITH_NAVIGATION) + 9000) ),WebBrowserWithNavigationLayout.class.getCanonicalName());
		}
		
		
		// Data-manager entries use the method id as the key, and as the value the DataManager
		// canonical name joined to that same id by '#'. An id of "home" would map to
		// es.veldevik.agents.sport.datamanager.DataManager#home.
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_APPINFO_FROM_LOCAL,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_APPINFO_FROM_LOCAL);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_APPINFO_FROM_SERVER,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_APPINFO_FROM_SERVER);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_HOME,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_HOME);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_CONTENT,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_CONTENT);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_LIST_CONTENT,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_LIST_CONTENT);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_PHOTO_GALLERY_PAGE,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_PHOTO_GALLERY_PAGE);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_VIDEO_FOR_CONTENT,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_VIDEO_FOR_CONTENT);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_VIDEO_AKAMAI_STREAMING,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_VIDEO_AKAMAI_STREAMING);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_VIDEO_FIFA_STREAMING,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_VIDEO_FIFA_STREAMING);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_LIVE,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_LIVE);
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER,Constants.METHOD_WIDGET,DataManager.class.getCanonicalName()+"#"+Constants.METHOD_WIDGET);
		

	}
	
	/**
	 * Phone-only layouts. The news and video detail ids reuse the same keys as loadTabletAgents,
	 * but with phone classes, so the build gets one or the other depending on the branch in
	 * onLoadAgents.
	 */
	private void loadMobileAgents(BKMAgentManager agm){
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENTNWS_DETAIL,ContentDetailNWSMobileLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENTVID_DETAIL,ContentDetailVIDMobileLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_SOCIAL,SocialMobileLayout.class.getCanonicalName());

		// Only the social layout gets a 9000-offset test-flight copy in this method.
		Configuration configuration = (Configuration)ApplicationManager.getInstance().getConfiguration();
		if ( configuration.isTestFlightVersion() ) {
			agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,String.valueOf( (Integer.parseInt(Constants.LAYOUT_PANEL_ID_SOCIAL) + 9000) ),SocialMobileLayout.class.getCanonicalName());
		}

	}
	
	/**
	 * Tablet variants of the two detail layouts. No social layout and no offset copies are
	 * registered on this path.
	 */
	private void loadTabletAgents(BKMAgentManager agm){
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENTNWS_DETAIL,ContentDetailNWSTabletLayout.class.getCanonicalName());
		agm.register(BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT,Constants.LAYOUT_PANEL_ID_CONTENTVID_DETAIL,ContentDetailVIDTabletLayout.class.getCanonicalName());
	}
	
	/**
	 * Starts push registration only when the configuration reports GCM as active; otherwise the
	 * method does nothing.
	 */
	private void registerDevice(){
		Configuration conf = (Configuration)BKMApplicationManager.getInstance().getConfiguration();
		
		if (conf.isGCMActive()){
		
			BKMGCMV2 gcmManager = new BKMGCMV2();
			// Each getter re-reads the configuration from BKMApplicationManager when it is called,
			// so registration sees the values current at that moment rather than at setup.
			gcmManager.bkmSetGCMDataSource(new BKMGCMDataSource() {
				@Override
				public String getUDID() {
					// No device id is supplied; the source always returns null for it.
					return null;
				}
				
				@Override
				public Context getGCMContext() {
					// The application manager instance itself serves as the Android Context for
					// registration.
					return BKMApplicationManager.getInstance(); 
				}
				
				@Override
				public String getSecretKey() {
					Configuration conf = (Configuration)BKMApplicationManager.getInstance().getConfiguration();
					return conf.getGCMSecretKey();
				}
				
				@Override
				public String getGCMSenderId() {
					Configuration conf = (Configuration)BKMApplicationManager.getInstance().getConfiguration();
					return conf.getGCMApiProjectId();
				}
				
				@Override
				public String getBaseUrl() {
					Configuration conf = (Configuration)BKMApplicationManager.getInstance().getConfiguration();
					return conf.getGCMBaseUrl();
				}
				
				@Override
				public String getAppKey() {
					Configuration conf = (Configuration)BKMApplicationManager.getInstance().getConfiguration();
					return conf.getGCMAppKey();
				}
			});
			
			// The data source is attached before registration starts, so its getters are already
			// in place when BKMGCMV2 begins.
			gcmManager.bkmStartRegistration();
		
		}
		
	}

	/**
	 * Runs the early boot setup. It pushes the log, tablet and local app-info settings into
	 * ApplicationManager, then configures ads and trackers.
	 */
	@Override
	public boolean onBootStart() {
		ApplicationManager.getInstance().setConstants(Constants.SPT_PRINT_LOG, Constants.SPT_IS_TABLET, Constants.METHOD_APPINFO_FROM_LOCAL);
		
		BKMAdManager.getInstance().setAdEnabled(Constants.SPT_AD_ENABLED);
		
		/********* Init de Ad system  ********/
		HashMap<String, Object> paramsAd = new HashMap<String, Object>();
		// The ad system is initialised under the "bkmtaptap" name with a map holding the tablet
		// flag and the ids from Constants.getTapTapIds.
		paramsAd.put("bkmtaptap_istablet", Constants.SPT_IS_TABLET);
		paramsAd.put("bkmtaptap_ids", Constants.getTapTapIds());
		BKMAdManager.getInstance().initializeAdSystem("bkmtaptap", paramsAd);
		
		// Clearing the tracker list first means a repeated run does not stack another Omniture and
		// Comscore pair on top of the first. Tracking is switched on or off by TRACK_ENABLED
		// before startTracking.
		BKMTrackerManager.removeAllTrackers();
		BKMTrackerManager.addTracker(BKMOmnitureTracker.sharedInstance());
		BKMTrackerManager.addTracker(BKMComscoreTracker.sharedInstance());		
		BKMTrackerManager.sharedInstance().trackEnabled(Constants.TRACK_ENABLED);		
		BKMTrackerManager.sharedInstance().startTracking();
		
		return false;
	}

	/**
	 * Chooses the first screen once booting ends. If ApplicationManager holds no AppInfo, nothing
	 * is navigated here.
	 */
	@Override
	public void onBootFinish() {
		super.onBootFinish();
		
		String sVersion = null;
		String sMsg = null;
		String sUrl = null;
		String paramsToSend = null;

		AppInfo appInfo = (AppInfo)ApplicationManager.getInstance().getAppInfo();
		if ( appInfo != null ) {
			
			// The ad blacklist is taken from appInfo.mYoc before any version check, so it applies
			// on every path, including the version block.
			BKMAdManager.getInstance().setBlackList(appInfo.mYoc);
			// Si la store es GOOGLE_PLAY
			if ( Constants.SPT_STORE == Constants.Stores.STORE_GOOGLE_PLAY ) {
				if ( Constants.SPT_IS_TABLET )
					sVersion = appInfo.mMandatoryVersionTabletPlay;
				else
					sVersion = appInfo.mMandatoryVersionMobilePlay;
				if ( Constants.SPT_IS_TABLET )
					sMsg = appInfo.mMandatoryMsgTabletPlay;
				else
					sMsg = appInfo.mMandatoryMsgMobilePlay;
				if ( Constants.SPT_IS_TABLET )
					sUrl = appInfo.mMandatoryUrlTabletPlay;
				else
					sUrl = appInfo.mMandatoryUrlMobilePlay;
			}
			else if ( Constants.SPT_STORE == Constants.Stores.STORE_AMAZON ) {
				if ( Constants.SPT_IS_TABLET )
					sVersion = appInfo.mMandatoryVersionTabletAmazon;
				else
					sVersion = appInfo.mMandatoryVersionMobileAmazon;
				if ( Constants.SPT_IS_TABLET )
					sMsg = appInfo.mMandatoryMsgTabletAmazon;
				else
					sMsg = appInfo.mMandatoryMsgMobileAmazon;
				if ( Constants.SPT_IS_TABLET )
					sUrl = appInfo.mMandatoryUrlTabletAmazon;
				else
					sUrl = appInfo.mMandatoryUrlMobileAmazon;
			}

			// Pasamos el String a Int para comparar
			int version = 0;
			// A null or empty string leaves version at 0, which the check below treats as no
			// mandatory version.
			if ((sVersion != null) && (sVersion.length() != 0)) {
				// A value that is not a whole number (e.g. "2.1") can't be compared with the
				// versionCode, so it is read as no mandatory version.
				try {
					version = Integer.parseInt(sVersion);
				} catch (NumberFormatException e) {
				}
			}
			
			//Obtengo la version del App
			PackageManager pm = ApplicationManager.getInstance().getMainScreen().getPackageManager();
			int appVersion = 0;
			try {
				PackageInfo pinfo = pm.getPackageInfo(ApplicationManager.getInstance().getApplicationContext().getApplicationInfo().packageName, 0);
				appVersion = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// If the package lookup fails, appVersion stays 0, so any mandatory version above
				// 0 blocks the app.
				e.printStackTrace();
			}

			// si la version obligatoria es "0" --> ventana de NO version obligatoria --> No se muestra
			// si la version de la store es un numero mayor que el de la APP lanzamos la ventana obligatoria
			if ( (version != 0) && (version > appVersion) ) {
				// The block screen receives the original version string, the message and the URL,
				// packed into one string by UtilsGson.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(VersionBlockLayout.VERSION_CODE, sVersion);
				params.put(VersionBlockLayout.MSG, sMsg);
				params.put(VersionBlockLayout.URL, sUrl);
				paramsToSend = UtilsGson.fromHashMapToString(params);
				
				// Resetting the screen stack leaves the version block as the only screen. Device
				// registration and SSO are skipped on this path.
				BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_VERSION_BLOCK, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, paramsToSend);
			}
			else {
				
				/***** Register Device ****/
				if ( Constants.SPT_STORE == Constants.Stores.STORE_GOOGLE_PLAY ) {
					registerDevice();
				}

				
				// When SSO is skipped, the user goes straight to the panel of the first menu item
				// with its navigation data, or to home with no data if there is no menu item.
				if ( appInfo.ignoreSSO() ) {
					MainActivity mainActivity = ((MainActivity)BKMApplicationManager.getInstance().getMainScreen());
					
					MenuItem firstMenuItem = appInfo.getFirstMenuItem();
					if ( firstMenuItem != null )
						BKMApplicationManager.getInstance().navigate(firstMenuItem.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, firstMenuItem.mNavigationDatas);
					else
						BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_HOME, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, null);
					
					/**** Accion de notificacion ****/
					if (( mainActivity.mNotificationValues != null ) && ( mainActivity.mNotificationValues.length() > 0 )) {
						String notification = mainActivity.mNotificationValues;
						mainActivity.mNotificationValues = null;
						BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, notification);
					}
					
				}
				else {
					// When SSO applies, a pending SSO callback URL takes priority over the plain
					// login panel.
					MainActivity mainActivity = ((MainActivity)BKMApplicationManager.getInstance().getMainScreen());
					
					if (( mainActivity.mSSOUrlCallback != null ) && ( mainActivity.mSSOUrlCallback.length() > 0 )) {
						String ssoUrlToOpen = mainActivity.mSSOUrlCallback;
						// Setting the field to "" consumes the callback, because the length check
						// above treats an empty string the same as null.
						mainActivity.mSSOUrlCallback = "";

						HashMap<String, String> hParams = new HashMap<String, String>();
						// The SSO panel is told which mode to open through PANEL_KEY. Here that is
						// PANEL_OPEN_URL, with the URL under "OPEN_URL".
						hParams.put(SSOLayout.PANEL_KEY, SSOLayout.PANEL_OPEN_URL);
						hParams.put("OPEN_URL", ssoUrlToOpen);
						String sParams = UtilsGson.fromHashMapToString(hParams);
						
						BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_SSO, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, sParams);
					}
					else {
						// With no callback pending, the SSO panel opens in login mode. Like the
						// other first screens, it resets the stack.
						HashMap<String, String> hParams = new HashMap<String, String>();
						hParams.put(SSOLayout.PANEL_KEY, SSOLayout.PANEL_LOGIN);
						String sParams = UtilsGson.fromHashMapToString(hParams);
						
						BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_SSO, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, sParams);
					}
				}	
			}
		}


	}

	/**
	 * Fills the agent manager owned by BKMApplicationManager. The base class loads first, then the
	 * common agents, then exactly one device set.
	 */
	@Override
	public void onLoadAgents() {
		super.onLoadAgents();
		
		BKMAgentManager agm = BKMApplicationManager.getInstance().getAgentManager();
		
		loadCommonAgents(agm);
		
		// The device choice here reads BKM_IS_TABLET, while onBootStart passes SPT_IS_TABLET to
		// ApplicationManager and the ad system.
		if (Constants.BKM_IS_TABLET)
			loadTabletAgents(agm);
		else
			loadMobileAgents(agm);
	}

}
