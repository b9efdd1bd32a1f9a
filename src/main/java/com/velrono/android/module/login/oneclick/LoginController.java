package com.velrono.android.module.login.oneclick;

import android.content.Intent;

import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.module.login.listener.LoginFlowListener;

/**
 * A way of signing in that a sign-in page runs and follows through the page's lifecycle.
 */
public interface LoginController {

    /** Whether this way is available now. */
    boolean shouldUseOneKeyLogin();

    void login(BaseActivity activity, LoginFlowListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onPause();

    void onDestroy();
}
