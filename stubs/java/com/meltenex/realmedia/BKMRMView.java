package com.meltenex.realmedia;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import es.veldevik.sport.R;

/**
 * Stand-in for the in-house RealMedia ad wrapper, whose ad server can't be had here. It asks no
 * server: an interstitial shows a plain placeholder over the activity (a dark panel with the
 * page name and position and a close button) until it is closed or unloaded. Each request is
 * kept ("interstitial domain/page position"), so a run or a test can print it. Only the members
 * the app calls.
 */
public class BKMRMView {

	/**
	 * The kinds of ad view.
	 */
	public enum BKMRMViewType {
		BKMRMViewTypeInterstitial,
		BKMRMViewTypeBanner
	}

	private static final List<String> stRequests = Collections.synchronizedList(new ArrayList<String>());

	private BKMRMViewType mType;
	private Activity mActivity;
	private BKMRMViewDelegate mListener = null;
	private View mAdView = null;

	private BKMRMView(BKMRMViewType type, Activity activity) {
		mType = type;
		mActivity = activity;
	}

	/**
	 * An ad view of the type for the activity; null without an activity.
	 */
	public static BKMRMView getAdViewForType(BKMRMViewType type, Activity activity) {
		if (activity == null || type == null) {
			return null;
		}
		return new BKMRMView(type, activity);
	}

	public void setBKMRMListener(BKMRMViewDelegate listener) {
		mListener = listener;
	}

	/**
	 * Requests the ad and shows it into the container, or over the activity (kActivityKey) when
	 * the container is null.
	 */
	public void launchAdIntoView(ViewGroup container, HashMap<String, Object> params) {
		String domain = params != null ? (String) params.get("kDomainNameKey") : null;
		String page = params != null ? (String) params.get("kPageNameKey") : null;
		String position = params != null ? (String) params.get("kAdPositionKey") : null;
		Object activity = params != null ? params.get("kActivityKey") : null;
		if (activity instanceof Activity) {
			mActivity = (Activity) activity;
		}
		String kind = mType == BKMRMViewType.BKMRMViewTypeInterstitial ? "interstitial" : "banner";
		stRequests.add(kind + " " + domain + "/" + page + " " + position);

		ViewGroup parent = container;
		if (parent == null && mActivity != null) {
			parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
		}
		if (parent == null) {
			return;
		}
		unloadAd();

		FrameLayout panel = new FrameLayout(mActivity);
		panel.setId(R.id.rm_ad_view);
		panel.setBackgroundColor(Color.argb(230, 40, 40, 40));
		panel.setClickable(true);

		TextView label = new TextView(mActivity);
		label.setText("Ad (" + kind + " " + position + ")");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		panel.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView close = new TextView(mActivity);
		close.setId(R.id.rm_ad_close);
		close.setText("Close");
		close.setTextColor(Color.BLACK);
		close.setBackgroundColor(Color.WHITE);
		close.setPadding(20, 10, 20, 10);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unloadAd();
			}
		});
		panel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		parent.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdView = panel;
		if (mListener != null) {
			mListener.bkmRMViewDidShowAd(this);
		}
	}

	/**
	 * Removes the ad shown, if any.
	 */
	public void unloadAd() {
		if (mAdView != null) {
			ViewGroup parent = (ViewGroup) mAdView.getParent();
			if (parent != null) {
				parent.removeView(mAdView);
			}
			mAdView = null;
			if (mListener != null) {
				mListener.bkmRMViewDidCloseAd(this);
			}
		}
	}

	/**
	 * A copy of the ad requests made so far.
	 */
	public static List<String> getRequests() {
		synchronized (stRequests) {
			return new ArrayList<String>(stRequests);
		}
	}

	/**
	 * Forgets the ad requests made so far.
	 */
	public static void clearRequests() {
		stRequests.clear();
	}
}
