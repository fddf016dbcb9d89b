package es.veldevik.agents.sport.BKMFacebook;

import java.util.ArrayList;

public interface BKMFacebookSearcherDelegate {

	/**
	 * moreAvailable is true when the page has a non-empty next URL. The searchers shown always
	 * pass a null exception.
	 */
	public void searcherDidReceivedResults(BKMFacebookSearcher searcher, ArrayList<Object> results, boolean moreAvailable, Exception exception);
}
