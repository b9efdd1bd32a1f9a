/*
 * Shows a list of data items as pager pages, with an optional loop count that repeats the list.
 * Each pager position maps to a data index by modulo. instantiateItem gets a view from the
 * subclass through provideDLView and wires its click handler to that data index. It then adds the
 * view to fill the container, fills it through updateInfo, and records it in mViewArray by pager
 * position. destroyItem here only drops that record, so detaching and reusing views is left to
 * subclasses.
 */
package com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSlideAdapter<T, V extends IDLView> extends PagerAdapter {

    /**
     * Filled by copying the constructor's list, so later adds or removes on the caller's list do
     * not change the page mapping.
     */
    protected List<T> mDataList = new ArrayList<T>();
    protected Context mContext;
    protected DLView mRootView;
    protected ImageProvider mImageProvider;
    private int mLoopCount;
    private OnClickListener mListener;
    /**
     * Keyed by pager position, not by data index, so with looping the same data item can have
     * several entries at once.
     */
    protected SparseArrayCompat<V> mViewArray = new SparseArrayCompat<>();

    public interface OnClickListener {
        public void onClick(View view, int index);
    }

    public BaseSlideAdapter(DLView rootView, ImageProvider imageProvider, @NonNull List<T> dataList, int loopCount) {
        this.mContext = rootView.getContext();
        this.mRootView = rootView;
        this.mImageProvider = imageProvider;
        this.mLoopCount = loopCount;
        this.mDataList.addAll(dataList);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.mListener = listener;
    }

    public void setCurrentItem(int position) {

    }

    @Override
    public int getCount() {
        return generateCount(mDataList.size(), mLoopCount);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Example: with 3 items, position 7 maps to index 1. An empty list makes getCount return
        // 0, so the pager has no page to instantiate here.
        final int index = position % mDataList.size();
        final T info = mDataList.get(index);
        final V view = provideDLView(index);
        View childView = view.getView();
        // The listener is read at click time, so a later setOnClickListener also applies to pages
        // already created. It reports the data index, not the pager position.
        childView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v, index);
            }
        });
        container.addView(childView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateInfo(view, info, mRootView, mImageProvider);
        mViewArray.put(position, view);
        return childView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mViewArray.remove(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the child view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @NonNull
    protected abstract V provideDLView(int index);

    protected abstract void updateInfo(@NonNull V view, @NonNull T info, DLView rootView, ImageProvider imageProvider);

    /**
     * Example: 3 items and loopCount 2 give 3 * 2 + 1 = 7 pages, while loopCount 0 or below gives
     * Integer.MAX_VALUE. Lists of 0 or 1 items return their own size whatever the loop count.
     */
    private int generateCount(int orignCount, int loopCount) {
        int count;
        // 如果没有或则只有一个，那么不能滚动
        if (orignCount <= 1) {
            return orignCount;
        }

        // 如果轮播次数不合法，设置成无限次
        if (loopCount <= 0) {
            count = Integer.MAX_VALUE;
        } else {
            // 合法，按照设定好的次数
            count = orignCount * loopCount + 1;
        }
        return count;
    }
}
