/*
 * Read-only view over one comment's Graph object that returns each field as a string, with "" for
 * a missing object or property, so callers never receive null from the string getters. The
 * author's id and name are read from the nested "from" object. The profile image address is built
 * from that author id and falls back to a fixed default image when the id is empty.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class BKMFacebookComment
{
	private GraphObject _commentDatas = null;
	
	public BKMFacebookComment( GraphObject commentDatas)
	{
		_commentDatas = commentDatas; 
	}
	
	public String commentId()
	{
		String result = "";
		
		if ( _commentDatas != null )
		{
			// The value must be a string or null; any other type makes the cast throw
			// ClassCastException.
			result = (String) _commentDatas.getProperty("id");			
			if ( result == null )
				result = "";
		}	
				
		return result;
	}
	
	public String commentText()
	{
		String result = "";
		
		if ( _commentDatas != null )
		{
			result = (String) _commentDatas.getProperty("message");			
			if ( result == null )
				result = "";			
		}				
		
		return result;
	}
	
	public String commentCreationDate()
	{
		String result = "";
		
		if ( _commentDatas != null )
		{			
			result = (String)_commentDatas.getProperty("created_time");
			
			if ( result == null )
				result = "";
		}				
		
		return result;
	}

	public String commentCreatedByUserId()
	{
		String result = "";
		
		if ( _commentDatas != null )
		{			
			Object objectFrom = _commentDatas.getProperty("from");
			
			// An absent "from", or one that is not a JSONObject, leaves the result "".
			if ( objectFrom instanceof JSONObject )
			{
				GraphObject graphFrom = GraphObject.Factory.create((JSONObject)objectFrom);
				
				result = (String)graphFrom.getProperty("id");
				
				if ( result == null )
					result = "";
			}
		}
		
		return result;
	}
	
	public String commentCreatedByUserName()
	{
		String result = "";		
		
		if ( _commentDatas != null )
		{			
			Object objectFrom = _commentDatas.getProperty("from");
			
			if ( objectFrom instanceof JSONObject )
			{
				GraphObject graphFrom = GraphObject.Factory.create((JSONObject)objectFrom);
				
				result = (String)graphFrom.getProperty("name");
								
				if ( result == null )
					result = "";				
			}
		}
				
		return result;
	}
	
	public boolean userLikecomment()
	{
		boolean result = false;
		
		if ( _commentDatas != null )
		{			
			// "user_likes" is read as text, so the Graph's JSON boolean and a string both work.
			// parseBoolean gives true only for "true" in any case; null or any other value gives
			// false.
			String strResult = String.valueOf(_commentDatas.getProperty("user_likes"));
			result = Boolean.parseBoolean(strResult);
		}
		
		return result;
	}
	
	public String commentUserProfileImage()
	{
		// Default image address, used when no author id is found.
		String result = "http://b.static.ak.fbcdn.net/rsrc.php/v1/yo/r/UlIqmHJn-SK.gif";
		
		String userProfileId = commentCreatedByUserId();
		
		// Example: author id "42" gives the Graph picture address for "42" with type=large.
		if ( userProfileId.length() > 0 )
			result = "http://graph.facebook.com/" + userProfileId + "/picture?type=large";
		
		return result;
	}
}
