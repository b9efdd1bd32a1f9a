package com.velrono.android.module.superfan.base.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the mixed brand sale page (msf): the page is named by its magic.
 */
public class SFMixedDataParam extends AbstractCommonServerParams {

    private final String mMagic;

    public SFMixedDataParam(Context context, String magic) {
        super(context);
        mMagic = magic;
    }

    public String getMagic() {
        return mMagic;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("magic", mMagic == null ? "" : mMagic);
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
