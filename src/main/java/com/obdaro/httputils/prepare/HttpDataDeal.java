/*
 * Routes the result of a finished HTTP request to one method of a caller-supplied
 * HttpDataListener, chosen by the Configs request code. The success path casts the response body
 * to String and passes it on, except for downloads, which get a fixed success text. The failure
 * path logs the error and forwards the caller's data string instead. A login success also copies
 * the client's cookies into MyApplication.cookieStore, so later requests stay in the same session.
 * Only codes 0 to 4 are handled; any other code falls to default and no listener is called.
 */
package com.obdaro.httputils.prepare;

import com.obdaro.common.MyApplication;
import com.obdaro.common.UIUtil;
import com.obdaro.httputils.common.Configs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDataDeal {
	private static HttpDataDeal httpDataDeal = null;

	/**
	 * Lazily creates one shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static HttpDataDeal getIntance() {
		if (httpDataDeal == null) {
			httpDataDeal = new HttpDataDeal();
		}
		return httpDataDeal;
	}

	protected <T> void switchMethod(HttpDataListener httpDataListener, ResponseInfo<T> response, int index,
			HttpUtils client) {
		switch (index) {
		case Configs.LOGIN:
			// The cast assumes the xUtils client wraps a DefaultHttpClient; its cookie store holds
			// the session cookies set by the login response.
			DefaultHttpClient dh = (DefaultHttpClient) client.getHttpClient();
			MyApplication.cookieStore = dh.getCookieStore();
			httpDataListener.didUserLogin((String) response.result);
			break;
		case Configs.main:
			httpDataListener.didUserMain((String) response.result);
			break;
		case Configs.version:
			httpDataListener.didIsVersion((String) response.result);
			break;
		case Configs.updatephoto:
			httpDataListener.didupdatephoto((String) response.result);
			break;
		case Configs.downphoto:
			httpDataListener.diddownphoto("下载成功");
			break;

		default:
			break;
		}
	}

	protected void switchMethod(HttpDataListener httpDataListener, int index, String data, HttpException error, String msg) {
		// error is dereferenced for logging, so it must be non-null here.
		UIUtil.i("HttpDataDeal", "faliure:" + error.getExceptionCode() + ":" + error.getMessage());
		switch (index) {
		case Configs.LOGIN:
			httpDataListener.didUserLogin(data);
			break;
		case Configs.main:
			httpDataListener.didUserMain(data);
			break;
		case Configs.version:
			httpDataListener.didIsVersion(data);
			break;
		case Configs.updatephoto:
			httpDataListener.didupdatephoto(data);
			break;
		case Configs.downphoto:
			httpDataListener.diddownphoto(data);
			break;

		default:
			break;
		}
	}
}
