/*
 * Runs the app's main screen: it re-checks the stored login and role, then loads a six-tab sales
 * overview, a menu grid, the avatar and a version check. Tab data comes from a chain of user-main
 * requests (ALL, then BX7, BX7 TS, BXi7, BX6 and BX5), and each request is started only from the
 * previous reply. Each successful reply is cached in CommSp and posted to the handler. The handler
 * writes its series bean into the matching slot of mlistUserBeans and rebuilds all six fragments.
 * The mAll, mBx*, mDetail and mDetailBx6 flags track pending requests; they decide when the
 * progress dialog closes and whether the refresh button may restart the chain. Cached replies are
 * shown first, and an expired session or a missing role clears the stored session and returns to
 * LoginActivity.
 */
package com.obdaro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.bean.IconBeans;
import com.obdaro.bean.LoginBean;
import com.obdaro.bean.PerMissBean;
import com.obdaro.bean.User;
import com.obdaro.bean.UserHomePage;
import com.obdaro.bean.Version;
import com.obdaro.common.CommSp;
import com.obdaro.common.DensityUtils;
import com.obdaro.common.Kn;
import com.obdaro.common.MadeUtil;
import com.obdaro.common.MyApplication;
import com.obdaro.common.MyHandler;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.obdaro.fragment.AllDataFragment;
import com.obdaro.fragment.FragmentFactory;
import com.obdaro.httputils.prepare.DownphotoListener;
import com.obdaro.httputils.prepare.HttpUtil;
import com.obdaro.httputils.prepare.IsVersionListener;
import com.obdaro.httputils.prepare.UpdateListener;
import com.obdaro.httputils.prepare.UserLoginListener;
import com.obdaro.httputils.prepare.UserMainListener;
import com.obdaro.view.CircleImageView;
import com.obdaro.view.CumGridview;
import com.obdaro.view.FragmentPagerAdapter;
import com.obdaro.view.MyAdapter2;
import com.obdaro.view.MyAdapter3;
import com.obdaro.view.TabPageIndicator;
import com.obdaro.view.ViewPageView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests go through httpUtil, inherited from BaseActivity, except the avatar download, which
 * builds its own HttpUtils client. Request results come back through listener fields and are
 * posted to handler before any view is touched.
 */
