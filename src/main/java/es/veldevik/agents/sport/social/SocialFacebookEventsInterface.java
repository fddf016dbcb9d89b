/*
 * Declares one hook that forwards a Facebook login's activity result.
 */
package es.veldevik.agents.sport.social;

import android.content.Intent;

public interface SocialFacebookEventsInterface {
	
	public abstract void facebookLoginResult(int requestCode, int resultCode, Intent data);
}
