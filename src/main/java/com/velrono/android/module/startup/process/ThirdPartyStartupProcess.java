/*
 * A startup step that reports it runs on the main thread and starts the push helpers and several
 * SDK helpers. One more library step runs only when the device check returns false. Separate
 * helpers keep verification failure records as a JSON list in preferences. Those records are sent
 * as analytics events once a device id is available, and the stored list is then emptied.
 */
package com.velrono.android.module.startup.process;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.AlibabaSDKManager;
import com.velrono.android.basicarc.manager.TingYun;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.JVerifiInfoBean;
import com.velrono.android.basicarc.network.io.VelronoPerference;
import com.velrono.android.basicarc.util.DeviceUtils;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.gson.TypeToken;
import com.velrono.android.module.addcart.Alibc;
import com.velrono.android.module.asynctask.ITaskListener;
import com.velrono.android.module.facade.DeviceBiz;
import com.velrono.android.module.push.PushModuleHelper;
import com.velrono.android.module.startup.Startup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description 第三方库初始化
 */

public class ThirdPartyStartupProcess implements Startup.StartupProcess {
    private static final int TIME_OUT = 5000;

    @Override
    public boolean processOnMainThread() {
        return true;
    }

    @Override
    public void process(Context context) {
        PushModuleHelper.tryToInitPushers();
        TingYun.TingYunHelper.tryToStart();
        Alibc.AlibcHelper.install();
        AlibabaSDKManager.createInstance(context);
        if (!DeviceUtils.isBelowAndroidPOrSmartisan()) initJLibrary(context);
    }

    private boolean initJLibrary(Context context) {
        return false;
    }

    /**
     * Adds a failure record stamped with the current time in seconds to the stored list; if a
     * device id already exists, the list is reported at once, otherwise it is saved and reported
     * when certificate loading finishes.
     */
    private void tryToRecordVerifiInitFail(int code, String content) {
        JVerifiInfoBean verifiInfoBean = new JVerifiInfoBean(code, content, VelronoUtils.getCurrentTimeSeconds());

        List<JVerifiInfoBean> verifiInfoBeans = getJVerfiInfoList();
        verifiInfoBeans.add(verifiInfoBean);

        String deviceId = VelronoApiHelper.getInstance().getDeviceId();

        if (!TextUtils.isEmpty(deviceId)) {
            // 直接record
            recordJVerifiInfoList(verifiInfoBeans);
            return;
        }

        //缓存上次数据
        VelronoPerference.saveString(VelronoApplication.instance, "verifi_init_fail_list", GsonUtils.toJson(verifiInfoBeans));

        //注册监听，record并且清除列表
        DeviceBiz.getInstance(VelronoApplication.instance).addCertLoadFinishedListener(new ITaskListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onException(int errorId, String errorMsg) {

            }

            @Override
            public void onFinish() {
                // The device id is read again; if it is still empty, nothing is reported and the
                // saved list stays stored.
                String deviceId = VelronoApiHelper.getInstance().getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    List<JVerifiInfoBean> verifiInfoBeans = getJVerfiInfoList();
                    recordJVerifiInfoList(verifiInfoBeans);
                }
                // Removed in every case, so this listener acts on only one certificate-load
                // completion.
                DeviceBiz.getInstance(VelronoApplication.instance).removeCertLoadFinishedListener(this);
            }
        });
    }

    /**
     * Reads the stored JSON list; a null parse result becomes a new empty list, so callers can
     * append without a null check.
     */
    @NonNull
    private List<JVerifiInfoBean> getJVerfiInfoList() {
        List<JVerifiInfoBean> verifiInfoBeans = GsonUtils
                .fromJson(VelronoPerference.getString(VelronoApplication.instance, "verifi_init_fail_list", ""),
                new TypeToken<List<JVerifiInfoBean>>(){}.getType());
        return verifiInfoBeans == null ? new ArrayList<JVerifiInfoBean>() : verifiInfoBeans;
    }

    /**
     * Reports each record, then overwrites the stored list so the same records are not sent again.
     */
    private void recordJVerifiInfoList(List<JVerifiInfoBean> verifiInfoBeans) {
        for (JVerifiInfoBean verifiInfoBean : verifiInfoBeans) {
            recordJVerifiFail(verifiInfoBean);
        }
        VelronoPerference.saveString(VelronoApplication.instance, "verifi_init_fail_list", "");
    }

    private void recordJVerifiFail(@NonNull JVerifiInfoBean verifiInfoBean){
        // Each record becomes one event with code, content and time as strings; content goes in as
        // is, so a null value stays null in the map.
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(verifiInfoBean.getCode()));
        params.put("content", verifiInfoBean.getContent());
        params.put("time", String.valueOf(verifiInfoBean.getTime()));
        UserActLogCenter.onEvent(VelronoApplication.instance, "jg_verif_fail", params);
    }

}
