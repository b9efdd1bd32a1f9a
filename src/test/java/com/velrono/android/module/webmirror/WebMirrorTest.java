package com.velrono.android.module.webmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorHttpRequest;
import com.velrono.android.base.webview.webmirror.helper.WebMirrorRuleMatcher;
import com.velrono.android.base.webview.webmirror.model.WebMirrorRule;
import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;
import com.velrono.android.base.webview.webmirror.valid.ResponseValidatorFactory;
import com.velrono.android.module.webmirror.helper.WebMirrorDataConverter;
import com.velrono.android.module.webmirror.model.bean.WebMirrorTaskBean;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
    public void serverTaskBecomesRulesMatchedInListOrder() {
        String json = "{\"key\":\"order\",\"url\":\"https://m.shop.example/o\",\"timeout\":30,"
                + "\"actionList\":[{\"key\":\"list\",\"ruleList\":[null,"
                + "{\"matchType\":3,\"url\":\"shop.example\",\"reset\":2},"
                + "{\"matchType\":2,\"url\":\"/o?\",\"reset\":1,\"valid\":{\"type\":2,\"keys\":[\"ok\"]},"
                + "\"headers\":[{\"name\":\"X-A\",\"value\":\"1\"}]},"
                + "{\"matchType\":1,\"url\":\"^https://a\\\\.example/\\\\d+$\"}]}]}";
        WebMirrorTaskData task = WebMirrorDataConverter.convertToTaskData(
                new Gson().fromJson(json, WebMirrorTaskBean.class));
        assertEquals("order", task.getKey());
        assertEquals(30, task.getTimeout());
        assertNull(task.getRequiredKeyList());
        List<WebMirrorRule> rules = task.getActionList().get(0).getWebMirrorRuleList();
        assertEquals(3, rules.size());
        assertSame(task.getActionList().get(0), rules.get(1).getAction());

        assertSame(rules.get(0), WebMirrorRuleMatcher.findMatchedAction("https://m.shop.example/o?x", rules));
        assertSame(rules.get(1), WebMirrorRuleMatcher.findMatchedAction("https://b.example/o?1", rules));
        assertSame(rules.get(2), WebMirrorRuleMatcher.findMatchedAction("https://a.example/12", rules));
        assertNull(WebMirrorRuleMatcher.findMatchedAction("https://a.example/12/x", rules));
        assertEquals("X-A", rules.get(1).getHeaders().get(0).getName());
        assertEquals(2, rules.get(1).getValid().getType());
        assertFalse(rules.get(0).isReset());
        assertTrue(rules.get(1).isReset());
    }

    @Test
    public void validatorsAcceptOrRejectTheCapturedPage() {
        List<String> keys = Arrays.asList("", "login");
        String page = "please login";
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_CONTAINS_INVALID).validate(page, keys));
        assertTrue(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_CONTAINS_VALID).validate(page, keys));
        List<String> regex = Arrays.asList("[", ".*log.*");
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_INVALID).validate(page, regex));
        assertTrue(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_VALID).validate(page, regex));
        assertFalse(ResponseValidatorFactory.build(ResponseValidatorFactory.TYPE_REGEX_VALID).validate(null, null));
        assertNull(ResponseValidatorFactory.build(0));
    }

    @Test
    public void requestSharesCookiesWithTheWebViewAndUnpacksGzip() throws Exception {
        final String[] seenCookie = new String[1];
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/cart", exchange -> {
            seenCookie[0] = exchange.getRequestHeaders().getFirst("Cookie");
            ByteArrayOutputStream gz = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
                out.write("购物车".getBytes("GBK"));
            }
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=GBK");
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Set-Cookie", "sid=new");
            exchange.sendResponseHeaders(200, gz.size());
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(gz.toByteArray());
            }
        });
        mServer.createContext("/gone", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());
        String base = System.getProperty("velrono.api.base");

        CookieManager.getInstance().setCookie(base + "/cart", "uid=7");
        WebMirrorHttpRequest.Response response = new WebMirrorHttpRequest.Builder()
                .url(base + "/cart").method("GET")
                .header(Collections.singletonMap("X-Rule", "1")).build().request();
        assertEquals(200, response.getResponseCode());
        assertEquals("购物车", response.getStringBody());
        assertTrue(seenCookie[0].contains("uid=7"));
        assertTrue(CookieManager.getInstance().getCookie(base + "/cart").contains("sid=new"));

        try {
            new WebMirrorHttpRequest.Builder().url(base + "/gone").method("GET").build().request();
            throw new AssertionError("an error status must throw");
        } catch (java.io.IOException expected) {
        }
    }
}
