package com.solderix.bkmhttp;

import org.apache.http.client.methods.HttpRequestBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One HTTP request and how BKMConnection treats the cache for it.
 */
public class BKMRequest {

	public enum RequestBehavior { FirstReadFromCache, DontReadFromCache }

	public boolean saveDataInCache = false;
	public RequestBehavior requestBehavior = RequestBehavior.FirstReadFromCache;
	/** Cache category; null for the default one. */
	public String cacheIdentifier = null;

	private final HttpRequestBase mUrlRequest;

	public BKMRequest(HttpRequestBase urlRequest) {
		mUrlRequest = urlRequest;
	}

	public HttpRequestBase getUrlRequest() {
		return mUrlRequest;
	}

	/**
	 * @return the key of this request's data in its cache: a hash of the method and URL
	 */
	public String getCacheDataIdentifier() {
		try {
			String key = mUrlRequest.getMethod() + " " + mUrlRequest.getURI();
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
			return toHex(digest);
		} catch (Exception e) {
			return mUrlRequest.getURI().toString();
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
