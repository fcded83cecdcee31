/*
 * Callback that receives the login response body or a failure message.
 */
package com.obdaro.httputils.prepare;

public interface UserLoginListener {

	public void UserLogin(String data);


}
