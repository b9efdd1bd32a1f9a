package com.velrono.android.basicarc.util.ifanli.handler.showpage;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The order in which to try the ways of showing a shop page ("pri", e.g. "2,1,0": mini program,
 * app, web page). doShowPage tries them in turn until one works; the web page ("0") is the last
 * resort when all listed ways fail.
 */
public class ShowPageStrategy {

    private static final String TYPE_WEB = "0";

    private final IShowPager mPager;
    private final ArrayList<String> mPriList;
    private final String mShopId;

    private ShowPageStrategy(IShowPager pager, ArrayList<String> priList, String shopId) {
        mPager = pager;
        mPriList = priList;
        mShopId = shopId;
    }

    /** null when pri lists no way. */
    public static ShowPageStrategy init(IShowPager pager, String pri, String shopId) {
        if (pager == null || TextUtils.isEmpty(pri)) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (String p : pri.split(",")) {
            String t = p.trim();
            if (t.length() > 0 && !list.contains(t)) {
                list.add(t);
            }
        }
        return list.isEmpty() ? null : new ShowPageStrategy(pager, list, shopId);
    }

    public ArrayList<String> getPriList() {
        return mPriList;
    }

    public String getShopId() {
        return mShopId;
    }

    public void doShowPage(Context context, ShowPageBean bean, IShowPager pager) {
        ArrayList<String> order = new ArrayList<String>(mPriList);
        if (!order.contains(TYPE_WEB)) {
            order.add(TYPE_WEB);
        }
        tryFrom(context, bean, pager != null ? pager : mPager, order, 0);
    }

    private void tryFrom(final Context context, final ShowPageBean bean, final IShowPager pager,
                         final ArrayList<String> order, final int index) {
        if (index >= order.size()) {
            return;
        }
        pager.showPageWithType(context, order.get(index), bean, new OnShowPageListener() {
            @Override
            public void onShowPageFailed() {
                tryFrom(context, bean, pager, order, index + 1);
            }
        });
    }
}
