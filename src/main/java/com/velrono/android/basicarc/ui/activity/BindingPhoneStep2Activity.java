package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLAsyncTask;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.lib.R;

/**
 * Second step of binding a phone: step 1 has sent a verify code to the number in
 * {@link #PHONE_NUMBER_EXTRA}. The user enters it here; once the code checks out the number is
 * bound to the account and the page finishes with RESULT_OK (step 1 then saves the number). The
 * code can be sent again once the 60 s countdown ends.
 */
public class BindingPhoneStep2Activity extends BaseSherlockSubActivity implements View.OnClickListener {

    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";

    private static final int COUNT_DOWN_SECONDS = 60;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private EditText mCodeEdit;
    private Button mGetCodeBtn;
    private CountDownTimer mCountDownTimer;
    private BindPhoneTask mBindTask;

    private String mPhone;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_phone_verify);
        setTitlebar(getString(R.string.bind_phone_first), R.drawable.icon_back, -1, 0);

        mPhone = getIntent().getStringExtra(PHONE_NUMBER_EXTRA);
        TangFontTextView phoneTxt = (TangFontTextView) findViewById(R.id.phone_number);
        phoneTxt.setText(String.format(getString(R.string.register_submit_verify_code_phone_text), mPhone));
        mCodeEdit = (EditText) findViewById(R.id.edit_verify_code);
        mGetCodeBtn = (Button) findViewById(R.id.get_verify_code);
        mGetCodeBtn.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        super.onCreate(savedInstanceState);
        // Step 1 has just sent a code, so a new one cannot be asked for until the countdown ends.
        startCountDown();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            onBackBtnClick();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.get_verify_code) {
            startCountDown();
            resendCode();
        } else if (id == R.id.confirm_btn) {
            mCode = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mCode)) {
                VelronoToast.makeText(this, getString(R.string.verify_code_error), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(mPhone)) {
                cancelBindTask();
                mBindTask = new BindPhoneTask(this);
                mBindTask.execute2();
            }
        }
    }

    private void cancelBindTask() {
        if (mBindTask != null) {
            mBindTask.cancelAndClean();
            mBindTask = null;
        }
    }

    private void resendCode() {
        new FLAsyncTask<Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return VelronoApi.getInstance(BindingPhoneStep2Activity.this)
                            .getVerifyCode(BindingPhoneStep2Activity.this, mPhone, 0);
                } catch (HttpException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result == null || !result) {
                    VelronoToast.makeText(BindingPhoneStep2Activity.this,
                            getString(R.string.verify_code_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    /** Checks the code for the number, then binds the number; true only when both succeed. */
    private class BindPhoneTask extends FLGenericTask<Boolean> {

        BindPhoneTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            VelronoApi api = VelronoApi.getInstance(ctx);
            if (!api.sendVerifyCode(ctx, mPhone, mCode)) {
                return false;
            }
            return api.bindPhone(ctx, mPhone);
        }

        @Override
        protected void onSuccess(Boolean result) {
            if (result != null && result) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                VelronoToast.makeText(BindingPhoneStep2Activity.this,
                        getString(R.string.bind_phone_fail_retry), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int errorStatus, String resultString) {
            VelronoToast.makeText(BindingPhoneStep2Activity.this,
                    TextUtils.isEmpty(resultString) ? getString(R.string.bind_phone_fail_retry) : resultString,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void startCountDown() {
        mGetCodeBtn.setEnabled(false);
        mGetCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(COUNT_DOWN_SECONDS * 1000L, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn),
                        (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                mGetCodeBtn.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                mGetCodeBtn.setEnabled(true);
                mGetCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
            }
        }.start();
    }

    @Override
    protected void cancelTask() {
        cancelBindTask();
        super.cancelTask();
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
