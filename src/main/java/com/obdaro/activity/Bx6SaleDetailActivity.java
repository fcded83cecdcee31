/*
 * Shows a full-width panel anchored near the top of the screen with three tabs, one per title in
 * BasePagerAdapter, each an AllDataFragment given one HomeSeriesBean. onCreate resizes the window
 * and wires the pager and tab indicator through add(). It then builds the beans either from the
 * JSON string stored in CommSp (setNewData, which maps each of three groups through reData,
 * reData2 or reData3) or from three placeholders (setData). fragData turns each bean into a
 * fragment in mFrags. The adapter holds no fragments of its own and reads mFrags by position, so
 * mlistUserBeans, mFrags and the titles array share one tab order.
 */
package com.obdaro.activity;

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
import com.obdaro.bean.ToastBX6Bean;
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

public class Bx6SaleDetailActivity extends BaseActivity {
	private static final String TAG = "Bx5SaleDetailActivity";
	
	@ViewInject(R.id.order_delete)
	private View order_delete;
	
	@ViewInject(R.id.order_tab_indicator)
	private TabPageIndicator indicator;
	
	@ViewInject(R.id.order_tab_main_viewpager)
	private ViewPageView viewPager;
	
	/**
	 * Beans for the three tabs in title order; setNewData clears it first, setData only appends,
	 * and both return this same list object.
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> mlistUserBeans = new ArrayList<UserHomePage.DataBean.HomeSeriesBean>();
	/**
	 * Fragments in tab order; getItem(position) returns mFrags.get(position), so it must hold at
	 * least getCount() entries before any page is created.
	 */
	private List<Fragment> mFrags = new ArrayList<>();
	
	private final static String[] key = { Kn.keyBx614t,Kn.keyBx618t,Kn.keyBx620t};
	
	@ViewInject(R.id.order_tab_frame)
	private FrameLayout frame;
	
