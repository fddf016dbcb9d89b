package com.meltenex.bcubecore.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.meltenex.bcubecore.uimanagers.BKMLayout;
import com.meltenex.bcubecore.uimanagers.BKMScreen;
import com.solderix.bkmlog.BKMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of screens shown and navigates: a layout opens in the top screen when that
 * screen is one of the layout's getAvailableScreen(), else in a new screen of the first of them.
 */
public class BKMLayoutManager {

	private static final String EXTRA_SCREEN_STACK = "bkmScreenStack";

	private final ArrayList<BKMScreen> mScreens = new ArrayList<BKMScreen>();
	private boolean mResetting = false;
	/** Counts the resets of the screen stack: a screen started before the last reset is not shown. */
	private int mScreenStackResets = 0;

	/**
	 * @return the screen on top, or null
	 */
	public BKMScreen getTopScreen() {
		return mScreens.isEmpty() ? null : mScreens.get(mScreens.size() - 1);
	}

	public boolean navigate(String layoutId, BKMLayoutManagerOptions options, String params) {
		BKMAgentManager agm = BKMApplicationManager.getInstance().getAgentManager();
		String layoutClassName = agm.getDatas(layoutId, BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT);
		if (layoutClassName == null || layoutClassName.length() == 0) {
			BKMLog.logE("No layout registered for id " + layoutId);
			return false;
		}
		BKMLayout layout = (BKMLayout) BKMFactory.getInstanceOfClass(BKMFactory.getClassFromString(layoutClassName));
		if (layout == null) {
			return false;
		}
		List<String> screens = layout.getAvailableScreen();
		BKMScreen top = getTopScreen();

		if (options != BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack && top != null
				&& (screens == null || screens.contains(top.getScreenId()))) {
			boolean resetLayouts = options == BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack;
			if (resetLayouts) {
				top.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			return top.displayLayout(layoutId, params, resetLayouts);
		}

		if (screens == null || screens.isEmpty()) {
			return false;
		}
		String screenClassName = agm.getDatas(screens.get(0), BKMAgentManager.BKM_AGENT_CATEGORY_SCREEN);
		Class<?> screenClass = BKMFactory.getClassFromString(screenClassName);
		if (screenClass == null) {
			return false;
		}
		Context context = BKMApplicationManager.getInstance().getContext();
		Intent intent = new Intent(context, screenClass);
		intent.putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_ID, layoutId);
		intent.putExtra(BKMScreen.BKM_INTENT_EXTRA_LAYOUT_PARAMS, params);

		if (options == BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack) {
			mResetting = true;
			mScreenStackResets++;
			finishScreens();
			top = null;
		}
		intent.putExtra(EXTRA_SCREEN_STACK, mScreenStackResets);

		Activity from = top != null ? top : BKMApplicationManager.getInstance().getMainScreen();
		if (from != null) {
			from.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return true;
	}

	/**
	 * Goes back: one layout or the whole top screen, or closes every screen (AllDestruction).
	 */
	public void goBack(BKMLayoutManagerGoBackOptions option) {
		if (option == BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackAllDestruction) {
			finishScreens();
			screenStackEmptied();
		} else if (getTopScreen() != null) {
			getTopScreen().goBack(option);
		}
	}

	public void screenDisplayed(BKMScreen screen) {
		if (screen.getIntent().getIntExtra(EXTRA_SCREEN_STACK, mScreenStackResets) != mScreenStackResets) {
			screen.finish();
			return;
		}
		mResetting = false;
		if (!mScreens.contains(screen)) {
			mScreens.add(screen);
		}
	}

	/**
	 * Drops the screen; called more than once for the same screen. When the last screen goes
	 * and no navigation replaces it, the main screen closes too: the app is left.
	 */
	public void screenRemoved(BKMScreen screen) {
		if (mScreens.remove(screen) && mScreens.isEmpty() && !mResetting) {
			screenStackEmptied();
		}
	}

	private void finishScreens() {
		ArrayList<BKMScreen> screens = new ArrayList<BKMScreen>(mScreens);
		mScreens.clear();
		for (BKMScreen screen : screens) {
			screen.finish();
		}
	}

	private void screenStackEmptied() {
		Activity mainScreen = BKMApplicationManager.getInstance().getMainScreen();
		if (mainScreen != null) {
			mainScreen.finish();
		}
	}
}
