/*
 * Fragment base that relays each lifecycle callback to registered life observers, optionally
 * listens for broadcast events, and sends create/destroy tracking tags for its page property as it
 * becomes visible or hidden. Visibility comes from three sources: onHiddenChanged,
 * setUserVisibleHint and onResume/onPause. The isTaged flag pairs tags, so a create tag is not
 * repeated until a destroy tag has cleared it. Work tied to first visibility runs only once
 * onActivityCreated has set isPrepared and the fragment is also marked visible. Status-bar styling
 * is opt-in through isImmersionBarEnabled.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.base.interfaces.IFragmentLifeObserver;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.general.support.scrollable.CanScrollVerticallyDelegate;
import com.velrono.android.basicarc.general.support.scrollable.HeaderCanScrollVerticallyDelegate;
import com.velrono.android.basicarc.general.support.scrollable.OnFlingOverListener;
import com.velrono.android.basicarc.general.support.scrollable.OnScrollChangedListener;
import com.velrono.android.basicarc.interfaces.IScrollableCallBack;
import com.velrono.android.basicarc.interfaces.NewWorkAccessPolicy;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.HolderEvent;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.basicarc.util.DataUtils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.support.BackToFrontManager;
import com.velrono.android.module.receiver.BaseBroadCastReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The scroll and fling callbacks declared by these interfaces are no-ops or return false here, so
 * a subclass opts in by overriding them.
 */
