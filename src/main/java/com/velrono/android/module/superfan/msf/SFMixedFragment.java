/*
 * Shows an SFMixedView driven by an SFMixedPresenter, keyed by a "magic" string taken from the
 * arguments or from saved state. onCreate reads the magic string and builds the presenter.
 * onViewCreated binds the inflated view to the presenter and restores the director view's
 * visibility and position. The presenter starts only when the fragment becomes visible to the
 * user. On the way down, onStop stops the view and presenter, onDestroyView detaches the view and
 * remembers its director visibility, and onDestroy destroys the presenter. Scroll and fling calls
 * from the host are forwarded to the view, and each scroll moves the director view's bottom edge.
 */
package com.velrono.android.module.superfan.msf;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class SFMixedFragment extends BaseSuperfanFragment {
    public static final String TAG = SFMixedFragment.class.getSimpleName();

    public static final String TAG_MAGIC = "magic";

    public NBSTraceUnit _nbs_trace;

    /**
     * Holds the director visibility across view recreation: onDestroyView saves it and
     * onViewCreated applies it again. It starts as false.
     */
    private boolean mDirectorVisible = false;

    private SFMixedView mView;

    private SFMixedPresenter mPresenter;

    /**
     * Passed to the view only in onViewCreated, so setRecyclerViewPool must be called before the
     * view is created to take effect.
     */
    RecyclerView.RecycledViewPool mRecycledViewPool = null;

    /**
     * The last offset computed in onScrollChanged. It is added to getDirectorViewDiff() whenever
     * the director view is placed.
     */
    private int mScrollOffset;

    private String mMagic;

    /**
     * Storing magic in the arguments lets it survive when the framework recreates the fragment
     * through the no-argument constructor.
     */
    public static SFMixedFragment newInstance(String magic) {
        SFMixedFragment fragment = new SFMixedFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TAG_MAGIC, magic);
        fragment.setArguments(bundle);

        return fragment;
    }

    public SFMixedFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        VelronoLog.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        initValues(savedInstanceState);
        // The presenter exists before any view does. It receives the view in onViewCreated and is
        // started only from setUserVisibleHint(true).
        mPresenter = new SFMixedPresenter(getActivity(), mMagic);

        removeUnnecessaryObjects();//释放对象
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }


    /**
     * mAdManager and mSfLimitRecProvider come from BaseSuperfanFragment. The ad manager's callback
     * is cleared before the reference is dropped, so it no longer calls back into this fragment.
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
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // Only a true hint starts the presenter. A false hint does nothing here, and a hint that
        // arrives before onCreate finds a null presenter.
        if (isVisibleToUser) {
            if (mPresenter != null) {
                mPresenter.start();
            }
        }
    }

    protected void initValues(Bundle savedInstanceState) {
        // Saved state wins over the arguments. Both use TAG_MAGIC, and onSaveInstanceState writes
        // the current value back under that key.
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
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.velrono.android.module.superfan.msf.SFMixedFragment", container);
        VelronoLog.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_sf_mixed, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.velrono.android.module.superfan.msf.SFMixedFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applies only to the "b" style with a bottom bar. The padding is 10dp plus
        // sf_indicator_height; at a density of 2 that is 20px plus the indicator height.
        if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
            view.setPadding(0, 0, 0, getViewPaddingBottom());
            ((SFMixedView) view).setDirectorViewBottom(getDirectorViewDiff());
        }

        // The root of fragment_sf_mixed must be an SFMixedView that also implements
        // SFMixedContract.View, or these casts throw ClassCastException.
        mView = (SFMixedView) view;
        mView.setRecyclerViewPool(mRecycledViewPool);
        mView.setIScrollableCallBack(mIScrollableCallBack);

        if (mPresenter != null) {
            mPresenter.setView((SFMixedContract.View) view);
        }

        // Reapplies the visibility saved in onDestroyView and places the director view using the
        // last scroll offset.
        mView.setDirectViewVisible(mDirectorVisible);
        mView.setDirectorViewBottom(mScrollOffset + getDirectorViewDiff());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.velrono.android.module.superfan.msf.SFMixedFragment");
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.velrono.android.module.superfan.msf.SFMixedFragment");
    }

    @Override
    public void onStop() {
        VelronoLog.d(TAG, "onStop: ");
        super.onStop();
        if (mView != null) {
            // The view is stopped before the presenter. The presenter stays bound to the view
            // until onDestroyView.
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
        // No null check is needed, because mPresenter is set in onCreate and cleared only in
        // onDestroy, which runs after onDestroyView.
        mPresenter.setView(null);
        if (mView != null) {
            // Visibility is read before destroyView, so the next onViewCreated can restore it.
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
            mPresenter = null;
        }
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Before a view exists or after it is destroyed, scroll queries fall back to the base
        // fragment.
        if (mView != null) {
            return mView.canScrollVertically(direction);
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean canHeaderScrollVertically(int direction) {
        if (mView != null) {
            return mView.canHeaderScrollVertically(direction);
        }
        return super.canHeaderScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mView != null) {
            mView.onFlingOver(y, duration);
        }
    }

    @Override
    public void onScrollChanged(int x, int y, int oldy) {
        super.onScrollChanged(x, y, oldy);
        // Example: with x = 10 and oldy = 40, the offset is 30 and the director view's bottom
        // becomes 30 plus getDirectorViewDiff().
        mScrollOffset = oldy - x;
        if (mView != null) {
            mView.setDirectorViewBottom(mScrollOffset + getDirectorViewDiff());
        }
    }

    protected int getViewPaddingBottom() {
        int padding = 0;
        padding += Utils.dip2px(getActivity(), 10.0F);
        padding += getResources().getDimensionPixelSize(R.dimen.sf_indicator_height);

        return padding;
    }

    /**
     * The difference between the big-bitmap indicator height and the bottom padding. Example: 60px
     * minus 50px gives 10. The result is negative when the padding is larger.
     */
    protected int getDirectorViewDiff() {
        int maxpadding = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap);
        int diff = maxpadding - getViewPaddingBottom();
        return diff;
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        mRecycledViewPool = pool;
    }


    @Override
    public void onPause() {
        // The agent records the pause and the fragment's visibility before the base handling runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The start is bracketed by the agent's begin and end calls around super.onStart().
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.velrono.android.module.superfan.msf.SFMixedFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.velrono.android.module.superfan.msf.SFMixedFragment");
    }
}
