/*
 * Verifies a phone number with a code. The number arrives in the PHONE_NUMBER intent extra. One
 * button requests a code and locks itself for 60 seconds, and another submits the typed code. The
 * request runs in an FLAsyncTask and the submission in GetPhoneVerifyCodeTask; both read the
 * number field set in onCreate and report problems with toasts. A confirmed code sets RESULT_OK
 * and finishes, the only place this class sets a result.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class PhoneVerifyActivity extends BaseSherlockSubActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private TangFontTextView mPhoneTxt;
    private EditText codeEdit;
    private Button getCodeBtn;
    private Button confirmBtn;

    private String number;
    private String code;

    /**
     * Lockout length and tick step for the resend button: 60000 ms in steps of 1000 ms.
     */
    private static final int MILLIS_IN_FUTURE = 60000;
    private static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Seconds shown on the resend button; startCountDown resets it to 60 and each tick lowers it
     * by one.
     */
    private int count = 60;

    /**
     * Intent extra key for the number to verify; when it is absent, number stays null and the
     * confirm button does nothing.
     */
    public static final String PHONE_NUMBER = "phone_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        setView(R.layout.activity_phone_verify);
        setTitlebar(getString(R.string.phone_verify), R.drawable.icon_back,
                -1, 0);

        // The number is read only once, here; both the code request and the submission use this
        // field.
        number = getIntent().getStringExtra(PHONE_NUMBER);
        mPhoneTxt = (TangFontTextView) findViewById(R.id.phone_number);
        mPhoneTxt.setText(String.format(
                getString(R.string.register_submit_verify_code_phone_text),
                number));
        codeEdit = (EditText) findViewById(R.id.edit_verify_code);
        getCodeBtn = (Button) findViewById(R.id.get_verify_code);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        getCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void handleTitleBarEvent(int resId) {
        // Id 0 matches the last argument given to setTitlebar in onCreate and is handled as a back
        // press; other ids are ignored.
        switch (resId) {
        case 0:
            onBackBtnClick();
            break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * The code request starts the countdown before the network call, so the button stays locked
     * even if the request fails. Confirm trims the input, for example " 1234 " becomes "1234", and
     * quietly does nothing when the number is null or the trimmed code is empty.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.get_verify_code) {
            startCountDown();
            getCode(number);
        } else if (id == R.id.confirm_btn) {
            code = codeEdit.getText().toString().trim();
            if (number != null && !TextUtils.isEmpty(code)) {
                sendPhoneAndCode(number, code);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Asks for a code for the number field in the background, passing a fixed 0 to getVerifyCode.
     * An HttpException shows its message and leaves the result null. onPostExecute treats null and
     * false alike and shows the generic failure toast, so a failed request can produce two toasts.
     */
    private void getCode(String number) {
        new FLAsyncTask<Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b = null;
                try {
                    b = VelronoApi.getInstance(PhoneVerifyActivity.this)
                            .getVerifyCode(PhoneVerifyActivity.this, PhoneVerifyActivity.this.number, 0);
                } catch (HttpException e) {
                    VelronoToast.makeText(PhoneVerifyActivity.this,
                            e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (result == null || !result) {
                    VelronoToast.makeText(
                            PhoneVerifyActivity.this,
                            getString(R.string.verify_code_failed),
                            Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    /**
     * Submits the number and the trimmed code fields through sendVerifyCode and sorts the reply
     * into three cases. Null shows the submit failure toast. True sets RESULT_OK and closes the
     * screen. False reports a wrong code and keeps the screen open for another try. Errors that
     * FLGenericTask passes to onAnyError are shown as their message text.
     */
    private class GetPhoneVerifyCodeTask extends FLGenericTask<Boolean> {

        public GetPhoneVerifyCodeTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onAnyError(int errorStatus, String resultString) {
            VelronoToast.makeText(PhoneVerifyActivity.this, resultString,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApi.getInstance(ctx).sendVerifyCode(
                    PhoneVerifyActivity.this, number, code);
        }

        @Override
        protected void onSuccess(Boolean result) {
            if (result == null) {
                VelronoToast.makeText(PhoneVerifyActivity.this,
                        getString(R.string.submit_fail), Toast.LENGTH_SHORT)
                        .show();
            } else if (result) {
                PhoneVerifyActivity.this.setResult(Activity.RESULT_OK);
                PhoneVerifyActivity.this.finish();
            } else {
                VelronoToast.makeText(PhoneVerifyActivity.this,
                        getString(R.string.verify_code_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a new submission on each confirm; the task takes its values from the number and code
     * fields, which onClick has just set.
     */
    private void sendPhoneAndCode(String number, String code) {
        new GetPhoneVerifyCodeTask(this).execute2();
    }

    /**
     * Turns off both clickable and enabled and greys the button. Each onTick lowers count before
     * formatting it, so the first label reads 59, then 58, and so on. onFinish restores the text,
     * state and orange background. Resetting count to 60 here lets a later resend count down from
     * the top again.
     */
    private void startCountDown() {
        getCodeBtn.setClickable(false);
        getCodeBtn.setEnabled(false);
        getCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        count = 60;
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                count--;
                getCodeBtn.setText(String
                        .format(getString(R.string.register_resubmit_verify_code_btn),
                                count));
            }

            @Override
            public void onFinish() {
                getCodeBtn
                        .setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                getCodeBtn.setClickable(true);
                getCodeBtn.setEnabled(true);
                getCodeBtn
                        .setBackgroundResource(R.drawable.selector_btn_big_orange);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle and key override wraps the superclass call in tracing hooks and otherwise
     * keeps the default behaviour.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
