/*
 * A relative layout that shows one label from LayoutData in one of two stacked children. A
 * StartWithCouponsTextView shows tag-text groups, and a DLTextView shows plain text, rich text, or
 * tag groups holding only images. parseStyle applies the base style to this container and styles
 * both children up front, then updateData picks a child by the data's value case and hides the
 * other. updateViewByData applies delta layout info and remembers doing so, so its next call
 * restores the base style first and deltas never stack.
 */
package com.velrono.android.basicarc.dlview.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.basicarc.engine.layout.core.DLConfig;
import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.ui.applier.DLViewStyleApplier;
import com.velrono.android.basicarc.engine.layout.ui.view.DLRelativeLayout;
import com.velrono.android.basicarc.engine.layout.ui.view.DLTextView;
import com.velrono.android.basicarc.engine.layout.util.UiUtils;
import com.velrono.android.basicarc.model.bean.CouponStyleBean;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.StartWithCouponsTextView;
import com.velrono.protobuf.template.vo.BaseLayoutStyle;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.LayoutStyle;
import com.velrono.protobuf.template.vo.Rect;
import com.velrono.protobuf.template.vo.TagTextInfo;
import com.velrono.protobuf.template.vo.TextImageInfo;
import com.velrono.protobuf.template.vo.TextStyle;

import java.util.ArrayList;

/**
 * 支持文字和文字组合的多种标签的控件，传入{@link TagTextInfo}使用文字组合标签样式；
 * 传入文本或富文本使用{@link DLTextView}显示
 */

public class MultiTagLabelView extends DLRelativeLayout {
    private DLTextView mOriginTextView;
    private StartWithCouponsTextView mTagTextView;
    /**
     * True after a delta layout was applied; the next updateViewByData resets the style when it
     * sees this flag and clears it.
     */
    private boolean mModifyByDeltaData = false;

    public MultiTagLabelView(Context context) {
        this(context, null);
    }

