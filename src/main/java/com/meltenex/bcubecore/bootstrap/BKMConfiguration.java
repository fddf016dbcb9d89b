package com.meltenex.bcubecore.bootstrap;

/**
 * Configuration of the content web service: its base URL (no trailing slash), the app id and the
 * secret key that signs the requests.
 */
public class BKMConfiguration {

	public String getBaseUrl() {
		return null;
	}

	public String getAppId() {
		return null;
	}

	public String getSecretKey() {
		return null;
	}
}
