package es.veldevik.meltenex.singlesignon.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import es.veldevik.meltenex.singlesignon.R;
import es.veldevik.meltenex.singlesignon.SSOConfiguration;
import es.veldevik.meltenex.singlesignon.SSODataManager;
import es.veldevik.meltenex.singlesignon.SSOLayoutManager;
import es.veldevik.meltenex.singlesignon.SSOManager;
import es.veldevik.meltenex.singlesignon.utils.BKMHardwareUtils;
import es.veldevik.meltenex.singlesignon.utils.BKMNotificationCenter;

import java.util.HashMap;

/**
 * This class must be extended by the different layout within sso. 
 * Is just a hook to make any layout implementation easier, and 
 * hides to clients the inner work of SSO implementation.
 */
public abstract class SSOLayoutFragment extends Fragment implements BKMNotificationCenter.BKMNotificationDelegate {
	private String mLayoutId;
	private HashMap<String, Object> mLayoutAdditionalDatas = new HashMap<String, Object>(); 
	
	/* ------------------------------------------------------
	 * Methods to ovewrite for custom layout
	 * ------------------------------------------------------*/
	
	/**
	 * This method is called everytime this layout is called 
	 * to be initialized. To be overwritten if the layout
	 * performs any operation previous to load its content
	 */
	public abstract void bkmInit(); 
	
	/**
	 * This method is called everytime this layout is called
	 * to be shown. To be overwritten to fill the content of this
	 * layout
	 * @param datas A set of elements that can be passed to this layout
	 * in order to fill its content
	 * @param view The view in which the content must be drawn
	 */
	public abstract void bkmDrawLayout(HashMap<String,Object> datas, View view);
	
	
	
	/**
	 * This runs on every onStart, so bkmInit and bkmDrawLayout must tolerate being called again
	 * after returning from the background.
	 */
	public void showContent(HashMap<String, Object> additionalDatas) {
		this.bkmInit();
		this.bkmDrawLayout(additionalDatas,getView());
	}
	
	/* ------------------------------------------------------
	 * Getters & setters
	 * ------------------------------------------------------*/
	
	/**
	 * Gets the layout identifier.
	 * @return The string layout identifier
	 */
	public String getLayoutId() {
		return mLayoutId;
	}
	/**
	 * Sets the layout identifier used internally during the SSO lifecycle.
	 * @param identifier The string layout identifier
	 */
	public void setLayoutId(String identifier) {
		mLayoutId = identifier;
	}
	
	public HashMap<String, Object> getLayoutAdditionalDatas() {
		return mLayoutAdditionalDatas;
	}

	public void setLayoutAdditionalDatas(
			HashMap<String, Object> mLayoutAdditionalDatas) {
		this.mLayoutAdditionalDatas = mLayoutAdditionalDatas;
	}
	/**
	 * Helper method to get the instance of {@link SSOManager}.
	 * @return The singleton instance of the {@link SSOManager}
	 */
	public SSOManager getApp() {
		return SSOManager.getInstance();
	}
	
