package es.veldevik.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content web service's home (mdswebservice/mediasetsports/home.json) and for its
 * file store (/bbtfile/NAME: menu icons and home images). The home comes from the data file
 * home/home.json, which holds each board's cells for phones and tablets: a request signed with
 * sha1(appId + secret) by an app of apps.json gets the board named by boardId (the "default"
 * board without one); mode=mobile picks the phone cells, no mode the tablet cells, and mode=list
 * answers the board's contents as a search page, paged by the request's page and items as
 * ContentService pages (the content detail pages through them). "{baseUrl}" in the file stands for this server's address.
 * Files come from home/images/; an unknown name, board or mode is a 404, a bad signature a 403.
 */
public class HomeService {

	private static final String DATA = "home/";

	public static void register() {
		StubServer.context("/mdswebservice/mediasetsports/home.json", HomeService::home);
		StubServer.context("/bbtfile/", HomeService::file);
	}

	/**
	 * Answers the home of a board, or its list of contents.
	 */
	private static void home(HttpExchange exchange) throws IOException {
		Map<String, String> query = StubServer.query(exchange);
		if (!AppService.signed(query.get("appId"), query.get("signature"), "")) {
			StubServer.send(exchange, 403, "application/json", new byte[0]);
			return;
		}
		String text = StubServer.readData(DATA + "home.json");
		Map<?, ?> boards = text == null ? null : (Map<?, ?>) new Gson().fromJson(text, Map.class).get("boards");
		String boardId = query.get("boardId");
		Map<?, ?> board = boards == null ? null : (Map<?, ?>) boards.get(boardId == null || boardId.length() == 0 ? "default" : boardId);
		String mode = query.get("mode");
		if (board == null || (mode != null && !mode.equals("mobile") && !mode.equals("list"))) {
			StubServer.send(exchange, 404, "application/json", new byte[0]);
			return;
		}
		Object answer;
		if ("list".equals(mode)) {
			answer = ContentService.page(contents(board), query);
		} else {
			Map<String, Object> home = new LinkedHashMap<String, Object>();
			home.put("datas", board.get("mobile".equals(mode) ? "mobile" : "tablet"));
			answer = home;
		}
		String json = new GsonBuilder().disableHtmlEscaping().create().toJson(answer);
		StubServer.sendText(exchange, 200, json.replace("{baseUrl}", StubServer.baseUrl()));
	}

	/**
	 * The board's contents (the modules of its phone cells that are contents, not promos or links),
	 * each once and in order, as search rows.
	 */
	private static List<JsonObject> contents(Map<?, ?> board) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		List<Object> seen = new ArrayList<Object>();
		for (Object cell : (List<?>) board.get("mobile")) {
			for (Object module : (List<?>) ((Map<?, ?>) cell).get("modules")) {
				Map<?, ?> m = (Map<?, ?>) module;
				Object id = m.get("contentId");
				if (id == null || "promo".equalsIgnoreCase(String.valueOf(m.get("contentType"))) || String.valueOf(id).contains(":") || seen.contains(id)) {
					continue;
				}
				seen.add(id);
				Map<String, Object> content = new LinkedHashMap<String, Object>();
				content.put("contentId", id);
				content.put("title", m.get("title"));
				content.put("contentType", String.valueOf(id).substring(3, 6));
				content.put("stripSummary", m.get("summary"));
				Map<String, Object> image = new LinkedHashMap<String, Object>();
				image.put("url", m.get("imageUrl"));
				content.put("mobileImage", image);
				items.add(new Gson().toJsonTree(content).getAsJsonObject());
			}
		}
		return items;
	}

	/**
	 * Answers a file of the store.
	 */
	private static void file(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		File file = new File(StubServer.dataDir(), DATA + "images/" + name);
		if (name.length() == 0 || !file.isFile()) {
			StubServer.send(exchange, 404, "image/png", new byte[0]);
			return;
		}
		StubServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
	}
}
