/*
 * Streams one file as a multipart part, typed from its file name with an octet-stream fallback.
 * writeTo reports each chunk to the entity's shared progress, and a false answer from the handler
 * aborts the upload.
 */
package com.allen.framework.xutils.http.client.multipart.content;

import com.allen.framework.xutils.http.client.multipart.MultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * A file part; its type is guessed from the file name. Writing stops with an
 * InterruptedIOException when the progress handler asks to stop.
 */
public class FileBody implements ContentBody {
    private final File file;
    private MultipartEntity.CallBackInfo callBackInfo;

    public FileBody(File file) {
        this.file = file;
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public String getCharset() {
        return null;
    }

    @Override
    public long getContentLength() {
        // The declared length must equal the bytes writeTo sends, so the file must keep its size
        // until it is written.
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                // pos advances by the bytes just written, so after the last chunk it includes the
                // whole file.
                callBackInfo.pos += n;
                // Aborting still closes the file stream in finally.
                if (!callBackInfo.doCallBack(false)) {
                    throw new InterruptedIOException("cancel");
                }
            }
        } finally {
            in.close();
        }
    }

    @Override
    public void setCallBackInfo(MultipartEntity.CallBackInfo info) {
        // Set by MultipartEntity.addPart; writeTo needs it set first.
        callBackInfo = info;
    }
}
