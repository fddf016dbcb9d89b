package com.meltenex.realmedia;

/**
 * Stand-in for the in-house RealMedia ad wrapper's listener, whose SDK can't be had here. Every
 * callback has an empty body, so a caller overrides only what it needs.
 */
public class BKMRMViewDelegate {

	/**
	 * The ad was shown.
	 */
	public void bkmRMViewDidShowAd(BKMRMView view) {
	}

	/**
	 * The ad was closed or unloaded.
	 */
	public void bkmRMViewDidCloseAd(BKMRMView view) {
	}
}
