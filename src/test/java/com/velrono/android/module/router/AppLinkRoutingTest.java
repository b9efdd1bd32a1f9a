package com.velrono.android.module.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteError;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.base.router.Router;
import com.velrono.android.basicarc.ui.activity.QRCodeCaptureActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.czb.CZBActivity;
import com.velrono.android.module.login.activity.WebLoginActivity;
import com.velrono.android.module.main.activity.PanoMainActivity;
import com.velrono.android.module.resource.general.util.ResourceStreamParser;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.superfan.activity.ContainerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An app link is checked against the scheme/host rule, then dispatched by its path to a handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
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
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent open(String link) {
        Utils.openVelronoScheme(mActivity, link);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    private Intent route(String url) {
        mResult[0] = null;
        Router.getInstance().route(mActivity, url, new IfanliRouteParam(), mCallback);
        return shadowOf(mActivity).getNextStartedActivity();
    }

    @Test
    public void loginLinkOpensSignInPageWhenNotSignedIn() {
        String url = VelronoConfig.VELRONO_SCHEME1 + "://SECOND-HOST.example/exec/login?cb=done&cd=s1";
        Intent started = route(url);

        assertEquals(WebLoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getDataString());
        assertEquals("0", IfanliResponseHelper.getResponseData((RouteResponse) mResult[0]));
    }

    @Test
    public void linksOnTheAppsOwnHostsOpenTheirScreens() {
        String page = "http://czb.example/station?id=5";
        Intent czb = open(VelronoConfig.VELRONO_SCHEME + "://web.example/app/show/czb?nologin=1&url=" + Uri.encode(page));
        assertEquals(CZBActivity.class.getName(), czb.getComponent().getClassName());
        assertEquals(page, czb.getStringExtra("url"));
        PhoneScreen.assertHasRoom(Robolectric.buildActivity(CZBActivity.class, czb).setup().get(),
                R.id.root_container, R.id.webviewContainer);

        Intent scan = open(VelronoConfig.VELRONO_SCHEME + "://web.example/app/scan/barcode?cb=onScan");
        assertEquals(QRCodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        QRCodeCaptureActivity scanPage = Robolectric.buildActivity(QRCodeCaptureActivity.class, scan).setup().get();
        PhoneScreen.layOut(scanPage.getWindow().getDecorView());
        PhoneScreen.assertHasRoom(scanPage.mBaseLayout.mIvLeft, scanPage.mBaseLayout.mTvTitle,
                scanPage.mBaseLayout.mContent.getChildAt(0));

        Intent last = open(VelronoConfig.VELRONO_SCHEME + "://router.example/app/show/native?name=sflast");
        assertEquals(ContainerActivity.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void gwpLinkHandsThePageOfItsKeyToTheMainTabsWhichLoadItHidden() throws Exception {
        LocalBackEnd backEnd = new LocalBackEnd();
        VelronoApplication.configResource = new ConfigResource();
        mActivity = Robolectric.buildActivity(PanoMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PanoMainActivity.class)).setup().windowFocusChanged(true).get();
        String gwp = VelronoConfig.VELRONO_SCHEME + "://router.example/app/action/gwp?cb=onGwp&key=";
        // No filluporderurls in the resource: refused, nothing crashes.
        route(gwp + "tbolist");
        assertEquals(3, ((RouteError) mResult[0]).getCode());

        VelronoApplication.configResource = new ResourceStreamParser().parseResource("{\"shop\":{\"data\":{\"filluporderurls\":["
                + "{\"key\":\"jdlist\",\"url\":\"http://jd.example/orders\"},"
                + "{\"key\":\"tbolist\",\"url\":\"http://tb.example/orders\"}]}}}", true);
        route(gwp + "nosuch");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((RouteError) mResult[0]).getCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // The main tabs' receiver loads the key's page in a hidden window.
        route(gwp + "tbolist");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", IfanliResponseHelper.getResponseData((RouteResponse) mResult[0]));
        PopupWindow hidden = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("http://tb.example/orders", shadowOf((WebView) hidden.getContentView()).getLastLoadedUrl());
        backEnd.stop();
    }

    @Test
    public void linkOfAnotherSchemeAndHostIsRefusedAndNothingOpens() {
        assertNull(route("https://other.example/app/show/czb?url=" + Uri.encode("http://czb.example/")));
        assertEquals(1, ((RouteError) mResult[0]).getCode());
    }
}
