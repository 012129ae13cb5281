/*
 * Builds the request to send next from a response that redirects.
 */
package com.allen.framework.xutils.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {

    HttpRequestBase getDirectRequest(HttpResponse response);
}
