/*
 * Gallery tests. openList and fragment come from ContentListLayoutTest, and grid item 2 opens the
 * gallery on an EmptyScreen. pager finds the ViewPager as the first child of photo_view_pager, and
 * tapPhoto clicks the page being shown. The header, footer and share text are read from the screen
 * dump and the recorded intents. A tablet configuration opens the same full-screen gallery.
 */
package es.veldevik.agents.sport.layout;

import static es.veldevik.agents.sport.layout.ContentListLayoutTest.fragment;
import static es.veldevik.agents.sport.layout.ContentListLayoutTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The photo gallery: full screen, photos one by one with "n/total", bars shown or hidden by a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailPGLCommonLayoutTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	static ViewPager pager(Device device) {
		return (ViewPager) ((ViewGroup) device.view("photo_view_pager")).getChildAt(0);
	}

	/** A tap on the photo on screen. */
	static void tapPhoto(Device device) {
		ViewPager pager = pager(device);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager lays its pages side by side, so the shown page is the one whose left
			// edge equals the scroll offset: with pages 480 wide, item 1 sits at left 480 when
			// scrollX is 480.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		device.settle();
	}

	@Test
	public void theGalleryShowsItsPhotosOneByOne() {
		Device device = openList();
		device.tap("spt_content_gridview", 2);
		assertTrue(device.top() instanceof EmptyScreen);
		assertTrue(fragment(device) instanceof ContentDetailPGLCommonLayout);
		String screen = device.screen();
		assertTrue(screen.contains("photo_header_gallery_title: Gallery: derby in pictures"));
		assertTrue(screen.contains("photo_header_gallery_current: 1"));
		assertTrue(screen.contains("photo_header_gallery_count: /5"));
		assertTrue(screen.contains("photo_footer_signature_author: Photo desk"));
		assertTrue(screen.contains("photo_name: Kick-off"));

		// Without a smooth scroll the pager jumps, so the offset matches the new page at once, as
		// tapPhoto needs.
		pager(device).setCurrentItem(1, false);
		device.settle();
		assertTrue(device.screen().contains("photo_header_gallery_current: 2"));
		assertTrue(device.screen().contains("photo_name: First goal"));

		tapPhoto(device);
		// One tap hides the header bars, and a second brings them back on the same photo.
		assertNull(device.view("photo_header_area"));
		tapPhoto(device);
		assertTrue(device.screen().contains("photo_header_gallery_current: 2"));
		device.tap("btn_share");
		Intent share = device.external().get(0);
		// The share text is the title, a space, then the base URL followed by /s/ and the
		// gallery's id.
		assertEquals("Gallery: derby in pictures " + StubServer.baseUrl() + "/s/ABCPGL20140113_0001", share.getStringExtra(Intent.EXTRA_TEXT));

		pager(device).setCurrentItem(2, false);
		device.settle();
		// The third photo opens the video player, and back returns to the gallery.
		tapPhoto(device);
		assertTrue(fragment(device) instanceof VideoPlayerContentLayout);
		device.back();
		assertTrue(fragment(device) instanceof ContentDetailPGLCommonLayout);

		device.tap("photo_header_return_button");
		assertTrue(device.top() instanceof MainMenuScreen);
		assertTrue(fragment(device) instanceof ContentListLayout);
	}

	@Test
	public void aGalleryOpenedWithoutItsContentIdOnlyGoesBack() {
		Device device = openList();
		// "{}" carries no content id, so the gallery has nothing to show and only its return
		// button is used.
		LiveMatchesLayoutTest.navigate(device, Constants.LAYOUT_PANEL_ID_CONTENTPGL_DETAIL, "{}");
		assertTrue(fragment(device) instanceof ContentDetailPGLCommonLayout);
		device.tap("photo_header_return_button");
		assertTrue(fragment(device) instanceof ContentListLayout);
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void onATabletTheGalleryIsFullScreenToo() {
		Device device = openList();
		device.tap("spt_content_gridview", 2);
		assertTrue(device.top() instanceof EmptyScreen);
		assertTrue(device.screen().contains("photo_header_gallery_count: /5"));
	}
}
