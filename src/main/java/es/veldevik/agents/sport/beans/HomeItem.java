/*
 * One home section read from JSON: a layout name with its module entries.
 */
package es.veldevik.agents.sport.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Home - Bean Response
 */
public class HomeItem {

	@SerializedName("layout")
	public String mLayout = null;
	@SerializedName("modules")
	public ArrayList<HomeItemModules> mModules = null;
}
