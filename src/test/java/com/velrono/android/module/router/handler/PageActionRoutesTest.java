package com.velrono.android.module.router.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

/** Page actions through app links: add to cart, open an address, the device position, access requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class PageActionRoutesTest {

    private volatile String mAnswer;
    private Activity mPage;

    @Before
    public void setUp() {
        mPage = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String route(String pathAndQuery) throws Exception {
        mAnswer = null;
        Router.getInstance().route(mPage, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example" + pathAndQuery,
                new IfanliRouteParam(), new RouteCallback() {
                    @Override
                    public void onResponse(RouteResponse response) {
                        mAnswer = IfanliResponseHelper.getResponseData(response);
                    }

                    @Override
                    public void onFailure(RouteError error) {
                        mAnswer = "failure " + error.getCode();
                    }
                });
        for (int i = 0; i < 100 && mAnswer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mAnswer;
    }

    @Test
    public void addToCartOfTaobaoItemReachesTheTradeSdkAndKeepsItsSId() throws Exception {
        String cf = URLEncoder.encode("{\"itemId\":\"60881\",\"nbs\":[0,2]}", "UTF-8");
        JSONObject taobao = JSON.parseObject(route("/app/action/addcart?type=add&sId=712&cb=onCart&cd=c1&cf=" + cf));
        // The trade SDK stand-in signs nobody in, so the item is not added.
        assertEquals("712", taobao.getString("sId"));
        assertEquals("60881", taobao.getString("itemId"));
        assertEquals(-1, taobao.getIntValue("resultCode"));
        assertEquals("failed", taobao.getString("resultMsg"));

        JSONObject otherShop = JSON.parseObject(route("/app/action/addcart?type=add&sId=9&cb=onCart&cf=" + cf));
        assertEquals("9", otherShop.getString("sId"));
        assertEquals("商品编号错误", otherShop.getString("resultMsg"));

        JSONObject noConfig = JSON.parseObject(route("/app/action/addcart?type=add&sId=712&cb=onCart"));
        assertEquals("712", noConfig.getString("sId"));
        assertEquals(null, noConfig.getString("itemId"));
    }

    @Test
    public void openUrlOpensAWebAddressOrElseTheBackup() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(mPage.getPackageManager()).addActivityIfNotPresent(new ComponentName("org.browser", "org.browser.Main"));
        shadowOf(mPage.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.browser", "org.browser.Main"), web);

        String page = "https://m.shop-site.example/p/31?from=app";
        assertEquals("1", route("/app/action/openurl?cb=onOpen&url=" + URLEncoder.encode(page, "UTF-8")));
        Intent opened = shadowOf(mPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());

        String backup = "https://m.shop-site.example/p/32";
        assertEquals("2", route("/app/action/openurl?cb=onOpen&url=" + URLEncoder.encode("nowhere://p/31", "UTF-8")
                + "&backup=" + URLEncoder.encode(backup, "UTF-8")));
        assertEquals(backup, shadowOf(mPage).getNextStartedActivity().getDataString());

        assertEquals("0", route("/app/action/openurl?cb=onOpen&url="));
    }

    @Test
    public void locationWithoutPermissionAnswersTheError() throws Exception {
        JSONObject answer = JSON.parseObject(route("/dev/geolocation?ask=0&cb=onPosition&cd=p1"));
        assertEquals("200", answer.getString("code"));
        assertEquals(0d, answer.getDoubleValue("lat"), 0);
    }

    /** The user answers the system's permission request; the page's answer comes back. */
    private String answerAccessRequest() throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(mPage).getNextStartedActivityForResult();
        shadowOf(mPage).receiveResult(request.intent, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && mAnswer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return mAnswer;
    }

    private static int stateOf(JSONArray states, String target) {
        for (int i = 0; i < states.size(); i++) {
            if (target.equals(states.getJSONObject(i).getString("target"))) {
                return states.getJSONObject(i).getIntValue("state");
            }
        }
        throw new AssertionError(target + " not in " + states);
    }

    @Test
    public void accessIsDeniedWhenTheUserAllowsOnlyOneOfTheTargetsPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertNull(route("/app/request/access?target=location&cb=onAccess&cd=a1"));

        // the rough position is allowed, the precise one is not
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONArray states = JSON.parseArray(answerAccessRequest());
        assertEquals(1, states.size());
        assertEquals(PermissionRouteHandler.STATE_DENIED, stateOf(states, "location"));
    }

    @Test
    public void accessAnswersEachTargetWithWhatTheUserChose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(route("/app/request/access?target=camera,photo&cb=onAccess&cd=a2"));

        // storage is allowed; the camera is refused and the system will not ask again
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONArray states = JSON.parseArray(answerAccessRequest());
        assertEquals(2, states.size());
        assertEquals(PermissionRouteHandler.STATE_GRANTED, stateOf(states, "photo"));
        assertEquals(PermissionRouteHandler.STATE_DENIED_PERMANENTLY, stateOf(states, "camera"));
    }

    @Test
    public void accessIsAnsweredWhenThePageIsRecreatedDuringTheRequest() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        mPage = page.get();
        assertNull(route("/app/request/access?target=camera&cb=onAccess&cd=a3"));

        // the phone is turned while the system asks, then the camera is allowed
        mPage = page.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONArray states = JSON.parseArray(answerAccessRequest());
        assertEquals(PermissionRouteHandler.STATE_GRANTED, stateOf(states, "camera"));
    }
}
