package com.velrono.android.module.mainsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.model.bean.SearchResultBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.mainsearch.input.bean.MainSearchInputIntentParam;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchEditContract;
import com.velrono.android.module.mainsearch.input.presenter.MainSearchEditPresenter;
import com.velrono.android.module.mainsearch.result.MainSearchResultActivity;
import com.velrono.android.module.resource.model.bean.ConfigResource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneScreen.QUALIFIERS)
public class MainSearchInputTest {

    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /** Presses the keyboard's search key in the search box of the input page. */
    private static void pressSearch(MainSearchInputActivity activity) {
        List<View> boxes = new ArrayList<>();
        collectEditTexts(activity.getWindow().getDecorView(), boxes);
        ((EditText) boxes.get(0)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void collectEditTexts(View view, List<View> out) {
        if (view instanceof EditText) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectEditTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void anEmptyBoxAsksForAKeywordUnlessALinkHandedOneIn() throws Exception {
        final List<String> searches = Collections.synchronizedList(new ArrayList<>());
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/s")) {
                searches.add(exchange.getRequestURI().getQuery());
            }
            byte[] bytes = "{\"status\":\"1\",\"data\":{\"type\":1,\"count\":2,\"psize\":10,\"product_list\":[{\"pid\":\"1\",\"title\":\"Phone\"},{\"pid\":\"2\",\"title\":\"Phone 2\"}]}}"
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());
        ConfigResource oldConfig = VelronoApplication.configResource;
        VelronoApplication.configResource = new Gson().fromJson("{\"search\":{\"\":{\"commonSearch\":{\"sources\":["
                + "{\"id\":\"tb\",\"title\":\"Shop A\",\"url\":\"http://search.service-a.example/s\"},"
                + "{\"id\":\"jd\",\"title\":\"Shop B\",\"url\":\"http://search.service-b.example/s2\"}]}}}}",
                ConfigResource.class);
        try {
            // Opened plainly, the empty box only asks for a keyword.
            MainSearchInputActivity plain = Robolectric.buildActivity(MainSearchInputActivity.class,
                    MainSearchInputActivity.makeIntent(new MainSearchInputIntentParam.Builder(VelronoApplication.instance).create()))
                    .setup().get();
            // At phone size the box, the sources and the list below them get room; nothing loads over them.
            PhoneScreen.assertHasRoom(plain, R.id.search_title_bar, R.id.category_bar, R.id.fragment_main_search_pre_list_view);
            assertFalse(plain.findViewById(R.id.loadingView).isShown());
            pressSearch(plain);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(plain).getNextStartedActivity());

            // A link with a word: the box shows its placeholder, and searching it empty searches the word.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            Utils.openVelronoScheme(from, VelronoConfig.VELRONO_SCHEME
                    + "://m.shop-host.example/app/show/native?name=search&searchword=red%20phone&placeholder=Phones%20here", null);
            Intent input = shadowOf(from).getNextStartedActivity();
            assertEquals(MainSearchInputActivity.class.getName(), input.getComponent().getClassName());
            MainSearchInputActivity linked = Robolectric.buildActivity(MainSearchInputActivity.class, input).setup().get();
            List<View> boxes = new ArrayList<>();
            collectEditTexts(linked.getWindow().getDecorView(), boxes);
            assertEquals("Phones here", ((EditText) boxes.get(0)).getHint().toString());
            pressSearch(linked);
            Intent result = null;
            for (int i = 0; i < 100 && result == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                result = shadowOf(linked).getNextStartedActivity();
            }
            assertEquals(MainSearchResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(1, searches.size());
            assertTrue(searches.get(0), searches.get(0).contains("sid=tb&wd=red+phone&")
                    && searches.get(0).contains("origin=search_sug_word"));
        } finally {
            VelronoApplication.configResource = oldConfig;
        }
    }

