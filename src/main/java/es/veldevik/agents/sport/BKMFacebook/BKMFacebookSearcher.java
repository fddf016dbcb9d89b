/*
 * Base for paged searchers: it holds the page id, the delegate in callBack and the last page
 * received. getNextResults does nothing here; subclasses send the actual requests.
 */
package es.veldevik.agents.sport.BKMFacebook;

public class BKMFacebookSearcher {

	/*****************
	 * PUBLIC
	 *****************/

	public BKMFacebookSearcherDelegate callBack = null;
	public BKMFacebookSearchPage currentSearchPage = null;
	
	/*****************
	 * PRIVATE
	 *****************/

	private String _pageId = "";

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookSearcher(final String pageId) {
		super();
		_pageId = pageId;
		currentSearchPage = null;
	}

	/*****************
	 * ACCESOR
	 *****************/

	public String pageId(){
		return _pageId;
	}

	/*****************
	 * PUBLIC
	 *****************/

	public boolean searchHaveMoreResultsToSearch(){
		// Requires currentSearchPage, which stays null until the first response has arrived.
		return (currentSearchPage.urlNextSearch().length() > 0);
	}

	public void getNextResults(){

	}

}
