package com.velrono.android.module.ad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.module.ad.AdGroupView;
import com.velrono.android.module.ad.AdGroupViewCallback;
import com.velrono.android.module.ad.model.bean.AdGroup;

/**
 * Base of the group views: keeps the group and the callback, and loads images only while the view
 * counts as visible in the window. Subclasses bind the group and load its images.
 */
public abstract class BaseAdGroupView extends AdGroupView {

    protected AdGroup mAdGroup;
    protected AdGroupViewCallback mCallback;
    private boolean mVisibleInWindow = true;
    private boolean mGroupDisplayed;

    public BaseAdGroupView(Context context) {
        super(context);
    }

    public BaseAdGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A design size in pixels of a layout designWidth wide, scaled to the screen width. */
    public static int getPixelReal(int designSize, int designWidth) {
        return AdFrameView.getPixelReal(designSize, designWidth);
    }

    @Override
    public void setCallback(AdGroupViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void updateAdGroup(AdGroup adGroup) {
        mAdGroup = adGroup;
        mGroupDisplayed = false;
        onBindGroup(adGroup);
    }

    @Override
    public void updateAdGroupImage(AdGroup adGroup) {
        mAdGroup = adGroup;
        displayImage();
    }

    @Override
    public void setVisibleInWindow(boolean visible) {
        mVisibleInWindow = visible;
    }

    @Override
    public void displayImage() {
        if (!mVisibleInWindow || mAdGroup == null) {
            return;
        }
        onDisplayImage(mAdGroup);
        if (!mGroupDisplayed && mCallback != null) {
            mGroupDisplayed = true;
            mCallback.onAdGroupDisplay(mAdGroup);
        }
    }

    protected abstract void onBindGroup(AdGroup adGroup);

    protected abstract void onDisplayImage(AdGroup adGroup);
}
