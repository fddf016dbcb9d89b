/*
 * Response root carrying widget entries, each with a title, an HTML body and an icon URL.
 */
package es.veldevik.agents.sport.beans;

import com.meltenex.bcubecore.beans.BKMBeanResponseObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Widget - response (Bean class)
 */
public class Widget extends BKMBeanResponseObject {

	@SerializedName("datas")
	public ArrayList<WidgetList> mDatas = null;

	/**
	 * Inner class, so each entry belongs to an enclosing Widget instance.
	 */
	public class WidgetList {

		@SerializedName("title")
		public String mTitle = null;
		@SerializedName("html")
		public String mHtml = null;
		@SerializedName("iconUrl")
		public String mIconUrl = null;
	}
}
