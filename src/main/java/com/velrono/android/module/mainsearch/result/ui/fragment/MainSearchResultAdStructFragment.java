/*
 * Renders an ad structure as a vertical stack of area views inside one container, and starts or
 * stops playable ad views according to how far the host has scrolled. New ad data goes through
 * onAdStructChange to the presenter, which calls back updateAdStructView. If the structure equals
 * the last one drawn, only the images in the existing area views are refreshed. Otherwise the
 * views are rebuilt and, after the next layout, the listener is asked to scroll before the
 * completion callback runs. After every update a posted task rebuilds a map from each playable
 * view to its bottom offset, and that map drives play and pause on scroll and on resume. Updates
 * rely on mAdContainer, which is set only in onViewCreated.
 */
package com.velrono.android.module.mainsearch.result.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.Playable;
import com.velrono.android.module.ad.model.bean.AdArea;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.mainsearch.result.MainSearchResultAdStructContract;
import com.velrono.android.module.mainsearch.result.presenter.MainSearchResultAdStructPresenter;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@NBSInstrumented
public class MainSearchResultAdStructFragment extends BaseFragment implements MainSearchResultAdStructContract.View {
    public NBSTraceUnit _nbs_trace;

    private static final String TAG = "MainSearchResultAdStructFragment";

    /**
     * Holds the area views in the same order as the non-null areas of mAdStruct. The image-only
     * path indexes into it by that order, and it is rebuilt only when the structure changes.
     */
    private final List<AdAreaView> mAdAreaViewList = new ArrayList<>();

    private LinearLayout mAdContainer;

    private MainSearchResultAdStructContract.Presenter mPresenter;

    private OnAdStructViewChangeListener mOnAdStructViewChangeListener;

    /**
     * The last structure drawn, compared with equals() to choose between the image-only refresh
     * and a full rebuild.
     */
    private AdStruct mAdStruct;

    /**
     * True until the first full rebuild, which records -1 as the outside height so that no scroll
     * offset is applied.
     */
    private boolean mIsFirstAddAdStruct = true;

    /**
     * Creates a bare instance with no arguments; the scroll listener has to be set separately
     * through setOnAdStructViewChangeListener.
     */
    public static final MainSearchResultAdStructFragment newInstance() {
        MainSearchResultAdStructFragment fragment = new MainSearchResultAdStructFragment();
        return fragment;
    }

