/*
 * Routes page refresh data from local broadcasts to views that subscribed by key. One manager
 * exists per BaseSherlockActivity, kept in a static map. When created, a manager registers a
 * receiver for ACTION_REFRESH_PAGE, and when its own activity is destroyed it drops the receiver,
 * its map entry and its lifecycle callback. A broadcast whose pageName matches this page has its
 * data parsed by the parser chosen for its target. Each resulting key is then delivered to the
 * weakly held observers registered under it, and a success or failure event is logged per key.
 */
package com.velrono.android.module.refreshdata;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.velrono.android.application.DefaultActivityLifecycleCallbacks;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.constants.IntentConstants;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.refreshdata.parser.DataParserFactory;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RefreshDataManager {

    /**
     * Maps each activity to its one manager. An entry is added by from() and removed only when
     * that activity is destroyed.
     */
    private static final HashMap<BaseSherlockActivity, RefreshDataManager> sCached = new HashMap<>();

    private BroadcastReceiver mRefreshReceiver;
    /**
     * Maps a view key to the observers registered under it. The references are weak, so the
     * manager never keeps an observer alive, and cleared references are pruned whenever a list is
     * walked.
     */
    private HashMap<String, ArrayList<WeakReference<IRefreshDataObserver>>> mRefreshListenerMap = new HashMap<>();
    /**
     * Compared case-insensitively with the pageName extra of each broadcast. If it is null, no
     * broadcast matches.
     */
    private String mPageName;

    private RefreshDataManager(final BaseSherlockActivity currentActivity) {
        mPageName = currentActivity.loadSchemeName(null);
        registerRefreshPageReceiver(currentActivity);
        // The application delivers destroy events for every activity, so the callback filters for
        // its own activity and unregisters itself after the cleanup.
        currentActivity.getApplication().registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != currentActivity || !(activity instanceof BaseSherlockActivity))
                    return;

                unregisterRefreshPageReceiver(activity);
                sCached.remove(activity);
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * Returns null for any context that is not a BaseSherlockActivity, such as the application
     * context. Repeated calls for the same activity return the same instance.
     */
    @Nullable
    public static RefreshDataManager from(Context currentActivity) {
        if (!(currentActivity instanceof BaseSherlockActivity)) {
            VelronoLog.w("huaice", "不支持非Activity");
            return null;
        }

        if (sCached.get(currentActivity) == null) {
            BaseSherlockActivity activity = (BaseSherlockActivity) currentActivity;
            RefreshDataManager manager = new RefreshDataManager(activity);
            sCached.put(activity, manager);
        }
        return sCached.get(currentActivity);
    }

    /**
     * 根据pageName查找对应页面的RefreshDataManager，找不到时做埋点统计
     * @param pageName 关键页面名称
     * @param eventId 页面对应的eventId
     * @return 对应页面的RefreshDataManager，找不到时返回null
     */
    public static RefreshDataManager fromPageName(String pageName, String eventId) {
        // Linear scan over the live managers, matched through the activity's getPageName(). If
        // several activities share a page name, HashMap iteration order decides which one wins. A
        // null pageName never matches, so it always ends in the event below.
        for (Map.Entry<BaseSherlockActivity, RefreshDataManager> entry : sCached.entrySet()) {
            if (entry != null && pageName != null && pageName.equals(entry.getKey().getPageName())) {
                return entry.getValue();
            }
        }
        UserActLogCenter.onEvent(VelronoApplication.instance, "ste_wp", eventId);
        return null;
    }

    /**
     * 注册刷新通知
     * @param context 上下文
     */
    private void registerRefreshPageReceiver(Context context) {
        IntentFilter filter = new IntentFilter(IntentConstants.ACTION_REFRESH_PAGE);
        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three extras are strings. target selects the parser and is also passed on to
                // observers as the view type.
                String pageName = intent.getStringExtra("pageName");
                if (pageName != null && pageName.equalsIgnoreCase(mPageName)) {
                    String data = intent.getStringExtra("data");
                    String target = intent.getStringExtra("target");
                    // getDataParser never returns null. "news" gets the news parser and every
                    // other target, null included, gets the default parser.
                    Map<String, JsonElement> dataMap = DataParserFactory.getDataParser(target).parseData(data);
                    notifyAllRefreshViews(target, dataMap);
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(mRefreshReceiver, filter);
    }

    /**
     * Each key of the parsed map is a view id, and its value goes to the observers registered
     * under that id.
     */
    private void notifyAllRefreshViews(String viewType, Map<String, JsonElement> dataMap) {
        if (dataMap == null) {
            VelronoLog.w("huaice", "数据是空，无法通知");
            return;
        }

        for (Map.Entry<String, JsonElement> entry : dataMap.entrySet()) {
            notifyObserversByKey(viewType, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns true only if at least one live observer received the data. Example: with two
     * references under a key, one of them cleared, the cleared one is removed, the other is
     * notified and the result is true. The result event is recorded on every call, even when
     * nothing is registered for the key.
     */
    public boolean notifyObserversByKey(String viewType, String viewId, Object data) {
        ArrayList<WeakReference<IRefreshDataObserver>> refreshObserversList = mRefreshListenerMap.get(viewId);
        boolean hasObservers = false;
        if (refreshObserversList != null) {
            Iterator<WeakReference<IRefreshDataObserver>> iterator = refreshObserversList.iterator();
            while (iterator.hasNext()) {
                IRefreshDataObserver refreshDataObserver = iterator.next().get();
                if (refreshDataObserver == null) {
                    // Removing through the iterator prunes the dead reference without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    continue;
                }
                hasObservers = true;
                refreshDataObserver.notifyData(viewType, data);
            }
        }

        recordRefreshEventResult(VelronoApplication.instance, viewId, hasObservers);
        return hasObservers;
    }

    private void recordRefreshEventResult(Context context, String viewId, boolean hasObservers) {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("key", viewId);
        UserActLogCenter.onEvent(context, hasObservers ? "refresh_page_s" : "refresh_page_f", dataMap);
    }

    private void unregisterRefreshPageReceiver(Context context) {
        if (mRefreshReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mRefreshReceiver);
        }
    }

    /**
     * Empty or null keys are ignored. Duplicates are not checked, so an observer registered twice
     * is notified twice. Because only a weak reference is kept, something else must hold the
     * observer or it may vanish silently.
     */
    @UiThread
    public void registerObservers(String key, IRefreshDataObserver observer) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        ArrayList<WeakReference<IRefreshDataObserver>> refreshObserversList = mRefreshListenerMap.get(key);
        if (refreshObserversList == null) {
            refreshObserversList = new ArrayList<>();
            mRefreshListenerMap.put(key, refreshObserversList);
        }
        refreshObserversList.add(new WeakReference<IRefreshDataObserver>(observer));
    }

    /**
     * Removes every entry for this observer under the key, plus any cleared references. An emptied
     * list stays in the map.
     */
    @UiThread
    public void unregisterObservers(String key, IRefreshDataObserver observer) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        ArrayList<WeakReference<IRefreshDataObserver>> refreshListeners = mRefreshListenerMap.get(key);
        if (refreshListeners != null) {
            Iterator<WeakReference<IRefreshDataObserver>> it = refreshListeners.iterator();
            while (it.hasNext()) {
                WeakReference<IRefreshDataObserver> reference = it.next();
                IRefreshDataObserver refreshListener = reference.get();
                if (refreshListener == null || refreshListener == observer) {
                    it.remove();
                }
            }
        }
    }

}
