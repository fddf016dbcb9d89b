/*
 * Loads one page of photo-gallery content in the background and presents each photo as a pager
 * page. The constructor starts a PhotoPageAsyncTask for the gallery's content and clipping ids.
 * When the task finishes on the UI thread, it stores the page in pgp, refreshes the pager and
 * reports the page totals to the update listener. Each pager page is an inflated cell that shows
 * the photo's first clipping URL and an optional play icon. Clicks on a cell are forwarded as the
 * photo's content id.
 */
package es.veldevik.agents.sport.utils.photogalery;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.managers.BKMDataManager;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.ContentPGL;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.HashMap;

public class PhotoPageAdapter extends PagerAdapter {

	private Context ctx = null;
	private String contentId = null;
	private String clippingId = null;
	private ContentPGL pgd = null;
	/**
	 * Last page delivered by the background load; it stays null until a load succeeds, and
	 * getCount reports 0 while it is null.
	 */
	private PhotoPage pgp = null;

	//Listener to notify data to the Activity 
	private OnUpdateAdapterData updateListener = null;
	//Listener to notify clicks on Cells 
	private OnGHAdapterNotifications notificationsListener = null;

	// ------------------------------- Constructor -----------------------------------

	public PhotoPageAdapter(Context ctx, ContentPGL pgd) {
		super();
		this.ctx = ctx;
		this.contentId = pgd.mContentId;
		this.pgd = pgd;
		this.clippingId = pgd.getClippingId();
		// The load starts inside the constructor, so listeners should be registered right after
		// construction; onPostExecute reads updateListener only when the task completes.
		loadPage(pgd.mContentId,clippingId);		
	}

	// ------------------------------- Listener Configuration ---------------------------

	public void setOnUpdateAdapterData (OnUpdateAdapterData listener){
		updateListener = listener;
	}

	public void setOnGHAdapterNotifications (OnGHAdapterNotifications listener){
		notificationsListener = listener;
	}

	// --------------------------------- Load Data ---------------------------------------

	private void loadPage(String contentId, String clipId){
		// If either id is null, no task is launched and the adapter stays empty.
		if (contentId != null && clipId != null) {
			// Launch
			PhotoPageAsyncTask async = new PhotoPageAsyncTask(pgd, "1");
			async.execute(new String[] { contentId, clipId });
		}
	}
	
	private Photo getContentForIndex(int position) {
		Photo contentAtIndex = null;
		
			// Any failure yields null instead of an exception, including pgp still being null
			// before the load completes or an out-of-range position.
			try {
				contentAtIndex = pgp.mPageContents.get(position);
			} catch (Exception e) {
				//do nothing
			}
		
		return contentAtIndex;
	}

	public Photo getPhotoForIndex(int position){
		Photo contentIndex = null;
		// Positions here are 1-based. With three photos, position 1 maps to index 0 and position 3
		// to index 2, while 0 or 4 fall outside the check and return null.
		int indexRequested = position - 1;
		
		if ((indexRequested >= 0) && (indexRequested < pgp.mPageContents.size())) {
			try {
				contentIndex = pgp.mPageContents.get(indexRequested);
			} catch (Exception e) {
				BKMLog.logE("PHOTO GALLERY EXCEPTION - "+e.getMessage());
			}
		}
		
		return contentIndex;
	}

