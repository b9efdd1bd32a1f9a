/*
 * Runs the main search input screen: a top search box, a tab bar of search sources, and one
 * content container that shows either a preview fragment (empty input) or an edit fragment with
 * suggestions (non-empty input). onCreate reads intent extras into hint data, tracking parameters,
 * footprint and floating-button data, then builds the views and picks the first page. Call order
 * matters: mConfigKey and mSearchHintData must be set before initViews, and initViews fills
 * mSources before showInitialPage reads it. Fragments and presenters read the shared source list,
 * current source, footprint and floating-button bean through one GetSourceCallBack. The source
 * list is kept across recreation in the saved-state bundle.
 */
package com.velrono.android.module.mainsearch.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.ConfigFootprint;
import com.velrono.android.basicarc.model.bean.ConfigCommonSearch;
import com.velrono.android.basicarc.model.bean.SearchFloatViewBean;
import com.velrono.android.basicarc.model.bean.actionlog.BtnEventParam;
import com.velrono.android.basicarc.ui.view.customPagerIndicator.BaseFlexibleTabIndicator;
import com.velrono.android.basicarc.ui.view.searchview.SearchEditContentView;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.BaseMainSearchActivity;
import com.velrono.android.module.mainsearch.SearchController;
import com.velrono.android.module.mainsearch.SearchHintData;
import com.velrono.android.module.mainsearch.SearchSuggestion;
import com.velrono.android.module.mainsearch.common.SearchConfigReader;
import com.velrono.android.module.mainsearch.input.bean.MainSearchInputIntentParam;
import com.velrono.android.module.mainsearch.input.interfaces.GetSourceCallBack;
import com.velrono.android.module.mainsearch.input.presenter.MainSearchEditPresenter;
import com.velrono.android.module.mainsearch.input.presenter.MainSearchPrePresenter;
import com.velrono.android.module.mainsearch.input.ui.fragment.BaseMainSearchPreFragment;
import com.velrono.android.module.mainsearch.input.ui.fragment.MainSearchEditFragment;
import com.velrono.android.module.mainsearch.input.ui.fragment.NewMainSearchPreFragment;
import com.velrono.android.module.mainsearch.input.ui.view.MainSearchCategoryBar;
import com.velrono.android.module.warden.interfaces.ShowQuickSearchViewBehavior;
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
 * Activity that also receives clipboard text through ShowQuickSearchViewBehavior and can show it
 * as a quick-search tip above the preview page.
 */
@NBSInstrumented
public class MainSearchInputActivity extends BaseMainSearchActivity implements ShowQuickSearchViewBehavior {

    /**
     * 搜索源、电商平台ID数量
     */
    private static final String TAG_SOURCE_ELEMENT_COUNT = "source_elements_count";
    /**
     * 单个搜索源、电商平台Bean
     */
    private static final String TAG_SOURCE_ELEMENT = "source_elements_";
    /**
     * config_footprint
     */
    private static final String TAG_CONFIG_FOOTPRINT = "config_footprint";

    /**
     * Fragment tags come from the fragment class simple names, so each fragment type has its own
     * stable tag in the container.
     */
    private static final String MAIN_SEARCH_PRE_FRAGMENT_TAG = NewMainSearchPreFragment.class.getSimpleName();
    private static final String MAIN_SEARCH_EDIT_FRAGMENT_TAG = MainSearchEditFragment.class.getSimpleName();

    /**
     * Values for mVisibleFragment; the field starts at 0, so the first switch to either fragment
     * always runs a transaction.
     */
    private static final int FRAGMENT_PREVIEW = 1;
    private static final int FRAGMENT_EDIT = 2;

    public NBSTraceUnit _nbs_trace;

    private String mMtcParam;//埋点参数
    private String mConfigKey;//短路由参数

