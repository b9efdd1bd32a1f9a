/*
 * Loads the app's config resources by requesting two keys, "common" and "dynamic". Each key falls
 * back to its own cached file when its request throws HttpException. Both JSON bodies are parsed
 * into maps of resource items and merged, with dynamic entries replacing common ones of the same
 * key. The merged map is serialized, parsed into a ConfigResource and saved under a combined cache
 * name. onSuccess hands the result to ResourceUtils and onAnyError loads the cache through
 * LaunchManager; the launching flag decides whether finishing the task marks the launch settings
 * update as done.
 */
package com.velrono.android.module.resource.model.provider.task;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.manager.LaunchManager;
import com.velrono.android.basicarc.network.business.VelronoBusiness;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.gson.GsonUtils;
import com.velrono.android.basicarc.util.gson.TypeToken;
import com.velrono.android.module.resource.general.util.ResourceStreamParser;
import com.velrono.android.module.resource.general.util.ResourceUtils;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.resource.model.bean.ResourceItemBean;
import com.velrono.android.module.resource.model.provider.requestparam.GetResourceParam;

import java.util.HashMap;
import java.util.Map;

/**
 * get resource
 */
public class GetResourceTask2 extends FLGenericTask<ConfigResource> {

    /**
     * The cache name includes the app version code, so each app version reads and writes its own
     * files; the per-key files add "_common" or "_dynamic".
     */
    public static final String RESOURCE_CACHE_FN = "Resource" + VelronoConfig.APP_VERSION_CODE;
    /**
     * Set through setLaunching before the task runs; it defaults to false.
     */
    private boolean mIsLaunching;

    public GetResourceTask2(Context ctx, String api) {
        super(ctx);
    }

    @Override
    protected void onTaskBegin() {

        // do nothing
    }

    @Override
    protected void onTaskFinished() {
        // The launch's settings request is over, answered or not: the splash may go on.
        if (mIsLaunching) {
            VelronoApplication.updateSettingsFinish = true;
        }
    }

    @Override
    protected ConfigResource getContent() throws HttpException {

        String commonJson;
        try {
            commonJson = getData("common");
        } catch (HttpException e) {
            // Only HttpException triggers the cache read; an empty response from getData is used
            // as it is.
            commonJson = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, RESOURCE_CACHE_FN + "_common");
        }

        String dynamicJson;
        try {
            dynamicJson = getData("dynamic");
        } catch (HttpException e) {
            dynamicJson = FileUtil.readStringFromInternalStorage(VelronoApplication.instance, RESOURCE_CACHE_FN + "_dynamic");
        }

        Map<String, ResourceItemBean> commonMap = GsonUtils.fromJson(commonJson, new TypeToken<Map<String, ResourceItemBean>>() {
        }.getType());
        Map<String, ResourceItemBean> dynamicMap = GsonUtils.fromJson(dynamicJson, new TypeToken<Map<String, ResourceItemBean>>() {
        }.getType());
        if (commonMap == null) {
            commonMap = null;
        }
        // putAll runs after common is loaded, so a key present in both maps takes the dynamic
        // item. For example, common {a:A1,b:B} and dynamic {a:A2} merge to {a:A2,b:B}. When only
        // dynamic parsed, a new map holds its entries alone.
        if (dynamicMap != null) {
            if (commonMap == null) {
                commonMap = new HashMap<>();
            }
            commonMap.putAll(dynamicMap);
        }
        // A null or empty merged map returns null, which onSuccess ignores.
        if (commonMap != null && commonMap.size() > 0) {
            String json = GsonUtils.toJson(commonMap);
            // The merged JSON, not the raw per-key responses, goes to the combined cache file, and
            // only after it has been parsed.
            ConfigResource result = new ResourceStreamParser().parseResource(json, false);
            if (json != null) {
                FileUtil.saveFile2InternalStorage(VelronoApplication.instance, RESOURCE_CACHE_FN, json);
            }
            return result;
        } else {
            return null;
        }
    }

    private String getData(String key) throws HttpException {
        GetResourceParam param = new GetResourceParam(ctx);
        param.setChannel(VelronoConfig.APP_MARKET_ID);
        param.setApi("https://resource.example/gateway/public/ssgg/resrc.htm");
        param.setKey(key);

        String response = VelronoBusiness.getInstance(ctx).getResourceData2(param);
        // Empty responses are returned but not cached, so they never overwrite the per-key cache.
        if (!TextUtils.isEmpty(response)) {
            FileUtil.saveFile2InternalStorage(VelronoApplication.instance, RESOURCE_CACHE_FN + "_" + key, response);
        }

        return response;
    }

    @Override
    protected void onSuccess(ConfigResource response) {

        if (response == null) {
            return;
        }

        ResourceUtils.handleResource(response, mIsLaunching, true);
    }

    @Override
    protected void onAnyError(int errorCode, String message) {
        // On error the cached resources are loaded instead, and the launching flag is passed
        // along.
        LaunchManager.loadGetResouceCache(mIsLaunching);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public GetResourceTask2 setLaunching(boolean isLaunching) {
        mIsLaunching = isLaunching;
        return this;
    }

}
