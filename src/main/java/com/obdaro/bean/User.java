/*
 * Setters-only request carrying the mobile number, the password and the device id, all read by the
 * JSON serializer.
 */
package com.obdaro.bean;

/** The login request, sent as JSON. */
public class User {

	private String mobile;
	private String password;
	private String imei;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
