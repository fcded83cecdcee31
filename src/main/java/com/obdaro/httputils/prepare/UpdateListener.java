/*
 * Callback used for both update checks and permission checks, receiving the response text.
 */
package com.obdaro.httputils.prepare;

public interface UpdateListener {
	
	public void update(String data);

}
