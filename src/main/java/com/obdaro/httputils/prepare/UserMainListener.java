/*
 * Callback that receives the main request's status or error code along with its text.
 */
package com.obdaro.httputils.prepare;

public interface UserMainListener {

	public void UserMain(int code,String data);


}
