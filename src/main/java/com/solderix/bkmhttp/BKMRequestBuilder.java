/*
 * Turns a path, an optional query, a form body and header maps into Apache HttpClient GET or POST
 * requests wrapped in a BKMRequest. Both builders take their URI from getUrl and their headers
 * from request. Map entries with a null value are skipped, and the others are sent with their
 * toString().
 */
package com.solderix.bkmhttp;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds GET and POST requests: the path (after baseUrl when it has no scheme) with the query
 * values URL-encoded, a form body in UTF-8, and the headers. Null values are left out.
 */
public class BKMRequestBuilder {

	public String baseUrl = null;

	public BKMRequest buildGetBaseRequestWithPath(String path, HashMap<String, Object> query) throws Exception {
		return buildGetBaseRequestWithPath(path, query, null);
	}

	public BKMRequest buildGetBaseRequestWithPath(String path, HashMap<String, Object> query, HashMap<String, Object> headers) throws Exception {
		HttpGet get = new HttpGet(getUrl(path, query));
		return request(get, headers);
	}

	public BKMRequest buildPostBaseRequestWithPath(String path, HashMap<String, Object> body, HashMap<String, Object> query, HashMap<String, Object> headers) throws Exception {
		HttpPost post = new HttpPost(getUrl(path, query));
		ArrayList<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();
		if (body != null) {
			for (Map.Entry<String, Object> field : body.entrySet()) {
				if (field.getValue() != null) {
					fields.add(new BasicNameValuePair(field.getKey(), field.getValue().toString()));
				}
			}
		}
		// The entity is set even when body is null or empty, giving an empty UTF-8 form.
		post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
		return request(post, headers);
	}

	private BKMRequest request(HttpRequestBase httpRequest, HashMap<String, Object> headers) {
		if (headers != null) {
			for (Map.Entry<String, Object> header : headers.entrySet()) {
				if (header.getValue() != null) {
					httpRequest.addHeader(header.getKey(), header.getValue().toString());
				}
			}
		}
		return new BKMRequest(httpRequest);
	}

	private URI getUrl(String path, HashMap<String, Object> query) throws Exception {
		StringBuilder url = new StringBuilder();
		if (URI.create(path.replace(" ", "%20")).getScheme() == null && baseUrl != null) {
			url.append(baseUrl);
		}
		url.append(path);
		if (query != null) {
			// A path that already has a query continues it with '&'. For example, "/list?page=1"
			// with {q: "a b"} gives "/list?page=1&q=a+b". The HashMap does not fix the order of
			// the parameters.
			char separator = path.contains("?") ? '&' : '?';
			for (Map.Entry<String, Object> param : query.entrySet()) {
				if (param.getValue() == null) {
					continue;
				}
				url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue().toString(), "UTF-8"));
				separator = '&';
			}
		}
		return new URI(url.toString());
	}
}
