package com.solderix.bkmimage;

import android.graphics.Bitmap;

/**
 * Answer of an image load: the bitmap, where it came from, or why it failed.
 */
public class BKMImageResponseV2 {

	public enum ErrorType { URL_MALFORMED, IOEXCEPTION, OTHER }

	public boolean fromFastCache = false;
	public boolean fromSlowCache = false;
	public String url = null;
	public Bitmap bm = null;
	public ErrorType errorType = null;
}
