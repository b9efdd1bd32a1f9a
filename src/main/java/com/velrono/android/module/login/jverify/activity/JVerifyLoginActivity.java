/*
 * Shows a one-tap login screen for a phone number and mobile operator code passed in by
 * createIntent, and reports the user's choices to a JVerifyLoginListener given through
 * setListener. onCreate reads the two extras, then initViews fills in the number, a provider
 * slogan and the consent text before wiring the buttons. The operator code (CM, CU or CT) picks
 * the slogan, the operator agreement link and the character ranges used in the consent text. Login
 * reaches the listener only once the consent box is ticked. A loading overlay then stays until
 * closePage removes it and finishes the activity.
 */
package com.velrono.android.module.login.jverify.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ConfigRegister;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.widget.CustomToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.LoginUrls;
import com.velrono.android.module.login.jverify.contract.JVerifyLoginView;
import com.velrono.android.module.login.jverify.contract.JVerifyLoginListener;
import com.velrono.android.module.webview.ui.activity.BrowserSimpleActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 极光一键登录自定义界面
 */
@NBSInstrumented
public class JVerifyLoginActivity extends BaseSherlockActivity implements JVerifyLoginView {

    /**
     * Extra keys written by createIntent and read back by onCreate. Renaming only one side leaves
     * operator or phoneNum null.
     */
    private static final String OPERATOR_KEY = "operator";
    private static final String PHONE_NUM_KEY = "phonenum";

    /**
     * Operator codes are compared with equals against the operator extra. Any other value,
     * including null, matches none of the branches: the slogan is not set here and the consent
     * text is set to null, which a TextView shows as empty.
     */
    private static final String CM_CODE = "CM";
    private static final String CU_CODE = "CU";
    private static final String CT_CODE = "CT";

    /**
     * These names are inserted into the jverify_privacy format string. The CT name is 11
     * characters against 10 for the other two, which is why every CT span range below is shifted
     * by one.
     */
    private static final String CM_TERMS_NAME = "中国移动认证服务条款";
    private static final String CU_TERMS_NAME = "联通统一认证服务条款";
    private static final String CT_TERMS_NAME = "天翼账号服务与隐私协议";

    private static final String CM_PROVIDER_NAME = "中国移动提供认证服务";
    private static final String CU_PROVIDER_NAME = "中国联通提供认证服务";
    private static final String CT_PROVIDER_NAME = "天翼账号提供认证服务";

    public NBSTraceUnit traceUnit;

    private TextView phoneNumberView;
    private CheckBox privacyCheckBox;
    private TextView privacyTextView;
    private TextView loginButton;
    private TextView alterLoginButton;
    private TextView sloganView;

    private String operator;
    private String phoneNum;
    /**
     * Stays null until setListener is called, so every callback site checks it before use.
     */
    private JVerifyLoginListener listener;

    /**
     * Builds the intent that onCreate expects. The operator should be CM, CU or CT for the slogan
     * and agreement link to appear.
     */
    public static Intent createIntent(Context context, String operator, String phonenum) {
        Intent intent = new Intent(context, JVerifyLoginActivity.class);
        intent.putExtra(OPERATOR_KEY, operator);
        intent.putExtra(PHONE_NUM_KEY, phonenum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_jverify, 2, true);

        // If either extra is absent, its field stays null and the number view shows empty text.
        if (getIntent() != null) {
            operator = getIntent().getStringExtra(OPERATOR_KEY);
            phoneNum = getIntent().getStringExtra(PHONE_NUM_KEY);
        }
        // Must run after the extras are read, since it renders phoneNum and branches on operator.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        phoneNumberView = findViewById(R.id.phone_number);
        privacyCheckBox = findViewById(R.id.privacy_checkbox);
        privacyTextView = findViewById(R.id.privacy_text);
        loginButton = findViewById(R.id.login_btn);
        alterLoginButton = findViewById(R.id.alter_login_btn);
        sloganView = findViewById(R.id.slogan);

        phoneNumberView.setText(phoneNum);

        // 设置运营商标识
        if (CM_CODE.equals(operator)) {
            sloganView.setText(CM_PROVIDER_NAME);
        } else if (CU_CODE.equals(operator)) {
            sloganView.setText(CU_PROVIDER_NAME);
        } else if (CT_CODE.equals(operator)) {
            sloganView.setText(CT_PROVIDER_NAME);
        }

        setupPrivacyText();
        bindClickListeners();
    }

