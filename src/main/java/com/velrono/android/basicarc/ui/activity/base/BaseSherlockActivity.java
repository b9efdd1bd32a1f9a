package com.velrono.android.basicarc.ui.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.interfaces.IActivityLifeCycle;
import com.velrono.android.basicarc.interfaces.NewWorkAccessPolicy;
import com.velrono.android.basicarc.ui.activity.BaseSplashActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.module.actionscene.manager.InterstitialManager;
import com.velrono.android.module.main.support.BackToFrontManager;
import com.velrono.android.uicomponent.multiwindow.MultiWindowChangeManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the app's screens: on top of BaseActivity it runs network tasks, loads data once the
 * page is set up, relays activity results and key presses to registered helpers, keeps the page
 * scheme name, the start class and the interstitial switches, and reports returns to the
 * foreground.
 */
public class BaseSherlockActivity extends BaseActivity implements NewWorkAccessPolicy, IFragmentListener {

    /** Extra carrying the class name of the activity that started this one. */
    public static final String EXTRA_START_CLASS = "extra_start_class";
    /** Extra carrying the page scheme name. */
    public static final String EXTRA_SCHEME_NAME = "scheme_name";
    /** Extra carrying the "lc" channel. */
    public static final String EXTRA_LC = "lc";
    private static final String KEY_URI = "_uri";

    /** Hot-start splash screens now alive over the app. */
    private static int sSplashCount;
    private static boolean sSplashWatched;
    private static final Map<BaseSherlockActivity, Boolean> sLiveActivities = new WeakHashMap<>();

    protected AbstractController controller;

    public String mSchemeName;

    /** The "lc" channel the page was opened with; pages pass it on to what they open. */
    protected String lcLastPage;

    /** Set when this page gets a result from the login flow. */
    protected boolean isLoginResult;
    /** Set while a result from onActivityResult is being applied. */
    protected boolean isFromOnActivityResult;

    /** Pages switch this off while a flow must not be covered by an interstitial. */
    protected boolean isShowInterstitialEnabled = true;
    /** Armed for one interstitial try; showInterstitial uses it up. */
    protected boolean mShowInterstitialPopUpEnabled;
    protected PopupWindow mInterstitialPopUp;

