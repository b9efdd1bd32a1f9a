/*
 * Shows the product search results page for a keyword, with brand and sort filters, a one- or
 * two-column switch, paging, and a floating depth indicator. A search starts from the launching
 * intent, from a new intent, from the title's search pop-up, or from a filter pick. Each search is
 * held as a condition bean in searchBean and sent through fetchData to a GetDataTask, whose result
 * goes to updateUI. updateUI either rebuilds the list or appends a page to mUiProductList, and
 * refreshes the filter options that the header and the floating nav view share. Scroll callbacks
 * drive page loading, the nav view's visibility and the depth indicator, and a display log of the
 * products seen since the last log.
 */
package com.velrono.android.module.superfan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.basicarc.interfaces.superfan.HeaderOnClickListener;
import com.velrono.android.basicarc.manager.ClockManager;
import com.velrono.android.basicarc.manager.SubscribeManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ProductStyle;
import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductDouble;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.model.bean.SuperfanShareBean;
import com.velrono.android.basicarc.model.bean.actionlog.DisplayEventParam;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.view.BaseSfProductView;
import com.velrono.android.basicarc.ui.view.SearchResultNavView;
import com.velrono.android.basicarc.ui.view.SfGridProductView;
import com.velrono.android.basicarc.ui.view.SuperfanDirectorView;
import com.velrono.android.basicarc.ui.view.SuperfanSearchResultHeaderView;
import com.velrono.android.basicarc.ui.view.swipemenulistview.SwipeMenu;
import com.velrono.android.basicarc.ui.view.swipemenulistview.SwipeMenuCreator;
import com.velrono.android.basicarc.ui.view.swipemenulistview.SwipeMenuItem;
import com.velrono.android.basicarc.ui.view.swipemenulistview.SwipeMenuListView;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.ShareUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.VelronoImageHandler;
import com.velrono.android.basicarc.util.superfan.BrowseDepthHelper;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.model.bean.SfSearchConditionBean;
import com.velrono.android.module.superfan.model.bean.SuperfanSearchResultBean;
import com.velrono.android.module.superfan.model.datacenter.SfDataCenter;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchNoResultView;
import com.velrono.android.module.superfan.ui.popup.SuperfanSearchPop;
import com.velrono.android.module.superfan.ui.view.SfSearchResultTitleView;
import com.velrono.android.module.superfan.ui.view.adapter.SfSearchResultProductsAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 土淘搜索结果页
 * 
 */
@SuppressLint("UseSparseArrays")
@NBSInstrumented
public class SuperfanSearchResultActivity extends BaseSfActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, ClockManager.OnRemindUIUpdateListener {

    /**
     * onScroll loads another page only when the list holds more items than this, so a list that
     * holds just the result header never triggers paging.
     */
    private static int HEADER_COUNT_HAS_RESULT = 1;
    private static int HEADER_COUNT_NO_RESULT = 2;

    /**
     * Passed to the list as its preload item count in initView.
     */
    private final static int NUM_LOAD_IN_ADVANCE = 2;
    /**
     * While the last visible position is at or below this, updateDirectorView recomputes the depth
     * on every scroll callback, even if the position has not changed.
     */
    private final static int NEED_RESET_DEPTH_POSITION = 6;
    /**
     * Page size used to derive mUiTotalPage, e.g. 85 results give 85 / 40 = 2 with remainder 5, so
     * 3 pages; 80 results give exactly 2.
     */
    private final static int PAGE_COUNT = 40;
    /**
     * NEW and CONDITION clear the list and page counters and scroll to the top; MORE_PAGE appends
     * to the current list. A CONDITION search that finds nothing keeps the current list.
     */
    private static final int SEARCH_TYPE_NEW = 0;
    private static final int SEARCH_TYPE_CONDITION = 1;
    private static final int SEARCH_TYPE_MORE_PAGE = 2;
    /**
     * Total count last pushed to the director view; updateDirectorView calls setTotalCount only
     * when mTotalProductCount differs from it.
     */
    private int mPreAcount = 1;
    /**
     * Last visible position at which the browse depth was recomputed.
     */
    private int mPrePosition = 1;

    /**
     * updateDirectorView resets this to 0 whenever headerView exists, and the director view is
     * shown only while the first visible item is past it.
     */
    @Deprecated
    private int mExtraViewAcount = 0;

    private SwipeMenuListView listview;

    private SearchResultNavView mNavView;

    private SuperfanSearchResultHeaderView headerView;

    private SfSearchResultProductsAdapter adapter;

    private ImageView noResultIv;
    private RelativeLayout mRlRoot;
    private RelativeLayout mRlContent;
    private SuperfanDirectorView mDirectorView;

    /**
     * Product style from the latest response, passed to the adapter with every data update.
     */
    private ProductStyle productStyle;
    /**
     * Toggled by the column switch; it picks the adapter layout, the image list used for
     * preloading, the depth formula and the start index in buildProductIds.
     */
    private boolean isSingleColumn;

