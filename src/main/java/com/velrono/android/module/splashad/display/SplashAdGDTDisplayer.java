/*
 * Shows a splash or interstitial ad from the `SplashAD` SDK inside a host activity and reports
 * each step as analytics events. `display` stores the caller's listener, callback and settings,
 * then walks a fixed chain. If no activity is given, it first opens a pop activity. Next it checks
 * the storage permissions, asking for them up to a stored limit. It then takes the views from the
 * host's `ViewParam` and starts the SDK fetch. SDK callbacks drive the host (show, click, go to
 * the next page) and the state listener, and the shared fields are read by those later,
 * asynchronous callbacks.
 */
package com.velrono.android.module.splashad.display;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.SplashPopActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.splashad.SplashAdGDTHelper;
import com.velrono.android.module.splashad.interfaces.ISplashAdDisplayer;
import com.velrono.android.module.splashad.interfaces.ISplashAdHost;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

/**
 * One instance keeps the state of one display at a time: each `display` call overwrites the
 * listener, callback, timeout and scene type that the pending callbacks will read.
 */
public class SplashAdGDTDisplayer implements ISplashAdDisplayer {

    public static final String APPID = "YOUR_GDT_APP_ID";
    public static final String SPLASH_POS_ID = "YOUR_GDT_SPLASH_POS_ID";

    /**
     * The stored value counts plain denials of the storage request. It is read before each prompt
     * and raised only in `onSomePermissionsDenied`.
     */
    private static final String KEY_REQUEST_ESTORAGE_TIMES = "request_estorage_times";

    /**
     * Checked with `count >= MAX_REQUEST_COUNT`, so once 10 denials are stored, the permission
     * dialog is no longer shown.
     */
    private static final int MAX_REQUEST_COUNT = 10; // 权限请求最大次数

    private static final int GO_NEXT_PAGE_DELAY = 1000; // APP不在前台时，跳转下一页的延迟时间

    // 开屏广告最长展示时间（毫秒）
    public static final int MAX_SHOW_TIME_OUT = 12000;

    private static final String TAG = "SplashAdGDTDisplay";

    /**
     * `PermissionManager.hasPermissions` is given both entries, and the fetch starts right away
     * only when it reports them as held.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A new SDK object is created for every fetch and dropped again in `stop`.
     */
    private SplashAD mSplashAD;

    /**
     * The views stay null until `fillViewParam` copies them from the host. The ad container and
     * the skip container are required; the label and the logo are optional.
     */
    private ViewGroup mAdContainer;
    private View mSkipContainer;
    private TextView mNoVelronoView;
    private View mLogoView;

    /**
     * Bound to the main looper, so every runnable posted through it, including those that call
     * `goNextPage`, runs on the UI thread.
     */
    private Handler mHandler;

    private SplashAdDisPlayStateListener mStateListener;
    private SplashAdDisPlayCallback mDisplayCallback;
    private ISplashAdHost mISplashAdHost;

    /**
     * Passed unchanged to the `SplashAD` constructor as its fetch timeout.
     */
    private int mTimeout;
    private int mSceneType; // 广告的场景类型，1为开屏，其他为插屏

    /**
     * Set when the fetch starts. `recordFail` and `recordSuccess` subtract it to get the latency.
     */
    private long mADInitTime;
    /**
     * Set in `onADPresent`. The dismiss and click events subtract it to get `show_time`.
     */
    private long mADPresentTime;

    public SplashAdGDTDisplayer() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void display(Activity activity, int sceneType, int timeout,
                        SplashAdDisPlayStateListener listener, SplashAdDisPlayCallback callback) {
        // The fields are stored first because the permission callbacks and SDK callbacks read them
        // later, after `display` has returned.
        this.mStateListener = listener;
        this.mTimeout = timeout;
        this.mSceneType = sceneType;
        this.mDisplayCallback = callback;

        // 插屏场景没有Activity时，先打开SplashPopActivity再展示广告
        boolean startSelf = false;
        // All four conditions must hold to open a page first. For example, a null activity with
        // scene type 1 goes straight to `checkPermissions(null)` and ends in error 101.
        if (activity == null && mSceneType == 2
                && mDisplayCallback != null && mDisplayCallback.canOpenPage()
                && VelronoApplication.activityManager != null) {
            startSelf = true;
        }

        if (startSelf) {
            startAfterOpenActivity();
        } else {
            checkPermissions(activity);
        }
    }

