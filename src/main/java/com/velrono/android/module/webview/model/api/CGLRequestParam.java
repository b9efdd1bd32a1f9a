package com.velrono.android.module.webview.model.api;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.basicarc.network.requestParam.AbstractCommonServerParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the high-commission link (CGL) request: the goshop url, shop and item.
 */
public class CGLRequestParam extends AbstractCommonServerParams {

    private String mUrl;
    private String mShopid;
    private String mItemId;

    public CGLRequestParam(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setShopid(String shopid) {
        mShopid = shopid;
    }

    public void setItemId(String itemId) {
        mItemId = itemId;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUrl != null) {
            map.put("url", mUrl);
        }
        if (mShopid != null) {
            map.put("shopid", mShopid);
        }
        if (mItemId != null) {
            map.put("itemid", mItemId);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
