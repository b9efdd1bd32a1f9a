/*
 * Sets the spacing around each child of a mixed-style list backed by SFMixedAdapter, and paints a
 * background band under one view type. getItemOffsets works out the child's column from its layout
 * params and the inherited column checks, then reads the model's style code through getSFMixedType
 * on MixedType and picks side padding from it. The bottom gap depends on the model that follows,
 * fetched through the private getSFMixedType helper. onDraw uses the same dictionary to find
 * children of view type 13 and fills a band of mStyle4Padding height below them. Both methods cast
 * the RecyclerView's adapter to SFMixedAdapter without checking, so it must be one.
 */
package com.velrono.android.module.superfan.msf.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.mixed.MixedType;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.lib.R;
import com.velrono.android.module.superfan.base.model.SFMixedItemViewTypeDictionary;

public class SFMixedAdapterDecoration extends MixedCommonDecoration {

    /**
     * Both paddings are read once per instance from dimension resources through the application
     * instance, so that instance has to exist before this decoration is built.
     */
    private int mDp10 = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen.sf_limited_decoration_padding);
    private int mStyle4Padding = VelronoApplication.instance.getResources().getDimensionPixelSize(R.dimen
            .sf_mixed_style4_decoration_padding);
    /**
     * Maps a MixedType model to the view type number used by the switches in getItemOffsets and in
     * onDraw.
     */
    private SFMixedItemViewTypeDictionary mDictionary = new SFMixedItemViewTypeDictionary();
    /**
     * 绘制活动展示样式间的间距
     */
    private Paint mPaint = new Paint();

    public SFMixedAdapterDecoration(Context context) {

        super(0);
        mPaint.setAntiAlias(true);
        // The colour is set once here, and onDraw reuses this paint for every band.
        mPaint.setColor(VelronoApplication.instance.getResources().getColor(R.color.background_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int pos = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets nothing set, so outRect stays as it was passed
        // in.
        if (pos == -1) {
            return;
        }
        int left = 0, right = 0, bottom = 0;

        boolean isLeft = isLeft(view, spanCount);
        boolean isRight = isRight(view, spanCount);
        boolean isFull = isFull(view, spanCount);

        isBottom(parent, pos, spanCount);
        // Full-span views are treated as both left and right, so the style 1 and 4 branch gives
        // them zero side padding and looks only one item ahead.
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan()) {
            isLeft = true;
            isRight = true;
        }

        if (parent.getAdapter() != null) {
            // Adapter positions include headers, so the data index is found below by subtracting
            // getHeaderLayoutCount. With two headers, adapter position 5 reads data item 3.
            SFMixedAdapter adapter = (SFMixedAdapter) parent.getAdapter();
            int type = adapter.getItemViewType(pos);
            // header、loading、footer、empty 视图不加间距
            if (type == 273 || type == 546
                    || type == 819 || type == 1365) {
                // left, right and bottom are all still 0 here, so these views get no offsets at
                // all.
                outRect.set(left, 0, right, bottom);
                return;
            }
            int newPos = pos - adapter.getHeaderLayoutCount();
            // A negative index skips the style logic and ends at the final set call with all
            // zeros.
            if (newPos >= 0) {
                ViewItem viewItem = (ViewItem) adapter.getItem(newPos);
                if (viewItem == null) {
                    return;
                }
                MixedType model = (MixedType) viewItem.getValue();
                // A null model gives -1, which matches no case, so the item ends with zero
                // offsets.
                int styleType = model != null ? model.getSFMixedType() : -1;
                MixedType nextModel;
                switch (styleType) {
                    case 1:
                    case 4:
                        if (isLeft && isRight) {
                            left = 0;
                            right = 0;
                        } else {
                            // Outer edges get mDp10 and inner edges half of mStyle4Padding. With
                            // mStyle4Padding = 20, a left-column item gets left = mDp10 and right
                            // = 10, a right-column item gets the mirror, and a middle item that is
                            // not full gets 10 on both sides.
                            left = !isRight && (isLeft || isFull) ? mDp10 : (mStyle4Padding >> 1);
                            right = !isLeft && (isRight || isFull) ? mDp10 : (mStyle4Padding >> 1);
                        }

                        nextModel = null;
                        //如果是右侧item取下一个type判断
                        if (isRight) {
                            nextModel = getSFMixedType(adapter, newPos + 1);
                        } else if (isLeft) {
                            nextModel = getSFMixedType(adapter, newPos + 2);
                        }
                        //没有下一个item时，不添加上下间距
                        if (nextModel == null) {
                            // A null from getItem is taken as no next item, so the item keeps only
                            // its side padding.
                            outRect.set(left, 0, right, 0);
                            return;
                        }
                        //整行且当前样式不为1时，按下一个item的视图类型决定底部间距
                        if (isLeft && isRight && styleType != 1) {
                            // Next view types outside both listed groups leave bottom at its
                            // initial 0, the same as 9, 10 and 12.
                            int nextType = mDictionary.getViewType(nextModel);
                            switch (nextType) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 7:
                                case 8:
                                case 11:
                                case 13:
                                    bottom = mStyle4Padding;
                                    break;
                                case 9:
                                case 10:
                                case 12:
                                    bottom = 0;
                                    break;
                            }
                        } else {
                            //不同的活动样式间不做上下间距处理
                            int nextMixedType = nextModel.getSFMixedType();
                            // This covers split rows and whole lines of style 1: only a next style
                            // of 1 to 4 earns mStyle4Padding below, and any other style gets no
                            // bottom gap.
                            switch (nextMixedType) {
                                case 4:
                                case 1:
                                case 3:
                                case 2:
                                    bottom = mStyle4Padding;
                                    break;
                            default:
                                bottom = 0;
                            break;
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // nextType here holds the view type of the current model, not the next
                        // one. Type 12 forces zero on every side.
                        int nextType = mDictionary.getViewType(model);
                        switch (nextType) {
                            case 12:
                                bottom = 0;
                                left = 0;
                                right = 0;
                                break;
                            default:
                                // Otherwise, a next item of style 1 to 4 gives mStyle4Padding
                                // below, and the sides are zeroed. With no next item, all three
                                // stay at their initial 0.
                                nextModel = getSFMixedType(adapter, newPos + 1);
                                if (nextModel != null) {
                                    int nextMixedType = nextModel.getSFMixedType();
                                    switch (nextMixedType) {
                                        case 3:
                                        case 2:
                                        case 4:
                                        case 1:
                                            bottom = mStyle4Padding;
                                            break;
                                        default:
                                            bottom = 0;
                                            break;
                                    }
                                    left = 0;
                                    right = 0;
                                }
                                break;
                        }
                        break;
                }
            }
        }

        // Top is 0 in every set call in this method, so any vertical gap between items comes only
        // from the bottom of the item above.
        outRect.set(left, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        SFMixedAdapter adapter = (SFMixedAdapter) parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int childCount = parent.getChildCount();
        int left = 0;
        int right = parent.getWidth();
        int top;
        int bottom;
        for(int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == -1) {
                continue;
            }
            // Adapter positions are turned into data indexes the same way as in getItemOffsets,
            // and rows with no data item are skipped.
            ViewItem<MixedType> item = (ViewItem) adapter.getItem(pos - adapter.getHeaderLayoutCount());
            if (item == null) {
                continue;
            }
            MixedType model = item.getValue();
            int type = mDictionary.getViewType(model);
            switch (type) {
                case 13:
                    // The band spans the full RecyclerView width and starts at the child's bottom
                    // edge. Because onDraw runs before the children are drawn, it sits beneath
                    // them.
                    top = child.getBottom();
                    bottom = child.getBottom() + mStyle4Padding;
                    c.drawRect(left, top, right, bottom, mPaint);
                    break;
            }
        }
    }

    /**
     * Takes a data index, not an adapter position, and returns its model. It returns null when
     * getItem gives null, which callers read as no item there.
     */
    private MixedType getSFMixedType(SFMixedAdapter adapter, int pos) {
        ViewItem newBaseItem = (ViewItem) adapter.getItem(pos);
        if (newBaseItem != null) {
            return (MixedType) newBaseItem.getValue();
        }
        return null;
    }
}
