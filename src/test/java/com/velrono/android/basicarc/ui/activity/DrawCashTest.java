package com.velrono.android.basicarc.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.LocalBackEnd;
import com.velrono.android.PhoneScreen;
import com.velrono.android.application.NormalVelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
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

/** A cash withdrawal to a bank card: pick the bank, confirm, and the success page shows what was drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NormalVelronoApplication.class, qualifiers = PhoneScreen.QUALIFIERS)
public class DrawCashTest {

    private LocalBackEnd mBackEnd;

    @After
    public void tearDown() {
        PageLoginController.onLogout(RuntimeEnvironment.getApplication());
        mBackEnd.stop();
    }

    @Test
    public void pickedBankIsShownAndSuccessPageShowsTheWithdrawal() throws Exception {
        mBackEnd = new LocalBackEnd()
                .answer("/passport/mobileapi/v4/user/getUserInfo", "{\"status\":1,\"data\":{\"userid\":\"42\","
                        + "\"mobile\":\"13812345678\",\"realname\":\"Zhang San\",\"safelevel\":\"1\",\"velronoGot\":80,"
                        + "\"cashArray\":[20,50],\"bankLowest\":10,\"bankFee\":2}}")
                .answer("/passport/mobileapi/i/payaccount/getDuixianCountByUserid", "{\"status\":1,\"data\":{\"velrono\":100}}")
                .answer("/passport/mobileapi/i/user/getUserBanks", "{\"status\":1,\"data\":["
                        + "{\"pay_method\":\"2\",\"pay_bank\":\"alipay\",\"pay_account\":\"a@b.com\"}]}")
                .answer("/passport/mobileapi/i/payaccount/bindPayaccount", "{\"status\":1}")
                .answer("/passport/Mobileapi/i/payaccount/prepareCash", "{\"status\":1,\"data\":{\"need_verify\":0}}")
                .answer("/passport/mobileapi/i/payaccount/autoCashDuixian", "{\"status\":1}");
        PageLoginController.onLoginSuccess(RuntimeEnvironment.getApplication(),
                new UserOAuthData("{\"id\":42,\"verifyCode\":\"vc42\"}"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openVelronoScheme(host, VelronoConfig.VELRONO_SCHEME + "://m.shop-host.example/app/show/native?name=draw");
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        LocalBackEnd.waitUntil(() -> mBackEnd.request("getUserBanks") != null && draw.findViewById(R.id.cash_submit).isEnabled());

        PhoneScreen.assertHasRoom(draw, R.id.fb_money, R.id.tab_btn_alipay, R.id.tab_btn_bank, R.id.alipay_account, R.id.cash_submit);
        // The bank tab, then the bank row opens the bank list; the user picks a bank without branches.
        draw.findViewById(R.id.tab_btn_bank).performClick();
        PhoneScreen.assertHasRoom(draw, R.id.bank_name_area_3, R.id.bank_card_id_3, R.id.cash_submit);
        draw.findViewById(R.id.bank_name_area_3).performClick();
        Intent pickIntent = shadowOf(draw).getNextStartedActivity();
        CashBankActivity banks = Robolectric.buildActivity(CashBankActivity.class, pickIntent).setup().get();
        ListView list = banks.findViewById(R.id.hot_bank_list);
        PhoneScreen.assertHasRoom(banks, R.id.et_input, R.id.hot_bank_list);
        list.performItemClick(null, 6, 6);
        shadowOf(draw).receiveResult(pickIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        TextView bankName = draw.findViewById(R.id.bank_name_show3);
        assertEquals("招商银行", bankName.getText().toString());
        assertTrue(bankName.isShown());

        // Without the card number the form is refused; with it, submit; the phone check passes, the
        // account is bound and the draw prepared.
        draw.findViewById(R.id.cash_submit).performClick();
        assertEquals(draw.getString(R.string.input_complete_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(draw).getNextStartedActivity());
        ((EditText) draw.findViewById(R.id.bank_card_id_3)).setText("6222000011112222");
        draw.findViewById(R.id.cash_submit).performClick();
        Intent verifyIntent = shadowOf(draw).getNextStartedActivity();
        assertEquals(PhoneVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        shadowOf(draw).receiveResult(verifyIntent, Activity.RESULT_OK, new Intent());
        LocalBackEnd.waitUntil(() -> shadowOf(draw).peekNextStartedActivity() != null);
        assertTrue(mBackEnd.request("bindPayaccount"), mBackEnd.request("bindPayaccount").contains("6222000011112222"));

        DrawConfirmActivity confirm = Robolectric.buildActivity(DrawConfirmActivity.class,
                shadowOf(draw).getNextStartedActivity()).setup().get();
        PhoneScreen.assertHasRoom(confirm, R.id.confirm_money, R.id.confirm_account, R.id.cash_submit);
        confirm.findViewById(R.id.cash_submit).performClick();
        LocalBackEnd.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertTrue(mBackEnd.request("autoCashDuixian"), mBackEnd.request("autoCashDuixian").contains("amount=50.0"));

        DrawSuccessActivity success = Robolectric.buildActivity(DrawSuccessActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals("50.0元", ((TextView) success.findViewById(R.id.money)).getText().toString());
        assertEquals("0元", ((TextView) success.findViewById(R.id.fee)).getText().toString());
        assertEquals("50.0元", ((TextView) success.findViewById(R.id.finalMoney)).getText().toString());
        assertEquals("6222000011112222", ((TextView) success.findViewById(R.id.account)).getText().toString());
        PhoneScreen.assertHasRoom(success, R.id.money, R.id.fee, R.id.finalMoney, R.id.account, R.id.cash_return);
    }
}
