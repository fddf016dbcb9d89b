/*
 * Implements the searcher delegate with an empty method, so any results passed to it are
 * discarded.
 */
package es.veldevik.agents.sport.BKMFacebook;

import java.util.ArrayList;

public class BKMFacebookSearcherCallback implements BKMFacebookSearcherDelegate {

	/*****************
	 * OVERRIDE
	 *****************/

	public void searcherDidReceivedResults(BKMFacebookSearcher searcher, ArrayList<Object> results, boolean moreAvailable, Exception exception){
		
	}

}
