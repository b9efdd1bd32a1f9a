/*
 * Splash ad screen ("popSplash") that closes itself instead of opening the main activity. showAd
 * finishes at once when there is no splash bean or no foreground content, and otherwise shows the
 * images and reports the display. A clicked action runs through Utils.doAction before closing.
 * Interactive mode starts directly in onCreate, since onCreateAfterVisible does nothing here. On
 * destroy it tells SplashAdManager to save a back time.
 */
package com.velrono.android.basicarc.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.splashad.SplashAdManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

@NBSInstrumented
public class SplashPopActivity extends BaseSplashActivity {

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initInteractiveMode();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The foreground broadcast is sent on every resume, not only the first.
        sendToForgroundBroadCast();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void flingToMainActivity() {
        finish();
        //没有动画，跳转时界面保持不变
        overridePendingTransition(0, 0);
    }

    @Override
    protected void showAd(Drawable drawable, Drawable bgDrawable, File file, boolean isGif) {
        // Without a splash bean there is nothing to show, so the screen closes at once.
        if (mSplashBean == null) {
            finish();
            return;
        }
        mGDTAdLayout.setVisibility(View.GONE);
        mNormalAdLayout.setVisibility(View.VISIBLE);
        showAdBgImg(imgBg, bgDrawable, mSplashBean.getBgFilePos());
        // isSkip() returns an int: 1 shows the skip button, and any other value hides it with
        // INVISIBLE, which keeps its layout space.
        int position = mSplashBean.isSkip();
        mSkip.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        // The background image is already set at this point. The screen still closes if there is
        // neither a foreground drawable nor a file for it.
        if (drawable == null && file == null) {
            finish();
            return;
        }
        showAdImg(img, drawable, mSplashBean.getForegroundFilePos());
        // The root turns white only when at least one image is present.
        if (drawable != null || bgDrawable != null) {
            mRootLayout.setBackgroundColor(Color.WHITE);
        }
        //上报开屏展示
        CallbackRequester.onDisplay(mSplashBean.getCallbacks(), mSplashBean.getMarkID(), "*", getPageName());

    }

    @Override
    protected void finishSplash() {
        // Unlike finishSplashWithAction, this has no checkFinished guard; it always closes without
        // a transition.
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void finishSplashWithAction(SuperfanActionBean action) {
        if (checkFinished()) {
            return;
        }
        // The action runs in this activity's context before finish, so any screen it opens is
        // started from here.
        Utils.doAction(this, action, null);
        finish();
        //没有动画，跳转时界面保持不变
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreateAfterVisible() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The back time is saved after the base class has handled its own destroy work.
        SplashAdManager.getInstance().saveToBackTime();
    }

    @Override
    protected String getPropertyPageName() {
        return "popSplash";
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
}
