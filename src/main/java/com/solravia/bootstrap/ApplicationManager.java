/*
 * Application manager that lazily builds its constants and configuration, reads app info from the
 * data manager and routes navigation requests. Links enter through openUrl, which hands http and
 * https to an external viewer and bkm links to navigateToBKMUrl. That method turns content ids,
 * videoplayer links and navigation links into calls to navigate. navigate sends the URL panel id
 * back to openUrl and passes every other layout id to the layout manager.
 */
package com.solravia.bootstrap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.utils.UtilsGson;

import java.util.HashMap;

public class ApplicationManager extends BKMApplicationManager {
	
	/**
	 * Created on the first call to its getter and reused afterwards; the same holds for
	 * mConfiguration.
	 */
	private Constants mCosntants = null;
	private Configuration mConfiguration = null;
	
	@Override
	public Constants getConstants() {
		if ( mCosntants == null ) {
			mCosntants = new Constants();
		}
		return  mCosntants;	
	}
	
	@Override
	public Configuration getConfiguration() {
		if ( mConfiguration == null ) {
			mConfiguration = new Configuration();
		}
		return mConfiguration;
	}
	
	@Override
	public AppInfo getAppInfo() {
		// Returns whatever the data manager holds under the local app-info key, cast to AppInfo.
		AppInfo dLocal = (AppInfo) getDataManager().get(Constants.METHOD_APPINFO_FROM_LOCAL, null);

		
		return dLocal;
	}
	
	@Override
	public boolean navigate(String layoutId, BKMLayoutManagerOptions options, String params) {
		boolean result = false;
		
		// A null layout id leaves result false and navigates nowhere.
		if ( layoutId != null ) {
			// For the URL panel, params holds the link itself, and true is returned even if
			// openUrl ignores it.
			if ( layoutId.equalsIgnoreCase(Constants.LAYOUT_PANEL_ID_URL) ) {
				openUrl(params);		
				result = true;
			} else if ( layoutId == null || layoutId.length() == 0 ) {
				// TODO: Lo navegada no debe hacerse
			} else {
				// Goes through the shared instance's layout manager, and its result becomes the
				// return value.
				result = BKMApplicationManager.getInstance().getLayoutManager().navigate(layoutId, options, params);
			}
		}
				
		return result;
	}
	

	/**
	 * Navega a partir de un id de contenido o de una url bkm://
	 * @param url id de contenido o url bkm://
	 */
	public void navigateToBKMUrl(String url) {
		if ( url != null ) {
			Uri uri = Uri.parse(url);
			
			// A content id is checked before the host, so it is never treated as a host-based
			// link.
			if ( Content.isContentId(url) ) {
				// The id is sent as a one-entry map, key contentId, serialized to a string; its
				// layout comes from the id.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("contentId", url);						
				String paramsToSend = UtilsGson.fromHashMapToString(params);
				navigate(Content.getLayoutByContentId(url), BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
			} else if ( uri.getHost().equalsIgnoreCase("videoplayer") ) {
				String contentId = uri.getQueryParameter("contentId");
				
				// The contentId query value reaches showVideo as its datas.
				showVideo(contentId);
								
			} else if ( uri.getHost().equalsIgnoreCase("navigation") ) {
				/*
				Así también se puede navegar...
				bkm://navigation/nav?navid=104
				bkm://navigation/panel?lid=3&datas=
				bkm://navigation/content?cid=1000
				*/
				
				if ( uri.getPath().equalsIgnoreCase("/nav") ) { 
					
					AppInfo appInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
					MenuItem appMenuItem = appInfo.mAppMenuItem;
					// Scans only the direct children of the app menu item and does not stop at a
					// match, so each child whose id equals navid is navigated to; with navid=104,
					// only children whose id is 104 trigger navigation.
					for(int i = 0; i < appMenuItem.mMenuChilds.size(); i++) {
						String uriNavId = uri.getQueryParameter("navid");
						String menuNavId = appMenuItem.mMenuChilds.get(i).mMenuItemId ;
						if ( menuNavId.equals(uriNavId) ) {
							MenuItem m = appMenuItem.mMenuChilds.get(i);
							navigate(m.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, m.mNavigationDatas);
						}
					}
				} else if ( uri.getPath().equalsIgnoreCase("/panel") ) {					
					// lid and datas pass through unchanged, and the layout stack is reset.
					String lid = uri.getQueryParameter("lid");
					String datas = uri.getQueryParameter("datas");
					navigate(lid, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, datas);				
				} else if ( uri.getPath().equalsIgnoreCase("/content") ) {
					// Same routing as a bare content id, but the id comes from cid.
					String contentId = uri.getQueryParameter("cid");
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("contentId", contentId);						
					String paramsToSend = UtilsGson.fromHashMapToString(params);
					
					String layoutId = Content.getLayoutByContentId(contentId);
					navigate(layoutId, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);					
				} 
			}
		}
	}

	public static void shareText(String txt, String url) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// Text and url are joined by one space, so txt Goal and url u send "Goal u".
		sendIntent.putExtra(Intent.EXTRA_TEXT, txt + " " + url);
		sendIntent.setType("text/plain");
		ApplicationManager.getInstance().getMainScreen().startActivity(sendIntent);
		
	}
	
	public void showVideo(String datas) {
		HashMap<String, String> params = new HashMap<String, String>();
		// datas is wrapped under the key datasKey and opened in the player content-detail layout.
		params.put("datasKey", datas);
		String paramsToSend = UtilsGson.fromHashMapToString(params);
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_PLAYER_CONTENT_DETAIL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
	}
	
	public void openUrl(String url) {
		// Null is parsed as an empty string, which has no scheme and so matches neither branch.
		Uri uri = Uri.parse(url == null ? "" : url);
		
		// http and https open outside the app, bkm is routed inside it, and any other scheme, or
		// none (a relative link, or no url at all), does nothing.
		if ( "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()) ) {
			openExternalUrl(url);
		} else if ( "bkm".equalsIgnoreCase(uri.getScheme()) ) {
			navigateToBKMUrl(url); 
		} 
	}

	private void openExternalUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// Any exception from startActivity, such as no app to view the link, is printed instead of
		// being propagated.
		try {
			BKMApplicationManager.getInstance().getMainScreen().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	public LayoutInflater getLayoutInflater() {
		// Fetched from the context's system services on every call rather than cached.
		return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
}
