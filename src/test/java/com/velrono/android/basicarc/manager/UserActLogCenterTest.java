package com.velrono.android.basicarc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserActLogCenterTest {

    private HttpServer mServer;
    private final List<String> mQueries = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void startServer(final int status) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/app/s/log.htm", exchange -> {
            mQueries.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            byte[] body = "{\"result\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    /** Waits until the center's single worker has run everything queued so far. */
    private static void drain(Context context) throws Exception {
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        java.lang.reflect.Field f = UserActLogCenter.class.getDeclaredField("sExecutor");
        f.setAccessible(true);
        ((java.util.concurrent.ExecutorService) f.get(null)).execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void keptEventsAreSentToTheServerAndClearedOnceTaken() throws Exception {
        startServer(200);
        Context context = RuntimeEnvironment.getApplication();
        UserActLogCenter.onEvent(context, "tab_click", "home");
        UserActLogCenter.onEvent(context, "buy", Collections.singletonMap("item", "42"));
        UserActLogCenter.flush(context);
        drain(context);

        int sends = mQueries.size();
        JSONObject tab = null, buy = null;
        for (String q : mQueries) {
            assertTrue(q, q.contains("type=useract"));
            String events = q.substring(q.indexOf("events=") + 7);
            int end = events.indexOf("]&");
            JSONArray sent = new JSONArray(end < 0 ? events : events.substring(0, end + 1));
            for (int i = 0; i < sent.length(); i++) {
                JSONObject e = sent.getJSONObject(i);
                if ("tab_click".equals(e.getString("id"))) tab = e;
                if ("buy".equals(e.getString("id"))) buy = e;
            }
        }
        assertEquals("home", tab.getString("value"));
        assertEquals("42", buy.getJSONObject("params").getString("item"));
        assertTrue(!new File(context.getFilesDir(), "user_act_log").exists());

        UserActLogCenter.flush(context);
        drain(context);
        assertEquals("nothing is sent twice", sends, mQueries.size());
    }

    @Test
    public void eventsAreKeptWhenTheServerCannotBeReachedAndSentLater() throws Exception {
        HttpServer gone = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + gone.getAddress().getPort());
        gone.stop(0);
        Context context = RuntimeEnvironment.getApplication();
        UserActLogCenter.onEvent(context, "offline_click");
        UserActLogCenter.flush(context);
        drain(context);
        assertTrue(new File(context.getFilesDir(), "user_act_log").exists());

        startServer(200);
        UserActLogCenter.flush(context);
        drain(context);
        assertEquals(1, mQueries.size());
        assertTrue(mQueries.get(0), mQueries.get(0).contains("\"id\":\"offline_click\""));
    }
}
