package com.allen.framework.xutils.exception;

/**
 * A request that failed: an HTTP status of 300 or more (its code and reason in the message), or
 * the transport error that stopped it.
 */
public class HttpException extends Exception {

    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
