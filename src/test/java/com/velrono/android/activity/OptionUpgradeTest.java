package com.velrono.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Options → check update: a newer version shows the upgrade dialog over the top page, none a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class OptionUpgradeTest {

    private HttpServer mServer;
    private volatile String mAnswer;
    private volatile String mQuery;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String answer = "{}";
            if (exchange.getRequestURI().getPath().equals("/passport/public/upgrade")) {
                mQuery = exchange.getRequestURI().getRawQuery();
                answer = mAnswer;
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    private void checkUpdate(OptionActivity option) throws Exception {
        mQuery = null;
        option.findViewById(R.id.rl_more_update_check).performClick();
        for (int i = 0; i < 500 && mQuery == null; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mQuery, mQuery.contains("type=2"));
    }

    @Test
    public void checkUpdateShowsTheNewerVersionOrTheNoUpdateToast() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(home, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=more");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(OptionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OptionActivity> controller = Robolectric.buildActivity(OptionActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        OptionActivity option = controller.get();
        PhoneScreen.assertHasRoom(option, R.id.rl_more_clear_cache, R.id.rl_more_update_check, R.id.rl_more_about_velrono);

        mAnswer = "{\"status\":\"1\",\"data\":{}}";
        checkUpdate(option);
        assertEquals(option.getString(cn.shdifantec.android.apps.R.string.option_update_warning_msg),
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        mAnswer = "{\"status\":\"1\",\"data\":{\"mid\":\"9\",\"mtitle\":\"New version 9.1\","
                + "\"mcontent\":\"Faster search\",\"mpersist\":\"0\",\"mlink\":\"http://127.0.0.1/a.apk\"}}";
        checkUpdate(option);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version 9.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster search", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
    }
}
