package com.solderix.bkmhttp;

import static org.junit.Assert.assertEquals;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.util.HashMap;

public class BKMRequestBuilderTest {

	@Test
	public void getLeavesNullValuesOutAndKeepsAbsoluteUrls() throws Exception {
		BKMRequestBuilder builder = new BKMRequestBuilder();
		builder.baseUrl = "http://localhost:1";
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("sectionId", null);
		query.put("q", "a b&c");

		assertEquals("http://localhost:1/path?q=a+b%26c", builder.buildGetBaseRequestWithPath("/path", query).getUrlRequest().getURI().toString());
		assertEquals("http://other/x?y=1&q=a+b%26c", builder.buildGetBaseRequestWithPath("http://other/x?y=1", query).getUrlRequest().getURI().toString());
	}

	@Test
	public void postSendsTheBodyAsAUtf8FormWithItsHeaders() throws Exception {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("name", "Espa\u00f1a");
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("User-Agent", "iPhone");

		HttpPost post = (HttpPost) new BKMRequestBuilder().buildPostBaseRequestWithPath("http://h/p", body, null, headers).getUrlRequest();

		assertEquals("name=Espa%C3%B1a", EntityUtils.toString(post.getEntity()));
		assertEquals("iPhone", post.getFirstHeader("User-Agent").getValue());
	}
}
