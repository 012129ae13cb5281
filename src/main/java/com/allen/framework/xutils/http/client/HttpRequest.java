package com.allen.framework.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * One request of the given method; POST carries the entity set on it.
 */
public class HttpRequest extends HttpEntityEnclosingRequestBase {
    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.toString();
    }

    public enum HttpMethod {
        GET, POST
    }
}
