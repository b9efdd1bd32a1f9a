package com.velrono.android.module.main.brick.products.model.param;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Params of the details of a brick main category page: the brands (ids) and the products per
 * shop (pids) whose details are wanted, the templates the page already has, and the server's
 * transfer token.
 */
public class BrickMainMixedDetailDataParam extends BrickMainMixedDataParam {

    private final String mIds;
    private final String mPids;
    private final List<Integer> mDlTemplateIds;
    private final String mTransfer;

    public BrickMainMixedDetailDataParam(Context context, String magic, String ids, String pids,
                                         List<Integer> dlTemplateIds, String transfer) {
        super(context, magic);
        mIds = ids;
        mPids = pids;
        mDlTemplateIds = dlTemplateIds;
        mTransfer = transfer;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = super.createGetRequestBundle();
        if (!TextUtils.isEmpty(mIds)) {
            map.put("bids", mIds);
        }
        if (!TextUtils.isEmpty(mPids)) {
            map.put("pids", mPids);
        }
        String templateIds = joinIds(mDlTemplateIds);
        if (templateIds != null) {
            map.put("dlTemplateIds", templateIds);
        }
        if (!TextUtils.isEmpty(mTransfer)) {
            map.put("transfer", mTransfer);
        }
        return map;
    }
}