public class ControllerActivity3 extends BaseActivity {
    private static final String TAG = "ControllerActivity2";
    /**
     * Static, but assigned again on every onCreate from Url.getLogin, so it always holds the URL
     * for the latest instance.
     */
    private static String loginUrl;
    private static String[] reportName = MadeUtil.reportName;
    private BasePagerAdapter adapter;
    @ViewInject(R.id.order_tab_indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.order_tab_main_viewpager)
    private ViewPageView viewPager;
    @ViewInject(R.id.controller_text_btn)
    private View controller_text_btn;
    @ViewInject(R.id.controller_text_bx5)
    private TextView controller_text_bx5;
    @ViewInject(R.id.controller_text_bx5_view)
    private View controller_text_bx5_view;
    @ViewInject(R.id.red_oval)
    private View red_oval;
    @ViewInject(R.id.scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.linearlayout)
    private LinearLayout linearlayout;
    private static final String[] key = {
            Kn.keyCount,
            Kn.keyBx7,
            Kn.keyBx7ts,
            Kn.keyBxi7,
            Kn.keyBx6,
            Kn.keyBx5,
    };
    private AlertDialog dialog3;
    private AlertDialog dialog1;
    @ViewInject(R.id.textview_title)
    private TextView title;
    @ViewInject(R.id.name)
    private TextView name;
    private String versionname;
    @ViewInject(R.id.button_back)
    private Button button_back;
    @ViewInject(R.id.name_pic)
    private CircleImageView name_pic;
    @ViewInject(R.id.flash)
    private RelativeLayout flash;
    @ViewInject(R.id.lastUpdatedTime)
    private TextView lastUpdatedTime;
    @ViewInject(R.id.ControllerGrid)
    private CumGridview gridView;
    @ViewInject(R.id.bigGrid)
    private CumGridview bigGrid;
    private AlertDialog dialog2;
    boolean[] fragmentsUpdateFlag = {false, false, false};
    /**
     * Six series beans in tab order: slot 0 ALL, 1 BX7, 2 BX7 TS, 3 BXi7, 4 BX6, 5 BX5. setData
     * fills it with placeholders once in onCreate. After that the handler only replaces slots with
     * set(), so the size stays six and index 5 is always valid.
     */
    private List<UserHomePage.DataBean.HomeSeriesBean> mlistUserBeans = new ArrayList<>(6);
    /**
     * Rebuilt from scratch by fragData on every data change. BasePagerAdapter.getItem reads it by
     * position, so it must hold six fragments whenever the pager asks for a page.
     */
    private List<Fragment> mFrags = new ArrayList<>(6);
    long mExitTime;
    /**
     * Weak references only; the CircleImageView keeps the decoded bitmap alive while it shows it.
     */
    private WeakReference<Bitmap> bitmap1;
    private WeakReference<Bitmap> bitmap2;
    private WeakReference<Bitmap> bitmap3;
    /**
     * Saved avatar path. down() writes the temporaryPhoto name, and diddownphoto renames that file
     * to this one only when the download is large enough.
     */
    String filePath = null;
    String temporaryPhoto = null;
    /**
     * Receives every UI update. Network callbacks post parsed data here instead of touching views
     * themselves. Message codes 1, 3, 4 and 7 are literals; the rest are the named constants
     * declared below.
     */
    @SuppressLint("HandlerLeak")
    private MyHandler<ControllerActivity3> handler = new MyHandler<ControllerActivity3>(this) {
        @Override
        public void init(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 is the fallback sent on failed or empty replies and when initView
                    // has no cache. It only refreshes the header texts, and rebuilds the tabs when
                    // beans exist.
                    name.setText(getResources().getString(R.string.username, username));
                    if (lastUpDate != null) {
                        lastUpdatedTime.setText("最后更新时间  : " + lastUpDate);
                    }
                    UIUtil.i(TAG, lastUpDate + "1");
                    // Before setData has added its six placeholders the list is empty, so the
                    // rebuild is skipped and only the header text changes.
                    if (mlistUserBeans != null && mlistUserBeans.size() > 4) {
                        // The order matters: update() removes the currently added fragments that
                        // mFrags still lists, fragData then replaces mFrags with new instances,
                        // and notifyDataSetChanged makes the pager fetch them. If fragData ran
                        // first, the old fragments would no longer be in mFrags and would never be
                        // removed.
                        update();
                        fragData(mlistUserBeans);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case ALL:
                    UIUtil.i(TAG, "all");
                    name.setText(getResources().getString(R.string.username, username));
                    Bundle b = (Bundle) msg.obj;
                    UserHomePage user = (UserHomePage) b.get("userHomePage");
                    // A newer time from the reply replaces the cached one and is saved for the
                    // next start. A null time keeps the old text on screen.
                    lastUpDate = user.getData().getLastUpdatedTime();
                    if (lastUpDate != null) {
                        lastUpdatedTime.setText("最后更新时间  : " + lastUpDate);
                        CommSp.getIns(ControllerActivity3.this).setLastupdatedtime(lastUpDate);
                    }
                    // The ALL reply is expected to carry at least one home series; its first entry
                    // becomes tab 0. The same get(0) pattern fills slots 1 to 5 in the other
                    // cases.
                    mlistUserBeans.set(0, user.getData().getHomeSeries().get(0));
                    // userAuth and userJob come only from the ALL reply and are later passed to
                    // the personal center.
                    userAuth = user.getData().getUserAuth();
                    userJob = user.getData().getUserJob();
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Logout path, sent two seconds after a failed login or role check. It clears
                    // the saved password and session flags, closes every activity tracked by
                    // MyApplication and opens the login screen.
                    CommSp.getIns(ControllerActivity3.this).setPhoto(true);
                    CommSp.getIns(ControllerActivity3.this).setFrist(true);
                    CommSp.getIns(ControllerActivity3.this).setPassWord("");
                    CommSp.getIns(ControllerActivity3.this).setUpCookie(false);
                    MyApplication.getInstance().exit();
                    startActivity(new Intent(ControllerActivity3.this, LoginActivity.class));
                    finish();
                    break;
                case 4:
                    // Shows the red dot when controllerRedDot finds a newer version. Opening the
                    // personal center hides it again.
                    if (red_oval.getVisibility() == View.GONE) {
                        red_oval.setVisibility(View.VISIBLE);
                    }
                    break;
                case BX7:
                    UIUtil.i(TAG, "bx7");
                    Bundle bx7 = (Bundle) msg.obj;
                    UserHomePage userbx7 = (UserHomePage) bx7.get("userHomePage");
                    mlistUserBeans.set(1, userbx7.getData().getHomeSeries().get(0));
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                case BX5:
                    UIUtil.i(TAG, "bx5");
                    Bundle bx5 = (Bundle) msg.obj;
                    UserHomePage userbx5 = (UserHomePage) bx5.get("userHomePage");
                    mlistUserBeans.set(5, userbx5.getData().getHomeSeries().get(0));
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                // Sent one second after a refresh tap that arrives while the chain is still
                // running, to close the dialog that tap opened.
                case 7:
                    UIUtil.cancelProgressDialog();
                    break;
                case VGDATA:
                    // Raw menu JSON from getViewData; gridviewData2 parses it and saves it on
                    // success.
                    String successData = (String) msg.obj;
                    gridviewData2(successData);
                    break;
                case BX7TS:
                    UIUtil.i(TAG, "bx7ts");
                    Bundle bx7ts = (Bundle) msg.obj;
                    UserHomePage userbx7ts = (UserHomePage) bx7ts.get("userHomePage");
                    mlistUserBeans.set(2, userbx7ts.getData().getHomeSeries().get(0));
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                case BXI7:
                    UIUtil.i(TAG, "bxi7");
                    Bundle bxi7 = (Bundle) msg.obj;
                    UserHomePage userbxi7 = (UserHomePage) bxi7.get("userHomePage");
                    mlistUserBeans.set(3, userbxi7.getData().getHomeSeries().get(0));
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                case BX6:
                    UIUtil.i(TAG, "bx6");
                    Bundle bx6 = (Bundle) msg.obj;
                    UserHomePage userbx6 = (UserHomePage) bx6.get("userHomePage");
                    mlistUserBeans.set(4, userbx6.getData().getHomeSeries().get(0));
                    update();
                    fragData(mlistUserBeans);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last data update time shown in the header. It comes from CommSp in onCreate and is replaced
     * by each ALL reply.
     */
    private String lastUpDate;
    /**
     * Staff number appended to the avatar URL. permission() stores it and initSet reads it back.
     */
    private String no;
    /**
     * The message codes must stay distinct: 1, 2 (ALL), 3, 4, 5 (BX7), 6 (BX5), 7, 8 (VGDATA), 15
     * (BX7TS), 16 (BXI7) and 17 (BX6) never collide, so each case in the handler receives only its
     * own payload type.
     */
    private static final int VGDATA = 8;
    private String loginName;
    private String password;
    /** Set while the version check of a start still has to offer the update. */
    private boolean offerUpdate;
    /**
     * Registered in onCreate only when a login is needed. controllerRedDot replaces it on the
     * first resume.
     */
    IsVersionListener isVersionListener = new IsVersionListener() {
        public void IsVersion(String data) {
            didIsVersion(data);
        }
    };
    /**
     * Login reply handler: next(String) checks the status and goes on to the role check.
     */
    UserLoginListener userLoginListener = new UserLoginListener() {
        public void UserLogin(String data) {
            next(data);
        }
    };
    private String userAuth;
    private String userJob;
    private String username;
    /**
     * Each constant names both a handler message and the mlistUserBeans slot that its case writes.
     */
    private static final int ALL = 2;
    private static final int BX5 = 6;
    private static final int BX7 = 5;
    private static final int BX7TS = 15;
    private static final int BX6 = 17;
    private static final int BXI7 = 16;
    /**
     * mAll is true from the start of a data chain until both the BX5 reply and the BX5 detail
     * reply are in, and refresh taps are refused while it is set. Each mBx* flag is true until
     * that series' reply arrives. mDetail and mDetailBx6 are true while the BX5 or BX6 detail
     * request is running.
     */
    private boolean mBx7, mBx7ts, mBxi7, mBx6, mBx5, mAll, mDetail, mDetailBx6;
    /**
     * Index of the selected tab. Reply handlers compare it with their own tab to decide whether to
     * close the progress dialog.
     */
    private int currentPage = 0;
    /**
     * Created at the first vgData call that has items, and reused afterwards.
     */
    MyAdapter3 adapter3 = null;
    MyAdapter2 adapter2 = null;

    /**
     * Binds the big and small menu grids. Each group is copied into a new final list that its
     * click listener captures. Adapters and listeners are created only on the first call with
     * items; later calls only log, so the grids keep the lists from that first call.
     */
    private void vgData(final ArrayList<IconBeans.DataBean> bigMenusData,
                        final ArrayList<IconBeans.DataBean> smallMenusData) {
        final ArrayList<IconBeans.DataBean> bigMenusData2 = new ArrayList<>();
        final ArrayList<IconBeans.DataBean> smallMenusData2 = new ArrayList<>();
        UIUtil.i(TAG, "vgData" + bigMenusData.size() + ",small=" + smallMenusData.size());
        // An empty group leaves its grid untouched, so the other group can still be bound.
        if (!bigMenusData.isEmpty() && bigMenusData.size() > 0) {
            bigMenusData2.clear();
            bigMenusData2.addAll(bigMenusData);
            if (adapter3 == null) {
                UIUtil.i(TAG, "创建了3");
                adapter3 = new MyAdapter3(bigGrid, bigMenusData2);
                bigGrid.setAdapter(adapter3);
                //绑定监听点击条目事件
                bigGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped entry's name becomes the page title and its url a form path;
                        // parmore decides whether a page opens or a placeholder dialog appears.
                        IconBeans.DataBean lstURLBean = bigMenusData2.get(position);
                        parmore(lstURLBean.getName(), lstURLBean.getUrl());
                    }
                });
            } else {
                UIUtil.i(TAG, "刷新了3");
            }
        }

        if (!smallMenusData.isEmpty() && smallMenusData.size() > 0) {
            smallMenusData2.clear();
            smallMenusData2.addAll(smallMenusData);
            if (adapter2 == null) {
                adapter2 = new MyAdapter2(gridView, smallMenusData2);
                gridView.setAdapter(adapter2);
                //绑定监听点击条目事件
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps at positions beyond the list size are ignored.
                        if (position < smallMenusData.size()) {
                            IconBeans.DataBean lstURLBean = smallMenusData2.get(position);
                            parmore(lstURLBean.getName(), lstURLBean.getUrl());
                        }
                    }
                });
            } else {
                UIUtil.i(TAG, "刷新了2");
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller);
        ViewUtils.inject(this);
        loginUrl = Url.getLogin(this);
        MyApplication.getInstance().addActivity(this);
        // Checked once here for both avatar names. down() checks again on its own when it picks
        // its target file.
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // Without mounted storage both names fall back to the app's cache directory, where down()
        // writes too.
        if (hasSDCard) { // 判断sd卡是否存在
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "photo.png";
            temporaryPhoto = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "temporaryPhoto.png";
        } else {
            filePath = getCacheDir().toString()
                    + File.separator + "photo.png";
            temporaryPhoto = getCacheDir().toString()
                    + File.separator + "temporaryPhoto.png";
        }
        loginName = CommSp.getIns(this).getLoginName();
        password = CommSp.getIns(this).getPassWord();
        username = CommSp.getIns(this).getNickName();
        lastUpDate = CommSp.getIns(this).getLastupdatedtime();
        no = CommSp.getIns(this).getNo();
        versionname = MyApplication.getInstance().getVerName(this);
        // The cached menu JSON lets the grids appear before the fresh menu reply arrives. A null
        // value skips it.
        String menuSave = CommSp.getIns(getApplicationContext()).getMenuSave();
        if (menuSave != null) {
            gridviewData(menuSave);
        }
        getViewData();
        // When the stored flag is clear, the saved mobile, password and IMEI are sent again and
        // the data load waits for permission() to accept a role. When the flag is set, it is
        // cleared and the data loads at once.
        if (!CommSp.getIns(this).getFrist()) {
            String imei = UIUtil.getIMEI(getApplicationContext());
            UIUtil.i(TAG, imei + "," + loginUrl);
            User user = new User();
            user.setMobile(loginName);
            user.setPassword(password);
            user.setImei(imei);
            // Each request is sent before its listener is set. This relies on the reply arriving
            // asynchronously, after the listener has been registered.
            httpUtil.userLogin(loginUrl, user);
            httpUtil.setUserLoginListener(userLoginListener);
            httpUtil.isVersion(Url.getVersion(this));
            httpUtil.setIsVersionListener(isVersionListener);
            // Lets the first version reply of this start show the update dialog. It is consumed in
            // controllerRedDot's listener.
            offerUpdate = true;
        } else {
            // The avatar reload flag is cleared, so onStart does not reload it; down() in initSet
            // fetches a fresh copy instead.
            CommSp.getIns(this).setUpCookie(false);
            CommSp.getIns(this).setFrist(false);
            lastUpdatedTime.setText("最后更新时间  : " + (lastUpDate != null ? lastUpDate : ""));
            initSet();
        }
        // setData must run before initView, because the handler cases write slots 0 to 5 with
        // set(), which needs the six placeholders in place.
        fragData(setData());
        // add() must run before any tab message is handled, because each handler case calls
        // adapter.notifyDataSetChanged on the adapter created here.
        add();
        initView();
    }

    /**
     * Fetches the BX5 detail data that is shown elsewhere and stores it in CommSp. The old copy is
     * deleted first, so a failed fetch leaves nothing stale behind.
     */
    private void getDiogBx5Data() {
        mDetail = true;
        CommSp.getIns(getApplicationContext()).deleteToastBx5();
        UIUtil.i(TAG, "Bx5弹出框数据" + Url.getDialogBx5Data(this));
        httpUtil.get(Url.getDialogBx5Data(this), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                UIUtil.i(TAG, "Bx5弹出框数据" + exception.toString());
                mDetail = false;
                // The dialog and mAll are released by whichever of the two BX5 requests finishes
                // last. If the BX5 tab reply is still pending, didUserMainBx5 releases them
                // instead.
                if (!mBx5) {
                    UIUtil.cancelProgressDialog();
                    mAll = false;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommSp.getIns(getApplicationContext()).setToastbx5bean(responseInfo.result);
                mDetail = false;
                if (!mBx5) {
                    UIUtil.cancelProgressDialog();
                    mAll = false;
                }
                UIUtil.i(TAG, "Bx5弹出框数据" + responseInfo.result);
            }
        });
    }

    /**
     * Same pattern as getDiogBx5Data, for BX6 detail data. Whichever of it and the BX6 tab reply
     * ends last closes the progress dialog; mAll is not touched here.
     */
    private void getDiogBx6Data() {
        mDetailBx6 = true;
        CommSp.getIns(getApplicationContext()).deleteToastBx6();
        UIUtil.i(TAG, "Bx6弹出框数据" + Url.getDialogBx5Data(this));
        httpUtil.get(Url.getDialogBx6Data(this), new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String message) {
                UIUtil.i(TAG, "Bx6弹出框数据" + exception.toString());
                mDetailBx6 = false;
                if (!mBx6) {
                    UIUtil.cancelProgressDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                CommSp.getIns(getApplicationContext()).setToastbx6bean(responseInfo.result);
                mDetailBx6 = false;
                if (!mBx6) {
                    UIUtil.cancelProgressDialog();
                }
                UIUtil.i(TAG, "Bx6弹出框数据" + responseInfo.result);
            }
        });
    }

    /**
     * Starts a menu fetch. A non-null reply reaches gridviewData2 on the main thread through
     * message VGDATA.
     */
    private void getViewData() {
        httpUtil.vgData();
        httpUtil.setOnGvListener(new HttpUtil.OnGvListener() {
            @Override
            public void getData(String data) {
                UIUtil.i(TAG, data);
                if (data != null) {
                    Message msg = handler.obtainMessage();
                    msg.obj = data;
                    msg.what = VGDATA;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Parses cached menu JSON from onCreate. Failures are only logged, and nothing is saved or
     * fetched again here.
     */
    private void gridviewData(String data) {
        UIUtil.i(TAG, "gridviewData" + data);
        // The connection-failure text and an empty string both mean there is no menu, so the grids
        // keep their current state.
        if (!TextUtils.isEmpty(data) && !"服务器连接失败".equals(data)) {
            try {
                ArrayList<IconBeans.DataBean> smallMenusData = new ArrayList<>();
                ArrayList<IconBeans.DataBean> bigMenusData = new ArrayList<>();
                Gson gson = new Gson();
                IconBeans iconBeans = gson.fromJson(data, IconBeans.class);
                List<IconBeans.DataBean> dataBeans = iconBeans.getData();
                for (IconBeans.DataBean bean : dataBeans) {
                    // Type "1" entries go to the small grid and type "2" entries to the big grid.
                    // Entries of any other type are dropped.
                    if ("1".equals(bean.getType())) {
                        smallMenusData.add(bean);
                    } else if ("2".equals(bean.getType())) {
                        bigMenusData.add(bean);
                    }
                }
                UIUtil.i(TAG, "装载数据smallMenusData=" + smallMenusData.size() + "bigMenusData=" + bigMenusData.size());
                // Grids are bound only when both groups have items; for example, 3 small entries
                // and 0 big entries bind nothing.
                if (!bigMenusData.isEmpty() && bigMenusData.size() > 0 &&
                        !smallMenusData.isEmpty() && smallMenusData.size() > 0) {
                    UIUtil.i(TAG, "装载数据成功");
                    vgData(bigMenusData, smallMenusData);
                }
            } catch (Exception e) {
                UIUtil.i(TAG, "gridviewData: " + e.toString());
            }
        }
    }

    /**
     * Parses a fresh menu reply. Unlike gridviewData, it saves the JSON for the next start and
     * asks for the menu again when parsing throws.
     */
    private void gridviewData2(String data) {
        UIUtil.i(TAG, "gridviewData2" + data);
        if (!TextUtils.isEmpty(data) && !"服务器连接失败".equals(data)) {
            try {
                ArrayList<IconBeans.DataBean> smallMenusData = new ArrayList<>();
                ArrayList<IconBeans.DataBean> bigMenusData = new ArrayList<>();
                Gson gson = new Gson();
                IconBeans iconBeans = gson.fromJson(data, IconBeans.class);
                List<IconBeans.DataBean> dataBeans = iconBeans.getData();
                for (IconBeans.DataBean bean : dataBeans) {
                    if ("1".equals(bean.getType())) {
                        smallMenusData.add(bean);
                    } else if ("2".equals(bean.getType())) {
                        bigMenusData.add(bean);
                    }
                }

                UIUtil.i(TAG, "装载数据smallMenusData=" + smallMenusData.size() + "bigMenusData=" + bigMenusData.size());
                if (!bigMenusData.isEmpty() && bigMenusData.size() > 0 &&
                        !smallMenusData.isEmpty() && smallMenusData.size() > 0) {
                    UIUtil.i(TAG, "装载数据成功");
                    vgData(bigMenusData, smallMenusData);
                }
                // Saved once parsing has succeeded, even if one group came out empty and no grid
                // was bound.
                CommSp.getIns(getApplicationContext()).setMenuSave(data);
            } catch (Exception e) {
                UIUtil.i(TAG, "gridviewData: " + e.toString());
                // A reply that Gson cannot parse, or one whose data list is missing, starts a new
                // menu request.
                getViewData();
            }
        }
    }

    /**
     * Attaches the adapter and the tab indicator. Page changes track currentPage, show the
     * progress dialog while the chosen tab's data is still loading, and show the detail button
     * only on the BX6 and BX5 tabs.
     */
    private void add() {
        if (adapter == null) {
            adapter = new BasePagerAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(adapter);
        // 设置指示器
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPageView.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Tabs 1 to 3 show the dialog only while their bean still reports "-" as its last
                // order today and their request is still pending.
                if (position == 1 && "-".equals(mlistUserBeans.get(position).getLastOrderToday()) && mBx7) {
                    UIUtil.showProgressDialog(ControllerActivity3.this, "加载数据中");
                } else if (position == 2 && "-".equals(mlistUserBeans.get(position).getLastOrderToday()) && mBx7ts) {
                    UIUtil.showProgressDialog(ControllerActivity3.this, "加载数据中");
                } else if (position == 3 && "-".equals(mlistUserBeans.get(position).getLastOrderToday()) && mBxi7) {
                    UIUtil.showProgressDialog(ControllerActivity3.this, "加载数据中");
                } else if ((position == 5 && mBx5) || mDetail) {
                    UIUtil.showProgressDialog(ControllerActivity3.this, "加载数据中");
                } else if ((position == 4 && mBx6) || mDetailBx6) {
                    UIUtil.showProgressDialog(ControllerActivity3.this, "加载数据中");
                }
                // Tabs 4 (BX6) and 5 (BX5) have detail screens, opened from controller_text_btn in
                // onClick.
                if (position == 4 || position == 5) {
                    showButton(true);
                } else {
                    showButton(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        setTabPagerIndicator();
    }

    /**
     * Tab colours and mode; the text size is converted from 14 dp to pixels for the current screen
     * density.
     */
    private void setTabPagerIndicator() {
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_NOEXPAND_SAME);
        indicator.setDividerColor(Color.parseColor("#ffffff"));
        indicator.setIndicatorColor(Color.parseColor("#B11C34"));
        indicator.setTextColorSelected(Color.parseColor("#B11C34"));
        indicator.setTextColor(Color.parseColor("#6E6D6E"));
        indicator.setTextSize(DensityUtils.dp2px(ControllerActivity3.this, 14));
    }

    /**
     * Serves mFrags by position with six fixed titles. The count comes from titles, so mFrags must
     * hold at least six fragments.
     */
    class BasePagerAdapter extends FragmentPagerAdapter {
        String[] titles = new String[]{"全部", "BX7", "BX7 TS", "BXi7", "BX6", "BX5"};
        /**
         * The number of getItemPosition calls still to answer with POSITION_NONE after the last
         * notify.
         */
        private int mChildCount = 0;
        FragmentManager fm;

        public BasePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns whatever fragment mFrags holds at this position at call time, so it returns
            // the new instances after a fragData rebuild.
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
            // Arms the counter before the pager re-queries its items; with six titles, the next
            // six getItemPosition calls report every page as gone.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Example: after a notify, mChildCount is 6. Six calls each return POSITION_NONE and
            // count down to 0, so all six pages are rebuilt from getItem. Later calls defer to the
            // superclass.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Removes every currently added fragment still listed in mFrags, in one transaction. The
     * caller then rebuilds mFrags and notifies the adapter. Nothing happens before add() has set
     * the adapter.
     */
    public void update() {
        if (viewPager.getAdapter() != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = mFrags;
            if (fragments != null && fragments.size() > 0) {
                int size = fragments.size();
                for (int i = 0; i < size; i++) {
                    // support-v4 r7 throws on removing a fragment that was never added.
                    if (fragments.get(i).isAdded()) {
                        ft.remove(fragments.get(i));
                    }
                }
            }
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved, which can happen because handler messages arrive at any time.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Called once from onCreate. It appends six placeholder beans, one per tab, and returns the
     * shared list itself, so fragData and the handler work on the same instance.
     */
    private List<UserHomePage.DataBean.HomeSeriesBean> setData() {
        if (mFrags != null) {
            mFrags.clear();
        }
        for (int i = 0; i < 6; i++) {
            mlistUserBeans.add(FragmentFactory.placeholderBean());
        }
        return mlistUserBeans;
    }

    /**
     * Builds one new AllDataFragment per bean, in list order, so fragment i belongs to tab i. Each
     * bean is passed in the arguments under Kn.dataKey.
     */
    private void fragData(List<UserHomePage.DataBean.HomeSeriesBean> homeSeries) {
        if (mFrags != null) {
            mFrags.clear();
        }
        UIUtil.i(TAG, homeSeries.toString());
        int size = homeSeries.size();
        for (int j = 0; j < size; j++) {
            Bundle args = new Bundle();
            Fragment fragment = new AllDataFragment();
            args.putSerializable(Kn.dataKey, homeSeries.get(j));
            fragment.setArguments(args);
            mFrags.add(fragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CommSp.getIns(this).getUpCookie()) {
            File dirfile = new File(filePath);
            if (dirfile.exists()) {
                // A file that exists but does not decode yields a null bitmap, which is passed to
                // the view as it is.
                bitmap1 = new WeakReference<>(BitmapFactory.decodeFile(filePath));
                name_pic.setImageBitmap(bitmap1.get());
            } else {
                name_pic.setImageResource(R.drawable.man);
            }
        }
        CommSp.getIns(this).setUpCookie(false);
    }

    /**
     * Starts the tab data chain and the avatar download. It needs the staff number from CommSp,
     * which permission() stores before calling here.
     */
    private void initSet() {
        no = CommSp.getIns(this).getNo();
        String url = Url.getPic(this) + no;
        initDate(loginName);
        down(url);
    }

    private void initDate(String mobile) {
        // Code 0 starts the whole chain; every later step is requested from the previous reply
        // handler.
        requestAll(mobile, 0);
    }

    /**
     * One step of the request chain, chosen by code. The resulting order is 0 ALL, 1 BX7, 3 BX7
     * TS, 4 BXi7, 5 BX6 and 2 BX5. Each step sends the request and then registers the listener for
     * that series, and each listener starts the next code. Codes outside 0 to 5 do nothing.
     */
    private void requestAll(String mobile, int code) {
        if (code == 0) {
            // Marks every series as pending before the first request, so tab switches show the
            // progress dialog until each reply clears its own flag.
            mAll = true;
            mBx7 = true;
            mBx7ts = true;
            mBxi7 = true;
            mBx6 = true;
            mBx5 = true;
            UIUtil.showProgressDialog(this, "加载数据中");
            // For mobile M the URL is Url.getMain(this) + M + "?s_seriescode=ALL"; the other steps
            // change only the series code.
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=ALL", mobile);
            httpUtil.setUserMainListener(userMainListenerAll);
            UIUtil.i(TAG, "alldata finish");
        } else if (code == 1) {
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=BX7", mobile);
            httpUtil.setUserMainListener(userMainListenerBx7);
            UIUtil.i(TAG, "bx7data finish");
        } else if (code == 2) {
            // The BX5 detail fetch runs alongside the BX5 tab request. mDetail, set inside it,
            // keeps the dialog open until both requests are done.
            getDiogBx5Data();
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=BX5", mobile);
            httpUtil.setUserMainListener(userMainListenerBx5);
            UIUtil.i(TAG, "bx5data finish");
        } else if (code == 3) {
            // This series code belongs to the BX7 TS tab, since its listener posts BX7TS and fills
            // slot 2.
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=S7C8D", mobile);
            httpUtil.setUserMainListener(userMainListenerBx7ts);
            UIUtil.i(TAG, "bx7tsdata finish");
        } else if (code == 4) {
            // This series code fills the BXi7 tab (slot 3) through userMainListenerBxi7.
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=S7C4D", mobile);
            httpUtil.setUserMainListener(userMainListenerBxi7);
            UIUtil.i(TAG, "bxi7data finish");
        } else if (code == 5) {
            // The BX6 detail fetch runs alongside the BX6 tab request; the reply that ends last
            // closes the dialog.
            getDiogBx6Data();
            httpUtil.userMain(Url.getMain(this)
                    + mobile + "?s_seriescode=S6C1D", mobile);
            UIUtil.i(TAG, "Bx6Url=" + Url.getMain(this)
                    + mobile + "?s_seriescode=S6C1D");
            httpUtil.setUserMainListener(userMainListenerBx6);
            UIUtil.i(TAG, "bx6data finish");
        }
    }

    /**
     * Offers an update when the server version is higher. Versions are compared number by number:
     * "1.10" beats "1.9". Only JSONException is caught. The check is skipped when MadeUtil.isMade
     * is set and the URL holds the marker string, which the log calls the production environment.
     */
    private void didIsVersion(String data) {
        if (!data.equals("服务器连接失败")) {
            try {
                JSONObject object = new JSONObject(data);
                if (object.getString("status").equals("success")) {
                    Gson gson = new Gson();
                    Version version = gson.fromJson(data, Version.class);
                    String url = version.data.andriodURL;
                    if (MadeUtil.isMade && url != null && url.contains("O8o4")) {
                        UIUtil.i("LoginActivity", "禁止在生产环境更新");
                    } else {
                        if (UIUtil.isNewerVersion(version.data.androidVersion, versionname)) {
                            showVersiondialog(null, url);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the login reply. A "failure" status shows a toast and logs out after two seconds
     * through message 3. Any other status goes on to the role check. A JSON error shows a toast.
     */
    private void next(String json) {
        if (json.equals("服务器连接失败")) {
            UIUtil.showToast(this, "服务器连接失败", Toast.LENGTH_SHORT);
        } else if ("".equals(json)) {
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        } else {
            try {
                JSONObject object = new JSONObject(json);
                String status = object.getString("status");
                if ("failure".equals(status)) {
                    UIUtil.showToast(this, "认证过期，请重新登录", Toast.LENGTH_SHORT);
                    handler.sendEmptyMessageDelayed(3, 2000);
                } else {
                    permission(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                UIUtil.showToast(this, "服务器返回数据异常", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Checks the login roles against the server's permission list. The first role whose value
     * matches stores the staff number, mobile and display name and starts data loading. If no role
     * matches, a toast is shown and the app logs out after two seconds.
     */
    private void permission(final String loginInfo) {
        httpUtil.getCheckpermiss(Url.getCheckpermiss(this));
        httpUtil.setCheckPermiss(new UpdateListener() {
            @Override
            public void update(String result) {
                UIUtil.i("dev", result);
                // The failure text and an empty reply only show a toast. The session stays as it
                // is and no data is loaded.
                if (result.equals("服务器连接失败")) {
                    UIUtil.showToast(ControllerActivity3.this, "服务器连接失败", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(result)) {
                    UIUtil.showToast(ControllerActivity3.this, "服务器返回数据为空", Toast.LENGTH_SHORT);
                } else {
                    Gson gson = new Gson();
                    // loginInfo is the successful login JSON that next() passed in. Its data.roles
                    // array is compared with each permission entry's value.
                    LoginBean loginBean = gson.fromJson(loginInfo, LoginBean.class);
                    String[] roles = loginBean.data.roles;
                    PerMissBean perMissBean = gson.fromJson(result, PerMissBean.class);
                    // A null permission reply does nothing at all: no toast, no logout and no data
                    // load.
                    if (perMissBean != null) {
                        List<PerMissBean.DataBean> dataBeans = perMissBean.getData();
                        for (PerMissBean.DataBean dataBean : dataBeans) {
                            for (String role : roles) {
                                // Example: the roles "a" and "b" against permission values "c" and
                                // "b" match on "b", and the user is accepted.
                                if (dataBean.getValue().equals(role)) {
                                    UIUtil.i(TAG, "--------" + role + "-----------");
                                    CommSp.getIns(ControllerActivity3.this).setNo(loginBean.data.no);
                                    CommSp.getIns(ControllerActivity3.this).setMobile(loginBean.data.mobile);
                                    // The real name is preferred. The nickname is stored only when
                                    // the name is null.
                                    if (loginBean.data.name != null) {
                                        CommSp.getIns(ControllerActivity3.this).setNickName(loginBean.data.name);
                                    } else {
                                        CommSp.getIns(ControllerActivity3.this).setNickName(loginBean.data.nickname);
                                    }
                                    initSet();
                                    // The return ends both loops after the first match, so
                                    // initSet, and with it the data chain and the avatar download,
                                    // starts exactly once.
                                    return;
                                }
                            }
                        }
                        UIUtil.showToast(ControllerActivity3.this, "该用户没有权限", Toast.LENGTH_LONG);
                        // Reached only when no permission value matched any role; message 3 logs
                        // out two seconds later.
                        handler.sendEmptyMessageDelayed(3, 2000);
                    }
                }
            }
        });
    }

    /**
     * One listener per series; each one forwards the HTTP code and body to its didUserMain
     * handler.
     */
    UserMainListener userMainListenerAll = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainAll(code, data);
        }
    };
    UserMainListener userMainListenerBx7 = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainBx7(code, data);
        }
    };
    UserMainListener userMainListenerBx7ts = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainBx7ts(code, data);
        }
    };
    UserMainListener userMainListenerBxi7 = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainBxi7(code, data);
        }
    };
    UserMainListener userMainListenerBx5 = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainBx5(code, data);
        }
    };
    UserMainListener userMainListenerBx6 = new UserMainListener() {
        public void UserMain(int code, String data) {
            didUserMainBx6(code, data);
        }
    };
    DownphotoListener downphotoListener = new DownphotoListener() {
        public void downphoto(String data) {
            diddownphoto(data);
        }
    };

    /**
     * Handles the ALL reply and starts the BX7 step before looking at the result, so the chain
     * goes on even when this reply failed.
     */
    private void didUserMainAll(int code, String data) {
        //如果当前俩不是默认页面，关闭加载框
        if (currentPage != 0) {
            UIUtil.cancelProgressDialog();
        }
        requestAll(loginName, 1);
        UIUtil.i(TAG, "==didUserMainAll====" + code + data);
        // Code 0 means a timeout and 403 an expired session, which shows the re-login dialog. On
        // 500 the header is refreshed through message 1 and an error toast is shown. Any other
        // code only shows a toast.
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            // Caches the raw JSON before the status check, so initView can restore this reply on
            // the next start.
            CommSp.getIns(this).setMainDataAll(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            UIUtil.i(TAG, data);
            // Only a "success" status reaches the handler with the parsed page. Any other status
            // refreshes the header through message 1 and reports that no data was found.
            if (userHomePage.getStatus().equals("success")) {
                UIUtil.i(TAG, "-------lstURL获取到了值 + ---------------");
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = ALL;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * BX7 step: it clears mBx7, closes the dialog unless tab 1 is showing and requests BX7 TS. Its
     * result handling is the same as didUserMainAll, with the BX7 cache and message.
     */
    private void didUserMainBx7(int code, String data) {
        // mAll stays set because the chain is still running; only the BX5 path clears it.
        mAll = true;
        mBx7 = false;
        //如果当前不是对应页面，关闭加载框
        if (currentPage != 1) {
            UIUtil.cancelProgressDialog();
        }
        requestAll(loginName, 3);
        UIUtil.i(TAG, "==didUserMainbx7====" + code + data);
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            CommSp.getIns(this).setMainDataBX7(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            UIUtil.i(TAG, userHomePage.getData().toString());
            if (userHomePage.getStatus().equals("success")) {
                UIUtil.i(TAG, "-------lstURL获取到了值 + ---------------");
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = BX7;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * BX7 TS step: it clears mBx7ts, keeps the dialog only on tab 2 and requests BXi7 next. The
     * reply is cached as BX7TS and fills slot 2.
     */
    private void didUserMainBx7ts(int code, String data) {
        mAll = true;
        mBx7ts = false;
        //如果当前不是对应页面，关闭加载框
        if (currentPage != 2) {
            UIUtil.cancelProgressDialog();
        }
        requestAll(loginName, 4);
        UIUtil.i("data", "==didUserMainbx7ts====" + code + data);
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            CommSp.getIns(this).setMainDataBX7TS(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            UIUtil.i(TAG, userHomePage.getData().toString());
            if (userHomePage.getStatus().equals("success")) {
                UIUtil.i(TAG, "-------lstURL获取到了值 + ---------------");
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = BX7TS;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * BXi7 step: it clears mBxi7, keeps the dialog only on tab 3 and requests BX6 with its detail
     * fetch. The reply is cached as BXi7 and fills slot 3.
     */
    private void didUserMainBxi7(int code, String data) {
        mAll = true;
        mBxi7 = false;
        //如果当前不是对应页面，关闭加载框
        if (currentPage != 3) {
            UIUtil.cancelProgressDialog();
        }
        requestAll(loginName, 5);
        UIUtil.i("data", "==didUserMainbx7ts====" + code + data);
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            CommSp.getIns(this).setMainDataBXi7(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            UIUtil.i(TAG, userHomePage.getData().toString());
            if (userHomePage.getStatus().equals("success")) {
                UIUtil.i(TAG, "-------lstURL获取到了值 + ---------------");
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = BXI7;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Last step of the chain; it starts no further request. mAll is cleared here only when the BX5
     * detail fetch has already finished; otherwise that fetch's callback clears it, and refresh
     * taps stay refused until then.
     */
    private void didUserMainBx5(int code, String data) {
        //如果未在加载Bx5的弹出窗显示获取，关闭加载框
        mAll = true;
        mBx5 = false;
        if (!mDetail) {
            mAll = false;
        }
        // Example: if the tab reply arrives while the detail fetch is still running, the dialog
        // stays open until getDiogBx5Data's callback closes it.
        if (!mDetail) {
            UIUtil.cancelProgressDialog();
        }
        UIUtil.i(TAG, "==didUserMainbx5====" + code + data);
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            CommSp.getIns(this).setMainDataBX5(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            if (userHomePage.getStatus().equals("success")) {
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = BX5;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    /**
     * BX6 step: the dialog closes here only if the BX6 detail fetch is done. It then requests BX5,
     * whatever the reply code.
     */
    private void didUserMainBx6(int code, String data) {
        //如果未在加载Bx6的弹出窗显示获取，关闭加载框
        mAll = true;
        mBx6 = false;
        if (!mDetailBx6) {
            UIUtil.cancelProgressDialog();
        }
        requestAll(loginName, 2);
        UIUtil.i(TAG, "==didUserMainbx6====" + code + data);
        if (code != 200) {
            if (code == 0) {
                UIUtil.showToast(this, "链接超时", Toast.LENGTH_SHORT);
            } else if (code == 403) {
                showtime("认证过期，请重新登录");
            } else if (code == 500) {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "获取数据失败!", Toast.LENGTH_SHORT);
            } else {
                UIUtil.showToast(this, "刷新失败", Toast.LENGTH_SHORT);
            }
        } else if (data != null && !data.equals("")) {
            CommSp.getIns(this).setMainDataBX6(data);
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(data, UserHomePage.class);
            if (userHomePage.getStatus().equals("success")) {
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                b.putSerializable("userHomePage", userHomePage);
                msg.obj = b;
                msg.what = BX6;
                handler.sendMessage(msg);
            } else {
                handler.sendEmptyMessage(1);
                UIUtil.showToast(this, "查找的数据不存在", Toast.LENGTH_SHORT);
            }
        } else {
            handler.sendEmptyMessage(1);
            UIUtil.showToast(this, "服务器返回数据为空", Toast.LENGTH_SHORT);
        }
    }

    private void initView() {
        // Restores the cached ALL reply, or else the first cached series reply, so the overview
        // shows before the network answers.
        if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataAll())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePage = gson.fromJson(CommSp.getIns(this)
                    .getMainDataAll(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePage);
            msg.obj = b;
            msg.what = ALL;
            handler.sendMessage(msg);
        } else if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataBX7())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePagebx7 = gson.fromJson(CommSp.getIns(this)
                    .getMainDataBX7(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePagebx7);
            msg.obj = b;
            msg.what = BX7;
            handler.sendMessage(msg);
        } else if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataBX7TS())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePagebx7ts = gson.fromJson(CommSp.getIns(this)
                    .getMainDataBX7TS(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePagebx7ts);
            msg.obj = b;
            msg.what = BX7TS;
            handler.sendMessage(msg);
        } else if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataBXi7())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePagebxi7 = gson.fromJson(CommSp.getIns(this)
                    .getMainDataBXi7(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePagebxi7);
            msg.obj = b;
            msg.what = BXI7;
            handler.sendMessage(msg);
        } else if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataBX6())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePagebx6 = gson.fromJson(CommSp.getIns(this)
                    .getMainDataBX6(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePagebx6);
            msg.obj = b;
            msg.what = BX6;
            handler.sendMessage(msg);
        } else if (!TextUtils.isEmpty(CommSp.getIns(this)
                .getMainDataBX5())) {
            // 取出存在本地的数据
            Gson gson = new Gson();
            UserHomePage userHomePagebx5 = gson.fromJson(CommSp.getIns(this)
                    .getMainDataBX5(), UserHomePage.class);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putSerializable("userHomePage", userHomePagebx5);
            msg.obj = b;
            msg.what = BX5;
            handler.sendMessage(msg);
        } else {
            // With no cached reply, only the header text is refreshed.
            handler.sendEmptyMessage(1);
        }
        // Shows the refresh button and hides the back button, because this screen is the root
        // after login.
        flash.setVisibility(View.VISIBLE);
        button_back.setVisibility(View.GONE);
        title.setText(getResources().getString(R.string.title, "宝沃销售雷达"));
    }

    /**
     * Opens a form page for a menu entry. A url of "-" or an empty url shows a placeholder dialog
     * instead. Otherwise the url is appended to the Url.getForms base and opened in
     * ContentActivity with the given title.
     */
    private void parmore(String text, String data) {
        if (data.equals("-")) {
            showdialog("更多功能敬请期待");
        } else {
            // Reached only when data is not "-", so the empty check catches "" here.
            if (!TextUtils.isEmpty(data)) {
                String contentUrl = Url.getForms(this) + data;
                UIUtil.i(TAG, "contentUrl++===" + contentUrl);
                UIUtil.i(TAG, data + "=====================");
                next(text, contentUrl);
            } else {
                showdialog("更多功能敬请期待");
            }
        }
    }

    /**
     * Distinct from next(String), which handles login replies; this overload only starts
     * ContentActivity with the title and full URL extras.
     */
    private void next(String text, String contentUrl) {
        Intent intent = new Intent(this, ContentActivity.class);
        intent.putExtra("name", text);
        intent.putExtra("contentUrl", contentUrl);
        startActivity(intent);
    }

    @OnClick({R.id.flash, R.id.forward, R.id.controller_text_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forward:
                // The personal center gets the name, role data and avatar path. Opening it also
                // hides the new-version dot.
                Intent intent = new Intent(this, PersonalCenterActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("userAuth", userAuth);
                intent.putExtra("userJob", userJob);
                intent.putExtra("filePath", filePath);
                startActivity(intent);
                if (red_oval.getVisibility() == View.VISIBLE) {
                    red_oval.setVisibility(View.GONE);
                }
                break;
            case R.id.flash:
                // A refresh restarts both the data chain and the menu request, but only after the
                // previous chain has finished.
                if (!mAll) {
                    UIUtil.i(TAG, "flash  刷新好了再刷新");
                    initDate(loginName);
                    getViewData();
                } else {
                    UIUtil.i(TAG, "flash 没有刷新好");
                    // While the chain is running, the tap only shows a dialog for one second;
                    // message 7 closes it.
                    handler.sendEmptyMessageDelayed(7, 1000);
                    UIUtil.showProgressDialog(this, "数据加载中");
                }
                break;
            case R.id.controller_text_bx5:
                parmore("BX5详情", "CarDetail.html");
                break;
            case R.id.controller_text_btn:
                // The button is shown only on tabs 4 and 5, so any other tab does nothing.
                if (currentPage == 5) {
                    startActivity(new Intent(this, Bx5SaleDetailActivity.class));
                } else if (currentPage == 4) {
                    startActivity(new Intent(this, Bx6SaleDetailActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reuses one AlertDialog and inflates a new content view on every call. The dialog cannot be
     * cancelled, so only the OK button closes it.
     */
    private void showdialog(String message) {
        if (dialog2 == null) {
            dialog2 = new AlertDialog.Builder(this).create();
        }
        View view = getLayoutInflater().inflate(R.layout.alert_dialog, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(getResources().getString(R.string.titop, message));
        Button btnok = (Button) view.findViewById(R.id.postclick);
        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.setView(view, 0, 0, 0, 0);
        dialog2.setCancelable(false);
        dialog2.show();
    }

    /**
     * Downloads the avatar into the temporary file and reports the result through diddownphoto.
     * The cookie store shared with MyApplication sends the session along with the request.
     */
    protected void down(String url) {
        HttpUtils client = new HttpUtils();
        // A zero cache expiry makes each call fetch the image again instead of using xUtils'
        // cached response.
        client.configCurrentHttpCacheExpiry(0);
        client.configCookieStore(MyApplication.cookieStore);
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // The local name hides the field and always points at the temporaryPhoto name, chosen by
        // the same storage check as in onCreate.
        String filePath;
        if (hasSDCard) { // 判断sd卡是否存在
            filePath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "temporaryPhoto.png";
        } else {
            filePath = getCacheDir().toString()
                    + File.separator + "temporaryPhoto.png";
        }
        client.download(url, filePath, false, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                UIUtil.i(TAG, total + "==total====");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                UIUtil.i(TAG, responseInfo.result.length() + "==download====");
                // The byte length is saved so that diddownphoto can reject replies too small to be
                // an image.
                CommSp.getIns(ControllerActivity3.this).setDownLength(responseInfo.result.length());
                diddownphoto("下载成功");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                diddownphoto("服务器连接失败");
            }
        });
    }

    /**
     * On failure it shows the saved avatar or the default picture. On success the download
     * replaces the saved avatar only when it has at least 100 bytes; for example, a 40-byte reply
     * shows the default picture and keeps the old file.
     */
    private void diddownphoto(String data) {
        UIUtil.i(TAG, "==diddownphoto===" + data);
        if (data == "服务器连接失败") {
            File dirfile = new File(filePath);
            if (dirfile.exists()) {
                bitmap2 = new WeakReference<>(BitmapFactory.decodeFile(filePath));
                name_pic.setImageBitmap(bitmap2.get());
            } else {
                name_pic.setImageResource(R.drawable.man);
            }
        } else {
            if (CommSp.getIns(this).getDownLength() < 100) {
                name_pic.setImageResource(R.drawable.man);
            } else {
                File oldfile = new File(temporaryPhoto);
                File newfile = new File(filePath);
                // The rename moves the temporary download onto the saved path, which onStart and
                // the personal center read.
                oldfile.renameTo(newfile);
                bitmap3 = new WeakReference<>(BitmapFactory.decodeFile(filePath));
                name_pic.setImageBitmap(bitmap3.get());
            }
        }
    }

    /**
     * Session-expired dialog. It cannot be cancelled, and its OK button clears the saved password
     * and session flags, opens the login screen and closes the tracked activities.
     */
    private void showtime(String messess) {
        if (dialog3 == null) {
            dialog3 = new AlertDialog.Builder(this).setCancelable(false)
                    .create();
        }
        View view = getLayoutInflater().inflate(R.layout.timeout_dialog, null);
        Button btn_ok = (Button) view.findViewById(R.id.timeout_ok);
        TextView text = (TextView) view.findViewById(R.id.timeout_title);
        text.setText(messess);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog3.dismiss();
                CommSp.getIns(ControllerActivity3.this).setPhoto(true);
                CommSp.getIns(ControllerActivity3.this).setFrist(true);
                CommSp.getIns(ControllerActivity3.this).setPassWord("");
                CommSp.getIns(ControllerActivity3.this).setUpCookie(false);
                Intent intent = new Intent(ControllerActivity3.this,
                        LoginActivity.class);
                startActivity(intent);
                MyApplication.getInstance().exit();
            }
        });
        dialog3.setView(view);
        dialog3.show();
    }

    /**
     * Offers the update. OK opens the download screen with the package URL. Cancel stores "hide"
     * in the version preference and closes the dialog.
     */
    private void showVersiondialog(Double code, final String versionURL) {
        if (dialog1 == null) {
            dialog1 = new AlertDialog.Builder(this).setCancelable(false)
                    .create();
        }
        View view = getLayoutInflater().inflate(R.layout.alert_logout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_logout);
        tv.setText("新版本已发布,是否更新？");
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                Intent intent = new Intent(ControllerActivity3.this, ApkDownloadActivity.class);
                intent.putExtra("contentUrl", versionURL);
                startActivity(intent);
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "hide" marker is only written here; controllerRedDot still lights the dot
                // whenever a newer version is reported.
                CommSp.getIns(ControllerActivity3.this).setVersion("hide");
                dialog1.dismiss();
            }
        });
        dialog1.setView(view, 0, 0, 0, 0);
        dialog1.show();
    }

    @Override
    protected void onResume() {
        // The version is checked on every resume, so the dot appears even when the update was
        // declined earlier.
        super.onResume();
        controllerRedDot();
    }

    /**
     * Same check as didIsVersion, but it only lights the red dot (message 4) and asks nothing. It
     * runs on every resume and replaces the version listener set in onCreate, so it hands the
     * first reply after such a start to didIsVersion. Opening the personal center hides the dot.
     */
    private void controllerRedDot() {
        httpUtil.isVersion(Url.getVersion(this));
        httpUtil.setIsVersionListener(new IsVersionListener() {
            public void IsVersion(String data) {
                // The flag is cleared before the call, so only the first reply of a start can show
                // the update dialog. Replies from later resumes only light the dot.
                if (offerUpdate) {
                    offerUpdate = false;
                    didIsVersion(data);
                }
                if (!data.equals("服务器连接失败")) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.getString("status").equals("success")) {
                            Gson gson = new Gson();
                            Version version = gson.fromJson(data, Version.class);
                            String url = version.data.andriodURL;
                            if (MadeUtil.isMade && url != null && url.contains("O8o4")) {
                                UIUtil.i("LoginActivity", "禁止在生产环境更新");
                            } else {
                                // Same comparison as didIsVersion; a newer server version sends
                                // message 4 instead of opening a dialog.
                                if (UIUtil.isNewerVersion(version.data.androidVersion, versionname)) {
                                    handler.sendEmptyMessage(4);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first press always shows the hint. Presses at 0 ms and
            // 1500 ms exit; presses at 0 ms and 2500 ms show the hint twice.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                UIUtil.showToast(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().exit();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Switches between controller_text_bx5 and controller_text_bx5_view, so exactly one of the two
     * is visible.
     */
    private void showMore(boolean isShow) {
        if (isShow) {
            if (controller_text_bx5.getVisibility() == View.GONE) {
                controller_text_bx5.setVisibility(View.VISIBLE);
            }
            if (controller_text_bx5_view.getVisibility() == View.VISIBLE) {
                controller_text_bx5_view.setVisibility(View.GONE);
            }
        } else {
            if (controller_text_bx5.getVisibility() == View.VISIBLE) {
                controller_text_bx5.setVisibility(View.GONE);
            }
            if (controller_text_bx5_view.getVisibility() == View.GONE) {
                controller_text_bx5_view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called on every tab change; it shows the button only on tabs 4 and 5.
     */
    private void showButton(boolean isShow) {
        if (isShow) {
            if (controller_text_btn.getVisibility() == View.GONE) {
                controller_text_btn.setVisibility(View.VISIBLE);
            }
        } else {
            if (controller_text_btn.getVisibility() == View.VISIBLE) {
                controller_text_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog1 != null) {
            dialog1 = null;
        }
        if (dialog2 != null) {
            dialog2 = null;
        }
        if (dialog3 != null) {
            dialog3 = null;
        }
        if (adapter != null) {
            adapter = null;
        }

        super.onDestroy();
    }

    /**
     * Restarts the screen with the intent that opened it. finish() comes first, so the new
     * instance runs a full onCreate.
     */
    private void reStartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
