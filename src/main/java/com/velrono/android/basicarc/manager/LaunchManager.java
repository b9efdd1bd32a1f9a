package com.velrono.android.basicarc.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.bean.MappingRuleList;
import com.velrono.android.basicarc.model.bean.PromotionStruct;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetMappingRuleParam;
import com.velrono.android.basicarc.network.requestParam.PromotionParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.module.resource.general.util.ResourceStreamParser;
import com.velrono.android.module.resource.general.util.ResourceUtils;
import com.velrono.android.module.resource.model.bean.ConfigResource;
import com.velrono.android.module.resource.model.provider.task.GetResourceTask2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the app does each time it comes to the foreground: brings the server resources and the
 * link mapping rules up to date, and sends the kept user action logs when it leaves. Also loads
 * the cached resources when the server cannot be reached.
 */
public class LaunchManager {

    private static final String TAG = "LaunchManager";

    private final Context mContext;

    public LaunchManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * type 0: a cold start (or start from the splash), 1: back to the foreground while the main
     * page lives. Both refresh the resources; the mapping rules are fetched on a cold start.
     */
    public void launch(int type) {
        updateDataResource(type == 0);
        if (type == 0) {
            updateMappingRules();
        }
    }

    public void updateDataResource(boolean isLaunching) {
        new GetResourceTask2(mContext, null).setLaunching(isLaunching).execute2();
    }

    public void updateMappingRules() {
        new FLGenericTask<MappingRuleList>(mContext) {
            @Override
            protected MappingRuleList getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).getMappingRules(new GetMappingRuleParam(ctx));
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                VelronoLog.w(TAG, "mapping rules not updated: " + errorMsg);
            }
        }.execute2();
    }

    /** Fetches the promotion of a page position (pos). */
    public void requestPromotion(final String pos, final AbstractController.IAdapter<PromotionStruct> adapter) {
        new FLGenericTask<PromotionStruct>(mContext) {
            @Override
            protected PromotionStruct getContent() throws HttpException {
                PromotionParam param = new PromotionParam(ctx) {
                    @Override
                    protected Map<String, String> createGetRequestBundle() {
                        Map<String, String> map = new LinkedHashMap<String, String>();
                        map.put("pos", pos);
                        return map;
                    }

                    @Override
                    protected Bundle createPostRequestBundle() {
                        return null;
                    }
                };
                return VelronoApi.getInstance(ctx).getPromotion(param);
            }

            @Override
            protected void onTaskBegin() {
                if (adapter != null) {
                    adapter.requestStart();
                }
            }

            @Override
            protected void onSuccess(PromotionStruct result) {
                if (adapter != null) {
                    adapter.requestSuccess(result);
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                if (adapter != null) {
                    adapter.requestError(errorCode, errorMsg);
                }
            }

            @Override
            protected void onTaskFinished() {
                if (adapter != null) {
                    adapter.requestEnd();
                }
            }
        }.execute2();
    }

    /** Sends the kept user action logs (type 0: the app went to the background). */
    public void uploadUserActLog(int type, Runnable after) {
        UserActLogCenter.flush(mContext);
        if (after != null) {
            after.run();
        }
    }

    /** The resources last fetched (as kept on disk), or null. key "common"/"dynamic" picks one part. */
    public static String loadGetResourceCacheString(String key) {
        if (VelronoApplication.instance == null) {
            return null;
        }
        String name = TextUtils.isEmpty(key) ? GetResourceTask2.RESOURCE_CACHE_FN
                : GetResourceTask2.RESOURCE_CACHE_FN + "_" + key;
        return FileUtil.readStringFromInternalStorage(VelronoApplication.instance, name);
    }

    /** Applies the resources kept on disk (used when the server cannot be reached). */
    public static void loadGetResouceCache(boolean isLaunching) {
        String json = loadGetResourceCacheString(null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            ConfigResource resource = new ResourceStreamParser().parseResource(json, false);
            if (resource != null) {
                ResourceUtils.handleResource(resource, isLaunching, false);
            }
        } catch (Exception e) {
            VelronoLog.w(TAG, "cached resources unreadable: " + e.getMessage());
        }
    }
}
