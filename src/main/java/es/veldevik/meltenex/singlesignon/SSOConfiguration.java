package es.veldevik.meltenex.singlesignon;

/**
 * Settings of the SSO library: display type, server, SSL, forced login, login backgrounds, the
 * application keys and the Facebook access token of the current Facebook login.
 */
public class SSOConfiguration {

	/** Device kind the layouts are chosen for. */
	public enum SSODisplayType {
		SSODisplayMobile, SSODisplayTablet
	}

	/** SSO server the calls go to. */
	public enum SSOServerConfig {
		SSOServerConfigPro, SSOServerConfigPre
	}

	/** Whether the calls use SSL. */
	public enum SSOSSLStatus {
		SSOSSLStatusEnable, SSOSSLStatusDisable
	}

	/** Setting that holds the SSO service address (scheme, host and port), as the app's base URL. */
	public static final String SSO_BASE_URL_PROPERTY = "sport.baseUrl";
	public static final String SSO_DEFAULT_BASE_URL = "http://localhost:18089";

	private static SSOConfiguration stInstance = null;

	private SSODisplayType mDisplayType = SSODisplayType.SSODisplayMobile;
	private boolean mApplicationForceLogin = false;
	private int mMobileLoginBackgroundResource = 0;
	private int mTabletLoginBackgroundResource = 0;
	private String mAppId = null;
	private String mSecretKey = null;
	private String mAccessToken = null;

	/** The single instance. */
	public static synchronized SSOConfiguration getInstance() {
		if (stInstance == null) {
			stInstance = new SSOConfiguration();
		}
		return stInstance;
	}

	/**
	 * Base URL of the SSO service. Both server configurations and both SSL statuses are reached
	 * through the address setting, which carries its own scheme.
	 */
	public String getBaseUrl() {
		return System.getProperty(SSO_BASE_URL_PROPERTY, SSO_DEFAULT_BASE_URL);
	}

	public SSODisplayType getDisplayType() {
		return mDisplayType;
	}

	public void setDisplayType(SSODisplayType displayType) {
		mDisplayType = displayType != null ? displayType : SSODisplayType.SSODisplayMobile;
	}

	public boolean getApplicationForceLogin() {
		return mApplicationForceLogin;
	}

	public void setApplicationForceLogin(boolean forceLogin) {
		mApplicationForceLogin = forceLogin;
	}

	public int getMobileLoginBackgroundResource() {
		return mMobileLoginBackgroundResource;
	}

	public void setMobileLoginBackgroundResource(int resource) {
		mMobileLoginBackgroundResource = resource;
	}

	public int getTabletLoginBackgroundResource() {
		return mTabletLoginBackgroundResource;
	}

	public void setTabletLoginBackgroundResource(int resource) {
		mTabletLoginBackgroundResource = resource;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public void setSecretKey(String secretKey) {
		mSecretKey = secretKey;
	}

	/** Facebook access token of the Facebook login in progress. */
	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
}
