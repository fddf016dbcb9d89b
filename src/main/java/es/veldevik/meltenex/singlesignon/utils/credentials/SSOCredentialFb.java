/*
 * Holds, unchanged, the Facebook access token that SSOCredentialsManager stores under a key's
 * ".fbtoken" entry.
 */
package es.veldevik.meltenex.singlesignon.utils.credentials;

/**
 * A Facebook access token credential.
 */
public class SSOCredentialFb {

	private String mAccessToken;

	public SSOCredentialFb(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
