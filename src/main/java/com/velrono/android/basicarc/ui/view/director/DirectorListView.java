package com.velrono.android.basicarc.ui.view.director;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velrono.android.basicarc.ui.view.EasyListView;

/**
 * List that reports the direction the finger moves it, for lists with a director.
 */
public class DirectorListView extends EasyListView {

    private OnDetectScrollListener mOnDetectScrollListener;
    private float mLastY;

    public DirectorListView(Context context) {
        super(context);
    }

    public DirectorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDetectScrollListener(OnDetectScrollListener listener) {
        mOnDetectScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (mOnDetectScrollListener != null && dy != 0) {
                    if (dy < 0) {
                        mOnDetectScrollListener.onUpScrolling();
                    } else {
                        mOnDetectScrollListener.onDownScrolling();
                    }
                }
                mLastY = ev.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
