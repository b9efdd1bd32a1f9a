/*
 * Shows a guide overlay in a PopupWindow sized to the application's stored screen width and
 * height; by default, any touch on the content dismisses it. setContentView creates both the
 * window and mContentView, so it must run before setOnTouchListener, which dereferences
 * mContentView directly.
 */
package com.velrono.android.basicarc.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velrono.android.application.VelronoApplication;

public class SuperfanSimplePopUpGuide {
    private Context context;

    private PopupWindow mPopupWindow;

    private View mContentView;
    private int width, height;

    public SuperfanSimplePopUpGuide(Context context) {
        this.context = context;
        width = VelronoApplication.SCREEN_WIDTH;
        height = VelronoApplication.SCREEN_HEIGHT;
    }

    public void setContentView(View contentView) {
        // Only the first call builds the window; later calls ignore the new view while a window
        // exists.
        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(contentView, width, height);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // 设置点击窗口外边窗口消失
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(true);
            mPopupWindow.setOutsideTouchable(true);
            mContentView = contentView;
            mContentView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The default listener dismisses on any touch and returns true, so the event
                    // is consumed.
                    mPopupWindow.dismiss();
                    return true;
                }
            });

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
    }

    public void setOnTouchListener(final View.OnTouchListener listner) {
        // Replaces the default listener. It forwards the event, dismisses, and clears
        // mPopupWindow, so show and dismiss do nothing until setContentView builds a new window.
        // It returns false, so the event is not consumed.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listner != null) {
                    listner.onTouch(v, event);
                }
                mPopupWindow.dismiss();
                mPopupWindow = null;
                return false;
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // Ignored when no window has been built yet.
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(onDismissListener);
        }
    }

    public void show(View parentView) {
        // Shows at the top-left corner only if the window exists and is not already showing. Any
        // exception from update or showAtLocation is dropped.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            try {
                mPopupWindow.update();
                mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
            }
        }
    }

    public void dismiss() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

}
