/*
 * Runs a phone-number registration step. The confirm button starts a background check task, and
 * its listener either asks for an image verification code or opens ForceRegisterSubmitActivity
 * with the number and a new-user flag. When an image code is requested, its URL is kept in
 * mVerifyUrl and the code row becomes visible. From then on, confirm is blocked until the code
 * field is filled, and tapping the image reloads it. The submit screen uses request code 49; a
 * RESULT_OK from it is passed to this activity's caller before finishing. The back key is
 * swallowed, so the user leaves through login, the submit result or other navigation.
 */
package com.velrono.android.basicarc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ForceRegisterBean;
import com.velrono.android.basicarc.model.bean.UserVerification;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.VerifyHelper;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.GetForceRegisterCheckPhoneNumTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * The activity is its own click listener for the confirm button and the login and contact links;
 * the verification image has a separate listener.
 */
@NBSInstrumented
public class ForceRegisterMainActivity extends BaseSherlockActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    public static final String TYPE = "type";
    private EditText phoneEdit;
    private Button registerBtn;
    private TextView loginTxt;
    private TextView contactTxt;
    private static final int VERIFICATION_CODE = 1;

    /**
     * 图像验证码
     */
    public static final int VERIFICATION_CODE_TYPE_ICON = 1;
    /**
     * 短信验证码
     */
    public static final int VERIFICATION_CODE_TYPE_MESSAGE = 2;
    /**
     * 语音验证码
     */
    public static final int VERIFICATION_CODE_TYPE_VOICE = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        getIntent().getStringExtra(TYPE);

        setView(R.layout.activity_force_register_main);
        // The title bar is hidden, and handleTitleBarEvent below does nothing.
        setTitleBarVisible(false);
        phoneEdit = (EditText) findViewById(R.id.edv_phone);
        registerBtn = (Button) findViewById(R.id.btn_confirm);
        loginTxt = (TextView) findViewById(R.id.tv_login);
        contactTxt = (TextView) findViewById(R.id.tv_contact);
        etVerify = (EditText) findViewById(R.id.image_verify_code);
        ivVerify = (ImageView) findViewById(R.id.iv_login_verify_code);
        // A tap reloads the image only after a response has supplied a URL. The field is cleared
        // because the old answer no longer fits. A "time" query holding the current seconds is
        // added or replaced, so each reload requests a distinct URL.
        ivVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!TextUtils.isEmpty(mVerifyUrl)) {
                    etVerify.setText("");
                    VelronoUrl url = new VelronoUrl(mVerifyUrl);
                    url.addOrReplaceQuery("time", String.valueOf(VelronoUtils.getCurrentTimeSeconds()));
                    String imageUrl = url.build();
                    VelronoImageHandler handler = new VelronoImageHandler(ForceRegisterMainActivity.this);
                    handler.displayImage(ivVerify, imageUrl, -1,
                            3, 0, true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        divider = findViewById(R.id.verify_code_divider);
        verifyArea = (LinearLayout) findViewById(R.id.verify_code_item);

        registerBtn.setOnClickListener(this);
        loginTxt.setOnClickListener(this);
        contactTxt.setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Holds the most recent phone check, so a second tap while it runs can be ignored and
     * onDestroy can cancel it.
     */
    private GetForceRegisterCheckPhoneNumTask task;
    private View divider;
    private EditText etVerify;
    private ImageView ivVerify;
    /**
     * Image-code URL from the last response that asked for one. It stays null until then, which
     * keeps image taps from doing anything.
     */
    private String mVerifyUrl;
    /**
     * Its visibility also decides whether confirm requires an image code.
     */
    private LinearLayout verifyArea;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            String verifyKey = etVerify.getText().toString();
            // The code is required only while the row is visible. When the row is hidden, whatever
            // the field holds, usually empty, is still sent in the VerifyFeed.
            if (verifyArea.getVisibility() == View.VISIBLE && TextUtils.isEmpty(verifyKey)) {
                VelronoToast.makeText(this, getString(R.string.login_edittext_hint_image_verify_code), Toast.LENGTH_SHORT).show();
                // The exit hook is called before this early return so the click trace is closed on
                // this path too.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The event is logged after the code check but before phone validation, so taps with
            // an invalid number are counted as well.
            UserActLogCenter.onEvent(this, "force_p1_reg");
            final String phoneStr = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneStr) && Utils.validatePhone(phoneStr)) {
                // A new task is created only when none exists or the previous one is no longer
                // running. A tap during a running check does nothing, and because an AsyncTask can
                // execute only once, every check needs a fresh instance.
                if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
                    task = new GetForceRegisterCheckPhoneNumTask(this,
                            phoneStr,
                            "native_force_reg",
                            new VerifyHelper.VerifyFeed(TextUtils.isEmpty(verifyKey) ? "" : verifyKey));
                    // requestStart shows the progress bar and requestEnd hides it. An error only
                    // shows the server's reason and leaves the screen as it was.
                    task.setListener(new AbstractController.IAdapter<ForceRegisterBean>() {
                        @Override
                        public void requestEnd() {
                            hideProgressBar();

                        }

                        @Override
                        public void requestError(
                                int code,
                                String reason) {
                            VelronoToast.makeText(ForceRegisterMainActivity.this, reason, Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void requestSuccess(ForceRegisterBean response) {
                            // Only showVerification == 1 with a verification of type 1 keeps the
                            // user here to solve the image. For example, type 2, a null
                            // verification or showVerification 0 all hide the code row and go
                            // straight to the submit screen.
                            if (response.getShowVerification() == 1) {
                                UserVerification verification = response.getVerification();
                                if (verification == null) {
                                    divider.setVisibility(View.GONE);
                                    verifyArea.setVisibility(View.GONE);
                                    startSubmitActivity(response, phoneStr);
                                } else {
                                    int type = verification.getType();
                                    if (type == VERIFICATION_CODE_TYPE_ICON) {
                                        divider.setVisibility(View.VISIBLE);
                                        verifyArea.setVisibility(View.VISIBLE);
                                        // The previous answer is cleared, since a new image
                                        // replaces the one it was typed for.
                                        etVerify.setText("");
                                        mVerifyUrl = verification.getUrl();
                                        if (!TextUtils.isEmpty(mVerifyUrl)) {
                                            VelronoImageHandler handler = new VelronoImageHandler(ForceRegisterMainActivity.this);
                                            handler.displayImage(ivVerify, mVerifyUrl, -1,
                                                    3, 0, true);
                                        }
                                        String info = verification.getInfo();
                                        if (!TextUtils.isEmpty(info)) {
                                            VelronoToast.makeText(ForceRegisterMainActivity.this, info, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        divider.setVisibility(View.GONE);
                                        verifyArea.setVisibility(View.GONE);
                                        startSubmitActivity(response, phoneStr);
                                    }
                                }
                            } else {
                                divider.setVisibility(View.GONE);
                                verifyArea.setVisibility(View.GONE);
                                startSubmitActivity(response, phoneStr);
                            }
                        }

                        @Override
                        public void requestStart() {
                            showProgressBar();

                        }
                    });
                    task.execute();
                }
            } else {
                // Empty numbers and numbers rejected by Utils.validatePhone both end here.
                VelronoToast.makeText(this, R.string.phone_number_input_error_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tv_login) {
            UserActLogCenter.onEvent(this, "force_p1_login");
            Uri.Builder builder = new Uri.Builder();
            // The login link builds a URI with the app scheme, host m.app.example and path
            // /app/login, then opens it with request code 49.
            builder.scheme(VelronoConfig.VELRONO_SCHEME).authority("m.app.example").appendPath("app")
                    .appendPath("login");
            Utils.openVelronoScheme(this, builder.build().toString(), 49, null);
        } else if (id == R.id.tv_contact) {
            UserActLogCenter.onEvent(this, "force_p1_contact");
            Uri.Builder uri = new Uri.Builder();
            uri.scheme(VelronoConfig.VELRONO_SCHEME).authority("m.app.example").appendPath("app")
                    .appendPath("show").appendPath("web");
            // The contact link opens the agreement page through the app's web route, passing the
            // page address and nologin=1 as query parameters.
            uri.appendQueryParameter("url", "http://passport.example/passport/reg/agreement").appendQueryParameter("nologin", "1");
            Utils.openVelronoScheme(this, uri.build().toString());
        }
        // The base class's click handling runs for every click except the early return when the
        // image code is missing.
        super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public void startSubmitActivity(ForceRegisterBean response, String phoneStr) {
        Intent intent = new Intent(this, ForceRegisterSubmitActivity.class);
        // The new-user flag is the inverse of isBound on the response.
        intent.putExtra("is_new_user", !response.isBound());
        intent.putExtra("user_phone", phoneStr);
        // Request code 49 is the one onActivityResult checks.
        startActivityForResult(intent, 49);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK under code 49 forwards the returned data and finishes. Any other result
        // leaves this screen open for another attempt.
        if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The last task is passed on here; it is still null if confirm never started a check.
        Utils.cancelTask(task);
        super.onDestroy();
    }

    @Override
    protected void handleTitleBarEvent(int id) {

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
    	NBSActionInstrumentation.onKeyDownAction(keycode,this.getClass().getName());
        // Back is consumed, so this screen cannot be left with the back key. Every other key goes
        // to the superclass.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onRestart() {
        // Tracing hooks surround super.onRestart; onResume below follows the same pattern.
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
        // onStart and onStop report to the state monitor before calling their superclass methods.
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
