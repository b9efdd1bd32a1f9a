/*
 * Shows one superfan category as a paged list: a header row, banner ads fetched for an ad
 * position, and pages of brands with cross ads mixed in. Two background tasks feed the shared
 * mCatRuleList. The brand task appends pages and the banner task inserts at the front, and each
 * task hands a copy of that list to the adapter when it finishes. Loading starts once when the
 * fragment first becomes visible, restarts from page one on pull-down, and advances one page when
 * the list is scrolled to its end. The scroll listener also tracks the deepest row seen, which
 * drives the floating director view and the depth values logged on click and on stop.
 */
package com.velrono.android.module.superfan.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.support.algorithm.InsertAlgorithm;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.Advertisement;
import com.velrono.android.basicarc.model.bean.Banner;
import com.velrono.android.basicarc.model.bean.BannerList;
import com.velrono.android.basicarc.model.bean.BrandBean;
import com.velrono.android.basicarc.model.bean.BrandGroup;
import com.velrono.android.basicarc.model.bean.BrandStruct;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchCategoryBean;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetBannerParam;
import com.velrono.android.basicarc.network.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.ui.adapter.EasyAdapter;
import com.velrono.android.basicarc.ui.view.EasyListView;
import com.velrono.android.basicarc.ui.view.SuperFanAdView;
import com.velrono.android.basicarc.ui.view.SuperfanCatAdView;
import com.velrono.android.basicarc.ui.view.SuperfanCategoryHeaderView;
import com.velrono.android.basicarc.ui.view.SuperfanDirectorView;
import com.velrono.android.basicarc.ui.view.SuperfanPullDownView;
import com.velrono.android.basicarc.ui.view.brandview.BaseBrandView;
import com.velrono.android.basicarc.ui.view.brandview.BrandViewB4c;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.loader.IEasyImageFactory;
import com.velrono.android.basicarc.util.superfan.BrowseDepthHelper;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.AdUtils;
import com.velrono.android.module.ad.controller.AdDisplayController;
import com.velrono.android.module.ad.model.bean.AdPos;
import com.velrono.android.module.callbackrequest.CallbackRequester;
import com.velrono.android.module.misc.PageNameProvider;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class BrandCategoryFragment extends BaseSuperfanFragment {

    public static final int LEFT_BUTTON = 0;
    public static final int RIGHT_BUTTON = 1;

    /**
     * Page size asked for before any page has arrived; GetSuperfanBrandsTask also substitutes it
     * for any requested size of zero or less.
     */
    private static final int DEFAULT_PAGE_SIZE = 30;
    //预读的item 数量
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    public NBSTraceUnit _nbs_trace;

    private Adapter mAdapter;
    private EasyListView mListView;

    private AdDisplayController mAdDisplayController;

    private boolean mInitFlag = false;

    /**
     * Last-visible position most recently handled by the scroll listener; the director's current
     * position is only recomputed when this changes.
     */
    private int mPrePosition = 1;

    /**
     * Passed as lc to every action started from this list and to each brand view the adapter
     * builds.
     */
    private String lc;

    private SuperfanDirectorView mDirectorView;

    /**
     * Brand total reported by the server for the current filter setting; added to mBannerSize and
     * mAdvertisementSize it gives the count shown by the director.
     */
    private int mTotalNum;
    private SuperfanPullDownView pullDownView;
    /**
     * 1-based index of the page the next brand request asks for; resetPageArgs returns it to 1 and
     * handleBrandData increments it.
     */
    private int mNextPageIndex = 1;
    /**
     * Derived in handleBrandData; it stays 0 until the first page arrives, so scrolling to the end
     * cannot trigger a page load before then.
     */
    private int mTotalPageNumber;
    private GetSuperfanBrandsTask mGetSuperfanBrandsTask;

    private int mPageSize;
    /**
     * Rows without the header (banners, brands and inserted ads) that both tasks write to; the
     * adapter keeps its own copy and only sees changes after notifyDataSetChanged(List) in a
     * task's onTaskFinished.
     */
    private List<Object> mCatRuleList;

    private int mTylStyle;

    private int mCid;

    private String mAdPos;

    private CatAdTask mCatAdTask;

    /**
     * Set by ToucherListener from the last large gesture: true after the finger moved up, which
     * puts the director in arrow mode.
     */
    private boolean mIsScrollUp;

    private RelativeLayout mRlRoot;

    /**
     * Read from the arguments; any value above 0 makes the director use the larger bottom margin.
     */
    private float marginTop;

    /**
     * Deepest last-visible list position reached so far, header included; it is the first half of
     * the dpt value logged in onStop.
     */
    private int mBrowseDepth;

    private InsertAlgorithm mInsertAlgorithm;

    /**
     * Width-to-height ratio passed to banner views; CatAdTask replaces the 1.9 default with the
     * server's banner size when its height is positive.
     */
    private float mRatioAd = 1.9f;

    private int mAdvertisementSize;

    private int mBannerSize;

    private List<Advertisement> advertisements;

    private List<SuperfanSearchCategoryBean.SuperfanAllCateItemBean> subCats;

    /**
     * Read once when the fragment is constructed; the value 2 turns off price filtering in
     * handleBrandData, and the value is passed to every brand view built.
     */
    private final int mBrandViewStyle = VelronoApplication.configResource.getSwitchs().getSfindex();
    /**
     * 点击了每个品牌的more
     */
    private BrandViewB4c.MoreClickCallback mMoreClickCallback = new BrandViewB4c.MoreClickCallback() {
        @Override
        public void onMoreClick(BrandBean brandBean) {
            // Shares the row-click path, so a more tap logs the same sf_class_click event and runs
            // the same brand action.
            doItemClickBrandBean(brandBean);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);

        // Arguments are read through their Intent form; a missing cid stays 0 because
        // Bundle.getInt defaults to 0, and a missing adPos or marginTop gives null or 0.
        final Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mCid = bundle.getInt("cid");
            mAdPos = bundle.getString("adPos");
            marginTop = bundle.getFloat("marginTop");
        }
        // Looked up from "sf_cat" and the cid even when adPos was passed, because the display
        // controller below is always built from it.
        AdPos pos = AdUtils.getAdPos("sf_cat", mCid + "");

        // An explicit adPos argument wins; if the looked-up string is empty as well,
        // loadBrandAndCatAds skips the banner request.
        if (TextUtils.isEmpty(mAdPos)) {
            mAdPos = pos.getPosStr();
        }

        // Created here, before onCreateView, because initViews hands this list to the adapter's
        // constructor.
        mCatRuleList = new ArrayList<>();
        mAdDisplayController = new AdDisplayController(getActivity(), pos);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment", container);

        View v = inflater.inflate(R.layout.fragment_superfan_category, container, false);
        initViews(v);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment");
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void runAfterFragmentVisible() {
        // Logs sf_class on every visibility, but initData2 starts loading only the first time.
        super.runAfterFragmentVisible();
        Map<String, String> values = new HashMap<String, String>();
        values.put("cid", "" + mCid);
        UserActLogCenter.onEvent(getActivity(), "sf_class", values);
        initData2();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment");

        super.onResume();

        // The director view is attached 400 ms after resume; createDirectorView does nothing when
        // one already exists or there is no activity, so repeated resumes add only one.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                createDirectorView();
            }
        }, 400);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment");
    }

    @Override
    public void onStop() {
        super.onStop();

        // The depth event is sent only when the inherited categoryList is set and rows are loaded;
        // dpt is the deepest last-visible position over the row count, for example 12/40.
        if (categoryList != null) {
            if (mCatRuleList.size() != 0) {
                Map<String, String> values = new HashMap<>();
                values.put("dpt", "" + mBrowseDepth + "/" + mCatRuleList.size());
                values.put("cid", "" + mCid);
                UserActLogCenter.onEvent(getActivity(), "sf_class_view", values);
            }
        }
    }

    /**
     * Records the direction of each touch gesture into mIsScrollUp without consuming the event.
     */
    private class ToucherListener implements View.OnTouchListener {

        private float mPositionY;

        private float mCurrentPositionY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only moves of more than 25 units count. For a press at y=300 released after
                    // moving to y=250 the difference is -50, so mIsScrollUp becomes true. Smaller
                    // moves leave the previous direction in place.
                    if (mCurrentPositionY - mPositionY > 0 && Math.abs(mCurrentPositionY - mPositionY) > 25) {
                        mIsScrollUp = false;
                    } else if (mCurrentPositionY - mPositionY < 0 && Math.abs(mCurrentPositionY - mPositionY) > 25) {
                        mIsScrollUp = true;
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves scrolling and item clicks to the list itself.
            return false;
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initViews(View v) {
        mRlRoot = (RelativeLayout) v.findViewById(R.id.rl_root);
        mListView = (EasyListView) v.findViewById(R.id.lv_superfan_category);
        pullDownView = (SuperfanPullDownView) v.findViewById(R.id.pulldownview);
        // The adapter copies mCatRuleList now, while it is still empty; rows appear only through
        // later notifyDataSetChanged(List) calls.
        mAdapter = new Adapter(getActivity(), mCatRuleList);
        mListView.setAdapter(mAdapter);
        mListView.setProLoadItemCount(NUM_LOAD_IN_ADVANCE);

        pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {

            @Override
            public void onUpdate() {
                // Pull-down restarts paging from page one before reloading brands and banners.
                resetPageArgs();
                loadBrandAndCatAds();
            }
        });

        // Clears left, top and right padding while keeping the existing bottom padding.
        mListView.setPadding(0, 0, 0, mListView.getPaddingBottom());
        mListView.setOnTouchListener(new ToucherListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, position,this);
                // Click positions map straight to adapter items: position 0 is the header, and
                // each later position is a row of the adapter's list shifted by one.
                Object obj = mAdapter.getItem(position);
                if (obj instanceof BrandBean) {
                    doItemClickBrandBean((BrandBean) obj);
                } else if (obj instanceof Banner) {
                    final Banner banner = (Banner) obj;
                    // A banner with no action still logs sf_class_ad and reports the click through
                    // CallbackRequester.
                    if(banner.getAction() !=null)
                        Utils.doAction((BaseSherlockActivity) getActivity(),banner.getAction(),lc);
                    Map<String, String> values = new HashMap<String, String>();
                    values.put("adid", banner.getId() + "");
                    values.put("cid", "" + mCid);
                    UserActLogCenter.onEvent(getActivity(), "sf_class_ad", values);
                    // The page name is null when the host activity does not provide one.
                    CallbackRequester.onClick(banner.getCallbacks(), banner.getMarkID(), "*", getPageName());
                } else if(obj instanceof  Advertisement){
                    final Advertisement advertisement = (Advertisement) obj;
                    // Cross ads inserted among the brands run their action and log
                    // sf_class_cross_ad.
                    Utils.doAction((BaseSherlockActivity) getActivity(),advertisement.getAction(),lc);

                    Map<String, String> values = new HashMap<String, String>();
                    values.put("cid", "" + mCid);
                    values.put("adid",advertisement.getId()+"");
                    UserActLogCenter.onEvent(getActivity(),"sf_class_cross_ad",values);
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // mBrowseDepth only grows, so scrolling back up never lowers the logged depth.
                final int position = view.getLastVisiblePosition();
                if (position > mBrowseDepth) {
                    mBrowseDepth = position;
                }

                // The director total counts brands, banners and inserted ads; for 95 brands, 2
                // banners and 3 ads it is 100.
                final int count = mTotalNum + mBannerSize + mAdvertisementSize;
                if (mDirectorView != null) {
                    mDirectorView.setTotalCount(count);
                }

                // BrowseDepthHelper converts the last-visible position into the number the
                // director shows, and is only called when that position has changed.
                if (position != mPrePosition) {
                    if (mDirectorView != null) {
                        int browseNum = BrowseDepthHelper.getBrowseDepth(mCatRuleList, count,
                                position, 0, false);
                        mDirectorView.setCurrentPosition(browseNum);
                    }
                    mPrePosition = position;
                }

                if (mDirectorView != null) {
                    if (!mIsScrollUp) {
                        mDirectorView.setMode(SuperfanDirectorView.MODE_COUNT);
                    } else {
                        mDirectorView.setMode(SuperfanDirectorView.MODE_ARROW);
                    }

                    // The director stays hidden while the header or a banner row is the first
                    // visible item; with 2 banners it appears once firstVisibleItem reaches 3.
                    if (firstVisibleItem > mBannerSize) {
                        mDirectorView.setVisibility(true);
                    } else {
                        mDirectorView.setVisibility(false);
                    }
                }

                // A next page is requested only when no brand task is running, the last row is
                // visible and mNextPageIndex has not passed mTotalPageNumber; with 4 pages,
                // loading stops once the index reaches 5.
                if (mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if (firstVisibleItem + visibleItemCount == totalItemCount && mNextPageIndex != 0) {
                        if (mNextPageIndex <= mTotalPageNumber) {
                            loadNextPage();
                        }
                    }
                }
                // Reports an estimated pixel offset to the inherited scroll listener.
                if (mFragmentScollListener != null) {
                    mFragmentScollListener.onScroll(0, BrandCategoryFragment.this.getScrollY());
                }
            }
        });

    }

    /**
     * Returns null when the host activity is not a PageNameProvider.
     */
    private String getPageName() {
        FragmentActivity activity = getActivity();
        if (activity instanceof PageNameProvider)
            return ((PageNameProvider)activity).getPageName();
        return null;
    }

    /**
     * Estimates the scroll offset by assuming every row is as tall as the first visible one; first
     * visible position 3, row height 200 and top -50 give 50 + 600 = 650.
     */
    private int getScrollY() {
        View c = mListView.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Builds the floating director once and anchors it to the bottom right of the root layout;
     * tapping it jumps the list back to the top.
     */
    private void createDirectorView() {
        if (mDirectorView == null && getActivity() != null) {
            mDirectorView = new SuperfanDirectorView(getActivity());
            mDirectorView.setOnDirectorClickListener(new SuperfanDirectorView.OnDirectorClickListener() {
                @Override
                public void onDirectorClicked() {
                    mListView.setSelection(0);
                }
            });
            // Added before its layout params are edited, because addView gives it RelativeLayout
            // params, which the cast below depends on.
            mRlRoot.addView(mDirectorView);

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDirectorView.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            final float marginRight = getResources().getDimensionPixelSize(R.dimen.sf_count_view_margin);
            // The larger bottom margin is chosen whenever a positive top margin was passed in.
            final float marginBottom = marginTop > 0 ? getResources().getDimensionPixelSize(R.dimen.sf_indicator_height_big_bitmap) : getResources().getDimensionPixelSize(R.dimen.sf_count_view_margin);
            lp.setMargins(0, 0, (int) marginRight, (int) marginBottom);

            mDirectorView.setLayoutParams(lp);
        }
    }

    protected void loadNextPage() {
        loadBrand();
    }

    /**
     * Returns paging to its start; mPageSize 0 makes the next request fall back to
     * DEFAULT_PAGE_SIZE.
     */
    protected void resetPageArgs() {
        mNextPageIndex = 1;
        mPageSize = 0;
        mTotalNum = 0;
        mTotalPageNumber = 0;
    }

    protected void loadBrandAndCatAds() {
        if (mCatRuleList != null) {
            // Clears the shown rows from the shared list; the adapter keeps showing its old copy
            // until a task finishes.
            mCatRuleList.clear();
        }
        if (mGetSuperfanBrandsTask != null) {
            // cancel(false) does not interrupt a request already in progress; dropping the
            // reference lets loadBrand start page one right away even while the old task still
            // runs.
            mGetSuperfanBrandsTask.cancel(false);
            mGetSuperfanBrandsTask = null;
        }
        loadBrand();
        if (!TextUtils.isEmpty(mAdPos)) {
            loadAdPos();
        }
    }

    private void loadBrand() {
        // Skipped while a brand task is running, so overlapping scroll triggers produce one
        // request.
        if (mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(), mNextPageIndex, mPageSize);
            executeNewWork(mGetSuperfanBrandsTask);
        }
    }

    private void loadAdPos() {
        // Only one banner request runs at a time; a call made during a run is ignored.
        if (mCatAdTask == null || mCatAdTask.getStatus() != AsyncTask.Status.RUNNING) {
            mCatAdTask = new CatAdTask(getActivity(), mAdPos);
            executeNewWork(mCatAdTask);
        }
    }

    /**
     * Appends one page of brands to mCatRuleList and works out the paging state. mNextPageIndex
     * advances after every page, including one that the price filter leaves empty.
     */
    public void handleBrandData(BrandStruct struct) {
        if (struct == null || struct.getBrandGroups() == null) {
            return;
        }
        // The same flag selects both the total and each group's brands, so the paging math and the
        // rows use the same filtered set.
        boolean isFilterPriceBrand = mBrandViewStyle != 2;
        mTotalNum = struct.getTotalCount(isFilterPriceBrand);

        List<BrandBean> brandBeans = new ArrayList<>();
        List<BrandGroup> groups = struct.getBrandGroups();
        for (BrandGroup group : groups) {
            brandBeans.addAll(group.getBrands(isFilterPriceBrand));
        }

        // 过滤过后，商户数为0，则什么也不显示
        if (brandBeans.size() == 0) {
            mNextPageIndex++;
            return;
        }
        // mPageSize starts at the requested DEFAULT_PAGE_SIZE, grows to the largest page received
        // so far and never shrinks until resetPageArgs.
        if (this.mPageSize <= 0) {
            mPageSize = DEFAULT_PAGE_SIZE;
        }
        if (this.mPageSize < brandBeans.size()) {
            mPageSize = brandBeans.size();
        }

        // When the whole total fits in this page there is one page. Otherwise the total is divided
        // by mPageSize and rounded up, so 95 brands at 30 per page give 3 + 1 = 4 pages.
        if (mTotalNum == brandBeans.size()) {
            mTotalPageNumber = 1;
        } else {
            if (mTotalNum % mPageSize == 0) {
                mTotalPageNumber = mTotalNum / mPageSize;
            } else {
                mTotalPageNumber = mTotalNum / mPageSize + 1;
            }
        }

        // Ads are taken only from the first page; removeInvalidAds is given the total before their
        // count is read.
        if (mNextPageIndex == 1) {
            advertisements = struct.getAdvertisements();
            SuperFanUtils.removeInvalidAds(mTotalNum, advertisements);
            if (advertisements != null) {
                mAdvertisementSize = advertisements.size();
            }
        }
        // Brands are appended before insert runs, so the algorithm sees the new page.
        mCatRuleList.addAll(brandBeans);

        if (mNextPageIndex == 1) {
            // Created on page one over the shared list, the first-page ads and the total, then
            // reused so each later page also goes through insert.
            mInsertAlgorithm = new InsertAlgorithm<>(mCatRuleList, advertisements, mTotalNum);
        }
        mInsertAlgorithm.insert();

        mNextPageIndex++;
    }

    /**
     * Guarded by mInitFlag so only the first call loads; pull-down reloads go through
     * loadBrandAndCatAds directly.
     */
    public void initData2() {
        if (!mInitFlag) {
            loadBrandAndCatAds();
            mInitFlag = true;
        }
    }

    /**
     * Stores the sub-categories for the header row and pushes a non-empty title to the inherited
     * listener; it runs before handleBrandData, so the header reads fresh data on the next
     * refresh.
     */
    private void updateCategoryTitle(final BrandStruct brandStruct) {
        if (brandStruct == null) {
            return;
        }
        subCats = brandStruct.getCats();
        if (mIFragmentListener != null && !TextUtils.isEmpty(brandStruct.getTitle())) {
            mIFragmentListener.updateTitle(brandStruct.getTitle(), null);
        }
    }

    /**
     * Refreshes the list when the brand view style has been switched.
     */
    @Override
    public void updateBrandStyle() {
        super.updateBrandStyle();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void doItemClickBrandBean(BrandBean brand) {
        if (brand == null) return;
        Map<String, String> values = new HashMap<String, String>();
        values.put("bid", brand.getId() + "");
        values.put("cid", "" + mCid);
        values.put("style", "" + brand.getEventStyle());
        // dpt is logged only once the director view exists.
        if (mDirectorView != null) {
            values.put("dpt", mDirectorView.getDepth());
        }
        UserActLogCenter.onEvent(getActivity(), "sf_class_click", values);

        Utils.doAction((BaseSherlockActivity) getActivity(), brand.getAction(), lc);
    }

    /**
     * Puts a header row at position 0 ahead of a private copy of the row list, and picks each
     * row's view from the class of its item.
     */
    public class Adapter extends EasyAdapter {

        private final int VIEW_TYPE_TAG = 0;
        private final int VIEW_TYPE_AD_BANNER = 2;
        private final int VIEW_TYPE_AD_BANNER_B = 4;
        private final int VIEW_TYPE_AD = 5;
        private final int VIEW_TYPE_AD_B = 6;
        private final int VIEW_TYPE_BRAND = 8;

        /**
         * Private copy, replaced only by notifyDataSetChanged(List), so changing mCatRuleList
         * alone does not reach the list.
         */
        private List<Object> items = new ArrayList<>();

        public Adapter(Context context, List<Object> item) {
            super(context);
            if (item != null) {
                items.addAll(item);
            }
        }


        @Override
        public int getCount() {
            if (items == null) {
                return 1;
            }
            // One extra row for the header; adapter position p shows items.get(p - 1).
            return items.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            if (i == 0) {
                return categoryList;
            } else {
                return items.get(i - 1);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // Android requires every value from getItemViewType to be below this count; the
            // largest type used here is 8.
            return 29;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows after the header that are neither brands nor ads are treated as banners, and
            // getView casts them to Banner.
            Object object = getItem(position);
            if (position == 0) {
                return VIEW_TYPE_TAG;
            } else {
                if (object instanceof BrandBean) {
                    return VIEW_TYPE_BRAND;
                } else if (object instanceof Advertisement) {
                    // The b version style gets its own type for ads and for banners, so views are
                    // not recycled across styles; getView binds both types of a pair the same way.
                    if("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle()))
                        return VIEW_TYPE_AD_B;
                    return  VIEW_TYPE_AD;
                }else {
                    if ("b".equalsIgnoreCase(EntranceSuperfan.getVersionStyle())) {
                        return VIEW_TYPE_AD_BANNER_B;
                    }
                    return VIEW_TYPE_AD_BANNER;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, IEasyImageFactory factory) {
            View view = convertView;
            int type = getItemViewType(position);
            switch (type) {
                case VIEW_TYPE_BRAND:
                    // A new brand view is built only when the recycled view is missing or of
                    // another kind; an existing one is just rebound below.
                    if (convertView == null || !(convertView instanceof BaseBrandView)) {
                        convertView = BaseBrandView.buildBrandView((BaseSherlockActivity) getActivity(), (BrandBean) getItem(position), "brandcategory", mBrandViewStyle, mMoreClickCallback, ImageRequestConfig.convert(factory));

                        if (convertView != null) {
                            BaseBrandView brandView = (BaseBrandView) convertView;
                            brandView.setLc(lc);
                        }
                    }
                    view = convertView;
                    BaseBrandView brandView = (BaseBrandView) view;
                    // Guards the rebind for when buildBrandView gave no view.
                    if (brandView != null) {
                        brandView.updateView((BrandBean) getItem(position));
                    }
                    break;
                case VIEW_TYPE_AD_BANNER_B:
                case VIEW_TYPE_AD_BANNER:
                    final Banner banner = (Banner) getItem(position);
                    // sf_class_ad_display is logged only when a banner view is created, not when a
                    // recycled one is rebound, while the display controller is told on every bind.
                    if (convertView == null || !(convertView instanceof SuperfanCatAdView)) {
                        convertView = new SuperfanCatAdView((BaseSherlockActivity) (getActivity()));
                        Map<String, String> event = new HashMap<>();
                        event.put("adid", banner.getId() + "");
                        event.put("cid", "" + mCid);
                        UserActLogCenter.onEvent(getActivity(), "sf_class_ad_display", event);
                    }
                    SuperfanCatAdView adView = (SuperfanCatAdView) convertView;
                    adView.updatePoster(banner, mRatioAd, EntranceSuperfan.getVersionStyle());
                    mAdDisplayController.onDisplay(banner.getId());
                    view = adView;
                    break;
                case VIEW_TYPE_TAG:
                    if (convertView == null || !(convertView instanceof SuperfanCategoryHeaderView)) {
                        convertView = new SuperfanCategoryHeaderView((BaseSherlockActivity) getActivity(), LcGroup. SF_SEARCH);
                    }
                    SuperfanCategoryHeaderView view1 = (SuperfanCategoryHeaderView) convertView;
                    // subCats is filled by updateCategoryTitle when a brand page arrives; before
                    // that it is null.
                    view1.updateView(subCats);
                    view = convertView;
                    break;
                case VIEW_TYPE_AD_B:
                case VIEW_TYPE_AD:
                    if (convertView == null || !(convertView instanceof SuperFanAdView))
                        convertView = new SuperFanAdView(getActivity());

                    final SuperFanAdView adLayout = (SuperFanAdView) convertView;
                    adLayout.updateView((Advertisement) getItem(position));
                    view = convertView;
                    break;
                default:
                    break;
            }

            return view;
        }

        /**
         * Replaces the adapter's copy with the given list and redraws; a null list leaves only the
         * header row.
         */
        public void notifyDataSetChanged(List<Object> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public List<String> getImageUrlListForPreLoad(int position) {
            // The capacity is only a hint; at most one URL is added per row.
            final ArrayList<String> list = new ArrayList<>(NUM_LOAD_IN_ADVANCE);
            final Object obj = mAdapter.getItem(position);
            if (obj instanceof BrandBean) {

                final ImageBean img = ((BrandBean) obj).getNewMainImg();
                String normalUrl = null;
                String lowDensityUrl = null;
                if (img != null) {
                    normalUrl = img.getUrl();
                    lowDensityUrl = img.getUrlLD();
                }
                // On Wi-Fi the normal image is preferred and the low-density one is the fallback;
                // otherwise the order is reversed. Rows that are not brands give an empty list.
                if (Utils.isWifiConnection(getActivity())) {
                    if (!TextUtils.isEmpty(normalUrl)) {
                        list.add(normalUrl);
                    } else if (!TextUtils.isEmpty(lowDensityUrl)) {
                        list.add(lowDensityUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(lowDensityUrl)) {
                        list.add(lowDensityUrl);
                    } else if (!TextUtils.isEmpty(normalUrl)) {
                        list.add(normalUrl);
                    }
                }
            }
            return list;
        }
    }

    /**
     * Fetches banner ads for one ad position and puts them at the front of mCatRuleList.
     */
    private class CatAdTask extends FLGenericTask<List<Banner>> {

        private String adPos;

        public CatAdTask(Context activity, String adPos) {
            super(activity);
            this.adPos = adPos;
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected List<Banner> getContent() throws HttpException {
            GetBannerParam param = new GetBannerParam(getActivity());
            param.setPos(adPos);
            param.setApi("http://api.host.example/app/v2/banner.htm");
            BannerList bannerList = VelronoApi.getInstance(ctx).getBanners(param);
            if (bannerList == null) {
                return null;
            }
            // The previous ratio is kept when the height is 0 or less; width 750 and height 400
            // give 1.875.
            if (bannerList.getHeight() > 0) {
                mRatioAd = ((float) bannerList.getWidth()) / (bannerList.getHeight() * 1.0f);
            }
            return bannerList.getBannerList();
        }

        @Override
        protected void onSuccess(List<Banner> banners) {
            // Display callbacks are reset before the new banners are shown.
            mAdDisplayController.resetAdCallBack();
            if (banners != null && banners.size() > 0) {
                mBannerSize = banners.size();
                // Inserted at index 0 so banners lead the rows whichever task completes first.
                mCatRuleList.addAll(0, banners);
            }
        }

        @Override
        protected void onAnyError(int errorCode, String message) {
        }

        @Override
        protected void onTaskFinished() {
            // Pushes whatever mCatRuleList holds at that point to the adapter.
            mAdapter.notifyDataSetChanged(mCatRuleList);
        }
    }

    /**
     * Fetches one page of brands for mCid; the page index and size are fixed when the task is
     * built.
     */
    private class GetSuperfanBrandsTask extends FLGenericTask<BrandStruct> {
        private int requestPageIndex;
        private int requestPageSize;

        public GetSuperfanBrandsTask(Context context, int requestPageIndex,
                                     int requestPageSize) {
            super(context);
            this.requestPageIndex = requestPageIndex;

            if (requestPageSize <= 0) {
                this.requestPageSize = DEFAULT_PAGE_SIZE;
            } else {
                this.requestPageSize = requestPageSize;
            }

        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected BrandStruct getContent() throws HttpException {
            GetSuperfanBrandsParam param = new GetSuperfanBrandsParam(
                    getActivity());
            param.setPageIndex(String.valueOf(requestPageIndex));
            param.setPageSize(String.valueOf(requestPageSize));
            param.setCategoryId(String.valueOf(mCid));
            param.setApi("http://api.host.example/app/v3/sf/brands.htm");
            return VelronoApi.getInstance(getActivity()).getSuperfanBrands(param);
        }

        @Override
        protected void onSuccess(BrandStruct brandStruct) {
            // Title and sub-categories are stored before the page is merged, so the refresh in
            // onTaskFinished shows both.
            updateCategoryTitle(brandStruct);
            handleBrandData(brandStruct);
        }

        @Override
        protected void onAnyError(int errorCode, String message) {
            // Only shows a toast; mNextPageIndex is left unchanged, so a later scroll to the end
            // can ask for the same page again.
            VelronoToast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onTaskFinished() {
            // Refreshes the list and closes the pull-down indicator, stamping it with the current
            // time.
            mAdapter.notifyDataSetChanged(mCatRuleList);
            pullDownView.endUpdate(VelronoUtils.getNowDate());

        }
    }


}
