package com.velrono.android.basicarc.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.ShareUtil;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.resource.general.util.ResourceStreamParser;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A page's share link opens the panel; the picked target shares and the page hears how it ended. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class SharePanelTest {

    private final List<String> mScripts = new ArrayList<>();
    private HttpServer mServer;
    private Activity mPage;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> { // the share feedback
            byte[] body = "{\"status\":1,\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        VelronoApplication.configResource = new ResourceStreamParser().parseResource(
                "{\"general\":{\"data\":{\"shareRules\":[\"^https://m\\\\.shop-host\\\\.example/\",\"img\\\\.example\"]}}}",
                true);
        mPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private void openPanel(String targets) throws Exception {
        String url = VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/share?type=2&target=" + targets
                + "&title=Shoes&content=" + URLEncoder.encode("Red shoes, 30% off", "UTF-8")
                + "&url=" + URLEncoder.encode("https://m.shop-host.example/item/7", "UTF-8") + "&cb=onShared&cd=s7";
        Router.getInstance().route(mPage, url, new IfanliRouteParam(), new RouteCallback() {
            @Override
            public void onResponse(RouteResponse response) {
                mScripts.add(IfanliResponseHelper.getJS(response));
            }

            @Override
            public void onFailure(RouteError error) {
                mScripts.add("failure " + error.getCode());
            }
        });
    }

    private void pick(String name) {
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup entries = (ViewGroup) panel.getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView entry = (TextView) entries.getChildAt(i);
            if (name.equals(entry.getText().toString())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no entry " + name);
    }

    @Test
    public void weixinFromThePanelCallsThePageBackWithTheOutcome() throws Exception {
        openPanel("wx_session,copy");
        pick("微信好友");
        shadowOf(Looper.getMainLooper()).idle();

        // The share SDK stand-in answers that WeChat is not installed: the page hears 0 (not shared).
        assertEquals(Collections.singletonList("(function() {onShared(0,'wx_session,copy','s7')})()"), mScripts);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyLinkPutsTheTextOnTheClipboard() throws Exception {
        openPanel("wx_session,copy");
        pick("复制链接");
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) mPage.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Red shoes, 30% off", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Collections.singletonList("(function() {onShared(1,'wx_session,copy','s7')})()"), mScripts);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productShareFillsAPriceWithADollarSign() throws Exception {
        SuperfanProductBean product = new SuperfanProductBean(new JSONObject(
                "{\"id\":\"p7\",\"name\":\"Red shoes\",\"price\":\"$9.90\","
                        + "\"mainImgs\":[{\"url\":\"https://img.example/p7.jpg\"}]}"));
        SuperfanShareBean copy = new SuperfanShareBean();
        copy.title = "${productName}";
        copy.content = "${productName} for ${price}";
        copy.link = "https://m.shop-host.example/item/${pid}";
        copy.image = "";
        Map<String, SuperfanShareBean> shareList = new HashMap<>();
        shareList.put("copy", copy);
        product.setShareList(shareList);

        ShareUtil.processSfShareScheme(mPage, product);
        pick("复制链接");
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) mPage.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Red shoes for $9.90", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
