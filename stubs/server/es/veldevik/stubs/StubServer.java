package es.veldevik.stubs;

import com.solravia.bootstrap.Configuration;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the services the app talks to (content web service, SSO, Twitter API, Facebook
 * Graph API, push registration, images): one local HTTP server on the port of the app's own base
 * URL (Configuration, a setting). Each service registers its paths; answers are computed from the
 * data folder (stubs/data, or the system property "stubs.data") and from the request.
 */
public final class StubServer {

	/** Services, each with a static register() that adds its paths, started when present. */
	private static final String[] SERVICES = { "AppService", "HomeService", "ContentService", "LiveService",
			"SSOService", "TwitterService", "GraphService", "PushService" };

	private static HttpServer stServer = null;
	private static final Map<String, String> stOverlay = new HashMap<String, String>();

	private StubServer() {
	}

	/** Starts the server once per JVM on the port of Configuration's base URL. */
	public static synchronized void start() {
		if (stServer != null) {
			return;
		}
		try {
			URI base = URI.create(baseUrl());
			stServer = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 50);
			stServer.setExecutor(Executors.newCachedThreadPool());
			for (String name : SERVICES) {
				try {
					Class<?> service = Class.forName(StubServer.class.getPackage().getName() + "." + name);
					service.getMethod("register").invoke(null);
				} catch (ClassNotFoundException e) {
					// a service not on the class path is left out
				}
			}
			stServer.start();
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** Stops the server, so the services can't be reached (as when the device is offline); start() starts it again. */
	public static synchronized void stop() {
		if (stServer != null) {
			stServer.stop(0);
			stServer = null;
		}
	}

	public static String baseUrl() {
		return new Configuration().getBaseUrl();
	}

	public static void context(String path, HttpHandler handler) {
		stServer.createContext(path, exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				sendText(exchange, 500, "{\"error\":\"" + e + "\"}");
			}
		});
	}

	public static File dataDir() {
		return new File(System.getProperty("stubs.data", "stubs/data"));
	}

	/** The text of a data file: a test's replacement (putData) first, else the file; null if absent. */
	public static String readData(String relPath) {
		synchronized (stOverlay) {
			if (stOverlay.containsKey(relPath)) {
				return stOverlay.get(relPath);
			}
		}
		File file = new File(dataDir(), relPath);
		try {
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Replaces a data file for this run (null content: the file counts as missing). */
	public static void putData(String relPath, String content) {
		synchronized (stOverlay) {
			stOverlay.put(relPath, content);
		}
	}

	/** Drops every replacement made by putData. */
	public static void clearData() {
		synchronized (stOverlay) {
			stOverlay.clear();
		}
	}

	public static Map<String, String> query(HttpExchange exchange) {
		return decode(exchange.getRequestURI().getRawQuery());
	}

	public static Map<String, String> form(HttpExchange exchange) throws IOException {
		return decode(new String(body(exchange), StandardCharsets.UTF_8));
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static Map<String, String> decode(String raw) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return result;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Sends JSON (or any text) in UTF-8. */
	public static void sendText(HttpExchange exchange, int status, String text) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** SHA-1 of the text as lower-case hex, as the app signs its requests. */
	public static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
