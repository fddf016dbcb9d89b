/*
 * Holds one user as Gson fills it from the SSO service's JSON, each field mapped by its
 * @SerializedName key; being Serializable, it can be written with Java serialization.
 */
package es.veldevik.meltenex.singlesignon.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user of the SSO service, as the service returns it.
 */
public class SSOUser implements Serializable {

	/**
	 * Fixed serialization version, so copies written earlier still read back while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The JSON keys differ from the field names: "nick", for one, fills mUsername.
	 */
	@SerializedName("token")
	public String mToken;
	@SerializedName("nick")
	public String mUsername;
	@SerializedName("name")
	public String mName;
	@SerializedName("surname")
	public String mSurname;
	@SerializedName("email")
	public String mEmail;
	@SerializedName("imageUrl")
	public String mImageUrl;
	@SerializedName("publicity")
	public boolean mPublicity;
	@SerializedName("facebook")
	public boolean mFacebook;
	@SerializedName("firstLogin")
	public boolean mFirstLogin;
}
