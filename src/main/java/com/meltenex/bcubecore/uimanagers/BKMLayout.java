/*
 * Base fragment for one screen section: onCreateView inflates the subclass layout, and onStart
 * runs layoutInit and applyStyles on the main thread, then a background task that calls asyncLoad
 * and, back on the main thread, drawLayout. The owning BKMScreen in mScreen shows a loading
 * indicator while that task runs.
 */
package com.meltenex.bcubecore.uimanagers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BKMLayout extends Fragment {

	/**
	 * Set by BKMScreen.displayLayout before the fragment starts; if it is still null, showing the
	 * loader throws and is only printed, and hiding it is skipped.
	 */
	public BKMScreen mScreen = null;
	private String mLayoutParams = null;
	private String mLayoutId = null;
	
	public String getLayoutId() {
		return mLayoutId;
	}

	public void setLayoutId(String layoutId) {
		this.mLayoutId = layoutId;
	}

	public String getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(String mLayoutParams) {
		this.mLayoutParams = mLayoutParams;
	}

	protected abstract int getResourceId();
	protected abstract void layoutInit();
	/**
	 * Called on a background thread, so it must not touch views; drawLayout runs after it on the
	 * main thread.
	 */
	protected abstract void asyncLoad();
	protected abstract void drawLayout(View view);
	protected abstract void applyStyles(View view);
	
	private class DataAsyncTask extends AsyncTask<View, Void, Void> {

		private View view;

		@Override
        protected void onPreExecute() {
            try {
            	mScreen.showLoading(true);
            } catch (Exception e) {
            	e.printStackTrace();
    		}
            super.onPreExecute();
        }
		
		@Override
		protected Void doInBackground(View... params) {
			
			if (params!=null && params.length>0) {
				// Kept for onPostExecute; with no argument it stays null and drawLayout receives
				// null.
				view = params[0];
			}
			
			asyncLoad();
			
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
            try {
				drawLayout(view);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
            
            if (mScreen!=null) {
            	mScreen.showLoading(false);	
            }
            
        }
		
	}
	
	//Override if need specific layout sections to show 
	public List<String> getAvailableScreen() {
		return null;
	}

	public void showContent(String layoutParams) {
		layoutInit();

		// Null if onCreateView has not produced a view yet.
		View view = getView();
		applyStyles(view);
		
		//1. Get data and draw
		new DataAsyncTask().execute(view);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		showContent(getLayoutParams());
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		return getLayoutInflater(savedInstanceState).inflate(getResourceId(), null);
	}
	
}
