/*
 * Narrows the tabbed superfan screen from SuperFanActivity down to one brand-sale tab with no
 * bottom bar. onCreate turns off the search navigation mode before the base setup runs and then
 * fixes the selected tab to KEY_BRAND_SALE. changeFragment forces every tab request to that key.
 * getTabFragment builds and caches a BrandsFragment for a matching tab in the base class's tab
 * list. isTabsChanged reports only the first tab load, and checkTabBarRedPoint does nothing.
 */
package com.velrono.android.module.superfan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.BrandsFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class TodayBrandsActivity extends SuperFanActivity {

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Set before super.onCreate so the value is already false while the base setup runs.
        mUserSearchNavMode = false;
        super.onCreate(savedInstanceState);
        hideBottomBar();
        // Assigned after super.onCreate, so these values override whatever the base setup chose;
        // both the inner and the outer selection point at the brand-sale tab.
        selectedTabKey = TabBean.KEY_BRAND_SALE;
        selectedTabOutside = selectedTabKey;
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    protected boolean changeFragment(String tabKey) {
        // Any other key is replaced. A request for some other tab key still passes KEY_BRAND_SALE
        // to the base class, so only the brand-sale fragment is requested through this path.
        return super.changeFragment(Utils.isStringEqual(TabBean.KEY_BRAND_SALE,
                tabKey) ? tabKey : TabBean.KEY_BRAND_SALE);
    }

    @Override
    protected BaseFragment getTabFragment(String key) {
        // Returns null when the key is empty, when no tabs are loaded yet, or when no loaded tab
        // has this key; the first tab with an equal key wins.
        if (TextUtils.isEmpty(key) || mUiTabs == null) {
            return null;
        }
        TabBean tab = null;
        for (int i = 0, count = mUiTabs.size(); i < count; i++) {
            if (key.equals(mUiTabs.get(i).getKey())) {
                tab = mUiTabs.get(i);
                break;
            }
        }
        if(tab!=null){
            // This changes the tab object held in mUiTabs itself, so the flag stays false on that
            // entry for later readers of the list.
            tab.setShowActivity(false);
            BaseSuperfanFragment ret = new BrandsFragment();
            // The fragment receives the intent's extras plus the matched tab under "extra_tab".
            // Each call builds a new fragment and replaces any earlier entry for this key in
            // mFragments.
            final Bundle bundle = BaseSherlockActivity.intentToFragmentArguments(getIntent());
            bundle.putSerializable("extra_tab", tab);
            ret.setArguments(bundle);
            ret.setUserVisibleHint(true);
            ret.setIFragmentListener(this);
            ret.setHasBottomBar(false);
            mFragments.put(key, ret);
            return ret;
        }
        return null;
    }

    protected void showGuidePop(String url) {
    }

    @Override
    protected void checkTabBarRedPoint(List<CommonTabBean> list) {
    }

    /**
     * Reports a change only while no tabs are drawn yet (the first categories arriving after the
     * start), so later tab updates never rebuild this single-tab screen.
     */
    @Override
    protected boolean isTabsChanged() {
        return mUiTabs == null && super.isTabsChanged();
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
