package com.velrono.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.basicarc.network.http.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A back end on 127.0.0.1 for tests: answers each path with its given body, records every request. */
public class LocalBackEnd {

    private final HttpServer mServer;
    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
    /** Requests as "path?query body", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalBackEnd() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = is.read(buf)) > 0; ) {
                    in.write(buf, 0, n);
                }
            }
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(path + "?" + (query == null ? "" : query) + " " + in.toString("UTF-8"));
            String answer = mAnswers.get(path);
            byte[] body = (answer == null ? "{}" : answer).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    public LocalBackEnd answer(String path, String body) {
        mAnswers.put(path, body);
        return this;
    }

    /** The recorded request to a path ending with pathEnd, or null. */
    public String request(String pathEnd) {
        for (String request : requests) {
            if (request.substring(0, request.indexOf('?')).endsWith(pathEnd)) {
                return request;
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (tasks answer on other threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }
}
