package es.veldevik.meltenex.singlesignon;

import com.google.gson.Gson;
import com.meltenex.bcubecore.agents.BKMDataManagerHelper;

import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.meltenex.singlesignon.beans.response.SSODefaultResponse;
import es.veldevik.meltenex.singlesignon.beans.response.SSOFormErrorResponse;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUnregisterFbResponse;
import es.veldevik.meltenex.singlesignon.beans.response.SSOUserResponse;
import es.veldevik.meltenex.singlesignon.utils.BKMLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of the SSO service. Each call is synchronous (callers run it off the UI thread): a form
 * POST signed with the application keys, answered with JSON. A call that fails or can't be read
 * returns null. The user of the last login (with its session token) is kept here.
 */
public class SSODataManager {

	public static final String SSO_PATH_LOGIN = "/sso/ws/login.json";
	public static final String SSO_PATH_LOGIN_FACEBOOK = "/sso/ws/login-facebook.json";
	public static final String SSO_PATH_USER = "/sso/ws/user.json";
	public static final String SSO_PATH_REGISTER = "/sso/ws/register.json";
	public static final String SSO_PATH_ACTIVATE = "/sso/ws/activate.json";
	public static final String SSO_PATH_RESEND_ACTIVATION = "/sso/ws/resend-activation.json";
	public static final String SSO_PATH_RECOVER_PASSWORD = "/sso/ws/recover-password.json";
	public static final String SSO_PATH_NEW_PASSWORD = "/sso/ws/new-password.json";
	public static final String SSO_PATH_UNLINK_FACEBOOK = "/sso/ws/unlink-facebook.json";
	public static final String SSO_PATH_UPDATE_PROFILE = "/sso/ws/update-profile.json";
	public static final String SSO_PATH_UNSUBSCRIBE = "/sso/ws/unsubscribe.json";
	public static final String SSO_PATH_LOGOUT = "/sso/ws/logout.json";

	private static final int TIMEOUT = 15000;

	private static SSODataManager stInstance = null;

	private SSOUser mCurrentUser = null;
	private final Gson mGson = new Gson();

	/** The single instance. */
	public static synchronized SSODataManager getInstance() {
		if (stInstance == null) {
			stInstance = new SSODataManager();
		}
		return stInstance;
	}

	/** The user of the last login, or null. */
	public synchronized SSOUser getCurrentUser() {
		return mCurrentUser;
	}

	public synchronized void setCurrentUser(SSOUser user) {
		mCurrentUser = user;
	}

	private String getToken() {
		SSOUser user = getCurrentUser();
		return user != null ? user.mToken : null;
	}

	/* ------------------------------------------------------
	 * Calls
	 * ------------------------------------------------------*/

	/** Logs in with a nick or e-mail and a password. */
	public SSOUserResponse ssoLogin(String nickOrEmail, String password) {
		return keepUser(post(SSO_PATH_LOGIN, SSOUserResponse.class, "nickOrEmail", nickOrEmail, "password", password));
	}

	/** Logs in with a Facebook access token (the account is created on the first login). */
	public SSOUserResponse ssoFbLogin(String accessToken) {
		return keepUser(post(SSO_PATH_LOGIN_FACEBOOK, SSOUserResponse.class, "accessToken", accessToken));
	}

	/** Reads the user of the current session again. */
	public SSOUserResponse ssoGetUser() {
		SSOUserResponse response = post(SSO_PATH_USER, SSOUserResponse.class, "token", getToken());
		if (response != null) {
			if (response.isResponseOk() && response.mUser != null) {
				keepUser(response);
			} else {
				setCurrentUser(null);
			}
		}
		return response;
	}

	/** Registers a user: params are the form fields, by request parameter name. */
	public SSOFormErrorResponse ssoRegister(LinkedHashMap<String, String> params) {
		return post(SSO_PATH_REGISTER, SSOFormErrorResponse.class, params);
	}

	/** Activates an account with the secret of the mailed link. */
	public SSODefaultResponse ssoActivateUser(String nick, String secret) {
		return post(SSO_PATH_ACTIVATE, SSODefaultResponse.class, "nick", nick, "secret", secret);
	}

