package com.velrono.android.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.ui.activity.TransformActivity;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.MyEasyImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.banner2.AdBannerView;
import com.velrono.android.module.main.ui.adapter.HomeBaseRecyclerAdpter;
import com.velrono.android.module.main.ui.fragment.PanoMainFragment;
import com.velrono.android.module.secondfloor.ExPullDownView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The vista home, on a start after the app switched to it (the version kept from the run before). */
@RunWith(RobolectricTestRunner.class)
@Config(application = VistaHomeTest.VistaKeptApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class VistaHomeTest {

    /** The app as it starts when an earlier run kept the vista version. */
    public static class VistaKeptApplication extends NormalVelronoApplication {
        @Override
        public void onCreate() {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("main_page_version", "vista").commit();
            super.onCreate();
        }
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private final LocalBackEnd mBackEnd = new LocalBackEnd();

    @After
    public void tearDown() {
        mBackEnd.stop();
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

    /** The tab bar with a header, the banner area and the products of the vista home. */
    private void replyVistaHome() throws Exception {
        String tabs = MainTabsTest.tabBar();
        String header = "\"header\":{\"list\":[{\"id\":7,\"key\":\"" + MainTabsTest.LINK + "native?name=msg\",\"uniqueName\":\"message\"}]},";
        mBackEnd.reply("/gateway/app/v1/main/entry.htm", tabs.replace("\"data\":{", "\"data\":{" + header));
        String link = MainTabsTest.LINK + "native?name=mapp&magic=";
        mBackEnd.reply("/app/v1/home/activity.htm", "{\"status\":\"1\",\"data\":{\"areas\":[{\"id\":1,\"name\":\"banner\","
                + "\"groups\":[{\"id\":5,\"style\":\"1\",\"hDw\":0.3,\"frames\":["
                + "{\"id\":51,\"mainImg\":{\"url\":\"http://img.example/b1.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + link + "b1\"}},"
                + "{\"id\":52,\"mainImg\":{\"url\":\"http://img.example/b2.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + link + "b2\"}}]}]}]}}");
        StringBuilder products = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            products.append(i > 1 ? "," : "").append("{\"id\":\"p").append(i).append("\",\"shopId\":9,\"name\":\"Shoe ").append(i).append("\"}");
        }
        mBackEnd.reply("/app/v1/home/guessLike.htm", "{\"status\":\"1\",\"data\":{\"products\":[" + products + "]}}");
        // A main page layout without a second floor (the layout of an earlier start may have had one).
        mBackEnd.reply("/gateway/app/v1/main/layout.htm", "{\"status\":\"1\",\"data\":{}}");
    }

    @Test
    public void vistaHomeShowsItsAreasAndProductsAndAsksAgainOnPullDown() throws Exception {
        replyVistaHome();
        mBackEnd.start();
        PanoMainActivity main = MainTabsTest.startMain();
        MainTabsTest.waitForServer();
        assertTrue(mBackEnd.count("/app/v1/home/activity.htm?") > 0 && mBackEnd.count("/app/v1/home/activity.htm?") == mBackEnd.count("pos=appindex"));
        // The block's first page, asked once.
        assertEquals(mBackEnd.mRequests.toString(), 1, mBackEnd.count("&page=1&page_size=20"));

        PanoMainFragment home = (PanoMainFragment) MainTabsTest.shownFragment(main);
        assertEquals("vista", home.getArguments().getString("main_version"));
        // The banner area leads the page with its two frames, then the products of the block.
        AdBannerView banner = HomePageTest.find(home.getView(), AdBannerView.class).get(0);
        assertEquals(2, HomePageTest.find(banner, ViewPager.class).get(0).getAdapter().getCount());
        assertTrue(banner.getHeight() > 0);
        List<SfGridProductView> products = HomePageTest.find(home.getView(), SfGridProductView.class);
        assertTrue(products.size() >= 2);
        // At phone size: the whole search row of the title bar, and each cell's texts as wide as its picture.
        PhoneScreen.assertHasRoom(main, R.id.fragment_main_pano_title_bar, R.id.recycler_view);
        View search = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.fragment_main_pano_title_bar)).getChildAt(0)).getChildAt(0);
        Rect shown = new Rect();
        assertTrue(search.getGlobalVisibleRect(shown) && shown.height() == search.getHeight());
        assertEquals(products.get(0).getChildAt(0).getWidth(), products.get(0).getChildAt(1).getWidth());
        // Each product of the page shows once.
        RecyclerView list = main.findViewById(R.id.recycler_view);
        Set<String> ids = new HashSet<>();
        for (Object product : ((HomeBaseRecyclerAdpter) list.getAdapter()).getData()) {
            assertTrue(ids.add(((SuperfanProductBean) product).getProductId()));
        }
        assertEquals(20, ids.size());

        int entries = mBackEnd.count("/gateway/app/v1/main/entry.htm");
        int areas = mBackEnd.count("/app/v1/home/activity.htm?");
        int firstPages = mBackEnd.count("&page=1&");
        pullDown(HomePageTest.find(home.getView(), ExPullDownView.class).get(0), 400);
        MainTabsTest.waitForServer();
        assertTrue(mBackEnd.count("/gateway/app/v1/main/entry.htm") > entries);
        assertTrue(mBackEnd.count("/app/v1/home/activity.htm?") > areas);
        assertTrue(mBackEnd.count("&page=1&") > firstPages);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MainTabsTest.waitForServer();
        assertTrue(mBackEnd.count("&page=2&page_size=20") > 0);
    }

    @Test
    public void vistaSecondFloorOpensTheTransformPageWithItsImageAndColour() throws Exception {
        replyVistaHome();
        mBackEnd.start();
        String images = mBackEnd.base() + "/img/";
        byte[] png = Base64.getDecoder().decode(PNG);
        mBackEnd.reply("/img/fg.png", png);
        mBackEnd.reply("/img/trans.png", png);
        // The second floor comes with the main page layout.
        mBackEnd.reply("/gateway/app/v1/main/layout.htm", "{\"status\":\"1\",\"data\":{\"secondFloor\":{\"updateTime\":5,"
                + "\"secondFloor\":{\"id\":\"2f1\",\"bg_color\":\"#1e90ff\","
                + "\"fg_image\":{\"url\":\"" + images + "fg.png\",\"w\":750,\"h\":1334},"
                + "\"trans_image\":{\"url\":\"" + images + "trans.png\",\"w\":750,\"h\":1334},"
                + "\"action\":{\"type\":2,\"link\":\"" + MainTabsTest.LINK
                + "web?url=http%3A%2F%2Fm.shop-host.example%2F2f&nologin=1\"}}}}}");
        PanoMainActivity main = MainTabsTest.startMain();
        MainTabsTest.waitForServer();
        assertTrue(mBackEnd.mRequests.toString(), mBackEnd.count("/img/fg.png") > 0 && mBackEnd.count("/img/trans.png") > 0);

        PanoMainFragment home = (PanoMainFragment) MainTabsTest.shownFragment(main);
        pullDown(HomePageTest.find(home.getView(), ExPullDownView.class).get(0), 1200);
        List<String> started = new ArrayList<>();
        Intent transform = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            started.add(String.valueOf(next.getComponent()));
            if (next.getComponent() != null && TransformActivity.class.getName().equals(next.getComponent().getClassName())) {
                transform = next;
            }
        }
        assertTrue(started.toString(), transform != null);
        assertEquals(images + "trans.png", transform.getStringExtra("extra_trans_img"));
        assertEquals("#1e90ff", transform.getStringExtra("extra_bg_color"));
    }

    @Test
    public void theSecondFloorsTransformPageShowsItsPngImage() throws Exception {
        replyVistaHome();
        mBackEnd.start();
        String images = mBackEnd.base() + "/img/";
        mBackEnd.reply("/img/fg.png", Base64.getDecoder().decode(PNG));
        mBackEnd.reply("/img/trans.png", Base64.getDecoder().decode(PNG));
        mBackEnd.reply("/gateway/app/v1/main/layout.htm", "{\"status\":\"1\",\"data\":{\"secondFloor\":{\"updateTime\":6,"
                + "\"secondFloor\":{\"id\":\"2f2\",\"fg_image\":{\"url\":\"" + images + "fg.png\",\"w\":750,\"h\":1334},"
                + "\"trans_image\":{\"url\":\"" + images + "trans.png\",\"w\":750,\"h\":1334},"
                + "\"action\":{\"type\":2,\"link\":\"" + MainTabsTest.LINK + "web?url=http%3A%2F%2Fm.shop-host.example%2F2f&nologin=1\"}}}}}");
        PanoMainActivity main = MainTabsTest.startMain();
        MainTabsTest.waitForServer();
        pullDown(HomePageTest.find(MainTabsTest.shownFragment(main).getView(), ExPullDownView.class).get(0), 1200);
        Intent transform = null;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && TransformActivity.class.getName().equals(next.getComponent().getClassName())) {
                transform = next;
            }
        }
        // The page the pull opens shows the downloaded PNG (a plain bitmap, not an APNG).
        ImageView picture = Robolectric.buildActivity(TransformActivity.class, transform).setup().get().findViewById(R.id.loading_image);
        for (int i = 0; i < 10 && picture.getDrawable() == null; i++) {
            MainTabsTest.waitForServer();
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aFrogTagImageThatFailsToLoadIsHeardAsAFailure() throws Exception {
        mBackEnd.start();
        String gone = mBackEnd.base() + "/img/tag.png";
        mBackEnd.stop();
        final List<String> heard = new ArrayList<>();
        // The frog items load their tag images so; this one's server is gone.
        new MyEasyImageHandler(RuntimeEnvironment.getApplication()).downloadImage(gone, 2, 2,
                new Loader.ILoaderEvent<Bitmap, Bitmap, Bitmap>() {
                    public void loadStart(String url, Bitmap result) {}
                    public void loadFinish(String url, Bitmap result) { heard.add("finish"); }
                    public void loadFail(String url, Bitmap result) { heard.add("fail"); }
                });
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            MainTabsTest.waitForServer();
        }
        assertEquals("[fail]", heard.toString());
    }
}
