/*
 * Builds the tablet news detail screen on top of the common content-detail layout. After the base
 * class draws the content, drawContent fills two things. One is a list of related images, where a
 * tapped video opens the player. The other is a secondary feed whose title, type and query come
 * from getFeedTitle, getFeedType and getFeedQueryParams. Tapping a different feed item navigates
 * to that content's layout with its position and page, and tapping the open one closes the feed
 * panel. actionOpenFeed and actionCloseFeed swap the open button and the close box, and the panel
 * starts closed on each draw.
 */
package es.veldevik.agents.sport.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.utils.feed.SecondaryFeed;
import es.veldevik.agents.sport.utils.feed.SecondaryFeedInterface;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.HashMap;

public class ContentDetailNWSTabletLayout extends ContentDetailCommonLayout {

	/**
	 * drawContent fills and wires the related-items list only while this is false.
	 */
	private boolean mOrientationPort = false;

    /**
     * Opens the feed panel: the open button turns INVISIBLE, keeping its space, and the close box
     * appears. Both views must exist in the given view, as there is no null check here.
     */
    private void actionOpenFeed(View view) {
    	ImageView btnOpenPanelFeed = (ImageView) view.findViewById(R.id.btn_open_panel_feed);
    	RelativeLayout boxClosePanelFeed = (RelativeLayout) view.findViewById(R.id.box_close_panel_feed);

    	btnOpenPanelFeed.setVisibility(View.INVISIBLE);
    	boxClosePanelFeed.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reverses actionOpenFeed, but the close box goes GONE so it takes no space. A null view is
     * ignored, which lets the feed delegate pass getView() directly.
     */
    private void actionCloseFeed(View view) {
    	if (view != null) {
	    	ImageView btnOpenPanelFeed = (ImageView) view.findViewById(R.id.btn_open_panel_feed);
	    	RelativeLayout boxClosePanelFeed = (RelativeLayout) view.findViewById(R.id.box_close_panel_feed);
	    	
	    	btnOpenPanelFeed.setVisibility(View.VISIBLE);
	   	  	boxClosePanelFeed.setVisibility(View.GONE);
    	}
    }

	/**
	 * Picks the feed title by precedence. First comes the TYPE_TITLE entry of the layout
	 * parameters. Then, only when there is no board, the entry keyed by TYPE_TITLE plus this
	 * content's type. Then the plain TYPE_TITLE entry of mQueryAdditionalDatas, and finally a
	 * fixed default. A layout entry wins even over a board or type-specific value.
	 */
	public String getFeedTitle() {
		String titleDefault = null;
		
		// The layout parameters are parsed twice, once to check that the result is a map and once
		// to read it. Unparsable parameters skip this step.
		if (getLayoutParams() != null && UtilsGson.fromStringToHashMap(getLayoutParams()) != null) {
			HashMap<String, String> params = UtilsGson.fromStringToHashMap(getLayoutParams());
			titleDefault = params.get(TYPE_TITLE);
		}
		
		if (titleDefault == null && mBoardId == null && mQueryAdditionalDatas != null && mQueryAdditionalDatas.get(TYPE_TITLE + Content.getContentType(mContentId)) != null) {
		    titleDefault = mQueryAdditionalDatas.get(TYPE_TITLE + Content.getContentType(mContentId));
		}
		if (titleDefault == null && mQueryAdditionalDatas != null && mQueryAdditionalDatas.get(TYPE_TITLE) != null) {
		    titleDefault = mQueryAdditionalDatas.get(TYPE_TITLE);
		}
	    if (titleDefault == null) {
	    	// Reached only when every source above gave null.
	    	titleDefault = "\u00daLTIMA HORA";
	    }
		    
	    return titleDefault;
	}
	
	public String getFeedType() {
	    // Derived from mContentId, matching the content-type filter that getFeedQueryParams sets.
	    return Content.getContentType(mContentId);
	}
	
	public HashMap<String, String> getFeedQueryParams() {
		// Starts from the data manager's default search parameters, obtained by passing null
		// additional data.
		HashMap<String, String> queryParams = DataManager.getSearchParamsFromAdditionalData(null);
	    
	    // The app info's default query is copied over the defaults, so the puts below leave
	    // mQueryAdditionalDatas as it is.
	    if (mQueryAdditionalDatas != null) {
	    	queryParams.putAll(mQueryAdditionalDatas);
	    }
	    
	    // A board id takes precedence; the section id is added only when there is no board.
	    if (mBoardId != null) {
	    	queryParams.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
	    }
	    else if (mSectionId != null) {
	    	queryParams.put(DataManager.SEARCH_PARAM_SECTION_ID, mSectionId);
	    }
	    // Set last, so it overrides any content-type value copied from mQueryAdditionalDatas.
	    queryParams.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, Content.getContentType(mContentId));

		return queryParams;
	}

