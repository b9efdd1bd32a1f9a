package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the new order notice request: which notice (key), its style, the data (cd), the
 * channel info (ci) and the condition it shows under.
 */
public class NewOrderNotifyParam extends AbstractCommonServerParams {

    private final String mKey;
    private final String mStyle;
    private final String mCd;
    private final String mCi;
    private final String mCondition;

    public NewOrderNotifyParam(Context context, String key, String style, String cd, String ci, String condition) {
        super(context);
        mKey = key;
        mStyle = style;
        mCd = cd;
        mCi = ci;
        mCondition = condition;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        putIfSet(map, "key", mKey);
        putIfSet(map, "style", mStyle);
        putIfSet(map, "cd", mCd);
        putIfSet(map, "ci", mCi);
        putIfSet(map, "condition", mCondition);
        return map;
    }

    private static void putIfSet(Map<String, String> map, String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
    }

    @Override
    protected Bundle createPostRequestBundle() {
        return null;
    }
}
