/*
 * Declares the callbacks that the social components (post and tweet lists, detail views, writers
 * and the confirmation message) use to report user actions and send outcomes back to a single
 * listener. Each method takes the reporting component as its first argument, so one listener
 * shared by several components can tell which instance raised the event.
 */
package es.veldevik.agents.sport.social;

import es.veldevik.agents.sport.BKMFacebook.BKMFacebookFeed;
import es.veldevik.agents.sport.BKMTwitter.BKMTwitterTweet;

public interface SocialActionsEventsInterface {
	
	public abstract void facebookPostListDidSelectedItem(SocialFacebookList facebookPostList, BKMFacebookFeed post);
	
	public abstract void facebookPostDetailDidSelectedClose(SocialFacebookPostDetail facebookPostDetail);
	/**
	 * Carries the entered text and the id of the post it targets, alongside the detail view that
	 * reported it.
	 */
	public abstract void facebookPostDetailDidSelectedCommentWithTextToPostId(SocialFacebookPostDetail facebookPostDetail, String text, String postId);
	
	public abstract void facebookWriterDidSelectCancel(SocialFacebookWriter facebookWriter);
	public abstract void facebookWriterDidSendCommentSuccessfull(SocialFacebookWriter facebookWriter);
	public abstract void facebookWriterDidFailSendComment(SocialFacebookWriter facebookWriter);
	
	/**
	 * SocialConfirmationMessage calls this from its close button's click listener, passing itself
	 * as the argument.
	 */
	public abstract void socialConfirmationMessageDidSelectClose(SocialConfirmationMessage confirmationMessage);
	
	public abstract void twitterTweetListDidSelectedItem(SocialTwitterList twitterTweetList, BKMTwitterTweet tweet);
	
	public abstract void twitterTweetDetailDidSelectedClose(SocialTwitterTweetDetail twitterTweetDetail);
	public abstract void twitterTweetDetailDidSelectedReplyWithTextToTweetId(SocialTwitterTweetDetail twitterTweetDetail, String text, String tweetId);
	/**
	 * Success and failure of a retweet are reported through two separate methods rather than
	 * through a flag.
	 */
	public abstract void twitterTweetDetailDidRetweet(SocialTwitterTweetDetail twitterTweetDetail);
	public abstract void twitterTweetDetailDidFailedRetweet(SocialTwitterTweetDetail twitterTweetDetail);

	public abstract void twitterTweetListDidSelectedSendTweetWithText(SocialTwitterList twitterTweetList, String text);
	
	public abstract void twitterWriterDidSelectedCancel(SocialTwitterWriter twitterWriter);
	public abstract void twitterWriterDidSendTweet(SocialTwitterWriter twitterWriter);
	public abstract void twitterWriterDidFailSendTweet(SocialTwitterWriter twitterWriter);
}
