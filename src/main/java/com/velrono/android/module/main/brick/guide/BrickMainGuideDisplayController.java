/*
 * Base class for guide overlays drawn inside a host's guide container. A subclass implements show
 * and reports the outcome by calling notifyOnShow, notifyFailToShow or notifyDismiss. The latter
 * two empty the container before telling the listener, so the overlay views are already gone when
 * the listener reacts.
 */
package com.velrono.android.module.main.brick.guide;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.velrono.android.module.main.brick.bean.GuidanceBean;

public abstract class BrickMainGuideDisplayController {

    protected BrickMainGuideHost mGuideHost;
    protected OnShowListener mOnShowListener;
    protected OnDismissListener mOnDismissListener;

    public BrickMainGuideDisplayController(@NonNull BrickMainGuideHost guideHost, @Nullable OnShowListener onShowListener, @Nullable OnDismissListener onDismissListener) {
        this.mGuideHost = guideHost;
        this.mOnShowListener = onShowListener;
        this.mOnDismissListener = onDismissListener;
    }

    /**
     * Implementations need to finish with one of the notify methods, because BrickMainGuideManager
     * resets its showing state only from the fail and dismiss callbacks.
     */
    public abstract void show(@NonNull GuidanceBean.GuideBean guideBean, @Nullable String title);

    protected void notifyOnShow() {
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
    }

    protected void notifyFailToShow() {
        ViewGroup container = mGuideHost.getGuideContainer();
        if (container != null) {
            // If the host returns no container, clearing is skipped but the listener is still
            // notified.
            container.removeAllViews();
        }
        if (mOnShowListener != null) {
            mOnShowListener.onFailToShow();
        }
    }

    protected void notifyDismiss() {
        ViewGroup container = mGuideHost.getGuideContainer();
        if (container != null) {
            container.removeAllViews();
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
    }

    public interface OnShowListener {
        void onShow();
        void onFailToShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
