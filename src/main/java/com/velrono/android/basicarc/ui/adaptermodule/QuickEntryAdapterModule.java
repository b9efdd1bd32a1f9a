/*
 * Plugs entry-list rows into a multi-type RecyclerView adapter. It registers one layout under its
 * view type and claims EntryList as its data class. Each item is bound by handing it to the
 * OrangeEntryView that the layout inflates. An optional listener is told about the entry view
 * after each bind, while the lifecycle, refresh, preload and data-update hooks do nothing.
 */
package com.velrono.android.basicarc.ui.adaptermodule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.model.bean.EntryList;
import com.velrono.android.lib.R;
import com.velrono.android.module.main.ui.view.OrangeEntryView;

import java.util.List;

public class QuickEntryAdapterModule implements IAdapterModule<EntryList, BaseViewHolder> {

    private OnQuickEntryCreateListener mOnQuickEntryCreateListener;

    public void setOnQuickEntryCreateListener(
            OnQuickEntryCreateListener onQuickEntryCreateListener) {
        this.mOnQuickEntryCreateListener = onQuickEntryCreateListener;
    }

    @Override
    public void addViewType(@NonNull SparseIntArray viewTypes) {
        // The key is the layout resource and the value is the view type the adapter uses for it.
        viewTypes.put(R.layout.view_pano_entry, 10000);
    }

    @Override
    public Class getDataClass() {
        return EntryList.class;
    }

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, Object item, int position,
                                          int viewType) {
        return null;
    }

    @Override
    public List<String> getImageUrlListForPreLoad(EntryList item) {
        return null;
    }

    @Override
    public void convert(BaseViewHolder helper, EntryList item) {
        // Relies on the root of view_pano_entry being an OrangeEntryView; any other root fails
        // this cast.
        OrangeEntryView entryView = (OrangeEntryView) helper.itemView;
        entryView.updateView(item, true);
        // Fires on every bind, including rebinds of recycled holders, not only on first creation.
        if (this.mOnQuickEntryCreateListener != null) {
            this.mOnQuickEntryCreateListener.onEntryViewCreate(entryView);
        }
    }

    @Override
    public void refreshItem(@NonNull BaseViewHolder viewHolder, @NonNull EntryList panoAction) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void updateData(List<EntryList> entryList) {
        return;
    }
}
