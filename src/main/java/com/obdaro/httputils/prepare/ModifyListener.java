/*
 * Callback that receives the password-change response text or a failure message.
 */
package com.obdaro.httputils.prepare;

public interface ModifyListener {
	
	public void modify(String data);

}
