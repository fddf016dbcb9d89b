package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x LoginActivity (declared in the manifest as the SDK asks): logs in
 * without a real login screen. With no token it asks the Graph stand-in for one
 * (POST oauth/access_token); with a token and permissions it asks for them
 * (POST me/permissions). It finishes with RESULT_OK and the token, its expiry and the granted
 * permissions, or RESULT_CANCELED when the server could not be reached or refused.
 */
public class LoginActivity extends Activity {

	static final String EXTRA_TOKEN = "com.facebook.access_token";
	static final String EXTRA_EXPIRES = "com.facebook.expires";
	static final String EXTRA_PERMISSIONS = "com.facebook.permissions";

	static Intent newIntent(Context context, String token, List<String> permissions) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(EXTRA_TOKEN, token);
		if (permissions != null) {
			intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String token = getIntent().getStringExtra(EXTRA_TOKEN);
		final ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
		new AsyncTask<Void, Void, Intent>() {
			@Override
			protected Intent doInBackground(Void... params) {
				return authorize(token, permissions);
			}

			@Override
			protected void onPostExecute(Intent result) {
				setResult(result != null ? RESULT_OK : RESULT_CANCELED, result);
				finish();
			}
		}.execute();
	}

	/** The result data, or null when the server did not grant. */
	private static Intent authorize(String token, List<String> permissions) {
		HttpURLConnection connection = null;
		try {
			String path = token == null ? "oauth/access_token" : "me/permissions";
			StringBuilder body = new StringBuilder("scope=");
			body.append(URLEncoder.encode(permissions != null ? TextUtils.join(",", permissions) : "", StandardCharsets.UTF_8));
			if (token != null) {
				body.append("&access_token=").append(URLEncoder.encode(token, StandardCharsets.UTF_8));
			}
			connection = (HttpURLConnection) new URL(Request.getGraphUrl() + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			JSONObject json = new JSONObject(Request.readAll(connection.getInputStream()));
			JSONArray granted = json.getJSONArray("permissions");
			ArrayList<String> grantedList = new ArrayList<String>();
			for (int i = 0; i < granted.length(); i++) {
				grantedList.add(granted.getString(i));
			}
			Intent data = new Intent();
			data.putExtra(EXTRA_TOKEN, json.getString("access_token"));
			data.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + json.optLong("expires_in", 0) * 1000L);
			data.putStringArrayListExtra(EXTRA_PERMISSIONS, grantedList);
			return data;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
