package es.veldevik.agents.sport.utils.photogalery;

import com.google.gson.annotations.SerializedName;

import es.veldevik.agents.sport.utils.BKMPage;

import java.util.ArrayList;

/**
 * Gson model of a page. items arrives as a string and is passed to OnUpdateAdapterData unchanged.
 */
public class PhotoPage extends BKMPage {

	 //Objects for the Master Detail Gallery
    @SerializedName("pageContents")
	public ArrayList<Photo> mPageContents;
    
    //Items of the page
    @SerializedName("items")
	public String mItems;
    
}
