package com.velrono.android.basicarc.ui.view;

import android.view.View;

/**
 * A scrolling container that leaves touches to the registered child views it must not
 * intercept from (for example horizontal lists inside it).
 */
public interface IScrollableView extends com.velrono.android.uicomponent.scroll.interfaces.IScrollableView {
    void addDisallowInterceptView(View view);

    void removeDisallowInterceptView(View view);
}
