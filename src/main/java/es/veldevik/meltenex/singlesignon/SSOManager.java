package es.veldevik.meltenex.singlesignon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;
import es.veldevik.meltenex.singlesignon.utils.SSOUtils;
import es.veldevik.meltenex.singlesignon.views.SSOMainActivity;

import java.util.Map;

/**
 * Entry point of the SSO library for the application: its settings, the starts of the SSO
 * interface (a layout, a mailed link, a Facebook token), its notifications and the logged user.
 */
public class SSOManager {

	private static SSOManager stInstance = null;

	private Context mContext = null;

	/** The single instance. */
	public static synchronized SSOManager getInstance() {
		if (stInstance == null) {
			stInstance = new SSOManager();
		}
		return stInstance;
	}

	/* ------------------------------------------------------
	 * Settings
	 * ------------------------------------------------------*/

	public void setAppId(String appId) {
		SSOConfiguration.getInstance().setAppId(appId);
	}

	public void setSecretKey(String secretKey) {
		SSOConfiguration.getInstance().setSecretKey(secretKey);
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/** Sets the display type (mobile or tablet) the layouts are chosen for. */
	public void setDisplayMobile(SSOConfiguration.SSODisplayType displayType) {
		SSOConfiguration.getInstance().setDisplayType(displayType);
	}

	public void setApplicationForceLogin(boolean forceLogin) {
		SSOConfiguration.getInstance().setApplicationForceLogin(forceLogin);
	}

	/** Nothing to keep: the server is reached through the address setting (SSOConfiguration.getBaseUrl). */
	public void setServerConfiguration(SSOConfiguration.SSOServerConfig serverConfig) {
	}

	/** Nothing to keep: the address setting carries its own scheme (SSOConfiguration.getBaseUrl). */
	public void setSSLStatus(SSOConfiguration.SSOSSLStatus sslStatus) {
	}

	public void setMobileLoginBackgroundResource(int resource) {
		SSOConfiguration.getInstance().setMobileLoginBackgroundResource(resource);
	}

	public void setTabletLoginBackgroundResource(int resource) {
		SSOConfiguration.getInstance().setTabletLoginBackgroundResource(resource);
	}

	/* ------------------------------------------------------
	 * Starts
	 * ------------------------------------------------------*/

	private void start(Activity from, String layoutId, String datas) {
		Intent intent = new Intent(from, SSOMainActivity.class);
		intent.putExtra(SSOMainActivity.SSO_MAIN_ACTIVITY_LAYOUT_KEY, layoutId);
		if (datas != null) {
			intent.putExtra(SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_KEY, datas);
		}
		from.startActivity(intent);
	}

	/** Opens the SSO interface on a layout ("1" login, "8" profile...). */
	public void startSSO(String layoutId, Activity from) {
		start(from, layoutId, null);
	}

	/**
	 * Opens the SSO interface on a mailed link: account activation or new password. Any other
	 * link opens the login.
	 */
	public void startSSOWithUri(Uri uri, Activity from) {
		Map<String, String> items = SSOUtils.getSSOUrlItemsFromUrl(uri != null ? uri.toString() : null);
		if (items != null) {
			String subtype = items.get(SSOUtils.SSO_UTILS_URL_SUBTYPE);
			String datas = items.get(SSOUtils.SSO_UTILS_URL_DATAS_NICK) + SSOMainActivity.SSO_MAIN_ACTIVITY_DATAS_SEPARATOR
					+ items.get(SSOUtils.SSO_UTILS_URL_DATAS_SECRET);
			if (SSOUtils.SSO_UTILS_URL_TYPE_ACTIVATION.equalsIgnoreCase(subtype)) {
				start(from, SSOConstants.SSO_LAYOUT_ACTIVATE_USER, datas);
				return;
			} else if (SSOUtils.SSO_UTILS_URL_TYPE_NEW_PASS.equalsIgnoreCase(subtype)) {
				start(from, SSOConstants.SSO_LAYOUT_CHANGE_PASSWORD, datas);
				return;
			}
		}
		start(from, SSOConstants.SSO_LAYOUT_LOGIN, null);
	}

	/** Opens the SSO interface logging in with a Facebook access token. */
	public void startSSOWithFbLogin(String accessToken, Activity from) {
		SSOConfiguration.getInstance().setAccessToken(accessToken);
		start(from, SSOConstants.SSO_LAYOUT_FACEBOOK_LOGIN, accessToken);
	}

	/* ------------------------------------------------------
	 * Notifications
	 * ------------------------------------------------------*/

	public void addObserverForNotificationName(String name, BKMNotificationCenter.BKMNotificationDelegate observer) {
		BKMNotificationCenter.getInstance().addObserver(name, observer);
	}

	public void removeObserverForNotificationName(String name, BKMNotificationCenter.BKMNotificationDelegate observer) {
		BKMNotificationCenter.getInstance().removeObserver(name, observer);
	}

	/* ------------------------------------------------------
	 * User
	 * ------------------------------------------------------*/

	/**
	 * The logged user, read again from the service (blocking: call it off the UI thread); null
	 * when nobody is logged in or the session ended.
	 */
	public SSOUser getSSOUser() {
		if (SSODataManager.getInstance().getCurrentUser() == null) {
			return null;
		}
		SSOUserResponse response = SSODataManager.getInstance().ssoGetUser();
		if (response == null) {
			// service not reachable: the user of the last login
			return SSODataManager.getInstance().getCurrentUser();
		}
		return response.isResponseOk() ? response.mUser : null;
	}
}
