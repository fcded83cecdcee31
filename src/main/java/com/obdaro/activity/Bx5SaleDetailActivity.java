/*
 * Shows three sales-detail pages, one per BX5 engine variant, in a tab-indicated pager inside a
 * window pinned near the top of the screen. onCreate attaches the pager adapter, then turns the
 * cached toast JSON from CommSp into three HomeSeriesBean values, or three placeholders when
 * nothing is cached, and fragData wraps each bean in an AllDataFragment. The adapter serves those
 * fragments by position from the shared mFrags list and takes its titles and count from its own
 * array, so bean i, fragment i and title i line up. The reData methods translate each variant's
 * five-row list into bean fields.
 */
package com.obdaro.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.bean.ToastBX5Bean;
import com.obdaro.bean.UserHomePage;
import com.obdaro.common.CommSp;
import com.obdaro.common.DensityUtils;
import com.obdaro.common.Kn;
import com.obdaro.common.MyHandler;
import com.obdaro.common.UIUtil;
import com.obdaro.fragment.AllDataFragment;
import com.obdaro.fragment.FragmentFactory;
import com.obdaro.view.FragmentPagerAdapter;
import com.obdaro.view.TabPageIndicator;
import com.obdaro.view.ViewPageView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * bx5销量详情页
 */
@SuppressLint("HandlerLeak")
public class Bx5SaleDetailActivity extends BaseActivity {
	private static final String TAG = "Bx5SaleDetailActivity";
	private static final String key[] = new String[]{Kn.keyBx515t,Kn.keyBx518t,Kn.keyBx520t};
	@ViewInject(R.id.order_tab_indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.order_tab_frame)
	private FrameLayout frame;
	@ViewInject(R.id.order_tab_main_viewpager)
	private ViewPageView viewPager;
	@ViewInject(R.id.order_delete)
	private View order_delete;
	private BasePagerAdapter adapter;
	/**
	 * Beans built by setData or setNewData, in tab order; fragData turns each into one fragment.
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> mlistUserBeans = new ArrayList<UserHomePage.DataBean.HomeSeriesBean>();
	/**
	 * Fragments the adapter returns from getItem; index i must exist for each of the adapter's
	 * three positions.
	 */
	private List<Fragment> mFrags = new ArrayList<Fragment>();

