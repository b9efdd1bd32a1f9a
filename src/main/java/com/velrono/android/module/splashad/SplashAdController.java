/*
 * Shows at most one splash ad per run by trying a queue of display candidates in order.
 * startDisplay resets state, queues the candidates and asks each displayer from
 * SplashAdDisplayFactory in turn until one reports success. An error or an unknown platform moves
 * on to the next candidate. An empty queue tells the host activity there is no splash and reports
 * false. The activity is held weakly and is replaced when a displayer opens a new page;
 * stopDisplay runs on every end path and clears the queue, the activity and the current displayer.
 */
package com.velrono.android.module.splashad;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.PopSplashController;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.module.splashad.bean.SplashAdDisplayBean;
import com.velrono.android.module.splashad.interfaces.ISplashAdDisplayer;
import com.velrono.android.module.splashad.interfaces.ISplashAdHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class SplashAdController {

    /**
     * Held weakly so a finished activity can be collected while an ad loads; getActivity may
     * therefore return null.
     */
    private WeakReference<Activity> mActivityWeakReference;

    private PopSplashController.PopSplashCallBack mPopSplashCallBack;

    /**
     * Pending candidates in priority order, polled one at a time by doNextDisplay.
     */
    private Queue<SplashAdDisplayBean> mSplashAdDisplayBeans = new LinkedList<>();

    private ISplashAdDisplayer mCurrentDisPlayer;

    private int mSceneType;

    /**
     * Given to displayers through canOpenPage; true from start until stopDisplay or
     * setCanOpenPage(false).
     */
    private boolean mCanOpenPage;

    public SplashAdController(int sceneType) {
        mSceneType = sceneType;
    }

    public void startDisplay(Activity activity,
                             @NonNull ArrayList<SplashAdDisplayBean> splashAdDisplayBeans,
                             PopSplashController.PopSplashCallBack popSplashCallBack) {
        // Ends any previous run first so that its leftover candidates and displayer do not mix
        // with the new list.
        stopDisplay();

        setActivity(activity);
        mPopSplashCallBack = popSplashCallBack;
        mSplashAdDisplayBeans.addAll(splashAdDisplayBeans);

        start();
    }

    private void start() {
        mCanOpenPage = true;

        doNextDisplay();
    }

    private void doNextDisplay() {
        SplashAdDisplayBean displayBean = mSplashAdDisplayBeans.poll();
        // Queue exhausted: every candidate failed or none was usable, so the splash is reported as
        // not shown.
        if (displayBean == null) {
            if (getActivity() instanceof ISplashAdHost) {
                ((ISplashAdHost) getActivity()).noSplashDisplay();
            }
            callBack(false);
            stopDisplay();
            return;
        }

        mCurrentDisPlayer = SplashAdDisplayFactory.create(displayBean.getPlatformType());
        // Platform types the factory does not know, such as -1, are skipped by recursing to the
        // next candidate.
        if (mCurrentDisPlayer == null) {
            doNextDisplay();
            return;
        }

        mCurrentDisPlayer.display(getActivity(), mSceneType, displayBean.getLoadTimeout(),
                new ISplashAdDisplayer.SplashAdDisPlayStateListener() {
            @Override
            public void onDisplaySuccess() {
                // Success ends the run; stopDisplay discards the remaining candidates.
                callBack(true);
                stopDisplay();
            }

            @Override
            public void onDisplayError(int errorCode, String errMsg) {
                recordDisplayError(errorCode, errMsg);
                // Each failure is logged before falling back, so a run with three failing
                // candidates logs three events.
                doNextDisplay();
            }

            @Override
            public void onPageOpened(Activity activity) {
                // Later lookups use the page the displayer opened rather than the starting
                // activity.
                setActivity(activity);
            }
        }, new ISplashAdDisplayer.SplashAdDisPlayCallback() {
                    @Override
                    public boolean canOpenPage() {
                        return mCanOpenPage;
                    }
                });
    }

    private void callBack(boolean isShow) {
        if (mPopSplashCallBack != null) {
            mPopSplashCallBack.onSplashShow(isShow);
        }
    }

    public void setCanOpenPage(boolean canOpenPage) {
        mCanOpenPage = canOpenPage;
    }

    public void stopDisplay() {
        mCanOpenPage = false;
        mActivityWeakReference = null;

        mSplashAdDisplayBeans.clear();
        if (mCurrentDisPlayer != null) {
            mCurrentDisPlayer.stop();
            mCurrentDisPlayer = null;
        }
    }

    /**
     * Creates a displayer for each non-null candidate and returns true as soon as one reports a
     * ready splash. A null or empty list gives false, and nothing is shown.
     */
    public boolean hasSplash(ArrayList<SplashAdDisplayBean> splashAdDisplayBeans) {
        if (splashAdDisplayBeans != null) {
            for (SplashAdDisplayBean splashAdDisplayBean : splashAdDisplayBeans) {
                if (splashAdDisplayBean != null) {
                    ISplashAdDisplayer iSplashAdDisplayer = SplashAdDisplayFactory.create(splashAdDisplayBean.getPlatformType());
                    if (iSplashAdDisplayer != null && iSplashAdDisplayer.hasSplash()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setActivity(Activity activity) {
        mActivityWeakReference = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        return mActivityWeakReference != null ? mActivityWeakReference.get() : null;
    }

    private void recordDisplayError(int errorCode, String errMsg) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("code", String.valueOf(errorCode));
        paramMap.put("msg", errMsg);
        // The page name is "splash" for the launch scene and "pop_splash" for any other scene.
        paramMap.put("page_name", mSceneType == SplashAdManager.SCENE_TYPE_LAUNCH ? "splash" : "pop_splash");

        UserActLogCenter.onEvent(VelronoApplication.instance, "splash_ad_display_error", paramMap);
    }
}
