package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.AbstractRequestParams;
import com.velrono.android.basicarc.network.requestParam.SendAccessLogParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

import java.util.Map;

/**
 * Sends one access log entry: its type, a code and the object it is about, plus the query params
 * of an optional extra param object.
 */
public class AccessLogTask extends FLGenericTask<Boolean> {

    public interface AccessLogTaskResultCallback {
        void onSuccess();

        void onFailure(int errorCode, String msg);
    }

    private final int mType;
    private final int mCode;
    private final String mObjectId;
    private final AbstractRequestParams mExtra;
    private AccessLogTaskResultCallback mCallback;

    public AccessLogTask(Context ctx, int type, int code, String objectId) {
        this(ctx, type, code, objectId, null);
    }

    public AccessLogTask(Context ctx, int type, int code, String objectId, AbstractRequestParams extra) {
        super(ctx);
        mType = type;
        mCode = code;
        mObjectId = objectId;
        mExtra = extra;
    }

    public void setAccessLogTaskResultCallback(AccessLogTaskResultCallback callback) {
        mCallback = callback;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        SendAccessLogParam param = new SendAccessLogParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                map.put("type", String.valueOf(mType));
                map.put("code", String.valueOf(mCode));
                map.put("objid", mObjectId == null ? "" : mObjectId);
                if (mExtra != null) {
                    map.putAll(mExtra.getNetRequestGetBundleWithNoCommon());
                }
                return map;
            }
        };
        VelronoApi.getInstance(ctx).sendAccessLog(param);
        return Boolean.TRUE;
    }

    @Override
    protected void onSuccess(Boolean result) {
        if (mCallback != null) {
            mCallback.onSuccess();
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        if (mCallback != null) {
            mCallback.onFailure(errorCode, errorMsg);
        }
    }
}
