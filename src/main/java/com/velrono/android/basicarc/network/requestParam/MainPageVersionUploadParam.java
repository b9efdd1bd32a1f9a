package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of reporting the main page version shown: the address and the version.
 */
public class MainPageVersionUploadParam extends AbstractCommonServerParams {

    private String mPageVersion;

    public MainPageVersionUploadParam(Context context) {
        super(context);
    }

    public void setPageVersion(String pageVersion) {
        mPageVersion = pageVersion;
    }

    public String url;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("pageVersion", mPageVersion);
        return bundle;
    }
}
