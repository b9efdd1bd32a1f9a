package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetNotes
 */
public class GetNotesParam extends AbstractCommonServerParams {

    private String mVid;

    public GetNotesParam(Context context) {
        super(context);
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mVid != null) {
            map.put("vid", mVid);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
