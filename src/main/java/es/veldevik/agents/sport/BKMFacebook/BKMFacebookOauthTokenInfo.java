package es.veldevik.agents.sport.BKMFacebook;

import com.facebook.Session;

import java.util.Date;

/**
 * Reads token data from the active Session on every call; nothing is cached here.
 */
public class BKMFacebookOauthTokenInfo {

	/*****************
	 * ACCESOR
	 *****************/

	public String accessToken() {
		String result = "";
		
		Session session = Session.getActiveSession();
		if (session != null){
			result = session.getAccessToken();
		}
		
		return result;
	}

	public Date expirationDate() {
		Date result = null;
		
		Session session = Session.getActiveSession();
		if (session != null){
			result = session.getExpirationDate();
		}
		
		return result;
	}
	
	/*****************
	 * PUBLIC
	 *****************/
	
	public boolean tokenHasExpired(){
		// With no active session, or a session with no expiry date (as after a logout), the token
		// counts as expired.
		boolean result = true;
		
		Session session = Session.getActiveSession();
		if (session != null && session.getExpirationDate() != null){
			// The token is valid only when expiry is strictly after now; an expiry equal to now
			// counts as expired.
			result = (expirationDate().compareTo(new Date()) > 0) ? false: true;
		}
		
		return result;
	}

}