	/**
	 * Helper method to get an own layout inflater for the activity this {@link SSOLayoutFragment} is contained in.
	 * @return The LayoutInflater for the activity
	 */
	public LayoutInflater getLayoutInflater() {
		// getActivity() is null when the fragment is detached, so this needs an attached fragment.
		return (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Helper method to get the {@link SSOLayoutManager}.
	 * @return The singleton of {@link SSOLayoutManager}
	 */
	public SSOLayoutManager getLayoutManager() {
		return SSOLayoutManager.getInstance();
	}

	/**
	 * Helper method to get the {@link SSODataManager}.
	 * @return The singleton of {@link SSODataManager}
	 */
	public SSODataManager getDataManager() {
		return SSODataManager.getInstance();
	}
	
	/**
	 * Helper method to get the {@link android.content.Context Context} of the application.
	 * @return The application Context
	 * @see android.content.Context
	 */
	public Context getContext() {
		// This returns the SSOManager context, not the hosting activity.
		return SSOManager.getInstance().getContext();
	}
	
	/* ------------------------------------------------------
	 * Utility methods
	 * ------------------------------------------------------*/
	public int getResourceLayoutMobile() {
		// These default to 0. A subclass must override the one matching the current display type
		// and orientation, because inflating 0 fails.
		return 0;
	}
	public int getResourceLayoutTabletPortrait() {
		return 0;
	}
	public int getResourceLayoutTabletLandscape() {
		return 0;
	}
	public int getResourceLayout() {
		int layoutResource = 0;
		try {
			if (SSOConfiguration.getInstance().getDisplayType() == SSOConfiguration.SSODisplayType.SSODisplayTablet){
				if(BKMHardwareUtils.getOrientation(getApp().getContext())==Configuration.ORIENTATION_PORTRAIT) {
					layoutResource = getResourceLayoutTabletPortrait();
				}
				else {
					layoutResource = getResourceLayoutTabletLandscape();
				}
			}else{
				layoutResource = getResourceLayoutMobile();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layoutResource;
	}
	
	/* ------------------------------------------------------
	 * Orientation and navigation helpers
	 * ------------------------------------------------------*/
	public int getOrientation() {
		return BKMHardwareUtils.getOrientation(getApp().getContext());
	}
	public boolean isPortrait() {
		return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
	}
	public boolean isLandscape() {
		return isPortrait()==false;
	}
	public boolean goBack() {
		// The host activity must be an SSOMainActivity. When the layout manager does not handle
		// the back step, the whole SSO interface closes. This method always reports the back as
		// consumed.
		boolean isProccessed = SSOLayoutManager.getInstance().goBack((SSOMainActivity)getActivity());
		if(isProccessed==false) {
			SSOLayoutManager.getInstance().closeSSOInterface((SSOMainActivity) getActivity());
		}
		return true;
	}
	
	public void showLoading (){
		SSOLayoutManager.getInstance().showLoading((SSOMainActivity)getActivity());
	}
	public void hideLoading (){
		SSOLayoutManager.getInstance().hideLoading((SSOMainActivity)getActivity());
	}
	
	/* ------------------------------------------------------
	 * Orientation change handling
	 * ------------------------------------------------------*/
	
	protected void onOrientationChange(int fromOrientation, int toOrientation) {
		// The content under sso_fragment_main_view is replaced with the layout for the new
		// orientation, whose back button is wired as in onCreateView. It is then redrawn with the
		// stored additional datas, not the ones last passed to showContent.
		synchronized (this) {
			
			LayoutInflater inflater = getLayoutInflater();
			if(inflater==null) return;
			
			ViewGroup mainLayout = (ViewGroup)getView().findViewById(R.id.sso_fragment_main_view);
			if(mainLayout==null) return;
			
			// The null parent means the root layout params from the XML are not applied.
			View v = inflater.inflate(this.getResourceLayout(), null);
			mainLayout.removeAllViews();
			mainLayout.addView(v);
			
			ImageButton goBack = (ImageButton)v.findViewById(R.id.sso_login_gobackbutton);
			if(goBack!=null) {
				goBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
			}
		}
		this.bkmDrawLayout(mLayoutAdditionalDatas,getView());
	}
	
	/* ------------------------------------------------------
	 * Android lifecycle methods
	 * ------------------------------------------------------*/
	
	@Override
	public void didReceiveNotification(String notificationName, HashMap<String, Object> userInfo) {
		//Notifications on BKMSingleSignon////////
		if(notificationName!=null && notificationName.equalsIgnoreCase("bkm_did_rotate") == true) {
			if(userInfo!=null) {
				// The values come from SSOMainActivity.ssoOnRotationChange as Integers. A missing
				// key throws on unboxing.
				int fromOrientation = (Integer)userInfo.get("bkm_rotate_from");
				int toOrientation = (Integer)userInfo.get("bkm_rotate_to");
				onOrientationChange(fromOrientation, toOrientation);
			}
		}
		///////////////////////////////////////////
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView  (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root of sso_main_fragment must be a RelativeLayout. Its children are cleared, so
		// only the subclass layout remains.
		RelativeLayout mainLayout = (RelativeLayout)inflater.inflate(R.layout.sso_main_fragment, null);

		View v = inflater.inflate(this.getResourceLayout(), null);
		mainLayout.removeAllViews();
		mainLayout.addView(v);
		
        // The back button is optional and is looked up only inside the subclass layout.
        ImageButton goBack = (ImageButton)v.findViewById(R.id.sso_login_gobackbutton);
        if(goBack!=null) {
        	goBack.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    	    	 	goBack();
    			}
    		});
        }
        
        // This is paired with the removal in onDestroyView, so rotations are delivered only while
        // getView() is available for onOrientationChange.
        BKMNotificationCenter.getInstance().addObserver("bkm_did_rotate", this);
        
		return mainLayout;
	}

	@Override
	public void onStart() {
		 super.onStart();
        showContent(this.mLayoutAdditionalDatas);
	}

	@Override
	public void onResume() {
		super.onResume();
       
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView () {
		BKMNotificationCenter.getInstance().removeObserver("bkm_did_rotate", this);
		// A request of this layout may still run, and its answer can't reach the activity to hide
		// the loading view once the layout is gone (left with back while it ran).
		hideLoading();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
