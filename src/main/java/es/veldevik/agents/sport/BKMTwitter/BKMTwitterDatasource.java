package es.veldevik.agents.sport.BKMTwitter;

/**
 * Interface to defined Datasource methods required by BKMTwitter to operate
 */
public interface BKMTwitterDatasource {

	/**
	 * Returns the Twitter consumer Key
	 * 
	 * @return Twitter consumer Key as a string
	 */
	String getTwitterConsumerKey();

	/**
     * Returns the Twitter consumer Secret
     *
     * @return Twitter consumer Secret as a string
 	 */
	String getTwitterConsumerSecret();

	/**
	 * Returns te callback as string
	 * 
	 * @return The callback as a string
	 */
	String getTwitterCallback();
}
