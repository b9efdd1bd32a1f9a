/*
 * Builds a view tree inside a root DLView from a LayoutStyle tree, then feeds data into that tree.
 * parserData adds the frame view and walks the sub-layouts level by level. Each view comes from
 * the custom factory or the default one, is attached, and is registered on the root by name, tag
 * and role. A level's children parse their styles only after the whole level is attached. Updates
 * find their targets through the root's name registry. Required views that got no data are updated
 * with null before the root is told the pass finished.
 */
package com.velrono.android.basicarc.engine.layout.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.image.ImageInterface;
import com.velrono.android.basicarc.engine.layout.interfaces.ViewVisible;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.factory.DefaultViewFactory;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLViewGroup;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;

import java.util.HashSet;
import java.util.List;

public class CoreParser {

    public CoreParser() {
    }

    /**
     * Returns null, changing nothing, when there is no style or the root has no layout params.
     * Otherwise the root keeps the top-level style and the frame view goes directly into the root.
     * Sub-layouts are parsed only when parseStyle succeeds and the frame is a group, and they go
     * into its real content view.
     */
    IDLView parserData(Context context, LayoutStyle layoutStyle, @NonNull DLView rootView) {
        if (layoutStyle == null || rootView.getLayoutParams() == null){
            return null;
        }
        rootView.getViewData().setLayoutStyle(layoutStyle);
        final IDLView frameView = addViewByData(context, rootView, rootView, layoutStyle);
        if (frameView == null) {
            return null;
        }
        final boolean addedView = frameView.parseStyle(rootView, layoutStyle, rootView.getConfig());
        if (addedView && frameView instanceof IDLViewGroup) {
            final List<LayoutStyle> subLayouts = layoutStyle.getSubLayoutsList();
            final ViewGroup contentView = ((IDLViewGroup) frameView).getRealContentView();
            parseDataInner(context, subLayouts, contentView, rootView);
        }
        return frameView;
    }

    /**
     * Works in two passes per level. First every sibling is built, attached and cached on the
     * root, so all of them can be found by name before any one parses its style. The second pass
     * walks the container's children: any that are not IDLView or carry no style are skipped, and
     * groups that parse successfully recurse depth-first.
     */
    private void parseDataInner(Context context, List<LayoutStyle> subLayouts, ViewGroup contentView, DLView rootView) {
        if (subLayouts != null && subLayouts.size() > 0) {
            for (LayoutStyle subStyle : subLayouts) {
                addViewByData(context, contentView, rootView, subStyle);
            }
            final int childViewCount = contentView.getChildCount();
            for (int index = 0; index < childViewCount; index++) {
                final View childView = contentView.getChildAt(index);
                if (!(childView instanceof IDLView)) {
                    continue;
                }
                IDLView dlView = (IDLView) childView;
                final LayoutStyle subLayoutStyle = dlView.getViewData().getLayoutStyle();
                if (subLayoutStyle == null) {
                    continue;
                }
                final boolean parseSuccess = dlView.parseStyle(rootView, subLayoutStyle, rootView.getConfig());
                if (parseSuccess && childView instanceof IDLViewGroup) {
                    parseDataInner(context, subLayoutStyle.getSubLayoutsList(), ((IDLViewGroup) childView).getRealContentView(), rootView);
                }
            }
        }
    }

    /**
     * A null build result adds and registers nothing. Otherwise the view is attached and entered
     * into the root's required set, name and tag caches (empty keys are ignored there), and image
     * and visibility sets.
     */
    private IDLView addViewByData(Context context, ViewGroup container, DLView rootView, LayoutStyle subStyle) {
        IDLView idlView = buildView(context, subStyle, rootView.getConfig());
        if (idlView == null) {
            return null;
        }
        if (idlView.requiredUpdateData()) {
            rootView.addRequiredViewSet(idlView);
        }
        container.addView(idlView.getView());
        idlView.getViewData().setLayoutStyle(subStyle);
        rootView.addCacheByName(subStyle.getName(), idlView);
        rootView.addCacheByTag(subStyle.getTag(), idlView);
        if (idlView instanceof ImageInterface) {
            rootView.addImageInterface((ImageInterface) idlView);
        }
        if (idlView instanceof ViewVisible) {
            rootView.addVisibleChangeView((ViewVisible) idlView);
        }
        return idlView;
    }

    /**
     * The custom factory, if configured, is asked first by the custom layout identifier; a null
     * answer falls back to the default factory.
     */
    private IDLView buildView(Context context, LayoutStyle layoutStyle, DLConfig dlConfig) {
        if (dlConfig != null && dlConfig.getCustomViewFactory() != null) {
            final IDLView customView = dlConfig.getCustomViewFactory().buildView(context, layoutStyle.getCustomLayoutIdentifier());
            if (customView != null) {
                return customView;
            }
        }
        return DefaultViewFactory.buildView(context, layoutStyle);
    }

    /**
     * Works on a copy of the required set, so the root's own set is unchanged. For example, with
     * required views A and B and data only for A, A gets its data and B is updated with null.
     */
    public void updateData(DLView rootView, List<LayoutData> dataList) {
        final HashSet<IDLView> waitingUpdateViews = rootView.getRequiredViewSet();
        updateViewByData(rootView, dataList, waitingUpdateViews);
        for (IDLView idlView : waitingUpdateViews) {
            UiUtils.updateDLView(rootView, idlView, null, rootView.getConfig().getImageProvider());
        }
        rootView.onRootViewUpdateDataFinish(true);
    }

    /**
     * Null entries and names that do not resolve to an IDLView are skipped; a matched view outside
     * the required set is still updated.
     */
    private void updateViewByData(DLView rootView, List<LayoutData> dataList, @NonNull HashSet<IDLView> waitingUpdateViews) {
        if (dataList == null) {
            return;
        }
        for (LayoutData layoutData : dataList) {
            if (layoutData == null) {
                continue;
            }
            final View targetView = rootView.findViewByNameInner(layoutData.getName());
            if (targetView instanceof IDLView) {
                waitingUpdateViews.remove(targetView);
                UiUtils.updateDLView(rootView, (IDLView) targetView, layoutData, rootView.getConfig().getImageProvider());
            }
        }
    }

    /**
     * Same flow as updateData, using the optimized-data update path.
     */
    public void updateOptData(DLView rootView, List<LayoutOptData> dataList) {
        final HashSet<IDLView> waitingUpdateViews = rootView.getRequiredViewSet();
        updateViewByOptData(rootView, dataList, waitingUpdateViews);
        for (IDLView idlView : waitingUpdateViews) {
            UiUtils.updateDLView(rootView, idlView, null, rootView.getConfig().getImageProvider());
        }
        rootView.onRootViewUpdateDataFinish(true);
    }

    private void updateViewByOptData(DLView rootView, List<LayoutOptData> dataList, @NonNull HashSet<IDLView> waitingUpdateViews) {
        if (dataList == null) {
            return;
        }
        for (LayoutOptData layoutData : dataList) {
            if (layoutData == null) {
                continue;
            }
            final View targetView = rootView.findViewByNameInner(layoutData.getName());
            if (targetView instanceof IDLView) {
                waitingUpdateViews.remove(targetView);
                UiUtils.updateDLViewByOptData(rootView, (IDLView) targetView, layoutData, rootView.getConfig().getImageProvider());
            }
        }
    }

}
