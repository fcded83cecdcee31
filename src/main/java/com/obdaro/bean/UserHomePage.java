/*
 * Holds the home page response: a status string and a DataBean with the user's mobile, name, job
 * and authority, a last-updated time, dispatch, offline and output counts for today, month and
 * year, a list of URLs, and a list of HomeSeriesBean entries each tagged with a seriesCode. Each
 * entry carries order, sales, fleet and inquiry counts for today, month and year plus last* values
 * for today and month. The page, its data and each series entry all implement Serializable, so the
 * tree can go through Java serialization together, provided the stored lists are serializable too;
 * every value is a string and nothing is computed here.
 */
package com.obdaro.bean;

import java.io.Serializable;
import java.util.List;

public class UserHomePage implements Serializable {

	/**
	 * Fixes the class version for Java serialization; changing this value makes earlier serialized
	 * pages fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 201703291500L;

	/**
	 * Kept as a raw string; this class does not check it, so callers decide what counts as
	 * success.
	 */
	private String status;

	/**
	 * Null until setData is called; callers reading a response must check it before using any
	 * counts.
	 */
	private DataBean data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static, so it can be created without a UserHomePage instance. It declares no
	 * serialVersionUID, so the JVM derives one from the class shape, and adding or removing a
	 * field stops older serialized copies from loading.
	 */
	public static class DataBean implements Serializable {
		/**
		 * Stored as an unparsed string; no time format is enforced here.
		 */
		private String lastUpdatedTime;

		private String mobile;
		/**
		 * Job and authority are free-form strings; this class makes no role checks on them.
		 */
		private String userName;
		private String userJob;
		private String userAuth;
		/**
		 * Counts arrive as strings; parse them before doing arithmetic and expect null for any
		 * field that was not set.
		 */
		private String dispatchToday;
		private String dispatchMonth;
		private String dispatchYear;
		private String offLineToday;
		private String offLineMonth;
		private String offLineYear;
		private String outputToday;
		private String outputMonth;
		private String outputYear;

		/**
		 * The getter and setter pass the list reference through unchanged, so a caller holding it
		 * sees later changes and its own edits alter this bean. It must be a serializable List
		 * implementation, such as ArrayList, for the page to serialize.
		 */
		private List<String> lstURL;
		/**
		 * Shares references the same way as lstURL; each entry identifies its series by
		 * seriesCode, and the list is null if never set.
		 */
		private List<HomeSeriesBean> homeSeries;

		/**
		 * Prints every field, with lastUpdatedTime last although it is declared first; the two
		 * lists print through their own toString, which for homeSeries calls
		 * HomeSeriesBean.toString on each entry, and null values print as null.
		 */
		@Override
		public String toString() {
			return "DataBean [mobile=" + mobile + ", userName=" + userName + ", userJob=" + userJob + ", userAuth="
					+ userAuth + ", dispatchToday=" + dispatchToday + ", dispatchMonth=" + dispatchMonth
					+ ", dispatchYear=" + dispatchYear + ", offLineToday=" + offLineToday + ", offLineMonth="
					+ offLineMonth + ", offLineYear=" + offLineYear + ", outputToday=" + outputToday + ", outputMonth="
					+ outputMonth + ", outputYear=" + outputYear + ", lstURL=" + lstURL + ", homeSeries=" + homeSeries
					+ ", lastUpdatedTime=" + lastUpdatedTime + "]";
		}

		public String getLastUpdatedTime() {
			return lastUpdatedTime;
		}

