/*
 * Supplies the context, sender id, server URL and credentials that push registration needs.
 */
package com.meltenex.bkmgcmv2;

import android.content.Context;

public interface BKMGCMDataSource {

	String getBaseUrl();
	
	Context getGCMContext();
	
	String getAppKey();
	
	String getSecretKey();
	
	String getUDID();
	
	String getGCMSenderId();
	
}
