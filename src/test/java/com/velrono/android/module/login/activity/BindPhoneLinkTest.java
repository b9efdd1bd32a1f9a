package com.velrono.android.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VelronoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The bind_phone link: the signed-in user asks for a code, enters it, and the number is bound to the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class BindPhoneLinkTest {

    private LocalBackEnd mBackEnd;

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    @Test
    public void signedInUsersNumberIsCheckedThenBound() throws Exception {
        mBackEnd = new LocalBackEnd()
                .answer("/passport/Mobileapi/i/mobile/sendVerifyMessage", "{\"status\":1,\"data\":{\"sent\":1}}")
                .answer("/passport/Mobileapi/i/mobile/checkVerifyMessage", "{\"status\":1}")
                .answer("/passport/mobileapi/i/mobile/bindPhone", "{\"status\":1}");
        PageLoginController.onLoginSuccess(RuntimeEnvironment.getApplication(),
                new UserOAuthData("{\"id\":42,\"verifyCode\":\"vc42\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=bind_phone");
        BindingPhoneActivity page = Robolectric.buildActivity(BindingPhoneActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The page's form: phone, code, "get code", "bind".
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        EditText phone = (EditText) root.getChildAt(0);
        EditText code = (EditText) root.getChildAt(1);
        PhoneScreen.assertHasRoom(page);
        PhoneScreen.assertHasRoom(phone, code, root.getChildAt(2), root.getChildAt(3));

        phone.setText("13812345678");
        root.getChildAt(2).performClick();
        LocalBackEnd.waitUntil(() -> mBackEnd.request("sendVerifyMessage") != null);
        root.getChildAt(3).performClick();
        assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
        assertNull(mBackEnd.request("checkVerifyMessage"));

        code.setText("2468");
        root.getChildAt(3).performClick();
        LocalBackEnd.waitUntil(page::isFinishing);

        String check = mBackEnd.request("checkVerifyMessage");
        assertTrue(check, check.contains("mobile=13812345678") && check.contains("code=2468") && check.contains("userid=42"));
        String bind = mBackEnd.request("bindPhone");
        assertTrue(bind, bind.contains("mobile=13812345678") && bind.contains("userid=42"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
