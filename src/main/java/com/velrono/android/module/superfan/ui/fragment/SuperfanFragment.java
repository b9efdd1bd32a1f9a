/*
 * Shows a time-limited product feed: a background task loads the limited-products bean (a trimmed
 * cached copy first, then the network result), and updateLimited spreads each group's products
 * into per-group lists inside one shared SuperFanBean that the list adapter, partial-product
 * helper and filter helper also read. Only the current group is rendered, in single-column
 * (showType 0) or two-column (showType 1) mode, below three list headers: the ad header, the
 * in-list tab header and a new-product tip. Scroll callbacks show a floating copy of the tab bar,
 * record per-group browse depth, load partial products lazily and drive a position indicator, and
 * that depth is reported as action logs on stop or on a filter reset. onCreate builds state and
 * the adapter, onCreateView builds the list and headers, runAfterFragmentVisible creates the
 * overlay views and starts loading once per instance, and onDestroy writes completed partial
 * products to the file cache in the background.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;
import com.velrono.android.base.general.util.BackgroundWorker;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.general.support.scrollable.CanScrollVerticallyDelegate;
import com.velrono.android.basicarc.general.support.scrollable.OnFlingOverListener;
import com.velrono.android.basicarc.general.support.scrollable.OnScrollChangedListener;
import com.velrono.android.basicarc.general.support.scrollable.ScrollableLayout;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.FileCache;
import com.velrono.android.basicarc.manager.SubscribeManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.AttributeBean;
import com.velrono.android.basicarc.model.bean.EventBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperFanLimitGroup;
import com.velrono.android.basicarc.model.bean.SuperSubGroupInfo;
import com.velrono.android.basicarc.model.bean.SuperfanCategoryList;
import com.velrono.android.basicarc.model.bean.SuperfanLimitedBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.model.bean.TimeInfoBean;
import com.velrono.android.basicarc.model.bean.UserdataBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.model.bean.custom.SuperFanBean;
import com.velrono.android.basicarc.model.bean.event.BaseEvent;
import com.velrono.android.basicarc.model.bean.event.BaseEventData;
import com.velrono.android.basicarc.model.bean.event.EventDataCenter;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEvent;
import com.velrono.android.basicarc.model.bean.event.SuperFanFragmentEventData;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanCommonParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.adapter.SuperFanAdapter;
import com.velrono.android.basicarc.ui.view.PullDownView;
import com.velrono.android.basicarc.ui.view.SuperFanHeaderView;
import com.velrono.android.basicarc.ui.view.SuperFanTabHeaderView;
import com.velrono.android.basicarc.ui.view.SuperFanTabView;
import com.velrono.android.basicarc.ui.view.SuperfanDirectorView;
import com.velrono.android.basicarc.ui.view.SuperfanPullDownView;
import com.velrono.android.basicarc.ui.view.director.DirectorListView;
import com.velrono.android.basicarc.ui.view.director.OnDetectScrollListener;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.ImageUtil;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ViewUtils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.basicarc.util.statusbar.ImmersionBar;
import com.velrono.android.basicarc.util.superfan.BrowseDepthHelper;
import com.velrono.android.basicarc.util.superfan.CatsFilterHelper;
import com.velrono.android.basicarc.util.superfan.PartialProductsHelper;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdActivityController;
import com.velrono.android.module.ad.AdUtils;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.ad.view.AdAreaView;
import com.velrono.android.module.superfan.activity.SfLimitActivity;
import com.velrono.android.module.superfan.activity.SuperFanActivity;
import com.velrono.android.module.superfan.general.util.SFProductUtils;
import com.velrono.android.module.superfan.general.util.SFSearchBarClickListener;
import com.velrono.android.module.superfan.model.bean.SfLimitRec;
import com.velrono.android.module.superfan.model.bean.SfListViewScrollRecordBean;
import com.velrono.android.module.superfan.model.datacenter.SfDataCenter;
import com.velrono.android.module.superfan.ui.view.SFAnimHeaderView;
import com.velrono.android.module.superfan.ui.view.SFSimpleNavView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class SuperfanFragment extends BaseSuperPopMessageFragment {

    /**
     * Intent extra key for a product id; the product cached under that id in the data center is
     * taken in onCreate and later moved to the top of each rendered list.
     */
    public static final String EXTRA_PID = "pid";

    public NBSTraceUnit _nbs_trace;

    /**
     * Hosts the adapter plus the ad header, tab header and new-product tip added in initListView,
     * so adapter indexes are list positions minus getHeaderViewsCount().
     */
    private DirectorListView mListView;
    private ScrollableLayout mScrollableLayout;
    private SuperFanHeaderView mHeaderView;
    SFSimpleNavView mSFSimpleNavView;

    SFAnimHeaderView mSFAnimHeader;

    /**
     * Floating copy of the tab bar added to the root layout; it stays null until
     * runAfterFragmentVisible creates it, so every use is null-checked.
     */
    private SuperFanTabView mFloatView;

    /**
     * Tab bar that scrolls with the list; processFloatView compares its bottom edge with
     * floatHeight to decide when the floating copy appears.
     */
    private SuperFanTabHeaderView mTabHeaderView;

    private ImageView mIvAtmosphere;

    private AdActivityController mAdActivityController; //活动管理类

    private RelativeLayout mRlRoot;

    /**
     * Browse-position indicator, created once in createDirectorView; the bottom-bar methods adjust
     * its bottom margin.
     */
    private SuperfanDirectorView mDirectorView;

    /**
     * Per group id, the browse depth already reported by recordActionLog, so each report only
     * covers items beyond it.
     */
    private SparseArray<Integer> mArrayLastDepth = new SparseArray<Integer>();
    /**
     * Per group id, the last list handed to the adapter by notifyDataChanged; buildProductIds and
     * getRecordDpt index into it.
     */
    private SparseArray<List<Object>> mArrayRecordList = new SparseArray<List<Object>>();
    private SparseArray<Boolean> mArrayHasFilter = new SparseArray<Boolean>();

    /**
     * Shared state read and written by this fragment, the adapter and both helpers; its hashCode
     * also tags the events that onEventMainThread accepts.
     */
    private SuperFanBean mSuperFanBean;
    private PartialProductsHelper mPartialProductsHelper;
    private CatsFilterHelper mCatsFilterHelper;
    private GetSuperfanLimitedTask mGetSuperfanLimitedTask;
    /**
     * Product taken from the data center by EXTRA_PID; processClickedProduct moves it to index 0
     * and may swap in the fresher instance found in the list.
     */
    private SuperfanProductBean mClickedProduct;

    /**
     * Defaults to -1 when absent; only 0 enables the collapsible animated header and the
     * atmosphere background image.
     */
    private int mTabIndex;
    /**
     * Navigation type from the intent; 4 hides both navigation headers when mTabIndex is not 0.
     */
    private int mNavType;
    /**
     * Bottom margin given to the indicator while the bottom bar is showing.
     */
    private int mSfIndHeight;
    private View mFilterTipView;

    /**
     * 100 dp converted to pixels; with a screen density of 3 it is 300 px.
     */
    private static final float FLIP_DISTANCE =
            100 * VelronoApplication.SCREEN_DENSITY;

    /**
     * Message codes handled by mHandler; the adapter and the floating tab view receive the same
     * handler and can post them.
     */
    public static final int WHAT_UPDATE_QCODE = 0;

    public static final int WHAT_UPDATE_LIST = 1;

    public static final int WHAT_UPDATE_LIST_ALL_SELECT = 2;

    public static final int WHAT_HIDE_NEW_PRODUCT_TIP = 3;
    /**
     * Fixed view id given to the floating tab view when it is added to the root layout.
     */
    public static final int FLOAT_VIEW_ID = 10000;

    private int mPaddingBottom;

    /**
     * When non-null, loadLimitedDataCache renders this bean as cached data before the network
     * fetch starts.
     */
    public static SuperfanLimitedBean LIMITED_DATA = null;

    /**
     * Cleared on every ACTION_UP seen by the list's touch listener.
     */
    private boolean isGestureWorking;

    /**
     * Set when a tab-bar item is clicked and cleared in onTouch; while set, processFloatView does
     * not toggle the floating tab row by scroll distance.
     */
    private boolean isClickTab;

    private SuperfanPullDownView pullDownView;

    private LinearLayout newProductTipLayout;
    private TextView mNewProductTip;

    // 提前加载的Item数量
    private static final int NUM_LOAD_IN_ADVANCE = 3;
    // 最近一次默认组及已访问组的存储key
    private static final String PREF_KEY_SF_LIMITED_RECENT_GROUP = "sf_limited_recent_group";
    /**
     * Both keys live in the "sf_limited" preference file, read in onCreate and written by the
     * recent-group and visited-group helpers.
     */
    private static final String PREF_KEY_SF_LIMITED_VISITED_GROUPS = "sf_limited_visited_groups";

    private SuperFanTabView.FloatViewClickListener mFloatViewClickListener;

    /**
     * Last default group as "<groupId>_<startTime>" built by getRecentGroupId; when a new response
     * yields a different value, the visited set is cleared.
     */
    private String mRecentGroupId;
    /**
     * Group ids whose new-product tip has already been shown since the recent group last changed;
     * persisted on every change.
     */
    private Set<String> mVisitedGroupIds;

    /**
     * Status-bar-height view at the top of the root; initStatusBarByScroll changes its alpha.
     */
    private View mFakeView;

    private ImageBean mAtmospherreImg;

    /**
     * Runs on the main thread; updateLimited and onDestroy drop every pending message, which also
     * cancels a delayed tip hide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears every filter selection of the current group and falls back to the
                // unfiltered list.
                case WHAT_UPDATE_LIST_ALL_SELECT:

                    // The selection lists are cleared in place, so the filter helper that holds
                    // the same lists sees them empty.
                    clearSelectedMap(
                            mSuperFanBean.selectedMapOk.get(mSuperFanBean.currentGroupId));

                    clearSelectedMap(
                            mSuperFanBean.selectedAttrMapOk.get(mSuperFanBean.currentGroupId));

                    // Filtered lists are stored under groupId + 1000; removing that key makes
                    // switchShowType fall back to the raw list under groupId.
                    mSuperFanBean.mListMaps.remove(mSuperFanBean.currentGroupId + 1000);
                    notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
                    mSuperFanBean.hasFilterMap.put(mSuperFanBean.currentGroupId, false);
                    updateFilterState();
                    break;
                case WHAT_UPDATE_LIST:
                    if (mSuperFanBean.mAdapter != null) {
                        mSuperFanBean.mAdapter.notifyDataSetChanged();
                    }
                    break;
                case WHAT_UPDATE_QCODE:
                    // arg1 == 1 treats the local bean as cached data, which clears each product's
                    // qCode bean and skips the recent-group and new-tip updates.
                    boolean autoShareAfterGetCode = (msg.arg1 == 1);
                    updateLimited(mSuperFanBean.localLimitedBean, autoShareAfterGetCode);
                    break;
                // Posted by updateNewProductTipView with a 2 s delay; scrolling hides the tip
                // earlier and removes this message.
                case WHAT_HIDE_NEW_PRODUCT_TIP:
                    mNewProductTip.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clears the list in place; a null list is ignored.
     */
    private void clearSelectedMap(List lists) {
        if (lists != null) {
            lists.clear();
        }
    }

    /**
     * Reads the intent extras and builds the shared state, adapter and helpers before any view
     * exists; the helpers get mSuperFanBean here, so it must be created first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SuperfanFragment.this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Base bottom padding for the list; initListView and updateCats add the indicator height
        // to it for style "b".
        mPaddingBottom = 0;
        // Must run before any filter data is read from the file cache.
        clearUnusedCache();
        // Converts the fragment arguments to an Intent so the extras can be read with the usual
        // getters.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        String pid = intent.getStringExtra(EXTRA_PID);
        mTabIndex = intent.getIntExtra("tab_index", -1);
        mNavType = intent.getIntExtra("super_nav_type", 0);
        // The cached product is read once and then cleared from the data center, so it is consumed
        // by this fragment.
        if (!TextUtils.isEmpty(pid)) {
            Object cacheData = SfDataCenter.getInstance().getCacheData(pid);
            if (cacheData instanceof SuperfanProductBean) {
                mClickedProduct = (SuperfanProductBean) cacheData;
            }
            SfDataCenter.getInstance().clearCacheData(pid);
        }
        mSuperFanBean = new SuperFanBean();
        mPartialProductsHelper = new PartialProductsHelper(getActivity(), mSuperFanBean);
        mCatsFilterHelper = new CatsFilterHelper(getActivity(), mSuperFanBean);

        // Persisted view mode, 0 single column and 1 two columns; switchShowType writes it back.
        mSuperFanBean.showType = VelronoPerference.getInt(getActivity(),
                "super_show_type", 0);
        mUiTabBean = (TabBean) intent.getSerializableExtra("extra_tab");
        // The adapter starts with no data; notifyDataChanged fills it once groups arrive.
        mSuperFanBean.mAdapter = new SuperFanAdapter((BaseSherlockActivity) getActivity(), null);
        mSuperFanBean.mAdapter.setHandler(mHandler);
        mSuperFanBean.mAdapter.setShowType(mSuperFanBean.showType);
        mSuperFanBean.mAdapter.setLcAdpter(LcGroup.getLcSfHot());

        // Thresholds for the floating tab bar: with a 40 px tab item and a 36 px filter bar,
        // floatHeight is 42 and floatHeight2 is 78.
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.sf_tab_item_des_height);
        int filterBarHeight = getResources().getDimensionPixelOffset(R.dimen.sf_tab_item_filter_height);
        mSuperFanBean.floatHeight = tabHeight + 2;
        mSuperFanBean.floatHeight2 = mSuperFanBean.floatHeight + filterBarHeight;

        // Ad controller bound to the "sfindex" ad position; its header-group callback goes to the
        // header view built in initListView.
        mAdActivityController =
                new AdActivityController(getActivity(), AdUtils.getAdPos("sfindex"));
        // Margin used by showBottomBar to keep the indicator above the bottom bar.
        mSfIndHeight = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap);
        // 读取最近一次访问的组
        mRecentGroupId = VelronoPreference.getString(VelronoApplication.instance,
                PREF_KEY_SF_LIMITED_RECENT_GROUP, "", "sf_limited");
        // 读取最近一段时间访问过的组
        Set<String> set = VelronoPreference.getStringSet(VelronoApplication.instance,
                PREF_KEY_SF_LIMITED_VISITED_GROUPS, new HashSet<String>(), "sf_limited");
        // Copied into a new HashSet that this fragment mutates and writes back whole on each
        // change.
        mVisitedGroupIds = new HashSet<String>(set);
        NBSFragmentSession.fragmentOnCreateEnd(SuperfanFragment.this.getClass().getName());
    }

    /**
     * One-time cleanup: removes the cached selected-category and selected-attribute entries and
     * sets a flag so it never runs again; removal errors are swallowed and the flag is still
     * saved.
     */
    private void clearUnusedCache() {
        if (!VelronoPreference.getBoolean(VelronoApplication.instance, "filter_clear_cache", false)) {
            try {
                FileCache.get(VelronoApplication.instance).remove("path_selected_cats");
                FileCache.get(VelronoApplication.instance).remove("path_selected_attrs");
            } catch (Exception e) {
            }
            VelronoPreference.saveBoolean(VelronoApplication.instance, "filter_clear_cache", true);
        }
    }

    /**
     * Builds the view tree; mRlRoot must be found before initFakeView, and initListView must run
     * before initScrollableLayout, whose delegates read mListView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment", container);
        // Logged each time the view is created, not once per fragment.
        UserActLogCenter.onEvent(getActivity(), "sf_home");
        SubscribeManager.getInstance().initCount();
        View view = inflater.inflate(R.layout.fragment_superfan, container, false);
        mRlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);

        // Inflated without a parent because it becomes the third list header in initListView.
        newProductTipLayout = (LinearLayout) View.inflate(getContext(), R.layout.superfan_limited_new_count_tip, null);
        mNewProductTip = (TextView) newProductTipLayout.findViewById(R.id.new_product_tip);

        pullDownView = (SuperfanPullDownView) view.findViewById(R.id.pulldownview);
        // Pull-to-refresh forces a network reload through onRefresh.
        pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                onRefresh();
            }
        });
        // Sizes the status-bar placeholder before the list and header setup.
        initFakeView();
        initListView(view);
        initScrollableLayout(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment");
        return view;
    }

    /**
     * One listener serves both the in-list tab bar and the floating copy; event 0 is a group tab
     * tap, 1 opens the filter popup, 2 toggles the view mode.
     */
    private void createFloatViewListener() {
        mFloatViewClickListener = new SuperFanTabView.FloatViewClickListener() {
            @Override
            public void onClick(final SuperFanLimitGroup group, int event) {
                if (group == null) {
                    return;
                }
                // Blocks scroll-driven tab row toggling until the next onTouch.
                isClickTab = true;
                HashMap<String,String> map=new HashMap<String, String>();
                map.put("grp",group.getId()+"");
                UserActLogCenter.onEvent(getActivity(), "sf_home_time",map);
                // Read before anything changes, so repositioning knows whether the floating bar
                // was showing at the time of the click.
                final boolean floatVisible = isFloatViewVisible();
                if (event == 0) {
                    // A zero-distance smooth scroll stops any fling in progress before the group
                    // changes.
                    mListView.smoothScrollBy(0, 0);
                    // Tapping the current group ends here, after only the fling stop.
                    if (mSuperFanBean.currentGroupId == group.getId()) {
                        return;
                    }
                    // Before leaving, stores the first child's pixel top in the current group's
                    // scroll record, or -1 with no children, so positionListView can restore the
                    // same offset when the user comes back.
                    SfListViewScrollRecordBean b = mSuperFanBean.localFirstVisibleItemMap.get(mSuperFanBean.currentGroupId, null);
                    if (b != null) {
                        int scrollOffset = -1;
                        if (mListView.getChildCount() > 0) {
                            View temp = mListView.getChildAt(0);
                            if (temp != null) {
                                scrollOffset = temp.getTop();
                            }
                        }
                        b.setOffsetY(scrollOffset);
                    }
                    changeToOtherGroup(group);
                } else if (event == 1) {
                    // If the pull-down header is open, closes it first and waits 300 ms before
                    // showing the popup.
                    if (pullDownView != null && pullDownView.getPullDownState() != PullDownView.STATE_CLOSE) {
                        pullDownView.endUpdate(VelronoUtils.getNowDate());
                        pullDownView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showFilterPop(floatVisible);
                            }
                        }, 300L);
                    } else {
                        showFilterPop(floatVisible);
                    }
                } else if (event == 2) {
                    // 1 - showType swaps 0 and 1.
                    int newType = 1 - mSuperFanBean.showType; // 交替类型
                    // The logged mode is the one being left, since showType has not changed yet.
                    UserActLogCenter.onEvent(getActivity(), "sf_home_viewmode", "vm=" + SuperFanUtils.getSuperfanShowType(mSuperFanBean.showType));
                    switchShowType(newType, floatVisible, false);
                }
            }
        };
    }

    private void showFilterPop(boolean isFloatVisible) {
        // Opening the popup also dismisses the filter tip and marks it shown for good.
        closeFilterTip();
        if (isFloatVisible) {
            mCatsFilterHelper.showPop(mTabHeaderView, mFloatView);
        } else {
            mCatsFilterHelper.showPop(mTabHeaderView, mFloatView);
        }
    }

    /**
     * Creates the click listener first, because the tab header built below needs it.
     */
    private void initListView(View view) {
        //　创建浮动区域的点击监听
        createFloatViewListener();
        mListView = (DirectorListView) view.findViewById(R.id.listview);
        // scrollUpStat becomes 2 after onUpScrolling and 1 after onDownScrolling; the indicator
        // mode, the float-hide threshold and the floating tab row all read it.
        mListView.setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                scrollUpStat = 2;
            }

            @Override
            public void onDownScrolling() {
                scrollUpStat = 1;
            }
        });
        // Style "b" with a bottom bar adds the indicator height to the bottom padding; updateCats
        // repeats the same rule.
        if ("b".equals(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
            mListView.setPadding(0, 0, 0, mPaddingBottom + getResources().getDimensionPixelSize(R.dimen.sf_indicator_height));
        } else {
            mListView.setPadding(0, 0, 0, mPaddingBottom);
        }
        // Only observes the gesture end; returning false leaves touch handling to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        isGestureWorking = false;
                }
                return false;
            }
        });
        // Header mode 0 when the tab shows activities, 1 otherwise.
        if (mUiTabBean.isShowActivity()) {
            mHeaderView = new SuperFanHeaderView(getActivity(),
                    0, mAdActivityController.getGroupViewCallback());
        } else {
            mHeaderView = new SuperFanHeaderView(getActivity(),
                    1, mAdActivityController.getGroupViewCallback());
        }
        // Each ad area gets its visible rectangle after the first layout pass.
        setAdAreaPropety(mHeaderView.getmAdAreaView1());
        setAdAreaPropety(mHeaderView.getmAdAreaView2());

        mTabHeaderView = new SuperFanTabHeaderView(getActivity(), mFloatViewClickListener);

        // Header order is ad header, tab header, new-product tip; every data index is offset by
        // these headers.
        mListView.addHeaderView(mHeaderView, null, true);
        mListView.addHeaderView(mTabHeaderView, null, true);

        mListView.addHeaderView(newProductTipLayout, null, true);
        mListView.setAdapter(mSuperFanBean.mAdapter);
        // The list pre-loads 3 items ahead.
        mListView.setProLoadItemCount(NUM_LOAD_IN_ADVANCE);
        mListView.setOnScrollListener(new ScrollListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Position 0 is the ad header, which has no item action.
                if (position == 0) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Only clicks from this list are handled.
                if (parent != mListView) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // The parent's adapter is the header-wrapping one, so getItem takes the raw list
                // position.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof SuperfanProductBean) {
                    SuperfanProductBean bean = (SuperfanProductBean) object;
                    // One-dollar-buy products run their own action; other products open through
                    // the product click helper with the current group's browse depth string.
                    if (bean.getOneDollarBuyBean() != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("pty", "一元购");
                        UserActLogCenter.onEvent(getActivity(), "sf_home_product", map);
                        Utils.doAction((BaseSherlockActivity) getActivity(), bean.getOneDollarBuyBean().getAction(), LcGroup.getLcSfHot());
                    } else {
                        SuperFanUtils.clickProcutItem(getActivity(), bean,
                                mSuperFanBean.showType, getBrowseDepthString(mSuperFanBean.currentGroupId));
                    }
                } else if (object instanceof Advertisement) {
                    Advertisement adv = (Advertisement) object;
                    Utils.doAction((BaseSherlockActivity) getActivity(), adv.getAction(), LcGroup.getLcSfHot());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("adid", adv.getId() + "");
                    UserActLogCenter.onEvent(getActivity(), "sf_limit_ad", params);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }


    /**
     * Wires the collapsible header, the navigation views and the atmosphere image to the outer
     * ScrollableLayout.
     */
    private void initScrollableLayout(View view) {
        mScrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollable_layout);
        mSFAnimHeader = (SFAnimHeaderView) ViewUtils.findView(view, R.id.sf_anim_header);
        mSFSimpleNavView = (SFSimpleNavView) ViewUtils.findView(view, R.id.sf_simple_nav);

        mIvAtmosphere = (ImageView) view.findViewById(R.id.atmosphere_image);
        showMainBgImg();

        // When hosted in SfLimitActivity the animated header is collapsed entirely.
        if (!useInnerNavBar()) {
            hideSFAnimView();
        } else {
            // Tab 0 gets a collapsible title that can scroll away by 44 dp; other tabs get a fixed
            // normal title with no collapse range.
            if (mTabIndex == 0) {
                mSFAnimHeader.setVisibility(View.VISIBLE);
                mSFAnimHeader.setNormalTitle(false);
                mSFAnimHeader.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.sf_title_height);
                mScrollableLayout.setMaxScrollY(Utils.dip2px(getContext(), 44));
            } else {
                mSFAnimHeader.setNormalTitle(true);
                mSFSimpleNavView.setNormalTitle(true);
                mSFAnimHeader.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_height);
                mScrollableLayout.setMaxScrollY(0);
                // INVISIBLE keeps the animated header's space while the simple nav view is removed
                // from layout.
                if (mNavType == 4) {
                    mSFAnimHeader.setVisibility(View.INVISIBLE);
                    mSFSimpleNavView.setVisibility(View.GONE);
                } else {
                    mSFAnimHeader.setVisibility(View.VISIBLE);
                    mSFSimpleNavView.setVisibility(View.VISIBLE);
                }
            }
            SFSearchBarClickListener searchBarClickListener =
                    new SFSearchBarClickListener((BaseSherlockActivity) getActivity());
            mSFSimpleNavView.setSearchBarClickListener(searchBarClickListener);
            mSFAnimHeader.setSearchBarClickListener(searchBarClickListener);
            // Hot words are keyed by the tab bean's key, or an empty key without a tab bean.
            mSFAnimHeader.updateHotWords(mUiTabBean == null ? "" : mUiTabBean.getKey(), true);
            mSFAnimHeader.start();
        }
        // The animated header reports it can scroll only while the pull-down header is open.
        mSFAnimHeader.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return pullDownView.getPullDownState() != PullDownView.STATE_CLOSE;
            }
        });
        // The outer layout lets the list consume a vertical scroll whenever the list itself can
        // scroll that way.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return mListView.canScrollVertically(direction);
            }
        });
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                mListView.smoothScrollBy(0, y);
            }
        });
        // Each outer scroll moves both headers and recomputes the status bar through dealStatus.
        mScrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int dx, int dy, int maxY) {
                if (mSFAnimHeader != null) {
                    mSFAnimHeader.onScrollChanged(dx, maxY);
                }
                mSFSimpleNavView.onScrollChanged(dx, maxY);
                dealStatus();
            }
        });
    }

    /**
     * Collapses the header to zero height with no scroll range and removes the pull-down top
     * margin so the list starts at the top.
     */
    private void hideSFAnimView() {
        if (mSFAnimHeader != null) {
            mSFAnimHeader.setNormalTitle(true);
            mScrollableLayout.setMaxScrollY(0);
            mSFAnimHeader.getLayoutParams().height = 0;
            mSFAnimHeader.setVisibility(View.GONE);
            mSFSimpleNavView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pullDownView.getLayoutParams();
            layoutParams.topMargin = 0;
        }
    }

    /**
     * Loads the main background image for tab 0 only; headers switch to atmosphere mode on success
     * and back on error or when no usable image exists.
     */
    private void showMainBgImg() {
        if (mTabIndex != 0) {
            return;
        }

        // dealStatus runs right after mAtmospherreImg is set, because the status bar style depends
        // on whether an image exists.
        if (EntranceSuperfan.getInstance().getSFResource() != null) {
            mAtmospherreImg = EntranceSuperfan.getInstance().getSFResource().getMainBgImg();
            dealStatus();
            // Both dimensions must be positive, since they are used in a division below.
            if (mAtmospherreImg != null && mAtmospherreImg.getH() > 0 && mAtmospherreImg.getW() > 0) {
                com.velrono.android.basicarc.util.imageloader.ImageUtil.with(getContext()).loadImage(mAtmospherreImg.getUrl(), new ImageListener() {
                    @Override
                    public void onStart(ImageJob imageJob) {
                        // The tag remembers the latest job so callbacks from earlier loads are
                        // ignored.
                        mIvAtmosphere.setTag(imageJob);
                    }

                    @Override
                    public void onSuccess(ImageData imageData, ImageJob imageJob, boolean fromMemory) {
                        // A callback whose job is no longer the tagged one belongs to an older
                        // load.
                        if (mIvAtmosphere.getTag() != imageJob)
                            return;

                        // A detached fragment has no resources to build the drawable.
                        if (getActivity() == null) {
                            return;
                        }

                        // Bitmaps are wrapped in a drawable; GIF and APNG data already carry one;
                        // other types set no image but still turn on atmosphere mode.
                        if (imageData.getType() == ImageData.Type.BITMAP) {
                            mIvAtmosphere.setImageDrawable(ImageUtil.getDrawableFromBitmap(getResources(), (Bitmap) imageData.getData()));
                        } else if (imageData.getType() == ImageData.Type.GIF || imageData.getType() == ImageData.Type.APNG) {
                            mIvAtmosphere.setImageDrawable(imageData.getDrawable());
                        }
                        if (mSFAnimHeader != null) {
                            mSFAnimHeader.setAtmosphereMode(true);
                        }
                        mSFSimpleNavView.setAtmosphereMode(true);
                    }

                    @Override
                    public void onError(ImageError imageError, ImageJob imageJob) {
                        if (mIvAtmosphere.getTag() != imageJob)
                            return;

                        if (getActivity() == null) {
                            return;
                        }

                        mIvAtmosphere.setImageDrawable(null);
                        if (mSFAnimHeader != null) {
                            mSFAnimHeader.setAtmosphereMode(false);
                        }
                        mSFSimpleNavView.setAtmosphereMode(false);
                    }
                });
                // Height keeps the image aspect ratio at full screen width: a 750 x 300 image on a
                // 1080 px screen gives 1080 * 300 / 750 = 432.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvAtmosphere.getLayoutParams();
                layoutParams.width = VelronoApplication.SCREEN_WIDTH;
                // Multiplying before dividing keeps integer precision.
                layoutParams.height = layoutParams.width * mAtmospherreImg.getH() / mAtmospherreImg.getW();
                mIvAtmosphere.setLayoutParams(layoutParams);
            } else {
                // Without a usable image the view is cleared and both headers drop atmosphere
                // mode.
                mIvAtmosphere.setImageDrawable(null);
                if (mSFAnimHeader != null) {
                    mSFAnimHeader.setAtmosphereMode(false);
                }
                mSFSimpleNavView.setAtmosphereMode(false);
            }
        }
    }

    /**
     * Resets the display controller before processing, so the new ad struct does not mix with the
     * previous one.
     */
    @Override
    protected void onRawAdDataLoaded(AdStruct adStruct) {
        super.onRawAdDataLoaded(adStruct);
        mAdActivityController.resetAdDisplayController();
        mAdActivityController.processAdStruct(adStruct);
    }

    /**
     * Clears the header, then lays out the tab header for the header's visibility and refills the
     * header in mode 0 if visible or 1 if not.
     */
    @Override
    protected void updateActivities(AdStruct struct) {
        mHeaderView.onClearData();
        if (mHeaderView.isVisible()) {
            mTabHeaderView.updateLayout(true);
            mHeaderView.onUpdate(struct, 0);
        } else {
            mTabHeaderView.updateLayout(false);
            mHeaderView.onUpdate(struct, 1);
        }
    }

    @Override
    protected void updateActivitiesOnlyImage(AdStruct struct) {
        mHeaderView.onUpdateOnlyByAreaImage(struct);
    }

    /**
     * Only a visible header receives the recommendation data.
     */
    @Override
    protected void updateSfLimitRecView(SfLimitRec sfLimitRec) {
        if (mHeaderView.isVisible()) {
            mHeaderView.updateSfLimitRecView(sfLimitRec);
        }
    }

    /**
     * Persists and applies a view mode, re-renders the current group and repositions the list;
     * updateLimited and changeToOtherGroup also call it with the current mode to re-render.
     */
    private void switchShowType(final int showType, boolean floatViewVisible, boolean isFilter) {
        VelronoPerference.saveInt(VelronoApplication.instance, "super_show_type", showType);
        mSuperFanBean.showType = showType;
        updateFilterState();
        // The filter tip is considered only while the floating bar is showing.
        if (isFloatViewVisible()) {
            showFilterTip();
        }
        // The filtered list under groupId + 1000 wins when present, otherwise the raw group list
        // is rendered.
        if (showType == 1) {
            mSuperFanBean.mAdapter.setShowType(1);
            if (mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000) == null) {
                notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
            } else {
                notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000));
            }
        } else {
            mSuperFanBean.mAdapter.setShowType(0);
            if (mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000) == null) {
                notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId));
            } else {
                notifyDataChanged(mSuperFanBean.mListMaps.get(mSuperFanBean.currentGroupId + 1000));
            }
        }
        // Both tab bars show the same mode switch state.
        if (mFloatView != null) {
            mFloatView.updateSwitchState(showType);
        }
        mTabHeaderView.updateSwitchState(showType);
        // isFilter true leaves the scroll position alone.
        positionListView(floatViewVisible, false, isFilter);
    }

    /**
     * Restores scroll after a re-render: with the floating bar showing it returns to the recorded
     * product of the current group, otherwise to the saved header offset.
     */
    @SuppressLint("NewApi")
    private void positionListView(boolean floatViewVisible, boolean isRecordFirstVisibleItem,
                                  boolean isFilter) {
        // Callers pass true when new data arrives, so the list is not moved.
        if (isFilter) {
            return;
        }
        int groupId = mSuperFanBean.currentGroupId;
        if (floatViewVisible) {
            // With three list headers, recordFirstVisibleItem(1) maps to a negative data index and
            // so removes the current group's record, sending this branch to the fallback below.
            if (isRecordFirstVisibleItem) {
                recordFirstVisibleItem(1);
            }
            // The record holds a product, not an index, because the list may have been rebuilt
            // with a different order or mode since it was stored.
            SfListViewScrollRecordBean sfListViewScrollRecordBean = mSuperFanBean.localFirstVisibleItemMap.get(groupId, null);
            if (sfListViewScrollRecordBean != null) {
                int position = 0;
                // Linear scan by product id; if nothing matches, position stays 0, the first data
                // row.
                for (int i = 0; i < mSuperFanBean.mAdapter.getCount(); i++) {
                    Object object = mSuperFanBean.mAdapter.getItem(i);
                    if (object instanceof SuperfanProductBean) {
                        if (sfListViewScrollRecordBean.getBean().getProductId().equals(((SuperfanProductBean) object).getProductId())) {
                            position = i;
                            break;
                        }
                    } else if (object instanceof SuperfanProductDouble) {
                        // In two-column rows either side may match; the right side is checked only
                        // when present with a non-empty id.
                        SuperfanProductDouble spd = (SuperfanProductDouble) object;
                        if ((spd.getProductLeft() != null && spd.getProductLeft().getProductId().equals(sfListViewScrollRecordBean.getBean().getProductId()))
                                || (spd.getProductRight() != null
                                && !TextUtils.isEmpty(spd.getProductRight().getProductId())
                                && spd.getProductRight().getProductId().equals(sfListViewScrollRecordBean.getBean().getProductId()))) {
                            position = i;
                            break;
                        }
                    }
                }
                // Adds the header count to turn the data index into a list position and restores
                // the stored pixel offset.
                mListView.setSelectionFromTop(position + mListView.getHeaderViewsCount(),
                        sfListViewScrollRecordBean.getOffsetY());
            } else {
                // With no record, scrolls so the ad header sits one pixel above the top, leaving
                // the tab header at the top edge.
                mListView.setSelectionFromTop(0, -1 - mHeaderView.getHeight());
            }
        } else {
            // 定位到原来固定位置
            mListView.setSelectionFromTop(0, mSuperFanBean.headerOffset);
        }
    }

    /**
     * Builds a new list with a date title inserted before the first product of each distinct date
     * label that the current group's time info allows; null or empty input comes back unchanged.
     */
    private List<Object> addProductDateInfo(List<Object> objects) {
        if (objects == null || objects.size() == 0) {
            return objects;
        }
        List<Object> fixedObjects = new ArrayList<Object>();
        List<Integer> positions = new ArrayList<Integer>();
        List<String> labels = new ArrayList<String>();

        for (int i = 0; i < objects.size(); i++) {
            Object object = objects.get(i);
            if (object instanceof SuperfanProductBean) {
                SuperfanProductBean productBean = (SuperfanProductBean) object;
                SuperSubGroupInfo groupInfo = productBean.getSubGroupInfo();
                // Products without sub-group info, or any product when no current group is set,
                // get no title.
                if (groupInfo != null && mSuperFanBean.currentGroup != null) {
                    String label = VelronoUtils.getSfDateText(groupInfo.getTime());
                    // labels guarantees one title per date text: products labelled A, A, B give
                    // [titleA, p1, p2, titleB, p3].
                    if (!labels.contains(label) && SuperFanUtils.shouldShowGroupTitle(
                            mSuperFanBean.currentGroup.getTimeInfo(), groupInfo)) {
                        fixedObjects.add(productBean.getSubGroupInfo());
                        positions.add(fixedObjects.size());
                        labels.add(label);
                    }
                }
            }

            // Every original item is kept, in its original order.
            fixedObjects.add(object);
        }

        return fixedObjects;
    }

    /**
     * Creates the indicator once, anchored to the right and above the bottom bar; a detached
     * fragment skips it.
     */
    private void createDirectorView() {
        if (!isAdded()) {
            return;
        }

        // Guarded so repeated visibility callbacks do not add a second indicator.
        if (mDirectorView == null) {
            mDirectorView = new SuperfanDirectorView(getActivity());
            mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {
                @Override
                public void onDirectorClicked() {
                    if (getActivity() instanceof SuperFanActivity) {
                        ((SuperFanActivity) getActivity()).showTitleBarAndTabBar();
                    }
                    mListView.setSelection(0);
                    mScrollableLayout.scrollToTop();
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.GONE);
                    }
                }
            });
            // Must be added before its layout params can be read and changed below.
            mRlRoot.addView(mDirectorView);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The layout must contain a view with id bottom, since its id is used as the anchor.
            View bottomBar = mRlRoot.findViewById(R.id.bottom);
            lp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
            float rightMargin = getResources().getDimensionPixelSize(R.dimen.sf_count_view_margin);
            float bottomMartin = getResources().getDimensionPixelSize(R.dimen.sf_count_view_margin);
            // Style "b" with a bottom bar lifts the indicator by the big indicator height instead
            // of the normal margin.
            if ("b".equals(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
                bottomMartin = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap);
            }
            lp.setMargins(0, 0, (int) rightMargin, (int) bottomMartin);
            mDirectorView.setLayoutParams(lp);
        }
    }

    // 更新指示器位置 调整底部padding需要调用
    private void updateDirectorPos() {
        if (mDirectorView == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
        // Default bottom margin is 14 dp; style "b" with a bottom bar uses the big indicator
        // height, keeping the existing right margin.
        int bottomMartin = Utils.dip2px(getActivity(), 14);
        if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
            bottomMartin = getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap);
        }
        lp.setMargins(0, 0, lp.rightMargin, bottomMartin);
        mDirectorView.setLayoutParams(lp);
    }


    /**
     * Acts only on a hidden-to-shown change; mIsBottomBarHidden prevents repeated work.
     */
    @Override
    public void onShowBottomBar() {
        if (!mSuperFanBean.mIsBottomBarHidden) {
            return;
        }
        mSuperFanBean.mIsBottomBarHidden = false;
        showBottomBar();
    }

    /**
     * Raises the indicator above the bottom bar; also called from runAfterFragmentVisible without
     * the flag check.
     */
    private void showBottomBar() {
        if (mDirectorView != null && hasBottomBar()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
            lp.bottomMargin = mSfIndHeight;
            mDirectorView.setLayoutParams(lp);
        }
    }

    /**
     * The hidden flag is set only when a bottom bar exists, so onShowBottomBar then returns early
     * for layouts without one.
     */
    @Override
    public void onHideBottomBar() {
        if (!mSuperFanBean.mIsBottomBarHidden) {
            if (hasBottomBar()) {
                mSuperFanBean.mIsBottomBarHidden = true;
                if (mDirectorView != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
                    lp.bottomMargin = Utils.dip2px(getActivity(), 14);
                    mDirectorView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Creates the floating tab bar, hidden until processFloatView shows it; it shares the
     * fragment's handler and tab click listener.
     */
    private void createFloatView() {
        if (!isAdded()) {
            return;
        }
        mFloatView = new SuperFanTabView(getActivity());
        mFloatView.setId(FLOAT_VIEW_ID);
        mFloatView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Inside SfLimitActivity the bar sits at the very top; otherwise below the title bar.
        if (!useInnerNavBar()) {
            lp.topMargin = 0;
        } else {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.title_height);
        }
        // In immersive mode the status bar height is added, since content draws under the status
        // bar.
        if (isImmersionBarEnabled()) {
            lp.topMargin += ImmersionBar.getStatusBarHeight(getActivity());
        }
        mRlRoot.addView(mFloatView, lp);
        // The floating bar starts with its shade view visible; event 241 can change it.
        mFloatView.setShadeViewVisible(true);
        mFloatView.setHanlder(mHandler);
        mFloatView.setFloatViewClickListener(mFloatViewClickListener);
    }

    /**
     * Returns false only when hosted by SfLimitActivity.
     */
    private boolean useInnerNavBar() {
        return !(getActivity() instanceof SfLimitActivity);
    }

    /**
     * Adds the tip view hidden; showFilterTip decides when to reveal it.
     */
    private void createFilterTipView() {
        if (!isAdded()) {
            return;
        }
        mFilterTipView = SuperFanUtils.getFilterTipView(getActivity());
        mFilterTipView.setVisibility(View.GONE);
        mRlRoot.addView(mFilterTipView);
    }

    /**
     * A floating bar that does not exist yet counts as not visible.
     */
    private boolean isFloatViewVisible() {
        return mFloatView != null && mFloatView.getVisibility() == View.VISIBLE;
    }

    /**
     * Closing a visible tip stores the shown flag both in the static field and in preferences, so
     * it is not shown again.
     */
    private void closeFilterTip() {
        if (mFilterTipView != null && mFilterTipView.getVisibility() == View.VISIBLE) {
            mFilterTipView.setVisibility(View.GONE);
            // Static, so it also affects other instances in the same process.
            SuperFanBean.hasShownFilterTip = true;
            VelronoPerference.saveBoolean(getActivity(),
                    "com.velrono.android.io.VelronoPerference.has_shown_filter_tip", true);
        }
    }

    /**
     * Renders LIMITED_DATA at once as cached data, then starts a fetch that may use the local
     * cache.
     */
    private void loadLimitedDataCache() {
        if (LIMITED_DATA != null) {
            updateLimited(LIMITED_DATA, true);
        }
        loadLimitedData(false);
    }

    /**
     * Forces a network reload; ads and recommendations are refreshed only when the tab shows
     * activities.
     */
    private void onRefresh() {
        loadLimitedData(true);
        // Other tabs keep their header without reloading ads.
        if (mUiTabBean.isShowActivity()) {
            if (mIFragmentListener != null) {
                mIFragmentListener.onRefresh();
            }
            mAdManager.refreshArea();
            mSfLimitRecProvider.refresh();
        }
        // Suspended content reloads with every refresh.
        loadSuspended();
    }

    /**
     * Starts a new task only if none is running, so rapid refreshes do not stack requests.
     */
    private void loadLimitedData(boolean needRefresh) {
        if (mGetSuperfanLimitedTask == null
                || mGetSuperfanLimitedTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The timestamp is set when a request starts, not when it succeeds; onResume compares
            // it against a 300 s limit.
            SuperFanBean.lastTimeUpdate = VelronoUtils.getCurrentTimeSeconds();
            mGetSuperfanLimitedTask = new GetSuperfanLimitedTask(this, needRefresh);
            executeNewWork(mGetSuperfanLimitedTask);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs each time the fragment becomes visible; ad loading happens once per tab change and the
     * heavy setup only once per instance.
     */
    @Override
    public void runAfterFragmentVisible() {
        if (getActivity() == null) {
            return;
        }
        // Tabs without activities reuse the last ad struct in header mode 1 instead of loading.
        if (tabChanged && !hasLoadAdData) {
            hasLoadAdData = true;
            if (mUiTabBean.isShowActivity()) {
                mAdManager.loadArea();
                mSfLimitRecProvider.loadData();
            } else {
                mHeaderView.onUpdate(lastAdStruct, 1);
            }
            tabChanged = false;
        }
        // hasInit is reset in onDestroy, so everything below runs once per instance.
        if (mSuperFanBean.hasInit) {
            return;
        }

        // Loads the persisted flag into the static field before the filter tip can be shown.
        SuperFanBean.hasShownFilterTip = VelronoPerference.getBoolean(getActivity(),
                "com.velrono.android.io.VelronoPerference.has_shown_filter_tip", false);

        // Overlay views are created before loading, because loadLimitedDataCache may call
        // updateLimited right away and that updates mFloatView.
        createDirectorView();
        createFloatView();
        createFilterTipView();
        loadLimitedDataCache();
        updateCats();
        loadSuspended();
        showBottomBar();
        // Marked after the setup calls and before the superclass hook.
        mSuperFanBean.hasInit = true;
        super.runAfterFragmentVisible();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SuperfanFragment.this.getClass().getName(), this.isVisible());
        mHeaderView.pause();
        super.onPause();

    }

    /**
     * Refreshes when the last request started more than 300 s ago, then re-syncs the adapter and
     * both tab bars.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment");
        super.onResume();
        mHeaderView.resume();

        long currentTime = VelronoUtils.getCurrentTimeSeconds();

        // lastTimeUpdate 0 means no request yet; with a start at 1000 and now 1301 the gap is 301,
        // so a refresh starts.
        if (SuperFanBean.lastTimeUpdate > 0 &&
                currentTime - SuperFanBean.lastTimeUpdate > 300L) {
            onRefresh();
        }

        // Redraws rows and re-selects the tab in case shared data changed while paused.
        if (mSuperFanBean.mAdapter != null) {
            mSuperFanBean.mAdapter.notifyDataSetChanged();
        }
        if (mSuperFanBean.currentGroup != null) {
            if (mFloatView != null) {
                mFloatView.updateSelectedTab(mSuperFanBean.currentGroup);
            }
            if (mTabHeaderView != null) {
                mTabHeaderView.updateSelectedTab(mSuperFanBean.currentGroup);
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment");
    }

    /**
     * Stops the header animation while hidden and starts it again when shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mSFAnimHeader != null) {
                mSFAnimHeader.stop();
            }
        } else {
            if (mSFAnimHeader != null) {
                mSFAnimHeader.start();
            }
        }
    }

    /**
     * Starts the animation only when not hidden; onHiddenChanged handles later visibility changes.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment");
        super.onStart();
        if (!isHidden() &&
                mSFAnimHeader != null) {
            mSFAnimHeader.start();
        }
        NBSFragmentSession.fragmentStartEnd(SuperfanFragment.this.getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.SuperfanFragment");
    }

    /**
     * Logs one view event per group with a depth entry, reports new browse records, then stops
     * ads, closes the pull-down header and stops the header animation.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Groups are checked only as a sign that data has arrived; the loop runs over the depth
        // map keys.
        if (mSuperFanBean.groups != null) {

            for (int i = 0; i < mSuperFanBean.getBrowserDepth().size(); i++) {
                int groupId = mSuperFanBean.getBrowserDepth().keyAt(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("vm", SuperFanUtils.getSuperfanShowType(mSuperFanBean.showType));
                map.put("grp", groupId + "");
                map.put("dpt", getBrowseDepthString(groupId));
                UserActLogCenter.onEvent(getActivity(), "sf_home_view", map);
            }
        }

        // 记录用户浏览日志
        recordActionLog();

        // Ad display stops while the fragment is not visible.
        mAdActivityController.stop();
        if (pullDownView != null &&
                pullDownView.getPullDownState() != PullDownView.STATE_CLOSE) {
            pullDownView.endUpdate(VelronoUtils.getNowDate());
        }
        if (mSFAnimHeader != null) {
            mSFAnimHeader.stop();
        }
    }

    /**
     * Formats depth as "depth/total", e.g. depth 12 in a group of 40 products gives "12/40"; no
     * groups gives "0", and a group without products gives "12/".
     */
    private String getBrowseDepthString(int groupId) {
        Integer lastDepth = mSuperFanBean.getBrowserDepth()
                .get(groupId, 0);
        if (lastDepth == null) {
            return "0";
        }

        // 格式：浏览深度/商品总数
        StringBuilder countStr = new StringBuilder();
        countStr.append(lastDepth);
        countStr.append("/");
        // Checked after the depth prefix is built, so this return discards it.
        if (mSuperFanBean.groups == null) {
            return "0";
        }
        List<SuperFanLimitGroup> superFanLimitGroups = mSuperFanBean.groups;
        // The total is the group's product count from the response, not the rendered list size.
        for (SuperFanLimitGroup superFanLimitGroup : superFanLimitGroups) {
            if (superFanLimitGroup != null &&
                    groupId == superFanLimitGroup.getId()) {
                if (superFanLimitGroup.getProducts() != null) {
                    countStr.append(superFanLimitGroup.getProducts().size());
                }
            }
        }
        return countStr.toString();
    }

    /**
     * Nulls the animated header after destroying it so later null checks skip it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSFAnimHeader != null) {
            mSFAnimHeader.destroy();
            mSFAnimHeader = null;
        }
    }

    /**
     * Starts the background save before anything is torn down, then drops handler messages so no
     * queued work touches destroyed views.
     */
    @Override
    public void onDestroy() {
        //销毁的前一刻做一个异步存储
        saveDataAsyncOnDestroy();
        // Removes every pending message, including a delayed tip hide.
        mHandler.removeCallbacksAndMessages(null);
        mTabHeaderView.onDestroy();
        if (mFloatView != null) {
            mFloatView.onDestroy();
        }
        if (mHeaderView != null) {
            mHeaderView.destroy();
        }
        mPartialProductsHelper.onDestroy();
        // Lets a new view lifecycle on this instance run the first-visible setup again.
        mSuperFanBean.hasInit = false;
        super.onDestroy();
        mAdActivityController.destroy();
    }

    /**
     * Writes the completed partial products under the key that GetSuperfanLimitedTask reads back
     * on a non-refresh load.
     */
    private void saveDataAsyncOnDestroy() {
        //异步存储返回的完整数据
        BackgroundWorker.runBackground(new Runnable() {
            @Override
            public void run() {
                // The list is read when the background job runs, not when it is queued.
                FileCache.get(VelronoApplication.instance).put("path_partial_complete_products", (Serializable) mSuperFanBean.mPartialCompleteProducts);
            }
        });
    }

    /**
     * Shows the tip only if it was never shown and the current group has an active filter.
     */
    private void showFilterTip() {
        if (!SuperFanBean.hasShownFilterTip
                && mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId)) {
            if (mFilterTipView != null) {
                mFilterTipView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFilterTipView != null) {
                mFilterTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A result for request code 1000 with RESULT_OK re-renders the stored bean as fresh data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 更新全部
        if (requestCode == 1000) {
            // Other results only reach the superclass.
            if (resultCode == Activity.RESULT_OK) {
                updateLimited(mSuperFanBean.localLimitedBean, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also closes the pull-down header and cancels the limited-products task, so a group switch
     * stops an in-flight reload.
     */
    @Override
    protected void cancelTask() {
        super.cancelTask();
        if (pullDownView != null) {
            pullDownView.endUpdate(VelronoUtils.getNowDate());
        }
        // Cancelling triggers GetSuperfanLimitedTask.onCancelled, which closes the pull-down
        // header again.
        Utils.cancelTask(mGetSuperfanLimitedTask);
    }

    /**
     * Pushes the current group's filter flag to both tab bars; the first argument is always false
     * here.
     */
    private void updateFilterState() {
        if (mFloatView != null) {
            mFloatView.updateFilterState(false, mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId));
        }
        if (mTabHeaderView != null) {
            mTabHeaderView.updateFilterState(false, mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId));
        }
    }

    /**
     * Rebuilds all per-group state from a bean, picks the current group and renders it without
     * moving the list; autoShareAfterGetCode true marks the bean as cached data.
     */
    private void updateLimited(SuperfanLimitedBean bean, boolean autoShareAfterGetCode) {
        if (bean == null || getActivity() == null) {
            return;
        }
        // Coupon styles are computed for every product before anything reads them.
        bean = dealCouponStyles(bean);
        // isCache steers selectGroup, empty-list placeholders, partial loading and the clicked
        // product swap.
        mSuperFanBean.isCache = autoShareAfterGetCode;
        mSuperFanBean.localLimitedBean = bean;
        mSuperFanBean.productStyle = bean.getProductStyle();
        mSuperFanBean.groups = bean.getLimitedGroups();

        // Partial-product bookkeeping is rebuilt from scratch for the new data.
        mSuperFanBean.productPartialMap.clear();
        mSuperFanBean.productPartialGroupMap.clear();
        mSuperFanBean.partialTaskRunningMap.clear();

        // Every list key is cleared, including the filtered ones under groupId + 1000.
        mSuperFanBean.mLimitedProducts.clear();
        mSuperFanBean.mListMaps.clear();
        mSuperFanBean.proGroupMap.clear();
        // Each group gets an empty raw list under its id and an empty filtered list under id +
        // 1000.
        if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
            for (int i = 0; i < mSuperFanBean.groups.size(); i++) {
                mSuperFanBean.mListMaps.put(mSuperFanBean.groups.get(i).getId(), new ArrayList<Object>());
                mSuperFanBean.mListMaps.put(mSuperFanBean.groups.get(i).getId() + 1000, new ArrayList<Object>());
            }
        }
        if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
            for (int i = 0; i < mSuperFanBean.groups.size(); i++) {
                SuperFanLimitGroup superFanLimitGroup = mSuperFanBean.groups.get(i);
                // Sub-group info lists are kept per group for the product assignment below.
                mSuperFanBean.proGroupMap.put(superFanLimitGroup.getId(), superFanLimitGroup.getProGroup());
                mSuperFanBean.productPartialMap.put(superFanLimitGroup.getId(), new ArrayList<SuperfanProductBean>());
                mSuperFanBean.productPartialGroupMap.put(superFanLimitGroup.getId(), new ArrayList<List<SuperfanProductBean>>());
                //初始化默认的筛选
                mCatsFilterHelper.updateFilterData(mSuperFanBean.selectedMapOk.get(superFanLimitGroup.getId()), mSuperFanBean.selectedAttrMapOk.get(superFanLimitGroup.getId()), superFanLimitGroup.getId());

                // Groups without a product list add nothing to the raw lists and keep their
                // earlier ads entry.
                List<SuperfanProductBean> tempList = superFanLimitGroup.getProducts();
                if (tempList != null) {
                    //处理有新数据来临之前的缓存的完整部分数据
                    if (mSuperFanBean.mPartialCompleteProducts != null && mSuperFanBean.mPartialCompleteProducts.size() > 0) {
                        // Merges previously completed data into partial products; the group id is
                        // set first because matching needs shop id, product id and group id to
                        // agree.
                        for (int j = 0; j < tempList.size(); j++) {
                            SuperfanProductBean product = tempList.get(j);
                            // Group ids are stamped before matching so the comparison uses the new
                            // group.
                            product.setGroupId(superFanLimitGroup.getId());
                            if (product.getPartial() == 1) {//只处理部分数据
                                for (SuperfanProductBean completeProduct : mSuperFanBean.mPartialCompleteProducts) {
                                    // The first completed product with the same shop, product and
                                    // group id is copied into the partial one.
                                    if (completeProduct.getShopId() == product.getShopId() && completeProduct.getProductId() != null && completeProduct.getProductId().equals(product.getProductId()) && completeProduct.getGroupId() == product.getGroupId()) {
                                        SuperfanProductBean.cloneProduct(product, completeProduct);
                                        //clone之后将部分型设置为1
                                        product.setPartial(1);
                                        break;
                                    }
                                }
                            }
                            product.setGroupId(superFanLimitGroup.getId());
                        }
                    }
                    // Second pass: every product gets share data, its group id, partial tracking
                    // and sub-group info.
                    for (int j = 0; j < tempList.size(); j++) {
                        SuperfanProductBean product = tempList.get(j);
                        // Cached data drops each product's qCode bean.
                        if (autoShareAfterGetCode) {
                            product.setqCodeBean(null);
                        }
                        // A new key-to-share map is built from the bean's share list per product,
                        // and the last one built stays in mSuperFanBean.shareMap.
                        mSuperFanBean.shareMap = new HashMap<>();
                        if (bean.getShareList() != null) {
                            for (SuperfanShareBean sbean :
                                    bean.getShareList()) {
                                mSuperFanBean.shareMap.put(sbean.key, sbean);
                            }
                        }
                        // Each product holds a reference to the share map.
                        product.setShareList(mSuperFanBean.shareMap);
                        product.setGroupId(superFanLimitGroup.getId());
                        // Partial products are queued per group so the helper can load full data
                        // in chunks.
                        if (product.getPartial() == 1) { //处理部分数据
                            mSuperFanBean.productPartialMap.get(superFanLimitGroup.getId()).add(product);
                        }
                        // Assigns sub-group info by cumulative size: sizes [3, 5] give products 0
                        // to 2 the first info, 3 to 7 the second, and 8 onward none.
                        if (mSuperFanBean.proGroupMap.get(superFanLimitGroup.getId()) != null &&
                                mSuperFanBean.proGroupMap.get(superFanLimitGroup.getId()).size() > 0) {
                            List<SuperSubGroupInfo> superSubGroupInfos
                                    = mSuperFanBean.proGroupMap.get(superFanLimitGroup.getId());
                            int size = 0;
                            // The loop stops at the first sub-group whose running total passes the
                            // product index.
                            for (int k = 0; k < superSubGroupInfos.size(); k++) {
                                SuperSubGroupInfo info = superSubGroupInfos.get(k);
                                size += info.getSize();
                                if (j < size) {
                                    product.setSubGroupInfo(info);
                                    break;
                                }
                            }
                        }
                    }
                    // The same product objects go into the group's raw list and the flat list that
                    // removeOldProducts compares against.
                    mSuperFanBean.mListMaps.get(superFanLimitGroup.getId()).addAll(tempList);
                    mSuperFanBean.mLimitedProducts.addAll(tempList);
                    int size = tempList.size();
                    List<Advertisement> ads = superFanLimitGroup.getAdvertisements();
                    // Ads are checked against the product count before being stored for insertion.
                    SuperFanUtils.removeInvalidAds(size, ads);
                    mSuperFanBean.adsMap.put(superFanLimitGroup.getId(), ads);
                }
                // Splits the partial queue into chunks of COUNT_PER_GROUP; if that were 10, 23
                // partial products would give chunks of 10, 10 and 3.
                List<SuperfanProductBean> products = null;
                for (int j = 0; j < mSuperFanBean.productPartialMap.get(superFanLimitGroup.getId()).size(); j++) {
                    // A new chunk starts at each multiple of the chunk size, so products is never
                    // null when added to.
                    if (j % SuperFanBean.COUNT_PER_GROUP == 0) {
                        products = new ArrayList<>();
                        mSuperFanBean.productPartialGroupMap.get(superFanLimitGroup.getId()).add(products);
                    }
                    products.add(mSuperFanBean.productPartialMap.get(superFanLimitGroup.getId()).get(j));
                }
            }
        }

        // The group is chosen before the tab bars update, so they can select it.
        selectGroup(bean);
        if (mFloatView != null) {
            mFloatView.updateTabView(bean);
        }
        mTabHeaderView.updateTabView(bean);
        // Filtered groups rebuild their filtered list; others drop it so rendering falls back to
        // the raw list.
        if (mSuperFanBean.groups != null && mSuperFanBean.groups.size() > 0) {
            for (int i = 0; i < mSuperFanBean.groups.size(); i++) {
                // A missing filter entry counts as no filter.
                if (mSuperFanBean.hasFilterMap.get(mSuperFanBean.groups.get(i).getId(), false)) {
                    mCatsFilterHelper.updateFilterProducts(mSuperFanBean.groups.get(i));
                } else {
                    mSuperFanBean.mListMaps.remove(mSuperFanBean.groups.get(i).getId() + 1000);
                }
            }
        }
        // Scroll bar enabled once data exists.
        mListView.setVerticalScrollBarEnabled(true);
        if (mFloatView != null) {
            mFloatView.updateSelectedTab(mSuperFanBean.currentGroup);
        }
        mTabHeaderView.updateSelectedTab(mSuperFanBean.currentGroup);
        // Template style applies before rendering.
        mSuperFanBean.mAdapter.setTplStyle(bean.getTplStyle());
        boolean floatVisible = isFloatViewVisible();
        // Passing true for isFilter keeps the current scroll position when new data arrives.
        switchShowType(mSuperFanBean.showType, floatVisible, true); // 新数据来了不需要保存position
        mSuperFanBean.isCacheData = autoShareAfterGetCode;
        // Only fresh server data prunes stale completed products, cancels pending messages and
        // updates the recent group and new-product tip.
        if (!autoShareAfterGetCode) {
            removeOldProducts();
            // Drops queued messages such as a delayed tip hide or a qCode update that refers to
            // older data.
            mHandler.removeCallbacksAndMessages(null);
            // 更新“最近一次”组
            if (!autoShareAfterGetCode) {
                updateRecentGroup(bean);
                tryToShowNewProductTip();
            }
        }
    }

    /**
     * When the default group or its start time changes, every group counts as unvisited again.
     */
    private void updateRecentGroup(SuperfanLimitedBean bean) {
        String recentGroupId = getRecentGroupId(bean);
        // TextUtils.equals treats two nulls as equal; the stored value defaults to an empty
        // string.
        if (!TextUtils.equals(recentGroupId, mRecentGroupId)) {
            updateRecentGroupId(recentGroupId);
            resetVisitedGroups();
        }
    }

    /**
     * Shows the current group's "today new" text the first time that group is seen after the
     * recent group last changed, and hides the tip otherwise.
     */
    private void tryToShowNewProductTip() {
        if (mSuperFanBean.currentGroup == null) {
            return;
        }
        String currentGroupId = String.valueOf(mSuperFanBean.currentGroup.getId());
        // The tip text can be empty, in which case updateNewProductTipView just hides the tip, but
        // the group is still marked visited.
        if (!isGroupVisited(currentGroupId)) {
            updateNewProductTipView(mSuperFanBean.currentGroup.getTodayNewText());
            addVisitedGroup(currentGroupId);
        } else {
            // 之前看过了，隐藏提示
            updateNewProductTipView(null);
        }
    }

    // 获取接口数据返回的默认展示给用户的组
    private String getRecentGroupId(SuperfanLimitedBean bean) {
        // Builds "<groupId>_<startTime>", e.g. group 7 starting at 1600 gives "7_1600"; a group
        // without time info gives "7_", and no group gives an empty string.
        SuperFanLimitGroup limitGroup = getDefaultGroup(bean.getSelectedGroupId());
        if (limitGroup != null) {
            TimeInfoBean timeInfo = limitGroup.getTimeInfo();
            // Including the start time makes a new round of the same group id count as a change.
            return limitGroup.getId() + "_" + (timeInfo == null ? "" : timeInfo.getStartTime());
        }
        return "";
    }

    /**
     * Finds the group with the given id, falling back to the current group when there are no
     * groups or none matches.
     */
    private SuperFanLimitGroup getDefaultGroup(int selectGroupId) {
        if (mSuperFanBean.groups == null) {
            return mSuperFanBean.currentGroup;
        }
        for (SuperFanLimitGroup limitGroup : mSuperFanBean.groups) {
            if (limitGroup.getId() == selectGroupId) {
                return limitGroup;
            }
        }
        return mSuperFanBean.currentGroup;
    }

    /**
     * Updates memory and preferences together so both stay in step.
     */
    private void updateRecentGroupId(String groupId) {
        mRecentGroupId = groupId;
        VelronoPreference.saveString(VelronoApplication.instance,
                PREF_KEY_SF_LIMITED_RECENT_GROUP, groupId, "sf_limited");
    }

    /**
     * Saved after each addition so the visited set survives restarts.
     */
    private void addVisitedGroup(String groupId) {
        mVisitedGroupIds.add(groupId);
        VelronoPreference.saveStringSet(VelronoApplication.instance,
                PREF_KEY_SF_LIMITED_VISITED_GROUPS, mVisitedGroupIds, "sf_limited");
    }

    /**
     * Clears memory and saves null for the persisted set.
     */
    private void resetVisitedGroups() {
        mVisitedGroupIds.clear();
        VelronoPreference.saveStringSet(VelronoApplication.instance,
                PREF_KEY_SF_LIMITED_VISITED_GROUPS, null, "sf_limited");
    }

    private boolean isGroupVisited(String groupId) {
        return mVisitedGroupIds.contains(groupId);
    }

    /**
     * Keeps only completed products that still appear, by product id and shop id, among the newly
     * loaded products; it does nothing if either list is empty.
     */
    private void removeOldProducts() {
        // The mLimitedProducts check avoids emptying the cache when the response carried no
        // products.
        if (mSuperFanBean.mLimitedProducts.size() > 0 && mSuperFanBean.mPartialCompleteProducts.size() > 0) {
            Iterator<SuperfanProductBean> iterator = mSuperFanBean.mPartialCompleteProducts.iterator();
            while (iterator.hasNext()) {
                SuperfanProductBean completeProduct = iterator.next();
                boolean flag = false;
                for (Object object : mSuperFanBean.mLimitedProducts) {
                    if (object instanceof SuperfanProductBean) {
                        // Group id is not part of this match, unlike the merge in updateLimited.
                        if (TextUtils.equals(completeProduct.getProductId(), ((SuperfanProductBean) object).getProductId())
                                && completeProduct.getShopId() == ((SuperfanProductBean) object).getShopId()) {
                            flag = true;
                            break;
                        }
                    }
                }
                if (!flag) {
                    // Removal goes through the iterator, as the loop is iterating that list.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Cached data always uses the server's selected group; fresh data keeps the user's current
     * group when it still exists.
     */
    private void selectGroup(SuperfanLimitedBean bean) {
        // isCache must already be set by updateLimited before this runs.
        if (mSuperFanBean.isCache) {
            defaultCurrentGroup(bean);
        } else {
            // currentGroupId -1 means no group has been chosen yet.
            if (mSuperFanBean.currentGroupId != -1 && mSuperFanBean.groups != null) {
                boolean flag = false;
                for (SuperFanLimitGroup limitGroup : mSuperFanBean.groups) {
                    if (limitGroup.getId() == mSuperFanBean.currentGroupId) {
                        mSuperFanBean.currentGroup = limitGroup;
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    defaultCurrentGroup(bean);
                }
            } else {
                defaultCurrentGroup(bean);
            }
        }
    }

    /**
     * If the server's selected id is not among the groups, the current group stays unchanged.
     */
    private void defaultCurrentGroup(SuperfanLimitedBean bean) {
        if (mSuperFanBean.groups == null) {
            return;
        }
        // The loop does not stop at a match, so with duplicate ids the last matching group wins.
        for (SuperFanLimitGroup limitGroup : mSuperFanBean.groups) {
            if (limitGroup.getId() == bean.getSelectedGroupId()) {
                //默认有数据的是哪一组
                mSuperFanBean.currentGroupId = bean.getSelectedGroupId();
                mSuperFanBean.currentGroup = limitGroup;
            }
        }
    }

    /**
     * Applies the category list held by the superclass: resets list padding and the indicator
     * margin, then copies categories, filter categories and attributes into the shared state.
     */
    @Override
    public void updateCats() {
        // Nothing happens until the superclass has a category list.
        SuperfanCategoryList categoryBeans = categoryList;
        if (categoryBeans == null) {
            return;
        }

        if (getActivity() == null || mListView == null) {
            return;
        }
        // Same padding rule as initListView.
        if ("b".equals(EntranceSuperfan.getVersionStyle()) && hasBottomBar()) {
            int bottom = mPaddingBottom + getResources()
                    .getDimensionPixelSize(R.dimen.sf_indicator_height);
            mListView.setPadding(0, 0, 0, bottom);
        } else {
            mListView.setPadding(0, 0, 0, mPaddingBottom);
        }
        // Indicator margin follows the padding change.
        updateDirectorPos();
        mSuperFanBean.cats = categoryBeans.getCats();
        mSuperFanBean.filterCats = categoryBeans.getFilter();
        mSuperFanBean.attributes = categoryBeans.getAttributes();
        // Attribute items are flattened from every attribute bean; with no attributes the previous
        // attributeItems list stays.
        if (mSuperFanBean.attributes != null && mSuperFanBean.attributes.size() > 0) {
            mSuperFanBean.attributeItems = new ArrayList<>();
            for (AttributeBean bean : mSuperFanBean.attributes) {
                mSuperFanBean.attributeItems.addAll(bean.getItems());
            }
        }
    }

    /**
     * Hides the indicator when there is nothing to browse, otherwise sets its total, current
     * position, mode and visibility from the visible range.
     */
    private void processDirectorVew(int firstVisibleItem, int lastVisibleItem) {
        int totalItemCount = mSuperFanBean.mAdapter.getCount();
        boolean hasHeaderNoProduct = false;
        // Strings in the adapter data are placeholders such as "empty_tip" and "empty"; two items
        // starting with a string mean an empty group.
        if (totalItemCount == 2) {
            Object header = mSuperFanBean.mAdapter.getItem(0);
            if (header != null && header instanceof String) {
                hasHeaderNoProduct = true;
            }

            Object footer = mSuperFanBean.mAdapter.getItem(1);
            if (footer != null && footer instanceof String) {
                totalItemCount--;
            }
        } else if (totalItemCount == 3) {
            // A trailing string in a three-item list is a footer and does not count as content.
            Object footer = mSuperFanBean.mAdapter.getItem(2);
            if (footer != null && footer instanceof String) {
                totalItemCount--;
            }
        }
        // 无产品可浏览
        if (hasHeaderNoProduct || totalItemCount <= 0) {
            // The indicator is hidden for an empty group or a list left with no items.
            if (mDirectorView != null) {
                mDirectorView.setVisibility(false);
            }
        } else {
            if (mDirectorView != null) {
                // Single-column mode counts pages over all data; two-column mode does so only when
                // the last row is a product pair, flagging a last row without a right product.
                if (mSuperFanBean.showType == 0) {
                    totalItemCount = BrowseDepthHelper.getTotalSinglePage(mSuperFanBean.mAdapter.getDataList(), false, false);
                } else if (mSuperFanBean.mAdapter.getCount() > 0) {
                    // The last adapter item decides how two-column totals are counted.
                    Object object = mSuperFanBean.mAdapter.getItem(mSuperFanBean.mAdapter.getCount() - 1);
                    if (object instanceof SuperfanProductDouble) {
                        boolean isSpecialType;
                        if (((SuperfanProductDouble) object).getProductRight() != null) {
                            isSpecialType = false;
                        } else {
                            isSpecialType = true;
                        }
                        totalItemCount = BrowseDepthHelper.getTotalSinglePage(
                                mSuperFanBean.mAdapter.getDataList(), true, isSpecialType);
                    }
                }
                // In two-column mode with a non-pair last row, the adapter count adjusted above is
                // used as the total.
                mDirectorView.setTotalCount(totalItemCount);
                // headerCount - 1 is passed as the header offset for the depth calculation.
                int headerCount = mListView.getHeaderViewsCount();
                if (mSuperFanBean.showType == 0) {
                    mDirectorView.setCurrentPosition(BrowseDepthHelper.getBrowseDepth(
                            mSuperFanBean.mAdapter.getDataList(), totalItemCount,
                            lastVisibleItem, headerCount - 1, false));
                } else {
                    mDirectorView.setCurrentPosition(BrowseDepthHelper.getBrowseDepth(
                            mSuperFanBean.mAdapter.getDataList(), totalItemCount,
                            lastVisibleItem, headerCount - 1, true));
                }
                // A scroll state of 2 shows the count, anything else shows the arrow.
                if (scrollUpStat == 2) {
                    mDirectorView.setMode(SuperfanDirectorView.MODE_COUNT);
                } else {
                    mDirectorView.setMode(SuperfanDirectorView.MODE_ARROW);
                }
                // The indicator appears only once the first visible position is past the ad
                // header.
                if (firstVisibleItem > 0) {
                    mDirectorView.setVisibility(true);
                } else {
                    mDirectorView.setVisibility(false);
                }
            }
        }
    }

    /**
     * Stores the first visible product of the current group for positionListView; ads and titles
     * are skipped by retrying at the next position.
     */
    private void recordFirstVisibleItem(int firstVisibleItem) {
        if (mSuperFanBean.mAdapter == null || firstVisibleItem >= mSuperFanBean.mAdapter.getCount()) {
            return;
        }
        // Converts a list position to a data index: with three headers, list position 5 becomes
        // index 2.
        firstVisibleItem = firstVisibleItem - mListView.getHeaderViewsCount();
        // A negative index means only headers are visible, and the group's record is removed.
        if (firstVisibleItem < 0) {
            //有可能选择的组没有商品
            mSuperFanBean.localFirstVisibleItemMap.remove(mSuperFanBean.currentGroupId);
            return;
        }
        // The bounds check above compares the list position with the adapter count, so the index
        // used here is smaller than that count.
        Object firstVisibleObject = mSuperFanBean.mAdapter.getItem(firstVisibleItem);
        if (firstVisibleObject instanceof SuperfanProductBean) {
            mSuperFanBean.localFirstVisibleItemMap.put(
                    mSuperFanBean.currentGroupId, new SfListViewScrollRecordBean((SuperfanProductBean) firstVisibleObject));
        } else if (firstVisibleObject instanceof SuperfanProductDouble) {
            // For two-column rows the left product stands for the row.
            mSuperFanBean.localFirstVisibleItemMap.put(
                    mSuperFanBean.currentGroupId, new SfListViewScrollRecordBean(((SuperfanProductDouble) firstVisibleObject).getProductLeft()));
        } else {
            // A non-product row retries one list position further; e.g. if index 2 is an ad,
            // position 6 is tried, and the recursion ends at a product or past the adapter count.
            recordFirstVisibleItem(firstVisibleItem + mListView.getHeaderViewsCount() + 1);
        }
    }

    /**
     * Turns a group's list into the adapter list: placeholders for empty data, date titles in
     * single-column mode, products only in two-column mode, plus ad insertion and clicked-product
     * placement.
     */
    private void notifyDataChanged(List<Object> list) {
        if (list == null || list.size() == 0) {
            // 无数据时显示空提示
            if (list == null) {
                list = new ArrayList<Object>();
            }
            // Cached data shows only the plain "empty" row, without the empty tip.
            if (!mSuperFanBean.isCache) {
                list.add("empty_tip");
            }
            // The placeholders are added to the list passed in, which may be a stored group list.
            list.add("empty");
            mSuperFanBean.mAdapter.notifyDataChanged(list);
            return;
        }
        // A list with only the tip, or the tip and "empty", is shown as is; otherwise the tip is
        // removed before building.
        if (list.contains("empty_tip")) {
            boolean onlyTip = list.size() == 1;
            boolean tipAndEmpty = list.size() == 2 && list.contains("empty");
            if (onlyTip || tipAndEmpty) {
                mSuperFanBean.mAdapter.notifyDataChanged(list);
                return;
            }
            // The tip is removed from the list passed in.
            list.remove("empty_tip");
        }
        // showList stays null for a view mode other than 0 or 1.
        List<Object> showList = null;
        if (mSuperFanBean.showType == 0) {
            showList = addProductDateInfo(list);
        } else if (mSuperFanBean.showType == 1) {
            showList = SuperFanUtils.getProductsOnly(list);
        }
        // Filtered lists get no ads, only the clicked product placement.
        if (mSuperFanBean.hasFilterMap.get(mSuperFanBean.currentGroupId, false)) {
            processClickedProduct(showList);
        } else {
            processInsertAds(showList);
            processClickedProduct(showList);
        }
        // Fewer than three rows get an "empty" footer row.
        if (showList != null && showList.size() < 3 && !showList.contains("empty")) {
            showList.add("empty");
        }
        // Stored before display so action logs can map browse depth to the same rows the user saw.
        mArrayRecordList.put(mSuperFanBean.currentGroupId, showList);
        mSuperFanBean.mAdapter.notifyDataChanged(showList, mSuperFanBean.productStyle);
    }

    /**
     * Sorts the current group's ads in place and inserts them into the list using the group's
     * total product count.
     */
    private void processInsertAds(List<Object> list) {
        List ads = mSuperFanBean.adsMap.get(mSuperFanBean.currentGroupId);
        if (ads != null) {
            // A missing ads entry is passed on as null.
            Collections.sort(ads);
        }
        // The count comes from the group's own products, not the rendered list, so ad positions
        // follow the full product count.
        int productCount = mSuperFanBean.currentGroup != null && mSuperFanBean.currentGroup.getProducts() != null
                ? mSuperFanBean.currentGroup.getProducts().size() : 0;
        InsertAlgorithm algorithm = new InsertAlgorithm(list, ads, productCount);
        algorithm.setShowType(mSuperFanBean.showType);
        // Two-column mode uses the insert variant that takes true.
        if (mSuperFanBean.showType == 0) {
            algorithm.insert();
        } else if (mSuperFanBean.showType == 1) {
            algorithm.insert(true);
        }
    }

    // 将点击进入的商品移到列表首位
    private void processClickedProduct(List<Object> list) {
        // Moves the product taken from EXTRA_PID to index 0 of the list if an equal product id is
        // found there; otherwise the list is left unchanged.
        if (list == null) {
            return;
        }
        if (mClickedProduct == null) {
            return;
        }
        // Only the first matching product is moved.
        boolean found = false;
        Iterator<Object> iterator = list.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (!(object instanceof SuperfanProductBean)) {
                continue;
            }
            SuperfanProductBean product = (SuperfanProductBean) object;
            if (!Utils.isStringEqual(mClickedProduct.getProductId(), product.getProductId())) {
                continue;
            }
            // Fresh, complete data replaces the stored instance so the top item shows full
            // details; with cached or partial data the stored one is kept.
            if (!mSuperFanBean.isCache && product.getPartial() == 0) {
                mClickedProduct = product;
            }
            iterator.remove();
            found = true;
            break;
        }
        // The stored instance, possibly just replaced, is the one placed first.
        if (found) {
            list.add(0, mClickedProduct);
        }
    }

    /**
     * Only SuperFanFragmentEvent actions are dispatched here, after the superclass sees every
     * event.
     */
    @Override
    protected void onReceiveEvent(String action, BaseEvent event) {
        super.onReceiveEvent(action, event);
        if (SuperFanFragmentEvent.class.getName().equals(action) && event instanceof SuperFanFragmentEvent) {
            onEventMainThread((SuperFanFragmentEvent) event);
        }
    }

    /**
     * Adds the action for SuperFanFragmentEvent to the superclass filter, creating one if the
     * superclass returns null.
     */
    @Override
    protected IntentFilter getEventFilter() {
        IntentFilter filter = super.getEventFilter();
        if (filter == null) {
            filter = new IntentFilter();
        }
        filter.addAction(SuperFanFragmentEvent.class.getName());
        return filter;
    }

    /**
     * Handles events posted by views and helpers that share this fragment's state; 241 toggles the
     * float shade, 242 repositions, 243 resets depth then scrolls, 244 scrolls, 245 replaces the
     * current list.
     */
    public void onEventMainThread(SuperFanFragmentEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Events carry the poster's state hash, so events from another fragment instance are
        // dropped.
        if (mSuperFanBean == null || mSuperFanBean.hashCode() != event.posterHashCode) {
            return;
        }
        switch (event.type) {
            // Shows or hides the shade inside the floating tab bar.
            case 241:
                if (mFloatView != null) {
                    mFloatView.setShadeViewVisible(event.shadeViewVisible);
                }
                break;
            // The event's isFilter flag is passed as the record-first-item argument, while
            // isFilter itself is false so repositioning always happens.
            case 242:
                positionListView(event.floatVisible, event.isFilter, false);
                break;
            // Reports browse logs, then resets the current group's depth and reported depth to 0
            // and refreshes the filter state before the shared scroll below.
            case 243:
                recordActionLog();
                mSuperFanBean.getBrowserDepth().put(mSuperFanBean.currentGroupId, 0);
                mArrayLastDepth.put(mSuperFanBean.currentGroupId, 0);
                updateFilterState();
                // 继续执行下一分支的滚动
            case 244:
                // Scrolls by the event distance with a 1 ms duration.
                mListView.smoothScrollBy(event.distance, 1);
                break;
            // Data is fetched by key from the event data center; a list for another group is
            // ignored, but the entry is always removed.
            case 245: {
                BaseEventData data = EventDataCenter.getInstance().getData(event.key);
                SuperFanFragmentEventData eventData = null;
                if (data instanceof SuperFanFragmentEventData) {
                    eventData = (SuperFanFragmentEventData) data;
                }
                int groupId = -1;
                List<Object> list = null;
                if (eventData != null) {
                    groupId = eventData.getGroupId();
                    list = eventData.getList();
                }
                // groupId stays -1 if the data is missing or of another type.
                if (groupId == mSuperFanBean.currentGroupId) {
                    notifyDataChanged(list);
                }
                // Removal happens in every case so the data center does not keep stale lists.
                EventDataCenter.getInstance().removeData(event.key);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes user data to the superclass; this class adds nothing for it.
     */
    @Override
    public void updateUserdata(UserdataBean bean) {
        super.updateUserdata(bean);
        if (bean == null) {
            return;
        }
    }

    /**
     * A null tab bean is ignored and never reaches the superclass.
     */
    @Override
    public void updateTabBean(TabBean bean) {
        if (bean == null) {
            return;
        }
        super.updateTabBean(bean);
    }

    /**
     * Any touch reported here clears the tab-click flag, so scroll-based tab row toggling resumes.
     */
    @Override
    public void onTouch() {
        isClickTab = false;
        super.onTouch();
    }

    /**
     * Brand style changes only need the rows redrawn.
     */
    @Override
    public void updateBrandStyle() {
        super.updateBrandStyle();
        if (mSuperFanBean != null && mSuperFanBean.mAdapter != null) {
            mSuperFanBean.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * New resources can bring a new background image and hot words; the animation restarts only
     * when visible.
     */
    @Override
    protected void onReceiveSFResource() {
        super.onReceiveSFResource();
        showMainBgImg();
        if (mSFAnimHeader != null) {
            mSFAnimHeader.updateHotWords(mUiTabBean == null ? "" : mUiTabBean.getKey(), false);
            if (!isHidden()) {
                mSFAnimHeader.start();
            }
        }
    }

    /**
     * Page properties take the host activity's last uuid, and the page name, only when the host is
     * a BaseSherlockActivity.
     */
    @Override
    protected void initProperty() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseSherlockActivity) {
            pageProperty.setLastUuid(((BaseSherlockActivity) activity).pageProperty.getLastUuid());
            pageProperty.setPageName("sflimit");
        }
    }

    // 上报各组新浏览到的商品及广告
    private void recordActionLog() {
        // Reports, per group, the rows browsed since the last report; groups with no new depth are
        // skipped.
        if (mSuperFanBean.groups == null || mSuperFanBean.getBrowserDepth() == null) {
            return;
        }
        // Keys come from the depth map, so only groups the user scrolled in are reported.
        for (int i = 0; i < mSuperFanBean.getBrowserDepth().size(); i++) {
            int groupId = mSuperFanBean.getBrowserDepth().keyAt(i);
            int depth = mSuperFanBean.getBrowserDepth().get(groupId, 0);
            int lastDepth = mArrayLastDepth.get(groupId, 0);
            // A report needs a positive depth that exceeds the reported depth.
            if (depth > 0 && depth > lastDepth) {
                DisplayEventParam param = new DisplayEventParam();
                param.setDpt(getRecordDpt(groupId));
                param.setSubEventId("sf_limit" + groupId);
                String ids = buildProductIds(groupId, depth, lastDepth);
                param.setIds(ids);
                // The reported depth advances only when ids were built, so a depth beyond the
                // record list is retried later.
                if (!TextUtils.isEmpty(ids)) {
                    UserActLogCenter.onEvent(getActivity(), param);
                    mArrayLastDepth.put(groupId, depth);
                }
            }
        }
    }

    /**
     * Lists ids for record rows from lastDepth up to depth, e.g. rows [p1, p2, product 101, ad 9,
     * title] with lastDepth 2 and depth 5 give "101:p,9:a".
     */
    private String buildProductIds(int groupId, int depth, int lastDepth) {
        StringBuilder builder = new StringBuilder();
        List<Object> list = null;
        if (mArrayRecordList != null) {
            list = mArrayRecordList.get(groupId);
        }
        if (list != null) {
            // Stops at the list end, so a depth larger than the list is cut short.
            for (int i = lastDepth; i < list.size() && i < depth; i++) {
                Object object = list.get(i);
                if (object instanceof SuperfanProductBean) {
                    builder.append(((SuperfanProductBean) object).getProductId());
                    builder.append(":p");
                    builder.append(",");
                } else if (object instanceof Advertisement) {
                    builder.append(((Advertisement) object).getId());
                    builder.append(":a");
                    builder.append(",");
                }
            }
        }
        // Drops the trailing comma; no matches give an empty string.
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }

    /**
     * Formats "from/total-to/total": reported depth 4, depth 12 and 40 products give "5/40-12/40";
     * depth is capped at total.
     */
    private String getRecordDpt(int groupId) {
        int lastDepth = mArrayLastDepth.get(groupId, 0);
        if (mSuperFanBean.groups == null) {
            return null;
        }
        if (mArrayRecordList.get(groupId) == null) {
            return null;
        }
        // Unfiltered groups use the product count from the response; filtered groups use the
        // recorded list size, which includes inserted rows.
        int total = 0;
        if (!mSuperFanBean.hasFilterMap.get(groupId, false)) {
            for (SuperFanLimitGroup limitGroup : mSuperFanBean.groups) {
                if (limitGroup != null && groupId == limitGroup.getId() && limitGroup.getProducts() != null) {
                    total = limitGroup.getProducts().size();
                    break;
                }
            }
        } else {
            total = mArrayRecordList.get(groupId).size();
        }
        int depth = mSuperFanBean.getBrowserDepth().get(groupId, 0);
        // Shifted by one so the range starts at the first new row.
        lastDepth++;
        return lastDepth + "/" + total + "-" + (depth > total ? total : depth) + "/" + total;
    }

    /**
     * Sets each ad area's visible rectangle, from below the title bar to above the bottom bar,
     * after the next layout pass; only inside SuperFanActivity.
     */
    private void setAdAreaPropety(final AdAreaView areaView) {
        if (areaView == null) {
            return;
        }
        // Requires an attached activity when called, since the decor view is read at once.
        final View decorView = getActivity().getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() instanceof SuperFanActivity
                        && getActivity().getWindow() != null
                        && getActivity().getWindow().getDecorView() != null) {
                    SuperFanActivity activity = (SuperFanActivity) getActivity();
                    // The bottom edge excludes the host's bottom bar height.
                    int bottom = activity.getWindow().getDecorView().getBottom() - activity.getBottomBarHeight();
                    Rect rect = new Rect(0, activity.getTitleHeight(),
                            activity.getWindow().getDecorView().getRight(), bottom);
                    areaView.setVisibleRect(rect);
                    areaView.updateGroupViewsVisibleToUser();
                }
                // The listener removes itself after its first run on API 16 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Drives scroll-dependent work for the product list: depth, floating bar, partial loading,
     * indicator and outer scroll listeners.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Child top at the last tab row toggle, used as the baseline for the 10 dp threshold.
         */
        int oldTop;
        int lastScrollY;
        /**
         * Latest scroll state; oldTop and the depth fields are only used inside this class.
         */
        int mScrollState;

        /**
         * Last visible list position computed in onScroll.
         */
        int lastVisibleIndex;
        int preLastIndex;

        /**
         * Runs on every scroll frame, so each step here is repeated often.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Pop messages track scroll distance only when enabled.
            if (mHidePopMessageByScroll) {
                computeScrollDistForPopMessage(mListView, firstVisibleItem);
            }
            int lastVisibleItem = view.getLastVisiblePosition();
            // Depth is updated before the depth string is pushed to the adapter, so item events
            // carry the latest value.
            setBrowserDepth(lastVisibleItem);
            mSuperFanBean.mAdapter.setEventBean(new EventBean("dpt", getBrowseDepthString(mSuperFanBean.currentGroupId)));
            processFloatView(firstVisibleItem, view);
            // Keyed by groupId + showType * 100, e.g. group 5 in two-column mode uses key 105; the
            // record is redone only when the first visible item changes.
            if (mSuperFanBean.firstVisibleItemMap.get(
                    mSuperFanBean.currentGroupId + mSuperFanBean.showType * 100)
                    != firstVisibleItem) {
                recordFirstVisibleItem(firstVisibleItem);
            }
            mSuperFanBean.firstVisibleItemMap.put(
                    mSuperFanBean.currentGroupId + mSuperFanBean.showType * 100,
                    firstVisibleItem);

            // Visible range in list positions, headers included.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (mSuperFanBean.mAdapter.getCount() > 0) {
                int firstIndex = firstVisibleItem -
                        mListView.getHeaderViewsCount();
                if (firstIndex < 0) {
                    firstIndex = 0;
                }
                // Loads partial data for each visible data index: first 4, 6 visible and 3 headers
                // give indexes 1 to 6.
                int groupSize = lastVisibleIndex -
                        mListView.getHeaderViewsCount();
                // Cached data never triggers partial loads.
                if (groupSize > firstIndex
                        && !mSuperFanBean.isCache) {
                    for (int i = 0; i <= groupSize - firstIndex; i++) {
                        mPartialProductsHelper
                                .loadPartialProductsByPos(firstIndex + i, firstIndex);
                    }
                }
            }
            // Runs after depth and float updates, using the same visible range.
            processDirectorVew(firstVisibleItem, lastVisibleItem);
            handleBottomEvent();
            // Ad areas recheck which groups are visible after each scroll.
            AdAreaView advertiseAreaView1 = mHeaderView.getmAdAreaView1();
            AdAreaView advertiseAreaView2 = mHeaderView.getmAdAreaView2();
            if (advertiseAreaView1 != null) {
                advertiseAreaView1.updateGroupViewsVisibleToUser();
            }
            if (advertiseAreaView2 != null) {
                advertiseAreaView2.updateGroupViewsVisibleToUser();
            }
            // Outer listeners receive the approximate scroll offset from getScrollY.
            if (mFragmentScollListener != null) {
                mFragmentScollListener.onScroll(0, getScrollY());
            }
        }

        /**
         * Shows the floating tab bar when the in-list tab bar is almost gone, hides it when the
         * tab bar is well in view, then toggles its tab row by scroll direction.
         */
        private void processFloatView(int firstVisibleItem, AbsListView view) {
            int firstVisibleItemBottom = mTabHeaderView.getBottom();
            // Saved every frame so positionListView can restore the header position.
            mSuperFanBean.headerOffset = mHeaderView.getTop();
            // A tab bar bottom between 0 and floatHeight means it is nearly scrolled out.
            if (firstVisibleItemBottom > 0
                    && firstVisibleItemBottom < mSuperFanBean.floatHeight) {
                if (!isFloatViewVisible()) {
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.VISIBLE);
                    }
                    showFilterTip();
                }
            } else {
                // When scrolling with state 2, the bar hides only after the tab bar bottom reaches
                // floatHeight2; the gap between the two thresholds stops flicker.
                if (firstVisibleItemBottom >= (scrollUpStat == 2
                        ? mSuperFanBean.floatHeight2
                        : mSuperFanBean.floatHeight)) {
                    if (isFloatViewVisible()) {
                        if (mFloatView != null) {
                            mFloatView.setVisibility(View.GONE);
                        }
                        if (mFilterTipView != null) {
                            mFilterTipView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // First visible position 0 always hides the bar; above 1 always shows it, overriding
            // the checks above.
            if (firstVisibleItem == 0) {
                if (isFloatViewVisible()) {
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.GONE);
                    }
                    if (mFilterTipView != null) {
                        mFilterTipView.setVisibility(View.GONE);
                    }
                }
            } else if (firstVisibleItem > 1) {
                // Showing the bar also checks whether the filter tip should appear.
                if (!isFloatViewVisible()) {
                    if (mFloatView != null) {
                        mFloatView.setVisibility(View.VISIBLE);
                    }
                    showFilterTip();
                }
            }

            // Uses the first child's top as the scroll measure; no children counts as 0.
            int scrollY = 0;
            if (view.getChildAt(0) == null) {
                scrollY = 0;
            } else {
                scrollY = view.getChildAt(0).getTop();
            }
            // Tab clicks freeze this toggling until the next touch.
            if (!isClickTab) {
                // A top of -1 only resets the baseline.
                if (scrollY == -1) {
                    oldTop = scrollY;
                } else {
                    // The tab row toggles only after 10 dp of movement since the last toggle:
                    // state 2 shows it, any other state hides it.
                    if (Math.abs(scrollY - oldTop) > 10 * VelronoApplication.SCREEN_DENSITY) {
                        if (scrollUpStat == 2) {
                            if (mFloatView != null) {
                                mFloatView.setTabVisible(true);
                            }
                        } else {
                            if (mFloatView != null) {
                                mFloatView.setTabVisible(false);
                            }
                        }
                        oldTop = scrollY;
                    }
                }
            }
        }

        /**
         * Estimates scroll as rows above the first visible one times the first child's height plus
         * its hidden part; position 5 with two header rows, 200 px rows and top -50 gives 3 * 200
         * + 50 = 650.
         */
        private int getScrollY() {
            View c = mListView.getChildAt(0);
            if (c == null) {
                return 0;
            }
            int firstVisiblePosition = 0;
            // One header row is subtracted when the header shows nothing, two otherwise.
            if (mHeaderView.isNoViewShowed()) {
                firstVisiblePosition = mListView.getFirstVisiblePosition() - 1;
            } else {
                firstVisiblePosition = mListView.getFirstVisiblePosition() - 2;
            }

            // Assumes every row has the first visible child's height.
            int top = c.getTop();
            return -top + firstVisiblePosition
                    * c.getHeight();
        }

        /**
         * Records the state, sets arrow mode when idle at the last item, and hides the new-product
         * tip on any state change.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            //触底事件
            if (scrollState == SCROLL_STATE_IDLE &&
                    mSuperFanBean.mAdapter != null) {
                // Reaching the last adapter item when idle shows the arrow for jumping back.
                if (view.getLastVisiblePosition() ==
                        mSuperFanBean.mAdapter.getCount() - 1) {
                    if (mDirectorView != null) {
                        mDirectorView.setMode(SuperfanDirectorView.MODE_ARROW);
                    }
                }
            }
            // Any scroll state change cancels the timed hide and hides the tip at once.
            if (mNewProductTip.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(WHAT_HIDE_NEW_PRODUCT_TIP);
                mNewProductTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the limited products off the main thread; it holds the fragment only through a
     * WeakReference, so every callback rechecks it.
     */
    private static class GetSuperfanLimitedTask extends FLGenericTask<SuperfanLimitedBean> {
        WeakReference<SuperfanFragment> weakReference;
        boolean refresh;


        /**
         * The fragment must be attached here, since the application context comes from its
         * activity.
         */
        public GetSuperfanLimitedTask(SuperfanFragment fragment, boolean needRefresh) {
            // The application context is kept rather than the activity.
            super(fragment.getActivity().getApplicationContext());
            weakReference = new WeakReference<>(fragment);
            this.refresh = needRefresh;
        }

        /**
         * No work before the request starts.
         */
        @Override
        protected void onTaskBegin() {
        }

        /**
         * Runs in the background: restores completed products on non-refresh loads, sends the
         * request with a cache callback, and returns the network result or null if the fragment is
         * gone.
         */
        @Override
        protected SuperfanLimitedBean getContent() throws HttpException {
            if (weakReference != null) {
                final SuperfanFragment sfFragment = weakReference.get();
                if (sfFragment != null) {
                    // Refresh loads skip the file cache; read errors are ignored.
                    if (!refresh) {
                        try {
                            Object object = FileCache.get(ctx).getAsObject("path_partial_complete_products");
                            if (object != null) {
                                sfFragment.mSuperFanBean.mPartialCompleteProducts.addAll((List<SuperfanProductBean>) object);
                            }
                        } catch (Exception e) {
                        }
                    }
                    GetSuperfanCommonParam paramGetSfLimited = new GetSuperfanCommonParam(ctx);
                    // Non-refresh loads ask for local data first, delivered through showCache.
                    paramGetSfLimited.setPreLocal(!refresh);
                    paramGetSfLimited.setApi("http://service.shop.example/app/v4/sf/limitedProducts.htm");
                    // Cached data is trimmed, then applied on the UI thread as cached data.
                    paramGetSfLimited.setCallBack(new AbstractRequestParams.CallBack() {

                        @Override
                        public void showCache(final Object cache) {
                            // Ignored when the cache is not a limited bean or the fragment is
                            // detached.
                            if (cache instanceof SuperfanLimitedBean
                                    && sfFragment.getActivity() != null) {
                                SuperfanLimitedBean sfLimitedBean = (SuperfanLimitedBean) cache;
                                if (sfLimitedBean != null) {
                                    List<SuperFanLimitGroup> groups = sfLimitedBean.getLimitedGroups();
                                    if (groups != null) {
                                        // Groups with more than 10 products keep a copy of the
                                        // first 10, e.g. 25 becomes 10.
                                        for (SuperFanLimitGroup group : groups) {
                                            if (group != null && group.getProducts() != null
                                                    && group.getProducts().size() > 10) {
                                                group.setProducts(new ArrayList<>(group.getProducts().subList(0, 10)));
                                            }
                                        }
                                    }
                                }
                                // updateLimited touches views, so it runs on the UI thread.
                                sfFragment.getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        sfFragment.updateLimited((SuperfanLimitedBean) cache, true);
                                    }
                                });
                            }
                        }
                    });
                    // Blocking network call; its result goes to onSuccess.
                    return VelronoBusiness.getInstance(ctx).getSuperfanLimited(paramGetSfLimited);
                }
                return null;
            }
            return null;
        }

        /**
         * Applies server data as fresh and logs a successful request.
         */
        @Override
        protected void onSuccess(SuperfanLimitedBean bean) {
            if (weakReference != null) {
                SuperfanFragment sfFragment = weakReference.get();
                if (sfFragment != null) {
                    // Returns early only when the bean is null and the fragment is detached;
                    // updateLimited itself ignores a null bean.
                    if (bean == null && !sfFragment.isAdded()) {
                        return;
                    }
                    sfFragment.updateLimited(bean, false);
                    recordLimitedRequestSuc();
                }
            }
        }

        /**
         * Shows a non-empty error message as a long toast and logs the failure with code and
         * message.
         */
        @Override
        protected void onAnyError(int errCode, String errMsg) {
            if (!TextUtils.isEmpty(errMsg)) {
                VelronoToast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
            }
            recordLimitedRequestSucFail(errCode, errMsg);
        }

        /**
         * Closes the pull-down header when the task ends, if the fragment still exists.
         */
        @Override
        protected void onTaskFinished() {
            if (weakReference != null) {
                SuperfanFragment sfFragment = weakReference.get();
                if (sfFragment != null) {
                    if (sfFragment.pullDownView != null) {
                        sfFragment.pullDownView.endUpdate(VelronoUtils.getNowDate());
                    }
                }
            }
        }

        /**
         * Cancellation closes the pull-down header the same way.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (weakReference != null) {
                SuperfanFragment sfFragment = weakReference.get();
                if (sfFragment != null) {
                    if (sfFragment.pullDownView != null) {
                        sfFragment.pullDownView.endUpdate(VelronoUtils.getNowDate());
                    }
                }
            }
        }

        /**
         * Logs a successful request under "sf_limited_request".
         */
        private void recordLimitedRequestSuc() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("result", "suc");
            UserActLogCenter.onEvent(ctx, "sf_limited_request", map);
        }

        private void recordLimitedRequestSucFail(int code, String msg) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("result", "fail");
            map.put("code", String.valueOf(code));
            map.put("msg", msg);
            UserActLogCenter.onEvent(ctx, "sf_limited_request", map);
        }

    }


    /**
     * Tracks the deepest row reached per group: last visible 9 gives 8 in single-column mode and
     * 16 in two-column mode; depth never decreases.
     */
    private void setBrowserDepth(int lastVisibleItem) {
        // 检测是否是最大浏览的行数
        Integer lastDepth = mSuperFanBean.getBrowserDepth()
                .get(mSuperFanBean.currentGroupId, 0);
        // One is subtracted from the last visible position before it counts as depth.
        int temp = lastVisibleItem - 1;
        if (mSuperFanBean.showType == 1) {
            // 两列
            temp = (lastVisibleItem - 1) * 2;
        }
        // Only a larger value replaces the stored depth.
        if (temp > lastDepth) {
            // 最大行数
            mSuperFanBean.getBrowserDepth().put(
                    mSuperFanBean.currentGroupId, temp);
        }
    }


    /**
     * Cancels any pending hide; an empty text hides the tip, otherwise it is shown for 2 s.
     */
    private void updateNewProductTipView(String text) {
        mHandler.removeMessages(WHAT_HIDE_NEW_PRODUCT_TIP);
        if (TextUtils.isEmpty(text)) {
            mNewProductTip.setVisibility(View.GONE);
        } else {
            mNewProductTip.setVisibility(View.VISIBLE);
            mNewProductTip.setText(text);
            // The delayed message hides the tip through mHandler.
            mHandler.sendEmptyMessageDelayed(WHAT_HIDE_NEW_PRODUCT_TIP, 2000);
        }
    }

    /**
     * Switches the current group, shows its new-product tip if unvisited, re-renders and
     * repositions, then cancels running tasks.
     */
    private void changeToOtherGroup(SuperFanLimitGroup group) {
        if (group == null) {
            return;
        }
        mSuperFanBean.currentGroup = group;
        mSuperFanBean.currentGroupId = group.getId();
        tryToShowNewProductTip();
        if (mFloatView != null) {
            mFloatView.updateSelectedTab(group);
        }
        mTabHeaderView.updateSelectedTab(group);
        boolean floatVisible = isFloatViewVisible();
        // isFilter false lets positionListView restore this group's saved position.
        switchShowType(mSuperFanBean.showType, floatVisible, false);
        // 切组取消正在执行的任务
        cancelTask();
    }

    /**
     * Sizes the placeholder to the status bar height; mRlRoot must already be set.
     */
    private void initFakeView() {
        mFakeView = mRlRoot.findViewById(R.id.fake_view);
        mFakeView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(getActivity());
    }

    /**
     * The status bar follows scroll only when a background image is configured and immersion is
     * enabled.
     */
    private void dealStatus() {
        if (mAtmospherreImg != null && isImmersionBarEnabled()) {
            initStatusBarByScroll();
        }
    }

    /**
     * Immersion needs the inner navigation bar and dark status-bar font support on KitKat or
     * later.
     */
    @Override
    public boolean isImmersionBarEnabled() {
        return useInnerNavBar() && isDrakStatusBarEffect();
    }

    /**
     * The superclass setup routes to the scroll-based status bar style.
     */
    @Override
    protected void initImmersionBar() {
        initStatusBarByScroll();
    }

    /**
     * Fades the status-bar placeholder with the collapse progress over the image, switching
     * between a transparent light-font bar and an opaque dark-font bar.
     */
    private void initStatusBarByScroll() {
        if (!isImmersionBarEnabled()) {
            return;
        }
        // The placeholder is made visible before its alpha is set.
        if (mFakeView.getVisibility() == View.GONE) {
            mFakeView.setVisibility(View.VISIBLE);
        }
        int scrollY = mScrollableLayout.getScrollY();
        int maxScrollY = mScrollableLayout.getMaxScrollY();
        // The image mode applies while the header is not fully collapsed, or when there is no
        // collapse range.
        if (mAtmospherreImg != null && (scrollY != maxScrollY || maxScrollY <= 0)) {
            // Alpha is the collapse progress: scroll 22 of 88 gives 0.25; a zero range gives 0.
            float alpha = maxScrollY == 0 ? 0 : (float) scrollY / maxScrollY;
            mFakeView.setAlpha(alpha);
            // The bar is rebuilt only when none exists or the current one uses dark font, avoiding
            // a rebuild every scroll frame.
            if (mImmersionBar == null
                    || (mImmersionBar.getBarParams() != null && mImmersionBar.getBarParams().darkFont)) {
                mImmersionBar = ImmersionBar.with(this)
                        .keyboardEnable(true)
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
                        .navigationBarWithKitkatEnable(false);
                if (!isHidden()) {
                    mImmersionBar.init();
                }
            }
        } else {
            // Fully collapsed or no image: opaque placeholder with a light background and dark
            // font, rebuilt only when the current bar has light font.
            mFakeView.setAlpha(1f);
            if (mImmersionBar == null
                    || (mImmersionBar.getBarParams() != null && !mImmersionBar.getBarParams().darkFont)) {
                mImmersionBar = ImmersionBar.with(this)
                        .statusBarColor(R.color.status_bar_light_bg_color)
                        .statusBarDarkFont(true)
                        .keyboardEnable(true)
                        .navigationBarWithKitkatEnable(false);
                if (!isHidden()) {
                    mImmersionBar.init();
                }
            }
        }
    }


    /**
     * True only when dark status-bar font is supported and the API level is KitKat or higher.
     */
    public static boolean isDrakStatusBarEffect() {
        return ImmersionBar.isSupportStatusBarDarkFont()
                && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * Sets each product's coupon styles from the product and the bean's product style; the
     * products are updated in place, so the same bean comes back.
     */
    private SuperfanLimitedBean dealCouponStyles(SuperfanLimitedBean bean) {
        if (bean != null && bean.getLimitedGroups() != null) {
            List<SuperFanLimitGroup> groups = bean.getLimitedGroups();
            for (int i = 0; i < groups.size(); i++) {
                SuperFanLimitGroup group = groups.get(i);
                if (group != null && group.getProducts() != null) {
                    List<SuperfanProductBean> products = group.getProducts();
                    for (int j = 0; j < products.size(); j++) {
                        SuperfanProductBean product = products.get(j);
                        if (product != null) {
                            // Null products are skipped and keep their slots.
                            product.setCouponStyles(SFProductUtils.dealCouponStylesInProduct(product, bean.getProductStyle()));
                            products.set(j, product);
                        }
                    }
                    group.setProducts(products);
                }
                groups.set(i, group);
            }
            bean.setLimitedGroups(groups);
        }
        return bean;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, SuperfanFragment.this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
