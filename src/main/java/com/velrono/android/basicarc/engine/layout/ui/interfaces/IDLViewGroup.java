package com.velrono.android.basicarc.engine.layout.ui.interfaces;

import android.graphics.Rect;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLView;

/**
 * A template view that holds child views: its content container, the root of a nested template
 * it holds, its current state (which named children show) and its visible area.
 */
public interface IDLViewGroup extends IDLView {

    ViewGroup getRealContentView();

    DLView getChildRootView();

    void setState(DLView rootView, int state);

    int getState();

    Rect getVisibleRect();
}
