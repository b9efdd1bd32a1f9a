package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of adding a shop or product to the favourites.
 */
public class FavParam extends AbstractCommonServerParams {

    public FavParam(Context context) {
        super(context);
    }

    public String shopid;
    public String pid;
    public String url;
    public int action;

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (shopid != null) {
            map.put("shopid", shopid);
        }
        if (pid != null) {
            map.put("pid", pid);
        }
        if (url != null) {
            map.put("url", url);
        }
        map.put("action", String.valueOf(action));
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
