package com.velrono.android.module.mainsearch.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultIntentParam;
import com.velrono.android.module.mainsearch.result2.MainSearchResultView;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The result page of a search, opened from the intent the app builds for it, with two search
 * sources whose pages (ten products of twenty) come from a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneScreen.QUALIFIERS)
public class MainSearchResultTest {

    private static final String CONFIG = "{\"search\":{\"\":{\"commonSearch\":{\"sources\":["
            + "{\"id\":\"tb\",\"title\":\"Shop A\",\"url\":\"http://search.service-a.example/s\",\"tags\":["
            + "{\"id\":\"t1\",\"name\":\"综合\",\"type\":\"sort\",\"orderBy\":1},"
            + "{\"id\":\"t2\",\"name\":\"销量\",\"type\":\"sort\",\"orderBy\":2},"
            + "{\"id\":\"t3\",\"name\":\"价格\",\"type\":\"sort\",\"orderBy\":3},"
            + "{\"id\":\"free\",\"name\":\"包邮\",\"type\":\"field\",\"groupId\":7},"
            + "{\"id\":\"mall\",\"name\":\"商城\",\"type\":\"field\",\"groupId\":8}]},"
            + "{\"id\":\"jd\",\"title\":\"Shop B\",\"url\":\"http://search.service-b.example/s2\"}]}}}}";

    private HttpServer mServer;
    /** Each search request as "source wd orderBy filter page". */
    private final List<String> mSearches = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> mLogs = Collections.synchronizedList(new ArrayList<String>());
    private ConfigResource mOldConfig;

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = "{}";
            if (path.endsWith("log.htm")) {
                mLogs.add(URLDecoder.decode(query, "UTF-8"));
            } else if (path.endsWith("/s") || path.endsWith("/s2")) {
                Uri uri = Uri.parse("http://h/?" + query);
                String source = path.endsWith("/s2") ? "B" : "A";
                int page = Integer.parseInt(uri.getQueryParameter("page"));
                String search = source + " " + uri.getQueryParameter("wd") + " o" + uri.getQueryParameter("orderBy")
                        + " f" + uri.getQueryParameter("filter") + " p" + page;
                mSearches.add(search);
                StringBuilder products = new StringBuilder();
                for (int i = 1; i <= 10; i++) {
                    String id = (source.equals("A") ? "1" : "2") + page + "0" + i;
                    products.append(i > 1 ? "," : "").append("{\"pid\":\"").append(id).append("\",\"title\":\"")
                            .append(search).append(" #").append(i).append("\",\"price\":\"9.9\",\"action\":{\"type\":1,")
                            .append("\"link\":\"songshuguoguo://m.shop-host.example/app/show/web?nologin=1&num_id=")
                            .append(id).append("&url=http%3A%2F%2Fitem.shop-a.example%2Fitem.htm%3Fid%3D").append(id)
                            .append("\"}}");
                }
                String hotTags = page == 1 ? ",\"hotTags\":[{\"id\":\"h1\",\"index\":2,\"data\":[\"phone case\",\"charger\"]}]" : "";
                body = "{\"status\":\"1\",\"data\":{\"type\":1,\"count\":20,\"psize\":10,\"product_list\":["
                        + products + "]" + hotTags + "}}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        mOldConfig = VelronoApplication.configResource;
        VelronoApplication.configResource = new Gson().fromJson(CONFIG, ConfigResource.class);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
        VelronoApplication.configResource = mOldConfig;
    }

    /** Opens the page as the search input page does after a typed search. */
    private MainSearchResultActivity open() throws Exception {
        MainSearchResultIntentParam.Builder builder = new MainSearchResultIntentParam.Builder(VelronoApplication.instance);
        builder.setKeyword("phone");
        builder.setOrigin("input");
        Intent intent = MainSearchResultActivity.makeIntent(builder.Create());
        MainSearchResultActivity activity = Robolectric.buildActivity(MainSearchResultActivity.class, intent).setup().get();
        waitFor(activity, 1, 0, 11);
        return activity;
    }

