package com.velrono.android.module.redpacket.model.param;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks for the signed-in user's red packet strategy.
 */
public class RedPacketParam extends AbstractCommonServerParams {

    private String uid;
    private String verify_code;

    public RedPacketParam(Context context) {
        super(context);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("verify_code", verify_code);
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
