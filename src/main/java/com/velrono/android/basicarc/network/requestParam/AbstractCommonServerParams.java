package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;

import java.util.Map;

/**
 * Params of the common gateway: the client's common params plus, for a signed-in user, the
 * user id and verify code.
 */
public abstract class AbstractCommonServerParams extends AbstractRequestParams {

    public AbstractCommonServerParams(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> createCommonParams() {
        Map<String, String> map = super.createCommonParams();
        if (Utils.isUserOAuthValid()) {
            map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            map.put("verifyCode", VelronoApplication.userAuthdata.verifyCode);
        }
        return map;
    }
}
