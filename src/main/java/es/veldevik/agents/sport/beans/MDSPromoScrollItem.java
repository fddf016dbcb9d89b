/*
 * Groups promos for a scrolling strip: a periodicity text, a related menu item and its MDSPromo
 * list.
 */
package es.veldevik.agents.sport.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MDSPromoScrollItem {
	
	@SerializedName("periodicidad")
	public String mPromoPeriodicity;
	@SerializedName("navitem")
	public String mPromoMenuItemRelated;
	@SerializedName("items")
	public ArrayList<MDSPromo> mPromoItems;
}
