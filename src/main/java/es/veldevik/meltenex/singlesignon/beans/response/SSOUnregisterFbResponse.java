/*
 * Adds to the status and message the unlink result, which Gson reads from the "unregisterFb" key.
 */
package es.veldevik.meltenex.singlesignon.beans.response;

import com.google.gson.annotations.SerializedName;

import es.veldevik.meltenex.singlesignon.beans.SSOUnregisterFb;

/**
 * Answer of the Facebook unlink call.
 */
public class SSOUnregisterFbResponse extends SSODefaultResponse {

	@SerializedName("unregisterFb")
	public SSOUnregisterFb mUnregisterFb;
}
