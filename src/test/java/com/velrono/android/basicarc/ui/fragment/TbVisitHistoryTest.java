package com.velrono.android.basicarc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.activity.TbVisitHistoryActivity;
import com.velrono.android.basicarc.util.DES;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The visit history lists the shop items the user opened in the app, as the server describes them. */
@RunWith(RobolectricTestRunner.class)
public class TbVisitHistoryTest {

    private HttpServer mServer;
    private UserOAuthData mOldUser;

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
        VelronoApplication.userAuthdata = mOldUser;
        VelronoApplication.tbidBuffer.clear();
    }

    @Test
    public void openedItemsAreSentAndTheServersItemsListed() throws Exception {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String body = "{}";
            if (exchange.getRequestURI().getPath().endsWith("userItemHistory")) {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream is = exchange.getRequestBody();
                for (int b; (b = is.read()) != -1; ) {
                    in.write(b);
                }
                bodies.add(in.toString("UTF-8"));
                body = "{\"status\":\"1\",\"data\":{\"pcount\":1,\"product_list\":["
                        + "{\"id\":222,\"title\":\"Blue kettle\",\"price\":\"35\"},"
                        + "{\"id\":111,\"title\":\"Red phone case\",\"price\":\"12\"}]}}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        VelronoApplication.tbidBuffer.clear();
        mOldUser = VelronoApplication.userAuthdata;
        UserOAuthData user = new UserOAuthData();
        user.id = 42;
        user.verifyCode = "vc";
        VelronoApplication.userAuthdata = user;

        // The user opens two shop items through the app's links.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        for (String id : new String[]{"111", "222"}) {
            Utils.openVelronoScheme(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/web?nologin=1&num_id="
                    + id + "&url=" + Uri.encode("http://item.shop-a.example/item.htm?id=" + id), null);
            Intent page = shadowOf(from).getNextStartedActivity();
            assertEquals(BrowserInnerActivity.class.getName(), page.getComponent().getClassName());
        }

        Activity history = Robolectric.buildActivity(TbVisitHistoryActivity.class,
                new Intent(from, TbVisitHistoryActivity.class)).setup().get();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = findList(history.getWindow().getDecorView());
        }

        assertEquals(1, bodies.size());
        Uri form = Uri.parse("http://h/?" + bodies.get(0));
        assertEquals("1", form.getQueryParameter("p"));
        assertEquals("222,111", DES.decodeValue("DES_KEY_PLACEHOLDER", form.getQueryParameter("ids")));
        assertEquals(2, list.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        collectTexts(list, shown);
        assertTrue(shown.toString(), shown.contains("Blue kettle") && shown.contains("Red phone case"));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
