package com.meltenex.bcubecore.bootstrap;

/**
 * The app's boot: onBootStart, onLoadAgents (registrations), the app info download, then
 * onBootFinish (the first navigation). BKMApplicationManager.boot runs the steps in that order.
 */
public class BKMBootstrap {

	/**
	 * First step, on the UI thread.
	 * @return true when the boot takes over and the framework stops there
	 */
	public boolean onBootStart() {
		return false;
	}

	/**
	 * Registers the screens, layouts and data methods in the agent manager.
	 */
	public void onLoadAgents() {
	}

	/**
	 * Last step, on the UI thread, once the app info download has ended.
	 */
	public void onBootFinish() {
	}
}
