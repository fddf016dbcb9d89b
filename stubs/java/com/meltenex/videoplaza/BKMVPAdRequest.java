package com.meltenex.videoplaza;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import se.videoplaza.kit.adrequestor.AdRequestor;
import se.videoplaza.kit.model.Ad;

/**
 * Stand-in for the in-house wrapper over Videoplaza ad requests (the ad service can't be had).
 * It serves one ad for every insertion point asked for, answering on the main thread as the SDK
 * does, so the player runs its pre-roll and post-roll steps.
 */
public class BKMVPAdRequest {

	private final String mTenant;
	private String mCategory = null;
	private final List<String> mTags = new ArrayList<String>();
	private final List<String> mInsertionPoints = new ArrayList<String>();

	/**
	 * A request for the given ad tenant.
	 */
	public BKMVPAdRequest(String tenant) {
		mTenant = tenant;
	}

	/**
	 * Sets the content category sent with the request.
	 */
	public void setMetadataCategory(String category) {
		mCategory = category;
	}

	/**
	 * Adds a content tag sent with the request.
	 */
	public void addMetadataTag(String tag) {
		mTags.add(tag);
	}

	/**
	 * Adds an insertion point ("p" pre-roll, "po" post-roll).
	 */
	public void addSettingsInsertionPoint(String insertionPoint) {
		mInsertionPoints.add(insertionPoint);
	}

	/**
	 * Answers the listener on the main thread with one ad per insertion point.
	 */
	public void launchRequest(final AdRequestor.AdRequestListener listener) {
		final List<Ad> ads = new ArrayList<Ad>();
		for (String point : mInsertionPoints) {
			ads.add(new Ad());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(ads);
				}
			}
		});
	}
}
