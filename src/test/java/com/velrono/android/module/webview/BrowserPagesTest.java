package com.velrono.android.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.view.NewOrderNotifyPopupWindowDLView;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.auth.AuthTaoke;
import com.velrono.android.module.resource.general.util.ResourceStreamParser;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.velrono.android.module.webview.ui.activity.BrowserTaokeAuthActivity;
import com.velrono.android.module.webview.ui.activity.BrowserThridActivity;
import com.velrono.android.module.webview.ui.view.HaitaoSideView;
import com.velrono.android.module.webview.ui.view.LoadingView;
import com.velrono.protobuf.template.vo.CountDownElementInfo;
import com.velrono.protobuf.template.vo.CountDownInfo;
import com.velrono.protobuf.template.vo.CountDownStyle;
import com.velrono.protobuf.template.vo.FrameStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Browser pages as the app opens them: the JS bridge, the Taoke auth page, the goshop layer, item
 * ids from links, the JD jump layer, offline pages, the loading view and the side bar's cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneScreen.QUALIFIERS)
public class BrowserPagesTest {

    private static final String APP_LINK = "://m.shop-host.example/app/show/web?nologin=1&url=";

    private final Map<String, String> mRequests = new ConcurrentHashMap<>();
    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private ConfigResource mConfig;
    private UserOAuthData mUser;

    @Before
    public void startLocalBackEnd() throws Exception {
        mConfig = VelronoApplication.configResource;
        mUser = VelronoApplication.userAuthdata;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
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

    @After
    public void stopLocalBackEnd() {
        VelronoApplication.configResource = mConfig;
        VelronoApplication.userAuthdata = mUser;
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    @Test
    public void insidePageGetsTheBridgeAndItsCallsReachTheHandlers() throws Exception {
        String page = "https://m.velrono.example/help/index.html";
        mAnswers.put("/go.htm", page + "?from=go");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + APP_LINK + Uri.encode(page),
                new IfanliRouteParam(), null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserInnerActivity.class.getName(), intent.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(BrowserInnerActivity.class, intent).setup().get();
        WebView web = findWebView(browser.getWindow().getDecorView());
        ShadowWebView shadowWeb = shadowOf(web);
        waitFor(() -> (page + "?from=go").equals(shadowWeb.getLastLoadedUrl()));
        assertPageHasRoom(browser, R.id.iv_left, R.id.tv_close_browser);
        assertTrue(mRequests.get("/go.htm").contains("url=" + page));

        shadowWeb.getWebViewClient().onPageFinished(web, page + "?from=go");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowWeb.getLastLoadedUrl().contains("window.FLJSBridge = bridge"));

        Object handler = shadowWeb.getJavascriptInterface("FLJSBridgeHandler");
        Method send = handler.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(handler, "{\"action\":\"register\",\"data\":{\"modules\":[\"customizeNavbar\",\"nosuch\"]},"
                + "\"cb\":\"FLJSBridge.callback\",\"cd\":\"1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowWeb.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:(function() {FLJSBridge.callback('"));
        JSONObject result = new JSONObject(answer.substring(answer.indexOf("'") + 1, answer.indexOf("','"))
                .replace("\\\"", "\""));
        assertEquals(1, result.getInt("code"));
        assertEquals(1, result.getJSONObject("data").getInt("customizeNavbar"));
        assertEquals(0, result.getJSONObject("data").getInt("nosuch"));

        send.invoke(handler, "{\"action\":\"customizeNavbar\",\"data\":{\"title\":{\"text\":\"Help centre\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Help centre", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void taokeAuthPageLoadsItsAddress() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new AuthTaoke().auth(from, "23456", null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserTaokeAuthActivity.class.getName(), intent.getComponent().getClassName());
        Activity auth = Robolectric.buildActivity(BrowserTaokeAuthActivity.class, intent).setup().get();
        assertEquals("https://oauth.taobao.com/authorize?response_type=token&client_id=23456&state=&view=wap",
                shadowOf(findWebView(auth.getWindow().getDecorView())).getLastLoadedUrl());
        assertPageHasRoom(auth, R.id.iv_left, R.id.iv_right);
    }

    @Test
    public void taobaoItemLinkWithoutNumIdYieldsItsItemId() {
        VelronoApplication.configResource = new ResourceStreamParser()
                .parseResource("{\"switchs\":{\"data\":{\"gendanInside\":1}}}", true);
        VelronoApplication.userAuthdata = new UserOAuthData(7, "vc7");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String[] links = {"https://item.taobao.com/item.htm?spm=a.1&id=5210", "https://a.m.taobao.com/i889.htm",
                "https://item.taobao.com/item.htm?xid=5"};
        long[] itemIds = {5210, 889, 0};
        for (int i = 0; i < links.length; i++) {
            Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + APP_LINK + Uri.encode(links[i]),
                    new IfanliRouteParam(), null);
            Intent intent = shadowOf(from).getNextStartedActivity();
            assertEquals(BrowserThridActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(itemIds[i], intent.getLongExtra("num_id", -1));
        }
    }

    @Test
    public void goshopInThirdPageShowsTheShopRuleOnTheLayerThenGoesOn() throws Exception {
        VelronoApplication.configResource = new ResourceStreamParser()
                .parseResource("{\"switchs\":{\"data\":{\"gso\":1}}}", true);
        VelronoApplication.userAuthdata = new UserOAuthData(7, "vc7");
        String location = "https://item.taobao.com/item.htm?id=5210";
        mAnswers.put("/app/v1/taobao/goshop.htm", "{\"status\":1,\"data\":{\"location\":\"" + location
                + "\",\"shopid\":\"712\"}}");
        mAnswers.put("/gateway/public/shopRule.htm", "{\"status\":1,\"data\":{\"goShopType\":5,"
                + "\"shopVelrono\":\"Up to 8% back\",\"shortDes\":\"Paid orders count\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String goshop = "http://api.shop.example/app/v1/taobao/goshop.htm?id=712&go=" + Uri.encode(location);
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + APP_LINK.replace("?", "?gso=1&")
                + Uri.encode(goshop), new IfanliRouteParam(), null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserThridActivity.class.getName(), intent.getComponent().getClassName());
        Activity browser = Robolectric.buildActivity(BrowserThridActivity.class, intent).setup().get();
        ShadowWebView shadowWeb = shadowOf(findWebView(browser.getWindow().getDecorView()));
        assertPageHasRoom(browser);

        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains("Up to 8% back\nPaid orders count"));
        assertTrue(mRequests.get("/gateway/public/shopRule.htm").contains("shopid=712"));
        assertTrue(mRequests.get("/app/v1/taobao/goshop.htm").contains("uid=7"));
        assertEquals(null, shadowWeb.getLastLoadedUrl());
        waitFor(() -> location.equals(shadowWeb.getLastLoadedUrl()));
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void jdShowPageClosesItsLayerAndOpensThePage() throws Exception {
        VelronoApplication.userAuthdata = new UserOAuthData(7, "vc7");
        mAnswers.put("/app/v1/taobao/goshop.htm", "{\"status\":1,\"data\":{\"location\":"
                + "\"https://item.m.jd.com/product/100.html\",\"shopid\":\"544\"}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/bc/showPage"
                + "?shopId=544&pri=1&url=" + Uri.encode("https://item.m.jd.com/product/100.html"),
                new IfanliRouteParam(), null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer.isShowing());

        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertTrue(!layer.isShowing());
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserThridActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("id=544"));
        assertTrue(mRequests.get("/app/v1/taobao/goshop.htm").contains("id=544"));
    }

