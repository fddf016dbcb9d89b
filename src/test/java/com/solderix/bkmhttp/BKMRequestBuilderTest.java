/*
 * Tests of request building and of the synchronous send. BKMRequestBuilder turns a path and a
 * query map into a GET URL, or a body into a form POST. send wraps an HttpGet in a BKMRequest,
 * sets its cache flag and sends it through a fresh BKMConnection and BKMRequestHandler. answer
 * opens a local server socket that replies with fixed raw bytes, so broken answers can be tested,
 * and StubServer serves the other cases.
 */
package com.solderix.bkmhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.meltenex.bcubecore.agents.BKMDataManagerHelper;

import es.veldevik.stubs.StubServer;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BKMRequestBuilderTest {

	@Test
	public void getLeavesNullValuesOutAndKeepsAbsoluteUrls() throws Exception {
		BKMRequestBuilder builder = new BKMRequestBuilder();
		// A relative path is joined to this base; port 1 is never reached because the requests are
		// only built.
		builder.baseUrl = "http://localhost:1";
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("sectionId", null);
		query.put("q", "a b&c");

		// Trace: the null sectionId is left out, and "a b&c" is encoded with its space as "+" and
		// its ampersand as "%26".
		assertEquals("http://localhost:1/path?q=a+b%26c", builder.buildGetBaseRequestWithPath("/path", query).getUrlRequest().getURI().toString());
		// An absolute path ignores baseUrl and keeps its own query, with q appended after an "&".
		assertEquals("http://other/x?y=1&q=a+b%26c", builder.buildGetBaseRequestWithPath("http://other/x?y=1", query).getUrlRequest().getURI().toString());
	}

	@Test
	public void postSendsTheBodyAsAUtf8FormWithItsHeaders() throws Exception {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("name", "Espa\u00f1a");
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("User-Agent", "iPhone");

		HttpPost post = (HttpPost) new BKMRequestBuilder().buildPostBaseRequestWithPath("http://h/p", body, null, headers).getUrlRequest();

		// The form is encoded as UTF-8: the ñ is the two bytes C3 B1, each percent-escaped.
		assertEquals("name=Espa%C3%B1a", EntityUtils.toString(post.getEntity()));
		assertEquals("iPhone", post.getFirstHeader("User-Agent").getValue());
	}

	@Test
	public void anAnswerWithoutBodyIsAnAnswerAndABrokenBodyAnError() throws Exception {
		// A 204 without a body still comes back as a response carrying its status.
		assertEquals(204, send(answer("HTTP/1.1 204 No Content\r\n\r\n"), false).responseStatusCode());
		try {
			// The chunked body announces 5 bytes and sends them, then the socket closes without
			// the final zero-size chunk, so the send must throw.
			send(answer("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n"), false);
			fail("a body cut short reads as a whole answer");
		} catch (Exception expected) {
		}
	}

	@Test
	public void anErrorAnswerIsNotCached() throws Exception {
		StubServer.start();
		String missing = StubServer.baseUrl() + "/nosuchservice/x.json";
		assertEquals(404, send(missing, true).responseStatusCode());
		// A second send with caching on must still go to the server, because the 404 was not
		// stored.
		BKMResponse again = send(missing, true);
		assertFalse(again.dataComeFromCache);
		assertEquals(404, again.responseStatusCode());

		// nor read by the data helper as the asked object, which it would keep in its own cache
		String unsigned = StubServer.baseUrl() + "/mdswebservice/content/ABCNWS20140101_0001.json";
		assertNull(new BKMDataManagerHelper().launchUrlWithCache(unsigned, HashMap.class));
	}

	private static BKMResponse send(String url, boolean cached) throws Exception {
		BKMRequest request = new BKMRequest(new HttpGet(url));
		request.saveDataInCache = cached;
		// Connection and handler are new on each call, so a cache hit on a second send could only
		// come from state kept outside them.
		return new BKMConnection(RuntimeEnvironment.getApplication()).sendSYNCRequest(request, new BKMRequestHandler(RuntimeEnvironment.getApplication()));
	}

	/** A one-time local server that answers the first request with these raw bytes and closes. */
	private static String answer(String raw) throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the returned URL.
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			// Try-with-resources closes the socket and the server after the write, which ends the
			// answer for the client.
			try (ServerSocket s = server; Socket socket = s.accept()) {
				byte[] head = new byte[4096];
				// A single read takes in the request head before answering; its content is not
				// checked.
				socket.getInputStream().read(head);
				OutputStream out = socket.getOutputStream();
				out.write(raw.getBytes(StandardCharsets.US_ASCII));
				out.flush();
			} catch (Exception e) {
			}
		}).start();
		// This returns at once while the thread waits in accept until the request arrives.
		return "http://localhost:" + server.getLocalPort() + "/";
	}
}
