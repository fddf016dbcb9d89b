package com.meltenex.bkmgcmv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Drives push registration: it obtains a GCM registration id, cached or new, then passes it to
 * meltenexServerRegistration, reporting each step to the delegate.
 */
public class BKMGCMV2 {

	private BKMGCMDataSource mGCMDataSource = null;
	private BKMGCMDelegate mGCMDelegate = null;
	private Context mContext = null;
	private String mSenderId = null;
	
	private GoogleCloudMessaging mGCM = null; 	/* GCM Messaging manager */
	private String mRegistrationId = ""; 		/* gcm registration_id */

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000; 	/* Play services error identifier */
	
	private static final String PROPERTY_REG_ID = "gcm_registration_id";
	private static final String PROPERTY_APP_VERSION = "gcm_appVersion";
	
	/*Private methods for delegate notification*/
	private void notifyInvalidServicesAPK() {
		if (mGCMDelegate!=null) {
			mGCMDelegate.bkmgcmInvalidPlayServicesAPK();
		}
	}
	
	private void notifyRegistrationIdGoogleOk(String registrationId) {
		if (mGCMDelegate!=null) {
			mGCMDelegate.bkmgcmGoogleRegistrationId(registrationId);
		}
	}
	
	private void notifyRegistrationIdGoogleFailed(String error) {
		if (mGCMDelegate!=null) {
			mGCMDelegate.bkmgcmGoogleRegistrationFailed(error);
		}
	}
	
	private void notifyRegistrationIdMeltenexFailed() {
		if (mGCMDelegate!=null) {
			mGCMDelegate.bkmgcmMeltenexRegistrationFailed();
		}
	}
	
	private void notifyRegistrationIdMeltenexOk(String registrationMessage) {
		if (mGCMDelegate!=null) {
			mGCMDelegate.bkmgcmMeltenexRegistrationMessage(registrationMessage);
		}
	}
	
