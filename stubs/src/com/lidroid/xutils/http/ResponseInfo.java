package com.lidroid.xutils.http;

/** Replacement for xUtils 2 (not served): a successful reply. */
public class ResponseInfo<T> {

    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return statusCode + ":" + result;
    }
}
