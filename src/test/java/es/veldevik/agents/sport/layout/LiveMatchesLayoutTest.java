package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live matches: the strip from the live JSON, live matches opening the player or the channels,
 * and the link to one match.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchesLayoutTest {

	/** Opens a layout as a menu item does (the rule cases that no menu item holds). */
	static void navigate(Device d, String layoutId, String params) {
		ApplicationManager.getInstance().navigate(layoutId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, params);
		d.settle();
	}

	/** Taps the menu row showing that name. */
	static void tapMenu(Device d, String name) {
		ListView menu = d.view("spt_list_menu");
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView title = (TextView) menu.getChildAt(i).findViewById(R.id.item_title);
			if (title != null && name.contentEquals(title.getText())) {
				d.tap("spt_list_menu", menu.getFirstVisiblePosition() + i);
				return;
			}
		}
		fail("no menu item " + name + "\n" + d.screen());
	}

	@Test
	public void onlyLiveMatchesOpenThePlayerOrTheirChannels() {
		Device d = Device.boot();
		tapMenu(d, "Live");
		String strip = d.screen();
		assertTrue(strip, strip.contains("Atletico Norte vs Real Sur") && strip.contains("Racing Valle"));
		// a small cell gives its title the room it needs, up to the whole cell
		TextView small = (TextView) d.views("common_live_matches_cell_first_text").get(1);
		int room = Math.min(small.getLayout().getHeight(), ((View) small.getParent()).getHeight());
		assertTrue(small.getHeight() + " of " + room, small.getHeight() >= room);

		// the CCCC cell's first match starts in two hours: not live, nothing opens
		d.tap("common_live_matches_cell_container_first", 1);
		assertEquals("MainMenuScreen", d.top().getClass().getSimpleName());

		// one channel: the live player plays its Akamai stream
		d.tap("common_live_matches_cell_container_first", 0);
		String player = d.screen();
		assertTrue(player, player.contains("[video, playing]: " + StubServer.baseUrl() + "/media/live/t5hd/master.m3u8?hdnts=exp="));

		// several channels: their grid
		d.back();
		d.tap("common_live_matches_cell_container_second", 0);
		String channels = d.screen();
		assertTrue(channels, channels.contains("spt_gridview_channels [list, 3 rows]") && channels.contains("World feed"));
	}

	@Test
	public void linkOpensThatMatch() {
		Device d = Device.boot();
		// as a home cell follows its link
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack,
				"bkm://navigation/panel?lid=" + Constants.LAYOUT_PANEL_ID_LIVE_MATCHES + "&datas=mod_1005");
		d.settle();
		String player = d.screen();
		assertTrue(player, player.contains("[video, playing]: " + StubServer.baseUrl() + "/media/live/fifa2/index.m3u8?token=exp="));
		d.back();
		assertTrue(d.screen(), d.screen().contains("Olimpico Llano"));
	}
}
