/*
 * Builds contents from JSON with Gson, one holding only an id and one only a title, and checks
 * equals in both directions.
 */
package es.veldevik.agents.sport.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Two contents are equal when their ids match, ignoring case.
 */
public class ContentTest {

	@Test
	public void equalByIdAndAContentWithoutIdEqualsNoOther() {
		Gson gson = new Gson();
		Content withId = gson.fromJson("{\"contentId\":\"ABCNWS20140101_0001\"}", Content.class);
		Content withoutId = gson.fromJson("{\"title\":\"News\"}", Content.class);
		// The two ids differ only in letter case.
		assertTrue(withId.equals(gson.fromJson("{\"contentId\":\"abcnws20140101_0001\"}", Content.class)));
		// A content without an id matches nothing, whichever side of equals it is on.
		assertFalse(withoutId.equals(withId));
		assertFalse(withId.equals(withoutId));
	}
}
