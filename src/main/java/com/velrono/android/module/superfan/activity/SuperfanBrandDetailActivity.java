/*
 * Brand detail screen that hosts one SuperfanBrandTangFragment, stored under the tag
 * "single_pane", below a custom title bar with back, share and remind buttons. Share asks the
 * fragment to share and logs an event with the brand id. Remind clears a "new alarm" tip and opens
 * the favorites scheme. Touches also feed a GestureDetector whose fling resets the fragment's tab
 * scroll. ClockManager callbacks show or hide the tip and start the remind animation, and the
 * NEED_SHAKE_KEY preference carries the tip state between them. After a login result, the brand is
 * followed and the fragment is told whether it worked.
 */
package com.velrono.android.module.superfan.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.ClockManager;
import com.velrono.android.basicarc.manager.SubscribeManager;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.ui.activity.base.BaseSfActivity;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.fragment.SuperfanBrandTangFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SuperfanBrandDetailActivity extends BaseSfActivity
        implements ClockManager.OnNewIconUIRefreshListener, ClockManager.OnRemindUIUpdateListener  {

    /**
     * Extra keys; only EXTRA_BID is read here, as a long, but all extras reach the fragment
     * through intentToFragmentArguments.
     */
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_MTC = "mtc";
    public static final String EXTRA_LC = "lc";
    public NBSTraceUnit _nbs_trace;
    public TextView mTvTitle;
    public ImageView mIvLeft;
    public View mLineBottom;
    public ImageView mShareButton;
    public ImageView mIvRemind;

    /**
     * Created on first launch, or found again by its "single_pane" tag when the activity is
     * recreated.
     */
    private SuperfanBrandTangFragment mSuperfanFragment;
    private GestureDetector mGestureDetector;
    public View mTitlebar;
    public View mTitleBg;

    private View mRemindNewIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Loads the layout in no-title mode, so this activity finds and wires its own title-bar
        // views below.
        setView2(R.layout.activity_superfan_brand_detail2, VIEW_MODE_NO_TITLE, true);
        mTitlebar = findViewById(R.id.brand_detail_title_bar);
        mTitlebar.setBackgroundDrawable(null);
        // A clickable title bar takes touches that land on it, so they do not fall through to
        // views beneath it.
        mTitlebar.setClickable(true);
        mTitleBg = findViewById(R.id.title_bg);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvLeft.setOnClickListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.getPaint().setFakeBoldText(true);
        mLineBottom = findViewById(R.id.line_bottom);
        mLineBottom.setVisibility(View.GONE);

        mShareButton = (ImageView) findViewById(R.id.im_share);
        mShareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The fragment shares only if it exists, but the event below is logged either way.
                if(mSuperfanFragment != null) {
                    mSuperfanFragment.shareBrand();
                }
                Map<String, String> data = new HashMap<>();
                // A missing bid becomes -1 and is logged as the string "-1".
                data.put(EXTRA_BID, getIntent().getLongExtra(EXTRA_BID, -1) + "");
                UserActLogCenter.onEvent(mShareButton.getContext(), "sf_brand_bdshare", data);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setOnGestureEnable(true);

        // The FragmentManager restores added fragments by itself on recreation, so the fragment is
        // added only on first creation and looked up by tag otherwise, which avoids a duplicate.
        if (savedInstanceState == null) {
            mSuperfanFragment = new SuperfanBrandTangFragment();
            mSuperfanFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_container, mSuperfanFragment,
                            "single_pane")
                    .commit();
        } else {
            mSuperfanFragment = (SuperfanBrandTangFragment) getSupportFragmentManager()
                    .findFragmentByTag("single_pane");
        }

        mGestureDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        // Both branches return the default fling result; the only effect is
                        // undoing the fragment's tab scroll when it is scrolled.
                        if (mSuperfanFragment.isTabScroll()) {
                            mSuperfanFragment.rebackTabScroll();
                            return super.onFling(e1, e2, velocityX, velocityY);
                        } else {
                            return super.onFling(e1, e2, velocityX, velocityY);
                        }
                    }
                });

        mIvRemind = (ImageView) findViewById(R.id.im_remind);
        mIvRemind.setOnClickListener(this);
        mRemindNewIcon = findViewById(R.id.im_new_tip);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //当抽屉打开时，不相应panel滑动
        if (!mSuperfanFragment.getListView().isListViewMenuOpen())
            mGestureDetector.onTouchEvent(event);
        // super is always called, so the detector only watches touches and never changes how they
        // are dispatched.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void handleTitleBarEvent(int position) {
        // Only position 0 is handled, going to onBackBtnClick.
        switch (position) {
            case 0:
                onBackBtnClick();
                break;
        }
    }

    /**
     * 收藏成功后更新
     */
    public void updateConcernSuccessUI() {
        if (mSuperfanFragment != null) {
            mSuperfanFragment.updateConcernSuccessUI();
        }
    }

    /**
     * 收藏失败后更新
     */
    public void updateConcernFailedUI() {
        if (mSuperfanFragment != null) {
            mSuperfanFragment.updateConcernFailedUI();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Passing true makes checkRemindNewIcon return before reading the preference, so resuming
        // leaves the tip's visibility unchanged.
        checkRemindNewIcon(true);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 显示是否有新闹钟的ICON
     */
    public void checkRemindNewIcon(boolean isFirst) {
        // Only a call with false reads NEED_SHAKE_KEY. A stored true shows the tip; false or a
        // missing value hides it with INVISIBLE, which keeps its layout space.
        if (isFirst) {
            return;
        }

        boolean isNeedShow = VelronoPerference.getBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY",
                false);
        if (isNeedShow) {
            mRemindNewIcon.setVisibility(View.VISIBLE);

        } else {
            mRemindNewIcon.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back and remind clicks come here; the share button has its own listener.
        if (v == mIvLeft) {
            onBackBtnClick();
        } else if (v == mIvRemind) {
            // Hides the tip and stores false, so a later checkRemindNewIcon(false) keeps it
            // hidden, then logs the event and opens the favorites link.
            mRemindNewIcon.setVisibility(View.INVISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", false);
            UserActLogCenter.onEvent(this, "sf_my_alarm");
            String link = Const.IFANLI_FAVORITE;
            Utils.openVelronoScheme(context, link);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onNewIconUIRefresh(boolean isNew) {
        // true shows the tip and stores true so checkRemindNewIcon(false) can show it again. false
        // only hides it and leaves the stored value as it was.
        if (isNew) {
            mRemindNewIcon.setVisibility(View.VISIBLE);
            VelronoPerference.saveBoolean(this, "com.velrono.android.io.VelronoPerference.NEED_SHAKE_KEY", true);
        } else {
            mRemindNewIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRemindUIUpdate(boolean show, SuperfanClockBean clockBean, Rect rect) {
        // The rect is ignored; only the show flag and the clock bean are passed on.
        showRemindAnimation(show, clockBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 5: returning from login
        if (requestCode == 5
                && resultCode == RESULT_OK && data != null) {
            // The flag is set before the brand request is made, and even when authValid turns out
            // to be empty.
            isFromOnActivityResult = true;
            String authValid = data.getStringExtra("super_fan_brand_detail_authvalid");
            if (!TextUtils.isEmpty(authValid)) {
                handleBrandDetail(authValid);
            }
        }
        // super.onActivityResult runs for every result, whether or not this branch handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录后收藏品牌接口
     */
    private void handleBrandDetail(String authValid) {
        // The request takes the user id and the current time in seconds, both as strings; for
        // example, time 12345 becomes "12345". Success and any error are sent to the update
        // methods, which skip the work if the fragment is null.
        long time = VelronoUtils.getCurrentTimeSeconds();
        String uid = String.valueOf(VelronoApplication.userAuthdata.id);
        String curtime = String.valueOf(time);
        SubscribeManager.getInstance().requestConcernBrand(uid, curtime, authValid, new SubscribeManager.OnConcernUIRefrshListener() {

            @Override
            public void onSuccess() {
                updateConcernSuccessUI();
            }

            @Override
            public void onAnyError(int error, String message) {
                updateConcernFailedUI();
            }

        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key code with NBS, then returns the superclass result unchanged.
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
