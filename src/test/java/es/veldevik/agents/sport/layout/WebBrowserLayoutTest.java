/*
 * Checks the two web browser layouts. A menu item loads its URL into the WebView, and a navigation
 * with empty params shows a failure toast. The toolbar's back, forward, reload and share buttons
 * follow the WebView history, which the test sets up through ShadowWebView because the test
 * WebView loads no page.
 */
package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solravia.bootstrap.Constants;

import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web browsers: the URL in the WebView, the message for no URL, and the toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserLayoutTest {

	@Test
	public void opensItsUrlOrTellsItFailed() {
		Device d = Device.boot();
		String guide = StubServer.baseUrl() + "/live/web/guide.html";
		LiveMatchesLayoutTest.tapMenu(d, "Match guide");
		assertTrue(d.screen(), d.screen().contains("spt_browser_webview [web]: " + guide));

		// Empty params give the browser no URL, so it shows the toast instead of a page.
		LiveMatchesLayoutTest.navigate(d, Constants.LAYOUT_PANEL_ID_WEBBROWSER, "");
		String failed = d.screen();
		assertTrue(failed, failed.contains("toast: The page could not be loaded"));

		// with its toolbar, whose buttons then do nothing
		LiveMatchesLayoutTest.navigate(d, Constants.LAYOUT_PANEL_ID_WEBBROWSER_WITH_NAVIGATION, "");
		assertTrue(d.screen().contains("toast: The page could not be loaded"));
		d.tap("webview_with_navigation_reload");
		d.tap("webview_with_navigation_goback");
		d.tap("webview_with_navigation_goforward");
		d.tap("webview_with_navigation_shared");
		// With no page loaded, share sends nothing: d.external() stays empty.
		assertTrue(d.external().isEmpty());
	}

	@Test
	public void toolbarFollowsTheHistory() {
		Device d = Device.boot();
		String guide = StubServer.baseUrl() + "/live/web/guide.html";
		String results = StubServer.baseUrl() + "/live/web/results.html";
		LiveMatchesLayoutTest.tapMenu(d, "Web");
		WebView web = d.view("spt_browser_webview");
		assertEquals(guide, web.getUrl());
		// the user follows the page's link: the engine records both pages
		shadowOf(web).pushEntryToHistory(guide);
		shadowOf(web).pushEntryToHistory(results);

		d.tap("webview_with_navigation_goback");
		assertEquals(guide, web.getUrl());
		d.tap("webview_with_navigation_goforward");
		assertEquals(results, web.getUrl());
		d.tap("webview_with_navigation_reload");
		// One reload, because reload is tapped only once in this test.
		assertEquals(1, shadowOf(web).getReloadInvocations());

		d.tap("webview_with_navigation_shared");
		List<android.content.Intent> sent = d.external();
		// The share intent is the last one sent and carries the current URL, results, after the
		// forward tap.
		assertEquals(results, sent.get(sent.size() - 1).getDataString());
	}
}
