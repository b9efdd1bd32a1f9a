package com.velrono.android.module.warden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.SearchController;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.resource.manager.BusinessManager;
import com.velrono.android.module.router.IfanliRouteParam;
import com.velrono.android.module.warden.activity.QuickSearchSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Copied text offered as a quick search when the app comes back, and the quick-search link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class QuickSearchWardenTest {

    private final List<String> mPosted = Collections.synchronizedList(new ArrayList<>());
    private HttpServer mServer;
    private ActivityController<MainSearchInputActivity> mSearchPage;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "{\"status\":1,\"data\":{}}";
            if (path.endsWith("clipboard.htm")) {
                String content = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                mPosted.add(URLDecoder.decode(content, "UTF-8"));
                String keyword = content.contains("Nike") ? "running shoe" : "phone case";
                body = "{\"status\":1,\"data\":\"" + encode("{\"content\":\"copied\",\"keyword\":\"" + keyword
                        + "\",\"record_ttl\":600}") + "\"}";
            } else if (path.endsWith("bussiness.htm")) {
                body = "{\"status\":\"1\",\"data\":{\"clipboard_filter\":{\"min_len\":4,\"max_len\":60,"
                        + "\"exclude\":[\"^https?://\"]}}}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        ActivityController<Activity> start = Robolectric.buildActivity(Activity.class).setup();
        SearchController.getInstance().goSearch(start.get(), null);
        start.pause().stop();
        mSearchPage = Robolectric.buildActivity(MainSearchInputActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        idle();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static String encode(String json) {
        try {
            return DES.encode("DES_KEY_PLACEHOLDER", json).replace("\n", "");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
    }

    /** Leaves the app and comes back to the search page; returns the offered text, or null when none is shown. */
    private String backToForeground() throws InterruptedException {
        mSearchPage.pause().stop();
        idle();
        int posted = mPosted.size();
        mSearchPage.restart().resume();
        for (int i = 0; i < 10 && mPosted.size() == posted; i++) {
            idle();
        }
        idle();
        return offered();
    }

    private String offered() {
        View tip = mSearchPage.get().findViewById(R.id.quick_search_tip);
        return tip.getVisibility() == View.VISIBLE
                ? ((TextView) tip.findViewById(R.id.quick_search_content)).getText().toString() : null;
    }

    @Test
    public void copiedTitleIsOfferedOnceWithinItsTtlWhileTheSwitchIsOn() throws Exception {
        BusinessManager.getInstance().requestResourceData(null);
        idle();
        copy("Nike Air Zoom running shoe, size 42");

        assertEquals("running shoe", backToForeground());
        assertEquals(Collections.singletonList("content=Nike Air Zoom running shoe, size 42"), mPosted);

        // Closed, then the same text within its ttl, and a link the filter rules keep back: nothing is sent.
        mSearchPage.get().findViewById(R.id.quick_search_close).performClick();
        assertEquals(null, backToForeground());
        copy("https://m.shop-site.example/item/42");
        assertEquals(null, backToForeground());
        assertEquals(1, mPosted.size());

        // With the switch off nothing is read.
        ActivityController<QuickSearchSettingActivity> setting =
                Robolectric.buildActivity(QuickSearchSettingActivity.class).setup();
        ViewGroup root = (ViewGroup) ((ViewGroup) setting.get().findViewById(android.R.id.content)).getChildAt(0);
        ((Switch) root.getChildAt(0)).performClick();
        setting.pause().stop().destroy();
        copy("Xiaomi phone case, transparent");
        assertEquals(null, backToForeground());
        assertEquals(1, mPosted.size());
    }

    @Test
    public void quickSearchLinkShowsTheSameOffer() throws Exception {
        Router.getInstance().route(mSearchPage.get(), VelronoConfig.VELRONO_SCHEME
                + "://m.shop-host.example/app/show/quicksearch?kwd=shoe&ttl=60", new IfanliRouteParam(), null);
        idle();

        assertEquals("shoe", offered());
        assertTrue(mPosted.isEmpty());
    }
}
