/*
 * Startup splash screen. In onCreate, a launcher start that lands on a task which already has a
 * root is dropped at once. After privacy consent it fetches remote global data, first waiting for
 * a device id if none is known yet. Once the window has focus and the app is ready,
 * onCreateAfterVisible does one-time launch work and starts the splash ad. The base class drives
 * ad display, skip, click and finish through the overridden hooks, and the finish paths here open
 * the main tab activity. A click on a third-party ad sets a flag, so the splash finishes when the
 * user comes back to this screen.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interfaces.ILaunchBusiness;
import com.velrono.android.basicarc.interfaces.IOnActivityReady;
import com.velrono.android.basicarc.interfaces.IPageTag;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.dataloader.global.GlobalDataFetcher;
import com.velrono.android.module.dataloader.main.recorder.BrickMainLayoutRecorder;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.splashad.SplashAdManager;
import com.velrono.android.module.splashad.SplashController;
import com.velrono.android.module.splashad.SplashRecorder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

@NBSInstrumented
public class SplashActivity extends BaseSplashActivity implements ILaunchBusiness, IOnActivityReady, IPageTag {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set after the first full pass of onCreateAfterVisible, so later calls (from window focus or
     * from event type 242) return without repeating launch work or restarting the ad.
     */
    private boolean mHasInit;
    /**
     * Set in onSplashAdClicked and read in onResume; it stays true once set, so every later resume
     * tries to finish the splash.
     */
    private boolean mThirdSplashClicked = false;
    /**
     * Stays 0 unless the splash controller asks to wait for the request result; it is handed to
     * the base class through getBaseWaitTime.
     */
    private int mWaitRequestTime;

    private boolean mHasRecordVisible;//关于屏幕可见统计的标记位

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // A non-root instance started by the launcher's MAIN intent means the app's task already
        // exists. Finishing here brings the user back to that task instead of running a second
        // splash and a second startup flow on top of it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                // The create-end tracing hook runs on this early-return path too, so the create
                // trace is closed either way.
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
        }
        initProperty();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void allowedPrivacyAgreement() {
        super.allowedPrivacyAgreement();
        requestSplashWithDeviceId();
    }

    /**
     * This runs again from the listener's onFinish. If the device id is still empty then, another
     * listener is registered, so the splash request waits for the next certificate load rather
     * than going out without an id.
     */
    private void requestSplashWithDeviceId() {
        if (!TextUtils.isEmpty(VelronoApiHelper.getInstance().getDeviceId())) {//有deviceId, 直接请求开屏
            requestSplashInner();
        } else {//没有device id, 监听它拿到后再请求开屏
            SplashRecorder.recordAddGetDeviceIdListener();
            DeviceBiz.getInstance(this).addCertLoadFinishedListener(new ITaskListener() {
                @Override
                public void onSuccess(Object result) {
                    SplashRecorder.recordGetDeviceIdTaskSuccess();
                }

                @Override
                public void onException(int errorCode, String message) {
                    SplashRecorder.recordGetDeviceIdTaskFail();
                }

                @Override
                public void onFinish() {
                    SplashRecorder.recordGetDeviceIdTaskFinish();
                    // The retry comes before the listener removes itself. Each listener therefore
                    // fires once, and any further wait uses a fresh listener.
                    requestSplashWithDeviceId(); //再次尝试（只有当确实拿到deviceId时才请求开屏）
                    DeviceBiz.getInstance(SplashActivity.this).removeCertLoadFinishedListener(this);
                }
            });
        }
    }

    private void requestSplashInner() {
        // The recorder is tagged with the reason before the fetch, so the statistic is logged even
        // if the fetch fails.
        SplashRecorder.recordRequestSplashSelfApi("reason_start_splash_first");
        //从自主的服务器获取配置文件
        GlobalDataFetcher.getInstance().fetchGlobalDataFromRemote();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Returning from a clicked third-party ad resumes this screen, and finishing here sends
        // the user on to the main tab instead of leaving them on the splash.
        if (mThirdSplashClicked) { //当点击第三方开屏后，应该结束开屏。
            finishSplash();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !mHasRecordVisible) {
            mHasRecordVisible = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void flingToMainActivity() {
        Intent intent = new Intent(SplashActivity.this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        // CLEAR_TOP removes anything stacked above an existing main tab instance. NO_ANIMATION
        // together with overridePendingTransition(0, 0) below makes the switch look like the
        // splash simply turns into the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Passes this page's uuid to the main tab activity.
        intent.putExtra("uuid", mPageProperty.getUuid());
        startActivity(intent);
        // Records the main tab class under "main" in the shared scheme map, the same as
        // startMainActivityWithAction does.
        VelronoApplication.mSchemeActivityMap.put(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), "main");
        finish();
        //没有动画，跳转时界面保持不变
        overridePendingTransition(0, 0);
    }

    @Override
    protected void showAd(Drawable drawable, Drawable bgDrawable, File file, boolean isGif) {
        // Hides the third-party ad container and shows the app's own image layout.
        mGDTAdLayout.setVisibility(View.GONE);
        mNormalAdLayout.setVisibility(View.VISIBLE);
        // With no splash bean, null positions are passed for both images.
        showAdImg(img, drawable, (mSplashBean == null ? null : mSplashBean.getForegroundFilePos()));
        showAdBgImg(imgBg, bgDrawable, (mSplashBean == null ? null : mSplashBean.getBgFilePos()));
        // The root turns white only when at least one image is present; with both drawables null,
        // the root keeps its existing background.
        if (drawable != null || bgDrawable != null) {
            mRootLayout.setBackgroundColor(Color.WHITE);
        }
        showSkip();
        // The fade-in runs only for a GIF foreground. setFillAfter keeps the root at the
        // animation's end state once it stops.
        if (drawable != null && isGif) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.special_splash_fade_in);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            mRootLayout.startAnimation(animation);
        }
        //上报开屏展示
        if (mSplashBean != null) {
            CallbackRequester.onDisplay(mSplashBean.getCallbacks(), mSplashBean.getMarkID(), "*",
                    getPageName());
        }
    }


    /**
     * Carries the action to the main tab as a serializable extra under the controller's key.
     * Unlike flingToMainActivity it adds no NO_ANIMATION flag and does not finish; the caller
     * finishes.
     */
    private void startMainActivityWithAction(SuperfanActionBean action) {
        Intent intent = new Intent(SplashActivity.this, VelronoApplication.mIGetActivityClass.getMainTabActivity());
        Bundle bundle = new Bundle();
        bundle.putSerializable(SplashController.KEY_INTENT_EXTRAS_FOR_MAIN_ACTIVITY, action);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("uuid", mPageProperty.getUuid());
        startActivity(intent);
        VelronoApplication.mSchemeActivityMap.put(VelronoApplication.mIGetActivityClass.getMainTabActivity().getName(), "main");
    }


    @Override
    protected void finishSplash() {
        // While the app is in the background this returns without opening the main activity.
        if (isInBackGround) {
            return;
        }

        // Returns early when checkFinished() is true, so the main activity is not opened again.
        if (checkFinished()) {
            return;
        }

        flingToMainActivity();
    }

    @Override
    public void onSplashAdClicked() {
        // The flag is set before the base class handles the click, so it is already true by the
        // time onResume runs on return.
        mThirdSplashClicked = true;
        super.onSplashAdClicked();
    }

    @Override
    protected void finishSplashWithAction(SuperfanActionBean action) {
        if (checkFinished()) {
            return;
        }
        startMainActivityWithAction(action);
        finish();
        //没有动画，跳转时界面保持不变
        overridePendingTransition(0, 0);
    }

    /**
     * 子类可根据自身需要, 进入相应的流程
     */
    @Override
    public void onCreateAfterVisible() {
        // Returns without doing anything until both the window has focus and the app is ready.
        // Callers such as the event handler may invoke it again later.
        if (mHasWindowFocus && VelronoApplication.isAppReady) {
            //避免重复初始化
            if (mHasInit) {
                return;
            }
            BrickMainLayoutRecorder.recordSplashVisible();
            notifyLaunch();
            initInteractiveMode();
            // When the user guide is needed, no splash ad is started, but mHasInit is still set
            // below, so a later call will not start one.
            if(!VelronoUtils.needShowUserGuide(this)) {
                if (SplashController.getInstance().needWaitSplashRequestResult()) {
                    // Takes the maximum wait from the general config's splash ad settings;
                    // otherwise mWaitRequestTime stays 0.
                    mWaitRequestTime = VelronoApplication.configResource.getGeneral()
                            .getSplashAdBean().getWaitMax();
                }
                SplashAdManager.getInstance().startSplashAd(this, 1, null);
            }
            mHasInit = true;
        }
    }

    @Override
    public void onResumeAfterVisible() {

    }

    @Override
    protected int getBaseWaitTime() {
        return mWaitRequestTime;
    }

    @Override
    public void onEventMainThread(EmptyEvent event) {
        switch (event.type) {
            // For event type 242 the visible-init flow is retried, but only once
            // hasRequestedPermission() is true; mHasInit still keeps it to one run.
            case 242:
                if(hasRequestedPermission()) {
                    onCreateAfterVisible();
                }
                break;
        }
    }

    @Override
    public void notifyLaunch() {
        ((VelronoApplication)VelronoApplication.instance).launchFromSplash();
    }

    @Override
    protected String getPropertyPageName() {
        return "splash";
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // Immersion bar handling is turned off for this screen.
        return false;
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
