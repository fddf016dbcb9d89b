package se.videoplaza.kit.model;

/**
 * Stand-in for the Videoplaza SDK's ad model (the SDK can't be had): one roll of an insertion
 * point ("p" pre-roll, "po" post-roll). The app only passes it along.
 */
public class Ad {
}
