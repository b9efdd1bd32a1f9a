package com.velrono.android.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.ui.fragment.EmbedBrowserInnerFragment;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.superfan.activity.SuperfanBrandDetailActivity;
import com.velrono.android.module.superfan.ui.fragment.SuperfanBrandTangFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The main tabs as the server's tab bar (entry.htm) gives them: names, the home page, a tapped tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class MainTabsTest {

    static final String LINK = "songshuguoguo://m.shop-host.example/app/show/";

    private final LocalBackEnd mBackEnd = new LocalBackEnd();

    @After
    public void tearDown() {
        mBackEnd.stop();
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
        mBackEnd.reply("/gateway/app/v1/main/entry.htm", tabBar());
        mBackEnd.start();
        PanoMainActivity main = startMain();
        assertEquals(1, mBackEnd.count("/gateway/app/v1/main/entry.htm"));

        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_pano_tab_bar)).getChildAt(1);
        assertEquals(3, bar.getChildCount());
        String[] names = {"Home", "Sale", "Mine"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) bar.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        TextView homeName = (TextView) bar.getChildAt(0).findViewById(R.id.tvName);
        assertTrue(homeName.isSelected());
        PhoneScreen.assertHasRoom(main, R.id.main_pano_tab_bar, R.id.main_pano_container);
        for (int i = 0; i < names.length; i++) {
            PhoneScreen.assertHasRoom(bar.getChildAt(i).findViewById(R.id.tvName), bar.getChildAt(i).findViewById(R.id.iv_icon));
        }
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

    /** Presses the back key on the page, which closes it. */
    static void back(ActivityController<?> page) {
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void searchPageAndBrandPagesOpenAgainAfterBack() throws Exception {
        mBackEnd.reply("/gateway/app/v1/main/entry.htm", tabBar());
        mBackEnd.reply("/app/v2/sf/brandDetail.htm", "{\"status\":\"1\",\"data\":{\"brandId\":501}}");
        mBackEnd.reply("/app/v1/sf/productRecommends.htm", "{\"status\":\"1\",\"data\":{\"products\":["
                + "{\"productId\":\"p1\",\"productName\":\"Red shoe\"},{\"productId\":\"p2\",\"productName\":\"Blue bag\"}]}}");
        mBackEnd.start();
        PanoMainActivity main = startMain();
        View searchBox = ((ViewGroup) shownFragment(main).getView()).getChildAt(0);
        shadowOf(main).clearNextStartedActivities();

        // Search box, search page, back: the search box opens the search page again.
        for (int i = 0; i < 2; i++) {
            searchBox.performClick();
            Intent search = shadowOf(main).getNextStartedActivity();
            assertEquals(MainSearchInputActivity.class.getName(), search.getComponent().getClassName());
            back(Robolectric.buildActivity(MainSearchInputActivity.class, search).setup());
        }

        // Brand page 501, back, brand page 502: it shows its products.
        for (String bid : new String[]{"501", "502"}) {
            Utils.openVelronoScheme(main, LINK + "native?name=sfbrand&bid=" + bid);
            Intent brand = shadowOf(main).getNextStartedActivity();
            assertEquals(SuperfanBrandDetailActivity.class.getName(), brand.getComponent().getClassName());
            ActivityController<SuperfanBrandDetailActivity> page = Robolectric.buildActivity(SuperfanBrandDetailActivity.class, brand).setup();
            ListView products = ((SuperfanBrandTangFragment) page.get().getSupportFragmentManager().findFragmentByTag("single_pane")).getListView();
            com.velrono.android.LocalBackEnd.waitUntil(() -> products.getAdapter().getCount() == 2);
            assertEquals(2, products.getAdapter().getCount());
            assertTrue(mBackEnd.count("brandId=" + bid) > 0);
            back(page);
        }
    }

    @Test
    public void aTabThatOnlyOpensALinkLeavesTheShownTabSelected() throws Exception {
        mBackEnd.reply("/gateway/app/v1/main/entry.htm", "{\"status\":\"1\",\"data\":{\"tabbar\":{\"update_time\":\"5\",\"tab_list\":["
                + "{\"id\":1,\"key\":\"home\",\"name\":\"Home\",\"url\":\"" + LINK + "native?name=main\","
                + "\"selected\":1,\"canTransferFragment\":1},"
                + "{\"id\":6,\"key\":\"brand\",\"name\":\"Brand\",\"nonInline\":1,"
                + "\"action\":{\"type\":1,\"link\":\"" + LINK + "native?name=sfbrand&bid=501\"}}]}}}");
        mBackEnd.start();
        PanoMainActivity main = startMain();
        Fragment home = shownFragment(main);
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_pano_tab_bar)).getChildAt(1);
        assertEquals(2, bar.getChildCount());
        shadowOf(main).clearNextStartedActivities();

        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SuperfanBrandDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shownFragment(main) == home);
        assertTrue(((TextView) bar.getChildAt(0).findViewById(R.id.tvName)).isSelected());
        assertTrue(!((TextView) bar.getChildAt(1).findViewById(R.id.tvName)).isSelected());
    }
}
