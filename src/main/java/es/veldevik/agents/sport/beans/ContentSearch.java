/*
 * Maps a search response page onto BKMPage: the Content list plus paging values read from
 * inherited fields.
 */
package es.veldevik.agents.sport.beans;

import com.google.gson.annotations.SerializedName;

import es.veldevik.agents.sport.utils.BKMPage;

import java.util.ArrayList;

public class ContentSearch extends BKMPage {
	
	@SerializedName("pageContents")
	public ArrayList<Content> mItems = null;

	/**
	 * The key "items" holds the page size as text, not the item list.
	 */
	@SerializedName("items")
	public String mItemsPerPage = null;
	
	/**
	 * The list is returned as it is, so callers share it and get null when the response has no
	 * pageContents.
	 */
	@Override
	public ArrayList<?> getContents() {

		return mItems;
	}

	@Override
	public String getPageNumber() {

		return mPage;
	}

	@Override
	public String getTotalItems() {

		return mTotalItems;
	}

	@Override
	public String getTotalPages() {

		return mTotalPages;
	}

	@Override
	public String getItemsPerPage() {
		
		// The page size the response reports (one when it reports none).
		return mItemsPerPage != null ? mItemsPerPage : "1";
	}
}
