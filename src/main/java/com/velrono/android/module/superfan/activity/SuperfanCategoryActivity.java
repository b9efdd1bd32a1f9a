/*
 * Hosts a single brand-category fragment inside the shared title-bar layout and handles the bar's
 * own buttons. onCreate builds the views first. It then either adds a new BrandCategoryFragment
 * fed with the intent's extras or, after recreation, finds the one the fragment manager restored
 * under the tag "single_pane". In both cases the fragment gets this activity as its listener,
 * which is how updateTitle receives text. Clicks on the back, search and favorite views arrive in
 * onClick, which logs an event and, for search and favorite, opens an app-scheme link.
 */
package com.velrono.android.module.superfan.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.BrandCategoryFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 超级返
 *
 */
@NBSInstrumented
public class SuperfanCategoryActivity extends BaseSfActivity {
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_MARGIN_TOP = "marginTop";
    public static final String EXTRA_AD_POS = "adPos";

    public NBSTraceUnit _nbs_trace;
    private View mBackView;
    private TextView mTvTitle;
    private View mSearchView;
    private BrandCategoryFragment fragment;
    private View mFavorite;
    private View mFavNewIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setView2(R.layout.activity_superfan_category,
                2, true);
        // initView runs before the fragment is created, so mTvTitle and the click targets already
        // exist by the time the fragment can call back into this activity.
        initView();
        // A null bundle means a fresh start; after recreation the fragment manager has already
        // restored the fragment, so adding another would stack two copies in root_container.
        if (savedInstanceState == null) {
            fragment = new BrandCategoryFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_container, fragment, "single_pane")
                    .commit();
        } else {
            // The tag must match the one passed to add above; otherwise the lookup returns null
            // and the calls below fail.
            fragment = (BrandCategoryFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }
        // Set in both branches because a fragment restored after recreation is a new instance that
        // does not yet hold this activity as its listener.
        fragment.setIFragmentListener(this);
        fragment.setUserVisibleHint(true);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        UserActLogCenter.onEvent(context,
                "sf_class_return");
        super.onBackPressed();
    }

    private void initView() {
        mBackView = findViewById(R.id.iv_left);
        mBackView.setOnClickListener(this);

        // The layout's title image is hidden and the text title is shown in its place; the
        // activity itself is the click listener for the back, search and favorite views.
        findViewById(R.id.iv_title).setVisibility(View.GONE);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.VISIBLE);

        mSearchView = findViewById(R.id.iv_right);
        mSearchView.setOnClickListener(this);

        mFavorite = findViewById(R.id.iv_fav);
        mFavorite.setOnClickListener(this);
        mFavNewIcon = findViewById(R.id.iv_new_tip);
    }

    @Override
    public void updateTitle(String title, String subTitle) {
        mTvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The base click handler runs first, before the local view checks.
        super.onClick(v);
        // Views are matched by identity against the fields stored in initView, so only these three
        // views trigger actions here.
        if (v == mBackView) {
            onBackBtnClick();
        } else if (v == mSearchView) {
            UserActLogCenter.onEvent(
                    this,
                    "sf_search_click");
            // The search button opens the all-categories screen through the app scheme instead of
            // starting an activity directly.
            String uri = VelronoConfig.VELRONO_SCHEME + "://m.app-host.example/app/show/native?name=sfallcats";
            Utils.openVelronoScheme(this, uri);
        } else if (v == mFavorite) {
            // Hides the new-item tip at once and stores false under the shake key in preferences,
            // before logging and opening the favorites link.
            mFavNewIcon.setVisibility(View.INVISIBLE);
            VelronoPerference.saveBoolean(
                    this,
                    "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY",
                    false);

            UserActLogCenter.onEvent(this,
                    "sf_my_alarm");

            String weburl = Const.IFANLI_FAVORITE;
            Utils.openVelronoScheme(context, weburl);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        // The begin and end calls bracket super.onResume so the tracing agent times the base
        // class's resume work; onRestart and onStart follow the same pattern.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Title-bar events are ignored here; the bar's views are wired to onClick in initView instead.
     */
    @Override
    protected void handleTitleBarEvent(int type) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void registerResumeReceiver() {
        super.registerResumeReceiver();
    }

    @Override
    protected void unregisterResumeReceiver() {
        super.unregisterResumeReceiver();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
