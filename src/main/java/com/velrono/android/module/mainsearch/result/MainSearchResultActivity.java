/*
 * Hosts the search-result screen, with one pager page per search source, a keyword title bar, a
 * foldable ad area, a right-side filter drawer, a footprint bar and a floating view. Launch data
 * arrives through makeIntent's extras, or from the saved bundle after recreation. initIntentData
 * fills the fields, and onCreate finishes the screen when no source element is left. The pager
 * adapter builds result fragments lazily, indexes them in mFragmentArray and wires their listeners
 * back to this activity. The selected page's fragment becomes mCurrentFragment, which search()
 * drives with the shared keyword state, while fragments report keywords and ad data back to
 * refresh the title bar and the two ad fragments.
 */
package com.velrono.android.module.mainsearch.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch.SourceElement;
import com.velrono.android.basicarc.model.bean.GroupCondition;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.model.bean.ShopRuleBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.widget.VelronoViewPager;
import com.velrono.android.basicarc.ui.view.AdapterLayout;
import com.velrono.android.basicarc.ui.view.customPagerIndicator.BaseFlexibleTabIndicator;
import com.velrono.android.basicarc.ui.view.footprint.FootprintController;
import com.velrono.android.basicarc.ui.view.footprint.FootprintView;
import com.velrono.android.basicarc.ui.view.nested.NestedStickyRefreshLayout;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.ui.view.searchview.SearchScrollContentView;
import com.velrono.android.basicarc.ui.view.searchview.SearchTextContentView;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.superfan.SuperFanUtils;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.model.bean.AdStruct;
import com.velrono.android.module.mainsearch.BaseMainSearchActivity;
import com.velrono.android.module.mainsearch.MainSearchStrategyHelper;
import com.velrono.android.module.mainsearch.common.SearchConfigReader;
import com.velrono.android.module.mainsearch.input.MainSearchInputActivity;
import com.velrono.android.module.mainsearch.input.bean.MainSearchInputIntentParam;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchCategoryBar;
import com.velrono.android.module.mainsearch.result.bean.MainSearchKeywordBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchPreloadResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultBean;
import com.velrono.android.module.mainsearch.result.bean.MainSearchResultIntentParam;
import com.velrono.android.module.mainsearch.result.model.filter.FilterSetting;
import com.velrono.android.module.mainsearch.result.ui.OnFilterClickListener;
import com.velrono.android.module.mainsearch.result.ui.fragment.MainSearchResultAdStructFragment;
import com.velrono.android.module.mainsearch.result.ui.view.filter.MainSearchFilterView;
import com.velrono.android.module.mainsearch.result2.MainSearchResultFloatViewManager;
import com.velrono.android.module.mainsearch.result2.MainSearchResultFragment;
import com.velrono.android.module.mainsearch.result2.OnKeywordChangeListener;
import com.velrono.android.module.mainsearch.result2.OnSearchResultListener;
import com.velrono.android.module.mainsearch.result2.OnStickSateCallback;
import com.velrono.android.module.mainsearch.ui.adapter.MainSearchResultKeywordListAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the filter-click and sticky-state callbacks so each result fragment can open the
 * filter drawer and ask whether the nested layout's sticky view is pinned.
 */
