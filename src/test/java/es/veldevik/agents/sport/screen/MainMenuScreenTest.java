/*
 * Checks the main menu screen: which items the menu lists on a phone or a tablet, what each tapped
 * item opens, the secondary strip's external link, the dashboard button and the back key. layout()
 * and names() are shared with other tests: one reads the fragment in the main container, the other
 * reads the menu's item names. Layout "3" is the home layout that the screen opens at boot.
 */
package es.veldevik.agents.sport.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltenex.bcubecore.uimanagers.BKMLayout;
import com.meltenex.bcubecore.uimanagers.BKMScreen;

import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.sport.Device;
import es.veldevik.sport.R;
import es.veldevik.stubs.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main menu: the filtered item list, its taps, the secondary strip, the home button and the
 * back key.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuScreenTest {

	@After
	public void tearDown() {
		StubServer.clearData();
	}

	/** The layout shown in the top screen. */
	public static BKMLayout layout(Device d) {
		// The cast fails if the top activity is not a BKMScreen, for example once the app has left
		// the menu screen.
		return (BKMLayout) ((BKMScreen) d.top()).getSupportFragmentManager().findFragmentById(R.id.bkm_screen_container_view_main_container);
	}

	/** The names the menu list shows, in order. */
	public static List<String> names(Device d) {
		ListView list = d.view("spt_list_menu");
		List<String> names = new ArrayList<String>();
		// Reads the adapter rather than the row views, so items scrolled out of view are counted
		// too, unlike the tapMenu helper in LiveMatchesLayoutTest.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((MenuItem) list.getAdapter().getItem(i)).mMenuName);
		}
		return names;
	}

	@Test
	public void theMenuListsTheItemsForThisDeviceAndOpensThem() {
		Device d = Device.boot();
		assertTrue(d.top() instanceof MainMenuScreen);
		assertEquals("3", layout(d).getLayoutId());

		d.tap("spt_btn_menu");
		assertTrue(((MainMenuScreen) d.top()).isMenuOpen());
		List<String> names = names(d);
		assertTrue(names.contains("Phone board") && names.contains("Tickets") && names.contains("Competitions"));
		// These items are in app.json but are filtered out for this device, or inactive, or point
		// to no known panel.
		assertFalse(names.contains("Tablet board") || names.contains("Other platform") || names.contains("Other store")
				|| names.contains("Switched off") || names.contains("Unknown panel"));

		// indexOf gives -1 for a missing name, so this tap depends on the phone list holding
		// "Coming soon".
		d.tap("spt_list_menu", names.indexOf("Coming soon"));
		assertTrue(d.screen().contains("This section opens soon."));
		d.back();

		d.tap("spt_list_menu", names.indexOf("Competitions"));
		assertEquals("3", layout(d).getLayoutId());
		// Competitions reuses the home layout "3" and passes its board as raw JSON params.
		assertEquals("{\"boardId\":\"cup\"}", layout(d).getLayoutParams());
		assertTrue(d.screen().contains("Cup") && d.screen().contains("Club site"));
		ViewGroup cells = d.view("common_secondarymenu_cellcontainerview");
		cells.getChildAt(1).performClick();
		// settle() runs the work that the click queued before the intent is read.
		d.settle();
		Intent site = d.external().get(0);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.sport.example/club", site.getDataString());

		d.tap("spt_list_menu", names.indexOf("Football"));
		assertEquals("4", layout(d).getLayoutId());
		d.tap("spt_dashboard_mediaset");
		assertEquals("3", layout(d).getLayoutId());
		// The dashboard button opens home with no params, unlike the Competitions item above.
		assertNull(layout(d).getLayoutParams());
	}

	@Test
	public void theBackKeyGoesToTheFirstItemThenLeaves() {
		Device d = Device.boot();
		d.tap("spt_list_menu", names(d).indexOf("Football"));
		assertEquals("4", layout(d).getLayoutId());

		// The first back returns to home, the first item; the second one closes the menu screen
		// itself.
		d.back();
		assertEquals("3", layout(d).getLayoutId());
		d.back();
		assertFalse(d.top() instanceof MainMenuScreen);
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void aTabletListsItsOwnItems() {
		Device d = Device.boot();
		List<String> names = names(d);
		assertTrue(names.contains("Tablet board"));
		assertFalse(names.contains("Phone board") || names.contains("Social"));

		d.tap("spt_list_menu", names.indexOf("Tablet board"));
		// On the tablet the board params are the plain word cup, not the JSON string used on the
		// phone.
		assertEquals("cup", layout(d).getLayoutParams());
		// the secondary strip slides over the content: it is drawn after it
		View strip = d.top().findViewById(R.id.spt_menuscreen_secondarymenucontainer);
		ViewGroup screen = (ViewGroup) strip.getParent();
		// A higher child index draws later, so the strip lies over the main container.
		assertTrue(screen.indexOfChild(strip) > screen.indexOfChild(d.top().findViewById(R.id.bkm_screen_container_view_main_container)));
	}

	@Test
	public void withNoActiveMenuItemTheMenuScreenStillOpensHome() {
		// replace() changes every "active": "true" entry, so no menu item is left active.
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"active\": \"true\"", "\"active\": \"false\""));
		Device d = Device.boot();
		assertTrue(d.top() instanceof MainMenuScreen);
		assertEquals("3", layout(d).getLayoutId());
		assertTrue(d.screen(), d.screen().contains("common_home_cell_first_text: News 1: Madrid beat Bilbao"));
	}
}
