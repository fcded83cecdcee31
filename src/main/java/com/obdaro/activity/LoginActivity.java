/*
 * Signs a user in and decides whether they may enter the main screen. A tap on the next button
 * validates the account and password, sends them with the device IMEI through httpUtil, and the
 * login callback passes the reply to next(), which on success asks for the permission list and
 * matches it against the roles in the login reply. The first match stores session values in CommSp
 * and opens ControllerActivity3. Startup can also check for a newer version and offer a download,
 * and in builds where MadeUtil.isMade holds, a quick double tap on the icon opens a dialog that
 * switches the server base URL. Dialogs and the popup live in fields so that onDestroy can dismiss
 * them.
 */
package com.obdaro.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.bean.LoginBean;
import com.obdaro.bean.PerMissBean;
import com.obdaro.bean.User;
import com.obdaro.bean.Version;
import com.obdaro.common.CommSp;
import com.obdaro.common.MadeUtil;
import com.obdaro.common.MyApplication;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.obdaro.httputils.prepare.IsVersionListener;
import com.obdaro.httputils.prepare.UpdateListener;
import com.obdaro.httputils.prepare.UserLoginListener;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

	@ViewInject(R.id.account_username)
	private EditText etAccount;
	@ViewInject(R.id.account_password)
	private EditText etPasswrod;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.getDeviceId)
	private View getDeviceId;
	@ViewInject(R.id.login_allview)
	private View view;

	/**
	 * Captured when next is tapped; the permission callback writes these values to CommSp only
	 * after a role matches.
	 */
	private String mobile;
	private String password;
	private ButtonOnTouchListener listener = new ButtonOnTouchListener();
	/**
	 * Tap-timing state for ButtonOnTouchListener: the time of the first and second press of a pair
	 * and how many presses are pending.
	 */
	long firClick;
	long secClick;
	int count;
	/**
	 * Created lazily by showEditPopWin and reused after that; onDestroy dismisses it and resets it
	 * to null.
	 */
	private LocalPopWindow createUserPopWin;
	/**
	 * Kept as fields so their click handlers can dismiss them and onDestroy can close any still
	 * showing.
	 */
	private AlertDialog dialog1, dialog2, dialog3;
	/**
	 * Installed version name, compared with the server version in didIsVersion and shown in the
	 * environment dialog title.
	 */
	private String versionname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Injection fills the @ViewInject fields and binds @OnClick, so it must run before any
		// field below is used.
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		etAccount.setText(CommSp.getIns(this).getLoginName());
		// The hidden environment switch is reachable only when MadeUtil.isMade is true.
		if (MadeUtil.isMade) {
			iv_icon.setOnTouchListener(listener);
		}
		versionname = MyApplication.getInstance().getVerName(this);
		// The version check runs only while the stored flag is "show"; declining the update dialog
		// sets it to "hide", so later launches skip the check.
		if(CommSp.getIns(LoginActivity.this).getVersion().equals("show")){
			UIUtil.i("LoginActivity",Url.getVersion(LoginActivity.this) + "=============");
			// The reply comes back through isVersionListener to didIsVersion.
			httpUtil.isVersion(Url.getVersion(LoginActivity.this));
			httpUtil.setIsVersionListener(isVersionListener);
		}
	}

	/*
	 * 登录服务器请求
	 */
	UserLoginListener userLoginListener = new UserLoginListener() {

		@Override
		public void UserLogin(String result) {
			UIUtil.cancelProgressDialog();
			next(result);
		}
	};

	/**
	 * 获得设备号
	 */
	private void getDiviceId(){
		// Shows the IMEI in a cancelable dialog; its copy button closes the dialog and puts the
		// same value on the clipboard as plain text.
		final String imei = UIUtil.getIMEI(getApplicationContext());
		dialog3 = new AlertDialog.Builder(this).setCancelable(true).create();
		View view = LayoutInflater.from(this).inflate(R.layout.getimei_dialog,null);
		TextView tv = (TextView) view.findViewById(R.id.divice_id);
		Button btn = (Button) view.findViewById(R.id.device_copy);
		tv.setText(imei);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog3.dismiss();
				copy();
				Toast.makeText(LoginActivity.this,"已复制到剪切板",Toast.LENGTH_SHORT).show();
			}

			private void copy() {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				if (cm != null) {
					cm.setPrimaryClip(ClipData.newPlainText(null, imei));
				}
			}
		});
		dialog3.setView(view, 0, 0,0, 0);
		dialog3.show();
	}

	//请求查询权限
	private void permission(String loginInfo) {
		// Second request of the login flow, reached only from next() after a non-failure status;
		// loginInfo is the raw login JSON, parsed again here for roles, no, name and nickname.
		httpUtil.getCheckpermiss(Url.getCheckpermiss(this));
		httpUtil.setCheckPermiss(new UpdateListener() {
			@Override
			public void update(String result) {
				UIUtil.i("lzj", result);
				// The exact text "服务器连接失败" is treated as the connection-failure marker and is
				// checked before emptiness.
				if(result.equals("服务器连接失败")){
					 UIUtil.showToast(LoginActivity.this,"服务器连接失败", Toast.LENGTH_SHORT);
				}else if(TextUtils.isEmpty(result)){
					UIUtil.showToast(LoginActivity.this,"服务器返回数据为空", Toast.LENGTH_SHORT);
				}else{
					Gson gson = new Gson();
					LoginBean mainData = gson.fromJson(loginInfo, LoginBean.class);
					String[] roles = mainData.data.roles;
					PerMissBean perMissBean = gson.fromJson(result, PerMissBean.class);
					if(perMissBean!=null){
						List<PerMissBean.DataBean> dataBeans = perMissBean.getData();
						// Every permission value is compared with every role. For roles ["A","B"]
						// and values ["C","B"], "C" matches nothing and "B" matches "B", so the
						// session is saved and the activity switches. The return skips the
						// no-permission toast, which is reached only when no pair matches. A null
						// perMissBean shows nothing.
						for (PerMissBean.DataBean bean : dataBeans) {
							for(String role:roles){
								if(bean.getValue().equals(role)){
									UIUtil.i("LoginActivity", "--------" + role + "-----------");
									// Session flags reset for a fresh login, then the account and
									// password typed on this screen are stored.
									CommSp.getIns(LoginActivity.this).setPhoto(true);
									CommSp.getIns(LoginActivity.this).setFrist(true);
									CommSp.getIns(LoginActivity.this).setUpCookie(false);
									CommSp.getIns(LoginActivity.this).setLoginName(mobile);
									CommSp.getIns(LoginActivity.this).setPassWord(password);
									Intent intent = new Intent(LoginActivity.this, ControllerActivity3.class);
									CommSp.getIns(LoginActivity.this).setNo(mainData.data.no);
									// The display name prefers name and falls back to nickname
									// when name is null.
									if(mainData.data.name!=null){
										CommSp.getIns(LoginActivity.this).setNickName(mainData.data.name);
									}else{
										CommSp.getIns(LoginActivity.this).setNickName(mainData.data.nickname);
									}
									startActivity(intent);
									finish();
									return;
								}
							}
						}
						UIUtil.showToast(LoginActivity.this,"该用户没有权限");
					}

				}

			}
		});
	}

	IsVersionListener isVersionListener = new IsVersionListener() {

		@Override
		public void IsVersion(String result) {
			didIsVersion(result);
		}
	};

	private void didIsVersion(String result) {
		// A connection-failure reply is ignored, as is any reply whose status is not "success". A
		// JSONException is only printed.
		if(!result.equals("服务器连接失败")){
			try {
				JSONObject obj = new JSONObject(result);
				String status = obj.getString("status");
				if(status.equals("success")){
					Gson gson = new Gson();
					Version versionbean = gson.fromJson(result, Version.class);
					String url = versionbean.data.andriodURL;
					// In isMade builds, a download URL containing this fixed marker suppresses the
					// update dialog, as the log line says.
					if (MadeUtil.isMade && url != null && url.contains("O8o4")) {
						UIUtil.i("LoginActivity", "禁止在生产环境更新");

					} else if (UIUtil.isNewerVersion(versionbean.data.androidVersion, versionname)) {

						UIUtil.i("LoginActivity", "url=" + versionbean.data.andriodURL);

						showVersiondialog(null, versionbean.data.andriodURL);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showVersiondialog(final Double code,final String versionURL) {
		// Not cancelable, so the user must choose. OK passes the download URL to
		// ApkDownloadActivity as "contentUrl". Cancel stores "hide", which stops the check in
		// later onCreate calls.
		dialog1 = new AlertDialog.Builder(this).setCancelable(false).create();
		View view = getLayoutInflater().inflate(R.layout.alert_logout, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_logout);
		tv.setText("新版本已发布,是否更新？");
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				Intent in_down = new Intent(LoginActivity.this,
						ApkDownloadActivity.class);
				in_down.putExtra("contentUrl", versionURL);
				startActivity(in_down);
			}
		});
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setVersion("hide");

				dialog1.dismiss();
			}
		});

		dialog1.setView(view, 0, 0, 0, 0);
		dialog1.show();
	}

	private void initData(String mobile, String password) {
		//获得设备号
		String IMEI = UIUtil.getIMEI(getApplicationContext());
		UIUtil.i("lzj",IMEI);
		if(TextUtils.isEmpty(IMEI)){
			Toast.makeText(this,"设备码获取失败，请联系系统管理员！",Toast.LENGTH_SHORT).show();
			UIUtil.cancelProgressDialog();
		}else{
			User user = new User();
			user.setMobile(mobile);
			user.setPassword(password);
			user.setImei(IMEI);
			httpUtil.userLogin(Url.getLogin(LoginActivity.this), user);
			httpUtil.setUserLoginListener(userLoginListener);
		}

	}

	/**
	 * Classifies the login reply. A connection-failure text or an empty body shows a toast. For
	 * status "failure", the errmsg of the first element of "errors" is shown. Any other status
	 * goes to permission(). A body that is not JSON, or has no "status", ends in the JSONException
	 * branch and shows the data-error toast.
	 */
	private void next(String jstr) {
		UIUtil.i("LoginActivity", jstr + "========1======");
		JSONObject obj = null;
		if(jstr.equals("服务器连接失败")){
			UIUtil.showToast(LoginActivity.this,"服务器连接失败", Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(jstr)){
			UIUtil.showToast(LoginActivity.this,"服务器返回数据为空", Toast.LENGTH_SHORT);
		}else {
			try {
				obj = new JSONObject(jstr);
				String status = obj.getString("status");
				UIUtil.i("LoginActivity", "data=" + obj);
				if (status.equals("failure")) {
					JSONArray error = obj.getJSONArray("errors");
					JSONObject json = error.getJSONObject(0);
					String errMsg = json.getString("errmsg");
					UIUtil.showToast(LoginActivity.this, errMsg, Toast.LENGTH_SHORT);
				} else {
					permission(jstr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIUtil.showToast(LoginActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * Returns true as soon as any role equals one of eight fixed role names, and false for an
	 * empty array. For ["X", "RegionalDirector"], "X" misses, the second matches and the loop
	 * breaks with true.
	 */
	private boolean permission(String[] roles){
		boolean iswholesaler=false;
		for(String role:roles){
			if("SeniorMemberOfBorgward".equals(role)||"SalesOfficeOfBorgward".equals(role)
					||"RegionalDirector".equals(role)||"CommunityDirector".equals(role)
					||"AgencyDirector".equals(role)||"TSPOperateRole".equals(role)
					||"ProductionWorkshopRole".equals(role)||"afterSaleDepartment".equals(role)){
				iswholesaler=true;
				break;
			}
		}

		return iswholesaler;
	}

	/**
	 * Handles both bound views: getDeviceId shows the IMEI dialog and next starts the login.
	 */
	@OnClick({R.id.getDeviceId,R.id.next})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getDeviceId:
			getDiviceId();
			break;
		case R.id.next:
			mobile = etAccount.getText().toString();
			password = etPasswrod.getText().toString();
			// The login name is saved before validation, so even an empty entry is written to
			// CommSp.
			CommSp.getIns(LoginActivity.this).setLoginName(mobile);
			if (TextUtils.isEmpty(mobile)) {
				UIUtil.showToast(LoginActivity.this,"登录账号不能为空！", Toast.LENGTH_SHORT);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				UIUtil.showToast(LoginActivity.this,"密码不能为空！", Toast.LENGTH_SHORT);
				return;
			}
			// The cookie flag is cleared before each login attempt, and the progress dialog stays
			// up until the login callback or the IMEI failure in initData closes it.
			CommSp.getIns(LoginActivity.this).setUpCookie(false);
			UIUtil.showProgressDialog(this, "正在登录中");
			initData(mobile, password);

			break;
		}
	}

	/**
	 * Shows the custom address popup centred over the root layout; its save button is handled by
	 * onClickListener.
	 */
	public void showEditPopWin(View v) {
		if (createUserPopWin == null) {
			createUserPopWin = new LocalPopWindow(LoginActivity.this,
					onClickListener);
		}
		createUserPopWin.showAtLocation(view,
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Environment chooser. Each preset button stores a tag with setDivUrl, points both base and
	 * form URLs at the same host, dismisses, toasts and reruns the version check against the new
	 * server.
	 */
	private void showpopwn(){
		dialog2 = new AlertDialog.Builder(this)
				.setCancelable(false).create();
		View view = LayoutInflater.from(LoginActivity.this).inflate(
				R.layout.peizhi_dialog, null);
		TextView titop = (TextView) view.findViewById(R.id.peizhi_top);
		View guangheLayout = view.findViewById(R.id.guangheLayout);
		Button uat = (Button) view.findViewById(R.id.uat);
		Button ut = (Button) view.findViewById(R.id.ut);
		Button guanghe = (Button) view.findViewById(R.id.guanghe);
		Button prepareUt = (Button) view.findViewById(R.id.prepareUt);
		Button product = (Button) view.findViewById(R.id.product);
		Button dalian_inner = (Button) view.findViewById(R.id.dalianinner);
		Button custom = (Button) view.findViewById(R.id.custom);

		// The row holding the local-address button is shown only when MadeUtil.isTest is true.
		if(MadeUtil.isTest){
			guangheLayout.setVisibility(View.VISIBLE);
		}
		titop.setText(getString(R.string.peizhi_top, "V" + versionname));

		uat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("UAT");
				//测试环境切换(UAT)
				Url.setBaseUrl("http://test-env.example/", LoginActivity.this);
				Url.setFromUrl("http://test-env.example/",LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "已设置为UAT环境");
				httpUtil.isVersion(Url.getVersion(LoginActivity.this));
				httpUtil.setIsVersionListener(isVersionListener);
			}
		});
		dalian_inner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("DIUT");
				//测试环境切换(上海)
				Url.setBaseUrl("http://203.0.113.27:1081/", LoginActivity.this);
				Url.setFromUrl("http://203.0.113.27:1081/",LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "已设置为上海UT环境");
				httpUtil.isVersion(Url.getVersion(LoginActivity.this));
				httpUtil.setIsVersionListener(isVersionListener);
			}
		});
		ut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("BUT");
				//测试环境切换(上海外网)
				Url.setBaseUrl("http://203.0.113.196:12408/", LoginActivity.this);
				Url.setFromUrl("http://203.0.113.196:12408/",LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "已设置为上海外网UT环境");
				httpUtil.isVersion(Url.getVersion(LoginActivity.this));
				httpUtil.setIsVersionListener(isVersionListener);
			}
		});

		prepareUt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("PRE");
				//预生产环境切换
				Url.setBaseUrl("http://preprod-env.example/",LoginActivity.this);
				Url.setFromUrl("http://preprod-env.example/",LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "已设置为预生产环境");
				httpUtil.isVersion(Url.getVersion(LoginActivity.this));
				httpUtil.setIsVersionListener(isVersionListener);
			}
		});

		product.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("PRO");
				//生产环境切换
				Url.setBaseUrl("http://prod-env.example/",LoginActivity.this);
				Url.setFromUrl("http://prod-env.example/",LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "已设置为生产环境");
				httpUtil.isVersion(Url.getVersion(LoginActivity.this));
				httpUtil.setIsVersionListener(isVersionListener);
			}
		});

		// Reuses the local URL saved earlier by the custom popup and, unlike the presets, starts
		// no version check.
		guanghe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommSp.getIns(LoginActivity.this).setDivUrl("bendi");
				String local_url = CommSp.getIns(LoginActivity.this).getLocalUrl();
				Url.setBaseUrl(local_url, LoginActivity.this);
				Url.setFromUrl(local_url,LoginActivity.this);
				dialog2.dismiss();
				//提醒环境变更
				UIUtil.showToast(LoginActivity.this, "本地ip="+local_url);
			}
		});

		// Closes this dialog before opening the popup, so only one of them shows at a time.
		custom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				showEditPopWin(v);
			}
		});
		dialog2.setView(view, 0, 0,0, 0);
		dialog2.show();

	}

	@SuppressLint("ClickableViewAccessibility")
	class ButtonOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				count++;
				if (count == 1) {
					firClick = System.currentTimeMillis();
				} else if (count == 2) {
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000) {
						showpopwn();
					}
					count = 0;
					firClick = 0;
					secClick = 0;
				}
				break;
			}
			default:
				break;
			}
			// Returns true, so the icon consumes every touch event it receives.
			return true;
		}

	}

	private OnClickListener onClickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_save_pop:
				final String ip = createUserPopWin.input.getText().toString()
						.trim();
				final String port = createUserPopWin.input_ports.getText()
						.toString().trim();
				// A valid IP saves the URL as the local address and applies it to both base and
				// form URLs. No version check follows.
				if (MadeUtil.isIP(ip)) {
					CommSp.getIns(LoginActivity.this).setDivUrl("bendi");
					String local_url = "http://" + ip + "/";
					if(port.length()>0){
						local_url = "http://" + ip + ":" + port + "/";
					}
					CommSp.getIns(LoginActivity.this).setLocalUrl(local_url);
					Url.setBaseUrl(local_url, LoginActivity.this);
					Url.setFromUrl(local_url,LoginActivity.this);
					createUserPopWin.dismiss();
					//提醒环境变更
					UIUtil.showToast(LoginActivity.this, local_url);
				} else {
					// An invalid address closes the popup and reopens the environment dialog so
					// the user can choose again.
					UIUtil.showToast(LoginActivity.this, "地址不合法");
                    createUserPopWin.dismiss();
					showpopwn();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Dismisses each window still open, so none outlives the activity, and clears the
		// references before the base class teardown.
		if (createUserPopWin != null) {
			createUserPopWin.dismiss();
			createUserPopWin = null;
		}
		if(dialog1!=null){
			dialog1.dismiss();
			dialog1 = null;
		}
		if(dialog2!=null){
			dialog2.dismiss();
			dialog2 = null;
		}
		if(dialog3 != null){
			dialog3.dismiss();
			dialog3 = null;
		}
		super.onDestroy();
	}
}
