package com.velrono.android.basicarc.util.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Styles an activity's status bar: its colour, dark or light text, drawing under it
 * (transparent) or beside it (fitsSystemWindows), and resizing for the keyboard.
 * Settings are chained and applied by init().
 */
public class ImmersionBar {

    /** The settings last applied. */
    public static class BarParams {
        public int statusBarColor = Color.BLACK;
        public boolean darkFont;
        public boolean transparentStatusBar;
        public boolean fitsSystemWindows;
        public boolean keyboardEnable;
        public boolean navigationBarWithKitkatEnable = true;
    }

    private Activity mActivity;
    private final BarParams mParams = new BarParams();
    private BarParams mApplied;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Dark status bar text needs Android 6.0. */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Activity activity) {
        return dimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return dimen(activity, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** colorRes: a colour resource id. */
    public ImmersionBar statusBarColor(int colorRes) {
        if (mActivity != null) {
            mParams.statusBarColor = ContextCompat.getColor(mActivity, colorRes);
        }
        mParams.transparentStatusBar = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mParams.statusBarColor = Color.TRANSPARENT;
        mParams.transparentStatusBar = true;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mParams.darkFont = darkFont && isSupportStatusBarDarkFont();
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mParams.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mParams.keyboardEnable = enable;
        return this;
    }

    public ImmersionBar navigationBarWithKitkatEnable(boolean enable) {
        mParams.navigationBarWithKitkatEnable = enable;
        return this;
    }

    public BarParams getBarParams() {
        return mApplied;
    }

    public void init() {
        if (mActivity == null || mActivity.getWindow() == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mParams.statusBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mParams.transparentStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mParams.darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            root.setFitsSystemWindows(mParams.fitsSystemWindows && !mParams.transparentStatusBar);
            root.requestApplyInsets();
        }
        if (mParams.keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        BarParams applied = new BarParams();
        applied.statusBarColor = mParams.statusBarColor;
        applied.darkFont = mParams.darkFont;
        applied.transparentStatusBar = mParams.transparentStatusBar;
        applied.fitsSystemWindows = mParams.fitsSystemWindows;
        applied.keyboardEnable = mParams.keyboardEnable;
        applied.navigationBarWithKitkatEnable = mParams.navigationBarWithKitkatEnable;
        mApplied = applied;
    }

    /** Lets go of the activity. */
    public void destroy() {
        mActivity = null;
    }
}
