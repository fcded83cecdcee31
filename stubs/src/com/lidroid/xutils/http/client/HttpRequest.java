package com.lidroid.xutils.http.client;

/** Replacement for xUtils 2 (not served): the request methods. */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT
    }
}
