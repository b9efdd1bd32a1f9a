package com.velrono.android.module.main.brick.products.model.param;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Params of the next page of a product list on a brick main category page: the page index and
 * size, the list's name, the templates the page already has and the server's transfer token.
 */
public class BrickMainNextPageProductsParam extends BrickMainMixedDataParam {

    private final int mPidx;
    private final int mPsize;
    private final String mPlist;
    private List<Integer> mDlTemplateIds;
    private String mTransfer;

    public BrickMainNextPageProductsParam(Context context, int pidx, int psize, String plist, String magic) {
        super(context, magic);
        mPidx = pidx;
        mPsize = psize;
        mPlist = plist;
    }

    public void setDlTemplateIds(List<Integer> dlTemplateIds) {
        mDlTemplateIds = dlTemplateIds;
    }

    public void setTransfer(String transfer) {
        mTransfer = transfer;
    }

    @Override
    protected Map<String, String> createGetRequestBundle() {
        Map<String, String> map = super.createGetRequestBundle();
        map.put("pidx", String.valueOf(mPidx));
        map.put("psize", String.valueOf(mPsize));
        if (!TextUtils.isEmpty(mPlist)) {
            map.put("plist", mPlist);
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
