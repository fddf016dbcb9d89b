/*
 * Ad tests: the device boots with app.json, and the checks read the request lists that BKMRMView
 * and BKMTapTapAdSystem keep across tests. setUp empties both lists and tearDown restores the
 * data.
 */
package es.veldevik.agents.sport.adsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meltenex.realmedia.BKMRMView;
import com.meltenex.taptap.BKMTapTapAdSystem;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ads: home's interstitial and the layouts' banners, and app.json's yoc blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMAdManagerTest {

	@Before
	public void setUp() {
		BKMRMView.clearRequests();
		BKMTapTapAdSystem.clearRequests();
	}

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	@Test
	public void homeShowsItsInterstitialAndBanner() {
		Device d = Device.boot();
		assertTrue(BKMRMView.getRequests().contains("interstitial ads.example/androidmobile.appsport x02"));
		assertEquals("Ad home (zone 1001)", ((TextView) d.view("taptap_ad_banner")).getText().toString());
		// Closing the interstitial removes its view.
		d.tap("rm_ad_close");
		assertNull(d.view("rm_ad_view"));
	}

	@Test
	public void theBlacklistBlocksThem() {
		// A "yoc" value of "all" blocks both ad systems: neither view appears, no rich-media
		// request is made, and TapTap records only its "blocked home" entry.
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"yoc\": \"\"", "\"yoc\": \"all\""));
		Device d = Device.boot();
		assertNull(d.view("rm_ad_view"));
		assertNull(d.view("taptap_ad_banner"));
		assertTrue(BKMRMView.getRequests().isEmpty());
		assertTrue(BKMTapTapAdSystem.getRequests().contains("blocked home"));
	}
}
