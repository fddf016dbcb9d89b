package es.veldevik.stubs;

import com.solravia.bootstrap.Configuration;

import java.util.Map;

/**
 * Stand-in for the content web service's app info (mdswebservice/app.json): the data file
 * app.json, answered only to the app's id with its signature sha1(appId + secret). "{baseUrl}" in
 * the file stands for this server's address. A refused or missing answer has no body.
 */
public class AppService {

	public static void register() {
		StubServer.context("/mdswebservice/app.json", exchange -> {
			Map<String, String> query = StubServer.query(exchange);
			Configuration configuration = new Configuration();
			String expected = StubServer.sha1(configuration.getAppId() + configuration.getSecretKey());
			if ( !configuration.getAppId().equals(query.get("appId")) || !expected.equals(query.get("signature")) ) {
				StubServer.send(exchange, 403, "application/json", new byte[0]);
				return;
			}
			String appInfo = StubServer.readData("app.json");
			if ( appInfo == null ) {
				StubServer.send(exchange, 404, "application/json", new byte[0]);
				return;
			}
			StubServer.sendText(exchange, 200, appInfo.replace("{baseUrl}", StubServer.baseUrl()));
		});
	}
}
