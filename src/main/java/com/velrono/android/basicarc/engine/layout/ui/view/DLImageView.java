package com.velrono.android.basicarc.engine.layout.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.image.ImageConfig;
import com.velrono.android.basicarc.engine.layout.image.ImageInterface;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.interfaces.LoadImageCallback;
import com.velrono.android.basicarc.engine.layout.monitor.DLViewMonitor;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.applier.ViewDrawingController;
import com.velrono.android.basicarc.engine.layout.ui.data.ViewData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.engine.layout.util.Utils;
import com.velrono.protobuf.template.vo.BackgroundInfo;
import com.velrono.protobuf.template.vo.BorderInfo;
import com.velrono.protobuf.template.vo.CornerInfo;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.ImageStyle;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;

/**
 * The image view of the layout engine: styled by an image style, shows the image of its data
 * through the root's image provider, with rounded corners and border; it can release its image
 * and load it again.
 */
public class DLImageView extends AppCompatImageView implements IDLView, ImageInterface {

    private final ViewData mViewData = new ViewData();
    private final ViewDrawingController mDrawingController = new ViewDrawingController();
    private int mDefaultVisibility = View.VISIBLE;
    private boolean mModifyByDeltaData;
    /** The url shown or being loaded; a load finishing for another url is dropped. */
    private String mUrl;
    private ImageInfo mImageInfo;

    public DLImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public ViewData getViewData() {
        return mViewData;
    }

    @Override
    public boolean parseStyle(DLView dlView, @NonNull LayoutStyle styleData, DLConfig config) {
        if (!styleData.hasImageStyle()) {
            return false;
        }
        ImageStyle style = styleData.getImageStyle();
        if (style.hasBaseStyle()) {
            DLViewStyleApplier.applyStyle(dlView, this, style.getBaseStyle(), config.getImageProvider());
            mDrawingController.parseCornerAndBorder(dlView, this, style.getBaseStyle());
            mDefaultVisibility = UiUtils.getVisibility(style.getBaseStyle().getVisibility());
        }
        return true;
    }

    public void parseCornerAndBorder(DLView rootView, BorderInfo borderInfo, CornerInfo cornerInfo) {
        mDrawingController.parseCornerAndBorder(rootView, this, borderInfo, cornerInfo);
    }

    public void setBackground(BackgroundInfo backgroundInfo, ImageProvider imageProvider) {
        DLViewStyleApplier.setBackground(this, backgroundInfo, imageProvider);
    }

    @Override
    public void setVisibleRect(Rect rect) {
    }

    @Override
    public void updateData(DLView dlView, LayoutData layoutData, ImageProvider imageProvider) {
        if (layoutData == null || !layoutData.hasImageInfo()) {
            setVisibility(mDefaultVisibility);
            recycleImage();
            mImageInfo = null;
            return;
        }
        setVisibility(View.VISIBLE);
        updateViewByImageInfo(dlView, layoutData.getImageInfo(), null, imageProvider);
    }

    @Override
    public void updateOptData(DLView dlView, LayoutOptData optData, ImageProvider imageProvider) {
        updateData(dlView, optData == null ? null : optData.getOriginLayoutData(), imageProvider);
    }

    /**
     * Shows the image: a bundled drawable when the url names one, otherwise what the provider
     * loads. The root's monitor hears each image shown.
     */
    public void updateViewByImageInfo(DLView rootView, ImageInfo imageInfo, ImageConfig config,
                                      ImageProvider imageProvider) {
        mImageInfo = imageInfo;
        if (imageInfo == null || android.text.TextUtils.isEmpty(imageInfo.getUrl())) {
            recycleImage();
            return;
        }
        final String url = imageInfo.getUrl();
        if (url.equals(mUrl) && getDrawable() != null) {
            return;
        }
        recycleImage();
        mUrl = url;
        if (rootView != null) {
            DLViewMonitor monitor = rootView.getMonitor();
            if (monitor != null) {
                monitor.monitorImageByData(rootView.getTemplateStruct(), imageInfo, url, null, null);
            }
        }
        int resId = url.contains("://") ? 0 : UiUtils.getIdByName(getContext(), url);
        if (resId != 0) {
            setImageResource(resId);
            return;
        }
        if (imageProvider == null) {
            return;
        }
        imageProvider.load(Utils.getContext(getContext()), url, config, new LoadImageCallback() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestDrawableCompleted(DrawableRequestResult result) {
                if (result != null && url.equals(mUrl) && url.equals(result.url)) {
                    setImageDrawable(result.drawable);
                }
            }

            @Override
            public void onRequestDrawableFailed(String error, DrawableRequestResult result) {
                if (url.equals(mUrl)) {
                    setImageDrawable(null);
                }
            }
        });
    }

    @Override
    public void updateViewByData(DLView dlView, LayoutData data) {
        if (mModifyByDeltaData) {
            LayoutStyle style = mViewData.getLayoutStyle();
            if (style != null && style.hasImageStyle() && style.getImageStyle().hasBaseStyle()) {
                DLViewStyleApplier.resetViewByBaseLayoutStyle(this, style.getImageStyle().getBaseStyle(),
                        dlView.getReferWidth());
            }
            mModifyByDeltaData = false;
        }
        if (data != null && data.hasDeltaLayoutInfo()) {
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, data.getDeltaLayoutInfo(), dlView.getReferWidth());
            mModifyByDeltaData = true;
        }
    }

    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    @Override
    public void onRootViewUpdateDataFinish(DLView dlView) {
    }

    @Override
    public void resetView(DLView layoutView) {
        LayoutStyle style = mViewData.getLayoutStyle();
        if (style != null && style.hasImageStyle() && style.getImageStyle().hasBaseStyle()) {
            mDrawingController.parseCornerAndBorder(layoutView, this, style.getImageStyle().getBaseStyle());
        }
    }

    @Override
    public void recycleImage() {
        mUrl = null;
        setImageDrawable(null);
    }

    @Override
    public void refreshImage(DLView rootView, ImageProvider imageProvider) {
        if (mImageInfo != null) {
            updateViewByImageInfo(rootView, mImageInfo, null, imageProvider);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawingController.isValidCornerData()) {
            mDrawingController.drawCorner(this, canvas);
        }
        super.draw(canvas);
        if (mDrawingController.isValidBorder()) {
            mDrawingController.drawBorder(this, canvas);
        }
    }
}
