/*
 * Shows the user's product reminders in a SuperfanProductRemindFragment, but only once the user's
 * authorization is valid. onCreate logs the open event and styles the title bar, then calls
 * resumeUI if authorization is valid. Otherwise the screen stays empty until onActivityResult sees
 * request code 0x7 come back with RESULT_OK and calls resumeUI itself. resumeUI either makes a
 * fresh fragment from the intent's extras or finds the restored one by tag, and adds it only when
 * it is not already attached. handleTitleBarEvent goes back and logs how deep the user browsed.
 */
package com.velrono.android.module.superfan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.velrono.android.basicarc.manager.FontManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.SuperfanProductRemindFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SuperfanRemindActivity extends BaseSfActivity {

    /**
     * Request code checked in onActivityResult; only a result with this code and RESULT_OK builds
     * the reminder UI.
     */
    private final static int ACCESS_AUTHORIZE_CLOCK_FROM_PUSH = 0x7;

    private static final String FRAGMENT_TAG = "SuperfanRemindActivity.SuperfanProductRemindFragment";
    public NBSTraceUnit _nbs_trace;
    private SuperfanProductRemindFragment mCollectionFragment;

    public static final String EXTRA_REMIND_LC = "SuperfanRemindActivity.LC";

    @Override
    protected void handleTitleBarEvent(int type) {
        // Only type 0 is handled: it goes back and, when a fragment exists, logs the return event
        // with the fragment's browse depth under "dpt". With no fragment, as when authorization
        // was never valid, nothing is logged.
        if (type == 0) {
            onBackBtnClick();
            if (mCollectionFragment != null) {
                Map<String, String> metaData = new HashMap<String, String>();
                metaData.put(
                        "dpt",
                        mCollectionFragment.getBrowseDepth());
                UserActLogCenter.onEvent(SuperfanRemindActivity.this,
                        "sf_my_remind_return", metaData);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "sf_my_remind_open");
        setView(R.layout.activity_superfan_collection);
        setTitlebar(getString(R.string.superfan_collection_title),
                R.drawable.icon_back, -1, 0);
        setTitleStyle(20, getResources().getColor(R.color.remind_manager_page_titlt_color), false);
        mBaseLayout.mTvTitle.getPaint().setTypeface(FontManager.VelronoFont.getFont(FontManager.FontType.TANG_GBK));
        setOnGestureEnable(true);

        // Without valid authorization no fragment is built here; the content is built later from
        // onActivityResult.
        if (Utils.isUserOAuthValid()) {
            resumeUI(savedInstanceState);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Passing null always makes a new fragment from the intent's extras, while passing a saved
     * bundle reuses the fragment that the fragment manager restored under FRAGMENT_TAG.
     */
    public void resumeUI(Bundle savedInstanceState) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        if (savedInstanceState == null) {
            mCollectionFragment = SuperfanProductRemindFragment.newInstance(intentToFragmentArguments(getIntent()));
        } else {
            mCollectionFragment = (SuperfanProductRemindFragment) getSupportFragmentManager()
                    .findFragmentByTag(FRAGMENT_TAG);
        }
        // The isAdded check keeps a restored fragment, which is already attached, from being added
        // a second time. If the state was saved before any fragment existed, the lookup returns
        // null and nothing is added.
        if (ft != null && mCollectionFragment != null && !mCollectionFragment.isAdded()) {
            ft.add(
                    R.id.superfan_collection_container,
                    mCollectionFragment,
                    FRAGMENT_TAG)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so the base class still sees every result before the authorization case
        // is checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCESS_AUTHORIZE_CLOCK_FROM_PUSH && resultCode == Activity.RESULT_OK) {
            // 这里只处理从推送过来的Clock操作
            resumeUI(null);
        }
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
