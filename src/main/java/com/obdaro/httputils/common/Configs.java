/*
 * Integer request codes, 0 to 7, that tag each HTTP call so that its response can be routed to the
 * matching listener.
 */
package com.obdaro.httputils.common;

public class Configs {

	public final static int LOGIN = 0;
	public final static int main = 1;
	public final static int version = 2;
	public final static int updatephoto = 3;
	public final static int downphoto = 4;
	public final static int modify = 5;
	public final static int updated = 6;
	public final static int CHECK_PERMISS = 7;
}
