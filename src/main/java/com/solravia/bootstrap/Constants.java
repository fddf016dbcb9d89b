package com.solravia.bootstrap;

import android.content.Context;

import es.veldevik.sport.R;

import java.util.HashMap;

/**
 * Constants of the app: layout and screen ids registered in the agent manager, data manager
 * method keys, flags, ad ids, fonts, default colours and the Twitter keys.
 */
public class Constants {

	public enum Stores { STORE_GOOGLE_PLAY, STORE_AMAZON }

	/** Store this build is published in. */
	public static Stores SPT_STORE = Stores.STORE_GOOGLE_PLAY;

	/** Both follow the device: MainActivity sets them from R.bool.is_tablet before the boot. */
	public static boolean SPT_IS_TABLET = false;
	public static boolean BKM_IS_TABLET = false;

	public static boolean SPT_AD_ENABLED = true;
	public static boolean SPT_PRINT_LOG = true;
	public static boolean TRACK_ENABLED = true;
	public static boolean TRACK_OMNITURE_PRO = false;

	// Layout ids: decimal strings (test flight builds add 9000). "0" opens the params as a URL.
	public static String LAYOUT_PANEL_ID_URL = "0";
	public static String BKM_SPLASH_LAYOUT = "1";
	public static String LAYOUT_PANEL_ID_SSO = "2";
	public static String LAYOUT_PANEL_ID_HOME = "3";
	public static String LAYOUT_PANEL_ID_CONTENT_LIST = "4";
	public static String LAYOUT_PANEL_ID_CONTENTNWS_DETAIL = "5";
	public static String LAYOUT_PANEL_ID_CONTENTVID_DETAIL = "6";
	public static String LAYOUT_PANEL_ID_CONTENTPGL_DETAIL = "7";
	public static String LAYOUT_PANEL_ID_PLAYER_CONTENT_DETAIL = "8";
	public static String LAYOUT_PANEL_ID_VERSION_BLOCK = "9";
	public static String LAYOUT_PANEL_ID_LIVE_MATCHES = "10";
	public static String LAYOUT_PANEL_ID_LIVE_CHANNELS = "11";
	public static String LAYOUT_PANEL_ID_LIVE = "12";
	public static String LAYOUT_PANEL_ID_WIDGET = "13";
	public static String LAYOUT_PANEL_ID_WEBBROWSER = "14";
	public static String LAYOUT_PANEL_ID_WEBBROWSER_WITH_NAVIGATION = "15";
	public static String LAYOUT_PANEL_ID_SOCIAL = "16";

	// Screen ids
	public static String SCREEN_PANEL_ID_SPLASH = "splash";
	public static String SCREEN_PANEL_ID_SSO = "sso";
	public static String SCREEN_PANEL_ID_MENU = "menu";
	public static String SCREEN_PANEL_ID_EMPTY = "empty";
	public static String SCREEN_PANEL_ID_VERSION_BLOCK = "versionblock";

	// Data manager keys: each is the name of the DataManager method it calls
	public static String METHOD_APPINFO_FROM_LOCAL = "getAppInfoFromLocal";
	public static String METHOD_APPINFO_FROM_SERVER = "getAppInfoFromServer";
	public static String METHOD_HOME = "getHome";
	public static String METHOD_CONTENT = "getContent";
	public static String METHOD_LIST_CONTENT = "getListContent";
	public static String METHOD_PHOTO_GALLERY_PAGE = "getPhotoGalleryPage";
	public static String METHOD_VIDEO_FOR_CONTENT = "getVideoUrlForContent";
	public static String METHOD_VIDEO_AKAMAI_STREAMING = "getAkamaiStreaming";
	public static String METHOD_VIDEO_FIFA_STREAMING = "getFifaStreaming";
	public static String METHOD_LIVE = "getLive";
	public static String METHOD_WIDGET = "getWidgetList";

	// Ad ids
	public static String ADS_PANEL_HOME = "home";
	public static String ADS_PANEL_CONTENT_NWS = "content_nws";
	public static String ADS_PANEL_CONTENT_PGL = "content_pgl";
	public static String ADS_PANEL_CONTENT_LIST_CONTENT = "list_content";
	public static String ADS_PANEL_CONTENT_LIST_CHANNELS = "list_channels";
	public static String ADS_PANEL_CONTENT_LIST_MATCHES = "list_matches";
	public static String ADS_PANEL_CONTENT_SOCIAL = "social";
	public static String ADS_PANEL_CONTENT_WIDGET = "widget";

	// Fonts, as asset paths
	public static String FONT_AKZIDENZ_GROTESK_COND = "fonts/AkzidenzGroteskCond.ttf";
	public static String FONT_AKZIDENZ_GROTESK_BOLD_COND = "fonts/AkzidenzGroteskBoldCond.ttf";
	public static String FONT_AKZIDENZ_GROTESK_LIGHT_COND = "fonts/AkzidenzGroteskLightCond.ttf";

	// Colours used when app.json has no colorProfile
	public static String COLOR_DEFAULT_APP_COLOR = "#1E88E5";
	public static String COLOR_DEFAULT_USER_APP_COLOR = "#0D47A1";

	// Twitter application
	public static String TWITTER_CONSUMER_KEY = "sportconsumerkey";
	public static String TWITTER_CONSUMER_SECRET = "sportconsumersecret";
	public static String TWITTER_CALL_BACK_URL = "bkmsport://twittercallback";

	/**
	 * Ad zone of each ad id for the TapTap ad system.
	 */
	public static HashMap<String, String> getTapTapIds() {
		HashMap<String, String> ids = new HashMap<String, String>();
		ids.put(ADS_PANEL_HOME, "1001");
		ids.put(ADS_PANEL_CONTENT_NWS, "1002");
		ids.put(ADS_PANEL_CONTENT_PGL, "1003");
		ids.put(ADS_PANEL_CONTENT_LIST_CONTENT, "1004");
		ids.put(ADS_PANEL_CONTENT_LIST_CHANNELS, "1005");
		ids.put(ADS_PANEL_CONTENT_LIST_MATCHES, "1006");
		ids.put(ADS_PANEL_CONTENT_SOCIAL, "1007");
		ids.put(ADS_PANEL_CONTENT_WIDGET, "1008");
		return ids;
	}

	/**
	 * Title shown above a content of the given type (NWS, VID, AUD...).
	 */
	public static String getLayoutTitleForContentType(Context ctx, String contentType) {
		int titleId = R.string.text_title_nws;
		if ("VID".equalsIgnoreCase(contentType)) {
			titleId = R.string.text_title_vid;
		} else if ("AUD".equalsIgnoreCase(contentType)) {
			titleId = R.string.text_title_aud;
		}
		return ctx.getString(titleId);
	}
}