	/** Sends the activation link again. */
	public SSODefaultResponse ssoResendActivation(String email) {
		return post(SSO_PATH_RESEND_ACTIVATION, SSODefaultResponse.class, "email", email);
	}

	/** Asks for the password-reset link. */
	public SSOFormErrorResponse ssoRecoverPassword(String email) {
		return post(SSO_PATH_RECOVER_PASSWORD, SSOFormErrorResponse.class, "email", email);
	}

	/** Sets a new password with the secret of the mailed link. */
	public SSODefaultResponse ssoSendNewPassword(String password, String repeatPassword, String nick, String secret) {
		return post(SSO_PATH_NEW_PASSWORD, SSODefaultResponse.class, "nick", nick, "secret", secret, "password", password,
				"repeatPassword", repeatPassword);
	}

	/** Unlinks the Facebook account of the current session. */
	public SSOUnregisterFbResponse ssoFbUnlink() {
		SSOUnregisterFbResponse response = post(SSO_PATH_UNLINK_FACEBOOK, SSOUnregisterFbResponse.class, "token", getToken());
		if (response != null && response.isResponseOk()) {
			SSOUser user = getCurrentUser();
			if (user != null) {
				user.mFacebook = false;
			}
		}
		return response;
	}

	/** Saves the profile of the current session: params are the form fields. */
	public SSOUserResponse ssoUpdateProfile(LinkedHashMap<String, String> params) {
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>();
		all.put("token", getToken());
		all.putAll(params);
		return keepUser(post(SSO_PATH_UPDATE_PROFILE, SSOUserResponse.class, all));
	}

	/** Removes the account of that nick or e-mail and password. */
	public SSODefaultResponse ssoUnsubscribe(String nickOrEmail, String password) {
		SSODefaultResponse response = post(SSO_PATH_UNSUBSCRIBE, SSODefaultResponse.class, "nickOrEmail", nickOrEmail, "password", password);
		if (response != null && response.isResponseOk()) {
			setCurrentUser(null);
		}
		return response;
	}

	/** Ends the current session. */
	public SSODefaultResponse ssoLogout() {
		SSODefaultResponse response = post(SSO_PATH_LOGOUT, SSODefaultResponse.class, "token", getToken());
		setCurrentUser(null);
		return response;
	}

	/* ------------------------------------------------------
	 * HTTP
	 * ------------------------------------------------------*/

	private SSOUserResponse keepUser(SSOUserResponse response) {
		if (response != null && response.isResponseOk() && response.mUser != null) {
			setCurrentUser(response.mUser);
		}
		return response;
	}

	private <T> T post(String path, Class<T> type, String... keyValues) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return post(path, type, params);
	}

	/**
	 * POSTs the params, with appId and signature: the lower-case hex SHA-1 of the params' values
	 * in order followed by the secret key.
	 */
	private <T> T post(String path, Class<T> type, LinkedHashMap<String, String> params) {
		HttpURLConnection connection = null;
		try {
			SSOConfiguration config = SSOConfiguration.getInstance();
			StringBuilder signed = new StringBuilder();
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() != null ? entry.getValue() : "";
				signed.append(value);
				appendParam(body, entry.getKey(), value);
			}
			signed.append(config.getSecretKey() != null ? config.getSecretKey() : "");
			appendParam(body, "appId", config.getAppId() != null ? config.getAppId() : "");
			appendParam(body, "signature", BKMDataManagerHelper.SHA1(signed.toString()));

			connection = (HttpURLConnection) new URL(config.getBaseUrl() + path).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				BKMLog.logE("SSODataManager - " + path + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0) {
				text.write(buffer, 0, read);
			}
			in.close();
			return mGson.fromJson(text.toString("UTF-8"), type);
		} catch (Exception e) {
			BKMLog.logE("SSODataManager - " + path + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void appendParam(StringBuilder body, String key, String value) throws Exception {
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
	}
}
