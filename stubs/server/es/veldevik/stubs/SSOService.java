/*
 * Answers each signed form POST under /sso/ws/ from in-memory state. handle parses the form and
 * then, holding the class lock, lazily loads the seed accounts, checks the signature and
 * dispatches on the call name in the path to one method that reads or changes the shared maps.
 * Accounts are keyed by lower-cased nick, and sessions map a token from newSession to that key, so
 * calls through withSession accept only tokens issued since the last reset. Each mailLink raises a
 * per-kind counter in the account and records the newest link, and activate and newPassword accept
 * only that last secret. The service and message files are read again on every use.
 */
package es.veldevik.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the single sign-on service (/sso/ws/*.json, form POSTs signed with the SSO app id
 * and secret): accounts live in memory, seeded from sso/accounts.json; each call is answered from
 * what it sends (a wrong password fails, a new account stays inactive until its mailed link is
 * opened). The e-mails it would send are kept in an outbox: GET /sso/test/outbox lists them (one
 * "address link" a line) and {@link #lastLink(String)} gives a test the last link sent to an
 * address. Facebook logins check the token with the Graph stand-in (/graph/me). Avatars are plain
 * images under /sso/avatar/.
 */
public class SSOService {

	private static final Map<String, JsonObject> stAccounts = new LinkedHashMap<String, JsonObject>();
	private static final Map<String, String> stSessions = new HashMap<String, String>();
	private static final List<String[]> stOutbox = new ArrayList<String[]>();
	private static boolean stLoaded = false;

	public static void register() {
		StubServer.context("/sso/ws/", SSOService::handle);
		StubServer.context("/sso/test/outbox", exchange -> {
			StringBuilder text = new StringBuilder();
			synchronized (SSOService.class) {
				for (String[] mail : stOutbox) {
					text.append(mail[0]).append(' ').append(mail[1]).append('\n');
				}
			}
			StubServer.sendText(exchange, 200, text.toString());
		});
		StubServer.context("/sso/avatar/", exchange -> StubServer.send(exchange, 200, "image/png",
				avatar(exchange.getRequestURI().getPath())));
	}

	/** Forgets the accounts, sessions and mails of this run: the next call loads the data again. */
	public static synchronized void reset() {
		stAccounts.clear();
		stSessions.clear();
		stOutbox.clear();
		stLoaded = false;
	}

	/** The last link mailed to an address, or null. */
	public static synchronized String lastLink(String email) {
		for (int i = stOutbox.size() - 1; i >= 0; i--) {
			if (stOutbox.get(i)[0].equalsIgnoreCase(email)) {
				return stOutbox.get(i)[1];
			}
		}
		return null;
	}

	/** Whether an account with that nick exists. */
	public static synchronized boolean hasAccount(String nick) {
		load();
		return stAccounts.containsKey(nick.toLowerCase());
	}

	private static void load() {
		if (stLoaded) {
			return;
		}
		stLoaded = true;
		String data = StubServer.readData("sso/accounts.json");
		if (data != null) {
			for (JsonElement account : JsonParser.parseString(data).getAsJsonArray()) {
				JsonObject copy = account.getAsJsonObject().deepCopy();
				stAccounts.put(copy.get("nick").getAsString().toLowerCase(), copy);
			}
		}
	}

	private static JsonObject config() {
		return JsonParser.parseString(StubServer.readData("sso/service.json")).getAsJsonObject();
	}

	private static String message(String key) {
		JsonObject messages = JsonParser.parseString(StubServer.readData("sso/messages.json")).getAsJsonObject();
		return messages.has(key) ? messages.get(key).getAsString() : key;
	}

	private static void handle(HttpExchange exchange) throws java.io.IOException {
		String call = exchange.getRequestURI().getPath().substring("/sso/ws/".length()).replace(".json", "");
		Map<String, String> params = StubServer.form(exchange);
		JsonObject answer;
		synchronized (SSOService.class) {
			load();
			answer = signed(params) ? answer(call, params) : error(message("badSignature"));
		}
		if (answer == null) {
			StubServer.sendText(exchange, 404, "{}");
		} else {
			StubServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The signature is the SHA-1 of the values in order, then the app's secret. */
	private static boolean signed(Map<String, String> params) {
		JsonObject apps = config().getAsJsonObject("apps");
		String appId = params.get("appId");
		if (appId == null || !apps.has(appId)) {
			return false;
		}
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!param.getKey().equals("appId") && !param.getKey().equals("signature")) {
				values.append(param.getValue());
			}
		}
		return StubServer.sha1(values + apps.get(appId).getAsString()).equals(params.get("signature"));
	}

	private static JsonObject answer(String call, Map<String, String> p) {
		switch (call) {
			case "login": return login(p.get("nickOrEmail"), p.get("password"));
			case "login-facebook": return loginFacebook(p.get("accessToken"));
			case "user": return withSession(p.get("token"), account -> ok(userOf(account, p.get("token"), false)));
			case "register": return registerUser(p);
			case "activate": return activate(p.get("nick"), p.get("secret"));
			case "resend-activation": return resendActivation(p.get("email"));
			case "recover-password": return recoverPassword(p.get("email"));
			case "new-password": return newPassword(p);
			case "unlink-facebook": return withSession(p.get("token"), SSOService::unlinkFacebook);
			case "update-profile": return withSession(p.get("token"), account -> updateProfile(account, p));
			case "unsubscribe": return unsubscribe(p.get("nickOrEmail"), p.get("password"));
			case "logout": stSessions.remove(p.get("token")); return status("OK");
			default: return null;
		}
	}

	/* ------------------------------------------------------ calls */

	private static JsonObject login(String nickOrEmail, String password) {
		JsonObject errors = new JsonObject();
		require(errors, "nickOrEmail", nickOrEmail);
		require(errors, "password", password);
		if (errors.size() > 0) {
			return formError(errors);
		}
		JsonObject account = find(nickOrEmail);
		if (account == null || !password.equals(str(account, "password"))) {
			return error(message("wrongLogin"));
		}
		if (!account.get("active").getAsBoolean()) {
			JsonObject answer = status("INACTIVE_USER");
			answer.addProperty("errorMessage", message("inactive"));
			return answer;
		}
		return ok(userOf(account, newSession(account), false));
	}

	private static JsonObject loginFacebook(String accessToken) {
		JsonObject me = facebookMe(accessToken);
		if (me == null) {
			return error(message("facebook"));
		}
		String facebookId = me.get("id").getAsString();
		String email = me.has("email") ? me.get("email").getAsString() : null;
		JsonObject account = null;
		for (JsonObject candidate : stAccounts.values()) {
			if (facebookId.equals(str(candidate, "facebookId"))) {
				account = candidate;
			}
		}
		if (account == null && email != null) {
			account = find(email);
		}
		boolean first = account == null;
		if (first) {
			account = new JsonObject();
			String nick = me.has("username") ? me.get("username").getAsString() : "fb" + facebookId;
			account.addProperty("nick", nick);
			account.addProperty("name", me.has("name") ? me.get("name").getAsString() : nick);
			account.addProperty("email", email);
			account.addProperty("publicity", false);
			stAccounts.put(nick.toLowerCase(), account);
		}
		account.addProperty("active", true);
		account.addProperty("facebookId", facebookId);
		return ok(userOf(account, newSession(account), first));
	}

	private static JsonObject registerUser(Map<String, String> p) {
		JsonObject errors = new JsonObject();
		require(errors, "name", p.get("name"));
		if (require(errors, "nick", p.get("nick")) && stAccounts.containsKey(p.get("nick").toLowerCase())) {
			errors.addProperty("nick", message("nickTaken"));
		}
		String email = p.get("email");
		if (require(errors, "email", email)) {
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				errors.addProperty("email", message("email"));
			} else if (find(email) != null) {
				errors.addProperty("email", message("emailTaken"));
			}
		}
		if (email != null && !email.equalsIgnoreCase(p.get("repeatEmail"))) {
			errors.addProperty("repeatEmail", message("repeatEmail"));
		}
		checkPassword(errors, "password", p.get("password"), "repeatPassword", p.get("repeatPassword"));
		String birthDate = p.get("birthDate");
		if (birthDate != null && birthDate.length() > 0 && !isDate(birthDate)) {
			errors.addProperty("birthDate", message("birthDate"));
		}
		if (!"1".equals(p.get("policy"))) {
			errors.addProperty("policy", message("policy"));
		}
		if (errors.size() > 0) {
			return formError(errors);
		}
		JsonObject account = new JsonObject();
		for (String key : new String[] { "nick", "password", "name", "surname", "email", "birthDate" }) {
			account.addProperty(key, p.get(key));
		}
		account.addProperty("publicity", "1".equals(p.get("publicity")));
		account.addProperty("active", false);
		stAccounts.put(p.get("nick").toLowerCase(), account);
		mailLink(account, "confirmacion-alta", "activationSecret");
		return status("OK");
	}

	private static JsonObject activate(String nick, String secret) {
		JsonObject account = nick != null ? stAccounts.get(nick.toLowerCase()) : null;
		if (account == null || secret == null || !secret.equals(str(account, "activationSecret"))) {
			return error(message("badLink"));
		}
		account.remove("activationSecret");
		account.addProperty("active", true);
		return status("OK");
	}

	private static JsonObject resendActivation(String email) {
		JsonObject account = email != null ? find(email) : null;
		if (account == null) {
			return error(message("emailNotFound"));
		}
		if (account.get("active").getAsBoolean()) {
			JsonObject answer = status("ALREADY_ACTIVE");
			answer.addProperty("errorMessage", message("alreadyActive"));
			return answer;
		}
		mailLink(account, "confirmacion-alta", "activationSecret");
		return status("OK");
	}

	private static JsonObject recoverPassword(String email) {
		JsonObject errors = new JsonObject();
		JsonObject account = null;
		if (require(errors, "email", email) && (account = find(email)) == null) {
			errors.addProperty("email", message("emailNotFound"));
		}
		if (errors.size() > 0) {
			return formError(errors);
		}
		mailLink(account, "nueva-contrasena", "passwordSecret");
		return status("OK");
	}

	private static JsonObject newPassword(Map<String, String> p) {
		String nick = p.get("nick");
		JsonObject account = nick != null ? stAccounts.get(nick.toLowerCase()) : null;
		if (account == null || p.get("secret") == null || !p.get("secret").equals(str(account, "passwordSecret"))) {
			return error(message("badLink"));
		}
		JsonObject errors = new JsonObject();
		checkPassword(errors, "password", p.get("password"), "repeatPassword", p.get("repeatPassword"));
		if (errors.size() > 0) {
			return error(errors.entrySet().iterator().next().getValue().getAsString());
		}
		account.remove("passwordSecret");
		account.addProperty("password", p.get("password"));
		return status("OK");
	}

	private static JsonObject unlinkFacebook(JsonObject account) {
		if (str(account, "facebookId") == null) {
			return error(message("notFacebook"));
		}
		account.remove("facebookId");
		JsonObject answer = status("OK");
		JsonObject unregister = new JsonObject();
		unregister.addProperty("unlink", true);
		answer.add("unregisterFb", unregister);
		return answer;
	}

	private static JsonObject updateProfile(JsonObject account, Map<String, String> p) {
		JsonObject errors = new JsonObject();
		require(errors, "name", p.get("name"));
		String email = p.get("email");
		if (require(errors, "email", email)) {
			JsonObject other = find(email);
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				errors.addProperty("email", message("email"));
			} else if (other != null && other != account) {
				errors.addProperty("email", message("emailTaken"));
			}
		}
		String newPassword = p.get("newPassword");
		if (newPassword != null && newPassword.length() > 0) {
			if (!newPassword.equals(str(account, "password")) && !String.valueOf(p.get("currentPassword")).equals(str(account, "password"))) {
				errors.addProperty("currentPassword", message("currentPassword"));
			}
			checkPassword(errors, "newPassword", newPassword, "repeatNewPassword", p.get("repeatNewPassword"));
		}
		if (errors.size() > 0) {
			return formError(errors);
		}
		account.addProperty("name", p.get("name"));
		account.addProperty("surname", p.get("surname"));
		account.addProperty("email", email);
		account.addProperty("publicity", "1".equals(p.get("publicity")));
		if (newPassword != null && newPassword.length() > 0) {
			account.addProperty("password", newPassword);
		}
		return ok(userOf(account, p.get("token"), false));
	}

	private static JsonObject unsubscribe(String nickOrEmail, String password) {
		JsonObject account = nickOrEmail != null ? find(nickOrEmail) : null;
		if (account == null || password == null || !password.equals(str(account, "password"))) {
			return error(message("wrongLogin"));
		}
		stAccounts.values().remove(account);
		stSessions.values().removeIf(nick -> nick.equalsIgnoreCase(str(account, "nick")));
		return status("OK");
	}

	/* ------------------------------------------------------ helpers */

	private interface AccountCall {
		JsonObject answer(JsonObject account);
	}

	private static JsonObject withSession(String token, AccountCall call) {
		String nick = token != null ? stSessions.get(token) : null;
		JsonObject account = nick != null ? stAccounts.get(nick) : null;
		return account != null ? call.answer(account) : error(message("noSession"));
	}

	private static String newSession(JsonObject account) {
		String token = config().get("tokenPrefix").getAsString() + UUID.randomUUID();
		stSessions.put(token, str(account, "nick").toLowerCase());
		return token;
	}

	/** The account whose nick or e-mail this is. */
	private static JsonObject find(String nickOrEmail) {
		for (JsonObject account : stAccounts.values()) {
			if (nickOrEmail.equalsIgnoreCase(str(account, "nick")) || nickOrEmail.equalsIgnoreCase(str(account, "email"))) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Keeps a new secret in the account and "mails" its link: scheme://appId/sso/kind/nick/secret.html.
	 * The secret is the kind's letter and the number of such mails the account got (a1, a2, p1...),
	 * so that a run's actions file can name the link; only the last one mailed is valid.
	 */
	private static void mailLink(JsonObject account, String kind, String secretKey) {
		int count = account.has(secretKey + "Count") ? account.get(secretKey + "Count").getAsInt() + 1 : 1;
		account.addProperty(secretKey + "Count", count);
		String secret = secretKey.charAt(0) + String.valueOf(count);
		account.addProperty(secretKey, secret);
		JsonObject config = config();
		String appId = config.getAsJsonObject("apps").keySet().iterator().next();
		String link = config.get("linkScheme").getAsString() + "://" + appId + "/sso/" + kind + "/" + str(account, "nick") + "/" + secret + ".html";
		stOutbox.add(new String[] { str(account, "email"), link });
	}

	private static JsonObject userOf(JsonObject account, String token, boolean firstLogin) {
		JsonObject user = new JsonObject();
		user.addProperty("id", Integer.toHexString(str(account, "nick").toLowerCase().hashCode()));
		user.addProperty("token", token);
		for (String key : new String[] { "nick", "name", "surname", "email", "birthDate" }) {
			user.addProperty(key, str(account, key));
		}
		user.addProperty("publicity", account.has("publicity") && account.get("publicity").getAsBoolean());
		user.addProperty("facebook", str(account, "facebookId") != null);
		user.addProperty("firstLogin", firstLogin);
		try {
			user.addProperty("imageUrl", StubServer.baseUrl() + "/sso/avatar/" + URLEncoder.encode(str(account, "nick"), "UTF-8") + ".png");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return user;
	}

	/** The Graph stand-in's user of an access token, or null when it refuses it. */
	private static JsonObject facebookMe(String accessToken) {
		if (accessToken == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(StubServer.baseUrl() + "/graph/me?access_token="
					+ URLEncoder.encode(accessToken, "UTF-8")).openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			JsonObject me = JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
			return me.has("id") ? me : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static boolean require(JsonObject errors, String field, String value) {
		if (value == null || value.trim().length() == 0) {
			errors.addProperty(field, message("required"));
			return false;
		}
		return true;
	}

	private static void checkPassword(JsonObject errors, String field, String password, String repeatField, String repeat) {
		if (password == null || password.length() < 4 || password.length() > 20) {
			errors.addProperty(field, message("password"));
		} else if (!password.equals(repeat)) {
			errors.addProperty(repeatField, message("repeatPassword"));
		}
	}

	private static boolean isDate(String text) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			format.setLenient(false);
			format.parse(text);
			return text.matches("\\d{2}-\\d{2}-\\d{4}");
		} catch (Exception e) {
			return false;
		}
	}

	private static String str(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
	}

	private static JsonObject status(String status) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", status);
		return answer;
	}

	private static JsonObject ok(JsonObject user) {
		JsonObject answer = status("OK");
		answer.add("user", user);
		return answer;
	}

	private static JsonObject error(String message) {
		JsonObject answer = status("ERROR");
		answer.addProperty("errorMessage", message);
		return answer;
	}

	/** A FORM_ERROR answer with one error per field (type = the request parameter). */
	private static JsonObject formError(JsonObject errors) {
		JsonObject answer = status("FORM_ERROR");
		JsonArray list = new JsonArray();
		for (Iterator<Map.Entry<String, JsonElement>> it = errors.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, JsonElement> entry = it.next();
			JsonObject error = new JsonObject();
			error.addProperty("type", entry.getKey());
			error.addProperty("message", entry.getValue().getAsString());
			list.add(error);
			if (answer.get("errorMessage") == null) {
				answer.addProperty("errorMessage", entry.getValue().getAsString());
			}
		}
		answer.add("formErrors", list);
		return answer;
	}

	/** A small one-colour PNG, its colour taken from the name. */
	private static byte[] avatar(String path) {
		int rgb = path.hashCode() & 0x7f7f7f;
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int x = 0; x < size; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			data.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", data.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		png.writeBytes(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		png.writeBytes(typeBytes);
		png.writeBytes(data);
		long value = crc.getValue();
		png.writeBytes(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
	}
}
