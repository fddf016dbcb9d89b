package es.veldevik.agents.sport.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solravia.bootstrap.ApplicationManager;

import es.veldevik.sport.R;

public class MTWebview extends RelativeLayout {

	// Layout base de la vista
	private final int mResourceWebviewId = R.layout.mt_webview_layout_common;

	private String mStartUrl = null;

	// View
	private WebView mWebView  = null;

	// Listener
	private MTWebviewDelegate  mListener     = null;

	// Interfaces
	public interface MTWebviewDelegate {
		public void MTWebViewClose(MTWebview mTWebview);
	}

	public MTWebview(Context context) {			
		super(context);
		mountViews(context);
	}

	public MTWebview(Context context, AttributeSet attrs) {			
		super(context, attrs);
		mountViews(context);
	}

	public MTWebview(Context context, AttributeSet attrs, int defStyle) {			
		super(context, attrs, defStyle);
		mountViews(context);
	}

	private void mountViews(Context context) {

		// Definir el layout / elementos base de la vista		 
		View mLayoutWebview = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mResourceWebviewId, null);
		addView(mLayoutWebview);

		// Establecemos el comportamiento del webview
		mWebView = ((WebView)findViewById(R.id.mt_webview_withnavigation_browser));

		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to another app.
		mWebView.setWebViewClient(new WebViewClient() {   

			// Notificar el final de la carga
			@Override
			public void onPageFinished(WebView view, String url) {
				// Cambiar el estado de los botones de navegacion
				changeButtonNavigation();
				// The arrow icons are refreshed only when a page finishes, so their on/off state
				// follows the history as of the last completed load.
				super.onPageFinished(view, url);
			}

			// Notificar el comienzo de la carga
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			
			// Notificar el error de la carga
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				// Each reported load error shows a short toast. The WebView still handles the
				// failed page itself.
				showError();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// Establecemos el comportamiento del boton de recarga
		final ImageView mReload = (ImageView) findViewById(R.id.mt_webview_withnavigation_reload);
		mReload.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				mWebView.reload();
			}
		});

		// Establecemos el comportamiento de flecha hacia atrás
		final ImageView mGoBack = (ImageView) findViewById(R.id.mt_webview_withnavigation_goback);
		mGoBack.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				mWebView.goBack();
			}
		});

		// Establecemos el comportamiento de flecha hacia adelante
			final ImageView mGoForward = (ImageView) findViewById(R.id.mt_webview_withnavigation_goforward);
		mGoForward.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
				mWebView.goForward();
			}
		});

		// Establecemos el comportamiento del boton de abrir la url
		final android.widget.ImageView mOpen = (android.widget.ImageView) findViewById(R.id.mt_webview_withnavigation_open);
		mOpen.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				
				// Get current url in the WebView and open it through the application manager
				String url = mWebView.getUrl();
				((ApplicationManager)BKMApplicationManager.getInstance()).openUrl(url);
			}
		});

		// Establecemos el comportamiento del boton de cerrar
		final android.widget.ImageView mClose = (android.widget.ImageView) findViewById(R.id.mt_webview_withnavigation_close);
		mClose.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				notifyClose();
			}
		});		
	}
	
	//////////////////////////////////////
	// Notificar a los listers
	//////////////////////////////////////
	
	private void notifyClose(){
		if(mListener != null){
			mListener.MTWebViewClose(MTWebview.this);
		}
	}
	
	//////////////////////////////////////
	// Auxiliares
	//////////////////////////////////////
	
	private void changeButtonNavigation(){

		// These lookups find the same browser view that mountViews stored in mWebView.
		final 	WebView webview = (WebView)findViewById(R.id.mt_webview_withnavigation_browser);
		final 	ImageView goBackButton = (ImageView)findViewById(R.id.mt_webview_withnavigation_goback);
		final 	ImageView goForwardButton = (ImageView)findViewById(R.id.mt_webview_withnavigation_goforward);

		// Boton de navegacion hacia atras
		int backResSrc = (webview.canGoBack()) 
				? R.drawable.c_webview_button_back_on : R.drawable.c_webview_button_back_off;
				
				// boton de navegacion hacia adelante
				int forwardResSrc = (webview.canGoForward()) 
						? R.drawable.c_webview_button_forward_on : R.drawable.c_webview_button_forward_off;
						
						// Se establece el recurso
						goBackButton.setImageResource(backResSrc);
						goForwardButton.setImageResource(forwardResSrc);
	}
	
	private void showError() {
		String errorString = getContext().getString(R.string.browser_loadfailed);
		Toast.makeText(getContext(), errorString, Toast.LENGTH_SHORT).show();
	}

	///////////////////////////////////////
	/// Llamadas publicas
	//////////////////////////////////////
	
	public void showContent(String url) {
		
		// mWebView is set during construction by mountViews, so this can be called on any
		// constructed instance.
		mStartUrl = url;
		
		// Siempre pintamos la URL que nos han dado
		mWebView.loadUrl(mStartUrl);
	}
	
	public void mustShowNavigationButtons(boolean show) {

		// INVISIBLE keeps the buttons' space, so the surrounding layout does not shift when they
		// are hidden.
		int visibility = (show) ? VISIBLE : INVISIBLE;
		
		View reloadButton =findViewById(R.id.mt_webview_withnavigation_reload);
		reloadButton.setVisibility(visibility);

		View goBackButton =findViewById(R.id.mt_webview_withnavigation_goback);
		goBackButton.setVisibility(visibility);		

		View goForwardButton=findViewById(R.id.mt_webview_withnavigation_goforward);
		goForwardButton.setVisibility(visibility);

		View openButton =findViewById(R.id.mt_webview_withnavigation_open);
		openButton.setVisibility(visibility);		
	}

	/**
	 * The open button is also controlled by mustShowNavigationButtons, so whichever call runs last
	 * decides its visibility.
	 */
	public void mustShowShareButton(boolean show) {

		int visibility = (show) ? VISIBLE : INVISIBLE;
		View openButton =findViewById(R.id.mt_webview_withnavigation_open);
		openButton.setVisibility(visibility);
	}

	/**
	 * Only one listener is kept. A new one replaces the previous one, and null stops close
	 * notifications.
	 */
	public void setWebViewListener(MTWebviewDelegate listener) {
		mListener = listener;		
	}

}
