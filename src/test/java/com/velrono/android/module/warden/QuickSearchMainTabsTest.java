package com.velrono.android.module.warden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.module.main.activity.PanoMainActivity;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;

import org.junit.After;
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

/** Copied text offered over the main tabs when the app comes back; tapping it opens the search result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class QuickSearchMainTabsTest {

    private static final String LINK = "songshuguoguo://m.shop-host.example/app/show/";
    private HttpServer mServer;

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void copiedTitleIsOfferedOverTheMainTabsAndTapOpensTheResult() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "{}";
            if (path.endsWith("main/entry.htm")) {
                body = "{\"status\":\"1\",\"data\":{\"tabbar\":{\"update_time\":\"5\",\"tab_list\":["
                        + "{\"id\":1,\"key\":\"home\",\"name\":\"Home\",\"url\":\"" + LINK + "native?name=main\","
                        + "\"selected\":1,\"canTransferFragment\":1},"
                        + "{\"id\":2,\"key\":\"mine\",\"name\":\"Mine\",\"url\":\"" + LINK
                        + "web?url=http%3A%2F%2Fm.shop-host.example%2Fmine&nologin=1\",\"canTransferFragment\":1}]}}}";
            } else if (path.endsWith("clipboard.htm")) {
                try {
                    body = "{\"status\":1,\"data\":\"" + DES.encode("DES_KEY_PLACEHOLDER",
                            "{\"content\":\"copied\",\"keyword\":\"running shoe\",\"record_ttl\":600}").replace("\n", "") + "\"}";
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        ActivityController<PanoMainActivity> main = Robolectric.buildActivity(PanoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanoMainActivity.class)).setup();
        main.windowFocusChanged(true);
        idle();

        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Nike Air Zoom running shoe, size 42"));
        main.pause().stop();
        idle();
        main.restart().resume();
        PopupWindow offer = null;
        for (int i = 0; i < 10 && offer == null; i++) {
            idle();
            offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }

        assertTrue(offer.isShowing());
        assertEquals("running shoe", ((TextView) offer.getContentView()).getText().toString());
        offer.getContentView().performClick();
        Intent search = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("running shoe", URLDecoder.decode(search.getStringExtra("keyword"), "UTF-8"));
        assertFalse(offer.isShowing());
    }
}
