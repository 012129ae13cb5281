package com.allen.framework.xutils.http;

import com.allen.framework.xutils.http.client.multipart.MultipartEntity;
import com.allen.framework.xutils.http.client.multipart.content.FileBody;
import com.allen.framework.xutils.http.client.multipart.content.StringBody;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Query parameters go into the URL; body parameters into a form-encoded body, or a multipart
 * one once a file is added.
 */
public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addQueryStringParameter(entry.getKey(), entry.getValue());
        }
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue());
        }
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /**
     * @return url with the query parameters appended, encoded as UTF-8
     */
    public String appendQueryString(String url) {
        if (queryStringParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(queryStringParams, StandardCharsets.UTF_8);
    }

    /**
     * @return the request body, or null when there are no body parameters
     */
    public HttpEntity getEntity() {
        if (!fileParams.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            for (NameValuePair param : bodyParams) {
                // a null value would fail in getBytes; it is sent as an empty part
                entity.addPart(param.getName(), new StringBody(param.getValue() == null ? "" : param.getValue()));
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            return entity;
        }
        return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8);
    }
}
