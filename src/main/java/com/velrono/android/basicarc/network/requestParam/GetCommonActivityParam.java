package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetCommonActivity
 */
public class GetCommonActivityParam extends AbstractCommonServerParams {

    private String mPos;
    private String mMagic;

    public GetCommonActivityParam(Context context) {
        super(context);
    }

    public String getPos() {
        return mPos;
    }

    public void setPos(String pos) {
        mPos = pos;
    }

    public String getMagic() {
        return mMagic;
    }

    public void setMagic(String magic) {
        mMagic = magic;
    }

    private Map<String, String> mSceneParams;

    /** Params of the scene the request comes from, sent with the others. */
    public void setSceneParams(Map<String, String> sceneParams) {
        mSceneParams = sceneParams;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mPos != null) {
            map.put("pos", mPos);
        }
        if (mMagic != null) {
            map.put("magic", mMagic);
        }
        if (mSceneParams != null) {
            map.putAll(mSceneParams);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