    private ActivityHelper mActivityHelper;
    private boolean mInBackground;
    private long mLastBackToForegroundTime = -1;
    private final Map<String, IActivityResultCallBack> mResultCallBacks = new LinkedHashMap<>();
    private final List<OnKeyDownListener> mOnKeyDownListeners = new ArrayList<>();
    private final List<IActivityLifeCycle> mLifeCycles = new ArrayList<>();
    private Bundle mSavedInstanceState;
    private boolean mCreated;
    /** Posted on each resume; runs once the resumed window has been drawn. */
    private final Runnable mVisibleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mActivityState == STATE_ONRESUME && !isFinishing()) {
                runAfterActivityVisible();
            }
        }
    };

    /**
     * Gets a key press before the activity handles it; returning true consumes it.
     */
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            lcLastPage = getIntent().getStringExtra(EXTRA_LC);
        }
        watchSplash(getApplication());
        sLiveActivities.put(this, Boolean.TRUE);
        mSavedInstanceState = savedInstanceState;
        mCreated = true;
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onCreate(savedInstanceState, this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initData();
    }

    /**
     * Loads the page data; runs once after onCreate.
     */
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mInBackground) {
            mInBackground = false;
            onBackToForground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onResume(this);
        }
        View decor = getWindow().getDecorView();
        decor.removeCallbacks(mVisibleRunnable);
        decor.post(mVisibleRunnable);
        if (BackToFrontManager.getInstance().hasChangeDateTime(mLastBackToForegroundTime)) {
            mLastBackToForegroundTime = BackToFrontManager.getInstance().getUpdateTime();
            handleBackToForegroundByTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().getDecorView().removeCallbacks(mVisibleRunnable);
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onPause(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onNewIntent(intent, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onWindowFocusChanged(hasFocus, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!hasStartedActivity()) {
            mInBackground = true;
        }
    }

    @Override
    protected void onDestroy() {
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onDestroy(this);
        }
        mLifeCycles.clear();
        cancelTask();
        sLiveActivities.remove(this);
        mOnKeyDownListeners.clear();
        mResultCallBacks.clear();
        dimissIntersitialPopUp();
        super.onDestroy();
    }

    /**
     * Runs after every resume once the page is on screen (a resumed page that is paused first
     * skips it). Pages make their current fragment visible here.
     */
    protected void runAfterActivityVisible() {
        pageProperty.setPageName(getPageName());
    }

    /** Called in onStart when the app comes back from the background. */
    protected void onBackToForground() {
    }

    /** Called on resume once for each new foreground time BackToFrontManager records. */
    protected void handleBackToForegroundByTime() {
    }

    /** Cancels the page's running tasks; called from onDestroy. */
    protected void cancelTask() {
    }

    // ******************* hosted fragments *******************

    /** A hosted fragment asks to close the page. */
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * A hosted fragment gives the page title; a subtitle, when given, shows smaller on a second
     * line. An empty title leaves the title bar as it is.
     */
    @Override
    public void updateTitle(String title, String subTitle) {
        if (TextUtils.isEmpty(title) || mBaseLayout == null) {
            return;
        }
        if (TextUtils.isEmpty(subTitle)) {
            mBaseLayout.mTvTitle.setText(title);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(title).append('\n');
        int start = text.length();
        text.append(subTitle);
        text.setSpan(new RelativeSizeSpan(0.7f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBaseLayout.mTvTitle.setText(text);
    }

    /** A tap inside a hosted fragment: any input the page has open is closed. */
    @Override
    public void onClickEvent() {
        hideKeyboard();
    }

    /**
     * A hosted fragment has reloaded its content; pages that show data next to it reload theirs
     * here.
     */
    @Override
    public void onRefresh() {
    }

    // ******************* tasks *******************

    /**
     * Pages may refuse network access (see canAccessNetWork); a refused task is not started.
     */
    @Override
    public void executeNewWork(@NonNull FLGenericTask task) {
        if (canAccessNetWork()) {
            task.execute2();
        }
    }

    protected boolean canAccessNetWork() {
        return true;
    }

    // ******************* navigation helpers *******************

    public ActivityHelper getActivityHelper() {
        if (mActivityHelper == null) {
            mActivityHelper = ActivityHelper.createInstance(this);
        }
        return mActivityHelper;
    }

    /**
     * The page scheme name: the one the intent carries, else the page name, followed by the code
     * when one is given.
     */
    public String loadSchemeName(String code) {
        Intent intent = getIntent();
        String name = intent != null ? intent.getStringExtra(EXTRA_SCHEME_NAME) : null;
        if (TextUtils.isEmpty(name)) {
            name = getPageName();
        }
        if (!TextUtils.isEmpty(code)) {
            name = name + "_" + code;
        }
        return name;
    }

    public String getUUID() {
        return pageProperty.getUuid();
    }

    /** Class name of the activity that started this one, or null. */
    public String getStartClass() {
        Intent intent = getIntent();
        return intent != null ? intent.getStringExtra(EXTRA_START_CLASS) : null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent != null && !intent.hasExtra(EXTRA_START_CLASS)) {
            intent.putExtra(EXTRA_START_CLASS, getClass().getName());
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /** Asks for an app update check only from a page in front that is not closing. */
    public boolean shouldCheckUpdate() {
        return !isFinishing() && getActivityState() == STATE_ONRESUME;
    }

    // ******************* results and keys *******************

    /**
     * Keeps one callback per key; each gets every activity result until the page is destroyed.
     */
    public void putIActivityResultCallBack(String key, IActivityResultCallBack callBack) {
        mResultCallBacks.put(key, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VelronoApplication.dispatchActivityResult(requestCode, resultCode, data, this);
        for (IActivityLifeCycle lifeCycle : new ArrayList<>(mLifeCycles)) {
            lifeCycle.onActivityResult(requestCode, resultCode, data, this);
        }
        for (IActivityResultCallBack callBack : new ArrayList<>(mResultCallBacks.values())) {
            callBack.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Tells the views that follow the window width (the multiwindow auto views) of this page.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        MultiWindowChangeManager.getInstance(this).onMultiWindowChange(isInMultiWindowMode);
    }

    /**
     * Lets a helper follow this page's lifecycle until the page is destroyed. It is initialised at
     * once, and if the page is already created it gets onCreate then as well.
     */
    public void registerActivityLifecycleCallbacks(IActivityLifeCycle lifeCycle) {
        if (lifeCycle == null || mLifeCycles.contains(lifeCycle)) {
            return;
        }
        mLifeCycles.add(lifeCycle);
        lifeCycle.init(this);
        if (mCreated && !isFinishing()) {
            lifeCycle.onCreate(mSavedInstanceState, this);
        }
    }

    public void registerOnKeyDownListener(OnKeyDownListener listener) {
        if (listener != null && !mOnKeyDownListeners.contains(listener)) {
            mOnKeyDownListeners.add(listener);
        }
    }

    public void unRegisterOnKeyDownListener(OnKeyDownListener listener) {
        mOnKeyDownListeners.remove(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (OnKeyDownListener listener : new ArrayList<>(mOnKeyDownListeners)) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // ******************* interstitial *******************

    /**
     * Lets the interstitial manager show its pop-up on this page, once per arming, when the page
     * allows it and nothing else covers it.
     */
    public void showInterstitial() {
        if (!isShowInterstitialEnabled || !mShowInterstitialPopUpEnabled || isFinishing()) {
            showInterstitialDelay();
            return;
        }
        if (isInterstitialPopUpShowing() || isSplashShowing() || !shouldShowInterstitialPopUp()) {
            showInterstitialDelay();
            return;
        }
        mShowInterstitialPopUpEnabled = false;
        InterstitialManager.getInstance().setInterstitialEnable(true);
    }

    public void showInterstitialReally() {
        showInterstitial();
    }

    /** Called when an interstitial cannot show yet; pages may retry later. */
    protected void showInterstitialDelay() {
    }

    protected boolean shouldShowInterstitialPopUp() {
        return isActive();
    }

    public boolean isInterstitialPopUpShowing() {
        return mInterstitialPopUp != null && mInterstitialPopUp.isShowing();
    }

    public void dimissIntersitialPopUp() {
        if (isInterstitialPopUpShowing()) {
            mInterstitialPopUp.dismiss();
        }
        mInterstitialPopUp = null;
    }

    // ******************* hot-start splash *******************

    public boolean isSplashShowing() {
        return sSplashCount > 0;
    }

    /** Called when the last splash over the app is gone. */
    public void onSplashCanceled() {
    }

    private static void watchSplash(Application application) {
        if (sSplashWatched || application == null) {
            return;
        }
        sSplashWatched = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                if (activity instanceof BaseSplashActivity) {
                    sSplashCount++;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity instanceof BaseSplashActivity && sSplashCount > 0 && --sSplashCount == 0) {
                    for (BaseSherlockActivity live : new ArrayList<>(sLiveActivities.keySet())) {
                        live.onSplashCanceled();
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        });
    }

    private boolean hasStartedActivity() {
        for (BaseSherlockActivity live : sLiveActivities.keySet()) {
            if (live != null && live.getActivityState() >= STATE_ONSTART) {
                return true;
            }
        }
        return false;
    }

    // ******************* intent and fragment arguments *******************

    /**
     * Copies the intent extras into fragment arguments; the data uri goes under "_uri".
     */
    public static Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent == null) {
            return arguments;
        }
        Uri data = intent.getData();
        if (data != null) {
            arguments.putParcelable(KEY_URI, data);
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            arguments.putAll(extras);
        }
        return arguments;
    }

    /**
     * Turns fragment arguments back into an intent, the reverse of intentToFragmentArguments.
     */
    public static Intent fragmentArgumentsToIntent(Bundle arguments) {
        Intent intent = new Intent();
        if (arguments == null) {
            return intent;
        }
        Bundle extras = new Bundle(arguments);
        Object data = extras.get(KEY_URI);
        if (data instanceof Uri) {
            intent.setData((Uri) data);
        }
        extras.remove(KEY_URI);
        intent.putExtras(extras);
        return intent;
    }
}
