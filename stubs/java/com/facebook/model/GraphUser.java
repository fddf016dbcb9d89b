package com.facebook.model;

/**
 * Stand-in for the Facebook SDK 3.x GraphUser: the user object of "me".
 */
public interface GraphUser extends GraphObject {

	String getId();

	String getName();

	String getUsername();

	String getLink();
}
