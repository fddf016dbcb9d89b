/*
 * Wraps the Facebook SDK's active Session so an Activity can log in and out, fetch the current
 * user, and post, comment, like and unlike through the Graph API, with outcomes reported to a
 * BKMFacebookDelegate. Before each Graph call the session's granted permissions are checked. If
 * some are missing, the permissions are requested and the same method is called again from the
 * permission callback; with an open session that retry waits until the host forwards
 * onActivityResult. Login state changes go from openSessionWithAllowLoginUIAndCallback into
 * sessionStateChanged, which turns opened and closed states into delegate calls. The static
 * logoutRequested flag is shared by all instances so that a requested logout closes the session
 * without being reported as a login failure.
 */
package es.veldevik.agents.sport.BKMFacebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BKMFacebook {
	
	/**
	 * Receives the session and a null exception on success, or the failure; used both for
	 * permission requests and for session opens.
	 */
	public interface BKMFacebookSharerCallBack {
		void callBack(Session session, Exception exception);
	};
	
	/**
	 * Graph path for the logged-in user; postOnPageFeedWithIdTextImageAndLink also compares pageId
	 * with it to choose between the user-feed and page delegate calls.
	 */
	private static final String ME_GRAPH_PATH = "me";
	private static final String MESSAGE_FIELD = "message";
	private static final String LINK_FIELD = "link";
	private static final String PICTURE_FIELD = "picture";
	private static final String ID_FIELD = "id";	
	
	/**
	 * Edge suffixes appended to an object or page id, so pageId "123" plus the feed suffix gives
	 * the request path "123/feed".
	 */
	private static final String COMMENT_GENERIC_GRAPH_PATH = "/comments";
	private static final String LIKE_GENERIC_GRAPH_PATH = "/likes";
	private static final String FEED_GENERIC_GRAPH_PATH = "/feed";
	
	/**
	 * requestPermisssionsWithCallBack treats any list sharing an entry with this one as a publish
	 * request.
	 */
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	private static final List<String> READ_PERMISSIONS = Arrays.asList("read_stream", "email");
	private static final HttpMethod POST_HTTP_METHOD = HttpMethod.POST;
	private static final HttpMethod DELETE_HTTP_METHOD = HttpMethod.DELETE;
	
	/**
	 * Static, so one logout flag covers every instance; logout sets it and sessionStateChanged
	 * clears it when the closed state arrives.
	 */
	private static boolean logoutRequested = false;

	//*** ivars
	private Activity _activityWhereToShow = null;
	private BKMFacebookDelegate _delegate = null;
	/**
	 * Pending permission request, consumed once by onActivityResult; a second request made before
	 * the result replaces the stored callback.
	 */
	private boolean _requestPermissionsInProgress = false;
	private BKMFacebookSharerCallBack _requestPermissionsCallBack = null;

	public BKMFacebook( Activity activityWhereToShow, BKMFacebookDelegate delegate )
	{
		_activityWhereToShow = activityWhereToShow;
		_delegate = delegate;
	}
	
	
	
	//***GESTION DE LA SESION
    private void sessionStateChanged( Session session, SessionState state, Exception exception )
    {
        // An opened session reports login success. A closed session after logout only clears the
        // flag. Any other closed state reports a login failure with the SDK's exception, which may
        // be null. Other states make no delegate call.
        if ( session.isOpened() )
        {
        	if ( _delegate != null )
        	_delegate.facebookDidLoginOk();
        }
        else if ( session.isClosed() && logoutRequested )
        {
            logoutRequested = false;
        }
        else if ( session.isClosed() && _delegate != null)
        {        	
        		_delegate.facebookDidLoginFailedOnFacebookWithResponse( exception );
        }
    }
    
    /**
     * With allowLoginUI false the SDK shows no login dialog. Without an activity nothing is opened
     * and the callback never runs.
     */
    private void openSessionWithAllowLoginUIAndCallback( boolean allowLoginUI, final BKMFacebookSharerCallBack callBack )    	
    {
    	if (_activityWhereToShow != null)
    	{
	        Session.openActiveSession( _activityWhereToShow, allowLoginUI, new Session.StatusCallback()
		        	{
			            @Override
			            public void call(Session session, SessionState state, Exception exception)
			            {
			            	// The caller's callback runs before sessionStateChanged, on each
			            	// status change the SDK reports, so it can fire more than once for one
			            	// open.
			            	if ( callBack != null )
			            		callBack.callBack(session, exception);
			            	
			            	sessionStateChanged( session, state, exception );
			        }
			    });
    	}
	}
    
    /**
     * With an open session, the permissions are requested on it and the callback is stored until
     * onActivityResult delivers the outcome. A list without publish permissions is asked for as
     * read permissions. Without an open session, a silent open is tried, and the callback runs on
     * session state changes instead.
     */
    public void requestPermisssionsWithCallBack( List<String> permissions, final BKMFacebookSharerCallBack callBack )
    {
        Session session = Session.getActiveSession();
        if ( (session != null) && session.isOpened() )
        {        	
        	_requestPermissionsInProgress = true;
        	_requestPermissionsCallBack = callBack;
        	
	    	Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(_activityWhereToShow, permissions);
	    	// Example: ["read_stream","email"] has no publish entry and goes as a read request;
	    	// ["publish_actions"], or a list mixing it with read permissions, goes as a publish
	    	// request.
	    	if ( Collections.disjoint(permissions, PUBLISH_PERMISSIONS) )
	    		session.requestNewReadPermissions(newPermissionsRequest);
	    	else
	    		session.requestNewPublishPermissions(newPermissionsRequest);
        }
        else
        	openSessionWithAllowLoginUIAndCallback( false, callBack );
    }
   
    /**
     * Returns true only if every element of subset is contained in superset; an empty subset gives
     * true.
     */
    private boolean isSubsetOf( Collection<String> subset, Collection<String> superset)
    {
    	for ( String string : subset )
    	{
    		if ( !superset.contains(string) )
            {
                return false;
            }
    	}
    	return true;
    }
	
    
    public boolean userIsLogged()
    {
    	// False both with no active session and with one that is still opening or already closed.
    	boolean result = false;
    	
    	if ( Session.getActiveSession() != null )
    		result = Session.getActiveSession().isOpened();
    	
    	return result;
    }
    
    public void loginShowingUI( boolean showUI )
    {    	
    	// The callback is a no-op; the login outcome reaches the delegate through
    	// sessionStateChanged.
    	openSessionWithAllowLoginUIAndCallback(showUI,
    			new BKMFacebookSharerCallBack() {					
					@Override
					public void callBack(Session session, Exception exception) {						
						// Nothing
					}
				});    	
    }
    
	public void logout()
	{
		// With no active session nothing happens and the flag stays false.
		// closeAndClearTokenInformation also drops the cached token information.
		if (Session.getActiveSession() != null)
        {
			logoutRequested = true;
            Session.getActiveSession().closeAndClearTokenInformation();
        }
	}
	
	public BKMFacebookOauthTokenInfo getOauthTokenAccess()
	{
		// Returns a new object on every call; no state from this instance is handed to it.
		return new BKMFacebookOauthTokenInfo();
	}
	
	
	
	//***GRAPHS API
	public void getUserInfo()
    {    	
    	// With no active session there is no request and no delegate call. If the read permissions
    	// are missing, the callback re-runs this whole method, including the permission check,
    	// unless the permission request was refused.
    	Session session = Session.getActiveSession();
    	if (session != null)
        {
    		List<String> permissions = session.getPermissions();
    		// Example: a session granted only ["email"] lacks "read_stream", so the read
    		// permissions are requested first.
    		if ( !isSubsetOf(READ_PERMISSIONS, permissions) )
                this.requestPermisssionsWithCallBack(READ_PERMISSIONS,
						new BKMFacebookSharerCallBack() {
							@Override
							public void callBack(Session session, Exception exception) {
								if ( exception == null )
									getUserInfo();
							}
						});
			else
        {
            Request.executeMeRequestAsync ( Session.getActiveSession(), new Request.GraphUserCallback ()
                {
					@Override
					public void onCompleted(GraphUser user, Response response) {												
						// Only a non-null user reaches the delegate; a failed request makes no
						// delegate call at all.
						if ( user != null )
						{
							BKMFacebookUser bkmUser = new BKMFacebookUser( user );
												
							if ( _delegate != null )
								_delegate.facebookDidRetrievedUserInfo( bkmUser );
						}
					}
                });
        }
	}
	}
    
    public BKMFacebookFeedSearcher getSearcherForPageIdFeeds( String pageId )
    {    	
    	// Only builds the searcher; no request is sent here.
    	return new BKMFacebookFeedSearcher( pageId );
    }
    
  //Parameter to search directly on the users feeds
    public BKMFacebookFeedSearcher getSearcherForUserFeeds()
    {    	
    	return getSearcherForPageIdFeeds( ME_GRAPH_PATH );
    }
    
    public BKMFacebookCommentSearcher getSearcherForCommentsOnPageId( String pageId )
    {
    	return new BKMFacebookCommentSearcher( pageId );
    }

	public void postOnUserFeedText(String text)
	{
		// The convenience posts pass null for the parts they leave out, and null parts are not
		// added to the request.
		postOnUserFeedTextImageAndLink(text, null, null);
	}
	
	public void postOnUserFeedImage( String image )
	{	
		postOnUserFeedTextImageAndLink(null, image, null);
	}

	public void postOnUserFeedLink( String link )
	{
		postOnUserFeedTextImageAndLink(null, null, link);
	}

	public void postOnUserFeedTextImageAndLink( final String text, final String image, final String link )
	{
		postOnPageFeedWithIdTextImageAndLink( ME_GRAPH_PATH, text, image, link );
	}
	
	public void postOnPageFeedWithIdTextImageAndLink( final String pageId, final String text, final String image, final String link )
	{
		Session session = Session.getActiveSession();
    	// With no active session nothing is sent and no delegate method is called.
    	if ( session != null )
        {
    		List<String> permissions = session.getPermissions();
    		if ( !isSubsetOf(PUBLISH_PERMISSIONS, permissions) )
                this.requestPermisssionsWithCallBack(PUBLISH_PERMISSIONS,
						new BKMFacebookSharerCallBack() {
							@Override
							public void callBack(Session session, Exception exception) {
								// A refused permission request fails the post instead of asking again.
								if ( exception == null )
									postOnPageFeedWithIdTextImageAndLink(pageId, text, image, link );
								else if ( pageId.equals(ME_GRAPH_PATH) )
								{
									if ( _delegate != null )
										_delegate.facebookDidPostFailedOnUserFeedsWithResponse( exception );
								}
								else
									if ( _delegate != null )
										_delegate.facebookDidPostFailedOnPageWithResponse( exception );
							}
						});    		
			else
    		{
    			// Only non-null values become parameters, so three nulls give a POST with no
    			// parameters.
    			Bundle postParams = new Bundle();
    			
    			if ( text != null )
    			postParams.putString(MESSAGE_FIELD, text);
    			
    			if ( link != null )
    			postParams.putString(LINK_FIELD, link);
    			
    			if ( image != null )
    			{
    	    		// Here image is a file path, not a URL. The file is decoded and re-encoded as
    	    		// PNG; being lossless, PNG ignores the quality value of 100. A file that is
    	    		// missing or can't be decoded gives no data, and the picture is left out.
    	    		File file = new File( image );
    	    		
    	    		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
    	    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	    		if ( bitmap != null )
    	    		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    	    		byte[] data = baos.toByteArray();
    	    		
    	    		if (data.length > 0)
    	    		postParams.putByteArray(PICTURE_FIELD, data);
    			}
    			
    			Request.Callback callback = new Request.Callback()
    	        {
					public void onCompleted(Response response)
					{	
						// A missing graph object is replaced by an empty JSONObject, so reading
						// the id throws JSONException and the post counts as failed.
						JSONObject graphResponse = response.getGraphObject() != null ? response.getGraphObject().getInnerJSONObject() : new JSONObject();
						String postId = null;
						
						boolean succeded = true;
						
						try
						{
							// The "id" in the response is the new post id passed to the delegate.
							// A response without it, or with no graph object, throws JSONException
							// and counts as a failure.
							postId = graphResponse.getString(ID_FIELD);
							
							if ( pageId.equals(ME_GRAPH_PATH) )
							{	
								if ( _delegate != null )
									_delegate.facebookDidPostSuccessfullOnUserFeedsWithPostID( postId );
							}
							else
								if ( _delegate != null )
									_delegate.facebookDidPostSuccessfullOnPageWithPostID( postId );
						}
						catch (JSONException e)
						{
							succeded = false;
						}
						
						// The failure exception carries the SDK error message, or an empty message
						// when the failure came only from a missing id.
						FacebookRequestError error = response.getError();
						if (error != null) 
							succeded = false;
						
						if ( !succeded)
						{
							if ( pageId.equals(ME_GRAPH_PATH) )
							{
								if ( _delegate != null ) 
									_delegate.facebookDidPostFailedOnUserFeedsWithResponse( new Exception(error != null ? error.getErrorMessage() : "") );
							}
							else
								if ( _delegate != null ) 
									_delegate.facebookDidPostFailedOnPageWithResponse( new Exception(error != null ? error.getErrorMessage() : "") );								
						}
					}
					};
					// Example path: "me/feed" for the user's own feed or "123/feed" for a page;
					// RequestAsyncTask sends it without blocking the caller.
					Request request = new Request(session,pageId + FEED_GENERIC_GRAPH_PATH, postParams, POST_HTTP_METHOD, callback);

					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
    		}
        }
	}
	
	public void commentOnObjectWithIdAndText(final String objectId, final String text)
	{
		Session session = Session.getActiveSession();
    	// With no active session nothing is sent and no delegate method is called.
    	if ( session != null )
        {
    		List<String> permissions = session.getPermissions();
    		if ( !isSubsetOf(PUBLISH_PERMISSIONS, permissions) )
                this.requestPermisssionsWithCallBack(PUBLISH_PERMISSIONS,
						new BKMFacebookSharerCallBack() {
							@Override
							public void callBack(Session session, Exception exception) {
								if ( exception == null )
									commentOnObjectWithIdAndText(objectId, text);
								else if ( _delegate != null )
									_delegate.facebookDidCommentedFailedWithResponse( exception );
							}
						});
			else
    		{
    			Bundle postParams = new Bundle();
    			
    			if ( text != null )
    			postParams.putString(MESSAGE_FIELD, text);
    			
    			Request.Callback callback = new Request.Callback()
    	        {
					public void onCompleted(Response response)
					{						
						boolean succeded = true;
						JSONObject graphResponse = null;
						String commentId = null;
						
						// A null response or a missing graph object is marked as failed before the
						// id is read.
						if ( response != null && response.getGraphObject() != null )						
							graphResponse = response.getGraphObject().getInnerJSONObject();						
						else
							succeded = false;	
						
						if (succeded)
						{
							try
							{
								commentId = graphResponse.getString(ID_FIELD);
								if ( _delegate != null )
									_delegate.facebookDidCommentedSuccessfullWithCommentId( commentId );
							}
							catch( Exception exception) 
							{
								succeded = false;
							}
						}
						
						FacebookRequestError error = response.getError();
						if (error != null) 
							succeded = false;
						
						if ( !succeded)
							if ( _delegate != null ) 
								_delegate.facebookDidCommentedFailedWithResponse( new Exception(error != null ? error.getErrorMessage() : "") );								
					}
					};
					// Posts the message to the "<objectId>/comments" edge.
					Request request = new Request(session,objectId + COMMENT_GENERIC_GRAPH_PATH, postParams, POST_HTTP_METHOD, callback);

					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
    		}
        }
	}
	
	public void likeObjectWithId(final String objectId)
	{
		Session session = Session.getActiveSession();
    	if ( session != null )
        {
    		List<String> permissions = session.getPermissions();
    		if ( !isSubsetOf( PUBLISH_PERMISSIONS, permissions) )
                this.requestPermisssionsWithCallBack(PUBLISH_PERMISSIONS,
						new BKMFacebookSharerCallBack() {
							@Override
							public void callBack(Session session, Exception exception) {
								if ( exception == null )
									likeObjectWithId(objectId);
								else if ( _delegate != null )
									_delegate.facebookDidLikedFailedForObjectIdAndResponse( objectId, exception );
							}
						});								
			else
    		{
    			// A like carries no parameters; only the POST to "<objectId>/likes" matters.
    			Bundle postParams = new Bundle();
    			
    			Request.Callback callback = new Request.Callback()
    	        {
					public void onCompleted(Response response)
					{	
						// The outer catch turns any other exception, such as a missing graph
						// object, into a like failure with an empty message.
						try
						{
							JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
							String likeId = null;
							boolean succeded = true;
							
							try
							{
								likeId = graphResponse.getString(ID_FIELD);
								if ( _delegate != null )
									_delegate.facebookDidLikedSuccessfullForObjectId( likeId );
							}
							catch (JSONException e)
							{
								succeded = false;
							}
							
							FacebookRequestError error = response.getError();
							if (error != null) 
								succeded = false;							
							
							if ( !succeded)
								if ( _delegate != null ) 
									_delegate.facebookDidLikedFailedForObjectIdAndResponse( objectId, new Exception( error != null ? error.getErrorMessage() : "" ) );								
						}
						catch (Exception e)
						{
							if ( _delegate != null ) 
							{
								_delegate.facebookDidLikedFailedForObjectIdAndResponse( objectId, new Exception( "" ) );
							}
						}
					}
					};					
					Request request = new Request(session,objectId + LIKE_GENERIC_GRAPH_PATH, postParams, POST_HTTP_METHOD, callback);

					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
    		}
        }
	}
	
	public void unlikeObjectWithId( final String objectId )
	{
		Session session = Session.getActiveSession();
    	if ( session != null )
        {
    		List<String> permissions = session.getPermissions();
    		if ( !isSubsetOf(PUBLISH_PERMISSIONS, permissions) )
                this.requestPermisssionsWithCallBack(PUBLISH_PERMISSIONS,
						new BKMFacebookSharerCallBack() {
							@Override
							public void callBack(Session session, Exception exception) {
								if ( exception == null )
									unlikeObjectWithId(objectId);
								else if ( _delegate != null )
									_delegate.facebookDidUnlikedFailedForObjectIdAndResponse( objectId, exception );
							}
						});					
			else
    		{
    			Bundle postParams = new Bundle();
    			
    			Request.Callback callback = new Request.Callback()
    	        {
					public void onCompleted(Response response)
					{	
						// As in posting, an empty JSONObject stands in for a missing graph object
						// so that the case ends as a failure.
						JSONObject graphResponse = response.getGraphObject() != null ? response.getGraphObject().getInnerJSONObject() : new JSONObject();
						String unlikeId = null;
						boolean succeded = true;
						
						try
						{
							unlikeId = graphResponse.getString(ID_FIELD);
							if ( _delegate != null )
								_delegate.facebookDidUnlikedSuccessfullForObjectId( unlikeId );
						}
						catch (JSONException e)
						{
							succeded = false;
						}
						
						FacebookRequestError error = response.getError();
						if (error != null) 
							succeded = false;
						
						if ( !succeded)
							if ( _delegate != null ) 
								_delegate.facebookDidUnlikedFailedForObjectIdAndResponse( objectId, new Exception(error != null ? error.getErrorMessage() : "") );								
					}
					};					
					// Same "/likes" edge as likeObjectWithId, but with DELETE to remove the like.
					Request request = new Request(session,objectId + LIKE_GENERIC_GRAPH_PATH, postParams, DELETE_HTTP_METHOD, callback);

					RequestAsyncTask task = new RequestAsyncTask(request);
					task.execute();
    		}
        }
	}
	
	/**
	 * This must be forwarded from the hosting activity's onActivityResult so the SDK can finish
	 * login and permission dialogs. Any pending permission callback then runs once, with a null
	 * exception when the request came back RESULT_OK, else with an exception (refused or cancelled).
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// The SDK must see the result first so that it updates the session's permissions before
		// any retry reads them.
		if ( Session.getActiveSession() != null )
			Session.getActiveSession().onActivityResult(_activityWhereToShow, requestCode, resultCode, data );
		
		if (_requestPermissionsInProgress)
        {
			// The flag is cleared before the callback runs, so a callback that requests
			// permissions again can set it anew.
			_requestPermissionsInProgress = false;
			
            if (_requestPermissionsCallBack != null)
                _requestPermissionsCallBack.callBack(Session.getActiveSession(), resultCode == Activity.RESULT_OK ? null : new Exception("Permissions not granted"));
        }
	}
}