	private final int BX515T = 2;
	private final int BX518T = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail);
		ViewUtils.inject(this);

		// 127 dp converted to pixels becomes the window's vertical offset below the top edge.
		int px=DensityUtils.dp2px(getApplicationContext(),127);
		UIUtil.i("xx",px+",indicator="+indicator.getTop());
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Full width, content height and top gravity with offset y make the activity appear as a
		// panel under the top of the screen rather than full screen.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height =WindowManager.LayoutParams.WRAP_CONTENT;
		wl.y = px;
		window.setAttributes(wl);
		window.setGravity(Gravity.TOP);
		String bx5 =CommSp.getIns(getApplicationContext()).getToastbx5bean();
		add();
		//没有缓存数据时显示默认值
		if (bx5!=null){
			fragData(setNewData(bx5));
		}else {
			fragData(setData());
		}
		
	}


	private void add() {
		// Reuses an existing adapter so repeated calls keep one instance; the page listener that
		// follows ignores every page event.
		if (adapter == null) {
			adapter = new BasePagerAdapter(getSupportFragmentManager());
		}
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPageView.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		setTabPagerIndicator();
	}
	/**
	 * 设置指示器的各种参数
	 */
	private void setTabPagerIndicator() {
		indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
		indicator.setDividerColor(Color.parseColor("#ffffff"));
		indicator.setIndicatorColor(Color.parseColor("#B11C34"));
		indicator.setTextColorSelected(Color.parseColor("#B11C34"));
		indicator.setTextColor(Color.parseColor("#6E6D6E"));
		indicator.setTextSize(DensityUtils.dp2px(this, 14.0f));
	}

	/**
	 * Only message code 7 has an effect: it dismisses the progress dialog shown through UIUtil;
	 * other codes fall through the switch.
	 */
	private MyHandler<Bx5SaleDetailActivity> handler = new MyHandler<Bx5SaleDetailActivity>(this) {
		@Override
		public void init(Message msg) {
			switch (msg.what) {
			case 7:
				UIUtil.cancelProgressDialog();
				break;
			}
		}
	};
	/**
	 * Removes every fragment in mFrags from the fragment manager in one transaction, only once the
	 * pager has an adapter; commitAllowingStateLoss lets the commit go through even after the
	 * activity state is saved, where commit would throw.
	 */
	public void update() {
		if (viewPager.getAdapter() != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			List<Fragment> fragments = mFrags;
			if (fragments != null && fragments.size() > 0) {
				for (int i = 0; i < fragments.size(); i++) {
					ft.remove(fragments.get(i));
				}
			}
			ft.commitAllowingStateLoss();
		}
	}
	/**
	 * 展示失败的界面
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> setData() {
		// Fallback list: three placeholder beans from FragmentFactory, one per tab.
		if (mFrags != null){
		mFrags.clear();
		}
		for (int i = 0; i < 3; i++) {
			UserHomePage.DataBean.HomeSeriesBean homeSeriesBean = FragmentFactory.placeholderBean();
			mlistUserBeans.add(homeSeriesBean);
		}
		return mlistUserBeans;
	}
	/**
	 * 给fment传相应的数据
	 * @param listUserBeans
	 */
	private void  fragData(List<UserHomePage.DataBean.HomeSeriesBean> listUserBeans) {
		// Rebuilds mFrags from scratch, one AllDataFragment per bean with the bean stored under
		// Kn.dataKey, so an input of three beans gives the three pages the adapter expects.
		if (mFrags != null){
			mFrags.clear();
		}
		for (int i = 0; i < listUserBeans.size(); i++) {
			Bundle b = new Bundle();
			Fragment frag = new AllDataFragment();
			b.putSerializable(Kn.dataKey, listUserBeans.get(i));
			frag.setArguments(b);
			mFrags.add(frag);
		}
	}
	/**
	 * 解析吐丝数据
	 * @param toastbx5bean
	 * @return
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> setNewData(String toastbx5bean){
		// Clearing first keeps the list at exactly three entries when this is called again.
		if (!mlistUserBeans.isEmpty()){
			mlistUserBeans.clear();
		}
		Gson gson = new Gson();
		// Each of the three groups maps to one tab: a null group becomes a placeholder, otherwise
		// the matching reData method converts it; so a cached object with only the first group set
		// gives one real page and two placeholders.
		ToastBX5Bean bx5Bean = gson.fromJson(toastbx5bean, ToastBX5Bean.class);
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean ;
		if (bx5Bean.getS5C1DG1()==null){
			 homeSeriesBean = FragmentFactory.placeholderBean();
		}else{
			 homeSeriesBean = reData(bx5Bean.getS5C1DG1());
		}
		mlistUserBeans.add(homeSeriesBean);
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean2 ;
		if (bx5Bean.getS5C1DG2()==null){
			 homeSeriesBean2 = FragmentFactory.placeholderBean();
		}else {
			 homeSeriesBean2 = reData2(bx5Bean.getS5C1DG2());
		}
		mlistUserBeans.add(homeSeriesBean2);
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean3 ;
		if (bx5Bean.getS5C1DG3()==null){
			 homeSeriesBean3 = FragmentFactory.placeholderBean();
		}else{
			 homeSeriesBean3 = reData3(bx5Bean.getS5C1DG3());
		}
		mlistUserBeans.add(homeSeriesBean3);
		return mlistUserBeans;
	}
	/**
	 * 给bean 赋值
	 * @param s5c1dg1
	 * @return
	 */
	private UserHomePage.DataBean.HomeSeriesBean reData(List<ToastBX5Bean.S5C1DG1Bean> s5c1dg1) {
		// Rows are read by fixed index: 0 feeds the Today fields, 1 the LastToday fields, 2 Month,
		// 3 LastMonth and 4 Year, with no Last row for the year; each row supplies order, sales,
		// pdi (into the Inquiry fields) and wholesale (into the Fleet fields). A list shorter than
		// five rows makes get throw IndexOutOfBoundsException.
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean2 = new UserHomePage.DataBean.HomeSeriesBean();
		homeSeriesBean2.setOrderToday(s5c1dg1.get(0).getOrder());
		homeSeriesBean2.setOrderMonth(s5c1dg1.get(2).getOrder());
		homeSeriesBean2.setOrderYear(s5c1dg1.get(4).getOrder());
		
		homeSeriesBean2.setLastOrderToday(s5c1dg1.get(1).getOrder());
		homeSeriesBean2.setLastOrderMonth(s5c1dg1.get(3).getOrder());
		
		homeSeriesBean2.setSalesToday(s5c1dg1.get(0).getSales());
		homeSeriesBean2.setSalesMonth(s5c1dg1.get(2).getSales());
		homeSeriesBean2.setSalesYear(s5c1dg1.get(4).getSales());

		homeSeriesBean2.setLastSalesToday(s5c1dg1.get(1).getSales());
		homeSeriesBean2.setLastSalesMonth(s5c1dg1.get(3).getSales());

		homeSeriesBean2.setInquiryToday(s5c1dg1.get(0).getPdi());
		homeSeriesBean2.setInquiryMonth(s5c1dg1.get(2).getPdi());
		homeSeriesBean2.setInquiryYear(s5c1dg1.get(4).getPdi());

		homeSeriesBean2.setLastInquiryToday(s5c1dg1.get(1).getPdi());
		homeSeriesBean2.setLastInquiryMonth(s5c1dg1.get(3).getPdi());
		
		homeSeriesBean2.setFleetToday(s5c1dg1.get(0).getWholesale());
		homeSeriesBean2.setFleetMonth(s5c1dg1.get(2).getWholesale());
		homeSeriesBean2.setFleetYear(s5c1dg1.get(4).getWholesale());

		homeSeriesBean2.setLastFleetToday(s5c1dg1.get(1).getWholesale());
		homeSeriesBean2.setLastFleetMonth(s5c1dg1.get(3).getWholesale());
		return  homeSeriesBean2;
	}
	
	private UserHomePage.DataBean.HomeSeriesBean reData2(List<ToastBX5Bean.S5C1DG2Bean> s5c1dg1) {
		// Same row-to-field mapping as reData, applied to the second group's row type.
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean2 = new UserHomePage.DataBean.HomeSeriesBean();

		homeSeriesBean2.setOrderToday(s5c1dg1.get(0).getOrder());
		homeSeriesBean2.setOrderMonth(s5c1dg1.get(2).getOrder());
		homeSeriesBean2.setOrderYear(s5c1dg1.get(4).getOrder());

		homeSeriesBean2.setLastOrderToday(s5c1dg1.get(1).getOrder());
		homeSeriesBean2.setLastOrderMonth(s5c1dg1.get(3).getOrder());

		homeSeriesBean2.setSalesToday(s5c1dg1.get(0).getSales());
		homeSeriesBean2.setSalesMonth(s5c1dg1.get(2).getSales());
		homeSeriesBean2.setSalesYear(s5c1dg1.get(4).getSales());

		homeSeriesBean2.setLastSalesToday(s5c1dg1.get(1).getSales());
		homeSeriesBean2.setLastSalesMonth(s5c1dg1.get(3).getSales());

		homeSeriesBean2.setInquiryToday(s5c1dg1.get(0).getPdi());
		homeSeriesBean2.setInquiryMonth(s5c1dg1.get(2).getPdi());
		homeSeriesBean2.setInquiryYear(s5c1dg1.get(4).getPdi());

		homeSeriesBean2.setLastInquiryToday(s5c1dg1.get(1).getPdi());
		homeSeriesBean2.setLastInquiryMonth(s5c1dg1.get(3).getPdi());

		homeSeriesBean2.setFleetToday(s5c1dg1.get(0).getWholesale());
		homeSeriesBean2.setFleetMonth(s5c1dg1.get(2).getWholesale());
		homeSeriesBean2.setFleetYear(s5c1dg1.get(4).getWholesale());

		homeSeriesBean2.setLastFleetToday(s5c1dg1.get(1).getWholesale());
		homeSeriesBean2.setLastFleetMonth(s5c1dg1.get(3).getWholesale());
		return  homeSeriesBean2;
	}
	
	private UserHomePage.DataBean.HomeSeriesBean reData3(List<ToastBX5Bean.S5C1DG3Bean> s5c1dg1) {
		// Same mapping again for the third group's row type; a change to the index layout has to
		// be made in all three methods.
		UserHomePage.DataBean.HomeSeriesBean homeSeriesBean2 = new UserHomePage.DataBean.HomeSeriesBean();
		
		homeSeriesBean2.setOrderToday(s5c1dg1.get(0).getOrder());
		homeSeriesBean2.setOrderMonth(s5c1dg1.get(2).getOrder());
		homeSeriesBean2.setOrderYear(s5c1dg1.get(4).getOrder());

		homeSeriesBean2.setLastOrderToday(s5c1dg1.get(1).getOrder());
		homeSeriesBean2.setLastOrderMonth(s5c1dg1.get(3).getOrder());

		homeSeriesBean2.setSalesToday(s5c1dg1.get(0).getSales());
		homeSeriesBean2.setSalesMonth(s5c1dg1.get(2).getSales());
		homeSeriesBean2.setSalesYear(s5c1dg1.get(4).getSales());

		homeSeriesBean2.setLastSalesToday(s5c1dg1.get(1).getSales());
		homeSeriesBean2.setLastSalesMonth(s5c1dg1.get(3).getSales());

		homeSeriesBean2.setInquiryToday(s5c1dg1.get(0).getPdi());
		homeSeriesBean2.setInquiryMonth(s5c1dg1.get(2).getPdi());
		homeSeriesBean2.setInquiryYear(s5c1dg1.get(4).getPdi());

		homeSeriesBean2.setLastInquiryToday(s5c1dg1.get(1).getPdi());
		homeSeriesBean2.setLastInquiryMonth(s5c1dg1.get(3).getPdi());

		homeSeriesBean2.setFleetToday(s5c1dg1.get(0).getWholesale());
		homeSeriesBean2.setFleetMonth(s5c1dg1.get(2).getWholesale());
		homeSeriesBean2.setFleetYear(s5c1dg1.get(4).getWholesale());

		homeSeriesBean2.setLastFleetToday(s5c1dg1.get(1).getWholesale());
		homeSeriesBean2.setLastFleetMonth(s5c1dg1.get(3).getWholesale());
		return  homeSeriesBean2;
	}
	@Override
	protected void onStart() {
		super.onStart();

	}
	
	
	private void initView() {
		// An empty string counts as no cached data; with the full data present, the parsed
		// UserHomePage is posted to handler in a Bundle under the key userHomePage with code
		// BX515T.
		if (!CommSp.getIns(this).getMainDataAll().equals("")) {
			Gson gson = new Gson();
			UserHomePage userHomePage = gson.fromJson(CommSp.getIns(this).getMainDataAll(), UserHomePage.class);
			Message msg = handler.obtainMessage();
			Bundle b;
			b = new Bundle();
			b.putSerializable("userHomePage", userHomePage);
			msg.obj = b;
			msg.what = BX515T;
			handler.sendMessage(msg);
		} else if (!CommSp.getIns(this).getMainDataBX7().equals("")) {
			Gson gson = new Gson();
			UserHomePage userHomePagebx7 = gson.fromJson(CommSp.getIns(this).getMainDataAll(), UserHomePage.class);
			Message msg = handler.obtainMessage();
			Bundle b;
			b = new Bundle();
			b.putSerializable("userHomePage", userHomePagebx7);
			msg.obj = b;
			msg.what = BX518T;
		} else {
			// Code 1 when no cached main data exists.
			handler.sendEmptyMessage(1);
		}
	}
	
	
	@OnClick({R.id.order_delete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_delete:
			// The order_delete view closes the panel.
			Bx5SaleDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter = null;
		}
		super.onDestroy();
	}

	class BasePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Three titles fix the page count; getItem indexes mFrags with the same position, so
		 * mFrags needs at least three fragments.
		 */
		String titles[] = { "BX5/1.4T", "BX5/1.8T","BX5/2.0T"};
		/**
		 * Number of pending getItemPosition calls that still answer POSITION_NONE after a refresh.
		 */
		private int mChildCount = 0;
		FragmentManager fm;
		public BasePagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			return mFrags.get(position);
		}
		@Override
		public int getCount() {
			return titles.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		// 刷新后强制重建所有页面
		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged sets mChildCount to 3, the next three calls return
			// POSITION_NONE so the pager discards and recreates those pages; from the fourth call
			// on, the default answer is returned.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}
}
