/*
 * Locks the superclass tab screen to the limited-area tab. onCreate sets two superclass flags
 * before super.onCreate, hides the bottom bar and fixes both selected-tab keys to KEY_LIMITAREA,
 * and changeFragment then ignores the key it is asked for. getTabFragment finds the tab in mUiTabs
 * and builds its fragment: an SFLimitedFragment when the config switch sfindex equals 3, otherwise
 * a SuperfanFragment. It caches the result in mFragments. makeIntent writes the extras that
 * getTabFragment later reads back.
 */
package com.velrono.android.module.superfan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.CommonTabBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.module.superfan.limited.SFLimitedFragment;
import com.velrono.android.module.superfan.ui.fragment.BaseSuperfanFragment;
import com.velrono.android.module.superfan.ui.fragment.SuperfanFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class SfLimitActivity extends SuperFanActivity {

    /**
     * Extra keys that makeIntent writes and that only the sfindex == 3 branch of getTabFragment
     * reads.
     */
    private static final String TAG_MAGIC = "tag_magic";
    private static final String TAG_PAGE_NAME = "tag_page_name";
    public NBSTraceUnit _nbs_trace;

    /**
     * pid goes under the literal key "pid" and tagId under TAG_MAGIC. On the SuperfanFragment path
     * all of these extras reach the fragment through intentToFragmentArguments.
     */
    public static Intent makeIntent(Context context, String pid, String tagId, String pageName) {
        Intent intent = new Intent(context, SfLimitActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra(TAG_PAGE_NAME, pageName);
        intent.putExtra(TAG_MAGIC, tagId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Both flags are assigned before super.onCreate so they already hold these values while
        // the superclass's creation runs.
        needTagProperty = true;
        mUserSearchNavMode = false;
        super.onCreate(savedInstanceState);
        hideBottomBar();
        // Set after super.onCreate, so these assignments overwrite whatever the superclass chose
        // during creation.
        selectedTabKey = TabBean.KEY_LIMITAREA;
        selectedTabOutside = selectedTabKey;
        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void showGuidePop(String selIntImage) {
        // do nothing
    }

    @Override
    protected boolean changeFragment(String key) {
        // Whatever key is requested, the switch always goes to the limited-area tab:
        // changeFragment("any") calls super.changeFragment(KEY_LIMITAREA).
        return super.changeFragment(TabBean.KEY_LIMITAREA);
    }

    @Override
    protected BaseFragment getTabFragment(String key) {
        // Returns null for an empty key, and also when mUiTabs is null or holds no tab with this
        // key.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        BaseSuperfanFragment fragment = null;
        TabBean tab = null;
        if (!TextUtils.isEmpty(key) && mUiTabs != null) {
            // Linear scan in list order; the first tab whose key equals the requested key wins.
            for (int i = 0; i < mUiTabs.size(); i++) {
                if (key.equals(mUiTabs.get(i).getKey())) {
                    tab = mUiTabs.get(i);
                    break;
                }
            }
        }
        if (tab != null) {
            // Clears the show-activity flag on the shared TabBean before use; compareTabBean
            // ignores this flag, so clearing it does not make tabs compare as different.
            tab.setShowActivity(false);
            if (VelronoApplication.configResource.getSwitchs().getSfindex() == 3) {
                Intent intent = getIntent();
                String magic = null;
                String pageName = null;
                // If the intent or either extra is missing, magic or pageName stays null and is
                // passed to newInstance as null.
                if (intent != null) {
                    magic = intent.getStringExtra(TAG_MAGIC);
                    pageName = intent.getStringExtra(TAG_PAGE_NAME);
                }
                fragment = (SFLimitedFragment) SFLimitedFragment.newInstance(magic, pageName);
            } else {
                fragment = new SuperfanFragment();
                // SuperfanFragment gets the intent's extras plus the matched tab under
                // "extra_tab".
                Bundle arguments = intentToFragmentArguments(getIntent());
                arguments.putSerializable("extra_tab", tab);
                fragment.setArguments(arguments);
            }
            // Setup shared by both fragment types. The activity becomes the fragment's listener,
            // the bottom bar is turned off, and the fragment is cached under the key, replacing
            // any earlier entry for it.
            fragment.setUserVisibleHint(true);
            fragment.setIFragmentListener(this);
            fragment.setHasBottomBar(false);
            mFragments.put(key, fragment);
        }
        return fragment;
    }

    @Override
    protected boolean compareTabBean(@NonNull TabBean left, @NonNull TabBean right) {
        // Tabs count as equal when they differ only in the show-activity flag that getTabFragment
        // clears.
        return left.equalsWithoutShowActivity(right);
    }

    @Override
    protected void checkTabBarRedPoint(List<CommonTabBean> commonTabBeans) {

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
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is notified before super.onStart, and the end hook runs after it.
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
