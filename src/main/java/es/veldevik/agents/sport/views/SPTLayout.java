/*
 * Base layout for the app's screens, built on BKMLayout, that handles the shared sub-header title,
 * secondary menu, back button, screen tracking and ad. Subclasses supply the fragment type used
 * for tracking and the ad type. They may override getMustDisplaySecondaryMenu, which decides both
 * whether the secondary menu opens on resume and whether the sub-header title shows. drawLayout
 * tracks the screen and shows the "bkmtaptap" ad, onPause hides that ad, and onResume applies the
 * secondary menu state before the base class resumes.
 */
package es.veldevik.agents.sport.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.bcubecore.uimanagers.BKMLayout;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.adsystem.BKMAdManager;
import es.veldevik.agents.sport.screen.MainMenuScreen;
import es.veldevik.agents.sport.tracking.BKMTrackerManager;
import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.sport.R;

import java.util.HashMap;

public abstract class SPTLayout extends BKMLayout {

	protected abstract String getFragmentType();
	protected abstract String getAdType();
	
	// Se puede sobreescribir, por defecto no se muestra el menu secundario
	protected boolean getMustDisplaySecondaryMenu() {
		return false;
	}

	// Muestra el menu secundario
	private void showSecondaryMenu() {
		
		// Only a MainMenuScreen on a phone takes part; otherwise the menu and sub-header are left
		// as they are.
		if(mScreen != null && (mScreen instanceof MainMenuScreen) && !Constants.SPT_IS_TABLET) {
			
			MainMenuScreen menuScreen = (MainMenuScreen) mScreen;
			
			RelativeLayout subHeader = (RelativeLayout)getView().findViewById(R.id.spt_content_sub_header);
			
			// The sub-header is hidden while the secondary menu is open and shown when it is
			// hidden, so after this call only one of them shows.
			if(getMustDisplaySecondaryMenu()) {
				menuScreen.actionOpenSecondaryMenu(true);
				
				if(subHeader != null) {
					subHeader.setVisibility(View.GONE);
				}
			}
			else {
				menuScreen.actionHideSecondaryMenu(true);
				
				if(subHeader != null) {
					subHeader.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	// Muestra el titulo en la cabecera del layout actual
	public void showLayoutTitle(String title, boolean shareButton) {

		// On tablets no sub-header title is shown, and the method returns at once.
		if(Constants.SPT_IS_TABLET) {
			return;
		}
		
		View v = getView();
		
		if(v != null) {
			
			RelativeLayout subHeader = (RelativeLayout)v.findViewById(R.id.spt_content_sub_header);
			TextView tvTitle = (TextView)v.findViewById(R.id.spt_title_sub_header);
			ImageView btnShare = (ImageView)v.findViewById(R.id.spt_share_button);
			
			// All three views must be found; otherwise nothing changes.
			if(subHeader != null && tvTitle != null && btnShare != null) {
			
				// A null title, or a layout that shows the secondary menu, hides the sub-header,
				// though the text and share button are still set.
				int visibility = ((title != null) && !getMustDisplaySecondaryMenu()) ? View.VISIBLE : View.GONE;
				subHeader.setVisibility(visibility);
				
				tvTitle.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
				tvTitle.setText(title);
					
				if(shareButton) {
					btnShare.setVisibility(View.VISIBLE);
				}
				else {
					btnShare.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Deprecated
	public void setShowTitle(String title, boolean shareButton, View v) {
		// The view argument is ignored; the title goes to this layout's own view.
		showLayoutTitle(title, shareButton);
	}
	
	@Deprecated
	public void setShowTitle(String title) {
		showLayoutTitle(title, false);
	}
	
	public void setShowButtonBack(boolean condition){
		try {
			if(mScreen != null){
				// The back button is looked up on the screen, not on this layout's view, and any
				// exception is printed and ignored.
				ImageView btnBack = (ImageView)mScreen.findViewById(R.id.spt_btn_back_menu);
				if(btnBack != null){
					if(condition) {
						btnBack.setVisibility(View.VISIBLE);
					}
					else {
						btnBack.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getResourceId() {
		return 0;
	}

	/**
	 * Each layout starts with the back button hidden, so a subclass that wants it must show it
	 * after this runs.
	 */
	@Override
	protected void layoutInit() {
		// Por defecto al hacer el 'init' del layout se oculta el botón de atrás secundario
		setShowButtonBack(false);
	}

	@Override
	protected void applyStyles(View view) {
		
	}

	@Override
	protected void asyncLoad() {
		
	}

	/**
	 * Tracks the screen, shows the ad, then colours the sub-header with the app colour each time
	 * the layout is drawn.
	 */
	@Override
	protected void drawLayout(View view) {
		
		// Le informo al tracker de la pantalla en la que estoy
		BKMTrackerManager.sharedInstance().trackScreen(getFragmentType());
		
		// Mostramos el anuncio Taptap si procede
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		
		// The ad is requested only when there is an activity that contains the ad container, which
		// is passed with the activity under the bkmtaptap keys.
		Activity activity = getActivity();
		
		// Solo intentamos sacar el 'ad' si el contenedor no es nulo
		if(activity != null && activity.findViewById(R.id.main_ad_system_container) != null){
			parameters.put("bkmtaptap_context", activity);
			parameters.put("bkmtaptap_container", activity.findViewById(R.id.main_ad_system_container));
			BKMAdManager.getInstance().showAd("bkmtaptap", getAdType(), parameters);
		}
		
		View contentView = view.findViewById(R.id.spt_content_sub_header);
		
		if(contentView != null){
			contentView.setBackgroundColor(MDSSportColorUtils.getAppColor());			
		}
	}

	@Override
	public void onResume() {
		
		// Siempre comprobamos si hay que mostrar el menu secundario
		showSecondaryMenu();
		
		// Runs after the secondary menu state is applied, so the base class resumes with the menu
		// already set.
		super.onResume();
	}

	@Override
	public void onPause() {
		// The bkmtaptap ad is hidden after the base class has paused.
		super.onPause();
		// Ocultamos el posible taptap
		BKMAdManager.getInstance().hideAds("bkmtaptap");
	}
}
