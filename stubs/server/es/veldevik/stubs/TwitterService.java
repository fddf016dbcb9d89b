/*
 * Serves the OAuth handshake, REST calls, the filter stream and avatar images, and wraps each
 * handler in call so that org.json's checked exceptions surface as IOException. A client gets a
 * request token, opens authorize to get a verifier, then trades both for an access token; rest and
 * filter answer 401 with code 89 to any other token. Tokens, posted tweets, retweets and
 * favourites sit in static collections guarded by the class lock. stStreams is a copy-on-write
 * list, so post can walk it while stream threads join and leave. The data file is read again on
 * every lookup.
 */
package es.veldevik.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Twitter API 1.1 as twitter4j 3.0.6 calls it (pointed here by
 * stubs/twitter4j.properties): OAuth request token, the authorize page (it signs in the data's
 * user and redirects to the callback URL), access token, verify_credentials, search/tweets,
 * statuses/update, statuses/retweet, favorites/create, the statuses/filter stream and avatars.
 * Answers come from social/twitter.json and from what was posted in this run.
 */
public class TwitterService {

	private static final String DATA = "social/twitter.json";
	private static final Map<String, String> stRequestTokens = new HashMap<String, String>();
	private static final Map<String, String> stVerifiers = new HashMap<String, String>();
	private static final Set<String> stAccessTokens = new HashSet<String>();
	private static final List<JSONObject> stPosted = new ArrayList<JSONObject>();
	private static final Set<String> stRetweeted = new HashSet<String>();
	private static final Set<String> stFavourites = new HashSet<String>();
	private static final List<Stream> stStreams = new CopyOnWriteArrayList<Stream>();
	private static final Set<Long> stStreamed = new HashSet<Long>();
	private static long stNextId = 900000;

	/** One open filter stream: its tracked terms and the tweets waiting to be written. */
	private static class Stream {
		final List<String> mTrack = new ArrayList<String>();
		final LinkedBlockingQueue<JSONObject> mQueue = new LinkedBlockingQueue<JSONObject>();
	}

	public static void register() {
		StubServer.context("/twitter/oauth/", exchange -> call(() -> oauth(exchange)));
		StubServer.context("/twitter/1.1/", exchange -> call(() -> rest(exchange)));
		StubServer.context("/twitter/stream/1.1/statuses/filter.json", exchange -> call(() -> filter(exchange)));
		StubServer.context("/twitter/img/", exchange -> call(() -> avatar(exchange)));
	}

	/** Whether the tweet with that id was favourited in this run. */
	public static synchronized boolean isFavourite(String id) {
		return stFavourites.contains(id);
	}

	/** A handler step that may throw (org.json's checked exceptions). */
	private interface Step {
		void run() throws Exception;
	}

