/*
 * Shows one content item as an HTML page in a WebView, with a share button, an audio overlay and
 * optional swipe navigation to nearby contents of the same type. layoutInit reads the layout
 * parameters and mounts the views and promos. When the parameters carry paging data or a board id,
 * it also mounts a touch listener and a page loader. asyncLoad fetches the content and drawLayout
 * renders it. A swipe walks the page loader's item list and fetches the chosen item in
 * SptContentAsyncLoad, which redraws the WebView; every few swipes a promo is shown in its place.
 * Links tapped in the page are routed by the WebViewClient to the video player, the audio overlay,
 * the scroll status or the URL panel.
 */
package es.veldevik.agents.sport.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.MDSPromo;
import es.veldevik.agents.sport.beans.MDSPromoScrollItem;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.utils.BKMPage;
import es.veldevik.agents.sport.utils.BKMPageLoader;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.utils.promo.MDSPromoRelativeLayout;
import es.veldevik.agents.sport.views.BKMAnimationHelper;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class ContentDetailCommonLayout extends SPTLayout {
	
	/**
	 * 	CONSTANTS FOR NAVIGATION
	 */
	
	private static String SCHEME_HTTP = "http";
	/**
	 * Links with this scheme or with SCHEME_HTTPS are opened in the app's URL panel, not inside
	 * the content WebView.
	 */
	private static String SCHEME_HTTPS = "https";
	private static String PATH_VIDEOPLAYER = "videoplayer";
	private static String PATH_AUDIOPLAYER = "audioplayer";
	private static String HOST_CONTENTDETAIL = "contentdetail";
	/**
	 * Query parameter read from contentdetail links; only the value "start" (any case) switches
	 * the status to scrolling.
	 */
	private static String QUERY_HAMMER_STATUS = "status";

	/**
	 * In-app links with this scheme are dispatched by their host: videoplayer, audioplayer or
	 * contentdetail.
	 */
	private static String SCHEME_BKM = "bkm";
	protected static String TYPE_TITLE = "titleRelated";


	/**
	 * 	ATRIBUTES
	 */
	
	protected Content		mContent 				= null;
	/**
	 * Id of the content on screen; taken from the layout parameters once, then replaced by each
	 * successful swipe load.
	 */
	protected String		mContentId				= null;
	protected String 		mSectionId				= null;
	protected String 		mBoardId				= null;
	protected HashMap<String, String> mQueryAdditionalDatas = null;
	
	private BKMPageLoader 							mSwipePageLoader = null;
	private SptContentPageLoaderDelegate 			mSwipePageLoaderDelegate = null;
	/**
	 * Content type derived from the first content id; swipes stop only on items of this type, and
	 * the page data source requests only this type.
	 */
	private String mSwipeDefaultContentType 	= null;
	/**
	 * Touch-down time and position of the current gesture; -1 means no gesture, as set again on
	 * ACTION_CANCEL.
	 */
	private long    mSwipeFirstTime				= -1;
	private float   mSwipeFirstX				= -1;
	private float   mSwipeFirstY				= -1;
	/**
	 * Filled in mountSwipeConfiguration; the swipe thresholds are fractions of these sizes.
	 */
	private int		mSwipeScreenWidth 			= 1;
	private int		mSwipeScreenHeight 			= 1;
	/**
	 * Position of the shown content in the page loader's flat item list, counted from the first
	 * item of page 1; -1 until a page loader is mounted.
	 */
	protected int	mSwipeCurrentContentIndex 	= -1;

	
	/**
	 * 	PROMO AND ADS
	 */
	private boolean 			mPromoEnabled		= false;
	/**
	 * Swipes left before the next promo. With periodicity "3", swipes one and two move content and
	 * the third shows a promo. The counter is then reset to 4, because the promo's own
	 * previous/next button spends one swipe.
	 */
	private int 				mPromoDiscount 		= -1;
	/**
	 * Index of the next promo to show; it wraps around the promo list.
	 */
	private int					mPromoCurrentIndex 	= -1;
	private String				mPromoCurrentNavItem = null;
	private MDSPromoScrollItem	mPromoItems 		= null;
	
	

	/**
	 * 	FUNCTIONS
	 */
	
	@SuppressLint("SetJavaScriptEnabled")
	private void mountViews() {
		// getView can return null, and then nothing is mounted.
		View v = getView();

		if(v != null) {
			this.setShowButtonBack(true);

			WebView webview  = (WebView) v.findViewById(R.id.wvContent);
			webview.setBackgroundColor(0x00000000);
			webview.setVisibility(View.VISIBLE);

			WebSettings webSettings = webview.getSettings();
			// The page loads script files from the assets, so JavaScript must be on.
			webSettings.setJavaScriptEnabled(true);

			WebViewClient webViewClient = new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url)
			    {
			    	Uri uri = Uri.parse(url);
	
			    	if (uri.getScheme().equalsIgnoreCase(SCHEME_BKM)) {
			        	if (uri.getHost().equalsIgnoreCase(PATH_VIDEOPLAYER)) {
			        		// The video player receives the content id from the link's query, not
			        		// the content shown in the page.
			        		String contentId = uri.getQueryParameter(DataManager.CONTENT_PARAM_CONTENT_ID);
			        		((ApplicationManager) ApplicationManager.getInstance()).showVideo(contentId);
			            }
			        	else if (uri.getHost().equalsIgnoreCase(PATH_AUDIOPLAYER)) {
			        		// The audio link carries no URL of its own; the current content's
			        		// audio URL is played.
			        		drawAudio(mContent.mContentAudioUrl);
			            }
			        	else if (uri.getHost().equalsIgnoreCase(HOST_CONTENTDETAIL)) {
			        		String status = uri.getQueryParameter(QUERY_HAMMER_STATUS);
			        		// Any contentdetail link resets the status to stopped unless its
			        		// status parameter is "start".
			        		mHammerStatus = HammerJsStatus.hammerStatusStopped;
			        		
			        		if (status != null && status.equalsIgnoreCase("start")) {
			        			mHammerStatus = HammerJsStatus.hammerStatusScrolling;
			        		}
			            }
			        }
			        else if (uri.getScheme().equalsIgnoreCase(SCHEME_HTTP) ||
			        		uri.getScheme().equalsIgnoreCase(SCHEME_HTTPS)) {
			        	ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, url);
			        }

			        // Returning true keeps the WebView from loading any link itself; links with
			        // other schemes are dropped.
			        return true;
			    }
			};

			webview.setWebViewClient(webViewClient);
			
			ImageView btnShare = (ImageView) v.findViewById(R.id.spt_share_button);

			btnShare.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// mContent is read at click time, so after a swipe the share uses the newly
		        	// loaded content.
		        	Content c = mContent;	 
		        	
		        	if(c!=null) {
						ApplicationManager.shareText(c.mContentTitle, c.mContentUrl);
		        	}
		        }
		    });

			RelativeLayout viewContainer				= (RelativeLayout) v.findViewById(R.id.spt_content_podcastcontainer);
			final VideoView videoView 					= (VideoView) v.findViewById(R.id.spt_content_podcastvideoview);
			ImageView btnCloseAudio						= (ImageView) v.findViewById(R.id.spt_content_podcastclose);

			// The audio container is optional in the layout. When present it starts hidden, and
			// tapping it or its close button hides the overlay.
			if(viewContainer != null) {
				viewContainer.setVisibility(View.GONE);
				videoView.setVisibility(View.GONE);
			
				viewContainer.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
						hideAudio();
			        }
			    });
	
				btnCloseAudio.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
						hideAudio();
			        }
			    });
			}
		}
	}
	
	private void mountPromos() {
		// The cast assumes this layout is hosted by the main menu screen.
		MainMenuScreen screen = (MainMenuScreen)mScreen;
		ArrayList<MenuItem> itemsSelected = screen.getAvailableMenuItemsForPromo();
		
		if(itemsSelected!=null) {
			if(itemsSelected.size()>0) {
				BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
				
				AppInfo appInfo = (AppInfo) dm.get(Constants.METHOD_APPINFO_FROM_LOCAL, null);
				mPromoItems = appInfo.getPromoForMenuItems(itemsSelected);
				final ViewGroup promoContainer = (ViewGroup) getView().findViewById(R.id.spt_content_promocontainer);
				// The promo view is expected to be the container's first child; a missing child
				// leaves promos disabled.
				MDSPromoRelativeLayout promoView = (MDSPromoRelativeLayout)promoContainer.getChildAt(0);

				// Promos are enabled only with a view and a non-empty promo list. Otherwise
				// mPromoEnabled stays false and swipes never inject a promo.
				if(promoView!=null && mPromoItems!=null && mPromoItems.mPromoItems!=null &&
						mPromoItems.mPromoItems.size()>0) {

					promoView.setId(R.id.spt_content_promoview);
					mPromoEnabled 			= true;
					mPromoCurrentIndex 		= 0;
					mPromoCurrentNavItem 	= mPromoItems.mPromoMenuItemRelated;
					// A periodicity that is not a number throws NumberFormatException here.
					mPromoDiscount 			= Integer.parseInt(mPromoItems.mPromoPeriodicity);
					
					promoView.setOnPromoClickListener(new MDSPromoRelativeLayout.MDSPromoRelativeLayoutDelegate() {
						public void clickOnPromo(MDSPromoRelativeLayout view, String url) {
							ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_URL, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, url);
						}						
						// Previous and next fade the content layer out, then run the swipe (true
						// means toward the lower index) and hide the promo. The swipe happens only
						// when the animation ends.
						public void clickOnPrevious(MDSPromoRelativeLayout view) {
							// Do animation transaction...
							alphaAnimateTransaction(R.id.spt_content_layout, 250, Arrays.asList(1.0f, 0.1f), new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) { }
								public void onAnimationRepeat(Animation animation) { }
								public void onAnimationEnd(Animation animation) {
									contentSwipeLeft(true);
									promoContainer.setVisibility(View.GONE);
								}
							});
						}						
						public void clickOnNext(MDSPromoRelativeLayout view) {
							// Do animation transaction...
							alphaAnimateTransaction(R.id.spt_content_layout, 250, Arrays.asList(1.0f, 0.1f), new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) { }
								public void onAnimationRepeat(Animation animation) { }
								public void onAnimationEnd(Animation animation) {
									contentSwipeLeft(false);
									promoContainer.setVisibility(View.GONE);
								}
							});
						}
					});
				}
			}
		}
	}
	
	/**
	 * Returns true only when the parameters parse and hold a position, a page and a section id; a
	 * parse failure yields false.
	 */
	private boolean isContentSwipeAvailable(String layoutParams) {
		boolean result = false;
		
		if(layoutParams != null) {
			HashMap<String,String> kvParams = null;
			
	    	try {
				kvParams	= UtilsGson.fromStringToHashMap(layoutParams);
	    	}
	    	catch (Exception e) { }
			
	    	if(kvParams != null) {
				String contentTypePos 	= kvParams.get(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_POS);
				String contentTypePage 	= kvParams.get(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE);
				String sectionIds 		= kvParams.get(DataManager.SEARCH_PARAM_SECTION_ID); 

				if(contentTypePage != null && contentTypePos != null && sectionIds != null) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	private void mountPageLoaderWithParams(String params) {
    	if(params!=null) {
			HashMap<String,String> kvParams = null;
			
	    	try {
				kvParams	= UtilsGson.fromStringToHashMap(params);
	    	}
	    	catch (Exception e) { }
			
	    	if(kvParams!=null) {
				String contentTypePos 	= kvParams.get(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_POS);
				String contentTypePage 	= kvParams.get(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE);
				
				// In board mode the loader always starts at page 0, position 0; the real position
				// is found in setPageValuesHome once all pages are loaded.
				if(mBoardId != null) {
					contentTypePos = "0";
					contentTypePage = "0";
				}

				if(contentTypePage!=null && contentTypePos!=null) {
					// Both values must be numeric strings; otherwise parseInt throws.
					mSwipeCurrentContentIndex = Integer.parseInt(contentTypePos);
					int startPage			  = Integer.parseInt(contentTypePage);
					
					mSwipePageLoader 			= new BKMPageLoader();
					mSwipePageLoader.setAutomaticallyLoad(true);
	
					mSwipePageLoaderDelegate	= new SptContentPageLoaderDelegate();
					// The data source reads mSwipeDefaultContentType now, so layoutInit must set
					// it before this call.
					mSwipePageLoader.setPageDataSource(new SptContentPageLoaderDataSource(getLayoutParams()));
					mSwipePageLoader.addPageLoaderDelegate(mSwipePageLoaderDelegate);
					// The swipe index counts from the first item of page 1, so the pages up to
					// the start page are loaded in order from page 1.
					mSwipePageLoader.start();
					for (int page = 2; page <= startPage; page++) {
						mSwipePageLoader.loadPage(page);
					}
				}
	    	}
    	}
	}
	
	/**
	 * Scans every loaded item for the current content id, ignoring case. If none matches, position
	 * stays 0 and the loader restarts at the page of the first item.
	 */
	private void setPageValuesHome(BKMPageLoader pageLoader) {
		int position = 0; 
		
		for (int i = 0; i < pageLoader.getTotalItems(); i++) {
			Content c = (Content) pageLoader.loadItemAtIndex(i);
			
			if( c != null && mContentId.equalsIgnoreCase(c.mContentId)) {					
				position = i;
				break;
			}
		}
		
		// The loader is restarted at the page holding the found item, and the swipe index is set
		// to the item's flat position.
		mSwipePageLoader.startWithPage(pageLoader.getPageOfItemAtIndex(position));
		mSwipeCurrentContentIndex = position;
	}
	
	private void contentSwipeLeft(boolean swipeLeft) {
		BKMLog.logD("Start swipe");
		// Short-circuiting means the counter is decremented only while promos are enabled;
		// reaching zero shows a promo instead of moving.
		if(mPromoEnabled && --mPromoDiscount<=0) { // Inject promo
			View promoContainer = getView().findViewById(R.id.spt_content_promocontainer);
			MDSPromoRelativeLayout promoView = (MDSPromoRelativeLayout)getView().findViewById(R.id.spt_content_promoview);
			
			// A failed lookup disables promos for the rest of this layout's life.
			if(promoView==null) { // Promotion not instantiated correctly
				mPromoEnabled = false;
			}
			else { 
				promoContainer.setVisibility(View.VISIBLE);

				// Do animation transaction...
				alphaAnimateTransaction(R.id.spt_content_layout, 250, Arrays.asList(0.1f, 1.0f), null);
				
				MDSPromo promo = mPromoItems.mPromoItems.get(mPromoCurrentIndex);

				// Example: with 3 promos, index 2 wraps to 0.
				mPromoCurrentIndex 	= (mPromoCurrentIndex + 1) % mPromoItems.mPromoItems.size();
				mPromoDiscount 		= Integer.parseInt(mPromoItems.mPromoPeriodicity) + 1;

				promoView.showContent(promo);
			}
		}
		else {
			// true searches toward lower indexes (previous content), false toward higher ones.
			int deltaSearch = 1;
			
			if(swipeLeft)
				deltaSearch = -1;
			
			int newIndex = mSwipeCurrentContentIndex + deltaSearch;
			boolean notFound = true;
			boolean preLoadContents = false; 
			
			// The search stops at either end of the loaded items, on a null item, or on the first
			// item whose type matches the default type. Other types are skipped.
			while(notFound && newIndex>=0 && newIndex < mSwipePageLoader.getTotalItems()) {
				Content c = (Content) mSwipePageLoader.loadItemAtIndex(newIndex);
				// A null item ends the search without moving the index.
				if(c==null) {
					notFound = false;
					continue;
				}

				if(c.mContentType.equalsIgnoreCase(mSwipeDefaultContentType)) {
					BKMLog.logD("Load content " + c.mContentId + ", Index:" + newIndex);
					notFound = false;
					// The index moves before the async fetch completes; a failed fetch keeps the
					// old content on screen.
					mSwipeCurrentContentIndex = newIndex;
					preLoadContents = true;
					new SptContentAsyncLoad().execute(c.mContentId);
				}
				else {
					BKMLog.logD("Ignore content " + c.mContentId + ", Index:" + newIndex);					
					newIndex += deltaSearch;
				}
			}

			// After a match, the items on both sides of the new index are requested so the next
			// swipe finds them.
			if(preLoadContents) {				
				if(newIndex < (mSwipePageLoader.getTotalItems() - 1)) {
					mSwipePageLoader.loadItemAtIndex(newIndex + 1);
				}
				
				if(newIndex > 0) {
					mSwipePageLoader.loadItemAtIndex(newIndex - 1);
				}
			}
		}
	}
	
	private void alphaAnimateTransaction(int viewId, int durationMillis, List<Float> alphaSequence, Animation.AnimationListener al) {
		// When the view id is not found, nothing animates and the listener is never called.
		View v = getView().findViewById(viewId);
		
		if(v!= null) {
			BKMAnimationHelper.bkmAlphaAnimate(v, durationMillis, alphaSequence, al);
		}
	}
	
	/* Swipe management for webview */
	@SuppressLint("NewApi")
	private void mountSwipeConfiguration(int webviewResourceId) {
		WebView wv = (WebView)getView().findViewById(R.id.wvContent);
				
		if(wv!=null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();

			// Point-based getSize is available from API 13; older devices use the plain width and
			// height getters.
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR2) {
			    Point size = new Point();
			    display.getSize(size);
				mSwipeScreenWidth = size.x;
				mSwipeScreenHeight = size.y;
			}
			else {
				mSwipeScreenWidth = display.getWidth();
				mSwipeScreenHeight = display.getHeight();
			}
			
			wv.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {				
					int action = event.getAction();
					float x = event.getX();
			        float y = event.getY();
			        // Only this time is compared with mSwipeFirstTime, so a gesture is measured in
			        // wall-clock milliseconds.
			        long currentTime = Calendar.getInstance().getTimeInMillis();
					    
					if(action==MotionEvent.ACTION_DOWN) {
						BKMLog.logD("ACTION DOWN");						
						mSwipeFirstTime = Calendar.getInstance().getTimeInMillis();
						mSwipeFirstX = event.getX();
						mSwipeFirstY = event.getY();
					}
					else if(action==MotionEvent.ACTION_UP) {
						BKMLog.logD("ACTION UP");
						// Only quick, mostly horizontal movements count as a swipe
						if(Math.abs(x - mSwipeFirstX) < (Constants.SPT_IS_TABLET?0.2:0.4)*mSwipeScreenWidth ||
								Math.abs(y - mSwipeFirstY) > 0.2*mSwipeScreenHeight ||
								Math.abs(currentTime - mSwipeFirstTime) > 200) {
							return false;
						}
						else {
							// A finger moving right (start x smaller than end x) passes true,
							// which goes to the previous content.
							contentSwipeLeft(mSwipeFirstX < x);
						}
					}
					else if(action==MotionEvent.ACTION_CANCEL) {
						BKMLog.logD("ACTION CANCEL");
						mSwipeFirstTime = -1;
						mSwipeFirstX = -1;
						mSwipeFirstY = -1;
					}
					
					// Returns false in every case, so the WebView still receives each touch for
					// scrolling and link taps.
					return false;
				}
		    });	
		}
	}


	
	/*
	 *   Content Draw media
	 */
	
	protected void drawContent(Content content) {
		// A null content leaves the WebView as it is.
		if(content!=null) {
			WebView webview  = (WebView) getView().findViewById(R.id.wvContent);

			// Wraps the content's HTML template in a full page that links the stylesheets and
			// scripts from html_resources.
			String htmlContent = "<!DOCTYPE html><html class=\"no-js\" lang=\"es\"><head>";
			
			htmlContent = htmlContent + "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width, initial-scale=1, maximum-scale=1\">";
			htmlContent = htmlContent + "<meta http-equiv\"Content-Type\" content=\"text/html; charset=utf-\" /></head><body>";
			
			htmlContent = htmlContent + "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_resources/styles.css\" />";
			htmlContent = htmlContent + "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_resources/content.css\" />";
			
			htmlContent = htmlContent + "<script type=\"text/javascript\" src=\"html_resources/jquery.min.js\"></script>";
			htmlContent = htmlContent + "<script type=\"text/javascript\" src=\"html_resources/modernizr.js\"></script>";
			htmlContent = htmlContent + "<script type=\"text/javascript\" src=\"html_resources/carrusel.js\"></script>";
			htmlContent = htmlContent + "<script type=\"text/javascript\" src=\"html_resources/hammer.min.js\"></script>";

			htmlContent = htmlContent + "<div class='platform-android'>";

			htmlContent = htmlContent + content.mContentHtmlTemplate + "</div></body></html>";

			// The asset base URL lets the relative html_resources links resolve to files in the
			// app assets.
			webview.loadDataWithBaseURL("file:///android_asset/",htmlContent, "text/html", "UTF-8", null);
		}
	}

	private void drawAudio(String audioUrl){
		// A null or empty audio URL does nothing.
		if( audioUrl != null && audioUrl.length() != 0) {	
			View v = this.getView();
			
			if(v != null){
				final RelativeLayout rl                      = (RelativeLayout) v.findViewById(R.id.spt_content_podcastcontainer);
				final VideoView videoView 					 = (VideoView) v.findViewById(R.id.spt_content_podcastvideoview);
				
				// Making container visible and showing text
				rl.setVisibility(View.VISIBLE);
				videoView.setVisibility(View.VISIBLE);
		
				Uri uri = Uri.parse(audioUrl); 
			
				// Any earlier playback is stopped before the new URI is set.
				videoView.stopPlayback();
				
				// This controller overrides show to stay visible, and it is shown once the media
				// is prepared.
				final ContentDetailCommonLayoutMediaController mc = new ContentDetailCommonLayoutMediaController(getActivity()); 
				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mc.show();
					}
				});

				videoView.setVideoURI(uri);
				videoView.setMediaController(mc);
				videoView.start();
			}
		}
	}
	
	/**
	 * Only changes visibility; stopPlayback is called only in drawAudio.
	 */
	private void hideAudio() {
		View v = this.getView();
		
		if(v != null) {
			final RelativeLayout rl                      = (RelativeLayout) v.findViewById(R.id.spt_content_podcastcontainer);
			final VideoView videoView 					 = (VideoView) v.findViewById(R.id.spt_content_podcastvideoview);
			
			rl.setVisibility(View.GONE);
			videoView.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * 	ABSTRACT METHODS FOR GENERAL LAYOUT 
	 */
	
	@Override
	public List<String> getAvailableScreen() {
    	return Arrays.asList(Constants.SCREEN_PANEL_ID_MENU);
	}

	@Override
	protected int getResourceId() {
		return 0; // Views are mounted in mountViews
	}
	
	@Override
	protected void applyStyles(View view) {
        // No styles definition

	}
	
   	@Override
	protected void layoutInit() {
		String layoutParams = getLayoutParams();

		if(layoutParams!=null) {    	
	    	HashMap<String,String> params = UtilsGson.fromStringToHashMap(layoutParams);

	    	// The content id is read from the parameters only the first time, so a later init
	    	// keeps an id set by a swipe.
	    	if(mContentId == null) {
		    	mContentId 			= params.get(DataManager.CONTENT_PARAM_CONTENT_ID);	    		
				mSwipeDefaultContentType = Content.getContentType(mContentId);
	    	}
			
	    	// Board and section ids are read again on every init; each may be null.
	    	mBoardId 			= params.get(DataManager.SEARCH_PARAM_BOARD);	
	    	
	    	mSectionId = params.get(DataManager.SEARCH_PARAM_SECTION_ID);
	    	mQueryAdditionalDatas = DataManager.getParamsFromWebserviceQueryAdditionalData();
	    	
	    	// The board id falls back to the web service's extra data only when neither a board
	    	// nor a section was given.
	    	if(mBoardId == null && mSectionId == null && mQueryAdditionalDatas != null){
	    		mBoardId = mQueryAdditionalDatas.get("listHomeBoardId");
	    	}
	    	
	    	// Mount the views
	    	mountViews();
	    	
	    	// Load promos and ads
	    	mountPromos();
	    	
	    	// Mount pageLoader for swipe navigation if params passed to the layout
	    	if(isContentSwipeAvailable(getLayoutParams()) || mBoardId != null) {
	    		// Swipe navigation is mounted when the parameters hold full paging data or a board
	    		// id is set.
	    		mountSwipeConfiguration(R.id.wvContent);
	    		mountPageLoaderWithParams(getLayoutParams());
	    	}
		}	
	}
	
	@Override
	protected String getAdType() {
		return null;
	}
	
   	@Override
	protected void asyncLoad() {
		// Obtain the data from DataManager -> Asynchronously
		BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
		// Fetches the content for mContentId through the data manager. A null result is skipped by
		// drawContent.
		HashMap<String, String> paramsToSend = new HashMap<String, String>();
				
		paramsToSend.put(DataManager.CONTENT_PARAM_CONTENT_ID, mContentId);		
		
		// Set contents to the object
		mContent = (Content) dm.get(Constants.METHOD_CONTENT, paramsToSend);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void drawLayout(View view) {
		super.drawLayout(view);
		
		/**
		 *  Draw Html and change title in the layout
		 */
		this.drawContent(mContent);
						
		// The title is chosen from the type derived from the current content id.
		String contentType = Content.getContentType(mContentId); 		
		String titleId = Constants.getLayoutTitleForContentType(this.getActivity(), contentType);

		this.showLayoutTitle(titleId, true);
	}

	
   	/*
   	 * 	ASYNC LOAD CONTENT FROM PAGINATION
   	 */
	
	protected class SptContentAsyncLoad extends AsyncTask<String, Void, Content> {

	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();		    	
	    	// The loading indicator is shown before the fetch and hidden in onPostExecute, even
	    	// when the result is null.
	    	mScreen.showLoading(true);
	    }
	    		    
	    @Override
		protected Content doInBackground(String... params) {
			Content content = null;
			
			// Without an id the task returns null, and nothing is redrawn.
			if(params != null && params.length != 0) {
				String contentId = params[0];
				
				BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
				HashMap<String, String> paramsToSend = new HashMap<String, String>();
				paramsToSend.put(DataManager.CONTENT_PARAM_CONTENT_ID, contentId);
				
				content = (Content) dm.get(Constants.METHOD_CONTENT, paramsToSend);
			}

			return content;
		}
	    
		@Override
		protected void onPostExecute(Content result) {
			super.onPostExecute(result);
	    			
			if(result!=null) {
				// State and page change only on a non-null result.
				mContent 	= result;
				mContentId 	= result.mContentId; 
				drawContent(result);
				
				// Do animation transaction...
				alphaAnimateTransaction(R.id.spt_content_layout, 150, Arrays.asList(1.0f, 0.0f, 1.0f), null);
			}
			
			mScreen.showLoading(false);
		}

	}
   	
	
	
	/**
	 *	PAGE LOADER DATASOURCE AND DELEGATE METHODS 
	 */
	
	private class SptContentPageLoaderDataSource implements BKMPageLoader.BKMPageLoaderDataSource {
		private HashMap<String,String> mLayoutParams = null;

	    public SptContentPageLoaderDataSource(String layoutParams) {
	    	// Base query: include descendants, 20 items per page, newest first. The type and
	    	// section are added only when the parameters parse.
	    	mLayoutParams = new HashMap<String,String>();
	    	
	    	if(layoutParams!=null) {
	    		mLayoutParams.put(DataManager.SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
	    		mLayoutParams.put(DataManager.SEARCH_PARAM_ITEMS, "20");
	    		mLayoutParams.put(DataManager.SEARCH_PARAM_TYPE, DataManager.SEARCH_TYPE_LAST);
		    	
	    		HashMap<String,String> kvParams = null;

		    	try {
					kvParams	= UtilsGson.fromStringToHashMap(layoutParams);
		    	}
		    	catch (Exception e) { }

		    	if(kvParams!=null) {
		    		mLayoutParams.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, mSwipeDefaultContentType);
		    		mLayoutParams.put(DataManager.SEARCH_PARAM_SECTION_ID, kvParams.get(DataManager.SEARCH_PARAM_SECTION_ID));
		    	}
	    	}		    	
	    }

	    @Override
	    public BKMPage getPage(BKMPageLoader pageLoader, int pageNumber) {
			// The same map is reused for every page, so the page entry is replaced on each
			// request.
			mLayoutParams.remove(DataManager.SEARCH_PARAM_PAGE);
			mLayoutParams.put(DataManager.SEARCH_PARAM_PAGE, "" + pageNumber);
			
			// The board id is read at request time, so the current value of mBoardId is used.
			if(mBoardId != null) {
				mLayoutParams.put(DataManager.SEARCH_PARAM_BOARD, mBoardId);
			}

	    	BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
			
	    	return (BKMPage) dm.get(Constants.METHOD_LIST_CONTENT, mLayoutParams);
	    }
	    
	}
	
	private class SptContentPageLoaderDelegate implements BKMPageLoader.BKMPageLoaderDelegate {

		@Override
		public void startLoadPage(BKMPageLoader pageLoader, int page, boolean fromLeft) {
		}

		@Override
		public void endLoadPage(BKMPageLoader pageLoader, int page, boolean fromLeft, BKMPage pageData) {
		}

		@Override
		public void allPagesLoaded(BKMPageLoader pageLoader) {
			// Only in board mode, once all pages are in, the real position of the shown content is
			// located.
			if(mBoardId != null) {
				setPageValuesHome(pageLoader);
			}
		}
	}
	
	
	private class ContentDetailCommonLayoutMediaController extends MediaController {

		public ContentDetailCommonLayoutMediaController(Context context) {
			super(context);
		}

		public ContentDetailCommonLayoutMediaController(Context context,
				AttributeSet attrs) {
			super(context, attrs);
		}

		public ContentDetailCommonLayoutMediaController(Context context,
				boolean useFastForward) {
			super(context, useFastForward);
		}

		@Override
		public void show() {
			// Both show variants pass 0, which keeps a MediaController visible until hide is
			// called.
			super.show(0);
		}

		@Override
		public void show(int timeout) {
			super.show(0);
		}
	}
	
	/*
	 *   Hammer management
	 */	
	private enum HammerJsStatus {
		hammerStatusScrolling,
		hammerStatusStopped
	}
	/**
	 * Set from contentdetail links tapped in the page; starts as stopped.
	 */
	private HammerJsStatus mHammerStatus = HammerJsStatus.hammerStatusStopped;
	
}
