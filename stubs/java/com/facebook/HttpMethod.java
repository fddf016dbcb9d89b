package com.facebook;

/**
 * Stand-in for the Facebook SDK 3.x HttpMethod: the verbs a Graph request is sent with.
 */
public enum HttpMethod {
	GET,
	POST,
	DELETE
}
