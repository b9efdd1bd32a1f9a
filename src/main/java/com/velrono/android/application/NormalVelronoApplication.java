/*
 * Sets up the application for this build variant. Before the base class's own create logic runs,
 * it fills the shared static configuration in VelronoConfig, VelronoContract and AppConfig from
 * the VelronoConfigNormal constants and installs an activity class provider. It can also install
 * LeakCanary when project mode enables it. NBS instrumentation begin and end calls wrap both
 * attachBaseContext and onCreate.
 */
package com.velrono.android.application;

import android.content.Context;

import com.velrono.android.base.general.config.AppConfig;
import com.velrono.android.basicarc.model.provider.VelronoContract;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.projectmode.ProjectModeActivity;
import com.velrono.android.utils.VelronoConfigNormal;
import com.velrono.android.utils.GetActivityClass;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.leakcanary.LeakCanary;

/**
 * 用于普通包
 */
@NBSInstrumented
public class NormalVelronoApplication extends VelronoApplication {

    @Override
    public void onCreate() {
        // The begin call comes before super.onCreate and the end call comes after the LeakCanary
        // step, so the measured span includes all of the base class's create work.
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // LeakCanary is installed only when the project mode toggle is on, and never inside
        // LeakCanary's own heap analyzer process, which also runs this Application class.
        if (ProjectModeActivity.isLeakCanaryEnable() && !LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
        }
        NBSAppInstrumentation.applicationCreateEndIns();
    }

    @Override
    protected void doOnCreateBefore() {
        super.doOnCreateBefore();

        // Runs before VelronoApplication's own create logic, so these static config fields are set
        // before anything in the base class reads them.
        mIGetActivityClass = new GetActivityClass();
        VelronoConfig.VELRONO_SCHEME = VelronoConfigNormal.VELRONO_SCHEME;
        VelronoConfig.VELRONO_CACHE_DIR = VelronoConfigNormal.VELRONO_CACHE_DIR;
        VelronoConfig.VELRONO_CACHE_NAME = VelronoConfigNormal.VELRONO_CACHE_NAME;
        VelronoConfig.FLAG_SRC_ANDROID = VelronoConfigNormal.FLAG_SRC_ANDROID;
        VelronoConfig.VELRONO_PACKAGE_NAME = VelronoConfigNormal.VELRONO_PACKAGE_NAME;
        VelronoConfig.VELRONO_DB_NAME = VelronoConfigNormal.VELRONO_DB_NAME;
        VelronoConfig.VELRONO_MONITOR_DB_NAME = VelronoConfigNormal.VELRONO_MONITOR_DB_NAME;
        VelronoConfig.VELRONO_LC = VelronoConfigNormal.VELRONO_LC;
        VelronoConfig.TRACK_CODE_ANDROID_FAV = VelronoConfigNormal.TRACK_CODE_ANDROID_FAV;

        // The content authority and base URI are taken from the same VelronoConfigNormal source,
        // so the contract's two values are set together for this variant.
        VelronoContract.CONTENT_AUTHORITY = VelronoConfigNormal.CONTENT_AUTHORITY;
        VelronoContract.BASE_CONTENT_URI = VelronoConfigNormal.BASE_CONTENT_URI;
        VelronoConfig.NEED_SHOW_GUIDE = VelronoConfigNormal.NEED_SHOW_GUIDE;
        // AppConfig copies the VelronoConfig values, so these three lines must stay after the
        // VelronoConfig assignments above, or they would pick up whatever VelronoConfig held before.
        AppConfig.CACHE_DIR = VelronoConfig.VELRONO_CACHE_DIR;
        AppConfig.CACHE_NAME = VelronoConfig.VELRONO_CACHE_NAME;
        AppConfig.PACKAGE_NAME = VelronoConfig.VELRONO_PACKAGE_NAME;
    }

    @Override
    protected void attachBaseContext(Context base) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        // DEBUG is forced to false before super.attachBaseContext, so any base class attach code
        // already reads the release value.
        AppConfig.DEBUG = false;
        super.attachBaseContext(base);

        NBSAppInstrumentation.attachBaseContextEndIns();
    }
}
