/*
 * Loads numbered pages of items in the background through a data source and keeps their items in
 * one list ordered by page. A caller sets the data source and delegates, then calls start or
 * startWithPage; loadItemAtIndex returns an item and, with automatic loading on, asks for the page
 * after the highest or before the lowest loaded page when the index is near either end. Each page
 * runs in a PageAsyncTask tagged with the current versionCode, so after cleanPageLoader bumps it,
 * late results are dropped. Delegates hear when each page starts and ends and when the item count
 * reaches the reported total.
 */
package es.veldevik.agents.sport.utils;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BKMPageLoader {

	/**
	 * Returned by getIndexForObject and getPageForIndex when there is no answer; loadPage turns it
	 * into page 1.
	 */
	public final int NotFound = Integer.MIN_VALUE;

	private BKMPageLoaderDataSource datasource;		// actor encargado de servir las páginas
	private boolean isStarted = false;				// marcará si se ha comenzado la carga
	private ArrayList<Object> items = new ArrayList<Object>();	// lista donde almacenaremos los ítems de las páginas cargadas
	private ArrayList<String> pageInRequest = new ArrayList<String>();	// páginas que se están cargando
	private int pageSize;
	private int totalItems;
	private ArrayList<BKMPageLoaderDelegate> delegates = new ArrayList<BKMPageLoader.BKMPageLoaderDelegate>();
	private boolean automaticallyLoad = false;
	/**
	 * Bumped by cleanPageLoader; a task whose captured value differs skips its delegate calls and
	 * its data source call.
	 */
	private int versionCode = 0;
	
	private LinkedHashMap<String, BKMPage> pagesLoaded = new LinkedHashMap<String, BKMPage>();	// <(String) Número de la página cargada, datos de la pagina>
	/**
	 * Lowest and highest page numbers stored so far; they start inverted so the first page sets
	 * both, and the lowest decides whether a new page is put in front.
	 */
	private int minIndexLoaded = Integer.MAX_VALUE;
	private int maxIndexLoaded = Integer.MIN_VALUE;
	
	// Delegate BKMPageLoaderDataSource
	public interface BKMPageLoaderDataSource {
		public BKMPage getPage(BKMPageLoader pageLoader, int offset);
	}
	// -----------------------------------------------
	// -----------------------------------------------
	// Delegate BKMPageLoaderDelegate
	public interface BKMPageLoaderDelegate {
		public void startLoadPage(BKMPageLoader pageLoader, int pageIndex, boolean fromLeft);
		public void endLoadPage(BKMPageLoader pageLoader, int pageIndex, boolean fromLeft, BKMPage page);
		public void allPagesLoaded(BKMPageLoader pageLoader);
	}
	
	// -----------------------------------------------
	// -----------------------------------------------
	// AsynTask para traernos nuevas páginas
	private class PageAsyncTask extends AsyncTask<Void, Void, BKMPage> {
	
		private int page;
		private int currentVersionCode;
		
		private PageAsyncTask(int versionCode, int page) {
			this.currentVersionCode = versionCode;
			this.page = page;
		}
		
		@Override
		protected void onPreExecute() {
			if (currentVersionCode == versionCode) {
				// The side flag is true when the page is at or below the lowest loaded page; for
				// the first page the minimum is still MAX_VALUE, so it is true.
				notifyStartPage(page, Math.min(minIndexLoaded, page) == page);
				super.onPreExecute();
			}
		}
		
		@Override
		protected BKMPage doInBackground(Void... params) {
			if (currentVersionCode != versionCode) {
				return null;
			}
			return datasource.getPage(BKMPageLoader.this, page);
		}
	
		@Override
		protected void onPostExecute(BKMPage data) {
			if (currentVersionCode != versionCode) {
				return;
			}
			// A null page is no longer in request, so loadPage asks for it again, and the
			// delegates get its end with no page.
			if (data == null) {
				pageInRequest.remove(page + "");
				notifyEndPage(page, Math.min(minIndexLoaded, page) == page, data);
				return;
			}
			if (data != null) {
				pagesLoaded.put(page + "", data);
			}
			
			minIndexLoaded = Math.min(minIndexLoaded, page);
			maxIndexLoaded = Math.max(maxIndexLoaded, page);
			pageInRequest.remove(page + "");
			
			// Only the first stored page sets totalItems and pageSize; later pages leave them as
			// they are.
			if (data != null && pagesLoaded.size() == 1) {
				totalItems = Integer.parseInt(data.getTotalItems());
				pageSize = Integer.parseInt(data.getItemsPerPage());
			}
			
			// minIndexLoaded was already lowered above, so a page before all others goes in front
			// of the list: with pages 3 and 4 loaded, page 2 lands ahead of them, while page 5 is
			// appended.
			if (page == minIndexLoaded) {
				ArrayList<Object> oldPages = items;
				items = new ArrayList<Object>(data.getContents());
				items.addAll(oldPages);
			} else {
				items.addAll(data.getContents());
			}
			
			notifyEndPage(page, minIndexLoaded == page, data);
	
			// Reached when the page reports zero items in total or the list has caught up with the
			// reported total.
			if (Integer.parseInt(data.getTotalItems()) == 0 || items.size() >= Integer.parseInt(data.getTotalItems())) {
				notifyAllPageLoaded();
			}
			super.onPostExecute(data);
		}
	}
	
	public BKMPageLoader() {}
	
	// ----------------------------------------------------
	// Seteo Datasource
	public void setPageDataSource(BKMPageLoaderDataSource datasourceActor) {
		datasource = datasourceActor;
	}

	// ------------------------------------------------------
	// Seteo Delegate
	public void addPageLoaderDelegate(BKMPageLoaderDelegate pageLoaderDelegate) {
		delegates.add(pageLoaderDelegate);
	}
	
	public void removePageLoaderDelegate(BKMPageLoaderDelegate pageLoaderDelegate) {
		delegates.remove(pageLoaderDelegate);
	}
	
	// --------------------------------------------------------
	//	Setter flag autoload
	// --------------------------------------------------------
	public void setAutomaticallyLoad(boolean automaticallyLoad) {
		this.automaticallyLoad = automaticallyLoad;
	}
	
	public void start() {
		startWithPage(1);
	}
	
	/**
	 * Only the first call after construction or cleanPageLoader starts loading; later calls do
	 * nothing.
	 */
	public void startWithPage(int pageIndex) {
		if (!isStarted) {
			isStarted = true;
			loadPage(pageIndex);
		}
	}
	
	public void loadPage(int page) {
		
		// Zero, negative numbers and NotFound all map to page 1.
		if (page == Integer.MIN_VALUE || page <= 0) {
			page = 1;
		}
		
		String spage = page + "";
		// A page in flight or already stored is not requested again, so repeated calls while
		// scrolling start no extra tasks.
		if (pageInRequest.contains(spage) || pagesLoaded.containsKey(spage)) {
			return;
		}
	
		pageInRequest.add(spage);
		new PageAsyncTask(versionCode, page).execute();
	}
	
	// Devuelve el ítem en el índice y lanza la carga de las páginas que hagan falta
	public Object loadItemAtIndex(int index) {
		Object retorno = null;
		// An index past the list returns null and asks for the page that would hold it; that needs
		// pageSize, so before the first page arrives nothing is requested.
		if (index < items.size()) {
			retorno = items.get(index);
			checkForLoadPages(index);
		} else {
			loadPageForItemIndex(index);
		}
		return retorno;
	}
	
	// ----------------------------------------------------
	// Devuelve la lista de ítems ya cargada
	public ArrayList<Object> getItemsLoaded() {
		ArrayList<Object> retorno = null;
		if(items == null) {
			return null;
		}
		retorno = new ArrayList<Object>();
		retorno.addAll(items);
		return retorno;
	}

	public int getNumberOfItems() {
		return items.size();
	}
	
	public int getTotalItems() {
		return totalItems;
	}
	
	// ----------------------------------------------------
	// Devuelve el número de página para un ítem
	public int getPageOfItemAtIndex(int index) {
		// Before any page arrives pageSize is 0 and every index maps to page 1; with 10 per page,
		// index 25 gives 25 / 10 + 1 = 3.
		if (pageSize <= 0) {
			return 1;
		}

		return (index / pageSize) + 1;
	}
	
	public int getPageSize() {
		return pageSize;
	}
	
	public int getIndexForObject(Object obj) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).equals(obj)) {
				return i;
			}
		}
		return NotFound;
	}

	public void cleanPageLoader() {
		// Bumping the version first makes tasks still running ignore their result once they
		// finish.
		versionCode++;
		items.clear();
		pageInRequest.clear();
		pagesLoaded.clear();
		pageSize = 0;
		totalItems = 0;
		isStarted = false;
		minIndexLoaded = Integer.MAX_VALUE;
		maxIndexLoaded = Integer.MIN_VALUE;
	}
	
	// ---------------------------------------------------
	//	Private
	// ---------------------------------------------------
	private int getPageForIndex(int index) {
		if(pageSize == 0) {
			return NotFound;
		}
		return (index/pageSize) + 1;
	}
	
	private boolean areYouFinishTheJob() {
		boolean retorno = false;
		if(items.size() >= totalItems) {
			retorno = true;
		}
		return retorno;
	}
	
	// Comprueba si es necesario cargar una nueva página
	private void checkForLoadPages(int index) {
		
		if(!automaticallyLoad || areYouFinishTheJob()) {
			return;
		}
		
		int page = getPageForIndex(index);
		
		if(pageSize == 0 || totalItems == 0 || totalItems == items.size() || page == NotFound) {
			return;
		}
		
		// With automatic loading on, an index within two items of the end, such as 18 of 20 items,
		// requests the page after the highest; an index in the first three requests the page
		// before the lowest, down to page 1.
		if (index > (items.size() - 3) && index < totalItems) {
			loadPage(maxIndexLoaded + 1);
		}
		if (index < 3 && minIndexLoaded > 1) {
			loadPage(minIndexLoaded - 1);
		}
	}

	private void loadPageForItemIndex(int index) {
		int page = getPageForIndex(index);
		if(page != NotFound) {
			loadPage(page);
		}
	}

	private void notifyStartPage(int pageNumber, boolean side) {
		synchronized (this) {
			// Calls come from the task's onPreExecute and onPostExecute, and delegates are called
			// in the order they were added.
			for (BKMPageLoaderDelegate delegate : this.delegates) {
				delegate.startLoadPage(BKMPageLoader.this, pageNumber, side);
			}
		}
	}
	
	private void notifyEndPage(int pageNumber, boolean side, BKMPage page) {
		synchronized (this) {
			for (BKMPageLoaderDelegate delegate : this.delegates) {
				delegate.endLoadPage(BKMPageLoader.this, pageNumber, side, page);
			}
		}
	}
	
	private void notifyAllPageLoaded() {
		synchronized (this) {
			for (BKMPageLoaderDelegate delegate : this.delegates) {
				delegate.allPagesLoaded(BKMPageLoader.this);
			}
		}
	}

}
