/*
 * Drives the second step of a forced phone registration or login: it reads the phone number and a
 * new-user flag from the launching intent, requests a verification code at once, and then submits
 * either a registration with a password or a login. Each network call runs as an AsyncTask, and a
 * new task starts only when the previous one of that kind is not running, so repeated taps do not
 * send duplicate requests. After success, the result is returned to the caller, and cached
 * promotion data decides whether the screen closes at once. If it does not, the screen waits for a
 * promotion broadcast received while it is resumed. The two block flags are shared between the
 * success path and that receiver, and they decide which of them finishes the activity.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.LoginByPhoneNumBean;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserLoginData;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.GetForceRegisterPhoneLoginTask;
import com.velrono.android.module.asynctask.GetForceRegisterPhoneRegTask;
import com.velrono.android.module.asynctask.GetForceRegisterSendVerifyCode2PhoneTask;
import com.velrono.android.module.promotion.PromotionProcessor;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ForceRegisterSubmitActivity extends BaseSherlockActivity implements View.OnClickListener {

    /**
     * The countdown runs for 60 seconds with a tick every second, and this matches the reset value
     * of count.
     */
    private static final int MILLIS_IN_FUTURE = 60000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * This field is static and public, so it is shared by every instance of this screen; the shown
     * code never reads or writes it.
     */
    public static RegisterBean registerBean;
    public NBSTraceUnit _nbs_trace;

    private String phone;
    private EditText phoneEdit;
    private Button registerBtn;
    private TextView resendTxt, hintTxt;
    private RelativeLayout pwdArea;
    private EditText pwdEditFirst, pwdEditConfirm;
    /**
     * This flag is read from the intent once in onCreate. It selects the password area, the button
     * text, the code type and whether the confirm button registers or logs in.
     */
    private boolean isNewUser;
    /**
     * Seconds left before the resend control is enabled again; each countdown tick lowers it by
     * one for the label.
     */
    private int count = 60;
    private TextView contactTxt;
    /**
     * The three task fields are kept only so that a new request of the same kind can be skipped
     * while the previous task is still RUNNING.
     */
    private GetForceRegisterSendVerifyCode2PhoneTask getCodeTask;
    private GetForceRegisterPhoneLoginTask loginTask;
    private GetForceRegisterPhoneRegTask regTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing calls in the lifecycle methods are paired begin and end markers around the
        // super calls, so each end marker must stay after its super call.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isNewUser = intent.getBooleanExtra("is_new_user", false);
        phone = intent.getStringExtra("user_phone");
        // An empty phone number ends the screen, because every request below sends this number.
        if (TextUtils.isEmpty(phone)) finish();

        setView(R.layout.activity_force_register_submit, 1);
        setTitlebar(null, R.drawable.icon_back, -1, 0);
        setTitlebarBackground(-1);
        setBottomLineVisible(false);

        //init components
        phoneEdit = (EditText) findViewById(R.id.edv_phone);
        resendTxt = (TextView) findViewById(R.id.tv_resend);
        hintTxt = (TextView) findViewById(R.id.tv_force_register_phone_num_hint);
        TextView phoneTxt = (TextView) findViewById(R.id.tv_force_register_phone_num);
        pwdArea = (RelativeLayout) findViewById(R.id.pwd_area);
        pwdEditFirst = (EditText) findViewById(R.id.ev_input_password_first_time);
        pwdEditConfirm = (EditText) findViewById(R.id.ev_input_password_second_time);
        registerBtn = (Button) findViewById(R.id.btn_confirm);
        contactTxt = (TextView) findViewById(R.id.tv_contact);

        //add listeners
        resendTxt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        contactTxt.setOnClickListener(this);

        //update views
        if (isNewUser) {
            pwdArea.setVisibility(View.VISIBLE);
            registerBtn.setText(getString(R.string.submit_registration1));
        } else {
            pwdArea.setVisibility(View.GONE);
            registerBtn.setText(getString(R.string.submit_registration2));
        }
        phoneTxt.setText(phone);

        // The first code request runs on creation with source 1; tapping resend uses source 2. New
        // users and existing users each use their own code type.
        getVcode(isNewUser ? 4000 : 4001, 1);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onPause() {
        // This must mirror the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(promotionReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Const.ACTION_PROMOTION_LOGIN);
        intentFilter.addAction(Const.ACTION_PROMOTION_REG);
        // From Android 13, a runtime-registered receiver must declare whether it is exported.
        // Marking it not exported means these promotion actions are accepted only from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(promotionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(promotionReceiver, intentFilter);
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Clicks are dispatched by view id. The confirm button sends to register or login based on
     * isNewUser, and the contact text opens an agreement page in the app's own web view scheme
     * with nologin set.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_resend) {
            UserActLogCenter.onEvent(this, "force_p2_resendcode");
            getVcode(isNewUser ? 4000 : 4001, 2);
        } else if (id == R.id.btn_confirm) {
            if (isNewUser) {
                UserActLogCenter.onEvent(this, "force_p2_submit_reg");
                register();
            } else {
                UserActLogCenter.onEvent(this, "force_p2_submit_login");
                login();
            }
        } else if (id == R.id.tv_contact) {
            UserActLogCenter.onEvent(this, "force_p2_contact");

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(VelronoConfig.VELRONO_SCHEME)
                    .authority("m.portal.example")
                    .appendPath("app")
                    .appendPath("show")
                    .appendPath("web")
                    .appendQueryParameter("url", "http://www.service.example/passport/reg/agreement")
                    .appendQueryParameter("nologin", "1");

            Utils.openVelronoScheme(this, builder.build().toString());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The source argument marks a first send (1) or a resend (2). A call made while a code task is
     * RUNNING does nothing, so the callbacks of the running task keep control of the resend
     * control.
     */
    private void getVcode(final int codeType, final int source) {//source 1首次发送
        if (getCodeTask == null || getCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCodeTask = new GetForceRegisterSendVerifyCode2PhoneTask(this, phone, source, codeType, "native_force_reg");
            getCodeTask.setListener(new AbstractController.IAdapter<Integer>() {

                @Override
                public void requestSuccess(Integer type) {
                    // The type the server reports picks the hint text in startCountDown; the
                    // resend control stays disabled until the countdown ends.
                    startCountDown(type);
                }

                @Override
                public void requestStart() {
                    // The resend control is disabled and grayed while the request runs.
                    // requestError enables it again, and success leaves it to the countdown.
                    showProgressBar();
                    resendTxt.setEnabled(false);
                    resendTxt.setClickable(false);
                    resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
                }

                @Override
                public void requestError(int status, String reason) {
                    VelronoToast.makeText(ForceRegisterSubmitActivity.this, reason, Toast.LENGTH_SHORT).show();
                    resendTxt.setTextColor(getResources().getColor(R.color.force_green));
                    resendTxt.setClickable(true);
                    resendTxt.setEnabled(true);
                }

                @Override
                public void requestEnd() {
                    hideProgressBar();
                }
            });
            getCodeTask.execute();
        }
    }

    /**
     * The trimmed text of phoneEdit must pass Utils.validateNumber. It is then sent as the second
     * argument, with the phone number from the intent as the first.
     */
    private void login() {
        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr) || !Utils.validateNumber(phoneStr)) {
            VelronoToast.makeText(this, R.string.passcode_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
                loginTask = new GetForceRegisterPhoneLoginTask(this, phone, phoneStr, "native_force_reg");
                loginTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {
                    @Override
                    public void requestSuccess(LoginByPhoneNumBean result) {
                        // A response counts as a success only if it has a positive user id and a
                        // non-empty verify code. Anything else, including null, shows the generic
                        // login failure toast.
                        if (result != null && result.getUserId() > 0 && !TextUtils.isEmpty(result.getVerifyCode())) {
                            final UserOAuthData data = new UserOAuthData(result.getUserId(), result.getVerifyCode());
                            // For a login, the saved login data holds the phone and an empty
                            // password, because no password is typed on this path.
                            VelronoPerference.saveUserLoginData(ForceRegisterSubmitActivity.this, new UserLoginData(phone, ""));
                            PageLoginController.onLoginSuccess(ForceRegisterSubmitActivity.this, data);
                            // The final success handling runs only after the login state has been
                            // saved and reported.
                            updateResource(result, "login");
                        } else {
                            VelronoToast.makeText(ForceRegisterSubmitActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestStart() {
                        showProgressBar();
                    }

                    @Override
                    public void requestError(int status, String reason) {
                        VelronoToast.makeText(ForceRegisterSubmitActivity.this, reason, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestEnd() {
                        hideProgressBar();
                    }
                });
                loginTask.execute2();
            }
        }
    }

    /**
     * Registration first checks the code field like login does, then checks that the confirmation
     * password is non-empty and equal to the first one. An empty first password therefore fails
     * only when the confirmation is empty too.
     */
    private void register() {
        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr) || !Utils.validateNumber(phoneStr)) {
            VelronoToast.makeText(this, R.string.passcode_error_hint, Toast.LENGTH_SHORT).show();
        } else {
            final String passwordStr1 = pwdEditFirst.getText().toString().trim();
            String passwordStr2 = pwdEditConfirm.getText().toString().trim();
            if (TextUtils.isEmpty(passwordStr2) || !passwordStr1.equals(passwordStr2)) {
                VelronoToast.makeText(this, R.string.register_toast_pwd_unmatching, Toast.LENGTH_SHORT).show();
            } else {
                if (regTask == null || regTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // The last argument is a fixed "0"; the first password is captured as final so
                    // that the callback can save it.
                    regTask = new GetForceRegisterPhoneRegTask(this, phone, phoneStr, passwordStr1, "native_force_reg", "0");
                    regTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {
                        @Override
                        public void requestSuccess(LoginByPhoneNumBean result) {
                            if (result != null && result.getUserId() > 0 && !TextUtils.isEmpty(result.getVerifyCode())) {
                                // Registration reports the registration before the login success,
                                // and it saves the phone together with the chosen password.
                                PageLoginController.onRegSuccess(ForceRegisterSubmitActivity.this);
                                final UserOAuthData data = new UserOAuthData(result.getUserId(), result.getVerifyCode());
                                VelronoPerference.saveUserLoginData(ForceRegisterSubmitActivity.this, new UserLoginData(phone, passwordStr1));
                                PageLoginController.onLoginSuccess(ForceRegisterSubmitActivity.this, data);
                                updateResource(result, "reg");
                            } else {
                                VelronoToast.makeText(ForceRegisterSubmitActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void requestStart() {
                            showProgressBar();
                        }

                        @Override
                        public void requestError(int status, String reason) {
                            VelronoToast.makeText(ForceRegisterSubmitActivity.this, reason, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void requestEnd() {
                            hideProgressBar();
                        }
                    });
                    regTask.execute2();
                }
            }
        }
    }

    /**
     * The progress bar is shown again here and stays visible if a promotion blocks closing, until
     * the receiver hides it.
     */
    private void updateResource(LoginByPhoneNumBean result, String type) {
        showProgressBar();
        onLoginSuccess(result, type);
    }

    /**
     * The result is always returned to the caller with RESULT_OK. The activity finishes here only
     * if the matching promotion check did not set its block flag; otherwise closing is left to
     * promotionReceiver.
     */
    private void onLoginSuccess(LoginByPhoneNumBean result, String type) {
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(Activity.RESULT_OK, intent);
        // Broadcasting ACTION_PULL_LOGIN limited to the app's own package lets the background
        // service act on the new login before this screen finishes.
        if (type.equals("login")) {
            checkDoLoginPromotion();
            if (!isPromotionBlockLogin) {
                Intent intent2 = new Intent(BackgroundService.ACTION_PULL_LOGIN);
                intent2.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent2);
                hideProgressBar();
                finish();
            }
        } else if (type.equals("reg")) {
            checkDoRegPromotion();
            if (!isPromotionBlockReg) {
                Intent intent2 = new Intent(BackgroundService.ACTION_PULL_LOGIN);
                intent2.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent2);
                hideProgressBar();
                finish();
            }
        }
    }

    /**
     * A block is recorded only when the cached "login" promotion exists and needs refreshing. A
     * refresh is requested, and a block value of 1 keeps the screen open, for example block 1
     * leads to isPromotionBlockLogin true.
     */
    private void checkDoLoginPromotion() {
        PromotionBean loginProBean = PromotionStruct
                .getPromotionFromGlobalCache("login");
        if (loginProBean != null && loginProBean.isNeedToRefresh()) {
            PromotionStruct.requestUpdateGlobalCache(loginProBean);
            isPromotionBlockLogin = loginProBean.getBlock() == 1;
        }
    }

    /**
     * This is the same check as for login, but it uses the "register" promotion and sets the
     * registration block flag.
     */
    private void checkDoRegPromotion() {
        PromotionBean loginProBean = PromotionStruct
                .getPromotionFromGlobalCache("register");
        if (loginProBean != null && loginProBean.isNeedToRefresh()) {
            PromotionStruct.requestUpdateGlobalCache(loginProBean);
            isPromotionBlockReg = loginProBean.getBlock() == 1;
        }
    }

    /**
     * This starts a fresh 60 second timer and disables the resend control. Type 1 shows the voice
     * hint, type 2 the other sent hint, and any other type leaves the hint unchanged.
     */
    private void startCountDown(final int type) {
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick is delivered on the main thread after startCountDown has reset
                // count to 60, so the label reads 59, then 58, and so on.
                count--;
                resendTxt.setText(String.format(getString(R.string.force_register_resubmit_verify_code_btn), count));
            }

            @Override
            public void onFinish() {
                // When the timer finishes, the resend control is enabled again in green so that
                // getVcode can be called with source 2.
                resendTxt.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                resendTxt.setTextColor(getResources().getColor(R.color.force_green));
                resendTxt.setClickable(true);
                resendTxt.setEnabled(true);
            }
        }.start();
        if (type == 1) hintTxt.setText(getString(R.string.we_have_sent_verify_code_to_voice));
        else if (type == 2) hintTxt.setText(getString(R.string.we_have_sent_verify_code_to));
        resendTxt.setEnabled(false);
        resendTxt.setClickable(false);
        resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
        // This reset runs after start() but before any tick callback can run on this thread.
        count = 60;
    }

    /**
     * 按规则关闭该界面
     */
    private void closeActivity() {
        // This sends the same package-limited pull-login broadcast as the success path, then
        // finishes without setting a new result.
        Intent intent2 = new Intent(BackgroundService.ACTION_PULL_LOGIN);
        intent2.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intent2);
        finish();
    }

    @Override
    protected void handleTitleBarEvent(int button) {
        switch (button) {
            // Button 0 is handled as the back button; it is logged and then passed to the base
            // back handling.
            case 0://back button
                UserActLogCenter.onEvent(this, "force_p2_back");
                onBackBtnClick();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

    /**
     * The receiver is registered only between onResume and onPause. It handles the promotion that
     * arrives after a success which a block flag kept open, and every branch either shows a
     * promotion or closes the screen.
     */
    private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.ACTION_PROMOTION_LOGIN.equals(action)
                    || Const.ACTION_PROMOTION_REG.equals(action)) {
                // The promotion is read as a Serializable extra named "data"; a missing extra
                // gives null, and handlePromotion then closes the screen.
                PromotionBean promotionBean = (PromotionBean) intent.getSerializableExtra("data");
                handlePromotion(promotionBean, action);
            }
        }

        private void handlePromotion(PromotionBean promotionBean, String action) {
            // Only an available promotion is processed; any other case falls to the else branch
            // and closes the screen.
            if (promotionBean != null && promotionBean.isAvailable2()) {
                PromotionProcessor.handleAfterPromotion(context, promotionBean);
                int type = promotionBean.getPromotionType();
                switch (type) {
                    // Type 1 is a layer promotion. If doLayerPromotion returns false, the screen
                    // closes; if it returns true, the screen stays open behind it.
                    case 1:
                        resetBlockBooleanByAction(action);
                        if (!PromotionProcessor.doLayerPromotion(ForceRegisterSubmitActivity.this, promotionBean))
                            doCloseActivity();

                        break;
                    // Type 2 is a URL promotion with the value 40. If it is handled, only the
                    // progress bar is hidden and the screen stays open; if not, the case falls
                    // through into default and closes.
                    case 2:
                        resetBlockBooleanByAction(action);
                        if (PromotionProcessor.doUrlPromotion(ForceRegisterSubmitActivity.this, promotionBean,
                                40)) {
                            hideProgressBar();
                            return;
                        }
                    default:
                        doCloseActivity();
                        break;
                }
            } else {
                doCloseActivity();
            }
        }

        // The flag is cleared for the action that arrived, so an unknown or empty action changes
        // nothing.
        private void resetBlockBooleanByAction(String action) {
            if (TextUtils.isEmpty(action))
                return;

            if (action.equalsIgnoreCase(Const.ACTION_PROMOTION_LOGIN)) {
                isPromotionBlockLogin = false;
            } else if (action.equalsIgnoreCase(Const.ACTION_PROMOTION_REG)) {
                isPromotionBlockReg = false;
            }
        }

        // The progress bar is hidden first, because updateResource left it showing while the
        // promotion was pending.
        private void doCloseActivity() {
            hideProgressBar();
            closeActivity();
        }

    };

    /**
     * These flags are written by the promotion checks after a success and cleared by the receiver.
     * A true value means onLoginSuccess left the activity open.
     */
    private boolean isPromotionBlockLogin;
    private boolean isPromotionBlockReg;

}
