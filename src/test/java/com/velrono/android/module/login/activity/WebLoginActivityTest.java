package com.velrono.android.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The sign-in page opened by its link: signing in (by account or WeChat) and leaving it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class WebLoginActivityTest {

    private LocalBackEnd mBackEnd;
    private Activity mHost;

    @Before
    public void setUp() throws Exception {
        mBackEnd = new LocalBackEnd();
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mHost = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    private ActivityController<WebLoginActivity> openLoginPage() {
        Utils.openVelronoScheme(mHost, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=login");
        return Robolectric.buildActivity(WebLoginActivity.class, shadowOf(mHost).getNextStartedActivity()).setup();
    }

    @Test
    public void leavingThePageBeforeAndAfterSigningInKeepsTheUserSignedIn() throws Exception {
        mBackEnd.answer("/fn/api/user/userLogin", "{\"status\":\"1\",\"data\":{\"id\":42,\"verifyCode\":\"vc42\"}}");

        // Back on the page: it ends, cancelled.
        ActivityController<WebLoginActivity> first = openLoginPage();
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first.get()).getResultCode());

        // Account and password: an empty password is refused, then the user signs in and the page ends.
        ActivityController<WebLoginActivity> second = openLoginPage();
        ViewGroup form = second.get().findViewById(R.id.account_login);
        // At phone size the account form, the tabs and the links have room; the phone tab shows its form.
        PhoneScreen.assertHasRoom(second.get(), R.id.iv_left, R.id.tv_account, R.id.tv_phone, R.id.tv_reg, R.id.forget_password_txt);
        PhoneScreen.assertHasRoom(form.getChildAt(0), form.getChildAt(1), form.getChildAt(2));
        second.get().findViewById(R.id.tv_phone).performClick();
        PhoneScreen.assertHasRoom(second.get(), R.id.phone_login);
        second.get().findViewById(R.id.tv_account).performClick();
        ((EditText) form.getChildAt(0)).setText("u42");
        form.getChildAt(2).performClick();
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(mBackEnd.request("userLogin"));
        ((EditText) form.getChildAt(1)).setText("secret");
        form.getChildAt(2).performClick();
        LocalBackEnd.waitUntil(second.get()::isFinishing);
        second.pause().stop().destroy();

        assertTrue(mBackEnd.request("userLogin"), mBackEnd.request("userLogin").contains("account_name=u42"));
        assertEquals(Activity.RESULT_OK, shadowOf(second.get()).getResultCode());
        assertEquals(42, VelronoApplication.userAuthdata.id);
        assertEquals("vc42", VelronoApplication.userAuthdata.verifyCode);
    }

    @Test
    public void weChatCodeIsExchangedForTheTokenAndSignsIn() throws Exception {
        mBackEnd.answer("/sns/oauth2/access_token", "{\"access_token\":\"wx-token\",\"openid\":\"wx-open\",\"expires_in\":7200}")
                .answer("/passport/client/oauth/unionLogin", "{\"status\":1,\"data\":{\"id\":51,\"verifyCode\":\"vc51\"}}");
        ActivityController<WebLoginActivity> page = openLoginPage();
        page.get().findViewById(R.id.wechat_login).performClick();

        // WeChat's answer comes back to the page (as WXEntryActivity hands it on).
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WebLoginActivity.class);
        answer.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra("weixin_code", "wx-code-9");
        page.newIntent(answer);
        LocalBackEnd.waitUntil(page.get()::isFinishing);

        String exchange = mBackEnd.request("/sns/oauth2/access_token");
        assertTrue(exchange, exchange.contains("code=wx-code-9") && exchange.contains("grant_type=authorization_code"));
        String union = mBackEnd.request("unionLogin");
        assertTrue(union, union.contains("type=wechat") && union.contains("openid=wx-open") && union.contains("token=wx-token"));
        assertEquals(51, VelronoApplication.userAuthdata.id);
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
    }
}
