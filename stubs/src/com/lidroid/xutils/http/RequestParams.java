/*
 * Sends text-only body parameters as multipart, whereas xUtils sends them as a URL-encoded form
 * when no file is added.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/** Replacement for xUtils 2 (not served): headers and a body, either given whole or built as multipart. */
public class RequestParams {

    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpEntity bodyEntity;
    private MultipartEntityBuilder multipart;

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        multipart().addTextBody(name, value, ContentType.create("text/plain", "UTF-8"));
    }

    public void addBodyParameter(String name, File file) {
        multipart().addBinaryBody(name, file);
    }

    private MultipartEntityBuilder multipart() {
        if (multipart == null) {
            multipart = MultipartEntityBuilder.create();
        }
        return multipart;
    }

    public HttpEntity getEntity() {
        return multipart != null ? multipart.build() : bodyEntity;
    }
}
