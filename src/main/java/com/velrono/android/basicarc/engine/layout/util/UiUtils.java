/*
 * Static helpers that turn template values (sizes, colour strings, images, visibility, ellipsize
 * types) into Android pixels, colours, drawables and view constants, and push layout data into DL
 * views. Sizes are scaled against the screen width: a template value is measured on a design width
 * (750 when none is given), and transferValueToPix and getScaledDrawable both apply that ratio.
 * Colour strings go through parseColor, which getDrawableWithGradientColor also uses for each
 * gradient stop.
 */
package com.velrono.android.basicarc.engine.layout.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.interfaces.ImageProvider;
import com.velrono.android.basicarc.engine.layout.optimize.bean.LayoutOptData;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.protobuf.template.vo.ColorInfo;
import com.velrono.protobuf.template.vo.EllipsizeType;
import com.velrono.protobuf.template.vo.GradientDirection;
import com.velrono.protobuf.template.vo.ImageInfo;
import com.velrono.protobuf.template.vo.LayoutData;
import com.velrono.protobuf.template.vo.Visibility;

public class UiUtils {

    /**
     * Scales a design value to pixels as screenWidth * value / scale. With a 1080 px screen, value
     * 100 and scale 750, this gives 144. A scale of 0 falls back to a 750-unit design width.
     */
    public static int transferValueToPix(@NonNull Context context, float value, float scale) {
        if(value == 0)return 0;
        if(scale == 0){
            scale = 750;
        }
        float v = SDKEnviornment.getScreenWidth() * value / scale;
        // Results below 1 are rounded up, so a small positive size such as 0.3 becomes 1 px
        // instead of vanishing. Larger results are truncated.
        if(v < 1){
            return (int)Math.ceil(v);
        }else{
            return (int)v;
        }
    }

    public static int parseColor(String colorStr, String alpha, int defaultColor) {

        if (TextUtils.isEmpty(colorStr)) {
            return defaultColor;
        }
        colorStr = colorStr.trim();
        if (!colorStr.startsWith("#")) {
            colorStr = "#" + colorStr;
        }
        int length = colorStr.length();
        // Alpha is prepended only to a six-digit "#RRGGBB" string. For example, "ff0000" with
        // alpha "80" becomes "#80ff0000". Strings that already carry alpha, or use another length,
        // are left as they are.
        if (!TextUtils.isEmpty(alpha) && length == 7) {
            colorStr = colorStr.replace("#", "#" + alpha);
        }
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            return defaultColor;
        }
    }

    public static boolean validImageBean(ImageInfo image) {
        return image != null
                && !TextUtils.isEmpty(image.getUrl())
                && image.getWidth() > 0
                && image.getHeight() > 0;
    }

    public static Drawable getDrawableWithGradientColor(ColorInfo color, int defaultColor) {
        String colorStr = color != null && !TextUtils.isEmpty(color.getColor()) ? color.getColor() : "";
        // A "-" separates gradient stops, so "#ff0000-#0000ff" yields two stops. An empty or
        // missing colour splits into a single empty part and takes the solid-colour branch, which
        // returns defaultColor.
        String[] colors = colorStr.split("-");

        if (colors.length > 1) {
            int[] finalColor = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                finalColor[i] = parseColor(colors[i], "ff", defaultColor);
            }
            // color is non-null here, because more than one part requires a non-empty colour
            // string. Vertical direction runs top to bottom, and every other direction runs left
            // to right.
            GradientDrawable drawable = new GradientDrawable(color.getDirection() == GradientDirection.GradientVertical ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT, finalColor);
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            return drawable;
        } else {
            int singleColor = parseColor(colorStr, "ff", defaultColor);
            return new ColorDrawable(singleColor);
        }
    }

    public static int getIdByName(Context context, String name) {
        if (context != null && name != null) {
            String packageName = context.getPackageName();
            // Looks up a drawable resource in the app's own package. getIdentifier returns 0 when
            // no drawable has that name, the same value as for null input.
            return context.getResources().getIdentifier(name, "drawable", packageName);
        } else {
            return 0;
        }
    }

    /**
     * Uses the same screen-width scaling as transferValueToPix but always truncates. It sets
     * bounds on the passed drawable itself and returns that same object.
     */
    public static Drawable getScaledDrawable(Drawable image, ImageInfo imageInfo, float scale) {
        if (image != null && imageInfo != null) {
            if (scale <= 0) {
                scale = 750;
            }
            int height = imageInfo.getHeight();
            int width = imageInfo.getWidth();
            int screenWidth = SDKEnviornment.getScreenWidth();
            width = (int) (screenWidth * (float) width / scale);
            height = (int) (screenWidth * (float) height / scale);
            // A dimension that truncates to 0 (a tiny image or a huge scale) yields null instead
            // of a zero-sized drawable.
            if (height != 0 && width != 0) {
                image.setBounds(0, 0, width, height);
                return image;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public static int getVisibility(Visibility visibility) {
        // visibility must be non-null, since switching on an enum dereferences it. Values not
        // listed map to VISIBLE.
        switch (visibility) {
            case Invisible:
                return View.INVISIBLE;
            case Gone:
                return View.GONE;
            default:
                return View.VISIBLE;
        }
    }

    public static void updateDLView(@NonNull DLView root, @NonNull IDLView view, LayoutData data, @NonNull ImageProvider imageProvider) {
        // The data is stored on the view's data holder first. The view then updates its content
        // and its view state from that same data.
        view.getViewData().setLayoutData(data);
        view.updateData(root, data, imageProvider);
        view.updateViewByData(root, data);
    }

    public static void updateDLViewByOptData(@NonNull DLView root, @NonNull IDLView view, LayoutOptData optData, @NonNull ImageProvider imageProvider) {

        view.getViewData().setLayoutOptData(optData);
        view.updateOptData(root, optData, imageProvider);
        // View state is refreshed from the original layout data carried inside optData, so optData
        // must be non-null.
        view.updateViewByData(root, optData.getOriginLayoutData());
    }

    public static TextUtils.TruncateAt getEllipsizeAt(EllipsizeType type) {
        switch (type){
            case EllipsizeEnd:
                return TextUtils.TruncateAt.END;
            case EllipsizeStart:
                return TextUtils.TruncateAt.START;
            case EllipsizeMiddle:
                return TextUtils.TruncateAt.MIDDLE;
            // Types other than end, start and middle map to null.
            default:
                return null;
        }
    }

    /**
     * 传入的view是否完整显示在屏幕中
     */
    public static boolean isViewWholeDisplayOnScreen(View view, @NonNull Rect screenRect){
        // Compares each edge of the view, in screen coordinates, with the rect. An edge lying
        // exactly on the rect's border still counts as inside.
        int[] location = new int[2] ;
        view.getLocationOnScreen(location);
        if(location[0] < screenRect.left){
            return false;
        }
        if(location[0] + view.getWidth() > screenRect.right){
            return false;
        }
        if(location[1] < screenRect.top){
            return false;
        }
        if(location[1] + view.getHeight() > screenRect.bottom){
            return false;
        }
        return true;
    }
}
