package es.veldevik.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the push-registration service (bbtmobilenotification): register-device.html takes
 * a device's messaging registration id, posted as a form by BKMGCMV2MeltenexServices, checks the
 * app key against push/apps.properties (app key = secret) and the signature
 * SHA1(openUDID + appId + platform + deviceType + token + secret), and keeps the device (one per
 * app and openUDID, holding its latest token). register-user.html links a user id to a registered
 * device (signature SHA1(openUDID + appId + userId + secret)), kept as the device's userId.
 * devices() shows them to tests; each registration is also printed, so the start shows it.
 */
public final class PushService {

	private static final String[] DEVICE_FIELDS = { "openUDID", "appId", "platform", "deviceType", "token" };

	/** Registered devices by appId + " " + openUDID, in order of first registration. */
	private static final Map<String, Map<String, String>> stDevices = new LinkedHashMap<String, Map<String, String>>();

	private PushService() {
	}

	public static void register() {
		StubServer.context("/bbtmobilenotification/register-device.html", PushService::registerDevice);
		StubServer.context("/bbtmobilenotification/register-user.html", PushService::registerUser);
	}

	/** The devices registered so far (copies), oldest first. */
	public static List<Map<String, String>> devices() {
		synchronized (stDevices) {
			List<Map<String, String>> result = new ArrayList<Map<String, String>>();
			for (Map<String, String> device : stDevices.values()) {
				result.add(new LinkedHashMap<String, String>(device));
			}
			return result;
		}
	}

	/** Forgets every registered device. */
	public static void clearDevices() {
		synchronized (stDevices) {
			stDevices.clear();
		}
	}

	private static void registerDevice(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			StubServer.sendText(exchange, 405, "{\"error\":\"POST only\"}");
			return;
		}
		Map<String, String> form = StubServer.form(exchange);
		StringBuilder signed = new StringBuilder();
		for (String field : DEVICE_FIELDS) {
			String value = form.get(field);
			if (value == null || value.length() == 0) {
				StubServer.sendText(exchange, 400, "{\"error\":\"missing " + field + "\"}");
				return;
			}
			signed.append(value);
		}
		String appId = form.get("appId");
		String secret = secret(appId);
		if (secret == null) {
			StubServer.sendText(exchange, 404, "{\"error\":\"unknown app\"}");
			return;
		}
		if (!StubServer.sha1(signed.append(secret).toString()).equals(form.get("signature"))) {
			StubServer.sendText(exchange, 403, "{\"error\":\"bad signature\"}");
			return;
		}
		Map<String, String> device = new LinkedHashMap<String, String>();
		for (String field : DEVICE_FIELDS) {
			device.put(field, form.get(field));
		}
		boolean known;
		synchronized (stDevices) {
			known = stDevices.put(appId + " " + form.get("openUDID"), device) != null;
		}
		System.out.println("push: device " + form.get("openUDID") + " of " + appId + (known ? " registered again" : " registered")
				+ ", token " + form.get("token"));
		StubServer.sendText(exchange, 200, "{\"result\":\"ok\",\"openUDID\":\"" + form.get("openUDID") + "\",\"new\":" + !known + "}");
	}

	private static void registerUser(HttpExchange exchange) throws IOException {
		Map<String, String> form = StubServer.form(exchange);
		String appId = form.get("appId");
		String secret = secret(appId);
		if (secret == null || !StubServer.sha1(form.get("openUDID") + appId + form.get("userId") + secret).equals(form.get("signature"))) {
			StubServer.sendText(exchange, 403, "{\"error\":\"bad signature\"}");
			return;
		}
		synchronized (stDevices) {
			Map<String, String> device = stDevices.get(appId + " " + form.get("openUDID"));
			if (device == null) {
				StubServer.sendText(exchange, 404, "{\"error\":\"unknown device\"}");
				return;
			}
			device.put("userId", form.get("userId"));
		}
		System.out.println("push: user " + form.get("userId") + " on device " + form.get("openUDID"));
		StubServer.sendText(exchange, 200, "{\"result\":\"ok\",\"userId\":\"" + form.get("userId") + "\"}");
	}

	/** The signing secret of an app key, from push/apps.properties; null when unknown. */
	private static String secret(String appId) throws IOException {
		String text = StubServer.readData("push/apps.properties");
		if (text == null) {
			return null;
		}
		Properties apps = new Properties();
		apps.load(new StringReader(text));
		return apps.getProperty(appId);
	}
}
