package es.veldevik.sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltenex.bkmgcmv2.BKMGCMNotification;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Bootstrap;
import com.solravia.bootstrap.Constants;

/**
 * The launcher: shows the splash image, keeps what it was opened with (a notification's link, an
 * SSO link) for the boot, registers itself as the main screen and runs the boot. It stays under
 * the app's screens for the whole session.
 */
public class MainActivity extends Activity {

	/** Link of the notification that opened the app, opened after the boot; null when none. */
	public String mNotificationValues = null;
	/** SSO link that opened the app, handed to the SSO layout after the boot. */
	public String mSSOUrlCallback = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.meltenex.bcubeapp.R.layout.bkm_splash_view);

		Constants.SPT_IS_TABLET = getResources().getBoolean(R.bool.is_tablet);
		Constants.BKM_IS_TABLET = Constants.SPT_IS_TABLET;

		ApplicationManager.getInstance().setMainScreen(this);
		startWith(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		startWith(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ApplicationManager.getInstance().getMainScreen() == this) {
			ApplicationManager.getInstance().setMainScreen(null);
		}
	}

	/**
	 * Keeps the notification link or the SSO link of the intent, then runs the boot.
	 */
	private void startWith(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.getString(BKMGCMNotification.BKMGCM_VALUES_KEY) != null) {
			mNotificationValues = extras.getString(BKMGCMNotification.BKMGCM_VALUES_KEY);
		}
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
			mSSOUrlCallback = intent.getDataString();
		}
		ApplicationManager.getInstance().boot(new Bootstrap(), Constants.BKM_SPLASH_LAYOUT);
	}
}
