package com.allen.framework.xutils.http.callback;

import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.ResponseInfo;

/**
 * Outcome of HttpUtils.send, delivered on the main thread: exactly one of the two is called.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
