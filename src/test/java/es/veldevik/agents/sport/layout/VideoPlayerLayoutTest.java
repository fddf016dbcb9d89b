package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import es.veldevik.sport.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The live player: back when there is no stream.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLayoutTest {

	@Test
	public void noStreamGoesBack() {
		Device d = Device.boot();
		LiveMatchesLayoutTest.tapMenu(d, "Live");
		d.tap("common_live_matches_cell_container_second", 0);
		// the tactical camera's signal names no stream
		d.tap("spt_gridview_channels", 2);
		assertEquals("MainMenuScreen", d.top().getClass().getSimpleName());
		assertTrue(d.screen().contains("spt_gridview_channels [list, 3 rows]"));
	}
}