    @Test
    public void typedTextGetsSuggestionsWithPromotionsFirst() throws Exception {
        final Map<String, String> queries = new ConcurrentHashMap<>();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final CountDownLatch associationSent = new CountDownLatch(1);
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("promotion.htm")) {
                try {
                    associationSent.await(3, TimeUnit.SECONDS); // suggestions arrive first
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            queries.put(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestURI().getQuery());
            String body = path.endsWith("association.htm")
                    ? "{\"result\":[[\"phone case\",\"x\"],[\"\"],[\"phone stand\"]],\"magic\":[{\"index\":2,\"data\":\"m\"}]}"
                    : "{\"data\":[{\"keyword\":\"phone ad\",\"title\":\"Ad\",\"action\":{\"type\":3,\"link\":\"/ad\"}}]}";
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
            if (path.endsWith("association.htm")) {
                associationSent.countDown();
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());

        final ConfigCommonSearch.SourceElement source =
                new Gson().fromJson("{\"id\":\"s9\"}", ConfigCommonSearch.SourceElement.class);
        final List<List<SearchResultBean>> shown = new ArrayList<>();
        MainSearchEditContract.View view = new MainSearchEditContract.View() {
            public void setPresenter(MainSearchEditContract.Presenter presenter) {}
            public void showAssociation(String keyword, List<SearchResultBean> list) {
                assertEquals("phone", keyword);
                shown.add(new ArrayList<>(list));
            }
            public void showLoadingView() {}
            public void hideLoadingView() {}
        };
        GetSourceCallBack sources = new GetSourceCallBack() {
            public ConfigCommonSearch.SourceElement getCurrentSource() { return source; }
            public ArrayList<ConfigCommonSearch.SourceElement> getSourceElements() { return null; }
            public ConfigFootprint getConfigFootprint() { return null; }
            public SearchFloatViewBean getSearchSuspended() { return null; }
        };
        BaseSherlockActivity activity = Robolectric.buildActivity(BaseSherlockActivity.class).get();
        new MainSearchEditPresenter(view, activity, sources, "mtc1", "").doSearchAssociation("phone", false);

        for (int i = 0; i < 100 && (shown.isEmpty() || shown.get(shown.size() - 1).size() < 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<SearchResultBean> last = shown.get(shown.size() - 1);
        assertEquals(3, last.size());
        assertEquals("phone ad", last.get(0).getContent());
        assertEquals("Ad", last.get(0).getTitle());
        assertEquals("/ad", last.get(0).getAction().getLink());
        assertEquals("phone case", last.get(1).getContent());
        assertEquals("phone stand", last.get(2).getContent());
        for (String api : new String[]{"association.htm", "promotion.htm"}) {
            String q = queries.get(api);
            assertTrue(q, q.contains("keyword=phone") && q.contains("sid=s9") && q.contains("mtc=mtc1"));
            assertTrue(q, !q.contains("configKey"));
        }
    }

    @Test
    public void searchedKeywordIsTrimmedRequestedAndKeptInHistory() throws Exception {
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        final List<String> loading = new ArrayList<>();
        MainSearchEditContract.View view = new MainSearchEditContract.View() {
            public void setPresenter(MainSearchEditContract.Presenter presenter) {}
            public void showAssociation(String keyword, List<SearchResultBean> list) {}
            public void showLoadingView() { loading.add("show"); }
            public void hideLoadingView() { loading.add("hide"); }
        };
        BaseSherlockActivity activity = Robolectric.buildActivity(BaseSherlockActivity.class).get();
        MainSearchEditPresenter presenter = searchPresenter("{\"status\":1,\"data\":{}}", requests, view, activity);
        presenter.doSearch("   ", "input", false);
        assertTrue(VelronoPerference.getSearchHistory(activity, Collections.singletonList("s9")).isEmpty());

        presenter.doSearch("  red phone ", "input", false);
        for (int i = 0; i < 100 && loading.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("show", "hide"), loading);
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("/s") && requests.get(0).contains("red"));
        List<SearchResultBean> history = VelronoPerference.getSearchHistory(activity, Collections.singletonList("s9"));
        assertEquals(1, history.size());
        assertEquals("red phone", history.get(0).getContent());
    }

    @Test
    public void aSearchAnsweredWithAShowWebLinkOpensItWithTheKeyword() throws Exception {
        // The answer sends the search to a web page of the app's own show-web link, the keyword
        // going where its page address holds {?}.
        Intent page = searchAnsweredWithLink("shoes", VelronoConfig.VELRONO_SCHEME + "://app.example/app/show/web?nologin=1&url="
                + URLEncoder.encode("http://m.shop-host.example/s?q=" + URLEncoder.encode("{?}", "UTF-8"), "UTF-8"));
        assertEquals("http://m.shop-host.example/s?q=shoes", page == null ? null : page.getStringExtra("url"));
    }

    @Test
    public void aResultActionOpensItsLinkWithTheKeyword() throws Exception {
        Intent opened = searchAnsweredWithLink("red", VelronoConfig.VELRONO_SCHEME
                + "://m.shop-host.example/app/show/native?name=search&placeholder=%7B%3F%7D");
        ConfigResource oldConfig = VelronoApplication.configResource;
        VelronoApplication.configResource = new Gson().fromJson("{\"search\":{\"\":{\"commonSearch\":{\"sources\":["
                + "{\"id\":\"tb\",\"title\":\"Shop A\",\"url\":\"http://search.service-a.example/s\"}]}}}}",
                ConfigResource.class);
        try {
            MainSearchInputActivity input = Robolectric.buildActivity(MainSearchInputActivity.class, opened).setup().get();
            List<View> boxes = new ArrayList<>();
            collectEditTexts(input.getWindow().getDecorView(), boxes);
            assertEquals("red", String.valueOf(((EditText) boxes.get(0)).getHint()));
        } finally {
            VelronoApplication.configResource = oldConfig;
        }
    }

    /**
     * Starts a back end that records each request (address and body) and answers it with answer;
     * gives a search presenter for the source s9 on the activity.
     */
    private MainSearchEditPresenter searchPresenter(final String answer, final List<String> requests,
            MainSearchEditContract.View view, BaseSherlockActivity activity) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] in = new byte[8192];
            int n = exchange.getRequestBody().read(in);
            requests.add(exchange.getRequestURI() + " " + (n > 0 ? new String(in, 0, n, "UTF-8") : ""));
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());

