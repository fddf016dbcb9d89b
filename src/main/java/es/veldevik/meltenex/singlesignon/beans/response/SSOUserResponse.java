package es.veldevik.meltenex.singlesignon.beans.response;

import com.google.gson.annotations.SerializedName;

import es.veldevik.meltenex.singlesignon.beans.SSOUser;

/**
 * Answer of a call that returns the user (login, Facebook login, profile).
 */
public class SSOUserResponse extends SSOFormErrorResponse {

	@SerializedName("user")
	public SSOUser mUser;

	/** True when the account exists but has not been activated. */
	public boolean isInactiveUser() {
		return SSO_STATUS_INACTIVE_USER.equalsIgnoreCase(mStatus);
	}
}
