package com.allen.framework.xutils.http;

/**
 * A successful response; result holds the body.
 */
public final class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
