/*
 * Carries the mobile number, the new password and its confirmation. It has setters only, so its
 * fields are read by the JSON serializer.
 */
package com.obdaro.bean;

/** The password change request, sent as JSON. */
public class ChangePasswdDTO {

	private String mobile;
	private String password;
	private String confirmPassword;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}
