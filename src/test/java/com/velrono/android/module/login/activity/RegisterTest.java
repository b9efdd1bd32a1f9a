package com.velrono.android.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Registration by phone: number and SMS code, then a password on the set-password page signs the user in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class RegisterTest {

    private LocalBackEnd mBackEnd;

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    @Test
    public void phoneCodeThenPasswordRegistersAndSignsIn() throws Exception {
        mBackEnd = new LocalBackEnd()
                .answer("/passport/client/user/session", "{\"status\":1,\"data\":{\"sessionId\":\"s-77\",\"key\":\"k-77\"}}")
                .answer("/passport/mobileapi/v1/applogin/register", "{\"status\":1,\"data\":{\"type\":\"reg\"}}")
                .answer("/passport/mobileapi/v1/applogin/loginReg", "{\"status\":1,\"data\":{\"id\":77,\"verifyCode\":\"vc77\"}}");
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=reg");
        Intent regIntent = shadowOf(host).getNextStartedActivity();
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, regIntent).setup().get();

        // Number and SMS code, then "next": the session, then the server answers "reg".
        ViewGroup form = reg.findViewById(R.id.login_area);
        PhoneScreen.assertHasRoom(reg, R.id.login_area);
        ((EditText) form.getChildAt(1)).setText("13812345678");
        ((EditText) ((ViewGroup) form.getChildAt(2)).getChildAt(0)).setText("1357");
        form.getChildAt(5).performClick();
        LocalBackEnd.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        String register = mBackEnd.request("applogin/register");
        assertTrue(register, register.contains("mobile=13812345678") && register.contains("verifyCode=1357")
                && register.contains("sessionId=s-77"));

        // The password page: confirm enables with a password; a too short one is refused.
        Intent passwordIntent = shadowOf(reg).getNextStartedActivity();
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, passwordIntent).setup().get();
        EditText password = setPassword.findViewById(R.id.set_password);
        PhoneScreen.assertHasRoom(setPassword, R.id.set_password, R.id.iv_login_display_psw, R.id.btn_confirm);
        assertFalse(setPassword.findViewById(R.id.btn_confirm).isEnabled());
        password.setText("abc");
        assertTrue(setPassword.findViewById(R.id.btn_confirm).isEnabled());
        setPassword.findViewById(R.id.btn_confirm).performClick();
        assertEquals(setPassword.getString(R.string.phone_number_password_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(mBackEnd.request("loginReg"));

        password.setText("abc12345");
        setPassword.findViewById(R.id.btn_confirm).performClick();
        LocalBackEnd.waitUntil(setPassword::isFinishing);

        String loginReg = mBackEnd.request("loginReg");
        assertTrue(loginReg, loginReg.contains("userPassword=abc12345") && loginReg.contains("phoneNum=13812345678"));
        assertEquals(Activity.RESULT_OK, shadowOf(setPassword).getResultCode());
        assertEquals(77, VelronoApplication.userAuthdata.id);
        assertEquals("vc77", VelronoApplication.userAuthdata.verifyCode);
        shadowOf(reg).receiveResult(passwordIntent, Activity.RESULT_OK, shadowOf(setPassword).getResultIntent());
        assertTrue(reg.isFinishing());
        assertEquals("reg", shadowOf(reg).getResultIntent().getStringExtra("success_type"));
    }

    @Test
    public void agreementOpensFromItsLineInTheFormNotOnOpening() throws Exception {
        mBackEnd = new LocalBackEnd();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=reg");
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The form stays in front; the agreement line under the codes opens the agreement.
        assertNull(shadowOf(reg).getNextStartedActivity());
        ((ViewGroup) reg.findViewById(R.id.login_area)).getChildAt(4).performClick();
        Intent agreement = shadowOf(reg).getNextStartedActivity();
        assertTrue(String.valueOf(agreement), agreement != null
                && agreement.toUri(0).contains("register_agreement.html"));
    }
}
