/*
 * Pages through a Graph object's feed with the active Facebook session, parsing each response into
 * a BKMFacebookFeedPage. The first getNextResults call requests the feed edge, and each later call
 * opens the next URL of currentSearchPage. The response callback replaces currentSearchPage before
 * it notifies the delegate. The flag passed to the delegate and searchHaveMoreResultsToSearch
 * therefore agree.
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

public class BKMFacebookFeedSearcher extends BKMFacebookSearcher {

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookFeedSearcher(final String pageId) {
		super(pageId);
	}

	/*****************
	 * OVERRIDE
	 *****************/

	public void getNextResults() {
		Session session = Session.getActiveSession();
		if (session != null){
		    if (currentSearchPage == null){
				// hago la busqueda por primera vex
		    	
		        Request.Callback callbackRequest = new Request.Callback() {
		            // When the response has no graph object, the page yields an empty list and an
		            // empty next URL. moreAvailable is then false, and the SDK error is passed on
		            // as an Exception carrying its message.
		            public void onCompleted(Response response) {
		            	BKMFacebookFeedPage resultPage = new BKMFacebookFeedPage(response.getGraphObject(), pageId());
		            	currentSearchPage = resultPage;
		            	if (callBack != null){
							callBack.searcherDidReceivedResults(BKMFacebookFeedSearcher.this, resultPage.searchResults(), (resultPage.urlNextSearch().length()>0), (response.getError() != null ? new Exception(response.getError().getErrorMessage()) : null));
		            	}
		            }
		        };

				Bundle postParams = new Bundle();
				
				// String.valueOf turns a null page id into the text null, giving the path
				// null/feed.
				String nameAPI = new StringBuilder(String.valueOf(pageId())).append("/feed").toString();

				Request request = new Request(session, nameAPI, postParams, HttpMethod.GET, callbackRequest);

				RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
		    }else{
				// usar next url
		        Request request = new Request(session, null);
		        Request.Callback callback = new Request.Callback() {
		            public void onCompleted(Response response) {
		            	BKMFacebookFeedPage resultPage = new BKMFacebookFeedPage(response.getGraphObject(), pageId());
		            	currentSearchPage = resultPage;
		            	if (callBack != null){
							callBack.searcherDidReceivedResults(BKMFacebookFeedSearcher.this, resultPage.searchResults(), (resultPage.urlNextSearch().length()>0), (response.getError() != null ? new Exception(response.getError().getErrorMessage()) : null));
		            	}
		            }
		        };

		        request.setCallback(callback);

		    	URL url;
				try {
					url = new URL(currentSearchPage.urlNextSearch());
	
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	                // RequestAsyncTask runs the already opened connection in the background and
	                // hands the parsed response to the callback attached to request.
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
