package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API GetSuperfanSubscribe
 */
public class GetSuperfanSubscribeParam extends AbstractCommonServerParams {

    private String mUserId;
    private String mType;
    private String mTime;
    private String mGroupTime;
    private String mBrandId;
    private String mProductId;
    private String mKeyWord;

    public GetSuperfanSubscribeParam(Context context) {
        super(context);
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void setGroupTime(String groupTime) {
        mGroupTime = groupTime;
    }

    public void setBrandId(String brandId) {
        mBrandId = brandId;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mUserId != null) {
            map.put("userId", mUserId);
        }
        if (mType != null) {
            map.put("type", mType);
        }
        if (mTime != null) {
            map.put("time", mTime);
        }
        if (mGroupTime != null) {
            map.put("groupTime", mGroupTime);
        }
        if (mBrandId != null) {
            map.put("brandId", mBrandId);
        }
        if (mProductId != null) {
            map.put("productId", mProductId);
        }
        if (mKeyWord != null) {
            map.put("keyWord", mKeyWord);
        }
        return map;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
