package com.velrono.android.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main tabs as the server's tab bar (entry.htm) gives them: names, the home page, a tapped tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class MainTabsTest {

    static final String LINK = "songshuguoguo://m.shop-host.example/app/show/";

    final Map<String, String> mReplies = new HashMap<>();
    final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    void serve() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mRequests.add(exchange.getRequestURI().toString());
            String reply = mReplies.get(exchange.getRequestURI().getPath());
            byte[] body = (reply == null ? "{}" : reply).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    static void waitForServer() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String tabBar() {
        return "{\"status\":\"1\",\"data\":{\"tabbar\":{\"update_time\":\"5\",\"tab_list\":["
                + "{\"id\":1,\"key\":\"home\",\"name\":\" Home \",\"url\":\"" + LINK + "native?name=main\","
                + "\"selected\":1,\"canTransferFragment\":1,\"selectedFontColor\":\"#ff0000\"},"
                + "{\"id\":2,\"key\":\"sale\",\"name\":\"Sale\",\"url\":\"" + LINK
                + "web?url=http%3A%2F%2Fm.shop-host.example%2Fsale&nologin=1\",\"canTransferFragment\":1},"
                // Neither a page of its own nor a non-inline action: the bar leaves it out.
                + "{\"id\":4,\"key\":\"old\",\"name\":\"Old\",\"url\":\"" + LINK + "native?name=old\"},"
                + "{\"id\":3,\"key\":\"mine\",\"name\":\"Mine\",\"url\":\"" + LINK
                + "web?url=http%3A%2F%2Fm.shop-host.example%2Fmine&nologin=1\",\"canTransferFragment\":1}]}}}";
    }

    static PanoMainActivity startMain() throws Exception {
        PanoMainActivity main = Robolectric.buildActivity(PanoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanoMainActivity.class)).setup().get();
        waitForServer();
        return main;
    }

    static Fragment shownFragment(PanoMainActivity main) {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void tabBarShowsItsNamesTheHomePageAndTheTappedTab() throws Exception {
        mReplies.put("/gateway/app/v1/main/entry.htm", tabBar());
        serve();
        PanoMainActivity main = startMain();
        assertTrue(mRequests.get(0).startsWith("/gateway/app/v1/main/entry.htm"));

        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_pano_tab_bar)).getChildAt(1);
        assertEquals(3, bar.getChildCount());
        String[] names = {"Home", "Sale", "Mine"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) bar.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        TextView homeName = (TextView) bar.getChildAt(0).findViewById(R.id.tvName);
        assertTrue(homeName.isSelected());
        assertEquals(0xffff0000, homeName.getCurrentTextColor());

        Fragment home = shownFragment(main);
        assertTrue(home instanceof BrickMainFragment);
        assertEquals("brick", home.getArguments().getString("main_version"));

        // Signed out (what the app stores when nobody has signed in).
        VelronoApplication.userAuthdata = new UserOAuthData();
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(main) instanceof EmbedBrowserInnerFragment);
        assertTrue(home.isHidden());
        assertTrue(((TextView) bar.getChildAt(1).findViewById(R.id.tvName)).isSelected());
    }
}
