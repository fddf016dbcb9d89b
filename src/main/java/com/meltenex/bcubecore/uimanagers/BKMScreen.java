package com.meltenex.bcubecore.uimanagers;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubeapp.R;
import com.meltenex.bcubecore.managers.BKMAgentManager;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMFactory;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;

/**
 * Activity hosting one BKMLayout fragment at a time in its main container. Layouts are looked up
 * by id through the agent manager.
 */
public class BKMScreen extends FragmentActivity {

	private BKMLayout currentLayoutFragment = null;
	
	public static String BKM_INTENT_EXTRA_LAYOUT_ID = "layoutId";
	public static String BKM_INTENT_EXTRA_LAYOUT_PARAMS = "layoutParams";
	
	//Instantiate the visual object registered in the agent manager for this id and category.
	private Object getVisualObject(String objectId, String visualObjectCategory) {
		Object visualObject = null;
		
		BKMAgentManager agm = BKMApplicationManager.getInstance().getAgentManager();
		
		//Get the class name
		String visualObjectClassName = agm.getDatas(objectId, visualObjectCategory);
		
		// An unregistered id or an empty class name yields null, which displayLayout reports as
		// false.
		if (visualObjectClassName!=null && visualObjectClassName.length()!=0) {
			
			Class<?> classViewToInstantiate = BKMFactory.getClassFromString(visualObjectClassName);
			visualObject = BKMFactory.getInstanceOfClass(classViewToInstantiate);
			
		}
		
		return visualObject;
	}
	
	private BKMLayout getLayout(String layoutId) {

		// Throws ClassCastException if the class registered for this id is not a BKMLayout.
		return (BKMLayout) getVisualObject(layoutId, BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT);
	}
	
	private int getNumberFragmentsMounted() {
		
		return getSupportFragmentManager().getBackStackEntryCount();
	}
	
	public void goBack(BKMLayoutManagerGoBackOptions goBackOption) {
		
		switch (goBackOption) {
		
		case BKMLayoutManagerOptionGoBackAllLayouts:
			finish();
			break;
			
		default:
			//Simply call default on back pressed with one layout less
			onBackPressed();
		}
	}
	
	public String getScreenId() {
		return "0";
	}
	
	public int getResourceId() {
		return R.layout.bkm_screen_container_view;
	}
	
	public RelativeLayout getLayoutContainerView() {
		
		return (RelativeLayout) findViewById(R.id.bkm_screen_container_view_main_container);
	}
	
	public boolean displayLayout(String layoutId, String layoutParams, boolean shouldClearBackStack) {
		
		boolean result = false;
		
		RelativeLayout layoutContainerView = getLayoutContainerView();
		if (layoutContainerView!=null) {
			
			//Get next layout controller
			BKMLayout layoutToShow = getLayout(layoutId);
			if (layoutToShow!=null) {
			
				layoutToShow.setLayoutId(layoutId);
				layoutToShow.setLayoutParams(layoutParams);
				
				//Get the fragmentmanager
				FragmentManager fm = getSupportFragmentManager();
				
				//Create a new transaction where we can add fragments
				FragmentTransaction ft = fm.beginTransaction();
				
				BKMLog.logD("Showing layoutID "+layoutId);
				
				// Clearing pops the top back-stack entry and skips addToBackStack, so the new
				// layout takes the old one's place instead of stacking on it.
				if (shouldClearBackStack) {
					fm.popBackStackImmediate();
				}
				
				// Set before commit so the fragment's onStart can reach showLoading.
				layoutToShow.mScreen = this;
				
				currentLayoutFragment = layoutToShow;
				
				ft.replace(R.id.bkm_screen_container_view_main_container, layoutToShow);
				
				//If we don't have to clear history
				if (!shouldClearBackStack) {
					ft.addToBackStack(null);
				}
				
				//Commit!
				ft.commitAllowingStateLoss();
				
				result = true;
			}
		}
	
		return result;
	}
	
	public boolean unmountLayout() {
		return true;
	}
	
	public void showLoading(boolean show) {
		
		RelativeLayout loadingView = (RelativeLayout) findViewById(R.id.bkm_loading_view_activity_indicator_container);
		if (loadingView!=null) {
			if (show) {
				loadingView.setVisibility(View.VISIBLE);
			}else {
				loadingView.setVisibility(View.GONE);	
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		
		//Check if there will be no fragment so we have to remove the screen
		//because if not, it's not coming to the screenRemoved method
		boolean screenWillBeEmpty = false;
		// Counted before super.onBackPressed, which pops an entry. With none left, super finishes
		// the activity instead.
		if (getNumberFragmentsMounted()==0) {
			screenWillBeEmpty = true;
		}
		
		super.onBackPressed();

		//call the method if there is no fragments
		if (screenWillBeEmpty) {
			BKMApplicationManager.getInstance().getLayoutManager().screenRemoved(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(getResourceId());
		
		//Get params from previous screen
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			String layoutId = bundle.getString(BKM_INTENT_EXTRA_LAYOUT_ID);
			// The params extra must hold a String, otherwise this cast throws.
			String params = (String) bundle.getSerializable(BKM_INTENT_EXTRA_LAYOUT_PARAMS);
			
			// Passing true means the screen starts with no back-stack entry for its first layout.
			displayLayout(layoutId, params, true);
		}
		
		//Tell the layoutmanager that we have loaded this screen
		BKMApplicationManager.getInstance().getLayoutManager().screenDisplayed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		BKMApplicationManager.getInstance().getLayoutManager().screenRemoved(this);
	}
	
}
