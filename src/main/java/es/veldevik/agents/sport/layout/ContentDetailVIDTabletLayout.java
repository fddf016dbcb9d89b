/*
 * Tablet detail screen for video or audio content, with a secondary feed panel that opens and
 * closes beside the detail. drawLayout titles the screen by content type and builds a
 * SecondaryFeed from getFeedTitle, getFeedType and getFeedQueryParams, which read the content id,
 * the board or section and the additional query data. It also wires the panel buttons. Tapping a
 * feed item opens that item's detail layout, or closes the panel when it is the content already
 * shown. Each drawLayout run resets the panel to its closed state.
 */
package es.veldevik.agents.sport.layout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.utils.feed.SecondaryFeed;
import es.veldevik.agents.sport.utils.feed.SecondaryFeedInterface;
import es.veldevik.sport.R;

import java.util.HashMap;

public class ContentDetailVIDTabletLayout extends ContentDetailCommonLayout {
	
	private boolean mOrientationPort = false;
	
	/**
	 * Opening only swaps visibility: the open button turns INVISIBLE and keeps its space, and the
	 * close box becomes VISIBLE.
	 */
	private void actionOpenFeed(View layout) {
		ImageView btnOpenPanelFeed = (ImageView )layout.findViewById(R.id.btn_open_panel_feed);
		RelativeLayout boxClosePanelFeed = (RelativeLayout) layout.findViewById(R.id.box_close_panel_feed);
		
		/* Abrir Panel Feeds */
		btnOpenPanelFeed.setVisibility(View.INVISIBLE);
		boxClosePanelFeed.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The layout may be null because the feed callback passes getView(); in that case nothing
	 * changes. Otherwise the close box is set GONE, the reverse of actionOpenFeed.
	 */
	private void actionCloseFeed(View layout) {
		
		if (layout != null) {
			
			ImageView btnOpenPanelFeed = (ImageView )layout.findViewById(R.id.btn_open_panel_feed);
			RelativeLayout boxClosePanelFeed = (RelativeLayout) layout.findViewById(R.id.box_close_panel_feed);
			
			/* Cerrar Panel Feeds */
			btnOpenPanelFeed.setVisibility(View.VISIBLE);
			boxClosePanelFeed.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * Title precedence is TYPE_TITLE in the layout params JSON first. Next, only when there is no
	 * board, the type-specific key TYPE_TITLE plus the content type (such as VID) in the
	 * additional query data. Then plain TYPE_TITLE there, and last the fixed default text.
	 */
	public String getFeedTitle() {

		String titleDefault = null;
		
		if (this.getLayoutParams() != null) {
			if (UtilsGson.fromStringToHashMap(this.getLayoutParams()) != null) {
				HashMap<String, String> newParams = UtilsGson.fromStringToHashMap(this.getLayoutParams());
				titleDefault = newParams.get(TYPE_TITLE);
			}
		}
		
		if (titleDefault == null &&  mBoardId == null && mQueryAdditionalDatas != null && mQueryAdditionalDatas.get(TYPE_TITLE + Content.getContentType(mContentId)) != null) titleDefault = mQueryAdditionalDatas.get(TYPE_TITLE + Content.getContentType(mContentId));
		if (titleDefault == null && mQueryAdditionalDatas != null && mQueryAdditionalDatas.get(TYPE_TITLE) != null) titleDefault = mQueryAdditionalDatas.get(TYPE_TITLE);
		if (titleDefault == null) titleDefault = "ÚLTIMA HORA";
		
		return titleDefault;
	}
	
	public String getFeedType() {
		
		return Content.getContentType(mContentId);
	}

	/**
	 * Builds the feed search from the DataManager defaults, overlaid by the additional query data,
	 * then the board or section filter and the content type; later puts override earlier keys.
	 */
	public HashMap<String, String> getFeedQueryParams() {

		HashMap<String, String> queryParams = DataManager.getSearchParamsFromAdditionalData(null);
		// The app info's default query is copied over the defaults, so the puts below leave
		// mQueryAdditionalDatas as it is.
		if (mQueryAdditionalDatas != null) {
			queryParams.putAll(mQueryAdditionalDatas);
		}
		
		// A board takes precedence: when mBoardId is set, the section id is not added at all.
		if (mBoardId != null) {
			queryParams.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
		}
		else if (mSectionId != null) {
			queryParams.put(DataManager.SEARCH_PARAM_SECTION_ID, mSectionId);
		}
		
		// Put last, so the type of the current content replaces any content type filter that came
		// from the additional data.
		queryParams.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, Content.getContentType(mContentId));
		
		return queryParams;
	}

	@Override
	protected void layoutInit() {
		super.layoutInit();
	}

	@Override
	protected void applyStyles(View layout) {
		super.applyStyles(layout);
	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();
	}

	@Override
	protected void drawLayout(final View layout) {
		super.drawLayout(layout);
		
		// Any type other than VID, compared ignoring case, gets the audio title; the type derived
		// from the content id is expected to be non-null.
		if (Content.getContentType(mContentId).equalsIgnoreCase("VID")) {
			setShowTitle(getString(R.string.text_title_vid));
		}
		else {
			setShowTitle(getString(R.string.text_title_aud));
		}
		/* Add feed*/
		
		/* Botón Compartir Desactivado si URL a compartir está vacio */
		ImageView btnShare = (ImageView)layout.findViewById(R.id.spt_share_button);
		if (mContent.mContentUrl == null || mContent.mContentUrl.length() <= 0) btnShare.setVisibility(View.GONE);
		
		ViewGroup feed = (ViewGroup)layout.findViewById(R.id.feed);
		// The feed is only built when the inflated resource contains a feed container.
		if (feed != null) {
			SecondaryFeed secondaryFeed = new SecondaryFeed(this.getFeedTitle(), this.getFeedType(), this.getFeedQueryParams());
			secondaryFeed.delegate = new SecondaryFeedInterface() {
				
				@Override
				public void onClickItemFeed(SecondaryFeed feed, String datas, int position) {
			
					// Ids are compared ignoring case; tapping the content already displayed closes
					// the panel instead of navigating to itself.
					if (!mContentId.equalsIgnoreCase(datas)) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put(DataManager.CONTENT_PARAM_CONTENT_ID, datas);
						if (mBoardId != null) {
							params.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
						}
						// The feed position is sent as both the layout and the per-type position,
						// with the page that holds it (pages start at 1).
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENT_POS, "" + position);
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_POS, "" + position);
						// For example, position 45 gives page 45 / 20 + 1 = 3.
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE, "" + (position / 20 + 1));
						params.put(DataManager.SEARCH_PARAM_SECTION_ID, mSectionId);
						String paramsToSend = UtilsGson.fromHashMapToString(params);			
		
						// The target layout is chosen from the tapped content id, with no special
						// navigation options.
						BKMApplicationManager.getInstance().navigate(Content.getLayoutByContentId(datas), BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
					
					}
					else {
						/* Cerrar Panel Feeds */
						actionCloseFeed(getView());
					}
				}
			};;
			// drawLayout runs again on every onStart: the feed replaces the one shown.
			feed.removeAllViews();
			feed.addView(secondaryFeed.getView());
		}
		
		ImageView btnOpenPanelFeed = (ImageView )layout.findViewById(R.id.btn_open_panel_feed);
		ImageView btnClosePanelFeed = (ImageView )layout.findViewById(R.id.btn_close_panel_feed);
		RelativeLayout boxClosePanelFeed = (RelativeLayout) layout.findViewById(R.id.box_close_panel_feed);
		
		// Start closed on every draw, whatever state the panel was in before.
		btnOpenPanelFeed.setVisibility(View.VISIBLE);
		boxClosePanelFeed.setVisibility(View.GONE);
		
		//Listener
		View.OnClickListener onClickClose = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the layout passed to drawLayout, captured as final, rather than getView()
				// as the feed callback does.
				actionCloseFeed(layout);
			}
		};
		btnClosePanelFeed.setOnClickListener(onClickClose);
		// Tapping the close box itself also closes the panel, not only its button.
		boxClosePanelFeed.setOnClickListener(onClickClose);
		
		btnOpenPanelFeed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				actionOpenFeed(layout);
			}
		});
		
	}

	@Override
	protected int getResourceId() {
		
		if (mOrientationPort) {
		}
		return R.layout.tablet_content_detailvid_layout;
	}

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_NWS;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}
}
