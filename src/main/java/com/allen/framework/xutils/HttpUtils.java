/*
 * Runs each request on a shared pool and hands its outcome back on the main thread. send appends
 * the query, rewrites the URL through toBackend, sends a body only with POST and decodes a gzip
 * reply itself. A status below 300 yields a ResponseInfo holding the body; any other status or
 * exception yields an HttpException for onFailure.
 */
package com.allen.framework.xutils;

import android.os.Handler;
import android.os.Looper;

import com.allen.framework.xutils.exception.HttpException;
import com.allen.framework.xutils.http.RequestParams;
import com.allen.framework.xutils.http.ResponseInfo;
import com.allen.framework.xutils.http.callback.RequestCallBack;
import com.allen.framework.xutils.http.client.HttpRequest;
import com.allen.framework.xutils.http.client.entity.GZipDecompressingEntity;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a background pool and reports each outcome on the main thread.
 */
public class HttpUtils {
    /**
     * System property with the base address of the one backend that every URL the app names
     * stands for, e.g. http://127.0.0.1:8080. When set, toBackend sends each request there.
     */
    public static final String BACKEND_PROPERTY = "beauty.backend";

    /**
     * At most three requests run at once; others wait in the queue. Every HttpUtils instance
     * shares this pool and the client.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    // gzip is undone by GZipDecompressingEntity below, not by the client
    private static final CloseableHttpClient CLIENT = HttpClients.custom().disableContentCompression().build();

    /**
     * @return url with its scheme and host replaced by the backend setting, path and query kept;
     * url itself when the setting is unset or url is not http(s)
     */
    public static String toBackend(String url) {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (base == null || base.isEmpty() || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        // The path starts at the first '/' after "://"; with none, the query starts at the first
        // '?', and with neither, rest is empty.
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        if (pathStart < 0) {
            pathStart = url.indexOf('?', hostStart);
        }
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Bound to the main looper, so callbacks run on the main thread whichever thread calls
        // send.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseInfo<String> info = null;
                HttpException error = null;
                try {
                    // The query is appended first, so toBackend carries it over along with the
                    // path.
                    HttpRequest request = new HttpRequest(method, toBackend(params.appendQueryString(url)));
                    request.setHeader("Accept-Encoding", "gzip");
                    if (method == HttpRequest.HttpMethod.POST) {
                        request.setEntity(params.getEntity());
                    }
                    CloseableHttpResponse response = CLIENT.execute(request);
                    try {
                        HttpEntity entity = response.getEntity();
                        Header encoding = entity == null ? null : entity.getContentEncoding();
                        // Client decompression is off, so gzip is decoded here; other encodings
                        // pass through undecoded.
                        if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
                            entity = new GZipDecompressingEntity(entity);
                        }
                        // No entity counts as an empty body; UTF-8 applies when the response names
                        // no charset.
                        String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                        StatusLine status = response.getStatusLine();
                        if (status.getStatusCode() < 300) {
                            info = new ResponseInfo<String>(body);
                        } else {
                            error = new HttpException(status.getStatusCode(), status.getReasonPhrase());
                        }
                    } finally {
                        // Closed in finally so the connection is freed even if reading throws.
                        response.close();
                    }
                } catch (Exception e) {
                    // Any exception from building, sending or reading, including a null params,
                    // still ends in exactly one callback.
                    error = new HttpException(e);
                }
                final ResponseInfo<String> result = info;
                final HttpException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Whenever info stays null, error has been set on every path, so failure
                        // is non-null.
                        if (result != null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        });
    }
}
