/*
 * Holds a login response: a status string plus the user's mobile, number, name, nickname and
 * roles.
 */
package com.obdaro.bean;

public class LoginBean {

	public LoginBean() {
	}

	public String status;
	public LoginData data;

	public class LoginData {
		public String mobile;
		public String no;
		public String name;
		public String[] roles;
		public String nickname;
	}

}
