/*
 * Empty BKMTwitterSearcherDelegate whose receivedResults ignores the tweets and the more-results
 * flag.
 */
package es.veldevik.agents.sport.BKMTwitter;

import java.util.ArrayList;

public class BKMTwitterSearcherCallback implements BKMTwitterSearcherDelegate {
	@Override
	public void receivedResults(ArrayList<BKMTwitterTweet> tweets,
			boolean areMoreResults) {
	}
}
