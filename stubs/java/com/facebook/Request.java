package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the Facebook SDK 3.x Request: one Graph API call (path, parameters, verb) sent with
 * the session's access token. The Graph base URL is a setting: the system property
 * "facebook.graphUrl", else the app's base URL setting ("sport.baseUrl", as Configuration reads it)
 * followed by "/graph/", where the local stand-in server answers.
 */
public class Request {

	/** System property naming the Graph API base URL. */
	public static final String GRAPH_URL_PROPERTY = "facebook.graphUrl";

	private static final String BASE_URL_PROPERTY = "sport.baseUrl";
	private static final String DEFAULT_BASE_URL = "http://localhost:18089";

	/** Runs on the main thread when a request completes. */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Runs on the main thread when a "me" request completes; user is null on error. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private Callback mCallback;

	public Request(Session session, String graphPath) {
		this(session, graphPath, null, null, null);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
		mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
		mCallback = callback;
	}

	public Callback getCallback() {
		return mCallback;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/** The Graph API base URL, ending with "/". */
	public static String getGraphUrl() {
		String base = System.getProperty(GRAPH_URL_PROPERTY);
		if (base == null) {
			base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + "/graph/";
		}
		return base.endsWith("/") ? base : base + "/";
	}

	/** Fetches "me" in the background and hands the user to the callback on the main thread. */
	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					GraphObject graph = response.getGraphObject();
					callback.onCompleted(graph instanceof GraphUser ? (GraphUser) graph : null, response);
				}
			}
		});
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
		return task;
	}

	/**
	 * Sends the request, over the given connection when there is one (a paging URL opened by the
	 * caller, sent as it is), else to the Graph base URL plus the path.
	 */
	Response executeOn(HttpURLConnection connection) {
		try {
			if (connection == null) {
				StringBuilder query = new StringBuilder();
				for (String key : mParameters.keySet()) {
					Object value = mParameters.get(key);
					if (value != null && !(value instanceof byte[])) {
						appendParameter(query, key, value.toString());
					}
				}
				if (mSession != null && mSession.getAccessToken() != null) {
					appendParameter(query, "access_token", mSession.getAccessToken());
				}
				appendParameter(query, "format", "json");
				String path = mGraphPath == null ? "" : mGraphPath.startsWith("/") ? mGraphPath.substring(1) : mGraphPath;
				String url = getGraphUrl() + path;
				if (mHttpMethod != HttpMethod.POST) {
					url = url + "?" + query;
				}
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(mHttpMethod.name());
				if (mHttpMethod == HttpMethod.POST) {
					byte[] body = query.toString().getBytes(StandardCharsets.UTF_8);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String text = in != null ? readAll(in) : "";
			return toResponse(status, text);
		} catch (IOException e) {
			return new Response(null, new FacebookRequestError(-1, -1, null, e.toString()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private Response toResponse(int status, String text) {
		Object value;
		try {
			value = new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			value = text;
		}
		if (value instanceof JSONObject && ((JSONObject) value).optJSONObject("error") != null) {
			JSONObject error = ((JSONObject) value).optJSONObject("error");
			return new Response(null, new FacebookRequestError(status, error.optInt("code", -1),
					error.optString("type", null), error.optString("message", null)));
		}
		if (status >= 400) {
			return new Response(null, new FacebookRequestError(status, -1, null, text));
		}
		if (value instanceof JSONObject) {
			return new Response(GraphObject.Factory.create((JSONObject) value), null);
		}
		GraphObject wrapper = GraphObject.Factory.create();
		wrapper.setProperty(Response.NON_JSON_RESPONSE_PROPERTY, value);
		return new Response(wrapper, null);
	}

	private static void appendParameter(StringBuilder query, String key, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return "{Request: " + mHttpMethod + " " + mGraphPath + " " + mParameters + "}";
	}
}
