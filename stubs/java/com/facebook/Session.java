package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x Session: the process-wide active session, its access token
 * (cached in SharedPreferences, so a silent open works after a login and across restarts), its
 * permissions and its state callbacks. Login and permission requests go through the stand-in
 * LoginActivity, started for result; their outcome arrives through onActivityResult, forwarded by
 * the host Activity as with the real SDK. Callbacks are posted to the main thread.
 */
public class Session {

	/** Request code of the login and permission activity, as in the SDK. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	private static final String CACHE_NAME = "com.facebook.SessionTokenCache";
	private static final String CACHE_TOKEN = "token";
	private static final String CACHE_EXPIRES = "expires";
	private static final String CACHE_PERMISSIONS = "permissions";

	/** Told of every state change of the session it was given to. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Asks an open session for more permissions, shown over the given activity. */
	public static final class NewPermissionsRequest {
		final Activity mActivity;
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mActivity = activity;
			mPermissions = permissions != null ? new ArrayList<String>(permissions) : new ArrayList<String>();
		}
	}

	private static Session stActiveSession = null;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState;
	private String mAccessToken = null;
	private Date mExpirationDate = null;
	private List<String> mPermissions = new ArrayList<String>();
	private boolean mLoginPending = false;
	private List<String> mPendingPermissions = null;

	/** A new session, loaded from the token cache when it holds a token. */
	public Session(Context context) {
		mContext = context.getApplicationContext();
		SharedPreferences cache = cache();
		mAccessToken = cache.getString(CACHE_TOKEN, null);
		mState = mAccessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
		if (mAccessToken != null) {
			mExpirationDate = new Date(cache.getLong(CACHE_EXPIRES, 0));
			String permissions = cache.getString(CACHE_PERMISSIONS, "");
			if (permissions.length() > 0) {
				mPermissions.addAll(Arrays.asList(permissions.split(",")));
			}
		}
	}

	public static Session getActiveSession() {
		return stActiveSession;
	}

	public static void setActiveSession(Session session) {
		stActiveSession = session;
	}

	/**
	 * Makes a new active session and opens it: from the cached token when there is one, else through
	 * the login activity when allowLoginUI is true. Returns null (and opens nothing) when there is
	 * no cached token and no login may be shown.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (session.mState != SessionState.CREATED_TOKEN_LOADED && !allowLoginUI) {
			return null;
		}
		setActiveSession(session);
		session.open(activity, callback);
		return session;
	}

	private void open(Activity activity, StatusCallback callback) {
		if (callback != null) {
			mCallbacks.add(callback);
		}
		if (mState == SessionState.CREATED_TOKEN_LOADED) {
			changeState(SessionState.OPENED, null);
		} else {
			mState = SessionState.OPENING;
			mLoginPending = true;
			activity.startActivityForResult(LoginActivity.newIntent(activity, null, null), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		}
	}

	public final boolean isOpened() {
		return mState.isOpened();
	}

	public final boolean isClosed() {
		return mState.isClosed();
	}

	public final String getAccessToken() {
		return mAccessToken;
	}

	public final Date getExpirationDate() {
		return mExpirationDate;
	}

	public final List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	/** Asks for more permissions through the login activity; the outcome comes to onActivityResult. */
	public final void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (!isOpened()) {
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not currently open.");
		}
		mPendingPermissions = request.mPermissions;
		request.mActivity.startActivityForResult(LoginActivity.newIntent(request.mActivity, mAccessToken, mPendingPermissions),
				DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/** Asks for more read permissions; the stand-in grants them as it does publish ones. */
	public final void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPublishPermissions(request);
	}

	/**
	 * Completes a pending login or permission request from the login activity's result. Anything
	 * else (another request code, or a result already handled) is ignored and gives false.
	 */
	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || (!mLoginPending && mPendingPermissions == null)) {
			return false;
		}
		boolean ok = resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(LoginActivity.EXTRA_TOKEN) != null;
		if (mLoginPending) {
			mLoginPending = false;
			if (ok) {
				mAccessToken = data.getStringExtra(LoginActivity.EXTRA_TOKEN);
				mExpirationDate = new Date(data.getLongExtra(LoginActivity.EXTRA_EXPIRES, 0));
				mPermissions = new ArrayList<String>(data.getStringArrayListExtra(LoginActivity.EXTRA_PERMISSIONS));
				saveCache();
				changeState(SessionState.OPENED, null);
			} else {
				changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt aborted."));
			}
		} else {
			mPendingPermissions = null;
			if (ok) {
				mPermissions = new ArrayList<String>(data.getStringArrayListExtra(LoginActivity.EXTRA_PERMISSIONS));
				saveCache();
				// The token update is not reported to the callbacks: they only hear of open and close.
				mState = SessionState.OPENED_TOKEN_UPDATED;
			}
		}
		return true;
	}

	/** Closes the session and forgets the cached token. */
	public final void closeAndClearTokenInformation() {
		cache().edit().clear().commit();
		mAccessToken = null;
		mExpirationDate = null;
		mPermissions = new ArrayList<String>();
		mLoginPending = false;
		mPendingPermissions = null;
		changeState(SessionState.CLOSED, null);
	}

	private void changeState(final SessionState state, final Exception exception) {
		mState = state;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, state, exception);
				}
			});
		}
	}

	private void saveCache() {
		cache().edit().putString(CACHE_TOKEN, mAccessToken)
				.putLong(CACHE_EXPIRES, mExpirationDate != null ? mExpirationDate.getTime() : 0)
				.putString(CACHE_PERMISSIONS, TextUtils.join(",", mPermissions)).commit();
	}

	private SharedPreferences cache() {
		return mContext.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public String toString() {
		return "{Session state:" + mState + ", token:" + mAccessToken + ", permissions:" + mPermissions + "}";
	}
}
