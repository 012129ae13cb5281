/*
 * A UTF-8 text part; the text is encoded once in the constructor, so getContentLength and writeTo
 * use the same bytes.
 */
package com.allen.framework.xutils.http.client.multipart.content;

import com.allen.framework.xutils.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A text part, sent as UTF-8.
 */
public class StringBody implements ContentBody {
    private final byte[] content;
    private MultipartEntity.CallBackInfo callBackInfo;

    public StringBody(String text) {
        // Length counts bytes, not characters: "é" is one character but two bytes.
        content = text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public String getCharset() {
        return "UTF-8";
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
        // Progress advances by the whole text in one step; the handler's answer is not checked, so
        // a text part never stops the upload.
        callBackInfo.pos += content.length;
        callBackInfo.doCallBack(false);
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo info) {
        callBackInfo = info;
    }
}
