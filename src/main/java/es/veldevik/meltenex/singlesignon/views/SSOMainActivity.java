/*
 * Activity that hosts the sign-on screens. On creation it reads a start layout id and an optional
 * data string from its intent and asks SSOLayoutManager to navigate there, with fragments placed
 * at getFragmentMountPoint. Back presses go to SSOLayoutManager first. On tablets a configuration
 * change is posted as a "bkm_did_rotate" notification, which SSOLayoutFragment observes to redraw;
 * mobile is held in portrait instead. Activity results pass an image path, or null, on to
 * SSONotificationCenter.
 */
package es.veldevik.meltenex.singlesignon.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSONotificationCenter;
import es.veldevik.meltenex.singlesignon.utils.BKMLog;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;

import java.util.HashMap;

public class SSOMainActivity extends FragmentActivity {
	/**
	 * Intent extra keys; onCreate reads the layout id and the data string under the first two.
	 */
	public static final String SSO_MAIN_ACTIVITY_LAYOUT_KEY = "layoutkey";
	public static final String SSO_MAIN_ACTIVITY_DATAS_KEY = "layoutDatas";
	public static final String SSO_MAIN_ACTIVITY_URL_DATAS_KEY = "layoutUrlDatas";
	public static final String SSO_MAIN_ACTIVITY_URL_TYPE_KEY = "layoutUrlType";
	public static final String SSO_MAIN_ACTIVITY_URL_TYPE_FACEBOOK = "layoutUrlFacebook";
	public static final String SSO_MAIN_ACTIVITY_URL_TYPE_RECOVERPASS = "layoutUrlRecover";
	public static final String SSO_MAIN_ACTIVITY_URL_TYPE_ACTIVATE = "layoutUrlActivate";
	public static final String SSO_MAIN_ACTIVITY_DATAS_SEPARATOR = "X-X-X";
	
	protected void ssoOnRotationChange(Configuration newConfig) {
		int toOrientation = newConfig.orientation;
		// The previous orientation is not tracked but taken as the opposite of the new one, so any
		// non-portrait target is reported as coming from portrait.
		int fromOrientation = Configuration.ORIENTATION_PORTRAIT;
		if(toOrientation == Configuration.ORIENTATION_PORTRAIT) {
			 fromOrientation = Configuration.ORIENTATION_LANDSCAPE;
		}
		
		if(SSOConfiguration.getInstance().getDisplayType() == SSOConfiguration.SSODisplayType.SSODisplayTablet) {
			String name = "bkm_did_rotate";
			HashMap<String, Object> userInfo = new HashMap<String, Object>();
			// SSOLayoutFragment reads these keys and casts their values to Integer, so names and
			// types must stay in step.
			userInfo.put("bkm_rotate_from", fromOrientation);
			userInfo.put("bkm_rotate_to", toOrientation);
			
			BKMNotificationCenter.getInstance().postNotification(name, this, userInfo) ;
		}
		else {
			 // On mobile no rotation is broadcast; the activity is forced back to portrait
			 // instead.
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	public int getFragmentMountPoint() {
		return R.id.sso_main_fragment_mountpoint;
	}
	
	public void showLoading (){
		SSOLayoutManager.getInstance().showLoading(this);
	}
	
	public void hideLoading (){
		SSOLayoutManager.getInstance().hideLoading(this);
	}
	
	@SuppressLint("InlinedApi")
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);  
	    ssoOnRotationChange(newConfig);
	  }
	
	@Override
	public void onBackPressed() {
		// Only when SSOLayoutManager reports it did not handle the press does the default
		// behaviour run.
		boolean applicationManageGoBack = SSOLayoutManager.getInstance().goBackHardware(this);
		if(applicationManageGoBack==false) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sso_main_activity);
		String mStartLayoutId = getIntent().getStringExtra(SSO_MAIN_ACTIVITY_LAYOUT_KEY);
		
		String mStartDatas = getIntent().getStringExtra(SSO_MAIN_ACTIVITY_DATAS_KEY);
		
		
		BKMLog.logD("Display Facebook login layout with datas: "+ mStartDatas);
		HashMap<String, Object> datas = null;
		// The raw string is wrapped in a map under the same key; without it the start layout gets
		// null datas.
		if(mStartDatas!=null) {
			datas = new HashMap<String, Object>();
			datas.put(SSO_MAIN_ACTIVITY_DATAS_KEY, mStartDatas);
		}
		
		SSOLayoutManager.getInstance().navigate(this, mStartLayoutId, datas, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {        
		 // The request code is ignored. Any non-OK result, including a cancel, still notifies with
		 // null so the waiting side is always answered.
		 if(resultCode==RESULT_OK){
			 String url = (String)intent.getExtras().get("image-path");
			 //Notificamos al centro de notificaciones para notificar el imageUrl obtenido
			 SSONotificationCenter.getInstance().notifyImageUrl(url);
	         
	     } else {
	         SSONotificationCenter.getInstance().notifyImageUrl(null);
	     }
	}
	
}
