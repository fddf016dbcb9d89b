/*
 * Turns incoming push messages into system notifications. Each intent handed over by
 * BKMGCMBroadcastReceiver is processed on the IntentService worker thread. Only regular GCM
 * messages with non-empty extras reach sendNotification; send errors and deleted-message notices
 * are dropped. The notification opens MainActivity with the message's acts and datas values as
 * extras, and the wake lock taken by the receiver is released when handling ends.
 */
package com.meltenex.bkmgcmv2;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import es.veldevik.sport.MainActivity;
import es.veldevik.sport.R;

public class BKMGCMIntentService extends IntentService {

	//Id for android notifications
	public static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	
	public final String BKM_GCM_PREFERENCES_ID = "BKM_GCM_PREFS_ID";
	
	public BKMGCMIntentService() {
		super("BKMGCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
        
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	
                // Send errors are ignored
            	
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	
                // Deleted messages are ignored
                
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

            	sendNotification(extras, intent);
            	
            }

        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        BKMGCMBroadcastReceiver.completeWakefulIntent(intent);
		
	}
	
	/**
     * Create a notification and display it.
     */
    private void sendNotification(Bundle extras, Intent data) {
    	
    	// Pushes without a message string produce no notification.
    	if (extras==null || extras.getString("message")==null) {
    		return;
    	}
    	
        mNotificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        CharSequence contentTitle = "Mediaset Sport";
        CharSequence contentText;
        
        contentText = extras.getString("message");
        
        CharSequence gcmAction = extras.getString("acts");
        CharSequence values = extras.getString("datas");
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(Intent.ACTION_ATTACH_DATA);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(BKMGCMNotification.BKMGCM_ACTIONS_KEY, gcmAction);
        intent.putExtra(BKMGCMNotification.BKMGCM_VALUES_KEY, values);
        // The id is put before the increment below, so the extra equals the id passed to notify:
        // the first message uses 1 and leaves the counter at 2. Because the counter is static,
        // each later message in the same process gets a new id, and its notification is added
        // rather than replacing the last.
        intent.putExtra(BKMGCMNotification.BKMGCM_NOTIFICATION_ID_KEY, NOTIFICATION_ID);
        // Request code 0 and the same action and target make each call match the previous
        // PendingIntent, since extras are ignored in that match; FLAG_CANCEL_CURRENT cancels it
        // and creates one with this message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_launcher)
        .setContentTitle(contentTitle)
        .setContentText(contentText)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

        mBuilder.setContentIntent(contentIntent);
        
        // Launch notification
        mNotificationManager.notify(NOTIFICATION_ID++, mBuilder.build());
        
    }
	
}
