/*
 * Stores three lists of rows for the keys S6C1DG1, S6C1DG2 and S6C1DG3, where each row holds pdi,
 * wholesale, order and sales as strings. Getters and setters only pass references in and out;
 * nothing is parsed, validated or totalled here. The row classes are distinct types with the same
 * four fields, so moving data between lists means copying values into a new object of the target
 * type.
 */
package com.obdaro.bean;

import java.util.List;

public class ToastBX6Bean {

	/**
	 * Each list stays null until its setter runs, so callers must null-check before iterating; the
	 * returned list is the stored one, not a copy.
	 */
	private List<S6C1DG2Bean> S6C1DG2;
	private List<S6C1DG3Bean> S6C1DG3;
	private List<S6C1DG1Bean> S6C1DG1;

	public List<S6C1DG2Bean> getS6C1DG2() {
		return S6C1DG2;
	}

	public void setS6C1DG2(List<S6C1DG2Bean> S6C1DG2) {
		this.S6C1DG2 = S6C1DG2;
	}

	public List<S6C1DG3Bean> getS6C1DG3() {
		return S6C1DG3;
	}

	public void setS6C1DG3(List<S6C1DG3Bean> S6C1DG3) {
		this.S6C1DG3 = S6C1DG3;
	}

	public List<S6C1DG1Bean> getS6C1DG1() {
		return S6C1DG1;
	}

	public void setS6C1DG1(List<S6C1DG1Bean> S6C1DG1) {
		this.S6C1DG1 = S6C1DG1;
	}

	/**
	 * Static nested, so rows can be built without a ToastBX6Bean; all four values may be null and
	 * need parsing before use as numbers.
	 */
	public static class S6C1DG1Bean {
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

	public static class S6C1DG3Bean {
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

	public static class S6C1DG2Bean {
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
