/*
 * Holds a status string and a Deal with user details, order, sales, dispatch, offline, output,
 * fleet and inquiry counts for today, month and year as strings, and an array of URLs.
 */
package com.obdaro.bean;

import java.io.Serializable;

public class UserDealBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String status;

	/**
	 * Starts as an empty Deal, so data is non-null until reassigned and its fields read as null
	 * until filled.
	 */
	public Deal data = new Deal();

	public class Deal {
		public String mobile;
		public String userName;
		public String userJob;
		public String userAuth;
		public String orderToday;
		public String orderMonth;
		public String orderYear;
		public String salesToday;
		public String salesMonth;
		public String salesYear;
		public String dispatchToday;
		public String dispatchMonth;
		public String dispatchYear;
		public String offLineToday;
		public String offLineMonth;
		public String offLineYear;
		public String outputToday;
		public String outputMonth;
		public String outputYear;
		public String fleetToday;
		public String fleetMonth;
		public String fleetYear;
		public String inquiryToday;
		public String inquiryMonth;
		public String inquiryYear;
		public String[] lstURL;

	}

}
