/*
 * Sends GET and POST requests with the xUtils HttpUtils client and hands the string response or
 * the failure to the supplied callback. setOnGvListener only stores a listener on an instance.
 */
package com.obdaro.common;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class XHttpUtils {

	private OnGvListener listener;


	
	public interface OnGvListener{
		public void getData();
	}
	
	
	/**
	 * get请求HttpUtils工具类
	 *
	 * @param url
	 * @param callBack
	 */
	public static void httpRequestGet(String url, RequestCallBack<String> callBack) {
		// A new client is created for each request, so no client settings carry over between
		// calls.
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	/**
	 * post请求HttpUtils工具类
	 * 
	 * @param url
	 * @param params
	 * @param callBack
	 */
	public static void httpRequestPost(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public void setOnGvListener(OnGvListener listener){
		this.listener = listener;
	}
}
