/*
 * Answers Graph-style requests under /graph/ from a JSON data file that is re-read on each call,
 * plus tokens, posted comments and likes that are kept in static memory for the life of the
 * process. A POST to oauth/access_token creates the token that every other route checks first.
 * Request handling after parameter parsing runs under the class lock, which feedReads and
 * isValidToken share, so comment numbering and the feed-read count stay consistent across
 * concurrent requests. page() slices feeds and comments by offset and limit, and its next URL
 * carries the token so a client can follow it without adding anything.
 */
package es.veldevik.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API as the Facebook SDK stand-in (stubs/java com.facebook) calls it
 * under /graph/: access tokens and permissions (oauth/access_token, me/permissions, what the
 * stand-in login activity asks), me, a page's feed, a post's comments (both paged with a
 * self-sufficient "next" URL), and posting comments and likes, which need publish_actions.
 * Answers come from social/facebook.json and from what was posted in this run.
 */
public class GraphService {

	private static final String DATA = "social/facebook.json";
	private static final Map<String, Set<String>> stTokens = new HashMap<String, Set<String>>();
	private static final List<JSONObject> stComments = new ArrayList<JSONObject>();
	private static final Map<String, Set<String>> stLikes = new HashMap<String, Set<String>>();
	private static int stNextComment = 1;
	private static int stFeedReads = 0;

	public static void register() {
		StubServer.context("/graph/", exchange -> {
			try {
				handle(exchange);
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException(e);
			}
		});
	}

