/*
 * Runs the app's launch screen: it first asks for privacy-agreement consent, then runs the
 * permission step, then shows the splash advert delivered by a broadcast event, and finally hands
 * off to subclass code to leave. The flow goes onCreate, checkPrivacyAgreement or
 * onActivityResult, onPermissionRequested, then init. After that, onEventMainThread picks
 * showVideo or showAdImg, and both end in setDisplayTime. CheckTimeHandler re-checks every 500 ms
 * and calls finishSplash once the wait time has passed, measured from the first window focus and
 * minus any frozen time. Swipe, click, skip and download-failure paths cancel those pending checks
 * and call the abstract exit methods. Lifecycle calls are forwarded to registered
 * IActivityLifeObserver instances.
 */
package com.velrono.android.basicarc.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.BackgroundService;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.application.device.InfoManager;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.interfaces.IActivityLifeObservable;
import com.velrono.android.base.interfaces.IActivityLifeObserver;
import com.velrono.android.base.ui.dialog.CommonDialog;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.interfaces.IPageTag;
import com.velrono.android.basicarc.manager.ChannelManager;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.manager.PerformanceAnalysis;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.PosBean;
import com.velrono.android.basicarc.model.bean.SplashBean;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.event.BaseEventData;
import com.velrono.android.basicarc.model.bean.event.EmptyEvent;
import com.velrono.android.basicarc.model.bean.event.EventDataCenter;
import com.velrono.android.basicarc.model.bean.event.SplashEvent;
import com.velrono.android.basicarc.model.bean.event.SplashEventData;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.IActivityState;
import com.velrono.android.basicarc.ui.view.PureVideoView;
import com.velrono.android.basicarc.util.DataUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.ImageData;
import com.velrono.android.basicarc.util.loader.Loader;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageBuilder;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.permission.PermissionGrantedManager;
import com.velrono.android.module.privacyagreement.activity.PrivacyAgreementActivity;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;
import com.velrono.android.module.splashad.SplashController;
import com.velrono.android.module.splashad.SplashRecorder;
import com.velrono.android.module.splashad.display.SplashAdGDTDisplayer;
import com.velrono.android.module.splashad.interfaces.ISplashAdHost;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSplashActivity extends Activity implements IActivityLifeObservable, IPageTag, IActivityState,PageNameProvider,ISplashAdHost{

    /**
     * Holds one of the STATE_* values below, written in each lifecycle callback and read by
     * isActive.
     */
    protected int mActivityState;
    /**
     * The only message type CheckTimeHandler acts on; every polling step and deferred finish check
     * uses it.
     */
    private static final int MSG_CHECK_SPLASH_TIME= 1;
    /**
     * The polling interval between checks, the default minimum display time added to
     * getBaseWaitTime, and the hard limit after which the splash closes even if settings or
     * certificate loading are unfinished.
     */
    private static final int WAITING_MILLISECONDS = 500;
    private static final int WAITING_MILLISECONDS_MIN = 3000;
    private static final int WAITING_MILLISECONDS_TIMEOUT = 5000;//闪屏默认3秒延迟时间+2秒兜底时间

    /**
     * Lifecycle markers stored in mActivityState; isActive treats only STATE_ONSTOP and
     * STATE_ONDESTROY as inactive.
     */
    public static final int STATE_ONSTOP = 1;
    public static final int STATE_ONPAUSE = 2;
    public static final int STATE_ONCREATE = 7;
    public static final int STATE_ONSTART = 8;
    public static final int STATE_ONRESUME = 9;
    public static final int STATE_ONDESTROY = 0;

    /**
     * Set when a force-show ad image is available at once or arrives by download; reported as the
     * "ls" value in recordSplashEvent.
     */
    private boolean mDrawableLoadSuccess;

    protected SplashBean mSplashBean;
    protected ImmersionBar mImmersionBar;
    protected boolean isInBackGround;
    protected boolean mIsOnResume;
    protected boolean mHasWindowFocus;
    protected Handler baseHandler = new Handler();
    protected PureVideoView mVideoView;
    protected FrameLayout mRootLayout;
    protected ImageView img;

    /**
     * Reasons passed to recordSplashEvent and logged as "ft"; FINISH_CLICK_SKIP also serves as a
     * marker in Message.arg1 for onSplashAdDisplayed.
     */
    private static final int FINISH_CLICK_AD = 0;
    private static final int FINISH_TIME_OUT = 1;
    private static final int FINISH_CLICK_SKIP = 2;
    private static final int FINISH_LEFT_SLIP = 3;
    private  static final int FINISH_SPLASH_DOWNLOAD_FAIL = 4;

    /**
     * One-shot flag consumed by checkFinished.
     */
    private boolean mFinisheFlag;

    protected PageProperty mPageProperty = new PageProperty();
    protected ImageView imgBg;
    protected ProgressBar mLoadingPb;

    private boolean mAttachedToWindow = false;//当前activity是否添加到了window上
    protected Drawable mBgDrawable;
    protected View mSkip;

    //******************开屏广告点击事件处理******************//
    private float mLastX;
    private float mLastY;
    /**
     * Obtained lazily in dealTouchEvent and recycled in onDestroy.
     */
    private VelocityTracker mVelocityTracker;

    protected ViewGroup mGDTAdLayout;
    protected ViewGroup mNormalAdLayout;

    // 权限请求
    private final String[] mPermissions = new String[] { Manifest.permission.READ_PHONE_STATE };
    /**
     * Persisted under "has_requested_phone_state_permission"; while false, CheckTimeHandler never
     * finishes the splash and focus changes do not call onCreateAfterVisible.
     */
    private boolean mHasRequestedPermission = false;
    /**
     * Limits the explanatory dialog to the first denial; a later denial continues without asking
     * again.
     */
    private boolean mHasDeniedPermission = false;

    /**
     * -1 means no display time has been chosen yet, so getWaitTime falls back to its default;
     * setDisplayTime and noSplashDisplay overwrite it.
     */
    private int mWaitTime = -1;
    /**
     * Both are captured when the ad is first posted for display; the local one gives the "dd"
     * duration and the other is logged as "dt".
     */
    private long  mSplashDisplayStartTimeFromServer;
    private  long mSplashDisplayStartTimeFromLocal;
    /**
     * Start of the current freeze; unFrozen adds the elapsed time to mFrozenTotalCount.
     */
    private long mFrozenTime;
    /**
     * Static, so onCreate resets both; mVisibleTime is when the window first gained focus, and
     * CheckTimeHandler subtracts mFrozenTotalCount from time elapsed since then.
     */
    private static long mFrozenTotalCount;
    private static long mVisibleTime;

    /**
     * Each outcome logs a user event and an AccessLogTask with its own status code. Grant goes
     * straight on to onPermissionRequested; either kind of denial goes through onPermissionDenied,
     * which knows whether a system settings screen is needed.
     */
    private PermissionManager.PermissionCallbacks mPermissionCallbacks = new PermissionManager.PermissionCallbacks() {
        @Override
        public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
            UserActLogCenter.onEvent(BaseSplashActivity.this, "perm_splash_d");
            new AccessLogTask(getApplicationContext(), 11001, 2, Utils.getUUID(getApplicationContext())).execute2();
            onPermissionDenied(false);
        }

        @Override
        public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
            UserActLogCenter.onEvent(BaseSplashActivity.this, "perm_splash_pd");
            new AccessLogTask(getApplicationContext(), 11001, 3, Utils.getUUID(getApplicationContext())).execute2();
            onPermissionDenied(true);
        }

        @Override
        public void onAllPermissionsGranted() {
            UserActLogCenter.onEvent(BaseSplashActivity.this, "perm_splash_g");
            new AccessLogTask(getApplicationContext(), 11001, 1, Utils.getUUID(getApplicationContext())).execute2();
            onPermissionRequested();
        }
    };

    //******************开屏动画回调******************//
    protected abstract void showAd(Drawable drawableAd,Drawable drawableBg, File videoFile,boolean isCache);
    /**
     * Subclass exit paths: plain finish, finish that carries a click action, swipe or skip
     * hand-off, and work that is started once the window is visible and permissions are settled.
     */
    protected abstract void finishSplash();
    protected abstract void finishSplashWithAction(SuperfanActionBean actionType);
    protected abstract void flingToMainActivity();
    protected abstract void onCreateAfterVisible();

    /**
     * Subclasses return false to skip initImmersionBar in onCreate.
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }
    //******************开屏动画回调******************//

    protected int getWaitTime(){
        // With mWaitTime still -1 and a base of 0, this returns 0 + 3000 = 3000 ms; once
        // setDisplayTime stores, for example, 4000, that value is returned instead.
        if(mWaitTime==-1){
            return getBaseWaitTime()+WAITING_MILLISECONDS_MIN;
        }
        return mWaitTime;
    }

    /**
     * Added both to the default minimum wait and to the 5000 ms timeout; a base of 1000 gives a
     * 4000 ms minimum and a 6000 ms hard limit.
     */
    protected int getBaseWaitTime(){
        return  0;
    }

    public boolean hasRequestedPermission() {
        return mHasRequestedPermission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivityState= STATE_ONCREATE;
        setContentView(R.layout.activity_splash);

        img = (ImageView) findViewById(R.id.splash_img);
        imgBg = (ImageView) findViewById(R.id.splash_img_bg);
        mSkip = findViewById(R.id.splash_skip);
        mSkip.setVisibility(View.GONE);
        mRootLayout=(FrameLayout)findViewById(R.id.splash_root);
        mGDTAdLayout = (ViewGroup) findViewById(R.id.gdt_ad_layout);
        mNormalAdLayout = (ViewGroup) findViewById(R.id.velrono_normal_ad_layout);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_splash_loading);

        // Registered early so a splash event sent during startup is not missed; onDestroy
        // unregisters it.
        registerEventReceiver();
        // These static timers would otherwise carry values over from an earlier splash instance.
        mVisibleTime=0;
        mFrozenTotalCount=0;
        // Loaded before the privacy check, which may run onPermissionRequested straight away and
        // set it again.
        mHasRequestedPermission = VelronoPerference.getBoolean(this, "has_requested_phone_state_permission", false);
        checkPrivacyAgreement();
        if (isImmersionBarEnabled()) {
            try {
                initImmersionBar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initProperty();
        // Observers see onCreate only after the layout, privacy check and page property are ready.
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onCreate(savedInstanceState);
        }
    }

    /**
     * 判断用户是否已经同意过隐私政策。如果同意过，则自动启动权限流程；没有同意过，提示用户同意
     */
    private void checkPrivacyAgreement() {
        // Without a stored agreement, the agreement screen is launched with request code 71 and
        // the permission step waits for onActivityResult. With a stored agreement, the flow
        // continues directly.
        if (!VelronoPerference.getBoolean(this, "user_has_allowed_privacy_agreement", false)) {
            Intent intent = PrivacyAgreementActivity.makeIntent(this);
            startActivityForResult(intent, 71);
        } else {
            new AccessLogTask(VelronoApplication.instance,11002,0,Utils.getUUID(VelronoApplication.instance)).execute2();
            allowedPrivacyAgreement();
            checkPermissions(false);
        }
    }

    /**
     * 用户刚刚同意隐私政策，或本来就同意过隐私政策，处理一些事情
     */
    @CallSuper
    protected void allowedPrivacyAgreement() {
        // Re-initialises the application proxy only when the global instance really is a
        // VelronoApplication.
        if (VelronoApplication.instance instanceof VelronoApplication) {
            ((VelronoApplication)VelronoApplication.instance).getApplicationProxy().reinitWhenPrivacyAgree();
        }
    }

    /**
     * 用户同意了隐私政策，或拒绝，点击返回键
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 71, from checkPrivacyAgreement, is handled. A cancelled result closes the
        // splash, so nothing after it runs without consent.
        if (requestCode == 71) {
            // 用户拒绝启动权限流程，只有同意了，才往下走
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else {
                // The agreement is saved before continuing, so the next launch takes the direct
                // branch in checkPrivacyAgreement.
                InfoManager.getInstance(getApplicationContext()).init();
                VelronoPerference.saveBoolean(this, "user_has_allowed_privacy_agreement", true);
                initUmeng();
                allowedPrivacyAgreement();
                checkPermissions(true);
            }
        }
    }

    /**
     * Calls ChannelManager for the channel name info and app key only after consent, since it is
     * reached only from the accepted branch of onActivityResult.
     */
    private void initUmeng() {
        ChannelManager.getInstance().getChannelNameInfo();
        ChannelManager.getInstance().getAppKey();
    }

    /**
     * Goes straight to onPermissionRequested; the justAgreed value does not change the path.
     */
    private void checkPermissions(boolean justAgreed) {
        onPermissionRequested();
    }

    private void onPermissionDenied(final boolean permanentlyDenied) {
        // A second denial skips the dialog and proceeds, so the splash never stops on the
        // permission.
        if (mHasDeniedPermission) {
            onPermissionRequested();
            return;
        }
        mHasDeniedPermission = true;
        new CommonDialog.Builder(this).setSubText(R.string.read_phone_state_alert_msg)
                .setPositiveButton(R.string.go_to_accept, view -> {
                    UserActLogCenter.onEvent(BaseSplashActivity.this, "perm_splash_ss");
                    new AccessLogTask(getApplicationContext(), 11001, 4, Utils.getUUID(getApplicationContext())).execute2();
                    // A permanent denial can only be undone in app settings, so it opens the
                    // settings dialog; otherwise the runtime request is repeated with the same
                    // callbacks.
                    if (permanentlyDenied) {
                        PermissionManager.getInstance(getApplicationContext())
                                .showAppSettingDialog("", mPermissionCallbacks, mPermissions);
                    } else {
                        PermissionManager.getInstance(BaseSplashActivity.this)
                                .requestPermissions(mPermissionCallbacks, mPermissions);
                    }
                }).setNegativeButton(R.string.refuse, view -> {
                    UserActLogCenter.onEvent(BaseSplashActivity.this, "perm_splash_refuse");
                    new AccessLogTask(getApplicationContext(), 11001, 5, Utils.getUUID(getApplicationContext())).execute2();
                    // Refusing still continues the launch; the permission is optional for the
                    // splash.
                    onPermissionRequested();
                }).build().show();
    }

    private void onPermissionRequested() {
        // Persisting the flag first means later launches start with hasRequestedPermission true,
        // and the polling started in init can finish the splash.
        VelronoPerference.saveBoolean(this, "has_requested_phone_state_permission", true);
        mHasRequestedPermission = true;
        init();
        PermissionGrantedManager.getInstance().dispatchOnPermissionsRequested(mPermissions);
    }

    private void init() {
        // Starts the first check in 500 ms. If focus arrived before the permission step ended,
        // onWindowFocusChanged skipped onCreateAfterVisible, so it is called here instead.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, WAITING_MILLISECONDS);
        if (mHasWindowFocus) {
            onCreateAfterVisible();
        }
    }

    private void registerEventReceiver() {
        // Both actions are class names; eventReceiver routes by the same names.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SplashEvent.class.getName());
        filter.addAction(EmptyEvent.class.getName());
        EventBusManager.getInstance().register(this, eventReceiver, filter);
    }

    @Override
    public void onPause() {
        // Observers are notified before the superclass pause, and the page property is tagged as
        // destroyed each time the screen stops being in front.
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onPause();
        }
        super.onPause();
        mActivityState = STATE_ONPAUSE;
        tagDestoryProperty();
        mIsOnResume = false;
        try {
            // Exceptions from the shared video player are printed and ignored, so a player problem
            // can't break the lifecycle.
            PureVideoView.goOnPlayOnPause();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void sendToForgroundBroadCast() {
        // Runs at most once while BackgroundService.mBeForGround is false: it flips the flag at
        // once and sends Const.BACK_TO_FORGROUND 200 ms later on baseHandler.
        if (BackgroundService.mBeForGround == false) {
            BackgroundService.mBeForGround = true;
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Const.BACK_TO_FORGROUND);
                    BaseSplashActivity.this.sendBroadcast(intent);
                }
            }, 200);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onWindowFocusChanged(hasFocus);
        }

        // Losing focus changes nothing; only a focus gain is handled.
        if (!hasFocus) {
            return;
        }
        mHasWindowFocus = true;
        // Because onCreate zeroes mVisibleTime, only the first focus gain sets the start of the
        // visible period used by CheckTimeHandler.
        if(mHasWindowFocus && mVisibleTime==0){
            mVisibleTime = System.currentTimeMillis();
        }
        // Runs on every focus gain once permissions are settled; before that, init makes the call.
        if (mHasRequestedPermission) {
            onCreateAfterVisible();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initInteractiveMode() {
        if (img != null) {
            // A plain tap goes to onClickAction; the touch listener below returns false except on
            // a swipe, so taps still reach this listener.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    onClickAction();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            img.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return dealTouchEvent(event);
                }
            });
        }

        if (mSkip != null) {
            mSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Taps within 800 ms of the previous one are dropped.
                    if (Utils.isFastDoubleClick(800)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    PerformanceAnalysis.onEvent("skip_splash",null,PerformanceAnalysis.getAppDurationTime());
                    if (mSplashBean != null) {
                        recordEvent("splash_skip_click", mSplashBean);
                        recordSplashEvent(FINISH_CLICK_SKIP);
                    }
                    // Pending checks are cleared so the timer can't call finishSplash after the
                    // skip hand-off.
                    mHandler.removeCallbacksAndMessages(null);
                    flingToMainActivity();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * Detects a leftward swipe on the ad. Returning true consumes the event only when finishing or
     * swiping; otherwise it returns false so click handling continues.
     */
    private boolean dealTouchEvent(MotionEvent ev) {
        if (isFinishing()) {
            return true;
        }
        // The tracker is reused across gestures and cleared on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Counts as a swipe when the finger has moved more than 5 px left of the down
                // point and drifted less than 20 px vertically; 30 px left and 10 px down
                // qualifies.
                if (mLastX - ev.getX() > 5 && Math.abs(ev.getY() - mLastY) < 20) {
                    // Units of 1000 give pixels per second, so the 2.0 threshold below means only
                    // a nearly still finger is ignored.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocityX = mVelocityTracker.getXVelocity();
                    if (Math.abs(velocityX) > 2.0f) {
                        if (mSplashBean != null) {
                            recordEvent("splash_left_slip", mSplashBean);
                            recordSplashEvent(FINISH_LEFT_SLIP);
                        }
                        mHandler.removeCallbacksAndMessages(null);
                        flingToMainActivity();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The -1 reset makes mLastX - x negative for any move seen before the next down,
                // so no swipe fires.
                mLastX = mLastY = -1;
                mVelocityTracker.clear();
                break;
        }
        return false;
    }

    protected void showAdImg(ImageView imageView, Drawable ad, PosBean mainTitles) {
        // A null ad leaves the view untouched. A drawable with no intrinsic size is set without
        // scaling or repositioning.
        if (ad == null) {
            return;
        }

        int advHeight;
        int advWidth;
        advWidth = ad.getIntrinsicWidth();
        advHeight = ad.getIntrinsicHeight();
        String align = null;
        int margin = 0;
        if (advWidth > 0 && advHeight > 0) {
            if (mainTitles != null) {
                PosBean.PosItem itemY = mainTitles.getY();
                // Server margins are in a 750-unit-wide design space; a margin of 30 on a 1080 px
                // screen becomes (int)(30 * 1080 / 750) = 43 px.
                if (itemY != null) {
                    align = itemY.getAlign();
                    // 转换px
                    margin = (int) (itemY.getMargin() * VelronoApplication.SCREEN_WIDTH / 750f);
                }
            }
            // The layout keeps the intrinsic size and view scaling enlarges it; advImgWidth and
            // advImgHeight are the on-screen sizes used for positioning.
            float ratio = getAdImageRatio(advWidth, advHeight);
            imageView.setPivotX(0.5f);
            imageView.setPivotY(0.5f);
            imageView.setScaleType(getAdImageScaleType());
            imageView.setScaleX(ratio);
            imageView.setScaleY(ratio);
            // On a phone 1080 px wide, a 750 x 1334 image gets ratio 1081 / 750 ≈ 1.4413, so
            // advImgHeight = (int)(1334 * 1.4413) = 1922.
            int advImgWidth = (int) (advWidth * ratio);
            int advImgHeight = (int) (advHeight * ratio);
            FrameLayout.LayoutParams layoutParams = getAdImageLayoutParams(imageView, align, margin, advImgHeight, advImgWidth);
            layoutParams.width = advWidth;
            layoutParams.height = advHeight;
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setImageDrawable(ad);
    }

    private float getAdImageRatio(int advWidth, int advHeight) {
        float ratio;
        // Tablets fit the screen height and phones fit the width; the extra pixel makes the scaled
        // image slightly wider or taller than the screen rather than a pixel short.
        if (Utils.isTablet()) {
            ratio = (VelronoApplication.SCREEN_HEIGHT + 1) * 1.0f / advHeight;
        } else {
            ratio = (VelronoApplication.SCREEN_WIDTH + 1) * 1.0f / advWidth;
        }
        return ratio;
    }

    private FrameLayout.LayoutParams getAdImageLayoutParams(ImageView imageView, String align, int margin, int advImgHeight,
                                                            int advImgWidth) {
        // Positions against the height below the status bar first, then re-aligns against the full
        // screen height when the image would end above the bottom.
        int screentHeight = Utils.getScreentHeight(this);
        int availableScreenHeight = screentHeight - Utils.getStatusBarHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        if (!Utils.isTablet()) {
            calculateMargin(align, margin, availableScreenHeight, advImgHeight, layoutParams);
            // With a 2160 px screen, an 80 px status bar and a centred 1922 px image, the first
            // pass gives topMargin 79; 79 + 1922 = 2001 < 2160, so the second pass gives 119.
            if (layoutParams.topMargin + advImgHeight < screentHeight) {
                calculateMargin(align, margin, screentHeight, advImgHeight, layoutParams);
            }
        } else {
            // Tablets keep the image vertically in place and centre it horizontally, using the
            // scaled width.
            layoutParams.leftMargin = (VelronoApplication.SCREEN_WIDTH - advImgWidth) / 2;
        }

        return layoutParams;
    }

    private ImageView.ScaleType getAdImageScaleType() {
        ImageView.ScaleType scaleType;
        // Tablets keep the aspect ratio inside the view; phones stretch to the view bounds, which
        // already match the image's own proportions.
        if (Utils.isTablet()) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        return scaleType;
    }

    protected void showAdBgImg(ImageView imageView, Drawable imageBg, PosBean mainTitles) {
        int advHeight;
        int advWidth;
        if (imageBg == null) {
            return;
        }
        advWidth = imageBg.getIntrinsicWidth();
        advHeight = imageBg.getIntrinsicHeight();
        // Same placement as the phone path of showAdImg, always width-fitted. A drawable without
        // intrinsic size skips placement but is still set on the view.
        if (advWidth > 0 && advHeight > 0) {
            String align = null;
            int margin = 0;
            if (mainTitles != null) {
                PosBean.PosItem itemY = mainTitles.getY();
                if (itemY != null) {
                    align = itemY.getAlign();
                    // 转换px
                    margin = (int) (itemY.getMargin() * VelronoApplication.SCREEN_WIDTH / 750f);
                }
            }

            int screentHeight = Utils.getScreentHeight(this);
            int availableScreenHeight = screentHeight - Utils.getStatusBarHeight(this);
            //把手机的宽度缩放到正好占满屏幕，则高度也同比例缩放
            float ratio = (VelronoApplication.SCREEN_WIDTH + 1) * 1.0f / advWidth;
            // advImgHeight is the on-screen height after scaling; it decides the top margin, while
            // the layout keeps the intrinsic size.
            int advImgHeight = (int) (advHeight * ratio);
            imageView.setPivotX(0.5f);
            imageView.setPivotY(0.5f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            calculateMargin(align, margin, availableScreenHeight, advImgHeight, layoutParams);
            // If aligning to the area below the status bar leaves a gap at the bottom, it is
            // re-aligned to the full screen height.
            if (layoutParams.topMargin + advImgHeight < screentHeight) {
                calculateMargin(align, margin, screentHeight, advImgHeight, layoutParams);
            }

            layoutParams.width = advWidth;
            layoutParams.height = advHeight;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleX(ratio);
            imageView.setScaleY(ratio);
        }

        // Bitmap backgrounds are blurred before display; other drawable types are shown as they
        // are.
        if (imageBg instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) imageBg;
            Bitmap bm = bd.getBitmap();
            Bitmap bitmap = rsBlur(getApplicationContext(), bm, 25);
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setImageDrawable(imageBg);
        }
    }

    private static Bitmap rsBlur(Context context, Bitmap source, int radius) {
        // Before KitKat the bitmap comes back unblurred. Otherwise the blur output is copied back
        // into source, so the same bitmap object, and the drawable that owns it, is changed in
        // place. ScriptIntrinsicBlur accepts radii up to 25.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            RenderScript rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, source);
            Allocation output = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
            output.copyTo(source);
            rs.destroy();
        }

        return source;
    }

    private void calculateMargin(String align, int margin, int availableHeight, int advHeight,
                                 FrameLayout.LayoutParams layoutParams) {
        // "top" uses the margin directly. "bottom" puts the image's lower edge margin pixels above
        // availableHeight. Anything else, including null, centres the image. With availableHeight
        // 2000 and height 1922, centring gives -(-78) / 2 = 39, and "bottom" with margin 20 gives
        // 58.
        if ("top".equals(align)) {
            layoutParams.topMargin = margin;
        } else if ("bottom".equals(align)) {
            layoutParams.topMargin = -(advHeight - availableHeight + margin);
        } else {
            // A negative result, meaning the image is taller than the area, shifts it upward so
            // equal parts are cut off at top and bottom.
            layoutParams.topMargin = -(advHeight - availableHeight) / 2;
        }
    }

    private void onClickAction() {
        // Repeated taps within 800 ms are ignored; with no splash bean, a tap does nothing.
        if (Utils.isFastDoubleClick(800)) {
            return;
        }

        if (mSplashBean != null) {
            recordEvent("splash_click", mSplashBean);
            recordSplashEvent(FINISH_CLICK_AD);
            CallbackRequester.onClick(mSplashBean.getCallbacks(), mSplashBean.getMarkID(),"*",getPageName());
            String actionType = mSplashBean.getActionType();
            String actionLink = mSplashBean.getActionLink();
            boolean isEmptyLink = TextUtils.isEmpty(actionLink);
            // An ad without a link is logged as clicked, but the splash keeps running until the
            // timer finishes it.
            if (isEmptyLink) {
                return;
            }
            // Only action type "2" passes the link on; it becomes a SuperfanActionBean with type
            // 2. Other types simply close the splash.
            if ("2".equals(actionType) && !isEmptyLink) {
                mHandler.removeCallbacksAndMessages(null);
                SuperfanActionBean superfanActionBean = new SuperfanActionBean();
                try {
                    superfanActionBean.setType(Integer.valueOf(actionType));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                superfanActionBean.setLink(actionLink);
                finishSplashWithAction(superfanActionBean);
            } else {
                finishSplash();
            }

        }
    }

    @Override
    protected void onStop() {
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onStop();
        }
        super.onStop();
        mActivityState = STATE_ONSTOP;
        // Set only when the whole app left the foreground; onResume then restarts polling.
        if (!Utils.isRunningForground(this)) {// 切到后台，onResume时重新开始计时检查
            isInBackGround = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityState = STATE_ONSTART;
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onRestart();
        }
    }

    /**
     * Each action name must carry an extra of the matching event type under "extra_event";
     * anything else is ignored.
     */
    private BroadcastReceiver eventReceiver = new BaseBroadCastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getAction();
            Serializable extra;
            if (SplashEvent.class.getName().equals(key)) {
                extra = intent.getSerializableExtra("extra_event");
                if (extra instanceof SplashEvent) {
                    onEventMainThread((SplashEvent)extra);
                }
            } else if (EmptyEvent.class.getName().equals(key)) {
                extra = intent.getSerializableExtra("extra_event");
                if (extra instanceof EmptyEvent) {
                    onEventMainThread((EmptyEvent)extra);
                }
            }
        }
    };

    /**
     * Empty hook for subclasses that react to EmptyEvent.
     */
    protected void onEventMainThread(EmptyEvent emptyEvent) {
    }
    public void onEventMainThread(SplashEvent splashEvent) {
        SplashRecorder.recordSplashEvent(splashEvent);
        // A null event still re-arms the timer, 3000 ms later, so the splash can finish without ad
        // data.
        if(splashEvent==null){
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME,WAITING_MILLISECONDS_MIN);
            return;
        }
        // The broadcast carries only a key; the drawables, file and bean are taken from
        // EventDataCenter and removed there, so each event's data is used once.
        BaseEventData baseEventData = EventDataCenter.getInstance().getData(splashEvent.key);

        SplashEventData splashEventData = null;
        if (baseEventData instanceof SplashEventData) {
            splashEventData = (SplashEventData)baseEventData;
        }
        Drawable adDrawable = null, animDrawable = null;
        File videoFile = null;
        if (splashEventData != null) {
            mSplashBean = splashEventData.getBean();
            adDrawable = splashEventData.getSplashDrawable();
            animDrawable = splashEventData.getBgDrawable();
            videoFile = splashEventData.getVideoFile();
            EventDataCenter.getInstance().removeData(splashEvent.key);
        }
        // Any earlier pending check is dropped, because each display branch below schedules its
        // own through setDisplayTime.
        mHandler.removeCallbacksAndMessages(null);
        if (mSplashBean != null) {
            // A bean with a video URL goes to the video path; every other bean goes to the image
            // path.
            if (1 == mSplashBean.isSkip()) {
                recordEvent("splash_skip_display", mSplashBean);
            }
            if (!TextUtils.isEmpty(mSplashBean.getVideo())) {
                showVideo(videoFile, animDrawable);
            } else {
                showAdImg(mSplashBean, adDrawable, animDrawable);
            }

        } else {
            // With no bean, the timer is set to 1000 ms.
            SplashRecorder.recordSplashBeanNull();
            setDisplayTime(false);
        }
    }
    private void showVideo(File videoFile, Drawable animDrawable) {
        img.setVisibility(View.GONE);
        // Video is shown only when the file exists and a background drawable is present; otherwise
        // the 1000 ms fallback wait is used.
        if (videoFile != null && videoFile.exists() && animDrawable != null) {
            showAd(img,null,animDrawable,videoFile,true);
            addVideoView(videoFile);
            showSkip();
            setDisplayTime(true);
        } else {
            setDisplayTime(false);
        }
    }

    private void showAdImg(SplashBean bean, Drawable adDrawable, Drawable bgDrawable) {
        // Force-show means the ad must be shown even if its image first has to be downloaded; a
        // non-forced ad with no drawable is passed to showAd anyway and gets the short wait.
        boolean forceShow = bean != null && bean.getForceShow() == 1;
        if(forceShow && adDrawable!=null){
            mDrawableLoadSuccess=true;
        }
        // 根据不同类型的开屏走不同的逻辑
        if (forceShow && adDrawable == null) {
            // For a forced ad whose image isn't cached yet, the screen waits for the download
            // instead of showing nothing.
            waitDownloadSplashImage(bean, bgDrawable);
        } else {
            img.setVisibility(View.VISIBLE);
            showAd(img, adDrawable, bgDrawable, null, true);
            if (adDrawable != null) {
                setDisplayTime(true);
            } else {
                setDisplayTime(false);
            }
        }

    }

    /**
     * 如果拉取不到新的闪屏图片，展示加载圆点，等待图片下载
     * @param bean
     * @param bgDrawable
     */
    private void waitDownloadSplashImage(SplashBean bean, Drawable bgDrawable) {
        // The timer is armed with the bean's display time before downloading; CheckTimeHandler
        // still enforces the hard timeout if the download is slow.
        setDisplayTime(true);
        mSkip.setVisibility(View.GONE);
        // Loading type 1 shows the progress bar until the foreground image arrives or fails.
        if (bean.getLoadingType() == 1) {
            mLoadingPb.setVisibility(View.VISIBLE);
        }
        downloadImage(bean.getAdUrl(), new ImageDownloadListener(this, 1));
        // A background already provided is kept for downloadImageSuccess; otherwise it is
        // downloaded alongside the foreground.
        if (bgDrawable == null) {
            downloadImage(bean.getBgUrl(), new ImageDownloadListener(this, 0));
        } else {
            mBgDrawable = bgDrawable;
        }
    }

    private void downloadImageSuccess(Drawable drawable, int type) {
        // A background result is only stored; it is drawn only if it arrives before the
        // foreground, since the foreground branch passes whatever mBgDrawable holds at that time.
        if (type == 0) {
            mBgDrawable = drawable;
        } else {
            showSkip();
            showAd(img, drawable, mBgDrawable, null, false);
            mDrawableLoadSuccess=true;
            mLoadingPb.setVisibility(View.GONE);
        }
    }

    private void downloadImageFail(int type) {
        // Only a failed foreground image ends the splash early; a failed background is ignored.
        if (type == 1) {
            mLoadingPb.setVisibility(View.GONE);
            recordSplashEvent(FINISH_SPLASH_DOWNLOAD_FAIL);
            mHandler.removeCallbacksAndMessages(null);
            flingToMainActivity();
        }
    }

    /**
     * Holds the activity weakly so a pending download doesn't keep it alive, and drops results
     * once it is gone or finishing. mType picks the background (0) or foreground (1) branch.
     */
    private static class ImageDownloadListener implements Loader.IDisplayImgEvent {
        private static final int IMAGE_TYPE_BG = 0;
        private static final int IMAGE_TYPE_FG = 1;
        private int mType = IMAGE_TYPE_FG;
        private WeakReference<BaseSplashActivity> mBaseSplashActivity;

        private ImageDownloadListener(BaseSplashActivity baseSplashActivity, int type) {
            mBaseSplashActivity = new WeakReference<>(baseSplashActivity);
            mType = type;
        }

        @Override
        public void loadStart(String url, ImageData data) {

        }

        @Override
        public void loadFinish(String url, ImageData data) {
            BaseSplashActivity baseSplashActivity = mBaseSplashActivity.get();
            if (baseSplashActivity == null || baseSplashActivity.isFinishing()) {
                return;
            }

            // A finished load without a drawable is treated as a failure.
            if (data == null || data.getDrawable() == null) {
                baseSplashActivity.downloadImageFail(mType);
            } else {
                baseSplashActivity.downloadImageSuccess(data.getDrawable(), mType);
            }
        }

        @Override
        public void loadFail(String url, ImageData data) {
            BaseSplashActivity baseSplashActivity = mBaseSplashActivity.get();
            if (baseSplashActivity == null || baseSplashActivity.isFinishing()) {
                return;
            }

            baseSplashActivity.downloadImageFail(mType);
        }
    }

    private void downloadImage(String imageUrl, Loader.IDisplayImgEvent listener) {
        // Stores the download in the VELRONO_CACHE_NAME directory and reports to the given
        // listener.
        new VelronoImageBuilder(this, imageUrl).setPropertyDir(VelronoConfig.VELRONO_CACHE_NAME).setPropertyListener(
                listener).setPropertyExpiringIn(-1L).build().downloadImage(imageUrl, 3);
    }

    protected void setDisplayTime(boolean isImgLoaded) {
        // A loaded ad waits for the bean's current display time, or 0 if it is missing or not
        // positive. No ad means a 1000 ms wait. The value is stored and also used as the delay of
        // the next check.
        if (isImgLoaded) {
            if (mSplashBean == null) {
                mWaitTime = 0;
            } else {
                int currentDisplayTime = mSplashBean.getCurrentDisplayTime();
                if(currentDisplayTime>0){
                    mWaitTime = currentDisplayTime;
                }else {
                    mWaitTime = 0;
                }
            }
        }else {
            mWaitTime = 1000;
        }
        // CheckTimeHandler compares the stored wait with the time visible, so a check at 1000 ms
        // with 1200 ms visible and both loading flags set finishes the splash.
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, mWaitTime);
    }


    /**
     * Keeps re-posting its own check every 500 ms until finishSplash is called; every other exit
     * path stops it with removeCallbacksAndMessages.
     */
    private static class CheckTimeHandler extends Handler {
        private BaseSplashActivity activity;

        public CheckTimeHandler(BaseSplashActivity splashActivity) {
            activity = splashActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHECK_SPLASH_TIME) {
                long currentTime = System.currentTimeMillis();
                long visibleMillis=0;
                // Until focus is first recorded, visibleMillis stays 0, so only a wait time of 0
                // can pass. Example: focus at 10000, now 14500, 1000 ms frozen gives 3500, enough
                // for the default 3000.
                if (mVisibleTime!=0){
                    visibleMillis = currentTime - mVisibleTime-mFrozenTotalCount;
                }
                // 权限流程结束后，设置与证书加载完成且已达到等待时长，或者超过了最大超时时长，则关闭当前页面
                if (activity.hasRequestedPermission()
                        && ((VelronoApplication.updateSettingsFinish && VelronoApplication.loadCertFinish && visibleMillis >= activity.getWaitTime())
                        || visibleMillis > activity.getBaseWaitTime() + WAITING_MILLISECONDS_TIMEOUT)) {
                    // Finishing needs the permission step done, plus either both application
                    // loading flags with the wait time reached, or more than getBaseWaitTime() +
                    // 5000 ms visible.
                    activity.recordSplashEvent(FINISH_TIME_OUT);
                    activity.finishSplash();
                } else {
                    // Not ready yet, so check again after the polling interval.
                    this.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME, WAITING_MILLISECONDS);
                }

                // Only the delayed message from onSplashAdDisplayed carries this marker; re-posted
                // messages have arg1 0, so the timeout is logged once per such message.
                if (msg.arg1 == FINISH_CLICK_SKIP) {
                    recordSplashAdTimeout();
                }
            }
        }

        private void recordSplashAdTimeout() {
            UserActLogCenter.onEvent(activity, "splash_ad_show_timeout");
            activity.recordSplashEvent(FINISH_TIME_OUT);
        }
    }

    /**
     * Created at construction with this activity; every finish path, freeze and click clears its
     * queue.
     */
    private CheckTimeHandler mHandler = new CheckTimeHandler(this);
    protected void showSkip() {
        //关闭按钮的隐藏显示处理
        if (mSplashBean != null) {
            // A value of 1 shows the skip button; anything else uses INVISIBLE, which hides it but
            // keeps its layout space.
            int isSkip = mSplashBean.isSkip();
            mSkip.setVisibility(isSkip == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showAd(final View view, final Drawable ad, final Drawable bg, final File video, final boolean isNeedWait) {
        // Posting to the view defers the work until the view can run it on the UI thread. Display
        // timing and the "splash_display" event start when the ad actually goes up.
        view.post(new Runnable() {
            @Override
            public void run() {
                SplashController.recordSplashDisplayTime();
                // Both start times are reset on every call, so the "dd" duration counts from the
                // latest display.
                mSplashDisplayStartTimeFromServer = VelronoUtils.getCurrentTimeMillis();
                mSplashDisplayStartTimeFromLocal = System.currentTimeMillis();
                recordEvent("splash_display", mSplashBean);
                // The white background appears only when there is an image or background to draw
                // over it.
                if (ad != null || bg != null) {
                    mRootLayout.setBackgroundColor(Color.WHITE);
                }

                showAd(ad,bg,video,isNeedWait);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addVideoView(File videoFile) {
        String align = null;
        int margin = 0;
        // The foreground position bean supplies alignment and a 750-unit margin, the same scheme
        // as the image path.
        PosBean y = mSplashBean.getForegroundFilePos();
        if (y != null) {
            PosBean.PosItem itemY = y.getY();
            if (itemY != null) {
                align = itemY.getAlign();
                // 转换px
                margin = (int) (itemY.getMargin() * VelronoApplication.SCREEN_WIDTH / 750f);
            }
        }
        mVideoView = getVideoView();
        mVideoView.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onClickAction();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return dealTouchEvent(event);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // "top" and "bottom" set the matching margin and gravity; any other alignment centres the
        // video with no margin.
        int gravity = PureVideoView.GRAVITY_CENTER;
        if ("top".equals(align)) {
            lp.topMargin = margin;
            gravity = PureVideoView.GRAVITY_TOP;
        } else if ("bottom".equals(align)) {
            lp.bottomMargin = margin;
            gravity = PureVideoView.GRAVITY_BOTTOM;
        }
        mVideoView.setGravity(gravity);
        // Index 1 puts the video above the layout's first child, so mNormalAdLayout must already
        // hold at least one child.
        mNormalAdLayout.addView(mVideoView, 1, lp);

        mVideoView.setUp(videoFile.getAbsolutePath(), 2, "");
        mVideoView.startVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityState = STATE_ONRESUME;
        tagCreateProperty();
        mIsOnResume = true;
        // After a trip to the background, polling starts again because onStop may have been
        // followed by cleared or delayed checks.
        if (isInBackGround){
            isInBackGround = false;
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME,WAITING_MILLISECONDS);
        }
        try {
            PureVideoView.goOnPlayOnResume();
        } catch (Exception e){
            e.printStackTrace();
        }
        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and pending checks are removed first, so no event or timer reaches the
        // activity while it is being torn down.
        mActivityState = STATE_ONDESTROY;
        EventBusManager.getInstance().unregister(this, eventReceiver);
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            PureVideoView.releaseAllVideos();
        }

        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }

        for (IActivityLifeObserver observer : mLifeObserverList) {
            observer.onDestroy();
        }
        // Observers get onDestroy once, then the list is emptied.
        mLifeObserverList.clear();

        super.onDestroy();

        //状态栏沉浸
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        //清除输入法内存
        Utils.fixHWInputMethodManagerLeak(this);
    }

    protected boolean checkFinished() {
        // The first call returns false and sets the flag; every later call returns true, letting a
        // subclass run its exit once.
        if (mFinisheFlag) {
            return true;
        } else {
            mFinisheFlag = true;
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press is logged as "left_back". Back is consumed so it can't leave the splash;
        // other keys get default handling.
        recordBackPressed();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void recordBackPressed() {
        Map<String, String> params = new HashMap<>();
        String activityName = getClass().getSimpleName();
        params.put("activity", activityName);
        UserActLogCenter.onEvent(this, "left_back", params);
    }

    private void recordEvent(String eventCode, SplashBean splashBean) {
        String id = splashBean.getId();
        // A missing ad id is logged as an empty string.
        if (id == null) {
            id = "";
        }
        Map<String, String> extra = new HashMap<>();
        extra.put("adid", id);
        extra.put("ud", splashBean.getUd());
        UserActLogCenter.onEvent(this, eventCode, extra);
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    private PureVideoView getVideoView() {
        PureVideoView gsyBaseVideoPlayer = new PureVideoView(this);
        // Turns off saved playback progress for all PureVideoView instances, so the splash video
        // starts from the beginning.
        PureVideoView.SAVE_PROGRESS = false;
        gsyBaseVideoPlayer.dismissBrightnessDialog();
        gsyBaseVideoPlayer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return gsyBaseVideoPlayer;
    }

    /**
     * Copy-on-write lets an observer add or remove itself while a lifecycle callback is iterating
     * the list.
     */
    private CopyOnWriteArrayList<IActivityLifeObserver> mLifeObserverList = new CopyOnWriteArrayList<>();
    @Override
    public boolean isActive() {
        // True from create through pause; false once stopped or destroyed.
        return  mActivityState != STATE_ONSTOP && mActivityState != STATE_ONDESTROY;
    }

    @Override
    public boolean isActivityAttachedToWindow() {
        return mAttachedToWindow;
    }

    @Override
    public void addObserver(IActivityLifeObserver observer) {
        // Adding the same observer twice has no effect, so it is notified once per event.
        if (!mLifeObserverList.contains(observer)) {
            mLifeObserverList.add(observer);
        }
    }

    @Override
    public void removeObserver(IActivityLifeObserver observer) {
        mLifeObserverList.remove(observer);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
    }
    @Override
    public SplashAdGDTDisplayer.ViewParam getGDTViewParam() {
        // Switches from the normal ad layout to the one used by SplashAdGDTDisplayer and returns
        // that layout's container, skip view, fallback text and logo.
        mGDTAdLayout.setVisibility(View.VISIBLE);
        mNormalAdLayout.setVisibility(View.GONE);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.splash_container);
        View skipContainer = findViewById(R.id.skip_view);
        TextView notNetAndPictureView = (TextView) findViewById(R.id.nofanli_view);
        View splashLogoLayout = findViewById(R.id.app_logo);
        return new SplashAdGDTDisplayer.ViewParam(adContainer,skipContainer,notNetAndPictureView,splashLogoLayout);
    }

    @Override
    public void onSplashAdDisplayed(int displayTime) {
        // A positive time replaces all pending checks with a single check after displayTime,
        // marked with FINISH_CLICK_SKIP so the handler logs a timeout; zero or less leaves the
        // timer as it was.
        if (displayTime > 0) {
            mHandler.removeCallbacksAndMessages(null);
            Message message = Message.obtain();
            message.arg1 = FINISH_CLICK_SKIP;
            message.what = MSG_CHECK_SPLASH_TIME;
            mHandler.sendMessageDelayed(message, displayTime);
        }
    }

    @Override
    public void onSplashAdClicked() {
        // Stops the timer so the splash doesn't close behind the clicked ad; goNextPage or
        // unFrozen has to resume it.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void goNextPage() {
        mHandler.removeCallbacksAndMessages(null);
        finishSplash();
    }

    @Override
    public void frozen() {
        // Pending checks are dropped so the frozen period can't trigger finishSplash.
        mFrozenTime=System.currentTimeMillis();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unFrozen() {
        // Freezing from 10000 to 12500 adds 2500 ms, which CheckTimeHandler subtracts from the
        // visible time; without a recorded freeze, only polling restarts.
        if(mFrozenTime>0){
            mFrozenTotalCount += System.currentTimeMillis()-mFrozenTime;
        }
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_SPLASH_TIME,WAITING_MILLISECONDS);
    }

    private void recordSplashEvent(int finishReason) {
        // Nothing is logged when no splash bean was received.
        if (mSplashBean==null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // 接口返回的 广告序号
        String splashAdId = mSplashBean.getId();
        // 返回之后经过重写生成的 广告序号
        String splashUd = mSplashBean.getUd();
        params.put("adid", splashAdId);
        params.put("ud", splashUd);
        int forceShow = mSplashBean.getForceShow();
        // 是否是定时闪屏广告
        int isFixedSplashAd = forceShow == 1 ? 1 : 0;
        // "type" is 1 only for force-show ads, and only those carry the "ls" load result.
        params.put("type", String.valueOf(isFixedSplashAd));

        // 是否加载成功
        if(isFixedSplashAd!=0){
            int loadSuccess = mDrawableLoadSuccess ? 1 : 0;
            params.put("ls", String.valueOf(loadSuccess));
        }
        // 开屏展示开始时间戳
        params.put("dt",String.valueOf(mSplashDisplayStartTimeFromServer));
        // 定时闪屏广告停留时间(毫秒数)
        long displayDuration = mSplashDisplayStartTimeFromLocal == 0 ? 0 : (System.currentTimeMillis() - mSplashDisplayStartTimeFromLocal);
        // A splash that was never displayed reports 0; otherwise the local time since the latest
        // showAd post.
        params.put("dd",String.valueOf(displayDuration));
        // 跳过场景，null(没有广告)、0（正常跳转点击打开）、1（超时结束）、2（点击跳过按钮）、3（左滑跳过）、4(连图片都没抓到)
        params.put("ft", String.valueOf(finishReason));

        UserActLogCenter.onEvent(this, "splash", params);
    }

    @Override
    public void noSplashDisplay() {
        // A wait of 0 lets the next check finish as soon as the loading flags are set.
        mWaitTime=0;
    }

    @Override
    public String getPageName() {
        return "splash";
    }

    //*******************Property*******************//
    @Override
    public void initProperty() {
        // Each activity instance gets a new random id for its page property.
        mPageProperty.setUuid(UUID.randomUUID().toString());
        mPageProperty.setPageName(getPropertyPageName());
    }

    @Override
    public void tagCreateProperty() {
        // Called from onResume, paired with tagDestoryProperty in onPause.
        DataUtils.tagCreatePropertyImpl(this, mPageProperty);
    }

    @Override
    public void tagDestoryProperty() {
        DataUtils.tagDestoryPropertyImpl(this, mPageProperty);
    }

    protected String getPropertyPageName() {
        // Subclasses supply the page name stored by initProperty; the base returns null.
        return null;
    }

    //*******************Property*******************//
}