	/**
	 * Created lazily in add() and reused if already present; onDestroy drops the reference.
	 */
	private BasePagerAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail);
		ViewUtils.inject(this);
		// Vertical offset of the window, 127dp converted to pixels; with Gravity.TOP set below,
		// params.y is measured downward from the top edge.
		int newY= DensityUtils.dp2px(getApplicationContext(), 127);
		UIUtil.i("xx", newY+",indicator="+indicator.getTop());
		  Window window = getWindow();
		  WindowManager.LayoutParams params = window.getAttributes();
	        // Full width with content height, so the window covers only the panel below that
	        // offset rather than the whole screen.
	        params.width= WindowManager.LayoutParams.MATCH_PARENT;
	        params.height= WindowManager.LayoutParams.WRAP_CONTENT;
	        params.y = newY;
	        window.setAttributes(params);
	        window.setGravity(Gravity.TOP);
		// Stored JSON for the three groups; when it is null, every tab gets a placeholder bean
		// instead.
		String str=CommSp.getIns(getApplicationContext()).getToastbx6bean();
		// add() attaches the adapter before fragData fills mFrags; because getItem reads mFrags at
		// call time, the list only needs to be complete when the pager first asks for a page.
		add();
		if(str != null){
			fragData(setNewData(str));
		}else{
			fragData(setData());
		}
	}
	
	/**
	 * The adapter is set on the pager before the pager is handed to the indicator, so the
	 * indicator receives a pager that already has one; tab styling is applied last.
	 */
	private void add(){
		if(adapter==null){
			adapter = new BasePagerAdapter(getSupportFragmentManager());
		}
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
		// All callbacks are empty, so switching tabs triggers nothing in this activity.
		indicator.setOnPageChangeListener(new ViewPageView.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        setTabPagerIndicator();
    }
	
	/**
	 * The selected tab text and the indicator share one colour, unselected text is grey and
	 * dividers are white; the 14dp text size is converted to pixels first.
	 */
	private void setTabPagerIndicator(){
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        indicator.setDividerColor(Color.parseColor("#ffffff"));
        indicator.setIndicatorColor(Color.parseColor("#B11C34"));
        indicator.setTextColorSelected(Color.parseColor("#B11C34"));
        indicator.setTextColor(Color.parseColor("#6E6D6E"));
        indicator.setTextSize(DensityUtils.dp2px(this, 14));
    }
	
	
	/**
	 * Detaches every fragment in mFrags from the fragment manager in a single transaction; it does
	 * nothing while the pager has no adapter.
	 */
	public void update(){
        if (viewPager.getAdapter() != null) {  
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();  
            List<Fragment> fragments = mFrags;  
            if (fragments != null && fragments.size() > 0) {   
                for (int i = 0; i < fragments.size(); i++) {  
                    ft.remove(fragments.get(i));
                }  
            }   
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity state has been saved, at the cost that this removal may be lost if that
            // state is restored.
            ft.commitAllowingStateLoss();  
        }    
    }
	
	/**
	 * Serves pages from the activity's mFrags under three fixed titles; the page count comes from
	 * titles, not from the size of mFrags.
	 */
	class BasePagerAdapter extends FragmentPagerAdapter {
		String[] titles = { "BX6/1.4T", "BX6/1.8T","BX6/2.0T"};
		/**
		 * Number of upcoming getItemPosition calls that should still report POSITION_NONE; armed
		 * by notifyDataSetChanged.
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
			// Set before the base notification so that getItemPosition calls made during it
			// already see the count.
			mChildCount = getCount();  
            super.notifyDataSetChanged();  
		}
		@Override
        public int getItemPosition(Object object) {  
              
       // For the first getCount() calls after a notify, each page reports POSITION_NONE so it is
       // treated as gone and requested again; with three titles, calls one to three return
       // POSITION_NONE and the fourth falls through to the default.
       if (mChildCount > 0) {   
              
            mChildCount --;   
                  
            return POSITION_NONE;  
           }  
          
            return super.getItemPosition(object);  
        }  
	}
	
	
	
	/**
	 * Builds the fallback list from three FragmentFactory placeholder beans, one per tab. It
	 * appends without clearing mlistUserBeans, so in the single call from onCreate, where the list
	 * starts empty, the result has exactly three entries.
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> setData() {
		if(mFrags!=null){
    		mFrags.clear();
    	}
		UserHomePage.DataBean.HomeSeriesBean mHomeSeriesBean;
		for (int i=0;i<3;i++) {
			mHomeSeriesBean = FragmentFactory.placeholderBean();
			mlistUserBeans.add(mHomeSeriesBean);
		}
		return mlistUserBeans;
	}
	
	
	/**
	 * Creates one AllDataFragment per bean in list order, each receiving its bean as a
	 * serializable argument under Kn.dataKey; mFrags is cleared first so that a repeated call
	 * replaces fragments instead of adding more.
	 */
	private void fragData(List<UserHomePage.DataBean.HomeSeriesBean> mHomeSeriesBean) {
		if(mFrags!=null){
			mFrags.clear();
    	}
		for (int i=0;i<mHomeSeriesBean.size(); i++) {
			Bundle args = new Bundle();
	        Fragment f = new AllDataFragment();
	        args.putSerializable(Kn.dataKey, mHomeSeriesBean.get(i));
	        f.setArguments(args);
	        mFrags.add(f);
		}
		
	}
	
	/**
	 * Parses the stored JSON into a ToastBX6Bean and converts its three groups in fixed tab order,
	 * with a null group becoming a placeholder, so the returned list holds three entries after the
	 * clear.
	 */
	private List<UserHomePage.DataBean.HomeSeriesBean> setNewData(String str) {
		if (!mlistUserBeans.isEmpty()) {
			mlistUserBeans.clear();
		}
		UserHomePage.DataBean.HomeSeriesBean setnewSeriesBean;
		Gson gson = new Gson();
		ToastBX6Bean toastbxuBean = gson.fromJson(str, ToastBX6Bean.class);
		setnewSeriesBean = (toastbxuBean.getS6C1DG1()==null)?FragmentFactory.placeholderBean():reData(toastbxuBean.getS6C1DG1());
		mlistUserBeans.add(setnewSeriesBean);
		setnewSeriesBean = (toastbxuBean.getS6C1DG2()==null)?FragmentFactory.placeholderBean():reData2(toastbxuBean.getS6C1DG2());
		mlistUserBeans.add(setnewSeriesBean);
		setnewSeriesBean = (toastbxuBean.getS6C1DG3()==null)?FragmentFactory.placeholderBean():reData3(toastbxuBean.getS6C1DG3());
		mlistUserBeans.add(setnewSeriesBean);
		return mlistUserBeans;
	}
	
	/**
	 * Flattens one group into a single bean and needs at least five entries, otherwise get throws
	 * IndexOutOfBoundsException. Index 0 fills the today values, 1 the previous day, 2 the month,
	 * 3 the previous month and 4 the year, for orders, sales, pdi (stored as inquiry) and
	 * wholesale (stored as fleet).
	 */
	private UserHomePage.DataBean.HomeSeriesBean reData(final List<ToastBX6Bean.S6C1DG1Bean> mHomeSeriesBean) {
		UserHomePage.DataBean.HomeSeriesBean newS5C1DG1Bean = new UserHomePage.DataBean.HomeSeriesBean();
		newS5C1DG1Bean.setOrderToday(mHomeSeriesBean.get(0).getOrder());//当日
    	newS5C1DG1Bean.setOrderMonth(mHomeSeriesBean.get(2).getOrder()); //当月
    	newS5C1DG1Bean.setOrderYear(mHomeSeriesBean.get(4).getOrder());  //当年
    	newS5C1DG1Bean.setLastOrderToday(mHomeSeriesBean.get(1).getOrder());  //上日
    	newS5C1DG1Bean.setLastOrderMonth(mHomeSeriesBean.get(3).getOrder());  //上月

    	newS5C1DG1Bean.setSalesToday(mHomeSeriesBean.get(0).getSales()); //当日
    	newS5C1DG1Bean.setSalesMonth(mHomeSeriesBean.get(2).getSales()); //当月
    	newS5C1DG1Bean.setSalesYear(mHomeSeriesBean.get(4).getSales());  //当年
        newS5C1DG1Bean.setLastSalesToday(mHomeSeriesBean.get(1).getSales()); //上日
        newS5C1DG1Bean.setLastSalesMonth(mHomeSeriesBean.get(3).getSales());//上月

        newS5C1DG1Bean.setInquiryToday(mHomeSeriesBean.get(0).getPdi());  //当日
        newS5C1DG1Bean.setInquiryMonth(mHomeSeriesBean.get(2).getPdi());  //当月
        newS5C1DG1Bean.setInquiryYear(mHomeSeriesBean.get(4).getPdi()); //当年
        newS5C1DG1Bean.setLastInquiryToday(mHomeSeriesBean.get(1).getPdi());//上日
        newS5C1DG1Bean.setLastInquiryMonth(mHomeSeriesBean.get(3).getPdi());//上月

        newS5C1DG1Bean.setFleetToday(mHomeSeriesBean.get(0).getWholesale()); //当日
        newS5C1DG1Bean.setFleetMonth(mHomeSeriesBean.get(2).getWholesale());  //当月
        newS5C1DG1Bean.setFleetYear(mHomeSeriesBean.get(4).getWholesale());  //当年
        newS5C1DG1Bean.setLastFleetToday(mHomeSeriesBean.get(1).getWholesale());  //上日
        newS5C1DG1Bean.setLastFleetMonth(mHomeSeriesBean.get(3).getWholesale());  //上月
		return newS5C1DG1Bean;
	}
	
	
	/**
	 * Same index mapping and five-entry requirement as reData, applied to the second group's entry
	 * type.
	 */
	private UserHomePage.DataBean.HomeSeriesBean reData2(final List<ToastBX6Bean.S6C1DG2Bean> mHomeSeriesBean) {
		UserHomePage.DataBean.HomeSeriesBean newS5C1DG1Bean = new UserHomePage.DataBean.HomeSeriesBean();
		newS5C1DG1Bean.setOrderToday(mHomeSeriesBean.get(0).getOrder());//当日
    	newS5C1DG1Bean.setOrderMonth(mHomeSeriesBean.get(2).getOrder()); //当月
    	newS5C1DG1Bean.setOrderYear(mHomeSeriesBean.get(4).getOrder());  //当年
    	newS5C1DG1Bean.setLastOrderToday(mHomeSeriesBean.get(1).getOrder());  //上日
    	newS5C1DG1Bean.setLastOrderMonth(mHomeSeriesBean.get(3).getOrder());  //上月

    	newS5C1DG1Bean.setSalesToday(mHomeSeriesBean.get(0).getSales()); //当日
    	newS5C1DG1Bean.setSalesMonth(mHomeSeriesBean.get(2).getSales()); //当月
    	newS5C1DG1Bean.setSalesYear(mHomeSeriesBean.get(4).getSales());  //当年
        newS5C1DG1Bean.setLastSalesToday(mHomeSeriesBean.get(1).getSales()); //上日
        newS5C1DG1Bean.setLastSalesMonth(mHomeSeriesBean.get(3).getSales());//上月

        newS5C1DG1Bean.setInquiryToday(mHomeSeriesBean.get(0).getPdi());  //当日
        newS5C1DG1Bean.setInquiryMonth(mHomeSeriesBean.get(2).getPdi());  //当月
        newS5C1DG1Bean.setInquiryYear(mHomeSeriesBean.get(4).getPdi()); //当年
        newS5C1DG1Bean.setLastInquiryToday(mHomeSeriesBean.get(1).getPdi());//上日
        newS5C1DG1Bean.setLastInquiryMonth(mHomeSeriesBean.get(3).getPdi());//上月

        newS5C1DG1Bean.setFleetToday(mHomeSeriesBean.get(0).getWholesale()); //当日
        newS5C1DG1Bean.setFleetMonth(mHomeSeriesBean.get(2).getWholesale());  //当月
        newS5C1DG1Bean.setFleetYear(mHomeSeriesBean.get(4).getWholesale());  //当年
        newS5C1DG1Bean.setLastFleetToday(mHomeSeriesBean.get(1).getWholesale());  //上日
        newS5C1DG1Bean.setLastFleetMonth(mHomeSeriesBean.get(3).getWholesale());  //上月
		return newS5C1DG1Bean;
	}
	
	/**
	 * Same index mapping and five-entry requirement as reData, applied to the third group's entry
	 * type.
	 */
	private UserHomePage.DataBean.HomeSeriesBean reData3(final List<ToastBX6Bean.S6C1DG3Bean> mHomeSeriesBean) {
		UserHomePage.DataBean.HomeSeriesBean newS5C1DG1Bean = new UserHomePage.DataBean.HomeSeriesBean();
		newS5C1DG1Bean.setOrderToday(mHomeSeriesBean.get(0).getOrder());//当日
    	newS5C1DG1Bean.setOrderMonth(mHomeSeriesBean.get(2).getOrder()); //当月
    	newS5C1DG1Bean.setOrderYear(mHomeSeriesBean.get(4).getOrder());  //当年
    	newS5C1DG1Bean.setLastOrderToday(mHomeSeriesBean.get(1).getOrder());  //上日
    	newS5C1DG1Bean.setLastOrderMonth(mHomeSeriesBean.get(3).getOrder());  //上月

    	newS5C1DG1Bean.setSalesToday(mHomeSeriesBean.get(0).getSales()); //当日
    	newS5C1DG1Bean.setSalesMonth(mHomeSeriesBean.get(2).getSales()); //当月
    	newS5C1DG1Bean.setSalesYear(mHomeSeriesBean.get(4).getSales());  //当年
        newS5C1DG1Bean.setLastSalesToday(mHomeSeriesBean.get(1).getSales()); //上日
        newS5C1DG1Bean.setLastSalesMonth(mHomeSeriesBean.get(3).getSales());//上月

        newS5C1DG1Bean.setInquiryToday(mHomeSeriesBean.get(0).getPdi());  //当日
        newS5C1DG1Bean.setInquiryMonth(mHomeSeriesBean.get(2).getPdi());  //当月
        newS5C1DG1Bean.setInquiryYear(mHomeSeriesBean.get(4).getPdi()); //当年
        newS5C1DG1Bean.setLastInquiryToday(mHomeSeriesBean.get(1).getPdi());//上日
        newS5C1DG1Bean.setLastInquiryMonth(mHomeSeriesBean.get(3).getPdi());//上月

        newS5C1DG1Bean.setFleetToday(mHomeSeriesBean.get(0).getWholesale()); //当日
        newS5C1DG1Bean.setFleetMonth(mHomeSeriesBean.get(2).getWholesale());  //当月
        newS5C1DG1Bean.setFleetYear(mHomeSeriesBean.get(4).getWholesale());  //当年
        newS5C1DG1Bean.setLastFleetToday(mHomeSeriesBean.get(1).getWholesale());  //上日
        newS5C1DG1Bean.setLastFleetMonth(mHomeSeriesBean.get(3).getWholesale());  //上月
		return newS5C1DG1Bean;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    
	/**
	 * When the cached main data is not empty, it is parsed and posted to the handler as a Bundle
	 * under code BX515T; the final branch sends an empty message with code 1 when both caches are
	 * empty.
	 */
	private void initView() {
		if (!CommSp.getIns(this).getMainDataAll().equals("")) {
			Gson gson = new Gson();
			UserHomePage userHomePage = gson.fromJson(CommSp.getIns(this).getMainDataAll(), UserHomePage.class);
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putSerializable("userHomePage", userHomePage);
			msg.obj = b;
			msg.what = BX515T;
			handler.sendMessage(msg);
		}else if (!CommSp.getIns(this).getMainDataBX7().equals("")) {
			Gson gson = new Gson();
			UserHomePage userHomePagebx7 = gson.fromJson(CommSp.getIns(this).getMainDataAll(), UserHomePage.class);
			Message msg = handler.obtainMessage();
			Bundle b = new Bundle();
			b.putSerializable("userHomePage", userHomePagebx7);
			msg.obj = b;
			msg.what = BX518T;
		}else{
			handler.sendEmptyMessage(1);
		}
	}


	

	@OnClick({R.id.order_delete})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_delete:
			finish();
			break;
		}
	}

	/**
	 * Message codes that initView puts on its messages.
	 */
	private final int BX515T = 2;
	private final int BX518T = 3;
	
	/**
	 * Receives this activity's messages; only code 7 has an effect, cancelling UIUtil's progress
	 * dialog, and every other code is ignored.
	 */
	private MyHandler<Bx6SaleDetailActivity> handler = new MyHandler<Bx6SaleDetailActivity>(this) {
		@Override
		public void init(Message msg) {
			switch (msg.what) {
			
			case 7:
				UIUtil.cancelProgressDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter=null;
		}
		super.onDestroy();
	}
	
}
