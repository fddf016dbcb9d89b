package com.meltenex.bcubecore.agents;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.beans.BKMAppInfo;
import com.meltenex.bcubecore.bootstrap.BKMConfiguration;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Application Data Manager
 * Handles all the request related with the application
 * 
 */
public class BKMApplicationDataManager {

	private static String APP_DM_PATH_APPJSON = "/mdswebservice/app.json";
	
	private BKMAppInfo mAppInfo = null;
	private BKMDataManagerHelper mDataHelper = null;
	
	public BKMApplicationDataManager() {
		super();
		mDataHelper = new BKMDataManagerHelper();
	};
	
	// Params
	public static String APP_DM_PARAM_ROM_SERVER() {
		return "fromserver";
	}
	
	/**
	 * Returns the stored app
	 * 
	 * @return The app
	 */
	public BKMAppInfo getApp() {
		
		return this.getAppFromServer(null);
		
	}
	
	/**
	 * Retrieves the app from the server when the params ask for it,
	 * otherwise returns the stored app
	 * 
	 * @return Returns the app
	 */
	
	public BKMAppInfo getAppFromServer(HashMap<String,String> params) {

		if (params != null && params.get(APP_DM_PARAM_ROM_SERVER()) != null) {
			
			// Generating the signature
			BKMConfiguration configuration = BKMApplicationManager.getInstance().getConfiguration();
			String baseURL = configuration.getBaseUrl();
			String appId = configuration.getAppId();
			String secretKey = configuration.getSecretKey();
			ArrayList<String> signatureValues = new ArrayList<String>(Arrays.asList(appId,secretKey));
			String signature = mDataHelper.getSign(signatureValues);
			
			// Generating the url params
			HashMap<String,String> urlParams = new HashMap<String, String>();
			urlParams.put(BKMDataManager.BKM_DM_PARAM_APP_ID, appId);
			urlParams.put(BKMDataManager.BKM_DM_PARAM_SIGNATURE, signature);
			
			// Generating the url
			String url = mDataHelper.getUrl(baseURL, APP_DM_PATH_APPJSON, urlParams);
			BKMLog.logD("APPINFO - " +url);
			
			// Getting the info
			String appInfo = mDataHelper.launchUrl(url);
			
			if (appInfo != null && appInfo.length() > 0) {
				this.mAppInfo = (BKMAppInfo) mDataHelper.fromJson(appInfo, BKMAppInfo.class);
			}
			
		}
		
		return this.mAppInfo;
	}
}