@NBSInstrumented
public class MainSearchResultActivity extends BaseMainSearchActivity implements OnFilterClickListener,
        OnStickSateCallback {

    public static final String TAG = MainSearchResultActivity.class.getSimpleName();

    /**
     * Passed as the previous position when a page's fragment is first built, so
     * processSuspendedViewVisibility only switches the current source's float view on.
     */
    private static final int POS_INVALID  = -1;

    private static final String TAG_CONFIG_FOOTPRINT = "config_footprint";

    /**
     * Source elements are saved one per key, as source_elements_0, source_elements_1 and so on,
     * with the count under its own key so initIntentData knows how many to read back.
     */
    private static final String TAG_SOURCE_ELEMENT_COUNT = "source_elements_count";
    private static final String TAG_SOURCE_ELEMENT = "source_elements_";

    private static final String TAG_SEARCH_SUSPENDED = "search_suspended";

    /**
     * Extra keys shared by makeIntent, onSaveInstanceState and initIntentData; source id, keyword,
     * footprint and the back-to-search flag use literal keys instead.
     */
    public final static String INTENT_EXTRA_PRODUCTS_KEY = "intent_extra_products";
    public final static String INTENT_EXTRA_SOURCES_KEY = "intent_extra_sources";
    public final static String INTENT_EXTRA_CONFIG_KEY = "intent_extra_configkey";
    public final static String INTENT_EXTRA_ORIGIN = "intent_extra_origin";
    public final static String INTENT_EXTRA_MTC_KEY = "intent_extra_mtc";
    public final static String INTENT_EXTRA_SEARCH_SUSPENDED = "intent_extra_search_suspended";
    public static final String FILTER_STRING_BRAND = "filter_brand";
    public static final String FILTER_STRING_VENDOR = "filter_vendor";
    public static final String FILTER_STRING_PRICE = "filter_price";
    public static final String FILTER_STRING_LOCALE = "filter_locale";
    public static final String FILTER_STRING_SOURCE = "filter_source";
    /**
     * Bundle key for whether the expanded ad fragment was showing, read back in initIntentData
     * before initAdStruct decides which ad fragment to hide.
     */
    public static final String FLAG_AD_IS_EXPANDED = "flag_ad_is_expanded";

    /**
     * Charset for encoding the keyword into extras and saved state, and for decoding it on the way
     * back in.
     */
    public static final String UTF_8 = "UTF-8";

    public NBSTraceUnit _nbs_trace;

    private VelronoViewPager mViewPager;
    /**
     * Maps pager position to its result fragment. getItem fills it for new fragments; after
     * recreation restoreFragmentMap fills it from fragments the FragmentManager brought back,
     * because the pager reuses those without calling getItem again.
     */
    private final SparseArrayCompat<MainSearchResultFragment> mFragmentArray = new SparseArrayCompat<>();
    /**
     * One entry per pager page and tab, in position order. The list is final because the adapter
     * and listeners all read this same instance; initIntentData clears and refills it in place.
     */
    private final List<SourceElement> mSourceElements = new ArrayList<>(5);
    /**
     * Keyword chips shown in the scroll content view. The chip adapter holds this same list, so it
     * is cleared and refilled in place and each change is followed by notifyDataSetChanged.
     */
    private List<String> mKeywordList = new ArrayList<>(5);

    private SearchNavigationBar mSearchTitleBar;
    private SearchScrollContentView mSearchScrollContentView;
    private SearchTextContentView mSearchTextContentView;
    private MainSearchResultKeywordListAdapter mKeywordListAdapter;

    /**
     * Shared keyword state: displayKeyword is what the title bar shows, requestKeyword is what
     * search() sends, and tfc is passed along with it.
     */
    private KeywordInfo mKeywordInfo;
    /**
     * Id of the selected source; it picks the starting page and decides which fragment receives
     * the preloaded result.
     */
    private String mSourceId;
    private String mOrigin;
    private String mConfigKey;
    private String mMtcParam;
    /**
     * When equal to "1", both the back button and the back key reopen the input screen instead of
     * the normal back action.
     */
    private String mBackToSearch;
    private int mSelectedPosition;
    /**
     * Target of search(), filter-close, scroll and sticky notifications; null until the selected
     * page's fragment exists.
     */
    private MainSearchResultFragment mCurrentFragment;

    // 足迹相关控件
    private FootprintView mFootprintView;
    private FootprintController mFootprintController;

    /**
     * Chooses the title bar content: true shows removable keyword chips, false shows the keyword
     * as plain text.
     */
    private boolean mNeedSplit;

    /**
     * Makes sure the soft keyboard is hidden only once per drawer slide; it is reset when the
     * drawer is fully open.
     */
    private boolean mHandleDrawerLayoutClose;
    private DrawerLayout mDrawerLayout;
    private MainSearchFilterView mFilterView;

    private NestedStickyRefreshLayout mNestedStickyRefreshLayout;

    /**
     * Last ad data applied; a different value resets the fold state and toggle button, the same
     * value leaves the user's choice alone.
     */
    private MainSearchResultBean.ToggleAd mCurToggleAd;

    /**
     * Both ad fragments live in the same container under the tags "collapse" and "expand", and a
     * toggle shows one while hiding the other.
     */
    private MainSearchResultAdStructFragment mCollapseAdFragment;
    private MainSearchResultAdStructFragment mExpandAdFragment;

    /** 折叠广告 开关 */
    private LinearLayout mToggleBtn;
    private TextView mToggleBtnText;
    private ImageView mToggleBtnArrow;

    /** 悬浮窗 */
    private SearchFloatViewBean mSearchSuspended;
    private MainSearchResultFloatViewManager mFloatViewManager;

    private ConfigFootprint mConfigFootprint;
    /**
     * Result fetched before launch; only the fragment whose source id equals mSourceId receives
     * it, so other sources load their own.
     */
    private MainSearchPreloadResultBean mPreLoadResult;

    private boolean mAdIsExpanded = false;

    /**
     * Footprint, source list and float-view config fall back to SearchConfigReader values for the
     * config key when the param lacks them. The preload result is not placed in the intent:
     * MainSearchResultHelper.put receives it and whatever it returns is stored as the products
     * extra, which initIntentData resolves back. Empty source id, config key, mtc and origin are
     * left out of the intent.
     */
    public static Intent makeIntent(MainSearchResultIntentParam mainSearchResultIntentParam) {
        Intent intent = new Intent(mainSearchResultIntentParam.getContext(), MainSearchResultActivity.class);
        if (!TextUtils.isEmpty(mainSearchResultIntentParam.getSourceId())) {
            intent.putExtra("sourceid", mainSearchResultIntentParam.getSourceId());
        }

        if (mainSearchResultIntentParam.getConfigFootprint() != null) {
            intent.putExtra("extra_footprint", mainSearchResultIntentParam.getConfigFootprint());
        } else {
            intent.putExtra("extra_footprint", SearchConfigReader.getFootprint(mainSearchResultIntentParam.getConfigKey()));
        }

        if (mainSearchResultIntentParam.getSourceElements() != null) {
            intent.putExtra(INTENT_EXTRA_SOURCES_KEY, mainSearchResultIntentParam.getSourceElements());
        } else {
            intent.putExtra(INTENT_EXTRA_SOURCES_KEY, SearchConfigReader.getSourceElements(mainSearchResultIntentParam.getConfigKey()));
        }

        if (mainSearchResultIntentParam.getResult() != null) {
            intent.putExtra(INTENT_EXTRA_PRODUCTS_KEY, MainSearchResultHelper.put(mainSearchResultIntentParam.getResult()));
        }
        if (!TextUtils.isEmpty(mainSearchResultIntentParam.getConfigKey())) {
            intent.putExtra(INTENT_EXTRA_CONFIG_KEY, mainSearchResultIntentParam.getConfigKey());
        }
        if (!TextUtils.isEmpty(mainSearchResultIntentParam.getMtc())) {
            intent.putExtra(INTENT_EXTRA_MTC_KEY, mainSearchResultIntentParam.getMtc());
        }
        if (!TextUtils.isEmpty(mainSearchResultIntentParam.getOrigin())) {
            intent.putExtra(INTENT_EXTRA_ORIGIN, mainSearchResultIntentParam.getOrigin());
        }

        if (mainSearchResultIntentParam.getSearchSuspended() != null) {
            intent.putExtra(INTENT_EXTRA_SEARCH_SUSPENDED, mainSearchResultIntentParam.getSearchSuspended());
        } else {
            intent.putExtra(INTENT_EXTRA_SEARCH_SUSPENDED, SearchConfigReader.getSearchSuspended(mainSearchResultIntentParam.getConfigKey()));
        }

        // Encoded here and decoded with the same charset in initIntentData and onNewIntent.
        intent.putExtra("keyword", Utils.encodeText(mainSearchResultIntentParam.getKeyword(), UTF_8));
        return intent;
    }

    /**
     * restoreFragmentMap runs before initViews so that recreated fragments already have listeners
     * and sit in mFragmentArray when initTabBar looks up the selected page. If initIntentData
     * finds no source element the activity finishes without building any views. The key listener
     * registered last lets the back key reopen the input screen when the back-to-search flag is
     * "1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_main_search_result, 2);
        restoreFragmentMap();
        if (!initIntentData(savedInstanceState)) {
            finish();
        } else {
            initViews();
            registerOnKeyDownListener( mOnKeyDownListener);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initImmersionBar() {
        initDarkFontImmersionBar(R.color.search_title_bg_color);
    }

    /**
     * Re-attaches listeners to result fragments the FragmentManager recreated and indexes them by
     * the index getItem stored, since listeners are not kept across recreation. Fragments of other
     * types, such as the ad fragments, are skipped, and a null list means there is nothing to
     * restore.
     */
    private void restoreFragmentMap() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (!(fragment instanceof MainSearchResultFragment)) {
                continue;
            }
            MainSearchResultFragment mainSearchResultFragment = (MainSearchResultFragment)fragment;
            setFragmentListeners(mainSearchResultFragment);
            int index = mainSearchResultFragment.getIndex();
            mFragmentArray.put(index, mainSearchResultFragment);
        }
    }


    /**
     * Shared by new and restored fragments so both kinds report keyword changes, ad data, sticky
     * queries and filter clicks to this activity.
     */
    private void setFragmentListeners(MainSearchResultFragment fragment) {
        fragment.setOnKeywordChangeListener(mOnKeywordChangeListener);
        fragment.setAdStructChangeListener(mAdStructChangeListener);
        fragment.setStickSateCallback(this);
        fragment.setFilterClickListener(this);
    }

    /**
     * Saves the id of the page shown now rather than the launch id, so recreation reopens the same
     * tab. The keyword is encoded as in makeIntent so initIntentData can decode either path alike.
     * The preload result is not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSourceElements.size() > 0) {
            outState.putString("sourceid", mSourceElements.get(mViewPager.getCurrentItem()).getId());
        }
        outState.putString("keyword", Utils.encodeText(mKeywordInfo.displayKeyword, UTF_8));
        outState.putString(INTENT_EXTRA_CONFIG_KEY, mConfigKey);
        outState.putString(INTENT_EXTRA_MTC_KEY, mMtcParam);
        outState.putString(INTENT_EXTRA_ORIGIN, mOrigin);
        outState.putString("backsearch", mBackToSearch);

        int sourceCount = mSourceElements.size();
        outState.putInt(TAG_SOURCE_ELEMENT_COUNT, sourceCount);
        for (int i = 0; i < sourceCount; i++) {
            outState.putSerializable(TAG_SOURCE_ELEMENT + i, mSourceElements.get(i));
        }

        if (mConfigFootprint != null) {
            outState.putSerializable(TAG_CONFIG_FOOTPRINT, mConfigFootprint);
        }

        if (mSearchSuspended != null) {
            outState.putSerializable(TAG_SEARCH_SUSPENDED, mSearchSuspended);
        }

        outState.putBoolean(FLAG_AD_IS_EXPANDED, mAdIsExpanded);
    }

    /**
     * Reads state from the saved bundle when recreating, otherwise from the launch intent. Only
     * the intent path defaults an empty config key to "search" and resolves the preload result,
     * and only the bundle path restores the ad-expanded flag. Returns false when no source element
     * was read, which makes onCreate finish. On success it decodes the keyword, uses it as both
     * display and request keyword, and logs search_result_open with wd and, when present,
     * configkey.
     */
    private boolean initIntentData(Bundle savedInstanceState) {
        mKeywordInfo = new KeywordInfo();
        String keyword;
        mSourceElements.clear();
        if (savedInstanceState != null) {
            mSourceId = savedInstanceState.getString("sourceid");
            mConfigKey = savedInstanceState.getString(INTENT_EXTRA_CONFIG_KEY);
            mMtcParam = savedInstanceState.getString(INTENT_EXTRA_MTC_KEY);
            mOrigin = savedInstanceState.getString(INTENT_EXTRA_ORIGIN);
            keyword = savedInstanceState.getString("keyword");
            mBackToSearch = savedInstanceState.getString("backsearch");

            // A missing count reads as 0, which leaves the list empty and makes this method return
            // false.
            final int sourceCount = savedInstanceState.getInt(TAG_SOURCE_ELEMENT_COUNT, 0);
            for (int i = 0; i < sourceCount; i++) {
                // Null entries are dropped, so the positions of later sources move down by one.
                SourceElement sourceElement = (SourceElement) savedInstanceState.getSerializable(TAG_SOURCE_ELEMENT + i);
                if (sourceElement != null) {
                    mSourceElements.add(sourceElement);
                }
            }

            Serializable serializable = savedInstanceState.getSerializable(TAG_CONFIG_FOOTPRINT);
            if (serializable != null
                    && serializable instanceof ConfigFootprint) {
                mConfigFootprint = (ConfigFootprint) serializable;
            }

            serializable = savedInstanceState.getSerializable(TAG_SEARCH_SUSPENDED);
            if (serializable instanceof SearchFloatViewBean) {
                mSearchSuspended = (SearchFloatViewBean) serializable;
            }

            mAdIsExpanded = savedInstanceState.getBoolean(FLAG_AD_IS_EXPANDED);

        } else {
            Intent intent = getIntent();
            mSourceId = intent.getStringExtra("sourceid");
            mMtcParam = intent.getStringExtra(INTENT_EXTRA_MTC_KEY);
            mOrigin = intent.getStringExtra(INTENT_EXTRA_ORIGIN);

            String configKey = intent.getStringExtra(INTENT_EXTRA_CONFIG_KEY);
            mConfigKey = TextUtils.isEmpty(configKey) ? "search" : configKey;
            String param = intent.getStringExtra(INTENT_EXTRA_PRODUCTS_KEY);

            mBackToSearch = intent.getStringExtra("backsearch");

            // The extra holds only the key that MainSearchResultHelper.put returned; remove turns
            // that key back into the preloaded result.
            if (param != null) { // cache param
                mPreLoadResult = MainSearchResultHelper.remove(param);
            }
            keyword = intent.getStringExtra("keyword");

            ArrayList<SourceElement> sourceList = (ArrayList<SourceElement>) intent.getSerializableExtra(INTENT_EXTRA_SOURCES_KEY);
            if (sourceList != null) {
                mSourceElements.addAll(sourceList);
            }

            Serializable serializable = intent.getSerializableExtra("extra_footprint");
            if (serializable != null
                    && serializable instanceof ConfigFootprint) {
                mConfigFootprint = (ConfigFootprint) serializable;
            }

            serializable = intent.getSerializableExtra(INTENT_EXTRA_SEARCH_SUSPENDED);
            if (serializable instanceof SearchFloatViewBean) {
                mSearchSuspended = (SearchFloatViewBean) serializable;
            }
        }

        // No source means no page to show; onCreate finishes the screen on this false.
        if (mSourceElements.isEmpty()) {
            return false;
        }

        keyword = Utils.decodeText(keyword, UTF_8);
        setKeyword(keyword, keyword);

        HashMap<String, String> map = new HashMap<>();
        map.put("wd", keyword);
        if (!TextUtils.isEmpty(mConfigKey)) {
            map.put("configkey", mConfigKey);
        }
        UserActLogCenter.onEvent(this, "search_result_open", map);
        return true;
    }

    /**
     * Clears the chip list and refills it only when the keyword is non-empty and
     * needSplitWhenPretreated allows splitting; an empty keyword leaves mNeedSplit unchanged. For
     * example, "red  shoes" with no keyword rule gives mNeedSplit true and chips [red, shoes]. It
     * neither notifies the adapter nor refreshes the title bar, so callers do that.
     */
    private void setKeyword(String keyword, String requestKeyword) {
        mKeywordInfo.displayKeyword = Utils.nullToBlank(keyword);
        mKeywordInfo.requestKeyword = Utils.nullToBlank(requestKeyword);
        mKeywordList.clear();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        mNeedSplit = needSplitWhenPretreated(mKeywordInfo.displayKeyword);
        if (!mNeedSplit) {
            return;
        }

        makeKeywordSplitList(keyword);
    }

    /**
     * initFootprintView must run before initViewPager because the adapter's getItem and the page
     * listener use mFootprintController.
     */
    public void initViews() {
        initAdStruct();
        initTitleBar();
        initFootprintView();
        initViewPager();
        initTabBar();
        initSuspendedView();
        initFilterView();
    }

    /**
     * Builds both title bar content views up front; updateSearchContentView then installs one of
     * them according to mNeedSplit. The left icon acts as back, and tapping the content opens the
     * input screen.
     */
    private void initTitleBar() {
        mSearchTitleBar = findViewById(R.id.search_title_bar);
        mSearchTitleBar.findViewById(R.id.view_search_bar).setBackgroundColor(
                ContextCompat.getColor(this, R.color.search_title_bg_color));
        mSearchTitleBar.findViewById(R.id.content_layout)
                .setBackgroundResource(R.drawable.sf_search_result_title_bg_white);
        initScrollContentView();
        initTextContentView();
        updateSearchContentView();
        mSearchTitleBar.showBottomLine(false);
        mSearchTitleBar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackBtnClick();
            }

            @Override
            public void onContentLayoutClick() {
                intent2InputActivity();
            }
        });
    }

    /**
     * Tapping a chip removes that word, logs the remaining words, clears tfc and marks the origin
     * as "input". If words remain, they are rejoined with spaces and the current page searches
     * again; for example, removing index 1 from [red, wool, shoes] requests "red shoes". If no
     * word remains, the keyword is emptied and the input screen opens.
     */
    private void initScrollContentView() {
        mSearchScrollContentView = new SearchScrollContentView(this);
        mKeywordListAdapter = new MainSearchResultKeywordListAdapter(this, mKeywordList);
        mSearchScrollContentView.setScrollViewAdapter(mKeywordListAdapter);
        mSearchScrollContentView.setSearchScrollClickListener(new SearchScrollContentView.OnSearchScrollClickListener() {
            @Override
            public void onWhiteSpaceClick() {
                intent2InputActivity();
            }

            @Override
            public void onItemClick(AdapterLayout root, View view, int position) {
                // The bounds check keeps a stale position from throwing; the adapter is refreshed
                // either way.
                if (position < mKeywordList.size()) {
                    mKeywordList.remove(position);
                }
                mKeywordListAdapter.notifyDataSetChanged();
                onKeySearchEvent("app_search_del_hot_word");

                mKeywordInfo.tfc = null;
                mOrigin = "input";

                if (mKeywordList.isEmpty()) {
                    mKeywordInfo.displayKeyword = "";
                    mKeywordInfo.requestKeyword = mKeywordInfo.displayKeyword;
                    intent2InputActivity();
                } else {
                    mKeywordInfo.displayKeyword = buildKeyword(mKeywordList);
                    mKeywordInfo.requestKeyword = mKeywordInfo.displayKeyword;
                    search();
                }
            }
        });
    }

    /**
     * The text view hides its search icon and shows a clear button; clearing empties the keyword
     * before opening the input screen, so the input screen starts blank.
     */
    private void initTextContentView() {
        mSearchTextContentView = new SearchTextContentView(this);
        mSearchTextContentView.setSearchIconVisible(false);
        mSearchTextContentView.setClearBtnVisible(true);
        mSearchTextContentView.setSearchEditClickListener(new SearchTextContentView.OnSearchTextClickListener() {
            @Override
            public void onSearchTextClick(View view, String tip) {
                intent2InputActivity();
            }

            @Override
            public void onTextClear() {
                mKeywordInfo.displayKeyword = "";
                mKeywordInfo.requestKeyword = mKeywordInfo.displayKeyword;
                intent2InputActivity();
            }
        });
    }

    /**
     * Logs the filter reset under this page's uuid.
     */
    private void recordResetFilter() {
        BtnEventParam param = new BtnEventParam();
        param.setUuid(getUUID());
        param.setBtnName("searchresult_filter_reset");
        UserActLogCenter.onEvent(this, param);
    }

    /**
     * The drawer starts locked closed so a swipe cannot open it; it opens only through
     * showFilterView, and onDrawerOpened unlocks it so it can be dragged shut. Confirm closes the
     * drawer and reset only logs an event, while the current fragment is told when the drawer
     * closes.
     */
    private void initFilterView() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mFilterView = findViewById(R.id.filter_view);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mFilterView.setFilterCallback(new MainSearchFilterView.FilterCallback() {
            @Override
            public void onConfirm() {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onReset() {
                recordResetFilter();
            }
        });
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any offset other than 1 hides the keyboard once, then sets the flag; reaching
                // offset 1 (fully open) clears the flag, so the next slide hides it again.
                if (slideOffset != 1) {
                    if (!mHandleDrawerLayoutClose) {
                        SuperFanUtils.hideSoftInput(MainSearchResultActivity.this);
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

            @Override
            public void onDrawerClosed(View drawerView) {
                if (mCurrentFragment != null) {
                    mCurrentFragment.handleFilterViewClose();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Opens the right drawer first and then loads the fragment's filter setting into it.
     */
    private void showFilterView(FilterSetting filterSetting) {
        mDrawerLayout.openDrawer(Gravity.RIGHT);
        mFilterView.updateData(filterSetting);
    }

    private void intent2InputActivity() {
        intent2InputActivity(mKeywordInfo.displayKeyword);
    }

    /**
     * Opens the input screen with the current source, config key, mtc, footprint and float-view
     * config, then finishes this screen. CLEAR_TOP with SINGLE_TOP reuses an input screen already
     * in the task instead of stacking a new one. A null keyword, as sent from onBackBtnClick,
     * opens it without a search key.
     */
    private void intent2InputActivity(String keyword) {
        MainSearchInputIntentParam.Builder builder = new MainSearchInputIntentParam.Builder(context);
        builder.setSourceId(mSourceId);
        builder.setMtc(mMtcParam);
        builder.setConfigKey(mConfigKey);
        builder.setSearchKey(keyword);
        builder.setConfigFootprint(mConfigFootprint);
        builder.setSearchSuspended(mSearchSuspended);

        Intent intent = MainSearchInputActivity.makeIntent(builder.create());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityHelper.startActivity((Activity) context, intent);
        finish();
    }

    /**
     * Joins with single spaces and no trailing space: [red, shoes] gives "red shoes", and an empty
     * list gives "".
     */
    private String buildKeyword(List<String> keywordList) {
        StringBuilder keyword = new StringBuilder();
        for (int i = 0; i < keywordList.size(); i++) {
            keyword.append(keywordList.get(i));
            if (i < keywordList.size() - 1) {
                keyword.append(" ");
            }
        }
        return keyword.toString();
    }

    /**
     * Page selection makes the page's fragment current only if it already exists; otherwise
     * getItem does that when it builds it. Each selection moves the float view from the old source
     * to the new one, searches again on the new page with the shared keyword, and moves the
     * footprint position. The start page comes from mSourceId, falling back to 0.
     */
    private void initViewPager() {
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setNeedAnimation(false);

        final PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // The old position is kept so the previous source's float view can be switched
                // off.
                int lastPos = mSelectedPosition;
                mSelectedPosition = position;

                MainSearchResultFragment fragment = mFragmentArray.get(position);
                if (fragment != null) {
                    mCurrentFragment = fragment;
                }

                processSuspendedViewVisibility(lastPos, mSelectedPosition);
                search();

                VelronoLog.d(TAG, "onPageSelected: " + position);
                mFootprintController.setCurrentPosition(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int index = getPositionBySourceId(mSourceId, mSourceElements);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Logs a tab tap with the source's title and id and the displayed keyword; a null element logs
     * nothing.
     */
    private void recordSearchResultEvent(int position) {
        if (mSourceElements.get(position) != null) {
            BtnEventParam param = new BtnEventParam();
            param.setUuid(pageProperty.getUuid());
            param.setBtnName("searchresult_shop");
            param.put("shop", mSourceElements.get(position).getTitle());
            param.put("id", mSourceElements.get(position).getId());
            param.put("kw", mKeywordInfo.displayKeyword);
            UserActLogCenter.onEvent(this, param);
        }
    }

    /**
     * Sends the shared request keyword, origin and tfc to the current page; nothing happens while
     * no fragment is current.
     */
    private void search() {
        if (mCurrentFragment != null) {
            mCurrentFragment.search(mKeywordInfo.requestKeyword, mOrigin, mKeywordInfo.tfc, false);
        }
    }

    /**
     * Tabs show only when there is more than one title; null source elements give no title, and a
     * single source hides the bar. At the end the selected position comes from mSourceId, and a
     * search runs here only for position 0 with an existing fragment, because selecting the page
     * the pager is already on fires no page-selected callback.
     */
    private void initTabBar() {
        MainSearchCategoryBar categoryBar = findViewById(R.id.category_bar);
        categoryBar.setTextSize(getResources().getDimension(R.dimen.text_size_pager_indicator_normal));
        categoryBar.setHighLightColor(getResources().getColor(R.color.main_search_bar_select_text_color));
        categoryBar.setNormalColor(getResources().getColor(R.color.main_search_bar_normal_text_color));
        categoryBar.setLineDrawableId(R.drawable.main_search_tab_line_bg_selector);
        categoryBar.setLineHeight(Utils.dip2px(2.5f));
        int padding = (int) getResources().getDimension(R.dimen.main_search_tab_padding_horizontal);
        categoryBar.setTabPadding(padding, 0, padding, 0);
        categoryBar.setLineDeltaWidth(Utils.dip2px(20.1f));

        ArrayList<String> titles = getNames(mSourceElements);
        if (titles != null && titles.size() > 1) {
            categoryBar.setTitleList(titles);
        } else {
            categoryBar.setVisibility(View.GONE);
        }

        categoryBar.setOnTabSelectedListener(new BaseFlexibleTabIndicator.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position) {
                recordSearchResultEvent(position);
                SourceElement element = mSourceElements.get(position);
                if (element == null) {
                    return false;
                }

                // When MainSearchStrategyHelper.doS8Search returns true it has dealt with the tap
                // itself, so the tab and page stay as they are.
                if (MainSearchStrategyHelper.doS8Search(MainSearchResultActivity.this,mKeywordInfo.displayKeyword,
                        element.getUrl(), element.getType())) {
                    return false;
                }

                // Moving the pager triggers onPageSelected, which runs the search for the new
                // page.
                mViewPager.setCurrentItem(position);
                mSourceId = mSourceElements.get(position).getId();
                return true;
            }
        });
        mSelectedPosition = getPositionBySourceId(mSourceId, mSourceElements);
        categoryBar.setCurrentItem(mSelectedPosition);

        mCurrentFragment = mFragmentArray.get(mSelectedPosition);
        if (mCurrentFragment != null && mSelectedPosition == 0) {
            search();
        }
    }


    /**
     * The toggle button flips the fold state; since the log runs after the flip, fold is logged
     * when the area is now collapsed and unfold when it is now expanded. Both ad fragments are
     * added, and the expanded one is hidden unless the saved state says expanded. The nested
     * layout never refreshes; it forwards scrolls to whichever ad fragment is visible and to the
     * current page, and both stick and unstick ask the page to refresh its sticky state.
     */
    private void initAdStruct() {
        mToggleBtn = findViewById(R.id.lin_toggle_btn);
        mToggleBtnText = findViewById(R.id.tv_toggle_btn);
        mToggleBtnArrow = findViewById(R.id.iv_toggle_btn);

        mToggleBtn.setOnClickListener(v -> {
            toggleAdFragment(!mAdIsExpanded);
            if (!mAdIsExpanded) {
                UserActLogCenter.onEvent(VelronoApplication.instance, "search_result_privilege_fold");
            }else{
                UserActLogCenter.onEvent(VelronoApplication.instance, "search_result_privilege_unfold");
            }
        });

        initCollapseAdStructFragment();
        initExpandAdStructFragment();

        if (!mAdIsExpanded) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mExpandAdFragment)
                    .commit();
        }

        mNestedStickyRefreshLayout = findViewById(R.id.refreshLayout);
        mNestedStickyRefreshLayout.setRefreshEnabled(false);
        mNestedStickyRefreshLayout.setOnScrollChangeListener(new NestedStickyRefreshLayout.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedStickyRefreshLayout v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mCollapseAdFragment.isVisible()) {
                    mCollapseAdFragment.onScrollChange(scrollY);
                } else if (mExpandAdFragment.isVisible()) {
                    mExpandAdFragment.onScrollChange(scrollY);
                }
                if (mCurrentFragment != null) {
                    mCurrentFragment.notifyScrollChanged();
                }
            }
        });

        mNestedStickyRefreshLayout.setOnStickListener(new NestedStickyRefreshLayout.OnViewStickListener() {
            @Override
            public void onStick() {
                if (mCurrentFragment != null) {
                    mCurrentFragment.refreshStickyState();
                }
            }

            @Override
            public void onNotStick() {
                if (mCurrentFragment != null) {
                    mCurrentFragment.refreshStickyState();
                }
            }
        });
    }

    /**
     * After recreation the tagged fragment is reused instead of being added twice, but its
     * listener is set again either way. On an ad view change the layout scrolls to the requested
     * scrollY inside a postOnLayout callback, and the finish callback is posted after that, so the
     * fragment hears about it only once the scroll is applied.
     */
    private void initCollapseAdStructFragment() {
        MainSearchResultAdStructFragment adFragment = (MainSearchResultAdStructFragment) getSupportFragmentManager()
                .findFragmentByTag("collapse");
        if (adFragment == null) {
            adFragment = MainSearchResultAdStructFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.adFragmentContainer, adFragment, "collapse")
                    .commit();
        }
        adFragment.setOnAdStructViewChangeListener(new MainSearchResultAdStructFragment.OnAdStructViewChangeListener() {

            @Override
            public void onAdStructViewChange(final int scrollY,
                    final MainSearchResultAdStructFragment.OnAdStructViewChangeListener.OnAdChangeListener adChangeFinishListener) {

                mNestedStickyRefreshLayout.postOnLayout(new Runnable() {
                    @Override
                    public void run() {
                        mNestedStickyRefreshLayout.scrollTo(0, scrollY);
                        mNestedStickyRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != adChangeFinishListener) {
                                    adChangeFinishListener.onAdChangeFinish();
                                }
                            }
                        });
                    }
                });

            }

            @Override
            public int getAdStructViewScrollY() {
                return mNestedStickyRefreshLayout.getScrollY();
            }
        });

        mCollapseAdFragment = adFragment;
    }

    /**
     * Same reuse-by-tag logic as the collapse fragment, but this listener ignores scrollY and only
     * reports the finish after the layout pass.
     */
    private void initExpandAdStructFragment() {
        MainSearchResultAdStructFragment adFragment = (MainSearchResultAdStructFragment) getSupportFragmentManager()
                .findFragmentByTag("expand");
        if (adFragment == null) {
            adFragment = MainSearchResultAdStructFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.adFragmentContainer, adFragment, "expand")
                    .commit();
        }
        adFragment.setOnAdStructViewChangeListener(new MainSearchResultAdStructFragment.OnAdStructViewChangeListener() {
            @Override
            public void onAdStructViewChange(final int scrollY,
                    final MainSearchResultAdStructFragment.OnAdStructViewChangeListener.OnAdChangeListener adChangeFinishListener) {
                mNestedStickyRefreshLayout.postOnLayout(new Runnable() {
                    @Override
                    public void run() {
                        mNestedStickyRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != adChangeFinishListener) {
                                    adChangeFinishListener.onAdChangeFinish();
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public int getAdStructViewScrollY() {
                return mNestedStickyRefreshLayout.getScrollY();
            }
        });

        mExpandAdFragment = adFragment;
    }

    /**
     * The parameter shadows the field and is copied into it first. Both visibility changes go into
     * one transaction, so neither ad fragment is shown alone in between. The commit is
     * asynchronous, so the isVisible checks in the scroll listener see the new state only once it
     * has run.
     */
    private void toggleAdFragment(boolean mAdIsExpanded) {
        this.mAdIsExpanded = mAdIsExpanded;
        if (this.mAdIsExpanded) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mCollapseAdFragment)
                    .show(mExpandAdFragment)
                    .commit();
            updateToggleBtn(true);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mExpandAdFragment)
                    .show(mCollapseAdFragment)
                    .commit();
            updateToggleBtn(false);
        }
    }

    /**
     * Expanded shows the expand label with the up arrow; collapsed shows the collapse label with
     * the down arrow.
     */
    private void updateToggleBtn(boolean mAdIsExpanded) {

        if (mAdIsExpanded) {
            mToggleBtnText.setText(R.string.search_result_ad_toggle_btn_expand);
            mToggleBtnArrow.setImageResource(R.drawable.search_result_ad_toggle_arrow_up);
        } else {
            mToggleBtnText.setText(R.string.search_result_ad_toggle_btn_collapse);
            mToggleBtnArrow.setImageResource(R.drawable.search_result_ad_toggle_arrow_down);
        }

    }

    /**
     * Built from the float-view config read in initIntentData, which may be null.
     */
    private void initSuspendedView() {
        mFloatViewManager = new MainSearchResultFloatViewManager(this, mSearchSuspended);
    }

    /**
     * Does nothing when the position did not change. Otherwise it hides the float view of the old
     * source and shows that of the new one, keyed by source id, skipping a side that is
     * POS_INVALID or lacks an id. For example, getItem passes (-1, 2), so only source 2 is shown.
     */
    private void processSuspendedViewVisibility(int lastPos, int currentPos) {
        if (lastPos == currentPos) {
            return;
        }

        if (mFloatViewManager != null) {
            if (lastPos != POS_INVALID) {
                SourceElement sourceElement = mSourceElements.get(lastPos);
                if (sourceElement != null && sourceElement.getId() != null) {
                    mFloatViewManager.update(sourceElement.getId(), false);
                }
            }
            if (currentPos != POS_INVALID) {
                SourceElement sourceElement = mSourceElements.get(currentPos);
                if (sourceElement != null && sourceElement.getId() != null) {
                    mFloatViewManager.update(sourceElement.getId(), true);
                }
            }
        }
    }

    /**
     * Acts only when the new intent carries a keyword. It decodes and logs it, resets the keyword
     * and chips, takes any new preload result and reruns the search on the current page, which
     * stays where it was. Fragments that already exist keep the preload result they got at
     * construction; only fragments built later through buildFragment see the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            keyword = Utils.nullToBlank(Utils.decodeText(keyword, UTF_8));
            Map<String, String> map = new HashMap<>();
            map.put("wd", keyword);
            UserActLogCenter.onEvent(this, "search_result_open", map);

            String newSourceId = intent.getStringExtra("sourceid");
            getPositionBySourceId(newSourceId, mSourceElements);

            setKeyword(keyword, keyword);

            String key = intent.getStringExtra(INTENT_EXTRA_PRODUCTS_KEY);
            if (!TextUtils.isEmpty(key)) { // cache param
                mPreLoadResult = MainSearchResultHelper.remove(key);
            }

            if (mKeywordListAdapter != null) {
                mKeywordListAdapter.notifyDataSetChanged();
            }
            search();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void handleTitleBarEvent(int eventType) {
        if (eventType == 0) {
            onBackBtnClick();
        }
    }

    /**
     * With the back-to-search flag set to "1", the input screen opens without a keyword and this
     * screen finishes; otherwise the base back handling runs.
     */
    @Override
    public void onBackBtnClick() {
        if (TextUtils.equals(mBackToSearch, "1")) {
            intent2InputActivity(null);
        } else {
            super.onBackBtnClick();
        }
    }

    /**
     * On every resume after the first, the footprint red point is refreshed from the configured
     * news, if any.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();

        if (!isFirstTimeResume
                && mFootprintController != null
                && mConfigFootprint != null
                && mConfigFootprint.getNews() != null) {
            mFootprintController.updateRedPoint(mConfigFootprint.getNews());
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Returns the index of the first element whose id matches. A null id, a null list entry
     * (skipped) or no match falls back to 0; for example, ids [a, b, c] give 2 for "c" and 0 for
     * "z".
     */
    private int getPositionBySourceId(String sourceId, @NonNull List<SourceElement> sourceElementList) {
        if (sourceId == null) {
            return 0;
        }

        for (int i = 0; i < sourceElementList.size(); i++) {
            SourceElement element = sourceElementList.get(i);
            if (element == null) {
                continue;
            }

            if (TextUtils.equals(sourceId, element.getId())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Null elements are skipped, so the title list can be shorter than the source list.
     */
    private ArrayList<String> getNames(@NonNull List<SourceElement> sourceElementList) {
        ArrayList<String> list = new ArrayList<>();

        for (SourceElement sourceElement : sourceElementList) {
            if (sourceElement == null) {
                continue;
            }

            list.add(sourceElement.getTitle());
        }
        return list;
    }

    /**
     * A FragmentPagerAdapter calls getItem only the first time a position needs a fragment; after
     * that it reattaches the fragment it already has.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the fragment, stores its index for restoreFragmentMap and hooks the footprint
         * scroll listener for its position. If this is the selected page it also becomes current,
         * shows its float view, searches and sets the footprint position, because onPageSelected
         * may have run before the fragment existed. A null element yields null.
         */
        @Override
        public Fragment getItem(int position) {
            SourceElement sourceElement = mSourceElements.get(position);
            if (sourceElement == null) {
                return null;
            }

            MainSearchResultFragment fragment = buildFragment(sourceElement);
            fragment.setIndex(position);
            mFragmentArray.put(position, fragment);
            fragment.setViewScrollListener(mFootprintController.createScrollListener(position));
            if (position == mSelectedPosition) {
                processSuspendedViewVisibility(POS_INVALID, mSelectedPosition);
                mCurrentFragment = fragment;
                search();
                mFootprintController.setCurrentPosition(position);
            }

            return fragment;
        }

        private MainSearchResultFragment buildFragment(SourceElement sourceElement) {
            // Only the fragment for the launch source gets the preloaded result; every other
            // source gets null.
            MainSearchPreloadResultBean preLoadResult = TextUtils.equals(mSourceId, sourceElement.getId()) ? mPreLoadResult : null;
            MainSearchResultFragment fragment = new MainSearchResultFragment(MainSearchResultActivity.this, sourceElement, mConfigKey,
                    mMtcParam, preLoadResult, mOnSearchResultListener, mOrigin);
            setFragmentListeners(fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mSourceElements.size();
        }
    }


    /**
     * A fragment reports the keyword it actually searched, and the display and request keywords,
     * tfc and origin are stored so later searches on other tabs reuse them. With keyword data, a
     * style of "1" turns chips off; any other style replaces the chips with the returned words,
     * falling back to splitting the display keyword. Without keyword data mNeedSplit stays as it
     * was. The title bar is refreshed in both cases.
     */
    private OnSearchResultListener mOnSearchResultListener = new OnSearchResultListener() {
        @Override
        public void onSearchResultResponse(MainSearchKeywordBean keywordBean,
                String displayKeyword, String requestKeyword, String kindClass, String origin) {
            mKeywordInfo.displayKeyword = displayKeyword;
            mKeywordInfo.requestKeyword = requestKeyword;
            mKeywordInfo.tfc = kindClass;
            mOrigin = origin;

            if (keywordBean != null) {
                List<String> wordList = keywordBean.getWords();
                String split = keywordBean.getStyle();
                mNeedSplit = checkKeywordSplit(split);

                if (mNeedSplit) {
                    makeKeywordListFromWordList(wordList);

                    if (mKeywordListAdapter != null) {
                        mKeywordListAdapter.notifyDataSetChanged();
                    }
                }
            }
            updateSearchContentView();
        }
    };

    /**
     * Runs no search; it only updates the keyword state, the chips and the title bar.
     */
    private OnKeywordChangeListener mOnKeywordChangeListener = new OnKeywordChangeListener() {
        @Override
        public void onKeywordChanged(String displayKeyword, String requestKeyword) {
            if (Utils.compareEquals(mKeywordInfo.displayKeyword, displayKeyword)) { // 没有变化就不处理
                return;
            }

            // 设置关键字
            setKeyword(displayKeyword, requestKeyword);

            // 解析关键词, 需要拆分才刷新 keyword list
            if (mNeedSplit && mKeywordListAdapter != null) {
                mKeywordListAdapter.notifyDataSetChanged();
            }

            // 刷新 标题 Title
            updateSearchContentView();
        }
    };

    /**
     * With null data both ad fragments receive null and the state defaults to "collapse", so the
     * runnable goes to the collapse fragment. New data that differs from mCurToggleAd resets the
     * fold state to its default and sets up the button, while equal data keeps the user's toggle.
     * The runnable goes only to the fragment named by the default state; for default "expand" the
     * expand fragment gets it and the collapse fragment gets null.
     */
    private MainSearchResultFragment.AdStructChangeListener mAdStructChangeListener = new MainSearchResultFragment.AdStructChangeListener() {
        @Override
        public void onToggleAdStructChange(MainSearchResultBean.ToggleAd update,
                Runnable runnable) {
            String defaultState = "collapse";
            AdStruct collapseAdStruct = null;
            AdStruct expandAdStruct = null;
            if (update != null) {
                collapseAdStruct = update.getCollapse();
                expandAdStruct = update.getExpand();
                defaultState = update.getDefaultState();

                if (!Utils.compareEquals(mCurToggleAd, update)) { // 如果是新的折叠广告位
                    toggleAdFragment("expand".equals(update.getDefaultState()));
                    initToggleBtn(update);
                }
            }

            if (mCollapseAdFragment != null) {
                mCollapseAdFragment
                        .onAdStructChange(
                                collapseAdStruct,
                                "collapse"
                                        .equals(defaultState) ? runnable : null);
            }
            if (mExpandAdFragment != null) {
                mExpandAdFragment
                        .onAdStructChange(
                                expandAdStruct,
                                "expand".equals(
                                        defaultState) ? runnable : null);
            }

            mCurToggleAd = update;
        }
    };

    /**
     * The button is shown only when enableToggle is 1; a default state of "collapse" gives the
     * collapsed label, and any other value gives the expanded one.
     */
    private void initToggleBtn(MainSearchResultBean.ToggleAd update){
        if (update.getEnableToggle() == 1) {
            mToggleBtn.setVisibility(View.VISIBLE);
            if("collapse".equals(update.getDefaultState())){
                updateToggleBtn(false);
            }else{
                updateToggleBtn(true);
            }
        } else {
            mToggleBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With no keyword rule for the config key the keyword is split. A keyword at least maxLength
     * long, when maxLength is above 0, is not split; for example, with maxLength 10 a 10-character
     * keyword returns false. Any non-null rule that matches also prevents splitting.
     */
    private boolean needSplitWhenPretreated(@NonNull String keyword) {
        GroupCondition keywordRule = SearchConfigReader.getKeywordRule(mConfigKey);
        if (keywordRule == null) {
            return true;
        }

        int maxLength = keywordRule.getMaxLength();
        List<ShopRuleBean> rules = keywordRule.getRules();
        if (maxLength > 0 && keyword.length() >= maxLength) {
            return false;
        }

        if (rules != null && rules.size() > 0) {
            for (ShopRuleBean shopRuleBean : rules) {
                if (shopRuleBean != null && shopRuleBean.hasMatched(keyword)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Splits on single spaces only and drops empty pieces, so "a  b" gives [a, b], while tabs or
     * other whitespace stay inside a word.
     */
    private void makeKeywordSplitList(@NonNull String keyword) {
        mKeywordList.clear();
        String[] splits = keyword.split(" ");
        for (String key : splits) {
            if (!TextUtils.isEmpty(key)) {
                mKeywordList.add(key);
            }
        }
    }

    /**
     * Only a style of exactly "1" disables splitting; null or any other value keeps it on.
     */
    private boolean checkKeywordSplit(String split) {
        return !"1".equals(split);
    }

    /**
     * Words are trimmed and blank ones dropped, so [" red ", "", "shoes"] gives [red, shoes]. If
     * the list is null, empty or entirely blank, the chips are rebuilt by splitting the display
     * keyword instead.
     */
    private void makeKeywordListFromWordList(List<String> wordList) {
        boolean update = false;

        if (wordList != null && wordList.size() > 0) {
            mKeywordList.clear();
            for (String word : wordList) {
                if (word != null
                        && !TextUtils.isEmpty(word.trim())) {
                    update = true;
                    mKeywordList.add(word.trim());
                }
            }
        }

        if (!update) {
            makeKeywordSplitList(mKeywordInfo.displayKeyword);
        }
    }

    /**
     * Returns early before initTitleBar has run; otherwise it swaps the title bar content for the
     * chip view or the plain-text view according to mNeedSplit.
     */
    private void updateSearchContentView() {
        if (mSearchTitleBar == null) {
            return;
        }

        mSearchTitleBar.removeContentView();
        if (mNeedSplit) {
            if (mSearchScrollContentView != null) {
                mSearchTitleBar.setContentView(mSearchScrollContentView);
            }
        } else {
            if (mSearchTextContentView != null) {
                mSearchTextContentView.setTitle(mKeywordInfo.displayKeyword);
                mSearchTitleBar.setContentView(mSearchTextContentView);
            }
        }
    }

    /**
     * Joins the chips with commas, so [red, shoes] logs wd as "red,shoes"; nothing is logged for
     * an empty event name or an empty chip list.
     */
    private void onKeySearchEvent(String event) {
        if (!TextUtils.isEmpty(event)
                && mKeywordList != null
                && !mKeywordList.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mKeywordList.size(); i++) {
                sb.append(mKeywordList.get(i));
                if (i < mKeywordList.size() - 1) {
                    sb.append(",");
                }
            }
            Map<String, String> map = new HashMap<>();
            map.put("wd", sb.toString());
            UserActLogCenter.onEvent(this, event, map);
        }
    }

    /**
     * Binds the controller to the footprint view and shows the configured footprint; the pager
     * later relies on this controller existing.
     */
    private boolean initFootprintView() {
        mFootprintView = findViewById(R.id.footprint_view);
        mFootprintController = new FootprintController(mFootprintView, this);
        return mFootprintController.updateFootprintView(mConfigFootprint);
    }

    /**
     * Drops the current fragment reference and tears down the float view manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mCurrentFragment = null;
        if (mFloatViewManager != null) {
            mFloatViewManager.destroy();
        }
    }

    /**
     * Answers the fragments' sticky query: true when the nested layout's sticky view is at the top
     * or snapped.
     */
    @Override
    public boolean isSticky() {
        return mNestedStickyRefreshLayout.isStickyViewAtTop() || mNestedStickyRefreshLayout.isStickyViewSnapped();
    }

    @Override
    public void onFilterClick(FilterSetting filterSetting) {
        showFilterView(filterSetting);
    }

    /**
     * This override and the lifecycle overrides after it only wrap the superclass calls with
     * performance-tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * Registered in onCreate. With the back-to-search flag set to "1", the back key opens the
     * input screen with the current keyword and is consumed; returning false leaves every other
     * key to normal handling.
     */
    private BaseSherlockActivity.OnKeyDownListener mOnKeyDownListener = new BaseSherlockActivity.OnKeyDownListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            if (KeyEvent.KEYCODE_BACK == keyCode && TextUtils.equals("1", mBackToSearch)) {
                intent2InputActivity();
                return true;
            }
            return false;
        }
    };


    /**
     * The display and request keywords can differ when a fragment reports both, and tfc comes from
     * the search result's kindClass and is cleared when a chip is removed.
     */
    private static class KeywordInfo {
        public String displayKeyword;
        public String requestKeyword;
        public String tfc;
    }

}
