/*
 * Wraps a module written for plain data items so that it can serve a list whose entries are
 * ViewItem wrappers. Each call is forwarded to the inner module, and where a ViewItem arrives, its
 * value is unwrapped first. Lifecycle and view-type calls pass straight through, so the inner
 * module sees them in whatever order the host issues them. The wrapped module is fixed at
 * construction and can be read back through getModule.
 */
package com.velrono.android.module.superfan.msf.adapter;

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

/**
 * 典型的适配器模式，让旧的结构适应混合类型的IAdapterModule，将混合类型包一层外衣进行兼容
 * PackageName:com.velrono.android.module.superfan.msf.adapter
 */
public class MixedCompatAdapterModule<DataType extends MultiItemEntity & Serializable> implements IAdapterModule<ViewItem<DataType>, BaseViewHolder> {

    private IAdapterModule<DataType, BaseViewHolder> mModule;

    public MixedCompatAdapterModule(IAdapterModule<DataType, BaseViewHolder> module) {
        // A null module is rejected here, which is what lets every forwarding method call mModule
        // without a check.
        if (module == null) {
            throw new NullPointerException();
        }
        mModule = module;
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
    public void addViewType(@NonNull SparseIntArray dictionary) {
        mModule.addViewType(dictionary);
    }

    @Override
    public List<String> getImageUrlListForPreLoad(ViewItem<DataType> viewItem) {
        if (viewItem != null) {
            mModule.getImageUrlListForPreLoad(viewItem.getValue());
        }
        return null;
    }

    @Override
    public void convert(BaseViewHolder helper, ViewItem<DataType> item) {
        if (item != null) {
            // A null item is skipped, so the inner module is not asked to bind anything for it.
            mModule.convert(helper, item.getValue());
        }
    }

    @Override
    public Class getDataClass() {
        return mModule.getDataClass();
    }

    @Override
    public void refreshItem(@NonNull BaseViewHolder holder, @NonNull ViewItem<DataType> item) {
        // Unlike convert, this has no null check, so item must be non-null as annotated or the
        // getValue call throws.
        mModule.refreshItem(holder, item.getValue());
    }

    @Override
    public View getViewForPositionAndType(@NonNull RecyclerView.Recycler recycler, Object data, int count, int position) {
        // data must be an Item or this cast throws ClassCastException; the inner module receives
        // only the unwrapped value.
        Item item = (Item) data;
        return mModule.getViewForPositionAndType(recycler,item.getValue(),count,position);
    }

    @Override
    public void updateData(List<ViewItem<DataType>> list) {
        // A new list is always built, so a null input reaches the inner module as an empty list
        // rather than null. Three wrappers yield their three values in the same order.
        List<DataType> dataList = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                dataList.add(list.get(i).getValue());
            }
        }
        mModule.updateData(dataList);
    }

    public IAdapterModule<DataType, BaseViewHolder> getModule() {
        return mModule;
    }
}
