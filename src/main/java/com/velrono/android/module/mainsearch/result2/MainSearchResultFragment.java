/*
 * Hosts one search result tab: it builds a MainSearchResultPresenter, binds it to the
 * MainSearchResultView inflated from its layout, and forwards lifecycle, visibility and filter
 * results to both. Listeners set by the host are stored in fields and reached through relay
 * callbacks created in buildPresenter, so they can be set after the presenter exists. The
 * presenter is created in the argument constructor, or in onCreate after a restore through the
 * default constructor, using state read back from the saved bundle. Sticky state combines the
 * host's sticky callback with a flag that is set while an ad change is being drawn. Tracing calls
 * wrap the lifecycle methods without affecting this flow.
 */
package com.velrono.android.module.mainsearch.result2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.common.SearchConfigReader;
import com.velrono.android.module.mainsearch.input.interfaces.OnAdStructChangeListener;
import com.velrono.android.module.mainsearch.result.MainSearchResultUtil;
import com.velrono.android.module.mainsearch.result.bean.MainSearchKeywordBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result.ui.OnFilterClickListener;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

/**
 * 搜索结果页Fragment
 */
@NBSInstrumented
public class MainSearchResultFragment extends BaseFragment {
    /**
     * Bundle keys written by onSaveInstanceState and read back by initValues.
     */
    private static final String TAG_SOURCE_ELEMENT = "source_element";
    private static final String TAG_CONFIG_KEY = "config_key";
    private static final String TAG_MTC = "mtc";
    private static final String TAG_INDEX = "index";
    private static final String TAG_ORDER_BY = "order_by";
    private static final String TAG_IS_NEW_FILTER = "is_new_filter";
    private static final String TAG_ORIGIN = "origin";

    private static final String TAG = "MainSearchResultFragment";

    public NBSTraceUnit _nbs_trace;

    private ConfigCommonSearch.SourceElement mSourceElement;
    private String mConfigKey;
    private String mMtc;
    private MainSearchPreloadResultBean mPreloadData;
    private String mOrigin;

    private MainSearchResultView mView;
    private MainSearchResultPresenter mPresenter;
    private OnKeywordChangeListener mOnKeywordChangeListener;
    private OnFilterClickListener mFilterClickListener;
    private OnSearchResultListener mOnSearchResultListener;
    private AdStructChangeListener mAdStructChangeListener;
    private RecyclerView.OnScrollListener mViewScrollListener;
    /**
     * True from the start of an ad struct change until its finish callback runs; while it is true,
     * refreshStickyState forces sticky off.
     */
    private boolean mIsAdDrawing;
    /**
     * Tab index set by the host and kept across recreation through the bundle.
     */
    private int mIndex;
    /**
     * Used only to pass the restored order into a presenter rebuilt in onCreate; the current value
     * is read from the presenter when state is saved.
     */
    private int mOrderBy;
    private boolean mIsNewFilter;
    private OnStickSateCallback mStickSateCallback;

    // fragment默认的构造函数，在Activity销毁重建后会使用默认构造函数实例化
    public MainSearchResultFragment() {
    }

