/*
 * Shows one brand list screen, picked by an int extra in the launching intent. onCreate reads
 * EXTRA_ACTIVITY and asks getFragment to build the matching BrandsFragment. getFragment also sets
 * the title bar and passes the intent's extras to the fragment as its arguments, then onCreate
 * adds the fragment to root_container. The other lifecycle overrides wrap the superclass calls in
 * NetworkBench (NBS) monitoring hooks and otherwise pass straight through.
 */
package com.velrono.android.module.superfan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.model.bean.TabBean;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.BrandsFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class ContainerActivity extends BaseSherlockActivity{

    /**
     * Values of EXTRA_ACTIVITY that getFragment handles: 1 builds the fragment with scheme
     * "sflast", 2 builds it with scheme "sfnext".
     */
    public static final int ACTIVITY_BRANDS_LAST = 1;
    public static final int ACTIVITY_BRANDS_NEXT = 2;

    /**
     * Intent key read in onCreate with a default of 0 when the extra is absent.
     */
    public static final String EXTRA_ACTIVITY = "extra_activity";
    public NBSTraceUnit _nbs_trace;
    private int activity;
    private Fragment fragment;
    private String title;

    @Override
    protected void handleTitleBarEvent(int position) {
        // Only title-bar position 0 is handled, and it goes to onBackBtnClick; every other
        // position is ignored.
        switch (position) {
        case 0:
            onBackBtnClick();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_container);
        activity = getIntent().getIntExtra(EXTRA_ACTIVITY, 0);
        // getFragment also sets the title bar, so this call must come after setView has installed
        // the layout.
        fragment = getFragment(activity);
        fragment.setUserVisibleHint(true);
        // The fragment is added without checking savedInstanceState, and commitAllowingStateLoss
        // keeps the commit from throwing if state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commitAllowingStateLoss();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts from the intent's extras turned into a Bundle, so the fragment sees the same extras
     * the activity got. Each case adds a TabBean under "extra_tab" whose action link is
     * VELRONO_SCHEME + "://router.example/app/show/native?name=" plus the scheme. For example,
     * activityName 2 gives scheme "sfnext" and a link ending in "name=sfnext", and the title bar
     * gets the chaojifan icon with a back icon.
     */
    private Fragment getFragment(int activityName) {
        Bundle arguments = intentToFragmentArguments(getIntent());
        Fragment fragment = null;
        switch (activityName) {
            case ACTIVITY_BRANDS_LAST:
                BrandsFragment brandsLast = new BrandsFragment();
                fragment = brandsLast;
                brandsLast.setScheme("sflast");
                TabBean tabBean = new TabBean();
                SuperfanActionBean action = new SuperfanActionBean();
                action.setLink(VelronoConfig.VELRONO_SCHEME + "://router.example/app/show/native?name=sflast");
                tabBean.setAction(action);
                arguments.putSerializable("extra_tab", tabBean);
                setTitlebar(getResources().getDrawable(R.drawable.chaojifan_icon), getResources().getDrawable(R.drawable.icon_back), null);
                break;
            case ACTIVITY_BRANDS_NEXT:
                BrandsFragment brandsNext = new BrandsFragment();
                fragment = brandsNext;
                brandsNext.setScheme("sfnext");
                TabBean tabBeanNext = new TabBean();
                SuperfanActionBean actionNext = new SuperfanActionBean();
                actionNext.setLink(VelronoConfig.VELRONO_SCHEME + "://router.example/app/show/native?name=sfnext");
                tabBeanNext.setAction(actionNext);
                arguments.putSerializable("extra_tab", tabBeanNext);
                setTitlebar(getResources().getDrawable(R.drawable.chaojifan_icon), getResources().getDrawable(R.drawable.icon_back), null);
                break;
            default:
                break;
        }
        // Arguments are set once after the switch so both cases share this step; the "extra_tab"
        // entry put in each case is already in the Bundle.
        fragment.setArguments(arguments);
        return fragment;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code with NBS before normal key handling, and returns the superclass result
        // unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    
    @Override
    protected void onStart() {
        // The state monitor is told about the start before super.onStart runs, and the end hook
        // fires after it.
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
