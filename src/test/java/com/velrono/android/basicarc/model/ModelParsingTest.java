package com.velrono.android.basicarc.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonParser;
import com.google.gson.Gson;
import com.velrono.android.basicarc.model.bean.AccountNewInfo;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.CommonActivityBean2;
import com.velrono.android.basicarc.model.bean.ConfigRemoveAdsInPages;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyBean;
import com.velrono.android.basicarc.model.bean.NewOrderNotifyResponse;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.provider.MonitorDatabase;
import com.velrono.android.basicarc.model.provider.VelronoDbHandler;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.util.streamparser.StreamParserUtil;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void activityPageListsItsKnownModulesInOrderAndCachesTheBanner() throws Exception {
        String banner = "{\"width\":400,\"height\":100,\"topHeight\":20,\"list\":["
                + "{\"id\":3,\"image\":{\"url\":\"u1\",\"w\":4,\"h\":1},\"action\":{\"type\":2,\"link\":\"l1\"}},"
                + "{\"id\":4,\"image\":{\"url\":\"u2\"}}]}";
        CommonActivityBean2 page = new CommonActivityBean2("{\"list\":[{\"type\":\"cats\"},{\"type\":\"poll\"},"
                + "{\"value\":{}},{\"type\":\"banner\",\"value\":" + banner + "},{\"type\":\"hotActivity\",\"value\":{}}]}");
        assertEquals(Arrays.asList("cats", "banner", "hotActivity"), page.getLayout());
        BannerList banners = page.getBanner();
        assertEquals(0.25f, banners.gethDw(), 1e-6);
        assertEquals(0.2f, banners.getTopHeightRate(), 1e-6);
        assertEquals(0f, banners.getBottomHeightRate(), 1e-6);
        assertEquals("l1", banners.getBannerList().get(0).getAction().getLink());

        BannerList.save2FileByPos(mContext, banner, "home");
        assertEquals(banners, BannerList.readFromFileByPos(mContext, "home"));
        assertNull(BannerList.readFromFileByPos(mContext, "other"));
    }

    @Test(expected = HttpException.class)
    public void unparsableBeanTextIsAnHttpException() throws Exception {
        new BannerList("<html>");
    }

    @Test
    public void advertisementValidityDependsOnTheImageTheListShows() throws Exception {
        Advertisement ad = new Advertisement("{\"id\":9,\"pos\":5,\"wholeLine\":1,"
                + "\"gridImg\":{\"url\":\"g\",\"w\":1,\"h\":1}}");
        assertFalse(ad.isValid(0));
        assertTrue(ad.isValid(1));
        assertTrue(ad.specialPlaceHoderSize());
        assertEquals("advertisement_9", ad.getMarkID());
        assertTrue(ad.compareTo(new Advertisement("{\"pos\":7}")) < 0);
    }

    @Test
    public void accountInfoSumsRebateAndPointsInYuan() {
        AccountNewInfo info = AccountNewInfo.toObject("{\"message\":{\"is_new\":2},"
                + "\"order\":{\"velrono\":1.5,\"point\":250},\"dingdan\":{\"new\":3}}");
        assertTrue(info.hasNewMessage());
        assertEquals(3, info.getNewOrder());
        assertEquals(4.0, info.getNewVelrono(), 1e-6);

        AccountNewInfo broken = AccountNewInfo.toObject("not json");
        assertFalse(broken.hasNewMessage());
        assertEquals(0, broken.getNewOrder());
    }

    @Test
    public void removeAdsConfigBuildsOneScriptPerElement() throws Exception {
        String content = "[{\"name\":\"tb\",\"js\":\"hide('#PH')\",\"placeHolder\":\"PH\","
                + "\"elements\":[\"top\",\"bottom\"]}]";
        JsonParser parser = StreamParserUtil.getJsonFactory().createParser(
                new JSONObject().put("other", 1).put("content", content).toString());
        parser.nextToken();
        ConfigRemoveAdsInPages config = ConfigRemoveAdsInPages.streamParse(parser);
        assertArrayEquals(new String[]{"hide('#top')", "hide('#bottom')"},
                config.bannerRemoveJsMap.get("tb"));
    }

    @Test
    public void notifyPopupDecodesItsBase64ProtobufLayoutAndTimeWindow() {
        String tpl = Base64.encodeToString(LayoutTemplate.newBuilder().setId(7).addValueNames("title")
                .build().toByteArray(), Base64.NO_WRAP);
        String data = Base64.encodeToString(LayoutData.newBuilder().setName("title").setText("hi")
                .build().toByteArray(), Base64.NO_WRAP);
        NewOrderNotifyResponse answer = new Gson().fromJson("{\"newOrderNotifyBean\":{},\"timeInfo\":"
                + "{\"startTime\":1,\"endTime\":0},\"layoutTemplates\":[\"%%\",\"" + tpl + "\"],"
                + "\"dlData\":[\"" + data + "\"]}", NewOrderNotifyResponse.class);
        answer.processDlToPbBean();
        NewOrderNotifyBean popup = answer.getNewOrderNotifyBean();
        assertEquals("title", popup.getTemplateData(7).getValueNames(0));
        assertEquals("hi", popup.getDlLayoutData().get(0).getText());
        assertTrue(TimeInfoBean.isStart(answer.getTimeInfo()));
        assertFalse(TimeInfoBean.isEnd(answer.getTimeInfo()));
        answer.getTimeInfo().setEndTime(2);
        assertTrue(TimeInfoBean.isEnd(answer.getTimeInfo()));
        assertFalse(TimeInfoBean.isStart(answer.getTimeInfo()));
    }

    @Test
    public void visitedItemIdsAreKeptPerUserLatestLastAndSurviveOnlyAVersionOneUpgrade() {
        MonitorDatabase helper = new MonitorDatabase(mContext, "monitor_test.db");
        SQLiteDatabase db = helper.getWritableDatabase();
        VelronoDbHandler ids = VelronoDbHandler.instance();
        ids.saveTbIds(mContext, db, new ArrayList<>(Arrays.asList("11", "12", "13")), "u1");
        ids.saveTbIds(mContext, db, new ArrayList<>(Arrays.asList("11")), "u1");
        ids.saveTbIds(mContext, db, new ArrayList<>(Arrays.asList("99")), "u2");
        assertEquals(Arrays.asList("12", "13", "11"), ids.getTbIdsData(db, "u1"));

        helper.onUpgrade(db, 1, 2);
        assertEquals(1, ids.getTbIdsData(db, "u2").size());
        helper.onUpgrade(db, 0, 2);
        assertTrue(ids.getTbIdsData(db, "u2").isEmpty());
        helper.close();
    }
}
