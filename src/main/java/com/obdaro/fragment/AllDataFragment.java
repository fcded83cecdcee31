/*
 * Shows twenty sales figures from a bean passed in the fragment's arguments under Kn.dataKey. The
 * figures fall into four groups of five: orders, sales, inquiries and fleet, each with day, month,
 * year, yesterday and last-month values. BaseFragment inflates the layout, injects the annotated
 * TextViews and then calls initView, so the views are already bound when initData runs. initData
 * reads the bean, and setdate writes each value into a string resource's format before setting the
 * text.
 */
package com.obdaro.fragment;

import android.widget.TextView;

import com.obdaro.R;
import com.obdaro.bean.UserHomePage.DataBean.HomeSeriesBean;
import com.obdaro.common.Kn;
import com.obdaro.common.UIUtil;
import com.obdaro.fragment.base.BaseFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AllDataFragment extends BaseFragment {


    /**
     * Log tag used by initData when it prints the received bean.
     */
    private final String tag = "AllDataFragment";

    /**
     * Order group: the day, month, year, yesterday and last-month views are filled from the
     * getOrder* and getLastOrder* values.
     */
    @ViewInject(R.id.dayordersale)
    private TextView dayordersale;
    @ViewInject(R.id.monthordersale)
    private TextView monthordersale;
    @ViewInject(R.id.yearordersale)
    private TextView yearordersale;
    @ViewInject(R.id.yesterdayordersale)
    private TextView yesterdayordersale;
    @ViewInject(R.id.lastmonthordersale)
    private TextView lastmonthordersale;


    /**
     * Sales group, filled from the getSales* and getLastSales* values.
     */
    @ViewInject(R.id.dayfactsale)
    private TextView dayfactsale;
    @ViewInject(R.id.monthfactsale)
    private TextView monthfactsale;
    @ViewInject(R.id.yearfactsale)
    private TextView yearfactsale;
    @ViewInject(R.id.yesterdayfactsale)
    private TextView yesterdayfactsale;
    @ViewInject(R.id.lastmonthfactsale)
    private TextView lastmonthfactsale;


    /**
     * The views named storage are filled from the bean's inquiry values, not from any storage
     * field.
     */
    @ViewInject(R.id.daystorage)
    private TextView daystorage;
    @ViewInject(R.id.monthstorage)
    private TextView monthstorage;
    @ViewInject(R.id.yearstorage)
    private TextView yearstorage;
    @ViewInject(R.id.yesterdaystorage)
    private TextView yesterdaystorage;
    @ViewInject(R.id.lastmonthstorage)
    private TextView lastmonthstorage;


    /**
     * The views named forwarding are filled from the bean's fleet values and use the dispatch
     * format strings.
     */
    @ViewInject(R.id.dayforwarding)
    private TextView dayforwarding;
    @ViewInject(R.id.monthforwarding)
    private TextView monthforwarding;
    @ViewInject(R.id.yearforwarding)
    private TextView yearforwarding;
    @ViewInject(R.id.yesterdayforwarding)
    private TextView yesterdayforwarding;
    @ViewInject(R.id.lastmonthforwarding)
    private TextView lastmonthforwarding;


    /**
     * BaseFragment inflates this layout, so it must hold every id injected above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_controller_item;
    }

    /**
     * Runs from BaseFragment.onCreateView after view injection, so every field above is bound by
     * the time initData uses it.
     */
    @Override
    public void initView() {
        initData();
    }

    /**
     * The fragment must be created with arguments holding a HomeSeriesBean under Kn.dataKey;
     * getArguments() and the cast both depend on that.
     */
    private void initData() {
        HomeSeriesBean homeSeriesBean = (HomeSeriesBean) getArguments().get(Kn.dataKey);
        // The null check covers only the log line. setdate still dereferences the bean.
        UIUtil.i(tag, "homeSeriesBean==" + (homeSeriesBean != null ? homeSeriesBean.toString() : null));
        setdate(homeSeriesBean);
    }

    /**
     * Each line passes one of the bean's String values into a format resource through
     * getString(id, arg). With the bean from FragmentFactory.placeholderBean, every slot gets "-".
     */
    private void setdate(HomeSeriesBean homeSeriesBean) {
        dayordersale.setText(getResources().getString(R.string.dayordersale, homeSeriesBean.getOrderToday()));
        monthordersale.setText(getResources().getString(R.string.monthordersale, homeSeriesBean.getOrderMonth()));
        yearordersale.setText(getResources().getString(R.string.yearordersale, homeSeriesBean.getOrderYear()));
        yesterdayordersale.setText(getResources().getString(R.string.yearordersale, homeSeriesBean.getLastOrderToday()));
        lastmonthordersale.setText(getResources().getString(R.string.yearordersale, homeSeriesBean.getLastOrderMonth()));

        dayfactsale.setText(getResources().getString(R.string.salesToday, homeSeriesBean.getSalesToday()));
        monthfactsale.setText(getResources().getString(R.string.salesMonth, homeSeriesBean.getSalesMonth()));
        yearfactsale.setText(getResources().getString(R.string.salesYear, homeSeriesBean.getSalesYear()));
        yesterdayfactsale.setText(getResources().getString(R.string.salesYear, homeSeriesBean.getLastSalesToday()));
        lastmonthfactsale.setText(getResources().getString(R.string.salesYear, homeSeriesBean.getLastSalesMonth()));

        daystorage.setText(getResources().getString(R.string.storageToday, homeSeriesBean.getInquiryToday()));
        monthstorage.setText(getResources().getString(R.string.storageMonth, homeSeriesBean.getInquiryMonth()));
        yearstorage.setText(getResources().getString(R.string.storageYear, homeSeriesBean.getInquiryYear()));
        yesterdaystorage.setText(getResources().getString(R.string.storageYear, homeSeriesBean.getLastInquiryToday()));
        lastmonthstorage.setText(getResources().getString(R.string.storageYear, homeSeriesBean.getLastInquiryMonth()));

        dayforwarding.setText(getResources().getString(R.string.dispatchToday, homeSeriesBean.getFleetToday()));
        monthforwarding.setText(getResources().getString(R.string.dispatchMonth, homeSeriesBean.getFleetMonth()));
        yearforwarding.setText(getResources().getString(R.string.dispatchYear, homeSeriesBean.getFleetYear()));
        yesterdayforwarding.setText(getResources().getString(R.string.dispatchYear, homeSeriesBean.getLastFleetToday()));
        lastmonthforwarding.setText(getResources().getString(R.string.dispatchYear, homeSeriesBean.getLastFleetMonth()));
    }


}
