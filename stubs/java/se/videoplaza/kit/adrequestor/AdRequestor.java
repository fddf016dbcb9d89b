package se.videoplaza.kit.adrequestor;

import java.util.List;

import se.videoplaza.kit.model.Ad;

/**
 * Stand-in for the Videoplaza SDK's ad requestor (the SDK can't be had): only the listener type
 * the app implements.
 */
public class AdRequestor {

	/**
	 * Told once the ads of a request are known.
	 */
	public interface AdRequestListener {
		public void onComplete(List<Ad> ads);
	}
}
