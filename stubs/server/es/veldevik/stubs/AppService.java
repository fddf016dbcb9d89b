package es.veldevik.stubs;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Stand-in for the content web service's app info (mdswebservice/app.json): the data file
 * app.json, answered only to an app of apps.json (app id to secret) signing with
 * sha1(appId + secret). "{baseUrl}" in the file stands for this server's address. A refused or
 * missing answer has no body.
 */
public class AppService {

	public static void register() {
		StubServer.context("/mdswebservice/app.json", exchange -> {
			Map<String, String> query = StubServer.query(exchange);
			if (!signed(query.get("appId"), query.get("signature"), "")) {
				StubServer.send(exchange, 403, "application/json", new byte[0]);
				return;
			}
			String appInfo = StubServer.readData("app.json");
			if (appInfo == null) {
				StubServer.send(exchange, 404, "application/json", new byte[0]);
				return;
			}
			if (System.getProperty("stubs.ignoreSSO") != null) {
				// a run that asks for the login (-Dstubs.ignoreSSO=0)
				appInfo = appInfo.replaceFirst("\"ignoreSSO\":\\s*\"[^\"]*\"", "\"ignoreSSO\": \"" + System.getProperty("stubs.ignoreSSO") + "\"");
			}
			StubServer.sendText(exchange, 200, appInfo.replace("{baseUrl}", StubServer.baseUrl()));
		});
	}

	/**
	 * @return whether appId is a registered app and signature is sha1(prefix + appId + its secret)
	 */
	public static boolean signed(String appId, String signature, String prefix) {
		String apps = StubServer.readData("apps.json");
		Map<?, ?> secrets = apps == null ? null : new Gson().fromJson(apps, Map.class);
		Object secret = secrets == null || appId == null ? null : secrets.get(appId);
		return secret != null && StubServer.sha1(prefix + appId + secret).equals(signature);
	}
}
