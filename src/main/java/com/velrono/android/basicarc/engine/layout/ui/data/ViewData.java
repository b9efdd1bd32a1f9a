package com.velrono.android.basicarc.engine.layout.ui.data;

import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;

/**
 * What a template view was built and last bound with: its style node and its data (raw, and the
 * pre-processed copy when there is one).
 */
public class ViewData {

    private LayoutStyle mLayoutStyle;
    private LayoutData mLayoutData;
    private LayoutOptData mLayoutOptData;

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    public void setLayoutStyle(LayoutStyle layoutStyle) {
        mLayoutStyle = layoutStyle;
    }

    public LayoutData getLayoutData() {
        return mLayoutData;
    }

    public void setLayoutData(LayoutData layoutData) {
        mLayoutData = layoutData;
    }

    public LayoutOptData getLayoutOptData() {
        return mLayoutOptData;
    }

    /** Keeps the pre-processed data and its raw data. */
    public void setLayoutOptData(LayoutOptData layoutOptData) {
        mLayoutOptData = layoutOptData;
        mLayoutData = layoutOptData == null ? null : layoutOptData.getOriginLayoutData();
    }
}