    @Test
    public void otherShopShowPageOpensTheWebPageAndKeepsNoMiniProgramReceiver() throws Exception {
        VelronoApplication.userAuthdata = new UserOAuthData(7, "vc7");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/bc/showPage"
                + "?shopId=100&url=" + Uri.encode("https://shop.example/item/100.html"), new IfanliRouteParam(), null);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(BrowserInnerActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("go=" + Uri.encode("https://shop.example/item/100.html")));
        assertFalse(LocalBroadcastManager.getInstance(from).sendBroadcast(new Intent(Const.ACTION_SEND_WX_MINIPROGRAM_DATA)));
    }

    @Test
    public void loadingViewIsCentredAndShowsAgainAfterItsFadeOut() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView.Params params = new LoadingView.Params();
        params.drawable = new ColorDrawable(Color.RED);
        params.duration = 1000;
        params.fadeoutDuration = 300;
        LoadingView plain = new LoadingView(page);
        plain.setParams(params);
        params.fadeinDuration = 300;
        LoadingView fading = new LoadingView(page);
        fading.setParams(params);
        for (LoadingView loading : new LoadingView[]{plain, fading}) {
            page.setContentView(loading);
            loading.show();
            PhoneScreen.layOut(page.getWindow().getDecorView());
            View image = loading.getChildAt(0);
            assertEquals(loading.getWidth() + "x" + loading.getHeight(), (2 * image.getLeft() + image.getWidth())
                    + "x" + (2 * image.getTop() + image.getHeight()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(View.GONE, loading.getVisibility());
            loading.show();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertEquals(1f, loading.getAlpha(), 0f);
        }
    }

    @Test
    public void haitaoCartIconShowsItsItemCount() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HaitaoSideView side = new HaitaoSideView(page, null);
        page.setContentView(side);
        side.updateCartIconVisibility(true, "3");
        assertEquals("购物车\n3|", texts(side));
    }

    @Test
    public void aTipWhoseCountDownHasEndedClosesWhileItSlidesIn() throws Exception {
        // the tip's close control is a count-down that has already ended
        LayoutStyle close = LayoutStyle.newBuilder().setName("tp_tip_close").setCountDownStyle(CountDownStyle.newBuilder()).build();
        byte[] tpl = LayoutTemplate.newBuilder().setId(3).setLayout(LayoutStyle.newBuilder().setName("frame")
                .setFrameStyle(FrameStyle.newBuilder()).addSubLayouts(close)).build().toByteArray();
        byte[] data = LayoutData.newBuilder().setName("tp_tip_close").setCountDownInfo(CountDownInfo.newBuilder()
                .setFlags(2).setEndInfo(CountDownElementInfo.newBuilder().setTime(1))).build().toByteArray();
        String slide = "{\"animType\":1,\"translateAnim\":{\"duration\":2000,\"direction\":2}}";
        mAnswers.put("/gateway/public/notify.htm", "{\"status\":\"1\",\"data\":{\"newOrderNotifyBean\":{\"key\":\"k1\","
                + "\"templateMap\":{\"k1\":3},\"enterAnimation\":" + slide + ",\"exitAnimation\":" + slide + "},\"layoutTemplates\":[\""
                + Base64.encodeToString(tpl, Base64.NO_WRAP) + "\"],\"dlData\":[\"" + Base64.encodeToString(data, Base64.NO_WRAP) + "\"]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + APP_LINK + Uri.encode("https://m.velrono.example/a.html"),
                new IfanliRouteParam(), null);
        Activity browser = Robolectric.buildActivity(BrowserInnerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        List<String> answers = new CopyOnWriteArrayList<>();
        Router.getInstance().route(browser, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/tip?style=2&key=k1&ekey=k1&cb=onTip",
                new IfanliRouteParam(), new RouteCallback() {
                    @Override
                    public void onResponse(RouteResponse response) {
                        answers.add(String.valueOf(IfanliResponseHelper.getResponseData(response)));
                    }

                    @Override
                    public void onFailure(RouteError error) {
                    }
                });
        waitFor(() -> answers.contains("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().stream().noneMatch(v -> v instanceof NewOrderNotifyPopupWindowDLView));
    }

    @Test
    @Config(application = AppWithOfflinePackage.class)
    public void offlinePackageKeptAtStartServesItsPagesAndLeavesOthersToTheNetwork() throws Exception {
        String page = "https://m.velrono.example/act/sale.html";
        mAnswers.put("/go.htm", page);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().route(from, VelronoConfig.VELRONO_SCHEME + APP_LINK + Uri.encode(page),
                new IfanliRouteParam(), null);
        Activity browser = Robolectric.buildActivity(BrowserInnerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        WebView web = findWebView(browser.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        waitFor(() -> client.shouldInterceptRequest(web, page) != null);
        WebResourceResponse served = client.shouldInterceptRequest(web, page);
        assertEquals("text/html", served.getMimeType());
        assertEquals("utf-8", served.getEncoding());
        assertEquals("<html>Offline sale</html>", new String(served.getData().readAllBytes(), "UTF-8"));
        assertEquals(null, client.shouldInterceptRequest(web, "https://m.velrono.example/act/other.html"));
    }

    /** The app as it starts with an offline package kept from an earlier run. */
    public static class AppWithOfflinePackage extends NormalVelronoApplication {
        @Override
        public void onCreate() {
            try {
                Path dir = getFilesDir().toPath().resolve("offline_cache");
                Files.createDirectories(dir.resolve("__using/act"));
                Files.write(dir.resolve("pack_in_use.zip"), new byte[]{'P', 'K'});
                Files.write(dir.resolve("__using/index1"), ("\"https://m.velrono.example/act/sale.html\" :\"act/sale.html\",\n"
                        + "\"https://m.velrono.example/act/rules.html\" :\"act/rules.html\"\n").getBytes("UTF-8"));
                Files.write(dir.resolve("__using/act/sale.html"), ("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8"
                        + "\r\n\r\n<html>Offline sale</html>").getBytes("UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Runs the main looper until the condition holds (background tasks answer in between). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Lays the page out at phone size and checks that its web view holder and the given views get
     * room, and that the web view is sized to fill its holder. (The web view's own frame stays
     * 0x0 here: the host's WebView places itself through its engine, which Robolectric leaves out.)
     */
    public static void assertPageHasRoom(Activity page, int... ids) {
        PhoneScreen.assertHasRoom(page, R.id.webviewContainer);
        PhoneScreen.assertHasRoom(page, ids);
        View holder = page.findViewById(R.id.webviewContainer);
        WebView web = findWebView(holder);
        assertEquals(holder.getWidth() + "x" + holder.getHeight(), web.getMeasuredWidth() + "x" + web.getMeasuredHeight());
    }

    /** The page's WebView in a view tree; the other browser tests use it too. */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