    public void setOnAdStructViewChangeListener(OnAdStructViewChangeListener listener) {
        mOnAdStructViewChangeListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The presenter is created and attached here, so onAdStructChange called before onCreate
        // does nothing because mPresenter is still null.
        mPresenter = new MainSearchResultAdStructPresenter(getActivity());
        mPresenter.attachView(this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment", parent);
        View view = inflater.inflate(R.layout.activity_main_search_result_adstruct, parent, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View rootView) {
        mAdContainer = (LinearLayout) rootView.findViewById(R.id.adContainer);
    }

    /**
     * Entry point for new ad data. The presenter calls updateAdStructView on this view and passes
     * onCompleteRunnable through.
     */
    public void onAdStructChange(AdStruct adStruct, final Runnable onCompleteRunnable) {
        if (mPresenter != null) {
            mPresenter.updateAdStruct(adStruct, onCompleteRunnable);
        }
    }

    @Override
    public void updateAdStructView(AdStruct adStruct,
                                   AdGroupViewCallback adGroupViewCallback,
                                   final Runnable onCompleteRunnable) {
        // A mutable holder read by the posted task below. It is set only when a rebuild leaves
        // completion to the layout listener's scroll callback, so the posted task skips running
        // onCompleteRunnable itself.
        final AtomicBoolean needUpdateView = new AtomicBoolean(false);
        // Cleared here and refilled by the posted task, so no view is played or paused by scroll
        // in between.
        mAdGroupViewBottomMap.clear();

        /*
        如果老的 AdStruct 本次要加载的 AdStruct 相等
        说明只需要更新各个广告位上面的广告图即可
         */
        if (mAdStruct != null && mAdStruct.equals(adStruct)) {
            mAdStruct = adStruct;
            List<AdArea> adAreaList = adStruct.getAreas();
            if (adAreaList != null) {
                int viewIndex = 0;
                // Walks the areas and views in step, skipping null areas without using up a view.
                // Example: areas [A, null, B] with two views update view 0 with A and view 1 with
                // B; any surplus areas or views are left untouched.
                for (int i = 0; i < adAreaList.size() && viewIndex < mAdAreaViewList.size(); i++) {
                    AdArea adArea = adAreaList.get(i);
                    if (adArea == null) {
                        continue;
                    }
                    AdAreaView adAreaView = mAdAreaViewList.get(viewIndex++);
                    if (adAreaView != null) {
                        adAreaView.updateImageOnly(adArea);
                        adAreaView.setVisibility(adArea == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        } else {
            // 首次加载记为 -1，否则记录广告区域在滚动位置之外的高度
            int adAreaViewOutSideHeight = 0;
            // Example: a container height of 800 with a host scroll of 300 gives 500, which is the
            // part of the old ads lying below the scroll position.
            if (mIsFirstAddAdStruct) {
                adAreaViewOutSideHeight = -1;
            } else if (mOnAdStructViewChangeListener != null) {
                adAreaViewOutSideHeight = mAdContainer.getHeight() - mOnAdStructViewChangeListener.getAdStructViewScrollY();
            }
            mIsFirstAddAdStruct = false;
            mAdStruct = adStruct;
            // Old views are removed from the container and destroyed before new ones are added, so
            // the list never mixes areas from two structures.
            mAdContainer.removeAllViews();
            clearAdAreaList();

            if (adStruct != null && adStruct.getAreas() != null) {
                boolean isAdStructViewDraw = false;
                for (final AdArea adArea : adStruct.getAreas()) {
                    if (adArea == null) {
                        continue;
                    }
                    AdAreaView adAreaView = new AdAreaView(getActivity());
                    adAreaView.setAdGroupViewCallback(adGroupViewCallback);
                    adAreaView.drawAdArea(adArea);
                    mAdAreaViewList.add(adAreaView);
                    mAdContainer.addView(adAreaView);
                    adAreaView.setVisibility(View.VISIBLE);
                    isAdStructViewDraw = true;
                }

                // Completion waits for layout only when at least one area view was added. A null
                // or empty structure leaves needUpdateView false, so the posted task runs
                // onCompleteRunnable directly.
                if (isAdStructViewDraw) {
                    needUpdateView.set(true);
                    final int adViewOutSideHeight = adAreaViewOutSideHeight;
                    mAdContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View pV, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The listener is removed on its first call, so later relayouts do not
                            // scroll the host again.
                            mAdContainer.removeOnLayoutChangeListener(this);
                            int scrollY = 0;
                            if (adViewOutSideHeight != -1) {
                                //划到顶部展示
                                int showHeight = mAdContainer.getHeight() - adViewOutSideHeight;
                                if (showHeight > 0) {
                                    //可滑动
                                    scrollY = mAdContainer.getHeight() - adViewOutSideHeight;
                                }
                            }
                            if (mOnAdStructViewChangeListener != null) {
                                // onCompleteRunnable runs only once the listener reports that the
                                // change has finished.
                                mOnAdStructViewChangeListener.onAdStructViewChange(scrollY, new OnAdStructViewChangeListener.OnAdChangeListener() {
                                    @Override
                                    public void onAdChangeFinish() {
                                        if (onCompleteRunnable != null) {
                                            onCompleteRunnable.run();
                                        }
                                    }
                                });
                            }

                            int[] location = new int[2];
                            pV.getLocationOnScreen(location);
                            // The container's bounds in screen coordinates, with the top and
                            // bottom padding removed; width and height come from the new layout
                            // bounds.
                            Rect rect = new Rect(location[0], location[1] + pV.getPaddingTop(), location[0] + (right - left), location[1] + (bottom - top) - pV.getPaddingBottom());
                            setAdVisibleRect(rect);
                            updateAdVisibility();
                        }
                    });
                }
            }
        }

        // Posted to a later message-loop turn so that the views just added have usually been laid
        // out, because the offset map reads child heights.
        mAdContainer.post(new Runnable() {
            @Override
            public void run() {
                generateAdGroupViewBottomMap();
                updateAdVisibility();
                playOrPauseAdViewByScrollY();
                // With no rebuild pending, completion runs here; otherwise only the layout
                // listener path triggers it.
                if (!needUpdateView.get() && onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        });
    }

    /**
     * Uses the host's current scroll, or 0 when there is no listener, in which case every mapped
     * playable with a positive bottom plays.
     */
    private void playOrPauseAdViewByScrollY() {
        int adStructScrollY = 0;
        if (mOnAdStructViewChangeListener != null) {
            adStructScrollY = mOnAdStructViewChangeListener.getAdStructViewScrollY();
        }
        playOrPauseAdViewsByScrollY(adStructScrollY);
    }

    /**
     * Destroys each view before dropping the references to it.
     */
    private void clearAdAreaList() {
        for (AdAreaView adAreaView : mAdAreaViewList) {
            if (adAreaView == null) {
                continue;
            }
            adAreaView.destroy();
        }
        mAdAreaViewList.clear();
    }

    private void setAdVisibleRect(Rect rect) {
        for (AdAreaView adAreaView : mAdAreaViewList) {
            if (adAreaView != null) {
                adAreaView.setVisibleRect(rect);
            }
        }
    }

    public void updateAdVisibility() {
        for (AdAreaView adAreaView : mAdAreaViewList) {
            if (adAreaView != null) {
                adAreaView.updateGroupViewsVisibleToUser();
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
        // Pauses every area view. onResume does not resume them directly; it re-evaluates play
        // state from the scroll position.
        for (AdAreaView adAreaView : mAdAreaViewList) {
            if (adAreaView == null) {
                continue;
            }
            adAreaView.pause();
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment");
        super.onResume();
        playOrPauseAdViewByScrollY();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdGroupViewBottomMap.clear();
        clearAdAreaList();
    }

    /**
     * Implemented by the host scroll container, which reports its scroll offset and applies the
     * scroll chosen after a rebuild.
     */
    public interface OnAdStructViewChangeListener {

        /**
         * @param outSideHeight 广告区域需要滚动到的位置
         * @param listener      变更完成回调
         */
        void onAdStructViewChange(int outSideHeight, OnAdChangeListener listener);

        int getAdStructViewScrollY();

        interface OnAdChangeListener {
            void onAdChangeFinish();
        }
    }

    /**
     * Called by the host on each scroll. Play state is updated before visibility.
     */
    public void onScrollChange(int scrollY) {
        playOrPauseAdViewsByScrollY(scrollY);
        updateAdVisibility();
    }

    /**
     * Maps each playable group view to the distance from the top of the ad stack to that view's
     * bottom edge.
     */
    private HashMap<Playable, Integer> mAdGroupViewBottomMap = new HashMap<>();

    /**
     * 计算每个组件底部到 {@link AdStruct} 顶部的距离
     */
    private void generateAdGroupViewBottomMap() {
        if (mAdAreaViewList == null) {
            return;
        }
        // The heights of all children, playable or not, are added in order, so each offset counts
        // everything above it. Example: children of 200 (plain), 300 (playable) and 150 (playable)
        // map to 500 and 650.
        int totalHeight = 0;
        for (AdAreaView adAreaView : mAdAreaViewList) {
            if (adAreaView == null) {
                continue;
            }
            for (int i = 0; i < adAreaView.getChildCount(); i++) {
                View adGroupView = adAreaView.getChildAt(i);
                if (adGroupView != null) {
                    int height = adGroupView.getHeight();
                    if (adGroupView instanceof Playable) {
                        mAdGroupViewBottomMap.put((Playable) adGroupView, totalHeight + height);
                    }
                    totalHeight += height;
                }
            }
        }
    }

    private void playOrPauseAdViewsByScrollY(int adStructScrollY) {
        for (Map.Entry<Playable, Integer> entry : mAdGroupViewBottomMap.entrySet()) {
            // A playable plays while its bottom lies below the scroll offset. Example: a bottom of
            // 500 plays at scrollY 480 and stops at 500.
            boolean isStart = entry.getValue() > adStructScrollY;
            startOrPauseAdView(entry.getKey(), isStart);
        }
    }

    private void startOrPauseAdView(Playable view, boolean isStart) {
        // Acts only when the state differs, so repeated scroll events do not restart a view that
        // is already playing.
        if (isStart != view.isPlaying()) {
            if (isStart) {
                view.start();
            } else {
                view.stop();
            }
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
                this.getClass().getName(), "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        NBSFragmentSession.setUserVisibleHint(isFragmentVisible, this.getClass().getName());
        super.setUserVisibleHint(isFragmentVisible);
    }
}
