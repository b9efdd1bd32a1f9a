/*
 * Records a failed page load as a JSON access log. handleLog builds a BrowserErrorInfo from shop
 * id, URL and HTTP code; the convenience constructor fills in the user id, the device id and the
 * current time in seconds. The fields are written under the short keys below and the string is
 * handed to an AccessLogTask. A single static task reference means a report arriving while the
 * previous upload is still running is dropped rather than queued.
 */
package com.velrono.android.basicarc.util;

import android.content.Context;
import android.os.AsyncTask;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.exlibs.VelronoApiHelper;
import com.velrono.android.module.asynctask.AccessLogTask;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BrowserErrorHelper {

    /**
     * JSON keys that handleLog writes, one per BrowserErrorInfo field.
     */
    private static final String DEVID = "devid";

    private static final String SHOPID = "shopid";

    private static final String URL = "url";

    private static final String HTTPCODE = "httpcode";

    private static final String UID = "uid";

    private static final String T = "t";

    /**
     * 默认返利网 ID -1
     */
    public static final String DEFAULT_VELRONO_SHOP_ID = "-1";

    /**
     * The last task started, shared by all callers; handleLog checks its status to allow only one
     * running upload at a time.
     */
    private static AccessLogTask sAccessLogTask;

    /**
     * Private so the class is used only through its static members.
     */
    private BrowserErrorHelper() {
        super();
    }

    /**
     * 内部类 可序列化
     */
    public static class BrowserErrorInfo implements Serializable {

        private static final long serialVersionUID = 1117942523338196236L;

        /**
         * 用户id
         */
        private String uid;

        /**
         * 设备id
         */
        private String devid;

        /**
         * 网店号(-1为默认返利网)
         */
        private String shopid;

        /**
         * 当前页面url
         */
        private String url;

        /**
         * 错误类型
         */
        private String httpcode;

        /**
         * 当前时间秒
         */
        private String t;

        /**
         * Stores all six strings exactly as given, with no validation.
         */
        public BrowserErrorInfo(String uid, String devid, String shopid,
                String url, String httpcode, String t) {
            super();
            this.uid = uid;
            this.devid = devid;
            this.shopid = shopid;
            this.url = url;
            this.httpcode = httpcode;
            this.t = t;
        }

        /**
         * Fills uid from String.valueOf(VelronoApplication.userAuthdata.id), the device id from
         * VelronoApiHelper, and t as the current time in whole seconds in decimal form.
         */
        public BrowserErrorInfo(String shopid,
                String url, String httpcode) {
            this(String.valueOf(VelronoApplication.userAuthdata.id),
                    VelronoApiHelper.getInstance().getDeviceId(), shopid,
                    url, httpcode, String.valueOf(
                            VelronoUtils.getCurrentTimeSeconds()));
        }

        /**
         * @return the uid
         */
        public String getUid() {
            return uid;
        }

        /**
         * @param uid
         *            the uid to set
         */
        public BrowserErrorInfo setUid(String uid) {
            // Setters return this so calls can be chained.
            this.uid = uid;
            return this;
        }

        /**
         * @return the devid
         */
        public String getDevid() {
            return devid;
        }

        /**
         * @param devid
         *            the devid to set
         */
        public BrowserErrorInfo setDevid(String devid) {
            this.devid = devid;
            return this;
        }

        /**
         * @return the shopid
         */
        public String getShopid() {
            return shopid;
        }

        /**
         * @param shopid
         *            the shopid to set
         */
        public BrowserErrorInfo setShopid(String shopid) {
            this.shopid = shopid;
            return this;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }

        /**
         * @param url
         *            the url to set
         */
        public BrowserErrorInfo setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * @return the httpcode
         */
        public String getHttpcode() {
            return httpcode;
        }

        /**
         * @param httpcode
         *            the httpcode to set
         */
        public BrowserErrorInfo setHttpcode(String httpcode) {
            this.httpcode = httpcode;
            return this;
        }

        /**
         * @return the t
         */
        public String getT() {
            return t;
        }

        /**
         * @param t
         *            the t to set
         */
        public BrowserErrorInfo setT(String t) {
            this.t = t;
            return this;
        }

        @Override
        public String toString() {
            return "BrowserErrorInfo [uid=" + uid + ", devid=" + devid
                    + ", shopid=" + shopid + ", url=" + url + ", httpcode="
                    + httpcode + ", t=" + t + "]";
        }

    }

    /**
     * 错误访问关键链路日志
     */
    public static void handleLog(Context context, String shopId, String url, int httpCode) {

        // A null context stops the report, because getApplicationContext is needed below.
        if (context == null) {
            return;
        }

        BrowserErrorInfo inInfo = new BrowserErrorInfo(shopId, url, String.valueOf(httpCode));

        JSONObject jsonObj = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so e.g. a null URL
            // leaves "url" absent. A JSONException is only printed, and the upload still proceeds
            // with the keys already put.
            jsonObj.put(UID, inInfo.getUid()).put(DEVID, inInfo.getDevid())
                    .put(SHOPID, inInfo.getShopid())
                    .put(URL, inInfo.getUrl())
                    .put(HTTPCODE, inInfo.getHttpcode()).put(T, inInfo.getT());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Checked after the JSON is built, so a report that arrives while an upload is running is
        // discarded. A pending or finished task does not block a new one.
        if (sAccessLogTask != null && sAccessLogTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // The application context is passed rather than the caller's, so the task does not keep an
        // Activity referenced. jsonObj is always a JSONObject, so the string comes from
        // NBSJSONObjectInstrumentation.toString.
        sAccessLogTask = new AccessLogTask(context.getApplicationContext(),
                8000, httpCode, !(jsonObj instanceof JSONObject)?jsonObj.toString():NBSJSONObjectInstrumentation.toString(jsonObj));

        sAccessLogTask.execute2();
    }

}
