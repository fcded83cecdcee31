/*
 * Wraps the xUtils HttpUtils for GET, POST, PUT and file download. Each call builds a new client
 * with a 10000 ms timeout and sends the request asynchronously. Every outcome reaches the two
 * abstract hooks along with the caller's type code, which is how a subclass tells which request
 * finished. Whether MyApplication.cookieStore is attached depends on the method and the type code,
 * so requests that share it see the same session cookies.
 */
package com.obdaro.httputils.base;

import android.content.Context;
import android.os.Environment;

import com.obdaro.common.CommSp;
import com.obdaro.common.MyApplication;
import com.obdaro.common.UIUtil;
import com.obdaro.httputils.common.Configs;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * Subclasses issue requests through the protected methods and handle every result in
 * didSuccessDate and didFaileDate.
 */
public abstract class BaseHttpMethod {

    /**
     * get请求
     *
     * @param url
     * @param type
     */
    protected void Get(String url, int type) {

        // A fresh client per request keeps the cookie and cache settings of one call from
        // affecting another.
        final HttpUtils client = new HttpUtils(10000);
        // A cache expiry of 0 keeps the xUtils response cache from answering repeated GETs.
        client.configCurrentHttpCacheExpiry(0);
        // The version check is the only GET type sent without the shared application cookie
        // store. Every other type shares it.
        if (type != Configs.version) {
            client.configCookieStore(MyApplication.cookieStore);
        }

        client.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtil.i("BaseHttpMethod", "============" + arg1);
                        didFaileDate(arg0, arg1, type);
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UIUtil.i("BaseHttpMethod", "============" + arg0.result);
                        // Hands the subclass the same client that sent the request, together with
                        // the type code the caller gave.
                        didSuccessDate(arg0, type, client);
                    }


                });

    }

    /**
     * get请求  ，携带参数
     *
     * @param url
     * @param type
     */
    protected void Get(String url, int type, RequestParams params) {

        final HttpUtils client = new HttpUtils(10000);
        client.configCurrentHttpCacheExpiry(0);
        // Same cookie rule as the GET without params: only the version check skips the cookie
        // store.
        if (type != Configs.version) {
            client.configCookieStore(MyApplication.cookieStore);
        }

        client.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtil.i("BaseHttpMethod", "============" + arg1);
                        didFaileDate(arg0, arg1, type);
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UIUtil.i("BaseHttpMethod", "============" + arg0.result);
                        didSuccessDate(arg0, type, client);
                    }


                });

    }

    /**
     * download请求
     *
     * @param url
     * @param type
     * @param context
     */
    protected void down(String url, final int type, final Context context) {

        // Download always attaches the cookie store and, unlike the other methods, leaves the
        // cache expiry unchanged.
        final HttpUtils client = new HttpUtils(10000);
        client.configCookieStore(MyApplication.cookieStore);

        String target = "";
        String sdState = Environment.getExternalStorageState();
        // Uses external storage when it is mounted, otherwise the app's cache directory. Every
        // download writes to the same fixed file name, so two concurrent downloads share one
        // target path.
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            target = Environment.getExternalStorageDirectory().toString() + File.separator + "temporaryPhoto.png";
        } else {
            target = context.getCacheDir().toString() + File.separator + "temporaryPhoto.png";
        }

        // The two false flags turn off resuming and renaming for this download.
        client.download(url,
                target,
                false, false, new RequestCallBack<File>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Progress is only logged and never reported to the subclass.
                        UIUtil.i("BaseHttpMethod", total + "==total====");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        UIUtil.i("BaseHttpMethod", responseInfo.result.length() + "==download====");
                        // The file length is saved to CommSp before the hook runs, so the
                        // subclass's success handling can already read it.
                        CommSp.getIns(context).setDownLength(responseInfo.result.length());
                        didSuccessDate(responseInfo, type, client);
                    }


                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        didFaileDate(arg0, arg1, type);
                    }
                });

    }

    /**
     * 成功时的数据回调
     *
     * @param arg0
     * @param type
     * @param client
     */
    protected abstract <T> void didSuccessDate(ResponseInfo<T> arg0, int type, HttpUtils client);

    /**
     * 失败时的数据回调
     *
     * @param arg0
     * @param arg1
     * @param type
     */
    protected abstract void didFaileDate(HttpException arg0, String arg1, int type);

    /**
     * post请求
     *
     * @param type
     * @param url
     */
    protected void Post(String url, int type) {
        // This POST without params never attaches the cookie store, whatever the type.
        final HttpUtils client = new HttpUtils(10000);
        client.configCurrentHttpCacheExpiry(0);

        client.send(HttpRequest.HttpMethod.POST,
                url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UIUtil.i("BaseHttpMethod", "============" + arg1);
                        didFaileDate(arg0, arg1, type);
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        // Logs the ResponseInfo object itself rather than its result string,
                        // unlike the GET callbacks.
                        UIUtil.i("BaseHttpMethod", "============" + arg0);
                        didSuccessDate(arg0, type, client);
                    }


                });

    }

    /**
     * post请求 携带参数
     *
     * @param url
     * @param type
     */
    protected void Post(String url, RequestParams params, final int type) {
        // With a null url nothing is sent and neither hook is called, so the caller receives no
        // callback at all.
        if (url != null) {
            final HttpUtils sender;
            // Only the photo upload sends the shared cookies. Any other type posts without them.
            if (type == Configs.updatephoto) {
                sender = new HttpUtils(10000);
                sender.configCookieStore(MyApplication.cookieStore);

            } else {
                sender = new HttpUtils(10000);
            }
            sender.configCurrentHttpCacheExpiry(0);
            sender.send(HttpRequest.HttpMethod.POST,
                    url,
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            UIUtil.i("BaseHttpMethod", "============" + arg1);
                            didFaileDate(arg0, arg1, type);
                        }


                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                            UIUtil.i("BaseHttpMethod", "============" + arg0);
                            didSuccessDate(arg0, type, sender);
                        }


                    });
        }
    }

    protected void Put(String url, RequestParams params, final int type) {
        // Same 10000 ms timeout and disabled cache as the other senders.
        final HttpUtils sender = new HttpUtils(10000);
        sender.configCurrentHttpCacheExpiry(0);

        // Only the password change attaches the cookie store for PUT.
        if (type == Configs.modify) {
            sender.configCookieStore(MyApplication.cookieStore);
        }

        sender.send(HttpRequest.HttpMethod.PUT,
                url,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // PUT callbacks skip the logging the other methods do and go straight to
                        // the hooks.
                        didFaileDate(arg0, arg1, type);
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        didSuccessDate(arg0, type, sender);
                    }


                });

    }


}
