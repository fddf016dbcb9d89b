/*
 * Wraps a Facebook GraphUser and exposes its fields as strings. Each accessor returns an empty
 * string when no user was given, and otherwise whatever GraphUser reports, which may be null.
 */
package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.model.GraphUser;

public class BKMFacebookUser {

	/*****************
	 * PRIVATE
	 *****************/

	private GraphUser _userDatas = null;

	/*****************
	 * CONSTRUCTOR
	 *****************/

	public BKMFacebookUser(final GraphUser userDatas) {
		super();
		_userDatas = userDatas;
	}

	/*****************
	 * ACCESOR
	 *****************/

	public String userId(){
		String result = "";
		if (_userDatas != null){
			result = _userDatas.getId();
		}
		return result;
	}

	public String userName(){
		String result = "";
		if (_userDatas != null){
			result = _userDatas.getName();
		}
		return result;
	}

	public String userNickName(){
		String result = "";
		if (_userDatas != null){
			result = _userDatas.getUsername();
		}
		return result;
	}

	public String userEmail(){
		String result = "";
		if (_userDatas != null){
			// email is read as a raw property, so it is present only when the Graph response
			// included that field.
			result = (String)_userDatas.getProperty("email");
		}
		return result;
	}

	public String userProfileUrl(){
		String result = "";
		if (_userDatas != null){
			result = _userDatas.getLink();
		}
		return result;
	}

	public String userProfilePictureUrl(){
		// Uses a fixed placeholder image unless the user id is non-empty.
		String result = "http://b.static.ak.fbcdn.net/rsrc.php/v1/yo/r/UlIqmHJn-SK.gif";
		String userProfileId = userId();
		if (userProfileId.length() > 0){
			result = "http://graph.facebook.com/" + userProfileId + "/picture?type=large";
		}
		return result;
	}

}
