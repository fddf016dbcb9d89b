/*
 * Holds two URLs read from a tokenizer response: tokenizedUrl and liveUrl.
 */
package es.veldevik.agents.sport.beans;

import com.google.gson.annotations.SerializedName;

/**
 * Token video - response (Bean class)
 */
public class VideoToken {

	// Constructor
	public VideoToken() {

	}

	@SerializedName("tokenizedUrl")
	public String mTokenizedUrl;
	@SerializedName("liveUrl")
	public String mTokenizedLiveUrl;
}
