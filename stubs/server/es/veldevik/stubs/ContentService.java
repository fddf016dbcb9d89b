/*
 * Each handler is registered under a path prefix on StubServer and builds its answer from JSON
 * files under content/ in the data folder, fetching every item through item(), which reads a file
 * only for an id matching ID_PATTERN and fills in contentId and contentType (letters four to six
 * of the id) from it. Content, search and gallery calls must pass AppService.signed, with the
 * content id, "last" or an empty prefix. Search filters, sorts newest first and hands the rows to
 * page() for slicing. Stream URLs carry sha1(id + STREAM_KEY), which stream() recomputes to check
 * before writing a playlist of ten-second segments.
 */
package es.veldevik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content web service's content calls: content/{id}.json (one content, its HTML
 * rendered from the asked htmlTemplate), content/search/last.json (a section's newest contents
 * of the asked types, paged), gallery/{id}.json (a gallery's photos, paged), the video tokenizer
 * and the streaming URL it hands out, and the content images. Every answer is computed from the
 * files under stubs/data/content (items/ID.json, gallery/ID.json, templates/TYPE.html,
 * images/NAME.png) and the request; signatures are checked as the app makes them.
 */
public class ContentService {

	private static final String DATA = "content/";
	/** The key the server signs its stream URLs with (known to it alone). */
	private static final String STREAM_KEY = "content-stream-key";
	private static final String ID_PATTERN = "^[A-Z]{3}[A-Z]{3}[0-9]{8}_[0-9]{4}$";

	public static void register() {
		StubServer.context("/mdswebservice/content/", ContentService::content);
		StubServer.context("/mdswebservice/gallery/", ContentService::gallery);
		StubServer.context("/videotokenizer/", ContentService::tokenizer);
		StubServer.context("/stream/", ContentService::stream);
		StubServer.context("/contentimages/", ContentService::image);
	}

	// ------------------------------------------------------------------ requests

	private static void content(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		if (exchange.getRequestURI().getPath().endsWith("/search/last.json")) {
			if (!signed(query, "last")) {
				refuse(exchange);
				return;
			}
			StubServer.sendText(exchange, 200, search(query).toString());
			return;
		}
		String contentId = lastSegment(exchange).replace(".json", "");
		if (!signed(query, contentId)) {
			refuse(exchange);
			return;
		}
		JsonObject item = item(contentId);
		if (item == null) {
			StubServer.sendText(exchange, 404, "{\"error\":\"no content " + contentId + "\"}");
			return;
		}
		StubServer.sendText(exchange, 200, detail(item, query.get("htmlTemplate")).toString());
	}

	private static void gallery(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		if (!signed(query, "")) {
			refuse(exchange);
			return;
		}
		String contentId = lastSegment(exchange).replace(".json", "");
		JsonObject gallery = json(DATA + "gallery/" + contentId + ".json");
		if (gallery == null) {
			StubServer.sendText(exchange, 404, "{\"error\":\"no gallery " + contentId + "\"}");
			return;
		}
		List<JsonObject> photos = new ArrayList<JsonObject>();
		for (JsonElement element : gallery.getAsJsonArray("photos")) {
			JsonObject source = element.getAsJsonObject();
			JsonObject photo = new JsonObject();
			copy(source, photo, "title");
			copy(source, photo, "summary");
			copy(source, photo, "contentId");
			JsonArray clippings = new JsonArray();
			clippings.add(imageUrl(source.get("image").getAsString()));
			photo.add("clippings", clippings);
			photos.add(photo);
		}
		StubServer.sendText(exchange, 200, page(photos, query).toString());
	}

	/** The tokenizer: a JSONP answer with the tokenized stream URL of the content's video (none without a video). */
	private static void tokenizer(HttpExchange exchange) throws IOException {
		String contentId = lastSegment(exchange).replace(".js", "");
		JsonObject item = item(contentId);
		JsonObject token = new JsonObject();
		if (item != null && item.has("video")) {
			token.addProperty("tokenizedUrl", StubServer.baseUrl() + "/stream/" + contentId + "/master.m3u8?token=" + streamToken(contentId));
		}
		StubServer.send(exchange, item == null ? 404 : 200, "application/javascript",
				("videoTokenizer(" + token + ");").getBytes("UTF-8"));
	}

	/** The stream: with a valid token, an HLS playlist of the video's (or audio's) segments. */
	private static void stream(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		String contentId = parts.length > 2 ? parts[2] : "";
		JsonObject item = item(contentId);
		JsonObject media = item == null ? null : item.has("video") ? item.getAsJsonObject("video") : item.getAsJsonObject("audio");
		if (media == null || !streamToken(contentId).equals(StubServer.query(exchange).get("token"))) {
			StubServer.send(exchange, 403, "text/plain", new byte[0]);
			return;
		}
		int seconds = media.get("duration").getAsInt();
		StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
		for (int start = 0; start < seconds; start += 10) {
			playlist.append("#EXTINF:").append(Math.min(10, seconds - start)).append(",\n")
					.append(media.get("file").getAsString()).append("?segment=").append(start / 10).append('\n');
		}
		playlist.append("#EXT-X-ENDLIST\n");
		StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", playlist.toString().getBytes("UTF-8"));
	}

	private static void image(HttpExchange exchange) throws IOException {
		File file = new File(StubServer.dataDir(), DATA + "images/" + lastSegment(exchange));
		if (!file.isFile()) {
			StubServer.send(exchange, 404, "image/png", new byte[0]);
			return;
		}
		StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	// ------------------------------------------------------------------ answers

	/** The newest contents of the section (and its descendants when asked) of the asked types, one page. */
	private static JsonObject search(Map<String, String> query) {
		String section = query.get("sectionId");
		boolean descendants = "1".equals(query.get("includeDescendantSections"));
		String types = query.get("contentTypes");
		List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.toUpperCase().split(","));
		String maxDate = query.get("maxDate");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject item : items()) {
			String itemSection = item.get("sectionId").getAsString();
			boolean inSection = section == null || section.isEmpty() || itemSection.equals(section)
					|| (descendants && itemSection.startsWith(section + "/"));
			boolean ofType = wanted == null || wanted.contains(item.get("contentType").getAsString());
			boolean notNewer = maxDate == null || maxDate.isEmpty() || date(item) <= Long.parseLong(maxDate);
			if (inSection && ofType && notNewer) {
				found.add(summary(item));
			}
		}
		Collections.sort(found, (a, b) -> {
			int byDate = Long.compare(date(b), date(a));
			return byDate != 0 ? byDate : b.get("contentId").getAsString().compareTo(a.get("contentId").getAsString());
		});
		return page(found, query);
	}

	/** A page of rows: "items" a page (20 when not given), "page" from 1. */
	static JsonObject page(List<JsonObject> rows, Map<String, String> query) {
		int items = number(query.get("items"), 20);
		int page = number(query.get("page"), 1);
		int from = Math.min(rows.size(), (page - 1) * items);
		int to = Math.min(rows.size(), from + items);
		JsonArray contents = new JsonArray();
		for (JsonObject row : rows.subList(from, to)) {
			contents.add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("pageContents", contents);
		answer.addProperty("page", String.valueOf(page));
		answer.addProperty("items", String.valueOf(items));
		answer.addProperty("totalItems", String.valueOf(rows.size()));
		answer.addProperty("totalPages", String.valueOf((rows.size() + items - 1) / items));
		return answer;
	}

	/** A content as a list row. */
	private static JsonObject summary(JsonObject item) {
		JsonObject row = new JsonObject();
		for (String key : new String[] { "contentId", "title", "contentType", "stripSummary", "publishedDate" }) {
			copy(item, row, key);
		}
		row.addProperty("shortUrl", shortUrl(item));
		row.add("mobileImage", mobileImage(item));
		return row;
	}

	/** A content in full, its HTML rendered when a template is asked. */
	private static JsonObject detail(JsonObject item, String template) {
		JsonObject content = summary(item);
		copy(item, content, "signatureAuthorName");
		copy(item, content, "stripBody");
		String contentId = item.get("contentId").getAsString();
		if (item.has("video")) {
			content.addProperty("tokenizerUrl", StubServer.baseUrl() + "/videotokenizer/" + contentId + ".js");
		}
		if (item.has("audio")) {
			content.addProperty("audioUrl", StubServer.baseUrl() + "/stream/" + contentId + "/master.m3u8?token=" + streamToken(contentId));
		}
		JsonArray related = new JsonArray();
		if (item.has("related")) {
			for (JsonElement id : item.getAsJsonArray("related")) {
				JsonObject other = item(id.getAsString());
				// a related id the data doesn't hold: a null entry, which the related list shows empty
				related.add(other != null ? mobileImage(other) : JsonNull.INSTANCE);
			}
		}
		content.add("mobileRelatedItems", related);
		if (item.has("clippings")) {
			content.add("availableClippings", item.get("clippings"));
		}
		if (template != null) {
			content.addProperty("htmlTemplate", render(content, template));
		}
		return content;
	}

	/** Fills templates/TYPE.html (TYPE = the first three letters of the template name: nws, vid, aud) with the content's fields. */
	private static String render(JsonObject content, String template) {
		String type = template.length() < 3 ? template : template.substring(0, 3);
		String html = StubServer.readData(DATA + "templates/" + type + ".html");
		if (html == null) {
			return "";
		}
		String platform = template.endsWith("tablet") ? "tablet" : "mobile";
		html = html.replace("{platform}", platform);
		for (String key : new String[] { "contentId", "title", "stripSummary", "signatureAuthorName", "stripBody", "shortUrl" }) {
			html = html.replace("{" + key + "}", content.has(key) ? content.get(key).getAsString() : "");
		}
		return html.replace("{image}", content.getAsJsonObject("mobileImage").get("url").getAsString());
	}

	private static JsonObject mobileImage(JsonObject item) {
		JsonObject image = new JsonObject();
		copy(item, image, "contentId");
		copy(item, image, "contentType");
		image.addProperty("url", imageUrl(item.has("image") ? item.get("image").getAsString() : "none.png"));
		image.addProperty("width", "300");
		image.addProperty("height", "300");
		return image;
	}

	// ------------------------------------------------------------------ data

	/** Every content of items/, with its id and type taken from the file name. */
	private static List<JsonObject> items() {
		List<JsonObject> all = new ArrayList<JsonObject>();
		File[] files = new File(StubServer.dataDir(), DATA + "items").listFiles();
		if (files != null) {
			for (File file : files) {
				JsonObject item = item(file.getName().replace(".json", ""));
				if (item != null) {
					all.add(item);
				}
			}
		}
		return all;
	}

	private static JsonObject item(String contentId) {
		if (!contentId.matches(ID_PATTERN)) {
			return null;
		}
		JsonObject item = json(DATA + "items/" + contentId + ".json");
		if (item != null) {
			item.addProperty("contentId", contentId);
			item.addProperty("contentType", contentId.substring(3, 6));
		}
		return item;
	}

	private static JsonObject json(String relPath) {
		String text = StubServer.readData(relPath);
		return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
	}

	// ------------------------------------------------------------------ helpers

	/** The app signs sha1(prefix + appId + secret): the content id, "last", or nothing. */
	private static boolean signed(Map<String, String> query, String prefix) {
		return AppService.signed(query.get("appId"), query.get("signature"), prefix);
	}

	private static void refuse(HttpExchange exchange) throws IOException {
		StubServer.sendText(exchange, 403, "{\"error\":\"bad signature\"}");
	}

	private static String streamToken(String contentId) {
		return StubServer.sha1(contentId + STREAM_KEY);
	}

	private static String imageUrl(String name) {
		return StubServer.baseUrl() + "/contentimages/" + name;
	}

	private static String shortUrl(JsonObject item) {
		return StubServer.baseUrl() + "/s/" + item.get("contentId").getAsString();
	}

	private static long date(JsonObject item) {
		return Long.parseLong(item.get("publishedDate").getAsString());
	}

	private static int number(String text, int fallback) {
		try {
			return text == null || text.isEmpty() ? fallback : Math.max(1, Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String lastSegment(HttpExchange exchange) {
		String path = exchange.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static void copy(JsonObject from, JsonObject to, String key) {
		if (from.has(key)) {
			to.add(key, from.get(key));
		}
	}

}