	// ------------------------------ Pager adapter methods -----------------------------

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = null;
		try {
			LayoutInflater inflater = (LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE );
			layout = inflater.inflate(R.layout.mobile_photo_gallery_cell, null);

			final Photo photo = getContentForIndex(position);

			// Only photos with at least one clipping get an image bound; other cells are still
			// added to the pager, without an image.
			if (photo != null 
					&& photo.photoClippings != null
					&& photo.photoClippings.size() > 0) {

				final RelativeLayout ghLoad = (RelativeLayout) layout.findViewById(R.id.item_load);
				BKMUIImageView ghImage = (BKMUIImageView) layout.findViewById(R.id.item_image);
				ghImage.setUIImageViewListener(new BKMUIImageView.UIImageViewListener() {

					@Override
					public void onImageStartLoad(String url) {
						ghLoad.setVisibility(View.VISIBLE);
					}

					@Override
					public void onImageError(String url) {

					}

					@Override
					public void onImageEndLoad(String url) {

					}

					@Override
					public void onImageDownloaded(String url, Bitmap bitmap,
							boolean isFromCache) {
						// The loading overlay appears when a download starts and is hidden only on
						// a successful download; the error and end callbacks leave it as it is.
						ghLoad.setVisibility(View.GONE);
					}
				});

				//Set image resource
				ghImage.setImageUrl(ctx, photo.photoClippings.get(0));
				
				//ImageView Play
				ImageView imgPlay = (ImageView)layout.findViewById(R.id.photo_display_play);
				if((imgPlay != null) && (photo.contentIdPhoto != null)){
					// The play icon is shown only for a content id of video type; when
					// contentIdPhoto is null, the visibility declared in the layout is kept.
					if(Content.isContentId(photo.contentIdPhoto) && Content.getContentType(photo.contentIdPhoto).equals(Content.CONTENT_TYPE_VID)){
						imgPlay.setVisibility(View.VISIBLE);
					}
					else{
						imgPlay.setVisibility(View.GONE);
					}
				}
			}

			// The pager expects instantiateItem to add the page view to the container itself
			// before returning its key.
			container.addView(layout);

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (notificationsListener != null) {
						notificationsListener.clickOnCell(photo.contentIdPhoto);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the stack trace is printed and null is returned as the page key.
			layout = null;
		}
		return layout;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (pgp != null && pgp.mPageContents != null) {
			count = pgp.mPageContents.size();
		}
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the cell view itself, so pairing is by identity;
		// the cast requires that the inflated cell root be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((RelativeLayout) object);
	}

	// ------------------------------- Interact with listerners ---------------------------

	/**
	 * Notifies data to be used on the Activity
	 */
	public interface OnUpdateAdapterData{
		void currentData(PhotoPage pageData, String totalItems, 
				String totalPages, String items);
	}

	/**
	 * Notifies about the actions of the user on the cells 
	 */
	public interface OnGHAdapterNotifications {

		/**
		 * Called when a cell was clicked.
		 * @param contentId contentId of the cell that was clicked.
		 */
		void clickOnCell(String contentId);
	}



	/**
	 * Launch the async task to load the current page
	 */
	public class PhotoPageAsyncTask extends AsyncTask<String, Void, PhotoPage> {
		

		/**
		 * The stored page value is not read when building the request; doInBackground always asks
		 * for page 1.
		 */
		String page = "1";
		ContentPGL galleryDetail = null;
		
		public PhotoPageAsyncTask(ContentPGL pgd, String page) {
			super();
			this.galleryDetail = pgd;
			this.page = page;
		}

		@Override
		protected PhotoPage doInBackground(String... datas) {
			PhotoPage result = null;
			try {
				BKMDataManager manager = ApplicationManager.getInstance().getDataManager();
				String contentId = datas[0];
				String clipId = datas [1];
				// Add params
				HashMap<String, String> params = new HashMap<String, String>();
				// The request asks for page 1 with 20 items, returning only the title and summary
				// fields, filtered by the clipping list and the gallery content id.
				params.put(DataManager.SEARCH_PARAM_CLIPPING_LIST, clipId);
				params.put(DataManager.SEARCH_PARAM_PAGE, "1");
				params.put(DataManager.SEARCH_PARAM_CONTENT_FIELDS, "title,summary");
				params.put(DataManager.SEARCH_PARAM_ITEMS, 20+"");
				params.put(DataManager.CONTENT_PARAM_CONTENT_ID,contentId);

				// Get data
				result = (PhotoPage) manager.get(Constants.METHOD_PHOTO_GALLERY_PAGE, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(PhotoPage result) {
			// Runs on the UI thread. A null result, meaning the load failed, leaves the previous
			// page in place and notifies nobody.
			if(result != null)
			{
				pgp = result;
				// Needed so the pager re-reads getCount and rebuilds its pages now that pgp holds
				// data.
				notifyDataSetChanged();

				// Send data back to the listener
				if (updateListener != null) {
					// Totals are passed on as the strings received from the page, without parsing.
					updateListener.currentData(result,
							result.mTotalItems,
							result.mTotalPages,
							result.mItems);
				}
			}
			super.onPostExecute(result);
		}		
	}		
}