		public void setLastUpdatedTime(String lastUpdatedTime) {
			this.lastUpdatedTime = lastUpdatedTime;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserJob() {
			return userJob;
		}

		public void setUserJob(String userJob) {
			this.userJob = userJob;
		}

		public String getUserAuth() {
			return userAuth;
		}

		public void setUserAuth(String userAuth) {
			this.userAuth = userAuth;
		}

		public String getDispatchToday() {
			return dispatchToday;
		}

		public void setDispatchToday(String dispatchToday) {
			this.dispatchToday = dispatchToday;
		}

		public String getDispatchMonth() {
			return dispatchMonth;
		}

		public void setDispatchMonth(String dispatchMonth) {
			this.dispatchMonth = dispatchMonth;
		}

		public String getDispatchYear() {
			return dispatchYear;
		}

		public void setDispatchYear(String dispatchYear) {
			this.dispatchYear = dispatchYear;
		}

		public String getOffLineToday() {
			return offLineToday;
		}

		public void setOffLineToday(String offLineToday) {
			this.offLineToday = offLineToday;
		}

		public String getOffLineMonth() {
			return offLineMonth;
		}

		public void setOffLineMonth(String offLineMonth) {
			this.offLineMonth = offLineMonth;
		}

		public String getOffLineYear() {
			return offLineYear;
		}

		public void setOffLineYear(String offLineYear) {
			this.offLineYear = offLineYear;
		}

		public String getOutputToday() {
			return outputToday;
		}

		public void setOutputToday(String outputToday) {
			this.outputToday = outputToday;
		}

		public String getOutputMonth() {
			return outputMonth;
		}

		public void setOutputMonth(String outputMonth) {
			this.outputMonth = outputMonth;
		}

		public String getOutputYear() {
			return outputYear;
		}

		public void setOutputYear(String outputYear) {
			this.outputYear = outputYear;
		}

		public List<String> getLstURL() {
			return lstURL;
		}

		public void setLstURL(List<String> lstURL) {
			this.lstURL = lstURL;
		}

		public List<HomeSeriesBean> getHomeSeries() {
			return homeSeries;
		}

		public void setHomeSeries(List<HomeSeriesBean> homeSeries) {
			this.homeSeries = homeSeries;
		}

		/**
		 * Metrics for one series: order, sales, fleet and inquiry each have today, month and year
		 * values plus last* values for today and month only, so there is no last-year counterpart.
		 */
		public static class HomeSeriesBean implements Serializable {

			/**
			 * Separate from the outer class's id; changing it stops stored series entries from
			 * deserializing.
			 */
			private static final long serialVersionUID = 20170328L;

			private String orderToday;
			private String orderMonth;
			private String orderYear;
			private String lastOrderToday;
			private String lastOrderMonth;
			private String salesToday;
			private String salesMonth;
			private String salesYear;
			private String lastSalesToday;
			private String lastSalesMonth;
			private String fleetToday;
			private String fleetMonth;
			private String fleetYear;
			private String lastFleetToday;
			private String lastFleetMonth;
			private String inquiryToday;
			private String inquiryMonth;
			private String inquiryYear;
			private String lastInquiryToday;
			private String lastInquiryMonth;
			/**
			 * The only identifying field in the entry; nothing here enforces uniqueness across the
			 * homeSeries list.
			 */
			private String seriesCode;

			public String getOrderToday() {
				return orderToday;
			}

			public void setOrderToday(String orderToday) {
				this.orderToday = orderToday;
			}

			public String getOrderMonth() {
				return orderMonth;
			}

			public void setOrderMonth(String orderMonth) {
				this.orderMonth = orderMonth;
			}

			public String getOrderYear() {
				return orderYear;
			}

			public void setOrderYear(String orderYear) {
				this.orderYear = orderYear;
			}

			public String getLastOrderToday() {
				return lastOrderToday;
			}

			public void setLastOrderToday(String lastOrderToday) {
				this.lastOrderToday = lastOrderToday;
			}

			public String getLastOrderMonth() {
				return lastOrderMonth;
			}

			public void setLastOrderMonth(String lastOrderMonth) {
				this.lastOrderMonth = lastOrderMonth;
			}

			public String getSalesToday() {
				return salesToday;
			}

			public void setSalesToday(String salesToday) {
				this.salesToday = salesToday;
			}

			public String getSalesMonth() {
				return salesMonth;
			}

			public void setSalesMonth(String salesMonth) {
				this.salesMonth = salesMonth;
			}

			public String getSalesYear() {
				return salesYear;
			}

			public void setSalesYear(String salesYear) {
				this.salesYear = salesYear;
			}

			public String getLastSalesToday() {
				return lastSalesToday;
			}

			public void setLastSalesToday(String lastSalesToday) {
				this.lastSalesToday = lastSalesToday;
			}

			public String getLastSalesMonth() {
				return lastSalesMonth;
			}

			public void setLastSalesMonth(String lastSalesMonth) {
				this.lastSalesMonth = lastSalesMonth;
			}

			public String getFleetToday() {
				return fleetToday;
			}

			public void setFleetToday(String fleetToday) {
				this.fleetToday = fleetToday;
			}

			public String getFleetMonth() {
				return fleetMonth;
			}

			public void setFleetMonth(String fleetMonth) {
				this.fleetMonth = fleetMonth;
			}

			public String getFleetYear() {
				return fleetYear;
			}

			public void setFleetYear(String fleetYear) {
				this.fleetYear = fleetYear;
			}

			public String getLastFleetToday() {
				return lastFleetToday;
			}

			public void setLastFleetToday(String lastFleetToday) {
				this.lastFleetToday = lastFleetToday;
			}

			public String getLastFleetMonth() {
				return lastFleetMonth;
			}

			public void setLastFleetMonth(String lastFleetMonth) {
				this.lastFleetMonth = lastFleetMonth;
			}

			public String getInquiryToday() {
				return inquiryToday;
			}

			public void setInquiryToday(String inquiryToday) {
				this.inquiryToday = inquiryToday;
			}

			public String getInquiryMonth() {
				return inquiryMonth;
			}

			public void setInquiryMonth(String inquiryMonth) {
				this.inquiryMonth = inquiryMonth;
			}

			public String getInquiryYear() {
				return inquiryYear;
			}

			public void setInquiryYear(String inquiryYear) {
				this.inquiryYear = inquiryYear;
			}

			public String getLastInquiryToday() {
				return lastInquiryToday;
			}

			public void setLastInquiryToday(String lastInquiryToday) {
				this.lastInquiryToday = lastInquiryToday;
			}

			public String getLastInquiryMonth() {
				return lastInquiryMonth;
			}

			public void setLastInquiryMonth(String lastInquiryMonth) {
				this.lastInquiryMonth = lastInquiryMonth;
			}

			public String getSeriesCode() {
				return seriesCode;
			}

			public void setSeriesCode(String seriesCode) {
				this.seriesCode = seriesCode;
			}

			/**
			 * Prints all 21 fields in declaration order, so adding a field means extending this
			 * string by hand to keep logs complete.
			 */
			@Override
			public String toString() {
				return "HomeSeriesBean [orderToday=" + orderToday + ", orderMonth=" + orderMonth + ", orderYear="
						+ orderYear + ", lastOrderToday=" + lastOrderToday + ", lastOrderMonth=" + lastOrderMonth
						+ ", salesToday=" + salesToday + ", salesMonth=" + salesMonth + ", salesYear=" + salesYear
						+ ", lastSalesToday=" + lastSalesToday + ", lastSalesMonth=" + lastSalesMonth + ", fleetToday="
						+ fleetToday + ", fleetMonth=" + fleetMonth + ", fleetYear=" + fleetYear + ", lastFleetToday="
						+ lastFleetToday + ", lastFleetMonth=" + lastFleetMonth + ", inquiryToday=" + inquiryToday
						+ ", inquiryMonth=" + inquiryMonth + ", inquiryYear=" + inquiryYear + ", lastInquiryToday="
						+ lastInquiryToday + ", lastInquiryMonth=" + lastInquiryMonth + ", seriesCode=" + seriesCode
						+ "]";
			}
		}
	}
}
