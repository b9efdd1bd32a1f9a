/*
 * Hosts a product list as a fragment, splitting work between a presenter that loads data and a
 * view that is the inflated layout root. Parameters come from saved state or the arguments bundle;
 * onCreate builds the presenter from them, and onViewCreated links presenter and view. Setters
 * that may arrive before either object exists (session state, sticked flag, scroll listener, view
 * pool) cache their value in a field, and the field is applied when the presenter or view is
 * built. Starting the presenter waits for visibility: becoming visible before onCreate stores a
 * runnable that onCreate runs once the presenter exists. Teardown detaches the view in
 * onDestroyView and destroys the presenter in onDestroy.
 */
package com.velrono.android.module.main.brick.products;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.interfaces.TabChangeObservable;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.TabEntry;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.interfaces.OnRefreshFinishListener;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class BrickMainProductsFragment extends BaseSuperfanFragment implements IBrickMainProductsFragment {
    public static final String TAG = BrickMainProductsFragment.class.getSimpleName();

    /**
     * Bundle keys shared by newInstance, initValues and onSaveInstanceState, so the same key must
     * be used when writing and reading each value.
     */
    public static final String TAG_MAGIC = "magic";
    public static final String TAG_DEFAULT_SELECTED = "default_selected";
    public static final String TAG_LC = "lc";
    /**
     * newInstance does not put this key, so mSceneParamsKey stays null unless the caller adds it
     * to the arguments bundle.
     */
    public static final String TAG_SCENE_MODULE_PARAMS_KEY = "scene_module_params_key";
    public static final String RECORD_PAGE_NAME = "page_brick_main_products";  // 统计用pageName 标识

    public NBSTraceUnit _nbs_trace;

    private BrickMainProductsPresenter mPresenter;
    private BrickMainProductsView mView;

    /**
     * Stored by setRecyclerViewPool and handed to the view in onViewCreated; it may still be null
     * at that point.
     */
    RecyclerView.RecycledViewPool mRecycledViewPool = null;
    private OnTitleChangedListener mOnTitleChangedListener;
    private RecyclerView.OnScrollListener mViewScrollListener;
    private String mMagic; // 接口参数
    private String mDefaultLc;    // 接口参数
    private String mSceneParamsKey; // 场景的key
    private boolean mDefaultSelected;
    private int mScrollOffset;
    private boolean mDirectorVisible = false;
    private boolean mSticked;
    private OnRefreshFinishListener mOnRefreshFinishListener;
    /**
     * Holds the "start presenter" step when the fragment becomes visible before onCreate has built
     * the presenter; onCreate runs it once and clears it.
     */
    private Runnable mPendingStartAction = null;
    /**
     * Stays -1 until updateSessionState is called; onCreate passes the current value to the new
     * presenter.
     */
    private int mSessionState = -1;

    public static BrickMainProductsFragment newInstance(String magic, boolean defaultSelected, String lc) {
        BrickMainProductsFragment f = new BrickMainProductsFragment();
        Bundle args = new Bundle();
        args.putString(TAG_MAGIC, magic);
        args.putBoolean(TAG_DEFAULT_SELECTED, defaultSelected);
        args.putString(TAG_LC, lc);
        f.setArguments(args);
        return f;
    }

    /**
     * Each listener is taken from the host only when the host implements that interface; with any
     * other host the field stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTitleChangedListener) {
            mOnTitleChangedListener = (OnTitleChangedListener) context;
        }
        if (context instanceof OnRefreshFinishListener) {
            mOnRefreshFinishListener = (OnRefreshFinishListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        VelronoLog.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // Must run before the presenter is built, because the constructor receives the parsed
        // magic, selected flag, lc and scene key.
        initValues(savedInstanceState);
        mPresenter = new BrickMainProductsPresenter(getActivity(), mMagic,
                mDefaultSelected, mDefaultLc,mSceneParamsKey);
        // Pushes values that setters cached before the presenter existed, so calls made earlier
        // are not lost.
        mPresenter.updateSessionState(mSessionState);
        if (mOnTitleChangedListener != null) {
            mPresenter.setOnTitleChangedListener(mOnTitleChangedListener);
        }
        mPresenter.setOnRefreshFinishListener(mOnRefreshFinishListener);
        mPresenter.setSticked(mSticked);
        // Drops the base class's ad manager and limit provider; the ad callback is cleared first
        // so the manager no longer calls back into this fragment.
        removeUnnecessaryObjects();

        // Covers the case where setUserVisibleHint(true) came before onCreate: the start deferred
        // then runs now that mPresenter is set.
        if(mPendingStartAction!=null){
            mPendingStartAction.run();
            mPendingStartAction = null;
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private void removeUnnecessaryObjects() {
        if (mAdManager != null) {
            mAdManager.setCallback(null);
            mAdManager = null;
        }
        if (mSfLimitRecProvider != null) {
            mSfLimitRecProvider = null;
        }
    }

    /**
     * May be called before onCreate or after detach, so the runnable checks mPresenter and
     * isDetached when it runs, not when it is created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {   // 显示当前Fragment
            mPendingStartAction = new Runnable() {
                @Override
                public void run() {
                    if(mPresenter!=null && !isDetached()){
                        mPresenter.start();
                    }
                }
            };
            if(mPresenter!= null){
                mPendingStartAction.run();
            }
            // The view exists only between onViewCreated and onDestroyView; outside that window
            // only the presenter start happens.
            if(mView!=null){
                mView.handleUserVisibleHintAsTrue();
            }
        }
    }

    /**
     * Saved state wins over arguments: when saved state is present the arguments are not read at
     * all, so mSceneParamsKey keeps its default in that case.
     */
    protected void initValues(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMagic = savedInstanceState.getString(TAG_MAGIC);
            mDefaultSelected = savedInstanceState.getBoolean(TAG_DEFAULT_SELECTED);
            mDefaultLc = savedInstanceState.getString(TAG_LC);
        }else {
            Bundle args = getArguments();
            if (args != null) {
                mMagic = args.getString(TAG_MAGIC);
                mDefaultSelected = args.getBoolean(TAG_DEFAULT_SELECTED);
                mDefaultLc = args.getString(TAG_LC);
                mSceneParamsKey = args.getString(TAG_SCENE_MODULE_PARAMS_KEY);
            }
        }
    }

    /**
     * Writes the three values initValues reads from saved state, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG_MAGIC, mMagic);
        outState.putString(TAG_LC, mDefaultLc);
        outState.putBoolean(TAG_DEFAULT_SELECTED, mDefaultSelected);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),BrickMainProductsFragment.class.getName(),container);
        VelronoLog.d(TAG, "onCreateView: ");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v =  inflater.inflate(R.layout.fragment_brick_main_products, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),BrickMainProductsFragment.class.getName());
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout root must be a BrickMainProductsView, or this cast throws ClassCastException.
        mView = (BrickMainProductsView) view;
        // Applies the pool and scroll listener cached by earlier setter calls, since the view did
        // not exist when they were set.
        mView.setRecyclerViewPool(mRecycledViewPool);
        mView.setIScrollableCallBack(mIScrollableCallBack);
        if (mViewScrollListener != null) {
            mView.addViewScrollListener(mViewScrollListener);
        }
        // mPresenter is null after onDestroy, so the view is only attached when a presenter is
        // present.
        if(mPresenter!=null){
            mPresenter.setView(mView);
        }
        addTabChangeListener();
    }

    /**
     * Registers a tab listener with the host when it implements TabChangeObservable; on each tab
     * change the negative-feedback view is hidden. The listener checks mView because it can fire
     * after onDestroyView has nulled the view.
     */
    private void addTabChangeListener(){
        final FragmentActivity activity = getActivity();
        if(activity instanceof TabChangeObservable){
            TabChangeObservable tabChangeObservable = ((TabChangeObservable)activity);
            TabChangeObservable.TabChangeListener tabChangeListener = new TabChangeObservable.TabChangeListener() {
                @Override
                public void onTabChanged(TabEntry tab) {
                    if(mView!=null){
                        mView.hideNegativeFeedbackView();
                    }
                }

                @Override
                public void onTabDataChanged(List<CommonTabBean> tabs) {

                }
            };
            tabChangeObservable.addTabChangeListener(tabChangeListener);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),BrickMainProductsFragment.class.getName());
        super.onResume();
        VelronoLog.d(TAG, "onResume: ");
        if (mView != null) {
            mView.resume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),BrickMainProductsFragment.class.getName());
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), BrickMainProductsFragment.class.getName());
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), BrickMainProductsFragment.class.getName());
    }

    /**
     * Stops the view before the presenter, each only if it currently exists.
     */
    @Override
    public void onStop() {
        VelronoLog.d(TAG, "onStop: ");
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
        // Detaches the view from the presenter before destroying it, so the presenter holds no
        // reference to a torn-down view.
        mPresenter.setView(null);
        if (mView != null) {
            mView.destroyView();
            mView = null;
        }
    }

    /**
     * Destroys the presenter and nulls it; later calls such as refresh and isStarted then fall
     * back to their null-presenter results.
     */
    @Override
    public void onDestroy() {
        VelronoLog.d(TAG, "onDestroy: ");
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * Reports false when no view exists, so no vertical scrolling is claimed before onViewCreated
     * or after onDestroyView.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mView != null) {
            return mView.canScrollVertically(direction);
        }
        return false;
    }

    @Override
    public void onFlingOver(int velocityY, long timeout) {
        if (mView != null) {
            mView.onFlingOver(velocityY, timeout);
        }
    }

    @Override
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        mRecycledViewPool = pool;
    }

    /**
     * False both before onCreate and after onDestroy, because the presenter is null then.
     */
    @Override
    public boolean isStarted() {
        return mPresenter != null && mPresenter.isStarted();
    }

    @Override
    public void refresh(String referPage) {
        if (mPresenter != null) {
            mPresenter.refresh(referPage);
        }
    }

    @Override
    public void setViewScrollListener(RecyclerView.OnScrollListener listener) {
        mViewScrollListener = listener;
    }

    @Override
    public void scrollToTop() {
        if (mView != null) {
            mView.scrollToTop();
        }
    }

    /**
     * Cached so onCreate can pass it to a presenter that does not exist yet; forwarded right away
     * when it does.
     */
    @Override
    public void updateSessionState(int sessionState) {
        mSessionState = sessionState;
        if (mPresenter != null) {
            mPresenter.updateSessionState(sessionState);
        }
    }

    @Override
    public void notifyScrollChanged() {
        if (mView != null) {
            mView.notifyScrollChanged();
        }
    }

    /**
     * Same caching as updateSessionState: the flag reaches the presenter now or in onCreate.
     */
    @Override
    public void setSticked(boolean sticked) {
        mSticked = sticked;
        if (mPresenter != null) {
            mPresenter.setSticked(sticked);
        }
    }

    /**
     * Implemented by the host activity; onAttach picks it up and onCreate passes it to the
     * presenter.
     */
    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }
}
