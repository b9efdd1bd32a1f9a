/*
 * Renders one configurable ad cell, sizing everything from design units into screen pixels. The
 * cell holds a background, a main picture, a title shown as an image or as text, a subtitle, a tag
 * shown as text or as an image, an optional countdown, and corners and border lines.
 * updateNewWidthAndHeight must run before updateView, because the real cell size it stores feeds
 * every cell-relative size; until then those sizes come out as 0. updateView places each child
 * with RelativeLayout rules and margins. Where a rule cannot express a placement, it sets
 * mNeedMeasureSecond so that onMeasure measures, rewrites margins from the measured sizes and
 * measures again. updateImageView only reloads images for the frame already bound.
 */
package com.velrono.android.module.ad.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.model.bean.ImageBean;
import com.velrono.android.basicarc.ui.view.CountDownView2;
import com.velrono.android.basicarc.ui.view.GradientTextView;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.ViewUtils;
import com.velrono.android.basicarc.util.imageloader.ImageJob;
import com.velrono.android.basicarc.util.imageloader.ImageUtil;
import com.velrono.android.basicarc.util.imageloader.implement.ImageData;
import com.velrono.android.basicarc.util.imageloader.implement.ImageListener;
import com.velrono.android.basicarc.util.imageloader.model.ImageError;
import com.velrono.android.lib.R;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.model.bean.AdTitleFont;
import com.velrono.android.module.ad.model.bean.TitleRelative;
import com.velrono.android.module.ad.model.bean.TitleStyle;

/**
 * Description : 可配置样式的广告帧view
 */
public class AdFrameFlexibleView extends AdFrameView {

    /**
     * Reference layout width used when neither an ad area nor an ad group width is available;
     * getPixelReal also substitutes it for a layout width of 0.
     */
    private static final int DEFAULT_SCREEN_WIDTH = 720;

    private ImageView mBackgroundView;

    private TextView mTagTextView;

    private ImageView mTagImgView;

    private View mTagImgContainer;

    private RelativeLayout mMainContainer;

    //单元格的实际宽高，由updateNewWidthAndHeight设置
    private float mWidth = 0;

    /**
     * Both sizes start at 0, so once the bound frame has a positive cell size, getPixelRealByWidth
     * and getPixelRealByHeight return 0 until updateNewWidthAndHeight stores real values.
     */
    private float mHeight = 0;

    private ImageView mIvTitle;

    /**
     * Set by adjustMarginByRelative when a placement needs another child's measured size;
     * onMeasure consumes it and resets it to false after one correction pass.
     */
    private boolean mNeedMeasureSecond = false;

    public AdFrameFlexibleView(Context context) {
        super(context);
    }

