/*
 * Turns one page of Graph comment results into BKMFacebookComment objects and exposes the next and
 * previous paging addresses. Two response shapes are accepted: one keyed by the searched id, whose
 * value holds either a nested "comments" object or its own "data" and "paging", and a plain one
 * with top-level "data" and "paging". searchResults builds the list on its first successful call
 * and caches it. The paging getters read the graph again on each call and return "" when there is
 * no link.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BKMFacebookCommentPage extends BKMFacebookSearchPage {
		
	private GraphObject _searchPageGraph = null;
	private String _pageIdSearched = null;
	/**
	 * Cache filled by searchResults; null until a data array has been found.
	 */
	private ArrayList<Object> _searchResults = null;
	
	public BKMFacebookCommentPage( GraphObject newSearchPageGraph , String newPageId )
	{
		super(newSearchPageGraph, newPageId);
		_searchPageGraph = newSearchPageGraph;
		_pageIdSearched = newPageId;
	}
	
	private Object getCommentsToProcess( GraphObject graph )
	{
		Object result = null;
		
		if ( graph != null )
		{
			// Example with id "123": {"123":{"comments":{"data":[…]}}} yields that inner array,
			// {"123":{"data":[…]}} yields that array, and anything without a "123" object falls
			// back to the top-level "data".
			Object objectCommentsNotProcessed = graph.getProperty(_pageIdSearched);
			if ( objectCommentsNotProcessed != null && objectCommentsNotProcessed instanceof JSONObject )
			{			
				Object objectCommentNotProcessed = GraphObject.Factory.create((JSONObject)objectCommentsNotProcessed).getProperty("comments");
				
				if ( objectCommentNotProcessed != null && objectCommentNotProcessed instanceof JSONObject )				
					result = GraphObject.Factory.create((JSONObject)objectCommentNotProcessed).getProperty("data");
				else					
					result = GraphObject.Factory.create((JSONObject)objectCommentsNotProcessed).getProperty("data");					
			}	
			else
				result = graph.getProperty("data");
		}
		
		return result;
	}
	
	private Object getPagingObject( GraphObject graph )
	{
		Object result = null;
		
		if ( graph != null )
		{
			// Paging is read from the id-keyed object itself, not from its nested "comments".
			Object objectCommentsNotProcessed = graph.getProperty(_pageIdSearched);
			if ( objectCommentsNotProcessed != null && objectCommentsNotProcessed instanceof JSONObject )
				result = GraphObject.Factory.create((JSONObject)objectCommentsNotProcessed).getProperty("paging");
			else			
				result = graph.getProperty("paging");			
		}
		
		return result;
	}
	
	@Override
	public ArrayList<Object> searchResults()
	{
		// When no JSONArray is found the cache stays null, null is returned, and the next call
		// checks again.
		if (_searchResults == null)
		{
			ArrayList<Object> result = new ArrayList<Object>();
			
			Object commentsToCheck = getCommentsToProcess( _searchPageGraph );
	        if ( commentsToCheck instanceof JSONArray  )
	        {
	        	JSONArray commentsToProcess = (JSONArray)commentsToCheck;
				
				Object jsonComment = null;
				Object graphComment = null;				
				
				for (int i = 0; i < commentsToProcess.length(); i++)
				{
					try
					{
						jsonComment = commentsToProcess.get(i);
						// Entries that are not JSON objects are skipped; a JSONException from
						// get(i) is printed and the loop goes on.
						if ( jsonComment instanceof JSONObject  )
						{
							graphComment = GraphObject.Factory.create((JSONObject)jsonComment); 
					    	
					    	BKMFacebookComment comment = new BKMFacebookComment((GraphObject)graphComment);
					        if ( comment != null )
					        	result.add(comment);
						}						
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				_searchResults = result;
			}
		}
		
		return _searchResults;
	}

	@Override
	public String urlNextSearch()
	{
		String result = "";
		
		Object objectPaging = getPagingObject( _searchPageGraph );		
		if ( objectPaging instanceof JSONObject )
		{
			JSONObject jsonPaging = (JSONObject)objectPaging;
			GraphObject graphPaging = GraphObject.Factory.create(jsonPaging);
			// A missing or empty "next" leaves the result "".
			String next = (String)graphPaging.getProperty("next");
			if ( next != null && next.length() > 0 )
				result = next;
		}		
		
		return result;
	}
	
	@Override
	public String urlPreviousSearch()
	{
		String result = "";
		
		Object objectPaging = getPagingObject( _searchPageGraph );		
		if ( objectPaging instanceof JSONObject )
		{
			JSONObject jsonPaging = (JSONObject)objectPaging;
			GraphObject graphPaging = GraphObject.Factory.create(jsonPaging);
			String previous = (String)graphPaging.getProperty("previous");
			if ( previous != null && previous.length() > 0 )
				result = previous;
		}		
		
		return result;
	}
	
	@Override
	public GraphObject searchPageGraph()
	{
		// Returns the graph exactly as given to the constructor.
		return _searchPageGraph;
	}
}
