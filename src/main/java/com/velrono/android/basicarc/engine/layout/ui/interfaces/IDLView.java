/*
 * Declares what a layout-engine view offers its root DLView: its Android view and view data, style
 * parsing, data and optimized-data updates, and visible-rect and reset hooks.
 */
package com.velrono.android.basicarc.engine.layout.ui.interfaces;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;

public interface IDLView {

    @NonNull
    View getView();
    @NonNull
    ViewData getViewData();
    boolean parseStyle(DLView dlView, @NonNull LayoutStyle styleData, DLConfig config);
    void setVisibleRect(Rect rect);
    void updateData(final DLView dlView, final LayoutData layoutData, ImageProvider imageProvider);
    void updateOptData(final DLView dlView, final LayoutOptData optData, ImageProvider imageProvider);
    void updateViewByData(final DLView dlView, LayoutData data);
    boolean requiredUpdateData();
    /**
     * DLCountDownView treats this call as the point after which state changes apply at once, and
     * runs any change it deferred during updateData.
     */
    void onRootViewUpdateDataFinish(final DLView dlView);
    /**
     * DLCountDownElementsView.resetChild calls this on each IDLView child, passing the root DLView
     * it finds for itself.
     */
    void resetView(DLView layoutView);
}
