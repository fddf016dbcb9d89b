/*
 * Base type for one page of search results. Every accessor returns null and the constructor
 * ignores its arguments, so subclasses such as BKMFacebookFeedPage override the accessors they
 * use.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

public class BKMFacebookSearchPage {

	/*****************
	 * PUBLIC
	 *****************/

	public String previousUrl = null;

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookSearchPage(GraphObject newSearchPageGraph, final String newPageId) {
		super();
	}

	/*****************
	 * ACCESOR
	 *****************/

	public ArrayList<Object> searchResults() {
		return null;
	}

	public String urlNextSearch(){
		return null;
	}
	
	public String urlPreviousSearch(){
		return null;
	}
	
	public GraphObject searchPageGraph(){
		return null;
	}

}
