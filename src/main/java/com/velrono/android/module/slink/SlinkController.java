/*
 * Resolves short-link results for a RequestParam, answering from a persistent cache when it can
 * and from a single background task otherwise. requestSlink looks in SlinkDataCache by the ifanli
 * value first. On a miss it starts a SlinkTask whose wrapped callback forwards the result and
 * stores it when its keep flag is "1". One process-wide instance holds the cache and the last
 * task. Because it registers as an upgrade listener on creation, a change of version code empties
 * the cache.
 */
package com.velrono.android.module.slink;

import android.os.AsyncTask;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ShortlinkBean;
import com.velrono.android.module.upgrade.listener.OnUpgradeListener;
import com.velrono.android.module.upgrade.manager.UpgradeManager;

public class SlinkController implements OnUpgradeListener {

    private static SlinkController sInstance;

    /**
     * Cache keyed by the encoded ifanli; every request shares it through the single instance.
     */
    private SlinkDataCache mDataCache = new SlinkDataCache();

    /**
     * Last task started; it is checked so that a second request is refused while this one is still
     * RUNNING.
     */
    private SlinkTask mTask;

    private SlinkController() {
        // Registering here means version changes clear the cache from the first getInstance call
        // onward.
        UpgradeManager.getInstance().addOnUpgradeListener(this);
    }

    /**
     * Double-checked lazy creation: the class lock is taken only while no instance exists yet.
     */
    public static SlinkController getInstance() {
        if (sInstance == null) {
            synchronized (SlinkController.class) {
                if (sInstance == null) {
                    sInstance = new SlinkController();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null param is ignored with no callback at all. A cache hit calls onSuccess synchronously
     * and skips the network.
     */
    public void requestSlink(RequestParam param, IRequestCallback callback) {
        if (param == null) {
            return;
        }
        ShortlinkBean cache = mDataCache.get(param.getIfanli());
        if (cache != null) {
            if (callback != null) {
                callback.onSuccess(cache);
            }
            return;
        }
        executeRequestTask(param, callback);
    }

    public void clearSlinkCache() {
        mDataCache.clear();
    }

    private void executeRequestTask(RequestParam param, IRequestCallback callback) {
        // Requests are not queued: while the previous task runs, the caller gets onFail with code
        // -1 at once.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (callback != null) {
                callback.onFail(-1, "任务正在执行");
            }
            return;
        }
        mTask = new SlinkTask(VelronoApplication.instance, param, new IRequestCallback() {
            @Override
            public void onSuccess(ShortlinkBean result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                // The caller receives the result before it is written to the cache.
                if (needAddtoCache(result)) {
                    mDataCache.add(param, result);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        });
        mTask.execute2();
    }

    private boolean needAddtoCache(ShortlinkBean result) {
        // Only results whose keep value is exactly "1" are stored; a null result is never cached.
        return result != null && "1".equals(result.getKeep());
    }

    @Override
    public void onUpgrade(int oldVersionCode, int newVersionCode) {
        // Equal version codes leave the cache intact.
        if (oldVersionCode != newVersionCode) {
            clearSlinkCache();
        }
    }

    /**
     * Receives either a ShortlinkBean or an error code with a message; the cache path only ever
     * calls onSuccess.
     */
    public interface IRequestCallback {
        void onSuccess(ShortlinkBean result);
        public void onFail(int errorCode, String msg);
    }

    public static class RequestParam {
        private String id;
        private String cd;
        private String op;
        private String ifanli;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCd() {
            return cd;
        }

        public void setCd(String cd) {
            this.cd = cd;
        }

        public String getOp() {
            return op;
        }

        public void setOp(String op) {
            this.op = op;
        }

        public String getIfanli() {
            return ifanli;
        }

        public void setIfanli(String ifanli) {
            this.ifanli = ifanli;
        }
    }
}
