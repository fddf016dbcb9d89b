package se.videoplaza.kit.model;

/**
 * Stand-in for the Videoplaza SDK's creative (the SDK can't be had): the app only receives it
 * with a click on an ad.
 */
public class Creative {
}
