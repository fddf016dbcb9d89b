package com.meltenex.bcubecore.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Base bean of a paged answer: the page sent, and the totals of items and pages.
 */
public class BKMBeanPageObject {

	@SerializedName("page")
	public String mPage;

	@SerializedName("totalItems")
	public String mTotalItems;

	@SerializedName("totalPages")
	public String mTotalPages;
}
