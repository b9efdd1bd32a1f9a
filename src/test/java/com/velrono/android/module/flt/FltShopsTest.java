package com.velrono.android.module.flt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ShopUnionBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.NetworkUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.flt.activity.FltActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The float layer lists the union shops of the business resource; a refused switch rolls back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class FltShopsTest {

    private static final String RESOURCE = "{\"status\":\"1\",\"data\":{\"flt\":{\"defaultOnTipsTitle\":\"on\",\"shops\":["
            + "{\"id\":\"712\",\"name\":\"Taobao\",\"icon\":\"http://img.example/icon/712.png\",\"isSupprotUnion\":1,\"isUnion\":1,\"isOften\":1,\"order\":1},"
            + "{\"id\":\"544\",\"name\":\"JD\",\"icon\":\"http://img.example/icon/544.png\",\"isSupprotUnion\":1,\"isUnion\":0,\"isOften\":1,\"order\":2},"
            + "{\"id\":\"901\",\"name\":\"Dangdang\",\"icon\":\"http://img.example/icon/901.png\",\"isSupprotUnion\":1,\"isUnion\":1,\"order\":3},"
            + "{\"id\":\"902\",\"name\":\"Closed\",\"isSupprotUnion\":0,\"order\":4}]}}}";

    private HttpServer mServer;
    private volatile String mUpdate;
    private final List<String> mIcons = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = "{}";
            if (path.startsWith("/icon/")) {
                mIcons.add(path);
            } else if (path.equals("/gateway/app/v1/resource/bussiness.htm")) {
                answer = RESOURCE;
            } else if (path.equals("/passport/mobileapi/v4/user/getUserInfo")) {
                answer = "{\"status\":\"1\",\"data\":{\"userid\":\"7\"}}";
            } else if (path.equals("/gateway/app/v1/ushops/update.htm")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                mUpdate = exchange.getRequestURI().getRawQuery() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8");
                answer = "{\"status\":\"0\",\"info\":\"busy\"}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        mServer.start();
        System.setProperty(NetworkUtils.PROP_API_BASE, "http://127.0.0.1:" + mServer.getAddress().getPort());
        VelronoApplication.userAuthdata = new UserOAuthData(7, "vc7");
    }

    @After
    public void tearDown() {
        VelronoApplication.userAuthdata = new UserOAuthData();
        mServer.stop(0);
        System.clearProperty(NetworkUtils.PROP_API_BASE);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shopsOfTheResourceAreListedInTwoGroupsAndARefusedSwitchRollsBack() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(home, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=flt");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FltActivity.class.getName(), intent.getComponent().getClassName());
        FltActivity flt = Robolectric.buildActivity(FltActivity.class, intent).setup().get();
        ListView list = flt.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() > 1);

        // The header view, then: often-used title, Taobao, JD, the others' title, Dangdang.
        assertEquals(6, adapter.getCount());
        assertEquals(flt.getString(R.string.flt_shops_offen), adapter.getItem(1));
        assertEquals(flt.getString(R.string.flt_shops_never), adapter.getItem(4));
        View taobao = adapter.getView(2, null, list);
        assertEquals("Taobao", ((TextView) taobao.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("JD", ((TextView) adapter.getView(3, null, list).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Dangdang", ((TextView) adapter.getView(5, null, list).findViewById(R.id.tv_title)).getText().toString());

        waitFor(() -> mIcons.size() == 3);
        // At phone size each shop row shows its icon, name and switch.
        PhoneScreen.assertHasRoom(flt, R.id.listview);
        View row = list.getChildAt(2);
        PhoneScreen.assertHasRoom(row.findViewById(R.id.iv_icon), row.findViewById(R.id.tv_title), row.findViewById(R.id.checkbox));
        assertTrue(mIcons.toString(), mIcons.contains("/icon/712.png") && mIcons.contains("/icon/901.png"));

        CompoundButton unionSwitch = taobao.findViewById(R.id.checkbox);
        assertTrue(unionSwitch.isChecked());
        unionSwitch.toggle();
        waitFor(() -> mUpdate != null && unionSwitch.isChecked());
        assertTrue(mUpdate, mUpdate.contains("uid=7") && mUpdate.contains("verifyCode=vc7")
                && mUpdate.contains("content={\"712\":0}"));
        assertTrue(unionSwitch.isChecked());
    }

    @Test
    public void aRefusedSwitchKeepsTheShopNowShownInItsRowAsItIs() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(home, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=flt");
        shadowOf(Looper.getMainLooper()).idle();
        FltActivity flt = Robolectric.buildActivity(FltActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = flt.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() > 1);

        View row = adapter.getView(2, null, list);
        CompoundButton unionSwitch = row.findViewById(R.id.checkbox);
        unionSwitch.toggle();
        // The list scrolls before the refusal comes: the row now shows JD, which is off.
        assertSame(row, adapter.getView(3, row, list));
        ShopUnionBean taobao = (ShopUnionBean) adapter.getItem(2);
        waitFor(() -> taobao.getIsUnion() == 1);
        assertEquals(1, taobao.getIsUnion());
        assertFalse(unionSwitch.isChecked());
        assertEquals(0, ((ShopUnionBean) adapter.getItem(3)).getIsUnion());
    }
}