    private void startAfterOpenActivity() {
        // This listener waits until the started activity is created and then continues the chain
        // with that activity.
        ActivityManager.ActivityLifeCycleEventListenerAdapter listener = new ActivityManager.ActivityLifeCycleEventListenerAdapter() {
            @Override
            public void onActivityCreated(final Activity activity, String activityName) {
                super.onActivityCreated(activity, activityName);
                // The work is posted so that it runs on the main thread after `onActivityCreated`
                // returns. Only after the page-opened notice is sent do the permission check and
                // fetch start.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStateListener != null) {
                            mStateListener.onPageOpened(activity);
                        }
                        checkPermissions(activity);
                    }
                });
            }
        };

        // The intent is built from the application context rather than from an activity.
        Intent intent = new Intent(VelronoApplication.instance,
                SplashPopActivity.class);
        // `FLAG_ACTIVITY_NEW_TASK` is needed because the start comes from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VelronoApplication.activityManager.startActivity(VelronoApplication.instance, intent, listener);
    }

    private void checkPermissions(final Activity activity) {
        // A null activity here ends the chain with code 101 and no fetch.
        if (activity == null) {
            if (mStateListener != null) {
                mStateListener.onDisplayError(101,
                        "广点通sdk调用缺少页面元素");
            }
            return;
        }

        boolean hasPermissions = PermissionManager.hasPermissions(VelronoApplication.instance, PERMISSIONS);
        if (hasPermissions) {
            startFetchSplashAdSafely(activity);
        } else {
            // Read once and captured by all three callbacks below, so each one reports the value
            // from before the prompt.
            final int count = VelronoPreference.getInt(VelronoApplication.instance, KEY_REQUEST_ESTORAGE_TIMES, 0);
            // For example, a stored 10 only records the over-limit event. No prompt is shown and
            // no fetch is started from this branch.
            if (count >= MAX_REQUEST_COUNT) {
                //申请次数超过10次
                recordOverMaxRequestCount();
            } else {
                // 在权限申请时，冻结广告
                if (activity instanceof ISplashAdHost) {
                    ((ISplashAdHost) activity).frozen();
                }

                // Of the three outcomes, only a plain denial raises the stored count. For example,
                // with a stored 3, a denial saves 4 and logs `count` 4. A permanent denial or a
                // grant logs 3 and saves nothing. Each outcome unfreezes the host.
                PermissionManager.getInstance(VelronoApplication.instance)
                        .requestPermissions(R.string.write_external_sdcard_perm_rationale,
                                new PermissionManager.PermissionCallbacks() {
                                    @Override
                                    public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
                                        // 拒绝
                                        int tempCount = count + 1;
                                        // The count is saved before the event is logged, so the
                                        // next `display` call reads the new value even if logging
                                        // fails.
                                        VelronoPreference.saveInt(VelronoApplication.instance, KEY_REQUEST_ESTORAGE_TIMES, tempCount);
                                        recordDenied(tempCount);

                                        // 权限申请结束，解除冻结
                                        unFrozenSplash(activity);
                                    }

                                    @Override
                                    public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                                        // 被拒后又选择了不再提醒
                                        recordPermanentlyDenied(count);

                                        // 权限申请结束，解除冻结
                                        unFrozenSplash(activity);
                                    }

                                    @Override
                                    public void onAllPermissionsGranted() {
                                        // 同意
                                        recordGranted(count);

                                        // 权限申请结束，解除冻结
                                        unFrozenSplash(activity);
                                        // The host is unfrozen before the fetch starts, and a
                                        // fetch follows only on a grant.
                                        startFetchSplashAdSafely(activity);
                                    }
                                }, PERMISSIONS);
            }
        }
    }

    /**
     * This is a no-op when the activity does not implement `ISplashAdHost`.
     */
    private void unFrozenSplash(Activity activity) {
        if (activity instanceof ISplashAdHost) {
            ((ISplashAdHost) activity).unFrozen();
        }
    }

    /**
     * Views are refreshed only for an `ISplashAdHost` activity. Otherwise the fields keep whatever
     * an earlier call or `stop` left in them.
     */
    private void startFetchSplashAdSafely(final Activity activity) {
        if (activity instanceof ISplashAdHost) {
            mISplashAdHost = (ISplashAdHost) activity;
            fillViewParam(mISplashAdHost.getGDTViewParam());
        }

        // Only the activity and the two containers are required here, because the label and logo
        // are null-checked when they are shown.
        if (activity == null || mAdContainer == null || mSkipContainer == null) {
            if (mStateListener != null) {
                mStateListener.onDisplayError(101,
                        "广点通sdk调用缺少页面元素");
            }
            return;
        }

        // Any exception thrown while building the SDK object or starting the fetch is reported as
        // code 100 instead of reaching the caller.
        try {
            startFetchSplashAd(activity);
        } catch (Exception e) {
            if (mStateListener != null) {
                mStateListener.onDisplayError(100,
                        "广点通sdk初始化出错");
            }
        }
    }

    private void startFetchSplashAd(final Activity activity) {
        // The time is taken before the SDK is constructed, so the reported latency includes that
        // setup.
        mADInitTime = System.currentTimeMillis();

        // The phone-state permission is checked once per fetch and sent with every event from this
        // fetch as `phone_per` "1" or "0".
        final boolean hasPhoneStatePermission = PermissionManager.hasPermissions(VelronoApplication.instance,
                android.Manifest.permission.READ_PHONE_STATE);

        mSplashAD = new SplashAD(activity, mSkipContainer, APPID, SPLASH_POS_ID,
                new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        VelronoLog.d(TAG, "onADDismissed");

                        // The close event is logged before the host check, so it is sent even when
                        // there is no host to navigate.
                        recordDismiss(hasPhoneStatePermission);

                        // The host is checked again inside the runnable because the field can
                        // change between the post and the run.
                        if (mISplashAdHost == null) {
                            return;
                        }

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The foreground check runs on the main thread just before
                                // navigation is chosen.
                                boolean appOnForeground = Utils.isRunningForground(activity);
                                if (mISplashAdHost == null) {
                                    return;
                                }

                                if (appOnForeground) {
                                    mISplashAdHost.goNextPage();
                                } else {
                                    // APP不在前台时，延迟跳转下一页
                                    delayGoNextPage();
                                }
                            }
                        });
                    }

                    // Waits `GO_NEXT_PAGE_DELAY` (1000 ms) and navigates only if a host is still
                    // set at that point.
                    private void delayGoNextPage() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mISplashAdHost != null) {
                                    mISplashAdHost.goNextPage();
                                }
                            }
                        }, GO_NEXT_PAGE_DELAY);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        VelronoLog.d(TAG, "onNoAD");
                        if (mStateListener != null) {
                            // When `error` is null, the prefix alone is sent.
                            String msg = "广点通没有广告：";
                            if (error != null) {
                                msg = "广点通没有广告：" + error.getErrorCode() + "-" + error.getErrorMsg();
                            }
                            // The error codes used here are 100 for an exception during setup, 101
                            // for missing activity or views, and 102 for no ad returned.
                            mStateListener.onDisplayError(102,
                                    msg);
                        }

                        recordFail(error, hasPhoneStatePermission);
                    }

                    @Override
                    public void onADPresent() {
                        VelronoLog.d(TAG, "onADPresent");

                        // The label is styled first and then made visible along with the logo and
                        // the skip container.
                        SplashAdGDTHelper.updateLabelStyle(mNoVelronoView);

                        if (mNoVelronoView != null) {
                            mNoVelronoView.setVisibility(View.VISIBLE);
                        }
                        if (mLogoView != null) {
                            mLogoView.setVisibility(View.VISIBLE);
                        }
                        if (mSkipContainer != null) {
                            mSkipContainer.setVisibility(View.VISIBLE);
                        }

                        if (mISplashAdHost != null) {
                            // The host receives the fixed `MAX_SHOW_TIME_OUT` of 12000 ms, not
                            // `mTimeout`.
                            mISplashAdHost.onSplashAdDisplayed(MAX_SHOW_TIME_OUT);
                        }
                        if (mStateListener != null) {
                            mStateListener.onDisplaySuccess();
                        }

                        // Recorded after the host and listener are notified, so `show_time` starts
                        // from this moment.
                        mADPresentTime = System.currentTimeMillis();

                        recordSuccess(hasPhoneStatePermission);
                    }

                    @Override
                    public void onADClicked() {
                        VelronoLog.d(TAG, "onADClicked");

                        if (mISplashAdHost != null) {
                            mISplashAdHost.onSplashAdClicked();
                        }

                        recordAdClick(hasPhoneStatePermission);
                    }

                    @Override
                    public void onADTick(long l) {
                        // Ticks are only logged; nothing here ends the ad on a tick.
                        VelronoLog.d(TAG, "onADTick l = " + l);
                    }

                    @Override
                    public void onADExposure() {
                        VelronoLog.d(TAG, "onADExposure");
                        recordExposure(hasPhoneStatePermission);
                    }

                    @Override
                    public void onADLoaded(long l) {

                    }
                }, mTimeout);
        // Fetching starts only here, after the SDK object and listener are fully built.
        mSplashAD.fetchAndShowIn(mAdContainer);
    }

    private void fillViewParam(ViewParam param) {
        // A null param leaves all four view fields unchanged.
        if (param == null) {
            return;
        }

        mAdContainer = param.adContainer;
        mSkipContainer = param.skipContainer;
        mNoVelronoView = param.noVelronoView;
        mLogoView = param.logoView;
    }

    @Override
    public void stop() {
        mSplashAD = null;

        mAdContainer = null;
        mSkipContainer = null;
        mNoVelronoView = null;
        mLogoView = null;
        mStateListener = null;
        mDisplayCallback = null;
    }

    private void recordOverMaxRequestCount() {
        HashMap<String, String> map = new HashMap<>();
        // Every record method maps scene type 1 to "splash" and any other value to "pop_splash".
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_over_count", map);
    }

    private void recordDenied(int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(count));
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_denied", map);
    }

    private  void recordPermanentlyDenied(int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(count));
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_permanently_denied", map);
    }

    private  void recordGranted(int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(count));
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_granted", map);
    }

    /**
     * The reason is sent as "code-msg", for example code 5004 with message "x" gives "5004-x". A
     * fixed fallback text is used when `error` is null.
     */
    private  void recordFail(AdError error, boolean hasPhoneStatePermission) {
        HashMap<String, String> map = new HashMap<>();
        String fail = "未知错误";
        if (error != null) {
            fail = new StringBuilder().append(error.getErrorCode()).append("-")
                    .append(error.getErrorMsg()).toString();
        }
        map.put("state", "fail");
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        // Milliseconds from `startFetchSplashAd` to this callback.
        map.put("latency", String.valueOf(System.currentTimeMillis() - mADInitTime));
        map.put("reason", fail);
        map.put("phone_per", hasPhoneStatePermission ? "1" : "0");

        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_display", map);
    }

    private void recordSuccess(boolean hasPhoneStatePermission) {
        HashMap<String, String> map = new HashMap<>();
        map.put("state", "success");
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        map.put("latency", String.valueOf(System.currentTimeMillis() - mADInitTime));
        map.put("phone_per", hasPhoneStatePermission ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_display", map);
    }

    private void recordExposure(boolean hasPhoneStatePermission) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        map.put("phone_per", hasPhoneStatePermission ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_exposure", map);
    }

    private  void recordDismiss(boolean hasPhoneStatePermission) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        // Milliseconds since `onADPresent` set `mADPresentTime`.
        map.put("show_time", String.valueOf(System.currentTimeMillis() - mADPresentTime));
        map.put("phone_per", hasPhoneStatePermission ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_close", map);
    }

    private  void recordAdClick(boolean hasPhoneStatePermission) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", mSceneType == 1 ? "splash" : "pop_splash");
        // Same measure as for the close event, taken at the moment of the click.
        map.put("show_time", String.valueOf(System.currentTimeMillis() - mADPresentTime));
        map.put("phone_per", hasPhoneStatePermission ? "1" : "0");
        UserActLogCenter.onEvent(VelronoApplication.instance, "tencent_gdt_click", map);
    }

    @Override
    public boolean hasSplash() {
        // This displayer always reports that it has a splash.
        return true;
    }

    /**
     * Holds the views the host supplies through `getGDTViewParam`. The outer class reads its
     * private fields directly.
     */
    public static class ViewParam {

        private ViewGroup adContainer;
        private View skipContainer;
        private TextView noVelronoView;
        private View logoView;

        /**
         * The argument order is ad container, skip container, label, logo, and `fillViewParam`
         * copies them in that same order.
         */
        public ViewParam(ViewGroup adContainer, View skipContainer, TextView mNoVelronoView, View mLogoView) {
            this.adContainer = adContainer;
            this.skipContainer = skipContainer;
            this.noVelronoView = mNoVelronoView;
            this.logoView = mLogoView;
        }
    }
}
