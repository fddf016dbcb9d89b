/*
 * Backs each stub graph object with one JSONObject, read and written in place; a JSON null reads
 * as null.
 */
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Facebook SDK 3.x stand-in: the one GraphObject (and GraphUser) implementation, backed
 * by a JSONObject.
 */
class JsonGraphObject implements GraphUser {

	private final JSONObject mJson;

	JsonGraphObject(JSONObject json) {
		mJson = json != null ? json : new JSONObject();
	}

	@Override
	public Object getProperty(String propertyName) {
		Object value = mJson.opt(propertyName);
		return value == JSONObject.NULL ? null : value;
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue) {
		try {
			mJson.putOpt(propertyName, propertyValue);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public JSONObject getInnerJSONObject() {
		return mJson;
	}

	@Override
	public String getId() {
		return mJson.optString("id", null);
	}

	@Override
	public String getName() {
		return mJson.optString("name", null);
	}

	@Override
	public String getUsername() {
		return mJson.optString("username", null);
	}

	@Override
	public String getLink() {
		return mJson.optString("link", null);
	}

	@Override
	public String toString() {
		return "GraphObject" + mJson;
	}
}
