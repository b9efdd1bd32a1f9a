package com.velrono.android.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendData;
import com.velrono.android.basicarc.model.bean.mixed.MixedRecommendInserter;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ListData;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.banner2.AdBannerView;
import com.velrono.android.module.main.brick.products.BrickMainProductsListDataConverter;
import com.velrono.android.module.main.brick.ui.fragment.BrickMainFragment;
import com.velrono.protobuf.sf.vo.MixedResDataBFVO;
import com.velrono.protobuf.sf.vo.MixedResDataBFVOResponse;
import com.velrono.protobuf.sf.vo.MsfRecomDataBFVO;
import com.velrono.protobuf.sf.vo.MsfRecomDataBFVOResponse;
import com.velrono.protobuf.sf.vo.ProductBFVO;
import com.velrono.protobuf.sf.vo.ProductMixedBFVO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The home page of the main tabs, built from the server's layout and product pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class HomePageTest {

    private final LocalBackEnd mBackEnd = new LocalBackEnd();

    @After
    public void tearDown() {
        mBackEnd.stop();
    }

    /** The views of the given class under the view, in drawing order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void brickHomeShowsTheLayoutItsProductsAndBannerAndAsksForTheNextPage() throws Exception {
        String mapp = replyTabsAndTwoCategories();
        mBackEnd.reply("/app/v1/mapp.htm", MixedResDataBFVOResponse.newBuilder().setStatus("1").setData(
                MixedResDataBFVO.newBuilder().addLayout("banner").addLayout("hot").addProductList(ProductMixedBFVO.newBuilder()
                        .setName("hot").setHasPage(1).setPSize(2)
                        .addList(ProductBFVO.newBuilder().setId("p1").setShopId(9).setName("Red shoe"))
                        .addList(ProductBFVO.newBuilder().setId("p2").setShopId(9).setName("Blue bag")))).build().toByteArray());
        mBackEnd.reply("/app/v6/activity.htm", "{\"status\":\"1\",\"data\":{\"areas\":[{\"id\":1,\"name\":\"banner\","
                + "\"groups\":[{\"id\":5,\"style\":\"1\",\"hDw\":0.3,\"frames\":["
                + "{\"id\":51,\"mainImg\":{\"url\":\"http://img.example/b1.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + mapp + "b1\"}},"
                + "{\"id\":52,\"mainImg\":{\"url\":\"http://img.example/b2.png\",\"w\":750,\"h\":225},\"action\":{\"type\":2,\"link\":\"" + mapp + "b2\"}}]}]}]}}");
        mBackEnd.reply("/app/v1/mappProducts.htm", MsfRecomDataBFVOResponse.newBuilder().setStatus("1").setData(
                MsfRecomDataBFVO.newBuilder().addList(ProductBFVO.newBuilder().setId("p3").setShopId(9).setName("Green hat"))
                        .addList(ProductBFVO.newBuilder().setId("p4").setShopId(9).setName("Gold ring"))).build().toByteArray());
        mBackEnd.start();
        PanoMainActivity main = MainTabsTest.startMain();
        MainTabsTest.waitForServer();
        assertTrue(mBackEnd.mRequests.toString(), mBackEnd.count("/gateway/app/v1/main/layout.htm?source=1&") > 0);
        assertTrue(mBackEnd.count("/app/v1/mapp.htm?") > 0 && mBackEnd.count("&magic=picks") > 0);
        assertTrue(mBackEnd.count("/app/v6/activity.htm?") > 0 && mBackEnd.count("&pos=mapp&magic=picks") > 0);

        BrickMainFragment home = (BrickMainFragment) MainTabsTest.shownFragment(main);
        List<String> shown = texts(home.getView());
        // The categories of the layout, then the products of the first one: its first page and,
        // asked for at once as the list is short, the next page.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Picks", "Shoes")));
        // At phone size the category tabs sit side by side above the pager of products.
        PhoneScreen.assertHasRoom(main, R.id.tabIndicator, R.id.viewPager);
        for (TextView tab : find(main.findViewById(R.id.tabIndicator), TextView.class)) {
            PhoneScreen.assertHasRoom((View) tab.getParent());
        }
        assertTrue(mBackEnd.count("/app/v1/mappProducts.htm?") > 0 && mBackEnd.count("&magic=picks&pidx=2&psize=2&plist=hot") > 0);
        RecyclerView list = find(home.getView(), RecyclerView.class).get(0);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The banner of the page's ad area leads the list with its two frames, then the products.
        AdBannerView banner = find(list, AdBannerView.class).get(0);
        assertEquals(2, find(banner, ViewPager.class).get(0).getAdapter().getCount());
        assertTrue(texts(list).containsAll(Arrays.asList("Red shoe", "Blue bag")));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Green hat", "Gold ring")));
    }

    @Test
    public void brickHomeShowsItsCategoriesAgainAfterTheActivityIsRecreated() throws Exception {
        replyTabsAndTwoCategories();
        mBackEnd.start();
        ActivityController<PanoMainActivity> controller = Robolectric.buildActivity(PanoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanoMainActivity.class)).setup();
        MainTabsTest.waitForServer();
        // As after a rotation: the home page and its pager of categories are restored.
        controller.recreate();
        MainTabsTest.waitForServer();
        BrickMainFragment home = (BrickMainFragment) MainTabsTest.shownFragment(controller.get());
        assertTrue(texts(home.getView()).toString(), texts(home.getView()).containsAll(Arrays.asList("Picks", "Shoes")));
    }

    @Test
    public void brickProductsWithTheAnchorPastTheirEndKeepAllTheirItems() {
        MixedData data = new MixedData();
        data.setPbProxy(MixedResDataBFVO.newBuilder().addLayout("hot").addProductList(ProductMixedBFVO.newBuilder()
                .setName("hot")
                .addList(ProductBFVO.newBuilder().setId("p1").setShopId(9).setName("Red shoe"))
                .addList(ProductBFVO.newBuilder().setId("p2").setShopId(9).setName("Blue bag"))).build());
        data.getProductList().get(0).setAnchorPos(2);
        ListData list = new BrickMainProductsListDataConverter().toListData(null, data);
        assertEquals(2, list.getItemGroupAt(0).size());
    }

    @Test
    public void recommendationsFollowProductsWhoseAnchorIsPastTheirEnd() {
        MixedData data = new MixedData();
        data.setPbProxy(MixedResDataBFVO.newBuilder().addLayout("hot").addProductList(ProductMixedBFVO.newBuilder()
                .setName("hot")
                .addList(ProductBFVO.newBuilder().setId("p1").setShopId(9).setName("Red shoe"))
                .addList(ProductBFVO.newBuilder().setId("p2").setShopId(9).setName("Blue bag"))).build());
        MixedData.Products products = data.getProductList().get(0);
        products.setAnchorPos(2);
        MixedRecommendData recommend = new MixedRecommendData();
        recommend.setPbProxy(MsfRecomDataBFVO.newBuilder()
                .addList(ProductBFVO.newBuilder().setId("p3").setShopId(9).setName("Green hat")).build());
        assertTrue(MixedRecommendInserter.insertRecommendData(data, recommend, products.getList().get(1)));
        assertEquals("p3", products.getList().get(2).getProductId());
    }

    /** The back end answers the tab bar and a brick layout of two categories; gives their link's start. */
    private String replyTabsAndTwoCategories() throws Exception {
        mBackEnd.reply("/gateway/app/v1/main/entry.htm", MainTabsTest.tabBar());
        String mapp = MainTabsTest.LINK + "native?name=mapp&magic=";
        mBackEnd.reply("/gateway/app/v1/main/layout.htm", "{\"status\":\"1\",\"data\":{\"cats\":{\"list\":["
                + "{\"id\":11,\"name\":\"Picks\",\"selected\":1,\"action\":{\"type\":2,\"link\":\"" + mapp + "picks\"}},"
                + "{\"id\":12,\"name\":\"Shoes\",\"action\":{\"type\":2,\"link\":\"" + mapp + "shoes\"}}]}}}");
        return mapp;
    }
}
