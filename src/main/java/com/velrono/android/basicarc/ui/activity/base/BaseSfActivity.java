/*
 * Base activity that links each screen to the EntranceSuperfan singleton and to reminder and
 * promotion broadcasts. It registers with the singleton in onCreate and unregisters in onDestroy,
 * and reports show in onStart and hide in onStop. Three receivers are registered in onStart and
 * removed in onStop, so these broadcasts reach the activity only while it is started. Returning to
 * the foreground reloads SF resources, a clock result from another screen goes to ClockManager,
 * and network access is refused once a multi-access problem is detected.
 */
package com.velrono.android.basicarc.ui.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.velrono.android.basicarc.constants.Const;
import com.velrono.android.basicarc.manager.ClockManager;
import com.velrono.android.basicarc.manager.EntranceSuperfan;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PromotionBean;
import com.velrono.android.basicarc.model.bean.PromotionFrame;
import com.velrono.android.basicarc.model.bean.SuperfanClockBean;
import com.velrono.android.basicarc.model.bean.SuperfanProductBean;
import com.velrono.android.basicarc.policy.DetectMultiAccessNetPolicy;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.asynctask.GetSFResourceTask;
import com.velrono.android.module.promotion.PromotionProcessor;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSfActivity extends BaseSherlockActivity {
    // SuperFan product clock emerge listener
    private ClockManager.OnClockUIUpdateListener mOnClockUIUpdateListener;
    /**
     * At most one resource task runs at a time; loadSfResource checks its status before starting
     * another.
     */
    private GetSFResourceTask mGetSFResourceTask;


    public ClockManager.OnClockUIUpdateListener getOnClockUIUpdateListener() {
        return mOnClockUIUpdateListener;
    }

    public void setOnClockUIUpdateListener(ClockManager.OnClockUIUpdateListener onClockUIUpdateListener) {
        this.mOnClockUIUpdateListener = onClockUIUpdateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntranceSuperfan.getInstance().onRegister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EntranceSuperfan.getInstance().onUnregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Receivers are registered before super.onStart and removed after super.onStop, so they
        // cover the whole started period.
        registerResumeReceiver();
        super.onStart();
        EntranceSuperfan.getInstance().onShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterResumeReceiver();
        EntranceSuperfan.getInstance().onHide();
    }

    private BroadcastReceiver onUpdateRemindUiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries whether the server saved the reminder, the clock bean and the
            // clock view's start rectangle. A subclass that implements OnRemindUIUpdateListener
            // receives all three; otherwise showRemindTips runs without the rectangle.
            if (intent.getAction().equalsIgnoreCase(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui")) {
                boolean serverSaved = intent.getBooleanExtra("superfan_clock_bean_is_added",false);
                SuperfanClockBean superfanClockBean = (SuperfanClockBean) intent.getSerializableExtra("superfan_clock_bean");
                Rect clockViewRect = intent.getParcelableExtra("superfan_clock_ui_start_rect");
                if (BaseSfActivity.this instanceof ClockManager.OnRemindUIUpdateListener) {
                    ((ClockManager.OnRemindUIUpdateListener) BaseSfActivity.this).onRemindUIUpdate(serverSaved, superfanClockBean, clockViewRect);
                } else {
                    showRemindTips(serverSaved,superfanClockBean);
                }
            }
        }
    };

    protected void registerResumeReceiver()
    {
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction(VelronoConfig.VELRONO_PACKAGE_NAME + "app_update_remind_ui");
        registerAppOnlyReceiver(onUpdateRemindUiReceiver, filter2);

        IntentFilter filter4 = new IntentFilter();
        filter4.addAction(Const.ACTION_PROMOTION_SUPER);
        registerAppOnlyReceiver(mOnShowPromotionReceiver, filter4);

        IntentFilter filter5 = new IntentFilter();
        filter5.addAction(Const.DELAYED_PROMOTION_SHOW);
        // This action goes through LocalBroadcastManager, so only senders in this process reach
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDelayedPromotionShowReceiver, filter5);
    }

    private void registerAppOnlyReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered; older versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    protected void unregisterResumeReceiver()
    {
        // unregisterReceiver throws for a receiver that is not registered, and the catch stops
        // that from failing onStop.
        try {
            unregisterReceiver(onUpdateRemindUiReceiver);
            unregisterReceiver(mOnShowPromotionReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDelayedPromotionShowReceiver);
        } catch (Exception e) {
            // ignore exception
        }
    }

    private BroadcastReceiver mOnShowPromotionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Const.ACTION_PROMOTION_SUPER)) {
                PromotionBean mSuperBean = (PromotionBean) intent.getSerializableExtra("data");
                // The PromotionBean from the "data" extra is passed to PromotionProcessor with
                // this activity as context.
                PromotionProcessor.doPromotion(BaseSfActivity.this, mSuperBean);
            }
        }
    };

    private BroadcastReceiver mDelayedPromotionShowReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(Const.DELAYED_PROMOTION_SHOW)) {
                String pos = intent.getStringExtra("pos");
                // Checks run in order, and each early return logs its reason under
                // promotion_info_is_return: wrong position, activity not resumed, or a pending
                // login result. That last case resets isLoginResult, so only one promotion is
                // skipped. When every check passes, the logged reason is the string "null" and the
                // promotion is shown.
                if (!"super".equalsIgnoreCase(pos)) {
                    delayedPromotionTaskReturnRecord(context, "!Const.PROMOTION_SUPER.equalsIgnoreCase(pos)");
                    return;
                }
                // 9: onResume state
                if (getActivityState() != 9) {
                    delayedPromotionTaskReturnRecord(context, "getActivityState() != STATE_ONRESUME");
                    return;
                }
                if (isLoginResult) {
                    delayedPromotionTaskReturnRecord(context, "isLoginResult");
                    isLoginResult = false;
                    return;
                }
                delayedPromotionTaskReturnRecord(context, "null");
                showDelayedPromotion();
            }
        }

        private void delayedPromotionTaskReturnRecord(Context context, String reason) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("return_reason", reason);
            UserActLogCenter.onEvent(context, "promotion_info_is_return", eventMap);
        }
    };

    private void showDelayedPromotion() {
        // Shows only the first frame the delayed promotion manager reports as available now; a
        // null result shows nothing.
        PromotionFrame frame = EntranceSuperfan.getInstance().getDelayedPromotionManager().getFirstAvailableNow();
        if (frame != null) {
            PromotionProcessor.showUrlFrame(this, frame);
        }
    }


    /**
     * in most occasions, this method is called to update remind UI if no
     * handler is provided
     *
     * @param updateSaved      indicate remind has been removed
     * @param bean             the SuperfanClockBean of the remind
     */
    protected void showRemindTips(boolean updateSaved, SuperfanClockBean bean) {

        // A missing bean or missing tip data raises NullPointerException, which is caught and
        // printed so the activity does not crash.
        try {
            ClockManager clockManager = ClockManager.getInstance();
            if (updateSaved) {
                clockManager.showRemoveRemindTips(this, bean.getTip(),bean.getPreImg());
            } else {
                // The friendly tip shows once and its flag is closed right away; otherwise the
                // server's add tip appears unless showRemindSuccessToast returns true.
                if (clockManager.getShowRemindFriendly()) {
                    clockManager.showRemindFriendlyTips(this, bean);
                    clockManager.closeRemindFriendly();
                } else if (!showRemindSuccessToast(bean)) {
                    clockManager.showAddRemindTipsFromServer(this, bean);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void showRemindAnimation(boolean updateSaved, SuperfanClockBean bean) {
        showRemindTips(updateSaved,bean);
    }

    /*
     * if show remind success toast
     * @param bean SuperfanClockBean
     * @return if show remind success tips
     */
    protected boolean showRemindSuccessToast(SuperfanClockBean bean) {
        // Default false, so showRemindTips always falls through to the server add tip unless a
        // subclass returns true after showing its own toast.
        return false;
    }

    protected void loadSfResource()
    {
        // A call made while the previous task is RUNNING is ignored.
        if(mGetSFResourceTask!=null && mGetSFResourceTask.getStatus()==AsyncTask.Status.RUNNING)
            return;

        mGetSFResourceTask = new GetSFResourceTask(null);
        executeNewWork(mGetSFResourceTask);
    }

    @Override
    protected void onBackToForground()
    {
        super.onBackToForground();
        // Runs after the parent's foreground handling.
        loadSfResource();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: superfan clock request
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // isFromOnActivityResult is set whenever result data exists, even if no clock bean is
            // found; remindType defaults to -1 when absent.
            if(data != null) {
                isFromOnActivityResult = true;
                SuperfanProductBean clock = (SuperfanProductBean) data.getSerializableExtra("super_product_clock_authvalid");
                boolean hasNew = data.getBooleanExtra("super_product_clock_care_new_tips", false);
                int remindType = data.getIntExtra("super_product_clock_like_type", -1);
                if(clock != null){
                    ClockManager.VelronoClock.onClockViewClick(clock,this,hasNew,remindType);
                }
            }
        }
    }

    @Override
    protected boolean canAccessNetWork() {
        // Network access is allowed only until the multi-access policy reports a problem.
        return !DetectMultiAccessNetPolicy.getInstance().multiAccessProblemHappen();
    }
}
