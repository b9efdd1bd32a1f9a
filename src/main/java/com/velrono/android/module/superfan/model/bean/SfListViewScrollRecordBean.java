package com.velrono.android.module.superfan.model.bean;

import com.velrono.android.basicarc.model.bean.SuperfanProductBean;

/**
 * Where a brand sale list was left: its first visible product and how far that row was scrolled.
 */
public class SfListViewScrollRecordBean {

    private final SuperfanProductBean mBean;
    private int mOffsetY;

    public SfListViewScrollRecordBean(SuperfanProductBean bean) {
        mBean = bean;
    }

    public SuperfanProductBean getBean() {
        return mBean;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }
}
