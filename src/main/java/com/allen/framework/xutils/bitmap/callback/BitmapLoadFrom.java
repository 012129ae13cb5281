package com.allen.framework.xutils.bitmap.callback;

/**
 * Where a displayed bitmap came from: URI means it was just downloaded or read from its file.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
