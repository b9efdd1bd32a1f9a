/*
 * Shows superfan search results for a keyword and optional tag. It builds one SuperfanSearchParam
 * from the fragment arguments and hands it to the contract presenter, which answers through the
 * View callbacks that fill a staggered-grid RecyclerView, show a no-result or recommendation page,
 * or show a no-network page. The toolbar's sort, layout and filter buttons, the tag chips,
 * load-more and the retry buttons all change that same param and call mPresenter.search again.
 * After each successful page the param's pidx is advanced here, so the param also serves as the
 * paging cursor. setPresenter must run before onActivityCreated sends the first search, and
 * onViewCreated must have built the views before onNewIntent or any presenter callback runs.
 */
package com.velrono.android.module.superfan.search.result.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.general.support.scrollable.CanScrollVerticallyDelegate;
import com.velrono.android.basicarc.general.support.scrollable.OnFlingOverListener;
import com.velrono.android.basicarc.general.support.scrollable.ScrollableLayout;
import com.velrono.android.basicarc.interfaces.IScrollableCallBack;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SfProductTemplate;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.model.bean.SuperfanSearchSuggestBrand;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.ui.SwipeScrollableRecyclerView;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.NoNetworkView;
import com.velrono.android.basicarc.ui.view.director.RecyclerViewDirectorController;
import com.velrono.android.basicarc.ui.view.searchview.SearchEditContentView;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.Closeable;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.OnSwipeMenuItemClickListener;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenu;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenuCreator;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenuItem;
import com.velrono.android.basicarc.util.ShareUtil;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.emotion.EmotionLoadingView;
import com.velrono.android.module.emotion.EmotionNoResultView;
import com.velrono.android.module.emotion.EmotionSwitch;
import com.velrono.android.module.main.brick.products.ProductsStaggeredGridLayoutFactory;
import com.velrono.android.module.superfan.model.bean.SfSearchKeyWords;
import com.velrono.android.module.superfan.search.input.SFSearchInputActivity;
import com.velrono.android.module.superfan.search.result.interfaces.SFSearchResultContract;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchNoResultBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultAdInfoBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultTagBean;
import com.velrono.android.module.superfan.search.result.model.bean.SFSearchResultWorkShop;
import com.velrono.android.module.superfan.search.result.model.filter.FilterSetting;
import com.velrono.android.module.superfan.search.result.model.param.SuperfanSearchParam;
import com.velrono.android.module.superfan.search.result.ui.view.CustomItemAnimator;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchFilterDrawerView;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchNoResultView;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultBrandsView;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultDecoration;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultLoadMoreView;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultRecTitleView;
import com.velrono.android.module.superfan.search.result.ui.view.SFSearchResultToolBar;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.SFSearchResultAdapter;
import com.velrono.android.module.superfan.search.result.ui.view.model.SFSearchResultWorkShopCollectionView;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.view.entity.SFSearchResultItemEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 */
@NBSInstrumented
public class SFSearchResultFragment extends BaseSuperfanFragment implements IScrollableCallBack, SFSearchResultContract.View {
    public static final String TAG = "tag";
    public static final String SORT_TAG = "sort_tag";
    /**
     * Key under which the chosen sort value is logged with toolbar sort clicks.
     */
    public static final String ORDER_BY = "orderBy";

    /**
     * Page size written into every new search param by initSearchParam.
     */
    private final static int P_SIZE = 20;

    /**
     * Values of mShowType. switchShowType flips between them with 1 - mShowType, so they must stay
     * 0 and 1.
     */
    public final static int SHOW_TYPE_GIRD = 0;
    public final static int SHOW_TYPE_LIST = 1;

    // 图片懒加载的 预加载行数
    public final static int LINE_IMG_PRELOAD = 3;

    /**
     * Values of mPageState, set by each presenter callback. Only STATE_FILTER_NO_RESULT is read,
     * by requestByOrder, which skips the request while a filter has produced nothing.
     */
    private final static int STATE_HAS_RESULT = 1;
    private final static int STATE_NO_RESULT = 2;
    private final static int STATE_FILTER_NO_RESULT = 3;
    private final static int STATE_NO_NET = 4;

    // 工具栏在ScrollableLayout中的position
    private final static int TOOLBAR_INDEX = 1;

    /**
     * Not referenced by this class's own code; it sits beside the tracing annotation on the class.
     */
    public NBSTraceUnit _nbs_trace;

    private String mKeyword;
    private String mTag;
    private String mSearchFrom;
    /**
     * When non-empty, this replaces the keyword as the title and also keeps the search out of the
     * saved history.
     */
    private String mShowTxt; //提示语
    /**
     * Text shown in the read-only search box and passed to the input screen. initData builds it
     * from showtxt or the keyword, plus the tag, and tag clicks extend it.
     */
    private String mTitleTxt; //标题内容
    /**
     * May be null. Every call through it is guarded, so the view also works with no presenter,
     * just without requests.
     */
    private SFSearchResultContract.Presenter mPresenter;
    /**
     * The one request object shared by every search trigger. It is rebuilt in onCreate and
     * resetSearch and changed in place by sorting, filtering and paging.
     */
    private SuperfanSearchParam mSearchParam;

    // 两种展示模式， GIRD 双列， LIST 单列
    private int mShowType = SHOW_TYPE_LIST;

    // 切换显示方式
    private boolean mSettingStyleEnable;

    //filter
    private FilterSetting mFilterSetting;
    /**
     * Filter drawer. Its close action and reset button report back through the callback set in
     * initFilterDrawer.
     */
    private SFSearchFilterDrawerView mDrawerView;
    /**
     * Latch so the keyboard is hidden once per drawer movement. It is set on the first partly open
     * frame and cleared when the drawer reaches fully open (offset 1).
     */
    private boolean mHandleDrawerLayoutClose;

