/*
 * Holds the shared instance's launch-source and foreground state and sends events to weakly held
 * AppRunningInfoListener objects. AppStatus drives it: onAppStateChanged marks a move to the
 * foreground or background, onSceneEnter and onSceneExit report page changes, and the before/after
 * open methods record in mSource which external target the user is being sent to. On a move to the
 * background the time is stored. On the next return, resetLaunchSource compares the elapsed time
 * with a per-source timeout from TimeoutProvider to guess that the user came back from that
 * target. Each event builds a fresh State or ThirdAppState snapshot for the listeners.
 */
package com.velrono.android.base.general.system;

import android.app.Activity;

import com.velrono.android.module.misc.PageNameProvider;
import com.velrono.android.module.webview.UrlProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class AppRunningInfoStatus {
    /**
     * Optional; when null, resetLaunchSource keeps whatever mTimeout already holds, which
     * setLaunchSource resets to 0.
     */
    private TimeoutProvider mTimeoutProvider;

    /**
     * Target recorded by the open methods; copied into each State and cleared back to
     * SOURCE_DEFAULT when the app returns to the foreground.
     */
    private int mSource = State.SOURCE_DEFAULT;

    /**
     * Seconds, because resetLaunchSource multiplies it by 1000 before comparing it with elapsed
     * milliseconds.
     */
    private int mTimeout;

    /**
     * Wall-clock millis of the last move to the background; 0 before the first one and after every
     * setLaunchSource call.
     */
    private long mRecordTimeStamp;

    /**
     * Last decided launch source and how it was decided (exact, guessed by time, or default); both
     * are copied into State on each foreground or background change.
     */
    private int mLaunchSource = State.SOURCE_DEFAULT;

    private int mLaunchSourceType = State.SOURCE_TYPE_DEFAULT;

    private boolean mForeground = true;

    /**
     * Copy-on-write, so listeners may add or remove themselves during dispatch; weak references
     * let listeners be collected, and dispatch loops skip cleared entries without removing them.
     */
    private CopyOnWriteArrayList<WeakReference<AppRunningInfoListener>> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * Package-private; callers obtain the shared instance from AppDataCenter through
     * defaultStatusObj.
     */
    AppRunningInfoStatus() {
    }

    public static AppRunningInfoStatus defaultStatusObj() {
        return AppDataCenter.shareDataCenter().getAppRunningInfo();
    }

    public void setTimeoutCallback(TimeoutProvider timeoutProvider) {
        mTimeoutProvider = timeoutProvider;
    }

    /**
     * Guesses the launch source when no entry activity identified it. Example: backgrounded at
     * t=100000 ms with mSource SOURCE_JD and a 30 s timeout; a call at t=120000 sees 20000 <=
     * 30000 and sets SOURCE_JD guessed by time, while a call at t=140000 falls back to the
     * default. It must run before onAppStateChanged(false) clears mSource.
     */
    public void resetLaunchSource() {
        if (mTimeoutProvider != null) {
            mTimeout = mTimeoutProvider.getTimeout(mSource);
        }
        // With mRecordTimeStamp at 0, the elapsed value is the full epoch millisecond count, so
        // the default branch is taken unless the timeout is that large.
        boolean lessThanTimeout = System.currentTimeMillis() - mRecordTimeStamp <= mTimeout * 1000;
        if (lessThanTimeout) {
            setLaunchSource(mSource, State.SOURCE_TYPE_GUESS_BY_TIME);
        } else {
            setLaunchSource(State.SOURCE_DEFAULT, State.SOURCE_TYPE_DEFAULT);
        }
    }

    /**
     * Public form for a source identified directly, which is marked SOURCE_TYPE_EXACT.
     */
    public void setLaunchSource(int launchSource) {
        setLaunchSource(launchSource, State.SOURCE_TYPE_EXACT);
    }

    /**
     * Clearing the timeout and timestamp makes a later resetLaunchSource with no new background
     * step fall to the default instead of reusing old data.
     */
    private void setLaunchSource(int launchSource, int type) {
        mLaunchSource = launchSource;
        mLaunchSourceType = type;
        mTimeout = 0;
        mRecordTimeStamp = 0;
    }

    /**
     * AppStatus calls this with true when the UI stops and with false when it starts. The snapshot
     * takes mSource before the foreground branch resets it, so listeners on a return still see the
     * target the user left for.
     */
    void onAppStateChanged(boolean background) {
        mForeground = !background;
        State state = new State();
        state.source = mSource;
        state.state = background ? State.STATE_BACK_TO_BACKGROUND : State.STATE_BACK_TO_FOREGROUND;
        if (background) {
            mRecordTimeStamp = System.currentTimeMillis();
        } else {
            mSource = State.SOURCE_DEFAULT;
        }
        state.launchSource = mLaunchSource;
        state.launchSourceType = mLaunchSourceType;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.onAppStateChanged(state);
            }
        }
    }

    void init() {

    }

    /**
     * Page name and URL come from optional interfaces on the activity; each stays null when the
     * activity does not implement the matching one.
     */
    void onSceneEnter(Activity activity) {
        if (activity == null) {
            return;
        }
        // Activities reporting sub-scenes produce no scene event here.
        if (activity instanceof SubSceneContainer) {
            SubSceneContainer subSceneContainer = (SubSceneContainer) activity;
            if (subSceneContainer.hasSubScenes()) {
                return;
            }
        }
        String url = null;
        if (activity instanceof UrlProvider) {
            url = ((UrlProvider) activity).getUrl();
        }
        String pageName = null;
        if (activity instanceof PageNameProvider) {
            pageName = ((PageNameProvider) activity).getPageName();
        }
        dispatchOnSceneEnter(pageName, url);
    }

    void onSceneExit(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof SubSceneContainer) {
            SubSceneContainer subSceneContainer = (SubSceneContainer) activity;
            if (subSceneContainer.hasSubScenes()) {
                return;
            }
        }
        String url = null;
        if (activity instanceof UrlProvider) {
            url = ((UrlProvider) activity).getUrl();
        }
        String pageName = null;
        if (activity instanceof PageNameProvider) {
            pageName = ((PageNameProvider) activity).getPageName();
        }

        dispatchOnSceneExit(pageName, url);
    }

    /**
     * Delivers the pair to every live listener; either value may be null when it comes from
     * onSceneEnter.
     */
    public void dispatchOnSceneEnter(String pageName, String url) {
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.onSceneEnter(pageName, url);
            }
        }
    }

    public void dispatchOnSceneExit(String pageName, String url) {
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.onSceneExit(pageName, url);
            }
        }
    }

    /**
     * There is no duplicate check: adding the same listener twice delivers each event twice until
     * both entries are removed.
     */
    public void addAppRunningInfoListener(AppRunningInfoListener listener) {
        mListenerList.add(new WeakReference<>(listener));
    }

    /**
     * Removes only the first live entry holding this exact instance, compared by identity;
     * removing while iterating is allowed because the iterator walks a snapshot.
     */
    public void removeAppRunningInfoListener(AppRunningInfoListener listener) {
        for (WeakReference<AppRunningInfoListener> listenerWeakReference : mListenerList) {
            AppRunningInfoListener obj = listenerWeakReference.get();
            if (obj != null && obj == listener) {
                mListenerList.remove(listenerWeakReference);
                return;
            }
        }
    }

    /**
     * mSource is set before listeners are notified, so a background move during the switch is tied
     * to SOURCE_TB.
     */
    public void beforeOpenTaoBao() {
        mSource = State.SOURCE_TB;
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_TB;
        state.currentState = ThirdAppState.STATE_BEFORE_OPEN;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    /**
     * Any result other than RESULT_APP clears mSource so no return will be guessed; on RESULT_APP,
     * mSource keeps whatever value it already held.
     */
    public void afterOpenTaoBao(int result) {
        if (result != ThirdAppState.RESULT_APP) {
            mSource = State.SOURCE_DEFAULT;
        }
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_TB;
        state.currentState = ThirdAppState.STATE_AFTER_OPEN;
        state.result = result;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    public void beforeOpenJD() {
        mSource = State.SOURCE_JD;
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_JD;
        state.currentState = ThirdAppState.STATE_BEFORE_OPEN;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    /**
     * Unlike afterOpenTaoBao, this sets mSource to SOURCE_JD explicitly on RESULT_APP, so the
     * value holds even without a preceding beforeOpenJD.
     */
    public void afterOpenJD(int result) {
        if (result != ThirdAppState.RESULT_APP) {
            mSource = State.SOURCE_DEFAULT;
        } else {
            mSource = State.SOURCE_JD;
        }
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_JD;
        state.currentState = ThirdAppState.STATE_AFTER_OPEN;
        state.result = result;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    public void beforeOpenUnionpayApp() {
        mSource = State.SOURCE_UNIONPAY;
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_UNIONPAY;
        state.currentState = ThirdAppState.STATE_BEFORE_OPEN;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    public void afterOpenUnionpayApp(int result) {
        if (result != ThirdAppState.RESULT_APP) {
            mSource = State.SOURCE_DEFAULT;
        } else {
            mSource = State.SOURCE_UNIONPAY;
        }
        ThirdAppState state = new ThirdAppState();
        state.target = State.SOURCE_UNIONPAY;
        state.currentState = ThirdAppState.STATE_AFTER_OPEN;
        state.result = result;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    /**
     * Records the source and sends only an after-open event with RESULT_OTHER; this path
     * dispatches no before-open event.
     */
    public void openThirdAppByScheme(int source) {
        mSource = source;
        ThirdAppState state = new ThirdAppState();
        state.target = source;
        state.currentState = ThirdAppState.STATE_AFTER_OPEN;
        state.result = ThirdAppState.RESULT_OTHER;
        for (WeakReference<AppRunningInfoListener> listener : mListenerList) {
            AppRunningInfoListener obj = listener.get();
            if (obj != null) {
                obj.openThirdApp(state);
            }
        }
    }

    public boolean isForeground() {
        return mForeground;
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    public static class AppRunningInfoListener {
        public void onAppStateChanged(State state) {
        }

        public void openThirdApp(ThirdAppState state) {
        }

        public void onSceneEnter(String pageName, String url) {
        }

        public void onSceneExit(String pageName, String url) {
        }
    }

    /**
     * Listeners can only read it: the fields are written by the enclosing class through
     * nested-class private access and exposed through getters.
     */
    public static class ThirdAppState {
        public static final int STATE_BEFORE_OPEN = 1;
        public static final int STATE_AFTER_OPEN = 2;

        /**
         * Aliases of the State source codes, so getTarget compares equally against either set.
         */
        public static final int TARGET_TB = State.SOURCE_TB;
        public static final int TARGET_JD = State.SOURCE_JD;
        public static final int TARGET_UNIONPAY = State.SOURCE_UNIONPAY;

        public static final int RESULT_APP = 1;
        public static final int RESULT_OTHER = 2;

        private int target;

        private int currentState;

        private int result;

        public int getCurrentState() {
            return currentState;
        }

        public int getTarget() {
            return target;
        }

        public int getResult() {
            return result;
        }

        @Override
        public String toString() {
            String str = "状态：" + (currentState == STATE_BEFORE_OPEN ? "打开之前" : "打开之后")
                    + "   目标：" + (target == TARGET_TB ? "淘宝" : "京东")
                    + "   结果：" + (result == RESULT_APP ? "app" : "其他");
            return str;
        }
    }

    /**
     * Snapshot of one foreground or background change: source is the target recorded before the
     * change, and launchSource with launchSourceType is the current launch decision.
     */
    public static class State {

        public static final int STATE_BACK_TO_FOREGROUND = 1;
        public static final int STATE_BACK_TO_BACKGROUND = 2;

        public static final int SOURCE_DEFAULT = 0;
        public static final int SOURCE_TB = 1;
        public static final int SOURCE_JD = 2;
        public static final int SOURCE_UNIONPAY = 8;

        public static final int SOURCE_TYPE_DEFAULT = 0;
        public static final int SOURCE_TYPE_EXACT = 1;
        public static final int SOURCE_TYPE_GUESS_BY_TIME = 2;

        private int state;

        private int source;

        private int launchSource;

        private int launchSourceType;

        public int getState() {
            return state;
        }

        public int getSource() {
            return source;
        }

        public int getLaunchSource() {
            return launchSource;
        }

        public int getLaunchSourceType() {
            return launchSourceType;
        }

        @Override
        public String toString() {
            String str = "状态：" + (state == STATE_BACK_TO_FOREGROUND ? "切前台" : "切后台")
                    + "   目标：" + (source == SOURCE_DEFAULT ? "默认" : source == SOURCE_TB ? "淘宝" : "京东");
            return str;
        }
    }

    /**
     * Gives the guess window, in seconds, for a source code; resetLaunchSource asks for it on
     * every call.
     */
    public interface TimeoutProvider {
        int getTimeout(int source);
    }
}
