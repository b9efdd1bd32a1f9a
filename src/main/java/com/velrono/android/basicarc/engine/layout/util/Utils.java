/*
 * Small static helpers: blank-safe strings and integers, unique view ids, context unwrapping,
 * status-bar and dip-to-pixel sizes, and lookups that go from a view to its layout data or its
 * enclosing DLView. The only shared state is the id counter, which generateViewId advances
 * atomically so concurrent callers get distinct ids.
 */
package com.velrono.android.basicarc.engine.layout.util;

import android.content.Context;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.velrono.android.basicarc.engine.layout.core.DLView;
import com.velrono.android.basicarc.engine.layout.ui.interfaces.IDLView;
import com.velrono.android.basicarc.engine.sdk.SDKEnviornment;
import com.velrono.protobuf.template.vo.LayoutData;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Util functions
 */
public class Utils {

    /**
     * Holds the next id to hand out. It stays within 1..0x00FFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * null to blank
     */
    public static String nullToBlank(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * Generate auto view id 
     */
    public static int generateViewId() {
        // If another thread moves the counter between get and compareAndSet, the swap fails and
        // the loop retries. Each successful call therefore returns a value no other call got,
        // until the counter wraps.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static Context getContext(Context context) {
        // Removes one layer of TintContextWrapper, so callers see the context it wraps. Any other
        // context is returned unchanged.
        return context instanceof TintContextWrapper ?
                ((TintContextWrapper) context).getBaseContext() : context;
    }

    public static int getSafeIntegerFromString(String intStr) {
        int value = 0;
        try {
            // Null, non-numeric or out-of-range input such as "12a" leaves the result at 0, which
            // callers cannot tell apart from a real "0".
            value = Integer.parseInt(intStr);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A lookup that finds no platform dimen returns 0, so the height defaults to 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static Map<String, String> getExtraInfo(View view) {
        Map<String, String> result = null;
        // Returns null when the view is not an IDLView or has no layout data yet.
        if (view instanceof IDLView) {
            LayoutData data = ((IDLView) view).getViewData().getLayoutData();
            if (data != null) {
                result = data.getExtraInfoMap();
            }
        }
        return result;
    }

    /**
     * 根据屏幕密度将dip转换成pix
     */
    public static int dip2px(float dipValue){
        final float scale = SDKEnviornment.getScreenDensity();
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10 dip at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static DLView getDLRootView(View view){
        // The view itself is checked first, then each ancestor. The walk stops with null once a
        // parent is not a View, as at the top of the hierarchy.
        while (view != null){
            if(view instanceof DLView){
                return (DLView) view;
            }
            ViewParent parent = view.getParent();
            if(parent instanceof View){
                view = (View) parent;
                continue;
            }else{
                break;
            }
        }
        return null;
    }

}
