/*
 * Wraps an HTTP entity so its gzip-compressed content is read back decompressed.
 */
package com.allen.framework.xutils.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GZipDecompressingEntity extends DecompressingEntity {
    public GZipDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    /**
     * Puts a GZIPInputStream over the raw entity stream, so readers of this entity get
     * decompressed bytes.
     */
    @Override
    InputStream decorate(final InputStream wrapped) throws IOException {
        return new GZIPInputStream(wrapped);
    }

    @Override
    public Header getContentEncoding() {
        /* This HttpEntityWrapper has dealt with the Content-Encoding. */
        return null;
    }

}
