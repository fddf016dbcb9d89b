package com.meltenex.taptap;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import es.veldevik.agents.sport.adsystem.BKMAdInterface;
import es.veldevik.agents.sport.adsystem.BKMAdManager;
import es.veldevik.agents.sport.adsystem.BKMAdManagerPreRollDelegate;
import es.veldevik.sport.R;

/**
 * Stand-in for the TapTap ad system, whose SDK and ad server can't be had here. It implements the
 * app's BKMAdInterface (registered in BKMAdManager under "bkmtaptap"): a banner request for an ad
 * id with a TapTap zone shows a plain placeholder (a grey strip naming the ad id and zone) in the
 * container it is given, unless the blacklist (app.json's yoc) blocks it: "all", "all_android",
 * "all_android_tablet" or "all_android_mobile" for the device, "banner", "android_banner" or the
 * ad id itself. Rolls are reported as failed at once. Each request is kept ("shown home 1001" or
 * "blocked home"), so a run or a test can print it.
 */
public class BKMTapTapAdSystem implements BKMAdInterface {

	private static final List<String> stRequests = Collections.synchronizedList(new ArrayList<String>());

	private Map<?, ?> mZones = null;
	private boolean mIsTablet = false;
	private List<String> mBlackList = new ArrayList<String>();
	private View mBanner = null;

	@Override
	public void initializeAdSystem(HashMap<String, Object> config) {
		if (config != null) {
			Object ids = config.get(BKMAdManager.BKM_AD_TAPTAP_IDS);
			mZones = (ids instanceof Map) ? (Map<?, ?>) ids : null;
			mIsTablet = Boolean.TRUE.equals(config.get(BKMAdManager.BKM_AD_TAPTAP_ISTABLET));
		}
	}

	@Override
	public void setBlackList(String blackList) {
		mBlackList = new ArrayList<String>();
		if (blackList != null) {
			for (String item : Arrays.asList(blackList.split(","))) {
				mBlackList.add(item.trim().toLowerCase());
			}
		}
	}

	/**
	 * True when the blacklist blocks banners for the ad id on this device.
	 */
	private boolean isBlocked(String adId) {
		String device = mIsTablet ? BKMAdManager.BKM_AD_BLOCK_ALL_TABLET : BKMAdManager.BKM_AD_BLOCK_ALL_MOBILE;
		return mBlackList.contains(BKMAdManager.BKM_AD_BLOCK_ALL) || mBlackList.contains(BKMAdManager.BKM_AD_BLOCK_ALL_ANDROID)
				|| mBlackList.contains(device) || mBlackList.contains("banner") || mBlackList.contains("android_banner")
				|| mBlackList.contains(adId.toLowerCase());
	}

	@Override
	public void showAd(String adId, HashMap<String, Object> adParameters) {
		hideAds();
		Object zone = mZones != null ? mZones.get(adId) : null;
		if (zone == null) {
			stRequests.add("nozone " + adId);
			return;
		}
		if (isBlocked(adId)) {
			stRequests.add("blocked " + adId);
			return;
		}
		Object container = adParameters != null ? adParameters.get(BKMAdManager.BKM_AD_TAPTAP_CONTAINER) : null;
		Object context = adParameters != null ? adParameters.get(BKMAdManager.BKM_AD_TAPTAP_CONTEXT) : null;
		if (!(container instanceof ViewGroup) || !(context instanceof Context)) {
			stRequests.add("nocontainer " + adId);
			return;
		}
		TextView banner = new TextView((Context) context);
		banner.setId(R.id.taptap_ad_banner);
		banner.setText("Ad " + adId + " (zone " + zone + ")");
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setGravity(Gravity.CENTER);
		ViewGroup parent = (ViewGroup) container;
		parent.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		parent.setVisibility(View.VISIBLE);
		mBanner = banner;
		stRequests.add("shown " + adId + " " + zone);
	}

	@Override
	public void showPreRoll(String prerollId, HashMap<String, Object> params) {
		notifyRollFailed(params);
	}

	@Override
	public void showPostRoll(String postRollId, HashMap<String, Object> params) {
		notifyRollFailed(params);
	}

	/**
	 * No roll is served here: the listener hears at once that it failed.
	 */
	private void notifyRollFailed(HashMap<String, Object> params) {
		Object listener = params != null ? params.get(BKMAdManager.BKM_AD_TAPTAP_PREROLL_LISTENER) : null;
		if (listener instanceof BKMAdManagerPreRollDelegate) {
			((BKMAdManagerPreRollDelegate) listener).bkmAdManagerPreRollFailed(this);
		}
	}

	@Override
	public void hideAds() {
		if (mBanner != null) {
			ViewGroup parent = (ViewGroup) mBanner.getParent();
			if (parent != null) {
				parent.removeView(mBanner);
				parent.setVisibility(View.GONE);
			}
			mBanner = null;
		}
	}

	@Override
	public void resetAdSystem() {
		hideAds();
		mBlackList = new ArrayList<String>();
	}

	/**
	 * A copy of the requests made so far.
	 */
	public static List<String> getRequests() {
		synchronized (stRequests) {
			return new ArrayList<String>(stRequests);
		}
	}

	/**
	 * Forgets the requests made so far.
	 */
	public static void clearRequests() {
		stRequests.clear();
	}
}
