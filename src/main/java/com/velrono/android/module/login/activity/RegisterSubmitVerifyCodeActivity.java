/*
 * Shows the SMS code entry step for either registration or password retrieval, chosen by the
 * "resource_from" extra. The entered code goes on to SetPasswordActivity or
 * RetrievePasswordNewActivity, and a RESULT_OK from either is passed back to this activity's
 * caller before it finishes. A 60-second CountDownTimer keeps the resend button disabled while its
 * label counts down. After that, resend sends a new SMS task for registration or calls
 * sendRetrievePwdMail for retrieval, and the countdown starts again. Any other resource value
 * leaves the title unset, and submit and resend then do nothing beyond restarting the countdown.
 */
package com.velrono.android.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.RetrievePasswordNewActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLAsyncTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.GetPhoneVerifyCodeTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RegisterSubmitVerifyCodeActivity extends BaseSherlockSubActivity implements
        View.OnClickListener {

    private static final String TAG = "RegisterSubmitVerifyCodeActivity";

    public static final String EXTRA_PHONE_NUMBER = "phone_number_extra";

    /**
     * Holds the same key string that goNextStep writes as a literal when passing the code to
     * SetPasswordActivity.
     */
    public static final String EXTRA_CODE_NUMBER = "code_number_extra";

    public static final String EXTRA_RESOURCE_FROM = "resource_from";

    /**
     * Values of EXTRA_RESOURCE_FROM; the default of -1 used when the extra is missing matches
     * neither of them.
     */
    public static final int FROM_REGISTER = 1;
    public static final int FROM_RETRIEVE_PWD = 2;

    public NBSTraceUnit traceUnit;

    private Button submitButton;
    private Button redoButton;
    private EditText codeInput;
    private TangFontTextView phoneText;

    private String phoneNumber;
    private String verifyCode;
    /**
     * Kept so cancelTask can stop an SMS resend still running; only the register path assigns it.
     */
    private GetPhoneVerifyCodeTask sendCodeTask;

    private int resourceFrom;
    /**
     * Seconds shown on the resend button; each timer tick lowers it by one, and resendCode sets it
     * back to 60.
     */
    private int countdown = 60;
    private boolean visualBind = false;

    /**
     * Together these give a 60-second timer that ticks once per second.
     */
    private static final int COUNTDOWN_MILLIS = 60 * 1000;
    private static final int TICK_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        Intent intent = getIntent();
        // Set to -1 when the extra is absent, so neither title below is set.
        resourceFrom = intent.getIntExtra(EXTRA_RESOURCE_FROM, -1);
        visualBind = intent.getBooleanExtra("visual_bind", false);

        setView(R.layout.activity_submit_verify_code_new);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        if (resourceFrom == FROM_REGISTER) {
            setTitlebar(getString(R.string.register_title_new), R.drawable.icon_back, -1, 0);
        } else if (resourceFrom == FROM_RETRIEVE_PWD) {
            setTitlebar(getString(R.string.retrieve_pwd_title), R.drawable.icon_back, -1, 0);
        }

        phoneNumber = intent.getStringExtra(RegisterSubmitVerifyCodeActivity.EXTRA_PHONE_NUMBER);

        phoneText = (TangFontTextView) findViewById(R.id.phone_number);
        codeInput = (EditText) findViewById(R.id.verify_code_input);

        submitButton = (Button) findViewById(R.id.submit_verify_code_btn);
        redoButton = (Button) findViewById(R.id.submit_redo_btn);
        // The resend button starts disabled, with the full 60 in its label, and stays that way
        // until the timer's onFinish enables it.
        redoButton.setClickable(false);
        redoButton.setEnabled(false);
        redoButton.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), countdown));
        submitButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);

        startCountdown();

        super.onCreate(savedInstanceState);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // The phone line is formatted on every resume and skipped when no phone extra was given.
        if (phoneNumber != null) {
            phoneText.setText(String.format(getString(R.string.register_submit_verify_code_phone_text),
                    phoneNumber));
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.submit_verify_code_btn) {
            // The input is trimmed first, so a code of only spaces counts as empty and shows the
            // hint toast instead.
            verifyCode = codeInput.getText().toString().trim();
            if (!TextUtils.isEmpty(verifyCode)) {
                goNextStep(verifyCode);
            } else {
                VelronoToast.makeText(context,
                        R.string.register_edittext_verify_code_hint,
                        Toast.LENGTH_SHORT).show();
            }


        } else if (viewId == R.id.submit_redo_btn) {
            // Resend needs the phone number or mail address from the launch intent; without one,
            // the click does nothing.
            if (phoneNumber != null) {
                resendCode(phoneNumber);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Each call starts a new timer. onTick decrements countdown and rewrites the label, and
     * onFinish switches to the clickable label and enables the button. The button is also disabled
     * right after start(), so it stays off while the timer runs.
     */
    private void startCountdown() {

        new CountDownTimer(COUNTDOWN_MILLIS, TICK_MILLIS) {

            @Override
            public void onTick(long millisUntilFinished) {
                countdown--;
                redoButton.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), countdown));
            }

            @Override
            public void onFinish() {
                redoButton.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                redoButton.setClickable(true);
                redoButton.setEnabled(true);
            }
        }.start();

        redoButton.setEnabled(false);
        redoButton.setClickable(false);
    }

    private void goNextStep(String code) {
        // The register path forwards phone and code with request code 0. The retrieval path sends
        // the phone number as "mail_address" with type 1 and request code 52.
        if (resourceFrom == FROM_REGISTER) {
            Intent intent = new Intent(context, SetPasswordActivity.class);
            intent.putExtra("phone_number_extra", phoneNumber);
            intent.putExtra("code_number_extra", code);
            intent.putExtra("visual_bind", visualBind);
            startActivityForResult(intent, 0);

        } else if (resourceFrom == FROM_RETRIEVE_PWD) {

            Intent it = new Intent(this, RetrievePasswordNewActivity.class);
            it.putExtra("mail_address", phoneNumber);
            it.putExtra("code", code);
            it.putExtra("type", 1);
            startActivityForResult(it, 52);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Request 0 copies a non-null RegisterBean into a new result
        // intent under "result", and request 52 forwards a bare RESULT_OK. Any other result keeps
        // this screen open so the user can retry.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                RegisterBean bean = (RegisterBean) data.getSerializableExtra("result");
                Intent result = new Intent();
                if (bean != null) {
                    result.putExtra("result", bean);
                }
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        } else if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * The countdown restarts before sending, so the button is locked again whether or not the send
     * succeeds.
     */
    private void resendCode(final String phone) {

        countdown = 60;
        redoButton.setClickable(false);
        redoButton.setEnabled(false);
        startCountdown();
        if (resourceFrom == FROM_RETRIEVE_PWD) {
            sendRetrieveMail(phone);
        } else if (resourceFrom == FROM_REGISTER) {
            sendCodeTask = new GetPhoneVerifyCodeTask(this,
                    phone, new AbstractController.IAdapter() {
                @Override
                public void requestSuccess(Object object) {
                    showSendResult((RegisterBean) object);
                }

                // A successful request that yields a null bean is still reported to the user as
                // send_fail.
                public void showSendResult(RegisterBean bean) {
                    if (bean != null) {
                        VelronoToast toast = VelronoToast.makeText(
                                context,
                                getString(R.string.send_send_sucess),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        VelronoToast toast = VelronoToast.makeText(
                                context,
                                getString(R.string.send_fail),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }

                @Override
                public void requestStart() {
                    showProgressBar();
                }

                // The server's message is shown as given, and the progress bar is still hidden
                // through requestEnd.
                @Override
                public void requestError(int errorCode, String message) {
                    VelronoToast toast = VelronoToast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.show();
                }

                @Override
                public void requestEnd() {
                    hideProgressBar();
                }

            });
            sendCodeTask.execute2();
        }
    }

    /**
     * Calls sendRetrievePwdMail with type 1; an HttpException is printed and becomes a null
     * result, so onPostExecute shows verify_code_failed.
     */
    private void sendRetrieveMail(final String mailAddress) {
        new FLAsyncTask<String>() {

            @Override
            protected String doInBackground(Void... params) {

                String result = null;
                try {
                    result = VelronoApi.getInstance(context)
                            .sendRetrievePwdMail(context,
                                    mailAddress, 1);
                } catch (HttpException ex) {
                    ex.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {

                // Example: a reply of "1" shows no toast, a null reply shows the generic failure,
                // and any other string is shown to the user as the message itself.
                if (result == null) {
                    VelronoToast.makeText(context, getString(R.string.verify_code_failed), Toast.LENGTH_SHORT).show();
                } else {
                    if (!result.equals("1")) {        // own prompt
                        VelronoToast toast = VelronoToast.makeText(context, result, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    @Override
    protected void cancelTask() {

        // Cancels the register resend task before the base class cancels its own tasks.
        Utils.cancelTask(sendCodeTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int id) {
        // Only title-bar id 0 is handled, as the back button.
        if (id == 0) {
            onBackBtnClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like onStart and onStop, this wraps the superclass call with NBS begin/end markers and
     * otherwise keeps the default behaviour.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
