/*
 * Detail tests built on ContentListLayoutTest's helpers: openList shows the content grid, whose
 * items 0, 1 and 4 open a news, a video and an audio detail. fragment reads the shown layout, and
 * swipe moves to the next detail. The qualifier sw720dp-land selects the tablet layouts, which add
 * a related-media list and a feed panel that buttons open and close. Device.link follows a link
 * inside the detail's web content as if it were tapped, and StubServer's edited data is restored
 * after each test.
 */
package es.veldevik.agents.sport.layout;

import static es.veldevik.agents.sport.layout.ContentListLayoutTest.fragment;
import static es.veldevik.agents.sport.layout.ContentListLayoutTest.openList;
import static es.veldevik.agents.sport.layout.ContentListLayoutTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * News, video and audio details opened from the content list, on a phone and on a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	@Test
	public void newsDetailSharesPlaysItsMediaSwipesAndShowsThePromo() {
		Device device = openList();
		device.tap("spt_content_gridview", 0);
		assertTrue(fragment(device) instanceof ContentDetailNWSMobileLayout);
		String screen = device.screen();
		assertTrue(screen.contains("spt_title_sub_header: News"));
		assertTrue(screen.contains("News 24: Villarreal beat Betis"));

		device.tap("spt_share_button");
		Intent share = device.external().get(0);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text is the title, a space, and the base URL followed by /s/ and the content
		// id.
		assertEquals("News 24: Villarreal beat Betis " + StubServer.baseUrl() + "/s/ABCNWS20140112_0002", share.getStringExtra(Intent.EXTRA_TEXT));

		// The audio link plays this news item's own stream, whose address ends in its id, in the
		// podcast view.
		device.link("wvContent", "bkm://audioplayer");
		assertTrue(device.screen().contains("spt_content_podcastvideoview [video, playing]: " + StubServer.baseUrl() + "/stream/ABCNWS20140112_0002/"));
		device.tap("spt_content_podcastclose");
		assertNull(device.view("spt_content_podcastvideoview"));

		// A video link opens the player on an EmptyScreen, and back returns to this news item.
		device.link("wvContent", "bkm://videoplayer?contentId=ABCVID20140113_0001");
		assertTrue(device.top() instanceof EmptyScreen);
		assertTrue(fragment(device) instanceof VideoPlayerContentLayout);
		device.back();
		assertTrue(fragment(device) instanceof ContentDetailNWSMobileLayout);

		// Each forward swipe moves one news item down the list.
		swipe(device, true);
		assertTrue(device.screen().contains("News 23: Osasuna beat Sevilla"));
		swipe(device, true);
		assertTrue(device.screen().contains("News 22: "));
		// every third swipe: the Football item's promo
		swipe(device, true);
		assertNotNull(device.view("contentdetail_promo_image"));
		// The promo's next button takes the promo away and moves on to the following news item.
		device.tap("contentdetail_promo_next");
		assertNull(device.view("contentdetail_promo_image"));
		assertTrue(device.screen().contains("News 21: "));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletNewsDetailHasItsRelatedMediaAndTheFeedPanel() {
		Device device = openList();
		device.tap("spt_content_gridview", 0);
		assertTrue(fragment(device) instanceof ContentDetailNWSTabletLayout);
		assertTrue(device.screen().contains("News 24: Villarreal beat Betis"));

		// The first related item opens the video player.
		device.tap("vlistview", 0);
		assertTrue(fragment(device) instanceof VideoPlayerContentLayout);
		device.back();

		// The feed panel starts closed.
		assertNull(device.view("box_close_panel_feed"));
		device.tap("btn_open_panel_feed");
		String screen = device.screen();
		assertTrue(screen.contains("feedTitle: Latest football"));
		assertTrue(screen.contains("row 1: item_date: 11 · 01 · 2014 | item_title: News 23: Osasuna beat Sevilla"));
		// the last row asked for again before its next page arrives: that page comes once
		ListView feed = device.view("list");
		// Item 19 is the last of a first page of 20. Asked for twice before settling, it must
		// bring the next page only once, so the count is 20 plus that page's 4 and no more.
		feed.getAdapter().getItem(19);
		feed.getAdapter().getItem(19);
		device.settle();
		assertEquals(24, feed.getAdapter().getCount());
		// A feed row opens its news item in the same tablet detail.
		device.tap("list", 1);
		assertTrue(fragment(device) instanceof ContentDetailNWSTabletLayout);
		assertTrue(device.screen().contains("[web]: html: News 23: Osasuna beat Sevilla"));

		device.tap("btn_open_panel_feed");
		assertNotNull(device.view("box_close_panel_feed"));
		device.tap("btn_close_panel_feed");
		assertNull(device.view("box_close_panel_feed"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletDetailsOpenTheirFeedWithoutTheAppInfosDefaultQuery() {
		// Removes the whole line holding that key, with its comma and newline; ".*" stops at the
		// line's end, so no other line is removed.
		StubServer.putData("app.json", StubServer.readData("app.json").replaceAll("\"mdsMicrositeWebserviceAdditionalDatas\": \".*\",\n", ""));
		Device device = openList();
		device.tap("spt_content_gridview", 0);
		device.tap("btn_open_panel_feed");
		assertTrue(device.screen().contains("row 1: item_date: 11 · 01 · 2014 | item_title: News 23: Osasuna beat Sevilla"));
		device.back();
		// Back to the grid, then the video item, whose feed lists videos.
		device.tap("spt_content_gridview", 1);
		device.tap("btn_open_panel_feed");
		assertTrue(device.screen().contains("item_title: Video: press conference (not yet online)"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void aRelatedItemTheServiceLacksShowsAnEmptyRowThatScrollsAndTapsSafely() {
		String news = "content/items/ABCNWS20140112_0002.json";
		// The related list starts with an id the service doesn't have, followed by 24 ids it does
		// have.
		StringBuilder related = new StringBuilder("\"related\": [\"ABCNWS20149999_0001\"");
		for (int day = 1; day <= 24; day++) {
			// Trace: two ids per day, so day 1 gives 0101_0001, day 2 gives 0101_0002, day 3 gives
			// 0102_0001, and so on up to 0112_0002.
			related.append(String.format(", \"ABCNWS201401%02d_000%d\"", (day + 1) / 2, 2 - day % 2));
		}
		// The new ids go in front of the item's own related ids.
		StubServer.putData(news, StubServer.readData(news).replace("\"related\": [", related + ", "));
		Device device = openList();
		device.tap("spt_content_gridview", 0);
		// Tapping the empty first row leaves the tablet news detail in place.
		device.tap("vlistview", 0);
		assertTrue(fragment(device) instanceof ContentDetailNWSTabletLayout);
		// a finger's scroll down and back: the empty first row leaves and its view is shown again
		ListView list = device.view("vlistview");
		// Two rows' height plus one pixel scrolls past the first two rows; the height is taken
		// from row 1 because row 0 has none.
		int rows = 2 * list.getChildAt(1).getHeight() + 1;
		list.scrollListBy(rows);
		assertTrue(list.getFirstVisiblePosition() > 1);
		list.scrollListBy(-rows);
		// back at the top (the empty row has no height)
		assertTrue(list.getFirstVisiblePosition() <= 1);
	}

	@Test
	public void videoAndAudioDetailsPlayTheirMedia() {
		Device device = openList();
		device.tap("spt_content_gridview", 1);
		assertTrue(fragment(device) instanceof ContentDetailVIDMobileLayout);
		assertTrue(device.screen().contains("spt_title_sub_header: Video"));
		assertTrue(device.screen().contains("Video: all the goals of the day"));
		device.link("wvContent", "bkm://videoplayer?contentId=ABCVID20140113_0001");
		assertTrue(fragment(device) instanceof VideoPlayerContentLayout);
		device.back();
		// Back twice: from the player to the video detail, then to the grid.
		device.back();

		// Item 4 is audio, shown in the same mobile video layout under an Audio subheader.
		device.tap("spt_content_gridview", 4);
		assertTrue(fragment(device) instanceof ContentDetailVIDMobileLayout);
		assertTrue(device.screen().contains("spt_title_sub_header: Audio"));
		device.link("wvContent", "bkm://audioplayer");
		assertTrue(device.screen().contains("spt_content_podcastvideoview [video, playing]: " + StubServer.baseUrl() + "/stream/ABCAUD20140113_0001/"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void tabletVideoDetailHasTheFeedOfVideos() {
		Device device = openList();
		device.tap("spt_content_gridview", 1);
		assertTrue(fragment(device) instanceof ContentDetailVIDTabletLayout);
		device.tap("btn_open_panel_feed");
		assertTrue(device.screen().contains("item_title: Video: press conference (not yet online)"));
		// Tapping a feed row closes the panel.
		device.tap("list", 0);
		assertNull(device.view("box_close_panel_feed"));
	}
}
