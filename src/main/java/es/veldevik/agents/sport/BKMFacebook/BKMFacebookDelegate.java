/*
 * Declares the callbacks used to report login, user info, page and user feeds, likes, unlikes,
 * posts and comments. Most outcomes come as a success and failure pair, with the failure carrying
 * an Exception.
 */
package es.veldevik.agents.sport.BKMFacebook;

import java.util.ArrayList;

public interface BKMFacebookDelegate {

	public void facebookDidLoginOk();
	public void facebookDidLoginFailedOnFacebookWithResponse(Exception response);
	public void facebookDidRetrievedUserInfo(BKMFacebookUser userInfo);
	/**
	 * Page feed results and user feed results both arrive as lists of BKMFacebookFeed wrappers.
	 */
	public void facebookDidRetrievedPageFeeds(ArrayList<BKMFacebookFeed> feedsList);
	public void facebookDidRetrievedUserFeeds(ArrayList<BKMFacebookFeed> feedsList);
	
	public void facebookDidLikedSuccessfullForObjectId(String likeId);
	public void facebookDidLikedFailedForObjectIdAndResponse(String likeId, Exception response);
	
	public void facebookDidUnlikedSuccessfullForObjectId(String likeId);
	public void facebookDidUnlikedFailedForObjectIdAndResponse(String likeId, Exception response);
	
	public void facebookDidPostSuccessfullOnPageWithPostID(String postId);
	public void facebookDidPostFailedOnPageWithResponse(Exception response);
	
	public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String postId);
	public void facebookDidPostFailedOnUserFeedsWithResponse(Exception response);
	
	public void facebookDidCommentedSuccessfullWithCommentId(String commentId);
	public void facebookDidCommentedFailedWithResponse(Exception response);

}
