package com.solderix.bkmhttp;

import android.content.Context;

import com.solderix.bkmcoreutils.bkmstreams.BKMInputStream;

import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Turns what a request got (from the server or from the cache) into a BKMResponse.
 */
public class BKMRequestHandler {

	protected Context mContext;

	public BKMRequestHandler(Context context) {
		mContext = context;
	}

	/**
	 * @param is the body, or null
	 * @param httpResponse the server's answer, or null when the body comes from the cache
	 */
	public BKMResponse manageSYNCRequestResult(InputStream is, HttpResponse httpResponse) {
		int status = httpResponse != null ? httpResponse.getStatusLine().getStatusCode() : 200;
		return new BKMResponse(status, toBKMInputStream(is));
	}

	private BKMInputStream toBKMInputStream(InputStream is) {
		if (is == null) {
			return new BKMInputStream(new byte[0]);
		}
		if (is instanceof BKMInputStream) {
			return (BKMInputStream) is;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384];
			int read;
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new BKMInputStream(out.toByteArray());
		} catch (Exception e) {
			return new BKMInputStream(new byte[0]);
		}
	}
}
