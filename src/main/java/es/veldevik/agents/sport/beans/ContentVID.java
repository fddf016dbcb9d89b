/*
 * Empty Content subtype that Content names for VID and AUD ids.
 */
package es.veldevik.agents.sport.beans;

public class ContentVID extends Content {

}
