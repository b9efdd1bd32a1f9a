package com.velrono.android.basicarc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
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

/** Forced registration by its link: a phone number alone is checked and leads to the submit page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class ForceRegisterTest {

    private LocalBackEnd mBackEnd;

    @After
    public void tearDown() {
        mBackEnd.stop();
    }

    @Test
    public void phoneNumberAloneGoesOnToSubmit() throws Exception {
        mBackEnd = new LocalBackEnd().answer("/passport/mobileapi/i/user/checkMobileAccount",
                "{\"status\":1,\"data\":{\"isBound\":0,\"showVerification\":0}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=mreg&type=1");
        ForceRegisterMainActivity page = Robolectric.buildActivity(ForceRegisterMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText phone = page.findViewById(R.id.edv_phone);
        PhoneScreen.assertHasRoom(page, R.id.edv_phone, R.id.btn_confirm, R.id.tv_login);

        phone.setText("1381234");
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.phone_number_input_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(mBackEnd.request("checkMobileAccount"));

        phone.setText("13812345678");
        page.findViewById(R.id.btn_confirm).performClick();
        LocalBackEnd.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertTrue(mBackEnd.request("checkMobileAccount"), mBackEnd.request("checkMobileAccount").contains("mobile=13812345678"));
        assertFalse(page.findViewById(R.id.verify_code_item).isShown());
        Intent submit = shadowOf(page).getNextStartedActivity();
        assertEquals(ForceRegisterSubmitActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("13812345678", submit.getStringExtra("user_phone"));
        assertTrue(submit.getBooleanExtra("is_new_user", false));
        // The submit page: the code, then the new user's password twice.
        ForceRegisterSubmitActivity next = Robolectric.buildActivity(ForceRegisterSubmitActivity.class, submit).setup().get();
        PhoneScreen.assertHasRoom(next, R.id.edv_phone, R.id.tv_resend, R.id.ev_input_password_first_time,
                R.id.ev_input_password_second_time, R.id.btn_confirm);
    }

    @Test
    public void resendComesBackAfterTheCodeCouldNotBeSent() throws Exception {
        mBackEnd = new LocalBackEnd().answer("/passport/mobileapi/i/mobile/sendVerifyMessage",
                "{\"status\":0,\"info\":\"Too many codes today\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForceRegisterSubmitActivity.class)
                .putExtra("user_phone", "13812345678").putExtra("is_new_user", true);
        ForceRegisterSubmitActivity page = Robolectric.buildActivity(ForceRegisterSubmitActivity.class, intent).setup().get();
        LocalBackEnd.waitUntil(() -> "Too many codes today".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Too many codes today", ShadowToast.getTextOfLatestToast());
        TextView resend = page.findViewById(R.id.tv_resend);
        assertTrue(resend.isEnabled());
        resend.performClick();
        LocalBackEnd.waitUntil(() -> mBackEnd.requests.size() > 1
                && mBackEnd.requests.get(mBackEnd.requests.size() - 1).contains("source=2"));
        assertTrue(mBackEnd.requests.toString(), mBackEnd.requests.stream().anyMatch(r -> r.contains("sendVerifyMessage") && r.contains("source=2")));
    }
}
