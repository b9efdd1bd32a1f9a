package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of using a super-fan coupon code.
 */
public class SuperfanQcodeUseParam extends AbstractCommonServerParams {

    public SuperfanQcodeUseParam(Context context) {
        super(context);
    }

    public String uid;
    public String pid;
    public String t;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (uid != null) {
            map.put("uid", uid);
        }
        if (pid != null) {
            map.put("pid", pid);
        }
        if (t != null) {
            map.put("t", t);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
