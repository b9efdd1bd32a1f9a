package com.velrono.android.basicarc.ui.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrono.android.basicarc.ui.view.EasyListView;

/**
 * List whose rows can be swiped left to reveal a menu of buttons at the row's right edge (built
 * by the menu creator for the row's view type). The row slides aside while the menu shows; a tap
 * on a button goes to the menu listener, any other touch closes the menu.
 */
public class SwipeMenuListView extends EasyListView {

    public interface OnMenuItemClickListener {
        /** Returns true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private PopupWindow mMenuWindow;
    private View mOpenRow;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private boolean mSwiping;
    /** The touch that closed a menu is used up and does not reach the rows. */
    private boolean mSwallowGesture;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (closeMenu()) {
                    mSwallowGesture = true;
                    return true;
                }
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                if (mMenuCreator != null && mDownPosition != INVALID_POSITION
                        && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) * 2) {
                    mSwiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mSwallowGesture) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mSwallowGesture = false;
            }
            return true;
        }
        if (mSwiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
                openMenu(mDownPosition);
            }
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mMenuCreator != null
                && mDownPosition != INVALID_POSITION && mDownX - ev.getX() > mTouchSlop
                && mDownX - ev.getX() > Math.abs(ev.getY() - mDownY) * 2) {
            mSwiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || getAdapter() == null) {
            return;
        }
        final SwipeMenu menu = new SwipeMenu(getContext(), getAdapter().getItemViewType(position));
        mMenuCreator.create(menu);
        if (menu.getMenuItems().isEmpty()) {
            return;
        }
        LinearLayout bar = new LinearLayout(getContext());
        int total = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView button = new ImageView(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER);
            button.setImageDrawable(item.getIcon());
            button.setBackgroundDrawable(item.getBackground());
            int width = item.getWidth() > 0 ? item.getWidth() : row.getHeight();
            total += width;
            bar.addView(button, new LinearLayout.LayoutParams(width, row.getHeight()));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keep = mMenuItemClickListener != null
                            && mMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keep) {
                        closeMenu();
                    }
                }
            });
        }
        mMenuWindow = new PopupWindow(bar, total, row.getHeight());
        mMenuWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMenuWindow.setOutsideTouchable(true);
        mMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOpenRow != null) {
                    mOpenRow.animate().translationX(0).setDuration(150).start();
                    mOpenRow = null;
                }
            }
        });
        mOpenRow = row;
        row.animate().translationX(-total).setDuration(150).start();
        int[] loc = new int[2];
        row.getLocationInWindow(loc);
        mMenuWindow.showAtLocation(this, Gravity.NO_GRAVITY, loc[0] + row.getWidth() - total, loc[1]);
    }

    /** Whether a row's menu is open or being swiped open (the host then leaves swipes to the list). */
    public boolean isListViewMenuOpen() {
        return (mMenuWindow != null && mMenuWindow.isShowing()) || mSwiping;
    }

    /** Closes an open menu; true if one was open. */
    private boolean closeMenu() {
        if (mMenuWindow != null && mMenuWindow.isShowing()) {
            mMenuWindow.dismiss();
            mMenuWindow = null;
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        closeMenu();
        super.onDetachedFromWindow();
    }
}
