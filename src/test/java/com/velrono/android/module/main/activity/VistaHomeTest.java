package com.velrono.android.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.module.ad.banner2.AdBannerView;
import com.velrono.android.module.main.ui.fragment.PanoMainFragment;
import com.velrono.android.module.secondfloor.ExPullDownView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The vista home, on a start after the app switched to it (the version kept from the run before). */
@RunWith(RobolectricTestRunner.class)
@Config(application = VistaHomeTest.VistaKeptApplication.class)
public class VistaHomeTest {

    /** The app as it starts when an earlier run kept the vista version. */
    public static class VistaKeptApplication extends NormalVelronoApplication {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("main_page_version", "vista").commit();
            super.onCreate();
        }
    }

    private final Map<String, String> mReplies = new HashMap<>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    private void serve() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            mRequests.add(exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            String reply = mReplies.get(exchange.getRequestURI().getPath());
            byte[] answer = (reply == null ? "{}" : reply).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private int count(String part) {
        int count = 0;
        for (String request : new ArrayList<>(mRequests)) {
            if (request.contains(part)) {
                count++;
            }
        }
        return count;
    }

    /** A finger pulls the page down from its top by distance pixels and lets go. */
    private static void pullDown(View view, int distance) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 20 + distance; y += 20) {
            time += 16;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        time += 16;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 20 + distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void vistaHomeShowsItsAreasAndProductsAndAsksAgainOnPullDown() throws Exception {
        String tabs = MainTabsTest.tabBar();
        String header = "\"header\":{\"list\":[{\"id\":7,\"key\":\"" + MainTabsTest.LINK + "native?name=msg\",\"uniqueName\":\"message\"}]},";
        mReplies.put("/gateway/app/v1/main/entry.htm", tabs.replace("\"data\":{", "\"data\":{" + header));
        String link = MainTabsTest.LINK + "native?name=mapp&magic=";
        mReplies.put("/app/v1/home/activity.htm", "{\"status\":\"1\",\"data\":{\"areas\":[{\"id\":1,\"name\":\"banner\","
                + "\"groups\":[{\"id\":5,\"style\":\"1\",\"hDw\":0.3,\"frames\":["
                + "{\"id\":51,\"mainImg\":{\"url\":\"http://img.example/b1.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + link + "b1\"}},"
                + "{\"id\":52,\"mainImg\":{\"url\":\"http://img.example/b2.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + link + "b2\"}}]}]}]}}");
        mReplies.put("/app/v1/home/guessLike.htm", "{\"status\":\"1\",\"data\":{\"products\":["
                + "{\"id\":\"p1\",\"shopId\":9,\"name\":\"Red shoe\"},{\"id\":\"p2\",\"shopId\":9,\"name\":\"Blue bag\"}]}}");
        serve();
        PanoMainActivity main = MainTabsTest.startMain();
        MainTabsTest.waitForServer();
        assertTrue(count("/app/v1/home/activity.htm?") > 0 && count("/app/v1/home/activity.htm?") == count("pos=appindex"));
        // The block's first page, and the next one as the list is short.
        assertTrue(mRequests.toString(), count("&page=1&page_size=20") > 0 && count("&page=2&page_size=20") > 0);

        PanoMainFragment home = (PanoMainFragment) MainTabsTest.shownFragment(main);
        assertEquals("vista", home.getArguments().getString("main_version"));
        // The banner area leads the page with its two frames, then the products of the block.
        AdBannerView banner = HomePageTest.find(home.getView(), AdBannerView.class).get(0);
        assertEquals(2, HomePageTest.find(banner, ViewPager.class).get(0).getAdapter().getCount());
        assertTrue(banner.getHeight() > 0);
        List<SfGridProductView> products = HomePageTest.find(home.getView(), SfGridProductView.class);
        assertTrue(products.size() >= 2);

        int entries = count("/gateway/app/v1/main/entry.htm");
        int areas = count("/app/v1/home/activity.htm?");
        int firstPages = count("&page=1&");
        pullDown(HomePageTest.find(home.getView(), ExPullDownView.class).get(0), 400);
        MainTabsTest.waitForServer();
        assertTrue(count("/gateway/app/v1/main/entry.htm") > entries);
        assertTrue(count("/app/v1/home/activity.htm?") > areas);
        assertTrue(count("&page=1&") > firstPages);
    }
}
