/*
 * Hosts one product list page. It builds a presenter from a "magic" string taken from saved state
 * or arguments, binds the presenter to the inflated list view, and forwards scrolling, refresh and
 * state requests from the parent to whichever of the two is alive. Values the parent may push
 * before the presenter exists (session state, the sticked flag, a start request, the view pool)
 * are cached in fields and replayed in onCreate or onViewCreated. The presenter lives from
 * onCreate to onDestroy and the view from onViewCreated to onDestroyView, so the forwarding
 * methods check for null first. Lifecycle callbacks also report to the tracing instrumentation
 * agent.
 */
package com.velrono.android.module.superfan.limited.products;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SFLimitedProductsFragment extends BaseSuperfanFragment implements ISFLimitedProductsFragment {

    public static final String RECORD_PAGE_NAME = "page_sf_limited_products";

    public static final String TAG = "SFLimitedProductsFragment";
    /**
     * Bundle key under which the magic string is stored, both in the fragment arguments and in
     * saved instance state.
     */
    public static final String TAG_MAGIC = "magic";

    public NBSTraceUnit _nbs_trace;

    private SFLimitedProductsPresenter mPresenter;
    private SFLimitedProductsView mView;

    private String mMagic;

    private int mScrollOffset;
    /**
     * Kept across view recreation: onDestroyView copies the view's director visibility here, and
     * onViewCreated restores it on the new view.
     */
    private boolean mDirectorVisible = false;
    private boolean mSticked;

    /**
     * Supplied by the parent through setRecyclerViewPool but only handed to the view in
     * onViewCreated, so a pool set after the view exists only takes effect on the next view.
     */
    RecyclerView.RecycledViewPool mRecycledViewPool = null;

    //在这里实现 dryRun 机制，防止因Presenter没有新建完成而造成空指针
    private Runnable mPendingStartAction = null;
    /**
     * Last session state from the parent, -1 until updateSessionState is called; cached so the
     * presenter built in onCreate still receives it.
     */
    private int mSessionState = -1;

    /**
     * Arguments carry the magic string so it is still there when the framework recreates the
     * fragment through the no-argument constructor.
     */
    public static SFLimitedProductsFragment newInstance(String magic) {
        SFLimitedProductsFragment fragment = new SFLimitedProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_MAGIC, magic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        VelronoLog.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // initValues must run before the presenter is built, because the presenter takes mMagic.
        initValues(savedInstanceState);
        mPresenter = new SFLimitedProductsPresenter(getActivity(), mMagic);
        // Replays the values the parent may have pushed before this fragment was created.
        mPresenter.updateSessionState(mSessionState);
        mPresenter.setSticked(mSticked);
        removeUnnecessaryObjects();

        // A visibility hint that arrived before onCreate left its start request here; it runs now
        // that the presenter exists and is cleared so it does not run again.
        if (mPendingStartAction != null) {
            mPendingStartAction.run();
            mPendingStartAction = null;
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Releases the inherited ad manager and recommendation provider; the callback is cleared
     * before the reference is dropped, so the manager stops calling back into this fragment.
     */
    private void removeUnnecessaryObjects() {
        if (mAdManager != null) {
            mAdManager.setCallback(null);
            mAdManager = null;
        }
        if (mSfLimitRecProvider != null) {
            mSfLimitRecProvider = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The start request is stored whether or not it can run yet, so onCreate can run it if
            // the presenter has not been built.
            mPendingStartAction = new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.start();
                    }
                }
            };
            if (mPresenter != null) {
                mPendingStartAction.run();
            }
            // Records the products already fully on screen as soon as the page becomes visible,
            // without waiting for a scroll.
            if (mView != null) {
                mView.recordShownProductsOnScreen();
            }
        }
    }

    /**
     * Saved state takes priority over arguments; if neither holds the key, mMagic stays null.
     */
    protected void initValues(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMagic = savedInstanceState.getString(TAG_MAGIC);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mMagic = bundle.getString(TAG_MAGIC);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG_MAGIC, mMagic);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment", container);
        VelronoLog.d(TAG, "onCreateView: ");
        View v = inflater.inflate(R.layout.fragment_sf_limited_products, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment");
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must be a SFLimitedProductsView, otherwise this cast throws.
        mView = (SFLimitedProductsView) view;
        mView.setRecyclerViewPool(mRecycledViewPool);
        mView.setIScrollableCallBack(mIScrollableCallBack);
        if (mPresenter != null) {
            mPresenter.setView(mView);
        }
        mView.setDirectViewVisible(mDirectorVisible);
        // The director view starts 10dp above the bottom; offsetDirectionView adds its distance to
        // this same base.
        mView.setDirectorViewBottom(Utils.dip2px(getActivity(), 10));
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment");
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment");
    }

    @Override
    public void onStop() {
        VelronoLog.d(TAG, "onStop: ");
        // The view is stopped before the presenter, and each only if it is still present.
        super.onStop();
        if (mView != null) {
            mView.stop();
        }
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        VelronoLog.d(TAG, "onDestroyView: ");
        super.onDestroyView();
        mPresenter.setView(null);
        if (mView != null) {
            // Captured before destroyView so that a recreated view can restore it.
            mDirectorVisible = mView.isDirectViewVisible();
            mView.destroyView();
            mView = null;
        }
    }

    @Override
    public void onDestroy() {
        VelronoLog.d(TAG, "onDestroy: ");
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
            // Nulling the presenter makes isStarted return false and turns the forwarding calls
            // into no-ops until a new onCreate.
            mPresenter = null;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (mView != null) {
            return mView.canScrollVertically(direction);
        }
        // Returns false while no view exists.
        return false;
    }

    @Override
    public void onFlingOver(int y, long velocity) {
        if (mView != null) {
            mView.onFlingOver(y, velocity);
        }
    }

    @Override
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        mRecycledViewPool = pool;
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public boolean isStarted() {
        return mPresenter != null && mPresenter.isStarted();
    }

    @Override
    public void updateSessionState(int state) {
        // Stored even when a presenter exists, so a presenter built in a later onCreate gets the
        // newest value.
        mSessionState = state;
        if (mPresenter != null) {
            mPresenter.updateSessionState(state);
        }
    }

    @Override
    public void notifyScrollChanged() {
        if (mView != null) {
            mView.notifyScrollChanged();
        }
    }

    @Override
    public void setSticked(boolean sticked) {
        // Follows the same caching rule as updateSessionState.
        mSticked = sticked;
        if (mPresenter != null) {
            mPresenter.setSticked(sticked);
        }
    }

    @Override
    public void scrollToTop() {
        if (mView != null) {
            mView.scrollToTop();
        }
    }

    @Override
    public void offsetDirectionView(int distance) {
        if (mView != null) {
            // Example: a distance of 30 px on a density-2 screen gives 30 + 20 = 50 px of bottom
            // offset.
            mView.setDirectorViewBottom(distance + Utils.dip2px(getActivity(), 10));
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SFLimitedProductsFragment.this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment");
        super.onStart();

        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.velrono.android.module.superfan.limited.products.SFLimitedProductsFragment");
    }
}
