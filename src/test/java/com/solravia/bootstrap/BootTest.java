/*
 * Start-up tests. Device.boot reads app.json from StubServer, which each test edits with exact
 * string replacements before booting, and tearDown restores the data. A normal start ends on
 * MainMenuScreen with HomeLayout in its main container. A mandatory version above the app's ends
 * on VersionBlockScreen, whose button opens the store address from app.json. Missing, unreadable
 * or unmatched app info leaves the app on its SplashScreen.
 */
package com.solravia.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.meltenex.bcubecore.uimanagers.BKMScreen;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.layout.HomeLayout;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.screen.SplashScreen;
import es.veldevik.agents.sport.screen.VersionBlockScreen;
import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.StubServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	@After
	public void tearDown() {
		// The edits stay in StubServer across tests, so each test must leave it as read from its
		// files.
		StubServer.clearData();
	}

	@Test
	public void bootDownloadsTheAppInfoAndOpensItsFirstMenuItem() {
		Device device = Device.boot();

		assertTrue(device.top() instanceof MainMenuScreen);
		assertTrue(((BKMScreen) device.top()).getSupportFragmentManager().findFragmentById(R.id.bkm_screen_container_view_main_container) instanceof HomeLayout);

		// the force-download key downloads the app info again
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"sectionId\": \"100\"", "\"sectionId\": \"101\""));
		HashMap<String, String> force = new HashMap<String, String>();
		force.put(DataManager.CONTENT_PARAM_FORCE_DOWNLOAD, "1");
		assertEquals("101", ((AppInfo) ApplicationManager.getInstance().getDataManager().get(Constants.METHOD_APPINFO_FROM_SERVER, force)).mSectionId);
	}

	@Test
	public void aMandatoryVersionAboveTheAppsBlocksItAndOpensTheStore() {
		// Each replace must match the text of app.json exactly, spacing included; a mismatch
		// changes nothing and the block checks then fail.
		StubServer.putData("app.json", StubServer.readData("app.json")
				.replace("\"mandatoryversion_mobile_play\": \"0\"", "\"mandatoryversion_mobile_play\": \"999\"")
				.replace("\"mandatorymsg_mobile_play\": \"\"", "\"mandatorymsg_mobile_play\": \"Update the app\"")
				.replace("\"mandatoryurl_mobile_play\": \"\"", "\"mandatoryurl_mobile_play\": \"http://store.example/sport\""));
		Device device = Device.boot();

		assertTrue(device.top() instanceof VersionBlockScreen);
		assertTrue(device.screen().contains("Update the app"));
		// button1 is the alert's positive button; tapping it records a view intent for the store
		// address.
		device.tap("button1");
		Intent store = device.external().get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://store.example/sport", store.getDataString());
	}

	@Test
	public void theBlockOpenedWithoutItsParamsStillShowsItsAlert() {
		Device device = Device.boot();
		// With null params and a reset stack, the block must still build its alert from defaults.
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_VERSION_BLOCK, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, null);
		device.settle();
		assertTrue(device.top() instanceof VersionBlockScreen);
		// The screen dump is the failure message, so a missing title shows what was on screen
		// instead.
		assertTrue(device.screen(), device.screen().contains("alertTitle: Notice"));
		// with no store address its button opens nothing
		device.tap("button1");
		assertTrue(device.external().isEmpty());
	}

	@Test
	public void aMandatoryVersionThatIsNoNumberBlocksNothing() {
		StubServer.putData("app.json", StubServer.readData("app.json")
				.replace("\"mandatoryversion_mobile_play\": \"0\"", "\"mandatoryversion_mobile_play\": \"2.1\""));
		assertTrue(Device.boot().top() instanceof MainMenuScreen);
	}

	@Test
	public void withoutAnAppInfoTheAppStaysOnItsSplash() {
		StubServer.putData("apps.json", "{\"sportapp\": \"another secret\"}");
		assertTrue(Device.boot().top() instanceof SplashScreen);

		// clearData runs first so that the apps.json edit doesn't carry into the next two cases.
		StubServer.clearData();
		// A null app.json, and then a truncated one, each keep the app on the splash.
		StubServer.putData("app.json", null);
		assertTrue(Device.boot().top() instanceof SplashScreen);

		StubServer.putData("app.json", "{\"mobileNavigationDatas\": [");
		assertTrue(Device.boot().top() instanceof SplashScreen);
	}
}
