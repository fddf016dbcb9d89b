/*
 * Photo-gallery content that adds the list of available image clippings and two display helpers.
 * getClippingId chooses which clipping to request, taking an exact 654x368 size at once and
 * otherwise keeping the biggest it meets. formatedAuthorAndDate builds a byline from the author
 * and the published time through the private getFormatedDate.
 */
package es.veldevik.agents.sport.beans;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import es.veldevik.agents.sport.utils.photogalery.PhotoClipping;

import java.util.ArrayList;

public class ContentPGL extends Content{

	/**
	 * Sizes arrive as text and are parsed with Integer.parseInt, so a non-numeric width or height
	 * throws NumberFormatException.
	 */
	@SerializedName("availableClippings")
	public ArrayList<PhotoClipping> availableClippings;

	// Clipping configuration
	private final int clippingDefaultWidth = 654;
	/**
	 * Target size a clipping must match exactly to be chosen at once.
	 */
	private final int clippingDefaultHeight = 368;

	// Constructor
	public ContentPGL() {

		super();
	}

	// Return correspondant clippingId
	public String getClippingId() {

		PhotoClipping returnValue = null;
		// Returned when the list is null or empty.
		String clippingId = "mobile"; // Fallback value

		if (availableClippings != null) {

			for (PhotoClipping photoClipping : availableClippings) {

				// Get clipping info
				int photoClippingWidth = Integer.parseInt(photoClipping.clippingWidth);
				int photoClippingHeight = Integer.parseInt(photoClipping.clippingHeight);

				// Image perfect with default configuration
				if (photoClippingWidth == clippingDefaultWidth && photoClippingHeight == clippingDefaultHeight) {

					clippingId = photoClipping.clippingId;
					return clippingId;

					// Keep the larger clipping
				} else {

					// The first non-matching clipping seeds the candidate; a later one replaces it
					// when taller or wider, so 400x300 after 300x400 replaces it because its width
					// is larger.
					if (returnValue == null){

						returnValue = photoClipping;
					} else if (Integer.parseInt(returnValue.clippingHeight) < photoClippingHeight || Integer.parseInt(returnValue.clippingWidth) < photoClippingWidth) {

						returnValue = photoClipping;
					}
				}
			}

			// Set largest clipping
			if (returnValue != null) {

				clippingId = returnValue.clippingId;
			}
		}

		return clippingId;
	}

	// Get formated date
	private String getFormatedDate() {

		String _formatDate = "";
		Long _timestamp = null;
		String _hour = "";
		String _min = "";
		String _day = "";
		String _month = "";
		String _year = "";

		if (mContentPublishedDate != null && mContentPublishedDate.length() != 0) {

			// publishedDate is read as seconds; appending three zeros turns it into milliseconds
			// for DateFormat, and non-digit text throws NumberFormatException.
			_timestamp = Long.valueOf(mContentPublishedDate + "000");

			_min = "" + (String) DateFormat.format("mm", _timestamp);
			// hh is the 12-hour clock, with no AM/PM marker.
			_hour = "" + (String) DateFormat.format("hh", _timestamp);
			_day = "" + (String) DateFormat.format("dd", _timestamp);
			_month = "" + (String) DateFormat.format("MM", _timestamp);
			_year = "" + (String) DateFormat.format("yyyy", _timestamp);
			// Produces dd.MM.yyyy | hh.mm h.
			_formatDate = _day + "." + _month + "." + _year + " | " + _hour + "." + _min + " h";
		} else {

			_formatDate = "";
		}

		return _formatDate;
	}

	// Ret formated string with date and author.
	public String formatedAuthorAndDate() {

		String _formatCompleteDate;

		// With no author only the date remains; with an author but no date the result ends in " |
		// ".
		if (mContentAuthor != null && mContentAuthor.length() > 0) {

			_formatCompleteDate = mContentAuthor + " | " + getFormatedDate();
		} else {
			_formatCompleteDate = getFormatedDate();
		}

		return _formatCompleteDate;
	}
}
