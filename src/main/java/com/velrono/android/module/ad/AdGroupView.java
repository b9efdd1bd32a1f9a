package com.velrono.android.module.ad;

import com.velrono.android.module.ad.model.bean.AdGroup;

/**
 * A view showing one ad group. Images load only once the view is in (or near) the window and
 * displayImage is called; updateAdGroupImage swaps the images of a refreshed group in place.
 */
public interface AdGroupView {

    void setCallback(AdGroupViewCallback callback);

    void updateAdGroup(AdGroup adGroup);

    void updateAdGroupImage(AdGroup adGroup);

    void setVisibleInWindow(boolean visible);

    void displayImage();
}
