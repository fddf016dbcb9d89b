/*
 * Converts between a JSON object string and a HashMap of string keys to string values using Gson,
 * in both directions.
 */
package es.veldevik.agents.sport.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UtilsGson {
	
	public static HashMap<String, String> fromStringToHashMap(String datas) {
		HashMap<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		// The anonymous TypeToken keeps the generic type, so values come back as strings.
		Type t = new TypeToken<HashMap<String, String>>(){}.getType();
		params = gson.fromJson(datas, t);
		return params;
	}
	
	public static String fromHashMapToString(HashMap<String, String> params) {
		Gson gson = new Gson();
		String datas = gson.toJson(params);
		return datas;
	}
}
