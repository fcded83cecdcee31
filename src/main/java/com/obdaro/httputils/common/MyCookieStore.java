/*
 * A static, app-wide slot for an Apache cookie store, null until it is assigned.
 */
package com.obdaro.httputils.common;

import org.apache.http.client.CookieStore;

public class MyCookieStore {

	public static CookieStore cookieStore = null;
}
