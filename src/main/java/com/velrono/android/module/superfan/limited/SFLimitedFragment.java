/*
 * Hosts a superfan screen as a fragment whose layout root is an SFLimitedView, tied to an
 * SFLimitedPresenter built in onCreate. Lifecycle calls are passed on to the view and presenter;
 * onDestroyView detaches the view from the presenter, and onDestroy destroys the presenter. The
 * magic string and page name come from the arguments or the saved state. Title bar changes pick a
 * status bar style, which is applied at once when the fragment is visible or kept as one pending
 * runnable that runAfterFragmentVisible runs. Tab, icon and rocket-state queries go to the view
 * and return defaults when there is no view.
 */
package com.velrono.android.module.superfan.limited;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.fragment.IFragmentListener;
import com.velrono.android.basicarc.ui.view.MultiPagerTabView;
import com.velrono.android.basicarc.ui.view.interfaces.OnTabPageStickListener;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.interfaces.INavIconLocationCallback;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperPopMessageFragment;

public class SFLimitedFragment extends BaseSuperPopMessageFragment implements MultiPagerTabView.OnTabStateInterface,
        INavIconLocationCallback, SFLimitedView.IParentProperty,
        SFLimitedView.OnTitleBarChangeListener {

    private static final String TAG = SFLimitedFragment.class.getSimpleName();
    /**
     * These argument keys are also the saved-state keys, so onCreate can read either bundle with
     * the same lookups.
     */
    private static final String TAG_MAGIC = "tag_magic";
    private static final String TAG_PAGE_NAME = "tag_page_name";

    /**
     * Picks the branch in changeImmersionBar; transparent is the starting style until
     * onTitleBarChange reports otherwise.
     */
    private static final int IMMERSION_BAR_STYLE_TRANSPARENT = 1;
    private static final int IMMERSION_BAR_STYLE_WHITE = 2;

    private String mMagic;
    private String mPageName;
    private SFLimitedView mView;
    private SFLimitedPresenter mPresenter;
    /**
     * Holds at most one deferred style change, because each call to onTitleBarChange while hidden
     * overwrites it; runAfterFragmentVisible runs it once and clears it.
     */
    private Runnable mPendingRunnable;
    private int mSusid = -1;
    private int mImmersionBarStyle = IMMERSION_BAR_STYLE_TRANSPARENT;

    /**
     * Null values are simply not stored, so onCreate later reads them back as null from getString.
     */
    public static BaseFragment newInstance(String magic, String pageName) {
        BaseFragment fragment = new SFLimitedFragment();
        Bundle bundle = new Bundle();
        if (magic != null) {
            bundle.putString(TAG_MAGIC, magic);
        }
        if (pageName != null) {
            bundle.putString(TAG_PAGE_NAME, pageName);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps the values written in
        // onSaveInstanceState; the fields are set before super.onCreate runs.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            mMagic = bundle.getString(TAG_MAGIC);
            mPageName = bundle.getString(TAG_PAGE_NAME);
        }
        super.onCreate(savedInstanceState);
        // The tab bean always comes from the arguments, even on recreation, read as the
        // "extra_tab" extra of the converted intent.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        mUiTabBean = (TabBean) intent.getSerializableExtra("extra_tab");
        VelronoLog.d(TAG, "onCreate: ");
        // Each forwarding method checks mIFragmentListener when it is called rather than at
        // creation, so a listener set later is still reached and a missing one is ignored.
        mPresenter = new SFLimitedPresenter(getActivity(), new IFragmentListener() {
            @Override
            public void finishActivity() {
                if (mIFragmentListener != null) {
                    mIFragmentListener.finishActivity();
                }
            }

            @Override
            public void updateTitle(String s, String s1) {
                if (mIFragmentListener != null) {
                    mIFragmentListener.updateTitle(s, s1);
                }
            }

            @Override
            public void onClickEvent() {
                if (mIFragmentListener != null) {
                    mIFragmentListener.onClickEvent();
                }
            }

            @Override
            public void onRefresh() {
                if (mIFragmentListener != null) {
                    mIFragmentListener.onRefresh();
                }
            }
        }, new SFLimitedPresenter.ILoadCallback() {
            @Override
            public void onLoadData() {
                // When the presenter reports a load, the base class's suspended-content loading
                // runs.
                loadSuspended();
            }
        }, mMagic);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The magic value and page name are written here, and onCreate reads them back on recreation.
        outState.putString(TAG_MAGIC, mMagic);
        outState.putString(TAG_PAGE_NAME, mPageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root must be an SFLimitedView, because onViewCreated casts the view to that
        // type.
        return inflater.inflate(R.layout.fragment_sf_limited_2018, container, false);
    }

    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        // Page properties are copied only under a BaseSherlockActivity; any other host leaves the
        // last uuid and page name unset.
        if (activity instanceof BaseSherlockActivity) {
            pageProperty.setLastUuid(((BaseSherlockActivity) activity)
                    .pageProperty.getLastUuid());
            pageProperty.setPageName(mPageName);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A different layout root would throw ClassCastException here.
        mView = (SFLimitedView) view;
        mView.setParentProperty(this);
        mView.setOnTitleBarChangeListener(this);
        mView.setFragmentManager(getChildFragmentManager());
        mView.setPageName(mPageName);
        if (isImmersionBarEnabled()) {
            mView.initStatusBarFakeView();
        }
        // Bottom padding equal to the indicator height is added only in version style "b" when a
        // bottom bar exists, so content is not covered by it.
        if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
            view.setPadding(0, 0, 0, getViewPaddingBottom());
        }
        // The view is fully configured before the two are linked both ways, so the presenter never
        // sees a half-set-up view.
        mView.setPresenter(mPresenter);
        // With no tab bean an empty key is passed; the first setup passes true for both flags.
        mView.updateNavigationHowWords(mUiTabBean == null ? "" : mUiTabBean.getKey(), true,
                true);
        mPresenter.setView(mView);
    }

    @Override
    public void onResume() {
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        if (mView != null) {
            mView.resume();
        }
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    protected void handleBackToForegroundByTime() {
        // Returning to the foreground after a time gap lets the presenter reload data it considers
        // out of date.
        if (mPresenter != null) {
            mPresenter.refreshDateIfOutOfTime();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VelronoLog.d(TAG, "onPause: ");
        if (mView != null) {
            mView.pause();
        }
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        VelronoLog.d(TAG, "onStart: ");
        if (mView != null) {
            mView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        VelronoLog.d(TAG, "onStop: ");
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mView != null) {
            mView.onHiddenChanged(hidden);
        }
    }

    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
        VelronoLog.d(TAG, "runAfterFragmentVisible: ");
        if (mPresenter != null) {
            mPresenter.start();
        }
        // Runs after the presenter starts, so a style change deferred while hidden is applied once
        // the fragment is shown.
        if(mPendingRunnable != null) {
            mPendingRunnable.run();
            mPendingRunnable = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VelronoLog.d(TAG, "onDestroyView: ");
        if (mView != null) {
            mView.destroy();
            // Clearing the field turns later callbacks such as onReceiveSFResource or
            // getIconLocation into no-ops instead of touching a destroyed view.
            mView = null;
        }
        if (mPresenter != null) {
            // The presenter keeps living across view recreation, so it only drops its reference to
            // the old view here.
            mPresenter.setView(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VelronoLog.d(TAG, "onDestroy: ");
        if (mPresenter != null) {
            mPresenter.destroy();
            // Nulling the presenter makes the guarded lifecycle callbacks skip it after
            // destruction.
            mPresenter = null;
        }
    }

    protected int getViewPaddingBottom() {
        return getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // KitKat (API 19) is the lowest level on which the status bar is styled and the fake
        // status bar view is added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    @Override
    protected void initImmersionBar() {
        changeImmersionBar();
    }

    @Override
    protected void onReceiveSFResource() {
        super.onReceiveSFResource();
        if (mView != null) {
            // Resource updates pass false as the second flag and whether the fragment is shown as
            // the third.
            mView.updateNavigationHowWords(mUiTabBean == null ? "" : mUiTabBean.getKey(),
                    false, !isHidden());
        }
    }

    @Override
    public void updateTabBean(TabBean tabBean) {
        super.updateTabBean(tabBean);
        if (mView != null) {
            mView.updateNavigationHowWords(mUiTabBean == null ? "" : mUiTabBean.getKey(),
                    true, true);
        }
    }

    @Override
    public boolean isParentHidden() {
        return isHidden();
    }

    @Override
    protected void updateUserdata(UserdataBean userdata) {
        // Null user data is ignored rather than passed to the suspended-activity callback.
        if (userdata == null) {
            return;
        }
        if(mSusCallback != null) {
            mSusCallback.updateSuspendedActivity(userdata);
        }
    }

    @Override
    public void onTitleBarChange(boolean showInput) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // showInput true maps to transparent and false to white; the style is stored even
                // when applying it is skipped, so a later initImmersionBar still uses it.
                mImmersionBarStyle = showInput ? IMMERSION_BAR_STYLE_TRANSPARENT
                        : IMMERSION_BAR_STYLE_WHITE;
                if (getActivity() == null || mImmersionBar == null
                        || !isImmersionBarEnabled()) {
                    return;
                }
                changeImmersionBar();
            }
        };
        // Apply now if visible, otherwise defer until the fragment becomes visible
        if (getUserVisibleHint()) {
            runnable.run();
            // Clears any older deferred change so it cannot later override the style just applied.
            mPendingRunnable = null;
        } else {
            mPendingRunnable = runnable;
        }
    }

    private void changeImmersionBar() {
        try {
            // Any other style value leaves the status bar as it is.
            switch (mImmersionBarStyle) {
                case IMMERSION_BAR_STYLE_TRANSPARENT:
                    // A new bar is built for this fragment and kept in mImmersionBar: a
                    // transparent colour, content drawn under the status bar, and a light font.
                    mImmersionBar = ImmersionBar.with(this);
                    mImmersionBar.statusBarColor(R.color.transparent)
                            .fitsSystemWindows(false)
                            .statusBarDarkFont(false)
                            .init();
                    break;
                case IMMERSION_BAR_STYLE_WHITE:
                    // The white style is the base fragment's default status bar setup.
                    super.initImmersionBar();
                    break;
            }
        } catch (Exception e) {
            VelronoLog.e("ImmersionBar", e.toString());
            recordImmersionBarException();
        }
    }

    @Override
    public boolean shouldTabRocketState() {
        // Without a view the tab never shows the rocket state.
        return mView != null ? mView.shouldRocketState() : false;
    }

    @Override
    public void onTabStateChange(int page) {
        if (mView != null) {
            mView.onTabStateChange(page);
        }
    }

    @Override
    public void setOnPageStickListener(OnTabPageStickListener listener) {
        if (mView != null) {
            mView.setOnPageStickListener(listener);
        }
    }

    @Override
    public int getIconLocation(String guild) {
        // Returns -1 when there is no view to ask.
        return mView != null ? mView.getIconLocation(guild) : -1;
    }

    private void recordImmersionBarException() {
        UserActLogCenter.onEvent(VelronoApplication.instance, "sf_limit_immersion_error");
    }
}
