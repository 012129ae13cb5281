/*
 * Starts an HTTP server on a free loopback port in its constructor, points the HttpUtils backend
 * property at it, and answers each request from a table of canned replies keyed by path. Every
 * request is logged, and its content type and body are kept for the test to inspect. Optional gzip
 * encoding and a delay between headers and body change how replies are sent. Requests are handled
 * on pooled threads while tests read the fields from the test thread, hence the concurrent
 * collections and volatile fields. stop shuts the server and clears the property; await runs the
 * main looper while polling a condition.
 */
package com.allen.framework.xutils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPOutputStream;

/**
 * A test's own server on 127.0.0.1, set as the backend while it runs: it answers each path with
 * the canned reply given for it (404 otherwise) and records what it received.
 */
public class LoopbackServer {
    /** "METHOD /path?query" of each request */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Content-Type header and body of the latest request only; each new request overwrites both.
     */
    public volatile String lastContentType;
    public volatile String lastBody;
    /** replies are sent gzip-encoded while set */
    public volatile boolean gzip;
    /** the time a reply's body waits after its headers */
    public volatile long bodyDelayMillis;
    /**
     * Maps a path without its query to {Integer status, byte[] body}; calling reply again for the
     * same path replaces the earlier entry.
     */
    private final Map<String, Object[]> replies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LoopbackServer() throws IOException {
        // Port 0 lets the system choose a free port; the real port is read back when the property
        // is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Set only after start, with the real port, so any code that reads the property after
        // construction gets this server's address.
        System.setProperty(HttpUtils.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    public void reply(String path, int status, String json) {
        reply(path, status, json.getBytes(StandardCharsets.UTF_8));
    }

    public void reply(String path, int status, byte[] body) {
        replies.put(path, new Object[]{status, body});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
        lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // ISO-8859-1 maps each byte to one char, so a binary upload is kept byte for byte in
        // lastBody.
        lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        // A path with no canned reply gets status 404 with an empty body.
        Object[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), new Object[]{404, new byte[0]});
        byte[] body = (byte[]) reply[1];
        // Compression happens after the reply is chosen, so the length sent in the headers below
        // is the compressed length.
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                zip.write(body);
            }
            body = out.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        // HttpServer reads a length of -1 as no body; any other length is sent as a fixed
        // Content-Length.
        exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
        if (bodyDelayMillis > 0) {
            // Flushing sends the headers before the sleep, so the client gets the headers and then
            // waits for the body.
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(bodyDelayMillis);
            } catch (InterruptedException e) {
                // handle may only throw IOException, so an interruption is wrapped in one.
                throw new IOException(e);
            }
        }
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HttpUtils.BACKEND_PROPERTY);
    }

    /**
     * Runs the main looper until done holds, for at most 5 s.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Every 10 ms, for up to 5 s of wall time, runs the main looper's pending tasks and then
        // checks the condition. Results posted from background threads run only when idle is
        // called, so the condition can only become true here.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }
}