	private static void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath().substring("/graph/".length());
		Map<String, String> params = new HashMap<String, String>(StubServer.query(exchange));
		if ("POST".equals(exchange.getRequestMethod())) {
			params.putAll(StubServer.form(exchange));
		}
		String method = exchange.getRequestMethod();
		synchronized (GraphService.class) {
			// Any POST here gets a token, and no app id, secret or login code is checked. Every
			// permission named in scope is granted at once, unlike the Graph API, which grants
			// only what the user approved in the login dialog.
			if (path.equals("oauth/access_token") && method.equals("POST")) {
				String token = "fb" + UUID.randomUUID().toString().replace("-", "");
				Set<String> granted = new LinkedHashSet<String>(Arrays.asList("basic_info"));
				granted.addAll(scope(params));
				stTokens.put(token, granted);
				send(exchange, 200, tokenAnswer(token));
				return;
			}
			String token = params.get("access_token");
			Set<String> granted = stTokens.get(token);
			if (granted == null) {
				error(exchange, 400, 190, "OAuthException", "Invalid OAuth access token.");
				return;
			}
			String[] parts = path.split("/");
			JSONObject data = new JSONObject(StubServer.readData(DATA));
			if (path.equals("me/permissions") && method.equals("POST")) {
				granted.addAll(scope(params));
				send(exchange, 200, tokenAnswer(token));
			} else if (path.equals("me") && method.equals("GET")) {
				send(exchange, 200, data.getJSONObject("user"));
			} else if (parts.length == 2 && parts[1].equals("feed") && method.equals("GET")) {
				if (!data.getJSONObject("pages").has(parts[0])) {
					error(exchange, 404, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + parts[0]);
					return;
				}
				stFeedReads++;
				List<JSONObject> posts = new ArrayList<JSONObject>();
				JSONArray all = data.getJSONArray("posts");
				for (int i = 0; i < all.length(); i++) {
					if (all.getJSONObject(i).getString("page").equals(parts[0])) {
						posts.add(post(data, all.getJSONObject(i)));
					}
				}
				posts.sort((a, b) -> b.optString("created_time").compareTo(a.optString("created_time")));
				send(exchange, 200, page(data, path, token, params, posts));
			} else if (parts.length == 2 && parts[1].equals("comments") && method.equals("GET")) {
				if (post(data, parts[0]) == null) {
					error(exchange, 404, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + parts[0]);
					return;
				}
				List<JSONObject> comments = comments(data, parts[0]);
				comments.sort((a, b) -> a.optString("created_time").compareTo(b.optString("created_time")));
				send(exchange, 200, page(data, path, token, params, comments));
			} else if (parts.length == 2 && parts[1].equals("comments") && method.equals("POST")) {
				String message = params.get("message");
				if (!granted.contains("publish_actions")) {
					error(exchange, 403, 200, "OAuthException", "(#200) Requires extended permission: publish_actions");
				} else if (post(data, parts[0]) == null) {
					error(exchange, 404, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + parts[0]);
				} else if (message == null || message.trim().length() == 0) {
					error(exchange, 400, 100, "OAuthException", "(#100) Missing message or attachment");
				} else {
					JSONObject user = data.getJSONObject("user");
					JSONObject comment = new JSONObject();
					comment.put("id", parts[0] + "_n" + (stNextComment++));
					comment.put("post", parts[0]);
					comment.put("from", new JSONObject().put("id", user.getString("id")).put("name", user.getString("name")));
					comment.put("created_time", now());
					comment.put("message", message);
					stComments.add(comment);
					send(exchange, 200, new JSONObject().put("id", comment.getString("id")));
				}
			} else if (parts.length == 2 && parts[1].equals("likes") && method.equals("POST")) {
				if (!granted.contains("publish_actions")) {
					error(exchange, 403, 200, "OAuthException", "(#200) Requires extended permission: publish_actions");
				} else if (post(data, parts[0]) == null && comment(data, parts[0]) == null) {
					error(exchange, 404, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + parts[0]);
				} else {
					likers(parts[0]).add(data.getJSONObject("user").getString("id"));
					send(exchange, 200, new JSONObject().put("id", parts[0]).put("success", true));
				}
			} else {
				error(exchange, 400, 2500, "OAuthException", "Unknown path components: /" + path);
			}
		}
	}

	/** One page of items (offset, limit = data "pageSize"), with a "next" URL that carries the token. */
	private static JSONObject page(JSONObject data, String path, String token, Map<String, String> params, List<JSONObject> items) throws Exception {
		int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : data.optInt("pageSize", 25);
		int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
		JSONArray page = new JSONArray();
		for (int i = offset; i < items.size() && i < offset + limit; i++) {
			page.put(items.get(i));
		}
		JSONObject paging = new JSONObject();
		String base = StubServer.baseUrl() + "/graph/" + path + "?access_token=" + URLEncoder.encode(token, StandardCharsets.UTF_8) + "&limit=" + limit;
		if (offset + limit < items.size()) {
			paging.put("next", base + "&offset=" + (offset + limit));
		}
		if (offset > 0) {
			paging.put("previous", base + "&offset=" + Math.max(0, offset - limit));
		}
		return new JSONObject().put("data", page).put("paging", paging);
	}

	/** The Graph object of a stored post: from the page, with its actions and likes. */
	private static JSONObject post(JSONObject data, JSONObject stored) throws Exception {
		JSONObject post = new JSONObject(stored.toString());
		JSONObject page = data.getJSONObject("pages").getJSONObject(stored.getString("page"));
		post.remove("page");
		post.put("from", new JSONObject().put("id", page.getString("id")).put("name", page.getString("name")));
		String link = "https://facebook.example/" + stored.getString("id").replace('_', '/');
		post.put("actions", new JSONArray().put(new JSONObject().put("name", "Comment").put("link", link))
				.put(new JSONObject().put("name", "Like").put("link", link)));
		Set<String> likes = stLikes.get(stored.getString("id"));
		post.put("likes", new JSONObject().put("count", likes == null ? 0 : likes.size()));
		return post;
	}

	private static JSONObject post(JSONObject data, String id) throws Exception {
		JSONArray posts = data.getJSONArray("posts");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getString("id").equals(id)) {
				return posts.getJSONObject(i);
			}
		}
		return null;
	}

	private static List<JSONObject> comments(JSONObject data, String postId) throws Exception {
		List<JSONObject> result = new ArrayList<JSONObject>();
		JSONArray stored = data.getJSONArray("comments");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (int i = 0; i < stored.length(); i++) {
			all.add(stored.getJSONObject(i));
		}
		all.addAll(stComments);
		for (JSONObject comment : all) {
			if (comment.getString("post").equals(postId)) {
				JSONObject copy = new JSONObject(comment.toString());
				copy.remove("post");
				Set<String> likes = stLikes.get(comment.getString("id"));
				copy.put("like_count", likes == null ? 0 : likes.size());
				result.add(copy);
			}
		}
		return result;
	}

	private static JSONObject comment(JSONObject data, String id) throws Exception {
		for (JSONObject comment : comments(data, id.contains("_") ? id.substring(0, id.lastIndexOf('_')) : id)) {
			if (comment.getString("id").equals(id)) {
				return comment;
			}
		}
		return null;
	}

	private static Set<String> likers(String id) {
		if (!stLikes.containsKey(id)) {
			stLikes.put(id, new HashSet<String>());
		}
		return stLikes.get(id);
	}

	private static Set<String> scope(Map<String, String> params) throws Exception {
		Set<String> scope = new LinkedHashSet<String>();
		for (String permission : (params.get("scope") == null ? "" : params.get("scope")).split(",")) {
			if (permission.trim().length() > 0) {
				scope.add(permission.trim());
			}
		}
		return scope;
	}

	private static JSONObject tokenAnswer(String token) throws Exception {
		// expires_in is a fixed number, and nothing ever checks it. A token stays valid for the
		// whole run, unlike Graph API tokens, which stop working once they expire.
		return new JSONObject().put("access_token", token).put("expires_in", 5183999)
				.put("permissions", new JSONArray(stTokens.get(token)));
	}

	private static String now() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0000'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	/** How many times a page's feed was read in this run (at a login, for a next page, at each refresh). */
	public static synchronized int feedReads() {
		return stFeedReads;
	}

	/** Whether the token names a session this server opened (for services that take a Facebook token). */
	public static synchronized boolean isValidToken(String token) {
		return token != null && stTokens.containsKey(token);
	}

	private static void send(HttpExchange exchange, int status, JSONObject json) throws Exception {
		StubServer.sendText(exchange, status, json.toString());
	}

	private static void error(HttpExchange exchange, int status, int code, String type, String message) throws Exception {
		JSONObject error = new JSONObject().put("message", message).put("type", type).put("code", code);
		send(exchange, status, new JSONObject().put("error", error));
	}
}