    /**
     * Shared by both show types. switchShowType and the recommendation page only change its span
     * count; they never create a new manager.
     */
    protected StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private SFSearchResultDecoration mItemDecoration;
    protected SwipeScrollableRecyclerView mRecyclerView;
    protected SFSearchResultAdapter mAdapter;

    private EditText mSearchEditText;
    private DrawerLayout mDrawerLayout;
    private ScrollableLayout mScrollableLayout;
    private SFSearchResultToolBar mSFSearchResultToolBar;
    private SFSearchNoResultView mSFSearchNoResultView;
    private EmotionNoResultView mNoResultEmotionView;
    private View mLoadingView;
    private EmotionLoadingView mEmotionLoadingView;
    /**
     * Drives the floating position indicator. onScrolled feeds it the current position, and new
     * results or recommendations give it the total.
     */
    private RecyclerViewDirectorController mDirectorController;
    /**
     * Non-null only while the recommendation header sits in the adapter. onScrolled uses it to
     * leave the header out of the position count.
     */
    private SFSearchResultRecTitleView mSFSearchResultRecTitleView;
    private SFSearchResultBrandsView mBrandsHeader;
    private SFSearchResultWorkShopCollectionView mWorkShopView;

    /**
     * Deepest position reached, clamped to the director's total. Exposed through getMaxDepth and
     * cleared by resetMaxDepth.
     */
    private int mMaxDepth;
    private int mPageState; // 页面状态，取值为 STATE_* 常量

    /**
     * Arguments are read before the param is built, because initSearchParam takes the keyword, tag
     * and source that initData sets. mSettingStyleEnable is set to true so the first result may
     * switch the layout to the server's template.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        initData(getArguments());
        mSettingStyleEnable = true;
        mSearchParam = initSearchParam(mKeyword, mTag, mSearchFrom);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Reuses this fragment for a new search. It re-reads the extras, re-enables the template
     * check, updates the title and starts again from page 1 with no filter. It needs onViewCreated
     * to have run, because it touches the title box, toolbar and drawer view.
     */
    public void onNewIntent(Intent intent) {
        mSettingStyleEnable = true;
        initData(intent.getExtras());
        showTitle(mTitleTxt);
        resetSearch();
        //重置筛选
        mDrawerView.resetScroll();
    }

