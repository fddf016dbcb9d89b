package es.veldevik.meltenex.singlesignon;

/**
 * Names shared by the SSO library: the font assets, the credential key, the notification names and
 * the navigation ids of the SSO layouts.
 */
public class SSOConstants {

	/** Font asset paths (assets/fonts). */
	public static final String FONT_HELVETICA_NEUE_LTSTD_BOLD = "fonts/HelveticaNeueLTStdBold.ttf";
	public static final String FONT_HELVETICA_NEUE_LTSTD_ROMAN = "fonts/HelveticaNeueLTStdRoman.ttf";

	/** Key under which the login credential is stored. */
	public static final String SSO_CREDENTIAL_KEY = "mdssso";

	/** Notification names posted to the application. */
	public static final String SSO_MANAGER_NOTIFICATION_LOGIN_OK = "SSO_MANAGER_NOTIFICATION_LOGIN_OK";
	public static final String SSO_MANAGER_NOTIFICATION_CLOSE = "SSO_MANAGER_NOTIFICATION_CLOSE";
	public static final String SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED = "SSO_MANAGER_NOTIFICATION_LOGIN_FACEBOOK_SELECTED";
	public static final String SSO_MANAGER_NOTIFICATION_LOGIN_ERROR = "SSO_MANAGER_NOTIFICATION_LOGIN_ERROR";
	public static final String SSO_MANAGER_NOTIFICATION_LOGIN_CANCEL = "SSO_MANAGER_NOTIFICATION_LOGIN_CANCEL";
	public static final String SSO_MANAGER_NOTIFICATION_LOGOUT = "SSO_MANAGER_NOTIFICATION_LOGOUT";
	public static final String SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE = "SSO_MANAGER_NOTIFICATION_LOGIN_CLOSE";
	public static final String SSO_MANAGER_NOTIFICATION_ACTIVITY = "SSO_MANAGER_NOTIFICATION_ACTIVITY";
	public static final String SSO_MANAGER_NOTIFICATION_IMAGE_URL = "SSO_MANAGER_NOTIFICATION_IMAGE_URL";
	public static final String SSO_MANAGER_NOTIFICATION_DATAS = "datas";

	/** Navigation ids of the SSO layouts (the ids used by the forms are fixed). */
	public static final String SSO_LAYOUT_LOGIN = "1";
	public static final String SSO_LAYOUT_USER_INACTIVE = "2";
	public static final String SSO_LAYOUT_RESEND_ACTIVATION = "3";
	public static final String SSO_LAYOUT_ACTIVATE_USER = "4";
	public static final String SSO_LAYOUT_REGISTER = "5";
	public static final String SSO_LAYOUT_EMAIL_ACTIVATION = "6";
	public static final String SSO_LAYOUT_NEW_ACTIVATION = "7";
	public static final String SSO_LAYOUT_PROFILE = "8";
	public static final String SSO_LAYOUT_ACTIVATION_NOT_NECESSARY = "9";
	public static final String SSO_LAYOUT_CHANGE_PASSWORD = "10";
	public static final String SSO_LAYOUT_FIRST_LOGIN = "11";
	public static final String SSO_LAYOUT_FORGET_PASSWORD = "12";
	public static final String SSO_LAYOUT_FACEBOOK_LOGIN = "13";
	public static final String SSO_LAYOUT_NEW_PASSWORD = "14";
	public static final String SSO_LAYOUT_FB_REGISTRATION_OK = "15";
	public static final String SSO_LAYOUT_UNSUBSCRIBE = "16";
	public static final String SSO_LAYOUT_UNSUBSCRIBE_COMPLETED = "17";
	public static final String SSO_LAYOUT_FB_UNSUBSCRIBE = "18";
}
