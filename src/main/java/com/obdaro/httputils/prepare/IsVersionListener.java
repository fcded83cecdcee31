/*
 * Callback for the version-check request's response text or failure message.
 */
package com.obdaro.httputils.prepare;

public interface IsVersionListener {

	public void IsVersion(String data);


}
