/*
 * Shows live matches as a row of columns: the first column holds two matches in the "CC" layout,
 * and each later column holds up to four in the "CCCC" layout. asyncLoad fetches the live feed
 * into mContentLive. drawLayout may first navigate to a match named by the layout params, by
 * module id or by index. It then builds columns by taking matches off the front of
 * mContentLive.mLiveMatches until the list is empty. So drawing drains the feed's list, and mFirst
 * must be true at the start of each draw.
 */
package es.veldevik.agents.sport.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Live;
import es.veldevik.agents.sport.components.LiveMatchesLayoutCell;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LiveMatchesLayout extends SPTLayout {
	
	/**
	 * Column type codes mapped to layout resource names; TYPE_CC and TYPE_CCCC are the only keys.
	 */
	private static HashMap<String,String> mCommonLiveMatchesCellsTranslation = new HashMap<String,String>(){
		{
			put( "CC",	"common_live_matches_cell_cc");
			put( "CCCC","common_live_matches_cell_cccc");
		}
	};
	/**
	 * Param key under which the feed's title is passed to the channels screen.
	 */
	public static final String TITLE_HEADER = "TITLE";
	public static final String TYPE_CC = "CC";
	public static final String TYPE_CCCC = "CCCC";

	/**
	 * True only for the first column of a draw; getViewForLiveMatchesItem clears it, and the end
	 * of drawLayout sets it back.
	 */
	private boolean mFirst = true;
	private LinearLayout mHorizontalContainer = null;
	private RelativeLayout mContainerLayout = null;
	private Live mContentLive = null;
	private String layoutParams = null;
	
	private int getLayoutResourceId(String layoutIdentifier) {
		String layoutResourceName = mCommonLiveMatchesCellsTranslation.get(layoutIdentifier);
		return getResources().getIdentifier(layoutResourceName, "layout",
				R.class.getPackage().getName());
	}
	
	private View getViewForLiveMatchesItem() {
		String type = TYPE_CCCC;
		if (mFirst) {
			type = TYPE_CC;
		}
		mFirst = false;

		int resourceId = getLayoutResourceId(type);
		// Removes the matches it returns from mContentLive.mLiveMatches, which is what ends the
		// drawing loop.
		ArrayList<Live.LiveMatches> liveMatches = getArrayItems(type);
		LiveMatchesLayoutCell cell = new LiveMatchesLayoutCell(liveMatches,
				type, mContentLive.mLiveConfig.mTitle);
		View result = cell.getView(
				resourceId,
				(LayoutInflater) ApplicationManager.getInstance().getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// On phones, 48dp converted to pixels is taken off the container height. If the container
		// is 700px and 48dp is 144px, the cell is 556 high and 333 wide; on a tablet it would be
		// 700 by 420.
		int measuredHeight = 0;
		if (Constants.SPT_IS_TABLET) {
			measuredHeight = mContainerLayout.getMeasuredHeight();
		} else {
			measuredHeight = mContainerLayout.getMeasuredHeight()
					- (int) Utils.convetDpToPixel(48f, ApplicationManager
							.getInstance().getContext());
		}
		int cellWidth = (int) (measuredHeight * 0.6);
		BKMLog.logD("LAYOUT HEIGHT : " + measuredHeight + "WIDTH : "+cellWidth);
		ViewGroup.LayoutParams cellLayoutParams = new ViewGroup.LayoutParams(cellWidth,
				measuredHeight);
		result.setLayoutParams(cellLayoutParams);

		return result;

	}
	
	/**
	 * "CC" takes two matches, "CCCC" takes four, and any other type takes none. Fewer are taken
	 * when the list runs out: with 5 pending, "CC" takes 2 and the next "CCCC" takes the last 3.
	 */
	private ArrayList<Live.LiveMatches> getArrayItems(String type) {
		ArrayList<Live.LiveMatches> liveMatches = new ArrayList<Live.LiveMatches>();
		int numItems = 0;
		if (type.equalsIgnoreCase(TYPE_CC)) {
			numItems = 2;
		} else if (type.equalsIgnoreCase(TYPE_CCCC)) {
			numItems = 4;
		}
		for (int i = 0; i < numItems; i++) {
			liveMatches = filterDatasMatches(liveMatches);
		}
		return liveMatches;
	}
	
	// Moves the first pending match into the given list
	private ArrayList<Live.LiveMatches> filterDatasMatches(
			ArrayList<Live.LiveMatches> liveMatches) {
		// With nothing pending, the list comes back unchanged, so extra calls are harmless.
		if (mContentLive.mLiveMatches != null
				&& mContentLive.mLiveMatches.size() > 0) {
			liveMatches.add(mContentLive.mLiveMatches.get(0));
			mContentLive.mLiveMatches.remove(0);
		}
		return liveMatches;
	}
	
	private void navigateToMatch(Live.LiveMatches match, Live goLive) {
	
		// Exactly one channel opens that channel's live stream directly. A null or empty channel
		// list, or more than one channel, opens the channel list screen with the feed title
		// instead.
		if (match != null && goLive != null) {
			if (match.mChannels != null && match.mChannels.size() == 1) {
				Live.LiveMatches.LiveChannels channel = match.mChannels.get(0);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("matchKey", match.mId);
				params.put("datasKey", channel.mSignal);
				params.put("typeKey", channel.mType);
				String sParams = UtilsGson.fromHashMapToString(params);
				ApplicationManager
						.getInstance()
						.navigate(Constants.LAYOUT_PANEL_ID_LIVE,
								BKMLayoutManagerOptions.BKMLayoutManagerOptionNone,
								sParams);
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("matchKey", match.mId);
				params.put(TITLE_HEADER, goLive.mLiveConfig.mTitle);
				String sParams = UtilsGson.fromHashMapToString(params);
				ApplicationManager
						.getInstance()
						.navigate(Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS,
								BKMLayoutManagerOptions.BKMLayoutManagerOptionNone,
								sParams);
			}
		}
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList(Constants.SCREEN_PANEL_ID_MENU);
	}

	@Override
	protected int getResourceId() {
		return R.layout.common_live_matches_layout;
	}

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_LIST_MATCHES;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

	@Override
	protected void layoutInit() {
		super.layoutInit();
		// The first init stores the real params. Later inits store "-1", which fails both the
		// "mod_" test and the above-zero index test, so automatic navigation happens only after
		// the first init.
		layoutParams = ( layoutParams == null ) ? getLayoutParams() : "-1";
		View v = getView();
		if (v != null) {
			mHorizontalContainer = (LinearLayout) v
					.findViewById(R.id.common_live_match_layout_horizontal_layout_container);
			mContainerLayout = (RelativeLayout) v
					.findViewById(R.id.common_live_match_layout);
		}
	}

	@Override
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();
		BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
		Live result = (Live) dm.get(Constants.METHOD_LIVE, null);
		// A failed fetch keeps the previous mContentLive, whose match list earlier draws may
		// already have emptied.
		if (result != null) {
			mContentLive = result;
		}
	}

	@Override
	protected boolean getMustDisplaySecondaryMenu() {
		return true;
	}

	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);

		if ( layoutParams!=null && mContentLive!=null && mContentLive.mLiveMatches!=null ){

			// Estamos trabajando con identificadores de módulo
			if ( layoutParams.startsWith("mod_")){
				Live.LiveMatches matchFound = null;
				for ( Live.LiveMatches match : mContentLive.mLiveMatches ){
					// The params string is compared with match ids in any case; only a found match
					// that is live triggers navigation.
					if ( layoutParams.equalsIgnoreCase(match.mId) ){
						matchFound = match;
						break;
					}
				}
				if ( matchFound!=null && matchFound.isLiveMatch() ){
					navigateToMatch ( matchFound, mContentLive );
				}	
			}
			else{
				int posNavigation = -1;
				try {
					// Non-numeric params leave -1, which skips navigation.
					posNavigation = Integer.parseInt(layoutParams);
				} catch (Exception ignore) { }
	
				// Only indices from 1 to size minus 1 navigate, and only to a live match: "3" with
				// 5 matches opens the fourth match.
				if (mContentLive.mLiveMatches.size()>posNavigation && posNavigation >0 &&
						mContentLive.mLiveMatches.get(posNavigation)
						.isLiveMatch()) {
					Live.LiveMatches match = mContentLive.mLiveMatches
							.get(posNavigation);
					navigateToMatch(match, mContentLive);

				}
			}
		}

		setShowButtonBack( false );
		// Without a feed (the first load failed) there is no title and no match to show.
		if ( mContentLive == null ){
			return;
		}
		if (Constants.SPT_IS_TABLET) {
			setShowTitle(mContentLive.mLiveConfig.mTitle);
		} else {
			setShowTitle(mContentLive.mLiveConfig.mTitle, false, view);
		}

		// Clears earlier columns so a redraw starts an empty row.
		mHorizontalContainer.removeAllViews();

		// The body runs at least once, so an empty match list still yields one "CC" column built
		// from no matches.
		do {
			View cell = getViewForLiveMatchesItem();
			if (cell != null) {
				mHorizontalContainer.addView(cell);
			}
		} while (mContentLive.mLiveMatches.size() > 0);
		// Resets the flag so the next draw begins again with a two-match column.
		mFirst = true;
	}
}