    public AdFrameFlexibleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates the layout with this view as root, so the returned view is this view itself. It
     * also binds the child views that later methods use without null checks.
     */
    @Override
    protected View getRootViewLayout() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout
                .view_ad_frame_flexible, this);
        mBackgroundView = (ImageView) findViewById(R.id.iv_background);
        mTagTextView = (TextView) findViewById(R.id.tv_tag_txt);
        mMainContainer = (RelativeLayout) findViewById(R.id.main_container);
        mIvTitle = (ImageView) findViewById(R.id.iv_title);
        mTagImgView = ViewUtils.findView(rootView, R.id.iv_tag_image);
        mTagImgContainer = ViewUtils.findView(rootView, R.id.fl_tag_image_content);

        return rootView;
    }

    @Override
    public void updateImageView() {
        // The tag image goes to the corner view, and the main-tag image to the tag image view.
        // With no frame bound, each image is cleared and displayTitle hides both title views.
        showImg(mActivity != null ? mActivity.getTagImg() : null, mIvCorner);
        showImg(mActivity != null ? mActivity.getMainImg() : null, mIvPic);
        showImg(mActivity != null ? mActivity.getBgImg() : null, mBackgroundView);
        showImg(mActivity != null ? mActivity.getMainTagImg() : null, mTagImgView);
        displayTitle(mActivity);
    }

    /**
     * Only stores the size and ignores the frame argument. The stored values are read later by the
     * pixel conversions, so this call must come before updateView to get nonzero cell-relative
     * sizes.
     */
    @Override
    public void updateNewWidthAndHeight(AdFrame data, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Binds a frame and rebuilds the whole cell: main picture size and position, title, subtitle,
     * tag, their styles and margins, countdown, corners and borders. A null frame leaves the view
     * as it was.
     */
    @Override
    public void updateView(AdFrame data) {
        if (data == null) {
            return;
        }
        // Stored before any size conversion, because getPixelRealByWidth and getPixelRealByHeight
        // read the cell size from this field.
        mActivity = data;
        if (data.getMainImg() != null) {
            ImageBean image = data.getMainImg();
            // Converts design units to pixels. For example, with a cell width of 360, mWidth of
            // 540 and an image width of 120, the picture becomes 120 * 540 / 360 = 180 pixels
            // wide.
            int width = getPixelRealByWidth(image.getW());
            int height = getPixelRealByHeight(image.getH());
            // A zero result hides the picture instead of giving it an empty size; this happens,
            // for instance, when no cell size has been stored yet.
            if (width <= 0 || height <= 0) {
                mIvPic.setVisibility(View.GONE);
            } else {
                mIvPic.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvPic
                        .getLayoutParams();
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)
                        mMainContainer.getLayoutParams();
                // A picture at least as wide or as tall as the cell, compared in design units,
                // fills the cell with no side margins. The text container loses the rules that
                // would place it beside or below the picture, so it lies over the picture.
                if (image.getW() >= data.getCellWidth() || image.getH() >= data.getCellHeight()) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.rightMargin = params.leftMargin = 0;
                    // Passing 0 as the anchor removes the LEFT_OF, RIGHT_OF and BELOW rules.
                    containerParams.addRule(RelativeLayout.LEFT_OF, 0);
                    containerParams.addRule(RelativeLayout.RIGHT_OF, 0);
                    containerParams.addRule(RelativeLayout.BELOW, 0);
                } else {
                    // Rules from an earlier bind are removed next, since RelativeLayout keeps
                    // every rule until it is set to 0; a leftover parent-align rule would conflict
                    // with the new alignment.
                    params.width = width;
                    params.height = height;
                    //清空所有规则
                    clearViewAllRules(params);
                    clearViewAllRules(containerParams);
                    // 按主图对齐方式定位
                    switch (data.getMainImgAlign()) {
                        // Alignment 1 pins the picture to the bottom centre. The text container
                        // gets no rule relative to it, so the container sits at the parent's
                        // top-left.
                        case 1:
                            //底部对齐
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            params.setMargins(0, getPixelRealByHeight(data.getCellHeight() * 0.021333333f), 0,
                                    getPixelRealByHeight(data.getCellHeight() * 0.053333335f));
                            break;

                        // Alignment 2 pins the picture to the left, vertically centred, and places
                        // the text container to its right. The container's left edge therefore
                        // follows the picture's width plus its right margin.
                        case 2:
                            //左对齐
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            containerParams.addRule(RelativeLayout.RIGHT_OF, mIvPic.getId());
                            params.setMargins(getPixelRealByHeight(data.getCellWidth() *
                                    0.053333335f), 0, getPixelRealByHeight(data.getCellWidth() *
                                    0.021333333f), 0);
                            break;

                        // Alignment 3 pins the picture to the top centre and puts the text
                        // container below it.
                        case 3:
                            //顶部对齐
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            containerParams.addRule(RelativeLayout.BELOW, mIvPic.getId());
                            params.setMargins(0, getPixelRealByHeight(data.getCellHeight() * 0.053333335f), 0,
                                    getPixelRealByHeight(data.getCellHeight() * 0.021333333f));
                            break;

                        // Any other value, including 0, pins the picture to the right, vertically
                        // centred. The container has no rule, so it starts at the left edge and
                        // can extend under the picture.
                        default:
                            //右对齐
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                            params.setMargins(getPixelRealByHeight(data.getCellWidth() * 0.021333333f), 0,
                                    getPixelRealByHeight(data.getCellWidth() * 0.053333335f), 0);
                    }
                }

                // Both params objects are set back on their views so the changed rules and sizes
                // take effect in the next layout.
                mIvPic.setLayoutParams(params);
                mMainContainer.setLayoutParams(containerParams);
            }
        } else {
            // A frame without a main image only hides the picture; its layout params stay as they
            // were.
            mIvPic.setVisibility(View.GONE);
        }

        //设置标题，包括图片或者文字
        displayTitle(data);

        // 设置副标题
        setTextContent(mTvSubtitle, data.getSubTitle());

        // The tag image wins over tag text only when it has a URL and a positive width and height.
        // Otherwise the text is shown, or hidden when empty.
        boolean showImg = isImgValid(data.getMainTagImg());
        if (!showImg) {
            setTextContent(mTagTextView, data.getTag());
            mTagImgContainer.setVisibility(View.GONE);
        } else {
            mTagTextView.setVisibility(View.GONE);
            mTagImgContainer.setVisibility(View.VISIBLE);
        }

        // style及文字位置
        AdGroup.Margin defaultMargin = new AdGroup.Margin();
        defaultMargin.setLeft(20);
        defaultMargin.setTop(26);
        adjustTextStyle(mTvTitle, data.getTitleStyle(), defaultMargin);
        // The title image gets the same margin as the title text, but no alignment or relative
        // placement.
        adjustTitleImg(defaultMargin, data.getTitleStyle());

        defaultMargin = new AdGroup.Margin();
        defaultMargin.setLeft(20);
        defaultMargin.setTop(72);
        adjustTextStyle(mTvSubtitle, data.getSubtitleStyle(), defaultMargin);

        defaultMargin = new AdGroup.Margin();
        defaultMargin.setLeft(20);
        defaultMargin.setTop(110);
        if (!showImg) {
            adjustTextStyle(mTagTextView, data.getTagStyle(), defaultMargin);
        } else {
            // The tag image container gets only margins, not alignment, so adjustMargin reads
            // whatever horizontal rules the container already has.
            adjustMargin(mTagImgContainer, defaultMargin, data.getTagStyle());
            ViewGroup.LayoutParams params = mTagImgView.getLayoutParams();
            //数据提供的整数是计算好的dp值的2倍
            params.height = Utils.dip2px(data.getMainTagImg().getH() / 2);
            params.width = Utils.dip2px(data.getMainTagImg().getW() / 2);
            // The old drawable is cleared and the URL is stored in the view's tag. The listener
            // below then applies a result only while the view still expects that URL, so a slow
            // load from an earlier bind cannot overwrite a newer tag image.
            mTagImgView.setImageDrawable(null);
            mTagImgView.setTag(data.getMainTagImg().getUrl());
            ImageUtil.with(getContext()).loadImage(data.getMainTagImg().getUrl(), new
                    ImageListener
                    () {
                @Override
                public void onStart(ImageJob job) {

                }

                @Override
                public void onSuccess(ImageData data, ImageJob job, boolean
                        immediately) {
                    // The URL comparison is what keeps a stale download out; a null job URL is
                    // never applied.
                    if (job.getUrl() != null && job.getUrl().equals(mTagImgView.getTag())) {
                        mTagImgView.setImageDrawable(data.getDrawable());
                    }
                }

                @Override
                public void onError(ImageError error, ImageJob job) {
                    // With the tag dropped, no later result for this URL matches the view.
                    mTagImgView.setTag(null);
                }
            });
            mTagImgView.setLayoutParams(params);
        }
        showCountDown(data);
        drawCorners(data.getCorner());
        showBorderLines(data.getSideline());
    }

    /**
     * 清空view的所有相对布局规则
     *
     * @param params 布局
     */
    private void clearViewAllRules(@NonNull RelativeLayout.LayoutParams params) {
        // Passing 0 as the anchor removes a rule, and the parent-align and centring rules are
        // removed the same way. After this call the view sits at the parent's top-left until new
        // rules are added.
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.ABOVE, 0);
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
    }

    /**
     * Uses the style's margin when present, else the default. It calls the two-argument
     * adjustMargin, so a relative placement in the title style is not applied to the title image.
     */
    private void adjustTitleImg(AdGroup.Margin defaultMargin, TitleStyle titleStyle) {
        AdGroup.Margin margin = (titleStyle == null || titleStyle.getMargin() == null) ?
                defaultMargin : titleStyle
                .getMargin();

        adjustMargin((RelativeLayout.LayoutParams) mIvTitle.getLayoutParams(), margin);
    }

    /**
     * Picks one of three states: a valid title image shown at scaled size with the text hidden,
     * title text shown with the image cleared, or both hidden. A null frame also hides both.
     */
    private void displayTitle(AdFrame data) {
        if (data == null) {
            mIvTitle.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            return;
        }
        ImageBean titleImg = data.getTitleImg();
        if (isImgValid(titleImg)) {
            mIvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.GONE);
            requestImage(mIvTitle, mAdGroup, data, titleImg.getUrl(), mPlaceholder);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvTitle
                    .getLayoutParams();
            // Height keeps the image's aspect ratio; for example, a 200 by 50 image scaled to 300
            // pixels wide gets 300 * 50 / 200 = 75. isImgValid has already ensured the width is
            // positive, so this never divides by zero.
            params.width = getPixelRealByWidth(titleImg.getW());
            params.height = (params.width * titleImg.getH()) / titleImg.getW();
            mIvTitle.setLayoutParams(params);
        } else if (!TextUtils.isEmpty(data.getTitle())) {
            clearImage(mIvTitle);
            mIvTitle.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            setTextContent(mTvTitle, data.getTitle());
        } else {
            clearImage(mIvTitle);
            mIvTitle.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Requires a non-empty URL and a positive height and width; displayTitle relies on the width
     * check before dividing by it.
     */
    private boolean isImgValid(ImageBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getUrl()) && bean.getH() > 0 && bean
                .getW() > 0;
    }


    /**
     * Null or empty content hides the view instead of showing an empty string; the old text stays
     * set on the hidden view.
     */
    private void setTextContent(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据传递进来的样式调整文字属性
     *
     * @param titleView    标题textView
     * @param titleStyle   标题样式
     * @param defaultMargin 标题默认边距
     */
    private void adjustTextStyle(TextView titleView, TitleStyle titleStyle,
                               AdGroup.Margin defaultMargin) {
        // Colours and backgrounds apply only to a GradientTextView with a style. The alignment,
        // font and margin steps below still run for any TextView and for a null style.
        if (titleStyle != null && titleView instanceof GradientTextView) {
            //样式中有字体颜色类型
            GradientTextView tv = (GradientTextView) titleView;
            // getColors always returns two entries when it returns anything, so a single colour in
            // the gradient field is also applied through setGradientColor, with both ends equal.
            int[] gColor = getColors(titleStyle.getGradientColor());
            if (gColor != null && gColor.length >= 2) {
                //有渐变字体颜色，则优先取渐变色彩
                tv.setGradientColor(gColor[0], gColor[1]);
            } else {
                //清除渐变色
                tv.clearGradientColor();
                // 无渐变字段则从color单色字段取色
                String txtColor = titleStyle.getColor();
                // When both the gradient field and the colour field are empty, the gradient is
                // cleared and the text keeps whatever colour it had.
                if (!TextUtils.isEmpty(txtColor)) {
                    //颜色不带透明度时补0xff不透明
                    titleView.setTextColor(Utils.parseColor(txtColor, "ff"));
                }
            }

            // 设置背景颜色，背景颜色可能是渐变也可能是单色
            if (!TextUtils.isEmpty(titleStyle.getBgColor())) {
                // The corner string is split on commas and scaled with the same layout width,
                // giving eight radii for the background.
                int[] bgColor = getColors(titleStyle.getBgColor());
                if (bgColor != null) {
                    //设置渐变背景
                    int width = mAdArea == null ? DEFAULT_SCREEN_WIDTH :
                            mAdArea.getWidth();
                    tv.setGradientBackgroundColor(bgColor, AdFrameFlexibleView.getCorners(titleStyle
                            .getCorner(), ",", width));
                } else {
                    tv.setBackgroundColor(0);
                }
            }
        }

        // 标题对齐方式,有可能是由于嵌套导致容器不带style,此时需要设置默认值，左对齐
        adjustAlignment(titleStyle == null ? 9 : titleStyle.getAlignment()
                , titleView);

        // 标题字体大小和样式,有可能是由于嵌套导致容器不带style,此时不需要设置
        adjustFont(titleStyle == null ? null : titleStyle.getFont(),
                titleView);

        // 标题margin,不带style时使用默认边距
        adjustMargin(titleView, defaultMargin, titleStyle);
    }

    /**
     * 设置margin
     */
    private void adjustMargin(View view, AdGroup.Margin defaultMargin, TitleStyle titleStyle) {
        // A relative placement in the style replaces plain margins. Either way, the margin used is
        // the style's own when present, else the default. The same params object is set back on
        // the view.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        AdGroup.Margin margin = (titleStyle == null || titleStyle.getMargin() == null) ?
                defaultMargin : titleStyle.getMargin();
        if (titleStyle != null && titleStyle.getRelative() != null) {
            adjustMarginByRelative(params, titleStyle.getRelative(), margin);
        } else {
            adjustMargin(params, margin);
        }
        view.setLayoutParams(params);
    }

    /**
     * 获取渐变色或单色字段定义的颜色，
     * <p>
     * 中间的分隔符号有"-"时代表两种渐变色，否则为单色
     *
     * @param txtColor 原始颜色字段
     * @return 颜色数组，int[0]代表渐变之前的颜色，int[1]为渐变颜色之后；单色时两者相同；字段为空时返回null
     */
    private int[] getColors(String txtColor) {
        // Returns null for empty input, otherwise two colours. Text without "-" is parsed once
        // into both entries; otherwise the first two parts are parsed separately, so "a-b-c" uses
        // only a and b. For "a-", String.split drops the trailing empty part and the second colour
        // stays 0.
        if (TextUtils.isEmpty(txtColor)) {
            return null;
        }
        int[] color = {0, 0};
        if (!txtColor.contains("-")) {
            // 单色
            color[1] = color[0] = Utils.parseColor(txtColor, "ff");
        } else {
            // 渐变色
            String[] scolor = txtColor.split("-");
            if (scolor.length >= 1) {
                color[0] = Utils.parseColor(scolor[0], "ff");
            }
            if (scolor.length >= 2) {
                color[1] = Utils.parseColor(scolor[1], "ff");
            }
        }
        return color;
    }

    /**
     * 获取8个圆角浮点数
     *
     * @param cornerStr 分割的圆角String
     * @param splitStr  分隔符
     * @param width     布局宽度
     * @return float[] 8个圆角值，每个圆角由两个相同的值构成
     */
    public static float[] getCorners(String cornerStr, @NonNull String splitStr, int width) {
        // Fills one x and one y value per corner, each pair with the same pixel value. The loop
        // stops after four parts or when the parts run out, so missing corners stay 0. For
        // example, "10,20" with width 720 on a 1080-pixel-wide screen gives 15, 15, 30, 30, 0, 0,
        // 0, 0. String.split treats splitStr as a regular expression.
        float[] corner = new float[8];
        //4个圆角,每个圆角弧度由x、y两个值构成
        if (!TextUtils.isEmpty(cornerStr)) {
            String[] cornerSplit = cornerStr.split(splitStr);
            for (int index = 0; (2 * index + 1 < corner.length) && (index < cornerSplit.length);
                 index++) {
                try {
                    corner[2 * index + 1] = corner[2 * index] = getPixelReal(Float.parseFloat(cornerSplit[index]), width);
                } catch (Exception e) {
                    corner[2 * index] = 0;
                    corner[2 * index + 1] = 0;
                }
            }
        }
        return corner;
    }

    private void adjustFont(AdTitleFont font, TextView titleTextView) {
        // A null font leaves both size and weight as they were.
        if (font == null) {
            return;
        }
        // 字体大小
        if (font.getSize() > 0) {
            int width = mAdArea == null ? DEFAULT_SCREEN_WIDTH : mAdArea.getWidth();
            // The size is in design units and is set in raw pixels, so it is not scaled again. For
            // example, 28 at width 720 on a 1080-pixel-wide screen becomes 42 px.
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPixelReal(font.getSize
                    (), width));
        }

        // 是否是加粗
        int type = Utils.getBinaryValue(font.getStyle(), 0);
        // Only a value of 1 turns on fake bold; any other value leaves the paint's current setting
        // unchanged.
        if (type == 1) {
            // 加粗
            titleTextView.getPaint().setFakeBoldText(true);
        }

    }

    /**
     * Removes all three horizontal parent rules before adding one, since RelativeLayout keeps
     * earlier rules. 2 aligns right, 1 centres, and any other value, including the 9 used for a
     * missing style, aligns left. The view-based adjustMargin later reads these rules to decide
     * which side margins to keep.
     */
    private void adjustAlignment(int alignment, TextView titleTextView) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTextView
                .getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        if (alignment == 2) {
            //右对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (alignment == 1) {
            //居中对齐
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            // 其他默认属性，包括左对齐
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
    }

    /**
     * 重新计算容器中view的margin
     *
     * @param params view的layoutparams
     */
    private void adjustMargin(RelativeLayout.LayoutParams params, AdGroup.Margin margin) {
        // A null margin leaves the params untouched; one case is a frame with no countdown margin.
        if (margin == null || params == null) {
            return;
        }
        // The layout width falls back from the ad area, to the ad group's area width, to the 720
        // default.
        int width;
        if (mAdArea == null) {
            width = mAdGroup == null ? DEFAULT_SCREEN_WIDTH : mAdGroup.getArea_width();
        } else {
            width = mAdArea.getWidth();
        }

        // For example, left 20 and top 26 with width 720 on a 1080-pixel-wide screen give 30 and
        // 39 pixels.
        int left = getPixelReal(margin.getLeft(), width);
        int top = getPixelReal(margin.getTop(), width);
        int right = getPixelReal(margin.getRight(), width);
        int bottom = getPixelReal(margin.getBottom(), width);

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        // A positive top margin wins over a bottom one, so a margin with both keeps only the top.
        // With neither positive, the view is pinned to the top with no vertical margin.
        if (top > 0) {
            // Both parent-align vertical rules were removed above, so only one applies.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            bottom = 0;
        } else if (bottom > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            top = 0;
        } else {
            // 默认从上边距偏移
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            top = bottom = 0;
        }

        // Horizontal margins follow the alignment rules already on the params, which is why
        // adjustTextStyle calls adjustAlignment first. Centred views drop both side margins, views
        // not aligned right keep only the left margin, and right-aligned views keep only the right
        // one.
        if (params.getRules()[RelativeLayout.CENTER_HORIZONTAL] != 0) {
            // 居中对齐则忽略左右margin
            left = right = 0;
        } else if (params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == 0) {
            // 左对齐则忽略右margin
            right = 0;
        } else {
            // 其他默认是右对齐则忽略左margin
            left = 0;
        }
        params.setMargins(left, top, right, bottom);
    }

    /**
     * 根据相对定位属性和view的关系设置布局属性
     *
     * @param params   位置
     * @param relative 关系
     */
    private void adjustMarginByRelative(RelativeLayout.LayoutParams params, TitleRelative
            relative, AdGroup.Margin margin) {
        // Any null argument leaves the params untouched.
        if (relative == null || params == null || margin == null) {
            return;
        }
        // All earlier rules are removed, including the alignment adjustAlignment just set, so the
        // relative placement alone decides the position.
        clearViewAllRules(params);
        //定位相对的view,可能为null
        View relativeView = getRelativeView(relative.getRelier());
        // A relier id other than 1 or 2 falls back to plain margins from the parent. With every
        // rule cleared, adjustMargin keeps only the left margin.
        if (relativeView == null) {
            adjustMargin(params, margin);
        } else {
            //部分定位规则需要参考定位view的布局规则
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeView
                    .getLayoutParams();
            // Unlike the params-based adjustMargin, this width skips the ad group fallback and
            // uses 720 directly when no ad area is set.
            int width;
            if (mAdArea == null) {
                width = DEFAULT_SCREEN_WIDTH;
            } else {
                width = mAdArea.getWidth();
            }
            // Each branch keeps only the margin on the side its rule uses; the other sides stay 0.
            int left = 0;
            int right = 0;

            /*******************************************************************************
             * 水平定位文字向哪一边移动
             ******************************************************************************/
            if (relative.getHAlign() == 2) {
                //文字左边对齐定位View的左边，只有left有效
                params.addRule(RelativeLayout.ALIGN_LEFT, relativeView.getId());
                left = getPixelReal(margin.getLeft(), width);
            } else if (relative.getHAlign() == 3) {
                //文字右边对齐定位View的右边，只有right有效
                params.addRule(RelativeLayout.ALIGN_RIGHT, relativeView.getId());
                right = getPixelReal(margin.getRight(), width);
            } else if (relative.getHAlign() == 1) {
                //文字在定位view左侧
                if (relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                    //relative的是父容器左对齐的
                    mNeedMeasureSecond = true;
                    //需要二次布局修正
                } else {
                    //relative非父容器左对齐的
                    params.addRule(RelativeLayout.LEFT_OF, relativeView.getId());
                }
                // When the anchor is pinned to the parent's left edge, no LEFT_OF rule is added;
                // onMeasure later computes the left margin from the measured width. The right
                // margin is kept either way, so the second pass can subtract it.
                right = getPixelReal(margin.getRight(), width);
            } else if (relative.getHAlign() == 4) {
                //文字水平居中对齐,待二次布局修正
                mNeedMeasureSecond = true;
            } else {
                // 其他默认在定位view右侧
                relative.setHAlign(0);
                // The default branch rewrites the frame's HAlign to 0, because
                // adjustLayoutAfterMeasured tests for 0 to recognise this case. An anchor pinned
                // to the parent's right edge also defers to that pass.
                if (relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
                    //relative的是父容器右对齐的，需要二次布局修正
                    mNeedMeasureSecond = true;
                } else {
                    //relative非父容器右对齐的
                    params.addRule(RelativeLayout.RIGHT_OF, relativeView.getId());
                }
                left = getPixelReal(margin.getLeft(), width);
            }

            /*******************************************************************************
             * 垂直定位文字向哪一边移动
             ******************************************************************************/
            int top = 0;
            int bottom = 0;
            // Placement below an anchor pinned to the parent's bottom cannot use BELOW here, so it
            // is deferred to the second pass with the top margin kept.
            if (relative.getVAlign() == 1) {
                //文字在定位View的下方
                if (relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
                    //relative的是父容器底对齐的，需要二次布局修正
                    mNeedMeasureSecond = true;
                } else {
                    //relative非父容器底对齐的
                    params.addRule(RelativeLayout.BELOW, relativeView.getId());
                }
                top = getPixelReal(margin.getTop(), width);


            } else if (relative.getVAlign() == 2) {
                //文字在定位View的上方
                if (relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
                    //relative的是父容器上对齐的，需要二次布局修正
                    mNeedMeasureSecond = true;
                } else {
                    //relative非父容器上对齐的
                    params.addRule(RelativeLayout.ABOVE, relativeView.getId());
                }
                bottom = getPixelReal(margin.getBottom(), width);
            } else if (relative.getVAlign() == 3) {
                //文字下边对齐定位View的下边
                params.addRule(RelativeLayout.ALIGN_BOTTOM, relativeView.getId());
                // Edge alignments such as ALIGN_BOTTOM and ALIGN_TOP map directly to
                // RelativeLayout rules and need no second pass.
                bottom = getPixelReal(margin.getBottom(), width);
            } else if (relative.getVAlign() == 4) {
                //文字上边对齐定位View的上边
                params.addRule(RelativeLayout.ALIGN_TOP, relativeView.getId());
                top = getPixelReal(margin.getTop(), width);
            } else {
                // 其他默认垂直居中
                relative.setVAlign(0);
                // RelativeLayout不支持相对于其他view垂直居中，待二次布局修正
                mNeedMeasureSecond = true;
            }

            // Centred cases store zero margins here, and the measured pass supplies the real
            // offsets.
            params.setMargins(left, top, right, bottom);
        }
    }

    /**
     * 根据id找定位对象view
     *
     * @param id 对象id
     * @return 得到定位的view
     */
    private View getRelativeView(int id) {
        // Relier 1 is the title text and 2 is the subtitle text; any other id gives null, which
        // callers treat as no anchor.
        final View view;
        switch (id) {
            case 1:
                view = mTvTitle;
                break;
            case 2:
                view = mTvSubtitle;
                break;
            default:
                view = null;
                break;
        }
        return view;
    }

    /**
     * 显示图片
     */
    private void showImg(ImageBean imgUrl, ImageView imageView) {
        // A null image view is skipped. An image without a URL clears the view, so a reused cell
        // shows no old image.
        if (imageView != null) {
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl.getUrl())) {
                requestImage(imageView, mAdGroup, null, imgUrl.getUrl(), mPlaceholder);
            } else {
                clearImage(imageView);
            }
        }
    }

    /**
     * @param data        数据
     */
    private void showCountDown(AdFrame data) {
        // Valid only when the frame flags it and the end time is still in the future, both in
        // seconds; for example, an end of 1000 with now at 990 leaves 10 > 0.
        boolean isValid = data.isCountDownValid() && data.getCountDown() -
                VelronoUtils.getCurrentTimeSeconds() > 0;
        if (isValid) {
            // The view is created once, added to the main container and reused by later binds; its
            // finish listener hides it.
            if (mCountDownView == null) {
                mCountDownView = new CountDownView2(getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);

                mMainContainer.addView(mCountDownView, params);
                mCountDownView.setCountDownListener(new CountDownView2.CountDownListener() {
                    @Override
                    public void onFinish() {
                        mCountDownView.setVisibility(View.GONE);
                    }
                });
            }

            mCountDownView.setVisibility(View.VISIBLE);
            //此处margin定位的是容器mCountDownView左上角的距离，不是数字的margin
            AdGroup.Margin mMargin = data.getCountDownMargin();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCountDownView
                    .getLayoutParams();
            // A null margin leaves the position unchanged. Otherwise the usual top-or-bottom
            // choice applies, and because this view has no horizontal rules, only its left margin
            // is kept.
            adjustMargin(params, mMargin);
            mCountDownView.updateView(data.getCountDown(), data.getCountDownType());
        } else {
            // An expired or disabled countdown only hides the existing view.
            if (mCountDownView != null) {
                mCountDownView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按照单元格实际宽度计算真实宽度
     */
    private int getPixelRealByWidth(double width) {
        // With a positive cell width, the value is scaled by the real cell width; otherwise it is
        // converted against the layout width like other design units.
        if (mActivity != null && mActivity.getCellWidth() > 0) {
            return (int) (width * mWidth / mActivity.getCellWidth());
        } else {
            return getPixelReal(width, mAdArea == null ? DEFAULT_SCREEN_WIDTH : mAdArea.getWidth());
        }
    }

    /**
     * 按照单元格实际高度计算真实高度
     */
    private int getPixelRealByHeight(double height) {
        // Same as the width version, but the fallback still converts against the layout width, not
        // a height.
        if (mActivity != null && mActivity.getCellHeight() > 0) {
            return (int) (height * mHeight / mActivity.getCellHeight());
        } else {
            return getPixelReal(height, mAdArea == null ? DEFAULT_SCREEN_WIDTH : mAdArea.getWidth());
        }
    }

    /**
     * 按屏幕宽度与布局宽度的比例换算像素值
     *
     * @param value  像素值
     * @param layout 当前的layout宽度
     */
    public static int getPixelReal(double value, int layout) {
        // For example, value 20 with layout 720 on a 1080-pixel-wide screen gives 20 * 1080 / 720
        // = 30, truncated by the cast. A layout of 0 is replaced by 720 so the division has a
        // nonzero divisor.
        layout = layout == 0 ? DEFAULT_SCREEN_WIDTH : layout;
        return (int) (value * VelronoApplication.SCREEN_WIDTH / layout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure gives every child a measured size, which the correction below needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mActivity != null && mNeedMeasureSecond) {
            //二次布局修正
            if (mActivity.getSubtitleStyle() != null) {
                View view = mTvSubtitle;
                TitleRelative relative = mActivity.getSubtitleStyle().getRelative();
                adjustLayoutAfterMeasured(relative, view);
            }

            // The tag is corrected on whichever of its two views is in use: the text, or the image
            // container when the text is gone.
            if (mActivity.getTagStyle() != null) {
                View view = mTagTextView.getVisibility() == GONE ? mTagImgContainer : mTagTextView;
                TitleRelative relative = mActivity.getTagStyle().getRelative();
                adjustLayoutAfterMeasured(relative, view);
            }

            // Cleared before measuring again, so the correction runs once per bind rather than on
            // every measure.
            mNeedMeasureSecond = false;

            // The second measure picks up the rewritten margins.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 测量之后根据定位view的尺寸修正view的margin
     *
     * @param relative 关系
     * @param view     需要修正的view
     */
    private void adjustLayoutAfterMeasured(TitleRelative relative, View view) {
        if (relative == null) {
            return;
        }
        View relativeView = getRelativeView(relative.getRelier());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (relativeView == null || params == null) {
            return;
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) relativeView
                .getLayoutParams();

        // HAlign 4 centres the view on the anchor. For an anchor with left margin 30 and width 200
        // and a view 80 wide, the left margin becomes 30 + 100 - 40 = 90. This counts from the
        // parent's left edge, which holds because adjustMarginByRelative left the view without
        // horizontal rules.
        if (relative.getHAlign() == 4) {
            //水平居中于定位view
            params.leftMargin = relativeParams.leftMargin + relativeView.getMeasuredWidth() / 2
                    - view.getMeasuredWidth() / 2;
        } else if (relative.getHAlign() == 1
                && relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
            //在父容器左对齐的定位view左侧
            params.leftMargin = relativeParams.leftMargin - params.rightMargin - view.getMeasuredWidth();
            // The view's right margin is already folded into the left margin. For example, anchor
            // left 30, right margin 10 and width 120 give 30 - 10 - 120 = -100.
            params.rightMargin = 0;
        } else if (relative.getHAlign() == 0
                && relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) {
            //在父容器右对齐的定位view右侧
            params.leftMargin = getMeasuredWidth() - relativeParams.rightMargin + params.leftMargin;
        }

        // VAlign 0 centres the view vertically on the anchor. For an anchor with top 20 and height
        // 60 and a view 30 tall, the top margin becomes 20 + 30 - 15 = 35.
        if (relative.getVAlign() == 0) {
            //垂直居中于定位view
            params.topMargin = relativeParams.topMargin + relativeView.getMeasuredHeight() / 2
                    - view.getMeasuredHeight() / 2;
        } else if (relative.getVAlign() == 1
                && relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0) {
            //在父容器底对齐的定位view下方
            params.topMargin = getMeasuredHeight() - relativeParams.bottomMargin + params.topMargin;
        } else if (relative.getVAlign() == 2
                && relativeParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0) {
            //在父容器上对齐的定位view上方
            params.topMargin = relativeParams.topMargin - view.getMeasuredHeight() - params.bottomMargin;
            // The bottom margin is already folded into the top margin, so it is zeroed.
            params.bottomMargin = 0;
        }
    }
}
