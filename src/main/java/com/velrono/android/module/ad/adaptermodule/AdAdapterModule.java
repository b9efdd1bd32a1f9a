package com.velrono.android.module.ad.adaptermodule;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.velrono.android.basicarc.ui.adaptermodule.IAdapterModule;
import com.velrono.android.module.ad.AdGroupView;
import com.velrono.android.module.ad.AdGroupViewLayoutMapper;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.AdGroupViewHelper;
import com.velrono.android.module.ad.Playable;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Binds ad groups in a list: each row's group view gets the group and the callback and shows its
 * images; updateData refreshes the images of the rows showing groups of the new data. Playing
 * group views run while the page is resumed.
 */
public class AdAdapterModule implements IAdapterModule<AdGroup, BaseViewHolder> {

    private AdGroupViewCallback mGroupViewCallback;
    private final WeakHashMap<View, AdGroup> mBoundViews = new WeakHashMap<>();

    public void setGroupViewCallback(AdGroupViewCallback callback) {
        mGroupViewCallback = callback;
        for (View view : new ArrayList<>(mBoundViews.keySet())) {
            if (view instanceof AdGroupView) {
                ((AdGroupView) view).setCallback(callback);
            }
        }
    }

    @Override
    public void addViewType(@NonNull SparseIntArray viewTypes) {
        for (int type : AdGroupViewLayoutMapper.getItemTypes()) {
            viewTypes.put(type, AdGroupViewLayoutMapper.query(type));
        }
    }

    @Override
    public Class getDataClass() {
        return AdGroup.class;
    }

    @Override
    public View getViewForPositionAndType(@NonNull RecyclerView.Recycler recycler, Object item, int count, int position) {
        return null;
    }

    @Override
    public List<String> getImageUrlListForPreLoad(AdGroup item) {
        List<String> urls = new ArrayList<>();
        if (item != null && item.getFrames() != null) {
            for (AdFrame frame : item.getFrames()) {
                if (frame != null && frame.getMainImg() != null) {
                    urls.add(frame.getMainImg().getUrl());
                }
            }
        }
        return urls;
    }

    /** The group view of a row: the row itself or the first group view inside it. */
    private static View findGroupView(View view) {
        if (view instanceof AdGroupView || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findGroupView(group.getChildAt(i));
            if (found instanceof AdGroupView) {
                return found;
            }
        }
        return view;
    }

    @Override
    public void convert(BaseViewHolder holder, AdGroup item) {
        AdGroupViewHelper.setupGroupViewWithAdGroup(holder.itemView, item);
        View view = findGroupView(holder.itemView);
        if (view instanceof AdGroupView) {
            AdGroupView groupView = (AdGroupView) view;
            groupView.setCallback(mGroupViewCallback);
            groupView.updateAdGroup(item);
            groupView.setVisibleInWindow(true);
            groupView.displayImage();
        }
        mBoundViews.put(view, item);
    }

    @Override
    public void refreshItem(@NonNull BaseViewHolder holder, @NonNull AdGroup item) {
        View view = findGroupView(holder.itemView);
        if (view instanceof AdGroupView) {
            ((AdGroupView) view).updateAdGroupImage(item);
        }
    }

    @Override
    public void updateData(List<AdGroup> list) {
        if (list == null) {
            return;
        }
        for (View view : new ArrayList<>(mBoundViews.keySet())) {
            AdGroup bound = mBoundViews.get(view);
            for (AdGroup group : list) {
                if (bound != null && group != null && group.getId() == bound.getId() && view instanceof AdGroupView) {
                    mBoundViews.put(view, group);
                    ((AdGroupView) view).updateAdGroupImage(group);
                }
            }
        }
    }

    private void setPlaying(boolean play) {
        for (View view : new ArrayList<>(mBoundViews.keySet())) {
            if (view instanceof Playable) {
                if (play) {
                    ((Playable) view).start();
                } else {
                    ((Playable) view).stop();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        setPlaying(true);
    }

    @Override
    public void onPause() {
        setPlaying(false);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        setPlaying(false);
        mBoundViews.clear();
    }
}
