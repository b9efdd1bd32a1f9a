package com.velrono.android.basicarc.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-type list adapter whose view types are collected in one map: subclasses put their
 * type → layout pairs in {@link #addViewType(SparseIntArray)} and {@link #initView()} registers
 * them. It also preloads the images of items about to show and lets subclasses reload the images
 * of a bound item.
 */
public abstract class EasyMultiItemRecViewAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, K> {

    /** Positions whose images were already handed to the loader; cleared when new data is set. */
    protected List<Integer> mPreLoadIndexList = new ArrayList<Integer>();

    public EasyMultiItemRecViewAdapter(List<T> data) {
        super(data);
    }

    /**
     * Registers every type → layout pair that {@link #addViewType(SparseIntArray)} gives. Not called
     * by this constructor: subclasses call it once whatever the pairs depend on is set up.
     */
    protected void initView() {
        SparseIntArray typeArray = new SparseIntArray();
        addViewType(typeArray);
        for (int i = 0; i < typeArray.size(); i++) {
            addItemType(typeArray.keyAt(i), typeArray.valueAt(i));
        }
    }

    /** Puts the view types this adapter draws into typeArray, as type → layout id. */
    protected void addViewType(@NonNull SparseIntArray typeArray) {
    }

    /** The image urls the item at position shows, to load before it scrolls in; null for none. */
    public List<String> getImageUrlListForPreLoad(int position) {
        return null;
    }

    /**
     * Loads into the cache, at low priority, the images of the count items from firstPosition on
     * (stopping at the last item). A position is marked done only once it gave urls, so positions
     * without urls yet are tried again on later calls.
     */
    public void preLoad(int firstPosition, int count) {
        int end = Math.min(firstPosition + count, getItemCount());
        for (int i = Math.max(firstPosition, 0); i < end; i++) {
            if (mPreLoadIndexList.contains(i)) {
                continue;
            }
            List<String> urls = getImageUrlListForPreLoad(i);
            if (urls == null || urls.isEmpty()) {
                continue;
            }
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    ImageRequestConfig config = ImageRequestConfig.deFaultConfig()
                            .setPriority(ImageRequestConfig.Priority.LOW);
                    ImageUtil.with(VelronoApplication.instance).loadImage(url, config, null);
                }
            }
            mPreLoadIndexList.add(i);
        }
    }

    @Override
    public void setNewData(@Nullable List<T> data) {
        // Positions now point at other items, whose images are not loaded yet.
        mPreLoadIndexList.clear();
        super.setNewData(data);
    }

    /**
     * Reloads the images of the item a holder shows, e.g. once the list stops flinging. True when
     * the item was handled; this base handles no type, so subclasses refresh their own and call it
     * first.
     */
    protected boolean refreshImage(BaseViewHolder holder, T item) {
        return false;
    }
}
