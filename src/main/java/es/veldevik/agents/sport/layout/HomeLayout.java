/*
 * Shows a home board as a row of cells, one per item fetched for an optional board id. asyncLoad
 * takes the board id from the layout params and fetches the Home data. drawLayout clears the row,
 * records navigation, and adds one cell view per HomeItem in feed order. Each cell's layout
 * resource comes from the item's layout code through a phone or tablet translation map. Cells are
 * sized from the container's measured height, so layoutInit must set mHorizontalContainer and
 * asyncLoad must fill mDatas before drawLayout runs.
 */
package es.veldevik.agents.sport.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.Home;
import es.veldevik.agents.sport.beans.HomeItem;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.components.HomeLayoutCell;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.screen.SPTScreen;
import es.veldevik.agents.sport.tracking.BKMTrackerManager;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeLayout extends SPTLayout {
	/**
	 * Phone layout codes mapped to layout resource names; "16_P" has an entry in both maps, with a
	 * different resource in each.
	 */
	private static HashMap<String,String> mMobileHomeCellsTranslation = new HashMap<String,String>(){
		{
			put("m_CC",	"common_home_cell_cc_mobile");
			put("m_D",	"common_home_cell_d_mobile");
			put("m_DCC","common_home_cell_dcc_mobile");
			put("m_EEEE","common_home_cell_eeee_mobile");
			put("16_P",	"common_home_cell_promo_mobile");
		}
	};
	private static HashMap<String,String> mTabletHomeCellsTranslation = new HashMap<String,String>(){
		{
			put("16_A","common_home_cell_a_tablet");
			put("16_BB","common_home_cell_bb_tablet");
			put("16_BCC","common_home_cell_bcc_tablet");
			put("16_CCB","common_home_cell_ccb_tablet");
			put("16_CCCC","common_home_cell_cccc_tablet");
			put("8_CEE","common_home_cell_cee_tablet");
			put("8_D","common_home_cell_d_tablet");
			put("8_EEC","common_home_cell_eec_tablet");
			put("8_EEEE","common_home_cell_eeee_tablet");
			put("16_P","common_home_cell_promo_tablet");
		}
	};

	private LinearLayout mHorizontalContainer = null;
	private String mBoardId = null;
	private Home mDatas = null;
	
	/**
	 * A code missing from the selected map yields a null resource name before the resource lookup
	 * by name, type "layout" and the R class's package.
	 */
	private int getLayoutResourceId(String layoutIdentifier){
		HashMap<String,String> layoutHashMap = mMobileHomeCellsTranslation;
		if ( Constants.SPT_IS_TABLET){
			layoutHashMap = mTabletHomeCellsTranslation;
		}
		String layoutResourceName = layoutHashMap.get(layoutIdentifier);
		BKMLog.logD("LAYOUT RESOURCE NAME : "+layoutResourceName);
		return getResources().getIdentifier(layoutResourceName, "layout",  R.class.getPackage().getName());
	}
	/**
	 * When BKM_IS_TABLET is false, any code containing "_p" in any case is narrow, even with "16"
	 * in it. Otherwise a code is wide if it contains "16": "16_BCC" is wide, "m_CC" is narrow, and
	 * "16_P" is narrow while BKM_IS_TABLET is false.
	 */
	private boolean itsASixteenSizeCell(String layoutIdentifier){
		if ( !Constants.BKM_IS_TABLET && layoutIdentifier.toLowerCase().contains("_p")) return false;
		return layoutIdentifier.contains("16");
	}
	private View getViewForHomeItem(HomeItem homeItem){
		int resourceId = getLayoutResourceId(homeItem.mLayout);
		HomeLayoutCell cell = new HomeLayoutCell(homeItem.mModules,mBoardId);
		View result = cell.getView(resourceId, (LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		// Width follows the container's measured height, so the container must already be
		// measured; an unmeasured container gives 0 and a zero-size cell. For height 500, a wide
		// cell is 515 wide and a narrow one 300, with casts truncating.
		int cellHeight = mHorizontalContainer.getMeasuredHeight();
		int cellWidth;
		if ( itsASixteenSizeCell(homeItem.mLayout)){
			cellWidth = (int) (cellHeight*1.03);
		}
		else{
			cellWidth = (int) (cellHeight*0.6);
		}

		BKMLog.logD("LAYOUT HEIGHT : "+cellHeight+"WIDTH : "+cellWidth);
		ViewGroup.LayoutParams cellLayoutParams = new ViewGroup.LayoutParams(cellWidth, cellHeight);
		result.setLayoutParams(cellLayoutParams);

		return result;
	}

	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList (	Constants.SCREEN_PANEL_ID_MENU );
	}

	@Override
	protected int getResourceId() {
		return R.layout.common_home_layout;
	}

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_HOME;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}

	@Override
	protected void layoutInit() {
		super.layoutInit();
		View v = getView();
		if ( v!=null ){
			mHorizontalContainer = (LinearLayout) v.findViewById(R.id.common_home_layout_horizontal_layout_container);
		}
	}

	@Override
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}

	@Override
	protected void asyncLoad() {
		super.asyncLoad();
		BKMDataManager dm  = ApplicationManager.getInstance().getDataManager();
		String layoutParams = getLayoutParams();
		// Reset on every load so an earlier board id does not carry over when the params are
		// empty.
		mBoardId = null;
		if ( layoutParams!=null && layoutParams.length()>0 ){
			try {
				// Params may be JSON holding the board key. A JSON object without the key leaves
				// mBoardId null.
				JSONObject info = new JSONObject ( layoutParams );
				mBoardId = info.optString ( DataManager.SEARCH_PARAM_BOARD, null );
			} catch ( Exception ignore ){
				// Not a JSON object: the params are the board id itself
				mBoardId = layoutParams;
			}
		}
		// Phones send mode "mobile"; tablets send no mode, and the board key is sent only when an
		// id was found.
		HashMap<String,String> params = new HashMap<String,String>();
		if ( !Constants.SPT_IS_TABLET){
			params.put(DataManager.SEARCH_PARAM_MODE, "mobile");
		}
		if ( mBoardId!=null){
			params.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
		}
		mDatas = (Home) dm.get( Constants.METHOD_HOME, params);
	}

	@Override
	protected boolean getMustDisplaySecondaryMenu() {
		return true;
	}

	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);
		setShowTitle(null);
		setShowButtonBack(false);

		// Clears earlier cells so a redraw does not add a second copy of the row.
		mHorizontalContainer.removeAllViews();

		AppInfo appInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
		// Each draw tracks navigation under the first menu item's tracking id, when there is one.
		MenuItem menu = appInfo.getFirstMenuItem();
		if ( menu!=null ){
			ArrayList<String> tracking = new ArrayList<String>();
			tracking.add(menu.mMenuTrackingId);
			BKMTrackerManager.sharedInstance().trackNavigation(tracking);
		}
		
		((SPTScreen)mScreen).rmDispatchAds("interstitial");

		// Cells are added in feed order; a null view is skipped rather than added.
		for(HomeItem homeItem : mDatas.mDatas){
			View cell = getViewForHomeItem(homeItem);
			if ( cell!=null){
				mHorizontalContainer.addView(cell);
			}
		}
	}
}