    private BaseMainSearchPreFragment mMainSearchPreFragment;//搜索前预览List
    private MainSearchEditFragment mMainSearchEditFragment;//搜索历史和联想词List
    private MainSearchPrePresenter mMainSearchPrePresenter;
    private MainSearchEditPresenter mMainSearchEditPresenter;
    private ConfigCommonSearch.SourceElement mCurrentSource;//当前搜索源
    /**
     * Filled only by getCategoryTitles, and only with non-null entries whose title and id are both
     * non-empty; index i matches tab i of mCategoryBar.
     */
    private ArrayList<ConfigCommonSearch.SourceElement> mSources = new ArrayList<>();//搜索源
    private SearchHintData mSearchHintData = new SearchHintData();//默认选中和输入框提示数据
    private ConfigFootprint mConfigFootprint;//埋点点位
    /**
     * Holds FRAGMENT_PREVIEW or FRAGMENT_EDIT, or 0 before the first switch; it is set just before
     * the replace transaction is committed.
     */
    private int mVisibleFragment;//当前展示的fragment
    private SearchFloatViewBean mSearchSuspended;//悬浮按钮相关

    private SearchNavigationBar mSearchTitleBar;//顶部搜索输入框
    private MainSearchCategoryBar mCategoryBar;//tab栏
    private SearchEditContentView mSearchEditContentView;//顶部搜索输入框的title

    private RelativeLayout mQuickSearchTip;
    private TextView mTipContent;
    private View mTipArrow;
    private View mTipCloseView;

    /**
     * Every extra written here is read back under the same key by onCreate or its init helpers, so
     * a key changed here must also be changed where it is read. A non-empty keyword makes the
     * screen open straight on the edit fragment.
     */
    public static Intent makeIntent(@NonNull MainSearchInputIntentParam param) {

        Intent intent = new Intent(param.getContext(), MainSearchInputActivity.class);

        intent.putExtra("sourceid", param.getSourceId());
        intent.putExtra("search_suggestion", param.getSuggestion());
        intent.putExtra("mtc", param.getMtc());
        intent.putExtra("config_key", param.getConfigKey());

        //搜索词
        intent.putExtra("keyword", param.getSearchKey());
        intent.putExtra("extra_footprint", param.getConfigFootprint());

        intent.putExtra("suspended", param.getSearchSuspended());

        return intent;
    }

    @Override
    protected void handleTitleBarEvent(int eventCode) {
        // Only event code 0 is handled, and it is treated as back; all other codes are ignored.
        switch (eventCode) {
            case 0:
                onBackBtnClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Must run before initViews, because initCategoryBar calls setInputHint, which reads hints
        // from mSearchHintData.
        initSearchHintData(intent);

        // With a null intent these become empty strings; with an intent that lacks the extra,
        // getStringExtra returns null, so both empty and null reach the presenters and
        // SearchConfigReader.
        mMtcParam = intent != null ? intent.getStringExtra("mtc") : "";
        mConfigKey = intent != null ? intent.getStringExtra("config_key") : "";

        UserActLogCenter.onEvent(this, "fl10");

        setView(R.layout.activity_main_input_search, 2);
        // Needs mConfigKey already set, because getCategoryTitles asks SearchConfigReader for the
        // source list by that key on a fresh start.
        initViews(savedInstanceState);
        setOnGestureEnable(true);

        //初始化悬浮按钮点位
        initConfigFootprint(intent);
        initSearchSuspended(intent);

        String sourceId = intent != null ? intent.getStringExtra("sourceid") : "";
        String keySearch = intent != null ? intent.getStringExtra("keyword") : "";
        // Relies on mSources being filled by initViews; with no keyword the preview page is shown,
        // otherwise the edit page for the given source.
        showInitialPage(savedInstanceState, keySearch, sourceId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initImmersionBar() {
        initDarkFontImmersionBar(R.color.search_title_bg_color);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String searchKey = intent.getStringExtra("keyword");
            mSearchEditContentView.setTitle(searchKey);
        }
    }

    /**
     * 初始化监测点
     */
    private void initConfigFootprint(Intent intent) {
        // A footprint passed in the intent wins; the fallback from config is used when the intent
        // is null, has no such extra, or holds another type.
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("extra_footprint");
            if (serializable != null && serializable instanceof ConfigFootprint) {
                mConfigFootprint = (ConfigFootprint) serializable;
                return;
            }
        }

        mConfigFootprint = SearchConfigReader.getFootprint(mConfigKey);
    }

    private void initSearchSuspended(Intent intent) {
        // Unlike the footprint, there is no fallback when the intent itself is null, so
        // mSearchSuspended stays null in that case.
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("suspended");
            if (serializable instanceof SearchFloatViewBean) {
                mSearchSuspended = (SearchFloatViewBean) serializable;
            } else {
                mSearchSuspended = SearchConfigReader.getSearchSuspended(mConfigKey);
            }
        }
    }

