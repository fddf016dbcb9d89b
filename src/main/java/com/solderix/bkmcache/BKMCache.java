/*
 * Keeps the values of one category in memory under string ids, each with an expiry time fixed when
 * it is stored. put and get are synchronized on the cache, and get removes an expired item the
 * first time it reads it. Strings and byte arrays can be read back as either one, converted
 * through UTF-8. Bitmaps are read back only as bitmaps.
 */
package com.solderix.bkmcache;

import android.graphics.Bitmap;

import com.solderix.bkmcoreutils.bkmstreams.BKMInputStream;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A cache of one category: items by id, each kept until its time to live (seconds) has passed.
 */
public class BKMCache {

	private static class Item {
		Object mValue;
		long mExpiresAt;
	}

	private final HashMap<String, Item> mItems = new HashMap<String, Item>();
	private final int mDefaultTtl;

	public BKMCache(int defaultTtlSeconds) {
		mDefaultTtl = defaultTtlSeconds;
	}

	private synchronized void put(String id, Object value, int ttl) {
		if (id == null || value == null) {
			return;
		}
		Item item = new Item();
		item.mValue = value;
		// Example: a ttl of 300 stored at 1,000,000 ms expires at 1,300,000 ms; the 1000L keeps
		// the product in long arithmetic, so a large ttl cannot overflow int.
		item.mExpiresAt = System.currentTimeMillis() + ttl * 1000L;
		mItems.put(id, item);
	}

	private synchronized Object get(String id) {
		Item item = id == null ? null : mItems.get(id);
		if (item == null) {
			return null;
		}
		// Expiry is inclusive: at the expiry millisecond itself the item is dropped and null
		// returned, so an item stored with a ttl of 0 is never read back.
		if (item.mExpiresAt <= System.currentTimeMillis()) {
			mItems.remove(id);
			return null;
		}
		return item.mValue;
	}

	public void addItemWithString(String content, String id) {
		put(id, content, mDefaultTtl);
	}

	public String getItemStringWithId(String id) {
		Object value = get(id);
		if (value instanceof byte[]) {
			return new String((byte[]) value, StandardCharsets.UTF_8);
		}
		return (String) value;
	}

	public synchronized void removeItemWithId(String id) {
		if (id != null) {
			mItems.remove(id);
		}
	}

	public void addItemWithBytes(byte[] bytes, String id, int ttl) {
		put(id, bytes, ttl);
	}

	public void addItemWithBytes(byte[] bytes, String id) {
		put(id, bytes, mDefaultTtl);
	}

	public InputStream getItemInputStreamWithId(String id) {
		Object value = get(id);
		if (value instanceof String) {
			value = ((String) value).getBytes(StandardCharsets.UTF_8);
		}
		return value instanceof byte[] ? new BKMInputStream((byte[]) value) : null;
	}

	public Bitmap getBitmapWithId(String id) {
		Object value = get(id);
		return value instanceof Bitmap ? (Bitmap) value : null;
	}

	public void addBitmap(Bitmap bitmap, String id) {
		put(id, bitmap, mDefaultTtl);
	}
}
