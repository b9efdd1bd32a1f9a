/*
 * Shows the all-categories fragment beneath a search navigation bar whose text field cannot be
 * edited, so tapping it only leads to another screen. gotoSearchInput opens a link from the remote
 * configuration when that configuration asks for it, and otherwise starts SFSearchInputActivity.
 * The static doSearch path records the trimmed keyword in the local search history and then opens
 * the native search-result page through the app scheme. initData also runs this path when the
 * intent carries a "keyword" extra. Both the bar's back arrow and the system back key hide the
 * soft keyboard before going back.
 */
package com.velrono.android.module.superfan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.ConfigSuper;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.ui.view.searchview.SearchEditContentView;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.util.ActivityHelper;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.LcGroup;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.search.input.SFSearchInputActivity;
import com.velrono.android.module.superfan.ui.fragment.SfAllCatsFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@NBSInstrumented
public class SuperfanSearchActivity extends BaseSfActivity {

    public static final String SHOW_HISTORY = "show_history";

    public NBSTraceUnit _nbs_trace;
    private SearchNavigationBar mSearchNavigationBar;
    private EditText mEdtSearch;
    private SfAllCatsFragment mFragment;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        setView(R.layout.activity_superfan_search, VIEW_MODE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; after recreation the fragment manager has already
        // restored the fragment under "allcats", so it is looked up instead of added again.
        if (savedInstanceState == null) {
            mFragment = new SfAllCatsFragment();
            mFragment.setHasBottomBar(false);
            mFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, mFragment, "allcats")
                    .commit();
        } else {
            mFragment = (SfAllCatsFragment) getSupportFragmentManager()
                    .findFragmentByTag("allcats");
        }
        initTitleBar();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initTitleBar() {
        mSearchNavigationBar = (SearchNavigationBar) findViewById(R.id.search_navigation_bar);

        SearchEditContentView searchEditContentView = new SearchEditContentView(this);
        searchEditContentView.setHint(getResources().getString(R.string.sf_search_hint));
        // Because the field is not editable it acts as a button: its click listener and
        // onContentLayoutClick both lead to gotoSearchInput.
        searchEditContentView.setCanEditable(false);
        mSearchNavigationBar.setContentView(searchEditContentView);
        mEdtSearch = searchEditContentView.getSearchEditText();
        mEdtSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                gotoSearchInput();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mSearchNavigationBar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }

            @Override
            public void onRightViewClick() {
                // The suffix "?pos=1" is encoded to "%3Fpos%3D1" before being appended, so it is
                // added to the favorite link as escaped text.
                final String url = Const.IFANLI_FAVORITE + URLEncoder.encode("?pos=1");
                Utils.openVelronoScheme(SuperfanSearchActivity.this.context, url);
            }

            @Override
            public void onContentLayoutClick() {
                gotoSearchInput();
            }
        });
    }

    private void gotoSearchInput() {
        UserActLogCenter.onEvent(context,
                "sf_search_input");
        // A configured link takes priority over the built-in input screen; getClickAction reads
        // the configuration again on each call.
        if (!TextUtils.isEmpty(getClickAction())) {
            Utils.openVelronoScheme(this, getClickAction());
        } else {
            Intent intent = new Intent();
            intent.setClass(this, SFSearchInputActivity.class);
            ActivityHelper.startActivity(this, intent);
        }
    }

    /**
     * Returns the configured search link only when its type is 1 and the link is non-empty. For
     * example, type 1 with an empty link, or type 2 with any link, yields null, and the native
     * input screen is used.
     */
    private String getClickAction() {
        ConfigSuper.ConfigSFSearch configSFSearch = VelronoApplication.configResource
                .getGeneral().getConfigSuper().getSf_search();
        String link = configSFSearch.getLink();
        int type = configSFSearch.getType();
        if (type == 1 && !TextUtils.isEmpty(link)) {
            return link;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Logged in onDestroy, so the return event is recorded each time the activity is
        // destroyed, whichever way it was closed.
        UserActLogCenter.onEvent(this,
                "sf_search_return");
        super.onDestroy();
    }

    /**
     * Builds the native result link with the keyword URL-encoded as UTF-8. For example, "red
     * shoes" becomes "red+shoes". If the encoding throws, the keyword part stays empty and the
     * page is opened without one.
     */
    private static void toNativeSearchResult(Context context, String name) {
        String encodedSearchName = "";
        try {
            encodedSearchName = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String nativeUrl = VelronoConfig.VELRONO_SCHEME
                + "://m.app-host.example/app/show/native?name=sfsearch&keyword="
                + encodedSearchName
                + "&lc=" + LcGroup.SF_SEARCH;
        Utils.openVelronoScheme(context, nativeUrl);
    }

    private static void preSearch(Context context, String keyWord) {
        // A null keyword is ignored. Otherwise surrounding spaces are trimmed and a blank result
        // is not stored, so the history gets no whitespace-only entries.
        if (keyWord == null) {
            return;
        }
        keyWord = keyWord.trim();
        if (!TextUtils.isEmpty(keyWord)) {
            VelronoBusiness.getInstance(context).addSfSearchWordToDb(keyWord);
        }
    }

    /**
     * Public entry point for a search. A blank name such as "   " returns before anything is
     * stored or opened. The name must not be null, because it is trimmed before any other check.
     */
    public static void doSearch(Context context, String name) {
        if (TextUtils.isEmpty(name.trim())) {
            return;
        }
        preSearch(context, name);
        toNativeSearchResult(context, name);
    }

    @Override
    public void initData() {
        // Only a non-null "keyword" extra triggers a search, which then starts at once when the
        // data is initialised.
        if (getIntent().getExtras() != null) {
            if(getIntent().getExtras().getString("keyword") != null) {
                String searchName = getIntent().getExtras().getString("keyword");
                doSearch(this, searchName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard using the search field's window token before leaving; mEdtSearch is
        // set in initTitleBar during onCreate.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
        onBackBtnClick();
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int type) {

    }

    public EditText getEditText() {
        return mEdtSearch;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
    public void onResume() {
        // The begin and end calls bracket super.onResume so the tracing agent times the base
        // class's work; onRestart and onStart follow the same pattern.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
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
