/*
 * Loads the business resource JSON from the network, with a fallback to a file in internal
 * storage, and hands parts of it to three parsers. getContent fetches the data, caches any
 * non-empty response, reads the cache when the request throws or comes back empty, and then parses
 * the result. onSuccess stores the "data" object in mData, which deliverDataItem reads for each
 * parser, and then reports success. The lifecycle hooks forward start, error and end to the
 * listener when one is given.
 */
package com.velrono.android.module.resource.model.provider.task;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.module.flt.model.FltDataParser;
import com.velrono.android.module.resource.model.BusinessResourceApi;
import com.velrono.android.module.resource.model.BusinessResourceParam;
import com.velrono.android.module.resource.model.IDataParser;
import com.velrono.android.module.warden.model.ClipboardFilterParser;
import com.velrono.android.module.webview.model.ProxyDataParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class BusinessResourceTask extends FLGenericTask<JSONObject> {
    public BusinessResourceTask(Context context, AbstractController.IAdapter listener) {
        super(context);
        // These are this class's own private fields, which getContent and deliverDataItem read
        // later.
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        BusinessResourceParam param = new BusinessResourceParam(context);
        param.setApi("https://resource.example/gateway/app/v1/resource/bussiness.htm");

        String response = null;
        try {
            response = new BusinessResourceApi(context).getResourceData(param);
            // Only a non-empty response overwrites the cache, so a failed or blank reply keeps the
            // last good copy.
            if (!TextUtils.isEmpty(response)) {
                FileUtil.saveFile2InternalStorage(VelronoApplication.instance, BUSINESS_RESOURCE_CACHE_FN, response);
            }
        } catch (HttpException e) {
            // The exception is swallowed so that the cache fallback below still runs; this request
            // never makes getContent throw.
            e.printStackTrace();
        }

        // 网络请求失败或无数据时使用本地缓存
        if (TextUtils.isEmpty(response)) {
            response = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, BUSINESS_RESOURCE_CACHE_FN);
        }

        JSONObject data = parseData(response);

        return data;
    }

    /**
     * Returns the "data" object only when the top-level "status" string is exactly "1". For
     * example, {"status":"1","data":{...}} yields the inner object. Status "0", a missing data
     * entry or malformed JSON yields null, and so does a missing status, because getString throws
     * JSONException.
     */
    JSONObject parseData(String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = jsonObject.getString("status");
            if (status.equals("1")) {
                return jsonObject.optJSONObject("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;

    }

    @Override
    protected void onSuccess(JSONObject response) {

        // A null result (no network data, no cache, or a status other than "1") skips both parser
        // delivery and the success callback.
        if (null == response)
            return;
        // mData must be set before the deliverDataItem calls below, because they read from it.
        this.mData = response;

        deliverDataItem(new FltDataParser(context));
        deliverDataItem(new ProxyDataParser(context));
        deliverDataItem(new ClipboardFilterParser());

        if (null != listener)
            listener.requestSuccess(null);
    }

    @Override
    protected void onAnyError(int errorCode, String message) {

        if (null != listener)
            listener.requestError(errorCode, message);
    }

    @Override
    protected void onTaskBegin() {

        if (listener != null)
            listener.requestStart();
    }

    @Override
    protected void onTaskFinished() {

        if (null != listener)
            listener.requestEnd();

    }

    void deliverDataItem(IDataParser dataParser) {

        String[] keys = dataParser.getConcernedKey();
        // A parser with a null or empty key list is not called at all.
        if (null == keys || keys.length <= 0)
            return;

        Map<String, String> dataMap = new HashMap<String, String>();
        for (String key : keys) {
            // Keys with no JSON object value are left out of the map, so each parser sees only the
            // entries that exist, and may get an empty map.
            Object obj = mData.optJSONObject(key);
            if (null != obj) {

                String value = obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) obj) : obj.toString();
                dataMap.put(key, value);
            }
        }
        dataParser.handleConcernedValue(dataMap);
    }

    private AbstractController.IAdapter listener;

    public static final String BUSINESS_RESOURCE_CACHE_FN = "business_resource_510";

    private Context context;
    private JSONObject mData;

}
