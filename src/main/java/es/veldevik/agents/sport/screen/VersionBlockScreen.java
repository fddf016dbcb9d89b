/*
 * A screen that only reports the version block panel id; everything else comes from SPTScreen.
 */
package es.veldevik.agents.sport.screen;

import com.solravia.bootstrap.Constants;

public class VersionBlockScreen extends SPTScreen {

	public VersionBlockScreen() {
		super();
	}

	@Override
	public String getScreenId() {
		return Constants.SCREEN_PANEL_ID_VERSION_BLOCK;
	}
}
