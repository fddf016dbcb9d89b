package com.meltenex.bcubecore.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import com.meltenex.bcubecore.beans.BKMAppInfo;
import com.meltenex.bcubecore.bootstrap.BKMBootstrap;
import com.meltenex.bcubecore.bootstrap.BKMConfiguration;
import com.solderix.bkmlog.BKMLog;

/**
 * The application: holds the agent manager, the data manager and the layout manager, the main
 * screen (the launcher activity), and runs the boot.
 */
public class BKMApplicationManager extends Application {

	private static BKMApplicationManager stInstance = null;

	private BKMAgentManager mAgentManager = null;
	private BKMDataManager mDataManager = null;
	private BKMLayoutManager mLayoutManager = null;
	private Activity mMainScreen = null;
	private String mAppInfoMethodKey = null;
	private boolean mIsTablet = false;

	public static BKMApplicationManager getInstance() {
		return stInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		stInstance = this;
		mAgentManager = new BKMAgentManager();
		mDataManager = new BKMDataManager();
		mLayoutManager = new BKMLayoutManager();
	}

	public Context getContext() {
		return getApplicationContext();
	}

	public Activity getMainScreen() {
		return mMainScreen;
	}

	/**
	 * The launcher activity registers itself here before it starts the boot.
	 */
	public void setMainScreen(Activity mainScreen) {
		mMainScreen = mainScreen;
	}

	public BKMAgentManager getAgentManager() {
		return mAgentManager;
	}

	public BKMDataManager getDataManager() {
		return mDataManager;
	}

	public BKMLayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	public Object getConstants() {
		return null;
	}

	public BKMConfiguration getConfiguration() {
		return new BKMConfiguration();
	}

	/**
	 * @return the app info through the data method named in setConstants
	 */
	public BKMAppInfo getAppInfo() {
		return (BKMAppInfo) getDataManager().get(mAppInfoMethodKey, null);
	}

	public boolean isTablet() {
		return mIsTablet;
	}

	/**
	 * @param printLogs whether the log prints
	 * @param isTablet whether the device is a tablet
	 * @param appInfoMethodKey data manager key that returns the downloaded app info
	 */
	public void setConstants(boolean printLogs, boolean isTablet, String appInfoMethodKey) {
		BKMLog.printLogs = printLogs;
		mIsTablet = isTablet;
		mAppInfoMethodKey = appInfoMethodKey;
	}

	public boolean navigate(String layoutId, BKMLayoutManagerOptions options, String params) {
		return getLayoutManager().navigate(layoutId, options, params);
	}

	public void navigateGoBack(BKMLayoutManagerGoBackOptions option) {
		getLayoutManager().goBack(option);
	}

	/**
	 * Runs the boot: onBootStart, onLoadAgents, the splash layout, the app info download on a
	 * worker thread, then onBootFinish on the UI thread.
	 */
	public void boot(final BKMBootstrap bootstrap, String splashLayoutId) {
		if (bootstrap.onBootStart()) {
			return;
		}
		bootstrap.onLoadAgents();
		navigate(splashLayoutId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, null);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				downloadAppInfo();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				bootstrap.onBootFinish();
			}
		}.execute();
	}

	/**
	 * Downloads the app info through the data manager class registered for the app info key.
	 */
	private void downloadAppInfo() {
		String entry = mAgentManager.getDatas(mAppInfoMethodKey, BKMAgentManager.BKM_AGENT_CATEGORY_DATAMANAGER);
		if (entry == null) {
			BKMLog.logE("No data manager registered for the app info");
			return;
		}
		Object dataManager = BKMFactory.getInstanceOfClass(BKMFactory.getClassFromString(entry.split("#")[0]));
		try {
			((BKMDataManager) dataManager).getAppInfoFromServer(null);
		} catch (Exception e) {
			BKMLog.logE("App info download failed: " + e);
		}
	}
}
