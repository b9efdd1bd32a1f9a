package com.velrono.android.module.facade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.asynctask.LoadCertificateTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Device-level business: the device certificate (which gives the device id) and the forced
 * registration the server may ask for after registering the device.
 */
public class DeviceBiz {

    private static final String KEY_FORCE_REG_PAGE = "device_regist_target_page";

    private static volatile DeviceBiz sInstance;

    private final Context mContext;
    private final List<ITaskListener> mCertListeners = new ArrayList<>();
    private LoadCertificateTask mCertTask;

    private DeviceBiz(Context context) {
        mContext = context.getApplicationContext();
    }

    public static DeviceBiz getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceBiz.class) {
                if (sInstance == null) {
                    sInstance = new DeviceBiz(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The listener hears the next certificate load; one is started unless it is already running.
     * A listener may remove itself from onFinish.
     */
    public void addCertLoadFinishedListener(ITaskListener listener) {
        synchronized (mCertListeners) {
            if (listener != null && !mCertListeners.contains(listener)) {
                mCertListeners.add(listener);
            }
        }
        loadCertificate();
    }

    public void removeCertLoadFinishedListener(ITaskListener listener) {
        synchronized (mCertListeners) {
            mCertListeners.remove(listener);
        }
    }

    private void loadCertificate() {
        if (mCertTask != null && mCertTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        mCertTask = new LoadCertificateTask(mContext, new ITaskListener<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object data) {
                for (ITaskListener listener : copyListeners()) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                for (ITaskListener listener : copyListeners()) {
                    listener.onException(errorCode, errorMsg);
                }
            }

            @Override
            public void onFinish() {
                for (ITaskListener listener : copyListeners()) {
                    listener.onFinish();
                }
            }
        });
        mCertTask.execute2();
    }

    private List<ITaskListener> copyListeners() {
        synchronized (mCertListeners) {
            return new ArrayList<>(mCertListeners);
        }
    }

    /**
     * True while the server's forced registration page is pending (it is dropped once the user
     * signs in).
     */
    public static boolean needDoForceRegister() {
        return !TextUtils.isEmpty(VelronoPerference.getString(VelronoApplication.instance, KEY_FORCE_REG_PAGE, ""));
    }

    /**
     * Makes sure the device has its id: without one the certificate is loaded again.
     */
    public static void checkPermissionAndBackUp() {
        if (TextUtils.isEmpty(VelronoApiHelper.getInstance().getDeviceId())) {
            getInstance(VelronoApplication.instance).loadCertificate();
        }
    }
}
