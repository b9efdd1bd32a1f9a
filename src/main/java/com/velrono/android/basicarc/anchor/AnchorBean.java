package com.velrono.android.basicarc.anchor;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

/**
 * The divider a product list shows after the products the user visited before (mixed type 5);
 * when it ends the list it reads as "no more".
 */
public class AnchorBean extends SuperfanProductBean {

    public static final int SF_MIXED_TYPE_ANCHOR = 5;

    private boolean mLastInData;

    @Override
    public int getSFMixedType() {
        return SF_MIXED_TYPE_ANCHOR;
    }

    public boolean isLastInData() {
        return mLastInData;
    }

    public void setLastInData(boolean lastInData) {
        mLastInData = lastInData;
    }
}
