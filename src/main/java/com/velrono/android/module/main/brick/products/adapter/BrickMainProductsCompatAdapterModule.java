/*
 * Adapts an IAdapterModule written for plain DataType values so it can serve an adapter whose
 * items are ViewItem<DataType> wrappers. Lifecycle and view-type calls are forwarded unchanged,
 * and data calls unwrap ViewItem.getValue() before delegating to the wrapped module.
 */
package com.velrono.android.module.main.brick.products.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.Item;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrickMainProductsCompatAdapterModule<DataType extends MultiItemEntity & Serializable>
        implements IAdapterModule<ViewItem<DataType>, BaseViewHolder> {

    private IAdapterModule<DataType, BaseViewHolder> mModule;

    /**
     * A null module fails at construction, so later calls can use mModule without checks.
     */
    public BrickMainProductsCompatAdapterModule(IAdapterModule<DataType, BaseViewHolder> module) {
        if (module == null) {
            throw new NullPointerException();
        }
        mModule = module;
    }

    public IAdapterModule<DataType, BaseViewHolder> getModule() {
        return mModule;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mModule.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mModule.onStart();
    }

    @Override
    public void onResume() {
        mModule.onResume();
    }

    @Override
    public void onPause() {
        mModule.onPause();
    }

    @Override
    public void onStop() {
        mModule.onStop();
    }

    @Override
    public void onDestroy() {
        mModule.onDestroy();
    }

    @Override
    public void addViewType(@NonNull SparseIntArray array) {
        mModule.addViewType(array);
    }

    @Override
    public void updateData(List<ViewItem<DataType>> data) {
        // Builds a new list of unwrapped values in the same order; null input sends an empty list,
        // not null, and each element must be non-null since getValue is called on it.
        List<DataType> dataList = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                dataList.add(data.get(i).getValue());
            }
        }
        mModule.updateData(dataList);

    }

    @Override
    public List<String> getImageUrlListForPreLoad(ViewItem<DataType> dataTypeViewItem) {
        // A null wrapper returns null without calling the wrapped module.
        if (dataTypeViewItem != null) {
            return mModule.getImageUrlListForPreLoad(dataTypeViewItem.getValue());
        }
        return null;
    }

    @Override
    public void convert(BaseViewHolder holder, ViewItem<DataType> item) {
        // A null item binds nothing and leaves the holder's views as they were.
        if (item != null) {
            mModule.convert(holder, item.getValue());
        }
    }

    @Override
    public Class getDataClass() {
        return mModule.getDataClass();
    }

    @Override
    public void refreshItem(@NonNull BaseViewHolder holder, @NonNull ViewItem<DataType> data) {
        // Unlike convert, this does not null-check data; the annotations require a non-null
        // wrapper.
        mModule.refreshItem(holder, data.getValue());
    }

    @Override
    public View getViewForPositionAndType(RecyclerView.Recycler recycler, Object data, int position, int expectedType) {
        // data must be an Item; its value is passed on, not the wrapper.
        Item typeItem = (Item) data;
        return mModule.getViewForPositionAndType(recycler, typeItem.getValue(), position, expectedType);
    }
}
