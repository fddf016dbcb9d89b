package es.veldevik.agents.sport.layout;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Layout basico para mostrar una webview según url
 *
 */
public class WebBrowserLayout extends SPTLayout {
	/**
	 * This field is shared with the subclass toolbar. It stays null until drawLayout receives
	 * non-empty parameters.
	 */
	public WebView mWebView = null;
	
	/**
	 * Cambia el estado de los botones de navegación de la webview (de momento no hay)
	 */
	public void changeButtonNavigation() { }
	
	@Override
	public List<String> getAvailableScreen() {
		return Arrays.asList(new String[] {Constants.SCREEN_PANEL_ID_MENU});
	}
	
	@Override
	protected String getAdType() {
		return null;
	}

	@Override
	protected String getFragmentType() {
		return null;
	}
	
	@Override
	protected int getResourceId() {
		return R.layout.common_browser_layout;
	}
	
	@Override
	protected boolean getMustDisplaySecondaryMenu() {
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void drawLayout(View view) {
		// Recoge los datos de la layout
		String url = getLayoutParams();
		
		// Validación de que existe algo
		if ((null == url) || (url.length() == 0)) {
			// With empty parameters only a toast is shown. The web view is not configured and
			// mWebView stays null.
			String message = getString(R.string.browser_loadfailed);
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		} else { // Configura control web
			// Verifica si la url está en JSON o no (necesario soportar ambos en el mismo browser)
			try {
				// The parameters may be a JSON object holding the URL or a plain URL. If parsing
				// or the key lookup fails, url keeps the raw string.
				JSONObject infoUrl = new JSONObject(url);
				url = infoUrl.getString(DataManager.SEARCH_PARAM_URL);
			} catch (Exception e) { }
			
			// Crea webView
			mWebView = (WebView) view.findViewById(R.id.spt_browser_webview);
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			// Pinch zoom stays enabled. The on-screen zoom buttons are hidden only above API level
			// 11.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				webSettings.setDisplayZoomControls(false);
			}			
			mWebView.setWebViewClient(new WebViewClient() { 
			    @Override
			    public void onPageFinished(WebView view, String url) { 
			    	// Callbacks can arrive after the fragment view is gone. In that case nothing
			    	// is updated and super is not called.
			    	View mView = getView();
			    	if (null != mView) {
				        // Oculta loading
				        mView.findViewById(R.id.spt_browser_loadingview).setVisibility(View.GONE);
				        // Cambia estado botones de navegación
				        changeButtonNavigation();			    	
				        super.onPageFinished(view, url);
			    	}
			    } 
			    
			    @Override
			    public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    	View mView = getView();
			    	if (null != mView) {
			    		// Activa loading
			    		mView.findViewById(R.id.spt_browser_loadingview).setVisibility(View.VISIBLE);
				        super.onPageStarted(view, url, favicon);
			    	}	
			    }
			    
			    @Override
			    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			    	View mView = getView();
			    	if (null != mView) {
			    		// Desactiva loading
			    		mView.findViewById(R.id.spt_browser_loadingview).setVisibility(View.GONE);
			    		super.onReceivedError(view, errorCode, description, failingUrl);
			    	}
			    }
			});
	
			mWebView.loadUrl(url);
		}
	}
}
