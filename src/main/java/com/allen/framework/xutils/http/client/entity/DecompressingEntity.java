/*
 * Wraps a response entity so that reading it yields decoded bytes: getContent runs the wrapped
 * stream through the subclass's decorate, and writeTo copies that decoded stream.
 */
package com.allen.framework.xutils.http.client.entity;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps an encoded response entity; subclasses decode its content in decorate. The decoded
 * length is unknown, so getContentLength is -1.
 */
public abstract class DecompressingEntity extends HttpEntityWrapper {

    public DecompressingEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    abstract InputStream decorate(final InputStream wrapped) throws IOException;

    @Override
    public InputStream getContent() throws IOException {
        // Decoding happens lazily, on the stream returned at each call.
        return decorate(wrappedEntity.getContent());
    }

    @Override
    public long getContentLength() {
        return -1;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Copies the decoded stream in 4096-byte chunks until end of stream; the stream is closed
        // even when a write fails.
        InputStream in = getContent();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
