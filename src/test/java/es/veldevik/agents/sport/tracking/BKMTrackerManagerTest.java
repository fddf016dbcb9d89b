/*
 * Checks that booting the app records a comScore start and an ADMS start event, and that tapping
 * the Competitions row of the menu list sends an ADMS hit with that name.
 */
package es.veldevik.agents.sport.tracking;

import static org.junit.Assert.assertTrue;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.analytics.Census;

import es.veldevik.agents.sport.screen.MainMenuScreenTest;
import es.veldevik.sport.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tracking: the boot's start and a menu navigation reach the analytics through the trackers.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMTrackerManagerTest {

	@Test
	public void theStartAndTheMenuNavigationAreTracked() {
		// Both trackers keep their records across tests, so they are emptied first; otherwise
		// get(0) below could be an earlier test's hit.
		ADMS_Measurement.clearHits();
		Census.clearStarts();
		Device d = Device.boot();
		assertTrue(Census.getStarts().contains("MEDIASET*SPORT YOUR_COMSCORE_CLIENT_ID"));
		assertTrue(ADMS_Measurement.getHits().get(0).startsWith("events=Start"));

		d.tap("spt_list_menu", MainMenuScreenTest.names(d).indexOf("Competitions"));
		// The whole hit list is matched as text, so any hit can satisfy it, not only the last one.
		assertTrue(ADMS_Measurement.getHits().toString().contains("8=track_301, 9=Competitions}"));
	}
}
