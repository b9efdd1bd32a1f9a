package com.velrono.android.module.main.activity;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.basicarc.network.http.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local back end of the main tabs tests: answers each path with its reply ("{}" for the rest;
 * protobuf for pages that are not JSON) and records each request with its form body.
 */
final class LocalBackEnd {

    private final Map<String, byte[]> mReplies = new ConcurrentHashMap<>();
    final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    void reply(String path, String json) throws Exception {
        mReplies.put(path, json.getBytes("UTF-8"));
    }

    void reply(String path, byte[] protobuf) {
        mReplies.put(path, protobuf);
    }

    void start() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            mRequests.add(exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            byte[] answer = mReplies.get(exchange.getRequestURI().getPath());
            if (answer == null) {
                answer = "{}".getBytes("UTF-8");
            } else if (answer[0] != '{' && exchange.getRequestURI().getPath().endsWith(".htm")) {
                exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, base());
    }

    /** The address the app's requests go to. */
    String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    /** How many requests so far hold the part (in their address or body). */
    int count(String part) {
        int count = 0;
        for (String request : new ArrayList<>(mRequests)) {
            if (request.contains(part)) {
                count++;
            }
        }
        return count;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
