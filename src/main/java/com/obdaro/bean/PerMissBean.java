/*
 * JSON reply holding a list of entries, each with one string value read through getValue.
 */
package com.obdaro.bean;

import java.util.List;

/** The roles allowed on mobile. */
public class PerMissBean {

	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {

		private String value;

		public String getValue() {
			return value;
		}
	}
}
