package com.velrono.android.basicarc.ui.adaptermodule;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import java.util.List;

/**
 * One item type of a multi-type recycler adapter: it registers its view types and layouts, binds
 * its data class, and follows the host's lifecycle.
 *
 * @param <DataType> the item data this module binds
 * @param <K>        the view holder type
 */
public interface IAdapterModule<DataType, K> extends IActivityLifecycle {

    /** Adds this module's view type to layout id pairs. */
    void addViewType(@NonNull SparseIntArray viewTypes);

    /** The data class whose items this module binds. */
    Class getDataClass();

    /** Builds a view for the item ahead of time, or returns null to inflate as usual. */
    View getViewForPositionAndType(@NonNull RecyclerView.Recycler recycler, Object item, int count, int position);

    /** Image urls of the item to load before it is shown; may be null. */
    List<String> getImageUrlListForPreLoad(DataType item);

    void convert(K holder, DataType item);

    /** Re-binds only what changes while the item stays on screen. */
    void refreshItem(@NonNull K holder, @NonNull DataType item);

    void updateData(List<DataType> list);
}
