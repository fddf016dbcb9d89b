package es.veldevik.meltenex.singlesignon.utils.credentials;

/**
 * A user (nick or e-mail) and password credential.
 */
public class SSOCredential {

	private String mUser;
	private String mPassword;

	public SSOCredential(String user, String password) {
		mUser = user;
		mPassword = password;
	}

	public String getUser() {
		return mUser;
	}

	public String getPassword() {
		return mPassword;
	}
}
