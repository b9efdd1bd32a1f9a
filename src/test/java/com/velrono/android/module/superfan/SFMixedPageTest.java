package com.velrono.android.module.superfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.basicarc.anchor.AnchorProductRecordBean;
import com.velrono.android.basicarc.anchor.AnchorProductsManager;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.mixed.MixedData;
import com.velrono.android.basicarc.model.bean.mixed.MixedDetailData;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ListData;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.base.model.param.SFMixedDataParam;
import com.velrono.android.module.superfan.base.model.param.SFMixedDetailDataParam;
import com.velrono.android.module.superfan.msf.ListDataConverter;
import com.velrono.android.module.superfan.msf.SFMixedActivity;
import com.velrono.android.module.superfan.msf.model.SFMixedDataHelper;
import com.velrono.protobuf.common.vo.ProductStyleBFVO;
import com.velrono.protobuf.common.vo.TextStyleBFVO;
import com.velrono.protobuf.sf.vo.BrandBFVO;
import com.velrono.protobuf.sf.vo.BrandMixedBFVO;
import com.velrono.protobuf.sf.vo.MixedResDataBFVO;
import com.velrono.protobuf.sf.vo.MixedResDataBFVOResponse;
import com.velrono.protobuf.sf.vo.MixedResDetailDataBFVO;
import com.velrono.protobuf.sf.vo.MixedResDetailDataBFVOResponse;
import com.velrono.protobuf.sf.vo.ProductBFVO;
import com.velrono.protobuf.sf.vo.ProductMixedBFVO;
import com.velrono.protobuf.sf.vo.ProductPriceStyleBFVO;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PhoneScreen.QUALIFIERS)
public class SFMixedPageTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Map<String, byte[]> mReplies = new HashMap<>();
    private HttpServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    private void serve() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = mReplies.getOrDefault(exchange.getRequestURI().getPath(), new byte[0]);
            exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        mServer.start();
        System.setProperty("velrono.api.base", "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    private static BrandBFVO brand(int id, String name, int expired) {
        return BrandBFVO.newBuilder().setId(id).setName(name).setExpired(expired).build();
    }

    private static ProductBFVO product(String id, String name) {
        return ProductBFVO.newBuilder().setId(id).setShopId(9).setName(name).build();
    }

    @Test
    public void pbPageIsDecodedStyledAndTakesInItsDetails() throws Exception {
        ProductBFVO styled = product("p2", "partial2").toBuilder().setProductStyle(
                com.velrono.protobuf.sf.vo.ProductStyleBFVO.newBuilder()
                        .setPriceStyle(ProductPriceStyleBFVO.newBuilder().setPrefixTip("own"))).build();
        MixedResDataBFVO page = MixedResDataBFVO.newBuilder().addLayout("brands").addLayout("hot")
                .setTitle("Sale")
                .addBrandList(BrandMixedBFVO.newBuilder().setName("brands")
                        .addList(brand(1, "b1", 0)).addList(brand(2, "partial", 0)).addList(brand(3, "old", 0)))
                .addProductList(ProductMixedBFVO.newBuilder().setName("hot").setHasPage(1).setPSize(20)
                        .addList(product("p1", "partial1")).addList(styled)
                        .setProductStyle(ProductStyleBFVO.newBuilder().setTemplate("tpl")
                                .setVelronoStyle(TextStyleBFVO.newBuilder().setPrefixTip("g"))))
                .build();
        mReplies.put("/app/v1/sf/msf.htm", MixedResDataBFVOResponse.newBuilder().setStatus("1").setData(page)
                .build().toByteArray());
        mReplies.put("/app/v1/sf/msfDetail.htm", MixedResDetailDataBFVOResponse.newBuilder().setStatus("1")
                .setData(MixedResDetailDataBFVO.newBuilder().addBrandList(brand(2, "full", 0))
                        .addBrandList(brand(3, "gone", 1)).addProductList(product("p1", "full1"))
                        .addProductList(product("p2", "other shop").toBuilder().setShopId(8)))
                .build().toByteArray());
        serve();

        VelronoApi api = VelronoApi.getInstance(mContext);
        MixedData data = api.getSFMixedData(new SFMixedDataParam(mContext, "m"));
        data.processResultData();
        assertEquals(Arrays.asList("brands", "hot"), data.getLayout());
        assertEquals("Sale", data.getTitle());
        assertEquals(20, data.getProductList().get(0).getpSize());
        SuperfanProductBean plain = data.getProductList().get(0).getList().get(0);
        assertEquals("tpl", plain.getProductStyle().getTemplate());
        // An item's own style keeps its parts and takes only the missing ones from the group.
        ProductStyle own = data.getProductList().get(0).getList().get(1).getProductStyle();
        assertEquals("own", own.getPriceStyle().getPrefixTip());
        assertEquals("g", own.getVelronoStyle().getPrefixTip());
        assertEquals("tpl", own.getTemplate());

        MixedDetailData detail = api.getSFMixedDetailData(new SFMixedDetailDataParam(mContext, "m", "2,3", "p1,p2"));
        assertSame(data, SFMixedDataHelper.mergeData(data, detail));
        MixedData.Brands brands = data.getBrandList().get(0);
        assertEquals("b1", brands.getList().get(0).getName());
        assertEquals("full", brands.getList().get(1).getName());
        assertEquals("old", brands.getList().get(2).getName());
        assertEquals("full1", data.getProductList().get(0).getList().get(0).getProductName());
        assertEquals("partial2", data.getProductList().get(0).getList().get(1).getProductName());

        // The page shows the brand cards, each with its picture and name, with room.
        SFMixedActivity screen = Robolectric.buildActivity(SFMixedActivity.class, SFMixedActivity.makeIntent(mContext, "m")).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        PhoneScreen.assertHasRoom(screen, R.id.recycler_view);
        ViewGroup card = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        ViewGroup info = (ViewGroup) card.getChildAt(1);
        assertEquals("b1", ((TextView) info.getChildAt(0)).getText().toString());
        PhoneScreen.assertHasRoom(card.getChildAt(0), info.getChildAt(0), list.getChildAt(1));
    }

    @Test
    public void pbPageWithFailedStatusGivesNoData() throws Exception {
        mReplies.put("/app/v1/sf/msf.htm", MixedResDataBFVOResponse.newBuilder().setStatus("0")
                .setData(MixedResDataBFVO.newBuilder().setTitle("x")).build().toByteArray());
        serve();
        assertNull(VelronoApi.getInstance(mContext).getSFMixedData(new SFMixedDataParam(mContext, "m")));
    }

    @Test
    public void pageBecomesListGroupsInLayoutOrder() {
        MixedData data = new MixedData();
        data.setPbProxy(MixedResDataBFVO.newBuilder().addAllLayout(Arrays.asList("hot", "brands", "hot", "none"))
                .addBrandList(BrandMixedBFVO.newBuilder().setName("brands").addList(brand(1, "b1", 0)))
                .addProductList(ProductMixedBFVO.newBuilder().setName("hot")
                        .addList(product("p1", "a")).addList(product("p2", "b")))
                .build());
        ListData list = new ListDataConverter().toListData(null, data);
        assertEquals(3, list.getGroupCount());
        assertEquals("hot", list.getItemGroupAt(0).getGroupName());
        assertEquals(2, list.getItemGroupAt(0).size());
        assertSame(data.getProductList().get(0).getList().get(1), list.getItemGroupAt(0).getItem(1).getValue());
        assertSame(data.getBrandList().get(0).getList().get(0), list.getItemGroupAt(1).getItem(0).getValue());
        assertEquals("none", list.getItemGroupAt(2).getGroupName());
        assertEquals(0, list.getItemGroupAt(2).size());
    }

    @Test
    public void anOddNumberOfVisitedProductsKeepsTheOldestAmongTheOthers() {
        MixedData data = new MixedData();
        data.setPbProxy(MixedResDataBFVO.newBuilder().addLayout("hot")
                .addProductList(ProductMixedBFVO.newBuilder().setName("hot").addList(product("p1", "a"))
                        .addList(product("p2", "b").toBuilder().setAnchor(1))
                        .addList(product("p3", "c").toBuilder().setAnchor(1))
                        .addList(product("p4", "d").toBuilder().setAnchor(1)))
                .build());
        AnchorProductsManager anchors = new AnchorProductsManager();
        long now = VelronoUtils.getCurrentTimeMillis();
        for (int i = 2; i <= 4; i++) {
            AnchorProductRecordBean visit = new AnchorProductRecordBean();
            visit.setPid("p" + i);
            visit.setSceneInfo("page_sf_limited_products");
            visit.setCreateTime(now - 10 + i);
            visit.setVisitTime(now - 10 + i);
            anchors.record(visit);
        }

        anchors.doSortAnchorData(data, "page_sf_limited_products", now - 24L * 60 * 60 * 1000);
        List<String> ids = new ArrayList<>();
        for (SuperfanProductBean product : data.getProductList().get(0).getList()) {
            ids.add(product.getProductId());
        }
        // The two newest visits lead, then the divider; the oldest visit stays with the others.
        assertEquals(Arrays.asList("p3", "p4", null, "p2", "p1"), ids);
    }
}
