package es.veldevik.agents.sport.layout;

import android.view.View;
import android.widget.ImageView;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.utils.MDSSportColorUtils;
import es.veldevik.sport.R;

/**
 * Layout que extiende Layout básica de WebBrowser con barra de opciones
 */
public class WebBrowserWithNavigationLayout extends WebBrowserLayout {

	/**
	 * Método que abre una URL en navegador
	 * @param url Url a abrir
	 */
	private void openUrl(String url) {
		// A null or empty URL is ignored. Otherwise opening the URL is left to the application
		// manager.
		if (!((null == url) || (url.length() == 0))) {
			ApplicationManager appManager = (ApplicationManager) BKMApplicationManager.getInstance();
			appManager.openUrl(url);
		}
	}
	
	/**
	 * Cambia los iconos goBack y goForward según estado de la webview
	 */
	@Override
	public void changeButtonNavigation() {
    	// Obtiene view
    	View view = getView();
		if (null != view) {
			// Referencias de botones
			ImageView btnGoBack = (ImageView) view.findViewById(R.id.webview_with_navigation_goback);
			ImageView btnGoForward = (ImageView) view.findViewById(R.id.webview_with_navigation_goforward);
	    	// Cambia los iconos
	    	int resGoBack = (mWebView.canGoBack())? R.drawable.c_web_view_button_back_on:R.drawable.c_web_view_button_back_off;
	    	int resGoForward = (mWebView.canGoForward())? R.drawable.c_web_view_button_forward_on:R.drawable.c_web_view_button_forward_off;
	    	btnGoBack.setImageResource(resGoBack);
	    	btnGoForward.setImageResource(resGoForward);
		}
	}	
	
	@Override
	protected int getResourceId() {
		// Both layouts must contain every id looked up here and in the base layout.
		return (Constants.SPT_IS_TABLET) ? R.layout.tablet_browser_with_navigation_layout : R.layout.mobile_browser_with_navigation_layout;
	}
	
	@Override
	protected void drawLayout(View view) {
    	// Primero el layout base
    	super.drawLayout(view);
    	
    	// Aplica estilo footer
    	View contentTools = view.findViewById(R.id.webview_with_navigation_footer);
    	contentTools.setBackgroundColor(MDSSportColorUtils.getAppColor());
    	
    	// Without params the base drawLayout only shows its message and leaves mWebView null: the
    	// bar's buttons then do nothing.
    	if (null == mWebView) {
    		return;
    	}
    	
    	// Recuperamos botones de la barra (refrescar, atrás, adelante y compartir)
    	ImageView btnReload = (ImageView) view.findViewById(R.id.webview_with_navigation_reload);
    	// The click handlers read mWebView when clicked. That field is set by the base drawLayout,
    	// which runs first.
    	btnReload.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mWebView.reload();
    		}
		});
    	ImageView btnGoBack = (ImageView) view.findViewById(R.id.webview_with_navigation_goback);
    	btnGoBack.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mWebView.goBack();
    		}
		});
    	ImageView btnGoForward = (ImageView) view.findViewById(R.id.webview_with_navigation_goforward);
    	btnGoForward.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			mWebView.goForward();
    		}
		});
    	ImageView btnOpenUrl = (ImageView) view.findViewById(R.id.webview_with_navigation_shared);
    	btnOpenUrl.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// getUrl can be null before any page loads. openUrl ignores null.
    			String url = mWebView.getUrl();
    			openUrl(url);
    		}
		});
	}
}