        final ConfigCommonSearch.SourceElement source = new Gson().fromJson(
                "{\"id\":\"s9\",\"url\":\"http://search.service-a.example/s\"}", ConfigCommonSearch.SourceElement.class);
        GetSourceCallBack sources = new GetSourceCallBack() {
            public ConfigCommonSearch.SourceElement getCurrentSource() { return source; }
            public ArrayList<ConfigCommonSearch.SourceElement> getSourceElements() { return null; }
            public ConfigFootprint getConfigFootprint() { return null; }
            public SearchFloatViewBean getSearchSuspended() { return null; }
        };
        return new MainSearchEditPresenter(view, activity, sources, "mtc1", null);
    }

    /** Searches for the keyword while the back end answers with an action opening the link; gives the page started. */
    private Intent searchAnsweredWithLink(String keyword, final String link) throws Exception {
        MainSearchEditContract.View view = new MainSearchEditContract.View() {
            public void setPresenter(MainSearchEditContract.Presenter presenter) {}
            public void showAssociation(String keyword, List<SearchResultBean> list) {}
            public void showLoadingView() {}
            public void hideLoadingView() {}
        };
        BaseSherlockActivity activity = Robolectric.buildActivity(BaseSherlockActivity.class).setup().get();
        searchPresenter("{\"status\":1,\"data\":{\"type\":2,\"action\":{\"type\":2,\"link\":\"" + link + "\"}}}",
                new ArrayList<String>(), view, activity).doSearch(keyword, "input", false);
        Intent page = null;
        for (int i = 0; i < 100 && page == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(activity).getNextStartedActivity();
        }
        return page;
    }
}
