/*
 * Holds the settings a DLView and its parser read: debug flag, image provider, custom view
 * factory, logger, app info provider and monitor. Each starts null, or false for the flag, until
 * its setter runs.
 */
package com.velrono.android.basicarc.engine.layout.core;

import android.support.annotation.Nullable;

import com.velrono.android.basicarc.engine.layout.expand.IViewFactory;
import com.velrono.android.basicarc.engine.layout.interfaces.AppInfoProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.Logger;
import com.velrono.android.basicarc.engine.layout.monitor.DLViewMonitor;

public class DLConfig {

    private boolean mDebuggable = false;
    private ImageProvider mImageProvider;
    private IViewFactory mCustomViewFactory;
    private Logger mLogger;
    private AppInfoProvider mAppInfoProvider;
    //数据监测具柄
    private DLViewMonitor mMonitor;

    public DLConfig() {
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public void setDebuggable(boolean mDebuggable) {
        this.mDebuggable = mDebuggable;
    }

    /**
     * The parser tries this factory before the default one whenever it is non-null.
     */
    public void setViewFactory(IViewFactory viewFactory) {
        this.mCustomViewFactory = viewFactory;
    }

    public void setImageProvider(ImageProvider mImageProvider) {
        this.mImageProvider = mImageProvider;
    }

    /**
     * Null until set; passed as is to image updates.
     */
    @Nullable
    public ImageProvider getImageProvider() {
        return mImageProvider;
    }

    public IViewFactory getCustomViewFactory() {
        return mCustomViewFactory;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public void setLogger(Logger logger) {
        mLogger = logger;
    }

    public AppInfoProvider getAppInfoProvider() {
        return mAppInfoProvider;
    }

    public void setAppInfoProvider(AppInfoProvider appInfoProvider) {
        mAppInfoProvider = appInfoProvider;
    }

    public DLViewMonitor getMonitor() {
        return mMonitor;
    }

    /**
     * DLView reads this only when a config was explicitly set on it.
     */
    public void setMonitor(DLViewMonitor monitor) {
        this.mMonitor = monitor;
    }
}
