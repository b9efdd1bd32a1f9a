/*
 * Computes per-item spacing for a product feed in a staggered grid, choosing offsets from each
 * item's mixed type and from the types of its neighbours. getItemOffsets works out the item's
 * column role (left, right, centre, full span) and whether it is in the top row. It then maps the
 * adapter position to a data position and picks offsets by the value of getSFMixedType.
 * getNextValue and getLastlValue find the item in the next or previous row, using a row stride of
 * 4 on tablets and 2 otherwise.
 */
package com.velrono.android.module.main.brick.products.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;

/**
 * 商品流折叠屏占位 Decoration
 **/

public class BrickMainProductsTabletAdapterDecoration extends BrickMainProductsAdapterDecoration {

    /**
     * Full gap between product cells, set to 7dp in pixels; also used as the top and bottom gap.
     */
    private int mProductSpacing;
    /**
     * Half gap given to each side of a product cell, so two neighbouring cells add up to one full
     * gap.
     */
    private int mHalfProductSpacing;
    /**
     * Bottom gap between consecutive type 2 or type 3 items, read from a dimension resource.
     */
    private int mDp10;

    public BrickMainProductsTabletAdapterDecoration(Context context) {
        super(context);
        mProductSpacing = Utils.dip2px(context, 7);
        // The right shift halves the gap and drops any odd pixel: with 7dp at 21px, each side gets
        // 10px, so 20px separates two cells.
        mHalfProductSpacing = mProductSpacing >> 1;
        mDp10 = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen.sf_limited_decoration_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        if (childAdapterPosition == RecyclerView.NO_POSITION) return;
        boolean isLeft = isLeft(view, spanCount);
        boolean isRight = isRight(view, spanCount);
        boolean isFull = isFull(view, spanCount);
        // Computed before the full-span override below, so a full-span item keeps the isCenter
        // value from the span checks.
        boolean isCenter = !isLeft && !isRight && !isFull;
        // Unset offsets stay 0, so header rows and unhandled types end with an empty rect.
        boolean isTop = isTop(parent, childAdapterPosition, spanCount);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // A full-span item counts as both left and right edge, which makes getNextValue and
        // getLastlValue take their isRight branch for it.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            isLeft = true;
            isRight = true;
        }
        if (parent.getAdapter() != null) {
            BrickMainProductsAdapter adapter = (BrickMainProductsAdapter) parent.getAdapter();
            int itemViewType = adapter.getItemViewType(childAdapterPosition);
            // these view types get no offsets
            switch (itemViewType) {
                case 273:
                case 546:
                case 819:
                case 1365:
                    outRect.set(0, 0, 0, 0);
                    return;
            }
            int pos;
            // Converts to a data index by removing header rows; headers get a negative pos and
            // keep all four offsets at 0.
            pos = childAdapterPosition - adapter.getHeaderLayoutCount();
            if (pos >= 0) {
                ViewItem<MixedType> valueViewItem = adapter.getItem(pos);
                // Returns without calling set, so outRect keeps whatever it held when passed in.
                if (valueViewItem == null) return;
                MixedType mixedType = valueViewItem.getValue();
                if (mixedType != null) {
                    switch (mixedType.getSFMixedType()) {
                        case 1:
                        case 4:
                            // Only top-row product cells get a top gap here; lower rows get their
                            // vertical gap from the bottom of the cell above.
                            top = isTop ? mProductSpacing : 0;
                            left = mHalfProductSpacing;
                            right = mHalfProductSpacing;
                            // On a tablet, a left cell at pos 8 checks pos 12 below and pos 7
                            // before it; a right cell at pos 11 checks pos 12 and pos 7.
                            MixedType nextType = getNextValue(isRight, isLeft, adapter, pos);
                            MixedType lastType = getLastlValue(isRight, isLeft, adapter, pos);
                            if (nextType != null) {
                                int sfMixedType = nextType.getSFMixedType();
                                // A bottom gap is added only when the next-row item is also type 1
                                // or 4, so the last product row before another type gets none.
                                if (sfMixedType == 4 || sfMixedType == 1) {
                                    bottom = mProductSpacing;
                                }
                            }
                            if (lastType != null) {
                                int sfMixedType = lastType.getSFMixedType();
                                // A cell that follows a type 5 item gets a full top gap even when
                                // it is not in the top row.
                                if (sfMixedType == 5) {
                                    top = mProductSpacing;
                                }
                            }
                            // Centre cells skip the neighbour lookups (both return null) and check
                            // getSFMixedType at their own pos instead.
                            if (isCenter) {
                                MixedType sfMixedType = getSFMixedType(adapter, pos);
                                if (sfMixedType.getSFMixedType() == 4 || sfMixedType.getSFMixedType() == 1) {
                                    bottom = mProductSpacing;
                                }
                            }
                            break;
                        case 2:
                        case 3:
                            // Looks only at the next data item: a run of type 2 or 3 items gets
                            // mDp10 below each item except the last.
                            MixedType sfMixedType = getSFMixedType(adapter, pos + 1);
                            if (sfMixedType != null) {
                                int sfMixedType1 = sfMixedType.getSFMixedType();
                                if (sfMixedType1 == 2 || sfMixedType1 == 3) {
                                    bottom = mDp10;
                                }
                            }
                            break;
                        case 5:
                            top = mProductSpacing;
                            break;
                    }
                }
            }
        }
        outRect.set(left, top, right, bottom);
    }

    /**
     * Returns the item one row below: pos + 1 for a right-edge item and pos + step for a left-edge
     * item. Centre items get null, so no bottom gap is added.
     */
    private MixedType getNextValue(boolean isRight, boolean isLeft, BrickMainProductsAdapter adapter, int pos) {
        int step = Utils.isTablet() ? 4 : 2;
        if (isRight) {
            return getSFMixedType(adapter, pos + 1);
        } else if (isLeft) {
            return getSFMixedType(adapter, pos + step);
        } else {
            return null;
        }
    }

    /**
     * Mirrors getNextValue: pos - step for a right-edge item and pos - 1 for a left-edge item.
     * Centre items get null.
     */
    private MixedType getLastlValue(boolean isRight, boolean isLeft, BrickMainProductsAdapter adapter, int pos) {
        int step = Utils.isTablet() ? 4 : 2;
        if (isRight) {
            return getSFMixedType(adapter, pos - step);
        } else if (isLeft) {
            return getSFMixedType(adapter, pos - 1);
        } else {
            return null;
        }
    }
}
