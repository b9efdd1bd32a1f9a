/*
 * Lays a header container over a ListView inside a FrameLayout and moves the header with the
 * list's scroll. A blank placeholder row, added as the list's first header, gets the real header's
 * height in onMeasure, so list content starts below the overlay. Each scroll callback calls
 * dealScrollHeader. Once setMoveHeader(true) is called and a target view is set, it shifts the
 * container by the change in getListViewScrollY, keeping it between 0 and minus the target's top.
 */
package com.velrono.android.basicarc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrono.android.lib.R;

/**
 * @desc:上下滑动联动头部的listview
 */

public class ScrollHeaderListLayout extends FrameLayout {

    private ListView mListView;
    private LinearLayout mHeaderContainer;
    private View mHeaderView;
    private View mDestView;
    /**
     * The scroll offset seen at the previous callback, kept so that only the difference moves the
     * header.
     */
    private int mScrollY = 0;
    private View mDefineHeaderLayout;
    //滑动headerView
    private boolean mMoveHeader = false;

    public ScrollHeaderListLayout(Context context) {
        super(context);
        initView(context);
    }

    public ScrollHeaderListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.scroll_content_layout, this);
        mListView = (ListView) view.findViewById(R.id.scroll_listview);
        mHeaderView = new View(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(layoutParams);
        mListView.addHeaderView(mHeaderView);
        mHeaderContainer = (LinearLayout) view.findViewById(R.id.scroll_header);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                dealScrollHeader();
            }
        });
    }

    public void dealScrollHeader() {
        if (!mMoveHeader) return;
        if (mDestView == null) return;
        // Example: with the target 20 from the container's top, a scroll from 100 to 130 gives dy
        // -30 and a translation of -30, which is clamped to -20; scrolling back raises it toward 0
        // and no further.
        float top = mDestView.getTop();
        int listViewScrollY = getListViewScrollY();
        int dy = mScrollY - listViewScrollY;
        mScrollY = listViewScrollY;
        float y = mHeaderContainer.getTranslationY();
        y = y + dy;
        if (dy < 0 && y < -top) {
            y = -top;
            mHeaderContainer.setTranslationY(y);
            return;
        }
        if (dy > 0 && y > 0) y = 0;
        mHeaderContainer.setTranslationY(y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让header根据headerView的高度大小优先布局
        mHeaderContainer.measure(widthMeasureSpec, heightMeasureSpec);
        // A header must be added before the first measure pass, because mDefineHeaderLayout is
        // read without a null check.
        setHeaderViewHeight(mDefineHeaderLayout.getMeasuredHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void addHeaderView(View headerView) {
        if (headerView == null) return;
        mDefineHeaderLayout = headerView;
        mHeaderContainer.addView(mDefineHeaderLayout);
    }

    public void setHeaderViewHeight(int totleDy) {
        ViewGroup.LayoutParams layoutParams = mHeaderView.getLayoutParams();
        layoutParams.height = totleDy;
        mHeaderView.setLayoutParams(layoutParams);
    }

    public void addHeaderView(int resId, int destView) {
        // destView is the id of the child whose top limits how far the header slides.
        View headView = LayoutInflater.from(getContext()).inflate(resId, null);
        mDestView = headView.findViewById(destView);
        addHeaderView(headView);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public int getListViewScrollY() {
        View c = mListView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        // Example: first visible position 3, top -10, row height 50 and placeholder 200 give 10 +
        // 2*50 + 200 = 310; rows above are counted at the first visible row's height, and position
        // 0 counts only -top.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderView.getHeight();
        }
        // 第0行是占位header, 高度单独计算
        int rowCount = firstVisiblePosition > 1 ? firstVisiblePosition - 1 : 0;
        return -top + rowCount * c.getHeight() + headerHeight;
    }

    public ListView getListView(){
        return mListView;
    }

    public void setMoveHeader(boolean enable){
        mMoveHeader = enable;
    }

}
