/*
 * Drives the home panorama tab: a pull-down container wrapping a multi-item RecyclerView under a
 * title bar, with a lazily inflated notice bar and back-to-top button. PanoMainPresenter supplies
 * the adapter, layout manager, decoration and data, and calls back through the View interfaces to
 * update the header, footer, ads and notices. MainAdapterHelper owns the adapter-side work and
 * finds the view the user-guide animation targets. The scroll listener tracks visible indices,
 * which feed title fading, next-page preloading, back-to-top visibility and the depth log written
 * in onStop. onActivityCreated has to run initRecyclerView before initContentView and before the
 * first data load, because later steps use the views and helper it creates.
 */
package com.velrono.android.module.main.ui.fragment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.interfaces.OnWindowAttachedListener;
import com.velrono.android.basicarc.interfaces.RecycleItemContract;
import com.velrono.android.basicarc.interfaces.UserGuiderInterface;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.basicarc.model.bean.NewsInfoBean;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.model.bean.event.AbtestChangeEvent;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.MainFocusEvent;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.EntryGroupView;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.lib.R;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.actionscene.interfaces.ActionSceneView;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.dataloader.main.MainDataLoaderController;
import com.velrono.android.module.main.interfaces.IMainFragment;
import com.velrono.android.module.main.presenter.INoticeUpdateListener;
import com.velrono.android.module.main.presenter.NoticeContract;
import com.velrono.android.module.main.presenter.NoticePresenter;
import com.velrono.android.module.main.presenter.PanoMainContract;
import com.velrono.android.module.main.presenter.PanoMainPresenter;
import com.velrono.android.module.main.presenter.RecycleModelContract;
import com.velrono.android.module.main.support.BackToFrontManager;
import com.velrono.android.module.main.ui.adapter.HomeBaseRecyclerAdpter;
import com.velrono.android.module.main.ui.helper.MainAdapterHelper;
import com.velrono.android.module.main.ui.view.CampaignView;
import com.velrono.android.module.main.ui.view.NotificationView;
import com.velrono.android.module.main.ui.view.PanoTitleView;
import com.velrono.android.module.main.ui.view.PanoUserGuideView;
import com.velrono.android.module.main.ui.view.RecycleFooterView;
import com.velrono.android.module.redpacket.RedPacketManager;
import com.velrono.android.module.redpacket.RedPacketObserver;
import com.velrono.android.module.secondfloor.ExPullDownConfig;
import com.velrono.android.module.secondfloor.ExPullDownView;
import com.velrono.android.module.secondfloor.ISecondFloorView;
import com.velrono.android.module.secondfloor.SecondFloorModel;
import com.velrono.android.module.secondfloor.SecondFloorPresenter;
import com.velrono.android.module.secondfloor.datasource.VistaSecondFloorDataSource;
import com.velrono.android.module.superfan.search.result.ui.view.CustomItemAnimator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * MainTab - 全景页页卡
 */
