/*
 * Drives phone-number registration. CommonLoginView collects the country code, phone number and
 * SMS code, then reports a session through onSessionReady; the activity stores the session id and
 * encrypt key and runs VerifyRegisterTask. The task sends these in a RegisterRequest, and
 * handleResult branches on the reply: a verification challenge goes back to the view, type "login"
 * signs the user in and finishes, and type "reg" opens SetPasswordActivity. sessionId and
 * encryptKey are shared by onSessionReady, doRegister and openSetPassword, so onSessionReady must
 * run first. Results from the password screen and the country picker return through
 * onActivityResult, and the activity ends with RESULT_OK carrying success_type "reg" or "login".
 */
package com.velrono.android.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigRegister;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.DeviceInfoHelper;
import com.velrono.android.module.login.LoginUrls;
import com.velrono.android.module.login.model.param.RegisterRequest;
import com.velrono.android.module.login.ui.CommonLoginView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版注册界面activity
 */
@NBSInstrumented
public class RegActivity extends BaseSherlockSubActivity implements CommonLoginView.CommonLoginListener {

    public NBSTraceUnit traceUnit;

    private CommonLoginView loginView;

    /**
     * Held so onDestroy can cancel a request still in flight; each onSessionReady call replaces it
     * with a new task.
     */
    private VerifyRegisterTask verifyRegisterTask;

    /**
     * Written by onSessionReady together with encryptKey and read by doRegister and
     * openSetPassword, so both stay null until the first submit.
     */
    private String sessionId;

    private String encryptKey;

    /**
     * Defaults to false when the launching intent has no "visual_bind" extra, and is passed on
     * unchanged to SetPasswordActivity.
     */
    boolean visualBind = false;

    /**
     * Fixed at "0" and only used to look up mSchemeName in onCreate.
     */
    private String schemeCode = "0";

