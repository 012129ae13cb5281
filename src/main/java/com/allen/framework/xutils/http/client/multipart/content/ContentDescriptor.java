package com.allen.framework.xutils.http.client.multipart.content;

/**
 * What a multipart part declares about its bytes in its headers.
 */
public interface ContentDescriptor {
    String getMimeType();

    /**
     * @return the charset named in the part's Content-Type, or null for binary content
     */
    String getCharset();

    /**
     * @return the number of bytes writeTo writes
     */
    long getContentLength();
}
