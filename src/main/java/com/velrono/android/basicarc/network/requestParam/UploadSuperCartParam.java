package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API UploadSuperCart
 */
public class UploadSuperCartParam extends AbstractCommonServerParams {

    private String mBody;

    public UploadSuperCartParam(Context context) {
        super(context);
    }

    public void setBody(String body) {
        mBody = body;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("body", mBody);
        return bundle;
    }
}