    public static final String AGREEMENT_URL = "http://passport-host.example/passport/reg/agreement";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "fl43");
        setView(R.layout.activity_register_new);
        setTitlebar(getString(R.string.register_title), R.drawable.icon_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), false);
        visualBind = getIntent().getBooleanExtra("visual_bind", false);

        mSchemeName = loadSchemeName(schemeCode);

        loginView = (CommonLoginView) findViewById(R.id.login_area);
        loginView.setSourceActivity(this);
        // Registering this activity as the CommonLoginListener makes the view's onSessionReady and
        // onViewRefresh calls land here, so it must happen before the user can submit.
        loginView.setViewStateListener(this);
        loginView.setActionPositon("1");

        // The agreement line of the form opens the agreement page; the server-configured agreement
        // replaces LoginUrls.REGISTER_AGREEMENT only when it is non-empty.
        loginView.setAgreementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAgreement();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void openAgreement() {
        String scheme = LoginUrls.REGISTER_AGREEMENT;
        // getGeneral() is dereferenced without a check, while a null register block falls back to
        // LoginUrls.REGISTER_AGREEMENT just as an empty agreement does.
        ConfigRegister configRegister = VelronoApplication.configResource.getGeneral().getRegister();
        if (configRegister != null && !TextUtils.isEmpty(configRegister.getAgreement())) {
            scheme = configRegister.getAgreement();
        }
        Utils.openVelronoScheme(this, scheme);
    }

    @Override
    public void initData() {


    }

    @Override
    protected void onDestroy() {
        // The request is cancelled before loginView is released because the task's callbacks read
        // from and refresh loginView.
        Utils.cancelTask(verifyRegisterTask);
        loginView.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 56 comes back from the country/region picker, and its three extras replace
            // the view's selected code, display name and code string together.
            case 56:
                // 选择国家/地区返回
                if (resultCode == Activity.RESULT_OK) {
                    String code = data.getStringExtra("select_country_region_code");
                    String name = data.getStringExtra("select_country_region_name");
                    String codeSign = data.getStringExtra("select_country_region_code_string");

                    if (loginView != null) {
                        loginView.setCountryRegion(code, name, codeSign);
                    }

                }
                break;
            // Requests 6 and 57 both return a RegisterBean under the "result" extra, and either
            // one ends registration through onRegisterSuccess, which finishes this activity.
            case 6:
                if (resultCode == Activity.RESULT_OK) {
                    RegisterBean bean = (RegisterBean) data.getSerializableExtra("result");
                    onRegisterSuccess(bean);
                }
                break;
            // On RESULT_CANCELED from SetPasswordActivity the used SMS and image codes are wiped
            // so new ones must be entered; any other result code leaves the form as it is.
            case 57:
                // 设置密码页面返回
                if (resultCode == Activity.RESULT_OK) {
                    RegisterBean bean = (RegisterBean) data.getSerializableExtra("result");
                    onRegisterSuccess(bean);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    //直接帮取消的话，清空验证码输入框
                    clearVerifyCodes();
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK && visualBind && Utils.isUserOAuthValid()) {
                    short loginType = VelronoApplication.userAuthdata.loginType;
                }
                break;
        }
    }

    /**
     * Both code fields are emptied before resetVerifyInput, so the view's verify input restarts
     * from a blank state after the password step is backed out of.
     */
    private void clearVerifyCodes() {
        loginView.setSMSVerifyCode("");
        loginView.setImageVerifyCode("");
        loginView.resetVerifyInput();
    }

    /**
     * Hands over the session id and encrypt key saved in onSessionReady; this only runs after the
     * server answered type "reg", so both are the values of that submission.
     */
    private void openSetPassword() {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("phone_number_extra", loginView.getPhoneNum());
        intent.putExtra("country_code_extra", loginView.getSelectedCountryCode());
        intent.putExtra("session_id_extra", sessionId);
        intent.putExtra("encrypt_key_extra", encryptKey);
        intent.putExtra("activity_from_extra", "1");
        intent.putExtra("visual_bind", visualBind);
        // Request code 57 routes the password screen's answer to the 57 case of onActivityResult.
        startActivityForResult(intent, 57);
    }

    /**
     * Serves one submission. onTaskBegin shows the progress bar, getContent calls doRegister, and
     * onSuccess hands the RegisterBean to handleResult. onAnyError toasts the server message, and
     * onTaskFinished refreshes the form and hides the progress bar.
     */
    private class VerifyRegisterTask extends FLGenericTask {

        public VerifyRegisterTask(Context context) {
            super(context);
        }

        @Override
        protected Object getContent() throws HttpException {
            return doRegister();
        }

        @Override
        protected void onSuccess(Object result) {
            RegisterBean registerBean = (RegisterBean) result;
            handleResult(registerBean);
        }

        @Override
        protected void onAnyError(int errorCode, String errorMsg) {
            VelronoToast toast = VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            loginView.refresh();
            hideProgressBar();
        }

        /**
         * Builds the request from the form's current values plus the session fields stored by
         * onSessionReady; type "1" and client type "2" are sent as fixed values.
         */
        protected RegisterBean doRegister() throws HttpException {
            RegisterRequest request = new RegisterRequest(ctx);
            request.setCountryCode(loginView.getSelectedCountryCode());
            request.setPhoneNumber(loginView.getPhoneNum());
            request.setSmsVerifyCode(loginView.getSMSVerifyCode());
            request.setSessionId(sessionId);
            request.setType("1");
            request.setEncryptKey(encryptKey);
            request.setDeviceInfo(DeviceInfoHelper.getDeviceInfo(ctx));
            request.setClientType("2");
            request.setApi("https://api-host.example/passport/mobileapi/v1/applogin/register");
            return VelronoApi.getInstance(ctx).verifyRegister(request);
        }

        /**
         * Checks run in order. A null bean or null result shows the generic net_data_error toast.
         * showVerification equal to 1 passes the challenge to the view and stops there; otherwise
         * data.getType() decides. Example: showVerification 0 with type "login" means the number
         * is already registered, so "alreadyregist" is logged, PageLoginController.onLoginSuccess
         * gets the data, and the activity finishes with success_type "login".
         */
        protected void handleResult(RegisterBean registerBean) {
            if (registerBean != null) {
                UserOAuthData data = registerBean.getResult();
                if (data != null) {
                    if (1 == data.getShowVerification()) {
                        loginView.showVerification(data.getVerification());
                    } else {
                        if ("login".equals(data.getType())) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("steps", "alreadyregist");
                            UserActLogCenter.onEvent(RegActivity.this, "app_register", params);
                            PageLoginController.onLoginSuccess(RegActivity.this, data);
                            finishWithLogin();
                        } else if ("reg".equals(data.getType())) {
                            openSetPassword();
                        } else {
                            // Any type other than "login" or "reg" is treated as bad data, and the
                            // unexpected type is written to the log.
                            VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error),
                                    Toast.LENGTH_SHORT).show();
                            VelronoLog.e("Velrono", "onSuccess error:" + data.getType());
                        }
                    }
                } else {
                    VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error),
                            Toast.LENGTH_SHORT).show();
                    VelronoLog.e("Velrono", "onSuccess:data is null");
                }
            } else {
                VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error),
                        Toast.LENGTH_SHORT).show();
                VelronoLog.e("Velrono", "onSuccess:registerBean is null");
            }
        }

    }

    /**
     * Completes registration after the password screen returns. It clears the visual data,
     * notifies the login controller, shows the welcome page, and hands RESULT_OK with success_type
     * "reg" back to the caller.
     */
    public void onRegisterSuccess(RegisterBean bean) {

        PageLoginController.deleteVisualData();
        PageLoginController.onRegSuccess(RegActivity.this);
        Utils.showWelcomPage(this, bean);
        Intent data = new Intent();
        data.putExtra("success_type", "reg");
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /**
     * Ends with RESULT_CANCELED and an empty intent, so the caller finds no success_type extra.
     */
    public void finishCancelled() {

        Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);

        finish();
    }

    /**
     * The result is set before the broadcast, and setPackage limits ACTION_PULL_LOGIN to receivers
     * inside the app's own package.
     */
    public void finishWithLogin() {
        Intent result = new Intent();
        result.putExtra("success_type", "login");
        setResult(Activity.RESULT_OK, result);

        Intent intent = new Intent(BackgroundService.ACTION_PULL_LOGIN);
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intent);

        finish();
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }

    @Override
    protected void handleTitleBarEvent(int id) {
        // Only title-bar id 0 is handled, as the back button; other ids are ignored.
        if (id == 0) {
            onBackBtnClick();
        }
    }

    @Override
    public void onSessionReady(String sessionId, String encryptKey) {
        logRegisterClick();

        this.sessionId = sessionId;
        this.encryptKey = encryptKey;
        this.verifyRegisterTask = new VerifyRegisterTask(this);
        verifyRegisterTask.execute2();
    }

    @Override
    public void onViewRefresh() {
        loginView.refresh();
    }

    /**
     * Records the "next" step of the app_register button against the current page's uuid.
     */
    private void logRegisterClick() {

        BtnEventParam eventParam = new BtnEventParam();
        eventParam.setUuid(pageProperty.getUuid());
        eventParam.setBtnName("app_register");
        eventParam.put("steps", "next");
        UserActLogCenter.onEvent(RegActivity.this, eventParam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like onResume, onStart and onStop, this wraps the superclass call with NBS begin/end markers
     * and otherwise keeps the default behaviour.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
