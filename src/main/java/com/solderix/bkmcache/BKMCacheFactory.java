package com.solderix.bkmcache;

import android.content.Context;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The caches of the running application, by category: the same cache whatever Context of the app
 * asks for it.
 */
public class BKMCacheFactory {

	private static final String CATEGORY_CONTENT = "BKMContentCache";
	private static final String CATEGORY_IMAGES = "BKMImageCache";
	private static final int CONTENT_TTL = 300;
	private static final int IMAGES_TTL = 86400;

	private static final WeakHashMap<Context, HashMap<String, BKMCache>> stCaches = new WeakHashMap<Context, HashMap<String, BKMCache>>();

	private static HashMap<String, BKMCache> cachesOf(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		HashMap<String, BKMCache> caches = stCaches.get(app);
		if (caches == null) {
			caches = new HashMap<String, BKMCache>();
			stCaches.put(app, caches);
		}
		return caches;
	}

	/** The JSON texts of the data layer. */
	public static BKMCache getContentCache(Context context) {
		return getCacheForCategory(context, CATEGORY_CONTENT, CONTENT_TTL);
	}

	/** The downloaded images. */
	public static BKMCache getImageCache(Context context) {
		return getCacheForCategory(context, CATEGORY_IMAGES, IMAGES_TTL);
	}

	/** @return the cache of that category, or null when it was never made */
	public static synchronized BKMCache getCacheForCategory(Context context, String category) {
		return cachesOf(context).get(category);
	}

	/** @return the cache of that category, made with that time to live when new */
	public static synchronized BKMCache getCacheForCategory(Context context, String category, int ttlSeconds) {
		HashMap<String, BKMCache> caches = cachesOf(context);
		BKMCache cache = caches.get(category);
		if (cache == null) {
			cache = new BKMCache(ttlSeconds);
			caches.put(category, cache);
		}
		return cache;
	}
}
