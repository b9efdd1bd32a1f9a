package com.velrono.android.basicarc.model.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.manager.EventBusManager;
import com.velrono.android.basicarc.model.bean.event.AbtestChangeEvent;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.module.abtest.manager.AbTestManager;
import com.velrono.android.module.abtest.model.bean.AbTestBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common answer of the server: {"status": "1" on success, "info": message, "data": payload}.
 * Text that is not such an answer gives an empty status. Listeners registered once at start-up
 * see every answer read: the server time it carries keeps the app's clock offset, and new a/b test
 * groups in its data are taken and announced with the api (url) that gave them.
 */
public class CommonResponseStruct2 {

    private static final String STATUS_SUCCESS = "1";

    private static final List<GlobalListener> sGlobalListeners = new ArrayList<>();

    private String status;
    private String info;
    private String data;
    private long timestamp;
    private JSONObject abtest;
    private String url;

    public CommonResponseStruct2(String content) {
        this(content, null);
    }

    public CommonResponseStruct2(String content, String url) {
        this.url = url;
        if (content == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            status = json.optString("status", null);
            info = json.optString("info", null);
            Object dataValue = json.opt("data");
            data = dataValue == null || dataValue == JSONObject.NULL ? null : dataValue.toString();
            timestamp = json.optLong("timestamp");
            if (dataValue instanceof JSONObject) {
                abtest = ((JSONObject) dataValue).optJSONObject("abtest");
            }
        } catch (JSONException e) {
            return;
        }
        notifyGlobalListeners(this);
    }

    /**
     * Registers the listeners every answer goes to: the one that keeps the difference between the
     * server clock and the device clock, and the one that takes new a/b test groups.
     */
    public static void registerGlobalListeners() {
        synchronized (sGlobalListeners) {
            if (!sGlobalListeners.isEmpty()) {
                return;
            }
            sGlobalListeners.add(new GlobalListener() {
                @Override
                public void onResponse(CommonResponseStruct2 response) {
                    if (response.timestamp > 0) {
                        VelronoApplication.serverNativeTimeDiff =
                                response.timestamp - System.currentTimeMillis() / 1000;
                    }
                }
            });
            sGlobalListeners.add(new GlobalListener() {
                @Override
                public void onResponse(CommonResponseStruct2 response) {
                    if (response.abtest == null || response.url == null) {
                        return;
                    }
                    try {
                        AbTestManager.getsInstance().onNewAbtest(new AbTestBean(response.abtest));
                        EventBusManager.getInstance().post(new AbtestChangeEvent(response.url));
                    } catch (HttpException e) {
                        // groups that can't be read are left as they were
                    }
                }
            });
        }
    }

    private static void notifyGlobalListeners(CommonResponseStruct2 response) {
        List<GlobalListener> listeners;
        synchronized (sGlobalListeners) {
            listeners = new ArrayList<>(sGlobalListeners);
        }
        for (GlobalListener listener : listeners) {
            listener.onResponse(response);
        }
    }

    public boolean isSuccessful() {
        return STATUS_SUCCESS.equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    /** The payload as JSON text (or the plain value), null when there is none. */
    public String getData() {
        return data;
    }

    private interface GlobalListener {
        void onResponse(CommonResponseStruct2 response);
    }
}
