/*
 * Opens the Widgets menu item and checks its three tabs and the widget HTML of the selected tab.
 * The selected tab's ColorDrawable background is in the app colour and the others are in tab_gray.
 * It also checks that the tab row leaves most of the height to the page.
 */
package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.sport.Device;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Widgets: the tabs of widgets.json, the selected one in the app colour, its HTML below.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutTest {

	private static int color(View view) {
		// Every tab is expected to have a plain colour background; any other drawable fails the
		// cast.
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void tabSwitchesTheWidget() {
		Device d = Device.boot();
		LiveMatchesLayoutTest.tapMenu(d, "Widgets");
		List<View> tabs = d.views("spt_item_tab_container");
		assertEquals(3, tabs.size());
		assertEquals(MDSSportColorUtils.getAppColor(), color(tabs.get(0)));
		assertTrue(d.screen(), d.screen().contains("spt_webview_widget [web]: html: Standings"));
		// the tab row keeps a tab's height: the page has the room below it
		View row = d.view("spt_tab_widget");
		// The row must take under a quarter of its parent's height, so the web page below keeps
		// the rest.
		assertTrue(row.getHeight() + " of " + ((View) row.getParent()).getHeight(), row.getHeight() * 4 < ((View) row.getParent()).getHeight());
		// Neighbouring tabs share the width, within one pixel of rounding.
		assertEquals(tabs.get(1).getWidth(), tabs.get(0).getWidth(), 1);

		d.tap("spt_item_tab_container", 2);
		assertEquals(MDSSportColorUtils.getAppColor(), color(tabs.get(2)));
		// Tapping the third tab turns the first one back to tab_gray.
		assertEquals(d.app().getResources().getColor(es.veldevik.sport.R.color.tab_gray), color(tabs.get(0)));
		assertTrue(d.screen(), d.screen().contains("spt_webview_widget [web]: html: Scorers"));
	}
}
