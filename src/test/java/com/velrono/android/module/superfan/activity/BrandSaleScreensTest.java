package com.velrono.android.module.superfan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.ui.view.SfProductInfoAndStateView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.login.ui.AccountLoginView;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The brand-sale screens opened from app links, on data of a local back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class BrandSaleScreensTest {

    private static final String CATS = "{\"status\":\"1\",\"data\":{\"tabs\":["
            + "{\"id\":1,\"key\":\"brand_sale\",\"name\":\"Sale\"},{\"id\":3,\"key\":\"limitarea\",\"name\":\"Limit\"}],"
            + "\"additionalCats\":[{\"id\":7,\"name\":\"Shoes\"},{\"id\":8,\"name\":\"Bags\"}]}}";
    private static final String LIMITED = "{\"status\":\"1\",\"data\":{\"selectedGroupId\":11,\"limitedGroups\":["
            + "{\"id\":11,\"name\":\"10:00\",\"timeInfo\":{\"startTime\":1},\"products\":["
            + "{\"id\":\"p1\",\"name\":\"Red shoe\",\"price\":\"9.9\",\"shopId\":1},"
            + "{\"id\":\"p2\",\"name\":\"Blue bag\",\"price\":\"19.9\",\"shopId\":1}]},"
            + "{\"id\":12,\"name\":\"20:00\",\"timeInfo\":{\"startTime\":4102444800},\"products\":["
            + "{\"id\":\"p3\",\"name\":\"Late hat\",\"price\":\"5\",\"shopId\":1,\"timeInfo\":{\"startTime\":4102444800}}]}]}}";

    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        BaseSuperfanFragment.categoryList = null;
        SuperfanFragment.LIMITED_DATA = null;
        VelronoApplication.userAuthdata = null;
        mAnswers.put("cats.htm", CATS);
        mAnswers.put("limitedProducts.htm", LIMITED);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path + "?" + exchange.getRequestURI().getRawQuery());
            String body = mAnswers.get(path.substring(path.lastIndexOf('/') + 1));
            byte[] bytes = (body != null ? body : "{\"status\":\"1\",\"data\":{}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
        VelronoApplication.userAuthdata = null;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the app link from a running page and starts the page it leads to. */
    private FragmentActivity open(String name) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=" + name);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> page = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(page, intent).setup().get();
        settle();
        return activity;
    }

    private boolean requested(String api) {
        for (String request : new ArrayList<>(mRequests)) {
            if (request.contains("/" + api + "?")) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(root, TextView.class, new ArrayList<TextView>())) {
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View withText(View root, String text) {
        for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The products a shown product list holds, by name. */
    private static List<String> productNames(View root) {
        List<String> names = new ArrayList<>();
        for (ListView list : find(root, ListView.class, new ArrayList<ListView>())) {
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof SuperfanProductBean) {
                    names.add(((SuperfanProductBean) adapter.getItem(i)).getProductName());
                }
            }
        }
        return names;
    }

    @Test
    public void brandSaleHomeShowsServerTabsAndSwitchesPages() throws Exception {
        FragmentActivity home = open("sfmain");
        View root = home.getWindow().getDecorView();

        assertTrue(mRequests.toString(), requested("cats.htm") && requested("limitedProducts.htm"));
        View tabBar = home.findViewById(R.id.pager_indicator);
        assertEquals("[Sale, Limit]", texts(tabBar).toString());
        assertTrue(texts(root).contains("10:00"));
        assertEquals("[Red shoe, Blue bag]", productNames(root).toString());
        Fragment sale = home.getSupportFragmentManager().getFragments().get(0);

        ((View) withText(tabBar, "Limit").getParent()).performClick();
        settle();
        assertEquals(2, home.getSupportFragmentManager().getFragments().size());
        assertTrue(sale.isHidden());
        assertFalse(home.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertEquals("[Red shoe, Blue bag]", productNames(root).toString());

        // Next time the tabs come from the kept copy even when the server fails.
        BaseSuperfanFragment.categoryList = null;
        mAnswers.put("cats.htm", "{\"status\":\"0\",\"info\":\"busy\"}");
        View again = open("sfmain").findViewById(R.id.pager_indicator);
        assertEquals("[Sale, Limit]", texts(again).toString());
    }
}
