package es.veldevik.meltenex.singlesignon.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Applies font assets to text views, keeping each loaded Typeface.
 */
public class BKMTypefaceUtils {

	private static final HashMap<String, Typeface> stTypefaces = new HashMap<String, Typeface>();

	/**
	 * Sets the font asset fontName on textView. A missing view or font leaves the view as it is.
	 */
	public static void assignFontFaceToTextView(Context context, TextView textView, String fontName) {
		if (context == null || textView == null || fontName == null) {
			return;
		}
		Typeface typeface;
		synchronized (stTypefaces) {
			typeface = stTypefaces.get(fontName);
			if (typeface == null) {
				try {
					typeface = Typeface.createFromAsset(context.getAssets(), fontName);
					stTypefaces.put(fontName, typeface);
				} catch (Exception e) {
					BKMLog.logE("BKMTypefaceUtils - font not found: " + fontName);
					return;
				}
			}
		}
		textView.setTypeface(typeface);
	}
}
