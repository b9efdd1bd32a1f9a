package com.velrono.android.module.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.login.activity.WebLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An app link is checked against the scheme/host rule, then dispatched by its path to a handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class)
public class AppLinkRoutingTest {

    private final Object[] mResult = new Object[1];
    private final RouteCallback mCallback = new RouteCallback() {
        @Override
        public void onResponse(RouteResponse response) {
            mResult[0] = response;
        }

        @Override
        public void onFailure(RouteError error) {
            mResult[0] = error;
        }
    };
    private Activity mActivity;

    @Before
    public void setUp() {
        IfanliUrlRule rule = new IfanliUrlRule();
        rule.addSupportedScheme(VelronoConfig.VELRONO_SCHEME1);
        rule.addSupportedHost("second-host.example");
        Router.getInstance().setRouteUrlRule(rule);
        IfanliHandlers.registerHandlers(Router.getInstance());
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loginLinkOpensSignInPageWhenNotSignedIn() {
        String url = VelronoConfig.VELRONO_SCHEME1 + "://SECOND-HOST.example/exec/login?cb=done&cd=s1";
        Router.getInstance().route(mActivity, url, new IfanliRouteParam(), mCallback);

        Intent started = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
        assertEquals("0", IfanliResponseHelper.getResponseData((RouteResponse) mResult[0]));
    }

    @Test
    public void linkOfAnotherHostIsRefusedAndNothingOpens() {
        Router.getInstance().route(mActivity, VelronoConfig.VELRONO_SCHEME1 + "://other.example/exec/login",
                new IfanliRouteParam(), mCallback);

        assertEquals(1, ((RouteError) mResult[0]).getCode());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
