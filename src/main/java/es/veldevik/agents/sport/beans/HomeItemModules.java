/*
 * One home module entry read from JSON, either a content teaser or a promo. getPromoType turns the
 * promoType text into the nested enum and isPromo tests contentType.
 */
package es.veldevik.agents.sport.beans;

import com.google.gson.annotations.SerializedName;

public class HomeItemModules {

	@SerializedName("contentId")
	public String mContentId = null;
	@SerializedName("title")
	public String mTitle = null;
	@SerializedName("imageUrl")
	public String mImageUrl = null;
	@SerializedName("summary")
	public String mSummary = null;
	@SerializedName("publishDate")
	public String mPublishDate = null;
	@SerializedName("sectionName")
	public String mSectionName = null;
	@SerializedName("layout")
	public String mLayout = null;
	/**
	 * This default stays when the JSON has no contentType key, so isPromo then returns false.
	 */
	@SerializedName("contentType")
	public String mContentType = "Content";
	@SerializedName("promoType")
	public String mPromoType = null;
	@SerializedName("promoImage")
	public String mPromoImageUrl = null;
	@SerializedName("promoUrl")
	public String mPromoImageLink = null;
	@SerializedName("promoHtml")
	public String mPromoHtml = null;

	public enum MDSPromoType {

		MDSPromoTypeNone, MDSPromoTypeIma, MDSPromoTypeHtml
	}

	/**
	 * Only "ima" or "html", in any case, select a promo type. Anything else, or none, gives None.
	 */
	public MDSPromoType getPromoType() {

		MDSPromoType type = MDSPromoType.MDSPromoTypeNone;
		// The literal comes first so a null mPromoType gives None.
		if ("ima".equalsIgnoreCase(mPromoType))
			type = MDSPromoType.MDSPromoTypeIma;
		else if ("html".equalsIgnoreCase(mPromoType))
			type = MDSPromoType.MDSPromoTypeHtml;
		return type;
	}

	public boolean isPromo() {

		// True only for "promo" in any letter case.
		if (mContentType.toLowerCase().equalsIgnoreCase("promo"))
			return true;
		else
			return false;
	}
}
