/*
 * A screen that inflates the SSO layout and reports the SSO panel id, inheriting ad and back
 * handling from SPTScreen.
 */
package es.veldevik.agents.sport.screen;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.R;

public class SSOScreen extends SPTScreen {

	public SSOScreen() {
		super();
	}

	@Override
	public int getResourceId() {
		return R.layout.common_sso_screen;
	}

	@Override
	public String getScreenId() {
		return Constants.SCREEN_PANEL_ID_SSO;
	}
}
