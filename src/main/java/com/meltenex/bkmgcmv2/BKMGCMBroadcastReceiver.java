package com.meltenex.bkmgcmv2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards every received intent to BKMGCMIntentService, holding a wake lock until the service
 * calls completeWakefulIntent.
 */
public class BKMGCMBroadcastReceiver extends WakefulBroadcastReceiver {

	 @Override
	 public void onReceive(Context context, Intent intent) {
	     
		 // Explicitly specify that BKMGCMIntentService will handle the intent.
	     ComponentName comp = new ComponentName(context.getPackageName(),
	             BKMGCMIntentService.class.getName());
	     
	     // Start the service, keeping the device awake while it is launching.
	     startWakefulService(context, (intent.setComponent(comp)));
	     setResultCode(Activity.RESULT_OK);
	 }
	
}