    /**
     * 初始化提示语
     */
    private void initSearchHintData(Intent intent) {
        // Both stay null without an intent; SearchController still builds a suggestion map from
        // them, and getHint and getImplicitKeyword later look it up by source id.
        String srcId = null;
        SearchSuggestion searchSuggestion = null;
        if (intent != null) {
            srcId = intent.getStringExtra("sourceid");
            searchSuggestion = intent.getParcelableExtra("search_suggestion");
        }
        ArrayMap<String, SearchSuggestion> searchSuggestionMap = SearchController.getInstance()
                .makeMainSearchSuggestionList(srcId, searchSuggestion);
        mSearchHintData.initSuggestionMap(searchSuggestionMap);
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 初始化UI
     */
    private void initViews(@Nullable Bundle savedInstanceState) {
        mSearchTitleBar = (SearchNavigationBar) findViewById(R.id.search_title_bar);
        mSearchTitleBar.findViewById(R.id.view_search_bar).setBackgroundColor(
                ContextCompat.getColor(this, R.color.search_title_bg_color)
        );
        mSearchTitleBar.findViewById(R.id.content_layout).setBackgroundResource(R.drawable.sf_search_result_title_bg_white);
        mCategoryBar = (MainSearchCategoryBar) findViewById(R.id.category_bar);
        mCategoryBar.setTextSize(getResources().getDimension(R.dimen.text_size_pager_indicator_normal));
        mCategoryBar.setHighLightColor(getResources().getColor(R.color.main_search_bar_select_text_color));
        mCategoryBar.setNormalColor(getResources().getColor(R.color.main_search_bar_normal_text_color));
        mCategoryBar.setLineDrawableId(R.drawable.main_search_tab_line_bg_selector);

        // The tab underline is 2.5 dp tall, converted to pixels for the current screen density.
        mCategoryBar.setLineHeight(Utils.dip2px(2.5f));
        int paddingHorizontal = (int) getResources().getDimension(R.dimen.main_search_tab_padding_horizontal);
        mCategoryBar.setTabPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        mCategoryBar.setLineDeltaWidth(Utils.dip2px(20.1f));

        mTipArrow = findViewById(R.id.tip_arrow);
        mTipCloseView = findViewById(R.id.quick_search_close);
        mQuickSearchTip = (RelativeLayout) findViewById(R.id.quick_search_tip);
        mTipContent = (TextView) mQuickSearchTip.findViewById(R.id.quick_search_content);

        // initSearchTitleBar must run before initCategoryBar, because setInputHint writes into
        // mSearchEditContentView, which is created there.
        initSearchTitleBar();
        initCategoryBar(savedInstanceState);

        mQuickSearchTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The keyword is read before the tip is hidden, because hiding the tip clears
                // mTipContent.
                String keyword = mTipContent.getText().toString();
                setQuickSearchTipVisible(false);
                // The quick search only runs once the preview presenter exists; the click is
                // logged either way.
                if (mMainSearchPrePresenter != null) {
                    mMainSearchPrePresenter.doQuickSearch(keyword);
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "clipboard_click");
                map.put("wd", keyword);//剪贴板关键词
                UserActLogCenter.onEvent(VelronoApplication.instance, "quicksearch", map);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mTipCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Read before hiding for the same reason: setQuickSearchTipVisible(false) clears
                // the text.
                String keyword = mTipContent.getText().toString();
                setQuickSearchTipVisible(false);
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "clipboard_close");
                map.put("wd", keyword);//剪贴板关键词
                UserActLogCenter.onEvent(VelronoApplication.instance, "quicksearch", map);
                NBSActionInstrumentation.onClickEventExit();

            }
        });

    }

    /**
     * 初始化顶部搜索框
     */
    private void initSearchTitleBar() {
        mSearchEditContentView = new SearchEditContentView(this);
        mSearchTitleBar.setContentView(mSearchEditContentView);
        // Focus goes to the edit box as soon as the screen opens.
        mSearchEditContentView.requestEditFocus();
        mSearchTitleBar.showBottomLine(false);
        mSearchTitleBar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onLeftImageClick() {
                UserActLogCenter.onEvent(MainSearchInputActivity.this, "search_cancel");
                finish();
            }

            @Override
            public void onRightViewClick() {
                // The right button submits whatever is in the box; doClickSearch falls back to the
                // implicit keyword when it is blank.
                doClickSearch(mSearchEditContentView.getSearchWord());
            }
        });
        mSearchEditContentView.setSearchEditClickListener(new SearchEditContentView.OnSearchEditClickListener() {
            @Override
            public void onSearchTextChange(CharSequence searchText) {
                // Each text change goes through doSearchTextChange, which swaps the preview and
                // edit fragments to match the text.
                doSearchTextChange(searchText);
            }

            @Override
            public void onFocusChange(boolean focus) {
                if (focus) {
                    UserActLogCenter.onEvent(MainSearchInputActivity.this, "app_search_input_click");
                }
            }

            @Override
            public void onClickSearch(String keyword) {
                doClickSearch(keyword);
            }

            @Override
            public void onTextClear() {
                UserActLogCenter.onEvent(MainSearchInputActivity.this, "search_clear_his");
            }
        });
    }

    /**
     * 初始化CategoryBar
     */
    private void initCategoryBar(@Nullable Bundle savedInstanceState) {
        // With no usable sources the method returns early, so mCurrentSource stays null and the
        // box keeps no configured hint.
        ArrayList<String> titles = getCategoryTitles(savedInstanceState);
        if (titles == null || titles.isEmpty()) {
            return;
        }
        // Tabs are shown only for two or more sources; the starting tab comes from the sourceid
        // extra and falls back to 0 when it does not match.
        if (titles.size() > 1) {
            mCategoryBar.setTitleList(titles);
            Intent intent = getIntent();
            String sourceId = intent != null ? intent.getStringExtra("sourceid") : null;
            int position = getCategoryPosition(sourceId);
            mCategoryBar.setCurrentItem(position);
            // mSources and titles are filled in the same loop, so a tab position can index
            // mSources directly.
            mCurrentSource = mSources.get(position);
            setInputHint(position);
            mCategoryBar.setOnTabSelectedListener(new BaseFlexibleTabIndicator.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int position) {
                    // A tab switch updates the source, the hint and the log, repeats the
                    // association lookup for any text already typed (passing true), and reloads
                    // preview data when that presenter exists.
                    mCurrentSource = mSources.get(position);
                    setInputHint(position);
                    recordShopTabEvent();

                    if (mMainSearchEditPresenter != null) {
                        String key = mSearchEditContentView.getTitle();
                        if (!TextUtils.isEmpty(key)) {
                            mMainSearchEditPresenter.doSearchAssociation(key, true);
                        }
                    }

                    if (mMainSearchPrePresenter != null) {
                        mMainSearchPrePresenter.loadData();
                    }
                    return true;
                }
            });
        } else {
            // A single source needs no tab bar; it becomes the current source directly.
            mCategoryBar.setVisibility(View.GONE);
            mCurrentSource = mSources.get(0);
            setInputHint(0);
        }
    }

    /**
     * Looks up the hint for the source at position, trims it, and uses the default string when
     * nothing is left. Example: "  shoes " gives "shoes"; "   " or an out-of-range position gives
     * R.string.main_search_hint.
     */
    private void setInputHint(int position) {
        String hint = null;
        if (mSources != null && position < mSources.size()) {
            ConfigCommonSearch.SourceElement source = mSources.get(position);
            if (source != null) {
                String srcId = source.getId();
                hint = mSearchHintData.getHint(srcId);
            }
        }
        if (hint != null) {
            hint = hint.trim();
        }
        if (TextUtils.isEmpty(hint)) {
            hint = getString(R.string.main_search_hint);
        }
        mSearchEditContentView.setHint(hint);
    }

    private void recordShopTabEvent() {
        if (mCurrentSource != null) {
            BtnEventParam param = new BtnEventParam();
            // pageProperty comes from the base activity; the event records the selected source's
            // title and id.
            param.setUuid(pageProperty.getUuid());
            param.setBtnName("searchtab_shopselect");
            param.put("shop", mCurrentSource.getTitle());
            param.put("id", mCurrentSource.getId());
            UserActLogCenter.onEvent(MainSearchInputActivity.this, param);
        }
    }

    @Override
    public boolean showQuickSearchView(String text) {

        // When this switch is "1", the preview presenter handles the tip; otherwise this activity
        // shows or hides its own tip.
        if ("1".equals(VelronoApplication.configResource.getSwitchs().getSearch_ui_taobao())) {
            // In this branch, blank text does nothing, so any tip already shown stays as it is.
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                if (!TextUtils.isEmpty(text)) {
                    if (mMainSearchPrePresenter != null) {
                        mMainSearchPrePresenter.setQuickSearchTipAndShow(text);
                    }
                }
            }
        } else {
            // Text is trimmed before the check, so "  " hides the tip while " abc " shows "abc".
            // The method returns true on every path.
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                if (!TextUtils.isEmpty(text)) {
                    showQuickSearchTip(text);
                    Log.i("clipboard", "show quick search tip");
                    return true;
                }
            }
            setQuickSearchTipVisible(false);
            Log.i("clipboard", "hide quick search tip");
        }
        return true;
    }

    private void showQuickSearchTip(@NonNull String content) {
        // The text is stored even when the tip is not shown, so a later switchToPreviewFragment
        // can show it, unless switchToEditFragment clears it first.
        mTipContent.setText(content);

        // The tip is shown and logged only while the preview page is visible.
        if (mVisibleFragment == FRAGMENT_PREVIEW) {
            setQuickSearchTipVisible(true);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "clipboard_show");
            UserActLogCenter.onEvent(VelronoApplication.instance, "quicksearch", map);
        }
    }

    private void setQuickSearchTipVisible(boolean show) {
        if (show) {
            mQuickSearchTip.setVisibility(View.VISIBLE);
            mTipArrow.setVisibility(View.VISIBLE);
        } else {
            // Hiding also clears the text, and switchToPreviewFragment uses that text to decide
            // whether to show the tip again.
            mTipContent.setText(null);
            mQuickSearchTip.setVisibility(View.GONE);
            mTipArrow.setVisibility(View.GONE);
        }
    }

    /**
     * 获取搜索源列表
     */
    private ArrayList<String> getCategoryTitles(@Nullable Bundle savedInstanceState) {
        ArrayList<String> titles = new ArrayList<>();

        List<ConfigCommonSearch.SourceElement> sourceElements = null;
        // After recreation, the list is rebuilt from the indexed keys written by
        // onSaveInstanceState; a missing count reads as 0, which gives an empty list.
        if (savedInstanceState != null) {
            int count = savedInstanceState.getInt(TAG_SOURCE_ELEMENT_COUNT, 0);
            sourceElements = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                ConfigCommonSearch.SourceElement element
                        = (ConfigCommonSearch.SourceElement) savedInstanceState.getSerializable(TAG_SOURCE_ELEMENT + i);
                if (element != null) {
                    sourceElements.add(element);
                }
            }
        } else {
            // On a fresh start the list comes from config by mConfigKey and may be null.
            sourceElements = SearchConfigReader.getSourceElements(mConfigKey);
        }

        if (sourceElements == null || sourceElements.isEmpty()) {
            return titles;
        }

        // Entries that are null or lack a title or id are skipped. Example: three elements where
        // the second has an empty id give two tabs, with positions 0 and 1 mapped to the first and
        // third elements.
        for (ConfigCommonSearch.SourceElement source : sourceElements) {
            if (source == null) {
                continue;
            }
            String title = source.getTitle();
            String srcId = source.getId();
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(srcId)) {
                continue;
            }
            titles.add(title);
            // Appends to mSources, so this method is meant to run once per activity instance.
            mSources.add(source);
        }

        return titles;
    }

    /**
     * Linear search by id. Example: ids [a, b, c] with "c" give 2; "x" or null give 0. Callers
     * must first make sure mSources is not empty before indexing it with the result.
     */
    public int getCategoryPosition(String sourceId) {
        if (sourceId == null) {
            return 0;//默认第0个source
        }

        int count = mSources.size();
        for (int position = 0; position < count; position++) {
            String srcId = mSources.get(position).getId();
            if (sourceId.equals(srcId)) {
                return position;
            }
        }

        return 0;//默认第0个source
    }

    /**
     * 依initial_query和source_id显示初始页
     */
    private void showInitialPage(@Nullable Bundle bundle, String initialQuery, String sourceId) {
        // An empty keyword opens the preview page and passes the saved bundle to the fragment
        // factory; the box is then set to empty text.
        if (TextUtils.isEmpty(initialQuery)) {
            switchToPreviewFragment(bundle);
            mSearchEditContentView.setTitle("");
        } else {
            // Without sources, the method returns before any fragment is added, so the content
            // container stays empty.
            if (mSources == null || mSources.isEmpty()) {
                return;
            }

            // Sets the tab, source and hint again for the given source id before the edit fragment
            // is shown.
            int position = getCategoryPosition(sourceId);
            mCategoryBar.setCurrentItem(position);

            mCurrentSource = mSources.get(position);
            setInputHint(position);

            switchToEditFragment();

            // The keyword goes into the box after the edit fragment is in place.
            mSearchEditContentView.setTitle(initialQuery);
        }
    }

    private void switchToPreviewFragment(@Nullable Bundle bundle) {
        // The fragment and its presenter are created once and reused; the presenter gets the
        // fragment, this activity, the shared callback, mtc and the config key.
        if (mMainSearchPreFragment == null) {
            mMainSearchPreFragment = NewMainSearchPreFragment.newInstance(bundle);
            mMainSearchPreFragment.setGetSourceCallback(mGetSourceCallBack);

            mMainSearchPrePresenter = new MainSearchPrePresenter(mMainSearchPreFragment, this,
                    mGetSourceCallBack, mMtcParam, mConfigKey);
        }

        if (mVisibleFragment != FRAGMENT_PREVIEW) {

            // A tip whose text arrived while the edit page was visible is shown now.
            if (!TextUtils.isEmpty(mTipContent.getText())) {
                setQuickSearchTipVisible(true);
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if (fragmentTransaction != null) {
                // commitAllowingStateLoss does not throw if state was already saved, but the
                // change can then be lost when the activity is recreated.
                mVisibleFragment = FRAGMENT_PREVIEW;
                fragmentTransaction.replace(R.id.activity_superfan_search_content,
                        mMainSearchPreFragment, MAIN_SEARCH_PRE_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    private void switchToEditFragment() {
        if (mMainSearchEditFragment == null) {
            // Built from the launching intent's extras via intentToFragmentArguments from the base
            // activity.
            mMainSearchEditFragment = MainSearchEditFragment.newInstance(intentToFragmentArguments(getIntent()));
            mMainSearchEditFragment.setGetSourceCallback(mGetSourceCallBack);

            mMainSearchEditPresenter = new MainSearchEditPresenter(mMainSearchEditFragment, this,
                    mGetSourceCallBack, mMtcParam, mConfigKey);
        }

        if (mVisibleFragment != FRAGMENT_EDIT) {

            // Leaving the preview hides the tip and clears its text, so it does not come back on
            // the next switch.
            setQuickSearchTipVisible(false);

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            if (fragmentTransaction != null) {
                mVisibleFragment = FRAGMENT_EDIT;
                fragmentTransaction.replace(R.id.activity_superfan_search_content,
                        mMainSearchEditFragment, MAIN_SEARCH_EDIT_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Each getter reads the activity field when it is called, so presenters see the current source
     * after a tab change; getSourceElements returns the live mSources list itself.
     */
    private GetSourceCallBack mGetSourceCallBack = new GetSourceCallBack() {
        @Override
        public ConfigCommonSearch.SourceElement getCurrentSource() {
            return mCurrentSource;
        }

        @Override
        public ArrayList<ConfigCommonSearch.SourceElement> getSourceElements() {
            return mSources;
        }

        @Override
        public ConfigFootprint getConfigFootprint() {
            return mConfigFootprint;
        }

        @Override
        public SearchFloatViewBean getSearchSuspended() {
            return mSearchSuspended;
        }
    };

    /**
     * Hides the keyboard only when the input method is active; the token is null when no view has
     * focus. The method always returns false.
     */
    private boolean handleSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getFocusWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    private IBinder getFocusWindowToken() {
        View currentFocusView = getCurrentFocus();
        if (currentFocusView != null) {
            return currentFocusView.getWindowToken();
        } else {
            return null;
        }
    }

    public void doSearchTextChange(CharSequence searchText) {
        // An empty box goes back to the preview page and clears the edit fragment's old
        // suggestions, if that fragment exists.
        if (TextUtils.isEmpty(searchText)) {
            switchToPreviewFragment(null);
            if (mMainSearchEditFragment != null) {
                mMainSearchEditFragment.clearAssociation();
            }
        } else {
            // switchToEditFragment creates mMainSearchEditPresenter if needed, so it is non-null
            // on the next line.
            switchToEditFragment();
            mMainSearchEditPresenter.doSearchAssociation(String.valueOf(searchText), false);
        }
    }

    /**
     * Example: "  shoes " is sent as "shoes" with type input and event search_active_word. A blank
     * box with a current source uses that source's implicit keyword with type search_sug_word and
     * event search_recommend_word. If the text is still blank after that, only a toast is shown.
     */
    public void doClickSearch(String typeIn) {
        String type = null;
        if (typeIn != null) {
            typeIn = typeIn.trim();
        }

        type = "input";
        if (TextUtils.isEmpty(typeIn)) {//是否搜索提示语
            if (mCurrentSource != null) {
                String srcId = mCurrentSource.getId();
                typeIn = mSearchHintData.getImplicitKeyword(srcId);
                type = "search_sug_word";
            }
        }

        // Trims again, because the implicit keyword from mSearchHintData is not trimmed.
        if (typeIn != null) {
            typeIn = typeIn.trim();
        }

        if (TextUtils.isEmpty(typeIn)) {
            String toast = getString(R.string.main_search_input_keyword);
            VelronoToast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return;
        }

        // type is always one of the two values above, so eventId is never null here.
        String eventId = null;
        if ("search_sug_word".equals(type)) {
            eventId = "search_recommend_word";
        } else if ("input".equals(type)) {
            eventId = "search_active_word";
        }

        Map<String, String> params = new HashMap<>();
        params.put("wd", typeIn);//search word
        if (mCurrentSource != null) {
            String srcId = mCurrentSource.getId();
            params.put("shop", srcId);
        }
        UserActLogCenter.onEvent(this, eventId, params);

        // Once created, the edit presenter is used even while the preview page is visible; the
        // preview presenter handles searches only before any edit page has existed.
        if (mMainSearchEditPresenter != null) {
            mMainSearchEditPresenter.doSearch(typeIn, type, false);
            handleSoftInput();
        } else if (mMainSearchPrePresenter != null) {
            mMainSearchPrePresenter.doSearch(typeIn, type);
            handleSoftInput();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the count and each source under TAG_SOURCE_ELEMENT plus its index, which is the
        // layout getCategoryTitles reads back.
        if (mSources != null) {
            int count = mSources.size();
            outState.putInt(TAG_SOURCE_ELEMENT_COUNT, count);
            for (int i = 0; i < count; i++) {
                outState.putSerializable(TAG_SOURCE_ELEMENT + i, mSources.get(i));
            }
        }

        // Stored under TAG_CONFIG_FOOTPRINT only when a footprint exists.
        if (mConfigFootprint != null) {
            outState.putSerializable(TAG_CONFIG_FOOTPRINT, mConfigFootprint);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the NBS agent, then falls through to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The application state monitor is told before super.onStart, and the start-end hook runs
        // after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
