/*
 * Sends requests through one shared DefaultHttpClient, whose cookie store carries a session from
 * call to call, and posts every answer to the main looper through answer(). Its download differs
 * from xUtils in two ways: it ignores autoResume and autoRename, and it reports progress only
 * once.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Replacement for xUtils 2 (not served), on Apache HttpClient: each request runs on a worker
 * thread and answers on the main looper. A status of 300 or more reaches onFailure with that
 * status as exception code, a connection error with code 0. It keeps no reply cache.
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int connTimeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connTimeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), connTimeout);
    }

    /** No reply is cached here, so every expiry behaves as 0. */
    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        if (cookieStore != null) {
            httpClient.setCookieStore(cookieStore);
        }
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final HttpRequestBase request = method == HttpRequest.HttpMethod.POST ? new HttpPost(url)
                : method == HttpRequest.HttpMethod.PUT ? new HttpPut(url) : new HttpGet(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (params != null) {
                        for (String name : params.headers.keySet()) {
                            request.setHeader(name, params.headers.get(name));
                        }
                        HttpEntity entity = params.getEntity();
                        if (entity != null && request instanceof HttpEntityEnclosingRequestBase) {
                            ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
                        }
                    }
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity body = response.getEntity();
                    String text = body == null ? "" : EntityUtils.toString(body, "UTF-8");
                    answer(callBack, response.getStatusLine().getStatusCode(), text, text);
                } catch (Exception e) {
                    answer(callBack, 0, null, e.toString());
                }
            }
        });
    }

    /**
     * autoResume and autoRename are ignored here. The file is always written from byte zero to
     * target, whereas xUtils can resume from the existing file's length with a Range request and
     * rename the file after the reply's file name.
     */
    public void download(String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final HttpGet request = new HttpGet(url);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = httpClient.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 300) {
                        EntityUtils.consumeQuietly(response.getEntity());
                        answer(callBack, status, null, response.getStatusLine().getReasonPhrase());
                        return;
                    }
                    final File file = new File(target);
                    final long total = response.getEntity().getContentLength();
                    long current = 0;
                    InputStream in = response.getEntity().getContent();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; current += n) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    final long loaded = current;
                    // Progress is posted once, after the whole body has been written, whereas
                    // xUtils calls onLoading repeatedly during the transfer.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, loaded, false);
                        }
                    });
                    answer(callBack, status, file, null);
                } catch (Exception e) {
                    answer(callBack, 0, null, e.toString());
                }
            }
        });
    }

    private <T> void answer(final RequestCallBack<T> callBack, final int status, final T result, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (status > 0 && status < 300) {
                    callBack.onSuccess(new ResponseInfo<T>(result, status));
                } else {
                    callBack.onFailure(new HttpException(status, msg), msg);
                }
            }
        });
    }
}
