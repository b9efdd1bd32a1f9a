package com.velrono.android.base.webview.webmirror;

import com.velrono.android.base.webview.webmirror.model.WebMirrorTaskData;

import java.util.Map;

import org.json.JSONArray;

public interface IWebMirror {

    /**
     * WebMirrorTask and WebMirrorTaskManager each wrap this listener and forward every call
     * unchanged before adding their own bookkeeping.
     */
    interface WebMirrorListener {

        /**
         * 回调执行过程中产生的部分数据。
         *
         * @param data   数据拉取任务配置数据。
         * @param result 数据拉取任务产生的结果数据。
         */
        void onGetPartialResult(WebMirrorTaskData data, JSONArray result);

        /**
         * 数据拉取任务执行完毕后会回调此方法。
         *
         * @param data   数据拉取任务配置数据。
         * @param result 数据拉取任务产生的结果数据。
         */
        void onFinished(WebMirrorTaskData data, JSONArray result);

        /**
         * 数据拉取失败时回调此方法。
         *
         * @param data   数据拉取任务配置数据。
         * @param result 数据拉取任务产生的结果数据。
         * @param code   错误码。
         * @param msg    错误信息。
         */
        void onFailed(WebMirrorTaskData data, int code, String msg, JSONArray result);


        /**
         * eventType values sent by WebMirrorTaskManager are 1 (serial start), 2 (concurrent start)
         * and 3 (concurrent queued), each with a "key" entry.
         */
        void onEvent(int eventType, Map<String, String> params);
    }
}
