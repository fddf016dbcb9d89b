/*
 * Boots the device once and sends links through ApplicationManager.navigate on layout "0". open
 * settles the device after each link, so the checks see finished navigation. External links are
 * read from the intents that Device recorded, and in-app ones from the current layout via
 * MainMenuScreenTest.layout.
 */
package com.solravia.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;

import es.veldevik.agents.sport.screen.EmptyScreen;
import es.veldevik.agents.sport.screen.MainMenuScreenTest;
import es.veldevik.sport.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links: layout "0" with an http, a bkm://, an unknown or a relative link.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerLinksTest {

	private static void open(Device d, String url) {
		ApplicationManager.getInstance().navigate("0", BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, url);
		d.settle();
	}

	@Test
	public void linksLandWhereTheySay() {
		Device d = Device.boot();

		open(d, "http://www.sport.example/news");
		assertEquals("http://www.sport.example/news", d.external().get(0).getDataString());

		open(d, "bkm://navigation/nav?navid=201");
		assertEquals("4", MainMenuScreenTest.layout(d).getLayoutId());
		open(d, "bkm://navigation/panel?lid=3&datas=cup");
		assertEquals("cup", MainMenuScreenTest.layout(d).getLayoutParams());
		open(d, "bkm://navigation/content?cid=ABCNWS20140101_0002");
		assertEquals("5", MainMenuScreenTest.layout(d).getLayoutId());

		// The unknown scheme and the relative path must leave the same layout object in place and
		// start no external intent, so the count stays at the single http one.
		Object before = MainMenuScreenTest.layout(d);
		open(d, "ftp://files.example/x");
		open(d, "news/today");
		assertEquals(before, MainMenuScreenTest.layout(d));
		assertEquals(1, d.external().size());

		// A video link puts an EmptyScreen on top.
		open(d, "bkm://videoplayer?contentId=ABCVID20140113_0001");
		assertTrue(d.top() instanceof EmptyScreen);
		assertEquals("8", MainMenuScreenTest.layout(d).getLayoutId());
	}
}
