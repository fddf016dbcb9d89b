/*
 * Builds single matches from JSON with Gson and checks isLiveMatch against the current time in
 * seconds.
 */
package es.veldevik.agents.sport.beans;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * Which matches are live: active ones whose start time has passed.
 */
public class LiveTest {

	private static Live.LiveMatches match(String status, long startSeconds) {
		// The start time goes in as a string of epoch seconds.
		String json = "{\"matches\":[{\"id\":\"mod_1\",\"status\":\"" + status + "\",\"datetime\":\"" + startSeconds + "\"}]}";
		return new Gson().fromJson(json, Live.class).mLiveMatches.get(0);
	}

	@Test
	public void liveOnlyWhenActiveAndStarted() {
		long now = System.currentTimeMillis() / 1000;
		assertTrue(match("ACTIVE", now - 60).isLiveMatch());
		// A match starting an hour from now is not yet live.
		assertFalse(match("active", now + 3600).isLiveMatch());
		assertFalse(match("finished", now - 3600).isLiveMatch());
	}
}
