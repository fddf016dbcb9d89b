package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jess.ui.TwoWayGridView;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.meltenex.bcubecore.uimanagers.BKMScreen;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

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

	static final String FOOTBALL = "{\"sectionId\": \"200\", \"contentTypes\": \"NWS,VID,AUD,PGL\", \"title\": \"Football\", \"titleRelated\": \"Latest football\"}";

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	/** Opens the Football list as its menu item does (until the menu opens on boot: navigates to it). */
	static Device openList() {
		Device device = Device.boot();
		ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_CONTENT_LIST, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, FOOTBALL);
		device.settle();
		return device;
	}

	@Test
	public void theMenuItemShowsTheNewestContentsPagedAndATapOpensOne() {
		Device device = openList();
		assertTrue(fragment(device) instanceof ContentListLayout);
		TwoWayGridView grid = device.view("spt_content_gridview");
		assertEquals(20, grid.getAdapter().getCount());
		assertTrue(device.screen().contains("content_list_cell_title: Video: all the goals of the day"));

		grid.scrollTo(Integer.MAX_VALUE, 0);
		device.settle();
		assertEquals(28, grid.getAdapter().getCount());
		grid.scrollTo(Integer.MAX_VALUE, 0);
		device.settle();

		device.tap("spt_content_gridview", 27);
		assertTrue(device.screen() + fragment(device), fragment(device) instanceof ContentDetailNWSMobileLayout);
		assertTrue(device.screen(), device.screen().contains("News 1: Madrid beat Bilbao"));
	}

	static Object fragment(Device device) {
		return ((BKMScreen) device.top()).getSupportFragmentManager().findFragmentById(R.id.bkm_screen_container_view_main_container);
	}
}