    /**
     * Formats jverify_privacy with the operator's terms name, then lays a clickable span and a
     * green colour span over fixed ranges: the operator agreement, then the user policy, then the
     * privacy policy. The offsets are hard positions in the formatted text, so they depend on the
     * resource wording. For CM the ranges are [7,19), [20,30) and [31,40), with the end index
     * exclusive as in any setSpan call.
     */
    private void setupPrivacyText() {
        // 默认取消隐私复选框
        privacyCheckBox.setChecked(false);

        privacyTextView.setGravity(Gravity.NO_GRAVITY);
        // A transparent highlight stops the TextView from tinting a link's background while it is
        // tapped.
        privacyTextView.setHighlightColor(getResources().getColor(R.color.transparent));
        privacyTextView.setTextColor(Color.parseColor("#999999"));

        // Stays null when the operator matches no code, so setText below clears the consent line.
        SpannableStringBuilder spannableString = null;

        // Both app policy spans are built once and attached by whichever branch runs, each to a
        // single range.
        ClickableSpan velronoPrivacySpan = createVelronoPrivacySpan();
        ClickableSpan velronoPolicySpan = createVelronoPolicySpan();

        if (CM_CODE.equals(operator)) {
            String text = getString(R.string.jverify_privacy, CM_TERMS_NAME);
            spannableString = new SpannableStringBuilder(text);

            // 中国移动协议链接
            spannableString.setSpan(createAgreementSpan("https://wap.cmpassport.com/resources/html/contract.html")
                    , 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The clickable span's updateDrawState does not call super, so no link colour is
            // applied. This ForegroundColorSpan over the same range supplies the green instead.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 用户协议
            spannableString.setSpan(velronoPolicySpan, 20, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 20, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 隐私政策
            spannableString.setSpan(velronoPrivacySpan, 31, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 31, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        } else if (CU_CODE.equals(operator)) {
            String text = getString(R.string.jverify_privacy, CU_TERMS_NAME);
            spannableString = new SpannableStringBuilder(text);

            // 中国联通协议链接
            spannableString.setSpan(createAgreementSpan("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true")
                    , 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 7, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 用户协议
            spannableString.setSpan(velronoPolicySpan, 20, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 20, 30, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 隐私政策
            spannableString.setSpan(velronoPrivacySpan, 31, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 31, 40, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        } else if (CT_CODE.equals(operator)) {
            // CT's terms name is one character longer, so its agreement range ends at 20 and the
            // two policy ranges start at 21 and 32.
            String text = getString(R.string.jverify_privacy, CT_TERMS_NAME);
            spannableString = new SpannableStringBuilder(text);

            // 天翼账号协议链接
            spannableString.setSpan(createAgreementSpan("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
                    , 7, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 7, 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 用户协议
            spannableString.setSpan(velronoPolicySpan, 21, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 21, 31, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // 隐私政策
            spannableString.setSpan(velronoPrivacySpan, 32, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00AB66")), 32, 41, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // LinkMovementMethod is what routes taps to the ClickableSpans' onClick. Without it the
        // text still renders, but the links do nothing.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(spannableString);
    }

    /**
     * Returns a span that opens the given operator agreement page. Each operator branch creates
     * its own with its own URL.
     */
    private ClickableSpan createAgreementSpan(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                // The operator's own agreement page opens in the in-app browser with an empty
                // title, unlike the app's own policies, which go through openVelronoScheme.
                startActivity(BrowserSimpleActivity.makeIntent(JVerifyLoginActivity.this, url, ""));
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops both the default underline and the
                // default link colour.
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Resolves its URL at click time rather than when the text is built.
     * LoginUrls.DEFAULT_PRIVACY_POLICY is used unless the app config has a register entry with a
     * non-empty privacy policy, which then takes precedence.
     */
    private ClickableSpan createVelronoPrivacySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String privacyUrl = LoginUrls.DEFAULT_PRIVACY_POLICY;
                ConfigRegister register = VelronoApplication.configResource.getGeneral().getRegister();
                if (register != null && !TextUtils.isEmpty(register.getPrivacyPolicy())) {
                    privacyUrl = register.getPrivacyPolicy();
                }
                Utils.openVelronoScheme(JVerifyLoginActivity.this, privacyUrl);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
    }


    /**
     * Works like the privacy span but reads the register's user policy, falling back to
     * LoginUrls.DEFAULT_USER_POLICY when the register is null or its value is empty.
     */
    private ClickableSpan createVelronoPolicySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                String policyUrl = LoginUrls.DEFAULT_USER_POLICY;
                ConfigRegister register = VelronoApplication.configResource.getGeneral().getRegister();
                if (register != null && !TextUtils.isEmpty(register.getUserPolicy())) {
                    policyUrl = register.getUserPolicy();
                }
                Utils.openVelronoScheme(JVerifyLoginActivity.this, policyUrl);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
    }

    private void bindClickListeners() {
        // 登录按钮点击
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Consent gate: with the box unticked, only a toast appears and the listener is
                // never told, so no login starts.
                if (privacyCheckBox.isChecked()) {
                    if (listener != null) {
                        listener.onLoginBtnClicked();
                    }
                    // The overlay is shown even when no listener is set. It stays until closePage
                    // or hideLoadingView removes it.
                    showLoadingView("努力登录中");
                } else {
                    Toast.makeText(JVerifyLoginActivity.this, "请勾选同意服务协议", Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 其他登录方式点击
        alterLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onOtherBtnClicked();
                }
                // Finishes only after notifying the listener, so the callback runs while the
                // activity is still alive.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 关闭按钮点击
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // Hands back the operator code with the dismissal. The back key does the same
                    // in onKeyDown.
                    listener.onDismissedBtnClicked(operator);
                }
                onBackBtnClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

 
    /**
     * 显示Loading效果
     * @param message 加载的文字
     */
    private void showLoadingView(String message) {
        // The id check stops repeated login taps from stacking overlays. Only the first tap adds
        // one, tagged login_loading_view so hideLoadingView can find it.
        if (findViewById(R.id.login_loading_view) == null) {
            View view = CustomToast.createLoadingLayout(message, this);
            view.setId(R.id.login_loading_view);
            // addContentView places the overlay at full width and height on top of the existing
            // content.
            addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 隐藏Loading
     */
    public void hideLoadingView() {
        // Does nothing when no overlay is present or it has no parent. Otherwise it detaches the
        // overlay from whatever group holds it.
        View view = findViewById(R.id.login_loading_view);
        if (view != null && view.getParent() != null) {
            ((ViewGroup) (view.getParent())).removeView(view);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Only the back key notifies the listener. The event still goes to super afterwards, so
        // the default back handling continues after the callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.onDismissedBtnClicked(operator);
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void handleTitleBarEvent(int event) {
        // No need to handle title bar events in this implementation
    }

    // JVerifyLoginView接口实现方法

    @Override
    public void setListener(JVerifyLoginListener listener) {
        // Stores the receiver for login, other-method and dismiss callbacks. Until this is called,
        // those clicks are not reported anywhere.
        this.listener = listener;
    }

    @Override
    public void closePage() {
        // Removes the overlay that a login tap may have added before the activity finishes.
        hideLoadingView();  // 隐藏loading
        finish();           // 关闭页面
    }

    @Override
    protected void onRestart() {
        // The begin hook runs before super and the end hook after, so the traced interval covers
        // the superclass work.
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
        // The start is recorded before super runs and the end hook after it, matching the pattern
        // of the other lifecycle overrides.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
