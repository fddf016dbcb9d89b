package com.solravia.bootstrap;

import com.meltenex.bcubecore.bootstrap.BKMConfiguration;

/**
 * Configuration of the app: the content web service, push and SSO keys. The service base URL is a
 * setting (system property "sport.baseUrl"), so a run can point it at a local server.
 */
public class Configuration extends BKMConfiguration {

	public static final String BASE_URL_PROPERTY = "sport.baseUrl";
	public static final String DEFAULT_BASE_URL = "http://localhost:18089";

	@Override
	public String getBaseUrl() {
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	@Override
	public String getAppId() {
		return "sportapp";
	}

	@Override
	public String getSecretKey() {
		return "sportsecret";
	}

	public boolean isTestFlightVersion() {
		return false;
	}

	/** Push is on for the Google Play store. */
	public boolean isGCMActive() {
		return Constants.SPT_STORE == Constants.Stores.STORE_GOOGLE_PLAY;
	}

	public String getGCMSecretKey() {
		return "sportgcmsecret";
	}

	public String getGCMApiProjectId() {
		return "861001";
	}

	public String getGCMBaseUrl() {
		return getBaseUrl();
	}

	public String getGCMAppKey() {
		return "sportgcmapp";
	}

	public String getSSOAppId() {
		return "sportsso";
	}

	public String getSSOSecretKey() {
		return "sportssosecret";
	}
}
