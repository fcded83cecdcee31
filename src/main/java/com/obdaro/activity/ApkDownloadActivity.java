/*
 * Hands the download URL from the launching intent's "contentUrl" extra to whichever app handles
 * ACTION_VIEW for it, then closes itself, so the inflated layout and its web view are never shown
 * in use.
 */
package com.obdaro.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdaro.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ApkDownloadActivity extends Activity {
	@ViewInject(R.id.textview_title)
	private TextView title;
	@ViewInject(R.id.webView)
	private WebView mWebview;
	private String contentUrl;
	private boolean enableZoom=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);
		ViewUtils.inject(this);
		Intent intent=getIntent();
		Bundle  bundle=intent.getExtras();
		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		contentUrl=bundle.getString("contentUrl");
		title.setText(getResources().getString(R.string.title,"下载"));
		mWebview.setVisibility(View.GONE);
		// 交给外部浏览器下载
		Uri uri = Uri.parse(contentUrl);
		Intent intent2 = new Intent(Intent.ACTION_VIEW,uri);
		startActivity(intent2);
		// Finishing right after startActivity leaves only the viewing app on top.
		finish();
	}
}
