package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.jess.ui.TwoWayGridView;
import com.meltenex.bcubecore.uimanagers.BKMScreen;
import com.solravia.bootstrap.Configuration;

import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The content list: a section's newest contents in a horizontal grid, paged, opening a detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListLayoutTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	/** Opens the Football list from its menu item. */
	static Device openList() {
		Device device = Device.boot();
		device.tap("spt_list_menu", 1);
		return device;
	}

	/** A fast horizontal swipe over the content: to the next content (true) or the previous one. */
	static void swipe(Device device, boolean toNext) {
		WebView page = device.view("wvContent");
		int width = page.getResources().getDisplayMetrics().widthPixels;
		float from = toNext ? width * 0.9f : width * 0.05f;
		float to = toNext ? width * 0.05f : width * 0.9f;
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 100, 0));
		device.settle();
	}

	@Test
	public void theMenuItemShowsTheNewestContentsPagedAndATapOpensOne() {
		Device device = openList();
		assertTrue(fragment(device) instanceof ContentListLayout);
		TwoWayGridView grid = device.view("spt_content_gridview");
		assertEquals(20, grid.getAdapter().getCount());
		assertTrue(device.screen().contains("content_list_cell_title: News 24: Villarreal beat Betis"));

		grid.scrollTo(Integer.MAX_VALUE, 0);
		device.settle();
		assertEquals(28, grid.getAdapter().getCount());
		grid.scrollTo(Integer.MAX_VALUE, 0);
		device.settle();

		device.tap("spt_content_gridview", 27);
		assertTrue(fragment(device) instanceof ContentDetailNWSMobileLayout);
		assertTrue(device.screen().contains("News 1: Madrid beat Bilbao"));

		// the 24th news of its type (page 2): the swipe goes to its neighbour of that page
		swipe(device, false);
		assertTrue(device.screen().contains("News 2: Barcelona beat Getafe"));
	}

	@Test
	public void aPageThatFailedLoadsOnTheNextScroll() {
		Device device = openList();
		TwoWayGridView grid = device.view("spt_content_gridview");
		// page 2 asked for while the service is unreachable
		String base = StubServer.baseUrl();
		System.setProperty(Configuration.BASE_URL_PROPERTY, "http://localhost:1");
		try {
			grid.scrollTo(Integer.MAX_VALUE, 0);
			device.settle();
		} finally {
			System.setProperty(Configuration.BASE_URL_PROPERTY, base);
		}
		assertEquals(20, grid.getAdapter().getCount());
		// back to the start and again to the end: the page is asked for again
		grid.scrollTo(0, 0);
		device.settle();
		grid.scrollTo(Integer.MAX_VALUE, 0);
		device.settle();
		assertEquals(28, grid.getAdapter().getCount());
	}

	static Object fragment(Device device) {
		return ((BKMScreen) device.top()).getSupportFragmentManager().findFragmentById(R.id.bkm_screen_container_view_main_container);
	}
}