    /**
     * 普通构造函数
     */
    public MainSearchResultFragment(Activity activity,
                                    ConfigCommonSearch.SourceElement sourceElement,
                                    String configKey,
                                    String mtc,
                                    MainSearchPreloadResultBean preloadData,
                                    OnSearchResultListener onSearchResultListener,
                                    String origin) {
        // buildPresenter below reads these fields, so they must all be assigned before it is
        // called.
        mIsNewFilter = MainSearchResultUtil.isNewVersionFilter();
        mSourceElement = sourceElement;
        mConfigKey = configKey;
        mMtc = mtc;
        mPreloadData = preloadData;
        mOnSearchResultListener = onSearchResultListener;
        mOrigin = origin;

        mPresenter = buildPresenter(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // initValues acts only on a restored bundle. The null check below then builds the
        // presenter when the fragment came through the empty constructor, and passes it the
        // restored sort order.
        initValues(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = buildPresenter(getActivity());
            mPresenter.setOrderBy(mOrderBy);
        }
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private MainSearchResultPresenter buildPresenter(Activity activity) {
        // The builder takes the fields at their current values, so this must run only after they
        // are set or restored.
        MainSearchResultPresenter presenter = new MainSearchResultPresenter.Builder()
                .setActivity(activity)
                .setFragment(this)
                .setConfigKey(mConfigKey)
                .setMtc(mMtc)
                .setPreloadResult(mPreloadData)
                .setSourceElement(mSourceElement)
                .setOrigin(mOrigin)
                .setIsNewFilter(mIsNewFilter)
                .build();

        // Relays through the field instead of capturing the listener, so a listener set later
        // still receives the calls.
        presenter.setOnKeywordChangeListener(new OnKeywordChangeListener() {
            @Override
            public void onKeywordChanged(String oldKeyword, String newKeyword) {
                if (mOnKeywordChangeListener != null) {
                    mOnKeywordChangeListener.onKeywordChanged(oldKeyword, newKeyword);
                }
            }
        });
        // Reacts only when a host listener exists. It sets the drawing flag and refreshes sticky
        // state before handing over the struct. The Runnable then clears the flag, refreshes
        // sticky state again, and, if the fragment is visible and has a view, records the products
        // now on screen.
        presenter.setAdStructChangeListener(new OnAdStructChangeListener() {
            @Override
            public void onToggleAdStructChange(MainSearchResultBean.ToggleAd struct) {
                if (mAdStructChangeListener != null) {
                    mIsAdDrawing = true;
                    refreshStickyState();
                    mAdStructChangeListener.onToggleAdStructChange(struct, new Runnable() {
                        @Override
                        public void run() {
                            mIsAdDrawing = false;
                            refreshStickyState();
                            if (isVisible && mView != null) {
                                mView.recordShownProductsOnScreen();
                            }
                        }
                    });
                }
            }
        });
        presenter.setOnSearchResultListener(new OnSearchResultListener() {
            @Override
            public void onSearchResultResponse(MainSearchKeywordBean keywordBean,
                                               String sourceId,
                                               String keyword,
                                               String configkey,
                                               String mtc) {
                if (mOnSearchResultListener != null) {
                    mOnSearchResultListener.onSearchResultResponse(keywordBean,
                            sourceId,
                            keyword,
                            configkey,
                            mtc);
                }
            }
        });
        // The presenter is started before it has a view; setView is called later from
        // onViewCreated.
        presenter.start();
        return presenter;
    }

    /**
     * Does nothing on first creation. On restore, if the source element came back without tags,
     * the tags are reloaded from SearchConfigReader by config key and source id and stored back on
     * the element.
     */
    private void initValues(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mSourceElement = (ConfigCommonSearch.SourceElement) savedInstanceState
                .getSerializable(TAG_SOURCE_ELEMENT);
        mConfigKey = savedInstanceState.getString(TAG_CONFIG_KEY);
        mMtc = savedInstanceState.getString(TAG_MTC);
        mIsNewFilter = savedInstanceState.getBoolean(TAG_IS_NEW_FILTER);
        mOrigin = savedInstanceState.getString(TAG_ORIGIN);
        mIndex = savedInstanceState.getInt(TAG_INDEX);
        mOrderBy = savedInstanceState.getInt(TAG_ORDER_BY, 0);
        if (mSourceElement != null) {
            List<ConfigCommonSearch.TagsElement> tags = mSourceElement.getTags();
            if (tags == null || tags.isEmpty()) {
                tags = SearchConfigReader.getTagElements(mConfigKey, mSourceElement.getId());
                mSourceElement.setTags(tags);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment", container);
        // The layout root must be a MainSearchResultView, because onViewCreated casts the view to
        // that type.
        View fragmentView = inflater.inflate(R.layout.fragment_main_search_result_2018, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment");
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = (MainSearchResultView) view;
        List<ConfigCommonSearch.TagsElement> tags =
                mSourceElement != null ? mSourceElement.getTags() : null;
        // The tags are null when there is no source element.
        mView.init(savedInstanceState, tags, mIsNewFilter);
        mView.setPresenter(mPresenter);

        // Binds the view to the presenter; this pairs with setView(null) in onDestroyView.
        if (mPresenter != null) {
            mPresenter.setView(mView);
        }

        // A scroll listener set before the view existed is attached here; one set after this point
        // is only stored and is not attached by this fragment.
        if (mViewScrollListener != null) {
            mView.addViewScrollListener(mViewScrollListener);
        }
        refreshStickyState();
        mView.setFilterClickListener(mFilterClickListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible, recomputes sticky state and records the products on screen; the
        // view is told the new visibility in either case.
        if (isVisibleToUser) {
            refreshStickyState();
            if (mView != null) {
                mView.recordShownProductsOnScreen();
            }
        }

        if (mView != null) {
            mView.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors initValues; the order is saved only when a presenter exists, otherwise
        // initValues reads the default of 0.
        super.onSaveInstanceState(outState);
        outState.putSerializable(TAG_SOURCE_ELEMENT, mSourceElement);
        outState.putString(TAG_CONFIG_KEY, mConfigKey);
        outState.putString(TAG_MTC, mMtc);
        outState.putBoolean(TAG_IS_NEW_FILTER, mIsNewFilter);
        outState.putString(TAG_ORIGIN, mOrigin);
        outState.putString(TAG_CONFIG_KEY, mConfigKey);
        outState.putInt(TAG_INDEX, mIndex);
        if (mPresenter != null) {
            outState.putInt(TAG_ORDER_BY, mPresenter.getOrderBy());
        }
        if (mView != null) {
            mView.saveInstanceToBundle(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2: 筛选页请求码
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Passes the locale, vendor and price filter extras from the result Intent to the
            // presenter.
            if (mPresenter != null) {
                mPresenter.handleFilterSearch(
                        data.getStringExtra("filter_locale"),
                        data.getStringExtra("filter_vendor"),
                        data.getStringExtra("filter_price"));
            }
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment");
        super.onStart();
        // Lifecycle calls reach the view only while it exists, which is between onViewCreated and
        // onDestroyView.
        if (mView != null) {
            mView.start();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment");
        super.onResume();
        if (mView != null) {
            mView.resume();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.mainsearch.result2.MainSearchResultFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (mView != null) {
            mView.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mView != null) {
            mView.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the view from the presenter before destroying it, so the presenter, which
        // outlives the view, holds no reference to a destroyed view.
        if (mPresenter != null) {
            mPresenter.setView(null);
        }
        if (mView != null) {
            mView.destroy();
            mView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed here rather than in onDestroyView because it survives view
        // recreation; after this, search and the other forwarding methods do nothing.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    public void search(String keyword,
                       String origin,
                       String tfc,
                       boolean needSetDefaultKeyword) {
        if (mPresenter != null) {
            // The last argument passed to the presenter is always false from this entry point.
            mPresenter.search(keyword, origin, tfc, needSetDefaultKeyword, false);
        }
    }

    public void setOnKeywordChangeListener(OnKeywordChangeListener onKeywordChangeListener) {
        mOnKeywordChangeListener = onKeywordChangeListener;
    }

    public void setAdStructChangeListener(AdStructChangeListener listener) {
        // Read only when an ad struct change arrives, so the listener can be set at any time.
        mAdStructChangeListener = listener;
    }

    public void setViewScrollListener(RecyclerView.OnScrollListener listener) {
        mViewScrollListener = listener;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setStickSateCallback(OnStickSateCallback stickSateCallback) {
        mStickSateCallback = stickSateCallback;
    }

    public void refreshStickyState() {
        // Does nothing without a view, without a sticky callback, or while not visible. Sticky is
        // on only when no ad is being drawn and the host reports sticky; during an ad change it
        // stays false even if the host returns true.
        if (mView == null || mStickSateCallback == null || !isVisible) {
            return;
        }
        mView.setSticky(!mIsAdDrawing && mStickSateCallback.isSticky());
    }

    public void notifyScrollChanged() {
        if (mView != null) {
            mView.notifyScrollChanged();
        }
    }

    public void setFilterClickListener(OnFilterClickListener filterClickListener) {
        mFilterClickListener = filterClickListener;
    }

    public void handleFilterViewClose() {
        if (mPresenter != null) {
            mPresenter.handleFilterViewClose();
        }
    }

    /**
     * The implementer must run onFinished once the change is applied; until it runs, the drawing
     * flag stays set and sticky stays off.
     */
    public interface AdStructChangeListener {
        void onToggleAdStructChange(MainSearchResultBean.ToggleAd struct, Runnable onFinished);
    }
}
