/*
 * Floating bar added straight to the window manager as a sub-window, pinned to the top-left and
 * hidden right after it is added. It is shown or hidden through visibility until destroy removes
 * it, and it shows an optional title and logo from a ThirdPartyBackBean. A drag moves the window:
 * x may only go left of zero, and y stays between the status bar and a lower bound. A release
 * within the touch slop counts as a click, and a release while the bar is pushed left reports
 * onFlingLeft. Every window update stores the new y and reports it through onMove.
 */
package com.velrono.android.basicarc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrono.android.basicarc.model.bean.ThirdPartyBackBean;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.imageloader.ImageRequestConfig;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.lib.R;

/**
 * 返回到第三方页面的浮层
 */

public class BackThirdPartyView extends LinearLayout {

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Window height in pixels; it is also subtracted from the bottom bound to get mMaxY.
     */
    private int mHeight = Utils.dip2px(34);
    /**
     * Largest raw movement, in pixels on each axis, that still counts as a tap.
     */
    private int mTouchSlop = Utils.dip2px(10);
    private View.OnClickListener mOnClickListener;
    private OnFlingListener mOnFlingListener;
    /**
     * Touch-down point in the view's own coordinates. It is subtracted from raw positions so the
     * finger keeps its spot on the bar while dragging.
     */
    private float mTouchStartY;
    private float mTouchStartX;
    /**
     * Touch-down point in screen coordinates, used for the tap test.
     */
    private float mTouchStartRawX;
    private float mTouchStartRawY;
    /**
     * Latest raw touch point, refreshed on every event.
     */
    private float mTouchX;
    private float mTouchY;
    private TextView mTitleView;
    private ImageView mLogoView;
    private int mMaxY;       // 允许的最大Y
    private int mStatusBarHeight;   //状态栏高度
    /**
     * Last y applied to the window, read back through getPosY.
     */
    private int mPosY;

    private void initView(Activity context, ThirdPartyBackBean bean) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_back_to_third_party_float_view, this);
        mTitleView = (TextView) view.findViewById(R.id.tv_title);
        mLogoView = (ImageView) view.findViewById(R.id.iv_logo);
        setTitle(bean.getTitle());
        setLogoImage(bean.getLogo());
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        mOnFlingListener = onFlingListener;
    }

    private void setTitle(String title) {
        // An empty or null title hides the text view instead of showing blank text.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(title);
        } else {
            mTitleView.setVisibility(GONE);
        }
    }

    private void setLogoImage(String iconUrl) {
        // The logo loads from the URL with a placeholder drawable; an empty URL hides it.
        if (!TextUtils.isEmpty(iconUrl)) {
            mLogoView.setVisibility(VISIBLE);
            ImageUtil.with(getContext()).displayImage(
                    mLogoView,
                    iconUrl,
                    new ImageRequestConfig()
                            .setDefaultImageResId(R.drawable.back_to_third_party_logo_placeholder)
            );
        } else {
            mLogoView.setVisibility(GONE);
        }
    }

    /**
     * Moves the window to y without the drag clamping, and still reports onMove.
     */
    public void updatePosition(int y) {
        mWmParams.y = y;
        updateViewLayout();
    }

    public int getPosY() {
        return mPosY;
    }

    public BackThirdPartyView(Activity context, int x, int y, ThirdPartyBackBean bean) {
        super(context);
        initView(context, bean);
        mStatusBarHeight = Utils.getStatusBarHeight(context);
        // With y 1920 and a bar 102 px tall, mMaxY is 1818, the lowest allowed top.
        mMaxY = y - mHeight;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = mHeight;
        mWmParams.x = 0;
        // The x argument is stored as the starting vertical position; the horizontal start is
        // always 0.
        mPosY = x;
        mWmParams.y = mPosY;
        mWmParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Not focusable, so key input stays with the window below. No layout limits lets the
        // window sit partly off screen when dragged left.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mWindowManager.addView(this, mWmParams);
        // Added to the window at once but kept hidden until show().
        hide();
    }

    public void show() {
        // isShown is true only when this view and all its parents are visible and it is attached.
        if (isShown()) {
            return;
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        hide();
        // Removal is synchronous, so the view has left the window when destroy returns.
        mWindowManager.removeViewImmediate(this);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mTouchStartRawX = event.getRawX();
                mTouchStartRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // width holds WRAP_CONTENT (-2), so width / 3 is 0 in integer division and any
                // sideways move starts a drag. A vertical move must exceed a third of mHeight.
                if (Math.abs(mTouchStartX - event.getX()) > mWmParams.width / 3
                        || Math.abs(mTouchStartY - event.getY()) > mWmParams.height / 3) {
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Raw coordinates are compared because the local ones shift as the window moves
                // under the finger.
                if (Math.abs(mTouchStartRawX - mTouchX) <= mTouchSlop
                        && Math.abs(mTouchStartRawY - mTouchY) <= mTouchSlop) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(this);
                    }
                } else {
                    // Only a release while the window sits left of zero counts as a fling; a
                    // purely vertical drag leaves x at 0 and reports nothing.
                    if (mWmParams.x < 0 && mOnFlingListener != null) {
                        mOnFlingListener.onFlingLeft();
                    }
                }
                mTouchStartX = mTouchStartY = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private void updateViewPosition() {
        // Example: a touch 40 px into the bar, now at raw x 20, gives x = -20. Any positive result
        // is pinned to 0, so the bar only slides left.
        int x = (int) (mTouchX - mTouchStartX);
        if (x < 0) {
            mWmParams.x = x;
        } else {
            mWmParams.x = 0;
        }
        int y = (int) (mTouchY - mTouchStartY);
        // y is clamped to the range mStatusBarHeight to mMaxY. With a status bar of 60 and mMaxY
        // 1818, a raw 30 becomes 60 and 1900 becomes 1818.
        if (y < mStatusBarHeight) {
            y = mStatusBarHeight;
        }
        if (y > mMaxY) {
            y = mMaxY;
        }
        mWmParams.y = y;
        updateViewLayout();
    }

    private void updateViewLayout() {
        mWindowManager.updateViewLayout(this, mWmParams);
        // Stored after the window update, so getPosY matches the window's current y.
        mPosY = mWmParams.y;

        if(mOnFlingListener != null){
             mOnFlingListener.onMove(mWmParams.y);
        }
    }

    public interface OnFlingListener {
        void onFlingLeft();

        void onMove(int y);
    }
}
