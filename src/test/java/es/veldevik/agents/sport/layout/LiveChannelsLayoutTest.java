package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertTrue;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live channels: the grid of one match's channels; a channel opens the live player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsLayoutTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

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

	/** The channels layout drawn: its title over an empty grid. */
	private static void assertEmptyGrid(Device d) {
		String screen = d.screen();
		assertTrue(screen, screen.contains("spt_title_sub_header: Live") && screen.contains("spt_gridview_channels [list, 0 rows]"));
	}

	@Test
	public void noFeedAMatchWithoutChannelsOrNotInTheFeedShowsAnEmptyGrid() {
		// an app info that names no live feed
		StubServer.putData("app.json", StubServer.readData("app.json").replaceAll("\"liveMultiChannelUrl\": .*\n", ""));
		Device d = Device.boot();
		LiveMatchesLayoutTest.navigate(d, Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS, "{\"matchKey\": \"mod_1002\"}");
		assertEmptyGrid(d);

		// the second match comes without its channel list
		StubServer.clearData();
		String live = StubServer.readData("live/live.json");
		StubServer.putData("live/live.json", live.replaceFirst("(?s)(\"mod_1002\".*?),\\s*\"channels\": \\[.*?\\] \\}", "$1}"));
		d = Device.boot();
		LiveMatchesLayoutTest.tapMenu(d, "Live");
		d.tap("common_live_matches_cell_container_second", 0);
		assertEmptyGrid(d);

		// a match the feed no longer holds
		LiveMatchesLayoutTest.navigate(d, Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS, "{\"matchKey\": \"mod_1099\"}");
		assertEmptyGrid(d);
	}
}
