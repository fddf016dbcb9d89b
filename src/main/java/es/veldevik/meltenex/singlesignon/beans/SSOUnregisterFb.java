package es.veldevik.meltenex.singlesignon.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Result of unlinking the Facebook account.
 */
public class SSOUnregisterFb {

	@SerializedName("unlink")
	public boolean mUnlink;

	/** True when the Facebook account was unlinked. */
	public boolean isUnlink() {
		return mUnlink;
	}
}
