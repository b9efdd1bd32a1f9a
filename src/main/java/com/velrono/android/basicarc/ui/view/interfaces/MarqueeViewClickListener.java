package com.velrono.android.basicarc.ui.view.interfaces;

import com.velrono.android.basicarc.ui.view.SimpleMarqueeView;

/**
 * Told which rolling hot word was showing when the search box was tapped.
 */
public interface MarqueeViewClickListener {
    void onContentLayoutClick(SimpleMarqueeView.IMarqueeData data);
}
