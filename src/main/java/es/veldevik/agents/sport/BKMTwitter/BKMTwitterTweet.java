package es.veldevik.agents.sport.BKMTwitter;

import java.util.Date;

import twitter4j.Status;

/**
 * Null-tolerant view of a Twitter4J Status.
 */
public class BKMTwitterTweet {
	//region Declarations	
	
	/**
	 * The private tweet
	 */
	private Status _status = null;
	
	//endregion
	
	//region Initializers	
	
	/**
	 * Initializer
	 * 
	 * @param resultStatus 
	 * 			The tweet itself
	 */
	public BKMTwitterTweet(Status resultStatus) {
		_status = resultStatus;
	}
	
	//endregion
	
	//region Getters
	
	/**
	 * The tweet creation date
	 * 
	 * @return The date when this tweet was created
	 */
	public Date creationDate() {
		// A null status gives a null date.
		Date dateCreated = null;
		
		if(_status != null) {
			dateCreated = _status.getCreatedAt();
		}
		
		return dateCreated;
	}
	
	/**
	 * The tweet text
	 * 
	 * @return A string containing the tweet text
	 */
	public String text() {
		// A null status gives "", not null.
		String tweetText = "";
		
		if(_status != null) {
			tweetText = _status.getText();
		}
		
		return tweetText;
	}
	
	/**
	 * The tweet id
	 * 
	 * @return A long number that represents the tweet id
	 */
	public long tweetId() {
		// A null status gives 0.
		long idFromTweet = 0;
		
		if(_status != null) {
			idFromTweet = _status.getId();
		}
		
		return idFromTweet;
	}
	
	/**
	 * The user data from the tweet
	 * 
	 * @return The BKMTwitterUser object which contains user data
	 */
	public BKMTwitterUser tweetUser() {
		// A null status gives null. Otherwise a new wrapper is built on every call.
		BKMTwitterUser retrivedUser = null;
		
		if(_status != null) {
			retrivedUser = new BKMTwitterUser(_status.getUser());
		}
		
		return retrivedUser;
	}
	
	//endregion
}
