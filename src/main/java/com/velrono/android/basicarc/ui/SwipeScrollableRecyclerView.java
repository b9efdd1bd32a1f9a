package com.velrono.android.basicarc.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.Closeable;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.OnSwipeMenuItemClickListener;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenu;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenuCreator;
import com.velrono.android.basicarc.ui.view.swipemenurecyclerview.SwipeMenuItem;

/**
 * Recycler list inside a scrollable page: it continues flings handed over by the page, and its
 * items can be swiped sideways to reveal the menus the creator gives their view type (the item
 * slides aside while the buttons show next to it).
 */
public class SwipeScrollableRecyclerView extends EasyMultiItemRecyclerView implements Closeable {

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnSwipeMenuItemClickListener mMenuItemClickListener;
    private PopupWindow mMenuWindow;
    private View mOpenItem;
    private float mDownX;
    private float mDownY;
    private View mDownItem;
    private int mSwipeDirection;

    public SwipeScrollableRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeScrollableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /** Goes on with a fling the enclosing page started: y is the distance left to scroll. */
    public void onFlingOver(int y, long duration) {
        smoothScrollBy(0, y);
    }

    public boolean isMenuOpen() {
        return mMenuWindow != null && mMenuWindow.isShowing();
    }

    @Override
    public void smoothCloseMenu() {
        if (mMenuWindow != null) {
            mMenuWindow.dismiss();
            mMenuWindow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mDownItem = findChildViewUnder(e.getX(), e.getY());
                mSwipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                if (mMenuCreator != null && mDownItem != null && !isMenuOpen()
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY) * 2) {
                    mSwipeDirection = dx < 0 ? SwipeMenu.RIGHT_DIRECTION : SwipeMenu.LEFT_DIRECTION;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mSwipeDirection != 0) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                openMenu(mDownItem, mSwipeDirection);
                mSwipeDirection = 0;
            }
            return true;
        }
        return super.onTouchEvent(e);
    }

    private void openMenu(View item, final int direction) {
        final int position = getChildAdapterPosition(item);
        if (position == NO_POSITION || getAdapter() == null) {
            return;
        }
        SwipeMenu left = new SwipeMenu(SwipeMenu.LEFT_DIRECTION);
        SwipeMenu right = new SwipeMenu(SwipeMenu.RIGHT_DIRECTION);
        mMenuCreator.onCreateMenu(left, right, getAdapter().getItemViewType(position));
        SwipeMenu menu = direction == SwipeMenu.RIGHT_DIRECTION ? right : left;
        if (!menu.hasMenuItems()) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int total = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem menuItem = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setImageDrawable(menuItem.getImage());
            button.setBackgroundDrawable(menuItem.getBackground());
            int width = menuItem.getWidth() > 0 ? menuItem.getWidth() : item.getHeight();
            int height = menuItem.getHeight() > 0 ? menuItem.getHeight() : item.getHeight();
            total += width;
            bar.addView(button, new LinearLayout.LayoutParams(width, height == ViewGroup.LayoutParams.MATCH_PARENT
                    ? item.getHeight() : height));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onItemClick(SwipeScrollableRecyclerView.this, position, index, direction);
                    } else {
                        smoothCloseMenu();
                    }
                }
            });
        }
        mMenuWindow = new PopupWindow(bar, total, item.getHeight());
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOpenItem != null) {
                    mOpenItem.animate().translationX(0).setDuration(150).start();
                    mOpenItem = null;
                }
            }
        });
        mOpenItem = item;
        int shift = direction == SwipeMenu.RIGHT_DIRECTION ? -total : total;
        item.animate().translationX(shift).setDuration(150).start();
        int[] loc = new int[2];
        item.getLocationInWindow(loc);
        int x = direction == SwipeMenu.RIGHT_DIRECTION ? loc[0] + item.getWidth() - total : loc[0];
        mMenuWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, loc[1]);
    }

    @Override
    public void destroy() {
        smoothCloseMenu();
        super.destroy();
    }

    @Override
    protected void onDetachedFromWindow() {
        smoothCloseMenu();
        super.onDetachedFromWindow();
    }
}
