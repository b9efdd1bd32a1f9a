/*
 * Classifies a child of a RecyclerView into one of four position codes so that item decorations
 * can choose spacing per column. A view whose StaggeredGridLayoutManager layout params report full
 * span is classed as a whole line before any column test. Only after that are the span count and
 * the inherited isLeft and isRight checks consulted.
 */
package com.velrono.android.module.superfan.msf.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.velrono.android.module.superfan.ui.view.CommonItemDecoration;

/**
 *  <pre>
 *      混合类型的列表，使用StaggeredGridLayoutManager作为LayoutManager的Decoration,
 *  首先处理不同类型的ViewHolder设置全span与非全span的情况，需要同时判断两个地方:<br>
 *      1、HeaderView、FooterView、EmptyView 这几种情况是全Span<br>
 *      2、StaggeredGridLayoutManager.LayoutParams#isFullSpan 方法返回true<br>
 *  除以上列出的情况外为非全span的情况
 *  PackageName:com.velrono.android.module.superfan.msf.adapter
 *  <pre/>
 */
public class MixedCommonDecoration extends CommonItemDecoration {

    public static final int POSITION_LEFT = 0x01;
    public static final int POSITION_RIGHT = 0x01 << 1;
    public static final int POSITION_OTHER = 0x0;
    /**
     * The whole-line code is the two side bits combined, 0x01 | 0x02 = 0x03, so a bit test for
     * either side also matches a whole-line view. The middle code 0x0 matches neither side bit.
     */
    public static final int POSITION_WHOLE_LINE = 0x03;

    public MixedCommonDecoration(int spanCount) {
        super(spanCount);
    }

    public MixedCommonDecoration(int spanCount, int divider) {
        super(spanCount, divider);
    }

    /**
     * 获取View的位置属性
     *
     * POSITION_LEFT:最左侧一列
     * POSITION_RIGHT:最右侧一列
     * POSITION_OTHER:中间列
     * POSITION_WHOLE_LINE:全span布局
     */
    public int getViewPositionType(View view, RecyclerView parent) {
        // Missing input is classed as a middle column instead of throwing.
        if (view == null || parent == null) {
            return POSITION_OTHER;
        }
        //Header、Footer、Empty View、FullSpan 的情况下，设置单独的分割线
        if ((view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                && ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).isFullSpan())) {
            return POSITION_WHOLE_LINE;
        }
        int spanCount = getSpanCount(parent);
        // Left is tested before right, so a view that both checks accept is classed as left.
        if (isLeft(view, spanCount)) {
            return POSITION_LEFT;
        } else if (isRight(view, spanCount)) {
            return POSITION_RIGHT;
        }
        return POSITION_OTHER;
    }
}
