/*
 * Collects a password for a phone number and submits it together with the country code, session id
 * and key read from the launching intent, then hands the outcome back to the caller. onCreate
 * reads the extras and wires the views, and the two text watchers and the agreement checkbox all
 * go through refreshConfirmButton, which enables confirm only when the fields are filled and the
 * box is checked. A confirm click validates the password again, disables the button and runs
 * RegisterTask. The server reply either reveals an image verification code for another attempt or
 * completes login with RESULT_OK. Back and the title-bar back action open a quit dialog instead of
 * closing, and leaving through that dialog returns RESULT_CANCELED.
 */
package com.velrono.android.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.interfaces.OnClickListener;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.RegisterBean;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.SetPasswordParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.widget.dialog.BaseDialog;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.login.DeviceInfoHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SetPasswordActivity extends BaseSherlockSubActivity {

    /**
     * Intent extra keys the launching screen must fill. ACTIVITY_FROM_EXTRA is dereferenced
     * directly in onCreate, so callers have to supply it.
     */
    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";
    public static final String CODE_NUMBER_EXTRA = "code_number_extra";
    public static final String COUNTRY_CODE_EXTRA = "country_code_extra";
    public static final String SESSION_ID_EXTRA = "session_id_extra";
    public static final String ENCRYPT_KEY_EXTRA = "encrypt_key_extra";
    public static final String ACTIVITY_FROM_EXTRA = "activity_from_extra";
    /**
     * Tracks which transformation was applied last. togglePasswordVisibility flips it and picks
     * the matching transformation and icon.
     */
    private boolean passwordVisible = true;
    boolean visualBind;
    private String phoneNumber;
    private String countryCode;
    private String sessionId;
    private String encryptKey;
    private String activityFrom;
    private TextView titleText;
    private EditText passwordInput;
    private ImageView displayPasswordIcon;
    private Button confirmButton;
    private CheckBox agreementCheckBox;
    private View agreementLayout;
    private View verifyCodeDivider;
    private LinearLayout verifyCodeItem;
    private EditText imageVerifyCodeInput;
    private ImageView verifyCodeImage;
    private TextView warnLink;
    /**
     * Captcha image address from the last server reply that asked for an image code.
     * refreshVerifyCode does nothing while this is empty.
     */
    private String verifyImageUrl;
    /**
     * Kept so cancelTask can stop an in-flight submission.
     */
    private RegisterTask registerTask;
    private int selectionStart;// 切换显示方式前光标所在位置
    /**
     * Chosen once in onCreate from activityFrom and sent unchanged with every submission.
     */
    private String pos;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts a tracing unit for this screen. The matching end call runs after super.onCreate
        // at the bottom of the method.
        NBSTraceEngine.startTracing(this.getClass().getName());

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(PHONE_NUMBER_EXTRA);
        countryCode = intent.getStringExtra(COUNTRY_CODE_EXTRA);
        sessionId = intent.getStringExtra(SESSION_ID_EXTRA);
        encryptKey = intent.getStringExtra(ENCRYPT_KEY_EXTRA);
        visualBind = intent.getBooleanExtra("visual_bind", false);
        activityFrom = intent.getStringExtra(ACTIVITY_FROM_EXTRA);

        setView(R.layout.activity_phone_set_password);
        // Only the value "1" selects the register title. Any other value gets the password-page
        // title.
        if (activityFrom.equals("1")) {
            setTitlebar(getString(R.string.register_title), R.drawable.icon_back, -1, 0);
        } else {
            setTitlebar(getString(R.string.login_title_password_page), R.drawable.icon_back, -1, 0);
        }
        setTitleStyle(18, this.getResources().getColor(R.color.black), false);
        agreementLayout = findViewById(R.id.layout_agreement);

        titleText = (TextView) findViewById(R.id.tv_set_pwd_title);

        passwordInput = (EditText) findViewById(R.id.set_password);
        verifyCodeDivider = findViewById(R.id.verify_code_divider);
        verifyCodeItem = (LinearLayout) findViewById(R.id.verify_code_item);
        imageVerifyCodeInput = (EditText) findViewById(R.id.image_verify_code);
        verifyCodeImage = (ImageView) findViewById(R.id.iv_login_verify_code);
        warnLink = (TextView) findViewById(R.id.tv_warn_link);
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                refreshVerifyCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        warnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAgreement();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isPasswordValid()) {
                    // The button stays disabled until RegisterTask.onTaskFinished re-enables it,
                    // which prevents a second submission while one is running.
                    confirmButton.setEnabled(false);
                    submitPassword();
                } else {
                    // Reached when the field passes the non-empty check in isInputValid but fails
                    // the stricter isPasswordValid, for example when it holds only spaces.
                    VelronoToast.makeText(SetPasswordActivity.this, R.string.phone_number_password_error_hint, Toast.LENGTH_SHORT).show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        displayPasswordIcon = (ImageView) findViewById(R.id.iv_login_display_psw);
        displayPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                togglePasswordVisibility();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        addInputWatchers();
        agreementCheckBox = (CheckBox) findViewById(R.id.ck_agreenment);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshConfirmButton();
            }
        });
        // The value "3" also shows the agreement row and the set-password heading, and
        // trackStartEvent uses it to choose the login button name.
        if ("3".equals(activityFrom)) {
            showSetPasswordLayout();
            pos = "5";
        } else {
            pos = "2";
        }
        // Sets the button's initial state before any text is typed, so confirm starts disabled
        // while the password field is empty.
        refreshConfirmButton();
        // Called after the layout and listeners are in place rather than first.
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Both watchers act only after the edit is applied, so refreshConfirmButton reads the final
     * text.
     */
    private void addInputWatchers() {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmButton();
            }
        });
        imageVerifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmButton();
            }
        });
    }

    private void togglePasswordVisibility() {
        // Changing the transformation method resets the cursor, so the position is saved here and
        // restored at the end.
        selectionStart = passwordInput.getSelectionStart();
        if (passwordVisible) {
            //设置EditText文本为隐藏的
            passwordVisible = false;
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            displayPasswordIcon.setImageResource(R.drawable.login_hide_psw);
        } else {
            //设置EditText文本为可见的
            passwordVisible = true;
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            displayPasswordIcon.setImageResource(R.drawable.login_show_psw);
        }
        passwordInput.setSelection(selectionStart);// 恢复光标位置
    }

    /**
     * The single place that sets the confirm button's enabled state from the inputs. It is called
     * by both watchers, the checkbox and onCreate.
     */
    private void refreshConfirmButton() {
        boolean isInputValid = isInputValid();
        confirmButton.setEnabled(isInputValid);

    }

    /**
     * Cheap readiness check: the password is not empty (no trimming), the image code is filled
     * when its row is visible, and the agreement box is checked. All three must hold, for example
     * a typed password with the box unchecked gives false.
     */
    private boolean isInputValid() {
        String phoneNumber = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        String verificationNumber = imageVerifyCodeInput.getText().toString();
        // The image code is required only after showVerification has made its row visible. Before
        // that an empty code field does not block the button.
        if (verifyCodeItem.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(verificationNumber)) {
                return false;
            }
        }
        boolean readAgree = agreementCheckBox.isChecked();
        if (readAgree) {
            return true;
        }
        return false;
    }

    private void showSetPasswordLayout() {
        titleText.setText(R.string.login_set_password);
        agreementLayout.setVisibility(View.VISIBLE);
    }

    private void submitPassword() {
        trackStartEvent();
        registerTask = new RegisterTask(this);
        registerTask.execute2();
    }

    /**
     * Handles a reply that asks for extra verification. A null verification or a type other than 1
     * hides the code row. Type 1 shows the row, clears the old code, loads the captcha image and
     * shows any server message.
     */
    private void showVerification(UserVerification verification) {
        if (verification == null) {
            setVerifyCodeVisibility(View.GONE);
            return;
        }
        int type = verification.getType();
        // 1 表示图片验证码
        if (type != 1) {
            setVerifyCodeVisibility(View.GONE);
        } else {
            setVerifyCodeVisibility(View.VISIBLE);
            // Cleared after the row becomes visible, so the watcher's recheck already counts the
            // code field as required.
            imageVerifyCodeInput.setText("");
            verifyImageUrl = verification.getUrl();
            if (!TextUtils.isEmpty(verifyImageUrl)) {
                VelronoImageHandler imageHandler = new VelronoImageHandler(this);
                imageHandler.displayImage(verifyCodeImage, verifyImageUrl, -1, 3, 0, true);
            }
            String msg = verification.getInfo();
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The divider and the input row are always shown or hidden together.
     */
    private void setVerifyCodeVisibility(int visibility) {
        verifyCodeDivider.setVisibility(visibility);
        verifyCodeItem.setVisibility(visibility);
    }

    /**
     * Reloads the captcha when its image is tapped, clearing any typed code first.
     */
    private void refreshVerifyCode() {
        if (TextUtils.isEmpty(verifyImageUrl)) {
            return;
        }
        imageVerifyCodeInput.setText("");
        VelronoUrl url = new VelronoUrl(verifyImageUrl);
        // The current time in seconds goes into the query, so each refresh builds a different
        // address than the one already shown. The session id is added or replaced alongside it.
        url.addOrReplaceQuery("time", String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
        url.addOrReplaceQuery("verify_global", sessionId);
        String imageUrl = url.build();
        VelronoImageHandler imageHandler = new VelronoImageHandler(this);
        imageHandler.displayImage(verifyCodeImage, imageUrl, -1, 3, 0, true);
    }

    /**
     * Stricter check run on click: the trimmed password must be non-empty, pass Utils.validatePwd
     * and be 6 to 25 characters long. For example, "  abc12 " trims to "abc12", which is 5 long
     * and is rejected.
     */
    private boolean isPasswordValid() {
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (!Utils.validatePwd(password)) {
            return false;
        }
        if (password.length() > 25 || password.length() < 6) {
            return false;
        }
        return true;
    }

    /**
     * Returns the trimmed image code, or null when the field is missing or INVISIBLE. A null here
     * is passed unchanged into the request.
     */
    private String getVerificationCode() {
        if (imageVerifyCodeInput != null && imageVerifyCodeInput.getVisibility() != View.INVISIBLE) {
            return imageVerifyCodeInput.getText().toString().trim();
        }
        return null;
    }

    /**
     * Submits the password through FLGenericTask. getContent builds and sends the request,
     * onSuccess routes the reply, onAnyError shows the error text, and onTaskBegin and
     * onTaskFinished show and hide progress.
     */
    private class RegisterTask extends FLGenericTask {

        public RegisterTask(Context ctx) {
            super(ctx);
        }

        /**
         * Builds the request from the intent fields, the code returned by getVerificationCode, the
         * trimmed password, pos and device info. Any HttpException propagates to the task base
         * class.
         */
        protected RegisterBean requestRegister() throws HttpException {
            SetPasswordParam param = new SetPasswordParam(ctx);
            param.setPhoneNum(phoneNumber);
            param.setCountryCode(countryCode);
            param.setSessionId(sessionId);
            param.setVerificationCode(getVerificationCode());
            String password = passwordInput.getText().toString().trim();
            param.setUserPassword(password);
            param.setKey(encryptKey);
            param.setPos(pos);
            param.setDi(DeviceInfoHelper.getDeviceInfo(ctx));
            param.setApi("https://api-two.example/passport/mobileapi/v1/applogin/loginReg");
            return VelronoApi.getInstance(ctx).setPassword(param);
        }

        /**
         * A null bean or null result counts as failure: a toast is shown and the error is logged.
         * A result whose showVerification is 1 keeps the user on this screen for another try with
         * an image code. Any other result finishes login.
         */
        protected void handleRegisterResult(RegisterBean rb) {
            if (rb != null) {
                UserOAuthData data = rb.getResult();
                if (data != null) {
                    if (1 == data.getShowVerification()) {
                        showVerification(data.getVerification());
                    } else {
                        finishLogin(SetPasswordActivity.this, rb);
                    }
                } else {
                    VelronoToast.makeText(SetPasswordActivity.this, getString(R.string.reg_fail), Toast.LENGTH_SHORT).show();
                    VelronoLog.e("AppLog", "SetPasswordTask:data is null");
                }
            } else {
                VelronoToast.makeText(SetPasswordActivity.this, getString(R.string.reg_fail), Toast.LENGTH_SHORT).show();
                VelronoLog.e("AppLog", "SetPasswordTask:registerBean is null");
            }
        }

        @Override
        protected void onTaskBegin() {
            SetPasswordActivity.this.showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            // Re-enables confirm whatever the outcome, so the user can retry after an error or
            // after filling in a newly shown verification code.
            SetPasswordActivity.this.confirmButton.setEnabled(true);
            SetPasswordActivity.this.hideProgressBar();
        }

        @Override
        protected Object getContent() throws HttpException {
            return requestRegister();
        }

        @Override
        protected void onSuccess(Object result) {
            handleRegisterResult((RegisterBean) result);
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {
            VelronoToast.makeText(SetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the login to PageLoginController, then returns the whole RegisterBean to the caller
     * under "result" with RESULT_OK and closes this screen.
     */
    private void finishLogin(Context context, RegisterBean data) {
        PageLoginController.onLoginSuccess(context, data.getResult());
        Intent intent = new Intent();
        intent.putExtra("result", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Logs a button event before each submission. The button name depends on activityFrom, and the
     * event is tied to this page's uuid.
     */
    private void trackStartEvent() {
        BtnEventParam param = new BtnEventParam();
        if ("3".equals(activityFrom)) {
            param.setBtnName("app_login");
        } else {
            param.setBtnName("app_register");
        }
        param.setUuid(pageProperty.getUuid());
        param.put("steps", "startnow");
        UserActLogCenter.onEvent(this, param);
    }

    /**
     * Opens the registration agreement page through the activity helper when the warning link is
     * tapped.
     */
    private void openAgreement() {
        Bundle b = new Bundle();
        String url = "http://site-one.example/passport/reg/agreement";
        b.putString("url", url);
        getActivityHelper().goUrlSuper(b, true);
    }

    /**
     * Cancels any running submission before the base class does its own cancellation.
     */
    @Override
    protected void cancelTask() {
        Utils.cancelTask(registerTask);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int actionId) {
        // 0 为标题栏左侧返回按钮
        if (actionId == 0) {
            showQuitDialog();
        }
    }

    /**
     * Replaces the default back behaviour, so back never closes the screen without going through
     * the quit dialog.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    private void showQuitDialog() {
        new RegisterQuitDialog(this, null).show();
    }

    /**
     * Confirmation dialog shown before leaving. The close button ends the screen with
     * RESULT_CANCELED, while the cancel button and back only dismiss the dialog.
     */
    public class RegisterQuitDialog extends BaseDialog {

        public RegisterQuitDialog(Context context, OnClickListener leftOnclick) {
            super(context, leftOnclick);
            // Back while the dialog is open dismisses only the dialog and leaves the activity
            // running.
            setOnBackListener(new OnClickListener() {

                @Override
                public void onClick() {
                    RegisterQuitDialog.this.dismissWithoutAnimation();
                }
            });
        }

        @Override
        protected View getContentView() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_register_quit, null);
            return v;
        }

        @Override
        protected void initViews(View v) {
            View clearBrowseHistory = v.findViewById(R.id.tv_close);
            // Dismisses the dialog first, then finishes the activity with an empty cancelled
            // result.
            clearBrowseHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RegisterQuitDialog.this.dismissWithoutAnimation();
                    Intent intent = new Intent();
                    SetPasswordActivity.this.setResult(Activity.RESULT_CANCELED, intent);
                    SetPasswordActivity.this.finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            View concel = v.findViewById(R.id.tv_cancel);
            concel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    RegisterQuitDialog.this.dismissWithoutAnimation();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The lifecycle overrides below add tracing calls around the base implementation and do not
     * change its behaviour.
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
