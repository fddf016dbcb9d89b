/*
 * Holds one promo item read from JSON and classifies it: getPromoType maps the promoType text to
 * the nested enum, and isPromo checks contentType.
 */
package es.veldevik.agents.sport.beans;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

public class MDSPromo {

	@SerializedName("promoType")
	public String mPromoType;
	@SerializedName("promoUrl")
	public String mPromoImageLink;
	@SerializedName("promoImageTablet")
	public String mPromoImageUrlTablet;
	@SerializedName("promoImageMovil")
	public String mPromoImageUrlMobile;
	@SerializedName("promoHtml")
	public String mPromoHtml;
	@SerializedName("contentType")
	public String mPromoContentType;

	public enum MDSPromoType {

		MDSPromoTypeNone, MDSPromoTypeIma, MDSPromoTypeHtml
	}

	@SuppressLint("DefaultLocale")
	public MDSPromoType getPromoType() {

		MDSPromoType type = MDSPromoType.MDSPromoTypeNone;

		// A null type stays None.
		if (mPromoType != null) {
			// toLowerCase uses the default locale, which the lint suppression above covers; the
			// comparisons below ignore case anyway.
			String promo = mPromoType.toLowerCase();
			if (promo.equalsIgnoreCase("ima")) {
				type = MDSPromoType.MDSPromoTypeIma;

			} else if (promo.equalsIgnoreCase("html")) {
				type = MDSPromoType.MDSPromoTypeHtml;
			}
		}

		return type;
	}

	@SuppressLint("DefaultLocale")
	public boolean isPromo() {

		// A promo without contentType is never a promo.
		if (mPromoContentType == null) {
			return false;
		}

		// Lowercases with the default locale, then needs exactly "promo".
		return mPromoContentType.toLowerCase().equals("promo") ? true : false;
	}
}
