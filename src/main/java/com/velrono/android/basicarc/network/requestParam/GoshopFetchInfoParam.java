package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the shop rule request made before going to a shop.
 */
public class GoshopFetchInfoParam extends AbstractCommonServerParams {

    public GoshopFetchInfoParam(Context context) {
        super(context);
    }

    public String pid;
    public String shopid;
    public String sellernick;
    public String goshop;
    public String pbs;
    public String ci;
    public int gsn;
    public String gso;
    public String cst;
    public String tplIds;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        putIfSet(map, "pid", pid);
        putIfSet(map, "shopid", shopid);
        putIfSet(map, "sellernick", sellernick);
        putIfSet(map, "goshop", goshop);
        putIfSet(map, "pbs", pbs);
        putIfSet(map, "ci", ci);
        map.put("gsn", String.valueOf(gsn));
        putIfSet(map, "gso", gso);
        putIfSet(map, "cst", cst);
        putIfSet(map, "tplIds", tplIds);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
