/*
 * Wraps one feed entry from a Graph response and reads its fields on demand. The text accessors
 * return an empty string instead of null when the wrapped object or the field is missing. The
 * static check decides which Graph entries become feeds when a result page is parsed.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class BKMFacebookFeed {

	/*****************
	 * PRIVATE
	 *****************/

	private GraphObject _feedDatas = null;

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookFeed(final GraphObject feedDatas) {
		super();
		_feedDatas = feedDatas;
	}

	/*****************
	 * ACCESOR
	 *****************/

	public String feedId(){
		String result = "";
		if (_feedDatas != null){
			String feedId = (String)_feedDatas.getProperty("id");
			result = (feedId != null) ? feedId : "";
		}
		return result;
	}

	public String feedText(){
		String result = "";
		if (_feedDatas != null){
			String message = (String)_feedDatas.getProperty("message");
			result = (message != null) ? message : "";
		}
		return result;
	}

	public String feedUrl(){
		String result = "";
		if (_feedDatas != null){
			// Takes the link of the first action named Comment. Entries that are not objects are
			// skipped, and an action with a missing name throws inside the try and is skipped too.
			// If nothing matches, the empty string stays.
			Object objectActions = _feedDatas.getProperty("actions");
			if (objectActions instanceof JSONArray){
				JSONArray jsonActions = (JSONArray)objectActions;
				for (int i=0; i<jsonActions.length(); i++){
					try {
						Object objectAction = jsonActions.get(i);
						if (objectAction instanceof JSONObject){
							GraphObject graphAction = GraphObject.Factory.create((JSONObject) objectAction);
							if (((String)graphAction.getProperty("name")).equals("Comment")){
								String link = (String)graphAction.getProperty("link");
								result = (link != null) ? link : "";
								break;
							}
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return result;
	}

	public String feedCreationDate(){
		String result = "";
		if (_feedDatas != null){
			String creationDate = (String)_feedDatas.getProperty("created_time");
			result = (creationDate != null) ? creationDate : "";
		}
		return result;
	}

	public String feedCreatedByUserId(){
		String result = "";
		if (_feedDatas != null){
			// from is used only when it is a JSONObject; any other value leaves the id empty.
			Object objectFrom = _feedDatas.getProperty("from");
			if (objectFrom instanceof JSONObject){
				GraphObject graphFrom = GraphObject.Factory.create((JSONObject) objectFrom);
				String userId = (String)graphFrom.getProperty("id");
				result = (userId != null) ? userId : "";
			}
		}
		return result;
	}

	public String feedCreatedByUserName(){
		String result = "";
		if (_feedDatas != null){
			Object objectFrom = _feedDatas.getProperty("from");
			if (objectFrom instanceof JSONObject){
				GraphObject graphFrom = GraphObject.Factory.create((JSONObject) objectFrom);
				String userName = (String)graphFrom.getProperty("name");
				result = (userName != null) ? userName : "";
			}
		}
		return result;
	}

	public String feedUserProfileImage(){
		// Starts from a fixed placeholder image and switches to the creator's large Graph picture
		// only when the creator id is non-empty; for example, id 42 gives 42/picture?type=large on
		// the Graph host.
		String result = "http://b.static.ak.fbcdn.net/rsrc.php/v1/yo/r/UlIqmHJn-SK.gif";
		String userProfileId = feedCreatedByUserId();
		if (userProfileId.length() > 0){
			result = "http://graph.facebook.com/" + userProfileId + "/picture?type=large";
		}
		return result;
	}

	public boolean userLikeFeed(){
		// Returns false for every feed without reading the wrapped data.
		return false;
	}

	/*****************
	 * PUBLIC
	 *****************/

	public static boolean facebookGraphObjectItsFeed(final GraphObject graphObject){
		// An entry counts as a feed only if it has a message, so entries without text are dropped
		// from result pages.
		return (graphObject.getProperty("message") != null);
	}

}
