/*
 * Menu entry read from JSON that extends the shared BKM menu item with dates, order, domain,
 * message and image fields, plus child entries of the same type. It redefines activity from the
 * inherited active flag and equality from the menu name.
 */
package es.veldevik.agents.sport.beans;

import com.meltenex.bcubecore.beans.BKMMenuItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Menu - Bean Item.
 */
public class MenuItem extends BKMMenuItem {
	
	@SerializedName("creationDate")
	public int mCreationDate = 0;
	@SerializedName("modificationDate")
	public int mModificationDate = 0;
	@SerializedName("mdsMicrositeTracking")
	public String mMenuTrackingId;
	@SerializedName("urlTarget")
	public String mUrlTarget = null;
	@SerializedName("order")
	public int mOrder = 0;
	@SerializedName("separator")
	public int mSeparator = 0;
	@SerializedName("domainId")
	public int mDomainId = 0;
	@SerializedName("mdsMicrositeMobileMessage")
	public String mMessage = null;
	/**
	 * Defaults to false when the JSON has no such key.
	 */
	@SerializedName("mdsMicrositeMobileMessageCheck")
	public Boolean mShowMessage = false;
	@SerializedName("mdsMicrositeMobileImage1")
	public String mMenuImage1 = null;
	@SerializedName("mdsMicrositeMobileImage2")
	public String mMenuImage2 = null;
	/**
	 * Children are MenuItem too, so the menu forms a tree of any depth.
	 */
	@SerializedName("navigationChilds")
	public ArrayList<MenuItem> mMenuChilds = null;

	// Check if this menu item is actived.
	@Override
	public boolean isActive() {

		// A missing flag means inactive.
		if (mActive == null)
			return false;

		// Active only when mActive equals the string "true" exactly, so "True" gives false.
		return mActive.equals("true");
	}

	// Compare two menus to get if they are equal.
	@Override
	public boolean equals(Object o) {

		// Rejects null and objects that are not MenuItem.
		if ((o != null && (o instanceof MenuItem)) == false)
			return false;

		// A menu without a name equals nothing, not even itself.
		if (mMenuName == null)
			return false;

		MenuItem m = (MenuItem) o;

		// Names compare ignoring case, so "Home" equals "HOME"; all other fields are ignored.
		return mMenuName.equalsIgnoreCase(m.mMenuName);
	}
}
