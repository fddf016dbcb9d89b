package es.veldevik.agents.sport.beans;

import android.net.Uri;

import com.meltenex.bcubecore.beans.BKMBeanResponseObject;
import com.google.gson.annotations.SerializedName;
import com.solravia.bootstrap.Constants;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base bean for a content item. The static helpers map a content id to its type, bean class and
 * detail layout.
 */
public class Content extends BKMBeanResponseObject {

	/** Content Types */
	public static String CONTENT_TYPE_NWS = "NWS";
	public static String CONTENT_TYPE_POS = "POS";
	public static String CONTENT_TYPE_VID = "VID";
	public static String CONTENT_TYPE_AUD = "AUD";
	public static String CONTENT_TYPE_PGL = "PGL";
	public static String CONTENT_TYPE_PBL = "PBL";
	public static String CONTENT_TYPE_PBP = "PBP";
	public static String CONTENT_TYPE_PBV = "PBV";
	public static String CONTENT_TYPE_PGV = "PGV";
	public static String CONTENT_TYPE_VGL = "VGL";
	public static String CONTENT_TYPE_DIR = "DIR"; // LIVE MATCHES

	/**
	 * The id is three capitals, three capitals for the type, then four, two and two digits, an
	 * underscore and four digits. For example, "ABCNWS12345678_0001" gives type "NWS".
	 */
	private static String REGEXP_CONTENTID = "^([A-Z]{3})([A-Z]{3})([0-9]{4})([0-9]{2})([0-9]{2})_([0-9]{4})";

	@SerializedName("contentId")
	public String mContentId = null;
	@SerializedName("title")
	public String mContentTitle = null;
	@SerializedName("contentType")
	public String mContentType = null;
	@SerializedName("stripSummary")
	public String mContentSummary = null;
	@SerializedName("signatureAuthorName")
	public String mContentAuthor = null;
	@SerializedName("publishedDate")
	public String mContentPublishedDate = null;
	@SerializedName("shortUrl")
	public String mContentUrl = null;
	@SerializedName("mobileImage")
	public MobileImage mMobileImage = null;
	@SerializedName("stripBody")
	public String mContentBody = null;
	@SerializedName("htmlTemplate")
	public String mContentHtmlTemplate = null;
	@SerializedName("tokenizerUrl")
	public String mTokenizerUrl = null;
	@SerializedName("mobileRelatedItems")
	public ArrayList<MobileImage> mMobileRelatedItems = null;
	@SerializedName("audioUrl")
	public String mContentAudioUrl = null;

	/****
	 * Check if the value is a valid content id.
	 * 
	 * @param id
	 *            The value of the content id
	 * 
	 * @return Boolean YES if correct. NO if not.
	 * 
	 */
	public static Boolean isContentId(String id) {

		// Any id the pattern accepts counts, even one whose type is not in the list above.
		if (getContentType(id) != null)
			return Boolean.valueOf(true);

		return Boolean.valueOf(false);
	}

