package com.velrono.android.module.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.velrono.android.application.FLGlobalVariables;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.controller.PageLoginController;
import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.login.listener.LoginFlowListener;
import com.velrono.android.module.login.oneclick.OneKeyLoginController;
import com.velrono.android.module.login.ui.fragment.LoginFragment;

/**
 * The sign-in page. It tries one-key sign-in first and falls back to the sign-in form. A
 * successful sign-in ends the page with RESULT_OK; when the page was opened for a link with
 * handle_ifanli_after_login=1, that link is opened afterwards.
 */
public class WebLoginActivity extends BaseSherlockSubActivity implements LoginFlowListener {

    private static final String EXTRA_LOGIN_SUCCESS = "login_success";
    private static final String QUERY_HANDLE_AFTER_LOGIN = "handle_ifanli_after_login";

    private FrameLayout mContainer;
    private OneKeyLoginController mOneKeyLoginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FLGlobalVariables.isInLoginProcedure++;
        if (getIntent().getBooleanExtra(EXTRA_LOGIN_SUCCESS, false)) {
            finishWithSuccess();
            return;
        }
        if (savedInstanceState == null) {
            mOneKeyLoginController = new OneKeyLoginController();
            if (mOneKeyLoginController.shouldUseOneKeyLogin()) {
                mOneKeyLoginController.login(this, this);
                return;
            }
            // One-tap sign-in did not start: nothing to forward to it.
            mOneKeyLoginController = null;
        }
        showLoginForm();
    }

    private void showLoginForm() {
        if (mContainer == null) {
            mContainer = new FrameLayout(this);
            mContainer.setId(View.generateViewId());
        }
        setContentView(mContainer);
        if (getSupportFragmentManager().findFragmentById(mContainer.getId()) == null) {
            LoginFragment fragment = new LoginFragment();
            fragment.setArguments(getIntent().getExtras());
            fragment.setLoginListener(this);
            getSupportFragmentManager().beginTransaction().replace(mContainer.getId(), fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mOneKeyLoginController != null) {
            mOneKeyLoginController.onNewIntent(intent);
        }
        if (intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false)) {
            finishWithSuccess();
        } else if (mContainer != null) {
            // WeChat's answer (weixin_code) goes to the form, which exchanges the code.
            Fragment fragment = getSupportFragmentManager().findFragmentById(mContainer.getId());
            if (fragment instanceof LoginFragment) {
                ((LoginFragment) fragment).handleWeixinResult(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mOneKeyLoginController != null) {
            mOneKeyLoginController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOneKeyLoginController != null) {
            mOneKeyLoginController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        FLGlobalVariables.isInLoginProcedure--;
        if (mOneKeyLoginController != null) {
            mOneKeyLoginController.onDestroy();
        }
        super.onDestroy();
    }

    /** Marks the page's result as a successful sign-in. */
    public void setResultIntent() {
        Intent result = new Intent();
        // The caller's extras (a reminder's product, say) come back with the result.
        result.putExtras(getIntent());
        result.putExtra(EXTRA_LOGIN_SUCCESS, true);
        result.setData(getIntent().getData());
        setResult(RESULT_OK, result);
    }

    private void finishWithSuccess() {
        setResultIntent();
        Uri data = getIntent().getData();
        if (data != null && "1".equals(data.getQueryParameter(QUERY_HANDLE_AFTER_LOGIN))) {
            String link = new VelronoUrl(data).removeQuery(QUERY_HANDLE_AFTER_LOGIN).getUrl();
            Utils.openVelronoScheme(this, link);
        }
        finish();
    }

    @Override
    public void onUserLogin(String type, UserOAuthData data) {
        PageLoginController.onLoginSuccess(this, data, type);
        finishWithSuccess();
    }

    @Override
    public void onLoginFinished(String type) {
        finishWithSuccess();
    }

    @Override
    public void onSubPageReturned() {
        showLoginForm();
    }

    @Override
    public void onFallback() {
        showLoginForm();
    }

    @Override
    public void onLoginFailed() {
        showLoginForm();
    }

    @Override
    public void onBackClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
