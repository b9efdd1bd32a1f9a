package com.velrono.android.uicomponent.scroll.interfaces;

import android.view.View;

/**
 * A scrolling container that leaves touch events to the child views registered with it.
 */
public interface IScrollableView {

    void addDisallowInterceptView(View view);

    void removeDisallowInterceptView(View view);
}
