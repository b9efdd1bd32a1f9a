package com.velrono.android.basicarc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.velrono.android.module.webview.ui.activity.BaseBrowserActivity;
import com.velrono.android.module.webview.ui.activity.BrowserInnerActivity;
import com.velrono.android.module.webview.ui.activity.BrowserOutActivity;

/**
 * Starts activities for a page: its browsers (inner for the app's own flow, out for other
 * sites) and plain intents, guarding against a missing target.
 */
public class ActivityHelper {

    private static final String TAG = "ActivityHelper";
    private static final int WB_OUTER = 1;
    private static final int WB_INNER = 2;

    private final Activity mActivity;

    private ActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public static ActivityHelper createInstance(Activity activity) {
        return new ActivityHelper(activity);
    }

    /** Opens the url of bundle ("url", "lc", "uuid", ...) in the inner browser, or the out one. */
    public void goUrl(Bundle bundle, boolean inner) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mActivity, inner ? BrowserInnerActivity.class : BrowserOutActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(mActivity, intent);
    }

    /** Like goUrl, marking the page as an app page (wb) so it may use the app's bridge. */
    public void goUrlSuper(Bundle bundle, boolean inner) {
        Bundle b = bundle == null ? new Bundle() : bundle;
        b.putInt(BaseBrowserActivity.PARAM_WB, inner ? WB_INNER : WB_OUTER);
        goUrl(b, inner);
    }

    /** Opens an app page in the inner browser with a title and log code. */
    public void goUrlInternal(String url, String title, String lc) {
        Bundle b = new Bundle();
        b.putString(BaseBrowserActivity.PARAM_URL, url);
        if (!TextUtils.isEmpty(title)) {
            b.putString(BaseBrowserActivity.PARAM_TITLE, title);
        }
        if (!TextUtils.isEmpty(lc)) {
            b.putString(BaseBrowserActivity.PARAM_LC, lc);
        }
        goUrl(b, true);
    }

    public static boolean startActivity(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VelronoLog.w(TAG, "no activity for " + intent);
            return false;
        }
    }

    public static boolean startActivity(Activity activity, Class<?> cls) {
        return activity != null && startActivity(activity, new Intent(activity, cls));
    }

    /** Starts from the fragment (so results come back to it) while it is attached. */
    public static boolean startActivity(Fragment fragment, Activity activity, Intent intent) {
        if (fragment == null || !fragment.isAdded()) {
            return startActivity(activity, intent);
        }
        try {
            fragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            VelronoLog.w(TAG, "no activity for " + intent);
            return false;
        }
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            VelronoLog.w(TAG, "no activity for " + intent);
            return false;
        }
    }
}
