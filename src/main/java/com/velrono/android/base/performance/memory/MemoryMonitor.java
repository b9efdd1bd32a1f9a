/*
 * Classifies heap usage into three states and tells registered callbacks only when the state
 * changes. Checks are driven by garbage collection: a GcWatcher is held only weakly, so a
 * collection finalizes it and its finalize calls checkMemory on the shared instance. checkMemory
 * compares used heap with the maximum, hands the state to notifyState, and then re-arms a new
 * watcher or posts a delayed recheck on the main looper. Callbacks are held weakly, and cleared
 * entries are pruned during unregister and notify.
 */
package com.velrono.android.base.performance.memory;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 内存监控类，会根据当前内存占用量的多少，通知当前的内存状态是高、中、低内存
 */
public class MemoryMonitor {
    public static final int STATE_MEMORY_HIGH   = 0;
    public static final int STATE_MEMORY_MIDDLE = 1;
    public static final int STATE_MEMORY_LOW    = 2;

    private static MemoryMonitor sInstance = new MemoryMonitor();

    /**
     * Nothing else holds this watcher, so it can be collected at once, and its finalizer marks the
     * next GC.
     */
    private WeakReference<GcWatcher> mGcWatcher = new WeakReference<>(new GcWatcher());
    // 回调函数列表
    private List<WeakReference<StateChangedCallback>> mCallbackList = new LinkedList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mCurrentState = STATE_MEMORY_HIGH;
    private long mLastCheckTime;
    private static final int CHECK_MEMORY_INTERVAL = 5000;

    public static MemoryMonitor getInstance() {
        return sInstance;
    }

    public synchronized void registerCallback(StateChangedCallback callback) {
        mCallbackList.add(new WeakReference<>(callback));
    }

    public synchronized void unregisterCallback(StateChangedCallback callback){
        Iterator<WeakReference<StateChangedCallback>> iterator = mCallbackList.iterator();
        while (iterator.hasNext()) {
            WeakReference<StateChangedCallback> weakReference = iterator.next();
            // Cleared entries are dropped along the way; the loop stops at the first match, so a
            // callback registered twice needs two calls.
            if (weakReference == null || weakReference.get() == null) {
                iterator.remove();
                continue;
            }

            if (weakReference.get() == callback) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 检查内存占用并通知内存状态，由GC回收GcWatcher时触发
     */
    private void checkMemory() {
        long maxMem = Runtime.getRuntime().maxMemory();
        long usedMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // With maxMem 256 MB, 200 MB used is above 192 MB and gives STATE_MEMORY_LOW, 150 MB is
        // above 128 MB and gives MIDDLE, and 100 MB gives HIGH.
        if (usedMem > 3 * maxMem / 4) {
            notifyState(STATE_MEMORY_LOW, usedMem, maxMem);
        } else if (usedMem > maxMem / 2) {
            notifyState(STATE_MEMORY_MIDDLE, usedMem, maxMem);
        } else {
            notifyState(STATE_MEMORY_HIGH, usedMem, maxMem);
        }
        // After more than 5 s without a check, a check is posted 5 s later; it sets mLastCheckTime
        // first, so it takes the else branch and re-arms the GC watcher.
        if (SystemClock.uptimeMillis() - mLastCheckTime > CHECK_MEMORY_INTERVAL) {
            mHandler.postDelayed(() -> {
                mLastCheckTime = SystemClock.uptimeMillis();
                checkMemory();
            }, CHECK_MEMORY_INTERVAL);
        } else {
            mGcWatcher = new WeakReference<>(new GcWatcher());
            mLastCheckTime = SystemClock.uptimeMillis();
        }
    }

    private synchronized void notifyState(int state, long usedMemory, long maxMemory) {
        // The state starts as HIGH, so a first HIGH result reaches no one and callbacks hear only
        // transitions.
        if (mCurrentState == state) {
            return;
        }

        mCurrentState = state;
        Iterator<WeakReference<StateChangedCallback>> iterator = mCallbackList.iterator();
        while (iterator.hasNext()) {
            WeakReference<StateChangedCallback> weakReference = iterator.next();
            if (weakReference == null) {
                iterator.remove();
                continue;
            }

            StateChangedCallback callback = weakReference.get();
            if (callback == null) {
                iterator.remove();
                continue;
            }

            callback.onStateChanged(mCurrentState, usedMemory, maxMemory);
        }
    }

    private static class GcWatcher {
        @Override
        protected void finalize() throws Throwable {
            MemoryMonitor.getInstance().checkMemory();
        }
    }

    public interface StateChangedCallback {
        void onStateChanged(int state, long usedMem, long maxMem);
    }
}
