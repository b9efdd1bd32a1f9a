package com.velrono.android.module.ad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velrono.android.module.ad.model.bean.AdGroup;

/**
 * A view showing one ad group. Images load only once the view is in (or near) the window and
 * displayImage is called; updateAdGroupImage swaps the images of a refreshed group in place.
 */
public abstract class AdGroupView extends FrameLayout {

    private Rect mVisibleRect;

    public AdGroupView(Context context) {
        super(context);
    }

    public AdGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCallback(AdGroupViewCallback callback);

    public abstract void updateAdGroup(AdGroup adGroup);

    public abstract void updateAdGroupImage(AdGroup adGroup);

    public abstract void setVisibleInWindow(boolean visible);

    public abstract void displayImage();

    /** Releases what the view holds (timers, requests) when its area is cleared. */
    public void destroyView() {
    }

    /** The view's place in its parent. */
    public Rect getBounds() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    /** The part of the screen the area is seen in, for views that follow it. */
    public void setVisibleRect(Rect visibleRect) {
        mVisibleRect = visibleRect;
    }

    protected Rect getVisibleRect() {
        return mVisibleRect;
    }
}
