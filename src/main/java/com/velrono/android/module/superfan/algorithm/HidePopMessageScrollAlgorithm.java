/*
 * Measures how far a ListView has scrolled away from the position seen on the first call to
 * scrollEnd, and reports true once that distance reaches two screen heights in either direction.
 * The first call only records a baseline index and the pixel offset of the first visible child,
 * and returns false. Later calls go to computeUpScroll when the first visible index has not
 * dropped below mLastPosition, otherwise to computeDownScroll when it is at or below
 * mFirstPosition. Each helper adds pixels to its own counter and moves its own index only while
 * the threshold is not yet reached.
 */
package com.velrono.android.module.superfan.algorithm;

import android.view.View;
import android.widget.ListView;

import com.velrono.android.application.VelronoApplication;

public class HidePopMessageScrollAlgorithm {

    /**
     * Computed from SCREEN_HEIGHT when the instance is built, so later changes to that value do
     * not reach this object.
     */
    private final int MAX_DIST = VelronoApplication.SCREEN_HEIGHT * 2;
    private int mLastPosition = -1;
    private int mFirstPosition = -1;
    private int mUpDistance = 0;
    private int mDownDistance = 0;
    private int mTempHeight = 0;

    public boolean scrollEnd(ListView view, int firstVisibleItem) {
        boolean success = false;

        if (mLastPosition == -1) {
            mLastPosition = firstVisibleItem;
            mFirstPosition = firstVisibleItem;
            if (view.getChildCount() > 0) {
                View firstVisibleChild = view.getChildAt(0);
                // Both counters start negative by part of the first child so that later readings
                // measure movement from the baseline; e.g. height 200 and top -50 give mUpDistance
                // -50 and mDownDistance -150.
                mUpDistance = -Math.abs(firstVisibleChild.getTop());
                mDownDistance = -(firstVisibleChild.getMeasuredHeight() + firstVisibleChild.getTop());
            }
        } else if (firstVisibleItem >= mLastPosition) {
            success = computeUpScroll(view, firstVisibleItem);
        } else if (mFirstPosition >= firstVisibleItem) {
            success = computeDownScroll(view, firstVisibleItem);
        }

        return success;
    }
    
    private boolean computeUpScroll(ListView view, int firstVisibleItem) {
        boolean success = false;
        if (mLastPosition == firstVisibleItem) {
            if (view.getChildCount() > 0) {
                View firstVisibleChild = view.getChildAt(0);
                mTempHeight = firstVisibleChild.getMeasuredHeight();
                int top = Math.abs(firstVisibleChild.getTop());
                // Same child still first: a baseline of -50 plus a current top of -120 gives 70
                // pixels moved.
                if (mUpDistance + top >= MAX_DIST) {
                    success = true;
                }
            }
        } else {
            // Index changed: adds the cached height of the child that was first at the previous
            // call, once per call.
            mUpDistance += mTempHeight;
            if (mUpDistance >= MAX_DIST) {
                success = true;
            }
        }
        if (!success) {
            mLastPosition = firstVisibleItem;
        }
        return success;
    }

    private boolean computeDownScroll(ListView view, int firstVisibleItem) {
        boolean success = false;
        if (mFirstPosition == firstVisibleItem) {
            if (view.getChildCount() > 0) {
                View firstVisibleChild = view.getChildAt(0);
                // Visible part of the first child; with the baseline -150, a top of 0 and height
                // 200 give 50 pixels moved.
                float arrivedHeight = (float) firstVisibleChild.getTop() + firstVisibleChild.getMeasuredHeight();
                if (mDownDistance + (int)arrivedHeight >= MAX_DIST) {
                    success = true;
                }
            }
        } else {
            if (view.getChildCount() >= 1) {
                // getChildAt(1) returns null when only one child exists, which the null check then
                // skips.
                View firstVisibleChild = view.getChildAt(1);
                if (firstVisibleChild != null) {
                    mDownDistance += firstVisibleChild.getMeasuredHeight();
                    if (mDownDistance >= MAX_DIST) {
                        success = true;
                    }
                }
            }
        }
        if (!success) {
            mFirstPosition = firstVisibleItem;
        }
        return success;
    }
    
    /**
     * Restores the constructor state, so the next scrollEnd records a fresh baseline.
     */
    private void reset() {
        mLastPosition = -1;
        mFirstPosition = -1;
        mUpDistance = 0;
        mDownDistance = 0;
        mTempHeight = 0;
    }
}
