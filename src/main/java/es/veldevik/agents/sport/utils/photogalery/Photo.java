package es.veldevik.agents.sport.utils.photogalery;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one gallery photo. Clippings hold image URLs, and the adapter shows only the
 * first. contentId stays null when the key is absent.
 */
public class Photo {
	
	// Title of the Photo
	@SerializedName("title")
    public String photoTitle; 
    
   // Summary of the Photo
	@SerializedName("summary")
	public String photoSummary;
    
    //Urls of clippings to show on the photo
    @SerializedName("clippings")
    public ArrayList<String> photoClippings;
    
    //contentId of Photo
    @SerializedName("contentId")
    public String contentIdPhoto = null;

}
