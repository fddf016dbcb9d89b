/*
 * A BKMFacebookDelegate that implements every method as a no-op, so a caller can subclass it and
 * override only the events it needs.
 */
package es.veldevik.agents.sport.BKMFacebook;

import java.util.ArrayList;

public class BKMFacebookCallback implements BKMFacebookDelegate {

	@Override
	public void facebookDidLoginOk() {

	}

	@Override
	public void facebookDidLoginFailedOnFacebookWithResponse(Exception exception) {

	}

	@Override
	public void facebookDidRetrievedUserInfo(BKMFacebookUser userInfo) {

	}

	@Override
	public void facebookDidRetrievedUserFeeds( ArrayList<BKMFacebookFeed> feeds ) {

	}
	
	@Override
	public void facebookDidRetrievedPageFeeds( ArrayList<BKMFacebookFeed> feeds ) {

	}

	/**
	 * Receives the id read from the Graph response to the feed POST.
	 */
	@Override
	public void facebookDidPostSuccessfullOnUserFeedsWithPostID(String newPostId) {

	}
	
	@Override
	public void facebookDidPostSuccessfullOnPageWithPostID(String newPostId) {

	}

	@Override
	public void facebookDidPostFailedOnUserFeedsWithResponse( Exception exception ) {

	}
	
	@Override
	public void facebookDidPostFailedOnPageWithResponse( Exception exception ) {

	}

	@Override
	public void facebookDidCommentedSuccessfullWithCommentId(String newCommentId) {

	}

	@Override
	public void facebookDidCommentedFailedWithResponse(Exception exception) {

	}

	/**
	 * BKMFacebook.likeObjectWithId passes the id read from the like response here, not the liked
	 * object's id.
	 */
	@Override
	public void facebookDidLikedSuccessfullForObjectId(String objectId) {

	}

	/**
	 * objectId is the id that was passed to likeObjectWithId; the exception message may be empty
	 * when the response simply lacked an id.
	 */
	@Override
	public void facebookDidLikedFailedForObjectIdAndResponse( String objectId, Exception exception ) {

	}

	@Override
	public void facebookDidUnlikedSuccessfullForObjectId(String objectId) {

	}

	@Override
	public void facebookDidUnlikedFailedForObjectIdAndResponse( String objectId, Exception exception ) {

	}

}
