/*
 * Turns one Graph feed response into a list of BKMFacebookFeed objects plus the paging URLs around
 * it. searchResults walks the data array once, keeps only the entries that BKMFacebookFeed accepts
 * as feeds, and caches the list. The URL accessors read the paging object on each call. The
 * searchers use urlNextSearch both to report whether more results exist and as the address of the
 * next request.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BKMFacebookFeedPage extends BKMFacebookSearchPage {

	/*****************
	 * PRIVATE
	 *****************/

	private ArrayList<Object> _searchResults = null;
	private GraphObject _searchPageGraph = null;
	private String _pageIdSearched = null;

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookFeedPage(GraphObject newSearchPageGraph, final String newPageId) {
		// The base constructor ignores both arguments, so they are kept here as well.
		super(newSearchPageGraph, newPageId);
		_searchPageGraph = newSearchPageGraph;
		_pageIdSearched = newPageId;
	}

	/*****************
	 * ACCESOR
	 *****************/

	@Override
	public ArrayList<Object> searchResults() {
		ArrayList<Object> result = null;
		
		// Once the list is cached, later calls return that same instance.
		if (_searchResults == null){
			result = new ArrayList<Object>();

			if ((_searchPageGraph != null) && (_searchPageGraph.getProperty("data") != null)){
				Object feedsToCheck = _searchPageGraph.getProperty("data");
				if (feedsToCheck instanceof JSONArray) {
					JSONArray feedsToProcess = (JSONArray)feedsToCheck;
					
					for (int i=0; i<feedsToProcess.length(); i++){
						// A JSONException on one element is printed and the loop goes on with the
						// next index.
						try {
							Object jsonFeed = feedsToProcess.get(i);
							if (jsonFeed instanceof JSONObject){
								GraphObject graphFeed = GraphObject.Factory.create((JSONObject) jsonFeed);
								
								// For example, an array of three entries where one lacks a message
								// yields a list of two feeds.
								if (BKMFacebookFeed.facebookGraphObjectItsFeed(graphFeed)){
									BKMFacebookFeed feed = new BKMFacebookFeed(graphFeed);
									if (feed != null){
										result.add(feed);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					_searchResults = result;
				}
			} else {
				// no data: empty list, not cached
				return result;
			}
		}
		
		result = _searchResults;
		
		return result;
	}

	@Override
	public String urlNextSearch() {
		String result = "";
		if (_searchPageGraph != null){
			Object objectPaging = _searchPageGraph.getProperty("paging");
			if (objectPaging instanceof JSONObject){
				JSONObject jsonPaging = (JSONObject) objectPaging;
				GraphObject graphPaging = GraphObject.Factory.create(jsonPaging);
				
				// A missing or empty next value leaves the empty string, which the searchers read
				// as no more pages.
				String URLPaging = (String)graphPaging.getProperty("next");
				if ((URLPaging != null) && (URLPaging.length() > 0)){
					result = URLPaging;
				}
			}
		}
		return result;
	}

	@Override
	public String urlPreviousSearch() {
		String result = "";
		if (_searchPageGraph != null){
			Object objectPaging = _searchPageGraph.getProperty("paging");
			if (objectPaging instanceof JSONObject){
				JSONObject jsonPaging = (JSONObject) objectPaging;
				GraphObject graphPaging = GraphObject.Factory.create(jsonPaging);
				
				String URLPaging = (String)graphPaging.getProperty("previous");
				if ((URLPaging != null) && (URLPaging.length() > 0)){
					result = URLPaging;
				}
			}
		}
		
		return result;
	}

	@Override
	public GraphObject searchPageGraph() {
		return _searchPageGraph;
	}

}
