package com.velrono.android.module.webview.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.velrono.android.module.webview.model.bean.AppInfoBean;
import com.velrono.android.module.webview.model.bean.JsRequestBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user-installed apps off the main thread and answers on the main thread; the error
 * code 0 means the list could not be read.
 */
public class GetAppListController {

    public static final int ERROR_READ_FAILED = 0;

    public interface GetAppListListener {
        void onGetAppList(List<AppInfoBean> appInfoBeanList, JsRequestBean jsRequestBean);

        void onError(int errorCode, JsRequestBean jsRequestBean);
    }

    /** One request: who to answer and the bridge call it answers. */
    public static class TaskData {
        final GetAppListListener listener;
        final JsRequestBean request;

        public TaskData(GetAppListListener listener, JsRequestBean request) {
            this.listener = listener;
            this.request = request;
        }
    }

    private final PackageManager mPackageManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GetAppListController(Activity activity) {
        mPackageManager = activity.getApplicationContext().getPackageManager();
    }

    public void executeTask(final TaskData taskData) {
        if (taskData == null || taskData.listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppInfoBean> apps = readApps();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apps == null) {
                            taskData.listener.onError(ERROR_READ_FAILED, taskData.request);
                        } else {
                            taskData.listener.onGetAppList(apps, taskData.request);
                        }
                    }
                });
            }
        }, "GetAppList").start();
    }

    /** @return the apps that are not part of the system, or null when the list cannot be read */
    private List<AppInfoBean> readApps() {
        List<PackageInfo> packages;
        try {
            packages = mPackageManager.getInstalledPackages(0);
        } catch (RuntimeException e) {
            return null;
        }
        List<AppInfoBean> apps = new ArrayList<>();
        for (PackageInfo info : packages) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfoBean bean = new AppInfoBean();
            bean.appName = appInfo.loadLabel(mPackageManager).toString();
            bean.packageName = info.packageName;
            bean.versionName = info.versionName;
            bean.versionCode = info.versionCode;
            apps.add(bean);
        }
        return apps;
    }
}
