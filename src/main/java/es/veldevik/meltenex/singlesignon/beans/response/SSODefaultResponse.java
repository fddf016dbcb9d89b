package es.veldevik.meltenex.singlesignon.beans.response;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the SSO service: a status and, unless it is OK, a message.
 */
public class SSODefaultResponse {

	public static final String SSO_STATUS_OK = "OK";
	public static final String SSO_STATUS_ERROR = "ERROR";
	public static final String SSO_STATUS_FORM_ERROR = "FORM_ERROR";
	public static final String SSO_STATUS_INACTIVE_USER = "INACTIVE_USER";
	public static final String SSO_STATUS_ALREADY_ACTIVE = "ALREADY_ACTIVE";

	@SerializedName("status")
	public String mStatus;
	@SerializedName("errorMessage")
	public String mErrorMessage;

	/** True when the call succeeded. */
	public boolean isResponseOk() {
		return SSO_STATUS_OK.equalsIgnoreCase(mStatus);
	}

	/** True when the account did not need the activation asked for. */
	public boolean isAlreadyActive() {
		return SSO_STATUS_ALREADY_ACTIVE.equalsIgnoreCase(mStatus);
	}
}
