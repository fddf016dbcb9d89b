/*
 * Reports a pre-roll's start, end or failure, passing the ad system concerned.
 */
package es.veldevik.agents.sport.adsystem;

public interface BKMAdManagerPreRollDelegate {
	void bkmAdManagerPreRollStart(BKMAdInterface baseImplementation);
	void bkmAdManagerPreRollEnd(BKMAdInterface baseImplementation);
	void bkmAdManagerPreRollFailed(BKMAdInterface baseImplementation);
}
