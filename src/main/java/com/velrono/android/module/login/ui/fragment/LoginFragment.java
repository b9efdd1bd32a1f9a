/*
 * Shows a login screen with two tabs, account/password and phone/SMS, plus optional third-party
 * login buttons, and reports results to a LoginFlowListener. Each third-party click builds an
 * AbstractLoginController whose ILoginCallBack calls come back here. The controller is kept in
 * loginController so that activity results, host-forwarded results and WeChat intents can reach
 * it. The phone view hands over a server session through onSessionReady, which runs FastLoginTask;
 * that task logs the user in, shows a verification challenge, or opens the set-password screen.
 * Request codes connect onActivityResult to the activities started here: 1 and 21 for
 * registration, 6 for phone binding and 57 for set password.
 */
package com.velrono.android.module.login.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.controller.account.AbstractLoginController;
import com.velrono.android.basicarc.controller.account.ILoginCallBack;
import com.velrono.android.basicarc.controller.account.LoginParams;
import com.velrono.android.basicarc.controller.account.LoginResult;
import com.velrono.android.basicarc.controller.account.QQUnionLogin;
import com.velrono.android.basicarc.controller.account.TaobaoUnionLogin;
import com.velrono.android.basicarc.controller.account.WeiboUnionLogin;
import com.velrono.android.basicarc.controller.account.WeixinUnionLogin;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.AccessToken;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.pay.WeixinUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.login.activity.BindingPhoneActivity;
import com.velrono.android.module.login.activity.RegActivity;
import com.velrono.android.module.login.activity.SetPasswordActivity;
import com.velrono.android.module.login.listener.LoginFlowListener;
import com.velrono.android.module.login.request.param.RegisterRequest;
import com.velrono.android.module.login.LoginLogger;
import com.velrono.android.module.login.DeviceInfoHelper;
import com.velrono.android.module.login.ui.AccountLoginView;
import com.velrono.android.module.login.ui.CommonLoginView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves as ILoginCallBack for the account view and for every third-party controller, and as
 * CommonLoginListener for the phone view's session and refresh events.
 */
@NBSInstrumented
public class LoginFragment extends BaseFragment implements ILoginCallBack, CommonLoginView.CommonLoginListener {

    /**
     * Prefix of an app-scheme link that opens a web page; the target address is appended
     * URL-encoded so that its own characters stay inside the url parameter.
     */
    private static final String LOGIN_WEB_URL = VelronoConfig.VELRONO_SCHEME + "://app-link.example/app/show/web?nologin=1&url=";

    public NBSTraceUnit nbsTraceUnit;

    private CommonLoginView phoneLoginView;
    private AccountLoginView accountLoginView;
    private TextView accountTabView;
    private TextView phoneTabView;
    private TangFontTextView registerView;
    private TangFontTextView forgetPasswordView;

    /**
     * Holds the controller of the latest third-party login and is replaced on each button click.
     * It is read by onActivityResult, dispatchAuthorizeResult, handleWeixinResult and onDestroy.
     */
    private AbstractLoginController loginController;
    /**
     * Kept so that onDestroy can cancel a register request that is still running.
     */
    private FastLoginTask fastLoginTask;

