package com.solderix.bkmhttp;

import com.solderix.bkmcoreutils.bkmstreams.BKMInputStream;

/**
 * Answer of a request: status, body and how long it may be cached.
 */
public class BKMResponse {

	public boolean dataComeFromCache = false;
	/** Seconds the answer may be cached; 0 when unknown (the connection then uses its default). */
	public double ttl = 0;

	private final int mStatusCode;
	private final BKMInputStream mData;

	public BKMResponse(int statusCode, BKMInputStream data) {
		mStatusCode = statusCode;
		mData = data;
	}

	public int responseStatusCode() {
		return mStatusCode;
	}

	public BKMInputStream responseDataInputStream() {
		return mData;
	}
}
