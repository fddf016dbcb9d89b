/*
 * Cache tests: one BKMCache built with a lifetime of 60 stores a string and bytes, and
 * BKMCacheFactory hands out caches by context.
 */
package com.solderix.bkmcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BKMCacheTest {

	@Test
	public void itemsExpireAfterTheirTimeToLive() throws Exception {
		BKMCache cache = new BKMCache(60);
		cache.addItemWithString("{}", "home");
		// A last argument of 0 gives this item no lifetime, so it reads back as null at once while
		// "home" is still there.
		cache.addItemWithBytes("x".getBytes(), "gone", 0);

		assertEquals("{}", cache.getItemStringWithId("home"));
		assertNull(cache.getItemInputStreamWithId("gone"));
		cache.removeItemWithId("home");
		assertNull(cache.getItemStringWithId("home"));
	}

	@Test
	public void everyContextOfTheAppGetsTheSameCache() {
		Application app = RuntimeEnvironment.getApplication();

		// The application and its base context map to one instance, while a category never made
		// gives null.
		assertSame(BKMCacheFactory.getContentCache(app), BKMCacheFactory.getContentCache(app.getBaseContext()));
		assertNull(BKMCacheFactory.getCacheForCategory(app, "never made"));
	}
}
