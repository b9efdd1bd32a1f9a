/*
 * Starts one GoUrlTask at a time for a browser fragment. start cancels any earlier task and logs a
 * tracking event. It then completes the URL, sets the fragment's page uuid as its guid query and
 * runs the task with the caller's listener. destroy cancels whatever task is still held.
 */
package com.velrono.android.module.webview.module;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.logger.VelronoLog;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.ui.activity.base.BaseSherlockActivity;
import com.velrono.android.basicarc.util.ComInfoHelper;
import com.velrono.android.module.webview.interfaces.UrlHttpListener;
import com.velrono.android.module.webview.task.GoUrlTask;
import com.velrono.android.module.webview.ui.fragment.BrowserInnerFragment;
import com.velrono.android.module.webview.ui.fragment.PanoMainBrowserInnerFragment;
import com.velrono.android.module.webview.ui.fragment.SfBrowserInnerFragment;

import java.util.HashMap;

public class GoUrlService {
    private static final String TAG = GoUrlService.class.getSimpleName();
    private static final String TAG_PROPERTY_TYPE = "gourl";

    private Activity mActivity;
    private BrowserInnerFragment mFragment;
    /**
     * Holds at most one task; start and destroy cancel it before dropping the reference.
     */
    private GoUrlTask mTask = null;

    private UrlHttpListener mListener;

    public GoUrlService(@NonNull BrowserInnerFragment fragment, UrlHttpListener listener) {
        mFragment = fragment;
        // The activity is captured once, so the fragment should already be attached; getActivity
        // returns null otherwise.
        mActivity = mFragment.getActivity();
        mListener = listener;

    }

    public void start(String url) {

        // Cancelling before the empty-URL check means an empty url still stops the previous
        // request.
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
        VelronoLog.d(TAG, "start: ");

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if ((mActivity instanceof BaseSherlockActivity)) {
            BaseSherlockActivity activity = (BaseSherlockActivity) mActivity;
            // Only these two fragment types copy the host activity's uuid, so their tracking event
            // and guid match the activity's page; other fragments keep their own uuid.
            if (mFragment instanceof PanoMainBrowserInnerFragment
                    || mFragment instanceof SfBrowserInnerFragment) {
                mFragment.pageProperty.setUuid(activity.pageProperty.getUuid());
            }
        }

        tagProperty(mFragment.pageProperty);

        String completedUrl = ComInfoHelper.completeGoUrl(mActivity, url);
        VelronoUrl velronoUrl = new VelronoUrl(completedUrl);
        // Applied after completion so the page uuid ends up in the final URL the task requests.
        velronoUrl.addOrReplaceQuery("guid", mFragment.pageProperty.getUuid());

        mTask = new GoUrlTask(mActivity, velronoUrl.build());
        mTask.setListener(mListener);
        mTask.execute2();
    }

    @SuppressWarnings("unchecked")
    private void tagProperty(PageProperty property) {
        HashMap eventAttrs = new HashMap();
        eventAttrs.put("uuid", property.getUuid());
        eventAttrs.put("type", TAG_PROPERTY_TYPE);
        UserActLogCenter.onEvent(VelronoApplication.instance, "track_event", eventAttrs);
    }

    public void destroy() {
        if (mTask != null) {
            mTask.cancelAndClean();
            mTask = null;
        }
    }

}
