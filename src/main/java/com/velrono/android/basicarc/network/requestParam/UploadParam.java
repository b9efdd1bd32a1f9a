package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of an upload: the address and the text body posted to it.
 */
public class UploadParam extends AbstractCommonServerParams {

    public UploadParam(Context context) {
        super(context);
    }

    public String url;
    public String body;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
