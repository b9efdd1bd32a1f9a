/*
 * Shows a product list on its own screen, with a navigation bar, a centered title and
 * pull-to-refresh. onCreate sets the layout, and initViews attaches the list fragment, reusing one
 * already in the container after recreation. initViews then adds the title view and wires back
 * navigation, the refresh trigger and the pull-down header. The two implemented callbacks write a
 * new title into the title view and end the refresh on the refresh layout. The lifecycle and key
 * methods wrap their super calls with NBS tracing.
 */
package com.velrono.android.module.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.view.TangFontTextView;
import com.velrono.android.basicarc.ui.view.nested.NestedRefreshHeaderContainer;
import com.velrono.android.basicarc.ui.view.nested.NestedStickyRefreshLayout;
import com.velrono.android.basicarc.ui.view.nested.header.NestedPullDownRefreshHeaderView;
import com.velrono.android.basicarc.ui.view.searchview.SearchNavigationBar;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.brick.products.BrickMainProductsFragment;
import com.velrono.android.module.main.interfaces.OnRefreshFinishListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class BrickMainProductsActivity extends BaseSherlockActivity implements
        BrickMainProductsFragment.OnTitleChangedListener,
        OnRefreshFinishListener {

    public static final String TAG = BrickMainProductsActivity.class.getSimpleName();
    /**
     * Intent extra keys shared by makeIntent and initBrickMainProductFragment; the two must match,
     * or the fragment receives null values.
     */
    private static final String TAG_MAGIC = "magic";
    public static final String TAG_LC = "lc";

    private SearchNavigationBar mSearchNavigationBar;
    private NestedStickyRefreshLayout mRefreshLayout;
    private NestedRefreshHeaderContainer mRefreshHeaderContainer;
    private NestedPullDownRefreshHeaderView mPullDownHeader;
    private BrickMainProductsFragment mBrickMainProductsFragment;
    private TangFontTextView mTitleView;

    /**
     * Either value may be null; initBrickMainProductFragment passes it unchanged to the fragment
     * when it creates one.
     */
    public static Intent makeIntent(Context context, String type, String lc) {
        Intent intent = new Intent(context, BrickMainProductsActivity.class);
        intent.putExtra(TAG_MAGIC, type);
        intent.putExtra(TAG_LC, lc);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initViews, so the traced span covers
        // layout setup and view wiring.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setView2(R.layout.activity_brick_main_products, 2, true);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The fragment is attached before the title view is added and before the listeners are set, so
     * the refresh listener below already has a fragment to call.
     */
    private void initViews() {
        mSearchNavigationBar = (SearchNavigationBar) findViewById(R.id.title_bar);
        mRefreshLayout = (NestedStickyRefreshLayout) findViewById(R.id.refreshLayout);
        mRefreshHeaderContainer = (NestedRefreshHeaderContainer) findViewById(R.id.refresh_header_container);
        // Inflated without a parent, so it is not shown yet; the runnable below places it in the
        // header container.
        mPullDownHeader = (NestedPullDownRefreshHeaderView) LayoutInflater.from(BrickMainProductsActivity.this).inflate(R.layout.nested_refresh_header, null, false);

        initBrickMainProductFragment();

        addTitleTextView();
        mSearchNavigationBar.hideContentView();

        mSearchNavigationBar.setSearchBarClickListener(new SearchNavigationBar.SearchBarClickListener() {
            @Override
            public void onLeftImageClick() {
                super.onLeftImageClick();
                // After the bar's own handling, the back button runs the activity's back action.
                onBackBtnClick();
            }
        });

        mRefreshLayout.setOnRefreshListener(new NestedStickyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mBrickMainProductsFragment != null) {
                    // A pull-to-refresh reloads the fragment's content with a null argument;
                    // endRefresh on the layout is called only from onRefreshFinish.
                    mBrickMainProductsFragment.refresh(null);
                }
            }
        });

        // Puts the pull-down header into the header container, sets the pull distance from a
        // dimension resource, clears the container background to transparent (color 0) and
        // requests a new layout; it returns early if any of the three views is missing.
        Runnable mSetRefreshHeaderRunnable = new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeaderContainer == null || mPullDownHeader == null || mRefreshLayout == null) {
                    return;
                }

                mRefreshHeaderContainer.setContentView(mPullDownHeader);
                mRefreshLayout.setRefreshDistance(getResources().
                        getDimensionPixelSize(R.dimen.main_brick_refresh_distance));

                mRefreshHeaderContainer.setBackgroundColor(0);
                mRefreshLayout.forceLayout();
            }
        };

        if (mRefreshLayout != null) {
            // The runnable is handed to the refresh layout rather than run immediately.
            mRefreshLayout.postOnScrollClosedRunnable(mSetRefreshHeaderRunnable);
        }

        // Drag progress and each new refresh state go to the pull-down header; the old state is
        // not used.
        mRefreshLayout.setOnRefreshStateChangeListener(new NestedStickyRefreshLayout.OnRefreshStateChangeListener() {
            @Override
            public void onDrag(float progress) {
                if (mPullDownHeader != null) {
                    mPullDownHeader.setProgress(progress);
                }
            }

            @Override
            public void onStateChanged(int oldState, int newState) {
                if (mPullDownHeader != null) {
                    mPullDownHeader.updateRefreshState(newState);
                }
            }
        });
    }

    /**
     * A one-line title centered in the navigation bar; text wider than the maximum width is cut
     * with an ellipsis at the end.
     */
    private void addTitleTextView() {
        mTitleView = new TangFontTextView(this);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_medium));
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.parseColor("#ff333333"));
        mTitleView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.title_center_max_width));
        mTitleView.setMaxLines(1);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams brickParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        brickParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSearchNavigationBar.addView(mTitleView, brickParams);
    }

    private void initBrickMainProductFragment() {
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container, so a new one is made only when none is found; adding another would put two
        // fragments in the same container.
        BrickMainProductsFragment fragment = (BrickMainProductsFragment) getSupportFragmentManager().findFragmentById(R.id.categoryContainer);
        if (fragment == null) {
            String magic = null;
            String lc = null;
            Intent intent = getIntent();
            if (intent != null) {
                magic = intent.getStringExtra(TAG_MAGIC);
                lc = intent.getStringExtra(TAG_LC);
            }
            VelronoLog.d(TAG, "onCreate: magic = " + magic);
            fragment = BrickMainProductsFragment.newInstance(magic, false, lc);
            // commit() is asynchronous, so findFragmentById may not return the new fragment right
            // away; onAttachedToWindow allows for this with its null check.
            getSupportFragmentManager().beginTransaction().add(R.id.categoryContainer, fragment).commit();
        }
        if (fragment != null) {
            // Both a new fragment and a restored one are told there is no bottom bar.
            fragment.setHasBottomBar(false);
        }
        mBrickMainProductsFragment = fragment;
    }

    @Override
    protected void handleTitleBarEvent(int code) {

    }

    /**
     * Marks the fragment as visible to the user once the window is attached; if the fragment is
     * not yet in the manager, nothing happens.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BrickMainProductsFragment fragment = (BrickMainProductsFragment) getSupportFragmentManager().findFragmentById(R.id.categoryContainer);
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Guards against a title arriving before addTitleTextView has run.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void onRefreshFinish() {
        mRefreshLayout.endRefresh();
    }

    public NBSTraceUnit _nbs_trace;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Records the key press with NBS before the default key handling runs; the result comes
        // from super unchanged.
        com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle wrapper marks the begin before super and the end after it, so the recorded
     * time covers the base class's work.
     */
    protected void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        // The start is reported to the application state monitor before super runs, and its end is
        // marked after.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop(){
        // The stop is reported before super runs, and no end is marked.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
