package es.veldevik.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stands in for the content service's live parts: the live multichannel JSON that app.json's
 * liveMultiChannelUrl names, the widgets (mundial/widgets.json), the Akamai and FIFA streaming
 * tokenizers that turn a channel's signal into a stream URL, and the images and web pages the
 * live, widget and browser panels show. Data: stubs/data/live/.
 */
public final class LiveService {

	/** Path of the live JSON; app.json's liveMultiChannelUrl names it. */
	public static final String PATH_LIVE = "/live/matches.json";
	public static final String PATH_WIDGETS = "/mdswebservice/mundial/widgets.json";
	public static final String PATH_AKAMAI = "/live/akamai/";
	public static final String PATH_FIFA = "/live/fifa/";
	public static final String PATH_IMAGES = "/live/img/";
	public static final String PATH_WEB = "/live/web/";

	/** Lifetime of a stream token, in seconds. */
	private static final long TOKEN_SECONDS = 3600;

	private LiveService() {
	}

	public static void register() {
		StubServer.context(PATH_LIVE, LiveService::live);
		StubServer.context(PATH_WIDGETS, LiveService::widgets);
		StubServer.context(PATH_AKAMAI, exchange -> streaming(exchange, "akamai"));
		StubServer.context(PATH_FIFA, exchange -> streaming(exchange, "fifa"));
		StubServer.context(PATH_IMAGES, exchange -> file(exchange, PATH_IMAGES, "img", "image/png"));
		StubServer.context(PATH_WEB, exchange -> file(exchange, PATH_WEB, "web", "text/html; charset=utf-8"));
	}

	/** A path of this server as the app reaches it: absolute URLs stay, paths get the base URL. */
	static String absolute(String path) {
		return ( path == null || path.startsWith("http") ) ? path : StubServer.baseUrl() + path;
	}

	/**
	 * The matches of live/live.json. Each one starts "start" minutes from now (negative: already
	 * started): datetime (epoch seconds) and formatedDateTime come from it. Images and signals
	 * become absolute URLs of this server.
	 */
	static void live(HttpExchange exchange) throws IOException {
		String text = StubServer.readData("live/live.json");
		if (text == null) {
			StubServer.sendText(exchange, 404, "{\"error\":\"no live data\"}");
			return;
		}
		JsonObject live = JsonParser.parseString(text).getAsJsonObject();
		long now = System.currentTimeMillis() / 1000;
		SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
		JsonArray matches = live.has("matches") ? live.getAsJsonArray("matches") : new JsonArray();
		for (JsonElement element : matches) {
			JsonObject match = element.getAsJsonObject();
			long start = now + match.remove("start").getAsLong() * 60;
			match.addProperty("datetime", String.valueOf(start));
			match.addProperty("formatedDateTime", format.format(new Date(start * 1000)));
			String image = match.remove("image").getAsString();
			match.addProperty("imageUrl", absolute(PATH_IMAGES + image + ".png"));
			match.addProperty("imageFeaturedUrl", absolute(PATH_IMAGES + image + ".png"));
			// a match may come without its channel list
			for (JsonElement channel : match.has("channels") ? match.getAsJsonArray("channels") : new JsonArray()) {
				JsonObject c = channel.getAsJsonObject();
				c.addProperty("signal", absolute(c.get("signal").getAsString()));
				c.addProperty("image", absolute(PATH_IMAGES + c.get("image").getAsString() + ".png"));
			}
		}
		StubServer.sendText(exchange, 200, new Gson().toJson(live));
	}

	/**
	 * The widgets of live/widgets.json for a registered app's request signed with sha1(appId + secret); each icon
	 * becomes an absolute URL.
	 */
	static void widgets(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		if (!AppService.signed(query.get("appId"), query.get("signature"), "")) {
			StubServer.sendText(exchange, 403, "{\"error\":\"bad signature\"}");
			return;
		}
		String text = StubServer.readData("live/widgets.json");
		if (text == null) {
			StubServer.sendText(exchange, 404, "{\"error\":\"no widgets\"}");
			return;
		}
		JsonObject widgets = JsonParser.parseString(text).getAsJsonObject();
		for (JsonElement element : widgets.getAsJsonArray("datas")) {
			JsonObject widget = element.getAsJsonObject();
			widget.addProperty("iconUrl", absolute(PATH_IMAGES + widget.remove("icon").getAsString() + ".png"));
		}
		StubServer.sendText(exchange, 200, new Gson().toJson(widgets));
	}

	/**
	 * A tokenizer: the channel named by the path's last part, looked up in live/streams.json with
	 * the provider that serves it. Akamai answers videoTokenizer({...}); with a tokenizedUrl for
	 * iPhone/iPad user agents and the liveUrl for every one; FIFA answers the tokenized liveUrl.
	 * An unknown channel, or one of the other provider, gets an empty 404.
	 */
	static void streaming(HttpExchange exchange, String provider) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String channel = path.substring(path.lastIndexOf('/') + 1);
		String text = StubServer.readData("live/streams.json");
		JsonObject streams = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		JsonObject stream = streams.has(channel) ? streams.getAsJsonObject(channel) : null;
		if (stream == null || !provider.equals(stream.get("provider").getAsString())) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String streamUrl = absolute(stream.get("path").getAsString());
		long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
		String agent = exchange.getRequestHeaders().getFirst("User-Agent");
		String token = "exp=" + expires + "~hmac=" + StubServer.sha1(channel + expires + agent);
		JsonObject answer = new JsonObject();
		if ("akamai".equals(provider)) {
			if (agent != null && (agent.contains("iPhone") || agent.contains("iPad"))) {
				answer.addProperty("tokenizedUrl", streamUrl + "?hdnts=" + token);
			}
			answer.addProperty("liveUrl", streamUrl);
			StubServer.send(exchange, 200, "text/javascript; charset=utf-8",
					("videoTokenizer(" + answer + ");").getBytes("UTF-8"));
		} else {
			answer.addProperty("liveUrl", streamUrl + "?token=" + token);
			StubServer.sendText(exchange, 200, answer.toString());
		}
	}

	/** A file of live/<folder>/ named by the rest of the path; 404 when there is none. */
	static void file(HttpExchange exchange, String prefix, String folder, String contentType) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(prefix.length());
		File file = new File(new File(new File(StubServer.dataDir(), "live"), folder), name);
		if (name.contains("..") || !file.isFile()) {
			StubServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StubServer.send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
	}
}