	protected void layoutInit() {
		super.layoutInit();
	}
	
	protected void applyStyles(View view) {
		super.applyStyles(view);
	}
	
	protected void asyncLoad() {
		super.asyncLoad();
	}
	
	protected void drawContent(Content content) {
		super.drawContent(content);
		
		final View view = getView();
		setShowTitle(getString(R.string.text_title_nws));
		if ( !mOrientationPort) {
			
			// Each row position indexes mContent.mMobileRelatedItems, and the click listener below
			// reads the same list at the same position.
			ListView vListView = (ListView) view.findViewById(R.id.vlistview);
			vListView.setAdapter(new ImageAdapter(ApplicationManager.getInstance().getContext(), mContent));
			vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Content.MobileImage contentItem = mContent.mMobileRelatedItems.get(position);				
					// Null entries, drawn as bare rows, and non-video items do nothing when
					// tapped.
					if (contentItem != null && contentItem.mContentType.equals(Content.CONTENT_TYPE_VID)) {
						ApplicationManager appmanager = (ApplicationManager) BKMApplicationManager.getInstance();
						appmanager.showVideo(contentItem.mContentId);
					}
				}
			});
		}
		
		ViewGroup feed = (ViewGroup) view.findViewById(R.id.feed);
		if (feed != null) {
			// A fresh feed is built on each draw with the current title, type and query.
			SecondaryFeed secondaryFeed = new SecondaryFeed(getFeedTitle(), getFeedType(), getFeedQueryParams());
			
			secondaryFeed.delegate = new SecondaryFeedInterface(){
				@Override
				public void onClickItemFeed(SecondaryFeed feed, String datas, int position) {
					//Nuevo layout
					if ( !mContentId.equalsIgnoreCase(datas)) {
						// datas holds the tapped item's content id. Only an id that differs,
						// ignoring case, from the open content leads to navigation.
						HashMap<String, String> params = new HashMap<String, String>();
						params.put(DataManager.CONTENT_PARAM_CONTENT_ID, datas);

						if (mBoardId != null) {
					    	params.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
					    }
						// The tapped position is stored both as the content position and as the
						// content-type position, with the page that holds it (pages start at 1).
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENT_POS, "" + position);
						
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_POS, "" + position);
			
						// Pages hold 20 items. Positions 0 to 19 give page 1, and position 45
						// gives 45 / 20 + 1 = 3.
						params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE, "" + (position / 20 + 1));
						// Added whether or not a board id is set, and even when mSectionId is
						// null.
						params.put(DataManager.SEARCH_PARAM_SECTION_ID, mSectionId);
						
						String paramsToSend = UtilsGson.fromHashMapToString(params);
						
						// The target layout is chosen from the tapped id by
						// Content.getLayoutByContentId, and the parameters travel as one Gson
						// string.
						BKMApplicationManager.getInstance().navigate(Content.getLayoutByContentId(datas), BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
					}
					else {
						// Tapping the item already open only closes the panel, reading getView()
						// at tap time.
						actionCloseFeed(getView());
					}
				}
			};
			// drawContent runs again on every draw and swipe: the feed replaces the one shown.
			feed.removeAllViews();
			feed.addView(secondaryFeed.getView());
		}
		
    	ImageView btnOpenPanelFeed = (ImageView) view.findViewById(R.id.btn_open_panel_feed);
    	ImageView btnClosePanelFeed = (ImageView) view.findViewById(R.id.btn_close_panel_feed);
    	RelativeLayout boxClosePanelFeed = (RelativeLayout) view.findViewById(R.id.box_close_panel_feed);
    	
    	// Each draw resets the panel to closed: open button shown, close box gone.
    	btnOpenPanelFeed.setVisibility(View.VISIBLE);
   	  	boxClosePanelFeed.setVisibility(View.GONE);
   	  	
     	// One listener serves both the close button and the whole close box, so a tap anywhere on
     	// the box closes the panel.
     	View.OnClickListener onClickClose = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionCloseFeed(view);
			}
		};
		
   	 	btnClosePanelFeed.setOnClickListener(onClickClose);
   	 	boxClosePanelFeed.setOnClickListener(onClickClose);
    	
    	btnOpenPanelFeed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionOpenFeed(view);
			}
		});
		
	}
	
	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);
	}
	
	
	@Override
	protected int getResourceId() {
		// The landscape tablet layout is used in every case.
		return R.layout.tablet_content_detailnws_layout_land;
	}
	

	@Override
	protected String getAdType() {
		return Constants.ADS_PANEL_CONTENT_NWS;
	}
	

	@Override
	protected String getFragmentType() {
		return null;
	}
	
	/**
	 * Adapts the related-item list of the given content. Rows are keyed by position, and an entry
	 * may be null.
	 */
	private class ImageAdapter extends BaseAdapter{
	    LayoutInflater inflater;
	    Context context;
	    Content mContent;
	    
	    public ImageAdapter(Context ctx, Content content) {
	    	inflater = LayoutInflater.from(ctx);
	        context  = ctx;
	        mContent = content;
	    }
	
	    @Override
	    public int getCount() {
	        return mContent.mMobileRelatedItems.size(); 
	    }
	
	    @Override
	    public Object getItem(int position) {
	    	return mContent.mMobileRelatedItems.get(position);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        
	        final ViewHolder holder;
	        // The bare row of a null entry has no holder, so it is not reused.
	        if (convertView == null || convertView.getTag() == null) {
	            view = inflater.inflate(R.layout.tablet_content_detail_item_image, parent, false);
	
	            holder = new ViewHolder();
	            holder.img = (BKMUIImageView)view.findViewById(R.id.content_detail_item_image);
	            holder.img.setImageResource(R.color.transparent);
	            holder.img.setBackgroundResource(R.drawable.c_image_default_gray);
	            
	            holder.imgPlay = (ImageView)view.findViewById(R.id.content_detail_item_type);            
	            view.setTag(holder);        
	        } 
	        else {
	        	holder = (ViewHolder)view.getTag();
	        }
	        
	        // A reused row still shows the previous item's image, so the placeholder is restored
	        // before binding.
	        holder.img.setImageResource(R.color.transparent);
            holder.img.setBackgroundResource(R.drawable.c_image_default_gray);
	        
	        Content.MobileImage contentItem = mContent.mMobileRelatedItems.get(position);
	        if (contentItem == null) {
	            // A null entry yields an empty RelativeLayout without a tag in place of the
	            // inflated row, which is then dropped.
	            view = new RelativeLayout(context);
	        }
	        else {
	        	// The play icon is shown only for video items.
	        	if (contentItem.mContentType.equals(Content.CONTENT_TYPE_VID)) {
	        		holder.imgPlay.setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		holder.imgPlay.setVisibility(View.GONE);
	        	}
	        	
	            // With a URL the image is loaded from it over a transparent background. Without
	            // one, the gray placeholder becomes the image itself.
	            if (contentItem.mContentUrl != null) {
	                holder.img.setVisibility(View.VISIBLE);
		            holder.img.setBackgroundResource(R.color.transparent);
		            String url = contentItem.mContentUrl;
		            holder.img.setImageUrl(context, url);
	            }
	            else {
	            	holder.img.setImageResource(R.drawable.c_image_default_gray);
		            holder.img.setBackgroundResource(R.color.transparent);
	            }
	        }
	            
	        return view;
	    }
    
	} 
	    
	/**
	 * Caches the image and play-icon views of one inflated row in its tag.
	 */
	private class ViewHolder {
        BKMUIImageView img;
        ImageView imgPlay;
    }
}
