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
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.ui.view.SfProductInfoAndStateView;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.superfan.model.bean.SfSearchConditionBean;
import com.velrono.android.module.superfan.model.bean.SuperfanSearchResultBean;
import com.velrono.android.module.superfan.model.datacenter.SfDataCenter;
import com.velrono.android.module.superfan.search.result.SFSearchResultActivity;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The brand-sale screens opened from app links, on data of a local back end. */
@RunWith(RobolectricTestRunner.class)
// A phone screen (1080x1920), wide enough for product rows to draw their sales-state button.
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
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

    private static final String PRODUCTS = "{\"status\":\"1\",\"data\":{\"products\":["
            + "{\"productId\":\"p1\",\"productName\":\"Red shoe\",\"productPrice\":\"9.9\"},"
            + "{\"productId\":\"p2\",\"productName\":\"Blue bag\",\"productPrice\":\"19.9\"}]}}";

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

    /** Lets the app work (its requests, their answers) until done holds, for up to ten seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens the app link from a running page and starts the page it leads to. */
    private FragmentActivity open(String name, String api) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(from, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=" + name);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> page = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(page, intent).setup().get();
        await(() -> requested(api));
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
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Taps the middle of the view's part on the screen, as a finger on the laid-out window does. */
    private static void tap(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.centerX(), shown.centerY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.centerX(), shown.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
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
        FragmentActivity home = open("sfmain", "cats.htm");
        View root = home.getWindow().getDecorView();
        View tabBar = home.findViewById(R.id.pager_indicator);
        await(() -> productNames(root).size() == 2);
        PhoneScreen.assertHasRoom(home, R.id.pager_indicator, R.id.tab_layout, R.id.filter, R.id.tv_filter, R.id.iv_switch);

        assertEquals("[Sale, Limit]", texts(tabBar).toString());
        assertTrue(texts(root).contains("10:00"));
        assertEquals("[Red shoe, Blue bag]", productNames(root).toString());
        tap((View) withText(tabBar, "Limit").getParent());
        await(() -> home.getSupportFragmentManager().getFragments().size() == 2 && productNames(root).size() == 2);
        List<Fragment> pages = home.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());

        // A later start shows the kept copy of the categories even when the server fails.
        BaseSuperfanFragment.categoryList = null;
        VelronoPerference.saveString(home, "sf_cats", "{\"tabs\":[{\"id\":1,\"key\":\"brand_sale\",\"name\":\"Kept\"}]}");
        mAnswers.put("cats.htm", "{\"status\":\"0\",\"info\":\"busy\"}");
        View again = open("sfmain", "limitedProducts.htm").findViewById(R.id.pager_indicator);
        assertEquals("[Kept]", texts(again).toString());
    }

    @Test
    public void newCategoriesUnderTheSameTabsReachTheSaleListsFilter() throws Exception {
        FragmentActivity home = open("sfmain", "cats.htm");
        View root = home.getWindow().getDecorView();
        await(() -> productNames(root).size() == 2);

        // A refresh brings the same tabs with other categories.
        mAnswers.put("cats.htm", CATS.replace("\"name\":\"Bags\"}]", "\"name\":\"Hats\"}],"
                + "\"cats\":[{\"id\":21,\"name\":\"Dresses\"},{\"id\":22,\"name\":\"Coats\"}]"));
        ((SuperFanActivity) home).onRefresh();
        await(() -> BaseSuperfanFragment.categoryList.getCats() != null);
        shadowOf(Looper.getMainLooper()).idle();
        PhoneScreen.layOut(root);
        tap(home.findViewById(R.id.filter));
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(filter);
        assertTrue(texts(filter.getContentView()).toString(),
                texts(filter.getContentView()).containsAll(Arrays.asList("Dresses", "Coats")));
    }

    @Test
    public void brandDetailShowsTheBrandsProductsUnderItsTitleBar() throws Exception {
        mAnswers.put("productRecommends.htm", PRODUCTS);
        FragmentActivity brand = open("sfbrand&bid=5", "productRecommends.htm");
        View root = brand.getWindow().getDecorView();
        await(() -> texts(PhoneScreen.layOut(root)).contains("Blue bag"));

        assertTrue(String.join(" ", mRequests).contains("brandId=5"));
        PhoneScreen.assertHasRoom(brand, R.id.iv_left, R.id.im_remind, R.id.im_share, R.id.root_container);
        PhoneScreen.assertHasRoom((View) withText(root, "Red shoe").getParent(), (View) withText(root, "¥19.9").getParent());
    }

    @Test
    public void saleSearchInputOpensTheResultsOfTheTypedWord() throws Exception {
        mAnswers.put("search.htm", PRODUCTS);
        FragmentActivity input = open("sfsearch", "searchHotWord.htm");
        PhoneScreen.assertHasRoom(input, R.id.search_title_bar, R.id.activity_superfan_search_content);
        EditText field = find(input.findViewById(R.id.search_title_bar), EditText.class, new ArrayList<EditText>()).get(0);
        field.setText("shoe");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(SFSearchResultActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity result = Robolectric.buildActivity(SFSearchResultActivity.class, next).setup().get();
        View root = result.getWindow().getDecorView();
        await(() -> texts(PhoneScreen.layOut(root)).contains("Blue bag"));
        assertTrue(String.join(" ", mRequests).contains("keyword=shoe"));
        PhoneScreen.assertHasRoom((View) withText(root, "Red shoe").getParent(), (View) withText(root, "¥19.9").getParent());
    }

    @Test
    public void todayBrandsListsTheServersBrands() throws Exception {
        mAnswers.put("brands.htm", "{\"status\":\"1\",\"data\":{\"title\":\"Today\",\"totalCount\":2,\"brandGroups\":"
                + "[{\"brands\":[{\"id\":\"b1\",\"name\":\"Acme\",\"discount\":\"3\"},{\"id\":\"b2\",\"name\":\"Bolt\"}]}]}}");
        FragmentActivity today = open("tdbrands", "brands.htm");
        View root = today.getWindow().getDecorView();

        assertEquals(TodayBrandsActivity.class, today.getClass());
        await(() -> texts(root).contains("Bolt"));
        assertTrue(texts(root).contains("Acme  3"));
        PhoneScreen.layOut(root);
        PhoneScreen.assertHasRoom(withText(root, "Bolt"), ((ViewGroup) withText(root, "Bolt").getParent()).getChildAt(0));
    }

    @Test
    public void limitedSaleListsProductsInTheirGroups() throws Exception {
        FragmentActivity limit = open("sflimit", "limitedProducts.htm");
        View root = limit.getWindow().getDecorView();
        await(() -> productNames(root).size() == 2);

        assertEquals(SfLimitActivity.class, limit.getClass());
        assertTrue(texts(root).containsAll(Arrays.asList("10:00", "20:00")));
        assertEquals("[Red shoe, Blue bag]", productNames(root).toString());
        Adapter list = find(root, ListView.class, new ArrayList<ListView>()).get(0).getAdapter();
        SuperfanProductBean first = null;
        for (int i = 0; first == null; i++) {
            first = list.getItem(i) instanceof SuperfanProductBean ? (SuperfanProductBean) list.getItem(i) : null;
        }
        assertEquals("p1", first.getProductId());
        assertEquals("9.9", first.getProductPrice());
        PhoneScreen.assertHasRoom(limit, R.id.listview);
        PhoneScreen.assertHasRoom(find(root, SfGridProductView.class, new ArrayList<SfGridProductView>()).get(0));

        ((View) withText(root, "20:00").getParent()).performClick();
        await(() -> productNames(root).size() == 1);
        assertEquals("[Late hat]", productNames(root).toString());
    }

    @Test
    public void remindButtonAsksForSignInThenSetsTheReminder() throws Exception {
        mAnswers.put("userLogin", "{\"status\":\"1\",\"data\":{\"id\":42,\"verifyCode\":\"vc\"}}");
        mAnswers.put("clockSet.htm", "{\"status\":\"1\",\"data\":{\"tip\":\"We will remind you\"}}");
        FragmentActivity limit = open("sflimit", "limitedProducts.htm");
        View root = limit.getWindow().getDecorView();
        await(() -> texts(root).contains("20:00"));
        ((View) withText(root, "20:00").getParent()).performClick();
        await(() -> productNames(root).size() == 1 && find(root, SfGridProductView.class, new ArrayList<SfGridProductView>()).size() == 1);

        // The user taps "提醒我" on the product that has not started yet.
        await(() -> !find(root, SfGridProductView.class, new ArrayList<SfGridProductView>()).isEmpty());
        SfGridProductView row = find(root, SfGridProductView.class, new ArrayList<SfGridProductView>()).get(0);
        SfProductInfoAndStateView info = (SfProductInfoAndStateView) row.getChildAt(1);
        PhoneScreen.assertHasRoom(limit, R.id.listview);
        info.draw(new Canvas(Bitmap.createBitmap(info.getWidth(), info.getHeight(), Bitmap.Config.ARGB_8888)));
        Rect button = info.getButtonRect();
        Rect onScreen = new Rect();
        info.getGlobalVisibleRect(onScreen);
        float x = button.centerX() - onScreen.left;
        float y = button.centerY() - onScreen.top;
        long now = SystemClock.uptimeMillis();
        info.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        info.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Signed out: the sign-in page comes first, and nothing is set yet.
        ShadowActivity.IntentForResult asked = shadowOf(limit).getNextStartedActivityForResult();
        assertEquals(WebLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertFalse(requested("clockSet.htm"));
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, asked.intent).setup().get();
        await(() -> login.findViewById(R.id.account_login) != null);
        ViewGroup form = (ViewGroup) login.findViewById(R.id.account_login);
        ((EditText) form.getChildAt(0)).setText("u1");
        ((EditText) form.getChildAt(1)).setText("pw");
        form.getChildAt(2).performClick();
        await(login::isFinishing);

        shadowOf(limit).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        await(() -> "We will remind you".equals(ShadowToast.getTextOfLatestToast()));
        String clock = null;
        for (String request : new ArrayList<>(mRequests)) {
            clock = request.contains("/clockSet.htm?") ? request : clock;
        }
        assertTrue(clock, clock.contains("pid=p3") && clock.contains("type=1"));
    }

    @Test
    public void allCategoriesListTheirAreasAndItems() throws Exception {
        mAnswers.put("searchCat.htm", "{\"status\":\"1\",\"data\":{\"cats\":["
                + "{\"id\":\"c1\",\"name\":\"Women\",\"areas\":[{\"type\":\"1\",\"name\":\"Tops\",\"list\":[{\"name\":\"Shirts\"},{\"name\":\"Coats\"}]}]},"
                + "{\"id\":\"c2\",\"name\":\"Men\",\"areas\":[{\"type\":\"1\",\"name\":\"Shoes\",\"list\":[{\"name\":\"Boots\"}]}]}]}}");
        FragmentActivity cats = open("sfallcats", "searchCat.htm");
        View root = cats.getWindow().getDecorView();
        await(() -> texts(root).contains("Men"));

        assertTrue(texts(root).contains("Women"));
        ListView detail = find(root, ListView.class, new ArrayList<ListView>()).get(0);
        PhoneScreen.assertHasRoom(cats, R.id.search_navigation_bar, R.id.tv_category_tab, R.id.tv_brand_tab, R.id.pager);
        PhoneScreen.assertHasRoom(detail);
        tap(cats.findViewById(R.id.tv_brand_tab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cats.findViewById(R.id.pager).computeScroll(); // the frame that ends the pager's scroll
        PhoneScreen.assertHasRoom(cats, R.id.listview, R.id.letterIndexbar);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < detail.getAdapter().getCount(); i++) {
            rows.addAll(texts(detail.getAdapter().getView(i, null, detail)));
        }
        assertEquals("[Tops, Shirts, Coats]", rows.toString());
    }

    @Test
    public void limitedSaleCompletesPartialProductsFromTheDetailReply() throws Exception {
        mAnswers.put("limitedProducts.htm", "{\"status\":\"1\",\"data\":{\"selectedGroupId\":11,\"limitedGroups\":["
                + "{\"id\":11,\"name\":\"10:00\",\"timeInfo\":{\"startTime\":1},\"products\":["
                + "{\"id\":\"p1\",\"name\":\"Red shoe\",\"price\":\"9.9\",\"shopId\":1},"
                + "{\"id\":\"p4\",\"shopId\":1,\"partial\":1},{\"id\":\"p5\",\"shopId\":2,\"partial\":1}]}]}}");
        mAnswers.put("limitedProductsDetail.htm", "{\"status\":\"1\",\"data\":["
                + "{\"id\":\"p4\",\"name\":\"Green cap\",\"price\":\"7.5\",\"shopId\":1},"
                + "{\"id\":\"p5\",\"name\":\"Gold ring\",\"price\":\"99\",\"shopId\":2}]}");
        FragmentActivity limit = open("sflimit", "limitedProducts.htm");
        View root = limit.getWindow().getDecorView();
        await(() -> productNames(root).size() == 3);
        PhoneScreen.layOut(root);
        await(() -> productNames(root).contains("Gold ring"));

        String detail = null;
        for (String request : new ArrayList<>(mRequests)) {
            detail = request.contains("/limitedProductsDetail.htm?") ? request : detail;
        }
        assertTrue(detail, detail.contains("11%3A1%3Ap4%3B") && detail.contains("11%3A2%3Ap5%3B"));
        assertEquals("[Red shoe, Green cap, Gold ring]", productNames(root).toString());
        Adapter list = find(root, ListView.class, new ArrayList<ListView>()).get(0).getAdapter();
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItem(i) instanceof SuperfanProductBean) {
                prices.add(((SuperfanProductBean) list.getItem(i)).getProductPrice());
            }
        }
        assertEquals("[9.9, 7.5, 99]", prices.toString());
    }

    @Test
    public void categoryListsItsBrandsWithNamesAndProducts() throws Exception {
        mAnswers.put("brands.htm", "{\"status\":\"1\",\"data\":{\"title\":\"Shoes\",\"totalCount\":2,\"brandGroups\":[{\"brands\":["
                + "{\"id\":\"b1\",\"name\":\"Acme\",\"discount\":\"3\",\"products\":[{\"id\":\"p1\",\"name\":\"Red shoe\"}]},"
                + "{\"id\":\"b2\",\"name\":\"Bolt\",\"discount\":\"5\"}]}]}}");
        FragmentActivity cat = open("sfcat&cid=7", "brands.htm");
        View root = cat.getWindow().getDecorView();
        await(() -> texts(root).contains("Bolt"));

        assertEquals(SuperfanCategoryActivity.class, cat.getClass());
        assertTrue(mRequests.toString(), mRequests.toString().contains("categoryId=7"));
        assertTrue(texts(root).containsAll(Arrays.asList("Shoes", "Acme", "3", "Red shoe")));
        PhoneScreen.assertHasRoom(cat, R.id.iv_left, R.id.tv_title, R.id.iv_right, R.id.iv_fav, R.id.lv_superfan_category);
        PhoneScreen.assertHasRoom(withText(root, "Acme"), withText(root, "Red shoe"));
    }

    @Test
    public void saleSearchResultsShowAgainWhenThePageIsRecreated() throws Exception {
        mAnswers.put("search.htm", PRODUCTS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SFSearchResultActivity.start(from, "shoe", null);
        ActivityController<SFSearchResultActivity> page = Robolectric.buildActivity(SFSearchResultActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        await(() -> texts(PhoneScreen.layOut(page.get().getWindow().getDecorView())).contains("Blue bag"));

        // A turn of the phone recreates the page, whose kept result list goes back into it.
        page.recreate();
        await(() -> texts(PhoneScreen.layOut(page.get().getWindow().getDecorView())).contains("Blue bag"));
    }

    @Test
    public void limitedSaleWithoutAChosenGroupStillShowsItsGroups() throws Exception {
        mAnswers.put("limitedProducts.htm", LIMITED.replace("\"selectedGroupId\":11,", ""));
        FragmentActivity limit = open("sflimit", "limitedProducts.htm");
        View root = limit.getWindow().getDecorView();
        await(() -> texts(root).contains("20:00"));
        assertTrue(texts(root).contains("10:00"));
    }

    @Test
    public void saleSearchResultsAfterRecommendationsAreListedOnePerRow() throws Exception {
        mAnswers.put("search.htm", "{\"status\":\"1\",\"data\":{\"products\":[],\"recProducts\":["
                + "{\"productId\":\"p3\",\"productName\":\"Late hat\",\"productPrice\":\"5\"},"
                + "{\"productId\":\"p4\",\"productName\":\"Green cap\",\"productPrice\":\"7.5\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SFSearchResultActivity.start(from, "zzz", null);
        ActivityController<SFSearchResultActivity> page = Robolectric.buildActivity(SFSearchResultActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        View root = page.get().getWindow().getDecorView();
        await(() -> texts(PhoneScreen.layOut(root)).contains("Green cap"));

        // A new word on the open page finds products, shown as the toolbar's list: one per row.
        mAnswers.put("search.htm", PRODUCTS);
        SFSearchResultActivity.start(from, "shoe", null);
        page.newIntent(shadowOf(from).getNextStartedActivity());
        await(() -> texts(PhoneScreen.layOut(root)).contains("Blue bag"));
        int[] first = new int[2];
        int[] second = new int[2];
        withText(root, "Red shoe").getLocationOnScreen(first);
        withText(root, "Blue bag").getLocationOnScreen(second);
        assertTrue(first[1] + " " + second[1], second[1] > first[1]);
    }

    @Test
    public void olderSaleSearchKeepsItsProductsWhenABrandFilterBringsNone() throws Exception {
        SuperfanSearchResultBean found = new SuperfanSearchResultBean();
        Field has = SuperfanSearchResultBean.class.getDeclaredField("hasSearchResult");
        has.setAccessible(true);
        has.setBoolean(found, true);
        found.setTotalCount(2);
        found.setProductDatas(new ArrayList<>(Arrays.asList(new SuperfanProductBean(new JSONObject("{\"id\":\"p1\",\"name\":\"Red shoe\"}")),
                new SuperfanProductBean(new JSONObject("{\"id\":\"p2\",\"name\":\"Blue bag\"}")))));
        SfSearchConditionBean acme = new SfSearchConditionBean();
        acme.name = "Acme";
        found.setBrandDatas(new ArrayList<>(Collections.singletonList(acme)));
        SfDataCenter.getInstance().putCacheData("shoe", found);
        Activity page = Robolectric.buildActivity(SuperfanSearchResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SuperfanSearchResultActivity.class).putExtra("keyword", "shoe").putExtra("sf_search_result_key", "shoe")).setup().get();
        View root = PhoneScreen.layOut(page.getWindow().getDecorView());
        ViewGroup bar = (ViewGroup) withText(root, "品牌").getParent();

        // The brand filter brings nothing: the two products stay, in two columns and then in one.
        tap(withText(root, "品牌"));
        tap(withText(PhoneScreen.layOut(root), "Acme"));
        await(() -> ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount() == 1);
        tap(bar.getChildAt(2));
        assertEquals("[Red shoe, Blue bag]", productNames(root).toString());
    }
}
