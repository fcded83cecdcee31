/*
 * Splash screen that sets the "show" update flag and points Url's base and form URLs at the server
 * for the stored environment key. After a two-second delay it opens LoginActivity or
 * ControllerActivity3, depending on the stored first flag. Umeng page and session tracking run in
 * onResume and onPause.
 */
package com.obdaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdaro.R;
import com.obdaro.activity.base.BaseActivity;
import com.obdaro.common.CommSp;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.umeng.analytics.MobclickAgent;

public class WelComeActivity extends BaseActivity{

	private WelComeActivity mContext = this;
    private Intent intent;
		private static final int HANDLER_MSG_LOGIN = 1;
		
		private WelcomeHandler handler = new WelcomeHandler();
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_welcome);
			CommSp.getIns(this).setVersion("show");
			// Each key sets both URLs to the same server. "bendi" uses the locally stored URL, and
			// any other key leaves Url unchanged.
			if(CommSp.getIns(this).getDivUrl().equals("UAT")){
				Url.setBaseUrl("http://test-server.example/",this);
				Url.setFromUrl("http://test-server.example/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("DOUT")){
				Url.setBaseUrl("http://203.0.113.10:22044/",this);
				Url.setFromUrl("http://203.0.113.10:22044/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("DIUT")){
				Url.setBaseUrl("http://203.0.113.11:1081/",this);
				Url.setFromUrl("http://203.0.113.11:1081/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("BUT")){
				Url.setBaseUrl("http://203.0.113.12:12408/",this);
				Url.setFromUrl("http://203.0.113.12:12408/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("PRE")){
				Url.setBaseUrl("http://preview-server.example/",this);
				Url.setFromUrl("http://preview-server.example/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("PRO")){
				Url.setBaseUrl("http://main-server.example/",this);
				Url.setFromUrl("http://main-server.example/",this);
			}else if(CommSp.getIns(this).getDivUrl().equals("bendi")){
				Url.setBaseUrl(CommSp.getIns(this).getLocalUrl(),this);
				Url.setFromUrl(CommSp.getIns(this).getLocalUrl(),this);
			}
			
			init();
		}

		@Override
		protected void onStart() {
			super.onStart();
		}
	     private final String mPageName = "WelComeActivity";
		@Override
		public void onResume() {
			super.onResume();
			UIUtil.i("WelComeActivity", "====onResume=======");
			MobclickAgent.onPageStart(mPageName);
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			UIUtil.i("WelComeActivity", "====onPause=======");
			MobclickAgent.onPageEnd(mPageName);
			MobclickAgent.onPause(this);
		}

		@Override
		protected void onDestroy() {
			// Removing the pending message stops a screen from being launched after this one is
			// destroyed during the delay.
			handler.removeMessages(HANDLER_MSG_LOGIN);
			super.onDestroy();
		}
		
		private void init() {
			// The next screen opens 2000 ms after creation.
			handler.sendEmptyMessageDelayed(HANDLER_MSG_LOGIN, 2000);
		}
		
		class WelcomeHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_MSG_LOGIN:
					// The cookie flag is reset on every launch.
					CommSp.getIns(WelComeActivity.this).setUpCookie(false);
					
					// The flag is set to true on logout in PersonalCenterActivity, so a logged-out
					// user lands on the login screen.
					if (CommSp.getIns(WelComeActivity.this).getFrist()) {
						intent = new Intent(mContext, LoginActivity.class);
					} else {
						CommSp.getIns(WelComeActivity.this).setFrist(false);
						intent = new Intent(mContext, ControllerActivity3.class);
						}
					startActivity(intent);
					// Finishing keeps the splash screen out of the back stack.
					finish();
					break;
			
				}
			}
		}
	}
