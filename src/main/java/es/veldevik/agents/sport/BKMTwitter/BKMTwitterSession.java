package es.veldevik.agents.sport.BKMTwitter;

/**
 * Holds a signed-in account's id, tokens and screen name exactly as given. There are no setters,
 * so the values are fixed at construction.
 */
public class BKMTwitterSession {
	//region Declarations	
		
	/**
	 * The user id from the twitter account
	 */
	private String _userId = null;
	
	/**
	 * The access token from the twitter account
	 */
	private String _accessToken = null;
	
	/**
	 * The secret token from the twitter account
	 */
	private String _secretToken = null;
	
	/**
	 * The screen name from the twitter account
	 */
	private String _screenName = null;
	
	//endregion
	
	//region Init
		
	public BKMTwitterSession(String userId, String accessToken, String secretToken, String screenName) {
		_userId = userId;
		_accessToken = accessToken;
		_secretToken = secretToken;
		_screenName = screenName;
	}
	
	//endregion
	
	//region Getters
	
	public String getUserId() {
		return _userId;
	}
	
	public String getAccessToken() {
		return _accessToken;
	}
	
	public String getSecretToken() {
		return _secretToken;
	}
	
	public String getScreenName() {
		return _screenName;
	}
	
	//endregion
}
