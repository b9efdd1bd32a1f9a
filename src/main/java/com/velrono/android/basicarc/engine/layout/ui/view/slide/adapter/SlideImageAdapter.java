/*
 * Each page is an image view showing one slide image, filled by updateInfo from the root view and
 * image provider. Destroyed views are detached, have their image released and cleared from the
 * provider, and are added to a queue. provideDLView takes the oldest queued view before creating a
 * new one. Pooled views are not tied to any element, because updateInfo loads the image again on
 * every instantiation.
 */
package com.velrono.android.basicarc.engine.layout.ui.view.slide.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.view.DLImageView;
import com.velrono.protobuf.template.vo.SlideImageElementInfo;

import java.util.LinkedList;
import java.util.List;

// 轮播图的适配器用于集中管理缓存机制
public class SlideImageAdapter extends BaseSlideAdapter<SlideImageElementInfo, DLImageView> {

    /**
     * A first-in, first-out pool: views are added at the end and taken from the front.
     */
    private LinkedList<DLImageView> mViewCache = new LinkedList<>();
    private View mContainerView;

    public SlideImageAdapter(DLView rootView, ImageProvider imageProvider, @NonNull List<SlideImageElementInfo> dataList, int loopCount, View containerView) {
        super(rootView, imageProvider, dataList, loopCount);
        this.mContainerView = containerView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof DLImageView) {
            DLImageView view = (DLImageView) object;
            container.removeView(view);
            // The image is released and cleared from the provider before pooling, so a reused view
            // does not show the previous slide's picture.
            view.recycleImage();
            mImageProvider.clearImage(view);
            mViewCache.add(view);
        }
    }
    @Override
    @NonNull
    protected DLImageView provideDLView(int index) {
        DLImageView view = null;
        if (mViewCache.size() > 0) {
            view = mViewCache.removeFirst();
        }

        if (view == null) {
            view = new DLImageView(mContext);
            // The scale type is set only on creation; pooled views keep it from their first use.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        return view;
    }

    @Override
    protected void updateInfo(@NonNull DLImageView view, @NonNull SlideImageElementInfo info, DLView rootView, ImageProvider imageProvider) {
        // Runs for new and reused views alike, so each page always shows its own element's image.
        view.updateViewByImageInfo(rootView, info.getImageInfo(), null, imageProvider);
    }
}
