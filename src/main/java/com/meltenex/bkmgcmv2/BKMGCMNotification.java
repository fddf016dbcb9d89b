/*
 * Holds the id, actions and values read back from a notification tap; the static keys name the
 * intent extras BKMGCMIntentService writes when it builds the notification's intent.
 */
package com.meltenex.bkmgcmv2;

public class BKMGCMNotification {

	public static String BKMGCM_ACTIONS_KEY = "actions";
	public static String BKMGCM_VALUES_KEY = "values";
	public static String BKMGCM_NOTIFICATION_ID_KEY = "notid";
	
	//Received params
	private String mNotId = null;
	private String mActions = null;
	private String mValues = null;
	
	public String getNotificationId() {
		return mNotId;
	}
	public String getActions() {
		return mActions;
	}
	public String getValues() {
		return mValues;
	}
	public void setNotificationId(String mNotId) {
		this.mNotId = mNotId;
	}
	public void setActions(String mActions) {
		this.mActions = mActions;
	}
	public void setValues(String mValues) {
		this.mValues = mValues;
	}
	
}
