package com.meltenex.videoplaza;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.List;

import se.videoplaza.kit.model.Ad;
import se.videoplaza.kit.model.Creative;

/**
 * Stand-in for the in-house helper that plays Videoplaza ads on the player's VideoView (the ad
 * service can't be had). It has no ad media: each ad goes through its steps (start, playing,
 * may be skipped, end) on the main thread, then the helper tells the end of all ads. Pausing
 * holds the steps; nextAd ends the current ad; stopAds ends everything without telling.
 */
public class BKMVPVideoPlayerHelper {

	/**
	 * The steps of the ads, as the player hears them.
	 */
	public interface BKMVPVideoPlayerHelperInterface {
		public void videoPlayerHelperStartAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads);
		public void videoPlayerHelperStartPlayingAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads);
		public void videoPlayerHelperEndAd(BKMVPVideoPlayerHelper helper, int currentAdNumber, int adTotalNumber, List<Ad> ads);
		public void videoPlayerHelperEndFinish(BKMVPVideoPlayerHelper helper, List<Ad> ads);
		public void videoPlayerHelperCouldStopAdsFromNow(BKMVPVideoPlayerHelper helper);
		public void videoPlayerHelperClickOnCreative(BKMVPVideoPlayerHelper helper, Creative creative, String url);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final VideoView mVideoView;
	private BKMVPVideoPlayerHelperInterface mListener = null;
	private List<Ad> mAds = null;
	private int mCurrent = 0;
	private boolean mPaused = false;
	private boolean mStopped = false;
	private int mNotificationTime = 0;
	private int mTimeOut = 0;

	/**
	 * A helper playing its ads on the given VideoView.
	 */
	public BKMVPVideoPlayerHelper(VideoView videoView, Context context) {
		mVideoView = videoView;
	}

	/**
	 * Seconds after which the ad may be skipped.
	 */
	public void setNotificationTimeAfterSecondsPassedInSeconds(int seconds) {
		mNotificationTime = seconds;
	}

	/**
	 * Seconds to wait for an ad to start.
	 */
	public void setTimeOutReferenceTimeInSeconds(int seconds) {
		mTimeOut = seconds;
	}

	/**
	 * The listener of the steps (null: none).
	 */
	public void setBKMVPHelperListener(BKMVPVideoPlayerHelperInterface listener) {
		mListener = listener;
	}

	/**
	 * Plays the ads one after another.
	 */
	public void playAds(List<Ad> ads) {
		mAds = ads;
		mCurrent = 0;
		mStopped = false;
		post(new Runnable() {
			@Override
			public void run() {
				startCurrent();
			}
		});
	}

	/**
	 * Holds the ads where they are.
	 */
	public void pauseAds() {
		mPaused = true;
	}

	/**
	 * Ends every ad; nothing more is told.
	 */
	public void stopAds() {
		mStopped = true;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Ends the current ad and goes on with the next one.
	 */
	public void nextAd() {
		mPaused = false;
		mHandler.removeCallbacksAndMessages(null);
		endCurrent();
	}

	private int total() {
		return mAds == null ? 0 : mAds.size();
	}

	private void startCurrent() {
		if (mStopped) {
			return;
		}
		if (mCurrent >= total()) {
			if (mListener != null) {
				mListener.videoPlayerHelperEndFinish(this, mAds);
			}
			return;
		}
		if (mListener != null) {
			mListener.videoPlayerHelperStartAd(this, mCurrent + 1, total(), mAds);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.videoPlayerHelperStartPlayingAd(BKMVPVideoPlayerHelper.this, mCurrent + 1, total(), mAds);
					mListener.videoPlayerHelperCouldStopAdsFromNow(BKMVPVideoPlayerHelper.this);
				}
				post(new Runnable() {
					@Override
					public void run() {
						endCurrent();
					}
				});
			}
		});
	}

	private void endCurrent() {
		if (mStopped || mPaused) {
			return;
		}
		if (mListener != null && mCurrent < total()) {
			mListener.videoPlayerHelperEndAd(this, mCurrent + 1, total(), mAds);
		}
		mCurrent++;
		startCurrent();
	}

	private void post(Runnable step) {
		mHandler.post(step);
	}
}
