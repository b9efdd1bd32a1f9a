package com.velrono.android.module.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.basicarc.model.bean.EntryCoupleBean;
import com.velrono.android.basicarc.model.bean.EntryList;

import java.util.List;

/**
 * The quick entry row of the main page: one campaign view per entry of the list; hidden when no
 * entry can be shown.
 */
public class OrangeEntryView extends CampaignContainerView {

    private EntryList mData;

    public OrangeEntryView(Context context) {
        super(context);
    }

    public OrangeEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param needValidation true to rebuild the children to match the list first
     */
    public void updateView(EntryList data, boolean needValidation) {
        mData = data;
        List<EntryCoupleBean> list = data == null ? null : data.getList();
        boolean anyVisible = updateCampaignViews(list, false, needValidation, null);
        setVisibility(anyVisible ? View.VISIBLE : View.GONE);
    }

    public EntryList getData() {
        return mData;
    }
}
