package es.veldevik.meltenex.singlesignon.utils.credentials;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the credentials of the last login in the application's preferences, under a key.
 */
public class SSOCredentialsManager {

	private static final String PREFERENCES = "sso_credentials";
	private static final String SUFFIX_USER = ".user";
	private static final String SUFFIX_PASSWORD = ".password";
	private static final String SUFFIX_FB_TOKEN = ".fbtoken";

	private static SSOCredentialsManager stInstance = null;

	/** The single instance. */
	public static synchronized SSOCredentialsManager getInstance() {
		if (stInstance == null) {
			stInstance = new SSOCredentialsManager();
		}
		return stInstance;
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The user and password credential stored under key, or null. */
	public SSOCredential getCredential(Context context, String key) {
		if (context == null) {
			return null;
		}
		SharedPreferences prefs = getPreferences(context);
		String user = prefs.getString(key + SUFFIX_USER, null);
		if (user == null) {
			return null;
		}
		return new SSOCredential(user, prefs.getString(key + SUFFIX_PASSWORD, null));
	}

	/** Stores a user and password credential under key. */
	public void setCredential(Context context, SSOCredential credential, String key) {
		if (context == null || credential == null) {
			return;
		}
		getPreferences(context).edit().putString(key + SUFFIX_USER, credential.getUser())
				.putString(key + SUFFIX_PASSWORD, credential.getPassword()).commit();
	}

	/** Stores a Facebook credential under key. */
	public void setCredentialFb(Context context, SSOCredentialFb credential, String key) {
		if (context == null || credential == null) {
			return;
		}
		getPreferences(context).edit().putString(key + SUFFIX_FB_TOKEN, credential.getAccessToken()).commit();
	}

	/** Removes both kinds of credential stored under key. */
	public void cleanCredentials(Context context, String key) {
		if (context == null) {
			return;
		}
		getPreferences(context).edit().remove(key + SUFFIX_USER).remove(key + SUFFIX_PASSWORD)
				.remove(key + SUFFIX_FB_TOKEN).commit();
	}
}
