/*
 * Shows a single SFMixedFragment as a standalone page, opened with an optional "magic" string
 * through makeIntent, under a custom navigation bar. onCreate sets a layout without the base title
 * bar, then adds or reuses the fragment in R.id.container. It then shifts that container down by
 * the title height and overlays an SFNavigationBar at the top of mBaseLayout. The bar's buttons go
 * back, open the all-categories page, or open the favorites page after clearing a shake flag, and
 * the last two also log user events. The lifecycle overrides wrap the base calls with NBS agent
 * begin/end calls.
 */
package com.velrono.android.module.superfan.msf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.view.SFNavigationBar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.net.URLEncoder;
import java.util.HashMap;

@NBSInstrumented
public class SFMixedActivity extends BaseSfActivity {

    public static final String TAG = SFMixedActivity.class.getSimpleName();

    /**
     * The same key string is used by SFMixedFragment for its arguments, and the value is passed
     * through to it unchanged.
     */
    private static final String TAG_MAGIC = "magic";

    public NBSTraceUnit _nbs_trace;

    private SFNavigationBar mSFNavigationBar;

    /**
     * magic may be null. It travels as an extra and is read back only when the fragment is first
     * created.
     */
    public static Intent makeIntent(Context context, String magic) {
        Intent intent = new Intent(context, SFMixedActivity.class);
        intent.putExtra(TAG_MAGIC, magic);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before the fragment and title bar are added, because both look up
        // R.id.container and the bar is added to mBaseLayout. VIEW_MODE_NO_TITLE hides the base
        // title so the custom bar takes its place.
        setView2(R.layout.activity_sf_mixed, VIEW_MODE_NO_TITLE, true);
        addSFMixedFragment();
        addTitleBar();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 添加内容Fragment，已存在时复用
     */
    private void addSFMixedFragment() {
        // After a configuration change the fragment manager restores the fragment itself. Looking
        // it up first avoids adding a second copy, and the intent is read only when none exists
        // yet.
        SFMixedFragment fragment = (SFMixedFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            String magic = null;
            Intent intent = getIntent();
            if (intent != null) {
                magic = intent.getStringExtra(TAG_MAGIC);
            }

            VelronoLog.d(TAG, "onCreate: " + "magic = " + magic);

            fragment = SFMixedFragment.newInstance(magic);

            // commit() is asynchronous, so the fragment is attached later, not by the time
            // onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }

        // Always non-null at this point. The flag is applied to both new and restored fragments,
        // which matters because onViewCreated pads the view only when a bottom bar is present.
        if (fragment != null) {
            fragment.setHasBottomBar(false);//standalone page, no bottom bar
        }
    }

    /**
     * Marking the fragment visible makes its setUserVisibleHint call mPresenter.start(). Nothing
     * starts if the fragment's onCreate has not yet created the presenter.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SFMixedFragment fragment = (SFMixedFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    /**
     * Left empty because the base title bar is hidden and the custom navigation bar handles its
     * own clicks.
     */
    @Override
    protected void handleTitleBarEvent(int event) {

    }

    private void addTitleBar() {
        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        // The top margin equals the bar's height, set below, so the overlaid bar does not cover
        // the fragment content.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (params != null) {
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_height);
            container.setLayoutParams(params);
        }
        // The bar is built once. If it is already attached, this returns early, since adding a
        // view that already has a parent throws IllegalStateException.
        if (mSFNavigationBar == null) {
            mSFNavigationBar = new SFNavigationBar(this);
            mSFNavigationBar.setNavBarClickListener(new SFNavigationBar.NavBarClickListener() {

                @Override
                public void onLeftImageClick() {
                    // Runs the listener's default behaviour first, then the activity's back
                    // handling.
                    super.onLeftImageClick();
                    SFMixedActivity.this.onBackBtnClick();
                }

                @Override
                public void onRightViewClick() {
                    // Logs "sf_search_click" with location "center" before navigating to the
                    // all-categories page.
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("location", "center");
                    UserActLogCenter.onEvent(SFMixedActivity.this, "sf_search_click", extra);
                    //To分类
                    String url = VelronoConfig.VELRONO_SCHEME + "://m.sample-host.example/app/show/native?name=sf" + "allcats";  //全部分类
                    // The two string parts join into the page name "sfallcats".
                    Utils.openVelronoScheme(SFMixedActivity.this, url);
                }

                @Override
                public void onFavViewClick() {
                    // The shake flag is cleared before the favorites page opens.
                    VelronoPerference.saveBoolean(
                            getApplicationContext(),
                            "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
                    // Only the query is encoded, so "?pos=1" is appended as "%3Fpos%3D1" after
                    // Const.IFANLI_FAVORITE.
                    String url = Const.IFANLI_FAVORITE
                            + URLEncoder.encode("?pos=1");
                    UserActLogCenter.onEvent(getApplicationContext(),
                            "sf_my_alarm");
                    Utils.openVelronoScheme(SFMixedActivity.this, url);
                }
            });
        } else {
            if (mSFNavigationBar.getParent() != null) {
                return;
            }
        }

        // The height matches title_height, the same value used for the container's top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.title_height));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mBaseLayout.addView(mSFNavigationBar, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded before the base handling runs, and the base result is returned
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override brackets the super call with the agent's begin/end pair, so the
        // measured span covers only the base work.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop report the activity's state change before calling the base
        // implementation.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