    /**
     * Starts over at page 1 with sort 10, the same value toolbar button type 1 requests, and
     * clears the filter. The toolbar goes back to button state 1 before the request, and the new
     * title is then saved to history.
     */
    private void resetSearch() {
        mSearchParam = initSearchParam(mKeyword, mTag, mSearchFrom);
        clearFilterCondition();
        mSFSearchResultToolBar.switchButtonState(1);
        if (mPresenter != null) {
            mPresenter.search(mSearchParam);
        }
        saveSearchHistory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Instrumentation hooks bracket the inflate. attachToRoot is false, so the view is
        // returned unattached and the framework adds it.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment", container);
        View view = inflater.inflate(R.layout.fragment_sf_search_result, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment");
        return view;
    }

    /**
     * Views are built in a needed order. The RecyclerView and its layout manager come first,
     * because the director controller and the scroll listener use them. The toolbar is set up
     * before the drawer, whose close handler writes to it. The title bar relies on mTitleTxt from
     * onCreate.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView(view);
        mLoadingView = view.findViewById(R.id.loadingView);
        mEmotionLoadingView = (EmotionLoadingView) view.findViewById(R.id.loadingView2);

        initScrollableLayout(view);
        initFilterDrawer(view);
        initTitleBar(view);

        mSFSearchNoResultView = (SFSearchNoResultView) view.findViewById(R.id.no_result_view);
        mNoResultEmotionView = (EmotionNoResultView) view.findViewById(R.id.no_result_emotion_view);
        mBrandsHeader = (SFSearchResultBrandsView) view.findViewById(R.id.recommend_brands_view);
        mWorkShopView = (SFSearchResultWorkShopCollectionView) view.findViewById(R.id.work_shop_collection_view);
        mDirectorController = new RecyclerViewDirectorController(getActivity(), mRecyclerView, true);
        mDirectorController.setFirstVisiblePos(7);
        mDirectorController.setIScrollableCallBack(this);
        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.result_layout);
        addDirectorView(root);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Item decorations are recalculated when scrolling comes to rest, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.invalidateItemDecorations();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Turns the highest visible index into a 1-based count. For example, last index 9
                // gives 10, or 9 when the recommendation header occupies position 0.
                int last = getLastVisibleIndex() + 1;
                //有推荐的时候特殊处理
                if (mSFSearchResultRecTitleView != null) {
                    last = last - 1;
                }
                mDirectorController.setCurrent(last);
                // Depth only grows and never passes the total. For example, total 35 with last 40
                // keeps mMaxDepth at 35.
                if (mMaxDepth < last) {
                    mMaxDepth = last;
                    if (mMaxDepth > mDirectorController.getTotal()) {
                        mMaxDepth = mDirectorController.getTotal();
                    }
                }
            }
        });
    }

    /**
     * The search box cannot be edited here. Tapping the box or its content area opens the input
     * screen instead. The left icon finishes the activity, and the right one opens the favorites
     * page through the app scheme and logs an event.
     */
    private void initTitleBar(View view) {
        SearchNavigationBar topBar = (SearchNavigationBar) view.findViewById(R.id.search_title_bar);
        SearchEditContentView searchEditText = new SearchEditContentView(getActivity());
        searchEditText.hideSearchIcon();
        searchEditText.setCanEditable(false);
        mSearchEditText = searchEditText.getSearchEditText();
        showTitle(mTitleTxt);
        topBar.showBottomLine(false);
        topBar.setContentView(searchEditText);
        topBar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onLeftImageClick() {
                getActivity().finish();
            }

            @Override
            public void onRightViewClick() {
                // The query string is URL-encoded before it is appended, so it travels as a single
                // encoded piece of the scheme URL.
                String url = Const.IFANLI_FAVORITE + URLEncoder.encode("?pos=2");
                Utils.openVelronoScheme(getContext(), url);
                UserActLogCenter.onEvent(getContext(), "sf_my_alarm");
            }

            @Override
            public void onContentLayoutClick() {
                gotoSearchInput();
            }
        });
        // The inner EditText gets the same action as the content area, so a tap on either one
        // opens the input screen.
        searchEditText.getSearchEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                gotoSearchInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Passes the current title, tag included, as the keyword, so the input screen starts from what
     * is shown. Zero transition animations make the switch instant.
     */
    private void gotoSearchInput() {
        Intent intent = new Intent(getActivity(), SFSearchInputActivity.class);
        intent.putExtra("keyword", mTitleTxt);
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Asks the presenter to record its pending action log each time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.recordActionLog();
        }
    }

    /**
     * A staggered grid reports one first-visible position per span, and the smallest is the first
     * visible item overall; for example, {4, 3} gives 3. An empty or null array gives 0.
     */
    private int getFirstVisibleIndex() {
        int[] index = mStaggeredGridLayoutManager.findFirstVisibleItemPositions(null);
        if (index != null && index.length > 0) {
            int mMinIndex = index[0];
            for (int i = 1; i < index.length; i++) {
                if (mMinIndex > index[i]) {
                    mMinIndex = index[i];
                }
            }
            return mMinIndex;
        }
        return 0;
    }

    /**
     * Takes the largest last-visible position over all spans; for example, {8, 9} gives 9. A span
     * with nothing visible reports -1, which the starting value 0 absorbs.
     */
    private int getLastVisibleIndex() {
        int[] index = mStaggeredGridLayoutManager.findLastVisibleItemPositions(null);
        int maxIndex = 0;
        if (index != null) {
            for (int i = 0; i < index.length; i++) {
                if (maxIndex < index[i]) {
                    maxIndex = index[i];
                }
            }
        }
        return maxIndex;
    }

    /**
     * Returns early when the indicator view already has a parent, because adding an attached view
     * a second time throws. Otherwise it pins a 49dp square to the bottom-right of root, with 11dp
     * right and 14dp bottom margins.
     */
    private void addDirectorView(RelativeLayout root) {
        View view = mDirectorController.getDirectorView();
        if (view != null && view.getParent() != null) {
            return;
        }

        int w = Utils.dip2px(getContext(), 49f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, w);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, Utils.dip2px(getActivity(), 11), Utils.dip2px(getActivity(), 14));
        root.addView(mDirectorController.getDirectorView(), lp);
    }


    /**
     * Valid only after initTitleBar has set mSearchEditText.
     */
    private void showTitle(String title) {
        mSearchEditText.setText(title);
    }

    /**
     * The drawer starts locked closed, so it cannot be swiped open; only the toolbar filter button
     * opens it. Once open it is unlocked, so it can be swiped shut.
     */
    private void initFilterDrawer(View view) {
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawerlayout);
        mDrawerView = (SFSearchFilterDrawerView) view.findViewById(R.id.filter_drawer_view);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerView.setCallBack(new SFSearchFilterDrawerView.SuperFanFilterCallBack() {

            @Override
            public void onRightDrawerClosed() {
                // The drawer view's own close action goes through the DrawerLayout, so
                // onDrawerClosed runs and applies the filter.
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onResetClicked() {
                BtnEventParam params = new BtnEventParam();
                params.setUuid(getUuid());
                params.setBtnName("sf_searchresult_filter_reset");
                UserActLogCenter.onEvent(getActivity(), params);
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any offset short of fully open means the drawer is moving. The keyboard left by
                // the filter inputs is hidden on the first such frame only.
                if (slideOffset != 1) {
                    if (!mHandleDrawerLayoutClose) {
                        SuperFanUtils.hideSoftInput(getActivity());
                        mHandleDrawerLayoutClose = true;
                    }
                } else {
                    mHandleDrawerLayoutClose = false;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            // Closing the drawer is what applies the filter. It reads the filter string and its
            // display name from the presenter's current result and logs them. It then searches
            // again from page 1 only when that string differs from the one already in
            // mSearchParam, so closing without changes sends no request.
            @Override
            public void onDrawerClosed(View drawerView) {
                // Re-locks the drawer only once a filter setting has been received through
                // enableFilter. Otherwise the unlocked mode set on opening stays.
                if (mFilterSetting != null) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                String filterParam = null;
                String name = null;
                if (mPresenter != null && mPresenter.getSFSearchResult() != null) {
                    FilterSetting setting = mPresenter.getSFSearchResult().getFilterSetting();
                    // Index 0 gives the value sent as the request filter, and index 1 gives the
                    // name that goes into the log event.
                    filterParam = setting.getFilterParam(0);
                    name = setting.getFilterParam(1);
                }

                name = Utils.nullToBlank(name);
                BtnEventParam params = new BtnEventParam();
                params.setUuid(getUuid());
                params.setBtnName("sf_searchresult_filter_ok");
                params.put("name", name);
                UserActLogCenter.onEvent(getContext(), params);

                if (!Utils.isStringEqual(mSearchParam.getFilter(), filterParam)) {
                    mSearchParam.setFilter(filterParam);
                    mSearchParam.setPidx(1);
                    if (mPresenter != null) {
                        mPresenter.search(mSearchParam);
                    }
                }
                // The filtered marker follows the param rather than the drawer, so it stays
                // correct even when no request was sent.
                mSFSearchResultToolBar.setIsFiltered(!TextUtils.isEmpty(mSearchParam.getFilter()));
            }
        });
    }

    private void openFilterSettings() {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * mShowType still holds its initial SHOW_TYPE_LIST value here, so the list branch normally
     * runs. Grid mode preloads twice as many lines as list mode, matching switchShowType.
     */
    private void initRecyclerView(View view) {
        mRecyclerView = (SwipeScrollableRecyclerView) view.findViewById(R.id.recycler_view);

        if (mShowType == SHOW_TYPE_LIST) {
            mStaggeredGridLayoutManager = ProductsStaggeredGridLayoutFactory.getStaggeredGridLayoutManager(2, 1, 1);
            mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD);
        } else {
            mStaggeredGridLayoutManager = ProductsStaggeredGridLayoutFactory.getStaggeredGridLayoutManager(4, 2, 1);
            mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD * 2);
        }
        mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        // Tells RecyclerView that data changes never resize the view itself, so it can skip a full
        // layout of its parent on item updates.
        mRecyclerView.setHasFixedSize(true);
        CustomItemAnimator custerAnimator = new CustomItemAnimator();
        // Change animations are off, so the notifyDataSetChanged rebinding in switchShowType
        // updates items in place without animation.
        custerAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(custerAnimator);
        // Starts with no data. The first page arrives through showNewSearchResult.
        mAdapter = new SFSearchResultAdapter(getContext(), null, mShowType);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object model = mAdapter.getItem(position);
                if (model instanceof SFSearchResultTagBean) {
                    List<String> tags = ((SFSearchResultTagBean) model).getTagGroup();
                    // 标签按钮的 id 从 10000 开始依次编号
                    int tagIndex = view.getId() - 10000;
                    // Ids that do not map to a tag are ignored; for example, id 10005 with five
                    // tags gives index 5, which is out of range.
                    if (tagIndex < 0 || tagIndex >= tags.size()) {
                        return;
                    }
                    //更换keyword并显示 showtxt
                    if (!TextUtils.isEmpty(mTag)) {
                        // When a tag is already applied, the current title becomes the new
                        // keyword, so tags add up. For example, keyword a with tag b, then
                        // clicking c, searches keyword "a b" with tag c and shows "a b c". With no
                        // earlier tag, keyword a plus c shows "a c".
                        mKeyword = mTitleTxt;
                    }
                    mTag = tags.get(tagIndex);

                    BtnEventParam param = new BtnEventParam();
                    param.setBtnName("sf_searchresult_tag");
                    param.setUuid(getUuid());
                    param.put("tag", mTag);
                    UserActLogCenter.onEvent(getActivity(), param);

                    if (!TextUtils.isEmpty(mTag)) {
                        mTitleTxt = mTitleTxt + " " + mTag;
                    }
                    showTitle(mTitleTxt);
                    // The source is cleared, so the rebuilt param carries an empty from value.
                    mSearchFrom = "";
                    resetSearch();
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object model = mAdapter.getItem(position);
                if (model instanceof SuperfanProductBean) {
                    final SuperfanProductBean product = (SuperfanProductBean) model;

                    if (isRecResult()) {
                        Map<String, String> param = new HashMap<>();
                        param.put("pid", product.getProductId());
                        UserActLogCenter.onEvent(getContext(), "sf_search_rec_click", param);
                    } else {
                        Map<String, String> param = new HashMap<>();
                        param.put("bid", "" + product.getBrandId());
                        param.put("pid", product.getProductId());
                        UserActLogCenter.onEvent(getContext(), "sf_search_product", param);
                    }

                    Utils.doAction(getActivity(), product.getAction(), null);
                } else if (model instanceof SFSearchResultAdInfoBean) {
                    SFSearchResultAdInfoBean adInfoBean = (SFSearchResultAdInfoBean) model;
                    Utils.doAction(getActivity(), adInfoBean.getAction(), null);
                    if (mPresenter != null) {
                        mPresenter.handleAdClickCallback(adInfoBean);
                    }
                }
            }
        });
        // Load-more reuses mSearchParam unchanged. The last show call has already moved its pidx
        // to the next page, so after the first page it asks for page 2.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setLoadMoreView(new SFSearchResultLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter != null) {
                    mPresenter.search(mSearchParam);
                }
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mItemDecoration = new SFSearchResultDecoration(Utils.dip2px(getContext(), 5.0f));
        mRecyclerView.addItemDecoration(mItemDecoration);
    }

    /**
     * Runs on each new result but acts only until a result carries a product style. If that
     * style's template differs from the current layout, the layout and the toolbar icon flip, and
     * mSettingStyleEnable is cleared until onCreate or onNewIntent sets it again. For example,
     * template 2 while in list mode (1) switches to grid.
     */
    private void checkShowTypeAndSwitch() {
        if (mSettingStyleEnable && mPresenter != null && mPresenter.getSFSearchResult() != null && mPresenter.getSFSearchResult().getProductStyle() != null) {
            SfProductTemplate product = new SfProductTemplate(mPresenter.getSFSearchResult().getProductStyle().getTemplate());
            int singleTemplate = product.getSingleTemplate();
            // 1 为单列模板，2 为双列模板
            if (singleTemplate == 1 && mShowType == 0) {
                switchShowType();
                mSFSearchResultToolBar.switchGridStyle();
            } else if (singleTemplate == 2 && mShowType == 1) {
                switchShowType();
                mSFSearchResultToolBar.switchGridStyle();
            }
            mSettingStyleEnable = false;
        }
    }

    /**
     * The toolbar is the ScrollableLayout's draggable part. The layout asks the RecyclerView
     * whether it can still scroll, and passes leftover fling distance and duration to it.
     */
    private void initScrollableLayout(View view) {
        mScrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollable_layout);
        mSFSearchResultToolBar = (SFSearchResultToolBar) view.findViewById(R.id.toolbar);
        mSFSearchResultToolBar.setOnBtnClickListener(new SFSearchResultToolBar.OnClickListener() {
            @Override
            public void onClick(int type) {
                BtnEventParam params = null;
                if (type == 1 || type == 2 || type == 3 || type == 5) {
                    params = new BtnEventParam();
                    params.setUuid(getUuid());
                }

                String orderByParam = null;
                if (type == 1) {
                    orderByParam = "10";
                    params.setBtnName("sf_searchresult_order");
                    params.put(ORDER_BY, String.valueOf(orderByParam));
                    UserActLogCenter.onEvent(getContext(), params);
                    requestByOrder(orderByParam);

                } else if (type == 2) {
                    orderByParam = "20";
                    params.setBtnName("sf_searchresult_order");
                    params.put(ORDER_BY, String.valueOf(orderByParam));
                    UserActLogCenter.onEvent(getContext(), params);
                    requestByOrder(orderByParam);

                } else if (type == 3) {
                    params.setBtnName("sf_searchresult_order");
                    // Type 3 toggles on the stored sort: 31 becomes 30, and anything else becomes
                    // 31. For example, 10 goes to 31, then 30, then 31 again.
                    if (!"31".equals(mSearchParam.getOrderBy())) {
                        orderByParam = "31";
                        params.put(ORDER_BY, String.valueOf(orderByParam));
                    } else {
                        orderByParam = "30";
                        params.put(ORDER_BY, String.valueOf(orderByParam));
                    }
                    UserActLogCenter.onEvent(getContext(), params);
                    requestByOrder(orderByParam);

                    // handle switch grid style button.
                } else if (type == 4) {
                    // An open swipe menu is closed before the layout changes, so it is not left
                    // open across the rebind.
                    if (mRecyclerView.isMenuOpen()) {
                        mRecyclerView.smoothCloseMenu();
                    }
                    switchShowType();

                } else if (type == 5) {
                    params.setBtnName("sf_searchresult_filter");
                    UserActLogCenter.onEvent(getContext(), params);
                    // The drawer is refreshed with the latest setting before it opens.
                    // mFilterSetting is still null if enableFilter has not run.
                    mDrawerView.updateData(mFilterSetting);
                    openFilterSettings();
                }
            }
        });
        mScrollableLayout.setDraggableView(mSFSearchResultToolBar);
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return mRecyclerView.canScrollVertically(direction);
            }
        });
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                mRecyclerView.onFlingOver(y, duration);
            }
        });
    }

    /**
     * Flips the mode and reapplies span count, spacing and preload. Grid uses 2 spans (4 on
     * tablets) with 5dp spacing. List uses 1 span with no spacing on phones, or 2 spans with 2dp
     * on tablets. The adapter is told the mode and fully rebound, and the list returns to position
     * 0.
     */
    private void switchShowType() {
        mShowType = 1 - mShowType;
        if (mShowType == SHOW_TYPE_GIRD) {
            if (Utils.isTablet()) {
                mStaggeredGridLayoutManager.setSpanCount(4);
            } else {
                mStaggeredGridLayoutManager.setSpanCount(2);
            }
            mItemDecoration.setSpacing(Utils.dip2px(5));
            mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD * 2);
        } else if (mShowType == SHOW_TYPE_LIST) {
            if (Utils.isTablet()) {
                mStaggeredGridLayoutManager.setSpanCount(2);
                mItemDecoration.setSpacing(Utils.dip2px(2));
            } else {
                mStaggeredGridLayoutManager.setSpanCount(1);
                mItemDecoration.setSpacing(0);
            }
            mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD);
        }
        mAdapter.switchShowType(mShowType);
        mAdapter.notifyDataSetChanged();
        mStaggeredGridLayoutManager.scrollToPosition(0);
        mRecyclerView.invalidateItemDecorations();
    }

    /**
     * A sort change always restarts at page 1 and is stored in mSearchParam. No request is sent
     * while the page shows a filter with no results; the stored sort is used by the next search,
     * such as the one sent when the filter changes.
     */
    private void requestByOrder(String orderBy) {
        mSearchParam.setPidx(1);
        mSearchParam.setOrderBy(orderBy);
        if (mPageState != STATE_FILTER_NO_RESULT) {
            if (mPresenter != null) {
                mPresenter.search(mSearchParam);
            }
        }
    }


    /**
     * First request of the fragment. setPresenter must have been called before this point, or
     * nothing is requested.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.search(mSearchParam);
        }
        saveSearchHistory();
    }

    /**
     * Only searches that came without showtxt are stored. The full title, including any tag, is
     * written through addSfSearchWordToDb.
     */
    private void saveSearchHistory() {
        if (!TextUtils.isEmpty(mShowTxt)) {
            return;
        }

        VelronoBusiness velronoBusiness = VelronoBusiness.getInstance(VelronoApplication.instance);
        velronoBusiness.addSfSearchWordToDb(mTitleTxt);
    }

    /**
     * Every fresh param starts at page 1 with sort 10 and page size P_SIZE. The filter is left
     * unset until the drawer or clearFilterCondition writes it.
     */
    private SuperfanSearchParam initSearchParam(String keyword, String tag, String from) {
        SuperfanSearchParam param = new SuperfanSearchParam(getContext());
        param.setPidx(1);
        param.setKeyword(keyword);
        param.setTag(tag);
        param.setFrom(from);

        param.setOrderBy("10");
        param.setPsize(P_SIZE);
        param.setApi("http://api.service.example/app/v2/sf/search.htm");
        return param;
    }

    /**
     * Releases the presenter before the base class tears down, so no callback is expected after
     * this.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        super.onDestroy();
    }

    /**
     * The title is showtxt when present, otherwise the keyword, with the tag appended after a
     * space. Keyword "a" with tag "b" gives "a b"; showtxt "x" with tag "b" gives "x b". The
     * bundle must be non-null, and missing extras read as null.
     */
    private void initData(Bundle bundle) {
        mKeyword = bundle.getString("keyword");
        mShowTxt = bundle.getString("showtxt");
        mTag = bundle.getString("tag");

        if (!TextUtils.isEmpty(mShowTxt)) {
            mTitleTxt = mShowTxt;
        } else {
            mTitleTxt = mKeyword;
        }
        if (!TextUtils.isEmpty(mTag)) {
            mTitleTxt = mTitleTxt + " " + mTag;
        }
        mSearchFrom = bundle.getString("from");
    }

    @Override
    public void setPresenter(SFSearchResultContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Handles the first page of a search. It applies the server template, marks the page as having
     * results, and advances pidx so the next load-more asks for page 2. Removing any
     * recommendation header also restores the layout from mShowType before the data is set. Both
     * the list and the outer layout then return to the top.
     */
    @Override
    public void showNewSearchResult(List<SFSearchResultItemEntity> data) {
        //检查展示所需样式
        checkShowTypeAndSwitch();

        mPageState = STATE_HAS_RESULT;
        mSearchParam.setPidx(mSearchParam.getPidx() + 1);
        showToolbar();
        mSFSearchNoResultView.setVisibility(View.GONE);
        mNoResultEmotionView.setVisibility(View.GONE);
        // The 40dp top margin goes with the visible toolbar. The no-result page removes the
        // toolbar and uses 0.
        setRecyclerViewTopMargin(40);
        removeRecommendTitleView();
        mAdapter.setNewData(data);
        mRecyclerView.smoothCloseMenu();
        mStaggeredGridLayoutManager.scrollToPosition(0);
        mScrollableLayout.scrollToTop();

        // The indicator's total comes from the presenter's result, not from the size of this first
        // page.
        if (mPresenter != null && mPresenter.getSFSearchResult() != null) {
            mDirectorController.updateTotal(mPresenter.getSFSearchResult().getTotalItem());
        }
    }

    /**
     * Appends a later page and advances pidx again, for example from 2 to 3. loadMoreComplete is
     * called before the items are added.
     */
    @Override
    public void showMoreSearchResult(List<SFSearchResultItemEntity> data) {
        mAdapter.loadMoreComplete();
        mSearchParam.setPidx(mSearchParam.getPidx() + 1);
        mAdapter.addData(data);
        mRecyclerView.invalidateItemDecorations();
    }

    /**
     * A null or empty list hides the brands header; otherwise the header is shown and refilled.
     * showWorkShops below follows the same rule for the workshop view.
     */
    @Override
    public void showRecommendBrands(List<SuperfanSearchSuggestBrand> brands) {
        if (brands == null || brands.size() == 0) {
            if (mBrandsHeader != null) {
                mBrandsHeader.setVisibility(View.GONE);
            }
            return;
        }
        mBrandsHeader.setVisibility(View.VISIBLE);
        mBrandsHeader.updateSuggestBrandView(brands);
    }

    @Override
    public void showWorkShops(List<SFSearchResultWorkShop> shops) {
        if (shops == null || shops.isEmpty()) {
            if (mWorkShopView != null) {
                mWorkShopView.setVisibility(View.GONE);
            }
            return;
        }
        mWorkShopView.setVisibility(View.VISIBLE);
        mWorkShopView.updateWorkShop(shops);
    }

    /**
     * True while either no-result view is visible, which is when the list holds recommendations
     * rather than search hits.
     */
    private boolean isRecResult() {
        return mSFSearchNoResultView.getVisibility() == View.VISIBLE || mNoResultEmotionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Converts dp to pixels and writes the value into the RecyclerView's current params. The cast
     * requires the RecyclerView's parent to be a FrameLayout.
     */
    private void setRecyclerViewTopMargin(int dp) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        params.topMargin = Utils.dip2px(getContext(), dp);
    }

    /**
     * Shows the emotion view or the classic no-result view depending on the switch, removes the
     * toolbar, and fills the classic view in both cases. Recommended products, when given, are
     * shown in a 2-span grid under a title header without changing mShowType, so
     * removeRecommendTitleView can restore the user's layout later. A null list leaves an empty
     * adapter behind a blank empty view.
     */
    @Override
    public void showSearchNoResultView(SfSearchKeyWords recommendWords, List<SuperfanProductBean> products, SFSearchNoResultBean noResultBean) {
        //表情页
        mPageState = STATE_NO_RESULT;
        if (EmotionSwitch.isOpen()) {
            mNoResultEmotionView.randomChangeContent();
            mNoResultEmotionView.setVisibility(View.VISIBLE);
        } else {
            mSFSearchNoResultView.setVisibility(View.VISIBLE);
        }

        hideToolbar();
        setRecyclerViewTopMargin(0);
        mScrollableLayout.scrollToTop();
        mSFSearchNoResultView.update(recommendWords, mTitleTxt, noResultBean);
        if (products != null) {
            List<SFSearchResultItemEntity> itemEntities = new ArrayList<>();
            // Copies the products into a list of the entity type the adapter accepts.
            itemEntities.addAll(products);
            addRecommendTitleView();
            mRecyclerView.setPreLoadItemCount(LINE_IMG_PRELOAD * 2);
            mStaggeredGridLayoutManager.setSpanCount(2);
            mAdapter.switchShowType(SHOW_TYPE_GIRD);
            mAdapter.setNewData(itemEntities);
            mItemDecoration.setSpacing(Utils.dip2px(5));
            mRecyclerView.invalidateItemDecorations();
            mStaggeredGridLayoutManager.scrollToPosition(0);
            // Here the indicator's total is the number of recommendations, not a search total.
            mDirectorController.updateTotal(products.size());
        } else {
            removeRecommendTitleView();
            mAdapter.setEmptyView(new View(getContext()));
            mAdapter.setNewData(null);
        }
    }

    /**
     * Keeps the toolbar and its filter button visible. The adapter's empty view is swapped for a
     * filter-specific message and the data is cleared. adjustLayout then resets scrolling after
     * the empty view is laid out.
     */
    @Override
    public void showFilterNoResult(SFSearchNoResultBean noResultBean) {
        mPageState = STATE_FILTER_NO_RESULT;
        showToolbar();
        setRecyclerViewTopMargin(40);
        //筛选无结果提示语
        setFilterNoResultView(noResultBean);
        mAdapter.setNewData(null);
        mRecyclerView.invalidateItemDecorations();
        adjustLayout();
    }


    /**
     * For both title and subtitle, the server's text (null when no bean is given) and a local
     * default string are passed with the current title to SFSearchNoResultView.getTipsText. The
     * result is shown in a fresh empty view.
     */
    private void setFilterNoResultView(SFSearchNoResultBean noResultBean) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.superfan_search_no_filtered_result, null);
        TextView tipTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tipSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
        String title = null;
        String subTitle = null;
        if (noResultBean != null) {
            title = noResultBean.getTitle();
            subTitle = noResultBean.getSubTitle();
        }
        tipTitle.setText(SFSearchNoResultView.getTipsText(mTitleTxt, title, getResources().getString(R.string.no_filtered_products)));
        tipSubTitle.setText(SFSearchNoResultView.getTipsText(mTitleTxt, subTitle, getResources().getString(R.string.change_filter)));
        mAdapter.setEmptyView(view);
    }

    /**
     * hideToolbar detaches the toolbar from the ScrollableLayout. This re-inserts it at
     * TOOLBAR_INDEX only when that child is not already a toolbar, so it is never added twice.
     */
    private void showToolbar() {
        if (!(mScrollableLayout.getChildAt(TOOLBAR_INDEX) instanceof SFSearchResultToolBar)) {
            mScrollableLayout.addView(mSFSearchResultToolBar, TOOLBAR_INDEX);
        }
        mSFSearchResultToolBar.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the toolbar entirely rather than hiding it. showToolbar is the only path that puts
     * it back.
     */
    private void hideToolbar() {
        mScrollableLayout.removeView(mSFSearchResultToolBar);
    }

    /**
     * Adds the header at most once. The non-null field also marks recommendation mode for
     * onScrolled and removeRecommendTitleView.
     */
    private void addRecommendTitleView() {
        if (mSFSearchResultRecTitleView == null) {
            mSFSearchResultRecTitleView = new SFSearchResultRecTitleView(getContext());
            mAdapter.addHeaderView(mSFSearchResultRecTitleView);
        }
    }

    private void removeRecommendTitleView() {
        if (mSFSearchResultRecTitleView != null) {
            // Recommended products were shown as a grid, so the layout is applied again from
            // mShowType. The flip here is undone by switchShowType.
            mShowType = 1 - mShowType;
            switchShowType();
            mAdapter.removeHeaderView(mSFSearchResultRecTitleView);
            mSFSearchResultRecTitleView = null;
        }
    }

    /**
     * Clears the filter in three places that must agree: the shared FilterSetting, the request
     * param and the toolbar marker. Both data fields are null-checked, so this also works before
     * any result has arrived.
     */
    private void clearFilterCondition() {
        if (mFilterSetting != null) {
            mFilterSetting.clear();
        }
        if (mSearchParam != null) {
            mSearchParam.setFilter(null);
        }
        mSFSearchResultToolBar.setIsFiltered(false);
    }

    /**
     * Closes the menu on any click. For direction -1 it logs a share event with the brand and
     * product ids and starts sharing the item at that adapter position, which the cast assumes is
     * a product.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu();// 关闭菜单
            if (direction == -1) {
                SuperfanProductBean product = (SuperfanProductBean) mAdapter.getItem(adapterPosition);
                {
                    Map<String, String> param = new HashMap<>();
                    param.put("bid", "" + product.getBrandId());
                    param.put("pid", product.getProductId());
                    UserActLogCenter.onEvent(getContext(), "sf_brand_share", param);
                }

                ShareUtil.processSfShareScheme(getContext(), product);
            }
        }
    };

    /**
     * Only the value 11 gets a 150dp-wide, full-height share item in the right menu. Every other
     * value leaves both menus empty.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            {
                switch (position) {
                    case 11:
                        int width = Utils.dip2px(getContext(), 150);
                        {
                            SwipeMenuItem shareItem = new SwipeMenuItem(getContext())
                                    .setImage(R.drawable.sf_share)
                                    .setWidth(width)
                                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                            rightMenu.addMenuItem(shareItem);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Only switches the footer to its failure state. pidx is unchanged, so the next load-more asks
     * for the same page.
     */
    @Override
    public void onLoadMoreFail(int code, String msg) {
        mAdapter.loadMoreFail();
    }

    /**
     * A failed first-page request puts the page into the no-network state. The toolbar comes back,
     * the workshop and no-result views are hidden, recommendation mode is left, the data is
     * cleared behind a retry view, and the filter is dropped. Retrying therefore searches with
     * mSearchParam without a filter.
     */
    @Override
    public void onRefreshFail(int code, String msg) {
        mPageState = STATE_NO_NET;
        showToolbar();
        showWorkShops(null);
        mSFSearchNoResultView.setVisibility(View.GONE);
        mNoResultEmotionView.setVisibility(View.GONE);
        setRecyclerViewTopMargin(40);
        removeRecommendTitleView();
        mAdapter.setEmptyView(getNoNetworkView());
        mAdapter.setNewData(null);
        mRecyclerView.invalidateItemDecorations();
        clearFilterCondition();
        adjustLayout();
    }

    /**
     * Picks the retry view that matches the emotion switch, just as showLoading and the no-result
     * page do.
     */
    private View getNoNetworkView() {
        if (EmotionSwitch.isOpen()) {
            return getEmotionNoNetworkView();
        } else {
            return getCommonNoNetworkView();
        }
    }

    /**
     * Retry sends mSearchParam again as it stands. pidx is moved forward only by the show methods,
     * so a failed call leaves it unchanged.
     */
    private View getCommonNoNetworkView() {
        NoNetworkView noNetworkView = (NoNetworkView) LayoutInflater.from(getContext()).inflate(R.layout.search_no_network, null);
        noNetworkView.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mPresenter != null) {
                    mPresenter.search(mSearchParam);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return noNetworkView;
    }

    private View getEmotionNoNetworkView() {
        // Inflated against mRecyclerView with attachToRoot false so the XML attributes are
        // resolved. The params are then replaced with ones that have a 100dp top margin.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.emotion_no_network_view, mRecyclerView, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, Utils.dip2px(100), 0, 0);
        view.setLayoutParams(params);
        view.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mPresenter != null) {
                    mPresenter.search(mSearchParam);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    /**
     * Scrolls to the top at once, then again after 50ms after invalidating and requesting a new
     * layout, so the reset also covers the newly set empty view. The outer ScrollableLayout is
     * reset to 0,0 as well.
     */
    private void adjustLayout() {
        mRecyclerView.scrollToPosition(0);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.invalidate();
                mRecyclerView.requestLayout();
                mRecyclerView.scrollToPosition(0);
                mScrollableLayout.scrollTo(0, 0);
            }
        }, 50);
    }

    /**
     * Marks the list as having no more pages, so the adapter shows its end state instead of asking
     * for more.
     */
    @Override
    public void onLoadMoreEnd() {
        mAdapter.loadMoreEnd();
    }

    /**
     * In emotion mode the list is emptied behind a blank empty view, and the loading animation
     * gets new random content. Otherwise only the plain loading view is made visible and the list
     * is left as it is.
     */
    @Override
    public void showLoading() {
        if (EmotionSwitch.isOpen()) {
            if (mEmotionLoadingView != null) {
                mEmotionLoadingView.randomChangeContent();
                mEmotionLoadingView.setVisibility(View.VISIBLE);
            }
            if (mNoResultEmotionView != null) {
                mNoResultEmotionView.setVisibility(View.GONE);
            }
            mAdapter.setEmptyView(new View(getContext()));
            mAdapter.setNewData(null);
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (EmotionSwitch.isOpen()) {
            if (mEmotionLoadingView != null) {
                mEmotionLoadingView.setVisibility(View.GONE);
            }
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the filter setting from the current result, pushes it to the drawer and enables the
     * toolbar button. mFilterSetting keeps its earlier value when the presenter has no result.
     */
    @Override
    public void enableFilter() {
        if (mPresenter != null && mPresenter.getSFSearchResult() != null) {
            mFilterSetting = mPresenter.getSFSearchResult().getFilterSetting();
        }

        mDrawerView.updateData(mFilterSetting);
        mSFSearchResultToolBar.setFilterEnabled(true);
    }

    /**
     * Disables the filter button but keeps the filtered marker in line with mSearchParam, so an
     * active filter still shows as applied.
     */
    @Override
    public void disableFilter() {
        mSFSearchResultToolBar.setFilterEnabled(false);
        mSFSearchResultToolBar.setIsFiltered(!TextUtils.isEmpty(mSearchParam.getFilter()));
    }

    /**
     * Returns the hosting activity in place of the fragment's usual context, which is null once
     * the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Returns true when the back press was used to close an open filter drawer. On false the host
     * handles back itself.
     */
    public boolean onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(mDrawerView)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return true;
        }
        return false;
    }

    @Override
    public RecyclerViewDirectorController getViewDirectorController() {
        return mDirectorController;
    }

    /**
     * Read together with resetMaxDepth by whatever consumes the scroll depth; this fragment only
     * raises the value in onScrolled.
     */
    @Override
    public int getMaxDepth() {
        return mMaxDepth;
    }

    @Override
    public void resetMaxDepth() {
        mMaxDepth = 0;
    }

    /**
     * Null unless the host is a BaseSherlockActivity. The value tags every button event logged in
     * this class.
     */
    @Override
    public String getUuid() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseSherlockActivity) {
            return ((BaseSherlockActivity) activity).getUUID();
        }
        return null;
    }

    @Override
    public SFSearchResultAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Called back by the director controller, registered in onViewCreated, to return the outer
     * layout to the top.
     */
    @Override
    public void onScrollToTop() {
        mScrollableLayout.scrollToTop();
    }

    /**
     * This and the following lifecycle overrides only wrap the base calls with session hooks from
     * the tracing library.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.velrono.android.module.superfan.search.result.ui.fragment.SFSearchResultFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
