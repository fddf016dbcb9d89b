/*
 * Shows a panel of HTML widgets: a strip of tabs, one per entry in the Widget data, above a
 * WebView that renders the selected entry's HTML. layoutInit reads the starting tab position from
 * the layout params and finds the WebView and the tab strip, asyncLoad fetches the Widget from the
 * data manager, and drawLayout rebuilds the tabs and loads the start tab. Both a tab click and the
 * initial draw go through loadWidgetWebView, which highlights the tab and writes the wrapped HTML
 * into the WebView. mViewsWidget holds the tab views in data order, so a data position also picks
 * its tab view.
 */
package es.veldevik.agents.sport.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.Widget;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WidgetLayout extends SPTLayout {

	private Widget mWidget = null;
	private WebView mWebViewWidget = null;
	private LinearLayout mWidgetTab = null;
	private ArrayList<View> mViewsWidget = null;
	/**
	 * Start tab position taken from the layout params; it stays 0 when there are none or they are
	 * not a number.
	 */
	private int mIndex = 0;
	private String mDefaultWidgetScheme = null;

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWidgetWebView(int index){
		// Valid positions are 0 to size-1; with three tabs, an index of 3 or -1 reaches the
		// fallback below, and with no tabs nothing is loaded or selected.
		if(index >=0 && index < mWidget.mDatas.size()){
			setSelectedTab(index);
			// The entry's HTML is wrapped in a full page with a device-width viewport and scaling
			// disabled, inside a div carrying a platform-android class.
			String htmlContent = "<!DOCTYPE html><html class='no-js' lang='es'><head><meta name='viewport' content='user-scalable=no, width=device-width, initial-scale=1, maximum-scale=1'><meta http-equiv'Content-Type' content='text/html; charset=utf-' /></head><body><div class='platform-android'>";		
			htmlContent += mWidget.mDatas.get(index).mHtml;
			htmlContent += "</div></body></html>";
			// Relative URLs in the widget HTML resolve against the default widget scheme cached
			// from AppInfo in layoutInit.
			mWebViewWidget.loadDataWithBaseURL(mDefaultWidgetScheme, htmlContent, "text/html", "UTF-8", null);
			// A fully transparent background lets the layout behind the WebView show through.
			mWebViewWidget.setBackgroundColor(0x00000000);
			mWebViewWidget.setVisibility(View.VISIBLE);
			mWebViewWidget.getSettings().setJavaScriptEnabled(true);
			// Returning true marks every long press as handled, so the WebView does nothing
			// further with it.
			mWebViewWidget.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			mWebViewWidget.setLongClickable(false);
		}else if (!mWidget.mDatas.isEmpty()){
			// Fall back to the first tab when the index is out of range
			loadWidgetWebView(0);
		}
	}

	/**
	 * Builds one tab per data entry and appends each to the strip, then loads the requested
	 * position; the strip is emptied beforehand by drawLayout.
	 */
	private void loadWidget(int index){
		int pos = 0;
		for (Widget.WidgetList item : mWidget.mDatas) {
			View cell = getViewForWidgetItem(item,pos++,index);
			if (cell!=null)				
				mWidgetTab.addView(cell);
			}
		loadWidgetWebView(index);
	}

	/**
	 * Each tab gets weight 1 so the strip's leftover width is split evenly between tabs, and it is
	 * recorded in mViewsWidget before being returned.
	 */
	private View getViewForWidgetItem(Widget.WidgetList widgetList,int pos,int index){
		WidgetTabAdapter cell = 
				new WidgetTabAdapter(widgetList,pos,index);
		View result = cell.getView(R.layout.common_widget_tab_item,
				(LayoutInflater)ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		ViewGroup.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
		result.setLayoutParams(tabLayoutParams);
		mViewsWidget.add(result);
		return result;
	}

	/**
	 * Looks the tab up by data position, which relies on getViewForWidgetItem having filled
	 * mViewsWidget in mDatas order.
	 */
	private void setSelectedTab(int pos) {
		notSelectedAll();
		View v = mViewsWidget.get(pos);
		setSelectedTab(v);			
	}

	/**
	 * Every tab is reset first, then this one gets the app color on both its container and its
	 * selector bar.
	 */
	private void setSelectedTab(View v) {
		notSelectedAll();
		RelativeLayout item_tab_container = (RelativeLayout)v.findViewById(R.id.spt_item_tab_container);
		ImageView item_tab_selector = (ImageView)v.findViewById(R.id.spt_item_tab_selector);
		item_tab_container.setBackgroundColor(MDSSportColorUtils.getAppColor());
		item_tab_selector.setBackgroundColor(MDSSportColorUtils.getAppColor());
		item_tab_selector.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts every tab back to the gray background and hides its selector bar.
	 */
	private void notSelectedAll(){
		for (View v : mViewsWidget) {					
			RelativeLayout item_tab_container = (RelativeLayout)v.findViewById(R.id.spt_item_tab_container);
			ImageView item_tab_selector = (ImageView)v.findViewById(R.id.spt_item_tab_selector);
			item_tab_container.setBackgroundColor(getResources().getColor(R.color.tab_gray));
			item_tab_selector.setVisibility(View.GONE);				
		}			
	}

	/**
	 * Inflates one tab view for a data entry and wires its click to load that entry's position in
	 * the WebView.
	 */
	private class WidgetTabAdapter {

		private Widget.WidgetList mWidgetItem = null;
		/**
		 * Position captured at construction; the click handler uses it to reload this tab's
		 * content.
		 */
		private int mCurrentPos = 0;

		public WidgetTabAdapter(Widget.WidgetList widget,int pos,int index) {
			mWidgetItem = widget;
			mCurrentPos = pos;
		}

		@SuppressLint("InflateParams")
		public View getView(int layoutId, LayoutInflater inflater) {
			View result = null;
			ContentHolder holder = new ContentHolder();
			if (inflater!=null){
				result = inflater.inflate(layoutId,null);
				holder.item_tab_container = (RelativeLayout)result.findViewById(R.id.spt_item_tab_container);
				holder.item_tab_title = (TextView)result.findViewById(R.id.spt_item_tab_title);
				holder.item_tab_icon = (BKMUIImageView)result.findViewById(R.id.spt_item_tab_icon);
				holder.item_tab_selector = (ImageView)result.findViewById(R.id.spt_item_tab_selector);
				if (mWidgetItem!=null) {
					holder.item_tab_container.setBackgroundResource(R.color.tab_gray);
					holder.item_tab_selector.setVisibility(View.GONE);
					
					// The icon is only requested when the entry has a non-empty URL; otherwise no
					// image is set here.
					if (mWidgetItem.mIconUrl != null && mWidgetItem.mIconUrl.length()>0){
						holder.item_tab_icon.setImageUrl(ApplicationManager.getInstance().getContext(), mWidgetItem.mIconUrl);
					}
					// On phones the title is always hidden; on tablets it is shown, in the
					// condensed font, only when the entry has a non-null title.
					if (Constants.SPT_IS_TABLET){
						if (mWidgetItem.mTitle != null){
							holder.item_tab_title.setVisibility(View.VISIBLE);
							holder.item_tab_title.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
							holder.item_tab_title.setText(mWidgetItem.mTitle);
						}
					}else{
						holder.item_tab_title.setVisibility(View.GONE);
					}	
					// Clicking a tab reloads the WebView with this tab's entry and moves the
					// highlight to it.
					result.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WidgetLayout.this.loadWidgetWebView(mCurrentPos);
						}
					});
					result.setTag(holder);
				}					
			}
			return result;
		}

		private class ContentHolder {
			RelativeLayout item_tab_container;
			TextView item_tab_title;
			BKMUIImageView item_tab_icon;
			ImageView item_tab_selector;
		}

	}

	@Override
	protected int getResourceId() {
		return R.layout.common_widget_layout;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_WIDGET;
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList(Constants.SCREEN_PANEL_ID_MENU);	
	}

	@Override
	protected boolean getMustDisplaySecondaryMenu() {
		return true;
	}

	@Override
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}

	@Override
	protected void layoutInit() {
		super.layoutInit();		
		if (getLayoutParams()!=null) {
			try {
				// A non-numeric param such as "abc" throws here and leaves the start tab at 0.
				mIndex = Integer.parseInt(getLayoutParams());
			} catch (Exception e) {
				mIndex = 0;
			}			
		}
		View view = getView();
		if (view!=null){
			mWebViewWidget = (WebView) view.findViewById(R.id.spt_webview_widget);
			mWidgetTab = (LinearLayout) view.findViewById(R.id.spt_tab_widget);
		}
		AppInfo appInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
		mDefaultWidgetScheme = appInfo.mDefaultWidgetScheme;
		// The list is created fresh here; loadWidget appends one view per tab to it.
		mViewsWidget = new ArrayList<View>();
	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();
		BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
		// Fetched under the widget method key with no parameters; drawLayout iterates
		// mWidget.mDatas, so this has to yield a Widget before drawing.
		mWidget = (Widget) dm.get(Constants.METHOD_WIDGET, null);
	}

	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);
		// Tablets and phones set the same title string through different base-class overloads.
		if (Constants.SPT_IS_TABLET){
			setShowTitle(getString(R.string.text_title_widget));
		}else{
			setShowTitle(getString(R.string.text_title_widget),false,view);
		}
		// Existing tabs are removed before loadWidget adds a new set, so a redraw does not
		// duplicate tabs in the strip.
		mWidgetTab.removeAllViews();
		loadWidget(mIndex);
	}


}
