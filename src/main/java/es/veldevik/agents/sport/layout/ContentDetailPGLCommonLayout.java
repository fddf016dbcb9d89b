/*
 * Shows a photo or video gallery in a full-screen pager under a header and footer overlay.
 * layoutInit reads the content id from the layout parameters, finds the overlay views and adds a
 * ViewPager. asyncLoad splits the id at '?' into request parameters and fetches the gallery, and
 * drawLayout builds a PhotoPageAdapter over it. The header count comes from two listeners: adapter
 * data updates set totalPhotos, and page changes set the 1-based currentIndex. Tapping a cell
 * toggles the overlay, unless the gallery is of VGL type, and opens the player for video ids.
 * asyncLoad needs mContentId and drawLayout needs the pager, so that order matters.
 */
package es.veldevik.agents.sport.layout;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.ContentPGL;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.utils.photogalery.Photo;
import es.veldevik.agents.sport.utils.photogalery.PhotoPage;
import es.veldevik.agents.sport.utils.photogalery.PhotoPageAdapter;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class ContentDetailPGLCommonLayout extends SPTLayout {

	/**
	 * Holds the raw id from the layout parameters, possibly with a '?' query, until asyncLoad
	 * reassigns it from the split parameters.
	 */
	public String mContentId = null;
	
    private ViewPager			viewPager			= null;
	
	private RelativeLayout		rlHeader			= null;
    private RelativeLayout		rlFooter			= null;
    private RelativeLayout		rlContent			= null;
    private RelativeLayout		rlSubtitle			= null;
    private TextView			currentPhotoTextView= null;
    private TextView			countPhotoTextView 	= null;
    private TextView			photoNameTextView	= null;
    private ProgressBar			progressBar			= null;
    
    private PhotoPageAdapter	adapter				= null;
    /**
     * The loaded gallery. It stays null when there is no content id, and drawLayout then builds no
     * pager content.
     */
    private ContentPGL			mContentGPL			= null;
    
    private int 				totalPhotos			= 0;	//Calculated at OnUpdateAdapterData
    private int 				currentIndex 		= 1;   	//Calculated at OnPageSelected
    
    /**
     * The overlay starts visible; showMetadata keeps this flag in step with each change.
     */
    boolean metaInfoDisplayed = true;
    boolean blockMetadata = false; //En los videos de galeria (VGL) se bloquea el ocultar los datos informativos al hacer click
    
    
    /**
     * Fades the header, footer and subtitle in or out over 250 ms, or instantly without animation.
     * When showing, the views become visible before the fade. When hiding, they go GONE only once
     * the fade ends, so they stay in place while it runs.
     */
    private void showMetadata(boolean display, boolean withAnimation) {
    	//se desea cambiar el estado actual con respecto al nuevo?
    	if ( blockMetadata ||  display == metaInfoDisplayed) return;
    	
    	AlphaAnimation aa;
    	
    	if (display) {
    		aa = new AlphaAnimation(0f, 1f);
    		aa.setRepeatCount(0);
    		if (withAnimation)  aa.setDuration(250); else aa.setDuration(0);
    		rlHeader.setVisibility(View.VISIBLE);
        	rlFooter.setVisibility(View.VISIBLE); 
        	if (photoNameTextView != null){
				// The subtitle bar reappears only when a photo name is shown. photoNameTextView is
				// null until drawLayout runs.
				if (photoNameTextView.getText() != null && photoNameTextView.getText().length() > 0)
					rlSubtitle.setVisibility(View.VISIBLE);
			}
    	}
    	else {
    		aa = new AlphaAnimation(1f, 0f);
    		aa.setRepeatCount(0);
    		if (withAnimation) aa.setDuration(250); else aa.setDuration(0);
    		aa.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) { }
				
				@Override
				public void onAnimationRepeat(Animation animation) { }
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rlHeader.setVisibility(View.GONE);
                	rlFooter.setVisibility(View.GONE); 
                	rlSubtitle.setVisibility(View.GONE);
				}
			});
    	}
    	
    	// One animation object drives all three views so they fade together.
    	rlHeader.startAnimation(aa);
    	rlFooter.startAnimation(aa); 
    	rlSubtitle.startAnimation(aa);
    	
    	// The new state is recorded at once, even while a fade-out is still running.
    	metaInfoDisplayed = display;
    }
	
    
    //Draws page numbers in the header
    private void drawCurrentPhotoIndex(int current, int total){
    	if (currentPhotoTextView != null && countPhotoTextView != null){
    		// For example, current 3 and total 12 show "3" and "/12".
    		currentPhotoTextView.setText(""+current);
        	countPhotoTextView.setText("/"+total);
        	currentPhotoTextView.setVisibility(View.VISIBLE);
    		countPhotoTextView.setVisibility(View.VISIBLE);
    	}
    	
    	// The photo is looked up by the same 1-based index that the header shows. adapter must be
    	// set, which drawLayout does before registering the listeners that call this.
    	Photo p = adapter.getPhotoForIndex(current);
    	
    	if (photoNameTextView != null){
			String title = "";
			if (p != null)
				if (p.photoTitle != null)
					title = p.photoTitle;
			
			// An empty or missing title hides the name. A non-empty one is shown only while the
			// overlay is displayed; otherwise its visibility is left as it was.
			if (title.length() == 0)
				photoNameTextView.setVisibility(View.GONE);
			else
				if (metaInfoDisplayed)
					photoNameTextView.setVisibility(View.VISIBLE);
			
			photoNameTextView.setText(title);
    	}
    	

    }
    
    /**
     * Splits an id of the form id?k1=v1&k2=v2 into a map, with the part before '?' under
     * "contentId" and each pair under its key. For example, "abc?page=2&x" gives contentId=abc and
     * page=2. Text after a second '?' is ignored. Null input gives null, and a string with no
     * token, such as an empty one, makes nextToken throw.
     */
    private HashMap<String, String> extractContentIdComponents(String datas){
    	if (datas == null)
    		return null;
    	
    	StringTokenizer st = new StringTokenizer(datas, "?");
    	String cid = st.nextToken();
    	
    	HashMap<String, String> params = new HashMap<String, String>();
    	params.put("contentId", cid);
    	if (st.hasMoreTokens()){
    		String[] keyvalues = st.nextToken().split("&");
    		for (String s : keyvalues){
    			String[] kv = s.split("=");
    			// Only the text before a second '=' is kept as the value. For example, "a=b=c"
    			// stores a=b. A pair without a value is skipped.
    			if (kv.length > 1)
    				params.put(kv[0], kv[1]);
    		}
    	}
    	return params;
    }
    
    
    
	
    public int 			getResourceId(){
		// Chooses the tablet or mobile gallery layout by Constants.BKM_IS_TABLET.
		return Constants.BKM_IS_TABLET ? R.layout.tablet_photo_gallery_layout :  R.layout.mobile_photo_gallery_layout;
	}
    
    public List<String> getAvailableScreen() {
		// The gallery offers only the empty-panel screen.
		return Arrays.asList(Constants.SCREEN_PANEL_ID_EMPTY);
	}

	protected void layoutInit() {
		String layoutParams = getLayoutParams();

		HashMap<String, String> params = UtilsGson.fromStringToHashMap(layoutParams);
		// Without parsable parameters nothing is set, so mContentId stays null and no gallery is
		// loaded or drawn.
		if (params!=null){
			mContentId = params.get(DataManager.CONTENT_PARAM_CONTENT_ID);
			
			// VGL galleries keep the overlay fixed, since blockMetadata makes showMetadata return
			// at once.
			blockMetadata = Content.CONTENT_TYPE_VGL.equals(Content.getContentType(mContentId));
			

			// obtain views
			View view = getView();
			if (view!=null){
				rlContent = (RelativeLayout) view.findViewById(R.id.photo_view_pager);
				rlHeader  = (RelativeLayout) view.findViewById(R.id.photo_header_area);
				rlFooter  = (RelativeLayout) view.findViewById(R.id.photo_footer_area);
				rlSubtitle  = (RelativeLayout) view.findViewById(R.id.photo_subtitle_footer_area);
				progressBar = (ProgressBar)  view.findViewById(R.id.loading_photo_layer);
				progressBar.setVisibility(View.GONE);
				
				// The pager is created in code with the main screen as its context and fills the
				// content area.
				viewPager = new ViewPager(ApplicationManager.getInstance().getMainScreen());
				ViewPager.LayoutParams lParams = new ViewPager.LayoutParams();
				lParams.width = ViewPager.LayoutParams.MATCH_PARENT;
				lParams.height= ViewPager.LayoutParams.MATCH_PARENT;
				viewPager.setLayoutParams(lParams);
				rlContent.addView(viewPager);
				
				ImageView ib = (ImageView) view.findViewById(R.id.photo_header_return_button);
				ib.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes back one single layout.
						ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackSingleLayout); 
					}
				});
				
				ImageView btnShare = (ImageView) view.findViewById(R.id.btn_share);
				btnShare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							if (mContentGPL != null) {
								ContentPGL c = mContentGPL;
								if (c != null) {
									// Shares the gallery's title and URL; any exception is printed
									// rather than raised.
									ApplicationManager.shareText(c.mContentTitle, c.mContentUrl);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	
	@Override
	protected void applyStyles(View view) {
		// All five text views must exist in the inflated layout, as each is used without a null
		// check.
		TextView title 		= (TextView) view.findViewById(R.id.photo_header_gallery_title);
		TextView currentPhoto = (TextView) view.findViewById(R.id.photo_header_gallery_current);
		TextView countPhoto = (TextView) view.findViewById(R.id.photo_header_gallery_count);
		TextView author 	= (TextView) view.findViewById(R.id.photo_footer_signature_author);
		TextView photoName	= (TextView)view.findViewById(R.id.photo_name); 
		
		title.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		currentPhoto.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		countPhoto.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
		author.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
		photoName.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_LIGHT_COND));
	}
	
	
    protected void asyncLoad() {
    	
    	//Cuando se llama a esta funcion se debe de obtener la información de la galeria
		if (mContentId!=null){
			// Every query pair after '?' travels to the data manager along with the content id.
			// The METHOD_CONTENT result is cast to ContentPGL.
			HashMap<String, String> params = extractContentIdComponents(mContentId);
			mContentId = params.get(DataManager.CONTENT_PARAM_CONTENT_ID);
			
			BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
			mContentGPL = (ContentPGL) dm.get(Constants.METHOD_CONTENT, params);
		}
    	
    }
    
    
	protected void drawLayout(View view) {
		super.drawLayout(view);
		// Without a gallery (no content id, or a failed load) only the header's return is left.
		if (view != null && mContentGPL != null) {
			// A new adapter is built on each draw from the loaded gallery.
			adapter = new PhotoPageAdapter(ApplicationManager.getInstance().getMainScreen(), mContentGPL);			
			//Se pueden no cargarlas con lo que hay que refrescar los numeros			
			
			adapter.setOnUpdateAdapterData(new PhotoPageAdapter.OnUpdateAdapterData(){
				@Override
				public void currentData(PhotoPage lastPage, String totalItems, String totalPages, String itemsPerPage) {
					// totalItems arrives as text, and a non-numeric value makes parseInt throw
					// NumberFormatException. The header is then redrawn with the new total.
					totalPhotos = Integer.parseInt(totalItems);
					drawCurrentPhotoIndex(currentIndex, totalPhotos);
				}
			});
			
			adapter.setOnGHAdapterNotifications(new PhotoPageAdapter.OnGHAdapterNotifications() {
				
				@Override
				public void clickOnCell(String contentId) {
					// Every tap toggles the overlay first. If the tapped id is a content id of
					// video type, the player opens as well.
					showMetadata(!metaInfoDisplayed, true);
					
					if (Content.isContentId(contentId)) {
						if ( Content.getContentType(contentId).equals(Content.CONTENT_TYPE_VID)){
							ApplicationManager appmanager = (ApplicationManager) BKMApplicationManager.getInstance();
							appmanager.showVideo(contentId);
						}
					}
				}
			});
			
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int index) {
					// The pager counts from 0 and the header from 1, so page 0 shows as 1.
					currentIndex = index+1;
					drawCurrentPhotoIndex(currentIndex, totalPhotos);
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			
			//Set the index to the one asked
			
			viewPager.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Jumps without animation to currentIndex - 1 after a 100 ms delay. With
					// currentIndex still at its initial 1, this selects page 0.
					viewPager.setCurrentItem(currentIndex-1, false);
				}
			}, 100); 
			
			
			TextView pgTitleView   = (TextView) view.findViewById(R.id.photo_header_gallery_title);
			// drawCurrentPhotoIndex checks these for null, since the listeners that call it are
			// set before these are found.
			currentPhotoTextView   = (TextView) view.findViewById(R.id.photo_header_gallery_current);
			countPhotoTextView	   = (TextView) view.findViewById(R.id.photo_header_gallery_count);
			photoNameTextView	   = (TextView) view.findViewById(R.id.photo_name);
			// The photo name starts empty and hidden until a page with a title is drawn.
			photoNameTextView.setText("");
			photoNameTextView.setVisibility(View.GONE);
			TextView pgAuthor 	   = (TextView) view.findViewById(R.id.photo_footer_signature_author);
			currentPhotoTextView.setText("");
			pgTitleView.setText(mContentGPL.mContentTitle);
			pgAuthor.setText(mContentGPL.formatedAuthorAndDate());
		}
	}

	@Override
	protected String getAdType() {
		// Ads on this screen use the photo-gallery panel type.
		return Constants.ADS_PANEL_CONTENT_PGL;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}
}
