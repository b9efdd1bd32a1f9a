/*
 * Computes per-item spacing for the products RecyclerView. getItemOffsets picks each item's four
 * offsets from its column position and from the SF mixed type of the item and of nearby items in
 * the adapter. Column position comes from the inherited helpers, and a full-span staggered item
 * counts as both left and right. The spacing uses three sizes fixed in the constructor: 7dp, half
 * of that, and a dimension resource. getViewPositionType and getSFMixedType are public helpers
 * that reuse the same position and item lookups.
 */
package com.velrono.android.module.main.brick.products.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.ui.view.CommonItemDecoration;

public class BrickMainProductsAdapterDecoration extends CommonItemDecoration {

    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_WHOLE_LINE = 3;
    public static final int POSITION_OTHER = 0;

    private int mProductSpacing;
    private int mHalfProductSpacing;
    private int mDp10;

    public BrickMainProductsAdapterDecoration(Context context) {
        super(0);
        mProductSpacing = Utils.dip2px(context, 7);
        // The right shift halves and rounds down, e.g. 21px gives 10px, so two half gaps can be
        // one pixel short of a full gap.
        mHalfProductSpacing = mProductSpacing >> 1;
        mDp10 = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen.sf_limited_decoration_padding);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int spanCount = getSpanCount(parent); // 列数
        final int position = parent.getChildAdapterPosition(view); // 当前对应的adapter的位置
        // Without an adapter position the method returns and leaves outRect as it was passed in.
        if (position == RecyclerView.NO_POSITION)
            return;

        boolean isLeft = isLeft(view, spanCount); // 是否是左边
        boolean isRight = isRight(view, spanCount); // 是否是右边
        final boolean isFull = isFull(view, spanCount); // 是否占满整行
        final boolean isInnerItem = !isLeft && !isRight && !isFull; // 是否在中间

        int leftSpacing = 0;
        int rightSpacing = 0;
        int topSpacing = 0;
        int bottomSpacing = 0;

        boolean isLastRow = isBottom(parent, position, spanCount);
        boolean isFirstRow = isTop(parent, position, spanCount);

        // Full-span items are treated as both left and right, which selects mDp10 padding on both
        // sides below; isInnerItem was already computed from the earlier values.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            isLeft = true;
            isRight = true;
        }

        // do/while(false) lets any break skip to the final outRect.set with the offsets chosen so
        // far, which are all zero if no case set them.
        do {
            if (parent.getAdapter() == null) break;

            BrickMainProductsAdapter adapter = (BrickMainProductsAdapter) parent.getAdapter();
            int itemViewType = adapter.getItemViewType(position);
            // 头部、加载、底部、空布局不留间距
            if (itemViewType == 0x111
                    || itemViewType == 0x222
                    || itemViewType == 0x333
                    || itemViewType == 0x555) {
                outRect.set(0, 0, 0, 0);
                return;
            }

            // Adapter positions include header views; a negative data index breaks out with zero
            // offsets.
            final int index = position - adapter.getHeaderLayoutCount();
            if (index < 0)
                break;
            final ViewItem viewItem = (ViewItem) adapter.getItem(index);
            // A missing item returns without setting outRect.
            if (viewItem == null)
                return;
            final MixedType mixedItem = (MixedType)viewItem.getValue();

            // A null value maps to -1, which no case matches, so the item gets zero offsets.
            switch (mixedItem != null ? mixedItem.getSFMixedType() : -1) {
                case 1:
                case 4:
                    if (isFirstRow) {
                        topSpacing = mProductSpacing;
                    }
                    // Outer edges get mDp10 and inner edges half the gap. A left-column item gets
                    // mDp10 on the left and half on the right, a right-column item the reverse, an
                    // inner item half on both sides, and a full-span item mDp10 on both.
                    leftSpacing = isLeft && isRight ? mDp10 :
                            (isRight || isInnerItem) ? mHalfProductSpacing : mDp10;
                    rightSpacing = isLeft && isRight ? mDp10 :
                            (isLeft || isInnerItem) ? mHalfProductSpacing : mDp10;

                    MixedType anchorItem = null; // 该行之后的条目
                    MixedType nearItem = null; // 该行之前的条目
                    // The index steps fit a two-column grid. For a right item, index+1 is the
                    // first item of the next row and index-2 the left item above. For a left item,
                    // index+2 and index-1 play those roles. Items that are neither left nor right
                    // check no neighbours.
                    if (isRight) {
                        anchorItem = getSFMixedType(adapter, index + 1);
                        nearItem = getSFMixedType(adapter, index - 2);
                    } else if (isLeft) {
                        anchorItem = getSFMixedType(adapter, index + 2);
                        nearItem = getSFMixedType(adapter, index - 1);
                    }


                    // If the item starting the next row is type 4 or 1, a full gap is added below
                    // this row.
                    if (anchorItem != null) {
                        int anchorItemType = anchorItem.getSFMixedType();
                        if (anchorItemType == 4 || anchorItemType == 1) {
                            bottomSpacing = mProductSpacing;
                        }
                    }

                    if (nearItem != null) {
                        // If the item in the row above is type 5, a full gap is added on top.
                        if (nearItem.getSFMixedType() == 5) {
                            topSpacing = mProductSpacing;
                        }
                    }
                    break;
                case 2:
                case 3:
                    // Consecutive type 2 or 3 items are separated by mDp10 below the upper one.
                    MixedType bottomItem = getSFMixedType(adapter, index + 1);
                    if (bottomItem != null) {
                        int bottomItemType = bottomItem.getSFMixedType();
                        if (bottomItemType == 3
                                || bottomItemType == 2) {
                            bottomSpacing = mDp10;
                        }
                    }
                    break;
                case 5:
                    // topSpacing is still zero here, so this sets it to the full gap.
                    topSpacing += mProductSpacing;
                    break;
            }

        } while (false);

        outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
    }

    /**
     * 获取条目相对位置
     *
     * @param view        条目实例
     * @param recyclerView recyclerview
     * @return {@link #POSITION_LEFT}, {@link #POSITION_RIGHT}, {@link #POSITION_WHOLE_LINE}, {@link #POSITION_OTHER}
     */
    public int getViewPositionType(View view, @Nullable RecyclerView recyclerView) {
        // Null arguments return POSITION_OTHER. Full span is checked before columns, and left wins
        // when an item reports both sides.
        if (view == null ||recyclerView == null) return POSITION_OTHER;

        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            return POSITION_WHOLE_LINE;
        }

        final int spanCount = getSpanCount(recyclerView); // 列数
        final boolean isLeft = isLeft(view, spanCount); // 是否是左边
        final boolean isRight = isRight(view, spanCount); // 是否是右边

        int result = POSITION_OTHER;
        if (isLeft) {
            result = POSITION_LEFT;
        } else if (isRight) {
            result = POSITION_RIGHT;
        }
        return result;
    }

    @Nullable
    public MixedType  getSFMixedType(BrickMainProductsAdapter adapter, int index) {
        // Negative indexes return null, as do items with no value, so callers can pass index-1 or
        // index-2 from the first row.
        if (index < 0) return null;
        ViewItem<MixedType> item = adapter.getItem(index);
        return item != null ? item.getValue() : null ;
    }
}
