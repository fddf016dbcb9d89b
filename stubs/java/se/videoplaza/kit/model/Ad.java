package se.videoplaza.kit.model;

/**
 * Stand-in for the Videoplaza SDK's ad model (the SDK can't be had): one roll of an insertion
 * point ("p" pre-roll, "po" post-roll). The app only passes it along.
 */
public class Ad {

	private final String mInsertionPoint;

	/**
	 * An ad for the given insertion point.
	 */
	public Ad(String insertionPoint) {
		mInsertionPoint = insertionPoint;
	}

	/**
	 * The insertion point this ad was served for.
	 */
	public String getInsertionPoint() {
		return mInsertionPoint;
	}
}
