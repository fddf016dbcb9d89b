package es.veldevik.agents.sport.BKMTwitter;

/**
 * Callbacks for keyword streaming. Which thread calls each one depends on the sender.
 */
public interface BKMTwitterStreamingDelegate {
	/**
	 * This method is received when streaming request have failed for some reason.
	 */
	void didFailedRequestStreamingTweets();
	
	/**
	 * This method is received when a tweet contains the keyword the app is tracking
	 * 
	 * @param newTweet
	 *            The tweet received in the stream
	 */
	void didReceivedNewTweet(BKMTwitterTweet newTweet);
	
	/**
	 * This method is received when the user deletes a tweet that can be important for the app
	 * 
	 * @param deletedTweet
	 *            The deleted tweet
	 */
	void didReceivedDeletedTweet(BKMTwitterTweet deletedTweet);
}
