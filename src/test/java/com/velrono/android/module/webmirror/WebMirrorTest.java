package com.velrono.android.module.webmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.velrono.android.base.interfaces.ActivityAttachEventEmitter;
import com.velrono.android.base.interfaces.ActivityStateProvider;
import com.velrono.android.base.webview.IWebView;
import com.velrono.android.base.webview.WebResourceRequest;
import com.velrono.android.base.webview.webmirror.IWebMirror;
import com.velrono.android.base.webview.webmirror.WebMirrorController;
import com.velrono.android.base.webview.webmirror.WebMirrorTaskManager;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.module.webmirror.helper.WebMirrorDataConverter;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebMirrorTest {

    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void interceptedAndVisitedPagesAreCapturedUntilTheTaskIsComplete() throws Exception {
        final Map<String, String> seen = new HashMap<>();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            for (String h : new String[]{"Cookie", "X-Rule", "User-Agent"}) {
                seen.put(h, exchange.getRequestHeaders().getFirst(h));
            }
            boolean full = exchange.getRequestURI().getPath().endsWith("full");
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write((full ? "购物车 items=3" : "empty").getBytes("GBK"));
            }
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=GBK");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Set-Cookie", "sid=new");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("gone") ? 404 : 200, gz.size());
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(gz.toByteArray());
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());
        String base = System.getProperty("velrono.api.base");
        CookieManager.getInstance().setCookie(base, "uid=7");

        String json = "{\"key\":\"t\",\"url\":\"" + base + "/\",\"requiredKeys\":[\"page\",\"cart\"],"
                + "\"actionList\":[{\"key\":\"page\",\"ruleList\":[{\"actionType\":1,\"matchType\":1,"
                + "\"url\":\"/order/\\\\d+$\"}]},{\"key\":\"cart\",\"ruleList\":[{\"actionType\":4,"
                + "\"matchType\":2,\"url\":\"/cart/\",\"valid\":{\"type\":2,\"keys\":[\"items\"]},"
                + "\"headers\":[{\"name\":\"X-Rule\",\"value\":\"1\"}]}]}]}";
        final JSONArray[] result = new JSONArray[1];
        IWebView web = (IWebView) Proxy.newProxyInstance(IWebView.class.getClassLoader(),
                new Class<?>[]{IWebView.class}, (proxy, m, args) -> "getUserAgent".equals(m.getName()) ? "MirrorUA/1" : null);
        WebMirrorController controller = new WebMirrorController.Builder().mode(0).webView(web)
                .taskDataList(Collections.singletonList(WebMirrorDataConverter.convertToTaskData(
                        new Gson().fromJson(json, WebMirrorTaskBean.class))))
                .webMirrorListener(new IWebMirror.WebMirrorListener() {
                    public void onGetPartialResult(WebMirrorTaskData d, JSONArray r) {}
                    public void onFinished(WebMirrorTaskData d, JSONArray r) { result[0] = r; }
                    public void onFailed(WebMirrorTaskData d, int c, String m, JSONArray r) {}
                    public void onEvent(int t, Map<String, String> p) {}
                }).build();
        controller.start();

        controller.onPageStarted(web, base + "/order/7", null);
        assertNull(controller.shouldInterceptRequest(web, new WebResourceRequest("GET", null, base + "/cart/gone")));
        assertEquals(200, controller.shouldInterceptRequest(web,
                new WebResourceRequest("GET", null, base + "/cart/empty")).getStatusCode());
        assertNull(result[0]);
        controller.shouldInterceptRequest(web, new WebResourceRequest(null, null, base + "/cart/full"));
        controller.destroy();

        Map<String, String> captured = new HashMap<>();
        for (int i = 0; i < result[0].length(); i++) {
            captured.put(result[0].getJSONObject(i).getString("key"), result[0].getJSONObject(i).getString("data"));
        }
        assertEquals(base + "/order/7", captured.get("page"));
        assertEquals("购物车 items=3", captured.get("cart"));
        assertEquals(base + "/cart/full", captured.get("cart.url"));
        assertEquals("1", seen.get("X-Rule"));
        assertEquals("MirrorUA/1", seen.get("User-Agent"));
        assertTrue(seen.get("Cookie").contains("uid=7"));
        assertTrue(CookieManager.getInstance().getCookie(base).contains("sid=new"));
    }

    /** A host page whose window is not attached yet: its tasks wait there, each holding a slot. */
    public static class WaitingHost extends Activity implements ActivityAttachEventEmitter, ActivityStateProvider {
        final List<ActivityAttachListener> mWaiting = new ArrayList<>();
        public void addActivityAttachListener(ActivityAttachListener l) { mWaiting.add(l); }
        public void removeActivityAttachListener(ActivityAttachListener l) { mWaiting.remove(l); }
        public boolean isActivityAttachedToWindow() { return false; }
        public boolean isActivityDestroyed() { return false; }
    }

    @Test
    public void queuedTaskThatFailsAtStartKeepsConcurrentTasksAtFive() {
        final WaitingHost host = Robolectric.buildActivity(WaitingHost.class).get();
        final WebMirrorTaskManager manager = new WebMirrorTaskManager(a -> null, null, null);
        final List<String> events = new ArrayList<>();
        IWebMirror.WebMirrorListener listener = new IWebMirror.WebMirrorListener() {
            public void onGetPartialResult(WebMirrorTaskData d, JSONArray r) {}
            public void onFinished(WebMirrorTaskData d, JSONArray r) {}
            public void onFailed(WebMirrorTaskData d, int c, String m, JSONArray r) {
                // the caller starts the failed task again on its own page
                if ("gone".equals(d.getKey())) {
                    manager.executeConcurrentTask(host, task("again"), null, this);
                }
            }
            public void onEvent(int t, Map<String, String> p) { events.add(t + ":" + p.get("key")); }
        };
        for (int i = 0; i < 5; i++) {
            manager.executeConcurrentTask(host, task("t" + i), null, listener);
        }
        manager.executeConcurrentTask(null, task("gone"), null, listener);
        manager.executeConcurrentTask(host, task("next"), null, listener);
        assertEquals(5, host.mWaiting.size());

        host.mWaiting.get(0).onDetachedFromWindow(host);

        assertEquals(5, host.mWaiting.size());
        assertTrue(events.contains("2:next"));
        assertTrue(events.contains("3:again"));
    }

    private static WebMirrorTaskData task(String key) {
        return new WebMirrorTaskData.Builder().key(key).url("http://127.0.0.1/" + key).build();
    }
}
