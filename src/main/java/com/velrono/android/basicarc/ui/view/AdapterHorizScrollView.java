/*
 * Horizontal scroller whose items come from a ListAdapter through an inner AdapterLinearLayout,
 * followed by a 20dp blank strip that reports its own clicks. Item clicks from the inner layout
 * are sent again with this scroll view as the parent. setSelection scrolls a child into view,
 * either centred or at a fixed left offset, and marks it as the only selected child. If the inner
 * layout is still waiting for layout, the position is stored and applied in onLayout without
 * animation. Scroll changes are passed on to an optional listener.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.velrono.android.basicarc.util.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 横向滑动容器，子View个数由Adapter决定
 */
public class AdapterHorizScrollView extends HorizontalScrollView implements AdapterLayout {

    public static final String TAG = "AdapterHorizScrollView";

    private AdapterLayout.OnItemClickListener mOnItemClickListener;
    private AdapterLinearLayout mRoot;
    /**
     * -1 means centre the selected child. Any other value is the distance in pixels kept between
     * the child's left edge and the visible left edge.
     */
    private int mOffsetX = -1;

    private OnScrollChangedListener onScrollChangedListener;
    private OnWhiteSpaceClickLinstener onWhiteSpaceClickLinstener;
    private static final int INVALID_SELECTION = -1;
    /**
     * Position waiting for the next layout pass, or INVALID_SELECTION when none is pending; a
     * second call before layout overwrites the first.
     */
    private int mTempSelection;

    public AdapterHorizScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public AdapterHorizScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AdapterHorizScrollView(Context context) {
        super(context);
        initialize(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 处理setSelection(int)在onLayout之前调用的情况
        if (mTempSelection != INVALID_SELECTION) {
            innerSetSelection(mTempSelection, false);
            mTempSelection = INVALID_SELECTION;
        }
    }

    private void initialize(Context context) {
        mTempSelection = INVALID_SELECTION;
        mRoot = new AdapterLinearLayout(context);
        mRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        mRoot.setOrientation(LinearLayout.HORIZONTAL);
        mRoot.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mRoot.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterLayout parent, View view, int position) {
                if (mOnItemClickListener != null) {
                    // The inner layout reports itself as parent, so the callback is issued again
                    // with this view and listeners never see the wrapper.
                    mOnItemClickListener.onItemClick(AdapterHorizScrollView.this, view, position);
                }
            }
        });
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Fixed-width blank view after the items; taps on it go to the white-space listener and
        // not to any item.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(context, 20), LayoutParams.WRAP_CONTENT);
        View view = new View(context);
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onWhiteSpaceClickLinstener != null){
                    onWhiteSpaceClickLinstener.onWhiteSpaceClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ll.addView(mRoot);
        ll.addView(view);
        // A HorizontalScrollView may hold only one direct child, so the items and the blank strip
        // are wrapped in one horizontal LinearLayout.
        addView(ll);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mRoot.setAdapter(adapter);
    }

    @Override
    public ListAdapter getAdapter() {
        return mRoot.getAdapter();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public void setSelection(int position) {
        setSelection(position, true);
    }

    public void setSelection(int position, boolean smoothScroll) {
        // While a layout is pending, the children's left edges and widths are stale, so the
        // position is deferred to onLayout.
        if (mRoot.isLayoutRequested()) {
            // 未执行onLayout
            mTempSelection = position;
        } else {
            innerSetSelection(position, smoothScroll);
        }
    }

    private void innerSetSelection(int position, boolean smoothScroll) {
        // Positions outside the child range are ignored and leave the current selection unchanged.
        if (position >= 0 && position < mRoot.getChildCount()) {
            View child = mRoot.getChildAt(position);
            int x, y;
            if (mOffsetX == -1) {
                // 定位到中心
                x = child.getLeft() - (getWidth() - child.getWidth()) / 2;
            } else {
                // With mOffsetX 40 and child left 300, x = 260, so the child starts 40 px from the
                // visible left edge.
                x = child.getLeft() - mOffsetX;
            }
            y = getScrollY();
            if (smoothScroll) {
                smoothScrollTo(x, y);
            } else {
                scrollTo(x, y);
            }
            // Selection is marked at once, before a smooth scroll has finished.
            selectChild(child);
        }
    }

    private void selectChild(View view) {
        for (int i = 0; i < mRoot.getChildCount(); i++) {
            View child = mRoot.getChildAt(i);
            // Only the given view ends up selected; all its siblings are cleared.
            child.setSelected(child == view);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != onScrollChangedListener){
            onScrollChangedListener.onScrollChanged(l,t,oldl,oldt);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
        this.onScrollChangedListener = onScrollChangedListener;
    }

    public void setOnWhiteSpaceClickLinstener(
            OnWhiteSpaceClickLinstener onWhiteSpaceClickLinstener) {
        this.onWhiteSpaceClickLinstener = onWhiteSpaceClickLinstener;
    }

    public interface OnScrollChangedListener{
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnWhiteSpaceClickLinstener{
        public void onWhiteSpaceClick();
    }

}
