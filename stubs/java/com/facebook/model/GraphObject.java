package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3.x GraphObject: a view of one JSON object of a Graph answer.
 * getProperty gives the raw org.json value (JSONObject, JSONArray, String, Boolean...), null when
 * absent.
 */
public interface GraphObject {

	Object getProperty(String propertyName);

	void setProperty(String propertyName, Object propertyValue);

	JSONObject getInnerJSONObject();

	/** Creates graph objects over JSON objects. */
	final class Factory {

		private Factory() {
		}

		public static GraphObject create() {
			return new JsonGraphObject(new JSONObject());
		}

		public static GraphObject create(JSONObject json) {
			return new JsonGraphObject(json);
		}
	}
}
