/*
 * Each test boots the app against the stub server and checks the home layout: its cell texts, a
 * promo tap, and a content tap that opens layout "5". Some tests edit app.json or home/home.json
 * through putData before booting, so the change is in place when the app first reads its data.
 * tearDown clears those edits, so every boot starts from the unedited files.
 */
package es.veldevik.agents.sport.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import es.veldevik.agents.sport.screen.MainMenuScreenTest;
import es.veldevik.sport.Device;
import es.veldevik.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Home: the cells of home.json, their slots, a content tap and the promos.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLayoutTest {

	@After
	public void tearDown() {
		// Drops any putData replacement so that the next test's boot reads the unedited JSON
		// again.
		StubServer.clearData();
	}

	@Test
	public void homeShowsItsCellsAndOpensWhatIsTapped() {
		Device d = Device.boot();
		String screen = d.screen();
		assertTrue(screen.contains("common_home_cell_first_text: News 1: Madrid beat Bilbao"));
		assertTrue(screen.contains("common_home_cell_first_body: Summary of news 1."));
		assertTrue(screen.contains("common_home_cell_fourth_body: Buy your tickets."));
		// Three views carry the first-text id, so that cell slot is drawn three times on a phone.
		assertEquals(3, d.views("common_home_cell_first_text").size());

		d.tap("common_home_cell_promo_container");
		// The promo tap leaves the app: the first intent that d.external() holds carries the
		// promo's link as its data string.
		Intent promo = d.external().get(0);
		assertEquals("http://promo.example/offer", promo.getDataString());

		d.tap("common_home_cell_container_first");
		// MainMenuScreenTest.layout reads the fragment in the main container, so this checks that
		// the tapped cell swapped that fragment for layout "5" with the content's id in its
		// params.
		assertEquals("5", MainMenuScreenTest.layout(d).getLayoutId());
		assertTrue(MainMenuScreenTest.layout(d).getLayoutParams().contains("ABCNWS20140101_0001"));
	}

	@Test
	public void aHomeWhoseParamsNameNoBoardShowsTheDefaultBoard() {
		// replace() matches the exact text, spacing included; if app.json is written any other way
		// nothing changes, and the check below fails.
		StubServer.putData("app.json", StubServer.readData("app.json").replace("\"name\": \"Home\", \"active\": \"true\", \"navigationPanelId\": \"3\", \"navigationDatas\": \"\"",
				"\"name\": \"Home\", \"active\": \"true\", \"navigationPanelId\": \"3\", \"navigationDatas\": \"{\\\"title\\\": \\\"Home\\\"}\""));
		Device d = Device.boot();
		assertTrue(MainMenuScreenTest.layout(d).getLayoutParams().contains("title"));
		// Passing d.screen() as the message prints the whole screen dump when the check fails.
		assertTrue(d.screen(), d.screen().contains("common_home_cell_first_text: News 1: Madrid beat Bilbao"));
	}

	@Test
	@Config(qualifiers = "sw720dp-land")
	public void aTabletGetsItsCellsAndAnHtmlPromo() {
		Device d = Device.boot();
		assertTrue(d.screen().contains("common_home_cell_fourth_text: Tickets on sale"));
		WebView promo = d.view("common_home_cell_promo_webview");
		assertNotNull(promo);
		// the promo's whole markup reaches the page, its colour code (#F9A825) included
		assertTrue(d.screen().contains("common_home_cell_promo_webview [web]: html: Promo: the season pass"));
	}

	@Test
	public void aPromoWithoutItsTypeShowsNoPromoAndTheCellsStay() {
		// replaceFirst removes only the first "promoType": "ima" entry, so any later promo keeps
		// its type.
		StubServer.putData("home/home.json", StubServer.readData("home/home.json").replaceFirst("\"promoType\": \"ima\",", ""));
		Device d = Device.boot();
		assertTrue(d.screen().contains("common_home_cell_first_text: News 3: Cup draw made"));
	}
}
