package es.veldevik.agents.sport.utils.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.MDSPromo;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

public class MDSPromoRelativeLayout extends RelativeLayout {

	// Interfaces
	public interface MDSPromoRelativeLayoutDelegate
	{
		public void clickOnPrevious(MDSPromoRelativeLayout promoView);
		public void clickOnPromo(MDSPromoRelativeLayout promoView, String promoLink);
		public void clickOnNext(MDSPromoRelativeLayout promoView);
	}
	
	// Delegate
	private MDSPromoRelativeLayoutDelegate  mPromoDelegate;
	
	// Datos
	private MDSPromo mPromo = null;
	
	public MDSPromoRelativeLayout(Context context) {				
		super(context);
		mountViews(context);		
	}
	
	/**
	 * @see android.widget.RelativeLayout#RelativeLayout(android.content.Context, android.util.AttributeSet)
	 */
	public MDSPromoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mountViews(context);		
	}
	
	public MDSPromoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mountViews(context);		
	}
	
	private void mountViews(Context context) {

		// The layout is inflated with this view as parent but not attached, so the XML layout
		// params of its root are kept, and addView then adds it once. The inflater comes from the
		// application-wide context, not from the constructor's context.
		View mainView = ((LayoutInflater)ApplicationManager.getInstance().getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_contentdetail_promoview, this, false);
		addView(mainView);
		
		BKMUIImageView promoImageView = (BKMUIImageView) findViewById(R.id.contentdetail_promo_image);
		promoImageView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Until showContent has stored a promo there is no link to report, so taps on the
				// image are ignored.
				if(mPromoDelegate != null && mPromo != null) {
					mPromoDelegate.clickOnPromo(MDSPromoRelativeLayout.this, mPromo.mPromoImageLink);
				}
			}});
		
		WebView promoWebView = (WebView) findViewById(R.id.contentdetail_promo_webview);
		promoWebView.setWebViewClient(new WebViewClient(){
			
			// Se recibe el mensaje de que se ha hecho click en una url de la promo
			// NOTA.-
			//    El return false es muy importante para que la vista (webview) 
			//    tenga el control de la URL en cuestion y NO pase el control NUNCA al 
			//	  navegador del sistema (aunque haya hecho click via un href)
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				
				// Every URL the HTML promo navigates to is reported to the delegate as a promo
				// click, and the WebView still loads it.
				if(mPromoDelegate != null) {
					mPromoDelegate.clickOnPromo(MDSPromoRelativeLayout.this, url);
				}
				
				return false;
		    }});
		
		ImageView previousButtton = (ImageView) findViewById(R.id.contentdetail_promo_previous);
		previousButtton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mPromoDelegate != null) {
					mPromoDelegate.clickOnPrevious(MDSPromoRelativeLayout.this);
				}
				
			}});
		
		ImageView nextButton = (ImageView) findViewById(R.id.contentdetail_promo_next);
		nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mPromoDelegate != null) {
					mPromoDelegate.clickOnNext(MDSPromoRelativeLayout.this);
				}
				
			}});
	}
	
	private void showPromoImage(final MDSPromo promo) {
		
		if(promo != null){

			BKMUIImageView promoImageView = (BKMUIImageView) findViewById(R.id.contentdetail_promo_image);
			WebView promoWebView = (WebView) findViewById(R.id.contentdetail_promo_webview);
			
			promoImageView.setVisibility(View.VISIBLE);
			promoWebView.setVisibility(View.GONE);
			
			// Tablet builds use the tablet image URL and every other device uses the mobile one.
			String imgUrl = Constants.SPT_IS_TABLET ? promo.mPromoImageUrlTablet : promo.mPromoImageUrlMobile; 
			promoImageView.setImageUrl(getContext(), imgUrl);
		}
	}
	
	private void showPromoHtml(final MDSPromo promo) {
		
		if(promo != null){

			BKMUIImageView promoImageView = (BKMUIImageView) findViewById(R.id.contentdetail_promo_image);
			WebView promoWebView = (WebView) findViewById(R.id.contentdetail_promo_webview);
			
			promoImageView.setVisibility(View.GONE);
			promoWebView.setVisibility(View.VISIBLE);
			// Loaded as it is, not as a URL-encoded data URL where a '#' would end it.
			promoWebView.loadDataWithBaseURL(null, promo.mPromoHtml, "text/html", "UTF-8", null);
		}
	}
	
	public void setOnPromoClickListener(MDSPromoRelativeLayoutDelegate delegate) {
		mPromoDelegate = delegate;
	}
	
	// Muestra el contenido de la promo
	public void showContent(MDSPromo promo){
		// A null promo leaves the current promo and views unchanged. A promo of any type other
		// than image or HTML is still stored, so image taps report its link, but the views keep
		// showing the previous content.
		if(promo != null) {

			// Guardamos el estado actual
			this.mPromo = promo;
			
			// Dependiendo del tipo de promo la mostramos con una webView o con una bkmuiimageview
			if(promo.getPromoType() == MDSPromo.MDSPromoType.MDSPromoTypeIma){
				showPromoImage(promo);
			}else if(promo.getPromoType() == MDSPromo.MDSPromoType.MDSPromoTypeHtml){				
				showPromoHtml(promo);	
			}
		}
	}
}