	private static void call(Step step) throws IOException {
		try {
			step.run();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// ------------------------------------------------------------ OAuth

	private static void oauth(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/twitter/oauth/".length());
		Map<String, String> params = params(exchange);
		synchronized (TwitterService.class) {
			if (path.equals("request_token")) {
				String callback = params.get("oauth_callback");
				if (callback == null || callback.length() == 0) {
					StubServer.sendText(exchange, 401, "Callback URL not approved for this client application");
					return;
				}
				String token = "rt" + UUID.randomUUID().toString().replace("-", "");
				stRequestTokens.put(token, callback);
				StubServer.sendText(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=rs" + token.hashCode()
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("authenticate") || path.equals("authorize")) {
				String token = params.get("oauth_token");
				String callback = stRequestTokens.get(token);
				if (callback == null) {
					StubServer.send(exchange, 401, "text/html", "<html><body>Invalid request token.</body></html>".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String verifier = "v" + UUID.randomUUID().toString().substring(0, 8);
				stVerifiers.put(token, verifier);
				exchange.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
						+ "oauth_token=" + token + "&oauth_verifier=" + verifier);
				StubServer.send(exchange, 302, "text/html", new byte[0]);
			} else if (path.equals("access_token")) {
				String token = params.get("oauth_token");
				String verifier = stVerifiers.remove(token);
				if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
					StubServer.sendText(exchange, 401, "Invalid / expired Token");
					return;
				}
				stRequestTokens.remove(token);
				JSONObject user = user();
				String access = user.getLong("id") + "-" + UUID.randomUUID().toString().replace("-", "");
				stAccessTokens.add(access);
				StubServer.sendText(exchange, 200, "oauth_token=" + access + "&oauth_token_secret=as" + access.hashCode()
						+ "&user_id=" + user.getLong("id") + "&screen_name=" + user.getString("screen_name"));
			} else {
				StubServer.sendText(exchange, 404, "");
			}
		}
	}

	// ------------------------------------------------------------ REST

	private static void rest(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/twitter/1.1/".length());
		Map<String, String> params = params(exchange);
		synchronized (TwitterService.class) {
			// Only the token's presence in stAccessTokens is checked. The OAuth signature,
			// consumer key, nonce and timestamp are ignored here, whereas Twitter rejects a
			// request whose signature does not verify.
			if (!stAccessTokens.contains(params.get("oauth_token"))) {
				error(exchange, 401, 89, "Invalid or expired token.");
				return;
			}
			JSONObject me = user();
			if (path.equals("account/verify_credentials.json")) {
				StubServer.sendText(exchange, 200, userJson(me).toString());
			} else if (path.equals("search/tweets.json")) {
				search(exchange, params);
			} else if (path.equals("statuses/update.json")) {
				String text = params.get("status");
				if (text == null || text.trim().length() == 0) {
					error(exchange, 403, 170, "Missing required parameter: status.");
				} else if (text.codePointCount(0, text.length()) > 140) {
					error(exchange, 403, 186, "Status is over 140 characters.");
				} else {
					// A repeated text is accepted here and posts a new tweet each time, while
					// Twitter refuses a duplicate status with error 187.
					JSONObject tweet = post(me, text);
					String replyTo = params.get("in_reply_to_status_id");
					if (replyTo != null) {
						tweet.put("in_reply_to_status_id", Long.parseLong(replyTo));
					}
					StubServer.sendText(exchange, 200, status(tweet).toString());
				}
			} else if (path.startsWith("statuses/retweet/")) {
				String id = path.substring("statuses/retweet/".length()).replace(".json", "");
				JSONObject original = find(id);
				if (original == null) {
					error(exchange, 404, 144, "No status found with that ID.");
				} else if (!stRetweeted.add(id)) {
					error(exchange, 403, 327, "You have already retweeted this tweet.");
				} else {
					JSONObject retweet = post(me, "RT @" + author(original).getString("screen_name") + ": " + original.getString("text"));
					JSONObject answer = status(retweet);
					answer.put("retweeted_status", status(original));
					StubServer.sendText(exchange, 200, answer.toString());
				}
			} else if (path.equals("favorites/create.json")) {
				JSONObject tweet = find(params.get("id"));
				if (tweet == null) {
					error(exchange, 404, 144, "No status found with that ID.");
				} else if (!stFavourites.add(params.get("id"))) {
					error(exchange, 403, 139, "You have already favorited this status.");
				} else {
					StubServer.sendText(exchange, 200, status(tweet).toString());
				}
			} else {
				error(exchange, 404, 34, "Sorry, that page does not exist.");
			}
		}
	}

	/** Tweets whose text holds any "OR" term of q, newest first, count per page, older pages by max_id. */
	private static void search(HttpExchange exchange, Map<String, String> params) throws Exception {
		String q = params.get("q") == null ? "" : params.get("q");
		List<String> terms = new ArrayList<String>();
		for (String term : q.split(" OR ")) {
			if (term.trim().length() > 0) {
				terms.add(term.trim().toLowerCase(Locale.ROOT));
			}
		}
		// No upper limit is put on count here, while Twitter caps it at 100.
		int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 15;
		long maxId = params.containsKey("max_id") ? Long.parseLong(params.get("max_id")) : Long.MAX_VALUE;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject tweet : all()) {
			// Terms match as lower-cased substrings of the text, so "art" also finds "party",
			// while Twitter's search matches whole words.
			if (tweet.getLong("id") <= maxId && matches(tweet.getString("text"), terms)) {
				found.add(tweet);
			}
		}
		found.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
		JSONArray statuses = new JSONArray();
		for (int i = 0; i < found.size() && i < count; i++) {
			statuses.put(status(found.get(i)));
		}
		JSONObject metadata = new JSONObject();
		metadata.put("completed_in", 0.01);
		metadata.put("max_id", found.isEmpty() ? 0 : found.get(0).getLong("id"));
		metadata.put("since_id", 0);
		metadata.put("count", count);
		metadata.put("query", URLEncoder.encode(q, StandardCharsets.UTF_8));
		metadata.put("refresh_url", "?since_id=" + metadata.getLong("max_id") + "&q=" + URLEncoder.encode(q, StandardCharsets.UTF_8));
		if (found.size() > count) {
			metadata.put("next_results", "?max_id=" + (found.get(count - 1).getLong("id") - 1) + "&q="
					+ URLEncoder.encode(q, StandardCharsets.UTF_8) + "&count=" + count);
		}
		StubServer.sendText(exchange, 200, new JSONObject().put("statuses", statuses).put("search_metadata", metadata).toString());
	}

	// ------------------------------------------------------------ stream

	/**
	 * Holds the connection open: first the data's stream tweets not sent before (a stream sends
	 * each once; from then on search finds it like a posted one), then every posted tweet that matches.
	 */
	private static void filter(HttpExchange exchange) throws Exception {
		Map<String, String> params = params(exchange);
		Stream stream = new Stream();
		// Each comma-separated term must appear whole as a substring. Twitter instead matches a
		// phrase's space-separated words anywhere in the tweet, in any order.
		for (String term : (params.get("track") == null ? "" : params.get("track")).split(",")) {
			if (term.trim().length() > 0) {
				stream.mTrack.add(term.trim().toLowerCase(Locale.ROOT));
			}
		}
		synchronized (TwitterService.class) {
			if (!stAccessTokens.contains(params.get("oauth_token"))) {
				error(exchange, 401, 89, "Invalid or expired token.");
				return;
			}
			// The data's stream tweets are sent right after connecting, as a backlog, while
			// Twitter's filter stream delivers only tweets posted after the connection opens.
			JSONArray data = data().optJSONArray("stream");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject tweet = new JSONObject(data.getJSONObject(i).toString());
				if (!tweet.has("created_at")) {
					tweet.put("created_at", Instant.now().toString());
				}
				if (matches(tweet.getString("text"), stream.mTrack) && stStreamed.add(tweet.getLong("id"))) {
					stream.mQueue.add(tweet);
					stPosted.add(tweet);
				}
			}
		}
		stStreams.add(stream);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		try {
			while (true) {
				JSONObject tweet = stream.mQueue.poll(1, TimeUnit.SECONDS);
				String line;
				synchronized (TwitterService.class) {
					line = tweet != null ? status(tweet).toString() : "";
				}
				out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		} catch (Exception e) {
			// the client closed the stream
		} finally {
			stStreams.remove(stream);
			try {
				out.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** Forgets what was posted and streamed: the next stream sends the data's stream tweets again. */
	public static synchronized void reset() {
		stPosted.clear();
		stStreamed.clear();
	}

	// ------------------------------------------------------------ avatars

	/** A small square avatar in a colour taken from the user's name ("name_normal.png", "name_bigger.png"). */
	private static void avatar(HttpExchange exchange) throws Exception {
		String name = exchange.getRequestURI().getPath().substring("/twitter/img/".length()).replaceAll("_(normal|bigger)\\.png$", "");
		int size = exchange.getRequestURI().getPath().contains("_bigger") ? 73 : 48;
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		StubServer.send(exchange, 200, "image/png", png.toByteArray());
	}

	// ------------------------------------------------------------ helpers

	private static JSONObject data() throws Exception {
		return new JSONObject(StubServer.readData(DATA));
	}

	private static JSONObject user() throws Exception {
		return data().getJSONObject("user");
	}

	/** A new tweet by the user, kept for searches and sent to the open streams it matches. */
	private static JSONObject post(JSONObject user, String text) throws Exception {
		JSONObject tweet = new JSONObject();
		tweet.put("id", stNextId++);
		tweet.put("user", user.getLong("id"));
		tweet.put("created_at", Instant.now().toString());
		tweet.put("text", text);
		stPosted.add(tweet);
		for (Stream stream : stStreams) {
			if (matches(text, stream.mTrack)) {
				stream.mQueue.add(tweet);
			}
		}
		return tweet;
	}

	private static List<JSONObject> all() throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray tweets = data().getJSONArray("tweets");
		for (int i = 0; i < tweets.length(); i++) {
			all.add(tweets.getJSONObject(i));
		}
		all.addAll(stPosted);
		return all;
	}

	/** A tweet by id: searched, posted, or one the stream delivers. */
	private static JSONObject find(String id) throws Exception {
		List<JSONObject> known = all();
		JSONArray stream = data().optJSONArray("stream");
		for (int i = 0; stream != null && i < stream.length(); i++) {
			JSONObject tweet = new JSONObject(stream.getJSONObject(i).toString());
			tweet.put("created_at", tweet.optString("created_at", Instant.now().toString()));
			known.add(tweet);
		}
		for (JSONObject tweet : known) {
			if (String.valueOf(tweet.getLong("id")).equals(id)) {
				return tweet;
			}
		}
		return null;
	}

	private static boolean matches(String text, List<String> terms) throws Exception {
		String lower = text.toLowerCase(Locale.ROOT);
		for (String term : terms) {
			if (lower.contains(term)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject author(JSONObject tweet) throws Exception {
		JSONObject data = data();
		long id = tweet.getLong("user");
		if (data.getJSONObject("user").getLong("id") == id) {
			return data.getJSONObject("user");
		}
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getLong("id") == id) {
				return users.getJSONObject(i);
			}
		}
		return new JSONObject().put("id", id).put("name", "?").put("screen_name", "user" + id);
	}

	/** The API's status object for a stored tweet. */
	private static JSONObject status(JSONObject tweet) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String id = String.valueOf(tweet.getLong("id"));
		// Only these fields are filled. Twitter's status objects also carry fields such as
		// entities, source, retweet_count and favorite_count, which are absent here.
		JSONObject status = new JSONObject();
		status.put("id", tweet.getLong("id"));
		status.put("id_str", id);
		status.put("created_at", format.format(Date.from(Instant.parse(tweet.getString("created_at")))));
		status.put("text", tweet.getString("text"));
		status.put("in_reply_to_status_id", tweet.optLong("in_reply_to_status_id", -1) > 0 ? tweet.getLong("in_reply_to_status_id") : JSONObject.NULL);
		status.put("favorited", stFavourites.contains(id));
		status.put("retweeted", stRetweeted.contains(id));
		status.put("user", userJson(author(tweet)));
		return status;
	}

	private static JSONObject userJson(JSONObject user) throws Exception {
		JSONObject json = new JSONObject();
		json.put("id", user.getLong("id"));
		json.put("id_str", String.valueOf(user.getLong("id")));
		json.put("name", user.getString("name"));
		json.put("screen_name", user.getString("screen_name"));
		json.put("lang", user.optString("lang", "es"));
		json.put("location", user.optString("location", ""));
		json.put("profile_image_url", StubServer.baseUrl() + "/twitter/img/" + user.getString("screen_name") + "_normal.png");
		return json;
	}

	private static void error(HttpExchange exchange, int status, int code, String message) throws Exception {
		JSONObject error = new JSONObject().put("code", code).put("message", message);
		StubServer.sendText(exchange, status, new JSONObject().put("errors", new JSONArray().put(error)).toString());
	}

	/** Query, form body and OAuth header parameters together. */
	private static Map<String, String> params(HttpExchange exchange) throws Exception {
		Map<String, String> params = new HashMap<String, String>(StubServer.query(exchange));
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
			params.putAll(StubServer.form(exchange));
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("OAuth ")) {
			for (String part : authorization.substring(6).split(",")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					params.put(part.substring(0, eq).trim(), StubServer.decode("v=" + part.substring(eq + 1).trim().replace("\"", "")).get("v"));
				}
			}
		}
		return params;
	}
}
