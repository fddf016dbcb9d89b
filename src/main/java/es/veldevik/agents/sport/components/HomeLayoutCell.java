/*
 * Builds a home-screen block of up to four news cells and one promo area from a list of
 * HomeItemModules. The constructor only stores the list and board id. getView inflates the layout
 * and looks up every child view into fields. It then walks the list once, sending promo items to
 * fillPromoView and binding each other item to the cell that matches its list index. Each bound
 * container keeps its item as a view tag, and the click listeners read that tag back to pick a
 * navigation target through ApplicationManager, while getResourceType maps a content type to the
 * small icon shown on a cell.
 */
package es.veldevik.agents.sport.components;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.HomeItemModules;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeLayoutCell {
    /**
     * Items in display order: the position in this list, not a field of the item, decides which of
     * the four cells an item fills. The list is stored as given, so changes made to it before
     * getView is called are seen by getView.
     */
    private ArrayList<HomeItemModules> mHomeItemModules = null;
    /**
     * Sent along with the content id when a cell opens a content layout.
     */
    private String mBoardId = null;
    /**
     * The view fields below stay null until getView runs, and then point at the views of the most
     * recent inflation. fillPromoView reads them, so it can only work after getView has set them.
     */
    private View mFirstCellContainer = null;
    private BKMUIImageView mFirstItemImageView = null;
    private ImageView mFirstItemIconImageView = null;
    private TextView mFirstItemTitleTextView = null;
    private TextView mFirstItemDateTextView = null;
    private TextView mFirstItemBodyTextView = null;

    private View mSecondCellContainer = null;
    private BKMUIImageView mSecondItemImageView = null;
    private ImageView mSecondItemIconImageView = null;
    private TextView mSecondItemTitleTextView = null;
    private TextView mSecondItemDateTextView = null;
    private TextView mSecondItemBodyTextView = null;

    private View mThirdCellContainer = null;
    private BKMUIImageView mThirdItemImageView = null;
    private ImageView mThirdItemIconImageView = null;
    private TextView mThirdItemTitleTextView = null;
    private TextView mThirdItemDateTextView = null;
    private TextView mThirdItemBodyTextView = null;

    private View mFourthCellContainer = null;
    private BKMUIImageView mFourthItemImageView = null;
    private ImageView mFourthItemIconImageView = null;
    private TextView mFourthItemTitleTextView = null;
    private TextView mFourthItemDateTextView = null;
    private TextView mFourthItemBodyTextView = null;

    /**
     * The promo area is one container holding an image branch and an HTML branch. For the two
     * promo types it handles, fillPromoView shows one branch and hides the other.
     */
    private View mPromoCellContainer = null;
    private View mPromoCellImageContainer = null;
    private BKMUIImageView mPromoItemImageView = null;
    private View mPromoCellHtmlContainer = null;
    private WebView mPromoItemWebView = null;

    /**
     * getResourceType compares a type with this value, ignoring case, to choose the live icon.
     */
    private static String TYPE_LIVE = "DIR";
    /**
     * No view work happens here; nothing is inflated until getView.
     */
    public HomeLayoutCell(ArrayList<HomeItemModules> homeItemModules, String boardId){
        mHomeItemModules  = homeItemModules;
        mBoardId = boardId;

    }

    /**
     * Binds a promo item into the promo area, choosing by promo type between a tappable image and
     * an HTML page. It must run after getView has looked up the promo views. Promo types other
     * than the two cases leave the area untouched.
     */
    private void fillPromoView(HomeItemModules anItem) {
        // The image branch's click listener reads the item back from this tag, so the tag must be
        // in place before any tap.
        mPromoCellContainer.setTag(anItem);
        switch(anItem.getPromoType()){
            case MDSPromoTypeIma:
                View.OnClickListener aPromoCellContainerListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is read from the tag when the tap happens rather than captured,
                        // so a later fillPromoView on the same container changes where the tap
                        // leads.
                        HomeItemModules anItem =  (HomeItemModules)v.getTag();
                        if(anItem!=null) {
                            // With a null or empty link, the tap does nothing instead of
                            // navigating.
                            if(anItem.mPromoImageLink!=null && anItem.mPromoImageLink.length()>0){
                                ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, anItem.mPromoImageLink);
                            }
                        }
                    }
                };
                // Only the image branch installs a container listener. The HTML branch leaves
                // whatever listener an earlier call set on the container.
                mPromoCellContainer.setOnClickListener(aPromoCellContainerListener);
                mPromoCellHtmlContainer.setVisibility(View.GONE);
                mPromoCellImageContainer.setVisibility(View.VISIBLE);
                // The image is loaded from the item's image URL with the application context.
                mPromoItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), anItem.mPromoImageUrl);
                break;
            case MDSPromoTypeHtml:
                mPromoCellHtmlContainer.setVisibility(View.VISIBLE);
                mPromoCellImageContainer.setVisibility(View.GONE);
                // The HTML is loaded as it is, read as UTF-8, not as a URL-encoded data URL where
                // a '#' would end it and a '%' start an escape.
                mPromoItemWebView.loadDataWithBaseURL(null, anItem.mPromoHtml, "text/html", "UTF-8", null);
                mPromoCellHtmlContainer.setTag(anItem);
                // Every link followed inside the page, including one the user taps, is passed to
                // the app's URL screen.
                mPromoItemWebView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // As with the image promo, the screen stack is reset.
                        ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, url);
                        // The URL opens in the URL screen only, not inside the promo's web view.
                        return true;
                    }
                });
                break;
        }
    }
    /**
     * Inflates aResource, binds the list into it and returns the root view, or returns null when
     * anInflater is null. Each call replaces the stored view fields, so listeners and tags from an
     * earlier call stay on the earlier views.
     */
    public View getView(int aResource,  LayoutInflater anInflater){
        View aRet = null;
        if(anInflater != null) {
            // With a null root the inflated view has no parent, so the layout attributes of the
            // resource's root element are not applied until the caller adds the view to a parent.
            aRet = anInflater.inflate(aResource, null);
            mFirstCellContainer = aRet.findViewById(R.id.common_home_cell_container_first);
            mFirstItemImageView = (BKMUIImageView)aRet.findViewById(R.id.common_home_cell_first_image);
            mFirstItemIconImageView = (ImageView)aRet.findViewById(R.id.common_home_cell_first_icon);
            mFirstItemTitleTextView = (TextView)aRet.findViewById(R.id.common_home_cell_first_text);
            mFirstItemDateTextView = (TextView)aRet.findViewById(R.id.common_home_cell_first_date);
            mFirstItemBodyTextView = (TextView)aRet.findViewById(R.id.common_home_cell_first_body);

            mSecondCellContainer = aRet.findViewById(R.id.common_home_cell_container_second);
            mSecondItemImageView = (BKMUIImageView)aRet.findViewById(R.id.common_home_cell_second_image);
            mSecondItemIconImageView = (ImageView)aRet.findViewById(R.id.common_home_cell_second_icon);
            mSecondItemTitleTextView = (TextView)aRet.findViewById(R.id.common_home_cell_second_text);
            mSecondItemDateTextView = (TextView)aRet.findViewById(R.id.common_home_cell_second_date);
            mSecondItemBodyTextView = (TextView)aRet.findViewById(R.id.common_home_cell_second_body);

            mThirdCellContainer = aRet.findViewById(R.id.common_home_cell_container_third);
            mThirdItemImageView = (BKMUIImageView)aRet.findViewById(R.id.common_home_cell_third_image);
            mThirdItemIconImageView = (ImageView)aRet.findViewById(R.id.common_home_cell_third_icon);
            mThirdItemTitleTextView = (TextView)aRet.findViewById(R.id.common_home_cell_third_text);
            mThirdItemDateTextView = (TextView)aRet.findViewById(R.id.common_home_cell_third_date);
            mThirdItemBodyTextView = (TextView)aRet.findViewById(R.id.common_home_cell_third_body);

            mFourthCellContainer = aRet.findViewById(R.id.common_home_cell_container_fourth);
            mFourthItemImageView = (BKMUIImageView)aRet.findViewById(R.id.common_home_cell_fourth_image);
            mFourthItemIconImageView = (ImageView)aRet.findViewById(R.id.common_home_cell_fourth_icon);
            mFourthItemTitleTextView = (TextView)aRet.findViewById(R.id.common_home_cell_fourth_text);
            mFourthItemDateTextView = (TextView)aRet.findViewById(R.id.common_home_cell_fourth_date);
            mFourthItemBodyTextView = (TextView)aRet.findViewById(R.id.common_home_cell_fourth_body);

            mPromoCellContainer = aRet.findViewById(R.id.common_home_cell_promo_container);
            mPromoCellImageContainer= aRet.findViewById(R.id.common_home_cell_promo_image_container);
            mPromoCellHtmlContainer= aRet.findViewById(R.id.common_home_cell_promo_html_container);
            mPromoItemImageView = (BKMUIImageView)aRet.findViewById(R.id.common_home_cell_promo_image);
            mPromoItemWebView = (WebView)aRet.findViewById(R.id.common_home_cell_promo_webview);

            // The icon views are null-checked before coloring, but the binding further down uses
            // them without a check.
            if(mFirstItemIconImageView!=null){
                mFirstItemIconImageView.setBackgroundColor(MDSSportColorUtils.getAppColor());
            }
            if(mSecondItemIconImageView!=null){
                mSecondItemIconImageView.setBackgroundColor(MDSSportColorUtils.getAppColor());
            }
            if(mThirdItemIconImageView!=null){
                mThirdItemIconImageView.setBackgroundColor(MDSSportColorUtils.getAppColor());
            }
            if(mFourthItemIconImageView!=null){
                mFourthItemIconImageView.setBackgroundColor(MDSSportColorUtils.getAppColor());
            }
            // With a null list, the layout is returned unbound and only an error is logged.
            if(mHomeItemModules!=null){
                // One listener serves all four cells and decides the target from the tapped view's
                // tag. A promo goes to its image link. A recognized content id opens the layout
                // for that content, without resetting the stack. Any other id is opened as a URL,
                // with the stack reset.
                View.OnClickListener aClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeItemModules anItem =  (HomeItemModules)v.getTag();
                        if(anItem!=null) {
                            if(anItem.isPromo()){
                                ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, anItem.mPromoImageLink);
                            }else if(Content.isContentId(anItem.mContentId)){
                                HashMap<String, String> params = new HashMap<>();
                                params.put(DataManager.CONTENT_PARAM_CONTENT_ID, anItem.mContentId);
                                params.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
                                // The content id and board id travel to the content layout as one
                                // string produced by UtilsGson.
                                String paramsToSend = UtilsGson.fromHashMapToString(params);
                                ApplicationManager.getInstance().navigate(Content.getLayoutByContentId(anItem.mContentId), BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
                            }else{
                                // In this branch, mContentId itself is used as the URL.
                                ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetScreenStack, anItem.mContentId);
                            }
                        }
                    }};

                // The index counts every item, including promos and nulls. For example, a promo at
                // position 0 leaves the first cell unbound and the item at position 1 fills the
                // second cell. Non-promo items at index 4 or later match no case and are skipped,
                // while a promo is bound wherever it appears.
                for (int i =0; i< mHomeItemModules.size(); i++) {
                    HomeItemModules anItem = mHomeItemModules.get(i);
                    if (anItem != null) {
                        // This tag is overwritten for each non-null item, so the root's tag ends
                        // up holding the last non-null item in the list.
                        aRet.setTag(anItem);
                        if(anItem.isPromo()){
                            fillPromoView(anItem);
                        }else {
                            String type = null;
                            // Recognized content ids and other ids use different type lookups;
                            // either result only feeds getResourceType for the icon.
                            if (Content.isContentId(anItem.mContentId)) {
                                type = Content.getContentType(anItem.mContentId);
                            }else{
                                type = Content.getTypeBKM(anItem.mContentId);
                            }
                            // Cases 0 to 3 repeat the same steps for their own cell: listener and
                            // tag on the container, title and date fonts and text, an icon chosen
                            // by type, the optional body, then the image.
                            switch (i) {
                                case 0:


                                    mFirstCellContainer.setOnClickListener(aClickListener);
                                    // The shared click listener reads its target item from this
                                    // tag.
                                    mFirstCellContainer.setTag(anItem);
                                    mFirstItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));

                                    mFirstItemTitleTextView.setText(anItem.mTitle);
                                    mFirstItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));

                                    mFirstItemDateTextView.setText(anItem.mPublishDate);
                                    // A zero result means this type has no icon, so the icon view
                                    // is hidden rather than left showing an image from an earlier
                                    // bind.
                                    int aIconResource = getResourceType(type);
                                    if(aIconResource!=0){
                                        mFirstItemIconImageView.setVisibility(View.VISIBLE);
                                        mFirstItemIconImageView.setImageResource(aIconResource);
                                    }else{
                                        mFirstItemIconImageView.setVisibility(View.GONE);
                                    }
                                    // Only the body view is null-checked among the cell's views,
                                    // so a layout may leave it out.
                                    if(mFirstItemBodyTextView!=null){
                                        mFirstItemBodyTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
                                        mFirstItemBodyTextView.setText(anItem.mSummary);
                                    }
                                    // The image is loaded from the item's image URL with the
                                    // application context.
                                    mFirstItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), anItem.mImageUrl);
                                    break;
                                case 1:
                                    // Same binding as case 0, applied to the second cell's views.
                                    mSecondCellContainer.setOnClickListener(aClickListener);
                                    mSecondCellContainer.setTag(anItem);
                                    mSecondItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                    mSecondItemTitleTextView.setText(anItem.mTitle);
                                    mSecondItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                    mSecondItemDateTextView.setText(anItem.mPublishDate);
                                    int aSecondIconResource = getResourceType(type);
                                    if(aSecondIconResource!=0){
                                        mSecondItemIconImageView.setVisibility(View.VISIBLE);
                                        mSecondItemIconImageView.setImageResource(aSecondIconResource);
                                    }else{
                                        mSecondItemIconImageView.setVisibility(View.GONE);
                                    }
                                    if(mSecondItemBodyTextView!=null){
                                        mSecondItemBodyTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
                                        mSecondItemBodyTextView.setText(anItem.mSummary);
                                    }
                                    mSecondItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), anItem.mImageUrl);
                                    break;
                                case 2:
                                    // Same binding as case 0, applied to the third cell's views.
                                    mThirdCellContainer.setOnClickListener(aClickListener);
                                    mThirdCellContainer.setTag(anItem);
                                    mThirdItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                    mThirdItemTitleTextView.setText(anItem.mTitle);
                                    mThirdItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                    mThirdItemDateTextView.setText(anItem.mPublishDate);
                                    int aThirdIconResource = getResourceType(type);
                                    if(aThirdIconResource!=0){
                                        mThirdItemIconImageView.setVisibility(View.VISIBLE);
                                        mThirdItemIconImageView.setImageResource(aThirdIconResource);
                                    }else{
                                        mThirdItemIconImageView.setVisibility(View.GONE);
                                    }
                                    if(mThirdItemBodyTextView!=null){
                                        mThirdItemBodyTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
                                        mThirdItemBodyTextView.setText(anItem.mSummary);
                                    }
                                    mThirdItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), anItem.mImageUrl);
                                    break;
                                case 3:
                                    // Same binding as case 0, applied to the fourth cell's views.
                                    mFourthCellContainer.setOnClickListener(aClickListener);
                                    mFourthCellContainer.setTag(anItem);
                                    mFourthItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                    mFourthItemTitleTextView.setText(anItem.mTitle);
                                    mFourthItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                    mFourthItemDateTextView.setText(anItem.mPublishDate);
                                    int aFourthIconResource = getResourceType(type);
                                    if(aFourthIconResource!=0){
                                        mFourthItemIconImageView.setVisibility(View.VISIBLE);
                                        mFourthItemIconImageView.setImageResource(aFourthIconResource);
                                    }else{
                                        mFourthItemIconImageView.setVisibility(View.GONE);
                                    }
                                    if(mFourthItemBodyTextView!=null){
                                        mFourthItemBodyTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
                                        mFourthItemBodyTextView.setText(anItem.mSummary);
                                    }
                                    mFourthItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), anItem.mImageUrl);
                                    break;
                            }
                        }


                    }
                }
            }else{
                // Nothing is bound, but the inflated, empty layout is still returned.
                BKMLog.logE("HOME_LAYOUT_CELL : DATAS ARE NULL");
            }

        }else{
            // Without an inflater no view can be made, so the caller receives null.
            BKMLog.logE("HOME_LAYOUT_CELL : INFLATER ITS NULL");
        }
        return aRet;
    }

    /**
     * Maps a content type to an icon drawable, comparing ignoring case. A null or unmatched type
     * returns 0, which the cells treat as no icon. For example, "dir" equals TYPE_LIVE ignoring
     * case and gets the live icon, while null skips every check and returns 0.
     */
    private int getResourceType(String aType){
        int aRet = 0;
        if(aType!=null){
            // The checks run in order and the first match wins, so a type string shared by two
            // groups would get the earlier group's icon.
            if(aType.equalsIgnoreCase(Content.CONTENT_TYPE_NWS)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_POS)){
                aRet = R.drawable.m_home_icon_nws;
            }else if(aType.equalsIgnoreCase(Content.CONTENT_TYPE_PGL)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_PBL)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_PBP)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_PGV)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_PBV)){
                aRet = R.drawable.m_home_icon_pgl;
            }else if(aType.equalsIgnoreCase(Content.CONTENT_TYPE_VID)||aType.equalsIgnoreCase(Content.CONTENT_TYPE_VGL)){
                aRet = R.drawable.m_home_icon_vid;
            }else if(aType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD)){
                aRet = R.drawable.m_home_icon_aud;
            }else if(aType.equalsIgnoreCase(TYPE_LIVE)){
                aRet = R.drawable.m_home_icon_dir;
            }
        }
        return aRet;
    }
}
