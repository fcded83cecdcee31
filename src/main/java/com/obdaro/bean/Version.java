/*
 * Carries a status plus Data holding andriodURL and androidVersion strings.
 */
package com.obdaro.bean;

/*
 * 版本信息json实体
 */
public class Version {

	public Version() {
	}

	public String status;
	public Data data;

	public class Data {

		public String andriodURL;
		public String androidVersion;
	}
}
