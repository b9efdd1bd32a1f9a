/*
 * Links a second-floor model and view so that a pull or an auto-notice click runs the model's
 * action and then opens TransformActivity with no transition animation. Model callbacks push the
 * current ExPullDownConfig to the view and set a timer that pushes it again when the config's
 * invalid time passes. All delayed work shares one main-looper Handler, so destroy() cancels it in
 * one call. Model and view may stay null until passed to the constructor or setters, and the
 * public entry points check for null before using them.
 */
package com.velrono.android.module.secondfloor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.TransformActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

/**
 * Registered as the model's resource listener, so resource readiness or failure drives view
 * refreshes here.
 */
public class SecondFloorPresenter implements SecondFloorModel.OnResourcePrepareListener {

    private static final String TAG = SecondFloorPresenter.class.getSimpleName();

    private Activity mActivity;
    private SecondFloorModel mSecondFloorModel;
    private ISecondFloorView mSecondFloorView;
    /**
     * Bound to the main looper, so every posted runnable runs on the UI thread whatever thread
     * posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the second-floor action runs, adjustable through
     * setStartSecondFloorDelay.
     */
    private long mStartSecondFloorDelay = 500;

    /**
     * flag to identify that whether config has been updated
     */
    private boolean mPdConfigUpdated;


    /**
     * Leaves model and view null, so most calls do nothing until the setters supply them.
     */
    public SecondFloorPresenter(Activity activity) {
        mActivity = activity;
    }

    public SecondFloorPresenter(Activity activity,
                                SecondFloorModel secondFloorModel, ISecondFloorView secondFloorView) {
        mSecondFloorModel = secondFloorModel;
        mSecondFloorView = secondFloorView;
        mActivity = activity;
    }

    public void onAutoNoticeClick() {
        startSecondFloor();
        if (mSecondFloorModel != null) {
            // Recorded with code 1 here and code 0 for a pull.
            mSecondFloorModel.recordTo2FEvent(1);
        }
    }

    public void onPullTo2F() {
        startSecondFloor();
        if (mSecondFloorModel != null) {
            mSecondFloorModel.recordTo2FEvent(0);
        }
    }