    /** Waits until the server has had the searches and the source's list shows the rows. */
    private void waitFor(MainSearchResultActivity activity, int searches, int source, int rows) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView list = list(activity, source);
            if (mSearches.size() >= searches && list != null && list.getAdapter().getItemCount() == rows) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The result list of the source's tab. */
    private static RecyclerView list(MainSearchResultActivity activity, int source) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), MainSearchResultView.class, views);
        List<View> lists = new ArrayList<>();
        if (views.size() > source) {
            collect(views.get(source), RecyclerView.class, lists);
        }
        return lists.isEmpty() ? null : (RecyclerView) lists.get(0);
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The last shown text view that holds the text (a filter value comes after its group's title). */
    private static TextView text(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        TextView found = null;
        for (View view : views) {
            if (((TextView) view).getText().toString().contains(text) && view.isShown()) {
                found = (TextView) view;
            }
        }
        return found;
    }

    /** Draws frames for a second, so the filter drawer slides open or shut. */
    private static void slide(View root) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void eachSortAsksAgainAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        MainSearchResultActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals("A phone onull fnull p1", mSearches.get(0));
        assertTrue(text(root, "A phone onull fnull p1 #1").isShown());
        // At phone size each product row shows its picture, not a dot beside the texts.
        PhoneScreen.assertHasRoom(activity, R.id.item_home_search_result_product_post);
        assertTrue(activity.findViewById(R.id.item_home_search_result_product_post).getWidth() >= PhoneScreen.WIDTH / 5);

        text(root, "销量").performClick();
        waitFor(activity, 2, 0, 11);
        text(root, "价格").performClick();
        waitFor(activity, 3, 0, 11);
        // The request counts before its answer shows: wait for the price sort's rows.
        LocalBackEnd.waitUntil(() -> text(root, "A phone o3 fnull p1 #1") != null);
        assertEquals("A phone o2 fnull p1", mSearches.get(1));
        assertEquals("A phone o3 fnull p1", mSearches.get(2));

        RecyclerView list = list(activity, 0);
        list.scrollBy(0, 2000);
        waitFor(activity, 4, 0, 21);
        assertEquals("A phone o3 fnull p2", mSearches.get(3));
        assertEquals(21, list.getAdapter().getItemCount());
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(root, "A phone o3 fnull p2 #10").isShown());
    }

    @Test
    public void theFilterDrawersChoiceChangesTheRequestAndTheList() throws Exception {
        MainSearchResultActivity activity = open();
        View root = activity.getWindow().getDecorView();

        text(root, "筛选").performClick();
        slide(root);
        // At phone size the drawer covers the page with its own background; each group header takes taps.
        PhoneScreen.assertHasRoom(activity, R.id.filter_view, R.id.click_view, R.id.btn_reset, R.id.btn_finish);
        assertNotNull(activity.findViewById(R.id.filter_view).getBackground());
        text(root, "包邮").performClick();
        root.findViewById(R.id.btn_finish).performClick();
        slide(root);
        waitFor(activity, 2, 0, 11);

        assertEquals(2, mSearches.size());
        assertEquals("A phone onull f7=free p1", mSearches.get(1));
        list(activity, 0).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(root, "A phone onull f7=free p1 #1").isShown());

        // Closing the drawer again without a new choice does not search again.
        text(root, "筛选").performClick();
        slide(root);
        root.findViewById(R.id.btn_finish).performClick();
        slide(root);
        assertEquals(2, mSearches.size());
    }

    @Test
    public void theSecondSourcesTabSearchesItsOwnSource() throws Exception {
        MainSearchResultActivity activity = open();
        View root = activity.getWindow().getDecorView();

        text(root, "Shop B").performClick();
        waitFor(activity, 2, 1, 11);

        assertEquals("B phone onull fnull p1", mSearches.get(1));
        assertEquals(11, list(activity, 1).getAdapter().getItemCount());
        assertTrue(text(list(activity, 1), "B phone onull fnull p1 #1").isShown());
    }

    @Test
    public void tappingAProductOpensItsLinkAndAHotWordSearchesIt() throws Exception {
        MainSearchResultActivity activity = open();
        View root = activity.getWindow().getDecorView();

        View product = list(activity, 0).getChildAt(0);
        product.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserInnerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://item.shop-a.example/item.htm?id=1101", page.getStringExtra("url"));

        UserActLogCenter.flush(activity);
        for (int i = 0; i < 100 && !String.valueOf(mLogs).contains("search_product"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(mLogs), String.valueOf(mLogs).contains("search_product"));

        text(root, "charger").performClick();
        waitFor(activity, 2, 0, 11);
        assertEquals("A charger onull fnull p1", mSearches.get(1));
    }

    @Test
    public void aSearchTheServerAsksAgainForShopPageDataIsAskedAgainWithoutItWhenNoShopPageIsSet() throws Exception {
        // The first answer asks again (direct 1) with the shop's page data (post_code 1); the config
        // names no shop search page, so the second request goes out without it and its product shows.
        mServer.removeContext("/");
        mServer.createContext("/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            String body = "{}";
            if (exchange.getRequestURI().getPath().endsWith("/s")) {
                boolean again = query.contains("direct=1");
                mSearches.add(again ? "again" : "first");
                body = again ? "{\"status\":\"1\",\"data\":{\"type\":1,\"count\":1,\"psize\":10,\"product_list\":"
                        + "[{\"pid\":\"901\",\"title\":\"lamp #1\",\"price\":\"9.9\"}]}}"
                        : "{\"status\":\"1\",\"data\":{\"type\":1,\"direct\":1,\"post_code\":1,\"count\":0,"
                        + "\"psize\":10,\"product_list\":[]}}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        MainSearchResultIntentParam.Builder builder = new MainSearchResultIntentParam.Builder(VelronoApplication.instance);
        builder.setKeyword("lamp");
        builder.setOrigin("input");
        MainSearchResultActivity activity = Robolectric.buildActivity(MainSearchResultActivity.class,
                MainSearchResultActivity.makeIntent(builder.Create())).setup().get();
        View root = activity.getWindow().getDecorView();
        LocalBackEnd.waitUntil(() -> text(root, "lamp #1") != null);

        assertEquals("[first, again]", String.valueOf(mSearches));
        assertTrue(text(root, "lamp #1").isShown());
    }
}
