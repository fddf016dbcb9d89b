/*
 * Provides an empty implementation of every SocialActionsEventsInterface method. A listener can
 * extend it and override only the social events it needs, and the rest are silently ignored. No
 * state is kept and no method returns a value, so overrides need not call super.
 */
package es.veldevik.agents.sport.social;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterTweet;

/**
 * The class is not abstract, so an instance can be passed as it is wherever a listener is required
 * but no reaction is wanted.
 */
public class SocialActionsEventsCallback implements SocialActionsEventsInterface {
	
	/**
	 * Because every body is empty, an event reaching an unmodified instance has no effect. A
	 * subclass must override the matching method to react to that event.
	 */
	@Override public void facebookPostListDidSelectedItem(SocialFacebookList facebookPostList, BKMFacebookFeed post) {}
	
	@Override public void facebookPostDetailDidSelectedClose(SocialFacebookPostDetail facebookPostDetail) {}
	@Override public void facebookPostDetailDidSelectedCommentWithTextToPostId(SocialFacebookPostDetail facebookPostDetail, String text, String postId) {}
	
	@Override public void facebookWriterDidSelectCancel(SocialFacebookWriter facebookWriter) {}
	@Override public void facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter facebookWriter) {}
	@Override public void facebookWriterDidFailSendComment(SocialFacebookWriter facebookWriter) {}
	
	@Override public void socialConfirmationMessageDidSelectClose(SocialConfirmationMessage confirmationMessage) {}
	
	@Override public void twitterTweetListDidSelectedItem(SocialTwitterList twitterTweetList, BKMTwitterTweet tweet) {}

	@Override public void twitterTweetDetailDidSelectedClose(SocialTwitterTweetDetail twitterTweetDetail) {}
	@Override public void twitterTweetDetailDidSelectedReplyWithTextToTweetId(SocialTwitterTweetDetail twitterTweetDetail, String text, String tweetId) {}
	@Override public void twitterTweetDetailDidRetweet(SocialTwitterTweetDetail twitterTweetDetail) {}
	@Override public void twitterTweetDetailDidFailedRetweet(SocialTwitterTweetDetail twitterTweetDetail) {}
	
	@Override public void twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList twitterTweetList, String text) {}
	
	@Override public void twitterWriterDidSelectedCancel(SocialTwitterWriter twitterWriter) {}
	@Override public void twitterWriterDidSendTweet(SocialTwitterWriter twitterWriter) {}
	@Override public void twitterWriterDidFailSendTweet(SocialTwitterWriter twitterWriter) {}
}