@NBSInstrumented
public class PanoMainFragment extends BaseFragment implements UserGuiderInterface,
        IMainFragment, NoticeContract.View, PanoMainContract.View, PanoMainContract.ViewAdpterListener, RedPacketObserver {

    /**
     * Extra item count beyond the area and quick-entry rows that the last visible index must reach
     * before moveDown shows the back-to-top button.
     */
    private final static int SHOW_BACK_TO_TOP_BTN_NUMBER = 5; // 显示退到最前按钮分割线
    private static final int MESSAGE_DEAL_USER_GUIDE = 0;
    /**
     * Retry delay in milliseconds for the user-guide binding loop in bindView and for the handler
     * message sent from its attach listener.
     */
    private static final int DELAYED_TIME = 32;
    private static final int COUNT_PRELOAD_NEXTPAGE = 2; //距离列表末尾不超过2项时，加载下一页
    /**
     * The handler passes 1 to tryCallbackAttachedListener on the first three tries and 2 from the
     * fourth on; the listener in bindView accepts result 2 even when the target has no placed
     * child.
     */
    private static final int MAX_TRY_TIMES = 3;     // 目标ViewGroup 尝试查找目标view最大次数
    public NBSTraceUnit _nbs_trace;
    private View mTopFakeView;
    private View mBackToTopBtn;
    private NotificationView mNoticeView;
    private ViewStub mNoticeViewStub;
    private EasyMultiItemRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.ItemDecoration mItemDecoration;
    private View mBackToTopLayout;
    private PanoTitleView mTitleView;
    private NoticeContract.Presenter mNoticePresenter;
    private PanoMainContract.Presenter mPresenter;
    private ViewStub mBackToTopViewStub;
    private Activity mContext;
    /**
     * Last window location of the guide target; updateUserGuide moves the guide container by the
     * difference between a new location and this one.
     */
    private int[] mLastLoc = new int[2];
    /**
     * Set while a user guide is being bound, so needUpdateEntryImmediate defers entry updates;
     * mHasDataToUpdate records that one was deferred, and userGuideAnimEnd hands both to the
     * helper and clears them.
     */
    private boolean mNeedDelayedUpdateView = false;
    private boolean mHasDataToUpdate = false;
    /**
     * Largest last-visible index seen while scrolling; onStop writes the depth log only when this
     * is above zero.
     */
    private int mMaxDepth = -1;
    private int mUserGuideTryTimes = 0;
    /**
     * Gate that lets only one next-page request go out per approach to the list end; it is cleared
     * when a request is made and set again on scrolling away, on new data, or when a next page
     * finishes loading.
     */
    private boolean mNeedPreloadNextPage = true;
    /**
     * Time of the last refresh; -1 until onActivityCreated loads data, and compared with
     * BackToFrontManager's time to decide whether coming back to the foreground needs a refresh.
     */
    private long mLastUpdateTime = -1L;
    private HomeBaseRecyclerAdpter mHomeBaseRecyclerAdpter = null;
    private boolean mHasBanner;
    private boolean mFirstUpdateSearchSuggestion = true;
    /**
     * Scroll distance in pixels over which the title background goes from 0 to 1 progress;
     * computed in onCreate from 200 dp.
     */
    private int mTitleBgChangeDistance;

    private int mStatusBarHeight = 0;
    private String mHostSchemeName;
    /**
     * True while the red packet has claimed the screen; shouldShowInterstitialPopUp refuses the
     * interstitial while it is set, so the two never show together from this fragment's side.
     */
    private boolean mIsRedPackageShown;
    private AdGroupViewCallback mGroupViewCallback = null;
    private SecondFloorPresenter mSecondFloorPresenter;
    /**
     * Ensures updateMessageNews runs once per start or show; it is cleared when the tab is hidden
     * or stopped.
     */
    private boolean mHasUpdateMessageNews = false;
    private ExPullDownView mPullDownView;
    /**
     * Handler created with the no-argument constructor, so it uses the looper of the thread that
     * builds the fragment; onDestroy clears its queue and nulls it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_DEAL_USER_GUIDE){
                EntryGroupView targetViewGroup = mMainAdapterHelper.getGuideTargetViewGroup();
                if (targetViewGroup != null){
                    // Post-increment means tries 0, 1 and 2 pass 1 and try 3 onward passes 2;
                    // mUserGuideTryTimes is reset to 0 by the attach listener once it accepts.
                    targetViewGroup.tryCallbackAttachedListener((mUserGuideTryTimes++ >= MAX_TRY_TIMES)?2:1);
                }
            }
        }
    };
    private MainAdapterHelper mMainAdapterHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both presenters are built before super.onCreate; the notice presenter becomes the main
        // presenter's notice update listener only when both have the concrete types checked here.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        mNoticePresenter = createNoticePresenter(this);
        mPresenter = createMainTabPresenter();
        if (mPresenter instanceof PanoMainPresenter && mNoticePresenter instanceof INoticeUpdateListener) {
            ((PanoMainPresenter) mPresenter).setNoticeUpdateListener((INoticeUpdateListener) mNoticePresenter);
        }
        super.onCreate(savedInstanceState);
        // Height of the title fade range used by updateTitleBg and by onScrolled when the first
        // item has scrolled off.
        mTitleBgChangeDistance = Utils.dip2px(getContext(), 200.0F);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseSherlockActivity) {
            // Scheme name of the host, used later when asking RedPacketManager for focus.
            mHostSchemeName = ((BaseSherlockActivity) activity).loadSchemeName(null);
        }
        mStatusBarHeight = Utils.getStatusBarHeight(getContext());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    private NoticeContract.Presenter createNoticePresenter(@NonNull NoticeContract.View view) {
        return new NoticePresenter(getActivity(), view);
    }

    /**
     * The frog section is enabled when the config switch equals 1; its icon style is passed
     * through unchanged.
     */
    private PanoMainPresenter createMainTabPresenter() {
        boolean hasFrog = VelronoApplication.configResource.getSwitchs().getFrog() == 1;
        int frogIconStyle = VelronoApplication.configResource.getSwitchs().getFrogStyle();
        return new PanoMainPresenter(getActivity(), this, this, hasFrog, frogIconStyle);
    }

    @Override
    protected void handleBackToForegroundByTime() {
        if (mPresenter != null) {
            mPresenter.backToForegroundByTime();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateMessageNews();
            if (mHomeBaseRecyclerAdpter != null) {
                mHomeBaseRecyclerAdpter.onResume();
            }
            onCurrentPageShown();
        } else {
            mHasUpdateMessageNews = false;
            if(mPresenter != null){
                mPresenter.getRecyclerContract().onHiddenChanged();
            }
            if (mHomeBaseRecyclerAdpter != null) {
                mHomeBaseRecyclerAdpter.onPause();
            }
            RedPacketManager.getInstance().releaseFocus(getActivity());
            mIsRedPackageShown = false;
        }
    }

    /**
     * 右上角按钮的透明度与下拉的关联
     *
     * @param offset 0-下拉距离
     */
    private void onPull(int offset) {
        // The second-floor presenter must exist before any pull is reported; it is created in
        // onActivityCreated before the pull handler can fire.
        mSecondFloorPresenter.onPull(offset);

        if (!mHasBanner) {
            mTitleView.setAlpha(1f);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            final int visibleDis = 50;

            // The absolute value is taken so pulls reported with either sign fade the title the
            // same way.
            int absOffset = Math.abs(offset);
            int remainDis = visibleDis - absOffset;
            if (remainDis < 0) {
                mTitleView.setAlpha(0f);
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setAlpha(1.0f * remainDis / visibleDis);
                mTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onCurrentPageShown() {
        if (mSecondFloorPresenter != null) {
            // The auto notice is tried only when the "pano_guide_timestamp" preference has been
            // stored; with no stored value nothing happens.
            String timestamp = VelronoPerference.getString(getContext(), "pano_guide_timestamp", null);
            if (timestamp != null) {
                mSecondFloorPresenter.tryAutoNotice();
            }
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this.isVisible());
        super.onPause();
        if (mHomeBaseRecyclerAdpter != null) {
            mHomeBaseRecyclerAdpter.onPause();
        }
    }

    @Override
    protected void initProperty() {
        Activity activity = getActivity();
        // Page name and last uuid are copied from the host only when it is a BaseSherlockActivity;
        // otherwise pageProperty keeps its existing values.
        if (activity instanceof BaseSherlockActivity) {
            //设置当前页面名
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName(((BaseSherlockActivity) activity).mSchemeName);
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment");
        super.onResume();
        // Foreground handling and the auto notice run only when the fragment is visible, while the
        // adapter resume and search suggestion update run on every resume.
        if (this.isVisible()) {
            dealBackToForeground();
            onCurrentPageShown();
        }

        if (mHomeBaseRecyclerAdpter != null) {
            mHomeBaseRecyclerAdpter.onResume();
        }
        updateSearchSuggestion();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment");
        super.onStart();
        if (this.isVisible()) {
            updateMessageNews();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment");
    }


    private void updateMessageNews() {
        // Requires a presenter; the gate stops onStart and onHiddenChanged from both loading news
        // within the same visible period.
        if (!mHasUpdateMessageNews && mPresenter != null) {
            mHasUpdateMessageNews = true;
            updateNews();
            mPresenter.loadMessageNews();
        }
    }

    private void updateSearchSuggestion() {
        // The first call after creation updates the suggestion at once; later resumes wait 300 ms
        // before asking the presenter.
        int delayTime = 300;
        if (mFirstUpdateSearchSuggestion) {
            mFirstUpdateSearchSuggestion = false;
            delayTime = 0;
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPresenter != null) {
                    mPresenter.updateSearchSuggestion();
                }
            }
        }, delayTime);
    }

    /**
     * Refreshes only when BackToFrontManager reports a time change relative to mLastUpdateTime,
     * then records the new time so the same change is not handled twice.
     */
    private void dealBackToForeground() {
        // 处理返到前台
        if (BackToFrontManager.getInstance().hasChangeDateTime(mLastUpdateTime)) {
            mLastUpdateTime = BackToFrontManager.getInstance().getUpdateTime();
            if (mTitleView != null) {
                mTitleView.updateActionImageOnly();
            }
            if (mPresenter != null) {
                mPresenter.getRecyclerContract().dealBackToForeground();
            }
        }

        // Red packet focus is requested only while no splash is showing; onSplashCanceled makes
        // the request once the splash goes away.
        if (!isSplashShowing()) {
            RedPacketManager.getInstance().requestFocus(getActivity(), mHostSchemeName, this);
        }
    }

    @Override
    public void onStop() {
        // Writes the range of items seen since the last stop, then sets mDptRecordStart so the
        // next scroll restarts the range from the current view.
        if (mMaxDepth > 0 && mHomeBaseRecyclerAdpter != null) {
            mHomeBaseRecyclerAdpter.recordActionLog(mDptMinIndex, mDptMaxIndex);
        }
        mDptRecordStart = true;

        super.onStop();
        RedPacketManager.getInstance().releaseFocus(getActivity());
        mIsRedPackageShown = false;
        if (mHomeBaseRecyclerAdpter != null) {
            mHomeBaseRecyclerAdpter.onStop();
        }
        mHasUpdateMessageNews = false;
    }

    @Override
    public void onDestroy() {
        if(mHomeBaseRecyclerAdpter !=null){
            mHomeBaseRecyclerAdpter.onDestroy();
        }
        // Removing queued callbacks stops pending search-suggestion, guide-retry and pull-down
        // reset runnables from running after destroy.
        if(mHandler !=null){
        	mHandler.removeCallbacksAndMessages(null);
        	mHandler = null;
        }
        
        if (mPullDownView != null && mPullDownView.getHandler() != null) {
            mPullDownView.getHandler().removeCallbacksAndMessages(null);
        }
        if (mSecondFloorPresenter != null) {
            mSecondFloorPresenter.destroy();
        }

        if (mNoticePresenter != null) {
            mNoticePresenter.clearNoticeView();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The stub and notice view belong to the old view hierarchy; clearing them makes
        // initNoticeView inflate from the stub that initContentView finds in the new one.
        mNoticeViewStub = null;
        mNoticeView = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment", container);
        View view = inflater.inflate(R.layout.fragment_main_pano, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.main.ui.fragment.PanoMainFragment");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initRecyclerView must come first: it sets mRecyclerView, mPullDownView and
        // mMainAdapterHelper, which the second-floor callbacks and initContentView use.
        initRecyclerView();
        mSecondFloorPresenter = new SecondFloorPresenter(getActivity(),
                new SecondFloorModel(getActivity(), new VistaSecondFloorDataSource()),
                new ISecondFloorView() {
                    @Override
                    public void autoNotice() {
                        // Auto notice scrolls the list to the top first so the pull-down view can
                        // show its notice above the first item.
                        mRecyclerView.scrollToPosition(0);
                        mPullDownView.autoNotice();
                    }

                    @Override
                    public void updateConfig(ExPullDownConfig config) {
                        mPullDownView.updateConfig(config);
                    }
                });
        mSecondFloorPresenter.setStartSecondFloorDelay(800L);
        initContentView();
        if (mPresenter != null) {
            // The first load and mLastUpdateTime are set only after the views exist, so the first
            // foreground check compares against this load time.
            mPresenter.firstLoadData();
            mLastUpdateTime = System.currentTimeMillis();
        }
        onCurrentPageShown();

    }

    private void initContentView() {
        if (getView() == null) {
            return;
        }

        // The fake top view and title bar both grow by the status bar height; onUpdateAdData later
        // hides or keeps the fake view's space depending on the banner.
        mTopFakeView = getView().findViewById(R.id.fragment_main_pano_top_fake_view);
        addStatusBarHeight(mTopFakeView);

        mNoticeViewStub = ((ViewStub) getView().findViewById(R.id.notice_stub));

        mTitleView = (PanoTitleView) getView().findViewById(R.id.fragment_main_pano_title_bar);
        addStatusBarHeight(mTitleView);
        mBackToTopViewStub = (ViewStub) getView().findViewById(R.id.viewstub_back_to_top_layout);

        // The title bar starts from the "header" entry list already held by the data loader;
        // updateHeader replaces it when the presenter delivers new data.
        EntryList entryList = MainDataLoaderController.getInstance().getVistaEntryGroup().getEntryListMap().get("header");
        mTitleView.updateViews(entryList);
        mTitleView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Clicks are ignored once the fragment is detached or when the source is not a
                // CampaignView, since the handler needs its bound EntryCoupleBean.
                if (!isAdded() || !(v instanceof CampaignView)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                CampaignView campaignView = (CampaignView) v;
                EntryCoupleBean entryCoupleBean = campaignView.getData();
                // The red point is cleared before the presenter handles the click, even when the
                // bean is null.
                campaignView.updateRedPoint(null);
                if (mPresenter != null && entryCoupleBean != null) {
                    mPresenter.newButtonClicked(mContext, entryCoupleBean);
                    // The "message" entry logs its own event; every other entry logs a button
                    // event carrying its id, relation and, for action-scene views with data, the
                    // ad id.
                    if (Utils.isStringEqual(entryCoupleBean.getUniqueName(), "message")) {
                        UserActLogCenter.onEvent(VelronoApplication.instance, "app_top_news");
                    } else {
                        BtnEventParam eventParam = new BtnEventParam();
                        eventParam.setBtnName("app_top_hd");
                        eventParam.put("id", entryCoupleBean.getId() + "");
                        eventParam.put("relation", entryCoupleBean.getRelation());
                        if (v instanceof ActionSceneView && ((ActionSceneView) v).getActionSceneData() != null) {
                            eventParam.put("adid", ((ActionSceneView) v).getActionSceneData().getId());
                        }
                        UserActLogCenter.onEvent(getContext(), eventParam);

                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTitleView.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(!isAdded())
                {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.searchButtonClick(mContext);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Helper setup runs last, after the title bar and stubs are found.
        mMainAdapterHelper.initContentView();
    }

    private void addStatusBarHeight(View view) {
        // Adds the status bar height once to an explicit layout height on KitKat and later; the
        // view's layout params must be RelativeLayout params, and calling this twice on one view
        // would add the height twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.height = params.height + mStatusBarHeight;
            view.setLayoutParams(params);
        }
    }

    @Override
    public void setHint(String word) {
        // The hint is normalized by Utils.nullToBlank and trimmed before the title bar shows it.
        String hintWords = Utils.nullToBlank(word).trim();
        mTitleView.setSearchHintText(hintWords);
    }

    private void dealBackToTopLayout(final int position) {
        checkoutBackToFront();
    }

    /**
     * Arguments are set only when a bundle is given, so a null bundle leaves getArguments unset.
     */
    public static PanoMainFragment newInstance(Bundle bundle) {
        final PanoMainFragment fragment = new PanoMainFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected IntentFilter getEventFilter() {
        // Extends the base filter, or starts a new one when the base has none, so this fragment
        // also receives focus and AB test change events.
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(MainFocusEvent.class.getName());
        filter.addAction(AbtestChangeEvent.class.getName());
        return filter;
    }

    @Override
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * Installs at most one layout listener; it keeps the guide overlay aligned with its target
     * while the list re-lays out, and userGuideAnimEnd removes it.
     */
    private void addLayoutListener(final PanoUserGuideView userGuideContainer) {
        if (mLayoutListener == null) {
            mLayoutListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    final EntryGroupView targetView = mMainAdapterHelper.getGuideTargetViewGroup();
                    if (targetView == null) {
                        return;
                    }
                    updateUserGuide(targetView, userGuideContainer);
                }
            };
            mRecyclerView.addOnLayoutChangeListener(mLayoutListener);
        }
    }

    private View.OnLayoutChangeListener mLayoutListener;

    private void checkoutBackToFront() {
        // Inflates the back-to-top layout on the first scroll callback only; later calls return at
        // once because the layout is already set.
        if (mBackToTopLayout != null) {
            return;
        }

        mBackToTopLayout = mBackToTopViewStub.inflate();
        mBackToTopBtn = mBackToTopLayout.findViewById(R.id.back_to_top_btn);
        mBackToTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Jumps to the first item without animation and hides the button until moveDown
                // shows it again.
                mRecyclerView.scrollToPosition(0);
                mBackToTopBtn.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Moves the overlay by how far the target shifted since the last check, e.g. from (0, 400) to
     * (0, 350) moves it by (0, -50), and then stores the new location.
     */
    private void updateUserGuide(@NonNull final View targetView, @NonNull final PanoUserGuideView userGuideContainer) {
        boolean changed = false;
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        if (loc[0] != mLastLoc[0] || loc[1] != mLastLoc[1]) {
            changed = true;
        }
        if (changed) {
            userGuideContainer.moveContainer(loc[0] - mLastLoc[0], loc[1] - mLastLoc[1]);
        }

        mLastLoc = loc;
    }


    // 标题背景的最大滑动距离
    protected void updateTitleBg(int scrollTop, boolean animation) {
        // Clamps to 0 through mTitleBgChangeDistance before dividing, so progress stays in 0 to 1;
        // with a distance of 600 and scrollTop 150 the progress is 0.25.
        scrollTop = (scrollTop > mTitleBgChangeDistance) ? mTitleBgChangeDistance : scrollTop;
        scrollTop = (scrollTop < 0) ? 0 : scrollTop;
        float percent = 1.0f * scrollTop / mTitleBgChangeDistance;
        mTitleView.updateTileStyleByProgress(percent, animation);
    }

    protected void updateTitleBg(int scrollTop) {
        updateTitleBg(scrollTop, true);
    }

    @Override
    public void showProgressBar() {
        // The progress bar belongs to the host; nothing happens when the fragment is not attached
        // to a BaseSherlockActivity.
        if (mContext != null && mContext instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity) mContext).showProgressBar();
        }
    }

    @Override
    public void hideProgressBar() {
        if (mContext != null && mContext instanceof BaseSherlockActivity) {
            ((BaseSherlockActivity) mContext).hideProgressBar();
        }
    }

    @Override
    public void updateRecycleView(final SparseArray<RecycleItemContract> recycleViewSparseArray) {
        mMainAdapterHelper.updateRecycleView(recycleViewSparseArray);
    }

    @Override
    public boolean needUpdateEntryImmediate(boolean isFirstPage) {
        if (mNeedDelayedUpdateView) {
            mHasDataToUpdate = true;
            return false;
        }
        return true;
    }

    @Override
    public void onUpdateAdData(boolean hasBanner) {
        // With a banner the fake top view is removed from layout so the banner sits under the
        // title; without one it stays INVISIBLE and keeps its space.
        if (hasBanner) {
            mHasBanner = true;
            mTitleView.setHasBanner(mHasBanner);
            mTopFakeView.setVisibility(View.GONE);
        } else {
            mHasBanner = false;
            mTitleView.setHasBanner(mHasBanner);
            mTopFakeView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void updateTitleNewMessage(NewsInfoBean newsInfo, final EntryCoupleBean bean) {
        mTitleView.updateMessage(newsInfo, bean);
    }

    @Override
    public void updateHeader(EntryList entryList) {
        mTitleView.updateViews(entryList);
    }

    @Override
    public void userGuideAnimEnd(@NonNull PanoUserGuideView userGuideContainer) {
        if (mLayoutListener != null) {
            mRecyclerView.removeOnLayoutChangeListener(mLayoutListener);
            mLayoutListener = null;
        }

        userGuideContainer.hideAndClearView();
        View targetView = mMainAdapterHelper.getGuideTargetViewGroup();
        if (targetView != null) {
            targetView.setVisibility(View.VISIBLE);
        }

        mMainAdapterHelper.userGuideAnimEnd(mNeedDelayedUpdateView, mHasDataToUpdate);

        mNeedDelayedUpdateView = false;
        mHasDataToUpdate = false;
    }

    @Override
    public boolean isCurrentVisible() {
        return super.isVisible();
    }

    @Override
    public void bindView(@NonNull final PanoUserGuideView userGuideView, @NonNull final List<GifDrawable> gifList) {
        final EntryGroupView rootView = mMainAdapterHelper.getGuideTargetViewGroup();

        if (rootView == null) {
            // 数据刷新并未执行完，RecyclerView滑动未完成也可能为null
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindView(userGuideView, gifList);
                }
            }, DELAYED_TIME);
            return;
        }
        // Hides the target, scrolls to the top and starts deferring entry updates before the
        // overlay is drawn.
        dealBeforeUpdateView(rootView);
        // When the target is already attached the overlay is placed at once; otherwise an attach
        // listener waits for it.
        if (rootView.hasAttachedWindow()) {
            userGuideView.updateView(rootView, gifList);
            dealAfterUpdateView(rootView, userGuideView);
            return;
        }
        rootView.addOnAttachedOnWindowListener(new OnWindowAttachedListener() {
            @Override
            public void attchedOnWindow(int result) {
                // Accepts once the target has a placed child or the retry limit forces result 2;
                // until then it asks the handler to retry after 32 ms.
                if (isValidView(rootView) || result == 2) {
                    mUserGuideTryTimes = 0;
                    rootView.removeAttachedOnWindowListener();
                    userGuideView.updateView(rootView, gifList);
                    dealAfterUpdateView(rootView, userGuideView);
                } else {
                    mHandler.sendEmptyMessageDelayed(MESSAGE_DEAL_USER_GUIDE, DELAYED_TIME);
                }
            }
        });
    }

    /**
     * 是否已经由数据
     */
    private boolean isValidView(@NonNull ViewGroup targetView) {
        // A child at window location (0, 0) counts as not laid out yet; the result is true as soon
        // as one child sits elsewhere, and false for a group with no children.
        boolean result = false;
        int[] loc = new int[2];
        int count = targetView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = targetView.getChildAt(i);
            if (view == null) {
                continue;
            }
            view.getLocationInWindow(loc);
            if (loc[0] == 0 && loc[1] == 0) {
                continue;
            }
            result = true;
            break;
        }
        return result;
    }

    private void dealBeforeUpdateView(View rootView) {
        mNeedDelayedUpdateView = true;
        rootView.setVisibility(View.INVISIBLE);
        mRecyclerView.scrollToPosition(0);
    }

    private void dealAfterUpdateView(View rootView, PanoUserGuideView userGuideView) {
        // Stores the target's starting location so the first layout change moves the overlay by
        // the right difference.
        rootView.getLocationInWindow(mLastLoc);
        // 监听
        addLayoutListener(userGuideView);
    }

    @Override
    public boolean canShowGuider() {
        return mMainAdapterHelper.getGuideTargetViewGroup() != null;
    }

    @Override
    public void removeRecycleFooterView() {
        // Both footer methods keep mRecycleFooterView in step with the adapter, so a footer is
        // never added twice and removing it twice does nothing.
        if (mRecycleFooterView != null) {
            mHomeBaseRecyclerAdpter.removeFooterView(mRecycleFooterView);
            mRecycleFooterView = null;
        }
    }

    @Override
    public void onUpdateFrogData(RecycleModelContract vistaContract) {
        // New data reopens preloading; for a first page the last visible index is clamped to the
        // new content, e.g. 12 items with 1 header and 1 footer leave 10, so an index of 11
        // becomes 8.
        mNeedPreloadNextPage = true;
        if (vistaContract.isFirstPage()) {
            int totalCount = mLayoutManager.getItemCount();
            int headerCount = mHomeBaseRecyclerAdpter.getHeaderLayoutCount();
            int footerCount = mHomeBaseRecyclerAdpter.getFooterLayoutCount();
            if (mLastVisibleIndex >= totalCount - footerCount - headerCount) {
                mLastVisibleIndex = totalCount - footerCount - headerCount - COUNT_PRELOAD_NEXTPAGE;
            }

            int pos = mMainAdapterHelper.getFrogHeaderPos();
            // The list is repositioned only when the user had scrolled past the frog header
            // position.
            if (mFirstVisibleIndex > pos) {
                mRecyclerView.scrollToPosition(mLastVisibleIndex);
                mRecyclerView.scrollBy(0, -1);
            }
        } else if (vistaContract.getCurrentProductsList() != null) {
            mRecyclerView.invalidateItemDecorations();
        }
    }

    private RecycleFooterView mRecycleFooterView;

    @Override
    public void updateFooterView(boolean isEnd, RecycleModelContract contract) {
        // When the list is not at its end the footer is removed; at the end it is created once
        // from the recycler contract and added, then only updated on later calls.
        if (!isEnd) {
            if (mRecycleFooterView != null) {
                mHomeBaseRecyclerAdpter.removeFooterView(mRecycleFooterView);
                mRecycleFooterView = null;
            }
        } else {
            if (mRecycleFooterView == null) {
                mRecycleFooterView = mPresenter.getRecyclerContract().getFooterView();
                mRecycleFooterView.updateView(contract);
                mHomeBaseRecyclerAdpter.addFooterView(mRecycleFooterView);
            } else {
                mRecycleFooterView.updateView(contract);
            }
        }
    }



    @Override
    public void loadPageEnd(boolean backToTop, boolean isLoadNextPage) {
        Activity activity = getActivity();
        // Only a next-page load reopens preloading, and only when the host is a
        // BaseSherlockActivity.
        if (activity == null || !(activity instanceof BaseSherlockActivity)) {
            return;
        }
        if (isLoadNextPage) {
            mNeedPreloadNextPage = true;
        }

    }

    @Override
    public void notifyAreaUpdate() {

        // The pull-down reset is posted to the handler's queue rather than run directly, while the
        // adapter is told about ready ad groups immediately.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPullDownView.resetWithMinDelay();
            }
        });
        if (mHomeBaseRecyclerAdpter != null) {
            mHomeBaseRecyclerAdpter.notifyAdGroupReady();
        }
    }

    @Override
    public void runAfterFragmentVisible() {
        super.runAfterFragmentVisible();
        dealBackToForeground();
    }


    @Override
    public boolean shouldRedPacketShow() {
        if (!isInterstitialPopUpShowing() && !isSplashShowing()) {
            mIsRedPackageShown = true;
            return true;
        }
        mIsRedPackageShown = false;
        return false;
    }

    @Override
    public boolean shouldShowInterstitialPopUp() {
        return !mIsRedPackageShown;
    }

    private boolean isInterstitialPopUpShowing() {
        Activity activity = getActivity();
        return activity != null && activity instanceof BaseSherlockActivity
                && ((BaseSherlockActivity) activity).isInterstitialPopUpShowing();
    }

    private boolean isSplashShowing() {
        Activity activity = getActivity();
        return activity != null && activity instanceof BaseSherlockActivity
                && ((BaseSherlockActivity) activity).isSplashShowing();
    }

    @Override
    public void onSplashCanceled() {
        Activity activity = getActivity();
        // Focus is requested only when the host is a BaseActivity whose state equals 9.
        if (activity != null && activity instanceof BaseActivity
                && ((BaseActivity) activity).getActivityState() == 9) {
            RedPacketManager.getInstance().requestFocus(getActivity(), mHostSchemeName, this);
        }

    }

    @Override
    public void setAdGroupViewCallback(AdGroupViewCallback callback) {
        mGroupViewCallback = callback;
    }

    @Override
    public void removeQuickEntry() {
        mMainAdapterHelper.removeQucikEntry();
    }

    @Override
    protected void onReceiveEvent(String action, BaseEvent eventToSend) {
        super.onReceiveEvent(action, eventToSend);

        // Refreshes the area only when the AB test manager reports a change for the endpoint
        // string passed here and the presenter exists.
        if (AbtestChangeEvent.class.getName().equals(action) && eventToSend instanceof AbtestChangeEvent) {
            if (AbTestManager.getsInstance().isABTestChanged("http://api.stpetrol.com/app/v1/home/activity.htm")) {
                if (mPresenter != null) {
                    mPresenter.refreshArea();
                }
            }
        }
    }

    @Override
    public void updateNews() {
    }

    /**
     * 初始化消息通知View
     */
    private void initNoticeView() {
        // The stub is inflated once; the click listeners are set again on every call, replacing
        // the previous ones.
        if (mNoticeView == null) {
            mNoticeView = (NotificationView) mNoticeViewStub.inflate();
        }
        mNoticeView.setCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mNoticePresenter != null) {
                    mNoticePresenter.handleCloseIconClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mNoticeView.setNoticeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mNoticePresenter != null) {
                    mNoticePresenter.handleNoticeClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void fillPresenter(NoticeContract.Presenter presenter) {
        mNoticePresenter = presenter;
    }

    @Override
    public void updateNotice(String content) {
        // Both notice methods inflate the notice view on first use, so the presenter can update it
        // before it has ever been shown.
        if (mNoticeView == null) {
            initNoticeView();
        }
        mNoticeView.updateNotice(content);
    }

    @Override
    public void setNoticeVisiable(boolean visiable) {
        if (mNoticeView == null) {
            initNoticeView();
        }
        if (visiable) {
            mNoticeView.setVisibility(View.VISIBLE);
        } else {
            mNoticeView.setVisibility(View.GONE);
        }
    }
    /**
     * Visible index range from the latest scroll callback, read by onUpdateFrogData and by
     * moveDown.
     */
    private int mFirstVisibleIndex;
    private int mLastVisibleIndex;

    private class OnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Staggered grids report one first position per span, so the smallest is taken; linear
         * managers, grids included, answer directly; any other manager yields 0.
         */
        private int getFirstVisibleIndex() {
            int firstPosition[] = null;
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager sgm = (StaggeredGridLayoutManager) mLayoutManager;
                firstPosition = sgm.findFirstVisibleItemPositions(null);
            } else if (mLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) mLayoutManager;
                return llm.findFirstVisibleItemPosition();
            }

            if (firstPosition != null && firstPosition.length > 0) {
                int min = firstPosition[0];
                for (int value : firstPosition) {
                    if (min > value) {
                        min = value;
                    }
                }
                return min;
            }

            return 0;
        }

        private int getLastVisibleIndex() {
            int lastPositions[] = null;
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) mLayoutManager;
                lastPositions = lm.findLastVisibleItemPositions(null);
            } else if (mLayoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager llm = (LinearLayoutManager) mLayoutManager;
                return llm.findLastVisibleItemPosition();
            }

            if (lastPositions != null) {
                // The maximum starts at 0, so the result is never negative even when a span
                // reports no position.
                int max = 0;
                for (int value : lastPositions) {
                    if (max < value) {
                        max = value;
                    }
                }
                return max;
            }

            return 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(mHomeBaseRecyclerAdpter == null){
                return;
            }
            // After a stop, or on the first scroll, the depth range restarts from the current
            // first and last indices; later calls only widen it.
            if (mDptRecordStart) {
                mDptMinIndex = getFirstVisibleIndex();
            }
            mFirstVisibleIndex = getFirstVisibleIndex();
            if (mDptMinIndex > mFirstVisibleIndex) {
                mDptMinIndex = mFirstVisibleIndex;
            }
            if (mDptRecordStart) {
                mDptMaxIndex = getLastVisibleIndex();
            }
            mLastVisibleIndex = getLastVisibleIndex();
            if (mDptMaxIndex < mLastVisibleIndex) {
                mDptMaxIndex = mLastVisibleIndex;
            }

            mDptRecordStart = false;
            if (mMaxDepth < mLastVisibleIndex) {
                mMaxDepth = mLastVisibleIndex;
            }

            // 对滚动的距离进行计算，达到一个梯度的时候让其透明度改变
            if (mHasBanner) {
                int offset = 0;
                if (mFirstVisibleIndex == 0) {
                    offset = mLayoutManager.getChildAt(0).getTop();
                } else {
                    offset = -mTitleBgChangeDistance;
                }
                updateTitleBg(-offset);
            }

            // Also inflates the back-to-top layout on the first scroll.
            dealBackToTopLayout(mLastVisibleIndex);   // 处理返到最前终图标显示
            int totalCount = mHomeBaseRecyclerAdpter.getItemCount();
            int headerCount = mHomeBaseRecyclerAdpter.getHeaderLayoutCount();
            int footerCount = mHomeBaseRecyclerAdpter.getFooterLayoutCount();
            // Preloads when at most two items remain before the footer, e.g. 22 items with 1
            // footer and last index 19 gives 2; the header and footer check skips lists with no
            // content.
            if (totalCount - footerCount - mLastVisibleIndex <= COUNT_PRELOAD_NEXTPAGE) {
                if (mNeedPreloadNextPage && totalCount > headerCount + footerCount) {
                    mNeedPreloadNextPage = false;
                    if (mHomeBaseRecyclerAdpter.canLoadNextPage()) {
                        // The adapter can still refuse the next page; the gate stays closed until
                        // the user scrolls away or new data arrives.
                        mPresenter.getRecyclerContract().onNextPage();
                    }
                }
            } else {
                mNeedPreloadNextPage = true;
            }
            // Movements of 3 pixels or less are ignored so small jitters do not toggle the
            // back-to-top button.
            if (Math.abs(dy) > 3) {
                if (dy > 0) {
                    moveUp(dy);
                } else {
                    moveDown(dy);
                }
            }
        }

        /**
         * Scrolling toward later items hides the back-to-top button when its layout is showing.
         */
        public void moveUp(int dy) {
            if (mBackToTopLayout != null && mBackToTopLayout.getVisibility() == View.VISIBLE) {
                if (mBackToTopBtn.getVisibility() != View.GONE) {
                    mBackToTopBtn.setVisibility(View.GONE);
                }
            }

        }

        public void moveDown(int dy) {
            // Scrolling back toward the start shows the button only past the area and quick-entry
            // rows plus five items, e.g. with 3 such rows it stays hidden while the last index is
            // below 8.
            if (mLastVisibleIndex < mMainAdapterHelper.getAreaAndQuickEntryCount() + SHOW_BACK_TO_TOP_BTN_NUMBER) {
                if (mBackToTopLayout != null && mBackToTopLayout.getVisibility() == View.VISIBLE) {
                    if (mBackToTopBtn.getVisibility() != View.GONE) {
                        mBackToTopBtn.setVisibility(View.GONE);
                    }
                }

            } else {
                if (mBackToTopLayout != null && mBackToTopLayout.getVisibility() == View.VISIBLE) {
                    if (mBackToTopBtn.getVisibility() != View.VISIBLE) {
                        mBackToTopBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Range of item indices seen since the last stop, written to the action log in onStop.
     */
    private int mDptMinIndex = 0;
    private int mDptMaxIndex = 0;
    private boolean mDptRecordStart = true;

    /**
     * Needs mPresenter from onCreate and the inflated view; sets up the list, adapter, helper and
     * pull-down view in the order the adapter requires, ending with the scroll and pull listeners.
     */
    protected void initRecyclerView() {
        if (getView() == null) {
            return;
        }

        mRecyclerView = (EasyMultiItemRecyclerView) getView().findViewById(R.id.recycler_view);
        mRecyclerView.setPreLoadItemCount(mPresenter.getRecyclerContract().getPreloadCount());
        mPullDownView = (ExPullDownView) getView().findViewById(R.id.pull_down_view);
        mHomeBaseRecyclerAdpter = mPresenter.getRecyclerContract().getRecyclerAdpter();
        // 广告回调转发给外部设置的回调
        AdGroupViewCallback groupViewCallback = new AdGroupViewCallback() {
            @Override
            public void onAdFrameDisplay(AdGroup group, AdFrame frame) {
                if (mGroupViewCallback != null) {
                    mGroupViewCallback.onAdFrameDisplay(group, frame);
                }
            }

            @Override
            public void onRequestDrawable(AdGroup group, AdFrame frame, String url, DrawableRequestCallback callback) {
                if (mGroupViewCallback != null) {
                    mGroupViewCallback.onRequestDrawable(group, frame, url, callback);
                }
            }

            @Override
            public void onAdFrameClicked(AdGroup group, AdFrame frame) {
                if (mGroupViewCallback != null) {
                    mGroupViewCallback.onAdFrameClicked(group, frame);
                }
            }

            @Override
            public void onAdGroupDisplay(AdGroup group) {
                if (mGroupViewCallback != null) {
                    mGroupViewCallback.onAdGroupDisplay(group);
                }
            }
        };
        mHomeBaseRecyclerAdpter.setGroupViewCallback(groupViewCallback);
        mMainAdapterHelper = new MainAdapterHelper(mHomeBaseRecyclerAdpter, this);
        mMainAdapterHelper.initRecyclerView(mContext);
        mLayoutManager = mPresenter.getRecyclerContract().getLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);


        mItemDecoration = mPresenter.getRecyclerContract().getItemDecoration();
        mRecyclerView.addItemDecoration(mItemDecoration);
        CustomItemAnimator itemAnimator = new CustomItemAnimator();
        // Change animations are off so items updated in place are not cross-faded.
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.setAdapter(mHomeBaseRecyclerAdpter);
        // Adapter binding happens after setAdapter, with the layout manager and decoration already
        // attached.
        mHomeBaseRecyclerAdpter.bindToRecyclerView(mRecyclerView);

        RecyclerView.OnScrollListener scrollListener = new OnScrollListener();
        mRecyclerView.addOnScrollListener(scrollListener);
        mPullDownView.setUpdateHandle(new ExPullDownView.PullUIHandler() {
            @Override
            public void onTriggerUpdate() {
                if (mPresenter != null) {
                    VelronoLog.e("huaice", "新版 数据 下拉刷新");
                    mPresenter.pullToRefresh();
                }

                mTitleView.updateActionImageOnly();

                HashMap<String, String> extras = new HashMap<>();
                // Logs the refresh as a second-floor pull when the pull-down mode is 2 and as a
                // plain pull otherwise.
                if (mPullDownView.getPdMode() == 2) {
                    extras.put("type", "2f");
                } else {
                    extras.put("type", "pure");
                }
                UserActLogCenter.onEvent(VelronoApplication.instance, "home_pull_refresh", extras);
            }

            @Override
            public void onTrigger2ndFloor(int type) {
                if (getActivity() == null) {
                    return;
                }

                // Type 1 comes from tapping the auto notice; any other type is handled as a pull
                // to the second floor.
                if (type == 1) {
                    mSecondFloorPresenter.onAutoNoticeClick();
                } else {
                    mSecondFloorPresenter.onPullTo2F();
                }
            }

            @Override
            public void onOffsetChanged(int offset) {
                onPull(offset);
            }
        });
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
