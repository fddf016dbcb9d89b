/*
 * Shows an image fetched by URL through BKMImageV2, putting the default resource in place first
 * and the bitmap in when a response arrives. setImageUrl starts the request, and the view's tag
 * holds the latest URL so that a callback for an older URL is ignored. Start, end, error and
 * download events go to an optional listener, and an optional progress bar is shown at start and
 * hidden at end.
 */
package es.veldevik.agents.sport.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solderix.bkmimage.BKMImageResponseV2;
import com.solderix.bkmimage.BKMImageV2;
import com.solderix.bkmlog.BKMLog;

public class BKMUIImageView extends ImageView {

	private UIImageViewListener listener      = null;
	/**
	 * Zero means no default image: setResourceImage skips it, so the previous image stays visible
	 * while the new one loads.
	 */
	private int                 defaultResImage = 0;
	private ProgressBar		progressBarReference;

	public interface UIImageViewListener {
		public void onImageStartLoad(String referenceUrl);
		public void onImageEndLoad(String referenceUrl);
		public void onImageError(String referenceUrl);
		public void onImageDownloaded(String referenceUrl, Bitmap bm, boolean fromCache);
	}

	public BKMUIImageView(Context context) {
		super(context);
	}

	public BKMUIImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BKMUIImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * notifyStart and notifyEnd are paired on each path through setAsyncImageBKMCacheV2, so the
	 * progress bar is shown and later hidden again.
	 */
	private void notifyStart(String referenceUrl) {
		if(progressBarReference != null){
			progressBarReference.setVisibility(View.VISIBLE);
		}
		if(listener != null) {
			listener.onImageStartLoad(referenceUrl);
		}
	}

	private void notifyEnd(String referenceUrl) {
		if(progressBarReference != null){
			progressBarReference.setVisibility(View.GONE);
		}
		if(listener != null) {
			listener.onImageEndLoad(referenceUrl);
		}
	}

	private void notifyDownload(String referenceUrl, Bitmap bm, boolean fromCache) {
		if(listener != null) {
			listener.onImageDownloaded(referenceUrl, bm, fromCache);
		}
	}

	private void notifyError(String referenceUrl) {
		if(listener != null) {
			listener.onImageError(referenceUrl);
		}
	}

	private void setAsyncImageBKMCacheV2(final Context context, final String url) {

		// Start is reported even for an invalid URL, so the progress bar appears briefly before
		// the error path hides it.
		notifyStart(url);

		//  Por si hay que poner la default por un error o porque no queremos que siga siendo la anterior
		setResourceImage(defaultResImage);

		// A null context or a null or empty URL is reported as an error and then as ended at once.
		// No request is made; the tag takes the URL, so a pending response for an earlier URL is
		// dropped.
		if(context == null || url == null || url.length() == 0){
			setTag(url);
			notifyError(url);
			notifyEnd(url);
		}else{

			// Guardamos el TAG
			setTag(url);

			BKMImageV2.getImage(url, false, context, new BKMImageV2.OnImageReceived() {

				@Override
				public void bkmImageReceivedWithError(BKMImageResponseV2 response) {

					// The tag is read when the response comes back, so it holds the latest
					// requested URL and not necessarily this request's URL.
					String response_url = (String)getTag();
					// A null response, a null response URL, or a case-insensitive match with the
					// tag counts as an error for the current URL; a mismatch belongs to an older
					// request and is dropped.
					if(response == null || response.url == null || response.url.equalsIgnoreCase(response_url)){
						notifyError(response_url);
						notifyEnd(response_url);
					}
				}

				@Override
				public void bkmImageReceived(BKMImageResponseV2 response) {

					String response_url = (String)getTag();
					// Unlike the error path, a null response is ignored here, and a null response
					// URL is taken as the current one.
					if(response != null && (response.url == null || response.url.equalsIgnoreCase(response_url))){
						setImageBitmap(response.bm);
						// fromCache is true when either the fast cache or the slow cache served
						// the image.
						notifyDownload(response_url, response.bm, response.fromFastCache || response.fromSlowCache);
						notifyEnd(response_url);
						if(response.fromFastCache){
							BKMLog.logD("Image recovered from FAST cache");
						}else if(response.fromSlowCache){
							BKMLog.logD("Image recovered from SLOW cache");
						}else{
							BKMLog.logD("New image created");
						}
					}
				}

				@Override
				public void bkmImageInvalidParams(String url, boolean ignoreCache, Context context) {

					String response_url = (String)getTag();
					// Only a rejection for the URL still in the tag is reported.
					if(url.equalsIgnoreCase(response_url)){
						notifyError(response_url);
						notifyEnd(response_url);						
					}
				}
			});
		}
	}

	public void setUIImageViewListener(UIImageViewListener callback){
		listener = callback;
	}

	/**
	 * Actualiza la imagen por defecto cuando haya que cargar la imagen por la URL
	 */
	public void setDefaultResImage(int resid){
		defaultResImage = resid;
	}
	
	/**
	 * Each call replaces the tag, so when several requests overlap, only the most recent URL's
	 * response is applied.
	 */
	public void setImageUrl(final Context context, final String url){
		
		setAsyncImageBKMCacheV2(context, url);
	}
	
	public void setProgressBar(ProgressBar progress) {
		progressBarReference = progress;
	}

	public void setResourceImage(int resid){

		// A resource of 0 is skipped, and any exception from setImageResource is printed and
		// swallowed.
		if(resid != 0){
			try {
				setImageResource(resid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
