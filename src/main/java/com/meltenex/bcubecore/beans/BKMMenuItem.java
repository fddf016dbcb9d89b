package com.meltenex.bcubecore.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Base bean of a navigation menu item: its id, name, state and the layout it opens with its params.
 */
public class BKMMenuItem {

	@SerializedName("id")
	public String mMenuItemId;

	@SerializedName("name")
	public String mMenuName;

	@SerializedName("active")
	public String mActive;

	@SerializedName("navigationPanelId")
	public String mNavigationPanelId;

	@SerializedName("navigationDatas")
	public String mNavigationDatas;

	/**
	 * @return true when the item is shown
	 */
	public boolean isActive() {
		return mActive != null;
	}
}
