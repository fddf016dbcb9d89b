package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertTrue;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live channels: the grid of one match's channels; a channel opens the live player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsLayoutTest {

	@Test
	public void channelOpensThePlayer() {
		Device d = Device.boot();
		LiveMatchesLayoutTest.tapMenu(d, "Live");
		d.tap("common_live_matches_cell_container_second", 0);
		String grid = d.screen();
		assertTrue(grid, grid.contains("row 0: live_channel_list_cell_title: Cuatro") && grid.contains("row 1: live_channel_list_cell_title: World feed"));

		d.tap("spt_gridview_channels", 1);
		String player = d.screen();
		assertTrue(player, player.contains("== EmptyScreen") && player.contains("[video, playing]: " + StubServer.baseUrl() + "/media/live/fifa1/index.m3u8?token="));
	}
}
