package es.veldevik.agents.sport.datamanager;

import com.solderix.bkmcache.BKMCache;
import com.solderix.bkmcache.BKMCacheFactory;
import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.agents.BKMDataManagerHelper;
import com.meltenex.bcubecore.beans.BKMAppInfo;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Configuration;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.ContentSearch;
import es.veldevik.agents.sport.beans.Home;
import es.veldevik.agents.sport.beans.Live;
import es.veldevik.agents.sport.beans.VideoToken;
import es.veldevik.agents.sport.beans.Widget;
import es.veldevik.agents.sport.utils.photogalery.PhotoPage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;

public class DataManager extends BKMDataManager{

	/**
	 * Static, so app info downloaded by one instance is returned by getAppInfoFromLocal of every
	 * instance.
	 */
	private static AppInfo stAppInfo = null;
	
	public static String CONTENT_PARAM_HTMLTEMPLATE = "htmlTemplate";
	public static String CONTENT_PARAM_CONTENT_ID = "contentId";
	public static String CONTENT_PARAM_CONTENT_TITLE = "title";
	public static String CONTENT_PARAM_ADDITIONAL_DATAS = "mdsMicrositeWebserviceAdditionalDatas";
	public static String CONTENT_PARAM_MOBILE_ADDITIONAL_DATAS = "mdsMicrositeMobileAdditionalDatas";
	public static String CONTENT_PARAM_CLEAN_CACHE = "cleanCache";
	public static String CONTENT_PARAM_FORCE_DOWNLOAD = "forceDownload";
	public static String CONTENT_PARAM_LAYOUTCONTENT_PAGE = "contentPage";
	public static String CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE = "contentTypePage";
	public static String CONTENT_PARAM_LAYOUTCONTENT_POS = "contentPos";
	public static String CONTENT_PARAM_LAYOUTCONTENTTYPE_POS = "contentTypePos";
	
	// SEARCH
	public static String SEARCH_PARAM_TYPE = "type";
	public static String SEARCH_PARAM_CONTENT_TYPES = "contentTypes";
	public static String SEARCH_PARAM_CONTENT_FIELDS = "contentFields";
	public static String SEARCH_PARAM_SECTION_ID = "sectionId";
	public static String SEARCH_PARAM_DIMENSIONS_IMAGE = "imageDimensions";
	public static String SEARCH_PARAM_SQUARE = "square";
	public static String SEARCH_PARAM_CLIPPING_LIST = "clippingList";
	public static String SEARCH_PARAM_ITEMS = "items";
	public static String SEARCH_PARAM_PAGE = "page";
	public static String SEARCH_PARAM_INCLUDE_DESCENDANT = "includeDescendantSections";
	public static String SEARCH_PARAM_MINDATE = "minDate";
	public static String SEARCH_PARAM_MAXDATE = "maxDate";
	public static String SEARCH_PARAM_MODE = "mode";
	public static String SEARCH_PARAM_BOARD = "boardId";	
	public static String SEARCH_PARAM_URL = "url";
	
	public static String SEARCH_TYPE_LAST = "last";
	public static String SEARCH_TYPE_LIST = "list";	
	
	// ------------------------------------------------------------------------
	// class variables
	// ------------------------------------------------------------------------
	private HashMap<String, String> mConfig = null;
	private BKMDataManagerHelper mDataHelper = null;
	
	// ------------------------------------------------------------------------
	// constructor
	// ------------------------------------------------------------------------
	public DataManager() {
		super();
		mConfig = defaultConfiguration();
		mDataHelper = new BKMDataManagerHelper();
	}
	
