/*
 * Runs a delegate's SDK init at most once at a time and lets any number of callers wait for it.
 * Once mInited is set, init completes at once. Otherwise it queues the listener and starts _init
 * only if no run is in progress. When the delegate reports completion, each queued listener is
 * called once and the queue is cleared. The listener list is read and written only inside
 * runnables passed to ThreadUtils.runOnUI.
 */
package com.velrono.android.module.addcart;

import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK初始化 保证初始化时是串行的的
 * 使用前设计初始化的代理方法{@link InitDelegate}
 */

public class SDKInitializer {
    private static final String TAG = "SDKInitializer";

    private volatile boolean mIniting = false;
    private volatile boolean mInited = false;
    private List<OnInitFinishListener> mListenerList = new ArrayList<>();
    private final InitDelegate mDelegate;


    public SDKInitializer(InitDelegate delegate) {
        mDelegate = delegate;
    }

    public void init(final OnInitFinishListener listener) {
        // Fast path on the caller's thread; the volatile flag makes a finished init visible
        // without going through runOnUI.
        if (mInited) {
            if (listener != null) {
                listener.onInitFinish();
            }
            return;
        }

        ThreadUtils.runOnUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    mListenerList.add(listener);
                }

                if (mIniting) {
                    return;
                }

                mIniting = true;

                _init();
            }
        });
    }

    private void _init() {
        VelronoLog.d(TAG, "init " + mDelegate.getSDKName());
        mDelegate.init(new OnInitFinishListener() {
            @Override
            public void onInitFinish() {
                ThreadUtils.runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        VelronoLog.d(TAG, "init " + mDelegate.getSDKName() + " finished");
                        // onInitFinish carries no success flag, so a failed init also sets mInited
                        // and later calls do not start the delegate again.
                        mInited = true;
                        mIniting = false;
                        for (OnInitFinishListener listener : mListenerList) {
                            listener.onInitFinish();
                        }
                        mListenerList.clear();
                    }
                });
            }
        });
    }

    public interface InitDelegate {
        void init(OnInitFinishListener listener);

        String getSDKName();
    }
}