    /**
     * Filter options from the latest result. Each option is a full condition bean, and picking one
     * makes it the next searchBean.
     */
    private List<SfSearchConditionBean> brandDatas = new ArrayList<>();
    private List<SfSearchConditionBean> sortDatas = new ArrayList<>();
    /**
     * Products from every page loaded so far. It is cleared for new and condition searches and
     * grows with each more-page result.
     */
    private List<SuperfanProductBean> mUiProductList = new ArrayList<>();
    /**
     * Latest request task; its status is checked so that a new request starts only when no task is
     * running.
     */
    private GetDataTask mTask;

    /**
     * Result pages applied since the last reset. 0 means no result page has been shown yet, which
     * onScroll treats as not ready for paging.
     */
    private int mUiCurrentPage = 0;
    private int mUiTotalPage;

    /**
     * Product at the top of the viewport, used by positionListView to keep it in place after a
     * column switch.
     */
    private SuperfanProductBean firstVisibleProduct;

    private SFSearchNoResultView noResultView;

    /**
     * Depth up to which products were already logged. recordActionLog reports only products past
     * it, and every new search resets it to 0.
     */
    private int mLastDepth = 0;

    /**
     * Set from each response; while false, onScroll skips the nav view and paging, and
     * recordActionLog uses the no-result event id.
     */
    private boolean hasSearchResult;

    /**
     * Condition of the current search. More-page requests reuse it, so it must stay the bean the
     * shown list came from.
     */
    private SfSearchConditionBean searchBean;

    private SfSearchResultTitleView srTitleView;

