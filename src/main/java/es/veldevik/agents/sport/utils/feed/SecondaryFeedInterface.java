/*
 * Receives a row click from a feed with its content id and position.
 */
package es.veldevik.agents.sport.utils.feed;

/**
 * Feed secundario
 */
public interface SecondaryFeedInterface {
	public void onClickItemFeed(SecondaryFeed feed, String contentId, int position);
}
