package com.velrono.android.basicarc.engine.layout.ui.data;

import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * One template as a root view loads it: its id, its layout tree, the names of the views whose
 * values a submit collects, whether it is drawn under the status bar, and an identification that
 * tells two loads of the same template apart from a changed one.
 */
public class TemplateStruct {

    private final int mTemplateId;
    private final LayoutStyle mLayoutStyle;
    private final List<String> mValueNameList;
    private final boolean mAdjustStatusBar;
    private final String mIdentification;

    public TemplateStruct(LayoutTemplate template) {
        mTemplateId = template.getId();
        mLayoutStyle = template.hasLayout() ? template.getLayout() : null;
        mValueNameList = new ArrayList<>(template.getValueNamesList());
        mAdjustStatusBar = template.getAdjustStatusBar();
        mIdentification = mTemplateId + "_" + template.hashCode();
    }

    public int getTemplateId() {
        return mTemplateId;
    }

    public LayoutStyle getLayoutStyle() {
        return mLayoutStyle;
    }

    public List<String> getValueNameList() {
        return mValueNameList;
    }

    public boolean isAdjustStatusBar() {
        return mAdjustStatusBar;
    }

    public String getIdentification() {
        return mIdentification;
    }
}
