/*
 * Reads the screen orientation from the current configuration of a context.
 */
package es.veldevik.meltenex.singlesignon.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device helpers.
 */
public class BKMHardwareUtils {

	/** The current orientation, Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
	public static int getOrientation(Context context) {
		// With no context there is no configuration to read, so portrait is returned as the
		// default.
		if (context == null) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
		return context.getResources().getConfiguration().orientation;
	}
}
