package com.velrono.android.basicarc.controller;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.UserInfo;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.GetUserInfoParam;
import com.velrono.android.basicarc.ui.activity.task.FLGenericTask;

/**
 * Fetches the signed-in user's account (balances and so on) for a page.
 */
public class PageAccountController extends AbstractController {

    /** An IAdapter of the user's account info. */
    public abstract static class UserAdapter implements IAdapter<UserInfo> {
    }

    private final IAdapter<UserInfo> mAdapter;

    public PageAccountController(Context context, IAdapter<UserInfo> adapter) {
        super(context);
        mAdapter = adapter;
    }

    public void requestUserAccountInfo() {
        requestUserAccountInfo(null);
    }

    /** ref names the page asking (sent to the server), or null. */
    public void requestUserAccountInfo(final String ref) {
        if (mContext == null) {
            return;
        }
        runTask(new FLGenericTask<UserInfo>(mContext) {
            @Override
            protected UserInfo getContent() throws HttpException {
                GetUserInfoParam param = new GetUserInfoParam(ctx);
                if (VelronoApplication.userAuthdata != null) {
                    param.setUserid(String.valueOf(VelronoApplication.userAuthdata.id));
                    param.setVerify_code(VelronoApplication.userAuthdata.verifyCode);
                }
                if (!TextUtils.isEmpty(ref)) {
                    param.setRef(ref);
                }
                return VelronoApi.getInstance(ctx).getUserInfo(param);
            }

            @Override
            protected void onTaskBegin() {
                if (mAdapter != null) {
                    mAdapter.requestStart();
                }
            }

            @Override
            protected void onSuccess(UserInfo result) {
                if (mAdapter != null) {
                    mAdapter.requestSuccess(result);
                }
            }

            @Override
            protected void onAnyError(int errorCode, String errorMsg) {
                if (mAdapter != null) {
                    mAdapter.requestError(errorCode, errorMsg);
                }
            }

            @Override
            protected void onTaskFinished() {
                if (mAdapter != null) {
                    mAdapter.requestEnd();
                }
            }
        });
    }
}
