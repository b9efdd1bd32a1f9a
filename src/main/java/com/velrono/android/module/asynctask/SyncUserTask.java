package com.velrono.android.module.asynctask;

import android.content.Context;

import com.velrono.android.basicarc.model.bean.UserOAuthData;
import com.velrono.android.basicarc.network.http.HttpException;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.network.requestParam.UserSyncParam;

import java.util.Map;

/**
 * Tells the account server about a user signed in elsewhere (its id and verify code), so both
 * sides share the session.
 */
public class SyncUserTask extends ListenerTask<Boolean> {

    private final UserOAuthData mUser;

    public SyncUserTask(Context ctx, UserOAuthData user, ITaskListener listener) {
        super(ctx, listener);
        mUser = user;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        UserSyncParam param = new UserSyncParam(ctx) {
            @Override
            protected Map<String, String> createGetRequestBundle() {
                Map<String, String> map = super.createGetRequestBundle();
                if (mUser != null) {
                    map.put("uid", String.valueOf(mUser.id));
                    map.put("verifyCode", mUser.verifyCode);
                }
                return map;
            }
        };
        VelronoApi.getInstance(ctx).syncUser(param);
        return Boolean.TRUE;
    }
}
