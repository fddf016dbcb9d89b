/*
 * Callbacks BKMTwitter sends: login success with the saved session, cancel and failure, then one
 * success and one failure method per tweet action. The action results are called from a background
 * worker thread.
 */
package es.veldevik.agents.sport.BKMTwitter;

/**
 * Interface to defined methods to be implemented to receive BKMTwitter Callbacks
 */
public interface BKMTwitterDelegate {

	void bkmTwitterDidLoginWithSessionInfo(BKMTwitter BKMTwitter, BKMTwitterSession session);
	void bkmTwitterDidLoginCanceled(BKMTwitter BKMTwitter);
	void bkmTwitterDidLoginFailed(BKMTwitter BKMTwitter);
	
	void bkmTwitterDidPost(BKMTwitter BKMTwitter);
	void bkmTwitterDidPostFailed(BKMTwitter BKMTwitter);
	
	void bkmTwitterDidRetweet(BKMTwitter BKMTwitter);
	void bkmTwitterDidRetweetFailed(BKMTwitter BKMTwitter);

    void bkmTwitterDidUnmarkAsFavorite(BKMTwitter BKMTwitter);
    void bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter BKMTwitter);

	void bkmTwitterDidMarkAsFavorite(BKMTwitter BKMTwitter);
	void bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter BKMTwitter);
	
	void bkmTwitterDidReply(BKMTwitter BKMTwitter);
	void bkmTwitterDidReplyFailed(BKMTwitter BKMTwitter);
}
