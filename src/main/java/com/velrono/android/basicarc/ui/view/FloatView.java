/*
 * An image view is added straight to the activity's window manager as a floating, non-focusable
 * window anchored at the top-left, which the user can drag and which snaps to the nearer left or
 * right edge when released. The constructor adds the window and hides it. show and hide toggle
 * visibility and the shouldShow flag, and destory removes the window. onTouchEvent records touch
 * points, starts moving the window once the finger passes a third of the view's size, and treats a
 * release near the press point as a click.
 */
package com.velrono.android.basicarc.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velrono.android.base.general.util.DeviceAdaptUtils;
import com.velrono.android.basicarc.util.Utils;

@SuppressLint("AppCompatCustomView")
public class FloatView extends ImageView {
    /**
     * Set true by show even when no drawable lets the view appear, so it records the request, not
     * the visibility.
     */
    private boolean mShouldShow;

    public boolean isShouldShow() {
        return mShouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.mShouldShow = shouldShow;
    }

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private float mTouchX;
    private float mTouchY;

    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchStartRawX;
    private float mTouchStartRawY;
    private boolean mIsScroll;
    private View.OnClickListener mOnClickListener;

    /**
     * Largest distance on either raw axis between press and release that still counts as a click.
     */
    private int mTouchSlop=Utils.dip2px(10);

    private static final int LEFT=0;
    private static final int RIGHT=1;
    private static final int TOP=3;
    private static final int BUTTOM=4;
    private int mScreenWidth;
    private int mScreenHeight;

    private boolean mIsDragForbidden;

    public void setDragForbidden(boolean isDragForbidden) {
        mIsDragForbidden = isDragForbidden;
    }

    public FloatView(Activity context) {
        super(context);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // The navigation bar height is subtracted, so the usable height is smaller than the
        // display height; it is used for the bottom snap and to cap y while dragging.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight() - DeviceAdaptUtils.getNavigationBarHeight(context);

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so input focus stays with the window beneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowManager.addView(this, mWmParams);
        // The window is attached but hidden until show is called with a drawable set.
        hide();
    }

    /**
     * Call this before dragging, because the drag threshold and the right-edge snap both read
     * these fields.
     */
    public void updateLayoutParams(int width, int height) {
        mWmParams.width = width;
        mWmParams.height = height;
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    public void updatePosition(int x, int y) {
        mWmParams.x = x;
        mWmParams.y = y;
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    public void show() {
        mShouldShow = true;
        // Returns early without showing, but mShouldShow is already true.
        if (getDrawable()==null||isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        mShouldShow = false;
        setVisibility(GONE);
    }

    public void destory() {
        hide();
        mWindowManager.removeViewImmediate(this);
    }

    public void setClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw coordinates are stored on every event because updateViewPosition and the release
        // slop check read them.
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The offset inside the view keeps the same spot of the view under the finger
                // while it moves.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchStartRawX = event.getRawX();
                mTouchStartRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsDragForbidden){
                    if (mIsScroll) {
                        updateViewPosition();
                    } else {
                        // With a width of 90, the drag starts after the finger moves more than 30
                        // px inside the view. Returning true here still consumes the gesture.
                        if(Math.abs(mTouchStartX - event.getX()) > mWmParams.width/3 || Math.abs(mTouchStartY - event.getY()) > mWmParams.height/3) {
                            updateViewPosition();
                        } else {
                            return true;
                        }
                    }
                    // Once set, later moves follow the finger with no threshold.
                    mIsScroll = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsScroll){
                    autoView();
                }
                mIsScroll = false;
                mTouchStartY = 0;
                mTouchStartX = 0;
                // With a slop of 30 px, a press at raw x 100 and a release at 120 still fires the
                // click.
                if(Math.abs(mTouchStartRawX - mTouchX) > mTouchSlop || Math.abs(mTouchStartRawY - mTouchY) > mTouchSlop) {
                    return true;
                }

                if (mOnClickListener != null) {
                    mOnClickListener.onClick(this);
                }
                break;
        }
        return true;
    }

    // Snaps the view to the nearer horizontal screen edge
    private void autoView() {
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // With a screen width of 1080 and a view 120 wide, the cutoff is 540 - 60 = 480. A left
        // edge at 400 snaps to x = 0, and one at 500 snaps to 1080 minus the width.
        if (location[0] < mScreenWidth / 2 - this.getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }

    private void updateViewPosition(int orientation) {
        switch (orientation) {
            case LEFT:
                mWmParams.x = 0;
                break;
            case RIGHT:
                mWmParams.x = mScreenWidth - mWmParams.width;
                break;
            case TOP:
                mWmParams.y = 0;
                break;
            // autoView passes only LEFT or RIGHT.
            case BUTTOM:
                mWmParams.y = mScreenHeight - mWmParams.height;
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private void updateViewPosition() {
        mWmParams.x = (int) (mTouchX - mTouchStartX);
        // y is capped at mScreenHeight, while x is not clamped.
        mWmParams.y = Math.min(mScreenHeight,(int) (mTouchY - mTouchStartY));
        mWindowManager.updateViewLayout(this, mWmParams);
    }


}