    public MultiTagLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTagLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Both children start GONE until data arrives. The tag view fills the parent here, while the
     * origin view is stretched to fill in parseStyle once it has layout params.
     */
    private void initView(Context context) {
        //文字组合tag
        mTagTextView = new StartWithCouponsTextView(context);
        mTagTextView.setNeedImageTextSpace(false);
        addView(mTagTextView, new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTagTextView.setVisibility(View.GONE);
        //兼容旧样式tag，将样式交给{@link DLTextView}实现
        mOriginTextView = new DLTextView(context);
        addView(mOriginTextView);
        mOriginTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean parseStyle(DLView DLView, @NonNull LayoutStyle layoutStyle, DLConfig config) {
        // Nothing is applied unless the text style carries a base style; the method returns false
        // in every case.
        if (layoutStyle.hasTextStyle() && layoutStyle.getTextStyle().hasBaseStyle()) {
            BaseLayoutStyle baseStyle = layoutStyle.getTextStyle().getBaseStyle();
            DLViewStyleApplier.applyStyle(DLView, this, baseStyle, config.getImageProvider());
            mTagTextView.applyTitleTextStyle(layoutStyle.getTextStyle(), DLView.getReferWidth());
            mDrawingController.parseCornerAndBorder(DLView, this, baseStyle);
            mDefaultVisibility = UiUtils.getVisibility(baseStyle.getVisibility());
            mShowComplete = baseStyle.getShowComplete();
            //原有的TextView设置
            mOriginTextView.applyInnerTextStyle(DLView, layoutStyle.getTextStyle());
            // applyInnerTextStyle may have set its own params, so they are forced back to fill the
            // parent afterwards.
            ViewGroup.LayoutParams layoutParams = mOriginTextView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mOriginTextView.setLayoutParams(layoutParams);
            }
        }
        return false;
    }

    @Override
    public void updateData(DLView DLView, LayoutData layoutData, ImageProvider imageProvider) {
        // Null data hides both children and falls back to the default visibility taken from
        // parseStyle.
        if (layoutData == null) {
            mOriginTextView.setVisibility(View.GONE);
            mTagTextView.setVisibility(View.GONE);
            setVisibility(mDefaultVisibility);
            return;
        }
        setVisibility(View.VISIBLE);
        switch (layoutData.getValueCase()) {
            case TAGTEXTINFO:
                updateTagTextInfo(DLView, layoutData, imageProvider);
                break;
            case TEXT:
            case RICHTEXTINFO:
                updateDataWithDLTextView(DLView, layoutData, imageProvider);
                break;
            // Other value cases leave the children's visibility as it was and only reset the
            // container.
            default:
                setVisibility(mDefaultVisibility);
        }
    }

    @Override
    public void updateViewByData(DLView DLView, LayoutData data) {
        //如果有过数据修改，恢复原样式
        if (mModifyByDeltaData) {
            // The base style is restored from mViewData before any new delta, so each delta
            // applies to the original style.
            LayoutStyle layoutStyle = mViewData.getLayoutStyle();
            if (layoutStyle != null && layoutStyle.hasTextStyle()) {
                TextStyle textStyle = layoutStyle.getTextStyle();
                if (textStyle.hasBaseStyle()) {
                    DLViewStyleApplier.resetViewByBaseLayoutStyle(this, textStyle.getBaseStyle(),
                            DLView.getReferWidth());
                }
            }
            mModifyByDeltaData = false;
        }
        if (data != null && data.hasDeltaLayoutInfo()) {
            mModifyByDeltaData = true;
            DLViewStyleApplier.updateViewByDeltaLayoutData(this, data.getDeltaLayoutInfo(), DLView.getReferWidth());
        }
    }

    @Override
    public boolean requiredUpdateData() {
        return true;
    }

    /**
     * 更新文字组合tag
     *
     * @param DLView
     * @param dlData
     * @param imageProvider
     */
    private void updateTagTextInfo(DLView DLView, LayoutData dlData, ImageProvider imageProvider) {
        TagTextInfo tagTextInfo = dlData.getTagTextInfo();
        int count = tagTextInfo.getTagTextImageCount();
        //如果tag组合没有文字类型，交给DLTextView显示
        if (count == 0 && tagTextInfo.getTagImageCount() > 0) {
            updateDataWithDLTextView(DLView, dlData, imageProvider);
            return;
        }
        mOriginTextView.setVisibility(GONE);
        mTagTextView.setVisibility(VISIBLE);
        ArrayList<CouponStyleBean> list = new ArrayList<>(count);
        // A reference width of 0 or less falls back to 750.
        float referWidth = DLView.getReferWidth() > 0 ? DLView.getReferWidth() : 750;
        for (int i = 0; i < count; i++) {
            list.add(transferCouponStyleBean(tagTextInfo.getTagTextImage(i), referWidth));
        }
        String title = tagTextInfo.getText();
        mTagTextView.updateView(list, TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * Size and each margin side are scaled by getRealSize, and so are the image dimensions, unlike
     * DLViewUtils.transferImageBean.
     */
    private CouponStyleBean transferCouponStyleBean(TextImageInfo info, float referWidth) {
        CouponStyleBean couponStyleBean = new CouponStyleBean();
        couponStyleBean.setText(info.getText());
        couponStyleBean.setColor(info.getColor());
        //按参考宽度缩放尺寸
        couponStyleBean.setSize(getRealSize(info.getSize(), referWidth));
        if (info.hasBgImage()) {
            couponStyleBean.setBgImg(transferImageBean(info.getBgImage(), referWidth));
        }
        if (info.hasFgImage()) {
            couponStyleBean.setFgImg(transferImageBean(info.getFgImage(), referWidth));
        }
        if (info.hasMargin()) {
            Rect margin = info.getMargin();
            CouponStyleBean.AroundParams aroundParams = new CouponStyleBean.AroundParams();
            aroundParams.setLeft(getRealSize(margin.getLeft(), referWidth));
            aroundParams.setRight(getRealSize(margin.getRight(), referWidth));
            aroundParams.setTop(getRealSize(margin.getTop(), referWidth));
            aroundParams.setBottom(getRealSize(margin.getBottom(), referWidth));
            couponStyleBean.setMargin(aroundParams);
        }
        return couponStyleBean;
    }

    private ImageBean transferImageBean(@NonNull ImageInfo info, float referWidth) {
        ImageBean imageBean = new ImageBean();
        imageBean.setUrl(info.getUrl());
        imageBean.setMd5(info.getMd5());
        imageBean.setW(String.valueOf(getRealSize(info.getWidth(), referWidth)));
        imageBean.setH(String.valueOf(getRealSize(info.getHeight(), referWidth)));
        return imageBean;
    }

    /**
     * 使用{@link DLTextView}显示tag
     *
     * @param DLView
     * @param dlData
     * @param imageProvider
     */
    private void updateDataWithDLTextView(DLView DLView, LayoutData dlData, ImageProvider imageProvider) {
        mTagTextView.setVisibility(GONE);
        mOriginTextView.setVisibility(VISIBLE);
        mOriginTextView.updateData(DLView, dlData, imageProvider);
    }

    /**
     * Scales a reference-unit size to a 360-wide base and rounds half up for positive values; for
     * example, 30 at reference width 750 gives 30*360/750 = 14.4, then 14.9, then 14.
     */
    private int getRealSize(float size, float referWidth) {
        float defaultWidth = 360;
        return (int) (size * defaultWidth / referWidth + 0.5F);
    }
}
