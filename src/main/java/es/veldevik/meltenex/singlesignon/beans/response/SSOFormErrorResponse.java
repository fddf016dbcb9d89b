package es.veldevik.meltenex.singlesignon.beans.response;

import com.google.gson.annotations.SerializedName;

import es.veldevik.meltenex.singlesignon.beans.SSOFormError;

import java.util.List;

/**
 * Answer of a form call: besides the status, the errors of each refused field.
 */
public class SSOFormErrorResponse extends SSODefaultResponse {

	@SerializedName("formErrors")
	public List<SSOFormError> mFormErrors;

	/** True when some fields were refused. */
	public boolean isResponseFieldsError() {
		return SSO_STATUS_FORM_ERROR.equalsIgnoreCase(mStatus);
	}
}
