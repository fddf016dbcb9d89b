/*
 * Exposes the running device's Android API level as ready-made boolean flags and int codes, so
 * callers can branch on platform features without comparing SDK_INT themselves. Each flag compares
 * Build.VERSION.SDK_INT with one Build.VERSION_CODES value once, when the class is first loaded,
 * and then keeps that result. getAndroidSDKVersion reads the same level directly. The at-least and
 * at-most flag families overlap at equality, so for the device's exact level both of its flags are
 * true.
 */
package es.veldevik.agents.sport.utils;

import android.os.Build;

/**
 * Android utils to book access to some android information
 * 
 * This class apport to application information using predefined constants between
 * Android API levels
 * 
 * 
 */


public class BKMAndroidUtils {
	

	
	
	
	/**
	 * Each at-least flag is true when the device level is the named release or any later one, so a
	 * feature added in that release is available.
	 */
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_GINGERBREADMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_HONEYCOMBMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_HONEYCOMBMR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_ICECREAM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_ICECREAMMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	/**
	 * Worked example: on a device reporting SDK_INT 16 (JELLY_BEAN), this flag is true, the
	 * ICECREAM at-least flag (14) is also true, and the JELLYBEANMR1 at-least flag (17) is false.
	 */
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_JELLYBEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_JELLYBEANMR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_JELLYBEANMR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean BKM_IS_MORE_OR_EQUAL_THAN_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	
	
	/**
	 * Each at-most flag is true when the device level is the named release or any earlier one; the
	 * comparison uses <=, so it includes the named release itself.
	 */
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_FROYO = Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_GINGERBREAD = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_GINGERBREADMR1 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_HONEYCOMB = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_HONEYCOMBMR1 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_HONEYCOMBMR2 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_ICECREAM = Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_ICECREAMMR1 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	/**
	 * On that same SDK_INT 16 device, this flag and the JELLYBEAN at-least flag are both true, so
	 * testing one exact level needs the pair.
	 */
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_JELLYBEAN = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_JELLYBEANMR1 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_JELLYBEANMR2 = Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final boolean BKM_IS_LESS_OR_EQUAL_THAN_KITKAT = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;
	
	/**
	 * These ints copy the Build.VERSION_CODES values, so callers can compare them with
	 * getAndroidSDKVersion and write their own conditions.
	 */
	public static final int BKM_FROYO = Build.VERSION_CODES.FROYO;
	public static final int BKM_GINGERBREAD = Build.VERSION_CODES.GINGERBREAD;
	public static final int BKM_GINGERBREADMR1 = Build.VERSION_CODES.GINGERBREAD_MR1;
	public static final int BKM_HONEYCOMB = Build.VERSION_CODES.HONEYCOMB;
	public static final int BKM_HONEYCOMBMR1 = Build.VERSION_CODES.HONEYCOMB_MR1;
	public static final int BKM_HONEYCOMBMR2 = Build.VERSION_CODES.HONEYCOMB_MR2;
	public static final int BKM_ICECREAM = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static final int BKM_ICECREAMMR1 = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
	public static final int BKM_JELLYBEAN = Build.VERSION_CODES.JELLY_BEAN;
	public static final int BKM_JELLYBEANMR1 = Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final int BKM_JELLYBEANMR2 = Build.VERSION_CODES.JELLY_BEAN_MR2;
	public static final int BKM_KITKAT = Build.VERSION_CODES.KITKAT;
	
	
	
	

	/**
	 * Retrieve the Android SDK version
	 * 
	 * Use to retrieve the currem Android SDK version
	 * 
	 * @return the Android SDK version
	 */
	public static int getAndroidSDKVersion() {
		
		// Reads SDK_INT again on each call instead of keeping a cached copy; the device level
		// stays the same for the process, so it matches the flags above.
		return Build.VERSION.SDK_INT;
	}
		
}
