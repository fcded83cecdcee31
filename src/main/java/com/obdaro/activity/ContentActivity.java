/*
 * Shows one report page. onCreate inflates the layout, binds the annotated fields, sets the title
 * from the string resource with the "name" extra, and loads the "contentUrl" extra in the web view
 * with JavaScript on. The back view finishes the activity. The back key first steps back through
 * the web view's own history.
 */
package com.obdaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdaro.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Report page: shows the extra "name" in the title and loads "contentUrl" in its web view.
 */
public class ContentActivity extends Activity {
	@ViewInject(R.id.textview_title)
	private TextView title;
	@ViewInject(R.id.webView)
	private WebView mWebview;
	@ViewInject(R.id.back)
	private View img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_content);
		// Must follow setContentView, because the injection looks up the annotated ids in the
		// layout just set, and the lines below use those fields.
		ViewUtils.inject(this);
		img_back.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.title, getIntent().getStringExtra("name")));
		mWebview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link loads inside this web view, so the back key below has
		// history to step through.
		mWebview.setWebViewClient(new WebViewClient());
		mWebview.loadUrl(getIntent().getStringExtra("contentUrl"));
	}

	@OnClick(R.id.back)
	public void onClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
			mWebview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