	/****
	 * Gets the content type of the element.
	 * 
	 * @param contentId
	 *            The value of the content id
	 * 
	 * @return String The content type
	 * 
	 */
	public static String getContentType(String contentId) {

		String type = null;

		// A null id makes matcher() throw, which is caught below, so callers get null rather than
		// an exception.
		try {

			Pattern pattern = null;
			Matcher matcher = null;

			// The ^ anchor ties the match to the start, but find() still accepts text after the
			// last four digits.
			pattern = Pattern.compile(REGEXP_CONTENTID);
			matcher = pattern.matcher(contentId);

			if (matcher != null && matcher.find()) {

				// Group 2 is the second three-letter block, the type.
				type = matcher.group(2);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return type;
	}

	/****
	 * Gets the type of BKM URL
	 * 
	 * @param BKMUrl
	 *            The value of the BKM URL
	 * 
	 * @return String The type
	 * 
	 */
	public static String getTypeBKM(String BKMUrl) {

		Uri uri = Uri.parse(BKMUrl);

		// Only a "lid" parameter equal, ignoring case, to the live-matches panel id marks a live
		// match. Any other URL gives null.
		if (uri.getQueryParameter("lid") != null && uri.getQueryParameter("lid").equalsIgnoreCase(Constants.LAYOUT_PANEL_ID_LIVE_MATCHES))
			return CONTENT_TYPE_DIR;
		else
			return null;
	}

	/****
	 * Gets the class name by item id.
	 * 
	 * @param contentId
	 *            The value of the content id
	 * 
	 * @return String The class name
	 * 
	 */
	public static String getClassNameByContentId(String contentId) {

		String contentType = getContentType(contentId);
		String className = null;

		if (contentType == null)
			return null;

		// Keep these groups in step with getLayoutByContentId. Well-formed ids of other types,
		// such as DIR, fall back to the base Content class.
		if (contentType.equals(Content.CONTENT_TYPE_NWS) || contentType.equals(Content.CONTENT_TYPE_POS))
			className = ContentNWS.class.getCanonicalName();
		else if (contentType.equals(Content.CONTENT_TYPE_PGL) || contentType.equals(Content.CONTENT_TYPE_PBL)
				|| contentType.equals(Content.CONTENT_TYPE_PBP) || contentType.equals(Content.CONTENT_TYPE_PGV)
				|| contentType.equals(Content.CONTENT_TYPE_PBV) || contentType.equals(Content.CONTENT_TYPE_VGL))
			className = ContentPGL.class.getCanonicalName();
		else if (contentType.equals(Content.CONTENT_TYPE_VID) || contentType.equals(Content.CONTENT_TYPE_AUD))
			className = ContentVID.class.getCanonicalName();
		else
			className = Content.class.getCanonicalName();

		return className;
	}

	/****
	 * Gets the layout id by item id.
	 * 
	 * @param contentId
	 *            The value of the content id
	 * 
	 * @return String The layout id
	 * 
	 */
	public static String getLayoutByContentId(String contentId) {

		String contentType = getContentType(contentId);
		String layoutId = null;

		if (contentType == null)
			return null;

		// Unlisted types fall back to the news detail layout, while getClassNameByContentId gives
		// them plain Content.
		if (contentType.equals(Content.CONTENT_TYPE_NWS) || contentType.equals(Content.CONTENT_TYPE_POS))
			layoutId = Constants.LAYOUT_PANEL_ID_CONTENTNWS_DETAIL;
		else if (contentType.equals(Content.CONTENT_TYPE_PGL) || contentType.equals(Content.CONTENT_TYPE_PBL)
				|| contentType.equals(Content.CONTENT_TYPE_PBP) || contentType.equals(Content.CONTENT_TYPE_PGV)
				|| contentType.equals(Content.CONTENT_TYPE_PBV) || contentType.equals(Content.CONTENT_TYPE_VGL))
			layoutId = Constants.LAYOUT_PANEL_ID_CONTENTPGL_DETAIL;
		else if (contentType.equals(Content.CONTENT_TYPE_VID) || contentType.equals(Content.CONTENT_TYPE_AUD))
			layoutId = Constants.LAYOUT_PANEL_ID_CONTENTVID_DETAIL;
		else
			layoutId = Constants.LAYOUT_PANEL_ID_CONTENTNWS_DETAIL;

		return layoutId;
	}

	/**
	 * Specific class for mobile image of the contents.
	 */
	public class MobileImage {

		@SerializedName("contentId")
		public String mContentId = null;
		@SerializedName("contentType")
		public String mContentType = null;
		@SerializedName("url")
		public String mContentUrl = null;
		@SerializedName("width")
		public String mContentWidth = null;
		@SerializedName("height")
		public String mContentHeight = null;
	}

	/**
	 * Compare two contents to get if they are equal.
	 */
	@Override
	public boolean equals(Object o) {

		if (o == null || o instanceof Content == false)
			return false;

		Content c = (Content) o;

		// Two contents are equal when their ids match ignoring case. A content without id equals
		// no other.
		return mContentId != null && mContentId.equalsIgnoreCase(c.mContentId);
	}
}
