package es.veldevik.meltenex.singlesignon.beans;

import com.google.gson.annotations.SerializedName;

/**
 * An error of one form field: the field (request parameter name) and its message.
 */
public class SSOFormError {

	@SerializedName("type")
	public String mFormErrorType;
	@SerializedName("message")
	public String mFormErrorMessage;
}
