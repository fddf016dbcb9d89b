/*
 * Gives every delegate method an empty body and every datasource method a null result, so one
 * object can be passed to BKMTwitter's single-argument constructor and a subclass overrides only
 * what it needs.
 */
package es.veldevik.agents.sport.BKMTwitter;

/**
 * Class implemented as a shortcut for use in some senarios
 * Implements both BKMTwitterdatasource and BKMTwitterDelegate Protocols
 */
public class BKMTwitterCallback implements BKMTwitterDelegate,BKMTwitterDatasource {

	@Override
	public void bkmTwitterDidLoginWithSessionInfo(BKMTwitter BKMTwitter,
			BKMTwitterSession session) {

	}

	@Override
	public void bkmTwitterDidLoginCanceled(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidLoginFailed(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidPost(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidPostFailed(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidRetweet(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidRetweetFailed(BKMTwitter BKMTwitter) {

	}

    @Override
    public void bkmTwitterDidUnmarkAsFavorite(BKMTwitter BKMTwitter) {

    }

    @Override
    public void bkmTwitterDidUnmarkAsFavoriteFailed(BKMTwitter BKMTwitter) {

    }

    @Override
	public void bkmTwitterDidMarkAsFavorite(BKMTwitter BKMTwitter) {

	}

	@Override
	public void bkmTwitterDidMarkAsFavoriteFailed(BKMTwitter BKMTwitter) {

	}
	
	@Override
	public void bkmTwitterDidReply(BKMTwitter BKMTwitter) {
		
	}

	@Override
	public void bkmTwitterDidReplyFailed(BKMTwitter BKMTwitter) {
		
	}

	/**
	 * With all three values null, BKMTwitter's configuration check reports missing data, so a
	 * subclass has to override these three to log in.
	 */
	@Override
	public String getTwitterConsumerKey() {
		return null;
	}


	@Override
	public String getTwitterConsumerSecret() {
        return null;
	}


	@Override
	public String getTwitterCallback() {
		return null;
	}
}
