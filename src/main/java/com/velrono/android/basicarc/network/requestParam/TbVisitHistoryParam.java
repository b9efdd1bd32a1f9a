package com.velrono.android.basicarc.network.requestParam;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Params of the API TbVisitHistory
 */
public class TbVisitHistoryParam extends AbstractCommonServerParams {

    private String mC_aver;

    private final int mPageIndex;
    private final String mTbIds;

    /** The page of the history and the encoded ids of the visited items. */
    public TbVisitHistoryParam(Context context, int pageIndex, String tbIds) {
        super(context);
        mPageIndex = pageIndex;
        mTbIds = tbIds;
    }

    public void setC_aver(String c_aver) {
        mC_aver = c_aver;
    }

    @Override
    protected Bundle createPostRequestBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("p", String.valueOf(mPageIndex));
        bundle.putString("ids", mTbIds);
        return bundle;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = new LinkedHashMap<>();
        if (mC_aver != null) {
            map.put("c_aver", mC_aver);
        }
        return map;
    }

}
