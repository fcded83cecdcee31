/*
 * Holds three lists of rows under the keys S5C1DG1, S5C1DG2 and S5C1DG3, and each row carries four
 * string values: pdi, wholesale, order and sales. The outer class only stores and returns the
 * lists; nothing is computed or checked. The three row types are separate classes with identical
 * fields, so a row from one list cannot be added to another without copying its values into a new
 * object.
 */
package com.obdaro.bean;

import java.util.List;

public class ToastBX5Bean {

	/**
	 * Null until its setter runs; the getters hand back the stored list itself, so edits made by a
	 * caller change this bean's contents.
	 */
	private List<S5C1DG2Bean> S5C1DG2;
	private List<S5C1DG1Bean> S5C1DG1;

	private List<S5C1DG3Bean> S5C1DG3;

	public List<S5C1DG2Bean> getS5C1DG2() {
		return S5C1DG2;
	}

	public void setS5C1DG2(List<S5C1DG2Bean> S5C1DG2) {
		this.S5C1DG2 = S5C1DG2;
	}

	public List<S5C1DG1Bean> getS5C1DG1() {
		return S5C1DG1;
	}

	public void setS5C1DG1(List<S5C1DG1Bean> S5C1DG1) {
		this.S5C1DG1 = S5C1DG1;
	}

	public List<S5C1DG3Bean> getS5C1DG3() {
		return S5C1DG3;
	}

	public void setS5C1DG3(List<S5C1DG3Bean> S5C1DG3) {
		this.S5C1DG3 = S5C1DG3;
	}

	/**
	 * Values are kept as strings, so any numeric use needs parsing by the caller, which must also
	 * handle null for fields never set.
	 */
	public static class S5C1DG3Bean {

		private String pdi;
		private String wholesale;
		private String order;
		private String sales;

		public String getPdi() {
			return pdi;
		}

		public void setPdi(String pdi) {
			this.pdi = pdi;
		}

		public String getWholesale() {
			return wholesale;
		}

		public void setWholesale(String wholesale) {
			this.wholesale = wholesale;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getSales() {
			return sales;
		}

		public void setSales(String sales) {
			this.sales = sales;
		}
	}

	/**
	 * Same shape as S5C1DG3Bean but a separate type, so a list of one cannot hold the other.
	 */
	public static class S5C1DG1Bean {

		private String pdi;
		private String wholesale;
		private String order;
		private String sales;

		public String getPdi() {
			return pdi;
		}

		public void setPdi(String pdi) {
			this.pdi = pdi;
		}

		public String getWholesale() {
			return wholesale;
		}

		public void setWholesale(String wholesale) {
			this.wholesale = wholesale;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getSales() {
			return sales;
		}

		public void setSales(String sales) {
			this.sales = sales;
		}
	}

	public static class S5C1DG2Bean {

		private String pdi;
		private String wholesale;
		private String order;
		private String sales;

		public String getPdi() {
			return pdi;
		}

		public void setPdi(String pdi) {
			this.pdi = pdi;
		}

		public String getWholesale() {
			return wholesale;
		}

		public void setWholesale(String wholesale) {
			this.wholesale = wholesale;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public String getSales() {
			return sales;
		}

		public void setSales(String sales) {
			this.sales = sales;
		}
	}
}
