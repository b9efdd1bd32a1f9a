/*
 * Base fragment for the main search input page that hosts one ListView whose adapter each subclass
 * supplies through generateAdapter. onAttach keeps the activity, and onCreateView inflates the
 * layout and wires the list, the root view and the loading view. onResume builds the adapter once,
 * attaches it with the scroll listener, and asks the presenter given through setPresenter to load
 * data. onDestroy releases that presenter. The scroll listener saves the first visible position
 * and the first child's offset per source id, read through the GetSourceCallBack, and touches on
 * the list or the empty area hide the soft keyboard without consuming the event.
 */
package com.velrono.android.module.mainsearch.input.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.emotion.EmotionLoadingView;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.interfaces.MainSearchPreContract;
import com.velrono.android.module.mainsearch.input.model.IMainSearchPreViewItem;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主搜输入页面基类
 * 几个信息源子类的模版方法的实现
 */
@NBSInstrumented
public abstract class BaseMainSearchPreFragment extends BaseFragment implements MainSearchPreContract.View {
    private static final String TAG = "BaseMainSearchPreFragment";
    public NBSTraceUnit _nbs_trace;
    protected BaseSherlockActivity mContext;
    protected ListView mListView;
    protected BaseAdapter mAdapter;
    protected MainSearchPreContract.Presenter mPresenter;
    /**
     * Shared with subclasses; it is cleared in initListAdapter just before the first adapter is
     * created.
     */
    protected List<IMainSearchPreViewItem> mViewItems = new ArrayList<>();
    private GetSourceCallBack mGetSourceCallback;
    protected String mSelectedSourceid;
    /**
     * Both maps are keyed by source id; an empty key is used when no current source is available.
     */
    protected HashMap<String, Integer> mFirstVisiblePositions = new HashMap<>();
    protected HashMap<String, Integer> mScrollTops = new HashMap<>();
    protected EmotionLoadingView mLoadingView;
    /**
     * Static, so the double-click window is shared by every instance of every subclass.
     */
    private static long sLastClickTime = 0;

    @Override
    public void onAttach(Activity activity) {
        VelronoLog.d(TAG, "onAttach()__");
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseSherlockActivity.
        // The reference is used later for the input method service and the progress bar.
        mContext = (BaseSherlockActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment", container);
        View view = inflater.inflate(R.layout.fragment_main_search_preview, container, false);
        // Must run before onResume, which relies on the mListView and mLoadingView that are set
        // here.
        initContentView(view);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment");
        return view;
    }

    //单个搜索源的ListView滚动监听
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The first visible position is saved only once scrolling has stopped.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                //滚动停止时
                int firstVisiblePosition = mListView.getFirstVisiblePosition(); //滚动停止时当前可第一项的position值
                mFirstVisiblePositions.put(getSelectedSourceid(), firstVisiblePosition);
            }

            // The top offset is saved on every scroll state change and is stored as 0 when the
            // list has no child views. Example: item 12 first visible and scrolled 40 px past the
            // list top gives position 12 and top -40.
            if (mViewItems != null) {
                View firstView = mListView.getChildAt(0);
                int top = 0;
                if (firstView != null) {
                    top = firstView.getTop();
                }
                mScrollTops.put(getSelectedSourceid(), top);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment");
        VelronoLog.d(TAG, "onResume()__");
        super.onResume();

        // Runs on every resume. The adapter is created only the first time, but the adapter and
        // the scroll listener are reattached to the list each time.
        initListAdapter();
        // Without a presenter the list is still shown, but no data is requested.
        if (mPresenter != null) {
            mPresenter.loadData();
        }

        // If the loading view is visible at this point, for example after showLoadingView, the
        // list is left as it is rather than shown.
        if (mLoadingView.getVisibility() != View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
        }

        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown; a null presenter is skipped.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment");
    }

    @Override
    public void setPresenter(MainSearchPreContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 让不同信息源的子类自己实现创建自己的Adapter
     */
    protected abstract BaseAdapter generateAdapter();

    /**
     * 初始化ListView相关
     */
    public void initListAdapter() {
        if (mAdapter == null) {
            // Emptied before generateAdapter, so the new adapter starts from no items.
            mViewItems.clear();//使缓存的清空
            mAdapter = generateAdapter();
        }

        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(mScrollListener);
    }

    private void initContentView(View contentView) {
        if (contentView == null) {
            return;
        }
        mListView = (ListView) contentView.findViewById(R.id.fragment_main_search_pre_list_view);
        // handleSoftInput returns false, which leaves the touch unconsumed, so list scrolling and
        // item clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleSoftInput();
            }
        });

        //空白区域点击隐藏键盘
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleSoftInput();
            }
        });

        mLoadingView = (EmotionLoadingView) contentView.findViewById(R.id.loadingView);
    }

    /**
     * Returns true for a call within 800 ms after the last accepted one and does not move that
     * timestamp, so a burst of taps is measured from its first tap. Example: after a tap accepted
     * at 1000 ms, a call at 1500 returns true, and a call at 1900 returns false and becomes the
     * new reference. A difference of 0 or less counts as a fresh click.
     */
    public boolean isFastDoubleClick() {
        long time = VelronoUtils.getCurrentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }

    protected boolean handleSoftInput() {
        InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when an input method is active and some view in the activity has
        // focus, because the focused view's window token is needed for the call.
        if (inputMgr.isActive() && mContext.getCurrentFocus() != null) {
            inputMgr.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    @Override
    public void showLoadingView() {
        // EmotionSwitch chooses between two indicators. One is the fragment's own loading view,
        // with the list hidden as INVISIBLE so that it keeps its layout space. The other is the
        // activity's progress bar.
        if (EmotionSwitch.isOpen()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.randomChangeContent();
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mContext.showProgressBar();
        }
    }

    @Override
    public void hideLoadingView() {
        // Only hides the indicator; this method does not change the list's visibility.
        if (EmotionSwitch.isOpen()) {
            mLoadingView.setVisibility(View.INVISIBLE);
        } else {
            mContext.hideProgressBar();
        }
    }

    /**
     * Reads the live current source on each call and returns an empty string when there is no
     * callback or source, so scroll data is then stored under the empty key.
     */
    protected String getSelectedSourceid() {
        if (mGetSourceCallback != null && mGetSourceCallback.getCurrentSource() != null) {
            return mGetSourceCallback.getCurrentSource().getId();
        }
        return "";
    }

    /**
     * mSelectedSourceid is assigned only here in this class and is not refreshed when the current
     * source changes, unlike the value returned by getSelectedSourceid.
     */
    public void setGetSourceCallback(GetSourceCallBack getSourceCallback) {
        mGetSourceCallback = getSourceCallback;
        if (mGetSourceCallback != null && mGetSourceCallback.getCurrentSource() != null) {
            mSelectedSourceid = mGetSourceCallback.getCurrentSource().getId();
        }
    }

    @Override
    public void setUserVisibleHint(boolean b) {
        NBSFragmentSession.setUserVisibleHint(b, getClass().getName());
        super.setUserVisibleHint(b);
    }

}
