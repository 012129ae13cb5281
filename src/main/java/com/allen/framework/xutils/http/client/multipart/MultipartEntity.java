/*
 * Builds a multipart/form-data body from parts in the order added and streams it with progress.
 * Each part is a header block, its body and a CRLF, and one closing boundary line ends the body;
 * getContentLength adds up exactly these pieces, so it and writeTo must change together. All parts
 * share one CallBackInfo: writeTo counts header and CRLF bytes, each body counts its own.
 */
package com.allen.framework.xutils.http.client.multipart;

import com.allen.framework.xutils.http.callback.RequestCallBackHandler;
import com.allen.framework.xutils.http.client.entity.UploadEntity;
import com.allen.framework.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A multipart/form-data body made of named parts, written in the order they were added.
 */
public class MultipartEntity extends AbstractHttpEntity implements UploadEntity {
    private static final byte[] CRLF = {'\r', '\n'};

    /**
     * A random UUID with its dashes removed, 32 hex characters, so it is unlikely to appear inside
     * a part.
     */
    private final String boundary = UUID.randomUUID().toString().replace("-", "");
    private final List<String> names = new ArrayList<String>();
    private final List<ContentBody> bodies = new ArrayList<ContentBody>();
    private final CallBackInfo callBackInfo = new CallBackInfo();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String name, ContentBody body) {
        names.add(name);
        bodies.add(body);
        // Bodies report progress through this shared object, so parts must be added here before
        // writing.
        body.setCallBackInfo(callBackInfo);
    }

    @Override
    public void setCallBackHandler(RequestCallBackHandler callBackHandler) {
        callBackInfo.callBackHandler = callBackHandler;
    }

    /**
     * Header for part i: the boundary line, Content-Disposition with the name and any filename,
     * Content-Type with any charset, then a blank line; measured as UTF-8 bytes.
     */
    private byte[] header(int i) {
        ContentBody body = bodies.get(i);
        StringBuilder sb = new StringBuilder("--").append(boundary)
                .append("\r\nContent-Disposition: form-data; name=\"").append(names.get(i)).append('"');
        if (body.getFilename() != null) {
            sb.append("; filename=\"").append(body.getFilename()).append('"');
        }
        sb.append("\r\nContent-Type: ").append(body.getMimeType());
        if (body.getCharset() != null) {
            sb.append("; charset=").append(body.getCharset());
        }
        return sb.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private byte[] trailer() {
        return ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public long getContentLength() {
        // The trailer alone is 38 bytes: two dashes, the 32-character boundary, two dashes and
        // CRLF. Each part adds its header, its body length and 2 for its CRLF.
        long length = trailer().length;
        for (int i = 0; i < bodies.size(); i++) {
            length += header(i).length + bodies.get(i).getContentLength() + CRLF.length;
        }
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Total and position are reset before each write, so a repeated write, which isRepeatable
        // allows, reports progress from zero against the full size.
        callBackInfo.totalLength = getContentLength();
        callBackInfo.pos = 0;
        for (int i = 0; i < bodies.size(); i++) {
            byte[] head = header(i);
            out.write(head);
            callBackInfo.pos += head.length;
            bodies.get(i).writeTo(out);
            out.write(CRLF);
            callBackInfo.pos += CRLF.length;
        }
        byte[] tail = trailer();
        out.write(tail);
        callBackInfo.pos += tail.length;
        out.flush();
        // A forced final update once pos has reached the full length.
        callBackInfo.doCallBack(true);
    }

    @Override
    public InputStream getContent() {
        throw new UnsupportedOperationException("use writeTo");
    }

    @Override
    public boolean isRepeatable() {
        // Parts are written again from their file or bytes on each call.
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    /**
     * Progress of one writeTo, shared by its parts; pos counts the body bytes written so far.
     */
    public static class CallBackInfo {
        public RequestCallBackHandler callBackHandler;
        public long totalLength;
        public long pos;

        /**
         * @return false when the handler asks the transfer to stop
         */
        public boolean doCallBack(boolean forceUpdateUI) {
            // With no handler the answer is true, so the transfer continues without reporting.
            return callBackHandler == null || callBackHandler.updateProgress(totalLength, pos, forceUpdateUI);
        }
    }
}
