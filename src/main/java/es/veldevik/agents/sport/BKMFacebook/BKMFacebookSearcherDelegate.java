package es.veldevik.agents.sport.BKMFacebook;

import java.util.ArrayList;

public interface BKMFacebookSearcherDelegate {

	/**
	 * moreAvailable is true when the page has a non-empty next URL. The exception is null unless
	 * the request failed, as when the page or post is unknown or the network is down.
	 */
	public void searcherDidReceivedResults(BKMFacebookSearcher searcher, ArrayList<Object> results, boolean moreAvailable, Exception exception);
}
