package com.velrono.android.module.imagepicker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.imagepicker.beans.ImagePickerBean;
import com.velrono.android.module.imagepicker.imagecrop.CropPreViewActivity;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.RouterCallbackCaller;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picker's flow: from the camera to the preview pages, and back to the page that opened the
 * picker with the result. The page's callback (cb) is called with the status (0 uploaded,
 * 1 cancelled), the upload result and its mark (cd).
 */
public final class ImagePickerHelper {

    private ImagePickerHelper() {
    }

    /** Answers the page through the route callback. */
    public static void callback(RouteCallback callback, ImagePickerBean bean, int status, String result) {
        if (callback == null) {
            return;
        }
        String cb = bean == null ? null : bean.getCb();
        String js = TextUtils.isEmpty(cb) ? null : "(function() {" + cb + "(" + status + ","
                + Utils.generateJsParamStr(result) + "," + Utils.generateJsParamStr(bean.getCd()) + ")})()";
        RouteResponse response = new RouteResponse(new HashMap<String, Object>());
        IfanliResponseHelper.putJS(response, js);
        IfanliResponseHelper.putResponseData(response, result);
        callback.onResponse(response);
    }

    /** Answers the page and closes the picker. */
    public static void finishImagePicker(Activity activity, RouteCallback callback, ImagePickerBean bean,
                                         int status, String result) {
        callback(callback, bean, status, result);
        backToHomePage(activity);
    }

    /** Closes the picker page and every other open picker page, back to the page that opened it. */
    public static void backToHomePage(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        for (WeakReference<Activity> ref : new ArrayList<>(sPickerPages)) {
            Activity page = ref.get();
            if (page != null && !page.isFinishing()) {
                page.finish();
            }
        }
        sPickerPages.clear();
    }

    /** The open pages of the picker (its package), followed from the first use of the helper. */
    private static final List<WeakReference<Activity>> sPickerPages = new ArrayList<>();

    static {
        VelronoApplication.instance.registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        if (activity.getClass().getName().startsWith(ImagePickerHelper.class.getPackage().getName())) {
                            sPickerPages.add(new WeakReference<>(activity));
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        for (WeakReference<Activity> ref : new ArrayList<>(sPickerPages)) {
                            if (ref.get() == null || ref.get() == activity) {
                                sPickerPages.remove(ref);
                            }
                        }
                    }
                });
    }

    /** Shows the taken pictures for crop and upload. */
    public static void gotoPictureUploadActivity(Activity activity, ImagePickerBean bean, List<File> files,
                                                 String uploadFrom, RouteCallback callback) {
        if (activity == null || files == null) {
            return;
        }
        String key = ImagePickerDataHelper.getInstance().put(new ArrayList<>(files));
        start(activity, CropPreViewActivity.makeIntent(activity, bean, key, uploadFrom), callback);
    }

    /** Shows a recorded video for preview and upload. */
    public static void gotoVideoPreviewActivity(Activity activity, ImagePickerBean bean, String videoFilename,
                                                String mediaType, boolean fromRecording, float duration,
                                                RouteCallback callback) {
        if (activity == null) {
            return;
        }
        start(activity, PictureVideoPreviewActivity.makeIntent(activity, bean, videoFilename, mediaType,
                fromRecording, duration), callback);
    }

    private static void start(Activity activity, android.content.Intent intent, final RouteCallback callback) {
        trackPickerPage(activity);
        if (VelronoApplication.activityManager == null) {
            activity.startActivity(intent);
            return;
        }
        VelronoApplication.activityManager.startActivity(activity, intent,
                new ActivityManager.ActivityLifeCycleEventListenerAdapter() {
                    @Override
                    public void onActivityCreated(Activity created, String activityName) {
                        if (created instanceof RouterCallbackCaller) {
                            ((RouterCallbackCaller) created).setCallback(callback);
                        }
                    }
                });
    }

    /** Follows a picker page that was created before the helper's first use. */
    private static void trackPickerPage(Activity activity) {
        if (!activity.getClass().getName().startsWith(ImagePickerHelper.class.getPackage().getName())) {
            return;
        }
        for (WeakReference<Activity> ref : sPickerPages) {
            if (ref.get() == activity) {
                return;
            }
        }
        sPickerPages.add(new WeakReference<>(activity));
    }
}
