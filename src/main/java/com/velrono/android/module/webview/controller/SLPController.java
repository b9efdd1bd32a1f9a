package com.velrono.android.module.webview.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.runtimepermission.PermissionManager;
import com.velrono.android.base.general.util.FileUtil;
import com.velrono.android.base.general.util.SDCardUtil;
import com.velrono.android.basicarc.util.IOUtils;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoToast;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.velrono.android.basicarc.network.http.NetworkUtils;

/**
 * Saves web images to the gallery: on a long press of an image it offers to save it, then, with
 * the storage permissions, downloads it with the page's user agent and referer (SLPImageCallback)
 * and writes it to DCIM, or to the app's picture folder when DCIM cannot be written.
 */
public class SLPController {

    private static final String PICTURES = "pictures/";
    private static final String PREFIX = "picture_";
    private static final String EXTENSION_BMP = ".bmp";
    private static final String EXTENSION_PNG = ".png";
    private static final String EXTENSION_JPG = ".jpg";
    private static final String EXTENSION_GIF = ".gif";
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static OkHttpClient sClient;

    /** Results are posted here from okhttp's thread. */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WeakReference<Activity> mWRActivity;
    private PopupWindow mPopupWindow;

    public SLPController(WeakReference<Activity> wrActivity) {
        mWRActivity = wrActivity;
    }

    public void handleLongPress(View view, final String imageUrl, final String pageUrl, final String userAgent) {
        if (view == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        View content = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_window_webview_longpress, null);
        content.findViewById(R.id.tv_save).setOnClickListener(v -> {
            dismissPopup();
            saveImage(imageUrl, pageUrl, userAgent);
        });
        content.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissPopup());
        content.findViewById(R.id.background_view).setOnClickListener(v -> dismissPopup());
        try {
            mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setClippingEnabled(false);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            mPopupWindow = null;
        }
    }

    /** Downloads the image and saves it once the storage permissions are granted. */
    public void saveImage(final String imageUrl, final String pageUrl, final String userAgent) {
        if (PermissionManager.hasPermissions(VelronoApplication.instance, PERMISSIONS)) {
            download(imageUrl, pageUrl, userAgent);
            return;
        }
        PermissionManager.getInstance(VelronoApplication.instance).requestPermissions(
                R.string.write_external_sdcard_perm_rationale, new PermissionManager.PermissionCallbacks() {
                    @Override
                    public void onSomePermissionsDenied(List<String> granted, List<String> denied) {
                        showResultToast(false);
                    }

                    @Override
                    public void onSomePermissionsPermanentlyDenied(List<String> granted, List<String> denied,
                                                                   List<String> permanentlyDenied) {
                        showResultToast(false);
                    }

                    @Override
                    public void onAllPermissionsGranted() {
                        download(imageUrl, pageUrl, userAgent);
                    }
                }, PERMISSIONS);
    }

    private void download(String imageUrl, String pageUrl, String userAgent) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(NetworkUtils.rewriteUrl(imageUrl));
        } catch (IllegalArgumentException e) {
            showResultToast(false);
            return;
        }
        if (!TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            builder.header("Referer", pageUrl);
        }
        getClient().newCall(builder.build()).enqueue(new SLPImageCallback(this));
    }

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }

    void showResultToast(boolean success) {
        Activity activity = mWRActivity.get();
        if (activity == null) {
            return;
        }
        VelronoToast.makeText(activity, success ? R.string.long_press_image_save_suc
                : R.string.long_press_image_save_fail, Toast.LENGTH_LONG).show();
    }

    /** Like ImageLongPressController: exact png, gif and bmp types, .jpg for anything else. */
    String getFileExtension(String contentType) {
        if ("image/png".equals(contentType) || "application/x-png".equals(contentType)) {
            return EXTENSION_PNG;
        }
        if ("image/gif".equals(contentType)) {
            return EXTENSION_GIF;
        }
        if ("application/x-bmp".equals(contentType)) {
            return EXTENSION_BMP;
        }
        return EXTENSION_JPG;
    }

    String generateFileName(String extension) {
        return PREFIX + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(VelronoUtils.getNowDate()) + extension;
    }

    boolean saveImage2DCIM(String fileName, byte[] bytes) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dir != null && writeFile(new File(dir, fileName), bytes);
    }

    boolean saveImage2VelronoDir(String fileName, byte[] bytes) {
        String rootPath = SDCardUtil.getSDPath();
        return rootPath != null
                && writeFile(new File(rootPath + VelronoConfig.VELRONO_CACHE_DIR + PICTURES + fileName), bytes);
    }

    private boolean writeFile(File file, byte[] bytes) {
        if (!FileUtil.makesureParentDirExist(file)) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fos);
        }
        Activity activity = mWRActivity.get();
        if (activity != null) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return true;
    }
}
