/*
 * Lists the two modes a multipart body can be written in.
 */
package com.allen.framework.xutils.http.client.multipart;

/**
 * 多种形式的enctype
 *
 */

public enum HttpMultipartMode {

    STRICT,

    BROWSER_COMPATIBLE
}
