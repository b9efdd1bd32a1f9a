package com.velrono.android.module.flt.model;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts the signed-in user's shop switches: a JSON object of shop id to union flag.
 */
public class UpdateUshopsParam extends AbstractCommonServerParams {

    private String mContent;

    public UpdateUshopsParam(Context context) {
        super(context);
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", String.valueOf(VelronoApplication.userAuthdata.id));
        map.put("verifyCode", VelronoApplication.userAuthdata.verifyCode);
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("content", mContent == null ? "" : mContent);
        return bundle;
    }
}
