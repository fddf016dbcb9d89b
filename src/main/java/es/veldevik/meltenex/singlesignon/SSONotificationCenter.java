package es.veldevik.meltenex.singlesignon;

import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.HashMap;

/**
 * Posts the SSO notifications that the application observes through SSOManager.
 */
public class SSONotificationCenter {

	private static SSONotificationCenter stInstance = null;

	/** The single instance. */
	public static synchronized SSONotificationCenter getInstance() {
		if (stInstance == null) {
			stInstance = new SSONotificationCenter();
		}
		return stInstance;
	}

	private void post(String name, String key, Object value) {
		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		if (key != null) {
			userInfo.put(key, value);
		}
		BKMNotificationCenter.getInstance().postNotification(name, this, userInfo);
	}

	/** A login succeeded, with its user under "datas". */
	public void notifyLoginOk(SSOUser user) {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_LOGIN_OK, SSOConstants.SSO_MANAGER_NOTIFICATION_DATAS, user);
	}

	/** A login failed, with its message under "datas". */
	public void notifyLoginError(String message) {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_LOGIN_ERROR, SSOConstants.SSO_MANAGER_NOTIFICATION_DATAS, message);
	}

	/** The user chose to log in with Facebook. */
	public void notifyLoginFacebookSelected() {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED, null, null);
	}

	/** The user left a forced login: the application closes activity and itself. */
	public void notifyLoginClose(SSOMainActivity activity) {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE, SSOConstants.SSO_MANAGER_NOTIFICATION_ACTIVITY, activity);
	}

	/** The SSO interface was closed. */
	public void notifyClose() {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_CLOSE, null, null);
	}

	/** The user logged out. */
	public void notifyLogout() {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_LOGOUT, null, null);
	}

	/** A photo was picked (its path under "datas"), or none (null). */
	public void notifyImageUrl(String imageUrl) {
		post(SSOConstants.SSO_MANAGER_NOTIFICATION_IMAGE_URL, SSOConstants.SSO_MANAGER_NOTIFICATION_DATAS, imageUrl);
	}
}
