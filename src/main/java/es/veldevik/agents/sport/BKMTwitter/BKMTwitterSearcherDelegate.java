package es.veldevik.agents.sport.BKMTwitter;

import java.util.ArrayList;

/**
 * Receives search results. The callback is for a search that succeeded, and the list may hold no
 * tweets.
 */
public interface BKMTwitterSearcherDelegate {
	/**
	 * This callback is called if searching was OK and if there are result or not
	 * 
	 * @param tweets
	 *            The tweets that correspond to the searching term
	 * @param areMoreResults
	 *            If there are more results available
	 */
	void receivedResults(ArrayList<BKMTwitterTweet> tweets,
			boolean areMoreResults);
}
