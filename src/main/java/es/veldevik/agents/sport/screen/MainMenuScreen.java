/*
 * Builds the screen that hosts a sliding side menu, a second-level menu and a signed-in user
 * badge. In onCreate the menu tree from the app info is filtered by active flag, OS and store
 * tags, device tags and registered layouts. The surviving top-level items are bound to a ListView,
 * and click handlers navigate with a reset layout stack. Opening and closing use layout margins on
 * old APIs and animators on newer ones, and both paths keep mMenuOpen current for the menu-button
 * toggle. The two selection fields are written by click handlers and navigateToMenuItem, and are
 * read by the secondary-menu logic and getAvailableMenuItemsForPromo. onResume loads the
 * single-sign-on user on a background thread and draws it on the UI thread.
 */
package es.veldevik.agents.sport.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMAgentManager;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerGoBackOptions;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Configuration;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.AppInfo;
import es.veldevik.agents.sport.beans.MenuItem;
import es.veldevik.agents.sport.layout.SSOLayout;
import es.veldevik.agents.sport.social.SocialFacebookEventsInterface;
import es.veldevik.agents.sport.tracking.BKMTrackerManager;
import es.veldevik.agents.sport.utils.BKMAndroidUtils;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.utils.menu.SPTSecondaryMenuView;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.meltenex.singlesignon.SSOManager;
import es.veldevik.meltenex.singlesignon.beans.SSOUser;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainMenuScreen extends SPTScreen
{
	/**
	 * Set in onCreate. Its root item's children are replaced by the filtered list, so the adapter
	 * and the list click handler both index that same filtered list.
	 */
	private AppInfo mAppInfo;
    /**
     * Written only through setMenuOpen. The newer-API path sets it as soon as the animation
     * starts, so a tap during the slide already sees the new state.
     */
    private boolean mMenuOpen = false;
    
	/**
	 * Path inserted between the configuration base URL and an item's image file name when building
	 * row image URLs in getView.
	 */
	private String PATH_IMAGE_MENU = "/bbtfile/";
	
	/**
	 * Tag values compared with the "#"-separated tags after a menu name. The device tags are
	 * matched whole and ignoring case; the OS tag is matched with a case-sensitive substring test.
	 */
	private String TYPE_TABLET = "tablet";
	private String TYPE_MOBILE = "mobile";
	private String TYPE_IOS = "ios";
	
	/**
	 * Created lazily on the first add. While it is still null, onActivityResult returns without
	 * forwarding anything.
	 */
	private ArrayList<SocialFacebookEventsInterface> facebookListeners = null;
	
	private ArrayList<MenuItem> mMenuItems = null;
	/**
	 * First-level selection: the row last clicked or the item passed to navigateToMenuItem,
	 * starting as the app's first menu parent. It decides arrow visibility, whether the secondary
	 * menu may open, and promo candidates.
	 */
	private MenuItem mMenuItemFirstLevelSelected = null;
	/**
	 * Second-level selection: the first child when a parent with children is chosen, and null when
	 * a leaf first-level item is chosen.
	 */
	private MenuItem mMenuItemSecondLevelSelected = null;
	
	@Override
	public String getScreenId()
	{
		return Constants.SCREEN_PANEL_ID_MENU;
	}
	
	@Override
	public int getResourceId()
	{
		// The layout is chosen from Constants.BKM_IS_TABLET, while most tablet branches below test
		// Constants.SPT_IS_TABLET, so both flags shape tablet behaviour.
		return (Constants.BKM_IS_TABLET) ? R.layout.tablet_screen_menu : R.layout.mobile_screen_menu;
	}

	@Override
	public RelativeLayout getLayoutContainerView() {
		return super.getLayoutContainerView();
	}
	
	
	/**
	 * Colours the menu box, the dark and light divider pairs, and the user container from
	 * MDSSportColorUtils, and sets the user name's font and shadow. Each view is used without a
	 * null check, so every id looked up here has to exist in both the tablet and the mobile
	 * layout.
	 */
	private void applyStyles()
	{
		RelativeLayout boxContainerMenu = (RelativeLayout)this.findViewById(R.id.spt_menu_box_container);
		boxContainerMenu.setBackgroundColor(MDSSportColorUtils.getAppColor());
		
		RelativeLayout rlContainerDividerTopDark = (RelativeLayout)this.findViewById(R.id.item_top_divider_dark);
		rlContainerDividerTopDark.setBackgroundColor(MDSSportColorUtils.getAppSeparatorDarkColor());
		RelativeLayout rlContainerDividerTopLight = (RelativeLayout)this.findViewById(R.id.item_top_divider_light);
		rlContainerDividerTopLight.setBackgroundColor(MDSSportColorUtils.getAppSeparatorLightColor());
		
		RelativeLayout rlContainerDividerBottomDark = (RelativeLayout)this.findViewById(R.id.item_bottom_divider_dark);
		rlContainerDividerBottomDark.setBackgroundColor(MDSSportColorUtils.getAppSeparatorDarkColor());
		RelativeLayout rlContainerDividerBottomLight = (RelativeLayout)this.findViewById(R.id.item_bottom_divider_light);
		rlContainerDividerBottomLight.setBackgroundColor(MDSSportColorUtils.getAppSeparatorLightColor());
		
		RelativeLayout containerUser = (RelativeLayout) this.findViewById(R.id.spt_sso_container_user);
		containerUser.setBackgroundColor(MDSSportColorUtils.getAppUserColor());
		
		TextView nameUser = (TextView) this.findViewById(R.id.spt_sso_name_user);
		nameUser.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
		nameUser.setShadowLayer(1.0f, 1.0f, 1.0f, MDSSportColorUtils.getAppTextShadowColor());
		
	}
	
	
	/**
	 * A null user hides the user container; otherwise it is shown and the avatar starts loading.
	 * The progress bar shows while loading and hides on error, on end of load or on download. The
	 * click listener is attached in both cases.
	 */
	private void drawUser(SSOUser user)
	{
		final RelativeLayout containerUser = (RelativeLayout) this.findViewById(R.id.spt_sso_container_user);
		BKMUIImageView imgUser = (BKMUIImageView) this.findViewById(R.id.spt_sso_image_user);
		TextView nameUser = (TextView) this.findViewById(R.id.spt_sso_name_user);
		final RelativeLayout progressBar = (RelativeLayout) this.findViewById(R.id.spt_sso_progressbar);
		
		if(user == null)	containerUser.setVisibility(View.GONE);
		else
		{	
			containerUser.setVisibility(View.VISIBLE);
			// When the layout has no progress bar, the avatar is not loaded at all, even if the
			// user has an image URL.
			if(user.mImageUrl != null && progressBar != null)
			{
				// The image URL's secure scheme is rewritten to plain http before it is handed to
				// the image view.
				String _urlImage = user.mImageUrl.replace("https://", "http://");
				imgUser.setImageUrl(ApplicationManager.getInstance().getContext(), _urlImage);
				
				imgUser.setUIImageViewListener(new BKMUIImageView.UIImageViewListener() {
					
					@Override
					public void onImageStartLoad(String url)
					{
						progressBar.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onImageError(String url)
					{
						progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onImageEndLoad(String url)
					{
						progressBar.setVisibility(View.GONE);
					}
					
					@Override
					public void onImageDownloaded(String url, Bitmap bm, boolean fromCache)
					{
						progressBar.setVisibility(View.GONE);
					}
				});
			}
			
			if(user.mName != null)	nameUser.setText(user.mUsername);
		}
		
		// On click, a one-entry map selecting the profile panel is serialized by UtilsGson into a
		// string. That string is passed as the navigation parameters to the SSO layout.
		containerUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				HashMap<String, String> hParams = new HashMap<String, String>();
				hParams.put(SSOLayout.PANEL_KEY, SSOLayout.PANEL_PROFILE);
				
				String sParams = UtilsGson.fromHashMapToString(hParams);
				
				BKMApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_SSO, BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, sParams);
			}
		});
	}
	
	/**
	 * Does nothing if the layout has no secondary container. On old APIs or phones visibility is
	 * switched at once. On tablets with newer APIs the container slides vertically, and its final
	 * visibility is applied when the animation ends or is cancelled.
	 */
	@SuppressLint("NewApi")
	private void actionDisplaySecondaryMenu(boolean animate, final boolean forOpen)
    {
    	final View secMenuContainer = findViewById(R.id.spt_menuscreen_secondarymenucontainer);
    	if(secMenuContainer!=null)
    	{
    		ImageView arrowIV = (ImageView)findViewById(R.id.spt_menuscreen_secondarymenuimage);
    		if(arrowIV!=null)
    		{
    			// The arrow shows only when a first-level item is selected and has children; it
    			// points up while open and down while closed.
    			boolean arrowVisible = mMenuItemFirstLevelSelected!=null && mMenuItemFirstLevelSelected.mMenuChilds!=null && mMenuItemFirstLevelSelected.mMenuChilds.size()>0;
    			arrowIV.setVisibility((arrowVisible)?View.VISIBLE:View.GONE);
    			int arrowBackground = (forOpen)?R.drawable.t_header_menuarrowup:R.drawable.t_header_menuarrowdown;
    			arrowIV.setBackgroundResource(arrowBackground);
    		}
    		
	    	// The old-API check comes first, so on old devices even tablets get the plain
	    	// visibility switch with no animation.
	    	if(BKMAndroidUtils.BKM_IS_LESS_OR_EQUAL_THAN_GINGERBREADMR1 || !Constants.SPT_IS_TABLET)
	    		secMenuContainer.setVisibility((forOpen)?View.VISIBLE:View.GONE);
	    	else
	    	{
	    		// The container must be visible while it slides closed so the movement can be
	    		// seen. GONE is applied only in the listener below.
	    		secMenuContainer.setVisibility(View.VISIBLE);
	    		// Target top is 60dp when open and 0dp when closed; convetDpToPixel turns it into
	    		// pixels for the y property. With animate false the duration is 0, so the
	    		// container jumps to the target.
	    		float yDp = (forOpen)?60:0;
		        float yEnd = Utils.convetDpToPixel(yDp, getApplicationContext());
	    		
	    		ObjectAnimator animY = ObjectAnimator.ofFloat(secMenuContainer, "y", yEnd);
		        animY.setDuration((animate)?300:0);
		         
		        AnimatorSet animSetXY = new AnimatorSet();
		        animSetXY.playTogether(animY);
		        animSetXY.start();
		        
		        animSetXY.addListener(new Animator.AnimatorListener() {
	    			
	    			@Override
	    			public void onAnimationStart(Animator animation)
	    			{
	    			}
	    			
	    			@Override
	    			public void onAnimationRepeat(Animator animation)
	    			{
	    			}
	    			
	    			@Override
	    			public void onAnimationEnd(Animator animation)
	    			{
	    				int visibleValue = (forOpen)?View.VISIBLE:View.GONE;
	    				secMenuContainer.setVisibility(visibleValue);
	    			}
	    			
	    			@Override
	    			public void onAnimationCancel(Animator animation)
	    			{
	    				int visibleValue = (forOpen)?View.VISIBLE:View.GONE;
	    				secMenuContainer.setVisibility(visibleValue);
	    			}
	    		});
	    	}
    	}
    }
	
	/**
	 * Sole writer of mMenuOpen; called by both the margin-based and the animator-based open and
	 * close paths.
	 */
	private void setMenuOpen(boolean open)
	{
		mMenuOpen = open;
	}
	
	/**
	 * Returns a new list but mutates the kept items in place, replacing child lists and trimming
	 * names. Each item passes the active, OS and device filters in turn, and any filter can drop
	 * it by returning null. Survivors with children are kept after their children are filtered
	 * recursively, even when no child survives. Survivors without children must also map to a
	 * layout and then get their name trimmed. For example, on a phone "Video#tablet" is dropped by
	 * the device filter. "Scores#mobile" is kept as "Scores" if its panel has a registered layout.
	 */
	private ArrayList<MenuItem> filterMenu(ArrayList<MenuItem> menuItem)
    {
    	ArrayList<MenuItem> _menuItem = new ArrayList<MenuItem>();
    	
    	for(int i=0; i<menuItem.size(); i++)
    	{
    		MenuItem item = menuItem.get(i);
    		item = filterItemToActive(item);
    		item = filterItemToOpSystem(item);
    		item = filterItemToDevice(item);
    		
    		// Parents skip the layout check and the name trim, since only the else branch runs
    		// them. A parent's stored name therefore keeps any "#" tags it had.
    		if(item != null && item.mMenuChilds != null && item.mMenuChilds.size()>0)
    		{
    			item.mMenuChilds = filterMenu(item.mMenuChilds);
    			_menuItem.add(item);
    		}
    		else
    		{
	    		// Runs before replaceMenuItemName, which itself must run after the OS and device
	    		// filters because those read the tags from the untrimmed name.
	    		item = filterItemToExistLayout(item);
	    		
	    		item = replaceMenuItemName(item);
	    		
	    		if(item != null) 	_menuItem.add(item);
    		}
    	}
    	
    	return _menuItem;
    }
	
	/**
	 * Drops items with a null or empty panel id. Items whose panel id is the URL panel are kept
	 * without a lookup. Any other item is kept only if the agent manager returns a non-empty class
	 * name for that id in the layout category.
	 */
	private MenuItem filterItemToExistLayout(MenuItem item)
    {
    	if(item == null) return null;
    	
    	if(item.mNavigationPanelId == null || item.mNavigationPanelId.length() == 0)
    	{
    		item = null;
    	}
    	else if(!item.mNavigationPanelId.equals(Constants.LAYOUT_PANEL_ID_URL))		//Si es igual a 0 no tiene layout asociado
		{
			BKMAgentManager agm = BKMApplicationManager.getInstance().getAgentManager();
			String className = agm.getDatas(item.mNavigationPanelId, BKMAgentManager.BKM_AGENT_CATEGORY_LAYOUT);
			if(className == null || className.length()==0)
			{
				item = null;
			}
		}
    	
    	return item;
    }
	
	/**
	 * Keeps the item only when isActive() is true; null passes through as null.
	 */
	private MenuItem filterItemToActive(MenuItem item)
    {
    	if(item == null) return null;
    	
    	if(!item.isActive())	item = null;
    	
    	return item;
    }
    
   /**
    * Splits the name on "#" and checks every tag after the first segment. A name with no "#"
    * passes untouched. For example, "Live#Tablet" on a phone splits into ["Live","Tablet"], the
    * tablet tag matches ignoring case, and the item is dropped. On a tablet, any tag equal to
    * "mobile" drops the item instead.
    */
   private MenuItem filterItemToDevice(MenuItem item)
   {
   	if(item == null) return null;
   	
   	String[] _datas = item.mMenuName.split("#");
   	if(_datas.length>1)
   	{
   		for(int index = 1; index<_datas.length; index++)
   		{
   			String data = _datas[index];
   			if(data.equalsIgnoreCase(TYPE_TABLET) && !Constants.BKM_IS_TABLET)
   			{
   				item = null;
   				break;
   			}
   			
   			if(data.equalsIgnoreCase(TYPE_MOBILE) && Constants.BKM_IS_TABLET)
   			{
   				item = null;
   				break;
   			}
   		}
   	}
   	
   	return item;
   }
   
   /**
    * Checks every tag after the first "#" segment, and the first tag that drops the item ends the
    * loop. Tags that mention neither the OS tag nor "android" are ignored here.
    */
   private MenuItem filterItemToOpSystem(MenuItem item)
   {
   	if(item == null) return null;
   	
   	String[] _datas = item.mMenuName.split("#");
   	if(_datas.length>1)
   	{
   		for(int index = 1; index<_datas.length; index++)
   		{
   			String data = _datas[index];
   			
   			//Si es IOS
   			if(data.contains(TYPE_IOS)) 
   			{
   				item = null;
   				break;
   			}
   			else if(!data.equalsIgnoreCase("android") && Constants.SPT_STORE == Constants.Stores.STORE_GOOGLE_PLAY)	//Si es GOOGLE PLAY
   			{
   				if(data.contains("android") && !data.contains("play"))
   				{
   					item = null;
   	   				break;
   				}
   			}
   			else if(Constants.SPT_STORE == Constants.Stores.STORE_AMAZON)	//Si es AMAZON
			{
   				if(data.contains("android") && !data.contains("amazon")) 
				{
					item = null;
	   				break;
				}
			}
   		}
   	}
   	
   	return item;
   }
   
   /**
    * Keeps only the text before the first "#"; for example "Live#tablet" becomes "Live", and a
    * name without "#" is unchanged.
    */
   private MenuItem replaceMenuItemName(MenuItem item)
   {
	   if(item==null) return null;
	   
	   String[] _datas = item.mMenuName.split("#");
	   item.mMenuName = _datas[0];
	   
	   return item;
   }
	
	/**
	 * Shows the message in a dialog titled with the app name. The OK button only dismisses it.
	 * Menu items flagged to show a message use this instead of navigating.
	 */
	private void alertMsg(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
		  .setTitle(R.string.app_name)
		  .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
			  {
				  public void onClick(DialogInterface dialog, int id) {
					  //nothing
				  }
			  });
		builder.create();
		builder.show();
	}
	
	/**
	 * Opens without animation by replacing the box's layout params: measured size, 60dp top margin
	 * and zero left margin. Measured sizes are 0 until the box has been laid out. It also colours
	 * the menu and back buttons with the app colour and shows the overlay. On tablets it widens
	 * the more-apps button to 350dp with its open image.
	 */
	private void openMenuApi8(boolean animated)
	{
		RelativeLayout boxContainerMenu = (RelativeLayout)this.findViewById(R.id.spt_menu_box_container);
        ImageView btnMenu = (ImageView)this.findViewById(R.id.spt_btn_menu);
        ImageView btnback = (ImageView)this.findViewById(R.id.spt_btn_back_menu);
        RelativeLayout containerDisabled = (RelativeLayout)this.findViewById(R.id.spt_content_menu_disabled);
        ImageView btnMoreApps = (ImageView)this.findViewById(R.id.spt_btn_more_apps);
        
        int width = boxContainerMenu.getMeasuredWidth();
        int height = boxContainerMenu.getMeasuredHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = (int) Utils.convetDpToPixel(60, getApplicationContext());
        params.leftMargin = 0;
        boxContainerMenu.setLayoutParams(params);
        
        btnMenu.setBackgroundColor(MDSSportColorUtils.getAppColor());
        btnback.setBackgroundColor(MDSSportColorUtils.getAppColor());
        containerDisabled.setVisibility(View.VISIBLE);
        
        if(Constants.BKM_IS_TABLET)
        {
        	btnMoreApps.getLayoutParams().width = (int) Utils.convetDpToPixel(350, getApplicationContext());
        	btnMoreApps.setImageResource(R.drawable.t_menu_open_more_apps);
        }
        
        this.setMenuOpen(true);
	}
	
	/**
	 * Closes by shifting the box's left margin to -269dp on tablets or -300dp on phones. These are
	 * the same offsets animateMenuApi11 uses, so the two paths stay in step only if both are
	 * changed together. It also hides the overlay.
	 */
	private void closeMenuApi8(boolean animated)
	{
		RelativeLayout boxContainerMenu = (RelativeLayout)this.findViewById(R.id.spt_menu_box_container);
		ImageView btnMenu = (ImageView)this.findViewById(R.id.spt_btn_menu);
		ImageView btnback = (ImageView)this.findViewById(R.id.spt_btn_back_menu);
		RelativeLayout containerDisabled = (RelativeLayout)this.findViewById(R.id.spt_content_menu_disabled);
		ImageView btnMoreApps = (ImageView)this.findViewById(R.id.spt_btn_more_apps);

        int width = boxContainerMenu.getMeasuredWidth();
        int height = boxContainerMenu.getMeasuredHeight();
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = (int) Utils.convetDpToPixel(60, getApplicationContext());
        
        if(Constants.BKM_IS_TABLET)		//tablet
        {
        	params.leftMargin = (int) Utils.convetDpToPixel(-269, getApplicationContext());
        	btnMenu.setBackgroundColor(Color.TRANSPARENT);
            btnback.setBackgroundColor(Color.TRANSPARENT);
            btnMoreApps.setImageResource(R.drawable.t_menu_close_more_apps);
            btnMoreApps.getLayoutParams().width = (int) Utils.convetDpToPixel(60, getApplicationContext());
        }
        else		//Mobile
        {
        	params.leftMargin = (int) Utils.convetDpToPixel(-300, getApplicationContext());
        	btnMenu.setBackgroundColor(Color.BLACK);
            btnback.setBackgroundColor(Color.BLACK);
        }        
        boxContainerMenu.setLayoutParams(params);
        containerDisabled.setVisibility(View.GONE);
        
        this.setMenuOpen(false);
	}
	
	/**
	 * Runs three animators together for 300ms, or 0ms when not animated. They slide the box's x,
	 * fade the overlay's alpha, and blend the menu and back button backgrounds between black and
	 * the app colour. Closing ends with black buttons and a GONE overlay once the set ends or is
	 * cancelled. Opening keeps the last animated colour.
	 */
	@SuppressLint("NewApi")
	private void animateMenuApi11(boolean animated, final boolean forOpen)
	{
		final RelativeLayout boxContainerMenu = (RelativeLayout)this.findViewById(R.id.spt_menu_box_container);
		final RelativeLayout containerDisabled = (RelativeLayout)this.findViewById(R.id.spt_content_menu_disabled);
		// The overlay is made visible first in both directions so its fade can be seen; only a
		// finished or cancelled close hides it again.
		containerDisabled.setVisibility(View.VISIBLE);
		

		int blackColor = this.getResources().getColor(R.color.black);
    	int appColor = MDSSportColorUtils.getAppColor();
    	int animationTime = (animated)?300:0;
    	
        float openXEnd = Utils.convetDpToPixel(0, getApplicationContext());
        
    	// The closed offset is picked from SPT_IS_TABLET here, while closeMenuApi8 picks it from
    	// BKM_IS_TABLET.
    	int xDp = (Constants.SPT_IS_TABLET)?-269:-300;
        float xEnd = Utils.convetDpToPixel(xDp, getApplicationContext());
        
        if(forOpen)	xEnd = openXEnd;
        
        float alphaOrigin = (forOpen)?0.0f:1.0f;
        float alphaDest = (forOpen)?1.0f:0.0f;
        
    	int startColor = (forOpen)?blackColor:appColor;
    	int endColor = (forOpen)?appColor:blackColor;
    		
		// With only an end value, x animates from the box's current position, so a close started
		// mid-open slides from wherever the box is.
		ObjectAnimator animX = ObjectAnimator.ofFloat(boxContainerMenu, "x", xEnd);
        animX.setDuration(animationTime);
        
        // Start and end alpha are both given, so the overlay snaps to 0 or 1 before fading.
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(containerDisabled, "alpha", alphaOrigin, alphaDest);
        animAlpha.setDuration(animationTime);
		
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        colorAnimation.setDuration(animationTime);
        // The buttons are looked up again on every frame and painted with the evaluator's
        // interpolated ARGB value.
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
            	ImageView btnMenu = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_menu);
        		ImageView btnback = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_back_menu);

        		btnMenu.setBackgroundColor((Integer) animator.getAnimatedValue());
        		btnback.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animator animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Only closing needs cleanup. Forcing black and hiding the overlay makes the final
				// state the same whether the animation ended or was cancelled.
				if(!forOpen)
				{
					RelativeLayout containerDisabled = (RelativeLayout)MainMenuScreen.this.findViewById(R.id.spt_content_menu_disabled);
					ImageView btnMenu = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_menu);
					ImageView btnback = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_back_menu);

		        	btnMenu.setBackgroundColor(Color.BLACK);
		            btnback.setBackgroundColor(Color.BLACK);
		            containerDisabled.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation)
			{
				if(!forOpen)
				{
					RelativeLayout containerDisabled = (RelativeLayout)MainMenuScreen.this.findViewById(R.id.spt_content_menu_disabled);
					ImageView btnMenu = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_menu);
					ImageView btnback = (ImageView)MainMenuScreen.this.findViewById(R.id.spt_btn_back_menu);
					
		        	btnMenu.setBackgroundColor(Color.BLACK);
		            btnback.setBackgroundColor(Color.BLACK);
		            containerDisabled.setVisibility(View.GONE);
				}
			}
		});
        animSetXY.playTogether(animX, animAlpha, colorAnimation);
        animSetXY.start();
        
        // Runs right after start(), not on animation end, so mMenuOpen changes before the slide
        // has finished.
        this.setMenuOpen(forOpen);
	}
	
	@SuppressLint("NewApi")
	private void openMenuApi11(boolean animated)
	{
		animateMenuApi11(animated, true);
	}
	
	@SuppressLint("NewApi")
	private void closeMenuApi11(boolean animated)
	{
		animateMenuApi11(animated, false);
	}
	
    /**
     * Duplicates are kept, so a listener added twice receives each activity result twice.
     */
    public void addFacebookLoginListener(SocialFacebookEventsInterface listener)
    {
    	if(this.facebookListeners == null)	this.facebookListeners = new ArrayList<SocialFacebookEventsInterface>();
    	this.facebookListeners.add(listener);
    }
    
    /**
     * Removes one matching entry if present, and does nothing before any listener was added.
     */
    public void removeFacebookLoginListener(SocialFacebookEventsInterface listener)
    {
    	if(this.facebookListeners != null)	this.facebookListeners.remove(listener);
    }
    
    public boolean isMenuOpen()
    {
    	return this.mMenuOpen;
    }
	
    /**
     * Old devices get the instant margin change, where the animated flag has no effect; newer ones
     * get the animator path.
     */
    public void actionOpenMenu(boolean animated)
    {
    	if(BKMAndroidUtils.BKM_IS_LESS_OR_EQUAL_THAN_GINGERBREADMR1)	openMenuApi8(animated);
        else															openMenuApi11(animated);
    }
    
    public void actionCloseMenu(boolean animated)
    {
    	if(BKMAndroidUtils.BKM_IS_LESS_OR_EQUAL_THAN_GINGERBREADMR1)	closeMenuApi8(animated);
        else															closeMenuApi11(animated);
    }
    
    /**
     * Returns early only when a first-level item is selected and it has no children. With no
     * selection it still opens, and the arrow stays hidden.
     */
    public void actionOpenSecondaryMenu(boolean animate)
    {
    	if(mMenuItemFirstLevelSelected!=null && (mMenuItemFirstLevelSelected.mMenuChilds==null || mMenuItemFirstLevelSelected.mMenuChilds.size()==0))	return;
    	
    	actionDisplaySecondaryMenu(animate, true);
    }
    
    public void actionHideSecondaryMenu(boolean animate)
    {
    	actionDisplaySecondaryMenu(animate, false);
    }
    
    /**
     * Returns candidates from most to least specific: second-level selection, first-level
     * selection, then the first menu item of the app info read from local data. Null entries are
     * skipped, so the list may be empty, and the same item can appear twice.
     */
    public ArrayList<MenuItem> getAvailableMenuItemsForPromo()
    {
    	AppInfo ms = null;
    	MenuItem hmi = null;
    	
    	BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
    	ms = (AppInfo) dm.get(Constants.METHOD_APPINFO_FROM_LOCAL, null);
    	
    	MenuItem smi = this.mMenuItemSecondLevelSelected;
    	MenuItem fmi = this.mMenuItemFirstLevelSelected;
    	if(ms != null)	hmi = ms.getFirstMenuItem();
    	
    	ArrayList<MenuItem> items = new ArrayList<MenuItem>();
    	if(smi != null) items.add(smi);
    	if(fmi != null)	items.add(fmi);
    	if(hmi != null) items.add(hmi);
    	
    	return items;
    }
    
	/**
	 * A null item is ignored. Otherwise the title is set and the secondary menu is hidden
	 * instantly. The selection is then set with no second-level item, and navigation runs with a
	 * reset layout stack. Button and container visibility are worked out last because they read
	 * the new selection.
	 */
	public void navigateToMenuItem(MenuItem menuItem)
	{
		if(menuItem!=null)
		{
			//Set section title
			TextView sectionTitleTV = (TextView) findViewById(R.id.spt_menuscreen_secondarymenutitle);
    		if(sectionTitleTV!=null)	sectionTitleTV.setText(menuItem.mMenuName);
			
			//Hide second level menu
			this.actionHideSecondaryMenu(false);
			
			//Navigate to first menu item
			mMenuItemFirstLevelSelected = menuItem;
			mMenuItemSecondLevelSelected = null;
			ApplicationManager.getInstance().navigate(menuItem.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, menuItem.mNavigationDatas);
			
			//Show or hide second level menu buttons
			View secMenuButtonContainer = findViewById(R.id.spt_menuscreen_secondarymenubuttoncontainer);
			View secMenuViewContainer= findViewById(R.id.spt_menuscreen_secondarymenucontainer);
			// Tablet rule: hide only when the selection is the app's first menu item, by
			// reference, and has no children. Phone rule: hide whenever the selection has no
			// children. For example, a leaf item that is not the first item stays visible on a
			// tablet but is hidden on a phone.
			boolean secondaryVisible = true;
			if(Constants.SPT_IS_TABLET)
			{
				if(!Constants.SPT_IS_TABLET)								secondaryVisible = false;
				else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
				else
				{
					if(mMenuItemFirstLevelSelected==mAppInfo.getFirstMenuItem() 
							&& (mMenuItemFirstLevelSelected.mMenuChilds==null || mMenuItemFirstLevelSelected.mMenuChilds.size()==0)) 	secondaryVisible = false;
				}
			}
			else 
			{
				if(Constants.SPT_IS_TABLET)									secondaryVisible = false;
				else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
				else if(mMenuItemFirstLevelSelected.mMenuChilds==null)		secondaryVisible = false;
				else if(mMenuItemFirstLevelSelected.mMenuChilds.size()<=0)	secondaryVisible = false;
			}
			if(secMenuButtonContainer!=null)
				secMenuButtonContainer.setVisibility((secondaryVisible)?View.VISIBLE:View.GONE);
			if(secMenuViewContainer!=null)
				secMenuViewContainer.setVisibility((!secondaryVisible)?View.GONE:View.VISIBLE);
		}
	}

    
    /**
     * Applies styles and wires the dashboard and back buttons. When menu data is present, it
     * filters the tree, binds the list and its click logic, and sets up the initial secondary
     * menu, then starts that menu hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Adds the two image class names to BKMLog's forbid list.
        BKMLog.addClassToForbid("BKMImageV2");
		BKMLog.addClassToForbid("BKMUIImageView");
        
        this.applyStyles();
        
        //Listener button dashboard mediaset
        ImageView btnDashBoard = (ImageView)this.findViewById(R.id.spt_dashboard_mediaset);
        // Closes the menu at once, without animation, before navigating home with a reset layout
        // stack.
        btnDashBoard.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				actionCloseMenu(false);
                ApplicationManager.getInstance().navigate(Constants.LAYOUT_PANEL_ID_HOME, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, null);
			}
		});
        
        
        ImageView btnBack = (ImageView)this.findViewById(R.id.spt_btn_back_menu);
        if(btnBack != null)
        {
	        // Returns to the previous layout through the application manager with no go-back
	        // options.
	        btnBack.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					ApplicationManager.getInstance().navigateGoBack(BKMLayoutManagerGoBackOptions.BKMLayoutManagerOptionGoBackNone);
				}
			});
        }
        
        //Construir menú desplegable
        mAppInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
        // Every menu listener, the adapter and the secondary menu are set up only inside this
        // check. Without app info or root children, the menu button does nothing.
        if(mAppInfo != null && mAppInfo.mAppMenuItem!=null && mAppInfo.mAppMenuItem.mMenuChilds!=null)
        {
        	// The filtered list is written back into the app info so the adapter and the click
        	// handler below share it.
        	mAppInfo.mAppMenuItem.mMenuChilds = filterMenu(mAppInfo.mAppMenuItem.mMenuChilds);
        	
        	ImageView btnMenu = (ImageView)this.findViewById(R.id.spt_btn_menu);
            RelativeLayout boxContainerDisabled = (RelativeLayout)this.findViewById(R.id.spt_content_menu_disabled);
            // The same toggle is put on the menu button and on the overlay, so a tap on the
            // overlay closes an open menu.
            View.OnClickListener actionListenerMenu = new View.OnClickListener()
            {
    			@Override
    			public void onClick(View view)
    			{
    				if(mMenuOpen)	actionCloseMenu(true);
    				else			actionOpenMenu(true);
    			}
    		};
            btnMenu.setOnClickListener(actionListenerMenu);
	        boxContainerDisabled.setOnClickListener(actionListenerMenu);
            
	        ListView listMenuUnfolded = (ListView)this.findViewById(R.id.spt_list_menu);
	        // The context argument is not kept by the adapter. It reads the same root item whose
	        // children the click handler indexes by pos.
	        MenuListAdapter mla = new MenuListAdapter(ApplicationManager.getInstance().getContext(), mAppInfo.mAppMenuItem);
	        listMenuUnfolded.setAdapter(mla);
	        
	        listMenuUnfolded.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			    @Override
			    public void onItemClick(AdapterView<?> adapter, View itemView, int pos, long id)
			    {
			    	// pos indexes the filtered top-level list, matching the adapter's row order.
			    	MenuItem menu = mAppInfo.mAppMenuItem.mMenuChilds.get(pos);
			    	MenuItem firstItem = mAppInfo.getFirstMenuItem();
			    	
			    	// An item with a message only shows the dialog: selection and navigation are
			    	// left alone, but the menu still closes below.
			    	if(menu.mShowMessage && menu.mMessage != null && menu.mMessage.length()!=0)
			    	{
			    		alertMsg(menu.mMessage);
			    	}
			    	else
			    	{
				    	// A parent selects its first child, fills the secondary menu view, tracks
				    	// its id and name, and navigates to that child rather than to itself.
				    	if(menu.mMenuChilds!=null && menu.mMenuChilds.size()!=0)
				    	{
				    		MenuItem homeItem = menu.mMenuChilds.get(0);
				    		mMenuItemFirstLevelSelected = menu;
				    		mMenuItemSecondLevelSelected = homeItem;
				    		
				    		SPTSecondaryMenuView secMenuView = (SPTSecondaryMenuView)findViewById(R.id.spt_menuscreen_secondarymenuview);
				    		secMenuView.showMenu(menu.mMenuChilds, Constants.SPT_IS_TABLET);
		    				secMenuView.selectMenuItem(homeItem);
		    				secMenuView.showSectionName(menu);
		    				
		    				// Tracking
		    				if(menu != null && menu.mMenuTrackingId != null && menu.mMenuTrackingId.length() > 0
				    				&& menu.mMenuName != null && menu.mMenuName.length() > 0)
				    		{
			    				ArrayList<String> tracking = new ArrayList<String>();
			    				tracking.add(menu.mMenuTrackingId);
			    				tracking.add(menu.mMenuName);
			    				BKMTrackerManager.sharedInstance().trackNavigation(tracking);
				    		}
		    				
		    				// Set section title
		    				TextView sectionTitleTV = (TextView) findViewById(R.id.spt_menuscreen_secondarymenutitle);
		    	    		if(sectionTitleTV!=null)	sectionTitleTV.setText(menu.mMenuName);
		    				
		    				ApplicationManager.getInstance().navigate(homeItem.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, homeItem.mNavigationDatas);
				    	}
						else
						{
							// Tracking
				    		if(menu != null && menu.mMenuTrackingId != null && menu.mMenuTrackingId.length() > 0
				    				&& menu.mMenuName != null && menu.mMenuName.length() > 0)
				    		{
				    			// For a leaf, only the tracking id is sent, and nothing is sent
				    			// when the id equals the app's first menu item's tracking id.
				    			if(!menu.mMenuTrackingId.equals(firstItem.mMenuTrackingId))
				    			{
					    			ArrayList<String> tracking = new ArrayList<String>();
					    			tracking.add(menu.mMenuTrackingId);
					    			BKMTrackerManager.sharedInstance().trackNavigation(tracking);
				    			}
				    		}
				    		
				    		// Set section title
				    		TextView sectionTitleTV = (TextView) findViewById(R.id.spt_menuscreen_secondarymenutitle);
				    		if(sectionTitleTV!=null)	sectionTitleTV.setText(menu.mMenuName);
				    		
				    		mMenuItemFirstLevelSelected = menu;
				    		mMenuItemSecondLevelSelected = null;
							ApplicationManager.getInstance().navigate(menu.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, menu.mNavigationDatas);
						}

						//Show or hide second level menu buttons
						View secMenuButtonContainer = findViewById(R.id.spt_menuscreen_secondarymenubuttoncontainer);
						View secMenuViewContainer= findViewById(R.id.spt_menuscreen_secondarymenucontainer);
						ImageView view = (ImageView)findViewById(R.id.spt_menuscreen_secondarymenuimage);
						boolean secondaryVisible = true;
						if(Constants.SPT_IS_TABLET)
						{
							if(!Constants.SPT_IS_TABLET)								secondaryVisible = false;
							else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
							else
							{
								if(mMenuItemFirstLevelSelected==mAppInfo.getFirstMenuItem() 
										&& (mMenuItemFirstLevelSelected.mMenuChilds==null || mMenuItemFirstLevelSelected.mMenuChilds.size()==0)) 	secondaryVisible = false;
							}
						}
						else 
						{
							if(Constants.SPT_IS_TABLET)									secondaryVisible = false;
							else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
							else if(mMenuItemFirstLevelSelected.mMenuChilds==null)		secondaryVisible = false;
							else if(mMenuItemFirstLevelSelected.mMenuChilds.size()<=0)	secondaryVisible = false;
						}
						if(secMenuButtonContainer!=null)
							secMenuButtonContainer.setVisibility((secondaryVisible)?View.VISIBLE:View.GONE);
						if(secMenuViewContainer!=null)
							secMenuViewContainer.setVisibility((!secondaryVisible)?View.GONE:View.VISIBLE);
			    	}
					
			    	// Every row click closes the menu with animation; on tablets the secondary
			    	// menu is hidden as well.
			    	actionCloseMenu(true);
			    	
			    	if(Constants.SPT_IS_TABLET)	actionHideSecondaryMenu(true);
			    }
			});
	        
	        //Initialize submenu:
	        try
	        {
	        	mMenuItems = mAppInfo.mAppMenuItem.mMenuChilds;
	        	
	        	//Get data items:
	        	mMenuItemFirstLevelSelected = mAppInfo.getFirstMenuFather();
	        	mMenuItemSecondLevelSelected = null;
	        	if(mMenuItemFirstLevelSelected.mMenuChilds!=null && mMenuItemFirstLevelSelected.mMenuChilds.size()>0)
	        		mMenuItemSecondLevelSelected = mMenuItemFirstLevelSelected.mMenuChilds.get(0);
	        	
	        	//Initialize menu button
	        	View secMenuButtonContainer = findViewById(R.id.spt_menuscreen_secondarymenubuttoncontainer);
	        	if(secMenuButtonContainer!=null)
	        	{	
	        		// Toggles by current visibility; a container that is INVISIBLE matches neither
	        		// branch, so the tap does nothing.
	        		secMenuButtonContainer.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							View secMenuContainer = findViewById(R.id.spt_menuscreen_secondarymenucontainer);
							if(secMenuContainer!=null && secMenuContainer.getVisibility()==View.VISIBLE)
								actionHideSecondaryMenu(true);
							else if(secMenuContainer!=null && secMenuContainer.getVisibility()==View.GONE)
								actionOpenSecondaryMenu(true);
						}
					});
	        	}
	        	
	        	TextView menuTitleTV = (TextView)findViewById(R.id.spt_menuscreen_secondarymenutitle);
				if(menuTitleTV!=null)
				{
					menuTitleTV.setText(mMenuItemFirstLevelSelected.mMenuName);
					menuTitleTV.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
				}
	        	
	        	View secMenuViewContainer= findViewById(R.id.spt_menuscreen_secondarymenucontainer);
				// Only phones paint the secondary container with the app colour.
				if(secMenuViewContainer!=null && !Constants.SPT_IS_TABLET)
				{
					secMenuViewContainer.setBackgroundColor(MDSSportColorUtils.getAppColor());
				}
				
				//Show or hide second level menu buttons
				boolean secondaryVisible = true;
				if(Constants.SPT_IS_TABLET)
				{
					if(!Constants.SPT_IS_TABLET)								secondaryVisible = false;
					else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
					else
					{
						if(mMenuItemFirstLevelSelected==mAppInfo.getFirstMenuItem() 
								&& (mMenuItemFirstLevelSelected.mMenuChilds==null || mMenuItemFirstLevelSelected.mMenuChilds.size()==0)) 	secondaryVisible = false;
					}
				}
				else 
				{
					if(Constants.SPT_IS_TABLET)									secondaryVisible = false;
					else if(mMenuItemFirstLevelSelected==null)					secondaryVisible = false;
					else if(mMenuItemFirstLevelSelected.mMenuChilds==null)		secondaryVisible = false;
					else if(mMenuItemFirstLevelSelected.mMenuChilds.size()<=0)	secondaryVisible = false;
				}
				if(secMenuButtonContainer!=null)
					secMenuButtonContainer.setVisibility((secondaryVisible)?View.VISIBLE:View.GONE);
				if(secMenuViewContainer!=null)
					secMenuViewContainer.setVisibility((!secondaryVisible)?View.GONE:View.VISIBLE);
				
				//Initialize menu view
				SPTSecondaryMenuView secMenuView = (SPTSecondaryMenuView)findViewById(R.id.spt_menuscreen_secondarymenuview);
				if(secMenuView!=null)
				{
					secMenuView.showMenu(mMenuItemFirstLevelSelected.mMenuChilds, Constants.SPT_IS_TABLET);
					secMenuView.selectMenuItem(mMenuItemSecondLevelSelected);
					secMenuView.showSectionName(mMenuItemFirstLevelSelected);
					// Second-level clicks track id and name even for message items. A message item
					// shows only the dialog. Any other item navigates with a reset stack and is
					// marked selected in the view.
					secMenuView.setOnSecondaryMenuItemClickListener(new SPTSecondaryMenuView.SPTSecondarMenuViewDelegate() {

						@Override
						public void sptSecondaryMenuClickOnItem(SPTSecondaryMenuView menuView, MenuItem menuItem)
						{
							if(menuItem != null)
							{
								// Tracking
					    		if(menuItem != null && menuItem.mMenuTrackingId != null && menuItem.mMenuTrackingId.length() > 0
					    				&& menuItem.mMenuName != null && menuItem.mMenuName.length() > 0)
					    		{
					    			ArrayList<String> tracking = new ArrayList<String>();
					    			tracking.add(menuItem.mMenuTrackingId);
					    			tracking.add(menuItem.mMenuName);
					    			BKMTrackerManager.sharedInstance().trackNavigation(tracking);
					    		}
					    		
								if(menuItem.mShowMessage && menuItem.mMessage != null && menuItem.mMessage.length()!=0)
								{
									alertMsg(menuItem.mMessage);
								}
								else
								{
									ApplicationManager.getInstance().navigate(menuItem.mNavigationPanelId, BKMLayoutManagerOptions.BKMLayoutManagerOptionResetLayoutStack, menuItem.mNavigationDatas);
									menuView.selectMenuItem(menuItem);
								}
								
								if(Constants.SPT_IS_TABLET)	actionHideSecondaryMenu(true);
							}
						}
					});
				}
	        }
	        catch(Exception e) {}

	        // The secondary menu starts closed without animation regardless of the visibility
	        // worked out above; the button container keeps its computed visibility.
	        this.actionHideSecondaryMenu(false);
		}
    }
    
	/**
	 * Every result is passed to each registered listener in order, with no filtering by request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(this.facebookListeners == null)	return;
		for(SocialFacebookEventsInterface listener : this.facebookListeners)
		{
			listener.facebookLoginResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Each resume starts a new user fetch unless the app info is missing or says to ignore SSO.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		AppInfo appInfo = (AppInfo) ApplicationManager.getInstance().getAppInfo();
		if(appInfo != null && !appInfo.ignoreSSO())		new DataAsyncTask().execute();
	}
	
	/**
	 * The user is fetched off the UI thread in doInBackground, and onPostExecute draws it on the
	 * UI thread, which drawUser's view calls require.
	 */
	private class DataAsyncTask extends AsyncTask<View, Void, SSOUser>
	{
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
 
        @Override
        protected SSOUser doInBackground(View... _views)
        {
        	SSOManager sso = SSOManager.getInstance();
            return sso.getSSOUser();
        }
        
		@Override
		protected void onPostExecute(SSOUser user)
		{
			drawUser(user);
		}
		
	}
	
	/**
	 * Each row is one child of the given root item. The adapter reads the root's list live, so
	 * changes to that list show after the ListView refreshes.
	 */
	public class MenuListAdapter extends BaseAdapter
	{
		private MenuItem mBaseMenuItem = null;
		
		public MenuListAdapter(Context context, MenuItem menuItem)
		{
			this.mBaseMenuItem = menuItem;
		}
		
		/**
		 * Inflates a row once and caches its child views in a holder kept in the view tag, so
		 * recycled rows skip the lookups. A null item returns a fresh empty layout and drops the
		 * recycled view. Otherwise the image is reset to the grey placeholder before binding so a
		 * recycled row does not show an earlier picture.
		 */
		public View getView(int position, View v, ViewGroup parent)
		{
			ContentHolder h = null;

			if(v==null)
			{
				LayoutInflater inflater = (LayoutInflater)ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.common_menu_item, parent, false);
				
				h = new ContentHolder();
				h.item_title = (TextView) v.findViewById(R.id.item_title);
				h.item_image = (BKMUIImageView) v.findViewById(R.id.item_image);
				h.item_image.setImageResource(R.color.transparent);
				h.item_image.setBackgroundResource(R.drawable.c_image_default_gray);
				 
				h.item_title.setShadowLayer(1.0f, 1.0f, 1.0f, MDSSportColorUtils.getAppTextShadowColor());
				
				RelativeLayout darkDivisor = (RelativeLayout)v.findViewById(R.id.item_divider_dark);
				RelativeLayout lightDivisor = (RelativeLayout)v.findViewById(R.id.item_divider_dark);
				
				darkDivisor.setBackgroundColor(MDSSportColorUtils.getAppSeparatorDarkColor());
				lightDivisor.setBackgroundColor(MDSSportColorUtils.getAppSeparatorLightColor());
				
				v.setTag(h);
			}
			else
			{
				h = (ContentHolder) v.getTag();
			}
			
			MenuItem itemMenu = (MenuItem)getItem(position);
			if(itemMenu == null)
			{
				v =  new RelativeLayout(ApplicationManager.getInstance().getContext());
			} 
			else 
			{
				h.item_image.setImageResource(R.color.transparent);
				h.item_image.setBackgroundResource(R.drawable.c_image_default_gray);
				
				// A null name leaves the title text as it was, which on a recycled row is the
				// previous item's title.
				if(itemMenu.mMenuName != null)
				{
					h.item_title.setText(itemMenu.mMenuName);
				}
				
				h.item_title.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
				
				String urlImage = null;
				Configuration conf = new Configuration();
				// The first image takes priority over the second. With neither, the default image
				// is set and the row then ends with transparent image and background.
				if(itemMenu.mMenuImage1 != null)
				{
					// For an image name "logo.png", the URL is the configured base URL followed by
					// "/bbtfile/logo.png".
					urlImage = conf.getBaseUrl() + PATH_IMAGE_MENU + itemMenu.mMenuImage1;
				}
				else if(itemMenu.mMenuImage2 != null)
				{
					urlImage = conf.getBaseUrl() + PATH_IMAGE_MENU + itemMenu.mMenuImage2;
				}
				else
				{
					h.item_image.setDefaultResImage(R.drawable.c_image_default);
				}
				
				if(urlImage != null)
				{
					h.item_image.setImageUrl(ApplicationManager.getInstance().getContext(), urlImage);
				}
				
				if(urlImage != null)
				{
					h.item_image.setBackgroundColor(Color.TRANSPARENT);
					h.item_image.setImageUrl(ApplicationManager.getInstance().getContext(), urlImage);
				}
				else
				{
					h.item_image.setImageResource(R.color.transparent);
					h.item_image.setBackgroundResource(R.color.transparent);
				}
			}
			return v;
		}
	
		@Override
		public boolean isEnabled(int position) {
			return true;
		}
	
		/**
		 * Row count is 0 when there is no root item or it has no child list.
		 */
		public int getCount() {
			return (this.mBaseMenuItem != null && this.mBaseMenuItem.mMenuChilds!=null) ? this.mBaseMenuItem.mMenuChilds.size() : 0;
		}
	
		/**
		 * Out-of-range positions and a missing list both give null, which getView turns into an
		 * empty row.
		 */
		public Object getItem(int position) {
			return (this.mBaseMenuItem != null && this.mBaseMenuItem.mMenuChilds!=null && position >= 0 && position < this.mBaseMenuItem.mMenuChilds.size()) ? this.mBaseMenuItem.mMenuChilds.get(position) : null;
		}
	
		/**
		 * Every row reports id 0, so ids cannot tell rows apart.
		 */
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Child views of one row, found once at inflation and reused whenever the row is recycled.
		 */
		private class ContentHolder {
			
			private TextView item_title = null;
			private BKMUIImageView item_image = null;
		}
	}
}
