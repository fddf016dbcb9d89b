package com.meltenex.bcubecore.managers;

import com.meltenex.bcubecore.beans.BKMAppInfo;
import com.solderix.bkmlog.BKMLog;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Data manager: get(key, params) calls the "Class#method" registered for the key in the agent
 * manager. The app's data manager extends it with its content service calls.
 */
public class BKMDataManager {

	public static String BKM_DM_PARAM_APP_ID = "appId";
	public static String BKM_DM_PARAM_SECRET = "secret";
	public static String BKM_DM_PARAM_BASE_URL = "baseUrl";
	public static String BKM_DM_PARAM_SIGNATURE = "signature";

	public BKMDataManager() {
	}

	/**
	 * @return the application info already downloaded
	 */
	public BKMAppInfo getAppInfoFromLocal(HashMap<String, String> params) {
		return null;
	}

	/**
	 * @return the application info downloaded from the content service
	 */
	public BKMAppInfo getAppInfoFromServer(HashMap<String, String> params) {
		return null;
	}

	/**
	 * Calls the method registered for key with params.
	 * @return what the method returns, or null when nothing is registered or the call fails
	 */
	public Object get(String key, HashMap<String, String> params) {
		BKMAgentManager agm = BKMApplicationManager.getInstance().getAgentManager();
		String entry = agm.getDatas(key, BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER);
		if (entry == null || !entry.contains("#")) {
			BKMLog.logE("No data method for " + key);
			return null;
		}
		String[] parts = entry.split("#");
		try {
			Class<?> cls = BKMFactory.getClassFromString(parts[0]);
			Method method = cls.getMethod(parts[1], HashMap.class);
			return method.invoke(BKMFactory.getInstanceOfClass(cls), params);
		} catch (Throwable e) {
			BKMLog.logE("Data method " + entry + " failed: " + e);
			return null;
		}
	}
}
