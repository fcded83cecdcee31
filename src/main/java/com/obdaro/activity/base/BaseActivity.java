/*
 * Base activity that starts Bugly crash reporting unless MadeUtil.isMade is set, hides the title
 * bar, and gives subclasses an HttpUtil.
 */
package com.obdaro.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.obdaro.common.MadeUtil;
import com.obdaro.httputils.prepare.HttpUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseActivity extends FragmentActivity {

	protected HttpUtil httpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!MadeUtil.isMade)
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView, so subclasses must set their content only
		// after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		httpUtil = HttpUtil.getIntance(getApplicationContext());
	}
}