public class BaseFragment extends Fragment implements IFragmentLifeObservable, CanScrollVerticallyDelegate
        , HeaderCanScrollVerticallyDelegate, OnFlingOverListener, OnScrollChangedListener {

    protected IFragmentListener mIFragmentListener;

    /**
     * Starts at -1 so that no app-return time has been recorded yet; dealBackToForeground passes
     * it to hasChangeDateTime and stores the manager's newer time after a change.
     */
    private long mLastBackToForegroundTime = -1;

    protected ImmersionBar mImmersionBar;

    protected boolean mNeedBackIcon;

    protected ComInfoHelper.ComInfo mComInfo;

    /**
     * The constructor gives each instance a fresh random UUID, so two fragments of the same class
     * still carry distinct page ids in their tags.
     */
    public PageProperty pageProperty = new PageProperty();

    /**
     * This field is separate from Fragment.isVisible(); it is written only by onHiddenChanged and
     * setUserVisibleHint and gates tagging and checkFragmentVisisble.
     */
    protected boolean isVisible;

    /**
     * Set in onActivityCreated; until then checkFragmentVisisble does nothing even if the fragment
     * is marked visible.
     */
    private boolean isPrepared;

    /**
     * Stays null when getEventFilter returns null, and onDestroy still passes it to unregister.
     */
    private BroadcastReceiver eventReceiver;

    protected IScrollableCallBack mIScrollableCallBack;
    /**
     * Observers must be added before onCreate to receive onCreate; addObserver skips duplicates
     * and onDestroy empties the list.
     */
    protected ArrayList<IFragmentLifeObserver> mLifeObserverList = new ArrayList<>();

    protected AbstractController controller;

    /**
     * Both tag methods do nothing unless this is set to true.
     */
    private boolean needTag;

    /**
     * True between a sent create tag and the next destroy tag; it is set even when needTag is
     * false or the host is not a BaseSherlockActivity.
     */
    private boolean isTaged;

    public BaseFragment() {
        String id = UUID.randomUUID().toString();
        pageProperty.setUuid(id);
    }

    public void setIScrollableCallBack(IScrollableCallBack iScrollableCallBack) {
        mIScrollableCallBack = iScrollableCallBack;
    }

    public ComInfoHelper.ComInfo obtainComInfo() {
        return mComInfo;
    }

    /**
     * Creates the holder on first use, so this can be called before initIntentExtra has run.
     */
    public void onUpdateComInfo(String rf, String ci, String gso) {
        if (mComInfo == null) {
            mComInfo = new ComInfoHelper.ComInfo();
        }

        mComInfo.update(rf, ci, gso);
    }

    public boolean isNeedTag() {
        return needTag;
    }

    public void setNeedTag(boolean needTag) {
        this.needTag = needTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each observer gets the saved state when restoring; otherwise it gets the fragment
        // arguments, which may themselves be null.
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            if (savedInstanceState != null) {
                observer.onCreate(savedInstanceState);
            } else {
                observer.onCreate(getArguments());
            }
        }
        // The receiver is registered before extras are read, and initProperty runs last so a
        // subclass can rely on mNeedBackIcon and mComInfo being set.
        registereEventReceiver();
        initIntentExtra();
        initProperty();
    }

    protected void initProperty() {

    }

    /**
     * Tags only when needTag is set and the host activity is a BaseSherlockActivity; otherwise the
     * call is silently skipped.
     */
    protected void tagCreateProperty() {
        if (needTag) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof BaseSherlockActivity) {
                DataUtils.tagCreatePropertyImpl(fragmentActivity, pageProperty);
            }
        }
    }

    protected void tagDestoryProperty() {
        if (needTag) {
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity instanceof BaseSherlockActivity) {
                DataUtils.tagDestoryPropertyImpl(fragmentActivity, pageProperty);
            }
        }
    }

    /**
     * A subclass returns a filter to opt into event delivery; with the default null, no receiver
     * is created at all.
     */
    protected IntentFilter getEventFilter() {
        return null;
    }

    protected void onReceiveEvent(String action, BaseEvent event) {

    }

    private void registereEventReceiver() {
        IntentFilter intentFilter = getEventFilter();
        if (intentFilter != null) {
            eventReceiver = new BaseBroadCastReceiver() {

                @Override
                public void onReceive(Context arg0, Intent intent) {
                    String action = intent.getAction();
                    Serializable serializable = intent.getSerializableExtra("extra_event");
                    // Intents with an empty action, or with an "extra_event" extra that is not a
                    // BaseEvent, are dropped without reaching onReceiveEvent.
                    if (!TextUtils.isEmpty(action) && serializable instanceof BaseEvent) {
                        BaseEvent event = (BaseEvent) serializable;
                        BaseFragment.this.onReceiveEvent(action, event);
                    }
                }
            };

            EventBusManager.getInstance().register(getActivity(), eventReceiver, intentFilter);
        }
    }

    protected void initIntentExtra() {
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        mNeedBackIcon = intent.getBooleanExtra("title_need_back_icon", true);
        // A new holder replaces any earlier info, so values set before onCreate are lost;
        // onUpdateComInfo then fills it from the rf, ci and gso extras, which may be null.
        mComInfo = new ComInfoHelper.ComInfo();
        onUpdateComInfo(intent.getStringExtra("rf"),
                intent.getStringExtra("ci"),
                intent.getStringExtra("gso"));
    }

    /**
     * 检测是否支持沉浸状态栏
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception thrown while styling the status bar is printed and swallowed, so view
        // creation continues.
        if (isImmersionBarEnabled()) {
            try {
                initImmersionBar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reapplies the status bar styling when the fragment is shown again, since another screen
        // may have changed it.
        if (!hidden && mImmersionBar != null)
            mImmersionBar.init();

        // The destroy tag must be sent before isVisible is cleared, because
        // tryPrintDestroyTagProperty only acts while isVisible is still true.
        if (hidden) {
            tryPrintDestroyTagProperty();
        } else {
            tryPrintCreateTagProperty();
        }
        isVisible = !hidden;
    }

    @Override
    public void onDestroy() {
        // Events are stopped and tasks cancelled before super.onDestroy; observers are told next,
        // and the list is then cleared so none outlive the fragment.
        EventBusManager.getInstance().unregister(getActivity(), eventReceiver);
        cancelTask();
        super.onDestroy();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onDestroy();
        }
        mLifeObserverList.clear();

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onDestroyView();
        }
    }

    protected void cancelTask() {

    }

    /**
     * Repeats the first two teardown steps of onDestroy, so a caller can detach before
     * destruction; onDestroy later unregisters the same receiver again.
     */
    public void detachAllAsyncTask() {
        EventBusManager.getInstance().unregister(getActivity(), eventReceiver);
        cancelTask();
    }

    @Override
    public void onStart() {
        super.onStart();

        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onResume();
        }

        // The field marks a page chosen by hint or unhidden; the back-to-foreground check below
        // instead uses Fragment.isVisible(), which needs the fragment to be added, shown and have
        // an attached view.
        if (isVisible) {
            tryPrintCreateTagProperty();
        }

        if (isVisible()) {
            dealBackToForeground();
        }
    }

    private void tryPrintCreateTagProperty() {
        if (!isTaged && getActivity() != null && meetPrintTagCondition()) {
            tagCreateProperty();
            isTaged = true;
        }
    }

    /**
     * 是否需要埋点
     */
    protected boolean meetPrintTagCondition() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onPause();
        }

        // Pausing closes the page's tag if it was visible; the next onResume reopens it, because
        // isVisible stays true and isTaged was cleared.
        tryPrintDestroyTagProperty();
    }

    private void tryPrintDestroyTagProperty() {

        // The isTaged reset is tied to the isVisible check, so a hidden fragment never sends a
        // destroy tag that has no matching create.
        if (isVisible) {
            tagDestoryProperty();
            isTaged = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onStop();
        }
    }

    public void setIFragmentListener(IFragmentListener listener) {
        mIFragmentListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            tryPrintCreateTagProperty();
            isVisible = true;
            // Before onActivityCreated this returns early; for example, a pager that marks the
            // page visible first gets its visible work run later, when onActivityCreated calls
            // checkFragmentVisisble again.
            checkFragmentVisisble();
        } else {
            tryPrintDestroyTagProperty();
            isVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        checkFragmentVisisble();
        for (IFragmentLifeObserver observer : mLifeObserverList) {
            observer.onActivityCreated();
        }

    }

    /**
     * Both conditions must hold; whichever of onActivityCreated and setUserVisibleHint comes
     * second triggers runAfterFragmentVisible.
     */
    private void checkFragmentVisisble() {
        if (!isPrepared || !isVisible) {
            return;
        }
        runAfterFragmentVisible();
    }

    public void runAfterFragmentVisible() {
        tryPrintCreateTagProperty();
        dealBackToForeground();
    }

    /**
     * to check if app back to foreground or not
     */
    private void dealBackToForeground() {
        // Storing the manager's time makes repeat calls no-ops until the manager reports a newer
        // time, so the hook fires once per app return.
        if (BackToFrontManager.getInstance().hasChangeDateTime(mLastBackToForegroundTime)) {
            mLastBackToForegroundTime = BackToFrontManager.getInstance().getUpdateTime();
            handleBackToForegroundByTime();
        }
    }

    /**
     * to handle if app back to foreground or not
     */
    protected void handleBackToForegroundByTime() {

    }

    protected void initImmersionBar() {
        initDarkFontImmersionBar(R.color.status_bar_light_bg_color);
    }

    /**
     * Without dark status-bar font support, or below KitKat, this falls back to white font on a
     * black bar, ignoring the requested color.
     */
    protected final void initDarkFontImmersionBar(@ColorRes final int color) {
        if (ImmersionBar.isSupportStatusBarDarkFont() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar
                    .statusBarColor(color)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .keyboardEnable(true)
                    .navigationBarWithKitkatEnable(false)
                    .init();
        } else {
            initWhiteFontImmersionBar(R.color.black);
        }
    }

    protected final void initWhiteFontImmersionBar(@ColorRes final int color) {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarColor(color)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    /**
     * Lets a host activity that implements NewWorkAccessPolicy decide how the task runs; with any
     * other host, or none, the task starts right away through execute2.
     */
    protected void executeNewWork(@NonNull FLGenericTask task) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NewWorkAccessPolicy) {
            ((NewWorkAccessPolicy) activity).executeNewWork(task);
        } else {
            task.execute2();
        }
    }

    @Override
    public void addObserver(IFragmentLifeObserver observer) {
        // Uses equals-based contains, so adding the same observer twice still means one callback
        // per lifecycle event.
        if (!mLifeObserverList.contains(observer)) {
            mLifeObserverList.add(observer);
        }
    }

    @Override
    public void removeObserver(IFragmentLifeObserver observer) {
        mLifeObserverList.remove(observer);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public boolean canHeaderScrollVertically(int direction) {
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldt) {

    }

    public void onEvent(HolderEvent event) {
    }

    public boolean shouldShowInterstitialPopUp() {
        return true;
    }

    public void onSplashCanceled() {
    }

    @Override
    public void onFlingOver(int y, long duration) {

    }
}
