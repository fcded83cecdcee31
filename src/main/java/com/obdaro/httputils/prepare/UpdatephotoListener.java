/*
 * Callback for both photo upload requests, receiving the response or failure text.
 */
package com.obdaro.httputils.prepare;

public interface UpdatephotoListener {
	
	public void updatephoto(String data);

}
