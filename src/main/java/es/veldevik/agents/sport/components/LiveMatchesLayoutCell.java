/*
 * Builds a view that shows up to four match tiles from a list of live matches. The constructor
 * only stores the list, a cell type and a title; getView then inflates the layout and looks up
 * four fixed groups of child views. It fills group 0 to 3 from list index 0 to 3, adding one
 * channel logo per comma-separated channel name through getImageChannel and getImageViewChannel.
 * For live matches it attaches a shared click listener that opens either a single-channel live
 * panel or a channel-list panel, depending on how many channels the match has.
 */
package es.veldevik.agents.sport.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Live;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveMatchesLayoutCell {
    /**
     * Held by reference from the constructor; read in getView, where only indices 0 to 3 have a
     * tile to fill.
     */
    private ArrayList<Live.LiveMatches> mLiveMatchesItem = null;
    /**
     * Compared case-insensitively in getView and getImageViewChannel: "CC" selects the one-line
     * title and the feature image, "CCCC" selects 30px logos, and any other value gets the
     * three-line title, the plain image and 40px logos.
     */
    private String mCellType = null;
    /**
     * Used only as the "TITLE" parameter when a click opens the channel-list panel.
     */
    private String mTitle = null;
    
    /**
     * Each of the four groups below stays null until getView looks it up in the inflated layout,
     * and each group is filled from the list index that matches its position.
     */
    private View mFirstCellContainer = null;
    private BKMUIImageView mFirstItemImageView = null;
    private RelativeLayout mFirstItemLive = null;
    private LinearLayout mFirstItemLogo = null;
    private TextView mFirstItemLiveText = null;
    private TextView mFirstItemTitleTextView = null;
    private TextView mFirstItemDateTextView = null;
    
    private View mSecondCellContainer = null;
    private BKMUIImageView mSecondItemImageView = null;
    private RelativeLayout mSecondItemLive = null;
    private LinearLayout mSecondItemLogo = null;
    private TextView mSecondItemLiveText = null;
    private TextView mSecondItemTitleTextView = null;
    private TextView mSecondItemDateTextView = null;
    
    private View mThirdCellContainer = null;
    private BKMUIImageView mThirdItemImageView = null;
    private RelativeLayout mThirdItemLive = null;
    private LinearLayout mThirdItemLogo = null;
    private TextView mThirdItemLiveText = null;
    private TextView mThirdItemTitleTextView = null;
    private TextView mThirdItemDateTextView = null;
    
    private View mFourthCellContainer = null;
    private BKMUIImageView mFourthItemImageView = null;
    private RelativeLayout mFourthItemLive = null;
    private LinearLayout mFourthItemLogo = null;
    private TextView mFourthItemLiveText = null;
    private TextView mFourthItemTitleTextView = null;
    private TextView mFourthItemDateTextView = null;
    
    /**
     * Stores the arguments as given; nothing is inflated or checked until getView.
     */
    public LiveMatchesLayoutCell(ArrayList<Live.LiveMatches> modules, String type, String title) {
        mLiveMatchesItem = modules;
        mCellType = type;
        mTitle = title;
    }
    
    /**
     * Maps a channel name to a drawable resource id by appending a fixed resource name to the
     * "drawable/" prefix and resolving it with getIdentifier in the application package. Names are
     * matched whole and case-insensitively, so " match-live-channel-app" with a leading space
     * matches no branch, and any unmatched name keeps the bare prefix.
     */
    private int getImageChannel(String name) {
        String urlDrawable = "drawable/";
        
        if (name.equalsIgnoreCase("match-live-channel-telecinco")) {
            urlDrawable += "c_match_logotelecinco";
        } else if (name.equalsIgnoreCase("match-live-channel-cuatro")) {
            urlDrawable += "c_match_logocuatro";
        } else if (name.equalsIgnoreCase("match-live-channel-energy")) {
            urlDrawable += "c_match_logoenergy";
        } else if (name.equalsIgnoreCase("match-live-channel-mitele")) {
            urlDrawable += "c_match_logomitele";
        } else if (name.equalsIgnoreCase("match-live-channel-app")) {
            urlDrawable += "c_match_logoapp";
        }

        Context context = ApplicationManager.getInstance().getContext();
        // getIdentifier returns 0 when no resource has that name, and that 0 is passed on to the
        // logo view unchanged.
        int id = context.getResources().getIdentifier(urlDrawable, "drawable", context.getPackageName());
        return id;
    }
    
    /**
     * Creates one logo view for a tile's logo row, using the main screen as its context.
     */
    private View getImageViewChannel(int imageChannel) {
        ImageView imgChannel = new ImageView(ApplicationManager.getInstance().getMainScreen());
        LinearLayout.LayoutParams params = null;
        // Sizes are raw pixel values given to LinearLayout.LayoutParams: 30x30 for "CCCC" and
        // 40x40 for every other type.
        if (mCellType.equalsIgnoreCase("CCCC")) {
            params = new LinearLayout.LayoutParams(30, 30);
        } else {
            params = new LinearLayout.LayoutParams(40, 40);
        }
        // The 10px right margin spaces out logos placed side by side in the row.
        params.setMargins(0, 0, 10, 0);
        imgChannel.setLayoutParams(params);
        imgChannel.setImageResource(imageChannel);
        
        return imgChannel;
    }

    /**
     * Returns null when the inflater is null, and returns the inflated but unfilled layout when
     * the match list is null. Each call inflates a new layout and overwrites all view fields, so
     * logos from an earlier call are never appended to the new views.
     */
    public View getView(int layoutId, LayoutInflater inflater) {
        View result = null;
        
        if (inflater != null) {
            // Inflated with no parent, so the caller must attach the returned view itself.
            result = inflater.inflate(layoutId, null);

            // Every id must exist in the layout given by layoutId, and each cast must match the
            // view's real class. Otherwise a ClassCastException is thrown here, or a null field
            // causes a NullPointerException when its tile is filled.
            mFirstCellContainer = result.findViewById(R.id.common_live_matches_cell_container_first); 
            mFirstItemImageView = (BKMUIImageView)result.findViewById(R.id.common_live_matches_cell_first_image);
            mFirstItemLive = (RelativeLayout)result.findViewById(R.id.common_live_matches_cell_first_live);
            mFirstItemLogo = (LinearLayout)result.findViewById(R.id.common_live_matches_cell_first_logo);
            mFirstItemLiveText = (TextView)result.findViewById(R.id.common_live_matches_cell_first_live_text);
            mFirstItemTitleTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_first_text);
            mFirstItemDateTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_first_date);

            mSecondCellContainer = result.findViewById(R.id.common_live_matches_cell_container_second);
            mSecondItemImageView = (BKMUIImageView)result.findViewById(R.id.common_live_matches_cell_second_image);
            mSecondItemLive = (RelativeLayout)result.findViewById(R.id.common_live_matches_cell_second_live);
            mSecondItemLogo = (LinearLayout)result.findViewById(R.id.common_live_matches_cell_second_logo);
            mSecondItemLiveText = (TextView)result.findViewById(R.id.common_live_matches_cell_second_live_text);
            mSecondItemTitleTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_second_text);
            mSecondItemDateTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_second_date);

            mThirdCellContainer = result.findViewById(R.id.common_live_matches_cell_container_third);
            mThirdItemImageView = (BKMUIImageView)result.findViewById(R.id.common_live_matches_cell_third_image);
            mThirdItemLive = (RelativeLayout)result.findViewById(R.id.common_live_matches_cell_third_live);
            mThirdItemLogo = (LinearLayout)result.findViewById(R.id.common_live_matches_cell_third_logo);
            mThirdItemLiveText = (TextView)result.findViewById(R.id.common_live_matches_cell_third_live_text);
            mThirdItemTitleTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_third_text);
            mThirdItemDateTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_third_date);

            mFourthCellContainer = result.findViewById(R.id.common_live_matches_cell_container_fourth);
            mFourthItemImageView = (BKMUIImageView)result.findViewById(R.id.common_live_matches_cell_fourth_image);
            mFourthItemLive = (RelativeLayout)result.findViewById(R.id.common_live_matches_cell_fourth_live);
            mFourthItemLogo = (LinearLayout)result.findViewById(R.id.common_live_matches_cell_fourth_logo);
            mFourthItemLiveText = (TextView)result.findViewById(R.id.common_live_matches_cell_fourth_live_text);
            mFourthItemTitleTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_fourth_text);
            mFourthItemDateTextView = (TextView)result.findViewById(R.id.common_live_matches_cell_fourth_date);
            
            // With a null list the method only logs and returns the inflated view with every tile
            // untouched.
            if (mLiveMatchesItem != null) {
                // One listener is shared by all four containers. It reads the match from the
                // clicked view's tag, so it only works on views whose tag was set to a
                // Live.LiveMatches, as the live branches below do.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Live.LiveMatches match = (Live.LiveMatches) v.getTag();
                        // Exactly one channel goes straight to the live panel with that channel's
                        // signal and type. A null list, an empty list or two or more channels open
                        // the channel list instead. For example, a match with two channels
                        // navigates to LAYOUT_PANEL_ID_LIVE_CHANNELS with only matchKey and TITLE.
                        if (match.mChannels != null && match.mChannels.size() == 1) {
                            Live.LiveMatches.LiveChannels channel = match.mChannels.get(0);
                            

                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("matchKey", match.mId);
                            params.put("datasKey", channel.mSignal);
                            params.put("typeKey", channel.mType);
                            // The parameter map is turned into one string by UtilsGson and passed
                            // as the third navigate argument, so the target panel must read these
                            // exact keys.
                            String sParams = UtilsGson.fromHashMapToString(params);
                            ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_LIVE, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, sParams);
                        } else {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("matchKey", match.mId);
                            params.put("TITLE", mTitle);
                            // Same serialisation as above, but with the match id and this cell's
                            // title, so the channel list can show the title.
                            String sParams = UtilsGson.fromHashMapToString(params);
                            ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_LIVE_CHANNELS, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, sParams);
                        }
                    }
                };
                
                // The loop index doubles as the tile slot. Matches at index 4 or beyond hit no
                // case, so they never appear, but they still update the root view's tag below.
                for (int i = 0; i < mLiveMatchesItem.size(); i++) {
                    Live.LiveMatches data = mLiveMatchesItem.get(i);
                    // titlePattern is overwritten with the formatted title. For team1 "A", mVS
                    // "vs" and team2 "B", "CC" gives "A vs B" and any other type gives "A\nvs\nB".
                    // A null field is formatted as the text "null".
                    String titlePattern = "%s %s %s";
                    String smallTitlePattern = "%s\n%s\n%s";
                    if (mCellType.equalsIgnoreCase("CC")) {
                        titlePattern = String.format(titlePattern, data.mTeam1, data.mVS, data.mTeam2);
                    } else {
                        titlePattern = String.format(smallTitlePattern, data.mTeam1, data.mVS, data.mTeam2);
                    }
                    
                    String imageUrl = "";
                    // "CC" tiles take mImageFeatureUrl and all other types take mImageUrl.
                    if (mCellType.equalsIgnoreCase("CC")) {
                        imageUrl = data.mImageFeatureUrl;
                    } else {
                        imageUrl = data.mImageUrl;
                    }
                    
                    // Splitting is done before the slot check, so a null mTvChannels throws for
                    // any match in the list. For example,
                    // "match-live-channel-cuatro,match-live-channel-app" yields two logos, while
                    // an empty string still yields one element and so one logo view.
                    String[] tvChannels = data.mTvChannels.split(",");
                    
                    boolean isLive = data.isLiveMatch();
                    
                    if (data != null) {
                        // Set on every pass, so the root view's tag ends up holding the last match
                        // in the list, even one beyond the fourth.
                        result.setTag(data);
                        switch (i) {
                            case 0:
                                // Only slots that receive a match are made visible here; slots
                                // beyond the list size keep whatever visibility the layout
                                // declares.
                                mFirstCellContainer.setVisibility(View.VISIBLE);
                                // The bold condensed font goes on the title, and the regular
                                // condensed font goes on the date and live label.
                                mFirstItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                mFirstItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                mFirstItemLiveText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                
                                // Only live matches show the live badge and get a click listener;
                                // tapping a tile that is not live triggers nothing set up here.
                                if (isLive) {
                                    mFirstItemLive.setVisibility(View.VISIBLE);
                                    
                                    // Set OnClickListener and Set Tag
                                    mFirstCellContainer.setOnClickListener(clickListener);
                                    // The tag must be set together with the listener, because
                                    // onClick casts getTag() to a match and reads its id and
                                    // channels.
                                    mFirstCellContainer.setTag(data);
                                }
                                
                                mFirstItemTitleTextView.setText(titlePattern);
                                mFirstItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), imageUrl);
                                mFirstItemDateTextView.setText(data.mFormateDateTime);
                                
                                // Logos are appended in the order of the channel string, one view
                                // per name, including names that resolved to id 0.
                                for (String tvChannelName : tvChannels) {
                                    int imageChannel = this.getImageChannel(tvChannelName);
                                    mFirstItemLogo.addView(this.getImageViewChannel(imageChannel));
                                }
                                
                                break;
                            case 1:
                                // Same steps as slot 0, applied to the second group with list
                                // index 1.
                                mSecondCellContainer.setVisibility(View.VISIBLE);
                                mSecondItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                mSecondItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                mSecondItemLiveText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                
                                if (isLive) {
                                    mSecondItemLive.setVisibility(View.VISIBLE);
                                    
                                    // Set OnClickListener and Set Tag
                                    mSecondCellContainer.setOnClickListener(clickListener);
                                    mSecondCellContainer.setTag(data);
                                }
                                mSecondItemTitleTextView.setText(titlePattern);
                                mSecondItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), imageUrl);
                                mSecondItemDateTextView.setText(data.mFormateDateTime);
                                
                                for (String tvChannelName : tvChannels) {
                                    int imageChannel = this.getImageChannel(tvChannelName);
                                    mSecondItemLogo.addView(this.getImageViewChannel(imageChannel));
                                }
                                
                                break;
                            case 2:
                                // Same steps as slot 0, applied to the third group with list index
                                // 2.
                                mThirdCellContainer.setVisibility(View.VISIBLE);
                                mThirdItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                mThirdItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                mThirdItemLiveText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                
                                if (isLive) {
                                    mThirdItemLive.setVisibility(View.VISIBLE);
                                    
                                    // Set OnClickListener and Set Tag
                                    mThirdCellContainer.setOnClickListener(clickListener);
                                    mThirdCellContainer.setTag(data);
                                }
                                mThirdItemTitleTextView.setText(titlePattern);
                                mThirdItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), imageUrl);
                                mThirdItemDateTextView.setText(data.mFormateDateTime);
                                
                                for (String tvChannelName : tvChannels) {
                                    int imageChannel = this.getImageChannel(tvChannelName);
                                    mThirdItemLogo.addView(this.getImageViewChannel(imageChannel));
                                }
                                
                                break;
                            case 3:
                                // Same steps as slot 0, applied to the fourth and last group with
                                // list index 3; no slot exists after it.
                                mFourthCellContainer.setVisibility(View.VISIBLE);
                                mFourthItemTitleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                                mFourthItemDateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                mFourthItemLiveText.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                                
                                if (isLive) {
                                    mFourthItemLive.setVisibility(View.VISIBLE);
                                    
                                    // Set OnClickListener and Set Tag
                                    mFourthCellContainer.setOnClickListener(clickListener);
                                    mFourthCellContainer.setTag(data);
                                }
                                mFourthItemTitleTextView.setText(titlePattern);
                                mFourthItemImageView.setImageUrl(ApplicationManager.getInstance().getContext(), imageUrl);
                                mFourthItemDateTextView.setText(data.mFormateDateTime);
                                
                                for (String tvChannelName : tvChannels) {
                                    int imageChannel = this.getImageChannel(tvChannelName);
                                    mFourthItemLogo.addView(this.getImageViewChannel(imageChannel));
                                }
                                
                                break;
                        }
                    }
                }
            } else {
                // Reached when the constructor received a null list; the inflated view is still
                // returned.
                BKMLog.logE("LIVE_LAYOUT_CELL : DATAS ARE NULL");
            }
        } else {
            // Without an inflater nothing is created, and the method returns null.
            BKMLog.logE("LIVE_LAYOUT_CELL : INFLATER ITS NULL");
        }
        
        // Returns null, an unfilled layout, or a layout with up to four filled tiles, depending on
        // which checks above passed.
        return result;
    }
}
