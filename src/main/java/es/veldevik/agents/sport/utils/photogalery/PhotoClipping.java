/*
 * Gson-mapped description of one image clipping: its name, width and height, each kept as a
 * string.
 */
package es.veldevik.agents.sport.utils.photogalery;

import com.google.gson.annotations.SerializedName;

public class PhotoClipping {

	    @SerializedName("name")
	    public String clippingId;
	    
	    @SerializedName("clippingWidth")
		public String clippingWidth;
	    
	    @SerializedName("clippingHeigh")
		public String clippingHeight;
	    
}
