/*
 * Receives the outcome of each push registration step: Google id or error, server registration
 * message or failure, user registration, and an invalid Play Services APK.
 */
package com.meltenex.bkmgcmv2;

public interface BKMGCMDelegate {

	void bkmgcmGoogleRegistrationId(String registrationId);
	
	void bkmgcmGoogleRegistrationFailed(String error);
	
	void bkmgcmMeltenexRegistrationMessage(String registrationMessage);
	
	void bkmgcmMeltenexRegistrationFailed();
	
	void bkmgcmInvalidPlayServicesAPK();
	
	void bkmgcmMeltenexRegistrationUserMessage(String registrationUserMessage);
	
	void bkmgcmMeltenexRegistrationUserFailed();
	
}
