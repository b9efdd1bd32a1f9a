package com.velrono.android.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

/** A user who never signed in opens an inside page (one of the app's own hosts) in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class SignedOutBrowserTest {

    private HttpServer mServer;
    private volatile String mGoQuery;

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void signedOutUserOpensAnInsidePage() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/go.htm", exchange -> {
            mGoQuery = exchange.getRequestURI().getQuery();
            byte[] body = "{\"status\":\"1\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());

        // A page open to everyone (nologin=1), on one of the app's own hosts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://m.shop-host.example/help/faq.htm?topic=5";
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/web?wb=2&nologin=1&url="
                + Uri.encode(page), new IfanliRouteParam());
        Intent browserIntent = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserInnerActivity.class.getName(), browserIntent.getComponent().getClassName());

        // The browser asks the go service for the page as nobody (uid 0, no verify code), then loads it.
        BrowserInnerActivity browser = Robolectric.buildActivity(BrowserInnerActivity.class, browserIntent).setup().get();
        WebView web = BrowserPagesTest.findWebView(browser.getWindow().getDecorView());
        for (int i = 0; i < 200 && (shadowOf(web).getLastLoadedUrl() == null
                || !shadowOf(web).getLastLoadedUrl().startsWith(page)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        assertTrue(mGoQuery, mGoQuery.contains("uid=0&verifyCode=&url=" + page));
        BrowserPagesTest.assertPageHasRoom(browser, R.id.iv_left);
    }

}
