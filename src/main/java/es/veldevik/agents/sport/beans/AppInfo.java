/*
 * Holds app configuration deserialized with Gson, each @SerializedName naming the JSON key a field
 * is read from, on top of what BKMAppInfo holds. Besides plain strings it carries the navigation
 * tree in mAppMenuItem, promo entries and an ad blacklist in mYoc. getFirstMenuItem picks the
 * first active menu entry and getFirstMenuFather finds its top-level parent. getPromoForMenuItems
 * and getPromoForNavItem match promos to menu ids. getAdBlackList splits mYoc, and isBannerBlocked
 * and isRollsBlocked test the result.
 */
package es.veldevik.agents.sport.beans;

import com.meltenex.bcubecore.beans.BKMAppInfo;
import com.google.gson.annotations.SerializedName;
import com.solravia.bootstrap.Constants;

import es.veldevik.agents.sport.adsystem.BKMAdManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppInfo extends BKMAppInfo {
	@SerializedName("sectionId")
	public String mSectionId = null;
	
	@SerializedName("mdsMicrositeWebserviceAdditionalDatas")
	public String mWebserviceAdditionalDatas = null;
	
	@SerializedName("liveMultiChannelUrl")
	public String mLiveMultiChannelUrl = null;
	
	@SerializedName("facebook")
	public String mFacebook = null;
	
	@SerializedName("twitter")
	public String mTwitter = null;
	
	@SerializedName("facebookSearchPageId")
	public String mFacebookPageId = null;
	
	@SerializedName("facebookRefreshTime")
	public String mFacebookRefreshTime = null;
	
	@SerializedName("twitterSearchHashtags")
	public String mTwitterSearchHashtags = null;
	    	
	@SerializedName("twitterSendTweetHashtags")
	public String mTwitterSendTweetHashtags = null;
	
	@SerializedName("moreAppsUrl")
	public String mMoreAppsUrl = null;
	
	@SerializedName("moreAppsUrlAndroid")
	public String mMoreAppsUrlAndroid = null;
	
	@SerializedName("moreAppsUrlAmazon")
	public String mMoreAppsUrlAmazon = null;
	
	@SerializedName("colorProfile")
	public HashMap<String, String> mAppColorProfile;
	
	@SerializedName("ignoreSSO")
	private String mIgnoreSSO = "";
	
	/**
	 * True only when the value is exactly "1"; the empty default gives false.
	 */
	public boolean ignoreSSO() {
		return mIgnoreSSO.equalsIgnoreCase("1");
	}
	
	@SerializedName("yoc")
	public String mYoc = null;
	
	@SerializedName("promos") 
	public ArrayList<MDSPromoScrollItem> mPromosContentDetails;
	
	@SerializedName("mobileNavigationDatas")
	public MenuItem mAppMenuItem = null;
	
	@SerializedName("defaultWidgetScheme")
	public String mDefaultWidgetScheme = "http://www.broadcaster.example";
	
	/**
	 * Returns the top-level child of mAppMenuItem that either equals the first menu item or
	 * directly contains it. For children [A active with subs [B inactive, C active]] it returns A;
	 * it returns null when there is no first item. Only two levels are searched, the same depth
	 * getFirstMenuItem explores.
	 */
	public MenuItem getFirstMenuFather() {
		MenuItem nav = getFirstMenuItem();
		
		if (nav != null) {
			// A non-null nav means getFirstMenuItem already found mAppMenuItem and its child list
			// non-null, so those checks are not repeated here.
			for (MenuItem menuItem : mAppMenuItem.mMenuChilds) {
				if (menuItem.equals(nav)) {
					return menuItem;
				} else if (menuItem.mMenuChilds != null && menuItem.mMenuChilds.size() != 0) {
					for (MenuItem subMenuItem : menuItem.mMenuChilds) {
						if (subMenuItem.equals(nav)) {
							return menuItem;
						}
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Walks the root's children in order. An active child with a non-empty child list yields its
	 * first active sub-item; if none is active, the loop moves to the next child rather than
	 * returning that parent. An active child with no sub-items is returned itself. Example: [X
	 * inactive, Y active with subs [P inactive, Q active]] returns Q.
	 */
	public MenuItem getFirstMenuItem() {
		if (mAppMenuItem != null && mAppMenuItem.mMenuChilds != null) {
			for (MenuItem menuItem : mAppMenuItem.mMenuChilds) {
				if (menuItem.isActive() && menuItem.mMenuChilds != null && menuItem.mMenuChilds.size() > 0) {
					for (MenuItem subMenuItem : menuItem.mMenuChilds) {
						if (subMenuItem.isActive()) {
							return subMenuItem;
						}
					}
				} else if (menuItem.isActive()) {
					return menuItem;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Tries each item's mMenuItemId in list order and returns the first promo found; a null list
	 * or no match gives null.
	 */
	public MDSPromoScrollItem getPromoForMenuItems(List<MenuItem> items) {
		if (items != null) {
			for (MenuItem item : items) {
				MDSPromoScrollItem promo = getPromoForNavItem(item.mMenuItemId);
				
				if (promo != null) {
					return promo;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Linear search comparing mPromoMenuItemRelated with navItemId, ignoring case, and returning
	 * the first match. A null id or a null promo list returns null without searching.
	 */
	public MDSPromoScrollItem getPromoForNavItem(String navItemId) {
		if (mPromosContentDetails != null && navItemId != null) {
			for (MDSPromoScrollItem promo : mPromosContentDetails) {
				if (promo.mPromoMenuItemRelated.equalsIgnoreCase(navItemId)) {
					return promo;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Splits mYoc on commas with no trimming, so entries must match exactly. "all,banner" gives
	 * [all, banner], but "all, banner" gives " banner", which does not equal "banner". Returns a
	 * new list each call, empty when mYoc is null.
	 */
	public List<String> getAdBlackList() {
		List<String> blackList = new ArrayList<String>();
		
		if (mYoc != null) {
			String[] items = mYoc.split(",");
			
			for (String item : items) {
				blackList.add(item);
			}
		}
		
		return blackList;
	}
	
	public boolean isBannerBlocked() {
		List<String> blackList = getAdBlackList();
		
		// With the global flag false the result is false whatever the blacklist holds; with it
		// true, "all", "banner" or "android_banner" blocks banners.
		return Constants.SPT_AD_ENABLED == true && (blackList.contains(BKMAdManager.BKM_AD_BLOCK_ALL) || 
				blackList.contains("banner") || blackList.contains("android_banner"));
	}
	
	public boolean isRollsBlocked() {
		List<String> blackList = getAdBlackList();
		
		// Same rule as isBannerBlocked, but the blocking entries are "all", "roll" and
		// "android_roll".
		return Constants.SPT_AD_ENABLED == true && (blackList.contains(BKMAdManager.BKM_AD_BLOCK_ALL) || 
				blackList.contains("roll") || blackList.contains("android_roll"));
	}
	
	/**
	 * Mandatory-version settings per device type and store, as version, message and URL strings;
	 * this class reads them raw and does not interpret them.
	 */
	@SerializedName("mandatoryversion_mobile_play")
	public String mMandatoryVersionMobilePlay = null;
	
	@SerializedName("mandatoryversion_mobile_amazon")
	public String mMandatoryVersionMobileAmazon = null;
	
	@SerializedName("mandatoryversion_tablet_play")
	public String mMandatoryVersionTabletPlay = null;
	
	@SerializedName("mandatoryversion_tablet_amazon")
	public String mMandatoryVersionTabletAmazon = null;
	
	@SerializedName("mandatorymsg_mobile_play")
	public String mMandatoryMsgMobilePlay = null;
	
	@SerializedName("mandatorymsg_mobile_amazon")
	public String mMandatoryMsgMobileAmazon = null;
	
	@SerializedName("mandatorymsg_tablet_play")
	public String mMandatoryMsgTabletPlay = null;
	
	@SerializedName("mandatorymsg_tablet_amazon")
	public String mMandatoryMsgTabletAmazon = null;
	
	@SerializedName("mandatoryurl_mobile_play")
	public String mMandatoryUrlMobilePlay = null;
	
	@SerializedName("mandatoryurl_mobile_amazon")
	public String mMandatoryUrlMobileAmazon = null;
	
	@SerializedName("mandatoryurl_tablet_play")
	public String mMandatoryUrlTabletPlay = null;
	
	@SerializedName("mandatoryurl_tablet_amazon")
	public String mMandatoryUrlTabletAmazon = null;
}
