/*
 * Builds a titled list view for one content type, filled with the latest contents page by page.
 * getContentView inflates the layout, writes the search type and content type into the query map,
 * and hands that same map to a ContentListAdapter, which fetches page 1 at once and writes the
 * page number into the map before each fetch. The adapter asks for the next page when the list
 * reaches its last row, shows the feed's loading view while a DataAsyncTask runs, and passes row
 * clicks to delegate with the item's content id.
 */
package es.veldevik.agents.sport.utils.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.beans.ContentSearch;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.sport.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SecondaryFeed {

    /**
     * Must be set before a row is clicked; the click listener calls it without a check.
     */
    public SecondaryFeedInterface delegate;

    private String feedType = "";
    private String feedTitle;
    private View feedView = null;

    /**
     * Shared with the adapter and changed by both getContentView and each page fetch, so the
     * caller's map ends up holding the search and page keys.
     */
    private HashMap<String, String> feedQueryParams;

    public SecondaryFeed(String title, String type, HashMap<String, String> queryParams) {
        feedTitle = title;
        feedType = type;
        feedQueryParams = queryParams;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }
    
    public View getView() {
        return getContentView();
    }

    public View getContentView() {
    	
    	LayoutInflater inflater = LayoutInflater.from(ApplicationManager.getInstance().getContext());

    	// Implementación del listener
    	AdapterView.OnItemClickListener cl = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are Content items; a position past the loaded list gives the empty Content
				// made by getItem.
				Content _item = (Content) parent.getItemAtPosition(position);
				delegate.onClickItemFeed(SecondaryFeed.this, _item.mContentId, position);
			}
    	};
    	
    	// Each call inflates a new layout and a new adapter and replaces feedView, which the
    	// loading tasks look up for their loading view.
    	feedView = (RelativeLayout) inflater.inflate(R.layout.tablet_content_feed, null);

    	// Listas
        feedQueryParams.put(DataManager.SEARCH_PARAM_TYPE,DataManager.SEARCH_TYPE_LAST);
        feedQueryParams.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, feedType);

        // Passing no loading listener leaves only the layout's loading view to show progress.
        ContentListAdapter _listAdapter = new ContentListAdapter(ApplicationManager.getInstance().getContext(), feedQueryParams, null);

        ListView list = (ListView) feedView.findViewById(R.id.list);
        list.setAdapter(_listAdapter);
        list.setOnItemClickListener(cl);
        
        TextView tv = (TextView) feedView.findViewById(R.id.feedTitle);
        tv.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
        tv.setText(feedTitle);

        return feedView;
    }
    
    public class ContentListAdapter extends BaseAdapter {

        /**
         * Equals the size of items after each fetch, so the list shows only rows already loaded.
         */
        public int totalItems = 0; // Cantidad total de items de la lista
        /**
         * Number of pages appended so far; the next fetch asks for maxPage + 1.
         */
        public int maxPage = 0; // Pagina maxima cargada
        public boolean isComplete = false; // si es true => se han cargado todos los items
        private boolean isLoading = false; // si es true => hay una página en carga
        public ArrayList<Content> items;
        public HashMap<String,String> params;

        private class ContentHolder {
            TextView item_title;
            TextView item_date;
            BKMUIImageView item_image;
        }

        private OnLoadingContentListAdapter loadingListener = null;

        public ContentListAdapter(Context context, HashMap<String,String> _params) {
            params = _params;
            items = new ArrayList<Content>();
            loadNewItems();
        }

        public ContentListAdapter(Context context, HashMap<String,String> _params, OnLoadingContentListAdapter listener) {
            params = _params;
            items = new ArrayList<Content>();
            loadingListener = listener;
            loadNewItems();
        }

        public void loadNewItems() {

            String boardId = params.get(DataManager.SEARCH_PARAM_BOARD);

            // With a board id, only the first page is ever requested. Without one, each call asks
            // for maxPage + 1, unless a page is still loading.
            if (!isLoading && (boardId == null || boardId.length() <= 0 || maxPage == 0)) {
                // Set before the task starts and cleared in onPostExecute, so a second call while
                // a page loads does nothing.
                isLoading = true;
                params.put(DataManager.SEARCH_PARAM_PAGE, String.valueOf(maxPage + 1));
                new DataAsyncTask().execute(params);
            }
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
        	
        	ContentHolder h;
        	
            // Rows are recycled: a new row gets a holder with its fonts set once, a reused row
            // takes its holder from the tag.
            if (v == null) {
                LayoutInflater vi =(LayoutInflater) ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.tablet_content_feed_item, parent, false);
                h = new ContentHolder();
                h.item_title = (TextView)v.findViewById(R.id.item_title);
                h.item_image = (BKMUIImageView)v.findViewById(R.id.item_image);
                h.item_date = (TextView) v.findViewById(R.id.item_date);

                h.item_date.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
                h.item_title.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
                v.setTag(h);
            } else {
                h = (ContentHolder) v.getTag();
            }

            final Content data = (Content) getItem(position);

            // The image is reset on every bind so a recycled row does not keep the previous item's
            // picture while the new one loads.
            h.item_image.setImageResource(R.color.transparent);
            h.item_image.setBackgroundResource(R.drawable.c_image_default_gray);

            if (data == null) {
                // getItem never returns null, so this empty view appears only if items itself
                // holds a null.
                v = new RelativeLayout(ApplicationManager.getInstance().getContext());
            } else {

                ImageView playThumb = (ImageView) v.findViewById(R.id.play_thumb);
                // Hidden first and shown only for video contents, because the row may be reused
                // from a video item.
                playThumb.setVisibility(ViewGroup.GONE);
                if(Content.getContentType(data.mContentId).equals(Content.CONTENT_TYPE_VID)) {
                    playThumb.setVisibility(ViewGroup.VISIBLE);
                }

                // Seteo de la notícia
                h.item_title.setText(data.mContentTitle);

                // Formateamos la fecha
                CharSequence date = DateFormat.format("dd \u00B7 MM \u00B7 yyyy", Long.parseLong(data.mContentPublishedDate) * 1000);
                h.item_date.setText(date);
                // Seteando la imagen
                if(data.mMobileImage != null) {
                    h.item_image.setImageUrl(ApplicationManager.getInstance().getContext(), data.mMobileImage.mContentUrl);
                } else {
                    h.item_image.setBackgroundResource(R.drawable.c_image_default_gray);
                }
            }

            return v;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return totalItems;
        }

        @Override
        public Object getItem(int position) {
            // Obtenemos más items para la lista cuando se necesiten
            if(position == getCount() - 1 && !isComplete) {
                loadNewItems();
            }

            Object o;
            try {
                o = items.get(position);
            } catch (Exception e) {
                o = new Content();
            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /*
         * other methods
         */
        public void setOnLoadingContentListAdapter(OnLoadingContentListAdapter l) {
            loadingListener = l;
        }

        /*
         * Data async class
         */
        private class DataAsyncTask extends AsyncTask<HashMap<String, String>, Void, Void> {

            ContentSearch result;

            @Override
            protected void onPreExecute() {
            	if(feedView != null) {
	        		RelativeLayout loading = (RelativeLayout) feedView.findViewById(R.id.feedLoading);
	                if(loading != null) {
	                	loading.setVisibility(View.VISIBLE);
	                }
            	}
                if (loadingListener != null) {
                    loadingListener.startPageLoading();
                }
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(HashMap<String, String>... params) {
                BKMDataManager dm = ApplicationManager.getInstance().getDataManager();
                // params[0] is the shared query map, so its page value is the one set by
                // loadNewItems.
                result = (ContentSearch) dm.get(Constants.METHOD_LIST_CONTENT, params[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // Cleared even when the fetch returned nothing, so a later getItem on the last row
                // can retry.
                isLoading = false;
            	if(feedView != null) {
	            	RelativeLayout loading = (RelativeLayout) feedView.findViewById(R.id.feedLoading);
	                if(loading != null) {
	                	loading.setVisibility(View.GONE);
	                }
            	}
                if (result != null && result.mItems != null) {
                    // An empty page marks the list complete, which stops getItem from asking for
                    // more; a non-empty page adds its items, resets the count and moves maxPage
                    // on.
                    if (result.mItems.size() == 0)
                        ContentListAdapter.this.isComplete = true;
                    else {
                        ContentListAdapter.this.items.addAll(result.mItems);
                        ContentListAdapter.this.totalItems = ContentListAdapter.this.items.size();
                        ContentListAdapter.this.maxPage++;
                    }

                    ContentListAdapter.this.notifyDataSetChanged();
                    // finishPageLoading is called only when the result and its item list are
                    // present.
                    if (loadingListener != null) {
                        loadingListener.finishPageLoading();
                    }
                }
            }
        }

    }

    public interface OnLoadingContentListAdapter {
        public void startPageLoading();
        public void finishPageLoading();
    }

}
