/*
 * Paged grid of content items, filled page by page through a BKMPageLoader, that opens a content's
 * detail screen on tap. layoutInit parses the layout params JSON into mParams and sets the title,
 * and drawLayout creates the loader and a ContentGridAdapter over it. The loader's data source,
 * asyncTaskPageListContainer, asks the data manager for the latest contents of the content types
 * and section in mParams, 20 per page. Its delegate shows loading indicators, records maxDate from
 * page 1 and refreshes the grid. With no layout params, mParams stays null and no page is fetched.
 */
package es.veldevik.agents.sport.layout;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.bcubecore.managers.BKMDataManager;
import com.meltenex.bcubecore.managers.BKMLayoutManagerOptions;
import com.solravia.bootstrap.ApplicationManager;
import com.solravia.bootstrap.Constants;
import com.jess.ui.TwoWayAdapterView;
import com.jess.ui.TwoWayGridView;

import es.veldevik.agents.sport.beans.Content;
import es.veldevik.agents.sport.datamanager.DataManager;
import es.veldevik.agents.sport.utils.BKMPage;
import es.veldevik.agents.sport.utils.BKMPageLoader;
import es.veldevik.agents.sport.utils.Utils;
import es.veldevik.agents.sport.utils.UtilsGson;
import es.veldevik.agents.sport.views.BKMUIImageView;
import es.veldevik.agents.sport.views.SPTLayout;
import es.veldevik.sport.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ContentListLayout extends SPTLayout {

	/**
	 * Recreated by each drawLayout; the adapter reads items from it and the click handler walks it
	 * to count earlier items.
	 */
	private BKMPageLoader pageLoader = null;
	/**
	 * Published date of the first item of page 1; once set, it is sent as the max date with later
	 * page requests and with the detail params.
	 */
	private String maxDate = null;
	/**
	 * Layout params as a map; supplies the content types, section id and type title for requests
	 * and navigation.
	 */
	private HashMap<String, String> mParams = null;
	
/**
   * 
   * Clase que actuará de adapter para la rejilla de contenidos 
   *
   */

	public class ContentGridAdapter extends BaseAdapter {
		
		// loader asociado con la galería
		private BKMPageLoader pageLoader = null;
		
		// ID del layout de cada celda
		private int resourceId = 0;
		
		/**
		 * Constructora asociando un loader
		 */
		
		public ContentGridAdapter(BKMPageLoader pageLoader, int resourceId) {
			
			this.pageLoader = pageLoader;
			this.resourceId = resourceId;
		}

		@Override
		public int getCount() {
			
			// Grows as pages load, so the grid only sees new cells after the delegate calls
			// notifyDataSetChanged.
			return pageLoader.getNumberOfItems();
		}

		@Override
		public Object getItem(int position) {
			
			// cargar colección por índice
			Content content = (Content) this.pageLoader.loadItemAtIndex(position);
			
			// A null item is replaced by an empty Content, so getView never receives null.
			if (content == null)
				content = new Content();
			
			return content;
		}

		@Override
		public long getItemId(int position) {
			
			// se permite cualquier ID
			return 0;
		}
			/**
			 * View holder kept as the cell's tag; it also keeps the bound Content so the click
			 * handler can read the tapped item.
			 */
			public class ContentHolder {
				
				private Content content = null;
				private BKMUIImageView imageView = null;
				private TextView dateTextView = null;
				private TextView titleTextView = null;
				private ImageView iconMediaPlayer = null;
			}
		
		/**
		 * Fonts are set once per inflated cell, since recycled cells keep them.
		 */
		private void  applyStyles(ContentHolder h) {
			
			 h.dateTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_COND));
			 h.titleTextView.setTypeface(Utils.getTypefaceWithFont(Constants.FONT_AKZIDENZ_GROTESK_BOLD_COND));
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        
	        ContentHolder h = null;
	          
	        View layout = convertView;
	        // Inflate and look up the child views only for a new cell; recycled cells reuse the
	        // holder stored in their tag.
	        if(layout == null) {
	            
	            LayoutInflater inflater = (LayoutInflater)ApplicationManager.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            layout = inflater.inflate(resourceId, parent, false);
	            
	            h = new ContentHolder();
	            
	            h.imageView = (BKMUIImageView) layout.findViewById(R.id.content_list_cell_image);
				h.imageView.setImageResource(0);
	            h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
	            h.dateTextView = (TextView) layout.findViewById(R.id.content_list_cell_date);
	            h.titleTextView = (TextView) layout.findViewById(R.id.content_list_cell_title);
	            h.iconMediaPlayer = (ImageView) layout.findViewById(R.id.content_list_cell_play_image);
	            
	            applyStyles(h);
	            
	            layout.setTag(h);
	        }
	        else {
	            h = (ContentHolder)layout.getTag();
	        }
	        
	        // Clear the image before binding, so a recycled cell does not keep the previous item's
	        // picture while the new one loads.
	        h.imageView.setImageResource(R.color.transparent);
			h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
	        
	        Content data =  (Content) this.getItem(position);
	        if(data != null) {
	        	
	            h.content = data;
	          
	            // Texts are cleared first, so an item without a title or date does not keep the
	            // previous item's text.
	            h.titleTextView.setText("");
	            h.dateTextView.setText("");
	            
            	// VID and VGL show the video play icon, AUD shows the audio one, and any other
            	// type hides the icon.
            	if (data.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_VID) || data.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_VGL)) {
            		h.iconMediaPlayer.setVisibility(View.VISIBLE);
            		h.iconMediaPlayer.setImageResource(R.drawable.c_content_detail_play_video_button);
            	} else if (data.mContentType.equalsIgnoreCase(Content.CONTENT_TYPE_AUD)) {
            		h.iconMediaPlayer.setVisibility(View.VISIBLE);
            		h.iconMediaPlayer.setImageResource(R.drawable.c_content_detail_play_audio_button);
            	} else {
            		h.iconMediaPlayer.setVisibility(View.GONE);
            	}
	            
	            if (data.mContentTitle != null)
	            	h.titleTextView.setText(data.mContentTitle);
	            
				if (data.mContentPublishedDate != null) {
					// The published date is read as seconds since the epoch and multiplied by 1000
					// for milliseconds, so "60" becomes 60000; a non-numeric value throws
					// NumberFormatException.
					CharSequence date = DateFormat.format("dd · MM · yyyy", Long.parseLong(data.mContentPublishedDate) * 1000);
					h.dateTextView.setText(date);
				}
	            
				// The remote image is loaded only when the item has a mobile image with a URL;
				// otherwise the gray placeholder stays.
				if(data.mMobileImage != null && data.mMobileImage.mContentUrl != null) {
					h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
					h.imageView.setImageUrl(ApplicationManager.getInstance().getContext(), data.mMobileImage.mContentUrl);
				}
				else {
					h.imageView.setImageResource(R.color.transparent);
					h.imageView.setBackgroundResource(R.drawable.c_image_default_gray);
				}
			}
	        
	        return layout;
		 }
	}
	/**
	 * Método que devuelve el recurso a asociar al código
	 */
	
	@Override
	protected int getResourceId() {
		
		// Tablets use the landscape grid resource, phones the mobile list resource.
		return Constants.BKM_IS_TABLET ?
				R.layout.tablet_content_list_layout_land :
				R.layout.mobile_content_list_layout;
	}
	
	/**
	 * Método para obtener el ID de anuncio
	 */
	
	@Override
	protected String getAdType() {
		
		return Constants.ADS_PANEL_CONTENT_LIST_CONTENT;
	}
	
	@Override
	protected boolean getMustDisplaySecondaryMenu() {
		
		return true;
	}
	
	@Override
	public List<String> getAvailableScreen() {
		
		return Arrays.asList(
				Constants.SCREEN_PANEL_ID_MENU);
	}
	
	@Override
	protected String getFragmentType() {
		
		return null;
	}
	
	@Override
	protected void layoutInit() {
		
		super.layoutInit();
		
		String pars = this.getLayoutParams();
		// Null or empty params leave mParams null, which makes every page request return null.
		if(pars != null && pars.length() != 0) {
			
			mParams = UtilsGson.fromStringToHashMap(pars);
			setShowTitle(mParams.get(DataManager.CONTENT_PARAM_CONTENT_TITLE), false, getView());
			setShowTitle(mParams.get(DataManager.CONTENT_PARAM_CONTENT_TITLE));
		}
				
	}
	
	@Override
	protected void applyStyles(View layout) {
		
		super.applyStyles(layout);
	}
	
	@Override	
	protected void asyncLoad() {
		
		super.asyncLoad();
	}

	// pageloader para paginación de elementos
			private BKMPage asyncTaskPageListContainer(int page) {
				
				// página a devolver
				BKMPage resources = null;
				
				// si no hay parámetros salimos
				if(this.mParams == null) {
					return resources;
				}
				
				// Each request asks for 20 items, the page size that the click handler's position
				// / 20 arithmetic relies on. It also sets the include-descendant flag and the
				// latest-contents search type.
				HashMap<String, String> newParams = new HashMap<String, String>();
				newParams.put(DataManager.SEARCH_PARAM_INCLUDE_DESCENDANT, "1");
				newParams.put(DataManager.SEARCH_PARAM_PAGE, "" + page);
				newParams.put(DataManager.SEARCH_PARAM_ITEMS, "20");
				newParams.put(DataManager.SEARCH_PARAM_TYPE, DataManager.SEARCH_TYPE_LAST);
				newParams.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, mParams.get(DataManager.SEARCH_PARAM_CONTENT_TYPES));
				newParams.put(DataManager.SEARCH_PARAM_SECTION_ID, mParams.get(DataManager.SEARCH_PARAM_SECTION_ID));
				// The first request has no max date; later requests carry the date of page 1's
				// first item.
				if (maxDate != null) {
					newParams.put(DataManager.SEARCH_PARAM_MAXDATE, maxDate);
				}

				// obtener gestor
				BKMDataManager dm = ApplicationManager.getInstance().getDataManager();

				// obtener página
				resources = (BKMPage) dm.get(Constants.METHOD_LIST_CONTENT, newParams);
				

				// devolver página
				return resources;
			}
	
	/**
	 * Metodo para inicializar el pageloader
	 */
	
	private void initializePageLoader() {
		
		// crear pageloader
		pageLoader = new BKMPageLoader();
		
		// asignar datasource
		pageLoader.setPageDataSource(new BKMPageLoader.BKMPageLoaderDataSource() {
			
			@Override
			public BKMPage getPage(BKMPageLoader pageLoader, int page) {
								
				// Each page the loader needs is fetched through asyncTaskPageListContainer with
				// the loader's page number.
				return asyncTaskPageListContainer(page);
			}
		});
		
		// añadir delegado
		pageLoader.addPageLoaderDelegate(new BKMPageLoader.BKMPageLoaderDelegate() {
			
			@Override
			public void startLoadPage(BKMPageLoader pageLoader, int page, boolean goingToRight) {
				
				View layout = getView();
				if(layout != null) {
					// Page 1 uses the screen-wide loading indicator; later pages show the inline
					// spt_loading_page view.
					if(page == 1) {
						mScreen.showLoading(true);
					}
					else {
						RelativeLayout loader = (RelativeLayout) layout.findViewById(R.id.spt_loading_page);
						loader.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
			@Override
			public void endLoadPage(BKMPageLoader pageLoader, int page, boolean goingToRight, BKMPage loaded) {
								
				// A null page changes nothing here: maxDate, the grid and the indicators stay as
				// they are.
				if(loaded != null) {
					if(page == 1) {
						if (loaded.getContents() != null) {
							if (loaded.getContents().size() > 0) {
								Content c = (Content) loaded.getContents().get(0);
								maxDate = c.mContentPublishedDate;
							}
						}	
					}
					
					
					// si tengo layout
					View layout = getView();
					if(layout != null) {
						// cargo lista
						TwoWayGridView lv = (TwoWayGridView)layout.findViewById(R.id.spt_content_gridview);
						ContentGridAdapter cla = (ContentGridAdapter) lv.getAdapter();
						// The adapter reads straight from the loader, so notifying it is enough to
						// show the new items.
						cla.notifyDataSetChanged();
																
						if(page == 1) {
							mScreen.showLoading(false);
						}
						else {
							RelativeLayout loader = (RelativeLayout) layout.findViewById(R.id.spt_loading_page);
							loader.setVisibility(View.GONE);
						}
					}
				}
				
			}

			@Override
			public void allPagesLoaded(BKMPageLoader pageLoader) {
				
			}
		});
		
		// lanzar pageloader
		pageLoader.setAutomaticallyLoad(true);
		// Started only after the data source and delegate are set, so the first page goes through
		// both.
		pageLoader.start();
	}
	
	
	@Override
	protected void drawLayout(View layout) {
		// Each call builds a new loader and a new adapter over it, replacing any previous ones.
		super.drawLayout(layout);
		
		// inicializar loader
		initializePageLoader();
		
		TwoWayGridView contentGridView = ((TwoWayGridView) layout.findViewById(R.id.spt_content_gridview));
				
		// configurar adapter del contentGridView
		ContentGridAdapter cla = new ContentGridAdapter(pageLoader, R.layout.common_content_list_cell);
		contentGridView.setAdapter(cla);
		
		
		contentGridView.setSelector(R.drawable.list_horizontal_selector_background);
		
		contentGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(TwoWayAdapterView<?> parent, final View v,final int position, final long id) {
				
				// The holder was attached in getView; a cell without one is ignored.
				ContentGridAdapter.ContentHolder h  = (ContentGridAdapter.ContentHolder) v.getTag();
				if (h != null) {
					
					final HashMap<String, String> params = new HashMap<String, String>();
					params.put(DataManager.CONTENT_PARAM_CONTENT_ID, h.content.mContentId);
					params.put(DataManager.SEARCH_PARAM_SECTION_ID, mParams.get(DataManager.SEARCH_PARAM_SECTION_ID));
					params.put(DataManager.SEARCH_PARAM_CONTENT_TYPES, mParams.get(DataManager.SEARCH_PARAM_CONTENT_TYPES));
					params.put(ContentDetailCommonLayout.TYPE_TITLE, mParams.get(ContentDetailCommonLayout.TYPE_TITLE));
					// This page is zero-based, unlike the type page below: position 45 gives 45 /
					// 20 = 2.
					params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENT_PAGE, "" + (position / 20));
					params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENT_POS, "" + position);
					if (maxDate != null) {
						params.put(DataManager.SEARCH_PARAM_MAXDATE, maxDate);
					}

					// Type of the tapped item, compared with each earlier item to find its
					// position among items of the same type.
					String contentType = Content.getContentType(h.content.mContentId);
					
					// número de elementos anteriores de otro tipo de contenido
					int delta = 0;
					
					// Walks back over every earlier index; items the loader returns as null are
					// not counted as other types.
					for (int i = position-1; i >= 0; i--) {
						
						Content c = (Content) pageLoader.loadItemAtIndex(i);
						if (c != null) {
							String type = Content.getContentType(c.mContentId);
							if (!contentType.equalsIgnoreCase(type)) delta++;
						}
					}
						
					// realPos is the position among items of the same type. For example, position
					// 5 with 2 earlier items of other types gives realPos 3, page 3 / 20 + 1 = 1
					// (pages start at 1).
					int realPos = position - delta;
					
					params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_POS, "" + realPos);
			
					params.put(DataManager.CONTENT_PARAM_LAYOUTCONTENTTYPE_PAGE, "" + (realPos / 20 + 1));
					

					String paramsToSend = UtilsGson.fromHashMapToString(params);			

					// The detail layout is chosen from the tapped content id and receives the
					// params as a JSON string.
					ApplicationManager.getInstance().navigate(Content.getLayoutByContentId(h.content.mContentId), BKMLayoutManagerOptions.BKMLayoutManagerOptionNone, paramsToSend);
										
				}
			}
		
	});
	
	}


}
