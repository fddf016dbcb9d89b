/*
 * Empty Content subtype that Content names for NWS and POS ids.
 */
package es.veldevik.agents.sport.beans;

public class ContentNWS extends Content {
	
}
