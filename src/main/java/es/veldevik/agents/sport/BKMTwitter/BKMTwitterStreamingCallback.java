/*
 * No-op BKMTwitterStreamingDelegate whose three callbacks are all empty, so a subclass overrides
 * just the ones it needs.
 */
package es.veldevik.agents.sport.BKMTwitter;

public class BKMTwitterStreamingCallback implements BKMTwitterStreamingDelegate {
	@Override
	public void didFailedRequestStreamingTweets() {}
	
	@Override
	public void didReceivedNewTweet(BKMTwitterTweet tweet) {}
	
	@Override
	public void didReceivedDeletedTweet(BKMTwitterTweet tweet) {}
}
