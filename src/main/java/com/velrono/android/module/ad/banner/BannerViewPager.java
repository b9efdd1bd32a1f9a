package com.velrono.android.module.ad.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner's pager: auto play stops while the user touches it and resumes when the touch
 * ends.
 */
public class BannerViewPager extends ViewPager {

    /** Starts or stops the banner's auto play. */
    public interface AutoPlayDelegate {
        void autoPlayAction(boolean play);
    }

    private AutoPlayDelegate mAutoPlayDelegate;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmAutoPlayDelegate(AutoPlayDelegate delegate) {
        mAutoPlayDelegate = delegate;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoPlayDelegate != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mAutoPlayDelegate.autoPlayAction(false);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mAutoPlayDelegate.autoPlayAction(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
