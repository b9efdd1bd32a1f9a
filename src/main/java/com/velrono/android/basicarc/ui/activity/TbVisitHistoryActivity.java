/*
 * Visit-history screen holding a single page in a ViewPager. The adapter builds a
 * TbVisitHistoryFragment from this activity's launch intent extras and keeps a reference to it.
 * The activity uses that reference to forward activity results. Title bar button 0 acts as back.
 */
package com.velrono.android.basicarc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockSubActivity;
import com.velrono.android.basicarc.ui.fragment.TbVisitHistoryFragment;
import com.velrono.android.lib.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class TbVisitHistoryActivity extends BaseSherlockSubActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Holds the fragment most recently built by getItem; it is null until the adapter first builds
     * it, and each rebuild replaces it.
     */
    private TbVisitHistoryFragment tbHsitoryFragment;
    private ViewPager mViewPager;
    /**
     * The launch intent, kept so the adapter can turn its extras into fragment arguments.
     */
    private Intent intent;
    private HistoryFragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Logs a usage event on each create, including re-creation after a configuration change.
        UserActLogCenter.onEvent(this, "taobao_history");
        intent = getIntent();
        setView(R.layout.fragment_tabs_history);
        setTitlebar(getString(R.string.tb_visit_history), R.drawable.icon_back,-1, 0);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new HistoryFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void handleTitleBarEvent(int buttonId) {
        // Only button id 0 is handled, as back; any other id is ignored.
        switch (buttonId) {
            case 0:
                onBackBtnClick();
                break;
        }
    }

    public class HistoryFragmentAdapter extends FragmentStatePagerAdapter {

        public HistoryFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    // Each call makes a new fragment and overwrites tbHsitoryFragment, so
                    // onActivityResult always reaches the newest instance.
                    tbHsitoryFragment = new TbVisitHistoryFragment();
                    tbHsitoryFragment.setArguments(BaseSherlockActivity.intentToFragmentArguments(intent));
                    return tbHsitoryFragment;
                default:
                    // Any other position yields null; with getCount() at 1, only position 0 should
                    // ever be asked for.
                    return null;
            }
        }

        /**
         * 返回POSITION_NONE, 调用notifyDataSetChanged()时fragment会被重新创建
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Exactly one page, position 0.
            return 1;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on by hand to the fragment held in tbHsitoryFragment; nothing is
        // forwarded before that fragment exists.
        if (tbHsitoryFragment != null) {
            tbHsitoryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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
}
