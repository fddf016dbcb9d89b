/*
 * A screen that only reports the splash panel id; everything else comes from SPTScreen.
 */
package es.veldevik.agents.sport.screen;

import com.solravia.bootstrap.Constants;

public class SplashScreen extends SPTScreen {

	public SplashScreen() {
		super();
	}

	@Override
	public String getScreenId() {
		return Constants.SCREEN_PANEL_ID_SPLASH;
	}
}
