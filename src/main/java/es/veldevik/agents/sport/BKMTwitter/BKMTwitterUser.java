package es.veldevik.agents.sport.BKMTwitter;

import twitter4j.User;

/**
 * Null-tolerant view of a Twitter4J User. Each getter returns 0 or "" when no user is wrapped.
 */
public class BKMTwitterUser {
	//region Declarations	
	
	/**
	 * The user contained into the wrapper
	 */
	private User _user = null;
	
	//endregion
	
	//region Wrapper
	
	/**
	 * The user id
	 * 
	 * @return The long which represents the user id
	 */
	public long userId() {
		long retrievedUserId = 0;
		
		if(_user != null) {
			retrievedUserId = _user.getId();
		}
		
		return retrievedUserId;
	}

	/**
	 * The user language
	 * 
	 * @return The user language
	 */
	public String userLanguage() {
		String retrievedUserLanguage = "";
		
		if(_user != null) {
			retrievedUserLanguage = _user.getLang();
		}
		
		return retrievedUserLanguage;
	}
	
	/**
	 * The user location
	 * 
	 * @return The user location
	 */
	public String userLocation() {
		String retrievedUserLocation = "";
		
		if(_user != null) {
			retrievedUserLocation = _user.getLocation();
		}
		
		return retrievedUserLocation;
	}
	
	/**
	 * The user name
	 * 
	 * @return The user name
	 */
	public String userName() {
		String retrievedUserName = "";
		
		if(_user != null) {
			retrievedUserName = _user.getName();
		}
		
		return retrievedUserName;
	}
	
	/**
	 * The user profile image url
	 * 
	 * @return The user profile image url
	 */
	public String userProfileImageUrl() {
		String retrievedUserProfileImageUrl = "";
		
		if(_user != null) {
			// Takes the "bigger" size variant of the profile image URL.
			retrievedUserProfileImageUrl = _user.getBiggerProfileImageURL();
		}
		
		return retrievedUserProfileImageUrl;
	}
	
	/**
	 * The user screen name
	 * 
	 * @return The user screen name
	 */
	public String userScreenName() {
		String retrievedUserScreenName = "";
		
		if(_user != null) {
			retrievedUserScreenName = _user.getScreenName();
		}
		
		return retrievedUserScreenName;
	}
	
	//endregion

	//region Initializer

	/**
	 * Init method
	 * 
	 * @param user
	 *            The user to contain into the wrapper
	 */
	public BKMTwitterUser(User user) {
		_user = user;
	}
	
	//endregion

}
