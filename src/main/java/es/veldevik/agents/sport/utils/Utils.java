package es.veldevik.agents.sport.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.solderix.bkmlog.BKMLog;

import java.util.HashMap;

/**
 * Small helpers the screens share: the app's fonts and dp to pixel conversion.
 */
public class Utils {

	/**
	 * Fonts already loaded, by asset path.
	 */
	private static HashMap<String, Typeface> stTypefaces = new HashMap<String, Typeface>();

	/**
	 * The font at the asset path fontKey (one of the Constants.FONT_* paths), loaded once and then
	 * kept. A font that can't be loaded gives the default typeface.
	 */
	public static synchronized Typeface getTypefaceWithFont(String fontKey) {
		Typeface typeface = stTypefaces.get(fontKey);
		if (typeface == null) {
			try {
				Context context = BKMApplicationManager.getInstance().getContext();
				typeface = Typeface.createFromAsset(context.getAssets(), fontKey);
			} catch (Exception e) {
				BKMLog.logE("Font not loaded: " + fontKey);
				typeface = Typeface.DEFAULT;
			}
			stTypefaces.put(fontKey, typeface);
		}
		return typeface;
	}

	/**
	 * Converts a length in dp to pixels for the context's screen density.
	 */
	public static float convetDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
}