    /**
     * Total result count reported by the server. It feeds the title, the page count and the
     * director view.
     */
    private int mTotalProductCount;
    /**
     * Last measured header height; only a change pushes the title height to the header and the nav
     * view again.
     */
    private int mHeaderViewHeight;
    /**
     * First visible list index from the previous scroll callback; a change triggers
     * recordFirstVisibleItem.
     */
    private int firstVisibleItem;
    /**
     * Set by ToucherListener when the finger lifts; it chooses the director view's arrow or count
     * mode.
     */
    private boolean mIsScrollUp;
    private int mScrollState;
    private int lastVisibleItem;
    int preLastIndex;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap the lifecycle callbacks in this class and do not affect page
        // behaviour.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The layout must be set before initView looks up its views, and initView must run before
        // initalDataByIntent, which writes to the header, nav and title views.
        setView(R.layout.activity_superfan_search_result, VIEW_MODE_NO_TITLE);
        initView();
        initalDataByIntent(intent);
        // A caller that already has a result can hand it over through the data center under this
        // key, and the page then renders it without a network request.
        String cache_key = intent.getStringExtra("sf_search_result_key");
        if (!TextUtils.isEmpty(cache_key)) {
            Object data = SfDataCenter.getInstance().getCacheData(cache_key);
            if (data instanceof SuperfanSearchResultBean) {
                updateUI((SuperfanSearchResultBean) data, SEARCH_TYPE_NEW, searchBean);
            }
            // The entry is removed after it is read, so a cached result is used at most once.
            SfDataCenter.getInstance().clearCacheData(cache_key);
        } else {
            fetchData(searchBean, SEARCH_TYPE_NEW);
        }
        setOnGestureEnable(true);
        SubscribeManager.getInstance().initCount();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // A new intent starts a fresh search, so the logged depth and the indicator's depth go
        // back to 0 before the keyword is replaced.
        mLastDepth = 0;
        if (mDirectorView != null) {
            mDirectorView.setDepthValue(0);
        }
        initalDataByIntent(intent);
        fetchData(searchBean, SEARCH_TYPE_NEW);
        super.onNewIntent(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mRlRoot = (RelativeLayout) findViewById(R.id.root_container);
        srTitleView = (SfSearchResultTitleView) findViewById(R.id.sf_search_result_title_view);
        // When the search pop-up closes with a keyword, a new search runs for that keyword with no
        // display text.
        srTitleView.setOnPopDismissListener(new SuperfanSearchPop.OnDismissListener() {

            @Override
            public void onDismiss(String keyword) {
                initialDataByKeyword(keyword, null);
                fetchData(searchBean, SEARCH_TYPE_NEW);
            }
        });
        mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
        listview = (SwipeMenuListView) findViewById(R.id.list);
        mNavView = (SearchResultNavView) findViewById(R.id.float_nav);

        // The header is built in code and added to the list only when the first result arrives, in
        // buildHasResultUi.
        headerView = new SuperfanSearchResultHeaderView(this);
        headerView.setLcLastPage(lcLastPage);
        noResultView = new SFSearchNoResultView(this);
        adapter = new SfSearchResultProductsAdapter(this);
        adapter.setLc(lcLastPage);
        adapter.setItemButtonClickedListener(buttonClickListener);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setOnTouchListener(new ToucherListener());
        listview.setProLoadItemCount(NUM_LOAD_IN_ADVANCE);

        // Only product rows get a swipe menu, and it has a single share button at index 0; other
        // row types get no menu items.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                int viewType = menu.getViewType();
                if (BaseSfProductView.isProductViewType(viewType)) {
                    SwipeMenuItem shareItem = new SwipeMenuItem(listview.getContext());
                    shareItem.setBackground(new ColorDrawable(getResources().getColor(R.color.app_primary_background)));
                    shareItem.setWidth((int) getResources().getDimension(R.dimen.sf_swipe_share_button_width));
                    shareItem.setIcon(R.drawable.sf_share);
                    menu.addMenuItem(shareItem);
                }
            }
        };
        listview.setMenuCreator(creator);
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                adapter.getItemViewType(position);
                // Swipe clicks on rows that are not products are ignored.
                if (!BaseSfProductView.isProductViewType(menu.getViewType())) {
                    return false;
                }
                // Index 0 is the share button that the creator adds; the handler returns false
                // after sharing.
                switch (index) {
                    case 0: // 分享
                        SuperfanProductBean productBean = (SuperfanProductBean) adapter.getItem(position);
                        ShareUtil.processSfShareScheme(listview.getContext(), productBean);
                        break;
                }
                return false;
            }
        });
    }

    private void initalDataByIntent(Intent intent) {
        // The intent supplies the search keyword and an optional display text under these extras.
        String keyword = intent.getStringExtra("keyword");
        String showtxt = intent.getStringExtra("showtxt");
        initialDataByKeyword(keyword, showtxt);
    }

    private void initialDataByKeyword(String keyword, String showtext) {
        // A fresh bean is built, so brand and sort choices from the previous search are dropped.
        searchBean = new SfSearchConditionBean();
        searchBean.keyword = keyword;
        searchBean.showtext = showtext;

        Map<String, String> ev11Map = new HashMap<>();
        // The search event is logged with an empty string when the keyword is null.
        ev11Map.put("wd", keyword == null ? "" : keyword);
        UserActLogCenter.onEvent(this, "sf_result", ev11Map);

        // The header and nav filter areas are reset so that they do not show the previous search's
        // selections.
        headerView.initalData();
        mNavView.initalData();
        srTitleView.setTitleText(searchBean.getTitleStr());
    }

    @Override
    public void initData() {
        // Falls back to this source tag when none was passed; the tag goes to the header, the
        // adapter and every doAction call.
        if (TextUtils.isEmpty(lcLastPage)) {
            lcLastPage = "and_sf_search";
        }
    }


    // 闹钟开启，更新UI
    @Override
    public void onRemindUIUpdate(boolean showRemindView, SuperfanClockBean clockData,
                                 Rect productImageBound) {
        // Only the visibility flag and clock data reach the base class animation; the image bounds
        // are not passed on.
        showRemindAnimation(showRemindView, clockData);
    }

    /**
     * 发起网络数据请求
     */
    private void fetchData(SfSearchConditionBean searchBean, int type) {

        // A null condition makes no request.
        if (searchBean == null) {
            return;
        }
        // Only one task at a time: a request made while another is running is dropped, not queued.
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The task keeps this bean and type, so its result is applied with the condition it
            // was requested with, even if searchBean changes in the meantime.
            mTask = new GetDataTask(this, searchBean, type);
            mTask.execute();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Posting to the root view runs createDirectorView after the pending layout; that method
        // returns early when the view exists, so repeated resumes add only one indicator.
        mRlRoot.post(new Runnable() {

            @Override
            public void run() {
                createDirectorView();
            }
        });
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Leaving the page logs the products viewed since the last display log.
        recordActionLog();
    }

    @Override
    protected void onDestroy() {
        // Logged when the page is destroyed.
        UserActLogCenter.onEvent(this, "sf_result_return");
        super.onDestroy();
    }

    /**
     * Appends recommended products, sets the total to the list size, and always lays out in
     * two-column mode whatever the switch says; NEW and CONDITION loads scroll to the top.
     */
    private void buildRecomendProducts(SuperfanSearchResultBean list, int type) {
        mUiProductList.addAll(list.getRecProducts());
        mTotalProductCount = mUiProductList.size();
        productStyle = list.getProductStyle();
        adapter.updateData(mUiProductList, productStyle, false);
        if (type == SEARCH_TYPE_NEW) {
            listview.setSelection(0);
        } else if (type == SEARCH_TYPE_CONDITION) {
            listview.setSelection(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5, with RESULT_OK and data, is forwarded to the no-result view, after
        // setting the base class flag that marks a return from another activity.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            isFromOnActivityResult = true;
            noResultView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 0 before the list exists. buildHasResultUi reads 0 as a sign that the header and
     * adapter have not been attached yet.
     */
    private int getHeaderCount() {
        int headerCount = 0;
        if (listview != null) {
            headerCount = listview.getHeaderViewsCount();
        }
        return headerCount;
    }

    /**
     * 有搜索结果的情况
     */
    private void buildHasResultUi(SuperfanSearchResultBean list, int type,
                                  SfSearchConditionBean reqParam) {

        int headSize = getHeaderCount();
        // The first result attaches the header, the shared condition listener and the adapter;
        // later results only update the adapter's data.
        if (headSize == 0) {
            headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                // This listener stays registered and runs on every layout pass, but it pushes the
                // title height only when the header's height has changed, e.g. after the
                // suggest-brand row appears.
                @Override
                public void onGlobalLayout() {
                    int measuredHeight = headerView.getHeight();
                    if (mHeaderViewHeight != measuredHeight) {
                        mHeaderViewHeight = measuredHeight;
                        headerView.setActivityTitleHeight(srTitleView.getHeight());
                        mNavView.setActivityTitleHeight(srTitleView.getHeight());
                    }
                }
            });
            listview.addHeaderView(headerView, null, true);
            headerView.setClickListener(searchConditionListener);
            mNavView.setClickListener(searchConditionListener);
            adapter.setSceneType(SfGridProductView.TypeFrom.SEATCH_PAGE);
            listview.setAdapter(adapter);
        }
        // Runs for every result with products, including the first.
        buildSearchProducts(list, type, reqParam);
    }


    /**
     * One listener serves both the header and the floating nav, so both always get the same filter
     * and switch updates.
     */
    HeaderOnClickListener searchConditionListener = new HeaderOnClickListener() {

        @Override
        public void onSwitchClick(String categoryName) {
            // Flips the layout, updates both switch icons, and regroups the same products for the
            // new mode. Setting the adapter again makes the list rebuild its rows, and
            // positionListView then brings the previous top product back into view.
            isSingleColumn = !isSingleColumn;
            headerView.updateSwitchIcon(isSingleColumn);
            mNavView.updateSwitchIcon(isSingleColumn);
            adapter.updateData(mUiProductList, productStyle, isSingleColumn);
            listview.setAdapter(adapter);
            positionListView();
        }

        @Override
        public void onConditionItemClick(int type, int position) {
            // Type 0 is a brand pick and type 1 a sort pick; a position past the end of the option
            // list is ignored.
            if (type == 0) {
                if (brandDatas == null || position > brandDatas.size() - 1) {
                    return;
                }
                // The old result's viewed products are logged before the depth is reset for the
                // new condition.
                recordActionLog();
                mLastDepth = 0;
                if (mDirectorView != null) {
                    mDirectorView.setDepthValue(0);
                }
                SfSearchConditionBean dataBean = brandDatas.get(position);

                Map<String, String> ev10Map = new HashMap<>();
                ev10Map.put("fctx", (dataBean.name == null ? "" : dataBean.name));
                UserActLogCenter.onEvent(context, "sf_result_filter_click", ev10Map);

                // Exactly one option ends up selected, e.g. with brands [A, B, C] and position 1,
                // B is marked and A and C are cleared. B's bean, which carries the keyword,
                // category and sort copied in buildSearchProducts, becomes searchBean.
                dataBean.isSelected = true;
                for (int i = 0; i < brandDatas.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    brandDatas.get(i).isSelected = false;
                }
                headerView.updateBrandAreaView(dataBean.name, brandDatas);
                mNavView.updateBrandAreaView(dataBean.name, brandDatas);
                searchBean = dataBean;
                fetchData(searchBean, SEARCH_TYPE_CONDITION);
            } else if (type == 1) {
                if (sortDatas == null || position > sortDatas.size() - 1) {
                    return;
                }
                recordActionLog();
                mLastDepth = 0;
                if (mDirectorView != null) {
                    mDirectorView.setDepthValue(0);
                }
                // Same flow as the brand branch; the sort option also carries the current
                // category, brand and keyword.
                SfSearchConditionBean dataBean = sortDatas.get(position);
                dataBean.isSelected = true;

                Map<String, String> ev10Map = new HashMap<String, String>();
                ev10Map.put("fctx", (dataBean.name == null ? "" : dataBean.name));
                UserActLogCenter.onEvent(context, "sf_result_filter_click", ev10Map);

                for (int i = 0; i < sortDatas.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    sortDatas.get(i).isSelected = false;
                }
                headerView.updateSortAreaView(dataBean.name, sortDatas);
                mNavView.updateSortAreaView(dataBean.name, sortDatas);
                searchBean = dataBean;
                fetchData(searchBean, SEARCH_TYPE_CONDITION);
            }
        }

        @Override
        public void onConditionClick(int type, int position) {
            listview.getFirstVisiblePosition();
            // Position 0 on either condition bar reloads that bar's dropdown list from the current
            // options in both views.
            if (type == 0) {
                if (position == 0) {
                    headerView.updateBrandListData(brandDatas);
                    mNavView.updateBrandListData(brandDatas);
                }
            } else if (type == 1) {
                if (position == 0) {
                    headerView.updateSortListData(sortDatas);
                    mNavView.updateSortListData(sortDatas);
                }
            }
        }

        @Override
        public void onAbsListScroll(int moveDis) {
            // Scrolls the list by the requested distance over 10 ms.
            listview.smoothScrollBy(moveDis, 10);
        }
    };

    /**
     * 有搜索结果的分类
     *
     * @param searchResultBean 数据的bean
     */
    private void buildSearchProducts(final SuperfanSearchResultBean searchResultBean, int type,
                                     SfSearchConditionBean reqParam) {
        mTotalProductCount = searchResultBean.getTotalCount();
        // Counts every result page applied, so after the first page of a fresh search it is 1.
        mUiCurrentPage++;
        // The title shows the condition's title text with the total in brackets, e.g. a total of
        // 85 gives "(85)" after the title.
        srTitleView.setTitleText(reqParam.getTitleStr() + "(" + mTotalProductCount + ")");

        List<SuperfanProductBean> productDatas = searchResultBean.getProductDatas();
        if (productDatas != null) {
            for (SuperfanProductBean productBean : productDatas) {
                // Each product of this page gets a map of the response's share entries keyed by
                // their share key.
                Map<String, SuperfanShareBean> shareMap = new HashMap<String, SuperfanShareBean>();
                for (SuperfanShareBean shareBean : searchResultBean.getShareList()) {
                    shareMap.put(shareBean.key, shareBean);
                }
                productBean.setShareList(shareMap);
            }
        }
        mUiProductList.addAll(searchResultBean.getProductDatas());
        productStyle = searchResultBean.getProductStyle();
        // Ceiling of total / PAGE_COUNT; onScroll stops requesting pages once mUiCurrentPage
        // reaches it.
        mUiTotalPage = mTotalProductCount % PAGE_COUNT == 0 ? (mTotalProductCount / PAGE_COUNT)
                : (mTotalProductCount / PAGE_COUNT + 1);

        SuperfanSearchResultBean tempBean = new SuperfanSearchResultBean();
        tempBean.setProductDatas(mUiProductList);
        tempBean.setTotalCount(mTotalProductCount);
        tempBean.setProductStyle(productStyle);
        List<SfSearchConditionBean> brandData = searchResultBean.getBrandDatas();
        // Brand options take the request's category, keyword and sort, so picking a brand keeps
        // them. The option whose bid equals the request's bid is marked selected only if the
        // request itself was a selected option, e.g. request bid 7 marks the brand with bid 7.
        for (SfSearchConditionBean data : brandData) {
            data.cid = reqParam.cid;
            data.keyword = reqParam.keyword;
            data.sort = reqParam.sort;
            if (data.bid == reqParam.bid) {
                if (reqParam.isSelected) {
                    data.isSelected = true;
                }
            }
        }
        tempBean.setBrandDatas(brandData);

        List<SfSearchConditionBean> sortData = searchResultBean.getSortDatas();
        // Sort options take the request's category, brand and keyword, so a sort pick keeps the
        // chosen brand. Each sort option must carry a non-null sort, as equals is called on it.
        for (SfSearchConditionBean data : sortData) {
            data.cid = reqParam.cid;
            data.bid = reqParam.bid;
            data.keyword = reqParam.keyword;
            if (data.sort.equals(reqParam.sort)) {
                if (reqParam.isSelected) {
                    data.isSelected = true;
                }
            }
        }
        tempBean.setSortDatas(sortData);

        // The filter lists are replaced on every result, including more pages, so the next pick
        // indexes into the newest options.
        this.brandDatas = tempBean.getBrandDatas();
        this.sortDatas = tempBean.getSortDatas();
        // The adapter always gets the whole accumulated list, not just the new page.
        adapter.updateData(tempBean.getProductDatas(), tempBean.getProductStyle(), isSingleColumn);
        if (type == SEARCH_TYPE_NEW) {
            listview.setSelection(0);
        } else if (type == SEARCH_TYPE_CONDITION) {
            listview.setSelection(0);
        }
        List<SuperfanSearchSuggestBrand> brands = searchResultBean.getSearchBrandsList();
        if (brands != null && !brands.isEmpty()) {
            headerView.updateSuggestBrandView(brands);
            // Suggested brands change the header's height, so the list is asked to lay out again.
            listview.requestLayout();
        }
    }

    // 保证视区内第一个商品不变
    private void positionListView() {
        // Finds the adapter index whose item holds the remembered product, matching either side of
        // a two-product row in grid mode; if none matches, the list goes to index 0.
        if (firstVisibleProduct != null) {
            int newPosition = 0;
            for (int i = 0; i < adapter.getCount(); i++) {

                Object item = adapter.getItem(i);
                if (item instanceof SuperfanProductBean) {
                    if (firstVisibleProduct.getProductId().equals(((SuperfanProductBean) item).getProductId())) {
                        newPosition = i;
                        break;
                    }
                } else if (item instanceof SuperfanProductDouble) {
                    SuperfanProductDouble product = (SuperfanProductDouble) item;
                    if ((product.getProductLeft() != null && product.getProductLeft().getProductId().equals(
                            firstVisibleProduct.getProductId()))
                            || (product.getProductRight() != null && product.getProductRight().getProductId()
                            .equals(firstVisibleProduct.getProductId()))) {
                        newPosition = i;
                        break;
                    }
                }
            }
            listview.setSelection(newPosition);
        }
    }

    SfSearchResultProductsAdapter.OnItemButtonClickedListener buttonClickListener = new SfSearchResultProductsAdapter.OnItemButtonClickedListener() {

        @Override
        public void onItemButtonClicked(SuperfanProductBean data) {

            // A product whose start time, in seconds, is still ahead uses its pre-start action,
            // e.g. start 1000 and now 900 take the pre-action. A missing or zero start time counts
            // as started.
            long current = VelronoUtils.getCurrentTimeSeconds();
            long starTime = 0;
            if (data.getTimeInfo() != null) {
                if (data.getTimeInfo().getStartTime() != 0) {
                    starTime = data.getTimeInfo().getStartTime();
                }
            }
            SuperfanActionBean action = null;
            if (starTime > current) {
                action = data.getPreAction();
            } else {
                action = data.getAction();
            }
            Utils.doAction(SuperfanSearchResultActivity.this, action, lcLastPage, 0, 100);
        }

    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        if (parent == listview) {
            // The header occupies list position 0, so one is subtracted to get the adapter index;
            // a tap on the header gives -1 and does nothing.
            position = position - 1;
            if (position < 0) {
                NBSActionInstrumentation.onItemClickExit();
                return;
            }

            if (adapter.getItem(position) instanceof SuperfanProductBean) {
                SuperfanActionBean action;
                SuperfanProductBean data = (SuperfanProductBean) adapter.getItem(position);
                if (data != null) {
                    long current = VelronoUtils.getCurrentTimeSeconds();
                    long starTime = 0;
                    if (data.getTimeInfo() != null) {
                        if (data.getTimeInfo().getStartTime() != 0) {
                            starTime = data.getTimeInfo().getStartTime();
                        }
                    }
                    // Same start-time rule as the item button: a future start uses the pre-start
                    // action.
                    if (starTime > current) {
                        action = data.getPreAction();
                    } else {
                        action = data.getAction();

                    }
                    // The click is logged with brand id, product id and, once the indicator
                    // exists, its depth text.
                    Map ev10Map = new HashMap<>();
                    ev10Map.put("bid", "" + data.getBrandId());
                    ev10Map.put("pid", data.getProductId());
                    if (mDirectorView != null) {
                        ev10Map.put("dpt", mDirectorView.getDepth());
                    }
                    UserActLogCenter.onEvent(this, "sf_search_product", ev10Map);
                    Utils.doAction(this, action, lcLastPage);
                }
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // When scrolling stops with the last adapter index in view, the indicator switches to
        // arrow mode.
        if (scrollState == SCROLL_STATE_IDLE) {// 滚动停止
            if (adapter != null && view.getLastVisiblePosition() == adapter.getCount() - 1) {
                if (mDirectorView != null) {
                    mDirectorView.setMode(SuperfanDirectorView.MODE_ARROW);
                }
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The top product is recorded only when the first visible index changes.
        if (this.firstVisibleItem != firstVisibleItem) {
            recordFirstVisibleItem(firstVisibleItem);
        }
        this.firstVisibleItem = firstVisibleItem;
        int listViewLastVisibleItemPosition = view.getLastVisiblePosition();
        // The indicator is updated on every scroll callback, even with no results.
        updateDirectorView(listViewLastVisibleItemPosition);

        if (!hasSearchResult) {
            return;
        }
        // The nav bar appears once the header's bottom edge rises into the 0 to 45 dp band, or the
        // header has scrolled out; otherwise it is hidden.
        int headerBottom = headerView.getBottom();
        if (((headerBottom > 0) && (headerBottom < Utils.dip2px(context, 45)))// NavView边缘开始漂移的阈值
                || (firstVisibleItem > 0)) {
            if (mNavView.getVisibility() != View.VISIBLE) {
                mNavView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNavView.getVisibility() != View.GONE) {
                mNavView.setVisibility(View.GONE);
            }
        }
        // Reaching the bottom while no task runs loads the next page. For example, with 85 results
        // there are 3 pages: after page 1 (mUiCurrentPage 1) page 2 is requested, and after page 3
        // no request is made.
        if ((mTask == null || (mTask != null && mTask.getStatus() != AsyncTask.Status.RUNNING))
                && (firstVisibleItem + visibleItemCount) == totalItemCount) {// 滑动到底部时
            //加载下一页，mUiCurrentPage = 0 表示页面没有被初始化
            if (mUiCurrentPage != 0 && totalItemCount > HEADER_COUNT_HAS_RESULT && mUiCurrentPage < mUiTotalPage) {
                fetchData(searchBean, SEARCH_TYPE_MORE_PAGE);
            }
        }
    }

    /**
     * 如果第一个元素是 header，向下滚动的时候取不到商品
     */
    private void recordFirstVisibleItem(int firstVisibleItem) {

        // Skips forward past items that are not products, one index per recursive call, until it
        // finds a product or passes the end; in grid mode the left product of the row is kept.
        if (adapter != null && firstVisibleItem < adapter.getCount()) {
            Object item = adapter.getItem(firstVisibleItem);
            if (item instanceof SuperfanProductBean) {
                firstVisibleProduct = (SuperfanProductBean) item;
            } else if (item instanceof SuperfanProductDouble) {
                firstVisibleProduct = ((SuperfanProductDouble) item).getProductLeft();
            } else {
                recordFirstVisibleItem(firstVisibleItem + 1);
            }
        }
    }

    // 预加载
    @SuppressWarnings("unused")
    private void preLoadImageByProduct(SuperfanProductBean bean) {
        if (bean == null) {
            return;
        }
        List<SuperfanImageBean> imageBeans = null;
        // Single-column rows use square images; only the first image of the chosen list is
        // preloaded.
        if (isSingleColumn) {
            imageBeans = bean.getSquareImageList();
        } else {
            imageBeans = bean.getImageList();
        }

        if (imageBeans == null || imageBeans.size() <= 0) {
            return;
        }

        final SuperfanImageBean imageBean = imageBeans.get(0);
        if (imageBean == null) {
            return;
        }
        preLoadImageByUrl(imageBean.getUrl(), imageBean.getUrlLD());
    }

    private void preLoadImageByUrl(String url, String urlLD) {
        VelronoImageHandler handler = new VelronoImageHandler(context);
        // On Wi-Fi, both the full and the low-definition images are fetched. Otherwise only the
        // low-definition one is fetched, or the full one if no low-definition URL exists.
        if (Utils.isWifiConnection(this)) {
            if (!TextUtils.isEmpty(url)) {
                handler.downloadImage(url, 3);
            }
            if (!TextUtils.isEmpty(urlLD)) {
                handler = new VelronoImageHandler(this);
                handler.downloadImage(urlLD, 3);
            }
        } else {
            if (!TextUtils.isEmpty(urlLD)) {
                handler.downloadImage(urlLD, 3);
            } else if (!TextUtils.isEmpty(url)) {
                handler.downloadImage(url, 3);
            }
        }

    }

    private void createDirectorView() {
        // Returns early when the indicator already exists, so it is built once per activity.
        if (mDirectorView != null) {
            return;
        }
        mDirectorView = new SuperfanDirectorView(this);
        mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {

            @Override
            public void onDirectorClicked() {
                // Tapping the indicator jumps back to the top of the list.
                listview.setSelection(0);
            }
        });
        mRlRoot.addView(mDirectorView);
        // 大小和位置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                14, getResources().getDisplayMetrics());
        int MarginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                11, getResources().getDisplayMetrics());
        params.setMargins(0, 0, marginRight, MarginBottom);

        mDirectorView.setLayoutParams(params);
    }

    private void updateDirectorView(int lastVisibleItemPosition) {
        int totalNum = mTotalProductCount;
        if (totalNum != mPreAcount) { // 总数改变
            if (mDirectorView != null) {
                mDirectorView.setTotalCount(totalNum);
            }
            mPreAcount = totalNum;
        }
        if (headerView != null) {
            // mExtraViewAcount is reset to 0 here whenever headerView exists.
            mExtraViewAcount = 0;
        }

        // 位置靠前或当前位置改变的时候，才进行重绘
        if ((lastVisibleItemPosition <= NEED_RESET_DEPTH_POSITION)
                || (lastVisibleItemPosition != mPrePosition)) {
            if (mDirectorView != null) {
                // Single-column mode passes the last visible position with no header offset; grid
                // mode passes the position plus one, the header count and a flag of true to the
                // depth helper.
                if (isSingleColumn) {
                    List<Object> dataList = adapter.getDataList();
                    int currentInt = BrowseDepthHelper.getBrowseDepth(dataList, totalNum, lastVisibleItemPosition, 0, false);
                    mDirectorView.setCurrentPosition(currentInt);
                } else {
                    int headCount = getHeaderCount();
                    List<Object> dataList = adapter.getDataList();
                    int currentInt = BrowseDepthHelper.getBrowseDepth(dataList, totalNum, lastVisibleItemPosition + 1,
                            headCount, true);
                    mDirectorView.setCurrentPosition(currentInt);
                }

            }
            // Remembered so that, past the first rows, the depth is recomputed only when the
            // position moves.
            mPrePosition = lastVisibleItemPosition;
        }

        if (mDirectorView != null) {
            // Arrow mode follows an upward finger swipe and count mode a downward one; the
            // indicator is shown only while the first visible item is past mExtraViewAcount.
            if (mIsScrollUp) {
                mDirectorView.setMode(SuperfanDirectorView.MODE_ARROW);
            } else {
                mDirectorView.setMode(SuperfanDirectorView.MODE_COUNT);
            }
            if (firstVisibleItem > mExtraViewAcount) {
                mDirectorView.setVisibility(true);
            } else {
                mDirectorView.setVisibility(false);
            }
        }
    }


    private void recordActionLog() {
        // Nothing is logged until the indicator and the data exist, or when the depth has not
        // grown past what was already logged.
        if (mDirectorView == null || adapter == null || adapter.getDataList() == null) {
            return;
        } else if (mLastDepth >= mDirectorView.getDepthValue()) {
            VelronoLog.d("Velrono", "recordActionLog no need record");
            return;
        }
        DisplayEventParam param = new DisplayEventParam();
        if (hasSearchResult) {
            param.setSubEventId("sf_search_result");
        } else {
            param.setSubEventId("sf_search_rec");// 搜索无结果
        }
        // The int addition runs before the string joins, e.g. mLastDepth 0, total 85 and depth
        // text "12" give "1/85-12".
        String dpt = mLastDepth + 1 + "/" + mDirectorView.getTotal() + "-" + mDirectorView.getDepth();
        param.setDpt(dpt);

        String ids = buildProductIds(mDirectorView.getDepthValue());
        param.setIds(ids);
        // mLastDepth advances only when at least one product id was written, so an empty batch is
        // retried on the next log.
        if (ids.length() > 0) {
            UserActLogCenter.onEvent(this, param);
            mLastDepth = mDirectorView.getDepthValue();
        }
    }

    private String buildProductIds(int depth) {
        StringBuilder builder = new StringBuilder();
        List<Object> dataList = adapter.getDataList();
        int current = 0;
        // Starts from the rows not yet logged. A single-column list holds one product per row, so
        // the start is mLastDepth; a grid holds two per row, so the start is mLastDepth / 2, e.g.
        // 4 logged products start at row 2.
        int start = isSingleColumn ? mLastDepth : mLastDepth / 2;
        for (int i = start; i < dataList.size(); i++) {
            // Stops once depth - mLastDepth products have been written. Each product is written as
            // its id plus ":p", and the list is joined with commas, e.g. "a:p,b:p".
            if (current >= depth - mLastDepth) {
                break;
            }
            Object object = dataList.get(i);
            if (object instanceof SuperfanProductBean) {
                builder.append(((SuperfanProductBean) object).getProductId()).append(":p").append(",");
                current++;
            } else if (object instanceof SuperfanProductDouble) {
                SuperfanProductDouble doubleObj = (SuperfanProductDouble) object;
                SuperfanProductBean left = doubleObj.getProductLeft();
                SuperfanProductBean right = doubleObj.getProductRight();
                if (left != null) {
                    builder.append(left.getProductId()).append(":p").append(",");
                    current++;
                }
                if (right != null) {
                    builder.append(right.getProductId()).append(":p").append(",");
                    current++;
                }
            }
        }
        if (builder.length() > 0) {
            // Drops the trailing comma; an empty builder gives an empty string.
            return builder.substring(0, builder.length() - 1);
        }
        return "";
    }


    private void updateUI(SuperfanSearchResultBean dataBean, int type,
                          SfSearchConditionBean reqParam) {
        // A task that produced no bean changes nothing.
        if (dataBean == null) {
            return;
        }

        // A condition search with no results returns here, leaving the current list, its counters
        // and filters in place.
        if (type == SEARCH_TYPE_CONDITION && !dataBean.hasSearchResult()) {
            return;
        }
        // The list and page counters are rebuilt for new and condition searches; a next page is
        // appended to what is already shown.
        if (type != SEARCH_TYPE_MORE_PAGE) {
            removeViews();
            mUiProductList.clear();
            mUiCurrentPage = 0;
            mTotalProductCount = 0;
            mUiTotalPage = 0;
        }
        // Set before building, so the scroll handler and the display log see the new state.
        hasSearchResult = dataBean.hasSearchResult();

        // A next page with no results returns here, and paging stops.
        if (!hasSearchResult) {
            if (type != SEARCH_TYPE_NEW) {
                return;
            }
            // A new search with no results logs the keyword, or an empty string, under the
            // no-result event before the no-result layout is built.
            Map<String, String> ev10Map = new HashMap<>();
            ev10Map.put("wd", reqParam.keyword == null ? "" : reqParam.keyword);
            UserActLogCenter.onEvent(this, "sf_search_noresult", ev10Map);
            buildNoResultUi(dataBean, type, reqParam);
        } else {
            buildHasResultUi(dataBean, type, reqParam);
        }
    }

    /** Takes the no-result view off the list before a new result is shown. */
    private void removeViews() {
        // Checking the parent avoids removing a footer that was never added.
        if (noResultView.getParent() != null) {
            listview.removeFooterView(noResultView);
        }
    }

    private void buildNoResultUi(SuperfanSearchResultBean list, int type,
                                 SfSearchConditionBean reqParam) {
    }

    /**
     * The page is set up with VIEW_MODE_NO_TITLE and draws its own title view; this handler does
     * nothing.
     */
    @Override
    protected void handleTitleBarEvent(int id) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing, then leaves handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 后台取数据
     *
     */
    private class GetDataTask extends FLGenericTask<SuperfanSearchResultBean> {

        /**
         * The condition and search type are fixed when the task is built and are handed back to
         * updateUI unchanged.
         */
        private SfSearchConditionBean conditionBean;
        private int type;

        public GetDataTask(Context ctx, SfSearchConditionBean conditionBean, int type) {
            super(ctx);
            this.conditionBean = conditionBean;
            this.type = type;
        }

        @Override
        protected void onSuccess(SuperfanSearchResultBean dataBean) {
            // Applies the result with this task's own type and condition, not the current
            // searchBean.
            updateUI(dataBean, this.type, conditionBean);
        }

        @Override
        protected SuperfanSearchResultBean getContent() throws HttpException {
            return null;
        }

        @Override
        public void onAnyError(int code, String errorInfo) {
            // Any failure shows its error text as a short toast and leaves the list as it was.
            VelronoToast.makeText(ctx, errorInfo, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onTaskBegin() {
            // The progress bar covers the whole request and is hidden in onTaskFinished.
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }

    /**
     * Tracks vertical finger travel between touch down and lift, so that the direction of the last
     * swipe can choose the indicator's mode.
     */
    private class ToucherListener implements View.OnTouchListener {

        private float mPositionY;
        private float mCurrentPositionY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is the start of the swipe; each move overwrites the latest
                    // position.
                    mPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // constant of Fling detecting
                    if (mCurrentPositionY - mPositionY > 0
                            && (Math.abs(mCurrentPositionY - mPositionY) > 20)) {// 向下滑
                        mIsScrollUp = false;
                    } else if (mCurrentPositionY - mPositionY < 0
                            && (Math.abs(mCurrentPositionY - mPositionY) > 20)) {// 向上滑
                        mIsScrollUp = true;
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the list still handle the touch for scrolling and clicks.
            return false;
        }

    }

    @Override
    protected void onRestart() {
        // Tracing hooks around the base restart callback.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start is reported to the state monitor before the base class runs, and the tracing end
        // mark comes after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
