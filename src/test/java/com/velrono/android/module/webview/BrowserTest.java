package com.velrono.android.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.SparseArray;

import com.velrono.android.basicarc.model.bean.ConfigBrowserRule;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.module.webview.convert.controller.AcquireController;
import com.velrono.android.module.webview.model.ProxyDataParser;
import com.velrono.android.module.webview.model.bean.JsRequestBean;
import com.velrono.android.module.webview.model.bean.ProxyBean;
import com.velrono.android.module.webview.model.bean.ResponseBean;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void browserCoreIsChosenByShopThenByUrl() {
        AcquireController acquire = new AcquireController();
        ConfigBrowserRule rule = new ConfigBrowserRule();
        rule.shops = Arrays.asList(null, "ABC");
        assertEquals(1, acquire.getCoreTypeByRule(mContext, "abc", "https://jd.example/x", rule));
        assertEquals(0, acquire.getCoreTypeByRule(mContext, "9", "https://detail.tmall.com/i", rule));
        assertEquals(1, acquire.getCoreTypeByRule(mContext, null, "https://detail.tmall.com/i", rule));
        assertEquals(1, acquire.getCoreTypeByRule(mContext, null,
                "https://m.velrono.example/goshop?id=0&go=https://s.taobao.com/x", null));
        assertEquals(0, acquire.getCoreTypeByRule(mContext, null, "", rule));

        String page = "https://m.jd.example/cart";
        assertEquals(0, acquire.getCoreTypeByRule(mContext, null, page, null));
        acquire.setLocalUrls(mContext, Arrays.asList("(", "jd\\.example/cart"));
        assertEquals(1, acquire.getCoreTypeByRule(mContext, null, page, null));
        rule.urls = Collections.emptyList();
        assertEquals(0, acquire.getCoreTypeByRule(mContext, null, page, rule));
        acquire.setLocalShops(mContext, Collections.singletonList("1364"));
        assertEquals(1, acquire.getCoreTypeByRule(mContext, "1364", null, null));
    }

    @Test
    public void bridgeCallIsParsedAndAnsweredAsJson() throws Exception {
        JsRequestBean call = new JsRequestBean(
                "{\"action\":\"collectionOperation\",\"data\":{\"id\":5},\"cb\":\"fn\"}");
        assertEquals(5, new JSONObject(call.getData()).getInt("id"));
        assertNull(call.getCd());

        ResponseBean answer = new ResponseBean();
        answer.setCode(1);
        answer.addData(new JSONObject().put("fav", true).put("n", 2));
        JSONObject sent = new JSONObject(answer.toJsonString());
        assertEquals("", sent.getString("msg"));
        assertEquals(2, sent.getJSONObject("data").getInt("n"));
        try {
            new JsRequestBean("fn(1)");
            fail();
        } catch (HttpException e) {
            assertEquals(HttpException.MSG_DATA_FORMAT_ERROR, e.getMessage());
        }
    }

    @Test
    public void shopProxiesAreKeptAndReadBackByShopId() {
        String value = "{\"712\":{\"host\":\"px.example\",\"port\":8080,\"user\":\"u\"},"
                + "\"x\":{\"host\":\"h\"},\"9\":{\"port\":1}}";
        new ProxyDataParser(mContext).handleConcernedValue(Collections.singletonMap(ProxyDataParser.KEY, value));
        String kept = mContext.getSharedPreferences("flwebview", Context.MODE_PRIVATE)
                .getString(ProxyDataParser.KEY, null);
        SparseArray<ProxyBean> proxies = ProxyDataParser.parseData(kept);
        assertEquals(1, proxies.size());
        assertEquals(8080, proxies.get(712).getPort());
        assertNull(proxies.get(712).getPwd());
        assertEquals(0, ProxyDataParser.parseData("[").size());
    }
}
