/*
 * Decides whether data should be uploaded for a dispatch type and cd, and reports the answer
 * through a DispatchListener. It first looks in the DB cache, keyed by the full dispatch request
 * URL. A hit is handled at once. A miss starts a DispatchTask, whose result is saved to that cache
 * with its cacheTime and then handled the same way. Each lookup logs a dispatch_c event recording
 * whether the cache was used. Handling maps open 1 to an upload on a new thread, open 0 to no
 * upload plus an optional delayed re-dispatch, and any other value to onException.
 */
package com.velrono.android.module.dispatch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.cache.CacheManager;
import com.velrono.android.module.cache.CacheManagerProvider;
import com.velrono.android.module.cache.CacheType;

import java.util.HashMap;

public class DispatchManager {

    private Context mContext;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the manager, so
     * delayed re-dispatches run on that thread.
     */
    private Handler mHandler = new Handler();

    public DispatchManager(Context context) {
        mContext = context;
    }

    public void dispatch(DispatchListener dispatchListener, String type) {
        dispatch(dispatchListener, type, null);
    }

    public void dispatch(DispatchListener dispatchListener, String type, String cd) {
        if (dispatchListener == null) {
            return;
        }
        // The key is the full GET URL of the dispatch request, so each type and cd pair has its
        // own entry.
        CacheManager cacheManager = CacheManagerProvider.get(CacheType.DB);
        DispatchData dispatchData = (DispatchData) cacheManager.retrieve(getDispatchUrl(type, cd));
        if (dispatchData != null) {
            handleDispatchData(dispatchData, dispatchListener, type, cd);
            // Logged after handling, with the cached upload URL included for hits.
            recordCacheOrNot(true, type, cd, dispatchData);
        } else {
            requestDispatchData(dispatchListener, type, cd);
            recordCacheOrNot(false, type, cd, null);
        }
    }

    private void recordCacheOrNot(boolean isCache, String type, String cd, DispatchData dispatchData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("isCache", (isCache ? "1" : "0"));
        map.put("type", type);
        map.put("cd", cd);
        map.put("cacheUrl", dispatchData != null ? dispatchData.getUrl() : "");
        UserActLogCenter.onEvent(VelronoApplication.instance, "dispatch_c", map);
    }

    private String getDispatchUrl(String type, String cd) {
        return DispatchTask.getDispatchUrl(mContext, type, cd);
    }

    private void handleDispatchData(DispatchData dispatchData, final DispatchListener dispatchListener, final String type, final String cd) {
        // In this case no re-dispatch is scheduled, so checks stop until dispatch is called again.
        if (TextUtils.isEmpty(dispatchData.getUrl()) && dispatchData.getOpen() == 0 && dispatchData.getInterval() == 0) {
            // 服务器关闭上报（url/open/interval均为空或为0）
            dispatchListener.onNotUpload();
            return;
        }
        if (TextUtils.isEmpty(dispatchData.getUrl())) {
            // A missing URL is replaced with the default endpoint only when open or interval is
            // set.
            dispatchData.setUrl("http://api.backend.example/app/v1/pd.htm");
        }
        if (dispatchData.getOpen() == 1) {// 调度上报
            // onUpload runs on a new thread, so the listener's upload work stays off the calling
            // thread.
            new Thread() {
                @Override
                public void run() {
                    dispatchListener.onUpload(dispatchData.getUrl());
                }
            }.start();
        } else if (dispatchData.getOpen() == 0) {// 调度非上报
            if (dispatchData.getInterval() > 0) {// 再请求调度
                // interval is in seconds. For example, 30 becomes a 30000 ms delay, and the
                // re-dispatch goes through the cache lookup again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(dispatchListener, type, cd);
                    }
                }, dispatchData.getInterval() * 1000);
            }
            try {
                dispatchListener.onNotUpload();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 异常
            dispatchListener.onException();
        }
    }

    private void requestDispatchData(final DispatchListener dispatchListener, final String type, final String cd) {
        new DispatchTask(mContext, type, cd, new ITaskListener() {
            @Override
            public void onSuccess(Object content) {
                // A non-null result is cached before it is handled, so the next dispatch for the
                // same type and cd can skip the network.
                if (content != null) {
                    CacheManager cacheManager = CacheManagerProvider.get(CacheType.DB);
                    DispatchData dispatchData = (DispatchData)content;
                    cacheManager.save(getDispatchUrl(type, cd), dispatchData, dispatchData.getCacheTime());
                    handleDispatchData(dispatchData, dispatchListener, type, cd);
                } else {
                    dispatchListener.onException();
                }
            }

            @Override
            public void onException(int exCode, String exMsg) {
                dispatchListener.onException();
            }

            @Override
            public void onFinish() {
            }
        }).execute2();
    }

    public static String formatString(String val) {
        // Escapes each comma as a backslash followed by a comma, and each newline as two
        // backslashes followed by n. The replacement strings need double escaping, so "a,b"
        // followed by a newline and "c" becomes a\,b\\nc.
        return Utils.nullToBlank(val).replaceAll(",", "\\\\,").replaceAll("\n", "\\\\\\\\n");
    }
}
