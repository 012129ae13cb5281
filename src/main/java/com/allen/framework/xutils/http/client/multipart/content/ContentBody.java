/*
 * Describes one multipart body that has a filename, writes itself to a stream and takes
 * MultipartEntity callback info.
 */
package com.allen.framework.xutils.http.client.multipart.content;

import com.allen.framework.xutils.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody extends ContentDescriptor {
    String getFilename();

    void writeTo(OutputStream out) throws IOException;

    void setCallBackInfo(MultipartEntity.CallBackInfo info);
}
