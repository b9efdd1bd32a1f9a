/*
 * Static helpers that ad group views use to load images and size their root view. requestImage
 * keeps the requested url in the ImageView tag and loads through AdGroupViewCallback. An answer
 * whose url no longer matches the tag is dropped, so a reused view never shows an image requested
 * for something else. setupGroupViewWithAdGroup sets the background colour and layout height from
 * the group's style, hDw ratio, margins and frame paging.
 */
package com.velrono.android.module.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.basicarc.util.loader.implement.RoundedDrawable;
import com.velrono.android.module.ad.model.bean.AdFrame;
import com.velrono.android.module.ad.model.bean.AdGroup;
import com.velrono.android.module.ad.view.BaseAdGroupView;

import java.util.List;

public final class AdGroupViewHelper {
    private AdGroupViewHelper(){}

    /**
     * Clearing the tag too lets a later request for the same url load again instead of being
     * skipped.
     */
    public static void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setTag(null);
            imageView.setImageDrawable(null);
        }
    }

    public static void requestImage(final ImageView imageView,
                                    final AdGroupViewCallback callback,
                                    final AdGroup adGroup,
                                    final AdFrame adFrame,
                                    final String url,
                                    final Drawable placeholder) {
        requestImage(imageView, callback, adGroup, adFrame, url, 0, placeholder);
    }

    public static void requestImage(final ImageView imageView,
                                    final AdGroupViewCallback callback,
                                    final AdGroup adGroup,
                                    final AdFrame adFrame,
                                    final String url,
                                    final int radius,
                                    final Drawable placeholder) {
        if (imageView == null || callback == null || TextUtils.isEmpty(url)) {
            return;
        }

        // A request for the url already in the tag is skipped, whether that load finished or is
        // still running.
        if (TextUtils.equals(url, (CharSequence) imageView.getTag())) {
            return;
        }

        imageView.setTag(url);
        callback.onRequestDrawable(adGroup, adFrame, url, new AdGroupViewCallback.DrawableRequestCallback() {
            @Override
            public void onRequestDrawableCompleted(AdGroupViewCallback.DrawableRequestResult result) {
                // The tag may have changed since the request, for example when the view was
                // rebound to another frame; then this result is ignored.
                if (TextUtils.equals(result.url, (CharSequence) imageView.getTag())) {
                    Drawable drawable = result.drawable;
                    boolean usePlaceHolder = false;
                    // With a radius, only a BitmapDrawable holding a bitmap is rounded; any other
                    // drawable, or null, is shown as is.
                    if (radius > 0) {
                        if (drawable != null && drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                            if (bitmap != null) {
                                RoundedDrawable rounded = new RoundedDrawable(bitmap, radius);
                                imageView.setImageDrawable(rounded);
                            } else {
                                usePlaceHolder = true;
                            }
                        } else {
                            usePlaceHolder = true;
                        }
                        if (usePlaceHolder) {
                            imageView.setImageDrawable(drawable);
                        }
                    } else {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }

            @Override
            public void onRequestDrawableFailed(String reason, AdGroupViewCallback.DrawableRequestResult result) {
                // On failure the placeholder is shown and the tag cleared, so the same url can be
                // requested again.
                if (TextUtils.equals(result.url, (CharSequence) imageView.getTag())) {
                    imageView.setImageDrawable(placeholder);
                    imageView.setTag(null);
                }
            }
        });
    }

    /**
     * Every style except "1" gets an opaque background: the parsed group colour, or white when
     * there is none. Then the view is sized.
     */
    public static void setupGroupViewWithAdGroup(View groupView, AdGroup adGroup) {
        if (adGroup == null || groupView == null) {
            return;
        }

        String style = adGroup.getStyle();
        ViewGroup.LayoutParams lp = groupView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置背景颜色
        if (!"1".equals(style)) {
            if (!TextUtils.isEmpty(adGroup.getBgColor())) {
                groupView.setBackgroundColor(Utils.parseColor(adGroup.getBgColor(), "FF"));
            } else {
                groupView.setBackgroundColor(0xFFFFFFFF);
            }
        }
        // The listed styles and style types keep their layout height. Others with a positive size
        // get full screen width and a height of screen width times hDw plus scaled margins: 1080
        // wide with hDw 0.25 gives 270 plus margins. A group height of exactly 1 stays a 1-pixel
        // line.
        if (!"1".equals(style) &&
                !"10".equals(style) &&
                adGroup.getStyleType() != 2 &&
                adGroup.getStyleType() != 4 &&
                !"71".equals(adGroup.getStyle()) &&
                !"1000".equals(style) &&
                !"74".equals(style) &&
                !"72".equals(style) &&
                !"57".equals(style) &&
                adGroup.getHeight() > 0 && adGroup.getWidth() > 0) {
            int extraHeight = getExtraHeight(adGroup);
            lp.width = VelronoApplication.SCREEN_WIDTH;
            if(adGroup.getHeight() == 1) {
                lp.height = 1;
            } else {
                lp.height = (int)(VelronoApplication.SCREEN_WIDTH * adGroup.gethDw() + extraHeight);
            }
        }
        // Style 63 also passes the check above, then gets fresh params from the same formula;
        // style 59 gets the height without margins.
        if ("63".equals(style) && adGroup.getHeight() > 0 && adGroup.getWidth() > 0) {
            int extraHeight = getExtraHeight(adGroup);
            lp = new ViewGroup.LayoutParams(VelronoApplication.SCREEN_WIDTH,
                    (int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()) + extraHeight);
        }
        if ("59".equals(style) && adGroup.getHeight() > 0 && adGroup.getWidth() > 0) {
            lp = new ViewGroup.LayoutParams(VelronoApplication.SCREEN_WIDTH,
                    (int) (VelronoApplication.SCREEN_WIDTH * adGroup.gethDw()));
        }
        // Style 70 groups that span more than one page get an extra 15 dp, converted by dip2px.
        if ("70".equals(style)) {
            int pageCount = getChannelPageCount(adGroup);
            if(pageCount > 1) {
                lp.height += Utils.dip2px(groupView.getContext(), 15);
            }
        }
        groupView.setLayoutParams(lp);
    }

    /**
     * Pages needed at extraCpl columns by extraLpp rows per page, rounded up: 10 frames at 4 by 2
     * give 10/8 = 1.25, so 2. No frames, or a column or row count that is not positive, gives 0.
     */
    private static int getChannelPageCount(AdGroup adGroup) {
        if(adGroup == null) {
            return 0;
        }
        List<AdFrame> frames = adGroup.getFrames();
        if(frames == null || frames.size() == 0) {
            return 0;
        }
        int frameCount = frames.size();
        int extraCol = adGroup.getExtraCpl();
        int extraRow = adGroup.getExtraLpp();
        if(extraCol > 0 && extraRow > 0) {
            float pageNum = frameCount * 1.0f/(extraCol * extraRow);
            return (int)Math.ceil(pageNum);
        }
        return 0;
    }

    /**
     * Sum of top and bottom margin, each converted by getPixelReal against the area width, or
     * against 720 when the area width is not positive; 0 when there is no margin.
     */
    private static int getExtraHeight(AdGroup adGroup) {

        int extraHeight = 0;
        AdGroup.Margin margin = adGroup.getMargin();
        if(margin != null) {
            // 计算尺寸时，不能直接使用 adGroup 的 width / height, 因为要考虑 margin

            int totalWidth = 720;
            int width = adGroup.getArea_width();
            if (width > 0) {
                totalWidth = width;
            }

            extraHeight = BaseAdGroupView.getPixelReal(margin.getTop(), totalWidth)
                    + BaseAdGroupView.getPixelReal(margin.getBottom(), totalWidth);
        }
        return extraHeight;
    }

}
