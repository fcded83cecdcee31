/*
 * Builds a HomeSeriesBean with "-" in every order, sales, inquiry and fleet figure and in the
 * series code. AllDataFragment reads the first twenty of these setters' values, so that fragment
 * can be given this bean when no real figures are available.
 */
package com.obdaro.fragment;

import com.obdaro.bean.UserHomePage;

public class FragmentFactory {

  private static final String tag = "FragmentFactory";

  /**
   * Returns a new bean on each call, so callers may change it without affecting one another.
   */
  public static UserHomePage.DataBean.HomeSeriesBean placeholderBean() {
    UserHomePage.DataBean.HomeSeriesBean homeSeriesBean = new UserHomePage.DataBean.HomeSeriesBean();

    homeSeriesBean.setOrderToday("-");
    homeSeriesBean.setOrderMonth("-");
    homeSeriesBean.setOrderYear("-");
    homeSeriesBean.setLastOrderToday("-");
    homeSeriesBean.setLastOrderMonth("-");

    homeSeriesBean.setSalesToday("-");
    homeSeriesBean.setSalesMonth("-");
    homeSeriesBean.setSalesYear("-");
    homeSeriesBean.setLastSalesToday("-");
    homeSeriesBean.setLastSalesMonth("-");

    homeSeriesBean.setInquiryToday("-");
    homeSeriesBean.setInquiryMonth("-");
    homeSeriesBean.setInquiryYear("-");
    homeSeriesBean.setLastInquiryToday("-");
    homeSeriesBean.setLastInquiryMonth("-");

    homeSeriesBean.setFleetToday("-");
    homeSeriesBean.setFleetMonth("-");
    homeSeriesBean.setFleetYear("-");
    homeSeriesBean.setLastFleetToday("-");
    homeSeriesBean.setLastFleetMonth("-");

    homeSeriesBean.setSeriesCode("-");

    return homeSeriesBean;
  }


}
