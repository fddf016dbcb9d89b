/*
 * Fetches the comments of one Graph object page by page through the Facebook SDK, using whatever
 * session is active at call time. The first getNextResults call requests the comments edge, and
 * later calls follow the next URL of the page held in currentSearchPage. Each response is wrapped
 * in a BKMFacebookCommentPage and stored as the current page. It is then passed to the delegate in
 * callBack with its results, whether a next URL exists, and any request error.
 */
package es.veldevik.agents.sport.BKMFacebook;

import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BKMFacebookCommentSearcher extends BKMFacebookSearcher {

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookCommentSearcher(final String pageId) {
		super(pageId);
	}

	/*****************
	 * OVERRIDE
	 *****************/

	public void getNextResults() {
		// With no active session nothing is sent and the delegate is never called.
		Session session = Session.getActiveSession();
		if (session != null){
		    // currentSearchPage is set only inside the response callback, so a call made before
		    // the first response arrives sends the first-page request again.
		    if (currentSearchPage == null){
				// hago la busqueda por primera vex
		    	
		        Request.Callback callbackRequest = new Request.Callback() {
		            public void onCompleted(Response response) {
		            	BKMFacebookCommentPage resultPage = new BKMFacebookCommentPage(response.getGraphObject(), pageId());
		            	currentSearchPage = resultPage;
		            	if (callBack != null){
							callBack.searcherDidReceivedResults(BKMFacebookCommentSearcher.this, resultPage.searchResults(), (resultPage.urlNextSearch().length()>0), (response.getError() != null ? new Exception(response.getError().getErrorMessage()) : null));
		            	}
		            }
		        };

				Bundle postParams = new Bundle();
				
				// For page id 12345 the Graph path becomes 12345/comments.
				String nameAPI = new StringBuilder(String.valueOf(pageId())).append("/comments").toString();

				Request request = new Request(session, nameAPI, postParams, HttpMethod.GET, callbackRequest);

				RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
		    }else{
				// usar next url
		        Request request = new Request(session, null);
		        Request.Callback callback = new Request.Callback() {
		            public void onCompleted(Response response) {
		            	BKMFacebookCommentPage resultPage = new BKMFacebookCommentPage(response.getGraphObject(), pageId());
		            	currentSearchPage = resultPage;
		            	if (callBack != null){
							callBack.searcherDidReceivedResults(BKMFacebookCommentSearcher.this, resultPage.searchResults(), (resultPage.urlNextSearch().length()>0), (response.getError() != null ? new Exception(response.getError().getErrorMessage()) : null));
		            	}
		            }
		        };

		        request.setCallback(callback);

		    	URL url;
				try {
					// An empty next URL throws MalformedURLException here, so the trace is printed
					// and the delegate gets no call.
					url = new URL(currentSearchPage.urlNextSearch());
	
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	                RequestAsyncTask task = new RequestAsyncTask(connection, request);
	                task.execute();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