	/**
	 * All three values must be non-empty. Every request method checks this first and returns null
	 * when it fails.
	 */
	private boolean isValidConfiguration() {
		String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
		String secret = mConfig.get(BKM_DM_PARAM_SECRET);
		String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);

		
		if ((appId == null) || (appId.length() == 0)) return false;
		if ((secret == null) || (secret.length() == 0)) return false;
		if ((baseUrl == null) || (baseUrl.length() == 0)) return false;
		return true;
	}
	
	/**
	 * Read once in the constructor, so later changes to Configuration are not seen by this
	 * instance.
	 */
	private HashMap<String, String> defaultConfiguration() {
		
		Configuration conf = new Configuration();
		
		String appId = conf.getAppId();
		String secret = conf.getSecretKey();
		String baseUrl = conf.getBaseUrl();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(BKM_DM_PARAM_APP_ID, appId);
		params.put(BKM_DM_PARAM_SECRET, secret);
		params.put(BKM_DM_PARAM_BASE_URL, baseUrl);
		
		return params;
	}
	
	@Override
	public BKMAppInfo getAppInfoFromLocal(HashMap<String, String> params) {
		return stAppInfo;
	}
	
	@Override
	public AppInfo getAppInfoFromServer(HashMap<String, String> params) {
		
		// A null map downloads. Otherwise only the presence of the forceDownload key, whatever its
		// value, downloads; without it the cached stAppInfo is returned.
		boolean forceDownload = true;
		if (params != null){
			if (params.get(DataManager.CONTENT_PARAM_FORCE_DOWNLOAD) == null){
				forceDownload = false;
			}else{
				forceDownload = true;
			}
		}
		
		AppInfo appInfo = null;
		
		if (isValidConfiguration()){
			
			if (forceDownload){
				// stAppInfo is static and shared by every DataManager. It is cleared before the
				// request, so if the parse throws it is left null rather than holding the previous
				// app info.
				stAppInfo = null;
				
				String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
				String secret = mConfig.get(BKM_DM_PARAM_SECRET);
				String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
				
				// Only the signature is sent; the secret itself never appears in the URL.
				String signature = mDataHelper.getSign(Arrays.asList(new String[]{appId, secret}));
				
				HashMap<String, String> paramsToSend = new HashMap<String, String>();
				paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
				paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);
				
				String url = mDataHelper.getUrl(baseUrl, PATH_APP_INFO, paramsToSend);
				
				String request = mDataHelper.launchUrl(url);
				
				Gson gson = new Gson();
				stAppInfo = gson.fromJson(request, AppInfo.class);
				
				appInfo = stAppInfo;
			}
			else{
				appInfo = stAppInfo;
			}
		}
		
		return appInfo;
	}
	
	// webservice paths
	private String PATH_APP_INFO = "/mdswebservice/app.json";
	private String PATH_WIDGETS = "/mdswebservice/mundial/widgets.json";
	private String PATH_HOME = "/mdswebservice/mediasetsports/home.json";	
	private String PATH_CONTENT_DETAIL = "/mdswebservice/content/%s.json";
	private String PATH_CONTENT_PHOTO_GALLERY = "/mdswebservice/gallery/%s.json";
	
	private String PATH_CONTENT_LIST = "/mdswebservice/content/search/last.json";
	
	// ------------------------------------------------------------------------
	// main methods
	// ------------------------------------------------------------------------
	
	/**
	 * getHome
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			SEARCH_PARAM_BOARD = valor a aplicar como parámetro boardId,
	 * 			SEARCH_PARAM_MODE = valor a aplicar como parámetro mode
	 * @return objeto Home o null en caso de error
	 */
	public Home getHome(HashMap<String, String> params){
		
		Home home = null;
		
		if (isValidConfiguration()){
			String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
			String secret = mConfig.get(BKM_DM_PARAM_SECRET);
			String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
			
			String signature = mDataHelper.getSign(Arrays.asList(new String[]{appId, secret}));
			
			HashMap<String, String> paramsToSend = new HashMap<String, String>();
			paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
			paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);
		
			// containsKey is used, so a key mapped to null is still forwarded.
			if (params != null &&  params.containsKey(SEARCH_PARAM_BOARD)){
				String boardId = params.get(SEARCH_PARAM_BOARD);
				paramsToSend.put(SEARCH_PARAM_BOARD, boardId);
			}
			
			if (params != null && params.containsKey(SEARCH_PARAM_MODE)){
				String mode = params.get(SEARCH_PARAM_MODE);
				paramsToSend.put(SEARCH_PARAM_MODE, mode);
			}			
			
			String url = mDataHelper.getUrl(baseUrl, PATH_HOME, paramsToSend);
			
			home = (Home)mDataHelper.launchUrlWithCache(url, Home.class);
		}	
		
		return home;
	}
	
	/**
	 * getListContent
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			SEARCH_PARAM_SECTION_ID = valor a aplicar como parámetro sectionId,
	 * 			SEARCH_PARAM_PAGE = valor a aplicar como parámetro page,
	 * 			SEARCH_PARAM_ITEMS = valor a aplicar como parámetro items,
	 * 			SEARCH_PARAM_CONTENT_TYPES = valor a aplicar como parámetro contentTypes
	 * @return objeto ContentSearch o null en caso de error
	 */
	public ContentSearch getListContent(HashMap<String, String> params){
		
		// Returns null on invalid configuration before any request is built.
		if (!isValidConfiguration()){
			return null;
		}
		
		return this.searchLastContents(params);
	}
	
	// internal method for search. for last and type search
	private String _getUrlSearchLastContents(HashMap<String, String> params){
		String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
		String secret = mConfig.get(BKM_DM_PARAM_SECRET);
		String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
		
		// The signature covers "last", appId and secret in that order. The order and the leading
		// "last" must match what the server signs for this path.
		String signature = mDataHelper.getSign(Arrays.asList(new String[]{SEARCH_TYPE_LAST, appId, secret}));
		
		HashMap<String, String> paramsToSend = new HashMap<String, String>();
		paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
		paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);

		// Keys missing from params are still put with null values, so callers should supply
		// sectionId, items, page and contentTypes.
		paramsToSend.put(SEARCH_PARAM_SECTION_ID, params.get(SEARCH_PARAM_SECTION_ID));
		paramsToSend.put(SEARCH_PARAM_DIMENSIONS_IMAGE, SEARCH_PARAM_SQUARE);
		
		paramsToSend.put(SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
		paramsToSend.put(SEARCH_PARAM_ITEMS, params.get(SEARCH_PARAM_ITEMS));
		paramsToSend.put(SEARCH_PARAM_PAGE, params.get(SEARCH_PARAM_PAGE));
		paramsToSend.put(SEARCH_PARAM_CONTENT_TYPES, params.get(SEARCH_PARAM_CONTENT_TYPES));
		
		String url = mDataHelper.getUrl(baseUrl, PATH_CONTENT_LIST, paramsToSend);
		
		return url;
	}
	
	// internal method for list home contents
	private String _getUrlListHomeContents(HashMap<String, String> params){
		String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
		String secret = mConfig.get(BKM_DM_PARAM_SECRET);
		String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
		
		String signature = mDataHelper.getSign(Arrays.asList(new String[]{appId, secret}));
		
		HashMap<String, String> paramsToSend = new HashMap<String, String>();
		paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
		paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);

		if (params != null &&  params.containsKey(SEARCH_PARAM_BOARD)){
			String boardId = params.get(SEARCH_PARAM_BOARD);
			paramsToSend.put(SEARCH_PARAM_BOARD, boardId);
		}
		
		// mode is always "list" here, whatever mode the caller passed.
		paramsToSend.put(SEARCH_PARAM_MODE, SEARCH_TYPE_LIST);
		
		String url = mDataHelper.getUrl(baseUrl, PATH_HOME, paramsToSend);
		
		return url;
	}	
	
	/**
	 * searchLastContents
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			SEARCH_PARAM_SECTION_ID = valor a aplicar como parámetro sectionId,
	 * 			SEARCH_PARAM_PAGE = valor a aplicar como parámetro page,
	 * 			SEARCH_PARAM_ITEMS = valor a aplicar como parámetro items,
	 * 			SEARCH_PARAM_CONTENT_TYPES = valor a aplicar como parámetro contentTypes,
	 * 			SEARCH_PARAM_BOARD = cuando viene informado, hacemos la consulta contra el home	 
	 * @return objeto ContentSearch o null en caso de error
	 */	
	public ContentSearch searchLastContents(HashMap<String, String> params){
		String url = "";
		ContentSearch result = null;
		
		// A non-null boardId sends the request to the home endpoint in list mode, and sectionId,
		// page, items and contentTypes are then ignored. params must not be null.
		if (params.get(SEARCH_PARAM_BOARD) != null){
			url = _getUrlListHomeContents(params);
			BKMLog.logD("SEARCH HOME LIST URL: " + url);
		}else{
			url = _getUrlSearchLastContents(params);
			BKMLog.logD("SEARCH CONTENT URL: " + url);
		}
		result = (ContentSearch)mDataHelper.launchUrlWithCache(url, ContentSearch.class);
		
		return result;
	}
	
	/**
	 * getContent
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			CONTENT_PARAM_CONTENT_ID = identificador del contenido que queremos obtener,
	 * 			CONTENT_PARAM_CLEAN_CACHE = si contiene cualquier valor, se borra la caché.
	 * @return objeto Content o null en caso de error
	 */
	public Content getContent(HashMap<String, String> params){
		// params must not be null. Any value under cleanCache, even an empty string, clears the
		// cache entry.
		String contentId = params.get(CONTENT_PARAM_CONTENT_ID);
		return getContent(contentId, params.get(CONTENT_PARAM_CLEAN_CACHE) != null);
	}
	
	private Content getContent(String contentId, boolean cleanCache){
		Content content = null;
		
		if (isValidConfiguration()){
			String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
			String secret = mConfig.get(BKM_DM_PARAM_SECRET);
			String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
		
			// The content signature includes contentId ahead of appId and secret, unlike the list,
			// home and gallery requests.
			String signature = mDataHelper.getSign(Arrays.asList(new String[]{contentId, appId, secret}));
		
			HashMap<String, String> paramsToSend = new HashMap<String, String>();
			paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
			paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);
		
			String templateHTML = getContentHTMLTemplateName(contentId, appId);
			if (templateHTML != null){
				paramsToSend.put(CONTENT_PARAM_HTMLTEMPLATE, templateHTML);
			}

			// The cache key removed below is the SHA-1 of this exact URL, so it must be built
			// after htmlTemplate is added; any change to the URL parameters also changes the key
			// and the removal would miss the cached entry.
			String url = mDataHelper.getUrl(baseUrl, String.format(PATH_CONTENT_DETAIL, contentId), paramsToSend);
			
			// borra la caché
			if (cleanCache){
				BKMCache cache = BKMCacheFactory.getContentCache(ApplicationManager.getInstance().getApplicationContext());
				String itemId = null;
				try {
					itemId = BKMDataManagerHelper.SHA1(url);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				cache.removeItemWithId(itemId);
			}
			
			// obtiene el contenido
			try {
				// The result class is loaded by name from contentId; an unknown class is logged
				// and the method returns null.
				content = (Content)mDataHelper.launchUrlWithCache(url, Class.forName(Content.getClassNameByContentId(contentId)));
			} catch (ClassNotFoundException e) {
				BKMLog.logE(e.getMessage());
			}
		}
		
		return content;
	}
	
	/**
	 * getPhotoGalleryPage
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			CONTENT_PARAM_CONTENT_ID = identificador de la galería que queremos obtener,
	 * 			SEARCH_PARAM_ITEMS = número de items por página,
	 * 			SEARCH_PARAM_PAGE = página,
	 * 			SEARCH_PARAM_CONTENT_FIELDS = campos a incluir en el resultado
	 * @return objeto PhotoPage o null en caso de error
	 */
	public PhotoPage getPhotoGalleryPage(HashMap<String, String> params){
		PhotoPage photoPage = null;
		String contentId = null;
		
		if (params != null && params.get(CONTENT_PARAM_CONTENT_ID) != null)
			contentId = params.get(CONTENT_PARAM_CONTENT_ID);

		if ((params != null) && (contentId != null)){
		
			if (isValidConfiguration()){
				String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
				String secret = mConfig.get(BKM_DM_PARAM_SECRET);
				String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
			
				// The gallery signature covers only appId and secret; contentId travels in the
				// path and is not signed.
				String signature = mDataHelper.getSign(Arrays.asList(new String[]{appId, secret}));
			
				HashMap<String, String> paramsToSend = new HashMap<String, String>();
				paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
				paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);
				paramsToSend.put(SEARCH_PARAM_ITEMS, params.get(SEARCH_PARAM_ITEMS));
				paramsToSend.put(SEARCH_PARAM_PAGE, params.get(SEARCH_PARAM_PAGE));
				paramsToSend.put(SEARCH_PARAM_CONTENT_FIELDS, params.get(SEARCH_PARAM_CONTENT_FIELDS));	
				// The clipping list is always "mobile", regardless of tablet mode.
				paramsToSend.put(SEARCH_PARAM_CLIPPING_LIST, "mobile");
				
				String path = String.format(PATH_CONTENT_PHOTO_GALLERY, contentId);
				String url = mDataHelper.getUrl(baseUrl, path, paramsToSend);

				photoPage = (PhotoPage)mDataHelper.launchUrlWithCache(url, PhotoPage.class);
			}

		}		

		return photoPage;
	}

	/**
	 * getVideoUrlForContent
	 * @param params: hashmap que contiene los siguientes parámetros: 
	 * 			CONTENT_PARAM_CONTENT_ID = identificador del vídeo que queremos obtener.
	 * @return url del video, con token, para streaming. O null en caso de error
	 */
	public String getVideoUrlForContent(HashMap<String, String> params){
		String videoUrl = null;
		if (params != null){
			String contentId = params.get(CONTENT_PARAM_CONTENT_ID);
			// The cached entry is never cleared here, so the video URL may come from cache.
			Content content = getContent(contentId, false);
			
			if (content != null){
				videoUrl = content.mTokenizerUrl;
			}			
		}
		
		return videoUrl;
	}
	
	/**
	 * getAkamaiStreaming. Obtiene la url de streaming akamai
	 * 
	 * @param params: parámetros (SEARCH_PARAM_URL) que incluye la url de streaming
	 * @return la url una vez que se ha obtenido cambiando el user-agent
	 */
	public String getAkamaiStreaming(HashMap<String, String> params){
		String streamUrl = null;
		
		if (params != null){
			String url = params.get(SEARCH_PARAM_URL);
			
			if (url != null){	
				
				BKMLog.logD("LIVE Level3 - " + url);
				HashMap<String, Object> headers = new HashMap<String, Object>();
				// The response depends on this User-Agent; changing it may change the returned
				// format.
				headers.put("User-Agent", "iPhone/iPad");
				
				String response = mDataHelper.launchUrl(url, headers);
				
				if (response != null && response.length() > 0){

					// Strips the callback wrapper so Gson gets plain JSON, e.g.
					// videoTokenizer({"x":"y"}); becomes {"x":"y"}. replaceAll removes every ");"
					// in the response, not only the trailing one.
					response = response.replaceAll("videoTokenizer\\(", "").replaceAll("\\);", "");
	
					Gson gson = new Gson();
					VideoToken liveVideo = gson.fromJson(response, VideoToken.class);
	 
					// The tokenized URL is preferred; the live tokenized URL is used only when it
					// is null.
					streamUrl = liveVideo.mTokenizedUrl != null ? liveVideo.mTokenizedUrl : liveVideo.mTokenizedLiveUrl;
				}			
			}
		}
		
		return streamUrl;
	}
	
	/**
	 * Para FIFA. Obtenemos la url de streaming.
	 * 
	 * @param params: parámetros (SEARCH_PARAM_URL) que incluye la url de streaming
	 * @return la url una vez que se ha obtenido cambiando el user-agent
	 */
	public String getFifaStreaming(HashMap<String, String> params){
		String streamUrl = null;
		
		if (params != null){
			String url = params.get(SEARCH_PARAM_URL);
			
			if (url != null){	
				
				BKMLog.logD("LIVE FIFA - " + url);
				HashMap<String, Object> headers = new HashMap<String, Object>();
				headers.put("User-Agent", "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 7 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1700.99 Safari/537.36");
				
				String response = mDataHelper.launchUrl(url, headers);
				
				if (response != null && response.length() > 0){

					response = response.replaceAll("videoTokenizer\\(", "").replaceAll("\\);", "");
	
					Gson gson = new Gson();
					VideoToken liveVideo = gson.fromJson(response, VideoToken.class);
	 
					// Unlike the other streaming call, only the live tokenized URL is returned.
					streamUrl = liveVideo.mTokenizedLiveUrl;
				}			
			}
		}
		
		return streamUrl;
	}
	
	/**
	 * getLive. Obtiene la información de los distintos canales de streaming en directo
	 * 
	 * @param params: parametros... en caso de ser necesario
	 * @return objeto Live con la lista de canales en directo
	 */
	public Live getLive(HashMap<String, String> params){
		// Reads only the app info cached by getAppInfoFromServer, so this returns null until a
		// download has succeeded.
		AppInfo appInfo = (AppInfo)getAppInfoFromLocal(null);
		
		Live result = null;
		
		if (appInfo != null){
			if (appInfo.mLiveMultiChannelUrl != null){
				result = (Live)mDataHelper.launchUrlWithCache(appInfo.mLiveMultiChannelUrl, Live.class);
			}
		}
		
		return result;
	}
	
	/**
	 * getWidgetList. Obtiene el listado de widget
	 * 
	 * @param params: parametros... en caso de ser necesario
	 * @return objeto Widget
	 */
	public Widget getWidgetList(HashMap<String, String> params){
		Widget widget = null;
		
		if (isValidConfiguration()){
			String appId = mConfig.get(BKM_DM_PARAM_APP_ID);
			String secret = mConfig.get(BKM_DM_PARAM_SECRET);
			String baseUrl = mConfig.get(BKM_DM_PARAM_BASE_URL);
			
			String signature = mDataHelper.getSign(Arrays.asList(new String[]{appId, secret}));
			
			HashMap<String, String> paramsToSend = new HashMap<String, String>();
			paramsToSend.put(BKM_DM_PARAM_APP_ID, appId);
			paramsToSend.put(BKM_DM_PARAM_SIGNATURE, signature);
			
			String url = mDataHelper.getUrl(baseUrl, PATH_WIDGETS, paramsToSend);
			
			widget = (Widget)mDataHelper.launchUrlWithCache(url, Widget.class);
		}
		
		return widget;
	}
	
	
	// Gets template name from contentId and appId
	public static String getContentHTMLTemplateName(String contentId, String appId){
		String result = null;
		String package_contentType_code = "";
		String platform_code = Constants.SPT_IS_TABLET ? "tablet" : "mobile";
		
		String contentType = Content.getContentType(contentId);
		// POS content shares the nws template. Any type not listed returns null, and no
		// htmlTemplate parameter is sent.
		if (contentType.equals(Content.CONTENT_TYPE_NWS) || contentType.equals(Content.CONTENT_TYPE_POS)){
			package_contentType_code = "nws";
		}else if (contentType.equals(Content.CONTENT_TYPE_VID)){
			package_contentType_code = "vid";
		}else if (contentType.equals(Content.CONTENT_TYPE_AUD)){
			package_contentType_code = "aud";
		}else{
			return null;
		}
		
		// Example: a news or post content with appId "123" on a phone gives "nws123mobile".
		result = package_contentType_code + appId + platform_code;
		
		return result;
	}
	
	public static HashMap<String, String> getParamsFromWebserviceAdditionalData(){
		HashMap<String, String> paramsAdditionalDatas = new HashMap<String, String>();
		// Requires app info to be loaded in ApplicationManager; appInfo is used without a null
		// check.
		AppInfo appInfo = (AppInfo)ApplicationManager.getInstance().getAppInfo();
		
		paramsAdditionalDatas = DataManager.getParamsFromAdditionalData(appInfo.mWebserviceAdditionalDatas);
		
		return paramsAdditionalDatas;
	}
	
	public static HashMap<String, String> getParamsFromWebserviceQueryAdditionalData(){
		HashMap<String, String> paramsAdditionalDatas = new HashMap<String, String>();
		AppInfo appInfo = (AppInfo)ApplicationManager.getInstance().getAppInfo();
		
		if (appInfo == null){
			paramsAdditionalDatas = null;			
		}else{
			paramsAdditionalDatas = getParamsFromAdditionalData(appInfo.mWebserviceAdditionalDatas);
			
			if (paramsAdditionalDatas == null){
				paramsAdditionalDatas = null;
			}else{
				// defaultQuery is itself a JSON string inside the additional data, so it is parsed
				// a second time. Returns null when app info is missing or either parse yields
				// nothing.
				paramsAdditionalDatas = getParamsFromAdditionalData(paramsAdditionalDatas.get("defaultQuery"));
			}
		}		
		
		return paramsAdditionalDatas;
	}
	
	public static HashMap<String, String> getParamsFromAdditionalData(String datas){
		HashMap<String, String> paramsAdditionalDatas = null;
		
		Gson gson = new Gson();		
        Type type = new TypeToken<HashMap<String, String>>(){}.getType();
        
        // Any parse error is swallowed, so malformed JSON returns null, as does a null or empty
        // string.
        try {
        	paramsAdditionalDatas = gson.<HashMap<String, String>>fromJson(datas, type);
		} catch (Exception e) {
		}
		
		return paramsAdditionalDatas;
	}	

	public static HashMap<String, String> getSearchParamsFromAdditionalData(String datas){
		HashMap<String, String> paramsAdditionalDatas = new HashMap<String, String>();
		
		// Defaults: first page, 20 items, descendant sections included.
		paramsAdditionalDatas.put(SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
		paramsAdditionalDatas.put(SEARCH_PARAM_PAGE, "1");
		paramsAdditionalDatas.put(SEARCH_PARAM_ITEMS, "20");
		
		AppInfo appInfo = (AppInfo)ApplicationManager.getInstance().getAppInfo();

		// without app info no default search parameters are returned
		if (appInfo == null){
			paramsAdditionalDatas = new HashMap<String, String>();
		}
		
		return paramsAdditionalDatas;
	}		
}