	/* Private methods */
	
	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        GooglePlayServicesUtil.isUserRecoverableError(resultCode);
	        return false;
	    }
	    return true;
	}
	
	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
	    // versionCode is what invalidates the cached id after an app update.
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // should never happen
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Returns the preferences where the GCM registration is stored.
	 */
	private SharedPreferences getGCMPreferences(Context context) {
	    return mContext.getSharedPreferences(mContext.getClass().getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Gets the current registration_id for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration_id, or empty string if there is no existing registration_id.
	 */
	private String getRegistrationId(Context context) {
		
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    
	    if (registrationId == null || registrationId.length() == 0) {
	        BKMLog.logD("No registrationId register previously");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration_id
	    // since the existing registration_id is not guaranteed to work with
	    // the new app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    int currentVersion = getAppVersion(context);
	    // A missing stored version reads as Integer.MIN_VALUE, which differs from any normal
	    // versionCode, so the cached id is discarded.
	    if (registeredVersion != currentVersion) {
	        BKMLog.logD("App version changes.");
	        return "";
	    }
	    return registrationId;
	}
	
	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration_id in the app's shared preferences.
	 */
	private void gcmRegisterInBackground() {
	    new AsyncTask<Void, Void, String>() {
	    	
	        /** Why registration failed, told to the delegate once, on the main thread. */
	        private String mError = "No RegId received";
	    	
	        @Override
	        protected String doInBackground(Void... params) {
	        	
	        	String msg = null;
	            try {
	            	
	            	// Blocking call, kept off the UI thread. The id is stored before the backend
	            	// step, so a failed backend registration is retried on the next start without
	            	// registering with GCM again.
	            	String registrationId = mGCM.register(mSenderId);
	            	
                    // Persist the registration ID - no need to register again.
                    gcmStoreRegistrationId(registrationId);
                    msg = registrationId;
                
                } catch (Exception ex) {
                	
                    msg = null;
                    // Kept for onPostExecute, which notifies the failure on the main thread.
                    mError = ex.getMessage();
                    
                    ex.printStackTrace();
                }
	            
	            return msg;
	        }
	        
	        @Override
	        protected void onPostExecute(String result) {
	        	
	        	if (result == null) {
	        		notifyRegistrationIdGoogleFailed(mError);
	        	} else {
	        		
	        		meltenexServerRegistration(result);
	        	}
			}
	        
	    }.execute();
	}
	
	/**
	 * Stores the registration_id and app versionCode in the
	 * application's {@code SharedPreferences}.
	 *
	 * @param regId
	 *            registration_id
	 */
	private void gcmStoreRegistrationId(String regId) {
	    
		final Context context = mContext.getApplicationContext();
	    final SharedPreferences prefs = getGCMPreferences(context);
	    int appVersion = getAppVersion(context);
	    
	    BKMLog.logD("Saving regId on app version " + appVersion);
	    
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    // commit writes synchronously. This method is only called from doInBackground.
	    editor.commit();
	}
	
	/*Meltenex Server stuff*/
	
	public void meltenexServerRegistration(String registrationId) {
		
		// An empty id returns without notifying the delegate.
		if (registrationId==null || registrationId.length()==0) {
			return;
		}
		
		//RegistrationId OK
		notifyRegistrationIdGoogleOk(registrationId);
		
		// The delegate hears of Google success before the backend call, also when the id came from
		// the cache.
		new AsyncTask<String, Void, String>() {

			@Override
		    protected String doInBackground(String... params) {
				
				if (params.length==0) return null;
				
				String registrationId = params[0];
				
				BKMGCMV2MeltenexServices meltenexServices = new BKMGCMV2MeltenexServices(mContext.getApplicationContext());
				// A null result from the backend service is reported as a registration failure.
				return meltenexServices.meltenexRegisterId(registrationId, mGCMDataSource);
		        
		    }
		    @Override
		    protected void onPostExecute(String result) {
		    	
		    	if (result==null) {
		    		notifyRegistrationIdMeltenexFailed();
		    	} else {
		    		notifyRegistrationIdMeltenexOk(result);
		    	}
		    	
		    }
		}.execute(registrationId);
		
	}
	
	/*Public methods*/
	public void bkmSetGCMDataSource(BKMGCMDataSource gcmDataSource) {
		this.mGCMDataSource = gcmDataSource;
	}
	
	public void bkmSetGCMDelegate(BKMGCMDelegate gcmDelegate) {
		this.mGCMDelegate = gcmDelegate;
	}
	
	public void bkmEnableLogs(boolean enable) {
		// Static flag, so it switches logging for every BKMLog user, not just this instance.
		BKMLog.printLogs = enable;
	}
	
	public boolean bkmCheckPlayServices() {
		return checkPlayServices();
	}
	
	public void bkmStartRegistration() {
		
		// The data source is checked first because the context and sender id both come from it.
		if (mGCMDataSource==null) {
			BKMLog.logE("No GCM data source defined");
			return;
		}
		
		// Context reference
		mContext = mGCMDataSource.getGCMContext();
		
		//Get sender id from datasource
		mSenderId = mGCMDataSource.getGCMSenderId();
		
		if (mContext==null) {
			BKMLog.logE("No GCM Activity returned from datasource. Check your datasource params");
			return;
		}
		
		//Register on continue
		if (checkPlayServices()) {
			
			mGCM = GoogleCloudMessaging.getInstance(mContext);
			// An empty result means no stored id or a changed app version. Both lead to a fresh
			// GCM registration.
			mRegistrationId = getRegistrationId(mContext.getApplicationContext());
			
			//No registrationId stored previously --> register
	        if (mRegistrationId==null || mRegistrationId.length()==0) {
	        	
	        	//register
	        	gcmRegisterInBackground();
	        	
	        //A registrationId was stored previously
	        } else {
	        	
	        	meltenexServerRegistration(mRegistrationId);
	        	
	        }
			
		} else {
			notifyInvalidServicesAPK();
		}
		
	}
	
}
