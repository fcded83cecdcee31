/*
 * A singleton that sends the app's HTTP requests and delivers each result to a listener registered
 * for that kind of request. Most methods build RequestParams and call the inherited Post, Get, Put
 * or down with a Configs code. didSuccessDate and didFaileDate then switch on that same code to
 * call the matching listener field, so each listener must be set before its request finishes.
 * vgData instead sends a plain GET through get with its own callback and reports to OnGvListener.
 * A successful login stores the client's cookie store in MyApplication.cookieStore, which get
 * attaches to later requests.
 */
package com.obdaro.httputils.prepare;

import android.content.Context;

import com.obdaro.bean.ChangePasswdDTO;
import com.obdaro.bean.User;
import com.obdaro.common.MadeUtil;
import com.obdaro.common.MyApplication;
import com.obdaro.common.UIUtil;
import com.obdaro.common.Url;
import com.obdaro.httputils.base.BaseHttpMethod;
import com.obdaro.httputils.common.Configs;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtil extends BaseHttpMethod {
	private static HttpUtil httpUtil = null;
	private UserLoginListener userLoginListener;
	private UserMainListener userMainListener;
	private IsVersionListener isVersionListener;
	private UpdatephotoListener updatephotoListener;
	private DownphotoListener downphotoListener;
	private ModifyListener modifyListener;
	private UpdateListener updateListener;
	/**
	 * checkPermiss reuses the UpdateListener type but is a separate slot, filled by
	 * setCheckPermiss and fired only for CHECK_PERMISS results.
	 */
	private UpdateListener checkPermiss;

	/**
	 * Each request method rebuilds this before use, so it only holds the most recent request's
	 * parameters.
	 */
	private RequestParams params;
	private static Context ctx;

	/**
	 * The context is captured only on the first call; later calls return the existing instance and
	 * ignore their argument. ctx feeds Url.getVgData and downphoto.
	 */
	public static HttpUtil getIntance(Context context) {
		if (httpUtil == null) {
			ctx = context;
			httpUtil = new HttpUtil();
		}
		return httpUtil;
	}

	public void userLogin(String url, User user) {
		Gson gson = new Gson();
		params = new RequestParams();
		try {
			// The user is serialised to JSON with Gson and sent as a UTF-8 body. If building the
			// body throws, the catch ends the call without sending anything or notifying any
			// listener.
			params.setBodyEntity(new StringEntity(gson.toJson(user), "UTF-8"));
			params.addHeader("Content-Type", "application/json;charset=utf-8");
			httpUtil.Post(url, params, Configs.LOGIN);
		} catch (Exception e) {
		}
	}

	public void vgData() {
		String url = Url.getVgData(ctx);
		UIUtil.i("xx", "url=" + url);
		// This goes straight through get with its own callback, so the Configs routing in
		// didSuccessDate is not used, and ovListener must be set first.
		httpUtil.get(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UIUtil.i("xx", "url=" + arg1);
				// A failure gives the listener a fixed connection-failure message rather than the
				// error text in arg1.
				ovListener.getData("服务器连接失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				ovListener.getData(arg0.result);
			}
		});
	}

	public void isVersion(String url) {

		httpUtil.Get(url, Configs.version);
	}

	/** The version name goes into the query as it is, so "1.60.1" is asked for unchanged. */
	public void isUpdateDialog(String url, String s_versionNumber) {
		// MadeUtil.isMade only gates this debug log; the request is sent either way.
		if (!MadeUtil.isMade) {
			UIUtil.i("dbg", url + "," + s_versionNumber);
		}
		httpUtil.Get(url + "?s_versionNumber=" + s_versionNumber, Configs.updated);

	}

	/** 校验权限id */
	public void getCheckpermiss(String url) {

		UIUtil.i("dbg", url);

		httpUtil.Get(url, Configs.CHECK_PERMISS);
	}

	public void get(String url, RequestCallBack<String> requestCallBack) {
		// Each call makes a fresh client with a 5000 ms connection timeout. Cache expiry 0 keeps
		// GET responses from being served from cache, and the shared cookie store carries the
		// login session.
		HttpUtils client = new HttpUtils(5000);
		client.configCurrentHttpCacheExpiry(0);
		client.configCookieStore(MyApplication.cookieStore);
		client.send(HttpRequest.HttpMethod.GET, url, requestCallBack);
	}

	public void getModifyPassWord(String url, ChangePasswdDTO dto) {
		Gson gson = new Gson();
		params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(dto), "UTF-8"));
			params.addHeader("Content-Type", "application/json;charset=utf-8");
			// Uses the same JSON body as login but is sent as PUT and tagged modify, so the result
			// reaches modifyListener.
			httpUtil.Put(url, params, Configs.modify);
		} catch (Exception e) {
		}
	}

	public void updatephoto(String url, String Mobile, File file) {
		params = new RequestParams();
		// The multipart body carries the phone number under "no" and the file under "file"; both
		// photo uploads share the updatephoto code and listener.
		params.addBodyParameter("no", Mobile);
		params.addBodyParameter("file", file);
		httpUtil.Post(url, params, Configs.updatephoto);

	}

	/** 新上传照片 只有一个file参数 */
	public void newUpPhoto(String url, File file) {
		params = new RequestParams();
		params.addBodyParameter("file", file);
		httpUtil.Post(url, params, Configs.updatephoto);
	}

	public void downphoto(String url) {
		// Passes ctx along to the inherited down; its outcome arrives at downphotoListener.
		httpUtil.down(url, Configs.downphoto, ctx);
	}

	public void userMain(String url, String Mobile) {

		httpUtil.Get(url, Configs.main);

	}

	@Override
	protected void didFaileDate(HttpException error, String msg, int index) {
		// Every failure is logged with the xUtils exception code, and then each known code gets
		// the same fixed connection-failure text. Only the main request also receives the numeric
		// error code; codes outside 0 to 7 are ignored.
		UIUtil.i("HttpUtil", "faliure:" + error.getExceptionCode() + ":" + error.getMessage());
		switch (index) {
		case Configs.LOGIN:
			userLoginListener.UserLogin("服务器连接失败");
			break;
		case Configs.main:
			userMainListener.UserMain(error.getExceptionCode(), "服务器连接失败");
			break;
		case Configs.version:
			isVersionListener.IsVersion("服务器连接失败");
			break;
		case Configs.updatephoto:
			updatephotoListener.updatephoto("服务器连接失败");
			break;
		case Configs.downphoto:
			downphotoListener.downphoto("服务器连接失败");
			break;
		case Configs.modify:
			modifyListener.modify("服务器连接失败");
			break;
		case Configs.updated:
			updateListener.update("服务器连接失败");
			break;
		case Configs.CHECK_PERMISS:
			checkPermiss.update("服务器连接失败");
			break;

		default:
			break;
		}

	}

	protected <T> void didSuccessDate(ResponseInfo<T> response, int index, HttpUtils client) {

		// Each branch casts the result to String, so requests routed here must use String as their
		// response type.
		UIUtil.i("HttpUtil", "response:========" + response.statusCode + response.result);
		switch (index) {
		case Configs.LOGIN:
			// Login success copies the underlying DefaultHttpClient's cookie store into
			// MyApplication.cookieStore, which get later hands to each new client.
			DefaultHttpClient dh = (DefaultHttpClient) client.getHttpClient();
			MyApplication.cookieStore = dh.getCookieStore();
			userLoginListener.UserLogin((String) response.result);
			break;
		case Configs.main:
			// The main request passes the HTTP status code alongside the body, for example 200
			// together with the response text.
			userMainListener.UserMain(response.statusCode, (String) response.result);
			break;
		case Configs.version:
			isVersionListener.IsVersion((String) response.result);
			break;
		case Configs.updatephoto:
			updatephotoListener.updatephoto((String) response.result);
			break;
		case Configs.downphoto:
			// Download success reports a fixed text, not the response result.
			downphotoListener.downphoto("下载成功");
			break;
		case Configs.modify:
			modifyListener.modify((String) response.result);
			break;
		case Configs.updated:
			updateListener.update((String) response.result);
			break;
		case Configs.CHECK_PERMISS:
			checkPermiss.update((String) response.result);
			break;

		default:
			break;
		}
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void setUserLoginListener(UserLoginListener userLoginListener) {
		this.userLoginListener = userLoginListener;
	}

	public void setUserMainListener(UserMainListener userMainListener) {
		this.userMainListener = userMainListener;
	}

	public void setIsVersionListener(IsVersionListener isVersionListener) {
		this.isVersionListener = isVersionListener;
	}

	public void setUpdatephotoListener(UpdatephotoListener updatephotoListener) {
		this.updatephotoListener = updatephotoListener;
	}

	public void setDownphotoListener(DownphotoListener downphotoListener) {
		this.downphotoListener = downphotoListener;
	}

	public void setModifyListener(ModifyListener modifyListener) {
		this.modifyListener = modifyListener;
	}

	public void setCheckPermiss(UpdateListener checkPermiss) {
		this.checkPermiss = checkPermiss;
	}

	private OnGvListener ovListener;

	public void setOnGvListener(OnGvListener listener) {
		ovListener = listener;
	}

	/**
	 * Receives vgData's response body, or the failure text.
	 */
	public interface OnGvListener {
		public void getData(String data);
	}
}
