package com.velrono.android.basicarc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.ui.activity.OrdersActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My orders, opened by its app link, shows the server's shop-visit notice over the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class OrdersTest {

    private LocalBackEnd mBackEnd;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mBackEnd = new LocalBackEnd();
        PageLoginController.onLoginSuccess(RuntimeEnvironment.getApplication(),
                new UserOAuthData("{\"id\":42,\"verifyCode\":\"vc42\"}"));
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    @Test
    public void ordersHeaderShowsTheFirstShopVisitNotice() throws Exception {
        mBackEnd.answer("/fn/api/user/userOrdersInfo", "{\"status\":1,\"data\":{\"pcount\":0,\"order_list\":[]}}")
                .answer("/fn/api/user/userShopTrackNotice", "{\"status\":1,\"data\":{\"track_list\":["
                        + "{\"notice_content\":\"Visits\",\"notices\":[\"You went to Shop A\",\"You went to Shop B\"]},"
                        + "{\"notice_content\":\"Older\",\"notices\":[\"You went to Shop C\"]}]}}");
        Utils.openVelronoScheme(mHost, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=order");
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        OrdersActivity page = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        TextView head = page.findViewById(R.id.iv_head_info);
        LocalBackEnd.waitUntil(() -> head.getText().length() > 0);

        assertNotNull(mBackEnd.requests.toString(), mBackEnd.request("userShopTrackNotice"));
        assertEquals("You went to Shop A", head.getText().toString());
        PhoneScreen.assertHasRoom(page, R.id.lly_jump_rec_head, R.id.iv_head_info);
    }
}
