/*
 * Computes each child's offsets from the DecorationInfo carried by its ViewItem, treating
 * neighbouring items with the same decoration name as one block. getItemOffsets first drops the
 * four fixed view types and items without decoration info. getItemViewLocationInfo then gathers
 * column flags from the inherited checks and asks checkTopInList and checkBottomInList whether the
 * item above or below belongs to another block. getRectWithDecorationInfo turns those flags into a
 * Rect: block edges get the list insets, and inner edges get half the item spacing, so two
 * neighbours add up to one full gap.
 */
package com.velrono.android.module.superfan.msf.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.DecorationInfo;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.util.Utils;

public class SFMixedDLAdapterDecoration extends MixedCommonDecoration {

    /**
     * Holds one child's place in the grid for a single offset calculation. The column flags are
     * fixed in the constructor, while the top and bottom flags are filled in afterwards because
     * they depend on neighbour lookups.
     */
    private static class ItemViewLocation {

        private boolean isLeft;

        private boolean isRight;

        private boolean isFull;

        private boolean isTopInList;

        private boolean isBottomInList;

        public ItemViewLocation(boolean isLeft, boolean isRight, boolean isFull) {
            this.isLeft = isLeft;
            this.isRight = isRight;
            this.isFull = isFull;
        }

        public boolean isLeft() {
            return isLeft;
        }

        public boolean isRight() {
            return isRight;
        }

        public boolean isFull() {
            return isFull;
        }

        public boolean isTopInList() {
            return isTopInList;
        }

        public boolean isBottomInList() {
            return isBottomInList;
        }

        public void setBottomInList(boolean bottomInList) {
            isBottomInList = bottomInList;
        }

        public void setTopInList(boolean topInList) {
            isTopInList = topInList;
        }
    }

    public SFMixedDLAdapterDecoration(int spanCount) {
        super(spanCount);
    }

    public SFMixedDLAdapterDecoration(int spanCount, int divider) {
        super(spanCount, divider);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        SFMixedAdapter adapter = (SFMixedAdapter) parent.getAdapter();
        // An unpositioned view or a missing adapter leaves outRect untouched.
        if (pos == -1 || adapter == null) {
            return;
        }
        int type = adapter.getItemViewType(pos);
        if (!checkNeedDecoration(type)) {
            return;
        }
        // From here, pos is a data index, and the neighbour checks add to it and subtract from it.
        pos = pos - adapter.getHeaderLayoutCount();
        if (pos < 0) {
            return;
        }
        ViewItem<MixedType> viewItem = (ViewItem) adapter.getItem(pos);
        // Items without decoration info get no offsets from this class.
        if (viewItem == null || viewItem.getDecorationInfo() == null) {
            return;
        }
        ItemViewLocation itemViewLocation = getItemViewLocationInfo(parent, view, adapter, viewItem, pos);

        Rect rect = getRectWithDecorationInfo(viewItem.getDecorationInfo(), itemViewLocation);
        outRect.set(rect);
    }

    private Rect getRectWithDecorationInfo(@NonNull DecorationInfo info, @NonNull ItemViewLocation itemViewLocation) {
        Rect re = new Rect();
        Rect listInset = info.getListInset();

        // The three side checks run in order and later ones overwrite earlier ones, so a view
        // flagged right ends with the right-column values whatever its other flags say.
        if (itemViewLocation.isFull()) {
            re.left = listInset != null ? listInset.left : 0;
            re.right = listInset != null ? listInset.right : 0;
        }

        if (itemViewLocation.isLeft()) {
            re.left = listInset != null ? listInset.left : 0;
            // With a left inset of 16 and getItemVerticalSapce of 12, a left-column item gets left
            // 16 and right 6, and its right-hand neighbour gets left 6, making a gap of 12.
            // Integer division drops a remainder, so 13 gives 6 + 6.
            re.right = info.getItemVerticalSapce() / 2;
        }
        if (itemViewLocation.isRight()) {
            re.left = info.getItemVerticalSapce() / 2;
            re.right = listInset != null ? listInset.right : 0;
        }
        // Block edges take the inset and inner edges half of getItemHorizontalSpace; a missing
        // inset counts as 0. When no side flag is set, left and right stay 0.
        re.bottom = itemViewLocation.isBottomInList() ?
                (listInset != null ? listInset.bottom : 0) : info.getItemHorizontalSpace() / 2;
        re.top = itemViewLocation.isTopInList() ?
                (listInset != null ? listInset.top : 0) : info.getItemHorizontalSpace() / 2;
        return re;
    }

    private ItemViewLocation getItemViewLocationInfo(RecyclerView parent, View child, SFMixedAdapter adapter,
                                                     ViewItem<MixedType> viewItem, int pos) {
        int spanCount = getSpanCount(parent);
        boolean isLeft = isLeft(child, spanCount);
        boolean isRight = isRight(child, spanCount);
        boolean isFull = isFull(child, spanCount);
        ItemViewLocation itemViewLocation = new ItemViewLocation(isLeft, isRight, isFull);
        boolean isTopInList = checkTopInList(adapter, itemViewLocation, viewItem, pos);
        boolean isBottomInList = checkBottomInList(adapter, itemViewLocation, viewItem, pos);
        itemViewLocation.setTopInList(isTopInList);
        itemViewLocation.setBottomInList(isBottomInList);
        return itemViewLocation;
    }

    private boolean checkBottomInList(@NonNull SFMixedAdapter adapter, @NonNull ItemViewLocation itemViewLocation,
                                      @NonNull ViewItem<MixedType> viewItem, int pos) {
        int bottomPosition;
        // The item below is the next data item for right-column or full-width children, and the
        // item two further on for all others.
        if (itemViewLocation.isRight() || itemViewLocation.isFull()) {
            bottomPosition = pos + 1;
        } else {
            bottomPosition = pos + 2;
        }
        ViewItem bottomViewItem = (ViewItem) adapter.getItem(bottomPosition);
        // The item is at the bottom of a block when there is no such item or when
        // Utils.compareEquals finds the two decoration names unequal.
        if (bottomViewItem != null) {
            return !Utils.compareEquals(
                    viewItem.getDecorationInfo() == null ? null : viewItem.getDecorationInfo().getName(),
                    bottomViewItem.getDecorationInfo() == null ? null : bottomViewItem.getDecorationInfo().getName());

        } else {
            return true;
        }
    }

    private boolean checkTopInList(@NonNull SFMixedAdapter adapter, @NonNull ItemViewLocation itemViewLocation,
                                   @NonNull ViewItem<MixedType> viewItem, int pos) {
        int topPosition;
        if (itemViewLocation.isLeft() || itemViewLocation.isFull()) {
            topPosition = pos - 1;
        } else {
            topPosition = pos - 2;
        }

        // An item with nothing above starts a block. For example, a right-column item at index 1
        // gives 1 - 2 = -1.
        if (topPosition < 0) {
            return true;
        }

        ViewItem topViewItem = (ViewItem) adapter.getItem(topPosition);
        if (topViewItem != null) {
            return !Utils.compareEquals(
                    viewItem.getDecorationInfo() == null ? null : viewItem.getDecorationInfo().getName(),
                    topViewItem.getDecorationInfo() == null ? null : topViewItem.getDecorationInfo().getName());
        } else {
            return true;
        }
    }

    /**
     * 判断该类型的是否需要添加装饰器（header、loading、footer、empty 视图不需要）
     */
    private boolean checkNeedDecoration(int type) {
        if (type == 273 || type == 546
                || type == 819 || type == 1365) {
            return false;
        }
        return true;
    }

}
