/*
 * Checks layout navigation through BKMApplicationManager on a booted app under Robolectric. The
 * first test stacks two web browser layouts on the menu screen, then resets with the home layout,
 * checks that the back stack is empty and that an unknown id is refused. The second opens a layout
 * that belongs to another screen, goes back through all layouts to the menu and finally closes
 * everything. Each assertion on screens or stacks comes after device.settle().
 */
package com.meltenex.bcubecore.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltenex.bcubecore.uimanagers.BKMScreen;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.screen.VersionBlockScreen;
import es.veldevik.sport.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric runs the activities and their fragment managers on the JVM, without a device or
 * emulator.
 */
@RunWith(RobolectricTestRunner.class)
public class BKMLayoutManagerTest {

	@Test
	public void layoutsStackInTheirScreenUntilTheLayoutStackIsReset() {
		Device device = Device.boot();
		BKMScreen menu = (BKMScreen) device.top();
		BKMApplicationManager app = BKMApplicationManager.getInstance();

		// With option None each layout is pushed on the menu screen's fragment back stack, which
		// is why two calls give a count of 2.
		app.navigate(Constants.LAYOUT_PANEL_ID_WEBBROWSER, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, "http://localhost/a");
		app.navigate(Constants.LAYOUT_PANEL_ID_WEBBROWSER, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, "http://localhost/b");
		device.settle();
		assertEquals(2, menu.getSupportFragmentManager().getBackStackEntryCount());

		// Reset keeps the same screen on top but empties its back stack, and navigate reports
		// success with true.
		assertTrue(app.navigate(Constants.LAYOUT_PANEL_ID_HOME, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, null));
		device.settle();
		assertSame(menu, device.top());
		assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());
		// An id that has no layout makes navigate return false.
		assertFalse(app.navigate("777", BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, null));
	}

	@Test
	public void aLayoutOfAnotherScreenOpensThatScreenAndClosingEveryScreenLeavesTheApp() {
		Device device = Device.boot();
		BKMScreen menu = (BKMScreen) device.top();
		BKMApplicationManager app = BKMApplicationManager.getInstance();

		// The version block layout takes a JSON string with MSG and URL as its argument and opens
		// its own screen instead of a fragment on the menu.
		app.navigate(Constants.LAYOUT_PANEL_ID_VERSION_BLOCK, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, "{\"MSG\":\"m\",\"URL\":\"http://s\"}");
		device.settle();
		assertTrue(device.top() instanceof VersionBlockScreen);

		app.navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllLayouts);
		device.settle();
		assertSame(menu, device.top());

		// After all destruction no screen is left, so top() returns null.
		app.navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllDestruction);
		device.settle();
		assertNull(device.top());
	}
}
