package es.veldevik.agents.sport.BKMTwitter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads the parameters of a query string such as "oauth_token=RT&oauth_verifier=V" (the part of a
 * callback URL after its "?"). A "#fragment" at the end is ignored.
 */
public class BKMTwitterQueryStringParser {

	private String mQueryString = null;

	public BKMTwitterQueryStringParser(String queryString) {
		int fragment = queryString.indexOf('#');
		mQueryString = (fragment != -1) ? queryString.substring(0, fragment) : queryString;
	}

	/**
	 * Returns the URL-decoded value of the first parameter with that name, "" when it has no value,
	 * or null when it is absent.
	 */
	public String getQueryParamValue(String name) {
		for (String pair : mQueryString.split("&")) {
			int equals = pair.indexOf('=');
			String key = (equals != -1) ? pair.substring(0, equals) : pair;
			if (key.equals(name)) {
				try {
					return (equals != -1) ? URLDecoder.decode(pair.substring(equals + 1), "UTF-8") : "";
				} catch (UnsupportedEncodingException e) {
					return pair.substring(equals + 1);
				}
			}
		}
		return null;
	}
}