    /**
     * Set by onLoginFailed for two specific error codes; the next valid onLoginSuccess reports
     * "reg" instead of "login" and then clears it.
     */
    private boolean pendingRegister;
    private LoginFlowListener loginListener;
    /**
     * Session credentials delivered by onSessionReady. FastLoginTask sends them with the SMS code,
     * and goToSetPassword forwards them to the next screen.
     */
    private String sessionId, encryptKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The NBS begin and end calls bracket view creation so the instrumentation agent can time
        // it.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
            "com.velrono.android.module.login.ui.fragment.LoginFragment", container);
        View v = inflater.inflate(R.layout.fragment_login_layout, null);
        bindViews(v);
        initUnionLogin(v);
        // Runs after the views exist; a "reg" action extra on the host intent opens registration
        // immediately.
        checkRegisterAction();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
            "com.velrono.android.module.login.ui.fragment.LoginFragment");
        return v;
    }

    private void bindViews(View view) {
        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With a listener attached, the host decides what back means; without one, the
                // fragment closes its own activity.
                if (loginListener != null) {
                    loginListener.onBackClicked();
                } else {
                    getActivity().finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        phoneLoginView = view.findViewById(R.id.phone_login);
        // The host activity must be a BaseSherlockSubActivity, or this cast throws a
        // ClassCastException.
        phoneLoginView.setSourceActivity((BaseSherlockSubActivity) getActivity());
        phoneLoginView.setSourceFragment(LoginFragment.this);
        // Registers this fragment for the phone view's onSessionReady and onViewRefresh calls.
        phoneLoginView.setViewStateListener(this);
        phoneLoginView.setActionPositon("4");
        phoneLoginView.setAgreementLayoutVisibility(View.GONE);
        phoneLoginView.setNextBtnText(getString(R.string.login_btn_lable));
        // Prefills the phone number and country that FastLoginTask saves after a successful phone
        // login.
        phoneLoginView.setPhoneNum(VelronoPerference.getUserPhoneNum(getContext()));
        phoneLoginView.setCountryCode(VelronoPerference.getUserCountry(getContext()));

        accountLoginView = view.findViewById(R.id.account_login);
        accountLoginView.setSourceActivity((BaseSherlockSubActivity) getActivity());
        // The account view reports through the same ILoginCallBack methods that the third-party
        // controllers use.
        accountLoginView.setLoginCallBack(this);

        accountTabView = view.findViewById(R.id.tv_account);
        phoneTabView = view.findViewById(R.id.tv_phone);

        // The account tab starts selected; only selection is set here, so which form is visible at
        // first comes from the layout.
        accountTabView.setSelected(true);
        accountTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showAccountLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        phoneTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showPhoneLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        registerView = view.findViewById(R.id.tv_reg);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Map<String, String> map = new HashMap<>();
                map.put("steps", "regist"); // 注册
                trackButtonEvent("app_login", map);

                Intent intent = new Intent(getContext(), RegActivity.class);
                // Request code 1 comes back in onActivityResult, which passes the activity's
                // success_type to the listener on RESULT_OK.
                startActivityForResult(intent, 1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        forgetPasswordView = view.findViewById(R.id.forget_password_txt);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("StringBufferReplaceableByString")
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Map<String, String> map = new HashMap<>();
                map.put("steps", "forget"); // 忘记密码
                trackButtonEvent("app_login", map);

                // Builds the scheme link by appending the encoded reset-password page address to
                // LOGIN_WEB_URL, then opens it through the app's scheme handler.
                StringBuilder sb = new StringBuilder();
                sb.append(LOGIN_WEB_URL);
                sb.append(URLEncoder.encode("https://login-service.example/loginreg/forgetpwdphone"));
                Utils.openVelronoScheme(getContext(), sb.toString());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Notifies the outgoing phone view first, then swaps tab selection and visibility and shows
     * the forgot-password link. The account view hears onViewShown only once it is visible. A tab
     * event is logged last.
     */
    private void showAccountLogin() {
        phoneLoginView.onTabHidden();

        accountTabView.setSelected(true);
        phoneTabView.setSelected(false);

        accountLoginView.setVisibility(View.VISIBLE);
        phoneLoginView.setVisibility(View.GONE);

        forgetPasswordView.setVisibility(View.VISIBLE);

        accountLoginView.onViewShown();

        Map<String, String> map = new HashMap<>();
        map.put("tab", "passwordlogin");
        trackButtonEvent("app_login", map);
    }

    /**
     * Mirrors showAccountLogin. The forgot-password link is hidden because it belongs to password
     * login only. Also called from onActivityResult code 6 when the user backs out of the binding
     * dialog.
     */
    private void showPhoneLogin() {
        accountLoginView.onViewHidden();

        accountTabView.setSelected(false);
        phoneTabView.setSelected(true);

        phoneLoginView.setVisibility(View.VISIBLE);
        accountLoginView.setVisibility(View.GONE);

        forgetPasswordView.setVisibility(View.GONE);

        phoneLoginView.onTabShown();

        Map<String, String> map = new HashMap<>();
        map.put("tab", "mobilelogin");
        trackButtonEvent("app_login", map);
    }

    /**
     * Wires the four third-party buttons. Each click builds LoginParams that point back at this
     * fragment, stores the new controller in loginController and starts it. Each button is visible
     * only while its switch in configResource is on.
     */
    private void initUnionLogin(View view) {
        View taobaoLoginView = view.findViewById(R.id.taobao_login);
        taobaoLoginView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                trackButtonEvent("fl37", null);
                LoginParams params = new LoginParams();
                params.setLoginCallBack(LoginFragment.this);
                // Only this controller gets the fragment context and this fragment as its source.
                // onActivityResult code 4 later hands it a taobao_return_url.
                TaobaoUnionLogin t = new TaobaoUnionLogin(getContext(), params);
                t.setSourceFragment(LoginFragment.this);
                loginController = t;
                loginController.login();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginTaobao()) {
            taobaoLoginView.setVisibility(View.VISIBLE);
        } else {
            taobaoLoginView.setVisibility(View.GONE);
        }

        View qqLoginView = view.findViewById(R.id.qq_login);
        qqLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Utils.isFastDoubleClick(800) gates repeated taps, so a second tap arriving right
                // after the first returns early without starting another login.
                if (Utils.isFastDoubleClick(800)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                trackButtonEvent("fl38", null);
                LoginParams params = new LoginParams();
                params.setNobindMail(VelronoApplication.configResource.getGeneral().nobindMail);
                params.setLoginCallBack(LoginFragment.this);
                // Gets the application context for its own use and the activity as a separate
                // argument.
                loginController = new QQUnionLogin(getContext().getApplicationContext(), params, getActivity());
                loginController.login();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginQQ()) {
            qqLoginView.setVisibility(View.VISIBLE);
        } else {
            qqLoginView.setVisibility(View.GONE);
        }

        View sinaLoginView = view.findViewById(R.id.sina_login);
        sinaLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When the app-level flag says Sina is not supported, a click only shows a toast,
                // even if the remote switch made the button visible.
                if (!VelronoApplication.isSinaSupported) {
                    VelronoToast.makeText(getContext(), R.string.sina_login_closed, Toast.LENGTH_LONG).show();
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                trackButtonEvent("fl39", null);
                LoginParams params = new LoginParams();
                params.setNobindMail(VelronoApplication.configResource.getGeneral().nobindMail);
                params.setLoginCallBack(LoginFragment.this);
                loginController = new WeiboUnionLogin(getContext().getApplicationContext(), params, getActivity());
                loginController.login();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginWeibo()) {
            sinaLoginView.setVisibility(View.VISIBLE);
        } else {
            sinaLoginView.setVisibility(View.GONE);
        }

        View weixinLoginView = view.findViewById(R.id.wechat_login);
        weixinLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                trackButtonEvent("app_landing_weixin", null);
                LoginParams params = new LoginParams();
                params.setNobindMail(VelronoApplication.configResource.getGeneral().nobindMail);
                params.setLoginCallBack(LoginFragment.this);
                params.setCallback("fanliappwechatlogintrack");
                // The WeChat result is also routed through handleWeixinResult, which converts the
                // returned code into a token URL for this controller.
                loginController = new WeixinUnionLogin(getContext().getApplicationContext(), params);
                loginController.login();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (VelronoApplication.configResource.getSwitchs().loginWeixin()) {
            weixinLoginView.setVisibility(View.VISIBLE);
        } else {
            weixinLoginView.setVisibility(View.GONE);
        }

        // If no third-party button ended up visible, the union-login label is hidden as well, so
        // the section disappears entirely.
        boolean customized = taobaoLoginView.getVisibility() == View.VISIBLE
                || qqLoginView.getVisibility() == View.VISIBLE
                || sinaLoginView.getVisibility() == View.VISIBLE
                || weixinLoginView.getVisibility() == View.VISIBLE;

        if (!customized) {
            view.findViewById(R.id.tv_login_union).setVisibility(View.GONE);
        }
    }

    /**
     * Copies each entry of params into the event alongside the page uuid and button name. A null
     * params sends an event carrying only those two.
     */
    private void trackButtonEvent(String button, Map<String, String> params) {
        BtnEventParam btn = new BtnEventParam();
        btn.setUuid(pageProperty.getUuid());
        btn.setBtnName(button);
        if (params != null) {
            for (String key : params.keySet()) {
                btn.put(key, params.get(key));
            }
        }
        UserActLogCenter.onEvent(getContext(), btn);
    }

    /**
     * Triggers only on the exact value "reg". Code 21 routes the result so that cancelling this
     * registration also finishes the host activity.
     */
    private void checkRegisterAction() {
        String action = getActivity().getIntent().getStringExtra("action");
        if (!TextUtils.isEmpty(action) && "reg".equals(action)) {
            Intent intent = new Intent(getContext(), RegActivity.class);
            startActivityForResult(intent, 21);
        }
    }

    /**
     * Receives the third-party access token and opens BindingPhoneActivity with it under "data";
     * that result returns as request code 6.
     */
    @Override
    public void onUnionLoginComplete(AccessToken result) {
        // Hiding is posted to the UI thread because this callback can be invoked from a non-UI
        // thread.
        hideProgressOnUi();
        // A fragment that is not attached cannot start activities, so in that case the event is
        // only logged.
        if (isAdded()) {
            Intent intent = new Intent(getContext(), BindingPhoneActivity.class);
            intent.putExtra("data", result);
            startActivityForResult(intent, 6);
        } else {
            LoginLogger.logNotAdded("onUnionLoginComplete");
        }
    }

    /**
     * Does nothing once detached, because getActivity() returns null then.
     */
    private void hideProgressOnUi() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onLoginSuccess(LoginResult result) {
        // A result counts as valid only with user data, an id of zero or more, and a non-empty
        // verifyCode. For example, id -1 with a verifyCode still falls to the data-error branch.
        UserOAuthData userData = result.getmUserOAuthData();
        if (null != userData && userData.id > -1 && !TextUtils.isEmpty(userData.verifyCode)) {
            if (loginListener != null) {
                // Reports "reg" if the failure just before this success carried one of the two
                // codes that set pendingRegister.
                loginListener.onUserLogin(pendingRegister ? "reg" : "login", userData);
            }
            // Progress stays visible after hand-off; the host can hide it through dismissLoading.
            showProgress();
            accountLoginView.onLoginSucceeded();
            pendingRegister = false;
        } else {
            if (isAdded()) {
                VelronoToast.makeText(getContext(), getContext().getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
                // Records an access-log entry with code 2001 before clearing the progress bar.
                new AccessLogTask(getContext(), 2001, -1, "").execute2();
                hideProgress();
            } else {
                LoginLogger.logNotAdded("onLoginSuccess");
            }
        }
    }

    @Override
    public void onLoginStart() {
        showProgress();
    }

    @Override
    public void onLoginFailed(LoginResult result) {
        int errCode = result.getErrorCode();
        String errMsg = result.getErrorMsg();
        // These two codes show no toast; they only mark pendingRegister so that a later success is
        // reported as registration. All other codes show the server message.
        if (errCode == 40007 || errCode == 20007) {
            pendingRegister = true;
        } else {
            if (isAdded()) {
                VelronoToast.makeText(getContext(), errMsg, Toast.LENGTH_LONG).show();
            } else {
                LoginLogger.logNotAdded("onLoginFailed");
            }
        }
        // Progress is hidden on both branches, through the UI thread.
        hideProgressOnUi();
    }

    @Override
    public void onLoginEnd() {
        hideProgressOnUi();
    }

    /**
     * Stores the session and key before starting the task, because FastLoginTask reads these
     * fields when it builds its request.
     */
    @Override
    public void onSessionReady(String sessionId, String encryptKey) {
        if (isAdded()) {
            this.sessionId = sessionId;
            this.encryptKey = encryptKey;
            // A new task is created on each call; only the latest one is kept for cancellation in
            // onDestroy.
            fastLoginTask = new FastLoginTask(getContext());
            fastLoginTask.execute2();
        } else {
            LoginLogger.logNotAdded("onGetSSIDSuccess");
        }
    }

    @Override
    public void onViewRefresh() {
        phoneLoginView.refreshViewState();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Handles results of activities started here by request code. Afterwards it forwards the same
     * result to the current loginController whatever the code, so SDK activities launched by a
     * controller also get their results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    if (loginListener != null) {
                        // On RESULT_OK the registration screen is expected to return an intent
                        // carrying success_type.
                        loginListener.onLoginFinished(data.getStringExtra("success_type"));
                    }
                }
                break;
            case 4:
                if (data != null) {
                    // The return URL goes in as the fourth argument, with zero codes and no
                    // intent.
                    String url = data.getStringExtra("taobao_return_url");
                    if (url != null && loginController != null) {
                        loginController.onAuthorizeCallBack(0, 0, null, url);
                    }
                }
                break;
            case 6: // 手机号绑定
                if (resultCode == Activity.RESULT_OK) {
                    // On OK the binding screen returns a RegisterBean under "result". It drives
                    // the welcome page, and the flow then finishes as "reg".
                    RegisterBean bean = (RegisterBean) data.getSerializableExtra("result");
                    Utils.showWelcomPage(getActivity(), bean);
                    if (loginListener != null) {
                        loginListener.onLoginFinished("reg");
                    }
                } else if (resultCode == 0 && data != null && data.getBooleanExtra("back_from_binded_dialog", false)) {
                    showPhoneLogin();
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK) {
                    if (loginListener != null) {
                        loginListener.onLoginFinished(data.getStringExtra("success_type"));
                    }
                } else {
                    // Cancelling the registration opened by checkRegisterAction closes the whole
                    // login activity, unlike request code 1, which just stays on this screen.
                    getActivity().finish();
                }
                break;
            case 40:
                // Code 40 only tells the listener that a sub-page has returned, whatever the
                // result.
                if (loginListener != null) {
                    loginListener.onSubPageReturned();
                }
                break;
            case 56: // 选择国家代码
                if (resultCode == Activity.RESULT_OK) {
                    // All three country extras go to the phone view together, so its code, name
                    // and display string stay consistent.
                    final String newCode = data.getStringExtra("select_country_region_code");
                    final String newCountry = data.getStringExtra("select_country_region_name");
                    final String countryCodeString = data.getStringExtra("select_country_region_code_string");
                    if (phoneLoginView != null) {
                        phoneLoginView.updateCountryRegion(newCode, newCountry, countryCodeString);
                    }
                }
                break;
            case 57:
                // Result of goToSetPassword. Success finishes as "reg"; otherwise both
                // verification code fields are emptied and the verify state is reset, so a new
                // code must be obtained.
                if (resultCode == Activity.RESULT_OK) {
                    if (loginListener != null) {
                        loginListener.onLoginFinished("reg");
                    }
                } else {
                    clearVerifyCodes();
                }
                break;
        }

        if (loginController != null) {
            loginController.onAuthorizeCallBack(requestCode, resultCode, data, null);
        }
    }

    /**
     * Lets the host activity forward results it receives itself. Unlike onActivityResult, it does
     * no request-code handling of its own.
     */
    public void dispatchAuthorizeResult(int requestCode, int resultCode, Intent data) {
        if (loginController != null) {
            loginController.onAuthorizeCallBack(requestCode, resultCode, data, null);
        }
    }

    private void clearVerifyCodes() {
        phoneLoginView.setSMSVerifyCode("");
        phoneLoginView.setImageVerifyCode("");
        phoneLoginView.resetVerifyState();
    }

    /**
     * Releases the controller and the phone view and cancels any running FastLoginTask before the
     * base teardown.
     */
    @Override
    public void onDestroy() {
        if (loginController != null) {
            loginController.onDestroy();
        }

        phoneLoginView.release();
        Utils.cancelTask(fastLoginTask);
        super.onDestroy();
    }

    /**
     * Progress is owned by the host activity; with any other kind of host, showing and hiding do
     * nothing.
     */
    private void showProgress() {
        if (getActivity() instanceof BaseSherlockSubActivity) {
            ((BaseSherlockSubActivity) getActivity()).showProgressBar();
        }
    }

    private void hideProgress() {
        if (getActivity() instanceof BaseSherlockSubActivity) {
            ((BaseSherlockSubActivity) getActivity()).hideProgressBar();
        }
    }

    /**
     * Carries the phone, SMS code, country and session credentials of the current attempt into the
     * set-password screen. The result returns as request code 57.
     */
    private void goToSetPassword() {
        Intent intent = new Intent(getContext(), SetPasswordActivity.class);
        intent.putExtra("phone_number_extra", phoneLoginView.getPhoneNum());
        intent.putExtra("code_number_extra", phoneLoginView.getSMSVerifyCode());
        intent.putExtra("country_code_extra", phoneLoginView.getSelectedCountryCode());
        intent.putExtra("session_id_extra", sessionId);
        intent.putExtra("encrypt_key_extra", encryptKey);
        intent.putExtra("activity_from_extra", "3");
        startActivityForResult(intent, 57);
    }

    /**
     * Handles the intent returned from WeChat. A login_success flag finishes the flow as "login".
     * Otherwise a non-empty weixin_code is turned into an OAuth access_token URL for the current
     * controller. Nothing happens for a null intent, an empty code, or a controller that is not
     * WeixinUnionLogin.
     */
    public void handleWeixinResult(Intent intentResult) {
        if (intentResult == null) {
            return;
        }
        boolean success = intentResult.getBooleanExtra("login_success", false);
        if (success) {
            if (loginListener != null) {
                loginListener.onLoginFinished("login");
            }
        } else {
            String code = intentResult.getStringExtra("weixin_code");
            if (TextUtils.isEmpty(code)) {
                return;
            }
            if (loginController instanceof WeixinUnionLogin) {
                VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
                // A LinkedHashMap keeps the parameters in the order they are put.
                Map<String, String> queries = new LinkedHashMap<>();
                queries.put("appid", WeixinUtil.getWxAppId(4));
                queries.put("secret", WeixinUtil.getWxSecret(4));
                queries.put("code", code);
                queries.put("grant_type", "authorization_code");
                url.addOrReplacequeries(queries);
                String requestUrl = url.build();
                // Uses the same call shape as the code-4 path: zero codes, no intent, and the URL
                // as the last argument.
                loginController.onAuthorizeCallBack(0, 0, null, requestUrl);
            }
        }
    }

    /**
     * With no listener set, login results are not reported anywhere, and back simply finishes the
     * activity.
     */
    public void setLoginListener(LoginFlowListener l) {
        loginListener = l;
    }

    /**
     * Lets the host clear the progress bar that onLoginSuccess leaves showing.
     */
    public void dismissLoading() {
        hideProgress();
    }

    /**
     * Registers or logs in by SMS for the phone tab. getContent builds and sends the request,
     * onSuccess dispatches on the returned data, and the begin and finish hooks show and hide
     * progress around it.
     */
    private class FastLoginTask extends FLGenericTask {

        private FastLoginTask(Context ctx) {
            super(ctx);
        }

        /**
         * Reads phone, SMS code and country from the phone view, plus the session fields stored by
         * onSessionReady. Position "4" matches the action position given to the phone view in
         * bindViews.
         */
        protected RegisterBean requestRegister() throws HttpException {
            RegisterRequest req = new RegisterRequest(ctx);
            req.setCountryCode(phoneLoginView.getSelectedCountryCode());
            req.setPhoneNum(phoneLoginView.getPhoneNum());
            req.setSmsCode(phoneLoginView.getSMSVerifyCode());
            req.setSessionId(sessionId);
            req.setPosition("4");
            req.setEncryptKey(encryptKey);
            req.setDeviceInfo(DeviceInfoHelper.getDeviceInfo(ctx));
            req.setLoginMode("1");
            req.setApi("https://login-service.example/passport/mobileapi/v1/applogin/register");
            return VelronoApi.getInstance(ctx).verifyRegister(req);
        }

        /**
         * Returns early when detached, because every branch below touches resources, views or
         * activities.
         */
        protected void handleRegisterResult(RegisterBean result) {
            if (!isAdded()) {
                LoginLogger.logNotAdded("FastLoginTask.onSuccess");
                return;
            }
            if (result == null || result.getResult() == null) {
                VelronoToast.makeText(LoginFragment.this.getContext(), getString(R.string.login_abnormal_fail), Toast.LENGTH_SHORT).show();
            } else {
                UserOAuthData data = result.getResult();
                // The verification check comes first, so a challenge wins over any type. Type
                // "login" saves the phone and country for prefill and reports the login. Type
                // "reg" continues to set password. Any other type is treated as a data error and
                // logged.
                if (1 == data.getShowVerification()) {
                    phoneLoginView.showVerification(data.getVerification());
                } else if ("login".equals(data.getType())) {
                    // An empty number skips the save, so the previously saved prefill is kept.
                    if (!TextUtils.isEmpty(phoneLoginView.getPhoneNum())) {
                        VelronoPerference.saveUserPhoneNum(LoginFragment.this.getContext(), phoneLoginView.getPhoneNum());
                        VelronoPerference.saveUserCountry(LoginFragment.this.getContext(), phoneLoginView.getSelectedCountryCode());
                    }
                    if (loginListener != null) {
                        loginListener.onUserLogin("login", data);
                    }
                } else if ("reg".equals(data.getType())) {
                    goToSetPassword();
                } else {
                    VelronoToast.makeText(LoginFragment.this.getContext(), getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
                    VelronoLog.e("AppLog", "onSuccess error:" + data.getType());
                }
            }
        }

        @Override
        protected void onSuccess(Object obj) {
            // The cast assumes getContent's RegisterBean is what the task passes back here.
            handleRegisterResult((RegisterBean) obj);
        }

        @Override
        protected void onAnyError(int errno, String errmsg) {
            // Shows the server's error text only while attached; otherwise the error is just
            // logged.
            if (isAdded()) {
                VelronoToast.makeText(LoginFragment.this.getContext(), errmsg, Toast.LENGTH_SHORT).show();
            } else {
                LoginLogger.logNotAdded("FastLoginTask.onAnyError");
            }
        }

        @Override
        protected Object getContent() throws HttpException {
            return requestRegister();
        }

        @Override
        protected void onTaskBegin() {
            showProgress();
        }

        /**
         * Refreshes the phone view's state and hides progress after each request, on success or
         * failure alike.
         */
        @Override
        protected void onTaskFinished() {
            phoneLoginView.refreshViewState();
            hideProgress();
        }
    }

    /**
     * These lifecycle overrides only wrap the super call with NBS session hooks; the begin and end
     * calls bracket super so that its work is included in what the agent records.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.login.ui.fragment.LoginFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.login.ui.fragment.LoginFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.login.ui.fragment.LoginFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.login.ui.fragment.LoginFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility change to the NBS session before the base class handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