    private void startSecondFloor() {
        // The model is read when the runnable fires rather than when it is posted, so a model
        // replaced in the meantime is the one used.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSecondFloorModel == null) {
                    return;
                }
                SuperfanActionBean action = mSecondFloorModel.getAction();
                // With no action, neither the action nor the transform activity is started.
                if (action != null) {
                    Utils.doAction(mActivity, action, "");
                    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.M) {
                        // Outside Android 6.0, the activity starts directly and
                        // overridePendingTransition suppresses the animation.
                        startTransformActivity();
                    } else {
                        // on Android 6.0 the transform activity is started from a posted runnable
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                startTransformActivityByOptions();
                            }
                        });
                    }
                }
            }
        }, mStartSecondFloorDelay);
    }

    private void startTransformActivityByOptions() {
        Intent intent = buildTransformActivityIntent();
        // Both enter and exit animations are no_anim and are passed as an options bundle instead
        // of overriding the transition afterwards.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(mActivity,
                R.anim.no_anim, R.anim.no_anim);
        ActivityCompat.startActivity(mActivity, intent, options.toBundle());
    }

    private void startTransformActivity() {
        Intent intent = buildTransformActivityIntent();
        mActivity.startActivity(intent);
        // Must follow startActivity to replace the default transition of that launch.
        mActivity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private Intent buildTransformActivityIntent() {
        Intent intent = new Intent(mActivity, TransformActivity.class);
        // The image URL is added only when a trans image exists, but the background colour is
        // always added; the model must be non-null, which both callers ensure.
        if (mSecondFloorModel.getTransImage() != null) {
            intent.putExtra("extra_trans_img", mSecondFloorModel.getTransImage().getUrl());
        }
        intent.putExtra("extra_bg_color", mSecondFloorModel.getBgColor());
        return intent;
    }

    @Deprecated
    public void onPull(int distance) {
        if (mSecondFloorModel == null || mSecondFloorView == null) {
            return;
        }

        // The view is updated once per pull while the distance is positive;
        // the flag is reset when the distance is not positive.
        if (distance > 0) {
            if (!mPdConfigUpdated) {
                ExPullDownConfig exPullDownConfig=mSecondFloorModel.getExPdConfig();
                // On the first positive pull in second-floor mode with auto notice open, the auto
                // notice is recorded before the view gets the config.
                if(exPullDownConfig.getPdMode()==ExPullDownConfig.PD_MODE_2ND_FLOOR){
                    if(mSecondFloorModel.isAutoNoticeOpen()){
                        mSecondFloorModel.recordAutoNotice();
                    }
                }
                mSecondFloorView.updateConfig(exPullDownConfig);
                mPdConfigUpdated = true;
            }
        } else {
            mPdConfigUpdated = false;
        }
    }

    public void tryAutoNotice() {
        if (mSecondFloorModel == null || mSecondFloorView == null) {
            return;
        }
        // The view receives the config before the auto-notice decision, even when no notice
        // follows.
        mSecondFloorView.updateConfig(mSecondFloorModel.getExPdConfig());

        if (mSecondFloorModel.needAutoNotice()) {
            // auto notice the effect of 2F after a short delay
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Model and view are checked again because the setters may clear them during
                    // the 400 ms delay.
                    if (mSecondFloorView != null) {
                        mSecondFloorView.autoNotice();
                    }
                    if (mSecondFloorModel != null) {
                        mSecondFloorModel.onAutoNotice();
                    }
                }
            }, 400);
        }
    }

    @Override
    public void onResourceReady() {
        VelronoLog.d(TAG, "onResourceReady: ");
        // The view is refreshed first, then the expiry timer is reset for the new config.
        updateView();
        setTimerToRemoveSecondFloor();
    }

    /**
     * set a timer that updates the view once the second floor config expires
     */
    private void setTimerToRemoveSecondFloor() {
        VelronoLog.d(TAG, "setTimerToRemoveSecondFloor: ");
        clearRemoveSecondFloorTimer();
        // Clearing first keeps at most one expiry timer pending; outside second-floor mode no
        // timer is set.
        if (mSecondFloorModel == null || !mSecondFloorModel.getExPdConfig().isSecondFloorMode()) {
            return;
        }
        long expireTime = mSecondFloorModel.getInvalidTime();

        // The invalid time is in seconds, matching getCurrentTimeSeconds; a value of zero or less
        // means no expiry timer.
        if (expireTime > 0) {
            // For example, an invalid time of 1000 and a current time of 940 give 60 seconds,
            // posted as 60000 ms.
            long targetTime = expireTime - VelronoUtils.getCurrentTimeSeconds();
            mHandler.postDelayed(mUpdateViewRunnable, targetTime * 1000);
        }
    }

    private void clearRemoveSecondFloorTimer() {
        VelronoLog.d(TAG, "clearRemoveSecondFloorTimer: ");
        mHandler.removeCallbacks(mUpdateViewRunnable);
    }

    /**
     * Kept as a single final instance so removeCallbacks can find and cancel it.
     */
    private final Runnable mUpdateViewRunnable = new Runnable() {
        @Override
        public void run() {
            VelronoLog.d(TAG, "run: on time to update view now.");
            updateView();
        }
    };

    @Override
    public void onResourcePrepareFailed() {
        VelronoLog.d(TAG, "onResourcePrepareFailed: ");
        // A failure cancels any pending expiry refresh but still pushes the current config to the
        // view.
        clearRemoveSecondFloorTimer();
        updateView();
    }

    private void updateView() {
        if (mSecondFloorModel != null) {
            ExPullDownConfig config = mSecondFloorModel.getExPdConfig();
            if (mSecondFloorView != null) {
                mSecondFloorView.updateConfig(config);
            }
        }
    }

    public void setSecondFloorModel(SecondFloorModel secondFloorModel) {
        mSecondFloorModel = secondFloorModel;
    }

    public void setSecondFloorView(ISecondFloorView secondFloorView) {
        mSecondFloorView = secondFloorView;
    }

    public void disableAutoNotice() {
        VelronoLog.d(TAG, "disableAutoNotice: ");
        if (mSecondFloorModel != null) {
            ExPullDownConfig exPullDownConfig=mSecondFloorModel.getExPdConfig();
            // Uses the same recording rule as the first pull in onPull: second-floor mode with
            // auto notice open.
            if(exPullDownConfig.getPdMode()==ExPullDownConfig.PD_MODE_2ND_FLOOR){
                if (mSecondFloorModel.isAutoNoticeOpen()) {
                    mSecondFloorModel.recordAutoNotice();
                }
            }
        }
    }

    public void destroy() {
        if (mSecondFloorModel != null) {
            // The model is destroyed and cleared, so later calls return early; the view reference
            // is kept.
            mSecondFloorModel.destroy();
            mSecondFloorModel = null;
        }
        // Cancels every pending runnable on the shared Handler: the delayed start, the auto notice
        // and the expiry timer.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setStartSecondFloorDelay(long startSecondFloorDelay) {
        mStartSecondFloorDelay = startSecondFloorDelay;
    }
}
